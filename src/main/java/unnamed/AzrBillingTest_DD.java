/*
 * Turns billing tables held on an AzrBillingTest object into delimited result lines and uploads
 * them. Each public *_dd method casts the passed EgTest and reads one Hashtable whose values are
 * lists of "~!~"-separated records. It keeps entries whose key contains the account ID (with any
 * leading '+' removed) or the object's subscription_ID. It rebuilds each record in a fixed column
 * layout padded with -5.0 fields, sorts by cost with mySorter or mySorter1, and hands each line to
 * addLine before calling uploadResults. A return inside the first try block (an empty hash, or
 * sorting leaving no lines) skips the upload, while an exception there is printed and the upload
 * still runs.
 */
package unnamed;

import com.eg.EgDbInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Every method that sorts emits 19-field lines: six fields, ten fields and three fields. In
 * Billing_cost_dd the six come from the record, and in the No_of_* methods the ten do. So a
 * record's columns always land at fixed positions.
 */
public class AzrBillingTest_DD extends EgTest_DD  {
	
		
	/**
	 * Receives the result of the most recent uploadResults call and is overwritten by each public
	 * method's upload step.
	 */
	boolean uploadStatus=false;
	/**
	 * Assigned from the egTestObj argument at the start of every public method; the data methods
	 * read its hashes, isDebugOn flag and subscription_ID through it.
	 */
	AzrBillingTest azureObj=null;
	/**
	 * Ten -5.0 fields joined by "~!~"; Billing_cost_dd appends it after the six-field record, and
	 * Current_period_dd places it after firstSetLine.
	 */
	String secondSetLine="-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0";
	/**
	 * Six -5.0 fields that the No_of_* methods and Current_period_dd put in front of their data.
	 */
	String firstSetLine="-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0";
	/**
	 * Three -5.0 fields that close the line in every method except Current_period_dd.
	 */
	String thirdSetLine="-5.0~!~-5.0~!~-5.0";

	public AzrBillingTest_DD(String dbName) {
		super(dbName);
		
	}

