/*
 * Reads per-hypervisor rows of strings that collectMetrics stores in hypervisorsHash under
 * reportingName. Each row of at least 27 values becomes 20 Double measures passed to addNewMeasure
 * under the row's first value. Twelve of the row's strings go into ddHash for
 * OSHvHypervisorTest_DD. Numbers that are missing or unparseable become -5 through getDoubleValue,
 * and ratios come from getpercentageCompute, which caps them at 100.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OSHvHypervisorTest extends OpenStackHvTestBase {

	/**
	 * Maps the hypervisor id to 12 strings. OSHvHypervisorTest_DD reads this list by position, so
	 * its order is fixed by computeMeasures.
	 */
	public Hashtable ddHash = new Hashtable();
	
	public OSHvHypervisorTest(String[] args) {
		
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	public void freeTest(){		
		ddHash = new Hashtable();
	}
	
	public void computeMeasures(Hashtable dataDef) {
	
		try {
		    
		    // A fresh hash each run drops hypervisors that are no longer reported.
		    ddHash = new Hashtable();
			collectMetrics();
			Hashtable htVM_Metrics = (Hashtable)hypervisorsHash.get(reportingName);
			
			if(htVM_Metrics == null || htVM_Metrics.size() == 0)	{
	
				return;
				
			}
				
			Enumeration keys_enum = htVM_Metrics.keys();
				
			while(keys_enum.hasMoreElements()){
	
				String key = (String)keys_enum.nextElement();
				
				if(key == null || key.trim().length() == 0)	continue;
				
				ArrayList values= (ArrayList)htVM_Metrics.get(key);
				
				// Fields are read by fixed position, so rows shorter than 27 are skipped rather
				// than partly read.
				if(values == null || values.size() < 27)	continue;
				
				String id = (String)values.get(0);
				String state = (String)values.get(1);
				String status = (String)values.get(2);
				String sslab = (String)values.get(3);
				String hostinfomema = (String)values.get(4);
				String disk_GB = (String)values.get(5);
				String vcpus = (String)values.get(6);
				String vcpus_used = (String)values.get(7);
				String mema_used_MB = (String)values.get(8);
				String disk_GB_used = (String)values.get(9);
				String vcpus_usedinfo = (String)values.get(10);
				String hypervisor_hostname = (String)values.get(11);
				String free_ram_per = (String)values.get(12);
				String local_gb_used = (String)values.get(13);
				String current_workload = (String)values.get(14);
				String running_vm = (String)values.get(15);
				String state_code = (String)values.get(16);
				String state_desc = (String)values.get(17);
				String host = (String)values.get(18);
				String vCPU_with_overcommit = (String)values.get(19);
				String id_s = (String)values.get(20);
				String service_name = (String)values.get(21);
				String availability_zone = (String)values.get(22);
				String disabled_reason = (String)values.get(23);
				String forced_down = (String)values.get(24);
				String updated_at = (String)values.get(25);
				String id2 = (String)values.get(26);
					
				// "up" maps to 1, "down" to 0, and anything else to -5. A null state or status
				// throws, and the outer catch then ends the loop for all remaining rows.
				double hypervisor_state = -5;
				
				if(state.equalsIgnoreCase("up"))
				{
					hypervisor_state=1;
				}
				else if( state.equalsIgnoreCase("down"))
				{
					hypervisor_state=0;
				}
					
				double hypervisor_sslab = -5;
				
				if(status.equalsIgnoreCase("enabled"))
				{
					hypervisor_sslab=1;
				}
				else if( status.equalsIgnoreCase("disabled"))
				{
					hypervisor_sslab=0;
				}
				
				double hypervisor_H_vcpus = getDoubleValue(vcpus);
				double hypervisor_H_vcpus_U = getDoubleValue(vcpus_used);
				
				// Free vCPUs are computed only when both inputs parsed; for example, 32 and 12
				// give 20. Otherwise the value stays -5.
				double hypervisor_vcpus_Free = -5;
				
				if(hypervisor_H_vcpus >= 0 && hypervisor_H_vcpus_U >=0){
					hypervisor_vcpus_Free = hypervisor_H_vcpus - hypervisor_H_vcpus_U;
				}
				
				// When positive, these three values are divided by 1024 and rounded to two places;
				// for example, 2048 gives 2.0.
				double running_vm_DI = getDoubleValue(running_vm);
				if(running_vm_DI > 0){
					running_vm_DI = EgLangInfo.getDoubleValue(round(running_vm_DI / 1024d, 2)); 
				}
				
				double state_code_DI = getDoubleValue(state_code);
				if(state_code_DI > 0){
					state_code_DI = EgLangInfo.getDoubleValue(round(state_code_DI / 1024d, 2)); 
				}
				
				double state_desc_DI = getDoubleValue(state_desc);
				if(state_desc_DI > 0){
					state_desc_DI = EgLangInfo.getDoubleValue(round(state_desc_DI / 1024d, 2)); 
				}
				
				// getpercentageCompute gives its second argument as a percentage of the first, so
				// this is state_code_DI / running_vm_DI * 100; for example, 4 and 1 give 25.0.
				double running_vm_per = getpercentageCompute(running_vm_DI,state_code_DI);
				if(running_vm_per > 0){
					running_vm_per = EgLangInfo.getDoubleValue(round(running_vm_per, 2)); 
				}
				
				double host_DI = getDoubleValue(host);
				if(host_DI > 0){
					host_DI = EgLangInfo.getDoubleValue(round(host_DI, 2)); 
				}
				
				double hypervisor_vCPU_with_overcommit = getDoubleValue(vCPU_with_overcommit);
				if(hypervisor_vCPU_with_overcommit > 0){
					hypervisor_vCPU_with_overcommit = EgLangInfo.getDoubleValue(round(hypervisor_vCPU_with_overcommit, 2)); 
				}
				
				double id_s_DI = getDoubleValue(id_s);
				if(id_s_DI > 0){
					id_s_DI = EgLangInfo.getDoubleValue(round(id_s_DI, 2)); 
				}
				
				// vCPUs used as a percentage of total vCPUs; for example, 32 total and 12 used
				// give 37.5.
				double hypervisor_vcpus_usedinfo_per = getpercentageCompute(hypervisor_H_vcpus,hypervisor_H_vcpus_U);
				if(hypervisor_vcpus_usedinfo_per > 0) {
					hypervisor_vcpus_usedinfo_per = EgLangInfo.getDoubleValue(round(hypervisor_vcpus_usedinfo_per, 2)); 
				}
				
				// The overcommit value as a percentage of host_DI, capped at 100.
				double vCPU_per_with_overcommit = getpercentageCompute(host_DI,hypervisor_vCPU_with_overcommit);
				if(vCPU_per_with_overcommit > 0){
					vCPU_per_with_overcommit = EgLangInfo.getDoubleValue(round(vCPU_per_with_overcommit, 2)); 
				}
				
				double hypervisor_hostname_DI = getDoubleValue(hypervisor_hostname);
				double free_ram_per_DI = getDoubleValue(free_ram_per);
				double local_gb_used_DI = getDoubleValue(local_gb_used);
				double comp_workload_DI = getDoubleValue(current_workload);
				double availability_zone_DI = getDoubleValue(availability_zone);
				double disabled_reason_DI = getDoubleValue(disabled_reason);
					
				ArrayList finalvalue= new ArrayList();
				
				// Status goes to index 1 and state to index 2, the reverse of their positions in
				// the input row.
				finalvalue.add(id);
				finalvalue.add(status);
				finalvalue.add(state);
				finalvalue.add(sslab);
				finalvalue.add(hostinfomema);
				finalvalue.add(disk_GB);
				finalvalue.add(mema_used_MB);
				finalvalue.add(disk_GB_used);
				finalvalue.add(vcpus_usedinfo);
				finalvalue.add(forced_down);
				finalvalue.add(updated_at);
				finalvalue.add(id2);
				
				ddHash.put(id, finalvalue);
				
				ArrayList FinalMetrics= new ArrayList();
				
				// addNewMeasure receives the measures in exactly this order, 20 values per
				// hypervisor.
				FinalMetrics.add(new Double((double)hypervisor_state));
				FinalMetrics.add(new Double((double)hypervisor_sslab));
				
				FinalMetrics.add(new Double((double)hypervisor_H_vcpus));
				FinalMetrics.add(new Double((double)hypervisor_H_vcpus_U));
				FinalMetrics.add(new Double((double)hypervisor_vcpus_Free));
				FinalMetrics.add(new Double((double)hypervisor_vcpus_usedinfo_per));
				
				FinalMetrics.add(new Double((double)hypervisor_hostname_DI));
				FinalMetrics.add(new Double((double)free_ram_per_DI));
				FinalMetrics.add(new Double((double)local_gb_used_DI));
				FinalMetrics.add(new Double((double)comp_workload_DI));
				
				FinalMetrics.add(new Double((double)running_vm_DI));
				FinalMetrics.add(new Double((double)state_code_DI));
				FinalMetrics.add(new Double((double)state_desc_DI));
				FinalMetrics.add(new Double((double)running_vm_per));
				
				FinalMetrics.add(new Double((double)host_DI));
				FinalMetrics.add(new Double((double)hypervisor_vCPU_with_overcommit));
				FinalMetrics.add(new Double((double)id_s_DI));
				FinalMetrics.add(new Double((double)vCPU_per_with_overcommit));
				
				FinalMetrics.add(new Double((double)availability_zone_DI));
				FinalMetrics.add(new Double((double)disabled_reason_DI));
				
				addNewMeasure(id,FinalMetrics);	
				
			}

				

	} catch (Exception e) {

		System.out.println("[OSHvHypervisorTest] Exception occured while calling the computeMeasures method "+e);
		this.logToErrorFile("ERROR", "OSHvHypervisorTest", EgInstallInfo.getStackTraceAsString(e));
		e.printStackTrace();

	}


}
	
	/**
	 * Returns finalValue / expectedValue * 100, capped at 100, or -5 when either input is
	 * negative. An expected value of 0 with a positive final value gives Infinity, which the cap
	 * turns into 100. 0/0 gives NaN, which is returned unchanged.
	 */
	private static double getpercentageCompute(double expectedValue, double finalValue){
		
		double dPercentage = -5;
		
		if(expectedValue >= 0.0 && finalValue >= 0.0){
			dPercentage = ((finalValue / expectedValue) * 100);
		}
		
		if(dPercentage >= 100){dPercentage=100;}
		
		return dPercentage;
	}
	
	/**
	 * Returns -5 for null or blank input, and also when EgLangInfo.getDoubleValue throws.
	 */
	private static double getDoubleValue(String strValue){
		try{
		
			if(strValue == null || strValue.trim().length() == 0)	return  -5;
			
			return EgLangInfo.getDoubleValue(strValue.trim());
		
		}catch(Exception ee){}
		
		return  -5;
	}

}
