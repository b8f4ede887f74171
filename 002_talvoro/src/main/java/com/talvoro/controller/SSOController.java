/*
 * Wraps HTTP calls and a small on-disk key-value cache behind one shared controller. Request
 * methods route through doHttpPost, doHttpGet or doHttpFilePost, which send via the static
 * SSOHttpInstance.getInstance(). They then pass the raw response string to the ssoInstance field,
 * which parses it into a LoginBean, QuestionBean, VerificationBean or an int rt. Every request
 * method catches all exceptions itself, so a failure shows up only as null or -1, never as a
 * thrown exception. Cache methods all open ACache on the ssoFiles path, so a value one method
 * writes under a key is read back by another.
 */
package com.talvoro.controller;

import android.util.Log;

import com.talvoro.bean.LoginBean;
import com.talvoro.bean.QuestionBean;
import com.talvoro.bean.VerificationBean;
import com.talvoro.common.SsoConstants;
import com.talvoro.http.SSOHttpInstance;
import com.talvoro.utils.ACache;
import com.talvoro.utils.FileUtil;

import java.io.File;
import java.util.Map;

/**
 * SSOControllerApi
 */

public class SSOController {

	private static final String TAG = SSOController.class.getCanonicalName();

	/**
	 * Used only to parse response strings; sending goes through SSOHttpInstance.getInstance(),
	 * which is a different object from this one.
	 */
	private SSOHttpInstance ssoInstance = new SSOHttpInstance();
	/**
	 * Computed once per controller: the head-photo directory string with login.txt appended
	 * directly, giving the single store shared by all Cache and get methods.
	 */
	private String ssoFiles = FileUtil.getHeadPhotoDir() + "login.txt";

	/**
	 * Holder idiom: ssoController is built when Inner is first loaded, which happens on the first
	 * getInstance call, so creation is lazy and happens once under class-initialization rules.
	 */
	private static class Inner {
		static SSOController ssoController = new SSOController();
	}

	/**
	 * The one-time creation is already guarded by class initialization; synchronized here covers
	 * only the field read.
	 */
	public static synchronized SSOController getInstance() {

		return Inner.ssoController;
	}

	/**
	 * Public, so controllers besides the shared one can be built; each gets its own ssoInstance
	 * and computes ssoFiles anew.
	 */
	public SSOController() {
		if (SsoConstants.debug)
			Log.d(TAG, "ssoFiles=" + ssoFiles);
	}

	/**
	 * 说明：调用post请求
	 * 
	 * @param serverURL
	 *            访问的url
	 * @param josnString
	 *            请求内容
	 * @return http请求的stirng（可能为json）
	 */
	public String doHttpPost(String serverURL, String josnString) {
		// Stays null when the request throws, so callers receive null instead of an exception.
		String httpData = null;
		try {
			httpData = SSOHttpInstance.getInstance().doHttpPost(serverURL, josnString);
		} catch (Exception e) {
			e.printStackTrace();
			if (SsoConstants.debug)
				Log.d(TAG, "doHttpPost e =" + e);
		}
		if (SsoConstants.debug)
			Log.d(TAG, "doHttpPost httpData= " + httpData);
		return httpData;
	}

	/**
	 * 说明：调用get请求
	 * 
	 * @param serverURL
	 *            访问的url
	 * @return http请求的stirng（可能为json）
	 */
	public String doHttpGet(String serverURL) {
		String httpData = null;
		try {
			// Delegates to doHttpsGet; any exception leaves httpData null.
			httpData = SSOHttpInstance.getInstance().doHttpsGet(serverURL);
		} catch (Exception e) {
			e.printStackTrace();
			if (SsoConstants.debug)
				Log.d(TAG, "doHttpPost e =" + e);
		}
		if (SsoConstants.debug)
			Log.d(TAG, "doHttpPost httpData= " + httpData);
		return httpData;
	}

