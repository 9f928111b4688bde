/*
 * Uploads the detail rows that MySQLErrLogTest collected, with one handler for error rows and one
 * for warning rows. Each handler casts the given test to MySQLErrLogTest, adds every non-empty row
 * through addLine, then calls uploadResults. An error while collecting is logged, but the upload
 * is still attempted.
 */
package unnamed;

import java.util.ArrayList;

public class MySQLErrLogTest_DD extends EgTest_DD
{
 /**
  * Holds the result of the latest upload; nothing else acts on it.
  */
 boolean uploadStatus=false;
 private MySQLErrLogTest obj=null;

    public MySQLErrLogTest_DD(String client)
    {
        super(client);
    }

 /**
  * t_pp_version is received but not passed to uploadResults. A null list adds no rows, and an
  * argument of another type fails the cast, which is caught and logged.
  */
 public void Error_count_dd(String reporting_agent_id,String t_powerpack_id,String t_pp_version,String t_template_class_id,String t_template_name,String component_code,String perf_obj_id,String perf_obj_instance,String entityIds,String additionalInfo,EgTest arg){
    try{
            obj = (MySQLErrLogTest)arg;
            ArrayList lines = obj.mysqlErrMsgList;
            int count=0;
            if(lines!=null){
                count=lines.size();
            }
            for( int i=0;i<count;i++ ) {
                String line=(String)lines.get(i);
                if( line!=null && line.length()>0 )
                    addLine(line);
            }
        }catch(Exception e){
            logToErrorFile("Error","MySQLErrLogTest_DD "+e.toString());
            e.printStackTrace();
        }
        try{
            uploadStatus = uploadResults(reporting_agent_id, t_powerpack_id, t_template_class_id, t_template_name, component_code, perf_obj_id, perf_obj_instance, entityIds, additionalInfo);
            if(uploadStatus)
               ;
          }catch(Exception exp){
        exp.printStackTrace();
        logToErrorFile("Error","Exception while uploading");
       }
    }

 /**
  * Same flow as the error handler, but it reads the warning list.
  */
 public void Warning_count_dd(String reporting_agent_id,String t_powerpack_id,String t_pp_version,String t_template_class_id,String t_template_name,String component_code,String perf_obj_id,String perf_obj_instance,String entityIds,String additionalInfo,EgTest arg){
    try{
            obj = (MySQLErrLogTest)arg;
            ArrayList lines = obj.mysqlWarnMsgList;
            int count=0;
            if(lines!=null){
                count=lines.size();
            }
            for( int i=0;i<count;i++ ) {
                String line=(String)lines.get(i);
                if( line!=null && line.length()>0 )
                    addLine(line);
            }
        }catch(Exception e){
            logToErrorFile("Error","MySQLErrLogTest_DD "+e.toString());
            e.printStackTrace();
        }
        try{
            uploadStatus = uploadResults(reporting_agent_id, t_powerpack_id, t_template_class_id, t_template_name, component_code, perf_obj_id, perf_obj_instance, entityIds, additionalInfo);
            if(uploadStatus)
               ;
          }catch(Exception exp){
        exp.printStackTrace();
        logToErrorFile("Error","Exception while uploading");
       }
    }
 }
