/*
 * Polls a device's interface tables over SNMP and turns each poll into one row of measures per
 * interface plus a Total row. Each computeMeasures call first lets discInterfaces decide whether
 * to rebuild the interface index list; it does so on the first call and every twelfth call after.
 * A rebuild reruns getSpeed, which refreshes both speeds and display names, while other polls
 * refresh speeds alone through getSpeedOnly. Counter walks are turned into deltas against
 * per-index previous-reading tables kept across calls, and the deltas become rates, utilization
 * and sums. Every helper reads the lhs and rhs arrays left by the last runSnmpCmdForOid call, so
 * each walk must be consumed before the next is issued; -5 marks a value that is not available.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgThresholdInfo;
import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public 
class NetworkInterfaceTest extends EgSnmpGenericTest
{
	/**
	 * Numeric operational-status codes. The same states are also matched in the bare-word and
	 * word(number) spellings below, so each state is recognised in three forms.
	 */
	private static String s_operable = "1";
	private static String s_down = "2";
	private static String s_dormant="5";
	private static String s_nPresent = "6";
	private static String s_lowLayerDown = "7";
	private static String s_testing = "3";
	
	
	/**
	 * Word(number) spellings of the states. computeMeasures compares them ignoring case, except
	 * dormant(5), which must match exactly.
	 */
	private static String  s_upoperable = "up";
	private static String  s_newOperable="up(1)";
	private static String  s_newDown="down(2)";
	private static String  s_newUpdormant="dormant(5)";
	private static String  str_newNotPresent="notPresent(6)";
	private static String  str_newLowLayerDown="lowerLayerDown(7)";
	private static String  str_newtesting="testing(3)";
	
	/**
	 * Bare-word spellings. The down forms are compared only with the admin-status values, using
	 * equals, while the others are compared with the operational status.
	 */
	private static String  s_downoperable = "down";
	private static String  s_updormant="dormant";
	private static String  str_notPresent="notPresent";
	private static String  str_lowLayerDown="lowerLayerDown";	
	private static String  str_testing="testing";	
	/**
	 * Divisor applied to octet deltas after they are multiplied by 8: 1024*1024 = 1,048,576.
	 */
	private static double  MbTob = 1024*1024;
	/**
	 * Divisor turning the stored speeds from bits per second into megabits: 1000*1000 = 1,000,000,
	 * so 100,000,000 becomes 100.
	 */
	private static double  bToMb = 1000*1000;
	/**
	 * Parsed value of xfactor, recomputed for each reported interface that has a speed. A
	 * non-numeric factor parses to -5 and makes the speed negative.
	 */
	private double MultipleFactor;
	
	private boolean netResult = false;
	/**
	 * Raw -Speed_Multiply_Factor argument. The constructor turns "None" into "1", and
	 * computeMeasures turns null or blank into "1" on first use.
	 */
	String xfactor = null;
		/**
		 * Interface-table columns. The old-prefixed name, speed and octet columns are the
		 * defaults, and they are the fallback when the newnw-prefixed ones return nothing.
		 */
		private static String oldnwIfdevnameOid=".1.3.6.1.2.1.2.2.1.2";
		private static String oldnwIfdevSpeedOid=".1.3.6.1.2.1.2.2.1.5";
		private static String oldnwIfdevInoctOid=".1.3.6.1.2.1.2.2.1.10";
		private static String oldnwIfdevOutoctOid =".1.3.6.1.2.1.2.2.1.16";
		/**
		 * Walked only when -isCiscoCatalyst is set and aliases are off. Its keys are split on dots
		 * to build slot/port names, and its values become the h_name keys.
		 */
		private static String ciscoPortIfIndex =".1.3.6.1.4.1.9.5.1.4.1.1.11";
		private static String nwIfdevAdminStatOid=".1.3.6.1.2.1.2.2.1.7"; // ifAdminStatus
		private static String nwIfdevOperStatOid=".1.3.6.1.2.1.2.2.1.8"; // ifOperStatus
		/**
		 * Type column. Numeric values are translated to descriptor names through the
		 * NetworkInterfaceTest_Descriptor section of eg_tests.ini.
		 */
		private static String ifTypeOid = ".1.3.6.1.2.1.2.2.1.3";
		/**
		 * Alias column, walked only when -useAlias is set.
		 */
		private static String nwIfAliasOid=".1.3.6.1.2.1.31.1.1.1.18";  
		
		private String nwIfdevnameOid =null;
		private String nwIfdevSpeedOid = null;
		private String nwIfdevInoctOid = null;
		private String nwIfdevOutoctOid = null;
		
		/**
		 * Newnw-prefixed columns. The name column is chosen by -use_ifx_name, while the speed and
		 * octet columns are chosen by -useExtension.
		 */
		private static String newnwIfdevnameOid = ".1.3.6.1.2.1.31.1.1.1.1"; 
		private static String newnwIfdevSpeedOid = ".1.3.6.1.2.1.31.1.1.1.15"; // ifHighSpeed
		private static String newnwIfdevInoctOid = ".1.3.6.1.2.1.31.1.1.1.6";
		private static String newnwIfdevOutoctOid = ".1.3.6.1.2.1.31.1.1.1.10";
		
		/**
		 * Counter columns turned into per-poll deltas against the matching h_prev tables. None of
		 * them is walked when -show_concise_metrics is on.
		 */
		private static String nwIfdevInerroid = ".1.3.6.1.2.1.2.2.1.14";
		private static String nwIfdevOuterroid = ".1.3.6.1.2.1.2.2.1.20";
		private static String nwIfdevIndiscard = ".1.3.6.1.2.1.2.2.1.13";
		private static String nwIfdevOutdiscard = ".1.3.6.1.2.1.2.2.1.19";
		private static String nwIfdevInNonucast = ".1.3.6.1.2.1.2.2.1.12";
		private static String nwIfdevOutNonucast = ".1.3.6.1.2.1.2.2.1.18";

		private static String nwIfdevInucast = ".1.3.6.1.2.1.2.2.1.11";
		private static String nwIfdevoutucast = ".1.3.6.1.2.1.2.2.1.17";
		private static String nwIfdevunknownProtos = ".1.3.6.1.2.1.2.2.1.15";
		/**
		 * Queue length is a gauge. getQueueLen stores it as read, without any delta.
		 */
		private static String nwIfdevQueuelen = ".1.3.6.1.2.1.2.2.1.21";

		/**
		 * Latched when the first multicast extension column returns nothing but its alternative
		 * answers. From then on all four multicast and broadcast walks use the alternative
		 * columns.
		 */
		private boolean isAlternative = false;
		/**
		 * Shared by the in-octet and out-octet paths. Once the old in-octet column has answered
		 * after the new one failed, this is true, and the out-octet path also walks the old column
		 * from then on, because nothing sets it back.
		 */
		private boolean isOctetsDefault = false;
		/**
		 * Latched when the extension in-unicast column fails but the old one answers. Afterwards
		 * both unicast directions use the old columns without probing.
		 */
		private boolean isUnicastDefault = false;
		private static String newnwIfdevInMulticast=".1.3.6.1.2.1.31.1.1.1.8";
		private static String newnwIfdevInMulticast_alternative = ".1.3.6.1.2.1.31.1.1.1.2";
		private static String newnwIfdevOutMulticast=".1.3.6.1.2.1.31.1.1.1.12";
		private static String newnwIfdevOutMulticast_alternative = ".1.3.6.1.2.1.31.1.1.1.4";
		private static String newnwIfdevInBroadcast=".1.3.6.1.2.1.31.1.1.1.9";
		private static String newnwIfdevInBroadcast_alternative = ".1.3.6.1.2.1.31.1.1.1.3";		
		private static String newnwIfdevOutBroadcast=".1.3.6.1.2.1.31.1.1.1.13";
		private static String newnwIfdevOutBroadcast_alternative = ".1.3.6.1.2.1.31.1.1.1.5";
		private static String newnwIfdevInUnicast=".1.3.6.1.2.1.31.1.1.1.7";
		private static String newnwIfdevOutUnicast=".1.3.6.1.2.1.31.1.1.1.11";
		
    /**
     * Index to display name, rebuilt by getSpeed at each discovery. An interface with no entry
     * here is never reported.
     */
    private Hashtable h_name = new Hashtable();
		/**
		 * Index to speed in bits per second, held as a Long. Values from the newnw speed column
		 * are multiplied by 1,000,000 before being stored.
		 */
		private Hashtable h_speed = new Hashtable();
		/**
		 * Previous raw counter readings keyed by index, kept across polls so each poll can
		 * subtract. initPrev replaces them when the interface set changes.
		 */
		private Hashtable h_previnOcts = new Hashtable();
		private Hashtable h_prevoutOcts = new Hashtable();
		/**
		 * Per-poll deltas keyed by index, recreated at the start of each computeMeasures call and
		 * by freeTest.
		 */
		private Hashtable h_inOcts = new Hashtable();
		private Hashtable h_outOcts = new Hashtable();

		private Hashtable h_inerr = new Hashtable();
		private Hashtable h_previnerr = new Hashtable();
		private Hashtable h_outerr=new Hashtable();
		private Hashtable h_prevouterr=new Hashtable();
		private Hashtable h_indiscard=new Hashtable();
		private Hashtable h_previndiscard=new Hashtable();
		private Hashtable h_outdiscard=new Hashtable();
		private Hashtable h_prevoutdiscard=new Hashtable();
		private Hashtable h_inNonucast=new Hashtable();
		private Hashtable h_previnNonucast=new Hashtable();
		private Hashtable h_outNonucast=new Hashtable();
		private Hashtable h_prevoutNonucast=new Hashtable();
		private Hashtable h_inucast=new Hashtable();
		private Hashtable h_previnucast=new Hashtable();
		private Hashtable h_outucast=new Hashtable();
		private Hashtable h_prevoutucast=new Hashtable();
		private Hashtable h_unknownprotos=new Hashtable();
		private Hashtable h_prevunknownprotos=new Hashtable();
		/**
		 * Queue lengths, replaced on each getQueueLen call. In concise mode getQueueLen is not
		 * called, so this stays empty.
		 */
		private Hashtable h_quelen=new Hashtable();
		/**
		 * computeMeasures and initPrev do not recreate the multicast and broadcast tables. Only
		 * freeTest replaces the delta tables, and nothing here replaces the previous tables.
		 */
		private Hashtable h_outMulticast=new Hashtable();
		private Hashtable h_outBroadcast=new Hashtable();
		private Hashtable h_inMulticast=new Hashtable();
		private Hashtable h_inBroadcast=new Hashtable();
		private Hashtable h_prevoutMulticast=new Hashtable();
		private Hashtable h_prevoutBroadcast=new Hashtable();
		private Hashtable h_previnMulticast=new Hashtable();
		private Hashtable h_previnBroadcast=new Hashtable();
		public boolean showDetails=false;
		/**
		 * Set by -show_concise_metrics. When true, only state, rates, utilization and speed are
		 * collected, and the remaining twelve columns are -5.
		 */
		public boolean showConcise=false;
		/**
		 * Names already claimed while duplicate names exist. The second interface with the same
		 * name is labelled index:name.
		 */
		public ArrayList devNameList =new ArrayList();
		
		/**
		 * Last non-negative in and out rates per index. A poll that cannot produce a rate for an
		 * interface in a positive state reuses them. initPrev does not touch these.
		 */
		private Hashtable previous_inOctetHash = new Hashtable();
		private Hashtable previous_outOctetHash = new Hashtable();
		/**
		 * Discovery runs when rediscCount wraps to 0. With 12, it runs on the first poll and then
		 * every twelfth.
		 */
		private int maxRediscPeriod=12;
		/**
		 * Interface indexes from the last successful discovery. The report loop iterates this list
		 * in order.
		 */
		private Vector ifList=new Vector();
		/**
		 * True bases utilization on the larger of the in and out rates; false bases it on their
		 * sum.
		 */
		private boolean fullDuplex=true;
		/**
		 * Cleared by -onlyUp True, so that interfaces in state 0 are dropped.
		 */
		private boolean reportDownIf=true;
				
		/**
		 * Default count of measures per row. The first constructed instance may overwrite it from
		 * the threshold configuration, and rows carry 17 values whenever it exceeds 5.
		 */
		private static int numMeasures=17; 
		/**
		 * Starts at -1, so the first discInterfaces call increments it to 0 and discovers.
		 */
		private int rediscCount=-1;
		private boolean isCisco=false;
		/**
		 * Indexes that have ever shown a recognised operational state. It only grows, and it lets
		 * -discoverByState keep reporting such interfaces after they fall to state 0.
		 */
		private ArrayList isValidLhs =new ArrayList();
		
		private boolean discoverState=false;
		private boolean useAlias=false;
        /**
         * -useExtension: speed comes from the newnw column, and packet counts come from the
         * extension multicast, broadcast and unicast columns.
         */
        private boolean useExtension=false;
        /**
         * -show_alias_and_interface_name: alias names are shown as alias:name.
         */
        private boolean bothname=false;
        /**
         * Static, so only the first instance in the process loads the measure count from the
         * threshold configuration.
         */
        public static boolean ft=true;
        /**
         * Set once the newnw speed column has answered. Together with isNewSpeedDefaultExec it
         * keeps getSpeed from dropping back to the old speed column.
         */
        private boolean isNewSpeed = false;
        /**
         * Cleared after the first failed extension octet walk in that direction; from then on the
         * old column is walked.
         */
        private boolean isNewInOctets = true;
        private boolean isNewOutOctets = true;
        private double prev_dl_inocts =0.0;
        private double prev_dl_outocts =0.0;
        /**
         * Chooses which name column is walked. The blank and empty checks in getSpeed and
         * discInterfaces may flip it to the other column.
         */
        boolean isNewMIBName=false;
        /**
         * -Report_By_Interface_Type: names are shown as type>name.
         */
        boolean showIFNameByType=false;
        /**
         * Set when -Ignore_Interface_Types names something other than None, with the list itself
         * kept in ignoreValue.
         */
        boolean ignoreIFByType=false;
        String ignoreValue=null;
        
        /**
         * True when the last one-time check found a name walk whose values were all blank.
         */
        private boolean isNameHashNull =false;
        /**
         * True until getSpeed has run its one-time blank-name check after a discovery.
         * discInterfaces sets it back to true.
         */
        private boolean isNameCheckFirst =true;
        /**
         * Set when discovery has already refreshed speeds during this poll, so computeMeasures
         * skips getSpeedOnly.
         */
        private boolean isSpeedOIDExec = false;
        /**
         * Set once the newnw speed column has answered. Later failures restore prevSpeedHash
         * instead of walking the old speed column.
         */
        private boolean isNewSpeedDefaultExec = false;
        /**
         * Copy of the last speed table read from the newnw speed column, restored when that walk
         * later fails.
         */
        private Hashtable prevSpeedHash = new Hashtable();
        /**
         * Set by the one-argument computeMeasures. The Total row reports the elapsed time measured
         * from it.
         */
        private long startTime=0;

 /**
  * Drops the current-poll delta tables and the walk buffers between runs. The previous-reading
  * tables, names, speeds and interface list are left intact, so the next poll can still compute
  * deltas.
  */
 @Override
 public void freeTest() 
	{
		this.h_inOcts=new Hashtable();
		this.h_outOcts=new Hashtable();
		this.h_inerr=new Hashtable();
		this.h_outerr=new Hashtable();
		this.h_indiscard=new Hashtable();
		this.h_outdiscard=new Hashtable();
		this.h_inNonucast=new Hashtable();
		this.h_outNonucast=new Hashtable();
		this.h_inucast=new Hashtable();
		this.h_outucast=new Hashtable();
		this.h_unknownprotos=new Hashtable();
		this.h_outMulticast=new Hashtable();
		this.h_outBroadcast=new Hashtable();
		this.h_inMulticast=new Hashtable();
		this.h_inBroadcast=new Hashtable();		
		
		this.lhs=null;
		this.rhs=null;
		
	}

