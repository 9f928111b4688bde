/*
 * Uploads the top-user lines gathered by MTMUsrActvitiesTest as detailed diagnosis rows. Each of
 * the four public methods takes the finished test and picks one list from its ddlist by key. The
 * method returns quietly if the table or the list is empty. Otherwise it passes the list to
 * upload, which normalises each line and then uploads the rows using nine of its ten string
 * arguments.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MTMUsrActvitiesTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public MTMUsrActvitiesTest_DD(String testID) {
		super(testID);
	}
	
	/**
	 * The test must be an MTMUsrActvitiesTest or the cast throws; s3 is accepted but not passed
	 * on, and the three methods below follow the same pattern.
	 */
	public void uuteamchat_dd(String s1, String s2,String s3,String s4,String s5,String s6,String s7,String s8,String s9,String s10, EgTest test){
		Hashtable dlist = ((MTMUsrActvitiesTest)test).ddlist;
		if(dlist==null || dlist.size()==0) return;
		ArrayList list = (ArrayList) dlist.get("Chatmessageslist");
		if(list==null || list.size()==0) return;		
		upload(list, s1, s2, s4, s5, s6, s7, s8, s9, s10);
	}
	
	public void uuprvchat_dd(String s1, String s2,String s3,String s4,String s5,String s6,String s7,String s8,String s9,String s10, EgTest test){
		Hashtable dlist = ((MTMUsrActvitiesTest)test).ddlist;
		if(dlist==null || dlist.size()==0) return;
		ArrayList list =(ArrayList)dlist.get("PrivateChatmsgslist");
		if(list==null || list.size()==0) return;		
		upload(list, s1, s2, s4, s5, s6, s7, s8, s9, s10);
		
	}
	
	public void uucalls_dd(String s1, String s2,String s3,String s4,String s5,String s6,String s7,String s8,String s9,String s10, EgTest test){
		Hashtable dlist = ((MTMUsrActvitiesTest)test).ddlist;
		if(dlist==null || dlist.size()==0) return;
		ArrayList list = (ArrayList) dlist.get("Callslist");
		if(list==null || list.size()==0) return;	
		upload(list, s1, s2, s4, s5, s6, s7, s8, s9, s10);
	}
	
	public void uumetings_dd(String s1, String s2,String s3,String s4,String s5,String s6,String s7,String s8,String s9,String s10, EgTest test){
		Hashtable dlist = ((MTMUsrActvitiesTest)test).ddlist;
		if(dlist==null || dlist.size()==0) return;			
		ArrayList list = (ArrayList) dlist.get("Mettingslist");
		if(list==null || list.size()==0) return;
		upload(list, s1, s2, s4, s5, s6, s7, s8, s9, s10);
	}
	
	/**
	 * Null and empty lines are skipped; an upload exception is printed and logged but not
	 * rethrown, and uploadStatus keeps only the latest result.
	 */
	private void upload(ArrayList list,String s1,String s2,String s4,String s5,String s6,String s7,String s8,String s9,String s10) {
		String line;
		for(int i=0; list.size()>i;i++){
			line = (String)list.get(i);
			if(line!=null && line.length()>0) addLine(removeSpaces(line));
		}
			
		try{
			uploadStatus=uploadResults(s1,s2,s4,s5,s6,s7,s8,s9,s10);
			if(uploadStatus) {}
			else{}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
	
	/**
	 * Splits on "~!~", trims each field and writes "-" for blank ones, so " a ~!~  ~!~b " becomes
	 * "a~!~-~!~b"; String.split drops trailing empty fields, so "a~!~" becomes "a", and lines
	 * without the separator come back unchanged and untrimmed.
	 */
	private String removeSpaces(String input) {
		String sep = "~!~";		
		String output = input;
		if (input.contains(sep)) {			
			output = "";			
			String[] entries = input.split("~!~");
			int len = entries.length;
			for (int i = 0; i < len; i++) {
				try {
					String temp = entries[i].trim();
					if (temp == null || temp.equals("")) {						
						output +="-";
					} else {						
						output += temp.trim();
					}
				} catch (Exception e) {					
					output += "-";
				}				
				if (i != len - 1)
					output += sep;
			}
		} else
			output = input;		
		return output;
	}
}
