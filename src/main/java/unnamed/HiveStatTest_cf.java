/*
 * Reads Hive statistics settings, including the Tez semijoin and bloom-filter options, from the
 * HiveServer2 /conf page and reports each one as a separate configuration measure. The constructor
 * copies host, port and the ssl choice from HiveBase. debugComputeMeasures fetches and parses the
 * page into a name-to-value table and then reports the keys one by one, in list order. A null or
 * empty reply gives a single -5 measure instead. Uploading happens only through computeMeasures;
 * main runs the same steps with uploading turned off.
 */
package unnamed;

import com.eg.EgDbInfo;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class HiveStatTest_cf extends HiveBase{

	String host = "";
	String ssl = "";
	String portno = "";

	/**
	 * Ordered property names; each one becomes a measure named after itself, and a later key is
	 * added to this list as one more line here.
	 */
	static ArrayList jsonKeyList = new ArrayList();
	
	static
	{
		//Measure Cfs:
		jsonKeyList.add("hive.stats.dbclass");
		jsonKeyList.add("hive.stats.autogather");
		jsonKeyList.add("hive.stats.column.autogather");
		jsonKeyList.add("hive.stats.jdbcdriver");
		jsonKeyList.add("hive.stats.dbconnectionstring");
		jsonKeyList.add("hive.stats.default.publisher");
		jsonKeyList.add("hive.stats.default.aggregator");
		jsonKeyList.add("hive.stats.jdbc.timeout");
		jsonKeyList.add("hive.stats.atomic");
		jsonKeyList.add("hive.stats.retries.max");
		jsonKeyList.add("hive.stats.retries.wait");
		jsonKeyList.add("hive.stats.collect.rawdatasize");
		jsonKeyList.add("hive.client.stats.publishers");
		jsonKeyList.add("hive.client.stats.counters");
		jsonKeyList.add("hive.stats.reliable");
		jsonKeyList.add("hive.stats.ndv.error");
		jsonKeyList.add("hive.stats.collect.tablekeys");
		jsonKeyList.add("hive.stats.collect.scancols");
		jsonKeyList.add("hive.stats.key.prefix.max.length");
		jsonKeyList.add("hive.stats.key.prefix.reserve.length");
		jsonKeyList.add("hive.stats.max.variable.length");
		jsonKeyList.add("hive.analyze.stmt.collect.partlevel.stats");
		jsonKeyList.add("hive.stats.list.num.entries");
		jsonKeyList.add("hive.stats.map.num.entries");
		jsonKeyList.add("hive.stats.map.parallelism");
		jsonKeyList.add("hive.stats.fetch.partition.stats");
		jsonKeyList.add("hive.stats.fetch.column.stats");
		jsonKeyList.add("hive.stats.join.factor");
		jsonKeyList.add("hive.stats.deserialization.factor");
		jsonKeyList.add("hive.stats.avg.row.size");
		jsonKeyList.add("hive.compute.query.using.stats");
		
		
		jsonKeyList.add("hive.stats.gather.num.threads");
		jsonKeyList.add("hive.stats.fetch.bitvector");
		jsonKeyList.add("hive.tez.dynamic.semijoin.reduction");
		jsonKeyList.add("hive.tez.min.bloom.filter.entries");
		jsonKeyList.add("hive.tez.max.bloom.filter.entries");
		
		jsonKeyList.add("hive.tez.bloom.filter.factor");
		jsonKeyList.add("hive.tez.bigtable.minsize.semijoin.reduction");
		
	}	
	
		
	public HiveStatTest_cf(String args[])
	{
		super(args);
		
		setMeasureCount(measureCount);
	
		// The ssl text is compared later against "true"/"yes" and "false"/"no", ignoring case; for
		// any other value, or null, no scheme or host is put in front of "/conf".
		ssl = getValueForParam("ssl");
		host = targetHost;
		setConfigInfoTestFlag(true);
	     portno = portNo;
	}


	public void computeMeasures(Hashtable hshCookies) 
	{
		debugComputeMeasures(hshCookies,true);
	}

	public void debugComputeMeasures(Hashtable hshCookies, boolean uploadData) 
	{
		try 
		{
			ArrayList slMeasures = new ArrayList();
			ArrayList slJsonList = new ArrayList();
			double dblMeasure = 0.0;
            String url = "";
			if(ssl != null && (ssl.equalsIgnoreCase("true") ||ssl.equalsIgnoreCase("yes")))
			{
				//if entered https or yes input, set url https
				url = "https://"+host+":"+portno;
			}
			else if(ssl != null && (ssl.equalsIgnoreCase("false")||ssl.equalsIgnoreCase("no")))
			{
				//if entered false or no input, set url http
				url = "http://"+host+":"+portno;
			}
			
			//by default, use xml parser to get the information
			String strJson = getData(url+"/conf");
			System.out.println("get json list " + strJson );
			
			// A single -5 value is uploaded with no measure name, unlike the per-key calls below.
			if(strJson == null||strJson.length()== 0)
			{
				//use -5 to indicate no data available
				slJsonList.add(Double.valueOf(-5.0));
				
				printOut("Connection failed/Hiveserver2 down");
				if(uploadData == true)	
				addNewMeasure(slJsonList);
			}
			else
			{
				
			if(strJson != null||strJson.length() > 0)
			{

			    // The "NaN" replacement applies only when the reply is longer than 100 characters.
			    if(strJson != null && strJson.length() > 100)
			    {
			    	strJson = strJson.replaceAll("NaN", "0");
			    }
				//NaN values may be returned, they are replaced by 0
			    ArrayList xmlTagList = new ArrayList();
				xmlTagList.add("property");
				ArrayList xmlAttrList = new ArrayList();
				xmlAttrList.add("name");
				xmlAttrList.add("value");
				// "property" elements are read using their "name" and "value" items; the loop
				// looks each key up by name and casts its value to String.
				Hashtable hshList = removeXmlParse(strJson,xmlAttrList,xmlTagList);
				printOut("HiveServer2 connection pool config hshList list, " +  hshList);
		    	for(int k=0;k< jsonKeyList.size();k++)
	         	{
	        
		    		String strInfo = "-";
	         		String strSearch = (String)jsonKeyList.get(k);
	         		// A key that is absent from the table leaves the list empty, and that empty
	         		// list is still sent under the key's name.
	         		if(hshList.containsKey(strSearch))
				    {
					   slJsonList.add((String)hshList.get(strSearch));
				    }
	             	// With uploadData false, only the log line below reports the key.
	             	if(uploadData == true)	
	             		addNewMeasure(strSearch,slJsonList);
	             	printOut("HiveServer2 connection pool config Measure list, " + strSearch +":" + slJsonList);
	         		// The list is replaced rather than reused so each key's measure carries only
	         		// its own value.
	         		slJsonList = new ArrayList();
	         	}
			}
			}
			
		} catch (Exception e) 
		{
			e.printStackTrace();
			printOut("Got Exception in " + reportingName + " " + e.toString());
		}
		
	}
	
	
	protected double roundDouble (double x, int scale)
	{
		Double dd=null;
		if (scale <=0)
		{
			// For scale 0 or below, the result is rounded half away from zero to a whole number:
			// 7.5 becomes 8.0 and -7.5 becomes -8.0.
			dd=new Double(x+(x>0 ? 0.5:-0.5));

			String ss=""+dd.intValue();
			dd= new Double(ss+".0");
			return dd.doubleValue();
		}
		String decimals="";
		double doubleValue=x;
		if(doubleValue<0)
		{ 
			decimals=decimals+"-";
			doubleValue=-doubleValue;
		}
		
		// For example, 12.345 at scale 1 becomes 12.395 after adding 0.05, which splits into
		// integer part 12 and fraction 0.395.
		doubleValue=doubleValue+0.5*Math.pow(10.0,-scale);

		String  temp ="";
		if (doubleValue > 1)
		{
			int intValue=(int)doubleValue;

			temp=decimals+intValue;
			doubleValue=doubleValue - (double)intValue;
		}
		else
		{
			temp=decimals+"0";
		}

		if (doubleValue>0)
		{
			// Continuing the example, (1.395 * 10) truncates to 13, and dropping the leading "1"
			// leaves "3", giving "12.3". The added 1.0 keeps leading zeros such as "05".
			String  decimalValue=""+( (int) ((1.0+doubleValue)*Math.pow(10.0, scale) ));
			temp=temp+"."+decimalValue.substring(1);
		}

		// The unformatted string is used when formatValue returns null or blank text.
		String valRet=EgDbInfo.formatValue(temp);
		if(valRet==null || valRet.trim().length()==0)
			valRet=temp;

		Double valRetDouble=new Double(valRet);

		// A NaN value parsed from the string is returned as 0.0.
		if(valRetDouble.isNaN()) {
			return 0.0d;
		} 
		else {
			return valRetDouble;
		}
	}
	
	public static void main (String args[])
    {

	 	// Only the first "-password" argument is decrypted, and the value after it is replaced
	 	// before the test object is built.
	 	for(int k=0; k<args.length; k++)//decrypt the password argument
	 	{
	 		if(args[k].equalsIgnoreCase("-"+"password"))
	 		{
	 			String strDcryptPswd = EgCrypt.decrypt(args[k+1]);
	 			args[k+1]=strDcryptPswd;
	 			break;
	 		}
	 	}	
		HiveStatTest_cf obj = new HiveStatTest_cf(args);
		Hashtable hshTest = new Hashtable();             
		// Runs the fetch and parse without uploading, for checking the output from the command
		// line.
		obj.debugComputeMeasures(hshTest,false);
	}

}
