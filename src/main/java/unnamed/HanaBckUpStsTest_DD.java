package unnamed;

import java.util.ArrayList;

/**
 * Each method takes one detail list from a HanaBckUpStsTest, adds its lines, and uploads them. The
 * methods differ only in which list they read.
 */
public class HanaBckUpStsTest_DD extends EgTest_DD {

	/**
	 * Holds the outcome of the most recent upload from any method; each call overwrites it.
	 */
	boolean uploadStatus = false;
	String className = getClass().getName();
	public HanaBckUpStsTest_DD(String name)
	{
		super(name);
		System.out.println(className + "constructor");
	}

	public void SuccessfulBackups_dd(String testName, String resultName, String entity, String targetHost, String portNumber,
			String sourceName, String sourceType, String sourceVersion, String resultEntity,String dt, EgTest test)
	{

		String header = " >> [ " + targetHost + " ] : [ " + className + " ] : [ " + resultEntity + " ] : >> [ " + testName + "_dd ] ";
		System.out.println(header + " SuccessfulBackups_dd  called ...");

		/*
		 * The test class collects the detail lines in a list; cast the test
		 * object to the correct type and take the data out of it
		 */
		try
		{
			// If test is not a HanaBckUpStsTest, the cast throws. The exception is caught below
			// and the upload step still runs.
			ArrayList measureList =	((HanaBckUpStsTest)test).successBackupList;
			
			System.out.println(" SuccessfulBackups  measureList :" + measureList);
			/*
			 * Nothing is uploaded when there are no detail lines
			 */
			if(measureList == null || measureList.size() == 0)
			{
				return;
			}
			// Lines are added in list order, which is the row order of the query.
			for(int x=0;x<measureList.size();x++)
			{
				addLine((String)measureList.get(x));
			}
		}
		catch (Exception e)
		{
			System.out.println(header + "Exception in " + className + ".SuccessfulBackups :" + e.toString());
			e.printStackTrace();
		} // end catch
		
		/*
		 * Send the collected lines to the server
		 */
		try
		{
			
			// Reached even after an exception while collecting, so any lines already added are
			// still uploaded.
			uploadStatus = uploadResults(testName, resultName, targetHost, portNumber, sourceName, sourceType, sourceVersion, resultEntity,dt);
			if(uploadStatus)
			{
			}
			else
			{
			}
		}
		catch (Exception et)
		{
			logToErrorFile("Error", "Exception while uploading " + className);
			et.printStackTrace();
		}

	}
	
	public void FailedBackups_dd(String testName, String resultName, String entity, String targetHost, String portNumber,
			String sourceName, String sourceType, String sourceVersion, String resultEntity,String dt, EgTest test)
	{

		String header = " >> [ " + targetHost + " ] : [ " + className + " ] : [ " + resultEntity + " ] : >> [ " + testName + "_dd ] ";
		System.out.println(header + " FailedBackups  called ...");

		/*
		 * The test class collects the detail lines in a list; cast the test
		 * object to the correct type and take the data out of it
		 */
		try
		{
			// Same flow as SuccessfulBackups_dd, reading the failed list.
			ArrayList measureList =	((HanaBckUpStsTest)test).failedBackupList;
			
			System.out.println(" FailedBackups  measureList :" + measureList);
			/*
			 * Nothing is uploaded when there are no detail lines
			 */
			if(measureList == null || measureList.size() == 0)
			{
				return;
			}
			for(int x=0;x<measureList.size();x++)
			{
				addLine((String)measureList.get(x));
			}
		}
		catch (Exception e)
		{
			System.out.println(header + "Exception in " + className + ".FailedBackups :" + e.toString());
			e.printStackTrace();
		} // end catch
		
		/*
		 * Send the collected lines to the server
		 */
		try
		{
			
			uploadStatus = uploadResults(testName, resultName, targetHost, portNumber, sourceName, sourceType, sourceVersion, resultEntity,dt);
			if(uploadStatus)
			{
			}
			else
			{
			}
		}
		catch (Exception et)
		{
			logToErrorFile("Error", "Exception while uploading " + className);
			et.printStackTrace();
		}

	}
	
	public void RunningBackups_dd(String testName, String resultName, String entity, String targetHost, String portNumber,
			String sourceName, String sourceType, String sourceVersion, String resultEntity,String dt, EgTest test)
	{

		String header = " >> [ " + targetHost + " ] : [ " + className + " ] : [ " + resultEntity + " ] : >> [ " + testName + "_dd ] ";
		System.out.println(header + " RunningBackups  called ...");

		/*
		 * The test class collects the detail lines in a list; cast the test
		 * object to the correct type and take the data out of it
		 */
		try
		{
			// Same flow, reading the running list.
			ArrayList measureList =	((HanaBckUpStsTest)test).runningBackupList;
			
			System.out.println(" RunningBackups  measureList :" + measureList);
			/*
			 * Nothing is uploaded when there are no detail lines
			 */
			if(measureList == null || measureList.size() == 0)
			{
				return;
			}
			for(int x=0;x<measureList.size();x++)
			{
				addLine((String)measureList.get(x));
			}
		}
		catch (Exception e)
		{
			System.out.println(header + "Exception in " + className + ".RunningBackups :" + e.toString());
			e.printStackTrace();
		} // end catch
		
		/*
		 * Send the collected lines to the server
		 */
		try
		{
			
			uploadStatus = uploadResults(testName, resultName, targetHost, portNumber, sourceName, sourceType, sourceVersion, resultEntity,dt);
			if(uploadStatus)
			{
			}
			else
			{
			}
		}
		catch (Exception et)
		{
			logToErrorFile("Error", "Exception while uploading " + className);
			et.printStackTrace();
		}

	}

