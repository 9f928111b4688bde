/*
 * Holds one guest VM's address, name, status, OS name, CPU figures and memory size, and normalises
 * missing input. The text getters store "-" back into null or empty fields, and the numeric
 * setters treat null or empty strings as zero before converting.
 */
package unnamed;

public class LdomGuests {

	private String ipAddress = null;
	private String vmName = null;
	private String vmStatus = null;
	private String osName = null;

	private double cpuUtil = 0.0;
	private double memorySize = 0.0;

	/**
	 * This field is public, so it can be assigned directly without going through the
	 * string-parsing setter.
	 */
	public int totalCpus = 0;

	public String getIpAddress() {
		if(ipAddress==null || ipAddress.length()==0){
			ipAddress = "-";
		}
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getVmName() {
		if(vmName==null || vmName.length()==0){
			vmName = "-";
		}
		return vmName;
	}

	public void setVmName(String vmName) {
		this.vmName = vmName;
	}

	/**
	 * Maps the status text case-insensitively: active is 1, inactive 2, bound 3 and unbind 4. Null
	 * or empty gives 0, and any other text gives -5.
	 */
	public int getVmStatus() {
		if(vmStatus==null || vmStatus.length()==0){
			return 0;
		}else{
			if(vmStatus.equalsIgnoreCase("active")){
				return 1;
			}else if(vmStatus.equalsIgnoreCase("inactive")){
				return 2;
			}else if(vmStatus.equalsIgnoreCase("bound")){
				return 3;
			}else if(vmStatus.equalsIgnoreCase("unbind")){
				return 4;
			}else{
				return -5;
			}
		}
	}

	public void setVmStatus(String vmStatus) {
		this.vmStatus = vmStatus;
	}

	public String getOsName() {
		if(osName==null || osName.length()==0){
			osName = "-";
		}
		return osName;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}

	public double getMemorySize() {
		return memorySize;
	}

	/**
	 * Null or empty input is converted as "0"; the trimmed text is handed to
	 * LdomsGuestInfo.getMemoryDt for conversion.
	 */
	public void setMemorySize(String memorySize) {
		if(memorySize==null || memorySize.length()==0){
			memorySize = "0";
		}
		LdomsGuestInfo obj = new LdomsGuestInfo();
		this.memorySize = obj.getMemoryDt(memorySize.toString().trim());
	}

	public double getCpuUtil() {
		return cpuUtil;
	}

	public void setCpuUtil(double cpuUtil) {
		this.cpuUtil = cpuUtil;
	}

	public int getTotalCpus() {
		return totalCpus;
	}

	/**
	 * Non-numeric text such as "4x" stores 0 instead of throwing.
	 */
	public void setTotalCpus(String totalCpus) {
		if(totalCpus==null || totalCpus.length()==0){
			totalCpus = "0";
		}
		try{
			this.totalCpus = Integer.parseInt(totalCpus.toString().trim());
		}catch(Exception ex){
			this.totalCpus = 0;
		}
	}

	public static void main(String[] args) {
		System.out.println("Hello World!");
	}

}
