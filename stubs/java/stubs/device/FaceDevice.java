// Stand-in for a face-attendance device, the hardware that the app provisions over Bluetooth LE, which can't be
// had here. It is put within reach of the phone through the BLE library's stand-in (com.clj.fastble.BleManager),
// offers the GATT service the app looks for, and answers the app's DataFrame commands as the device does: each
// frame [0x20, sort, cmd, length, data..., check, 0x03], check = ~(sort ^ cmd ^ length ^ data...), travels
// AES/CBC encrypted with the device's secret key (the "d" of its QR code). It joins a Wi-Fi network among those
// around it (addNetwork) with the SSID (32) and password (33) it is sent, answering 35 (0x32 joined, 0x33 wrong
// password) or 34 (0x33 no such network); with a network (or wired, QR "b=1") it binds itself to the school it is
// sent (36, 0x30 taken, 0x31 offline) at the campus gateway, as the device does over its network, and answers 37
// (0x31 bound, 0x32 refused). The gateway is the one the smartcampus.gateway setting names.
package stubs.device;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import com.clj.fastble.BleManager;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONObject;

public final class FaceDevice implements BleManager.Peer {
    public static final UUID SERVICE = UUID.fromString("14c5449a-6267-4c7e-bd10-63dd79740e5d");
    public static final UUID NOTIFY = UUID.fromString("f46c9bab-d9e9-4dc3-94f2-6a87fac08a54");
    public static final UUID WRITE = UUID.fromString("c772a1db-e001-46f1-9c57-3294b4d36ec4");
    public static final String VERSION = "1.0.0";
    private static final byte[] IV = "9769475569322011".getBytes(StandardCharsets.UTF_8);

    public final String mac;
    public final String serial;
    private final String secretKey;
    private final boolean wired;
    /** Wi-Fi networks around the device: SSID to password. */
    private final Map<String, String> networks = new LinkedHashMap<>();
    private final List<BluetoothGattService> services;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "face-device");
        thread.setDaemon(true);
        return thread;
    });
    private BleManager.Link link;
    private String ssid;
    private String joined;
    private String boundSchool;

    private FaceDevice(String mac, String serial, String secretKey, boolean wired) {
        this.mac = mac;
        this.serial = serial;
        this.secretKey = secretKey;
        this.wired = wired;
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        service.addCharacteristic(new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ));
        services = Collections.singletonList(service);
    }

    /** A device switched on near the phone; a wired one has a network without Wi-Fi. The key has 16 characters. */
    public static FaceDevice switchOn(String mac, String serial, String secretKey, boolean wired) {
        FaceDevice device = new FaceDevice(mac, serial, secretKey, wired);
        BleManager.inReach(mac, device);
        return device;
    }

    public void switchOff() {
        BleManager.outOfReach(mac);
    }

    /** The QR code printed on the device. */
    public String qrCode() {
        return "https://device.school-portal.example/face?a=" + mac + "&b=" + (wired ? 1 : 0) + "&c=" + serial + "&d=" + secretKey;
    }

    public synchronized void addNetwork(String ssid, String password) {
        networks.put(ssid, password);
    }

    /** The Wi-Fi network the device joined, or null. */
    public synchronized String joinedNetwork() {
        return joined;
    }

    /** The school id the device was bound to, or null. */
    public synchronized String boundSchool() {
        return boundSchool;
    }

    @Override
    public List<BluetoothGattService> services() {
        return services;
    }

    @Override
    public synchronized void connected(BleManager.Link link) {
        this.link = link;
    }

    @Override
    public synchronized void disconnected() {
        link = null;
    }

    @Override
    public void written(UUID characteristic, byte[] value) {
        if (WRITE.equals(characteristic)) worker.execute(() -> receive(value));
    }

    private synchronized void receive(byte[] encrypted) {
        byte[] frame = crypt(Cipher.DECRYPT_MODE, encrypted);
        if (frame == null || frame.length < 5 || frame[0] != 0x20 || frame[frame.length - 1] != 0x03) return;
        byte sort = frame[1];
        byte cmd = frame[2];
        int length = frame[3] & 0xFF;
        if (length > 0 && (frame.length != length + 6 || frame[length + 4] != check(sort, cmd, frame, length))) return;
        String text = new String(frame, 4, length, StandardCharsets.UTF_8);
        switch (cmd) {
            case 32:
                ssid = text;
                answer(sort, cmd, 0);
                break;
            case 33:
                answer(sort, cmd, 0);
                if (!networks.containsKey(ssid)) {
                    answer(sort, (byte) 34, 0x33);
                } else if (!networks.get(ssid).equals(text)) {
                    answer(sort, (byte) 35, 0x33);
                } else {
                    joined = ssid;
                    answer(sort, (byte) 35, 0x32);
                }
                break;
            case 36:
                if (!wired && joined == null) {
                    answer(sort, cmd, 0x31);
                    break;
                }
                answer(sort, cmd, 0x30);
                boolean bound = length > 0 && bind(text);
                if (bound) boundSchool = text;
                answer(sort, (byte) 37, bound ? 0x31 : 0x32);
                break;
            default:
                answer(sort, cmd, 0x34);
        }
    }

    /** Registers the device with the campus gateway under the school, as the device does over its network. */
    private boolean bind(String schoolId) {
        String gateway = System.getProperty("smartcampus.gateway");
        if (gateway == null) return false;
        try {
            JSONObject body = new JSONObject()
                    .put("sn", serial)
                    .put("schoolId", schoolId)
                    .put("deviceName", "人脸考勤机" + serial.substring(Math.max(0, serial.length() - 4)))
                    .put("versionNo", VERSION)
                    .put("qrCode", qrCode());
            HttpURLConnection http = (HttpURLConnection) new URL(gateway + "/v1_1_0/faceentrance/device/bind").openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = http.getInputStream()) {
                in.transferTo(reply);
            }
            return new JSONObject(reply.toString("UTF-8")).optInt("responseCode") == 200;
        } catch (Exception unreachable) {
            return false;
        }
    }

    private void answer(byte sort, byte cmd, int status) {
        byte[] frame = {0x20, sort, cmd, 1, (byte) status, 0, 0x03};
        frame[5] = check(sort, cmd, frame, 1);
        byte[] encrypted = crypt(Cipher.ENCRYPT_MODE, frame);
        if (link != null && encrypted != null) link.notify(NOTIFY, encrypted);
    }

    private static byte check(byte sort, byte cmd, byte[] frame, int length) {
        byte sum = (byte) (sort ^ cmd ^ length);
        for (int i = 0; i < length; i++) sum ^= frame[4 + i];
        return (byte) ~sum;
    }

    private byte[] crypt(int mode, byte[] bytes) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(IV));
            return cipher.doFinal(bytes);
        } catch (Exception badKeyOrFrame) {
            return null;
        }
    }
}
