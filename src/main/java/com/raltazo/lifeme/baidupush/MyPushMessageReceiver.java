/*
 * Receives the Baidu push SDK callbacks: bind and unbind results, pass-through messages,
 * notification clicks, and the results of setting, deleting and listing tags. A successful bind
 * stores the push user id and channel id in shared preferences, and uploadTagToServer later reads
 * them. A pass-through message is classified by the first key of behaviors it contains: the export
 * keys start a PullMessageDownloadInBG thread, and deleteuser is checked against the login email
 * and the local database before a broadcast or a notification goes out. The tag callbacks form a
 * chain: onListTags deletes the existing tags, onDelTags then sets the tags saved under
 * "Push_tags_InSp", and onSetTags clears that entry and uploads one matching tag. Every callback
 * appends a timestamped line to Utils.logStringCache.
 */
package com.raltazo.lifeme.baidupush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.raltazo.lifeme.R;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.ui.MainActivity;
import com.raltazo.lifeme.utils.L;
import com.raltazo.lifeme.utils.UtilsSundry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MyPushMessageReceiver extends FrontiaPushMessageReceiver {
    /** TAG to Log */
    public static final String TAG = MyPushMessageReceiver.class
            .getSimpleName();
    /**
     * Action of the broadcast that sentBroadCast sends; a receiver in this package must register
     * for exactly this string to get delete-user messages while MainActivity is on top.
     */
    public static String Push_Msg_DeleteUser="com.raltazo.iweight.push_msg_deleteuser";
    /**
     * 调用PushManager.startWork后，sdk将对push
     * server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。 如果您需要用单播推送，需要把这里获取的channel
     * id和user id上传到应用server中，再调用server接口用channel id和user id给单个手机或者用户推送。
     *
     * @param context
     *            BroadcastReceiver的执行Context
     * @param errorCode
     *            绑定接口返回值，0 - 成功
     * @param appid
     *            应用id。errorCode非0时为null
     * @param userId
     *            应用user id。errorCode非0时为null
     * @param channelId
     *            应用channel id。errorCode非0时为null
     * @param requestId
     *            向服务端发起的请求id。在追查问题时有用；
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
            String userId, String channelId, String requestId) {
        // The same text is written to logcat and then added to Utils.logStringCache through
        // updateContent.
        String responseString = "onBind errorCode=" + errorCode
                + " appid=" + appid + " userId=" + userId + " channelId="
                + channelId + " requestId=" + requestId;
        Log.d(TAG, responseString);
        if (errorCode == 0) {
            // 绑定成功
            Utils.setBind(context, true);
        }
        updateContent(context, responseString);
        
        //保存绑定信息
        if(errorCode==0){
			//绑定成功
        	SharedPreferences sp = context.getSharedPreferences(StringConstant.SPFILE_NAME, context.MODE_PRIVATE);
			// The ids are saved only when errorCode is 0. uploadTagToServer reads "push_user_id"
			// and returns early when it is empty, so no tag is uploaded until a bind has
			// succeeded.
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("push_user_id", userId);
			editor.putString("push_channel_id", channelId);
			// commit writes synchronously, so the ids are readable as soon as a later tag callback
			// or upload thread asks for them.
			editor.commit();
       }
    }

    /**
     * 接收透传消息的函数。
     *
     * @param context
     *            上下文
     * @param message
     *            推送的消息
     * @param customContentString
     *            自定义内容,为空或者json字符串
     */
    // 收到消息，这里根据自定义的json拼出自己的收到消息逻辑
    @Override
    public void onMessage(Context context, String message,
            String customContentString) {
        String messageString = "透传消息 message=\"" + message
                + "\" customContentString=" + customContentString;
        Log.d(TAG, messageString);
        
        // -1 means nothing to dispatch. Any parse exception below resets it to -1, so a malformed
        // payload only reaches the log cache.
        int msgMode=-1;//0:导出数据；1：删除用户
        String emailAddress=null;
        String behavior_content=null;
        String userName=null;
        
        try {

        	 // There are two payload forms. With no custom content, the message body itself must
        	 // be JSON whose "custom_content" holds another JSON text, so it is parsed twice.
        	 // Otherwise customContentString is parsed directly, and only the export keys are
        	 // recognised there; deleteuser is reachable only through the message body.
        	 if (customContentString == null||TextUtils.isEmpty(customContentString)) {
        		 
            	 if(!TextUtils.isEmpty(message)){
            		 //message
            		 L.i(TAG,"1");
                     // Throws JSONException when the message is not JSON; the outer catch turns
                     // that into msgMode -1.
                     JSONObject customJson = new JSONObject(message);
                     if (!customJson.isNull("custom_content")) {
                    	 L.i(TAG,"1-0");
                         String customJson_Value=customJson.getString("custom_content");
                         
             			JSONObject customJson_content = new JSONObject(customJson_Value);
                         
                         int behMode=-1;
                         // The first key present, in the order of behaviors, wins. If content has
                         // both "pullMessageSN_en" and "deleteuser", behMode is 1 and the message
                         // is treated as an export.
                         for(int i=0;i<behaviors.length;i++){
                        	 if(!customJson_content.isNull(behaviors[i])){
                        		 L.i(TAG,"behaviors["+i+"]="+behaviors[i]);
                        		 behMode=i;
                        		 break;
                        	 }
                         }
                         L.i(TAG,"behMode="+behMode);
                         if(behMode!=-1){
                           // The value of the matched key is kept; for deleteuser it becomes the
                           // user name passed on below.
                           behavior_content = customJson_content.getString(behaviors[behMode]);
                           L.i(TAG,"behavior_content="+behavior_content);
                         }
                         
                         if(behMode==0||behMode==1){
                		   //behMode=0,"pullMessageSN";behMode=1,"pullMessageSN_en"：导出数据
            			   msgMode=0;
                         }else if(behMode==2){
                   		   //behMode=2,deleteuser（删除用户）
                   		   msgMode=1;
                   		   // getString throws when "email" is missing, and the catch then resets
                   		   // msgMode to -1, so a deleteuser message without an email is dropped.
                   		   emailAddress=customJson_content.getString("email");
                   		   userName=behavior_content;
                   		   L.i(TAG,"emailAddress="+emailAddress);
                         }
                     }
            	 }
            	 

            } else {
            	L.i(TAG,"0");
            	JSONObject customJson = new JSONObject(customContentString);
            	// Either export key selects mode 0 here; other keys leave msgMode at -1.
            	if (!customJson.isNull("pullMessageSN")||!customJson.isNull("pullMessageSN_en")) {
            		// 中文版&英文版的导出数据功能
					msgMode=0;
            	}

            }

        } catch (Exception e) {
        	// Resets the mode even if it was already set before the failure, so a half-parsed
        	// message never triggers an action.
        	msgMode=-1;
            e.printStackTrace();
        }
        L.i(TAG,"msgMode="+msgMode);
        switch (msgMode) {
        case 0:
            // Only one download thread is tracked. The old one is taken out of the field before
            // interrupt, then replaced. interrupt only sets the flag; whether the old download
            // stops depends on PullMessageDownloadInBG.
            if(pullMessageDownloadInBG!=null){
            	PullMessageDownloadInBG m=pullMessageDownloadInBG;
            	pullMessageDownloadInBG = null;
            	m.interrupt();
            }
			// Both the raw message and the custom content are passed, so the thread gets whichever
			// of the two payload forms arrived.
			pullMessageDownloadInBG = new PullMessageDownloadInBG(context,message,customContentString);
			pullMessageDownloadInBG.start();
          break;
        case 1:
        	//删除此用户数据
        	L.i(TAG, "删除用户");
        	// emailAddress and userName are set only on the deleteuser path; handleDeleteUserMsg
        	// returns at once if either is empty.
        	handleDeleteUserMsg(context,emailAddress,userName,msgMode);
       	  break;
        default:
          break;
        }
        // Runs for every message, including ones that matched no behaviour. The log text passed
        // here is messageString, even though the parameter is named customContentString.
        updateContentMessage(context, message, messageString);
    }
    /**
     * Acts only when three checks pass: both values are non-empty, the email equals the login
     * address saved under SP_Login_ADDRESS, and the database reports the user. Any exception ends
     * the method silently.
     */
    private void handleDeleteUserMsg(Context context,String emailAddress,String userName,int msgMode){
    	try{
    		if(TextUtils.isEmpty(emailAddress)||TextUtils.isEmpty(userName)){
    			return ;
    		}
    		
        	//判断此用户的邮箱地址是不有此用户名信息
    		SharedPreferences spf_myUserName = context.getSharedPreferences(
					StringConstant.SPFILE_NAME, context.MODE_PRIVATE);
			// The default "" means that, with no saved login, no non-empty email can match and the
			// method returns.
			String email_of_sp =spf_myUserName.getString(StringConstant.SP_Login_ADDRESS, "");
			if (!emailAddress.equals(email_of_sp))
					return;
			
    		UserInfosSQLiteDAO userInfosSQLiteDAO = new UserInfosSQLiteDAO();
			boolean isExist = userInfosSQLiteDAO.isTheUserExist(emailAddress,userName);
			if(isExist){
				  // If MainActivity is on top, it is told right away by broadcast; otherwise the
				  // user gets a notification whose click opens MainActivity with the same extras.
				  if(UtilsSundry.isMainActivityInTop(context)){
					  //前台发送广播
					  sentBroadCast(context,emailAddress, userName, msgMode);
				  }else{
					  //通知栏提示
					  creatNotificationForWhat(context,emailAddress, userName, msgMode);
				  }
			}
    	}catch(Exception e){
    		
    	}
    }
    
	/**
	 * Only msgMode 1 builds and sends an intent; any other mode sends nothing.
	 */
	private void sentBroadCast(Context context,String emailAddress, String userName, int msgMode){
		 Intent intent=new Intent(Push_Msg_DeleteUser);			
		 if(msgMode==1){
			 //删除用户
			 intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, "baidu_push");
			 intent.putExtra("deleteuser", userName);
			 intent.putExtra("email", emailAddress);
			 
			 // setPackage limits delivery to receivers inside this application.
			 intent.setPackage(context.getPackageName());
			 context.sendBroadcast(intent);
		 }
	}
   	private void creatNotificationForWhat(Context context,String emailAddress, String userName, int msgMode){
   		// The manager, notification and pending intent are stored in fields and overwritten on
   		// each call.
   		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
   	 	/**实例化通知栏--键盘上的 notification*/
   	 	notification = new Notification(R.drawable.ic_launcher, context.getString(R.string.default_label), System.currentTimeMillis()); 
   	 	// Replaces the icon given to the constructor with the drawable looked up by name in this
   	 	// package.
   	 	notification.icon = context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName());
   	 	// 通知提醒方式,新消息时声音提示
   	 	notification.defaults = Notification.DEFAULT_SOUND;
   	 	// 通知提醒方式,新消息时闪光灯闪烁（亮）
   	 	notification.defaults |= Notification.DEFAULT_LIGHTS;
   	 	// 通知提醒方式,新消息时震动提示，需要VIBRATE权限
   	 	notification.defaults |= Notification.DEFAULT_VIBRATE;

   	 	/**FLAG_AUTO_CANCEL:Set if this notification should be canceled when it is clicked by the user.
   	 	 * 在通知栏上点击此通知后自动清除此通知*/
   	 	notification.flags = Notification.FLAG_AUTO_CANCEL;
   	 	/**使用LED灯提示*/
   	 	notification.flags |= Notification.FLAG_SHOW_LIGHTS;
   	 	
   	 	 // Only mode 1 attaches content and posts; for other modes the notification is built but
   	 	 // never shown.
   	 	 if(msgMode==1){
				 //删除用户
				Intent notIntent_pushdelete = new Intent(context,MainActivity.class);
    	        //存入一些值，方便前面的activity获得
                notIntent_pushdelete.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, "baidu_push");
                // Uses the same extra keys as sentBroadCast, so MainActivity reads one set of keys
                // whether it was reached by broadcast or by notification click.
                notIntent_pushdelete.putExtra("deleteuser", userName);
                notIntent_pushdelete.putExtra("email", emailAddress);
                
        	    //点击通知后跳转到主Activity,FLAG_UPDATE_CURRENT:If the described PendingIntent already exists, then keep it but replace its extra data with what is in this new Intent.
        	    pendingIntent = PendingIntent.getActivity(context, 0, notIntent_pushdelete,PendingIntent.FLAG_UPDATE_CURRENT);
        	    // setLatestEventInfo sets the title and text and makes a tap fire pendingIntent,
        	    // which opens MainActivity.
        	    notification.setLatestEventInfo(context, context.getString(R.string.del_nf_title),context.getString(R.string.del_nf_content),pendingIntent); 
        	    //发送一条通知,manager指定了启动notification的context对象，notification_id是此notification独一无二的编号
        	    notificationManager.notify(notification_id, notification);
				 
				 
		 }
   	}

    private RemoteViews contentView;
    private NotificationManager notificationManager;
	private Notification notification;
	private PendingIntent pendingIntent;
	/**
	 * Stays 0, so each new delete notification replaces the previous one. With request code 0 and
	 * FLAG_UPDATE_CURRENT, the pending intent keeps only the latest extras.
	 */
	private int notification_id=0;
	private Intent updateIntent;
 
    /**
     * Adds one line in the form "<HH-mm-ss>: message...\ncustomContent=..." to the shared log
     * cache, with a newline first when the cache already has text.
     */
    private void updateContentMessage(Context context, String message, String customContentString) {
    	//导出数据，更新内容
        L.d(TAG, "updateContentMessage");
        String notifyString = "message" + message + "\ncustomContent=" + customContentString;
        L.d(TAG, notifyString);
        String logText = "" + Utils.logStringCache;
        if (!logText.equals("")) {
            logText += "\n";
        }

        // For example, 14:05:09 gives "14-05-09: " as the line prefix.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("HH-mm-ss");
        logText += sDateFormat.format(new Date()) + ": ";
        Utils.logStringCache = logText + notifyString;
    }

    /**
     * 接收通知点击的函数。注：推送通知被用户点击前，应用无法通过接口获取通知的内容。
     *
     * @param context
     *            上下文
     * @param title
     *            推送的通知的标题
     * @param description
     *            推送的通知的描述
     * @param customContentString
     *            自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title,
            String description, String customContentString) {
        String notifyString = "通知点击 title=\"" + title + "\" description=\""
                + description + "\" customContent=" + customContentString;
        Log.d(TAG, notifyString);

        // Clicks are not parsed; the method only logs them and brings up MainActivity.
        updateContentNnNotificationClicked(context,title,description,customContentString);
        
    }

    /**
     * Appends to the log cache in the same format as updateContent, then starts MainActivity.
     */
    private void updateContentNnNotificationClicked(Context context,String title,
            String description, String customContentString) {
    	 Log.d(TAG, "updateContentNnNotificationClicked");
         String notifyString = "通知点击 title=\"" + title + "\" description=\""
                 + description + "\" customContent=" + customContentString;
         Log.d(TAG, notifyString);

         String logText = "" + Utils.logStringCache;

         if (!logText.equals("")) {
             logText += "\n";
         }

         SimpleDateFormat sDateFormat = new SimpleDateFormat("HH-mm-ss");
         logText += sDateFormat.format(new Date()) + ": ";
         Utils.logStringCache = logText + notifyString;
         
         Intent intent = new Intent();
         intent.setClass(context.getApplicationContext(), MainActivity.class);
         // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
         // context rather than from an activity.
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         context.getApplicationContext().startActivity(intent);
    }

    /**
     * setTags() 的回调函数。
     *
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
     * @param sucessTags
     *            设置成功的tag
     * @param failTags
     *            设置失败的tag
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onSetTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);
        L.i("baidupush", "onSetTags.responseString="+responseString);
 
        if(L.isOpenTags){
	        // On success the pending tag list is cleared, so a later onListTags or onDelTags does
	        // not set the same tags again.
	        if(errorCode==0){
				SharedPreferences sp = context.getSharedPreferences(StringConstant.SPFILE_NAME, context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("Push_tags_InSp","");
				editor.commit();
				
				// Uploads only when exactly one tag succeeded and it equals the one saved in
				// "push_setTags_tmp". For example, tmp "groupA" with success ["groupA"] uploads;
				// success ["groupA","groupB"] does not.
				if(sucessTags.size()==1){
					//将此tags上传到服务器
					String tmptags=sp.getString("push_setTags_tmp", "");
					String suctags=sucessTags.get(0);
					if(suctags.equals(tmptags))
					  uploadTagToServer(sp,tmptags);
				}
	        }
        }

        // Demo更新界面展示代码，应用请在这里加入自己的处理逻辑
        updateContent(context, responseString);
    }
    /**
     * Runs the network request on a new thread. It posts the login email, push ids, tag and device
     * type as a UTF-8 form. On HTTP 200 it clears "push_setTags_tmp"; other status codes and
     * exceptions are only logged and leave the saved tag in place.
     */
    public void uploadTagToServer(final SharedPreferences sp,final String tag){
		new Thread(new Runnable(){
  	   	   //开启线程
  			@Override
  			public void run() {
  				try{
  		  	  		L.i("baidupush", TAG+"。uploadTagToServer");
  					//添加已经绑定的设备
      				String push_userId=sp.getString("push_user_id", "");
      				String push_channelId=sp.getString("push_channel_id", "");
      				String emailaddress=sp.getString(StringConstant.SP_Login_ADDRESS,"");
      				// Only the user id and email are required; an empty channel id is still sent,
      				// as an empty field.
      				if(TextUtils.isEmpty(push_userId)||TextUtils.isEmpty(emailaddress)) 
      					return ;
      				
              		HttpClient httpClient = new DefaultHttpClient();
              		// The read timeout is 10 seconds and the connect timeout is 5 seconds, so a
              		// stalled server ends in the catch block instead of holding the thread.
              		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
              		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
              		//创建请求的方法
              		List<BasicNameValuePair> params2 = new ArrayList<BasicNameValuePair>();
              		params2.add(new BasicNameValuePair("emailaddress", emailaddress));//用户的的邮箱地址
              		params2.add(new BasicNameValuePair("push_user_id", push_userId));//百度推送提供的用户名
              		params2.add(new BasicNameValuePair("push_channel_id", push_channelId));//百度推送提供的通道名
              		params2.add(new BasicNameValuePair("push_tag", tag));//标签
              		params2.add(new BasicNameValuePair("push_device_type", "android"));
              		HttpPost httpPost = new HttpPost(StringConstant.server + "/register/weightpush/addPushInfo");
              		
              		//编码提交的数据
              		httpPost.setEntity(new UrlEncodedFormEntity(params2,HTTP.UTF_8));
              		HttpResponse response = httpClient.execute(httpPost);//提交请求并得到返回的结果
          			//200，为成功
          			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
          		  	  		L.i("baidupush", TAG+"。uploadTagToServer.statuscode=200");
          				//成功处理
              			String result = EntityUtils.toString(response.getEntity());
              	  	  	  	L.i("baidupush", TAG+"。uploadTagToServer.result="+result);
              			SharedPreferences.Editor editor = sp.edit();
              			// Clearing the saved tag means a later onSetTags with the same tag will
              			// not match, so it is not uploaded again.
              			editor.putString("push_setTags_tmp", "");//标签上传成功，临时存储的标签清空
              			editor.commit();
          			}else{
          		  		L.i("baidupush", TAG+"。uploadTagToServer.statuscode=="+response.getStatusLine().getStatusCode());
          			}
  				}catch(Exception e){
  					L.i("baidupush","uploadTagToServer异常");
  					e.printStackTrace();
  				}
  			}
  		 }).start();
    }

    /**
     * delTags() 的回调函数。
     *
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
     * @param sucessTags
     *            成功删除的tag
     * @param failTags
     *            删除失败的tag
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onDelTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);
        Log.d("baidupush", responseString);

        //删除后，最后一个tag的删除监听
        if(L.isOpenTags){
			SharedPreferences sp = context.getSharedPreferences(StringConstant.SPFILE_NAME,
					context.MODE_PRIVATE);
			// Second step of the chain: after the old tags are deleted, the pending list is
			// applied. Brackets and quotes are stripped first, so text like ["a","b"] becomes a,b
			// before Utils.getTagsList.
			String set_tags=sp.getString("Push_tags_InSp", "");
			L.i("baidupush", "onDelTags.获取需要设置的set_tags="+set_tags);
			if(!TextUtils.isEmpty(set_tags)){
				PushManager.setTags(context, Utils.getTagsList(set_tags.replace("[","").replace("]", "").replace("\"", "")));
			}
        }
        // Demo更新界面展示代码，应用请在这里加入自己的处理逻辑
        updateContent(context, responseString);
    }
    
    /**
     * listTags() 的回调函数。
     *
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示列举tag成功；非0表示失败。
     * @param tags
     *            当前应用设置的所有tag。
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
            String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
        Log.d(TAG, responseString);
        L.i("baidupush", "onListTags,"+responseString);
        
	    //遍历已经设置好的tags，并逐个删除
        if(L.isOpenTags){
			// With existing tags, they are deleted and onDelTags then sets the new ones. When the
			// list is null, the pending tags are set directly.
			if (tags!=null){
			    //删除后，第一个tag的删除监听
				PushManager.delTags(context,tags);
			}else{
			    //设置新的tags的第一次监听，在删除后执行
				SharedPreferences sp = context.getSharedPreferences(StringConstant.SPFILE_NAME,
						context.MODE_PRIVATE);
				String set_tags=sp.getString("Push_tags_InSp", "");
				L.i("baidupush", "onListTags,tags==null时，获取从服务器下载的tags="+set_tags);
				if(!TextUtils.isEmpty(set_tags)){
					// Same bracket and quote stripping as in onDelTags, so both paths pass
					// Utils.getTagsList the same comma-separated form.
					String setTags=set_tags.replace("[","").replace("]", "").replace("\"", "");
					PushManager.setTags(context, Utils.getTagsList(setTags));
				}
			}
        }
        // Demo更新界面展示代码，应用请在这里加入自己的处理逻辑
        updateContent(context, responseString);
    }

    /**
     * PushManager.stopWork() 的回调函数。
     *
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示从云推送解绑定成功；非0表示失败。
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        // Only the bind flag is cleared on success; the stored push user and channel ids remain in
        // preferences.
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        Log.d(TAG, responseString);

        if (errorCode == 0) {
            // 解绑定成功
            Utils.setBind(context, false);
        }
        // Demo更新界面展示代码，应用请在这里加入自己的处理逻辑
        updateContent(context, responseString);
    }

    /**
     * Appends "<HH-mm-ss>: content" to Utils.logStringCache, adding a newline first when the cache
     * is non-empty, for example "14-05-09: onUnbind errorCode=0 requestId = ...".
     */
    private void updateContent(Context context, String content) {
        Log.d(TAG, "updateContent");
        String logText = "" + Utils.logStringCache;

        if (!logText.equals("")) {
            logText += "\n";
        }

        SimpleDateFormat sDateFormat = new SimpleDateFormat("HH-mm-ss");
        logText += sDateFormat.format(new Date()) + ": ";
        Utils.logStringCache = logText + content;

    }
    
    /**
     * The order matters: onMessage maps indices 0 and 1 to export (mode 0) and index 2 to delete
     * user (mode 1), and picks the first key found.
     */
    public static final String[] behaviors = {"pullMessageSN","pullMessageSN_en","deleteuser"};
    
    /**
     * The last download thread onMessage started, kept so the next export message can interrupt it
     * before starting another.
     */
    PullMessageDownloadInBG pullMessageDownloadInBG;
}
