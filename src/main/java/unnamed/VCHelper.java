/*
 * Wraps a vSphere connection's service port, service content and service-instance reference so
 * callers can read the server clock and fetch managed-object properties through the property
 * collector. Each retrieval builds a view or folder traversal and wraps it in a
 * PropertyFilterSpec. It then calls retrieveProperties or retrievePropertiesEx, chosen by the
 * version parsed in the constructor, and follows continuation tokens for the latter. Most service
 * calls sit between lock and unlock on the connection with one shared key. Failures are swallowed,
 * so callers see null, -1 or an empty result rather than an exception. getObjectContentProperty
 * turns the returned ObjectContent array into nested hashtables keyed by object reference and
 * property name.
 */
package unnamed;

import com.vmware.vim25.AboutInfo;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.ObjectSpec;
import com.vmware.vim25.PropertyFilterSpec;
import com.vmware.vim25.PropertySpec;
import com.vmware.vim25.RetrieveOptions;
import com.vmware.vim25.RetrieveResult;
import com.vmware.vim25.SelectionSpec;
import com.vmware.vim25.ServiceContent;
import com.vmware.vim25.TraversalSpec;
import com.vmware.vim25.VimPortType;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

class VCHelper {

	/**
	 * Service port, content and instance reference are copied from the connection in the
	 * constructor and used by every remote call below.
	 */
	private VimPortType _service;
    private ServiceContent _sic;
    private ManagedObjectReference _svcRef;
    /**
     * Full about-version string, read once in the constructor; getVersion() returns this cached
     * copy.
     */
    private String myVersion="";
    /**
     * Major.minor version as a float, e.g. "6.7.0" becomes 6.7. It stays at -5 if parsing fails,
     * which sends retrievals down the retrieveProperties branch because -5 is not above 4.
     */
    public float vcVersion=-5;
    
    Vm25Connection vc=null;
    /**
     * Prefix of the lock key. With the default empty value every method locks on " : VCHelper ",
     * so all calls from this helper share one key on the connection.
     */
    String reportingName="";

	protected void finalize() throws Throwable {
	    try {
	    	vc=null;
	        _sic=null;
	        _service=null;
	        _svcRef=null;
	    } finally {
	        super.finalize();
	    }
	}

	
	/**
	 * Delegates to the connection. Every lock taken in this class is matched by an unlock with the
	 * same key after the guarded call.
	 */
	public void lock(String key){
		vc.lock(key);
	}
	
	public void unlock(String key){
		vc.unlock(key);
	}
	
	/**
	 * Copies the three service handles from the connection, then reads the version once. Only the
	 * first three characters are parsed, so "7.0.3" gives 7.0 and a version starting "4.1" gives
	 * 4.1, which is above 4 and selects retrievePropertiesEx.
	 */
	public VCHelper(Vm25Connection vc){
		if(vc==null){
			_svcRef=null;
	        _sic =null;
			_service=null;
		}
		
		this.vc=vc;
		this._svcRef=vc._svcRef;
        this._sic = vc._sic;
        this._service = vc._service;
        
        String versionStr=getVersion(true);
        myVersion=versionStr;
        if(versionStr!=null && versionStr.length()>0){
        	String shortVersion=versionStr.substring(0,3);
        	try{
        		vcVersion=Float.parseFloat(shortVersion.trim());
        	}catch (Exception e) {
        	}
        }
        
	}


	public VimPortType getService() {
		return _service;
	}

	public ServiceContent getServiceContent() {
		return _sic;
	}
	
	public ManagedObjectReference getServiceInstanceRef() {
		return _svcRef;
	}


	/**
	 * Returns the server clock in epoch milliseconds, or -1 when the call fails or returns
	 * nothing. The inner catch keeps the unlock reachable after a failed remote call.
	 */
	public long getCurrentVCTime(){
		
		try{
			XMLGregorianCalendar curTime=null;
			
			lock(reportingName+" : VCHelper ");
			{
				try{
					curTime=_service.currentTime(_svcRef);
				}catch (Exception e) {
				}
			}
			
			unlock(reportingName+" : VCHelper ");
			
			
			if(curTime==null) return -1;
			
			GregorianCalendar gc=curTime.toGregorianCalendar();
			
			return gc.getTimeInMillis();
		}catch (Exception e) {
		}
		return -1;
		
	}
	
	
	
