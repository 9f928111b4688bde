package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Parses the output lines of a command run in a guest into the given table; putErr takes the
 * error lines instead.
 */
public interface OutputParser
{
	public boolean parse(ArrayList out, Hashtable ht) throws Exception;

	public boolean putErr(ArrayList err, Hashtable ht);
}
