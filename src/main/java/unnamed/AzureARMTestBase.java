package unnamed;

/**
 * Base of the Azure Resource Manager tests. First version, written ahead of the AWS-AZURE area
 * because AzureWVDBrokerDiscovery (and through it AgentDiscovery) needs its replace helper; the
 * members the Azure tests use are still to be added.
 */
public class AzureARMTestBase extends EgTest {

	public AzureARMTestBase(String[] args) {
		super(args);
	}

	/**
	 * Replaces every occurrence of pattern in input, e.g. ("\"abc\"", "\"", "") gives "abc".
	 */
	public static String replace(String input, String pattern, String replacement) {
		StringBuffer buffer = new StringBuffer();
		while (input.indexOf(pattern) > -1) {
			buffer.append(input.substring(0, input.indexOf(pattern)) + replacement);
			input = input.substring(input.indexOf(pattern) + pattern.length(), input.length());
		}
		if (input.length() > 0)
			buffer.append(input);
		return buffer.toString();
	}
}
