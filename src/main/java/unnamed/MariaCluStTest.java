/*
 * Reports whether clustering is enabled on a Maria server and how its membership changes between
 * calls. computeMeasures calls collectData and then reads the hash that getData returns for
 * reportingName:portNo:db. When "ClusterStatus" is "yes", it reports status 1, the number of
 * available members, and, from the second call on, how many members from the previous call are
 * gone. availableMembersList and missingMembersList are rebuilt on every call and stay public
 * because MariaCluStTest_DD reads them afterwards. prevMembersList and isFirstTime carry state
 * from one call to the next.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MariaCluStTest extends MariaClusterMetricsBase {
	
	/**
	 * The member list from the previous enabled call; it is compared with the current list to find
	 * members that have left.
	 */
	private ArrayList prevMembersList = new ArrayList();
	
	/**
	 * Stays true until the first call that finds clustering enabled, which has nothing earlier to
	 * compare with.
	 */
	public boolean isFirstTime = true;
	
	public ArrayList availableMembersList = new ArrayList();
	
	public ArrayList missingMembersList = new ArrayList();
	
	public MariaCluStTest(String[] args) 
	{
		super(args);
		
		setMeasureCount(measureCount);
		isNewDynamicInfoTest =  true;
		needAgentlessDD = true;
	}
	
	
	@Override
	public void computeMeasures(Hashtable fileHash) {
		
		String methodName = " [computeMeasures]:";
		
		try {			
			
			// Both lists are reset before collection, so after a failure or a disabled cluster
			// they stay empty rather than holding the previous run's names.
			availableMembersList = new ArrayList();
			missingMembersList = new ArrayList();
			
			collectData();
			
			Hashtable clustListHash = getData(reportingName+":"+portNo+":"+db);
			
			printOut(methodName+" clustListHash :"+clustListHash);
			
			ArrayList measureList = new ArrayList();
			
			ArrayList membersList = new ArrayList();
			
			String clusterStatus = ""; 
			
			String clusName = ""; 			
			
			// cluster status and members from the collected data
			if (clustListHash != null && clustListHash.size() > 0 && clustListHash.containsKey("ClusterStatus")) {
				
				clusterStatus = (String)clustListHash.get("ClusterStatus");
				
				printOut(methodName+" clusterStatus :"+clusterStatus);
				
				// The status text is compared ignoring case, so "YES" also counts as enabled.
				if (clusterStatus != null && clusterStatus.equalsIgnoreCase("yes")) {
					
					measureList.add(new Double(1));
					
					if (clustListHash.containsKey("ClusterName"))  {				
						
						clusName = (String)clustListHash.get("ClusterName");
					}
					
					printOut(methodName+" clusterName :"+clusName);	
					
					if (clustListHash.containsKey("availableMembers")) {
						
						membersList = (ArrayList)clustListHash.get("availableMembers");
						
						printOut(methodName+" membersList :"+membersList);
						
						// The member count is added only for a non-empty list; otherwise the
						// reported list holds the status followed directly by the missing-member
						// value.
						if (membersList != null && membersList.size() > 0) {
							
							int membersCount = membersList.size();
							
							measureList.add(new Double(membersCount));
							
							for (int i = 0; i < membersList.size(); i++) {
								
								String memString = (String)membersList.get(i);
								
								String mem = memString;
								
								availableMembersList.add(mem);							
								
							}							
							
						}
					}
					
					printOut(methodName+" availableMembersList ::"+availableMembersList);
										
					
					// On the first enabled call the missing-member slot gets the -5.0 placeholder.
					if (isFirstTime) {
						
						measureList.add(new Double(-5.0));
						
						isFirstTime = false;
						
					}
					else {
						
						// Missing members are searched only when the list has shrunk; for example,
						// with [a,b,c] before and [a,b] now, c is counted and the value is 1,
						// while a swap that keeps the size equal counts nothing.
						if (membersList.size() < prevMembersList.size()) {
							
							for (int j = 0 ; j < prevMembersList.size(); j++) {
								
								String prevNodeStr = (String)prevMembersList.get(j);							
								
								if (prevNodeStr != null && prevNodeStr.trim().length() > 0 && !membersList.contains(prevNodeStr)) {
									missingMembersList.add(prevNodeStr);
								}
							}
							
						}
						
						if (missingMembersList != null && missingMembersList.size() > 0) {					
							
							int nodesMissingCount = missingMembersList.size();
							
							measureList.add(new Double(nodesMissingCount));
							
						}
						else {
							
							measureList.add(new Double(0));
							
						}
						
						printOut(methodName+" missingMembersList ::"+missingMembersList);
					}					 
					
					// The reference taken from the collected hash is kept as is and compared on
					// the next call.
					prevMembersList = membersList;
					
					printOut(entity+" clusterName ::"+clusName+" measureList ::"+measureList);
					
					addNewMeasure(clusName, measureList);
				}
				else {
					
					// Without clustering, "Summary" reports status 0 and placeholders for the two
					// member values, and prevMembersList and isFirstTime stay unchanged.
					measureList = new ArrayList();
					
					measureList.add(new Double(0));
					measureList.add(new Double(-5.0));
					measureList.add(new Double(-5.0));
					
					addNewMeasure("Summary", measureList);
					
					putInfoMessageToLogfile(methodName+" Cluster not enabled for the targetHost ::"+targetHost+" portno :: "+portNo+" database :"+db);
					
				}				
				
			}
			
		}
		catch (Exception e) {
			
			e.printStackTrace();			
			
			printOutStackTrace(methodName+" Exception occurred in computeMeasures() for "+" targetHost :"+targetHost+"Port number :"+portNo+" database :"+db, e);			
		}
	}	
	
	@Override
	public void freeTest() {

		// Clears the lists that the detail class reads once the test is released.
		this.availableMembersList = new ArrayList();
		this.missingMembersList = new ArrayList();
	}
	
	public static void main(String[] args) {
		
        MariaCluStTest smTest = new MariaCluStTest(args);	        
        
        for (int i = 0; i < 1; i++) {

            try {

                Thread.sleep(300);
            }
            catch (Exception e) {}           
            
            smTest.computeMeasures(new Hashtable());
        }

    }
}
