/*
 * Bound Android service that owns one WBYManager and relays each manager callback, unchanged, to a
 * single OnBodyFatDataListener set through RSCBinder. onStartCommand builds the current user from
 * intent extras, loads and sorts the user list for the logged-in address, and arms three reconnect
 * attempts; the manager reads user and list back through getUserInfo and getUserList. A registered
 * receiver handles disconnect requests, user changes (which push the user to the scale) and
 * adapter power-off. On a disconnect during a connect/sync the service reconnects until the retry
 * count runs out, then broadcasts state 0 and stops itself.
 */
package com.raltazo.lifeme.wby;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.raltazo.lifeme.bleprofile.BleManager;
import com.raltazo.lifeme.bleprofile.BleProfileService;
import com.raltazo.lifeme.dao.UserDao;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.ZalvotiaWei;
import com.raltazo.lifeme.entity.BodyFatData;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.entity.UserInfos;
import com.raltazo.lifeme.utils.HandleData;
import com.raltazo.lifeme.utils.L;
import com.raltazo.lifeme.utils.UserInfosNumberComparator;

import java.util.ArrayList;
import java.util.Collections;

public class WBYService extends BleProfileService implements WBYManagerCallbacks {
    private static String TAG = "WBYService";
    public static final String BROADCAST_BATTERY_LEVEL = "com.raltazo.lifeme.BROADCAST_BATTERY_LEVEL";
    public static final String EXTRA_BATTERY_LEVEL = "com.raltazo.lifeme.EXTRA_BATTERY_LEVEL";
    public static final String BROADCAST_HTS_MEASUREMENT = "com.raltazo.lifeme.BROADCAST_HTS_MEASUREMENT";
    public static final String EXTRA_TEMPERATURE = "com.raltazo.lifeme.EXTRA_TEMPERATURE";
    public static final String BROADCAST_HTS_TIME = "com.raltazo.lifeme.BROADCAST_HTS_TIME";
    public static final String EXTRA_TIME = "com.raltazo.lifeme.EXTRA_TIME";
    public final static String BROADCAST_ACTION_DISCONNECT = "com.raltazo.lifeme.ACTION_DISCONNECT";
    public final static String BROADCAST_SERVICE_DESTROY = "com.raltazo.lifeme.BROADCAST_SERVICE_DESTROY";

    /**
     * getBinder always hands out this one instance, so every client shares the same listener slot
     * and user state.
     */
    private final LocalBinder mBinder = new RSCBinder();
    /**
     * Set by onBind and onRebind, cleared by onUnbind.
     */
    public boolean mBinded;
    /**
     * Replaced as a whole object whenever the user changes; the manager reads it through
     * getUserInfo.
     */
    private UserInfos cur_userInfo = new UserInfos();
    private OnBodyFatDataListener onBodyFatDataListener;
    private ArrayList<UserInfos> userList = new ArrayList<UserInfos>();
    /**
     * Stays -1 until onStartCommand reads the extra, which also falls back to -1 when absent.
     */
    private int LoginAndUserStatus = -1;
    private SharedPreferences sp;
    private UserInfosSQLiteDAO userInfosSQLiteDAO;
    private UserDao userDao;

    /**
     * Each method forwards to the matching service method, so clients reach the manager only
     * through the service.
     */
    public class RSCBinder extends LocalBinder {
        public void setOnBodyFatDataListener(OnBodyFatDataListener onBodyFatDataListener) {
            WBYService.this.setOnBodyFatDataListenerInService(onBodyFatDataListener);
        }

        /**
         * Sends the user to the scale through syncInfo without changing cur_userInfo.
         */
        public void setInfo(UserInfos user) {
            WBYService.this.setInfoInService(user);
        }

        /**
         * Only replaces the stored user; unlike setInfo it sends nothing to the scale.
         */
        public void setUserInfos(UserInfos userInfo) {
            WBYService.this.setUserInfosInService(userInfo);
        }

        public void changeUnit(int unitType) {
            WBYService.this.changeUnitInService(unitType);
        }

        public void syncTime() {
            WBYService.this.syncTimeInService();
        }

        public void getHistoryData() {
            WBYService.this.getHistoryDataInService();
        }

        public ArrayList<BodyFatData> getHistoryList() {
            return WBYService.this.getHistoryListService();
        }

        public void updateUserInfos2BT(UserInfos temp_userinfo) {
            WBYService.this.updateUserInfos2BTSevice(temp_userinfo);
        }
    }

    public ArrayList<BodyFatData> getHistoryListService() {
        return mManager.getHistoryList();
    }

