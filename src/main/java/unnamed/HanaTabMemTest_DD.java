/*
 * Turns the detail rows that a HanaTabMemTest has already prepared into uploaded detail lines,
 * with one public method per measure. Every method takes the same path: cast the passed test, read
 * one of its ArrayList fields, return early if that list is null or empty, pass each element to
 * the inherited addLine as a String, then call uploadResults with the location arguments. The
 * methods differ only in which list field they read and in the text they print. uploadStatus is
 * instance state that every call overwrites with the latest upload result.
 */
package unnamed;

import java.util.ArrayList;

public class HanaTabMemTest_DD extends EgTest_DD {
	
	/**
	 * Holds the result of the most recent uploadResults call made by any method below. If that
	 * call throws, the assignment never happens and the previous value stays.
	 */
	boolean uploadStatus = false;
	
	/**
	 * Holds the runtime class name and is used only as a tag in console and error-file messages.
	 * It is set before the constructor body prints it, because field initializers run right after
	 * super returns.
	 */
	String className = this.getClass().getName();

	
	/**
	 * Passes the name unchanged to the EgTest_DD constructor; the only extra step is a console
	 * trace.
	 */
	public HanaTabMemTest_DD(String connDealNm) {
	    super(connDealNm);
	    System.out.println(className+"constructor");
	}
	
	
	/**
	 * Emits the rows of maxTableSizeDDList. If test is not a HanaTabMemTest, the cast throws
	 * ClassCastException, the first catch logs it, and the upload still runs with no lines added.
	 */
	public void TableConsumeMaxMemory_dd(String testType, String dbName, String instanceType, String hostName,
	 		String mountName, String interfaceName, String portName, String nicName,
	 		String sanMountName, String snapshot, EgTest test)
	{
		// Builds the prefix for this method's log messages from the host, class, SAN mount and
		// test type; for example, testType MEM ends the prefix with [ MEM_dd ].
		String strInfo = " >> [ "+hostName+" ] : [ "+className+" ] : [ "+sanMountName+" ] : >> [ "+testType+"_dd ] ";
		System.out.println(strInfo+" TableConsumeMaxMemory  called ...");
	
		try
		{
			HanaTabMemTest hanaTabMemTest = (HanaTabMemTest)test;
			ArrayList measureList = hanaTabMemTest.maxTableSizeDDList;
			
			System.out.println(" HanaTabMemTest_DD  TableConsumeMaxMemory measureList :"+measureList);
				
	        // A null or empty list means there is nothing to report. Returning here also skips
	        // uploadResults, so this call uploads nothing at all.
	        if(measureList == null || measureList.size() == 0)
	        {
	            return;
	        }
	                        
	    	String dataStr = "";
	        int rowCount = measureList.size();
	        for(int j = 0; j < rowCount; j++)
	        {
	        	// Each element must be a String. Any other type throws ClassCastException and
	        	// leaves the lines added so far in place. With three String elements, addLine runs
	        	// three times and one upload follows.
	        	dataStr = (String)measureList.get(j);
	        	addLine(dataStr);
	        }
		}
		catch (Exception exc)
		{
			System.out.println(strInfo+"Exception in " + className + ".TableConsumeMaxMemory :" + exc.toString());
			exc.printStackTrace();
		}

		// This block runs even when the block above threw, so lines added before the failure are
		// still uploaded.
		try	
		{
			// Uploads every line queued through addLine, tagged with the location arguments;
			// snapshot fills the last slot.
			uploadStatus = uploadResults(testType, dbName, hostName, mountName, interfaceName,
					portName, nicName, sanMountName, snapshot);
			if (uploadStatus)
			{
				return;
			}
		}
		catch(Exception upload_ex)
		{
			// An upload exception goes to the error file. uploadStatus keeps its value from the
			// previous call because the assignment above never completed.
			logToErrorFile("Error", "Exception while uploading "+className);
			upload_ex.printStackTrace();
		}
	
	}
	
	
	/**
	 * Follows the same flow as TableConsumeMaxMemory_dd, but reads maxMainMemoryDDList.
	 */
	public void MaxMemorySizeInMain_dd(String testType, String dbName, String instanceType, String hostName,
	 		String mountName, String interfaceName, String portName, String nicName,
	 		String sanMountName, String snapshot, EgTest test)
	{
		
		String strInfo = " >> [ "+hostName+" ] : [ "+className+" ] : [ "+sanMountName+" ] : >> [ "+testType+"_dd ] ";
		System.out.println(strInfo+" MaxMemorySizeInMain  called ...");
	
		try
		{
			HanaTabMemTest hanaTabMemTest = (HanaTabMemTest)test;
			// The list is read from the test on every call, so the rows emitted are whatever the
			// test holds at this moment.
			ArrayList measureList = hanaTabMemTest.maxMainMemoryDDList;
			
			System.out.println(" HanaTabMemTest_DD  MaxMemorySizeInMain measureList :"+measureList);
				
	        if(measureList == null || measureList.size() == 0)
	        {
	            return;
	        }
	                        
	    	String dataStr = "";
	        int rowCount = measureList.size();
	        for(int j = 0; j < rowCount; j++)
	        {
	        	dataStr = (String)measureList.get(j);
	        	addLine(dataStr);
	        }
		}
		catch (Exception exc)
		{
			System.out.println(strInfo+"Exception in " + className + ".MaxMemorySizeInMain :" + exc.toString());
			exc.printStackTrace();
		}

		try	
		{
			uploadStatus = uploadResults(testType, dbName, hostName, mountName, interfaceName,
					portName, nicName, sanMountName, snapshot);
			if (uploadStatus)
			{
				return;
			}
		}
		catch(Exception upload_ex)
		{
			logToErrorFile("Error", "Exception while uploading "+className);
			upload_ex.printStackTrace();
		}
	
	}
	
	
	/**
	 * Follows the same flow as TableConsumeMaxMemory_dd, but reads maxDeltaMemoryDDList.
	 */
	public void MaxMemorySizeInDelta_dd(String testType, String dbName, String instanceType, String hostName,
	 		String mountName, String interfaceName, String portName, String nicName,
	 		String sanMountName, String snapshot, EgTest test)
	{
		String strInfo = " >> [ "+hostName+" ] : [ "+className+" ] : [ "+sanMountName+" ] : >> [ "+testType+"_dd ] ";
		System.out.println(strInfo+" MaxMemorySizeInDelta  called ...");
	
		try
		{
			HanaTabMemTest hanaTabMemTest = (HanaTabMemTest)test;
			ArrayList measureList = hanaTabMemTest.maxDeltaMemoryDDList;
			
			System.out.println(" HanaTabMemTest_DD  MaxMemorySizeInDelta measureList :"+measureList);
				
	        if(measureList == null || measureList.size() == 0)
	        {
	            return;
	        }
	                        
	    	String dataStr = "";
	        int rowCount = measureList.size();
	        for(int j = 0; j < rowCount; j++)
	        {
	        	dataStr = (String)measureList.get(j);
	        	addLine(dataStr);
	        }
		}
		catch (Exception exc)
		{
			System.out.println(strInfo+"Exception in " + className + ".MaxMemorySizeInDelta :" + exc.toString());
			exc.printStackTrace();
		}

		try	
		{
			uploadStatus = uploadResults(testType, dbName, hostName, mountName, interfaceName,
					portName, nicName, sanMountName, snapshot);
			if (uploadStatus)
			{
				return;
			}
		}
		catch(Exception upload_ex)
		{
			logToErrorFile("Error", "Exception while uploading "+className);
			upload_ex.printStackTrace();
		}
	}
	
	

