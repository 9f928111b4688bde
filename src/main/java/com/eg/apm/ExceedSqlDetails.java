package com.eg.apm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * SQL calls of a Node.js transaction beyond the per-transaction query limit, bound from the profiler's JSON. No field of it is read by the agent, so the
 * fields the profiler sends are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExceedSqlDetails {
}
