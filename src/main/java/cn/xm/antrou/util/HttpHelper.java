/*
 * Sends form-encoded UTF-8 POSTs. Each call uses a fresh DefaultHttpClient with ten-second
 * timeouts and reads the body back as UTF-8 text. sendRequest builds a ServerRequest from JSON
 * parameters and a command code and throws IO errors to its caller. request takes parts that are
 * already built and turns IO errors into an empty string. Both paths append the action pair after
 * the given pairs.
 */
package cn.xm.antrou.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import cn.xm.antrou.net.ServerRequest;

/**
 * Sends requests to the server: a form POST with the command code as "action", the JSON parameters
 * as "params" and any extra name-value pairs.
 */
public class HttpHelper {
	/**
	 * Used for both the connection and the socket timeout, in milliseconds: 10000 ms is ten
	 * seconds.
	 */
	private static final int TIMEOUT = 10000;

	public static String sendRequest(JSONObject params, String code) throws ClientProtocolException, IOException {
		ServerRequest request = new ServerRequest();
		request.setCommand(code);
		request.setParams(params);
		// No extra name-value pairs are set, so only params and action are sent.
		return post(request.getUrl(), request.getAction(), request.getParams());
	}

	// 供加载任务调用,出错时返回空串
	public static String request(String url, String action, List<NameValuePair> params) {
		try {
			return post(url, action, params);
		} catch (IOException e) {
			Log.e("HttpHelper", e.toString());
			return "";
		}
	}

	private static String post(String url, String action, List<NameValuePair> params) throws IOException {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT);
		DefaultHttpClient client = new DefaultHttpClient(httpParams);
		try {
			// The list is copied so adding action does not change the caller's list.
			List<NameValuePair> pairs = new ArrayList<NameValuePair>(params);
			pairs.add(new BasicNameValuePair("action", action));
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			HttpResponse response = client.execute(post);
			// The body is returned whatever the HTTP status, so an error page comes back as
			// ordinary text.
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} finally {
			// Shutdown runs in finally, so each call's connections are released even when it
			// fails.
			client.getConnectionManager().shutdown();
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo returns null, which is reported as false.
		return info != null && info.isConnected();
	}
}
