package unnamed;

import com.eg.ConnectionThread;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.EgManagerInfo;
import com.eg.EgSpecsInfo;
import com.eg.IniFile;

import java.io.File;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Base class for generic tests.
 * Parses the test parameters, lets subclasses collect measures in
 * computeMeasures() through the addNewMeasure() methods and reports them.
 */
public class GenericTest extends EgTest
{
	// Class Data
	protected Hashtable params = new Hashtable();   // hash of parameters (name, value)
	public boolean autoInfoTest = true;             // if true, updateAllMeasures(true) is used when reporting
	protected int measureCount = 0;                 // # of measures reported by this test
	String databaseType = null;
	// Measure Related Info (FOR DEVELOPERS)
	protected ArrayList measures = null;  // measures (dynamic)
	protected Hashtable descMeasures = null; // descriptor measures (dynamic)
	public static String argsSeparator = ",";
	// Default Measure Related Info (FOR USERS)
	public boolean setDefaultMeasures = false;      // whether to report default data for all values or not
	public boolean nonZeroDefault = true;           // if true, then default value is -5 else 0
	public String real_sid = null;                  // real sid used to uniquely identify an instance
	protected ArrayList prevInfos = null;           // The list configuration descriptors in Manager
	protected boolean isConfigInfoTest = false;     // Whether this is a config info test or not
	// Measure names for the threshold values
	protected String[] strConfigMeasures = null;
	// whether to load it from config or not.
	protected boolean bLoadConfigMeasureNames = false;
	protected Hashtable getDescriptorDetail = new Hashtable();       // config descriptor & detailed desc. hash
	//Hashtable to keep the value to update to the databases for config management tests
	protected Hashtable ht_updateValues = new Hashtable();

	//TesterInfo
	com.eg.EgTesterInfo testerinfo;
	EgSpecsInfo specinfo;

	private String mySync = new String("g");
	private static Hashtable syncVectors = new Hashtable();
	private static boolean configDirCheckDone = false;
	private static String nameSeparator=File.separator;
	private static String directoryPath=com.eg.EgInstallInfo.getInstallDir()+nameSeparator+"agent"+nameSeparator+"configmgmt"+nameSeparator+"temp";
	private static File directoryObject=new File(directoryPath);

	// Boolean variable to flag whether an error occured in this run or not.
	protected boolean configError = false;

	// Indicate which features you're setting up
	public static final int CF_INFO_TEST = 1;

	/**
	 * Creates a generic test and records the parameters
	 */
	public GenericTest(String [] args)
	{
		super(args);
		getParams(args);
	}

  // real sid used to uniquely identify an instance
  public void setSid(String real_sid)
  {
    this.real_sid = real_sid;
  }
  
  // will be called to tell us whether we're dealing with config infotest data or not
  public void setConfigInfoTestFlag(boolean isConfigInfoTest)
  {
    this.isConfigInfoTest = isConfigInfoTest;
  }

  // Set any flags that are set based on passed in value (call this
  // before setting anything else)
  public void setFlag(int flag)
  {
    if ((flag & CF_INFO_TEST) == CF_INFO_TEST) {
      isConfigInfoTest = true;
    }
  }

	// Methods defined by user
	/**
	 * Compute whatever it is you are trying to measure
	 * NOTE: USER SHOULD PUT THE COMPUTE MEASURES CODE HERE
	 *       USING WHICHEVER FUNCTION IS NEEDED
	 */
	public void computeMeasures(Hashtable parameters)
	{
	}

	/**
	 * Sends a dummy descriptor with zero values as keep-alive
	 */
	private void sendKeepAlive()
	{
	  measures = new ArrayList();
    for (int i = 0; i < measureCount; i++) {
      measures.add(new Double(0f));  
    }
    // add measure and update info in tables
    addMeasures(dummyInfo, measures);		
	}

