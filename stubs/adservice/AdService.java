/*
 * Stand-in for the ad service that the SDK (com.nd.diandong) talks to. It is not the real service:
 * it serves the same requests on 127.0.0.1 (a free port) so that the SDK's own code runs end to
 * end. Bodies both ways are zlib-deflated XML (or report lines) encrypted with AES/ECB and zero
 * padding, keyed by the device's sec (ModuleConfig.DEFAULTSEC before registration). It hands out
 * a did and sec per device, answers config and ad requests from what it holds (the ad folders
 * under stubs/ads, each zipped on request) and keeps the reports and app info it decrypts.
 */
package adservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AdService {
	public static final String DEFAULT_SEC = "0123456789abcdef";

	private final HttpServer server;
	private final File adsDir;
	private final Map<String, String> secByDid = new ConcurrentHashMap<>();
	/** What the service received, decrypted: "register", "config", "ads", "report", "appinfo". */
	public final List<String[]> received = new CopyOnWriteArrayList<>();
	/** Tids sent in a delete element with the next ad answer. */
	public final List<String> deleteTids = new CopyOnWriteArrayList<>();
	/** Size list of the config answer: sizeno -> "width,height". */
	public final Map<Integer, String> sizes = Collections.synchronizedMap(new HashMap<>());
	public volatile int switchRate = 30;
	/** While true every request is answered 503, as a service that refuses. */
	public volatile boolean refusing = false;
	public volatile int zipDownloads = 0;
	public volatile int refused = 0;
	/** The tids already handed to each did: a task goes to a device once. */
	private final Map<String, java.util.Set<String>> sentByDid = new ConcurrentHashMap<>();

	public AdService(File adsDir) throws IOException {
		this.adsDir = adsDir;
		sizes.put(2101, "320,50");
		sizes.put(8102, "468,60");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The decrypted bodies received for a kind, oldest first. */
	public List<String> bodies(String kind) {
		List<String> list = new ArrayList<>();
		for (String[] entry : received) {
			if (entry[0].equals(kind)) {
				list.add(entry[1]);
			}
		}
		return list;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			if (refusing) {
				refused++;
				reply(exchange, 503, new byte[0]);
				return;
			}
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/ads/") && path.endsWith(".zip")) {
				reply(exchange, 200, zip(new File(adsDir, path.substring(5, path.length() - 4))));
				zipDownloads++;
				return;
			}
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			byte[] body = readAll(exchange.getRequestBody());
			String did = query.get("did");
			String sec = did == null ? DEFAULT_SEC : secByDid.get(did);
			if (sec == null) {
				reply(exchange, 403, new byte[0]);
				return;
			}
			String text = body.length == 0 ? "" : inflate(crypt(Cipher.DECRYPT_MODE, sec, body));
			String answer;
			switch (query.getOrDefault("t", "")) {
			case "3":
				received.add(new String[] { "register", text });
				String[] device = registerDevice();
				answer = "<?xml version=\"1.0\" encoding=\"utf-8\"?><response><did>" + device[0] + "</did><sec>"
						+ device[1] + "</sec></response>";
				break;
			case "7":
				received.add(new String[] { "config", text });
				answer = configXml();
				break;
			case "2":
				received.add(new String[] { "ads", text });
				answer = adsXml(query.getOrDefault("s", ""), sentByDid.computeIfAbsent(did, d -> ConcurrentHashMap.newKeySet()));
				break;
			case "1":
				received.add(new String[] { "report", text });
				answer = "<?xml version=\"1.0\" encoding=\"utf-8\"?><response><ok/></response>";
				break;
			case "6":
				received.add(new String[] { "appinfo", text });
				answer = "<?xml version=\"1.0\" encoding=\"utf-8\"?><response><ok/></response>";
				break;
			default:
				reply(exchange, 400, new byte[0]);
				return;
			}
			reply(exchange, 200, crypt(Cipher.ENCRYPT_MODE, sec, deflate(answer)));
		} catch (Exception e) {
			reply(exchange, 500, new byte[0]);
		}
	}

	/** Hands out a new did and its sec, as a registration does. */
	public synchronized String[] registerDevice() {
		String did = "D" + (secByDid.size() + 1001);
		String sec = String.format("%016x", Double.doubleToLongBits(Math.random()) ^ System.nanoTime()).substring(0, 16);
		secByDid.put(did, sec);
		return new String[] { did, sec };
	}

	private String configXml() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><response><configuration>");
		sb.append("<id>1</id><name>default</name><sdkfeature>1</sdkfeature><switchadrate>").append(switchRate)
				.append("</switchadrate><enteradinterval>10</enteradinterval><reportinterval>60</reportinterval>")
				.append("<acquireinterval>60</acquireinterval><op>1</op>");
		synchronized (sizes) {
			for (Map.Entry<Integer, String> size : sizes.entrySet()) {
				String[] wh = size.getValue().split(",");
				sb.append("<mapping><sizeno>").append(size.getKey()).append("</sizeno><width>").append(wh[0])
						.append("</width><height>").append(wh[1]).append("</height></mapping>");
			}
		}
		return sb.append("</configuration></response>").toString();
	}

	/** Every ad folder not yet sent to the device, not deleted, whose size is one of the asked size numbers' sizes. */
	private String adsXml(String sizeList, java.util.Set<String> sent) throws IOException {
		List<String> asked = new ArrayList<>();
		for (String sizeNo : sizeList.split(",")) {
			if (!sizeNo.isEmpty() && sizes.containsKey(Integer.parseInt(sizeNo))) {
				asked.add(sizes.get(Integer.parseInt(sizeNo)));
			}
		}
		long now = System.currentTimeMillis() / 1000;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><response>");
		File[] folders = adsDir.listFiles(File::isDirectory);
		java.util.Arrays.sort(folders);
		for (File folder : folders) {
			Properties task = new Properties();
			try (InputStream in = new FileInputStream(new File(folder, "task.properties"))) {
				task.load(in);
			}
			String tid = task.getProperty("tid");
			if (!asked.contains(task.getProperty("width") + "," + task.getProperty("height")) || deleteTids.contains(tid)
					|| !sent.add(tid)) {
				continue;
			}
			sb.append("<task><tid>").append(task.getProperty("tid")).append("</tid><appid>demo</appid>")
					.append("<applimit>0</applimit><pri>").append(task.getProperty("pri")).append("</pri>")
					.append("<showtype>8</showtype><pstime>0</pstime><petime>0</petime><stime>").append(now - 3600)
					.append("</stime><etime>").append(now + 86400L * 365).append("</etime><count>")
					.append(task.getProperty("count")).append("</count><showtime>").append(task.getProperty("showtime"))
					.append("</showtime><feetype>2</feetype><title>").append(folder.getName()).append("</title>")
					.append("<res><restype>2</restype><path>").append(baseUrl()).append("/ads/").append(folder.getName())
					.append(".zip</path><width>").append(task.getProperty("width")).append("</width><height>")
					.append(task.getProperty("height")).append("</height><clickurl>").append(task.getProperty("clickurl"))
					.append("</clickurl><size>1</size><position>0</position></res></task>");
		}
		if (!deleteTids.isEmpty()) {
			sb.append("<delete>").append(String.join(",", deleteTids)).append("</delete>");
			deleteTids.clear();
		}
		return sb.append("</response>").toString();
	}

	private static byte[] zip(File folder) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (String name : new String[] { "index.html", "msg.xml" }) {
				zip.putNextEntry(new ZipEntry(name));
				zip.write(Files.readAllBytes(new File(folder, name).toPath()));
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	/** AES/ECB over zero-padded blocks, as the client's ZEROBYTEPADDING cipher reads and writes them. */
	static byte[] crypt(int mode, String sec, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
		cipher.init(mode, new SecretKeySpec(sec.getBytes(StandardCharsets.UTF_8), "AES"));
		byte[] padded = new byte[(data.length + 15) / 16 * 16];
		System.arraycopy(data, 0, padded, 0, data.length);
		return cipher.doFinal(padded);
	}

	/** Deflates the text; a trailing space is added while the stream would end in a zero byte, which the padding would eat. */
	static byte[] deflate(String text) throws IOException {
		while (true) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (DeflaterOutputStream out = new DeflaterOutputStream(bytes)) {
				out.write(text.getBytes(StandardCharsets.UTF_8));
			}
			byte[] result = bytes.toByteArray();
			if (result[result.length - 1] != 0) {
				return result;
			}
			text += " ";
		}
	}

	static String inflate(byte[] data) throws IOException {
		return new String(readAll(new InflaterInputStream(new ByteArrayInputStream(data))), StandardCharsets.UTF_8);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, count);
		}
		return bytes.toByteArray();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		return map;
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
