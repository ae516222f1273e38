/*
 * Receives push-service callbacks and turns them into app actions, and every callback appends a
 * timestamped line to the shared Utils.logStringCache. Pass-through messages are sorted by the
 * keys in their custom content. Pull-message keys start a PullMessageDownloadInBG. A deleteuser
 * key for the logged-in account reaches MainActivity by broadcast or by notification. A successful
 * bind stores the push user and channel ids in shared preferences, and uploadTagToServer later
 * posts them with the tag. When L.isOpenTags is true, the tag callbacks chain list, then delete,
 * then set, then upload.
 */
package com.raltazo.iweight.baidupush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.ui.MainActivity;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.UtilsSundry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends PushMessageReceiver {

    public static final String TAG = "MyPushMessageReceiver";
    /**
     * Action of the delete-user broadcast built in sentBroadCast; receivers must register for this
     * exact string.
     */
    public static String Push_Msg_DeleteUser = "com.raltazo.iweight.push_msg_deleteuser";
    private RemoteViews contentView;
    private Notification notification;
    private NotificationManager notificationManager;
    /**
     * Never changes from 0, so each delete-user notification is posted under the same id and
     * replaces the one still showing.
     */
    private int notification_id = 0;
    private PendingIntent pendingIntent;
    private Intent updateIntent;
    /**
     * Holds the most recently started downloader, so onMessage can interrupt it before starting a
     * replacement.
     */
    PullMessageDownloadInBG pullMessageDownloadInBG;

    /**
     * 绑定请求的回调函数。
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        Log.e(TAG, responseString);
        // 绑定成功，保存 push userId 和 channelId

           if (errorCode == 0) {
               Log.e(TAG,"绑定成功");
               // Only a successful bind (errorCode 0) stores the ids. uploadTagToServer reads
               // push_user_id and push_channel_id back from this file and skips the upload while
               // push_user_id is empty.
               SharedPreferences sp = context.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
               SharedPreferences.Editor edit = sp.edit();
               edit.putString("push_user_id", userId);
               edit.putString("push_channel_id", channelId);
               edit.commit();
            }
        updateContent(context, responseString);
    }

    /**
     * 接收透传消息的函数。
     */
    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {

        String messageString = "透传消息 onMessage=\"" + message
                + "\" customContentString=" + customContentString;
        Log.e(TAG, messageString);
        // Unless a key below matches, these stay null and mode stays -1, and mode -1 leads to
        // nothing beyond the log line.
        String behavior_content=null, emailAddress=null;
        int mode=-1;
        try {
            // A non-empty customContentString takes precedence: message is then never parsed, and
            // only a non-null pullMessageSN or pullMessageSN_en gives mode 0.
            if (customContentString != null && !TextUtils.isEmpty(customContentString)) {
                L.i(TAG, "0");
                JSONObject customJson = new JSONObject(customContentString);
                if (!customJson.isNull("pullMessageSN") || !customJson.isNull("pullMessageSN_en")) {
                    mode = 0;
                }
            } else if (!TextUtils.isEmpty(message)) {
                L.i(TAG, "1");
                JSONObject messageJson = new JSONObject(message);
                if (!messageJson.isNull("custom_content")) {
                    L.i(TAG, "1-0");
                    // custom_content is read as a string and parsed again, so it must itself hold
                    // a JSON object text.
                    String custom_content_string = messageJson.getString("custom_content");
                    JSONObject custom_content = new JSONObject(custom_content_string);
                    int behMode=-1;
                    // The first key found in behaviors order wins. For custom_content
                    // {"deleteuser":"Tom","email":"e"}, indexes 0 and 1 are null, so behMode
                    // becomes 2 and behavior_content becomes "Tom".
                    for(int i=0; i<behaviors.length; i++){
                        if(!custom_content.isNull(behaviors[i])){
                            behMode = i;
                            L.i(TAG, "behaviors["+behMode+"]=" + behaviors[i]);
                            break;
                        }
                    }
                    L.i(TAG, "behMode=" + behMode);
                    if(behMode != -1){
                        behavior_content=custom_content.getString(behaviors[behMode]);
                        L.i(TAG, "behavior_content=" + behavior_content);
                    }
                    // Indexes 0 and 1 (the pull-message keys) map to mode 0, and index 2
                    // (deleteuser) maps to mode 1.
                    switch (behMode){
                        case 0:
                        case 1:
                            mode = 0;
                            break;
                        case 2:
                            // If email is absent, getString throws before mode is set, so mode
                            // stays -1 and nothing is done.
                            emailAddress = custom_content.getString("email");
                            L.i(TAG, "emailAddress=" + emailAddress);
                            mode = 1;
                            break;
                        default:break;
                    }

                }
            }
        }catch(Exception e){
            // Any parse failure only prints the trace, and the switch below then acts on whatever
            // mode had been reached, usually -1.
            e.printStackTrace();
        }

        L.i(TAG, "msgMode=" + mode);

        switch (mode) {
            case 0:
                // The field is cleared before interrupt() is called on the old instance, so at
                // most one instance is referenced here at a time.
                if(pullMessageDownloadInBG != null){
                    PullMessageDownloadInBG downloadInBG = this.pullMessageDownloadInBG;
                    this.pullMessageDownloadInBG = null;
                    downloadInBG.interrupt();
                }
                // The downloader receives the raw message and customContentString, not the values
                // parsed above.
                pullMessageDownloadInBG = new PullMessageDownloadInBG(context, message, customContentString);
                pullMessageDownloadInBG.start();
                break;
            case 1:
                L.i(TAG, "删除用户");
                // behavior_content, the deleteuser value, is passed as the name of the user to
                // delete.
                handleDeleteUserMsg(context, emailAddress, behavior_content, mode);
                break;
            default:break;
        }

        updateContent(context, messageString);
    }

    /**
     * 处理删除用户的推送消息：仅当 emailAddress 为当前登录账号且本地存在该用户时处理。
     * MainActivity 在前台时发送广播，否则创建 notification，点击后进入 MainActivity。
     */

    private void handleDeleteUserMsg(final Context context, String emailAddress, String message, int mode) {
        try {
            // Needs both values to be non-empty. The email must equal the saved login address, and
            // the local store must hold that user under that email; any exception ends the method
            // silently.
            if (!TextUtils.isEmpty(emailAddress) && !TextUtils.isEmpty(message)) {
                SharedPreferences sp = context.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
                String loginEmail = sp.getString(StringConstant.SP_Login_ADDRESS, "");
                if (emailAddress.equals(loginEmail)) {
                    UserInfosSQLiteDAO userInfosSQLiteDAO = new UserInfosSQLiteDAO();
                    boolean isTheUserExist = userInfosSQLiteDAO.isTheUserExist(emailAddress, message);
                    if (isTheUserExist) {
                        // When isMainActivityInTop returns true the message goes out as a
                        // broadcast, otherwise as a notification.
                        if(UtilsSundry.isMainActivityInTop(context)){
                            //发送广播
                            sentBroadCast(context, emailAddress, message, mode);
                        } else {
                            //创建notification来通知
                            creatNotificationForWhat(context, emailAddress, message, mode);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private void sentBroadCast(Context context, String loginEmail, String deleteUserName, int mode) {
        Intent intent_deluser = new Intent(Push_Msg_DeleteUser);
        // setPackage limits delivery to receivers inside this app's package.
        intent_deluser.setPackage(context.getPackageName());
        // Only mode 1 sends anything. The extras match the three that creatNotificationForWhat
        // puts on its intent.
        if (mode == 1) {
            intent_deluser.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, "baidu_push");
            intent_deluser.putExtra("deleteuser", deleteUserName);
            intent_deluser.putExtra("email", loginEmail);
            context.sendBroadcast(intent_deluser);
        }
    }

    private void creatNotificationForWhat(Context context, String loginEmail, String deleteUser, int mode) {
        if (mode == 1) {
            long when = System.currentTimeMillis();
            // The extras use the same keys as the broadcast, so MainActivity gets the same data
            // either way.
            Intent myIntent = new Intent(context, MainActivity.class);
            myIntent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, "baidu_push");
            myIntent.putExtra("deleteuser", deleteUser);
            myIntent.putExtra("email", loginEmail);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, and its extras are
            // replaced by those of the latest message.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            // setDefaults is called twice and the second call wins, so only sound and lights
            // apply, not DEFAULT_ALL. Auto-cancel removes the notification once it is tapped.
            builder.setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(when)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(context.getResources().getString(R.string.default_label))
                    .setContentTitle(context.getResources().getString(R.string.del_nf_title))
                    .setContentText(context.getResources().getString(R.string.del_nf_content))

                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                    .setContentIntent(pendingIntent)
                    .setContentInfo("");
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = builder.build();
            // notification_id is always 0 here, so this replaces any delete-user notification
            // already shown.
            notificationManager.notify(notification_id, notification);
        }
    }

    /**
     * Order matters: onMessage takes the first key present, and its index chooses the mode (0 and
     * 1 mean pull message, 2 means delete user).
     */
    public static final String[] behaviors={
            "pullMessageSN","pullMessageSN_en","deleteuser"};

    /**
     * 接收通知到达的函数。
     */
    @Override
    public void onNotificationArrived(Context context, String title,
                                      String description, String customContentString) {
        String notifyString = "通知到达 onNotificationArrived  title=\"" + title
                + "\" description=\"" + description + "\" customContent="
                + customContentString;
        Log.e(TAG, notifyString);

        // 自定义内容的json串
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                // A malformed customContentString only prints a trace, and the arrival is still
                // logged below.
                customJson = new JSONObject(customContentString);
                String myvalue = null;
                if (!customJson.isNull("mykey")) {
                    myvalue = customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        updateContent(context, notifyString);
    }

    /**
     * 接收通知点击的函数。
     */
    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
        String notifyString = "通知点击 onNotificationClicked title=\"" + title
                + "\" description=\"" + description + "\" customContent="
                + customContentString;
        Log.e(TAG, notifyString);

        // 自定义内容的json串
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);
                String myvalue = null;
                if (!customJson.isNull("mykey")) {
                    myvalue = customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Unlike the other callbacks, a click also opens MainActivity through this helper.
        updateContentNnNotificationClicked(context, title, description,customContentString);

    }


    /**
     * Appends the click to the log cache in the same format as updateContent, then launches
     * MainActivity.
     */
    private void updateContentNnNotificationClicked(Context context, String title, String description, String customContentString) {
        Log.e(TAG, "updateContentNnNotificationClicked");
        String notifyString = "通知点击 title=\"" + title
                + "\" description=\"" + description + "\" customContent="
                + customContentString;
        Log.e(TAG, notifyString);

        String logText = "" +
                Utils.logStringCache;

        // 消息刷新显示
        if (!logText.equals("")) {
            logText += "\n";
        }

        SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss");
        logText += sdf.format(new Date()) + ": ";

        logText += notifyString;

        Utils.logStringCache = logText;

        Intent intent = new Intent();

        intent.setClass(context.getApplicationContext(), MainActivity.class);

        // The launch uses the application context rather than an Activity, so
        // FLAG_ACTIVITY_NEW_TASK is needed for startActivity to succeed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
    }
    /**
     * setTags() 的回调函数。
     */
    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode
                + " successTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.e(TAG, responseString);
        L.i("baidupush", "onSetTags.responseString=" + responseString);

        // With L.isOpenTags false, tags are only logged and nothing is stored or uploaded.
        if (L.isOpenTags) {
            if (errorCode == 0) {
                SharedPreferences sp = context.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                // Clears the pending tag list once setTags succeeds, so later onDelTags or
                // onListTags calls find it empty and do not set the tags again.
                edit.putString("Push_tags_InSp", "");
                edit.commit();
                // Uploads only when exactly one tag was set and it equals push_setTags_tmp. For
                // example, success ["a"] with tmp "a" uploads, while ["a","b"] never does.
                if (sucessTags.size() == 1) {
                    String setTags = sp.getString("push_setTags_tmp", "");
                    if (sucessTags.get(0).equals(setTags)) {
                        uploadTagToServer(sp, setTags);
                    }
                }
            }
        }
        // 记录到日志缓存
        updateContent(context, responseString);
    }

    /**
     * Runs the network call on a new thread, keeping it off the thread that delivers callbacks.
     * Results are reported only through logging and shared preferences.
     */
    public void uploadTagToServer(final SharedPreferences sp, final String set_tags) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    L.i("baidupush", TAG + "。uploadTagToServer");
                    String Push_User_Id = sp.getString("push_user_id", "");
                    String Push_Channel_Id = sp.getString("push_channel_id", "");
                    String emailAddress = sp.getString(StringConstant.SP_Login_ADDRESS, "");
                    // Uploads only with a push user id from onBind and a saved login address. An
                    // empty channel id is still sent.
                    if (!TextUtils.isEmpty(Push_User_Id) && !TextUtils.isEmpty(emailAddress)) {
                        // SO_TIMEOUT caps the wait for response data at 10000 ms, and
                        // CONNECTION_TIMEOUT caps connecting at 5000 ms.
                        HttpClient client = new DefaultHttpClient();
                        // 设置连接超时
                        client.getParams()
                                .setParameter(
                                        CoreConnectionPNames.SO_TIMEOUT,
                                        10000);
                        client.getParams().setParameter(
                                CoreConnectionPNames.CONNECTION_TIMEOUT,
                                5000);
                        // Fields are form-encoded as UTF-8, and push_device_type is always
                        // "android".
                        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                        nvps.add(new BasicNameValuePair("emailaddress", emailAddress));
                        nvps.add(new BasicNameValuePair("push_user_id", Push_User_Id));
                        nvps.add(new BasicNameValuePair("push_channel_id", Push_Channel_Id));
                        nvps.add(new BasicNameValuePair("push_tag", set_tags));
                        nvps.add(new BasicNameValuePair("push_device_type", "android"));
                        // 新建请求实体
                        HttpPost httppost = new HttpPost("https://push-server.example/register/weightpush/addPushInfo");
                        // 给httppost设置参数
                        httppost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
                        //发送请求，返回响应
                        HttpResponse httpResponse = client.execute(httppost);
                        // 判断是否请求成功
                        if (httpResponse.getStatusLine().getStatusCode() == 200) {
                            L.i("baidupush", TAG + "。uploadTagToServer.statuscode=200");
                            // 获取返回的响应
                            String result = EntityUtils.toString(httpResponse.getEntity());
                            L.i("baidupush", TAG + "。uploadTagToServer.result=" + result);
                            // 上传成功，则修改存储在sp的值
                            SharedPreferences.Editor edit = sp.edit();
                            // Clearing push_setTags_tmp marks the tag as uploaded, so a repeat
                            // onSetTags with the same tag no longer matches it.
                            edit.putString("push_setTags_tmp", "");
                            edit.commit();
                        } else {
                            // On any other status push_setTags_tmp is kept, so a later successful
                            // setTags of the same single tag uploads again.
                            L.i("baidupush", TAG + "。uploadTagToServer.statuscode==" + httpResponse.getStatusLine().getStatusCode());
                        }

                    }
                } catch (Exception e) {
                    // Network or parse failures are only logged, and push_setTags_tmp is left
                    // unchanged.
                    L.i("baidupush", "uploadTagToServer异常");
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * delTags() 的回调函数。
     */
    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode
                + " successTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.e(TAG, responseString);
        if (L.isOpenTags) {
            SharedPreferences sp = context.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
            // Runs whatever errorCode the deletion returned. The saved list is rebuilt from a
            // bracketed, quoted form: ["a","b"] becomes a,b before it is passed to
            // Utils.getTagsList.
            String setTags = sp.getString("Push_tags_InSp", "");
            L.i("baidupush", "onDelTags.获取需要设置的set_tags=" + setTags);
            if (!TextUtils.isEmpty(setTags)) {
                setTags = setTags.replace("[", "");
                setTags = setTags.replace("]", "");
                setTags = setTags.replace("\"", "");
                // The result of this setTags arrives in onSetTags, which clears Push_tags_InSp and
                // may upload the tag.
                PushManager.setTags(context, Utils.getTagsList(setTags));
            }
        }
        // 记录到日志缓存
        updateContent(context, responseString);
    }

    /**
     * listTags() 的回调函数。
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
        Log.e(TAG, responseString);

        if (L.isOpenTags) {
            // Existing tags are removed first, and onDelTags then applies the saved list. When
            // tags is null nothing can be removed, so the saved list is applied here directly.
            if (tags != null) {
                PushManager.delTags(context, tags);
            } else {
                SharedPreferences sp = context.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
                String setTags = sp.getString("Push_tags_InSp", "");
                L.i("baidupush", "onListTags,tags==null时，获取从服务器下载的tags=" + setTags);
                if (!TextUtils.isEmpty(setTags)) {
                    // Same cleanup as in onDelTags: brackets and double quotes are stripped before
                    // the list is built.
                    setTags = setTags.replace("[", "");
                    setTags = setTags.replace("]", "");
                    setTags = setTags.replace("\"", "");
                    PushManager.setTags(context, Utils.getTagsList(setTags));
                }
            }
        }
        // 记录到日志缓存
        updateContent(context, responseString);
    }

    /**
     * 解绑的回调函数。
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        Log.e(TAG, responseString);
        // 解绑定成功，设置未绑定flag
        if (errorCode == 0) {
            Log.e(TAG,"解绑成功");
            // Only a successful unbind (errorCode 0) clears the bound flag, and a failed one
            // leaves it as it was.
            Utils.setBind(context, false);
        }
        // 记录到日志缓存
        updateContent(context, responseString);
    }

    /**
     * Appends one line to the shared cache and never trims it, so the cache keeps every callback
     * since it was last reset.
     */
    private void updateContent(Context context, String message) {
        Log.e(TAG, "updateContent");
        String logText = "" +
                Utils.logStringCache;

        // 消息刷新显示
        if (!logText.equals("")) {
            // The separator goes in only when the cache already has text, so the first entry has
            // no leading newline.
            logText += "\n";
        }

        // Uses HH-mm-ss with hyphens, so the entry at 14:05:09 reads "14-05-09: " followed by the
        // message.
        SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss");
        logText += sdf.format(new Date()) + ": ";

        logText += message;

        Utils.logStringCache = logText;

    }

}
