/*
 * Collects S3 bucket metrics for a 24-hour test and reports them as measures. computeMeasures
 * takes the per-key metric tables from getAWSMonitor, and getGroupS3Data regroups each table by
 * bucket name. getExtractS3Data then adds one measure per bucket plus a per-key total, and returns
 * that total so computeMeasures can add an overall "Total" measure. Throughout, -5 marks a missing
 * value, and sizes are reported in gigabytes.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSAmazon24HrS3Test extends AWSEc2CloudBase {

	private String nameSpace = "AWS/S3";
	/**
	 * Maps each metric name to the statistic requested; the static block fills it once and the
	 * constructor passes it to setTestMetrics with the AWS/S3 namespace.
	 */
	private  static Hashtable measureType = null;
	private  String filterName = "BucketName";
	private String serviceName = "S3_24hrs";	
	AWSClientApiHelper apiHelper = null;
	/**
	 * Maps a measure name (outer key, colon, bucket) to a list of "storageType~!~sizeGB" strings;
	 * it is replaced at the start of every computeMeasures call and filled by getExtractS3Data.
	 */
	public Hashtable ht_bucketSize = new Hashtable(); 

	static {
		if (measureType == null) {
			measureType = new Hashtable();
			measureType.put("BucketSizeBytes", "Average"); 
			measureType.put("NumberOfObjects", "Average");
		} 
	}

	public AWSAmazon24HrS3Test(String arg[]) {
		super(arg);
		isNewDynamicInfoTest = true;
		setTestMetrics(nameSpace, serviceName, measureType, filterName);
		// The helper is built from cInfo after super(arg) has run and supplies the public-bucket
		// lookup used in getExtractS3Data.
		apiHelper = new AWSClientApiHelper(cInfo);
	}

	@Override
	public void computeMeasures(Hashtable ht) {
		String measureName="";
		Hashtable htval_mand = null;
		Hashtable ht_s3Data = null;
		// Both lookups run before the empty check, so the bucket data call is made even when no
		// metrics come back.
		htval_mand = getAWSMonitor();
		ht_bucketSize = new Hashtable();
		Hashtable ht_isPublic = apiHelper.getS3BucketData();
		if(htval_mand==null || htval_mand.size()==0) 
	   	{
			System.out.println(this.reportingName + " [AWSAmazon24HrS3Test] value : " + htval_mand );
			return;
	   	}

		if(htval_mand!=null && htval_mand.size() > 0) 
		{
			// The first non-negative bucket total replaces the -5 start value rather than being
			// added to it.
			double dSumOfSize = -5;
			double dSumOfObject = -5;

			Enumeration enu = htval_mand.keys();
			while(enu.hasMoreElements()) {
				String key = (String)enu.nextElement();
				Hashtable ht_keyData = (Hashtable) htval_mand.get(key);
				// A null inner table ends the whole pass, so no Total measure is added in that
				// call.
				if(ht_keyData==null)
					return; 

				ht_s3Data = getGroupS3Data(ht_keyData);

				if(ht_s3Data!=null && ht_s3Data.size()>0){
					ArrayList alst_bucketSize = getExtractS3Data(key, ht_s3Data,ht_isPublic);
					// Index 0 holds the object count and index 1 the size in GB, matching the
					// order built in getExtractS3Data.
					if(alst_bucketSize!=null && alst_bucketSize.size()>=2) {
						dSumOfSize = getTotalValue(dSumOfSize,((Double)alst_bucketSize.get(1)).doubleValue());
						dSumOfObject = getTotalValue(dSumOfObject,((Double)alst_bucketSize.get(0)).doubleValue() );
					}
				}

			}
			ArrayList totalValues = new ArrayList();
			totalValues.add(new Double(dSumOfObject));
			totalValues.add(new Double(dSumOfSize));
			// When a third measure is configured, the Total has no public flag, so -5 fills that
			// slot.
			if (measureCount >= 3) {
				totalValues.add(new Double(-5));
			}
			measureName="Total";
			addNewMeasure(measureName, totalValues);  
		}  
	}  

	// -5 marks a missing value; a negative current value yields -5
	private double getTotalValue(double dSum, double dCurrentValue) {
		double result = -5;
		// Example: a sum of -5 and a value of 3 give 3, and a sum of 3 and a value of 4 give 7; a
		// negative value gives -5 even after earlier sums.
		if(dCurrentValue>=0) {
			if(dSum <0)
				result = dCurrentValue;
			else
				result = dSum+dCurrentValue;
		}
		return result;
	}

	private Hashtable getGroupS3Data(Hashtable ht_Data)
	{
		Hashtable ht_New = null;

		if(ht_Data==null||ht_Data.size()==0)
			return null;
		ht_New = new Hashtable();
		Enumeration enu = ht_Data.keys();
		while(enu.hasMoreElements()){
			String m_StorageType = ""; String m_BucketName="";
			String key = (String)enu.nextElement();
			m_BucketName = key;
			// Keys are split at the first colon, so "StandardStorage:logs" groups under "logs";
			// keys without a colon are used whole.
			if(key !=null && key.indexOf(":")!=-1) {
				m_BucketName = key.substring(key.indexOf(":")+1);
			}

			Hashtable ht_key = (Hashtable)ht_Data.get(key);
			if(ht_key==null || (ht_key!=null && ht_key.size()==0))
				continue;

			// Each entry is wrapped in its own single-entry table so that several storage types of
			// one bucket share one list.
			if(ht_New!=null && ht_New.containsKey(m_BucketName)) {
				ArrayList alst_bucketData = (ArrayList) ht_New.get(m_BucketName);
				Hashtable htNew = new Hashtable();
				htNew.put(key,ht_key);
				alst_bucketData.add(htNew);
				ht_New.put(m_BucketName,alst_bucketData);
			}else {
				ArrayList alst_bucketData = new ArrayList();
				Hashtable htNew = new Hashtable();
				htNew.put(key,ht_key);

				alst_bucketData.add(htNew);
				ht_New.put(m_BucketName,alst_bucketData);

			}

		}
		return ht_New;
	}

	private ArrayList getExtractS3Data(String bName, Hashtable ht_S3Data, Hashtable ht_isPublic) {

		if(ht_S3Data==null || (ht_S3Data!=null && ht_S3Data.size()==0)){
			return null;
		}

		String m_Name = "";
		double dTotalSizePerBucket = -5;
		double dTotalObjectPerBucket = -5;

		Enumeration enu1 = ht_S3Data.keys();
		while(enu1.hasMoreElements()) {
			String m_StroageType = "";
			String bKey = (String)enu1.nextElement();
			
			// Measure names join the outer key and the bucket name, e.g. "k" and "logs" give
			// "k:logs".
			m_Name = bName+":"+bKey;

			ArrayList alst_bucketValue = (ArrayList) ht_S3Data.get(bKey);
			double dBucketSize = -5;
			double objects = -5;

			ArrayList metricValue;
			if (alst_bucketValue!=null && alst_bucketValue.size() > 0) {
				metricValue = new ArrayList(); 
				for (int j=0;j<alst_bucketValue.size();j++) {  

					Hashtable ht = (Hashtable)alst_bucketValue.get(j);
					if (ht==null || (ht!=null && ht.size()==0)) {
						continue;
					}

					Enumeration enu = ht.keys();
					while(enu.hasMoreElements()){
						String m_StorageType = ""; 
						String key = (String)enu.nextElement();

						// The storage type is the text before the first colon; a key without a
						// colon, or one that starts with a colon, gets an empty type.
						if(key !=null && key.indexOf(":")>0) {
							m_StorageType = key.substring(0,key.indexOf(":"));
						}

						Hashtable ht1 = (Hashtable)ht.get(key);
						if(ht1!=null && ht1.size()>0) {
							String metricBucketSize = "";
							if(ht1!=null && ht1.containsKey("NumberOfObjects")){
								// Object counts are not summed across storage types: each non-null
								// value overwrites the last, so the final one seen is kept.
								Double objSize = (Double)ht1.get("NumberOfObjects");
								if(objSize!=null){
									objects=objSize.doubleValue();
								}
							}

							if(ht1!=null && ht1.containsKey("BucketSizeBytes")) {
								Double d_sizeBytes = (Double)ht1.get("BucketSizeBytes");
								if(d_sizeBytes!=null) {
									double dSize = d_sizeBytes.doubleValue();
									if(dSize>0){
										// Bytes become GiB by dividing by 1073741824, so
										// 2147483648 bytes give 2.0; sizes of zero or less are
										// skipped, and the rest are added across storage types.
										double dSizeGB = (dSize/(1024*1024*1024));
										if (dBucketSize >= 0)
											dBucketSize = dBucketSize + dSizeGB;
										else
											dBucketSize = dSizeGB;

										// Rounded half up to four decimals only for the per-type
										// string; the running total keeps full precision.
										metricBucketSize = new BigDecimal(dSizeGB).setScale(4,BigDecimal.ROUND_HALF_UP).toString();
										metricValue.add(m_StorageType+"~!~"+metricBucketSize);
									}
								}
							}
						}
					}
				}
				if(metricValue!=null && metricValue.size() > 0)
					ht_bucketSize.put(m_Name,metricValue);

				// Per-key totals treat negatives as missing, but unlike getTotalValue a missing
				// value leaves the total unchanged.
				if (dTotalObjectPerBucket >= 0 && objects >= 0)
					dTotalObjectPerBucket = dTotalObjectPerBucket + objects;
				else if (objects>=0)
					dTotalObjectPerBucket = objects;

				if (dTotalSizePerBucket >= 0 && dBucketSize >= 0)
					dTotalSizePerBucket = dTotalSizePerBucket + dBucketSize;
				else if (dBucketSize>=0)
					dTotalSizePerBucket = dBucketSize;
			}  

			double isPublic = -5;
			// The public flag is looked up by bucket name: 1 means public, 0 means not public, and
			// -5 means no policy entry exists.
			if(ht_isPublic!=null && ht_isPublic.containsKey(bKey)) {
				Hashtable ht_BucketPolicy = (Hashtable)ht_isPublic.get(bKey);
				if(ht_BucketPolicy!=null && ht_BucketPolicy.containsKey("isPublicBucket")) {

					boolean bIsPUBLIC_BUCKET = ((Boolean)ht_BucketPolicy.get("isPublicBucket")).booleanValue();
					if(bIsPUBLIC_BUCKET) 
						isPublic = 1;
					else
						isPublic = 0;
				}
			}

			ArrayList sizeValues = new ArrayList();
			sizeValues.add(new Double(objects));
			sizeValues.add(new Double(dBucketSize));
			if (measureCount >= 3) {
				sizeValues.add(new Double(isPublic));
			}
			addNewMeasure(m_Name, sizeValues);  
		}
		ArrayList bucketSize = new ArrayList();
		bucketSize.add(new Double(dTotalObjectPerBucket));
		bucketSize.add(new Double(dTotalSizePerBucket));
		if (measureCount >= 3) {
			bucketSize.add(new Double(-5));
		}
		String mName = ""; 
		// With a null outer key, the total measure gets an empty name.
		if (bName!=null)
			mName = bName+":Total";
		addNewMeasure(mName, bucketSize); 
		return bucketSize;
	}



	public static void main(String arg[])
	{
		AWSAmazon24HrS3Test myTest = new AWSAmazon24HrS3Test(arg);
		// Runs one computation using the command-line arguments handed to the base class.
		myTest.computeMeasures(new Hashtable());
	}
}
