package com.chinamobile.app.lib.bl;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.chinamobile.app.lib.bl.handler.CheckOnlineHandler;
import com.chinamobile.app.lib.data.ApInfoPlus;
import com.chinamobile.app.lib.data.BaseSrv;
import com.chinamobile.app.lib.data.GZVO;
import com.chinamobile.app.lib.data.ResVO;
import com.chinamobile.app.lib.data.UserInfo;
import com.alibaba.fastjson.JSON;
import com.chinamobile.app.lib.inter.AsynResponse;
import com.chinamobile.app.lib.inter.WifiConst;
import com.chinamobile.app.lib.model.ReqBody;
import com.chinamobile.app.lib.model.ReqHead;
import com.chinamobile.app.lib.model.SsidInfo;
import com.chinamobile.app.lib.service.CheckOnlineService;
import com.chinamobile.app.lib.service.DemoCheckMsgService;
import com.chinamobile.app.lib.service.WifiLocationManager;
import com.chinamobile.app.lib.service.WsmpHeartbeatService;
import com.chinamobile.app.lib.util.Base64;
import com.chinamobile.app.lib.util.DeviceIDUtil;
import com.chinamobile.app.lib.util.HttpURLConnClient;
import com.chinamobile.app.lib.util.L;
import com.chinamobile.app.lib.util.NetUtil;
import com.chinamobile.app.lib.util.SettingUtility;
import com.chinamobile.app.lib.util.StringUtil;
import com.chinamobile.app.lib.util.WifiUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class WifiSrvCtrl  extends  BaseSrv{


    private static BaseSrv app;
    private int icon;
    private String tickerText;
    private int res_appname;
    private static WifiSrvCtrl wifiSrv=null;
    private int setnetwork;
    boolean isFirstIn = false;
    private static int curNetType = -1;
    private static WifiLocationManager wifiLocationManager;
	public boolean isNetEnabled() {
		return isNetEnabled;
	}

	public void setNetEnabled(boolean isNetEnabled) {
		this.isNetEnabled = isNetEnabled;
	}

	private boolean isNetEnabled=false;	
	

	public static int getCurNetType() {
		curNetType=NetUtil.getCurrentNetType(sContext);
		return curNetType;
	}

	public void setCurNetType(int curNetType) {
		this.curNetType = curNetType;
	}

	public static  WifiSrvCtrl init(Context context) {
			if (wifiSrv == null) {
				wifiSrv = new WifiSrvCtrl(context);
			}
			initGIS_lo();
			initGIS_gz();
			loadPhoneStatus();
			
			GZTRD gzTRD = new GZTRD();
			gzTRD.start();
			
			// Retries cached trails 12 seconds after init. The runnable is only posted once, so it
			// is one attempt, and the removeCallbacks on an empty cache has nothing pending to
			// cancel.
			gZHandler.postDelayed(gZRunnable, 12000);

			return wifiSrv;
	}
	//定时上传未上传的轨迹记录
	static HandlerThread gZThread=new HandlerThread("GZ");
	static{gZThread.start();}
	static Handler gZHandler=new Handler(gZThread.getLooper());
	static Runnable gZRunnable=new Runnable() {
		
		@Override
		public void run() {
			try {
				ArrayList<GZVO> errs = GZBO.listBO();
				
				ArrayList<GZVO> deletedErrs = new ArrayList<GZVO>();

				if(errs!=null&&errs.size()>0){
				for(GZVO err:errs){
					int resCode = uploadGZ(err, 5000);	
					if(resCode==0){
						deletedErrs.add(err);
					}
				}				
				
				// Only records the server answered with code 0 are dropped. Every other record is
				// written back, so a failed upload is retried on the next pass.
				errs.removeAll(deletedErrs);
				GZBO.reWrite(errs);

				}else{
					gZHandler.removeCallbacks(gZRunnable);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	    /**
	     * Uploads one cached trail record. It returns -1 unless the current SSID is in the
	     * filtered list and getCurNetType() reports Wi-Fi. Otherwise it returns the server's ResVO
	     * code.
	     */
	    public static int uploadGZ(GZVO err, int timeout){

		       //获取虑除后的ssid列表

		 		String qSsidUrl = lbsurl + "q";
		 		int code = -1;

		 		HashMap<String, SsidInfo> ssids = getSsids_1(qSsidUrl, new LinkedList<BasicNameValuePair>());

		 		String saveWifiUrl = lbsurl + "s_plus";

		 		// getCurWifiInfo_2 fills an empty record from the live scan; a record that already
		 		// holds a payload is sent with the ps it was captured with.
		 		GZVO scan = StringUtil.isNotEmpty(err.ps) ? new GZVO() : err;
		 		LinkedList<BasicNameValuePair> params = getCurWifiInfo_2(ssids, scan);
		 		if (scan != err) {
		 			params.remove(new BasicNameValuePair("ps", scan.ps));
		 			params.add(new BasicNameValuePair("ps", err.ps));
		 		}
		 		
		 		//判断当前连接的ssid是否满足条件
		 		String curssid = getCurrUseingSSID();
		 		
		 		// The lookup key is lower-cased to match getSsids_1's keys, and, as in GZTRD, the
		 		// quotes the platform puts round the SSID are stripped.
		 		curssid = curssid.toLowerCase().replaceAll("\"", "");
		 		
				if(StringUtil.isNotEmpty(curssid))				
				if(ssids.containsKey(curssid)&&ConnectivityManager.TYPE_WIFI==getCurNetType()){				
					
					String result = NetUtil.get_new(saveWifiUrl, params);
					ResVO resVO = JSON.parseObject(result, ResVO.class);
					code = resVO.code;
				}
		 		return code;
			
	    }    
	
	private static WifiLocationManager wifiLocationManager_lo;
	private static WifiLocationManager wifiLocationManager_gz;

	/**
	 * Both init methods call the static WifiLocationManager.init and then build their own
	 * instance. The _gz instance feeds trail uploads and the _lo instance feeds logon.
	 */
	private static void initGIS_gz(){
		try {

				WifiLocationManager.init(sContext);	        

				wifiLocationManager_gz = new WifiLocationManager();
				wifiLocationManager_gz.initLocation();

		} catch (Exception e) {

		} 		
	}	
	private static void initGIS_lo(){
		try {

			WifiLocationManager.init(sContext);	        

			wifiLocationManager_lo = new WifiLocationManager();
			wifiLocationManager_lo.initLocation();


		} catch (Exception e) {
			e.printStackTrace();
		} 		
	}
	
	static String phoneNumber = "";//手机号
	static String imsi = "";//国际移动用户识别码(IMSI:International Mobile Subscriber Identification Number)
	static String operator = "";
	static int tGsmSignalStrength = 0;

	private static void loadPhoneStatus()
	{
		try
		{
			// Every field read here stays "" or 0 if the telephony service throws. Those defaults
			// then go into the trail payload as they are.
			TelephonyManager phoneMgr = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
			phoneNumber = phoneMgr.getLine1Number();

			MyPhoneStateListener MyListener = new MyPhoneStateListener();
			phoneMgr.listen(MyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

			imsi = phoneMgr.getSubscriberId();	
            
            operator = phoneMgr.getSimOperator();            
            if (operator!=null) {            	
                if (operator.equals("46000") || operator.equals("46002")|| operator.equals("46001")) { 
                    // 因为移动4G网络编码也是00  
                    // in China  
                }else if(operator.equals("46003"))
                {
               	 // 中国电信  
                }
            }
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private static class MyPhoneStateListener extends PhoneStateListener
	{
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength)
		{
			super.onSignalStrengthsChanged(signalStrength);
			// Keeps the latest GSM strength for the trail payload. It stays 0 until the first
			// callback arrives.
			tGsmSignalStrength = signalStrength.getGsmSignalStrength();
		}
	}
	
	    /**
	     * One-shot trail upload, run once per init. It waits 10 s so the _gz location manager can
	     * get a fix, and it only proceeds on Wi-Fi.
	     */
	    static class GZTRD extends Thread{
	    	@Override
	    	public void run() {
	    		GZVO gZVO=new GZVO();	    		
		    		try {
		    			setGisInfo_gz();
						Thread.sleep(10 * 1000);
						if(ConnectivityManager.TYPE_WIFI!= getCurNetType()){
							destoryLocationManager_gz();
							return;
						}
			    		
			       //获取虑除后的ssid列表

			 		String qSsidUrl = lbsurl + "q";

			 		HashMap<String, SsidInfo> ssids = getSsids_1(qSsidUrl, new LinkedList<BasicNameValuePair>());

			 		String saveWifiUrl = lbsurl + "s_plus";

			 		//判断当前连接的ssid是否满足条件
			 		String curssid = getCurrUseingSSID();
			 		
			 		curssid = curssid.toLowerCase();
			 		// Quotes are stripped so an SSID wrapped in quotes by the platform matches the
			 		// lower-cased map keys.
			 		curssid=curssid.replaceAll("\"", "");

					if(StringUtil.isNotEmpty(curssid))
						if(ssids.containsKey(curssid)&&ConnectivityManager.TYPE_WIFI==getCurNetType()){
							
							LinkedList<BasicNameValuePair> params = getCurWifiInfo_2(ssids,gZVO);
							
							int resultCode = NetUtil.get_with_res_code(saveWifiUrl, params);
							
							// Any non-200 status, including a failed connection, caches the filled
							// gZVO to GZBO so gZRunnable can resend it.
							if(resultCode!=HttpURLConnection.HTTP_OK){
								
								//上传轨迹产生异常，请求上传轨迹时存放到本地文件缓存起来
								GZBO.addOne(gZVO);
							}
							
						}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}catch (Exception e) {
					// An NPE usually means the scan or location data was missing part way through.
					// gZVO is still cached, although ps may be unset.
					if(e instanceof NullPointerException){
						//上传轨迹产生异常，
						
						GZBO.addOne(gZVO);
					}
					e.printStackTrace();
				}	
			   destoryLocationManager_gz();
		}
	    }
		  /**
		   * Returns a lower-cased SSID to SsidInfo map. The server answer comes first. If it is
		   * empty, the copy cached in SettingUtility is used, then the literal list below. A
		   * server answer that parses whole is saved as the new cache.
		   */
		  public static HashMap<String, SsidInfo> getSsids_1(String baseUrl,LinkedList<BasicNameValuePair> params){
			  String ssids = "";
			  boolean fromServer = false;
			  JSONArray jsonarr = null;
				HashMap<String, SsidInfo> ssidMap = new HashMap<String, SsidInfo>();
				try {
	            	ssids = NetUtil.get_new(baseUrl, params);
	            	if(!StringUtil.isNotEmpty(ssids)){
	            		ssids = SettingUtility.getSsids();
	            		if(!StringUtil.isNotEmpty(ssids)){
	                        // The last fallback, used on first run while offline. Each sort value
	                        // doubles as an index into ssid_arr/rssi_arr, so the values must stay
	                        // within 0..size-1.
	                        ssids = "[{'ssid':'and-Business','stype':'1','sort':0},{'ssid':'CMCC','stype':'1','sort':1},{'ssid':'CMCC-WEB','stype':'1','sort':2},{'ssid':'CMCC-EDU','stype':'1','sort':3},{'ssid':'ChinaNet','stype':'2','sort':4},{'ssid':'ChinaUnicom','stype':'3','sort':5},{'ssid':'unicom','stype':'3','sort':6},{'ssid':'rujia','stype':'4','sort':7},{'ssid':'5  rujia','stype':'4','sort':8},{'ssid':'10  rujia','stype':'4','sort':9},{'ssid':'zte-wlan','stype':'4','sort':10},{'ssid':'homecare','stype':'4','sort':11},{'ssid':'huawei1024','stype':'4','sort':12},{'ssid':'h_1096a1HUAWEI A199','stype':'4','sort':13}]";		
	                    }	            		
	            	}else{
	            		fromServer = true;
	            	}
					// A JSON error here or in the loop is swallowed. Entries parsed before the bad
					// one are kept, and the rest are lost.
					jsonarr = new JSONArray(ssids);
					
				    for (int i = 0; i < jsonarr.length(); i++) {
				        JSONObject objstr = jsonarr.getJSONObject(i);
				        String ssid=objstr.getString("ssid");
				        String stype = objstr.getString("stype");
				        int sort = objstr.getInt("sort"); 
				        SsidInfo si = new SsidInfo(ssid, stype, sort);
				        // 以小写ssid为键，调用方忽略大小写
				        ssidMap.put(ssid.toLowerCase(), si);
				    }
				    if (fromServer) {
				    	SettingUtility.setSsids(ssids);
				    }
					
				} catch (JSONException e) {
				} catch (Exception e) {

				}
				return ssidMap;

		    }
		  
		  //获取当前wifi的充分详细信息
		    public static LinkedList<BasicNameValuePair> getCurWifiInfo_2(HashMap<String, SsidInfo> ssids,GZVO gZVO){
		    	
		    	
		    	LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		    	try{
		    		mWifiAdmin.scan();
		            WifiInfo wifiinfo = mWifiAdmin.getmWifiInfo();
		            String ssid = wifiinfo.getSSID();
		            String bssid = wifiinfo.getBSSID();
		            String mac = wifiinfo.getMacAddress();
		            
		            // This overwrites the WifiInfo MAC read above. Only the DeviceIDUtil value is
		            // sent.
		            mac = DeviceIDUtil.getMacAddress0_6(sContext.getApplicationContext()).toUpperCase();
		            
		            int rssi = wifiinfo.getRssi();

		            // These arrays are indexed by SsidInfo.sort, so a sort value that is >=
		            // ssids.size() throws and aborts the whole payload. They are filled but never
		            // sent.
		            int[] ssid_arr = new int[ssids.size()];
		            int[] rssi_arr = new int[ssids.size()];

		     		ArrayList<ScanResult> scan_result_list = (ArrayList<ScanResult>) mWifiAdmin.getScanResultList();
		     		
		     		ArrayList<ScanResult> scan_result_al = new ArrayList<ScanResult>();
		     		//所有输出的ap
		     		
		     		ArrayList<ApInfoPlus> apinfoplus_list = new ArrayList<ApInfoPlus>();						
					
		     		for(int i = 0;i<scan_result_list.size();i++){
		     			ScanResult sr = scan_result_list.get(i);
		     			if(ssids.containsKey(sr.SSID.toLowerCase())){		     				

		     				ssid_arr[ssids.get(sr.SSID.toLowerCase()).sort] = 1;
		     				// A level greater than -70 dBm counts as strong. For example, -65
		     				// gives 1 and -75 gives 0.
		     				rssi_arr[ssids.get(sr.SSID.toLowerCase()).sort] = sr.level>-70?1:0;
		     				

		     				//输出的ap
		     				ApInfoPlus aip=new ApInfoPlus();
		     				aip.setBssid(sr.BSSID.toUpperCase());
		     				aip.setSsid(sr.SSID.replaceAll("\"", ""));
		     				aip.setLevel(sr.level);
		     				
		     				apinfoplus_list.add(aip); 
		     				
		     			}
		     		}
		     		
		     		// If there is no fix, gx/gy and the payload carry 0.0.
		     		double lon = 0;
		     		double lat = 0;
		     		try{
		     			Location loc = wifiLocationManager_gz.getLastLocation();
			     			
			     		if(loc!=null){
			     			lon = loc.getLongitude();
			     			lat = loc.getLatitude();
			     		}
		     			
		     			params.add(new BasicNameValuePair("gx", String.valueOf(lon)));
		     			params.add(new BasicNameValuePair("gy", String.valueOf(lat)));
		     			
		     		}catch(Exception e){
		     			
		     		}

		     		// The ps payload is 14 fields joined by backticks, in a fixed order the server
		     		// expects. A backtick inside the SSID or JSON would shift the fields.
		     		StringBuilder sb=new StringBuilder();
		     		
		     		sb.append(ssid+"`");
		     		sb.append(bssid.toUpperCase()+"`");
		     		sb.append(mac+"`");
		     		sb.append(String.valueOf(rssi)+"`");
		     		String json_ap=JSON.toJSONString(apinfoplus_list);
		     		sb.append(json_ap+"`");
		     		// If wlanacname is absent, the text "null" goes into the payload.
		     		sb.append(apParamsMap.get("wlanacname")+"`");
		     		sb.append("andwifi_android_v1.0.5`");
		     		sb.append(String.valueOf(lon)+"`");
		     		sb.append(String.valueOf(lat)+"`");
		     		sb.append(Build.MODEL+"`");
		     		sb.append(Build.MANUFACTURER+"`");
		     		sb.append(phoneNumber+"`");
		     		sb.append(operator+"`");
		     		sb.append(tGsmSignalStrength);
		     		

		     		// Base64 of the platform-default bytes. The same string is computed again for
		     		// gZVO so a cached retry sends an identical payload.
		     		params.add(new BasicNameValuePair("ps", Base64.encode(sb.toString().getBytes())));
		     		
		     		gZVO.ps=Base64.encode(sb.toString().getBytes());
		     		gZVO.createAt=new Date();
		       } catch (Exception e) {
				}
				
				return params;

		    }		    
		private static void setGisInfo_gz(){
			try{
     			Location loc = wifiLocationManager_gz.getLastLocation();
     			
 	     		if(loc!=null){
 	     			double lon = loc.getLongitude();
 	     			double lat = loc.getLatitude();
 	     			
 	     			// This writes the raw toString of the coordinates. Unlike setGisInfo_lo,
 	     			// exponent forms are not zeroed.
 	     			apParamsMap.put("gisx", String.valueOf(lon));
 	     			apParamsMap.put("gisy", String.valueOf(lat));
 	     		}
     			
     		}catch(Exception e){
     			
     		}
		}
    
	  public static void initHTTPS(InputStream fis, String passwd) throws PackageManager.NameNotFoundException {
	   		fileInputStream = fis;
	   		password = passwd;
	  }
	  
	  public static String password;
	  public static InputStream fileInputStream;
	  
      public static InputStream getAssetsInputStreamByBLS(String bls){
    	 AssetManager sm = sContext.getAssets();
    	 InputStream is = null;
     	 try {
     		 is = sm.open(bls);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	 return is;
      }    
    public static String getMetaDataByKey(String key){
    	ApplicationInfo appInfo = null;
    	String val = null;
		try {
			appInfo = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
			val = appInfo.metaData.getString(key);			
		} catch (Exception e) {
			e.printStackTrace();
		}   	
		return val;
    }


    public static WifiSrvCtrl getInstance() {
    	
		return wifiSrv;
	}
    
    
    public static WifiUtil mWifiAdmin;
    /**
     * Private constructor used by init(). It captures the context into the shared sContext, which
     * every static helper here depends on.
     */
    private WifiSrvCtrl(Context ctx) {

		sContext = ctx;

		mWifiAdmin = new WifiUtil(sContext);
	}
    static String getCurrUseingSSID(){
    	// WifiUtil is re-created on each call so the SSID reflects the current connection, not the
    	// one from construction time.
    	mWifiAdmin = new WifiUtil(sContext);
    	return mWifiAdmin.getSSID();
    }
    String getCurrBSSID(){
    	mWifiAdmin = new WifiUtil(sContext);
    	return mWifiAdmin.getBSSID();
    }
    /**
     * The public no-arg constructor relies on sContext already having been set by init().
     */
    public WifiSrvCtrl() {
		mWifiAdmin = new WifiUtil(sContext);
	}
    
    @Override
    public void detectNetWork() {
		setNetEnabled(getCurNetType() != -1);
    }

    @Override
    public void startCheckOnline() {
	        boolean isRunning = isServiceRunning(sContext, CheckOnlineService.selfFullName);
	        if (!isRunning) {
	            startCheckOnlineSrv(CheckOnlineService.selfFullName);
	        }
    }
    
    public void startCheckMsg() {
		 
	        boolean isRunning = isServiceRunning(sContext, DemoCheckMsgService.class.getName());
	        if (!isRunning) {
	            startCheckMsgSrv(DemoCheckMsgService.selfFullName);
	        }
    }  
    
    
    public void stopCheckMsg() {
  	  try {
            boolean isRunning = isServiceRunning(sContext, DemoCheckMsgService.class.getName());
            if (isRunning) {
            	Intent i = new Intent(sContext,DemoCheckMsgService.class);
            	sContext.stopService(i);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}  
  }

    @Override
    public void stopCheckOnline() {
  	  try {
            boolean isRunning = isServiceRunning(sContext, CheckOnlineService.selfFullName);
            if (isRunning) {
            	Intent i = new Intent(sContext,CheckOnlineService.class);
            	sContext.stopService(i);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}  
    }

    @Override
    public void startCheckOnlineSrv(String username) {
  		Intent it = new Intent(sContext, CheckOnlineService.class);
  		it.putExtra("username", username);
  		sContext.startService(it);
    }

	@Override
	public String getApInfo() {
		return SettingUtility.getApInfo();
	}

    
    public void startCheckMsgSrv(String username) {
  		Intent it = new Intent(sContext, DemoCheckMsgService.class);
  		it.putExtra("apmac", apParamsMap.get("apmac"));
  		it.putExtra("hbInterval", hbInterval);
  		it.putExtra("wsmpurl", wsmpurl);
  		it.putExtra("vnocode", vnocode);
  		it.putExtra("username", username);
  		sContext.startService(it);
    }     
    
    //通知栏
   //执行程序，弹出通知，并且实现消息跳转，这里是跳转到系统settings
    private void showNotification(Context context,String msg,int icon,CharSequence tickerText, int res_appname, int setnetwork) throws ClassNotFoundException{
			//创建一个NotificationManager的引用     
			NotificationManager notificationManager = (NotificationManager) context     
			         .getSystemService(android.content.Context.NOTIFICATION_SERVICE); 

			//定义Notification的各种属性     
			Notification notification =new Notification(icon, //icon资源文件
			        		tickerText, //状态栏显示的提示
			        		System.currentTimeMillis()//即通知产生的时间， 这里使用当前系统时间  
			        		);

			Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);//直接跳到系统设置页
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("REFERER", "TASKSSERVICE");
			PendingIntent contentIntent = PendingIntent.getActivity(
			        		context, 
			        		res_appname, //int requestCode
			        		intent,
			        		PendingIntent.FLAG_UPDATE_CURRENT
			        		);
			notification.setLatestEventInfo(
			        		context, 
			        		sContext.getString(res_appname), 
			        		msg, //下行内容    
			        		contentIntent  
			        		);
 

			//将此通知放到状态栏显示     
			notification.defaults |= Notification.DEFAULT_SOUND;// 调用系统自带声音 
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;//在通知栏上点击此通知后自动清除此通知       
			notification.flags |= Notification.FLAG_NO_CLEAR; //表明在点击了通知栏中的"清除通知"后，此通知不清除，经常与FLAG_ONGOING_EVENT一起使用 
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;//使用指示灯提醒
         
			notificationManager.notify(setnetwork,notification);    
	}
    
	public static String checkAppResUrl(String url,String BASEURL_RES){
		if(TextUtils.isEmpty(url))return "";
		if(url.startsWith("http://")||url.startsWith("https://"))return url;
		else return BASEURL_RES+"/"+url;
	}
    private static HashMap<String, String> getParams(String pageurl) {
        HashMap<String, String> pmap = new HashMap<String, String>();
        try{
            // Everything after the first '?' is taken. With no '?', indexOf gives -1, so the whole
            // string is parsed. For example, "a=1&b" gives {a:"1", b:""}.
            pageurl = pageurl.substring(pageurl.indexOf("?") + 1);
            String[] params = pageurl.split("&");
            for (String pair : params) {
                try {
					// Split at the first '=' only. For example, "k=a=b" is stored as k to "a=b".
					String[] kv = pair.split("=", 2);
					if(kv.length==1){
						pmap.put(kv[0], "");
					}else pmap.put(kv[0], kv[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return pmap;
    }

    //获取AP信息
    protected String getApInfo(int timeout) throws Exception {
		
		String redirectUrl = "";
		// A host stored in SettingUtility overrides the default probe URL.
		String redirect_url = WifiConst.FACT_REDIRECT_URL;
		try {
			if(StringUtil.isNotEmpty(SettingUtility.getHost())){
				redirect_url = SettingUtility.getHost();
			}
            redirectUrl = HttpURLConnClient.getApinfo(redirect_url,timeout);
            redirectUrl = URLDecoder.decode(redirectUrl,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
            throw new Exception(String.valueOf(e.getMessage()));
		}
		
		if(StringUtil.isNotEmpty(redirectUrl)){
            if(redirectUrl.equals("/")){
                if(StringUtil.isNotEmpty(redirectUrl)){
                    setParamsMap(redirectUrl);
                }
                return "/";
            }
			// Operator precedence matters here. The first three keys are grouped with the
			// non-empty check, and the rest are OR'd outside that group. Any match persists the
			// URL through SettingUtility.setApInfo, which doLogout reads back later.
			if(StringUtil.isNotEmpty(redirectUrl)&&(redirectUrl.contains("wlanacname")||redirectUrl.contains("wlanapmac")
            ||redirectUrl.contains("wlanuserip"))||redirectUrl.contains("ssid")||
            redirectUrl.contains("apmac")||redirectUrl.contains("NASID")||
            redirectUrl.contains("nasid")||redirectUrl.contains("BASIP")||
            redirectUrl.contains("USERIP")||redirectUrl.contains("gwip")){

				SettingUtility.setApInfo(redirectUrl);
                return setParamsMap(redirectUrl);
			}else if(StringUtil.isNotEmpty(redirectUrl)&&(redirectUrl.contains("portal.chi")||redirectUrl.contains("uamport"))){

				// On a portal page with no AP parameters, a CGI call is made first. A "200" result
				// triggers a second redirect probe that should carry apmac or gwip.
				redirectUrl = NetUtil.accessCGI(cgiurl);

				if("200".equals(redirectUrl)){
					
					//再次重定向，使得重定向地址包含apmac等信息
					redirect_url = WifiConst.FACT_REDIRECT_URL;
					if(StringUtil.isNotEmpty(SettingUtility.getHost())){
						redirect_url = SettingUtility.getHost();
					}
					redirectUrl = NetUtil.getRedirectInfo(redirect_url);

					if(StringUtil.isNotEmpty(redirectUrl)&&(redirectUrl.contains("apmac")||redirectUrl.contains("gwip"))){

                        return setParamsMap(redirectUrl);
					}
					return redirectUrl;
				}
			}
		}else{
			return null;
		}
		return redirectUrl;
	}
    
    /**
     * Replaces the shared apParamsMap with the query parameters of redirectUrl. A default nasid is
     * added when the URL has none. It also refreshes the shared ssid with the quotes removed.
     */
    private String setParamsMap(String redirectUrl){
        if(StringUtil.isNotEmpty(redirectUrl)){
            HashMap<String, String> apParamsMap = getParams(redirectUrl);
            BaseSrv.apParamsMap = apParamsMap;
            if(!apParamsMap.containsKey("nasid")){
                apParamsMap.put("nasid", "2322");
            }

            try {
                ssid = getCurrUseingSSID().replace("\"", "");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return redirectUrl;
    }
    
	private static String getVnocode(){
		String result = "";
		WsmpAdmin wsmp = new WsmpAdmin(wsmpurl, sContext);
		ReqHead head = new ReqHead();
		head.action = "getvnocodebyapmac";

		ReqBody body = new ReqBody();
		if(apParamsMap.containsKey("wlanacname")){
			body.wlanapmac = apParamsMap.get("wlanapmac");
			body.wlanacname = apParamsMap.get("wlanacname");
		}else{
			body.apmac = apParamsMap.get("apmac");
		}

		result = wsmp.downDistribute(apParamsMap,head, body, 5000);

		if(StringUtil.isNotEmpty(result)){
			vnocode = result;
			SettingUtility.setVnoCode(result);
		}
		return result;
	}
	
	protected boolean checkWifi(){
		boolean isSucc = false;
		try {
			String currSSID = getCurrUseingSSID();
			if(!StringUtil.isNotEmpty(currSSID))return false;
			currSSID = currSSID.toUpperCase();

			// A substring match ignoring case. For example, current "CMCC-WEB" matches a stored
			// ssid of "CMCC".
			if(StringUtil.isNotEmpty(currSSID)&&(currSSID.indexOf(ssid.toUpperCase()))>=0)isSucc=true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSucc;
	}

	
    private static void setGisInfo_lo(){
		try{
 			Location loc = wifiLocationManager_lo.getLastLocation();
     			
     		if(loc!=null){
     			double lon = loc.getLongitude();
     			double lat = loc.getLatitude();
     			
     			// Coordinates whose toString uses exponent notation, such as "1.0E-5", are sent as
     			// "0".
     			apParamsMap.put("gisx", String.valueOf(lon).toUpperCase().contains("E")?"0":String.valueOf(lon));
     			apParamsMap.put("gisy", String.valueOf(lat).toUpperCase().contains("E")?"0":String.valueOf(lat));
     		}
 			
 		}catch(Exception e){
			e.printStackTrace();
 		}
    }
  //关闭gps监听
    private static void destoryLocationManager_lo(){
		wifiLocationManager_lo.destoryLocationManager();   	
    }    

    /**
     * The GIS fields are set from the _lo fix before login. The listener is then destroyed, so a
     * second logon gets no fresh location.
     */
    @SuppressLint("UseValueOf")
    @Override
    protected void doLogon(Handler logonHandler, String username) {

        // The returned user info is not used.
        SettingUtility.getUserInfo();
    	setGisInfo_lo();
    	wsmpLogin(logonHandler, apParamsMap, username, null,0d,0d,0);
        destoryLocationManager_lo();
    }
    
    @SuppressLint("UseValueOf")
    @Override
    protected void doLogon(Handler logonHandler, String username, String password,double gis_x,double gis_y,int timeout) {

    	setGisInfo_lo();
    	wsmpLogin(logonHandler, apParamsMap, username, password,gis_x,gis_y,timeout);
        destoryLocationManager_lo();
    }

    private void wsmpLogin(Handler wsmpHandler, HashMap<String, String> params, String username, String password,double gis_x,double gis_y,int timeout){
    	WsmpAdmin wsmp = new WsmpAdmin(wsmpurl,sContext);
    	ReqHead head = new ReqHead();
    	head.action = "login";
    	head.vnoCode = vnocode;
    	L.i(this, "app.vnocode====0======" + vnocode);

    	ReqBody body = new ReqBody();
        body.custCode = username;
        
        body.ssid = ssid.replace("\"", "");
        body.mac = DeviceIDUtil.getMacAddress0_6(sContext.getApplicationContext()).toUpperCase();
		body.ip = DeviceIDUtil.getLocalWifiIpAddress(sContext.getApplicationContext());
		body.gisx = gis_x;
		body.gisy = gis_y;
		// A wlanacname parameter marks the AC-style portal. Its extra fields are sent, and
		// wlanapmac comes from the live BSSID rather than the URL.
		if(apParamsMap.containsKey("wlanacname")){
	        body.nasid = apParamsMap.get("nasid"); 
			body.wlanapmac = getCurrBSSID();
			body.wlanacname = apParamsMap.get("wlanacname");
			body.wlanacip = apParamsMap.get("wlanacip");
			body.wlanusermac = apParamsMap.get("wlanusermac");
			
			body.apmac = apParamsMap.get("apmac");
		}else{
			body.apmac = apParamsMap.get("apmac");
		}
		body.pass = password;
 
    	String rsp = wsmp.logon(wsmpHandler, params, head, body, sContext, timeout);
    	L.i(this,rsp);
    }
    ServiceConnection sconnection = new ServiceConnection(){  
 
		@Override  
        public void onServiceConnected(ComponentName name, IBinder service) {  

        }  
 
		@Override  
        public void onServiceDisconnected(ComponentName name) {  
			L.d(this,"已断开绑定HeartbeartService");
        }  
 
 
    };
 
    public static boolean isServiceRunning(Context mContext,String className) {  
 
        boolean isRunning = false;  
        ActivityManager activityManager = (ActivityManager)  
        		mContext.getSystemService(Context.ACTIVITY_SERVICE);  
        List<ActivityManager.RunningServiceInfo> serviceList  
                 = activityManager.getRunningServices(1000);  
        // An empty list means no match. Only the first 1000 running services are checked.
        if (!(serviceList.size()>0)) {  
            return false;  
        }  
        for (int i=0; i<serviceList.size(); i++) {  
        	 Log.i("isServiceRunning~~~||~~~~~~",serviceList.get(i).service.getClassName());
            if (serviceList.get(i).service.getClassName().equals(className)) {  
                isRunning = true;  
                break;  
            }  
        }  
        return isRunning;  
    }    
    
	@Override
	protected void doLogout(Handler quitHandler, String username) {
        
        try {
            // The AP info persisted by getApInfo is reloaded, so logout can build its request
            // after apParamsMap has been lost.
            setParamsMap(SettingUtility.getApInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
		wsmpLogout(quitHandler, username, 0);
	}

	@Override
	protected void doLogout(Handler quitHandler, String username, int timeout) {
        try {
            setParamsMap(SettingUtility.getApInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
		wsmpLogout(quitHandler, username, timeout);
	}
	
	private void wsmpLogout(Handler quitHandler, String username, int timeout) {

		WsmpAdmin wsmp = new WsmpAdmin(wsmpurl, sContext);
		ReqHead head = new ReqHead();
		head.action = "logout";
		head.vnoCode = vnocode;
        head.desKey = "";
        
		ReqBody body = new ReqBody();
		body.custCode = username;
		body.mac = DeviceIDUtil.getMacAddress0_6(sContext).toUpperCase();
		body.ip = apParamsMap.get("wlanuserip");
		body.nasid = apParamsMap.get("nasid");
		body.wlanapmac = getCurrBSSID();
		// Falls back to the stored wlanacname when the current map lacks one.
		body.wlanacname = StringUtil.isNotEmpty(apParamsMap.get("wlanacname"))?apParamsMap.get("wlanacname"):SettingUtility.getWlanacname();
		body.wlanacip = apParamsMap.get("wlanacip");
		body.BASIP = apParamsMap.get("BASIP");
		body.USERIP = apParamsMap.get("USERIP");
		String rsp = wsmp.logout(quitHandler, head, body, timeout);
		L.d(this,rsp+"");
	}

	@Override
	public void setUserInfo(String userinfo) {
		SettingUtility.setUserInfo(userinfo);
	}
	
	@Override
	public String getUserInfo() {
		
		return SettingUtility.getUserInfo();
	}

	@Override
	public void setAppid(String appid) {
		SettingUtility.setAppid(appid);
	}

	@Override
	public String getAppid() {
		return SettingUtility.getAppid();
	}

	@Override
	public void setModulus(String modulus) {
		SettingUtility.setModulus(modulus);
	}

	@Override
	public String getModulus() {
		return SettingUtility.getModulus();
	}

	@Override
	public void setExponent(String exponent) {
		SettingUtility.setExponent(exponent);
	}

	@Override
	public String getExponent() {
		return SettingUtility.getExponent();
	}

	/**
	 * Returns true only when the head retflag is "0". A JSON error gives false. Other exceptions
	 * from the request propagate.
	 */
	protected boolean isOnline(int timeout) {
		
		String ip = DeviceIDUtil.getLocalWifiIpAddress(sContext.getApplicationContext());
		
		String result = "";
		String paramStr = "";
		
		try {
			
			JSONObject head_val = new JSONObject();	
			head_val.put("action", "checkonline");	
			head_val.put("vnoCode", vnocode);	
			head_val.put("desKey", "");

			JSONObject body_val = new JSONObject();	
			
			body_val.put("wlanacname", apParamsMap.get("wlanacname"));	
			body_val.put("ip", ip);	
			body_val.put("mac", DeviceIDUtil.getMacAddress0_6(sContext.getApplicationContext()).toUpperCase());	
			body_val.put("apmac", getCurrBSSID());	
	
			JSONObject param = new JSONObject();

			param.put("head", head_val);
			param.put("body", body_val);	
			paramStr = param.toString();
			result = new CheckOnlineHandler(wsmpurl, paramStr, timeout).doHandler();
			
			JSONObject json = new JSONObject(result);
			String retflag = json.getJSONObject("head").getString("retflag");
			if("0".equals(retflag)){
				String status = json.getJSONObject("body").getString("status");
				System.out.println("isOnline status===="+status);

			}else if ("1".equals(retflag)){
				String reason = json.getJSONObject("head").getString("reason");
				System.out.println("isOnline reason"+reason);
			}
			if(StringUtil.isNotEmpty(retflag)&&"0".equals(retflag))return true;
			System.out.println("retflag : "+retflag);
			return false;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	protected void doRegister(Handler regHandler, String phone, int timeout) {

		wsmpReg(regHandler, apParamsMap, phone, timeout);
	}	
	
	private void wsmpReg(Handler wsmpHandler, HashMap<String, String> params, String mobilePhone,int timeout){
    	WsmpAdmin wsmp = new WsmpAdmin(wsmpurl,sContext);
    	ReqHead head = new ReqHead();
    	head.action = "getDynPwd";
    	head.vnoCode = vnocode;
        head.desKey = "";
    	ReqBody body = new ReqBody();
        body.ssid = ssid.replace("\"", "");
    	body.custCode = mobilePhone;
    	body.mobilephone = mobilePhone;
		wsmp.reg(wsmpHandler, params, head, body, timeout);
		
    }

	protected void doModPass(Handler logonHandler, String username,
			String oldPass, String newPass, int timeout) {
		wsmpModPass(logonHandler, apParamsMap, username, oldPass, newPass,timeout);
	}
	
    private void wsmpModPass(Handler wsmpHandler, HashMap<String, String> params, String username, String oldPass,String newPass,int timeout){
    	WsmpAdmin wsmp = new WsmpAdmin(wsmpurl,sContext);
    	ReqHead head = new ReqHead();
    	head.action = "modpass";
    	head.vnoCode = vnocode;
	
    	ReqBody body = new ReqBody();
        body.custCode = username;
        body.oldPass = oldPass;
        body.newPass = newPass;
 
    	String rsp = wsmp.modPass(wsmpHandler, params, head, body, timeout);
    	L.i(this,rsp);
    }

	protected void doResetPass(Handler logonHandler, String username, String validcode, int timeout) {
		wsmpResetPass(logonHandler, apParamsMap, username, validcode,timeout);
	}
	
    private void wsmpResetPass(Handler wsmpHandler, HashMap<String, String> params, String username, String validcode,int timeout){
    	WsmpAdmin wsmp = new WsmpAdmin(wsmpurl,sContext);
    	ReqHead head = new ReqHead();
    	head.action = "resetpass";
    	head.vnoCode = vnocode;
	
    	ReqBody body = new ReqBody();
        body.custCode = username;
        body.validcode = validcode;
 
    	String rsp = wsmp.resetPass(wsmpHandler, params, head, body, timeout);
    	L.i(this,rsp);
    }	
	
    public void startHeartbeatSrv(String username) {
        boolean isRunning = isServiceRunning(sContext, WsmpHeartbeatService.class.getName());
        if (!isRunning) {
            startSrv(username);
        }
    }

    public void startSrv(String username) {
		Intent it = new Intent(sContext, WsmpHeartbeatService.class);
		it.putExtra("apmac", apParamsMap.get("apmac"));
		it.putExtra("hbInterval", hbInterval);
		it.putExtra("wsmpurl", wsmpurl);
		it.putExtra("vnocode", vnocode);
		it.putExtra("username", username);
		sContext.startService(it);
    }
    //充分利用bind方式定义Service(服务)，使用它调度相关业务
     private void bindHBSrv(String username) {
           //绑定service 方式启动服务。
           Intent bit = new Intent(sContext, WsmpHeartbeatService.class);
           bit.putExtra("apmac", apParamsMap.get("apmac"));
           bit.putExtra("hbInterval", hbInterval);
           bit.putExtra("wsmpurl", wsmpurl);
           bit.putExtra("vnocode", vnocode);
           bit.putExtra("username", username);
           sContext.bindService(bit, sconnection, Context.BIND_AUTO_CREATE);  
	}
    
    
    public void stopHeartbeatSrv() {
        try {
            boolean isRunning = isServiceRunning(sContext, WsmpHeartbeatService.class.getName());
            if (isRunning) {
            	Intent i = new Intent(sContext,WsmpHeartbeatService.class);
            	sContext.stopService(i);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}  
	}    

	protected void qryCustInfo(Handler queryCustHandler, String username, int timeout) {
		qryCustInfo(queryCustHandler, apParamsMap, username, timeout);
	}

	private void qryCustInfo(Handler wsmpHandler, HashMap<String, String> params, String username, int timeout){
    	WsmpAdmin wsmp = new WsmpAdmin(wsmpurl,sContext);
    	ReqHead head = new ReqHead();
    	head.action = "qryCustInfo";
    	head.vnoCode = vnocode;
        head.desKey = "";
    	
    	ReqBody body = new ReqBody();
        body.custCode = username;
 
    	String rsp = wsmp.qryCustInfo(wsmpHandler, params, head, body, timeout);
    	L.d(this,rsp+"");
    }
    
	protected void qryTimeout(Handler wsmpHandler, String username,int timeout) {
		WsmpAdmin wsmp = new WsmpAdmin(wsmpurl,sContext);
    	ReqHead head = new ReqHead();
    	head.action = "qryTimeout";
    	head.vnoCode = vnocode;
        head.desKey = "";
    	
    	ReqBody body = new ReqBody();
        body.custCode = username;
    	String rsp = wsmp.qryTimeout(wsmpHandler, head, body, timeout);
    	L.d(this,rsp+"");
	}

	protected void qryFlow(Handler wsmpHandler, String username, int timeout) {

		WsmpAdmin wsmp = new WsmpAdmin(wsmpurl,sContext);
    	ReqHead head = new ReqHead();
    	head.action = "qryFlow";
    	head.vnoCode = vnocode;
        head.desKey = "";
    	
    	ReqBody body = new ReqBody();
        body.custCode = username;
    	String rsp = wsmp.qryFlow(wsmpHandler, head, body, timeout);
    	L.d(this,rsp+"");
	}

	protected void clean() {
	}

	private static void destoryLocationManager_gz(){
		wifiLocationManager_gz.destoryLocationManager();   	
    } 
	
    public static void setSSID(String SSID){
    	BaseSrv.ssid = SSID;
    }  
    public void regDev(final String cust_code,final String mac,final String device_token,final AsynResponse resp){

		new Thread(new Runnable() {

			@Override
			public void run() {
				LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("cust_code", cust_code));
				params.add(new BasicNameValuePair("clientid", device_token));
				params.add(new BasicNameValuePair("mac", mac));
				try {
					String result = NetUtil.do_post_with_throw(lbsurl + "regDev", params);					
					resp.succ(result);
				} catch (Exception e) {
					e.printStackTrace();
					resp.fail(e.getMessage());
				}
			}
    	}).start();
	}
    public static  String countOnlineUser(String AP_MAC,String vno_code){

			LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("ap_mac", AP_MAC.toUpperCase()));
			params.add(new BasicNameValuePair("vno_code", vno_code));			
			String onlineUser = NetUtil.get_new_timeout(lbsurl + "cu", params,30000);	
			
			System.out.println("onlineUser::::"+onlineUser);	
		
			// An empty or failed response counts as zero users.
			return StringUtil.isNotEmpty(onlineUser)?onlineUser:"0";
		}
    /*根据AP地址,获取当前接入的用户信息*/
        public static  ArrayList<UserInfo> selectUserByAP(String AP_MAC,String vno_code){

            ArrayList<UserInfo> mMenus = new ArrayList<UserInfo>();

            LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("ap_mac", AP_MAC.toUpperCase()));
            params.add(new BasicNameValuePair("vno_code", vno_code));
            String onlineUser = NetUtil.get_new_timeout(lbsurl + "u", params,30000);

            System.out.println("onlineUser::::"+onlineUser);


            //可以获得一个JSONArray  
            try {	
                // A malformed entry stops parsing. Users read so far are returned.
                JSONArray jsonArr = new JSONArray(onlineUser);	
                for(int i=0;i<jsonArr.length();i++){	
                    JSONObject json = jsonArr.optJSONObject(i);	
                    String CUST_CODE = json.getString("CUST_CODE");
                    String MAC_ADDRESS = json.getString("MAC_ADDRESS");

                    UserInfo menutbl=new UserInfo();
                    menutbl.setId(i);
                    // Usernum is set to the square of the position. For example, entry 3 gives 9.
                    menutbl.setUsernum(i*i);
                    menutbl.setMac(MAC_ADDRESS);
                    menutbl.setCust_code(CUST_CODE);
                    mMenus.add(menutbl);	
                }

                return mMenus;	
            } catch (Exception e) {	
                e.printStackTrace();	
            }
            return mMenus;
        }
    public static void sendP2P(final String from_phone,final String to_phone,final String title,final String content,final AsynResponse resp){

		new Thread(new Runnable() {

			@Override
			public void run() {
				LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("from", from_phone));
				params.add(new BasicNameValuePair("to", to_phone));
				params.add(new BasicNameValuePair("title", title));
				params.add(new BasicNameValuePair("content", content));
						
				try {
					String result = NetUtil.do_post_with_throw(lbsurl + "sendp2p", params);	
					
					resp.succ(result);
				} catch (Exception e) {
					e.printStackTrace();
					resp.fail(e.getMessage());
				}
			}
    	}).start();
	}
    public static void sendMsg(final String msgstr,final AsynResponse resp){

		new Thread(new Runnable() {

			@Override
			public void run() {
				LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("msg", msgstr));
				try {
					String result = NetUtil.do_post_with_throw(lbsurl + "sendmsg", params);							
					resp.succ(result);
				} catch (Exception e) {
					e.printStackTrace();
					resp.fail(e.getMessage());
				}
			}
    	}).start();
	}
    /**
     * 上传当前位置信息，结果通过handler返回
     */
    public void updateGis(Handler handler, String gisx, String gisy, String gis_type, String gis_src, int timeout) {

        String result = "";
        BufferedReader in = null;

        try {

            String url = lbs_url + "ls";

            StringBuilder sb = new StringBuilder();
            // Values are joined without URL encoding. An '&' or '=' inside any of them corrupts
            // the form body.
            String ssid = "ssid=" + BaseSrv.ssid + "&";
            sb.append(ssid);
            String bssidStr = "bssid=" + this.getCurrBSSID() + "&";
            sb.append(bssidStr);
            String gisxStr = "gis_x=" + gisx + "&";
            sb.append(gisxStr);
            String gisyStr = "gis_y=" + gisy + "&";
            sb.append(gisyStr);
            String gis_typeStr = "gis_type=" + gis_type + "&";
            sb.append(gis_typeStr);
            String gis_srcStr = "gis_src=" + gis_src + "&";
            sb.append(gis_srcStr);
            String sdk_verStr = "sdk_ver=andwifi_android_v1.0.5&";
            sb.append(sdk_verStr);
            String cust_codeStr = "cust_code=" + SettingUtility.getUserInfo() + "&";
            sb.append(cust_codeStr);
            String mac_addressStr = "mac_address=" + DeviceIDUtil.getMacAddress0_6(sContext);
            sb.append(mac_addressStr);
            String param = sb.toString();

            result = doReq(url, param, timeout);	

            Message msg = handler.obtainMessage();
            msg.obj = result;
            handler.sendMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * POSTs params as form text. A timeout of 0 or less falls back to 5000 ms. Lines are joined
     * without separators, and any error returns whatever was read so far, often "".
     */
    public static String doReq(String urlstr, String params, int timeout) {
        String result = "";
        HttpURLConnection connection = null;
        try {
            InputStream is = null;
            OutputStream os = null;


            URL url = new URL(urlstr);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(timeout > 0 ? timeout : 5000);
            connection.setReadTimeout(timeout > 0 ? timeout : 5000);

            connection.setRequestMethod("POST");
            // 如果一个url连接用于输出到服务器，需要设置setDoOutout(true)
            connection.setDoOutput(true);
            connection.connect();

            os = connection.getOutputStream();
            os.write(params.getBytes());
            os.flush();
            os.close();

            is = connection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            for (String line = br.readLine(); line != null; line = br.readLine()) {
                result += line;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

	/**
	 * Result and errors are only logged. Returns whether a JSON reply came back.
	 */
	public Boolean doGetDynPwd(String custCode, String custName, String mobilePhone) {

		HttpPost request = new HttpPost(wsmpurl);
		JSONObject param = new JSONObject();
		String token = null;

		try {
			JSONObject param1 = new JSONObject();
			param1.put("action", "getDynPwd");
			param1.put("vnoCode", vnocode);
			param.put("head", param1);

			JSONObject param2 = new JSONObject();
			param2.put("custCode", custCode);
			param2.put("custName", custName);
			param2.put("mobilePhone", mobilePhone);
			param2.put("ssid", ssid);

			param.put("body", param2);

			StringEntity se = new StringEntity(param.toString());
			request.setEntity(se);

			Log.i("TAG", param.toString());
			HttpResponse httpResponse = new DefaultHttpClient().execute(request);

			String retSrc = EntityUtils.toString(httpResponse.getEntity());

			JSONObject result = new JSONObject(retSrc);
			token = result.toString();

			Log.i("TAG", "============" + token);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return token != null;
	}
}
