/*
 * Keeps one Bluetooth LE GATT connection inside a bound Android service, subscribes to the
 * device's data characteristics, and turns incoming packets into sport and sleep records.
 * connect() opens the link, and the GATT callback reports connection and service discovery.
 * Handler message 1 then starts a worker that checks for the realtime service, enables every
 * listener and sends the sync requests through packetProtoUtil. Each changed characteristic is
 * rebroadcast and parsed into JSON that carries a "key". getPerson, or registered Callback objects
 * instead of it, gathers totals and segments in shared fields. Keys 3 and 6 post handler messages
 * that save the data and POST it with Volley, storing it in the local databases when the request
 * fails.
 */
package com.eldeza.hbguard.bluetoth;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.eldeza.MyApplication;
import com.eldeza.activitys.inspect.ParsesInspect;
import com.eldeza.db.DbsleepManager;
import com.eldeza.db.DbsportManager;
import com.eldeza.db.DbsportnewManager;
import com.eldeza.model.inspect.SleepHomeInfo;
import com.eldeza.model.inspect.SleepInfoDetail;
import com.eldeza.model.inspect.SleepInfostr;
import com.eldeza.report.model.SportDataInfo;
import com.eldeza.utils.DateFormatUtil;
import com.eldeza.utils.DateUtils;
import com.eldeza.utils.FetchUUID;
import com.eldeza.utils.FileUtils;
import com.eldeza.utils.UrlApi;
import com.eldeza.utils.packetProtoUtil;
import com.eldeza.utils.parseProtoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service for managing connection and data communication with a GATT server
 * hosted on a given Bluetooth LE device.
 */
@SuppressLint("NewApi")
public class UartService extends Service {
    private final static String TAG = UartService.class.getSimpleName();

    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Static, so the single GATT handle is shared by every instance of this class; the connection
     * callback calls discoverServices on this field, not on its gatt argument.
     */
    private static BluetoothGatt mBluetoothGatt;

    /**
     * Address passed to the last connect(); a later connect to the same address closes the old
     * handle first, and close() clears it.
     */
    private String mBluetoothDeviceAddress;

    /**
     * Set to STATE_CONNECTING by connect() and to connected or disconnected by the GATT callback.
     */
    private int mConnectionState = STATE_DISCONNECTED;

    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    public static int iCount = 0;

    /**
     * Every action string here is sent twice by broadcastUpdate: once through
     * LocalBroadcastManager and once as a broadcast limited to this package.
     */
    public final static String ACTION_GATT_CONNECTED = "com.bltech.mobile.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.bltech.mobile.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.bltech.mobile.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "com.bltech.mobile.ACTION_DATA_AVAILABLE";
    public final static String ACTION_DEVICE = "com.bltech.mobile.ACTION_DEVICE";
    /**
     * Broadcast when a service or characteristic lookup fails in the read and enable methods; the
     * other DEVICE_DOES_NOT_SUPPORT values can be passed as the error action of
     * writeNormalCharacteristic.
     */
    public final static String DEVICE_DOES_NOT_SUPPORT_UART = "com.bltech.mobile.DEVICE_DOES_NOT_SUPPORT_UART";
    public final static String DEVICE_DOES_NOT_SUPPORT_HEART = "com.bltech.mobile.DEVICE_DOES_NOT_SUPPORT_HEART";
    public final static String DEVICE_DOES_NOT_SUPPORT_WARNING = "com.bltech.mobile.DEVICE_DOES_NOT_SUPPORT_WARNING";
    public final static String DEVICE_DOES_NOT_SUPPORT_REALTIME = "com.bltech.mobile.DEVICE_DOES_NOT_SUPPORT_REALTIME";
    public final static String DEVICE_DOES_NOT_SUPPORT_PROTO = "com.bltech.mobile.DEVICE_DOES_NOT_SUPPORT_PROTO";
    public final static String DEVICE_DOES_NOT_SUPPORT_SYNC = "com.bltech.mobile.DEVICE_DOES_NOT_SUPPORT_SYNC";
    /**
     * Extra key that holds the raw characteristic bytes in ACTION_DATA_AVAILABLE and ACTION_DEVICE
     * intents.
     */
    public final static String EXTRA_DATA = "com.bltech.mobile.EXTRA_DATA";
    /**
     * Holds the characteristic found by the most recent enableTxIndication or enableTxNotification
     * call; each call overwrites it.
     */
    BluetoothGattCharacteristic TxChar = null;

    private String mPath;
    /**
     * Directory for the session log; mFile + "/" + stamp + ".txt" names the file that outputStream
     * writes to.
     */
    private File mFile;
    /**
     * Opened by cereteFile only while null, appended to by writesd and the parser, and flushed and
     * closed by closefile after a delay.
     */
    private FileOutputStream outputStream = null;

