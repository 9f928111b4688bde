package eg.netflow.flow.analyzer;

/**
 * The groupings an analyzer can keep. HDX_GUID_CONNECTIONID_MATRIX groups HDX records by
 * (routerIP, session guid, connection id); HDX_ICAAPPLICATIONS_MATRIX groups the records that name
 * an ICA application by (routerIP, session guid, connection id, application name).
 */
public enum AggregationType {
	HDX_GUID_CONNECTIONID_MATRIX, HDX_ICAAPPLICATIONS_MATRIX
}
