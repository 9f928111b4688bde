package com.eg.apm;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Reads pods and services from the Kubernetes API server that ContainersService found (its IP,
 * port, service-account token and SSL flag). Every lookup is a GET on the API; when no API server
 * is known or it does not answer, a lookup gives null (or an empty result) and
 * isKubeMasterReachable() reports false.
 */
public class KubernetesAPI {

	private static final String loggerDispStr = "[KubernetesAPI]";
	private static final String SERVICE_ACCOUNT_CA = "/var/run/secrets/kubernetes.io/serviceaccount/ca.crt";
	private static final int TIMEOUT = 10000;

	private final String ip;
	private final int port;
	private final String token;
	private final boolean ssl;
	private volatile Boolean reachable = null;

	KubernetesAPI(String ip, int port, String token, boolean ssl) {
		this.ip = ip;
		this.port = port;
		this.token = token;
		this.ssl = ssl;
	}

	public static KubernetesAPI createInstance() {
		ContainersService cs = ContainersService.getInstance();
		return new KubernetesAPI(cs.getIp(), cs.getPort(), cs.getServiceToken(), cs.isSSL());
	}

	/**
	 * Whether the last request reached the API server; without an earlier request, /version is
	 * asked.
	 */
	public boolean isKubeMasterReachable() {
		if (reachable == null) {
			get("/version");
		}
		return reachable.booleanValue();
	}

	public String getPodIp(String nameSpace, String podName) {
		JsonObject pod = getPod(nameSpace, podName);
		JsonObject status = child(pod, "status");
		return (status != null && status.has("podIP")) ? status.get("podIP").getAsString() : null;
	}

	/**
	 * The pod's labels as "key=value".
	 */
	public ArrayList getLabelNameFromPod(String nameSpace, String podName) {
		return labels(child(child(getPod(nameSpace, podName), "metadata"), "labels"));
	}

	/**
	 * The first service of the namespace whose selector the labels satisfy and, when port is
	 * given, that exposes it (as port or target port); "" when none.
	 */
	public String getServiceName(String nameSpace, ArrayList labelList, String port) {
		JsonObject services = get("/api/v1/namespaces/" + encode(nameSpace) + "/services");
		JsonArray items = (services != null && services.has("items")) ? services.getAsJsonArray("items") : new JsonArray();
		for (JsonElement e : items) {
			JsonObject service = e.getAsJsonObject();
			JsonObject spec = child(service, "spec");
			ArrayList selector = labels(child(spec, "selector"));
			if (selector.isEmpty() || labelList == null || !labelList.containsAll(selector)) {
				continue;
			}
			if (port == null || exposesPort(spec, port)) {
				return child(service, "metadata").get("name").getAsString();
			}
		}
		return "";
	}

	public String getK8sServiceName(String nameSpace, String podName, String port) {
		ArrayList labels = getLabelNameFromPod(nameSpace, podName);
		return labels.isEmpty() ? null : getServiceName(nameSpace, labels, port);
	}

	/**
	 * The pod's deploymentName (its owner, less the replica set's hash), labelsList and
	 * containersList (container id of 12 characters to ContainerInfo); null when the pod is not
	 * found.
	 */
	public HashMap getContainerInfoFromPod(String nameSpace, String podName) {
		JsonObject pod = getPod(nameSpace, podName);
		if (pod == null) {
			return null;
		}
		HashMap info = new HashMap();
		JsonObject metadata = child(pod, "metadata");
		info.put("labelsList", labels(child(metadata, "labels")));
		if (metadata != null && metadata.has("ownerReferences")) {
			JsonObject owner = metadata.getAsJsonArray("ownerReferences").get(0).getAsJsonObject();
			String ownerName = owner.get("name").getAsString();
			if ("ReplicaSet".equals(owner.get("kind").getAsString()) && ownerName.lastIndexOf('-') > 0) {
				ownerName = ownerName.substring(0, ownerName.lastIndexOf('-'));
			}
			info.put("deploymentName", ownerName);
		}
		HashMap containers = new HashMap();
		JsonObject status = child(pod, "status");
		if (status != null && status.has("containerStatuses")) {
			JsonArray statuses = status.getAsJsonArray("containerStatuses");
			for (int i = 0; i < statuses.size(); i++) {
				JsonObject cs = statuses.get(i).getAsJsonObject();
				if (!cs.has("containerID")) {
					continue;
				}
				String id = cs.get("containerID").getAsString();
				id = APMUtils.trimTo12Char(id.substring(id.indexOf("://") + 3));
				ContainerInfo ci = new ContainerInfo(id);
				ci.setName(cs.get("name").getAsString());
				ci.setNameSpace(nameSpace);
				ci.setPodName(podName);
				ci.setIndex(i);
				containers.put(id, ci);
			}
		}
		info.put("containersList", containers);
		return info;
	}

