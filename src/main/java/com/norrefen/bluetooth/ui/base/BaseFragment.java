package com.norrefen.bluetooth.ui.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.KeyEvent;

import com.norrefen.bluetooth.bean.Destroyable;
import com.norrefen.bluetooth.common.ble.BleGlobalKit;
import com.norrefen.bluetooth.service.BLECallBackDelegate;

import java.util.LinkedList;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/***
 * 父类 BaseFragment: the settings pages shown inside IteamAct_Setting and DeviceControlActivity.
 * The host passes on the BLE events (connected, disconnected, receivedMsg) and calls release()
 * when it closes the page. Subscriptions and Destroyables registered here end in onDestroy.
 */
public abstract class BaseFragment extends Fragment {

    private final CompositeSubscription rxBusDisposables = new CompositeSubscription();
    private final LinkedList<Destroyable> destroyables = new LinkedList<Destroyable>();

    public abstract void setContext(Context context);

    public abstract void connected();

    public abstract void disconnected();

    public abstract void receivedMsg(String msg);

    /** 页面关闭时释放 */
    public abstract void release();

    /****添加RxJava1订阅*/
    public void addDisposable(Subscription s) {
        rxBusDisposables.add(s);
    }

    /****清理所有订阅*/
    public void clearRxBusDisposables() {
        // Each subscription is unsubscribed, and the composite stays usable for later
        // addDisposable calls.
        rxBusDisposables.clear();
    }

    public void registToDistroyable(Destroyable destroyable) {
        // A Destroyable that is already registered is ignored, so destroy is called on it once.
        if (destroyables.contains(destroyable))
            return;
        destroyables.add(destroyable);
    }

    /**
     * 返回到宿主页面的菜单: the same as pressing Back in the host, which leaves the page and
     * shows the menu again. The hosts that never call setContext pass null; then the fragment's
     * own activity is used.
     */
    public void fragBackToAct(Context context) {
        // A context that is not an Activity, null included, falls back to the fragment's own
        // activity. A detached fragment does nothing.
        Activity activity = context instanceof Activity ? (Activity) context : getActivity();
        if (activity != null) {
            // Only the key-down event is sent, which is what the host's onKeyDown reacts to.
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
    }

    /**
     * 发送蓝牙消息: writes a frame to the machine through BleGlobalKit. The replies go to the
     * fragment's host activity, which passes them on to the fragment.
     */
    public void sendMsg(BaseFragment fragment, byte[] data) {
        Activity activity = fragment.getActivity();
        // When the host is not a BLECallBackDelegate, the frame is still written, but with a null
        // callback.
        BLECallBackDelegate callBack = activity instanceof BLECallBackDelegate ? (BLECallBackDelegate) activity : null;
        BleGlobalKit.getInstance().sendMsgWithBytes(data, callBack);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroyables run in registration order. The list is cleared after, so a second onDestroy
        // calls none of them again.
        for (Destroyable destroyable : destroyables) {
            destroyable.destroy();
        }
        destroyables.clear();
        clearRxBusDisposables();
    }
}
