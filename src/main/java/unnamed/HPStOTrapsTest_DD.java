/*
 * Builds the detailed-diagnosis lines for the trap test, then uploads them. For the call that
 * matches callData without its first character, each stored row is written newest first as
 * timestamp, date, service code and message text, joined by fieldSep.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

public class HPStOTrapsTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	
	public HPStOTrapsTest_DD(String entity){
		super(entity);
	}
	public void Num_messages_dd(String entity, String hostName, String serverName,
			String monitoredServer, String outputDir, String nmsServerIP,
			String callData, String selectDisk, String envVar,
			String IFConfig, EgTest test){
		String temp="";
		ArrayList alstOuput = null;
		String timestamp = "";
		String servicecode ="";
		String message = "";
		String stOStr = "";
		Date date = null;
		HPStOTrapsTest Test =  (HPStOTrapsTest)test;
		try {			
			if ( Test.al_StoreOutput != null ){
				for(int j=0;j<Test.al_StoreOutput.length;j++){
					// The first character of callData is dropped before the name comparison. For
					// example, "xAbc" matches call name "abc", since case is ignored.
					String str=callData.substring(1);

					if ((Test.callName[j].equalsIgnoreCase(str))&&Test.al_StoreOutput[j]!=null && Test.al_StoreOutput[j].size() > 0 ) {
						for (int k=Test.al_StoreOutput[j].size()-1;k>=0;k--) {
							timestamp = ""; servicecode =""; message = ""; stOStr = "";
							// Row layout: 0 is the timestamp string, 1 is a Date, 2 is the service
							// code, and 3 onward are message pieces.
							alstOuput = (ArrayList) Test.al_StoreOutput[j].get(k);
							if ((alstOuput != null) && (alstOuput.size() > 0)) {
								timestamp = (String) alstOuput.get(0);
								date = (Date) alstOuput.get(1);
								servicecode = (String) alstOuput.get(2);
								String anyServicecode = servicecode + "=any";
								for(int p =3;p<alstOuput.size();p++){									
                                    message = (String) alstOuput.get(p);
                                    if(p+1==alstOuput.size()){
                                    	// The last piece loses its final two characters before
                                    	// joining. For example, "text;;" becomes "text".
                                    	message=message.substring(0,message.length()-2);
                                    }                                    
                                	// A piece equal to the service code plus "=any" is left out.
                                	// For example, with service code "42" the piece "42=any" is
                                	// dropped.
                                	if(!message.equalsIgnoreCase(anyServicecode)){
                                	stOStr =stOStr +message;
                                	}
								}
                                // "-" keeps the message column filled when no text is left.
                                if(stOStr==null||stOStr.length()==0)
                                stOStr = "-";
								temp = timestamp + fieldSep + date + fieldSep + servicecode + fieldSep + stOStr ;
								addLine(temp);
							}
						}
					}
				}
			}
			
			// Upload runs even when no lines were added, and its result is kept in uploadStatus.
			uploadStatus = uploadResults(entity, hostName, monitoredServer, outputDir, nmsServerIP, callData, selectDisk, envVar, IFConfig);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