	public void CancelPendingBackups_dd(String testName, String resultName, String entity, String targetHost, String portNumber,
			String sourceName, String sourceType, String sourceVersion, String resultEntity,String dt, EgTest test)
	{

		String header = " >> [ " + targetHost + " ] : [ " + className + " ] : [ " + resultEntity + " ] : >> [ " + testName + "_dd ] ";
		System.out.println(header + " CancelPendingBackups  called ...");

		/*
		 * The test class collects the detail lines in a list; cast the test
		 * object to the correct type and take the data out of it
		 */
		try
		{
			// Same flow, reading the cancel-pending list.
			ArrayList measureList =	((HanaBckUpStsTest)test).cancelPendingBackupList;
			
			System.out.println(" CancelPendingBackups  measureList :" + measureList);
			/*
			 * Nothing is uploaded when there are no detail lines
			 */
			if(measureList == null || measureList.size() == 0)
			{
				return;
			}
			for(int x=0;x<measureList.size();x++)
			{
				addLine((String)measureList.get(x));
			}
		}
		catch (Exception e)
		{
			System.out.println(header + "Exception in " + className + ".CancelPendingBackups :" + e.toString());
			e.printStackTrace();
		} // end catch
		
		/*
		 * Send the collected lines to the server
		 */
		try
		{
			
			uploadStatus = uploadResults(testName, resultName, targetHost, portNumber, sourceName, sourceType, sourceVersion, resultEntity,dt);
			if(uploadStatus)
			{
			}
			else
			{
			}
		}
		catch (Exception et)
		{
			logToErrorFile("Error", "Exception while uploading " + className);
			et.printStackTrace();
		}

	}

	public void CancelBackups_dd(String testName, String resultName, String entity, String targetHost, String portNumber,
			String sourceName, String sourceType, String sourceVersion, String resultEntity,String dt, EgTest test)
	{

		String header = " >> [ " + targetHost + " ] : [ " + className + " ] : [ " + resultEntity + " ] : >> [ " + testName + "_dd ] ";
		System.out.println(header + " CancelBackups  called ...");

		/*
		 * The test class collects the detail lines in a list; cast the test
		 * object to the correct type and take the data out of it
		 */
		try
		{
			// Same flow, reading the list of every state not matched elsewhere, counted as
			// canceled.
			ArrayList measureList =	((HanaBckUpStsTest)test).cancelBackupList;
			
			System.out.println(" CancelBackups  measureList :" + measureList);
			/*
			 * Nothing is uploaded when there are no detail lines
			 */
			if(measureList == null || measureList.size() == 0)
			{
				return;
			}
			for(int x=0;x<measureList.size();x++)
			{
				addLine((String)measureList.get(x));
			}
		}
		catch (Exception e)
		{
			System.out.println(header + "Exception in " + className + ".CancelBackups :" + e.toString());
			e.printStackTrace();
		} // end catch
		
		/*
		 * Send the collected lines to the server
		 */
		try
		{
			
			uploadStatus = uploadResults(testName, resultName, targetHost, portNumber, sourceName, sourceType, sourceVersion, resultEntity,dt);
			if(uploadStatus)
			{
			}
			else
			{
			}
		}
		catch (Exception et)
		{
			logToErrorFile("Error", "Exception while uploading " + className);
			et.printStackTrace();
		}

	}
	
	public void BrokenBackups_dd(String testName, String resultName, String entity, String targetHost, String portNumber,
				String sourceName, String sourceType, String sourceVersion, String resultEntity,String dt, EgTest test)
		{
	
			String header = " >> [ " + targetHost + " ] : [ " + className + " ] : [ " + resultEntity + " ] : >> [ " + testName + "_dd ] ";
			System.out.println(header + " BrokenBackups  called ...");
			try
			{
				// Same flow, reading the broken lines, which have a different column layout from
				// the other lists.
				ArrayList measureList =	((HanaBckUpStsTest)test).brokenBackupList;
				
				System.out.println(" BrokenBackups_dd  brokenBackupList :" + measureList);
				// No broken rows for the host means no upload.
				if(measureList == null || measureList.size() == 0)
				{
					return;
				}
				for(int x=0;x<measureList.size();x++)
				{
					addLine((String)measureList.get(x));
				}
			}
			catch (Exception e)
			{
				System.out.println(header + "Exception in " + className + ".BrokenBackups :" + e.toString());
				e.printStackTrace();
			} // end catch

			try
			{
				
				// Runs even after a failed cast or read, as in the other methods.
				uploadStatus = uploadResults(testName, resultName, targetHost, portNumber, sourceName, sourceType, sourceVersion, resultEntity,dt);
				if(uploadStatus)
				{
				}
				else
				{
				}
			}
			catch (Exception et)
			{
				logToErrorFile("Error", "Exception while uploading " + className);
				et.printStackTrace();
			}

		}

}
