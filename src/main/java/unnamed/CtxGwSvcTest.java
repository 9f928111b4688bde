/*
 * Reports one registration-status measure and, alongside it, builds a list of connection and
 * name-server text fields for detailed diagnosis of the same cycle. After collectMetrics,
 * cloudParamHash supplies the connection fields, nsConfigHash the DNS and WINS names, and
 * dnsNameServerHash the name servers, which are merged into one comma-separated string. The text
 * list stays in the public ddList, where CtxGwSvcTest_DD reads it after computeMeasures returns.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxGwSvcTest extends CtxGwTestBase { 
	
	/**
	 * Rebuilt empty by freeTest and at the start of each computeMeasures. It holds twelve strings
	 * in a fixed order only when the cloud parameters were found.
	 */
	public ArrayList ddList = new ArrayList();
	
	public CtxGwSvcTest(String args[] ){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
 public void freeTest() {
	 ddList = new ArrayList();
 }
	
   public void computeMeasures(Hashtable measurementTable){
        try{
            collectMetrics();
            // Reset first, so a cycle that returns early leaves none of the previous cycle's
            // fields behind.
            ddList = new ArrayList();
            // "-" is what the text list shows for a field with no data.
            String  DataConnected     = "-" ;
            String  TraffConnected    = "-" ;
            String  MDMConnected      = "-" ;                                       
            String  RAConnected       = "-" ;
            String  RegisteredObjects = "-" ;
            String  Status            = "-" ;
            String  RxData            = "-" ;
            String  TxData            = "-" ;
            String  PrimaryDNSName    = "-" ;
            String  SecondaryDNSName  = "-" ;
            String  PrimaryWINSName   = "-" ;
            String  SecondaryWINSName = "-" ;

			String dnsServerStr = "";

			ArrayList  cloudParamHashArr = (ArrayList) cloudParamHash.get( reportingName );
			// Without all eight cloud fields, neither the measure nor the text list is produced.
			if(( cloudParamHashArr == null ) || ( cloudParamHashArr.size() < 8 ))
				return;
			  DataConnected        = (String)cloudParamHashArr.get(0);
			  TraffConnected       = (String)cloudParamHashArr.get(1);
			  MDMConnected         = (String)cloudParamHashArr.get(2);
			  RAConnected          = (String)cloudParamHashArr.get(3);
			  RegisteredObjects    = (String)cloudParamHashArr.get(4);
			  Status               = (String)cloudParamHashArr.get(5);
			  RxData               = (String)cloudParamHashArr.get(6);
			  TxData               = (String)cloudParamHashArr.get(7);
			  
			  ArrayList  nsConfigHashArr = (ArrayList) nsConfigHash.get( reportingName );
				// DNS and WINS names are optional: with fewer than four entries, all four names
				// stay "-".
				if(( nsConfigHashArr != null ) && ( nsConfigHashArr.size() >= 4 ))
				{
					PrimaryDNSName       = (String)nsConfigHashArr.get(0);
					SecondaryDNSName     = (String)nsConfigHashArr.get(1);
					PrimaryWINSName      = (String)nsConfigHashArr.get(2);
					SecondaryWINSName    = (String)nsConfigHashArr.get(3);
				}
			  
			ArrayList  dnsNameServerArr = (ArrayList)dnsNameServerHash.get( reportingName );
			if(dnsNameServerArr == null)
			{
				dnsNameServerArr = new ArrayList();
			}
			ArrayList dnsList = new ArrayList();
			// Each row's first value is a name server, and blank rows and repeats are skipped.
			// Rows a, b, a give "a,b", and no usable rows give "-".
			for(int i = 0; i < dnsNameServerArr.size(); i++)
			{
			  ArrayList dnsLineArr = (ArrayList)dnsNameServerArr.get(i);
			  if( (dnsLineArr == null) || (dnsLineArr.size() < 1) )
				continue;
			  String dnsNameServer = (String)dnsLineArr.get(0);
			  if( (dnsNameServer == null) || (dnsNameServer.trim().length() == 0) || dnsList.contains(dnsNameServer) )
				continue;			  
			  dnsList.add(dnsNameServer);
			  if(dnsServerStr.trim().length() == 0)
				dnsServerStr = dnsNameServer;
			  else
				dnsServerStr += ","+dnsNameServer;
			}
			if( dnsServerStr.trim().length() == 0 )
				dnsServerStr = "-";
			
			// Status is left out of the text list. It carries the other seven cloud fields, the
			// four DNS and WINS names and the joined server string, twelve in all.
			ddList.add( DataConnected   );
			ddList.add( TraffConnected  );
			ddList.add( MDMConnected    );
			ddList.add( RAConnected     );           
			ddList.add( RegisteredObjects    );
			ddList.add( RxData    );
			ddList.add( TxData    );           
			ddList.add( PrimaryDNSName    );
			ddList.add( SecondaryDNSName    );
			ddList.add( PrimaryWINSName    );
			ddList.add( SecondaryWINSName    );
			ddList.add( dnsServerStr);
			
			// The measure is 1 only for a status of "Registered", in any case, and 0 for any other
			// text, so the -5 start value is never reported.
			double  StatusDbl   = -5 ;
			if( Status.equalsIgnoreCase("Registered") )
				StatusDbl = 1;
			else
				StatusDbl = 0;
			ArrayList ddListArr = new ArrayList();
			ddListArr.add( new Double(StatusDbl) );
			addNewMeasure(ddListArr);
        }catch(Exception e){
            System.out.println("[CtxGwSvcTest] Exception occured while calling the computeMeasures method "+e);
            logToErrorFile("ERROR", "CtxGwSvcTest" , EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
    }
    
   
}
