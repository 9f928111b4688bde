package unnamed;

import java.util.Comparator;

/**
 * Orders audio entries by poor stream count, highest first; counts must be parseable numeric
 * strings.
 */
class PoorStreamCountComparator implements Comparator<MTMAudioObj> {
	final MTMAudioStrmsTest host;

	PoorStreamCountComparator(MTMAudioStrmsTest  ref) {
		 host= ref;
	}
	
    @Override
    public int compare(MTMAudioObj obj1, MTMAudioObj obj2) {
        // Notice that we reverse the order of the objects
    	//So the result would be high to low and the poor stream counts are in descending order
        return Double.compare(Double.parseDouble(obj2.getAdPrStrmCnt()), Double.parseDouble(obj1.getAdPrStrmCnt()));    	
    }
}
