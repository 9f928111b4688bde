/*
 * Copies pre-collected HTTP error-log detail lines into the upload buffer, one group per call, and
 * then uploads them. Each public method reads a single list field from the HTTPErrorLogTest passed
 * in as eTest. It skips null entries and hands each remaining line to the inherited addLine, then
 * calls uploadResults with the caller's grouping, time and header arguments. The only state this
 * class keeps itself is uploadStatus, which holds the result of the latest upload. The lines build
 * up in the inherited buffer, so within each method addLine must run before uploadResults.
 */
package unnamed;

import java.util.ArrayList;

public class HTTPErrorLogTest_DD extends EgTest_DD
{
	/**
	 * Overwritten by every method that gets past its empty-list check; a call that returns early,
	 * or whose upload throws, leaves the previous value in place.
	 */
	boolean uploadStatus = false;

	/**
	 * outDir goes straight to EgTest_DD, and this constructor adds no setup of its own.
	 */
	public HTTPErrorLogTest_DD(String outDir)
	{
		super(outDir);
		
	}

	/**
	 * Uploads the application-offline lines. If eTest is not an HTTPErrorLogTest, the cast throws
	 * ClassCastException before the try block, so the exception reaches the caller.
	 */
	public void App_offline_dd(String grpId, String month, String day,
			String year, String hour, String min, String testName,
			String data, String suffix, String header, EgTest eTest) {
		ArrayList vector = null;
		HTTPErrorLogTest nmh = (HTTPErrorLogTest) eTest;
		vector = nmh.dd_applicationOffline;
		// A null or empty list returns here, so nothing is added and no upload is attempted;
		// uploadStatus keeps its old value.
		if(vector == null || vector.size() == 0)
			return;
		int size = vector.size();
		for (int i = 0; i < size; i++) {
			// Each element is cast to String; a non-String element throws ClassCastException
			// outside the try block and stops the loop.
			String line = (String) vector.get(i);
			// Null entries are skipped, so a list of three where one entry is null adds two lines.
			if (line != null)
				addLine(line);
		}
		// Upload failures are caught here and are only printed and written to the error file; the
		// method never rethrows, so callers cannot tell a failure from a success except through
		// uploadStatus.
		try {
			uploadStatus = uploadResults(grpId, month, year, hour, min,
					testName, data, suffix, header);
			if(uploadStatus)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading [HTTPErrorLogTest_DD]");
		}
	
		
	}

	/**
	 * Does the same as App_offline_dd, but the lines come from dd_busyAppPoolProcess.
	 */
	public void Busy_app_pool_dd(String grpId, String month, String day,
			String year, String hour, String min, String testName,
			String data, String suffix, String header, EgTest eTest) {
		ArrayList vector = null;
		HTTPErrorLogTest nmh = (HTTPErrorLogTest) eTest;
		vector = nmh.dd_busyAppPoolProcess;
		// An empty list means no upload, which is the same rule every sibling method follows.
		if(vector == null || vector.size() == 0)
			return;
		int size = vector.size();
		for (int i = 0; i < size; i++) {
			String line = (String) vector.get(i);
			if (line != null)
				addLine(line);
		}
		// uploadResults gets grpId, month, year, hour, min, testName, data, suffix and header in
		// that order.
		try {
			uploadStatus = uploadResults(grpId, month, year, hour, min,
					testName, data, suffix, header);
			if(uploadStatus)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading [HTTPErrorLogTest_DD]");
		}
		
	
	}

