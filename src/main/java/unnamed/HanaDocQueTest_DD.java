/*
 * Emits detailed-diagnosis output for the suspended-queue measure. It takes the lines that
 * HanaDocQueTest stored in suspendedDDList during its last computeMeasures call, adds each with
 * addLine, then uploads them through uploadResults. When there are no lines, it returns without
 * uploading anything.
 */
package unnamed;

import java.util.ArrayList;

public class HanaDocQueTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	String className = getClass().getName();

	public HanaDocQueTest_DD(String ddTypName) {
		super(ddTypName);
		System.out.println(className+"constructor");
	}// constr

	public void SuspendedTableCount_dd(String ddTypName, String dbLabel, String reserved, String host,String port, String dbName,String userName, String pw, String ip,String OS, EgTest test) {
		String key = " >> [ "+host+" ] : [ "+className+" ] : [ "+ip+" ] : >> [ "+ddTypName+"_dd ] ";
		System.out.println(key +" SuspendedTableCount  called ...");
		try {
			// If the test is not a HanaDocQueTest, the cast exception is caught and printed, and
			// the upload below is still attempted.
			ArrayList measureList =  ((HanaDocQueTest)test).suspendedDDList;
			System.out.println(" SuspendedTableCount measureList :"+measureList);
			if(measureList != null && measureList.size()>0){
				for(int i=0;i<measureList.size();i++){
					String dd = (String) measureList.get(i);
					super.addLine(dd);
				}
			}else{
				return;
			}
		} catch (Exception e) {
			System.out.println(key+"Exception in "+className+ ".SuspendedTableCount :" + e.toString());
			e.printStackTrace();
		}
		try{
			// The upload result is kept in a field; a false result causes no further action.
			uploadStatus = uploadResults(ddTypName, dbLabel, host, port, dbName, userName, pw, ip, OS);
			if(uploadStatus){
				return;
			}
		}catch(Exception esd){
			logToErrorFile("Error", "Exception while uploading "+className);
			esd.printStackTrace();
		}

	}

}//cls
