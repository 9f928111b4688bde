package unnamed;

/**
 * One pid's traffic to one remote host, summed by TcpResmonUtil: the addresses and ports of the
 * last row seen and the sent, received and total counts.
 */
public class TcpResmon
{
   private String pid = "";
   private String localAddr = "";
   private String localPort = "";
   private String remoteAddr = "";
   private String remotePort = "";
   private long sentDt = 0L;
   private long recvDt = 0L;
   private long totalDt = 0L;

   public String getPid() { return pid; }
   public void setPid(String pid) { this.pid = pid; }
   public String getLocalAddr() { return localAddr; }
   public void setLocalAddr(String localAddr) { this.localAddr = localAddr; }
   public String getLocalPort() { return localPort; }
   public void setLocalPort(String localPort) { this.localPort = localPort; }
   public String getRemoteAddr() { return remoteAddr; }
   public void setRemoteAddr(String remoteAddr) { this.remoteAddr = remoteAddr; }
   public String getRemotePort() { return remotePort; }
   public void setRemotePort(String remotePort) { this.remotePort = remotePort; }
   public long getSentDt() { return sentDt; }
   public void setSentDt(long sentDt) { this.sentDt = sentDt; }
   public long getRecvDt() { return recvDt; }
   public void setRecvDt(long recvDt) { this.recvDt = recvDt; }
   public long getTotalDt() { return totalDt; }
   public void setTotalDt(long totalDt) { this.totalDt = totalDt; }
}
