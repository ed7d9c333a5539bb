/**
 * Stand-in for RxPermissions 0.10 (com.tbruyelle.rxpermissions2, support-library line; library not
 * served by any registry): requests runtime permissions from an Activity and emits the answer as an
 * io.reactivex Observable. Permissions already granted are answered at once; the others are asked
 * through a headless Fragment that receives onRequestPermissionsResult.
 *
 * The headless fragment is a platform android.app.Fragment: the platform Activity hands it its
 * answer directly, whereas a support Fragment only gets it through
 * FragmentActivity.onRequestPermissionsResult, which this app's activities override without
 * calling super.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String FRAGMENT_TAG = "RxPermissionsStandIn";

    private final Activity activity;

    /** Takes an AppCompatActivity or FragmentActivity (any Activity will do). */
    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * Emits one Permission for all of permissions together: granted if every one is granted;
     * otherwise shouldShowRequestPermissionRationale is true if the system would show a rationale
     * for any denied one. Its name joins the permission names with ", ".
     */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        final String name = TextUtils.join(", ", permissions);
        // Unlike RxPermissions, which answers a permission revoked by policy as denied without
        // asking, this stub asks for it.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return Observable.just(new Permission(name, true, false));
        }
        // Below Android 6 this stub reports a missing permission as not granted, while
        // RxPermissions reports every permission as granted there.
        if (Build.VERSION.SDK_INT < 23) {
            // Before Android 6 permissions are granted at install; a missing one cannot be asked for.
            return Observable.just(new Permission(name, false, false));
        }
        return getFragment().request(missing.toArray(new String[0])).map(new Function<Boolean[], Permission>() {
            @Override
            public Permission apply(Boolean[] answers) {
                // One entry per asked permission: null when granted, otherwise whether the system
                // would show a rationale for it.
                boolean granted = true;
                boolean showRationale = false;
                for (Boolean answer : answers) {
                    if (answer != null) {
                        granted = false;
                        showRationale |= answer;
                    }
                }
                return new Permission(name, granted, showRationale);
            }
        });
    }

    private RequestFragment getFragment() {
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commit();
            fm.executePendingTransactions();
        }
        return fragment;
    }

    /** Headless fragment that asks for permissions and passes each answer to its waiting subject. */
    public static class RequestFragment extends Fragment {
        private int nextRequestCode = 1;
        private final SparseArray<PublishSubject<Boolean[]>> pending = new SparseArray<>();

        public RequestFragment() {
            setRetainInstance(true);
        }

        Observable<Boolean[]> request(final String[] permissions) {
            final PublishSubject<Boolean[]> subject = PublishSubject.create();
            // The request is made once the caller subscribes, so the answer cannot come before
            // anyone listens.
            return subject.doOnSubscribe(new Consumer<Disposable>() {
                @Override
                public void accept(Disposable d) {
                    int requestCode = nextRequestCode++;
                    pending.put(requestCode, subject);
                    requestPermissions(permissions, requestCode);
                }
            });
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            PublishSubject<Boolean[]> subject = pending.get(requestCode);
            if (subject == null) {
                return;
            }
            pending.remove(requestCode);
            Boolean[] answers;
            if (permissions.length == 0) {
                // An interrupted request returns no answers: nothing was granted.
                answers = new Boolean[]{Boolean.FALSE};
            } else {
                answers = new Boolean[permissions.length];
                for (int i = 0; i < permissions.length; i++) {
                    boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    answers[i] = granted ? null : shouldShowRequestPermissionRationale(permissions[i]);
                }
            }
            subject.onNext(answers);
            subject.onComplete();
        }
    }
}
