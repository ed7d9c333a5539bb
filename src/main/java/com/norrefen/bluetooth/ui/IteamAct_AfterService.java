package com.norrefen.bluetooth.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.GridView;

import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.FlavorUtils;
import com.norrefen.bluetooth.ui.adapter.AfterServiceGridItemAdapter;
import com.norrefen.bluetooth.ui.base.BaseAppCompatActivity;

/**
 * 售后服务: the after-sales contacts. Tapping a phone entry offers to call it, tapping a QQ entry
 * offers to open a QQ chat. The entries (names, numbers, QQ numbers) are the string arrays
 * after_service_*; each name goes with the number at the same index.
 * zh_HK/HK users get the traditional-Chinese call dialog ($8, $9); everyone else asks for the phone
 * permission first ($6, $7).
 */
public class IteamAct_AfterService extends BaseAppCompatActivity {

    static final String TAG = IteamAct_AfterService.class.getSimpleName();

    /** Icons of the grid cells, by index; an array is at most this long. */
    private static final Integer[] ICONS = {R.drawable.after_sales_service_1, R.drawable.after_sales_service_2,
            R.drawable.after_sales_service_3, R.drawable.after_sales_service_4, R.drawable.after_sales_service_5};

    public static void show(Context context) {
        context.startActivity(new Intent(context, IteamAct_AfterService.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iteam_act_after_service);

        FlavorUtils.setViewAfterService(findViewById(R.id.afterLayoutView));
        boolean isHK = Language.equalsIgnoreCase("zh_HK") || Language.equalsIgnoreCase("HK");

        String[] names = getResources().getStringArray(R.array.after_service_names);
        String[] numbers = getResources().getStringArray(R.array.after_service_numbers);
        GridView phoneGrid = (GridView) findViewById(R.id.afterserviceLayout);
        phoneGrid.setAdapter(new AfterServiceGridItemAdapter(this, names, ICONS));
        phoneGrid.setOnItemClickListener(isHK ? new IteamAct_AfterService$8(this, names, numbers)
                : new IteamAct_AfterService$6(this, names, numbers));

        String[] qqNames = getResources().getStringArray(R.array.after_service_qq_names);
        String[] qqNumbers = getResources().getStringArray(R.array.after_service_qq_numbers);
        GridView qqGrid = (GridView) findViewById(R.id.qq_contact_gridView);
        qqGrid.setAdapter(new AfterServiceGridItemAdapter(this, qqNames, ICONS));
        qqGrid.setOnItemClickListener(isHK ? new IteamAct_AfterService$9(this, qqNumbers)
                : new IteamAct_AfterService$7(this, qqNumbers));
    }

    /**
     * Opens a QQ chat with the given QQ number; without QQ installed nothing opens.
     */
    void openQQ(String qq) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "openQQ: " + e);
        }
    }
}
