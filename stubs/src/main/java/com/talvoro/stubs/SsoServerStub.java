/*
 * Runs an HTTP and an HTTPS listener on loopback that share one handler and one in-memory state.
 * Login issues random UUID tickets into a live set, and /logout removes the ticket sent as the raw
 * body. Check, feedback, token, CMS logout and upload answer rt 0 only for a live ticket, and 2
 * otherwise. Replies are JSON maps written in insertion order. Unknown paths get 404, and a body
 * that fails to parse gets rt 3. The update check offers the setRelease version when its dotted
 * number is higher than the client's.
 */
package com.talvoro.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the SSO server that SSOController talks to; the real one cannot be had here. It listens on
 * loopback, plain HTTP and HTTPS (the update check; key store localhost.p12 beside it, for CN=localhost),
 * and answers each call from the request and its own state. Paths and rt codes are listed in the README.
 */
public class SsoServerStub {
	private static final String KEY_STORE = "/localhost.p12";
	private static final char[] KEY_STORE_PASSWORD = "changeit".toCharArray();

	public static final int RT_OK = 0;
	public static final int RT_WRONG_LOGIN = 1;
	public static final int RT_NO_TICKET = 2;
	public static final int RT_BAD_REQUEST = 3;

	private static final String[] QUESTIONS = { "Your mother's maiden name?", "Your first school?",
			"Your first pet's name?" };

	private final ObjectMapper mapper = new ObjectMapper();
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
	private final Map<String, String> passwords = new ConcurrentHashMap<>();
	private final Map<String, int[]> userQuestions = new ConcurrentHashMap<>();
	private final Set<String> liveTickets = ConcurrentHashMap.newKeySet();
	private final Map<String, String> verificationCodes = new ConcurrentHashMap<>();
	private final File uploadDir;
	private final HttpServer http;
	private final HttpsServer https;
	private String newestVersion = "1.0";
	private String describe = "";
	private String apkUrl = "";

	/** Starts on the loopback ports given, 0 for free ones. */
	public SsoServerStub(int httpPort, int httpsPort) throws Exception {
		uploadDir = Files.createTempDirectory("sso-uploads").toFile();
		InetAddress loopback = InetAddress.getLoopbackAddress();
		HttpHandler handler = this::handle;
		http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
		http.createContext("/", handler);
		https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		https.createContext("/", handler);
		http.start();
		https.start();
	}