	/**
	 * 说明：登陆请求
	 * 
	 * @param serverURL
	 *            访问的url
	 * @param josnString
	 *            请求内容
	 * @return http请求解析后的实体类LoginBean
	 */
	public LoginBean doLoginPost(String serverURL,String josnString) {
		LoginBean loginData = null;
		if (SsoConstants.debug)
			Log.d(TAG, "doLoginPost serverURL =" + serverURL + " ...... josnString = " + josnString);
		try {
			// The raw response goes straight to loginJsonInfo, and it is null if the request
			// failed; an exception from parsing also leaves loginData null.
			loginData = ssoInstance.loginJsonInfo(doHttpPost(serverURL,josnString));
		} catch (Exception e) {
			e.printStackTrace();
			if (SsoConstants.debug)
				Log.d(TAG, "doLoginPost e =" + e);
		}
		if (SsoConstants.debug)
			Log.d(TAG, "doLoginPost loginData =" + loginData);
		return loginData;
	}

	/**
	 * 说明：检测json
	 * 
	 * @param serverURL
	 *            访问的url
	 * @param josnString
	 *            请求内容
	 * @return http请求的CheckBean解析后的rt
	 */
	public int doCheckPost(String serverURL, String josnString) {
		// Returned whenever sending or parsing throws; otherwise rt is whatever checkBean yields
		// for the response.
		int rt = -1;
		if (SsoConstants.debug)
			Log.d(TAG, "doLoginPost serverURL =" + serverURL + " ...... josnString = " + josnString);
		try {
			String checkData = doHttpPost(serverURL, josnString);
			rt = ssoInstance.checkBean(checkData);
		} catch (Exception e) {
			e.printStackTrace();
			if (SsoConstants.debug)
				Log.d(TAG, "doCheckPost e =" + e);
		}
		if (SsoConstants.debug)
			Log.d(TAG, "doCheckPost rt =" + rt);
		return rt;
	}

	/**
	 * 说明：调用问题get请求
	 * 
	 * @param serverURL
	 *            访问的url
	 * @return QuestionBean
	 */
	public QuestionBean doHttpQuestGet(String serverURL) {
		QuestionBean questData = null;
		if (SsoConstants.debug)
			Log.d(TAG, "doHttpQuestGet serverURL = " + serverURL);
		try {
			String getData = doHttpGet(serverURL);
			if (SsoConstants.debug)
				Log.d(TAG, "doHttpQuestGet getData = " + getData);
			// questionBean receives getData even when doHttpGet returned null after a failure;
			// anything it throws is caught and null is returned.
			questData = ssoInstance.questionBean(getData);
		} catch (Exception e) {
			e.printStackTrace();
			if (SsoConstants.debug)
				Log.d(TAG, "doHttpQuestGet e =" + e);
		}
		if (SsoConstants.debug)
			Log.d(TAG, "doHttpQuestGet loginData =" + questData);
		return questData;
	}

	/**
	 * 说明：调用问题Post请求
	 * 
	 * @param serverURL
	 *            访问的url
	 * @param jsonString
	 *            请求内容
	 * @return http请求解析后的实体类QuestionBean
	 */
	public QuestionBean doHttpQuestPost(String serverURL, String jsonString) {
		QuestionBean questData = null;
		if (SsoConstants.debug)
			Log.d(TAG, "doHttpQuestPost serverURL = " + serverURL);
		try {
			String getData = doHttpPost(serverURL, jsonString);

			if (SsoConstants.debug)
				Log.d(TAG, "doHttpQuestPost getData = " + getData);
			// Same parse as doHttpQuestGet, but the response comes from posting jsonString.
			questData = ssoInstance.questionBean(getData);
		} catch (Exception e) {
			e.printStackTrace();
			if (SsoConstants.debug)
				Log.d(TAG, "doHttpQuestPost e =" + e);
		}
		if (SsoConstants.debug)
			Log.d(TAG, "doHttpQuestPost QuestData =" + questData);
		return questData;
	}

