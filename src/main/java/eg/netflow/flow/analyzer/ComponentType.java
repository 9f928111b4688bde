package eg.netflow.flow.analyzer;

/**
 * The kind of flow data a device sends; each kind is spooled under its own folder and read in its
 * own record layout by FlowFilesParser.
 */
public enum ComponentType {
	NETFLOW, HDX_APPFLOW, WEB_APPFLOW
}
