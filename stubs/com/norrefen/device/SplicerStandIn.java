package com.norrefen.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static org.robolectric.shadow.api.Shadow.extract;

/**
 * Stand-in for the fusion splicer (a device, not rebuilt), over Robolectric's Bluetooth LE shadows.
 * It shows up in LE scans under the name it is given, offers the ffe0 service with the ffe1
 * characteristic (write + notify), records each frame the app writes, and answers a frame with the
 * reply frames its caller gave for it. It invents no device values: a frame with no reply gets none.
 * <p>
 * Replies are keyed by the start of the frame, in spaced or unspaced hex ("7E 7E 35" answers every
 * frame of command 0x35); the longest matching key wins. A reply file holds one
 * {@code command-hex = reply-hex [; reply-hex ...]} line each ('#' starts a comment).
 */
public class SplicerStandIn {

    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BluetoothDevice device;
    private final String address;
    private final Map<String, List<String>> replies = new LinkedHashMap<>();
    private final List<String> written = Collections.synchronizedList(new ArrayList<String>());
    private final Handler main = new Handler(Looper.getMainLooper());
    private StringBuilder pending = new StringBuilder();
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic characteristic;

    /**
     * A splicer with this name and address. The phone it is used with has Bluetooth LE, switched on.
     */
    public SplicerStandIn(String name, String address) {
        this.address = address;
        ShadowBluetoothAdapter adapter = extract(BluetoothAdapter.getDefaultAdapter());
        adapter.setEnabled(true);
        ShadowPackageManager pm = extract(RuntimeEnvironment.getApplication().getPackageManager());
        pm.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadow = extract(device);
        shadow.setName(name);
        shadow.setGattConnectionInterceptor(this::accept);
    }

    /** Makes the splicer visible to LE scans. */
    public SplicerStandIn advertise() {
        ShadowBluetoothLeScanner scanner = extract(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        scanner.addScanResult(new ScanResult(device, null, -50, SystemClock.elapsedRealtimeNanos()));
        return this;
    }

    /** Answers frames starting with {@code request} with the given reply frames, in order. */
    public SplicerStandIn reply(String request, String... replyFrames) {
        List<String> list = new ArrayList<>();
        for (String r : replyFrames) {
            list.add(normalize(r));
        }
        replies.put(normalize(request), list);
        return this;
    }

    /** Reads {@code command-hex = reply-hex [; reply-hex ...]} lines. */
    public SplicerStandIn replies(File file) throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.replaceAll("#.*", "").trim();
                int eq = line.indexOf('=');
                if (eq > 0) {
                    reply(line.substring(0, eq), line.substring(eq + 1).trim().split("\\s*;\\s*"));
                }
            }
        }
        return this;
    }

    /** The frames the app has written, in spaced upper-case hex. */
    public List<String> written() {
        synchronized (written) {
            return new ArrayList<>(written);
        }
    }

    /** Sends a frame the app did not ask for (a warning, a heartbeat). */
    public void send(String frameHex) {
        notifyApp(normalize(frameHex));
    }

    /** Ends the link from the device side. */
    public void dropLink() {
        if (gatt != null) {
            ShadowBluetoothGatt shadow = extract(gatt);
            shadow.notifyDisconnection(address);
        }
    }

    public String getAddress() {
        return address;
    }

    private void accept(final BluetoothGatt newGatt) {
        gatt = newGatt;
        pending = new StringBuilder();
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        final ShadowBluetoothGatt shadow = extract(newGatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(characteristic);
        final BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                app.onMtuChanged(g, mtu, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
                app.onCharacteristicChanged(g, c, value);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicWrite(g, c, status);
                received(shadow.getLatestWrittenBytes());
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                shadow.notifyConnection(address);
            }
        });
    }

    /**
     * Collects written packets into frames: a frame that starts with 7E 7E ends after its length
     * field's payload, its CRC and AA; any other write counts as one unit.
     */
    private void received(byte[] packet) {
        if (packet == null) {
            return;
        }
        for (byte b : packet) {
            pending.append(String.format(Locale.US, "%02X ", b & 0xFF));
        }
        while (pending.length() > 0) {
            String[] t = pending.toString().trim().split(" ");
            int size = t.length;
            if (t.length >= 5 && "7E".equals(t[0]) && "7E".equals(t[1])) {
                size = 5 + Integer.parseInt(t[3] + t[4], 16) + 3;
                if (t.length < size) {
                    return;
                }
            } else if (t.length >= 2 && "7E".equals(t[0]) && "7E".equals(t[1])) {
                return;
            }
            StringBuilder frame = new StringBuilder();
            for (int i = 0; i < size; i++) {
                frame.append(i == 0 ? "" : " ").append(t[i]);
            }
            pending = new StringBuilder();
            for (int i = size; i < t.length; i++) {
                pending.append(t[i]).append(' ');
            }
            answer(frame.toString());
        }
    }

    private void answer(String frame) {
        written.add(frame);
        String best = null;
        for (String key : replies.keySet()) {
            if (frame.startsWith(key) && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        if (best != null) {
            for (String reply : replies.get(best)) {
                notifyApp(reply);
            }
        }
    }

    private void notifyApp(final String frame) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (gatt == null) {
                    return;
                }
                ShadowBluetoothGatt shadow = extract(gatt);
                byte[] value = bytes(frame);
                characteristic.setValue(value);
                shadow.getGattCallback().onCharacteristicChanged(gatt, characteristic, value);
            }
        });
    }

    /** Upper-case hex bytes joined by single spaces. */
    static String normalize(String hex) {
        String plain = hex.replaceAll("\\s+", "").toUpperCase(Locale.US);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < plain.length(); i += 2) {
            sb.append(i == 0 ? "" : " ").append(plain, i, i + 2);
        }
        return sb.toString();
    }

    private static byte[] bytes(String spaced) {
        String[] t = spaced.split(" ");
        byte[] b = new byte[t.length];
        for (int i = 0; i < t.length; i++) {
            b[i] = (byte) Integer.parseInt(t[i], 16);
        }
        return b;
    }
}
