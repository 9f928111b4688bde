/*
 * Turns write-cache counter lines from a Windows guest into thirteen measures per line for the
 * owning test. Each non-blank line has the form key=v0#v1#...#v11; the key is not used, the twelve
 * values are converted with getDoubleObj, several are scaled, and a utilization percentage is
 * derived from the peak cache size and a limit chosen from the test's writeCacheMaxSize and
 * writeCacheHash. Every line is added under the same vmID.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VmgPVSWCacheTestHelper {

	private VmgPVSWCacheTest test = null;

	public VmgPVSWCacheTestHelper(VmgPVSWCacheTest test) {
		this.test = test;
	}

	public boolean validateVmGuest(VmGuest vmg) {
		if (vmg == null) {
			System.out.println("[" + this.getClass().getName() + "][VmGuest is null.............]");
			return false;
		}
		return true;
	}

	public boolean validateOutput(ArrayList out, String vmName) {
		if (out == null) {
			System.out.println("[" + this.getClass().getName() + "][out is null for " + vmName + "]");
			return false;
		} else if (out.size() == 0) {
			System.out.println("[" + this.getClass().getName() + "][size of out is 0 for " + vmName + "]");
			return false;
		}
		return true;
	}
	
	public void parseWindowsOutput(ArrayList out, Hashtable params){
		try {
		    VmGuest vmg = (VmGuest)params.get("vmg");
		    String vmID = test.getDescriptorToReport(vmg);
		    String vmName = vmg.getVmName();
		    if(!validateVmGuest(vmg)) {
		    	return;
		    }

		    if(!validateOutput(out, vmName)) {
		    	return;
		    }

		    int len = out.size();
		    for(int i=0; i<len; i++){
		    	String o1 = (String)out.get(i);
		    	if(o1 == null || o1.trim().length() == 0){
		    		continue;
		    	}
		    	o1 = o1.trim();
		    	// A line without "=" gives ind -1, so substring throws and the outer catch ends
		    	// processing of the remaining lines.
		    	int ind = o1.indexOf("=");
		    	String k1 = o1.substring(0, ind);
		    	String v1 = o1.substring(ind+1);

				ArrayList parsed_data = myTokenizer(v1, "#");
				// Lines with fewer than twelve values, or nothing after "=", are skipped; "1#2##4"
				// splits to ["1", "2", "", "4"], and the empty token becomes -5.
				if(parsed_data == null || parsed_data.size() < 12){
					continue;
				}

				// order of the values below is important
				Double val0 = getDoubleObj(parsed_data.get(0));
				Double val1 = getDoubleObj(parsed_data.get(1));
				Double val2 = getDoubleObj(parsed_data.get(2));
				Double val3 = getDoubleObj(parsed_data.get(3));
				Double val4 = getDoubleObj(parsed_data.get(4));
				Double val5 = getDoubleObj(parsed_data.get(5));
				Double val6 = getDoubleObj(parsed_data.get(6));
				Double val7 = getDoubleObj(parsed_data.get(7));
				Double val8 = getDoubleObj(parsed_data.get(8));
				Double val9 = getDoubleObj(parsed_data.get(9));
				Double val10 = getDoubleObj(parsed_data.get(10));
			    Double val11 = getDoubleObj(parsed_data.get(11));

			    double cacheBytesPeakD = val0.doubleValue();
			    // Bytes to gigabytes: 2147483648 becomes 2.0. Only positive values are scaled, so
			    // the -5 sentinel survives unchanged; the same rule holds for the other divisions
			    // below.
			    if(cacheBytesPeakD > 0){
			    	cacheBytesPeakD = cacheBytesPeakD/(1024*1024*1024);
			    }

			    // special handling for write cache report
			    double maxCacheLimit = test.writeCacheMaxSize;
			    if(test.writeCacheHash != null && test.writeCacheHash.size() > 0){
			    	Enumeration e = test.writeCacheHash.keys();
			    	while(e != null && e.hasMoreElements()){
			    		String type = (String) e.nextElement();
			    		double ms = ((Double)test.writeCacheHash.get(type)).doubleValue();
			    		if(test.isPatternMatch(vmID.toLowerCase(), type)){
				    		maxCacheLimit = ms;
				    		break;
			    		}
			    	}
			    }
				double utilCacheLimit = 0;
				// The two subtractions give back the peak, so the result is peak / limit * 100:
				// limit 10 and peak 2.5 give diff 7.5, then 2.5, then 25%. A peak above the limit
				// or a negative peak leaves 0.
				if(maxCacheLimit >= cacheBytesPeakD && cacheBytesPeakD >= 0){
					double diffCache = maxCacheLimit - cacheBytesPeakD;
					diffCache = maxCacheLimit - diffCache;
					utilCacheLimit = (diffCache/maxCacheLimit)*100;
				}

			    double cacheBytesD = val1.doubleValue();
			    if(cacheBytesD > 0){
			    	cacheBytesD = cacheBytesD/1024;
			    }

			    double cacheBytesD_avg = val2.doubleValue();
			    double cacheBytesPeakD_avg = val3.doubleValue();
			    if(cacheBytesPeakD_avg > 0){
			    	cacheBytesPeakD_avg = cacheBytesPeakD_avg/1024;
			    }

			    double commitTLBytesD = val4.doubleValue();
			    double commitLimitD = val5.doubleValue();
			    if(commitLimitD > 0){
			    	commitLimitD = commitLimitD/1024;
			    }

			    double pageS = val6.doubleValue();
			    double pageReadsS = val7.doubleValue();
			    // Unlike the other page counters, page reads are divided by 1024^3 rather than
			    // 1024.
			    if(pageReadsS > 0){
			    	pageReadsS = pageReadsS/(1024*1024*1024);
			    }

			    double pageInputS = val8.doubleValue();
			    if(pageInputS > 0){
			    	pageInputS = pageInputS/1024;
			    }

			    double pageReadBytesS = val9.doubleValue();
			    double pageWriteS = val10.doubleValue();
			    if(pageWriteS > 0){
			    	pageWriteS = pageWriteS/1024;
			    }

			    double pageWriteBytesS = val11.doubleValue();
			    
			    // Order: peak size, utilization, then values 1 through 11 in their input order.
			    ArrayList measures = new ArrayList();
			    measures.add(new Double(cacheBytesPeakD));
			    measures.add(new Double(utilCacheLimit));

			    measures.add(new Double(cacheBytesD));
			    measures.add(new Double(cacheBytesD_avg));
			    measures.add(new Double(cacheBytesPeakD_avg));

			    measures.add(new Double(commitTLBytesD));
			    measures.add(new Double(commitLimitD));

			    measures.add(new Double(pageS));
			    measures.add(new Double(pageReadsS));
			    measures.add(new Double(pageInputS));
			    measures.add(new Double(pageReadBytesS));

			    measures.add(new Double(pageWriteS));
			    measures.add(new Double(pageWriteBytesS));

			    test.addNewMeasure(vmID, measures);
		    }

		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// splits on delim, keeping empty tokens
	public ArrayList myTokenizer(String alp, String delim){

		   // Same splitting as the target helper: null or empty input gives null, and a trailing
		   // delimiter adds an empty last token.
		   if(alp!= null && alp.length()!=0){
			   ArrayList allTokens = new ArrayList();
			   String token = null;

			   int lastCharIndex = 0;
			   int indx = alp.indexOf(delim);
			   int delimLen = delim.length();

			   while(indx >=0 )
			   {

				   token = alp.substring(lastCharIndex,indx);

				  allTokens.add(token);

				  lastCharIndex = indx+delimLen;
				  //now calculate indx for next occurrence

				  indx = alp.indexOf(delim,lastCharIndex);

			 }//while
			   token = alp.substring(lastCharIndex);
			   allTokens.add(token);

			   return allTokens;
		   }//ouside if
		  return null;
		 }//myTokenizer

	 /**
	  * Returns -5 for null, blank, non-String or unparsable values; the ClassCastException from a
	  * non-String is caught like a parse failure.
	  */
	 private Double getDoubleObj(Object oo){
		 double tt = -5;
		 try{
			 if(oo != null){
				 String ss = (String) oo;
				 if(ss != null && ss.trim().length() > 0){
					 tt = Double.parseDouble(ss.trim());
				 }
			 }
		 }catch(Exception e){
			 tt = -5;
		 }
		 return new Double(tt);
	 }
}