	/**
	 * Executes the test
	 */
	public boolean executeTest()
	{
		toEnd = false;
		try	{
			initTest();

      // real sid used to uniquely identify an instance
      sid = real_sid;
			errorMsg = null;
			measures = new ArrayList();
      		descMeasures = new Hashtable();

      // Check the config test suspension details if it is supposed to be suspended not to update any data to manager
			if (isConfigTest) {
				// While a suspension time stored for this entity is still in the future, only
				// defaults are reported and the measures are dropped; once it has passed the entry
				// is removed so the check stops.
				Long delayTime = (Long) EgTester.delayTimeHash.get(entity);
				if (delayTime != null) {
					// Check whether it is the time to suspend
					long currentTimeMillis = System.currentTimeMillis();
					if (currentTimeMillis < delayTime.longValue()) {
						System.out.println("Suspending " + entity + " for " +reportingName + " at " + new Date() + " for " + (delayTime.longValue()-currentTimeMillis) + "ms");
						updateAllMeasures(true);
						measures = new ArrayList();
            			descMeasures = new Hashtable();
						return true;
					} else {
						EgTester.delayTimeHash.remove(entity);
					}
				}
			}
			// Load the config measure names used for thresholds
			if ((isConfigTest) && bLoadConfigMeasureNames && (strConfigMeasures==null)) {
				// Threshold measure names are loaded at most once, and only when asked for.
				strConfigMeasures = new com.eg.EgThresholdInfo("agent").getMeasurementsForTest(getClass().getSimpleName());
			}
			configError = false;
			// Report static data if it is configured for this test, else compute the measures
			if (uploadStaticData())	{
			} else {
				try	{
					// An exception here is printed and, for config info tests, marks configError,
					// which skips the descriptor bookkeeping below so the previous descriptors are
					// not cleared by a failed run.
					computeMeasures(params);
				} catch (Exception e) {
				    e.printStackTrace();
				  // Flag the error if an exception occurred while fetching config data.
				  if (isConfigTest && isConfigInfoTest) {
				    configError = true;
				  }
				}
			}

			// Set fixed test Period
			if (isFpSet) { fixedTestPeriod = ftPeriod; }

			// isRuSet replaces both dynamic flags: isNewDynamicInfoTest takes ruValue and
			// isDynamicInfoTest is always cleared.
			if (isRuSet) {
				isNewDynamicInfoTest = ruValue;
				isDynamicInfoTest = false;
			}

			// For config info tests, descriptors reported in an earlier run but missing now get a
			// row of "##R##" ending in "##N##", so the manager can clear them. Example: with
			// measureCount 3 a vanished descriptor gets ["##R##", "##R##", "##N##"].
			if ((isConfigInfoTest && isConfigTest && !configError)) {

        if (descMeasures != null) {

  				// Add prev Info Descriptors to the descrMeasures  (for clearing any descriptors from the past)
  				if (prevInfos == null)
  					prevInfos = getInstalledDescriptorsFromManager(entity,reportingName, portNo, sid,measurementHost);

  				if (prevInfos != null && prevInfos.size() > 0) {
  					int pInfoSize = prevInfos.size();
            String pInfo = "";
            for (int i=0; i < pInfoSize; i++) {
              pInfo = (String) prevInfos.get(i);
  				  if ((!descMeasures.containsKey(pInfo)) && (measureCount > 0)) {
  					ArrayList measures = new ArrayList();
  					for (int j=0; j < measureCount; j++) {
  						if (j == measureCount-1)
  							measures.add("##N##");
  						else
  							measures.add("##R##");
  					}
  					descMeasures.put(pInfo,measures);
  				  }
  			    }
            // The old list is emptied before the current descriptors are added, so prevInfos
            // always holds just the last run's installed descriptors.
            prevInfos.clear();
        }
				// Put current infos
        if (prevInfos == null)
          prevInfos = new ArrayList();
  			// Descriptors carrying "##R##" are being removed, so getInstalledDescriptors leaves
  			// them out of the remembered list.
  			ArrayList curInfos = getInstalledDescriptors(descMeasures);
  			prevInfos.addAll(curInfos);
        }

      } else if (isConfigInfoTest || isConfigTest){
	  	if (isNewDynamicInfoTest)
          isNewDynamicInfoTest = false;
        if (isDynamicInfoTest)
          isDynamicInfoTest = false;
	      }
	      if ((descMeasures != null) && (descMeasures.size()>0)) {
	        ArrayList withDescriptorMsrs = null;
	          String descriptor = "";
            	Enumeration descrs = descMeasures.keys();
	          // Set to 1 once the measures of any descriptor were added
	          int counter=0;
	          while (descrs.hasMoreElements()) {
	            descriptor  = (String) descrs.nextElement();
	            withDescriptorMsrs = (ArrayList) descMeasures.get(descriptor);
	            boolean result = false;
	            if (isConfigTest) {
		          result = addMeasures(descriptor,withDescriptorMsrs,true);
							if (counter==0 && result)
							  counter=1;
	            } else{
	      	    result = addMeasures(descriptor,withDescriptorMsrs);
	      	    if (counter==0 && result)
							  counter=1;
	            }
	          }
	          //If no measures can be found add keepalive if we have dynamic info test
	          //and continue as usual
	          if (counter==0 && (isDynamicInfoTest || isNewDynamicInfoTest))  {
	        	  sendKeepAlive();
	          }

          updateAllMeasures(true);
          // reset the measures as they have been reported
          measures = new ArrayList();
          descMeasures = new Hashtable();
          return true;
	      } else {
            //if more measures then try addMeasures that
            if (measures != null && measures.size() > 0)	{
              /* add error measure and send to manager even if error occurred while measuring */
				addMeasures(measures);
				// if there is something measures then update as it is
				if (isDynamicInfoTest || isNewDynamicInfoTest) {
					updateAllMeasures(true);
				} else {
					if (autoInfoTest)
						updateAllMeasures(true);
					else
						updateAllMeasures();
				}
				measures = new ArrayList();
        descMeasures = new Hashtable();
				return true;
			}	else {
				// When nothing was measured, dynamic info tests still report a zero keep-alive row
				// and count as success; other tests report defaults only and return false.
				if (isDynamicInfoTest || isNewDynamicInfoTest) {
					sendKeepAlive();
					updateAllMeasures(true);
										measures = new ArrayList();
		            descMeasures = new Hashtable();
					return true;
				} else {
					/*
					 * Update your measurements
					 */
					if (autoInfoTest)
						updateAllMeasures(true);
					else
						updateAllMeasures();
					// reset the measures as they have been reported
					measures = new ArrayList();
	            	descMeasures = new Hashtable();
					return false;
				}
				}
			}
		}	catch (Exception e)	{
			e.printStackTrace();
			updateAllMeasures(true);
			measures = new ArrayList();
            descMeasures = new Hashtable();
            //no exception is thrown
			return true;
		}
	}

