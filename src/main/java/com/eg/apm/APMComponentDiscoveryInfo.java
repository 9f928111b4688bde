/*
 * Holds four independent discovery-state flags for a component, each false until its
 * package-private setter changes it. The class never reads one flag to set another, so any order
 * among newly discovered, managed, stored and finalized is kept by callers in this package.
 */
package com.eg.apm;

public class APMComponentDiscoveryInfo {

    private boolean isNewlyDiscoverd = false; 
    private boolean isDiscoverdAndManagedComponent = false;
    private boolean isDiscoveredDetailsStored = false;
    private boolean isDiscoveredDetailsFinalized = false;
    
    /**
     * Package-private, so only code in com.eg.apm can create these flag holders.
     */
    APMComponentDiscoveryInfo() {
        //No implementation required
    }

    void setNewlyDiscoverd(boolean isDiscoverd) {
        this.isNewlyDiscoverd = isDiscoverd;
    }
    boolean isNewlyDiscoverd() {
        return isNewlyDiscoverd;
    }

    void setAsDiscoverdManagedComponent(boolean isDiscoverdManaged) {
        this.isDiscoverdAndManagedComponent = isDiscoverdManaged;
    }
    boolean isDiscoverdAndManagedComponent() {
        return isDiscoverdAndManagedComponent;
    }

    void setDiscoveredDetailsStored(boolean isDiscoverd) {
        this.isDiscoveredDetailsStored = isDiscoverd;
    }
    boolean isDiscoveredDetailsStored() {
        return isDiscoveredDetailsStored;
    }
    
    void setDiscoveredDetailsFinalized(boolean isFinalized) {
        this.isDiscoveredDetailsFinalized = isFinalized;
        
    }
    boolean isDiscoveredDetailsFinalaized() {
        return isDiscoveredDetailsFinalized;
    }
}
