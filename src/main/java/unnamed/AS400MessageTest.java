/*
 * Collects today's messages from one or more comma-separated IBM i message queues and reports two
 * measures. The first counts recent messages when Show_all_messages is yes or true; the second
 * counts today's messages that need a reply. Each kept message becomes one String record of seven
 * fields joined by "~!~", and the record lists go into ddHash under TOTAL_MESSAGE and
 * NEED_REPLY_MESSAGE. A message counts as today's when its date, formatted dd/MM/yy, equals the
 * current date in the same format. freeTest replaces both lists and ddHash; computeMeasures
 * replaces the lists but keeps using the existing ddHash.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.MessageQueue;
import com.ibm.as400.access.QueuedMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Get the Total number of messages in the given Message Queue Path.
 */

public class AS400MessageTest extends GenericTest {

	private String userID 		= null;
	private String password 	= null;
	private String system 		= null;
	private String msgPath 		= null;
	private boolean isShowTotal = false;
	/**
	 * Upper bound on the messages fetched per queue for the total measure; overridden by
	 * Message_limit.
	 */
	private int messageLimit 	= 10;
	public Hashtable ddHash 	= new Hashtable();

	ArrayList totalMsgList 		= null;
	ArrayList needReplyMsgList 	= null;


	public AS400MessageTest(String[] args) {
		super(args);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;

		system	=  getValueForParam("ServerName");
		userID	=  getValueForParam("UserID");
		password=  getValueForParam("Password");
		msgPath	=  getValueForParam("Message_queue_path");
		// A blank or missing path becomes an empty string, which computeMeasures treats as nothing
		// to monitor.
		if(msgPath==null || msgPath.trim().length()==0)
			msgPath = "";

		// Stays false when the parameter is absent; any value other than yes or true, ignoring
		// case, also gives false.
		String showAllMsg = getValueForParam("Show_all_messages");
		if(showAllMsg!=null && showAllMsg.trim().length()>0) {
		   if(showAllMsg.equalsIgnoreCase("yes") || showAllMsg.equalsIgnoreCase("true")) {
			   isShowTotal = true;
		   } else {
			   isShowTotal = false;
		   }
		}

		String msgLimit = getValueForParam("Message_limit");
		// A non-numeric Message_limit makes parseInt throw out of the constructor.
		if(msgLimit!=null && msgLimit.trim().length()>0)
			messageLimit = Integer.parseInt(msgLimit);

		setMeasureCount(measureCount);

	}

	public static void main(String[] args) {
		AS400MessageTest obj = new AS400MessageTest(args);
		Hashtable hash_table = new Hashtable();
		obj.computeMeasures(hash_table);

	}
	
	public void freeTest() {
		totalMsgList	 = new ArrayList();
		needReplyMsgList = new ArrayList();
		ddHash 		 	 = new  Hashtable();
	}

