/*
 * Reports, through SNMP, how far two values read by OID changed since the previous poll. The
 * constructor takes the SNMP port, version and community from the test parameters. Each
 * computeMeasures call reads both values and reports -5.0 for both on the first poll. On later
 * polls it reports the current value minus the previous one, then stores the current values for
 * the next call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

	public class AsynMailThreadTest extends EgSnmpGenericTest
	{
	/**
	 * -5.0 marks that no poll has run yet; computeMeasures checks it to detect the first run.
	 */
	double PrevFilesOrSockTest = -5.0;
	double PrevMailTransferThreads = -5.0 ;
	
	public AsynMailThreadTest(String argList[])
    	{
		super(argList);
		snmpPortNo = super.getValueForParam("snmpPort");
		snmpVersion = super.getValueForParam("snmpVersion");
		community = super.getValueForParam("snmpCommunity");
		setMeasureCount(2);
		isNewDynamicInfoTest = true;
    	}
	

	public void computeMeasures(Hashtable htArgList)
	{
		
		ArrayList measureList = new ArrayList();
		
		double FilesOrSockTest = getMeasure(".1.3.6.1.4.1.15497.1.1.1.19.0");
		double MailTransferThreads = getMeasure(".1.3.6.1.4.1.15497.1.1.1.20.0");

		double measure1 = 0.0, measure2 = 0.0;
		if (PrevFilesOrSockTest == -5.0){
			
		    	measureList.add(new Double(-5.0));
		    	measureList.add(new Double(-5.0));
		   	addNewMeasure(measureList);
		}	
	        else	{
			
		    	measure1 = FilesOrSockTest- PrevFilesOrSockTest;
			measure2 = MailTransferThreads - PrevMailTransferThreads;
			measureList.add(new Double(measure1));
			measureList.add(new Double(measure2));
			addNewMeasure(measureList);
		}
		PrevFilesOrSockTest = FilesOrSockTest;
		PrevMailTransferThreads = MailTransferThreads;
	}
	
	
	/**
	 * Runs the SNMP query and parses each returned value, keeping the last; a failed query or an
	 * unparseable last value gives 0.0.
	 */
	public double getMeasure(String snmpOid){
	
		double measure = 0.0;
    		String snmpErrorLog = "";
    		String snmpOutput = "";
		boolean status = runSnmpCmdForOid(snmpOid);
		if (status){
			for (int i = 0; i < rhs.length; i++){
				snmpOutput = rhs[i];
				try{
		    			measure = Double.parseDouble(snmpOutput);
				}
				catch (Exception e){
			    		measure = 0.0;
				}
			}
		}
		return measure;
	}
	public static void main(String[] args)
    	{
		AsynMailThreadTest obj = new AsynMailThreadTest(args);
		Hashtable hashTable = new Hashtable();
		obj.computeMeasures(hashTable);
    	}
}
