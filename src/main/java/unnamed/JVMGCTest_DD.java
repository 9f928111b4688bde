/*
 * Builds detail lines for the GC measure from the entries buffered by a JVMGCTest and uploads
 * them.
 */
package unnamed;

import java.util.ArrayList;

  public class JVMGCTest_DD extends EgTest_DD 
  {
  boolean uploadStatus = false;
  public JVMGCTest_DD(String name)
  {
	  super(name);
  }

  public void Number_of_GC_dd(String serverVendorInfo, String serverVersion,
  		String cluster, String hostName, String port, String serverName,
  		String dataKeyWithPrefix, String dataStTime, String dataEndTime,
  		String dataUnit, EgTest test)
  {
  	// Drops the first character of the key, so the key must be non-empty; an empty one throws
  	// before the try block.
  	String dataKey= dataKeyWithPrefix.substring(1);
  	JVMGCTest  jvmGCtest = (JVMGCTest) test;
  	ArrayList gcList = jvmGCtest.getDDMeasures(dataKey);
  	if (gcList == null)
  		return;
  	int count = gcList.size();
  	int startIndex=0;
  	int maxDD = jvmGCtest.getMaximumDD();
  	// Only the newest maxDD entries are written: 12 entries with a maximum of 10 start at index 2.
  	if (count> maxDD) {
  		startIndex=count-maxDD;
  	}
  	for (int index= startIndex; index < count; index++) {
  		
  		ArrayList currlist = (ArrayList) gcList.get(index);
  		if ((currlist==null) || (currlist.size()== 0))
  			continue;
  		
  		StringBuffer ddBuffer = new StringBuffer();
  		int valCount = currlist.size();
  		// Values are joined with fieldSep and no trailing separator; null or empty entries were
  		// skipped above.
  		for (int i = 0; i < valCount; i++) {
  			Object val = currlist.get(i);
  			ddBuffer.append(val.toString());
  			if (i != valCount-1) {
  				ddBuffer.append(fieldSep);
  			}
  		}
  		
  		if (ddBuffer.length() > 0) {
  			addLine(ddBuffer.toString());	// finally add this in DetailView buffer
  		}
  		
  	}
  		
  
  	try {
		
	        // The upload runs even when no line was added; its result is kept in uploadStatus, and
	        // a failure only goes to the error log.
	        uploadStatus = uploadResults(serverVendorInfo, serverVersion,
	                hostName, port, serverName,
	                dataKeyWithPrefix, dataStTime, dataEndTime, dataUnit );
	        if(uploadStatus == true) {
				System.out.println("uploadStatus true");
	        if(uploadStatus==true){
	        }
	  } 
  	} catch (Exception e) {
		e.printStackTrace();
  		logToErrorFile("Error","Number_of_GC Exception while uploading");
	}
  }
  }
