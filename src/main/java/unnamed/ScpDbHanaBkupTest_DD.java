/*
 * Builds detailed-diagnosis lines for the backup test. state_dd passes the key suffix "_dbBck_DD"
 * to generic_dd. That method takes the row list stored under name plus suffix in the hshListDD
 * table of the ScpDbHanaBkupTest it receives, joins each row into one line with addLine, and
 * uploads the lines with uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ScpDbHanaBkupTest_DD extends EgTest_DD {


	boolean uploadStatus = false;
	Hashtable ddHashtable = null;
	/**
	 * Holds the runtime class name, which is used only in log output.
	 */
	String className = this.getClass().getName();

	public ScpDbHanaBkupTest_DD(String reportType) {
		super(reportType);
		System.out.println("Called : " + className);
	}

	 /**
	  * A missing or empty row list returns straight away, so nothing is uploaded. An exception
	  * while building lines is printed, and the upload below still runs with whatever lines were
	  * added before it.
	  */
	 private void generic_dd(String customer,String serverName,String serverType,String dbName,String timestamp,
				 String dateSpan,String instance,String interval,String udb,String reportName,EgTest egobj, String key) {


			try {
				ScpDbHanaBkupTest obj = (ScpDbHanaBkupTest) egobj;

				ArrayList lstDDResult = new ArrayList();

				long lngTime = 0;

				String dd = "";
				// an instance of the form "+name" names the detailed diagnosis rows to look up
				if(instance.startsWith("+") && !instance.endsWith("*")) {
					dd = instance.substring(1, instance.length());
				}

				System.out.println("doDD : " + instance + " : trying to get the DD for key : " + dd + key + " obj.hshListDD: " + obj.hshListDD);
				if (obj != null) {
					lstDDResult = (ArrayList) obj.hshListDD.get(dd + key);
				}

				// For instance "+SYS" with key "_dbBck_DD" looks up "SYS_dbBck_DD". An instance
				// without "+" looks up "_dbBck_DD" alone.
				if (lstDDResult == null || lstDDResult.size() < 1) {
					return;

				}

				for (int i = 0; i < lstDDResult.size(); i++) {
					StringBuffer sb = new StringBuffer();
					ArrayList lstSub = (ArrayList) lstDDResult.get(i);
					for (int j = 0; j < lstSub.size(); j++) {
						String strInfo = String.valueOf(lstSub.get(j));
				 		// Blank or whitespace-only values become "-", which keeps each field
				 		// non-empty between separators.
				 		if((strInfo == null) || (strInfo.equals("")) || (strInfo.trim().length() == 0))
							strInfo = "-";

						// fieldSep goes between values only: ["a", " ", "c"] becomes "a", sep,
						// "-", sep, "c".
						if(j == lstSub.size() - 1){
							sb.append(strInfo);
						}
						else {
							sb.append( strInfo).append(fieldSep);
						}
					}
					System.out.println (className +" strInfo: "+ dd+ " fieldname: " + key + " DD character size:"+lngTime + "  " + sb.toString());
					addLine(sb.toString());
				}
			} catch (Exception e) {
				System.out.println("Exception in " + className +  key + ":" + e.toString());
				e.printStackTrace();
			}

			// The upload result is kept in uploadStatus, and an upload exception is written to the
			// error file.
			try {
                		uploadStatus = this.uploadResults(customer,serverName,dbName,timestamp,dateSpan,instance,interval,udb,reportName);
				System.out.println(className + " uploadStatus: " + uploadStatus);
				if (uploadStatus) {
					return;
				}
				else {
					return;
				}
			} catch (Exception e) {
   				logToErrorFile("Error", "Exception while uploading " + className);
   				e.printStackTrace();
   			}
	}

	/**
	 * Entry point for this diagnosis, fixing the key suffix to the one that ScpDbHanaBkupTest
	 * leaves in the metrics table.
	 */
	public  void state_dd(String customer,String serverName,String serverType,String dbName,String timestamp,
				 String dateSpan,String instance,String interval,String udb,String reportName,EgTest egobj) {
		generic_dd(customer, serverName, serverType, dbName, timestamp, dateSpan, instance, interval, udb, reportName, egobj, "_dbBck_DD");
	}
}
