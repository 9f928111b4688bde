/*
 * Holds one client's machine, network and user details as nullable strings set through plain
 * setters, and joins them into a single delimited record.
 */
package unnamed;

public class UAGClientDetails {

	private String IP_Address;
	private String LoggedOn_Username;
	private String MAC_Address;
	private String Machine_Name;
	private String Client_ID;
	private String osType;
	private String Windows_Timezone;
	private String Machine_FQDN;
	private String ClientLocationID;
	
	public UAGClientDetails(){
		IP_Address = null;
		LoggedOn_Username = null;
		MAC_Address = null;
		Machine_Name = null;
		Client_ID = null;
		osType = null;
		Windows_Timezone = null;
		Machine_FQDN = null;
		ClientLocationID = null;
	}
	
	public void setIPAddress(String ipAddress){
		this.IP_Address = ipAddress;
	}
	
	public String getIPAddress(){
		return this.IP_Address;
	}
	
	
	public void setUserName(String userName){
		this.LoggedOn_Username = userName;
	}
	
	public String getUserName(){
		return this.LoggedOn_Username;
	}
	
	public void setMacAddress(String macAddress){
		this.MAC_Address = macAddress;
	}
	
	public String getMacAddress(){
		return this.MAC_Address;
	}
	
	public void setMachineName(String machineName){
		this.Machine_Name = machineName;
	}
	
	public String getMachineName(){
		return this.Machine_Name;
	}
	
	public void setCientId(String client_id){
		this.Client_ID = client_id;
	}
	
	public String getClientId(){
		return this.Client_ID;
	}
	
	public void setOstype(String osType){
		this.osType = osType;
	}
	
	public String getOstype(){
		return this.osType;
	}
	
	public void setTimezone(String timezone){
		this.Windows_Timezone = timezone;
	}
	
	public String getTimezone(){
		return this.Windows_Timezone;
	}
	
	public void setMachineFqdn(String fqdn){
		this.Machine_FQDN = fqdn;
	}
	
	public String getMachineFqdn(){
		return this.Machine_FQDN;
	}
	
	public void setClientLocationID(String clientLocID){
		this.ClientLocationID = clientLocID;
	}
	
	public String getClientLocationID(){
		return this.ClientLocationID;
	}
	
	/**
	 * Returns null until a user name is set. Otherwise it joins nine fields with ~!~ in this
	 * order: machine name, MAC, IP, user, FQDN, timezone, client ID, OS type, location ID. Any
	 * unset field appears as the text null, so with only machine M and user U set the record
	 * starts M~!~null~!~null~!~U.
	 */
	public String getUAGClientInfo(){
		String retStr = null;
		if (LoggedOn_Username != null){
			retStr = Machine_Name + "~!~" + MAC_Address + "~!~" + IP_Address + 
						"~!~" + LoggedOn_Username + "~!~" + Machine_FQDN + "~!~" + Windows_Timezone + "~!~" +
						Client_ID + "~!~" + osType + "~!~" + ClientLocationID;
		}
		return retStr;
	}
}
