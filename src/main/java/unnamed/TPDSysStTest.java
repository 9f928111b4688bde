/*
 * Runs the collection through either the SBLIM or the WBEM implementation, chosen by the "jar"
 * parameter, and registers each returned key and value list with addNewMeasure. main decrypts the
 * password argument before construction and then runs a single collection.
 */
package unnamed;

import com.eg.EgCrypt;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class TPDSysStTest extends GenericTest
{
	String jar = "";
	/**
	 * Only one of wbemObj and sblimObj is created; computeMeasures repeats the same jar test, so
	 * it always calls the one that exists.
	 */
	TPDSysStUsingWBEMTest wbemObj = null;
	TPDSysStUsingSBLIMTest sblimObj = null;
	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	private static SimpleDateFormat mySDF = new SimpleDateFormat(
			myDatePattern);

	public TPDSysStTest(String[] args)
	{
		super(args);

		jar = getValueForParam("jar");
		// Only "false", in any case, selects SBLIM; a missing, empty or other value selects WBEM.
		if (jar != null && jar.length() > 0 && jar.equalsIgnoreCase("false"))
		{
			sblimObj = new TPDSysStUsingSBLIMTest(args);
		}
		else
		{
			wbemObj = new TPDSysStUsingWBEMTest(args);
		}
	}

	@Override
	public void computeMeasures(Hashtable unused)
	{
		Hashtable measure = new Hashtable();
		if (jar != null && jar.length() > 0 && jar.equalsIgnoreCase("false"))
		{
			measure = sblimObj.debugComputeMeasures(unused);
		}
		else
		{
			measure = wbemObj.debugComputeMeasures(unused);
		}

		// A null or empty result adds no measures.
		if ((measure != null) && (!measure.isEmpty())
				&& (measure.size() > 0))
		{
			ArrayList measureData = null;
			Enumeration keys = measure.keys();
			String key = null;
			while ((keys != null) && (keys.hasMoreElements()))
			{
				key = (String) keys.nextElement();
				measureData = (ArrayList) measure.get(key);
				if (debug)
				{
					printOut("Key   :" + key);
					printOut("Value :" + measureData);
				}
				addNewMeasure(key, measureData);
			}
		}
	}
	
	/**
	 * Prefixes every message with reportingName, entity and the current time in myDatePattern.
	 */
	protected void printOut(String s)
	{
		System.out.println("[ " + reportingName + " ]:[ " + entity + " ] : [ "
				+ mySDF.format(new Date()) + " ] : >> " + s);
	}

	public static void main(String[] args)
	{
		for (int i = 0; i < args.length; i++)
		{
			if (args[i].equalsIgnoreCase("-password"))
			{
				// Only the first -password is handled; its value is decrypted and cut at the first
				// "~EG~", if present. A value must follow the flag, or the array index goes out of
				// bounds.
				String deCryptedStr = EgCrypt.decrypt(args[(i + 1)]);
				if (deCryptedStr.indexOf("~EG~") != -1)
					deCryptedStr = deCryptedStr.substring(0, deCryptedStr
							.indexOf("~EG~"));
				args[(i + 1)] = deCryptedStr;
				break;
			}
		}
		TPDSysStTest test = new TPDSysStTest(args);
		test.computeMeasures(new Hashtable());

	}
}
