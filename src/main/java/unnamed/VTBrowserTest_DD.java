/*
 * Turns per-browser tab rows and per-browser CPU rows, held in hash tables on a VTBrowserTest,
 * into separator-joined detail lines, then uploads them. Each public method follows the same path:
 * it casts the passed test, looks up a row list by the key with any leading "+" removed, and calls
 * addLine once per output row. It then calls uploadResults with the original, unstripped key. An
 * empty table or missing list returns early, so nothing is uploaded in that case.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VTBrowserTest_DD extends EgTest_DD{


	/**
	 * Holds the result of the most recent uploadResults call; it starts false, and when an upload
	 * throws it keeps the previous value.
	 */
	boolean uploadStatus = false;

	public VTBrowserTest_DD(String testName) {
		super(testName);
	}
	
	/**
	 * Takes rows of at least four entries, where index 1 is a grouping value, index 2 a title and
	 * index 3 a URL. Rows are grouped per value for keys containing ":Internet Explorer" and
	 * written one per row for the other browser markers.
	 */
	public void No_of_processes_dd(String ticketid,String primCondId,String priorityId,String priority,String ticketLevel,String allowedTries,String key,String realInfo,String category,String subCategory,EgTest test)
	{

		Hashtable browserDDHash = ((VTBrowserTest)test).browserDDHash;
		if(browserDDHash == null || browserDDHash.size() == 0){
			return;
		}

		String realkey = key;

		// The "+" prefix is dropped only for the table lookup; the unmodified key still goes to
		// uploadResults below.
		if(realkey.startsWith("+"))
			realkey = realkey.substring(1);	


		ArrayList skillList = (ArrayList)browserDDHash.get(realkey);
		if((skillList==null) || (skillList.size()==0))	{				
			return;
		}


		int skillNameCount = skillList.size();
		// The marker must appear after position 0, so a key that starts with it takes neither
		// branch. A key matching no marker adds no lines but is still uploaded.
		if(realkey.indexOf(":Internet Explorer") > 0) {

			// tabs grouped by the value at index 1
			Hashtable categoryDD = new Hashtable();

			String tempCategory,tempUrl, tempTitle;
			ArrayList tempList = null, urlList = null;

			for(int i=0; i<skillNameCount; i++){
				urlList = (ArrayList)skillList.get(i);
				if(urlList == null || urlList.size() < 4) { continue; }

				tempCategory = (String)urlList.get(1);
				tempTitle = (String)urlList.get(2);
				tempUrl = (String)urlList.get(3);

				if(tempCategory == null) { continue; };

				tempList = new ArrayList();
				tempList.add(tempTitle);
				tempList.add(tempUrl);


				// Get-or-create: the first row for a group starts a new list, and later rows for
				// the same group are appended to it.
				Object tmp = categoryDD.get(tempCategory);
				ArrayList temp_list;
				if(tmp == null) {
					temp_list = new ArrayList();
				} else {
					temp_list = (ArrayList)categoryDD.get(tempCategory);
				}

				temp_list.add(tempList);
				categoryDD.put(tempCategory, temp_list);							
			}

			if(categoryDD == null || categoryDD.size() == 0) {
				return;
			}
			// Hashtable enumeration order is unspecified, so the order of group lines between
			// calls is not fixed.
			Enumeration cat_keys = categoryDD.keys();
			while(cat_keys.hasMoreElements())
			{
				String category_name = (String)cat_keys.nextElement();
				if(category_name == null) continue;


				// A group whose list yields no usable tab keeps "-" in all three joined columns.
				String titles="-", urls="-", domains="-";

				ArrayList tabslist = (ArrayList)categoryDD.get(category_name);
				if(tabslist != null && tabslist.size() > 0) {
					int tabslist_size = tabslist.size();
					String temp_title="", temp_url="", temp_url_domain="";
					ArrayList cat2list=null;
					for(int i=0; i<tabslist_size; i++) {
						cat2list = (ArrayList)tabslist.get(i);	
						if(cat2list != null && cat2list.size() >= 2) {
							temp_url_domain = "";
							temp_title = (String)cat2list.get(0);
							temp_url = (String)cat2list.get(1);

							if(temp_title.equals("-")) {
								temp_url_domain = "-";
							}else{
								int domain_beg = temp_url.indexOf("://");
								if(domain_beg>-1)
								{
									int domain_end = temp_url.substring(domain_beg+3).indexOf("/");

									String protocol = temp_url.substring(0,domain_beg);

									if(domain_end>0)
									{
										String domain = temp_url.substring(domain_beg+3,domain_beg+3+domain_end);
										temp_url_domain = protocol + "://" + domain;
									}
								}
							}
							// Values are joined with "#~#", so two tabs titled t1 and t2 give
							// "t1#~#t2", with urls and domains aligned in the same order.
							if(i == 0) {
								titles=temp_title; 
								urls=temp_url;
								domains = temp_url_domain;
							} else {
								titles += "#~#"+temp_title; 
								urls += "#~#"+temp_url;
								domains += "#~#"+temp_url_domain;
							}

						}
					}
				}
				addLine("-"+ fieldSep +category_name+ fieldSep +"-5"+ fieldSep +"-5"+ fieldSep +titles+ fieldSep +urls+ fieldSep +domains);

			}


		}
		else if(realkey.indexOf(":Chrome") > 0 || realkey.indexOf(":Firefox") > 0 || realkey.indexOf(":Microsoft Edge") > 0)
		{	
			String title, url, domain;
			ArrayList tempList;

			for(int i=0; i<skillNameCount; i++){
				tempList = (ArrayList)skillList.get(i);
				if(tempList == null || tempList.size() < 4) { continue; }

				title = (String)tempList.get(2);
				url = (String)tempList.get(3);

				// Unlike the grouped branch, a missing "/" keeps the whole URL as the domain.
				// Without "://", the text before the first "/" is used, so "a.b/c" gives "a.b" and
				// "a.b" stays "a.b".
				if(title.equals("-")) {
					domain = "-";
				}else{
					int domain_beg = url.indexOf("://");
					if(domain_beg>-1)
					{
						int domain_end = url.substring(domain_beg+3).indexOf("/");

						String protocol = url.substring(0,domain_beg);

						if(domain_end>0)
						{
							String domainName = url.substring(domain_beg+3,domain_beg+3+domain_end);
							domain = protocol + "://" + domainName;
						}
						else
						{
							domain = url;
						}
					}
					else
					{
						int domain_end = url.indexOf("/");
						if(domain_end>0)
						{
							domain = url.substring(0,domain_end);
						}
						else
						{
							domain = url;
						}			
					}
				}

				// The second column is always "-" here, since these rows are not grouped.
				addLine("-"+ fieldSep +"-"+ fieldSep +"-5"+ fieldSep +"-5"+ fieldSep +title+ fieldSep +url+ fieldSep +domain);

			}
		}

		try{
			uploadStatus = super.uploadResults(ticketid, primCondId, priority, ticketLevel, allowedTries, key, realInfo, category, subCategory);
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Writes one line per row of cpuDDHash for the stripped key: two text columns, then two Double
	 * columns. The rows are reordered first.
	 */
	public void CPU_utilization_dd(String ticketid,String primCondId,String priorityId,String priority,String ticketLevel,String allowedTries,String key,String realInfo,String category,String subCategory,EgTest test)
	{

		Hashtable DDHash = null;
		DDHash = ((VTBrowserTest)test).cpuDDHash;
		if(DDHash == null || DDHash.size() == 0){
			return;
		}

		String realkey = key;
		if(realkey.startsWith("+"))
			realkey = realkey.substring(1);	

		ArrayList ddDataList = (ArrayList)DDHash.get(realkey);
		if((ddDataList==null) || (ddDataList.size()==0))	{				
			return;
		}

		// EgSorter is built with the list and 4, and is asked to sort on index 3 with the "Double"
		// and "desc" options; the returned list replaces the input.
		EgSorter testObj = new EgSorter(ddDataList,4);
		ddDataList = (ArrayList)testObj.sort(3,"Double","desc");

		if((ddDataList==null) || (ddDataList.size()==0))	{				
			return;
		}

		int ddTableSize = ddDataList.size();
		ArrayList ddAttribList = null;

		String entity, brw_name;
		Double brw_cpu_proc_util_val, brw_cpu_brwkr_util_val;

		for(int i=0; i<ddTableSize; i++){
			ddAttribList = (ArrayList)ddDataList.get(i);
			if(ddAttribList == null || ddAttribList.size() < 4) { continue; }

			entity = (String)ddAttribList.get(0);
			brw_name = (String)ddAttribList.get(1);

			// Either Double column that is null is written as -5.0 instead.
			brw_cpu_proc_util_val = -5.0;
			brw_cpu_brwkr_util_val = -5.0;


			if((Double)ddAttribList.get(2) != null){
				brw_cpu_proc_util_val = (Double)ddAttribList.get(2);
			}

			if((Double)ddAttribList.get(3) != null){
				brw_cpu_brwkr_util_val = (Double)ddAttribList.get(3);
			}

			addLine(entity + fieldSep + brw_name + fieldSep + brw_cpu_proc_util_val + fieldSep + brw_cpu_brwkr_util_val);
		}

		try{
			uploadStatus = super.uploadResults(ticketid, primCondId, priority, ticketLevel, allowedTries, key, realInfo, category, subCategory);
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");
		}

	}

}
