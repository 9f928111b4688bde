/*
 * Reads the comma-separated Buckets parameter into a list of trimmed, de-duplicated names, then
 * asks the API helper for data on those buckets and passes each bucket's non-empty list to
 * addNewMeasure, keyed by the bucket name. If the parameter is absent or equals "none" in any
 * case, the list stays empty and computeMeasures returns without calling the helper.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AWSS3ExternalTest extends AWSEc2CloudBase {

	ArrayList al_bucket=null;
	AWSClientApiHelper apiHelper=null;
	public AWSS3ExternalTest(String args[]) {
		super(args);
		String s3Buckets = getValueForParam("Buckets");
		al_bucket = new ArrayList();
		if(s3Buckets != null && !s3Buckets.equalsIgnoreCase("none")){
			StringTokenizer str = new StringTokenizer(s3Buckets,",");
			while (str.hasMoreTokens())
			{
				String tok = str.nextToken().trim();
				// Trimming happens before the duplicate check, so "a, b,a" yields [a, b].
				if (!al_bucket.contains(tok))
					al_bucket.add(tok);
			}
		}
		apiHelper = new AWSClientApiHelper(cInfo);
		isNewDynamicInfoTest = true;

	}
	public void computeMeasures(Hashtable paramHashtable)
	{
		if(al_bucket == null || al_bucket.size() == 0){
			return;
		}

		Hashtable ht_s3 = apiHelper.getS3ExternalTestData(al_bucket);
		if(ht_s3!=null){
			for(int i=0;i<al_bucket.size();i++){
				String bucketName =(String) al_bucket.get(i);
				ArrayList al_s3 = null;
				if(bucketName!=null && ht_s3.containsKey(bucketName)){
					al_s3 = (ArrayList) ht_s3.get(bucketName);
				}
				// Buckets the helper returned nothing for, or an empty list for, produce no
				// measure.
				if(al_s3==null||al_s3.size()==0){
					continue;
				}
				addNewMeasure(bucketName,al_s3);
			}
		}
	}
	public static void main(String[] args) {
		new AWSS3ExternalTest(args).computeMeasures(new Hashtable());
	}

}
