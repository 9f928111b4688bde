package com.eg.jtm;

import com.eg.apm.APMLanguage;
import com.eg.apm.APMNodeWorker;
import com.eg.apm.APMQueue;
import com.eg.apm.APMWorker;
import com.eg.apm.AgentStartupLogger;

import java.util.ArrayList;

/**
 * Owns a fixed set of daemon worker threads that share one bounded queue; subclasses implement
 * start and must call init.
 */
public abstract class BaseThreadPoolManager  {
               
               private  APMQueue<Object> myQueue=null;
      private  ArrayList workerList = null;
               private APMLanguage apmLanguage = null;
               
               /**
         Default number of worker threads.
     */
    private static final int DEFAULT_WORKERS = 5;
        
    /**
         An arbitrary large number to set the upper limit for
         how many requests can be lined up in a queue. 
         Set a very large number here.
     */
    private static final int DEFAULT_CAPACITY = 100000;
        
    /**
         A number that represents the max number of
         requests that can be lined up in a queue.
     */
    private int maxQueueCapacity = DEFAULT_CAPACITY;
        
    /**
         A number that represents the max number of
         workers that are available.
     */
    private int maxWorkers = DEFAULT_WORKERS;
        
        private final static String THREAD_NAME = "eG_APM_Worker_";
        private final static String loggerDispStr = "[BaseThreadPoolManager]";
        /**
     * Must be called by derived classes. This method
     * creates a pool of worker threads and starts them all.
     *
     * @param maxWorkers Number of threads/workers
     * @param maxQueueCapacity Capacity of the task queue
     * @param apmLanguage Language whose workers are created
     */
    protected void init(int maxWorkers,int maxQueueCapacity,APMLanguage apmLanguage) 
    {
        this.maxWorkers = maxWorkers;
        this.maxQueueCapacity=maxQueueCapacity;
        // Worker list and queue are created here, so submitTask and getQueueSize need init to have
        // run.
        workerList  = new ArrayList ();

        this.apmLanguage = apmLanguage;
        // Create queue for worker threads 
        this.myQueue = new APMQueue (maxQueueCapacity);
                                        
                // Create the threads and start them
                // Store the reference in the pool.
                initAllConsumers();

    }
    private void initAllConsumers() {
               for (int i=1; i<=maxWorkers; i++) {
                      
       APMWorker apm = null;
       // Languages other than JAVA and NODEJS leave apm null, so the Thread gets no runnable and
       // the later cast in clearThreadPoolManager receives null.
       if(this.apmLanguage == APMLanguage.JAVA){
                apm = new APMWorker (myQueue);
       } else if(this.apmLanguage == APMLanguage.NODEJS){
              apm = new APMNodeWorker (myQueue);
                             
       }
                      
                      Thread thread = new Thread(apm);
                      // Daemon threads do not keep the JVM alive.
                      thread.setDaemon(true);
                      thread.setName(THREAD_NAME +apmLanguage+" " +i);                        
                      thread.start();
                      // Stores the runnable, not the Thread, so shutdown can only signal workers
                      // through setRunThis.
                      workerList.add(apm);

               } 
               AgentStartupLogger.logger.info("{} eG APM - {} Threadpool created with - maxWokers {}, workers {} & queue size {}", loggerDispStr, 
                             		this.apmLanguage,
                             		maxWorkers,
                             		workerList,
                             		maxQueueCapacity);

    }
    public void submitTask(Object dataObject) {
    
                myQueue.enqueue(dataObject);
    }
    public int getQueueSize() {
               return myQueue.getSize();
    }
        public abstract void start(int maxWorker,int maxQueueLength) ;
        public void clearThreadPoolManager() {
               if(workerList!=null && workerList.size()>0) {
                      int len=workerList.size();
                      AgentStartupLogger.logger.warn("{} Closing all APM worker threads ", loggerDispStr);
                      AgentStartupLogger.logger.info("{} Current APM workerList size : {} & Workers : {}", loggerDispStr, len,workerList);
                      // One placeholder object is queued per worker so each blocked worker can
                      // wake and see its stop flag.
                      for (int i=0; i<len; i++) {
                             APMWorker  apm=(APMWorker)workerList.get(i);
                             apm.setRunThis(false);
                             
                             
                             // add empty object to the queue
                             submitTask(new Object());
                      }
                      
                      
               }
               // Resets the list even when it was empty; the queue itself is kept.
               workerList  = new ArrayList ();
        }
}