	/**
	 * 说明：调用VerificationBean
	 * 
	 * @param serverURL
	 *            访问的url
	 * @param jsonString
	 *            请求内容
	 * @return http请求返回的信息VerificationBean
	 */
	public VerificationBean doHttpVerifPost(String serverURL, String jsonString) {
		VerificationBean questData = null;
		if (SsoConstants.debug)
			Log.d(TAG, "doHttpVerifPost serverURL = " + serverURL);
		try {
			String getData = doHttpPost(serverURL, jsonString);

			if (SsoConstants.debug)
				Log.d(TAG, "doHttpVerifPost getData = " + getData);
			// Parses the response into a VerificationBean; null comes back if sending or parsing
			// throws.
			questData = ssoInstance.verifBean(getData);
		} catch (Exception e) {
			e.printStackTrace();
			if (SsoConstants.debug)
				Log.d(TAG, "doHttpVerifPost e =" + e);
		}
		if (SsoConstants.debug)
			Log.d(TAG, "doHttpVerifPost VerifData =" + questData);
		return questData;
	}

	/**
	 * 说明：上传文件
	 * 
	 * @param url
	 *            访问的url；params参数；files上传的文件
	 * @return requestString
	 */
	private String doHttpFilePost(String url, Map<String, String> params, Map<String, File> files) {
		// Private and called only by doFilePost, so outside callers get an rt code and never the
		// raw upload response.
		String httpData = null;
		try {
			httpData = SSOHttpInstance.getInstance().doHttpFilePost(url, params, files);
		} catch (Exception e) {
			e.printStackTrace();
			if (SsoConstants.debug)
				Log.d(TAG, "doHttpFilePost e = " + e);
		}
		if (SsoConstants.debug)
			Log.d(TAG, "doHttpFilePost httpData = " + httpData);
		return httpData;
	}

	/**
	 * 说明：上传文件
	 * 
	 * @param url
	 *            访问的url；params参数；files上传的文件
	 * @return rt返回值
	 */
	public int doFilePost(String url, Map<String, String> params, Map<String, File> files) {
		int rt = -1;
		if (SsoConstants.debug)
			Log.d(TAG, "doFilePost url =" + url + " ...... params = " + params + " ...... files = " + files.toString());
		try {
			String checkData = doHttpFilePost(url, params, files);
			// The upload response goes through the same checkBean as doCheckPost, so both report
			// status alike: -1 if anything throws.
			rt = ssoInstance.checkBean(checkData);
		} catch (Exception e) {
			e.printStackTrace();
			if (SsoConstants.debug)
				Log.d(TAG, "doCheckPost e =" + e);
		}
		if (SsoConstants.debug)
			Log.d(TAG, "doCheckPost rt =" + rt);
		return rt;
	}

	/**
	 * 说明：缓存ticket
	 * 
	 * @param ticket
	 *            缓存数据
	 * 
	 */
	public void CacheTicket(String ticket) {
		if (SsoConstants.debug)
			Log.d(TAG, "CacheTicket ssoFiles = " + ssoFiles);
		// A new ACache handle is obtained from the path on every call; the ticket is stored under
		// key ticket, which getCacheTicket reads.
		ACache.get(new File(ssoFiles)).put("ticket", ticket);
	}

	/**
	 * 说明：缓存User
	 * 
	 * @param user
	 *            缓存数据
	 * 
	 */
	public void CacheUser(String user) {
		if (SsoConstants.debug)
			Log.d(TAG, "CacheUser ssoFiles = " + ssoFiles + " ...... user = " + user);
		// Stored under key phoneNumber, the key getCacheUser reads back.
		ACache.get(new File(ssoFiles)).put("phoneNumber", user);
	}

	/**
	 * 说明：缓存LOGO
	 * 
	 * @param iamegurl
	 *            缓存数据
	 * 
	 */
	public void CacheIamge(String iamegurl) {
		if (SsoConstants.debug)
			Log.d(TAG, "CacheIamge ssoFiles = " + ssoFiles + " ...... iamegurl = " + iamegurl);
		ACache.get(new File(ssoFiles)).put("imageUrl", iamegurl);
	}

