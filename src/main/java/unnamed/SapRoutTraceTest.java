package unnamed;

/**   This is the test the class for monitoring Sap Router Trace logs file 
 * This class extends <code>SapRoutLogBase</code> class to get access to the reusable functions provided by the <code>SapRoutLogBase</code>.
 * Please note that the constructor of this class must call the base class constructor explicitly
 */
public class SapRoutTraceTest extends SapRoutLogBase{
    public SapRoutTraceTest(String[] args) 
	{
		super(args);	 
		
    }
	
	/**
	 * Command-line run: 25 passes, 10 seconds apart, so one failing pass does not stop the rest.
	 */
	public static void main(String[] args) {
        SapRoutTraceTest t = new SapRoutTraceTest(args);
		int cntr=0;
		while(cntr < 25)
		{
			cntr++;
			try{
				t.executeTest();
				}catch(Exception e){e.printStackTrace();}
			try{Thread.sleep(10*1000);}catch(Exception e){}
		}
    }
	
	@Override
	public boolean executeTest()
	{
		return super.executeTest();
	}
}
