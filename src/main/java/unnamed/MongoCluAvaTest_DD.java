/*
 * Builds the shard detail lines for the cluster availability data. Shards_count_dd reads the
 * shardsCount JSON array that MongoCluAvaTest stored in commonMetricHash_DD, so that test must
 * have run a cycle first, with objRef pointing at it. Each JSON object becomes one line of
 * ShardID, IP, Port and State joined by fieldSep and is added with addLine. The collected lines
 * are then sent with uploadResults.
 */
package unnamed;

import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class MongoCluAvaTest_DD extends EgTest_DD {
    /** Name of the test**/
    static final String testName_DD = "MongoCluAvaTest_DD";
    /**
     * Holds the result of the last uploadResults call.
     */
    private boolean uploadStatus=false;
    MongoCluAvaTest testObj = null;

    public MongoCluAvaTest_DD(String arg) {
        super(arg);
    }




    /**
     * Returns without uploading when the main test holds no detail data or no shardsCount entry,
     * or when any step throws.
     */
    public void Shards_count_dd(String paramHash, String appName_DD, String unusedArg, String moduleName,
								 String reportingHost, String timestamp, String version, String destFilePath,
								 String className, String DDFilePath, EgTest objRef) {
		String dynamicDDHeader = " >> [ "+moduleName+" ] : [ "+ testName_DD +" ] : [ "+className+" ] : >> [ "+paramHash+"_dd ] ";

		//setup variables
        String key = "shardsCount";
        String[] headerArr = new String[] {"ShardID","IP","Port","State"};


        try{
            testObj = (MongoCluAvaTest) objRef;
			int testHashSize = testObj.commonMetricHash_DD.size();
			System.out.println(dynamicDDHeader + " testHashSize : "+ testHashSize);

			if(testHashSize == 0) {return;}

			Hashtable nodeHT = testObj.commonMetricHash_DD;
			System.out.println(dynamicDDHeader + " Hashtable_DD : "+ nodeHT);

			if(nodeHT == null || !nodeHT.containsKey(key)){
				return;
			}
			JSONArray ddJSONArr = (JSONArray) nodeHT.get(key);
			System.out.println(dynamicDDHeader + " ddJSONArr : "+ddJSONArr + " Size of the list ::" + ddJSONArr.size());
			if(ddJSONArr != null && ddJSONArr.size() > 0){
				//print each element
				for(int i = 0; i < ddJSONArr.size(); i++) {
					StringBuffer sb = new StringBuffer();
					JSONObject ddJSONObj = (JSONObject)ddJSONArr.get(i);
					System.out.println(dynamicDDHeader + " ddJSONObj["+i+"] : "+ddJSONObj +" ddJSONObj :"+ddJSONObj.size());
					if(ddJSONObj != null && ddJSONObj.size() != 0) {
						for(int j = 0; j < headerArr.length; j++) {
							// A missing or blank field is written as "-" and every value is
							// trimmed. For example, s1, h1, blank and UP become s1, h1, - and UP,
							// separated by fieldSep with no separator after the last. A value that
							// is not a String throws ClassCastException, and the catch below then
							// skips the upload.
							String initValue = (String) ddJSONObj.get(headerArr[j]);
							if(initValue == null || initValue.trim().length() == 0) {
								initValue = "-"; //setting Not Available
							}
							if(headerArr.length - 1 != j) {
								sb.append(initValue.trim()).append(fieldSep);
							} else {
								sb.append(initValue.trim());
							}
						}
						System.out.println(dynamicDDHeader + " sb.toString() : "+sb.toString());
						addLine(sb.toString());//appending upload data
					}//end no data check
				}//end each element print
			}
        }
        catch(Exception ioe){
            ioe.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
            return;
        }
       // Reached only when building the lines did not throw.
       uploadStatus = uploadResults(paramHash,appName_DD,moduleName,reportingHost,timestamp,version,destFilePath,className,DDFilePath);
       if(!uploadStatus)
           return;
    }


}
