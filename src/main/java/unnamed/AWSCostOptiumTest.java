/*
 * Turns AWS Support cost-optimization check results into one measure per dimension. The
 * constructor registers the namespace and service with the base class and builds an
 * AWSClientApiBase from cInfo. computeMeasures pulls the data for this reporting name, fills five
 * detail tables keyed by dimension and adds a five-value measure for each dimension. The detail
 * tables are public so AWSCostOptiumTest_DD can read them after a run, and both computeMeasures
 * and freeTest replace them with fresh tables.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class AWSCostOptiumTest extends AWSEc2CloudBase 
{
	/**
	 * Each table maps a dimension name to the ArrayList stored under one status key: ht_error uses
	 * "error", ht_warning "warning", ht_ok "ok", ht_notinstall "not_available" and ht_totCost
	 * "DD_Total".
	 */
	public Hashtable ht_error      	= new Hashtable(); 
	public Hashtable ht_warning    	= new Hashtable(); 
	public Hashtable ht_ok         	= new Hashtable(); 
	public Hashtable ht_notinstall 	= new Hashtable(); 
	public Hashtable ht_totCost     = new Hashtable(); 

	private String nameSpace  = "AWS/Support";
	private String serviceName = "Cost_Optimizations";

	AWSClientApiBase costOptium = null;
	
	public boolean isDebugEnable = false;

	public AWSCostOptiumTest( String argv[] )
	{
		super(argv);

		isNewDynamicInfoTest = true;

		setTestMetrics(nameSpace, serviceName, null, null);

		costOptium = new AWSClientApiBase(cInfo);
	}
	
	public void freeTest()
	{
		ht_error      	= new Hashtable(); 
		ht_warning    	= new Hashtable(); 
		ht_ok         	= new Hashtable(); 
		ht_notinstall 	= new Hashtable(); 
		ht_totCost     = new Hashtable(); 
	}

	public void computeMeasures( Hashtable dummy )
	{
		if(costOptium == null)
		{
			return;
		}
		
		Hashtable ht_costData = null;
		
		// The lookup key joins the trimmed reporting name and the service name, so " prod " gives
		// "prod#Cost_Optimizations".
		String str_service = reportingName.trim() + "#" + serviceName;
		
		// getServiceData is called only when getPerformanceData returns true; otherwise
		// ht_costData stays null and the run ends after the tables are cleared.
		if(costOptium.getPerformanceData())
		{
			ht_costData = costOptium.getServiceData(str_service);
		}
		
		if(isDebugEnable)
		{
			System.out.println(reportingName + " AWSCostOptiumTest ht_costData : " + ht_costData);
		}
		
		// The tables are cleared on every run, even with no data, so they never carry lists from
		// an earlier run.
		ht_error      	= new Hashtable(); 
		ht_warning    	= new Hashtable(); 
		ht_ok         	= new Hashtable(); 
		ht_notinstall 	= new Hashtable(); 
		ht_totCost     = new Hashtable(); 
		
	    if(ht_costData != null && ht_costData.size() > 0)
	    {
	    	Enumeration ekys_service = ht_costData.keys();
	    	
	    	while(ekys_service.hasMoreElements())
	    	{
	    		String str_servicekyes = (String)ekys_service.nextElement();
	    		Hashtable ht_dim = (Hashtable)ht_costData.get(str_servicekyes);
	    		
	    		// A null or empty dimension table returns from the whole method, so service keys
	    		// not yet enumerated get no measures.
	    		if(ht_dim == null || ht_dim.size() == 0)
	    		{
	    			return;
	    		}
	    		
	    		Enumeration ekys_dim = ht_dim.keys();
	    		
	    		while(ekys_dim.hasMoreElements())
	    		{
	    			try
	    			{
	    				// Each dimension runs in its own try, so a bad value, such as a Total that
	    				// is not a Double, drops only that dimension's measure. Lists already put
	    				// into the detail tables for it stay there. A dimension name that appears
	    				// under two service keys keeps the later one's lists.
	    				String str_dimension = (String)ekys_dim.nextElement();

	    				if(str_dimension == null || str_dimension.length() == 0)
	    				{
	    					continue;
	    				}
	    				
	    				// -5.0 stays in every slot whose status key is absent from the dimension's
	    				// data.
	    				double totoalChecks      = -5.0;
	    				double errorCount        = -5.0;
	    				double warningCount      = -5.0;
	    				double okCount           = -5.0;  
	    				double notAvailableCount = -5.0;
	    				
	    				Hashtable ht_DimMetData = (Hashtable)ht_dim.get(str_dimension);
	    				
	    				if(ht_DimMetData == null || ht_DimMetData.size() == 0)
	    				{
	    					continue;
	    				}
	    				
	    				if(isDebugEnable)
	    				{
	    					System.out.println(reportingName + " : " + str_dimension + " AWSCostOptiumTest ht_DimMetData : " + ht_DimMetData);
	    				}
	    				
	    				ArrayList al_metValues = null;
	    				if(ht_DimMetData != null)
	    				{
	    					if(ht_DimMetData.containsKey("error"))
	    					{
	    						al_metValues = (ArrayList)ht_DimMetData.get("error");
	    						errorCount = al_metValues.size();
	    						ht_error.put(str_dimension,al_metValues);
	    					}
	    					if(ht_DimMetData.containsKey("ok"))
	    					{
	    						al_metValues = (ArrayList)ht_DimMetData.get("ok");
	    						okCount = al_metValues.size();
	    						ht_ok.put(str_dimension,al_metValues);
	    					}
	    					if(ht_DimMetData.containsKey("warning"))
	    					{
	    						al_metValues = (ArrayList)ht_DimMetData.get("warning");
	    						warningCount = al_metValues.size();
	    						ht_warning.put(str_dimension,al_metValues);
	    					}
	    					if(ht_DimMetData.containsKey("not_available"))
	    					{
	    						al_metValues = (ArrayList)ht_DimMetData.get("not_available");
	    						notAvailableCount = al_metValues.size();
	    						ht_notinstall.put(str_dimension,al_metValues);
	    					}
	    					if(ht_DimMetData.containsKey("Total"))
	    					{
	    						totoalChecks = (Double)ht_DimMetData.get("Total");
	    					}
	    					if(ht_DimMetData.containsKey("DD_Total"))
	    					{
	    						al_metValues = (ArrayList)ht_DimMetData.get("DD_Total");
	    						ht_totCost.put(str_dimension,al_metValues);
	    					}
	    				}
	    				
	    				// The order is total, ok, warning, not available, error. For example,
	    				// Total 7.0 with 5 ok and 2 error entries and no other keys gives [7.0,
	    				// 5.0, -5.0, -5.0, 2.0].
	    				ArrayList al_measureset = new ArrayList();
	    				
	    				al_measureset.add(new Double(totoalChecks)     );
	    				al_measureset.add(new Double(okCount)          );
	    				al_measureset.add(new Double(warningCount)     );
	    				al_measureset.add(new Double(notAvailableCount));
	    				al_measureset.add(new Double(errorCount)       );
	    				
	    				if(isDebugEnable)
	    				{
	    					System.out.println(reportingName + " [AWSCostOptiumTest] str_dimension : " + str_dimension + " al_measureset : " + al_measureset);
	    				}
	    				
	    				addNewMeasure(str_dimension, al_measureset);
	    			}
	    			catch(Exception e)
	    			{
	    				
	    			}
	    		}
	    	}
	    }
	}
	
	/**
	 * Builds the test from the command-line arguments and runs one computation.
	 */
	public static void main(String[] args) 
	{
		new AWSCostOptiumTest(args).computeMeasures(new Hashtable());
	}

}
