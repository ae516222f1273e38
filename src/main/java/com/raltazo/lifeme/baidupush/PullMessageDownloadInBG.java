/*
 * Handles one push message on its own looper thread: it pulls a serial number out of the push
 * payload, checks the local database for the notifications that serial names, downloads each
 * message's XML and image, and then tells the user. run prepares the looper and handler before
 * beginConsoleMessage, because the download step posts a polling runnable to that handler.
 * handlePullMessageSN decodes the serial into a date and two-digit numbers, beginDownloadInBG
 * starts one XML and one image request per number, and the response handler stores results through
 * PullInfoDao and raises the static counters. checkResultRunnable polls those counters every 500
 * ms, and either it or a failure path ends in createNotificationOrBroadCast, which reports only
 * the first outcome per instance.
 */
package com.raltazo.lifeme.baidupush;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.raltazo.lifeme.dao.PullInfoDao;
import com.raltazo.lifeme.entity.MyPullException;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.ui.BaikeActivity;
import com.raltazo.lifeme.utils.FileUtils;
import com.raltazo.lifeme.utils.L;
import com.raltazo.lifeme.utils.PullParseXmlForRemotePullMessage;
import com.raltazo.lifeme.utils.PullUtils;
import com.raltazo.lifeme.utils.UtilsSundry;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PullMessageDownloadInBG extends HandlerThread{

	public static String TAG = PullMessageDownloadInBG.class.getSimpleName();
	private Context context;
	private String message;
	private String customContentString;
	private PullInfoDao pullInfoDao;
	private String pullMessageSN;
	private Handler mHandler;
	private SharedPreferences sp;
	private String emailAddress;
	/**
	 * Table that holds this user's pulled messages; the constructor picks it from the stored login
	 * address.
	 */
	private String tableNameByEmailAddress;
	/**
	 * 开始下载任务计数器
	 */
	public static int begingDownloadCounts=0;
	/**
	 * 完成下载任务计数器
	 */
	public static int succeedDownloadCounts=0;
	
	/**
	 * Only stores inputs and resolves the user table; nothing is downloaded until the thread is
	 * started and run calls beginConsoleMessage.
	 */
	public PullMessageDownloadInBG(Context context,String message,String customContentString){
		super("pullDownLoadThread");
		this.context = context;
		this.customContentString = customContentString;
		this.message = message;
		this.pullInfoDao = new PullInfoDao(context, null, null, 1);
		sp = context.getSharedPreferences(
				StringConstant.SPFILE_NAME,
				context.MODE_PRIVATE);
		emailAddress = sp.getString(StringConstant.SP_Login_ADDRESS, "");
		// An empty or absent login address means guest mode, which uses the fixed table name
		// defaultUser.
		if (emailAddress.equals("")) {
			//游客模式
			tableNameByEmailAddress = "defaultUser";
		} else {
			tableNameByEmailAddress = pullInfoDao
					.getTableName(emailAddress);
		}
	}
	
	/**
	 * custom_content:
	 * pullMessageSN格式：当只有一条通知时为20121001（日期8位）01（序号2位），若大于一条通知时日期后面跟通知条数如20121001_8（8代表有八条通知）。
	 * 如果是国外推送则为： pullMessageSN_en
	 */
	public void beginConsoleMessage(String message,String customContentString){
		
		String myValue = null;
			
		L.i(TAG, "beginConsoleMessage");
		//如果自定义信息不为空
		if(customContentString!=null && !TextUtils.isEmpty(customContentString)){
			//使用百度自定义格式："pullMessageSN":"2013021801"
			try {
				// Here the custom content string is itself the JSON object, e.g.
				// {"pullMessageSN":"2013021801"}. Which key is read depends on isInChina; if that
				// key is missing or null, nothing happens and no notification is raised.
				JSONObject SN = new JSONObject(customContentString);
				L.i(TAG, "JSONObject");
				if (UtilsSundry.isInChina(context)){
					if (!SN.isNull("pullMessageSN")){
						pullMessageSN = SN.getString("pullMessageSN");
						L.i(TAG, "pullMessageSN1="+pullMessageSN);
						handlePullMessageSN(pullMessageSN);
					}
				}else{
					if (!SN.isNull("pullMessageSN_en")){
						pullMessageSN = SN.getString("pullMessageSN_en");
						L.i(TAG, "pullMessageSN1="+pullMessageSN);
						handlePullMessageSN(pullMessageSN);
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				L.i(TAG, e.toString());
				// Malformed custom content is reported as a failed download.
				handleException();
			}
			
		}else{
			try {
				
				// Fallback: the whole message is JSON whose custom_content field holds a second
				// JSON string. Here a missing key makes getString throw, and unlike the branch
				// above the exception is only logged, so no failure notification is shown.
				JSONObject jsonObject = new JSONObject(message);
				L.i(TAG, "JSONObject");
				if (!jsonObject.isNull("custom_content")) {
					myValue = jsonObject.getString("custom_content");
					//使用jsonobject格式：{"custom_content":"{\"pullMessageSN\":\"2013021801\"}"}
					JSONObject SN = new JSONObject(myValue);
					if (UtilsSundry.isInChina(context)){
						pullMessageSN = SN.getString("pullMessageSN");
						L.i(TAG, "pullMessageSN1=" + pullMessageSN);
						handlePullMessageSN(pullMessageSN);
					}else{
						pullMessageSN = SN.getString("pullMessageSN_en");
						L.i(TAG, "pullMessageSN1=" + pullMessageSN);
						handlePullMessageSN(pullMessageSN);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				L.i(TAG, e.toString());
			}
		}
	}
	
	/**
	 * Two-digit serial numbers to download for the current date, e.g. 01 to 08.
	 */
	private ArrayList<String> multipleNumbers = new ArrayList<String>();
	private String date=null;
	/**
	 * Text for the notification, taken from a downloaded XML; if it stays null, a string resource
	 * is shown instead.
	 */
	private String tongZhiNeiRong=null;
	/**
	 * Decodes a serial into a date plus numbers and starts downloads only if the local table lacks
	 * a message. A wrong length, a missing or non-positive count, or a non-numeric count all end
	 * in handleException.
	 */
	private void handlePullMessageSN(String myvalue){
		try{
			int resultOfQuery = -1;
			
			String[] info = myvalue.split("_");
			if (L.isDebug) {
				for (String s : info) {
					L.i(TAG, "s=" + s);
				}
			}
			switch (info[0].length()) {
			// Batch form, e.g. 20121001_8: a total of 8 yields numbers 01 through 08 via
			// polishing.
			case 8:
				if (info.length<2) {
					throw new MyPullException("pullMessageSN格式错误");
				}
				int total = Integer.valueOf(info[1]);
				date = info[0];
				if (total <= 0) {
					throw new MyPullException("pullMessageSN格式错误");
				}
				for (int i = 0; i < total; i++) {
					multipleNumbers.add(polishing(i+1));
				}
				
				// Stops at the first number that existSingleInfo reports as -1. If every number is
				// present, resultOfQuery ends non-negative and nothing is downloaded; if one is
				// missing, the whole list is fetched, not only the missing entries.
				for(int i=0;i<multipleNumbers.size();i++){
					resultOfQuery = pullInfoDao.existSingleInfo(tableNameByEmailAddress, date,
							multipleNumbers.get(i));
					
					if (resultOfQuery == -1) {
						break;
					} else {
						L.i(TAG, "本地已有最新推送");
					}
				}
				if (resultOfQuery < 0) {
					if (L.isDebug) {
						for(String s:multipleNumbers){
							L.i(TAG, "s="+s);
						}
					}
					beginDownloadInBG(2);
					break;
				}	
				
				break;
			// Single form, e.g. 2013021801 gives date 20130218 and number 01. Any suffix after an
			// underscore is ignored, since only info[0] is read.
			case 10:
				date = info[0].substring(0, 8);
				String number = info[0].substring(8);
				resultOfQuery = pullInfoDao.existSingleInfo(tableNameByEmailAddress,
						date, number);
				if (resultOfQuery < 0) {
					multipleNumbers.clear();
					multipleNumbers.add(number);
					L.i(TAG, "number="+number);
					beginDownloadInBG(1);
					break;
				}
				break;
			default:
				throw new MyPullException("pullMessageSN格式错误");
			}	
				
			
		}catch(MyPullException e){
			e.printStackTrace();
			handleException();
		}catch(NumberFormatException e){
			e.printStackTrace();
			handleException();
		}
	}
	
	/**
	 * 开始任务
	 */
	public synchronized void addbegingDownloadCounts(){
		// The counters are static, so every instance shares them until
		// createNotificationOrBroadCast resets them to zero.
		L.i(TAG, "begingDownloadCounts="+begingDownloadCounts);
		begingDownloadCounts++;
	}
	
	/**
	 * 完成任务
	 */
	public synchronized void addsucceedDownloadCounts(){
		// Once the batch is reported, late successes are not counted, so the reset counters are
		// not pushed back up.
		if (batchDone) {
			return;
		}
		L.i(TAG, "addsucceedDownloadCounts="+succeedDownloadCounts);
		succeedDownloadCounts++;
	}
	
	private boolean batchDone = false;
	private int SN_Model = 0;
	/**
	 * Posts the counter check first. Then, for each number, it requests the XML (type 0) and the
	 * image (type 1); the URL month is the first six date digits, e.g. 201302 from 20130218.
	 */
	private void beginDownloadInBG(int model){
		SN_Model = model;
		mHandler.postDelayed(checkResultRunnable, 500);
		for(int i=0;i<multipleNumbers.size();i++){
			String urlXml = PullUtils.packagingDownloadUrl(context, date.substring(0, 6), date, multipleNumbers.get(i), 0);
			String urlImg = PullUtils.packagingDownloadUrl(context, date.substring(0, 6), date, multipleNumbers.get(i), 1);
			
			downloadXmlOfMessage(urlXml, date+multipleNumbers.get(i));
			downloadImgOfMessage(urlImg, date+multipleNumbers.get(i));
		}
	}
	
	public void downloadXmlOfMessage(String url,String dateAndNumber){
		addbegingDownloadCounts();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(10000);
		asyncHttpClient.get(url, new MyAsyncHttpResponseHandler(2,dateAndNumber));
	}
	
	/**
	 * Image requests count as started and succeeded at once, so they never hold up the batch; only
	 * XML successes close the gap. With two numbers the counters read begin 4 and succeed 2 right
	 * away, and reach 4 = 4 after both XMLs are stored.
	 */
	public void downloadImgOfMessage(String url,String dateAndNumber){
		addbegingDownloadCounts();
		addsucceedDownloadCounts();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(10000);
		asyncHttpClient.get(url, new MyAsyncHttpResponseHandler(3,dateAndNumber));
	}
	
	
	/**
	 * Polls every 500 ms until the started and succeeded counts match, then reports success; a
	 * failure path removes it from the handler instead.
	 */
	private Runnable checkResultRunnable = new Runnable() {
		@Override
		public void run() {
			L.i(TAG, "checkResultRunnable");
			
			if(begingDownloadCounts==succeedDownloadCounts){
				L.i(TAG, "checkResultRunnable。OK");
				handleSucceedBGDownload();
			}else{
				L.i(TAG, "checkResultRunnable。running");
				mHandler.postDelayed(checkResultRunnable, 500);
			}
		}
	};
	
	private void handleException() {
		L.i(TAG, "checkResultRunnable。false");
		mHandler.removeCallbacks(checkResultRunnable);
		//进入通知界面
		createNotificationOrBroadCast(-1);
	}
	
	private void handleSucceedBGDownload(){
		mHandler.removeCallbacks(checkResultRunnable);
		//进入通知界面
		createNotificationOrBroadCast(1);
	}
	
	/**
	 * @param downloadResult 1 成功，-1 失败
	 */
	private void createNotificationOrBroadCast(int downloadResult){
		// batchDone makes this run once per instance: whichever comes first, the success check or
		// the first failure, decides the reported result.
		if (batchDone) {
			return;
		}
		batchDone = true;
		// Resetting the shared counters readies them for the next push.
		begingDownloadCounts = 0 ;
		succeedDownloadCounts = 0;
		changeSpMessage(downloadResult);
		// With BaikeActivity on top the user gets only the broadcast, with MainActivity on top
		// both the broadcast and the notification, and with any other top activity only the
		// notification.
		if (isTopActivity() == 0) {
			// 发送通知界面广播
			sendBroadCast(downloadResult);
		} else if (isTopActivity() == 1) {
			//发送广播
			sendBroadCast(downloadResult);
			newNotifaciton(downloadResult);
		} else {
			// 发送通知栏
			newNotifaciton(downloadResult);
		}
	}

	private NotificationManager notificationManager;
	private Notification notification;
	/**
	 * A fixed id, so each new notification replaces the previous one instead of stacking.
	 */
	private int notification_id = 1;
	private Intent updateIntent;
	private PendingIntent pendingIntent;
	private RemoteViews contentView;
	
	/**
	 * Builds a legacy Notification whose custom layout, icon and text are looked up by resource
	 * name; tapping it opens BaikeActivity with single-top.
	 */
	public void newNotifaciton(int downloadResult) {


		notificationManager = (NotificationManager) context
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName());
		contentView = new RemoteViews(context.getPackageName(), context.getResources().getIdentifier("notification_pullmessage", "layout", context.getPackageName()));
		// The downloaded text is shown only on success and when an XML supplied it; otherwise the
		// fallback string resource is shown.
		if (downloadResult==1&&tongZhiNeiRong!=null) {
			contentView.setTextViewText(context.getResources().getIdentifier("notification_pullmessageTEXT", "id", context.getPackageName()), tongZhiNeiRong);
			
		} else {
			contentView.setTextViewText(context.getResources().getIdentifier("notification_pullmessageTEXT", "id", context.getPackageName()), context.getString(context.getResources().getIdentifier("ninyouxinxiaoxi", "string", context.getPackageName())));
		}
		notification.contentView = contentView;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		updateIntent = new Intent(context, BaikeActivity.class);
		updateIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		pendingIntent = PendingIntent.getActivity(context, 0, updateIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = pendingIntent;

		notificationManager.notify(notification_id, notification);
	}
	
	private void sendBroadCast(int downloadResult){
		SharedPreferences.Editor sp_Editor = sp.edit();
		// commit writes the red-point flag synchronously, so it is stored before the broadcast
		// goes out.
		sp_Editor.putBoolean("RedPoint_sp_info_newPullMessage", true);
		sp_Editor.commit();
		
		Intent intent = new Intent(StringConstant.pullMessage_broad);
		intent.putExtra(StringConstant.pullMessage_broad_SN, pullMessageSN);
		intent.putExtra(StringConstant.pullMessage_broad_XiaZaiJieGuo, downloadResult);
		context.sendBroadcast(intent);
	}
	
	private int isTopActivity(){
	    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    int i = -1;
	    // Looks only at the first running task's top activity and returns 0 for BaikeActivity, 1
	    // for MainActivity and -1 otherwise.
	    ActivityManager.RunningTaskInfo runninTaskInfo = (ActivityManager.RunningTaskInfo) activityManager.getRunningTasks(Integer.MAX_VALUE).get(0);
	    ComponentName componentName = runninTaskInfo.topActivity;
	    L.i("bczactname", "componentName.getClassName()="+componentName.getClassName().toString());
	    L.i("bczactname", "componentName.getClass()="+componentName.getClass().toString());
	    L.i("bczactname", "componentName.getShortClassName()="+componentName.getShortClassName().toString());
	    L.i("bczactname", "componentName.getPackageName()="+componentName.getPackageName().toString());
	    if (componentName.getClassName().equals("com.raltazo.lifeme.ui.BaikeActivity")){
	    	i =0;
	    }else if (componentName.getClassName().equals("com.raltazo.lifeme.ui.MainActivity")){
	    	i = 1;
	    }else {
			i = -1;
		}
	    return i;
	}
	
	
	/**
	 * Persists the result (1 or -1), the serial and the red-point flag, so they can be read from
	 * preferences as well as from the broadcast.
	 */
	private void changeSpMessage(int downloadResult){
		
		SharedPreferences.Editor sp_Editor = sp.edit();
		sp_Editor.putInt(StringConstant.pullMessage_XiaZaiJieGuo, downloadResult);
		sp_Editor.putString(StringConstant.pullMessageSN, pullMessageSN);
		sp_Editor.putBoolean("RedPoint_sp_info_newPullMessage", true);
		sp_Editor.commit();
	}
	
	@Override
	public void run() {
		// The handler must exist before beginConsoleMessage, because beginDownloadInBG posts
		// checkResultRunnable to mHandler. Looper.loop then keeps the thread running so the 500 ms
		// checks can fire.
		Looper.prepare();
        mHandler = new Handler();
        
        beginConsoleMessage(message, customContentString);
        Looper.loop();
	}
	
	/**
	 * what selects the response kind, 2 for message XML and 3 for the image; dateAndNumber, e.g.
	 * 2013021801, names the image cache file.
	 */
	public class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler{
		private int what;
		private String dateAndNumber;
		public MyAsyncHttpResponseHandler(int what,String dateAndNumber) {
			super();
			this.what = what;
			this.dateAndNumber = dateAndNumber;
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			
			switch(what){
			
			case 2:
				try {
					PullParseXmlForRemotePullMessage pullParse = new PullParseXmlForRemotePullMessage();
					ArrayList<String> content = pullParse.PullParseMessageInfoXML(responseBody);
					if (L.isDebug) {
						for (int i = 0; i < content.size(); i++) {
							L.i(TAG, "content." + i + "=" + content.get(i));
						}
					}
					// Exactly three fields are expected: content.get(0) is the full serial and
					// content.get(1) the notification text.
					if (content.size()!=3) {
						throw new MyPullException();
					}
					// Single mode takes the text directly; batch mode takes it only from the entry
					// numbered 01, e.g. serial 2012100101.
					if (SN_Model==1) {
						tongZhiNeiRong = content.get(1);
					}else if (SN_Model==2) {
						
						String date = content.get(0).substring(0, 8);
						String number = content.get(0).substring(8);
						
						if ("01".equals(number)) {//如果是批次1
							tongZhiNeiRong = content.get(1);
						}
							
					}
					boolean result = pullInfoDao.insertSingleInfoOfXML(tableNameByEmailAddress, content);
					if (!result) {
						throw new MyPullException();
					}
					addsucceedDownloadCounts();
				} catch (Exception e) {
					// Any parse, size, substring or insert failure fails the whole batch.
					e.printStackTrace();
					handleException();
				}
				
				break;
			case 3:
				Bitmap bitmap;
				try {
					// Image errors are only logged: the image was already counted as succeeded, so
					// it never fails the batch. The database records the image only when a
					// non-empty file was written.
					bitmap = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
					String bitmapSavePath = StringConstant.PullMessageOfImgCache+dateAndNumber;
					long size = FileUtils.saveBitmapToFile_returnSize(bitmap, bitmapSavePath);
					if (size>0) {
						
						pullInfoDao.insertSingleInfoOfIMG(tableNameByEmailAddress, dateAndNumber, size);
					}
				} catch (IOException e) {
					e.printStackTrace();
					L.i("bczpullerror", "获取到服务器img成功，保存img到本地失败");
				}
				break;
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// Only XML failures end the batch; image failures fall through with no effect. No
			// handler is created with what 1.
			switch(what){
			case 1:
			case 2:
				handleException();
				break;
			}
		}
		
	}
	
	/**
	 * Zero-pads to two digits: 3 gives 03 and 12 stays 12; numbers of three digits are not
	 * trimmed.
	 */
	private String polishing(int number){
		String s;
		if (number<10) {
			s="0"+number;
		}else {
			s=""+number;
		}
		return s;
	}

	
}
