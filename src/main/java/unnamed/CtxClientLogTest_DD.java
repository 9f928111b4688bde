/*
 * Builds the drill-down lines for recent messages of one log file from the patterns a
 * CtxClientLogTest collected, then uploads them. Each stored message is trimmed and escaped for
 * the dashboard before addLine, and uploadResults sends them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxClientLogTest_DD extends EgTest_DD
{
	boolean uploadStatus=false;

	public CtxClientLogTest_DD(String moduleName) 
	{
		super(moduleName);		
	}

	public  void Num_recent_msgs_dd(String severity,String massage,String status,String toDateTime, String fromDateTime, String strTimeZone, String logFileName, String log_severity, String position,String order, EgTest test)
	{
		CtxClientLogTest test1=((CtxClientLogTest)test);
		Hashtable<String, ArrayList<ArrayList<String>>> h_patternsAL=test1.h_patternsAL;

		if(h_patternsAL==null || h_patternsAL.size()==0 ) return;

		// Nothing is uploaded when there are no patterns for this log file at all.
		if(!test1.h_patternsAL.containsKey(logFileName)) return;
		ArrayList<ArrayList<String>> arrAL=(ArrayList<ArrayList<String>>)test1.h_patternsAL.get(logFileName);
		if(arrAL==null) return;

		String msg;
		int srnoSize;

		int size=arrAL.size();
		for(int i=0;i<size;i++){

			ArrayList<String> arr=arrAL.get(i);
			if(arr==null) continue;				

			srnoSize=arr.size();
			for(int j=0;j<srnoSize;j++){
				msg=(String)arr.get(j);
				msg=msg.trim();
				// Empty messages are dropped. An existing file with only empty messages still
				// triggers an upload.
				if(msg.length()>0){						
					// Each "</" is replaced with its character entities, so markup in the message
					// cannot close a tag.
					if(msg.indexOf("</")>=0) msg=findAndReplace(msg, "</", "&#60;&#47;");

					/** To allow msg starting and ending with { and  } in dashboard **/
					/** striping those characters and appending the ascii value - 123 for { and 125 for }**/
					if( msg.startsWith("{" ) && msg.endsWith("}") ){							
						// A message wrapped in braces gets both ends replaced, so "{a}" becomes
						// "&#123;a&#125;" and "{}" becomes "&#123;&#125;".
						msg = "&#123;" +  msg.substring(1);
						msg = msg.substring(0, msg.length()-1) + "&#125;";      // &#125; is ascii value for }
					}

					addLine(msg);
				}

			}
		}	

		try{
			// Upload failures are printed and logged but not thrown, so uploadStatus keeps its
			// previous value.
			uploadStatus=uploadResults(severity, massage, toDateTime, fromDateTime, strTimeZone, logFileName, log_severity, position, order);

		} catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

}
