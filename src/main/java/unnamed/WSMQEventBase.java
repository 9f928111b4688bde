/*
 * Turns MQ PCF event messages into single-line text records and supplies the console and log-file
 * helpers that report them. Each display method reads parameters from a PCFMessage by numeric ID
 * and maps coded integers to constant names through local switches and the shared helpers
 * applTypeToString, pcfReasonToString and platformToString. It joins the results as
 * comma-separated "Label: value" pairs, ends with a short summary built with rtrim, and returns an
 * ArrayList holding that one string. The one exception is the channel-stopped method, which
 * returns an empty list when the reason qualifier is 7. Lookups wrapped in try blocks are optional
 * fields and are dropped when they fail; an unwrapped lookup that fails stops the whole method
 * with a PCFException. The logging helpers stamp each line with the inherited reportingName and
 * entity and with the time from the shared date formatter.
 */
package unnamed;

import com.ibm.mq.MQException;
import com.ibm.mq.pcf.PCFException;
import com.ibm.mq.pcf.PCFMessage;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Adds event-to-text conversion and logging on top of GenericTest, relying on its inherited
 * reportingName, entity and logToErrorFile; the display methods are protected so subclasses can
 * dispatch each received event to the matching one.
 */
public class WSMQEventBase extends GenericTest {

