/*
 * Runs one command through a DockerHelper on a separate daemon thread. Each constructor starts the
 * thread immediately. The caller then polls isDone and reads getOutput, which stays null until run
 * finishes and also stays null when the command threw. startTime is reset when run begins, so
 * elapsed time counts from the command's start, and the optional container id tags which container
 * the output belongs to.
 */
package unnamed;

import com.eg.AgentLogger;
import com.eg.apm.ApmConfigManager;

import java.util.ArrayList;

public class DockerThread extends Thread
{
        private DockerHelper helper=null;
        private String command=null;
        private boolean _isDone=false;
        private boolean _isThreadStarted=false;
        private ArrayList al_Output=null;
        
        public long startTime = System.currentTimeMillis();
        private String containerId="";
        
        public DockerThread(DockerHelper helper,String command)
        {
                this.helper=helper;
                this.command=command;
                // As a daemon, a command that never returns does not keep the JVM from exiting.
                // start is called here, so callers must not call it again, since a second start
                // throws IllegalThreadStateException.
                this.setDaemon(true);
                this.setName("DockerThread");
                this.start();
        }
        
        //also records the container id the command runs for
        public DockerThread(DockerHelper helper,String command, String id)
        {
                this.helper=helper;
                this.command=command;
                this.containerId = id;
                this.setDaemon(true);
                this.setName("DockerThread");
                this.start();
        }
        
        public void run()
        {
                _isThreadStarted=true;
                startTime=System.currentTimeMillis();
                try
                {
                        al_Output=helper.executeCommand(command);
                        if ( ApmConfigManager.getInstance().isLogBigSizeObjects() )
                        	AgentLogger.bgTaskLogger.trace("{} DockerThread.run() command : {}, result : {} ", command , al_Output);
                }
                catch(Exception ex)
                {
                        ex.printStackTrace();
                }
                _isDone=true;
        }
        
        public ArrayList getOutput()
        {
                return al_Output;
        }
        
        public String getContainerId()
        {
        		return this.containerId;
        }
        
        public boolean isDone()
        {
                return _isDone;
        }
        
        public boolean isThreadStarted()
        {
                return _isThreadStarted;
        }
        
        public static void main(String args[])
        {
        }
}