    /**
     * Parser that turns key 1 and key 2 packets into SportDataInfo objects; datainit and dataup
     * replace it with a new instance.
     */
    private ParsesInspect mInspect;
    /**
     * Created in onCreate; while it holds at least one Callback, parsed packets go to the
     * callbacks and getPerson in this class is skipped.
     */
    private List<Callback> list;

    /**
     * Replaced as a whole by each key 2 packet, then serialized, uploaded and cleared by
     * sportParse.
     */
    private List<SportDataInfo> dataInfos;
    /**
     * Replaced by each key 1 packet and read by spootSubmit when key 3 arrives.
     */
    private SportDataInfo TodayInfo;
    /**
     * Receives the detail records of a failed sport upload, one row per record.
     */
    private DbsportManager manager;
    /**
     * Holds one daily total per user and date, updated or inserted by spootSubmit.
     */
    private DbsportnewManager newManager;

    /**
     * Stores the sleep summary and detail arrays when the sleep upload fails.
     */
    private DbsleepManager sleepManager;
    private SleepHomeInfo.SleepRecord sleepRecord;
    /**
     * Per-day sleep summary being built; case 5 creates a new one for every segment packet.
     */
    private SleepInfostr infostr;
    /**
     * One summary per distinct ts day string, filled by case 5 and given end times by case 6.
     */
    private List<SleepInfostr> infostrs;
    /**
     * Every accepted sleep segment, in arrival order; initialized here rather than in initParse.
     */
    private List<SleepInfoDetail> infoDetails = new ArrayList<SleepInfoDetail>();
    private SleepInfoDetail infoDetail;
    /**
     * Sport detail JSON built by sportParse; getParams reads it later when Volley sends the
     * request, and both response paths set it to null.
     */
    JSONArray array;

    /**
     * Stays 0 until the first sleep summary is added; only initParse resets it.
     */
    private int start;

