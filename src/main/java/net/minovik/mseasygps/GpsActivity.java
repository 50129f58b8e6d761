/*
 * Displays live GPS readings and lets the user save the current fix to a local SQLite table.
 * onCreate either sends the user to location settings or registers two listeners, and
 * onActivityResult registers them on return if GPS is now on. The location listener feeds
 * updateView, which caches longitude, latitude, altitude, speed and a timestamp in fields and
 * writes them to the text views. The status listener keeps the satellite count in a shared field.
 * The save button's onClick reads those cached fields, and a popup menu opens the saved-record
 * list, clears the table or opens the about screen.
 */
package net.minovik.mseasygps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

public class GpsActivity extends Activity implements OnClickListener{

	private static final String TAG = "GpsActivity";

	private TextView textView1,textView2,textView3;
	private LocationManager lm;
	
	/**
	 * One helper for the activity's lifetime, created at field initialization with this activity
	 * as context; dbcount, erralldel and onClick all go through it.
	 */
	sldatabase sv = new sldatabase(this);
	PopupMenu popup = null;
    /**
     * Same table name as the helper's own constant; dbcount counts rows under this name, so the
     * two must stay equal.
     */
    static final String TABLE_NAME = "sateliteloca";
    
    /**
     * The position fields hold the last non-null fix written by updateView and stay at 0.0 until
     * one arrives; onClick saves whatever they hold at that moment.
     */
    private double longitude = 0.0;//经度
    private double latitude = 0.0;//纬度
    private double altitude = 0.0;//海拔高度
	/**
	 * Stored in km/h, not the m/s that Location reports.
	 */
	private double cuspeed = 0.0;// 定位速度
	/**
	 * Never reassigned in this class, so every saved row gets this fixed text in the located-at
	 * column.
	 */
	private String belocated = "不确定";//位于地址
	private String imeino = "0";//imeino
	private String sltime = "0";//定位时间
    /**
     * Written only by the GPS status listener and read by updateView and onClick; it stays 0 until
     * the first satellite status event.
     */
    private int count; //定位星星数
    
	//region 单击保持到数据库
	protected Button button1;
	
	@Override 
	protected void onDestroy(){ 
		lm.removeUpdates(locationListener); 
		lm.removeGpsStatusListener(listener);
		super.onDestroy(); 
	} 
	
	//从GPS设置返回：GPS已打开则开始监听
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request and result codes are ignored: only whether GPS is enabled now decides whether to
		// start listening.
		if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			// Shows the cached GPS fix at once, before the first live update arrives; if it is
			// null, the text views are cleared instead.
			updateView(lm.getLastKnownLocation(LocationManager.GPS_PROVIDER));
			lm.addGpsStatusListener(listener);
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationListener);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.main);			
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.maintitle); 
		
		textView2 = findViewById(R.id.textView2);
		textView1 = findViewById(R.id.textView1);
		textView3 = findViewById(R.id.textView3);
		
		
		button1 = findViewById(R.id.button1);    //button1 是布局文件中button声明的标识id
	    button1.setOnClickListener(this);