	/**
	 * Same server clock read, but returns the raw XML calendar, or null on failure.
	 */
	public XMLGregorianCalendar getCurrentVCTime(boolean ignoreCache){
		
		lock(reportingName+" : VCHelper ");
		XMLGregorianCalendar curTime=null;
		
		{
			try{
				curTime=_service.currentTime(_svcRef); 
			}catch (Exception e) {
			}
		}
		
		unlock(reportingName+" : VCHelper ");
		
		return curTime;
	}
    

	
    /**
     * Fetches one property of one object through a list view. ArrayOf holder values are unwrapped
     * by reflection: a class named ArrayOfManagedObjectReference yields the getter
     * getManagedObjectReference when that public method exists, otherwise
     * get_managedobjectreference, and the value that getter returns is the result. Other values
     * pass through unchanged. Null inputs, no content or no property give null.
     */
    public Object getDynamicProperty(ManagedObjectReference myMoRef, String propertyName) {
    	try{
    		ObjectContent[] oc=null;
    		
    		if(myMoRef!=null && propertyName!=null){
    			String type=myMoRef.getType();
    			oc=getObjectContentForSpecifiedMorefs(type, new ManagedObjectReference[]{myMoRef}, new String[]{propertyName});
    		}
    		
    		Object returnVal=null;
    		
    		if(oc!=null){
    			// Only the first object and its first property are read, matching the single
    			// reference and single name requested above.
    			List l=oc[0].getPropSet();
    			if(l!=null && l.size()>0){
    				DynamicProperty dp=(DynamicProperty)l.get(0);
    				
    				Object tempValue=dp.getVal();
    				
    				if(tempValue!=null){
    					String clsName=tempValue.getClass().getName();
    					if(clsName.indexOf("ArrayOf")!=-1){
    						// unwrap ArrayOfXxx holder types through their getter
    						int j=clsName.indexOf("ArrayOf")+"ArrayOf".length();
    						String shortName=clsName.substring(j, clsName.length());
    						
    						String getterName;
    						if(methodExists(tempValue, "get"+shortName, null)) getterName="get"+shortName;
    						else getterName="get_"+shortName.toLowerCase();
    						
    						Class[] emptyCls={};
    						
    						// getDeclaredMethod finds only methods declared on the holder class
    						// itself, whereas methodExists uses getMethod, which also sees
    						// inherited public ones.
    						Method mtd=tempValue.getClass().getDeclaredMethod(getterName, emptyCls);
    						
    						if(mtd!=null){
    							returnVal= mtd.invoke(tempValue, new Object[]{});
    						}
    						
    					}else{
    						if(tempValue.getClass().isArray()){ // the dynamic property value is array already
    						    returnVal= tempValue;
    	    				}else returnVal= tempValue;
    					}
    				}
    			}// end list and size check
    		}
    		
    		return returnVal;
    		
    	}catch(Exception i){
    		i.printStackTrace();
    	}
    	
    	return null;
    }

    /**
     * True when the object's class has a public method, declared or inherited, with this name and
     * parameter types. getMethod treats a null params array as no parameters, and any lookup
     * failure gives false.
     */
    boolean methodExists(Object object,String methodName, Class[] params){
        
        boolean b=false;
        try{
            Class cls=object.getClass();
            Method mtd=cls.getMethod(methodName, params);
            if(mtd!=null) b=true;
        }catch (Exception e) {

		}
        
        return b;
    } 
    
