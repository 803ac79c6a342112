package cn.xm.antrou.net;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import cn.xm.antrou.config.AppConfig;

/**
 * One request to the server: a command code, its JSON parameters and extra name-value pairs (such
 * as the operator id "o").
 */
public class ServerRequest {
	private String command;
	private JSONObject params = new JSONObject();
	private List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

	public void setCommand(String command) {
		this.command = command;
	}

	public void setParams(JSONObject params) {
		this.params = params;
	}

	public void setNameValuePairs(List<NameValuePair> nameValuePairs) {
		this.nameValuePairs = nameValuePairs;
	}

	public String getUrl() {
		return AppConfig.serverUrl;
	}

	public String getAction() {
		return command;
	}

	// 表单参数:JSON参数加上附加的名值对
	public List<NameValuePair> getParams() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>(nameValuePairs);
		pairs.add(new BasicNameValuePair("params", params.toString()));
		return pairs;
	}
}
