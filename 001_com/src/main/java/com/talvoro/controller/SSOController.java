/*
 * Wraps the single sign-on network calls and a small on-device key/value store behind one object.
 * Each request method sends its body through the shared SSOHttpInstance.getInstance() transport
 * and hands the raw response string to the parser held in ssoInstance. Any failure becomes null, a
 * negative code or a fixed string instead of an exception. The Cache* and getCache* methods read
 * and write one ACache store located at ssoFiles, holding the ticket, user, image URL, password
 * and per-app status keys. isAppLogin and isOtherAppLogin read those per-app keys to report which
 * of the listed apps are recorded as logged in.
 */
package com.talvoro.controller;

import android.content.Context;
import android.util.Log;

import com.talvoro.bean.CMSLogoutBean;
import com.talvoro.bean.LoginBean;
import com.talvoro.bean.QuestionBean;
import com.talvoro.bean.TokenBean;
import com.talvoro.bean.UpSoftBean;
import com.talvoro.bean.VerificationBean;
import com.talvoro.common.SsoConstants;
import com.talvoro.http.SSOHttpInstance;
import com.talvoro.utils.ACache;
import com.talvoro.utils.AppToBackUtils;
import com.talvoro.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class SSOController {
	private static final String TAG = SSOController.class.getCanonicalName();
	/**
	 * Used only to parse response strings (loginJsonInfo, checkBean, questionBean and the rest).
	 * The requests themselves go through SSOHttpInstance.getInstance(), not through this field.
	 */
	private SSOHttpInstance ssoInstance;
	/**
	 * Path of the ACache store that every Cache* and getCache* method opens; it is set once, in
	 * the constructor.
	 */
	private String ssoFiles;

	/**
	 * Holder class: the JVM creates ssoController the first time getInstance reads it, so the
	 * shared instance is built lazily and only once.
	 */
	private static class Inner {
		static SSOController ssoController = new SSOController();
	}

	/**
	 * The constructor stays public, so code that calls new SSOController() gets its own object
	 * rather than this shared one.
	 */
	public static synchronized SSOController getInstance() {
		return Inner.ssoController;
	}

	public SSOController() {
		ssoInstance = new SSOHttpInstance();
		// Plain string concatenation, so the directory string from FileUtil.getHeadPhotoDir() must
		// end with a separator for login.txt to land inside that directory.
		ssoFiles = FileUtil.getHeadPhotoDir() + "login.txt";
		if (SsoConstants.debug)
			Log.d(TAG, "ssoFiles=" + ssoFiles);
	}

	/**
	 * POST请求
	 * 
	 * @param serverURL
	 * @param josnString
	 * @return
	 */
	public String doHttpPost(String serverURL, String josnString) {
		// Stays null when the transport throws, so callers receive null rather than an exception
		// for any network failure.
		String httpData = null;
		try {
			httpData = SSOHttpInstance.getInstance().doHttpPost(serverURL,
					josnString);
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
	 * HttpsPost请求
	 * 
	 * @param serverURL
	 * @param josnString
	 * @return
	 */
	public String doHttpsPost(String serverURL, String josnString) {
		String httpData = null;
		try {
			httpData = SSOHttpInstance.getInstance().doHttpsPost(serverURL,
					josnString);
		} catch (Exception e) {
			e.printStackTrace();
			if (SsoConstants.debug)
				Log.d(TAG, "doHttpsPost e =" + e);
		}
		if (SsoConstants.debug)
			Log.d(TAG, "doHttpsPost httpData= " + httpData);
		return httpData;

	}

	/**
	 * Get请求
	 * 
	 * @param serverURL
	 * @return
	 */
	public String doHttpGet(String serverURL) {
		String httpData = null;
		try {
			// The GET is issued through the transport's doHttpsGet.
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
	 * 登录回复结果
	 * 
	 * @param serverURL
	 * @param josnString
	 * @return
	 */
	public LoginBean doLoginPost(String serverURL, String josnString) {
		// Stays null if loginJsonInfo throws. A failed request reaches loginJsonInfo as a null
		// string, and what it returns then is up to that parser, so callers must null-check before
		// reading rt or ticket.
		LoginBean loginData = null;
		if (SsoConstants.debug)
			Log.d(TAG, "doLoginPost serverURL =" + serverURL
					+ " ...... josnString = " + josnString);
		try {
			loginData = ssoInstance.loginJsonInfo(doHttpPost(serverURL,
					josnString));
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
	 * 检测回复信息
	 * 
	 * @param serverURL
	 * @param josnString
	 * @return
	 */
	public int doCheckPost(String serverURL, String josnString) {
		// Stays -1 only when the parser throws. doHttpPost already catches transport errors and
		// returns null, so otherwise the value is whatever checkBean makes of the response.
		int rt = -1;
		if (SsoConstants.debug)
			Log.d(TAG, "doLoginPost serverURL =" + serverURL
					+ " ...... josnString = " + josnString);
		try {
			String checkData = doHttpPost(serverURL, josnString);
			rt = ssoInstance.checkBean(checkData);
		} catch (Exception e) {
			e.printStackTrace();
			rt = -1;
			if (SsoConstants.debug)
				Log.d(TAG, "doCheckPost e =" + e);
		}
		if (SsoConstants.debug)
			Log.d(TAG, "doCheckPost rt =" + rt);
		return rt;

	}

	/**
	 * 请求反馈
	 * 
	 * @param serverURL
	 * @param josnString
	 * @return
	 */
	public int doFreebackPost(String serverURL, String josnString) {
		// Same flow and return codes as doCheckPost; only the log labels differ.
		int rt = -1;
		if (SsoConstants.debug)
			Log.d(TAG, "doFreebackPost serverURL =" + serverURL
					+ " ...... josnString = " + josnString);
		try {
			String checkData = doHttpPost(serverURL, josnString);
			rt = ssoInstance.checkBean(checkData);
		} catch (Exception e) {
			e.printStackTrace();
			rt = -1;
			if (SsoConstants.debug)
				Log.d(TAG, "doFreebackPost e =" + e);
		}
		if (SsoConstants.debug)
			Log.d(TAG, "doFreebackPost rt =" + rt);
		return rt;
	}

	/**
	 * 安全问题
	 * 
	 * @param serverURL
	 * @return
	 */
	public QuestionBean doHttpQuestGet(String serverURL) {
		QuestionBean questData = null;
		if (SsoConstants.debug)
			Log.d(TAG, "doHttpQuestGet serverURL = " + serverURL);
		try {
			String getData = doHttpGet(serverURL);
			if (SsoConstants.debug)
				Log.d(TAG, "doHttpQuestGet getData = " + getData);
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
	 * 安全问题
	 * 
	 * @param serverURL
	 * @param jsonString
	 * @return
	 */
	public QuestionBean doHttpQuestPost(String serverURL, String jsonString) {
		// Same as doHttpQuestGet, but sends jsonString by POST; both parse the reply with
		// questionBean.
		QuestionBean questData = null;
		if (SsoConstants.debug)
			Log.d(TAG, "doHttpQuestPost serverURL = " + serverURL);
		try {
			String getData = doHttpPost(serverURL, jsonString);
			if (SsoConstants.debug)
				Log.d(TAG, "doHttpQuestPost getData = " + getData);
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
	 * 
	 * 验证码回复信息
	 * 
	 * @param serverURL
	 * @param jsonString
	 * @return
	 */
	public VerificationBean doHttpVerifPost(String serverURL, String jsonString) {
		// Parsed by verifBean; the result is null on failure, like the other bean-returning
		// helpers.
		VerificationBean questData = null;
		if (SsoConstants.debug)
			Log.d(TAG, "doHttpVerifPost serverURL = " + serverURL);
		try {
			String getData = doHttpPost(serverURL, jsonString);
			if (SsoConstants.debug)
				Log.d(TAG, "doHttpVerifPost getData = " + getData);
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
	 * 软件更新
	 * 
	 * @param serverURL
	 * @param josnString
	 * @return
	 */
	public UpSoftBean doUpSoftHttpsPost(String serverURL, String josnString) {
		UpSoftBean softBean = null;
		

		String upSoftData = "";
		if (SsoConstants.debug)
			Log.d(TAG, "doUpSoftHttpsPost serverURL =" + serverURL
					+ " ...... josnString = " + josnString);
		try {
			// Unlike the other POST helpers, the update check goes over doHttpsPost.
			upSoftData = doHttpsPost(serverURL, josnString);
			softBean = ssoInstance.UpSoftInfo(upSoftData);
		} catch (Exception e) {
			e.printStackTrace();
			if (SsoConstants.debug)
				Log.d(TAG, "doUpSoftHttpsPost e =" + e);
		}
		if (SsoConstants.debug)
			Log.d(TAG, "doUpSoftHttpsPost upSoftData =" + upSoftData);
		return softBean;
	}


	/**
	 * 获取令牌索引
	 * 
	 * @param serverURL
	 * @param josnString
	 * @return
	 */
	public TokenBean doTokenPost(String serverURL, String josnString) {
		// Null signals any failure, so callers cannot tell a transport error from a parse error.
		TokenBean tokenBean = null;
		String tokenData = "";
		
		if (SsoConstants.debug)
			Log.d(TAG, "doTokenPost serverURL =" + serverURL
					+ " ...... josnString = " + josnString);
		try {
			tokenData = doHttpPost(serverURL, josnString);
			tokenBean = ssoInstance.TokenInfo(tokenData);
		} catch (Exception e) {
			tokenBean = null;
			e.printStackTrace();
			if (SsoConstants.debug)
				Log.d(TAG, "doTokenPost e =" + e);
		}
		if (SsoConstants.debug)
			Log.d(TAG, "doTokenPost tokenData" + tokenData);
		return tokenBean;

	}
	/**
	 * 上传文件
	 * 
	 * @param url
	 * @param params
	 * @param files
	 * @return
	 */
	public int doFilePost(String url, Map<String, String> params,
			Map<String, File> files) {
		// An exception from the upload or from parsing yields -2; otherwise the value comes from
		// checkBean. doHttpFilePost is called directly rather than through doHttpPost, so
		// transport errors also land in this catch.
		int rt = -1;
		if (SsoConstants.debug)
			Log.d(TAG, "doFilePost url =" + url + " ...... params = " + params
					+ " ...... files = " + files.toString());
		try {
			String checkData = SSOHttpInstance.getInstance().doHttpFilePost(url,
					params, files);
			rt = ssoInstance.checkBean(checkData);
		} catch (Exception e) {
			rt = -2;
			if (SsoConstants.debug)
				Log.d(TAG, "doFilePost e =" + e);
			e.printStackTrace();
		}
		if (SsoConstants.debug)
			Log.d(TAG, "doFilePost rt =" + rt);
		return rt;
	}

	/**
	 * 上传文件
	 * 
	 * @param url
	 * @param params
	 * @param files
	 * @return
	 */
	public String doFilesPost(String url, Map<String, String> params,
			Map<String, File> files) {
		// Returns the raw response body. Every exception, not only a timeout, is reported as the
		// literal string "timeout", so callers should compare against that value before parsing.
		String checkData = "";
		if (SsoConstants.debug)
			Log.d(TAG, "doFilesPost url =" + url + " ...... params = " + params
					+ " ...... files = " + files.toString());
		try {
			checkData = SSOHttpInstance.getInstance().doHttpFilePost(url, params,
					files);

		} catch (Exception e) {
			checkData = "timeout";
			if (SsoConstants.debug)
				Log.d(TAG, "doFilesPost e =" + e);
			e.printStackTrace();
		}
		if (SsoConstants.debug)
			Log.d(TAG, "doFilesPost checkData =" + checkData);
		return checkData;
	}

	public int doLogOut(String serverURL, String ticket) {
		int rt = -1;
		// The local ticket is overwritten with an empty string before the request, so the device
		// forgets it even when the server call fails or returns an error code.
		CacheTicket("");
		if (SsoConstants.debug)
			Log.d(TAG, "doLogOut serverURL =" + serverURL
					+ " ...... josnString = " + ticket);
		try {

			// The ticket itself is sent as the POST body. A transport failure reaches checkBean as
			// a null response; -2 is set only when something throws here.
			String checkData = doHttpPost(serverURL, ticket);
			rt = ssoInstance.checkBean(checkData);
		} catch (Exception e) {
			e.printStackTrace();
			rt = -2;
			if (SsoConstants.debug)
				Log.d(TAG, "doLogOut e =" + e);
		}
		if (SsoConstants.debug)
			Log.d(TAG, "doLogOut rt =" + rt);
		return rt;
	}

	/**
	 * CMS退出登录
	 * 
	 * @param serverURL
	 * @param josnString
	 * @return
	 */
	public CMSLogoutBean doCMSLogOutPost(String serverURL, String josnString) {
		CMSLogoutBean cmsLogoutBean = null;
		String tokenData = "";
		if (SsoConstants.debug)
			Log.d(TAG, "doCMSLogOutPost serverURL =" + serverURL
					+ " ...... josnString = " + josnString);
		try {
			tokenData = doHttpPost(serverURL, josnString);
			cmsLogoutBean = ssoInstance.CMSLogOutInfo(tokenData);
		} catch (Exception e) {
			cmsLogoutBean = null;
			e.printStackTrace();
			if (SsoConstants.debug)
				Log.d(TAG, "doCMSLogOutPost e =" + e);
		}
		if (SsoConstants.debug)
			Log.d(TAG, "doCMSLogOutPost tokenData" + tokenData);
		return cmsLogoutBean;
	}

	/**
	 * 存储ticket
	 * 
	 * @param ticket
	 */

	public void CacheTicket(String ticket) {
		if (SsoConstants.debug)
			Log.d(TAG, "CacheTicket ssoFiles = " + ssoFiles
					+ " ...... ticket = " + ticket);
		// Each write builds a new File and calls ACache.get. All setters and getters share the one
		// store at ssoFiles, keyed by the literal names "ticket", "phoneNumber", "imageUrl" and
		// "userpwd".
		ACache mCache = ACache.get(new File(ssoFiles));
		mCache.put("ticket", ticket);
	}

	/**
	 * 存储用户
	 * 
	 * @param user
	 */

	public void CacheUser(String user) {
		if (SsoConstants.debug)
			Log.d(TAG, "CacheUser ssoFiles = " + ssoFiles
					+ " ...... user = " + user);
		ACache mCache = ACache.get(new File(ssoFiles));
		// Stored under "phoneNumber", which is the key getCacheUser reads back.
		mCache.put("phoneNumber", user);
	}

	/**
	 * 存储图像路径
	 * 
	 * @param iamegurl
	 */

	public void CacheIamge(String iamegurl) {
		if (SsoConstants.debug)
			Log.d(TAG, "CacheIamge ssoFiles = " + ssoFiles
					+ " ...... iamegurl = " + iamegurl);
		ACache mCache = ACache.get(new File(ssoFiles));
		mCache.put("imageUrl", iamegurl);
	}

	/**
	 * 存储Pwd
	 * 
	 * @param pwd
	 */

	public void CachePwd(String pwd) {
		if (SsoConstants.debug)
			Log.d(TAG, "CachePwd ssoFiles = " + ssoFiles);
		ACache mCache = ACache.get(new File(ssoFiles));
		mCache.put("userpwd", pwd);
	}



	/**
	 * 存储String
	 * 
	 * @param str
	 * @param strs
	 */

	public void CacheString(String str, String strs) {
		if (SsoConstants.debug)
			Log.d(TAG, "CacheString str = " + str + " ..... strs = " + strs);
		if (str != null || strs != null) {
			ACache mCache = ACache.get(new File(ssoFiles));
			// The caller's str is used directly as the key, the same way isAppLogin and
			// isOtherAppLogin look up app names through getCache.
			mCache.put(str, strs);
		}
	}

	/**
	 * 获取ticket
	 * 
	 * @return
	 */
	public String getCacheTicket() {
		// On an exception the result is an empty string. Otherwise it is passed through unchanged
		// from getAsString, including for a key that was never written.
		String tickets = "";
		try {
			ACache mCache = ACache.get(new File(ssoFiles));
			tickets = mCache.getAsString("ticket");
		} catch (Exception e) {
			tickets = "";
			e.printStackTrace();
		}
		if (SsoConstants.debug)
			Log.d(TAG, "getCacheTicket ssoFiles = " + ssoFiles
					+ " ...... tickets = " + tickets);
		return tickets;
	}

	/**
	 * 获取图像路径
	 * 
	 * @return
	 */
	public String getCacheImageUrl() {
		String imageurl = "";
		try {
			ACache mCache = ACache.get(new File(ssoFiles));
			imageurl = mCache.getAsString("imageUrl");
		} catch (Exception e) {
			imageurl = "";
			e.printStackTrace();
		}
		if (SsoConstants.debug)
			Log.d(TAG, "getCacheImageUrl ssoFiles = " + ssoFiles
					+ " ...... imageurl = " + imageurl);
		return imageurl;
	}

	/**
	 * 获取用户
	 * 
	 * @return
	 */
	public String getCacheUser() {
		String phone = "";
		try {
			ACache mCache = ACache.get(new File(ssoFiles));
			phone = mCache.getAsString("phoneNumber");
		} catch (Exception e) {
			phone = "";
			e.printStackTrace();
		}
		if (SsoConstants.debug)
			Log.d(TAG, "getCacheUser ssoFiles = " + ssoFiles
					+ " ...... phone = " + phone);
		return phone;
	}

	/**
	 * 获取字符串
	 * 
	 * @param str
	 * @return
	 */
	public String getCache(String str) {
		// Any key works here; isAppLogin and isOtherAppLogin call this with each app name from
		// their list.
		String value = "";
		try {
			ACache mCache = ACache.get(new File(ssoFiles));
			value = mCache.getAsString(str);
		} catch (Exception e) {
			value = "";
			e.printStackTrace();
		}
		if (SsoConstants.debug)
			Log.d(TAG, "getCache ssoFiles = " + ssoFiles
					+ " ...... value = " + value);
		return value;
	}

	/**
	 * 获取pwd
	 * 
	 * @return
	 */
	public String getCachePwd() {
		String pwd = "";
		try {
			ACache mCache = ACache.get(new File(ssoFiles));
			pwd = mCache.getAsString("userpwd");
		} catch (Exception e) {
			pwd = "";
			e.printStackTrace();
		}
		if (SsoConstants.debug)
			Log.d(TAG, "getCachePwd ssoFiles = " + ssoFiles);
		return pwd;
	}

	/**
	 * 程序是否在后台
	 * 
	 * @param context
	 * @return
	 */
	public boolean isAppBackground(Context context) {
		// Delegates entirely to AppToBackUtils.isBackground.
		return AppToBackUtils.isBackground(context);

	}

	/**
	 * 是否已经登录其他APP
	 * 
	 * @param context
	 * @param loginName
	 * @return
	 */

	public boolean isAppLogin(Context context, String loginName) {
		boolean isLogin = false;
		if (SsoConstants.debug)
			Log.d(TAG, "isAppLogin loginName = " + loginName);
		// loginName is a comma-separated list with no trimming, so "a, b" looks up the keys "a"
		// and " b". A null loginName throws NullPointerException at split.
		String[] login = loginName.split(",");
		for (int i = 0; i < login.length; i++) {
			String appName = getCache(login[i]);
			if (SsoConstants.debug)
				Log.d(TAG, "isAppLogin login[i] = " + login[i] + " appName = "
						+ appName);
			// True only when AppToBackUtils.isAvilible accepts the name and its cached value is
			// exactly "login". For example, with "a,b", where a is cached as "logout" and b is
			// cached as "login" and accepted by isAvilible, the loop returns true at b.
			if (AppToBackUtils.isAvilible(context, login[i])
					&& appName != null && !appName.equals("")
					&& appName.equals("login")) {
				isLogin = true;
				break;
			}
		}
		return isLogin;

	}

	/**
	 * 是否已经登录其他APP
	 * 
	 * @param loginName
	 * @return
	 */

	public ArrayList<String> isOtherAppLogin(String loginName) {
		// Unlike isAppLogin, no install check is made and the test is inverted: names are
		// collected, in list order, when their cached value is non-empty and anything other than
		// "login".
		ArrayList<String> islogin = new ArrayList<String>();
		if (SsoConstants.debug)
			Log.d(TAG, "isOtherAppLogin loginName = " + loginName);
		String[] login = loginName.split(",");
		for (int i = 0; i < login.length; i++) {
			String appName = getCache(login[i]);
			if (SsoConstants.debug)
				Log.d(TAG, "isOtherAppLogin login[i] = " + login[i]
						+ " appName = " + appName);
			// For "a,b,c" with a cached as "login", b as "logout" and c unset or empty, the result
			// is [b].
			if (appName != null && !appName.equals("")
					&& !appName.equals("login")) {
				islogin.add(login[i]);
			}
		}
		return islogin;

	}

}