	/**
	 * Uploads the application-shutdown lines taken from dd_applicationShutDown, following the same
	 * read, add, upload sequence.
	 */
	public void App_shutdown_dd(String grpId, String month, String day,
			String year, String hour, String min, String testName,
			String data, String suffix, String header, EgTest eTest) {
		ArrayList vector = null;
		HTTPErrorLogTest nmh = (HTTPErrorLogTest) eTest;
		vector = nmh.dd_applicationShutDown;
		if(vector == null || vector.size() == 0)
			return;		
		int size = vector.size();
		for (int i = 0; i < size; i++) {
			String line = (String) vector.get(i);
			if (line != null)
				addLine(line);
		}
		// Exceptions from uploadResults are caught, but exceptions from addLine in the loop above
		// are not, because the loop sits outside the try.
		try {
			uploadStatus = uploadResults(grpId, month, year, hour, min,
					testName, data, suffix, header);
			if(uploadStatus)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading [HTTPErrorLogTest_DD]");
		}
		
	
		
	}

	/**
	 * Uploads the bad-request lines from dd_badRequests; a null eTest makes the field read throw
	 * NullPointerException before any line is added.
	 */
	public void Bad_requests_dd(String grpId, String month, String day,
			String year, String hour, String min, String testName,
			String data, String suffix, String header, EgTest eTest) {
		ArrayList vector = null;
		HTTPErrorLogTest nmh = (HTTPErrorLogTest) eTest;
		vector = nmh.dd_badRequests;
		if(vector == null || vector.size() == 0)
			return;
		int size = vector.size();
		for (int i = 0; i < size; i++) {
			String line = (String) vector.get(i);
			if (line != null)
				addLine(line);
		}
		try {
			uploadStatus = uploadResults(grpId, month, year, hour, min,
					testName, data, suffix, header);
			if(uploadStatus)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading [HTTPErrorLogTest_DD]");
		}
		
	
		
	}

	/**
	 * Uploads the lines from dd_connResetClient in list order, because the loop walks indices 0 to
	 * size - 1.
	 */
	public void Conn_reset_client_dd(String grpId, String month, String day,
			String year, String hour, String min, String testName,
			String data, String suffix, String header, EgTest eTest) {
		ArrayList vector = null;
		HTTPErrorLogTest nmh = (HTTPErrorLogTest) eTest;
		vector = nmh.dd_connResetClient;
		if(vector == null || vector.size() == 0)
			return;
		// size is read once before the loop, so the list must not change length while the lines
		// are copied.
		int size = vector.size();
		for (int i = 0; i < size; i++) {
			String line = (String) vector.get(i);
			if (line != null)
				addLine(line);
		}
		try {
			uploadStatus = uploadResults(grpId, month, year, hour, min,
					testName, data, suffix, header);
			if(uploadStatus)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading [HTTPErrorLogTest_DD]");
		}
		
	
		
	}

	/**
	 * Uploads the lines held in dd_connAbandonedPool.
	 */
	public void Conn_app_pool_dd(String grpId, String month, String day,
			String year, String hour, String min, String testName,
			String data, String suffix, String header, EgTest eTest) {
		ArrayList vector = null;
		HTTPErrorLogTest nmh = (HTTPErrorLogTest) eTest;
		vector = nmh.dd_connAbandonedPool;
		if(vector == null || vector.size() == 0)
			return;		
			int size = vector.size();
		for (int i = 0; i < size; i++) {
			String line = (String) vector.get(i);
			if (line != null)
				addLine(line);
		}
		try {
			uploadStatus = uploadResults(grpId, month, year, hour, min,
					testName, data, suffix, header);
			if(uploadStatus)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading [HTTPErrorLogTest_DD]");
		}
		
		
	}

	/**
	 * Uploads the lines held in dd_connAbandonedQueue.
	 */
	public void Conn_req_queue_dd(String grpId, String month, String day,
			String year, String hour, String min, String testName,
			String data, String suffix, String header, EgTest eTest) {
		ArrayList vector = null;
		HTTPErrorLogTest nmh = (HTTPErrorLogTest) eTest;
		vector = nmh.dd_connAbandonedQueue;
		if(vector == null || vector.size() == 0)
			return;
		int size = vector.size();
		for (int i = 0; i < size; i++) {
			String line = (String) vector.get(i);
			if (line != null)
				addLine(line);
		}
		try {
			// The header string goes through unchanged, so the uploaded block's header comes
			// entirely from the caller.
			uploadStatus = uploadResults(grpId, month, year, hour, min,
					testName, data, suffix, header);
			if(uploadStatus)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading [HTTPErrorLogTest_DD]");
		}	
	
		
	}

