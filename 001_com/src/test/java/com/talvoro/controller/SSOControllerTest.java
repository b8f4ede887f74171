/*
 * Drives SSOController end to end against an in-process SSO server that is started once for the
 * class. It checks parsed beans, raw reply bodies and rt codes for login, check, feedback,
 * questions, verification, the HTTPS update check, token, upload, both logouts, the shared login
 * cache, the app state helpers and an unreachable server. The server and its URL are static and
 * shared, so every test that needs a live ticket logs in again through ticket() rather than
 * relying on the order in which tests run.
 */
package com.talvoro.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.talvoro.bean.CMSLogoutBean;
import com.talvoro.bean.LoginBean;
import com.talvoro.bean.QuestionBean;
import com.talvoro.bean.TokenBean;
import com.talvoro.bean.UpSoftBean;
import com.talvoro.bean.VerificationBean;
import com.talvoro.stubs.SsoServerStub;
import com.talvoro.utils.FileUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

@RunWith(RobolectricTestRunner.class)
// Conscrypt's EC parameters break the JDK's own TLS, which the HTTPS stand-in and HttpsURLConnection use here
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SSOControllerTest {
	private static final String LOGIN = "{\"loginName\":\"alice\",\"userPassword\":\"secret\"}";
	private static SsoServerStub server;
	private static String url;
	private final SSOController sso = new SSOController();

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick free ports for both listeners.
		server = new SsoServerStub(0, 0);
		// The trailing 2 gives this user only question 2, which questionsListAndUserQuestions
		// expects back.
		server.addUser("alice", "secret", "Alice", "13800000000", 2);
		// With 2.1 as the newest version, a client sending 1.9 is offered the update and a client
		// sending 2.1 is not.
		server.setRelease("2.1", "Fixes login", "https://localhost/app-2.1.apk");
		// Sets the process-wide default socket factory so that HttpsURLConnection trusts the
		// server's self-signed key; this must run before any HTTPS call.
		HttpsURLConnection.setDefaultSSLSocketFactory(SsoServerStub.clientSslContext().getSocketFactory());
		url = server.getUrl();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private String ticket() {
		return sso.doLoginPost(url + "/login", LOGIN).ticket;
	}

	private static String ticketJson(String ticket) {
		return "{\"ticket\":\"" + ticket + "\"}";
	}

	/**
	 * A round trip through Java serialization fails with NotSerializableException if the bean, or
	 * any bean it holds, is not Serializable.
	 */
	private static Object serializedCopy(Object bean) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(bean);
		}
		return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}

	@Test
	public void loginGivesTicketAndPersonInfoAndRawBodies() throws Exception {
		LoginBean login = sso.doLoginPost(url + "/login", LOGIN);
		assertEquals(0, login.rt);
		assertEquals("Alice", login.personInfo.displayName);
		assertEquals("13800000000", login.personInfo.telephoneNumber);
		assertEquals("Alice", ((LoginBean) serializedCopy(login)).personInfo.displayName);
		// Raw bodies are compared as exact strings, which relies on the server writing its reply
		// maps in insertion order.
		assertEquals("{\"rt\":0}", sso.doHttpPost(url + "/check", ticketJson(login.ticket)));
		assertTrue(sso.doHttpGet(url + "/questions").contains("Your first school?"));
		// The versions compare equal, 2.1 against 2.1, so the reply has update 0 and no result.
		assertEquals("{\"rt\":0,\"update\":0}",
				sso.doHttpsPost(server.getHttpsUrl() + "/update", "{\"versionnum\":\"2.1\"}"));

		LoginBean wrong = sso.doLoginPost(url + "/login", "{\"loginName\":\"alice\",\"userPassword\":\"nope\"}");
		assertEquals(1, wrong.rt);
		// The failed login reply has no ticket field, so the bean's ticket stays null.
		assertNull(wrong.ticket);
	}

	@Test
	public void checkAnswersLiveTicketsOnly() {
		assertEquals(0, sso.doCheckPost(url + "/check", ticketJson(ticket())));
		assertEquals(2, sso.doCheckPost(url + "/check", ticketJson("never-issued")));
	}

	@Test
	public void feedbackIsAccepted() {
		assertEquals(0, sso.doFreebackPost(url + "/feedback",
				"{\"ticket\":\"" + ticket() + "\",\"content\":\"works\"}"));
	}

	@Test
	public void questionsListAndUserQuestions() {
		QuestionBean all = sso.doHttpQuestGet(url + "/questions");
		// GET lists all three server questions, while the POST lists only the user's.
		assertEquals(3, all.questions.size());
		QuestionBean mine = sso.doHttpQuestPost(url + "/questions", "{\"loginName\":\"alice\"}");
		assertEquals(0, mine.rt);
		assertEquals(1, mine.questions.size());
		assertEquals(2, mine.questions.get(0).id);
		assertEquals("Your first school?", mine.questions.get(0).question);
	}

	@Test
	public void verificationCodeIsTheOneTheServerSent() {
		VerificationBean verif = sso.doHttpVerifPost(url + "/verification", "{\"telephoneNumber\":\"13800000000\"}");
		assertEquals(0, verif.rt);
		// The code is random for each request, so it is compared with what the server recorded for
		// that number.
		assertEquals(server.getVerificationCode("13800000000"), verif.verificationCode);
	}

	@Test
	public void updateOverHttpsOffersNewerVersion() throws Exception {
		UpSoftBean soft = sso.doUpSoftHttpsPost(server.getHttpsUrl() + "/update", "{\"versionnum\":\"1.9\"}");
		// 2.1 against 1.9 splits into 2,1 and 1,9; the first parts decide with 2 > 1, so update is
		// 1.
		assertEquals(1, soft.update);
		assertEquals("2.1", soft.result.versionnum);
		assertEquals("Fixes login", soft.result.describe);
		assertEquals("https://localhost/app-2.1.apk", soft.result.apkurl);
		assertEquals("2.1", ((UpSoftBean) serializedCopy(soft)).result.versionnum);
	}

	@Test
	public void tokenForLiveTicket() {
		TokenBean token = sso.doTokenPost(url + "/token", ticketJson(ticket()));
		assertEquals(0, token.rt);
		assertNotNull(token.token);
	}

	@Test
	public void uploadSendsFileAndFields() throws Exception {
		File file = File.createTempFile("hello", ".txt");
		Files.write(file.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
		Map<String, String> params = Collections.singletonMap("ticket", ticket());
		Map<String, File> files = Collections.singletonMap("file", file);

		assertEquals(0, sso.doFilePost(url + "/upload", params, files));
		// The server stores each file under its base name in its upload folder, so the content can
		// be read back.
		assertEquals("hello", new String(Files.readAllBytes(new File(server.getUploadDir(), file.getName()).toPath()),
				StandardCharsets.UTF_8));
		// doFilesPost returns the raw reply. The 5 is the byte length of hello, and this second
		// upload overwrites the first file.
		assertEquals("{\"rt\":0,\"files\":{\"" + file.getName() + "\":5}}", sso.doFilesPost(url + "/upload", params, files));
	}

	@Test
	public void logOutEmptiesCachedTicketAndEndsIt() {
		String ticket = ticket();
		sso.CacheTicket(ticket);
		assertEquals(0, sso.doLogOut(url + "/logout", ticket));
		// After doLogOut, the cached ticket reads as an empty string, not null.
		assertEquals("", sso.getCacheTicket());
		// Logout also ends the ticket on the server, so check now answers rt 2.
		assertEquals(2, sso.doCheckPost(url + "/check", ticketJson(ticket)));
	}

	@Test
	public void cmsLogOut() {
		CMSLogoutBean cms = sso.doCMSLogOutPost(url + "/cms/logout", ticketJson(ticket()));
		assertEquals(0, cms.rt);
		assertTrue(cms.data);
	}

	@Test
	public void loginCacheIsSharedInLoginTxt() {
		sso.CacheTicket("t-1");
		sso.CacheUser("13800000000");
		sso.CacheIamge("http://localhost/alice.png");
		sso.CachePwd("secret");
		sso.CacheString("com.other.app", "login");

		// A new controller reads the same values, so the cache lives in files on shared storage
		// rather than in the instance.
		SSOController otherApp = new SSOController();
		assertEquals("t-1", otherApp.getCacheTicket());
		assertEquals("13800000000", otherApp.getCacheUser());
		assertEquals("http://localhost/alice.png", otherApp.getCacheImageUrl());
		assertEquals("secret", otherApp.getCachePwd());
		assertEquals("login", otherApp.getCache("com.other.app"));
		assertTrue(new File(FileUtil.getHeadPhotoDir() + "login.txt").isDirectory());
	}

	@Test
	public void appBackgroundFollowsProcessImportance() {
		Context context = RuntimeEnvironment.getApplication();
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.processName = context.getPackageName();
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));
		assertFalse(sso.isAppBackground(context));

		// The same process object is changed in place; the second call sees the new importance
		// because the shadow hands back that same object.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		assertTrue(sso.isAppBackground(context));
	}

	@Test
	public void appLoginNeedsInstalledPackageMarkedLogin() {
		Context context = RuntimeEnvironment.getApplication();
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.other.app";
		// Only com.other.app is installed; com.missing.app is cached as login but is absent from
		// the package manager.
		shadowOf(context.getPackageManager()).installPackage(installed);
		sso.CacheString("com.other.app", "login");
		sso.CacheString("com.missing.app", "login");
		sso.CacheString("com.third.app", "alice");

		// The installed package that is cached as login makes the list true, while the uninstalled
		// one alone gives false.
		assertTrue(sso.isAppLogin(context, "com.missing.app,com.other.app"));
		assertFalse(sso.isAppLogin(context, "com.missing.app"));
		// Of the three names, only com.third.app, cached with a value other than login, is
		// expected back.
		assertEquals(Arrays.asList("com.third.app"), sso.isOtherAppLogin("com.other.app,com.third.app,com.none.app"));
	}

	@Test
	public void serverDownGivesNullBeanFailureRtAndTimeout() throws Exception {
		int port;
		// Binding port 0 and then closing the socket yields a port that nothing listens on, so
		// connections are refused at once.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String down = "http://localhost:" + port;
		File file = File.createTempFile("down", ".txt");

		// Each call fails in its own form: doLoginPost gives null, doCheckPost gives -1 and
		// doFilesPost gives the string timeout, even for a refused connection.
		assertNull(sso.doLoginPost(down + "/login", LOGIN));
		assertEquals(-1, sso.doCheckPost(down + "/check", ticketJson("t")));
		assertEquals("timeout", sso.doFilesPost(down + "/upload", new HashMap<String, String>(),
				Collections.singletonMap("file", file)));
	}
}
