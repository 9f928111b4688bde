/*
 * Reports the Connections attribute of client listener processor MBeans. debugComputeMeasures
 * fetches raw data with getClientListenerProcessorMeasures. collectMBeanData then turns each MBean
 * into a one-element list holding its bracket-stripped Connections string, keyed by a label, and
 * each list goes to addNewMeasure unless isIgniteUp is set. With no raw data, a default row of
 * measureCount values of -5 is added instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IgniteCliLisTest_cf extends IgniteBase
{	
	

	
	public IgniteCliLisTest_cf(String[] args) {
		  super(args); 
		  
		}
	
	/**
	 * Normal entry point: forwards the inherited params field with isIgniteUp set to false, so
	 * lists reach addNewMeasure.
	 */
	public void computeMeasures(Hashtable ht){
		debugComputeMeasures(params , false);
	}
	
	
	public void debugComputeMeasures(Hashtable ht,boolean isIgniteUp){
		
		String tmMethod=methodNameTemplate("debugComputeMeasures");
		
		ArrayList measureArrList =  new ArrayList();
        Hashtable clientListenerHT= new Hashtable();
        Hashtable clientListenerMeasureHT=new Hashtable();
        clientListenerHT=getClientListenerProcessorMeasures();
        printOut(tmMethod+"clientListenerHT:"+clientListenerHT);
        
        if( ! isHashtableNull(clientListenerHT)){
        	clientListenerMeasureHT=collectMBeanData(clientListenerHT);
    		printOut(tmMethod+"clientListenerMeasureHT:"+clientListenerMeasureHT);	
	        // An empty conversion result is only logged; no default row is added here, unlike the
	        // outer else branch.
	        if( ! isHashtableNull(clientListenerMeasureHT)){
	        	
	        	Enumeration keys = clientListenerMeasureHT.keys();
	        	if (keys != null)
	        	{	
	        		while(keys!=null&&keys.hasMoreElements())
	        		{		        			
	        			String info=(String)keys.nextElement();
	        			measureArrList=(ArrayList)clientListenerMeasureHT.get(info);	
	        			

	        			if( ! isIgniteUp)
	        				addNewMeasure(info,measureArrList);
	        			printOut(tmMethod+" info :"+info+" : MeasureArrayList :"+measureArrList);
	        			
	        		}
	        	}
	        }else{
	        	printOut(tmMethod+" Measures from the collectMBeanData is null ");
	        }
        }else{
        	printOut(tmMethod+" Measures from the getClientListenerProcessorMeasures is null ");
        	measureArrList =  setDefaultValue(measureCount, -5);
			if( ! isIgniteUp)
				addNewMeasure(measureArrList);
			printOut(tmMethod+"Default MeasureArrayList :"+measureArrList);		
        }	 
	}	
	
	
	/**
	 * Returns label to ArrayList mappings whose single element is a String, not a Double as in the
	 * cache classes.
	 */
	public Hashtable  collectMBeanData(Hashtable MbeansHT){
		
		String tmMethod=methodNameTemplate("collectMBeanData");
		
		// Reassigned for every MBean before use, so the empty starting value is never stored.
		String strConnections       ="";
		
		ArrayList clientListenerMeasureArrList = new ArrayList();
        Hashtable clientListenerInfoMeassureHT= new Hashtable();
        Hashtable clientListenerValueHT=new Hashtable();
        clientListenerValueHT=MbeansHT;
        String strKeyInfo="" ;
        
        
		
        if( !isHashtableNull(clientListenerValueHT)){
        	Enumeration keys = clientListenerValueHT.keys();
        	if (keys != null)
        	{	
        	
        		while(keys!=null&&keys.hasMoreElements()){
        		clientListenerMeasureArrList=new ArrayList();
        			
        			strKeyInfo=""+keys.nextElement();
        			// The string key must equal the original key for this get to succeed.
        			// Connections then defaults to "-" rather than "0" when absent, and is passed
        			// through removeBracketFromString with no numeric conversion.
        			Hashtable AttributeHT=(Hashtable)clientListenerValueHT.get(strKeyInfo);
        			
        			//Raw data start
        			strConnections       = getdataFromHashtable(AttributeHT,"Connections"       ,"-");
        			//Raw data end
        			     
        			strConnections   =removeBracketFromString(strConnections);
		 			
        			
        			
        			printOut(tmMethod+"key             :"+strKeyInfo);              			
        			printOut(tmMethod+"strConnections  :"+strConnections);  			
        			
        			// The stored element is the text itself, while the fallback row built in
        			// debugComputeMeasures holds -5 values.
        			clientListenerMeasureArrList.add(strConnections);
        			// The label is what getInfoNameFromMbeanQuery extracts after
        			// "org.apache:clsLdr=", with no suffix; MBeans sharing a label overwrite each
        			// other through put.
        			clientListenerInfoMeassureHT.put(getInfoNameFromMbeanQuery(strKeyInfo,"org.apache:clsLdr="),clientListenerMeasureArrList);
        			
        				      			
        		}
        		
        	}
        } else{
        	// The method still returns the empty Hashtable created above.
        	printOut(tmMethod+" Mbean data is null or not available ,So returning Null ");	
        } 
        
        
        
       
        printOut(tmMethod+"Collected Mbean data :"+clientListenerInfoMeassureHT);	
        return clientListenerInfoMeassureHT;		
	}
	
	
	 
	/**
	 * Standalone debug run: isIgniteUp is true, so results are printed only.
	 */
	public static void main(String[] args)
	{
		IgniteCliLisTest_cf st=new IgniteCliLisTest_cf(args);
		st.debugComputeMeasures(new Hashtable(),true);
	}

}
