/*
 * Builds and uploads detail lines for ScpAppJavaStTest. state_dd and stopped_dd both call
 * generic_dd, with the suffix "_javaApp" or "_javaAppProcess". generic_dd derives an application
 * name from ddCriticality and reads the matching rows from the test object's hshListDD. It joins
 * each row's fields with fieldSep and hands the line to addLine, then calls uploadResults and
 * records its outcome. The test's debugComputeMeasures must fill hshListDD first, otherwise no
 * lines are built and uploadResults is not called.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ScpAppJavaStTest_DD extends EgTest_DD{
	/**
	 * Holds the result of the latest uploadResults call and stays false until one returns.
	 */
	boolean uploadStatus = false;
	Hashtable ddHashtable = null;
	String className = this.getClass().getName();
	
	public ScpAppJavaStTest_DD(String name) {
		super(name);
		System.out.println("Called : "+className);
	}
	
	private void generic_dd(String key, String activity,String appName, String vendor, String tomcatHome, String javaHome, String ddCriticality,
			String debugLevel, String outputFile, String sleepTime, EgTest testObj, String fieldName) {
		try {
			// testObj must be a ScpAppJavaStTest. Any other type throws ClassCastException, which
			// the first catch logs, and the upload step still runs.
			ScpAppJavaStTest obj =(ScpAppJavaStTest)testObj ;
			ArrayList alDD = new ArrayList();
			long length = 0;
			String newStrKey = "";
			
			// Only a value like "+app1" yields a name, because the leading "+" is dropped to give
			// "app1". Anything else, including "+app1*", leaves the name empty, so the lookup key
			// is just the suffix.
			if(ddCriticality.startsWith("+") && !ddCriticality.endsWith("*")){
				newStrKey = ddCriticality.substring(1, ddCriticality.length());
			}
			System.out.println("doDD : "+ddCriticality+" : trying to get the DD for key : "+newStrKey+fieldName+" obj.hshListDD: "+obj.hshListDD);
			
			
			if(obj!=null){
				alDD = (ArrayList) obj.hshListDD.get(newStrKey+fieldName);
			}
			
			// When the key has no rows, the method ends before uploadResults is called.
			if(alDD == null || alDD.size()<1){
				return;
			}
			String strInfo = null;
			for (int i = 0; i < alDD.size(); i++) {
				StringBuffer strBuffInfo = new StringBuffer();
				ArrayList tempArrayListDD = (ArrayList) (alDD.get(i));
				for (int j = 0; j < tempArrayListDD.size(); j++) {
					String strAddInfo = String.valueOf(tempArrayListDD.get(j));
					// String.valueOf turns a null field into "null", so only empty or
					// whitespace-only fields become "-". For fields "up", " ", 3 the line is up,
					// fieldSep, -, fieldSep, 3.
					if (strAddInfo == null || strAddInfo.equals("")	||	strAddInfo.trim().length() == 0) {
						strAddInfo ="-";
					}
					if (j == (tempArrayListDD.size() - 1)) {
						strBuffInfo.append(strAddInfo);
					} else {
						strBuffInfo.append(strAddInfo).append(fieldSep);
					}
				}
				strInfo = strBuffInfo.toString();
				System.out.println(className + " strInfo: "+ newStrKey+" fieldname: "+fieldName+" DD character size:"+length +"  "+strInfo);
				addLine(strInfo);
			}

		} catch (Exception e) {
			System.out.println("Exception in "+className+fieldName+":" + e.toString());
			e.printStackTrace();
		}
		// uploadResults is still called when building the lines threw, using whatever lines were
		// added before the failure.
		try{
			uploadStatus = uploadResults(key, activity, vendor, tomcatHome, javaHome, ddCriticality, debugLevel, outputFile, sleepTime);
			System.out.println(className+" uploadStatus: "+uploadStatus);
			if(uploadStatus)
				return;

		}catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading "+className);
			e.printStackTrace();
		}
	}

	public void state_dd(String key, String activity,String appName, String vendor, String tomcatHome, String javaHome, String ddCriticality,
			String debugLevel, String outputFile, String sleepTime, EgTest testObj) {
		generic_dd(key, activity, appName, vendor, tomcatHome, javaHome, ddCriticality,
				debugLevel, outputFile, sleepTime, testObj, "_javaApp");

	}

	public void stopped_dd(String key, String activity,String appName, String vendor, String tomcatHome, String javaHome, String ddCriticality,
			String debugLevel, String outputFile, String sleepTime, EgTest testObj) {
		generic_dd(key, activity, appName, vendor, tomcatHome, javaHome, ddCriticality,
				debugLevel, outputFile, sleepTime, testObj, "_javaAppProcess");
		
	}

}
