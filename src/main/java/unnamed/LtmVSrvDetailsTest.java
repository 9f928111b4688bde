/*
 * Polls a table of virtual-server rows over SNMP and reports one measure list per server name on
 * each run. computeMeasures fetches each column with getMeasure as an index-keyed table. It turns
 * the cumulative byte, packet and request counters into rates with getDiff, against snapshots kept
 * from the previous run, and reads the other columns directly. Values that cannot be read or
 * computed are reported as -5, so every rate on the first run is -5.
 */
package unnamed;

import com.eg.EgThresholdInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class LtmVSrvDetailsTest extends EgSnmpGenericTest
{

	/**
	 * Column tables from the previous run, keyed by row index; getDiff subtracts them from the
	 * current values.
	 */
	private Hashtable prevBytesIn = new Hashtable();
	private Hashtable prevBytesOut = new Hashtable();
	private Hashtable prevPktsIn = new Hashtable();
	private Hashtable prevPktsOut = new Hashtable();
	private Hashtable prevTotConns = new Hashtable();
	private Hashtable prevTotReq = new Hashtable();

	private static final double BYTE_TO_MB = 1024 * 1024;
	/**
	 * Static, so one value serves all instances; it is set from the measurement list on first
	 * construction and sizes the defaults.
	 */
	private static int numMeasures=12;
	/**
	 * Static guard so only the first instance in the JVM reads the measurement list; later
	 * instances reuse numMeasures.
	 */
	public static boolean ft = true;

public LtmVSrvDetailsTest(String args[])
{
	super(args);
	String mes[];
	if(ft){
		ft=false;
		EgThresholdInfo egt = new EgThresholdInfo("agent");
		mes=egt.getMeasurementsForTest("LtmVSrvDetailsTest");
		if(mes!=null) numMeasures = mes.length;
		mes = null;
	}
	setMeasureCount(numMeasures);
	double defaultValues[] = new double[numMeasures];
	for(int i=0;i < numMeasures;i++){
		defaultValues[i] = -5D;
	}
	setDefaultFinalValues(defaultValues);
	eg_default_value=-5L;

	snmpPortNo    = getValueForParam("snmpPort");
	snmpVersion   = getValueForParam("snmpVersion");
	community     = getValueForParam("snmpCommunity");

	isNewDynamicInfoTest = true;
}

public void computeMeasures(Hashtable previousTestData)
{
	try{
		Hashtable virtualSrvNames=getMeasure(".1.3.6.1.4.1.3375.2.2.10.2.3.1.1");
		Hashtable bytesIn=getMeasure(".1.3.6.1.4.1.3375.2.2.10.2.3.1.7");
		Hashtable bytesOut=getMeasure(".1.3.6.1.4.1.3375.2.2.10.2.3.1.9");
		Hashtable pktsIn=getMeasure(".1.3.6.1.4.1.3375.2.2.10.2.3.1.6");
		Hashtable pktsOut=getMeasure(".1.3.6.1.4.1.3375.2.2.10.2.3.1.8");
		Hashtable totFlows=getMeasure(".1.3.6.1.4.1.3375.2.2.10.2.3.1.12");
		Hashtable totConns=getMeasure(".1.3.6.1.4.1.3375.2.2.10.2.3.1.11");
		Hashtable maxConns=getMeasure(".1.3.6.1.4.1.3375.2.2.10.2.3.1.10");
		Hashtable totreq=getMeasure(".1.3.6.1.4.1.3375.2.2.10.2.3.1.27");
		Hashtable currentConns=getMeasure(".1.3.6.1.4.1.3375.2.2.10.2.3.1.4");
		Hashtable reqPerSec=getMeasure(".1.3.6.1.4.1.3375.2.2.10.2.3.1.32");
		String key=null;
		String virtualSrvName=null;
		String totalConnsStr=null;
		String totFlowsStr=null;
		String maxConnsStr=null;
		String prevConnsStr=null;
		String currentConnsStr=null;
		String reqPerSecStr=null;
		if (virtualSrvNames==null || virtualSrvNames.size()==0)
		{
			logToErrorFile("Error :","LtmVSrvDetailsTest error occured in Compute Measures for ",targetHost);
		}
		// Rates for all rows are computed once per run and then looked up per row with getValue,
		// which yields -5 for any row absent from the result.
		Hashtable bytesInDiff = getDiff(bytesIn,prevBytesIn,true);//In MB per second
		Hashtable byteOutDiff = getDiff(bytesOut,prevBytesOut,true);//In MB per second
		Hashtable pktsInDiff = getDiff(pktsIn,prevPktsIn,false);//per second
		Hashtable pktsOutDiff = getDiff(pktsOut,prevPktsOut,false);//per second
		Hashtable totReqDiff = getDiff(totreq,prevTotReq,false);
		Enumeration enum1 = virtualSrvNames.keys();
		while (enum1.hasMoreElements())
		{
			key = (String)enum1.nextElement();
			virtualSrvName=(String)virtualSrvNames.get(key);
			totalConnsStr=(String)totConns.get(key);
			totFlowsStr=(String)totFlows.get(key);
			maxConnsStr=(String)maxConns.get(key);
			prevConnsStr=(String)prevTotConns.get(key);
			currentConnsStr=(String)currentConns.get(key);
			reqPerSecStr=(String)reqPerSec.get(key);
			if(totalConnsStr==null || totalConnsStr.length() ==0) totalConnsStr="-5";
			if(totFlowsStr==null || totFlowsStr.length() ==0) totFlowsStr="-5";
			if(maxConnsStr==null || maxConnsStr.length() ==0) maxConnsStr="-5";
			if(currentConnsStr==null || currentConnsStr.length() ==0) currentConnsStr="-5";
			if(reqPerSecStr==null || reqPerSecStr.length() ==0) reqPerSecStr="-5";

			// prevConnsStr gets no default, so a row with no previous total parses to -5 and
			// leaves diffConns at -5.
			double prevTotConn=getDoubleValue(prevConnsStr);
			double tFlows=getDoubleValue(totFlowsStr);
			double tConns=getDoubleValue(totalConnsStr);
			double conCap=-5;
			double diffConns=-5;
			// Connections seen since the last run: a total of 500 now and 450 before gives 50, and
			// a negative side on either total keeps -5.
			if(tConns>=0 && prevTotConn >=0) diffConns= tConns - prevTotConn;
			if(diffConns > 0 && diffConns >= tFlows)
			conCap = (tFlows / diffConns) * 100;

			if(conCap < 0 ) conCap = -5;
			ArrayList measure = new ArrayList();
			measure.add(getValue(byteOutDiff,key));//bytesOut
			measure.add(getValue(bytesInDiff,key));//bytesIn
			measure.add(getValue(pktsOutDiff,key));//pktsOut
			measure.add(getValue(pktsInDiff,key));//pktsIn
			measure.add(new Double(tFlows));//tot flows
			measure.add(new Double(-5));//conn capacity
			measure.add(new Double(diffConns));//conns for this test time
			measure.add(new Double(-5));//unused
			// These strings are parsed directly, so text that is neither numeric nor the -5
			// default throws, and the outer catch ends the run before the previous-run tables are
			// updated.
			measure.add(new Double(maxConnsStr));//max conns
			measure.add(getValue(totReqDiff,key));//req per sec
			// The two extra values are appended only when numMeasures exceeds ten.
			if (numMeasures > 10) {
				measure.add(new Double(reqPerSecStr));//req per sec
				measure.add(new Double(currentConnsStr));
			}
			System.out.println("[LtmVSrvDetailsTest]info===>"+virtualSrvName+"  measure===>"+measure);
			addNewMeasure(virtualSrvName,measure);
		}
		// Snapshots are taken after the loop, so every row in this run is compared against the
		// same previous run.
		prevBytesIn = bytesIn;
		prevBytesOut = bytesOut;
		prevPktsIn = pktsIn;
		prevPktsOut = pktsOut;
		prevTotConns = totConns;
		prevTotReq = totreq;
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
}

// Per-key rate since the last test (optionally in MB); -5 when not computable
private Hashtable getDiff(Hashtable origTtbl,Hashtable prevTbl,boolean isMB){
	// A missing current or previous table yields an empty result, and getValue then reports -5 for
	// every row.
	Hashtable outputTbl = new Hashtable();
	if(origTtbl==null || prevTbl==null ){
		return outputTbl;
	}

	Enumeration enum1 = origTtbl.keys();
	while(enum1.hasMoreElements()){
		String key = (String)enum1.nextElement();
		String orig=(String)origTtbl.get(key);
		String prev = (String)prevTbl.get(key);
		// A row with no previous value, as on the first run, reports -5; a row with no current
		// value is left out.
		if(prev==null) {
			outputTbl.put(key,new Double(-5));
			continue;
		}
		if(orig==null) continue;
		try{
			double val=-5;
			double o=getDoubleValue(orig);
			double p=getDoubleValue(prev);
			// A negative input or a counter that dropped both end as -5, because the value stays
			// or goes negative and the check below replaces it.
			if(o >= 0 && p >= 0) {
				val= o - p;
			}
			// For example, 3145728 now and 1048576 before give 2097152 bytes, which is 2 after
			// dividing by BYTE_TO_MB and 0.2 with timeSinceLastTest of 10.
			if(isMB) val = val / BYTE_TO_MB;
			if(timeSinceLastTest > 0 && val >=0) val = val / timeSinceLastTest;
			else val = -5;
			outputTbl.put(key,new Double(val));
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	return outputTbl;
}


public Hashtable getMeasure(String snmpdetails)
{
	// Rows are copied from the parallel lhs and rhs arrays only when runSnmpCmdForOid returns
	// true, skipping left sides that start with a dot; otherwise the table stays empty.
	boolean connError=runSnmpCmdForOid(snmpdetails);
	Hashtable snmpTable=new Hashtable();
	String attName="";
	String status="";
	try{
		if (connError==true)
		{
			for(int i=0;i<lhs.length;i++) {
				if(lhs[i].startsWith(".")) continue;
				snmpTable.put(lhs[i],rhs[i]);
			}
		}
	}catch(Exception e){
		logToErrorFile("Error :","LtmVSrvDetailsTest error occured in getMeasures",e.toString());
		e.printStackTrace();
	}
	return snmpTable;
}

private double getDoubleValue(String value)
{
	double result=-5;
	try
	{
		if(value !=null && value.trim().length() > 0){
			result=Double.parseDouble(value);
		} else {
			result=-5;
		}
	}
	catch(Exception e)
	{
		System.out.println("Exception in getDoubleValue Method:"+e);
		e.printStackTrace();
	}
	return result;
}

/**
 * Returns -5 when the table or the row is missing.
 */
private Double getValue(Hashtable inputTbl,String key){
	Double d =new Double(-5);
	if(inputTbl==null) return d;
	try{
		d = (Double)inputTbl.get(key);
		if(d == null) d =new Double(-5);
	}catch(Exception e){
		e.printStackTrace();
	}
	return d;
}

public static void main(String[] a){
	String args[]={"-host","10.1.1.5","-port","NULL","-snmpPort","161","-snmpversion","v1","-snmpCommunity","public"};

	new LtmVSrvDetailsTest(a).computeMeasures(new Hashtable());
}
}
