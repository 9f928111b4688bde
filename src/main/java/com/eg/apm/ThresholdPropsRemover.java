/*
 * Acknowledgement handler that clears the stored threshold details for its fixed entity on the
 * acknowledged component.
 */
package com.eg.apm;

class ThresholdPropsRemover implements AcknowledgeHandler{

	private String entity;
	
	public ThresholdPropsRemover(String entity) {
		this.entity = entity;
	}
	
	@Override
	public void handleAcknowledge(APMComponent component, Long value) {
		component.clearThresholdDetails(entity, value);
	}

}
