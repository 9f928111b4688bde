/*
 * Collects SAP ABAP work-process statistics through one of two backends: a sapcontrol-based table
 * test, or a JCo 2 or JCo 3 test. The choice comes from the "use_sapcontrol" and "Jco_version"
 * parameters. When use_sapcontrol is neither "true" nor "false", the constructor builds both a JCo
 * delegate and the sapcontrol delegate, then probes JCo to set jcoMode. computeMeasures repeats
 * that probe on each cycle. The chosen delegate fills a per-instance measure table, and each
 * instance is added as its own measure row. The table getters and freeTest pick a delegate by the
 * same rules, and each getter returns one of that delegate's drill-down hashtables, or null when
 * no branch matches.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
* This test is used for monitoring the Workprocess statistics on SAP ABAP WAS
* @see AsAbapWorkJco2Test
* @see AsAbapWorkJco3Test
* @see AsAbapGetWPTableTest  
*/

public class AsAbapWorkTest extends GenericTest
{
	/**
	 * At most one JCo delegate is created, chosen by the leading digit of Jco_version. The
	 * sapcontrol delegate exists only in the forced-sapcontrol and auto modes.
	 */
	AsAbapWorkJco2Test jco2Support = null;
	AsAbapWorkJco3Test jco3Support = null;
	AsAbapGetWPTableTest sapcontrolWPTableTest =null;
	/**
	 * Maps each instance name to its ArrayList of measure values, as taken from the active
	 * delegate on the last computeMeasures call.
	 */
	private Hashtable measureHashtable = new Hashtable();
	String jcoVersion = null;
	String isSapcontrol = null;
	/**
	 * True when a JCo delegate supplies the data. In auto mode it holds the result of the latest
	 * probe, and the table getters read it instead of probing again.
	 */
	boolean jcoMode =false;

	/**
	* Class default constructor. Takes test param as parameter.
	* @param param the test parameter which is used to read test parameters.
	* @see GenericTest
	* @see GenericTest#GenericTest(String[])
	*/
	public AsAbapWorkTest (String[] param)
	{
	
		super(param);

		// "true" forces sapcontrol and "false" forces JCo. Any other value, or an absent
		// parameter, selects the auto mode.
		jcoVersion = getValueForParam("Jco_version");
		isSapcontrol = getValueForParam("use_sapcontrol");
		System.out.println("isSapcontrol = "+isSapcontrol);
		if(isSapcontrol != null && isSapcontrol.equalsIgnoreCase("true"))
		{
			jcoMode = false;
			sapcontrolWPTableTest = new AsAbapGetWPTableTest(param);
		}
		else if(isSapcontrol != null && isSapcontrol.equalsIgnoreCase("false"))
		{
			jcoMode = true;
			// A null Jco_version counts as JCo 2. A version starting with neither "2" nor "3",
			// such as "4", leaves both JCo delegates null.
			if(jcoVersion == null || jcoVersion.startsWith("2"))
			{
				jco2Support = new AsAbapWorkJco2Test(param);
			}
			else if(jcoVersion.startsWith("3"))
			{
				jco3Support = new AsAbapWorkJco3Test(param);
			}
		}		
		else{
			if(jcoVersion == null || jcoVersion.startsWith("2"))
			{
				jco2Support = new AsAbapWorkJco2Test(param);
			}
			else if(jcoVersion.startsWith("3"))
			{
				jco3Support = new AsAbapWorkJco3Test(param);
			}

			// Auto-mode probe: JCo is used only if the JCo 2 delegate returns a connection or the
			// JCo 3 delegate's executeCommand returns true; otherwise sapcontrol takes over.
			if((jco2Support != null && jco2Support.getConnection() != null) || (jco3Support != null && jco3Support.executeCommand()))				jcoMode = true;
			else
				jcoMode = false;
			// The sapcontrol delegate is built in auto mode whatever the probe says, so later
			// cycles can fall back to it.
			sapcontrolWPTableTest = new AsAbapGetWPTableTest(param);
		}//end else
		System.out.println("jcoMode = "+jcoMode);
	
	}

