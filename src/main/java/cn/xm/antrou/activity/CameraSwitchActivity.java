/*
 * Shows the cameras of one host and lets the user switch host. loadCameras sends command "105"
 * with receId and the operator id "o" through CameraListLoadTask. showCameras binds the cameras
 * list to a new adapter that shows each camera's name and number. onCreate takes operId and receId
 * from the launching intent; a host switch result replaces them, stores the host in AppConfig and
 * loads the cameras again.
 */
package cn.xm.antrou.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import cn.xm.antrou.config.AppConfig;
import cn.xm.antrou.net.ServerRequest;
import cn.xm.antrou.util.ServiceState;

public class CameraSwitchActivity extends Activity{
	private Button currentHostButton;
	private Button switchHostButton;
	Button camTitleButton;
	ListView cameraList;
	List cameras;
	private String operId;
	private String receId;
	/**
	 * Set only from a host switch result; onCreate leaves it null.
	 */
	private String connectStatus;
	int pageIndex=1;
	Bundle extras;
	ProgressDialog progressDialog;
	boolean hostChanged;
	private final String logTag="CameraSwitchActivity";
	static void markHostChanged(CameraSwitchActivity activity){
		activity.hostChanged=true;
	}
	static void showToast(CameraSwitchActivity activity,String message){
		Toast.makeText(activity,message,Toast.LENGTH_SHORT).show();
	}
	/**
	 * Request-building errors are only logged, so nothing is sent and the list keeps its old
	 * content.
	 */
	private void loadCameras(){
		try{
			List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("o", operId));
			JSONObject params=new JSONObject();
			params.put("receId", receId);
			ServerRequest serverRequest=new ServerRequest();
			serverRequest.setParams(params);
			serverRequest.setCommand("105");
			serverRequest.setNameValuePairs(nameValuePairs);
			new CameraListLoadTask(this).execute(new ServerRequest[]{serverRequest});
		}catch(Exception e){
			Log.e(logTag,e.toString());
		}
	}
	/**
	 * Builds a fresh adapter on each call, so it shows whatever cameras holds at that moment;
	 * cameras must be set first, because a null list makes the adapter throw.
	 */
	public final void showCameras(){
		String from[]={"camName","camNo"};
		int to[]={R.id.camName,R.id.camNo};
		SimpleAdapter adapter=new SimpleAdapter(this,cameras,R.layout.item_camera_layout,from,to);
		cameraList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	@Override
	protected void onActivityResult(int requestCode,int resultCode,android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case 1: //选择主机界面,切换主机成功的返回码
			if(data!=null){
				extras=data.getExtras();
				operId=extras.getString("operId");
				receId=extras.getString("receId");
				// connectStatus comes only from a host switch, unlike operId and receId, which
				// also come from the launch intent.
				connectStatus=extras.getString("connectStatus");
				AppConfig.hostExtras=extras;
				AppConfig.location=extras.getString("location");
				AppConfig.receSerial=extras.getString("receSerial");
				loadCameras();
			}
			break;
		}
	};
	private View.OnClickListener clickListener=new CameraSwitchClickListener(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ServiceState.activities.add(this);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		hostChanged=false;
		setContentView(R.layout.camera_list_layout);
		extras=getIntent().getExtras();
		currentHostButton=(Button) findViewById(R.id.button_current_host);
		switchHostButton=(Button) findViewById(R.id.button_switch_host);
		camTitleButton=(Button) findViewById(R.id.cam_title);
		cameraList=(ListView) findViewById(R.id.list_view_cam);
		cameraList.setOnItemClickListener(new CameraItemClickListener(this));
		currentHostButton.setOnClickListener(clickListener);
		switchHostButton.setOnClickListener(clickListener);
		
		// The launching intent must carry extras with operId and receId; without extras this line
		// throws.
		operId=extras.getString("operId");
		receId=extras.getString("receId");
		loadCameras();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.camera_list_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.refresh:			
			// A menu refresh resets hostChanged to false; only markHostChanged sets it to true.
			hostChanged=false;	
			loadCameras();
			break;
		case R.id.back:
			// No break follows, but this is the last case, so control simply leaves the switch.
			finish();
		}	
		return super.onOptionsItemSelected(item);
	}	
}
