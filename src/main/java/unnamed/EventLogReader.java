package unnamed;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.jna.Memory;
import com.sun.jna.Platform;
import com.sun.jna.platform.win32.Wevtapi;
import com.sun.jna.platform.win32.WevtapiUtil;
import com.sun.jna.platform.win32.Winevt;
import com.sun.jna.ptr.IntByReference;

/**
 * Reads the Windows event log through the Windows Event Log API (JNA's Wevtapi). Each record is
 * given as the event's XML (&lt;Event&gt;&lt;System&gt;... &lt;EventRecordID&gt; ...). Where there is no
 * event log (any other system than Windows) a channel has no records: getLastRecordID gives 0 and
 * getLatestRecordsBasedOnQuery null.
 */
public class EventLogReader
{
	private static final Pattern RECORD_ID = Pattern.compile("<EventRecordID>(\\d+)</EventRecordID>");

	/** The EventRecordID of the newest record of the channel; 0 when it has none or cannot be read. */
	public static long getLastRecordID(String channel)
	{
		ArrayList last = query(channel, "*", Winevt.EVT_QUERY_FLAGS.EvtQueryReverseDirection, 1);
		if (last == null || last.size() == 0)
			return 0;
		Matcher m = RECORD_ID.matcher((String) last.get(0));
		return m.find() ? Long.parseLong(m.group(1)) : 0;
	}

	/**
	 * The records that the query (XPath, or an XML QueryList) selects in the channel, oldest first;
	 * null when the log cannot be read. name says in messages what the records are for.
	 */
	public static ArrayList getLatestRecordsBasedOnQuery(String query, String channel, String name)
	{
		ArrayList records = query(channel, query, Winevt.EVT_QUERY_FLAGS.EvtQueryForwardDirection, Integer.MAX_VALUE);
		if (records == null)
			System.out.println("EventLogReader: " + name + ": cannot read " + channel);
		return records;
	}

	private static ArrayList query(String channel, String query, int direction, int max)
	{
		if (!Platform.isWindows())
			return null;
		Winevt.EVT_HANDLE result = null;
		try
		{
			result = Wevtapi.INSTANCE.EvtQuery(null, channel, query, Winevt.EVT_QUERY_FLAGS.EvtQueryChannelPath | direction);
			if (result == null)
				return null;
			ArrayList records = new ArrayList();
			Winevt.EVT_HANDLE[] events = new Winevt.EVT_HANDLE[16];
			IntByReference returned = new IntByReference();
			while (records.size() < max && Wevtapi.INSTANCE.EvtNext(result, events.length, events, 1000, 0, returned))
			{
				for (int i = 0; i < returned.getValue(); i++)
				{
					try
					{
						if (records.size() < max)
						{
							Memory xml = WevtapiUtil.EvtRender(null, events[i], Winevt.EVT_RENDER_FLAGS.EvtRenderEventXml, new IntByReference());
							records.add(xml.getWideString(0));
						}
					}
					finally
					{
						Wevtapi.INSTANCE.EvtClose(events[i]);
					}
				}
			}
			return records;
		}
		catch (Throwable e)
		{
			System.out.println("EventLogReader: " + channel + ": " + e);
			return null;
		}
		finally
		{
			if (result != null)
				Wevtapi.INSTANCE.EvtClose(result);
		}
	}
}
