package unnamed;

import java.net.ServerSocket;

/**
 * Starts an agent thread which accepts incoming socket connections on the
 * remote agent port. EgAgentSocketOpen is a one-time instance and the
 * socket is opened only once.
 */

public class EgAgentSocketOpen {
    //private fields which will be accessed by class level sync
    private static EgAgentSocketOpen sockOpen = null;
    /**
     * Held statically so the port is bound once for the whole JVM.
     */
    private static ServerSocket serverSocket  = null;
    private static String sync                = new String("vmcloud");
    private static boolean firstTime = true;

    private EgAgentSocketOpen() {
        // Checked again under the lock; firstTime is set false even if the bind fails, so no retry
        // is ever made.
        if (firstTime) {
            synchronized (sync) {
                if (firstTime && serverSocket == null) {
                    try {
                        // Backlog of 5120 pending connections; the push thread takes ownership of
                        // the socket.
                        serverSocket = new ServerSocket(
                                EgMainAgent.remoteAgentPort,
                                5120);
                        new EgVmAgentPushThread(serverSocket);
                    }
                    catch (Exception e) {
                        System.err.println("Exception occured in " + 
                                "EgAgentSocketOpen while opening server " +
                                "socket in agent");
                        e.printStackTrace();
                    }
                    firstTime = false;
                }
            }
            
        }
    }
    //method to get instance from the main agent
    public static synchronized EgAgentSocketOpen getInstance() {
        // Class-level synchronization ensures only one instance is created.
        if (EgAgentSocketOpen.sockOpen == null) {
        EgAgentSocketOpen.sockOpen = new EgAgentSocketOpen();
        }

        return EgAgentSocketOpen.sockOpen;
    }

    public static void main(String args[]) {
        EgAgentSocketOpen.getInstance();
    }

}
