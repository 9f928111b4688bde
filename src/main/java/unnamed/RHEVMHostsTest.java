package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RHEVMHostsTest extends RHEVTestBase
{
	public RHEVMHostsTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}	// End of the constructor
	
	/**
	 * Two input shapes are handled. When the version table flags this reporting name, the host
	 * output is a JSON string; otherwise it is a list of flat tables keyed as "section:field".
	 * Both paths pass addNewMeasure the same seven values in the same order, with -5.0 for
	 * anything missing or unparsable. Any exception is logged and ends the run, so hosts not yet
	 * added are not reported.
	 */
	@Override
	public void computeMeasures(Hashtable measures)
	{
		double orderNumber = -5.0;
		double cpuSpeedInGHz = -5.0;
		double clusterID = -5.0;
		double dataCenterID = -5.0;
		double totalNumberOfVms = -5.0;
		double numberOfActiveVms = -5.0;
		double numberOfMigratingVms = -5.0;
		
		try
		{
			boolean isNewObjectsAdded = false;
			
			if ( rhevMgrVersionHash != null && rhevMgrVersionHash.size() > 0 )
			{
				// This cast assumes the table holds a Boolean for every reporting name once it is
				// non-empty; a missing entry throws and is caught below.
				isNewObjectsAdded = ( ( Boolean ) rhevMgrVersionHash.get( reportingName ) ).booleanValue();
			}	// End of If
			
			// Measures must be collected before the host output is looked up, since the key is
			// read from the table this call fills.
			collectMeasures();
			
			if ( measureHashTable != null && measureHashTable.size() != 0 )
			{
				if ( measureHashTable.containsKey("HostOutput:"	+ reportingName))
				{
					// JSON output is parsed into per-host measure lists
					if ( isNewObjectsAdded )
					{
						String hostDetails = ( String ) measureHashTable.get("HostOutput:" + reportingName);
						
						if ( isDebugOn )
						{
							System.out.println("[RHEVMHostsTest] [" + reportingName + "] hostDetails  : "	+ hostDetails);
						}	// End of If
						
						
						Hashtable resultHash = parsingJsonHostValues(hostDetails);
						
						if ( isDebugOn )
						{
							System.out.println("[RHEVMHostsTest] [" + reportingName + "] hostHash  : "	+ resultHash);
						}	// End of If
						
						// An empty parse result ends the whole run rather than reporting zero
						// hosts.
						if ( resultHash == null || resultHash.size() == 0 )
						{
							System.out.println("[RHEVMHostsTest] [" + reportingName + "] hostHash is empty so test is not running : ");
							return;
						}	// End of If
						
						Enumeration hostNameEnum = resultHash.keys();
						
						while ( hostNameEnum.hasMoreElements() )
						{
							String hostName = ( String ) hostNameEnum.nextElement();
							
							if ( hostName == null || hostName.trim().length() == 0 )
							{
								continue;
							}	// End of If
							
							ArrayList measureList = ( ArrayList ) resultHash.get( hostName ); 
							
							// Lists shorter than seven entries are not reported, because consumers
							// read the values by position.
							if( measureList != null && measureList.size() >= 7 )
							{
								if ( isDebugOn )
								{
									System.out.println("[" + entity + "] [" + reportingName + "] info : " + hostName + " measureList ->" + measureList);
								}	// End of If
								
								addNewMeasure(hostName, measureList );
							}	// End of If
							
							 
						}	// End of While
					}	// End of If
					else
					{
						ArrayList hostDetails = ( ArrayList ) measureHashTable.get( "HostOutput:"+ reportingName );
						System.out.println(" [RHEVMHostsTest] hostDetails ->" + hostDetails );
						if ( hostDetails != null && hostDetails.size() > 0 )
						{
							int size = hostDetails.size();
							
							for ( int i = 0; i < size; i++ )
							{
								double hostStatusCode = -5.0;
								double cpuSpeed = -5.0;
								double memory = -5.0;
								double schedulingMemory = -5.0;
								double total = -5.0;
								double active = -5.0;
								double migrating = -5.0;
								
								// Each entry is one host's values, keyed as "section:field".
								Hashtable resultHash = ( Hashtable ) hostDetails.get( i );
								System.out.println("[" + entity + "] [ " + reportingName + "] hostHash ->" + resultHash );
								
								if ( resultHash == null || resultHash.size() == 0 )
								{
									continue;
								}	// End of If
								
								// A host with no id or no name is skipped, even when it has other
								// values.
								String host_id = ( String ) resultHash.get( "host:id" );
								if ( host_id == null || host_id.length() == 0 )
								{
									continue;
								}	// End of If
								
								String host_name = ( String ) resultHash.get( "host:name" );
								if ( host_name == null || host_name.length() == 0 )
								{
									continue;
								}	// End of If
								
								host_name = host_name.trim();
								
								String host_address = ( String ) resultHash.get( "host:address" );
								if ( host_address != null && host_address.length() > 0 )
								{
									host_address = host_address.trim();
								}	// End of If
								
								String host_status = ( String ) resultHash.get( "host:status" );
								if ( host_status != null && host_status.length() > 0 )
								{
									host_status = host_status.trim();
									
									// The status strings map to fixed codes 0 to 12, the same
									// mapping used in parsingJsonHostValues. An unknown status
									// keeps -5.0; keep both lists in step when adding a status.
									if ( host_status.equalsIgnoreCase( "down" ) )
									{
										hostStatusCode = 0;
									}	// End of If
									else if ( host_status.equalsIgnoreCase( "up" ) )
									{
										hostStatusCode = 1;
									}	// End of ElseIf
									else if (host_status.equalsIgnoreCase( "initializing" ) )
									{
										hostStatusCode = 2;
									}	// End of ElseIf	
									else if (host_status.equalsIgnoreCase( "installing" ) )
									{
										hostStatusCode = 3;
									}	// End of ElseIf	
									else if (host_status.equalsIgnoreCase( "install_failed" ) )
									{
										hostStatusCode = 4;
									}	// End of ElseIf	
									else if (host_status.equalsIgnoreCase( "maintenance" ) )
									{
										hostStatusCode = 5;
									}	// End of ElseIf	
									else if (host_status.equalsIgnoreCase( "non_operational" ) )
									{
										hostStatusCode = 6;
									}	// End of ElseIf	
									else if (host_status.equalsIgnoreCase( "non_responsive" ) )
									{
										hostStatusCode = 7;
									}	// End of ElseIf	
									else if (host_status.equalsIgnoreCase( "pending_approval" ) )
									{
										hostStatusCode = 8;
									}	// End of ElseIf	
									else if (host_status.equalsIgnoreCase( "preparing_for_maintenance" ) )
									{
										hostStatusCode = 9;
									}	// End of ElseIf	
									else if (host_status.equalsIgnoreCase( "connecting" ) )
									{
										hostStatusCode = 10;
									}	// End of ElseIf
									else if (host_status.equalsIgnoreCase( "reboot" ) )
									{
										hostStatusCode = 11;
									}	// End of ElseIf
									else if (host_status.equalsIgnoreCase( "unassigned" ) )
									{
										hostStatusCode = 12;
									}	// End of ElseIf
								}	// End of If
								
								
								String strCPUName = ( String ) resultHash.get( "cpu:name" );
								
								
								System.out.println("The phy_cpus-->"+strCPUName);
								
								if(strCPUName != null && strCPUName.trim().length() >0)
								{
									strCPUName = strCPUName.trim();
									// As on the JSON path, speed is read only from names
									// containing both "@" and "CPU".
									if(strCPUName.indexOf("@") > -1 && strCPUName.indexOf("CPU") > -1)
									{
										int index = strCPUName.indexOf("@");
										if (index > -1 )
										{
											String strSpeed = strCPUName.substring(index+1);
											
										if(strSpeed != null && strSpeed.length() > 0)
										{
											cpuSpeed = getCpuValue(strSpeed.trim());
										}	// End of If
									}	// End of If
								}	// End of If
							}	// End of If

								String host_memory = ( String ) resultHash.get( "host:memory" );
								System.out.println("The memory-->"+host_memory);
								if ( host_memory != null && host_memory.length() > 0 )
								{
									memory = EgLangInfo.getDoubleValue( host_memory.trim() );
									// Same 1024*1024 scaling as on the JSON path, so both paths
									// report memory in the same unit.
									memory = memory/(1024*1024);
								}	// End of If
								
								String cpu_schedul_mem = ( String ) resultHash.get( "host:max_scheduling_memory" );
								System.out.println("The cpu_schedul_mem-->"+cpu_schedul_mem);
								if ( cpu_schedul_mem != null && cpu_schedul_mem.length() > 0 )
								{
									schedulingMemory = EgLangInfo.getDoubleValue( cpu_schedul_mem.trim() );
									schedulingMemory = schedulingMemory/(1024*1024);
								}	// End of If
								
								String summary_total = ( String ) resultHash.get( "summary:total" );
								if ( summary_total != null && summary_total.length() > 0 )
								{
									total = EgLangInfo.getDoubleValue( summary_total.trim() );
								}	// End of If
								
								String summary_active = ( String ) resultHash.get( "summary:active" );
								if ( summary_active != null && summary_active.length() > 0 )
								{
									active = EgLangInfo.getDoubleValue( summary_active.trim() );
								}	// End of If
								
								String summary_migrating = ( String ) resultHash.get( "summary:migrating" );
								if ( summary_migrating != null && summary_migrating.length() > 0 )
								{
									migrating = EgLangInfo.getDoubleValue( summary_migrating.trim() );
								}	// End of If
								
								// The order of these adds must match the list built in
								// parsingJsonHostValues.
								ArrayList measureList = new ArrayList();
								measureList.add( new Double( hostStatusCode ) );
								measureList.add( new Double( cpuSpeed ) );
								measureList.add( new Double( memory ) );
								measureList.add( new Double( schedulingMemory ) );
								measureList.add( new Double( total ) );
								measureList.add( new Double( active ) );
								measureList.add( new Double( migrating ) );
								System.out.println( "[RHEVMHostsTest] host_name ->" + host_name + " measureList ->" + measureList );
								addNewMeasure(host_name, measureList );
							}	// End of For
						}	// End of If
					}	// End of Else
					
				}	// End of If

			}	// End of If

		}	// End of Try
		catch (Exception exception)
		{
			String logMessage = EgInstallInfo.getStackTraceAsString(exception);
			logToErrorFile(entity, "Error", logMessage);
		}	// End of Catch
	}	// End of compute method
	
	/**
	 * Converts the text after "@" in a CPU name to GHz. A "ghz" suffix is taken as is, "mhz" is
	 * divided by 1000 and a bare "hz" by 1000000, so " 2.40GHz" gives 2.4 and "2400 MHz" gives
	 * 2.4. Any other text, or a number that does not parse, yields -5.0.
	 */
	private double getCpuValue(String strSpeed)
	{
		double cpuSpeed = -5.0;
		
		try
		{
			// Lower-casing first lets "GHz", "GHZ" and "ghz" all match the same suffix checks
			// below.
			strSpeed = strSpeed.toLowerCase();
			int index = strSpeed.indexOf("ghz");
			
			if(index > -1)
			{
				String strTemp = strSpeed.substring(0,index);
				if(strTemp != null)
				{
					strTemp = strTemp.trim();
					try
					{
						cpuSpeed = Double.parseDouble(strTemp);
					}	// End of try
					catch(Exception e)
					{
						cpuSpeed = -5.0;
					}	// End of catch
				}	// End of If
			}	// End of If
			else
			{
				index = strSpeed.indexOf("mhz");
				if(index > -1)
				{
					String strTemp = strSpeed.substring(0,index);
					if(strTemp != null)
					{
						strTemp = strTemp.trim();
						try
						{
							double temp = Double.parseDouble(strTemp);
							cpuSpeed = (temp/1000);
						}	// End of try
						catch(Exception e)
						{
							cpuSpeed = -5.0;
						}	// End of catch
					}	// End of If
				}	// End of If
				else
				{
					// This test only runs when neither "ghz" nor "mhz" was found, so "hz" here
					// never matches the tail of those two suffixes.
					index = strSpeed.indexOf("hz");
					if(index > -1)
					{
						String strTemp = strSpeed.substring(0,index);
						if(strTemp != null)
						{
							strTemp = strTemp.trim();
							try
							{
								double temp = Double.parseDouble(strTemp);
								cpuSpeed = (temp/1000000);
							}	// End of try
							catch(Exception e)
							{
								cpuSpeed = -5.0;
							}	// End of catch
						}	// End of If
					}	// End of If
				}
			}	// End of Else
		}	// End of Try
		catch(Exception e)
		{
			String logMessage = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", logMessage);
			cpuSpeed = -5.0;
		}	// End of Catch
		return cpuSpeed;
	}	// End of getCpuValue method
	
	/**
	 * Builds a map from host name to a seven-entry list in this fixed order: status code, CPU
	 * speed in GHz, memory, max scheduling memory, total VMs, active VMs, migrating VMs. Hosts
	 * without a usable name are left out. A null, key-less or empty input, or any exception,
	 * returns the map with whatever was filled so far, possibly empty.
	 */
	private Hashtable parsingJsonHostValues( String cmdOutput )
	{
		Hashtable resultHash = new Hashtable();
		
		try
		{
			String host_name = "";
			double hostStatusCode = -5.0;
			double cpuSpeed = -5.0;

			double memory = -5.0;
			double schedulingMemory = -5.0;
			double active = -5.0;
			double total = -5.0;
			double migrating = -5.0;
			
			JsonObject hosts = getParsedJsonObject(cmdOutput);
			
			if ( hosts == null )
			{
				return resultHash;
			}	// End of If
			
			if( !hosts.has( "host") )
			{
				return resultHash; 
			}	// End of If
			
			JsonArray hostArray = ( JsonArray ) hosts.get( "host" );
			
			if( hostArray == null || hostArray.size() == 0 )
			{
				return resultHash; 
			}	// End of If
			
			int size = hostArray.size();
			
			for( int i = 0; i < size ; i++ )
			{
				// Every default is reset per host so a value from the previous array entry cannot
				// leak into a host that lacks that field.
				host_name = "";
				hostStatusCode = -5.0;
				cpuSpeed = -5.0;

				memory = -5.0;
				schedulingMemory = -5.0;
				active = -5.0;
				total = -5.0;
				migrating = -5.0;
				
				JsonObject obj = ( JsonObject ) hostArray.get( i );
				
				if( obj.has( "name") )
				{
					String temp = obj.get( "name" ).toString();
					// toString on a JSON string element keeps its surrounding quotes, so they are
					// stripped before the value is used or parsed.
					temp = replace( temp, "\"", "" );
					
					if(temp != null && temp.trim().length() != 0)
					{
						host_name = temp;
					}	// End of If
					else
					{
						// A blank name is made null so the check below skips the host.
						host_name = null;
					}	// End of Else
				}	// End of If
				
				if(host_name == null || host_name.trim().length() == 0)
				{
					continue;
				}	// End of If
				
				if( obj.has( "status" ) )  
				{
					String temp = obj.get( "status" ).toString();
					temp = replace( temp, "\"", "" );
					if(temp != null && temp.trim().length() >0)
					{
						temp = temp.trim();
						
						if ( temp.equalsIgnoreCase( "down" ) )
						{
							hostStatusCode = 0;
						}	// End of If 
						else if ( temp.equalsIgnoreCase( "up" ) )
						{
							hostStatusCode = 1;
						}	// End of ElseIf
						else if (temp.equalsIgnoreCase( "initializing" ) )
						{
							hostStatusCode = 2;
						}	// End of ElseIf	
						else if (temp.equalsIgnoreCase( "installing" ) )
						{
							hostStatusCode = 3;
						}	// End of ElseIf	
						else if (temp.equalsIgnoreCase( "install_failed" ) )
						{
							hostStatusCode = 4;
						}	// End of ElseIf	
						else if (temp.equalsIgnoreCase( "maintenance" ) )
						{
							hostStatusCode = 5;
						}	// End of ElseIf	
						else if (temp.equalsIgnoreCase( "non_operational" ) )
						{
							hostStatusCode = 6;
						}	// End of ElseIf	
						else if (temp.equalsIgnoreCase( "non_responsive" ) )
						{
							hostStatusCode = 7;
						}	// End of ElseIf	
						else if (temp.equalsIgnoreCase( "pending_approval" ) )
						{
							hostStatusCode = 8;
						}	// End of ElseIf	
						else if (temp.equalsIgnoreCase( "preparing_for_maintenance" ) )
						{
							hostStatusCode = 9;
						}	// End of ElseIf	
						else if (temp.equalsIgnoreCase( "connecting" ) )
						{
							hostStatusCode = 10;
						}	// End of ElseIf
						else if (temp.equalsIgnoreCase( "reboot" ) )
						{
							hostStatusCode = 11;
						}	// End of ElseIf
						else if (temp.equalsIgnoreCase( "unassigned" ) )
						{
							hostStatusCode = 12;
						}	// End of ElseIf
					}	// End of If
				}	// End of If
				
				
				
				if( obj.has( "cpu" ) )
				{
					JsonObject cpuObj = ( JsonObject ) obj.get( "cpu" ); 
					
					if( cpuObj.has( "name" ) )
					{
						String temp = cpuObj.get( "name" ).toString();
						temp = replace( temp, "\"", "" );
						if(temp != null && temp.trim().length() >0)
						{
							temp = temp.trim();
							// Speed is read only from names containing both "@" and "CPU", taking
							// the text after the first "@"; other CPU names leave the speed at
							// -5.0.
							if(temp.indexOf("@") > -1 && temp.indexOf("CPU") > -1)
							{
								int index = temp.indexOf("@");
								
								if (index > -1 )
								{
									String strSpeed = temp.substring(index+1);
									
									if( strSpeed!= null && strSpeed.length() > 0)
									{
										cpuSpeed = getCpuValue(strSpeed.trim());
									}	// End of If
								}	// End of If
							}	// End of If
						}	// End of If
					}	// End of If
					
				}	// End of If
				
				if( obj.has( "memory" ) )  
				{
					String temp = obj.get( "memory" ).toString();
					temp = replace( temp, "\"", "" );
					
					if(temp != null && temp.trim().length() >0)
					{
						memory = EgLangInfo.getDoubleValue( temp.trim() );
						// Dividing by 1024*1024 scales the raw value down, so 8589934592 becomes
						// 8192.0.
						memory = (memory /(1024*1024));
					}	// End of If
				}	// End of If
				
				if( obj.has( "max_scheduling_memory" ) )  
				{
					String temp = obj.get( "max_scheduling_memory" ).toString();
					temp = replace( temp, "\"", "" );
					
					if(temp != null && temp.trim().length() >0)
					{
						schedulingMemory= EgLangInfo.getDoubleValue( temp.trim() );
						schedulingMemory = (schedulingMemory /(1024*1024));
					}	// End of If
				}	// End of If	
				
				
				if ( obj.has ("summary") )
				{
					JsonObject summaryObj = ( JsonObject ) obj.get( "summary" ); 
					
					if( summaryObj.has( "active" ) )  
					{
						String temp = summaryObj.get( "active" ).toString();
						temp = replace( temp, "\"", "" );
						if(temp != null && temp.trim().length() >0)
						{
							active = EgLangInfo.getDoubleValue( temp.trim().trim() );
						}	// End of If
					}	// End of If
					
					if( summaryObj.has( "migrating" ) )  
					{
						String temp = summaryObj.get( "migrating" ).toString();
						temp = replace( temp, "\"", "" );
						if(temp != null && temp.trim().length() >0)
						{
							migrating = EgLangInfo.getDoubleValue( temp.trim() );
						}	// End of If
					}	// End of If
					
					if( summaryObj.has( "total" ) )  
					{
						String temp = summaryObj.get( "total" ).toString();
						temp = replace( temp, "\"", "" );
						if(temp != null && temp.trim().length() >0)
						{
							total = EgLangInfo.getDoubleValue( temp.trim() );
						}	// End of If
					}	// End of If
				}	// End of If
				
				
				ArrayList measureList = new ArrayList();
				measureList.add( new Double( hostStatusCode ) );
				measureList.add( new Double( cpuSpeed ) );
				measureList.add( new Double( memory ) );
				measureList.add( new Double( schedulingMemory ) );
				measureList.add( new Double( total ) );
				measureList.add( new Double( active ) );
				measureList.add( new Double( migrating ) );
				
				// A later host with the same name replaces the earlier entry.
				resultHash.put(host_name, measureList);
			}	// End of For
		}	// End of Try
		catch( Exception e)
		{
			e.printStackTrace();
		}	// End of Catch
		return resultHash;
		
	}	// End of parsingJsonHostValues method
	

	
	
/**
 * Runs one measure cycle with the given arguments; the passed table is not read by
 * computeMeasures.
 */
public static void main(String[] args)
{
	RHEVMHostsTest hostsTest = new RHEVMHostsTest(args);
	Hashtable h = new Hashtable();
	hostsTest.computeMeasures(h);
}

 

}	// End of RHEVMHostsTest class
