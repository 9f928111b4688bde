/*
 * Turns the docker version lines from DockerHelper into one flat list of tokens and reports it as
 * a new measure. Nothing is reported when the helper returns null or no lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DockVersionTest_cf extends DockerBase
{
   public DockVersionTest_cf( String args[] )
   {
     super( args );
     setMeasureCount(measureCount);
     setConfigInfoTestFlag( false );
   }
  

  public void computeMeasures( Hashtable ht_GroupMap )
  {
	ArrayList al_FinalList = new ArrayList();
	DockerHelper helper = new DockerHelper(info);
	ArrayList al_Version = helper.getDockerVersionForConfig();
	if(al_Version != null && al_Version.size() != 0){
		for(String data : (ArrayList<String>)al_Version){
			// StringTokenizer treats "#@#" as a set of the characters # and @, not as one
			// separator, so "a#@#b" gives the tokens a and b and empty tokens are skipped.
			StringTokenizer st = new StringTokenizer(data, "#@#");
			String key = "";
			while(st.hasMoreTokens()){
				key = st.nextToken();
				al_FinalList.add(new String(key));
			}
		}
	}else{
		System.out.println("[DockVersionTest_cf] command output null. So retrun");
		return;
	}
	
	addNewMeasure(al_FinalList);
   }
}