	/**
	 * Adds an array of measures
	 */
	public final void addNewMeasure(ArrayList measures)
	{
		if (egPrint)	{
			System.out.println("");
			System.out.println("MEASURES : " + measures);
		} else {
			// Values above 9E14 become -5, the marker for a problem value. All entries must be
			// Double, or a ClassCastException is thrown. An empty or null list keeps the previous
			// measures.
			if (!isConfigTest) {
				// Of each measure, if measure > 9E14 , then set it to -5, indicating a problem.
				if (measures != null && measures.size() > 0)	{
					int size = measures.size();

					for (int i=0; i < size; i++) {
						if (((Double)measures.get(i)).doubleValue() > 900000000000000d) {
							measures.set(i, new Double(-5));
						}
					}
					this.measures = measures;
				}
			} else {
				// Config tests pad string measures with "-" up to measureCount. Example:
				// measureCount 4 with 2 values adds two "-". A null list throws
				// NullPointerException when measureCount is above 0.
				int array_Size =0;
				if (measures != null && measures.size() > 0)	{
			    	array_Size = measures.size();
				}
				int remaining = measureCount - array_Size;
                                for (int i=0; i<remaining; i++) {
                                    measures.add(new String("-"));
                                }
                    this.measures = measures;
			}
		}
	}
	
  /**
   * Adds an array of measures
   */
  public final void addNewMeasure(
    ArrayList measures,
    boolean isUpdated)
  {
    if (egPrint) {
      System.out.println("");
      System.out.println("MEASURES : " + measures);
    } else {
      if (!isConfigTest) {
        // Of each measure, if measure > 9E14 , then set it to -5, indicating a problem.
        if (measures != null && measures.size() > 0)	{
          int size = measures.size();

          for (int i=0; i < size; i++) {
            if (((Double)measures.get(i)).doubleValue() > 900000000000000d) {
              measures.set(i, new Double(-5));
            }
          }
          this.measures = measures;
        }
      } else {
        int array_Size =0;
        if (measures != null && measures.size() > 0) {
          array_Size = measures.size();
        }
        int remaining = measureCount - array_Size;
        for (int i = 0; i < remaining; i++) {
          measures.add(new String("-"));
        }
        this.measures = measures;
      }
    }
  }

	/**
	 * Adds a descriptor with an array of measures
	 */
	public final void addNewMeasure(String descriptor, List measures)	{
		if (egPrint) {
			System.out.println("");
			System.out.println("DESCRIPTOR : " + descriptor);
			System.out.println("MEASURES   : " + measures);
		} else {
			if (descriptor == null || descriptor.length() == 0 || measures == null || measures.size() <= 0)
				return;
			else {
				// Config info rows need string entries. A row where every entry is null, empty or
				// "-" is dropped. Otherwise it is padded to measureCount, with "##Y##" in the last
				// slot. Example: measureCount 5 with 2 values gives 2 values, "-", "-", "##Y##". A
				// row already of full length gets no marker.
				if (isConfigInfoTest && isConfigTest) {
					boolean emptyCounter = true;
					String content = "";
					int size = measures.size();
					for (int i = 0; i < size; i++) {
						content = (String)measures.get(i);
						if (!(content == null || content.equals("-") || (content.length() == 0))) {
							emptyCounter = false;
						}
					}
					if (emptyCounter) {return;}
					// The data is sent from 0 to n-2 ( Total 0 to n-1 indexes)
					if (size == (measureCount-1)) {
						//The case when there is no data other than the logs and re-discovery request
						measures.add("##Y##");
					} 
					else if (size < measureCount) {
						int remaining = measureCount - size;
						for (int i = 0; i < (remaining-1); i++) {
							measures.add(new String("-"));
						}
						measures.add("##Y##");
					}
				} else {
					int size = measures.size();
					for (int i=0; i < size; i++) {
						if (((Double)measures.get(i)).doubleValue() > 900000000000000d) {
							measures.set(i, new Double(-5));
						}
					}
				}
		        	// Descriptors are trimmed so that the same name with different spaces replaces
		        	// the earlier row instead of adding a second one.
		        	descriptor = descriptor.trim();
                descMeasures.put(descriptor,measures);
			}
		}
	}
	/**
	 * Adds a descriptor with an array of measures
	 * @param descriptor
	 * @param measures
	 * @param isUpdated
	 */
	public final void addNewMeasure(
		String descriptor,
		ArrayList measures,
		boolean isUpdated)
	{
		if (egPrint) {
			System.out.println("");
			System.out.println("DESCRIPTOR : " + descriptor);
			System.out.println("MEASURES   : " + measures);
		} else {
			if (descriptor == null
					|| descriptor.length() == 0
					|| measures == null
					|| measures.size() <= 0)
				return;
			else {
				if (isConfigInfoTest && isConfigTest) {
					boolean emptyCounter = true;
					String content = "";
					int size = measures.size();
					for (int i = 0; i < size; i++) {
						content = (String) measures.get(i);
						if (!(content == null
								|| content.equals("-")
								|| (content.length() == 0))) {
							emptyCounter = false;
						}
					}
					if (emptyCounter) {
						return;
					}
					// The data is sent from 0 to n-2 ( Total 0 to n-1 indexes)
					if (size == (measureCount - 1)) {
						//The case when there is no data other than the logs and re-discovery request
						measures.add("##Y##");
					} else if (size < measureCount) {
						int remaining = measureCount - size;
						for (int i = 0; i < (remaining - 1); i++) {
							measures.add(new String("-"));
						}
						measures.add("##Y##");
					}
				} else {
          // replace values greater than 9E14 by -5
					int size = measures.size();
					for (int i = 0; i < size; i++) {
					  double value = ((Double) measures.get(i)).doubleValue();  
						if (value > 900000000000000d) {
							measures.set(i, new Double(-5));
						}
					}
				}
				descriptor = descriptor.trim();
				descMeasures.put(descriptor, measures);
			}
		}
	}
	
