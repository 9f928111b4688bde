/*
 * Reads two scalar SNMP values on each poll and reports the first as read and the second as its
 * increase since the previous poll. prevList carries the last raw pair between calls, so the first
 * call, with no history, reports -5 for both. Later calls subtract the previous second value from
 * the current one and floor the result at 0. getMeasure returns the parsed value of the last row
 * of the walk, or -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CisASRCliReqTest extends EgSnmpGenericTest
{
  /**
   * Holds the raw values from the previous poll and is replaced by a clone of the current list at
   * the end of each call that gets that far.
   */
  private ArrayList prevList = new ArrayList();

  public CisASRCliReqTest(String[] fileNameInfo) {
    super(fileNameInfo);
    setMeasureCount(2);
    isNewDynamicInfoTest = false;
  }

  public void computeMeasures(Hashtable previousInstanceList)
  {
        try
        {
          double svrconTctRFull = getMeasure(".1.3.6.1.4.1.9.9.80.1.1.2");
          double conTcpTimeouts = getMeasure(".1.3.6.1.4.1.9.9.80.1.1.4");

          ArrayList currentList = new ArrayList();
          currentList.add( new Double(svrconTctRFull));
          currentList.add( new Double(conTcpTimeouts));

          System.out.println( entity + " CurrentList " + currentList + "\n PreviousList " + prevList);
          if(prevList!=null && prevList.size()>0){
        	  // getDiffValue gives -5 when the previous value is negative or the counter went
        	  // down, and the check below turns that into 0. Example: 130 after 100 gives 30; 90
        	  // after 100 gives 0.
        	  double conTcpTimeoutsVal = getDiffValue(((Double)currentList.get(1)).doubleValue(),((Double)prevList.get(1)).doubleValue());
        	  if(conTcpTimeoutsVal<0) conTcpTimeoutsVal = 0;
        	  
        	  ArrayList newList = new ArrayList();
        	  newList.add( new Double(((Double)currentList.get(0)).doubleValue()));
        	  newList.add( new Double(conTcpTimeoutsVal));
		              
        	  System.out.println( entity +" MeasureList : " + newList);
        	  addNewMeasure( newList);
          }else{
        	  ArrayList newList = new ArrayList();
        	  for(int i=0; i<2; i++){
        		  newList.add( new Double(-5));
        	  }
        	  addNewMeasure( newList);
          }
          // Stored after either branch, so the second poll is the first one with a delta; an
          // exception before this point keeps the older prevList.
          prevList = (ArrayList)currentList.clone();          
        }
        catch( Exception e ) {
          e.printStackTrace();
        }

  }
  
  private double getDiffValue(double val1, double val2){
	    double valDiff = -5.0;
	    try{
	      if((val2>=0) && (val1>=val2)){
	        valDiff = val1-val2;
	      }
	    }catch( Exception e ) {
	      valDiff = -5.0;
	      e.printStackTrace();
	    }
	    return valDiff;
	  }
  public double getMeasure( String oid )
  {
    boolean flgContinue=runSnmpCmdForOid(oid);
    String terseOutput="";
    double dblResult = -5.0;
    if ( flgContinue )
    {
      // Each row overwrites dblResult, so only the last row's value is returned; a parse failure
      // on that row gives -5.
      for(int i=0; i<lhs.length; i++)
      {
	terseOutput = rhs[i];
	try
        {
          dblResult = Double.parseDouble( terseOutput );
        }
        catch( Exception e ) {
          dblResult = -5.0;
	  e.printStackTrace();
	}
      }
    }
    return dblResult;
  }
  }
