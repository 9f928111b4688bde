package unnamed;

/**
Sub Class of Event Log test to parses Windows Event Logs and sends No. of Info, Warning, Error, & Critical Messages.

*/

public class FSLogCCEvtTest extends CustEvtLogTest{
	public FSLogCCEvtTest(String args[]){
		super(args);
	}
}
