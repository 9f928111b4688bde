/*
 * Lists the running containers with GET /containers/json, then asks for each container's stats and
 * turns each answer into a Hashtable through getContainerMetrics, keyed by the first 12 characters
 * of the id. Each request through get opens its own socket connection, sends an HTTP/1.0 GET,
 * reads until the engine closes, and returns the body only after a 200 status. A failure anywhere,
 * whether a missing socket, a non-200 answer or a parse error for any one container, makes
 * getPerformanceData return null rather than a partial table. socketPath is static, so all
 * instances share it.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Reads the performance of the running containers from the Docker engine API over its unix
 * socket: one Hashtable a container (keyed by the 12-character id) with the keys that
 * DockerBase.getPodmanContainerPerfMetrics gives for podman (Name, CPU, Memory_usage,
 * Memory_limit, Memory_free, Memory_Perc, Nw_read, Nw_write, Block_read, Block_write; sizes in MB).
 */
public class DockUnixSocketConn
{
	/**
	 * Static and read on every request, so changing it redirects all instances from their next
	 * call on.
	 */
	public static String socketPath = "/var/run/docker.sock";
	/**
	 * Byte counts are divided by this, e.g. 524288000 bytes become 500.0 MB.
	 */
	private static final double MB = 1024.0 * 1024.0;
	private DockerInfo info = null;

	public DockUnixSocketConn(DockerInfo info) {
		this.info = info;
	}

	/**
	 * Returns null when the socket is absent or the engine does not answer.
	 */
	public Hashtable getPerformanceData() {
		String name = info == null ? "" : info.reportingName;
		try {
			JSONParser parser = new JSONParser();
			JSONArray containers = (JSONArray) parser.parse(get("/containers/json"));
			Hashtable result = new Hashtable();
			for (int i = 0; i < containers.size(); i++) {
				JSONObject c = (JSONObject) containers.get(i);
				String id = (String) c.get("Id");
				JSONObject stats = (JSONObject) parser.parse(get("/containers/" + id + "/stats?stream=false"));
				// Ids shorter than 12 characters are kept whole; two ids with the same
				// 12-character prefix would overwrite each other.
				result.put(id.length() >= 12 ? id.substring(0, 12) : id, getContainerMetrics(stats));
			}
			return result;
		}
		catch (Exception e) {
			System.out.println(name + " [DockUnixSocketConn] docker engine at " + socketPath + " not reachable: " + e);
			return null;
		}
	}

