package com.eg.apm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One place where the Node.js event loop was seen blocked, bound from the profiler's JSON. No field of it is read by the agent, so the
 * fields the profiler sends are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NodeBlockedAt {
}
