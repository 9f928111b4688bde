/*
 * Builds detail rows for three GPU measures of a VM (its processes, its share of card utilization,
 * and its frame buffer memory use) and uploads them. Each public *_dd method strips a leading "+"
 * from param1_vms. It then reads static Hashtables on GPUTestHelper and VmgTestBase, keyed first
 * by cluster name and then by name, and in two methods also the ht_gpuVm table of the passed
 * NutAhvGPUTest. Each row is joined with fieldSep and handed to addLine, and uploadResults then
 * runs once. An early return inside the first try block skips the upload. The private helpers
 * parse "label: value" text, sum per-VM utilization and sort rows by value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class NutAhvGPUTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the most recent uploadResults call from any of the three methods.
	 */
	boolean uploadStatus = false;
	/**
	 * Gates every debug println except the unconditional one in No_of_vms_dd.
	 */
	public boolean isDebugOn = false;

	public NutAhvGPUTest_DD( String name ) {
		super( name );
	}

	/**
	 * Emits one row per entry of computeProcess_DD[clustername][vm]; each entry is itself a list
	 * of "label: value" strings.
	 */
	public void Compute_proc_dd( String mid, String data_version, String category , String clustername , String build, String tc, String param1_vms, String param2_status, String param3_resulttime, String param4_optional, EgTest obj ) {
	
		String vmname = param1_vms;
		try  {
			
			// The VM parameter may arrive with a leading "+"; lookups need the bare name, while
			// the upload below still sends param1_vms unchanged.
			if ( vmname.startsWith( "+" ) ) {
				vmname = vmname.substring( 1 );
			}
			
			Hashtable ht = GPUTestHelper.computeProcess_DD;
			if ( isDebugOn ) {
				System.out.println( "[NutAhvGPUTest_DD] details -->" + ht );
			}
			
			if ( ht == null || ht.size() == 0 ) {
				// Returning here, as with the other early returns in this block, leaves the method
				// before uploadResults is ever called.
				return;
			}
			
			Hashtable ht_vm = (Hashtable)ht.get( clustername );
			if ( ht_vm == null || ht_vm.size() == 0 ) {
				return;
			}
			
			ArrayList arr_vm = (ArrayList)ht_vm.get( vmname );
			if ( isDebugOn ) {
				System.out.println( "[NutAhvGPUTest_DD] Compute_proc_dd -->" + arr_vm );
			}
			
			if ( arr_vm == null || arr_vm.size() == 0 ) {
				return;
			}
			
			int totalproc = arr_vm.size();
			for ( int i = 0; i < totalproc; i++ ) {
				
				ArrayList pth = (ArrayList)arr_vm.get( i );
				if ( pth == null || pth.size() == 0 ) {
					continue;
				}
				
				int size_pth = pth.size();
				
				String temp = ""; 
				
				// A 3-element entry holds process id, name and memory in order; entries of any
				// other size than 3 or 4 are ignored without a row.
				if ( size_pth == 3 ) {
					String arg1 = (String)pth.get( 0 );
					// An empty or null element becomes "N/A"; otherwise getToken keeps only the
					// value after the colon, e.g. "Process ID : 1234" gives "1234".
					arg1  = ((arg1  != null) && (arg1.length() != 0)) ? getToken( arg1, "Process ID" ) : "N/A";
					String arg2 = (String)pth.get( 1 );
					arg2  = ((arg2  != null) && (arg2.length() != 0)) ? getToken( arg2, "Name" ) : "N/A";
					String arg3 = (String)pth.get( 2 );
					arg3  = ((arg3  != null) && (arg3.length() != 0)) ? getToken( arg3, "Used GPU Memory" ) : "N/A";
					
					temp = arg1 + fieldSep + arg2 + fieldSep + arg3;
					
					if ( isDebugOn ) {
						System.out.println( "[NutAhvGPUTest_DD] temp==>" + temp );
					}
					
					addLine( temp );
				}
				else if ( size_pth == 4 ) {
					String arg1 = (String)pth.get( 0 );
					arg1  = ((arg1  != null) && (arg1.length() != 0)) ? getToken( arg1, "Process ID" ) : "N/A";
					String arg2 = (String)pth.get( 2 );
					arg2  = ((arg2  != null) && (arg2.length() != 0)) ? getToken( arg2, "Name" ) : "N/A";
					String arg3 = (String)pth.get( 3 );
					arg3  = ((arg3  != null) && (arg3.length() != 0)) ? getToken( arg3, "Used GPU Memory" ) : "N/A";
					
					temp = arg1 + fieldSep + arg2 + fieldSep + arg3;
					
					if ( isDebugOn ) {
						System.out.println( "[NutAhvGPUTest_DD] temp while size is 4==>" + temp );
					}
					
					addLine( temp );
				}
			}
		}
		catch ( Exception e ) {
			e.printStackTrace();
		}
		
		try {
			// Runs whether or not any row was added, so an empty result set can still be uploaded.
			uploadStatus = uploadResults( mid, data_version, clustername, build, tc, param1_vms, param2_status, param3_resulttime, param4_optional );
			if ( uploadStatus ) {
				return ;
			}
		}
		catch ( Exception e ) {
			logToErrorFile( "Error", "Exception while uploading" );
		}
	}

	/**
	 * Splits a card's measured utilization across the VMs assigned to it, in proportion to each
	 * VM's own utilization.
	 */
	public void No_of_vms_dd( String mid, String data_version, String category , String clustername , String build, String tc, String param1_vms, String param2_status, String param3_resulttime, String param4_optional, EgTest obj ) {
		
		String vmname = param1_vms;
		try  {
				
			if ( vmname.startsWith( "+" ) ) {
				vmname = vmname.substring( 1 );
			}
			
			NutAhvGPUTest clobj = (NutAhvGPUTest)obj;
			Hashtable  gpuHash  =  clobj.ht_gpuVm;
			System.out.println("[NutAhvGPUTest_DD] No_of_vms_dd details -->" + gpuHash );
			
			// ht_gpuVm is keyed by the stripped name and maps to a table with optional "Type" and
			// "Vms" entries.
			if ( gpuHash == null || !( gpuHash.containsKey( vmname) ) ) {
				return;
			}
			
			Hashtable realInfo = (Hashtable)gpuHash.get( vmname );
			if (realInfo == null || realInfo.size() == 0 ) {
				return;
			}
			
			if ( realInfo != null ) {
				
				String vmtype = "";
				if ( realInfo.containsKey( "Type" ) ) {
					vmtype = (String)realInfo.get( "Type" );
				}
				
				// Any type containing "Unallocated" (case-sensitive) or equal to it ignoring case
				// produces no rows and no upload.
				if ( vmtype.equalsIgnoreCase( "Unallocated" ) || vmtype.indexOf( "Unallocated" ) >= 0 ) {
					return;
				}
				
				ArrayList vms_arr = new ArrayList();
			    if ( realInfo.containsKey( "Vms" ) ) {
			    	vms_arr = (ArrayList)realInfo.get( "Vms" );
				}
			    
			    if ( vms_arr == null  || vms_arr.size() == 0 ) {
			    	return;
			    }
			    
				// -5 marks "not found"; the split below is only done when both totals are found
				// and the VM total is positive.
				double totGPUofVM = -5;
				double totGPUofCard = -5;
				
				Hashtable gpu_details = VmgTestBase.GPUUtilizations;
				if ( isDebugOn ) {
					System.out.println( "[NutAhvGPUTest_DD] realInfo: " + vmname + " gpuUtilHash is: ==>" + gpu_details );
				}
				
				Hashtable gup_hash = new Hashtable();
				
				if ( gpu_details != null && gpu_details.size() > 0 ) {
					
					if ( gpu_details.containsKey( clustername ) ) {
						
						gup_hash = (Hashtable)gpu_details.get( clustername );
						if ( isDebugOn ) {
							System.out.println( "[NutAhvGPUTest_DD] 111 realInfo: " + vmname + " gup_hash is: ==>" + gup_hash );
						}
						
						// Sum of the positive utilizations of just the VMs listed in vms_arr.
						totGPUofVM = totVMGPUUtil( gup_hash, vms_arr );
					}
				}
				
				gpu_details = GPUTestHelper.gpuUtilFrmNvidia_DD;
				if ( isDebugOn ) {
					System.out.println( "[NutAhvGPUTest_DD] realInfo: " + vmname + " gpudetails ->" + gpu_details );
				}
			
				if ( gpu_details != null && gpu_details.size() > 0 ) {
					if ( gpu_details.containsKey( clustername ) ) {
						
						Hashtable tmp_hash = (Hashtable)gpu_details.get( clustername );
						if ( tmp_hash != null && tmp_hash.size() > 0 ) {
						
							if ( tmp_hash.containsKey( vmname ) ) {
								Double db_obj = (Double)tmp_hash.get( vmname );
								if ( db_obj != null ) {
									// Auto-unboxing takes the card-level figure for this name from
									// the nvidia-sourced table.
									totGPUofCard = db_obj ;
								}
							}
						}
					}
				}
				
				if ( isDebugOn ) {
					System.out.println( "[NutAhvGPUTest_DD] realInfo: " + vmname + " totGPUofVM ->" + totGPUofVM + " totGPUofCard ->" + totGPUofCard );
				}
				
				double vmvalue = 0.0;
				int size = vms_arr.size();
				ArrayList tmp_list = new ArrayList();
				
				for ( int i = 0; i < size; i++ ) {
					
					String vmname1 = (String)vms_arr.get( i );
					if ( vmname1 == null || vmname1.trim().length() == 0 ) {
						vmname1 = "N/A";
					}
					else {
						vmname1 = vmname1.trim();
					}
					
					String gpu_result = "0";
					// Without both totals every VM reports "0", which is still sorted and listed.
					if ( totGPUofCard >= 0.0 && totGPUofVM > 0.0 ) {
						
						if ( !( vmname1.equalsIgnoreCase( "N/A" ) ) && gup_hash != null && gup_hash.containsKey( vmname1 ) ) {
							
							Double dbobj = (Double)gup_hash.get( vmname1 );
							if ( dbobj != null ) {
								vmvalue = dbobj ;
								// Example: card 60, VM values 20 and 10 give a total of 30, so the
								// VMs get 60*20/30 = 40 and 60*10/30 = 20.
								gpu_result =  Double.toString( ( totGPUofCard * vmvalue ) / totGPUofVM );
							}
							else {
								// A VM present in gup_hash with no value is skipped and gets no
								// row at all.
								continue;
							}
						}
					}
					
					// Passthrough rows are added at once with "-" and bypass the sort, so they
					// come before all sorted rows.
					if ( vmtype.equalsIgnoreCase( "passthrough" ) || vmtype.indexOf( "passthrough" ) >= 0 ) {
						
						addLine( vmname1 + fieldSep + "-" );
					}
					else {
						String temp = vmname1 + fieldSep + gpu_result;
						if ( isDebugOn ) {
							System.out.println( "[NutAhvGPUTest_DD] realInfo: " + vmname + " addLine is: ==>" + temp );
						}
						
						tmp_list.add( temp );
					}
				}
				
				// mySorter returns null for an empty list, which is why the result is checked
				// before use.
				ArrayList res = mySorter( tmp_list );
				
				if ( res != null ) {
					int size1 = res.size();
					for ( int i = 0; i < size1; i++ ) {
						addLine( (String)res.get( i ) );
					}
				}
			}
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
			
		try {
			uploadStatus = uploadResults( mid, data_version, clustername, build, tc, param1_vms, param2_status, param3_resulttime, param4_optional );
			if ( uploadStatus ) {
				return ;
			}
		}
		catch ( Exception e ) {
			logToErrorFile( "Error", "Exception while uploading" );
		}
	}
	
	/**
	 * Reports, for each VM on a card, its frame buffer total as a percentage of the card's frame
	 * buffer together with the VM's used and total values.
	 */
	public void FB_mem_util_dd( String mid, String data_version, String category , String clustername , String build, String tc, String param1_vms, String param2_status, String param3_resulttime, String param4_optional, EgTest obj ) {
		
		String vmname = param1_vms;
		NutAhvGPUTest clobj = (NutAhvGPUTest)obj;
		
		try  {
			
			if ( vmname.startsWith( "+" )  ) {
				vmname = vmname.substring( 1 );
			}
		
			Hashtable gpuHash = clobj.ht_gpuVm;
			if ( isDebugOn ) {
				System.out.println( "[NutAhvGPUTest_DD] No_of_vms_dd details -->" + gpuHash );
			}
			
			if ( gpuHash == null || !( gpuHash.containsKey( vmname) ) ) {
				return;
			}
			
			Hashtable realInfo = (Hashtable)gpuHash.get( vmname );
			if ( realInfo == null || realInfo.size() == 0 ) {
				return;
			}
			
			if ( realInfo != null ) {
				
				String vmtype = "";
				if ( realInfo.containsKey( "Type" ) ) {
					vmtype = (String)realInfo.get( "Type" );
				}
				
				if ( vmtype.equalsIgnoreCase( "Unallocated" ) || vmtype.indexOf( "Unallocated" ) >= 0 ) {
					return;
				}
				
				ArrayList vms_arr = new ArrayList();
				if ( realInfo.containsKey( "Vms" )  ) {
					vms_arr = (ArrayList)realInfo.get( "Vms" );
				}
				
				if ( vms_arr == null || vms_arr.size() == 0 ) {
					return;
				}
				
				Hashtable FBMemVMHash = VmgTestBase.FBMemoryDetails;
				Hashtable FBTotalHash = GPUTestHelper.bufferUtilFrmNvidia_DD;
			
				if ( isDebugOn ) {
					System.out.println( "[NutAhvGPUTest_DD] realInfo: " + vmname + " frameBufferUtilizations is: ==>" + FBMemVMHash );
					System.out.println( "[NutAhvGPUTest_DD1] realInfo: " + vmname + " FBTotalHash ->" + FBTotalHash );
				}
				
				Hashtable vmListHash = new Hashtable();
				if ( FBMemVMHash != null && FBMemVMHash.size() > 0 ) {
					if ( FBMemVMHash.containsKey( clustername ) ) {
						vmListHash = (Hashtable)FBMemVMHash.get( clustername );
					}
				}
				
				// With no per-VM memory data for the cluster, the method returns and nothing is
				// uploaded.
				if ( vmListHash == null || vmListHash.size() == 0 ) {
					return;
				}
				
				if ( isDebugOn ) {
					System.out.println( "[NutAhvGPUTest_DD] 111 realInfo: " + vmname + " FBMemVMHash is: ==>" + vmListHash );
				}
				
				ArrayList memVMResult = null;
			
				// Stays -5 when no card total is found, which makes the loop below add no rows.
				double fbtotal = -5.0;
			
				if ( FBTotalHash != null && FBTotalHash.size() > 0 ) {
					
					if ( FBTotalHash.containsKey( clustername ) ) {
						
						Hashtable tmp_hash = (Hashtable)FBTotalHash.get( clustername );
						if ( tmp_hash != null && tmp_hash.size() > 0 ) {
						
							if ( tmp_hash.containsKey( vmname ) ) {
								Double db_obj = (Double)tmp_hash.get( vmname );
								if ( db_obj != null ) {
									fbtotal = db_obj ;
								}
							}
						}
					}
				}
			
				int size = vms_arr.size();
			
				for ( int i = 0; i < size; i++ ) {
					
					String vmname1 = (String)vms_arr.get( i );
					if ( vmname1 == null || vmname1.trim().length() == 0 ) {
						vmname1 = "N/A";
					}
					else {
						vmname1 = vmname1.trim();
					}
				
					double gpu_result = 0.0;
					double usedFB = 0.0;
					double TotFBofVM = 0.0;
					
					if ( fbtotal > 0.0 ) {
						
						if ( !vmname1.equalsIgnoreCase( "N/A" ) && vmListHash != null ) {
						
							if ( vmListHash.containsKey( vmname1 ) ) {
							
								memVMResult = (ArrayList)vmListHash.get( vmname1 );
								// Each memory entry must hold at least [used, total] as Doubles;
								// shorter entries are skipped.
								if ( memVMResult == null || memVMResult.size() < 2 ) {
									continue;
								}
								
								usedFB = (Double)memVMResult.get( 0 );
								TotFBofVM = (Double)memVMResult.get( 1 );
							
								if( TotFBofVM > 0.0 ) {
									// Example: a VM total of 2048 on a card total of 8192 gives
									// 2048*100/8192 = 25.0; a VM total of 0 keeps 0.0.
									gpu_result = ( TotFBofVM * 100.0 ) / fbtotal;
								}
							
								// Row layout is name, percentage, used, total, with unrounded
								// doubles.
								String temp = vmname1 + fieldSep + gpu_result + fieldSep + usedFB + fieldSep + TotFBofVM;
								if ( isDebugOn ) {
									System.out.println( "[NutAhvGPUTest_DD] realInfo: " + vmname + " addLine is: ==>" + temp );
								}
								
								addLine( temp );
							}
						}
					}
				}
			}
		}
		catch ( Exception e ) {
			e.printStackTrace();
		}
		
		try {
			uploadStatus = uploadResults( mid, data_version, clustername, build, tc, param1_vms, param2_status, param3_resulttime, param4_optional );
			if ( uploadStatus ) {
				return ;
			}
		}
		catch ( Exception e ) {
			logToErrorFile( "Error", "Exception while uploading" );
		}
	}
	
		
	/**
	 * Iterates every key of gup_hash and adds only positive values whose trimmed key appears in
	 * vms_arr; an empty match yields 0.
	 */
	private double totVMGPUUtil( Hashtable gup_hash, ArrayList vms_arr ) {
		
		double sum = 0;
			
		double temp = 0.0;
		try {
		
			Enumeration keys = gup_hash.keys();
			while ( keys.hasMoreElements() ) {
				
				String vm = (String)keys.nextElement();
				if ( vm != null  && vm.trim().length() != 0 ) {
					
					vm = vm.trim();
					if ( vms_arr != null && vms_arr.contains( vm ) ) {
						// The lookup uses the trimmed name, so it finds a value only when the
						// stored key had no surrounding spaces.
						Double dbobj = (Double)gup_hash.get( vm );
						if ( dbobj != null ) {
							temp = dbobj ;
							if ( temp > 0.0 ) {
								sum = sum + temp;
							}
						}
					}
				}
			}
		}
		catch ( Exception e ) {
			e.printStackTrace();
		}
		return sum;
	}
	
	
	/**
	 * Splits on the delimiter as a literal string, not a pattern, and trims each piece; empty
	 * pieces are kept. For example "a ~!~ 5" gives ["a", "5"] and "a~!~" gives ["a", ""].
	 */
	public ArrayList myTokenizer( String str, String del ) {
		
		if( str == null || str.length() == 0 ) {
			return new ArrayList();
		}
			
		ArrayList arr = new ArrayList();
		String temp = null;
		int prev = 0;
		int index = -1;
			
		try {
			index = str.indexOf( del );
			while( index >= 0 ) {
				
				temp = str.substring( prev, index ).trim();
				arr.add( temp );
			
				prev = index + del.length();
				index = str.indexOf( del, prev );
			}
		
			// Adds the text after the last delimiter, or the whole string when none occurs.
			temp = str.substring( prev ).trim();
			arr.add( temp );
		}
		catch ( Exception e ) {
			e.printStackTrace();
		}
		return arr;
	}
	
	
	// Sorts "name~!~value" entries by value, highest first, and drops negative values
	private ArrayList mySorter( ArrayList list ) {
		
		if ( list == null || list.size() == 0 ) {
			return null;
		}
		
		double tmp_db = 0.0;
		double db_arr[] = null;
		
		ArrayList temp = new ArrayList();
		
		int size = list.size();
		db_arr = new double[ size ];
		
		String temp_arr[] = new String[ size ];
		
		for ( int i = 0; i < size; i++ ) {
			
			String str = (String)list.get( i );
			// Each entry must contain "~!~" followed by a number; otherwise get(1) or parseDouble
			// throws and the exception reaches the caller.
			ArrayList parts = myTokenizer( str, "~!~" );
			
			db_arr[ i ] = Double.parseDouble( (String)parts.get( 1 ) );
			temp_arr[ i ] = (String)parts.get( 0 );
		}
		
		// Keeps the prefix 0..i in descending order by swapping entry i past every smaller earlier
		// value. For example [1,3,2] becomes [3,1,2] and then [3,2,1].
		for ( int i = 0; i < size; i++ ) {
			for ( int j = 0; j < i; j++ ) {
				if ( db_arr[ i ] > db_arr[ j ] ) {
					
					tmp_db = db_arr[ i ];
					db_arr[ i ] = db_arr[ j ];
					db_arr[ j ] = tmp_db;
					
					String temp_str = temp_arr[ i ];
					temp_arr[ i ] = temp_arr[ j ];
					temp_arr[ j ] = temp_str;
				}
			}
		}
		
		for ( int i = 0; i < db_arr.length; i++ ) {
				
			if ( (double)db_arr[ i ] < 0.0 ) {
				continue;
			}
			
			// Values are rebuilt with "~!~" and passed through round with two places.
			String temp2 = temp_arr[ i ] + "~!~" + round( db_arr[ i ], 2 );
			temp.add( temp2 );
		}
		return temp;
	}
	
	/**
	 * Returns the value part of "label: value" when the label part contains token (case-sensitive)
	 * or equals it ignoring case, else "N/A".
	 */
	private String getToken( String str, String token ) {
		
		String res = "N/A";
		try {
			
			if ( str == null  || str.length() <= 0 ) {
				return res;
			}
			
			str = str.trim();
			// StringTokenizer drops empty tokens, so "::" counts as one separator and leading
			// colons are ignored.
			StringTokenizer st = new StringTokenizer( str, ":" );
				
			if ( st.countTokens() < 2 ) {
				return res;
			}
			else if ( st.countTokens() == 2 ) {
						
				String temp = st.nextToken();
				if ( temp != null && temp.trim().length() != 0 ) {
						
					temp = temp.trim();
					if ( temp.equalsIgnoreCase( token ) || temp.indexOf( token ) > -1 ) {
							
						// With exactly one colon the value is trimmed, e.g. "Used GPU Memory : 512
						// MiB" gives "512 MiB".
						res = st.nextToken();
						if ( res != null && res.length() > 0 ) {
							res = res.trim();
							// Driver messages such as "Not available" or "Insufficient
							// Permissions" are reported as "N/A" rather than as a value.
							if ( res.indexOf( "Not available in WDDM driver model") > -1 || res.indexOf( "Not available" ) > -1 || res.indexOf( "Insufficient Permissions" ) > -1 || ( res.equalsIgnoreCase( "Insufficient Permissions" ) ) ) {
								res = "N/A";
							}
						}
						else {
							res = "N/A";
						}
					}
				}
				else {
					res = "N/A";
				}
			}
			else if ( st.countTokens() > 2 ) {
				
				String temp1 = st.nextToken();
				if( temp1 == null || temp1.trim().length() == 0 ) {
					res = "N/A";
				}
				else {
					temp1 = temp1.trim();
					if ( temp1.equalsIgnoreCase( token ) || temp1.indexOf( token ) > -1 ) {
						
						// Values that contain colons are rejoined; for example "Name : C:\app.exe"
						// gives " C:\app.exe", untrimmed, with its leading space.
						res = st.nextToken();
						while ( st.hasMoreTokens() ) {
							res = res + ":" + st.nextToken();
						}
						
						if ( res.indexOf( "Not available" ) > -1 || res.indexOf( "Not available in WDDM driver model") > -1 || res.indexOf( "Insufficient Permissions" ) > -1 || ( res.equalsIgnoreCase( "Insufficient Permissions" ) ) ) {
							res = "N/A";
						}
					}
				}	
			}
		}
		catch ( Exception e ) {
			e.printStackTrace();
		}
			
		return res;
	}
}
