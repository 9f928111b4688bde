package unnamed;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the records of a Windows event log (logType: "Application", "System", "Security" ...) that
 * came after the last run, through EventLogReader. The run starts after lastRecord (the record id
 * the previous run ended at); on the first run (no lastRecord) after lastRunTime, or, without that
 * either, with the records to come. At most setNumberOfEvents records are read a run, oldest first.
 *
 * getRecordList() gives one line a record:
 * recordId~*~date (MM/dd/yyyy HH:mm:ss)~*~source~*~category~*~eventId~*~description~*~computer~*~user
 * where the description is the event's data values joined by blanks. logTypePathNotAvail is set
 * when the log cannot be read.
 */
public class EventQueryParser
{
	public boolean logTypePathNotAvail = false;

	private String logType;
	private long lastRunTime;
	private String lastRecord;
	private int numberOfEvents = Integer.MAX_VALUE;
	private String encodingFormat = null;
	private ArrayList recordList = null;

	public EventQueryParser(String logType, long lastRunTime, String lastRecord)
	{
		this.logType = logType;
		this.lastRunTime = lastRunTime;
		this.lastRecord = lastRecord;
	}

	public void setNumberOfEvents(int n)
	{
		if (n > 0)
			numberOfEvents = n;
	}

	/** The character set of the log's text; the event log API gives text as Unicode, so it is only kept. */
	public void setEncodingFormat(String encodingFormat)
	{
		this.encodingFormat = encodingFormat;
	}

	public void executeQuery()
	{
		long start = System.currentTimeMillis();
		recordList = null;
		String select;
		try
		{
			select = "*[System[EventRecordID > " + Long.parseLong(lastRecord.trim()) + "]]";
		}
		catch (Exception e)
		{
			if (lastRunTime > 0)
				select = "*[System[TimeCreated[@SystemTime >= '" + Instant.ofEpochMilli(lastRunTime) + "']]]";
			else
			{
				lastRecord = String.valueOf(EventLogReader.getLastRecordID(logType));
				lastRunTime = start;
				recordList = new ArrayList();
				return;
			}
		}
		ArrayList xmls = EventLogReader.getLatestRecordsBasedOnQuery(select, logType, "EventQueryParser");
		if (xmls == null)
		{
			logTypePathNotAvail = true;
			return;
		}
		recordList = new ArrayList();
		SimpleDateFormat ddFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		for (int i = 0; i < xmls.size() && recordList.size() < numberOfEvents; i++)
		{
			String xml = (String) xmls.get(i);
			String id = find(xml, "<EventRecordID>(\\d+)</EventRecordID>");
			String time = find(xml, "<TimeCreated SystemTime=['\"]([^'\"]+)['\"]");
			String date = "-";
			try
			{
				date = ddFormat.format(Date.from(Instant.parse(time)));
			}
			catch (Exception e)
			{
			}
			StringBuffer desc = new StringBuffer();
			Matcher m = Pattern.compile("<Data(?: Name=['\"][^'\"]*['\"])?>([^<]*)</Data>").matcher(xml);
			while (m.find())
				desc.append(desc.length() > 0 ? " " : "").append(m.group(1));
			recordList.add(id + "~*~" + date + "~*~" + find(xml, "<Provider Name=['\"]([^'\"]+)['\"]") + "~*~" + find(xml, "<Task>(\\d+)</Task>")
					+ "~*~" + find(xml, "<EventID[^>]*>(\\d+)</EventID>") + "~*~" + (desc.length() > 0 ? desc.toString() : "-") + "~*~"
					+ find(xml, "<Computer>([^<]*)</Computer>") + "~*~" + find(xml, "<Security UserID=['\"]([^'\"]+)['\"]"));
			lastRecord = id;
		}
		lastRunTime = start;
	}

	private static String find(String xml, String regex)
	{
		Matcher m = Pattern.compile(regex).matcher(xml);
		return m.find() ? m.group(1) : "-";
	}

	public long getLastRunTime()
	{
		return lastRunTime;
	}

	public String getLastRecord()
	{
		return lastRecord;
	}

	/** The records read; null when the log could not be read. */
	public ArrayList getRecordList()
	{
		return recordList;
	}
}
