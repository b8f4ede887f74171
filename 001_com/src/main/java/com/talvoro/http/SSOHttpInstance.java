/*
 * Sends JSON POST, GET and multipart upload requests through HttpURLConnection and parses JSON
 * replies into bean classes. Every request is set up by init (connect and read timeouts, no
 * caching), gets its body written if it has one, and ends in read, which drains the reply as UTF-8
 * text and always disconnects. One instance is reached through getInstance. Its only state is a
 * single Jackson mapper, shared by all parsing methods and set to skip JSON fields that a bean
 * does not declare.
 */
package com.talvoro.http;

import android.util.Log;

import com.talvoro.bean.CMSLogoutBean;
import com.talvoro.bean.CheckBean;
import com.talvoro.bean.LoginBean;
import com.talvoro.bean.QuestionBean;
import com.talvoro.bean.TokenBean;
import com.talvoro.bean.UpSoftBean;
import com.talvoro.bean.VerificationBean;
import com.talvoro.common.SsoConstants;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

public class SSOHttpInstance {
	private static final String TAG = SSOHttpInstance.class.getCanonicalName();
	private static final String CHARSET = "UTF-8";
	/**
	 * 连接与读取超时（毫秒）
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * Unknown fields are ignored, so a reply such as {"rt":0,"extra":1} still maps onto a bean
	 * that has only rt; without this setting readValue would throw.
	 */
	private final ObjectMapper mapper = new ObjectMapper().configure(
			DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/**
	 * The nested class is loaded, and the instance built, on the first getInstance call.
	 */
	private static class Inner {
		static SSOHttpInstance ssoHttpInstance = new SSOHttpInstance();
	}

	public static synchronized SSOHttpInstance getInstance() {
		return Inner.ssoHttpInstance;
	}

	/**
	 * POST请求
	 */
	public String doHttpPost(String serverURL, String josnString) throws IOException {
		return post((HttpURLConnection) new URL(serverURL).openConnection(), josnString);
	}

	/**
	 * HttpsPost请求
	 */
	public String doHttpsPost(String serverURL, String josnString) throws IOException {
		// The cast needs an https URL; an http one opens a plain HttpURLConnection, and the cast
		// then throws ClassCastException.
		return post((HttpsURLConnection) new URL(serverURL).openConnection(), josnString);
	}

	/**
	 * Get请求
	 */
	public String doHttpsGet(String serverURL) throws IOException {
		HttpURLConnection conn = open(serverURL);
		conn.setRequestMethod("GET");
		return read(conn);
	}

	/**
	 * 上传文件（multipart/form-data）
	 */
	public String doHttpFilePost(String url, Map<String, String> params,
			Map<String, File> files) throws IOException {
		// A random UUID boundary makes it unlikely that the file bytes contain the separator line.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		try {
			if (params != null) {
				for (Map.Entry<String, String> param : params.entrySet()) {
					// Each field is one part: the boundary line, a Content-Disposition header
					// naming the field, an empty line, then the value in UTF-8 and CRLF. A field
					// ticket with value t thus carries t as its whole body.
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
							+ param.getKey() + "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes(CHARSET));
				}
			}
			// Unlike params, files must not be null. Each file is streamed from disk in 8 KB
			// chunks rather than loaded whole, and is typed as application/octet-stream.
			for (Map.Entry<String, File> file : files.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
						+ file.getKey() + "\"; filename=\"" + file.getValue().getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET));
				InputStream in = new FileInputStream(file.getValue());
				try {
					copy(in, out);
				} finally {
					in.close();
				}
				out.write("\r\n".getBytes(CHARSET));
			}
			// The boundary with trailing dashes ends the body, and the stream is closed before
			// read so that the request is complete.
			out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
		} finally {
			out.close();
		}
		return read(conn);
	}

	/**
	 * 解析登录信息
	 */
	public LoginBean loginJsonInfo(String json) throws IOException {
		return mapper.readValue(json, LoginBean.class);
	}

	/**
	 * 解析检测结果rt
	 */
	public int checkBean(String json) throws IOException {
		// Only the result code is kept; any other fields of the reply are dropped.
		return mapper.readValue(json, CheckBean.class).rt;
	}

	public QuestionBean questionBean(String json) throws IOException {
		return mapper.readValue(json, QuestionBean.class);
	}

	public VerificationBean verifBean(String json) throws IOException {
		return mapper.readValue(json, VerificationBean.class);
	}

	public UpSoftBean UpSoftInfo(String json) throws IOException {
		return mapper.readValue(json, UpSoftBean.class);
	}

	public TokenBean TokenInfo(String json) throws IOException {
		return mapper.readValue(json, TokenBean.class);
	}

	public CMSLogoutBean CMSLogOutInfo(String json) throws IOException {
		return mapper.readValue(json, CMSLogoutBean.class);
	}

	private HttpURLConnection open(String serverURL) throws IOException {
		return init((HttpURLConnection) new URL(serverURL).openConnection());
	}

	private HttpURLConnection init(HttpURLConnection conn) {
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		return conn;
	}

	private String post(HttpURLConnection conn, String josnString) throws IOException {
		init(conn);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json; charset=" + CHARSET);
		OutputStream out = conn.getOutputStream();
		try {
			out.write(josnString.getBytes(CHARSET));
		} finally {
			out.close();
		}
		return read(conn);
	}

	/**
	 * getInputStream throws IOException for error statuses such as 404, so callers get an
	 * exception rather than the error body; the outer finally still disconnects.
	 */
	private String read(HttpURLConnection conn) throws IOException {
		try {
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				copy(in, body);
				String data = body.toString(CHARSET);
				// The URL, the status and the whole body are logged only when the debug flag is
				// on.
				if (SsoConstants.debug)
					Log.d(TAG, conn.getURL() + " " + conn.getResponseCode() + " " + data);
				return data;
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
