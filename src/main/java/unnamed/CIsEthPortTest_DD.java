/*
 * Builds one detail line for an ethernet port and then uploads the results. It reads the ddHash of
 * the CIsEthPortTest given as test, keyed by the moid in contentFile. An empty map or an unknown
 * moid returns before the upload, while an exception during lookup is logged and the upload still
 * runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CIsEthPortTest_DD extends EgTest_DD
{
	/**
	 * Holds the outcome of the latest uploadResults call.
	 */
	boolean	uploadStatus =	false;
	private CIsEthPortTest obj	=	null;
	public CIsEthPortTest_DD(String cmdArgs)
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
     	String	ddField7	=	"";
    	String	ddField8	=	"";
    	
    	try 
    	{
	    	// A test of another type, or a null test, throws in this block. The catch logs it and
	    	// control moves on to the upload.
	    	obj =	(CIsEthPortTest)test;
	    	Hashtable	ddHash	=	null;
	    	ArrayList	ddValueList	=	null;
	    	ddHash	=	obj.ddHash;
	    	if(ddHash	==	null || ddHash.size() == 0	)
	    		return;
	    	String Dn	=	"";
	    	// For example, "+abc" gives Dn "abc". Without the leading '+', Dn stays empty.
	    	if (contentFile.startsWith("+")) {
	    		Dn	=	contentFile.substring(1,contentFile.length());
	    	}
			ddValueList =	(ArrayList)ddHash.get(Dn);
			// Nine fields, in the order CIsEthPortTest stores them.
			if(ddValueList	==	null || ddValueList.size() < 9	)
	    		return;
			ddField0	=	(String)ddValueList.get(0);
		  	ddField1	=	(String)ddValueList.get(1);
		  	ddField2	=	(String)ddValueList.get(2);
		  	ddField3	=	(String)ddValueList.get(3);
		  	ddField4	=	(String)ddValueList.get(4);
		  	ddField5	=	(String)ddValueList.get(5);
		  	ddField6	=	(String)ddValueList.get(6);
		  	ddField7	=	(String)ddValueList.get(7);
		  	ddField8	=	(String)ddValueList.get(8);
	    	addLine(ddField0+fieldSep+ddField1+fieldSep+ddField2+fieldSep+ddField3+fieldSep+ddField4+fieldSep+ddField5+fieldSep+ddField6+fieldSep+ddField7+fieldSep+ddField8);
	    }
    	catch(Exception e)
    	{
    	    logToErrorFile("Error","CIsEthPortTest_DD " + e.toString());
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
