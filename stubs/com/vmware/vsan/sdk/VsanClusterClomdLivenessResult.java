package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object VsanClusterClomdLivenessResult of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanClusterClomdLivenessResult
{
	protected List<VsanHostClomdLivenessResult> clomdLivenessResult;

	public List<VsanHostClomdLivenessResult> getClomdLivenessResult()
	{
		if (clomdLivenessResult == null)
			clomdLivenessResult = new ArrayList<VsanHostClomdLivenessResult>();
		return this.clomdLivenessResult;
	}
}
