package unnamed;

/**
 * Confirms that this Azure Virtual Desktop host belongs to a host pool: the agent's start has
 * read the pool name from wvd_info.vbs (SessionHostPool) and its subscription from
 * AzureResourceId; both must be there.
 */
public class WVDDiscoverServices {
    public boolean isHostPool() {
        return EgMainAgent.wvdHostPoolName != null && EgMainAgent.wvdHostPoolName.trim().length() > 0
                && EgMainAgent.wvdSubscriptionId != null && EgMainAgent.wvdSubscriptionId.trim().length() > 0;
    }
}
