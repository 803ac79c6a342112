/*
 * Builds its rows from the JSON login reply. onCreate takes operId, username and password from the
 * intent extras, walks value.receList, and binds one map per entry to a SimpleAdapter that shows
 * serial and location. saveSelection stores a chosen receId with the username and password kept by
 * onCreate, so it depends on onCreate having run first.
 */
package cn.xm.antrou.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.xm.antrou.util.ActivityNotifier;
import cn.xm.antrou.util.ServiceState;
import cn.xm.antrou.config.AppConfig;
import cn.xm.antrou.db.DatabaseHelper;

/**
 * Lists the collectors from AppConfig.loginResponse. Taps go to SelectionItemClickListener.
 */
public class SelectionActivity extends Activity {
	// 日志标签
	private String logTag = "SelectionActivity";

	// 用户名称
	private String username;

	// 密码
	private String password;

	// 采集器关联菜单项集合
	private List receList;

	// 快选服务主机列表项视图
	ListView listView;

	// 传递过来的bundle对象
	private Bundle extras;

	// 用户编号
	String operId;

	// 项目点击事件
	private AdapterView.OnItemClickListener itemClickListener = new SelectionItemClickListener(this);

	/**
	 * ====================================================================== 方法名称: saveSelection()
	 * <p/>
	 * 方法描述: 快选服务主机列表项点击保存操作 <p/>
	 * ======================================================================
	 */
	public final void saveSelection(final String receId) {
		// A readable handle is opened and closed first. Then saveReceId is called on the same
		// helper with the credentials captured in onCreate, and the helper is closed after it
		// returns.
		DatabaseHelper databaseHelper = new DatabaseHelper(this);

		SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();

		sqLiteDatabase.close();

		databaseHelper.saveReceId(this.username, this.password, receId);

		databaseHelper.close();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NotificationManager statusBarManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		ActivityNotifier.getInstance().register(this, statusBarManager);
		// Title and fullscreen settings come before setContentView, since Android rejects
		// requestWindowFeature once content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.setContentView(R.layout.selection_layout);
		ServiceState.activities.add(this);
		listView = (ListView) this.findViewById(R.id.listViewselection);
		listView.setOnItemClickListener(itemClickListener);
		// The intent must carry extras; an absent operId, username or password key just yields
		// null from getString.
		this.extras = this.getIntent().getExtras();
		operId = this.extras.getString("operId");
		username = this.extras.getString("username");
		password = this.extras.getString("password");

		// Expects {"value": {"receList": [...]}} where every entry has receId, location, receType,
		// receSerial and connectStatus. Any missing key throws JSONException, which ends the loop,
		// so no adapter is set.
		try {
			// 得到返回的(全部)采集器集合
			JSONObject jo = new JSONObject(AppConfig.loginResponse);
			// 得到具体采集器集合的数据域部分
			JSONObject result = jo.getJSONObject("value");
			// 得到receList
			JSONArray jsonArray = result.getJSONArray("receList");
			// 得到receList的数量
			int length = jsonArray.length();
			// 实例化菜单项采集器集合
			this.receList = new ArrayList();
			// getString returns an object element as its JSON text, which is parsed again into
			// host, so entries may also be strings holding JSON.
			for (int i = 0; i < length; i++) {
				// 菜单项采集器实例
				Map map = new HashMap();

				// 获得返回的(一个)采集器
				JSONObject host = new JSONObject(jsonArray.getString(i));

				// 获取采集器编号
				String receId = host.getString("receId");

				// 获取采集器位置
				String location = host.getString("location");

				// 获取采集器类型
				String receType = host.getString("receType");

				// 获取采集器序号
				String receSerial = host.getString("receSerial");

				// 获取采连接状态
				String connectStatus = host.getString("connectStatus");

				// 放置信息
				map.put("connectStatus", connectStatus);
				// Only selection_receSerial and selection_location are bound to views, with
				// prefixes added, e.g. receSerial 0001 shows as 主机编号:0001. receId, receType and
				// connectStatus stay in the map without a view.
				map.put("selection_receId", receId);
				map.put("selection_location", "主机地址:" + location);
				map.put("receType", receType);
				map.put("selection_receSerial", "主机编号:" + receSerial);

				// 把菜单中要显示的项目数据添加到菜单对象中
				this.receList.add(map);
			}

			// 实例化简单适配器
			SimpleAdapter simpleAdapter =
											new SimpleAdapter(this, this.receList, R.layout.item_selection_layout,
											                  new String[] { "selection_receSerial", "selection_location" },
											                  new int[] { R.id.selection_receSerial, R.id.selection_location });

			// 将适配器与列表项视图绑定在一起
			this.listView.setAdapter(simpleAdapter);
		} catch (JSONException e) {
			// On failure the rows parsed so far stay in receList, but the list view gets no
			// adapter.
			Log.e(this.logTag, e.toString());
			e.printStackTrace();
		}
	}
}
