/*
 * Acknowledgement callback that clears one entity's property details on the given component for
 * the acknowledging worker.
 */
package com.eg.apm;

class EntityPropsRemover implements AcknowledgeHandler {

	private String entity;
	
	public EntityPropsRemover(String entity) {
		this.entity = entity;
	}
	
	@Override
	public void handleAcknowledge(APMComponent component, Long workerid) {
		component.clearPropsDetails(entity, workerid);
	}

}
