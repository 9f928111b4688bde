/*
 * Writes the detail rows for mail-flow measures, one method per measure, and each method reads a
 * list or set already filled on the EXOMailFlowTest instance passed in. Each row joins its fields
 * with fieldSep through addLine. Each method then calls uploadResults, passing every parameter
 * except p3, even when it added no rows. The received-mail and round-trip methods first pass their
 * entries through sortByOrder, which fills in defaults and orders the rows. The other methods
 * write raw map values, so an absent key prints as the text 'null'.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EXOMailFlowTest_DD extends EgTest_DD {

	public EXOMailFlowTest_DD(String p) {
		super(p);
	}
	
	public void send_auth_status_dd(String p1,String p2,String p3,String p4,String p5,String p6,String p7,String p8,String p9,String p10,EgTest test)
	{
			// The cast needs the test to be an EXOMailFlowTest; authentication rows carry the
			// fixed time string in both time columns.
			List sendAuthddList = ((EXOMailFlowTest)test).sendAuthddList;
			if(sendAuthddList!=null && sendAuthddList.size()>0)
			{
				for (Object obj : sendAuthddList) 
				{
					Map objMap = (Map) obj;
					addLine(objMap.get("senderEml")+fieldSep+objMap.get("recipientEml")+fieldSep+"01/01/1970 05:30:00"+fieldSep+"01/01/1970 05:30:00"+fieldSep+objMap.get("status")+fieldSep+objMap.get("failedReason"));
				}
			}
			uploadResults(p1,p2,p4,p5,p6,p7,p8,p9,p10);
	}
	
	public void Send_avail_dd(String p1,String p2,String p3,String p4,String p5,String p6,String p7,String p8,String p9,String p10,EgTest test)
	{
			List sendDDList = ((EXOMailFlowTest)test).sendDDList;
			if(sendDDList!=null && sendDDList.size()>0)
			{
				for (Object obj : sendDDList) 
				{
					Map objMap = (Map) obj;
					// Unlike the received-mail rows, values are not defaulted here, so a missing
					// key prints as 'null'.
					addLine(objMap.get("senderEml")+fieldSep+objMap.get("recipientEml")+fieldSep+objMap.get("sentTime")+fieldSep+"01/01/1970 05:30:00"+fieldSep+objMap.get("status")+fieldSep+objMap.get("failedReason")+fieldSep+objMap.get("order"));
				}
			}
			uploadResults(p1,p2,p4,p5,p6,p7,p8,p9,p10);
	}
	
	public void receive_auth_status_dd(String p1,String p2,String p3,String p4,String p5,String p6,String p7,String p8,String p9,String p10,EgTest test)
	{
			List recvAuthddList = ((EXOMailFlowTest)test).recvAuthddList;
			if(recvAuthddList!=null && recvAuthddList.size()>0)
			{
				for (Object obj : recvAuthddList) 
				{
					Map objMap = (Map) obj;
					// The tag name fills the first column and '-' the second, with the recipient
					// third.
					addLine(objMap.get("tagName")+fieldSep+"-"+fieldSep+objMap.get("recipientEml")+fieldSep+"01/01/1970 05:30:00"+fieldSep+"01/01/1970 05:30:00"+fieldSep+objMap.get("failedReason"));
				}
			}
			uploadResults(p1,p2,p4,p5,p6,p7,p8,p9,p10);
	}
	
	public void Rcvd_avail_dd(String p1,String p2,String p3,String p4,String p5,String p6,String p7,String p8,String p9,String p10,EgTest test)
	{
			List recvDDList = ((EXOMailFlowTest)test).recvDDList;
			if(recvDDList!=null && recvDDList.size()>0)
			{
				// Rows come out ordered by their order field, highest first when compared as text.
				for (Object obj : sortByOrder(recvDDList)) 
				{
					Map objMap = (Map) obj;
					addLine(objMap.get("senderEml")+fieldSep+objMap.get("recipientEml")+fieldSep+objMap.get("sentTime")+fieldSep+objMap.get("receivedTime")+fieldSep+objMap.get("failedReason")+fieldSep+"-"+fieldSep+objMap.get("order"));
				}
			}
			uploadResults(p1,p2,p4,p5,p6,p7,p8,p9,p10);
	}
	
	/**
	 * Copies each entry into a map of strings with defaults, then sorts the copies; an empty input
	 * gives an empty list.
	 */
	private List<Map<String, String>> sortByOrder(List<Map> recvDDList)
	{
		List<Map<String, String>> sortedList = new ArrayList<Map<String, String>>();
		
		for (Map map : recvDDList) {
			Map<String, String> ddmap = new HashMap<String, String>();
			ddmap.put("tagName", map.get("tagName")!=null ? map.get("tagName").toString() : null);
			ddmap.put("senderEml", map.get("senderEml")!=null ? map.get("senderEml").toString() : null);
			ddmap.put("recipientEml", map.get("recipientEml")!=null ? map.get("recipientEml").toString() : null);
			// Missing times default to the fixed time string and a missing reason to '-'.
			ddmap.put("sentTime", map.get("sentTime")!=null ? map.get("sentTime").toString() : "01/01/1970 05:30:00");
			ddmap.put("receivedTime", map.get("receivedTime")!=null ? map.get("receivedTime").toString() : "01/01/1970 05:30:00");
			ddmap.put("failedReason", map.get("failedReason")!=null ? map.get("failedReason").toString() : "-");
			// Both a missing order and '-1' become '-', so the comparator never meets a null
			// order.
			ddmap.put("order", map.get("order")==null ? "-" : map.get("order").toString().equals("-1") ? "-" : map.get("order").toString());
			ddmap.put("receivedHeaders", map.get("receivedHeaders")!=null ? map.get("receivedHeaders").toString() : null);
			ddmap.put("otherHeaders", map.get("otherHeaders")!=null ? map.get("otherHeaders").toString() : null);
			sortedList.add(ddmap);
		}
		
		// A single entry is returned without sorting.
		if(sortedList.size()==1)
			return sortedList;
		
		// Orders compare as strings and the result is then reversed: '2', '10' and '-' sort
		// ascending to '-', '10', '2' and are returned as '2', '10', '-'.
		Collections.sort(sortedList, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> map, Map<String, String> map1) {
				return map.get("order").compareTo(map1.get("order"));
			}
		});
		Collections.reverse(sortedList);
		return sortedList;
				
	}

	public void Avg_roundtrip_time_dd(String p1,String p2,String p3,String p4,String p5,String p6,String p7,String p8,String p9,String p10,EgTest test)
	{
			List recvDDList = ((EXOMailFlowTest)test).recvDDList;
			if(recvDDList!=null && recvDDList.size()>0)
			{
				for (Object obj : sortByOrder(recvDDList)) 
				{
					Map objMap = (Map) obj;
					// Entries with neither header kind are left out of the round-trip rows.
					if(objMap.get("receivedHeaders")==null && objMap.get("otherHeaders")==null)
						continue;
					addLine(objMap.get("senderEml")+fieldSep+objMap.get("recipientEml")+fieldSep+objMap.get("sentTime")+fieldSep+objMap.get("receivedTime")+fieldSep+"-"+fieldSep+objMap.get("failedReason")+fieldSep+objMap.get("order")+fieldSep+"-"+fieldSep+objMap.get("receivedHeaders")+fieldSep+objMap.get("otherHeaders"));
				}
			}
			uploadResults(p1,p2,p4,p5,p6,p7,p8,p9,p10);
	}
	
	public void missing_order_dd(String p1,String p2,String p3,String p4,String p5,String p6,String p7,String p8,String p9,String p10,EgTest test)
	{
			Set missingOrderddSet = ((EXOMailFlowTest)test).missingOrderddSet;
			if(missingOrderddSet!=null && missingOrderddSet.size()>0)
			{
				for (Object obj : missingOrderddSet) 
				{
					Integer order = (Integer) obj;
					// Each missing order number gets a row of '-' and the fixed time strings, with
					// the number in the last column.
					addLine("-"+fieldSep+"-"+fieldSep+"01/01/1970 05:30:00"+fieldSep+"01/01/1970 05:30:00"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+order.toString());
				}
			}
			uploadResults(p1,p2,p4,p5,p6,p7,p8,p9,p10);
	}
	
}
