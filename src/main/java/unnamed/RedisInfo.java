/*
 * Holds the connection settings and reporting name for one Redis target, with plain getters and
 * setters. Its toString, for logging, passes the password through EgCrypt.encrypt instead of
 * printing it as given.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.IniFile;

public class RedisInfo {
	/**
	 * Public and assigned by the constructor; the other fields stay at their defaults (null, 0,
	 * false) until their setters are called.
	 */
	public String reportingName = "";
	private String redisIp;
	private int redisPort;
	private IniFile egMeasures;
	private String redisUser;
	private String redisPass;
	private String redisRole;
	private boolean redisSsl;

	public RedisInfo(String reportingName) {
		this.reportingName = reportingName;
	}

	public void setRedisRole(String role) {
		this.redisRole = role;
	}

	public String getRedisRole() {
		return redisRole;
	}

	public void setRedisIp(String redisIp) {
		this.redisIp = redisIp;
	}

	public String getRedisIp() {
		return redisIp;
	}

	public void setRedisPort(int redisPort) {
		this.redisPort = redisPort;
	}

	public int getRedisPort() {
		return redisPort;
	}

	public void setRedisUser(String redisUser) {

		this.redisUser = redisUser;
	}

	public String getRedisUser() {
		return redisUser;
	}

	public void setRedisPass(String redisPass) {
		this.redisPass = redisPass;
	}

	public String getRedisPass() {
		return redisPass;
	}

	public IniFile getEgMeasures() {
		return egMeasures;
	}

	public void setEgMeasures(IniFile egMeasures) {
		this.egMeasures = egMeasures;
	}

	public boolean isRedisSsl() {
		return redisSsl;
	}

	public void setRedisSsl(boolean redisSsl) {
		this.redisSsl = redisSsl;
	}

	@Override
	public String toString() {
		StringBuilder sbuf = new StringBuilder();
		sbuf.append("RedisInfo={");
		sbuf.append("egMeasures=" + egMeasures);
		sbuf.append(", redisIp=" + redisIp);
		// A null password prints as "null". Otherwise only the encrypted form appears, so the
		// plain value is not part of this string.
		sbuf.append(", redisPass(Encrypted)=" + (redisPass == null ? redisPass : EgCrypt.encrypt(redisPass)));
		sbuf.append(", redisPort=" + redisPort);
		sbuf.append(", redisSsl=" + redisSsl);
		sbuf.append(", redisUser=" + redisUser);
		sbuf.append(", redisRole=" + redisRole);
		sbuf.append(", reportingName=" + reportingName);
		sbuf.append("}");
		return sbuf.toString();
	}
}
