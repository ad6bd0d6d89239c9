/*
 * Lets the user pick or type a Wi‑Fi network name and password and sends them to a device over the
 * BLE link already held by BleConnectManager. On create it reads the device's DeviceQrParser from
 * the intent and subscribes to the notify characteristic. It then fills in the phone's current
 * network name, or pops up a list of nearby 2.4 GHz scan results. Pressing the button posts two
 * encrypted frames: command 32 with the name, then command 33 with the password, each stamped with
 * the running sortFlag counter. Device replies arrive as notifications, are decrypted with the
 * same parser key and passed through dataFrameHandler, which maps them to button text, toasts and,
 * on success, either closing the screen or opening BindSchoolActivity.
 */
package com.obvetro.atendance.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.obvetro.atendance.R;
import com.obvetro.atendance.bluetooth.ble.DataFrame;
import com.obvetro.atendance.model.WifiBean;
import com.wellarel.code.router.RouterHelper;
import com.wellarel.code.ui.IOSDialogBuilder;
import com.wellarel.code.ui.TitleBar;
import com.wellarel.code.utils.AESUtil;
import com.wellarel.code.utils.LogUtil;
import com.wellarel.code.utils.ToastUtils;
import com.welverio.smartcampus.common.model.DeviceQrParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 通过蓝牙为设备配置wifi网络
 */
public class WifiActivity extends BaseBleActivity {
    private static final String TAG = "WifiActivity";
    private TextView tv;
    private ImageView wifiList;
    private LinearLayout number;
    private LinearLayout pass;
    private EditText etPayPwd;
    private EditText etNumber;
    private Switch togglePwd;
    private ListPopupWindow listPopupWindow;
    private TitleBar toolbarTitleTv;
    private Button select_wifi;
    private WifiManager wifiManager;
    private MyAdapter myAdapter;
    /**
     * Rebuilt by getInfo on every scan and handed to MyAdapter; popup item clicks index into it by
     * position, so it has to be the same list the adapter was built over.
     */
    private List<WifiBean> wifiBeanList;
    /**
     * Static so the static MyAdapter can read capabilities from it in getView; getInfo replaces it
     * with the filtered 2.4 GHz results in the same order as wifiBeanList, or with null when no
     * results could be read.
     */
    private static ArrayList<ScanResult> list;

    /**
     * Read from the "parser" intent extra; it supplies the serial shown on screen and the secret
     * key used both to encrypt outgoing frames and to decrypt notifications, so every BLE path
     * dereferences it.
     */
    private DeviceQrParser parser;

    /**
     * checkWifiPassword treats a matching scan result as passwordless when its trimmed
     * capabilities equal either of these two strings; the popup and the list rows compare against
     * WIFI_AUTH_ROAM and "[WPS][ESS]" instead.
     */
    private static final String WIFI_AUTH_OPEN = "";
    private static final String WIFI_AUTH_ROAM = "[ESS]";
    /**
     * Return codes of checkWifiPassword; onCreate and the list click react only to the first two,
     * so WIFI_NOT_CONNECTED leaves the name field and the password row as they were.
     */
    private static final int WIFI_NEED_PASSWORD = 0;
    private static final int WIFI_NO_PASSWORD = 1;
    private static final int WIFI_NOT_CONNECTED = 2;

    /**
     * Sequence number put into each outgoing frame. write increments it after the frame bytes are
     * built, so a first button press sends the SSID frame with 0 and the password frame with 1,
     * and a second press sends 2 and 3. Its value at success is passed on to BindSchoolActivity.
     */
    private int sortFlag = 0;





