/*
 * Reads Windows event log records, filters them against named conditions and groups the matching
 * alert messages by severity. Records arrive in one of two ways: as wevtutil output from
 * getLatestRecord or executeQuery, or as a QueryList built by getFilteredEventList. parseXmlList
 * turns XML (or JNA lines) into seven-field rows, and parseTextList turns text output into a table
 * keyed by source, local time and event ID. getFilteredList joins the two on that key, trims each
 * field, builds an alert message and checks it against every condition. The constructor loads
 * filtersHash from the ini file, and getJnaFlag sets the static isReadLogUsingJna switch that the
 * parse methods read.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.EgLangInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The date formats, the JNA switch, its timestamp table and the encoding fields are static, so
 * whatever one instance sets is seen by every other instance.
 */
public class AppLockerEventBase extends GenericTest
{
	/**
	 * Runs the external commands; getLatestRecord and executeQuery read element 0 of its result as
	 * the output lines and element 1 as the error lines.
	 */
	public EgUtilities egutil = EgUtilities.createInstance();

	/**
	 * Joins the fields of one text-output event in parseTextList, so that myTokenizer can split
	 * them again by position.
	 */
	public static final String ddSepStr = "~!~";
	/**
	 * Joins the key parts (source, local time, event ID) that link XML rows to text rows, and the
	 * nine fields of each alert message; it also splits JNA lines.
	 */
	private static final String seperator = "~*~";

	/**
	 * Set only by executeQuery when error output contains "Failed to open event query"; nothing
	 * here resets it.
	 */
	public boolean logTypePathNotAvail = false;

	private String testInfoFile;
	/**
	 * Together with lastSize, this records the ini file state that filtersHash was built from, so
	 * getFilterInfo parses the file again only when its timestamp or size changes.
	 */
	private long lastModified = 0;
	private long lastSize = 0;

	/**
	 * Maps a condition name to a Vector of lowercased lists in this order: source include, source
	 * exclude, event ID include, event ID exclude, then optionally description include and
	 * description exclude.
	 */
	protected Hashtable filtersHash = new Hashtable();

	protected String logType="";
	/**
	 * The ini section that getFilterInfo reads condition definitions from.
	 */
	private static String subject = "EVENTLOG_POLICIES" ;

	/**
	 * Maps a condition name to every alert message that passed filterCondition for it; messages
	 * accumulate across calls.
	 */
	public Hashtable logEntries = new Hashtable();
	/**
	 * Caches each lowercased wildcard pattern as [start anchored, end anchored, tokens], so
	 * isDescMatch splits a pattern only once.
	 */
	private Hashtable searchHash = new Hashtable();
	/**
	 * Rolling window of at most six event counts, kept by setCountValue and averaged by
	 * getCountValue.
	 */
	protected ArrayList countList = new ArrayList();
	/**
	 * textFormat has no zone marker and is set to the default time zone in the constructor;
	 * xmlFormat expects a literal Z and is set to UTC. The pair converts event timestamps from UTC
	 * to local time.
	 */
	private static SimpleDateFormat textFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
	private static SimpleDateFormat xmlFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

	private static SimpleDateFormat ddDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	protected boolean isInfoDDEnabled = false;
	protected boolean isWarningDDEnabled = true;

	/**
	 * Localized level names from the language info; getFilteredList compares event levels against
	 * them as well as the English names.
	 */
	private ArrayList infoLevelNames = new ArrayList();
	private String warningLevelName = "";
	private String errorLevelName = "";
	private String criticalLevelName = "";
	private String verboseLevelName = "";
	private static String lang_code = null;
	private static String encodingFormat = null;
	private long lastRecordID = 0;
	private String jnaQueryFormat = "text";
    private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
	public static boolean isReadLogUsingJna = false;
	/**
	 * Built with new String, so the lock is a distinct object of its own rather than an interned
	 * literal that other code could also lock on.
	 */
	private static String syncJnaFlag = new String("jnaFlag");
	/**
	 * Maps reportingName to the time of its last JNA flag check, which limits getJnaFlag to one
	 * ini read per hour per name.
	 */
	private static Hashtable htLastTime = new Hashtable();
	private static final long maxCheckTime = 1 * EgConfigInfo.msecPerHour;
    /**
     * The filter, ddforinformation and ddforwarning parameters are read here. Each DD flag is true
     * only for "yes", "true" or "y" in any case; null or any other value sets it false, overriding
     * the field default.
     */
    public AppLockerEventBase(String[] args){
		super(args);
		isNewDynamicInfoTest=true;
		setMeasureCount(measureCount);

		testInfoFile = EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini" ;

		logType = getValueForParam("logType");
		logType = logType.toLowerCase();
		filtersHash = getFilterInfo(getValueForParam("filter"));
		String dd = getValueForParam("ddforinformation");
		if(dd!=null&&(dd.equalsIgnoreCase("yes")||dd.equalsIgnoreCase("true")||dd.equalsIgnoreCase("y"))){
			isInfoDDEnabled = true;
		} else {
			isInfoDDEnabled = false;
		}

		dd = getValueForParam("ddforwarning");
		if(dd!=null&&(dd.equalsIgnoreCase("yes")||dd.equalsIgnoreCase("true")||dd.equalsIgnoreCase("y"))){
			isWarningDDEnabled = true;
		} else {
			isWarningDDEnabled = false;
		}
		encodingFormat = getEncodingFormat();
		// The default zone is copied by its ID into textFormat. Because the format is static, the
		// zone set by the latest constructor applies to every instance.
		TimeZone tz = Calendar.getInstance().getTimeZone();
		textFormat.setTimeZone(TimeZone.getTimeZone(tz.getID()));
		xmlFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

		// The Information level can have several localized names, given comma-separated; each is
		// trimmed and stored so any of them counts as Information.
		String levels = EgLangInfo.getAgentCommandSearch("EventLog","Information");
		StringTokenizer st = new StringTokenizer(levels,",");
		while(st.hasMoreTokens()){
			String s = st.nextToken();
			s = s.trim();
			infoLevelNames.add(s);
		}
		warningLevelName = EgLangInfo.getAgentCommandSearch("EventLog","Warning");
		errorLevelName = EgLangInfo.getAgentCommandSearch("EventLog","Error");
		criticalLevelName = EgLangInfo.getAgentCommandSearch("EventLog","Critical");
		verboseLevelName = EgLangInfo.getAgentCommandSearch("EventLog","Verbose");
	}

