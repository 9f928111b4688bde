/*
 * Reads the HiveServer2 web UI settings from the server's /conf page and reports each one as a
 * separate configuration measure. The constructor takes host, port and the ssl choice from the
 * shared HiveBase state. debugComputeMeasures builds the base address, fetches the page and parses
 * its property elements into a name-to-value table, then walks the fixed key list in order. A null
 * or empty reply produces a single -5 measure instead of the per-key values. computeMeasures runs
 * this path with uploading on, and main runs it with uploading off.
 */
package unnamed;

import com.eg.EgDbInfo;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class HiveServer2WebUITest_cf extends HiveBase{

	String host = "";
	String ssl = "";
	String portno = "";

	/**
	 * Property names to report, in order; the loop in debugComputeMeasures sends one measure per
	 * entry.
	 */
	static ArrayList jsonKeyList = new ArrayList();
	
	static
	{
		//Measure Cfs:
		jsonKeyList.add("hive.server2.webui.host");
		jsonKeyList.add("hive.server2.webui.port");
		jsonKeyList.add("hive.server2.webui.max.threads");
		jsonKeyList.add("hive.server2.webui.max.historic.queries");
		jsonKeyList.add("hive.server2.webui.use.ssl");
		jsonKeyList.add("hive.server2.webui.keystore.path");
		jsonKeyList.add("hive.server2.webui.use.spnego");
		jsonKeyList.add("hive.server2.webui.spnego.keytab");
		jsonKeyList.add("hive.server2.webui.spnego.principal");
		jsonKeyList.add("hive.server2.webui.explain.output");
		jsonKeyList.add("hive.server2.webui.show.graph");
		jsonKeyList.add("hive.server2.webui.max.graph.size");
		jsonKeyList.add("hive.server2.webui.show.stats");
		
	}	
	
		
	public HiveServer2WebUITest_cf(String args[])
	{
		super(args);
		
		setMeasureCount(measureCount);
	
		// Only "true"/"yes" or "false"/"no" (any case) choose a scheme later; any other value, or
		// null, leaves the base address empty, so the request path is just "/conf".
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
			
			// This null-or-empty test is the only failure check on the reply; any other text goes
			// to the parser.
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

			    if(strJson != null && strJson.length() > 100)
			    {
			    	// The replacement runs only on replies longer than 100 characters.
			    	strJson = strJson.replaceAll("NaN", "0");
			    }
				//NaN values may be returned, they are replaced by 0
			    ArrayList xmlTagList = new ArrayList();
				xmlTagList.add("property");
				ArrayList xmlAttrList = new ArrayList();
				xmlAttrList.add("name");
				xmlAttrList.add("value");
				// The table is searched by property name below, and each value is cast to String.
				Hashtable hshList = removeXmlParse(strJson,xmlAttrList,xmlTagList);
				printOut("HiveServer2 connection pool config hshList list, " +  hshList);
		    	for(int k=0;k< jsonKeyList.size();k++)
	         	{
	        
		    		String strInfo = "-";
	         		String strSearch = (String)jsonKeyList.get(k);
	         		// A key missing from the table adds nothing, so its measure is sent with an
	         		// empty list.
	         		if(hshList.containsKey(strSearch))
				    {
					   slJsonList.add((String)hshList.get(strSearch));
				    }
	             	// addNewMeasure runs once per key, with the key as the measure name, rather
	             	// than once for the whole list.
	             	if(uploadData == true)	
	             		addNewMeasure(strSearch,slJsonList);
	             	printOut("HiveServer2 connection pool config Measure list, " + strSearch +":" + slJsonList);
	         		// A new list for each key keeps one key's value from being sent again with the
	         		// next key.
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
			// With no decimals, 0.5 is added away from zero and then truncated: 2.6 becomes 3.1
			// and then 3.0, and -2.6 becomes -3.1 and then -3.0.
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
		
		// Half a unit in the last kept place is added before truncation, e.g. 3.14159 at scale 2
		// becomes 3.14659, with integer part 3 and fraction 0.14659.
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
			// Adding 1.0 before scaling keeps leading zeros in the fraction: 0.05 at scale 2 gives
			// 105, and dropping the first digit leaves "05".
			String  decimalValue=""+( (int) ((1.0+doubleValue)*Math.pow(10.0, scale) ));
			temp=temp+"."+decimalValue.substring(1);
		}

		// The built string passes through EgDbInfo.formatValue, and the unformatted string is kept
		// if that returns null or blank text.
		String valRet=EgDbInfo.formatValue(temp);
		if(valRet==null || valRet.trim().length()==0)
			valRet=temp;

		Double valRetDouble=new Double(valRet);

		// NaN results are reported as 0.0.
		if(valRetDouble.isNaN()) {
			return 0.0d;
		} 
		else {
			return valRetDouble;
		}
	}
	
	public static void main (String args[])
    {

	 	// Matches "-password" case-insensitively and replaces the following argument with its
	 	// decrypted form before the constructor reads it; only the first match is changed.
	 	for(int k=0; k<args.length; k++)//decrypt the password argument
	 	{
	 		if(args[k].equalsIgnoreCase("-"+"password"))
	 		{
	 			String strDcryptPswd = EgCrypt.decrypt(args[k+1]);
	 			args[k+1]=strDcryptPswd;
	 			break;
	 		}
	 	}	
		HiveServer2WebUITest_cf obj = new HiveServer2WebUITest_cf(args);
		Hashtable hshTest = new Hashtable();             
		// uploadData false runs the full fetch and parse but skips addNewMeasure, so only the log
		// output is produced.
		obj.debugComputeMeasures(hshTest,false);
	}

}
