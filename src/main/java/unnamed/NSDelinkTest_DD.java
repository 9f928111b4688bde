/*
 * Turns the raw record strings held in lists on an NSDelinkTest into field-separated display
 * lines, keeps at most ten of them, and uploads the result. Each of the five public methods
 * besides the constructor reads one list from the test it is given and parses every String in it
 * by searching for fixed labels in a fixed order. It pairs each built line with a Double byte
 * total, sorts those pairs and passes the top lines to addLine. All five then call uploadResults
 * with the connection details they received and store its outcome in the shared uploadStatus
 * field. An error in one record skips only that record, while any other error in the parse stage
 * is logged and the upload still happens.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Date;

/**
 * Adds the per-record detail output to EgTest_DD; fieldSep, addLine, uploadResults and
 * logToErrorFile are not declared here, so they come from EgTest_DD or its ancestors.
 */
public class NSDelinkTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the most recent uploadResults call made by any method below. Each
	 * successful call overwrites it, and it stays false until an upload returns true.
	 */
	boolean uploadStatus = false;

	public NSDelinkTest_DD(String appId) {
		super(appId);
	}

	/**
	 * Handles the list dd_connDelinks. test must be an NSDelinkTest, or the cast throws
	 * ClassCastException; the outer catch logs that, and the upload still runs. testType is
	 * accepted but never read.
	 */
	public void conn_delinks_dd(String testId, String testName, String testType, String host, String IPAddress, String username, String password
			, String displayIn_val , String port , String chosenDD_val ,EgTest test
	) {
		try {
			ArrayList dd_connDelinks = ((NSDelinkTest)(test)).dd_connDelinks;
			
			// A null or empty list skips parsing and sorting, so no lines are added, but the
			// upload below still runs.
			if (dd_connDelinks != null && dd_connDelinks.size() > 0) {
				ArrayList dd_list = new ArrayList();
				
				for (int i=0; i< dd_connDelinks.size();i++) {
					String temp_valueList_i = (String)dd_connDelinks.get(i);

					// Each field starts as an empty string, so a label missing from the record
					// leaves that column blank and its byte count at 0.
					String SourceTemp="";
					String VserverTemp="";
					String NatIPTemp="";
					String DestTemp="";
					String TotalBytesTemp="";
					String bytesrecvTemp="";
					String delinkTimeTemp="";
					
					try {
						// Labels are searched in the text left over after the previous field, so
						// they must appear in this order, and any text before Source is dropped.
						// Example: 'x Source A -Vserver V -NatIP N -Destination D -Delink Time T
						// -Total_bytes_send 100 -Total_bytes_recv 50' yields A, V, N, D, T, 100
						// and 50 after trimming.
						if (temp_valueList_i.indexOf("Source") > -1) {
							temp_valueList_i = temp_valueList_i.substring(temp_valueList_i.indexOf("Source"));	
							// After the cut above, Source sits at index 0, so the value starts at
							// index 6 and ends at the first '-'. A value that itself contains '-'
							// is cut short there.
							SourceTemp = temp_valueList_i.substring(temp_valueList_i.indexOf("Source") + "Source".length(), temp_valueList_i.indexOf("-"));
							temp_valueList_i = temp_valueList_i.substring(temp_valueList_i.indexOf("-")+1);
						}
						// If the next '-' comes before this label, or no '-' is left, the end
						// index is below the start. substring then throws
						// StringIndexOutOfBoundsException, and the catch below drops the whole
						// record.
						if (temp_valueList_i.indexOf("Vserver") > -1) {
							VserverTemp = temp_valueList_i.substring(temp_valueList_i.indexOf("Vserver") + "Vserver".length(), temp_valueList_i.indexOf("-"));
							temp_valueList_i = temp_valueList_i.substring(temp_valueList_i.indexOf("-")+1);
						}
						if (temp_valueList_i.indexOf("NatIP") > -1) {
							NatIPTemp = temp_valueList_i.substring(temp_valueList_i.indexOf("NatIP") + "NatIP".length(), temp_valueList_i.indexOf("-"));
							temp_valueList_i = temp_valueList_i.substring(temp_valueList_i.indexOf("-")+1);
						}
						if (temp_valueList_i.indexOf("Destination") > -1) {
							DestTemp = temp_valueList_i.substring(temp_valueList_i.indexOf("Destination") + "Destination".length(), temp_valueList_i.indexOf("-"));
							temp_valueList_i = temp_valueList_i.substring(temp_valueList_i.indexOf("-")+1);
						}
						if (temp_valueList_i.indexOf("Delink Time") > -1) {
							delinkTimeTemp = temp_valueList_i.substring(temp_valueList_i.indexOf("Delink Time") + "Delink Time".length(), temp_valueList_i.indexOf("-"));
							temp_valueList_i = temp_valueList_i.substring(temp_valueList_i.indexOf("-")+1);
						}
						if (temp_valueList_i.indexOf("Total_bytes_send") > -1) {
							TotalBytesTemp = temp_valueList_i.substring(temp_valueList_i.indexOf("Total_bytes_send") + "Total_bytes_send".length(), temp_valueList_i.indexOf("-"));
							temp_valueList_i = temp_valueList_i.substring(temp_valueList_i.indexOf("-")+1);
						}
						if (temp_valueList_i.indexOf("Total_bytes_recv") > -1) {
							// The received count is the last field and runs to the end of the
							// string, so it needs no trailing '-'.
							bytesrecvTemp = temp_valueList_i.substring(temp_valueList_i.indexOf("Total_bytes_recv") + "Total_bytes_recv".length(), temp_valueList_i.length());
						}
						
						// Builds nine fieldSep-separated columns: Source, Destination, NatIP,
						// Vserver, delink time, two columns holding the literal -5, then bytes
						// sent and bytes received.
						String newLine = SourceTemp.trim() + fieldSep + DestTemp.trim() + fieldSep + NatIPTemp + fieldSep + VserverTemp.trim() +fieldSep + delinkTimeTemp.trim() + fieldSep 
								+ "-5"+fieldSep+"-5"+fieldSep+TotalBytesTemp.trim()+ fieldSep +bytesrecvTemp.trim();

						double bytesSendTemp = 0;
						double bytesRecvTemp = 0;
						
						// An empty byte field counts as 0. A non-numeric one makes parseDouble
						// throw NumberFormatException, and the record is skipped. With 100 sent
						// and 50 received, the stored total is 150.0.
						if (TotalBytesTemp.trim().length() > 0) {
							bytesSendTemp = Double.parseDouble(TotalBytesTemp.trim());
						}
						if (bytesrecvTemp.trim().length() > 0) {
							bytesRecvTemp = Double.parseDouble(bytesrecvTemp.trim());
						}
						
						// Each row is a two-element list, with the display line at index 0 and the
						// combined Double total at index 1; the sort below is told to compare
						// values as "Double".
						ArrayList tempList = new ArrayList();
						tempList.add(newLine);
						tempList.add(new Double(bytesSendTemp + bytesRecvTemp));
						
						dd_list.add(tempList);
						
					}catch (Exception ex) {
						// Only this record is lost. The message goes to standard error rather than
						// the error file, and it shows the text as far as it had been cut, not the
						// full record.
						System.err.println(getClass().getName()+" : "+new Date()+" : "+ex.getClass().getName()+" : "+ex.getMessage()+" : currentLine = "+temp_valueList_i);
					}
				}
				
				ArrayList sortedList = null;
				
				// show at most ten lines, largest total bytes first
				sortedList =(ArrayList) (new EgSorter(dd_list, 2)).sort(2, "Double", "desc");
				if (sortedList != null && sortedList.size() > 0) {
					// limit is the smaller of the list size and 10: 14 sorted rows give 10 added
					// lines, and 3 give 3.
					int limit = 10;
					if (sortedList.size() < 10) {
						limit = sortedList.size();
					}
					for (int i = 0; i< limit;i++) {
						ArrayList templist_sl_i = (ArrayList) sortedList.get(i);
						// Only the display string at index 0 goes to addLine; the byte total
						// serves only for ordering.
						String tempToDisplay = (String)templist_sl_i.get(0);
						addLine(tempToDisplay);
					}
					
				}
					
			}
		}
		catch(Exception ex) {
			// Failures outside one record's parsing land here with their stack trace, such as the
			// cast or a list entry that is not a String. Lines already passed to addLine stay
			// added.
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(ex));
		}

		// Runs after every addLine call of this method, and also when the list was null, empty or
		// failed to parse.
		try {
			uploadStatus = uploadResults(
					testId, 
					testName, 
					host, 				
					IPAddress, 
					username, 
					password,
					displayIn_val,
					port,
					chosenDD_val
			);

			if (uploadStatus) {
			}else {
			}
			
		} catch (Exception exc) {
			// Only a fixed message is logged, without the exception details. uploadStatus keeps
			// its earlier value because the assignment never completed.
			logToErrorFile("Error","Exception while uploading NSDelinkTest_DD Test");
		}
	}
	
	/**
	 * Handles dd_otherConnDelinks with the same label order and the same parse, sort, add and
	 * upload steps as conn_delinks_dd.
	 */
	public void other_conn_delinks_dd(String testId, String testName, String testType, String host, String IPAddress, String username, String password
			, String displayIn_val , String port , String chosenDD_val ,EgTest test
	) {
		try {
			ArrayList dd_OtherconnDelinks = ((NSDelinkTest)(test)).dd_otherConnDelinks;
			
			// A null or empty list adds nothing, but the upload further down still runs.
			if (dd_OtherconnDelinks != null && dd_OtherconnDelinks.size() > 0) {
				ArrayList dd_list = new ArrayList();
				
				for (int i=0; i< dd_OtherconnDelinks.size();i++) {
					String temp_valueList_i = (String)dd_OtherconnDelinks.get(i);
					
					String SourceTemp="";
					String VserverTemp="";
					String NatIPTemp="";
					String DestTemp="";
					String TotalBytesTemp="";
					String bytesrecvTemp="";
					String delinkTimeTemp="";
					
					try {
						// Example: 'Source A -Vserver V -NatIP N -Destination D -Delink Time T
						// -Total_bytes_send 4 -Total_bytes_recv 6' gives A, V, N, D, T, 4 and 6,
						// and a total of 10.0.
						if (temp_valueList_i.indexOf("Source") > -1) {
							temp_valueList_i = temp_valueList_i.substring(temp_valueList_i.indexOf("Source"));	
							SourceTemp = temp_valueList_i.substring(temp_valueList_i.indexOf("Source") + "Source".length(), temp_valueList_i.indexOf("-"));
							temp_valueList_i = temp_valueList_i.substring(temp_valueList_i.indexOf("-")+1);
						}
						if (temp_valueList_i.indexOf("Vserver") > -1) {
							VserverTemp = temp_valueList_i.substring(temp_valueList_i.indexOf("Vserver") + "Vserver".length(), temp_valueList_i.indexOf("-"));
							temp_valueList_i = temp_valueList_i.substring(temp_valueList_i.indexOf("-")+1);
						}
						if (temp_valueList_i.indexOf("NatIP") > -1) {
							NatIPTemp = temp_valueList_i.substring(temp_valueList_i.indexOf("NatIP") + "NatIP".length(), temp_valueList_i.indexOf("-"));
							temp_valueList_i = temp_valueList_i.substring(temp_valueList_i.indexOf("-")+1);
						}
						if (temp_valueList_i.indexOf("Destination") > -1) {
							DestTemp = temp_valueList_i.substring(temp_valueList_i.indexOf("Destination") + "Destination".length(), temp_valueList_i.indexOf("-"));
							temp_valueList_i = temp_valueList_i.substring(temp_valueList_i.indexOf("-")+1);
						}
						if (temp_valueList_i.indexOf("Delink Time") > -1) {
							delinkTimeTemp = temp_valueList_i.substring(temp_valueList_i.indexOf("Delink Time") + "Delink Time".length(), temp_valueList_i.indexOf("-"));
							temp_valueList_i = temp_valueList_i.substring(temp_valueList_i.indexOf("-")+1);
						}
						if (temp_valueList_i.indexOf("Total_bytes_send") > -1) {
							TotalBytesTemp = temp_valueList_i.substring(temp_valueList_i.indexOf("Total_bytes_send") + "Total_bytes_send".length(), temp_valueList_i.indexOf("-"));
							temp_valueList_i = temp_valueList_i.substring(temp_valueList_i.indexOf("-")+1);
						}
						if (temp_valueList_i.indexOf("Total_bytes_recv") > -1) {
							bytesrecvTemp = temp_valueList_i.substring(temp_valueList_i.indexOf("Total_bytes_recv") + "Total_bytes_recv".length(), temp_valueList_i.length());
						}
						
						// Same nine-column layout as conn_delinks_dd, with -5 in the sixth and
						// seventh columns.
						String newLine = SourceTemp.trim() + fieldSep + DestTemp.trim() + fieldSep + NatIPTemp.trim() + fieldSep + VserverTemp.trim() +fieldSep + delinkTimeTemp.trim() + fieldSep 
								+ "-5"+fieldSep+"-5"+fieldSep+TotalBytesTemp.trim()+ fieldSep +bytesrecvTemp.trim();
						
						double bytesSendTemp = 0;
						double bytesRecvTemp = 0;
						
						if (TotalBytesTemp.trim().length() > 0) {
							bytesSendTemp = Double.parseDouble(TotalBytesTemp.trim());
						}
						if (bytesrecvTemp.trim().length() > 0) {
							bytesRecvTemp = Double.parseDouble(bytesrecvTemp.trim());
						}
						
						// The row pairs the display line with the summed byte count used for
						// ordering.
						ArrayList tempList = new ArrayList();
						tempList.add(newLine);
						tempList.add(new Double(bytesSendTemp + bytesRecvTemp));
						
						dd_list.add(tempList);
						
					}catch (Exception ex) {
						System.err.println(getClass().getName()+" : "+new Date()+" : "+ex.getClass().getName()+" : "+ex.getMessage()+" : currentLine = "+temp_valueList_i);
					}
				}
				
				ArrayList sortedList = null;
				
				// The sorted rows are read back as the same two-element lists, so index 0 is still
				// the display line.
				sortedList =(ArrayList) (new EgSorter(dd_list, 2)).sort(2, "Double", "desc");
				if (sortedList != null && sortedList.size() > 0) {
					int limit = 10;
					if (sortedList.size() < 10) {
						limit = sortedList.size();
					}
					for (int i = 0; i< limit;i++) {
						ArrayList templist_sl_i = (ArrayList) sortedList.get(i);
						String tempToDisplay = (String)templist_sl_i.get(0);
						addLine(tempToDisplay);
					}
					
				}
					
			}
		}
		catch(Exception ex) {
			// A cast failure or a non-String entry is logged here with its stack trace, and the
			// upload still follows.
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(ex));
		}

		try {
			// The connection details go straight to uploadResults, and the outcome replaces
			// uploadStatus.
			uploadStatus = uploadResults(
					testId, 
					testName, 
					host, 				
					IPAddress, 
					username, 
					password,
					displayIn_val,
					port,
					chosenDD_val
			);

			if (uploadStatus) {
			}else {
			}
			
		} catch (Exception exc) {
			logToErrorFile("Error","Exception while uploading NSDelinkTest_DD Test");
		}
	}
	
	/**
	 * Handles dd_connTerminate, whose records carry Source, Destination, Start Time, End Time and
	 * the two byte counts, in that order.
	 */
	public void conn_terminate_dd(String testId, String testName, String testType, String host, String IPAddress, String username, String password
			, String displayIn_val , String port , String chosenDD_val , EgTest test 
	) {
		try {
			ArrayList dd_connTerminate = ((NSDelinkTest)(test)).dd_connTerminate;
			
			
			// A null or empty list skips straight to the upload.
			if (dd_connTerminate != null && dd_connTerminate.size() > 0) {
				ArrayList dd_list = new ArrayList();
				
				for (int i=0; i< dd_connTerminate.size();i++) {
					String temp_valueList_i = (String)dd_connTerminate.get(i);
					
					// This record kind has no NatIP, Vserver or delink time fields.
					String SourceTemp="";
					String DestTemp="";
					String startTimeTemp="";
					String endTimeTemp="";
					String TotalBytesTemp="";
					String bytesrecvTemp="";
					
					try {
						if (temp_valueList_i.indexOf("Source") > -1) {
							temp_valueList_i = temp_valueList_i.substring(temp_valueList_i.indexOf("Source"));	
							SourceTemp = temp_valueList_i.substring(temp_valueList_i.indexOf("Source") + "Source".length(), temp_valueList_i.indexOf("-"));
							temp_valueList_i = temp_valueList_i.substring(temp_valueList_i.indexOf("-")+1);
						}
						if (temp_valueList_i.indexOf("Destination") > -1) {
							DestTemp = temp_valueList_i.substring(temp_valueList_i.indexOf("Destination") + "Destination".length(), temp_valueList_i.indexOf("-"));
							temp_valueList_i = temp_valueList_i.substring(temp_valueList_i.indexOf("-")+1);
						}
						// Example: 'Source A -Destination D -Start Time S -End Time E
						// -Total_bytes_send 7 -Total_bytes_recv 3' gives A, D, S, E, 7 and 3, and
						// a total of 10.0. Times that contain '-' would end at their first dash.
						if (temp_valueList_i.indexOf("Start Time") > -1) {
							startTimeTemp = temp_valueList_i.substring(temp_valueList_i.indexOf("Start Time") + "Start Time".length(), temp_valueList_i.indexOf("-"));
							temp_valueList_i = temp_valueList_i.substring(temp_valueList_i.indexOf("-")+1);
						}
						if (temp_valueList_i.indexOf("End Time") > -1) {
							endTimeTemp = temp_valueList_i.substring(temp_valueList_i.indexOf("End Time") + "End Time".length(), temp_valueList_i.indexOf("-"));
							
							temp_valueList_i = temp_valueList_i.substring(temp_valueList_i.indexOf("-")+1);
						}
						if (temp_valueList_i.indexOf("Total_bytes_send") > -1) {
							TotalBytesTemp = temp_valueList_i.substring(temp_valueList_i.indexOf("Total_bytes_send") + "Total_bytes_send".length(), temp_valueList_i.indexOf("-"));
							temp_valueList_i = temp_valueList_i.substring(temp_valueList_i.indexOf("-")+1);
						}
						if (temp_valueList_i.indexOf("Total_bytes_recv") > -1) {
							// The received count runs to the end of the string, so anything after
							// it becomes part of the number and parseDouble decides whether the
							// record survives.
							bytesrecvTemp = temp_valueList_i.substring(temp_valueList_i.indexOf("Total_bytes_recv") + "Total_bytes_recv".length(), temp_valueList_i.length());
						}
						
						
						// Keeps the same nine-column layout as the delink methods, with -5 in the
						// third to fifth columns and the start and end times in the sixth and
						// seventh.
						String newLine = SourceTemp.trim() + fieldSep + DestTemp.trim() + fieldSep + "-5" +fieldSep + "-5" +fieldSep + "-5" + fieldSep 
								+ startTimeTemp.trim()+fieldSep+endTimeTemp.trim()+fieldSep+TotalBytesTemp.trim()+ fieldSep +bytesrecvTemp.trim();
						
						double bytesSendTemp = 0;
						double bytesRecvTemp = 0;
						
						if (TotalBytesTemp.trim().length() > 0) {
							bytesSendTemp = Double.parseDouble(TotalBytesTemp.trim());
						}
						if (bytesrecvTemp.trim().length() > 0) {
							bytesRecvTemp = Double.parseDouble(bytesrecvTemp.trim());
						}
						
						ArrayList tempList = new ArrayList();
						tempList.add(newLine);
						tempList.add(new Double(bytesSendTemp + bytesRecvTemp));
						
						dd_list.add(tempList);
						
					}catch (Exception ex) {
						System.err.println(getClass().getName()+" : "+new Date()+" : "+ex.getClass().getName()+" : "+ex.getMessage()+" : currentLine = "+temp_valueList_i);
					}
				}
				// dd_list is empty when every record failed to parse, and then sorting is skipped
				// and no lines are added.
				if (dd_list != null && dd_list.size() > 0) {

					ArrayList sortedList = null;

					sortedList =(ArrayList) (new EgSorter(dd_list, 2)).sort(2, "Double", "desc");
					if (sortedList != null && sortedList.size() > 0) {
						// Caps the output at ten lines; fewer sorted rows lower the cap to their
						// count.
						int limit = 10;
						if (sortedList.size() < 10) {
							limit = sortedList.size();
						}
						for (int i = 0; i< limit;i++) {
							ArrayList templist_sl_i = (ArrayList) sortedList.get(i);
							String tempToDisplay = (String)templist_sl_i.get(0);
						addLine(tempToDisplay);
						}

					}

				}
					
			}
		}
		catch(Exception ex) {
			// Errors outside single-record parsing are logged with their stack trace before the
			// upload.
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(ex));
		}

		try {
			// Runs whether or not any line was added, and stores the result in the shared
			// uploadStatus.
			uploadStatus = uploadResults(
					testId, 
					testName, 
					host, 				
					IPAddress, 
					username, 
					password,
					displayIn_val,
					port,
					chosenDD_val
			);

			if (uploadStatus) {
			}else {
			}
			
		} catch (Exception exc) {
			logToErrorFile("Error","Exception while uploading NSDelinkTest_DD Test");
		}
	}

	/**
	 * Handles dd_NATconnDelinks with the same sequence: parse each record, pair it with its byte
	 * total, sort, add up to ten lines, upload.
	 */
	public void nat_conn_delinks_dd(String testId, String testName, String testType, String host, String IPAddress, String username, String password
			, String displayIn_val , String port , String chosenDD_val , EgTest test
	) {
		try {
			ArrayList dd_NATconnDelinks = ((NSDelinkTest)(test)).dd_NATconnDelinks;
			
			
			// A null or empty list adds nothing, and only the upload runs.
			if (dd_NATconnDelinks != null && dd_NATconnDelinks.size() > 0) {
				ArrayList dd_list = new ArrayList();
				
				for (int i=0; i< dd_NATconnDelinks.size();i++) {
					String temp_valueList_i = (String)dd_NATconnDelinks.get(i);
					
					String SourceTemp="";
					String DestTemp="";
					String NatIPTemp="";
					String endTimeTemp="";
					String TotalBytesTemp="";
					String bytesrecvTemp="";
					
					try {
						// As in the other methods, text before Source is dropped and the value
						// ends at the first '-' after it.
						if (temp_valueList_i.indexOf("Source") > -1) {
							temp_valueList_i = temp_valueList_i.substring(temp_valueList_i.indexOf("Source"));	
							SourceTemp = temp_valueList_i.substring(temp_valueList_i.indexOf("Source") + "Source".length(), temp_valueList_i.indexOf("-"));
							temp_valueList_i = temp_valueList_i.substring(temp_valueList_i.indexOf("-")+1);
						}
						if (temp_valueList_i.indexOf("Destination") > -1) {
							DestTemp = temp_valueList_i.substring(temp_valueList_i.indexOf("Destination") + "Destination".length(), temp_valueList_i.indexOf("-"));
							temp_valueList_i = temp_valueList_i.substring(temp_valueList_i.indexOf("-")+1);
						}
						if (temp_valueList_i.indexOf("NatIp") > -1) {
							NatIPTemp = temp_valueList_i.substring(temp_valueList_i.indexOf("Start Time") + "Start Time".length(), temp_valueList_i.indexOf("-"));
							temp_valueList_i = temp_valueList_i.substring(temp_valueList_i.indexOf("-")+1);
						}
						if (temp_valueList_i.indexOf("Delink Time") > -1) {
							endTimeTemp = temp_valueList_i.substring(temp_valueList_i.indexOf("End Time") + "End Time".length(), temp_valueList_i.indexOf("-"));
							
							temp_valueList_i = temp_valueList_i.substring(temp_valueList_i.indexOf("-")+1);
						}
						// The sent count ends at the next '-', and the received count after it
						// runs to the end of the string.
						if (temp_valueList_i.indexOf("Total_bytes_send") > -1) {
							TotalBytesTemp = temp_valueList_i.substring(temp_valueList_i.indexOf("Total_bytes_send") + "Total_bytes_send".length(), temp_valueList_i.indexOf("-"));
							temp_valueList_i = temp_valueList_i.substring(temp_valueList_i.indexOf("-")+1);
						}
						if (temp_valueList_i.indexOf("Total_bytes_recv") > -1) {
							bytesrecvTemp = temp_valueList_i.substring(temp_valueList_i.indexOf("Total_bytes_recv") + "Total_bytes_recv".length(), temp_valueList_i.length());
						}

						
						String newLine = SourceTemp.trim() + fieldSep + DestTemp.trim() + fieldSep + NatIPTemp.trim() +fieldSep + "-5" +fieldSep + endTimeTemp.trim() + fieldSep 
								+"-5"+fieldSep+"-"+TotalBytesTemp.trim()+ fieldSep +bytesrecvTemp.trim();
						
						double bytesSendTemp = 0;
						double bytesRecvTemp = 0;
						
						// Blank byte fields count as 0; a non-numeric one throws and drops the
						// record.
						if (TotalBytesTemp.trim().length() > 0) {
							bytesSendTemp = Double.parseDouble(TotalBytesTemp.trim());
						}
						if (bytesrecvTemp.trim().length() > 0) {
							bytesRecvTemp = Double.parseDouble(bytesrecvTemp.trim());
						}
						
						// The row holds the display line and the summed sent and received bytes.
						ArrayList tempList = new ArrayList();
						tempList.add(newLine);
						tempList.add(new Double(bytesSendTemp + bytesRecvTemp));
						
						dd_list.add(tempList);
						
					}catch (Exception ex) {
						System.err.println(getClass().getName()+" : "+new Date()+" : "+ex.getClass().getName()+" : "+ex.getMessage()+" : currentLine = "+temp_valueList_i);
					}
				}
				
				ArrayList sortedList = null;
				
				// Rows that failed to parse never reach dd_list, so they cannot appear in the
				// sorted output.
				sortedList =(ArrayList) (new EgSorter(dd_list, 2)).sort(2, "Double", "desc");
				if (sortedList != null && sortedList.size() > 0) {
					// At most ten rows are added; a shorter list adds all of its rows.
					int limit = 10;
					if (sortedList.size() < 10) {
						limit = sortedList.size();
					}
					for (int i = 0; i< limit;i++) {
						ArrayList templist_sl_i = (ArrayList) sortedList.get(i);
						String tempToDisplay = (String)templist_sl_i.get(0);
						addLine(tempToDisplay);
					}
					
				}

			}
		}
		catch(Exception ex) {
			// A cast failure or a non-String entry ends the parse stage here, but earlier addLine
			// calls stand.
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(ex));
		}

		try {
			// Uploads after the parse stage regardless of its outcome.
			uploadStatus = uploadResults(
					testId, 
					testName, 
					host, 				
					IPAddress, 
					username, 
					password,
					displayIn_val,
					port,
					chosenDD_val
			);

			if (uploadStatus) {
			}else {
			}
			
		} catch (Exception exc) {
			logToErrorFile("Error","Exception while uploading NSDelinkTest_DD Test");
		}
	}
	
	/**
	 * Handles dd_NATotherConnDelinks; its fields are read in the order Source, Destination, NatIP,
	 * Delink Time, then the two byte counts.
	 */
	public void nat_other_delinks_dd(String testId, String testName, String testType, String host, String IPAddress, String username, String password
			, String displayIn_val , String port , String chosenDD_val , EgTest  test
	) {
		try {
			ArrayList dd_NATotherConnDelinks = ((NSDelinkTest)(test)).dd_NATotherConnDelinks;
			
			
			// A null or empty list skips to the upload.
			if (dd_NATotherConnDelinks != null && dd_NATotherConnDelinks.size() > 0) {
				ArrayList dd_list = new ArrayList();
				
				for (int i=0; i< dd_NATotherConnDelinks.size();i++) {
					String temp_valueList_i = (String)dd_NATotherConnDelinks.get(i);
					
					String SourceTemp="";
					String DestTemp="";
					String NatIPTemp="";
					String delinktimeTemp="";
					String TotalBytesTemp="";
					String bytesrecvTemp="";
					
					try {
						// Text before Source is discarded, and each later label is searched only
						// in what remains.
						if (temp_valueList_i.indexOf("Source") > -1) {
							temp_valueList_i = temp_valueList_i.substring(temp_valueList_i.indexOf("Source"));	
							SourceTemp = temp_valueList_i.substring(temp_valueList_i.indexOf("Source") + "Source".length(), temp_valueList_i.indexOf("-"));
							temp_valueList_i = temp_valueList_i.substring(temp_valueList_i.indexOf("-")+1);
						}
						if (temp_valueList_i.indexOf("Destination") > -1) {
							DestTemp = temp_valueList_i.substring(temp_valueList_i.indexOf("Destination") + "Destination".length(), temp_valueList_i.indexOf("-"));
							temp_valueList_i = temp_valueList_i.substring(temp_valueList_i.indexOf("-")+1);
						}
						// Example: 'Source A -Destination D -NatIP N -Delink Time T
						// -Total_bytes_send 2 -Total_bytes_recv 5' gives A, D, N, T, 2 and 5.
						if (temp_valueList_i.indexOf("NatIP") > -1) {
							NatIPTemp = temp_valueList_i.substring(temp_valueList_i.indexOf("NatIP") + "NatIP".length(), temp_valueList_i.indexOf("-"));
							temp_valueList_i = temp_valueList_i.substring(temp_valueList_i.indexOf("-")+1);
						}
						if (temp_valueList_i.indexOf("Delink Time") > -1) {
							delinktimeTemp = temp_valueList_i.substring(temp_valueList_i.indexOf("Delink Time") + "Delink Time".length(), temp_valueList_i.indexOf("-"));
							temp_valueList_i = temp_valueList_i.substring(temp_valueList_i.indexOf("-")+1);
						}
						if (temp_valueList_i.indexOf("Total_bytes_send") > -1) {
							TotalBytesTemp = temp_valueList_i.substring(temp_valueList_i.indexOf("Total_bytes_send") + "Total_bytes_send".length(), temp_valueList_i.indexOf("-"));
							temp_valueList_i = temp_valueList_i.substring(temp_valueList_i.indexOf("-")+1);
						}
						if (temp_valueList_i.indexOf("Total_bytes_recv") > -1) {
							bytesrecvTemp = temp_valueList_i.substring(temp_valueList_i.indexOf("Total_bytes_recv") + "Total_bytes_recv".length(), temp_valueList_i.length());
						}
						
						
						String newLine = SourceTemp.trim() + fieldSep + DestTemp.trim() + fieldSep + NatIPTemp.trim() +fieldSep + "-5" +fieldSep + delinktimeTemp.trim() + fieldSep 
								+"-5"+fieldSep+"-5"+TotalBytesTemp.trim()+ fieldSep +bytesrecvTemp.trim();
						
						double bytesSendTemp = 0;
						double bytesRecvTemp = 0;
						
						if (TotalBytesTemp.trim().length() > 0) {
							bytesSendTemp = Double.parseDouble(TotalBytesTemp.trim());
						}
						if (bytesrecvTemp.trim().length() > 0) {
							bytesRecvTemp = Double.parseDouble(bytesrecvTemp.trim());
						}
						double totalBytesDouble = Double.parseDouble(TotalBytesTemp.trim()) + Double.parseDouble(bytesrecvTemp.trim());
						
						// The row pairs the display line with the combined total computed from the
						// two byte strings just above.
						ArrayList tempList = new ArrayList();
						tempList.add(newLine);
						tempList.add(new Double(totalBytesDouble));
						
						dd_list.add(tempList);
						
					}catch (Exception ex) {
						System.err.println(getClass().getName()+" : "+new Date()+" : "+ex.getClass().getName()+" : "+ex.getMessage()+" : currentLine = "+temp_valueList_i);
					}
				}
				
				ArrayList sortedList = null;
				
				// Rows are read back after sorting with the display line still at index 0.
				sortedList =(ArrayList) (new EgSorter(dd_list, 2)).sort(2, "Double", "desc");
				if (sortedList != null && sortedList.size() > 0) {
					// With 12 parsed rows only the first 10 are added; with 4, all 4 are.
					int limit = 10;
					if (sortedList.size() < 10) {
						limit = sortedList.size();
					}
					for (int i = 0; i< limit;i++) {
						ArrayList templist_sl_i = (ArrayList) sortedList.get(i);
						String tempToDisplay = (String)templist_sl_i.get(0);
					addLine(tempToDisplay);
					}
					
				}
			}
		}
		catch(Exception ex) {
			// Parse-stage failures outside single records are logged with their stack trace, and
			// the upload still follows.
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(ex));
		}

		try {
			// Each method ends with this upload, so uploadStatus always reflects whichever method
			// ran last.
			uploadStatus = uploadResults(
					testId, 
					testName, 
					host, 				
					IPAddress, 
					username, 
					password,
					displayIn_val,
					port,
					chosenDD_val
			);

			if (uploadStatus) {
			}else {
			}
			
		} catch (Exception exc) {
			logToErrorFile("Error","Exception while uploading NSDelinkTest_DD Test");
		}
	}
}
