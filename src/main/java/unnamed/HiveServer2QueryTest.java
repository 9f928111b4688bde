/*
 * Fetches the HiveServer2 web UI page as HTML, falling back to /hiveserver2.jsp when the base URL
 * returns nothing, and scrapes it into hshtbMeasList. getHtmlString stores the open-query count
 * under OpenQuery and the rows of the drilldown table under OpenQuery_DD. debugComputeMeasures
 * then reports OpenQuery and CloseQuery as a two-value row. hshtbMeasList is public and rebuilt on
 * each parse, and HiveServer2QueryTest_DD reads its list entries after a poll. main decrypts the
 * password argument and runs once without uploading.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class HiveServer2QueryTest extends HiveBase{
	
	String host = "";
	String ssl = "";
	String portno="";
	
	public HiveServer2QueryTest( String args[] ) {
        
        super( args );
        setMeasureCount(measureCount);
        ssl = getValueForParam("ssl");
        host = targetHost;
        portno= portNo;
    }

    /**
     * Replaced with a new table at the start of each getHtmlString call, so it holds only the
     * latest page's values.
     */
    public Hashtable hshtbMeasList = new Hashtable();
    /**
     * Holds one list of eight cell strings per parsed row; it stays null until a page with a
     * drilldown block has been parsed.
     */
    public ArrayList allQueryList = null;

    public void computeMeasures(Hashtable oHshtbTableList) {
        
        debugComputeMeasures(oHshtbTableList,true);
    }
        
    //with upload=false the measures are only printed
    public void debugComputeMeasures(Hashtable oHshtbTableList,boolean upload)
    {
        try {
            ArrayList alstRecMetric = new ArrayList();
            ArrayList alstTblMetric=new ArrayList();
            double metVal = 0.0;
			
			String url="";
			// A null or unrecognised ssl value leaves url empty for both the first request and the
			// fallback.
			if(ssl!=null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))){
				url="https://"+host+":"+portno+"";
			}else if(ssl!=null && (ssl.equalsIgnoreCase("false") || ssl.equalsIgnoreCase("no"))){
				url="http://"+host+":"+portno+"";
			}
			
			String connection = getConnection(url);
			printOut("get html list: "+connection);
			
			// fall back to the explicit status page
			if(connection==null || connection.length()==0){
				printOut("get html list return null or empty: "+connection);
				if(ssl!=null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))){
					url="https://"+host+":"+portno+"" + "/hiveserver2.jsp";
				}else if(ssl!=null && (ssl.equalsIgnoreCase("false") || ssl.equalsIgnoreCase("no"))){
					url="http://"+host+":"+portno+"" + "/hiveserver2.jsp";
				}
				
				connection =	getConnection(url);
			}
			printOut("get html list new: "+connection);
			// When both requests return nothing, two -5.0 values are still printed and, with
			// upload on, sent below.
			if((connection==null) || (connection.length()==0)){
				alstTblMetric.add(Double.valueOf(-5.0));	
				alstTblMetric.add(Double.valueOf(-5.0));	
				printOut("Connection failed/Hiveserver2 down");
			}	
			else if((connection!=null) || connection.length()>0){
			
				getHtmlString(connection);
				printOut("getHtmlString hshtbMeasList "+hshtbMeasList);				
			
			    double metVal1 = 0.0; 
    			String openQuery = "";
    			if(hshtbMeasList.get("OpenQuery")!=null)
    				openQuery = (String)hshtbMeasList.get("OpenQuery");
			    // A negative count is reported as -5.00.
			    if((metVal1=Double.valueOf(openQuery))>=0){
			    	alstTblMetric.add(new Double(metVal1));
			    }
			    else
			    	alstTblMetric.add(new Double(-5.00));
			    				    
			    double metVal2 = 0.0;
			    String subquery = "";
			    if(hshtbMeasList.get("CloseQuery")!=null){
			    	subquery = (String)hshtbMeasList.get("CloseQuery");			    	
			    	metVal2 =Double.valueOf(subquery);
			    }else if(hshtbMeasList.get("CloseQuery")==null){
			    	metVal2 = -5;
			    	subquery = (String) hshtbMeasList.get("CloseQuery");
			    }
			    
			    if(metVal2 >=0){
			    	alstTblMetric.add(new Double(metVal2));
			    }
			    else{
			    	alstTblMetric.add(new Double(-5.00));
			    }    				   
    			    			    
			   }
			printOut("HiveServer2 Status Measure list "+ alstTblMetric);
		    if(upload){
			    addNewMeasure(alstTblMetric);
		    }
		    
            
        }
        catch (Exception ex) {
            String strMessage = ex.toString();
            printOut("Got Exception in " + reportingName + " " + strMessage);
        }
    }
	
	 // parses the HiveServer2 status page into hshtbMeasList
	 private void getHtmlString(String htmlText){
	 
	     try { 
	     	printOut("getHtmlString htmlText:"+htmlText);
	    	hshtbMeasList =new Hashtable();
	    	
	    	String ddLink="Drilldown Link";
	    	String totalQuery="Total number of queries: ";
	    	
	    	String queryDrilldown = "";
	    	
	    	// 0 when the page lists closed queries, 1 when it lists completed queries
	    	int queryFormat = 0;
	    	int closeSt = 0;
	    	int closeQueryEnd = 0;
	    	 
	    	int tdStart= 0;
	    	int tdEnd = 0;	    
	    	int trLast = 0;
	    	
	    	int closeQueryStart = 0; 
	    	
	    	int openDDStart = 0;
	    	
	    	// The heading text picks the table layout: a closed-queries page is read with seven
	    	// cells per row, a completed-queries page with six.
	    	if(htmlText.indexOf("Last Max 25 Closed Queries")>=0){
	    		queryFormat=0;
	    		closeQueryStart = htmlText.indexOf("Last Max 25 Closed Queries");
	    	}
	    	else if(htmlText.indexOf("Last Max 25 Completed Queries")>=0){
	    		queryFormat=1;
	    		closeQueryStart = htmlText.indexOf("Last Max 25 Completed Queries");
	    	}
	    	
	    	if(htmlText.indexOf(ddLink)>=0){
		    	// The search for </tr> starts 15 characters past the start of the link text, so
		    	// openDDStart lands on the end of the header row.
		    	openDDStart = htmlText.indexOf(ddLink.trim());
		    	openDDStart = htmlText.indexOf("</tr>",openDDStart+15);
	    	}
	    	
	    	if(htmlText.indexOf(totalQuery)>=0){
	    		closeQueryEnd = htmlText.indexOf(totalQuery);
	    	}
	    	
	    	if(htmlText.indexOf(totalQuery)>=0){
	    		closeSt = htmlText.indexOf(totalQuery) + totalQuery.length();
	    	}

	    	// OpenQuery is the text between "Total number of queries: " and the Last Max 25
	    	// heading, cut at the first '<' after its start. For example, "3</h2>..." gives "3".
	    	// If the substring throws, "0" is stored instead.
	    	if(closeSt>0 && closeQueryStart >0){
	    	
	    		
	    		String strQuery="0";	    		
	    		try{
	    		strQuery = htmlText.substring(closeSt,closeQueryStart);
	    		if(strQuery!=null && strQuery.length()>0 && strQuery.indexOf("<")>0)
		    		strQuery = strQuery.substring(0,strQuery.indexOf("<"));
	    		}
	    		catch(Exception e){
	    			printOut("Got Exception in strQuery:"+strQuery+" "+e.toString());
	    			strQuery = "0";
	    		}
	    		 hshtbMeasList.put("OpenQuery", strQuery);
	    		 	    		 
	    	}
	    	
	    	// Rows are read only when the block from the header row's </tr> to the total line is
	    	// more than 30 characters long. The last <tr> and everything after it are cut off
	    	// before parsing.
	    	if(closeQueryEnd - openDDStart > 30 && openDDStart > 0 && closeQueryEnd >0){
	    		
	    		allQueryList = new ArrayList();
	    		
	    		queryDrilldown = htmlText.substring(openDDStart,closeQueryEnd);
	    		trLast = queryDrilldown.lastIndexOf("<tr>");
	    		if(trLast >= 0){
	        		queryDrilldown = queryDrilldown.substring(0,trLast);
	        	}
	    		
	    		// Each pass takes the text between the first <tr> and the following </tr> as one
	    		// row, then drops everything before that </tr>; the loop ends once fewer than 15
	    		// characters remain after trimming.
	    		while(true){
	    			
	    			int trStart = 0;
	    			int trEnd = 0;
	    			
	    			String row = "";
	    			
	    			if(queryDrilldown.indexOf("<tr>")>=0)
	    				trStart = queryDrilldown.indexOf("<tr>")+4;
	    			if(queryDrilldown.indexOf("</tr>",trStart)>=0)
	    				trEnd = queryDrilldown.indexOf("</tr>",trStart);
	    			
	    			if(trStart > 0 && trEnd > 0){
		    			row = queryDrilldown.substring(trStart,trEnd);
	    			}
	    			
	    			int td_num = 0;  // number of td in each row
		    		 
		    		if(queryFormat != 0){
		    			
		    			td_num = 6;
		    			
		        	}else{
		        	
		        		td_num = 7;
		        		
		        	}
		    		
		    		ArrayList oneRow = new ArrayList();
		    		
	    			// A cell runs from "<td>" to the next "<td>", or to "</td>" if none follows;
	    			// "</td>" is stripped and the value trimmed. row is then cut to start at that
	    			// end, so the next search finds the following cell, and an absent cell becomes
	    			// "-".
	    			for(int i=0; i<=td_num; i++){
	    				
	    				if(td_num == 7){
		    				
		    				tdStart = row.indexOf("<td>")+4;
		    				tdEnd = 0;
		    				if(row.indexOf("<td>",tdStart)>=0)
		    					tdEnd = row.indexOf("<td>",tdStart);
		    				else if(row.indexOf("</td>",tdStart)>=0)
		    					tdEnd = row.indexOf("</td>",tdStart);
		    				
		    				String value = "";
		    				
		    				// Seven cells are read and an eighth "-" entry is appended, giving
		    				// eight entries per row.
		    				if(i == 7){
		    					
			    				value = "-";
			    				
			    			}else{
		    				
			    				if(tdStart > 0 && tdEnd > 0){
				    				value = row.substring(tdStart,tdEnd).replaceAll("</td>", "");
				    				if(value != null && value.length()>0)
				    					value = value.trim();
			    				}
			    				else{
			    					value = "-";
			    				}
		    				
		    				}
		    				
		    				oneRow.add(value);
    					
		    				row = row.substring(tdEnd);
		    			}
	    				
	    				else if(td_num == 6){
		    				
		    				tdStart = row.indexOf("<td>")+4;
		    				tdEnd = 0;
		    				if(row.indexOf("<td>",tdStart)>=0)
		    					tdEnd = row.indexOf("<td>",tdStart);
		    				else if(row.indexOf("</td>",tdStart)>=0)
		    					tdEnd = row.indexOf("</td>",tdStart);
		    				
		    				String value = "";
		    				
		    				// The last pass adds "-" here and again after the branch, so six read
		    				// cells plus two "-" also give eight entries, the same as the
		    				// seven-cell layout.
		    				if(i == 6){
		    					
			    				value = "-";
			    				
			    				oneRow.add(value);
			    				
			    			}else{
		    				
			    				if(tdStart > 0 && tdEnd > 0){
				    				value = row.substring(tdStart,tdEnd).replaceAll("</td>", "");
				    				if(value != null && value.length()>0)
				    					value = value.trim();
			    				}
			    				else{
			    					value = "-";
			    				}
			    				
		    				}
		    				
		    				oneRow.add(value);

		    				row = row.substring(tdEnd);
		    			}
	    			}
	    			
	    			allQueryList.add(oneRow);
	    			
	    			queryDrilldown = queryDrilldown.substring(trEnd);
		    		if(queryDrilldown != null && queryDrilldown.length()>0)
		    			queryDrilldown = queryDrilldown.trim();
		    		
		    		if(queryDrilldown.length() < 15)
		    			break;
	    		}
	    		
	    		// HiveServer2QueryTest_DD reads this list through the OpenQuery_DD key.
	    		hshtbMeasList.put("OpenQuery_DD", allQueryList);
	    		
	    	 }
	    	if(htmlText.indexOf(closeQueryStart)>0){
	    		String tmp=htmlText.substring(closeQueryStart);
	    		tmp="";
	    	}
	    	

		} catch(Exception e) {
			printOut("Got Exception in " + reportingName + " " + e.toString());
		} 
	 }
	    	
	 /**
	  * Decrypts the value after -password in place, so the flag must be followed by a value, then
	  * polls once with upload off.
	  */
	 public static void main(String args[]) 
	    {
	    	for (int i = 0; i < args.length; i++) {
	    		if (args[i].equalsIgnoreCase("-password")) {
	    			args[i+1] = EgCrypt.decrypt(args[i+1]);
	    			break;
	    		}
	    	}
	    	HiveServer2QueryTest hsTest = new HiveServer2QueryTest( args );
			Hashtable oHshtbTableList = new Hashtable();
			hsTest.debugComputeMeasures(oHshtbTableList,false);
	    }
}
