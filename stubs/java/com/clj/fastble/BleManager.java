// Stand-in for FastBle (com.clj.fastble, served only by JitPack/jcenter, which the Maven registry here does not
// mirror). Written only from the app's call sites. The peers are devices, which can't be had here, so the air is
// kept in this JVM: a peer (see Peer, e.g. stubs.device.FaceDevice) is put within reach under its MAC address, and
// connecting, writing and notifying reach it as they would over the radio. Callbacks come on the main thread, as
// FastBle's do. The GATT client is the platform's own (BluetoothDevice.connectGatt); under Robolectric, this
// project's Android host, its shadow is told which services the peer offers, as service discovery would learn them.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattService;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import com.clj.fastble.bluetooth.BleBluetooth;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BleManager {

    /** A device within reach of the phone: its GATT services and what it does when connected and written to. */
    public interface Peer {
        java.util.List<BluetoothGattService> services();

        /** The phone connected; the peer notifies it through link until disconnected. */
        void connected(Link link);

        void written(UUID characteristic, byte[] value);

        void disconnected();
    }

    /** The peer's way back to the phone: a notification of one of its characteristics. */
    public interface Link {
        void notify(UUID characteristic, byte[] value);
    }

    private static final BleManager INSTANCE = new BleManager();
    private static final Map<String, Peer> REACH = new ConcurrentHashMap<>();
    private static final int MAX_MTU = 512;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> connections = new ConcurrentHashMap<>();
    private Application context;

    private static final class Connection {
        final BleDevice device;
        final BluetoothGatt gatt;
        final Peer peer;
        final BleBluetooth bluetooth;
        final Map<UUID, BleNotifyCallback> notifications = new ConcurrentHashMap<>();

        Connection(BleDevice device, BluetoothGatt gatt, Peer peer, BleGattCallback callback) {
            this.device = device;
            this.gatt = gatt;
            this.peer = peer;
            bluetooth = new BleBluetooth(callback);
        }
    }

    public static BleManager getInstance() {
        return INSTANCE;
    }

    /** Puts a peer within reach under its MAC address ("AA:BB:CC:DD:EE:FF"). */
    public static void inReach(String mac, Peer peer) {
        REACH.put(mac, peer);
    }

    public static void outOfReach(String mac) {
        REACH.remove(mac);
    }

    public void init(Application app) {
        context = app;
    }

    public BleManager enableLog(boolean enable) {
        return this;
    }

    public BleManager setReConnectCount(int count, long intervalMillis) {
        return this;
    }

    public BleManager setOperateTimeout(int millis) {
        return this;
    }

    public boolean isSupportBle() {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public BluetoothGatt connect(String mac, BleGattCallback callback) {
        return connect(new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)), callback);
    }

    public BluetoothGatt connect(BleDevice bleDevice, BleGattCallback callback) {
        callback.onStartConnect();
        Peer peer = REACH.get(bleDevice.getMac());
        if (!isBlueEnable() || peer == null) {
            main.post(() -> callback.onConnectFail(bleDevice, new BleException(100, "Timeout Exception Occurred!")));
            return null;
        }
        BluetoothDevice remote = bleDevice.getDevice();
        BluetoothGatt gatt = remote.connectGatt(context, false, new BluetoothGattCallback() {
        });
        offerServices(gatt, peer);
        gatt.discoverServices();
        Connection connection = new Connection(bleDevice, gatt, peer, callback);
        connections.put(bleDevice.getMac(), connection);
        peer.connected((characteristic, value) -> main.post(() -> {
            BleNotifyCallback notify = connection.notifications.get(characteristic);
            if (notify != null && connections.get(bleDevice.getMac()) == connection) {
                notify.onCharacteristicChanged(value);
            }
        }));
        main.post(() -> callback.onConnectSuccess(bleDevice, gatt, BluetoothGatt.GATT_SUCCESS));
        return gatt;
    }

    /** Robolectric's GATT client learns the peer's services from its shadow; on a phone, discovery reads them. */
    private static void offerServices(BluetoothGatt gatt, Peer peer) {
        try {
            Object shadow = Class.forName("org.robolectric.shadow.api.Shadow")
                    .getMethod("extract", Object.class).invoke(null, gatt);
            Method offer = shadow.getClass().getMethod("addDiscoverableService", BluetoothGattService.class);
            for (BluetoothGattService service : peer.services()) offer.invoke(shadow, service);
        } catch (ReflectiveOperationException notRobolectric) {
            // A real radio: discoverServices() asks the peer itself.
        }
    }

    public boolean isConnected(BleDevice device) {
        return device != null && device.getMac() != null && connections.containsKey(device.getMac());
    }

    public boolean isConnected(String mac) {
        return mac != null && connections.containsKey(mac);
    }

    public void disconnect(BleDevice device) {
        Connection connection = device == null || device.getMac() == null ? null : connections.remove(device.getMac());
        if (connection == null) return;
        connection.gatt.disconnect();
        connection.peer.disconnected();
        BleGattCallback callback = connection.bluetooth.getCallback();
        if (callback != null) {
            main.post(() -> callback.onDisConnected(true, connection.device, connection.gatt, BluetoothGatt.GATT_SUCCESS));
        }
    }

    public BluetoothGatt getBluetoothGatt(BleDevice device) {
        Connection connection = connection(device);
        return connection == null ? null : connection.gatt;
    }

    public BleBluetooth getBleBluetooth(BleDevice device) {
        Connection connection = connection(device);
        return connection == null ? null : connection.bluetooth;
    }

    public void removeConnectGattCallback(BleDevice device) {
        Connection connection = connection(device);
        if (connection != null) connection.bluetooth.removeConnectGattCallback();
    }

    public void setMtu(BleDevice device, int mtu, BleMtuChangedCallback callback) {
        if (connection(device) == null) {
            main.post(() -> callback.onSetMTUFailure(new BleException(102, "This device not connect!")));
        } else {
            main.post(() -> callback.onMtuChanged(Math.min(mtu, MAX_MTU)));
        }
    }

    public void notify(BleDevice device, String serviceUuid, String notifyUuid, BleNotifyCallback callback) {
        Connection connection = connection(device);
        UUID characteristic = characteristic(connection, serviceUuid, notifyUuid);
        if (characteristic == null) {
            main.post(() -> callback.onNotifyFailure(new BleException(102, "this characteristic not support notify!")));
            return;
        }
        connection.notifications.put(characteristic, callback);
        main.post(callback::onNotifySuccess);
    }

    public boolean stopNotify(BleDevice device, String serviceUuid, String notifyUuid) {
        Connection connection = connection(device);
        UUID characteristic = characteristic(connection, serviceUuid, notifyUuid);
        return characteristic != null && connection.notifications.remove(characteristic) != null;
    }

    public void write(BleDevice device, String serviceUuid, String writeUuid, byte[] data, BleWriteCallback callback) {
        write(device, serviceUuid, writeUuid, data, true, callback);
    }

    public void write(BleDevice device, String serviceUuid, String writeUuid, byte[] data, boolean split,
                      BleWriteCallback callback) {
        Connection connection = connection(device);
        UUID characteristic = characteristic(connection, serviceUuid, writeUuid);
        if (data == null || characteristic == null) {
            main.post(() -> callback.onWriteFailure(new BleException(102, "data is Null or characteristic not support write!")));
            return;
        }
        connection.peer.written(characteristic, data.clone());
        main.post(() -> callback.onWriteSuccess(1, 1, data));
    }

    private Connection connection(BleDevice device) {
        return device == null || device.getMac() == null ? null : connections.get(device.getMac());
    }

    /** The peer's characteristic with this UUID in the service with that UUID, or null. */
    private static UUID characteristic(Connection connection, String serviceUuid, String characteristicUuid) {
        if (connection == null) return null;
        for (BluetoothGattService service : connection.peer.services()) {
            if (!service.getUuid().toString().equalsIgnoreCase(serviceUuid)) continue;
            try {
                UUID uuid = UUID.fromString(characteristicUuid);
                return service.getCharacteristic(uuid) == null ? null : uuid;
            } catch (IllegalArgumentException notAUuid) {
                return null;
            }
        }
        return null;
    }
}
