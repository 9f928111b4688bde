/*
 * Reads two scalar SNMP values as text for a configuration report and records them as one list,
 * with "-" in place of any missing or blank value. getMeasure returns the raw text of the last row
 * of the walk, or "-" when the walk fails or returns no rows.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CisASRFTPCliReq_cf extends EgSnmpGenericTest
{
  public CisASRFTPCliReq_cf(String[] fileNameInfo) {
    super(fileNameInfo);
    setConfigInfoTestFlag(false);
    setMeasureCount(2);
  }
  
  public void computeMeasures(Hashtable previousInstanceList)
  {    
    String  svrcontctrlportnum = getMeasure(".1.3.6.1.4.1.9.9.80.1.1.1");
    String  conndatatimeouts = getMeasure(".1.3.6.1.4.1.9.9.80.1.1.3");
    ArrayList alFTP1 = new ArrayList();
    // Blankness is judged after trimming, but a non-blank value is stored untrimmed.
    if(svrcontctrlportnum == null || svrcontctrlportnum.trim().length() == 0){
      alFTP1.add("-");
    }else{
      alFTP1.add( svrcontctrlportnum );
    }
    if(conndatatimeouts == null || conndatatimeouts.trim().length() == 0){
      alFTP1.add("-");
    }else{
      alFTP1.add( conndatatimeouts );
    }
    addNewMeasure( alFTP1 );
    System.out.println( entity + " : " + alFTP1);
      
  }
  private String getMeasure( String oid )
  {
    boolean flgContinue=runSnmpCmdForOid(oid);
    String terseOutput="";
    String dblResult = "-";
    if ( flgContinue )
    {
      // Each row overwrites the result, so only the last rhs entry is kept; a null entry is
      // returned as null and the caller turns it into "-".
      for(int i=0; i<lhs.length; i++)
      {
	terseOutput = rhs[i];
	try
        {
          dblResult = terseOutput;
        }
        catch( Exception e ) {
          dblResult = "-";
	  e.printStackTrace();
	}
      }
    }
    return dblResult;
  }
}