	/**
	 * Adds the pod spec details to every entry of the map that names a namespace and a pod.
	 */
	public void discoverSpecInfo(ConcurrentHashMap map, String nameSpaceKey, String podNameKey) {
		ContainerUtils.getSpecInfo(this, map, nameSpaceKey, podNameKey, ip + ":" + port);
	}

	private boolean exposesPort(JsonObject spec, String port) {
		JsonArray ports = (spec != null && spec.has("ports")) ? spec.getAsJsonArray("ports") : new JsonArray();
		for (JsonElement p : ports) {
			JsonObject o = p.getAsJsonObject();
			if ((o.has("port") && port.equals(o.get("port").getAsString()))
					|| (o.has("targetPort") && port.equals(o.get("targetPort").getAsString()))) {
				return true;
			}
		}
		return false;
	}

	private JsonObject getPod(String nameSpace, String podName) {
		return get("/api/v1/namespaces/" + encode(nameSpace) + "/pods/" + encode(podName));
	}

	private static JsonObject child(JsonObject o, String name) {
		return (o != null && o.has(name) && o.get(name).isJsonObject()) ? o.getAsJsonObject(name) : null;
	}

	private static ArrayList labels(JsonObject o) {
		ArrayList list = new ArrayList();
		if (o != null) {
			for (Map.Entry<String, JsonElement> e : o.entrySet()) {
				list.add(e.getKey() + "=" + e.getValue().getAsString());
			}
		}
		return list;
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/**
	 * GETs the path; null when no API server is known, it does not answer or the answer is not
	 * 200.
	 */
	private JsonObject get(String path) {
		if (ip == null || ip.length() == 0 || port <= 0) {
			reachable = Boolean.FALSE;
			return null;
		}
		try {
			URL url = new URL((ssl ? "https://" : "http://") + ip + ":" + port + path);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			if (con instanceof HttpsURLConnection && new File(SERVICE_ACCOUNT_CA).exists()) {
				((HttpsURLConnection) con).setSSLSocketFactory(clusterSslContext().getSocketFactory());
			}
			con.setConnectTimeout(TIMEOUT);
			con.setReadTimeout(TIMEOUT);
			if (token != null && token.length() > 0) {
				con.setRequestProperty("Authorization", "Bearer " + token);
			}
			con.setRequestProperty("Accept", "application/json");
			int code = con.getResponseCode();
			reachable = Boolean.TRUE;
			if (code != 200) {
				APMDiscoveryLogger.discoveryLogger.warn("{} GET {} answered {}", loggerDispStr, path, code);
				return null;
			}
			try (InputStream in = con.getInputStream()) {
				return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			}
		} catch (Exception e) {
			reachable = Boolean.FALSE;
			APMDiscoveryLogger.discoveryLogger.warn("{} Kubernetes API server {}:{} does not answer GET {} : {}",
					new Object[] { loggerDispStr, ip, port, path, e.toString() });
			return null;
		}
	}

	private static SSLContext clusterSslContext() throws Exception {
		KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		ks.load(null, null);
		try (InputStream in = new FileInputStream(SERVICE_ACCOUNT_CA)) {
			int i = 0;
			for (Certificate c : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
				ks.setCertificateEntry("k8s-ca-" + (i++), c);
			}
		}
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(null, tmf.getTrustManagers(), null);
		return ctx;
	}
}
