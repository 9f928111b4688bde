/*
 * Builds one detail line for an ethernet port channel from the CIsEthPortChTest given as test,
 * then uploads the results. It uses the moid in contentFile as the ddHash key. When the map is
 * empty or has no entry for the moid, the method returns without uploading. When the lookup
 * throws, the error is logged and the upload is still attempted.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CIsEthPortChTest_DD extends EgTest_DD
{
	boolean	uploadStatus =	false;
	private CIsEthPortChTest obj	=	null;
	public CIsEthPortChTest_DD(String cmdArgs)
	{
		super(cmdArgs);
	}
    public void OperState_dd(String packageId, String siteId, String contextId, String siteInstanceId,
                            String baseSequence, String stepId, String contentFile, String xmlFile, String metaRequest, String paramString, EgTest test)
    {

    	String	ddField0	=	"";
    	String	ddField1	=	"";
    	String	ddField2	=	"";
    	String	ddField3	=	"";
    	String	ddField4	=	"";
    	String	ddField5	=	"";
    	String	ddField6	=	"";
    	
    	
    	try 
    	{
	    	// A test of another type, or a null test, throws in this block. It is logged below and
	    	// the upload still runs.
	    	obj =	(CIsEthPortChTest)test;
	    	Hashtable	ddHash	=	null;
	    	ArrayList	ddValueList	=	null;
	    	ddHash	=	obj.ddHash;
	    	if(ddHash	==	null || ddHash.size() == 0	)
	    		return;
	    	String Dn	=	"";
	    	// For example, "+abc" gives Dn "abc". Without a leading '+', Dn stays empty.
	    	if (contentFile.startsWith("+")) {
	    		Dn	=	contentFile.substring(1,contentFile.length());
	    	}
			ddValueList =	(ArrayList)ddHash.get(Dn);
			// Seven fields, in the order CIsEthPortChTest stores them.
			if(ddValueList	==	null || ddValueList.size() < 7	)
	    		return;
			ddField0	=	(String)ddValueList.get(0);
		  	ddField1	=	(String)ddValueList.get(1);
		  	ddField2	=	(String)ddValueList.get(2);
		  	ddField3	=	(String)ddValueList.get(3);
		  	ddField4	=	(String)ddValueList.get(4);
		  	ddField5	=	(String)ddValueList.get(5);
		  	ddField6	=	(String)ddValueList.get(6);
	    	addLine(ddField0+fieldSep+ddField1+fieldSep+ddField2+fieldSep+ddField3+fieldSep+ddField4+fieldSep+ddField5+fieldSep+ddField6);
	    }
    	catch(Exception e)
    	{
    	    logToErrorFile("Error","CIsEthPortChTest_DD " + e.toString());
    	    e.printStackTrace();

    	}
    	try
	    {
    		uploadStatus = uploadResults(packageId,siteId,siteInstanceId,
                    baseSequence, stepId, contentFile, xmlFile, metaRequest, paramString);
    		if(!uploadStatus)
    		{
    		    return;
    		}
	    }
	    catch(Exception e)
	    {
	    	e.printStackTrace();
    	    logToErrorFile("Error","Exception while uploading");

	    }
    	
    }

}