	public void computeMeasures( Hashtable hash_table ) {

		totalMsgList 	 = new ArrayList();
		needReplyMsgList = new ArrayList();
		AS400 as400 	 = null;

		// These start values are reported unchanged when a count is not computed. The total keeps
		// its start value when the option is off or no message from today was found.
		int totalMsgSize 		= -5;
		int needReplyMsgSize 	= -5;
		int existingMsgSize 	= 0;
		try {
			as400 = AS400Helper.getAS400Instance(system,userID,password,this);
			if(as400==null || msgPath == null || msgPath.trim().length()==0)
				return;

			// Splits on commas and trims each piece, e.g. "A, B,,C" gives A, B, an empty entry and
			// C; empty entries are skipped in the loop.
			ArrayList msgPathList = myTokenizer(msgPath,",");
			if(debug)
				System.out.println("[AS400MessageTest]pathList-->"+msgPathList);
			if(msgPathList == null || msgPathList.size()==0)
				return;

			String cDate = getCurrentDate();//this will return dd/MM/yy format 

			int pathSize = msgPathList.size();
			for(int i=0;i<pathSize;i++) {
				String pathName = (String)msgPathList.get(i);
				if(pathName==null || pathName.trim().length()==0)
					continue;

				/*Code for Measuring Total number of messages in the Message Queue */
				if(isShowTotal) {
					MessageQueue totalMsgQueue = new MessageQueue(as400);
					totalMsgQueue.setPath(pathName);
					totalMsgQueue.setListDirection(false);
					// Fetches at most messageLimit messages from offset 0, so this queue adds no
					// more than messageLimit records to the total.
					QueuedMessage[] messages = totalMsgQueue.getMessages(0,messageLimit);
					totalMsgQueue.close();
					totalMsgQueue = null;
					if(messages!=null && messages.length>0) {
						for(QueuedMessage msg : messages) {
							Calendar date 		 = msg.getDate();
							String fmtDate = getFormattedDate(date);
							// Messages from other days are logged and dropped; only day, month and
							// two-digit year are compared, so the time of day is ignored.
							if(cDate.equals(fmtDate)) {
								String	messageID    		 = msg.getID();
								int severity 		 		 = msg.getSeverity();
								int msgType 				 = msg.getType();
								String replyType 			 = getMessageType(msgType);
								String 		  text 			 = msg.getText();
								String  defaultReplyMsg 	 = msg.getDefaultReply();
								String helpMsg 				 = msg.getHelp();
								// Help text longer than 4000 characters is cut to its first 3999,
								// e.g. 4500 characters become 3999.
								if(helpMsg!=null && helpMsg.length()>4000) {
									helpMsg = helpMsg.substring(0,3999);
								}
								String	fmtDateAndTime		 = getFormattedDateAndTime(date);
								// Field order is ID, severity, type name, text, date and time,
								// default reply, help; a null default reply or help appears as the
								// text null.
								String record = messageID + "~!~" + severity + "~!~" + replyType + "~!~" +
										text + "~!~" + fmtDateAndTime + "~!~" +	defaultReplyMsg + "~!~" + helpMsg;
								totalMsgList.add(record);
							}else {
								System.out.println("["+entity+"] there is no messages for current data in Total measure !");
							}
						}	
					}
				}//End of Total Message Denominator

				/*Code for Measuring Message Reply in the Message Queue */
				MessageQueue msgQueue = new MessageQueue(as400);
				msgQueue.setPath(pathName);
				msgQueue.setListDirection(false);
				// These selections limit the enumeration to messages that need a reply and to
				// sender's copies that need a reply.
				msgQueue.setSelectMessagesNeedReply(true);
				msgQueue.setSelectMessagesNoNeedReply(false);
				msgQueue.setSelectSendersCopyMessagesNeedReply(true);
				msgQueue.close();

				Enumeration msgEnum = msgQueue.getMessages();
				while(msgEnum.hasMoreElements()) {
					QueuedMessage message = (QueuedMessage)msgEnum.nextElement();
					if(message==null)
						continue;
					Calendar date 		 = message.getDate();
					String fmtDate = getFormattedDate(date);
					if(cDate.equals(fmtDate)) {
						String	messageID    		 = message.getID();
						int severity 		 		 = message.getSeverity();
						int msgType 				 = message.getType();
						String replyType 			 = getMessageType(msgType);
						String 		  text 			 = message.getText();
						String  defaultReplyMsg 	 = message.getDefaultReply();
						String helpMsg 				 = message.getHelp();
						if(helpMsg!=null && helpMsg.length()>4000) {
							helpMsg = helpMsg.substring(0,3999);
						}
						String	fmtDateAndTime		 = getFormattedDateAndTime(date);
						String record = messageID + "~!~" + severity + "~!~" + replyType + "~!~" +
								text + "~!~" + fmtDateAndTime + "~!~" +	defaultReplyMsg + "~!~" + helpMsg;
						needReplyMsgList.add(record);
					}
					else
						System.out.println("["+entity+"] there is no messages for current data");
				}
			}

			// TOTAL_MESSAGE is stored only when the option is on and at least one message was
			// kept.
			if(isShowTotal && (totalMsgList!=null && totalMsgList.size()>0)) {
				totalMsgSize = totalMsgList.size();
				ddHash.put("TOTAL_MESSAGE",totalMsgList);
			}

			// The list was created at the start of the run, so the reply count is 0 rather than
			// the start value when nothing matches. The entry is stored even when empty.
			if(needReplyMsgList!=null) {
				needReplyMsgSize = needReplyMsgList.size();
				ddHash.put("NEED_REPLY_MESSAGE",needReplyMsgList);
			}


			ArrayList measureList = new ArrayList();
			measureList.add(new Double(totalMsgSize));
			measureList.add(new Double(needReplyMsgSize));
			if(debug) {
				System.out.println("[AS400MessageTest]measureList-->"+measureList);
				System.out.println("[AS400MessageTest]ddHash-->"+ddHash);
			}
			addNewMeasure(measureList);
			as400.disconnectAllServices();
			as400 = null;
		}catch(Exception e) {
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity, stackTrace);
			if(as400 != null){
				as400.disconnectAllServices();
				as400 = null;
			}
		}
	}


	/**
	 * Formats only the day part so it can be compared with getCurrentDate; on an exception the
	 * empty string is returned.
	 */
	private String getFormattedDate(Calendar cal) {
	  String sdate = "";
	  try{
		SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yy");
	    Date date = cal.getTime();
	    sdate = format1.format(date);
	    sdate = sdate.trim();
	  }catch(Exception e){
	    e.printStackTrace();
	  }
	  return sdate;
   }


   /**
    * hh is the 12-hour clock with no AM/PM marker, so 15:04:05 is written as 03:04:05.
    */
   private String getFormattedDateAndTime(Calendar cal) {
      String sdate = "";
      try{
        SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yy hh:mm:ss");
        Date date = cal.getTime();
        sdate = format1.format(date);
        sdate = sdate.trim();
      }catch(Exception e){
        e.printStackTrace();
      }
      return sdate;
   }


	/**
	 * Splits text at each exact occurrence of delim and trims every piece; a trailing delimiter
	 * yields a final empty token, and null or empty text gives an empty list.
	 */
	public ArrayList myTokenizer(String text,String delim) {
	if(text==null || text.length()==0)
		return new ArrayList();

	ArrayList tokens=new ArrayList();
	ArrayList st = null;
	int toknlen=delim.length();
	int cnt1=0;
	try{
		cnt1=text.indexOf(delim);
		while(cnt1>=0){
		 tokens.add(text.substring(0,cnt1).trim());
	     text=text.substring(cnt1+toknlen);
		 cnt1=text.indexOf(delim);
		}
		tokens.add(text.trim());
		}catch (Exception e){
			String msg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("["+entity+"] error message ->"+msg);
		}
	return tokens;
	}

  private String getCurrentDate() {
     String sdate = "";
     try{
	   SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
	   Date date = new Date();
	   sdate = sdf.format(date);
	   sdate = sdate.trim();
     }catch(Exception e){
	    e.printStackTrace();
     }
    return sdate;
  }

  /**
   * Maps the numeric message type to a display name; any code not listed below yields an empty
   * string.
   */
  private String getMessageType(int msgType) {
  	String msgName = "";
  	try{
  		switch(msgType) {
  			case 1: 
  				msgName = "Completion";
  			break;
  			case 2: 
  				msgName = "Diagnostic";
  			break;
  			case 4: 
  				msgName = "Informational";
  			break;
  			case 5: 
  				msgName = "Inquiry";
  			break;
  			case 6: 
  				msgName = "SendersCopy";
  			break;
  			case 8: 
  				msgName = "Request";
  			break;
  			//Requires Prompting
  			case 10: 
  				msgName = "Request With Prompting";
  			break;
  			case 14: 
  				msgName = "Notify";
  			break;
  			case 15: 
  				msgName = "Escape";
  			break;
  			case 21: 
  				msgName = "REPLY_NOT_VALIDITY_CHECKED";
  				//This sender's copy message was not sent a reply because it was not validity checked.
  			break;
  			case 22: 
  				msgName = "REPLY_VALIDITY_CHECKED";
  				//This sender's copy message was sent a reply because it was validity checked.
  			break;
  			case 23: 
  				msgName = "REPLY_MESSAGE_DEFAULT_USED";
  				//This sender's copy message was auto-replied using the message default.
  			break;
  			case 24: 
  				msgName = "REPLY_SYSTEM_DEFAULT_USED";
  				//This sender's copy message was auto-replied using the system default.
  			break;
  			case 25: 
  				msgName = "REPLY_FROM_SYSTEM_REPLY_LIST";
  				//This sender's copy message was auto-replied from the system reply list.
  			break;
  		}
  	}catch(Exception e){
  		String msg = EgInstallInfo.getStackTraceAsString(e);
		System.err.println("["+entity+"] error message ->"+msg);
  	}
  	return msgName;
  }



}
