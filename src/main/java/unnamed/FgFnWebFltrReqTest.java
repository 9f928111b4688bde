/*
 * Samples six web-filter request counters over SNMP at each call and reports how much each grew
 * since the previous call, plus two derived percentages. computeMeasures queries a version OID,
 * reads the six counters through getMeasure from one of two OID sets, and keeps them in currList.
 * It compares them with prevList from the previous call and then replaces prevList with a copy.
 * The first call has no baseline and reports eight -5 values, so real deltas appear from the
 * second call on.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class FgFnWebFltrReqTest extends EgSnmpGenericTest {

	/**
	 * Holds this call's six counter readings in a fixed order: found, not found, blocked,
	 * monitored, exempt, other.
	 */
	public ArrayList currList=new ArrayList();
	/**
	 * Copy of the previous call's currList. It stays empty until the first call completes.
	 */
	public ArrayList prevList=new ArrayList();
	
	private static String versionoid = ".1.3.6.1.4.1.12356.1.1.0";

	
	boolean b_result =false;
	
	/**
	   Method is constructor which calls parent constructor.
	   @params String[]
	*/

	public FgFnWebFltrReqTest(String s[])
	  {
	    super(s);
	    // Eight values: six counter deltas and two percentages.
	    setMeasureCount(8);
	    snmpPortNo = getValueForParam("snmpPort");
	    snmpVersion = getValueForParam("snmpVersion");
	    community = getValueForParam("snmpCommunity");
	    isNewDynamicInfoTest=true;
	    
	  }

	/**
	 * Method that does the actual computation for a specific version of the test. Typically the derived 
	 * classes over-ride this method to compute the actual measurement. This method computes and saves
	 * back useful information that will be referred to while computing the measurement.
	 * @param hashtable List containing the dynamic information of the information per entity (server/agent etc.). 
	 */
	  @Override
	  public void computeMeasures(Hashtable hashtable)
	 {
	 try
	  {
	       double found_urls=-5,notfound=-5,other_urls=-5,block_url=-5,monitor_url=-5,exempt_url=-5;
	  	 		
		   /* Execute command to get version and press on correctly */
	   		b_result=runSnmpCmdForOid(versionoid);
	   		
	       System.err.println("[FgFnWebFltrReqTest:] b_result::"+b_result);
	       
	       // A successful version query selects the OIDs under the .13.2.1 branch, and a failed
	       // one selects the .101.10.1.2.2.1 branch. The choice is made again at every call.
	       if(b_result){
	    	   found_urls = getMeasure(".1.3.6.1.4.1.12356.13.2.1.8");
	    	   notfound = getMeasure(".1.3.6.1.4.1.12356.13.2.1.9");
	    	   block_url = getMeasure(".1.3.6.1.4.1.12356.13.2.1.4");
	    	   monitor_url = getMeasure(".1.3.6.1.4.1.12356.13.2.1.5");
	    	   exempt_url = getMeasure(".1.3.6.1.4.1.12356.13.2.1.6");
	    	   other_urls  = getMeasure(".1.3.6.1.4.1.12356.13.2.1.7");

	       }else{
	    	   found_urls = getMeasure(".1.3.6.1.4.1.12356.101.10.1.2.2.1.1");
	    	   notfound = getMeasure(".1.3.6.1.4.1.12356.101.10.1.2.2.1.2");
	    	   block_url = getMeasure(".1.3.6.1.4.1.12356.101.10.1.2.2.1.3");
	    	   monitor_url = getMeasure(".1.3.6.1.4.1.12356.101.10.1.2.2.1.4");
	    	   exempt_url = getMeasure(".1.3.6.1.4.1.12356.101.10.1.2.2.1.5");
	    	   other_urls  = getMeasure(".1.3.6.1.4.1.12356.101.10.1.2.2.1.6");


	       }
	     
	      // A counter whose query failed is stored as -5, so it yields no delta at this call or at
	      // the next one.
	      currList=new ArrayList();
	      currList.add(new Double(found_urls));
	      currList.add(new Double(notfound));
	      currList.add(new Double(block_url));
	      currList.add(new Double(monitor_url));
	      currList.add(new Double(exempt_url));
	      currList.add(new Double(other_urls));
	              
	      double deltafoundurl,deltanotfound,deltablockurl,deltamonitorurl,deltaexempturl,deltaotherurl;
	      double perctexempturl,perctotherurl;
	      if(currList !=null && currList.size() > 0)
	      {
	      	if(prevList!= null && prevList.size() > 0)
	      	{
		            double currval1=((Double)currList.get(0)).doubleValue();
		            double pval1=((Double)prevList.get(0)).doubleValue();
		
		            double currval2=((Double)currList.get(1)).doubleValue();
		            double pval2=((Double)prevList.get(1)).doubleValue();
		
		            double currval3=((Double)currList.get(2)).doubleValue();
		            double pval3=((Double)prevList.get(2)).doubleValue();
		            
		            double currval4=((Double)currList.get(3)).doubleValue();
		            double pval4=((Double)prevList.get(3)).doubleValue();
		            
		            double currval5=((Double)currList.get(4)).doubleValue();
		            double pval5=((Double)prevList.get(4)).doubleValue();
		            
		            double currval6=((Double)currList.get(5)).doubleValue();
		            double pval6=((Double)prevList.get(5)).doubleValue();
		  		            
		            
	    	        deltafoundurl=-5;deltanotfound=-5;deltablockurl=-5;
	    	        deltamonitorurl=-5;deltaexempturl=-5;deltaotherurl=-5;
	    	        perctexempturl=-5;perctotherurl=-5;
	    	        
		            // Each delta is computed only when both readings are non-negative; otherwise
		            // it stays -5. Example: found is 1500 now and was 1200 before, giving 300.
		            if(currval1>=0 && pval1>=0)                /* deltafoundurl = current value - previous value.*/
		                deltafoundurl=currval1-pval1;
		            
		            if(currval2>=0 && pval2>=0)                /* deltanotfound = current value - previous value.*/
		                deltanotfound=currval2-pval2;
		            
		            if(currval3>=0 && pval3>=0)                /* deltablockurl = current value - previous value.*/
		            	deltablockurl=currval3-pval3;
		            
		            if(currval4>=0 && pval4>=0)                /* deltamonitorurl = current value - previous value.*/
		            	deltamonitorurl=currval4-pval4;

		            if(currval5>=0 && pval5>=0)                /* deltaexempturl = current value - previous value.*/
		            	deltaexempturl=currval5-pval5;
		            
		            if(currval6>=0 && pval6>=0)                /* deltaotherurl = current value - previous value.*/
		            	deltaotherurl=currval6-pval6;
		            
		            // A counter that decreased gives a negative delta, which is reported as -5
		            // instead.
		            if(deltafoundurl<0)
		                deltafoundurl=-5;
		            
		            if(deltanotfound<0)
		                deltanotfound=-5;
		            
		            if(deltablockurl<0)
		            	deltablockurl=-5;
			    
		            if(deltamonitorurl<0)
		            	deltamonitorurl=-5;
		            
		            if(deltaexempturl<0)
		            	deltaexempturl=-5;
		            
		            if(deltaotherurl<0)
		            	deltaotherurl=-5;

		            // Percentages relative to the sum of two other deltas
		            if(deltaexempturl > 0)
		            	perctexempturl= deltaexempturl/(deltafoundurl+deltablockurl)*100;
		            
		            // The other-URL share is its delta divided by not-found plus monitored, times
		            // 100, while the exempt share above divides by found plus blocked. Example:
		            // exempt 10 with found 80 and blocked 20 gives 10. A zero denominator produces
		            // Infinity, which checkLength below turns into -5.
		            if(deltaotherurl > 0)
		            	perctotherurl= deltaotherurl/(deltanotfound+deltamonitorurl)*100;
		            
		            
		            // Bounds every value, so oversized or negative results, including the -5
		            // markers, come out as -5.
		            deltafoundurl=checkLength(deltafoundurl);
		            deltanotfound=checkLength(deltanotfound);
		            deltablockurl=checkLength(deltablockurl);
		            deltamonitorurl=checkLength(deltamonitorurl);
		            deltaexempturl=checkLength(deltaexempturl);
		            deltaotherurl=checkLength(deltaotherurl);
		            perctexempturl=checkLength(perctexempturl);
		            perctotherurl=checkLength(perctotherurl);
		            
		            
		            ArrayList list =new ArrayList();
		            list.add(new Double(deltafoundurl));
		            list.add(new Double(deltanotfound));
		            list.add(new Double(deltablockurl));  
		            list.add(new Double(deltamonitorurl));
		            list.add(new Double(deltaexempturl));
		            list.add(new Double(deltaotherurl));
		            list.add(new Double(perctexempturl));
		            list.add(new Double(perctotherurl));
		            
		            System.out.println("[FgFnWebFltrReqTest]  value===>"+list);
		            // The result is one unkeyed list for the whole entity, in the order set by the
		            // measure count of eight.
		            addNewMeasure(list);
	      	}
	      	else
	      	{
	            // No baseline exists yet, so all eight values are -5.
	            ArrayList list =new ArrayList();
		            list.add(new Double(-5));
		            list.add(new Double(-5));
		            list.add(new Double(-5));
		            list.add(new Double(-5));
		            list.add(new Double(-5));
		            list.add(new Double(-5));
		            list.add(new Double(-5));
		            list.add(new Double(-5));
		            System.out.println("[FgWebFltrReqTest]  value===>"+list);
		            addNewMeasure(list);
	      	}
	            // Refreshed on every call, including the first, so each call compares against the
	            // readings taken just before it.
	            prevList=(ArrayList)currList.clone();
	      }
	    }
	    catch (Exception _ex)
	    {
	       // Any exception is printed, and prevList then keeps its earlier value.
	       _ex.printStackTrace();
	    }
	  }
	  
	
	 /**
	  * Returns the numeric value of the last row the query returned. It returns -5 when the query
	  * fails, returns no rows, or the last row is not a number. Earlier rows are parsed but their
	  * values are overwritten.
	  */
	 public double getMeasure(String moName)
	  {
	    boolean exitValue  = false;
	    exitValue          = runSnmpCmdForOid(moName);
	    String key= "";
	    double value=-5;
	      if(exitValue)
	      {
	    	// the value of the last returned row is kept
	    	for(int i = 0; i< lhs.length; i++)
	    	{
	    		String valueCheck = rhs[i];
	    		try{
	    			value = Double.parseDouble(valueCheck);
	    		}catch(Exception e){
	    			value = -5;
	    		}
	    	}
	      }
	    return value;
	  }
	  
	/**
	    Replaces values of 999999999999999 or more, and negative values, with -5.
	   **/
	  private double checkLength(double data)
	  {
	      // A value of Infinity also meets the upper bound and becomes -5.
	      if(data >= 999999999999999.0 || data < 0)
	      {
	          return -5.0;
	      }
	
	      return data;
	  }
	  
}