    /**
     * Handler message codes; message 1 is used for service discovery, 2 and 3 are posted by
     * getPerson.
     */
    private final int SPORT_TAG = 2;
    private final int SLEEP_TAG = 3;
    // Implements callback methods for GATT events that the app cares about. For
    // example, connection change and services discovered.
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String intentAction;
            // The connected state is broadcast first, then discovery starts; its result arrives in
            // onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                intentAction = ACTION_GATT_CONNECTED;
                mConnectionState = STATE_CONNECTED;
                broadcastUpdate(intentAction);
                Log.i(TAG, "Attempting to start service discovery:" + mBluetoothGatt.discoverServices());

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                intentAction = ACTION_GATT_DISCONNECTED;
                mConnectionState = STATE_DISCONNECTED;
                Log.i(TAG, "连接失败.");
                Log.i(TAG, "Attempting to stop service discovery:"
                        + mBluetoothGatt.discoverServices());
                broadcastUpdate(intentAction);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Posts message 1 so the handler, created on the service's main thread, starts the
            // setup worker; the setup sleeps between steps, so it must not block either thread.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.w(TAG, "0.. = " + mBluetoothGatt);

                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);

            } else {
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            // Read results go through the same parsing and dispatch as notifications, under the
            // ACTION_DEVICE action.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_DEVICE, characteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            // Every notification or indication from any characteristic enabled in
            // enableAllTXNotification arrives here.
            broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
        }

    };

    Runnable runnable = new Runnable() {
        public void run() {
            boolean isOk = false;
            // Service UUIDs are compared as strings; the loop stops at the first match with
            // REALTIME_DATA_UUID.
            for (BluetoothGattService gattService : mBluetoothGatt.getServices()) {
                Log.i("support service", "serviceUUID : " + gattService.getUuid().toString());
                if (FetchUUID.REALTIME_DATA_UUID.toString().equals(gattService.getUuid().toString())) {
                    Log.i("support service", "serviceUUID : " + "成功11");
                    isOk = true;
                    break;
                }
            }
            // When the service is found, all six listeners are enabled first, since replies to the
            // sync requests sent by datainit arrive through them; datainit gets 178 and 78 as its
            // height and weight arguments.
            if (isOk == true) {
                enableAllTXNotification();
                datainit(true, (short) 178, (short) 78);
                broadcastUpdate("com.blue.syn");
            } else {
                broadcastUpdate(ACTION_GATT_DISCONNECTED);
                disconnect();
            }
        }
    };
    /**
     * Message 1 comes from service discovery, SPORT_TAG from a key 3 packet, and SLEEP_TAG from a
     * key 6 packet.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                // 设备可通讯后主线程回调
                new Thread(runnable).start();
            } else if (msg.what == SPORT_TAG) {
                // GetSport returns at once, so sleepRsyn is sent while the sport save and upload
                // run on their worker thread.
                GetSport();
                packetProtoUtil.sleepRsyn(UartService.this);
            } else if (msg.what == SLEEP_TAG) {
                GetSleep();
            }
        }
    };

    /**
     * Called from onCreate: creates the parser, empty containers and the three database managers,
     * opens the session log and resets the sleep counter.
     */
    private void initParse() {
        mInspect = new ParsesInspect();
        TodayInfo = new SportDataInfo();
        dataInfos = new ArrayList<SportDataInfo>();

        sleepRecord = new SleepHomeInfo.SleepRecord();
        infostr = new SleepInfostr();
        infostrs = new ArrayList<SleepInfostr>();
        infoDetail = new SleepInfoDetail();
        manager = new DbsportManager(this);
        newManager = new DbsportnewManager(this);
        sleepManager = new DbsleepManager(this);
        cereteFile();
        start = 0;
    }

    /**
     * Creates the log directory under the SD card path if needed, then opens a file named with a
     * yyyyMMddHHmmss stamp. It only opens a file while outputStream is null, so a second call
     * keeps the current stream. On IOException the trace is printed, the field stays null, and
     * writesd then writes nothing.
     */
    private void cereteFile() {

        mPath = FileUtils.getSdCardPath();

        mFile = new File(mPath + "/hbguard/lianjie");
        if (!mFile.exists()) {
            Log.i("mkdirs", "mkdirs");
            mFile.mkdirs();
        }

        try {
            String time = DateUtils.getCurrentDate("yyyyMMddHHmmss");
            if (outputStream == null) {
                outputStream = new FileOutputStream(mFile + "/" + time + ".txt");
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Intent setup is shared: the local broadcast goes out first, then the same intent, now
     * limited to this package, is sent as a system broadcast.
     */
    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    public void open() {
    }

    /**
     * Runs on a new thread so database and request work stay off the handler thread; totals are
     * saved before the details are uploaded.
     */
    public void GetSport() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                spootSubmit();
                sportParse();
            }
        }).start();
    }

    /**
     * Runs the sleep upload on a new thread; the summaries must already have end times from the
     * case 6 packet.
     */
    public void GetSleep() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                submitSleepJSon();
            }
        }).start();
    }

    /**
     * Saves today's totals for the current user, keyed by a yyyy-MM-dd date string.
     */
    public void spootSubmit() {
        Date d = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String todaytime = format.format(d);

        // Order matters: sporttime is derived from the range before the next line rescales it. For
        // a range of 1300 it is getChangeMinute(1000.0), and only then does getSportRe(1300, 1000)
        // replace the range.
        TodayInfo.sporttime = DateFormatUtil.getChangeMinute(TodayInfo.range / 1.3);
        Log.i("sporttime", TodayInfo.sporttime);
        TodayInfo.range = DateFormatUtil.getSportRe(TodayInfo.range, 1000);
        Log.i("range", TodayInfo.range + "");
        Log.i("uart的", todaytime);
        // Updates the existing row for this user and date, or inserts one, so at most one total
        // per day is written here.
        if (newManager.isHave(MyApplication.UserInfo.id, todaytime)) {
            Log.i("更新数据", "更新数据");
            newManager.updatesport(MyApplication.UserInfo.id, TodayInfo.Kals, TodayInfo.sporttime,
                    TodayInfo.range, TodayInfo.step, todaytime);
        } else {
            Log.i("添加数据", "添加数据");
            newManager.add(MyApplication.UserInfo.id, TodayInfo.Kals, TodayInfo.sporttime,
                    TodayInfo.range, TodayInfo.step, todaytime);
        }
        newManager.closeDB();
    }

    /**
     * Uploads the detail records from the last key 2 packet. Each record's range and runrange are
     * rescaled in place with getSportRe(x, 1000) and then parsed from its toString() into JSON. A
     * record whose text is not valid JSON is left out of the array.
     */
    public void sportParse() {
        if (dataInfos.size() != 0) {
            array = new JSONArray();
            JSONObject object = null;
            for (int i = 0; i < dataInfos.size(); i++) {
                dataInfos.get(i).range = DateFormatUtil.getSportRe(dataInfos.get(i).range, 1000);
                dataInfos.get(i).runrange = DateFormatUtil.getSportRe(dataInfos.get(i).runrange, 1000);

                try {
                    object = new JSONObject(dataInfos.get(i).toString());
                    array.put(object);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Log.i("array", array.toString());

            // The response and error listeners both clear the records, close the detail database
            // and start closefile, so the session log is closed after either outcome.
            StringRequest request = new StringRequest(Request.Method.POST, UrlApi.SportSyncUrl,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String arg0) {
                            Log.i("arg0运动同步提交", arg0.toString());
                            dataInfos.clear();
                            array = null;
                            manager.closeDB();
                            closefile();
                        }

                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    Log.i("arg0运动同步提交", "失败");
                    // 提交失败时存入本地数据库
                    for (int i = 0; i < dataInfos.size(); i++) {
                        Log.i("运动同步提交提交数据库", dataInfos.get(i).toString());
                        manager.add(MyApplication.UserInfo.id, dataInfos.get(i).toString());
                    }
                    dataInfos.clear();
                    array = null;
                    manager.closeDB();
                    closefile();
                }

            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("userId", MyApplication.UserInfo.id);
                    map.put("sportsStr", array.toString());
                    // sportTarget is always sent as the fixed value "50000".
                    map.put("sportTarget", "50000");
                    return map;
                }

            };

            // A 4000 ms timeout with 0 retries and backoff 0 makes the upload a single attempt, so
            // a slow server goes to the error path.
            request.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 0));
            MyApplication.getHttpQueues().add(request);
        } else {
            // With no details, both sport databases are closed, but the log file stays open.
            newManager.closeDB();
            manager.closeDB();
        }

    }

    /**
     * Uploads sleep only when both segments and summaries exist. detailStr is built from each
     * segment's SendString() and sleepStr from each summary's; entries whose text is not valid
     * JSON are skipped.
     */
    public void submitSleepJSon() {
        if (infoDetails.size() != 0 && infostrs.size() != 0) {
            sleepStr = new JSONArray();
            detailStr = new JSONArray();
            JSONObject object = null, object2;
            for (int i = 0; i < infoDetails.size(); i++) {
                Log.i("Json", infoDetails.get(i).SendString());
                try {
                    object2 = new JSONObject(infoDetails.get(i).SendString());
                    detailStr.put(object2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Log.i("detailStr", detailStr.toString());

            for (int i = 0; i < infostrs.size(); i++) {
                Log.i("Json", infostrs.get(i).SendString());
                try {
                    object = new JSONObject(infostrs.get(i).SendString());
                    sleepStr.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            Log.i("sleepStr", sleepStr.toString());

            StringRequest request = new StringRequest(Request.Method.POST, UrlApi.SleepSyncUrl,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String arg0) {
                            Log.i("arg0睡眠同步成功", arg0.toString());
                            // The data is cleared only when the response body parses as JSON;
                            // otherwise the lists, arrays, database and file are left as they are.
                            try {
                                new JSONObject(arg0);
                                sleepStr = null;
                                detailStr = null;
                                infoDetails.clear();
                                infostrs.clear();
                                sleepManager.closeDB();
                                closefile();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    Log.i("arg0睡眠同步失败", "失败");

                    Log.i("sleepStr", sleepStr.toString());
                    // 提交失败时存入本地数据库
                    sleepManager.add(MyApplication.UserInfo.id, sleepStr.toString(),
                            detailStr.toString());
                    infoDetails.clear();
                    infostrs.clear();
                    sleepStr = null;
                    detailStr = null;
                    sleepManager.closeDB();
                    closefile();

                }

            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("userId", MyApplication.UserInfo.id);
                    map.put("sleepStr", sleepStr.toString());
                    map.put("detailStr", detailStr.toString());
                    return map;
                }

            };
            // A 5000 ms timeout with no retries, so one attempt is made before falling back to the
            // database.
            request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0));
            MyApplication.getHttpQueues().add(request);

        } else {
            infoDetails.clear();
            infostrs.clear();
            sleepManager.closeDB();
            closefile();
        }
    }

    /**
     * Kept as fields because getParams and the listeners run later, on Volley threads, after this
     * method has returned.
     */
    JSONArray sleepStr;
    JSONArray detailStr;

    /**
     * 数据解析
     *
     * @param action
     * @param characteristic
     */
    private void broadcastUpdate(final String action, final BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(action);

        intent.putExtra(EXTRA_DATA, characteristic.getValue());

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        byte[] txValue = characteristic.getValue();
        String jsonAll = parseProtoUtil.parseDataSync(txValue);
        JSONObject object;

        int key = 0;
        try {
            object = new JSONObject(jsonAll);
            key = object.getInt("key");
            Log.i("手环连接", jsonAll);
            if (key != 66 && key != 65 && key != 67) {
                // 无注册回调时由本服务自行处理
                if (list.size() < 1) {
                    getPerson(jsonAll);
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).getPerson(jsonAll);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    // 接口回调
    public void getPerson(String value) {
        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject(value);
            int key = jsonObject.getInt("key");
            String string = jsonObject.getString("value");
            JSONObject jsonObject2 = new JSONObject(string);

            switch (key) {
                case 1:
                    // The stream is passed in so the parser can write to the session log.
                    TodayInfo = mInspect.toDataInfo(jsonObject2, outputStream);
                    Log.i("uart运动总量", jsonObject2.toString());
                    break;

                case 2:
                    Log.i("uart运动细节", jsonObject2.toString());
                    // Each key 2 packet replaces the detail list rather than adding to it, so only
                    // the last one before key 3 is uploaded.
                    dataInfos = mInspect.parseSportJson(jsonObject2, outputStream);
                    break;
                case 3:

                    Log.i("uart运动总量", jsonObject2.toString());
                    handler.sendEmptyMessage(SPORT_TAG);
                    break;

                case 4:
                    Log.i("uart睡眠总量", jsonObject2.toString());
                    // Begin and end times are written to sleepRecord and the raw packet is logged;
                    // neither changes the per-day summaries.
                    sleepRecord.sleepBeginTime = jsonObject2.getString("begintime");
                    sleepRecord.sleepEndTime = jsonObject2.getString("endtime");
                    writesd(jsonObject2.toString());
                    break;

                case 5:
                    Log.i("uart睡眠细节", jsonObject2.toString());
                    writesd(jsonObject2.toString());
                    // A new summary object for each packet, so adding it to infostrs never changes
                    // a summary that is already in the list.
                    infostr = new SleepInfostr();
                    infoDetail = new SleepInfoDetail();
                    boolean istrue;
                    // Day key taken from the segment's end time; when it is null the segment is
                    // only logged and never counted.
                    String comTime = DateFormatUtil.getDataTime(jsonObject2.getString("endtime"));

                    infoDetail.sleepsBegin = jsonObject2.getString("begintime");
                    infoDetail.sleepsEnd = jsonObject2.getString("endtime");
                    infoDetail.sleepsStatus = jsonObject2.getInt("sleepstatus");

                    if (comTime != null) {
                        // 只统计不超过300分钟的睡眠片段
                        if (DateFormatUtil.getSleepMinute(infoDetail.sleepsBegin,
                                infoDetail.sleepsEnd) <= 300) {
                            infoDetails.add(infoDetail);

                            istrue = false;
                            Log.i("comTime", comTime);
                            // The first accepted segment always starts a new summary. Status 1
                            // adds to lightTime, 2 and 3 add to deepTime, and 0 or other values
                            // count only toward totalTime. Example: a 40 minute segment with
                            // status 2 gives totalTime 40, deepTime 40 and lightTime 0.
                            if (start == 0) {
                                infostr.totalTime = DateFormatUtil.getSleepMinute(
                                        infoDetail.sleepsBegin, infoDetail.sleepsEnd);
                                infostr.deepTime = 0;
                                infostr.lightTime = 0;
                                // The day's begin time comes from its first segment; the end time
                                // stays blank until case 6 fills it.
                                infostr.sleepBeginTime = infoDetail.sleepsBegin;
                                infostr.sleepEndTime = "";

                                infostr.ts = comTime;
                                if (infoDetail.sleepsStatus != 0) {
                                    if (infoDetail.sleepsStatus == 1) {
                                        infostr.lightTime += DateFormatUtil.getSleepMinute(
                                                infoDetail.sleepsBegin, infoDetail.sleepsEnd);
                                    } else if (infoDetail.sleepsStatus == 2) {
                                        infostr.deepTime += DateFormatUtil.getSleepMinute(
                                                infoDetail.sleepsBegin, infoDetail.sleepsEnd);
                                    } else if (infoDetail.sleepsStatus == 3) {
                                        infostr.deepTime += DateFormatUtil.getSleepMinute(
                                                infoDetail.sleepsBegin, infoDetail.sleepsEnd);
                                    }
                                }
                                infostrs.add(infostr);
                                start++;
                            } else {
                                // 同一天的片段累加到已有记录
                                for (int i = 0; i < infostrs.size(); i++) {
                                    if (infostrs.get(i).ts.equals(comTime)) {
                                        infostrs.get(i).totalTime += DateFormatUtil.getSleepMinute(
                                                infoDetail.sleepsBegin, infoDetail.sleepsEnd);

                                        if (infoDetail.sleepsStatus != 0) {
                                            if (infoDetail.sleepsStatus == 1) {
                                                infostrs.get(i).lightTime += DateFormatUtil
                                                        .getSleepMinute(infoDetail.sleepsBegin,
                                                                infoDetail.sleepsEnd);

                                            } else if (infoDetail.sleepsStatus == 2) {

                                                infostrs.get(i).deepTime += DateFormatUtil
                                                        .getSleepMinute(infoDetail.sleepsBegin,
                                                                infoDetail.sleepsEnd);
                                            } else if (infoDetail.sleepsStatus == 3) {
                                                infostrs.get(i).deepTime += DateFormatUtil
                                                        .getSleepMinute(infoDetail.sleepsBegin,
                                                                infoDetail.sleepsEnd);
                                            }
                                        }
                                        istrue = true;
                                    }
                                }
                                // No summary matched this day, so the new summary is filled in the
                                // same way as the first one and appended.
                                if (istrue == false) {
                                    infostr.totalTime = DateFormatUtil.getSleepMinute(
                                            infoDetail.sleepsBegin, infoDetail.sleepsEnd);
                                    infostr.deepTime = 0;
                                    infostr.lightTime = 0;

                                    infostr.sleepBeginTime = infoDetail.sleepsBegin;
                                    infostr.sleepEndTime = "";

                                    infostr.ts = comTime;
                                    if (infoDetail.sleepsStatus != 0) {
                                        if (infoDetail.sleepsStatus == 1) {
                                            infostr.lightTime += DateFormatUtil.getSleepMinute(
                                                    infoDetail.sleepsBegin, infoDetail.sleepsEnd);
                                        } else if (infoDetail.sleepsStatus == 2) {
                                            infostr.deepTime += DateFormatUtil.getSleepMinute(
                                                    infoDetail.sleepsBegin, infoDetail.sleepsEnd);
                                        } else if (infoDetail.sleepsStatus == 3) {
                                            infostr.deepTime += DateFormatUtil.getSleepMinute(
                                                    infoDetail.sleepsBegin, infoDetail.sleepsEnd);
                                        }
                                    }
                                    infostrs.add(infostr);
                                }
                            }
                        }
                    }
                    break;
                case 6:
                    Log.i("睡眠同步完成", jsonObject2.toString());
                    // Each end time is computed by endSleepTime from the summary's begin time and
                    // its total minutes, and only then is the upload posted.
                    for (int i = 0; i < infostrs.size(); i++) {
                        infostrs.get(i).sleepEndTime = DateFormatUtil.endSleepTime(
                                infostrs.get(i).sleepBeginTime, infostrs.get(i).totalTime);
                    }
                    handler.sendEmptyMessage(SLEEP_TAG);
                    break;
                default:
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Appends the text in the platform default charset with no separator between entries; nothing
     * is written when no log file could be opened.
     */
    public void writesd(String value) {
        if (outputStream != null) {
            byte[] buf = value.getBytes();
            try {
                outputStream.write(buf, 0, buf.length);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Each call starts its own thread. closefile is reached from both sport upload outcomes, the
     * sleep success, error and empty paths, and close on an already closed FileOutputStream has no
     * effect.
     */
    private void closefile() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Waits 5 s on a worker thread before flushing and closing the log stream.
                    Thread.sleep(5000);
                    if (outputStream != null) {
                        try {
                            outputStream.flush();
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    // 添加接口
    public synchronized void addCallback(Callback call) {
        list.add(call);
    }

    // 删除接口
    public void delectCallback() {
        list.clear();
    }

    // 内部接口
    public interface Callback {
        public void getPerson(String value);
    }

    /**
     * Binder for same-process clients, which get the service instance and call connect, write and
     * the other methods on it directly.
     */
    public class LocalBinder extends Binder {
        public UartService getService() {
            return UartService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    private final IBinder mBinder = new LocalBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        initParse();
        list = new ArrayList<Callback>();
    }

    /**
     * Initializes a reference to the local Bluetooth adapter.
     *
     * @return Return true if the initialization is successful.
     */
    public boolean initialize() {
        if (mBluetoothManager == null) {
            if (!getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_BLUETOOTH_LE)) {

                Toast.makeText(this, "设备不支持蓝牙4.0", Toast.LENGTH_SHORT).show();
                return false;
            }
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    /**
     * Reopens the three databases, which earlier syncs closed, and creates a new parser and log
     * file if needed. It then sends four requests in a fixed order: software version, time,
     * physiology with the given height and weight, and flash sync. With false, nothing happens.
     */
    public void datainit(boolean isToOnBackground, short tempheight, short tempweight) {
        if (isToOnBackground) {
            newManager.getDb();
            manager.getDb();
            sleepManager.getDb();
            mInspect = new ParsesInspect();
            cereteFile();
            packetProtoUtil.getDeviceSoftVersion(this);
            packetProtoUtil.timeRsyn(this);
            packetProtoUtil.physiologyRsyn(this, tempheight, tempweight);
            Log.i("睡眠同步", "睡眠同步");
            packetProtoUtil.flashRsyn(this);
        }

    }

    /**
     * Sends the flash sync request before reopening the databases and creating a new parser;
     * replies come back later through the GATT callback. The return value is only logged.
     */
    public void dataup() {
        int ret = packetProtoUtil.flashRsyn(this);
        newManager.getDb();
        manager.getDb();
        sleepManager.getDb();
        mInspect = new ParsesInspect();
        Log.i("进入前台同步", ret + "");
    }

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     *
     * @param address The device address of the destination device.
     * @return Return true if the connection is initiated successfully. The
     * connection result is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */

    public boolean connect(final String address) {
        if (mBluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        Log.i(TAG, address);
        // Previously connected device: release the old connection first.
        if (mBluetoothDeviceAddress != null && address.equals(mBluetoothDeviceAddress)
                && mBluetoothGatt != null) {
            Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
            mBluetoothGatt.close();
        }

        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Log.w(TAG, "蓝牙设备不再身边.");
            return false;
        }
        // We want to directly connect to the device, so we are setting the
        // autoConnect
        // parameter to false.
        final BluetoothDevice device2 = mBluetoothAdapter.getRemoteDevice(address);
        if (device2 == null) {
            Log.w(TAG, "Device not found.  Unable to connect.");
            return false;
        }
        if (mBluetoothGatt != null) {
            Log.w(TAG, "mBluetoothGatt is not null.");
            mBluetoothGatt.close();

        }

        // The new handle replaces the static field, and all its events go to mGattCallback.
        mBluetoothGatt = device2.connectGatt(this, false, mGattCallback);
        Log.d(TAG, "Trying to create a new connection.");
        mBluetoothDeviceAddress = address;
        mConnectionState = STATE_CONNECTING;
        return true;
    }

    /**
     * Disconnects an existing connection or cancel a pending connection. The
     * disconnection result is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public void disconnect() {

        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }

        mBluetoothGatt.disconnect();
        mBluetoothGatt.close();
    }

    /**
     * After using a given BLE device, the app must call this method to ensure
     * resources are released properly.
     */
    public void close() {

        if (mBluetoothGatt != null) {
            Log.w(TAG, "mBluetoothGatt closed");
            mBluetoothDeviceAddress = null;
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    /**
     * Request a read on a given {@code BluetoothGattCharacteristic}. The read
     * result is reported asynchronously through the
     * {@code BluetoothGattCallback#onCharacteristicRead(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)}
     * callback.
     *
     * @param characteristic The characteristic to read from.
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {

        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }

        mBluetoothGatt.readCharacteristic(characteristic);
    }

    /**
     * Requests a read of the given characteristic of the given service.
     */
    public void readNormalCharacteristic(UUID serviceUUID, UUID characUUID) {
        BluetoothGattService RxService = mBluetoothGatt.getService(serviceUUID);
        if (RxService == null) {
            showMessage("Rx service not found!" + serviceUUID);
            broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART);
            return;
        }
        BluetoothGattCharacteristic TxC = RxService.getCharacteristic(characUUID);
        if (TxC == null) {
            showMessage("Tx charateristic not found!" + characUUID);
            broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART);
            return;
        }
        Log.i("deviceInfo", "UUID : " + characUUID);
        mBluetoothGatt.readCharacteristic(TxC);
    }

    /**
     * Three steps in order: enable local notification, set the CCCD descriptor to the indication
     * value, write the descriptor. The first step that fails returns false. writeDescriptor also
     * returns false while an earlier GATT operation is still pending, and the retry loops in
     * enableAllTXNotification absorb this. True means the write was queued.
     */
    public boolean enableTxIndication(UUID serviceUUID, UUID charactorUUID) {
        BluetoothGattService RxService = mBluetoothGatt.getService(serviceUUID);
        Log.i("enableTxIndication service", "" + RxService);
        if (RxService == null) {
            showMessage("Rx service not found!");
            broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART);
            return false;
        }
        TxChar = RxService.getCharacteristic(charactorUUID);
        if (TxChar == null) {
            showMessage("Tx charateristic [" + charactorUUID.toString() + " ] not found !");
            broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART);
            return false;
        }
        boolean ret = mBluetoothGatt.setCharacteristicNotification(TxChar, true);
        if (!ret)
            return false;
        Log.i("enableTxIndication", ret + "");
        BluetoothGattDescriptor descriptor = TxChar.getDescriptor(FetchUUID.CCCD);
        if (!descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE))
            return false;
        if (!mBluetoothGatt.writeDescriptor(descriptor))
            return false;
        return true;
    }

    // 设置监听
    public boolean enableTxNotification(UUID serviceUUID, UUID charactorUUID) {
        BluetoothGattService RxService = mBluetoothGatt.getService(serviceUUID);
        Log.i("enableTxIndication service", "" + RxService);
        if (RxService == null) {
            showMessage("Rx service not found!");
            broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART);
            return false;
        }
        TxChar = RxService.getCharacteristic(charactorUUID);
        if (TxChar == null) {
            showMessage("Tx charateristic [" + charactorUUID.toString() + "] not found!");
            broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART);
            return false;
        }
        boolean ret = mBluetoothGatt.setCharacteristicNotification(TxChar, true);
        if (!ret)
            return false;
        Log.i("enableTxIndication", ret + "");
        BluetoothGattDescriptor descriptor = TxChar.getDescriptor(FetchUUID.CCCD);
        if (!descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE))
            return false;
        if (!mBluetoothGatt.writeDescriptor(descriptor))
            return false;
        return true;
    }

    /**
     * Subscribes six characteristics in a fixed order: realtime step, heart, warning parameters,
     * sync step data, sync sleep data and warning data. Each one is retried every 500 ms until it
     * succeeds, with a 500 ms pause between them. The loops have no limit, so the method returns
     * only after all six succeed, which takes at least 2.5 s.
     */
    public void enableAllTXNotification() {
        boolean ret = false;
        // 设置监听
        ret = enableTxNotification(FetchUUID.REALTIME_DATA_UUID, FetchUUID.REALTIME_STEP_UUID);
        while (!ret) {
            pauseRetry();
            ret = enableTxNotification(FetchUUID.REALTIME_DATA_UUID, FetchUUID.REALTIME_STEP_UUID);
            if (ret) {
                break;
            }
        }
        Log.i("enableRealtimeNotify", "REALTIME_DATA_UUID : " + ret);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        ret = enableTxNotification(FetchUUID.HEART_UUID, FetchUUID.HEART_READ_UUID);
        while (!ret) {
            pauseRetry();
            ret = enableTxNotification(FetchUUID.HEART_UUID, FetchUUID.HEART_READ_UUID);
            if (ret) {
                break;
            }
        }
        Log.i("enableHeartNotify", "HEART_UUID : " + ret);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        ret = enableTxIndication(FetchUUID.WARNING_UUID, FetchUUID.SETPARAM_READ_UUID);
        while (!ret) {
            pauseRetry();
            ret = enableTxIndication(FetchUUID.WARNING_UUID, FetchUUID.SETPARAM_READ_UUID);
            if (ret) {
                break;
            }
        }
        Log.i("enableWarningIndication", "WARNING_UUID : " + ret);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        ret = enableTxIndication(FetchUUID.SYNC_DATA_UUID, FetchUUID.SYNC_STEP_DATA_READ_UUID);
        while (!ret) {
            pauseRetry();
            ret = enableTxIndication(FetchUUID.SYNC_DATA_UUID, FetchUUID.SYNC_STEP_DATA_READ_UUID);
            if (ret) {
                break;
            }
        }
        Log.d("enableSyncIndication", "SYNC_STEP_DATA_UUID : " + ret);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        ret = enableTxIndication(FetchUUID.SYNC_DATA_UUID, FetchUUID.SYNC_SLEEP_DATA_READ_UUID);
        while (!ret) {
            pauseRetry();
            ret = enableTxIndication(FetchUUID.SYNC_DATA_UUID, FetchUUID.SYNC_SLEEP_DATA_READ_UUID);
            if (ret) {
                break;
            }
        }
        Log.i("enableSyncIndication", "SYNC_SLEEP_DATA_UUID : " + ret);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        ret = enableTxIndication(FetchUUID.WARNING_UUID, FetchUUID.WARNING_DATA_READ_UUID);
        while (!ret) {
            pauseRetry();
            ret = enableTxIndication(FetchUUID.WARNING_UUID, FetchUUID.WARNING_DATA_READ_UUID);
            if (ret) {
                break;
            }
        }
        Log.i("enableSyncIndication", "WARNING_DATA_READ_UUID : " + ret);
    }

    /**
     * Unlike the enable methods above, it ignores every return value. The local TxChar hides the
     * field, which keeps its previous value.
     */
    public void enableTXNotification() {
        BluetoothGattService RxService = mBluetoothGatt.getService(FetchUUID.HEART_READ_UUID);
        if (RxService == null) {
            showMessage("Rx service not found!");
            broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART);
            return;
        }
        BluetoothGattCharacteristic TxChar = RxService
                .getCharacteristic(FetchUUID.HEART_READ_UUID);
        if (TxChar == null) {
            showMessage("Tx charateristic not found!");
            broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART);
            return;
        }
        mBluetoothGatt.setCharacteristicNotification(TxChar, true);

        BluetoothGattDescriptor descriptor = TxChar.getDescriptor(FetchUUID.CCCD);

        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        mBluetoothGatt.writeDescriptor(descriptor);
    }

    /* 写入数据 */
    public void writeNormalCharacteristic(byte[] value, UUID serviceUUID, UUID characteristicUUID,
                                          String ErrorStr) {
        BluetoothGattService RxService = mBluetoothGatt.getService(serviceUUID);
        if (RxService == null) {
            showMessage("Rx service not found!");
            broadcastUpdate(ErrorStr);
            return;
        }
        BluetoothGattCharacteristic RxChar = RxService.getCharacteristic(characteristicUUID);
        if (RxChar == null) {
            showMessage("Rx charateristic not found!");
            broadcastUpdate(ErrorStr);
            return;
        }
        RxChar.setValue(value);
        boolean status = mBluetoothGatt.writeCharacteristic(RxChar);
        Log.d(TAG, "write TXchar - status=" + status);
    }

    /**
     * Logs at error level only; nothing is shown to the user.
     */
    private void showMessage(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Blocks the calling thread for 500 ms; an interruption is printed and ignored, so the retry
     * loops keep going.
     */
    private void pauseRetry() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Retrieves a list of supported GATT services on the connected device. This
     * should be invoked only after {@code BluetoothGatt#discoverServices()}
     * completes successfully.
     *
     * @return A {@code List} of supported services.
     */
    public List<BluetoothGattService> getSupportedGattServices() {
        if (mBluetoothGatt == null)
            return null;

        return mBluetoothGatt.getServices();
    }

    private void disableNotification() {

    }
}
