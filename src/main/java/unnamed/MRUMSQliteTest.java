/*
 * Turns per-key SQLite timing summaries from the mobile RUM base into ten numeric measures per
 * key, and keeps each key's detail rows for MRUMSQliteTest_DD to read. computeMeasures first calls
 * computeValues, then walks getSQliteInfo. For each key it stores the "DD" list in ddSQLiteHT
 * before adding that key's measures with addNewMeasure. freeTest replaces the map with an empty
 * one, dropping the rows of the previous run.
 */
package unnamed;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class MRUMSQliteTest extends EgMobileRUMBase {

	private int measureCount =10;
	public HashMap ddSQLiteHT = new HashMap();
	public String topDDCount = "";

	DecimalFormat formatter = new DecimalFormat("#.##");
	
    public MRUMSQliteTest(String[] arguments) {
		super(arguments);
		// Ten matches the number of values each measure list gets in computeMeasures.
		setMeasureCount(measureCount);
	    topDDCount = topNDDCount;
    }
    
    public void freeTest(){
    	ddSQLiteHT = new HashMap();
    }

    public void computeMeasures(Hashtable prevTable) {
		try {
			computeValues();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	    long lMeasurePeriod = measurePeriod;
		// The period is floored at one minute so the per-minute divisor below is at least 1; for
		// example, 300000 ms gives lHitsPeriod 5.
		if (lMeasurePeriod < 60000) {
			lMeasurePeriod = 60000;
		}
		long  lHitsPeriod = lMeasurePeriod / 1000 / 60;
		ArrayList measure;
		Map sQliteLevelInfoValues = getSQliteInfo();
		if (sQliteLevelInfoValues != null) {
			for (Iterator iter = sQliteLevelInfoValues.keySet().iterator(); iter
					.hasNext();) {
				String sQliteLevel = (String) iter.next();
				// Keys "platform" and "instrumentationType" produce no measure and no detail
				// entry.
				if(sQliteLevel!= null && (sQliteLevel.equals("platform") || sQliteLevel.equals("instrumentationType"))){
					continue;
				}
				Map sQliteInfo = (Map) sQliteLevelInfoValues.get(sQliteLevel);
				ddSQLiteHT.put(sQliteLevel, (ArrayList)sQliteInfo.get("DD"));
				Integer views = (Integer) sQliteInfo.get("views");
				Double totalExecTime = (Double) sQliteInfo.get("totalExecTime");
				Integer satisfied = (Integer) sQliteInfo.get("Satisfied");
			    Integer tolerating = (Integer) sQliteInfo.get("Tolerating");
			    Integer frustrated = (Integer) sQliteInfo.get("Frustrated");
			    Integer slowReqCount =(Integer) sQliteInfo.get("slowReqCnt");
			    double apdexScore;
			    Double apdexDb = new Double(-5.0);
		        // With zero views the Apdex stays -5.0. Otherwise tolerating is halved by integer
		        // division, so satisfied 6, tolerating 3 and views 10 give (6+1)/10 = 0.7,
		        // formatted to at most two decimals.
		        if(views.doubleValue()!= 0)
		        {
		        	apdexScore = ((satisfied.intValue() + tolerating.intValue() /2)/ views.doubleValue());
		        	apdexDb = getDoubleValue(formatter.format(apdexScore), apdexDb);
		        }
		        // Views are divided by minutes with integer division; any positive view count that
		        // truncates to 0, such as 3 views over 5 minutes, is raised to 1.
		        double totalHits = (views.intValue()/lHitsPeriod);
		        if(views.intValue() > 0.0 && totalHits < 1){
		        	totalHits = 1;
		        }
		        if(views.intValue() >= 1 && totalHits == 0){
		        	totalHits = 1;
		        }
		        totalHits = Math.round(totalHits);
		        double clientSideFrustrated = 0;
		        double filteredRequestCnt = (double) satisfied.intValue();
		        double percentSatisfied = (filteredRequestCnt / (double) views
					.intValue()) * 100;
				double percentTolerating = 0;
				double percentSlow = (slowReqCount.intValue() / (double) views.intValue()) * 100;
				// Average execution time per view, rounded to two decimals; for example, 1234.5
				// over 4 views gives 308.63.
				totalExecTime = Math.round((new Double(totalExecTime.doubleValue() / (double)views.intValue())).doubleValue()*100.00)/100.00;
		        // This order fixes the measure columns: views, Apdex, average time, hits, percent
		        // satisfied, percent slow, then the raw slow, satisfied, tolerating and frustrated
		        // counts.
		        measure = new ArrayList();
		        measure.add(new Double(views.intValue()));
		        measure.add(apdexDb);
		        measure.add(totalExecTime);
		        measure.add(totalHits);
		        measure.add(new Double(percentSatisfied));
		        measure.add(new Double(percentSlow));
		        measure.add(new Double(slowReqCount.intValue()));
		        measure.add(new Double(satisfied.intValue()));
		        measure.add(new Double(tolerating.intValue()));
		        measure.add(new Double(frustrated.intValue()));
		        addNewMeasure(sQliteLevel, measure);
			}
		}
	}

	public static void main(String[] args) {
		System.out.println("Hello World!");
	}

}