    /**
     * Walks from the root folder down through nested folders and collects the requested properties
     * for objects of type MOR. The returned table holds the root folder's id under "rootFolderRef"
     * and the ObjectContent array under "oc". Null content, MOR or props give null. Unlike the
     * other retrievals, no lock is taken around the service calls here.
     */
    public Hashtable getObjectContentForAlarm(String MOR, String[] props){
		
		Hashtable returnList=new Hashtable();

		try{
			if(_sic==null) return null;

			if(MOR==null || props==null) return null;

			ManagedObjectReference rootFolderRef = _sic.getRootFolder();
			ManagedObjectReference pc = _sic.getPropertyCollector();
			
			String rootFolderRefValue = rootFolderRef.getValue();
			System.out.println(" [VCHelper] |getObjectContentForAlarm| rootFolderRef=>"+rootFolderRefValue);
			returnList.put("rootFolderRef", rootFolderRefValue);
			
			List lViews=new ArrayList();
			lViews.add(MOR);
			
			Object retVal=null;
			ObjectSpec os=null;

			// The selection spec names the traversal spec itself, so folderToFolder recurses into
			// childEntity of each nested Folder, not only the root's direct children.
			SelectionSpec selectionSpecFS = new SelectionSpec();
			selectionSpecFS.setName("folderToFolder");

			// create the TraversalSpec

			TraversalSpec folderToFolder = new TraversalSpec();
			folderToFolder.setName("folderToFolder");
			folderToFolder.setPath("childEntity");
			folderToFolder.setType("Folder");

			folderToFolder.getSelectSet().addAll(Arrays.asList(selectionSpecFS));
			folderToFolder.setSkip(false);

			os = new ObjectSpec();
			os.setObj(rootFolderRef);
			os.setSkip(Boolean.TRUE);

			os.getSelectSet().add(folderToFolder);
			os.setSkip(false);

			// create the PropertyFilterSpecs
			PropertySpec ps = new PropertySpec();
			ps.setType(MOR);
			
			for(int i = 0; i < props.length; i++) {
				ps.getPathSet().add(props[i]);
			}

			PropertyFilterSpec pfs = new PropertyFilterSpec();
			pfs.getObjectSet().add(os);
			pfs.getPropSet().add(ps);

			
			List pfsList=new ArrayList();
			pfsList.add(pfs);
			
			List tempList=null;
			ObjectContent[] oc=null;
			
			// version 4.0 and older use retrieveProperties, newer ones retrievePropertiesEx
			if(vcVersion<=4){					
				// Example: vcVersion 4.0 takes this branch, while 4.1 or 6.7 take
				// retrievePropertiesEx below, whose results can arrive in pages.
				if(_service!=null){
				
			    try{
			    	tempList=null;
			    	try{
			    		tempList=_service.retrieveProperties(pc, pfsList);
			    		System.out.println(" [VCHelper]  |getObjectContentForAlarm|  tempList=>"+tempList+" count=>"+tempList.size());
			    	}catch (Exception e) {
					   e.printStackTrace();
				    }
			    	
				    if(tempList!=null && tempList.size()>0){
				    	try{
				    		oc=(ObjectContent[])tempList.toArray(new ObjectContent[tempList.size()]);
				    	}catch (Exception e) {
				    		 e.printStackTrace();
					    }
				    }
			    }catch(Exception e){
			    	 e.printStackTrace();
			    }
				}
					
			}else{
				RetrieveOptions retOptions=new RetrieveOptions();
				RetrieveResult tempResult=null;
				
				try{
					if(_service!=null && pc!=null)
						tempResult= _service.retrievePropertiesEx(pc, pfsList, retOptions);
					
					System.out.println(" [VCHelper]  |getObjectContentForAlarm|  props=> "+tempResult);
				}catch (Exception e) {
				    e.printStackTrace();
				}
				
				
				ArrayList propsColection=new ArrayList();
				if(tempResult!=null) {
				   // getResultFromRetrieveResult appends every page into propsColection. It
				   // returns null if paging throws, and the size check below covers that.
				   propsColection=(ArrayList)getResultFromRetrieveResult(propsColection, tempResult, pc);
	            }
				
				if(propsColection!=null && propsColection.size()>0){
					try{
					   oc=(ObjectContent[])propsColection.toArray(new ObjectContent[propsColection.size()]);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

			System.out.println(" [VCHelper]  |getObjectContentForAlarm|  oc=> "+oc);
			returnList.put("oc", oc);
			
			return returnList;

		}catch(Exception e){
			System.out.println(" [VCHelper]  |getObjectContentForAlarm|  exception occured in getObjectContent method for "+MOR);
			e.printStackTrace();
		}
		return null;

	}
	
	
   /**
    * Creates a recursive container view over the root folder for type MOR and traverses its "view"
    * property to reach every contained object of that type. It returns the requested properties
    * for all of them. Null inputs and empty results give null, and the view is destroyed once
    * retrieval is done.
    */
   public ObjectContent[] getObjectContent(String MOR, String[] props){
		
		try{
			if(_sic==null) return null;

			if(MOR==null || props==null) return null;

			if(_sic==null) return null;

			ManagedObjectReference viewManager = _sic.getViewManager();
			ManagedObjectReference rootFolderRef = _sic.getRootFolder();
			ManagedObjectReference pc = _sic.getPropertyCollector();
			
			List lViews=new ArrayList();
			lViews.add(MOR);
			
			ManagedObjectReference lView=null;
			
			lock(reportingName+" : VCHelper ");
			{
				try{
					// Passing true makes the view include matching objects at every depth under
					// the root folder, not only its direct children.
					lView=_service.createContainerView(viewManager, rootFolderRef, lViews, true);
				}catch (Exception e) {
				}
			}
			
			unlock(reportingName+" : VCHelper ");

			ObjectSpec os = new ObjectSpec();
			os.setObj(lView);
			// Skip excludes the view object itself, so only objects reached through the traversal
			// are reported.
			os.setSkip(Boolean.TRUE);

			TraversalSpec traversalSpec = new TraversalSpec();
			traversalSpec.setName("traverseEntities");
			traversalSpec.setPath("view");
			traversalSpec.setSkip(Boolean.FALSE);
			traversalSpec.setType("ContainerView");

			os.getSelectSet().add(traversalSpec);

			PropertySpec ps = new PropertySpec();
			ps.setType(MOR);
			
			for(int i = 0; i < props.length; i++) {
				ps.getPathSet().add(props[i]);
			}

			PropertyFilterSpec pfs = new PropertyFilterSpec();
			pfs.getObjectSet().add(os);
			pfs.getPropSet().add(ps);

			
			List pfsList=new ArrayList();
			pfsList.add(pfs);
			
			List tempList=null;
			ObjectContent[] oc=null;
			
			// version 4.0 and older use retrieveProperties, newer ones retrievePropertiesEx
			if(vcVersion<=4){					
				if(_service==null) return null;
				
			    try{
			    	tempList=null;
					lock(reportingName+" : VCHelper ");
					{
				        try{
				        	tempList=_service.retrieveProperties(pc, pfsList);
				        }catch (Exception e) {
					    }
					}
					
					unlock(reportingName+" : VCHelper ");
						
				    // Requires at least one result; an empty list leaves oc null.
				    if(tempList!=null && tempList.size()>0){
				    	try{
				    	 oc=(ObjectContent[])tempList.toArray(new ObjectContent[tempList.size()]);
				    	}catch (Exception e) {
					    }
				    }
			    }catch(Exception i){
			    	
			    }
					
			}else{
				RetrieveOptions retOptions=new RetrieveOptions();
				RetrieveResult tempResult=null;
				
				lock(reportingName+" : VCHelper ");
				{
					try{
						if(_service!=null && pc!=null) {
							tempResult= _service.retrievePropertiesEx(pc, pfsList, retOptions);
						}
					}catch (Exception e) {
					}
				}
				
				unlock(reportingName+" : VCHelper ");
				
				ArrayList propsColection=new ArrayList();
				if(tempResult!=null) {
				   propsColection=(ArrayList)getResultFromRetrieveResult(propsColection, tempResult, pc);
	            }
				
				if(propsColection!=null && propsColection.size()>0){
					try{
					   oc=(ObjectContent[])propsColection.toArray(new ObjectContent[propsColection.size()]);
					}catch (Exception e) {
					}
				}

			}

			// Destroys the temporary view outside the lock. If this throws, the outer handler
			// returns null even though oc was filled.
			if(_service!=null && lView!=null){
			    _service.destroyView(lView);
			}

			return oc;

		}catch(Exception e){
			System.out.println(" [VCHelper] exception occured in getObjectContent method for "+MOR);
			e.printStackTrace();
		}
		return null;

	}

   /**
    * Appends the objects of one result page to list and, while the server returns a continuation
    * token, fetches the next page and recurses. For example, three pages mean two
    * continueRetrievePropertiesEx calls and a recursion depth of three, all writing into the same
    * list that is returned. A failed continuation call passes null, which ends the recursion.
    * Returns null only if an exception escapes.
    */
   public ArrayList getResultFromRetrieveResult(ArrayList list,RetrieveResult result, ManagedObjectReference pc){
		
		try{
			if(result!=null){
				List propertyList=result.getObjects();
				
				if(propertyList!=null) list.addAll(propertyList);
				
				String nextToken=result.getToken();
				
				// No token means this page was the last.
				if(nextToken!=null && pc!=null && _service!=null){ // result.getToken() is the property stored till where the data is fetched
					RetrieveResult continueRetreiveResultSet=null;
										
					lock(reportingName+" : VCHelper ");
					{
						try{
							continueRetreiveResultSet=_service.continueRetrievePropertiesEx(pc, nextToken);
						}catch (Exception e) {
						}
					}
					
					unlock(reportingName+" : VCHelper ");
						
					getResultFromRetrieveResult(list,continueRetreiveResultSet, pc);
					
				}// end if(nextToken!=null){
				
			}
			
			return list;
			
		}catch(Exception e){
			System.out.println(" [VCHelper] exception occured in getResultFromRetrieveResult method ");
			e.printStackTrace();
		}
		return null;

	}


	/**
	 * Like getObjectContent, but scoped to the given references: a list view holds exactly those
	 * objects, and properties of type MOR are collected from them. Null or empty arrays give null.
	 */
	public ObjectContent[] getObjectContentForSpecifiedMorefs(String MOR, ManagedObjectReference[] managedObjectReferenceArray, String[] properties){
		
		try{
			if( _sic==null)
				return null;

			if(managedObjectReferenceArray==null || managedObjectReferenceArray.length==0 || properties==null || properties.length==0) return null;

			if( _sic==null) return null;

			List mList=Arrays.asList(managedObjectReferenceArray);

			ManagedObjectReference viewManager = _sic.getViewManager();
			ManagedObjectReference pc = _sic.getPropertyCollector();
			ManagedObjectReference mlView=null;
			
			lock(reportingName+" : VCHelper ");
			{
				try{
					mlView=_service.createListView(viewManager, mList);
				}catch (Exception e) {
				}
			}
			
			unlock(reportingName+" : VCHelper ");

			

			ObjectSpec os = new ObjectSpec();
			os.setObj(mlView);
			os.setSkip(Boolean.TRUE);

			TraversalSpec traversalSpec = new TraversalSpec();
			traversalSpec.setName("traverseEntities");
			traversalSpec.setPath("view");
			traversalSpec.setSkip(Boolean.FALSE);
			traversalSpec.setType("ListView");

			os.getSelectSet().add(traversalSpec);

			PropertySpec ps = new PropertySpec();
			ps.setType(MOR);
			for(int i = 0; i < properties.length; i++) {
				ps.getPathSet().add(properties[i]);
			}

			PropertyFilterSpec pfs = new PropertyFilterSpec();
			pfs.getObjectSet().add(os);
			pfs.getPropSet().add(ps);

			
			List pfsList=new ArrayList();
			pfsList.add(pfs);
			
			List tempList=null;
			ObjectContent[] oc=null;
			
			// version 4.0 and older use retrieveProperties, newer ones retrievePropertiesEx
			if(vcVersion<=4){					
				if(_service!=null){
				
			    try{
			    	tempList=null;
						
					lock(reportingName+" : VCHelper ");
					{
						try{
				    		tempList=_service.retrieveProperties(pc, pfsList);
						}catch (Exception e) {
					    }
					}
					
					unlock(reportingName+" : VCHelper ");
					
				    // Unlike the other branches, an empty list here yields an empty array, not
				    // null; the retrievePropertiesEx branch below still needs at least one entry.
				    if(tempList!=null){
				    	 oc=(ObjectContent[])tempList.toArray(new ObjectContent[tempList.size()]);
				    }
			    }catch(Exception i){
			    	
			    }
				}
					
			}else{
				RetrieveOptions retOptions=new RetrieveOptions();
				RetrieveResult tempResult=null;
				
				lock(reportingName+" : VCHelper ");
				{
					try{
						if(_service!=null && pc!=null) {
							tempResult= _service.retrievePropertiesEx(pc, pfsList, retOptions);
						}
					}catch (Exception e) {
					}
				}
				
				unlock(reportingName+" : VCHelper ");
				
				ArrayList propsColection=new ArrayList();
				if(tempResult!=null) {
				   propsColection=(ArrayList)getResultFromRetrieveResult(propsColection, tempResult, pc);
	            }
				
				if(propsColection!=null && propsColection.size()>0){
					try{
					  oc=(ObjectContent[])propsColection.toArray(new ObjectContent[propsColection.size()]);
					}catch (Exception e) {
					}
				}

			}	

			// The view is destroyed under the lock and its failure is caught locally, so the
			// retrieved oc is still returned.
			lock(reportingName+" : VCHelper ");
			{
				try{
					if(_service!=null && mlView!=null) {
					    _service.destroyView(mlView);
				    }
				}catch (Exception e) {
				}
			}
			
			unlock(reportingName+" : VCHelper ");


			return oc;
		}catch(Exception e){
			System.out.println(" [VCHelper] exception occured in getObjectContentForSpecifiedMorefs method");
			e.printStackTrace();
		}
		return null;

	}

	public String getVersion() {
		return myVersion;
	}
	
	/**
	 * Reads the version string afresh from the service content's about info on each call. Gives ""
	 * without content or about info, and null on exception.
	 */
	public String getVersion(boolean ignoreCache) {
		try{
			AboutInfo about=null;
			if(this.getServiceContent()!=null) about=this.getServiceContent().getAbout();
			String aboutVersion="";
			if(about!=null) aboutVersion=about.getVersion();
			return aboutVersion;
		}catch (Exception e) {
			System.out.println("Exception occured  in while collecting version informations");
			e.printStackTrace();
		}
		return null;
		
	}
	
	
	
	/**
	 * Builds a table from each object reference to a table from property name to an ArrayList of
	 * its values. Duplicate names on one object append to the same list. Null values are dropped,
	 * so a property whose values are all null does not appear, while the object still gets an
	 * entry, possibly empty.
	 */
	public Hashtable getObjectContentProperty(ObjectContent[] ocArr){
		if(ocArr==null) return null;

		Hashtable mainHt=new Hashtable();


		List propertyList;
		ManagedObjectReference mo;
        ObjectContent valueArray[];
		int propertyListLength =0;
		ManagedObjectReference moRef=null;
		
		ArrayList propertyCollectionList=null;
		Hashtable htProperty=null;
		
		for(int i1=0; i1<ocArr.length;i1++){

			propertyList=ocArr[i1].getPropSet();
			moRef	=ocArr[i1].getObj();
			
			propertyListLength=propertyList.size();
			propertyCollectionList=null;
			htProperty=new Hashtable();
			
			for (int j1 = 0; j1 < propertyListLength; j1++) {
                String propertyName=((DynamicProperty)propertyList.get(j1)).getName();
                ArrayList tempList=(ArrayList)htProperty.get(propertyName);
                if(tempList==null) tempList=new ArrayList();
                
				Object propValue=((DynamicProperty)propertyList.get(j1)).getVal();
				if(propValue!=null){
					tempList.add(propValue);
					
					htProperty.put(propertyName, tempList);
				}
				
			}
			

			// A reference occurring in two ObjectContent entries keeps only the later property
			// table.
			mainHt.put(moRef, htProperty);
			
		}// end for

		return mainHt;
	}

}
