package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ScpCfAppBuildTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	Hashtable ddHashtable = null;
	String className = getClass().getName();
/**
 * This constructor calls its super class
 * with testname as parameter
 */
public ScpCfAppBuildTest_DD(String testName){
	super(testName);
	System.out.println("Called : "+className);
}
/**
 *	Builds the DD lines for the field named in strInfo from the test's hshListDD and uploads the results.
 *	Nothing is uploaded when no DD data is found for the field.
 */
private void generic_dd(String appConv,String confCheck,String strUnused,String gwConv,String gwPrefix,String gwSuffix,String strInfo,String strOut,String strAppName,String strResTableName,EgTest objET,String ddFields) {
	try{
		// The test object must be a ScpCfAppBuildTest, otherwise the cast throws and no DD lines
		// are added, though the upload below still runs.
		ScpCfAppBuildTest objEGEP = (ScpCfAppBuildTest)objET;
		ArrayList alTempDD = new ArrayList();
		long characterSize = 0;

		String strFieldName="";
		// Only a name of the form "+field" selects a key; any other form, or one ending in "*",
		// leaves the name empty, so the lookup key is just the suffix, e.g. "+app1" gives
		// "app1_Build_DD".
		if(strInfo.startsWith("+") && !strInfo.endsWith("*")){
			strFieldName=strInfo.substring(1,strInfo.length());
		}

		
System.out.println("doDD : "+strInfo+" : trying to get the DD for key : "+strFieldName);
		// hshListDD maps the field name plus the DD suffix to a list of DD rows
		if(objEGEP!=null){
			alTempDD=(ArrayList) objEGEP.hshListDD.get(strFieldName+ddFields);
		}
		
		// No DD rows means an early return, so the upload step is skipped as well.
		if(alTempDD==null || alTempDD.size()<1){
			return;
		}
		
		StringBuffer sbDDLine = null;

		for(int i=0;i<alTempDD.size();i++){
			sbDDLine= new StringBuffer();
			ArrayList alDD = (ArrayList)alTempDD.get(i);
			for(int j=0;j<alDD.size();j++){
				// String.valueOf turns a null element into "null", so the null test never matches;
				// only empty or all-blank values become "-".
				String strValue = String.valueOf(alDD.get(j));
				if(strValue==null || strValue.equals("") || strValue.trim().length()==0){
					strValue="-";
				}
				// The separator goes between values only, e.g. [a, "", c] gives a, -, c joined by
				// fieldSep with none at the end.
				if(j==alDD.size()-1){
					sbDDLine.append(strValue);
				}else{
					sbDDLine.append(strValue).append(fieldSep);
				}
			}				
			System.out.println(className+" strInfo: "+strFieldName+" fieldname: "+ddFields+" DD character size:"+characterSize+"  "+sbDDLine.toString());
			addLine(sbDDLine.toString());
		}
	} catch(Exception e) {
		System.out.println("Exception in "+className+ddFields+":"+e.toString());
		e.printStackTrace();
	}

		// Runs whenever the block above did not return, even after an exception in it, so lines
		// added before the failure are still uploaded.
		try{
			uploadStatus = uploadResults(appConv,confCheck,gwConv,gwPrefix,gwSuffix,strInfo,strOut,strAppName,strResTableName);
System.out.println(className+" uploadStatus: "+uploadStatus);
		}catch(Exception ex) {
			logToErrorFile("Error","Exception while uploading "+className);
			ex.printStackTrace();
		}		
	}


public void buildState_dd(String gwConv,String rcFlag,String confCheck,String gwUser,String gwPwd,String gwParam,String strInfo,String strOut,String strAppName,String strResTableName,EgTest objET){
	generic_dd(gwConv,rcFlag,confCheck,gwUser,gwPwd,gwParam,strInfo,strOut,strAppName,strResTableName,objET,"_Build_DD");
}

}
