package com.eg.apm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One span of the call trace of a Node.js transaction, bound from the profiler's JSON. No field of it is read by the agent, so the
 * fields the profiler sends are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NodeTraceSpan {
}
