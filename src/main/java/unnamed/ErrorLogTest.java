/*
 * Counts error-pattern hits in one log file and emits the total as a single measure on each call.
 * The fields prev_fileStamp, prev_fileLength and linesRead persist across calls, so a rescan only
 * counts lines added since the last scan. If the file shrinks, the whole file is read again. An
 * unchanged timestamp reports 0.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ErrorLogTest extends GenericTest
{

	 /*+++++
	 * This test is written for ErrorLogs
	 *
 	 *param	logDir  : path of log files
	 * @param logFile : File name of the log file.
	 * @param errPattern : Error patterns to look for.
	 * @param emptyfile : if FALSE, treat files with length zero as error.
	 * @return	error count
	 */
	String logDir= null;
	String fileName = null;
	String id = "ErrorLogTest ";
	String line = null;
	String patternSeperator = "*";
	String trackPatterns[];
	String emptyFile;

	long fileStamp = -1L;
	long prev_fileStamp = -1L;
	long linesRead = -1;
	long fileLength = -1, prev_fileLength = -1;

	int cnt;

	BufferedReader data = null;
	ArrayList measureList = null;

	double numErrorCount = 0; //measure value
	File f = null;

	public ErrorLogTest(String args[])
	{
		super(args);

		setMeasureCount(1 );

        setExecTimeBasedOnEndTime=true;
	}


    public void computeMeasures( Hashtable params)
    {
		measureList = new ArrayList();

		if (!params.containsKey("emptyFile"))
		{
			setErrorMessage("emptyFile not set");
			return;
		}
		if (!params.containsKey("logDir"))
		{
			setErrorMessage("logDir not set");
			return;
		}
		if (!params.containsKey("logFile"))
		{
			setErrorMessage("logFile not set");
			return;
		}
		if (!params.containsKey("errPattern"))
		{
			setErrorMessage("errPattern not set");
			return;
		}

		emptyFile = (String) (params.get("emptyFile"));

		// Joined with no separator, so logDir must end with one: "/var/log/" + "app.log" gives
		// "/var/log/app.log".
		fileName = (String) (params.get("logDir")) + (String) (params.get("logFile"));

		try {
			f = new File(fileName);
			// File.length returns 0 for a missing file, so missing and empty files take the same
			// branch.
			fileLength=f.length();

			if (f == null || fileLength == 0)
			{
				// Only "TRUE", in any case, reports 0 errors; any other value sets an error
				// message and adds no measure.
				if(emptyFile.equalsIgnoreCase("TRUE"))
				{
					numErrorCount = 0;
					setMeasures();
					return;
				}
				setErrorMessage( id + ": File not found or empty file! " + fileName);
				return;
			}
		}
		catch (Exception e)
		{
			setErrorMessage( id + ":3 " + e.toString() + fileName );
			return;
		}

		fileStamp = f.lastModified();

		// Rescans only when the modification time moved forward; otherwise the measure is 0.
		if (fileStamp > prev_fileStamp)
		{
			if (prev_fileLength > fileLength)
				linesRead = -1;

			prev_fileStamp = fileStamp;
			prev_fileLength = fileLength;

			trackPatterns = getArray((String)(params.get("errPattern")),patternSeperator );

			try
			{
				data = new BufferedReader(new FileReader(fileName));
				cnt = 0;
				numErrorCount = 0;
				while ((line = data.readLine()) != null)
				{
					cnt++;

					if (line == null || cnt <= linesRead)
						continue;

					for (int i = 0; i < trackPatterns.length; i++)
					{
						// Counts once per matching pattern, so a line containing two patterns adds
						// 2.
						if (line.indexOf(trackPatterns[i]) > -1)
						{
							numErrorCount++;
						}
					}
				}

				data.close();
				data = null;
			}
			catch( Exception e ) {
				e.printStackTrace();
				setErrorMessage( id + " :4 " + e.toString() + fileName );
				numErrorCount = 0;
				setMeasures();
				try {
					if (data != null)
					{
						data.close ();
						data = null;
					}
				} catch (Exception ex) {
				}
				return;
			}

			// Stores the total line count, which the next rescan uses to skip these lines.
			linesRead = cnt;
		}
		else
		{
			numErrorCount = 0;
		}

		setMeasures();
	}

	private void setMeasures()
	{
		// measureList is rebuilt at the start of each computeMeasures call, so this adds the
		// call's single value.
		measureList.add(new Double(numErrorCount));
		addNewMeasure(measureList );
	}

	private String [] getArray(String keyword, String delimeter)
	{
		// Splits on each character of delimeter: "ERROR*FATAL" gives {"ERROR","FATAL"}. A string
		// with no tokens, such as "**", returns null.
		StringTokenizer st = new StringTokenizer(keyword, delimeter);
		if (st == null || st.hasMoreTokens() == false) return null;

		String [] array ;

		try
		{
			array = new String[st.countTokens()];
		}
		catch (Exception e)
		{
			return null;
		}

		int i = 0;

		while (st.hasMoreTokens())
		{
			array[i] = st.nextToken();
			i++;
		}

		return array;
	}
}
