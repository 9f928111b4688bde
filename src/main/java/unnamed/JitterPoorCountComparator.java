package unnamed;

import java.util.Comparator;

/**
 * Orders audio entries by poor-due-to-jitter count, highest first; values must be parseable
 * numeric strings.
 */
class JitterPoorCountComparator implements Comparator<MTMAudioObj> {

	final MTMAudioStrmsTest host;

	JitterPoorCountComparator(MTMAudioStrmsTest  ref) {
		 host= ref;
	}
	
    @Override
    public int compare(MTMAudioObj obj1, MTMAudioObj obj2) {
        // Notice that we reverse the order of the objects
    	//IF result is high to low the jitters due to poor stream counts are in descending order
        return Double.compare(Double.parseDouble(obj2.getAdPrD2JitterCnt()), 
        		Double.parseDouble(obj1.getAdPrD2JitterCnt()));
    }

}