	/**
	* Called by the framework whenever a timer expires. Delegates to the active
	* support test (JCo 2, JCo 3 or sapcontrol) and adds its measures per instance.
	*/ 
	@Override
	public void computeMeasures(Hashtable dataTable)
	{
			// The mode is chosen again on every call, using the same rules as the constructor.
			if(isSapcontrol != null && isSapcontrol.equalsIgnoreCase("true"))
			{
				jcoMode = false;
				sapcontrolWPTableTest.computeMeasures(dataTable);
				measureHashtable = sapcontrolWPTableTest.getMeasureHashtable();
				sapcontrolWPTableTest.printOut("measureHashtable in AsAbapWorkTest==> "+measureHashtable);
				sapcontrolWPTableTest.printOut("JcoSupportMode Flag is "+jcoMode);
			}
			else if(isSapcontrol != null && isSapcontrol.equalsIgnoreCase("false"))
			{
				jcoMode = true;
			
				if(jcoVersion == null || jcoVersion.startsWith("2"))
				{
					jco2Support.printOut("JcoSupportMode Flag is "+jcoMode);
					jco2Support.computeMeasures(dataTable);
					measureHashtable = jco2Support.getMeasureHashtable();
				}
				else if(jcoVersion.startsWith("3"))
				{
				
					jco3Support.printOut("JcoSupportMode Flag is "+jcoMode);
					jco3Support.printOut("Compute measure Calling 3 support ");
					jco3Support.computeMeasures(dataTable);
					measureHashtable = jco3Support.getMeasureHashtable();
				}
			}		
			
			else
			{
				// The probe runs again on each cycle, so auto mode can move between JCo and
				// sapcontrol from one cycle to the next. For example, when getConnection returns
				// null on a cycle, that cycle uses sapcontrol.
				if((jco2Support != null && jco2Support.getConnection() != null) || (jco3Support != null && jco3Support.executeCommand()))
				{
					jcoMode = true;
					
					// This must match the version test in the constructor, because only the
					// delegate created there is non-null.
					if(jcoVersion == null || jcoVersion.startsWith("2"))
					{
						jco2Support.printOut("JcoSupportMode Flag is "+jcoMode);
						jco2Support.computeMeasures(dataTable);
						measureHashtable = jco2Support.getMeasureHashtable();
					}
					else if(jcoVersion.startsWith("3"))
					{
						jco3Support.printOut("JcoSupportMode Flag is "+jcoMode);
						jco3Support.printOut("Compute measure Calling 3 support ");
						jco3Support.computeMeasures(dataTable);
						measureHashtable = jco3Support.getMeasureHashtable();
					}
				}
				else
				{
					jcoMode = false;
				
					sapcontrolWPTableTest.printOut("JcoSupportMode Flag is "+jcoMode);
					sapcontrolWPTableTest.computeMeasures(dataTable);
					measureHashtable = sapcontrolWPTableTest.getMeasureHashtable();
					sapcontrolWPTableTest.printOut("measureHashtable in AsAbapWorkTest==> "+measureHashtable);
					
				}
			}


	    	// Each key is an instance name and each value its measure list. If no branch above
	    	// assigned a new table, the one from the previous call is reported again; on the first
	    	// call that table is empty.
	    	Enumeration e = measureHashtable.keys();

		while( e != null && e.hasMoreElements() )
		{
			String instance = (String) e.nextElement();

			ArrayList measList = (ArrayList) measureHashtable.get( instance );
			
			System.out.println("Info  :" +instance+"  Measure ArrayList  :"+measList);

			addNewMeasure(instance, measList);

		}
	
			
	}//computeMeasures
	
	/**
	 * Uses the same three-way choice as computeMeasures. In auto mode it relies on the stored
	 * jcoMode from the last probe rather than probing itself, so it should be called after
	 * computeMeasures for the current cycle.
	 */
	public Hashtable getOnHoldTable(){

		if(isSapcontrol != null && isSapcontrol.equalsIgnoreCase("true"))
				return ( sapcontrolWPTableTest.onHoldDDHashtable  );

		else if(isSapcontrol != null && isSapcontrol.equalsIgnoreCase("false"))
			{
			if(jcoVersion == null || jcoVersion.startsWith("2"))											return ( jco2Support.onHoldDDHashtable  );
				else if(jcoVersion.startsWith("3"))						return ( jco3Support.onHoldDDHashtable  );

			}
		else{	        
			if(jcoMode == false)					return ( sapcontrolWPTableTest.onHoldDDHashtable  );
			else if(jcoMode == true)
			{
				if(jcoVersion == null || jcoVersion.startsWith("2"))					return ( jco2Support.onHoldDDHashtable  );
					else if(jcoVersion.startsWith("3"))					return ( jco3Support.onHoldDDHashtable  );

			}
		     }
		return null;

	}

