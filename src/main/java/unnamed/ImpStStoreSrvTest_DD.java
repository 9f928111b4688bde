/*
 * Uploads the statestore live backend list as detail rows. generic_dd takes the list that
 * ImpStStoreSrvTest stored under ALL in hshDDLiveConnList, writes one line per entry with addLine,
 * and then calls uploadResults. StLiveBkend_dd is the public entry point and calls it with an
 * empty ddName.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ImpStStoreSrvTest_DD extends EgTest_DD {

	boolean uploadStatus=false;
	Hashtable ddHashtable=null;
	String className=this.getClass().getName();

	public ImpStStoreSrvTest_DD(String configFile) {
		super(configFile);
		System.out.println("Called : "+className);
	}
	
	
	 private void generic_dd(String table, String thresh, String site, String promoter, String promoterpwd, String excNodes, String condition, String startTime, String endTime, String dContext, EgTest theTest,String ddName) {

	        try{

				ImpStStoreSrvTest mTest=(ImpStStoreSrvTest)theTest;
				Object ddField=null;
				ArrayList ddList=new ArrayList();
				long ddTotal=0;
				String strInfo="";
				
				// A condition such as +abc yields strInfo abc, which is used only in log output; a
				// leading-plus condition that ends in * leaves strInfo at its initial value.
				if(condition.startsWith("+")&&!condition.endsWith("*"))
					strInfo=condition.substring(1,condition.length());
				
				

				System.out.println("doDD : "+condition+" : trying to get the DD for key : "+strInfo);

				if(mTest!=null)
					ddList=(ArrayList) mTest.hshDDLiveConnList.get("ALL");

				// Returning here skips uploadResults entirely when no list was stored; an
				// exception in this block, by contrast, still falls through to the upload.
				if(ddList==null||ddList.size()<1)
			return;

				for(int i=0;i<ddList.size();i++){
		StringBuffer sb=new StringBuffer();
			String flowLabel=String.valueOf(ddList.get(i));
		if(flowLabel==null||flowLabel.equals("")||flowLabel.trim().length()==0)
			flowLabel="-";
		// Each entry gets its own buffer, so each line holds one entry, with a trailing comma on
		// every line except the last: the list [a, b] gives the lines "a," and "b".
		if(i==ddList.size()-1){
			sb.append(flowLabel);
				}else{
		sb.append(flowLabel).append(",");
				}
		System.out.println(className+" strInfo: "+strInfo+" fieldname: "+ddName+" DD character size:"+ddTotal+"  "+sb.toString());
		addLine(sb.toString());	
				}         

	        }catch(Exception e) {
				System.out.println("Exception in "+className+ddName+":"+e.toString());
			e.printStackTrace();
	        }

			try{
				uploadStatus=uploadResults(table,thresh,promoter,promoterpwd,excNodes,condition,startTime,endTime,dContext);
		System.out.println(className+" uploadStatus: "+uploadStatus);
		if(!uploadStatus)
			return;
			}

			catch(Exception e){
		logToErrorFile("Error","Exception while uploading "+className);
		e.printStackTrace();
			}

	 }


	 public void StLiveBkend_dd(String table, String thresh, String site, String promoter, String promoterpwd, String excNodes, String condition, String startTime, String endTime, String dContext, EgTest theTest) {
		 generic_dd(table,thresh,site,promoter,promoterpwd,excNodes,condition,startTime,endTime,dContext,theTest,"");
	 }

}
