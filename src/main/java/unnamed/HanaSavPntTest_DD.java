/*
 * Supplies detail data for two measures by copying lines that a HanaSavPntTest prepared into the
 * detail output and uploading them. Each method casts the given test to HanaSavPntTest, reads one
 * of its two lists, adds each string with addLine, then calls uploadResults. A null or empty list
 * returns before any upload.
 */
package unnamed;

import java.util.ArrayList;

public class HanaSavPntTest_DD extends EgTest_DD{
	
	/**
	 * Holds the result of the latest upload from either method.
	 */
	boolean uploadStatus=false;
	String className=this.getClass().getName();
	
	public HanaSavPntTest_DD(String name) {
		super(name);
		System.out.println(className+"constructor");
	}
	
	/**
	 * If the cast or list read throws, the exception is caught and printed, and the upload below
	 * still runs with any lines already added.
	 */
	public void MaxBlockingPhDuration_dd(String productName, String productVersion, String testName, String host, String ipl, String entity, String measureName, String ddName, String instance, String jvmi, EgTest egtest) {
		String logPrefix=" >> [ "+host+" ] : [ "+className+" ] : [ "+instance+" ] : >> [ "+productName+"_dd ] ";
		System.out.println(logPrefix+" MaxBlockingPhDuration_dd  called ...");
		ArrayList measureList;
		try{
			measureList = ((HanaSavPntTest) egtest).BlockingPhaseDDList;
			System.out.println(" MaxBlockingPhDuration_dd measureList :"+measureList);
			if(measureList==null ||  measureList.size()==0){
				return;
			}
			
			
			for(int i=0;i<measureList.size();i++){
				addLine((String)measureList.get(i));
			}
			
		}catch(Exception e){
			System.out.println(logPrefix+"Exception in "+className+".MaxBlockingPhDuration_dd :"+e.toString());
			e.printStackTrace();
			
		}
		try {
			uploadStatus = uploadResults(productName, productVersion, host, ipl, entity, measureName, ddName, instance, jvmi);
			if(uploadStatus){
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();
		}
	}
	


	
	/**
	 * Same flow as MaxBlockingPhDuration_dd, but over CriticalPhaseDDList.
	 */
	public void MaxCriticalPhDuration_dd(String productName, String productVersion, String testName, String host, String ipl, String entity, String measureName, String ddName, String instance, String jvmi, EgTest egtest) {
		String logPrefix=" >> [ "+host+" ] : [ "+className+" ] : [ "+instance+" ] : >> [ "+productName+"_dd ] ";
		System.out.println(logPrefix+" MaxCriticalPhDuration_dd  called ...");
		
		ArrayList measureList;
		try{
			measureList = ((HanaSavPntTest) egtest).CriticalPhaseDDList;
			System.out.println(" HanaDeltaMrgTest_ex_DD MaxCriticalPhDuration_dd measureList :"+measureList);
			if(measureList==null ||  measureList.size()==0){
				return;
			}
			
			
			for(int i=0;i<measureList.size();i++){
				addLine((String)measureList.get(i));
			}
			
		}catch(Exception e){
			System.out.println(logPrefix+"Exception in "+className+".MaxCriticalPhDuration_dd :"+e.toString());
			e.printStackTrace();
			
		}
		try {
			uploadStatus = uploadResults(productName, productVersion, host, ipl, entity, measureName, ddName, instance, jvmi);
			if(uploadStatus){
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();
		}
	}
	
	
	

}
