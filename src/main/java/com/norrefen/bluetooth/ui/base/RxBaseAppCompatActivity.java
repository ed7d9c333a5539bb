package com.norrefen.bluetooth.ui.base;

import android.os.Bundle;
import android.support.annotation.CallSuper;

import com.norrefen.bluetooth.service.UpdateService;
import com.trello.rxlifecycle.LifecycleProvider;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.android.RxLifecycleAndroid;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/***
 * BaseAppCompatActivity that gives its lifecycle to RxLifecycle (compose(bindToLifecycle()) ends
 * a stream when the activity goes), and the upgrade state shared by the upgrade screens.
 */
public abstract class RxBaseAppCompatActivity extends BaseAppCompatActivity implements LifecycleProvider<ActivityEvent> {

    /**
     * A BehaviorSubject replays the latest event to a new subscriber, so a stream bound mid-life
     * still knows the current stage.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    /** 升级状态: whether a firmware upgrade runs, and the bound UpdateService, kept across screens. */
    protected final UpgradeHolder upgradeHolder = UpgradeHolder.INSTANCE;

    public static class UpgradeHolder {
        /**
         * One holder is shared by every activity of this type, so the bound service outlives the
         * screen that set it.
         */
        static final UpgradeHolder INSTANCE = new UpgradeHolder();
        private UpdateService updateService;

        public boolean isUpgrading() {
            // This reads UpdateService's static flag and keeps no state of its own.
            return UpdateService.isUpgradeFlag;
        }

        public UpdateService getUpdateService() {
            return updateService;
        }

        public void setUpdateService(UpdateService updateService) {
            this.updateService = updateService;
        }
    }

    @Override
    public final Observable<ActivityEvent> lifecycle() {
        return lifecycleSubject.asObservable();
    }

    @Override
    public final <T> LifecycleTransformer<T> bindUntilEvent(ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // The stream ends at the event that matches the current one: CREATE ends at DESTROY, START
        // at STOP, RESUME at PAUSE.
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    @Override
    @CallSuper
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    @Override
    @CallSuper
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    @CallSuper
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    @CallSuper
    protected void onPause() {
        // The closing events go out before super, so bound streams end while the activity is still
        // whole. The opening events go out after super.
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    @CallSuper
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }
}