    public void updateUserInfos2BTSevice(UserInfos temp_userinfo) {
        mManager.updateUserInfos2BT(temp_userinfo);
    }

    public void setOnBodyFatDataListenerInService(OnBodyFatDataListener onBodyFatDataListener) {
        this.onBodyFatDataListener = onBodyFatDataListener;
    }

    @Override
    protected LocalBinder getBinder() {
        return mBinder;
    }

    @Override
    protected BleManager<WBYManagerCallbacks> initializeManager() {
        // Created once, so repeated calls return the same manager that the rest of the service
        // uses through mManager.
        if (mManager == null) {
            mManager = new WBYManager();
        }
        return mManager;
    }

    private WBYManager mManager;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("HTSManager", "HTSService.onCreate");
        L.i("detection", TAG + "。onCreate");
        // Listens for the app's disconnect and user-change actions plus Bluetooth adapter power
        // changes.
        final IntentFilter filter = new IntentFilter();
        filter.addAction(WBYService.BROADCAST_ACTION_DISCONNECT);
        filter.addAction("com.raltazo.lifeme.BROADCAST_USERCHANGE");
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        // From Android 13 a receiver can declare whether it is exported; RECEIVER_NOT_EXPORTED
        // limits delivery to broadcasts from this app and the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, filter);
        }

        sp = getSharedPreferences(StringConstant.SPFILE_NAME, 0);
        userInfosSQLiteDAO = new UserInfosSQLiteDAO();
        userDao = new UserDao(this);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Absent extras fall back to defaults: sex 1, number 1, other numbers 0, and strings null.
        LoginAndUserStatus = intent.getIntExtra("LoginAndUserStatus", -1);

        int id = intent.getIntExtra("userinfos_id", 0);
        String name = intent.getStringExtra("userinfos_name");
        int sex = intent.getIntExtra("userinfos_sex", 1);
        float age = intent.getFloatExtra("userinfos_age", 0);
        String birthday = intent.getStringExtra("userinfos_birthday");
        float height = intent.getFloatExtra("userinfos_height", 0);
        String dataChartName = intent.getStringExtra("userinfos_dataChartName");
        String email = intent.getStringExtra("userinfos_email");
        int number = intent.getIntExtra("userinfos_number", 1);
        float adc = intent.getFloatExtra("userinfos_adc", 0);

        int weidanwei = intent.getIntExtra("userinfos_weidanwei", 0);
        float weight = intent.getFloatExtra("userinfos_weight", 0);

        // Fields the intent does not carry are filled with zeros, an empty string or null.
        cur_userInfo = new UserInfos(id, name, sex, age, birthday, null, height, weight, 0, 0, 0, dataChartName, email, "", 0, weidanwei, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, number, adc, null, null);

        // initusers fills userList for the logged-in address, then the list is sorted with
        // UserInfosNumberComparator.
        userInfosSQLiteDAO.initusers(userList, sp.getString(StringConstant.SP_Login_ADDRESS, ""));
        Collections.sort(userList, new UserInfosNumberComparator());
        if (L.isDebug) {

            for (int i = 0; i < userList.size(); i++) {
                L.i(TAG, "userList.[" + i + "].number=" + userList.get(i).getNumber());
            }
        }
        // Arms three retries per start: successive drops during a sync take the count 3 → 2 → 1 →
        // 0, and a fourth drop falls through to the final disconnect and stopSelf.
        mManager.retryConnectCount = 3;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mBroadcastReceiver);
        Intent intent = new Intent(BROADCAST_SERVICE_DESTROY);
        sendBroadcast(intent);
        L.i("detection", TAG + ".onDestroy");

        // Goes through the same disconnect logic, so if a sync is in progress and retries remain
        // it posts a reconnect instead of broadcasting state 0.
        onDeviceDisconnected();

        super.onDestroy();
    }


    @Override
    public IBinder onBind(Intent intent) {
        mBinded = true;
        return super.onBind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        mBinded = true;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        mBinded = false;
        return super.onUnbind(intent);
    }


    @Override
    public void onError(final String message, final int errorCode) {
        super.onError(message, errorCode);
        L.i("WBYManager", "message=" + message + ",errorCode=" + errorCode);
    }

    @Override
    public void onDeviceDisconnected() {
        L.i(TAG, TAG + ".onDeviceDisconnected");
        L.i("WBYManager", "WBYManager.onDeviceDisconnected");
        // while a connect/sync is in progress, retry the connection a limited number of times
        if (this.mManager.isInConnSyncProcess && !TextUtils.isEmpty(mDeviceAddress)) {
            L.i(TAG, "启动重连.onDeviceDisconnected.mDeviceAddress=" + this.mDeviceAddress);
            // Each retry decrements the count and returns early, so the base disconnect handling,
            // the state broadcast and stopSelf are all skipped while a reconnect is pending.
            if (this.mManager.retryConnectCount > 0) {
                L.i("WBYManager", "启动重连.retryConnectCount=" + this.mManager.retryConnectCount);
                L.i(TAG, "启动重连.onDeviceDisconnected.retryConnectCount=" + this.mManager.retryConnectCount);
                this.mManager.retryConnectCount--;
                mHandler.post(reconnectRunnable);
                return;
            }
        }
        // Reached when no sync is in progress, no device address is known, or the retry count is
        // already 0.
        super.onDeviceDisconnected();

        // notify the application about state change
        final Intent broadcast = new Intent("com.raltazo.lifeme.BROADCAST_CONNECTION_STATE");
        // State 0 is the value this service sends on every final disconnect.
        broadcast.putExtra("com.raltazo.lifeme.EXTRA_CONNECTION_STATE", 0);
        sendBroadcast(broadcast);
        stopSelf();


    }

    /**
     * The no-argument Handler is bound to the looper of the thread creating the service, so
     * reconnectRunnable runs there; handleMessage adds no behaviour.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private Runnable reconnectRunnable = new Runnable() {

        @Override
        public void run() {
            // The old GATT is closed first, then a 300 ms pause passes before a new connection is
            // opened to the same address.
            mManager.closeBluetoothGatt();
            L.i("WBYManager", "启动重连.mDeviceAddress=" + mDeviceAddress);
            L.i(TAG, "启动重连.mDeviceAddress=" + mDeviceAddress);
            L.i(TAG, "启动重连.retryConnectCount=" + mManager.retryConnectCount);

            try {
                Thread.sleep(300);
                // Without an address nothing is reconnected, and the service waits for the next
                // disconnect event.
                if (!TextUtils.isEmpty(mDeviceAddress)) {
                    BluetoothManager bleManager = (BluetoothManager) WBYService.this.getSystemService(BLUETOOTH_SERVICE);
                    BluetoothAdapter mBtAdapter = bleManager.getAdapter();
                    BluetoothDevice defaultDevice = mBtAdapter.getRemoteDevice(mDeviceAddress);
                    mManager.connect(WBYService.this, defaultDevice);
                }

            } catch (InterruptedException e) {
                // An interrupted sleep skips the reconnect entirely, because the connect call sits
                // after the sleep inside the try.
                e.printStackTrace();
            }
        }
    };
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();


            if (WBYService.BROADCAST_ACTION_DISCONNECT.equals(action)) {
                // A connected service disconnects through the binder; an unconnected one simply
                // stops.
                if (isConnected()) {
                    WBYService.this.getBinder().disconnect();
                } else {
                    stopSelf();
                }

            } else if ("com.raltazo.lifeme.BROADCAST_USERCHANGE".equals(action)) {
                // A missing state defaults to 1. State 1 re-sends the current user. State 2 also
                // reloads, re-sorts and syncs the user list when the manager has the Zalvotia
                // characteristic. Other states are ignored.
                int state = intent.getIntExtra("com.raltazo.lifeme.BROADCAST_USERCHANGE_STATE", 1);
                L.i("0530", "服务收到用户改变广播state=" + state);
                float height;
                int sex;
                float age;
                String birthday;
                String dataChartName;
                int number = 0;
                float adc = 0;
                switch (state) {
                    case 1:
                        String email = sp.getString(StringConstant.SP_Login_ADDRESS, "").trim();
                        String name = sp.getString(StringConstant.SP_CurrentUserName, "").trim();

                        // When the current name matches the youke name for this email, the profile
                        // is built from the youke_* preferences with id 0, weight 0 and age from
                        // the stored birthday; otherwise the database fills it.
                        if (name.equals(HandleData.returnYoukeName(email, userDao))) {
                            birthday = sp.getString(StringConstant.youke_birthday, "");
                            height = sp.getFloat(StringConstant.youke_height, 0.0f);
                            sex = sp.getInt(StringConstant.youke_sex, 1);

                            age = HandleData.returnUserAge(birthday);
                            dataChartName = HandleData.returnYoukeName(email, userDao);
                            // number and adc are both 0 here, since neither local is reassigned
                            // before this point.
                            cur_userInfo = new UserInfos(0, name, sex, age, birthday, null, height, 0.0f, 0, 0, 0, dataChartName, email, "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, number, adc, null, null);
                        } else {
                            cur_userInfo = userInfosSQLiteDAO.fillCurrentUser(name, email);
                        }
                        L.i(TAG, TAG + ".onReceive.userInfo.number=" + cur_userInfo.getNumber());
                        // The new user is both stored in cur_userInfo and pushed to the scale.
                        setInfoInService(cur_userInfo);
                        break;

                    case 2:
                        String SP_Login_Address = sp.getString(StringConstant.SP_Login_ADDRESS, "").trim();
                        String SP_User_name = sp.getString(StringConstant.SP_CurrentUserName, "").trim();

                        if (SP_User_name.equals(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
                            birthday = sp.getString(StringConstant.youke_birthday, "");
                            height = sp.getFloat(StringConstant.youke_height, 0.0f);
                            sex = sp.getInt(StringConstant.youke_sex, 1);

                            age = HandleData.returnUserAge(birthday);
                            dataChartName = HandleData.returnYoukeName(SP_Login_Address, userDao);
                            cur_userInfo = new UserInfos(0, SP_User_name, sex, age, birthday, null, height, 0.0f, 0, 0, 0, dataChartName, SP_Login_Address, "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, number, adc, null, null);
                        } else {
                            cur_userInfo = userInfosSQLiteDAO.fillCurrentUser(SP_User_name, SP_Login_Address);
                        }
                        L.i(TAG, TAG + ".onReceive.USERCHANGE_STATE_CURUSERCHANGE_TOTAL.userInfo.number=" + cur_userInfo.getNumber());
                        setInfoInService(cur_userInfo);
                        // The reload and sort run first, so the list returned by getUserList is
                        // current by the time syncUserList runs.
                        if (mManager.hasZalvotiaChara()) {
                            userInfosSQLiteDAO.initusers(userList, sp.getString(StringConstant.SP_Login_ADDRESS, ""));
                            Collections.sort(userList, new UserInfosNumberComparator());
                            mManager.syncUserList();
                        }
                        break;

                    default:
                        break;
                }

            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing state defaults to STATE_TURNING_OFF, so an intent without the extra is
                // treated as a power-off.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        // Power-off takes the same path as a link drop, so a reconnect is
                        // attempted if a sync was in progress and retries remain.
                        onDeviceDisconnected();
                        break;
                }
            }
        }
    };

    @Override
    public void setBodyFatData(int deviceType, int status, BodyFatData bfData) {
        L.i(TAG, "onBodyFatDataListener=" + onBodyFatDataListener);
        // There is no null check here or in the other relays, so the listener must be set through
        // the binder before the manager reports anything.
        onBodyFatDataListener.getBodyFatData(deviceType, status, bfData);
    }


    @Override
    public UserInfos getUserInfo() {
        return cur_userInfo;
    }

    @Override
    public void setADC(double adc) {
        // Impedance is passed through as a double, with no rounding or range check.
        onBodyFatDataListener.getADC(adc);
    }

    @Override
    public void setResult(String result) {
        // The result string reaches the listener exactly as the manager produced it.
        onBodyFatDataListener.getResult(result);

    }

    @Override
    public void setZalvotiaWei(ZalvotiaWei zalvotiaWei) {
        // The same ZalvotiaWei object the manager created is passed on to the listener.
        onBodyFatDataListener.getZalvotiaWei(zalvotiaWei);
    }

    public void setInfoInService(UserInfos user) {
        // Sends the user to the scale only; cur_userInfo is left as it is.
        mManager.syncInfo(user);
    }

    public void setUserInfosInService(UserInfos userInfo) {
        // Stores the user for later getUserInfo reads without contacting the scale.
        cur_userInfo = userInfo;
    }

    public void changeUnitInService(int unitType) {
        // The unit code is forwarded as given; no range is checked here.
        mManager.changeUnit(unitType);
    }

    public void syncTimeInService() {
        // The time sync is started by the manager; this service gets no direct reply from the
        // call.
        mManager.syncZalvotiaTime();
    }

    public void getHistoryDataInService() {
        // History arrives through the manager, which the binder's getHistoryList then reads from.
        mManager.getZalvotiaHistoryData();
    }

    @Override
    public ArrayList<UserInfos> getUserList() {
        // The field itself is returned, not a copy, so the caller sees later reloads and sorts and
        // any change it makes shows here.
        return userList;
    }

    @Override
    public void onRssiValueReceived(String name, String address, int rssi) {
        // The manager's mac argument becomes the listener's address argument.
        onBodyFatDataListener.onRssiReceived(name, address, rssi);
    }

    @Override
    public void setBleInfo(String bleInfo) {
        // Command responses from the scale are handed to the listener as raw strings.
        onBodyFatDataListener.getBleInfo(bleInfo);

    }


}
