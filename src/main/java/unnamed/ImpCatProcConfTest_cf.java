/*
 * Gathers process-state details from every configured catalog daemon URL. For each URL it fetches
 * the URL with "/?json" appended, takes the "process_state_info" value from the JSON reply, and
 * reports one measure for each known "Label: value" line found in that text. The constructor
 * passes the command-line arguments to ImpalaBase and sets the measure count and config-info flag.
 * computeMeasures and main both call debugComputeMeasures; main turns reporting off, so results go
 * only to printOut. The URL list, reporting calls and reportingName all come from the superclass.
 * Any exception during a run is caught once at the outer level and logged, so URLs and labels not
 * yet reached are skipped.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class ImpCatProcConfTest_cf extends ImpalaBase {

	String host="";
	String ssl="";
	String portno="";
	
	/**
	 * JSON keys looked up in each reply; every label block below scans the value of each key. The
	 * list is static and filled once by the static block, so all instances share it.
	 */
	static ArrayList jsonKeyList = new ArrayList();

	static {
		jsonKeyList.add( "process_state_info" );

	}

	ArrayList oldMeasList = new ArrayList();

	/* 
	 * Constructor
	 */ 
	public ImpCatProcConfTest_cf(String []args )
	{
		super(args);

		// measureCount is not declared in this class, so the value comes from the superclass.
		setMeasureCount(measureCount);
		setConfigInfoTestFlag( true );

	} 

	@Override
	public void computeMeasures( Hashtable h)
	{
		// Reporting is switched on here, unlike in main; h is handed on as received.
		debugComputeMeasures(h, true);
	}

	/**
	 * Runs one collection pass over catalogdURLs in order and emits measures as it goes, so their
	 * order follows the URLs and then the label blocks below. When enbaleReport is false, no
	 * addNewMeasure call is made and only printOut output is produced.
	 */
	public void debugComputeMeasures(Hashtable h,  boolean enbaleReport) {

		try 
		{
			ArrayList catChildHourList = new ArrayList();
			ArrayList tmpList = new ArrayList();
			double val1 =0.0;
			String consturl = "";

			// With no URLs configured, a single "-" placeholder is reported and no connection is
			// attempted.
			if( catalogdURLs == null || catalogdURLs.size() == 0 ) {
				tmpList.add("-");
				printOut("Catalog daemon url didn't configured");

				if (enbaleReport) {
					addNewMeasure(tmpList);
				}

			}
			else
			{

				for (int j = 0; catalogdURLs.size() > j; j++) {

					String url = (String) catalogdURLs.get(j);
					String sb = getConnection(url + "/?json");
					String urlstr = "";
					String host = "";

					if (url.contains("http://")) {

						// The colon search starts at index 8, past the scheme's own colon (index 4
						// for http, 5 for https). The URL must therefore carry an explicit port;
						// otherwise indexOf returns -1, substring throws, and the outer catch ends
						// the whole pass.
						String strHost = url.substring(
								url.indexOf("http://") + 7, url.indexOf(":", 8));
						String strPort = url.substring(url.indexOf(":", 8) + 1);
						host = strHost + ":" + strPort;

					} else if (url.contains("https://")) {

						String strHost = url.substring(
								url.indexOf("https://") + 8, url.indexOf(":", 8));
						String strPort = url.substring(url.indexOf(":", 8) + 1);
						host = strHost + ":" + strPort;
					}
					printOut("get json list " + sb);
					// A failed or empty fetch adds "-" to tmpList, reports it if enabled, and
					// moves on to the next URL.
					if (sb == null || sb.length() == 0	) {
						tmpList.add("-");
						printOut("Connection failed/ImpCatProcConfTest_cf down");
						if (enbaleReport) {
							addNewMeasure(tmpList);
						}
						continue;
					} else if (sb != null || sb.length() > 0) {

						String strsb = sb;
						// Every "NaN" becomes "0" before parsing, but only in replies longer than
						// 100 characters; shorter replies are parsed as received.
						if (strsb != null && strsb.length() > 100) {
							strsb = strsb.replaceAll("NaN", "0");
						}
						// The result may be null or lack a key; both cases leave nodeValue empty
						// below.
						Hashtable hshList = getJSONString(strsb, jsonKeyList);
						printOut("hshList:" + hshList);

						for (int i = 0; i < jsonKeyList.size(); i++) {

							String nodeValue = "";
							String jsonString = "";
							String key = (String) jsonKeyList.get(i);

							// When the key is absent, nodeValue stays "", every label block below
							// is skipped, and this URL reports nothing further.
							if (hshList != null && hshList.size() > 0
									 && hshList.containsKey(key)) {
								nodeValue = (String) hshList.get(key);

							}

							// Each value is the text after "<label>: " up to the end of that line
							if (nodeValue != null && nodeValue.length() > 0
									&& nodeValue.contains("Read:")) {
								// Each measure gets a fresh list, so values from earlier blocks or
								// URLs never reach this addNewMeasure call.
								tmpList = new ArrayList();

								// The offset is the label length plus one, which skips the label
								// and the single space after it. For example, "Read: 42\n" found
								// at p yields the slice from p+6 up to the newline, giving "42". A
								// newline must follow the label: without one, indexOf returns -1
								// and substring throws.
								jsonString = nodeValue.substring(
										nodeValue.indexOf("Read:")+5+1,
										nodeValue.indexOf("\n",
												nodeValue.indexOf("Read:")));

								// The slice is empty only when exactly one character (the space)
								// sits between the label and the newline; that case reports "-". A
								// label followed directly by the newline makes the start pass the
								// end, and substring throws.
								if (jsonString != null && jsonString.length() > 0) {
									tmpList.add(jsonString);								
								}
								else
								{
									tmpList.add("-");
								}

								if (enbaleReport) {
									// Measure names join a section prefix and the label, here
									// "Process State" and "Read".
									addNewMeasure("Process State_Read", tmpList);
								}

								printOut("ImpCatProcConfTest_cf Info:Process State_Read,Measure list:"+tmpList);

							}


							if (nodeValue != null && nodeValue.length() > 0
									&& nodeValue.contains("Write:")) {

								tmpList = new ArrayList();

								jsonString = nodeValue.substring(
										nodeValue.indexOf("Write:")+6+1,
										nodeValue.indexOf("\n",
												nodeValue.indexOf("Write:")));

								if (jsonString != null && jsonString.length() > 0) {
									tmpList.add(jsonString);								
								}
								else
								{
									tmpList.add("-");
								}
								if (enbaleReport) {
									addNewMeasure("Process State_Write", tmpList);
								}

								printOut("ImpCatProcConfTest_cf Info:Process State_Cores,Measure list:"+tmpList);

							}

							// "Read I/O:" does not contain "Read:", so this line is matched
							// separately from the plain Read block.
							if (nodeValue != null && nodeValue.length() > 0
									&& nodeValue.contains("Read I/O:")) {
								tmpList = new ArrayList();

								jsonString = nodeValue.substring(
										nodeValue.indexOf("Read I/O:")+8+1,
										nodeValue.indexOf("\n",
												nodeValue.indexOf("Read I/O:")));

								if (jsonString != null && jsonString.length() > 0) {
									tmpList.add(jsonString);								
								}
								else
								{
									tmpList.add("-");
								}

								if (enbaleReport) {
									addNewMeasure("Process State_Read I/O", tmpList);
								}

								printOut("ImpCatProcConfTest_cf Info:Process State_Read I/O,Measure list:"+tmpList);

							}


							// Likewise, "Write I/O:" is distinct from "Write:" and gets its own
							// measure.
							if (nodeValue != null && nodeValue.length() > 0
									&& nodeValue.contains("Write I/O:")) {
								tmpList = new ArrayList();

								jsonString = nodeValue.substring(
										nodeValue.indexOf("Write I/O:")+9+1,
										nodeValue.indexOf("\n",
												nodeValue.indexOf("Write I/O:")));

								if (jsonString != null && jsonString.length() > 0) {
									tmpList.add(jsonString);								
								}
								else
								{
									tmpList.add("-");
								}

								if (enbaleReport) {
									addNewMeasure("Process State_Write I/O", tmpList);
								}

								printOut("ImpCatProcConfTest_cf Info:Process State_Write I/O,Measure list:"+tmpList);

							}





							// Blocks from here on report under the "CGroups_" prefix.
							if (nodeValue != null && nodeValue.length() > 0
									&& nodeValue.contains("Hierarchy:")) {

								tmpList = new ArrayList();

								jsonString = nodeValue.substring(
										nodeValue.indexOf("Hierarchy:")+10+1,
										nodeValue.indexOf("\n",
												nodeValue.indexOf("Hierarchy:")));

								if (jsonString != null && jsonString.length() > 0) {
									tmpList.add(jsonString);								
								}
								else
								{
									tmpList.add("-");
								}

								if (enbaleReport) {
									addNewMeasure("CGroups_Hierarchy", tmpList);
								}

								printOut("ImpCatProcConfTest_cf Info:CGroups_Hierarchy,Measure list:"+tmpList);

							}


							if (nodeValue != null && nodeValue.length() > 0
									&& nodeValue.contains("Subsystems:")) {
								tmpList = new ArrayList();

								jsonString = nodeValue.substring(
										nodeValue.indexOf("Subsystems:")+11+1,
										nodeValue.indexOf("\n",
												nodeValue.indexOf("Subsystems:")));

								if (jsonString != null && jsonString.length() > 0) {
									tmpList.add(jsonString);								
								}
								else
								{
									tmpList.add("-");
								}

								if (enbaleReport) {
									addNewMeasure("CGroups_Subsystems", tmpList);
								}

								printOut("ImpCatProcConfTest_cf Info:CGroups_Subsystems,Measure list:"+tmpList);

							}


							if (nodeValue != null && nodeValue.length() > 0
									&& nodeValue.contains("Control Group:")) {
								tmpList = new ArrayList();

								jsonString = nodeValue.substring(
										nodeValue.indexOf("Control Group:")+14+1,
										nodeValue.indexOf("\n",
												nodeValue.indexOf("Control Group:")));

								if (jsonString != null && jsonString.length() > 0) {
									tmpList.add(jsonString);								
								}
								else
								{
									tmpList.add("-");
								}

								if (enbaleReport) {
									addNewMeasure("CGroups_Control Group", tmpList);
								}

								printOut("ImpCatProcConfTest_cf Info:CGroups_Control Group,Measure list:"+tmpList);

							}


							// Blocks from here on report under the "Schedule_" prefix.
							if (nodeValue != null && nodeValue.length() > 0
									&& nodeValue.contains("Sum Execute Time:")) {

								tmpList = new ArrayList();

								jsonString = nodeValue.substring(
										nodeValue.indexOf("Sum Execute Time:")+17+1,
										nodeValue.indexOf("\n",
												nodeValue.indexOf("Sum Execute Time:")));

								if (jsonString != null && jsonString.length() > 0) {
									tmpList.add(jsonString);								
								}
								else
								{
									tmpList.add("-");
								}

								if (enbaleReport) {
									addNewMeasure("Schedule_Sum Execute Time", tmpList);
								}

								printOut("ImpCatProcConfTest_cf Info:Schedule_Sum Execute Time,Measure list:"+tmpList);

							}


							if (nodeValue != null && nodeValue.length() > 0
									&& nodeValue.contains("Max Wait Time:")) {
								tmpList = new ArrayList();

								jsonString = nodeValue.substring(
										nodeValue.indexOf("Max Wait Time:")+14+1,
										nodeValue.indexOf("\n",
												nodeValue.indexOf("Max Wait Time:")));

								if (jsonString != null && jsonString.length() > 0) {
									tmpList.add(jsonString);								
								}
								else
								{
									tmpList.add("-");
								}

								if (enbaleReport) {
									addNewMeasure("Schedule_Max Wait Time", tmpList);
								}

								printOut("ImpCatProcConfTest_cf Info:Schedule_Max Wait Time,Measure list:"+tmpList);

							}



							if (nodeValue != null && nodeValue.length() > 0
									&& nodeValue.contains("Sum Wait Time:")) {
								tmpList = new ArrayList();

								jsonString = nodeValue.substring(
										nodeValue.indexOf("Sum Wait Time:")+14+1,
										nodeValue.indexOf("\n",
												nodeValue.indexOf("Sum Wait Time:")));

								if (jsonString != null && jsonString.length() > 0) {
									tmpList.add(jsonString);								
								}
								else
								{
									tmpList.add("-");
								}

								if (enbaleReport) {
									addNewMeasure("Schedule_Sum Wait Time", tmpList);
								}

								printOut("ImpCatProcConfTest_cf Info:Schedule_Sum Wait Time,Measure list:"+tmpList);

							}


							// "I/O Wait Count:" also contains "Wait Count:". The check therefore
							// passes if either line exists, and indexOf takes whichever of the two
							// comes first in the text.
							if (nodeValue != null && nodeValue.length() > 0
									&& nodeValue.contains("Wait Count:")) {
								tmpList = new ArrayList();

								jsonString = nodeValue.substring(
										nodeValue.indexOf("Wait Count:")+11+1,
										nodeValue.indexOf("\n",
												nodeValue.indexOf("Wait Count:")));

								if (jsonString != null && jsonString.length() > 0) {
									tmpList.add(jsonString);								
								}
								else
								{
									tmpList.add("-");
								}

								if (enbaleReport) {
									addNewMeasure("Schedule_Wait Count", tmpList);
								}

								printOut("ImpCatProcConfTest_cf Info:Schedule_Wait Count,Measure list:"+tmpList);

							}


							// "Sum I/O Wait Time:" does not contain "Sum Wait Time:", so the two
							// are matched independently.
							if (nodeValue != null && nodeValue.length() > 0
									&& nodeValue.contains("Sum I/O Wait Time:")) {
								tmpList = new ArrayList();

								jsonString = nodeValue.substring(
										nodeValue.indexOf("Sum I/O Wait Time:")+18+1,
										nodeValue.indexOf("\n",
												nodeValue.indexOf("Sum I/O Wait Time:")));

								if (jsonString != null && jsonString.length() > 0) {
									tmpList.add(jsonString);								
								}
								else
								{
									tmpList.add("-");
								}

								if (enbaleReport) {
									addNewMeasure("Schedule_Sum I/O Wait Time", tmpList);
								}

								printOut("ImpCatProcConfTest_cf Info:Schedule_Sum I/O Wait Time,Measure list:"+tmpList);

							}


							if (nodeValue != null && nodeValue.length() > 0
									&& nodeValue.contains("I/O Wait Count:")) {
								tmpList = new ArrayList();

								jsonString = nodeValue.substring(
										nodeValue.indexOf("I/O Wait Count:")+15+1,
										nodeValue.indexOf("\n",
												nodeValue.indexOf("I/O Wait Count:")));

								if (jsonString != null && jsonString.length() > 0) {
									tmpList.add(jsonString);								
								}
								else
								{
									tmpList.add("-");
								}

								if (enbaleReport) {
									addNewMeasure("Schedule_I/O Wait Count", tmpList);
								}

								printOut("ImpCatProcConfTest_cf Info:Schedule_I/O Wait Count,Measure list:"+tmpList);

							}

							// The label is 32 characters long, so the value starts 33 characters
							// after the match, just past the space that follows the colon.
							if (nodeValue != null && nodeValue.length() > 0
									&& nodeValue.contains("Wakeup Count with cpu migration:")) {
								tmpList = new ArrayList();

								jsonString = nodeValue.substring(
										nodeValue.indexOf("Wakeup Count with cpu migration:")+32+1,
										nodeValue.indexOf("\n",
												nodeValue.indexOf("Wakeup Count with cpu migration:")));

								if (jsonString != null && jsonString.length() > 0) {
									tmpList.add(jsonString);								
								}
								else
								{
									tmpList.add("-");
								}

								if (enbaleReport) {
									addNewMeasure("Schedule_Wakeup Count with cpu migration", tmpList);
								}

								printOut("ImpCatProcConfTest_cf Info:Schedule_Wakeup Count with cpu migration,Measure list:"+tmpList);

							}


							// "Switches:" also appears inside "Voluntary Switches:" and
							// "Involuntary Switches:". indexOf returns the first of these three in
							// the text, which may be a longer label.
							if (nodeValue != null && nodeValue.length() > 0
									&& nodeValue.contains("Switches:")) {
								tmpList = new ArrayList();

								jsonString = nodeValue.substring(
										nodeValue.indexOf("Switches:")+9+1,
										nodeValue.indexOf("\n",
												nodeValue.indexOf("Switches:")));

								if (jsonString != null && jsonString.length() > 0) {
									tmpList.add(jsonString);								
								}
								else
								{
									tmpList.add("-");
								}

								if (enbaleReport) {
									addNewMeasure("Schedule_Switches", tmpList);
								}

								printOut("ImpCatProcConfTest_cf Info:Schedule_Switches,Measure list:"+tmpList);

							}


							// "Involuntary Switches:" has a lowercase "v", so it does not contain
							// "Voluntary Switches:" and is not matched here.
							if (nodeValue != null && nodeValue.length() > 0
									&& nodeValue.contains("Voluntary Switches:")) {
								tmpList = new ArrayList();

								jsonString = nodeValue.substring(
										nodeValue.indexOf("Voluntary Switches:")+19+1,
										nodeValue.indexOf("\n",
												nodeValue.indexOf("Voluntary Switches:")));

								if (jsonString != null && jsonString.length() > 0) {
									tmpList.add(jsonString);								
								}
								else
								{
									tmpList.add("-");
								}

								if (enbaleReport) {
									addNewMeasure("Schedule_Voluntary Switches", tmpList);
								}

								printOut("ImpCatProcConfTest_cf Info:Schedule_Voluntary Switches,Measure list:"+tmpList);

							}



							if (nodeValue != null && nodeValue.length() > 0
									&& nodeValue.contains("Involuntary Switches:")) {
								tmpList = new ArrayList();

								jsonString = nodeValue.substring(
										nodeValue.indexOf("Involuntary Switches:")+21+1,
										nodeValue.indexOf("\n",
												nodeValue.indexOf("Involuntary Switches:")));

								if (jsonString != null && jsonString.length() > 0) {
									tmpList.add(jsonString);								
								}
								else
								{
									tmpList.add("-");
								}

								if (enbaleReport) {
									addNewMeasure("Schedule_Involuntary Switches", tmpList);
								}

								printOut("ImpCatProcConfTest_cf Info:Schedule_Involuntary Switches,Measure list:"+tmpList);

							}



							if (nodeValue != null && nodeValue.length() > 0
									&& nodeValue.contains("Process Priority:")) {
								tmpList = new ArrayList();

								jsonString = nodeValue.substring(
										nodeValue.indexOf("Process Priority:")+17+1,
										nodeValue.indexOf("\n",
												nodeValue.indexOf("Process Priority:")));

								if (jsonString != null && jsonString.length() > 0) {
									tmpList.add(jsonString);								
								}
								else
								{
									tmpList.add("-");
								}

								if (enbaleReport) {
									addNewMeasure("Schedule_Process Priority", tmpList);
								}

								printOut("ImpCatProcConfTest_cf Info:Schedule_Process Priority,Measure list:"+tmpList);

							}


							// Blocks from here on report under the "Status_" prefix.
							if (nodeValue != null && nodeValue.length() > 0
									&& nodeValue.contains("Process ID:")) {
								tmpList = new ArrayList();

								jsonString = nodeValue.substring(
										nodeValue.indexOf("Process ID:")+11+1,
										nodeValue.indexOf("\n",
												nodeValue.indexOf("Process ID:")));

								if (jsonString != null && jsonString.length() > 0) {
									tmpList.add(jsonString);								
								}
								else
								{
									tmpList.add("-");
								}

								if (enbaleReport) {
									addNewMeasure("Status_Process ID", tmpList);
								}

								printOut("ImpCatProcConfTest_cf Info:Status_Process ID,Measure list:"+tmpList);

							}



							if (nodeValue != null && nodeValue.length() > 0
									&& nodeValue.contains("Thread Number:")) {
								tmpList = new ArrayList();

								jsonString = nodeValue.substring(
										nodeValue.indexOf("Thread Number:")+14+1,
										nodeValue.indexOf("\n",
												nodeValue.indexOf("Thread Number:")));

								if (jsonString != null && jsonString.length() > 0) {
									tmpList.add(jsonString);								
								}
								else
								{
									tmpList.add("-");
								}

								if (enbaleReport) {
									addNewMeasure("Status_Thread Number", tmpList);
								}

								printOut("ImpCatProcConfTest_cf Info:Status_Thread Number,Measure list:"+tmpList);

							}



							if (nodeValue != null && nodeValue.length() > 0
									&& nodeValue.contains("VM Peak:")) {
								tmpList = new ArrayList();

								jsonString = nodeValue.substring(
										nodeValue.indexOf("VM Peak:")+8+1,
										nodeValue.indexOf("\n",
												nodeValue.indexOf("VM Peak:")));

								if (jsonString != null && jsonString.length() > 0) {
									tmpList.add(jsonString);								
								}
								else
								{
									tmpList.add("-");
								}

								if (enbaleReport) {
									addNewMeasure("Status_VM Peak", tmpList);
								}

								printOut("ImpCatProcConfTest_cf Info:Status_VM Peak,Measure list:"+tmpList);

							}



							if (nodeValue != null && nodeValue.length() > 0
									&& nodeValue.contains("VM Size:")) {
								tmpList = new ArrayList();

								jsonString = nodeValue.substring(
										nodeValue.indexOf("VM Size:")+8+1,
										nodeValue.indexOf("\n",
												nodeValue.indexOf("VM Size:")));

								if (jsonString != null && jsonString.length() > 0) {
									tmpList.add(jsonString);								
								}
								else
								{
									tmpList.add("-");
								}

								if (enbaleReport) {
									addNewMeasure("Status_VM Size", tmpList);
								}

								printOut("ImpCatProcConfTest_cf Info:Status_VM Size,Measure list:"+tmpList);

							}


							if (nodeValue != null && nodeValue.length() > 0
									&& nodeValue.contains("VM Lock:")) {
								tmpList = new ArrayList();

								jsonString = nodeValue.substring(
										nodeValue.indexOf("VM Lock:")+8+1,
										nodeValue.indexOf("\n",
												nodeValue.indexOf("VM Lock:")));

								if (jsonString != null && jsonString.length() > 0) {
									tmpList.add(jsonString);								
								}
								else
								{
									tmpList.add("-");
								}

								if (enbaleReport) {
									addNewMeasure("Status_VM Lock", tmpList);
								}

								printOut("ImpCatProcConfTest_cf Info:Status_VM Lock,Measure list:"+tmpList);

							}


							if (nodeValue != null && nodeValue.length() > 0
									&& nodeValue.contains("VM Pin:")) {
								tmpList = new ArrayList();

								jsonString = nodeValue.substring(
										nodeValue.indexOf("VM Pin:")+7+1,
										nodeValue.indexOf("\n",
												nodeValue.indexOf("VM Pin:")));

								if (jsonString != null && jsonString.length() > 0) {
									tmpList.add(jsonString);								
								}
								else
								{
									tmpList.add("-");
								}

								if (enbaleReport) {
									addNewMeasure("Status_VM Pin", tmpList);
								}

								printOut("ImpCatProcConfTest_cf Info:Status_VM Pin,Measure list:"+tmpList);

							}


							if (nodeValue != null && nodeValue.length() > 0
									&& nodeValue.contains("VM HWM:")) {
								tmpList = new ArrayList();

								jsonString = nodeValue.substring(
										nodeValue.indexOf("VM HWM:")+7+1,
										nodeValue.indexOf("\n",
												nodeValue.indexOf("VM HWM:")));

								if (jsonString != null && jsonString.length() > 0) {
									tmpList.add(jsonString);								
								}
								else
								{
									tmpList.add("-");
								}

								if (enbaleReport) {
									addNewMeasure("Status_VM HWM", tmpList);
								}

								printOut("ImpCatProcConfTest_cf Info:Status_VM HWM,Measure list:"+tmpList);

							}

							// The measure name spells the label out in full: "VM RSS:" is reported
							// as "Status_VM Resident Set Size".
							if (nodeValue != null && nodeValue.length() > 0
									&& nodeValue.contains("VM RSS:")) {

								tmpList = new ArrayList();

								jsonString = nodeValue.substring(
										nodeValue.indexOf("VM RSS:")+7+1,
										nodeValue.indexOf("\n",
												nodeValue.indexOf("VM RSS:")));

								if (jsonString != null && jsonString.length() > 0) {
									tmpList.add(jsonString);								
								}
								else
								{
									tmpList.add("-");
								}

								if (enbaleReport) {
									addNewMeasure("Status_VM Resident Set Size", tmpList);
								}

								printOut("ImpCatProcConfTest_cf Info:Status_VM Resident Set Size,Measure list:"+tmpList);

							}


							if (nodeValue != null && nodeValue.length() > 0
									&& nodeValue.contains("VM Stk:")) {

								tmpList = new ArrayList();

								jsonString = nodeValue.substring(
										nodeValue.indexOf("VM Stk:")+7+1,
										nodeValue.indexOf("\n",
												nodeValue.indexOf("VM Stk:")));

								if (jsonString != null && jsonString.length() > 0) {
									tmpList.add(jsonString);								
								}
								else
								{
									tmpList.add("-");
								}

								if (enbaleReport) {
									addNewMeasure("Status_VM Stk", tmpList);
								}

								printOut("ImpCatProcConfTest_cf Info:Status_VM Stk,Measure list:"+tmpList);

							}


							if (nodeValue != null && nodeValue.length() > 0
									&& nodeValue.contains("VM Exe:")) {
								tmpList = new ArrayList();

								jsonString = nodeValue.substring(
										nodeValue.indexOf("VM Exe:")+7+1,
										nodeValue.indexOf("\n",
												nodeValue.indexOf("VM Exe:")));

								if (jsonString != null && jsonString.length() > 0) {
									tmpList.add(jsonString);								
								}
								else
								{
									tmpList.add("-");
								}

								if (enbaleReport) {
									addNewMeasure("Status_VM Exe", tmpList);
								}

								printOut("ImpCatProcConfTest_cf Info:Status_VM Exe,Measure list:"+tmpList);

							}


							if (nodeValue != null && nodeValue.length() > 0
									&& nodeValue.contains("VM Lib:")) {
								tmpList = new ArrayList();

								jsonString = nodeValue.substring(
										nodeValue.indexOf("VM Lib:")+7+1,
										nodeValue.indexOf("\n",
												nodeValue.indexOf("VM Lib:")));

								if (jsonString != null && jsonString.length() > 0) {
									tmpList.add(jsonString);								
								}
								else
								{
									tmpList.add("-");
								}

								if (enbaleReport) {
									addNewMeasure("Status_VM Lib", tmpList);
								}

								printOut("ImpCatProcConfTest_cf Info:Status_VM Lib,Measure list:"+tmpList);

							}


							if (nodeValue != null && nodeValue.length() > 0
									&& nodeValue.contains("VM PTE:")) {
								tmpList = new ArrayList();

								jsonString = nodeValue.substring(
										nodeValue.indexOf("VM PTE:")+7+1,
										nodeValue.indexOf("\n",
												nodeValue.indexOf("VM PTE:")));

								if (jsonString != null && jsonString.length() > 0) {
									tmpList.add(jsonString);								
								}
								else
								{
									tmpList.add("-");
								}

								if (enbaleReport) {
									addNewMeasure("Status_VM PTE", tmpList);
								}

								printOut("ImpCatProcConfTest_cf Info:Status_VM PTE,Measure list:"+tmpList);

							}


							if (nodeValue != null && nodeValue.length() > 0
									&& nodeValue.contains("VM Swap:")) {
								tmpList = new ArrayList();

								jsonString = nodeValue.substring(
										nodeValue.indexOf("VM Swap:")+8+1,
										nodeValue.indexOf("\n",
												nodeValue.indexOf("VM Swap:")));

								if (jsonString != null && jsonString.length() > 0) {
									tmpList.add(jsonString);								
								}
								else
								{
									tmpList.add("-");
								}

								if (enbaleReport) {
									addNewMeasure("Status_VM Swap", tmpList);
								}

								printOut("ImpCatProcConfTest_cf Info:Status_VM Swap,Measure list:"+tmpList);

							}


							// The value is kept as raw text, for example a CPU range such as
							// "0-3", and is not parsed as a number.
							if (nodeValue != null && nodeValue.length() > 0
									&& nodeValue.contains("Cpus Allowed List:")) {
								tmpList = new ArrayList();

								jsonString = nodeValue.substring(
										nodeValue.indexOf("Cpus Allowed List:")+18+1,
										nodeValue.indexOf("\n",
												nodeValue.indexOf("Cpus Allowed List:")));

								if (jsonString != null && jsonString.length() > 0) {
									tmpList.add(jsonString);								
								}
								else
								{
									tmpList.add("-");
								}

								if (enbaleReport) {
									addNewMeasure("Status_Cpus Allowed List", tmpList);
								}

								printOut("ImpCatProcConfTest_cf Info:Status_Cpus Allowed List,Measure list:"+tmpList);

							}


							if (nodeValue != null && nodeValue.length() > 0
									&& nodeValue.contains("Mems Allowed List:")) {
								tmpList = new ArrayList();

								jsonString = nodeValue.substring(
										nodeValue.indexOf("Mems Allowed List:")+18+1,
										nodeValue.indexOf("\n",
												nodeValue.indexOf("Mems Allowed List:")));

								if (jsonString != null && jsonString.length() > 0) {
									tmpList.add(jsonString);								
								}
								else
								{
									tmpList.add("-");
								}

								if (enbaleReport) {
									addNewMeasure("Status_Mems Allowed List", tmpList);
								}

								printOut("ImpCatProcConfTest_cf Info:Status_Mems Allowed List,Measure list:"+tmpList);

							}



							// This measure is reported with no section prefix.
							if (nodeValue != null && nodeValue.length() > 0
									&& nodeValue.contains("Number of File Descriptors:")) {
								tmpList = new ArrayList();

								jsonString = nodeValue.substring(
										nodeValue.indexOf("Number of File Descriptors:")+27+1,
										nodeValue.indexOf("\n",
												nodeValue.indexOf("Number of File Descriptors:")));

								if (jsonString != null && jsonString.length() > 0) {
									tmpList.add(jsonString);								
								}
								else
								{
									tmpList.add("-");
								}

								if (enbaleReport) {
									addNewMeasure("Number of File Descriptors", tmpList);
								}

								printOut("ImpCatProcConfTest_cf Info:Number of File Descriptors,Measure list:"+tmpList);

							}

								}
						
					}

				}
			}
		}catch(Exception ex)
		{
			// Any exception lands here, so a single bad URL or missing newline stops the rest of
			// the pass after logging.
			printOut(  "Got Exception in " + reportingName + " " + ex.toString() );
		}

	}

	// add for debug  
	public static void main(String args[])
	{
		// Only the first "-password" flag is processed. Its following argument is replaced in
		// place with EgCrypt.decrypt of that argument before the arguments reach the constructor.
		// A "-password" given as the last argument makes args[i+1] throw.
		for( int i = 0; i < args.length; i++ )
		{
			if( args[i].equalsIgnoreCase( "-password" ) )
			{
				args[i+1] = EgCrypt.decrypt( args[i+1] );
				break;
			}
		}


		ImpCatProcConfTest_cf  dt = new ImpCatProcConfTest_cf( args);
		// Runs one pass with reporting off and an empty table, so the results appear only through
		// printOut.
		dt.debugComputeMeasures(new Hashtable(), false);
	}

}
