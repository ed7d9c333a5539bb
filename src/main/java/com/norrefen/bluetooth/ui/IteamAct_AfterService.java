/*
 * Shows two grids of after-sales contacts, phone entries and QQ entries, and turns a tap into a
 * confirm dialog whose confirm button opens the dialer, places a call or opens a QQ chat. onCreate
 * picks one of two listener families per grid from the inherited Language setting. Each tap
 * creates a small chain of listener objects: the grid listener holds the activity and the string
 * arrays, and each dialog button holds the listener that made it plus the tapped position. Through
 * that chain the button finds the name, number or QQ number at the same index. The phone path
 * outside Hong Kong adds a permission request before the dialog; the other three paths show their
 * dialog at once.
 */
package com.norrefen.bluetooth.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.FlavorUtils;
import com.norrefen.bluetooth.common.ICustomCompletedListener;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.ui.adapter.AfterServiceGridItemAdapter;
import com.norrefen.bluetooth.ui.base.BaseAppCompatActivity;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import com.norrefen.bluetooth.ui.widget.picker.common.LogUtils;

/**
 * 售后服务: the after-sales contacts. Tapping a phone entry offers to call it, tapping a QQ entry
 * offers to open a QQ chat. The entries (names, numbers, QQ numbers) are the string arrays
 * after_service_*; each name goes with the number at the same index.
 * zh_HK/HK users get the traditional-Chinese call dialog (HongKongPhoneContactClick,
 * HongKongQqContactClick); everyone else asks for the phone permission first (PhoneContactClick,
 * QqContactClick).
 */
public class IteamAct_AfterService extends BaseAppCompatActivity {

    static final String TAG = IteamAct_AfterService.class.getSimpleName();

    /** Icons of the grid cells, by index; an array is at most this long. */
    private static final Integer[] ICONS = {R.drawable.after_sales_service_1, R.drawable.after_sales_service_2,
            R.drawable.after_sales_service_3, R.drawable.after_sales_service_4, R.drawable.after_sales_service_5};

    /**
     * The intent adds no FLAG_ACTIVITY_NEW_TASK, so the context given is expected to be an
     * Activity.
     */
    public static void show(Context context) {
        context.startActivity(new Intent(context, IteamAct_AfterService.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or those lookups return null.
        setContentView(R.layout.iteam_act_after_service);

        // The root layout view is handed to FlavorUtils before the grids are filled.
        FlavorUtils.setViewAfterService(findViewById(R.id.afterLayoutView));
        // Language is inherited from BaseAppCompatActivity and compared ignoring case, so "zh_hk"
        // and "hk" also match. The choice is made once here; listeners already attached keep their
        // family if Language changes later.
        boolean isHK = Language.equalsIgnoreCase("zh_HK") || Language.equalsIgnoreCase("HK");

        // names and numbers pair by index: the cell at position i dials numbers[i]. numbers must
        // be at least as long as names, or tapping a later cell throws
        // ArrayIndexOutOfBoundsException.
        String[] names = getResources().getStringArray(R.array.after_service_names);
        String[] numbers = getResources().getStringArray(R.array.after_service_numbers);
        GridView phoneGrid = (GridView) findViewById(R.id.afterserviceLayout);
        // Both grids use the same ICONS, so cell i of each grid gets the same icon.
        phoneGrid.setAdapter(new AfterServiceGridItemAdapter(this, names, ICONS));
        phoneGrid.setOnItemClickListener(isHK ? new HongKongPhoneContactClick(this, names, numbers)
                : new PhoneContactClick(this, names, numbers));

        // qqNames only label the cells; the confirm button reads qqNumbers at the tapped position,
        // so the two arrays must line up the same way.
        String[] qqNames = getResources().getStringArray(R.array.after_service_qq_names);
        String[] qqNumbers = getResources().getStringArray(R.array.after_service_qq_numbers);
        GridView qqGrid = (GridView) findViewById(R.id.qq_contact_gridView);
        qqGrid.setAdapter(new AfterServiceGridItemAdapter(this, qqNames, ICONS));
        qqGrid.setOnItemClickListener(isHK ? new HongKongQqContactClick(this, qqNumbers)
                : new QqContactClick(this, qqNumbers));
    }

    /**
     * Opens a QQ chat with the given QQ number; without QQ installed nothing opens.
     */
    void openQQ(String qq) {
        // The QQ number is appended unchanged as the uin query value, so "12345" ends the URI with
        // uin=12345.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "openQQ: " + e);
        }
    }

    /**
     * Grid listener for phone cells outside Hong Kong. It keeps references to the arrays from
     * onCreate; DialConfirm later reaches numbers through it.
     */
    static class PhoneContactClick implements AdapterView.OnItemClickListener {
        final IteamAct_AfterService service;
        final String[] names;
        final String[] numbers;

        PhoneContactClick(final IteamAct_AfterService service, final String[] names, final String[] numbers) {
            this.service = service;
            this.names = names;
            this.numbers = numbers;
        }

        @Override
        public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
            // The permission request gets a CallPermissionResult carrying the tapped position. The
            // dialog waits until that callback reports success.
            this.service.requestPermission(new CallPermissionResult(this, position), "android.permission.READ_PHONE_STATE");
        }
    }

