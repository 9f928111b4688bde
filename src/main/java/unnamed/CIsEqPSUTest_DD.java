/*
 * Emits one detail line for a power supply unit and then uploads. It takes the moid from
 * contentFile and the fields from the ddHash of the CIsEqPSUTest passed in. An empty map or
 * unknown moid returns before uploading, while a thrown exception is logged and the upload still
 * proceeds.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CIsEqPSUTest_DD extends EgTest_DD
{
	boolean	uploadStatus =	false;
	private CIsEqPSUTest	obj =	null;

	public CIsEqPSUTest_DD(String cmdArgs)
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
    
    	
    	try
    	{
	    	// A test of another type, or a null test, makes this block throw. The catch logs it
	    	// and execution continues to the upload.
	    	obj =	(CIsEqPSUTest)test;
	    	Hashtable	ddHash	=	null;
	    	ArrayList	ddValueList	=	null;
	    	ddHash	=	obj.ddHash;
	    	if(ddHash	==	null || ddHash.size() == 0	)
	    		return;
	    	String Dn	=	"";
	    	// For example, "+abc" yields Dn "abc". A contentFile without the '+' leaves Dn empty.
	    	if (contentFile.startsWith("+")) {
	    		Dn	=	contentFile.substring(1,contentFile.length());
	    	}
			ddValueList =	(ArrayList)ddHash.get(Dn);
			// Five fields, in the order CIsEqPSUTest stores them.
			if(ddValueList	==	null || ddValueList.size() < 5	)
	    		return;
			ddField0	=	(String)ddValueList.get(0);
		  	ddField1	=	(String)ddValueList.get(1);
		  	ddField2	=	(String)ddValueList.get(2);
		  	ddField3	=	(String)ddValueList.get(3);
		  	ddField4	=	(String)ddValueList.get(4);
	    	addLine(ddField0+fieldSep+ddField1+fieldSep+ddField2+fieldSep+ddField3+fieldSep+ddField4);
	    }
    	catch(Exception e)
    	{
    	    logToErrorFile("Error","CIsEqPSUTest_DD " + e.toString());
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
