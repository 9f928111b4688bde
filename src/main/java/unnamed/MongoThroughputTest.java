package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports request, bytes-out and bytes-in rates from the difference between two consecutive
 * samples, so the first usable sample only primes the previous list.
 */
public class MongoThroughputTest extends MongoDbBaseTest
{
	/**
	 * Holds the previous cycle's counters; an empty list means no baseline yet, so no measures are
	 * reported that cycle.
	 */
	private ArrayList prevNetworkList = new ArrayList();
	private boolean isFirstTime = true;
	private double versionNumber = 1.0;
	boolean isVersion4p4 = false;
	
	public MongoThroughputTest(String[] parArray)
	{
		super(parArray);
		this.setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	@Override
	public void computeMeasures(Hashtable dynparam)
	{
		try
		{
			collectMetrics();
			Hashtable networkHash = getData();
			System.out.println(entity+" NetworkHash :"+networkHash + " measureCount :"+measureCount);
			if (networkHash == null || networkHash.size() == 0) 
			{
				return;
			}
			
			if(isFirstTime)	
			{
					//Verifying the Mongo version; retry on the next cycle if it is not available yet
					if (!networkHash.containsKey("version")) 
					{
						isFirstTime = true;
						return;
					}
					
					String vrsnVal = "";
					String verNo = (String) networkHash.get("version");
					if ((verNo != null) && (verNo.length() > 0))
					{
						// Drops the last dotted part, so "4.4.6" becomes 4.4; a version without a
						// dot makes lastIndexOf return -1 and throws, which the outer catch
						// absorbs before isFirstTime is cleared.
						String firtstPart = verNo.substring(0,verNo.lastIndexOf("."));
						try
						{
							versionNumber = Double.parseDouble(firtstPart);
						}
						catch(Exception e1)
						{
							// An unparsable version leaves isFirstTime set so the check repeats
							// next cycle.
							isFirstTime = true;
							return;
						}	
					}
					
					isFirstTime = false;
					
					System.out.println(entity+" versionNumber :"+versionNumber);
					
					// Exact comparison only matches a parsed value of 4.4, so "4.4.x" versions
					// enable the transaction-queue columns and later versions do not.
					if(versionNumber == 4.4)
					{
						isVersion4p4 = true;
					}	
			}//end of isFirstTime block
			
			ArrayList xNetworkList = (ArrayList) networkHash.get("network");
			if ((xNetworkList != null) && (xNetworkList.size() > 0)) 
			{				
				if ((prevNetworkList != null) && (prevNetworkList.size() > 0))
				{
					//bytes in
					double bytesIn = getDoubleValue((String)xNetworkList.get(0)); 					
					//bytes out
					double bytesOut = getDoubleValue((String)xNetworkList.get(1)); 					
					//no. of requests					
					double requests = getDoubleValue((String)xNetworkList.get(2)); 					
					//bytes in - previous
					double prevBytesIn = getDoubleValue((String)prevNetworkList.get(0)); 					
					//bytes out - previous
					double prevBytesOut = getDoubleValue((String)prevNetworkList.get(1));					
					//no. of requests - previous					
					double prevRequests = getDoubleValue((String)prevNetworkList.get(2));
					
					//compute the difference 
					//bytes in 			
					double diffBytesIn = getDiff(bytesIn,prevBytesIn,true); 
								
					//bytes out
					double diffBytesOut = getDiff(bytesOut,prevBytesOut,true);					
													
					//no. of requests - diff bw current & previous value										
					double diffRequests = getDiff(requests,prevRequests,false);
					
					
					// -5 is the value reported when a measure cannot be computed; it stays -5
					// unless the 4.4 branch replaces it.
					double txnActiveQueued = -5.0;
					double txnInActiveQueued = -5.0;
					
					// Indices 3 and 4 are read only for 4.4, so the network list must then hold at
					// least five entries or the cycle ends in the catch.
					if(isVersion4p4)
					{
							//no. of Active Transaction queued					
							txnActiveQueued = getDoubleValue((String)xNetworkList.get(3)); 
							//no. of Inactive Transaction queued
							txnInActiveQueued = getDoubleValue((String)xNetworkList.get(4)); 
		
							//no. of Active Transaction queued					
							double prevTxnActiveQueued = getDoubleValue((String)prevNetworkList.get(3)); 
							//no. of Inactive Transaction queued
							double prevTxnInActiveQueued = getDoubleValue((String)prevNetworkList.get(4)); 
					
							//difference ActiveTransaction queued
							txnActiveQueued = getDiff(txnActiveQueued,prevTxnActiveQueued);
														
							//difference InActiveTransaction queued
							txnInActiveQueued = getDiff(txnInActiveQueued,prevTxnInActiveQueued);
					}	
					// Order here is requests, bytes out, bytes in, which differs from the list's
					// index order.
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(diffRequests));
					measureList.add(new Double(diffBytesOut));
					measureList.add(new Double(diffBytesIn));
					// The two transaction columns are appended only when more than three measures
					// are configured, keeping the list length equal to measureCount.
					if(measureCount>3)
					{
						measureList.add(new Double(txnActiveQueued));
						measureList.add(new Double(txnInActiveQueued));
					}
					
					System.out.println("MongoThroughputTest reportingName::"+reportingName+"  measureList::"+measureList);				
					addNewMeasure(measureList);		
				}
				
				//Copy current counters to prev counters
				prevNetworkList = xNetworkList;
			}
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
	}			
	
	
	private double getDoubleValue(String str)
	{
		double doubleVal = -5;
		try
		{
			doubleVal = Double.parseDouble(str);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return doubleVal;
	}
	//get the rate of change per second, optionally converted from bytes to megabytes
	public double getDiff(double newx,double oldx,boolean convMb) 
	{
		double ret = -5;
		if ((oldx >= 0) && (newx >= 0)) 
		{
				ret=newx-oldx;
				// Convert bytes to megabytes
				if(convMb)
				{
					// Example: a 2097152-byte increase becomes 2.0 MB, then over 60 seconds 0.0333
					// MB per second.
					ret = (double)(ret/(double)(1024L * 1024L));	
				}
				
				// With no elapsed time recorded the raw difference is reported instead of a rate.
				if (timeSinceLastTest > 0) 
				{
						ret = (ret/timeSinceLastTest);
				}
				// A counter that went backwards, for example after a restart, is reported as -5
				// rather than a negative rate.
				if (ret < 0)
					ret = -5.0;
			
			}
			return ret;
	}
	//get the difference between current and previous value
	public double getDiff(double newx,double oldx) 
	{
		double ret = -5;
		// Unlike the three-argument form, this returns the plain difference without dividing by
		// elapsed time; a decrease gives -5.
		if ((oldx >= 0) && (newx>=oldx)) 
		{
				ret=newx-oldx;
			}
			return ret;
	}
	
	public static void main(String args[])
	{
		Hashtable test = new Hashtable();
		MongoThroughputTest x = new MongoThroughputTest(args);		
		x.computeMeasures(test);
	}
			
}
