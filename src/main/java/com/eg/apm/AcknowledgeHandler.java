/*
 * Callback that removes acknowledged configuration for a component's worker.
 */
package com.eg.apm;

interface AcknowledgeHandler {
    void handleAcknowledge(APMComponent apmComponent, Long workerId);
}
