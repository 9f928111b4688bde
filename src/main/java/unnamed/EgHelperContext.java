package unnamed;

/**
 * The tester EgMainAgent gives a test that has no tester of its own in eg_tests.ini [TESTERS]
 * (and to EgDummyTest, the agent's heartbeat): it runs the test's class as EgTester does.
 */
public class EgHelperContext extends EgTester {
	public EgHelperContext(ThreadGroup group, String testName, EgMainAgent parent, String mgrIp, String port, Long period) {
		super(group, testName, parent, mgrIp, port, period);
	}
}
