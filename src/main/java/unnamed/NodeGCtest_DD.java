/*
 * Uploads drilldown detail for the Number_of_GC measure by reading the rows that the current
 * NodeGCtest cycle stored for a descriptor. Only the newest rows up to the test's maximum are
 * sent, each as one line of fields joined by fieldSep.
 */
package unnamed;

import java.util.ArrayList;

public class NodeGCtest_DD extends EgTest_DD{
	boolean uploadStatus = false;
	public NodeGCtest_DD(String n){
		super(n);
	}
	

	@SuppressWarnings({ "rawtypes", "unused", "unchecked" })
	public void Number_of_GC_dd(String product,
			String measure, String ip, String resname, String port,
			String serverName, String info, String time, String ptype,
			String customGroupName, EgTest curr_test){

			// The descriptor is info without its first character.
			String tmpinfo = info.substring(1);
			NodeGCtest mctest =(NodeGCtest)curr_test; 
			ArrayList al = mctest.getDDMeasures(tmpinfo);
			if(al == null) {
				return;
			}
			int sz = al.size();
			int begin = 0;
			int maxLimit = mctest.getMaximumDD();
			
			
			// With 130 rows and a limit of 100, begin is 30, so rows 30 to 129 are sent.
			if (sz > maxLimit) {
				begin = sz - maxLimit;
			}
			
			for (int i = begin; i < sz; i++) {   						
				ArrayList al1 = (ArrayList) al.get(i);				
				// Null or empty rows produce no line.
				if(al1 == null || (al1.size() == 0)) {
					continue;
				}
				StringBuffer sb = new StringBuffer();
				int col = al1.size();
				for(int j=0;j<col;j++){
					Object obj = al1.get(j);
					sb.append(obj.toString());
					if (j != col - 1) {
						sb.append(fieldSep);  
					}
				}
				if(sb.length() > 0) {
				     addLine(sb.toString());
				}
			}
			try {
				// Sends the lines queued by addLine above; an exception is logged to the error
				// file instead of being thrown.
				uploadStatus=uploadResults(product, measure, resname, port, serverName, info, time, ptype, customGroupName);
				if(uploadStatus){
					System.out.println("uploadStatus true");
				}
				if(uploadStatus){
					return;
				}
		} catch (Exception e) {
			e.printStackTrace();
			 logToErrorFile("Error", "Number_of_GC Exception while uploading");  
		}

	}

}
