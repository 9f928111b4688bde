/*
 * Turns the per-guest event lists held by a VmgCrashEventTest into detail-report rows and uploads
 * them. Each public method builds a key by dropping the first character of the login credentials
 * and uses it to find the guest's table in the test's ht_ddList. It then takes one event category
 * list, splits each entry on "~#~" with splitter, and sends rows of eight fieldSep-separated
 * columns to addLine. After the rows are built, each method calls uploadResults in its own try
 * block, so the upload is attempted even when parsing threw. The methods differ in which split
 * fields they keep and whether they list entries or count them per code.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VmgCrashEventTest_DD extends EgTest_DD{
	/**
	 * Holds the outcome of the most recent uploadResults call; each of the report methods
	 * overwrites it.
	 */
	boolean uploadStatus = false;
	
	public VmgCrashEventTest_DD(String test_suite_name)
	{
		super(test_suite_name);
	}
	
	
	/**
	 * function to process Application Crash data for DD report
	 */
	public void Crashed_appevt_count_dd(String esxHostName, String dir_name, String product_name, String esxUserName, String esxPassword, String guestUserloginCredentials, String test_suite_name, String time_stamp, String dd_type, String list, EgTest dd_obj) {
		try{
			// Dropping the first character gives the key into ht_ddList; an empty or null
			// credentials string throws here, skipping all rows but not the upload.
			String guestKey = guestUserloginCredentials.substring(1);
			String col11 = "";
			String col12 = "";
			String col13 = "";
			String col14 = "";
			String col15 = "";
			String col16 = "";
			String col17 = "";
			String col18 = "";
			String TmpStr = "";

			// dd_obj must be a VmgCrashEventTest, otherwise the cast throws and the catch below
			// logs the stack trace.
			VmgCrashEventTest objTest = (VmgCrashEventTest)dd_obj;
			Hashtable ndd_list = objTest.ht_ddList;

			Hashtable valueTable = null;
			if(ndd_list !=null && ndd_list.containsKey(guestKey))
				valueTable = (Hashtable)ndd_list.get(guestKey);

			ArrayList resultList = null;
			if(valueTable != null && valueTable.containsKey("Application Crash"))
				resultList = (ArrayList)valueTable.get("Application Crash");

			// A missing guest key, a missing category or an empty list only prints a message;
			// control still reaches the upload step.
			if(resultList == null || resultList.size() == 0)
				System.out.println("[VmgCrashEventTest_DD] Application Data List is null, So return");

			
			if(resultList != null && resultList.size()>0){

				for(String sOutput : (ArrayList<String>)resultList){
					if(sOutput.length() > 0 && sOutput != null){
						// Entries are "~#~"-delimited, so "d~#~app~#~x~#~1.0" splits into four
						// fields.
						ArrayList oArrList = splitter(sOutput,"~#~");
						if(oArrList != null){
							int k = oArrList.size();
							// At least eight fields are needed; fields 2, 5 and 7 are never read,
							// and fields from index 8 onward are read only when present.
							if(k >= 8){
								String Date = (String)oArrList.get(0);
								String AppName = (String)oArrList.get(1);
								String App_Ver = (String)oArrList.get(3);
								String Mod_Ver = (String)oArrList.get(4);
								String ExcptCode = (String)oArrList.get(6);
								// The loop picks only indices 8, 10 and 11, so a 9-field entry
								// sets col16 alone, while col17 and col18 keep whatever they held
								// before.
								for(int j=8;j<k;j++){
									if(j==8){
										// Field 8 is hexadecimal and is converted, so "0x1F"
										// becomes "31".
										col16 = convertDecimal((String)oArrList.get(8));
									}else if(j==10){
										col17 = (String)oArrList.get(10);
									}else if(j==11){
										col18 = (String)oArrList.get(11);
									}
								}
								// Row order: date, application, application version, module
								// version, exception code, then fields 8, 10 and 11.
								TmpStr = Date + fieldSep + AppName + fieldSep + App_Ver + fieldSep + Mod_Ver + fieldSep + ExcptCode + fieldSep + col16 + fieldSep + col17 + fieldSep + col18;
							}
						}
					}
					// addLine runs once per list entry, outside the length and field-count checks,
					// and receives TmpStr as last assigned.
					addLine(TmpStr);
				}
			}
		}catch(Exception e){
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}

		try{
			// The upload runs after row building whatever its outcome; a failure is logged with a
			// fixed message and no stack trace.
			uploadStatus = uploadResults(esxHostName, dir_name, product_name, esxUserName, esxPassword, guestUserloginCredentials, test_suite_name, time_stamp, dd_type);
			if(uploadStatus == true){
			}
		} catch(Exception e){
			logToErrorFile("Error", "Exception while uploading crashEventTest_DD");
		}
	}
	
	/**
	 * function to process System Crash data for DD report
	 */
	public void Crashed_sysevt_count_dd(String esxHostName, String dir_name, String product_name, String esxUserName, String esxPassword, String guestUserloginCredentials, String test_suite_name, String time_stamp, String dd_type, String list, EgTest dd_obj) {
		try{
			String guestKey = guestUserloginCredentials.substring(1);
			String col11 = "";
			String col12 = "-";
			String col13 = "-";
			String col14 = "-";
			String col15 = "-";
			String col16 = "-";
			String col17 = "-";
			String col18 = "-";
			String TmpStr = "";

			VmgCrashEventTest objTest = (VmgCrashEventTest)dd_obj;
			Hashtable ndd_list = objTest.ht_ddList;

			Hashtable valueTable = null;
			if(ndd_list !=null && ndd_list.containsKey(guestKey))
				valueTable = (Hashtable)ndd_list.get(guestKey);

			ArrayList resultList = null;
			if(valueTable != null && valueTable.containsKey("System Crash"))
				resultList = (ArrayList)valueTable.get("System Crash");

			if(resultList == null || resultList.size() == 0)
				System.out.println("[VmgCrashEventTest_DD] System Data List is null, So return");

			if(resultList != null && resultList.size()>0){
				for(String sOutput : (ArrayList<String>)resultList ){
					if(sOutput.length() > 0 && sOutput != null){
						ArrayList oArrList = splitter(sOutput,"~#~");
						if(oArrList != null){
							int iSize = oArrList.size();
							// All fields of the entry are joined with ", " into the first column,
							// so "a~#~b~#~c" becomes "a, b, c", and the other seven columns are
							// "-".
							if(iSize > 0){
								StringBuffer sBuf = new StringBuffer();
								for(int k = 0; k < iSize ; k++)
								{
									String temp = (String)oArrList.get(k);
									if(k==0)
										sBuf.append(temp);
									else
										sBuf.append(", "+temp);
								}
								String str1 = sBuf.toString();  
								TmpStr = str1 + fieldSep + col12 + fieldSep + col13 + fieldSep + col14 + fieldSep + col15 + fieldSep + col16 + fieldSep + col17 + fieldSep + col18;
								// Unlike the application crash method, a row is added only for
								// entries that yield at least one field.
								addLine(TmpStr);
							}
						}
					}
				}	
			}
		}catch(Exception e){
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}

		try{
			uploadStatus = uploadResults(esxHostName, dir_name, product_name, esxUserName, esxPassword, guestUserloginCredentials, test_suite_name, time_stamp, dd_type);
			if(uploadStatus == true){
			}
		} catch(Exception e){
			logToErrorFile("Error", "Exception while uploading crashEventTest_DD");
		}
	}

	/**
	 * function to process Application Hang data for DD report
	 */
	public void Hang_count_dd(String esxHostName, String dir_name, String product_name, String esxUserName, String esxPassword, String guestUserloginCredentials, String test_suite_name, String time_stamp, String dd_type, String list, EgTest dd_obj) {
		try{
			String guestKey = guestUserloginCredentials.substring(1);
			String col11 = "";
			String col12 = "";
			String col13 = "-";
			String col14 = "-";
			String col15 = "-";
			String col16 = "";
			String col17 = "";
			String col18 = "-";
			String TmpStr = "";

			VmgCrashEventTest objTest = (VmgCrashEventTest)dd_obj;
			Hashtable ndd_list = objTest.ht_ddList;

			Hashtable valueTable = null;
			if(ndd_list !=null && ndd_list.containsKey(guestKey))
				valueTable = (Hashtable)ndd_list.get(guestKey);

			ArrayList resultList = null;
			if(valueTable != null && valueTable.containsKey("Application Hang"))
				resultList = (ArrayList)valueTable.get("Application Hang");

			if(resultList == null || resultList.size() == 0)
				System.out.println("[VmgCrashEventTest_DD] Application Hang Data List is null, So return");

			if(resultList != null && resultList.size() > 0){

				for( String sOutput : (ArrayList<String>)resultList ){
					if(sOutput.length() > 0 && sOutput != null){
						ArrayList oArrList = splitter(sOutput,"~#~");
						// Entries need at least seven fields, and only fields 0, 1, 2 and 5 are
						// used.
						if(oArrList != null && oArrList.size() >= 7){
							String Date = (String)oArrList.get(0);
							String AppName = (String)oArrList.get(1);
							String App_Ver = (String)oArrList.get(2);
							String ExcptCode = (String)oArrList.get(5);
							// Row order: date, application, three "-" columns, version (field 2),
							// field 5, then "-".
							TmpStr = Date + fieldSep + AppName + fieldSep + col13 + fieldSep + col14 + fieldSep + col15 + fieldSep + App_Ver + fieldSep + ExcptCode + fieldSep + col18;
						}
					}
					// As in the application crash method, addLine is called for every entry with
					// the last assigned TmpStr.
					addLine(TmpStr);
				}
			}
		}catch(Exception e){
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}

		try{
			uploadStatus = uploadResults(esxHostName, dir_name, product_name, esxUserName, esxPassword, guestUserloginCredentials, test_suite_name, time_stamp, dd_type);
			if(uploadStatus == true){
			}
		} catch(Exception e){
			logToErrorFile("Error", "Exception while uploading VmgCrashEventTest_DD");
		}
	}
	
	/**
	 * function to process System Hang data for DD report
	 */
	public void Hang_sysevt_count_dd(String esxHostName, String dir_name, String product_name, String esxUserName, String esxPassword, String guestUserloginCredentials, String test_suite_name, String time_stamp, String dd_type, String list, EgTest dd_obj) {
		try{
			String guestKey = guestUserloginCredentials.substring(1);
			String col11 = "";
			String col12 = "-";
			String col13 = "-";
			String col14 = "-";
			String col15 = "-";
			String col16 = "-";
			String col17 = "-";
			String col18 = "-";
			String TmpStr = "";

			VmgCrashEventTest objTest = (VmgCrashEventTest)dd_obj;
			Hashtable ndd_list = objTest.ht_ddList;

			Hashtable valueTable = null;
			if(ndd_list !=null && ndd_list.containsKey(guestKey))
				valueTable = (Hashtable)ndd_list.get(guestKey);

			ArrayList resultList = null;
			// Entries in the "Service Hang" list are counted by their first field, not listed one
			// by one.
			if(valueTable != null && valueTable.containsKey("Service Hang"))
				resultList = (ArrayList)valueTable.get("Service Hang");

			if(resultList == null || resultList.size() == 0)
				System.out.println("[VmgCrashEventTest_DD] System Hang List is null, So return");

			if(resultList != null && resultList.size()>0){
				int j = 0;
				Hashtable ht = new Hashtable();
				// The loop tallies field 0, so entries whose first fields are A, B and A give A=2
				// and B=1.
				for(String sOutput : (ArrayList<String>)resultList){
					if(sOutput.length() > 0 && sOutput != null){
						ArrayList oArrList = splitter(sOutput,"~#~");
						if(oArrList != null && oArrList.size() >= 1){
							String ExcptCode = (String)oArrList.get(0);
							// j is recomputed for each entry from the stored count, so its value
							// carries nothing from one entry to the next.
							Integer count = (Integer)ht.get(ExcptCode);
							if(count != null)
								j = count.intValue() + 1;
							else
								j = 1;
							ht.put(ExcptCode,new Integer(j));
						}
					}
				}
				// Each distinct code gives one row, with its count in the second column; Hashtable
				// enumeration order is unspecified, so row order can vary between runs.
				for(Enumeration e = ht.keys(); e.hasMoreElements();){
					TmpStr = (String)e.nextElement();
					Integer count = (Integer)ht.get(TmpStr);
					TmpStr = TmpStr + fieldSep + count + fieldSep + col13 + fieldSep + col14 + fieldSep + col15 + fieldSep + col16 + fieldSep + col17 + fieldSep + col18;
					addLine(TmpStr);
				}
			}
		}catch(Exception e){
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}

		try{
			uploadStatus = uploadResults(esxHostName, dir_name, product_name, esxUserName, esxPassword, guestUserloginCredentials, test_suite_name, time_stamp, dd_type);
			if(uploadStatus == true){
			}
		} catch(Exception e){
			logToErrorFile("Error", "Exception while uploading VmgCrashEventTest_DD");
		}
	}
	
	/**
	 * function to process System Error data for DD report
	 */
	public void Error_sysevt_count_dd(String esxHostName, String dir_name, String product_name, String esxUserName, String esxPassword, String guestUserloginCredentials, String test_suite_name, String time_stamp, String dd_type, String list, EgTest dd_obj) {
		try{
			String guestKey = guestUserloginCredentials.substring(1);
			String col11 = "";
			String col12 = "-";
			String col13 = "-";
			String col14 = "-";
			String col15 = "-";
			String col16 = "-";
			String col17 = "-";
			String col18 = "-";
			String TmpStr = "";

			VmgCrashEventTest objTest = (VmgCrashEventTest)dd_obj;
			Hashtable ndd_list = objTest.ht_ddList;

			Hashtable valueTable = null;
			if(ndd_list !=null && ndd_list.containsKey(guestKey))
				valueTable = (Hashtable)ndd_list.get(guestKey);

			ArrayList resultList = null;
			// The "Service Error" list is counted per first field, as the service hang method
			// does.
			if(valueTable != null && valueTable.containsKey("Service Error"))
				resultList = (ArrayList)valueTable.get("Service Error");

			if(resultList == null || resultList.size() == 0)
				System.out.println("[VmgCrashEventTest_DD] System Error List is null, So return");

			if(resultList != null && resultList.size()>0){
				int j = 0;
				Hashtable ht = new Hashtable();
				for(String sOutput : (ArrayList<String>)resultList){
					if(sOutput.length() > 0 && sOutput != null){
						ArrayList oArrList = splitter(sOutput,"~#~");
						if(oArrList != null && oArrList.size() >= 1){
							String ExcptCode = (String)oArrList.get(0);
							Integer count = (Integer)ht.get(ExcptCode);
							if(count != null)
								j = count.intValue() + 1;
							else
								j = 1;
							ht.put(ExcptCode,new Integer(j));
						}
					}
				}

				// Each distinct code is emitted with its count, followed by six "-" columns.
				for(Enumeration e = ht.keys(); e.hasMoreElements();){
					TmpStr = (String)e.nextElement();
					Integer count = (Integer)ht.get(TmpStr);
					TmpStr = TmpStr + fieldSep + count + fieldSep + col13 + fieldSep + col14 + fieldSep + col15 + fieldSep + col16 + fieldSep + col17 + fieldSep + col18;
					addLine(TmpStr);
				}

			}
		}catch(Exception e){
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}

		try{
			uploadStatus = uploadResults(esxHostName, dir_name, product_name, esxUserName, esxPassword, guestUserloginCredentials, test_suite_name, time_stamp, dd_type);
			if(uploadStatus == true){
			}
		} catch(Exception e){
			logToErrorFile("Error", "Exception while uploading VmgCrashEventTest_DD");
		}
	}
	
	/**
	 * function to convert hexdecimal value to decimal value
	 */
	public String convertDecimal(String strHex){
		String RetVal="";
		// The "x" and everything before it are stripped only when "x" is not the first character,
		// so "0x1F" becomes "1F", while "x1F" is left as is and fails to parse.
		if(strHex.indexOf("x") > 0)
			strHex = strHex.substring(strHex.indexOf("x")+1) ;
		// parseInt is outside the try, so a non-hex value, or one above 7FFFFFFF, throws
		// NumberFormatException to the caller, whose catch ends that method's remaining rows.
		int i = Integer.parseInt(strHex,16);
		try{
			RetVal = Integer.toString(i);
		}catch(Exception e){
			e.printStackTrace();
		}
		return(RetVal);
	}
	
	
	/**
	 * function to split array content using delimiter
	 */
	private static ArrayList splitter(String in,String del_str){
		// Returns null for null input; otherwise it returns the text between delimiters, keeping
		// empty middle fields but dropping a final empty one, so "a~#~~#~c~#~" gives ["a", "",
		// "c"].
		ArrayList results = null;
		if (in != null)
		{
			results = new ArrayList();
			int i = 0, len = del_str.length();
			while( (i = in.indexOf(del_str)) > -1 )
			{
				results.add(in.substring(0,i));
				in = in.substring(i + len );
			}
			if (in.length() > 0)
				results.add(in);
		}
		return results;
	}

}
