/*
 * Produces PCoIP session detail lines from a VTPcoipSessTest, in two shapes. The sessions method
 * parses ";"-separated strings and adds an application name looked up by process id, plus a CPU
 * value scaled by the processor count. The round-trip method wraps pre-built strings with fixed
 * placeholder columns and the key. Both add lines and then call uploadResults with the key they
 * were given.
 */
package unnamed;

import com.eg.EgConfigInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VTPcoipSessTest_DD extends EgTest_DD{

	boolean uploadStatus = false;
	/**
	 * Fixed at false, so the sessions method prints nothing unless this is changed.
	 */
	private boolean isDebug = false;

	public VTPcoipSessTest_DD(String testName){
		super(testName);
	}


	/**
	 * The lookup key is the text after the first EgConfigInfo.infoFieldSeparator in key. A key
	 * without that separator returns at once, with no upload.
	 */
	public void No_of_sessions_dd(String ticketid,String priorityId,String primCondId,String priority,String incidentval,String preserve_rule,String key,String instanceId,String category,String subCategory, EgTest test){

		try{
			int __idx = key.indexOf(EgConfigInfo.infoFieldSeparator);
			if(__idx < 0) { return; }
			String realkey = key.substring(__idx+1);

			VTPcoipSessTest vmTest = (VTPcoipSessTest)test;


			Hashtable DDHash = (Hashtable)vmTest.userDD;

			if(DDHash == null || DDHash.size() == 0){
				return;
			}

			ArrayList sess_list = (ArrayList)DDHash.get(realkey);
			if(sess_list == null || sess_list.size() == 0) { return; }

			// Maps process id strings to application names; a missing map is replaced by an empty
			// one, so every name falls back to "-".
			Hashtable apppidMap = (Hashtable)vmTest.apppidMap;

			if(apppidMap == null) { apppidMap = new Hashtable(); }


			int sess_listSize = sess_list.size();

			String proc_id, appName, string;

			String IMAGE_BANDWIDTH_LIMIT, growth_factor, image_max_bw_limit, image_min_bw_limit, image_src_bw_limit, IP_ADDRESS, PCOIP_CPU_UTIL, sess_type;
			double fCpuUtil = 0;
			StringTokenizer tk;

			for(int k=0; k<sess_listSize; k++) {
				string = (String)sess_list.get(k);
				if(isDebug) {
					System.out.println("[VTPcoipSessTest_DD] string values ->"+string);
				}

				if(string == null || string.trim().length() == 0) { continue; }
				// StringTokenizer merges consecutive ";" characters, so empty fields are dropped
				// rather than counted. A string that ends up with fewer than nine tokens is
				// skipped, and any tokens beyond nine are ignored.
				tk = new StringTokenizer(string,";");

				if(tk.countTokens() < 9) { continue; }

				proc_id = tk.nextToken().trim();
				IMAGE_BANDWIDTH_LIMIT = tk.nextToken().trim();
				PCOIP_CPU_UTIL = tk.nextToken().trim();
				growth_factor = tk.nextToken().trim();
				image_max_bw_limit = tk.nextToken().trim();
				image_min_bw_limit = tk.nextToken().trim();
				image_src_bw_limit = tk.nextToken().trim();
				IP_ADDRESS = tk.nextToken().trim();
				sess_type = tk.nextToken().trim();

				appName = (String)apppidMap.get(proc_id);
				if(appName == null || appName.trim().length() == 0){ appName = "-"; }

				// scale by the processor count, capped at 100
				fCpuUtil = 0;
				// Example: "12.5" with 4 processors gives 50.0, and "30" with 4 gives 120, which
				// is capped at 100.00. A non-numeric value leaves 0 after printing the stack
				// trace.
				try { 
					fCpuUtil = Double.parseDouble(PCOIP_CPU_UTIL);
					fCpuUtil = fCpuUtil * ((VTPcoipSessTest)test).numberOfProcessors;

					if(fCpuUtil >= 100) { fCpuUtil = 100.00;}
				} catch(Exception e) { e.printStackTrace(); }

				String dd_line, null_val = "-", null_val_metric = null_val;
				// The raw CPU text is kept in the fourth column and the scaled value in the fifth,
				// followed by a run of "-" placeholders.
				dd_line = proc_id+fieldSep+IMAGE_BANDWIDTH_LIMIT+fieldSep+appName+fieldSep+PCOIP_CPU_UTIL+fieldSep+fCpuUtil+fieldSep+growth_factor+fieldSep+image_max_bw_limit+fieldSep+image_min_bw_limit+fieldSep+image_src_bw_limit+fieldSep+IP_ADDRESS+fieldSep+sess_type+fieldSep+null_val_metric+fieldSep+null_val_metric+fieldSep+null_val_metric+fieldSep+null_val_metric+fieldSep+null_val_metric+fieldSep+null_val_metric+fieldSep+null_val_metric+fieldSep+null_val_metric+fieldSep+null_val_metric+fieldSep+null_val_metric+fieldSep+null_val_metric+fieldSep+null_val_metric+fieldSep+null_val_metric+fieldSep+null_val_metric+fieldSep+null_val_metric+fieldSep+null_val_metric+fieldSep+null_val_metric+fieldSep+null_val_metric;

				if(isDebug){
					System.out.println("[VTPcoipSessTest_DD] ddLine-->" + dd_line);
				}
				addLine(dd_line);
												
			}
		}catch(Exception ex) { ex.printStackTrace(); }

		try{
			// The upload runs even when the parsing block above threw, but not after its early
			// returns.
			uploadStatus = super.uploadResults(ticketid, priorityId, priority, incidentval, preserve_rule, key, instanceId, category, subCategory);
	}catch(Exception e){
			e.printStackTrace();
		logToErrorFile("Error", "Exception while uploading");
	}
	}
	
	/**
	 * Each non-blank string in horizonDetDDHash for the stripped key becomes one line. An empty
	 * table returns without uploading, while a missing or empty list still uploads.
	 */
	public void Net_round_trip_dd(String ticketid,String priorityId,String primCondId,String priority,String incidentval,String preserve_rule,String key,String instanceId,String category,String subCategory, EgTest test){
		
		String last_line = null;
		
		String realkey = key;
		
		try{
					
			if(realkey.startsWith("+")){
				realkey = realkey.substring(1);
			}
			
			VTPcoipSessTest vmTest = (VTPcoipSessTest)test;
			
			Hashtable table = vmTest.horizonDetDDHash;
			System.out.println("[VTPcoipSessTest_DD] table =>"+ table + " realInfo =>"+ realkey);
			if(table == null || table.size() == 0){
				return;
			}
			
			ArrayList list = (ArrayList)table.get(realkey);
			System.out.println("[VTPcoipSessTest_DD] list =>"+ list);
			if((list!=null) && (list.size()>0))	{				
				int maxcount = list.size();
				
				String rinfo,fpipe;
				for (int i= 0; i< maxcount ; i++){
					rinfo = (String)list.get(i);
					System.out.println("[VTPcoipSessTest_DD] rinfo =>"+ rinfo);
					if(rinfo == null || rinfo.trim().length() == 0 ) { continue; }
									
					// The trimmed string is passed to findAndReplace with the " #~# " delimiter
					// and fieldSep.
					fpipe = findAndReplace(rinfo.trim(), " #~# ", fieldSep );

					// Fixed "-5" and "-" placeholder columns come first, then the stripped key,
					// then the converted string.
					last_line=-5+fieldSep+"-"+fieldSep+"-"+fieldSep+-5+fieldSep+-5+fieldSep+-5+fieldSep+-5+fieldSep+-5+fieldSep+-5+fieldSep+-5+fieldSep+-5+fieldSep+ realkey +fieldSep+fpipe;

					System.out.println("[VTPcoipSessTest_DD]  last_line.trim() =>"+ last_line.trim());
					addLine(last_line.trim());
				}
			}
			
			// This inner catch only prints, and the outer catch prints too, so no failure here
			// reaches the error file.
			try{
				uploadStatus = super.uploadResults(ticketid, priorityId, priority, incidentval, preserve_rule, key, instanceId, category, subCategory);
			}catch(Exception e){
				e.printStackTrace();
			}
	}catch(Exception e){
			e.printStackTrace();
		}
	}	
	
}
