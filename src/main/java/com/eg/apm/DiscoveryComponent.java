/*
 * Component record for a discovered server, carrying three discovery status flags and either
 * process details or a subject/variable/value triple. The process constructor stamps the discovery
 * time. getProcessHandleDiscoveryIniEntries writes that time into a JAVA_SERVER_DETAILS ini entry.
 */
package com.eg.apm;

import com.eg.IniHelper;

import java.util.Date;

public class DiscoveryComponent extends Component {
	/**
	 * The three status flags start false and change only through their setters; no order between
	 * them is enforced here.
	 */
	private boolean isNewlyDiscoverd = false;
	private boolean isDiscoveredDetailsStored = false;
	private boolean isDiscoveredDetailsFinalized = false;
	protected static final String loggerDispStr = "[DiscoveryComponent]";
	private String subject;
	private String variable;
	private String value;
    private String pid;
    private String discoveredTimeAsReadable;
    private String discoveredTimeAsEpoch;
    private Process processDetails;


    /**
     * pid is passed as the component id, and hostIp as both the IP and the host name. The
     * discovery time is kept both as epoch millis and as Date.toString text.
     */
    public DiscoveryComponent(String hostIp, String hostPort, String componentType, String pid, Process processDetails) {
    	super(pid, hostIp, hostIp, hostPort, componentType);
    	this.pid = pid;
    	this.processDetails = processDetails;
    	this.discoveredTimeAsEpoch = System.currentTimeMillis()+"";
    	this.discoveredTimeAsReadable = new Date()+"";
    }
    /**
     * This constructor leaves pid, processDetails and both discovery times null.
     */
    public DiscoveryComponent(String componentId, String hostIp, String hostName, String hostPort, String componentType,
			String subject, String variable, String value) {
    	super(componentId, hostIp, hostName, hostPort, componentType);
    	this.subject = subject;
    	this.variable = variable;
    	this.value = value;
    }
    
	public void setNewlyDiscoverd(boolean isNewlyDiscoverd) {
		this.isNewlyDiscoverd = isNewlyDiscoverd;
	}
	public boolean isNewlyDiscoverd() {
		return isNewlyDiscoverd;
	}
	public void setDiscoveredDetailsStored(boolean isDiscoveredDetailsStored) {
		this.isDiscoveredDetailsStored = isDiscoveredDetailsStored;
	}
	public boolean isDiscoveredDetailsStored() {
		return isDiscoveredDetailsStored;
	}
	public void setDiscoveredDetailsFinalized(boolean isDiscoveredDetailsFinalized) {
		this.isDiscoveredDetailsFinalized = isDiscoveredDetailsFinalized;
	}
	public boolean isDiscoveredDetailsFinalaized() {
		return isDiscoveredDetailsFinalized;
	}
	   public String getSubject() {
		   return subject;
	   }	   	   
	   public String getVariable() {
		   return variable;
	   }	   	   
	   public String getValue() {
		   return value;
	   }
	   
	   public IniHelper getProcessHandleDiscoveryIniEntries() {
		   // The key is "ip:port:type" and the value "pid#epochMillis#readableDate". For an
		   // instance built with the second constructor, the value concatenates to
		   // "null#null#null".
		   IniHelper iniEntry = APMUtils.getIniHelper("JAVA_SERVER_DETAILS", this.getHostIP()+":"+this.getHostPort()+":"+this.getComponentType(), pid+"#"+discoveredTimeAsEpoch+"#"+discoveredTimeAsReadable );
		   return iniEntry;
	   }
	   
	  /**
	   * processDetails is printed through its own toString, or as "null".
	   */
	  public String toString() {
			 StringBuilder sb = new StringBuilder();
			 sb.append(" DiscoveryComponent={");
			 sb.append("hostIp=").append(getHostIP());
			 sb.append(", hostPort=").append(getHostPort());
			 sb.append(", componentType=").append(getComponentType());
			 sb.append(", processDetails={").append(processDetails).append("}");
			 sb.append("}");
			 return sb.toString();
	  }
}
