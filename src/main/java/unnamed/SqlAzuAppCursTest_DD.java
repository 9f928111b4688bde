package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Supplies detailed diagnosis lines for SqlAzuAppCursTest from the rows that test stored in
 * appCursDDHash.
 */
public class SqlAzuAppCursTest_DD extends EgTest_DD
{

      boolean uploadStatus = false ;
      private SqlAzuAppCursTest obj = null ;

	  /**
	   * Constructor.
	   * @param testname
	   */
      public SqlAzuAppCursTest_DD(String testname)
      {
      		super(testname);
      }

     /**
      * USED BY - SQL AZU Application CURSORS
      *   While creating the object for the classes, 
      *   the format for the object is CLASSNAME 
      *   followed after _DD, something like below 
      *   SqlAzuAppBlockingTest_DD
      */
	 public void No_of_cursor_dd(String entity,
					   String testID,
					   String targetHost,
					   String reportingName,
					   String portNum,
					   String instance,
					   String infostring_key,
					   String probableCause,
					   String recommendations,
					   String info1,
					   EgTest eobj )
     {
       try
       {
        	/*
         	* the below type casting should be as shown below with the
         	* class name so that eg test will automatically refers to
         	* the instance of SqlAzuAppCursTest object.
         	*/
            obj = (SqlAzuAppCursTest)eobj ;
            Hashtable locHash = obj.appCursDDHash ;
            int size = 0 ;
            if( locHash != null )
            	size = locHash.size() ;
            if( locHash != null &&  size > 0 )
            {
            	String name = new String(infostring_key);
            	// A leading "+" on the key is removed before lookup, so "+db:prog" finds the rows
            	// stored under "db:prog".
            	if( infostring_key.startsWith("+") )
                    name = infostring_key.substring(1, infostring_key.length());
                ArrayList value = (ArrayList)locHash.get(name) ;
                int len = 0;
                if( value != null )
                	len = value.size();
                for( int i = 0 ; i < len ; i++ )
                {
                   String recVal = (String)value.get(i) ;
                   // Empty or null lines are skipped.
                   if( recVal != null && recVal.length() > 0 )
                   {
                       addLine(recVal);
                   }
                }
            } // end of if( locHash != null &&  size > 0 )
       }
       catch( Exception e )
       {
           logToErrorFile("Error", "SqlAzuAppCursTest_DD " + e.toString() );
           e.printStackTrace();
       }

       // upload the data.

       try
       {
	      	// Upload is attempted even when collecting lines failed or found none.
	      	uploadStatus = uploadResults(entity,   testID,
                 	                     reportingName, portNum,    instance,
                                 	     infostring_key, probableCause, recommendations, info1
       	                                 ) ;
       }
       catch( Exception e )
       {
           e.printStackTrace() ;
           logToErrorFile("Error","Exception while uploading") ;
       }
     }
}
