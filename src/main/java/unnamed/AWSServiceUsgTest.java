/*
 * Counts EC2 instances, running instances, EBS volumes, RDS instances, available RDS instances and
 * S3 buckets, and reports them as a single measure row. computeMeasures resets the public detail
 * lists, gets instance and volume data through CloudEc2Helper, RDS status through AWSRDSBase and
 * bucket data through AWSClientApiHelper, and fills each list with "~!~"-joined entries while it
 * counts. The S3 count is appended only when measureCount exceeds 5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class AWSServiceUsgTest extends AWSEc2CloudBase {

	private boolean isCollectDataForEBS = false;
	private boolean isCollectDataForRDS = false;
	
	 
	/**
	 * Detail lists whose entries have the form "id~!~region", or "name~!~created~!~region" for S3.
	 * Each computeMeasures run replaces them.
	 */
	public ArrayList alst_dd_EC2 		= new ArrayList ();
	public ArrayList alst_dd_ec2_on 		= new ArrayList ();
	public ArrayList alst_dd_ebs 		= new ArrayList ();
	public ArrayList alst_dd_rds 		= new ArrayList ();
	public ArrayList alst_dd_availrds 		= new ArrayList ();
	public ArrayList al_ddS3Data=new ArrayList();
	
	AWSRDSBase rdsBase = null;
	AWSClientApiHelper		apiHelper			= null;
	 
public AWSServiceUsgTest(String[] args){
	
	super(args);
	isNewDynamicInfoTest = true;
	
	rdsBase = new AWSRDSBase(cInfo,reportingName);
	apiHelper = new AWSClientApiHelper(cInfo);
}
	
