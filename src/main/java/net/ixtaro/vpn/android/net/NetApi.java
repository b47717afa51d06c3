/*
 * Holds the client's network constants: one enum constant mapping an operation to its URI string,
 * server base addresses and path prefixes, JSON body keys, header names, result codes and paging
 * defaults. The two static getters return the production address and prefix, which together form
 * the request base. The isValid helpers compare a parsed value against the sentinel "invalid"
 * constants, so code that reads JSON can store a sentinel when a field is absent and test it
 * later.
 */
package net.ixtaro.vpn.android.net;

import org.json.JSONArray;
import org.json.JSONObject;

public enum NetApi {
	/**
	 * The constant's name and its URI differ: getName gives "CONNECT_SET" while getUri gives
	 * "connect.set".
	 */
	CONNECT_SET("connect.set");

	private final String uri;

	NetApi(String uri) {
		this.uri = uri;
	}

	public String getName() {
		return name();
	}

	public String getUri() {
		return uri;
	}

	/**
	 * These address and prefix fields are static but not final, so they can be reassigned at run
	 * time and the getters return whatever they hold at call time.
	 */
	public static String SERVER_ADDRESS_DEV = "http://203.0.113.19:8080/";
	public static String SERVER_ADDRESS_TEST = "https://test-server.example:8000/";
	public static String SERVER_ADDRESS = "https://service.example/";

	public static String OP_PREFIX_DEV = "ROOT/api/";
	public static String OP_PREFIX_TEST = "ROOT/api/";
	public static String OP_PREFIX = "api/";

	public static String getServerAddress() {
		return SERVER_ADDRESS;
	}

	public static String getOPPrefix() {
		return OP_PREFIX;
	}

	public static final String KEY_RESULT = "result";
	public static final String KEY_DATA = "data";
	public static final String KEY_PROTOCOL_VERSION = "protocolVersion";
	public static final String KEY_APP_VERSION = "appVersion";
	public static final String KEY_MEMBER_NO = "memberNo";

	public static final String PASS_PHONE = "phone";
	public static final String PASS_EMAIL = "loginId";
	public static final String PASS_NAME = "memberName";

	public static final String RES = "Res";
	public static final String RES_MESSAGE = "ResMsg";
	public static final int RES_100 = 100;
	public static final int RES_500 = 500;

	/**
	 * Hyphenated names such as os-platform are header keys, while camelCase names such as
	 * deviceNum and serverUid are body or response keys.
	 */
	public static final String OS_PLATFORM = "os-platform";
	public static final String APP_VERSION = "app-version";
	public static final String DEVICE_UID = "device-uid";
	public static final String DEVICE_NUM = "deviceNum";
	public static final String SERVER_UID = "serverUid";
	public static final String LOGIN_KEY = "login-key";
	public static final String SERVICE_TYPE = "service-type";

	public static final String SERVERS = "servers";
	public static final String SERVER = "server";
	public static final String SERVER_NAME = "serverName";

	public static final String NOTICE = "notice";
	public static final String NOTICE_TITLE = "title";
	public static final String NOTICE_CONTENTS = "contents";

	public static final int DEFAULT_PAGE_SIZE = 30;
	public static final int DEFAULT_PAGE_SIZE_PUSH_LIST = 5;
	public static final int DEFAULT_PAGE_NO = 1;
	public static final String UPGRADE = "upgrade";
	public static final String TRAFFIC = "traffic";

	public static final String APP_LATEST_VERSION = "version";
	public static final String DOWNLOAD_URL = "downloadUrl";

	/**
	 * Sentinels written in place of a missing or unreadable JSON value; the isValid methods below
	 * treat exactly these as invalid.
	 */
	public static final int JSON_INVALID_INT = -1;
	public static final String JSON_INVALID_STRING = null;
	public static final long JSON_INVALID_LONG = -1L;
	public static final JSONObject JSON_INVALID_JSON_OBJECT = null;
	public static final JSONArray JSON_INVALID_JSON_ARRAY = null;

	/**
	 * Zero means success; -1, -2, -3, -4, -400 and -600 are negative codes, while 403, 404 and 500
	 * share their numeric values with RES_500 and with each other's namesakes.
	 */
	public static final int RESULT_CODE_SUCCESS = 0;
	public static final int RESULT_ERROR = -1;
	public static final int RESULT_LOGIN_KEY_NOT_FOUND = -2;
	public static final int RESULT_ERROR_NOT_FOUND = -3;
	public static final int RESULT_LOGIN_403 = 403;
	public static final int RESULT_LOGIN_404 = 404;
	public static final int RESULT_LOGIN_500 = 500;
	public static final int RESULT_404 = -400;
	public static final int RESULT_REGISTER_404 = -600;

	public static final String JOIN_EMAIL = "loginId";
	public static final String JOIN_PASSWORD = "loginPassword";
	public static final String JOIN_NAME = "memberName";
	public static final String JOIN_NICKNAME = "nickname";
	public static final String JOIN_PHONE = "phone";
	public static final String JOIN_RECOMMEND = "recommendCode";
	public static final String RESULT_CODE = "resultCode";
	public static final String RESULT_MESSAGE = "resultMessage";

	public static final int RESULT_DUPLICATED = -4;
	public static final int ERROR_DUPLICATED = -4;

	public static final String LOGIN_ID = "loginId";
	public static final String LOGIN_PASSWORD = "loginPassword";

	/**
	 * Compares by reference against null, so any non-null string counts as valid.
	 */
	public static boolean isValidJSONString(String dest) {
		return (NetApi.JSON_INVALID_STRING != dest);
	}

	/**
	 * Only -1 is rejected; for example 0 and -2 both return true, even though -2 is also
	 * RESULT_LOGIN_KEY_NOT_FOUND.
	 */
	public static boolean isValidJSONInt(int dest) {
		return !(NetApi.JSON_INVALID_INT == dest);
	}

	public static boolean isValidJSON(JSONObject dest) {
		return (NetApi.JSON_INVALID_JSON_OBJECT != dest);
	}

	/**
	 * The overload is chosen by the argument's static type; both overloads reduce to a null check.
	 */
	public static boolean isValidJSON(JSONArray dest) {
		return (NetApi.JSON_INVALID_JSON_ARRAY != dest);
	}
}