	/**
	 * 说明：缓存Pwd
	 * 
	 * @param pwd
	 *            缓存数据
	 * 
	 */
	public void CachePwd(String pwd) {
		if (SsoConstants.debug)
			Log.d(TAG, "CachePwd ssoFiles = " + ssoFiles);
		// Key userpwd pairs with getCachePwd.
		ACache.get(new File(ssoFiles)).put("userpwd", pwd);
	}

	/**
	 * 说明：缓存String
	 * 
	 * @param str
	 *            缓存的键
	 * @param strs
	 *            缓存数据
	 * 
	 */
	public void CacheString(String str, String strs) {
		if (SsoConstants.debug)
			Log.d(TAG, "CacheString str = " + str + " ..... strs = " + strs);
		// Takes an arbitrary key, so passing ticket, phoneNumber, imageUrl or userpwd overwrites a
		// value the dedicated methods manage.
		ACache.get(new File(ssoFiles)).put(str, strs);
	}

	/**
	 * 说明：读取ticket
	 * 
	 * @return 返回ticket
	 * 
	 */
	public String getCacheTicket() {
		// Reads the value CacheTicket wrote under key ticket.
		String tickets = ACache.get(new File(ssoFiles)).getAsString("ticket");
		if (SsoConstants.debug)
			Log.d(TAG, "getCacheTicket ssoFiles = " + ssoFiles);
		return tickets;
	}

	/**
	 * 说明：读取logo
	 * 
	 * @return 返回logo
	 * 
	 */
	public String getImageUrl() {
		// Pairs with CacheIamge through key imageUrl.
		String imageUrl = ACache.get(new File(ssoFiles)).getAsString("imageUrl");
		if (SsoConstants.debug)
			Log.d(TAG, "getCacheTicket ssoFiles = " + ssoFiles + " ...... imageUrl = " + imageUrl);
		return imageUrl;
	}

	/**
	 * 说明：读取User
	 * 
	 * @return 返回User
	 * 
	 */
	public String getCacheUser() {
		String user = ACache.get(new File(ssoFiles)).getAsString("phoneNumber");
		if (SsoConstants.debug)
			Log.d(TAG, "getCacheTicket ssoFiles = " + ssoFiles + " ...... user = " + user);
		return user;
	}

	/**
	 * 说明：读取缓存
	 * 
	 * @param str
	 *            缓存的键
	 * @return 返回缓存
	 * 
	 */
	public String getCache(String str) {
		// Generic reader matching CacheString; it can also read the fixed keys used by the
		// dedicated getters.
		String value = ACache.get(new File(ssoFiles)).getAsString(str);
		if (SsoConstants.debug)
			Log.d(TAG, "getCacheTicket ssoFiles = " + ssoFiles + " ...... value = " + value);
		return value;
	}

	/**
	 * 说明：读取password
	 * 
	 * @return 返回password
	 * 
	 */
	public String getCachePwd() {
		String pwd = ACache.get(new File(ssoFiles)).getAsString("userpwd");
		if (SsoConstants.debug)
			Log.d(TAG, "getCachePwd ssoFiles = " + ssoFiles);
		return pwd;
	}

	/**
	 * 说明：登出
	 * 
	 * @param serverURL
	 *            访问的url
	 * @param ticket
	 *            请求内容
	 * @return http请求的CheckBean解析后的rt
	 */
	public int doLogOut(String serverURL, String ticket) {
		int rt = -1;
		// Runs before the request is sent, so it takes effect even when the logout call fails and
		// -1 is returned.
		FileUtil.deleteTempLogin();
		if (SsoConstants.debug)
			Log.d(TAG, "doLogOut serverURL =" + serverURL + " ...... josnString = " + ticket);
		try {
			// The ticket string itself is the POST body.
			String checkData = doHttpPost(serverURL, ticket);
			rt = ssoInstance.checkBean(checkData);
		} catch (Exception e) {
			e.printStackTrace();
			// Matches the initial value, so a throw from either sending or checkBean yields -1.
			rt = -1;
			if (SsoConstants.debug)
				Log.d(TAG, "doCheckPost e =" + e);
		}
		if (SsoConstants.debug)
			Log.d(TAG, "doCheckPost rt =" + rt);
		return rt;
	}

}