public void computeMeasures(Hashtable paramHashtable)
 {
	alst_dd_EC2 		= new ArrayList ();
	alst_dd_ec2_on 		= new ArrayList ();
	alst_dd_ebs 		= new ArrayList ();
	alst_dd_rds 		= new ArrayList ();
	alst_dd_availrds 		= new ArrayList ();
	al_ddS3Data	=new ArrayList();
	
	String instanceId;
	String instanceState;
	String imageId;

	double total_rds = -5;
	double rds_available = -5;
	double ec2_Instacne = -5;
	double ec2_Instacne_On = -5;
	double ebs_Services = -5;
	double s3_Services = -5;
	Object object1= null;
	Hashtable ht_rdsStatus = new Hashtable();
	
	
		CloudEc2Helper cEc2Helper = CloudEc2Helper.getCloudEc2Helper();
    	ArrayList alst_rgn = cEc2Helper.getRegionDetails(cInfo);
		
		Hashtable ht_ebs_data = cEc2Helper.getEBSVolumeData(cInfo,alst_rgn);
		
		isCollectDataForRDS = rdsBase.collectAWSData();
		
		if(isCollectDataForRDS){
			object1 = rdsBase.getStatusOfRDS();
			if(object1!=null ){
				// Works on a shallow copy of the top-level RDS status table. RDS data is read only
				// when collectAWSData returns true; otherwise both RDS counts come out as 0.
				ht_rdsStatus = (Hashtable) ((Hashtable) object1).clone();
			}
		}
		
		Hashtable ht_instance_data = cEc2Helper.getInstanceDetails(cInfo,alst_rgn);
		ArrayList alst_instance = new ArrayList();
		if(ht_instance_data!=null){
			for(Enumeration e = ht_instance_data.keys();e.hasMoreElements();){
				String grp_key = (String)e.nextElement();
				if(grp_key==null){continue;}
				ArrayList alst_cloudInst = (ArrayList) ht_instance_data.get(grp_key);
				if(alst_cloudInst!=null){
					alst_instance.addAll(alst_cloudInst);
				}
			}
		}
		
		// Counts instances from every group. Instances in more than one group are counted once per
		// group.
		ec2_Instacne = alst_instance.size();
		ec2_Instacne_On = 0;
		if(alst_instance!=null){
			for(int i=0;i<ec2_Instacne;i++){
				CloudInstances obj_Ec2Instance = (CloudInstances)alst_instance.get(i);
				instanceId = obj_Ec2Instance.getInstanceId();
                imageId = obj_Ec2Instance.getImageId();
                instanceState = obj_Ec2Instance.getInstanceState();

                String EC2EndPt = obj_Ec2Instance.getRegionEndPoint();
				// Reduces an endpoint to a region name. For example, "ec2.us-east-1.amazonaws.com"
				// becomes "us-east-1.amazonaws.com" and then "us-east-1". An endpoint not ending
				// in ".com" keeps everything after "ec2.".
				if(EC2EndPt!=null){
					if(EC2EndPt.startsWith("ec2.")){
						EC2EndPt = EC2EndPt.substring(4);
					}
					if(EC2EndPt.endsWith(".com")){
						EC2EndPt = EC2EndPt.substring(0,EC2EndPt.indexOf("."));
					}
				}
				
				// Only the state "running", in any case, counts as on.
				if(instanceState!=null && instanceState.equalsIgnoreCase("running")){
					ec2_Instacne_On = ec2_Instacne_On+1;
					alst_dd_ec2_on.add(instanceId+"~!~"+EC2EndPt);
				}
				
				alst_dd_EC2.add(instanceId+"~!~"+EC2EndPt);
			}
		}
		
		// EBS and RDS data are walked over CloudConstants' full region list. Regions missing from
		// the data add nothing.
		ArrayList alst = CloudConstants.getAWSRegions();
		
		Hashtable ht_images_used = new Hashtable();
		Hashtable snapshot_image_used = new Hashtable();
		
		double total_images=0;
		total_rds = 0;
		rds_available = 0;
		
		alst_dd_ebs = new ArrayList();
		alst_dd_rds = new ArrayList();
		
		for(int q=0;q<alst.size();q++){
			String rgn_name = (String)alst.get(q);
			if(rgn_name==null || rgn_name.length()==0){continue;}
			if(ht_ebs_data!=null){
				Hashtable ht_EBSVolumeData = (Hashtable) ht_ebs_data.get(rgn_name);
				if(ht_EBSVolumeData!=null){
					for ( Enumeration ebsEnum2 = ht_EBSVolumeData.keys(); ebsEnum2.hasMoreElements(); )
					{	
						String volume_id = (String)ebsEnum2.nextElement();
						alst_dd_ebs.add(volume_id+"~!~"+rgn_name);
					}
				}
			}
			
			if(ht_rdsStatus!=null){
				Hashtable ht_rds_data = (Hashtable) ht_rdsStatus.get(rgn_name);
				if(ht_rds_data!=null && ht_rds_data.containsKey("DBInstanceIdentifier")){
					
					Hashtable ht_DBInstanceIdentifier = (Hashtable) ht_rds_data.get("DBInstanceIdentifier");
					// A null identifier table skips the rest of this region.
					if(ht_DBInstanceIdentifier==null) continue;
					for(Enumeration nanEnum = ht_DBInstanceIdentifier.keys(); nanEnum.hasMoreElements();){
						String name = (String)nanEnum.nextElement();
						ArrayList al_realValue = (ArrayList)ht_DBInstanceIdentifier.get(name);
				    	if(al_realValue != null && al_realValue.size()>0 ){
				    		Double db = (Double)al_realValue.get(0);
				    		// An RDS instance counts as available when the first value in its list
				    		// is at most 17. Every listed instance counts toward the total, even
				    		// one without values.
				    		if(db!=null && db<=17){
				    			rds_available += 1;
				    			alst_dd_availrds.add(name+"~!~"+rgn_name);
				    		}
				    	}
				    	total_rds += 1;
						alst_dd_rds.add(name+"~!~"+rgn_name);
					}
				}
			}
		}

		ebs_Services = alst_dd_ebs.size();
		Hashtable ht_allaccounts = apiHelper.getS3BucketData();
		al_ddS3Data=getS3Buckets(ht_allaccounts);
		
		// The S3 count stays -5 when the helper returns no buckets, because getS3Buckets then
		// returns null.
		if(al_ddS3Data!=null&&al_ddS3Data.size()>0){
			s3_Services = al_ddS3Data.size();
		}
				
		
		ArrayList alst_result = new ArrayList();
		alst_result.add(new Double(ec2_Instacne));
		alst_result.add(new Double(ec2_Instacne_On));
		alst_result.add(new Double(ebs_Services));
		alst_result.add(new Double(total_rds));
		alst_result.add(new Double(rds_available));
		if(measureCount>5){
			alst_result.add(new Double(s3_Services));
		}
		
		addNewMeasure(alst_result);
 }
 
 /**
  * Turns a bucket table into entries of the form "name~!~created~!~region", using "-" for a
  * missing date or region. It returns null for null or empty input, and the list gathered so far
  * if an exception occurs.
  */
 public ArrayList getS3Buckets(Hashtable ht_allaccounts){

  	 
   	 if(ht_allaccounts==null || ht_allaccounts.size()==0){
   		 return null;
   	 }
   	 ArrayList al_ddData = new ArrayList();
   	 String bk_Name ;
   	 String bk_Created_Date ;
   	 String bk_region;
   	 Hashtable ht = new Hashtable();
   	 
   	 try {
   		if(ht_allaccounts!=null){

   			for ( Enumeration ebsEnum2 = ht_allaccounts.keys(); ebsEnum2.hasMoreElements(); )
   	   		{	
   	   			 bk_Name = (String)ebsEnum2.nextElement();
   	   			 bk_Created_Date = "-";
   	   			 bk_region = "-";
   	   			 ht = (Hashtable)ht_allaccounts.get(bk_Name);
   	   			 if(ht!=null) {
	   	   			 if(ht.containsKey("created_date")) {
	   	   				 bk_Created_Date = (String)ht.get("created_date");
	   	   			 }
	   	   			if(ht.containsKey("bucket_region")) {
	   	   				bk_region = (String)ht.get("bucket_region");
	   	   			}
   	   			 }
   	   			 al_ddData.add(bk_Name+"~!~"+bk_Created_Date+"~!~"+bk_region);
   	   		 }
   			}
   		 } catch (Exception e) {
   		 }
   	  	return al_ddData;
   	 	
   	 }

 public static void main(String[] args){
	 new AWSServiceUsgTest(args).computeMeasures(new Hashtable());
 }
}