	private static SSLContext sslContext() throws Exception {
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore(), KEY_STORE_PASSWORD);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	/** What a host app sets up to trust this server's self-signed certificate. */
	public static SSLContext clientSslContext() throws Exception {
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(keyStore());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, trust.getTrustManagers(), null);
		return context;
	}

	private static KeyStore keyStore() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = SsoServerStub.class.getResourceAsStream(KEY_STORE)) {
			keyStore.load(in, KEY_STORE_PASSWORD);
		}
		return keyStore;
	}

	public String getUrl() {
		return "http://localhost:" + http.getAddress().getPort();
	}

	public String getHttpsUrl() {
		return "https://localhost:" + https.getAddress().getPort();
	}

	public void addUser(String loginName, String password, String displayName, String telephoneNumber,
			int... questionIds) {
		Map<String, Object> personInfo = new LinkedHashMap<>();
		personInfo.put("loginName", loginName);
		personInfo.put("displayName", displayName);
		personInfo.put("telephoneNumber", telephoneNumber);
		personInfo.put("uuid", UUID.nameUUIDFromBytes(loginName.getBytes(StandardCharsets.UTF_8)).toString());
		users.put(loginName, personInfo);
		passwords.put(loginName, password);
		userQuestions.put(loginName, questionIds);
	}

	/** The newest release the update check offers. */
	public void setRelease(String versionnum, String describe, String apkUrl) {
		this.newestVersion = versionnum;
		this.describe = describe;
		this.apkUrl = apkUrl;
	}

	/** The last verification code sent to that phone number. */
	public String getVerificationCode(String telephoneNumber) {
		return verificationCodes.get(telephoneNumber);
	}

	public File getUploadDir() {
		return uploadDir;
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, Object> answer;
		try {
			byte[] body = readAll(exchange.getRequestBody());
			answer = answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
					exchange.getRequestHeaders().getFirst("Content-Type"), body);
		} catch (IOException | RuntimeException e) {
			answer = rt(RT_BAD_REQUEST);
		}
		if (answer == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] data = mapper.writeValueAsBytes(answer);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}

	private Map<String, Object> answer(String method, String path, String contentType, byte[] body)
			throws IOException {
		if (method.equals("GET")) {
			if (!path.equals("/questions"))
				return null;
			int[] all = new int[QUESTIONS.length];
			for (int i = 0; i < all.length; i++)
				all[i] = i + 1;
			return questions(RT_OK, all);
		}
		if (path.equals("/logout")) {
			return rt(liveTickets.remove(new String(body, StandardCharsets.UTF_8).trim()) ? RT_OK : RT_NO_TICKET);
		}
		if (path.equals("/upload")) {
			return upload(contentType, body);
		}
		Map<?, ?> request = mapper.readValue(body, Map.class);
		boolean live = liveTickets.contains(String.valueOf(request.get("ticket")));
		switch (path) {
		case "/login":
			return login((String) request.get("loginName"), (String) request.get("userPassword"));
		case "/questions":
			int[] ids = userQuestions.get(String.valueOf(request.get("loginName")));
			return ids == null ? rt(RT_WRONG_LOGIN) : questions(RT_OK, ids);
		case "/verification":
			String phone = (String) request.get("telephoneNumber");
			if (phone == null)
				return rt(RT_BAD_REQUEST);
			String code = String.format("%06d", random.nextInt(1000000));
			verificationCodes.put(phone, code);
			Map<String, Object> verification = rt(RT_OK);
			verification.put("verificationCode", code);
			return verification;
		case "/update":
			return update(String.valueOf(request.get("versionnum")));
		case "/check":
		case "/feedback":
			return rt(live ? RT_OK : RT_NO_TICKET);
		case "/token":
			Map<String, Object> token = rt(live ? RT_OK : RT_NO_TICKET);
			if (live)
				token.put("token", UUID.randomUUID().toString());
			return token;
		case "/cms/logout":
			Map<String, Object> cms = rt(live ? RT_OK : RT_NO_TICKET);
			cms.put("success", String.valueOf(live));
			cms.put("data", live);
			return cms;
		default:
			return null;
		}
	}

	private Map<String, Object> login(String loginName, String password) {
		Map<String, Object> personInfo = loginName == null ? null : users.get(loginName);
		if (personInfo == null || !passwords.get(loginName).equals(password))
			return rt(RT_WRONG_LOGIN);
		String ticket = UUID.randomUUID().toString();
		liveTickets.add(ticket);
		Map<String, Object> answer = rt(RT_OK);
		answer.put("ticket", ticket);
		answer.put("personInfo", personInfo);
		return answer;
	}

	private Map<String, Object> questions(int rt, int... ids) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (int id : ids) {
			Map<String, Object> question = new LinkedHashMap<>();
			question.put("id", id);
			question.put("question", QUESTIONS[id - 1]);
			list.add(question);
		}
		Map<String, Object> answer = rt(rt);
		answer.put("questions", list);
		return answer;
	}

	private Map<String, Object> update(String clientVersion) {
		Map<String, Object> answer = rt(RT_OK);
		boolean newer = compareVersions(newestVersion, clientVersion) > 0;
		answer.put("update", newer ? 1 : 0);
		if (newer) {
			Map<String, Object> result = new LinkedHashMap<>();
			result.put("describe", describe);
			result.put("versionnum", newestVersion);
			result.put("apkurl", apkUrl);
			answer.put("result", result);
		}
		return answer;
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int diff = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0,
					i < y.length ? Integer.parseInt(y[i]) : 0);
			if (diff != 0)
				return diff;
		}
		return 0;
	}

	/** multipart/form-data: the fields by name, the files stored in the upload folder. */
	private Map<String, Object> upload(String contentType, byte[] body) throws IOException {
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
		String text = new String(body, StandardCharsets.ISO_8859_1);
		Map<String, String> fields = new HashMap<>();
		Map<String, byte[]> files = new LinkedHashMap<>();
		for (String part : text.split(boundary)) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0)
				continue;
			String headers = part.substring(0, headerEnd);
			String content = part.substring(headerEnd + 4, part.length() - 2);
			String name = attribute(headers, "name");
			String fileName = attribute(headers, "filename");
			if (fileName == null) {
				fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			} else {
				files.put(new File(fileName).getName(), content.getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		if (!liveTickets.contains(fields.get("ticket")))
			return rt(RT_NO_TICKET);
		Map<String, Object> stored = new LinkedHashMap<>();
		for (Map.Entry<String, byte[]> file : files.entrySet()) {
			Files.write(new File(uploadDir, file.getKey()).toPath(), file.getValue());
			stored.put(file.getKey(), file.getValue().length);
		}
		Map<String, Object> answer = rt(stored.isEmpty() ? RT_BAD_REQUEST : RT_OK);
		answer.put("files", stored);
		return answer;
	}

	private static String attribute(String headers, String name) {
		int start = headers.indexOf("; " + name + "=\"");
		if (start < 0)
			return null;
		start += name.length() + 4;
		return headers.substring(start, headers.indexOf('"', start));
	}

	private static Map<String, Object> rt(int rt) {
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("rt", rt);
		return answer;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}
}
