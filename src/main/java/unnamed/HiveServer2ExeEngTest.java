/*
 * Reads the JMX JSON page and reports task counts for three execution engines as one measure row
 * of three values. The constructor fixes the measure count at three and copies host, port and ssl
 * from the base class. computeMeasures reports the results and main only prints them. Both go
 * through debugComputeMeasures, which fetches "/jmx", extracts the keys with getJSONString, rounds
 * each non-negative value to two places, and substitutes -5 for a missing or negative one.
 */
package unnamed;

import com.eg.EgDbInfo;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * HiveServer2 execution engine tasks
 *
 */
public class HiveServer2ExeEngTest extends HiveBase {
	String host = "";	
	String ssl = "";
	String portno = "";


	static ArrayList jsonKeyList = new ArrayList();
	static {
		// The row order is mapred, then tez, then spark tasks; setMeasureCount(3) and the i==2
		// check both depend on there being three keys.
		jsonKeyList.add("metrics:name=hive_mapred_tasks");
		jsonKeyList.add("metrics:name=hive_tez_tasks");
		jsonKeyList.add("metrics:name=hive_spark_tasks");
	}

	public HiveServer2ExeEngTest( String[] args )
	{
		super( args );
		// Fixed at 3 to match the three keys, instead of passing through the base class's
		// measureCount.
		setMeasureCount(3);
		ssl = getValueForParam("ssl");
		host = targetHost;
		portno = portNo;						
	}
	
	@Override
	public void computeMeasures( Hashtable probeState )
	{
		debugComputeMeasures( probeState, true );
	}
		 
	// Called from computeMeasures() and main(); measures are only reported when isCricketCall is set
	public void debugComputeMeasures(Hashtable probeState, boolean isCricketCall ) 
	{
		 try{

			ArrayList result = new ArrayList();			

			
			double df = 0;

			String data="";
			
			String urlValue=""; 
			
			
			// https for "true" or "yes", http for "false" or "no"; any other value leaves urlValue
			// empty.
			if (ssl!=null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes")) ) {					
				urlValue= "https://" + host + ":" + portno;									
			}else if (ssl!=null && (ssl.equalsIgnoreCase("false") || ssl.equalsIgnoreCase("no")) ) {
				urlValue= "http://" + host + ":" + portno;				
			}
			data = getData(urlValue + "/jmx");  
			
			System.out.println("get json list "+data);
			
			if(data!=null && data.length()!=0 ){				
				
					if( data!=null || data.length()>0 ) {							
					
						String jsonData = data;
						
						if(jsonData!=null && jsonData.length()>100)
							jsonData = jsonData.replaceAll("NaN", "0");						

						Hashtable hshList = new Hashtable();
						hshList = getJSONString( jsonData, jsonKeyList );					
						String currValue="";									

						for(int i=0 ; i< jsonKeyList.size() ; i++){						
							
								// Reset to -5 for each key, so a key that is absent from the table
								// reports -5 rather than the previous key's value.
								df = -5.0;

								String jsonKey = "-";
								
								jsonKey = (String)jsonKeyList.get(i);

								if(hshList.containsKey(jsonKey)){
									currValue=(String)hshList.get(jsonKey);					
									// A non-numeric value throws here and ends the run in the
									// catch block without reporting a row.
									df = Double.valueOf(currValue).doubleValue();
								}

								if(df >= 0d){
									result.add(new Double (roundDouble(df, 2)));
									
								}else{
									result.add(new Double (-5.0));								
								}
								
								// 2 is the index of the last key, so the full three-value row is
								// reported exactly once, e.g. [4.0, -5.0, 0.0].
								if(i==2){
							
							
									if( isCricketCall ) addNewMeasure(result);

									printOut ( "HiveServer2 execute engine Measure list" + result );

									result = new ArrayList();
								}
								
							
						}
					}
					
				
			}
			else{
				// The failure row has three -5 entries, matching the measure count set in the
				// constructor.
				result.add(-5d);
				result.add(-5d);
				result.add(-5d);
				printOut ("Connection failed/Hiveserver2 down");
				if( isCricketCall )	addNewMeasure(result);			
			}
		}
		catch(Exception e){
			printOut ("Got Exception in " +  reportingName + " " + e.toString());
		}
	}
	/**
	 * Example: 12.3456 with 2 digits becomes 12.3506, integer part 12, fraction 0.3506, 1.3506*100
	 * truncated to 135, suffix "35", giving "12.35".
	 */
	protected double roundDouble(double fval, int fracDigits) {
		
		double retFl = 0.0;
		
		String strNo = "";
		String str;
		
		if (fracDigits <= 0) {
			int tempInt = (int) (fval + ((fval> 0) ? 0.5 : -0.5));
			strNo = "" + tempInt;
		}
		else {
			str = "";
			if ( fval < 0) {
				str += "-";
				fval = -fval;
			}
			
			// Round fval to fracDigits after decimal point
			fval += (0.5 * Math.pow(10, -fracDigits));
			
			if ( fval > 1) {
				int ix = (int)fval;
				str += (ix);	// NOTE: loss of precision
				fval -= ix;
			}
			else
				str += "0";		// integer part should be 0
			
			if ( fval > 0) {
				int tempInt = (int) ((fval+1) * Math.pow(10, fracDigits));
				str += "." + ("" + tempInt).substring(1);
			}
			
			String val = EgDbInfo.formatValue(str);
			
			/* fall back to the unformatted value */
			if(val == null || val.trim().length() == 0 )
				val = str;	
			strNo = val;
		}
		
		Double newDbl = new Double(strNo);
		if (newDbl.isNaN()) {
			return 0;
		} else {
			return newDbl.doubleValue();
		}
	}	

	/**
	 * Runs the test once without reporting the measures.
	 */
	public static void main( String[] args )
	{
		// Only the first "-password" value is decrypted, in place, before the test is constructed.
		for( int i=0; i < args.length; i++ ) {
			if ( args[ i ].equalsIgnoreCase( "-password" )) {
				args[ i+1 ] = EgCrypt.decrypt( args[ i+1 ] );
				break;
			}
		}
		HiveServer2ExeEngTest test = new HiveServer2ExeEngTest( args );
		Hashtable probeState = new Hashtable();
		test.debugComputeMeasures( probeState , false );
	}

}