//      getSystemService获取系统服务，LOCATION_SERVICE 代表获取定位服务
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// With GPS off, the user is sent to settings; onActivityResult registers the listeners if
		// GPS is on when the user comes back.
		if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {//如果gps未打开，则弹出提示框
			Toast.makeText(GpsActivity.this, "请打开GPS...", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivityForResult(intent, 0);// 此为设置完成后返回到获取界面
		} else {		
			//为获取地理位置信息时设置查询条件
			String bestProvider = lm.getBestProvider(getCriteria(), true);
			//获取位置信息
			//如果不设置查询要求，getLastKnownLocation方法传人的参数为LocationManager.GPS_PROVIDER
			Location location = lm.getLastKnownLocation(bestProvider);
			// bestProvider is used only for this initial cached location, whereas the update
			// request below is fixed to GPS_PROVIDER; a null location just clears the text views.
			updateView(location);
			//监听状态
			lm.addGpsStatusListener(listener);
			//绑定监听，有4个参数
			//参数1，设备：有GPS_PROVIDER和NETWORK_PROVIDER两种
			//参数2，位置信息更新周期，单位毫秒
			//参数3，位置变化最小距离：当位置距离变化超过此值时，将更新位置信息
			//参数4，监听
			// 1秒更新一次，或最小位移变化超过1米更新一次；	 
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationListener);
		}
	}
	
	/**
	 * Builds a new popup anchored to the clicked view on every call, inflating the popup_menu
	 * resource into it.
	 */
	public void  onPopupButtonClick(View button){
		popup = new PopupMenu(this, button);
		getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
		popup.setOnMenuItemClickListener(new OnMenuItemClickListener() {			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch(item.getItemId()){
				case R.id.menu1://查看数据库
					// The list screen is opened only when the table has rows, counted fresh on
					// each selection.
					if(dbcount()>0){
						Intent i = new Intent(GpsActivity.this, Gpslistdb.class);
						startActivity(i);	
						
					}else{
						Toast.makeText(GpsActivity.this, "数据库中并没有记录", Toast.LENGTH_SHORT).show();
					}		
					
					break; 
				case R.id.menu2://删除数据库记录
					if(dbcount()>0){
						erralldel();
					}else{
						Toast.makeText(GpsActivity.this, "数据库中已没有数据", Toast.LENGTH_SHORT).show();
					}		
					
					break;
				case R.id.menu3://关于本软件...
					Intent j = new Intent(GpsActivity.this, Aboutgps.class);
					startActivity(j);				
					break;
			   }
				return false;
			}
		});
		popup.show();
	}
	
	  /**
	   * Opens a readable database, counts rows with queryNumEntries and closes it again, so each
	   * call costs one open and one count query.
	   */
	  public long dbcount(){
		   SQLiteDatabase db = sv.getReadableDatabase();	
		   long countresult = DatabaseUtils.queryNumEntries(db, TABLE_NAME);
		   db.close();
		   return countresult;
	   }
	  
	 /**
	  * Nothing is deleted until the user confirms; the negative button only dismisses the dialog.
	  */
	 public void erralldel(){
		 new AlertDialog.Builder(this)
		 .setTitle("清空库中记录")
		 .setIcon(android.R.drawable.ic_dialog_info)
		 .setMessage("确定要清空库中记录吗？")
		 .setPositiveButton("是", new DialogInterface.OnClickListener() {
			 
				@Override
				public void onClick(DialogInterface dialoginterface, int i) {
					sv.deleteall();	
					// The helper is closed after the delete; later calls reopen it through
					// getWritableDatabase or getReadableDatabase.
					sv .close();
					Toast.makeText(GpsActivity.this, "库中记录已清空", Toast.LENGTH_SHORT).show();	
					
				}
		    })
		 
		 .setNegativeButton("否", new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialoginterface, int i) {
					
					
				}
			})	 
		 .show();

	}
		 
	 //保存到SQLite数据库
	@Override
	public void onClick(View v) {
		// Saving needs at least one counted satellite and a positive longitude; with the initial
		// 0.0 values, a press before any fix shows the failure dialog.
		if ((count > 0) && (longitude > 0 )){//定位星星数大于0则保存到数据库
			TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			imeino = tm.getDeviceId();  //获取手机IMEI串号
		    String slongitude = String.valueOf(longitude);
		    String slatitude = String.valueOf(latitude);
		    String saltitude = String.valueOf(altitude);
		    String scuspeed = String.valueOf(cuspeed);
		    // Numbers are stored as their String.valueOf text, e.g. a speed of 36.0, and sltime is
		    // the device clock at the last update, not the fix time.
		    sv.insert(sltime,slongitude,slatitude,saltitude,scuspeed,belocated,imeino);
		    sv.close();
		   
			//弹出对话框，提示信息
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(R.string.saveaccesstitle);
			dialog.setMessage(R.string.saveaccesscontent);
			dialog.setPositiveButton("确定",null);
			  
			dialog.show(); 
		}else{//位置GPS错误，不能保存
			//弹出对话框，提示信息
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(R.string.saveaccesstitle);
			dialog.setMessage(R.string.savecontentfalse);
			dialog.setPositiveButton("确定",null);
			  
			dialog.show();
		}
	}
	
	//endregion 单击保持到数据库
	
	//绑定监听状态(参考：GpsStatus)
	GpsStatus.Listener listener = new GpsStatus.Listener() {
				
		public void onGpsStatusChanged(int event) {
			switch (event) {
			  	case GpsStatus.GPS_EVENT_FIRST_FIX:
			    	Log.i(TAG, "第一次定位");
			    	break;					
			   	case GpsStatus.GPS_EVENT_SATELLITE_STATUS:     			
			    	Log.i(TAG, "卫星状态改变");
			    	//获取当前状态
					GpsStatus gpsStatus=lm.getGpsStatus(null);
					//获取卫星颗数的默认最大值
					int maxSatellites = gpsStatus.getMaxSatellites();
					//创建一个迭代器保存所有卫星 
					Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
					// The count is reset and rebuilt from the latest status snapshot on every
					// satellite-status event, so it reflects only the most recent report.
					count = 0;					
					// The loop stops once count exceeds maxSatellites, so the result is at most
					// maxSatellites plus one.
					while (iters.hasNext() && count <= maxSatellites) {
						iters.next();
						count++;
					}
					System.out.println("搜索到：" + count + "颗卫星");
					break;
				case GpsStatus.GPS_EVENT_STARTED:
				    Log.i(TAG, "定位启动");
				    break;
				
				case GpsStatus.GPS_EVENT_STOPPED:
				    Log.i(TAG, "定位结束");
				    break;
			 }				
		}
	};
	
	//位置监听	
	private LocationListener locationListener = new LocationListener() {		
		//位置发生改变后调用
		public void onLocationChanged(Location location) {
			// The view is refreshed before logging; each new fix also overwrites the cached fields
			// that onClick saves.
			updateView(location);
			Log.i(TAG, "时间："+location.getTime());
			Log.i(TAG, "经度："+location.getLongitude());
			Log.i(TAG, "纬度："+location.getLatitude());
			Log.i(TAG, "海拔："+location.getAltitude());
			Log.i(TAG, "方位："+location.getBearing());
			Log.i(TAG, "速度："+location.getSpeed());
		}		
		//provider被用户关闭后调用
		public void onProviderDisabled(String provider) { 
			// Disabling the provider clears the text views but leaves the cached fields and count,
			// so a later save still uses the last fix.
			updateView(null);
		}		
		//provider被用户开启后调用
		public void onProviderEnabled(String provider) { 
			Location location = lm.getLastKnownLocation(provider);
		    updateView(location);
		}		
		//provider状态变化时调用
		public void onStatusChanged(String provider, int status, Bundle extras) {	
			switch (status) {
		        case LocationProvider.OUT_OF_SERVICE:
		        	Log.i(TAG, "当前GPS状态为服务区外状态");
		          break;
		        case LocationProvider.TEMPORARILY_UNAVAILABLE:
		        	Log.i(TAG, "当前GPS状态为暂停服务状态");
		          break;
		        case LocationProvider.AVAILABLE:
		        	Log.i(TAG, "当前GPS状态为可见状态");
		          break;
		      }					 
		}
	};
	
	/**
	 * 实时更新文本内容
	 * @param location
	 */
	private void updateView(Location location) {	
		// A null location leaves the cached fields unchanged and only clears the three text views.
		if (location != null) {
			//获取经度
			longitude = location.getLongitude();
			//获取纬度
			latitude = location.getLatitude();
			//获取海拔
			altitude = location.getAltitude();
			//获取定位速度
			cuspeed = location.getSpeed() * 3.6;
			
			//时间格式
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		    //获取系统时间
			Date curDate = new Date();  
			// The timestamp comes from new Date(), not location.getTime(), so a cached old fix is
			// labelled with the current time.
			String time = simpleDateFormat.format(curDate);
			sltime = time;
	
			textView1.setText("方位：");
			textView1.append(String.valueOf(location.getBearing()));			
			
			textView3.setText("卫星数：");
			textView3.append(String.valueOf(count));
			
			textView2.setText("你的位置信息\n\n经度：");	
			textView2.append(String.valueOf(location.getLongitude()));			    
			textView2.append("\n纬度：");
			textView2.append(String.valueOf(location.getLatitude()));			
			textView2.append("\n海拔：");					
			textView2.append(String.valueOf(location.getAltitude()));
			textView2.append("m");
			textView2.append("\n速度：");					
			// Multiplying m/s by 3.6 gives km/h: 10 m/s shows as 36.0km/h.
			textView2.append(String.valueOf(location.getSpeed()*3.6));
			textView2.append("km/h");
			textView2.append("\n时间：");
			textView2.append(time);
		} else {			
			textView2.getEditableText().clear();           
			textView1.getEditableText().clear();
			textView3.getEditableText().clear();
		}		
	}
	
	/**
	 * 返回查询条件
	 * @return
	 */
	private Criteria getCriteria(){
		// Asks for fine accuracy, no cost and low power, with speed, bearing and altitude
		// required; getBestProvider matches only enabled providers against these.
		Criteria criteria=new Criteria();
		//设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		//设置是否要求速度
		criteria.setSpeedRequired(true);
		// 设置是否允许运营商收费
		criteria.setCostAllowed(false);
		//设置是否需要方位信息
		criteria.setBearingRequired(true);
		//设置是否需要海拔信息
		criteria.setAltitudeRequired(true);
		// 设置对电源的需求
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		return criteria;
	}
	
}
