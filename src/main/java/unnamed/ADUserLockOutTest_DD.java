/*
 * Turns the lock-out data held by an ADUserLockOutTest into detail rows and uploads them, with one
 * method per measure. Each method casts the passed test, reads one of its collections, appends
 * rows through addLine using the inherited fieldSep, and then calls uploadResults with the
 * caller's identifiers. Upload exceptions are printed and logged to the error file, not rethrown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ADUserLockOutTest_DD extends EgTest_DD
{
 	boolean uploadStatus=false;

	public static void main(String[] args)
	{
		// Only builds an instance with the display name "trr"; no method is called on it.
		ADUserLockOutTest_DD fetchLocks = new ADUserLockOutTest_DD("trr");		
		
	}


	public ADUserLockOutTest_DD(String displayName)
    {
        super(displayName);
    }


	/**
	 * Each userLockOutList entry is a row already split by "~*~". The entry is trimmed and skipped
	 * if blank. Only when fieldSep is some other separator is the entry rewritten and added, so
	 * "a~*~b" becomes "a" + fieldSep + "b".
	 */
	public void Account_locked_dd(String eg_test_name, String eg_test_variable, String config_url, String testname, String component, String property, String instance, String measurename, String unitname, String checktime, EgTest test)
    {
      ArrayList al = ((ADUserLockOutTest)test).userLockOutList;
      int size = al.size();
      if(al!=null && size>0)
      {
        for(int i=0;i<size;i++)
        {
		 	String data = ((String)al.get(i)).trim();
           	if(data!=null && data.length() != 0)
			{
				if(!fieldSep.equals("~*~"))
				{
					addLine(findAndReplace(data,"~*~", fieldSep));
				}
			}

		}
		}
		// The upload runs even when no row was added, so an empty list still leads to a call with
		// the given identifiers.
		try
		{
			this.uploadStatus=uploadResults(eg_test_name,eg_test_variable, testname, component, property, instance, measurename, unitname, checktime);
			if(this.uploadStatus)
			{}
		}
		catch(Exception ex)
		{ex.printStackTrace(); logToErrorFile("Error", "Exception while uploading"); }
    }


	/**
	 * userCountHash maps a name to an Integer count. Each non-blank key becomes a 16-column row:
	 * twelve "-" placeholders, the trimmed key in column 13, two more "-", and the count in column
	 * 16. For example, key "k" with count 3 ends in "k", "-", "-", "3". Rows follow Hashtable
	 * enumeration order.
	 */
	public void Users_locked_out_dd(String eg_test_name, String eg_test_variable, String config_url, String testname, String component, String property, String instance, String measurename, String unitname, String checktime, EgTest test)
    {
      Hashtable update = ((ADUserLockOutTest)test).userCountHash;
      if(update!=null && update.size()>0)
	  {
			Enumeration en=update.keys();
			String Key="";
			String Key1="";
			String Key2="";
			while(en.hasMoreElements())
			{
				Key=((String)en.nextElement()).trim();
				if(Key!=null && Key.length() != 0)
				{
					Integer Key3=(Integer)update.get(Key);
					if(Key3 != null)
					Key1=Key3.toString();
					if(Key1!=null && Key1.length() != 0)
					{
						addLine("-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep+ "-" + fieldSep+ "-" + fieldSep+ "-" + fieldSep+ "-" + fieldSep+ "-" + fieldSep+ "-" + fieldSep + Key + fieldSep + "-" + fieldSep + "-" + fieldSep + Key1);
					}
				}
			}
	 }
		try
		{
			this.uploadStatus=uploadResults(eg_test_name,eg_test_variable, testname, component, property, instance, measurename, unitname, checktime);
			if(this.uploadStatus)
			{}
			}
		catch(Exception ex)
		{ex.printStackTrace(); logToErrorFile("Error", "Exception while uploading"); }
    }

	/**
	 * Each non-blank, trimmed curLockOutList entry becomes a 16-column row: fourteen leading "-"
	 * fields, the entry in column 15, and a final "-".
	 */
	public void Users_locked_cur_dd(String eg_test_name, String eg_test_variable, String config_url, String testname, String component, String property, String instance, String measurename, String unitname, String checktime,EgTest test)
    {
      ArrayList al = ((ADUserLockOutTest)test).curLockOutList;
      int size = al.size();
      if(al!=null && al.size()>0)
      {
        for(int j=0;j<size;j++)
		{
        	String Key2 = ((String)al.get(j)).trim();
           	if(Key2!=null && Key2.length() != 0)
			{
		  		addLine("-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep+ "-" + fieldSep+ "-" + fieldSep+ "-" + fieldSep+ "-" + fieldSep+ "-" + fieldSep+ "-" + fieldSep+ "-" + fieldSep+ "-" + fieldSep + Key2 + fieldSep + "-");
			}
		}
      }
		try
		{
			this.uploadStatus=uploadResults(eg_test_name,eg_test_variable, testname, component, property, instance, measurename, unitname, checktime);
			if(this.uploadStatus)
			{}
			}
		catch(Exception ex)
		{ex.printStackTrace(); logToErrorFile("Error", "Exception while uploading"); }
    }
}