	/**
	 * Uploads the lines held in dd_connDropped.
	 */
	public void Conn_dropped_dd(String grpId, String month, String day,
			String year, String hour, String min, String testName,
			String data, String suffix, String header, EgTest eTest) {
		ArrayList vector = null;
		HTTPErrorLogTest nmh = (HTTPErrorLogTest) eTest;
		vector = nmh.dd_connDropped;
		if(vector == null || vector.size() == 0)
			return;
		int size = vector.size();
		for (int i = 0; i < size; i++) {
			String line = (String) vector.get(i);
			if (line != null)
				addLine(line);
		}
		try {
			uploadStatus = uploadResults(grpId, month, year, hour, min,
					testName, data, suffix, header);
			if(uploadStatus)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading [HTTPErrorLogTest_DD]");
		}
		
	
	}

	/**
	 * Uploads the lines held in dd_connLimitReached.
	 */
	public void Conn_limit_reached_dd(String grpId, String month, String day,
			String year, String hour, String min, String testName,
			String data, String suffix, String header, EgTest eTest) {
		ArrayList vector = null;
		HTTPErrorLogTest nmh = (HTTPErrorLogTest) eTest;
		vector = nmh.dd_connLimitReached;
		if(vector == null || vector.size() == 0)
			return;
		int size = vector.size();
		for (int i = 0; i < size; i++) {
			String line = (String) vector.get(i);
			if (line != null)
				addLine(line);
		}
		// The boolean returned by uploadResults is kept in uploadStatus for later reads.
		try {
			uploadStatus = uploadResults(grpId, month, year, hour, min,
					testName, data, suffix, header);
			if(uploadStatus)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading [HTTPErrorLogTest_DD]");
		}
		
				
	}

	/**
	 * Uploads the lines held in dd_connRefused.
	 */
	public void Conn_refused_dd(String grpId, String month, String day,
			String year, String hour, String min, String testName,
			String data, String suffix, String header, EgTest eTest) {
		ArrayList vector = null;
		HTTPErrorLogTest nmh = (HTTPErrorLogTest) eTest;
		vector = nmh.dd_connRefused;
		if(vector == null || vector.size() == 0)
			return;
		int size = vector.size();
		for (int i = 0; i < size; i++) {
			String line = (String) vector.get(i);
			if (line != null)
				addLine(line);
		}
		try {
			uploadStatus = uploadResults(grpId, month, year, hour, min,
					testName, data, suffix, header);
			if(uploadStatus)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading [HTTPErrorLogTest_DD]");
		}
			
		
	}

	/**
	 * Uploads the lines held in dd_internalError.
	 */
	public void Internal_error_dd(String grpId, String month, String day,
			String year, String hour, String min, String testName,
			String data, String suffix, String header, EgTest eTest) {
		ArrayList vector = null;
		HTTPErrorLogTest nmh = (HTTPErrorLogTest) eTest;
		vector = nmh.dd_internalError;
		if(vector == null || vector.size() == 0)
			return;
		int size = vector.size();
		for (int i = 0; i < size; i++) {
			String line = (String) vector.get(i);
			if (line != null)
				addLine(line);
		}
		try {
			uploadStatus = uploadResults(grpId, month, year, hour, min,
					testName, data, suffix, header);
			if(uploadStatus)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading [HTTPErrorLogTest_DD]");
		}
		
				
	}

