/*
 * Gathers four SNMP columns for a configuration report. For each key of the first column it emits
 * a list of three text values, named by that column's value. Numeric codes in the second and third
 * columns become labels through fixed arrays, and the raw text is kept when the code is not a
 * usable index. Empty values become "-". getMeasure here keeps raw, untrimmed values and skips
 * keys that start with a dot.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CisASRCDPCache_cf extends EgSnmpGenericTest
{
	public CisASRCDPCache_cf(String[] fileNameInfo)
	{
		super(fileNameInfo);
		setConfigInfoTestFlag(true);
		setMeasureCount(4);
	}

	public void computeMeasures(Hashtable previousInstanceList)
	{
		  Hashtable CacheInterface = getMeasure(".1.3.6.1.4.1.9.9.23.1.2.1.1.6");
		  Hashtable CacheProt = getMeasure(".1.3.6.1.4.1.9.9.23.1.2.1.1.3");
		  Hashtable CacheTx = getMeasure(".1.3.6.1.4.1.9.9.23.1.2.1.1.12");
		  Hashtable CacheDeviceId = getMeasure(".1.3.6.1.4.1.9.9.23.1.2.1.1.24");

		Enumeration indexEnum = CacheInterface.keys();

		while (indexEnum.hasMoreElements() ) {

			String CacIntf= "" ;
			String CacProt="" ;
			String CacTrp="" ;
			String CacNeighDeviceID="";
			// The position in these arrays is the reported code: "1" maps to "Ip", "0" maps to
			// "-", and in the second array "3" maps to "Full duplex".
			String CacProtDef[] = { "-" , "Ip", "Decnet", "Pup", "Chaos", "Xns", "X121", "Appletalk", "Clns", "Lat", "Vines", "Cons", "Apollo", "Stun", "Novell", "Qllc", "Snapshot" , "AtmIlmi", "Bstun", "X25pvc", "Ipv6", "Cdm", "Nbf", "BpxIgx", "ClnsPfx", "Http", "Unknown" };
			String CacTrpDef[] = { "-","Unknown", "Half duplex", "Full duplex"  };
			ArrayList <String> alCDPList = new ArrayList<String>();

			try
			{
				// If anything here throws, the fields keep their empty-string defaults and fall
				// into the "-" branches below.
				String obj = (String)indexEnum.nextElement();
				CacIntf = (String)CacheInterface.get(obj);
				CacProt = (String)CacheProt.get(obj);
				CacTrp = (String)CacheTx.get(obj);
				CacNeighDeviceID = (String)CacheDeviceId.get(obj);
			}
			catch( Exception e )
			{
				System.out.println(entity + " : "+ e );
			}

			if ( CacProt == null || CacProt.length() == 0 )
				alCDPList.add( "-" );
			else
			{
				try
				{
					// A code that is not numeric, or that is past the end of the array, throws and
					// is reported as the original text, for example "99" stays "99".
					CacProt = (CacProtDef[Integer.parseInt(CacProt.trim())] );
					alCDPList.add(CacProt);
				}
				catch ( Exception e1 )
				{
					alCDPList.add(CacProt );
				}
			}

			if ( CacTrp == null || CacTrp.length() == 0 )
				alCDPList.add( "-" );
			else
			{
				try
				{
					CacTrp = (CacTrpDef[Integer.parseInt(CacTrp.trim())] );
					alCDPList.add( CacTrp );
				}
				catch ( Exception e1 )
				{
					alCDPList.add( CacTrp);
				}
			}

			if ( CacNeighDeviceID == null || CacNeighDeviceID.length() == 0 )
				alCDPList.add( "-" );
			else
				alCDPList.add( CacNeighDeviceID );

			System.out.println(entity + ": " + alCDPList);

			// The interface value is the instance name; it is the empty string when it could not
			// be read.
			addNewMeasure( CacIntf, alCDPList);
		}
	}

	private Hashtable getMeasure(String oid)
	{
		Hashtable tblResult = new Hashtable();
		boolean flgContinue = runSnmpCmdForOid(oid);
		if (flgContinue)
		{
			for(int i=0; i<lhs.length; i++)
			{
				// Keys that begin with a dot are left out; values are stored as returned, with no
				// trimming or blank check.
				if (!lhs[i].startsWith("."))
				{
					tblResult.put( lhs[i] , rhs[i]);
				}
			}
		}
		return tblResult;
	}
}