	/**
	 * Same delegate choice as getOnHoldTable, returning the delegate's long-running table.
	 */
	public Hashtable getLongRunningTable(){

		if(isSapcontrol != null && isSapcontrol.equalsIgnoreCase("true"))

			return ( sapcontrolWPTableTest.longRunningDDHashtable  );


		else if(isSapcontrol != null && isSapcontrol.equalsIgnoreCase("false"))
			{
				if(jcoVersion == null || jcoVersion.startsWith("2"))
					return ( jco2Support.longRunningDDHashtable  );

				else if(jcoVersion.startsWith("3"))
					return ( jco3Support.longRunningDDHashtable  );

			}
		else
		{
	        
		if(jcoMode == false)
				return ( sapcontrolWPTableTest.longRunningDDHashtable  );

		
		else if(jcoMode == true)	
			{
				if(jcoVersion == null || jcoVersion.startsWith("2"))
					return ( jco2Support.longRunningDDHashtable  );

				else if(jcoVersion.startsWith("3"))
					return ( jco3Support.longRunningDDHashtable  );
		
			}
		       }

		return null;
		

	}

	/**
	 * Same delegate choice as getOnHoldTable, returning the delegate's stopped table.
	 */
	public Hashtable getStoppedTable(){

		if(isSapcontrol != null && isSapcontrol.equalsIgnoreCase("true"))
			return ( sapcontrolWPTableTest.stoppedDDHashtable  );

		else if(isSapcontrol != null && isSapcontrol.equalsIgnoreCase("false"))
			{
			if(jcoVersion == null || jcoVersion.startsWith("2"))									return ( jco2Support.stoppedDDHashtable  );

			else if(jcoVersion.startsWith("3"))
				return ( jco3Support.stoppedDDHashtable  );
			}
		else{
	        
		     if(jcoMode == false)
				return ( sapcontrolWPTableTest.stoppedDDHashtable  );

		   else if(jcoMode == true)
			{
				if(jcoVersion == null || jcoVersion.startsWith("2"))
					return ( jco2Support.stoppedDDHashtable  );

				else if(jcoVersion.startsWith("3"))
					return ( jco3Support.stoppedDDHashtable  );

			}
		   }

		return null;

	}	

	/**
	 * Same delegate choice as getOnHoldTable, returning the delegate's total-dumps table.
	 */
	public Hashtable getTotalDumpsTable(){
		if(isSapcontrol != null && isSapcontrol.equalsIgnoreCase("true"))
	
				return ( sapcontrolWPTableTest.totalDumpsDDHashtable  );

		else if(isSapcontrol != null && isSapcontrol.equalsIgnoreCase("false"))
			{
			if(jcoVersion == null || jcoVersion.startsWith("2"))
							return ( jco2Support.totalDumpsDDHashtable  );

				else if(jcoVersion.startsWith("3"))

					return ( jco3Support.totalDumpsDDHashtable  );

			}
		else{
		    
		if(jcoMode == false)
			return ( sapcontrolWPTableTest.totalDumpsDDHashtable  );


		else if(jcoMode == true)
				
				if(jcoVersion == null || jcoVersion.startsWith("2"))

					return ( jco2Support.totalDumpsDDHashtable  );

				else if(jcoVersion.startsWith("3"))
				
					return ( jco3Support.totalDumpsDDHashtable  );

		     }
			

		return null;

	}	

	/**
	 * Same delegate choice as getOnHoldTable, returning the delegate's CPU table.
	 */
	public Hashtable getCPUTable(){

		if(isSapcontrol != null && isSapcontrol.equalsIgnoreCase("true"))
				
				return ( sapcontrolWPTableTest.cpuDDHashtable  );

		else if(isSapcontrol != null && isSapcontrol.equalsIgnoreCase("false"))
			{
			if(jcoVersion == null || jcoVersion.startsWith("2"))

					return ( jco2Support.cpuDDHashtable  );

			else if(jcoVersion.startsWith("3"))

					return ( jco3Support.cpuDDHashtable  );
			}
		else{
			
		if(jcoMode == false)
				return ( sapcontrolWPTableTest.cpuDDHashtable  );


		else if(jcoMode == true)

				if(jcoVersion == null || jcoVersion.startsWith("2"))

					return ( jco2Support.cpuDDHashtable  );
				else if(jcoVersion.startsWith("3"))
				
					return ( jco3Support.cpuDDHashtable  );
			
		   }

		return null;
	}	

