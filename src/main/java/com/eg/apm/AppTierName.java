package com.eg.apm;

/**
*Represents single component's location - i.e. App and Tier Names  
*
 */
class AppTierName {
	private String componentType;
	private String appName;
	private String tierName;
	
	
	/**
	 * @return the componentType
	 */
	public String getComponentType() {
		return componentType;
	}
	/**
	 * @param componentType the componentType to set
	 */
	public void setComponentType(String componentType) {
		this.componentType = componentType;
	}
	
	/**
	 * @return the appName
	 */
	public String getAppName() {
		return appName;
	}
	/**
	 * @param appName the appName to set
	 */
	public void setAppName(String appName) {
		this.appName = appName;
	}
	/**
	 * @return the tierName
	 */
	public String getTierName() {
		return tierName;
	}
	/**
	 * @param tierName the tierName to set
	 */
	public void setTierName(String tierName) {
		this.tierName = tierName;
	}
	@Override
	public String toString() {
		return "AppTierName [componentType=" + componentType + ", appName=" + appName + ", tierName=" + tierName + "]";
	}

}