	public final void setMeasureCount(int count) {
		measureCount = count;
		numOutputFields = measureCount;
	}
	
	public final boolean isParameter(String param)
	{
		// pattern is name:value (*.ip:port, path:C:\a.b ...)
		if (param.startsWith("-")) {
			// An argument holding ":" after its first character, or "~p@ss~" after its first
			// character, is a value and not a parameter name, so values such as "-C:\a" or
			// negative ports stay with the previous name.
			if (param.indexOf(":") > 0 || param.indexOf("~p@ss~")>0)
				return false;
			// if not crypted value, then it is a param
			if ((EgCrypt.decrypt(param).equals(param) && param.length() > 1)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Obtains the values for the parameters passed
	 * to this class, and stores it in the class
	 */
	public final void getParams(String args[])
	{
		if (args == null || args.length == 0) return;
		String name = null;

		for (int i=0; i<args.length; i++)
		{
			if (args[i].equalsIgnoreCase("-rptName")) {
			    i++;
			    if (i<args.length) reportingName = args[i];
			    else System.err.println("Error in args");
			} else if (args[i].equalsIgnoreCase("-host")) {
  				params.put("trgtHost", targetHost);
  			} else if (args[i].equalsIgnoreCase("-port")) {
				i++;
			    if (i<args.length) {
			    	portNo = args[i];
			    	params.put("port", args[i]);
			    } else System.err.println("Error in args");
			} else if (args[i].equalsIgnoreCase("-serverType")) {
				i++;
				if (i < args.length) {
					serverType = args[i];
					params.put("serverType",args[i]);
				} else System.err.println("Error in args");
			} else if (args[i].equalsIgnoreCase("-mCount")) {
			    i++;
			    if (i<args.length) 	{
			    	// A value that is not an integer throws NumberFormatException out of the
			    	// constructor.
			    	measureCount = Integer.parseInt(args[i]);
			    	numOutputFields = measureCount;
				    params.put("mcount", args[i]);
			    } else System.err.println("Error in args");
			} else if (isParameter(args[i])) {
				// A free parameter gathers every following argument until the next argument that
				// isParameter accepts, joined with single spaces. The first value is always taken,
				// even if it looks like a parameter, so "-a -b" stores "-b" under "a".
				name = args[i].substring(1);
				String param, str = "";
				int count = 0;
				for (i++;i < args.length;i++) {
					param = args[i];
					if (param == null) break;
					// Step back one so the outer loop's i++ lands on the next parameter name
					// instead of skipping it.
					if (count > 0 && isParameter(args[i])){ i--; break; }
					count++;
					// For names ending in "password", "~p@ss~" is turned back into "," and "|" is
					// left untouched; for other names every "|" becomes ",".
					if (name.toLowerCase().endsWith("password")) {
						if (param.indexOf("~p@ss~")>=0) {
							param = findAndReplaceInfoString(param,"~p@ss~",",");
						}
					} else if (param.indexOf("|")!=-1) {
						param = param.replace('|',',');
					}
					if (str.length() == 0) {
						str += param;
					} else {
						str += " "+param;
					}
				}

				String pName = transformUrlParam(name, str);
				params.put(name, pName);
			}
		}
	}

	/**
	 * Returns the value of a given param
	 * Returns null if a particular parameter is not found
	 */
	public String getValueForParam(String param) {
		// Lookup is case-insensitive and costs a full scan of the keys; with several keys
		// differing only in case, whichever the enumeration meets first wins.
		String temp;
		Enumeration ep = params.keys();
		String key = null;
		while (ep.hasMoreElements()) {
			temp = (String) ep.nextElement();
			if (temp.equalsIgnoreCase(param)) {
				key = temp;
				break;
			}
		}
		if (key != null) {
			return (String) params.get(key);
		}
		return null;
	}

	public final void initTest() {
		super.initTest();
	}

	//Compare the two ArrayList objects.
	private boolean arrayEquals(ArrayList o1 ,ArrayList o2) {
		int s1,s2,i;
		Object obj1=null;
		Object obj2=null;
		if(o1==null) {
			if (o2==null)
			    return true;
			else
			    return false;
		} else if (o2 == null){
			return false;
		}

		s1=o1.size();
		s2=o2.size();
		if(s1!=s2) return false;
		for(i=0;i<s1;i++) {
			obj1=o1.get(i);
			obj2=o2.get(i);
			if(!obj1.equals(obj2)) return false;
		}
		return true;
	}

	private boolean arrayEqualsIgnoreCase(ArrayList o1 ,ArrayList o2) {
		int s1,s2,i;
		Object obj1=null;
		Object obj2=null;
		if(o1==null) {
			if (o2==null)
			    return true;
			else
			    return false;
		} else if (o2 == null){
			return false;
		}

		s1=o1.size();
		s2=o2.size();
		if(s1!=s2) return false;
		for(i=0;i<s1;i++)
		{
			obj1=(String)o1.get(i);
			obj2=(String)o2.get(i);
			if (obj1 == null) {
				if (obj2 == null) {
					continue;
				} else {
					return false;
				}
			} else if (obj2 == null) {
				return false;
			}
			if (! ((String)obj1).equalsIgnoreCase((String)obj2)) return false;
		}
		return true;
	}

	/**
	 * Adds all measures at one shot
	 */
	public final boolean addMeasures(ArrayList mArr)
	{
		if (mArr == null || mArr.size() == 0) 
		return false;
		int size = mArr.size();
		// More values than measureCount is an error. Fewer are padded with -5 for numeric tests;
		// config tests are left short, and a missing index is read as "-1.0".
		if (size > measureCount) {
			setErrorMessage("Wrong number of measures reported !");
			return false; // Error
		}
		int remaining = measureCount - size;
		if (!isConfigTest) {
			for (int i=0; i<remaining; i++) mArr.add(new Double("-5"));
		}
		ArrayList prevData =null;
		String dataName;
		if(real_sid != null )
  	dataName = siteName + siteAndInfoSeparator + real_sid + infoFieldSeparator;
  	else
  	dataName = siteName + siteAndInfoSeparator + infoFieldSeparator;
		// If sending only the diffs is enabled
		if (sendDiffsOnly) {
			prevData = (ArrayList) lastResults.get(dataName);
			if (prevData!=null) {
				boolean same = false;
				if (! EgMainAgent.isCaseSensitiveConfigCompare  ) {
					if (arrayEqualsIgnoreCase(prevData, mArr))   same = true;
				} else {
					if (arrayEquals(prevData, mArr)) same = true;
				}
				if (same) {
				  // unchanged values are only printed, not reported
					String outputStr = entity + " " + reportingName + "\t"+ portNo + "\t"+ siteName + "\t";
					if(real_sid !=null)
					outputStr+=""+real_sid+infoFieldSeparator+ "\t";
					else
					outputStr+=""+infoFieldSeparator+ "\t";
	        		outputStr += measurementHost + "\t" + dateInfo.egetDate() + "\t";
	        		outputStr += replace(mArr.toString().substring(1,mArr.toString().length()-1), ", ", "\t");
	        		System.out.println(outputStr);
					return true;
				}
			}
			lastResults.put(dataName, mArr);
		}

		double val = -1;
		String sval;
		int errors =0;
		for (int i=0; i<numOutputFields; i++) {
			if (isConfigTest) {
				
				try {
					sval = (String)mArr.get(i);
				} catch (Exception e) {
					sval = "-1.0";
				}

				boolean added = addValueToResultSet(dataName,i,sval,true);
				if (!added)   errors++;
			}  else {
				try {
					val = ((Double)mArr.get(i)).doubleValue();
				} catch (Exception e) {
					val = -1;
				}
				boolean added = addValueToResultSet(dataName,i,val,true);

				if (!added)   errors++;
			}
		}
		// The call fails only when every field failed; partial success counts as added.
		if (errors == numOutputFields) return false;
		else return true;
	}

	/**
	 * Adds all measures at one shot
	 */
	public final boolean addMeasures(String descriptor, ArrayList mArr) {
		if (mArr == null || mArr.size() == 0)	return false;
		int size = mArr.size();
		if (size > measureCount) {
			setErrorMessage("Wrong number of measures reported !");
			return false; // Error
		}
		int remaining = measureCount - size;
		if (!isConfigTest) {
			for (int i=0; i<remaining; i++) mArr.add(new Double("-5"));
		}
		ArrayList prevData =null;
		// A descriptor of the form "site#~#~#name" switches siteName for this and later calls and
		// keeps only the part after the marker. Index 0 is ignored, so "#~#~#x" stays whole.
		int index = descriptor.lastIndexOf("#~#~#");
		if (index > 0) {
			siteName = descriptor.substring(0, index);
			descriptor = descriptor.substring(index+5);
		}
		String dataName = siteName + siteAndInfoSeparator + infoFieldSeparator + descriptor;
		if(real_sid != null)
			dataName = siteName + siteAndInfoSeparator + real_sid + infoFieldSeparator + descriptor;
		// If sending only the diffs is enabled
		if (sendDiffsOnly) {
			prevData = (ArrayList) lastResults.get(dataName);
			if (prevData!=null) {
				if (!EgMainAgent.isCaseSensitiveConfigCompare) {
					if (arrayEqualsIgnoreCase(prevData, mArr)) return true;
				} else {
					if (arrayEquals(prevData, mArr))  return true;
				}
			}
			lastResults.put(dataName, mArr);
		}
		double val = -1;
		int errors =0;
		// This overload always reads Double values; string entries become -1.
		for (int i=0; i<numOutputFields; i++) {
			try {
				val = ((Double) mArr.get(i)).doubleValue();
			} catch (Exception e) {
				val = -1;
			}
			boolean added = addValueToResultSet(dataName,i,val,true);
			if (!added) errors++;
		}
		if (errors == numOutputFields)
			return false;
		else
			return true;
	}

	/**
	 * Adds all string measures of a descriptor at one shot
	 * 
	 * @param descriptor
	 * @param mArr
	 * @param isUpdated
	 * @return
	 */
	public final boolean addMeasures(
		String descriptor,
		ArrayList mArr,
		boolean isUpdated)
	{
		if (mArr == null || mArr.size() == 0)	return false;
		int size = mArr.size();
		if (size > measureCount) {
			setErrorMessage("Wrong number of measures reported !");
			return false; // Error
		}
		int remaining = measureCount - size;
		if (!isConfigTest) {
			for (int i=0; i<remaining; i++) mArr.add(new Double("-5"));
		}
		ArrayList prevData =null;
		String dataName = siteName + siteAndInfoSeparator + infoFieldSeparator + descriptor;
		if(real_sid != null)
			dataName = siteName + siteAndInfoSeparator + real_sid + infoFieldSeparator + descriptor;
		// If sending only the diffs is enabled
		if (sendDiffsOnly) {
			prevData = (ArrayList) lastResults.get(dataName);
			if (prevData!=null) {
				boolean same = false;
				if (!EgMainAgent.isCaseSensitiveConfigCompare) {
					if (arrayEqualsIgnoreCase(prevData, mArr)) same = true;
				} else {
					if (arrayEquals(prevData, mArr)) same = true;
				}
				if (same) {
					String outputStr =
						entity
							+ " "
							+ reportingName
							+ "\t"
							+ portNo
							+ "\t"
							+ siteName
							+ "\t";
					if (real_sid != null) {
						outputStr +=
							"" + real_sid + infoFieldSeparator + descriptor + "\t";
					} else {
						outputStr += "" + infoFieldSeparator + descriptor + "\t";
					}
					outputStr += measurementHost + "\t" + dateInfo.egetDate() + "\t";
					outputStr +=
						replace(
							mArr.toString().substring(1, mArr.toString().length() - 1),
							", ",
							"\t");
					System.out.println(outputStr);
					return true;
				}
			}
			lastResults.put(dataName, mArr);
		}
		String sval;
		int errors =0;
		for (int i=0; i<numOutputFields; i++) {
			try {
				sval = (String)mArr.get(i);
			} catch (Exception e) {
				sval = "-1.0";
			}
            boolean added = addValueToResultSet(dataName,i,sval,true);
			if (!added)   errors++;
		}
		if (errors == numOutputFields) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * to add unknown values to all measures
	 */
	public final void addUnknownMeasures()
	{
		String dataName;
		if(real_sid != null )
  	dataName = siteName + siteAndInfoSeparator + real_sid + infoFieldSeparator;
  	else
  	dataName = siteName + siteAndInfoSeparator + infoFieldSeparator;

		for (int i=0; i<numOutputFields; i++) {
			addValueToResultSet(dataName,i,-1d,true);
		}
	}

	/**
	 * Updates all measures at one shot
	 */
	public final void updateAllMeasures()
	{
		// If sending measures only when diffs is enabled
		if (sendDiffsOnly)	return;
		updateAllResultSets();
	}

	public final void updateAllMeasures(boolean isUpdated)
	{
		// The default row is set up at most once per instance. Its value is -5 for new dynamic
		// info tests or when nonZeroDefault is set, else 0. Example: measureCount 3 gives [-5, -5,
		// -5].
		if (!setDefaultMeasures && isDefaultSet()) 	{
			setDefaultMeasures = true;
		}
		if (isUpdated && !setDefaultMeasures) {
			double arr[] = new double[measureCount];
			double value = 0;
			if (isNewDynamicInfoTest || nonZeroDefault) {
				value = -5;
			}
			for (int i=0; i<arr.length; i++) {
				arr[i] = value;
			}
			setDefaultFinalValues(arr);
			setDefaultMeasures = true;
		}
		updateAllResultSets(isUpdated);
	}

	/**
	 * Sets the error message which will be logged
	 */
	public final void setErrorMessage(String aMsg)
	{
		errorMsg = aMsg;
	}

	// Replaces every occurrence of repl in text by with
	private String replace(String text, String repl, String with) {
        if (text == null || repl == null || repl.length() == 0 || with == null) {
            return text;
        }

        String tmp = text;
        int start = 0;
        int i = tmp.indexOf(repl, start);
        if (i < 0) return text;
        int sl = repl.length();
        int tl = with.length();
        // The buffer only grows when the replacement is longer than the text it replaces; repl
        // must not be empty, or the loop would never advance.
        int dif = (tl - sl) < 0 ? 0 : (tl - sl);

        StringBuilder buf = new StringBuilder(text.length() + 16 * dif);
        while (i >= 0) {
         	buf.append(text, start, i).append(with);
         	start = i + sl;
         	i = tmp.indexOf(repl, start);
        }
        buf.append(text, start, text.length());
        return buf.toString();
	}

	/**
	 * Hook for VMware dependent subclasses; does nothing here
	 */
	public void toMonitorVmPerformance(boolean state) {}

	// Hook for ESX dependent subclasses; does nothing here
	public void disconnectEsx() {}

	// Hook for ESX dependent subclasses; returns false here
	public boolean getEsxConnection(
		URL aUrl,
		String aUsername,
		String aPassword) {
		return false;
	}

	private void createTestFile(String siteName1,String entityGroup,String entityKey,String subject) {
		try {
			// The directory check runs once per JVM, and again after a failure. The second
			// exists() inside the lock stops two threads from both creating it.
			if (configDirCheckDone) { return; }

			if (!directoryObject.exists()) {
				synchronized (syncVectors) {
					if (!directoryObject.exists()) {
						directoryObject.mkdirs();
					}
				}
			}
			configDirCheckDone = true;
		} catch(Exception e) {
			e.printStackTrace();
			configDirCheckDone = false;
		}
	}

	private void loadToTestFile(String siteName1,String entityGroup,String entityKey,String subject,ArrayList diffs, Hashtable descMeasures) {

		// Each site gets its own lock object so that threads for the same site do not write its
		// INI file at the same time. The local null check inside the lock is always true, so a
		// racing thread may put a new Vector in place.
		Vector vec = (Vector) syncVectors.get(siteName1);
		if (vec == null) {
			synchronized (syncVectors) {
				if (vec == null) { vec = new Vector(); }
				syncVectors.put(siteName1,vec);
			}
		}
		synchronized (vec) {

			try {
					String finalSiteName=directoryPath+nameSeparator+"Eg_"+siteName1+".ini";
					IniFile  iniFile =new IniFile(finalSiteName,true);
					String subjectName = entityGroup;
					if (!entityKey.equalsIgnoreCase("NULL")) {
						subjectName+=":"+entityKey;
					}
					if (subject != null) {
						subjectName+=":"+subject;
					}
					//Delete the present subject so that we will have only recent and latest discovery
					iniFile.deleteSubject(subjectName);
					Vector newValues=new Vector();
					Vector installed=new Vector();
					ArrayList withDescriptorMsrs;
					//Create a new subject
					for (int i=0;i<diffs.size();i++) {
						String str=(String)diffs.get(i);
						withDescriptorMsrs = (ArrayList) descMeasures.get(str);
						if (!withDescriptorMsrs.contains("##R##")) {
							newValues.add(str);
							installed.add("Yes");
						}
					}
					iniFile.addSubject(subjectName,newValues,installed);
					iniFile.saveFile();
            }  catch (Exception e) {
       			e.printStackTrace();
        	}
		}

	}

	private ArrayList loadFromTestFile(String siteName1,String entityGroup,String entityKey,String subject) {
		Vector vec = (Vector) syncVectors.get(siteName1);
		if (vec == null) {
			synchronized (syncVectors) {
				if (vec == null) { vec = new Vector(); }
				syncVectors.put(siteName1,vec);
			}
		}
		synchronized (vec) {
			try {
					String finalSiteName=directoryPath+nameSeparator+"Eg_"+siteName1+".ini";
					IniFile iniFile =new IniFile(finalSiteName, false);

					String subjectName = entityGroup;
					if (!entityKey.equalsIgnoreCase("NULL")) {
						subjectName+=":"+entityKey;
					}
					if (subject != null) {
						subjectName+=":"+subject;
					}

					String allVars[]=iniFile.getVariables(subjectName);
					// A null result from getVariables makes Arrays.asList throw; that is caught
					// and null is returned.
					ArrayList retVect = new ArrayList(Arrays.asList(allVars));
					return retVect;
            }  catch (Exception e) {
            	e.printStackTrace();
            }
		}
		return null;
	}

	//Populated the installed Descriptor names
	private ArrayList getInstalledDescriptors(Hashtable descMeas) {
		ArrayList ret = new ArrayList();
		ArrayList withDescriptorMsrs;
		Enumeration keys = descMeas.keys();

		while(keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			withDescriptorMsrs = (ArrayList) descMeas.get(key);
			if (!withDescriptorMsrs.contains("##R##")) {
				ret.add(key);
			}
		}

		return ret;
	}


	/**
	 * Reports the static measures of this test when they are enabled in
	 * eg_staticdata.ini. Returns true if static data was reported.
	 */
	protected boolean uploadStaticData() {
		//Checks whether this is a static info test or not

		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_staticdata.ini");
		String isStaticData = iniFile.getValue("STATIC_DATA",entity + "-" + reportingName);
		String isDebugSet = iniFile.getValue("DEBUG",entity);
		// A missing INI key would throw here unless getValue returns a non-null default.
		if (isStaticData.equalsIgnoreCase("true") || isStaticData.equalsIgnoreCase("yes")) {
			//created debug tracing placeholder if needed
			StaticTestData st = null;
			if (isDebugSet.equalsIgnoreCase("true") || isDebugSet.equalsIgnoreCase("yes")) {
				st = new StaticTestData(entity,reportingName, true);
			} else {
				st = new StaticTestData(entity,reportingName, false);
			}

			Hashtable measures = st.getMeasureData();
			if (measures != null && measures.size() > 0) {
				Set descriptor = measures.keySet();
				for (String key : (Set<String>) descriptor) {
					ArrayList measure = (ArrayList) measures.get(key);
					// A "NO-INFO" key means a row without a descriptor and ends the upload at
					// once; other descriptors not yet visited are skipped.
					if (key.equals("NO-INFO")){
						addNewMeasure(measure);
						return true;
					}	else {
						addNewMeasure(key, measure);
					}
				}
				return true;
			}

		}
		return false;
	}


	public void setSite(String site) {
		siteName = site;
	}

	private void suspendForPeriod(long time)
	{
		long startTime = System.currentTimeMillis();
		long delayTime = time;
		// Sleeps again after an early wake-up until the full time from the start has passed.
		while (delayTime > 0) {
			try {
				Thread.sleep(delayTime);
			} catch (Exception e) {}
			delayTime = (startTime+time)-System.currentTimeMillis();
		}
	}

	// returns true if the connection thread finished before the timeout
	private boolean checkForTimeout(ConnectionThread agentCString,boolean isConnect) {
		long waitTime = 0;
		long stepTime = 250;
		long timeout = this.timeout;
		// The wait is never shorter than three minutes, whatever the configured timeout. It is
		// polled every 250 ms, and the last step is shortened to end exactly at the limit.
		if (timeout < com.eg.EgConfigInfo.msecPerMin*3) {
			timeout = com.eg.EgConfigInfo.msecPerMin*3;
		}
		do {
			suspendForPeriod(stepTime);
			if (agentCString.done) {
				return true;
			}
			waitTime += stepTime;
			if (waitTime >= timeout) {
				// interrupt and halt the current tread
				agentCString.interrupt();
				Thread.currentThread();
				Thread.yield();
				// Thread.stop is used as the last resort after interrupting, so a hung connection
				// thread cannot block the test.
				agentCString.stop();

				return false;
			}
			stepTime = stepTime>timeout-waitTime? timeout-waitTime : stepTime;
		} while (stepTime>0);

		agentCString.interrupt();
		Thread.currentThread();
		Thread.yield();
		agentCString.stop();

		return false;
	}

	private ArrayList getInstalledDescriptorsFromManager(String entity, String rptName, String portNo, String subSite, String hostName) {
	  	ObjectOutputStream objectWriter=null;
	  	HttpURLConnection connection=null;
		int responseCode = 0;
		ArrayList vec1 = null;
		EgManagerInfo egInfo = null;
		ArrayList inputs=null;
		try {
			// Find the manager to upload to when clustering is supported
			if (EgInstallInfo.isClusterSupported) {
				try {
					AgentClusterHelper helper = AgentClusterHelper.getInstance();
					egInfo = helper.getManagerToUpload();
					if(egInfo ==null){
						if (helper ==null)
							return new ArrayList();
						egInfo = helper.getManagerToUpload(helper.getParent());
						if (egInfo == null) {
							return new ArrayList();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					return new ArrayList();
				}
			}

			URL servletUrl = null;
			try {
				if (EgInstallInfo.isClusterSupported) {
					if (egInfo == null) return new ArrayList();
					String cMURL = egInfo.getURL() + "com.eg.EgCMInstalledDescriptorsServlet";
					servletUrl = new URL(cMURL);
				} else {
					servletUrl = new URL(EgInstallInfo.urlPrefix + "//" + EgMainAgent.mgrIp + ":" + EgMainAgent.port + "/final/servlet/com.eg.EgCMInstalledDescriptorsServlet");
				}
			} catch (MalformedURLException e) {
				return new ArrayList();
			}
		  if (EgMainAgent.isProxySet) {
			// An unreadable proxy port falls back to 0.
			int proxyPortInt = 0;
			try {
				if (EgMainAgent.proxyPort != null) {
        			proxyPortInt = Integer.parseInt(EgMainAgent.proxyPort.trim());
        		}
        	} catch (Exception ignore) {}
			InetSocketAddress addr = new InetSocketAddress(EgMainAgent.proxyHost, proxyPortInt);
			Proxy proxy = new Proxy(Proxy.Type.HTTP, addr);
	        connection = (HttpURLConnection) servletUrl.openConnection(proxy);
		  } else {
			   connection = (HttpURLConnection) servletUrl.openConnection();
		  }

		  connection.setRequestMethod("POST");
          connection.setUseCaches(false);
          connection.setDefaultUseCaches(false);
          connection.setDoInput(true);
          connection.setDoOutput(true);
		  connection.setRequestProperty("Content-Type", "application/octet-stream");
		  Hashtable dataHash = new Hashtable();
		  dataHash.put("testName",entity);
		  // The servlet reads the reporting name under the key "trgtHost".
		  dataHash.put("trgtHost",rptName);
		  dataHash.put("portNo",portNo);
		  if (subSite != null && subSite.length()>0) {
			  dataHash.put("sid",subSite);	
		  }
		  dataHash.put("msmtHost",hostName);
		  inputs = new ArrayList();
		  inputs.add(dataHash);

		  ConnectionThread agentCString = new ConnectionThread(connection,true,null,false,null,inputs,true);
		  boolean isConnected = checkForTimeout(agentCString,true);
		  if (isConnected) {
			  responseCode = agentCString.code;
			  vec1 = agentCString.data;
		  }
		  objectWriter = null;

          if (! isConnected) {
              return new ArrayList();
          }else if (responseCode != HttpURLConnection.HTTP_OK) {
              return new ArrayList();
          } else if (vec1 == null || vec1.size() == 0) {
              return new ArrayList();
          }
          // The first element of the reply is taken as the descriptor list; any other element is
          // ignored.
          return (ArrayList)vec1.get(0);
      } catch (Exception e) {
      	e.printStackTrace();
	  	try {
	  		if (objectWriter != null) objectWriter.close();
	  	} catch (Exception ee) {}
      	return new ArrayList();
      }
	}
	
	/*
	* Checks if the operating system passed is a client operating system or not.
	*/

	public boolean isDesktopOperatingSystem (String os_name) {

		boolean is_desktop_os = false;
		if (os_name == null) {
			return is_desktop_os;
		}
		os_name = os_name.toLowerCase().trim();

		// by default will consider server os.
		if ((os_name.indexOf("windows 11") >= 0) || (os_name.indexOf("windows 10") >= 0) || (os_name.indexOf("windows 8") >= 0) || (os_name.indexOf("windows 7") >= 0) || (os_name.indexOf("windows xp") >= 0)) {
			is_desktop_os = true;
		}
		return is_desktop_os;		
	}
}
