/*
 * Turns trap records held by a parent AppTrapPriorityTest into detail lines and uploads them, with
 * one public method for each severity list (critical, major, minor, info). Each method casts the
 * parent and reads that severity's Hashtable. It looks up the list stored under the key without
 * its leading "+", emits one line per record through addLine, and then calls uploadResults. The
 * upload step runs even when building the lines threw. The fields obj and uploadStatus are
 * overwritten on every call, so they only reflect the most recent call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * Inherits fieldSep, addLine, uploadResults and logToErrorFile from EgTest_DD; all four methods
 * below share the same body and differ only in which hash they read.
 */
public class AppTrapPriorityTest_DD extends EgTest_DD
{
  /**
   * Holds the result of the last uploadResults call; no code here reads it afterwards.
   */
  boolean uploadStatus=false;

  /**
   * Set from the parent argument at the start of each method, replacing the previous value.
   */
  private AppTrapPriorityTest obj=null;

  public AppTrapPriorityTest_DD(String name)
  {
    super(name);
  }
  
  /**
   * Reads criticalDDHash. The parameter options is passed in but never read, and the other
   * arguments go unchanged to uploadResults.
   */
  public void Critical_traps_dd(String macro,String macroType,String options,String hostname,String userid,String passwd,
      String key,String testreport,String groupby,String sortby,EgTest parent)
  {
    try
    {
      // If parent is not an AppTrapPriorityTest, the ClassCastException lands in the catch below,
      // so no lines are added but the upload still runs.
      obj=(AppTrapPriorityTest)parent;
      Hashtable traphash=obj.criticalDDHash;
      
      String requiredKey="";
      // A key without a leading "+" leaves requiredKey empty, and the lookup then uses "" as the
      // hash key.
      if(key.startsWith("+"))
       requiredKey=key.substring(1,key.length());
        
      String datastr="";
      Date datedt=null;
      String trapNamestr="";
      // An empty or null hash, a missing key, or an empty list all add no lines and fall through
      // to the upload.
      if(traphash!=null && traphash.size()>0)
      {
        if(traphash.containsKey(requiredKey))
        {
          ArrayList dataarr=(ArrayList)traphash.get(requiredKey);
          if(dataarr!=null && dataarr.size()>0)
          {
            for(int i=0;i<dataarr.size();i++)
            {
              // Each record is a list with the trap name at index 0, a Date at 1, a String at 2,
              // and detail strings from index 3 onward. Wrong types at these positions throw
              // ClassCastException.
              ArrayList trapinfo=(ArrayList)dataarr.get(i);
              String datastring="";
              
              trapNamestr=(String)trapinfo.get(0);
              datedt=(Date)trapinfo.get(1);
              
              String undetermined=(String) trapinfo.get(2);
              
                // entries of the form "<name>=any" are left out of the details
                String equal="=";
                // Builds the skip pattern from index 2, for example "port" gives "port=any", which
                // the loop compares without regard to case.
                String tempkey="";
                tempkey+=undetermined;
                tempkey+=equal;
                tempkey+="any";
                // Details are joined with no separator between them. For example, with index 2 =
                // "a" and details "a=any", "b=1xy", the first is skipped and the last is trimmed
                // to "b=1", giving "b=1".
                for(int count=3;count<trapinfo.size();count++)
                {
                  String keyObj=(String)trapinfo.get(count);
                  // the last entry carries two trailing characters that are dropped
                  if(count+1==trapinfo.size())
                    keyObj=keyObj.substring(0, keyObj.length()-2);
                  if(!keyObj.equalsIgnoreCase(tempkey))
                  {
                    datastring+=keyObj;
                  }
                }
              
              // datastring starts as "" and is never null, so in practice only the empty case
              // applies: when every detail was skipped or there were none, the line shows "-".
              if(datastring==null ||datastring.length()==0 )
              datastring="-";
              
              // The Date is rendered with Date.toString(), and the four fields are joined by the
              // inherited fieldSep.
              datastr=trapNamestr+fieldSep+datedt+fieldSep+undetermined+fieldSep+datastring;
              addLine(datastr);
            }
          }
        }
      }
    }
    catch(Exception e)
    {
      // An exception part-way through the records keeps the lines already added, and the upload
      // below still sends them.
      logToErrorFile("Error"," NetTrapPriorityTest_DD "+e.toString());
      e.printStackTrace();
    }
    try
        {
          // Runs whatever the first block did, so an upload happens even when no lines were
          // produced. Both branches on the result are empty.
          uploadStatus=uploadResults(macro,macroType,hostname,userid,passwd,key,testreport,groupby,sortby);

          if(uploadStatus)
          {

          }
          else
          {

          }

        }
    catch(Exception e)
        {
          e.printStackTrace();
          logToErrorFile("Error","Exception while uploading");
        }
  }
  /**
   * Same steps as the critical method, but reads majorDDHash.
   */
  public void Major_traps_dd(String macro,String macroType,String options,String hostname,String userid,String passwd,
      String key,String testreport,String groupby,String sortby,EgTest parent)
  {
    try
    {
      obj=(AppTrapPriorityTest)parent;
      // A null majorDDHash skips line building and goes straight to the upload.
      Hashtable traphash=obj.majorDDHash;
      
      String requiredKey="";
      if(key.startsWith("+"))
       requiredKey=key.substring(1,key.length());
        
      String datastr="";
      Date datedt=null;
      String trapNamestr="";
      if(traphash!=null && traphash.size()>0)
      {
        if(traphash.containsKey(requiredKey))
        {
          ArrayList dataarr=(ArrayList)traphash.get(requiredKey);
          if(dataarr!=null && dataarr.size()>0)
          {
            for(int i=0;i<dataarr.size();i++)
            {
              ArrayList trapinfo=(ArrayList)dataarr.get(i);
              String datastring="";
              
              trapNamestr=(String)trapinfo.get(0);
              datedt=(Date)trapinfo.get(1);
              
              String undetermined=(String) trapinfo.get(2);
              
                // entries of the form "<name>=any" are left out of the details
                String equal="=";
                String tempkey="";
                tempkey+=undetermined;
                tempkey+=equal;
                tempkey+="any";
                for(int count=3;count<trapinfo.size();count++)
                {
                  String keyObj=(String)trapinfo.get(count);
                  // the last entry carries two trailing characters that are dropped
                  if(count+1==trapinfo.size())
                    keyObj=keyObj.substring(0, keyObj.length()-2);
                  if(!keyObj.equalsIgnoreCase(tempkey))
                  {
                    datastring+=keyObj;
                  }
                }
              
              if(datastring==null ||datastring.length()==0 )
              datastring="-";
              
              datastr=trapNamestr+fieldSep+datedt+fieldSep+undetermined+fieldSep+datastring;
              addLine(datastr);
            }
          }
        }
      }
    }
    catch(Exception e)
    {
      logToErrorFile("Error"," NetTrapPriorityTest_DD "+e.toString());
      e.printStackTrace();
    }
    try
        {
          // The upload runs whether or not any major-trap lines were added.
          uploadStatus=uploadResults(macro,macroType,hostname,userid,passwd,key,testreport,groupby,sortby);

          if(uploadStatus)
          {

          }
          else
          {

          }

        }
    catch(Exception e)
        {
          e.printStackTrace();
          logToErrorFile("Error","Exception while uploading");
        }
  }
  /**
   * Same steps as the critical method, but reads minorDDHash.
   */
  public void Minor_traps_dd(String macro,String macroType,String options,String hostname,String userid,String passwd,
      String key,String testreport,String groupby,String sortby,EgTest parent)
  {
    try
    {
      obj=(AppTrapPriorityTest)parent;
      // The same key rule applies: only keys starting with "+" select a non-empty lookup key.
      Hashtable traphash=obj.minorDDHash;
      
      String requiredKey="";
      if(key.startsWith("+"))
       requiredKey=key.substring(1,key.length());
        
      String datastr="";
      Date datedt=null;
      String trapNamestr="";
      if(traphash!=null && traphash.size()>0)
      {
        if(traphash.containsKey(requiredKey))
        {
          ArrayList dataarr=(ArrayList)traphash.get(requiredKey);
          if(dataarr!=null && dataarr.size()>0)
          {
            for(int i=0;i<dataarr.size();i++)
            {
              ArrayList trapinfo=(ArrayList)dataarr.get(i);
              String datastring="";
              
              trapNamestr=(String)trapinfo.get(0);
              datedt=(Date)trapinfo.get(1);
              
              String undetermined=(String) trapinfo.get(2);
              
                // entries of the form "<name>=any" are left out of the details
                String equal="=";
                String tempkey="";
                tempkey+=undetermined;
                tempkey+=equal;
                tempkey+="any";
                for(int count=3;count<trapinfo.size();count++)
                {
                  String keyObj=(String)trapinfo.get(count);
                  // the last entry carries two trailing characters that are dropped
                  if(count+1==trapinfo.size())
                    keyObj=keyObj.substring(0, keyObj.length()-2);
                  if(!keyObj.equalsIgnoreCase(tempkey))
                  {
                    datastring+=keyObj;
                  }
                }
              
              if(datastring==null ||datastring.length()==0 )
              datastring="-";
              
              datastr=trapNamestr+fieldSep+datedt+fieldSep+undetermined+fieldSep+datastring;
              // One line per record in list order, so duplicate records give duplicate lines.
              addLine(datastr);
            }
          }
        }
      }
    }
    catch(Exception e)
    {
      logToErrorFile("Error"," NetTrapPriorityTest_DD "+e.toString());
      e.printStackTrace();
    }
    try
        {
          // The upload result overwrites uploadStatus from any earlier call on this object.
          uploadStatus=uploadResults(macro,macroType,hostname,userid,passwd,key,testreport,groupby,sortby);

          if(uploadStatus)
          {

          }
          else
          {

          }

        }
    catch(Exception e)
        {
          e.printStackTrace();
          logToErrorFile("Error","Exception while uploading");
        }
  }
  /**
   * Same steps as the critical method, but reads infoDDHash.
   */
  public void Inform_traps_dd(String macro,String macroType,String options,String hostname,String userid,String passwd,
      String key,String testreport,String groupby,String sortby,EgTest parent)
  {
    try
    {
      obj=(AppTrapPriorityTest)parent;
      // This list belongs to the info severity; the record layout is the same as for the other
      // three.
      Hashtable traphash=obj.infoDDHash;
      
      String requiredKey="";
      if(key.startsWith("+"))
       requiredKey=key.substring(1,key.length());
        
      String datastr="";
      Date datedt=null;
      String trapNamestr="";
      if(traphash!=null && traphash.size()>0)
      {
        if(traphash.containsKey(requiredKey))
        {
          ArrayList dataarr=(ArrayList)traphash.get(requiredKey);
          if(dataarr!=null && dataarr.size()>0)
          {
            for(int i=0;i<dataarr.size();i++)
            {
              ArrayList trapinfo=(ArrayList)dataarr.get(i);
              String datastring="";
              
              trapNamestr=(String)trapinfo.get(0);
              datedt=(Date)trapinfo.get(1);
              
              String undetermined=(String) trapinfo.get(2);
              
                // entries of the form "<name>=any" are left out of the details
                String equal="=";
                String tempkey="";
                tempkey+=undetermined;
                tempkey+=equal;
                tempkey+="any";
                for(int count=3;count<trapinfo.size();count++)
                {
                  String keyObj=(String)trapinfo.get(count);
                  // the last entry carries two trailing characters that are dropped
                  if(count+1==trapinfo.size())
                    keyObj=keyObj.substring(0, keyObj.length()-2);
                  if(!keyObj.equalsIgnoreCase(tempkey))
                  {
                    datastring+=keyObj;
                  }
                }
              
              if(datastring==null ||datastring.length()==0 )
              datastring="-";
              
              // The output layout is identical across all four methods, so the severity shows only
              // in which method produced the line.
              datastr=trapNamestr+fieldSep+datedt+fieldSep+undetermined+fieldSep+datastring;
              addLine(datastr);
            }
          }
        }
      }
    }
    catch(Exception e)
    {
      logToErrorFile("Error"," NetTrapPriorityTest_DD "+e.toString());
      e.printStackTrace();
    }
    try
        {
          // As in the other methods, an exception here is printed and logged, and the method
          // returns normally.
          uploadStatus=uploadResults(macro,macroType,hostname,userid,passwd,key,testreport,groupby,sortby);

          if(uploadStatus)
          {

          }
          else
          {

          }

        }
    catch(Exception e)
        {
          e.printStackTrace();
          logToErrorFile("Error","Exception while uploading");
        }
  }
    
}