	/**
	 * Follows the same flow as TableConsumeMaxMemory_dd, but reads usedMemoryByfixedList.
	 */
	public void MaxMemryUsedForFixedPart_dd(String testType, String dbName, String instanceType, String hostName,
	 		String mountName, String interfaceName, String portName, String nicName,
	 		String sanMountName, String snapshot, EgTest test)
	{
		String strInfo = " >> [ "+hostName+" ] : [ "+className+" ] : [ "+sanMountName+" ] : >> [ "+testType+"_dd ] ";
		System.out.println(strInfo+" MaxMemryUsedForFixedPart  called ...");
	
		try
		{
			HanaTabMemTest hanaTabMemTest = (HanaTabMemTest)test;
			ArrayList measureList = hanaTabMemTest.usedMemoryByfixedList;
			
			System.out.println(" MaxMemryUsedForFixedPart measureList :"+measureList);
				
	        if(measureList == null || measureList.size() == 0)
	        {
	            return;
	        }
	                        
	    	String dataStr = "";
	        int rowCount = measureList.size();
	        for(int j = 0; j < rowCount; j++)
	        {
	        	dataStr = (String)measureList.get(j);
	        	addLine(dataStr);
	        }
		}
		catch (Exception exc)
		{
			System.out.println(strInfo+"Exception in " + className + ".MaxMemryUsedForFixedPart :" + exc.toString());
			exc.printStackTrace();
		}

		try	
		{
			uploadStatus = uploadResults(testType, dbName, hostName, mountName, interfaceName,
					portName, nicName, sanMountName, snapshot);
			if (uploadStatus)
			{
				return;
			}
		}
		catch(Exception upload_ex)
		{
			logToErrorFile("Error", "Exception while uploading "+className);
			upload_ex.printStackTrace();
		}
	}
	
	