	/**
	 * Records here need at least six tokens: three text fields and three costs. Each cost is
	 * parsed and rounded to two places, and the lines are sorted by the sixth token with mySorter.
	 * Each line is then padded at the end with secondSetLine and thirdSetLine.
	 */
	public void Billing_cost_dd(String hostName,String platformName,String instanceName,String dbName,String dbUserName,String dbPassword,String accountID,String dbVersion,String port,String sid, EgTest egTestObj){
		
		try{
			// Any other EgTest subtype fails this cast with ClassCastException; it is caught below
			// and the upload step still runs.
			azureObj=(AzrBillingTest) egTestObj;
			
			Hashtable temp=azureObj.billingCostHash;
			
			// Returning from inside the try leaves the method, so a missing or empty hash means
			// uploadResults is never called.
			if(temp==null || temp.size()==0){
				if(azureObj.isDebugOn){
					System.out.println("[AzrBillingTest_DD] details is null so return!");
				}
				return;
			}
			
			String account_ID=accountID;
			
			// The '+' is dropped only for the substring test on keys, so "+123" is matched as
			// "123"; uploadResults still receives the original accountID.
			if(account_ID.startsWith("+")){
				account_ID=account_ID.substring(1);
			}
			
			ArrayList resultsLineVector=new ArrayList();
			// Matching keys are collected first and looked up in a second pass; the other methods
			// look up values while enumerating.
			ArrayList keysList=new ArrayList();
			Enumeration keyEnum=temp.keys();
			
			while(keyEnum.hasMoreElements()){
				
				String resourceDetailKey=(String)keyEnum.nextElement();
				
				if(resourceDetailKey==null || resourceDetailKey.trim().length()==0){
					continue;
				}
				
				// A key is kept when it contains either ID anywhere in it, so a key that merely
				// includes the account ID as part of a longer string also matches.
				if(resourceDetailKey.indexOf(account_ID)!=-1||resourceDetailKey.indexOf(azureObj.subscription_ID)!=-1){
					;//do nothing
				}else{
					continue;
				}
				
				keysList.add(resourceDetailKey);
			}
			
			for(int i=0;i<keysList.size();i++){
				
				
				String key=(String)keysList.get(i);
				
				if(key==null || key.trim().length()==0) continue;
				
				// Each value must be an ArrayList of String records; any other type raises
				// ClassCastException, which ends line building for the whole method.
				ArrayList temp1=(ArrayList) temp.get(key);
		
				if(temp1==null || temp1.size()==0) continue;
				
				for(int k=0;k<temp1.size();k++){
				
			
				String currentRecord=(String)temp1.get(k);
				
				
				
				if(currentRecord==null || currentRecord.trim().length()==0) continue;
				
				ArrayList recordTokens=myTokenizer(currentRecord,"~!~");
				
				// Records with fewer than six tokens are skipped; tokens after the sixth are
				// ignored.
				if(recordTokens==null || recordTokens.size()<6){
					continue;
				}
				
				
				
				String resourceGroupName=(String)recordTokens.get(0);
				String ResourceTypeName=(String)recordTokens.get(1);
				String ResourceLocation=(String)recordTokens.get(2);
				// Unparseable cost text becomes 0 through getDoubleValueForBill, so the record is
				// kept rather than dropped.
				double durationCostPerMonth=getDoubleValueForBill(recordTokens.get(3).toString());
				double Cost_at_USD=getDoubleValueForBill(recordTokens.get(4).toString());
				double EstimatedCost_at_USD=getDoubleValueForBill(recordTokens.get(5).toString());
				durationCostPerMonth=roundValue(durationCostPerMonth, 2);
				Cost_at_USD=roundValue(Cost_at_USD, 2);
				EstimatedCost_at_USD=roundValue(EstimatedCost_at_USD, 2);
				// Joined with "~!~" so mySorter can split it again; the doubles print through
				// Double.toString, so 3.0 appears as "3.0".
				String resultLine=resourceGroupName+"~!~"+ResourceTypeName+"~!~"+ResourceLocation+"~!~"+durationCostPerMonth+"~!~"+Cost_at_USD+"~!~"+EstimatedCost_at_USD;
				
				if(azureObj.isDebugOn){
					System.out.println("[AzrBillingTest_DD] Resources line -->"+resultLine);
				}
			
				resultsLineVector.add(resultLine);
				
				}
			}
			
			if(resultsLineVector!=null && resultsLineVector.size()>0){
				// mySorter orders the lines by the last cost, highest first, drops negative costs
				// and rejoins the fields with fieldSep. If nothing is left, the check below
				// returns before the upload.
				resultsLineVector=mySorter(resultsLineVector);
				if(resultsLineVector==null || resultsLineVector.size()==0) return;
				
				for(int y=0;y<resultsLineVector.size();y++){
					String temp2=(String)resultsLineVector.get(y);
					if(azureObj.isDebugOn){
						System.out.println("[AzrBillingTest_DD] Resource Group temp2==>"+temp2);
					}
					// The six record fields lead here, whereas the No_of_* methods put
					// firstSetLine in front of their record.
					String lineToAdd=temp2+"~!~"+secondSetLine+"~!~"+thirdSetLine;
					addLine(lineToAdd);
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		try{
			// Reached after a normal finish or a caught exception above, uploading whatever
			// addLine has collected; an upload exception is only logged, not rethrown.
			uploadStatus=uploadResults(hostName, platformName, dbName, dbUserName, dbPassword, accountID, dbVersion, port, sid);
			if(uploadStatus){
				
			}
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading");
		}
	}

/**
 * Builds ten-field lines from records of at least eight tokens. The line holds the seven text
 * tokens, two -5.0 fields, and the rounded cost last, at index 9, where mySorter1 reads its sort
 * value.
 */
public void No_of_resrce_dd(String hostName,String platformName,String instanceName,String dbName,String dbUserName,String dbPassword,String accountID,String dbVersion,String port,String sid, EgTest egTestObj){
		
		try{
			azureObj=(AzrBillingTest) egTestObj;
			
			Hashtable temp=azureObj.resourceCostHash;
			
			if(temp==null || temp.size()==0){
				if(azureObj.isDebugOn){
					System.out.println("[AzrBillingTest_DD] details is null so return!");
				}
				return;
			}
			
			String account_ID=accountID;
			
			if(account_ID.startsWith("+")){
				account_ID=account_ID.substring(1);
			}
		
			Enumeration keyEnum=temp.keys();
			ArrayList resultsLineVector=new ArrayList();
			
			while(keyEnum.hasMoreElements()){
				
				String resourceDetailKey=(String)keyEnum.nextElement();
				
				if(resourceDetailKey==null || resourceDetailKey.trim().length()==0){
					continue;
				}
				
				if(resourceDetailKey.indexOf(account_ID)!=-1||resourceDetailKey.indexOf(azureObj.subscription_ID)!=-1){
					;//do nothing
				}else{
					continue;
				}
				
		
				ArrayList temp1=(ArrayList) temp.get(resourceDetailKey);
		
				if(temp1==null || temp1.size()==0) continue;
		
				int sizeOftemp1=temp1.size();
				// The size is read once; the list is only read inside the loop.
				for(int k=0;k<sizeOftemp1;k++){
				String currentRecord=(String)temp1.get(k);
		
				if(currentRecord==null || currentRecord.trim().length()==0) continue;
				ArrayList recordTokens=myTokenizer(currentRecord,"~!~");
				
				// Records with fewer than eight tokens are skipped, and any extra tokens are
				// ignored.
				if(recordTokens==null || recordTokens.size()<8){
					continue;
				}
				//AzureResourceName~!~AzureResourceGroupName~!~AzureResourceTypeName~!~AzureResourceLocation~!~AzureMeter~!~AzureServiceName~!~UnitOfMeasure~!~Cost_at_USD
				
				String currentResourceName=(String)recordTokens.get(0);
				String AzureResourceGroupName=(String)recordTokens.get(1);
				String AzureResourceTypeName=(String)recordTokens.get(2);
				String AzureResourceLocation=(String)recordTokens.get(3);
				String AzureMeterName=(String)recordTokens.get(4);
				String AzureServiceName=(String)recordTokens.get(5);
				String UnitOfMeasure=(String)recordTokens.get(6);
				double resourceCost=getDoubleValueForBill(recordTokens.get(7).toString());
				resourceCost=roundValue(resourceCost, 2);
				
				// The two -5.0 fields fill indexes 7 and 8 so that the cost lands at index 9, the
				// column mySorter1 sorts on.
				String resultLine=currentResourceName+"~!~"+AzureResourceGroupName+"~!~"+AzureResourceTypeName+"~!~"+AzureResourceLocation+"~!~"+AzureMeterName+"~!~"+AzureServiceName+"~!~"+UnitOfMeasure+"~!~"+"-5.0"+"~!~"+"-5.0"+"~!~"+resourceCost;
				
				if(azureObj.isDebugOn){
					System.out.println("[AzrBillingTest_DD] Resources line -->"+resultLine);
				}
				resultsLineVector.add(resultLine);
				
				}
				
			}
			
			if(resultsLineVector!=null && resultsLineVector.size()>0){
				// mySorter1 returns the ten fields rejoined with fieldSep, sorted by cost with the
				// highest first and with negative costs removed.
				resultsLineVector=mySorter1(resultsLineVector);
				if(resultsLineVector==null || resultsLineVector.size()==0) return;
				
				int sizeOfResultVector=resultsLineVector.size();
				for(int y=0;y<sizeOfResultVector;y++){
					String temp2=(String)resultsLineVector.get(y);
					// The finished line is six padding fields, the ten sorted fields, then three
					// padding fields.
					String lineToAdd=firstSetLine+"~!~"+temp2+"~!~"+thirdSetLine;
					if(azureObj.isDebugOn){
						System.out.println("[AzrBillingTest_DD] Resources temp2==>"+lineToAdd);
					}
					addLine(lineToAdd);
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		try{
			uploadStatus=uploadResults(hostName, platformName, dbName, dbUserName, dbPassword, accountID, dbVersion, port, sid);
			if(uploadStatus){
				
			}
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading");
		}
	}



	/**
	 * Reads two-token records of name and cost. The name goes to index 5 of the ten-field line and
	 * the rounded cost to index 9, and every other slot is -5.0.
	 */
	public void No_of_resgrp_dd(String hostName,String platformName,String instanceName,String dbName,String dbUserName,String dbPassword,String accountID,String dbVersion,String port,String sid, EgTest egTestObj){
				
		try{
			azureObj=(AzrBillingTest) egTestObj;
			
			Hashtable temp=azureObj.resGrpCostHash;
			
			if(temp==null || temp.size()==0){
				if(azureObj.isDebugOn){
					System.out.println("[AzrBillingTest_DD] details is null so return!");
				}
				return;
			}
			
			String account_ID=accountID;
			
			if(account_ID.startsWith("+")){
				account_ID=account_ID.substring(1);
			}
		
			Enumeration keyEnum=temp.keys();
			ArrayList resultsLineVector=new ArrayList();
			
			
			while(keyEnum.hasMoreElements()){
				
				String resourceDetailKey=(String)keyEnum.nextElement();
				
				if(resourceDetailKey==null || resourceDetailKey.trim().length()==0){
					continue;
				}
				
				if(resourceDetailKey.indexOf(account_ID)!=-1||resourceDetailKey.indexOf(azureObj.subscription_ID)!=-1){
					;//do nothing
				}else{
					continue;
				}
			
				ArrayList temp1=(ArrayList) temp.get(resourceDetailKey);
		
				if(temp1==null || temp1.size()==0) continue;
		
				int sizeOftemp1=temp1.size();
				for(int k=0;k<sizeOftemp1;k++){
				String currentRecord=(String)temp1.get(k);
		
				if(currentRecord==null || currentRecord.trim().length()==0) continue;
				ArrayList recordTokens=myTokenizer(currentRecord,"~!~");
				
				// Records need at least two tokens; anything after the cost is dropped.
				if(recordTokens==null || recordTokens.size()<2){
					continue;
				}
				
				String currentResourceGroupName=(String)recordTokens.get(0);
				
				double resourceCost=getDoubleValueForBill(recordTokens.get(1).toString());
				resourceCost=roundValue(resourceCost, 2);
				// Eight -5.0 fields surround the name so that the line has exactly ten tokens for
				// mySorter1.
				String resultLine="-5.0"+"~!~"+"-5.0"+"~!~"+"-5.0"+"~!~"+"-5.0"+"~!~"+"-5.0"+"~!~"+currentResourceGroupName+"~!~"+"-5.0"+"~!~"+"-5.0"+"~!~"+"-5.0"+"~!~"+resourceCost;
				
				if(azureObj.isDebugOn){
					System.out.println("[AzrBillingTest_DD] Resource Group line -->"+resultLine);
				}
				
				resultsLineVector.add(resultLine);
				
				}
			}
			
			if(resultsLineVector!=null && resultsLineVector.size()>0){
				resultsLineVector=mySorter1(resultsLineVector);
				if(resultsLineVector==null || resultsLineVector.size()==0) return;
				
				int sizeOfResultVector=resultsLineVector.size();
				for(int y=0;y<sizeOfResultVector;y++){
					String temp2=(String)resultsLineVector.get(y);
					String lineToAdd=firstSetLine+"~!~"+temp2+"~!~"+thirdSetLine;
					if(azureObj.isDebugOn){
						System.out.println("[AzrBillingTest_DD] Resource Group temp2==>"+lineToAdd);
					}
					addLine(lineToAdd);
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		try{
			uploadStatus=uploadResults(hostName, platformName, dbName, dbUserName, dbPassword, accountID, dbVersion, port, sid);
			if(uploadStatus){
				
			}
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading");
		}
	}



	/**
	 * Parses a cost string, returning 0 for null, blank or unparseable text. On a first failure,
	 * text with a comma is retried with every comma turned into a dot, so "12,5" gives 12.5. Text
	 * without a comma is retried with dots turned into commas. If the retry also fails, its stack
	 * trace is printed and the initial 0 is returned.
	 */
	public double getDoubleValueForBill(String str){
		
		if(str==null || str.trim().length()==0) return (double)0;
		double returnValue=(double)0;
		try{
			
			// Double.parseDouble ignores leading and trailing whitespace, so " 3.5 " parses on
			// this first attempt.
			returnValue=Double.parseDouble(str);
			
		}catch(Exception e){
			
			if(str.indexOf(",")>=0){
				str=str.replace(',', '.');
				try{
					returnValue=Double.parseDouble(str);
				}catch(Exception e1){
					e1.printStackTrace();
				}
			}else{
				str=str.replace('.', ',');
				try{
					returnValue=Double.parseDouble(str);
				}catch(Exception e1){
					e1.printStackTrace();
				}
			}
			
		}
		return returnValue;
	}
	
/**
 * Same flow as No_of_resgrp_dd, but over categoryHash, and the record name goes to index 7 of the
 * ten fields.
 */
public void No_of_services_dd(String hostName,String platformName,String instanceName,String dbName,String dbUserName,String dbPassword,String accountID,String dbVersion,String port,String sid, EgTest egTestObj){
		
		try{
			azureObj=(AzrBillingTest) egTestObj;
			
			Hashtable temp=azureObj.categoryHash;
			
			if(temp==null || temp.size()==0){
				if(azureObj.isDebugOn){
					System.out.println("[AzrBillingTest_DD] details is null so return!");
				}
				return;
			}
			
			String account_ID=accountID;
			
			if(account_ID.startsWith("+")){
				account_ID=account_ID.substring(1);
			}
			
			Enumeration keyEnum=temp.keys();
			ArrayList resultsLineVector=new ArrayList();
			
			while(keyEnum.hasMoreElements()){
				
				String resourceDetailKey=(String)keyEnum.nextElement();
				
				if(resourceDetailKey==null || resourceDetailKey.trim().length()==0){
					continue;
				}
				
				if(resourceDetailKey.indexOf(account_ID)!=-1||resourceDetailKey.indexOf(azureObj.subscription_ID)!=-1){
					;//do nothing
				}else{
					continue;
				}
			
				ArrayList temp1=(ArrayList) temp.get(resourceDetailKey);
		
				if(temp1==null || temp1.size()==0) continue;
		
				int sizeOftemp1=temp1.size();
				for(int k=0;k<sizeOftemp1;k++){
				String currentRecord=(String)temp1.get(k);
		
				if(currentRecord==null || currentRecord.trim().length()==0) continue;
				ArrayList recordTokens=myTokenizer(currentRecord,"~!~");
				
				if(recordTokens==null || recordTokens.size()<2){
					continue;
				}
				
				String currentResourceGroupName=(String)recordTokens.get(0);
				// The cost column is index 9 in every No_of_* method, so all of them sort the same
				// way in mySorter1.
				double resourceCost=getDoubleValueForBill(recordTokens.get(1).toString());
				resourceCost=roundValue(resourceCost, 2);
				String resultLine="-5.0"+"~!~"+"-5.0"+"~!~"+"-5.0"+"~!~"+"-5.0"+"~!~"+"-5.0"+"~!~"+"-5.0"+"~!~"+"-5.0"+"~!~"+currentResourceGroupName+"~!~"+"-5.0"+"~!~"+resourceCost;
				
				if(azureObj.isDebugOn){
					System.out.println("[AzrBillingTest_DD] Resource Group line -->"+resultLine);
				}
				
				resultsLineVector.add(resultLine);
				
				}
			}
			
			if(resultsLineVector!=null && resultsLineVector.size()>0){
				resultsLineVector=mySorter1(resultsLineVector);
				if(resultsLineVector==null || resultsLineVector.size()==0) return;
				
				int sizeOfResultVector=resultsLineVector.size();
				for(int y=0;y<sizeOfResultVector;y++){
					String temp2=(String)resultsLineVector.get(y);
					String lineToAdd=firstSetLine+"~!~"+temp2+"~!~"+thirdSetLine;
					if(azureObj.isDebugOn){
						System.out.println("[AzrBillingTest_DD] categoryHash temp2==>"+lineToAdd);
					}
					addLine(lineToAdd);
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		try{
			uploadStatus=uploadResults(hostName, platformName, dbName, dbUserName, dbPassword, accountID, dbVersion, port, sid);
			if(uploadStatus){
				
			}
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading");
		}
	}

/**
 * Same flow as No_of_resgrp_dd over tagNameHash, placing the tag name at index 6 of the ten fields
 * and the rounded cost at index 9.
 */
public void No_of_tags_dd(String hostName,String platformName,String instanceName,String dbName,String dbUserName,String dbPassword,String accountID,String dbVersion,String port,String sid, EgTest egTestObj){
	
	try{
		azureObj=(AzrBillingTest) egTestObj;
		
		Hashtable temp=azureObj.tagNameHash;
		
		if(temp==null || temp.size()==0){
			if(azureObj.isDebugOn){
				System.out.println("[AzrBillingTest_DD] details is null so return!");
			}
			return;
		}
		
		String account_ID=accountID;
		
		if(account_ID.startsWith("+")){
			account_ID=account_ID.substring(1);
		}
		
		Enumeration keyEnum=temp.keys();
		ArrayList resultsLineVector=new ArrayList();
		
		while(keyEnum.hasMoreElements()){
			
			String resourceDetailKey=(String)keyEnum.nextElement();
			
			if(resourceDetailKey==null || resourceDetailKey.trim().length()==0){
				continue;
			}
			
			if(resourceDetailKey.indexOf(account_ID)!=-1||resourceDetailKey.indexOf(azureObj.subscription_ID)!=-1){
				;//do nothing
			}else{
				continue;
			}
		
			ArrayList temp1=(ArrayList) temp.get(resourceDetailKey);
	
			if(temp1==null || temp1.size()==0) continue;
	
			int sizeOftemp1=temp1.size();
			for(int k=0;k<sizeOftemp1;k++){
			String currentRecord=(String)temp1.get(k);
	
			if(currentRecord==null || currentRecord.trim().length()==0) continue;
			ArrayList recordTokens=myTokenizer(currentRecord,"~!~");
			
			if(recordTokens==null || recordTokens.size()<2){
				continue;
			}
			
			String currentTagName=(String)recordTokens.get(0);
			double tagCost=getDoubleValueForBill(recordTokens.get(1).toString());
			tagCost=roundValue(tagCost, 2);
			String resultLine="-5.0"+"~!~"+"-5.0"+"~!~"+"-5.0"+"~!~"+"-5.0"+"~!~"+"-5.0"+"~!~"+"-5.0"+"~!~"+currentTagName+"~!~"+"-5.0"+"~!~"+"-5.0"+"~!~"+tagCost;
			
			if(azureObj.isDebugOn){
				System.out.println("[AzrBillingTest_DD] tagNameHash line -->"+resultLine);
			}
			
			resultsLineVector.add(resultLine);
			
			}
		}
		
		if(resultsLineVector!=null && resultsLineVector.size()>0){
			resultsLineVector=mySorter1(resultsLineVector);
			if(resultsLineVector==null || resultsLineVector.size()==0) return;
			
			int sizeOfResultVector=resultsLineVector.size();
			for(int y=0;y<sizeOfResultVector;y++){
				String temp2=(String)resultsLineVector.get(y);
				String lineToAdd=firstSetLine+"~!~"+temp2+"~!~"+thirdSetLine;
				if(azureObj.isDebugOn){
					System.out.println("[AzrBillingTest_DD] tagNameHash temp2==>"+lineToAdd);
				}
				addLine(lineToAdd);
			}
		}
		
	}catch(Exception e){
		e.printStackTrace();
	}
	
	
	try{
		uploadStatus=uploadResults(hostName, platformName, dbName, dbUserName, dbPassword, accountID, dbVersion, port, sid);
		if(uploadStatus){
			
		}
	}catch(Exception e){
		logToErrorFile("Error","Exception while uploading");
	}
}


/**
 * Neither enumerates keys nor sorts. It fetches one string stored under the stripped account ID,
 * falling back to subscription_ID, and adds a single line of sixteen padding fields followed by
 * that string.
 */
public void Current_period_dd(String hostName,String platformName,String instanceName,String dbName,String dbUserName,String dbPassword,String accountID,String dbVersion,String port,String sid, EgTest egTestObj){
	
try{
		azureObj=(AzrBillingTest) egTestObj;
		
		Hashtable temp=azureObj.currentMonthHash;
		
		if(temp==null || temp.size()==0){
			if(azureObj.isDebugOn){
				System.out.println("[AzrBillingTest_DD] details is null so return!");
			}
			return;
		}
		
		String account_ID=accountID;
		
		if(account_ID.startsWith("+")){
			account_ID=account_ID.substring(1);
		}
		
		// This is an exact key lookup, unlike the substring match used by the other methods; a
		// missing or blank value falls through to the subscription key.
		String currentPeriod=(String)temp.get(account_ID);
		
		if(currentPeriod==null || currentPeriod.trim().length()==0){
			currentPeriod=(String)temp.get(azureObj.subscription_ID);
		}
		
		// When neither key yields text, the method returns here and nothing is uploaded.
		if(currentPeriod==null || currentPeriod.trim().length()==0){
			return;
		}
		
		currentPeriod=currentPeriod.trim();
		
		String resultLine=firstSetLine+"~!~"+secondSetLine+"~!~"+currentPeriod;
		// When fieldSep differs, every "~!~" is replaced, including those inside the padding
		// strings and any inside currentPeriod; no other method applies findAndReplace.
		if(!(fieldSep.equalsIgnoreCase("~!~"))){
			resultLine=findAndReplace(resultLine,"~!~",fieldSep);
		}
		
		addLine(resultLine);
			
		
	}catch(Exception e){
		e.printStackTrace();
	}
	
	
	try{
		uploadStatus=uploadResults(hostName, platformName, dbName, dbUserName, dbPassword, accountID, dbVersion, port, sid);
		if(uploadStatus){
			
		}
	}catch(Exception e){
		logToErrorFile("Error","Exception while uploading");
	}
}

/**
 * Same flow as No_of_resgrp_dd over billingProfileHash, placing the profile text at index 8 of the
 * ten fields and the rounded cost at index 9.
 */
public void No_of_profile_dd(String hostName,String platformName,String instanceName,String dbName,String dbUserName,String dbPassword,String accountID,String dbVersion,String port,String sid, EgTest egTestObj){
	
try{
	azureObj=(AzrBillingTest) egTestObj;
	
	Hashtable temp=azureObj.billingProfileHash;
	
	if(temp==null || temp.size()==0){
		if(azureObj.isDebugOn){
			System.out.println("[AzrBillingTest_DD] details is null so return!");
		}
		return;
	}
	
	String account_ID=accountID;
	
	if(account_ID.startsWith("+")){
		account_ID=account_ID.substring(1);
	}
	
	Enumeration keyEnum=temp.keys();
	ArrayList resultsLineVector=new ArrayList();
	
	while(keyEnum.hasMoreElements()){
		
		String resourceDetailKey=(String)keyEnum.nextElement();
		
		if(resourceDetailKey==null || resourceDetailKey.trim().length()==0){
			continue;
		}
		
		if(resourceDetailKey.indexOf(account_ID)!=-1||resourceDetailKey.indexOf(azureObj.subscription_ID)!=-1){
			;//do nothing
		}else{
			continue;
		}
	
		ArrayList temp1=(ArrayList) temp.get(resourceDetailKey);

		if(temp1==null || temp1.size()==0) continue;

		int sizeOftemp1=temp1.size();
		for(int k=0;k<sizeOftemp1;k++){
		String currentRecord=(String)temp1.get(k);

		if(currentRecord==null || currentRecord.trim().length()==0) continue;
		ArrayList recordTokens=myTokenizer(currentRecord,"~!~");
		
		if(recordTokens==null || recordTokens.size()<2){
			continue;
		}
		
		String currentProfile=(String)recordTokens.get(0);
		double totalCost=getDoubleValueForBill(recordTokens.get(1).toString());
		totalCost=roundValue(totalCost, 2);

		String resultLine="-5.0"+"~!~"+"-5.0"+"~!~"+"-5.0"+"~!~"+"-5.0"+"~!~"+"-5.0"+"~!~"+"-5.0"+"~!~"+"-5.0"+"~!~"+"-5.0"+"~!~"+currentProfile+"~!~"+totalCost;

		if(azureObj.isDebugOn){
			System.out.println("[AzrBillingTest_DD] billingProfileHash line -->"+resultLine);
		}
		
		resultsLineVector.add(resultLine);
		
		}
	}
	
	if(resultsLineVector!=null && resultsLineVector.size()>0){
		resultsLineVector=mySorter1(resultsLineVector);
		if(resultsLineVector==null || resultsLineVector.size()==0) return;
		
		int sizeOfResultVector=resultsLineVector.size();
		for(int y=0;y<sizeOfResultVector;y++){
			String temp2=(String)resultsLineVector.get(y);
			String lineToAdd=firstSetLine+"~!~"+temp2+"~!~"+thirdSetLine;
			if(azureObj.isDebugOn){
				System.out.println("[AzrBillingTest_DD] billingProfileHash temp2==>"+lineToAdd);
			}
			addLine(lineToAdd);
		}
	}
	
}catch(Exception e){
	e.printStackTrace();
}


try{
	uploadStatus=uploadResults(hostName, platformName, dbName, dbUserName, dbPassword, accountID, dbVersion, port, sid);
	if(uploadStatus){
		
	}
}catch(Exception e){
	logToErrorFile("Error","Exception while uploading");
}
}


/**
 * Same flow as No_of_resgrp_dd over instLocationHash, placing the location text at index 2 of the
 * ten fields and the rounded cost at index 9.
 */
public void No_of_region_dd(String hostName,String platformName,String instanceName,String dbName,String dbUserName,String dbPassword,String accountID,String dbVersion,String port,String sid, EgTest egTestObj){
	
	try{
		azureObj=(AzrBillingTest) egTestObj;
		
		Hashtable temp=azureObj.instLocationHash;
		
		if(temp==null || temp.size()==0){
			if(azureObj.isDebugOn){
				System.out.println("[AzrBillingTest_DD] details is null so return!");
			}
			return;
		}
		
		String account_ID=accountID;
		
		if(account_ID.startsWith("+")){
			account_ID=account_ID.substring(1);
		}
		
		Enumeration keyEnum=temp.keys();
		ArrayList resultsLineVector=new ArrayList();
		
		while(keyEnum.hasMoreElements()){
			
			String resourceDetailKey=(String)keyEnum.nextElement();
			
			if(resourceDetailKey==null || resourceDetailKey.trim().length()==0){
				continue;
			}
			
			if(resourceDetailKey.indexOf(account_ID)!=-1||resourceDetailKey.indexOf(azureObj.subscription_ID)!=-1){
				;//do nothing
			}else{
				continue;
			}
		
			ArrayList temp1=(ArrayList) temp.get(resourceDetailKey);
	
			if(temp1==null || temp1.size()==0) continue;
	
			int sizeOftemp1=temp1.size();
			for(int k=0;k<sizeOftemp1;k++){
			String currentRecord=(String)temp1.get(k);
	
			if(currentRecord==null || currentRecord.trim().length()==0) continue;
			ArrayList recordTokens=myTokenizer(currentRecord,"~!~");
			
			if(recordTokens==null || recordTokens.size()<2){
				continue;
			}
			
			String currentRegion=(String)recordTokens.get(0);
			double totalCost=getDoubleValueForBill(recordTokens.get(1).toString());
			totalCost=roundValue(totalCost, 2);
			//(location~!~cost)
			String resultLine="-5.0"+"~!~"+"-5.0"+"~!~"+currentRegion+"~!~"+"-5.0"+"~!~"+"-5.0"+"~!~"+"-5.0"+"~!~"+"-5.0"+"~!~"+"-5.0"+"~!~"+"-5.0"+"~!~"+totalCost;
			
			if(azureObj.isDebugOn){
				System.out.println("[AzrBillingTest_DD] instLocationHash line -->"+resultLine);
			}
			
			resultsLineVector.add(resultLine);
			
			}
		}
		
		if(resultsLineVector!=null && resultsLineVector.size()>0){
			resultsLineVector=mySorter1(resultsLineVector);
			if(resultsLineVector==null || resultsLineVector.size()==0) return;
			
			int sizeOfResultVector=resultsLineVector.size();
			for(int y=0;y<sizeOfResultVector;y++){
				String temp2=(String)resultsLineVector.get(y);
				String lineToAdd=firstSetLine+"~!~"+temp2+"~!~"+thirdSetLine;
				if(azureObj.isDebugOn){
					System.out.println("[AzrBillingTest_DD] instLocationHash temp2==>"+lineToAdd);
				}
				addLine(lineToAdd);
			}
		}
		
	}catch(Exception e){
		e.printStackTrace();
	}
	
	
	try{
		uploadStatus=uploadResults(hostName, platformName, dbName, dbUserName, dbPassword, accountID, dbVersion, port, sid);
		if(uploadStatus){
			
		}
	}catch(Exception e){
		logToErrorFile("Error","Exception while uploading");
	}
	}

	/**
	 * Rounds half away from zero by adding half a unit at the requested place and truncating. With
	 * a precision of 0 or less it rounds to a whole number through an int cast, so -2.5 gives -3.
	 * For 3.14159 at precision 2, the sum 3.14659 splits into "3" and 0.14659, and the fraction
	 * yields "14". That gives "3.14", which is then passed through EgDbInfo.formatValue.
	 */
	private double roundValue(double value,int precision){
		
        int scale=precision;
        
                if (scale <= 0) {
                    // The int cast truncates toward zero, and values outside the int range are
                    // clamped to Integer.MAX_VALUE or Integer.MIN_VALUE.
                    String rounded = ""+(int) (value + (value > 0 ? .5 : -.5));
                    return new Double(rounded);
                }
                	
                String sign="";
                // Working on the magnitude makes the added half unit and the truncations round
                // away from zero; the sign is put back as a text prefix.
                if (value < 0) { 
                    sign += "-";
                    value = -value; 
                }
                value += 0.5 * Math.pow(10, -scale);
                String returnValueStr;
                // Values not above 1 keep a "0" integer part and go entirely into the fraction
                // step, so 0.254 at precision 2 becomes 0.259 and then "0.25".
                if (value > 1) {
                    long intpart = (long) value;
                    returnValueStr = sign + intpart;
                    value -= (double) intpart;
                } else {
                    returnValueStr = sign + "0";
                }
                if (value > 0) {
                    // the leading "1" keeps the fraction's leading zeros and is cut off again
                    String fraction = ""+ (long) ((value + 1) * Math.pow(10, scale));
                    returnValueStr = returnValueStr + "." + fraction.substring(1);
                }
                // A non-blank result from formatValue is parsed; otherwise the locally built text
                // is parsed. A NumberFormatException from either parse reaches the caller's outer
                // try.
                String formattedValue=EgDbInfo.formatValue(returnValueStr);
                
                if(formattedValue!=null && formattedValue.trim().length()!=0){
                	return new Double(formattedValue);
                }
                
                return new Double(returnValueStr);
        
}
	
/**
 * Sorts ten-field "~!~" lines by the number at index 9, highest first, and rejoins them with
 * fieldSep. Each column sits in its own array and all arrays are swapped together, which keeps
 * every row intact. The arrays take columns 0 to 8 in order, whatever their names say. Lines with
 * a negative value are dropped, and a null or empty list returns null.
 */
private ArrayList mySorter1(ArrayList listToProcess){
		
		if(listToProcess==null || listToProcess.size()==0) return null;
		
		ArrayList returnList=new ArrayList();
		
		int listSize=listToProcess.size();
		double[] doubleValueArray=new double[listSize];
		String[] serviceNameArray=new String[listSize];
		String[] tagNameArray=new String[listSize];
		String[] categoryNameArray=new String[listSize];
		String[] instLocationArray=new String[listSize];
		String[] instanceNameArray=new String[listSize];
		String[] billingProfileArray=new String[listSize];
		String[] billingServiceArray=new String[listSize];
		String[] meterNameArray=new String[listSize];
		String[] ninthColumnArray=new String[listSize];
		
			for(int i=0;i<listSize;i++){
				String currentLine=(String)listToProcess.get(i);
				ArrayList temp1=myTokenizer(currentLine,"~!~");
				// A line with fewer than seven tokens is skipped, which leaves that slot's strings
				// null and its value 0; the callers in this class always pass ten tokens.
				if(temp1==null || temp1.size()<7) continue;
				
				tagNameArray[i]=(String)temp1.get(0);
				doubleValueArray[i]=Double.parseDouble((String)temp1.get(9));
				serviceNameArray[i]=(String)temp1.get(1);
				categoryNameArray[i]=(String)temp1.get(2);
				instLocationArray[i]=(String)temp1.get(3);
				instanceNameArray[i]=(String)temp1.get(4);
				billingProfileArray[i]=(String)temp1.get(5);
				meterNameArray[i]=(String)temp1.get(6);
				billingServiceArray[i]=(String)temp1.get(7);
				ninthColumnArray[i]=(String)temp1.get(8);
				
			}
		
			
			// Exchange sort: for each i it compares against every earlier j and swaps when the
			// later value is larger, which leaves the values in descending order. For [1,3,2], i=1
			// swaps to [3,1,2] and i=2 swaps 2 past 1 to give [3,2,1]. This costs O(n²)
			// comparisons.
			for(int i=0;i<listSize;i++){
				
				for(int j=0;j<i;j++){
					
					if(doubleValueArray[i]>doubleValueArray[j]){
						double temp=doubleValueArray[i];
						doubleValueArray[i]=doubleValueArray[j];
						doubleValueArray[j]=temp;
							
						String elem1=serviceNameArray[i];
						serviceNameArray[i]=serviceNameArray[j];
						serviceNameArray[j]=elem1;
						
						String elem0=tagNameArray[i];
						tagNameArray[i]=tagNameArray[j];
						tagNameArray[j]=elem0;
						
						String elem2=categoryNameArray[i];
						categoryNameArray[i]=categoryNameArray[j];
						categoryNameArray[j]=elem2;
						
						String elem3=instLocationArray[i];
						instLocationArray[i]=instLocationArray[j];
						instLocationArray[j]=elem3;
						
						String elem4=instanceNameArray[i];
						instanceNameArray[i]=instanceNameArray[j];
						instanceNameArray[j]=elem4;
						
						String elem5=billingProfileArray[i];
						billingProfileArray[i]=billingProfileArray[j];
						billingProfileArray[j]=elem5;
						
						String elem6=meterNameArray[i];
						meterNameArray[i]=meterNameArray[j];
						meterNameArray[j]=elem6;
						
						String elem7=billingServiceArray[i];
						billingServiceArray[i]=billingServiceArray[j];
						billingServiceArray[j]=elem7;
						
						String elem8=ninthColumnArray[i];
						ninthColumnArray[i]=ninthColumnArray[j];
						ninthColumnArray[j]=elem8;
					}
				}
			}
			
			double maxValue=0;
			
			for(int i=0;i<doubleValueArray.length;i++){
				// Only negative values are skipped; zero and positive values are kept and printed
				// with Double.toString.
				if(doubleValueArray[i]<0) continue;
				String record=tagNameArray[i]+fieldSep+serviceNameArray[i]+fieldSep+categoryNameArray[i]+fieldSep+instLocationArray[i]+fieldSep+instanceNameArray[i]+fieldSep+billingProfileArray[i]+fieldSep+meterNameArray[i]+fieldSep+billingServiceArray[i]+fieldSep+ninthColumnArray[i]+fieldSep+doubleValueArray[i];
				returnList.add(record);
			}
			
			return returnList;
		
	}

/**
 * Same sort for two-field name~!~value lines. It orders the lines by value, highest first, drops
 * negative values and rejoins the name and value with fieldSep. A null or empty list returns null.
 */
private ArrayList mySorter2(ArrayList listToProcess){
	
	if(listToProcess==null || listToProcess.size()==0) return null;
	
	ArrayList returnList=new ArrayList();
	
	int listSize=listToProcess.size();
	double[] doubleValueArray=new double[listSize];
	String[] meterNameArray=new String[listSize];
	
	
		for(int i=0;i<listSize;i++){
			String currentLine=(String)listToProcess.get(i);
			ArrayList temp1=myTokenizer(currentLine,"~!~");
			if(temp1==null || temp1.size()<2) continue;
			
			meterNameArray[i]=(String)temp1.get(0);
			// A non-numeric second token throws NumberFormatException here, and it is not caught
			// in this method.
			doubleValueArray[i]=Double.parseDouble((String)temp1.get(1));
			
			
		}
	
		
		for(int i=0;i<listSize;i++){
			
			for(int j=0;j<i;j++){
				
				if(doubleValueArray[i]>doubleValueArray[j]){
					double temp=doubleValueArray[i];
					doubleValueArray[i]=doubleValueArray[j];
					doubleValueArray[j]=temp;
						
					String elem1=meterNameArray[i];
					meterNameArray[i]=meterNameArray[j];
					meterNameArray[j]=elem1;
					
				}
			}
		}
		
		double maxValue=0;
		
		for(int i=0;i<doubleValueArray.length;i++){
			if(doubleValueArray[i]<0) continue;
			String record=meterNameArray[i]+fieldSep+doubleValueArray[i];
			returnList.add(record);
		}
		
		return returnList;
	
}

	/**
	 * Six-field variant used by Billing_cost_dd. It sorts by the value at index 5, highest first,
	 * and keeps columns 0 to 4 in step. It drops negative values and passes each kept value
	 * through round(value, 2) before joining with fieldSep.
	 */
	private ArrayList mySorter(ArrayList listToProcess){
		
		if(listToProcess==null || listToProcess.size()==0) return null;
		
		ArrayList returnList=new ArrayList();
		
		int listSize=listToProcess.size();
		double[] doubleValueArray=new double[listSize];
		String[] serviceNameArray=new String[listSize];
		String[] instLocationArray=new String[listSize];
		String[] instanceNameArray=new String[listSize];
		String[] billingProfileArray=new String[listSize];
		String[] billingServiceArray=new String[listSize];
		
			for(int i=0;i<listSize;i++){
				String currentLine=(String)listToProcess.get(i);
				ArrayList temp1=myTokenizer(currentLine,"~!~");
				// A line with fewer than six tokens is skipped, which leaves null strings and a 0
				// value in that slot.
				if(temp1==null || temp1.size()<6) continue;
				
				serviceNameArray[i]=(String)temp1.get(0);
				doubleValueArray[i]=Double.parseDouble((String)temp1.get(5));
				instLocationArray[i]=(String)temp1.get(1);
				instanceNameArray[i]=(String)temp1.get(2);
				billingProfileArray[i]=(String)temp1.get(3);
				billingServiceArray[i]=(String)temp1.get(4);
				
			}
		
			
			for(int i=0;i<listSize;i++){
				
				for(int j=0;j<i;j++){
					
					// The same descending exchange sort as in mySorter1, with five parallel string
					// arrays swapped alongside the values.
					if(doubleValueArray[i]>doubleValueArray[j]){
						double temp=doubleValueArray[i];
						doubleValueArray[i]=doubleValueArray[j];
						doubleValueArray[j]=temp;
							
						String elem1=serviceNameArray[i];
						serviceNameArray[i]=serviceNameArray[j];
						serviceNameArray[j]=elem1;
						
						String elem2=instLocationArray[i];
						instLocationArray[i]=instLocationArray[j];
						instLocationArray[j]=elem2;
						
						String elem3=instanceNameArray[i];
						instanceNameArray[i]=instanceNameArray[j];
						instanceNameArray[j]=elem3;
						
						String elem5=billingProfileArray[i];
						billingProfileArray[i]=billingProfileArray[j];
						billingProfileArray[j]=elem5;
						
						String elem6=billingServiceArray[i];
						billingServiceArray[i]=billingServiceArray[j];
						billingServiceArray[j]=elem6;
					}
				}
			}
			
			double maxValue=0;
			
			for(int i=0;i<doubleValueArray.length;i++){
				if(doubleValueArray[i]<0) continue;
				String record=serviceNameArray[i]+fieldSep+instLocationArray[i]+fieldSep+instanceNameArray[i]+fieldSep+billingProfileArray[i]+fieldSep+billingServiceArray[i]+fieldSep+round(doubleValueArray[i],2);
				returnList.add(record);
			}
			
			return returnList;
		
	} 

		
		/**
		 * Splits on every occurrence of the token, matched as literal text rather than a regex,
		 * and trims each piece. Empty pieces are kept, so "a ~!~ b~!~" gives ["a", "b", ""]. Null
		 * or empty input gives an empty list.
		 */
		public ArrayList myTokenizer(String bigString,String token){
			
			
			if(bigString==null || bigString.length()==0) return new ArrayList();
				
			ArrayList returnVector=new ArrayList();
			String oneElement=null;
				
			int start=0;
			try{
			int tokenAt=bigString.indexOf(token);
				
				while(tokenAt>=0){
					oneElement=bigString.substring(start,tokenAt).trim();
					returnVector.add(oneElement);
					// The search resumes just past the delimiter, so overlapping matches are not
					// counted twice.
					start=tokenAt+token.length();
					tokenAt=bigString.indexOf(token,start);
					
				}
				
				// The text after the last delimiter, or the whole string when no delimiter occurs,
				// is added as the final element.
				oneElement=bigString.substring(start).trim();
				returnVector.add(oneElement);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			
			return returnVector;
				
		}

}
