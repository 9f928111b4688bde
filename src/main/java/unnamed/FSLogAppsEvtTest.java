package unnamed;

/**
Sub Class of Custom Event Log test to parses Windows Event Logs and sends No. of Info, Warning, Error, & Critical Messages.

*/

public class FSLogAppsEvtTest extends CustEvtLogTest{
	public FSLogAppsEvtTest(String args[]){
		super(args);
	}
}