	/**
	 * Follows the same flow as TableConsumeMaxMemory_dd, but reads usedMemoryByVariableList; its
	 * log messages use the tag MaxMemryUsedForVarPart.
	 */
	public void maxMemoryUsedForVariable_dd(String testType, String dbName, String instanceType, String hostName,
	 		String mountName, String interfaceName, String portName, String nicName,
	 		String sanMountName, String snapshot, EgTest test)
	{
		String strInfo = " >> [ "+hostName+" ] : [ "+className+" ] : [ "+sanMountName+" ] : >> [ "+testType+"_dd ] ";
		System.out.println(strInfo+" MaxMemryUsedForVarPart  called ...");
	
		try
		{
			HanaTabMemTest hanaTabMemTest = (HanaTabMemTest)test;
			ArrayList measureList = hanaTabMemTest.usedMemoryByVariableList;
			
			System.out.println(" MaxMemryUsedForVarPart measureList :"+measureList);
				
	        if(measureList == null || measureList.size() == 0)
	        {
	            return;
	        }
	                        
	    	String dataStr = "";
	        int rowCount = measureList.size();
	        for(int j = 0; j < rowCount; j++)
	        {
	        	dataStr = (String)measureList.get(j);
	        	addLine(dataStr);
	        }
		}
		catch (Exception exc)
		{
			System.out.println(strInfo+"Exception in " + className + ".MaxMemryUsedForVarPart :" + exc.toString());
			exc.printStackTrace();
		}

		try	
		{
			uploadStatus = uploadResults(testType, dbName, hostName, mountName, interfaceName,
					portName, nicName, sanMountName, snapshot);
			if (uploadStatus)
			{
				return;
			}
		}
		catch(Exception upload_ex)
		{
			logToErrorFile("Error", "Exception while uploading "+className);
			upload_ex.printStackTrace();
		}
	}
	

	/**
	 * Follows the same flow as TableConsumeMaxMemory_dd, but reads usedMemoryByfragFixedList.
	 */
	public void MaxMemryUsedForFixFrag_dd(String testType, String dbName, String instanceType, String hostName,
	 		String mountName, String interfaceName, String portName, String nicName,
	 		String sanMountName, String snapshot, EgTest test)
	{
		String strInfo = " >> [ "+hostName+" ] : [ "+className+" ] : [ "+sanMountName+" ] : >> [ "+testType+"_dd ] ";
		System.out.println(strInfo+" MaxMemryUsedForFixedPart  called ...");
	
		try
		{
			HanaTabMemTest hanaTabMemTest = (HanaTabMemTest)test;
			ArrayList measureList = hanaTabMemTest.usedMemoryByfragFixedList;
			
			System.out.println(" MaxMemryUsedForFixFrag_dd measureList :"+measureList);
				
	        if(measureList == null || measureList.size() == 0)
	        {
	            return;
	        }
	                        
	    	String dataStr = "";
	        int rowCount = measureList.size();
	        for(int j = 0; j < rowCount; j++)
	        {
	        	dataStr = (String)measureList.get(j);
	        	addLine(dataStr);
	        }
		}
		catch (Exception exc)
		{
			System.out.println(strInfo+"Exception in " + className + ".MaxMemryUsedForFixFrag_dd :" + exc.toString());
			exc.printStackTrace();
		}

		try	
		{
			uploadStatus = uploadResults(testType, dbName, hostName, mountName, interfaceName,
					portName, nicName, sanMountName, snapshot);
			if (uploadStatus)
			{
				return;
			}
		}
		catch(Exception upload_ex)
		{
			logToErrorFile("Error", "Exception while uploading "+className);
			upload_ex.printStackTrace();
		}
	}
	
	
	/**
	 * Follows the same flow as TableConsumeMaxMemory_dd, but reads usedMemoryByFragVaraibleList.
	 */
	public void MaxMemryUsedForVarFrag_dd(String testType, String dbName, String instanceType, String hostName,
	 		String mountName, String interfaceName, String portName, String nicName,
	 		String sanMountName, String snapshot, EgTest test)
	{
		String strInfo = " >> [ "+hostName+" ] : [ "+className+" ] : [ "+sanMountName+" ] : >> [ "+testType+"_dd ] ";
		System.out.println(strInfo+" MaxMemryUsedForVarFrag  called ...");
	
		try
		{
			HanaTabMemTest hanaTabMemTest = (HanaTabMemTest)test;
			ArrayList measureList = hanaTabMemTest.usedMemoryByFragVaraibleList;
			
			System.out.println(" MaxMemryUsedForVarFrag measureList :"+measureList);
				
	        if(measureList == null || measureList.size() == 0)
	        {
	            return;
	        }
	                        
	    	String dataStr = "";
	        int rowCount = measureList.size();
	        for(int j = 0; j < rowCount; j++)
	        {
	        	dataStr = (String)measureList.get(j);
	        	addLine(dataStr);
	        }
		}
		catch (Exception exc)
		{
			System.out.println(strInfo+"Exception in " + className + ".MaxMemryUsedForVarFrag :" + exc.toString());
			exc.printStackTrace();
		}

		try	
		{
			uploadStatus = uploadResults(testType, dbName, hostName, mountName, interfaceName,
					portName, nicName, sanMountName, snapshot);
			if (uploadStatus)
			{
				return;
			}
		}
		catch(Exception upload_ex)
		{
			logToErrorFile("Error", "Exception while uploading "+className);
			upload_ex.printStackTrace();
		}
	}
	
	
}