    /**
     * Permission callback for one tap. It fixes the position at tap time, so the dialog and its
     * buttons refer to the cell that was tapped.
     */
    static class CallPermissionResult implements ICustomCompletedListener {
        final PhoneContactClick itemListener;
        final int position;

        CallPermissionResult(final PhoneContactClick itemListener, final int position) {
            this.itemListener = itemListener;
            this.position = position;
        }

        @Override
        public void success() {
            LogUtils.i("success: ");
            // The dialog names the contact with the simplified-Chinese message. The confirm button
            // gets this object, and through itemListener it reaches the numbers array at the same
            // position.
            new AlertDialog(this.itemListener.service).builder().setTitle(this.itemListener.service.getString(R.string.dialog_hint)).setMsg("是否要拨打" + this.itemListener.names[this.position] + "电话").setPositiveButton(this.itemListener.service.getString(R.string.sure), new DialConfirm(this)).setNegativeButton(this.itemListener.service.getString(R.string.cancle), new DialCancel(this)).show();
        }

        @Override
        public void failed(final String s) {
            LogUtils.i("failed: " + s);
            // On refusal only a toast is shown; no dialog opens and nothing is dialled.
            UIHelper.ToastMessage(this.itemListener.service, "请允许拨打电话的权限");
        }
    }

    /**
     * Cancel button of the call dialog opened after the permission grant; it does nothing beyond the
     * dialog dismissal.
     */
    static class DialCancel implements View.OnClickListener {
        final CallPermissionResult permissionListener;

        DialCancel(final CallPermissionResult permissionListener) {
            this.permissionListener = permissionListener;
        }

        @Override
        public void onClick(final View view) {
        }
    }

    /**
     * Confirm button of the call dialog opened after the permission grant; it opens the dialer with
     * the number of the entry tapped.
     */
    static class DialConfirm implements View.OnClickListener {
        final CallPermissionResult permissionListener;

        DialConfirm(final CallPermissionResult permissionListener) {
            this.permissionListener = permissionListener;
        }

