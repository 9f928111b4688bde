package com.eg.apm;

/**
 * How a component is managed (NONE, MANAGED_NON_OFFLOAD, MANAGED_OFFLOAD) and whether its
 * profiler is sending heartbeats (HEART_BEATING, NO_HEART_BEATING).
 */
public enum Status {
	NONE, MANAGED_NON_OFFLOAD, MANAGED_OFFLOAD, HEART_BEATING, NO_HEART_BEATING
}