    /**
     * Setup runs in a fixed order: views first, because tv is used right after reading the extra,
     * then notifications, then a scan whose results the prefill, the delayed popup and the list
     * click listener all read.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi);
        initView();

        // The extra is required; the next line and every encrypt or decrypt call dereference
        // parser.
        parser = getIntent().getParcelableExtra("parser");

        tv.setText(String.format("设备唯一标识:%s",parser.getDeviceserial()));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        new RecyclerView(this).setLayoutManager(layoutManager);
        toolbarTitleTv.setTitle("配置网络");
        // Created before any listener can reach it and reused by both the delayed automatic popup
        // and manual opens, so its adapter and anchor are set again on each show.
        listPopupWindow = new ListPopupWindow(WifiActivity.this);
        //设置监听
        if (BleConnectManager.INSTANCE.getBleDevice() != null){
            // Notifications are subscribed only when a device is already connected; without the
            // subscription no replies reach dataFrameHandler and the button keeps its progress
            // text.
            sendNotify(BleConnectManager.INSTANCE.getBleDevice());
        }




        // Scanning comes first so that wifiBeanList exists before the prefill or the delayed popup
        // reads it.
        getInfo();
        if (isWifiOpened()) {
            //判断wifi是否有链接
            if (isWifiConnected(WifiActivity.this)) {
                //获取当前正在使用的wifi名称
                wifiManager = (WifiManager) WifiActivity.this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiConnectedInfo = wifiManager.getConnectionInfo();
                if (wifiConnectedInfo != null) {
                    String ssId = wifiConnectedInfo.getSSID();
                    String wifiName = unquoted(ssId);
                    // When the phone is connected, the name field gets the current network, and
                    // the password row is shown or hidden depending on whether checkWifiPassword
                    // finds an open or ESS-only entry for the connected access point.
                    int wifiCipher = checkWifiPassword(WifiActivity.this);
                    if (wifiCipher == WIFI_NEED_PASSWORD) {
                        etNumber.setText(wifiName);
                        pass.setVisibility(View.VISIBLE);
                    } else if (wifiCipher == WIFI_NO_PASSWORD) {
                        etNumber.setText(wifiName);
                        pass.setVisibility(View.GONE);
                    }
                }
            } else {
                MyHandler myHandler = new MyHandler(WifiActivity.this);
                // Not connected: after 200 ms MyHandler opens the scan list under the name field.
                // The handler holds the activity weakly, so a message that fires after the screen
                // is gone does nothing.
                myHandler.sendEmptyMessageDelayed(0, 200);
            }
        } else {
            // With Wi‑Fi off, getInfo has still run, but nothing is prefilled and no list appears;
            // the user has to type the name.
            ToastUtils.INSTANCE.showToast("wifi没有开启,请手动输入");
        }

        //wifi列表的选择监听
        wifiList.setOnClickListener(v -> {
            // If either field has focus, focus is dropped and the keyboard hidden, then after 300
            // ms focusability is restored and the click is replayed; the replayed click finds no
            // focus and takes the normal path below.
            if (etNumber.hasFocus()||etPayPwd.hasFocus()) {
                // Making both fields unfocusable before clearFocus stops focus from moving
                // straight to the other edit text.
                etNumber.setFocusable(false);
                etNumber.setFocusableInTouchMode(false);
                etPayPwd.setFocusable(false);
                etPayPwd.setFocusableInTouchMode(false);
                etNumber.clearFocus();
                etPayPwd.clearFocus();
                etNumber.postDelayed(()->{
                    etNumber.setFocusable(true);
                    etNumber.setFocusableInTouchMode(true);
                    etPayPwd.setFocusable(true);
                    etPayPwd.setFocusableInTouchMode(true);
                    wifiList.performClick();

                },300);
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                return;
            }
            // Each open rescans, but startScan is not awaited, so the list holds whatever results
            // WifiManager has cached at this moment; a fresh scan may only show up on a later
            // open.
            getInfo();
            if (isWifiOpened()) {
                //判断wifi是否已连接,连接则直接获取连接wifi名称,未连接则进行搜索
                if (isWifiConnected(WifiActivity.this)) {
                    //获取当前正在使用的wifi名称
                    wifiManager = (WifiManager) WifiActivity.this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiConnectedInfo = wifiManager.getConnectionInfo();
                    if (wifiConnectedInfo != null) {
                        String ssId = wifiConnectedInfo.getSSID();
                        String wifiName = unquoted(ssId);
                        int wifiCipher = checkWifiPassword(WifiActivity.this);
                        if (wifiCipher == WIFI_NEED_PASSWORD) {
                            etNumber.setText(wifiName);
                            pass.setVisibility(View.VISIBLE);
                        } else if (wifiCipher == WIFI_NO_PASSWORD) {
                            etNumber.setText(wifiName);
                            pass.setVisibility(View.GONE);
                        }
                    }
                    //隐藏自带键盘
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(number.getWindowToken(), 0);
                } else {
                    // On the not-connected path the name field stops raising the keyboard on
                    // focus; this lasts until the Wi‑Fi‑off branch turns it back on.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        //屏蔽键盘弹出
                        etNumber.setShowSoftInputOnFocus(false);
                    } else {
                        ToastUtils.INSTANCE.showToast("AndroidApi5.0以下无法禁止第三方键盘弹出");
                    }
                    //隐藏自带键盘
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(number.getWindowToken(), 0);
                }
                // A new adapter is built over the freshly rebuilt wifiBeanList each time, and the
                // popup opens even when the phone is connected, so another network can still be
                // chosen.
                myAdapter = new MyAdapter(WifiActivity.this, wifiBeanList, wifiManager);
                listPopupWindow.setAdapter(myAdapter);
                listPopupWindow.setAnchorView(number);
                // A modal ListPopupWindow takes touch focus, so a touch outside dismisses it
                // instead of reaching the views beneath.
                listPopupWindow.setModal(true);
                listPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                listPopupWindow.show();
            } else {
                // Wi‑Fi off clears any old name and re-enables the keyboard that the not-connected
                // branch disabled.
                etNumber.setText("");
                ToastUtils.INSTANCE.showToast("wifi没有开启,请手动输入");
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    //允许键盘弹出
                    etNumber.setShowSoftInputOnFocus(true);
                }

            }
        });

        //wifi列表选择回传，执行输入监听
        listPopupWindow.setOnItemClickListener((adapterView, view, i, l) -> {
            //将点击项文本传输
            etNumber.setText(wifiBeanList.get(i).getWifiName());
            // Position i indexes wifiBeanList, which lines up with the rows shown because the
            // adapter was built over that same list.
            String capabilities = wifiBeanList.get(i).getCapabilities();
            // Only capabilities exactly equal to "[ESS]" or "[WPS][ESS]" hide the password row; a
            // value such as "[WPA2-PSK-CCMP][ESS]" shows it. The comparison is exact and
            // untrimmed, unlike the one in checkWifiPassword.
            if (capabilities.equals(WIFI_AUTH_ROAM) || capabilities.equals("[WPS][ESS]")) {
                pass.setVisibility(View.GONE);
                listPopupWindow.dismiss();


            } else {
                pass.setVisibility(View.VISIBLE);
                listPopupWindow.dismiss();
            }
        });

        //设置按钮监听
        select_wifi.setOnClickListener(v -> {
            // The name is trimmed, so input made only of spaces counts as empty and is rejected.
            String deviceNumber = etNumber.getText().toString().trim();
            if (TextUtils.isEmpty(deviceNumber)) {
                Toast.makeText(WifiActivity.this, "请输入账号", Toast.LENGTH_SHORT).show();
                return;
            }

            String devicePwd = etPayPwd.getText().toString().trim();
            // Password rules apply only while the row is visible; with the row hidden, whatever
            // trimmed text is in the field is sent as command 33.
            if (pass.getVisibility() == View.VISIBLE) {
                // A visible row needs at least 8 characters after trimming; for example "abc1234"
                // has 7 and is rejected with a toast.
                if (devicePwd.length() < 8) {
                    Toast.makeText(WifiActivity.this, "密码长度至少为8位", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(devicePwd)) {
                    Toast.makeText(WifiActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // This only schedules the two frames; from here the button text is driven by replies
            // in dataFrameHandler or by a write failure.
            sendWifiSetting(deviceNumber, devicePwd);
        });

    }

    /**
     * 注册通知
     */
    private void sendNotify(BleDevice bleDevice) {
        // Subscribes to the notify characteristic of BleConnectManager's target service. Each
        // notification is decrypted with the device key and handed to dataFrameHandler, so
        // getTargetService and getNotifyCharacteristic must both be set before this runs.
        LogUtil.INSTANCE.d(TAG,"sendNotify:"+bleDevice);
        // BLE needs API 18; below it nothing is subscribed and no replies ever arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BleManager.getInstance().notify(
                    bleDevice,
                    BleConnectManager.INSTANCE.getTargetService().getUuid().toString(),
                    BleConnectManager.INSTANCE.getNotifyCharacteristic().getUuid().toString(),
                    new BleNotifyCallback() {

                        @Override
                        public void onNotifySuccess() {
                            LogUtil.INSTANCE.d(TAG,"[onNotifySuccess]已经成功打开通知");
                        }

                        @Override
                        public void onNotifyFailure(final BleException exception) {
                            LogUtil.INSTANCE.d(TAG,"[onNotifyFailure]"+exception);
                            // A failed subscription is retried every 500 ms on the main thread
                            // until it succeeds or the activity is destroyed; there is no attempt
                            // limit.
                            if (!isActivityDestroyed()){
                                getWindow().getDecorView().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendNotify(bleDevice);
                                    }
                                },500);
                            }
                        }

                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onCharacteristicChanged(byte[] data) {
                            // Incoming bytes use the same key as write, so they are decrypted
                            // before dataFrameHandler parses them into frames.
                            data = AESUtil.INSTANCE.aesDecrypt2(data, parser.getSecretkey());
                            Log.d(TAG, "onCharacteristicChanged: 接收到通知： " + Arrays.toString(data));
                            dataFrameHandler.onReceive(data);
                        }
                    });
        }
    }


    /**
     * Sends the name as command 32 after 100 ms and the password as command 33 after 1000 ms. Both
     * are posted on the decor view, so they run on the main thread in that order, and each reads
     * sortFlag only when it runs, giving 0 then 1 on a first press. The password frame goes out on
     * its timer whether or not the device has replied to the name frame.
     */
    private void sendWifiSetting(String ssId, String pwd) {
        // The button keeps this progress text until a reply or a write failure sets it again.
        select_wifi.setText("正在连接网络....");

        //32: 设置SSID
        getWindow().getDecorView().postDelayed(()-> write(DataFrame.createFrameBytes(sortFlag, 32, ssId)),100);

        //33: 设置密码
        getWindow().getDecorView().postDelayed(()-> {
            Log.d(TAG, "选中Wifi的name:" + ssId);

            write(DataFrame.createFrameBytes(sortFlag, 33, pwd));
        }, 1000);

    }

    //低功耗蓝牙二次封装发数据
    private void write(final byte[] bytes) {
        // Logs the plain frame, increments sortFlag, then encrypts with the device key and writes
        // to the write characteristic. The increment happens even if the write is skipped below,
        // so the next frame always gets a new number.
        LogUtil.INSTANCE.d(TAG,"beforeEaseEncryptWrite: "+Arrays.toString(bytes));
        sortFlag++;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            byte[] encrypt = AESUtil.INSTANCE.aesEncrypt2(bytes, parser.getSecretkey());
            LogUtil.INSTANCE.d(TAG,"write: "+Arrays.toString(encrypt));
            // If either characteristic is missing, the frame is dropped and the button reset;
            // requiring the notify characteristic too means nothing is sent when a reply could not
            // be received.
            if (BleConnectManager.INSTANCE.getWriteCharacteristics() == null ||BleConnectManager.INSTANCE.getNotifyCharacteristic() == null){
                select_wifi.setText("确定");
                ToastUtils.INSTANCE.showToast("网络设置异常，请更换手机重新设置！");
                return;
            }
            // BleManager writes the freshly encrypted frame to the target service's write
            // characteristic; the false argument turns off its splitting of long data into several
            // packets.
            BleManager.getInstance().write(
                    BleConnectManager.INSTANCE.getBleDevice(),
                    BleConnectManager.INSTANCE.getTargetService().getUuid().toString(),
                    BleConnectManager.INSTANCE.getWriteCharacteristics().getUuid().toString(),
                    AESUtil.INSTANCE.aesEncrypt2(bytes, parser.getSecretkey()),
                    false,
                    new BleWriteCallback() {

                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            LogUtil.INSTANCE.d(TAG,"[onWriteSuccess]:"+Arrays.toString(justWrite));
                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                            byte[] encrypt = AESUtil.INSTANCE.aesEncrypt2(bytes, parser.getSecretkey());
                            LogUtil.INSTANCE.d(TAG,"[onWriteFailure]:"+Arrays.toString(encrypt)+exception);
                            // A failed write only restores the confirm label; it is not retried
                            // and no toast is shown.
                            select_wifi.setText("确定");
                        }
                    });
        }
    }


    /**
     * Binds the views and wires the eye toggle: checked shows the password as plain text with the
     * open-eye icon, unchecked masks it with the closed eye. Both branches move the cursor back to
     * the end after swapping the transformation method.
     */
    private void initView() {
        tv = findViewById(R.id.tv);
        wifiList = findViewById(R.id.wifiList);
        number = findViewById(R.id.number);
        etNumber = findViewById(R.id.etNumber);
        pass = findViewById(R.id.pass);
        etPayPwd = findViewById(R.id.etPayPwd);
        togglePwd = findViewById(R.id.togglePwd);
        toolbarTitleTv = findViewById(R.id.wifi_titlebar);
        select_wifi = findViewById(R.id.select_wifi);
        togglePwd.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) { //选择状态 显示明文--设置为可见的密码
                etPayPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                togglePwd.setBackgroundDrawable(getResources().getDrawable(R.drawable.open_eye));
                Spannable spanText = etPayPwd.getText();
                if (spanText != null) {
                    Selection.setSelection(spanText, spanText.length());
                }
            } else { //默认状态隐藏密码
                etPayPwd.setSelection(etPayPwd.getText().length());
                etPayPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                togglePwd.setBackgroundDrawable(getResources().getDrawable(R.drawable.eye));
                Spannable spanText = etPayPwd.getText();
                if (spanText != null) {
                    Selection.setSelection(spanText, spanText.length());
                }
            }
        });
        // After every edit the toggle is made clickable; for non-empty text the same
        // checked-change listener is set again, replacing the one from initView with identical
        // behavior.
        etPayPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (etPayPwd.getText().toString().trim().equals("")) {
                    togglePwd.setClickable(true);
                } else {
                    togglePwd.setClickable(true);
                    togglePwd.setOnCheckedChangeListener((compoundButton, b) -> {
                        if (b) { //选择状态 显示明文--设置为可见的密码
                            etPayPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            togglePwd.setBackgroundDrawable(getResources().getDrawable(R.drawable.open_eye));
                            Spannable spanText = etPayPwd.getText();
                            if (spanText != null) {
                                Selection.setSelection(spanText, spanText.length());
                            }
                        } else { //默认状态隐藏密码
                            etPayPwd.setSelection(etPayPwd.getText().length());
                            etPayPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            togglePwd.setBackgroundDrawable(getResources().getDrawable(R.drawable.eye));
                            Spannable spanText = etPayPwd.getText();
                            if (spanText != null) {
                                Selection.setSelection(spanText, spanText.length());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Reports only whether the Wi‑Fi radio is enabled, not whether a network has been joined.
     */
    @SuppressLint("ServiceCast")
    private boolean isWifiOpened() {
        //得到wifi管理器
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    //判断当前wifi是否已经连接
    @SuppressWarnings("deprecation")
    private static boolean isWifiConnected(Context context) {
        // Uses the deprecated TYPE_WIFI NetworkInfo lookup and is true only while Wi‑Fi currently
        // has a connection.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        //获取wifi连接信息
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo.isConnected();
    }

    //扫描周围wifi并生成列表数据
    private void getInfo() {
        // Assigns the shared wifiManager, requests a scan without waiting for it, then turns the
        // currently cached results into list and a parallel wifiBeanList. Every bean gets the
        // phone's own connection MAC from WifiInfo, not the access point's.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();//获取连接的信息
        wifiManager.startScan();
        list = getScanList();
        wifiBeanList = new ArrayList<>();
        // A null list leaves wifiBeanList empty but non-null, so a popup built over it simply has
        // zero rows.
        if (list == null) {
            Toast.makeText(this, "当前周围无WiFi", Toast.LENGTH_LONG).show();
        } else {
            //获取到数据之后用javabean类进行实现
            for (int i = 0; i < list.size(); i++) {
                String wifiName = list.get(i).SSID;
                int level = list.get(i).level;
                String macAddress = info.getMacAddress();
                String capabilities = list.get(i).capabilities;
                wifiBeanList.add(new WifiBean(wifiName, level, macAddress, capabilities));
            }
        }
    }

    //获得2.4G的扫描结果，同名wifi只保留信号最强的
    @SuppressWarnings({"unchecked", "deprecation"})
    private ArrayList<ScanResult> getScanList() {
        // Returns null only when wifiManager or its results are null. Otherwise it keeps results
        // whose frequency lies strictly between 2400 and 2500 MHz and collapses entries sharing an
        // SSID into the strongest one, kept in the slot of the first seen; for example, Office at
        // -70 followed by Office at -50 leaves a single Office at -50 in the first position.
        if (wifiManager != null) {
            List<ScanResult> scanResults = wifiManager.getScanResults();
            if (scanResults != null) {
                ArrayList<ScanResult> returnList = new ArrayList<>();
                for (int i = 0; i < scanResults.size(); i++) {
                    //不使用5G网络
                    ScanResult scanResult = scanResults.get(i);
                    int frequency = scanResult.frequency;
                    // These bounds drop 5 GHz channels: a 5180 MHz result is skipped and a 2412
                    // MHz one kept.
                    if (frequency > 2400 && frequency < 2500) {
                        int samePosition = getItemPosition(returnList, scanResult);
                        if (samePosition != -1) {
                            if (returnList.get(samePosition).level < scanResults.get(i).level) {
                                // Replacing at the same index keeps the list ordered by first
                                // appearance.
                                returnList.remove(samePosition);
                                returnList.add(samePosition, scanResults.get(i));
                            }
                        } else {
                            returnList.add(scanResults.get(i));
                        }
                    }
                }
                return returnList;
            }
        }
        return null;
    }

    /**
     * 查找列表中与给定结果同名的wifi位置
     *
     * @param scanResults 已有列表
     * @param scanResult  要查找的结果
     * @return 位置，不存在时返回-1
     */
    private int getItemPosition(List<ScanResult> scanResults, ScanResult scanResult) {
        // Linear search with exact, case-sensitive SSID matching, so names that differ only in
        // case stay as separate entries.
        for (int i = 0; i < scanResults.size(); i++) {
            if (scanResult.SSID.equals(scanResults.get(i).SSID)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Opens BluetoothOpenActivity with the same parser under the key "model", and finishes this
     * screen whatever that activity reports back.
     */
    @Override
    public void onClickReConnect() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", parser);
        RouterHelper.INSTANCE.startActivityForResult(this, BluetoothOpenActivity.class, (anotherActivity, isSuccess) -> {
            this.finish();
            return null;
        }, bundle);
    }

    /**
     * Connection callback returned from this override: a failed connect, or a disconnect this side
     * did not ask for, shows the disconnect dialog; connect start and success need no action here.
     */
    @Override
    public BleGattCallback onCreateCallBack() {
        return new BleGattCallback() {
            @Override
            public void onStartConnect() {

            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                showDisconnectTipDialog();
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {

            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                // isActiveDisConnected is true for a disconnect the app requested, so only
                // unexpected drops raise the dialog.
                if (isActiveDisConnected) return;
                showDisconnectTipDialog();
            }
        };
    }

    /**
     * Gets decrypted notification bytes from sendNotify and reports frames to onReceiveFrame,
     * where frames failing checkData are dropped. A negative status byte with a non-empty payload
     * is reported as a send failure before any command handling.
     */
    private final DataFrame.DataFrameHandler dataFrameHandler = new DataFrame.DataFrameHandler(new DataFrame.DataFrameObserver() {
        @Override
        public void onReceiveFrame(final DataFrame dataFrame) {
            boolean complete = dataFrame.checkData();
            if (!complete) {
                return;
            }
            LogUtil.INSTANCE.d(TAG,"[onReceiveFrame]接收到完整数据："+dataFrame.toString());
            byte data = dataFrame.getSingleData();
            // Java bytes are signed, so any status of 0x80 or above reads as negative here and
            // stops handling.
            if (data < 0 && dataFrame.getDataLength() > 0) {
                Toast.makeText(WifiActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "onReceiveFrame: 获取数据失败 cmd:" + dataFrame.getCmd());
                return;
            }
            // Button and toast updates for each command run on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int cmd = dataFrame.getCmd();
                    // Each case sets the button text from the status byte; only the values tested
                    // below do more than that.
                    switch (cmd) {
                        case 32: //设置SSID
                            // For commands 32 and 33, status 0 keeps the progress text and any
                            // other value restores the confirm label; 0x31 also shows the
                            // network-unreachable toast.
                            select_wifi.setText(data == 0 ? "正在连接网络" : "确定");
                            if (data == 0x31) {
                                Toast.makeText(WifiActivity.this, "连接的网络不通，请检查后重试", Toast.LENGTH_SHORT).show();
                            }
                            Log.d(TAG, "onReceiveFrame: 设置ssID返回：data:" + dataFrame.getSingleData());
                            break;
                        case 33: //设置密码
                            select_wifi.setText(data == 0 ? "正在连接网络" : "确定");
                            if (data == 0x31) {
                                Toast.makeText(WifiActivity.this, "连接的网络不通，请检查后重试", Toast.LENGTH_SHORT).show();
                            }
                            Log.d(TAG, "onReceiveFrame: 设置PWD返回： data:" + dataFrame.getSingleData());
                            break;
                        // Command 35 reports the join result: 0x33 and 0x34 restore the button
                        // with an error toast, 0x32 counts as success, and any other value leaves
                        // the progress text.
                        case 35: //连接网络
                            select_wifi.setText("正在连接网络");
                            if (data == 0x33) {
                                select_wifi.setText("确定");
                                Toast.makeText(WifiActivity.this, "密码不正确", Toast.LENGTH_SHORT).show();
                            } else if (data == 0x34) {
                                select_wifi.setText("确定");
                                Toast.makeText(WifiActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                            } else if (data == 0x32) {
                                // When BleConnectManager reports reset mode 1, the screen closes
                                // after 1 s; otherwise setup goes on to BindSchoolActivity, which
                                // receives the current sortFlag and the parser, and this screen
                                // finishes when that one returns.
                                if (1 == BleConnectManager.INSTANCE.isReset()){
                                    select_wifi.setText("无线网络配置成功");
                                    getWindow().getDecorView().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    },1000);
                                }else {
                                    select_wifi.setText("无线网络配置成功");
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("sortFlag", sortFlag);
                                    bundle.putParcelable("parser", parser);
                                    RouterHelper.INSTANCE.startActivityForResult(WifiActivity.this, BindSchoolActivity.class, (anotherActivity, isSuccess) -> {
                                        finish();
                                        return null;
                                    }, bundle);
                                }
                            }
                            Log.d(TAG, "onReceiveFrame: 连接网络返回： data:" + dataFrame.getSingleData());
                            break;
                        case 34: //扫描网络
                            // For command 34, values below 3 keep the progress text and anything
                            // else restores the confirm label; 0x33 also toasts that the network
                            // does not exist.
                            select_wifi.setText(data < 3 ? "正在连接网络" : "确定");
                            if (data == 0x33) {
                                Toast.makeText(WifiActivity.this, "不存在该网络", Toast.LENGTH_SHORT).show();
                            }
                            Log.d(TAG, "onReceiveFrame: 扫描网络返回： data:" + dataFrame.getSingleData());
                            break;
                        case 36: //发送待绑定学校
                            // For command 36, 0x30 shows the bound text and anything else the
                            // confirm label; 0x31 also toasts that the network is unreachable.
                            select_wifi.setText(data == 0x30 ? "绑定学校成功" : "确定");
                            if (data == 0x31) {
                                Toast.makeText(WifiActivity.this, "连接的网络不通，请检查后重试", Toast.LENGTH_SHORT).show();
                            }
                            Log.d(TAG, "onReceiveFrame: 发送待绑定学校返回： data:" + dataFrame.getSingleData());
                            break;
                        case 37: //绑定学校
                            // For command 37, values below 0x31 leave the button as it is; 0x31
                            // shows the bound text and toast, and higher values restore the
                            // confirm label.
                            if (data >= 0x31) {
                                select_wifi.setText(data == 0x31 ? "绑定学校成功" : "确定");
                            }
                            if (data == 0x31) {
                                Toast.makeText(WifiActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                            }
                            Log.d(TAG, "onReceiveFrame: 绑定学校返回： data:" + dataFrame.getSingleData());
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    });

    /**
     * getSSID wraps a readable name in double quotes, and the quotes are stripped only when both
     * are present. For example, "\"Office\"" becomes "Office".
     */
    private static String unquoted(String ssId) {
        // The length check matters for a single quote character, which both starts and ends with a
        // quote; without it, substring(1, 0) would throw.
        return ssId.length() >= 2 && ssId.startsWith("\"") && ssId.endsWith("\"") ? ssId.substring(1, ssId.length() - 1) : ssId;
    }

    /**
     * <p>@description 判断当前连接的wifi是否需要密码
     *
     * @param context Context
     * @return WIFI_NEED_PASSWORD、WIFI_NO_PASSWORD 或 WIFI_NOT_CONNECTED
     */
    @SuppressWarnings("deprecation")
    private static int checkWifiPassword(Context context) {
        // Finds the cached scan result whose SSID and BSSID both match the current connection, and
        // returns WIFI_NO_PASSWORD only if its trimmed capabilities equal WIFI_AUTH_OPEN or
        // WIFI_AUTH_ROAM. A missing permission, empty results, no match or any caught error all
        // fall back to WIFI_NEED_PASSWORD.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);


        String capabilities;
        WifiInfo infoPro = null;
        try {
            wifiManager.startScan();
            infoPro = wifiManager.getConnectionInfo();
        } catch (SecurityException e) {
            // Without permission the results cannot be checked, so the caller is told a password
            // is needed and keeps the row visible.
            return WIFI_NEED_PASSWORD;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (infoPro == null) {
            Log.i(TAG, "wifi not connected"); // Wi-Fi未连接
            return WIFI_NOT_CONNECTED;
        }
        String wifiC  = infoPro.getSSID();
        if (wifiC == null) {
            return WIFI_NOT_CONNECTED;
        }
        // A name of two characters or fewer, such as a bare pair of quotes, is treated as no
        // connection.
        if (wifiC.length() <= 2) {
            return WIFI_NOT_CONNECTED;
        }
        if (wifiC.startsWith("\"") && wifiC.endsWith("\"")) {
            wifiC = wifiC.substring(1, wifiC.length() - 1);
        }
        List<ScanResult> list = null;
        try {
            list = wifiManager.getScanResults();
        } catch (SecurityException e) {
            return WIFI_NEED_PASSWORD;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With nothing to compare against, the safe default is to show the password row.
        if (list == null || list.size() <= 0) {
            return WIFI_NEED_PASSWORD;
        }
        try {
            for (ScanResult scanResult : list) {
                // Matching the BSSID as well picks out the exact access point, so two networks
                // that share a name but differ in security are told apart.
                if (scanResult.SSID.equals(wifiC) && scanResult.BSSID.equals(infoPro.getBSSID())) {
                    if (scanResult.capabilities != null) {
                        capabilities = scanResult.capabilities;
                        capabilities = capabilities.trim();
                        if (capabilities.equals(WIFI_AUTH_OPEN) || capabilities.equals(WIFI_AUTH_ROAM)) {
                            return WIFI_NO_PASSWORD;
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
            // 出错时按需要密码处理
        }
        return WIFI_NEED_PASSWORD;
    }


    /**
     * Back does not call super, so it never closes the screen by itself; the screen closes only
     * from the dialog's left-button action.
     */
    @Override
    public void onBackPressed() {

        new IOSDialogBuilder(this).leftClick(anotherDialog -> {
            this.finish();
            return null;
        }).message("确认取消配置设备").create().show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BleConnectManager.INSTANCE.removeCallBack();
    }


    /**
     * wifi列表适配器
     */
    static class MyAdapter extends BaseAdapter {
        /**
         * Row data for the popup; it keeps the list it was given, so it shows wifiBeanList as of
         * the moment the adapter was built.
         */
        private List<WifiBean> beanList;
        private Context context;

        MyAdapter(Context context, List<WifiBean> beanList, WifiManager wifiManager) {
            this.context = context;
            this.beanList = beanList;
        }

        @Override
        public int getCount() {
            return beanList.size();
        }

        @Override
        public Object getItem(int position) {
            return beanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled through a ViewHolder tag, so each inflated row looks up its views
            // only once.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                View view = LayoutInflater.from(context).inflate(R.layout.wifi_item, parent, false);
                viewHolder.textView = view.findViewById(R.id.wifi_name);
                viewHolder.imageView1 = view.findViewById(R.id.Rssi);
                convertView = view;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The signal icon is hidden for "[ESS]" and "[WPS][ESS]" entries, the same rule that
            // hides the password row. The check reads the static list at the same position, which
            // lines up with beanList because getInfo fills both in one loop.
            if (list.get(position).capabilities.equals(WIFI_AUTH_ROAM) || list.get(position).capabilities.equals("[WPS][ESS]")) {
                viewHolder.imageView1.setVisibility(View.GONE);
            } else {
                viewHolder.imageView1.setVisibility(View.VISIBLE);
            }
            viewHolder.textView.setText(String.format("%s", beanList.get(position).getWifiName()));
            return convertView;
        }

        class ViewHolder {
            private TextView textView;
            private ImageView imageView1;

        }
    }


    /**
     * 延迟弹出wifi列表
     */
    static class MyHandler extends Handler {
        /**
         * A weak reference lets a pending delayed message run without keeping a closed screen
         * alive; handleMessage does nothing once the reference is cleared.
         */
        private WeakReference<WifiActivity> mActivity;

        MyHandler(WifiActivity wifiActivity) {
            mActivity = new WeakReference<>(wifiActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 0, sent from onCreate, opens the popup. It repeats the list setup of
            // the click path but also places the drop-down below the field on API 19 and up.
            if (msg.what == 0 && mActivity.get()!=null) {
                //隐藏自带键盘
                ((InputMethodManager) mActivity.get().getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mActivity.get().number.getWindowToken(), 0);
                //适配器设置
                mActivity.get().listPopupWindow.setAdapter(new MyAdapter(mActivity.get(), mActivity.get().wifiBeanList, mActivity.get().wifiManager));
                //根据输入框定位
                mActivity.get().listPopupWindow.setAnchorView(mActivity.get().number);
                //此方法针对API19以上版本，可以选择出现方向
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mActivity.get().listPopupWindow.setDropDownGravity(Gravity.BOTTOM);
                } else {
                    ToastUtils.INSTANCE.showToast("AndroidApi4.4以下版本无法使用选定出现位置");
                }

                //设置宽高
                mActivity.get().listPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                mActivity.get().listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                mActivity.get().listPopupWindow.setModal(true);
                mActivity.get().listPopupWindow.show();
            }
        }
    }
}
