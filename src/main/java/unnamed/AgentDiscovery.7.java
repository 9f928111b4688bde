package unnamed;
import com.eg.EgInstallInfo;
import com.eg.IniFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class AgentDiscovery extends Thread
{


	/**
	 * Rebuilds eg_agentTests.ini from a map. A String value goes under AGENT_SETTINGS with the key
	 * as its name. A String[] becomes its own subject, named by the key, filled with "name=value"
	 * lines. A Hashtable becomes a subject of address-to-entry pairs. Values of any other type are
	 * dropped.
	 */
	public void writeAgentTestsIni( Hashtable server_hash_all ) 
	{
		IniFile agentTestsIni =  new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agentTests.ini", true);
		try {
			String AgentSettings = "AGENT_SETTINGS" ;
			// Every existing subject is cleared first, so the file ends up holding only what this
			// call writes.
			String ndt_subjects[] = agentTestsIni.getSubjects() ;
			if(ndt_subjects!=null && ndt_subjects.length > 0 )
			{
				for(int i = 0 ; i < ndt_subjects.length; i++ )
				{
					agentTestsIni.deleteSubject( ndt_subjects[i]) ;
				}
			}
			
			for(Iterator iterator= server_hash_all.keySet().iterator();iterator.hasNext();)
			{	
				String key = ( String ) iterator.next();
				Object objValue = server_hash_all.get( key) ; 
				
				if( objValue instanceof String)
				{
					agentTestsIni.setValue(AgentSettings, key, (String)objValue);
				}
				else if( objValue instanceof String[])
				{
					String values[] = (String[])objValue;
					for(int j = 0 ; j < values.length; j++)
					{
						String value = values[j];
						// skip commented lines
						if (value.startsWith("#") || value.startsWith(";"))
              						{
                					        continue ;
             					        }
                	                        	StringTokenizer st = new StringTokenizer(value, "=");
                                        	        if (st.countTokens() >= 2)
                                               		{
                                                        	// StringTokenizer drops empty tokens and splits at
                                                        	// every "=", so "a=b=c" stores a=b and loses "c",
                                                        	// and "=x" has only one token and is skipped.
                                                        	agentTestsIni.setValue(key,st.nextToken(), st.nextToken());
                                               		}
					} //For loop for String Array( String[] )
				}
				else if ( objValue instanceof Hashtable) 
				{
					Hashtable ipToEntryValue = (Hashtable)objValue;
					
					for(Iterator iterator2 = ipToEntryValue.keySet().iterator();iterator2.hasNext();)
					{
						String ipaddr = (String) iterator2.next();
						// The inner table must map String to String; any other type throws a
						// ClassCastException, which is caught below and stops the remaining
						// entries.
						String EntryValue = ( String )ipToEntryValue.get(ipaddr);
					
						agentTestsIni.setValue(key,ipaddr,EntryValue);
					}
			
				} //else if ( objValue instanceof Hashtable) ...objValue is a hash table....
				
			}
		} catch (Exception e) { 
			System.out.println(" Exception  Occured in writeAgentTestsIni - Hashtable Method....");
			e.printStackTrace();
		} finally {
			// The file is saved even after an exception, so a partial rebuild can be written to
			// disk.
			agentTestsIni.saveFile();
		}	
	}



	/**
	 * Rebuilds eg_agentTests.ini from eg_tests.ini and eg_services.ini. Per-section try blocks let
	 * one bad subject be logged and skipped without stopping the rest; the outer catch still saves
	 * whatever was written.
	 */
	public void writeAgentTestsIni( ) 
	{
		IniFile agentTestsIni =  new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agentTests.ini", true);
		IniFile testIni =  new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini", false);
		String AgentSettings = "AGENT_SETTINGS" ;
		IniFile serviceIni =  new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_services.ini", false);
		String MiscArgs	 = "MISC_ARGS" ;
		try {
			String ndt_subjects[] = agentTestsIni.getSubjects() ;
			if(ndt_subjects!=null && ndt_subjects.length > 0 )
			{
				for(int i = 0 ; i < ndt_subjects.length; i++ )
				{
					agentTestsIni.deleteSubject( ndt_subjects[i]) ;
				}
			}
			
			//-----------------------------------------------
			//AGENT_SETTINGS subject in eg_agentTests.ini: 
			//-----------------------------------------------
			String AgentDiscover 			= testIni.getValue(AgentSettings, "AgentDiscover");
			String AgentDiscDelay 			= testIni.getValue(AgentSettings, "AgentDiscDelay");
			String AgentReDiscoverPeriod		= testIni.getValue(AgentSettings, "AgentReDiscoverPeriod");
			String DiscTimeout 			= testIni.getValue(AgentSettings, "DiscTimeout");
			String PortBasedDiscovery 		= testIni.getValue(AgentSettings, "PortBasedDiscovery");
			String NonPortBasedDiscovery 		= testIni.getValue(AgentSettings, "NonPortBasedDiscovery");
			String DependencyDiscovery 		= testIni.getValue(AgentSettings, "DependencyDiscovery");
			// These subjects are read before anything is written, but the old subjects were
			// already deleted above, so an exception here leaves the file mostly empty when
			// finally saves it.
			String ComponentsWindowsServiceMapping[]	= testIni.getLinesUnderSubject("COMPONENTS_WINDOWS_SERVICE_MAPPING");
			//From eg_services.ini
        		String DiscBase 			= serviceIni.getValue(MiscArgs, "DiscBase");
        		String AgentDiscoverSub[]		= serviceIni.getLinesUnderSubject("DISCOVERY_SPECIFICATION");
			//Writing above to eg_agentTests.ini	
			agentTestsIni.setValue(AgentSettings , "AgentDiscover",AgentDiscover);
			agentTestsIni.setValue(AgentSettings , "AgentDiscDelay",AgentDiscDelay);
			agentTestsIni.setValue(AgentSettings , "AgentReDiscoverPeriod",AgentReDiscoverPeriod);
			agentTestsIni.setValue(AgentSettings , "DiscTimeout",DiscTimeout);
			agentTestsIni.setValue(AgentSettings , "DiscBase",DiscBase);
			agentTestsIni.setValue(AgentSettings , "PortBasedDiscovery",PortBasedDiscovery);
			agentTestsIni.setValue(AgentSettings , "NonPortBasedDiscovery",NonPortBasedDiscovery);
			agentTestsIni.setValue(AgentSettings , "DependencyDiscovery",DependencyDiscovery);

			//-----------------------------------------------
			// AGENT_DISCOVERY subject in eg_agentTests.ini
			//-----------------------------------------------	
			if(AgentDiscoverSub!=null && AgentDiscoverSub.length > 0)
			{
				for(int i = 0 ; i < AgentDiscoverSub.length; i++)
				{
					String value = AgentDiscoverSub[i];
					// skip commented lines
					if (value.startsWith("#") || value.startsWith(";"))
              				{
               						continue ;
             				}
				 	StringTokenizer st = new StringTokenizer(value, "=");
                                        	if (st.countTokens() >= 2)
                                              	{
                                                	// Same tokenizing rule as elsewhere: only the first
                                                	// two "="-separated tokens are kept, and lines with
                                                	// fewer than two non-empty tokens are skipped.
                                                	agentTestsIni.setValue("AGENT_DISCOVERY",st.nextToken(), st.nextToken());
							
                                               	}
				}
			}
			//For COMPONENTS_WINDOWS_SERVICE_MAPPING
			if(ComponentsWindowsServiceMapping!=null && ComponentsWindowsServiceMapping.length > 0)
			{
				for(int i = 0 ; i < ComponentsWindowsServiceMapping.length; i++)
				{
					String value = ComponentsWindowsServiceMapping[i];
					if (value.startsWith("#") || value.startsWith(";"))
              				{
                     				   continue ;
             				}
				 	StringTokenizer st = new StringTokenizer(value, "=");
                                        	if (st.countTokens() >= 2)
                                              	{
                                                	agentTestsIni.setValue("COMPONENTS_WINDOWS_SERVICE_MAPPING",st.nextToken(), st.nextToken());
                                               	}
				}
			}
              		//---------------------------------------------------------
			// For  DISCOVERY_CREDENTIAL subject in eg_agentTests.ini
			// All the credentials will be written here.
      		 	//---------------------------------------------------------
			String DISCOVERY_CREDENTIAL[] = testIni.getLinesUnderSubject("DISCOVERY_CREDENTIAL") ;
			if(DISCOVERY_CREDENTIAL!=null && DISCOVERY_CREDENTIAL.length > 0)
			{
				 for(int i = 0; i < DISCOVERY_CREDENTIAL.length; i++)
                		 {
						String value = DISCOVERY_CREDENTIAL[i];
						if (value.startsWith("#") || value.startsWith(";"))
              			 		{
                     			   		continue ;
              					}
						StringTokenizer st = new StringTokenizer(value, "=");
							if (st.countTokens() >= 2)
                                              		{
								agentTestsIni.setValue("DISCOVERY_CREDENTIAL",st.nextToken(), st.nextToken());
							}
				}
			}
			//---------------------------------------------------------
			// For  EXCLUDE_PROCESS subject in eg_agentTests.ini
      		 	//---------------------------------------------------------
                        try{

				 	String EXCLUDE_PROCESS[] = testIni.getLinesUnderSubject("EXCLUDE_PROCESS") ;
					if(EXCLUDE_PROCESS !=null && EXCLUDE_PROCESS.length > 0)
					{
				 		for(int i = 0; i < EXCLUDE_PROCESS.length; i++)
                		 		{
							String value = EXCLUDE_PROCESS[i];
						 	if (value.startsWith("#") || value.startsWith(";"))
              				 		{
                					   continue ;
             				 		}
						 	StringTokenizer st = new StringTokenizer(value, "=");
						   		if (st.countTokens() >= 2)
                                              		 	{
								agentTestsIni.setValue("EXCLUDE_PROCESS",st.nextToken(), st.nextToken());
								}
						 }
					} 
			}catch(Exception e)
					{ System.out.println(" Subject \"[EXCLUDE_PROCESS]\"  is missing / invalid in eg_tests.ini ");}

				
			//-----------------------
			//" Exclude IPs" Section
			//-----------------------
  		      try{
				 	String EXCLUDE_IPS[] = testIni.getLinesUnderSubject("EXCLUDE_IPS") ;
					if(EXCLUDE_IPS !=null && EXCLUDE_IPS.length > 0)
					{
				 		for(int i = 0; i < EXCLUDE_IPS.length; i++)
                		 		{
							String value = EXCLUDE_IPS[i];
						 	if (value.startsWith("#") || value.startsWith(";"))
              				 		{
                					   continue ;
             				 		}
						 	StringTokenizer st = new StringTokenizer(value, "=");
						   		if (st.countTokens() >= 2)
                                              		 	{
								agentTestsIni.setValue("EXCLUDE_IPS",st.nextToken(), st.nextToken());
								}
						 }
					} 
			}catch(Exception e)
					{ System.out.println(" Subject \"[EXCLUDE_IPS]\"  is missing / invalid in eg_tests.ini ");
					}
				

			//-----------------------
			//Process Mapping" Section
			//-----------------------
  		      try{
				 	String PROCESS_MAPPING[] = testIni.getLinesUnderSubject("PROCESS_MAPPING") ;
					if(PROCESS_MAPPING !=null && PROCESS_MAPPING.length > 0)
					{
						for(int i = 0; i < PROCESS_MAPPING.length; i++)
                		 		{
								String value = PROCESS_MAPPING[i];
								if (value.startsWith("#") || value.startsWith(";"))
              				 		{
                							continue ;
             				 		}
								StringTokenizer st = new StringTokenizer(value, "=");
						   				if (st.countTokens() >= 2) { 
								agentTestsIni.setValue("PROCESS_MAPPING",st.nextToken(), st.nextToken());
											}
						}
					} 
			}catch(Exception e)
					{ System.out.println(" Subject \"[PROCESS_MAPPING]\"  is missing / invalid in eg_tests.ini ");
					}

			//--------------------------------------------------------
			//Adding Topological Discovery Variables to eg_agentTests.ini.
			// 	-if empty or unreadable in eg_tests.ini write default value
			//-------------------------------------------------------
			try {
           			String TopoDiscoveryEnabled;
				String TopoDiscoverySendFrequency;
				String TopoDiscoveryFrequency;
				String TopoReDiscoverPeriod; 


                		TopoDiscoveryEnabled 		= testIni.getValue(AgentSettings, "TopoDiscoveryEnabled") ;
				// The key is spelled "TopoDiscoverySendFreqeuncy" both when read and when written;
				// changing one spelling without the other breaks the round trip.
				TopoDiscoverySendFrequency 		= testIni.getValue(AgentSettings, "TopoDiscoverySendFreqeuncy") ;
				TopoDiscoveryFrequency 			= testIni.getValue(AgentSettings, "TopoDiscoveryFrequency") ;
				TopoReDiscoverPeriod 			= testIni.getValue(AgentSettings, "TopoReDiscoverPeriod") ;

				// Defaults apply only to an empty string; a null from getValue is written
				// unchanged.
				if(TopoDiscoveryEnabled != null && TopoDiscoveryEnabled.length() == 0){
					TopoDiscoveryEnabled			= "false" ;
				}
				if(TopoDiscoverySendFrequency != null && TopoDiscoverySendFrequency.length() == 0){
					TopoDiscoverySendFrequency	= "5/5" ;
				}
				if(TopoDiscoveryFrequency != null && TopoDiscoveryFrequency.length() == 0 ){
					TopoDiscoveryFrequency 	= "60" ;
				}
				if(TopoReDiscoverPeriod != null && TopoReDiscoverPeriod.length() == 0 ){
					TopoReDiscoverPeriod 	= "360" ;
				}
				agentTestsIni.setValue(AgentSettings , "TopoDiscoveryEnabled",TopoDiscoveryEnabled);
				agentTestsIni.setValue(AgentSettings , "TopoDiscoverySendFreqeuncy",TopoDiscoverySendFrequency);
				agentTestsIni.setValue(AgentSettings , "TopoDiscoveryFrequency",TopoDiscoveryFrequency);
				agentTestsIni.setValue(AgentSettings , "TopoReDiscoverPeriod",TopoReDiscoverPeriod);
				
			} catch(Exception e)  {
					// On any failure all four topology values are reset to defaults, even ones
					// already written successfully above.
					agentTestsIni.setValue(AgentSettings , "TopoDiscoveryEnabled","false");
					agentTestsIni.setValue(AgentSettings , "TopoDiscoverySendFreqeuncy","5/5");
					agentTestsIni.setValue(AgentSettings , "TopoDiscoveryFrequency","60");
					agentTestsIni.setValue(AgentSettings , "TopoReDiscoverPeriod","360");
			}

	                // The "-" default only survives if getValue throws; a normal return, even an
	                // empty one, replaces it.
	                String ExcludeSpecificPorts                     = "-" ;
                        try {
                                ExcludeSpecificPorts                    = testIni.getValue(AgentSettings, "ExcludeSpecificPorts") ;
                        }
                        catch (Exception e)     {
                        }

                        agentTestsIni.setValue(AgentSettings , "ExcludeSpecificPorts",ExcludeSpecificPorts);

			//-----------------------------------------------------------------------
			//"allowDuplicates" variable fetch from eg_services.ini
			//-----------------------------------------------------------------------
			String allowDuplicates 				= "false" ;
			try{
			allowDuplicates				= serviceIni.getValue("DISCOVERY_SETTINGS","allowDuplicates");
			}catch(Exception e){allowDuplicates = "false" ;}
			// The value of allowDuplicates is stored under the name DiscoverBasedOnPriority.
			agentTestsIni.setValue(AgentSettings , "DiscoverBasedOnPriority",allowDuplicates);

			//Start to write high_priority_components
			try{
				String[] subHighPriorityComponentsLines = serviceIni.getLinesUnderSubject("HIGH_PRIORITY_COMPONENTS");
				if (subHighPriorityComponentsLines != null && subHighPriorityComponentsLines.length > 0)
                        	{
                                	for(int i=0;i < subHighPriorityComponentsLines.length; i++)
                                	{
                                        	String subHighPriorityComponentsLine = subHighPriorityComponentsLines[i] ;
						// commented lines are taken too, without the comment mark
						if(subHighPriorityComponentsLine.startsWith("#") || subHighPriorityComponentsLine.startsWith(";"))
                                		{
                                			// Unlike other subjects, a leading "#" or ";" is
                                			// stripped and the line is still written, so
                                			// commented-out priority entries take effect. Only one
                                			// leading mark is removed.
                                			subHighPriorityComponentsLine = subHighPriorityComponentsLine.substring(1);
                                   		}
				        	StringTokenizer st = new StringTokenizer(subHighPriorityComponentsLine, "=");
                                       	 	if (st.countTokens() >= 2) {
                                               		agentTestsIni.setValue("HIGH_PRIORITY_COMPONENTS",st.nextToken(), st.nextToken());
                                              	 	}
					}
				}
			}catch(Exception e){System.out.println( " Subject \"[HIGH_PRIORITY_COMPONENTS]\"  is missing.");}

			//Start to write low_priority_components
			try{
				String[] subLowPriorityComponentsLines = serviceIni.getLinesUnderSubject("LOW_PRIORITY_COMPONENTS");
				if (subLowPriorityComponentsLines != null && subLowPriorityComponentsLines.length > 0)
                        	{
                                	for(int i=0;i < subLowPriorityComponentsLines.length; i++)
                                	{
                                        	String subLowPriorityComponentsLine = subLowPriorityComponentsLines[i] ;
						// Same as the high priority list: commented lines are uncommented and
						// written, not skipped.
						if(subLowPriorityComponentsLine.startsWith("#") || subLowPriorityComponentsLine.startsWith(";"))
                                		{
                                			subLowPriorityComponentsLine = subLowPriorityComponentsLine.substring(1);
                                   		}
				        	StringTokenizer st = new StringTokenizer(subLowPriorityComponentsLine, "=");
                                        	if (st.countTokens() >= 2) {
                                                	agentTestsIni.setValue("LOW_PRIORITY_COMPONENTS",st.nextToken(), st.nextToken());
                                               	}
                                	}
				}
			}catch(Exception e){System.out.println( " Subject \"[LOW_PRIORITY_COMPONENTS]\"  is missing.");}

			//Start to write dependent_components

			try{
				String[] subDependentComponentsLines = serviceIni.getLinesUnderSubject("DEPENDENT_COMPONENTS");
                        	if (subDependentComponentsLines != null && subDependentComponentsLines.length > 0)
                        	{
                                	for(int i=0;i < subDependentComponentsLines.length; i++)
                                	{
                                        	  String subDependentComponentsLine = subDependentComponentsLines[i] ;
						  if(subDependentComponentsLine.startsWith("#") || subDependentComponentsLine.startsWith(";"))
                                		  {
                                			 continue;
                                   		  }
				        	StringTokenizer st = new StringTokenizer(subDependentComponentsLine, "=");
                                        	if (st.countTokens() >= 2) {
                                                	agentTestsIni.setValue("DEPENDENT_COMPONENTS",st.nextToken(), st.nextToken());
                                                }
                                	}
				}
			}catch(Exception e){System.out.println( " Subject \"[DEPENDENT_COMPONENTS]\"  is missing.");}

			//Start to write low_priority;
			try{
				// The subject name is spelled "DEPEDENTENCY" both when read and when written; the
				// spelling must match eg_services.ini.
				String[] subLowPriorityDepedencyMappingLines = serviceIni.getLinesUnderSubject("LOW_PRIORITY_DEPEDENTENCY_MAPPING");
				if (subLowPriorityDepedencyMappingLines != null && subLowPriorityDepedencyMappingLines.length > 0)
                        	{
                                	for(int i=0;i < subLowPriorityDepedencyMappingLines.length; i++)
                               		{
                                       	 	String subLowPriorityDepedencyMappingLine = subLowPriorityDepedencyMappingLines[i] ;
						if(subLowPriorityDepedencyMappingLine.startsWith("#") || subLowPriorityDepedencyMappingLine.startsWith(";"))
                                		{
                                			continue ;
                                   		}
				        	StringTokenizer st = new StringTokenizer(subLowPriorityDepedencyMappingLine, "=");
                                        		if (st.countTokens() >= 2) {
                                                		agentTestsIni.setValue("LOW_PRIORITY_DEPEDENTENCY_MAPPING",st.nextToken(), st.nextToken());
                                               	 	}
                                	}
				}
			}catch(Exception e){System.out.println( " Subject \"[LOW_PRIORITY_DEPEDENTENCY_MAPPING]\"  is missing.");}


			//Reading and writing includeDependencyComponents variable from eg_tests.ini to eg_agentTests.ini

                	String IncludeDependencyComponents 		= "no" ;
			try {
                	IncludeDependencyComponents 		= testIni.getValue(AgentSettings, "IncludeDependencyComponents") ;
			}catch(Exception e){IncludeDependencyComponents = "no" ;}
			agentTestsIni.setValue(AgentSettings , "IncludeDependencyComponents",IncludeDependencyComponents);

			//Reading and writing to LowPriorityDepedencyMapping

                	String LowPriorityDepedencyMapping 		= "no" ;
			try {
                	// This reads IncludeDependencyComponents, not a separate key, so
                	// LowPriorityDepedencyMapping always mirrors that value.
                	LowPriorityDepedencyMapping 		= testIni.getValue(AgentSettings, "IncludeDependencyComponents") ;
			}catch(Exception e){LowPriorityDepedencyMapping = "no" ;}
			agentTestsIni.setValue(AgentSettings , "LowPriorityDepedencyMapping",LowPriorityDepedencyMapping);

			//Read and write AgentDiscoveryShortSleepPeriod from eg_tests.ini
                        String AgentDiscoveryShortSleepPeriod                = "5" ;
                        try {
                        AgentDiscoveryShortSleepPeriod               = testIni.getValue(AgentSettings, "AgentDiscoveryShortSleepPeriod") ;
                        }catch(Exception e){AgentDiscoveryShortSleepPeriod = "5" ;}
                        agentTestsIni.setValue(AgentSettings , "AgentDiscoveryShortSleepPeriod",AgentDiscoveryShortSleepPeriod);

			//Read and write Agg_Automanage  from eg_tests.ini
                        String Agg_Automanage                = "No" ;
                        try {
                        	Agg_Automanage               = testIni.getValue(AgentSettings, "Agg_Automanage") ;
                        }catch(Exception e){Agg_Automanage = "No" ;}
                        agentTestsIni.setValue(AgentSettings , "Agg_Automanage",Agg_Automanage);
			//Start to write aggregate_server_types
			try{
				String[] subAggregate_server_types = serviceIni.getLinesUnderSubject("AGGREGATE_SERVER_TYPES");
				if (subAggregate_server_types != null && subAggregate_server_types.length > 0)
                        	{
                                	for(int i=0;i < subAggregate_server_types.length; i++)
                               		{
                                       	 	String subAggregate_server_typesLine = subAggregate_server_types[i] ;
						if(subAggregate_server_typesLine.startsWith("#") || subAggregate_server_typesLine.startsWith(";"))
                                		{
                                			continue ;
                                   		}
				        	StringTokenizer st = new StringTokenizer(subAggregate_server_typesLine, "=");
                                        		if (st.countTokens() >= 2) {
                                                		agentTestsIni.setValue("AGGREGATE_SERVER_TYPES",st.nextToken(), st.nextToken());
                                               	 	}
                                	}
				}
			}catch(Exception e){System.out.println( " Subject \"[AGGREGATE_SERVER_TYPES]\"  is missing.");}

			//Read and write Discover_only_os  from eg_tests.ini
                        String Discover_only_os                = "No" ;
                        try {
                        	Discover_only_os               = testIni.getValue(AgentSettings, "Discover_only_os") ;
                        }catch(Exception e){Discover_only_os = "No" ;}
                        agentTestsIni.setValue(AgentSettings , "Discover_only_os",Discover_only_os);

			//Read and write Discover_os_no_applications from eg_tests.ini
                        String Discover_os_no_applications                = "No" ;
                        try {
                        	Discover_os_no_applications               = testIni.getValue(AgentSettings, "Discover_os_no_applications") ;
                        }catch(Exception e){Discover_os_no_applications = "Yes" ;}
                        agentTestsIni.setValue(AgentSettings , "Discover_os_no_applications",Discover_os_no_applications);
			
			//Read and write AutoCreateGroups from eg_services.ini
                        String AutoCreateGroups                = "No" ;
			try{
                        AutoCreateGroups               	 = serviceIni.getValue("DISCOVERY_SETTINGS", "AutoCreateGroups") ;
                	}catch(Exception e){AutoCreateGroups = "No" ;}
                        agentTestsIni.setValue(AgentSettings , "AutoCreateGroups",AutoCreateGroups);

			//Read and write DiscoverIIS WebSites From eg_tests.ini
                        String DiscoverIISWebsites                = "false" ;
                        try {
                        	DiscoverIISWebsites               = testIni.getValue(AgentSettings, "DiscoverIISWebsites") ;
                        }catch(Exception e){DiscoverIISWebsites = "false" ;}
                        agentTestsIni.setValue(AgentSettings , "DiscoverIISWebsites",DiscoverIISWebsites);

			//Read and Write AgentDiscoveryDebug

                        String AgentDiscoveryDebug               = "No" ;
                        try {
                        	AgentDiscoveryDebug               = testIni.getValue(AgentSettings, "AgentDiscoveryDebug") ;
                        }catch(Exception e){AgentDiscoveryDebug = "No" ;}
                        agentTestsIni.setValue(AgentSettings , "AgentDiscoveryDebug",AgentDiscoveryDebug);
					
			//Read and Write AgentShortReDiscoverPeriod

                        String AgentShortReDiscoverPeriod               = "5" ;
                        try {
                        	AgentShortReDiscoverPeriod               = testIni.getValue(AgentSettings, "AgentShortReDiscoverPeriod") ;
                        }catch(Exception e){AgentShortReDiscoverPeriod = "5" ;}
                        agentTestsIni.setValue(AgentSettings , "AgentShortReDiscoverPeriod",AgentShortReDiscoverPeriod);

			//Read and Write RunDiscoveryInDesktop
                        String RunDiscoveryInDesktop               = "No" ;
                        try {
                        	RunDiscoveryInDesktop               = testIni.getValue(AgentSettings, "RunDiscoveryInDesktop") ;
                        }catch(Exception e){RunDiscoveryInDesktop = "No" ;}
                        agentTestsIni.setValue(AgentSettings , "RunDiscoveryInDesktop",RunDiscoveryInDesktop);

			//Read and Write DiscoverXenappsInDeliveryGroup
			
                        String DiscoverXenappsInDeliveryGroup               = "No" ;
                        try {
                        	DiscoverXenappsInDeliveryGroup               = testIni.getValue(AgentSettings, "DiscoverXenappsInDeliveryGroup") ;
                        }catch(Exception e){DiscoverXenappsInDeliveryGroup = "No" ;}
                        agentTestsIni.setValue(AgentSettings , "DiscoverXenappsInDeliveryGroup",DiscoverXenappsInDeliveryGroup);

			// The returned IniFile replaces the local one, so the finally block saves whatever
			// this call returns.
			agentTestsIni = readOffloadSocketSettings(agentTestsIni, testIni);
			//Read and Write few Discovery Settings

			try
			{
				// All three settings share one try, so a failure on an earlier one skips the ones
				// after it.
				agentTestsIni.setValue("SERVICE_MISC_ARGS", "DiscoveryMgrMaxThreads", serviceIni.getValue(MiscArgs,"DiscoveryMgrMaxThreads"));
				agentTestsIni.setValue("SERVICE_MISC_ARGS", "DiscoveryMgrMaxAddrPing", serviceIni.getValue(MiscArgs,"DiscoveryMgrMaxAddrPing"));
				agentTestsIni.setValue("SERVICE_MISC_ARGS", "DiscoverNetworkDeviceThroughCode", serviceIni.getValue(MiscArgs,"DiscoverNetworkDeviceThroughCode"));
			} catch( Exception  e )
			{
				System.out.println("Exception Occured in AgentDiscovery.writeAgentTestsIni() for MISC_ARGS:" + e.toString());
			}

		
		} catch(Exception e)  {
			System.out.println("Exception Occured in AgentDiscovery.writeAgentTestsIni():" + e.toString());
			e.printStackTrace();
		}finally{
			agentTestsIni.saveFile();
		}
	}


	/**
	 * Narrows a comma-separated group list to the first name that is a key of the map, then
	 * rewrites only that subject in eg_agentlessdisc.ini. A single name (no comma, or a comma only
	 * at index 0) is used as it stands.
	 */
	private void writeAlDiscIni(HashMap selectedAlDiscHash, String groupName) {
		// pick the first listed group that is present in the map
		if(selectedAlDiscHash != null && groupName.indexOf(",")>0){
			StringTokenizer selectedAlDiscHashGroups = new StringTokenizer(groupName,",");
		    while (selectedAlDiscHashGroups.hasMoreTokens()) {
		    	String  selectedAlDiscHashName = selectedAlDiscHashGroups.nextToken();
				if(selectedAlDiscHash.containsKey(selectedAlDiscHashName)){
					groupName=selectedAlDiscHashName;
					break;
				}
		    }
		}
		IniFile modifyAgentlessGrp = new IniFile(EgInstallInfo.getInstallDir() +  "/agent/config/eg_agentlessdisc.ini", true);
        String[] subGroupHearderLines = null;
        if ((selectedAlDiscHash != null) && (selectedAlDiscHash.size() > 0))
		{
			// The map values must be String[] lines of the form "header=value"; any other value
			// type makes this cast throw, which is not caught here.
			subGroupHearderLines = (String[])selectedAlDiscHash.get(groupName);
			if ((subGroupHearderLines != null) && (subGroupHearderLines.length > 0)) {
					// The subject is deleted before the new lines are written, so headers missing
					// from the new list do not survive.
					modifyAgentlessGrp.deleteSubject(groupName);
					for (String lineName:subGroupHearderLines){
						// Each line is split at its first "=", so "a=b=c" gives header "a" and
						// value "b=c". A line without "=" has indexOf -1, so substring(0, -1)
						// throws and stops the rewrite before the file is saved.
						modifyAgentlessGrp.setValue(groupName,lineName.substring(0, lineName.indexOf("=")),lineName.substring(lineName.indexOf("=")+1));
			        }
			}
			else modifyAgentlessGrp.deleteSubject(groupName);
		}
		else
	        if(groupName.indexOf(",")>0){
	        	StringTokenizer subJects = new StringTokenizer(groupName,",");
	          	while (subJects.hasMoreTokens()) {
	        	  modifyAgentlessGrp.deleteSubject(subJects.nextToken());
			  }
	        }
	        else
	        	modifyAgentlessGrp.deleteSubject(groupName);
		modifyAgentlessGrp.saveFile();
		
	}
	/**
	 * Rewrites every group in the map and returns the "header=value" lines counted as new. A null
	 * or empty map instead clears every subject in the file and returns an empty list.
	 */
	private ArrayList writeAlDiscIniAndGetNewChanges(HashMap selectedAlDiscHash, String groupName) {
		IniFile modifyAgentlessGrp = new IniFile(EgInstallInfo.getInstallDir() +  "/agent/config/eg_agentlessdisc.ini", true);
        String[] subGroupHearderLines = null;
        ArrayList newChanges =new ArrayList();
        if ((selectedAlDiscHash != null) && (selectedAlDiscHash.size() > 0))
		{
			Iterator iterator = selectedAlDiscHash.keySet().iterator();
			while (iterator.hasNext())
			{
				// This overwrites the groupName parameter, so the value passed in is never read in
				// this branch or the other.
				groupName = (String)iterator.next();
				// The old headers and values are read before the subject is deleted; after the
				// delete there would be nothing left to compare against.
				String[] subHeaders = modifyAgentlessGrp.getVariables(groupName);
				ArrayList<String> oldHeaders = new ArrayList<String>();
				if(subHeaders!=null){
					oldHeaders = new ArrayList(Arrays.asList(subHeaders));
				}
				Vector<String> oldValues=modifyAgentlessGrp.getAllValues(groupName);
					subGroupHearderLines = (String[])selectedAlDiscHash.get(groupName);
					if ((subGroupHearderLines != null) && (subGroupHearderLines.length > 0)) {
							modifyAgentlessGrp.deleteSubject(groupName);
							for (String lineName:subGroupHearderLines){
								String newHeader = lineName.substring(0, lineName.indexOf("="));
								String newValue = lineName.substring(lineName.indexOf("=")+1);
								modifyAgentlessGrp.setValue(groupName,newHeader,newValue);
								// entries whose header or value was not there before count as new
								if(!oldHeaders.contains(newHeader)||!oldValues.contains(newValue)	)	{
									newChanges.add(newHeader+"="+newValue);
								}
					        }
					}
					else modifyAgentlessGrp.deleteSubject(groupName);
			}
		}
		else{
	        	String[] allSubjects = modifyAgentlessGrp.getSubjects();
	        	if (allSubjects!=null && allSubjects.length>0){
	        		for(String string:allSubjects){
	        			 modifyAgentlessGrp.deleteSubject(string);
	        		}
	        	}
	        }
		modifyAgentlessGrp.saveFile();
		return newChanges;
		
	}
}
