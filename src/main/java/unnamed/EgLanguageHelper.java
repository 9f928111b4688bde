package unnamed;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.egurkha.util.EgUtilities;

/**
 * Finds, once, the character set that commands of this system print in: on Windows the console
 * code page (what "chcp" reports), elsewhere the platform's own. Tests read it from encoding after
 * calling getEncodingFormat() while isDone is false.
 */
public class EgLanguageHelper
{
	public static boolean isDone = false;
	public static String encoding = null;

	public static synchronized String getEncodingFormat()
	{
		if (isDone)
			return encoding;
		String found = null;
		if (System.getProperty("os.name", "").toLowerCase().startsWith("windows"))
		{
			ArrayList out = (ArrayList) EgUtilities.createInstance().getExecOutputLines("chcp").get(0);
			for (int i = 0; out != null && i < out.size() && found == null; i++)
			{
				Matcher m = Pattern.compile("(\\d+)\\D*$").matcher((String) out.get(i));
				if (m.find())
					found = "Cp" + m.group(1);
			}
		}
		else
		{
			found = System.getProperty("native.encoding", Charset.defaultCharset().name());
		}
		encoding = found;
		isDone = true;
		return encoding;
	}
}
