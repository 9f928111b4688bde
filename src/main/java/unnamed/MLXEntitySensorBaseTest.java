/*
 * Polls entity sensor columns over SNMP once per period for each reportingName and caches the
 * result for the subclass tests that share it. Static tables keyed by reportingName hold the last
 * poll time, one lock object and the four-table result list. A subclass's computeMeasures calls
 * collectMetrics, which runs setMeasures only after nine tenths of measurePeriod has passed, and
 * then reads its own table from totalHash. setMeasures sorts the rows into voltage, fan, CPU and
 * temperature tables by the parts of each slash-separated description.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MLXEntitySensorBaseTest extends EgSnmpGenericTest
{
	
	/**
	 * Static, so the time stamps, locks and results are shared by every instance in the JVM that
	 * has the same reportingName.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	/**
	 * Guards creation of the per-reportingName lock; new String gives an object distinct from the
	 * interned literal.
	 */
	private static String gSync = new String("gSync");
	private static Hashtable syncHash = new Hashtable();
	private String sync = new String("mlxEntitySensor");
	protected static Hashtable totalHash= new Hashtable();;
	private long lastTime = 0;
	
	public MLXEntitySensorBaseTest(String args[] )
	{
			super(args);
			// The first instance for a reportingName creates its lock and seeds its time stamp
			// with lastTime, which is still 0, so the first collectMetrics call polls.
			synchronized(gSync) {
				String sync1 = (String)syncHash.get(reportingName);
				if(sync1 == null) {
					sync1 = new String(reportingName);
					syncHash.put(reportingName,sync1);
					setLastExectionTime();
				}
				sync = (String)syncHash.get(reportingName);
			}
			
		
	}
	
	public void collectMetrics()
	{
	
		// An unlocked check comes first and is repeated under the per-reportingName lock, so
		// sibling tests that call together poll only once; a measurePeriod of 300000 gives a
		// threshold of 270000 against the elapsed milliseconds.
		getLastExectionTime();
		long currentTime = System.currentTimeMillis();
		long elapsedTime = currentTime - lastTime;
		long diff = (long)(0.9 * measurePeriod);
		boolean execute = false;
		long measurePeriodToSet = 0;
		if( elapsedTime >= diff){
			synchronized(sync) {
				getLastExectionTime();
				currentTime = System.currentTimeMillis();
				elapsedTime = currentTime - lastTime;
				diff = (long)(0.9 * measurePeriod);
				if( elapsedTime >= diff){
					execute = true;
					lastTime = currentTime;
					setLastExectionTime();
				}

				if(execute) {
					System.err.println
						("Calling every five min for each reportingName:"+reportingName+
							" Current TIme ::"+new Date().toString());
					setMeasures();
					// The stamp is reset after polling, so the time spent in setMeasures does not
					// count toward the next wait.
					lastTime = System.currentTimeMillis();
					setLastExectionTime();
				}
			}
		}
	}
	public void setMeasures() 
	{ 
		try 
		{
			Hashtable voltageTable = new Hashtable();	
			Hashtable fanTable = new Hashtable();
				Hashtable cpuTable = new Hashtable();
			Hashtable tempTable = new Hashtable();
	
			ArrayList totalList = new ArrayList();

		Hashtable mlxStbltmpHashTab=getMeasure(".1.3.6.1.2.1.47.1.1.1.1.2");

		Hashtable mlxStbltmpHashTab1=getMeasure(".1.3.6.1.2.1.99.1.1.1.3");

		Hashtable mlxStbltmpHashTab2=getMeasure(".1.3.6.1.2.1.99.1.1.1.4");
		Hashtable mlxStbltmpHashTab3=getMeasure(".1.3.6.1.2.1.99.1.1.1.5");

		// Rows are driven by this column; when it is empty, totalHash keeps the previous result.
		if (mlxStbltmpHashTab2==null || mlxStbltmpHashTab2.size()==0)
		{
				logToErrorFile("Error :",entity+" descriptor is null for targetHost:",targetHost);
			return;
		}
		Object val = null;
		Enumeration enum1 = mlxStbltmpHashTab2.keys();
		String index="";
		while (enum1.hasMoreElements())
				{
				index =(String)enum1.nextElement();
				String descr = (String)mlxStbltmpHashTab.get(index);
				String scaleStr = (String)mlxStbltmpHashTab1.get(index);
				String vstr= (String)mlxStbltmpHashTab2.get(index);
				String istr= (String)mlxStbltmpHashTab3.get(index);
				double scale = getDoubleValue(scaleStr);
				// The second slash-separated part picks the table. A part containing ps is kept
				// only when the third part is voltage, keyed by the first two parts. Fan, cpu and
				// temp rows are keyed by the full description, and the cpu and temp checks sit
				// apart from the ps/fan branch, so one row can enter more than one table.
				StringTokenizer token = new StringTokenizer(descr,"/");
				if(token.hasMoreTokens()) {
					String tok1 = token.nextToken();
					String tok2 = token.nextToken();
					
					if(tok2.trim().toLowerCase().contains("ps")) {
						String flag = token.nextToken();
						if(flag.trim().toLowerCase().equals("voltage")) {
							double one = (double)getDoubleValue(vstr);
							double five = (double)getDoubleValue(istr);
							ArrayList measure = new ArrayList();
							measure.add(new Double(one));
							measure.add(new Double(five));
							String key = tok1+"/"+tok2;
							voltageTable.put(key,measure);
						}
					} else if(tok2.toLowerCase().contains("fan")) {
						ArrayList list = new ArrayList();
						double vdoubleVal = (double)getDoubleValue(vstr);
						double idoubleVal = (double)getDoubleValue(istr);
						list.add(new Double(vdoubleVal));
						list.add(new Double(idoubleVal));
						fanTable.put(descr,list);	
					}

					
					if(tok2.toLowerCase().contains("cpu")) {
							ArrayList list = new ArrayList();
							double vdoubleVal = (double)getDoubleValue(vstr);
							double idoubleVal = (double)getDoubleValue(istr);
						// A positive scale divides the value by ten to that power, so 455 with
						// scale 1 gives 45.5.
						if(scale > 0) {
							vdoubleVal = (double)(vdoubleVal / Math.pow(10, scale));
						}
						list.add(new Double(vdoubleVal));
							list.add(new Double(idoubleVal));
							cpuTable.put(descr,list);
						}
					
					if(tok2.toLowerCase().contains("temp")) {
							ArrayList list = new ArrayList();
							double vdoubleVal = (double)getDoubleValue(vstr);
							double idoubleVal = (double)getDoubleValue(istr);
						if(scale > 0) {
							vdoubleVal = (double)(vdoubleVal / Math.pow(10, scale));
						}
							list.add(new Double(vdoubleVal));
							list.add(new Double(idoubleVal));
							tempTable.put(descr,list);
						}
				}
		}
					// The order voltage, fan, CPU, temperature fixes the positions that subclasses
					// read with totalList.get.
					totalList.add(voltageTable);
					totalList.add(fanTable);
					totalList.add(cpuTable);
					totalList.add(tempTable);
					if(totalList != null && totalList.size() > 0) 
						totalHash.put(reportingName,totalList);
					System.out.println("MLXEntitySensorBaseTest targetHost :"+targetHost+
						" reportingName: "+reportingName+
						" Current TIme ::"+new Date().toString()+
						"totalHash: "+totalHash);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		 
		} 
	}
	private void setLastExectionTime() {
		lastTimeHash.put(reportingName,new Long(lastTime));
	}
	private void getLastExectionTime() {
		Long lTime = (Long)lastTimeHash.get(reportingName);
		lastTime = lTime.longValue();
	}
	
	public Hashtable getMeasure(String snmpdetails)
	{
			boolean connError=runSnmpCmdForOid(snmpdetails);
			Hashtable snmpTable=new Hashtable();
			String attName="";
			String status="";
			try
			{
			if (connError==true)
			{
				for(int i=0;i<lhs.length;i++) {
					if(lhs[i].startsWith(".")) continue;
					snmpTable.put(lhs[i],rhs[i]);
				}
			}
		}catch(Exception e) {
			logToErrorFile("Error :","MLXEntitySensorBaseTest error occured in getMeasure",e.toString());
			e.printStackTrace(); 
		}
			return snmpTable;
	} 
	
	/**
	 * Returns 0 for null or unparsable text.
	 */
	private double getDoubleValue(String value)
	{
			double result=0;
			try
			{
				result=Double.parseDouble(value);
			}
			catch(Exception e)
			{
				System.out.println("[MLXEntitySensorBaseTest] Exception in getDoubleValueMethod:"+e);
					e.printStackTrace();
			}
			return result;
	}

	/**
	 * Does nothing here; subclasses override it to report from the cached tables.
	 */
	public void computeMeasures(Hashtable previousTestData)
	{
		
	}
}
