/*
 * Polls eight per-port traffic counters over SNMP and reports, for each port, how much each
 * counter grew since the previous poll. computeMeasures fetches one table per counter through
 * getMeasure and turns each port's eight readings into a list keyed by "Port" plus the index. It
 * compares that list with prevHash, the readings kept from the last poll. The first poll only sets
 * this baseline and reports -5.0 for all seven measures, while later polls report six counter
 * differences plus the combined multicast difference. prevHash and isFirst persist across polls,
 * so one instance must serve successive polls of the same target.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

//Description:This Test class gathers per-port traffic counters over SNMP and reports their differences between polls

public class IBPmaPortTest extends EgSnmpGenericTest 
{
	/**
	 * Makes the missing-data error get logged only once in this instance's lifetime.
	 */
	boolean isFirst = true;
	/**
	 * Readings from the last poll that had data, keyed by port name; each value is a list of eight
	 * doubles in the OID order used below.
	 */
	Hashtable prevHash = new Hashtable();

	//Constructor which receives targetinfo values
	public IBPmaPortTest(String[] tokens) 
	{
		super(tokens);
		// Seven measures: six counter differences plus one sum of the two multicast differences.
		setMeasureCount(7);
		snmpPortNo=getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest=true;
	}

	@Override
	public void computeMeasures(Hashtable snmpHash) 
	{

		//Compute the per-port measures as differences from the previous poll
		
		try 
		{
		Hashtable totalOctetsInHash = null;
		Hashtable totalOctetsOutHash = null;
		Hashtable erroneousPacketsReceivedHash = null;
		Hashtable erroneousPacketsSentHash = null;
		Hashtable broadcastPacketsReceivedHash = null;
		Hashtable broadcastPacketsSentHash = null;
		Hashtable multicastPacketsReceivedHash = null;
		Hashtable multicastPacketsSentHash = null;

//Obtaining oid related data from getMeasure Method :
		totalOctetsInHash = getMeasure(".1.3.6.1.4.1.42.2.135.2.6.1.1.1.3"); //Total Octets In
		totalOctetsOutHash = getMeasure(".1.3.6.1.4.1.42.2.135.2.6.1.1.1.4"); //Total Octets Out
		erroneousPacketsReceivedHash = getMeasure(".1.3.6.1.4.1.42.2.135.2.6.1.1.1.5"); //Erroneous Packets Received
		erroneousPacketsSentHash = getMeasure(".1.3.6.1.4.1.42.2.135.2.6.1.1.1.6"); //Erroneous Packets Sent
		broadcastPacketsReceivedHash = getMeasure(".1.3.6.1.4.1.42.2.135.2.6.1.1.1.7"); // Broadcast Packets Received
		broadcastPacketsSentHash = getMeasure(".1.3.6.1.4.1.42.2.135.2.6.1.1.1.8"); // Broadcast Packets Sent
		multicastPacketsReceivedHash = getMeasure(".1.3.6.1.4.1.42.2.135.2.6.1.1.1.9"); //Multicast Packets Received
		multicastPacketsSentHash = getMeasure(".1.3.6.1.4.1.42.2.135.2.6.1.1.1.10"); //Multicast Packets Sent

		// if OID data is not available, skip this run
		if((totalOctetsInHash==null)||(totalOctetsInHash.size()==0))
		{
			// Total Octets In drives the port list, so without it nothing is reported and prevHash
			// keeps the earlier baseline.
			if ( isFirst )
			{
				logToErrorFile("Error :","IBPmaPortTest error occured in computeMeasure for targetHost:",targetHost);			
				isFirst = false;
			}
			return;
		}

		String portkey ="";String oid1 ="";
		String oid2 ="";String oid3 ="";
		String oid4 ="";String oid5 ="";
		String oid6 ="";String oid7 ="";
		String oid8 ="";double mval = -5.0d;
		ArrayList portList =null;
		Hashtable dataHash = new Hashtable();


		Enumeration keysList = totalOctetsInHash.keys();
		while(keysList.hasMoreElements())
		{
			portkey = (String)keysList.nextElement();
			// The port index is the text after the last dot of the table key, so a key ending in
			// ".12" gives "Port 12".
			String index = portkey.substring(portkey.lastIndexOf(".") + 1);
			String portName = "Port "+index;

			// The other tables are read with the same key; a port missing from one of them gets
			// null here.
			oid1 =(String) totalOctetsInHash.get(portkey);
			oid2 =(String)totalOctetsOutHash.get(portkey);		
			oid3 =(String)erroneousPacketsReceivedHash.get(portkey);		
			oid4 =(String)erroneousPacketsSentHash.get(portkey);		
			oid5 =(String)broadcastPacketsReceivedHash.get(portkey);		
			oid6 =(String)broadcastPacketsSentHash.get(portkey);		
			oid7 =(String)multicastPacketsReceivedHash.get(portkey);		
			oid8 =(String)multicastPacketsSentHash.get(portkey);		

			double m1=-5.0d; double  m2=-5.0d;
			double m3=-5.0d;double m4=-5.0d;
			double m5=-5.0d;double m6=-5.0d;
			double m7=-5.0d;  double m8=-5.0d;

			// Missing or blank readings become -5.0, the same marker getDoubleValue returns for
			// unparsable text.
			if ((oid1 == null) || (oid1.trim().length() == 0))
			{m1 = mval;	}
			else
			{
				m1 = getDoubleValue(oid1);
			}

			if ((oid2 == null) || (oid2.trim().length() == 0))
			{m2 = mval;	}
			else
			{
				m2 = getDoubleValue(oid2);
			}

			if ((oid3 == null) || (oid3.trim().length() == 0))
			{	m3 = mval;}
			else
			{
				m3 = getDoubleValue(oid3);
			}

			if ((oid4 == null) || (oid4.trim().length() == 0))
			{	m4 = mval;}
			else
			{
				m4 = getDoubleValue(oid4);
			}

			if ((oid5 == null) || (oid5.trim().length() == 0))
			{m5 = mval;	}
			else
			{	m5 = getDoubleValue(oid5);
			}

			if ((oid6 == null) || (oid6.trim().length() == 0))
			{m6 = mval;}
			else
			{m6 = getDoubleValue(oid6);}

			if ((oid7 == null) || (oid7.trim().length() == 0))
			{m7 = mval;	}
			else
			{m7 = getDoubleValue(oid7);
			}

			if ((oid8 == null) || (oid8.trim().length() == 0))
			{m8 = mval;}
			else
			{m8 = getDoubleValue(oid8);}

			portList = new ArrayList();
			portList.add(new Double(m1));  portList.add(new Double(m2));
			portList.add(new Double(m3)); portList.add(new Double(m4));
			portList.add(new Double(m5));portList.add(new Double(m6));
			portList.add(new Double(m7));portList.add(new Double(m8));
			dataHash.put(portName,portList);
		}

		if( (dataHash != null)&&(dataHash.size()>0) )
		{
			Enumeration enumVal = dataHash.keys();
			while( enumVal.hasMoreElements())
			{
				portkey = (String) enumVal.nextElement();
				portList = (ArrayList) dataHash.get(portkey);
				// An empty prevHash means there is no baseline yet, so every port reports -5.0
				// below.
				if( (prevHash != null)&&(prevHash.size()>0) )
				{
					// A port has a baseline only if the previous poll saw it; a port absent from
					// prevHash reports nothing this poll and gets its baseline for the next one.
					if (prevHash.containsKey(portkey))
					{
						ArrayList pPortList = (ArrayList) prevHash.get(portkey);

						double no1=(Double)portList.get(0);
						double no2=(Double)portList.get(1);
						double no3=(Double)portList.get(2);
						double no4=(Double)portList.get(3);
						double no5=(Double)portList.get(4);
						double no6=(Double)portList.get(5);
						double no7=(Double)portList.get(6);
						double no8=(Double)portList.get(7);

						double po1=(Double)pPortList.get(0);
						double po2=(Double)pPortList.get(1);
						double po3=(Double)pPortList.get(2);
						double po4=(Double)pPortList.get(3);
						double po5=(Double)pPortList.get(4);
						double po6=(Double)pPortList.get(5);
						double po7=(Double)pPortList.get(6);
						double po8=(Double)pPortList.get(7);

						// getDiffValue returns -5.0 when the earlier value is negative or the
						// counter went down, and the checks below turn any negative result into
						// 0.0; for example 1500 after 1000 gives 500, and 200 after 1000 gives
						// 0.0.
						double dm1 = getDiffValue(no1, po1);
						double dm2 = getDiffValue(no2, po2);
						double dm3 = getDiffValue(no3, po3);
						double dm4 = getDiffValue(no4, po4);
						double dm5 = getDiffValue(no5, po5);
						double dm6 = getDiffValue(no6, po6);
						double dm7 = getDiffValue(no7, po7);
						double dm8 = getDiffValue(no8, po8);

						
						if(dm1 < 0.0)
							dm1=0.0;
						if(dm2 < 0.0)
							dm2=0.0;
						if(dm3 < 0.0)
							dm3=0.0;
						if(dm4 < 0.0)
							dm4=0.0;
						if(dm5 < 0.0)
							dm5=0.0;
						if(dm6 < 0.0)
							dm6=0.0;
						if(dm7 < 0.0)
							dm7=0.0;
						if(dm8 < 0.0)
							dm8=0.0;

						// Multicast received and sent are reported as one combined value, which is
						// why eight counters give seven measures.
						double total = dm7+dm8;
						ArrayList resultList = new ArrayList();
						resultList.add(new Double(dm1));resultList.add(new Double(dm2));
						resultList.add(new Double(dm3));resultList.add(new Double(dm4));
						resultList.add(new Double(dm5));resultList.add(new Double(dm6));
						resultList.add(new Double(total));
						System.out.println(entity+" MeasureList : "+resultList);
						addNewMeasure(portkey,resultList);
					}
				}
				else
				{
					ArrayList resultList = new ArrayList();
					for( int k = 0; k < 7;k++)
					{
						resultList.add( new Double(-5.0));
					}
					addNewMeasure(portkey,resultList);
				}
			}
			// The current readings become the baseline for the next poll, including ports that
			// reported nothing this time.
			prevHash = (Hashtable)dataHash.clone();
		}
		}
		catch(Exception e)
		{
			logToErrorFile("Description :","IBSmaPortTest error occured in getMeasure",e.toString());
		}
	}	

	public Hashtable getMeasure(String OID) 
	{

		// When runSnmpCmdForOid reports success, stores each lhs entry with the rhs entry at the
		// same index, skipping entries whose lhs starts with a dot; on failure the returned table
		// is empty rather than null.
		boolean  success =runSnmpCmdForOid(OID); // calling run snmpcmd for oid	
		Hashtable  snmpHash =new  Hashtable(); // creating hashtable to store oid and values
		String stdout = "";
		String stderr = "";

		//Store the oid values returned by the snmp command in the Hashtable
		try 
		{
			if(success)
			{
				for ( int i=0;i< lhs.length;i++ ) 
					{
					if(!lhs[i].startsWith(".")) 
					{
					snmpHash.put(lhs[i],rhs[i]);							
					}
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error :","IBPmaPortTest error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		return snmpHash;
	}

	//This method is used to get double values
	private double getDoubleValue(String data)
	{
		// Unparsable text returns -5.0 after the exception is printed.
		double value=-5.0;

		try
		{
			value=Double.parseDouble(data);
		}
		catch(Exception e)
		{
			System.out.println(entity+"Exception in getDoubleValueMethod:"+e);
			e.printStackTrace();
		}
		return value;
	}

	//This method is used to get double difference values
	private double getDiffValue(double firstVal,double secondVal)
	{
		// Returns firstVal minus secondVal only when secondVal is not negative and firstVal is not
		// smaller; any other pair, including a -5.0 reading on either side, returns -5.0.
		double diffVal = -5.0;
		try
		{
		
			if((secondVal >= 0.0)&&(firstVal >= secondVal))
			{
				diffVal = firstVal - secondVal;
			}
			else
				diffVal = -5.0;
		}
		catch(Exception e)
		{
			diffVal = -5.0;
			e.printStackTrace();
		}
		return diffVal;
	}		

}