	/**
	 * Uploads the lines held in dd_appQueueLimitReached.
	 */
	public void App_limit_reached_dd(String grpId, String month, String day,
			String year, String hour, String min, String testName,
			String data, String suffix, String header, EgTest eTest) {
		ArrayList vector = null;
		HTTPErrorLogTest nmh = (HTTPErrorLogTest) eTest;
		vector = nmh.dd_appQueueLimitReached;
		if(vector == null || vector.size() == 0)
			return;
		int size = vector.size();
		for (int i = 0; i < size; i++) {
			String line = (String) vector.get(i);
			if (line != null)
				addLine(line);
		}		
		try {
			uploadStatus = uploadResults(grpId, month, year, hour, min,
					testName, data, suffix, header);
			if(uploadStatus)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading [HTTPErrorLogTest_DD]");
		}
		
				
	}

	/**
	 * Uploads the lines held in dd_connExpired.
	 */
	public void Conn_expired_dd(String grpId, String month, String day,
			String year, String hour, String min, String testName,
			String data, String suffix, String header, EgTest eTest) {
		ArrayList vector = null;
		HTTPErrorLogTest nmh = (HTTPErrorLogTest) eTest;
		vector = nmh.dd_connExpired;
		if(vector == null || vector.size() == 0)
			return;
		int size = vector.size();
		for (int i = 0; i < size; i++) {
			String line = (String) vector.get(i);
			if (line != null)
				addLine(line);
		}
		try {
			uploadStatus = uploadResults(grpId, month, year, hour, min,
					testName, data, suffix, header);
			if(uploadStatus)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading [HTTPErrorLogTest_DD]");
		}
		
				
	}

	/**
	 * Uploads the lines held in dd_urlProcessError.
	 */
	public void Url_process_error_dd(String grpId, String month, String day,
			String year, String hour, String min, String testName,
			String data, String suffix, String header, EgTest eTest) {
		ArrayList vector = null;
		HTTPErrorLogTest nmh = (HTTPErrorLogTest) eTest;
		vector = nmh.dd_urlProcessError;
		if(vector == null || vector.size() == 0)
			return;
		int size = vector.size();
		for (int i = 0; i < size; i++) {
			String line = (String) vector.get(i);
			if (line != null)
				addLine(line);
		}
		
		try {
			uploadStatus = uploadResults(grpId, month, year, hour, min,
					testName, data, suffix, header);
			if(uploadStatus)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading [HTTPErrorLogTest_DD]");
		}
		
				
	}

	/**
	 * Uploads the lines held in dd_timerConnectionIdle.
	 */
	public void Timer_conn_idle_dd(String grpId, String month, String day,
			String year, String hour, String min, String testName,
			String data, String suffix, String header, EgTest eTest) {
		ArrayList vector = null;
		HTTPErrorLogTest nmh = (HTTPErrorLogTest) eTest;
		vector = nmh.dd_timerConnectionIdle;
		if(vector == null || vector.size() == 0)
			return;
		int size = vector.size();
		for (int i = 0; i < size; i++) {
			String line = (String) vector.get(i);
			if (line != null)
				addLine(line);
		}
		try {
			uploadStatus = uploadResults(grpId, month, year, hour, min,
					testName, data, suffix, header);
			if(uploadStatus)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading [HTTPErrorLogTest_DD]");
		}
			
				
	}

	/**
	 * Uploads the lines held in dd_queueFull, with the same empty-list skip and the same exception
	 * handling as the others.
	 */
	public void Queue_full_dd(String grpId, String month, String day,
			String year, String hour, String min, String testName,
			String data, String suffix, String header, EgTest eTest) {
		ArrayList vector = null;
		HTTPErrorLogTest nmh = (HTTPErrorLogTest) eTest;
		vector = nmh.dd_queueFull;
		if(vector == null || vector.size() == 0)
			return;
		int size = vector.size();
		for (int i = 0; i < size; i++) {
			String line = (String) vector.get(i);
			if (line != null)
				addLine(line);
		}
		try {
			uploadStatus = uploadResults(grpId, month, year, hour, min,
					testName, data, suffix, header);
			if(uploadStatus)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading [HTTPErrorLogTest_DD]");
		}
		
				
	}

}
