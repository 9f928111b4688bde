/*
 * Reports three status measures for the docker or podman engine: installed, loaded and active,
 * each 1 or 0, or -5 when undetermined. Installation is checked with which over an agentless
 * connection, or by looking for the executable under /usr/bin locally. Loaded and active are read
 * from service status output; when that output has no lines, a process list containing dockerd
 * sets both to 1.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DockStatusTest extends DockerBase {		

	public DockStatusTest(String[] args) {
		super(args);
		needAgentlessDD = true;
    	setMeasureCount(measureCount);
	}

	@Override
	public void computeMeasures(Hashtable tab) {

		String service_status="";
		double docker_installed_status=-5.0;
		double docker_loaded_status=-5.0;
	    	double docker_active_status=-5.0;
		
		if (info.isItAgentLessComp()) {
	    	//Docker Installed test through specific agentless.
		    String dockerWhichCommand = "which docker";
		    if(info.isItPodMan()) {
		    	dockerWhichCommand = "which podman";
		    }
		    
            ArrayList whichoutput = executeCommand(dockerWhichCommand);
	        String whichStringOut = "";
	    	// Empty which output ends the call without reporting any measure.
	    	if (whichoutput == null || whichoutput.size() == 0) {
                System.out.println("[DockStatusTest] status command return null, so return");
                return;
            }
            if (whichoutput != null && whichoutput.size() >= 2){
                whichStringOut = (String)whichoutput.get(0);    
            }    
            if ( whichStringOut != null ){
               docker_installed_status=1.0;
            }
            else {
                docker_installed_status=0.0;
            }
			} else {
	   	 		String dockerPath = "/usr/bin/docker";
	    		if(info.isItPodMan()) {
	    	   		dockerPath = "/usr/bin/podman";
	    		}


				File dockFile = new File(dockerPath);
	
				if(dockFile.exists() && dockFile.isFile()) { 
					docker_installed_status=1.0;
	    		}
				else {
					docker_installed_status=0.0;
				}
			}
       
			ArrayList resultlist = null;
			// The installed status is 0 or 1 on both branches, so the service command always runs.
			if (docker_installed_status>=0) {
				String docker_service = "/usr/sbin/service docker status";
				if(info.isItPodMan()) {
					docker_service = "systemctl status -l podman";
				}
				resultlist = executeCommand(docker_service);
			}
		ArrayList al_error = null;
		if (resultlist != null && resultlist.size() > 0) {
		  int x_a=0, y_a=0;
		  for(Object listElement : resultlist) {
	    			service_status = (String)listElement;    
	    			service_status = service_status.trim();
	    			if ( service_status == null )
				    continue;
	    			// Loaded is tested before Active, so a line holding both words counts only as
	    			// Loaded.
	    			if ( (service_status.indexOf("Loaded") >= 0) ) {
       					boolean result = getstatus(service_status);
		  	 			if(result) {
        	  	 			docker_loaded_status=1.0;
       					} else {
        					docker_loaded_status=0.0;
       					}
				    
	    			} // end if loaded
	    			else if ( service_status.indexOf("Active") >= 0) {
        				boolean result = getstatus(service_status);
		  	 			if(result) {
        	  	 			docker_active_status=1.0;
       					} else {
        					docker_active_status=0.0;
       					}
				    
		    		}	
	    			else if ( (service_status.toLowerCase().indexOf("docker start/running") >= 0) ) {
	        			docker_active_status=1.0;
               			docker_loaded_status=1.0;
				        break;
			       	}
		   			else if ( (service_status.toLowerCase().indexOf("docker stop/waiting") >= 0) ) {
	        			docker_active_status=0.0;
              			docker_loaded_status=0.0;
				        break;
			       	}
			} // end of for
	    } else {
			// Fallback used when the service command printed nothing; if dockerd is not found,
			// loaded and active stay -5.
			ArrayList populationList = getContainerCPUMemList();
			boolean isfound = isDockRunning(populationList);
			System.out.println(" 222 DockStatusTest isfound : "+isfound);
			if(isfound) {
				docker_active_status=1.0;
               	docker_loaded_status=1.0;
			}
		}

    	ArrayList al_dockerStatus = new ArrayList();
		al_dockerStatus.add(new Double(docker_installed_status));
    	al_dockerStatus.add(new Double(docker_loaded_status));
	 	al_dockerStatus.add(new Double(docker_active_status));
	
	 	addNewMeasure(al_dockerStatus);
	} // end method

	/**
	 * Returns true at the first non-empty entry containing dockerd in any case; any exception
	 * yields false.
	 */
	private boolean isDockRunning(ArrayList lst) {
		boolean isfound = false;
		try {
			if(lst!=null && lst.size()>0) {
				String str = "";
				for(int i=0;i<lst.size();i++) {
					str = (String)lst.get(i);
					if(str == null || str.length() == 0) {
						continue;
					}
					str=str.toLowerCase();
					if(str.indexOf("dockerd")!=-1) {
						isfound = true;
						break;
					}					
				}
			}
		} catch(Exception ex) {}
		return isfound;
	} 

	/**
	 * Looks only at the text between the first and second colon: 'loaded' sets true, then
	 * 'inactive' sets false, or else 'active' sets true. E.g. 'Active: inactive (dead)' gives
	 * false and 'Active: active (running)' gives true.
	 */
	public boolean getstatus(String cstring) {
		int x_i=1;
		boolean result=false;
		StringTokenizer st = new StringTokenizer(cstring, ":");
		while(st.hasMoreTokens()) {
			String cservice_status = (String)st.nextToken();
			cservice_status = cservice_status.trim();
			if ( cservice_status == null) continue;

			cservice_status = cservice_status.toLowerCase();
			if(x_i==2) {
				if(cservice_status.indexOf("loaded") >= 0 )
					result = true;
				if(cservice_status.indexOf("inactive") >= 0 )
        				result = false;
				else if(cservice_status.indexOf("active") >= 0 )
						result = true;
			} // end if =2
			x_i++;
		} // while
		return result;
	}
}
