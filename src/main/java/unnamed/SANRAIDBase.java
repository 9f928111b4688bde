package unnamed;

import java.math.BigDecimal;

/**
 * Base of the storage-array tests that log in to the array's command line (TPDCpgCapctyTest,
 * TPDLUNCapctyTest, TPDPhyDisCapTest): the login (-user, -password) and the logging members each
 * test gives its own form of.
 */
public class SANRAIDBase extends GenericTest
{
	protected String userName = null;
	protected String password = null;

	public SANRAIDBase(String[] args)
	{
		super(args);
		userName = getValueForParam("user");
		if (userName == null)
			userName = getValueForParam("username");
		password = getValueForParam("password");
	}

	protected String methodNameTemplate(String methodName)
	{
		return "[" + methodName + "] :";
	}

	/** val rounded half up to places decimals. */
	protected double roundDouble(double val, int places)
	{
		if (Double.isNaN(val) || Double.isInfinite(val))
			return val;
		return new BigDecimal(val).setScale(places, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public void printOut(String message)
	{
		if (debug)
			System.out.println("[" + entity + "] [" + reportingName + "] " + message);
	}

	public void printOutStackTrace(String message, Exception e)
	{
		putErrorMessageToLogfile(message + " : " + e);
	}

	public void putErrorMessageToLogfile(String message)
	{
		logToErrorFile("ERROR", entity, message);
	}

	public void putInfoMessageToLogfile(String message)
	{
		logToErrorFile("INFO", entity, message);
	}

	public void putWarningMessageToLogfile(String message)
	{
		logToErrorFile("WARNING", entity, message);
	}
}