	/**
	 * Runs wevtutil qe with /c:noOfRecords and /rd:true. queryPath goes in as the /f: option and
	 * query as the /q: option. The output lines are returned as they are; the result is an empty
	 * list when there is no usable output or when an exception is thrown.
	 */
	public ArrayList getLatestRecord(String appLogName, String queryPath, int noOfRecords, String query){

		ArrayList records = new ArrayList();
		try{

			String charset = "";

			// Only three encodings pick a charset. cp850 selects ISO8859_3 when lang_code is ITA
			// and ISO-8859-1 otherwise, Cp737 selects ISO8859_7, and Cp866 selects ISO-8859-5. Any
			// other encoding runs the command with the default charset.
			if(encodingFormat != null && encodingFormat.length()>0){
				if (encodingFormat.equalsIgnoreCase("cp850")){
					if (lang_code.equalsIgnoreCase("ITA")){
						charset = "ISO8859_3";
					} else {
						charset = "ISO-8859-1";
					}
				}

				if(encodingFormat.equalsIgnoreCase("Cp737")){
					charset = "ISO8859_7";
				}

				if (encodingFormat.equalsIgnoreCase("Cp866") ){
					charset = "ISO-8859-5";
				}
			}

			String strCmd = "wevtutil qe "+appLogName+" /c:"+noOfRecords+" /rd:true /f:"+queryPath+" /q:"+query;

			ArrayList starterList = null;
			if(charset!= null && charset.trim().length() != 0){
				starterList = egutil.getExecOutputLines(strCmd,charset);
			} else {
				starterList = egutil.getExecOutputLines(strCmd);
			}
			// Both the output list and the error list are needed, so a result with fewer than two
			// elements yields no records.
			if(starterList == null || starterList.size() <2){
				return records;
			}

			ArrayList errList = (ArrayList )starterList.get(1);
			if(errList != null && errList.size() >0){
				int size = errList.size();
				for(int i=0; i<size; i++){
					String err = (String )errList.get(i);
					if(err == null || err.length() ==0){
						continue;
					}
					err = err.trim();
					// Only this message is logged; other error lines are ignored, and any output
					// lines are still returned.
					if(err.indexOf("Failed to open event query") > -1){
						logToErrorFile("Error",entity,err);
					}
				}
			}
			records = (ArrayList )starterList.get(0);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return records;
	}

	/**
	 * Each JNA line is split on ~*~. Fields 0, 1, 2, 3, 5, 8 and 10 become a row [recordID, level,
	 * local time, source, eventID, computer, data], the same layout parseXmlList builds, so
	 * getFilteredList can read rows from either path.
	 */
	public static ArrayList getParsedXmlFromJna(ArrayList listXML){
		ArrayList result = new ArrayList();
		try{

			int size = listXML.size();
			for(int i=0; i<size; i++){
				String record = (String )listXML.get(i);
				if(record == null|| record.trim().length() ==0){
					continue;
				}
				ArrayList recordVector = myTokenizer(record.trim(),"~*~");
				// Blank lines and lines with fewer than ten fields are skipped; the other lines
				// are read by fixed index.
				if(recordVector == null || recordVector.size() < 10){
					continue;
				}

				String recId = (String)recordVector.get(0);
				String level = (String)recordVector.get(1);
				String createdTime = (String)recordVector.get(2);
				String source = (String)recordVector.get(3);
				String evId = (String)recordVector.get(5);
				String desc = (String)recordVector.get(6);
				String user = (String)recordVector.get(7);
				String computer = (String)recordVector.get(8);
				String data = (String)recordVector.get(10);

				createdTime = convertUTCtoLocalTime(createdTime);

				ArrayList vec = new ArrayList();
				vec.add(recId);
				vec.add(level);
				vec.add(createdTime);
				vec.add(source);
				vec.add(evId);
				vec.add(computer);
				vec.add(data);

				result.add(vec);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Turns each XML string into one row per Event element: [EventRecordID, level name, local
	 * time, provider name, EventID, Computer, FileHash]. A field that is not found becomes "-". A
	 * string that fails to parse is logged and skipped, because the inner catch lets the loop go
	 * on to the next string.
	 */
	public static ArrayList parseXmlList(ArrayList listXML){
		ArrayList records = new ArrayList();

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Reject DOCTYPE declarations in the event XML
		try{
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		}catch(Exception e){
			e.printStackTrace();
		}
		DocumentBuilder parser = null;
		InputSource is = null;
		Document doc = null;

		Element eventElement = null;
		NodeList eventElements = null;
		NodeList systemElements = null;
		NodeList ruleAndFileData = null;

		try{
			// When the static JNA switch is on, the input lines are in the ~*~ layout rather than
			// XML, and the rows come from getParsedXmlFromJna instead.
			if(isReadLogUsingJna){
				records = getParsedXmlFromJna(listXML);
				return records;
			}
			int size = listXML.size();
			for(int j=0; j<size; j++){
				String strXml = (String)listXML.get(j);

				try{
					if(strXml == null || strXml.trim().length() == 0){
						continue;
					}
					is = new InputSource(new StringReader(strXml.trim()));
					// A new DocumentBuilder is created for each string, all from the one factory
					// configured above.
					parser = factory.newDocumentBuilder();
					doc = parser.parse(is);
					if(doc == null){
						continue;
					}
					eventElements = doc.getElementsByTagName("Event");

					int eveSize = eventElements.getLength();

					for(int i=0; i<eveSize; i++){
					// for each Event

						eventElement = (Element)eventElements.item(i);
						if(eventElement == null){
							continue;
						}
						systemElements = eventElement.getElementsByTagName("System");

						NodeList userData = eventElement.getElementsByTagName("UserData");
						if(userData!=null){
							ruleAndFileData = eventElement.getElementsByTagName("RuleAndFileData");
						}

						// These look only at the direct children of System elements, so they find
						// the values written as child elements of System.
						String recID = getElementValue(systemElements,"EventRecordID");
						String level = getElementValue(systemElements,"Level");
						String createdTime = getAttributeValue(systemElements,"TimeCreated","SystemTime");
						String source = getAttributeValue(systemElements,"Provider","Name");
						String evId = getElementValue(systemElements,"EventID");

						String filetype = getElementValue(ruleAndFileData,"FileHash");

						String computer = getElementValue(systemElements,"Computer");
						if(source == null || source.trim().length() ==0 || source.trim().equals("-")){
							source= getAttributeValue(systemElements,"Provider","Name");
						}
						// The numeric level becomes a name before the row is built. For example,
						// "2" is stored as "Error", which getFilteredList then places in the Error
						// bucket.
						level = getLevelName(level);

						// When the SystemTime attribute is missing, the time is "-"; the
						// conversion then fails and gives "-" too.
						createdTime = convertUTCtoLocalTime(createdTime);
						evId = evId.trim();
						String str = level+ddSepStr+createdTime+ddSepStr+source+ddSepStr+evId;
						ArrayList vec = new ArrayList();
						vec.add(recID);
						vec.add(level);
						vec.add(createdTime);
						vec.add(source);
						vec.add(evId);
						vec.add(computer);
						vec.add(filetype);
						records.add(vec);

					} // end of for each Event
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			systemElements = null;
			eventElement = null;
			doc = null;

		}catch(Exception e){
			e.printStackTrace();

		}finally{
			systemElements = null;
			eventElement = null;
			doc = null;
		}
		return records;
	}

	/**
	 * Maps the numeric level: 0 and 4 give Information, 1 Critical, 2 Error, 3 Warning and 5
	 * Verbose. Any other value is returned trimmed as it is ("16" stays "16"). Null, blank or the
	 * text "null" gives "-".
	 */
	private static String getLevelName(String levelId){
		String level = "-";
		if(levelId == null||levelId.trim().length() ==0 || levelId.trim().equalsIgnoreCase("null")){
			return level;
		}
		try{
			levelId = levelId.trim();
			if(levelId.equals("4")||levelId.equals("0")){
				level ="Information";
			} else if(levelId.equals("2")){
				level = "Error";
			} else if(levelId.equals("1")){
				level = "Critical";
			} else if(levelId.equals("3")){
				level = "Warning";
			} else if(levelId.equals("5")){
				level = "Verbose";
			} else {
				level = levelId;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return level;
	}

	/**
	 * Checks the direct children of each node in nlist for a child named tag (in any case) and
	 * reads its attribute. Within one node, the first child with that name ends the search. The
	 * outer loop goes on, though, so the last node with a non-blank value decides the result. It
	 * is "-" when nothing is found or an exception is thrown.
	 */
	protected static String getAttributeValue(NodeList nlist, String tag, String attribute) {
		String strMessage = "-";
		try{
		   // get the  name elements
			Node firstNode = null;
			Node firstTNode = null;
			NodeList list1 = null;
			NamedNodeMap nmap = null;
			Node attrNode = null;
			int size1 = nlist.getLength();
			for(int j=0; j<size1; j++){
				firstNode = nlist.item(j);

				if(firstNode == null){
					continue;
				}

				list1 = firstNode.getChildNodes();
				int size = list1.getLength();
				innerLoop:for(int i=0; i<size; i++){
					firstTNode = list1.item(i);
					String tagName = firstTNode.getNodeName();
					if(tagName == null || !tagName.equalsIgnoreCase(tag)){
						continue innerLoop;
					}
					nmap = firstTNode.getAttributes();
					if(nmap ==null){
						continue innerLoop;
					}
					attrNode = nmap.getNamedItem(attribute);
					if(attrNode == null){
						continue innerLoop;
					}
					String attrNodeValue = attrNode.getNodeValue();
					if (attrNodeValue != null && attrNodeValue.trim().length() > 0) {
						strMessage = attrNodeValue.trim();
					}
					break innerLoop;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return strMessage;
	}

	/**
	 * Returns the trimmed text of the first non-blank direct child named tag (in any case). A
	 * blank match does not end the search, so a later child with the same name can still be used.
	 * As in getAttributeValue, a later node in list overwrites an earlier one; the default is "-".
	 */
	protected static String getElementValue(NodeList list, String tag) {
		String strMessage = "-";
		try{
		   // get the  name elements
			int size1 = list.getLength();
			for(int j=0; j<size1; j++){
				Node nd = list.item(j);

				if(nd == null){
					continue;
				}

				NodeList nodelist= nd.getChildNodes();
				int size = nodelist.getLength();
				innerLoop:for(int i=0; i<size; i++){
					Node NN=nodelist.item(i);
					String tagName = NN.getNodeName();
					if(tagName == null ||!tagName.equalsIgnoreCase(tag)){
						continue innerLoop;
					}
					String message = NN.getTextContent();
					if (message != null && message.trim().length() != 0) {
						strMessage = message.trim();
						break innerLoop;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return strMessage;
	}

	/**
	 * Builds the same table as parseTextList from JNA lines, keyed source~*~local time~*~eventID.
	 * The value list holds field 1 (level), then field 7 (user), then field 6 (description);
	 * getFilteredList reads them by position as category, user and description. A later line with
	 * the same key replaces the earlier one.
	 */
	public static Hashtable getParseTextFromJna(ArrayList textList){

		Hashtable htResult = new Hashtable();

		try{
			int size = textList.size();
				for(int i=0; i<size; i++){

					String record = (String) textList.get(i);
					if(record == null|| record.trim().length() ==0){
						continue;
					}

					ArrayList recordVector = myTokenizer(record,seperator);
					if (recordVector == null || recordVector.size()< 10){
						continue;
					}

					String recId = (String)recordVector.get(0);
					String level = (String)recordVector.get(1);
					String createdTime = (String)recordVector.get(2);
					String source = (String)recordVector.get(3);
					String evId = (String)recordVector.get(5);
					String desc = (String)recordVector.get(6);
					String user = (String)recordVector.get(7);

					createdTime = convertUTCtoLocalTime(createdTime);

					String key = source + seperator + createdTime + seperator + evId;
					ArrayList vec = new ArrayList();
					vec.add(level);
					vec.add(user);
					vec.add(desc);
					htResult.put(key,vec);

				}
		}catch(Exception e){
			e.printStackTrace();
		}

		return htResult;
	}

	/**
	 * Rebuilds events from wevtutil text output. A header line such as "Event[3]:" closes the
	 * event being collected. For the labels accepted by checkKey, only the text after the first
	 * colon is kept; other lines are kept whole. Each piece is trimmed and ended with ~!~, and the
	 * events are then split by position into key → [Task, user, description].
	 */
	public static Hashtable parseTextList(ArrayList logResults3){

		Hashtable logResults2 = new Hashtable();
		if(logResults3 == null || logResults3.size()==0){
			return logResults2;
		}

		try{
			if(isReadLogUsingJna){
				logResults2 = getParseTextFromJna(logResults3);
				return logResults2;
			}

			ArrayList logResults= new ArrayList();

			String key = "";
			StringBuffer sb = new StringBuffer();

			int size = logResults3.size();
			String st = "";
			for(int i=0; i<size; i++){
				st = (String)logResults3.get(i);
				st = st.trim();
				if(st == null ||st.length()==0){
					continue;
				}

				// The first header has nothing collected yet, so it only starts the first event;
				// later headers store the previous event before going on.
				if(st.startsWith("Event[")&&st.endsWith("]:")){
					if(sb!=null &&sb.length()>0){
						logResults.add(sb.toString());
						sb = new StringBuffer();
					}
					continue;

				}

				if(st.equalsIgnoreCase("Description:")){
					continue;
				}
				// A description line that contains a colon but begins with an unknown label keeps
				// the whole line, so its text is not cut at the colon.
				int ind = st.indexOf(":");
				if(ind >-1){
					key = st.substring(0,ind);
					key = key.trim();
					boolean flg = checkKey(key);
					if(flg){
						String str = st.substring(ind +1,st.length());
						// A Task value longer than 32 characters is replaced by None
						if(key.equalsIgnoreCase("Task") ){
							String strChk = str;
							if(strChk!= null && strChk.length() >32){
								str = "None";
							}
						}
						st = str;
					}

				}
				sb.append(st.trim()+"~!~");

			}

			// The last event has no header after it to store it, so it is stored here.
			if(sb!=null&&sb.length()>0){
				logResults.add(sb.toString());
				sb = new StringBuffer();
			}

			String source="";
			String time="";
			String evId = "";
			String evCategory = "";
			String user ="";
			String desc = "";

			size = logResults.size();
			for(int k=0; k<size; k++){
				String s = (String)logResults.get(k);
				if(s == null || s.trim().length() ==0){
					continue;
				}
				ArrayList vectorEntry = myTokenizer(s,"~!~");
				// The fields are read by index. When the eleven labels accepted by checkKey arrive
				// in the order they are listed there, indices 0 to 10 hold their values and index
				// 11 is the first line after "Description:". Index 9 therefore holds the User Name
				// value, and events with fewer than twelve pieces are dropped.
				if(vectorEntry == null || vectorEntry.size()<12){
					continue;
				}

				source = (String)vectorEntry.get(1);
				time = (String)vectorEntry.get(2);
				evId = (String)vectorEntry.get(3);
				evCategory = (String)vectorEntry.get(4);
				user = (String)vectorEntry.get(9);
				desc = (String)vectorEntry.get(11);

				ArrayList vec = new ArrayList();

				// The key has the same layout as the one getFilteredList builds from XML rows, so
				// the two match only when source, time text and event ID are exactly equal. A
				// later event with the same key replaces the earlier one.
				key = source + seperator + time + seperator + evId;
				vec.add(evCategory);
				vec.add(user);
				vec.add(desc);

				logResults2.put(key,vec);

			}

		}catch(Exception e){
			e.printStackTrace();
		}
		return logResults2;
	}

	/**
	 * Case-insensitive check against the eleven header labels whose value is kept without its
	 * label.
	 */
	private static boolean checkKey(String key) {
		boolean flg = false;
		if(key.equalsIgnoreCase("Log Name")){
			flg = true;
		}else if(key.equalsIgnoreCase("Source")){
			flg = true;
		}else if(key.equalsIgnoreCase("Date")){
			flg = true;
		}else if(key.equalsIgnoreCase("Event ID")){
			flg = true;
		}else if(key.equalsIgnoreCase("Task")){
			flg = true;
		}else if(key.equalsIgnoreCase("Level")){
			flg = true;
		}else if(key.equalsIgnoreCase("Opcode")){
			flg = true;
		}else if(key.equalsIgnoreCase("Keyword")){
			flg = true;
		}else if(key.equalsIgnoreCase("User")){
			flg = true;
		}else if(key.equalsIgnoreCase("User Name")){
			flg = true;
		}else if(key.equalsIgnoreCase("Computer")){
			flg = true;
		}
		return flg;
	}


	/**
	 * Unlike getLatestRecord, this returns null when there is no usable output or no output lines
	 * at all. If an exception is thrown first, it returns the empty list. Callers must handle both
	 * cases.
	 */
	public ArrayList executeQuery(String strCmd){

		ArrayList records = new ArrayList();
		try{
			ArrayList starterList = egutil.getExecOutputLines(strCmd);
			if(starterList == null || starterList.size() <2){
				return null;
			}

			ArrayList errList = (ArrayList )starterList.get(1);
			if(errList != null && errList.size() >0){
				int size = errList.size();
				for(int i=0; i<size; i++){
					String err = (String )errList.get(i);
					if(err == null || err.length() ==0){
						continue;
					}
					err = err.trim();
					if(err.indexOf("Failed to open event query") > -1){
						logTypePathNotAvail = true;
					}
				}
			}
			records = (ArrayList )starterList.get(0);
			if(records == null || records.size() ==0){
				return null;
			}

		}catch(Exception ex){
			ex.printStackTrace();
		}
		return records;
	}

	/**
	 * Joins each row with the text table, trims the fields and builds the alert message. Only rows
	 * whose recordID is at least lastID are filtered. The result maps "LastRecordID" to the
	 * highest ID seen (or lastID) and "EventHash" to condition → level → Vector of messages. The
	 * conditions come from the parameter, but filterCondition reads their lists from the field
	 * filtersHash, so each condition must exist there.
	 */
	public Hashtable getFilteredList(ArrayList listXML, Hashtable htTextData, Hashtable filtersHash, long lastID){

		Hashtable hash = new Hashtable();
		if(listXML == null || listXML.size()==0){
			return hash;
		}
		long maxID=0;
		maxID = lastID;
		String level = "";
		String recID ="";
		String source ="";
		String createdTime = "";
		String evId="";
		String desc="";
		String filetype="";
		String evCategory = "";
		String user = "";
		String computer = "";

		Hashtable eventsHash = new Hashtable();

		try{

			int size = listXML.size();
			for(int i=0; i<size; i++){

				ArrayList recordVector = (ArrayList)listXML.get(i);
				if (recordVector == null|| recordVector.size() < 7){
					continue;
				}

				ArrayList records = null;
				recID = (String)recordVector.get(0);
				level = (String)recordVector.get(1);
				createdTime = (String)recordVector.get(2);
				source = (String)recordVector.get(3);
				evId = (String)recordVector.get(4);
				computer = (String)recordVector.get(5);
				filetype = (String)recordVector.get(6);

				evCategory = "-";
				user = "-";
				desc = "-";
				String key = source + seperator + createdTime + seperator + evId;
				records = (ArrayList )htTextData.get(key);
				// Without a matching text entry, category, user and description stay "-".
				if(records!= null && records.size() >= 3){
					evCategory = (String )records.get(0);
					user = (String )records.get(1);
					desc = (String )records.get(2);
				}

				if (source.indexOf("Microsoft-Windows-") >= 0){
					// Removes everything up to and including the prefix, so
					// "Microsoft-Windows-Kernel-General" becomes "Kernel-General". Source filters
					// must therefore name the shortened source.
					source = source.substring((source.indexOf("Microsoft-Windows-") + ("Microsoft-Windows-".length() - 1) + 1),source.length());
				}

				// A source of 256 characters is kept as it is; one of 257 or more is cut to 255.
				if(source.length()>256){
					source = source.substring(0,255);
				}

				// "N/A" becomes "None". A category of 33 or more characters is cut to 31, while
				// one of exactly 32 is kept.
				if(evCategory.equalsIgnoreCase("N/A")){
					evCategory = "None";
				} else if(evCategory.length() >32){
					evCategory = evCategory.substring(0,31);
				}

				if(user == null || user.length()==0){
					user = "N/A";
				} else if(user.length() > 127){
					user = user.substring(0,127);
				}

				if(computer == null ||computer.length() ==0){
					computer = "N/A";
				} else if(computer.length() >127){
					computer = computer.substring(0,127);
				}

				if(desc == null ||desc.length() ==0){
					desc = "N/A";
				} else if(desc.length() >2000){
					desc = desc.substring(0,1999);
				}

				evId = evId.trim();
				// The nine ~*~-separated fields, in order, are level, date in MM/dd/yyyy HH:mm:ss,
				// source, category, eventID, description, user, computer and FileHash (or data on
				// the JNA path).
				String alertMsg = level + seperator + convertToDDdateFormat(createdTime) + seperator + source +seperator+ evCategory+seperator +evId+
									seperator+ desc +seperator+ user +seperator+computer +seperator+filetype;

				// A blank or unparsable ID becomes 0, which passes the test whenever lastID is 0.
				long recordID = convertToLong(recID);
				// The test includes lastID itself. With lastID 500 and IDs 499, 500 and 501, only
				// 500 and 501 are filtered, and LastRecordID becomes 501.
				if (recordID >= lastID){
					if (recordID > maxID){
						maxID = recordID;
					}

					Enumeration e = filtersHash.keys();
					while (e.hasMoreElements()){

						String cond = (String )e.nextElement();

						if (cond == null|| cond.trim().length() ==0){
							continue;
						}

						boolean isFiltered = filterCondition(cond,source,evId,alertMsg,desc);
						if (isFiltered ==true){

							Hashtable condFilEvthash = (Hashtable)eventsHash.get(cond);
							if(condFilEvthash == null) condFilEvthash = new Hashtable();

							// The buckets are tried in this order: Information (also any level
							// containing "success", or "N/A"), Error, Warning (also any level
							// containing "failure"), Critical, Verbose. A level that matches none
							// of them, such as "-", is left out of eventsHash even though
							// filterCondition has already added it to logEntries.
							if(level.equalsIgnoreCase("Information") || infoLevelNames.contains(level) || level.toLowerCase().indexOf("success") >= 0 || level.equalsIgnoreCase("N/A")){
								Vector vec = (Vector)condFilEvthash.get("Information");
								if(vec == null) vec = new Vector();
								vec.add(alertMsg);
								condFilEvthash.put("Information",vec);
							} else if(level.equalsIgnoreCase("Error") || level.equalsIgnoreCase(errorLevelName)){
								Vector vec = (Vector)condFilEvthash.get("Error");
								if(vec == null) vec = new Vector();
								vec.add(alertMsg);
								condFilEvthash.put("Error",vec);
							} else if(level.equalsIgnoreCase("Warning") ||level.equalsIgnoreCase(warningLevelName) || level.toLowerCase().indexOf("failure") >= 0){
								Vector vec = (Vector)condFilEvthash.get("Warning");
								if(vec == null) vec = new Vector();
								vec.add(alertMsg);
								condFilEvthash.put("Warning",vec);
							} else if(level.equalsIgnoreCase("Critical")||level.equalsIgnoreCase(criticalLevelName) ){
								Vector vec = (Vector)condFilEvthash.get("Critical");
								if(vec == null) vec = new Vector();
								vec.add(alertMsg);
								condFilEvthash.put("Critical",vec);
							} else if(level.equalsIgnoreCase("Verbose")||level.equalsIgnoreCase(verboseLevelName) ){
								Vector vec = (Vector)condFilEvthash.get("Verbose");
								if(vec == null) vec = new Vector();
								vec.add(alertMsg);
								condFilEvthash.put("Verbose",vec);
							}

							eventsHash.put(cond,condFilEvthash);
						}
					}
				}

			}
		}catch(Exception e){
			e.printStackTrace();
		}

		// Written even after an exception, with the highest ID reached up to that point.
		hash.put("LastRecordID",new Long(maxID));
		hash.put("EventHash",eventsHash);

		return hash;
	}

	/**
	 * Source and event ID are lowercased because getFilterInfo lowercases the filter lists. cond
	 * must have at least four lists in filtersHash. A record passes only if it gets through all
	 * six checks in order; each passing message is added to logEntries[cond] as a side effect.
	 */
	private boolean filterCondition(String cond, String eventName, String eventID, String alertMsg,String desc){
		String source = eventName.toLowerCase();
		String evId = eventID.toLowerCase();

		Vector vec = (Vector )filtersHash.get(cond);
		Vector descIncludeList = new Vector();
		Vector descExcludeList = new Vector();
		Vector sourceIncludeList = (Vector)vec.get(0);
		Vector sourceExcludeList = (Vector)vec.get(1);
		Vector eventIDIncludeList = (Vector)vec.get(2);
		Vector eventIDExcludeList = (Vector)vec.get(3);

		if(vec.size() ==6){
			descIncludeList = (Vector)vec.get(4);
			descExcludeList = (Vector)vec.get(5);
		}

		// An include list passes when it holds "all" or the value. An exclude list passes when it
		// holds "none" anywhere or does not hold the value, so "none" alongside other entries
		// turns off that exclusion.
		if(!(sourceIncludeList.contains("all") || sourceIncludeList.contains(source))){
			return false;
		}

		if(!(sourceExcludeList.contains("none") || !sourceExcludeList.contains(source))){
			return false;
		}

		if(!(eventIDIncludeList.contains("all") || eventIDIncludeList.contains(evId))){
			return false;
		}

		if(!(eventIDExcludeList.contains("none") || !eventIDExcludeList.contains(evId))){
			return false;
		}

		boolean flag = false;

		int size = descIncludeList.size();
		// An empty include list, or one holding "all", accepts any description. Otherwise at least
		// one pattern has to match through isDescMatch.
		if(size>0 && !descIncludeList.contains("all")){
			for(int i=0; i<size; i++){
				String val = (String )descIncludeList.get(i);
				flag = isDescMatch(desc.trim(),val);
				if(flag){
					break;
				}
			}
			if(!flag){
				return false;
			}
		}

		size = descExcludeList.size();
		if(size>0&&!descExcludeList.contains("none")){
			for(int i=0; i<size; i++){
				String val = (String )descExcludeList.get(i);
				if (isDescMatch(desc.trim(),val)){
					return false;
				}
			}
		}

		ArrayList vector = (ArrayList )logEntries.get(cond);
		if(vector==null){
			vector = new ArrayList();
		}
		vector.add(alertMsg);

		logEntries.put(cond,vector);
		return true;

	}

	/**
	 * "*" matches anything, and a pattern without "*" must equal the whole text, ignoring case.
	 * Otherwise the text must contain the star-separated tokens in order, matched after
	 * lowercasing. For example, "*denied*exe" is not anchored at the start but is anchored at the
	 * end, so "access denied to app.exe" matches.
	 */
	public boolean isDescMatch(String parsedString, String searchString){
		if (searchString.equals("*")){
			return true;
		}

		if (searchString.indexOf("*") < 0){
			if (parsedString.equalsIgnoreCase(searchString)){ // for full length,
				return true;
			}else{
				return false;
			}
		}

		boolean ostarStart = false;
		boolean ostarEnd = false;
		boolean pass = false;

		String searchStr = searchString.toLowerCase();
		String str = parsedString.toLowerCase();

		ArrayList listB = (ArrayList )searchHash.get(searchStr);
		String[] tokensArr = null;
		int tokenSize =0;
		if(listB!= null && listB.size()>=3){
			ostarStart = ((Boolean )listB.get(0)).booleanValue();
			ostarEnd = ((Boolean )listB.get(1)).booleanValue();
			tokensArr = (String[] )listB.get(2);
			if(tokensArr == null || tokensArr.length <1){
				return false;
			}
			tokenSize = tokensArr.length;

		}else{
			listB = new ArrayList();
			// These flags are true when the pattern does not begin or end with "*", meaning the
			// text must begin with the first token or end with the last one.
			if(!searchStr.startsWith("*")){
				ostarStart = true;
			}

			if(!searchStr.endsWith("*")){
				ostarEnd = true;
			}
			listB.add(new Boolean(ostarStart));
			listB.add(new Boolean(ostarEnd));

			// StringTokenizer drops empty pieces, so "a**b" gives ["a","b"]. A pattern made only
			// of stars, such as "**", gives no tokens and returns false without being cached.
			StringTokenizer tok = new StringTokenizer(searchStr,"*");
			tokenSize = tok.countTokens();
			tokensArr = new String[tokenSize];
			if(tokenSize <=0){
				return false;
			}

			for(int i=0; i<tokenSize; i++){
				tokensArr[i] = tok.nextToken();
			}

			listB.add(tokensArr);

			searchHash.put(searchStr,listB);
		}

		int nInd =0;
		if(ostarStart==true){
			if(!str.startsWith(tokensArr[0])) return false; // First String not matching
		}

		if(ostarEnd==true){ // Last String not matching
			if(!str.endsWith(tokensArr[tokenSize-1])){
				return false;
			}
		}

		int ind =0;
		String word1 ="";
		for(int i=0; i<tokenSize; i++){

			word1 = tokensArr[i];
			// Each search starts after the end of the previous match, so "*b*a*" does not match "a
			// b" even though both tokens are present.
			if((ind=str.indexOf(word1))!= -1){
				pass = true;
				nInd = ind+word1.length();
				str = new String(str.substring(nInd));
			}else{
			   return false;
			}
		}

		return pass;

	}

	/**
	 * Splits on the whole delimiter string, where StringTokenizer would treat each character as a
	 * delimiter. Empty fields are kept and every field is trimmed, so "a~*~~*~b" gives
	 * ["a","","b"]. A null or empty string gives an empty list.
	 */
	public static ArrayList myTokenizer(String str, String delim){
		if(str == null || str.length() == 0){
			return new ArrayList();
		}
		ArrayList tokens = new ArrayList();
		int start = 0;
		for(int ind = str.indexOf(delim); ind >= 0; ind = str.indexOf(delim, start)){
			tokens.add(str.substring(start, ind).trim());
			start = ind + delim.length();
		}
		tokens.add(str.substring(start).trim());
		return tokens;
	}

	/**
	 * Blank input returns 0. The text is not trimmed before parsing, so " 12" fails, is logged and
	 * returns 0.
	 */
	public static long convertToLong(String strLong){
		long longValue=0;
		try{
			if (strLong == null || strLong.trim().length() == 0){
				return 0;
			}
			longValue = Long.parseLong(strLong);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return longValue;
	}

	/**
	 * Parses a local time in the textFormat layout and writes it as MM/dd/yyyy HH:mm:ss; for
	 * example, ...T14:05:09.123 becomes .../... 14:05:09. Input such as "-" that does not parse
	 * returns the empty string.
	 */
	public String convertToDDdateFormat(String strDate){
		String ddDate="";
		try{
			Date d = textFormat.parse(strDate);
			String str = ddDateFormat.format(d);
			if(str == null){
				str = "-";
			}
			ddDate = str;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return ddDate;
	}

	/**
	 * Cuts the fractional seconds to at most three digits before parsing, so
	 * "...T10:15:30.1234567Z" becomes "...T10:15:30.123Z", and then formats the result in the
	 * default time zone. A time with no '.' before a 'Z' leaves strDate empty, and the result is
	 * "-".
	 */
	protected static String convertUTCtoLocalTime(String strtime){
		String sTime ="-";
		try{
			String strDate ="";
			String strMilliSec = "";
		int st = strtime.indexOf(".");
		int end = strtime.indexOf("Z");
		if (st > -1 && end > -1 && st < end){
			strMilliSec = strtime.substring(st, end);
			if(strMilliSec != null){
				strMilliSec = strMilliSec.trim();
			}
			if(strMilliSec.length() > 3){
				strMilliSec = strMilliSec.substring(0, 4);
			}
			strDate = strtime.substring(0, st)+strMilliSec+"Z";
		}

		Date d = xmlFormat.parse(strDate);
		String lTime = textFormat.format(d);
		if(lTime == null || lTime.trim().length() == 0){
			lTime = "-";
		}
			sTime = lTime;

		}catch(Exception ex){
			ex.printStackTrace();
		}
	return sTime;
	}

	/**
	 * Returns the cached table while the ini file keeps its timestamp and size. A missing file
	 * reports 0 for both and so matches the initial values, which leaves filtersHash empty. ss is
	 * split on ";". Each piece is either a bare condition name, looked up in the ini file, or an
	 * inline "name:srcIn:srcEx:idIn:idEx[:descIn:descEx]".
	 */
	private Hashtable getFilterInfo(String ss){
		File file = new File(testInfoFile);
		long fileLastModified = file.lastModified();
		long len = file.length();
		if(lastModified==fileLastModified && lastSize == len){
			return filtersHash;
		}

		IniFile ip = new IniFile(testInfoFile);
		lastModified = file.lastModified();
		lastSize = file.length();

		filtersHash = new Hashtable();

		Vector vec =null;
		String key = null;
		StringTokenizer tokens=null;
		StringTokenizer sTokens= new StringTokenizer(ss,";");
		int count = 0;
		String s = "";
		String value = "";
		while(sTokens.hasMoreTokens()){
			s = sTokens.nextToken();
			tokens = new StringTokenizer(s,":");
			vec = new Vector();

			count = tokens.countTokens();
			if (count == 1){

				key = s;
				// Quote marks in logType become spaces and outer spaces are trimmed before the key
				// is built as entity:logType:name.
				String sLogType = logType.replace('"',' ').trim();
				String iniKey = entity+":"+sLogType+":"+key;
				value = ip.getValue(subject,iniKey);
				// With no ini entry, the condition defaults to six lists that accept every source,
				// ID and description.
				if(value==null||value.length()==0){
					value = "all:none:all:none:all:none";
				}

				StringTokenizer fToken= new StringTokenizer(value,":");

				count = fToken.countTokens();
				for(int i=0; i<count; i++){
					StringTokenizer tok = new StringTokenizer(fToken.nextToken().trim(),",");
					Vector vv = new Vector();
					while(tok.hasMoreTokens()){
						vv.add(tok.nextToken().toLowerCase());
					}
					vec.add(vv);
					filtersHash.put(key,vec);
				}

				continue;
			}

			// For example, "c1:all:none:4624,4625:none" maps c1 to
			// [[all],[none],[4624,4625],[none]]. StringTokenizer drops an empty section, so "::"
			// shifts the later lists forward by one position.
			key = tokens.nextToken();
			for(int i=1; i<count; i++){
				StringTokenizer tok = new StringTokenizer(tokens.nextToken().trim(),",");
				Vector vv = new Vector();
				while(tok.hasMoreTokens()){
					vv.add(tok.nextToken().toLowerCase());
				}
				vec.add(vv);
				filtersHash.put(key,vec);
			}
		}

		return filtersHash;
	}

	/**
	 * Returns the larger of EgMainAgent.evtCount and the integer average of the stored counts. For
	 * example, counts 100, 200 and 250 sum to 550, which averages to 183, so an evtCount of 150
	 * gives 183.
	 */
	public int getCountValue(){

		int eventCount = EgMainAgent.evtCount;
		int eveCounts=0;
		int avg=0;
		if (countList.size()>0)
		{
			for(int i=0;i<countList.size();i++)
			{
			  eveCounts+=((Double)countList.get(i)).doubleValue();

			}
		  if(eveCounts!=0)
		  {
		  avg=eveCounts/countList.size();
		  }
		  if(eventCount< avg){
			  eventCount = avg;
		  }
		}

		return eventCount ;
	}

	/**
	 * A count of zero or less is replaced by EgMainAgent.evtCount. Once six values are stored, the
	 * oldest is removed before each new one is added.
	 */
	public void setCountValue(int count){

		double countVar = 0;
		if (count >0)
		{
		  countVar=count;
		}else
		{
			countVar = EgMainAgent.evtCount;
		}

		if(countList.size()<6)
				{
				  countList.add(new Double(countVar));
				}else
				{
					countList.remove(0);
					countList.add(new Double(countVar));
				}
	}

	/**
	 * Picks a language code and looks it up in the ENCODING_FORMAT section of the encoding ini
	 * file. An ENU primary code is replaced by the UI language code. If that is still ENU and the
	 * user locale is different, the locale is used instead. lang_code records the chosen code, and
	 * the result is null when no encoding is found.
	 */
	private static String getEncodingFormat(){

		IniFile pf1 = new IniFile(EgInstallInfo.getInstallDir()+"/lib/eg_lang_info.ini",false);
		IniFile piff = new IniFile(EgInstallInfo.getInstallDir()+"/lib/eg_encode.ini",false);
		String value1= pf1.getValue("OS_INFO","Primary Language Code");
		String value2= pf1.getValue("OS_INFO","User Locale");

		String value3= pf1.getValue("OS_INFO","UI Language code");

		if(value2.equalsIgnoreCase("-")){
			value2 = "";
		}
		if(value1!=null && value1.length()>0){
			value1=value1.trim();

			if(value2!=null && value2.length()>0){
				value2 = value2.trim();
			}

			if(value1.equalsIgnoreCase("ENU")){
				value1 = value3;
			}

			if(value1.equalsIgnoreCase("ENU")&&!value2.equalsIgnoreCase("ENU")){
				value1=value2;
				value1=piff.getValue("ENCODING_FORMAT",value1);
				lang_code = value2;
			}else{
				lang_code = value1;
				value1=piff.getValue("ENCODING_FORMAT",value1);
			}
			if(value1!= null && value1.length()>0){
				value1= value1.trim();
				return value1;
			}
		}
		return null;
	}

	/**
	 * Merges the six lists of every condition into one set of six, in the same order as
	 * filtersHash. Conditions with fewer than four lists are skipped, and missing description
	 * lists add nothing. Duplicates stay. For example, sources [applocker] from one condition and
	 * [all] from another merge to [all].
	 */
	public static Vector getConsolidatedFilterConditions(Hashtable htFilterCondition){

		Vector<Vector<String>> filterMainVector = new Vector<Vector<String>>();
		try{
			if(htFilterCondition == null || htFilterCondition.size() ==0){
				return filterMainVector;
			}

			String allKeyword ="all";
			String noneKeyword = "none";

			Vector eventLevelIncludeVector = new Vector();
			Vector eventLevelExcludeVector = new Vector();
			Vector EventIDIncludeVector = new Vector();
			Vector EventIDExcludeVector = new Vector();
			Vector	descIncludeVector = new Vector();
			Vector  descExcludeVector = new Vector();

			Vector tempvec = null;
			String key = "";
			Vector eventLevelIncludeTempvec = null;
			Vector eventLevelExcludeTempvec = null;
			Vector EventIDIncludeTempvec = null;
			Vector EventIDExcludeTempvec = null;
			Vector DescIncludeTempvec = null;
			Vector DescExcludeTempvec = null;

			Enumeration fileEnum = htFilterCondition.keys();
			while(fileEnum.hasMoreElements()){
				key = (String )fileEnum.nextElement();
				if(key == null || key.trim().length() ==0){
					continue;
				}
				tempvec = (Vector)htFilterCondition.get(key);
				if (tempvec == null ||tempvec.size() <4){
					continue;
				}
				eventLevelIncludeTempvec = (Vector)tempvec.get(0);
				eventLevelExcludeTempvec = (Vector)tempvec.get(1);
				EventIDIncludeTempvec = (Vector)tempvec.get(2);
				EventIDExcludeTempvec = (Vector )tempvec.get(3);

				DescIncludeTempvec = new Vector();
				DescExcludeTempvec= new Vector();
				if (tempvec.size() >= 6){
					DescIncludeTempvec = (Vector )tempvec.get(4);
					DescExcludeTempvec = (Vector )tempvec.get(5);
				}

				if(eventLevelIncludeTempvec!= null)
					eventLevelIncludeVector.addAll(eventLevelIncludeTempvec);

				if (eventLevelExcludeTempvec!= null)
					eventLevelExcludeVector.addAll(eventLevelExcludeTempvec);

				if(EventIDIncludeTempvec!=null)
					EventIDIncludeVector.addAll(EventIDIncludeTempvec);

				if(EventIDExcludeTempvec!= null)
					EventIDExcludeVector.addAll(EventIDExcludeTempvec);

				if(DescIncludeTempvec != null)
					descIncludeVector.addAll(DescIncludeTempvec);

				if(DescExcludeTempvec!= null)
					descExcludeVector.addAll(DescExcludeTempvec);

			}

			// a list holding the "all" or "none" keyword is reduced to that keyword alone
			if(eventLevelIncludeVector.indexOf(allKeyword) >-1 ){
				eventLevelIncludeVector = new Vector();
				eventLevelIncludeVector.add(allKeyword);
			}

			if(eventLevelExcludeVector.indexOf(noneKeyword) > -1){
				eventLevelExcludeVector = new Vector();
				eventLevelExcludeVector.add(noneKeyword);
			}

			if(EventIDIncludeVector.indexOf(allKeyword) > -1){
				EventIDIncludeVector = new Vector();
				EventIDIncludeVector.add(allKeyword);
			}

			if(EventIDExcludeVector.indexOf(noneKeyword) > -1){
				EventIDExcludeVector = new Vector();
				EventIDExcludeVector.add(noneKeyword);
			}

			if (descIncludeVector.indexOf(allKeyword) > -1){
				descIncludeVector = new Vector();
				descIncludeVector.add(allKeyword);
			}
			if (descExcludeVector.indexOf(noneKeyword) > -1){
				descExcludeVector = new Vector();
				descExcludeVector.add(noneKeyword);
			}
			filterMainVector.add(eventLevelIncludeVector);
			filterMainVector.add(eventLevelExcludeVector);
			filterMainVector.add(EventIDIncludeVector);
			filterMainVector.add(EventIDExcludeVector );
			filterMainVector.add(descIncludeVector );
			filterMainVector.add(descExcludeVector );

		}catch(Exception e){
			e.printStackTrace();
		}

		return filterMainVector;
	}

	/**
	 * Builds a QueryList XPath from the six filter lists. Include values go into the Select
	 * element and exclude values into a Suppress element. A list holding only "all" or only
	 * "none", or an empty list, adds no clause. levels is inserted as given. The records come from
	 * EventLogReader for logName and path; an exception leaves the list empty.
	 */
	public ArrayList getFilteredEventList(Vector fileTypeFilter, String levels, String logName, String path){

		String allKeyword = "all";
		String noneKeyword = "none";

		ArrayList listXML = new ArrayList();

		try{
			Vector eventLevelIncludeVector = new Vector();
			Vector eventLevelExcludeVector = new Vector();
			Vector EventIDIncludeVector = new Vector();
			Vector EventIDExcludeVector = new Vector();
			Vector	descIncludeVector = new Vector();
			Vector	descExcludeVector = new Vector();

			if (fileTypeFilter != null && fileTypeFilter.size() >= 4)
			{
				//Event source include vector
				eventLevelIncludeVector = (Vector)fileTypeFilter.get(0);

				//Event source exclude vector
				eventLevelExcludeVector = (Vector)fileTypeFilter.get(1);

				//Event id Include vector
				EventIDIncludeVector = (Vector )fileTypeFilter.get(2);

				//Event id Exclude vector
				EventIDExcludeVector = (Vector )fileTypeFilter.get(3);

				if (fileTypeFilter.size() >= 6)
				{
					//Description include vector
					descIncludeVector = (Vector)fileTypeFilter.get(4);

					//	Description Exclude vector
					descExcludeVector = (Vector )fileTypeFilter.get(5);
				}
			}

			int size = eventLevelIncludeVector.size();
			int giSize = eventLevelExcludeVector.size();

			String strInclude = "";
			String strExclude = "";
			if((size ==1)&&(eventLevelIncludeVector.indexOf(allKeyword)>-1)){}else {
				for(int i=0; i<size; i++){
					String name = (String)eventLevelIncludeVector.get(i);
					strInclude += "@Name=" + "'" + name + "'" + " or ";
				}

				// The joined text ends in "or " after the last value. Trimming and then removing
				// two characters turns "@Name='a' or @Name='b' or " into "@Name='a' or @Name='b'".
				strInclude = strInclude.trim();
				if (strInclude.endsWith("or"))
				{
					strInclude = strInclude.substring(0, strInclude.length() - 2).trim();
				}
			}

			if((giSize==1)&&(eventLevelExcludeVector.indexOf(noneKeyword) > -1)){}else{
				for(int i=0; i<giSize; i++){
					String name = (String )eventLevelExcludeVector.get(i);
					strExclude += "@Name=" + "'" + name + "'" + " or ";
				}

				strExclude = strExclude.trim();
				if (strExclude.endsWith("or")){
					strExclude = strExclude.substring(0, strExclude.length() - 2).trim();
				}
			}

			String strIdInclude = "";
			String strIdExclude = "";
			size = EventIDIncludeVector.size();
			giSize = EventIDExcludeVector.size();

			if ((size ==1)&& (EventIDIncludeVector.indexOf(allKeyword)>-1)){}else{
				for(int i=0; i<size; i++){
					String name = (String)EventIDIncludeVector.get(i);
					strIdInclude += "EventID=" + name + " or ";
				}

				strIdInclude = strIdInclude.trim();
				if (strIdInclude.endsWith("or")){
					strIdInclude = strIdInclude.substring(0, strIdInclude.length() - 2).trim();
				}
			}

			if((giSize==1)&(EventIDExcludeVector.indexOf(noneKeyword) > -1)){}else{
				for(int i=0; i<giSize; i++){
					String name = (String )EventIDExcludeVector.get(i);
					strIdExclude += "EventID=" + name + " or ";
				}

				strIdExclude = strIdExclude.trim();
				if (strIdExclude.endsWith("or")){
					strIdExclude = strIdExclude.substring(0, strIdExclude.length() - 2).trim();
				}
			}

			String strDescInclude = "";
			String strDescExclude = "";
			size = descIncludeVector.size();
			giSize = descExcludeVector.size();

			if ((size ==1)&& (descIncludeVector.indexOf(allKeyword)>-1)){}else{
				for(int i=0; i<size; i++){
					String name = (String)descIncludeVector.get(i);
					strDescInclude += "Data=" + "'" +name + "'" + " or ";
				}

				strDescInclude = strDescInclude.trim();
				if (strDescInclude.endsWith("or")){
					strDescInclude = strDescInclude.substring(0, strDescInclude.length() - 2).trim();
				}
			}

			if((giSize==1)&(descExcludeVector.indexOf(noneKeyword) > -1)){}else{
				for(int i=0; i<giSize; i++){
					String name = (String )descExcludeVector.get(i);
					strDescExclude += "Data=" + "'" +name + "'" + " or ";
				}

				strDescExclude = strDescExclude.trim();
				if (strDescExclude.endsWith("or")){
					strDescExclude = strDescExclude.substring(0, strDescExclude.length() - 2).trim();
				}
			}

			// For example, levels "Level=2", source [applocker] and ID [8004] give
			// *[System[(Level=2) and (Provider[@Name='applocker']) and (EventID=8004)]].
			String sysQuery = "*[System[(" + levels + ")";

			if (strInclude.length() >0){
				sysQuery += " and (Provider[" + strInclude + "])";
			}

			if (strIdInclude.length() > 0){
				sysQuery += " and (" + strIdInclude + ")";
			}

			sysQuery += "]]";
			String appQuery = "";

			if(strDescInclude.length() > 0) {
			appQuery += "*[EventData[" + strDescInclude + "]]";
			}


			String query = sysQuery;
			if (appQuery.length() > 0){
				query += " and " + appQuery;
			}

			// exclusions go into the Suppress part of the query
			sysQuery = "";
			appQuery = "";
			if (strExclude.length() > 0){
				// With both exclusions present this gives "*[System[(Provider[...]) and
				// (EventID=...)". With only the source exclusion, the trailing "and" is removed
				// below; the "]]" is added when the Suppress element is built.
				sysQuery += "*[System[(Provider[" + strExclude + "])"  + " and " ;
			}

			if (strIdExclude.length() > 0){
				if (sysQuery.length() == 0){
					sysQuery += "*[System[";
				}
				sysQuery += "(" + strIdExclude + ")";
			}

			sysQuery = sysQuery.trim();
			if (sysQuery.endsWith("and")){
				sysQuery = sysQuery.substring(0, sysQuery.length()-3);
			}

			if(strDescExclude.length() >0){
				appQuery += "*[EventData[" + strDescExclude + "]]";
			}

			String bookMark = "<Suppress Path=\"" + logName + "\"> ";

			if (sysQuery.length() > 0){
				bookMark += sysQuery + "]]";
				if (appQuery.length() > 0){
					bookMark += " and " + appQuery;
				}
			}else if(appQuery.length() > 0){
				bookMark += appQuery;
			}


			String BookMarkCondition = bookMark + "</Suppress>";

			// With no exclusions at all, the Suppress element is left out entirely rather than
			// written empty.
			if(sysQuery.length()==0 && appQuery.length()==0){
				BookMarkCondition = "";
			}

			// Both paths use the instance logType with quotes removed, while the Suppress path
			// uses the logName parameter.
			String queryList = "<QueryList><Query Id=\"0\" Path=\""+AppLockerEventBase.getValidLogType(logType)+"\">" +
					"<Select Path=\""+AppLockerEventBase.getValidLogType(logType)+"\">" + query + "</Select>" + BookMarkCondition + " </Query>" + "</QueryList>";

			listXML = EventLogReader.getLatestRecordsBasedOnQuery(queryList,logName,path);
		}catch(Exception e){
			e.printStackTrace();
		}

		return listXML;
	}

	/**
	 * Under the static lock, the Eventlogs_using_JNA setting is read again at most once an hour
	 * for each reportingName. The first call always reads it, because the missing entry counts as
	 * time 0. Only "true" or "yes" turns the switch on; any other value, or none, turns it off for
	 * every instance.
	 */
	public void getJnaFlag(){
		synchronized(syncJnaFlag){
			try{

			long tLastCheckTime = 0;
			Long tt = (Long)htLastTime.get(reportingName);
			if(tt!=null){
				tLastCheckTime = tt.longValue();
			}
			long tCurrentTime = System.currentTimeMillis();

			long timeDiff = tCurrentTime - tLastCheckTime;
			if (timeDiff >= maxCheckTime) {
				IniFile ip = new IniFile(testInfoFile);
				String strJnaFlag = ip.getValue("AGENT_SETTINGS", "Eventlogs_using_JNA");
				if(strJnaFlag != null && strJnaFlag.trim().length() > 0){
					strJnaFlag = strJnaFlag.trim();
					if(strJnaFlag.equalsIgnoreCase("true")||strJnaFlag.equalsIgnoreCase("yes")){
						AppLockerEventBase.isReadLogUsingJna = true;
					}else{
						AppLockerEventBase.isReadLogUsingJna = false;
					}
				}else{
					AppLockerEventBase.isReadLogUsingJna = false;
				}
				htLastTime.put(reportingName,new Long(tCurrentTime));
			}

			}catch(Exception e){
				 logToErrorFile("ERROR","AppLockerEventBase",EgInstallInfo.getStackTraceAsString(e));
			}
		}
	}

	/**
	 * Removes every double quote, so "\"Application\"" becomes Application; null gives the empty
	 * string.
	 */
	public static String getValidLogType(String strLogType){

		String logType="";
		try{
			if(strLogType != null){
				logType=strLogType.replaceAll("\"", "");
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}

		return logType;
	}
}
