/*
 * Holds one flat record of int values and has no behavior of its own. The class declares only
 * package-private fields and no methods, so code in the same package reads and writes them
 * directly. Each field starts at zero until it is set, since none has an initializer.
 */
package unnamed;

/**
 * Only the implicit no-argument constructor exists, so a new instance has every field at zero and
 * callers fill the fields in one at a time.
 */
class VideoHeaders{

  /**
   * Identifying and timing values are plain ints like the rest, and nothing here checks them or
   * relates one to another.
   */
  int Start_Time;                                                           
  int End_Time                                          ;                                                       
  int Date                                                            ;                                  
  int Hour                                               ;                                    
  int First_IP_Address                                    ;                                  
  int Second_IP_Address                    ;                                       
  int Conference_Id                                                          ;                                                      
  int First_UPN                             ;                                                           
  int Second_UPN                                    ;    
  
  int Video_Stream_Count                                                    ;                                                   

  /**
   * These per-cause counts are separate fields that the class never keeps in step with the stream
   * totals, so any rule linking them must be kept by the code that fills them.
   */
  int Video_Poor_Due_To_VideoPostFecplr_Count         ;                                             
  int Video_Poor_Due_To_VideoLocalFrameLossPercentageAvg_Count ;                                              
  int Video_Poor_Due_To_VideoFrameRateAvg_Count          ;                                            
  int Video_Poor_Stream_Count                              ;                                                   

  int Video_Good_Stream_Count                                  ;                                             
  int Video_Unclassified_Stream_Count                        ;                                               

  /**
   * The averages are ints, so assigning a computed double needs an explicit cast that truncates
   * toward zero; for example, 2.9 becomes 2.
   */
  int Avg_Video_Post_FECPLR                                           ;                                        
  int Avg_Video_Local_Frame_Loss_Percentage                             ;                                        
  int Avg_Video_Recv_Frame_Rate_Average                            ;                                        
  int Avg_Video_Low_Frame_Rate_Call_Percent                ;                                        
  int Avg_Video_Packet_Loss_Rate                                  ;                                        
  int Avg_Video_Frame_Rate                                   ;                                          
  int Avg_Video_Dynamic_Capability_Percent                      ;                                        
}