	/**
	 * Same delegate choice as getOnHoldTable, returning the delegate's running table.
	 */
	public Hashtable getRunningTable(){

		
		if(isSapcontrol != null && isSapcontrol.equalsIgnoreCase("true"))

				return ( sapcontrolWPTableTest.runningDDHashtable  );

		else if(isSapcontrol != null && isSapcontrol.equalsIgnoreCase("false"))
			{
			if(jcoVersion == null || jcoVersion.startsWith("2"))
					return ( jco2Support.runningDDHashtable  );
				else if(jcoVersion.startsWith("3"))
					return ( jco3Support.runningDDHashtable  );

			}
		else{
	        
		if(jcoMode == false) {
			sapcontrolWPTableTest.printOut("JcoSupportMode Flag is "+jcoMode);
			return ( sapcontrolWPTableTest.runningDDHashtable  );
		}

		else if(jcoMode == true)
				if(jcoVersion == null || jcoVersion.startsWith("2"))

				return ( jco2Support.runningDDHashtable  );
				else if(jcoVersion.startsWith("3"))

				return ( jco3Support.runningDDHashtable  );


		    }

		return null;

	}	


	//Returns the private mode DD table of the active support test
	public Hashtable getPrivModeTable(){

		// Same delegate choice as getOnHoldTable; only the auto branch prints the flag.
		if(isSapcontrol != null && isSapcontrol.equalsIgnoreCase("true"))
				return ( sapcontrolWPTableTest.privmodeDDHashtable  );
		else if(isSapcontrol != null && isSapcontrol.equalsIgnoreCase("false"))
			{
			if(jcoVersion == null || jcoVersion.startsWith("2"))

					return ( jco2Support.privmodeDDHashtable  );
				else if(jcoVersion.startsWith("3"))
					return ( jco3Support.privmodeDDHashtable  );
			}
		else{
			System.out.println("JcoSupportMode Flag is "+jcoMode);
			if(jcoMode == false)
				return ( sapcontrolWPTableTest.privmodeDDHashtable  );
			else if(jcoMode == true)
		
				if(jcoVersion == null || jcoVersion.startsWith("2"))
					return ( jco2Support.privmodeDDHashtable  );
				else if(jcoVersion.startsWith("3"))
						return ( jco3Support.privmodeDDHashtable  );

		   }

			return null;
}	
		

	/**
	 * Frees only the delegate that the current mode selects. In auto mode the other delegate that
	 * was built is left as it is.
	 */
	@Override
	public void freeTest()
	{
	if(isSapcontrol != null && isSapcontrol.equalsIgnoreCase("true"))
	{
			sapcontrolWPTableTest.freeTest();
			return;
	}
	else if(isSapcontrol != null && isSapcontrol.equalsIgnoreCase("false"))
	{
		if(jcoVersion == null || jcoVersion.startsWith("2"))
			jco2Support.freeTest();
		else if(jcoVersion.startsWith("3"))
		        jco3Support.freeTest();
		return;
	}
	else{
		if(jcoMode == true)
		{
			if(jcoVersion == null || jcoVersion.startsWith("2"))
				jco2Support.freeTest();
			else if(jcoVersion.startsWith("3"))
				jco3Support.freeTest();
		}
		else
		{
			sapcontrolWPTableTest.freeTest();
		}
            }

	}//freeTest	

		/**
	* Entry point which provides stand-alone testing support.
	*/
	public static void main(String param[])
	{

		// Replaces the value after "-password" with its decrypted form before any test object
		// reads the parameters.
		int l = param.length;
		for( int i = 0; i < l; i++ )                    //Check If a Password set is present and decrypt it.
                {
                        if( param[i].equalsIgnoreCase("-password") ) {
                                param[i+1] = EgCrypt.decrypt(param[i+1]);
                                break;
                        }
                }

		AsAbapWorkTest otest = new AsAbapWorkTest(param);

		// After the wrapper is constructed, the standalone run is handed to the JCo delegate's own
		// main, chosen by version alone; the sapcontrol setting plays no part here.
		if(otest.jcoVersion == null || otest.jcoVersion.startsWith("2"))
		AsAbapWorkJco2Test.main(param);
		else if(otest.jcoVersion.startsWith("3"))
			AsAbapWorkJco3Test.main(param);
		return;
       
	}

}//class AsAbapWorkTest
