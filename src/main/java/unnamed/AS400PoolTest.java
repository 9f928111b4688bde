/*
 * Reports memory figures for each named storage pool on an IBM i system, with one measure row per
 * pool keyed by its trimmed name. Pools come from SystemStatus with caching turned on, and each
 * pool's information is loaded before its values are read. Each value is fetched in its own try
 * block, so a failing getter leaves that value at 0 while the rest of the row is still reported.
 * Any other failure prints the stack trace and closes the connection.
 */
package unnamed;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.SystemPool;
import com.ibm.as400.access.SystemStatus;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AS400PoolTest extends GenericTest {
    private String system  = null;
    private String userID  = null;
    private String password = null;

    public AS400PoolTest(String[] args) {
        super(args);
		isNewDynamicInfoTest = true;        
        system = getValueForParam("ServerName");
        userID = getValueForParam("UserID");
        password = getValueForParam("Password");
        setMeasureCount( measureCount );
    }

    public static void main( String[] args ) {
            AS400PoolTest command_object = new AS400PoolTest( args );
            Hashtable hash_table = new Hashtable();
            command_object.computeMeasures( hash_table );
    }

    public void computeMeasures( Hashtable hash_table ) {
        double actWaitTime=0;
		AS400 as400 = null;
        try {
	     as400 = AS400Helper.getAS400Instance(system, userID, password, this);
			if(as400 == null)
			return;
            SystemStatus sysStatus = new SystemStatus(as400);
		    sysStatus.setCaching(true);
			Enumeration enumeration1 = null;
			if(sysStatus.isCaching()){
		    	enumeration1 = sysStatus.getSystemPools();
			while(enumeration1.hasMoreElements()) {
                    SystemPool poolInfo = (SystemPool)enumeration1.nextElement();
                    poolInfo.loadInformation();
                    String name = poolInfo.getName();
                    String poolName = "";
                    // Pools without a usable name are skipped because the name is the row key.
                    if((name!=null) && (name.trim().length()!=0)) {
			    poolName = name.trim();
			}
                    else {
			continue;
		    }
		    double size = 0,reservedSize = 0;
			try {
			      // The returned size is divided by 1024; for example, 2048 becomes 2. Reserved
			      // size below is reduced the same way.
			      size = poolInfo.getSize()/1024;

			} catch(Exception exception3){}
			try {	
			      reservedSize = poolInfo.getReservedSize()/1024;
			} catch(Exception exception4){}

                    double actFaults=0,dbPgs=0,nonDbPgs=0,nonDbFaults=0;
			try {
                    	// The int cast drops any fraction before the value is stored as a double.
                    	dbPgs = (int)poolInfo.getDatabasePages();
			}catch(Exception exp2){}
			try {
                    	actFaults = (int)poolInfo.getDatabaseFaults();
			}catch(Exception exp2){}
			try {
                    	nonDbPgs = (int)poolInfo.getNonDatabasePages();
			}catch(Exception exp2){}
			try {
                    	nonDbFaults = (int)poolInfo.getNonDatabaseFaults();
			}catch(Exception exp2){}
		    ArrayList list1 = new ArrayList();
		    list1.add(new Double(size));
		    list1.add(new Double(reservedSize));
		    // The third slot always holds the constant -5 rather than a value read from the pool.
		    list1.add(new Double(-5));
		    // The four page and fault values are appended only when more than three measures are
		    // configured, so each row has either 3 or 7 values.
		    if(measureCount>3){
                    	list1.add(new Double(dbPgs));
                    	list1.add(new Double(actFaults));
                    	list1.add(new Double(nonDbPgs));
                    	list1.add(new Double(nonDbFaults));
		    }
		    if(debug)
                    	System.out.println( " measures  =>"+ list1+" for poolName =>"+poolName);
		    addNewMeasure(poolName,list1);
			}
	    }
             as400.disconnectAllServices();
             as400 = null;
        } catch(Exception e) {
			e.printStackTrace();
			if(as400 != null){
				as400.disconnectAllServices();
				as400 = null;
			}
        }
    }
}
