/*
 * Reports host-level docker info in one row: runs docker info with a template that joins
 * containers, images, driver, kernel, OS, CPU count, total memory, name and id with #@#, then adds
 * the split values in that order as one measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DockInfoTest_cf extends DockerBase{	
	public DockInfoTest_cf(String[] args) {
		super(args);
    	setMeasureCount( measureCount );
    	setConfigInfoTestFlag(false);
    }

    @Override
    public void computeMeasures(Hashtable tab) {
		ArrayList al_dockerInfo= new ArrayList();

       	 String infoCommand = "docker info --format={{.Containers}}#@#{{.Images}}#@#{{.Driver}}#@#{{.KernelVersion}}#@#{{.OperatingSystem}}#@#{{.NCPU}}#@#{{.MemTotal}}#@#{{.Name}}#@#{{.ID}}";
        // Here info is still the inherited field; the local list named info declared below hides
        // it from then on.
        if(info.isSudo()) {
           infoCommand = "sudo " +  infoCommand;
   	   	}
   	   	
       	ArrayList info = getDockerInfoConfig(infoCommand);
	   	if(info==null || info.size()==0) {
			return;
	   	}

  	 	String str = "";
   	 	for(int i=0;i<info.size();i++) {
	     	str = (String)info.get(i);
	    	StringTokenizer tk = new StringTokenizer(str, "#@#");
	    	System.out.println("[DockInfoTest_cf] tk="+tk);
	    	str ="";
	     	while(tk.hasMoreTokens()) {
		 		String str_ = tk.nextToken();
		 		al_dockerInfo.add(new String(str_));
		 	}
    	} // end of for
   	 	
   	 	addNewMeasure(al_dockerInfo);
    } // end of method
    
} // end of class
