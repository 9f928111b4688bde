package unnamed;

import java.util.Comparator;

/**
 * Orders audio entries by good stream count, highest first; counts must be parseable numeric
 * strings.
 */
class GoodStreamCountComparator implements Comparator<MTMAudioObj> {

	final MTMAudioStrmsTest host;

	GoodStreamCountComparator(MTMAudioStrmsTest  ref) {
		 host= ref;
	}
	
    @Override
    public int compare(MTMAudioObj obj1, MTMAudioObj obj2) {
        // Notice that we reverse the order of the objects
    	//The result would be high->low and the goodstream counts are in descending order
        return Double.compare(Double.parseDouble(obj2.getAdGdStrmCnt()), Double.parseDouble(obj1.getAdGdStrmCnt()));    	
    }
}
