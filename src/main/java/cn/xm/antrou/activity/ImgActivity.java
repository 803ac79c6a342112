/*
 * Shows the photos attached to one alarm report in a grid, using the report id passed in the
 * "uuid" extra. onCreate checks the network, then sends a command "104" request with that id and
 * the "operId" extra to RecordLoadTask. parseRecords fills photoRecords from the reply.
 * buildPhotoItems must then run to put one placeholder map per record into items, before
 * loadCachedPhotos swaps placeholders for cached file paths and refreshGrid redraws. A tap opens a
 * cached file in an external viewer. A long press derives a time and a name from the file name,
 * stores them in fields and shows a two-item dialog handled by ImgSaveDialogListener.
 */
package cn.xm.antrou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import cn.xm.antrou.net.ServerRequest;
import cn.xm.antrou.util.ActivityNotifier;
import cn.xm.antrou.util.HttpHelper;
import cn.xm.antrou.util.ServiceState;
import cn.xm.antrou.util.SessionManager;

// 类说明 :报警信息图片展现模块

public class ImgActivity extends Activity implements
AdapterView.OnItemClickListener ,AdapterView.OnItemLongClickListener,ViewSwitcher.ViewFactory
{
	int photoIndex ;
	int firstVisiblePosition;
	/**
	 * Grid rows backing the adapter: one map per photo record, whose "itemImage" holds either the
	 * placeholder drawable id or a cached file path.
	 */
	List items ;
	ProgressDialog progressDialog;
	GridView gridView ;
	String alarmReportId;
	private SimpleAdapter gridAdapter ;
	String photoName ;
	String photoTime ;
	String photoPath ;
	/**
	 * One map per parsed photo, holding "fileName", "time" and "link"; it is only appended to, so
	 * its size sets how many grid cells buildPhotoItems makes.
	 */
	ArrayList photoRecords = new ArrayList(); 
	/**
	 * Bitmaps that the back key recycles before the activity finishes.
	 */
	private ArrayList recycleBitmaps =new ArrayList();
	private AbsListView.OnScrollListener scrollListener = new ImgScrollListener(this);
	
	// 信息处理Handler
	Handler messageHandler = new ImgHandler(this);
	//长按图片弹出消息框的监听器
	private   DialogInterface.OnClickListener itemMenuListener = new ImgSaveDialogListener(this);
	
	//刷新网格
	public final void refreshGrid()
	{
		// 判断当前是否配置数据适配器
		if( gridAdapter  == null )
		{
			// 初始化GridView和适配器
			gridAdapter = new SimpleAdapter( this , items , R.layout.item_grid_layout , 
					new String[] {"itemImage" } , new int[] {R.id.item_image_ptr} );
			// The adapter is built once, bound to the items list that exists at that moment; later
			// calls only notify it, so changes must be made inside that same list to show up.
			gridView.setAdapter( gridAdapter );
		}
		else
			gridAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Returns true only when the status is present and not "0" and every array element parses.
	 * Each element of "value" is read as a string and parsed again as its own JSON object. Records
	 * added before an exception stay in photoRecords even though the method then returns false.
	 */
	public final boolean parseRecords(String responseJson)
	{ 
		JSONObject pushJSONObj = null;
		boolean result = false;
	    try
	    {
	       pushJSONObj = new JSONObject(responseJson);
	       String status  = pushJSONObj.getString("status");
	       if(status != null && !"0".equals(status))
	       {
			   JSONArray pushJSONArray =  pushJSONObj.getJSONArray("value");
	           int arrayLen = pushJSONArray.length();
	           //遍历成功的数据包
		       for(int m = 0 ; m < arrayLen ; m++)
		       {
		    	 Map item = new HashMap(); 
		    	 String  imgValue  =   pushJSONArray.getString(m);
		 		 JSONObject imgJsonObject = new JSONObject(imgValue);
			     String  imgCDate  =  imgJsonObject.getString("time");
		 		 String  downPath =  imgJsonObject.getString("link"); 
		 		 // Cuts from the last "/" (kept) up to the last "." (dropped), so a link ending
		 		 // "/b123.jpg" gives "/b123"; a link without a "." or "/" makes substring throw,
		 		 // which lands in the catch below.
		 		 String  imgName = downPath.substring(downPath.lastIndexOf("/"), downPath.lastIndexOf(".")) ; 
		 		 item.put("fileName" ,imgName);
		 		 item.put("time" , imgCDate);
		 		 item.put("link", downPath);
		 		 photoRecords.add(item) ; 
		         } 
	             result = true;
	       }
	       else
	       {
	    	    Toast.makeText(this, this.getResources().getString(R.string.no_photo), Toast.LENGTH_LONG).show();
	       }	    	
	      
	    }
	    catch(Exception e)
	    {
	      Toast.makeText( this , "error" , Toast.LENGTH_SHORT).show();
		  Log.e("ImgActivity" , e.toString());
	    }
		
	  return result;
    }

	/**
	 * Scans the cache folder on external storage and fills items in the order listFiles returns
	 * entries, which File does not sort. Only plain files whose path ends with alarmReportId and
	 * contains "--" count. The j-th match goes into the j-th item.
	 */
	public final void loadCachedPhotos()
	{
		try
		{
			String rootPath =  Environment.getExternalStorageDirectory().getAbsolutePath() ;
			String directPath =  rootPath +"/Antrou Guarder/FileCache/" ;
			File file =  new File(directPath );
			// listFiles returns null when the folder does not exist; the loop then throws, and the
			// catch below only logs it.
			File[] fileList = file.listFiles();
			int j = 0;
			for(int i=0;i<fileList.length ; i++)
			{
				if(!fileList[i].isDirectory())
				{ 
					String absPath = fileList[i].getAbsolutePath();
					if(absPath.endsWith(this.alarmReportId))
					{
						if( absPath.contains("--")) 
						{
						  // More matching files than items throws IndexOutOfBoundsException;
						  // matches placed before that stay in the grid.
						  HashMap<String,Object> photoMap = (HashMap<String,Object>)items.get(j);
					      photoMap.put("itemImage", absPath);
						  j+=1;
						  refreshGrid();
						}	  
					}	
				}
			}
	
		 }
		 catch(Exception e)
		 {
		 	Log.e("ImgActivity", e.toString());
		 }
	}
	
	/**
	 * True as soon as any entry's name ends with alarmReportId. Unlike loadCachedPhotos it does
	 * not require "--", so true here does not promise that any cell gets filled. A missing folder
	 * makes list() return null, and the caught exception leaves the result false.
	 */
	public final boolean hasCachedPhotos()
	{
		 boolean flag = false;
		 try
		 {
			String rootPath =  Environment.getExternalStorageDirectory().getAbsolutePath() ;
			String directPath =  rootPath +"/Antrou Guarder/FileCache/" ;
			File file =  new File(directPath );
			String[] fileList = file.list();
			if (fileList.length > 0 )
			{
				File[] files = file.listFiles();
				for(int i=0;i<files.length ; i++)
				{
					//查找属于当前报警记录的文件
					flag = files[i].getName().endsWith(alarmReportId);
					if(flag)
					{
					  break ;
					}
				}
			}
		 }
		 catch(Exception e)
		 {
		 	Log.w("ImgActivity", "还没有这个目录,表示没有保存报警信息");
		 }
		return flag;
	}
	
	//初始化列表项属性
	public final void buildPhotoItems()
	{
		// A new list replaces items, so this runs once per loaded record set; each cell starts
		// with the bg_photo drawable as its image.
		items = new ArrayList();
		for (int i = 0; i < photoRecords.size()  ; i++) 
		{
			Map item = new HashMap();	
			//此处先放一张默认的图片,之后会放入本地文件路径
			item.put("itemImage",  R.drawable.bg_photo);	
			items.add(item);
		}
	}
	
	// 静态图片切换时创建图片
	@Override
	public View makeView() 
	{
		// Factory for the ViewSwitcher this class implements: each call returns a new black
		// ImageView that fills its FrameLayout parent.
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		return imageView;
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE); 
		ActivityNotifier.getInstance().register(this,notificationManager);	
		ServiceState.activities.add(this);
		setContentView(R.layout.grid_layout);
		
		//首先检查网络是否可用
		boolean neftworkAvaliable = HttpHelper.isNetworkAvailable(this);
		// With no network, the session is cleared and the login screen opened; the grid and
		// listeners are then never set up.
		if (! neftworkAvaliable){
			//如果网络不可用,则回到登录页面
			SessionManager.clear();
			SessionManager.goToLogin(this);
		}else
		{
		   // 初始化GridView
		   gridView = (GridView) findViewById(R.id.gridview_ptr);
		   // 为GridView设置监听器
		   gridView.setOnItemClickListener(this);
		   gridView.setOnItemLongClickListener(this);
		   //设置页面滚动监听器
		   gridView.setOnScrollListener(scrollListener);
		   
		   try
		   {
		       // A missing extras bundle makes the next line throw, and the catch only logs it,
		       // leaving an empty grid.
		       Bundle extras = getIntent().getExtras();
			   //传递过来的就是uuid值
			   alarmReportId =  extras.getString("uuid");
			   String operId = extras.getString("operId");
				 //指定请求操作
			   JSONObject request = new JSONObject();
			   //相关参数设置
			   List params =new ArrayList(); 
			   // The operator id goes as form parameter "o", while the report id travels in the
			   // JSON body.
			   params.add(new BasicNameValuePair("o",operId));
				 //指定参数
			   request.put("alarmReportId", alarmReportId);
			   //配置请求包
			   ServerRequest sr  = new ServerRequest();
			   sr.setParams(request);
			   sr.setCommand("104");
			   sr.setNameValuePairs(params);
		       RecordLoadTask loadRtask  = new RecordLoadTask(this);
		       // The loaded records come back through RecordLoadTask, not through this method.
		       loadRtask.execute(sr);
		   }
		   catch(Exception e)
		   {
			   Log.e("ImgActivity", e.toString());
		   }
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back event (repeat count 0) recycles the collected bitmaps and finishes;
		// the method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0)
		{
			 for (Bitmap mapItem : (ArrayList<Bitmap>) recycleBitmaps) 
			 {
				 if(!mapItem.isRecycled()&&mapItem!=null)
					 { 
				       mapItem.recycle();  
					 }
			 }
          	 finish();
			 return false;    
			}
       	   return false;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)	{
		try
		{
			GridView gridView  = (GridView)parent ;
			HashMap imgMap = (HashMap)gridView.getItemAtPosition( position); 
			// The "--" marker needed to be picked by loadCachedPhotos is removed to get the real
			// file path. A cell still holding the placeholder drawable id is an Integer, so the
			// String cast throws and the "photo_load_fail" toast appears instead.
			String absolutePath =  ((String) imgMap.get("itemImage")).replace("--", "");
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse("file://"+absolutePath);
			intent.setDataAndType(uri, "image/*");
			startActivity(intent);
		}catch(Exception e)
		{
			Toast.makeText(this, this.getResources().getString(R.string.photo_load_fail), Toast.LENGTH_SHORT).show();
			Log.e("ImgActivity", e.toString() );
		}	
	}



	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int index, long id) 
	{
		try
		{
			GridView gridView  = (GridView)parent ;
			HashMap photoMap =(HashMap)gridView.getItemAtPosition( index); 
			// Stored in a field, like photoTime and photoName below, so the values stay set for
			// the dialog listener until the next long press.
			photoPath =  ((String) photoMap.get("itemImage")).replace("--", "");
			String time = "";
			if(photoPath == null||photoPath.length() == 0)
			{
				time="";
			}
		    else
			{
			   // Takes the text between the last "/" and the first "_" of the path and splits it
			   // at "+". For a file "abc+142530_def", curdate is "abc", the digits become
			   // "14:25:30", and time is "abc 14:25:30". A name without "+" or "_", or with fewer
			   // than six digits after "+", throws and shows the failure toast.
			   String start = photoPath.substring(photoPath.lastIndexOf("/")+1,photoPath.indexOf("_"));
			   String curdate = start.substring(0,start.indexOf("+"));
			   String time1 = start.substring(start.indexOf("+")+1);
			   String hh = time1.substring(0, 2);
			   String mi = time1.substring(2, 4);
			   String ss = time1.substring(4, 6);
			   time = curdate + " " + hh + ":" + mi + ":" + ss;
		    }
			photoTime = time;
			String name = "";
			if(photoPath == null||"".equals(photoPath))
			{
				name="";
			}else
			{
			   // The name runs from after the last "/" to the last "_", so "abc+142530_def" gives
			   // "abc+142530".
			   int headIndex = photoPath.lastIndexOf("/")+1;
			   int tailIndex = photoPath.lastIndexOf("_");
			   name = photoPath.substring( headIndex,tailIndex);
			}
			
			photoName = name;
			Log.d("ImgActivity", "data====" + photoTime);
			Log.d("ImgActivity", "name====" + photoName);
			
			// Menu order matters to the listener: position 0 is the photo time, position 1 is save
			// to file.
			String[] menuItems=new String[]{this.getResources().getString(R.string.photo_time),this.getResources().getString(R.string.save_file)};
		    AlertDialog.Builder menuDialog=new AlertDialog.Builder(this);
		    menuDialog.setTitle(this.getResources().getString(R.string.operationTips));
		    menuDialog.setItems(menuItems, itemMenuListener);
		    menuDialog.show();
			
		}catch(Exception e)
		{
			Toast.makeText(this, this.getResources().getString(R.string.photo_load_fail), Toast.LENGTH_SHORT).show();
			Log.e("ImgActivity", e.toString() );
		}

		// Returning true consumes the long press, so the grid does not also report a normal click
		// for it.
		return true;
	}


}
