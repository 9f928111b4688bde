/*
 * Builds detailed-diagnosis lines for a message-tracking test and uploads them. Each of the three
 * public methods takes an event key, strips one leading "+", and reads data prepared on the
 * XchgMsgTrackTest instance passed in as egTest. It adds the resulting lines with addLine, then
 * calls uploadResults. A failure while building lines is printed and does not stop the upload.
 * Number_of_emails_dd is the only method that can return early, without uploading, for a disabled
 * event type.
 */
package unnamed;

import java.util.ArrayList;

public class XchgMsgTrackTest_DD extends EgTest_DD 
{
	/**
	 * Holds the result of the most recent uploadResults call.
	 */
	boolean uploadStatus = false;
	
	public XchgMsgTrackTest_DD(String attributes)
	{
		super(attributes);
	}

	public void Number_of_emails_dd(String fromHostIP, String toHostIP, String destType, String monitorType, String monitorGroup, String connectorName, String eventKey, String hostname, String eventSize, String creationTime, EgTest egTest)
	{
		ArrayList arr = null;

		try
		{
			// A test object of another type throws here; the catch prints it and the upload still
			// runs.
			XchgMsgTrackTest exchMsgTr = (XchgMsgTrackTest)egTest;
			
			String tempDestType = eventKey;
			if (eventKey.startsWith("+"))
				tempDestType = eventKey.substring(1, eventKey.length());
			
			// Each check is a case-insensitive exact match or a case-sensitive prefix. For
			// example, "+FailRetry" selects failList_dd, while "failRetry" matches nothing, leaves
			// arr null and uploads without lines.
			if (tempDestType.equalsIgnoreCase("Fail") || tempDestType.startsWith("Fail"))
				arr = exchMsgTr.failList_dd;
			else if (tempDestType.equalsIgnoreCase("PoisonMessage") || tempDestType.startsWith("PoisonMessage"))
				arr = exchMsgTr.poisonList_dd;
			else if (tempDestType.equalsIgnoreCase("Receive") || tempDestType.startsWith("Receive"))
			{
				// When the Receive, Send or Submit flag is off, the method returns before
				// uploading anything.
				if (exchMsgTr.receiveDD)
					arr = exchMsgTr.receiveList_dd;
				else
					return;
			}
			else if (tempDestType.equalsIgnoreCase("Send") || tempDestType.startsWith("Send"))
			{
				if (exchMsgTr.sendDD)
					arr = exchMsgTr.sendList_dd;
				else
					return;
	        }
			else if (tempDestType.equalsIgnoreCase("Submit") || tempDestType.startsWith("Submit"))
			{
	        	if (exchMsgTr.submitDD)
	        		arr = exchMsgTr.submitList_dd;
	        	else
					return;
	        }
			
			if ((arr != null) && (arr.size() > 0))
			{
				int arr_Size = arr.size();
				for(int i = 0; i < arr_Size; i++)
				{
					// Each row is a list of strings with at least twelve entries; index 7 is not
					// read.
					ArrayList tempDDList = (ArrayList)arr.get(i);
					String timeStamp = (String)tempDDList.get(0);
					String eventId = (String)tempDDList.get(1);
					String hostsIP = (String)tempDDList.get(2);
					String connectorIDFromHost = (String)tempDDList.get(3);
					String networkAddress = (String)tempDDList.get(4);
					String messageSubject = (String)tempDDList.get(5);
					String recipients = (String)tempDDList.get(6);
					String messageID = (String)tempDDList.get(8);
					String sender = (String)tempDDList.get(9);
					String sourceContext = (String)tempDDList.get(10);
					String messageSizeInBytes = (String)tempDDList.get(11);
					
					double dblSize = 0D;
					try
					{
						// The value at index 8 is parsed as a number and, when positive, divided
						// by 1048576. For example, 2097152 gives 2.0. Unparsable text leaves 0.
						dblSize = Double.parseDouble(messageID);
						
						if (dblSize > 0D)
							dblSize = dblSize/1048576D;
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					
					// Strips one leading "{", then one trailing "," and then one trailing "}". For
					// example, "{a@x,b@y}," becomes "a@x,b@y".
					recipients = recipients.trim();
					if (recipients.startsWith("{"))
						recipients = recipients.substring(1, recipients.length());
					if (recipients.endsWith(","))
						recipients = recipients.substring(0, recipients.length()-1);
					if (recipients.endsWith("}"))
						recipients = recipients.substring(0, recipients.length()-1);

					double dblTimeConsumed = 0D;
					try
					{
						// Index 11 must be an integer string; it is divided by 1000 when positive.
						// For example, "2500" gives 2.5, while "2.5" throws and leaves 0.
						dblTimeConsumed = Long.parseLong(messageSizeInBytes);
						
						if (dblTimeConsumed > 0D)
							dblTimeConsumed = dblTimeConsumed/1000;
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					
					
					// Fields are joined with fieldSep in the order timestamp, event, host,
					// connector, network address, subject, recipients, size, sender, source
					// context and time.
					addLine(timeStamp+ fieldSep + eventId+ fieldSep + hostsIP+ fieldSep + connectorIDFromHost+ fieldSep + networkAddress+ fieldSep + messageSubject+ fieldSep + recipients
							+ fieldSep + dblSize+ fieldSep + sender+ fieldSep + sourceContext+ fieldSep + dblTimeConsumed);
				}
				
			}
		}
		catch(Exception e)
		{
			System.out.println(e);
		}
		
		try
		{
			// Runs after line building whether or not that step failed. An upload exception is
			// written to the error log.
			uploadStatus = uploadResults(fromHostIP, toHostIP, monitorType, monitorGroup, connectorName, eventKey, hostname, eventSize, creationTime);
			
			if (!uploadStatus) 
				return;
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void Inter_email_dd(String fromHostIP, String toHostIP, String destType, String monitorType, String monitorGroup, String connectorName, String eventKey, String hostname, String eventSize, String creationTime, EgTest egTest)
	{
		try
		{
			XchgMsgTrackTest exchMsgTr = (XchgMsgTrackTest)egTest;
			
			String tempDestType = eventKey;
			if (eventKey.startsWith("+"))
				tempDestType = eventKey.substring(1, eventKey.length());
			
			
			// internalDDHash maps the stripped key to one ready-made line; a missing or empty
			// entry adds nothing.
			String outputLine = (String)(exchMsgTr.internalDDHash.get(tempDestType));
			
			if ((outputLine != null) && (outputLine.length() > 0))
				addLine(outputLine);
		}
		catch(Exception e)
		{
			System.out.println(e);
		}
		
		try
		{
			uploadStatus = uploadResults(fromHostIP, toHostIP, monitorType, monitorGroup, connectorName, eventKey, hostname, eventSize, creationTime);
			
			if (!uploadStatus) 
				return;
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void Exter_email_dd(String fromHostIP, String toHostIP, String destType, String monitorType, String monitorGroup, String connectorName, String eventKey, String hostname, String eventSize, String creationTime, EgTest egTest)
	{
		try
		{
			XchgMsgTrackTest exchMsgTr = (XchgMsgTrackTest)egTest;
			
			String tempDestType = eventKey;
			if (eventKey.startsWith("+"))
				tempDestType = eventKey.substring(1, eventKey.length());
			
			// Works the same way as Inter_email_dd but reads externalDDHash.
			String outputLine = (String)(exchMsgTr.externalDDHash.get(tempDestType));
			
			if ((outputLine != null) && (outputLine.length() > 0))
				addLine(outputLine);
		}
		catch(Exception e)
		{
			System.out.println(e);
		}
		
		try
		{
			uploadStatus = uploadResults(fromHostIP, toHostIP, monitorType, monitorGroup, connectorName, eventKey, hostname, eventSize, creationTime);
			
			if(!uploadStatus) 
				return;
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