        @Override
        public void onClick(final View view) {
            // The path runs from button to permission callback to grid listener, and ends at the
            // numbers array and the activity.
            final PhoneContactClick itemListener = this.permissionListener.itemListener;
            // ACTION_DIAL only opens the dialer with the number filled in, for example
            // "tel:12345". The user still presses call there, and the action needs no call
            // permission.
            final Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + itemListener.numbers[this.permissionListener.position]));
            itemListener.service.startActivity(intent);
        }
    }

    /**
     * QQ grid listener outside Hong Kong. Unlike the phone path, it shows the dialog at once with
     * no permission step.
     */
    static class QqContactClick implements AdapterView.OnItemClickListener {
        final IteamAct_AfterService service;
        final String[] qqNumbers;

        QqContactClick(final IteamAct_AfterService service, final String[] qqNumbers) {
            this.service = service;
            this.qqNumbers = qqNumbers;
        }

        @Override
        public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
            // The confirm button keeps the tapped position. The message comes from the open_qq
            // string resource rather than from the entry's name.
            new AlertDialog(this.service).builder().setTitle(this.service.getString(R.string.dialog_hint)).setMsg(this.service.getString(R.string.open_qq)).setPositiveButton(this.service.getString(R.string.sure), new QqConfirm(this, position)).setNegativeButton(this.service.getString(R.string.cancle), new QqCancel(this)).show();
        }
    }

    /**
     * Cancel button of the QQ dialog; its click body is empty.
     */
    static class QqCancel implements View.OnClickListener {
        final QqContactClick itemListener;

        QqCancel(final QqContactClick itemListener) {
            this.itemListener = itemListener;
        }

        @Override
        public void onClick(final View view) {
        }
    }

    /**
     * Confirm button of the QQ dialog. It passes qqNumbers[position] to openQQ on the activity.
     */
    static class QqConfirm implements View.OnClickListener {
        final QqContactClick itemListener;
        final int position;

        QqConfirm(final QqContactClick itemListener, final int position) {
            this.itemListener = itemListener;
            this.position = position;
        }

        @Override
        public void onClick(final View view) {
            this.itemListener.service.openQQ(this.itemListener.qqNumbers[this.position]);
        }
    }

    /**
     * Phone listener for Hong Kong users. It shows the traditional-Chinese dialog directly, with
     * no permission request.
     */
    static class HongKongPhoneContactClick implements AdapterView.OnItemClickListener {
        final IteamAct_AfterService service;
        final String[] names;
        final String[] numbers;

        HongKongPhoneContactClick(final IteamAct_AfterService service, final String[] names, final String[] numbers) {
            this.service = service;
            this.names = names;
            this.numbers = numbers;
        }

        @Override
        public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
            new AlertDialog(this.service).builder().setTitle(this.service.getString(R.string.dialog_hint)).setMsg("是否要撥打" + this.names[position] + "電話").setPositiveButton(this.service.getString(R.string.sure), new HongKongCallConfirm(this, position)).setNegativeButton(this.service.getString(R.string.cancle), new HongKongCallCancel(this)).show();
        }
    }

    /**
     * Cancel button of the Hong Kong call dialog; its click body is empty.
     */
    static class HongKongCallCancel implements View.OnClickListener {
        final HongKongPhoneContactClick itemListener;

        HongKongCallCancel(final HongKongPhoneContactClick itemListener) {
            this.itemListener = itemListener;
        }

        @Override
        public void onClick(final View view) {
        }
    }

    /**
     * Confirm button of the Hong Kong call dialog. It holds the listener for the numbers array and
     * the tapped position.
     */
    static class HongKongCallConfirm implements View.OnClickListener {
        final HongKongPhoneContactClick itemListener;
        final int position;

        HongKongCallConfirm(final HongKongPhoneContactClick itemListener, final int position) {
            this.itemListener = itemListener;
            this.position = position;
        }

        @Override
        public void onClick(final View view) {
            // The intent is built with the CALL action and the tel: URI of the tapped number.
            final Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + this.itemListener.numbers[this.position]));
            final String language = BaseAppCompatActivity.Language;
            // Language is checked again at click time. Only when it is still zh_HK or HK is the
            // action replaced by VIEW and the activity started; otherwise the click does nothing.
            if (language.equalsIgnoreCase("zh_HK") || language.equalsIgnoreCase("HK")) {
                intent.setAction("android.intent.action.VIEW");
                this.itemListener.service.startActivity(intent);
            }
        }
    }

    /**
     * QQ listener for Hong Kong users. It shows the same open_qq dialog as QqContactClick.
     */
    static class HongKongQqContactClick implements AdapterView.OnItemClickListener {
        final IteamAct_AfterService service;
        final String[] qqNumbers;

        HongKongQqContactClick(final IteamAct_AfterService service, final String[] qqNumbers) {
            this.service = service;
            this.qqNumbers = qqNumbers;
        }

        @Override
        public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
            new AlertDialog(this.service).builder().setTitle(this.service.getString(R.string.dialog_hint)).setMsg(this.service.getString(R.string.open_qq)).setPositiveButton(this.service.getString(R.string.sure), new HongKongQqConfirm(this, position)).setNegativeButton(this.service.getString(R.string.cancle), new HongKongQqCancel(this)).show();
        }
    }

    /**
     * Cancel button of the Hong Kong QQ dialog; its click body is empty.
     */
    static class HongKongQqCancel implements View.OnClickListener {
        final HongKongQqContactClick itemListener;

        HongKongQqCancel(final HongKongQqContactClick itemListener) {
            this.itemListener = itemListener;
        }

        @Override
        public void onClick(final View view) {
        }
    }

    /**
     * Confirm button of the Hong Kong QQ dialog. It holds the listener and the tapped position.
     */
    static class HongKongQqConfirm implements View.OnClickListener {
        final HongKongQqContactClick itemListener;
        final int position;

        HongKongQqConfirm(final HongKongQqContactClick itemListener, final int position) {
            this.itemListener = itemListener;
            this.position = position;
        }

        @Override
        public void onClick(final View view) {
            // The Hong Kong path opens the chat through the same openQQ as the other QQ path.
            this.itemListener.service.openQQ(this.itemListener.qqNumbers[this.position]);
        }
    }
}
