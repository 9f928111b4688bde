/*
 * Reports four status measures for an instance and collects text rows for detailed diagnosis.
 * debugComputeMeasures loads data and turns the instance record into three status values with
 * setAndGetUserDataDetailsForDD. It adds the queue count and reports the four values. Along the
 * way, both helper methods append fieldSep-joined rows to ddUserDataAL and ddQueueAL.
 * AwsConInsSuTest_DD reads those two lists after a run, and freeTest replaces them with empty
 * ones.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AwsConInsSuTest extends AwsConBase
{
	/**
	 * Rows for the instance record; they are appended on every run, so they build up until
	 * freeTest replaces the list.
	 */
	ArrayList ddUserDataAL = new ArrayList();
	/**
	 * Rows for queues, one per queue per run, following the same rule.
	 */
	ArrayList ddQueueAL = new ArrayList();
	
	//--------------------------------------------------------------------------
	//constructor
	public AwsConInsSuTest(String[] inputParams)
	{
		super(inputParams);
		String methodName = methodNameTemplate("Constructor");
		printOut(methodName+"Entered into Constructor");
	}
	//--------------------------------------------------------------------------
	public void freeTest()
    {
        ddUserDataAL = new ArrayList();
	ddQueueAL = new ArrayList();
    }
	//--------------------------------------------------------------------------
    public void computeMeasures(Hashtable modulePropsHT) 
    {
		debugComputeMeasures(modulePropsHT,false);
    }
	//--------------------------------------------------------------------------
	public void debugComputeMeasures(Hashtable modulePropsHT, boolean debug)
	{
		String methodName = methodNameTemplate("debugComputeMeasures");
		String activeSToString = "";
		String inboundToString = "";
		String outBoundToString = "";
		
		double activeNumber = 0.00;
		double inboundNumber = 0.00;
		double outboundNumber = 0.00;
		double queueCount = 0.00;
		
		ArrayList measuresAL = new ArrayList();
		ArrayList userDetailsAL = new ArrayList();
		Hashtable userDataHT = new Hashtable();
		Hashtable queueHT = new Hashtable();
		
		
		try
		{
			setData();
            	}
	    	catch(Exception  exc) 
		{
			exc.printStackTrace();
			printOutStackTrace(methodName+" Exception occured in setData()",exc);
		}
		
		userDataHT = getUserData();
		queueHT = getQueueData();
		queueCount = (!isHashtableNull(queueHT))?(queueHT.size()):0.00;
		// Called before the queue check, so the instance row is collected even when the default
		// measures are reported.
		userDetailsAL=setAndGetUserDataDetailsForDD(userDataHT);
		// without user data the status measures stay 0
		if(userDetailsAL != null)
		{
			activeSToString= userDetailsAL.get(0)+"";
			inboundToString= userDetailsAL.get(1)+"";
			outBoundToString= userDetailsAL.get(2)+"";
			
			activeNumber = convertToDouble(activeSToString);
			inboundNumber = convertToDouble(inboundToString);
			outboundNumber = convertToDouble(outBoundToString);
		}
		setQueueDetailsForDD(queueHT);
		
		
		if(isHashtableNull(queueHT))
		{
			printOut(methodName+" Measures for the AWS connect instance metric is null or not available,Assigning default value ");
			//This is for displaying wrong data i.e default value in the report.
			measuresAL = setDefaultValue(4,0.00);
			if(!debug)
			{
				addNewMeasure(measuresAL);
			}
			printOut(methodName+"Default MeasureArrayList :"+measuresAL);
			return;
		}
		else
        	{
            	queueCount = queueHT.size();
	            printOut(methodName+"Number of queue :"+queueCount);
			// Measure order is active status, inbound, outbound, queue count; an "ACTIVE" instance
			// with inbound "true", outbound "false" and three queues feeds in 100, 1, 0 and 3.
			measuresAL.add(new Double(activeNumber));
			measuresAL.add(new Double(inboundNumber));
			measuresAL.add(new Double(outboundNumber));
			measuresAL.add(new Double(queueCount));
			if(!debug)
			{
				addNewMeasure(measuresAL);
			}
			printOut(methodName+": MeasureArrayList :"+measuresAL);
			return;
        	}
	}
	//--------------------------------------------------------------------------
	public ArrayList setAndGetUserDataDetailsForDD(Hashtable userDataHT)
	{
		// Needs all nine keys in userDataHT, since toString is called on every lookup. Builds one
		// ten-field row from id, identity management type, alias, creation time, service role and
		// ARN, followed by four "-" placeholders. Returns the status values at indices 0 to 2, or
		// null when the table is unusable.
		String methodName = methodNameTemplate("setAndGetUserDataDetailsForDD");
		String key = "";
		String id ="";
		String arn ="";
		String identityManagementType ="";
		String instanceAlias ="";
		String createdTime ="";
		String serviceRole ="";
		String instanceStatus ="";
		String inboundCallsEnabled ="";
		String outboundCallsEnabled ="";
		
		double activeStatus = 0.00;
		double inBoundStatus = 0.00;
		double outBoundStatus = 0.00;
		
		ArrayList userDataAL = new ArrayList();
		if(!isHashtableNull(userDataHT))
		{
			id=userDataHT.get("Id").toString();
			arn=userDataHT.get("Arn").toString();
			identityManagementType=userDataHT.get("IdentityManagementType").toString();
			instanceAlias=userDataHT.get("InstanceAlias").toString();
			createdTime=userDataHT.get("CreatedTime").toString();
			serviceRole=userDataHT.get("ServiceRole").toString();
			instanceStatus=userDataHT.get("InstanceStatus").toString();
			inboundCallsEnabled=userDataHT.get("InboundCallsEnabled").toString();
			outboundCallsEnabled=userDataHT.get("OutboundCallsEnabled").toString();
			
			
			if(deep_debug)
			{
				printOut(methodName +" strId                       :"+id);
				printOut(methodName +" strArn                      :"+arn);
				printOut(methodName +" strIdentityManagementType   :"+identityManagementType);
				printOut(methodName +" strInstanceAlias            :"+instanceAlias);
				printOut(methodName +" strCreatedTime              :"+createdTime);
				printOut(methodName +" strServiceRole              :"+serviceRole);
				printOut(methodName +" strInstanceStatus           :"+instanceStatus);
				printOut(methodName +" strInboundCallsEnabled      :"+inboundCallsEnabled);
				printOut(methodName +" strOutboundCallsEnabled     :"+outboundCallsEnabled);
			}
			
			String value1=id+fieldSep+identityManagementType+fieldSep+instanceAlias+fieldSep+createdTime+fieldSep+serviceRole+fieldSep+arn+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-";
			ddUserDataAL.add(value1);
			printOut(methodName+"ddUserDataAL :" +ddUserDataAL);
			// Text is compared ignoring case; an active instance scores 100, each enabled call
			// direction 1, anything else 0.
			activeStatus	= (instanceStatus.equalsIgnoreCase("ACTIVE"))?(100.00):(0.00);
			inBoundStatus	= (inboundCallsEnabled.equalsIgnoreCase("true"))?(1):(0.00);
			outBoundStatus	= (outboundCallsEnabled.equalsIgnoreCase("true"))?(1):(0.00);
			userDataAL.add(0,new Double(activeStatus));
			userDataAL.add(1,new Double(inBoundStatus));
			userDataAL.add(2,new Double(outBoundStatus));
		}
		else
		{
			printOut(methodName+"No value For User data");
			return null;
		}
		return userDataAL;
	}
	//--------------------------------------------------------------------------
	public void setQueueDetailsForDD(Hashtable queueHT)
	{
		// Each queueHT value must be a list whose first four elements are strings in the order id,
		// ARN, name, type. Each row has ten fields like the instance row, but the first six are
		// "-" and the queue fields come last, so both kinds of row fit one column layout.
		String methodName = methodNameTemplate("setQueueDetailsForDD");
		String key = "";
		String queueId ="";
		String queueArn ="";
		String queueName ="";
		String queueType ="";
		ArrayList queueDetailsAL = new ArrayList();
		if(!isHashtableNull(queueHT))
		{
			Enumeration keyENumeration = queueHT.keys();
			if(keyENumeration !=null && keyENumeration.hasMoreElements())
			{
				while(keyENumeration != null && keyENumeration.hasMoreElements()) 
				{
					key = "";
					key = (String)keyENumeration.nextElement();
					queueDetailsAL = (ArrayList)queueHT.get(key);
					queueId = (String)queueDetailsAL.get(0);
					queueArn = (String)queueDetailsAL.get(1);
					queueName = (String)queueDetailsAL.get(2);
					queueType = (String)queueDetailsAL.get(3);
					if(deep_debug)
					{
						printOut(methodName+"key       : " +key);
						printOut(methodName+"queueId   : " +queueId);
						printOut(methodName+"queueArn  : " +queueArn);
						printOut(methodName+"queueName : " +queueName);
						printOut(methodName+"queueType : " +queueType);
					}
					String value=("-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+queueName+fieldSep+queueType+fieldSep+queueId+fieldSep+queueArn);
					ddQueueAL.add(value);
					// The whole list is printed after each add, so the log repeats earlier rows.
					printOut(methodName+"ddQueueAL :" +ddQueueAL);
				}
			}
		}
		else
		{
			printOut(methodName+"No value For Queue data");
		}
	}
	//--------------------------------------------------------------------------
	public static void main(String args[])
	{
		// Debug run with empty properties; measures and rows are only printed.
		AwsConInsSuTest awsConnInsSuTestObj = new AwsConInsSuTest(args);
		awsConnInsSuTestObj.debugComputeMeasures(new Hashtable(),true);
	}
}
