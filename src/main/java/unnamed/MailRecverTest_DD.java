/*
 * Writes the detail rows behind the mail-receive measures. Each public method casts the given
 * EgTest to MailRecverTest and reads one collection that its checkForTimeout left behind. It joins
 * the fields of each entry with fieldSep, passes every row to addLine, and then calls
 * uploadResults, which it calls even when there are no rows. Delivery-detail and round-trip rows
 * go through sortByOrder first, which normalises the fields and orders the entries.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MailRecverTest_DD extends EgTest_DD {

	public MailRecverTest_DD(String param) {
		super(param);
	}

	public void auth_status_dd(String sign,String num,String prevSign,String prevNum,String delta,String host,String errMsg,String monitorGroup,String monitorName,String ip,EgTest eg) {
		List ddList = ((MailRecverTest)eg).authddList;
		if(ddList!=null && ddList.size()>0){
			for(Iterator i = ddList.iterator();i.hasNext();){
				Map map = (Map)i.next();
				// The sender and sent/received times are fixed placeholders here, because auth
				// entries only carry tag, recipient and failure reason.
				String str = map.get("tagName")+fieldSep+"-"+fieldSep+map.get("recipientEml")+fieldSep+"01/01/1970 05:30:00"+fieldSep+"01/01/1970 05:30:00"+fieldSep+map.get("failedReason");
				addLine(str);
			}
		}
		uploadResults(sign,num,prevNum,delta,host,errMsg,monitorGroup,monitorName,ip);
	}

	public void Rcvd_avail_dd(String sign,String num,String prevSign,String prevNum,String delta,String host,String errMsg, String monitorGroup,String monitorName,String ip,EgTest eg) {
		List ddList = ((MailRecverTest)eg).ddList;
		if(ddList!=null && ddList.size()>0){

			// Works on normalised copies, so a null or -1 order prints as "-" and missing times
			// print as the placeholder timestamp.
			List<Map<String,String>> orderedDDlist = sortByOrder(ddList);

			for(Iterator i = orderedDDlist.iterator();i.hasNext();){
				Map map = (Map)i.next();
				String str = map.get("tagName")+fieldSep+map.get("senderEml")+fieldSep+map.get("recipientEml")+fieldSep+map.get("sentTime")+fieldSep
							+map.get("receivedTime")+fieldSep+map.get("failedReason")+fieldSep+map.get("order");
				addLine(str);
			}
		}
		uploadResults(sign,num,prevNum,delta,host,errMsg,monitorGroup,monitorName,ip);
	}

	/**
	 * Converts each raw map to a String map and fills defaults for absent fields. It then sorts
	 * the maps by their "order" string in descending order.
	 */
	private List<Map<String,String>> sortByOrder(List<Map> list){
		List<Map<String,String>> ddlist = new ArrayList<Map<String,String>>();
		for(Map m : list){
			Map<String,String> ddmap = new HashMap<String, String>();
			ddmap.put("tagName",m.get("tagName")!=null ? m.get("tagName").toString() : null);
			ddmap.put("senderEml",m.get("senderEml")!=null ? m.get("senderEml").toString() : null);
			ddmap.put("recipientEml",m.get("recipientEml")!=null ? m.get("recipientEml").toString() : null);
			ddmap.put("sentTime",m.get("sentTime")!=null ? m.get("sentTime").toString() : "01/01/1970 05:30:00");
			ddmap.put("receivedTime",m.get("receivedTime")!=null ? m.get("receivedTime").toString() : "01/01/1970 05:30:00");
			ddmap.put("failedReason",m.get("failedReason")!=null ? m.get("failedReason").toString() : "-");
			// A missing order and the value "-1" both become "-", so both sort alongside other
			// non-numeric orders.
			ddmap.put("order",(m.get("order")==null) ? "-" : (m.get("order").toString().equals("-1") ? "-" : m.get("order").toString()));
			ddmap.put("receivedHeaders",m.get("receivedHeaders")!=null ? m.get("receivedHeaders").toString() : null);
			ddmap.put("otherHeaders",m.get("otherHeaders")!=null ? m.get("otherHeaders").toString() : null);

			ddlist.add(ddmap);
		}

		// A single entry needs no ordering; this also sidesteps the comparator.
		if(ddlist.size()==1)	return ddlist;

		// The comparison is on strings, not numbers. Orders "2", "10" and "-" sort ascending as
		// "-", "10", "2", and the reverse below yields "2", "10", "-".
		Collections.sort(ddlist, new Comparator<Map<String,String>>() {
		    public int compare(Map<String,String> a, Map<String,String> b) {
		        return  (a.get("order")).compareTo(b.get("order"));
		    }
		});
		Collections.reverse(ddlist);

		return ddlist;
	}

	public void missing_order_dd(String sign,String num,String prevSign,String prevNum,String delta,String host,String errMsg, String monitorGroup,String monitorName,String ip,EgTest eg) {
		Set ddSet = ((MailRecverTest)eg).missingOrderddSet;
		if(ddSet!=null && ddSet.size()>0){

			for(Iterator i = ddSet.iterator();i.hasNext();){
				Integer order = (Integer)i.next();
				// One row per missing order number, with every other column filled with "-" or the
				// placeholder time.
				String str = "-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"01/01/1970 05:30:00"+fieldSep
							+"01/01/1970 05:30:00"+fieldSep+"-"+fieldSep+"-"+fieldSep+order.toString();
				addLine(str);
			}
		}
		uploadResults(sign,num,prevNum,delta,host,errMsg,monitorGroup,monitorName,ip);
	}

	public void Avg_roundtrip_time_dd(String sign,String num,String prevSign,String prevNum,String delta,String host,String errMsg, String monitorGroup,String monitorName,String ip,EgTest eg) {
		List ddList = ((MailRecverTest)eg).ddList;
		if(ddList!=null && ddList.size()>0){

			List<Map<String,String>> orderedDDlist = sortByOrder(ddList);

			for(Iterator i = orderedDDlist.iterator();i.hasNext();){
				Map map = (Map)i.next();
				// Keeps only entries that carry at least one header string. The row adds an empty
				// column between the order and the two header fields.
				if(map.get("receivedHeaders")==null && map.get("otherHeaders")==null) continue;//Add DD entry for roundtrip time DD file only when headers exists

				String str = map.get("tagName")+fieldSep+map.get("senderEml")+fieldSep+map.get("recipientEml")+fieldSep+map.get("sentTime")+fieldSep
							+map.get("receivedTime")+fieldSep+map.get("failedReason")+fieldSep+map.get("order")+fieldSep+""+fieldSep+map.get("receivedHeaders")+fieldSep+map.get("otherHeaders");
				addLine(str);
			}
		}
		uploadResults(sign,num,prevNum,delta,host,errMsg,monitorGroup,monitorName,ip);
	}
}
