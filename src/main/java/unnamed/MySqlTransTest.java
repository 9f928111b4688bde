/*
 * Turns the cumulative commit and rollback totals returned by getMySqlStatusMeasures into three
 * per-interval values: commits, rollbacks, and rollbacks as a fraction of both. The previous
 * totals are kept in fields between calls, so each call compares against the call before it. The
 * first call after construction or after a failure reports -5 for all three values while it
 * records a baseline. A failed fetch reports -1 for all three values and clears the baseline.
 */
package unnamed;

public class MySqlTransTest extends EGMySqlStatTest{
		
	/**
	 * A value of -1 in both fields means there is no baseline yet.
	 */
	private double d_prevHandlerCommit = -1;
	private double d_prevHandlerRollback = -1;
		
	public MySqlTransTest(String args[]){
		super(args);
		setMeasureCount(3);		
	}
	
	public void computeMeasures(java.util.Hashtable htResult){		
		
		java.util.ArrayList al_rundata;
		// Only indexes 0 and 1 are read: the commit total and the rollback total.
		al_rundata = getMySqlStatusMeasures(targetHost, portNo, db, userName, password, "TransTest",
                measurePeriod,isSSL,isVerifyCA,trustCertificate,trustCertificatePassword, keyCertificate, keyCertificatePassword, isAllowPublicKey);
		System.out.println(" al_returnedMetrics :" + al_rundata);

		java.util.ArrayList al_mettrics = new java.util.ArrayList();
		// Resetting both fields makes the next successful call a baseline call again.
		if(al_rundata == null) {
		  d_prevHandlerCommit = -1;
		  d_prevHandlerRollback = -1;
			for(int i = 0; i < 3; i++){
				al_mettrics.add(new Double(-1));
			} //eof for i				
			addNewMeasure(al_mettrics);
			return;
		} // eof if al_rundata == null
		
		double MethodCommitTotal = ((Double)al_rundata.get(0)).doubleValue();
		double MethodRollbackTotal = ((Double)al_rundata.get(1)).doubleValue();	
		
		double DeltaHandlerCommit = 0;
		double DeltaHandlerRollback = 0;
		if(d_prevHandlerCommit == -1 && d_prevHandlerRollback == -1){			
			for(int i = 0; i < 3; i++) {
				al_mettrics.add(new Double(-5));
				}
			d_prevHandlerCommit = MethodCommitTotal;
			d_prevHandlerRollback = MethodRollbackTotal;
		} else { // eof first iteration
			DeltaHandlerCommit = MethodCommitTotal - d_prevHandlerCommit;
			// A total lower than the stored one gives a negative delta and is reported as -1.
			if (DeltaHandlerCommit >= 0) {
				al_mettrics.add(new Double(DeltaHandlerCommit));
			} else {
				al_mettrics.add(new Double(-1));
			}	
			d_prevHandlerCommit = MethodCommitTotal; // setting prev to current value for next iteration calculation 
			
			DeltaHandlerRollback = MethodRollbackTotal - d_prevHandlerRollback;
			if (DeltaHandlerRollback >= 0) {
				al_mettrics.add(new Double(DeltaHandlerRollback));
			} else {
				al_mettrics.add(new Double(-1));
			}
			d_prevHandlerRollback = MethodRollbackTotal; //setting prev to current value for next iteration calculation
			
			// With previous totals of 100 commits and 10 rollbacks and current totals of 130 and
			// 20, the deltas are 30 and 10 and the ratio is 10/40 = 0.25; a zero sum reports 0
			// instead of dividing by zero.
			if(DeltaHandlerCommit+DeltaHandlerRollback == 0){
				al_mettrics.add(new Double(0));
			} else {
				al_mettrics.add(new Double(DeltaHandlerRollback/(DeltaHandlerCommit+DeltaHandlerRollback)));
			}//eof else DeltaHandlerCommit
		} //eof else first iteration
		addNewMeasure(al_mettrics);
		al_rundata = null;
		al_mettrics = null;
	} //eof method computeMeasures
  
} //eof class
