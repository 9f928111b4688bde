/*
 * Copies prepared detail lines for one job descriptor from an AS400JobStatTest's jobStatsHash_DD
 * into this record and uploads them, once per measure. That table maps a descriptor to an inner
 * Hashtable. The inner table maps a measure key (totalJobCnt or totalExceedCnt) to an ArrayList of
 * String lines. Both methods run the same steps and differ only in the key: cast the passed test
 * object, check the table, strip a leading "+" from counter, look up the descriptor, add each line
 * with addLine, then call uploadResults. Any exception, such as a test object of another type, is
 * printed and logged instead of propagating.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AS400JobStatTest_DD extends EgTest_DD {

	final static String testName_DD = "AS400JobStatTest_DD";
	/**
	 * Holds the result of the latest uploadResults call; it stays unchanged when a method returns
	 * before uploading.
	 */
	private boolean uploadStatus = false;
	/**
	 * Set from the passed test object at the start of each call; both methods read the detail
	 * table through it.
	 */
	AS400JobStatTest testObj = null;

	public AS400JobStatTest_DD(String recordName) {
		super(recordName);
	}

	/**
	 * Writes the DD record data of the "totalJobCnt" measure and uploads it.
	 */
	public void totalJobCnt_dd(String entity,String server,String className,
				   String instance,String parameter,String inventory,String counter,
				   String version,String uniqueName,
				   String timeCharacter,
				   EgTest testObject) {

		// Prefix for every console line of this call, built from instance, the class name,
		// uniqueName and entity.
		String methodHeading = " >> [ "+instance+" ] : [ "+testName_DD+" ] : [ "+uniqueName+" ] : >> [ "+entity+"_dd ] ";		

		ArrayList ddList = null;
		Hashtable hashtable = null;

		String key = "totalJobCnt";

		try {
			testObj = (AS400JobStatTest)testObject;
			AS400JobStatTest testObject2 = this.testObj;
			int testHashSize = testObject2.jobStatsHash_DD.size();
			System.out.println(methodHeading+" [STEP0] testHashSize : "+testHashSize);

			testObject2 = this.testObj;
			// An empty table ends the call before any line is added or uploaded.
			if ((testObject2.jobStatsHash_DD == null) || (testHashSize<=0)) {
				System.out.println(methodHeading+" [STEP1] testObj.jobStatsHash_DD is null ");
				return;
			}
			else {
				System.out.println(methodHeading+" [STEP1] testObj.jobStatsHash_DD is not null ");
			}

			testObject2 = this.testObj;
			hashtable = (Hashtable)testObject2.jobStatsHash_DD;
			System.out.println(methodHeading+" Hashtable_DD : "+hashtable);

			// counter names the job: for example "+JOB1" is looked up as "JOB1", while "JOB1" is
			// used unchanged.
			String testJobName = new String(counter);

			if(testJobName.startsWith("+"))
				testJobName = counter.substring(1,counter.length());
			
			System.out.println(methodHeading+" [STEP1] info : "+counter+" , descriptor : "+testJobName);
			Hashtable ddHash = (Hashtable)hashtable.get(testJobName);
			System.out.println(methodHeading+"[STEP1] ddHash : "+ddHash);
			// Nothing is uploaded unless the descriptor has an entry that is non-empty and holds
			// this measure's key.
			if((ddHash==null) || (ddHash.size()<=0) || (!(ddHash.containsKey(key)))) {
				System.out.println(methodHeading+" [STEP2] ddHash is null. return; ");	
				return;
			}

			System.out.println(methodHeading+" [STEP2] ddHash is not null. START get ArrayList type DD data.");
			System.out.println(methodHeading+" [STEP2] If ArrayList size is 0 or null, will pass for loop");
			// Each element must be a String; lines are added in list order, so the uploaded record
			// keeps that order.
			ddList = (ArrayList)ddHash.get(key);
			for(int l=0;l<ddList.size();l++) {
				String outLine = (String)ddList.get(l);
				System.out.println(methodHeading+" [STEP2] outLine("+l+") : "+outLine);
				this.addLine(outLine);
			}//ddList

			// Runs only after every line has been added; className is the one parameter not passed
			// on.
			this.uploadStatus = this.uploadResults(entity,server,
							instance,parameter,inventory,counter,
							version,uniqueName,
							timeCharacter);
			System.out.println(methodHeading+" FINAL uploadStatus : "+this.uploadStatus);
			// Both branches end the call; the status is kept only in uploadStatus and nothing is
			// returned to the caller.
			if(this.uploadStatus != true) {
				return;
			}
			return;
		}
		catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
	}

	/**
	 * Writes the DD record data of the "totalExceedCnt" measure and uploads it.
	 */
	public void totalExceedCnt_dd(String entity,String server,String className,
				   String instance,String parameter,String inventory,String counter,
				   String version,String uniqueName,
				   String timeCharacter,
				   EgTest testObject) {

		String methodHeading = " >> [ "+instance+" ] : [ "+testName_DD+" ] : [ "+uniqueName+" ] : >> [ "+entity+"_dd ] ";		

		ArrayList ddList = null;
		Hashtable hashtable = null;

		// This key is the only difference from totalJobCnt_dd; every other step is the same.
		String key = "totalExceedCnt";

		try {
			testObj = (AS400JobStatTest)testObject;
			AS400JobStatTest testObject2 = this.testObj;
			int testHashSize = testObject2.jobStatsHash_DD.size();
			System.out.println(methodHeading+" [STEP0] testHashSize : "+testHashSize);

			testObject2 = this.testObj;
			if ((testObject2.jobStatsHash_DD == null) || (testHashSize<=0)) {
				System.out.println(methodHeading+" [STEP1] testObj.jobStatsHash_DD is null ");
				return;
			}
			else {
				System.out.println(methodHeading+" [STEP1] testObj.jobStatsHash_DD is not null ");
			}

			testObject2 = this.testObj;
			hashtable = (Hashtable)testObject2.jobStatsHash_DD;
			System.out.println(methodHeading+" Hashtable_DD : "+hashtable);

			String testJobName = new String(counter);

			//a leading "+" is stripped from the descriptor before the lookup
			if(testJobName.startsWith("+"))
				testJobName = counter.substring(1,counter.length());
			
			System.out.println(methodHeading+" [STEP1] info : "+counter+" , descriptor : "+testJobName);
			Hashtable ddHash = (Hashtable)hashtable.get(testJobName);
			System.out.println(methodHeading+"[STEP1] ddHash : "+ddHash);
			// A missing, empty or key-less entry means there is nothing to upload for this
			// descriptor.
			if((ddHash==null) || (ddHash.size()<=0) || (!(ddHash.containsKey(key)))) {
				System.out.println(methodHeading+" [STEP2] ddHash is null. return; ");	
				return;
			}

			System.out.println(methodHeading+" [STEP2] ddHash is not null. START get ArrayList type DD data");
			System.out.println(methodHeading+" [STEP2] If ArrayList size is 0 or null, will pass for loop");
			ddList = (ArrayList)ddHash.get(key);
			for(int l=0;l<ddList.size();l++) {
				String outLine = (String)ddList.get(l);
				System.out.println(methodHeading+" [STEP2] outLine("+l+") : "+outLine);
				this.addLine(outLine);
			}//ddList

			this.uploadStatus = this.uploadResults(entity,server,
							instance,parameter,inventory,counter,
							version,uniqueName,
							timeCharacter);
			System.out.println(methodHeading+" FINAL uploadStatus : "+this.uploadStatus);
			if(this.uploadStatus != true) {
				return;
			}
			return;
		}
		catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
	}


}
