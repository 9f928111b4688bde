/*
 * Reads the HiveServer2 configuration page and reports the values of thirteen locking and
 * ZooKeeper properties, one measure per property name. debugComputeMeasures builds the URL from
 * the ssl parameter and gets the page text through getData. It turns the property blocks into a
 * name-to-value table with removeXmlParse, then walks jsonKeyList in order. main runs it with
 * addMeasure false, so the values are only printed.
 */
package unnamed;

import com.eg.EgDbInfo;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class HiveLockingTest_cf extends HiveBase
{
	String host = "";
	String ssl = "";
	String portno = "";
	/**
	 * Property names to report, in reporting order; the list is static and filled once when the
	 * class loads.
	 */
	static ArrayList jsonKeyList = new ArrayList();
	static
	{
		jsonKeyList.add("hive.support.concurrency");
		jsonKeyList.add("hive.lock.manager");
		jsonKeyList.add("hive.lock.mapred.only.operation");
		jsonKeyList.add("hive.lock.query.string.max.length");
		jsonKeyList.add("hive.lock.numretries");
		jsonKeyList.add("hive.unlock.numretries");
		jsonKeyList.add("hive.lock.sleep.between.retries");
		jsonKeyList.add("hive.zookeeper.quorum");
		jsonKeyList.add("hive.zookeeper.client.port");
		jsonKeyList.add("hive.zookeeper.session.timeout");
		jsonKeyList.add("hive.zookeeper.namespace");
		jsonKeyList.add("hive.zookeeper.clean.extra.nodes");
		jsonKeyList.add("hive.lockmgr.zookeeper.default.partition.name");
	}	
	public HiveLockingTest_cf(String a[])
	{
		super(a);
		setMeasureCount(measureCount);
		ssl = getValueForParam("ssl");
		host = targetHost;
		// Marks this as a configuration-info test, which is why the measures are strings rather
		// than numbers.
		setConfigInfoTestFlag(true);
		portno = portNo;
	}
	
	public void computeMeasures(Hashtable ht)
	{
		debugComputeMeasures(ht, true);
	}
	
	public void debugComputeMeasures(Hashtable ht, boolean addMeasure)
	{
		try
		{	
			ArrayList tempMeasureList = new ArrayList();
			ArrayList<String> MeasureList = new ArrayList<String>();
			double init_current_value=0.0D;
			
			String urlStr = "";
			// Only true/yes or false/no pick a scheme; any other value leaves the URL as just
			// "/conf", which has no scheme, so getConnection returns null for it.
			if(ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes")))
				urlStr="https://"+host+":"+portno;
			else if(ssl != null && (ssl.equalsIgnoreCase("false") || ssl.equalsIgnoreCase("no")))
				urlStr="http://"+host+":"+portno;
			
			String obj = getData(urlStr+"/conf");
			System.out.println("get json list "+obj);
			
			if((obj == null) || (obj.length() == 0))
			{
				// A failed or empty fetch reports a single -5 value instead of the per-property
				// measures.
				tempMeasureList.add(Double.valueOf(-5.0D));
				printOut("Connection failed/Hiveserver2 down");
				if (addMeasure)
					addNewMeasure(tempMeasureList);
			}
			else if(obj != null || obj.length() > 0)
			{
				String xml = obj;
				if(xml!=null&&xml.length()>100)
					xml = xml.replaceAll("NaN", "0");
				ArrayList matchChild = new ArrayList();
				ArrayList innerChildList=new ArrayList();
				matchChild.add("property");
				innerChildList.add("name");
				innerChildList.add("value");
				Hashtable hshList = removeXmlParse(xml,innerChildList,matchChild);
		        printOut("HiveServer2 connection pool config hshList list, "+hshList);
				
				for(int q=0;q<jsonKeyList.size();q++)
				{
					 String temp_value= "-";
					 String temp_name_value = (String)jsonKeyList.get(q);
					 // A property absent from the page is still reported, but with an empty list;
					 // "-" is never added.
					 if(hshList.containsKey(temp_name_value))
					 {
						 temp_value=(String)hshList.get(temp_name_value);
						 tempMeasureList.add(temp_value);
					 }
					 if (addMeasure)
					 {
						 addNewMeasure(temp_name_value, tempMeasureList);
				 	 }
					 printOut("HiveServer2 connection pool config Measure list, "+temp_name_value+":"+tempMeasureList);
					 // A fresh list for each property, so values never carry over into the next
					 // property's measure.
					 tempMeasureList = new ArrayList();
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			printOut("Got Exception in "+reportingName+" "+e.toString());
		}
	}
	
	/**
	 * Rounds half away from zero. Example with precision 2 and 2.346: adding 0.005 gives 2.351,
	 * the integer part is "2", and (int)(1.351 × 100) = 135 gives the ".35" digits, so "2.35" goes
	 * to EgDbInfo.formatValue. Its result is used unless it is blank. A precision of 0 or less
	 * rounds to a whole number, and NaN becomes 0.0.
	 */
	protected double roundDouble(double value, int precision) 
	{
		double d = 0.0D;
		String num = "";
		if (precision <= 0)
			num = "" + (int) (value + ((value > 0.) ? (.5) : (-.5)));
		else 
		{ // precision > 0
			String num1 = "";
			// Take care of negative numbers
			if (value < 0.) 
			{
				num1 += "-";
				value = -value;
			}
			double absValue = value + (.5 * Math.pow(10, -precision));
			if (absValue > 1.)
			{
				int intPart = (int) absValue;
				num1 += "" + intPart;
				absValue -= intPart;
			}
			else 
				num1 += "0";
			
			if (absValue > 0.)
			{
				String out = "" + (int) ((absValue + 1.) * Math.pow(10, precision));
				num1 += ("." + out.substring(1));
			}
			
			String num2 = EgDbInfo.formatValue(num1);
			
			if (num2 == null || num2.trim().length() == 0)
				num = num1;
			else
				num = num2;
		}
		d = (new Double(num)).doubleValue();
		
		return (((new Double(d)).isNaN()) ? 0.0 : d);
	}
	
	public static void main(String[] args) 
	{
		//Decrypting the incoming password parameter
		int count = 0;
		// Replaces the argument after "-password" with its decrypted text before the constructor
		// reads the arguments.
		while (count<args.length)
		{
			if (args[count].equalsIgnoreCase("-password"))
			{
				args[count+1] = EgCrypt.decrypt(args[count+1]);
				break;
			}
			count++;
		}
		HiveLockingTest_cf hcp = new HiveLockingTest_cf(args);
		hcp.debugComputeMeasures(new Hashtable(), false);
	}
}
