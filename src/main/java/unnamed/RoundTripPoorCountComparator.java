package unnamed;

import java.util.Comparator;

/**
 * Orders audio entries by poor-due-to-round-trip count, highest first; values must be parseable
 * numeric strings.
 */
class RoundTripPoorCountComparator implements Comparator<MTMAudioObj> {

	final MTMAudioStrmsTest host;

	RoundTripPoorCountComparator(MTMAudioStrmsTest  ref) {
		 host= ref;
	}
	
    @Override
    public int compare(MTMAudioObj obj1, MTMAudioObj obj2) {
        // Notice that we reverse the order of the objects
    	//IF result is high to low the RoundTrip due to poor stream counts are in descending order
        return Double.compare(Double.parseDouble(obj2.getAdPrD2RndTrpCnt()), 
        		Double.parseDouble(obj1.getAdPrD2RndTrpCnt()));
    }

}
