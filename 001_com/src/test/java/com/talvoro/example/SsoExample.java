/*
 * Walks one user through every SSOController call in turn and prints each result: a failed login,
 * then a good one, caching the ticket, check, questions, verification, the HTTPS update check,
 * token, upload, feedback, CMS logout, logout and a final check. The order matters. Logout ends
 * the ticket on the server, so every call that needs the ticket must come before it, and the last
 * check shows rt 2.
 */
package com.talvoro.example;

import com.talvoro.bean.CMSLogoutBean;
import com.talvoro.bean.LoginBean;
import com.talvoro.bean.QuestionBean;
import com.talvoro.bean.TokenBean;
import com.talvoro.bean.UpSoftBean;
import com.talvoro.bean.VerificationBean;
import com.talvoro.controller.SSOController;
import com.talvoro.stubs.SsoServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import javax.net.ssl.HttpsURLConnection;

/**
 * The start: an app's use of SSOController against the SSO server stand-in, run under Robolectric by the
 * README's example command (not part of the default test run).
 */
@RunWith(RobolectricTestRunner.class)
// Conscrypt's EC parameters break the JDK's own TLS, which the HTTPS stand-in and HttpsURLConnection use here
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SsoExample {

	@Test
	public void run() throws Exception {
		// Free ports are used, and stop sits in finally so both listeners close even when a step
		// throws.
		SsoServerStub server = new SsoServerStub(0, 0);
		try {
			// The trailing 1 and 2 are question ids, so the POST prints two questions.
			server.addUser("alice", "secret", "Alice", "13800000000", 1, 2);
			// Newest version 2.0 against the client's 1.0 makes the update check print update=1
			// with this release.
			server.setRelease("2.0", "New login screen", "https://localhost/app-2.0.apk");
			// the host app trusts the server's self-signed certificate
			HttpsURLConnection.setDefaultSSLSocketFactory(SsoServerStub.clientSslContext().getSocketFactory());
			String url = server.getUrl();
			SSOController sso = new SSOController();

			LoginBean wrong = sso.doLoginPost(url + "/login", "{\"loginName\":\"alice\",\"userPassword\":\"wrong\"}");
			// A wrong password prints rt=1 and ticket=null.
			print("login, wrong password", "rt=" + wrong.rt + " ticket=" + wrong.ticket);
			LoginBean login = sso.doLoginPost(url + "/login", "{\"loginName\":\"alice\",\"userPassword\":\"secret\"}");
			print("login", "rt=" + login.rt + " ticket=" + login.ticket + " displayName="
					+ login.personInfo.displayName + " telephoneNumber=" + login.personInfo.telephoneNumber);
			// Reused for check, token, CMS logout and the last check.
			String ticketJson = "{\"ticket\":\"" + login.ticket + "\"}";

			sso.CacheTicket(login.ticket);
			print("CacheTicket, getCacheTicket", sso.getCacheTicket());
			print("check", sso.doCheckPost(url + "/check", ticketJson));

			QuestionBean all = sso.doHttpQuestGet(url + "/questions");
			for (QuestionBean.question q : all.questions)
				print("questions GET", q.id + " " + q.question);
			QuestionBean mine = sso.doHttpQuestPost(url + "/questions", "{\"loginName\":\"alice\"}");
			for (QuestionBean.question q : mine.questions)
				print("questions POST alice", q.id + " " + q.question);

			VerificationBean verif = sso.doHttpVerifPost(url + "/verification", "{\"telephoneNumber\":\"13800000000\"}");
			print("verification code", "rt=" + verif.rt + " code=" + verif.verificationCode);

			UpSoftBean soft = sso.doUpSoftHttpsPost(server.getHttpsUrl() + "/update", "{\"versionnum\":\"1.0\"}");
			print("update over HTTPS from 1.0", "update=" + soft.update + " versionnum=" + soft.result.versionnum
					+ " describe=" + soft.result.describe + " apkurl=" + soft.result.apkurl);

			TokenBean token = sso.doTokenPost(url + "/token", ticketJson);
			print("token", "rt=" + token.rt + " token=" + token.token);

			File file = File.createTempFile("example", ".txt");
			Files.write(file.toPath(), "hello from SsoExample".getBytes(StandardCharsets.UTF_8));
			// The ticket field of the upload must be live, or the server answers rt 2.
			print("doFilePost " + file.getName(), sso.doFilePost(url + "/upload",
					Collections.singletonMap("ticket", login.ticket), Collections.singletonMap("file", file)));

			print("feedback", sso.doFreebackPost(url + "/feedback",
					"{\"ticket\":\"" + login.ticket + "\",\"content\":\"works well\"}"));
			// CMS logout does not end the ticket on the server, so the logout after it still
			// answers 0.
			CMSLogoutBean cms = sso.doCMSLogOutPost(url + "/cms/logout", ticketJson);
			print("CMS logout", "rt=" + cms.rt + " success=" + cms.success + " data=" + cms.data);
			print("logout", sso.doLogOut(url + "/logout", login.ticket));
			// The quotes make an empty cached ticket visible in the output.
			print("cached ticket after logout", "\"" + sso.getCacheTicket() + "\"");
			// The ticket is gone from the server, so check prints 2.
			print("check after logout", sso.doCheckPost(url + "/check", ticketJson));
		} finally {
			server.stop();
		}
	}

	private static void print(String job, Object result) {
		System.out.println(job + ": " + result);
	}
}
