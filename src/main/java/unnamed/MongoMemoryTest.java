/*
 * Turns the memory figures collected by the base class into one row of eight measures per run. On
 * the first run whose data holds "version", it reads the server version and storage engine to
 * decide whether mapped-memory figures apply, and keeps that decision for later runs. Each run
 * then reads the "mem" list for usage, virtual and mapped sizes and the "extra_info" list for heap
 * usage. It scales these, derives free space and percentages, and passes the row to addNewMeasure.
 * Several figures start at -5 and stay there when their input is missing or unparsable.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MongoMemoryTest extends MongoDbBaseTest{
	
	double prevPageFaults = -5.0;
	private boolean isFirstTime = true;
	private String engineType = "";
	/**
	 * True unless the version is at least 3.0 and the engine is wiredTiger. It decides which size
	 * serves as the total and whether the journal figure is reported.
	 */
	private boolean isMMAPEngineType = true;
	private double versionNumber = 1.0;

	public MongoMemoryTest(final String[] arg) {
		super(arg);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	@Override
	public void computeMeasures(Hashtable htable)
	  {
	    try {
	      collectMetrics();
	      Hashtable data= getData();
	      if ((data == null) || (data.size() == 0))
	        return;
	     
	      if (isFirstTime){
	    	  // Without a version the run ends with no row, and the detection is tried again next
	    	  // time.
	    	  if (!data.containsKey("version")) {
	    		  isFirstTime = true;
	    		  return;
	    	  }
	    	  String newVersion_ = "";
		      String version = (String)data.get("version");
		      engineType = (String)data.get("storageEngine");
		      if (version != null && version.length() > 0){
		      // keep only major.minor for the numeric comparison
		      newVersion_ = version.substring(0,version.lastIndexOf("."));
					
					try{
						versionNumber = Double.parseDouble(newVersion_);
					}catch(Exception e){
						isFirstTime = true;
						return;
					}
			}
		      // When the version is null or empty, versionNumber stays 1.0, so the mapped-memory
		      // path is chosen.
		      isFirstTime = false;
		      if (versionNumber>=3.0 && engineType.equalsIgnoreCase("wiredTiger")){
		    	  isMMAPEngineType = false;
		      }
	      }
	      
	      ArrayList memoryList = (ArrayList)data.get("mem");
	      ArrayList heapUsageList = (ArrayList)data.get("extra_info");
	      
	      
	      System.out.println(entity +" memoryList :"+memoryList);
	      System.out.println(entity +" heapUsageList :"+heapUsageList);
	      
	      double pageFaults = -5.0;
		  double memoryUsage = -5.0;
		  double mappedMemory = -5.0;
		  double mappedMemoryWithJournal = -5.0;
		  double used_perc = -5.0;
		  double free_perc = -5.0;
		  
		  double memoryTotal = 0;
		  double memoryFree = 0;
		  double memoryUsed = 0;		  
		  
		  if (memoryList != null && memoryList.size() > 0){
			  // Index 1 is usage and index 2 is virtual size. Indexes 4 and 5, read only when the
			  // list has exactly six entries on the mapped path, are mapped size and mapped size
			  // with journal.
			  memoryUsage = getDoubleValue((String)memoryList.get(1));
			  double virtualMemory = getDoubleValue((String)memoryList.get(2));
			  if (isMMAPEngineType && memoryList.size()==6){
				  mappedMemory = getDoubleValue((String)memoryList.get(4));
				  mappedMemoryWithJournal = getDoubleValue((String)memoryList.get(5));
			  }
			  
			  // Positive values are divided by 1024, so 2048 becomes 2.0. The -5 markers are left
			  // unscaled.
			  if (memoryUsage > 0) {
				  memoryUsage = memoryUsage/1024;
			  }
			  
			  if (virtualMemory > 0){
				  virtualMemory = virtualMemory/1024;
			  }
			  
			  if (mappedMemory > 0) {
				  mappedMemory = mappedMemory/1024;
			  }
			  
			  if (mappedMemoryWithJournal > 0) {
				  mappedMemoryWithJournal = mappedMemoryWithJournal/1024;
			  }
			  
			  // On the mapped path the total is the mapped size; otherwise it is the virtual size,
			  // and the journal figure is reported as -5.
			  if (isMMAPEngineType){
				  memoryTotal = mappedMemory;				  
				  memoryUsed = memoryUsage;
			  }else{
				  memoryTotal = virtualMemory;
				  memoryUsed = memoryUsage;
				  mappedMemoryWithJournal = -5.0;
			  }
			  
			  memoryFree = memoryTotal - memoryUsed;
			  // With a total of 6.0 and usage of 1.5, used is 25% and free is 75%. A total of zero
			  // gives NaN or an infinite value under double arithmetic.
			  used_perc = (memoryUsed / memoryTotal) * (double)100;
			  free_perc = memoryFree / memoryTotal * (double)100;
			  
		  }
		  
		  double heapUsage = -5.0;
		  double heapTotal = -5.0 ;
		  // Heap usage is read only when extra_info has exactly two entries. Its first entry is
		  // divided by 1024^3, so 2147483648 becomes 2.0. heapTotal is always reported as -5.
		  if (heapUsageList != null && heapUsageList.size() > 0 && heapUsageList.size() == 2){
			  heapUsage = getDoubleValue((String)heapUsageList.get(0));
	    	  if (heapUsage > 0) {
	    		  heapUsage = heapUsage/(1024*1024*1024);
	    	  }
		  }
		  
		  
	      ArrayList al = new ArrayList();
	      
	     
	      // Row order is total, free, used, used %, mapped with journal, heap usage, heap total,
	      // free %.
	      al.add(new Double(memoryTotal));
		  al.add(new Double(memoryFree));
		  al.add(new Double(memoryUsed));  
		  al.add(new Double(used_perc));
		  al.add(new Double(mappedMemoryWithJournal));
		  al.add(new Double(heapUsage));
		  al.add(new Double(heapTotal));
		  al.add(new Double(free_perc));
	      
	      System.out.println("MongoMemoryTest ReportingName:::"+reportingName+"  measureList-----"+al);
	      addNewMeasure(al);
	      prevPageFaults = pageFaults;
	    }
	    catch (Exception e) {
	      e.printStackTrace();
	    }
	  }
	  
	  /**
	   * Returns -5 when the text does not parse as a double, so the caller sees the same marker
	   * used for missing data.
	   */
	  private double getDoubleValue(String val){
		  double doubleVal = -5.0;
		  
		  try{
			  doubleVal = Double.parseDouble(val);
		  }catch (Exception e){
			  e.printStackTrace();
		  }
		  return doubleVal;
	  }

	public static void main(String args[]) {

		new MongoMemoryTest(args).computeMeasures(new Hashtable());

	}
}