	/**
	 * Pattern gives a month-first date and a 24-hour time, so a timestamp reads like 03/07/2024
	 * 14:05:09 in every printOut line.
	 */
	private final String EG_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";
	/**
	 * A single formatter instance is built with the object and reused by every printOut call
	 * instead of creating one per line.
	 */
	private final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);

	/**
	 * Passes the command-line arguments unchanged to GenericTest, which is where they are
	 * interpreted.
	 */
	public WSMQEventBase(String[] args) {
		super(args);
	}

	public static void main(String[] args) {

	}

	/**
	 * Maps the application-type integer carried in an event to its MQAT_ constant name, for
	 * display in parentheses after the number; a value with no case, such as 16, 17, 24 or 27,
	 * yields "Unknown!".
	 */
	private String applTypeToString(int type) {
		String applTypeStr = null;
		switch (type) {
		case -1:
			applTypeStr = "MQAT_UNKNOWN";
			break;
		case 0:
			applTypeStr = "MQAT_NO_CONTEXT";
			break;
		case 1:
			applTypeStr = "MQAT_CICS";
			break;
		case 2:
			applTypeStr = "MQAT_ZOS";
			break;
		case 3:
			applTypeStr = "MQAT_IMS";
			break;
		case 4:
			applTypeStr = "MQAT_OS2";
			break;
		case 5:
			applTypeStr = "MQAT_DOS";
			break;
		case 6:
			applTypeStr = "MQAT_UNIX";
			break;
		case 7:
			applTypeStr = "MQAT_QMGR";
			break;
		case 8:
			applTypeStr = "MQAT_OS400";
			break;
		case 9:
			applTypeStr = "MQAT_WINDOWS";
			break;
		case 10:
			applTypeStr = "MQAT_CICS_VSE";
			break;
		case 11:
			applTypeStr = "MQAT_WINDOWS_NT";
			break;
		case 12:
			applTypeStr = "MQAT_VMS";
			break;
		case 13:
			applTypeStr = "MQAT_NSK";
			break;
		case 14:
			applTypeStr = "MQAT_VOS";
			break;
		case 15:
			applTypeStr = "MQAT_OPEN_TP1";
			break;
		case 18:
			applTypeStr = "MQAT_VM";
			break;
		case 19:
			applTypeStr = "MQAT_IMS_BRIDGE";
			break;
		case 20:
			applTypeStr = "MQAT_XCF";
			break;
		case 21:
			applTypeStr = "MQAT_CICS_BRIDGE";
			break;
		case 22:
			applTypeStr = "MQAT_NOTES_AGENT";
			break;
		case 23:
			applTypeStr = "MQAT_TPF";
			break;
		case 25:
			applTypeStr = "MQAT_USER";
			break;
		case 26:
			// One code is reported under both constant names because the switch can return only
			// one string for it.
			applTypeStr = "MQAT_BROKER/MQAT_QMGR_PUBLISH";
			break;
		case 28:
			applTypeStr = "MQAT_JAVA";
			break;
		case 29:
			applTypeStr = "MQAT_DQM";
			break;
		case 30:
			applTypeStr = "MQAT_CHANNEL_INITIATOR";
			break;
		case 31:
			applTypeStr = "MQAT_WLM";
			break;
		case 32:
			applTypeStr = "MQAT_BATCH";
			break;
		case 33:
			applTypeStr = "MQAT_RRS_BATCH";
			break;
		case 34:
			applTypeStr = "MQAT_SIB";
			break;
		case 35:
			applTypeStr = "MQAT_SYSTEM_EXTENSION";
			break;
		case 36:
			applTypeStr = "MQAT_MCAST_PUBLISH";
			break;
		default:
			applTypeStr = "Unknown!";
		}
		return applTypeStr;
	}

	/**
	 * Gives the human-readable event name that appears in the trailing summary of every display
	 * method, for example 2053 becomes "Queue Full". Codes without a case fall back to "Unknown",
	 * and this includes 2222 and 2223, which the two queue-manager display methods print.
	 */
	public static String pcfReasonToString(int reason) {
		String reasonString = "Unknown";
		switch (reason) {
		case 2001:
			reasonString = "Alias Base Queue Type Error";
			break;
		case 2016:
			reasonString = "Get Inhibited";
			break;
		case 2051:
			reasonString = "Put Inhibited";
			break;
		case 2053:
			reasonString = "Queue Full";
			break;
		case 2057:
			reasonString = "Queue Type Error";
			break;
		case 2234:
			reasonString = "Channel Auto-definition Error";
			break;
		case 2283:
			reasonString = "Channel Stopped";
			break;
		case 2284:
			reasonString = "Channel Conversion Error";
			break;
		case 2091:
			reasonString = "Transmission Queue Type Error";
			break;
		case 2198:
			reasonString = "Default Transmission Queue Type Error";
			break;
		case 2199:
			reasonString = "Default Transmission Queue Usage Error";
			break;
		case 2371:
			reasonString = "Channel SSL Error";
			break;
		case 2552:
			reasonString = "Channel SSL Warning";
			break;
		case 2092:
			reasonString = "Transmission Queue Usage Error";
			break;
		case 2184:
			reasonString = "Remote Queue Name Error";
			break;
		case 2082:
			reasonString = "Unknown Alias Base Queue";
			break;
		case 2367:
			reasonString = "Create Object";
			break;
		case 2368:
			reasonString = "Change Object";
			break;
		case 2369:
			reasonString = "Delete Object";
			break;
		case 2370:
			reasonString = "Refresh Object";
			break;
		}
		return reasonString;
	}

	/**
	 * Converts a platform code to a short name, with the same 1-is-ZOS numbering that the
	 * configuration methods test when they decide whether to add the disposition field.
	 */
	public static String platformToString(int reason) {
		String platform = "UNKNOWN";
		switch (reason) {
		// Code 0 has its own case only to keep the "UNKNOWN" default, which is what every code
		// without a case also returns.
		case 0:
			break;
		case 1:
			platform = "ZOS";
			break;
		case 2:
			platform = "OS2";
			break;
		case 3:
			platform = "UNIX";
			break;
		case 4:
			platform = "OS400";
			break;
		case 5:
			platform = "WINDOWS";
			break;
		case 11:
			platform = "WINDOWS NT";
			break;
		case 12:
			platform = "VMS";
			break;
		case 13:
			platform = "NSK";
			break;
		case 27:
			platform = "VSE";
		}
		return platform;
	}

	/**
	 * Removes trailing spaces only, so fixed-width names from an event print without padding;
	 * leading spaces and other whitespace such as tabs stay. A null input returns null and an
	 * empty string returns itself.
	 */
	private String rtrim(String s) {
		if (s == null)
			return null;

		int strLength = s.length();
		if (strLength == 0)
			return s;

		// Fast path: when the last character is not a space, the same instance is returned and
		// nothing is scanned or copied.
		if (s.charAt(strLength - 1) != ' ')
			return s;

		// The scan starts one position left of the last character, which is already known to be a
		// space. For "QM1   " (length 6), i runs 4, 3, then stops at 2 on '1'.
		int i = strLength - 2;
		while (i >= 0) {
			if (s.charAt(i) != ' ')
				break;
			i--;
		}
		if (i < 0)
			return ""; // The string held only spaces.

		// Keeps characters 0 through i; in the "QM1   " example i is 2, so the result is "QM1".
		return s.substring(0, i + 1);
	}

	/**
	 * Formats an alias-base-queue type error event. The queue manager, queue name, base object,
	 * application type and application name are required, while the object queue manager,
	 * connection name and channel name are added only when present.
	 */
	protected ArrayList displayAlias_Base_Queue_Type_Error(PCFMessage msg) throws PCFException {
		StringBuilder eventAsText = new StringBuilder();
		ArrayList txtList = new ArrayList();
		String QType = "";

		// The queue-type code is read before any text is built, so a message without it throws
		// straight away and produces no partial record.
		int qTypeInt = msg.getIntParameterValue(20);
		eventAsText.append("ReasonCode: " + msg.getReason());
		eventAsText.append(",EventName: Alias Base Queue Type Error - MQRC_ALIAS_BASE_Q_TYPE_ERROR (2001, X'7D1')");
		eventAsText.append(",EventType: Local");
		eventAsText.append(",QMgrName: " + msg.getStringParameterValue(2015));
		eventAsText.append(",QName: " + msg.getStringParameterValue(2016));
		eventAsText.append(",BaseObjectName: " + msg.getStringParameterValue(2002));
		// Only 2 and 3 are named, and here the name follows the number after a single space with
		// no surrounding parentheses, unlike the other display methods.
		switch (qTypeInt) {
		case 2:
			QType = "MQQT_MODEL";
			break;
		case 3:
			QType = "MQQT_ALIAS";
			break;
		default:
			QType = "Unknown!";
		}
		eventAsText.append(",QType: " + qTypeInt + " " + QType);
		// The application-type parameter is read twice, once to print the raw number and once to
		// turn it into a constant name.
		eventAsText.append(",ApplType: " + msg.getIntParameterValue(1) + " ("
				+ applTypeToString(msg.getIntParameterValue(1)) + ")");
		eventAsText.append(",ApplName: " + msg.getStringParameterValue(3024));
		// Each optional field sits in its own try so that one missing parameter drops only that
		// field; the catch is empty on purpose so the record is still produced.
		try {
			eventAsText.append(",ObjectQMgrName: " + msg.getStringParameterValue(3023));
		} catch (MQException e) {
		}

		try {
			eventAsText.append(",ConnName: " + msg.getStringParameterValue(3506));

		} catch (MQException e) {
		}
		try {
			eventAsText.append(",ChannelName: " + msg.getStringParameterValue(3501));

		} catch (MQException e) {

		}
		// The closing summary has the form queue-manager - reason - reason name ==> target. For a
		// manager name "QM1   " and reason 2001 it starts ",QM1 - 2001 - Alias Base Queue Type
		// Error ==> ", followed by the base object name.
		eventAsText.append("," + rtrim(msg.getStringParameterValue(2015)) + " - " + msg.getReason()
				+ " - " + pcfReasonToString(msg.getReason()) + " ==> "
				+ msg.getStringParameterValue(2002));
		txtList.add(eventAsText.toString());
		return txtList;
	}

	/**
	 * Formats a channel auto-definition error event; apart from the auxiliary integer, every field
	 * is required and a missing one throws PCFException.
	 */
	protected ArrayList displayChannel_Auto_Definition_Error(PCFMessage msg) throws PCFException {
		ArrayList txtList = new ArrayList();
		// The channel-type code is fetched first and switched on below, where 7, 3 and 9 get names
		// and anything else prints "Unknown!)".
		int chann_type = msg.getIntParameterValue(1511);
		StringBuilder eventAsText = new StringBuilder();
		eventAsText.append("ReasonCode: " + msg.getReason());
		eventAsText.append(",EventName: Channel Auto-Definition Error - MQRC_CHANNEL_AUTO_DEF_ERROR "
				+ "(2234, X'8BA')");
		eventAsText.append(",EventType: Channel");
		eventAsText.append(",QMgrName: " + msg.getStringParameterValue(2015));
		eventAsText.append(",ChannelName: " + msg.getStringParameterValue(3501));
		String channelType = "";
		switch (chann_type) {
		case 7:
			// Each name carries its own closing parenthesis because the caller appends only " ("
			// before it, so 7 prints as "7 (MQCHT_SVRCONN)".
			channelType = "MQCHT_SVRCONN)";
			break;
		case 3:
			channelType = "MQCHT_RECEIVER)";
			break;
		case 9:
			channelType = "MQCHT_CLUSSDR)";
			break;
		default:
			channelType = "Unknown!)";
		}
		eventAsText.append(",ChannelType: " + chann_type + " (" + channelType);
		eventAsText.append(",ErrorIdentifier: " + msg.getIntParameterValue(1013));
		eventAsText.append(",ConnectionName: " + msg.getStringParameterValue(3506));
		try {
			// Only the first auxiliary error integer is attempted, and only this one is treated as
			// optional.
			eventAsText.append(",AuxErrDataInt1: " + msg.getIntParameterValue(1070));
		} catch (MQException e) {
		}
		// The summary target is the channel name, which is read a second time rather than reused
		// from the earlier append.
		eventAsText.append("," + rtrim(msg.getStringParameterValue(2015)) + " - " + msg.getReason()
				+ " - " + pcfReasonToString(msg.getReason()) + " ==> "
				+ msg.getStringParameterValue(3501));
		txtList.add(eventAsText.toString());
		return txtList;
	}

	/**
	 * Formats a channel data-conversion error event. The conversion reason code is named through
	 * its own switch, and the channel, format, transmission queue and connection name are all
	 * required.
	 */
	protected ArrayList displayChannel_Conversion_Error(PCFMessage msg) throws PCFException {
		ArrayList txtList = new ArrayList();
		int convReasonCode = msg.getIntParameterValue(1072);
		StringBuilder eventAsText = new StringBuilder();
		eventAsText.append("ReasonCode: " + msg.getReason());
		eventAsText.append(",EventName: Channel Conversion Error - MQRC_CHANNEL_CONV_ERROR (2284, X'8EC')");
		eventAsText.append(",EventType: Channel");
		eventAsText.append(",QMgrName: " + msg.getStringParameterValue(2015));

		String convReasonCodeStr = "";
		// Maps the nested conversion reason to an MQRC_ name; codes outside 2079, 2080 and 2110
		// through 2120 print "Unknown!)".
		switch (convReasonCode) {
		case 2110:
			convReasonCodeStr = "MQRC_FORMAT_ERROR)";
			break;
		case 2111:
			convReasonCodeStr = "MQRC_SOURCE_CCSID_ERROR)";
			break;
		case 2112:
			convReasonCodeStr = "MQRC_SOURCE_INTEGER_ENC_ERROR)";
			break;
		case 2113:
			convReasonCodeStr = "MQRC_SOURCE_DECIMAL_ENC_ERROR)";
			break;
		case 2114:
			convReasonCodeStr = "MQRC_SOURCE_FLOAT_ENC_ERROR)";
			break;
		case 2115:
			convReasonCodeStr = "MQRC_TARGET_CCSID_ERROR)";
			break;
		case 2116:
			convReasonCodeStr = "MQRC_TARGET_INTEGER_ENC_ERROR)";
			break;
		case 2117:
			convReasonCodeStr = "MQRC_TARGET_DECIMAL_ENC_ERROR)";
			break;
		case 2118:
			convReasonCodeStr = "MQRC_TARGET_FLOAT_ENC_ERROR)";
			break;
		case 2119:
			convReasonCodeStr = "MQRC_NOT_CONVERTED)";
			break;
		case 2120:
			convReasonCodeStr = "MQRC_CONVERTED_MSG_TOO_BIG)";
			break;
		case 2079:
			convReasonCodeStr = "MQRC_TRUNCATED_MSG_ACCEPTED)";
			break;
		case 2080:
			convReasonCodeStr = "MQRC_TRUNCATED_MSG_FAILED)";
			break;
		default:
			convReasonCodeStr = "Unknown!)";
		}

		eventAsText.append(",ConvReasonCode: " + convReasonCode + " (" + convReasonCodeStr);
		eventAsText.append(",ChannelName: " + msg.getStringParameterValue(3501));
		eventAsText.append(",Format: " + msg.getStringParameterValue(3533));
		eventAsText.append(",XmitQName: " + msg.getStringParameterValue(2024));
		eventAsText.append(",ConnectionName: " + msg.getStringParameterValue(3506));
		eventAsText.append("," + rtrim(msg.getStringParameterValue(2015)) + " - " + msg.getReason()
				+ " - " + pcfReasonToString(msg.getReason()) + " ==> "
				+ msg.getStringParameterValue(3501));
		txtList.add(eventAsText.toString());

		return txtList;
	}

	/**
	 * Formats a channel SSL error event. The reason qualifier decides whether handshake details
	 * are read, and the channel name is kept in a local so the summary can use it after the
	 * optional lookup.
	 */
	protected ArrayList displayChannel_SSL_Error(PCFMessage msg) throws PCFException {
		ArrayList txtList = new ArrayList();
		String reasonQualifierStr = "";
		String channelName = "";
		// The qualifier is read before the header is built; only 13 through 16 have names.
		int reasonQual = msg.getIntParameterValue(1020);
		StringBuilder eventAsText = new StringBuilder();
		eventAsText.append("ReasonCode: " + msg.getReason());
		eventAsText.append(",EventName: Channel SSL Error - MQRC_CHANNEL_SSL_ERROR (2371, X'943')");
		eventAsText.append(",EventType: SSL");
		eventAsText.append(",QMgrName: " + msg.getStringParameterValue(2015));
		switch (reasonQual) {
		case 13:
			reasonQualifierStr = "MQRQ_SSL_HANDSHAKE_ERROR)";
			break;
		case 16:
			reasonQualifierStr = "MQRQ_SSL_PEER_NAME_ERROR)";
			break;
		case 15:
			reasonQualifierStr = "MQRQ_SSL_CLIENT_AUTH_ERROR)";
			break;
		case 14:
			reasonQualifierStr = "MQRQ_SSL_CIPHER_SPEC_ERROR)";
			break;
		default:
			reasonQualifierStr = "Unknown!)";
		}
		eventAsText.append(",ReasonQualifier: " + reasonQual + " (" + reasonQualifierStr);
		try {
			// channelName keeps "" when this lookup fails, so the summary then ends with "==> "
			// and nothing after it.
			channelName = msg.getStringParameterValue(3501);
			eventAsText.append(",ChannelName: " + channelName);
		} catch (MQException e) {
		}

		try {
			eventAsText.append(",XmitQName: " + msg.getStringParameterValue(2024));
		} catch (MQException e) {
		}
		try {
			eventAsText.append(",ConnectionName: " + msg.getStringParameterValue(3506));
		} catch (MQException e) {
		}
		// Handshake stage and SSL return code are read only when the qualifier is 13 and sit
		// outside any try, so an event with qualifier 13 that lacks either of them throws instead
		// of dropping the field.
		if (reasonQual == 13) {
			eventAsText.append(",SSLHandshkStage: " + msg.getStringParameterValue(3546));
		}

		if (reasonQual == 13) {
			eventAsText.append(",SSLReturnCode: " + msg.getIntParameterValue(1533));
		}
		try {
			// The peer name is optional for every qualifier and is appended after the handshake
			// fields when it is present.
			eventAsText.append(",SSLPeerName: " + msg.getStringParameterValue(3545));
		} catch (MQException e) {
		}
		eventAsText.append("," + rtrim(msg.getStringParameterValue(2015)) + " - " + msg.getReason()
				+ " - " + pcfReasonToString(msg.getReason()) + " ==> " + channelName);
		txtList.add(eventAsText.toString());

		return txtList;
	}

	/**
	 * Formats a channel-stopped event; the reason qualifier both labels the event and decides
	 * whether anything is returned to the caller.
	 */
	protected ArrayList displayChannel_Stopped(PCFMessage msg) throws PCFException {
		boolean isStoppedOk = false;
		ArrayList txtList = new ArrayList();
		int reasonQual;
		String reasonQualifierStr;
		reasonQual = msg.getIntParameterValue(1020);
		StringBuilder eventAsText = new StringBuilder();
		eventAsText.append("ReasonCode: " + msg.getReason());
		eventAsText.append(",EventName: Channel Stopped - MQRC_CHANNEL_STOPPED (2283, X'8EB')");
		eventAsText.append(",EventType: Channel");
		eventAsText.append(",QMgrName: " + msg.getStringParameterValue(2015));
		// Writes a trace line to the console on every call, before the event is classified.
		printOut("[displayChannel_Stopped] ");
		reasonQualifierStr = "";

		// Qualifier 7 is the only case that sets isStoppedOk; 8, 9 and 10 are named, and any other
		// value is reported as "Unknown!)".
		switch (reasonQual) {
		case 7:
			reasonQualifierStr = "MQRQ_CHANNEL_STOPPED_OK)";
			isStoppedOk = true;
			break;
		case 8:
			reasonQualifierStr = "MQRQ_CHANNEL_STOPPED_ERROR)";
			break;
		case 9:
			reasonQualifierStr = "MQRQ_CHANNEL_STOPPED_RETRY)";
			break;
		case 10:
			reasonQualifierStr = "MQRQ_CHANNEL_STOPPED_DISABLED)";
			break;
		default:
			reasonQualifierStr = "Unknown!)";
		}

		eventAsText.append(",ReasonQualifier: " + reasonQual + " (" + reasonQualifierStr);
		eventAsText.append(",ChannelName: " + msg.getStringParameterValue(3501));
		eventAsText.append(",ErrorIdentifier: " + msg.getIntParameterValue(1013));
		// Both auxiliary integers and all three auxiliary strings are required here, unlike the
		// auto-definition method where the first integer is optional.
		eventAsText.append(",AuxErrDataInt1: " + msg.getIntParameterValue(1070));
		eventAsText.append(",AuxErrDataInt2: " + msg.getIntParameterValue(1071));
		eventAsText.append(",AuxErrDataStr1: " + msg.getStringParameterValue(3026));
		eventAsText.append(",AuxErrDataStr2: " + msg.getStringParameterValue(3027));
		eventAsText.append(",AuxErrDataStr3: " + msg.getStringParameterValue(3028));
		try {
			eventAsText.append(",XmitQName: " + msg.getStringParameterValue(2024));

		} catch (MQException e) {
		}
		try {
			eventAsText.append(",ConnectionName: " + msg.getStringParameterValue(3506));

		} catch (MQException e) {
		}
		eventAsText.append("," + rtrim(msg.getStringParameterValue(2015)) + " - " + msg.getReason()
				+ " - " + pcfReasonToString(msg.getReason()) + " ==> "
				+ msg.getStringParameterValue(3501));
		// A normal channel stop is logged but not reported as an event.
		if (isStoppedOk) {
			// The string concatenation calls txtList.add, which returns true, so the console line
			// ends in "true" and not in the event text; the list is then replaced by a fresh empty
			// one, so a caller receives no record for qualifier 7.
			printOut("[displayChannel_Stopped]  isStoppedOK   flag :" + isStoppedOk
					+ "   , So no need to add event list " + txtList.add(eventAsText.toString()));
			txtList = new ArrayList();
		} else {
			// Every other qualifier returns the usual one-element list.
			txtList.add(eventAsText.toString());
		}

		return txtList;
	}

	/**
	 * Formats a default-transmission-queue type error event; the queue type is named as alias (3)
	 * or remote (6), and the record also shows the transmission queue name.
	 */
	protected ArrayList displayDefault_Transmission_Queue_Type_Error(PCFMessage msg) throws PCFException {
		ArrayList txtList = new ArrayList();
		String QType = "";

		int qTypeInt = msg.getIntParameterValue(20);
		StringBuilder eventAsText = new StringBuilder();
		eventAsText.append("ReasonCode: " + msg.getReason());
		eventAsText.append(
				",EventName: Default Transmission Queue Type Error - MQRC_DEF_XMIT_Q_TYPE_ERROR (2198, X'896')");
		eventAsText.append(",EventType: Remote");
		eventAsText.append(",QMgrName: " + msg.getStringParameterValue(2015));
		eventAsText.append(",QName: " + msg.getStringParameterValue(2016));
		eventAsText.append(",XmitQName: " + msg.getStringParameterValue(2024));

		switch (qTypeInt) {
		case 3:
			QType = "MQQT_ALIAS)";
			break;
		case 6:
			QType = "MQQT_REMOTE)";
			break;
		default:
			QType = "Unknown!)";
		}
		// The type code is printed first, then the name with its closing parenthesis, giving for
		// example "6 (MQQT_REMOTE)".
		eventAsText.append(",QType: " + qTypeInt + " (" + QType);

		eventAsText.append(",ApplType: " + msg.getIntParameterValue(1) + " ("
				+ applTypeToString(msg.getIntParameterValue(1)) + ")");
		eventAsText.append(",ApplName: " + msg.getStringParameterValue(3024));
		try {

			eventAsText.append(",ObjectQMgrName: " + msg.getStringParameterValue(3023));

		} catch (MQException e) {
		}

		try {

			eventAsText.append(",ConnName: " + msg.getStringParameterValue(3506));

		} catch (MQException e) {
		}
		try {

			eventAsText.append(",ChannelName: " + msg.getStringParameterValue(3501));

		} catch (MQException e) {

		}
		// The summary points at the queue name (2016), not at the transmission queue.
		eventAsText.append("," + rtrim(msg.getStringParameterValue(2015)) + " - " + msg.getReason()
				+ " - " + pcfReasonToString(msg.getReason()) + " ==> " + msg.getStringParameterValue(2016));
		txtList.add(eventAsText.toString());

		return txtList;
	}

	/**
	 * Formats a default-transmission-queue usage error event with the same fields as the
	 * type-error method but without a queue-type switch.
	 */
	protected ArrayList displayDefault_Transmission_Queue_Usage_Error(PCFMessage msg) throws PCFException {
		ArrayList txtList = new ArrayList();

		StringBuilder eventAsText = new StringBuilder();
		eventAsText.append("ReasonCode: " + msg.getReason());
		eventAsText.append(
				",EventName: Default Transmission Queue Usage Error - MQRC_DEF_XMIT_Q_USAGE_ERROR (2199, X'897')");
		eventAsText.append(",EventType: Remote");
		eventAsText.append(",QMgrName: " + msg.getStringParameterValue(2015));
		eventAsText.append(",QName: " + msg.getStringParameterValue(2016));
		eventAsText.append(",XmitQName: " + msg.getStringParameterValue(2024));
		eventAsText.append(",ApplType: " + msg.getIntParameterValue(1) + " ("
				+ applTypeToString(msg.getIntParameterValue(1)) + ")");
		eventAsText.append(",ApplName: " + msg.getStringParameterValue(3024));
		try {

			eventAsText.append(",ObjectQMgrName: " + msg.getStringParameterValue(3023));

		} catch (MQException e) {
		}

		try {

			eventAsText.append(",ConnName: " + msg.getStringParameterValue(3506));

		} catch (MQException e) {
		}
		try {

			eventAsText.append(",ChannelName: " + msg.getStringParameterValue(3501));

		} catch (MQException e) {

		}
		eventAsText.append("," + rtrim(msg.getStringParameterValue(2015)) + " - " + msg.getReason()
				+ " - " + pcfReasonToString(msg.getReason()) + " ==> " + msg.getStringParameterValue(2016));
		txtList.add(eventAsText.toString());
		return txtList;
	}

	/**
	 * Formats a get-inhibited event; the queue name and application details are required, while
	 * the connection and channel names are optional and there is no object-queue-manager field.
	 */
	protected ArrayList displayGet_Inhibited(PCFMessage msg) throws PCFException {
		ArrayList txtList = new ArrayList();

		StringBuilder eventAsText = new StringBuilder();
		eventAsText.append("ReasonCode: " + msg.getReason());
		eventAsText.append(",EventName: Get Inhibited - MQRC_GET_INHIBITED (2016, X'7E0')");
		eventAsText.append(",EventType: Inhibit");
		eventAsText.append(",QMgrName: " + msg.getStringParameterValue(2015));
		eventAsText.append(",QName: " + msg.getStringParameterValue(2016));
		eventAsText.append(",ApplType: " + msg.getIntParameterValue(1) + " ("
				+ applTypeToString(msg.getIntParameterValue(1)) + ")");
		eventAsText.append(",ApplName: " + msg.getStringParameterValue(3024));
		try {

			eventAsText.append(",ConnName: " + msg.getStringParameterValue(3506));

		} catch (MQException e) {
		}
		try {

			eventAsText.append(",ChannelName: " + msg.getStringParameterValue(3501));

		} catch (MQException e) {

		}
		eventAsText.append("," + rtrim(msg.getStringParameterValue(2015)) + " - " + msg.getReason()
				+ " - " + pcfReasonToString(msg.getReason()) + " ==> " + msg.getStringParameterValue(2016));
		txtList.add(eventAsText.toString());
		return txtList;
	}

	/**
	 * Formats a put-inhibited event, which can name either a queue or a topic string; the summary
	 * target is whichever of the two was found last.
	 */
	protected ArrayList displayPut_Inhibited(PCFMessage msg) throws PCFException {
		ArrayList txtList = new ArrayList();
		String objectNameStr = "";
		StringBuilder eventAsText = new StringBuilder();
		eventAsText.append("ReasonCode: " + msg.getReason());
		eventAsText.append(",EventName: Put Inhibited - MQRC_PUT_INHIBITED (2051, X'803')");
		eventAsText.append(",EventType: Inhibit");
		eventAsText.append(",QMgrName: " + msg.getStringParameterValue(2015));
		// Both the queue name and objectNameStr are taken inside the try, so a missing queue name
		// leaves the target "" unless a topic string follows.
		try {
			eventAsText.append(",QName: " + msg.getStringParameterValue(2016));
			objectNameStr = msg.getStringParameterValue(2016);
		} catch (MQException e) {
		}

		eventAsText.append(",ApplType: " + msg.getIntParameterValue(1) + " ("
				+ applTypeToString(msg.getIntParameterValue(1)) + ")");
		eventAsText.append(",ApplName: " + msg.getStringParameterValue(3024));
		try {
			eventAsText.append(",ObjectQMgrName: " + msg.getStringParameterValue(3023));
		} catch (MQException e) {
		}
		try {
			// When a topic string is present it overwrites objectNameStr. With both present the
			// summary shows the topic string, and with neither it ends with "==> ".
			eventAsText.append(",TopicString: " + msg.getStringParameterValue(2094));
			objectNameStr = msg.getStringParameterValue(2094);
		} catch (MQException e) {
		}
		try {
			eventAsText.append(",ConnName: " + msg.getStringParameterValue(3506));
		} catch (MQException e) {
		}
		try {
			eventAsText.append(",ChannelName: " + msg.getStringParameterValue(3501));
		} catch (MQException e) {
		}
		eventAsText.append("," + rtrim(msg.getStringParameterValue(2015)) + " - " + msg.getReason()
				+ " - " + pcfReasonToString(msg.getReason()) + " ==> " + objectNameStr);
		txtList.add(eventAsText.toString());
		return txtList;
	}

	/**
	 * Formats a queue-full event with the counters labelled TimeSinceReset, HighQDepth,
	 * MsgEnqCount and MsgDeqCount, all of them required.
	 */
	protected ArrayList displayQueue_Full(PCFMessage msg) throws PCFException {
		ArrayList txtList = new ArrayList();
		StringBuilder eventAsText = new StringBuilder();
		eventAsText.append("ReasonCode: " + msg.getReason());
		eventAsText.append(",EventName: Queue Full - MQRC_Q_FULL (2053, X'805')");
		eventAsText.append(",EventType: Performance");
		eventAsText.append(",QMgrName: " + msg.getStringParameterValue(2015));
		// The queue name is read from parameter 2002, the ID that the alias methods label
		// BaseObjectName, and the summary target uses the same ID.
		eventAsText.append(",QName: " + msg.getStringParameterValue(2002));
		eventAsText.append(",TimeSinceReset: " + msg.getIntParameterValue(35));
		eventAsText.append(",HighQDepth: " + msg.getIntParameterValue(36));
		eventAsText.append(",MsgEnqCount: " + msg.getIntParameterValue(37));
		eventAsText.append(",MsgDeqCount: " + msg.getIntParameterValue(38));
		eventAsText.append("," + rtrim(msg.getStringParameterValue(2015)) + " - " + msg.getReason()
				+ " - " + pcfReasonToString(msg.getReason()) + " ==> "
				+ msg.getStringParameterValue(2002));
		txtList.add(eventAsText.toString());

		return txtList;
	}

	/**
	 * Formats a queue-manager-active event, whose only field is the queue manager name; its
	 * summary has no "==>" target part.
	 */
	protected ArrayList displayQueue_Manager_Active(PCFMessage msg) throws PCFException {
		ArrayList txtList = new ArrayList();

		StringBuilder eventAsText = new StringBuilder();
		eventAsText.append("ReasonCode: " + msg.getReason());
		eventAsText.append(",EventName: Queue Manager Active - MQRC_Q_MGR_ACTIVE (2222, X'8AE')");
		eventAsText.append(",EventType: Start and Stop");
		eventAsText.append(",QMgrName: " + msg.getStringParameterValue(2015));
		// Code 2222 has no case in pcfReasonToString, so the summary reads "... - 2222 - Unknown".
		eventAsText.append("," + rtrim(msg.getStringParameterValue(2015)) + " - " + msg.getReason()
				+ " - " + pcfReasonToString(msg.getReason()));
		txtList.add(eventAsText.toString());

		return txtList;
	}

	/**
	 * Formats a queue-manager-not-active event, naming qualifier 5 as stopping and 6 as quiescing;
	 * as with the active event, pcfReasonToString gives "Unknown" for its code.
	 */
	protected ArrayList displayQueue_Manager_Not_Active(PCFMessage msg) throws PCFException {

		ArrayList txtList = new ArrayList();
		int reasonQual = msg.getIntParameterValue(1020);
		StringBuilder eventAsText = new StringBuilder();
		eventAsText.append("ReasonCode: " + msg.getReason());
		eventAsText.append(",EventName: Queue Manager Not Active - MQRC_Q_MGR_NOT_ACTIVE (2223, X'8AF')");
		eventAsText.append(",EventType: Start and Stop");
		eventAsText.append(",QMgrName: " + msg.getStringParameterValue(2015));
		String reasonQualifierStr = "";
		switch (reasonQual) {
		case 5:
			reasonQualifierStr = "MQRQ_Q_MGR_STOPPING)";
			break;
		case 6:
			reasonQualifierStr = "MQRQ_Q_MGR_QUIESCING)";
			break;
		default:
			reasonQualifierStr = "Unknown!)";
		}
		eventAsText.append(",ReasonQualifier: " + reasonQual + " (" + reasonQualifierStr);
		eventAsText.append("," + rtrim(msg.getStringParameterValue(2015)) + " - " + msg.getReason()
				+ " - " + pcfReasonToString(msg.getReason()));
		txtList.add(eventAsText.toString());
		return txtList;
	}

	/**
	 * Formats a queue type error event. The object queue manager name is required here, and it is
	 * also the summary target instead of the queue name.
	 */
	protected ArrayList displayQueue_Type_Error(PCFMessage msg) throws PCFException {
		ArrayList txtList = new ArrayList();
		StringBuilder eventAsText = new StringBuilder();
		eventAsText.append("ReasonCode: " + msg.getReason());
		eventAsText.append(",EventName: Queue Type Error - MQRC_Q_TYPE_ERROR (2057, X'809')");
		eventAsText.append(",EventType: Remote");
		eventAsText.append(",QMgrName: " + msg.getStringParameterValue(2015));
		eventAsText.append(",QName: " + msg.getStringParameterValue(2016));
		eventAsText.append(",ApplType: " + msg.getIntParameterValue(1) + " ("
				+ applTypeToString(msg.getIntParameterValue(1)) + ")");
		eventAsText.append(",ApplName: " + msg.getStringParameterValue(3024));
		eventAsText.append(",ObjectQMgrName: " + msg.getStringParameterValue(3023));
		try {
			eventAsText.append(",ConnName: " + msg.getStringParameterValue(3506));
		} catch (MQException e) {
		}
		try {
			eventAsText.append(",ChannelName: " + msg.getStringParameterValue(3501));
		} catch (MQException e) {
		}
		eventAsText.append("," + rtrim(msg.getStringParameterValue(2015)) + " - " + msg.getReason()
				+ " - " + pcfReasonToString(msg.getReason()) + " ==> "
				+ msg.getStringParameterValue(3023));
		txtList.add(eventAsText.toString());
		return txtList;
	}

	/**
	 * Renders a string as hexadecimal using only the low byte of each char; the callers build that
	 * string from the event's byte parameters with the platform default charset. Returns null for
	 * null.
	 */
	private String toHex(String arg) {
		if (arg == null)
			return null;

		char[] argAsChar = arg.toCharArray();

		// Two output characters per input char. Adding 0x100 forces three hex digits so
		// substring(1) keeps a leading zero: 'A' (0x41) becomes "141" and then "41", and char 0x05
		// becomes "105" and then "05".
		StringBuffer buf = new StringBuffer(arg.length() * 2);

		// Two hex digits per character, taken from its low byte.
		for (int i = 0; i < argAsChar.length; ++i)
			buf.append(Integer.toString((argAsChar[i] & 0xFF) + 0x100, 16).substring(1));

		return buf.toString();
	}

	/**
	 * Formats a create-object configuration event. The event origin adds application detail when
	 * it is 3, the object type chooses which parameter ID holds the object name, and the platform
	 * code adds a disposition field when it is 1.
	 */
	protected ArrayList displayCreate_Object(PCFMessage msg, int platform) throws PCFException {
		ArrayList txtList = new ArrayList();
		int ParameterType;

		StringBuilder eventAsText = new StringBuilder();
		String objectNameStr = "";
		// Origin and object type are both read up front; a message missing either throws before
		// any text is built.
		int eventOriginInt = msg.getIntParameterValue(1011);
		int objectTypeInt = msg.getIntParameterValue(1016);
		eventAsText.append("ReasonCode: " + msg.getReason());
		eventAsText.append(",EventName: Create Object - MQRC_CONFIG_CREATE_OBJECT (2367, X'93F')");
		eventAsText.append(",EventType: Configuration");
		eventAsText.append(",Description: A DEFINE or DEFINE REPLACE command was issued which");
		eventAsText.append(",successfully created a new object.");
		eventAsText.append(",EventUserId: " + msg.getStringParameterValue(3045));
		// The security ID is optional; when present its bytes are shown as X'...' through toHex.
		try {
			eventAsText.append(
					",SecurityId: X'" + toHex(new String(msg.getBytesParameterValue(7002)))
							+ "'");
		} catch (MQException e) {
		}

		String eventReasonStr = "";
		// The origin code is named from 0 to 5; other values print "Unknown!)".
		switch (eventOriginInt) {
		case 0:
			eventReasonStr = "MQEVO_OTHER)";
			break;
		case 1:
			eventReasonStr = "MQEVO_CONSOLE)";
			break;
		case 2:
			eventReasonStr = "MQEVO_INIT)";
			break;
		case 3:
			eventReasonStr = "MQEVO_MSG)";
			break;
		case 4:
			eventReasonStr = "MQEVO_MQSET)";
			break;
		case 5:
			eventReasonStr = "MQEVO_INTERNAL)";
			break;
		default:
			eventReasonStr = "Unknown!)";
		}
		eventAsText.append(",EventOrigin: " + eventOriginInt + " (" + eventReasonStr);
		eventAsText.append(",EventQMgr: " + msg.getStringParameterValue(3047));
		// Only origin 3 (named MQEVO_MSG above) carries the accounting token and application
		// identity, type, name and origin, all read without a try.
		if (eventOriginInt == 3) {
			eventAsText.append(",EventAccntToken: X'"
					+ toHex(new String(msg.getBytesParameterValue(7001))) + "'");
			eventAsText.append(",EventApplIdenty: " + msg.getStringParameterValue(3049));
			eventAsText.append(",EventApplType: " + msg.getIntParameterValue(1010) + " ("
					+ applTypeToString(msg.getIntParameterValue(1010)) + ")");
			eventAsText.append(",EventApplName: " + msg.getStringParameterValue(3050));
			eventAsText.append(",EventApplOrigin: " + msg.getStringParameterValue(3051));
		}
		String objectReason = "";
		// Each case sets ParameterType to the ID that holds that object type's name, for example 6
		// uses 3501 and 1 uses 2016, then appends the type and name and builds the summary target
		// "TYPE ==> name".
		switch (objectTypeInt) {
		case 7:
			ParameterType = 2045;
			objectReason = "MQOT_AUTH_INFO)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_AUTH_INFO ==> " + msg.getStringParameterValue(ParameterType);
			break;
		// Type 0 has no name to look up, so ObjectName is printed empty and the target is just
		// "MQOT_NONE".
		case 0:
			objectReason = "MQOT_NONE)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: ");
			objectNameStr = "MQOT_NONE";
			break;
		case 6:
			ParameterType = 3501;
			objectReason = "MQOT_CHANNEL)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_CHANNEL ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 10:
			ParameterType = 2039;
			objectReason = "MQOT_CF_STRUC)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_CF_STRUC ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 2:
			ParameterType = 2010;
			objectReason = "MQOT_NAMELIST)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_NAMELIST ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 11:
			ParameterType = 3554;
			objectReason = "MQOT_LISTENER)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_LISTENER ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 9:
			ParameterType = 2110;
			objectReason = "MQOT_COMM_INFO)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_COMM_INFO ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 4:
			ParameterType = 2022;
			objectReason = "MQOT_STORAGE_CLASS)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_STORAGE_CLASS ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 3:
			ParameterType = 2012;
			objectReason = "MQOT_PROCESS)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_PROCESS ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 1016:
			ParameterType = 3501;
			objectReason = "MQOT_CHLAUTH)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_CHLAUTH ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 1019:
			ParameterType = 2112;
			objectReason = "MQOT_PROT_POLICY)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_PROT_POLICY ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 8:
			ParameterType = 2092;
			objectReason = "MQOT_TOPIC)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_TOPIC ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 1:
			ParameterType = 2016;
			objectReason = "MQOT_Q)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_Q ==> " + msg.getStringParameterValue(ParameterType);
			break;
		// An unmatched type appends only the type number and leaves objectNameStr "", so the
		// summary ends with " - " and nothing after it.
		default:
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + "Unknown!)");

		}

		// The disposition field is added only when platform is 1 (ZOS in platformToString) and the
		// object type is neither 5 nor 10; it is read without a try, so a missing value throws.
		if (platform == 1 && objectTypeInt != 5 && objectTypeInt != 10) {
			String disposition = "Unknown!)";
			int disp = msg.getIntParameterValue(63);
			// disposition starts as "Unknown!)" and this switch has no default, so values outside
			// 0 to 3 keep that text.
			switch (disp) {
			case 0:
				disposition = "MQQSGD_Q_MGR)";
				break;
			case 1:
				disposition = "MQQSGD_COPY)";
				break;
			case 2:
				disposition = "MQQSGD_SHARED)";
				break;
			case 3:
				disposition = "MQQSGD_GROUP)";
				break;
			}
			eventAsText.append(",Disposition: " + disp + " (" + disposition);
		}
		// Configuration summaries use the event's own queue manager (3047) and join the target
		// with " - " instead of " ==> ", for example ",QM1 - 2367 - Create Object - MQOT_Q ==>
		// APP.IN".
		eventAsText.append("," + rtrim(msg.getStringParameterValue(3047)) + " - " + msg.getReason()
				+ " - " + pcfReasonToString(msg.getReason()) + " - " + objectNameStr);
		txtList.add(eventAsText.toString());
		return txtList;
	}

	/**
	 * Formats a change-object configuration event in the same way as the create method; its object
	 * switch also handles type 5 (queue manager, named by 2015), and an unmatched type sets the
	 * target to "Unknown!".
	 */
	protected ArrayList displayChange_Object(PCFMessage msg, int platform) throws PCFException {
		String objectNameStr = "";
		int ParameterType;
		ArrayList txtList = new ArrayList();

		StringBuilder eventAsText = new StringBuilder();
		int eventOriginInt = msg.getIntParameterValue(1011);
		int objectTypeInt = msg.getIntParameterValue(1016);
		eventAsText.append("ReasonCode: " + msg.getReason());
		eventAsText.append(",EventName: Change Object - MQRC_CONFIG_CHANGE_OBJECT (2368, X'940')");
		eventAsText.append(",EventType: Configuration");
		eventAsText.append(",Description: An ALTER or DEFINE REPLACE command or an MQSET call was");
		eventAsText.append(",issued that successfully changed an existing object.");
		// The user ID is required; the security ID below is optional and hex-encoded.
		eventAsText.append(",EventUserId: " + msg.getStringParameterValue(3045));
		try {
			eventAsText.append(
					",SecurityId: X'" + toHex(new String(msg.getBytesParameterValue(7002)))
							+ "'");
		} catch (MQException e) {
		}

		String eventReasonStr = "";
		switch (eventOriginInt) {
		case 0:
			eventReasonStr = "MQEVO_OTHER)";
			break;
		case 1:
			eventReasonStr = "MQEVO_CONSOLE)";
			break;
		case 2:
			eventReasonStr = "MQEVO_INIT)";
			break;
		case 3:
			eventReasonStr = "MQEVO_MSG)";
			break;
		case 4:
			eventReasonStr = "MQEVO_MQSET)";
			break;
		case 5:
			eventReasonStr = "MQEVO_INTERNAL)";
			break;
		default:
			eventReasonStr = "Unknown!)";
		}

		eventAsText.append(",EventOrigin: " + eventOriginInt + " (" + eventReasonStr);
		eventAsText.append(",EventQMgr: " + msg.getStringParameterValue(3047));
		// As in the create method, only origin 3 adds the block of application fields.
		if (eventOriginInt == 3) {
			eventAsText.append(",EventAccntToken: X'"
					+ toHex(new String(msg.getBytesParameterValue(7001))) + "'");
			eventAsText.append(",EventApplIdenty: " + msg.getStringParameterValue(3049));
			eventAsText.append(",EventApplType: " + msg.getIntParameterValue(1010) + " ("
					+ applTypeToString(msg.getIntParameterValue(1010)) + ")");
			eventAsText.append(",EventApplName: " + msg.getStringParameterValue(3050));
			eventAsText.append(",EventApplOrigin: " + msg.getStringParameterValue(3051));
		}
		String objectReason = "";

		switch (objectTypeInt) {
		// The queue-manager object takes its name from 2015, the same ID the other event types
		// label QMgrName.
		case 5:
			ParameterType = 2015;
			objectReason = "MQOT_Q_MGR)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_Q_MGR ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 7:
			ParameterType = 2045;
			objectReason = "MQOT_AUTH_INFO)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_AUTH_INFO ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 6:
			ParameterType = 3501;
			objectReason = "MQOT_CHANNEL)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_CHANNEL ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 10:
			ParameterType = 2039;
			objectReason = "MQOT_CF_STRUC)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_CF_STRUC ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 2:
			ParameterType = 2010;
			objectReason = "MQOT_NAMELIST)";
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_NAMELIST ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 1016:
			ParameterType = 3501;
			objectReason = "MQOT_CHLAUTH)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_CHLAUTH ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 11:
			ParameterType = 3554;
			objectReason = "MQOT_LISTENER)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_LISTENER ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 0:
			objectReason = "MQOT_NONE)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: ");
			objectNameStr = "MQOT_NONE";
			break;
		case 9:
			ParameterType = 2110;
			objectReason = "MQOT_COMM_INFO)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_COMM_INFO ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 4:
			ParameterType = 2022;
			objectReason = "MQOT_STORAGE_CLASS)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_STORAGE_CLASS ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 3:
			ParameterType = 2012;
			objectReason = "MQOT_PROCESS)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_PROCESS ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 1019:
			ParameterType = 2112;
			objectReason = "MQOT_PROT_POLICY)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_PROT_POLICY ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 8:
			ParameterType = 2092;
			objectReason = "MQOT_TOPIC)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_TOPIC ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 1:
			ParameterType = 2016;
			objectReason = "MQOT_Q)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_Q ==> " + msg.getStringParameterValue(ParameterType);
			break;
		default:
			// An unmatched type gets "Unknown!" as its target so the summary never ends empty.
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + "Unknown!)");
			objectNameStr = "Unknown!";
		}

		// The type-5 exclusion matters here because this switch does handle type 5.
		if (platform == 1 && objectTypeInt != 5 && objectTypeInt != 10) {
			String disposition = "Unknown!)";
			int disp = msg.getIntParameterValue(63);
			switch (disp) {
			case 0:
				disposition = "MQQSGD_Q_MGR)";
				break;
			case 1:
				disposition = "MQQSGD_COPY)";
				break;
			case 2:
				disposition = "MQQSGD_SHARED)";
				break;
			case 3:
				disposition = "MQQSGD_GROUP)";
				break;
			}
			eventAsText.append(",Disposition: " + disp + " (" + disposition);
		}
		// Same summary layout as the create event, using the change reason 2368.
		eventAsText.append("," + rtrim(msg.getStringParameterValue(3047)) + " - " + msg.getReason()
				+ " - " + pcfReasonToString(msg.getReason()) + " - " + objectNameStr);
		txtList.add(eventAsText.toString());
		return txtList;
	}

	/**
	 * Formats a delete-object configuration event with the same structure as the create method;
	 * its origin switch has no case for 4.
	 */
	protected ArrayList displayDelete_Object(PCFMessage msg, int platform) throws PCFException {
		String objectNameStr = "";
		int ParameterType;
		ArrayList txtList = new ArrayList();

		StringBuilder eventAsText = new StringBuilder();
		int eventOriginInt = msg.getIntParameterValue(1011);
		int objectTypeInt = msg.getIntParameterValue(1016);
		eventAsText.append("ReasonCode: " + msg.getReason());
		eventAsText.append(",EventName: Delete Object - MQRC_CONFIG_DELETE_OBJECT (2369, X'941')");
		eventAsText.append(",EventType: Configuration");
		eventAsText.append(",Description: A DELETE command or MQCLOSE call was issued that");
		eventAsText.append(" successfully deleted an object.");
		eventAsText.append(",EventUserId: " + msg.getStringParameterValue(3045));
		try {
			eventAsText.append(
					",SecurityId: X'" + toHex(new String(msg.getBytesParameterValue(7002)))
							+ "'");
		} catch (MQException e) {
		}

		String eventReasonStr = "";
		// Only origins 0, 1, 2, 3 and 5 are named here, so origin 4 prints "4 (Unknown!)".
		switch (eventOriginInt) {
		case 0:
			eventReasonStr = "MQEVO_OTHER)";
			break;
		case 1:
			eventReasonStr = "MQEVO_CONSOLE)";
			break;
		case 2:
			eventReasonStr = "MQEVO_INIT)";
			break;
		case 3:
			eventReasonStr = "MQEVO_MSG)";
			break;
		case 5:
			eventReasonStr = "MQEVO_INTERNAL)";
			break;
		default:
			eventReasonStr = "Unknown!)";
		}
		eventAsText.append(",EventOrigin: " + eventOriginInt + " (" + eventReasonStr);
		eventAsText.append(",EventQMgr: " + msg.getStringParameterValue(3047));
		if (eventOriginInt == 3) {
			eventAsText.append(",EventAccntToken: X'"
					+ toHex(new String(msg.getBytesParameterValue(7001))) + "'");
			eventAsText.append(",EventApplIdenty: " + msg.getStringParameterValue(3049));
			eventAsText.append(",EventApplType: " + msg.getIntParameterValue(1010) + " ("
					+ applTypeToString(msg.getIntParameterValue(1010)) + ")");
			eventAsText.append(",EventApplName: " + msg.getStringParameterValue(3050));
			eventAsText.append(",EventApplOrigin: " + msg.getStringParameterValue(3051));
		}
		String objectReason = "";

		// Same type-to-parameter mapping as the create method, without the queue-manager case (5)
		// and the channel-authority case (1016).
		switch (objectTypeInt) {
		case 7:
			ParameterType = 2045;
			objectReason = "MQOT_AUTH_INFO)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_AUTH_INFO ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 0:
			objectReason = "MQOT_NONE)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: ");
			objectNameStr = "MQOT_NONE";
			break;
		case 6:
			ParameterType = 3501;
			objectReason = "MQOT_CHANNEL)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_CHANNEL ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 10:
			ParameterType = 2039;
			objectReason = "MQOT_CF_STRUC)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_CF_STRUC ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 2:
			ParameterType = 2010;
			objectReason = "MQOT_NAMELIST)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_NAMELIST ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 11:
			ParameterType = 3554;
			objectReason = "MQOT_LISTENER)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_LISTENER ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 9:
			ParameterType = 2110;
			objectReason = "MQOT_COMM_INFO)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_COMM_INFO ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 4:
			ParameterType = 2022;
			objectReason = "MQOT_STORAGE_CLASS)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_STORAGE_CLASS ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 3:
			ParameterType = 2012;
			objectReason = "MQOT_PROCESS)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_PROCESS ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 1019:
			ParameterType = 2112;
			objectReason = "MQOT_PROT_POLICY)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_PROT_POLICY ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 8:
			ParameterType = 2092;
			objectReason = "MQOT_TOPIC)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_TOPIC ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 1:
			ParameterType = 2016;
			objectReason = "MQOT_Q)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_Q ==> " + msg.getStringParameterValue(ParameterType);
			break;
		default:
			// An unmatched type leaves objectNameStr "", so the summary ends with " - ".
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + "Unknown!)");

		}

		// The disposition rule is the same as in the other configuration methods: platform 1 and
		// object type other than 5 and 10.
		if (platform == 1 && objectTypeInt != 5 && objectTypeInt != 10) {
			String disposition = "Unknown!)";
			int disp = msg.getIntParameterValue(63);
			switch (disp) {
			case 0:
				disposition = "MQQSGD_Q_MGR)";
				break;
			case 1:
				disposition = "MQQSGD_COPY)";
				break;
			case 2:
				disposition = "MQQSGD_SHARED)";
				break;
			case 3:
				disposition = "MQQSGD_GROUP)";
				break;
			}
			eventAsText.append(",Disposition: " + disp + " (" + disposition);
		}
		// The summary uses reason 2369, which pcfReasonToString names "Delete Object".
		eventAsText.append("," + rtrim(msg.getStringParameterValue(3047)) + " - " + msg.getReason()
				+ " - " + pcfReasonToString(msg.getReason()) + " - " + objectNameStr);
		txtList.add(eventAsText.toString());

		return txtList;
	}

	/**
	 * Formats a refresh-object configuration event; its object switch matches the change method,
	 * including type 5 and the "Unknown!" target, and its origin switch, like the delete method's,
	 * has no case for 4.
	 */
	protected ArrayList displayRefresh_Object(PCFMessage msg, int platform) throws PCFException {
		String objectNameStr = "";
		int ParameterType;
		ArrayList txtList = new ArrayList();

		StringBuilder eventAsText = new StringBuilder();
		int eventOriginInt = msg.getIntParameterValue(1011);
		int objectTypeInt = msg.getIntParameterValue(1016);
		eventAsText.append("ReasonCode: " + msg.getReason());
		eventAsText.append(",EventName: Refresh Object - MQRC_CONFIG_REFRESH_OBJECT (2370, X'942')");
		eventAsText.append(",EventType: Configuration");
		eventAsText.append(",Description: A REFRESH QMGR command specifying TYPE (CONFIGEV) was issued.");
		eventAsText.append(",EventUserId: " + msg.getStringParameterValue(3045));
		try {
			eventAsText.append(
					",SecurityId: X'" + toHex(new String(msg.getBytesParameterValue(7002)))
							+ "'");
		} catch (MQException e) {
		}

		String eventReasonStr = "";
		// Origin 4 falls to "Unknown!)" here as well.
		switch (eventOriginInt) {
		case 0:
			eventReasonStr = "MQEVO_OTHER)";
			break;
		case 1:
			eventReasonStr = "MQEVO_CONSOLE)";
			break;
		case 2:
			eventReasonStr = "MQEVO_INIT)";
			break;
		case 3:
			eventReasonStr = "MQEVO_MSG)";
			break;
		case 5:
			eventReasonStr = "MQEVO_INTERNAL)";
			break;
		default:
			eventReasonStr = "Unknown!)";
		}
		eventAsText.append(",EventOrigin: " + eventOriginInt + " (" + eventReasonStr);
		eventAsText.append(",EventQMgr: " + msg.getStringParameterValue(3047));
		if (eventOriginInt == 3) {
			eventAsText.append(",EventAccntToken: X'"
					+ toHex(new String(msg.getBytesParameterValue(7001))) + "'");
			eventAsText.append(",EventApplIdenty: " + msg.getStringParameterValue(3049));
			eventAsText.append(",EventApplType: " + msg.getIntParameterValue(1010) + " ("
					+ applTypeToString(msg.getIntParameterValue(1010)) + ")");
			eventAsText.append(",EventApplName: " + msg.getStringParameterValue(3050));
			eventAsText.append(",EventApplOrigin: " + msg.getStringParameterValue(3051));
		}
		String objectReason = "";

		switch (objectTypeInt) {
		// A refreshed queue manager is named from parameter 2015 and is left out of the
		// disposition check below.
		case 5:
			ParameterType = 2015;
			objectReason = "MQOT_Q_MGR)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_Q_MGR ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 7:
			ParameterType = 2045;
			objectReason = "MQOT_AUTH_INFO)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_AUTH_INFO ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 6:
			ParameterType = 3501;
			objectReason = "MQOT_CHANNEL)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_CHANNEL ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 10:
			ParameterType = 2039;
			objectReason = "MQOT_CF_STRUC)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_CF_STRUC ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 2:
			ParameterType = 2010;
			objectReason = "MQOT_NAMELIST)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_NAMELIST ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 1016:
			ParameterType = 3501;
			objectReason = "MQOT_CHLAUTH)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_CHLAUTH ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 11:
			ParameterType = 3554;
			objectReason = "MQOT_LISTENER)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_LISTENER ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 0:
			objectReason = "MQOT_NONE)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: ");
			objectNameStr = "MQOT_NONE";
			break;
		case 9:
			ParameterType = 2110;
			objectReason = "MQOT_COMM_INFO)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_COMM_INFO ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 4:
			ParameterType = 2022;
			objectReason = "MQOT_STORAGE_CLASS)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_STORAGE_CLASS ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 3:
			ParameterType = 2012;
			objectReason = "MQOT_PROCESS)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_PROCESS ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 1019:
			ParameterType = 2112;
			objectReason = "MQOT_PROT_POLICY)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_PROT_POLICY ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 8:
			ParameterType = 2092;
			objectReason = "MQOT_TOPIC)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_TOPIC ==> " + msg.getStringParameterValue(ParameterType);
			break;
		case 1:
			ParameterType = 2016;
			objectReason = "MQOT_Q)";
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + objectReason);
			eventAsText.append(",ObjectName: " + msg.getStringParameterValue(ParameterType));
			objectNameStr = "MQOT_Q ==> " + msg.getStringParameterValue(ParameterType);
			break;
		default:
			eventAsText.append(",ObjectType: " + objectTypeInt + " (" + "Unknown!)");
			objectNameStr = "Unknown!";
		}

		// The disposition is read only for platform 1 and object types other than 5 and 10.
		if (platform == 1 && objectTypeInt != 5 && objectTypeInt != 10) {
			String disposition = "Unknown!)";
			int disp = msg.getIntParameterValue(63);
			switch (disp) {
			case 0:
				disposition = "MQQSGD_Q_MGR)";
				break;
			case 1:
				disposition = "MQQSGD_COPY)";
				break;
			case 2:
				disposition = "MQQSGD_SHARED)";
				break;
			case 3:
				disposition = "MQQSGD_GROUP)";
				break;
			}
			eventAsText.append(",Disposition: " + disp + " (" + disposition);
		}
		// The summary uses reason 2370, which pcfReasonToString names "Refresh Object".
		eventAsText.append("," + rtrim(msg.getStringParameterValue(3047)) + " - " + msg.getReason()
				+ " - " + pcfReasonToString(msg.getReason()) + " - " + objectNameStr);
		txtList.add(eventAsText.toString());
		return txtList;
	}

	/**
	 * Formats a remote-queue-name error event; the queue and application fields are required and
	 * three connection-related fields are optional.
	 */
	protected ArrayList displayRemote_Queue_Name_Error(PCFMessage msg) throws PCFException {
		ArrayList txtList = new ArrayList();
		StringBuilder eventAsText = new StringBuilder();

		eventAsText.append("ReasonCode: " + msg.getReason());
		eventAsText.append(",EventName: Remote Queue Name Error - MQRC_REMOTE_Q_NAME_ERROR (2184, X'888')");
		eventAsText.append(",EventType: Remote");
		eventAsText.append(",QMgrName: " + msg.getStringParameterValue(2015));
		eventAsText.append(",QName: " + msg.getStringParameterValue(2016));
		eventAsText.append(",ApplType: " + msg.getIntParameterValue(1) + " ("
				+ applTypeToString(msg.getIntParameterValue(1)) + ")");
		eventAsText.append(",ApplName: " + msg.getStringParameterValue(3024));
		try {
			eventAsText.append(",ObjectQMgrName: " + msg.getStringParameterValue(3023));
		} catch (MQException e) {
		}
		try {
			eventAsText.append(",ConnName: " + msg.getStringParameterValue(3506));
		} catch (MQException e) {
		}
		try {
			eventAsText.append(",ChannelName: " + msg.getStringParameterValue(3501));
		} catch (MQException e) {
		}
		// The summary target is the queue name, which is read again from 2016.
		eventAsText.append("," + rtrim(msg.getStringParameterValue(2015)) + " - " + msg.getReason()
				+ " - " + pcfReasonToString(msg.getReason()) + " ==> " + msg.getStringParameterValue(2016));
		txtList.add(eventAsText.toString());
		return txtList;
	}

	/**
	 * Formats a transmission-queue type error event with the same queue-type switch as the
	 * default-transmission variant (3 alias, 6 remote).
	 */
	protected ArrayList displayTransmission_Queue_Type_Error(PCFMessage msg) throws PCFException {
		ArrayList txtList = new ArrayList();
		String QType = "";

		int qTypeInt = msg.getIntParameterValue(20);
		StringBuilder eventAsText = new StringBuilder();
		eventAsText.append("ReasonCode: " + msg.getReason());
		eventAsText.append(",EventName: Transmission Queue Type Error - MQRC_XMIT_Q_TYPE_ERROR (2091, X'82B')");
		eventAsText.append(",EventType: Remote");
		eventAsText.append(",QMgrName: " + msg.getStringParameterValue(2015));
		eventAsText.append(",QName: " + msg.getStringParameterValue(2016));
		eventAsText.append(",XmitQName: " + msg.getStringParameterValue(2024));

		switch (qTypeInt) {
		case 3:
			QType = "MQQT_ALIAS)";
			break;
		case 6:
			QType = "MQQT_REMOTE)";
			break;
		default:
			QType = "Unknown!)";
		}
		eventAsText.append(",QType: " + qTypeInt + " (" + QType);

		eventAsText.append(",ApplType: " + msg.getIntParameterValue(1) + " ("
				+ applTypeToString(msg.getIntParameterValue(1)) + ")");
		eventAsText.append(",ApplName: " + msg.getStringParameterValue(3024));
		try {
			eventAsText.append(",ObjectQMgrName: " + msg.getStringParameterValue(3023));
		} catch (MQException e) {
		}
		try {
			eventAsText.append(",ConnName: " + msg.getStringParameterValue(3506));
		} catch (MQException e) {
		}
		try {
			eventAsText.append(",ChannelName: " + msg.getStringParameterValue(3501));
		} catch (MQException e) {
		}
		// Summary target is the queue name rather than the transmission queue.
		eventAsText.append("," + rtrim(msg.getStringParameterValue(2015)) + " - " + msg.getReason()
				+ " - " + pcfReasonToString(msg.getReason()) + " ==> " + msg.getStringParameterValue(2016));
		txtList.add(eventAsText.toString());
		return txtList;
	}

	/**
	 * Formats a transmission-queue usage error event; it has no queue-type field and differs from
	 * its default-queue variant only in the summary target.
	 */
	protected ArrayList displayTransmission_Queue_Usage_Error(PCFMessage msg) throws PCFException {
		ArrayList txtList = new ArrayList();
		StringBuilder eventAsText = new StringBuilder();
		eventAsText.append("ReasonCode: " + msg.getReason());
		eventAsText.append(",EventName: Transmission Queue Usage Error - MQRC_XMIT_Q_USAGE_ERROR (2092, X'82C')");
		eventAsText.append(",EventType: Remote");
		eventAsText.append(",QMgrName: " + msg.getStringParameterValue(2015));
		eventAsText.append(",QName: " + msg.getStringParameterValue(2016));
		eventAsText.append(",XmitQName: " + msg.getStringParameterValue(2024));
		eventAsText.append(",ApplType: " + msg.getIntParameterValue(1) + " ("
				+ applTypeToString(msg.getIntParameterValue(1)) + ")");
		eventAsText.append(",ApplName: " + msg.getStringParameterValue(3024));
		try {
			eventAsText.append(",ObjectQMgrName: " + msg.getStringParameterValue(3023));
		} catch (MQException e) {
		}
		try {
			eventAsText.append(",ConnName: " + msg.getStringParameterValue(3506));
		} catch (MQException e) {
		}
		try {
			eventAsText.append(",ChannelName: " + msg.getStringParameterValue(3501));
		} catch (MQException e) {
		}
		// The target here is the transmission queue (2024), whereas the default-transmission
		// variants point at the queue name.
		eventAsText.append("," + rtrim(msg.getStringParameterValue(2015)) + " - " + msg.getReason()
				+ " - " + pcfReasonToString(msg.getReason()) + " ==> " + msg.getStringParameterValue(2024));
		txtList.add(eventAsText.toString());
		return txtList;
	}

	/**
	 * Formats an unknown-alias-base-queue event; the base object type is named as a queue (1) or a
	 * topic (8).
	 */
	protected ArrayList displayUnknown_Alias_Base_Queue(PCFMessage msg) throws PCFException {
		ArrayList txtList = new ArrayList();
		String ObjectName = "";

		// The base-type code is read before the header, so a message lacking it produces no
		// partial text.
		int baseType = msg.getIntParameterValue(193);
		StringBuilder eventAsText = new StringBuilder();
		eventAsText.append("ReasonCode: " + msg.getReason());
		eventAsText.append(",EventName: Unknown Alias Base Queue - MQRC_UNKOWN_ALIAS_BASE_Q (2082, X'822')");
		eventAsText.append(",EventType: Local");
		eventAsText.append(",QMgrName: " + msg.getStringParameterValue(2015));
		eventAsText.append(",QName: " + msg.getStringParameterValue(2016));
		eventAsText.append(",BaseObjectName: " + msg.getStringParameterValue(2002));
		switch (baseType) {
		case 1:
			ObjectName = "MQOT_Q)";
			break;
		case 8:
			ObjectName = "MQOT_TOPIC)";
			break;
		default:
			ObjectName = "Unknown!)";
		}
		eventAsText.append(",BaseType: " + baseType + " (" + ObjectName);
		eventAsText.append(",ApplType: " + msg.getIntParameterValue(1) + " ("
				+ applTypeToString(msg.getIntParameterValue(1)) + ")");
		eventAsText.append(",ApplName: " + msg.getStringParameterValue(3024));
		try {
			eventAsText.append(",ObjectQMgrName: " + msg.getStringParameterValue(3023));
		} catch (MQException e) {
		}
		try {
			eventAsText.append(",ConnName: " + msg.getStringParameterValue(3506));
		} catch (MQException e) {
		}
		try {
			eventAsText.append(",ChannelName: " + msg.getStringParameterValue(3501));
		} catch (MQException e) {
		}
		// The summary target is the base object name that the alias could not resolve.
		eventAsText.append("," + rtrim(msg.getStringParameterValue(2015)) + " - " + msg.getReason()
				+ " - " + pcfReasonToString(msg.getReason()) + " ==> "
				+ msg.getStringParameterValue(2002));
		txtList.add(eventAsText.toString());
		return txtList;
	}

	/**
	 * Shorthand that always prints, forwarding to the two-argument form with the flag set to true.
	 */
	public void printOut(String text) {
		printOut(text, true);
	}

	/**
	 * Prints only when flg is true. Each line carries the inherited reportingName and entity and
	 * the current time from MY_SDF, giving for example " >> [ name ] : [ entity ] : [ 03/07/2024
	 * 14:05:09 ] : >> text".
	 */
	public void printOut(String txt, boolean flg) {
		if (flg)
			System.out.println(" >> [ " + reportingName + " ] : [ " + entity + " ] : [ "
					+ MY_SDF.format(new Date()) + " ] : >> " + txt);
	}

	public void putErrorMessageToLogfile(String msg) {
		// The severity label and the source label, reportingName joined to entity, go to the
		// inherited logToErrorFile together with the message.
		logToErrorFile("ERROR :", reportingName + ":" + entity, msg);
	}

	public void putInfoMessageToLogfile(String msg) {
		// Same call as the error variant with an INFO label, so informational lines go to the same
		// file.
		logToErrorFile("INFO :", reportingName + ":" + entity, msg);
	}

	public void putWarningMessageToLogfile(String msg) {
		// WARNING label; here the source label puts a space after the colon, so its text differs
		// slightly from the error and info lines.
		logToErrorFile("WARNING :", reportingName + ": " + entity, msg);
	}

	/**
	 * Wraps a method name in a prefix, for example "run" becomes "[run] :".
	 */
	protected String methodNameTemplate(String methodName) {
		String methodNameTemplate = "[" + methodName + "] :";
		return methodNameTemplate;
	}

	/**
	 * Sends a full stack trace to both the console and the error log, prefixed with "[StackTrace]
	 * :" and the given method name.
	 */
	public void printOutStackTrace(String methodName, Exception ex) {
		String errMsg = "[StackTrace] :" + methodName + " :";
		String errMsgEx = null;

		try {
			StringWriter stringWriter = null;
			PrintWriter outTrace = null;

			stringWriter = new StringWriter();
			outTrace = new PrintWriter(stringWriter);
			// The trace is written into a StringWriter so the whole multi-line trace can be passed
			// on as one string.
			ex.printStackTrace(outTrace);
			errMsgEx = stringWriter.toString();
			outTrace.close();
		} catch (Exception newEx) {
			// If capturing the trace fails, the exception's toString is used instead so something
			// is still reported.
			errMsgEx = ex.toString();
		}
		// The same combined text goes first to the console, through printOut with its timestamp,
		// and then to the log file with the ERROR label.
		printOut(errMsg + errMsgEx);
		putErrorMessageToLogfile(errMsg + errMsgEx);
	}
}
