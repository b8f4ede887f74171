/*
 * Runs SSOController against an in-process SSO server over plain HTTP only, so no HTTPS trust
 * setup is needed. It covers login, check, questions, verification, upload, the login cache and
 * logout. Every test that needs a live ticket logs in again through ticket(), because the static
 * server is shared by all tests.
 */
package com.talvoro.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.talvoro.bean.LoginBean;
import com.talvoro.bean.QuestionBean;
import com.talvoro.bean.VerificationBean;
import com.talvoro.stubs.SsoServerStub;
import com.talvoro.utils.FileUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SSOControllerTest {
	private static final String LOGIN = "{\"loginName\":\"bob\",\"userPassword\":\"pw\"}";
	private static SsoServerStub server;
	private static String url;
	private final SSOController sso = new SSOController();

	@BeforeClass
	public static void startServer() throws Exception {
		server = new SsoServerStub(0, 0);
		// Question ids 1 and 3, so the POST returns two questions and the second has id 3.
		server.addUser("bob", "pw", "Bob", "13900000000", 1, 3);
		url = server.getUrl();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private String ticket() {
		// Logs in again on each call, so the returned ticket is always freshly live.
		return sso.doLoginPost(url + "/login", LOGIN).ticket;
	}

	private static Object serializedCopy(Object bean) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(bean);
		}
		return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}

	@Test
	public void loginGivesTicketAndPersonInfo() throws Exception {
		LoginBean login = sso.doLoginPost(url + "/login", LOGIN);
		assertEquals(0, login.rt);
		// A successful login must carry a non-empty ticket.
		assertFalse(login.ticket.isEmpty());
		assertEquals("Bob", login.personInfo.displayName);
		// The Java serialization round trip fails if the bean or its personInfo is not
		// Serializable.
		assertEquals("Bob", ((LoginBean) serializedCopy(login)).personInfo.displayName);
	}

	@Test
	public void checkAnswersLiveTicket() {
		assertEquals(0, sso.doCheckPost(url + "/check", "{\"ticket\":\"" + ticket() + "\"}"));
	}

	@Test
	public void questionsListAndUserQuestions() {
		assertEquals(3, sso.doHttpQuestGet(url + "/questions").questions.size());
		QuestionBean mine = sso.doHttpQuestPost(url + "/questions", "{\"loginName\":\"bob\"}");
		assertEquals(2, mine.questions.size());
		// get(1) is the second id, in the order given to addUser.
		assertEquals(3, mine.questions.get(1).id);
	}

	@Test
	public void verificationCodeIsTheOneTheServerSent() {
		VerificationBean verif = sso.doHttpVerifPost(url + "/verification", "{\"telephoneNumber\":\"13900000000\"}");
		// The code is random, so it is compared with the one the server recorded.
		assertEquals(server.getVerificationCode("13900000000"), verif.verificationCode);
	}

	@Test
	public void uploadIsAccepted() throws Exception {
		// The temp file is empty. The server still answers 0 because one file part arrived, and it
		// stores that part with 0 bytes.
		Map<String, File> files = Collections.singletonMap("file", File.createTempFile("photo", ".png"));
		assertEquals(0, sso.doFilePost(url + "/upload", Collections.singletonMap("ticket", ticket()), files));
	}

	@Test
	public void loginCacheWithImageUrl() {
		sso.CacheTicket("t-2");
		sso.CacheUser("13900000000");
		sso.CacheIamge("http://localhost/bob.png");
		sso.CachePwd("pw");
		sso.CacheString("com.other.app", "login");
		assertEquals("t-2", sso.getCacheTicket());
		assertEquals("13900000000", sso.getCacheUser());
		// getImageUrl reads back the value stored by CacheIamge.
		assertEquals("http://localhost/bob.png", sso.getImageUrl());
		assertEquals("pw", sso.getCachePwd());
		assertEquals("login", sso.getCache("com.other.app"));
	}

	@Test
	public void logOutDeletesCachedLogin() {
		String ticket = ticket();
		sso.CacheTicket(ticket);
		assertEquals(0, sso.doLogOut(url + "/logout", ticket));
		// Logout removes login.txt entirely, and the cached ticket then reads as null.
		assertFalse(new File(FileUtil.getHeadPhotoDir() + "login.txt").exists());
		assertNull(sso.getCacheTicket());
	}
}