	/**
	 * Turns one /containers/{id}/stats answer into the measures, as "docker stats" computes them.
	 */
	public static Hashtable getContainerMetrics(JSONObject stats) {
		Hashtable ht = new Hashtable();
		String cName = (String) stats.get("name");
		if (cName != null) {
			ht.put("Name", cName.startsWith("/") ? cName.substring(1) : cName);
		}
		JSONObject cpu = (JSONObject) stats.get("cpu_stats");
		JSONObject preCpu = (JSONObject) stats.get("precpu_stats");
		if (cpu != null && preCpu != null) {
			// Example: cpuDelta 2e8, sysDelta 4e9 and 4 online CPUs give 2e8 / 4e9 * 4 * 100 =
			// 20.0.
			double cpuDelta = num(cpu.get("cpu_usage"), "total_usage") - num(preCpu.get("cpu_usage"), "total_usage");
			double sysDelta = num(cpu, "system_cpu_usage") - num(preCpu, "system_cpu_usage");
			double cpus = num(cpu, "online_cpus");
			// Without online_cpus, the length of percpu_usage is used, or 1 when that is absent
			// too.
			if (cpus <= 0) {
				JSONArray per = (JSONArray) ((JSONObject) cpu.get("cpu_usage")).get("percpu_usage");
				cpus = per == null ? 1 : per.size();
			}
			// 0.0 when the system counter did not advance or the container counter went down.
			ht.put("CPU", sysDelta > 0 && cpuDelta >= 0 ? cpuDelta / sysDelta * cpus * 100.0 : 0.0);
		}
		JSONObject mem = (JSONObject) stats.get("memory_stats");
		if (mem != null && mem.get("usage") != null) {
			JSONObject memStats = (JSONObject) mem.get("stats");
			double cache = 0;
			if (memStats != null) {
				// Prefers inactive_file and falls back to cache; with no stats object, nothing is
				// subtracted.
				cache = memStats.get("inactive_file") != null ? num(memStats, "inactive_file") : num(memStats, "cache");
			}
			// Example: usage 300 MB with 100 MB cache reports 200.0.
			double usage = (num(mem, "usage") - cache) / MB;
			double limit = num(mem, "limit") / MB;
			ht.put("Memory_usage", usage);
			ht.put("Memory_limit", limit);
			// -5.0 marks an unknown value when usage is not positive or the limit is negative.
			ht.put("Memory_free", limit >= 0 && usage > 0 ? limit - usage : -5.0);
			ht.put("Memory_Perc", limit > 0 ? usage * 100.0 / limit : -5.0);
		}
		JSONObject nets = (JSONObject) stats.get("networks");
		if (nets != null) {
			double rx = 0, tx = 0;
			// Sums every interface, so the result is the container's total network traffic.
			for (Iterator it = nets.values().iterator(); it.hasNext();) {
				Object n = it.next();
				rx += num(n, "rx_bytes");
				tx += num(n, "tx_bytes");
			}
			ht.put("Nw_read", rx / MB);
			ht.put("Nw_write", tx / MB);
		}
		JSONObject blk = (JSONObject) stats.get("blkio_stats");
		if (blk != null) {
			JSONArray io = (JSONArray) blk.get("io_service_bytes_recursive");
			double read = 0, write = 0;
			// Entries whose op is neither read nor write are ignored; a missing array gives 0 for
			// both.
			for (int i = 0; io != null && i < io.size(); i++) {
				JSONObject e = (JSONObject) io.get(i);
				String op = (String) e.get("op");
				if ("read".equalsIgnoreCase(op)) {
					read += num(e, "value");
				}
				else if ("write".equalsIgnoreCase(op)) {
					write += num(e, "value");
				}
			}
			ht.put("Block_read", read / MB);
			ht.put("Block_write", write / MB);
		}
		return ht;
	}

	/**
	 * A missing, non-map or non-numeric value counts as 0 instead of throwing.
	 */
	private static double num(Object obj, String key) {
		if (!(obj instanceof Map)) {
			return 0;
		}
		Object v = ((Map) obj).get(key);
		return v instanceof Number ? ((Number) v).doubleValue() : 0;
	}

	/**
	 * One HTTP/1.0 GET over the socket (the engine then sends the body whole and closes); returns
	 * the body, or throws when the answer is not 200.
	 */
	private String get(String uri) throws Exception {
		try (SocketChannel ch = SocketChannel.open(UnixDomainSocketAddress.of(socketPath))) {
			ch.write(ByteBuffer.wrap(("GET " + uri + " HTTP/1.0\r\nHost: docker\r\n\r\n").getBytes(StandardCharsets.US_ASCII)));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ByteBuffer buf = ByteBuffer.allocate(8192);
			// The loop ends when the engine closes the connection and read returns -1; the whole
			// reply is held in memory.
			while (ch.read(buf) > 0) {
				out.write(buf.array(), 0, buf.position());
				buf.clear();
			}
			String reply = out.toString(StandardCharsets.UTF_8);
			int body = reply.indexOf("\r\n\r\n");
			// Math.max keeps substring valid when there is no CRLF; the empty status then fails
			// the check below.
			String status = reply.substring(0, Math.max(reply.indexOf("\r\n"), 0));
			if (body < 0 || status.indexOf(" 200") < 0) {
				throw new Exception("GET " + uri + " answered " + status);
			}
			return reply.substring(body + 4);
		}
	}
}
