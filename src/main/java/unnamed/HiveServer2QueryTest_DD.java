/*
 * Turns the drilldown rows that HiveServer2QueryTest stored in hshtbMeasList into delimited lines
 * and uploads them. openQuery_dd and closedQuery_dd differ only in the key they pass to
 * generic_dd, OpenQuery_DD or CloseQuery_DD. The poll must already have run on the same test
 * object, since the rows are read from its table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HiveServer2QueryTest_DD extends EgTest_DD {
    /**
     * Result of the last uploadResults call.
     */
    boolean uploadStatus = false;
    Hashtable ddHashtable = null;
    String className = getClass().getName();
    
	
	public HiveServer2QueryTest_DD(String strClassname){
		super(strClassname);
		System.out.println("Called : "+className);
	}
		
	private void generic_dd(String testNdx, String strTestName,String objHostName, String strAction, String strGlobalInfo, String strInfoName, String strInfoNdx, String selectOnly, String seInfoNdx, String seHostName, EgTest testDS, String strDDKey){
		try {
			HiveServer2QueryTest hsTest = (HiveServer2QueryTest)testDS;
			ArrayList measList = new ArrayList();
			long charCount = 0;
			String strKey = "";
			
			// strKey is taken only from a '+'-prefixed index that does not end in '*', and it is
			// used only in the log lines.
			if (strInfoNdx.startsWith("+") && !strInfoNdx.endsWith("*")) {
				strKey = strInfoNdx.substring(1,strInfoNdx.length());
			}
			
			System.out.println("doDD : " + strInfoNdx + " : trying to get the DD for key : " + strKey);
			
			if(hsTest != null){
				measList = (ArrayList)hsTest.hshtbMeasList.get(strDDKey);
			}
			
			// A missing or empty list returns here, so nothing is uploaded for that key.
			if(measList == null || measList.size()<1)
				return;
			
			ArrayList alstTmp = null;

				for(int i=0; i<measList.size(); i++){
					
					StringBuffer strBuff = new StringBuffer();
					alstTmp = (ArrayList)measList.get(i);
					String strTmp = "";
					// Cells are joined with fieldSep and no trailing separator, and a blank cell
					// is written as "-". For example, [a, "", c] becomes a, -, c joined by
					// fieldSep.
					for(int j=0; j<alstTmp.size(); j++){

						strTmp = String.valueOf(alstTmp.get(j));
						
						if(strTmp == null || strTmp.equals("") || strTmp.trim().length() == 0)
							strTmp = "-";
						
						if( j == (alstTmp.size()-1)){
							
							strBuff.append(strTmp);
							
						}else{
							
							strBuff.append(strTmp).append(fieldSep);
							
						}
						
					}
					System.out.println(className+" strInfo: "+strKey+" fieldname: "+strDDKey+" DD character size:" + charCount + "  "+strBuff.toString());
					addLine(strBuff.toString());

				}
		} catch(Exception e) {
			System.out.println("Exception in "+className+strDDKey+":" + e.toString());
			e.printStackTrace();
		}

		// Runs even if building the lines threw, since the catch above does not return, so it
		// uploads whatever lines were already added.
		try {
			uploadStatus = uploadResults(testNdx,strTestName,strAction,strGlobalInfo,strInfoName,strInfoNdx,selectOnly,seInfoNdx,seHostName);
			System.out.println(className+" uploadStatus: "+uploadStatus);
		} catch(Exception e) {
			logToErrorFile("Error","Exception while uploading "+className);
			e.printStackTrace();
		}
	}
	
    public void openQuery_dd(String testNdx, String strTestName,String objHostName, String strAction, String strGlobalInfo, String strInfoName, String strInfoNdx, String selectOnly, String seInfoNdx, String seHostName, EgTest testDS) {
		generic_dd(testNdx,strTestName,objHostName,strAction,strGlobalInfo,strInfoName,strInfoNdx,selectOnly,seInfoNdx,seHostName,testDS,"OpenQuery_DD");
	}
    
    public void closedQuery_dd(String testNdx, String strTestName,String objHostName, String strAction, String strGlobalInfo, String strInfoName, String strInfoNdx, String selectOnly, String seInfoNdx, String seHostName, EgTest testDS) {
		generic_dd(testNdx,strTestName,objHostName,strAction,strGlobalInfo,strInfoName,strInfoNdx,selectOnly,seInfoNdx,seHostName,testDS,"CloseQuery_DD");
	}
   
}
