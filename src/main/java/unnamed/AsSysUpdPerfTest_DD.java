/*
 * Turns the diagnosis table that AsSysUpdPerfTest fills in ddTbl into lines and uploads them.
 * Response_time_dd looks up one row list by subInstType, joins each row's values with fieldSep,
 * adds each row as a line, and then uploads the lines. An empty table or a missing key returns
 * early, so nothing is uploaded in those cases.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AsSysUpdPerfTest_DD extends EgTest_DD {
	private AsSysUpdPerfTest obj = null;
	boolean uploadStatus = false;


	public AsSysUpdPerfTest_DD(String inputJar){
		super(inputJar);
	}

	public void Response_time_dd( String entity, String test_cont0, String testName, String msmtName, String instanceType, String instanceName, String subInstType, String subInstName, String subSubInst, String subSubSubInst, EgTest tst ){
		try{
			obj = (AsSysUpdPerfTest) tst;
			Hashtable tableValue = (Hashtable)obj.ddTbl;
			if( tableValue == null || tableValue.isEmpty() || tableValue.size() == 0){
				return;
			}
			String STRING = "";
			// The ddTbl key is whatever follows a leading "+"; without a "+", the empty key is
			// looked up.
			if( subInstType.startsWith("+")){
				STRING = subInstType.substring(1, subInstType.length());
			}
			ArrayList al = (ArrayList)tableValue.get(STRING);
			if(al == null || al.size() < 1){
				return;
			}
			StringBuffer sb = new StringBuffer();
			StringBuffer sb1;
			for( int i = 0; i < al.size(); i++){
				sb1 = new StringBuffer();
				ArrayList dd = (ArrayList) al.get(i);
				for( int k =0; k < dd.size(); k++){
					String st = String.valueOf(dd.get(k));
					// -5 is the test's not-available value, and String.valueOf on that Double
					// gives "-5.0". For example, the row [inst, 0.25, -5.0] becomes inst, 0.25 and
					// - joined by fieldSep.
					if( (st == null) || (st.equals("")) || (st.trim().length() == 0) || (st.equals("-5.0"))){
						st = "-";
					}
					if( k == (dd.size()-1)){
						sb1.append(st);
					}else{
						sb1.append(st).append(fieldSep);
					}
				}
				System.out.println("AsSysUpdPerfTest_DD strInfo: "+ subInstType +"  "+sb1.toString());
				this.addLine(sb1.toString());
			}
		}catch(Exception ex){
			System.out.println("DEBUG : Exception occur while addline in AsSysUpdPerfTest_ex_DD");
			this.logToErrorFile("Error", this.getClass().getName() + " " + ex.toString());
			ex.printStackTrace();
		}
		// This is a separate try, so the upload is still attempted after a formatting exception.
		try {
			uploadStatus = this.uploadResults( entity, test_cont0, msmtName, instanceType, instanceName, subInstType, subInstName, subSubInst, subSubSubInst );
            if (uploadStatus) {
            }
		} catch ( Exception eTemp ){
			System.out.println("Exception occurs while uploading in AsSysUpdPerfTest_ex_DD");
			eTemp.printStackTrace();
			this.logToErrorFile("Error", this.getClass().getName() + "    Exception while uploading" );
		}
	}
}
