/*
 * Reads the length and severity of the single message queue named by the Path parameter and
 * reports them as two measures, in that order. Any failure is logged with its stack trace and
 * closes the connection.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.MessageQueue;

import java.util.ArrayList;
import java.util.Hashtable;

public class AS400MessageQTest extends GenericTest{

	private  String system  = null;
	private  String userID  = null;
	private  String password = null;
	private  String path =  null;
	public  ArrayList ddList = new ArrayList();
	  public void freeTest() {
		ddList = new ArrayList();
	}
	public AS400MessageQTest(String[] args){
		super(args);
		isNewDynamicInfoTest = true;
		system = getValueForParam("ServerName");
		userID    = getValueForParam("UserID");
		password  = getValueForParam("Password");
		path = getValueForParam("Path");
		if(debug)
			System.out.println("Path from Constructor = "+path);
		setMeasureCount( measureCount );
	}

	public static void main(String[] args) {
		AS400MessageQTest command_object = new AS400MessageQTest(args);
		Hashtable hash_table = new Hashtable();
		command_object.computeMeasures(hash_table);
	}

	public void computeMeasures( Hashtable hash_table ) {

		AS400 as400 = null;
		try{
			if(debug)
				System.out.println("PATH from computeMeaures = "+path);
			// Checked before connecting, so a blank or missing Path never opens a session and
			// reports nothing.
			if(path == null || path.length() == 0)
				return;

			as400 = AS400Helper.getAS400Instance(system,userID,password,this);
			if(as400 == null)
				return;
			ddList = new ArrayList();
			MessageQueue msgQueue = new MessageQueue(as400,path);
			double len = msgQueue.getLength();
			double sev = msgQueue.getSeverity();
			if(debug)
				System.out.println("MSG PATH = "+msgQueue.getPath());

			// Measure order is fixed: queue length first, then severity.
			ArrayList masterList = new ArrayList();
			masterList.add(new Double(len));
			masterList.add(new Double(sev));
			addNewMeasure(masterList);

			as400.disconnectAllServices();
			as400 = null;
		}catch(Exception e){
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity,"Error", stackTrace);
			if(as400 != null){
				as400.disconnectAllServices();
				as400 = null;
			}

		}
	}

}
