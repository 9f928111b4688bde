/*
 * Provides one detailed-diagnosis handler per event severity for AADEvtLogTest. Each handler drops
 * the first character of the instance name and uses the rest to look up a Vector of prepared lines
 * in that severity's table on the test. It rewrites the ~*~ separators to fieldSep when the two
 * differ, adds every line and uploads them. A missing or empty Vector returns before the upload,
 * so nothing is sent for that instance. The five handlers differ only in the table they read.
 */
package unnamed;

import java.util.Vector;

public class AADEvtLogTest_DD extends EgTest_DD { ;
    /**
     * Holds the result of the most recent uploadResults call made by any of the handlers.
     */
    boolean uploadStatus = false;

    public AADEvtLogTest_DD( String str ) {
        super( str );
    }

    //Function for doing dd for information events

    public void Information_count_dd(String contextBuffer, String snapBuffer,
            String indivTestBuffer, String samplerBuffer, String measIndexBuffer,
            String instanceBuffer, String keysBuffer, String System_name,
            String cust, EgTest testname) {
        // The passed test must be an AADEvtLogTest. Nothing here catches exceptions, so a wrong
        // type throws ClassCastException to the caller.
        AADEvtLogTest test = (AADEvtLogTest) testname;

        // The first character is dropped whatever it is, so "+App1" gives "App1". An empty
        // instanceBuffer makes substring throw StringIndexOutOfBoundsException.
        String keyname = instanceBuffer.substring(1, instanceBuffer.length());
        // Each value in ddInformationHash must be a Vector of String lines, or the casts below
        // throw.
        Vector ddVector = (Vector) test.ddInformationHash.get(keyname);
        if (ddVector == null || ddVector.size() == 0)
            return;
        int size = ddVector.size();
        String line = "";

        // Lines are added in Vector order; when fieldSep is already ~*~, they are added unchanged.
        for (int i = 0; i < size; i++) {
            line = (String) ddVector.get(i);
            if (!fieldSep.equals("~*~")) // Fields are separated by ~*~ so need to replace with fieldSep
                line = findAndReplace(line, "~*~", fieldSep);
            addLine(line);
        }
        
        // Reached only after at least one line has been added.
        uploadStatus = uploadResults(contextBuffer, snapBuffer, indivTestBuffer,
                samplerBuffer, measIndexBuffer, instanceBuffer, keysBuffer, System_name, cust);

    }

    //Function for doing dd for Warning events

    public void Warning_count_dd(String contextBuffer, String snapBuffer,
            String indivTestBuffer, String samplerBuffer, String measIndexBuffer,
            String instanceBuffer, String keysBuffer, String System_name,
            String cust, EgTest testname) {
        AADEvtLogTest test = (AADEvtLogTest) testname;

        String keyname = instanceBuffer.substring(1, instanceBuffer.length());
        // Same steps as Information_count_dd, but reading ddWarningHash.
        Vector ddVector = (Vector) test.ddWarningHash.get(keyname);
        if (ddVector == null || ddVector.size() == 0)
            return;
        int size = ddVector.size();
        String line = "";

        for (int i = 0; i < size; i++) {
            line = (String) ddVector.get(i);
            if (!fieldSep.equals("~*~")) // Fields are separated by ~*~ so need to replace with fieldSep
                line = findAndReplace(line, "~*~", fieldSep);
            addLine(line);
        }
    
        uploadStatus = uploadResults(contextBuffer, snapBuffer, indivTestBuffer,
                samplerBuffer, measIndexBuffer, instanceBuffer, keysBuffer, System_name, cust);

    }

    //Function for doing dd for Error events

    public void Error_count_dd(String contextBuffer, String snapBuffer,
            String indivTestBuffer, String samplerBuffer, String measIndexBuffer,
            String instanceBuffer, String keysBuffer, String System_name,
            String cust, EgTest testname) {
        AADEvtLogTest test = (AADEvtLogTest) testname;

        String keyname = instanceBuffer.substring(1, instanceBuffer.length());
        // Same steps as Information_count_dd, but reading ddErrorHash.
        Vector ddVector = (Vector) test.ddErrorHash.get(keyname);
        if (ddVector == null || ddVector.size() == 0)
            return;
        int size = ddVector.size();
        String line = "";

        for (int i = 0; i < size; i++) {
            line = (String) ddVector.get(i);
            if (!fieldSep.equals("~*~")) // Fields are separated by ~*~ so need to replace with fieldSep
                line = findAndReplace(line, "~*~", fieldSep);
            addLine(line);
        }
      
         uploadStatus = uploadResults(contextBuffer, snapBuffer, indivTestBuffer,
                samplerBuffer, measIndexBuffer, instanceBuffer, keysBuffer, System_name, cust);

    }

    //Function for doing dd for Critical events

    public void Critical_count_dd(String contextBuffer, String snapBuffer,
            String indivTestBuffer, String samplerBuffer, String measIndexBuffer,
            String instanceBuffer, String keysBuffer, String System_name,
            String cust, EgTest testname) {
        AADEvtLogTest test = (AADEvtLogTest) testname;

        String keyname = instanceBuffer.substring(1, instanceBuffer.length());
        // Same steps as Information_count_dd, but reading ddCriticalHash.
        Vector ddVector = (Vector) test.ddCriticalHash.get(keyname);
        if (ddVector == null || ddVector.size() == 0)
            return;
        int size = ddVector.size();
        String line = "";

        for (int i = 0; i < size; i++) {
            line = (String) ddVector.get(i);
            if (!fieldSep.equals("~*~")) // Fields are separated by ~*~ so need to replace with fieldSep
                line = findAndReplace(line, "~*~", fieldSep);
            addLine(line);
        }
    
        
        uploadStatus = uploadResults(contextBuffer, snapBuffer, indivTestBuffer,
                samplerBuffer, measIndexBuffer, instanceBuffer, keysBuffer, System_name, cust);

    }

    //Function for doing dd for Verbose events

    public void Verbose_count_dd(String contextBuffer, String snapBuffer,
            String indivTestBuffer, String samplerBuffer, String measIndexBuffer,
            String instanceBuffer, String keysBuffer, String System_name,
            String cust, EgTest testname) {
        AADEvtLogTest test = (AADEvtLogTest) testname;

        String keyname = instanceBuffer.substring(1, instanceBuffer.length());
        // Same steps as Information_count_dd, but reading ddVerboseHash.
        Vector ddVector = (Vector) test.ddVerboseHash.get(keyname);
        if (ddVector == null || ddVector.size() == 0)
            return;
        int size = ddVector.size();
        String line = "";

        for (int i = 0; i < size; i++) {
            line = (String) ddVector.get(i);
            if (!fieldSep.equals("~*~")) // Fields are separated by ~*~ so need to replace with fieldSep
                line = findAndReplace(line, "~*~", fieldSep);
            addLine(line);
        }
 
        uploadStatus = uploadResults(contextBuffer, snapBuffer, indivTestBuffer,
                samplerBuffer, measIndexBuffer, instanceBuffer, keysBuffer, System_name, cust);

    }


   
}
