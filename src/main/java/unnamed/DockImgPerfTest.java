/*
 * Reports per-image measures for a container host: how many containers use each local image, how
 * many of those have current stats, their average CPU and memory use, total memory used and image
 * size in MB. computeMeasures parses the image listing with getImages and maps each image to
 * container names by image id, by repo:tag, or by bare repo for latest tags. It then joins those
 * names with per-container stats keyed by container id. CPU needs two samples, so the first
 * productive call reports only counts and size and stores the stats in ht_prevtab; later calls
 * take deltas against it and replace it. Per-container rows collect in dd_tab until freeTest
 * clears it.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DockImgPerfTest extends DockerBase{
    /**
     * Stays true until a call has seen non-empty stats, or until one empty-stats call has been
     * tolerated; while true, computeMeasures takes the baseline-only path.
     */
    boolean isFirstTime = true;
    /**
     * Previous stats snapshot keyed by container id, each value a Hashtable of counters that
     * getDiffValue subtracts from the current ones. It is set to null after a later-path call with
     * no stats, and the next call then skips every container.
     */
    Hashtable ht_prevtab = new Hashtable();
    /**
     * Counts baseline calls that found no stats; only the first such call keeps isFirstTime set.
     */
    int null_count = 0;

   	/**
   	 * Image key to a list of rows holding name, CPU %, memory used MB and memory %, joined with
   	 * fieldSep; entries persist across calls until freeTest.
   	 */
   	Hashtable dd_tab = new Hashtable();
   	/**
   	 * Replaced, on each image of a later-path call, by a copy of the image key to container-name
   	 * map built so far in that call.
   	 */
   	Hashtable dd_ImgCont = new Hashtable();
	EgTesterInfo e = new EgTesterInfo("agent"); 
   	/**
   	 * Separator placed between the fields of each dd_tab row.
   	 */
   	String fieldSep = e.getDDSeparator1();

	public DockImgPerfTest(String[] args) {
		super(args);
    	setMeasureCount(measureCount);
    }

    @Override
    public void computeMeasures(Hashtable tab) {
    	// image key -> names of the containers created from that image
    	Hashtable imagesToCont = new Hashtable();
       	String tstatus="";
       	// Container names per image, looked up below by image id, by repo:tag and by bare repo for
       	// latest tags.
       	Hashtable imageContainerlst =  helper.getImagesWithContainers();
    	ArrayList tl_images = getImagesDetails();	
			Hashtable meditab = null;
			// Podman stats are read below as ready values under CPU, Memory_Perc and Memory_usage,
			// while the docker path derives them from counters.
			if(info.isItPodMan()){
				meditab = getPodmanContainerPerfMetrics();		
			}
			else {
				meditab =  getContainerPerfMetrics();
			}
			Hashtable idnametable = helper.getContainerIdNameMap();
			// Running containers keyed by id, each value a Hashtable whose Names entry
			// getcontCounts matches against an image's container list.
			Hashtable DockerList =  helper.getRunningContainers();
				
		if (tl_images != null && tl_images.size() != 0) {
			Hashtable image_tab = getImages(tl_images);		
			
			if (image_tab != null && image_tab.size() != 0) {
	           	 // Baseline path: only the container count and size are real; the other four
	           	 // measures go out as -5.
	           	 if (isFirstTime) { 
								Enumeration elements = image_tab.keys();    
                while(elements.hasMoreElements()){
					ArrayList conlst = null;
           			// -5 marks a measure with no value; on this path imgcontainers keeps it when
           			// no list matches, whereas the later path reports 0.
           			double imgcontainers = -5;
         			double imgActiveCont = -5;
           			double imgAvgCpuUtil = -5;
           			double imgtotalMemory = -5;
           			double imgAvgMemUtil = -5;
           			double imgSize = -5;
         			
         			String cfield = (String)elements.nextElement();         			                    		
                    // Keys come from getImages as repo:tag:imageId, so three tokens are read
                    // whenever any exist.
                    StringTokenizer st_image = new StringTokenizer(cfield, ":");
		           	String crepo = null;
		           	String ctag = null;
    	     	   	String cimgid = null;
    		    	if(st_image.hasMoreTokens()) {
	    	        	crepo = st_image.nextToken();
    	    	      	ctag = st_image.nextToken();
        	    	  	cimgid = st_image.nextToken();		            			   
    		    	}// end repo                   	        	
                    if(imageContainerlst != null) {
	                    // An image id match takes precedence; repo:tag is tried only when the id
	                    // has no entry.
	                    if(cimgid != null && imageContainerlst.containsKey(cimgid)){ // image id
			            	ArrayList mappedcont = (ArrayList)imageContainerlst.get(cimgid);
          				if(conlst == null) {
           					conlst = new ArrayList();
           				}
          				if(mappedcont!= null)
           					conlst.addAll(mappedcont);
                  }			   
	 	       		else if ( ctag != null && ctag.length() > 0 && crepo != null && crepo.length() >0 ) {
	                    String repo_tag_size = crepo + ":" + ctag;
         	   	       	if(imageContainerlst.containsKey(repo_tag_size)) {// repo:tag
         	   	       		if(conlst == null) {
            	   		   	    conlst = new ArrayList();
     	       		      	}            
      		    		    ArrayList AL_image = (ArrayList)imageContainerlst.get(repo_tag_size);   				   
   					   	    if(AL_image != null)
     							conlst.addAll(AL_image);
           			    }// repo:tag      		    		
       				} // else if                    	            		    	
		    		// LATEST CHECK
		    		if(ctag != null && ctag.trim().equalsIgnoreCase("latest") && crepo!=null && crepo.length()>0 && imageContainerlst.containsKey(crepo)){
			    			ArrayList mappedcont = (ArrayList)imageContainerlst.get(crepo);
          					
          					if(mappedcont != null){
          						if(conlst == null) {
           							conlst = new ArrayList();
           						}		
           						if(mappedcont!= null)
           							conlst.addAll(mappedcont);
           					} // mapped cont !=null
           				} // latest
           			    // LATEST CHECK                    		    
				 
           				if(conlst != null) {
           					imgcontainers = conlst.size();
          		 		} // container lst check
                    
           			    String val = (String)image_tab.get(cfield);
		  	   			if(val != null) {
						    // StringTokenizer treats '#' and '@' as separate delimiter characters;
						    // the tokens are id, created and size in MB as written by getImages.
						    StringTokenizer stt = new StringTokenizer(val, "#@#");
				    		if(stt.countTokens() >= 3) {
							    String cimgidt1 = stt.nextToken();// id
						    	String ctime = stt.nextToken();//time
							   	String cimgsize = stt.nextToken();// size
				  		    	try {
						      		if(cimgsize != null) {
							  	  		imgSize = Double.parseDouble(cimgsize.trim());
						      		}
           			    		} catch(Exception ex ) {
						            ex.printStackTrace();
					     		}
				    		} // if >=3
				  		} // if val != null
				} // end if imageContainerlst
				
				ArrayList dt_measures = new ArrayList();       
    			dt_measures.add(new Double(imgcontainers));
    			dt_measures.add(new Double(imgActiveCont));
                dt_measures.add(new Double(imgAvgCpuUtil));
                dt_measures.add(new Double(imgtotalMemory));
                dt_measures.add(new Double(imgAvgMemUtil));
                dt_measures.add(new Double(imgSize));
    		    
                // One measure row per image key, in order: container count, active count, average
                // CPU %, total memory MB, average memory %, size MB.
                addNewMeasure(cfield, dt_measures); 
			} // image while loop 
			
			// MEDI_TAB CHECK 
      		if(meditab != null && meditab.size() != 0) { 
      			ht_prevtab = (Hashtable)meditab.clone();
      		} else if(null_count < 1) {
				null_count++;
				isFirstTime = true;
				return;
			}         	      		
			isFirstTime = false;
 	 	 	return;
       } // if is First Time		
	   else {
				Enumeration elements = image_tab.keys();    
                while(elements.hasMoreElements()) {
					ArrayList conlst = null;
	        		double imgcontainers = -5;
	       			double imgActiveCont = -5;
	       			double imgAvgCpuUtil = -5;
	       			double imgtotalMemory = -5;
	       		  	double imgAvgMemUtil = -5;
	       			double imgSize = -5;
	       			
	       			// Sums over the matched containers of this image, averaged below by the number
	       			// of running matches.
	       			double allcpu = 0.0;
			      	double allmemutil = 0.0;
			      	double allmemused = 0.0;
                
           			String cfield = (String)elements.nextElement();         			
		    		StringTokenizer st_image = new StringTokenizer(cfield, ":");
		           	String crepo = null;
		           	String ctag = null;
    	     	   	String cimgid = null;
    		    	if(st_image.hasMoreTokens()) {
	    	        	crepo = st_image.nextToken();
    	    	      	ctag = st_image.nextToken();
        	    	  	cimgid = st_image.nextToken();		            			   
    		    	}// end repo                   	        	
                    if(imageContainerlst != null) {
	                    if(cimgid != null && imageContainerlst.containsKey(cimgid)){ // image id
			            	ArrayList mappedcont = (ArrayList)imageContainerlst.get(cimgid);
          				if(conlst == null) {
           					conlst = new ArrayList();
           				}
          				if(mappedcont!= null)
           					conlst.addAll(mappedcont);
                  }			   
	 	       		else if ( ctag != null && ctag.length() > 0 && crepo != null && crepo.length() >0 ) {
	                    String repo_tag_size = crepo + ":" + ctag;
         	   	       	if(imageContainerlst.containsKey(repo_tag_size)) {// repo:tag
         	   	       		if(conlst == null) {
            	   		   	    conlst = new ArrayList();
     	       		      	}            
      		    		    ArrayList AL_image = (ArrayList)imageContainerlst.get(repo_tag_size);   				   
   					   	    if(AL_image != null) {
     							conlst.addAll(AL_image);
   	           				}
           			    } // repo:tag
       				} // else if          
       				// LATEST CHECK
		    		if(ctag != null && ctag.trim().equalsIgnoreCase("latest") && crepo!=null && crepo.length()>0 && imageContainerlst.containsKey(crepo)){
			    			ArrayList mappedcont = (ArrayList)imageContainerlst.get(crepo);
          					if(conlst == null) {
           							conlst = new ArrayList();
           					}		
          					if(mappedcont != null)
           						conlst.addAll(mappedcont);
           			} // latest
           			// LATEST CHECK                    		    
						
					if(conlst != null) {
           				imgcontainers = conlst.size();
           				// Only images with at least one mapped container are recorded here and
           				// later copied to dd_ImgCont.
           				imagesToCont.put(cfield, conlst);
           			} else {
          	       		imgcontainers = 0;
           			}

           			String val = (String)image_tab.get(cfield);
		  	   		if(val != null) {
						StringTokenizer stt = new StringTokenizer(val, "#@#");
				    	if(stt.countTokens() >= 3) {
						    String cimgidt1 = stt.nextToken();// id
						    String ctime = stt.nextToken();//time
						    String cimgsize = stt.nextToken();// size
						  	try {
				            	imgSize = Double.parseDouble(cimgsize);
				            } catch(Exception ex ) {
					          	ex.printStackTrace();
				            }
					    } // if >= 3
					} // if val != null
                    } // end if imageContainerlst
					
					ArrayList imgDataArray = new ArrayList(); 
					// Counts matched containers with stats. It is set to -5 when the image has no
					// containers and any stats entry passes the checks, which leaves imgActiveCont
					// at -5.
					double testMark=0.0; 
									
						if((meditab != null) && (meditab.size() > 0)) {
							// Walks every container in the stats table and, for each, scans this
							// image's container names, so the cost is stats entries times mapped
							// names.
							Enumeration em = meditab.keys();
							while(em.hasMoreElements())
								{
									String containerid_medi = (String)em.nextElement();
									
									if(containerid_medi==null) continue;				    
								 	Hashtable med_tab = (Hashtable)meditab.get(containerid_medi);
									
									if( (med_tab == null) || (med_tab.size() ==0) ) continue;
									
									String contname = null;
									if((idnametable != null) && idnametable.containsKey(containerid_medi)){
										contname = ((String)idnametable.get(containerid_medi)).trim();
        	       				}
							   	Hashtable prevtab = null;
		   					    if(ht_prevtab != null){
		   						    prevtab = (Hashtable)ht_prevtab.get(containerid_medi);
		   						}
		   					    // Containers without a previous sample or without a name are
		   					    // skipped, so a container started since the last call is counted
		   					    // only from the next call on.
		   					    if((prevtab == null) || (prevtab.size() ==0) || (contname == null) || (contname.length() <= 0)) 
		   		     	  	 	    	continue;
		   				    			   				
									if( (conlst == null) || (conlst.size() <= 0)) {
										// no containers mapped to this image
										testMark = -5.0;
										continue;
									}
				    				
							   		for(int y=0; y< conlst.size(); y++)
									{
										double cont_cpu=0;
        	      	   		        	double cont_memUtil = 0;
        	      	   		        	double cont_memUsed = 0;
								 	  	
								 	  String cname = (String)conlst.get(y);
					                  
					                  // Names compare case-insensitively; each listed copy of the
					                  // same name adds again to the counts and sums.
					                  if(cname.equalsIgnoreCase(contname)) {
											testMark += 1.0;
						        	   	  	if(!info.isItPodMan()){		    				
						        	   	  		// Docker: CPU % comes from counter deltas since the
						        	   	  		// previous call, memory from current usage and
						        	   	  		// limit. getContMEM_Util yields -5 when usage or
						        	   	  		// limit is missing, and that -5 enters allmemutil as
						        	   	  		// is.
						        	   	  		double cpu3 = getContCPU_Util(prevtab, med_tab);
						                      	allcpu +=cpu3;
						                      	cont_cpu = cpu3;
								 	  	  		double mem4=getContMEM_Util(med_tab);
							 	    	 		allmemutil +=mem4; 
								 	  	  		cont_memUtil = mem4;
								 	  	  		double mem5=getContMEM_Used(med_tab);
							 	    	 		allmemused +=mem5;
								 	  	  		cont_memUsed = mem5;
						                 	} else {
						                 		// Podman: values are taken as stored, and only
						                 		// non-negative ones are added.
						                 		if(med_tab.containsKey("Memory_Perc")) {
                              	   					double mem4 =((Double) med_tab.get("Memory_Perc")).doubleValue();
                              	   					if(mem4 >= 0.0) {
                              	   						allmemutil += mem4;
                              	   						cont_memUtil = mem4; 	
                              	   					}
                              	   				}
                              	   				
                              	   				if(med_tab.containsKey("Memory_usage")) {
                              	   					double mem5 =((Double) med_tab.get("Memory_usage")).doubleValue();
                              	   					if(mem5 >= 0.0) {
                              	    					allmemused += mem5;
                              	    					cont_memUsed = mem5; 	
                              	    				}
                              	    			}
                              	    			if(med_tab.containsKey("CPU")) {
                              	    				double cpu3 =((Double) med_tab.get("CPU")).doubleValue();
                              	    				if(cpu3 >= 0.0) {
                              	    					allcpu += cpu3;  
						        	   	    			cont_cpu = cpu3;
						        	   	    		} 
                              	    			} // cpu
                              	    			
											}// podman
											// One diagnosis row per matched container: name, CPU
											// %, memory used MB, memory %.
											imgDataArray.add(cname + fieldSep + cont_cpu + fieldSep + cont_memUsed + fieldSep + cont_memUtil);
				                     	} // name equals
						    		} // for loop of conlist
		               			} // while meditab
		    			} // if meditab
            // The divisor is how many running containers carry a matching name, not testMark; e.g.
            // allcpu 40 over 2 running matches gives 20. With no running match both averages stay
            // -5.
            double runningCount = getcontCounts(DockerList, conlst);
            if(allcpu >= 0.0 && runningCount > 0) {
                imgAvgCpuUtil = allcpu / runningCount;				     
            }
			if(allmemutil >= 0.0 && runningCount > 0) {
				imgAvgMemUtil = allmemutil / runningCount;				     
    		}
			// The total is the plain sum of MB values; it stays 0 when nothing matched, since
			// allmemused starts at 0.
			if (allmemused >= 0) {
    			imgtotalMemory = allmemused;
            }
    		if (testMark >= 0) {
    			imgActiveCont = testMark;
            }
    		ArrayList dt_measures = new ArrayList();       
            dt_measures.add(new Double(imgcontainers));
            dt_measures.add(new Double(imgActiveCont));
            dt_measures.add(new Double(imgAvgCpuUtil));
            dt_measures.add(new Double(imgtotalMemory));
            dt_measures.add(new Double(imgAvgMemUtil));
            dt_measures.add(new Double(imgSize));
		    
            addNewMeasure(cfield, dt_measures); 
			if((imgDataArray != null) && (imgDataArray.size() != 0))
				dd_tab.put(cfield, imgDataArray);
			// ddtab object complete
			if ((imagesToCont != null) && (imagesToCont.size() != 0)) {
				// Copied after each image, so after the loop it holds every mapped image of this
				// call.
				dd_ImgCont = (Hashtable)imagesToCont.clone();
			}		
 		} // end while image_tab
 		// Snapshot for the next call's CPU deltas; null when this call had no stats.
 		if((meditab != null) && (meditab.size() > 0)) {
			ht_prevtab = (Hashtable)meditab.clone();
		} else 
		    ht_prevtab = null;
		} // else first time
       } else { // image tab null
       		System.out.println(reportingName+"[DockImgPerfTest] image_tab is null or empty so return ");
       }
	} else {// tl_images is null
        	System.out.println(reportingName+"[DockImgPerfTest] Total Images List null. So return");
      }
	}// end computeMeasures
	
	/**
	 * Parses a column-aligned image listing into repo:tag:imageId keys mapped to
	 * imageId#@#created#@#sizeMB. The header line fixes each column's start offset, and every
	 * later line is cut at those offsets, so rows must line up with the header. Lines before the
	 * header are ignored, and an exception anywhere stops parsing and returns the entries gathered
	 * so far.
	 */
	public Hashtable getImages(ArrayList AL_lines) {
		Hashtable ht_images = new Hashtable();
		if(AL_lines == null || AL_lines.size() == 0) {	    
    	    return ht_images;
	    }
		try {
		String repo = "";
		String tag = "";
		String imageId = "";
		String created = "";
		String size = "";
		int idx_repo = -1;
		int idx_tag = -1;
		int idx_imageId = -1;
		int idx_created = -1;
		int idx_size = -1;
		int count = AL_lines.size();
		boolean flag=false;
		for( int x = 0; x < count; x++ ) {
			String cline = (String)AL_lines.get( x );
		   	if(cline == null) 
		    	 continue;
			if(cline.indexOf("REPOSITORY") >= 0) {
				 idx_repo = cline.indexOf("REPOSITORY");
                 idx_tag = cline.indexOf("TAG");
                 idx_imageId = cline.indexOf("IMAGE ID");
                 idx_created = cline.indexOf("CREATED");
                 // A VIRTUAL SIZE column is preferred; otherwise SIZE is used.
                 if(cline.indexOf("VIRTUAL SIZE") > 0) 
                 	 idx_size = cline.indexOf("VIRTUAL SIZE");
                 else
                 	 idx_size = cline.indexOf("SIZE");
                 flag=true;
                 continue;
			} // REPOSITORY AND TAG
		 	
		 	if(flag) {			 
	    	 	if ( idx_repo >= 0 && idx_tag > 0 ) {
                    // Each field runs from its own column start to the next column start and is
                    // trimmed.
                    repo = cline.substring( idx_repo, idx_tag );
	                if ( repo != null ) {
                        repo = repo.trim();
			        }
				}  
				if ( idx_tag >= 0 && idx_imageId > 0 ) {
                    tag = cline.substring( idx_tag, idx_imageId );
		            if ( tag != null ) {
                        tag = tag.trim();
			        }
				}	
				if ( idx_imageId > 0 && idx_created > 0 )  {
                    imageId = cline.substring( idx_imageId, idx_created );
                    if ( imageId != null ) {
                        imageId = imageId.trim();
 	               }
      	        }
             	if ( idx_created > 0 && idx_size > 0 ) {
                   created = cline.substring( idx_created, idx_size );
			    	if ( created != null ) { 
                   		created = created.trim();
                	}
			    }
				if ( idx_size > 0 && cline.length() > idx_size ) {
                  	size = cline.substring( idx_size, cline.length() );
	              	if( size != null) {
	            	 	size = size.trim();
		            }
          	    	size = size.toLowerCase();
				 	// Units are searched in the order gb, mb, kb, then b, so the bare 'b' applies
				 	// only when no longer unit occurs.
				 	int idx_mb = size.indexOf("gb");
				 	
				 	if( idx_mb <= -1 ) {
			     		idx_mb = size.indexOf("mb");
                 	}
			 	 
			 	  	if( idx_mb <= -1 ) {
             	    	idx_mb = size.indexOf("kb");
			      		   if( idx_mb <= -1 ) {
				      		 idx_mb = size.indexOf("b"); 
                       	}
			     	}
			     
			     	String sizeString = null;
				 	String mbstr = null;			     
					// The number is the text before the unit, and the unit is the rest.
					sizeString = size.substring(0, idx_mb);
					mbstr = size.substring(idx_mb, size.length());
				
				    double s1r = 0;
	           		try {
						s1r = Double.parseDouble(sizeString);
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				
					// normalise to MB
					if(mbstr.equalsIgnoreCase("b"))
						s1r = s1r/(1024 * 1024);
				 	// E.g. '1.5gb' becomes 1536.0 and '512kb' becomes 0.5, while mb values pass
				 	// through unchanged.
				 	if(mbstr.equalsIgnoreCase("kb"))
				  	 	s1r = s1r/1024 ;
				 	if(mbstr.equalsIgnoreCase("gb"))
				      	s1r = s1r * 1024;
			     	
					try {
						size = Double.toString(s1r);
					} catch(Exception ex ) {
						ex.printStackTrace();
				    }						   	         		         				 				 
			 	} // mb
				// A duplicate key keeps the last row.
				String key = repo + ":" + tag + ":" + imageId;
				String val = imageId + "#@#" + created + "#@#" + size;
				ht_images.put(key, val);
				
		   	} // flag
		} // end for
		} catch(Exception ex) {
		    ex.printStackTrace();
		}
	 return ht_images;
   	} // end getimages 
	
	/**
	 * CPU % as the share of host CPU time used since the previous sample: the total_usage delta
	 * over the system_cpu_usage delta, times 100. E.g. total_usage going from 1000 to 3000 while
	 * system_cpu_usage goes from 100000 to 200000 gives 2.0. Returns 0 when either delta is
	 * unavailable or negative, or when the system delta is 0.
	 */
	public double getContCPU_Util(Hashtable prevtab, Hashtable currTab) {
	   	double result=0;
 		double cpuusage=0, min=0, val3, val6; 
 		double cpu = 0.0;
 						
 		val3 = getDiffValue("total_usage", prevtab, currTab);
 		val6 = getDiffValue("system_cpu_usage", prevtab, currTab);
 		if(val3 >= 0.0 && val6 > 0.0) {
 			result = (val3/val6)*100.0;
	   	}	 		 		 		 		
	   	return result;			
	}	// end cpu 
	
    /**
     * Memory % as usage over limit times 100, e.g. 256 MiB of 1 GiB gives 25. Returns -5 when
     * usage is missing or negative, or when the limit is not positive.
     */
    public double getContMEM_Util(Hashtable med_tab) {
    	double cpu = 0, min = 0, val3 = -5, val6 = 0;
    	double result=0;
    	double cpureal=-5;
    		
    	val6 = getCurrentValue("usage", med_tab);
    	val3 = getCurrentValue("limit", med_tab);
	 	if(val6 >= 0.0 && val3 > 0) {
			cpureal = (val6/val3)*100.0;	 
	 	}	 
	 	
	 	return cpureal;
    } // end getcontmemutil 
    
    /**
     * Current usage converted from bytes to MiB, e.g. 52428800 becomes 50.0; a missing usage comes
     * back as -5 unconverted.
     */
    public double getContMEM_Used(Hashtable med_tab) {
    	double cpu = 0, min = 0, val3 = 0, val6 = 0;
    	double result=0;
		val6 = getCurrentValue("usage", med_tab);
    	if(val6 > 0) {
			val6 = val6/(1024.0 * 1024);
    	} 
   		return val6;	 
    } //end getContMEMUsed  
    
    /**
     * Current minus previous for one counter; -5 when either side is missing or negative. Both
     * tables must be non-null.
     */
    public double getDiffValue(String key, Hashtable prevtab, Hashtable currTab) {
    	double result = -5;
    	if(key == null) return result;
    	double prev = -5;
    	double curr = -5;
    	Double prevD = (Double)prevtab.get(key);
    	if(prevD != null) {
    		prev = prevD.doubleValue();
    	}
	 
    	Double currD = (Double)currTab.get(key);
    	if(currD != null) {
	    	curr = currD.doubleValue();
    	}
		    	
    	if(prev >= 0 && curr >= 0) {
	    	result = curr - prev;
    	}		    		
    	return result;
   	}
   	
    /**
     * Value stored under key, or -5 when it is absent.
     */
    public double getCurrentValue(String key, Hashtable tab) {
    	double result = -5;
    	if(key == null)
    		return result;
    	double curr = -5;
    	Double currD = (Double)tab.get(key);
    	if(currD != null) {
	    	curr = currD.doubleValue();
    	}
    	return curr;
    }  	
   
    /**
     * Counts entries of the running-containers table whose Names value equals, ignoring case, a
     * name in lst; a name listed twice counts twice. Entries without Names are skipped, and null
     * or empty inputs give 0.
     */
    public double getcontCounts(Hashtable ht, ArrayList lst){
    	double val=0.0;
    	String val3 = "";
	    if( (lst==null) || (lst.size()==0)) {
			return val;
		}
		if( (ht==null) || (ht.size()==0)) {
			return val;
		}
    	Enumeration containlist = ht.keys();
   
	   while(containlist.hasMoreElements())
		{
		Hashtable ht_evt = (Hashtable)ht.get((String)containlist.nextElement());
		if(ht_evt.containsKey("Names"))     	    			   	
       	{
       		val3 =(String)ht_evt.get("Names");
			for(int i=0;i<lst.size();i++)
			{
        	String temp=(String)lst.get(i);
			if(temp.equalsIgnoreCase(val3)) {
        		val += 1.0;
				}
        	} // end for
        } // end if        
		}  // end while
       		
  		return val;   	
	}// end method
	
	/**
	 * Clears the per-container rows between runs; the snapshot and flags are kept.
	 */
	@Override
	public void freeTest() {
		dd_tab.clear();
	}

} //end class
