/*
 * Holds the descriptive fields of one cloud instance as a plain record: identifiers, state,
 * network addresses, storage, placement data, tags and region. Every field has its own setter and
 * getter, which store and return the value with no parsing, validation or copying, so collections
 * passed in are shared with the caller. String fields start as empty strings. The Integer, Date
 * and EBS volume list fields start as null, while the product code list and the tag table start
 * empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class CloudInstances 
{
	/**
	 * Public, unlike every other field, so callers read or change it directly because there is no
	 * accessor.
	 */
	public String reportingName = "";
	public CloudInstances(String s){
		this.reportingName = s;
	}
	// CreditSpecification
	private String str_cpuCreditType = "";
	public void setCreditLimitType(String s){
		this.str_cpuCreditType = s;
	}
	public String getCreditLimitType(){
		return this.str_cpuCreditType;
	}
	// EC2 Instance Information
	// InstanceId
	private String str_InstanceId = "";
	public void setInstanceId(String s){
		this.str_InstanceId = s;
	}
	public String getInstanceId(){
		return this.str_InstanceId;
	}
	// ImageId
	private String str_ImageId = "";
	public void setImageId(String s){
		this.str_ImageId = s;
	}
	public String getImageId(){
		return this.str_ImageId;
	}
	// InstanceStateCode Information
	private Integer I_InstanceStateCode = null;
	public void setInstanceStateCode(Integer s){
		this.I_InstanceStateCode = s;
	}
	public Integer getInstanceStateCode(){
		return this.I_InstanceStateCode;
	}
	// InstanceStateName
	private String str_InstanceState = "";
	/**
	 * Kept apart from the numeric state code, and the two setters are independent, so nothing
	 * keeps the name and the code in step.
	 */
	public void setInstanceState(String s){
		this.str_InstanceState = s;
	}
	public String getInstanceState(){
		return this.str_InstanceState;
	}
	// PrivateDnsName
	private String str_PrivateDnsName = "";
	public void setPrivateDnsName(String s){
		this.str_PrivateDnsName = s;
	}
	public String getPrivateDnsName(){
		return this.str_PrivateDnsName;
	}
	// PublicDnsName
	private String str_PublicDnsName = "";
	public void setPublicDnsName(String s){
		this.str_PublicDnsName = s;
	}
	public String getPublicDnsName(){
		return this.str_PublicDnsName;
	}
	// StateTransitionReason
	private String str_StateTransionReason = "";
	public void setStateTransionReason(String s){
		this.str_StateTransionReason = s;
	}
	public String getStateTransionReason(){
		return this.str_StateTransionReason;
	}
	// KeyName
	private String str_KeyName = "";
	public void setKeyName(String s){
		this.str_KeyName = s;
	}
	public String getKeyName(){
		return this.str_KeyName;
	}
	// AmiLaunchIndex
	private Integer I_AmiLaunchIndex = null;
	public void setAmiLaunchIndex(Integer s){
		this.I_AmiLaunchIndex = s;
	}
	public Integer getAmiLaunchIndex(){
		return this.I_AmiLaunchIndex;
	}
	// ProductCodeId
	private ArrayList al_ProductCodeId = new ArrayList();
	public void setProductCodeId(ArrayList s){
		this.al_ProductCodeId = s;
	}
	public ArrayList getProductCodeId(){
		return this.al_ProductCodeId;
	}
	// InstanceType
	private String str_InstanceType = "";
	public void setInstanceType(String s){
		this.str_InstanceType = s;
	}
	public String getInstanceType(){
		return this.str_InstanceType;
	}
	// LaunchTime
	private Date D_LaunchTime = null;
	public void setLaunchTime(Date s){
		this.D_LaunchTime = s;
	}
	public Date getLaunchTime(){
		return this.D_LaunchTime; 
	}
	// AvailabilityZone
	private String str_AvailabilityZone = "";
	public void setAvailabilityZone(String s){
		this.str_AvailabilityZone = s;
	}
	public String getAvailabilityZone(){
		return this.str_AvailabilityZone;
	}
	// KernelId
	private String str_KernelId = "";
	public void setKernelId(String s){
		this.str_KernelId = s;
	}
	public String getKernelId(){
		return this.str_KernelId;
	}
	// RamDiskId
	private String str_RamDiskId = "";
	public void setRamDiskId(String s){
		this.str_RamDiskId = s;
	}
	public String getRamdiskId(){
		return this.str_RamDiskId;
	}
	// Platform
	private String str_Platform = "";
	public void setPlatform(String s){
		this.str_Platform = s;
	}
	public String getPlatform(){
		return this.str_Platform;
	}
	// Monitoring
	private String str_MonitoringState = "";
	public void setMonitoringState(String s){
		this.str_MonitoringState = s;
	}
	public String getMonitoringState(){
		return this.str_MonitoringState;
	}
	// SubnetId
	private String str_SubnetId = "";
	public void setSubnetId(String s){
		this.str_SubnetId = s;
	}
	public String getSubnetId(){
		return this.str_SubnetId;
	}
	// VpcId
	private String str_VpcId = "";
	public void setVpcId(String s){
		this.str_VpcId = s;
	}
	public String getVpcId(){
		return this.str_VpcId;
	}
	// Private IP Address
	private String str_PrivateIpAdds = "";
	public void setPrivateIpAddress(String s){
		this.str_PrivateIpAdds = s;
	}
	public String getPrivateIpAddress(){
		return this.str_PrivateIpAdds;
	}
	// IpAddress
	private String str_IpAdds = "";
	public void setIpAddress(String s){
		this.str_IpAdds = s;
	}
	public String getIpAddress(){
		return this.str_IpAdds;
	}
	// StateReason
	private String str_StateReason = "";
	public void setStateReason(String s){
		this.str_StateReason = s;
	}
	public String getStateReason(){
		return this.str_StateReason;
	}
	// Architecture
	private String str_Architecture = "";
	public void setArchitecture(String s){
		this.str_Architecture = s;
	}
	public String getArchitecture(){
		return this.str_Architecture;
	}
	// RootDeviceType
	private String str_RootDeviceType = "";
	public void setRootDeviceType(String s){
		this.str_RootDeviceType = s;
	}
	public String getRootDeviceType(){
		return this.str_RootDeviceType;
	}
	// RootDeviceName
	private String str_RootDeviceName = "";
	public void setRootDeviceName(String s){
		this.str_RootDeviceName = s;
	}
	public String getRootDeviceName(){
		return this.str_RootDeviceName;
	}
	// InstanceLifeCycle
	private String str_InstanceLifeCycle = "";
	public void setInstanceLifeCycle(String s){
		this.str_InstanceLifeCycle = s;
	}
	public String getInstanceLifeCycle(){
		return this.str_InstanceLifeCycle;
	}
	// SpotInstanceRequestId
	private String str_SpotInstanceRequestId = "";
	public void setSpotInstanceRequestId(String s){
		this.str_SpotInstanceRequestId = s;
	}
	public String getSportInstanceRequestId(){
		return this.str_SpotInstanceRequestId;
	}
	// RegionEndPoint
	private String str_RegionEndPoint = "";
	public void setRegionEndPoint(String s){
		this.str_RegionEndPoint = s;
	}
	public String getRegionEndPoint(){
		return this.str_RegionEndPoint;
	}
	//Tagging Setting
	private Hashtable ht_Tags = new Hashtable();
	public void setTagKeyPairValue(Hashtable s){
		this.ht_Tags = s;
	}
	public Hashtable getTagKeyPairValue(){
		return this.ht_Tags ;
	}
	// Cloud Region Name
	private String str_RegionName = "";
	/**
	 * Stored independently of the availability zone and the region end point, and no setter checks
	 * that the three agree.
	 */
	public void setInstRegName(String s){
		this.str_RegionName = s;
	}
	public String getInstRegName(){
		return this.str_RegionName;
	}
	// EBS Volume for EC2
	private ArrayList alst_ebsVolume = null;
	public void setEBSVolumeForEC2(ArrayList s){
		this.alst_ebsVolume = s;
	}
	public ArrayList getEBSVolumeForEC2(){
		return this.alst_ebsVolume ;
	}
	// Hypervisor Type
	private String str_hyper = "";
	public void setHyperviserType(String s){
		this.str_hyper = s;
	}
	public String getHyperviserType(){
		return this.str_hyper ;
	}
	// Virtualization
	private String str_virtual = "";
	public void setVirtualizationType(String s){
		this.str_virtual = s;
	}
	public String getVirtualizationType(){
		return this.str_virtual ;
	}
	// Security Group
	private String str_secGrp = "";
	public void setSecurityGroup(String s){
		this.str_secGrp = s;
	}
	public String getSecurityGroup(){
		return this.str_secGrp;
	}
	/**
	 * Empty entry point, so running the class does nothing.
	 */
	public static void main(String[] args)
	{
	}
}
