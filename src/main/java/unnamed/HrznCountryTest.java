package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HrznCountryTest extends HrznGeoTestBase{
	 
	 public HrznCountryTest(String[] lineDelimitedArgs) {
	        super(lineDelimitedArgs);
	        setMeasureCount(measureCount);
	        isNewDynamicInfoTest = true;
	 }

         public void freeTest() { 

         }

         /**
          * collectMetrics must run first because countryDetailsHash is read right after it. If no
          * Hashtable, or an empty one, is stored for this reportingName, nothing is reported.
          */
         public void computeMeasures(Hashtable classVars) {
         
	     try{
		    collectMetrics();
	            Hashtable countryHash = (Hashtable)countryDetailsHash.get(reportingName);
	            System.out.println("[HrznCountryTest] countryHash "+countryHash);
	            if(countryHash == null || countryHash.size() == 0)
	                return;
	            // Country keys are enumerated in Hashtable order, which is not defined, so the
	            // reporting order can differ from run to run.
	            Enumeration countryNameEnum = countryHash.keys();
	            while(countryNameEnum.hasMoreElements()) {
	                    String countryName = (String)countryNameEnum.nextElement();
	                    ArrayList countryArrList = (ArrayList)countryHash.get(countryName);
	                    // A country with a null or empty row list produces no measures at all.
	                    if(countryArrList == null || countryArrList.size() == 0)
	        	        continue;
	                    // These sums are declared inside the loop, so every country begins at
	                    // zero.
	                    double sum_reskamti=0,sum_resumti=0,sum_reystmti=0,sum_rest1dl=0,sum_restltdl=0,
	                           sum_restbytd=0,sum_respbibtr=0,sum_respbibt=0,sum_resru_bitxmax=0,sum_reriw2tr=0,
	                           sum_restkfsti=0,sum_restwl=0,sum_restrxi=0,sum_restci=0,sum_restpbi=0,sum_restpbc=0;
	                    
	                    int tcount = countryArrList.size();
	                    double kamti=0,umti=0,ystmti=0,t1dl=0,tltdl=0,tbytd=0,pbibtr=0,pbibt=0,ru_bitxmax=0,
	                           riw2tr=0,tkfsti=0,twl=0,trxi=0,tci=0,tpbi=0,tpbc=0;
	                    // Every row has to carry a Double at each position from 7 through 22. A
	                    // short row or a value of another type throws, and the catch below then
	                    // stops processing for all remaining countries.
	                    for(int l=0;l<tcount;l++) {
	                        ArrayList detailsList = (ArrayList)countryArrList.get(l);
	                        String tinfo = (String)detailsList.get(0);
	                        kamti = (double)((Double)detailsList.get(7)).doubleValue();
	                        umti = (double)((Double)detailsList.get(8)).doubleValue();
	                        ystmti = (double)((Double)detailsList.get(9)).doubleValue();
	                        t1dl = (double)((Double)detailsList.get(10)).doubleValue();
	                        tltdl = (double)((Double)detailsList.get(11)).doubleValue();
	                        tbytd = (double)((Double)detailsList.get(12)).doubleValue();
	                        pbibtr = (double)((Double)detailsList.get(13)).doubleValue();
	                        pbibt = (double)((Double)detailsList.get(14)).doubleValue();
	                        ru_bitxmax = (double)((Double)detailsList.get(15)).doubleValue();
	                        riw2tr = (double)((Double)detailsList.get(16)).doubleValue();
	                        tkfsti = (double)((Double)detailsList.get(17)).doubleValue();
	                        twl = (double)((Double)detailsList.get(18)).doubleValue();
	                        trxi = (double)((Double)detailsList.get(19)).doubleValue();
	                        tci = (double)((Double)detailsList.get(20)).doubleValue();
	                        tpbi = (double)((Double)detailsList.get(21)).doubleValue();
	                        tpbc = (double)((Double)detailsList.get(22)).doubleValue();

	                        // Rows with zero or negative values add nothing to a sum but still
	                        // count in tcount. For example, three rows with values 6, 0 and 3 give
	                        // a sum of 9 and an average of 3.
	                        if(kamti > 0)
	                            sum_reskamti += kamti; 
	                        if(umti > 0)
	                            sum_resumti += umti; 
	                        if(ystmti > 0)
	                            sum_reystmti += ystmti; 
	                        if(t1dl > 0)
	                            sum_rest1dl += t1dl; 
	                        if(tltdl > 0)
	                            sum_restltdl += tltdl; 
	                        if(tbytd > 0)
	                            sum_restbytd += tbytd; 
	                        if(pbibtr > 0)
	                            sum_respbibtr += pbibtr; 
	                        if(pbibt > 0)
	                            sum_respbibt += pbibt; 
	                        if(ru_bitxmax > 0)
	                            sum_resru_bitxmax += ru_bitxmax; 
	                        if(riw2tr > 0)
	                            sum_reriw2tr += riw2tr; 
	                        if(tkfsti > 0)
	                            sum_restkfsti += tkfsti; 
	                        if(twl > 0)
	                            sum_restwl += twl; 
	                        if(trxi > 0)
	                            sum_restrxi += trxi; 
	                        if(tci > 0)
	                            sum_restci += tci; 
	                        if(tpbi > 0)
	                            sum_restpbi += tpbi; 
	                        if(tpbc > 0)
	                            sum_restpbc += tpbc; 
	                         
			    } 
			    
	                    // The division happens only when there are at least two rows. A single
	                    // row's sum is already its own value, and a zero sum is left at zero.
	                    if(sum_reskamti > 0 && tcount > 1)
	                            sum_reskamti/=tcount; 
	                    if(sum_resumti > 0 && tcount > 1)
	                            sum_resumti/=tcount; 
	                    if(sum_reystmti > 0 && tcount > 1)
	                            sum_reystmti/=tcount; 
	                    if(sum_rest1dl > 0 && tcount > 1)
	                            sum_rest1dl/=tcount; 
	                    if(sum_restltdl > 0 && tcount > 1)
	                            sum_restltdl/=tcount; 
	                    if(sum_respbibtr > 0 && tcount > 1)
	                            sum_respbibtr/=tcount; 
	                    if(sum_respbibt > 0 && tcount > 1)
	                            sum_respbibt/=tcount; 
	                    if(sum_resru_bitxmax > 0 && tcount > 1)
	                            sum_resru_bitxmax/=tcount; 
	                    if(sum_reriw2tr > 0 && tcount > 1)
	                            sum_reriw2tr/=tcount; 
	                    if(sum_restkfsti > 0 && tcount > 1)
	                            sum_restkfsti/=tcount; 
	                    if(sum_restwl > 0 && tcount > 1)
	                            sum_restwl/=tcount; 
	                    if(sum_restrxi > 0 && tcount > 1)
	                            sum_restrxi/=tcount; 
	                    if(sum_restci > 0 && tcount > 1)
	                            sum_restci/=tcount; 
	                    if(sum_restpbi > 0 && tcount > 1)
	                            sum_restpbi/=tcount; 
	                    if(sum_restpbc > 0 && tcount > 1)
	                            sum_restpbc/=tcount; 

	                    // The -5 substitution covers only the last column. Other columns with no
	                    // positive values still report 0.
	                    if(sum_restpbc == 0)
				  sum_restpbc=-5; // a zero value is reported as -5


	                    // The list holds the averages of positions 7 to 11, then the row count,
	                    // then the averages of positions 13 to 22, sixteen values in all.
	                    ArrayList<Double> crTestMeasureList = new ArrayList<Double>();
	                    crTestMeasureList.add(new Double(sum_reskamti));
	                    crTestMeasureList.add(new Double(sum_resumti));
	                    crTestMeasureList.add(new Double(sum_reystmti));
	                    crTestMeasureList.add(new Double(sum_rest1dl));
	                    crTestMeasureList.add(new Double(sum_restltdl));
	    	            crTestMeasureList.add(new Double(tcount));  // number of entries for this country
			    crTestMeasureList.add(new Double(sum_respbibtr));
	                    crTestMeasureList.add(new Double(sum_respbibt));
	                    crTestMeasureList.add(new Double(sum_resru_bitxmax));
	    	            crTestMeasureList.add(new Double(sum_reriw2tr));
	                    crTestMeasureList.add(new Double(sum_restkfsti));
	    	            crTestMeasureList.add(new Double(sum_restwl));
	    	            crTestMeasureList.add(new Double(sum_restrxi));
	    	            crTestMeasureList.add(new Double(sum_restci));
	    	            crTestMeasureList.add(new Double(sum_restpbi));
	    	            crTestMeasureList.add(new Double(sum_restpbc));

	                    System.out.println("[HrznCountryTest] countryName ==> "+countryName+" measureList =>"+crTestMeasureList);
	                    // Each call records one row of measures under the country name, so every
	                    // country found in the table gets its own row.
	                    addNewMeasure(countryName,crTestMeasureList);
	        	}
	        
	          
		}catch(Exception e) {
			// The stack trace is written to the error file and also printed. Countries already
			// passed to addNewMeasure keep their measures.
			logToErrorFile("ERROR","HrznCountryTest",EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}
}
