/**
 * Stand-in for FastBle's BleManager (library not served by any registry): LE scan, GATT connect,
 * split writes and notifications over android.bluetooth. Every platform callback is handed to the
 * main thread through a Handler on the main Looper, and the app's callbacks run there.
 */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BleManager {

    private static final UUID CLIENT_CHARACTERISTIC_CONFIG =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final String NOT_CONNECTED = "This device not connect!";
    private static final long SCAN_TIMEOUT_MS = 10000;
    private static final long CONNECT_TIMEOUT_MS = 10000;
    private static final long OPERATE_TIMEOUT_MS = 5000;
    private static final int DEFAULT_MTU = 23;

    private static final BleManager INSTANCE = new BleManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    /** Open connections by device address. */
    private final Map<String, Connection> connections = new ConcurrentHashMap<>();
    private Context context;

    // Scan state; touched on the main thread only.
    private BluetoothLeScanner scanner;
    private ScanCallback platformScanCallback;
    private BleScanCallback scanCallback;
    private final List<BleDevice> scanResults = new ArrayList<>();
    private final Runnable scanTimeout = () -> finishScan(true);

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        context = app;
    }

    // ---------------------------------------------------------------- scan

    /** Scans for LE devices for 10 s, or until cancelScan. */
    public void scan(final BleScanCallback callback) {
        onMain(() -> startScan(callback));
    }

    /** Stops a running scan; its callback gets onScanFinished with what was found so far. */
    public void cancelScan() {
        onMain(() -> finishScan(true));
    }

    private void startScan(BleScanCallback callback) {
        BluetoothAdapter adapter = adapter();
        BluetoothLeScanner leScanner =
                adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanCallback != null || leScanner == null) {
            callback.onScanStarted(false);
            return;
        }
        scanner = leScanner;
        scanCallback = callback;
        scanResults.clear();
        platformScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, final ScanResult result) {
                final ScanCallback self = this;
                main.post(() -> onScanResultMain(self, result));
            }

            @Override
            public void onScanFailed(int errorCode) {
                final ScanCallback self = this;
                main.post(() -> {
                    if (platformScanCallback == self) {
                        finishScan(true);
                    }
                });
            }
        };
        scanner.startScan(platformScanCallback);
        callback.onScanStarted(true);
        main.postDelayed(scanTimeout, SCAN_TIMEOUT_MS);
    }

    private void onScanResultMain(ScanCallback from, ScanResult result) {
        if (platformScanCallback != from) {
            return; // a late result of a finished scan
        }
        String mac = result.getDevice().getAddress();
        for (BleDevice seen : scanResults) {
            if (seen.getMac().equals(mac)) {
                seen.setRssi(result.getRssi());
                return;
            }
        }
        BleDevice device = new BleDevice(result.getDevice(), result.getRssi());
        scanResults.add(device);
        scanCallback.onScanning(device);
    }

    private void finishScan(boolean report) {
        if (scanCallback == null) {
            return;
        }
        main.removeCallbacks(scanTimeout);
        scanner.stopScan(platformScanCallback);
        BleScanCallback callback = scanCallback;
        List<BleDevice> found = new ArrayList<>(scanResults);
        scanner = null;
        platformScanCallback = null;
        scanCallback = null;
        scanResults.clear();
        if (report) {
            callback.onScanFinished(found);
        }
    }

    private BluetoothAdapter adapter() {
        if (context != null) {
            BluetoothManager manager =
                    (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            return manager == null ? null : manager.getAdapter();
        }
        return BluetoothAdapter.getDefaultAdapter();
    }

    // ---------------------------------------------------------------- connect

    public BluetoothGatt connect(String mac, BleGattCallback callback) {
        BluetoothDevice device = adapter().getRemoteDevice(mac);
        return connect(new BleDevice(device), callback);
    }

    /**
     * Opens a GATT connection and discovers its services; onConnectSuccess follows once both are
     * done. A connection already open to the same address is closed first without callbacks.
     */
    public BluetoothGatt connect(final BleDevice bleDevice, final BleGattCallback callback) {
        final Connection old = connections.remove(bleDevice.getMac());
        final Connection conn = new Connection(bleDevice, callback);
        connections.put(bleDevice.getMac(), conn);
        onMain(() -> {
            if (old != null) {
                old.gattCallback = null;
                if (old.gatt != null) {
                    old.gatt.disconnect();
                }
                old.shutDown();
            }
            if (callback != null) {
                callback.onStartConnect();
            }
        });
        BluetoothDevice device = bleDevice.getDevice();
        BluetoothGatt gatt;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gatt = device.connectGatt(context, false, conn, BluetoothDevice.TRANSPORT_LE);
        } else {
            gatt = device.connectGatt(context, false, conn);
        }
        conn.gatt = gatt;
        if (gatt == null) {
            onMain(() -> {
                conn.failConnect(new BleException(BleException.ERROR_CODE_OTHER,
                        "connectGatt returned null"));
            });
        } else {
            main.postDelayed(conn.connectTimeout, CONNECT_TIMEOUT_MS);
        }
        return gatt;
    }

    public boolean isConnected(BleDevice bleDevice) {
        Connection conn = bleDevice == null ? null : connections.get(bleDevice.getMac());
        return conn != null && conn.connected;
    }

    public BluetoothGatt getBluetoothGatt(BleDevice bleDevice) {
        Connection conn = bleDevice == null ? null : connections.get(bleDevice.getMac());
        return conn == null ? null : conn.gatt;
    }

    /** Disconnects one device; its BleGattCallback gets onDisConnected(true, ...). */
    public void disconnect(BleDevice bleDevice) {
        final Connection conn = bleDevice == null ? null : connections.get(bleDevice.getMac());
        if (conn != null) {
            onMain(() -> conn.disconnect());
        }
    }

    public void disconnectAllDevice() {
        final List<Connection> all = new ArrayList<>(connections.values());
        onMain(() -> {
            for (Connection conn : all) {
                conn.disconnect();
            }
        });
    }

    /**
     * Stops scanning (no onScanFinished) and closes every connection (no onDisConnected). Writes
     * and notify requests still waiting fail with "This device not connect!".
     */
    public void destroy() {
        final List<Connection> all = new ArrayList<>(connections.values());
        connections.clear();
        onMain(() -> {
            finishScan(false);
            for (Connection conn : all) {
                conn.gattCallback = null;
                conn.activeDisconnect = true;
                if (conn.gatt != null) {
                    conn.gatt.disconnect();
                }
                conn.shutDown();
            }
        });
    }

    /** The device's BleGattCallback gets no further events. */
    public void removeConnectGattCallback(BleDevice bleDevice) {
        Connection conn = bleDevice == null ? null : connections.get(bleDevice.getMac());
        if (conn != null) {
            conn.gattCallback = null;
        }
    }

    /**
     * This stand-in makes no MTU request of its own, so it holds no MTU callback to remove. The
     * MTU the peer agrees on is still used to size write packets.
     */
    public void removeMtuChangedCallback(BleDevice bleDevice) {
    }

    // ---------------------------------------------------------------- write / notify

    /**
     * Writes data to a characteristic. With split set, data longer than one packet (MTU - 3 bytes,
     * 20 by default) is sent as several packets in order, each after the platform confirmed the
     * previous one and then intervalBetweenTwoPackage ms passed; onWriteSuccess is called once per
     * packet. With sendNextWhenLastSuccess set, a failed packet ends the write; otherwise the
     * remaining packets are still sent. Writes to one device are queued and run one at a time.
     */
    public void write(final BleDevice bleDevice, final String uuidService, final String uuidWrite,
                      final byte[] data, final boolean split, final boolean sendNextWhenLastSuccess,
                      final long intervalBetweenTwoPackage, final BleWriteCallback callback) {
        onMain(() -> {
            Connection conn = bleDevice == null ? null : connections.get(bleDevice.getMac());
            if (conn == null || !conn.connected) {
                callback.onWriteFailure(other(NOT_CONNECTED));
                return;
            }
            if (data == null || data.length == 0) {
                callback.onWriteFailure(other("the data to be written is empty"));
                return;
            }
            // Packet size follows the MTU the peer agreed on: MTU minus 3, so 20 bytes at the
            // default 23 and 509 after an MTU of 512. FastBle instead splits by a fixed count set
            // with setSplitWriteNum, which is 20 by default, whatever the MTU.
            int size = conn.mtu - 3;
            List<byte[]> packets = new ArrayList<>();
            if (!split || data.length <= size) {
                packets.add(data.clone());
            } else {
                for (int i = 0; i < data.length; i += size) {
                    packets.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + size)));
                }
            }
            conn.writes.add(new WriteJob(UUID.fromString(uuidService), UUID.fromString(uuidWrite),
                    packets, sendNextWhenLastSuccess, Math.max(0, intervalBetweenTwoPackage), callback));
            conn.nextWrite();
        });
    }

    /**
     * Enables notification of a characteristic (locally and through its Client Characteristic
     * Configuration descriptor); onNotifySuccess follows the descriptor write, then every value
     * the peer sends goes to onCharacteristicChanged.
     */
    public void notify(final BleDevice bleDevice, final String uuidService, final String uuidNotify,
                       final BleNotifyCallback callback) {
        onMain(() -> {
            Connection conn = bleDevice == null ? null : connections.get(bleDevice.getMac());
            if (conn == null || !conn.connected) {
                callback.onNotifyFailure(other(NOT_CONNECTED));
                return;
            }
            conn.enableNotify(UUID.fromString(uuidService), UUID.fromString(uuidNotify), callback);
        });
    }

    // ---------------------------------------------------------------- helpers

    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            main.post(r);
        }
    }

    private static BleException other(String description) {
        return new BleException(BleException.ERROR_CODE_OTHER, description);
    }

    private static BleException timeout() {
        return new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!");
    }

    private static BleException gatt(int status) {
        return new BleException(BleException.ERROR_CODE_GATT,
                "Gatt Exception Occurred! status: " + status);
    }

    private static final class WriteJob {
        final UUID service;
        final UUID characteristic;
        final List<byte[]> packets;
        final boolean stopOnFailure;
        final long interval;
        final BleWriteCallback callback;
        int index;

        WriteJob(UUID service, UUID characteristic, List<byte[]> packets, boolean stopOnFailure,
                 long interval, BleWriteCallback callback) {
            this.service = service;
            this.characteristic = characteristic;
            this.packets = packets;
            this.stopOnFailure = stopOnFailure;
            this.interval = interval;
            this.callback = callback;
        }
    }

    /** One GATT connection. Its state is changed on the main thread only. */
    private final class Connection extends BluetoothGattCallback {
        final BleDevice device;
        volatile BleGattCallback gattCallback;
        volatile BluetoothGatt gatt;
        volatile boolean connected;
        boolean activeDisconnect;
        boolean closed;
        int mtu = DEFAULT_MTU;

        final ArrayDeque<WriteJob> writes = new ArrayDeque<>();
        WriteJob currentWrite;
        /** Notify requests waiting for their descriptor write, by characteristic. */
        final Map<UUID, BleNotifyCallback> pendingNotify = new HashMap<>();
        /** Characteristics with notification on, and who gets their values. */
        final Map<UUID, BleNotifyCallback> notifying = new HashMap<>();

        final Runnable connectTimeout = () -> {
            if (!connected && !closed) {
                if (gatt != null) {
                    gatt.disconnect();
                }
                failConnect(timeout());
            }
        };
        final Runnable writeTimeout = () -> {
            if (currentWrite != null) {
                packetFailed(timeout());
            }
        };
        final Runnable sendPacket = () -> sendCurrentPacket();

        Connection(BleDevice device, BleGattCallback gattCallback) {
            this.device = device;
            this.gattCallback = gattCallback;
        }

        // ---- platform callbacks (any thread), handed to the main thread

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            main.post(() -> {
                if (closed) {
                    return;
                }
                gatt = g;
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    if (!g.discoverServices()) {
                        g.disconnect();
                        failConnect(other("discoverServices failed"));
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (connected) {
                        disconnected(status);
                    } else {
                        failConnect(gatt(status));
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            main.post(() -> {
                if (closed || connected) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    connected = true;
                    main.removeCallbacks(connectTimeout);
                    BleGattCallback cb = gattCallback;
                    if (cb != null) {
                        cb.onConnectSuccess(device, g, status);
                    }
                } else {
                    g.disconnect();
                    failConnect(gatt(status));
                }
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, final int newMtu, final int status) {
            main.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    mtu = newMtu;
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, final BluetoothGattCharacteristic c,
                                          final int status) {
            main.post(() -> {
                WriteJob job = currentWrite;
                if (job == null || !job.characteristic.equals(c.getUuid())) {
                    return;
                }
                main.removeCallbacks(writeTimeout);
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    packetFailed(gatt(status));
                    return;
                }
                job.index++;
                job.callback.onWriteSuccess(job.index, job.packets.size(),
                        job.packets.get(job.index - 1));
                advance();
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, final BluetoothGattDescriptor d, final int status) {
            main.post(() -> {
                UUID chr = d.getCharacteristic().getUuid();
                BleNotifyCallback cb = pendingNotify.remove(chr);
                if (cb == null) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    notifying.put(chr, cb);
                    cb.onNotifySuccess();
                } else {
                    cb.onNotifyFailure(gatt(status));
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            changed(c.getUuid(), c.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            changed(c.getUuid(), value);
        }

        private void changed(final UUID chr, byte[] value) {
            final byte[] copy = value == null ? new byte[0] : value.clone();
            main.post(() -> {
                BleNotifyCallback cb = notifying.get(chr);
                if (cb != null && !closed) {
                    cb.onCharacteristicChanged(copy);
                }
            });
        }

        // ---- main-thread work

        BluetoothGattCharacteristic find(UUID service, UUID characteristic) {
            BluetoothGattService s = gatt == null ? null : gatt.getService(service);
            return s == null ? null : s.getCharacteristic(characteristic);
        }

        void nextWrite() {
            if (currentWrite != null || writes.isEmpty()) {
                return;
            }
            currentWrite = writes.poll();
            sendCurrentPacket();
        }

        @SuppressWarnings("deprecation")
        void sendCurrentPacket() {
            WriteJob job = currentWrite;
            if (job == null || closed) {
                return;
            }
            BluetoothGattCharacteristic c = find(job.service, job.characteristic);
            if (c == null || (c.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE
                    | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) == 0) {
                currentWrite = null;
                job.callback.onWriteFailure(other("this characteristic not support write!"));
                nextWrite();
                return;
            }
            c.setValue(job.packets.get(job.index));
            main.postDelayed(writeTimeout, OPERATE_TIMEOUT_MS);
            if (!gatt.writeCharacteristic(c)) {
                main.removeCallbacks(writeTimeout);
                packetFailed(other("gatt writeCharacteristic fail"));
            }
        }

        void packetFailed(BleException e) {
            WriteJob job = currentWrite;
            job.callback.onWriteFailure(e);
            if (job.stopOnFailure) {
                currentWrite = null;
                nextWrite();
            } else {
                job.index++;
                advance();
            }
        }

        /** After a packet: the next one after the interval, or the next queued write. */
        void advance() {
            WriteJob job = currentWrite;
            if (job.index < job.packets.size()) {
                main.postDelayed(sendPacket, job.interval);
            } else {
                currentWrite = null;
                nextWrite();
            }
        }

        @SuppressWarnings("deprecation")
        void enableNotify(UUID service, final UUID chr, final BleNotifyCallback callback) {
            BluetoothGattCharacteristic c = find(service, chr);
            if (c == null || (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) {
                callback.onNotifyFailure(other("this characteristic not support notify!"));
                return;
            }
            if (!gatt.setCharacteristicNotification(c, true)) {
                callback.onNotifyFailure(other("gatt setCharacteristicNotification fail"));
                return;
            }
            BluetoothGattDescriptor d = c.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            if (d == null) {
                callback.onNotifyFailure(other("descriptor equals null"));
                return;
            }
            d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            pendingNotify.put(chr, callback);
            if (!gatt.writeDescriptor(d)) {
                pendingNotify.remove(chr);
                callback.onNotifyFailure(other("gatt writeDescriptor fail"));
                return;
            }
            main.postDelayed(() -> {
                if (pendingNotify.get(chr) == callback) {
                    pendingNotify.remove(chr);
                    callback.onNotifyFailure(timeout());
                }
            }, OPERATE_TIMEOUT_MS);
        }

        void disconnect() {
            if (closed) {
                return;
            }
            activeDisconnect = true;
            if (gatt != null) {
                gatt.disconnect();
            }
            // The platform may report the disconnection later, or (when it never counted the
            // link as up) not at all: close now unless its report has already done so.
            main.post(() -> {
                if (closed) {
                    return;
                }
                if (connected) {
                    disconnected(BluetoothGatt.GATT_SUCCESS);
                } else {
                    failConnect(other("disconnected before the connection was up"));
                }
            });
        }

        void failConnect(BleException e) {
            shutDown();
            BleGattCallback cb = gattCallback;
            if (cb != null) {
                cb.onConnectFail(device, e);
            }
        }

        void disconnected(int status) {
            boolean wasConnected = connected;
            shutDown();
            BleGattCallback cb = gattCallback;
            if (wasConnected && cb != null) {
                cb.onDisConnected(activeDisconnect, device, gatt, status);
            }
        }

        /** Closes the GATT client and fails whatever was still waiting. */
        void shutDown() {
            if (closed) {
                return;
            }
            closed = true;
            connected = false;
            if (connections.get(device.getMac()) == this) {
                connections.remove(device.getMac());
            }
            main.removeCallbacks(connectTimeout);
            main.removeCallbacks(writeTimeout);
            main.removeCallbacks(sendPacket);
            if (gatt != null) {
                gatt.close();
            }
            List<WriteJob> waiting = new ArrayList<>(writes);
            if (currentWrite != null) {
                waiting.add(0, currentWrite);
            }
            writes.clear();
            currentWrite = null;
            for (WriteJob job : waiting) {
                job.callback.onWriteFailure(other(NOT_CONNECTED));
            }
            List<BleNotifyCallback> notifyWaiting = new ArrayList<>(pendingNotify.values());
            pendingNotify.clear();
            notifying.clear();
            for (BleNotifyCallback cb : notifyWaiting) {
                cb.onNotifyFailure(other(NOT_CONNECTED));
            }
        }
    }
}
