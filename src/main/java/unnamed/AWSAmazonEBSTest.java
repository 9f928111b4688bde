/*
 * Turns EBS volume data into monitoring measures. computeMeasures merges volume details fetched
 * through CloudEc2Helper with CloudWatch datapoints from getAWSMonitor; both are keyed by volume
 * name and then by instance id. For each volume and instance pair it derives rates, per-operation
 * times and utilization and reports one row through addNewMeasure. It also records text
 * descriptions in dd_List and attached-instance lists in dd_attachInst. After all pairs of a
 * volume it reports one Summary row built from running totals and status counts. The constructor
 * registers namespace, statistics and dimension with the base class before any computation runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSAmazonEBSTest extends AWSEc2CloudBase{
    /**
     * Maps each reported row key to "type~!~inst~!~zone" text. It is replaced by a new table at
     * the start of computeMeasures and in freeTest, so it only holds entries from the latest run.
     */
    public Hashtable dd_List=new Hashtable();
    /**
     * Maps each row key to the list found at index 4 of that row's instance data; the list's size
     * is reported as that row's attached-instance value.
     */
    public Hashtable dd_attachInst=new Hashtable();
	/**
	 * Maps each "volume:Summary" key to the list of "instId~!~type~!~inst~!~zone" strings gathered
	 * for that volume's pairs.
	 */
	public Hashtable dd_TotalVol=new Hashtable();
	private  String nameSpace="AWS/EBS";                   
	/**
	 * Shared by every instance and filled once in the static block. Keys are CloudWatch metric
	 * names, and values are the statistic strings handed to setTestMetrics.
	 */
	private static Hashtable measureType=null;
	private  String filterName="VolumeId";                      
	private String serviceName="EBS";
	private String excldRegion="";
    private boolean isCollectData = false;
    private boolean isReportByTag = false;
	
	/**
	 * Assigns new tables instead of clearing the old ones, so any code still holding a previous
	 * table reference keeps its old contents.
	 */
	@Override
	public void freeTest(){
		dd_List=new Hashtable(); 
        dd_attachInst=new Hashtable(); 
	    dd_TotalVol=new Hashtable(); 
	}
	
	static{
		if (measureType == null) {
            measureType = new Hashtable();
            // Counter-style metrics request Sum and Average together; queue length, throughput,
            // consumed ops and burst balance request Average alone.
            measureType.put("VolumeReadBytes", "Sum#egsep#Average");
            measureType.put("VolumeWriteBytes", "Sum#egsep#Average");
            measureType.put("VolumeReadOps","Sum#egsep#Average");
            measureType.put("VolumeWriteOps", "Sum#egsep#Average");
            measureType.put("VolumeTotalReadTime", "Sum#egsep#Average");
            measureType.put("VolumeTotalWriteTime", "Sum#egsep#Average");
            measureType.put("VolumeIdleTime", "Sum#egsep#Average");
            measureType.put("VolumeQueueLength", "Average");
            measureType.put("VolumeThroughputPercentage", "Average");
            measureType.put("VolumeConsumedReadWriteOps", "Average");
            measureType.put("BurstBalance", "Average");
        }
	}
	
	/**
	 * The base constructor receives args first, so getValueForParam can be called after super
	 * returns.
	 */
	public AWSAmazonEBSTest(String[] args) {
        super(args);
        this.isNewDynamicInfoTest = true;
        String reportByTag=getValueForParam("Report_By_Tag");
        // Reporting by tag is on only for "true" or "yes", in any letter case; null, a missing
        // parameter or any other text turns it off.
        if(reportByTag!=null && (reportByTag.equalsIgnoreCase("true") || reportByTag.equalsIgnoreCase("yes") ) ){ 
		   isReportByTag = true;
        }else{
			isReportByTag = false;
        }
        // Registers the namespace, the statistics table and the VolumeId dimension, so the base
        // class knows which metrics to gather for this test.
        setTestMetrics(nameSpace,serviceName, measureType, filterName);
    }
	
	@Override
	public void computeMeasures(Hashtable prevNSData) {
        Hashtable awsEC2VolData = getAWSMonitor();
        // Fresh tables each run, so volumes or keys that were reported earlier and have since
        // vanished leave no entries behind.
        dd_List = new Hashtable();
        dd_attachInst=new Hashtable(); 
        dd_TotalVol=new Hashtable();
        CloudEc2Helper ec2helper = CloudEc2Helper.getCloudEc2Helper();
        ArrayList regionList = ec2helper.getRegionDetails(cInfo);
        // The details lookup needs the region list from the previous call, so the two calls must
        // stay in this order.
        Hashtable awsEC2volDetailsData = ec2helper.getEBSVolumeData(cInfo,regionList);
        // Returns only when both sources are null or empty. If only one source has data,
        // processing continues and missing values stay at -5.
        if((awsEC2VolData == null || awsEC2VolData.size() == 0) && (awsEC2volDetailsData == null || awsEC2volDetailsData.size() == 0)){
            System.out.println(reportingName+ " [AWSAmazonEBSTest] "+"value : "+awsEC2VolData);
            return;
        }
            // Rows come only from volumes present in the details data; a volume found only in
            // CloudWatch data produces no measures.
            if (awsEC2volDetailsData != null && awsEC2volDetailsData.size() > 0) {
                Enumeration volumes = awsEC2volDetailsData.keys();
                while (volumes.hasMoreElements()) {
                    String volumeName = (String) volumes.nextElement();
                    Hashtable volumeDetailsData = (Hashtable) awsEC2volDetailsData.get(volumeName);
                    // Collects one description per instance entry of this volume; it is stored
                    // under the volume's Summary key after the inner loop ends.
                    ArrayList summaryCalc = new ArrayList();
                    Hashtable volCWData = null;
                    if(awsEC2VolData != null && awsEC2VolData.containsKey(volumeName)){
                         volCWData = (Hashtable) awsEC2VolData.get(volumeName);
                    }
                    if (volumeDetailsData != null && volumeDetailsData.size() > 0) {
                        // Status counters are reset for each volume. A status of 0, 1 or 2 has its
                        // own counter, and any other value goes to countTresh.
                        double totCountSuccess = 0;
                        double countMin1 = 0;
                        double countTracon = 0;
                        double countTresh = 0;
                        double totCount = 0;
                        // -5 marks "no value yet". getTotalValue replaces -5 with the first
                        // non-negative value it receives and then keeps adding later ones.
                        double totReadBytes=-5;
                        double totWriteBytes =-5;
                        double totReadOps=-5;
                        double totWriteOps=-5;
                        double totReadTime=-5;
                        double totWriteTime=-5;
                        double totIdleTime=-5;
                        double totQueLength=-5;
                        double totThroughput=-5;
                        double totConsumedRWOps=-5;
                        double sumReadWriteBytes=-5;
                        double volTot=-5;
                        double sumSize=-5;
                        double sumReadAndWriteOps=-5;
                        double sumUtilPer=-5;
                        double totBurstBal=-5;
                        double totAttachedInst=-5;
                        Enumeration keys = volumeDetailsData.keys();
                        
                        while (keys.hasMoreElements()) {
                            String instId = (String) keys.nextElement();
                            String totKey = "";
                            String repByTagKey="";
                            // Default row key is "volume:instId". With reporting by tag it is
                            // rebuilt further down as "volume:tag:instId".
                            if (volumeName != null && instId != null) {
                                totKey = volumeName + ":" + instId;
                            }
                            ArrayList volDetailsList = (ArrayList) volumeDetailsData.get(instId);
                            ArrayList instanceData = null;
                            ArrayList multByTagList= null;
                            // Each entry is expected to hold instance data at index 0 and a
                            // type/instance/zone list at index 1. Shorter lists leave both null,
                            // and the row is then reported with all -5 values.
                            if (volDetailsList != null && volDetailsList.size()>=2) {
                                instanceData = (ArrayList) volDetailsList.get(0);
                                multByTagList = (ArrayList) volDetailsList.get(1);
                            }
                            Hashtable volCWMetricsData = null;
                            if (volCWData != null && volCWData.containsKey(instId)) {
                                volCWMetricsData = (Hashtable) volCWData.get(instId);
                            }
                            // Every per-row value starts at -5, so any value the sources do not
                            // supply is reported as -5.
                            double size = -5;
                            double iou = -5;
                            double st = -5;
                            double vRB = -5;
                            double vWB = -5;
                            double vRO = -5;
                            double vWO = -5;
                            double vTRT= -5;
                            double vTWT= -5;
                            double vIT = -5;
                            double vQLx= -5;
                            double vTPer= -5;
                            double vConRW= -5;
                            double vol = -5;
                            double vWB1 = -5;
                            double tRB = -5;
                            double tWB = -5;
                            double tTRT = -5;
                            double tTWT = -5;
                            double tTAD = -5;
                            double tOps = -5;
                            double vSize= -5;
                            double utilPer= -5;
                            double burstbal= -5;
                            double vAttachedInst= -5;
                            double reportByTag= -5;
                            double encrypted= -5;
                            if (instanceData != null && instanceData.size() > 0 && instanceData.size()>=2) {
                                Double bIou = (Double) instanceData.get(0);
                                if (bIou != null) {
                                    // The status value is reported as-is and also counted into one
                                    // of the four per-volume status buckets.
                                    st = bIou.doubleValue();
                                    if(st==0){
                                        totCountSuccess++;
                                    }else if(st==1){
                                        countMin1++;
                                    }else if(st==2){
                                        countTracon++;
                                    }else{
                                        countTresh++;
                                    }
                                }
                                
                                Double bSize = (Double) instanceData.get(1);
                                if (bSize != null) {
                                    size = bSize.doubleValue();
                                }
                                Double bVol = (Double) instanceData.get(2);
                                if(bVol !=null){
                                    vol = bVol.doubleValue();   
                                    // Index 2 is added into volTot, which the Summary row reports
                                    // in the position its comment labels volAttachedInstances.
                                    volTot = getTotalValue(volTot,vol);
                                }
                                Double bVSize = (Double) instanceData.get(3);
                                if(bVSize !=null){
                                    vSize = bVSize.doubleValue();   
                                    sumSize = getTotalValue(sumSize,vSize);
                                }
                                
                                // Indexes 5 (an encryption flag) and 6 (a tag value) are optional.
                                // Encryption stays -5 when absent; otherwise it is 1.0 for true
                                // and 0.0 for false.
                                if(instanceData.size()> 5){
                                    boolean  enc= ((Boolean)instanceData.get(5)).booleanValue();
                                    if(enc){
                                        encrypted=1.0;
                                    }else{
                                        encrypted=0.0;
                                    }
                                }
                                if(instanceData.size()> 6){
                                    repByTagKey= (String)instanceData.get(6);
                                }
                                
                                // The key is rebuilt before the dd_attachInst, dd_List and
                                // addNewMeasure calls below, so all three use the same key. An
                                // empty or null tag becomes "-", for example "vol:-:i1".
                                if(isReportByTag){
                                    if(repByTagKey !=null && repByTagKey.length() >0){
                                        totKey = volumeName + ":" + repByTagKey+ ":" + instId;
                                    }else{
                                        totKey = volumeName + ":" + "-"+ ":" + instId;
                                    }
                                }
                                
                                ArrayList string= null;
                                // The list's size becomes this row's attached-instance count, and
                                // it is also added into the volume's totAttachedInst.
                                if(instanceData.size()> 4){
                                     string= (ArrayList)instanceData.get(4);
                                     vAttachedInst = (string).size();
                                     dd_attachInst.put(totKey,string);
                                     totAttachedInst= getTotalValue(totAttachedInst,vAttachedInst);
                                }
                                
                            }
                            String volTypeKey = "";
                            String volInstKey = "";
                            String volZoneKey = "";
                            // Null type, instance or zone values become "-". When this list is
                            // null or empty, nothing is added to dd_List or summaryCalc, and
                            // volTypeKey stays an empty string.
                            if(multByTagList != null && multByTagList.size()>0){
                                volTypeKey= (String)multByTagList.get(0);
                                volInstKey = multByTagList.get(1).toString();
                                volZoneKey = (String)multByTagList.get(2);
                                if(volTypeKey==null){
                                    volTypeKey="-";
                                }
                                if(volInstKey==null){
                                    volInstKey="-";
                                }
                                if(volZoneKey==null){
                                    volZoneKey="-";
                                }
                               
                                String resKeyValue = volTypeKey + "~!~" +volInstKey + "~!~" +volZoneKey; 
                                dd_List.put(totKey,resKeyValue);
                                summaryCalc.add(instId+"~!~" + resKeyValue);
                            }
                            // Numeric code for the volume type
                            double volTypeCode;
                            if(volTypeKey.equalsIgnoreCase("gp2")){
                                volTypeCode=0;
                            }else if(volTypeKey.equalsIgnoreCase("io1")){
                                volTypeCode=1;
                            }else if(volTypeKey.equalsIgnoreCase("st1")){
                                volTypeCode=2;
                            }else if(volTypeKey.equalsIgnoreCase("sc1")){
                                volTypeCode=3;
                            }else if(volTypeKey.equalsIgnoreCase("-")){
                                volTypeCode=-5;
                            }else{
                                volTypeCode=4;
                            }
                            if (volCWMetricsData != null && volCWMetricsData.size() > 0) {
                                Enumeration instKeys = volCWMetricsData.keys();
                                while (instKeys.hasMoreElements()) {
                                    // A null datapoint leaves bValue at -5. Branches with a ">= 0"
                                    // guard then skip it, while unguarded branches store -5 and
                                    // getTotalValue returns -5 for it.
                                    double bValue = -5.0;
                                    String dpStr = (String) instKeys.nextElement();
                                    
                                    if (dpStr == null) {
                                        continue;
                                    }
                                    Double dpValue = (Double) volCWMetricsData.get(dpStr);
                                    if (dpValue != null) {
                                        bValue = dpValue.doubleValue();
                                    }
                                    if(dpStr.equalsIgnoreCase("VolumeReadBytes_Sum")){
                                        if(bValue>=0){
                                            // Divides the byte sum by 60*1024. For example, 614400
                                            // bytes gives 614400/61440 = 10. The raw byte sum goes
                                            // into the total, which is scaled the same way later.
                                            vRB = bValue/(60*1024);
                                            totReadBytes=getTotalValue(totReadBytes,bValue);
                                        }
                                    }else if(dpStr.equalsIgnoreCase("VolumeWriteBytes_Sum")){
                                        if(bValue>=0){
                                            vWB=bValue/(60*1024);
                                            totWriteBytes=getTotalValue(totWriteBytes,bValue);
                                        }
                                    }else if(dpStr.equalsIgnoreCase("VolumeReadOps_Sum")){
                                        if(bValue>=0){
                                            vRO=bValue;
                                            totReadOps= getTotalValue(totReadOps,bValue);
                                        }
                                    }else if(dpStr.equalsIgnoreCase("VolumeWriteOps_Sum")){
                                        if( bValue>=0){
                                            vWO= bValue;
                                            totWriteOps= getTotalValue(totWriteOps,bValue);
                                        }
                                    }else if(dpStr.equalsIgnoreCase("VolumeTotalReadTime")){
                                        totReadTime= getTotalValue(totReadTime,bValue);
                                    }else if(dpStr.equalsIgnoreCase("VolumeTotalWriteTime")){
                                        totWriteTime= getTotalValue(totWriteTime,bValue);
                                    }else if(dpStr.equalsIgnoreCase("VolumeTotalReadTime_Sum")){
                                        vTRT= bValue;
                                        totReadTime= getTotalValue(totReadTime,vTRT);
                                    }else if(dpStr.equalsIgnoreCase("VolumeTotalWriteTime_Sum")){
                                        vTWT= bValue;
                                        totWriteTime= getTotalValue(totWriteTime,vTWT);
                                    }
                                    else if(dpStr.equalsIgnoreCase("VolumeIdleTime")){
                                        if(bValue>=0){
                                            // Scales idle time by 60 into a percentage. For
                                            // example, 30 gives (30/60)*100 = 50.
                                            vIT= ((bValue/60)*100);
                                            totIdleTime= getTotalValue(totIdleTime,vIT);
                                        }
                                    }else if(dpStr.equalsIgnoreCase("VolumeQueueLength")){
                                        vQLx= bValue;
                                        totQueLength= getTotalValue(totQueLength,vQLx);
                                    }else if(dpStr.equalsIgnoreCase("VolumeThroughputPercentage")){
                                        vTPer= bValue;
                                        totThroughput= getTotalValue(totThroughput,vTPer);
                                    }else if(dpStr.equalsIgnoreCase("VolumeConsumedReadWriteOps")){
                                        vConRW= bValue;
                                        totConsumedRWOps= getTotalValue(totConsumedRWOps,vConRW);
                                    }else if(dpStr.equalsIgnoreCase("BurstBalance")){
                                        burstbal= bValue;
                                        totBurstBal = getTotalValue(totBurstBal,burstbal);

                                    }
                                    
                                }
                                
                                // Per-operation time is computed from the raw op count, before the
                                // count is divided by 60 below. For example, vTRT 12 and vRO 600
                                // give 0.02, and vRO then becomes 10. Without ops the value is
                                // 0.0, not -5.
                                if(vRO>0 && vTRT >=0){
                                    vTRT = vTRT/vRO;
                                }else{
                                    vTRT = 0.0;
                                }
                                
                                if(vWO>0 && vTWT >=0){
                                    vTWT = vTWT/vWO;
                                }else{
                                    vTWT= 0.0;
                                }
                                // Only real counts are divided by 60; a -5 left by a missing
                                // datapoint stays -5 and is checked for in the next step.
                                if(vRO>=0)
                                vRO = vRO / 60;
                                if(vWO>=0)
                                vWO = vWO /60;
                                
                                // A missing read or write side counts as 0, so one present side
                                // still yields a total. For example, vRO 10 with vWO -5 gives tOps
                                // 10.
                                double vR0Temp;
                                if(vRO==-5){
                                    vR0Temp=0.0;
                                }else{
                                    vR0Temp= vRO;
                                }
                                double vWOTemp;
                                if(vWO==-5){
                                    vWOTemp=0.0;
                                }else{
                                    vWOTemp= vWO;
                                }
                                if(vR0Temp>=0 && vWOTemp>=0){
                                    tOps = vR0Temp + vWOTemp;
                                }else{
                                    tOps =-5;
                                }
                                
                                sumReadAndWriteOps = getTotalValue(sumReadAndWriteOps,tOps);
                                    
                                // Same rule as for ops: a missing side counts as 0 when the read
                                // and write byte rates are added.
                                double vRBTemp;
                                if(vRB==-5){
                                    vRBTemp=0.0;
                                }else{
                                    vRBTemp= vRB;
                                }
                                double vWBTemp;
                                if(vWB==-5){
                                    vWBTemp=0.0;
                                }else{
                                    vWBTemp= vWB;
                                }
                                if(vWBTemp>=0 && vRBTemp>=0){
                                    tRB = vRBTemp + vWBTemp;
                                }else{
                                    tRB =-5;
                                }
                                sumReadWriteBytes=getTotalValue(sumReadWriteBytes,tRB);
                                    
                                // Utilization is combined ops divided by index 3 of the instance
                                // data, times 100, capped at 100. For example, tOps 3 and vSize 6
                                // give 50. When vSize is not positive, iou stays -5.
                                if(tOps>=0  && vSize>0){
                                    iou = (tOps/vSize)*100;
                                }
                                if(iou >100){
                                    iou =100;
                                }
                                sumUtilPer = getTotalValue(sumUtilPer,iou);
                            }

                            
                            // Values are placed by position: these 17 base entries share their
                            // positions with the Summary list built below, so the order must not
                            // change in either list.
                            ArrayList tempList = new ArrayList();
                            tempList.add(new Double(size));
                            tempList.add(new Double(st));
                            tempList.add(new Double(vConRW));
                            tempList.add(new Double(vIT));
                            tempList.add(new Double(vQLx));
                            tempList.add(new Double(vRB));
                            tempList.add(new Double(vRO));
                            tempList.add(new Double(vTPer));
                            tempList.add(new Double(vTRT));
                            tempList.add(new Double(vTWT));
                            tempList.add(new Double(vWB));
                            tempList.add(new Double(vWO));
                            tempList.add(new Double(vol));
                            tempList.add(new Double(tOps));
                            tempList.add(new Double(vSize));
                            tempList.add(new Double(iou));
                            tempList.add(new Double(tRB));
                            // The inherited measureCount decides how many trailing values are
                            // added. Above 17 adds burst balance, above 18 adds the
                            // attached-instance count, and above 19 adds five -5 entries, the type
                            // code and the encryption flag.
                            if(measureCount>17)
                                tempList.add(new Double(burstbal));
                            if(measureCount>18)
                                tempList.add(new Double(vAttachedInst));
                            if(measureCount>19){
                                tempList.add(new Double(-5.0));
                                tempList.add(new Double(-5.0));
                                tempList.add(new Double(-5.0));
                                tempList.add(new Double(-5.0));
                                tempList.add(new Double(-5.0));
                                tempList.add(new Double(volTypeCode));
                                tempList.add(new Double(encrypted));
                            }
                            addNewMeasure(totKey,tempList);
                            // Counts every instance entry of the volume, including entries whose
                            // lists were too short to supply any values.
                            totCount++;
                        }
                        
                        // Averages use the raw op totals and must run before those totals are
                        // divided by 60. With no ops they are 0, not -5.
                        double totAvgOT=0;
                        if(totReadOps>0 && totReadTime>=0){
                            totAvgOT= (totReadTime/totReadOps);
                        }
                        double totAvgWOT=0;
                        if(totWriteOps>0 && totWriteTime>=0){
                            totAvgWOT= (totWriteTime/totWriteOps);
                        }
                        // The guard keeps the -5 sentinel from being scaled into a small negative
                        // number.
                        if(totReadBytes>=0)
                        totReadBytes = totReadBytes / (60 * 1024);
                        if(totWriteBytes>=0)
                        totWriteBytes = totWriteBytes /(60* 1024);
                      
                        if( totReadOps >=0)
                            totReadOps = totReadOps/60;
                        if(totWriteOps>=0)
                            totWriteOps = totWriteOps/60;
                        
                        // Positions match the per-row list. -5 fills the positions that have no
                        // volume-wide value, and the trailing comments name the measure each
                        // position feeds.
                        ArrayList totList = new ArrayList();
                        totList.add(new Double(-5.0));
                        totList.add(new Double(-5.0));
                        totList.add(new Double(totConsumedRWOps));//volConRW
                        totList.add(new Double(-5.0));
                        totList.add(new Double(totQueLength));//VolumeQueueLength
                        totList.add(new Double(totReadBytes));//VolumeReadBytes
                        totList.add(new Double(totReadOps));//VolumeReadOps
                        totList.add(new Double(totThroughput));//VolumeThroughputPercentage
                        totList.add(new Double(totAvgOT));//VolumeTotalReadTime
                        totList.add(new Double(totAvgWOT));//VolumeTotalWriteTime
                        totList.add(new Double(totWriteBytes));//VolumeWriteBytes
                        totList.add(new Double(totWriteOps));//VolumeWriteOps
                        totList.add(new Double(volTot));//volAttachedInstances
                        totList.add(new Double(sumReadAndWriteOps));//volIOU
                        totList.add(new Double(sumSize));//volSize
                        totList.add(new Double(sumUtilPer));//volUtilizationPercent
                        totList.add(new Double(sumReadWriteBytes));//volThroughput
                        
                        // Burst balance is always -5 in the Summary row, even though totBurstBal
                        // is accumulated above.
                        if(measureCount>17)
                            totList.add(new Double(-5.0));//burstbal
                        if(measureCount>18)
                            totList.add(new Double(totAttachedInst));
                        // Above 19 adds the pair count and the four status bucket counts, then two
                        // -5 entries for the type and encryption positions.
                        if(measureCount>19){
                            totList.add(new Double(totCount));//volCount
                            totList.add(new Double(totCountSuccess));//volStatus
                            totList.add(new Double(countMin1));//volStatus
                            totList.add(new Double(countTracon));//volStatus
                            totList.add(new Double(countTresh));//volStatus
                            totList.add(new Double(-5.0));
                            totList.add(new Double(-5.0));
                        }
                        // One Summary row per volume, reported after all of its instance rows.
                        String totalKey = volumeName+":"+"Summary";
                        dd_TotalVol.put(totalKey,summaryCalc);
                        addNewMeasure(totalKey,totList);
                    }
            }
        }
    }
	
	/**
	 * Returns -5 whenever metricVal is negative. Otherwise it returns metricVal when the total is
	 * still the -5 sentinel, or the sum when it is not. For example, (-5, 4) gives 4, (4, 3) gives
	 * 7, and (7, -5) gives -5.
	 */
	private  double getTotalValue(double totMetricVal, double metricVal) {
		double totMetricRet = -5;
		if (metricVal >= 0) {
			if (totMetricVal < 0) {
				totMetricRet = metricVal;
			} else {
				totMetricRet = totMetricVal + metricVal;
			}
		}
		return totMetricRet;
	}
    
    /**
     * Runs a single computation with the given arguments and an empty previous-data table.
     */
    public static void main(String[] args) {
        AWSAmazonEBSTest ebs = new AWSAmazonEBSTest(args);
        ebs.computeMeasures(new Hashtable());
    }
}
