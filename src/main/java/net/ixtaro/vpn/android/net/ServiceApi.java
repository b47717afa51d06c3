/*
 * Declares the Retrofit endpoints, each sent as a POST to a path resolved against the client's
 * base URL. Every call carries a caller-built header map, and calls that send data take a Gson
 * JsonObject as the request body. Replies are typed as Object, so the configured converter decides
 * their runtime shape and callers must inspect it themselves.
 */
package net.ixtaro.vpn.android.net;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface ServiceApi {
	/**
	 * Header-only calls such as init, logout, serverList and traffic send no body, so any
	 * parameters must travel in the headers.
	 */
	@POST("init.do")
	Call<Object> init(@HeaderMap Map<String, String> headers);

	/**
	 * The body is serialized by the converter attached to the Retrofit instance that creates this
	 * interface.
	 */
	@POST("login.do")
	Call<Object> login(@HeaderMap Map<String, String> headers, @Body JsonObject body);

	@POST("logout.do")
	Call<Object> logout(@HeaderMap Map<String, String> headers);

	@POST("check_login_id.do")
	Call<Object> checkLoginId(@HeaderMap Map<String, String> headers, @Body JsonObject body);

	@POST("join.do")
	Call<Object> join(@HeaderMap Map<String, String> headers, @Body JsonObject body);

	@POST("register.do")
	Call<Object> register(@HeaderMap Map<String, String> headers, @Body JsonObject body);

	@POST("password_reset.do")
	Call<Object> passwordReset(@HeaderMap Map<String, String> headers, @Body JsonObject body);

	@POST("change_server.do")
	Call<Object> changeServer(@HeaderMap Map<String, String> headers, @Body JsonObject body);

	@POST("server_list.do")
	Call<Object> serverList(@HeaderMap Map<String, String> headers);

	@POST("traffic.do")
	Call<Object> traffic(@HeaderMap Map<String, String> headers);
}
