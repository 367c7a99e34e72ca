/*
 * Drives a Bluetooth LE gamepad: it finds the device, connects over GATT, turns notification
 * reports into button, stick, trigger, motion and keyboard/mouse callbacks, and writes vibration
 * and heartbeat packets back. connectGamepad either searches devices already connected through the
 * input-device profile or starts an 8-second LE scan, and a device found either way goes to
 * connectBluetooth. The GATT callback then discovers services, enables notifications on the RX
 * service and reads or requests the firmware version. Every notification passes through
 * onUpdateKeyValue, which sorts reports by length and header bytes and hands key reports to
 * dealData_GP or dealData_KM. Connection state sits in shared fields that main-looper handlers,
 * the GATT callback thread and short-lived worker threads all read and write.
 */
package com.tormeren.sdk.android;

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
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class FDGamepad {
    /**
     * Dead-zone radius in centered stick units, where each raw byte 0..255 becomes -128..127;
     * updateJoystick and updateLinearKey output zero while the stick vector's length is 20 or
     * less, and subtract 20 from longer lengths.
     */
    private static final int JOYSTICK_XY_BLE_THREDHOLD = 20;

    public FDEventStateListener valueChangedHandler;        // 连接手柄的回调
    public FDEventButtonListener buttonEventHandler;        // 手柄按键的回调
    public FDEventLinearListener linearChangedHandler;      // 手柄扳机键值的回调
    public FDEventAxisListener axisEventHandler;            // 手柄摇杆键值变化的回调(-1.0 ~ 1.0)
    public FDEventAxisListener_255 axisEventHandler_255;    // 手柄摇杆键值变化的回调(0 ~ 255)
    public FDEventMotionListener mouseEventHandler;         // 手柄陀螺仪变化的回调
    /**
     * Receives peripheralType from onUpdateKeyValue only when it differs from the previous value,
     * so a listener set late hears nothing until the type changes again.
     */
    public FDEventModeListener modeChangedHandler;
    /**
     * Receives, for each keyboard/mouse report, only the keys whose state changed since the
     * previous report, as built by dealData_KM.
     */
    public FDEventKM_KeyListener keyBoardMouseEventHandler;

    /**
     * True from the STATE_CONNECTED callback until disconnectBluetooth or close; the scan
     * callback, mHandlerRemoteConnect, scanBleDevice and connectGamepad all refuse to start a new
     * connection while it is set.
     */
    private boolean isX9Connected = false;

    private final Context mContext;
    /**
     * Created on the constructing thread, so delayed tasks posted here (notification enable,
     * firmware read, connect timeouts, posted disconnects) run on that thread's looper rather than
     * the GATT callback thread; the no-argument Handler constructor needs that thread to have a
     * Looper.
     */
    private final Handler mEventHandler = new Handler();

    // BLE
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Address of the last device passed to connectGatt; close() clears it, so connectBluetooth
     * only takes its reconnect path while the previous BluetoothGatt is still open.
     */
    private String mBluetoothDeviceAddress;
    private BluetoothGatt mBluetoothGatt;
    /**
     * Goes DISCONNECTED to CONNECTING in connectBluetooth, to CONNECTED in the GATT callback, and
     * back to DISCONNECTED on disconnect, on close, or when the 3-second connect timer finds it
     * still CONNECTING.
     */
    private int mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
    /**
     * Set by enableTXNotification once notifications are requested; sendDataToBlueTooth drops
     * every write while it is false, so vibration and heartbeat packets sent earlier are lost.
     */
    private boolean isUartEnable = false;
    /**
     * Shared three-byte heartbeat buffer, refilled by sendCommandUART before each write.
     */
    private final byte[] hb_buf = new byte[3];
    /**
     * Filled from the device name on connect and on the first status report; onUpdateKeyValue
     * ignores key reports while it is empty, and its contents decide how reports are routed.
     */
    private String mGamepadName = "";
    /**
     * Lets onUpdateKeyValue report the controller mode only from the first status report after
     * each connection; reset on STATE_CONNECTED.
     */
    private boolean isFirstCheckMode = true;

    // Shows the message carried in msg.obj as a toast
    private final Handler mSelfHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Returning false lets Handler fall through to its own handleMessage, which does
            // nothing by default; toasts appear on the looper of the thread that built this
            // object, so showMessage can be called from any thread.
            if (msg.obj != null) {
                Toast.makeText(mContext,(String) msg.obj, Toast.LENGTH_LONG).show();
            }
            return false;
        }
    });
    /**
     * Set by destroyBleClient to stop the heartbeat thread; nothing shown clears it again, so
     * after onDestroy this instance sends no further timed heartbeats.
     */
    private boolean isFinish = false;
    /**
     * Each message, whatever it carries, sends one heartbeat through sendCommandUART; the
     * heartbeat thread sends one message per second.
     */
    public Handler mCommandHandler = new Handler() {
        @Override
        public void handleMessage (Message msg) {
            sendCommandUART();
        }
    };
    /**
     * A message sent here starts a scan; Runnables posted to it, such as mStopScanRunnable, run
     * directly and never reach handleMessage.
     */
    private final Handler mBleScanHandler = new Handler() {
        @Override
        public void handleMessage (Message msg) {
            scanBluetoothRemoteDevices();
        }
    };
    /**
     * Scan timeout posted 8 s after each scan start: it tells the listener 'not connected' before
     * stopping the scan, and stopScanBlueToothDevices removes it when a device is found first.
     */
    private final Runnable mStopScanRunnable = new Runnable() {

        @Override
        public void run() {
            if (valueChangedHandler != null) {
                valueChangedHandler.valueChangedHandler(false);
            }
            stopScanBlueToothDevices();
        }
    };
    /**
     * Runs for each advertisement; a device is chosen only if its name passes FDConst.isFDMDevice,
     * no connection is active or pending, and its advertising flags pass checkRemoteDeviceReady.
     */
    private final BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    if (device != null) {
                        if (FDConst.isFDMDevice(device.getName())) {
                            if (!isX9Connected && mConnectionState != BluetoothProfile.STATE_CONNECTING){
                                if (checkRemoteDeviceReady(scanRecord)) {
                                    // Scanning stops before connecting, and the device is handed
                                    // to mHandlerRemoteConnect so the connect runs on that
                                    // handler's looper instead of inside the scan callback.
                                    stopScanBlueToothDevices();
                                    Message msg = new Message();
                                    msg.obj = device;
                                    mHandlerRemoteConnect.sendMessage(msg);
                                }
                            }
                        }
                    }
                }
            };

    /**
     * Rechecks the connection state because several advertisements can be queued before the first
     * connect sets CONNECTING; the later ones are dropped here.
     */
    private final Handler mHandlerRemoteConnect = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null && msg.obj instanceof BluetoothDevice) {
                if (!isX9Connected && mConnectionState != BluetoothProfile.STATE_CONNECTING) {
                    BluetoothDevice bleDevice = (BluetoothDevice)msg.obj;
                    // Connect device
                    connectBluetooth(bleDevice.getAddress());
                }
            }
        }
    };

    /**
     * Last type sent to modeChangedHandler; it starts at 0, so a first computed type of 0 fires no
     * event.
     */
    private int last_peripheralType = 0;
    /**
     * Combined result of Flag_Type_14 and Flag_Type_20, recomputed after every report of more than
     * three bytes.
     */
    private int peripheralType = 0;
    /**
     * 1 when the latest key report went to dealData_KM, 0 when it went to dealData_GP; keeps its
     * value across reports of other kinds.
     */
    private int Flag_Type_14 = 0;
    /**
     * 1 when the latest 20-byte status report has bit 0x40 or 0x04 of byte 9 set, else 0; kept
     * across key reports.
     */
    private int Flag_Type_20 = 0;

    /**
     * Key ids held down in the previous keyboard/mouse report; dealData_KM diffs against it and
     * then replaces its contents.
     */
    private final List<Integer> last_list_km_key = new ArrayList<Integer>();

    /**
     * Profile number and proxy from getProfileProxy, held only until closeProxy; -1 and null mean
     * no proxy is open, and the proxy fallback reads a non-null mProxy as 'no matching device was
     * connected'.
     */
    public int mProfile = -1;
    public BluetoothProfile mProxy = null;

    /**
     * Heartbeats left to send; enableTXNotification sets it to 5, each sendCommandUART that passes
     * its checks lowers it by one, and the heartbeat thread exits when it reaches 0.
     */
    private int commandIndex = 5;

    /**
     * Android runs these callbacks on a binder thread, so onUpdateKeyValue and every listener it
     * calls run off the main thread.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // wait until connectGatt has returned the gatt object
                int count = 20;
                // Polls up to 20 times at 20 ms, so for at most about 400 ms; if mBluetoothGatt is
                // still null afterwards the connected event is dropped and no listener hears of
                // it.
                while (mBluetoothGatt == null) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    count--;
                    if (count <= 0)
                        break;
                }
                if (mBluetoothGatt == null)
                    return;
                mConnectionState = BluetoothProfile.STATE_CONNECTED;
                mGamepadName = mBluetoothGatt.getDevice().getName();
                // The discovery result arrives in onServicesDiscovered, which schedules
                // notification setup; the listener is told 'connected' before any notification is
                // enabled.
                mBluetoothGatt.discoverServices();

                isX9Connected = true;
                isFirstCheckMode = true;
                if (valueChangedHandler != null){
                    valueChangedHandler.valueChangedHandler(true);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // close() releases the gatt and clears the saved address, so the next connect
                // creates a fresh BluetoothGatt instead of reconnecting the old one.
                mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
                close();
                if (valueChangedHandler != null){
                    valueChangedHandler.valueChangedHandler(false);
                }

            }
        }

        @Override
        // New services discovered
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery leaves the link connected with notifications off, so no reports
            // arrive and isUartEnable stays false.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Enabling notifications at 100 ms and reading the version at 1000 ms keeps the
                // descriptor write and the read apart, since the Android GATT client handles one
                // request at a time.
                mEventHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enableTXNotification();
                    }
                }, 100);
                mEventHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        readDeviceFirmwareVersion();
                    }
                }, 1000);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic,
                                         int status) {
            // Only the firmware-version characteristic is handled; its bytes are decoded as UTF-8
            // text and passed to value_Gamepad_Version.
            if (characteristic.getUuid().equals(FDConst.FIRMWARE_VERSION_UUID)) {
                String version = new String(characteristic.getValue(), StandardCharsets.UTF_8);
                if (valueChangedHandler != null){
                    valueChangedHandler.value_Gamepad_Version(version);
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            // The value is read at once and passed on whole as one report.
            byte[] data = characteristic.getValue();
            // rx event
            onUpdateKeyValue(data);
        }
    };

    /**
     * initGamepad runs first so the button and stick objects exist before any report can reach
     * updateKey; the adapter stays null when the system has no Bluetooth service, which makes
     * connectGamepad report failure.
     */
    public FDGamepad(Context context){
        mContext = context;
        initGamepad();
        initBleClient();
    }

    /**
     * 请求手柄震动
     * @param strongValue 左马达强度 0 ~ 100
     * @param impactValue 右马达强度 0 ~ 100
     */
    public void requestVibration(final int strongValue, final int impactValue){
        // Builds a 4-byte packet: 0x11, left strength, right strength and 100. Each strength is
        // rescaled from 0..100 to 0..255 with integer division, e.g. 50 gives 12750/100 = 127 and
        // 100 gives 255 (stored as byte -1); values outside 0..100 become 0. The write runs on
        // mSelfHandler's thread and is skipped while isUartEnable is false.
        mSelfHandler.post(new Runnable() {
            @Override
            public void run() {
                byte[] data = new byte[4];
                data[0] = (byte) 0x11;
                int vLeft = 0;
                if (strongValue >= 0 && strongValue <= 100) {
                    vLeft = strongValue * 255 / 100;
                }
                data[1] = (byte)vLeft;
                int vRight = 0;
                if (impactValue >= 0 && impactValue <= 100) {
                    vRight = impactValue * 255 / 100;
                }
                data[2] = (byte)vRight;
                data[3] = (byte)100;

                sendDataToBlueTooth(data);
            }
        });
    }

    /**
     * 连接手柄
     */
    public void connectGamepad(){
        // Bluetooth LE APIs start at API level 18; older systems get a toast and a 'not connected'
        // callback.
        if (Build.VERSION.SDK_INT < 18) {
            showMessage("系统不支持");
            if (valueChangedHandler != null){
                valueChangedHandler.valueChangedHandler(false);
            }
            return;
        }
        // A missing or switched-off adapter reports 'not connected'; an existing connection or
        // enabled link makes the call return silently with no callback.
        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) {
                if (valueChangedHandler != null){
                    valueChangedHandler.valueChangedHandler(false);
                }
                return;
            }
            if (isX9Connected || isUartEnable)
                return;

            // When FDConst.hasInputDevice is true, devices already connected through the
            // input-device profile are searched first; otherwise an LE scan starts.
            if (FDConst.hasInputDevice(mContext))
                getProfileProxy();
            else
                scanBleDevice();
        }
        else {
            if (valueChangedHandler != null){
                valueChangedHandler.valueChangedHandler(false);
            }
            return;
        }
    }

    /**
     * 异步方法：断开手柄连接，并回调连接状态
     */
    public void disconnectGamepad(){
        // disconnectBluetooth runs later on mEventHandler's looper; the state callback then comes
        // from onConnectionStateChange once the stack reports the disconnect.
        disconnectBleClient();

    }

    /**
     * 初始化方法
     */
    public void initGamepad(){
        // Creates fresh element objects; calling it again replaces the public fields, so
        // references callers kept earlier stop receiving updates and pressed states start over.
        buttonThumbL = new FDGamepadButton(FDGamepadElement.KeyCode.BTN_THUMBL);
        buttonThumbR = new FDGamepadButton(FDGamepadElement.KeyCode.BTN_THUMBR);
        buttonSelect = new FDGamepadButton(FDGamepadElement.KeyCode.BTN_SELECT);
        buttonStart = new FDGamepadButton(FDGamepadElement.KeyCode.BTN_START);
        buttonA = new FDGamepadButton(FDGamepadElement.KeyCode.BTN_A);
        buttonB = new FDGamepadButton(FDGamepadElement.KeyCode.BTN_B);
        buttonX = new FDGamepadButton(FDGamepadElement.KeyCode.BTN_X);
        buttonY = new FDGamepadButton(FDGamepadElement.KeyCode.BTN_Y);
        buttonLT = new FDGamepadButton(FDGamepadElement.KeyCode.BTN_LT);
        buttonRT = new FDGamepadButton(FDGamepadElement.KeyCode.BTN_RT);
        buttonLB = new FDGamepadButton(FDGamepadElement.KeyCode.BTN_LB);
        buttonRB = new FDGamepadButton(FDGamepadElement.KeyCode.BTN_RB);
        buttonBack = new FDGamepadButton(FDGamepadElement.KeyCode.BTN_BACK);
        buttonMenu = new FDGamepadButton(FDGamepadElement.KeyCode.BTN_MENU);
        buttonHome = new FDGamepadButton(FDGamepadElement.KeyCode.BTN_HOME);
        buttonC = new FDGamepadButton(FDGamepadElement.KeyCode.BTN_C);
        buttonZ = new FDGamepadButton(FDGamepadElement.KeyCode.BTN_Z);
        buttonM1 = new FDGamepadButton(FDGamepadElement.KeyCode.BTN_M1);
        buttonM2 = new FDGamepadButton(FDGamepadElement.KeyCode.BTN_M2);
        buttonM3 = new FDGamepadButton(FDGamepadElement.KeyCode.BTN_M3);
        buttonM4 = new FDGamepadButton(FDGamepadElement.KeyCode.BTN_M4);
        buttonM5 = new FDGamepadButton(FDGamepadElement.KeyCode.BTN_M5);
        buttonM6 = new FDGamepadButton(FDGamepadElement.KeyCode.BTN_M6);
        // The S pad is driven by updateLinearKey from the trigger bytes, and only for devices
        // whose name matches the two patterns it checks.
        dpad = new FDGamepadDirectionPad(FDGamepadElement.KeyCode.DPAD_CROSS_KEY);
        leftStick = new FDGamepadDirectionPad(FDGamepadElement.KeyCode.DPAD_THUMBSTICK_L);
        rightStick = new FDGamepadDirectionPad(FDGamepadElement.KeyCode.DPAD_THUMBSTICK_R);
        sStick = new FDGamepadDirectionPad(FDGamepadElement.KeyCode.DPAD_THUMBSTICK_S);
    }

    /**
     * 退出手柄操作，当退出 Activity 的时候需要调用该方法
     */
    public void onDestroy(){

        // Disconnects synchronously, then stops the heartbeat thread through isFinish; a profile
        // proxy or a running scan is left as it is.
        destroyBleClient();
    }

    /**
     * Button objects updated by updateKey; their pressed flags hold the last reported state and
     * make events fire only on change.
     */
    public FDGamepadButton buttonThumbL;
    public FDGamepadButton buttonThumbR;
    public FDGamepadButton buttonSelect;
    public FDGamepadButton buttonStart;
    public FDGamepadButton buttonA;
    public FDGamepadButton buttonB;
    public FDGamepadButton buttonX;
    public FDGamepadButton buttonY;
    public FDGamepadButton buttonLT;
    public FDGamepadButton buttonRT;
    public FDGamepadButton buttonLB;
    public FDGamepadButton buttonRB;
    public FDGamepadButton buttonBack;
    public FDGamepadButton buttonMenu;
    public FDGamepadButton buttonHome;

    public FDGamepadButton buttonC;
    public FDGamepadButton buttonZ;
    public FDGamepadButton buttonM1;
    public FDGamepadButton buttonM2;
    public FDGamepadButton buttonM3;
    public FDGamepadButton buttonM4;
    public FDGamepadButton buttonM5;
    public FDGamepadButton buttonM6;

    /**
     * dpad's four buttons come from updateKey, the two sticks from updateJoystick and sStick from
     * updateLinearKey; axis values lie between -127/128 and 127/128, about ±0.992.
     */
    public FDGamepadDirectionPad dpad;
    public FDGamepadDirectionPad leftStick;
    public FDGamepadDirectionPad rightStick;
    public FDGamepadDirectionPad sStick;

    /**
     * Queues the text for mSelfHandler, which shows it as a long toast on that handler's thread.
     */
    private void showMessage(String msg) {
        Message message = new Message();
        message.obj = msg;
        message.what = 0;
        mSelfHandler.sendMessage(message);
    }

    /**
     * Leaves mBluetoothAdapter null when the Bluetooth system service is missing; later calls
     * either check that field for null or assume it is set.
     */
    public void initBleClient() {
        BluetoothManager bluetoothManager = (BluetoothManager)mContext.getSystemService(Context.
                BLUETOOTH_SERVICE);
        if (bluetoothManager == null)
            return;
        mBluetoothAdapter = bluetoothManager.getAdapter();
    }

    /**
     * isFinish is set after the disconnect request, so a running heartbeat thread exits at its
     * next one-second wakeup.
     */
    public void destroyBleClient(){
        disconnectBluetooth();
        isFinish = true;
    }

    // Send heart beat data to BLE peripheral
    private void sendHeartBeatData(){
        // Sleeps 1 s between heartbeats and exits once commandIndex reaches 0 or isFinish is set;
        // each heartbeat is sent on mCommandHandler's looper, not on this thread. With
        // commandIndex at 5 that is five heartbeats over about five seconds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while(!isFinish && commandIndex > 0) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mCommandHandler.sendEmptyMessage(0);
                }
            }
        }).start();
    }


    public void disconnectBleClient(){
        // Posting lets callers on any thread disconnect; the disconnect itself runs on
        // mEventHandler's looper.
        mEventHandler.post(new Runnable() {
            @Override
            public void run() {
                disconnectBluetooth();
            }
        });
    }

    public void scanBleDevice() {
        if (mBluetoothAdapter == null)
            return;

        // The state check runs on a worker thread, but the scan timeout is posted to
        // mBleScanHandler, so the 8-second stop runs on that handler's looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isX9Connected && mConnectionState == BluetoothProfile.STATE_DISCONNECTED) {
                    scanBluetoothRemoteDevices();
                }
            }
        }).start();
    }

    /**
     * With Bluetooth on, stops the scan and cancels its timeout, so no 'not connected' callback
     * follows.
     */
    public void cancelScanRemoteDevice() {
        stopScanBlueToothDevices();
    }


    /**
     * Any exception from the adapter counts as disabled.
     */
    private boolean checkBleEnable() {
        try {
            return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    private void scanBluetoothRemoteDevices() {
        // Does nothing while classic discovery is running, so in that case neither a scan nor its
        // 8-second timeout is set up and no callback follows.
        if (!mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.startLeScan(mLeScanCallback);
            // Stops scanning after a pre-defined scan period.
            mBleScanHandler.postDelayed(mStopScanRunnable, 8000);
        }
    }

    private void stopScanBlueToothDevices() {
        // Returns early when Bluetooth is off or the adapter is missing, which also leaves any
        // queued timeout in place.
        if (!checkBleEnable())
            return;
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        mBleScanHandler.removeCallbacks(mStopScanRunnable);
    }

    // Checks the flags byte following the first 0x01 in the advertising data
    private boolean checkRemoteDeviceReady(byte[] scanRecord) {
        // Example: for a record starting 02 01 06, index 1 is the first 0x01 and 0x06 has bit 0x02
        // set, so the device counts as ready; if the byte after the first 0x01 were 0x04 the
        // result would be false. A null record, or one with no 0x01 byte, also gives false.
        if (scanRecord != null){
            for (int i = 0; i < scanRecord.length; i++){
                if (scanRecord[i]==0x01){
                    byte type = scanRecord[i+1];
                    return (type & 0x01) > 0 || (type & 0x02) > 0;
                }
            }
        }
        return false;
    }
    // 手柄区

    /**
     * 手柄数据变换
     */
    private void onUpdateKeyValue(byte[] data){
        // Reports of three bytes or fewer are ignored before any byte is read; both header bytes
        // are masked to 0..255 so they compare with unsigned constants such as 0xAC.
        if (data.length <= 3)
            return;

        int type = data[0]&0x00FF;
        int version = data[1]& 0x00FF;

        // The version block runs for the 0xAC/0xC0 header at any length over 17 bytes; the 20-byte
        // branch below checks the header again for the mode and Flag_Type_20.
        if ((type == 0xAC) && (version == 0xC0)) {
            // without a firmware version characteristic the version is read from this report
            BluetoothGattService rxService = mBluetoothGatt.getService(FDConst.RX_SERVICE_UUID);
            // The firmware version is parsed from the report (bytes 16-17) only when the service
            // exposes a single characteristic and the report is long enough. Multi-characteristic
            // devices get it from the DIS read in onCharacteristicRead instead.
            if (rxService != null && (rxService.getCharacteristics().size() == 1) && data.length > 17) {
                int value_h = data[16]>>4;
                int value_l = data[16]&0x0f;
                int value_l2 = data[17]>>4;
                int value_h2 = data[17]&0x0f;

                String version_all = String.format(Locale.getDefault(), "%d.%d.%d.%d", value_h, value_l, value_l2, value_h2);

                if (valueChangedHandler != null) {
                    valueChangedHandler.value_Gamepad_Version(version_all);

                }
            }
        }


        // A 20-byte report is either the status report, or a key report when its last two bytes
        // are 0xFE 0x00; any other 20-byte report changes nothing except the type recomputation
        // below.
        if (data.length == 20) {
            if ((type == 0xAC) && (version == 0xC0)) {
                // Flag_Type_20 is 0 only when bits 0x40 and 0x04 of byte 9 are both clear; byte 9
                // values 0x44, 0x40 or 0x04 make it 1.
                if (((data[9]&0x40) == 0x00) && ((data[9]&0x04) == 0x00)) {
                    Flag_Type_20 = 0;
                } else {
                    Flag_Type_20 = 1;
                }

                // The name is refreshed before reporting; mode values 0 to 3 in byte 11 go to
                // modeListenerHandler, while any other value is not reported yet still clears
                // isFirstCheckMode, so that connection gets no mode event.
                if (isFirstCheckMode) {
                    if (mBluetoothGatt != null) {
                        if (mBluetoothGatt.getDevice() != null) {

                            isFirstCheckMode = false;
                            mGamepadName = mBluetoothGatt.getDevice().getName();
                            if ((data[11]&0x00FF) == 0x00) {
                                if (valueChangedHandler != null) {
                                    valueChangedHandler.modeListenerHandler(mGamepadName, 0);
                                }
                            } else if ((data[11]&0x00FF) == 0x01) {
                                if (valueChangedHandler != null) {
                                    valueChangedHandler.modeListenerHandler(mGamepadName, 1);
                                }
                            } else if ((data[11]&0x00FF) == 0x02) {
                                if (valueChangedHandler != null) {
                                    valueChangedHandler.modeListenerHandler(mGamepadName, 2);
                                }
                            } else if ((data[11]&0x00FF) == 0x03) {
                                if (valueChangedHandler != null) {
                                    valueChangedHandler.modeListenerHandler(mGamepadName, 3);
                                }
                            }
                        }
                    }
                }
            } else if ((data[18]&0x00FF) == 0xFE && (data[19]&0x00FF) == 0x00) {
                //key value report
                if (mGamepadName != null && mGamepadName.length() > 0) {
                    // Bit 0x80 of byte 9 marks a keyboard/mouse report, except that devices whose
                    // lowercased name contains both substrings of either pair checked here always
                    // use the gamepad decoder.
                    if ((data[9] & 0x80) == 0x80) {
                        // 判断是不是键盘鼠标
                        if ((mGamepadName.toLowerCase().contains("apex") && mGamepadName.toLowerCase().contains("2")) || (mGamepadName.toLowerCase().contains("wee") && mGamepadName.toLowerCase().contains("3"))) {
                            Flag_Type_14 = 0;
                            dealData_GP(data);
                        } else {
                            Flag_Type_14 = 1;
                            dealData_KM(data);
                        }
                    } else {
                        Flag_Type_14 = 0;
                        dealData_GP(data);
                    }
                }
            }
        } else if (data.length == 14) {
            // 14-byte reports get no header check and are always key reports, routed by the same
            // byte-9 bit and name rule; like 20-byte ones they are dropped while mGamepadName is
            // empty.
            if (mGamepadName != null && mGamepadName.length() > 0) {
                if ((data[9] & 0x80) == 0x80) {
                    // 判断是不是键盘鼠标
                    if ((mGamepadName.toLowerCase().contains("apex") && mGamepadName.toLowerCase().contains("2")) || (mGamepadName.toLowerCase().contains("wee") && mGamepadName.toLowerCase().contains("3"))) {
                        Flag_Type_14 = 0;
                        dealData_GP(data);
                    } else {
                        Flag_Type_14 = 1;
                        dealData_KM(data);
                    }

                } else {
                    Flag_Type_14 = 0;
                    //key value report
                    dealData_GP(data);
                }
            }
        }

        // Both flags only ever hold 0 or 1, so this works out to their OR: 0 and 0 give 0, any 1
        // gives 1. The result depends on state left by earlier reports of the other kind.
        if (Flag_Type_20 == Flag_Type_14) {
            // 如果相等 结果就是此值
            peripheralType = Flag_Type_14;
        } else {
            if (Flag_Type_14 > 0) {
                peripheralType = Flag_Type_14;
            } else {
                if (Flag_Type_20 > 0) {
                    peripheralType = Flag_Type_20;
                }
            }
        }

        // Only a change in the combined type is reported, e.g. 0 to 1 when keyboard/mouse reports
        // begin, and 1 to 0 only after both flags are back at 0.
        if (last_peripheralType != peripheralType) {
            last_peripheralType = peripheralType;

            if (modeChangedHandler != null) {
                modeChangedHandler.modeChangedHandler(peripheralType);
            }
        }
    }


    /**
     * Gamepad report layout: bytes 0-3 stick axes, 4 d-pad plus X/A/B/Select, 5 Y, shoulders,
     * Start and stick clicks, 6-7 triggers, 8 Back/Home/Menu, 9 C/Z/M1-M6, 11-13 motion, so at
     * least 14 bytes are needed. Listeners see buttons before sticks and triggers. Motion bytes
     * reach the listener as signed values -128..127.
     */
    private void dealData_GP(byte[] mKeyValue) {
        //buttons
        updateKey(mKeyValue[4], mKeyValue[5], mKeyValue[8], mKeyValue[9]);
        //sticks
        updateJoystick(mKeyValue[0], mKeyValue[1], mKeyValue[2], mKeyValue[3]);
        //triggers
        updateLinearKey(mKeyValue[6], mKeyValue[7]);
        //motion data
        if (mouseEventHandler != null)
            mouseEventHandler.motionEventHandler(mKeyValue[11], mKeyValue[12], mKeyValue[13]);
    }

    /**
     * Builds the key ids held now: each nonzero byte among 1-5 is itself an id, each set bit of
     * byte 8 maps to a fixed id from 108 to 115, and bits 0x01-0x40 of byte 9 map to ids 100-106
     * when bit 0x80 is set, which onUpdateKeyValue ensures before calling. Ids are listed in the
     * order bytes 5 to 1, then byte 8, then byte 9.
     */
    private void dealData_KM(byte[] mKeyValue) {

        List<Integer> list_key_new = new ArrayList<Integer>();

        int tmp_data_L = mKeyValue[1] & 0xff;
        int tmp_data_M = mKeyValue[2] & 0xff;
        int tmp_data_R = mKeyValue[3] & 0xff;
        int tmp_data_L2 = mKeyValue[4] & 0xff;
        int tmp_data_M2 = mKeyValue[5] & 0xff;

        int tmp_data_L_coordinate = mKeyValue[8] & 0xff;
        int tmp_data_M_coordinate = mKeyValue[9] & 0xff;

        // Motion bytes are masked to 0..255 here, unlike dealData_GP which passes them as signed
        // bytes.
        int x_motion = mKeyValue[11] & 0xff;
        int y_motion = mKeyValue[12] & 0xff;
        int z_motion = mKeyValue[13] & 0xff;


        if (tmp_data_M2 != 0) {
            list_key_new.add(tmp_data_M2);
        }

        if (tmp_data_L2 != 0) {
            list_key_new.add(tmp_data_L2);
        }

        if (tmp_data_R != 0) {
            list_key_new.add(tmp_data_R);
        }

        if (tmp_data_M != 0) {
            list_key_new.add(tmp_data_M);
        }

        if (tmp_data_L!= 0) {
            list_key_new.add(tmp_data_L);
        }

        if ((mKeyValue[8] & 0x01) != 0) {
            list_key_new.add(109);
        }

        if ((mKeyValue[8] & 0x02) != 0) {
            list_key_new.add(108);
        }

        if ((mKeyValue[8] & 0x04) != 0) {
            list_key_new.add(111);
        }

        if ((mKeyValue[8] & 0x08) != 0) {
            list_key_new.add(110);
        }

        if ((mKeyValue[8] & 0x10) != 0) {
            list_key_new.add(113);
        }

        if ((mKeyValue[8] & 0x20) != 0) {
            list_key_new.add(112);
        }

        if ((mKeyValue[8] & 0x40) != 0) {
            list_key_new.add(115);
        }

        if ((mKeyValue[8] & 0x80) != 0) {
            list_key_new.add(114);
        }

        if ((mKeyValue[9] & 0x80) != 0) {
            if ((mKeyValue[9] & 0x01) != 0) {
                list_key_new.add(100);
            }
        }

        if ((mKeyValue[9] & 0x80) != 0) {
            if ((mKeyValue[9] & 0x04) != 0) {
                list_key_new.add(102);
            }
        }

        if ((mKeyValue[9] & 0x80) != 0) {
            if ((mKeyValue[9] & 0x02) != 0) {
                list_key_new.add(101);
            }
        }

        if ((mKeyValue[9] & 0x80) != 0) {
            if ((mKeyValue[9] & 0x10) != 0) {
                list_key_new.add(103);
            }
        }

        if ((mKeyValue[9] & 0x80) != 0) {
            if ((mKeyValue[9] & 0x08) != 0) {
                list_key_new.add(104);
            }
        }

        if ((mKeyValue[9] & 0x80) != 0) {
            if ((mKeyValue[9] & 0x20) != 0) {
                list_key_new.add(105);
            }
        }

        if ((mKeyValue[9] & 0x80) != 0) {
            if ((mKeyValue[9] & 0x40) != 0) {
                list_key_new.add(106);
            }
        }


        // Releases are listed before presses. Example: previous list [4, 109] and new list [4,
        // 110] give 109 released, then 110 pressed; key 4, held in both, gives nothing. The
        // listener is called even when the list is empty.
        ArrayList<FDKMButton> list_km_key = new ArrayList<FDKMButton>();

        for (int i=0; i < last_list_km_key.size();i++) {
            if (!list_key_new.contains(last_list_km_key.get(i))) {
                FDKMButton button = new FDKMButton();
                button.setKeyId(last_list_km_key.get(i));
                button.setPressed(false);
                // The comment flag comes from isCommonKey for each changed id.
                button.setComment(isCommonKey((int)last_list_km_key.get(i)));
                list_km_key.add(button);
            }
        }

        for (int i=0; i < list_key_new.size();i++) {
            if (!last_list_km_key.contains(list_key_new.get(i))) {
                FDKMButton button = new FDKMButton();
                button.setKeyId(list_key_new.get(i));
                button.setPressed(true);
                button.setComment(isCommonKey((int)list_key_new.get(i)));
                list_km_key.add(button);
            }
        }

        if (keyBoardMouseEventHandler != null) {
            keyBoardMouseEventHandler.keyBoardMouseEventHandler(list_km_key);
        }

        // The stored list is replaced only after the listener returns, so the next report is
        // diffed against this one.
        last_list_km_key.clear();
        last_list_km_key.addAll(list_key_new);

        if (mouseEventHandler != null) {
            mouseEventHandler.motionEventHandler(x_motion, y_motion, z_motion);
        }

    }

    /**
     * For devices matching the two name patterns the trigger bytes act as a third stick: raw
     * values go to axisEventHandler_255, then the dead zone and scaling of updateJoystick give
     * sStick values. Example: left 200, right 128 give (72, 0), length 72, 52 past the dead zone,
     * x = 72·52/72 = 52, 52·1.4 = 72.8 truncated to 72, 72/128 = 0.5625. Other devices get raw
     * 0..255 trigger values through linearChangedHandler.
     */
    private void updateLinearKey(int leftVal, int rightVal) {
        int valueLeft = leftVal & 0x00FF;
        int valueRight = rightVal & 0x00FF;
        if ((mGamepadName.toLowerCase().contains("apex") && mGamepadName.toLowerCase().contains("2")) || (mGamepadName.toLowerCase().contains("wee") && mGamepadName.toLowerCase().contains("3"))) {
            if (axisEventHandler_255 != null){
                axisEventHandler_255.axisChangedHandler(sStick, valueLeft, valueRight);
            }
            valueLeft = valueLeft - 128;
            valueRight = valueRight - 128;
            int input_strength = (int) Math.sqrt(valueLeft * valueLeft + valueRight * valueRight);
            int output_x = 0;
            int output_y = 0;
            if(input_strength > JOYSTICK_XY_BLE_THREDHOLD)
            {
                int out_strength = input_strength - JOYSTICK_XY_BLE_THREDHOLD;
                output_x = valueLeft * out_strength / input_strength;
                output_y = valueRight * out_strength / input_strength;
                output_x = int2byte((int) (output_x * 1.4f));
                output_y = int2byte((int) (output_y * 1.4f));
            }
            float value_x = output_x / 128.0f;
            float value_y = output_y / 128.0f;

            sStick.onValueChanged(value_x, value_y);
            if (axisEventHandler != null){
                axisEventHandler.axisChangedHandler(sStick, value_x, value_y);
            }
        } else {
            if (linearChangedHandler != null){
                linearChangedHandler.linearChangedHandler(valueLeft, valueRight);
            }
        }

    }

    /**
     * Each control is edge-triggered: onValueChanged and the listener run only when the bit
     * disagrees with the element's stored pressed flag, so holding a button across many reports
     * gives one press and one release, always with value 1.0 or 0.0.
     */
    private void updateKey(int value_dpad, int value_button, int value_ms1, int value_ms2) {

        int tmp_data = value_button & 0xff;
        int tmp_data_dpad = value_dpad & 0xff;

        if ((tmp_data & 0x10) != 0) {
            if (!buttonLT.pressed) {
                buttonLT.onValueChanged(1.0f, true);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonLT, 1.0f, true);
            }
        }
        else {
            if (buttonLT.pressed) {
                buttonLT.onValueChanged(0.0f, false);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonLT, 0.0f, false);
            }
        }

        if ((tmp_data & 0x04) != 0) {
            if (!buttonLB.pressed) {
                buttonLB.onValueChanged(1.0f, true);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonLB, 1.0f, true);
            }
        } else {
            if (buttonLB.pressed) {
                buttonLB.onValueChanged(0.0f, false);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonLB, 0.0f, false);
            }
        }

        if ((tmp_data & 0x20) != 0) {
            if (!buttonRT.pressed) {
                buttonRT.onValueChanged(1.0f, true);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonRT, 1.0f, true);
            }

        } else {
            if (buttonRT.pressed) {
                buttonRT.onValueChanged(0.0f, false);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonRT, 0.0f, false);
            }
        }

        if ((tmp_data & 0x08) != 0) {
            if (!buttonRB.pressed) {
                buttonRB.onValueChanged(1.0f, true);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonRB, 1.0f, true);
            }

        } else {
            if (buttonRB.pressed) {
                buttonRB.onValueChanged(0.0f, false);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonRB, 0.0f, false);
            }
        }

        if ((tmp_data_dpad & 0x01) != 0) {
            if (!dpad.up.pressed) {
                dpad.up.onValueChanged(1.0f, true);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(dpad.up, 1.0f, true);
            }
        } else {
            if (dpad.up.pressed) {
                dpad.up.onValueChanged(0.0f, false);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(dpad.up, 0.0f, false);
            }
        }

        if ((tmp_data_dpad & 0x08) != 0) {
            if (!dpad.left.pressed) {
                dpad.left.onValueChanged(1.0f, true);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(dpad.left, 1.0f, true);
            }
        } else {
            if (dpad.left.pressed) {
                dpad.left.onValueChanged(0.0f, false);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(dpad.left, 0.0f, false);
            }
        }

        if ((tmp_data_dpad & 0x02) != 0) {
            if (!dpad.right.pressed) {
                dpad.right.onValueChanged(1.0f, true);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(dpad.right, 1.0f, true);
            }
        } else {
            if (dpad.right.pressed) {
                dpad.right.onValueChanged(0.0f, false);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(dpad.right, 0.0f, false);
            }
        }

        if ((tmp_data_dpad & 0x04) != 0) {
            if (!dpad.down.pressed) {
                dpad.down.onValueChanged(1.0f, true);
                if (buttonEventHandler != null)
                    buttonEventHandler.buttonChangedHandler(dpad.down, 1.0f, true);
            }
        } else {
            if (dpad.down.pressed) {
                dpad.down.onValueChanged(0.0f, false);
                if (buttonEventHandler != null)
                    buttonEventHandler.buttonChangedHandler(dpad.down, 0.0f, false);
            }
        }

        if ((tmp_data & 0x01) != 0) {
            if (!buttonY.pressed) {
                buttonY.onValueChanged(1.0f, true);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonY, 1.0f, true);
            }
        } else {
            if (buttonY.pressed) {
                buttonY.onValueChanged(0.0f, false);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonY, 0.0f, false);
            }
        }

        if ((tmp_data_dpad & 0x80) != 0) {
            if (!buttonX.pressed) {
                buttonX.onValueChanged(1.0f, true);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonX, 1.0f, true);
            }
        } else {
            if (buttonX.pressed) {
                buttonX.onValueChanged(0.0f, false);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonX, 0.0f, false);
            }
        }

        if ((tmp_data_dpad & 0x10) != 0) {
            if (!buttonA.pressed) {
                buttonA.onValueChanged(1.0f, true);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonA, 1.0f, true);
            }
        }
        else {
            if (buttonA.pressed) {
                buttonA.onValueChanged(0.0f, false);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonA, 0.0f, false);
            }
        }
        if ((tmp_data_dpad & 0x20) != 0) {
            if (!buttonB.pressed) {
                buttonB.onValueChanged(1.0f, true);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonB, 1.0f, true);
            }
        }
        else {
            if (buttonB.pressed) {
                buttonB.onValueChanged(0.0f, false);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonB, 0.0f, false);
            }
        }
        if ((tmp_data_dpad & 0x40) != 0) {
            if (!buttonSelect.pressed) {
                buttonSelect.onValueChanged(1.0f, true);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonSelect, 1.0f, true);
            }
        }
        else {
            if (buttonSelect.pressed) {
                buttonSelect.onValueChanged(0.0f, false);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonSelect, 0.0f, false);
            }
        }
        if ((tmp_data & 0x02) != 0) {
            if (!buttonStart.pressed) {
                buttonStart.onValueChanged(1.0f, true);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonStart, 1.0f, true);
            }
        }
        else {
            if (buttonStart.pressed) {
                buttonStart.onValueChanged(0.0f, false);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonStart, 0.0f, false);
            }
        }
        if ((tmp_data & 0x80) != 0) {
            if (!buttonThumbR.pressed) {
                buttonThumbR.onValueChanged(1.0f, true);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonThumbR, 1.0f, true);
            }
        }
        else {
            if (buttonThumbR.pressed) {
                buttonThumbR.onValueChanged(0.0f, false);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonThumbR, 0.0f, false);
            }
        }
        if ((tmp_data & 0x40) != 0) {
            if (!buttonThumbL.pressed) {
                buttonThumbL.onValueChanged(1.0f, true);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonThumbL, 1.0f, true);
            }
        }
        else {
            if (buttonThumbL.pressed) {
                buttonThumbL.onValueChanged(0.0f, false);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonThumbL, 0.0f, false);
            }
        }
        // Byte 8 supplies Back (0x10), Home (0x08) and Menu (0x01); its other bits are not read
        // here.
        if (((value_ms1 & 0xff) & 0x10) != 0) {
            if (!buttonBack.pressed) {
                buttonBack.onValueChanged(1.0f, true);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonBack, 1.0f, true);
            }
        }
        else {
            if (buttonBack.pressed) {
                buttonBack.onValueChanged(0.0f, false);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonBack, 0.0f, false);
            }
        }
        if (((value_ms1 & 0xff) & 0x08) != 0) {
            if (!buttonHome.pressed) {
                buttonHome.onValueChanged(1.0f, true);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonHome, 1.0f, true);
            }
        }
        else {
            if (buttonHome.pressed) {
                buttonHome.onValueChanged(0.0f, false);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonHome, 0.0f, false);
            }
        }
        if (((value_ms1 & 0xff) & 0x01) != 0) {
            if (!buttonMenu.pressed) {
                buttonMenu.onValueChanged(1.0f, true);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonMenu, 1.0f, true);
            }
        }
        else {
            if (buttonMenu.pressed) {
                buttonMenu.onValueChanged(0.0f, false);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonMenu, 0.0f, false);
            }
        }

        // M buttons
        if (((value_ms2 & 0xff) & 0x01) != 0) {
            if (!buttonC.pressed) {
                buttonC.onValueChanged(1.0f, true);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonC, 1.0f, true);
            }
        }
        else {
            if (buttonC.pressed) {
                buttonC.onValueChanged(0.0f, false);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonC, 0.0f, false);
            }
        }

        if (((value_ms2 & 0xff) & 0x02) != 0) {
            if (!buttonZ.pressed) {
                buttonZ.onValueChanged(1.0f, true);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonZ, 1.0f, true);
            }
        }
        else {
            if (buttonZ.pressed) {
                buttonZ.onValueChanged(0.0f, false);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonZ, 0.0f, false);
            }
        }

        if (((value_ms2 & 0xff) & 0x04) != 0) {
            if (!buttonM1.pressed) {
                buttonM1.onValueChanged(1.0f, true);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonM1, 1.0f, true);
            }
        }
        else {
            if (buttonM1.pressed) {
                buttonM1.onValueChanged(0.0f, false);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonM1, 0.0f, false);
            }
        }

        if (((value_ms2 & 0xff) & 0x08) != 0) {
            if (!buttonM2.pressed) {
                buttonM2.onValueChanged(1.0f, true);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonM2, 1.0f, true);
            }
        } else {
            if (buttonM2.pressed) {
                buttonM2.onValueChanged(0.0f, false);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonM2, 0.0f, false);
            }
        }

        if (((value_ms2 & 0xff) & 0x10) != 0) {
            if (!buttonM3.pressed) {
                buttonM3.onValueChanged(1.0f, true);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonM3, 1.0f, true);
            }
        }
        else {
            if (buttonM3.pressed) {
                buttonM3.onValueChanged(0.0f, false);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonM3, 0.0f, false);
            }
        }

        if (((value_ms2 & 0xff) & 0x20) != 0) {
            if (!buttonM4.pressed) {
                buttonM4.onValueChanged(1.0f, true);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonM4, 1.0f, true);
            }
        } else {
            if (buttonM4.pressed) {
                buttonM4.onValueChanged(0.0f, false);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonM4, 0.0f, false);
            }
        }

        if (((value_ms2 & 0xff) & 0x40) != 0) {
            if (!buttonM5.pressed) {
                buttonM5.onValueChanged(1.0f, true);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonM5, 1.0f, true);
            }
        } else {
            if (buttonM5.pressed) {
                buttonM5.onValueChanged(0.0f, false);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonM5, 0.0f, false);
            }
        }

        // Bit 0x80 of byte 9 is M6; a report with that bit set reaches this decoder only for
        // devices matching the name patterns in onUpdateKeyValue, all others go to dealData_KM.
        if (((value_ms2 & 0xff) & 0x80) != 0) {
            if (!buttonM6.pressed) {
                buttonM6.onValueChanged(1.0f, true);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonM6, 1.0f, true);
            }
        } else {
            if (buttonM6.pressed) {
                buttonM6.onValueChanged(0.0f, false);
                if (buttonEventHandler != null)
                buttonEventHandler.buttonChangedHandler(buttonM6, 0.0f, false);
            }
        }
    }

    /**
     * Raw bytes go to axisEventHandler_255 first; each stick is then centered, given the dead
     * zone, scaled by 1.4, clamped by int2byte and divided by 128. Examples: raw (178, 128) gives
     * (50, 0), 30 past the dead zone, 30·1.4 = 42, 42/128 ≈ 0.33; raw (255, 128) gives 127, 107
     * past, 149 clamped to 127, ≈ 0.992; raw (140, 128) has length 12 and gives 0.
     */
    private void updateJoystick(int _lx, int _ly, int _rx, int _ry) {

        if (axisEventHandler_255 != null){
            axisEventHandler_255.axisChangedHandler(leftStick, _lx&0xff, _ly&0xff);
            axisEventHandler_255.axisChangedHandler(rightStick, _rx&0xff, _ry&0xff);
        }

        int valueLx = (_lx&0xff) - 128;
        int valueLy = (_ly&0xff) - 128;

        int valueRx = (_rx&0xff) - 128;
        int valueRy = (_ry&0xff) - 128;

        int deadzone = JOYSTICK_XY_BLE_THREDHOLD;
        // The dead zone is radial: both axes are scaled by the same factor out/input, so the
        // direction is kept and only the length shrinks by 20.
        int input_strength = (int) Math.sqrt(valueLx * valueLx + valueLy * valueLy);
        int output_x = 0;
        int output_y = 0;

        if(input_strength > deadzone)
        {
            int out_strength = input_strength - deadzone;

            output_x = valueLx * out_strength / input_strength;
            output_y = valueLy * out_strength / input_strength;

            output_x = int2byte((int) (output_x * 1.4f));
            output_y = int2byte((int) (output_y * 1.4f));

        }

        float value_x_out = 0;
        float value_y_out = 0;
        value_x_out = output_x / 128.0f;
        value_y_out = output_y / 128.0f;

        leftStick.onValueChanged(value_x_out, value_y_out);
        if (axisEventHandler != null)
            axisEventHandler.axisChangedHandler(leftStick, value_x_out, value_y_out);

        input_strength = (int) Math.sqrt(valueRx * valueRx + valueRy * valueRy);
        output_x = 0;
        output_y = 0;
        if(input_strength > deadzone)
        {
            int out_strength = input_strength - deadzone;

            output_x = valueRx * out_strength / input_strength;
            output_y = valueRy * out_strength / input_strength;

            output_x = int2byte((int) (output_x * 1.4f));
            output_y = int2byte((int) (output_y * 1.4f));
        }

        value_x_out = 0;
        value_y_out = 0;
        value_x_out = output_x / 128.0f;
        value_y_out = output_y / 128.0f;

        rightStick.onValueChanged(value_x_out, value_y_out);
        if (axisEventHandler != null)
            axisEventHandler.axisChangedHandler(rightStick, value_x_out, value_y_out);
    }

    /**
     * Clamps to ±127, so 149 becomes 127, -151 becomes -127 and 42 stays 42; -128 cannot come out,
     * which keeps the axis range symmetric.
     */
    private int int2byte(int input) {
        int value = input;
        int byteMax = 127;
        if (Math.abs(value) > byteMax) {
            if (value > 0) {
                value = byteMax;
            } else
                value = -byteMax;
        }
        return value;
    }

    /**
     * 方法描述：手机是否与手柄配对连接
     */
    public boolean checkBondConnected() {
        // Returns true if any bonded device's name passes FDConst.isFDMDevice, whether or not it
        // is connected now; mBluetoothAdapter must be non-null.
        Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
        BluetoothDevice device;

        if (devices != null && devices.size() > 0) {
            for (Iterator<BluetoothDevice> iterator = devices.iterator(); iterator.hasNext();) {
                device = (BluetoothDevice) iterator.next();

                if (device != null)
                {
                    if (FDConst.isFDMDevice(device.getName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Does nothing unless both profile and proxy are set, then resets them, so repeated calls are
     * no-ops.
     */
    public void closeProxy() {
        if (mProfile >= 0 && mProxy != null) {
            mBluetoothAdapter.closeProfileProxy(mProfile, mProxy);
            mProfile = -1;
            mProxy = null;
        }
    }

    public void getProfileProxy() {
        // Establish connection to the proxy.
        mBluetoothAdapter.getProfileProxy(mContext, new BluetoothProfile.ServiceListener() {

            // Connects to the first connected device whose name passes isFDMDevice, then releases
            // the proxy. With no connected device that passes it, it releases the proxy and falls
            // back to a BLE scan. Any exception switches to the bonded-device path.
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                mProfile = profile;
                mProxy = proxy;
                try {
                    if (proxy.getConnectedDevices().size() > 0) {
                        Iterator<BluetoothDevice> inputDeviceIt = proxy.getConnectedDevices().iterator();
                        BluetoothDevice inputDevice;
                        while (inputDeviceIt.hasNext()) {
                            inputDevice = inputDeviceIt.next();
                            if (FDConst.isFDMDevice(inputDevice.getName())) {
                                connectBluetooth(inputDevice, inputDevice.getAddress());
                                closeProxy();
                                break;
                            }
                        }
                        // closeProxy after a match sets mProxy to null, so this fallback runs only
                        // when no connected device matched.
                        if (mProxy != null) {
                            closeProxy();
                            scanBleDevice();
                        }
                    } else {
                        closeProxy();
                        scanBleDevice();
                    }
                } catch(Exception e){
                    // Any exception from the profile query, including one thrown inside
                    // connectBluetooth, hands over to the bonded-device search; the proxy stays
                    // open there unless tryConnectToBondedDevice closes it.
                    tryConnectToBondedDevice();
                }
            }

            public void onServiceDisconnected(int profile) {
            }

        }, 4); // input device (HID host) profile
    }

    /**
     * With no connected matching bonded device it closes the proxy and scans; otherwise it takes
     * the first one and connects only if FDConst.getInputDevices accepts its name, giving no
     * callback when it does not.
     */
    private void tryConnectToBondedDevice() {
        if (getConnectedBleDevices().isEmpty()) {
            closeProxy();
            scanBleDevice();
        } else {
            BluetoothDevice bluetoothDevice = getConnectedBleDevices().get(0);
            if (FDConst.getInputDevices(mContext, bluetoothDevice.getName())){
                connectBluetooth(bluetoothDevice, bluetoothDevice.getAddress());
            }
        }
    }

    private List<BluetoothDevice> getConnectedBleDevices() {
        List<BluetoothDevice> bleDeviceList = new ArrayList<BluetoothDevice>();

        // Uses the default adapter rather than mBluetoothAdapter; a missing or disabled adapter
        // gives an empty list.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled())
            return bleDeviceList;

        try {
            Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
            if (bondedDevices == null)
                return bleDeviceList;

            for (BluetoothDevice device : bondedDevices) {
                if (FDConst.isFDMDevice(device.getName())) {
                    // isConnected is looked up by reflection at run time; if the lookup or the
                    // call fails, the catch below ends the search.
                    Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected");
                    isConnectedMethod.setAccessible(true);
                    boolean isConnected = (boolean) isConnectedMethod.invoke(device);
                    if (isConnected){
                        bleDeviceList.add(device);
                    }
                }
            }
        } catch (Exception e) {
            // keep the devices found so far
        }
        return bleDeviceList;
    }

    /**
     * Sends one heartbeat only while connected, with notifications enabled and heartbeats left;
     * commandIndex drops before the write even if sendDataToBlueTooth then skips it.
     */
    private void sendCommandUART() {
        if (!isX9Connected || !isUartEnable || commandIndex <= 0)
            return;

        commandIndex--;
        // send heart data
        hb_buf[0] = (byte) (0xAC);
        // The second byte depends on whether the device name contains the lowercase substring
        // tested here; the test is case-sensitive.
        if (mGamepadName.contains("x9")) {
            hb_buf[1] = (byte) (0xEF);
        } else {
            hb_buf[1] = 0x6f;
        }
        hb_buf[2] = 0;
        sendDataToBlueTooth(hb_buf);
    }

    /**
     * Writes to WRITE_CHAR_UUID when the RX service has several characteristics and to
     * READ_CHAR_UUID when it has one, the same split readDeviceFirmwareVersion uses; a missing
     * service shows a toast and disconnects.
     */
    private void sendDataToBlueTooth(byte[] msg) {
        if (mBluetoothGatt == null || !isUartEnable)
            return;
        BluetoothGattService RxService = mBluetoothGatt.getService(FDConst.RX_SERVICE_UUID);
        if (RxService == null) {
            showMessage("Rx service not found!");
            disconnectBluetooth();
            return;
        }
        BluetoothGattCharacteristic characteristic;
        if (RxService.getCharacteristics().size() > 1) {
            characteristic = RxService.getCharacteristic(FDConst.WRITE_CHAR_UUID);
        } else {
            characteristic = RxService.getCharacteristic(FDConst.READ_CHAR_UUID);
        }
        if (characteristic == null)
            return;
        characteristic.setValue(msg);
        mBluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     *
     * @param address The device address of the destination device.
     *
     */
    private void connectBluetooth(String address) {
        // Reuses the open gatt when the address matches the last one, otherwise calls connectGatt
        // with autoConnect false; either way a 3-second timer drops CONNECTING back to
        // DISCONNECTED so the scan and connect guards stop blocking. The timer does not cancel the
        // GATT attempt.
        if (mBluetoothAdapter == null || address == null) {
            return;
        }

        // Previously connected device.  Try to reconnect.
        if (address.equals(mBluetoothDeviceAddress)
                && mBluetoothGatt != null) {
            // A false result from connect() shows a toast and leaves mConnectionState unchanged.
            if (mBluetoothGatt.connect()) {
                mConnectionState = BluetoothProfile.STATE_CONNECTING;
                // Reconnection timeout
                mEventHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mConnectionState == BluetoothProfile.STATE_CONNECTING)
                            mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
                    }
                }, 3000);
            } else {
                showMessage("手柄连接失败");
            }
            return;
        }

        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            showMessage("手柄连接失败");
            return;
        }
        // We want to directly connect to the device, so we are setting the autoConnect
        // parameter to false.
        mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
        // mBluetoothGatt is assigned from connectGatt's return value while the connected callback
        // may already be running, which is why that callback polls for the field.
        mBluetoothDeviceAddress = address;
        mConnectionState = BluetoothProfile.STATE_CONNECTING;
        // Reconnection timeout
        mEventHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mConnectionState == BluetoothProfile.STATE_CONNECTING)
                    mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
            }
        }, 3000);
    }

    /**
     * Same flow as the address overload, but the caller's device is used directly instead of
     * getRemoteDevice; the address still decides the reconnect path.
     */
    private void connectBluetooth(BluetoothDevice device, String address) {
        if (mBluetoothAdapter == null || address == null) {
            return;
        }

        // Previously connected device.  Try to reconnect.
        if (address.equals(mBluetoothDeviceAddress)
                && mBluetoothGatt != null) {
            if (mBluetoothGatt.connect()) {
                mConnectionState = BluetoothProfile.STATE_CONNECTING;
                // Reconnection timeout
                mEventHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mConnectionState == BluetoothProfile.STATE_CONNECTING)
                            mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
                    }
                }, 3000);
            } else {
                showMessage("手柄连接失败");
            }
            return;
        }

        if (device == null) {
            showMessage("手柄连接失败");
            return;
        }
        // We want to directly connect to the device, so we are setting the autoConnect
        // parameter to false.
        mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
        mBluetoothDeviceAddress = address;
        mConnectionState = BluetoothProfile.STATE_CONNECTING;
        // Reconnection timeout
        mEventHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mConnectionState == BluetoothProfile.STATE_CONNECTING)
                    mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
            }
        }, 3000);
    }

    /**
     * Clears the flags at once but keeps mBluetoothGatt; close() releases and nulls the gatt when
     * the disconnected callback arrives.
     */
    public void disconnectBluetooth() {
        if (mBluetoothGatt != null)
            mBluetoothGatt.disconnect();
        isX9Connected = false;
        isUartEnable = false;
        mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
    }

    /**
     * After using a given BLE device, the app must call this method to ensure resources are
     * released properly.
     */
    private void close() {
        // Called from the disconnected callback; afterwards connectBluetooth must build a new gatt
        // and every send is skipped.
        if (mBluetoothGatt == null) {
            return;
        }
        mBluetoothDeviceAddress = null;
        mBluetoothGatt.close();
        mBluetoothGatt = null;
        mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
        isX9Connected = false;
        isUartEnable = false;
    }

    /**
     * Enables TX  notification.
     *
     */
    private void enableTXNotification() {
        // A missing service or characteristic shows a toast and disconnects. Otherwise it turns on
        // local notification delivery, writes the CCCD descriptor, marks the link usable and
        // starts a new batch of five heartbeats.
        if (mBluetoothGatt == null) {
            return;
        }
        BluetoothGattService RxService = mBluetoothGatt.getService(FDConst.RX_SERVICE_UUID);
        if (RxService == null) {
            showMessage("手柄连接出错");
            disconnectBluetooth();
            return;
        }
        BluetoothGattCharacteristic TxChar = RxService.getCharacteristic(FDConst.READ_CHAR_UUID);
        if (TxChar == null) {
            showMessage("手柄连接出错");
            disconnectBluetooth();
            return;
        }
        mBluetoothGatt.setCharacteristicNotification(TxChar,true);
        BluetoothGattDescriptor descriptor = TxChar.getDescriptor(FDConst.CCCD);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        mBluetoothGatt.writeDescriptor(descriptor);
        isUartEnable = true;
        commandIndex = 5;
        sendHeartBeatData();
    }

    /**
     * Read device firmware version
     */
    private void readDeviceFirmwareVersion() {
        // Multi-characteristic devices read the version from the Device Information service,
        // answered in onCharacteristicRead; single-characteristic devices are sent the 0xBA 0xC0
        // packet instead.
        if (mBluetoothGatt == null) {
            return;
        }
        BluetoothGattService RxService = mBluetoothGatt.getService(FDConst.RX_SERVICE_UUID);
        if (RxService != null ) {
            if (RxService.getCharacteristics().size() > 1) {
                // read firmware version
                BluetoothGattService disService = mBluetoothGatt.getService(FDConst.DIS_UUID);
                BluetoothGattCharacteristic chr = disService.getCharacteristic(FDConst.FIRMWARE_VERSION_UUID);
                mBluetoothGatt.readCharacteristic(chr);
            } else {
                requestHeartBeat();
            }
        }
    }

    /**
     * Posts a 4-byte packet, 0xBA 0xC0 0 0, to mSelfHandler's thread; like every write it is
     * dropped unless isUartEnable is set.
     */
    public void requestHeartBeat() {
        mSelfHandler.post(new Runnable() {
            @Override
            public void run() {
                byte[] mVibrator = new byte[4];
                mVibrator[0] = (byte) 0xBA;
                mVibrator[1] = (byte) 0xC0;
                sendDataToBlueTooth(mVibrator);
            }
        });
    }

    /**
     * Returns the FDConst.GamepadVersion constant, not the firmware version read from the device,
     * which arrives only through value_Gamepad_Version.
     */
    public String getGamepadVersion() {
        return FDConst.GamepadVersion;
    }

    /**
     * Returns false for ids 100-106 and 108-111 and true for any other value, such as 112-115 from
     * byte 8; the result becomes each FDKMButton's comment flag.
     */
    private boolean isCommonKey(int keycode) {
        switch (keycode) {

            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 108:
            case 109:
            case 110:
            case 111:
                return false;
            default:
                return true;
        }

    }
}
