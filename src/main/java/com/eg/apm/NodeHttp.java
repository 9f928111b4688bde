package com.eg.apm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One outgoing HTTP call of a traced Node.js transaction, bound from the profiler's JSON. No field of it is read by the agent, so the
 * fields the profiler sends are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NodeHttp {
}
