/*
 * Adds the detail lines for one key of a port test to this output and then uploads the results.
 * state_dd casts the given test to QpidPortTest and reads its ddPortHT table, which that test's
 * debugComputeMeasures fills and its freeTest resets to empty. So the measures must be computed
 * before state_dd runs, or no lines are found.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Implementaion of the DD for QpidPortTest
 */

 public class QpidPortTest_DD extends QpidBase_DD
 {
    boolean uploadStatus = false;
    String className = this.getClass().getName();
    QpidPortTest obj = null;

      public QpidPortTest_DD(String fileName)
      {
            super(fileName);
            String methodNameTemplate = "[ "+className+" ] : [Constructor] ";
            printOut(methodNameTemplate+":calling constructor");
      }

    public void state_dd( String state,
                          String show,
                          String buildKey,
                          String host,
                          String yyyymmdd,
                          String hhmmss,
                          String period,
                          String dotfile,
                          String description,
                          String headerInfo,
                          EgTest eggTest)
    {

       String methodNameTemplate = "[ "+host+" ] : [ "+className+" ] : [ "+"DEBUG    "+" ] : >> ["+state+"_dd] ";
       String exceptionMethodNameTemplate = "[ "+host+" ] : [ "+className+" ] : [ "+"ERROR    "+" ] : >> ["+state+"_dd] ";
        try
        {
            // If eggTest is not a QpidPortTest, the cast throws; the catch below logs it and the
            // upload still runs.
            obj = ((QpidPortTest)eggTest);

            Object obj0 = null;

            Hashtable ddhashtable = obj.ddPortHT;
        	if(ddhashtable != null && !ddhashtable.isEmpty() && ddhashtable.size() > 0)
        	{

                // the DD key is the seventh argument without its leading "+"
                String ddKey = "";
               	// The key is period without its leading plus, so "+abc" becomes "abc"; without a
               	// plus the key stays empty.
               	if(period.startsWith("+"))
        		{
        			 		ddKey = period.substring(1,period.length());
        		}

                ArrayList list = (ArrayList)ddhashtable.get(ddKey);

                if(list != null && !list.isEmpty() && list.size() > 0)
                {
                    int listSize = list.size();
                    String line = null;

                    for(int i=0; i < listSize; i++)
                    {
                        line = (String)list.get(i);

                        // Null or empty entries are not added, but every entry, even a null one,
                        // is still printed.
                        if(line != null && line.length() > 0)
                        {
                            this.addLine(line);
                    	}

                        printOut(methodNameTemplate + ":addLine  :"+line);
                    }

                }
                else
                {
                    printOut(methodNameTemplate + ":DD ArrayList empty or null");
                }

	    	}
        	else
        	{

        	    printOut(methodNameTemplate + ":DD Hashtable  empty or null ");
        	}
	}
	catch(Exception ex)
	{

	    putErrorMessageToLogfile(exceptionMethodNameTemplate+ ":Exception :"+ex.toString());
	    ex.printStackTrace();
	}

	// This is a separate try so the upload is attempted even when the lookup above failed. The
	// result stays in uploadStatus, and on failure only a fixed message is logged, without the
	// exception text.
	try{
            uploadStatus = this.uploadResults(state,show,host,yyyymmdd,hhmmss,period,dotfile,description,headerInfo);
	}
	catch(Exception e)
	{
	    putErrorMessageToLogfile(exceptionMethodNameTemplate+":Exception while uploading ");
	}

    }


 }
