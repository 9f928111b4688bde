/*
 * Turns detail data that an OPShiftNodeTest has already collected into per-descriptor hashtables
 * into detail lines, then uploads them for one test descriptor per call. Each public method reads
 * one hashtable field of the passed test and looks up the entry for the descriptor key, which is
 * testID without a leading "+". It feeds lines to the inherited addLine, then calls uploadResults
 * and stores the outcome in the shared uploadStatus field. Three shapes recur: a single status
 * string, a list of lines passed through as they are, and a list of delimited records that are
 * parsed, ordered through EgSorter and cut to the first 10 or 25. Every method catches its own
 * exceptions, so callers see trouble only through uploadStatus or the printed and logged messages.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OPShiftNodeTest_DD extends EgTest_DD
{

    /**
     * Hands the descriptor ID straight to the EgTest_DD constructor. Apart from the uploadStatus
     * initializer, this class sets up no state of its own.
     */
    public OPShiftNodeTest_DD(String testID)
    {
        super(testID);
    }

    /**
     * Holds the result of the most recent uploadResults call made by any method here, so it is
     * shared across calls. It is written only when an upload actually returns. An early return, or
     * an exception before or during the upload, leaves the previous call's value in place, and
     * before any upload it is false.
     */
    public boolean uploadStatus = false;

    /**
     * Uploads every non-blank line stored for the descriptor in status_DDHash, trimmed and in list
     * order. If the table is missing or empty, or holds no list or an empty list for the key, the
     * method returns before uploadResults and nothing is uploaded. A list made up only of null or
     * blank entries still reaches uploadResults, with no lines added by this call.
     */
    public void Nodes_state_dd(String runId,
			      String testgroup,
			      String project,
			      String environment,
			      String domain,
			      String parent,
			      String testID,
			      String layerNumber,
			      String class1,
			      String owner,
				   EgTest t)
    {
	ArrayList alList = null;
	// The local copy is changed for the lookup, while testID itself stays untouched for the
	// upload.
	String tstID = testID;

	try
	{
	    // The leading "+" is dropped only for the table lookup; uploadResults below still receives
	    // the unmodified testID. For example, "+n1" is looked up as "n1" but uploaded as "+n1". A
	    // null testID throws a NullPointerException here, which ends in the outer catch.
	    if (tstID.startsWith("+"))
	    {
		tstID = tstID.substring(1);
	    }
	    // The cast requires t to be an OPShiftNodeTest. Any other EgTest throws
	    // ClassCastException, which the outer catch takes, so nothing is uploaded.
	    Hashtable ht = ((OPShiftNodeTest)t).status_DDHash;

	    // With no data for any descriptor, the method returns without calling uploadResults, and
	    // uploadStatus keeps its earlier value.
	    if (ht == null || ht.size() == 0)
	    {
		return;
	    }
	    // Values in this table must be ArrayLists holding Strings, or this cast and the String
	    // cast in the loop throw. Hashtable.get returns null for an absent key, and the next check
	    // treats that as nothing to upload.
	    alList = (ArrayList)ht.get(tstID);
            if (alList == null || alList.size() == 0 )
            {
		return;
            }

	    int ct = alList.size();

	    // The size is read once, so the loop visits exactly the entries present at this point.
	    for (int i = 0; i < ct; i++)
	    {
		String sLine = (String)alList.get(i);
		// Null and whitespace-only entries are skipped. The rest are trimmed before they are
		// added, so "  Ready  " becomes "Ready".
		if (sLine == null )
		{
		    continue;
		}
		else if (sLine.trim().length() <= 0 )
		{
		    continue;
		}
		addLine(sLine.trim());
	    }
	    try
	    {
		// The upload receives the caller's original testID, with any "+" still on it, together
		// with the identifying fields passed in.
		uploadStatus = uploadResults(  runId,
					       testgroup,
					       environment,
					       domain,
					       parent,
					       testID,
					       layerNumber,
					       class1,
					       owner );

		if (uploadStatus == false )
	    {
		return;
	    }
	    }
	    catch (Exception ex)
	    {
		logToErrorFile("Error", "Exception while uploading");
		return;
	    }
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	    return;
	}
    }

    /**
     * Single-status shape: network_State_DDHash maps each descriptor key to one String. Only a
     * missing or empty table skips the upload. A missing or blank value for this key still leads
     * to uploadResults, just with no line added by this call.
     */
    public void Network_state_dd(String runId,
			      String testgroup,
			      String project,
			      String environment,
			      String domain,
			      String parent,
			      String testID,
			      String layerNumber,
			      String class1,
			      String owner,
				   EgTest t)
    {
	String tstID = testID;

	try
	{
	    // The "+" is removed only for the lookup key. The upload further down uses testID exactly
	    // as given.
	    if (tstID.startsWith("+"))
	    {
		tstID = tstID.substring(1);
	    }
	    Hashtable ht = ((OPShiftNodeTest)t).network_State_DDHash;

	    if (ht == null || ht.size() == 0)
	    {
		return;
	    }
	    // The cast requires the table values to be Strings. An absent key yields null, and the
	    // next check handles null the same way as a blank value.
	    String sSstatus = (String)ht.get(tstID);

	        // The trim is applied both to the emptiness test and to the stored line, so a value of
	        // spaces only adds nothing.
	        if (sSstatus != null &&  sSstatus.trim().length() > 0 )
		{
		    addLine(sSstatus.trim());
	        }
	    try
	    {
		// This runs whether or not a line was added, which is where the single-status methods
		// differ from the list methods.
		uploadStatus = uploadResults(  runId,
					       testgroup,
					       environment,
					       domain,
					       parent,
					       testID,
					       layerNumber,
					       class1,
					       owner );

		if (uploadStatus == false )
	    {
		return;
	    }
	    }
	    catch (Exception ex)
	    {
		logToErrorFile("Error", "Exception while uploading");
		return;
	    }
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	    return;
	}
    }


    /**
     * Same single-status handling as Network_state_dd, reading outOfDisk_State_DDHash. At most one
     * trimmed line is added before the upload.
     */
    public void OutOfDisk_state_dd(String runId,
			      String testgroup,
			      String project,
			      String environment,
			      String domain,
			      String parent,
			      String testID,
			      String layerNumber,
			      String class1,
			      String owner,
				   EgTest t)
    {
	String tstID = testID;

	try
	{
	    if (tstID.startsWith("+"))
	    {
		tstID = tstID.substring(1);
	    }
	    // This table must map descriptor keys to Strings. If it is missing or has no entries for
	    // any descriptor, the method returns before uploading.
	    Hashtable ht = ((OPShiftNodeTest)t).outOfDisk_State_DDHash;

	    if (ht == null || ht.size() == 0)
	    {
		return;
	    }
	    String sSstatus = (String)ht.get(tstID);

	        if (sSstatus != null &&  sSstatus.trim().length() > 0 )
		{
		    addLine(sSstatus.trim());
	        }
	    try
	    {
		// This upload happens even when the key had no value, because only an empty table returns
		// early.
		uploadStatus = uploadResults(  runId,
					       testgroup,
					       environment,
					       domain,
					       parent,
					       testID,
					       layerNumber,
					       class1,
					       owner );

		if (uploadStatus == false )
	    {
		return;
	    }
	    }
	    catch (Exception ex)
	    {
		logToErrorFile("Error", "Exception while uploading");
		return;
	    }
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	    return;
	}
    }



    /**
     * Single-status handling over memory_State_DDHash. A blank or absent value still results in an
     * upload with no line from this call.
     */
    public void MemoryPressure_state_dd(String runId,
			      String testgroup,
			      String project,
			      String environment,
			      String domain,
			      String parent,
			      String testID,
			      String layerNumber,
			      String class1,
			      String owner,
				   EgTest t)
    {
	String tstID = testID;

	try
	{
	    if (tstID.startsWith("+"))
	    {
		tstID = tstID.substring(1);
	    }
	    // If t is not an OPShiftNodeTest, the cast throws into the outer catch and nothing is
	    // uploaded.
	    Hashtable ht = ((OPShiftNodeTest)t).memory_State_DDHash;

	    if (ht == null || ht.size() == 0)
	    {
		return;
	    }
	    String sSstatus = (String)ht.get(tstID);

	        // A value such as " True " is added as "True". Null and whitespace-only values add
	        // nothing.
	        if (sSstatus != null &&  sSstatus.trim().length() > 0 )
		{
		    addLine(sSstatus.trim());
	        }
	    try
	    {
		uploadStatus = uploadResults(  runId,
					       testgroup,
					       environment,
					       domain,
					       parent,
					       testID,
					       layerNumber,
					       class1,
					       owner );

		if (uploadStatus == false )
	    {
		return;
	    }
	    }
	    catch (Exception ex)
	    {
		logToErrorFile("Error", "Exception while uploading");
		return;
	    }
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	    return;
	}
    }

    /**
     * Single-status handling over disk_State_DDHash. It follows the same path as the other
     * single-status methods: strip "+", look up one String, add it if non-blank, then upload with
     * the raw testID.
     */
    public void Disk_pressure_state_dd(String runId,
			      String testgroup,
			      String project,
			      String environment,
			      String domain,
			      String parent,
			      String testID,
			      String layerNumber,
			      String class1,
			      String owner,
				   EgTest t)
    {
	String tstID = testID;

	try
	{
	    if (tstID.startsWith("+"))
	    {
		tstID = tstID.substring(1);
	    }
	    Hashtable ht = ((OPShiftNodeTest)t).disk_State_DDHash;

	    if (ht == null || ht.size() == 0)
	    {
		return;
	    }
	    // A null value means the key is absent. That is not an error here, and the upload below
	    // still runs.
	    String sSstatus = (String)ht.get(tstID);

	        if (sSstatus != null &&  sSstatus.trim().length() > 0 )
		{
		    addLine(sSstatus.trim());
	        }
	    try
	    {
		uploadStatus = uploadResults(  runId,
					       testgroup,
					       environment,
					       domain,
					       parent,
					       testID,
					       layerNumber,
					       class1,
					       owner );

		if (uploadStatus == false )
	    {
		return;
	    }
	    }
	    catch (Exception ex)
	    {
		logToErrorFile("Error", "Exception while uploading");
		return;
	    }
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	    return;
	}
    }


    /**
     * Single-status handling over pid_State_DDHash. At most one line is added per call.
     */
    public void PID_pressure_state_dd(String runId,
			      String testgroup,
			      String project,
			      String environment,
			      String domain,
			      String parent,
			      String testID,
			      String layerNumber,
			      String class1,
			      String owner,
				   EgTest t)
    {
	String tstID = testID;

	try
	{
	    if (tstID.startsWith("+"))
	    {
		tstID = tstID.substring(1);
	    }
	    Hashtable ht = ((OPShiftNodeTest)t).pid_State_DDHash;

	    if (ht == null || ht.size() == 0)
	    {
		return;
	    }
	    // As in the other single-status methods, only the table being empty or missing prevents
	    // the upload, not the value for this key.
	    String sSstatus = (String)ht.get(tstID);

	        if (sSstatus != null &&  sSstatus.trim().length() > 0 )
		{
		    addLine(sSstatus.trim());
	        }
	    try
	    {
		uploadStatus = uploadResults(  runId,
					       testgroup,
					       environment,
					       domain,
					       parent,
					       testID,
					       layerNumber,
					       class1,
					       owner );

		if (uploadStatus == false )
	    {
		return;
	    }
	    }
	    catch (Exception ex)
	    {
		logToErrorFile("Error", "Exception while uploading");
		return;
	    }
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	    return;
	}
    }


    /**
     * Single-status handling over ready_State_DDHash. uploadStatus ends up holding this call's
     * upload result, unless an exception occurs first.
     */
    public void Ready_state_dd(String runId,
			      String testgroup,
			      String project,
			      String environment,
			      String domain,
			      String parent,
			      String testID,
			      String layerNumber,
			      String class1,
			      String owner,
				   EgTest t)
    {
	String tstID = testID;

	try
	{
	    if (tstID.startsWith("+"))
	    {
		tstID = tstID.substring(1);
	    }
	    Hashtable ht = ((OPShiftNodeTest)t).ready_State_DDHash;

	    if (ht == null || ht.size() == 0)
	    {
		return;
	    }
	    // The value must be a String or the cast throws, sending control to the outer catch
	    // without an upload.
	    String sSstatus = (String)ht.get(tstID);

	        if (sSstatus != null &&  sSstatus.trim().length() > 0 )
		{
		    addLine(sSstatus.trim());
	        }
	    try
	    {
		uploadStatus = uploadResults(  runId,
					       testgroup,
					       environment,
					       domain,
					       parent,
					       testID,
					       layerNumber,
					       class1,
					       owner );

		if (uploadStatus == false )
	    {
		return;
	    }
	    }
	    catch (Exception ex)
	    {
		logToErrorFile("Error", "Exception while uploading");
		return;
	    }
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	    return;
	}
    }


    /**
     * List shape, reading container_DDHash: every non-blank entry for the key is added trimmed and
     * in order. Without a non-empty list for the key, the method returns and skips the upload.
     */
    public void Total_container_dd(String runId,
			      String testgroup,
			      String project,
			      String environment,
			      String domain,
			      String parent,
			      String testID,
			      String layerNumber,
			      String class1,
			      String owner,
				   EgTest t)
    {
	ArrayList alList = null;
	String tstID = testID;

	try
	{
	    if (tstID.startsWith("+"))
	    {
		tstID = tstID.substring(1);
	    }
	    Hashtable ht = ((OPShiftNodeTest)t).container_DDHash;

	    if (ht == null || ht.size() == 0)
	    {
		return;
	    }
	    alList = (ArrayList)ht.get(tstID);
            // An empty list counts the same as no list: the method returns before uploadResults,
            // so uploadStatus is left as it was.
            if (alList == null || alList.size() == 0 )
            {
		return;
            }

	    int ct = alList.size();

	    for (int i = 0; i < ct; i++)
	    {
		// Each entry must be a String. Any other type throws ClassCastException, which abandons
		// the whole descriptor, including lines already added.
		String sLine = (String)alList.get(i);
		if (sLine == null )
		{
		    continue;
		}
		else if (sLine.trim().length() <= 0 )
		{
		    continue;
		}
		addLine(sLine.trim());
	    }
	    try
	    {
		uploadStatus = uploadResults(  runId,
					       testgroup,
					       environment,
					       domain,
					       parent,
					       testID,
					       layerNumber,
					       class1,
					       owner );

		if (uploadStatus == false )
	    {
		return;
	    }
	    }
	    catch (Exception ex)
	    {
		logToErrorFile("Error", "Exception while uploading");
		return;
	    }
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	    return;
	}
    }

    /**
     * List shape over total_Images_DDHash, handled the same way as Total_container_dd. Entries are
     * passed through trimmed without being parsed.
     */
    public void Total_image_dd(String runId,
			      String testgroup,
			      String project,
			      String environment,
			      String domain,
			      String parent,
			      String testID,
			      String layerNumber,
			      String class1,
			      String owner,
				   EgTest t)
    {
	ArrayList alList = null;
	String tstID = testID;

	try
	{
	    if (tstID.startsWith("+"))
	    {
		tstID = tstID.substring(1);
	    }
	    Hashtable ht = ((OPShiftNodeTest)t).total_Images_DDHash;

	    if (ht == null || ht.size() == 0)
	    {
		return;
	    }
	    alList = (ArrayList)ht.get(tstID);
            // No entries for this key means nothing is uploaded for it.
            if (alList == null || alList.size() == 0 )
            {
		return;
            }

	    int ct = alList.size();

	    for (int i = 0; i < ct; i++)
	    {
		String sLine = (String)alList.get(i);
		if (sLine == null )
		{
		    continue;
		}
		else if (sLine.trim().length() <= 0 )
		{
		    continue;
		}
		addLine(sLine.trim());
	    }
	    try
	    {
		uploadStatus = uploadResults(  runId,
					       testgroup,
					       environment,
					       domain,
					       parent,
					       testID,
					       layerNumber,
					       class1,
					       owner );

		if (uploadStatus == false )
	    {
		return;
	    }
	    }
	    catch (Exception ex)
	    {
		logToErrorFile("Error", "Exception while uploading");
		return;
	    }
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	    return;
	}
    }

    /**
     * List shape over images_DDHash. Null and blank entries are dropped, and the rest keep their
     * order from the list.
     */
    public void Used_image_dd(String runId,
			      String testgroup,
			      String project,
			      String environment,
			      String domain,
			      String parent,
			      String testID,
			      String layerNumber,
			      String class1,
			      String owner,
				   EgTest t)
    {
	ArrayList alList = null;
	String tstID = testID;

	try
	{
	    if (tstID.startsWith("+"))
	    {
		tstID = tstID.substring(1);
	    }
	    Hashtable ht = ((OPShiftNodeTest)t).images_DDHash;

	    if (ht == null || ht.size() == 0)
	    {
		return;
	    }
	    alList = (ArrayList)ht.get(tstID);
            if (alList == null || alList.size()  == 0)
            {
		return;
            }

	    int ct = alList.size();

	    for (int i = 0; i < ct; i++)
	    {
		String sLine = (String)alList.get(i);
		if (sLine == null )
		{
		    continue;
		}
		else if (sLine.trim().length() <= 0 )
		{
		    continue;
		}
		addLine(sLine.trim());
	    }
	    try
	    {
		uploadStatus = uploadResults(  runId,
					       testgroup,
					       environment,
					       domain,
					       parent,
					       testID,
					       layerNumber,
					       class1,
					       owner );

		if (uploadStatus == false )
	    {
		return;
	    }
	    }
	    catch (Exception ex)
	    {
		logToErrorFile("Error", "Exception while uploading");
		return;
	    }
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	    return;
	}
    }

    /**
     * List shape over notUsed_Images_DDHash, with no sorting and no limit on how many lines are
     * added.
     */
    public void NotUsed_Image_dd(String runId,
			      String testgroup,
			      String project,
			      String environment,
			      String domain,
			      String parent,
			      String testID,
			      String layerNumber,
			      String class1,
			      String owner,
				   EgTest t)
    {
	ArrayList alList = null;
	String tstID = testID;

	try
	{
	    if (tstID.startsWith("+"))
	    {
		tstID = tstID.substring(1);
	    }
	    Hashtable ht = ((OPShiftNodeTest)t).notUsed_Images_DDHash;

	    if (ht == null || ht.size() == 0)
	    {
		return;
	    }
	    alList = (ArrayList)ht.get(tstID);
	    if (alList == null || alList.size()  == 0)
	    {
		return;
	    }

	    int ct = alList.size();

	    for (int i = 0; i < ct; i++)
	    {
		// Entries are only trimmed, not split on any delimiter, so each one is added as a single
		// line.
		String sLine = (String)alList.get(i);
		if (sLine == null )
		{
		    continue;
		}
		else if (sLine.trim().length() <= 0 )
		{
		    continue;
		}
		addLine(sLine.trim());
	    }
	    try
	    {
		uploadStatus = uploadResults(  runId,
					       testgroup,
					       environment,
					       domain,
					       parent,
					       testID,
					       layerNumber,
					       class1,
					       owner );

		if (uploadStatus == false )
	    {
		return;
	    }
	    }
	    catch (Exception ex)
	    {
		logToErrorFile("Error", "Exception while uploading");
		return;
	    }
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	    return;
	}
    }

    /**
     * Ranked-record shape over percentage_CPU_DDHash. Each record string is split into three
     * fields, the third field is parsed as a number, and the records go through EgSorter. Up to
     * the first ten of the returned list are added before the upload. The upload still runs when
     * no record survives parsing, with no lines added by this call.
     */
    public void Percent_CPU_request_dd(String runId,
			      String testgroup,
			      String project,
			      String environment,
			      String domain,
			      String parent,
			      String testID,
			      String layerNumber,
			      String class1,
			      String owner,
				   EgTest t)
    {
	ArrayList alList = null;
	String tstID = testID;

	try
	{
	    if (tstID.startsWith("+"))
	    {
		tstID = tstID.substring(1);
	    }
	    Hashtable ht = ((OPShiftNodeTest)t).percentage_CPU_DDHash;

	    if (ht == null || ht.size() == 0)
	    {
		return;
	    }
	    alList = (ArrayList)ht.get(tstID);
            if (alList == null || alList.size() == 0 )
            {
		return;
            }

	    // Each element of alTemp is a two-element list, the rebuilt text first and its Double
	    // value second. This lets the sorter work on the number while keeping the text for output.
	    ArrayList alTemp = new ArrayList();
	    int ct = alList.size();

	    for (int i = 0; i < ct; i++)
	    {
		String sLine = (String)alList.get(i);
		// Null and whitespace-only records are skipped before tokenizing.
		if (sLine == null || sLine.trim().length() == 0  )
		{
		    continue;
		}
		sLine = sLine.trim();
		// StringTokenizer treats each character of "~!~" as its own delimiter and merges runs of
		// them. So "a~!~b~!~42.5" gives a, b, 42.5, but a field containing "~" or "!" is split
		// further, and an empty field vanishes, shifting later fields left.
		StringTokenizer stLine = new StringTokenizer(sLine, "~!~");
		// Records with fewer than three tokens are dropped silently. Tokens after the third are
		// not read.
		if (stLine.countTokens() >= 3 )
		{
		    String sTok0 = stLine.nextToken();
		    String sTok1 = stLine.nextToken();
		    String sTok2 = stLine.nextToken();

		    // The line is rebuilt from the first three tokens only, so "a~!~b~!~42.5~!~x" becomes
		    // "a~!~b~!~42.5".
		    String sLine1 = sTok0 + "~!~" + sTok1 + "~!~" + sTok2;

		    ArrayList al = new ArrayList();
		    al.add( sLine1 );
		    // The third token must parse as a double. A value such as "n/a" throws
		    // NumberFormatException, which reaches the outer catch and skips the upload for the
		    // whole descriptor, not just for that record.
		    double dbl = Double.parseDouble( sTok2.trim() );
		    al.add( new Double( dbl ) );
		    alTemp.add( al );
		}
	    }

	    // The pairs are passed to EgSorter with 2, and sort is called with 2, "Double" and "desc".
	    // The code below keeps whatever list sort returns, in that order.
	    EgSorter egsorter = new EgSorter( alTemp, 2 );
	    alTemp = (ArrayList)egsorter.sort(2, "Double", "desc");

	    // A null or empty result adds no lines, but control still falls through to the upload.
	    if (alTemp != null && alTemp.size() > 0)
	    {
		int ctTemp = 0;
		// Caps the output at ten lines: 4 records add all 4, and 23 records add the first 10 of
		// the sorted list.
		if ( alTemp.size() < 10 )
		{
		    ctTemp = alTemp.size();
		}
		else
		{
		    ctTemp = 10;
		}
		for (int i = 0; i < ctTemp; i++)
		{
		    ArrayList alLine = (ArrayList)alTemp.get(i);
		    // Only the text element of each pair is added. The Double used for ordering is never
		    // written out.
		    String sLine = (String)alLine.get(0);
		    addLine(sLine);
		}
	    }

	    try
	    {
		uploadStatus = uploadResults(  runId,
					       testgroup,
					       environment,
					       domain,
					       parent,
					       testID,
					       layerNumber,
					       class1,
					       owner );

		if (uploadStatus == false )
	    {
		return;
	    }
	    }
	    catch (Exception ex)
	    {
		logToErrorFile("Error", "Exception while uploading");
		return;
	    }
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	    return;
	}
    }

    /**
     * Ranked-record handling over percentage_Memory_DDHash, identical to Percent_CPU_request_dd:
     * three "~!~" tokens, the third is numeric, and at most ten lines are kept after sorting.
     */
    public void Percent_Memory_request_dd(String runId,
			      String testgroup,
			      String project,
			      String environment,
			      String domain,
			      String parent,
			      String testID,
			      String layerNumber,
			      String class1,
			      String owner,
				   EgTest t)
    {
	ArrayList alList = null;
	String tstID = testID;

	try
	{
	    if (tstID.startsWith("+"))
	    {
		tstID = tstID.substring(1);
	    }
	    Hashtable ht = ((OPShiftNodeTest)t).percentage_Memory_DDHash;

	    if (ht == null || ht.size() == 0)
	    {
		return;
	    }
	    alList = (ArrayList)ht.get(tstID);
            if (alList == null || alList.size() == 0 )
            {
		return;
            }

	    ArrayList alTemp = new ArrayList();
	    int ct = alList.size();

	    for (int i = 0; i < ct; i++)
	    {
		String sLine = (String)alList.get(i);
		if (sLine == null || sLine.trim().length() == 0  )
		{
		    continue;
		}
		sLine = sLine.trim();
		StringTokenizer stLine = new StringTokenizer(sLine, "~!~");
		if (stLine.countTokens() >= 3 )
		{
		    String sTok0 = stLine.nextToken();
		    String sTok1 = stLine.nextToken();
		    String sTok2 = stLine.nextToken();

		    String sLine1 = sTok0 + "~!~" + sTok1 + "~!~" + sTok2;

		    ArrayList al = new ArrayList();
		    al.add( sLine1 );
		    // A non-numeric third field aborts the whole method through the outer catch, so no
		    // upload happens for this descriptor.
		    double dbl = Double.parseDouble( sTok2.trim() );
		    al.add( new Double( dbl ) );
		    alTemp.add( al );
		}
	    }

	    EgSorter egsorter = new EgSorter( alTemp, 2 );
	    alTemp = (ArrayList)egsorter.sort(2, "Double", "desc");

	    if (alTemp != null && alTemp.size() > 0)
	    {
		int ctTemp = 0;
		// With exactly 10 records, the else branch also yields 10, so every record is added.
		if ( alTemp.size() < 10 )
		{
		    ctTemp = alTemp.size();
		}
		else
		{
		    ctTemp = 10;
		}
		for (int i = 0; i < ctTemp; i++)
		{
		    ArrayList alLine = (ArrayList)alTemp.get(i);
		    String sLine = (String)alLine.get(0);
		    addLine(sLine);
		}
	    }

	    try
	    {
		uploadStatus = uploadResults(  runId,
					       testgroup,
					       environment,
					       domain,
					       parent,
					       testID,
					       layerNumber,
					       class1,
					       owner );

		if (uploadStatus == false )
	    {
		return;
	    }
	    }
	    catch (Exception ex)
	    {
		logToErrorFile("Error", "Exception while uploading");
		return;
	    }
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	    return;
	}
    }

    /**
     * Ranked-record handling over percent_CPU_Limits_DDHash. Records are rebuilt from their first
     * three tokens and ordered through EgSorter on the parsed third token, and up to ten lines are
     * added.
     */
    public void Percent_CPU_limits_dd(String runId,
			      String testgroup,
			      String project,
			      String environment,
			      String domain,
			      String parent,
			      String testID,
			      String layerNumber,
			      String class1,
			      String owner,
				   EgTest t)
    {
	ArrayList alList = null;
	String tstID = testID;

	try
	{
	    if (tstID.startsWith("+"))
	    {
		tstID = tstID.substring(1);
	    }
	    Hashtable ht = ((OPShiftNodeTest)t).percent_CPU_Limits_DDHash;

	    if (ht == null || ht.size() == 0)
	    {
		return;
	    }
	    alList = (ArrayList)ht.get(tstID);
            if (alList == null || alList.size() == 0 )
            {
		return;
            }

	    ArrayList alTemp = new ArrayList();
	    int ct = alList.size();

	    for (int i = 0; i < ct; i++)
	    {
		String sLine = (String)alList.get(i);
		if (sLine == null || sLine.trim().length() == 0  )
		{
		    continue;
		}
		sLine = sLine.trim();
		StringTokenizer stLine = new StringTokenizer(sLine, "~!~");
		// Records with fewer than three non-empty tokens after splitting are ignored rather than
		// reported.
		if (stLine.countTokens() >= 3 )
		{
		    String sTok0 = stLine.nextToken();
		    String sTok1 = stLine.nextToken();
		    String sTok2 = stLine.nextToken();

		    String sLine1 = sTok0 + "~!~" + sTok1 + "~!~" + sTok2;

		    ArrayList al = new ArrayList();
		    al.add( sLine1 );
		    double dbl = Double.parseDouble( sTok2.trim() );
		    al.add( new Double( dbl ) );
		    alTemp.add( al );
		}
	    }

	    EgSorter egsorter = new EgSorter( alTemp, 2 );
	    alTemp = (ArrayList)egsorter.sort(2, "Double", "desc");

	    if (alTemp != null && alTemp.size() > 0)
	    {
		int ctTemp = 0;
		if ( alTemp.size() < 10 )
		{
		    ctTemp = alTemp.size();
		}
		else
		{
		    ctTemp = 10;
		}
		for (int i = 0; i < ctTemp; i++)
		{
		    ArrayList alLine = (ArrayList)alTemp.get(i);
		    String sLine = (String)alLine.get(0);
		    addLine(sLine);
		}
	    }

	    try
	    {
		uploadStatus = uploadResults(  runId,
					       testgroup,
					       environment,
					       domain,
					       parent,
					       testID,
					       layerNumber,
					       class1,
					       owner );

		if (uploadStatus == false )
	    {
		return;
	    }
	    }
	    catch (Exception ex)
	    {
		logToErrorFile("Error", "Exception while uploading");
		return;
	    }
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	    return;
	}
    }

    /**
     * Ranked-record handling over percent_Memory_Limits_DDHash, with the same parsing, ordering
     * call and ten-line cap as the other percentage methods.
     */
    public void Percent_Memory_limits_dd(String runId,
			      String testgroup,
			      String project,
			      String environment,
			      String domain,
			      String parent,
			      String testID,
			      String layerNumber,
			      String class1,
			      String owner,
				   EgTest t)
    {
	ArrayList alList = null;
	String tstID = testID;

	try
	{
	    if (tstID.startsWith("+"))
	    {
		tstID = tstID.substring(1);
	    }
	    Hashtable ht = ((OPShiftNodeTest)t).percent_Memory_Limits_DDHash;

	    if (ht == null || ht.size() == 0)
	    {
		return;
	    }
	    alList = (ArrayList)ht.get(tstID);
            if (alList == null || alList.size() == 0 )
            {
		return;
            }

	    ArrayList alTemp = new ArrayList();
	    int ct = alList.size();

	    for (int i = 0; i < ct; i++)
	    {
		String sLine = (String)alList.get(i);
		if (sLine == null || sLine.trim().length() == 0  )
		{
		    continue;
		}
		sLine = sLine.trim();
		StringTokenizer stLine = new StringTokenizer(sLine, "~!~");
		if (stLine.countTokens() >= 3 )
		{
		    String sTok0 = stLine.nextToken();
		    String sTok1 = stLine.nextToken();
		    String sTok2 = stLine.nextToken();

		    String sLine1 = sTok0 + "~!~" + sTok1 + "~!~" + sTok2;

		    ArrayList al = new ArrayList();
		    al.add( sLine1 );
		    double dbl = Double.parseDouble( sTok2.trim() );
		    al.add( new Double( dbl ) );
		    alTemp.add( al );
		}
	    }

	    EgSorter egsorter = new EgSorter( alTemp, 2 );
	    // The returned list replaces alTemp, and only its first ten elements are read below.
	    alTemp = (ArrayList)egsorter.sort(2, "Double", "desc");

	    if (alTemp != null && alTemp.size() > 0)
	    {
		int ctTemp = 0;
		if ( alTemp.size() < 10 )
		{
		    ctTemp = alTemp.size();
		}
		else
		{
		    ctTemp = 10;
		}
		for (int i = 0; i < ctTemp; i++)
		{
		    ArrayList alLine = (ArrayList)alTemp.get(i);
		    String sLine = (String)alLine.get(0);
		    addLine(sLine);
		}
	    }

	    try
	    {
		uploadStatus = uploadResults(  runId,
					       testgroup,
					       environment,
					       domain,
					       parent,
					       testID,
					       layerNumber,
					       class1,
					       owner );

		if (uploadStatus == false )
	    {
		return;
	    }
	    }
	    catch (Exception ex)
	    {
		logToErrorFile("Error", "Exception while uploading");
		return;
	    }
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	    return;
	}
    }


    /**
     * List shape over running_PodDDHash. Each non-blank entry for the key is added trimmed, with
     * no parsing, sorting or cap.
     */
    public void Running_pods_dd(String runId,
			      String testgroup,
			      String project,
			      String environment,
			      String domain,
			      String parent,
			      String testID,
			      String layerNumber,
			      String class1,
			      String owner,
				   EgTest t)
    {
	ArrayList alList = null;
	String tstID = testID;

	try
	{
	    if (tstID.startsWith("+"))
	    {
		tstID = tstID.substring(1);
	    }
	    Hashtable ht = ((OPShiftNodeTest)t).running_PodDDHash;

	    if (ht == null || ht.size() == 0)
	    {
		return;
	    }
	    alList = (ArrayList)ht.get(tstID);
            if (alList == null || alList.size() == 0 )
            {
		return;
            }

	    int ct = alList.size();

	    for (int i = 0; i < ct; i++)
	    {
		String sLine = (String)alList.get(i);
		if (sLine == null )
		{
		    continue;
		}
		else if (sLine.trim().length() <= 0 )
		{
		    continue;
		}
		addLine(sLine.trim());
	    }
	    try
	    {
		uploadStatus = uploadResults(  runId,
					       testgroup,
					       environment,
					       domain,
					       parent,
					       testID,
					       layerNumber,
					       class1,
					       owner );

		if (uploadStatus == false )
	    {
		return;
	    }
	    }
	    catch (Exception ex)
	    {
		logToErrorFile("Error", "Exception while uploading");
		return;
	    }
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	    return;
	}
    }

    /**
     * Single-status handling over node_Status_DDHash. One trimmed String is added if present, and
     * the upload runs whenever the table itself has entries.
     */
    public void Node_age_dd(String runId,
			      String testgroup,
			      String project,
			      String environment,
			      String domain,
			      String parent,
			      String testID,
			      String layerNumber,
			      String class1,
			      String owner,
				   EgTest t)
    {
	String tstID = testID;

	try
	{
	    if (tstID.startsWith("+"))
	    {
		tstID = tstID.substring(1);
	    }
	    Hashtable ht = ((OPShiftNodeTest)t).node_Status_DDHash;

	    if (ht == null || ht.size() == 0)
	    {
		return;
	    }
	    // A missing key does not stop the method. The upload below runs with nothing added by this
	    // call.
	    String sSstatus = (String)ht.get(tstID);

	        if (sSstatus != null &&  sSstatus.trim().length() > 0 )
		{
		    addLine(sSstatus.trim());
	        }
	    try
	    {
		uploadStatus = uploadResults(  runId,
					       testgroup,
					       environment,
					       domain,
					       parent,
					       testID,
					       layerNumber,
					       class1,
					       owner );

		if (uploadStatus == false )
	    {
		return;
	    }
	    }
	    catch (Exception ex)
	    {
		logToErrorFile("Error", "Exception while uploading");
		return;
	    }
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	    return;
	}
    }

    /**
     * Ranked-record shape over cpu_overcommit_DDHash that uses five-field records. The fifth token
     * is the number passed for ordering, and up to ten rebuilt lines are added. For example,
     * "n~!~a~!~b~!~c~!~150" is kept whole with the value 150.0.
     */
    public void CPU_over_commit_dd(String runId,
			      String testgroup,
			      String project,
			      String environment,
			      String domain,
			      String parent,
			      String testID,
			      String layerNumber,
			      String class1,
			      String owner,
				   EgTest t)
    {
	ArrayList alList = null;
	String tstID = testID;

	try
	{
	    if (tstID.startsWith("+"))
	    {
		tstID = tstID.substring(1);
	    }
	    Hashtable ht = ((OPShiftNodeTest)t).cpu_overcommit_DDHash;

	    if (ht == null || ht.size() == 0)
	    {
		return;
	    }
	    alList = (ArrayList)ht.get(tstID);
            if (alList == null || alList.size() == 0 )
            {
		return;
            }

	    ArrayList alTemp = new ArrayList();
	    int ct = alList.size();

	    for (int i = 0; i < ct; i++)
	    {
		String sLine = (String)alList.get(i);
		if (sLine == null || sLine.trim().length() == 0  )
		{
		    continue;
		}
		sLine = sLine.trim();
		StringTokenizer stLine = new StringTokenizer(sLine, "~!~");
		// Records need at least five tokens after splitting. Shorter ones are skipped, and tokens
		// after the fifth are not read.
		if (stLine.countTokens() >= 5 )
		{
		    String sTok0 = stLine.nextToken();
		    String sTok1 = stLine.nextToken();
		    String sTok2 = stLine.nextToken();
		    String sTok3 = stLine.nextToken();
		    String sTok4 = stLine.nextToken();

		    // The rebuilt line keeps the first five tokens, joined again with "~!~".
		    String sLine1 = sTok0 + "~!~" + sTok1 + "~!~" + sTok2 + "~!~" + sTok3 + "~!~" + sTok4 ;

		    ArrayList al = new ArrayList();
		    al.add( sLine1 );
		    // The fifth token must be numeric. Otherwise the exception ends the method before any
		    // upload for this descriptor.
		    double dbl = Double.parseDouble( sTok4.trim() );
		    al.add( new Double( dbl ) );
		    alTemp.add( al );
		}
	    }

	    EgSorter egsorter = new EgSorter( alTemp, 2 );
	    alTemp = (ArrayList)egsorter.sort(2, "Double", "desc");

	    if (alTemp != null && alTemp.size() > 0)
	    {
		int ctTemp = 0;
		if ( alTemp.size() < 10 )
		{
		    ctTemp = alTemp.size();
		}
		else
		{
		    ctTemp = 10;
		}
		for (int i = 0; i < ctTemp; i++)
		{
		    ArrayList alLine = (ArrayList)alTemp.get(i);
		    String sLine = (String)alLine.get(0);
		    addLine(sLine);
		}
	    }

	    try
	    {
		uploadStatus = uploadResults(  runId,
					       testgroup,
					       environment,
					       domain,
					       parent,
					       testID,
					       layerNumber,
					       class1,
					       owner );

		if (uploadStatus == false )
	    {
		return;
	    }
	    }
	    catch (Exception ex)
	    {
		logToErrorFile("Error", "Exception while uploading");
		return;
	    }
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	    return;
	}
    }

    /**
     * Five-field ranked-record handling over mem_overcommit_DDHash, the same as
     * CPU_over_commit_dd: the value comes from the fifth token and at most ten lines are kept.
     */
    public void Memory_over_commit_dd(String runId,
			      String testgroup,
			      String project,
			      String environment,
			      String domain,
			      String parent,
			      String testID,
			      String layerNumber,
			      String class1,
			      String owner,
				   EgTest t)
    {
	ArrayList alList = null;
	String tstID = testID;

	try
	{
	    if (tstID.startsWith("+"))
	    {
		tstID = tstID.substring(1);
	    }
	    Hashtable ht = ((OPShiftNodeTest)t).mem_overcommit_DDHash;

	    if (ht == null || ht.size() == 0)
	    {
		return;
	    }
	    alList = (ArrayList)ht.get(tstID);
            if (alList == null || alList.size() == 0 )
            {
		return;
            }

	    ArrayList alTemp = new ArrayList();
	    int ct = alList.size();

	    for (int i = 0; i < ct; i++)
	    {
		String sLine = (String)alList.get(i);
		if (sLine == null || sLine.trim().length() == 0  )
		{
		    continue;
		}
		sLine = sLine.trim();
		StringTokenizer stLine = new StringTokenizer(sLine, "~!~");
		if (stLine.countTokens() >= 5 )
		{
		    String sTok0 = stLine.nextToken();
		    String sTok1 = stLine.nextToken();
		    String sTok2 = stLine.nextToken();
		    String sTok3 = stLine.nextToken();
		    String sTok4 = stLine.nextToken();

		    String sLine1 = sTok0 + "~!~" + sTok1 + "~!~" + sTok2 + "~!~" + sTok3 + "~!~" + sTok4 ;

		    ArrayList al = new ArrayList();
		    al.add( sLine1 );
		    double dbl = Double.parseDouble( sTok4.trim() );
		    al.add( new Double( dbl ) );
		    alTemp.add( al );
		}
	    }

	    EgSorter egsorter = new EgSorter( alTemp, 2 );
	    alTemp = (ArrayList)egsorter.sort(2, "Double", "desc");

	    if (alTemp != null && alTemp.size() > 0)
	    {
		int ctTemp = 0;
		// Fewer than ten surviving records are all added. Ten or more are cut to the first ten of
		// the sorted list.
		if ( alTemp.size() < 10 )
		{
		    ctTemp = alTemp.size();
		}
		else
		{
		    ctTemp = 10;
		}
		for (int i = 0; i < ctTemp; i++)
		{
		    ArrayList alLine = (ArrayList)alTemp.get(i);
		    String sLine = (String)alLine.get(0);
		    addLine(sLine);
		}
	    }

	    try
	    {
		uploadStatus = uploadResults(  runId,
					       testgroup,
					       environment,
					       domain,
					       parent,
					       testID,
					       layerNumber,
					       class1,
					       owner );

		if (uploadStatus == false )
	    {
		return;
	    }
	    }
	    catch (Exception ex)
	    {
		logToErrorFile("Error", "Exception while uploading");
		return;
	    }
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	    return;
	}
    }


    /**
     * Ranked-record shape over cpuUsageDDHash where each record is already an ArrayList of Strings
     * rather than a delimited string. The first three elements are joined with the inherited
     * fieldSep, the third is parsed as the value, and up to ten lines are added.
     */
    public void Cpu_usage_dd(String runId,
			      String testgroup,
			      String project,
			      String environment,
			      String domain,
			      String parent,
			      String testID,
			      String layerNumber,
			      String class1,
			      String owner,
				   EgTest t)
    {
	ArrayList alList = null;
	String tstID = testID;

	try
	{
	    if (tstID.startsWith("+"))
	    {
		tstID = tstID.substring(1);
	    }
	    Hashtable ht = ((OPShiftNodeTest)t).cpuUsageDDHash;

	    if (ht == null || ht.size() == 0)
	    {
		return;
	    }
	    alList = (ArrayList)ht.get(tstID);
            if (alList == null || alList.size() == 0 )
            {
		return;
            }

	    ArrayList alTemp = new ArrayList();
	    int ct = alList.size();

	    for (int i = 0; i < ct; i++)
	    {
		// Elements of the stored list must themselves be ArrayLists here. A plain String element
		// throws ClassCastException into the outer catch.
		ArrayList alLine = (ArrayList)alList.get(i);
		// Only null or empty inner lists are skipped. A list with one or two elements makes get(1)
		// or get(2) throw IndexOutOfBoundsException, which ends the method without an upload.
		if (alLine == null || alLine.size() == 0  )
		{
		    continue;
		}
		String sTok0 = (String)alLine.get(0);
		String sTok1 = (String)alLine.get(1);
		String sTok2 = (String)alLine.get(2);

		// Fields are joined with fieldSep, not with "~!~", and are not trimmed. Only the third
		// field is trimmed, and only for parsing.
		String sLine1 = sTok0 + fieldSep + sTok1 + fieldSep + sTok2;

		ArrayList al = new ArrayList();
		al.add( sLine1 );
		// A null third element makes trim throw, and a non-numeric one makes parseDouble throw.
		// Either way the whole descriptor goes unuploaded.
		double dbl = Double.parseDouble( sTok2.trim() );
		al.add( new Double( dbl ) );
		alTemp.add( al );
	    }

	    EgSorter egsorter = new EgSorter( alTemp, 2 );
	    alTemp = (ArrayList)egsorter.sort(2, "Double", "desc");

	    if (alTemp != null && alTemp.size() > 0)
	    {
		int ctTemp = 0;
		if ( alTemp.size() < 10 )
		{
		    ctTemp = alTemp.size();
		}
		else
		{
		    ctTemp = 10;
		}
		for (int i = 0; i < ctTemp; i++)
		{
		    ArrayList alLine = (ArrayList)alTemp.get(i);
		    String sLine = (String)alLine.get(0);
		    addLine(sLine);
		}
	    }

	    try
	    {
		uploadStatus = uploadResults(  runId,
					       testgroup,
					       environment,
					       domain,
					       parent,
					       testID,
					       layerNumber,
					       class1,
					       owner );

		if (uploadStatus == false )
	    {
		return;
	    }
	    }
	    catch (Exception ex)
	    {
		logToErrorFile("Error", "Exception while uploading");
		return;
	    }
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	    return;
	}
    }

    /**
     * Same handling as Cpu_usage_dd over memoryUsageDDHash. Each record is an inner ArrayList
     * whose first three elements form the line and whose third element is the value.
     */
    public void Memory_utilization_dd(String runId,
			      String testgroup,
			      String project,
			      String environment,
			      String domain,
			      String parent,
			      String testID,
			      String layerNumber,
			      String class1,
			      String owner,
				   EgTest t)
    {
	ArrayList alList = null;
	String tstID = testID;

	try
	{
	    if (tstID.startsWith("+"))
	    {
		tstID = tstID.substring(1);
	    }
	    Hashtable ht = ((OPShiftNodeTest)t).memoryUsageDDHash;

	    if (ht == null || ht.size() == 0)
	    {
		return;
	    }
	    alList = (ArrayList)ht.get(tstID);
            if (alList == null || alList.size() == 0 )
            {
		return;
            }

	    ArrayList alTemp = new ArrayList();
	    int ct = alList.size();

	    for (int i = 0; i < ct; i++)
	    {
		ArrayList alLine = (ArrayList)alList.get(i);
		if (alLine == null || alLine.size() == 0  )
		{
		    continue;
		}
		String sTok0 = (String)alLine.get(0);
		String sTok1 = (String)alLine.get(1);
		// Elements after the third in an inner list are ignored.
		String sTok2 = (String)alLine.get(2);

		String sLine1 = sTok0 + fieldSep + sTok1 + fieldSep + sTok2;

		ArrayList al = new ArrayList();
		al.add( sLine1 );
		double dbl = Double.parseDouble( sTok2.trim() );
		al.add( new Double( dbl ) );
		alTemp.add( al );
	    }

	    EgSorter egsorter = new EgSorter( alTemp, 2 );
	    alTemp = (ArrayList)egsorter.sort(2, "Double", "desc");

	    if (alTemp != null && alTemp.size() > 0)
	    {
		int ctTemp = 0;
		if ( alTemp.size() < 10 )
		{
		    ctTemp = alTemp.size();
		}
		else
		{
		    ctTemp = 10;
		}
		for (int i = 0; i < ctTemp; i++)
		{
		    ArrayList alLine = (ArrayList)alTemp.get(i);
		    String sLine = (String)alLine.get(0);
		    addLine(sLine);
		}
	    }

	    try
	    {
		uploadStatus = uploadResults(  runId,
					       testgroup,
					       environment,
					       domain,
					       parent,
					       testID,
					       layerNumber,
					       class1,
					       owner );

		if (uploadStatus == false )
	    {
		return;
	    }
	    }
	    catch (Exception ex)
	    {
		logToErrorFile("Error", "Exception while uploading");
		return;
	    }
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	    return;
	}
    }

    /**
     * Ranked-record handling over networkRecev_DDHash that splits "~!~" strings but rejoins the
     * first three tokens with fieldSep. It keeps up to 25 lines instead of 10.
     */
    public void Network_received_dd(String runId,
			      String testgroup,
			      String project,
			      String environment,
			      String domain,
			      String parent,
			      String testID,
			      String layerNumber,
			      String class1,
			      String owner,
				   EgTest t)
    {
	ArrayList alList = null;
	String tstID = testID;

	try
	{
	    if (tstID.startsWith("+"))
	    {
		tstID = tstID.substring(1);
	    }
	    Hashtable ht = ((OPShiftNodeTest)t).networkRecev_DDHash;

	    if (ht == null || ht.size() == 0)
	    {
		return;
	    }
	    alList = (ArrayList)ht.get(tstID);
            if (alList == null || alList.size() == 0 )
            {
		return;
            }

	    ArrayList alTemp = new ArrayList();
	    int ct = alList.size();

	    for (int i = 0; i < ct; i++)
	    {
		String sLine = (String)alList.get(i);
		if (sLine == null || sLine.trim().length() == 0  )
		{
		    continue;
		}
		// The record is not trimmed before splitting. Spaces are not delimiters, so leading or
		// trailing blanks stay inside the first or third token, and only the third is trimmed, for
		// parsing.
		StringTokenizer stLine = new StringTokenizer(sLine, "~!~");
		if (stLine.countTokens() >= 3 )
		{
		    String sTok0 = stLine.nextToken();
		    String sTok1 = stLine.nextToken();
		    String sTok2 = stLine.nextToken();

		    String sLine1 = sTok0 + fieldSep + sTok1 + fieldSep + sTok2;

		    ArrayList al = new ArrayList();
		    al.add( sLine1 );
		    // A third token that does not parse as a double aborts the method through the outer
		    // catch, and no upload occurs.
		    double dbl = Double.parseDouble( sTok2.trim() );
		    al.add( new Double( dbl ) );
		    alTemp.add( al );
		}
	    }

	    EgSorter egsorter = new EgSorter( alTemp, 2 );
	    alTemp = (ArrayList)egsorter.sort(2, "Double", "desc");

	    if (alTemp != null && alTemp.size() > 0)
	    {
		int ctTemp = 0;
		// Caps the output at 25 lines: 30 records add the first 25 of the sorted list, and 12
		// records add all 12.
		if ( alTemp.size() < 25 )
		{
		    ctTemp = alTemp.size();
		}
		else
		{
		    ctTemp = 25;
		}
		for (int i = 0; i < ctTemp; i++)
		{
		    ArrayList alLine = (ArrayList)alTemp.get(i);
		    String sLine = (String)alLine.get(0);
		    addLine(sLine);
		}
	    }

	    try
	    {
		uploadStatus = uploadResults(  runId,
					       testgroup,
					       environment,
					       domain,
					       parent,
					       testID,
					       layerNumber,
					       class1,
					       owner );

		if (uploadStatus == false )
	    {
		return;
	    }
	    }
	    catch (Exception ex)
	    {
		logToErrorFile("Error", "Exception while uploading");
		return;
	    }
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	    return;
	}
    }


    /**
     * Same handling as Network_received_dd over networkTrans_DDHash: records are split on "~!~",
     * rebuilt with fieldSep and cut to 25 lines.
     */
    public void Network_transmit_dd(String runId,
			      String testgroup,
			      String project,
			      String environment,
			      String domain,
			      String parent,
			      String testID,
			      String layerNumber,
			      String class1,
			      String owner,
				   EgTest t)
    {
	ArrayList alList = null;
	String tstID = testID;

	try
	{
	    if (tstID.startsWith("+"))
	    {
		tstID = tstID.substring(1);
	    }
	    Hashtable ht = ((OPShiftNodeTest)t).networkTrans_DDHash;

	    if (ht == null || ht.size() == 0)
	    {
		return;
	    }
	    alList = (ArrayList)ht.get(tstID);
            if (alList == null || alList.size() == 0 )
            {
		return;
            }

	    ArrayList alTemp = new ArrayList();
	    int ct = alList.size();

	    for (int i = 0; i < ct; i++)
	    {
		String sLine = (String)alList.get(i);
		if (sLine == null || sLine.trim().length() == 0  )
		{
		    continue;
		}
		// Each of '~' and '!' splits separately, so the rebuilt line can differ from the stored
		// one when a field contains those characters.
		StringTokenizer stLine = new StringTokenizer(sLine, "~!~");
		if (stLine.countTokens() >= 3 )
		{
		    String sTok0 = stLine.nextToken();
		    String sTok1 = stLine.nextToken();
		    String sTok2 = stLine.nextToken();

		    String sLine1 = sTok0 + fieldSep + sTok1 + fieldSep + sTok2;

		    ArrayList al = new ArrayList();
		    al.add( sLine1 );
		    double dbl = Double.parseDouble( sTok2.trim() );
		    al.add( new Double( dbl ) );
		    alTemp.add( al );
		}
	    }

	    EgSorter egsorter = new EgSorter( alTemp, 2 );
	    alTemp = (ArrayList)egsorter.sort(2, "Double", "desc");

	    if (alTemp != null && alTemp.size() > 0)
	    {
		int ctTemp = 0;
		// The threshold is 25 here, while most ranked methods in this class use 10.
		if ( alTemp.size() < 25 )
		{
		    ctTemp = alTemp.size();
		}
		else
		{
		    ctTemp = 25;
		}
		for (int i = 0; i < ctTemp; i++)
		{
		    ArrayList alLine = (ArrayList)alTemp.get(i);
		    String sLine = (String)alLine.get(0);
		    addLine(sLine);
		}
	    }

	    try
	    {
		uploadStatus = uploadResults(  runId,
					       testgroup,
					       environment,
					       domain,
					       parent,
					       testID,
					       layerNumber,
					       class1,
					       owner );

		if (uploadStatus == false )
	    {
		return;
	    }
	    }
	    catch (Exception ex)
	    {
		logToErrorFile("Error", "Exception while uploading");
		return;
	    }
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	    return;
	}
    }

}
