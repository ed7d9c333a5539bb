/**
 * Stand-in for EasyPermissions (pub.devrel:easypermissions, old Object-host API; library not served
 * by any registry): checks and requests runtime permissions over ActivityCompat / the support and
 * platform Fragment APIs, and dispatches the answer to PermissionCallbacks and to methods annotated
 * with {@link AfterPermissionGranted}.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EasyPermissions {
    private static final String TAG = "EasyPermissions";

    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /** True when every one of perms is granted to the app. */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the user for perms on behalf of host (an Activity, a support Fragment or a platform
     * Fragment). If all are already granted, the granted callback and the annotated methods run at
     * once. If the system says a rationale should be shown, the rationale is shown first and the
     * request follows on OK; Cancel counts as a denial. A host that is none of the three cannot
     * ask: the request is reported as denied to it if it takes PermissionCallbacks.
     */
    public static void requestPermissions(final Object host, String rationale, final int requestCode,
                                          final String... perms) {
        Context context = getContext(host);
        // In this stub, a host that is no Activity or Fragment is logged and reported as denied.
        // EasyPermissions throws IllegalArgumentException for it instead.
        if (context == null) {
            Log.w(TAG, "Cannot request permissions from " + host + ": it is no Activity or Fragment");
            notifyDenied(host, requestCode, Arrays.asList(perms));
            return;
        }
        if (hasPermissions(context, perms)) {
            notifyGranted(host, requestCode, Arrays.asList(perms));
            runAnnotatedMethods(host, requestCode);
            return;
        }
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale |= shouldShowRationale(host, perm);
        }
        if (showRationale && rationale != null && rationale.length() > 0) {
            new AlertDialog.Builder(context)
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            executeRequest(host, requestCode, perms);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            notifyDenied(host, requestCode, Arrays.asList(perms));
                        }
                    })
                    .show();
        } else {
            executeRequest(host, requestCode, perms);
        }
    }

    /**
     * Sorts the answer into granted and denied permissions and reports them to every receiver that
     * takes PermissionCallbacks; when all were granted, runs the receivers' methods annotated with
     * this request code.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (!granted.isEmpty()) {
                notifyGranted(receiver, requestCode, granted);
            }
            if (!denied.isEmpty()) {
                notifyDenied(receiver, requestCode, denied);
            }
            // An empty answer (the request was interrupted) grants nothing.
            if (permissions.length > 0 && denied.isEmpty()) {
                runAnnotatedMethods(receiver, requestCode);
            }
        }
    }

    private static void executeRequest(Object host, int requestCode, String[] perms) {
        if (host instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) host, perms, requestCode);
        } else if (host instanceof android.support.v4.app.Fragment) {
            ((android.support.v4.app.Fragment) host).requestPermissions(perms, requestCode);
        } else if (host instanceof android.app.Fragment) {
            if (Build.VERSION.SDK_INT >= 23) {
                ((android.app.Fragment) host).requestPermissions(perms, requestCode);
            } else {
                // Before Android 6 permissions are granted at install; nothing is asked.
                int[] results = new int[perms.length];
                Context context = ((android.app.Fragment) host).getActivity();
                for (int i = 0; i < perms.length; i++) {
                    results[i] = ContextCompat.checkSelfPermission(context, perms[i]);
                }
                onRequestPermissionsResult(requestCode, perms, results, host);
            }
        }
    }

    private static boolean shouldShowRationale(Object host, String perm) {
        if (host instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) host, perm);
        } else if (host instanceof android.support.v4.app.Fragment) {
            return ((android.support.v4.app.Fragment) host).shouldShowRequestPermissionRationale(perm);
        } else if (host instanceof android.app.Fragment && Build.VERSION.SDK_INT >= 23) {
            return ((android.app.Fragment) host).shouldShowRequestPermissionRationale(perm);
        }
        return false;
    }

    private static Context getContext(Object host) {
        if (host instanceof Activity) {
            return (Activity) host;
        } else if (host instanceof android.support.v4.app.Fragment) {
            return ((android.support.v4.app.Fragment) host).getActivity();
        } else if (host instanceof android.app.Fragment) {
            return ((android.app.Fragment) host).getActivity();
        }
        return null;
    }

    private static void notifyGranted(Object receiver, int requestCode, List<String> perms) {
        if (receiver instanceof PermissionCallbacks) {
            ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, perms);
        }
    }

    private static void notifyDenied(Object receiver, int requestCode, List<String> perms) {
        if (receiver instanceof PermissionCallbacks) {
            ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, perms);
        }
    }

    /**
     * Runs the receiver's methods (declared in its class or a superclass) annotated with
     * requestCode. Only methods without parameters can be run: there are no arguments to give the
     * others, so they are skipped with a log line.
     */
    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        // This stub searches every superclass for annotated methods. EasyPermissions looks only at
        // the receiver's own class, or its superclass for AndroidAnnotations classes.
        for (Class<?> c = receiver.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                AfterPermissionGranted annotation = method.getAnnotation(AfterPermissionGranted.class);
                if (annotation == null || annotation.value() != requestCode) {
                    continue;
                }
                // This stub logs and skips a method that takes parameters. EasyPermissions throws
                // a RuntimeException for it.
                if (method.getParameterTypes().length != 0) {
                    Log.w(TAG, "Not running " + method.getName() + ": it takes parameters");
                    continue;
                }
                try {
                    method.setAccessible(true);
                    method.invoke(receiver);
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "Cannot run " + method.getName(), e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                }
            }
        }
    }
}