/**
 * Reads settings from args starting at index 2. Each recognised flag consumes the next argument,
 * and for boolean flags True or Yes in any case means true while anything else means false. A flag
 * given as the last argument has no value and is ignored. An unrecognised argument is skipped on
 * its own, so the value after it is then examined as if it were a flag.
 */
public NetworkInterfaceTest(String []args) 
	{
		super(args);
		
		// ft is static, so this threshold lookup runs once per process, and the count it yields
		// also applies to later instances.
		if(ft)
		{
			ft=false;
			EgThresholdInfo e=new EgThresholdInfo("agent");
			String thresholdNames[]=e.getMeasurementsForTest("NetworkInterfaceTest");
			if(thresholdNames!=null)
				this.numMeasures=thresholdNames.length;
			e=null;
		}
				
		setMeasureCount(numMeasures);
		
				
		if(args.length>2)
		{
			for(int i =2;i<args.length;i++)
			{
				if(args[i].equalsIgnoreCase("-useExtension"))
				{
					if(++i < args.length)
					{						
						String tmp = args[i];
						if(tmp.equalsIgnoreCase("True") || tmp.equalsIgnoreCase("Yes"))
						{
							useExtension = true;
						}
						else
						{
							useExtension = false;
						}
					}
				}				
				else if(args[i].equalsIgnoreCase("-fullduplex"))
				{
					if(++i < args.length)
					{						
						String tmp = args[i];
						if(tmp.equalsIgnoreCase("True") || tmp.equalsIgnoreCase("Yes"))
						{
							fullDuplex = true;
						}
						else
						{
							fullDuplex = false;
						}
					}
				}
				else if(args[i].equalsIgnoreCase("-useAlias"))
				{
					if(++i < args.length)
					{
						String tmp = args[i];
						if(tmp.equalsIgnoreCase("True") || tmp.equalsIgnoreCase("Yes"))
						{							
							useAlias=true;
							
						}
						else
						{
							useAlias=false;
							
						}
					}
				}
				else if(args[i].equalsIgnoreCase("-show_alias_and_interface_name"))
				{
					if(++i < args.length)
					{
						String tmp = args[i];
						if(tmp.equalsIgnoreCase("True") || tmp.equalsIgnoreCase("Yes"))
						{							
							bothname=true;
							
						}
						else
						{
							bothname=false;
							
						}
					}
				}				
				
				else if(args[i].equalsIgnoreCase("-onlyUp"))// report only interfaces that are not in state 0
				{
					if(++i < args.length)
					{
						String tmp = args[i];
						if(tmp.equalsIgnoreCase("True") || tmp.equalsIgnoreCase("Yes"))
						{							
							// The flag is inverted: True for -onlyUp clears reportDownIf.
							reportDownIf=false;
							
						}
						else
						{
							reportDownIf=true;
							
						}
					}
				}				
				else if(args[i].equalsIgnoreCase("-isCiscoCatalyst"))
				{
					if(++i < args.length)
					{
						String tmp = args[i];
						if(tmp.equalsIgnoreCase("True") || tmp.equalsIgnoreCase("Yes"))
						{							
							isCisco=true;
							
						}
						else
						{
							isCisco=false;
							
						}
					}
				}				
				else if(args[i].equalsIgnoreCase("-discoverByState"))
				{
					if(++i < args.length)
					{
						String tmp = args[i];
						if(tmp.equalsIgnoreCase("True") || tmp.equalsIgnoreCase("Yes"))
						{							
							discoverState=true;							
						}
						else
						{
							discoverState=false;							
						}
					}
				}
			    else if(args[i].equalsIgnoreCase("-ShowDetails"))
			    {
			    	if(++i < args.length)
					{
			    		String tmp = args[i];
						if(tmp.equalsIgnoreCase("True") || tmp.equalsIgnoreCase("Yes"))
						{							
							showDetails=true;							
						}
						else
						{
							showDetails=false;							
						}
					}
			     }
			     else if(args[i].equalsIgnoreCase("-Speed_Multiply_Factor"))
			     	{
			    	 	if(++i < args.length)
			    	 	{
			    	 		// Kept as a string and parsed in computeMeasures. "None" in any case
			    	 		// means a factor of 1.
			    	 		xfactor=args[i];
			    	 		if(xfactor.equalsIgnoreCase("None") || xfactor.equalsIgnoreCase(null))
			    	 		{
			    	 			xfactor="1";
			    	 		}
			    	 	}
			     	}
			     else if(args[i].equalsIgnoreCase("-show_concise_metrics"))
			     {
			    	 if(++i < args.length)
				     {
			    		String tmp=args[i];
			    		if(tmp.equalsIgnoreCase("True") || tmp.equalsIgnoreCase("Yes"))
			    		{
			    			showConcise=true;
			    		}
			    		else
			    		{
			    			showConcise=false;
			    		}
				     }
			     }
				else if(args[i].equalsIgnoreCase("-Report_By_Interface_Type"))
					{
				 		if(++i < args.length)
					    {
							String tmp = args[i];
				    		if(tmp.equalsIgnoreCase("True") || tmp.equalsIgnoreCase("Yes"))
				    		{
				    			showIFNameByType = true;
				    		}
				    		else
				    		{
				    			showIFNameByType = false;
				    		}
					    }
					}
				else if(args[i].equalsIgnoreCase("-Ignore_Interface_Types"))
				{
			 		if(++i < args.length)
				    {
						String tmp = args[i];
			    		// None in any case means no types are ignored. Any other value is a
			    		// |-separated list, later compared ignoring case with the translated type
			    		// names.
			    		if(tmp.equalsIgnoreCase("None") || tmp.equalsIgnoreCase(null))
			    		{
			    			ignoreIFByType = false;
			    		}
			    		else
			    		{
			    			ignoreIFByType = true;
			    			ignoreValue = tmp;
			    		}
				    }
				}
				
				else if(args[i].equalsIgnoreCase("-use_ifx_name"))
				{
					if(++i < args.length)
					{
						String tmp = args[i];
						if(tmp.equalsIgnoreCase("True") || tmp.equalsIgnoreCase("Yes"))
						{
							isNewMIBName = true;
						}
						else
						{
							isNewMIBName = false;
						}
					}
				}
			}
		}
		
		// Every measure defaults to -5 until a poll supplies a value.
		double finalValues[] = new double[numMeasures];
		for(int i=0;i<numMeasures;i++)
			finalValues[i] = -5;
		
		setDefaultFinalValues(finalValues);
		
		eg_default_value = -5;
		if(useExtension)
		{
			nwIfdevSpeedOid = newnwIfdevSpeedOid;
			nwIfdevInoctOid = newnwIfdevInoctOid;
			nwIfdevOutoctOid = newnwIfdevOutoctOid;
		}
		else
		{
			nwIfdevSpeedOid = oldnwIfdevSpeedOid;
			nwIfdevInoctOid = oldnwIfdevInoctOid;
			nwIfdevOutoctOid = oldnwIfdevOutoctOid;
		}
		// The inherited timeout is multiplied by 4, so 10 becomes 40, and the result is stored as
		// defaultTimeout.
		timeout *=4;
		this.defaultTimeout = timeout;

	}
	
	/**
	 * Runs two polls against the target given in args. The first poll only seeds the
	 * previous-reading tables, so its deltas are -5. timeSinceLastTest is set to 10 before the
	 * second poll so that rates can be computed.
	 */
	public static void main(String []args)
	{
		NetworkInterfaceTest sAvail = new NetworkInterfaceTest(args);
		sAvail.computeMeasures(new Hashtable());
		sAvail.timeSinceLastTest=10;
		sAvail.computeMeasures(new Hashtable());
	}
	
	/**
	 * Runs at each discovery to rebuild both h_speed and h_name for the interfaces in ifList. With
	 * -useExtension, speeds come from the newnw column scaled by 1,000,000, with the old column as
	 * fallback. Names come, in order of precedence, from Cisco slot/port names, then from aliases
	 * when -useAlias is set, then from the name column filtered by interface type. The method
	 * returns true as soon as one path has filled both tables, and false when they stay empty or
	 * the final name walk fails.
	 */
	public boolean getSpeed()
	{
		
		Hashtable ifTypeHash = null;
		
		Hashtable newh_speed = new Hashtable();
		ArrayList nameForSpeedList = new ArrayList();
		if(useExtension)
		  {
			netResult = runSnmpCmdForOid(newnwIfdevSpeedOid);
			if(netResult && lhs!=null && lhs.length>0)
			    {
			        for(int i=0;i<lhs.length;i++)
					{
			        	if(!nameForSpeedList.contains(lhs[i]))
			        	   {
			        	       nameForSpeedList.add(lhs[i]);
						   }
						
						// Only interfaces found at discovery are kept. For example, rhs "1000" is
						// stored as 1,000,000,000.
						if(ifList.contains(lhs[i]))
						  {
						      // ifHighSpeed is in Mbps
						      long l1 = new Long(rhs[i])*1000000L;
						      newh_speed.put(lhs[i],new Long(l1));
						   }
					}
			        h_speed = newh_speed;
			        isNewSpeed = true;
			        // A clone is kept so that a later failed walk can restore the last known
			        // speeds.
			        this.prevSpeedHash=(Hashtable)h_speed.clone();
			        isNewSpeedDefaultExec = true;
				}
			else if(isNewSpeedDefaultExec)
			{
				if(prevSpeedHash!=null&&prevSpeedHash.size()>0)
				{
					h_speed = (Hashtable)prevSpeedHash.clone();
				}
				else
				{
					h_speed = new Hashtable();
				}
			}
			else if(!isNewSpeed)
			{
				netResult = runSnmpCmdForOid(oldnwIfdevSpeedOid);
				if(netResult && lhs!=null && lhs.length>0)
				{
					for(int i=0;i<lhs.length;i++)
					{   
						if(!nameForSpeedList.contains(lhs[i]))
						{
						 nameForSpeedList.add(lhs[i]);
						}
						if(ifList.contains(lhs[i]))
						{
							// The old column is stored unscaled, because computeMeasures divides
							// every stored speed by 1,000,000.
							long l1 = new Long(rhs[i]);
							newh_speed.put(lhs[i],new Long(l1));
						}
					}
					h_speed=newh_speed;
					}
				}
			}
			else
		   {
				netResult = runSnmpCmdForOid(oldnwIfdevSpeedOid);
				if(netResult && lhs!=null && lhs.length>0)
				{
					for(int i=0;i<lhs.length;i++)
					{
						if(!nameForSpeedList.contains(lhs[i]))
					    {
						 nameForSpeedList.add(lhs[i]);
					    }
						if(ifList.contains(lhs[i]))
						{
							long l1 = new Long(rhs[i]);
						    newh_speed.put(lhs[i],new Long(l1));
						}
					}
					h_speed=newh_speed;
				}
			}
		
		// Names are rebuilt from scratch. Entries placed by an earlier path in this call are kept
		// by the later paths.
		h_name.clear();
		
		Hashtable h_ciscoName = new Hashtable();
		// Cisco port names: a key such as 3.12 yields 3/12 and is stored under the walk's value.
		// On success the method returns at once; otherwise h_name now refers to the Cisco table,
		// and the later paths add to it.
		if(isCisco)
		{
			if(useAlias==false)
			{
				if(runSnmpCmdForOid(ciscoPortIfIndex))
				{
					
					for(int i=0;i<lhs.length;i++)
					{
						String lhsCisco = lhs[i];
						StringTokenizer stLhs =new StringTokenizer(lhsCisco,".");
						// Keys with fewer than two dot-separated parts are skipped.
						if(stLhs.countTokens()>=2)
						{
							String port = stLhs.nextToken() +"/"+ stLhs.nextToken();
							h_ciscoName.put(rhs[i],port);
						}	
					}
					h_name = h_ciscoName;
					if(h_name.size()>0&&h_speed.size()>0)
					{
						return true;
					}
				}
			}
		}
		
		Hashtable newh_names = new Hashtable();
		if(isNewMIBName)
		{
			// One-time check after discovery. If every value of the chosen name column is blank,
			// the other column is tried and kept when it returns entries.
			newh_names = getmeasure(newnwIfdevnameOid);
			
			// Cleared immediately, so the remaining checks in this call and in later calls see
			// false.
			if(isNameCheckFirst)
			{
				isNameCheckFirst = false;
				if(newh_names!=null&&newh_names.size()>0)
				{
					isNameHashNull = validateNameHash(newh_names);
				}
				
				if(isNameHashNull)
				{
					newh_names = getmeasure(oldnwIfdevnameOid);
					if(newh_names==null||newh_names.size()==0)
					{
						newh_names = getmeasure(newnwIfdevnameOid);
						isNewMIBName = true;
					}
					else
					{
						isNewMIBName = false;
					}
				}
			}
			
			// isNameCheckFirst is false by now, so whenever the newnw name column comes back
			// empty, the old column is walked and isNewMIBName is cleared.
			if((newh_names==null||newh_names.size()==0)&&!isNameCheckFirst)
			{
				newh_names = getmeasure(oldnwIfdevnameOid);
				isNewMIBName = false;
			}
		}
		else
		{
			// The same blank check, starting from the old column. Here the empty-result switch
			// sits inside the first-check block, so it applies only on the first call after a
			// discovery.
			newh_names = getmeasure(oldnwIfdevnameOid);
			
			if(isNameCheckFirst)
			{
				isNameCheckFirst = false;
				if(newh_names!=null&&newh_names.size()>0)
				{
					isNameHashNull = validateNameHash(newh_names);
				}
				
				if(isNameHashNull)
				{
					newh_names = getmeasure(newnwIfdevnameOid);
					if(newh_names==null||newh_names.size()==0)
					{
						newh_names = getmeasure(oldnwIfdevnameOid);
						isNewMIBName = false;
					}
					else
					{
						isNewMIBName = true;
					}
				}
				if((newh_names==null||newh_names.size()==0)&&!isNameCheckFirst)
				{
					newh_names = getmeasure(newnwIfdevnameOid);
					isNewMIBName = true;
				}
			}
		}
		Hashtable ifNameHashByType = new Hashtable();
		// Type labels are applied only when names were found. If filtering leaves nothing, the
		// unlabelled names are kept.
		if(newh_names!=null&&newh_names.size()>0)
		{
			ifTypeHash = getmeasure(ifTypeOid);
			
			// With an ignore list, interfaces of an ignored type drop out of the name table.
			// Without one, every named interface that has a type simply gets its type prefix.
			if(showIFNameByType&&ignoreIFByType)
			{
				ifNameHashByType = getIFNameByIgnoreType(newh_names,ifTypeHash);
				if(ifNameHashByType!=null&&ifNameHashByType.size()>0)
				{
					newh_names =(Hashtable) ifNameHashByType.clone();
				}
			}
			else if(showIFNameByType&&!ignoreIFByType)
			{
				ifNameHashByType = getIFNameByNonIgnoreType(newh_names,ifTypeHash);
				if(ifNameHashByType!=null&&ifNameHashByType.size()>0)
				{
					newh_names =(Hashtable) ifNameHashByType.clone();
				}
			}
		}
		
		// Alias path: each named interface takes its non-blank alias if it has one, and otherwise
		// its plain name. A name already given to another interface gets :index appended.
		// Hashtable iteration order is unspecified, so which of two equal names gets the suffix is
		// not fixed.
		if(useAlias)
		{
			Hashtable aliasHash = new Hashtable();
			
			if(runSnmpCmdForOid(nwIfAliasOid))
			{
				for(int i=0;i<lhs.length;i++)
				{
					String key = lhs[i];
					// Blank keys, blank aliases and interfaces not in ifList get no alias entry.
					if(key!=null && key.trim().length()!=0)
					{
						String value = rhs[i];
						if(value!=null && value.trim().length()!=0)
						{
							if(ifList.contains(lhs[i]))
							{
								aliasHash.put(lhs[i],rhs[i]);
							}
						}
					}
				}
			}
			
			Enumeration fileInter = newh_names.keys();
			while(fileInter.hasMoreElements())
			{
				
				String key = (String)fileInter.nextElement();
				String aliasName = (String) aliasHash.get(key);
				String ifName = (String)newh_names.get(key);
				
				if(ifName!=null && !ifName.endsWith(">null"))
				{
					if(aliasName!=null && aliasName.length()!=0)
					{
						if(bothname)
						{
							// With both names shown, a type prefix stays in front: T>eth0 with
							// alias Uplink becomes T>Uplink:eth0, and without a prefix the result
							// is Uplink:eth0.
							String prefix="";
							if(ifName.indexOf(">")>-1)
							{
								prefix = ifName.substring(0,ifName.indexOf(">"));
								ifName = ifName.substring(ifName.indexOf(">")+1,ifName.length());
								aliasName = prefix+">"+aliasName+":"+ifName;
								
							}
							else
							{
								aliasName = aliasName +":"+ ifName;
							}
							// The combined name is capped at 127 characters both before and after
							// the :index suffix is added; a 130-character name keeps its first
							// 127.
							if(aliasName.length()>=128)
							{
								aliasName = aliasName.substring(0,127);
							}
							// Hashtable.contains checks values, so this detects the same display
							// name already given to another index.
							if(h_name.contains(aliasName))
							{
								aliasName = aliasName + ":"+key;
								if(aliasName.length()>=128)
								{
									aliasName = aliasName.substring(0,127);
								}
								h_name.put(key,aliasName);
							}
							else
							{
								h_name.put(key,aliasName);
							}
							
						}
						else
						{
							
							// Alias only: the type prefix of the interface name is moved onto the
							// alias, so T>eth0 with alias Uplink becomes T>Uplink. Unlike the
							// combined form, no length cap is applied.
							String prefix="";
							if(ifName.indexOf(">")>-1)
							{
								prefix = ifName.substring(0,ifName.indexOf(">"));
								
								aliasName = prefix+">"+aliasName;
								
							}
							if(h_name.contains(aliasName))
							{
								aliasName = aliasName+":"+key;
								h_name.put(key,aliasName);
							}
							else
							{
								h_name.put(key,aliasName);
							}
							
						}
						
					}
					else
					{
						if(h_name.contains(ifName))
						{
							
							ifName= ifName + ":"+key;
							h_name.put(key,ifName);
						}
						else
						{
							h_name.put(key,ifName);
						}
					}
				}
			}
			// If either table is still empty, the method falls through to the name-column path,
			// which fills only indexes not already named.
			if(h_name.size()>0&&h_speed.size()>0)
			{
				return true;
			}
		}
		Hashtable ifIgnoreHash = new Hashtable();
		ArrayList valuesList = new ArrayList();
		try
		{	
			// The type table is walked here only if the labelling step above did not run.
			if(ifTypeHash==null)
			ifTypeHash = getmeasure(ifTypeOid);// get IFType
			
			if(this.ignoreIFByType)
			{
				valuesList = getIgnoreValues(ignoreValue);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// Without an ignore list, every typed interface is eligible; with one, getIgnoredHash
		// removes the ignored types. An index absent from this table gets no name below and so is
		// never reported.
		if(valuesList.size()>0)
		{
			ifIgnoreHash = getIgnoredHash(ifTypeHash,valuesList);
		}
		else
		{
			ifIgnoreHash=ifTypeHash;
		}
		
		// The name walk is repeated here. It falls back from the newnw column to the old one when
		// the newnw walk returns nothing, and clears isNewMIBName when it does.
		if(isNewMIBName)
		{
			netResult = runSnmpCmdForOid(newnwIfdevnameOid);
			if(!netResult || lhs==null || lhs.length==0)
			{
				netResult = runSnmpCmdForOid(oldnwIfdevnameOid);
				isNewMIBName = false;
			}
		}
		else
		{
			netResult = runSnmpCmdForOid(oldnwIfdevnameOid);
		}
		
		if(netResult && lhs!=null && lhs.length>0)
		{
			// dupFlag becomes true if any two non-blank names are equal, such as eth0 at two
			// indexes. Every pair is compared, so the check takes n*n comparisons.
			boolean dupFlag = false ;
			for(int i=0;i<rhs.length;i++)
			{ 
				for(int j=0;j<rhs.length;j++)
				{
					if(j!=i)
					{
						if(rhs[j]!=null&&rhs[j].trim().length()!=0)
						{
							if(rhs[i]!=null&&rhs[i].trim().length()!=0)
							{
								if(rhs[j].equals(rhs[i]))
								{
									dupFlag = true;
									break;
								}
							}	
						}
					}
				}
			}
			
			// Only discovered interfaces with a kept type are named, and an index already named by
			// an earlier path keeps that name.
			for(int i=0;i<lhs.length;i++)
			{
				if(ifList.contains(lhs[i]))
				{
					boolean isNumber = false;
					String indexValue = (String)ifIgnoreHash.get(lhs[i]);
					
					if(indexValue!=null)
					{
						if(indexValue!=null)
						{
							isNumber = isNumeric(indexValue);
						}
						String name = indexValue;
						if(isNumber)
						{
							// A numeric type is translated through the ini descriptor section,
							// falling back to the number itself.
							name = getNameFromNumericType(indexValue);
						}
						// duplicate interface names are prefixed with the interface index
						if(dupFlag==false)
						{
							if(!h_name.containsKey(lhs[i]))
							{
								
								if(showIFNameByType)
								{
									h_name.put(lhs[i],name+">"+rhs[i]);
								}
								else
								{
								h_name.put(lhs[i],rhs[i]);
								}
							}
						}
						else
						{
							// With duplicates, the first interface to claim a name keeps it and
							// later ones become index:name, such as 12:eth0; the type prefix is
							// not applied in this mode. devNameList is kept across discoveries, so
							// a name recorded at an earlier discovery counts as taken.
							if(!h_name.containsKey(lhs[i]))
							{
								if(!devNameList.contains(rhs[i]))
								{
									devNameList.add(rhs[i]);
									h_name.put(lhs[i],rhs[i]);
								}
								else
								{
									h_name.put(lhs[i],lhs[i]+":"+rhs[i]);
								}
							}
						}
					}
				}
				
			}
			
			// Even when names were found, the call reports false if no speeds were read.
			if(h_name.size()>0&&h_speed.size()>0)
			{
				return true;
			}
			
		}
		else
		{
			return false;
		}
		return false;

	}
	
	/**
	 * Builds type>name labels for interfaces whose type is not in the ignore list. Names come from
	 * newh_names, and the already-translated types come from getIgnoredHash. Interfaces with a
	 * type but no name are skipped, so the result can be smaller than both inputs. When the ignore
	 * setting yields no values, the raw type table is used, and numeric types stay numeric in the
	 * label.
	 */
	private Hashtable getIFNameByIgnoreType(Hashtable newh_names,Hashtable ifTypeHash)
	{
		ArrayList valuesList = new ArrayList();
		valuesList = this.getIgnoreValues(ignoreValue);
		Hashtable ifIgnoreHash = new Hashtable();
		Hashtable ifIgnoreNameHash = new Hashtable();
		if(valuesList.size()>0)
		{
			ifIgnoreHash = getIgnoredHash(ifTypeHash,valuesList);
		}
		else
		{
			ifIgnoreHash=ifTypeHash;
		}
		if(ifIgnoreHash!=null&&ifIgnoreHash.size()>0)
		{
			Enumeration fileInter = ifIgnoreHash.keys();
			while(fileInter.hasMoreElements())
			{
				String key = (String)fileInter.nextElement();
				String ifindex = (String)newh_names.get(key);
				String indexValue = (String)ifIgnoreHash.get(key);					
				if(ifindex==null)
					continue;
				
				ifIgnoreNameHash.put(key, indexValue+">"+ifindex);
			}
		}
		return ifIgnoreNameHash;
	}
	
	/**
	 * Builds type>name labels for every interface that has both a type and a name. A numeric type
	 * such as 53 shows its descriptor from eg_tests.ini when one exists, and the number otherwise.
	 */
	private Hashtable getIFNameByNonIgnoreType(Hashtable newh_names,Hashtable ifTypeHash)
	{
		Hashtable ifIgnoreHash = ifTypeHash;
		Hashtable ifIgnoreNameHash = new Hashtable();
		
		
		if(ifIgnoreHash!=null&&ifIgnoreHash.size()>0)
		{
			Enumeration fileInter = ifIgnoreHash.keys();
			while(fileInter.hasMoreElements())
			{
				String key = (String)fileInter.nextElement();
				String ifindex = (String)newh_names.get(key);
				String indexValue = (String)ifIgnoreHash.get(key);					
				if(ifindex==null)
					continue;
				boolean isNumber = false;
				if(indexValue!=null)
					isNumber = isNumeric(indexValue);
				String name = indexValue;
				if(isNumber)
					name = this.getNameFromNumericType(indexValue);
				ifIgnoreNameHash.put(key, name+">"+ifindex);
			}
		}
		return ifIgnoreNameHash;
	}

	/**
	 * Returns the type table minus every interface whose type matches, ignoring case, one of
	 * valuesList. Numeric types are first replaced by their trimmed descriptor from eg_tests.ini,
	 * and that replacement is what gets stored, so the result maps index to type name. The ini
	 * file is opened once per call.
	 */
	private Hashtable getIgnoredHash(Hashtable ifTypeHash,ArrayList valuesList)
	{
		IniFile f =new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
		Hashtable ifindexHash = new Hashtable();
		Enumeration fileInter = ifTypeHash.keys();
		while(fileInter.hasMoreElements())
		{
			String key = (String)fileInter.nextElement();
			String ifType = (String)ifTypeHash.get(key);
			if(isNumeric(ifType))
			{
				ifType = f.getValue("NetworkInterfaceTest_Descriptor",ifType).trim();
			}
			boolean ignoreName = false;
			for(int i=0;i<valuesList.size();i++)
			{
				if(ifType.equalsIgnoreCase((String)valuesList.get(i)))
				{
					ignoreName = true;
				}
			}
			
			if(!ignoreName)
				ifindexHash.put(key,ifType);
		}
		return ifindexHash;
	}
	/**
	 * True when the string parses as a double, so 7, 7.5 and 1e3 all count as numeric.
	 */
	private static boolean isNumeric(String string)
	{
		try {
			Double.parseDouble(string);
		}	
		catch(NumberFormatException nfe) {
			return false;
		}
		return true;
	}
	
	/**
	 * Splits the ignore setting on | into raw tokens. A|B||C gives A, B and C, because
	 * StringTokenizer skips empty tokens; tokens are not trimmed. A null setting makes the
	 * tokenizer throw, which is caught, leaving the list empty.
	 */
	private ArrayList getIgnoreValues(String ignoreValue)
	{
		
		ArrayList valuesList = new ArrayList();
		try
		{
		StringTokenizer st = new StringTokenizer(ignoreValue,"|");
			while(st.hasMoreTokens())
			{
				valuesList.add(st.nextToken());
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return valuesList;
	}
	
	/**
	 * Looks a numeric type up in the NetworkInterfaceTest_Descriptor section of eg_tests.ini and
	 * returns the trimmed result, or the key itself when that result is blank.
	 */
	private String getNameFromNumericType(String key)
	{
		IniFile f =new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
		String name ="";
		name = f.getValue("NetworkInterfaceTest_Descriptor",key).trim();
		
		if(name!=null && name.trim().length()>0)
		{
			
		}
		else
		{
			name = key;
		}
		return name;
	}
	
	/**
	 * Reports whether a name table is entirely blank. It returns true only when the table has
	 * entries and every value trims to empty: two blank names give true, while one real name or an
	 * empty table gives false.
	 */
	private boolean validateNameHash(Hashtable newh_names)
	{
		boolean isNull = false;
		
		if(newh_names!=null && newh_names.size()>0)
		{
			int countVal=0;
			Enumeration fileInter = newh_names.keys();
			while(fileInter.hasMoreElements())
			{
				String key = (String) fileInter.nextElement();
				String val = (String)newh_names.get(key);
				if(val.trim().length()==0)
				{
					countVal++;
				}	
			}
			if(countVal==newh_names.size())
			{
				isNull = true;
			}
			else
			{
				isNull = false;
			}
		}
		return isNull;
	}
	
	/**
	 * Walks one column and returns its key-to-value pairs as a table. A failed walk gives an empty
	 * table, and a repeated key keeps its last value.
	 */
	public Hashtable getmeasure(String oid)
	{
		boolean res = runSnmpCmdForOid(oid);
		Hashtable tempHash = new Hashtable();
		if(res)
		{
			for(int i=0;i<lhs.length;i++)
			{
				tempHash.put(lhs[i],rhs[i]);
			}
		}
		return tempHash;
	}
	
	/**
	 * Replaces the previous-reading tables for octets, errors, discards, unicast, non-unicast and
	 * unknown protocols. The next poll therefore has no baseline and reports -5 for those deltas.
	 * The multicast, broadcast and previous-rate tables are left as they are.
	 */
	private void initPrev()
	{
		  h_previnOcts=new Hashtable();
  		  h_prevoutOcts=new Hashtable();
  		  
  		  h_previnerr=new Hashtable();
			h_prevouterr=new Hashtable();
			h_previndiscard=new Hashtable();
			h_prevoutdiscard=new Hashtable();
			h_previnNonucast=new Hashtable();
			h_prevoutNonucast=new Hashtable();
			h_previnucast=new Hashtable();
			h_prevoutucast=new Hashtable();
			h_prevunknownprotos=new Hashtable();
		}
	
	/**
	 * Rediscovers the interface set on the first call and then once every maxRediscPeriod calls.
	 * The new set is the union of indexes from the admin-status walk and the name walk. If it
	 * differs from ifList in either direction, previous readings are dropped so that deltas are
	 * not taken across a changed set. It then replaces ifList, reruns getSpeed with the blank-name
	 * check re-armed, and marks speeds as refreshed for this poll.
	 */
	private void discInterfaces()
	{
		// Counts 0 to 11 and wraps, so with a period of 12, calls 1, 13 and 25 discover.
		rediscCount=rediscCount+1;
		if(rediscCount>=maxRediscPeriod)
			rediscCount=0;

		if(rediscCount!=0)
			return;

		netResult = runSnmpCmdForOid(nwIfdevAdminStatOid);

		if(netResult && lhs!=null && lhs.length>0)
		{
			boolean same=true;
			Vector vecNew=new Vector();
						
			for(int i=0;i<lhs.length;i++)
				vecNew.add(lhs[i]);

			if(isNewMIBName)
			{
				netResult=runSnmpCmdForOid(newnwIfdevnameOid);
				if(netResult && lhs!=null && lhs.length>0)
				{
					for(int i = 0 ; i<lhs.length; i++)
					{
						if(!vecNew.contains(lhs[i]))
							vecNew.add(lhs[i]);
					}
				}
				else
				{
					netResult = runSnmpCmdForOid(oldnwIfdevnameOid);
					if(netResult && lhs!=null && lhs.length>0)
					{
						for(int i = 0 ; i<lhs.length; i++)
						{
							if(!vecNew.contains(lhs[i]))
								vecNew.add(lhs[i]);
						}							
						isNewMIBName = false;
					}
				}
			}
			else
			{
				netResult = runSnmpCmdForOid(oldnwIfdevnameOid);
				if(netResult && lhs!=null && lhs.length>0)
				{
					for(int i = 0 ; i<lhs.length; i++)
					{
						if(!vecNew.contains(lhs[i]))
							vecNew.add(lhs[i]);
					}
				}
			}
			
			// The sets are compared both ways, because equal sizes with one index swapped for
			// another still count as a change.
			if(vecNew.size()==ifList.size())
			{
				for(int i=0;i<vecNew.size();i++)
				{
					String idx=(String)vecNew.get(i);
					if(!ifList.contains(idx))
					{
						same=false;
						break;
					}
				}
				if(same)
				{
					for(int i=0;i<ifList.size();i++)
					{
						String idx=(String)ifList.get(i);
						if(!vecNew.contains(idx))
						{
							same=false;
							break;
						}
					}
				}
			}
			else
				same=false;
			
			if(!same)
				initPrev();
			
			ifList=vecNew;
			// Re-arms the one-time blank-name check in getSpeed.
			isNameCheckFirst = true;
			getSpeed();
			isSpeedOIDExec = true;
		}
		else
		{
			// A failed admin-status walk leaves ifList untouched and resets the counter, so the
			// next call tries discovery again.
			rediscCount =-1;
		}
	}

	/**
	 * Parses a counter or factor string. Null or unparsable text gives -5: "abc" gives -5 and "42"
	 * gives 42.0.
	 */
	private double getValue(String str)
	{
		double val = -5;
		
		try
		{
			val = Double.parseDouble(str);
		}
		catch(Exception e) { }
		
		return val;
	}

	/**
	 * Prints the message and drops the previous readings, so the poll after a failure starts
	 * without baselines.
	 */
	private void error(String msg)
  {
  	System.out.println(msg);
  	initPrev();
  }
	
	/**
	 * Refreshes h_speed alone on polls without discovery, using the same column choice and
	 * 1,000,000 scaling as getSpeed. It returns true when at least one discovered interface got a
	 * speed. When the newnw column fails and has never answered, the old column is used unscaled.
	 */
	private boolean getSpeedOnly()
	{
		// A fresh table is started, so a failed walk leaves no speeds for this poll unless the
		// extension path restores prevSpeedHash.
		h_speed = new Hashtable();
		
		ArrayList nameForSpeedList = new ArrayList();
	
		if(useExtension)
		  {
			netResult = runSnmpCmdForOid(newnwIfdevSpeedOid);
			if(netResult && lhs!=null && lhs.length>0)
			    {
			        for(int i=0;i<lhs.length;i++)
					{
			        	if(!nameForSpeedList.contains(lhs[i]))
			        	   {
			        	       nameForSpeedList.add(lhs[i]);
						   }
						
						if(ifList.contains(lhs[i]))
						  {
						      // ifHighSpeed is in Mbps
						      long l1 = new Long(rhs[i])*1000000L;
						      h_speed.put(lhs[i],new Long(l1));
						   }
					}
			       
			        this.prevSpeedHash=(Hashtable)h_speed.clone();
			     }
			else if(isNewSpeedDefaultExec)
			{
				if(prevSpeedHash!=null&&prevSpeedHash.size()>0)
				{
					h_speed = (Hashtable)prevSpeedHash.clone();
				}
				else
				{
					h_speed = new Hashtable();
				}
			}
			else
		   {
				netResult = runSnmpCmdForOid(oldnwIfdevSpeedOid);
				if(netResult && lhs!=null && lhs.length>0)
				{
					for(int i=0;i<lhs.length;i++)
					{   
						if(!nameForSpeedList.contains(lhs[i]))
					    {
						 nameForSpeedList.add(lhs[i]);
					    }
						if(ifList.contains(lhs[i]))
						    h_speed.put(lhs[i],new Long(rhs[i]));
					}
				}
				
		   }
		}
		else
		{
			netResult = runSnmpCmdForOid(oldnwIfdevSpeedOid);
			if(netResult && lhs!=null && lhs.length>0)
			{
				for(int i=0;i<lhs.length;i++)
				{
					if(!nameForSpeedList.contains(lhs[i]))
				    {
					 nameForSpeedList.add(lhs[i]);
				    }
					if(ifList.contains(lhs[i]))
					    h_speed.put(lhs[i],new Long(rhs[i]));
				}
			}
			
		}

		
		if(h_speed.size()>0)
		{
      return true;
		}
		else
			return false;

		
	}
	
	/**
	 * Replaces h_quelen with the queue-length gauge of every discovered interface and returns
	 * whether the walk succeeded. Values are stored as read, without deltas.
	 */
	private boolean getQueueLen()
	{
		h_quelen = new Hashtable();
		
		if(runSnmpCmdForOid(nwIfdevQueuelen))
		{
			for(int i=0;i<lhs.length;i++)
			{
				if(ifList.contains(lhs[i]))
				    h_quelen.put(lhs[i],new Double(rhs[i]));
			}
			
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Entry point for a scheduled poll. It records the start time behind the Total row's
	 * elapsed-time figure, then runs the two-argument form with no test name, so rows go straight
	 * to addNewMeasure.
	 */
	@Override
	public void computeMeasures(Hashtable params)
  {
		startTime = System.currentTimeMillis();
  	computeMeasures(params, null);
  }

	/**
	 * Performs one poll: discovery, state mapping and counter deltas, then one row per reported
	 * interface and a Total row. With a null testName, interface rows go to addNewMeasure;
	 * otherwise they are collected into the returned table, while the Total row always goes to
	 * addNewMeasure. It returns null when no interfaces are known or the operational-status walk
	 * fails.
	 */
	public Hashtable computeMeasures(Hashtable params, String testName)
  {		
		// The ini file is opened on every poll and read below for the dormant state value.
		IniFile f =new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
		// Cleared at the start of each poll; discInterfaces sets it when it has already refreshed
		// speeds.
		isSpeedOIDExec = false;
		
		discInterfaces();

		// An empty list means discovery has not yet succeeded, so no rows are produced, not even
		// Total.
		if(ifList.size()==0)
	  {
	  	System.out.println("NOTHING TO MONITOR ... OOoops "+this.targetHost);	  	
	  	return null;
	  }
	  
	  // Current-poll delta tables start empty, so an interface absent from a walk gets no stale
	  // value. The multicast and broadcast tables are not reset here.
	  h_inOcts=new Hashtable();
	  h_outOcts=new Hashtable();
	  h_inerr=new Hashtable();
		h_outerr=new Hashtable();
		h_indiscard=new Hashtable();
		h_outdiscard=new Hashtable();
		h_inNonucast=new Hashtable();
		h_outNonucast=new Hashtable();
		h_inucast=new Hashtable();
		h_outucast=new Hashtable();
		h_unknownprotos=new Hashtable();
		
		Hashtable h_ifState = new Hashtable();
		
		// Admin status is read first because it decides between state 200 and state 0 for
		// interfaces whose operational status matches none of the known forms.
		Hashtable h_adminStatus = new Hashtable();
		
		if(runSnmpCmdForOid(nwIfdevAdminStatOid))
		{
			if(lhs.length>0)
			{
				for(int i=0;i<lhs.length;i++)
				{
						h_adminStatus.put(lhs[i],rhs[i]);
				}
			}
		}

		netResult = runSnmpCmdForOid(nwIfdevOperStatOid);
		
		// An optional number from AGENT_SETTINGS replaces 300 as the state reported for dormant
		// interfaces.
		String dormantStr= f.getValue("AGENT_SETTINGS", "NetworkInterfaceTest:dormant").trim();

		if(netResult && lhs.length>0)
		{
			
			// map the operational status (and admin status for the rest) to a state code
			for(int i=0;i<lhs.length;i++)
			{
				
				// State codes: up gives 100, not present 400, dormant the configured value or 300,
				// lower layer down 500, and testing 600. Each such index is added to isValidLhs.
				if(rhs[i].equals(s_operable) || rhs[i].equalsIgnoreCase(s_upoperable) || rhs[i].equalsIgnoreCase(s_newOperable))
				{
					 h_ifState.put(lhs[i],new Long(100));
						if(!isValidLhs.contains(lhs[i]))
							isValidLhs.add(lhs[i]);
				}
				
				else if(rhs[i].equals(s_nPresent) || rhs[i].equalsIgnoreCase(str_notPresent) || rhs[i].equalsIgnoreCase(str_newNotPresent))
				{
					 h_ifState.put(lhs[i],new Long(400));
					 	if(!isValidLhs.contains(lhs[i]))
							isValidLhs.add(lhs[i]);	
				}
				
				else if(rhs[i].equalsIgnoreCase(s_updormant) || rhs[i].equals(s_dormant) || rhs[i].equals(s_newUpdormant))
				{
 				  if(dormantStr!=null && dormantStr.length()>0)
 				  {
 					  h_ifState.put(lhs[i],new Long(dormantStr));
 					  if(!isValidLhs.contains(lhs[i]))
 							isValidLhs.add(lhs[i]);
 					 
 				  }
 				  else
 				  {
 					  h_ifState.put(lhs[i],new Long(300));
 					  if(!isValidLhs.contains(lhs[i]))
 							isValidLhs.add(lhs[i]);
 				  }
				}
				else if(rhs[i].equals(s_lowLayerDown) || rhs[i].equalsIgnoreCase(str_lowLayerDown) || rhs[i].equalsIgnoreCase(str_newLowLayerDown))
				{
					h_ifState.put(lhs[i],new Long(500));
					 if(!isValidLhs.contains(lhs[i]))
							isValidLhs.add(lhs[i]);
				}
				
				else if(rhs[i].equals(s_testing) || rhs[i].equalsIgnoreCase(str_testing) || rhs[i].equalsIgnoreCase(str_newtesting))
				{
					h_ifState.put(lhs[i],new Long(600));
					  if(!isValidLhs.contains(lhs[i]))
							isValidLhs.add(lhs[i]);

				}
				else 
				{
		
					// Other statuses fall back to admin status: any down form gives 200 and
					// anything else gives 0. An index with no admin entry gets no state here and
					// is later reported as -5.
					Enumeration fileInter = h_adminStatus.keys();
					while(fileInter.hasMoreElements())
					{
						String key = (String) fileInter.nextElement();
						String val = (String)h_adminStatus.get(key);
						if(key.equalsIgnoreCase(lhs[i]))
						{
							if(val.equals(s_downoperable) || val.equals(s_down) || val.equals(s_newDown))
							{
								h_ifState.put(lhs[i],new Long(200));
							}
							else
							{
								h_ifState.put(lhs[i],new Long(0));
							}
						}
					}
				}
		
			}
			ArrayList inNameList = new ArrayList();
			// Octet source: the newnw column first, then the old one. A failure switches this
			// direction to the old column for later polls. If the old column answers,
			// isOctetsDefault is set, which also moves the out-octet path to the old column.
			if(useExtension && isNewInOctets )
			{
				if(!isOctetsDefault)
				{
				  netResult = runSnmpCmdForOid(newnwIfdevInoctOid);
				  if(netResult && lhs!=null && lhs.length !=0){
				         isOctetsDefault = false;
				     }
				  else
					{
					  netResult = runSnmpCmdForOid(oldnwIfdevInoctOid);
					  isNewInOctets = false;
					  if(netResult && lhs!=null && lhs.length>0)
					       {
						       isOctetsDefault=true;
					       }
				      else
					       {
					          isOctetsDefault = false;
				           }
					}
				}
			    else
				{
			      netResult = runSnmpCmdForOid(oldnwIfdevInoctOid);
				}
		    }
		  else
		    {
			  netResult = runSnmpCmdForOid(oldnwIfdevInoctOid);
		    }

			if(netResult && lhs!=null && lhs.length>0)
			{
				
				for(int i=0;i<lhs.length;i++)
				{
					if(!inNameList.contains(lhs[i]))
				    {
						inNameList.add(lhs[i]);
				    }
					
					// The delta is the new reading minus the stored one, with a drop clamped to 0:
					// 1,500 after 1,000 gives 500, and 800 after 1,000 gives 0. Without a stored
					// reading the delta is -5.
					double dl=getValue(rhs[i]);
					
					double prv=-5;
					if(h_previnOcts.containsKey(lhs[i]))
						prv=((Double)h_previnOcts.get(lhs[i])).doubleValue();
					
					double dlv= -5;
					if(dl>=0 && prv>=0)
					{
						double df=dl-prv;
						if(df<0)
							df=0;
						
						dlv=df;
					}
								
					// Only valid readings replace the baseline, so an unparsable value keeps the
					// older baseline for the next poll.
					if(dl>=0)
						h_previnOcts.put(lhs[i],new Double(dl));

					// checkLength turns negative deltas, and deltas of 999,999,999,999,999 or
					// more, into -5.
					dlv=checkLength(dlv);
					
					h_inOcts.put(lhs[i],new Double(dlv));
					
				}
			}
		
			ArrayList outNameList = new ArrayList();
			// Same source choice for transmitted octets, except that an isOctetsDefault already
			// set by the in-octet path goes straight to the old column.
			if(useExtension && isNewOutOctets)
        {
			
				if(!isOctetsDefault)
				{
				netResult = runSnmpCmdForOid(newnwIfdevOutoctOid);
				if(netResult && lhs!=null && lhs.length !=0)
				{
					isOctetsDefault = false;
				}
			  else
				{
				  netResult = runSnmpCmdForOid(oldnwIfdevOutoctOid);
				  isNewOutOctets = false;
				  if(netResult && lhs!=null && lhs.length>0)
				    {
				 	   isOctetsDefault=true;
				    }
				  else
				    {
				 	   isOctetsDefault = false;
				    }
				}
				}
				else
				{
					netResult = runSnmpCmdForOid(oldnwIfdevOutoctOid);
				}
		  }
			else
       	  {
				netResult = runSnmpCmdForOid(oldnwIfdevOutoctOid);
			  }
			if(netResult && lhs!=null && lhs.length>0)
			{
				for(int i=0;i<lhs.length;i++)
				{
					if(!outNameList.contains(lhs[i]))
				    {
						outNameList.add(lhs[i]);
				    }
					double dl=getValue(rhs[i]);
					
					double prv= -5;
					if(h_prevoutOcts.containsKey(lhs[i]))
						prv=((Double)h_prevoutOcts.get(lhs[i])).doubleValue();
					
					double dlv= -5;
					if(dl>=0 && prv>=0)
					{
						double df=dl-prv;
						
						if(df<0)
							df=0;
						
						dlv=df;
					}
			
					if(dl>=0)
						h_prevoutOcts.put(lhs[i],new Double(dl));

					dlv=checkLength(dlv);
					
					h_outOcts.put(lhs[i],new Double(dlv));
				}
			}
		
			// Concise mode skips every walk below, so errors, discards, packet counts, unknown
			// protocols and queue length stay empty.
			if(!(showConcise))
			{
			
			netResult = runSnmpCmdForOid(nwIfdevInerroid);
			
			if(netResult && lhs!=null && lhs.length>0)
						{
							for(int i=0;i<lhs.length;i++)
							{
								// Unlike the octets, a counter that went down yields -5 rather
								// than 0, so 40 after 50 gives -5.
								double dl=getValue(rhs[i]);
								
								double prv=-5;
				
								if(h_previnerr.containsKey(lhs[i]))
									prv=((Double)h_previnerr.get(lhs[i])).doubleValue();
								
								double dlv= -5;
								if(dl>=0 && prv>=0)
								{
									double aa = dl - prv;
									
									dlv=aa>=0 ? aa : -5;
								}
								
						
								if(dl>=0)
									h_previnerr.put(lhs[i],new Double(dl));

								dlv=checkLength(dlv);
								
								h_inerr.put(lhs[i],new Double(dlv));
							}
						}
						
					netResult = runSnmpCmdForOid(nwIfdevOuterroid);
						if(netResult && lhs!=null && lhs.length>0)
					{
							for(int i=0;i<lhs.length;i++)
							{	
								double dl=getValue(rhs[i]);
								
								double prv=-5;
								
				
								if(h_prevouterr.containsKey(lhs[i]))
									prv=((Double)h_prevouterr.get(lhs[i])).doubleValue();
								
								double dlv= -5;
								if(dl>=0 && prv>=0)
								{
									double aa = dl - prv;
									
									dlv=aa>=0 ? aa : -5;
								}
								
						
								if(dl>=0)
									h_prevouterr.put(lhs[i],new Double(dl));

								dlv=checkLength(dlv);
								
								h_outerr.put(lhs[i],new Double(dlv));
							}
						}
								
					netResult = runSnmpCmdForOid(nwIfdevIndiscard);
					if(netResult && lhs!=null && lhs.length>0)
						{
							for(int i=0;i<lhs.length;i++)
							{
								double dl=getValue(rhs[i]);
								
								double prv=-5;
						
								if(h_previndiscard.containsKey(lhs[i]))
									prv=((Double)h_previndiscard.get(lhs[i])).doubleValue();
								
								double dlv= -5;
								if(dl>=0 && prv>=0)
								{
									double aa = dl - prv;
									
									dlv=aa>=0 ? aa : -5;
								}
								
						
								if(dl>=0)
									h_previndiscard.put(lhs[i],new Double(dl));

								dlv=checkLength(dlv);
								
								h_indiscard.put(lhs[i],new Double(dlv));
							}
						}
							
					netResult = runSnmpCmdForOid(nwIfdevOutdiscard);
				if(netResult && lhs!=null && lhs.length>0)
					{
							for(int i=0;i<lhs.length;i++)
							{
								double dl=getValue(rhs[i]);
								
								double prv=-5;
						
								if(h_prevoutdiscard.containsKey(lhs[i]))
									prv=((Double)h_prevoutdiscard.get(lhs[i])).doubleValue();
								
								double dlv= -5;
								if(dl>=0 && prv>=0)
								{
									double aa = dl - prv;
									
									dlv=aa>=0 ? aa : -5;
								}
								
						
								if(dl>=0)
									h_prevoutdiscard.put(lhs[i],new Double(dl));

								dlv=checkLength(dlv);
								
								h_outdiscard.put(lhs[i],new Double(dlv));
							}
					}
				
						
					// Without extensions, non-unicast and unicast counts come straight from the
					// interface table. With them, non-unicast is built later from multicast plus
					// broadcast, and unicast comes from the extension columns.
					if(!useExtension)
				      {
					netResult = runSnmpCmdForOid(nwIfdevInNonucast);
					if(netResult && lhs!=null && lhs.length>0)
					{
							for(int i=0;i<lhs.length;i++)
							{
								double dl=getValue(rhs[i]);
								
								double prv=-5;
						
								if(h_previnNonucast.containsKey(lhs[i]))
									prv=((Double)h_previnNonucast.get(lhs[i])).doubleValue();
								
								double dlv= -5;
								if(dl>=0 && prv>=0)
								{
									double aa = dl - prv;
									
									dlv=aa>=0 ? aa : -5;
								}
								
						
								if(dl>=0)
									h_previnNonucast.put(lhs[i],new Double(dl));

								dlv=checkLength(dlv);
								
								h_inNonucast.put(lhs[i],new Double(dlv));
							}
					}
		
					netResult = runSnmpCmdForOid(nwIfdevOutNonucast);
				if(netResult && lhs!=null && lhs.length>0)
					{
							for(int i=0;i<lhs.length;i++)
							{
								double dl=getValue(rhs[i]);
								
								double prv=-5;
						
								if(h_prevoutNonucast.containsKey(lhs[i]))
									prv=((Double)h_prevoutNonucast.get(lhs[i])).doubleValue();
								
								double dlv= -5;
								if(dl>=0 && prv>=0)
								{
									double aa = dl - prv;
									
									dlv=aa>=0 ? aa : -5;
								}
								
						
								if(dl>=0)
									h_prevoutNonucast.put(lhs[i],new Double(dl));

								dlv=checkLength(dlv);
								
								h_outNonucast.put(lhs[i],new Double(dlv));
							}
					}
								
				     netResult = runSnmpCmdForOid(nwIfdevInucast);
					if(netResult && lhs!=null && lhs.length>0)
					{
							for(int i=0;i<lhs.length;i++)
							{
								double dl=getValue(rhs[i]);
								
								double prv=-5;
						
								if(h_previnucast.containsKey(lhs[i]))
									prv=((Double)h_previnucast.get(lhs[i])).doubleValue();
								
								double dlv= -5;
								if(dl>=0 && prv>=0)
								{
									double aa = dl - prv;
									
									dlv=aa>=0 ? aa : -5;
								}
								
						
								if(dl>=0)
									h_previnucast.put(lhs[i],new Double(dl));

								dlv=checkLength(dlv);
								
								h_inucast.put(lhs[i],new Double(dlv));
							}
					}

			        netResult = runSnmpCmdForOid(nwIfdevoutucast);
			        if(netResult && lhs!=null && lhs.length>0)
					{
							for(int i=0;i<lhs.length;i++)
							{
								double dl=getValue(rhs[i]);
								
								double prv=-5;
						
								if(h_prevoutucast.containsKey(lhs[i]))
									prv=((Double)h_prevoutucast.get(lhs[i])).doubleValue();
								
								double dlv= -5;
								if(dl>=0 && prv>=0)
								{
									double aa = dl - prv;
									
									dlv=aa>=0 ? aa : -5;
								}
								
						
								if(dl>=0)
									h_prevoutucast.put(lhs[i],new Double(dl));

								dlv=checkLength(dlv);
								
								h_outucast.put(lhs[i],new Double(dlv));
							}
					}
				
				}
			 else
				 {
				  // the alternative (32 bit) OIDs are used once the 64 bit multicast counter is unavailable
				  if(isAlternative == false){
					  netResult = runSnmpCmdForOid(newnwIfdevInMulticast);
					 if(netResult && lhs!=null && lhs.length != 0)
					 {
						  isAlternative = false;
					 }
					 else
					 {
						 netResult = runSnmpCmdForOid(newnwIfdevInMulticast_alternative);
						  if(netResult && lhs!=null && lhs.length>0)
						    {
							    isAlternative=true;
						    }
						 else{
							 isAlternative = false;
						 }
					 }
				  }
				  else
				   {
					 // Once latched, later polls walk the alternative column directly without
					 // probing.
					 runSnmpCmdForOid(newnwIfdevInMulticast_alternative);
				   }
				  // The loop reads whatever the last walk left in lhs and rhs, whether the primary
				  // or the alternative column answered.
				  if(lhs!=null && lhs.length>0)
						{
								for(int i=0;i<lhs.length;i++)
								{
									double dl=getValue(rhs[i]);
									
									double prv=-5;
							
									if(h_previnMulticast.containsKey(lhs[i]))
										prv=((Double)h_previnMulticast.get(lhs[i])).doubleValue();
									
									double dlv= -5 ;
									if(dl>=0 && prv>=0)
									{
										double aa = dl - prv;
										
										dlv=aa>=0 ? aa : -5;
									}
									
							
									if(dl>=0)
										h_previnMulticast.put(lhs[i],new Double(dl));

									dlv=checkLength(dlv);
									
									h_inMulticast.put(lhs[i],new Double(dlv));
								}
						}

             // Broadcast and outbound multicast follow the column family chosen by the inbound
             // multicast probe.
             if(isAlternative == false)
             {
				  runSnmpCmdForOid(newnwIfdevInBroadcast);
			  }
			  else
	            {
				 runSnmpCmdForOid(newnwIfdevInBroadcast_alternative);
			   }
             if(lhs!=null && lhs.length>0)
					{
								for(int i=0;i<lhs.length;i++)
								{
									double dl=getValue(rhs[i]);
									
									double prv=-5;
							
									if(h_previnBroadcast.containsKey(lhs[i]))
										prv=((Double)h_previnBroadcast.get(lhs[i])).doubleValue();
									
									double dlv= -5;
									if(dl>=0 && prv>=0)
									{
										double aa = dl - prv;
										
										dlv=aa>=0 ? aa : -5;
									}
									
						
									if(dl>=0)
										h_previnBroadcast.put(lhs[i],new Double(dl));

									dlv=checkLength(dlv);
									
									h_inBroadcast.put(lhs[i],new Double(dlv));
								}
						}
                 if(isAlternative == false)
                 {
					  runSnmpCmdForOid(newnwIfdevOutMulticast);
				  }
				  else
		          {
				  	runSnmpCmdForOid(newnwIfdevOutMulticast_alternative);
		          } 
             	if(lhs!=null && lhs.length>0)
					{
				   		for(int i=0;i<lhs.length;i++)
				   		{
								
				   			double dl=getValue(rhs[i]);
																
				   			double prv=-5;
							
				   			if(h_prevoutMulticast.containsKey(lhs[i]))
				   				prv=((Double)h_prevoutMulticast.get(lhs[i])).doubleValue();
								
				   			double dlv= -5;
				   			if(dl>=0 && prv>=0)
				   			{
				   			double aa = dl - prv;
								
				   			dlv=aa>=0 ? aa : -5;
				   			}
									
						
				   			if(dl>=0)
				   				h_prevoutMulticast.put(lhs[i],new Double(dl));

				   			dlv=checkLength(dlv);
								
				   			h_outMulticast.put(lhs[i],new Double(dlv));
				   			}
				   }
             	if(isAlternative == false)
             	{
					  runSnmpCmdForOid(newnwIfdevOutBroadcast);
				  }
				  else
		            {   
					 runSnmpCmdForOid(newnwIfdevOutBroadcast_alternative);
		            }
             	if(lhs!=null && lhs.length>0)
					{
				   		for(int i=0;i<lhs.length;i++)
				   		{
								
				   			double dl=getValue(rhs[i]);
																
				   			double prv=-5;
							
				   			if(h_prevoutBroadcast.containsKey(lhs[i]))
				   				prv=((Double)h_prevoutBroadcast.get(lhs[i])).doubleValue();
								
				   			double dlv= -5;
				   			if(dl>=0 && prv>=0)
				   			{
				   				double aa = dl - prv;
								
				   				dlv=aa>=0 ? aa : -5;
				   			}
									
						
				   			if(dl>=0)
				   				h_prevoutBroadcast.put(lhs[i],new Double(dl));

				   			dlv=checkLength(dlv);
								
				   			h_outBroadcast.put(lhs[i],new Double(dlv));
				   		}
				    }
				  
            	// the old unicast OIDs are used once the 64 bit unicast counter is unavailable
            	if(!isUnicastDefault){
            		netResult=runSnmpCmdForOid(newnwIfdevInUnicast);
            		if(netResult && lhs!=null && lhs.length !=0)
            		   {
            			       isUnicastDefault = false;
            	           }
	                else
	                   {
		                 netResult = runSnmpCmdForOid(nwIfdevInucast);
		                  if(netResult && lhs!=null && lhs.length>0)
		                     {
			                     isUnicastDefault=true;
		                     }
	                     else
	                        {
            			       isUnicastDefault = false;
	                        }    

	                   }
            	}
                else
                {
            	 // Once latched, the old in-unicast column is walked directly. Its deltas use
            	 // h_previnucast, the same table used for the extension column.
            	 runSnmpCmdForOid(nwIfdevInucast); 
                }
            	if(lhs!=null && lhs.length>0)
					{
				   		for(int i=0;i<lhs.length;i++)
				   		{
							
				   			double dl=getValue(rhs[i]);
																
				   			double prv=-5;
							
				   			if(h_previnucast.containsKey(lhs[i]))
				   				prv=((Double)h_previnucast.get(lhs[i])).doubleValue();
								
				   			double dlv= -5;
				   			if(dl>=0 && prv>=0)
				   			{
				   				double aa = dl - prv;
								
				   				dlv=aa>=0 ? aa : -5;
				   			}
									
						
				   			if(dl>=0)
				   				h_previnucast.put(lhs[i],new Double(dl));

				   			dlv=checkLength(dlv);
								
				   			h_inucast.put(lhs[i],new Double(dlv));
				   		}
				     }
				  
            	
            	// The outbound direction follows the same latch without probing.
            	if(!isUnicastDefault)
            	{
					  runSnmpCmdForOid(newnwIfdevOutUnicast);
				  }
				  else
               	  {
					 runSnmpCmdForOid(nwIfdevoutucast);
		          }
            	
            	 if(lhs!=null && lhs.length>0)
				   		{
				   			for(int i=0;i<lhs.length;i++)
				   			{
								
				   				double dl=getValue(rhs[i]);
																
				   				double prv=-5;
							
				   				if(h_prevoutucast.containsKey(lhs[i]))
				   					prv=((Double)h_prevoutucast.get(lhs[i])).doubleValue();
								
				   				double dlv= -5;
				   				if(dl>=0 && prv>=0)
				   				{
				   					double aa = dl - prv;
								
				   					dlv=aa>=0 ? aa : -5;
				   				}
									
						
				   				if(dl>=0)
				   					h_prevoutucast.put(lhs[i],new Double(dl));

				   				dlv=checkLength(dlv);
								
				   				h_outucast.put(lhs[i],new Double(dlv));
				   			}
						} 
            	
            }
			
			// Unknown-protocol counts use the same rule, where a decrease gives -5.
			runSnmpCmdForOid(nwIfdevunknownProtos);
			if(lhs!=null && lhs.length>0)
			{
					for(int i=0;i<lhs.length;i++)
					{
								double dl=getValue(rhs[i]);
								
								double prv=-5;
						
								if(h_prevunknownprotos.containsKey(lhs[i]))
									prv=((Double)h_prevunknownprotos.get(lhs[i])).doubleValue();
								
								double dlv= -5;
								if(dl>=0 && prv>=0)
								{
									double aa = dl - prv;
									
									dlv=aa>=0 ? aa : -5;
								}
								
						
								if(dl>=0)
									h_prevunknownprotos.put(lhs[i],new Double(dl));

								dlv=checkLength(dlv);
								
								h_unknownprotos.put(lhs[i],new Double(dlv));
					}
			}
			
			// Queue length is read fresh on each poll and is not differenced.
			getQueueLen();
			
			}
			
			// Speeds are refreshed here only when discovery did not already refresh them this
			// poll.
			if(isSpeedOIDExec==false)
			{
				getSpeedOnly();
			}
				
			// Filled only when a testName is given.
			Hashtable h_measures = new Hashtable();	
			
			// Running totals over the reported interfaces. Each sum adds only non-negative values,
			// so -5 entries never reduce it.
			double inTotal = 0;
			double outTotal = 0;
			double totalUtil = 0;
			double inerr=0;
			double outerr=0;
			double indiscard=0;
			double outdiscard=0;
			double inNonucast=0; 
			double outNonucast=0; 
			double inucast=0;
			double outucast=0; 
			double unknownprotos=0;
			int countUtil = 0;
			// dupTotal sums the rate used for each utilization (the larger or the sum of in and
			// out), and speedTotal sums the scaled speeds; together they give the Total row's
			// utilization.
			double dupTotal  =0;
			double speedTotal  =0;
 			// Counts every discovered interface, including those skipped below, and is reported in
 			// the Total row.
 			double itfcCount = ifList.size();
			
			for(int i=0;i<itfcCount;i++)
			{
				String idx = (String)ifList.get(i);
				
				if(idx!=null)
				{
				
				// An index with no state this poll keeps -5, which counts as a nonzero state in
				// the filters below.
				Long tmplong =  (Long)h_ifState.get(idx);
				long ifState = -5;
				if(tmplong!=null)
				    ifState=tmplong.longValue();
				
                   // with -onlyUp, interfaces in state 0 are not reported
                   if(reportDownIf || (ifState!=0))
                   {
                    // with -discoverByState, interfaces in state 0 are reported only if they ever had another known state
                    if(!discoverState || (ifState!=0) || isValidLhs.contains(idx))
                    {
				// l stays -5 when the interface has no speed; otherwise it is replaced below by
				// the speed times the multiply factor.
				Long speedValue = (Long)h_speed.get(idx);
				double l = -5;
				if(speedValue!=null)
				    l=(speedValue.doubleValue()/bToMb);
	
				Double queValue = (Double)h_quelen.get(idx);
				
				double dquelen = -5;
				if(queValue!=null)
							dquelen = queValue.doubleValue();
				 
				// Interfaces without a display name are skipped entirely and add nothing to the
				// totals.
				String name = (String)h_name.get(idx);
				if(name!=null)
				{
					name = name.trim();
					
				double ifInerr=-5;
				double ifOuterr=-5;
				double ifIndiscard=-5;
				double ifOutdiscard=-5;
				double ifInucast=-5;
				double ifOutucast=-5;
				double inMulti=-5;
				double outMulti=-5;
				double inBroad=-5;
				double outBroad=-5;
				double ifInNonucast=-5;
				double ifOutNonucast=-5;
				double ifUnknownprotos=-5;
				double dl_inocts = -5;
				double dl_outocts = -5;
				Double dl_inocts1 = (Double)h_inOcts.get(idx);
				Double dl_outocts1 = (Double)h_outOcts.get(idx);
				if(!(showConcise))
				{
				Double ierr=(Double)h_inerr.get(idx);
				Double outerr1=(Double)h_outerr.get(idx);
				Double indiscard1=(Double)h_indiscard.get(idx);
				Double outdiscard1=(Double)h_outdiscard.get(idx);
				Double inNonucast1=(Double)h_inNonucast.get(idx);
				Double outNonucast1=(Double)h_outNonucast.get(idx);
				Double inucast1=(Double)h_inucast.get(idx);
				Double outucast1=(Double)h_outucast.get(idx);
				Double  unknownprotos1=(Double)h_unknownprotos.get(idx);
				
				// With extensions, the four multicast and broadcast tables feed the non-unicast
				// figures, and the interface-table non-unicast tables are not read.
				if(useExtension){
					
				Double inMulti1=(Double)h_inMulticast.get(idx);
				Double outMulti2=(Double)h_outMulticast.get(idx);
				Double inBroad1=(Double)h_inBroadcast.get(idx);
				Double outBroad1=(Double)h_outBroadcast.get(idx);
				if(inMulti1!=null){
					inMulti = inMulti1.doubleValue();
				}
				if(outMulti2!=null){
					outMulti = outMulti2.doubleValue();
				}
				if(outBroad1!=null){
					outBroad = outBroad1.doubleValue();
				}
				if(inBroad1!=null){
					inBroad = inBroad1.doubleValue();
				}
				// non unicast packets are the sum of multicast and broadcast packets
				if(inMulti>=0 && inBroad>=0){
					// Thirty multicast plus ten broadcast gives 40. If either value is -5, the sum
					// stays -5.
					ifInNonucast=inMulti+inBroad;
				}
				if(outMulti>=0 && outBroad>=0){
					ifOutNonucast=outMulti+outBroad;
					}
				
				}
				else
				{
					if(inNonucast1!=null)
						ifInNonucast = inNonucast1.doubleValue();
					if(outNonucast1!=null)
						ifOutNonucast = outNonucast1.doubleValue();
				}
				if(ierr!=null)
				ifInerr = ierr.doubleValue();
				if(outerr1!=null)
				ifOuterr = outerr1.doubleValue();
				if(indiscard1!=null)
				ifIndiscard = indiscard1.doubleValue();
				if(outdiscard1!=null)
				ifOutdiscard = outdiscard1.doubleValue();
				if(inucast1!=null)
				ifInucast = inucast1.doubleValue();
				if(outucast1!=null)
				ifOutucast = outucast1.doubleValue();
				if(unknownprotos1!=null)
				ifUnknownprotos = unknownprotos1.doubleValue();
				}
				if(dl_inocts1!=null)
				{
					dl_inocts = dl_inocts1;
				}
				if(dl_outocts1!=null)
				{
					dl_outocts = dl_outocts1;
				}
				
				if(speedValue!=null)
				{
					// Speed in Mbps times the factor: 100,000,000 bits per second with factor 2
					// gives 200. A non-numeric factor parses to -5 and makes l negative, so that
					// speed is left out of speedTotal.
					double tmpspeed = (speedValue.doubleValue()/bToMb);
					if(xfactor==null || xfactor.trim().length() == 0){
						xfactor = "1";
					}
					this.MultipleFactor = getValue(xfactor);
					l = tmpspeed * this.MultipleFactor;
					if(l >=0)
							  speedTotal=speedTotal+l;
				}

				if(!(showConcise))
				{	
					// Counts become rates by dividing by timeSinceLastTest, so 50 errors over 10
					// gives 5. A value of -5 stays -5, and a zero interval leaves the raw delta.
					if(ifInerr>=0 && timeSinceLastTest>0)
						ifInerr=ifInerr/timeSinceLastTest;
					if(ifOuterr>=0 && timeSinceLastTest>0)
						ifOuterr=ifOuterr/timeSinceLastTest;
					if(ifIndiscard>=0 && timeSinceLastTest>0)
						ifIndiscard=ifIndiscard/timeSinceLastTest;
					if(ifOutdiscard>=0 && timeSinceLastTest>0)
						ifOutdiscard=ifOutdiscard/timeSinceLastTest;
					if(ifInNonucast>=0 && timeSinceLastTest>0)
						ifInNonucast=ifInNonucast/timeSinceLastTest;
					if(ifOutNonucast>=0 && timeSinceLastTest>0)
						ifOutNonucast=ifOutNonucast/timeSinceLastTest;
					if(ifInucast>=0 && timeSinceLastTest>0)
						ifInucast=ifInucast/timeSinceLastTest;
					if(ifOutucast>=0 && timeSinceLastTest>0)
						ifOutucast=ifOutucast/timeSinceLastTest;
					if(ifUnknownprotos>=0 && timeSinceLastTest>0)
						ifUnknownprotos=ifUnknownprotos/timeSinceLastTest;
				}
				
				// octet deltas to Mbps
				double inoctv;
				// For example, 1,310,720 octets over an interval of 10 gives 1,310,720 × 8 / 10 /
				// 1,048,576 = 1.0.
				if(dl_inocts>=0 && timeSinceLastTest > 0)
					inoctv = dl_inocts * 8.0 / timeSinceLastTest / MbTob;
				else
					inoctv = -5;
				
				double outoctv;
				if(dl_outocts>=0 && timeSinceLastTest > 0)
					outoctv = dl_outocts * 8.0 / timeSinceLastTest / MbTob;
				else
					outoctv = -5;
				
				double util;
				if (inoctv>=0 && outoctv>=0 && timeSinceLastTest > 0)
				{
						// There is no utilization without a positive speed.
						if(l <= 0)
						{
							util = -5;
						}
						else
						{
							// Half duplex adds both directions, while full duplex uses the busier
							// one. With in 1.0 and out 3.0 on a speed of 100, half duplex gives 4
							// and full duplex gives 3.
							if(!fullDuplex)
							{
								util = ((inoctv + outoctv) * 100.0) / l;
								dupTotal = dupTotal + (inoctv+outoctv);
							}
							else
							{
								double tmpDup = inoctv;	
								if(tmpDup < outoctv)
								{
									tmpDup = outoctv;
								}
								
								dupTotal = dupTotal + tmpDup;										
								util = (tmpDup * 100.0) / l;
								
							}
									
							// Utilization is clamped to 0..100, so a rate above the configured
							// speed reports 100.
							if(util < 0)
							{
								util = 0;
							}
							else if(util > 100)
							{
								util = 100;
							}										
						}
				}
				else
				{
					util = -5;
				}
			
			// Only valid utilizations are counted, and countUtil decides whether the Total row
			// carries values.
			if(util>=0)
			{
				totalUtil += util;
				countUtil++;
			}
			
			if(inoctv>=0)
			{
				inTotal += inoctv;
			}
			
			if(outoctv>=0)
			{
				outTotal += outoctv;
			}
			
			if(!(showConcise))
			{
				if(ifInerr>=0)
					inerr += ifInerr;
				if(ifOuterr>=0)
					outerr += ifOuterr;
				if(ifIndiscard>=0)
					indiscard += ifIndiscard;
				if(ifOutdiscard>=0)
					outdiscard += ifOutdiscard;
				if(ifInNonucast>=0)
					inNonucast += ifInNonucast;
				if(ifOutNonucast>=0)
					outNonucast += ifOutNonucast;
				if(ifInucast>=0)
					inucast += ifInucast;
				if(ifOutucast>=0)
					outucast += ifOutucast;
				if(ifUnknownprotos>=0)
					unknownprotos += ifUnknownprotos;
			}
			
            if(ifState==0)// zero values of an interface in state 0 are reported as not available
        	{
        		if(inoctv==0)
        			inoctv=-5;
        		if(outoctv==0)
        			outoctv=-5;
        		if(util==0)
        			util=-5;
        		if(l==0)
        			l=-5;
        		if(ifInerr==0)
        			ifInerr=-5;
        		if(ifOuterr==0)
        			ifOuterr=-5;
        		if(ifIndiscard==0)
        			ifIndiscard=-5;
        		if(ifOutdiscard==0)
        			ifOutdiscard=-5;
        		if(ifInNonucast==0)
        			ifInNonucast=-5;
        		if(ifOutNonucast==0)
        			ifOutNonucast=-5;
        		if(ifInucast==0)
        			ifInucast=-5;
        		if(ifOutucast==0)
        			ifOutucast=-5;
        		if(ifUnknownprotos==0)
        			ifUnknownprotos=-5;
        		if(dquelen==0)
        			dquelen=-5;
        	}
			
				// Row order: state, in rate, out rate, utilization and speed, then twelve detail
				// values, of which the last two are always -5.
				ArrayList al = new ArrayList();
				al.add(new Double(ifState));
      			
				// a missing rate is replaced by the last one while the interface is in a known state
        		 if(inoctv>=0)
        		 {
        	         // The remembered rate is updated only from valid rates. Interfaces with state
        	         // 0 or no state (-5) get -5 instead of a retained value. initPrev does not
        	         // reset previous_inOctetHash, so a retained value may come from an earlier
        	         // interface set.
        	         al.add(new Double(inoctv));
                     previous_inOctetHash.put(idx,new Double(inoctv));
        		 }
        		 else if(ifState>0)
        		 {
                		if(previous_inOctetHash != null && previous_inOctetHash.size() > 0 && previous_inOctetHash.containsKey(idx)) {
                				double doubleValue = ((Double)previous_inOctetHash.get(idx)).doubleValue();
                				al.add(new Double(doubleValue));
                				System.out.println("Diff value of received data is below zero hence previous value retained"
                							+"targetHost:"+ this.targetHost +" reportingName:"+ this.reportingName +" currentTime:"+new Date());
                		} else {
                			al.add(new Double(-5));
                		}
        		 }
        		 else
        		 {
        			 al.add(new Double(-5));
        		 }
        		 
        		 if(outoctv>=0)
        		 {
                     al.add(new Double(outoctv));
                     previous_outOctetHash.put(idx,new Double(outoctv));
        		 }
        		 else if(ifState>0)
        		 {
                		if(previous_outOctetHash != null && previous_outOctetHash.size() > 0 && previous_outOctetHash.containsKey(idx)) {
                				double doubleValue = ((Double)previous_outOctetHash.get(idx)).doubleValue();
                				al.add(new Double(doubleValue));
                				System.out.println("Diff value of transmitted data is below zero hence previous value retained"
                						+"targetHost:"+ this.targetHost +" reportingName:"+ this.reportingName +" currentTime:"+new Date());
                		} else {
                			al.add(new Double(-5));
                		}
        		 }
        		 else
        		 {
        			 al.add(new Double(-5));
        		 }
        		 
        		al.add(new Double(util));
        		al.add(new Double(l));
        		
        		// Rows with more than five measures carry the twelve detail columns. Concise mode
        		// fills them with -5 so the width stays the same.
        		if(numMeasures>5)
        		{
        			if(!showConcise)
        			{
        				al.add(new Double(ifInerr));
        				al.add(new Double(ifOuterr));
        				al.add(new Double(ifIndiscard));
        				al.add(new Double(ifOutdiscard));
        				al.add(new Double(ifInNonucast));
        				al.add(new Double(ifOutNonucast));
        				al.add(new Double(ifInucast));
        				al.add(new Double(ifOutucast));
        				al.add(new Double(ifUnknownprotos));
        				al.add(new Double(dquelen));
        				al.add(new Double(-5));
        				al.add(new Double(-5));
        			}
        			else
                    {
                       al.add(new Double(-5));
                       al.add(new Double(-5));
                       al.add(new Double(-5));
                       al.add(new Double(-5));
                       al.add(new Double(-5));
                       al.add(new Double(-5));
                       al.add(new Double(-5));
                       al.add(new Double(-5));
                       al.add(new Double(-5));
                       al.add(new Double(-5));
                       al.add(new Double(-5));
                       al.add(new Double(-5));
        			 }
    		   } 
				
				// Rows are keyed by the trimmed display name.
				if(testName==null)
				   this.addNewMeasure(name, al);
				else
					h_measures.put(name, al);
				}
			}
		  }
		}
	      }
		  
					// The Total row carries values only when at least one interface produced a
					// utilization; otherwise every column is -5.
					if(countUtil > 0)
					{
						long q= System.currentTimeMillis();
						System.out.println(this.entity+" Start Time ==>"+this.startTime+" End Time ==>"+q+" Total Interfaces ==>"+itfcCount);
						// Elapsed time since startTime in milliseconds, reported in seconds, so
						// 2,500 gives 2.5.
						double diff = q-this.startTime;
						System.out.println("Time take for computing measures ==>"+diff/1000+" Seconds");
						
						double totUtil = -5;
						if(totalUtil/countUtil < 0)
							totUtil = -5;
						// Total utilization is the summed utilization rates over the summed
						// speeds, so 40 over 200 gives 20, capped at 100. Speeds of interfaces
						// without a utilization still count in the denominator.
						if (speedTotal<=0)
							totUtil = -5;
						else
							totUtil = (dupTotal/speedTotal)*100;
						if(totUtil>100){
							totUtil = 100;
						}
						// Total row order matches the interface rows: -5 for state, summed in and
						// out rates, total utilization, -5 for speed, the summed detail rates, -5
						// for queue length, the interface count and the elapsed seconds.
						ArrayList al = new ArrayList();
						al.add(new Double(-5));
						al.add(new Double(inTotal));
						al.add(new Double(outTotal));
						al.add(new Double(totUtil));
						al.add(new Double(-5));							
						if(this.numMeasures>5){
							if(!showConcise)
            			{
            		    	al.add(new Double(inerr));
				            al.add(new Double(outerr));
				  	        al.add(new Double(indiscard));
				            al.add(new Double(outdiscard)); 
		    	            al.add(new Double(inNonucast));
                            al.add(new Double(outNonucast));
				            al.add(new Double(inucast)); 
				            al.add(new Double(outucast));
                            al.add(new Double(unknownprotos));	
						    al.add(new Double(-5));
						    al.add(new Double(itfcCount));
						    al.add(new Double(diff/1000));
            	           }
            	         else
                         {
                            al.add(new Double(-5));
                            al.add(new Double(-5));
                            al.add(new Double(-5));
                            al.add(new Double(-5));
                            al.add(new Double(-5));
                            al.add(new Double(-5));
                            al.add(new Double(-5));
                            al.add(new Double(-5));
                            al.add(new Double(-5));
                            al.add(new Double(-5));
                            al.add(new Double(itfcCount));
                            al.add(new Double(diff/1000));
                         }
                        }		
						addNewMeasure("Total", al);
					}
					else
					{
  					ArrayList al = new ArrayList();
						al.add(new Double(-5));
						al.add(new Double(-5));
						al.add(new Double(-5));
						al.add(new Double(-5));
						al.add(new Double(-5));									
						if(this.numMeasures>5)
						{
                        al.add(new Double(-5));
                        al.add(new Double(-5));
                        al.add(new Double(-5));
                        al.add(new Double(-5));
                        al.add(new Double(-5));
                        al.add(new Double(-5));
                        al.add(new Double(-5));
                        al.add(new Double(-5));
                        al.add(new Double(-5));
                        al.add(new Double(-5));
                        al.add(new Double(-5));
                        al.add(new Double(-5));
						}
						addNewMeasure("Total", al);
					}
		return h_measures;
	  }
		// Reached when the operational-status walk fails: previous readings are dropped and no
		// rows are produced.
		error("In ifAvail Check "+this.targetHost);
		return null;
  }
	
	/**
	 * Marks a delta as unavailable when it is negative or at least 999,999,999,999,999, so -5
	 * stays -5 and 1,200 passes through unchanged.
	 */
	private double checkLength(double d)
	{
		
		if(d>=999999999999999D || d<0)
		{
			d=-5;
		}
		return d;
	}
}
