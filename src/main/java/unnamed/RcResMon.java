/*
 * Holds a pid, a remote address and three long values with getters and setters, and orders
 * instances by totalDt. totalDt is set on its own and is not derived from sentDt or recvDt.
 */
package unnamed;

public class RcResMon implements Comparable<RcResMon> {
	
	private String pid;
	private String remoteAddr;
	private long sentDt;
	private long recvDt;
	private long totalDt;
	
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getRemoteAddr() {
		return remoteAddr;
	}
	public void setRemoteAddr(String remoteAddr) {
		this.remoteAddr = remoteAddr;
	}
	public long getSentDt() {
		return sentDt;
	}
	public void setSentDt(long sentDt) {
		this.sentDt = sentDt;
	}
	public long getRecvDt() {
		return recvDt;
	}
	public void setRecvDt(long recvDt) {
		this.recvDt = recvDt;
	}
	public long getTotalDt() {
		return totalDt;
	}
	public void setTotalDt(long totalDt) {
		this.totalDt = totalDt;
	}
	@Override
	public String toString() {
		return "RcResMon [pid=" + pid + ", remoteAddr=" + remoteAddr
				+ ", sentDt=" + sentDt + ", recvDt=" + recvDt + ", totalDt="
				+ totalDt + "]";
	}
	/**
	 * Orders by descending totalDt, so sorting puts 9 before 5; it compares rather than subtracts,
	 * so large values cannot overflow the result.
	 */
	public int compareTo(RcResMon build) {
		if(this.totalDt==build.totalDt)
			return 0;
		else if(this.totalDt>build.totalDt)
			return -1;
		else 
			return 1;
	}
}
