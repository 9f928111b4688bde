/*
 * Derives InnoDB memory measures from status values returned by the inherited
 * getMySqlStatusMeasures and adds them as one measure list. debugComputeMeasures reads nine
 * numbers by position and a list of status text blocks. It scans those blocks for the "Dictionary
 * memory allocated" line, converts byte values to MB and adds thirteen values, unless isDebug is
 * set. computeMeasures calls it with isDebug false and main with true. memorySize opens its own
 * connection, reads server variables and stores a maximum-memory estimate in maxMemorySize.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MySQLInDbEngTest extends EGMySqlStatTest

{

    /**
     * Last estimate from memorySize, in MB; it keeps its previous value when memorySize fails
     * before the final assignment.
     */
    double maxMemorySize = 0;
    
    public MySQLInDbEngTest( String[] cmdArgs )
    {
        super( cmdArgs );
    }
    
    /**
     * When isDebug is true, values are computed and printed but not added as a measure.
     */
    public void debugComputeMeasures( Hashtable metricTable , boolean isDebug)
    {
        try
        {
            String signature = "[ComputeMeasures]:";

            // The returned list is read by position: indexes 0 to 8 must hold Double values and
            // index 9 a list of status text. Any other element type throws and ends in the catch
            // below.
            ArrayList mysqlInDbEngstatusList = getMySqlStatusMeasures(targetHost, portNo,
                    db, userName, password, "MySQLInDbEngTest", measurePeriod,isSSL,isVerifyCA
            ,trustCertificate,trustCertificatePassword,
            keyCertificate,keyCertificatePassword,
            isAllowPublicKey);

            ArrayList measureList = new ArrayList();

            // When no status could be read, twelve -1.0 values are added and the method stops.
            if(mysqlInDbEngstatusList == null)
            {
                for(int i=0;i<12;i++)
                {
                    measureList.add(new Double(-1.0));
                }
                addNewMeasure(measureList);
                return;
            }
            double innodb_buffer_pool_pages_total = (Double) mysqlInDbEngstatusList
                    .get(0);

            
            double innodb_page_size  = (Double) mysqlInDbEngstatusList.get(1);
            
            double innodb_buffer_pool_bytes_additionalmempool = (Double)  mysqlInDbEngstatusList.get(2);

            double innodb_buffer_pool_pages_free = (Double) mysqlInDbEngstatusList.get(3);
            
            double innodb_buffer_pool_pages_data = (Double) mysqlInDbEngstatusList.get(4);

            double innodb_buffer_pool_pages_misc= (Double) mysqlInDbEngstatusList.get(5);

            double innodb_buffer_pool_pages_flushed = (Double) mysqlInDbEngstatusList.get(6);

            double innodb_mem_adaptive_hash =(Double) mysqlInDbEngstatusList.get(7);
            
            double innodb_buffer_pool_pages_dirty = (Double) mysqlInDbEngstatusList.get(8);
                   
            ArrayList al_logs=(ArrayList) mysqlInDbEngstatusList.get(9);

            double dicMemAllocated = -1.0;

            StringTokenizer tk_values = null;

            // Each text block is split into lines. A line containing the phrase, e.g. "Dictionary
            // memory allocated 123456", has three tokens skipped and the fourth parsed. The last
            // matching line wins, and without a match the value stays -1.0.
            for(int k=0;k<al_logs.size();k++)
            {

               String[] status_lines = al_logs.get(k).toString().trim().split("\n");

               ArrayList techStatLines = new ArrayList();
                
                for(int i=0;i<status_lines.length;i++)
                {

                    techStatLines.add(status_lines[i]);


                }


                for(int m=0; m<techStatLines.size();m++)
                {
                    String tmp_str = "";

                    tmp_str = tmp_str +techStatLines.get(m);


                    if((tmp_str.indexOf("Dictionary memory allocated")) > -1){
                        tk_values = new StringTokenizer(tmp_str,  " ");
                        tk_values.nextToken();
                        tk_values.nextToken();
                        tk_values.nextToken();
                        // A missing or non-numeric fourth token throws; the outer catch then logs
                        // it and no measure is added.
                        dicMemAllocated = Double.parseDouble(tk_values.nextToken().trim());
                        printOut(signature+"dicMemAllocated :"+dicMemAllocated);


                    }

                }



            }
            
            // -5.0 marks an unavailable total when pages or page size are not positive
            double totalMemoryAllocated            = -5.0;
            if(innodb_buffer_pool_pages_total > 0 && innodb_page_size > 0)
            {
                // Example: 8192 pages of 16384 bytes gives 134,217,728 bytes, which becomes 128 MB
                // below.
                totalMemoryAllocated = innodb_buffer_pool_pages_total * innodb_page_size;
            }
            
            double totalMemoryInMB = totalMemoryAllocated /(1024*1024);
            printOut("total memory allocated :" + totalMemoryInMB);
            
            double additionalmempoolallocatedInMB  = innodb_buffer_pool_bytes_additionalmempool/(1024*1024);
            double dicMemAllocatedInMB             = dicMemAllocated/(1024*1024);
            double innodb_buffer_pool_pages_dataInMB = innodb_buffer_pool_pages_data/(1024*1024);
            double innodb_buffer_pool_pages_miscInMB = innodb_buffer_pool_pages_misc/(1024*1024);
            double innodb_buffer_pool_pages_dirtyInMB = innodb_buffer_pool_pages_dirty/(1024*1024);
            double usedPagesInMB                   = (innodb_buffer_pool_pages_total - (innodb_buffer_pool_pages_dataInMB + innodb_buffer_pool_pages_free))/(1024*1024);
            double useMemoryInMB                   = (innodb_buffer_pool_pages_dataInMB + innodb_buffer_pool_pages_miscInMB + usedPagesInMB)/(1024*1024);
            // This slot is always reported as -5.0.
            double bufferPoolMemoryAllocationInMB  = -5.0;
            
            // Free pages times page size, in MB: 2048 pages of 16384 bytes gives 32 MB.
            double freeMemoryTotalSize = (innodb_buffer_pool_pages_free * innodb_page_size)/1048576.0;
            printOut("freeMemoryTotalSize :" + freeMemoryTotalSize);
            
            // With the figures above, used is 128 - 32 = 96 MB and the percentage is 75.
            double usedMemorySize =  totalMemoryInMB-freeMemoryTotalSize;
            printOut("usedMemorySize :" + usedMemorySize);
            
            double usedMemoryPercentage = (usedMemorySize/totalMemoryInMB)*100;
            printOut("usedMemoryPercentage :" + usedMemoryPercentage);  
                        
                        // Rounding can push the ratio past 100, so it is capped there.
                        if(usedMemoryPercentage > 100)
                        {    
                            usedMemoryPercentage = 100; 
                        }  
                        
                        
                        // Add the Total Memory, Free Memory, Used Memory, Percent Memory
                        measureList.add(new Double(totalMemoryInMB));
                        measureList.add(new Double(freeMemoryTotalSize));
                        measureList.add(new Double(usedMemorySize));
                        measureList.add(new Double(usedMemoryPercentage));
                        // The remaining values keep a fixed order after the first four: additional
                        // pool, dictionary, buffer-pool placeholder, used memory, data, misc, used
                        // pages, adaptive hash, dirty.
                        measureList.add(new Double(additionalmempoolallocatedInMB));
                        measureList.add(new Double(dicMemAllocatedInMB));
                        measureList.add(new Double(bufferPoolMemoryAllocationInMB));
                        measureList.add(new Double(useMemoryInMB));
                        measureList.add(new Double(innodb_buffer_pool_pages_dataInMB));
                        measureList.add(new Double(innodb_buffer_pool_pages_miscInMB));
                        measureList.add(new Double(usedPagesInMB));
                        measureList.add(new Double(innodb_mem_adaptive_hash)); 
                        measureList.add(new Double(innodb_buffer_pool_pages_dirtyInMB));
                      
                        // Add the measureList to the MeasuresList
                        printOut("Adding measurelist " + measureList);

                        if(isDebug == false)
                        {
                            addNewMeasure( measureList );
                        }                        
            
        }
        catch (Exception e)
        {
            // Any failure is printed and logged, and no measure is added for that run.
            e.printStackTrace();
			putErrorMessageToLogfile("debugComputeMeasures() exception while uploading targetHost:");
        }
    }
    /**
     * Picks one of four URLs from the SSL and public-key flags; the SSL URLs also pin TLSv1.2, and
     * the certificate fields are not passed on this connection.
     */
    private double memorySize() 
    {
        printOut("MySQLIndbEngTest memorySize called");
        ResultSet rs = null;
        Statement stmt = null;
        Connection conn = null;
        Hashtable ht = new Hashtable();
        ArrayList vars = new ArrayList();
        double perThreadMemoryVariables = 0;
        double globalBuffer = 0;
        try
        {
            if(isSSL) {
                if(isAllowPublicKey) 
                {
                    conn = getConnection("jdbc:mysql://"+targetHost+":"+portNo+"/"+db+"?"+ "useSSL=true&enabledTLSProtocols=TLSv1.2&serverTimezone=UTC&allowPublicKeyRetrieval=true",userName, password);
                }
                else 
                {
                    conn = getConnection("jdbc:mysql://"+targetHost+":"+portNo+"/"+db+"?"+ "useSSL=true&enabledTLSProtocols=TLSv1.2&serverTimezone=UTC&allowPublicKeyRetrieval=false",userName, password);
                }
            } 
            else 
            {
                if(isAllowPublicKey) 
                {
                    conn = getConnection("jdbc:mysql://"+targetHost+":"+portNo+"/"+db+"?"+ "useSSL=false&serverTimezone=UTC&allowPublicKeyRetrieval=true",userName, password);
                } 
                else 
                {
                    conn = getConnection("jdbc:mysql://"+targetHost+":"+portNo+"/"+db+"?"+ "useSSL=false&serverTimezone=UTC&allowPublicKeyRetrieval=false",userName, password);
                }
            }
            
            try {
                stmt = conn.createStatement();
            } catch (Exception ex) {
                putInfoMessageToLogfile("MySQL Innodb Engine Status Failed to Create Statement");
                printOutStackTrace("Error : MySQL Innodb Engine Status Failed to Create Statement", ex);
                ex.printStackTrace();
                try {
                    if(conn != null) conn.close();
                } catch (Exception ex1) {}
               
            }
            // The version picks the command; below 5.0, s_command stays empty.
            double mySqlVersion = getDatabaseVersion(targetHost, portNo,
                    db, userName, password,isSSL,isVerifyCA
            ,trustCertificate,trustCertificatePassword,
            keyCertificate,keyCertificatePassword,
            isAllowPublicKey);
            printOut("[EGMySqlStatTest]-d_dbversion : " + mySqlVersion);
            String s_command = "";
            if (mySqlVersion >= 5.0) {
                s_command = "show variables";
            } 


            System.out.println("[EGMySqlStatTest]-s_command : " + s_command);
            rs = stmt.executeQuery(s_command);
            // Variable names and values are stored trimmed; a repeated name keeps its last value.
            while(rs.next())
            {
                ht.put((rs.getString(1)).trim() , (rs.getString(2)).trim());
            }
            try
            {
                if(rs !=null)
                rs.close();
            }
            catch (Exception el) 
            {
            	printOutStackTrace("[memorySize] : Error : ", el);
            }

            String key_buffer_size_str = (String)ht.get("key_buffer_size");
            String query_cache_size_str=(String)ht.get("query_cache_size");
            String tmp_table_size_str = (String)ht.get("tmp_table_size");
            String innodb_buffer_pool_size_str = (String)ht.get("innodb_buffer_pool_size");
            String innodb_additional_mem_pool_size_str = (String)ht.get("innodb_additional_mem_pool_size");
            String innodb_log_buffer_size_str = (String)ht.get("innodb_log_buffer_size");
            String max_connections_str = (String)ht.get("max_connections");
            String sort_buffer_size_str =  (String)ht.get("sort_buffer_size");
            String read_buffer_size_str =  (String)ht.get("read_buffer_size");
            String read_rnd_buffer_size_str = (String)ht.get("read_rnd_buffer_size");
            String join_buffer_size_str = (String)ht.get("join_buffer_size");
            String thread_stack_str = (String)ht.get("thread_stack");
            String binlog_cache_size_str = (String)ht.get("binlog_cache_size");

            // The global sum is taken only when all seven variables are present; otherwise it
            // stays 0.
            if (query_cache_size_str != null && key_buffer_size_str != null && tmp_table_size_str != null && innodb_buffer_pool_size_str != null && innodb_additional_mem_pool_size_str != null && innodb_log_buffer_size_str != null && max_connections_str != null)
            {
                globalBuffer = (Double.parseDouble(key_buffer_size_str) + Double.parseDouble(query_cache_size_str) + Double.parseDouble(tmp_table_size_str) + Double.parseDouble(innodb_buffer_pool_size_str) + Double.parseDouble(innodb_additional_mem_pool_size_str) + Double.parseDouble(innodb_log_buffer_size_str) + Double.parseDouble(max_connections_str));
            }

            // The per-thread sum uses six variables and likewise stays 0 unless all of them are
            // present.
            if (sort_buffer_size_str != null && read_buffer_size_str != null && read_rnd_buffer_size_str != null && join_buffer_size_str != null && thread_stack_str != null && binlog_cache_size_str != null)
            {
                perThreadMemoryVariables = ( Double.parseDouble(sort_buffer_size_str) + Double.parseDouble(read_buffer_size_str) + Double.parseDouble(read_rnd_buffer_size_str) + Double.parseDouble(join_buffer_size_str) + Double.parseDouble(thread_stack_str) + Double.parseDouble(binlog_cache_size_str));
            }

             double globalBufferInMB = globalBuffer/(1024*1024);
            printOut("globalBuffersInMB :"+globalBufferInMB);

            double perThreadMemoryVariablesInMB = perThreadMemoryVariables/(1024*1024);
            printOut("perThreadMemoryVariablesInMB :"+perThreadMemoryVariablesInMB);

            // Example: a global total of 200 MB plus 151 connections times 2 MB gives 502 MB. A
            // missing max_connections makes parseDouble throw, and maxMemorySize keeps its old
            // value.
            maxMemorySize = globalBufferInMB + (Double.parseDouble(max_connections_str)*perThreadMemoryVariablesInMB);
            
                
        } catch (Exception e) {
            e.printStackTrace();
            putErrorMessageToLogfile("debugComputeMeasures() exception while uploading targetHost:");
        } finally {
            // Closed through the inherited helpers whether or not the query succeeded.
            if(rs != null) closeRs(rs);
            if(stmt != null) closeStmt(stmt);
            if(conn != null) closeConn(conn);
        }
        return maxMemorySize;
    }
   
   /**
    * Normal entry point: computes the measures and adds them.
    */
   public void computeMeasures(Hashtable ht)
   {
       debugComputeMeasures(ht,false);
   }
   
   /**
    * Debug entry point: prints the computed values without adding a measure.
    */
   public static void main(String[] list) {
       new MySQLInDbEngTest( list ).debugComputeMeasures( new Hashtable() , true );
   }

}
