/*
 * Handles the reply to a firmware lookup for the update screen. It closes the progress dialog,
 * parses the reply text into FirmwareBean objects with fastjson, and sets a "need update"
 * preference flag for the chosen board. It then passes the download URI and machine version to the
 * activity's downloadFile and restarts the progress bar. The updateType given at construction
 * picks the branch: -1 reads a single object, while 0 to 2 read one entry from a reply holding
 * several. On failure the server message is shown as a toast.
 */
package com.norrefen.bluetooth.ui;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.bean.FirmwareBean;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.netwok.ABSTaskListener;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.bean.JSONBase;
import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;

import org.json.JSONObject;

class ItemAct_Update_Act$29 extends ABSTaskListener {

	/**
	 * Owning activity, whose logTag, downloadFile and mFlikerbar this callback uses.
	 */
	final ItemAct_Update_Act activity;
	/**
	 * Branch selector: -1 single-object reply, 0 the main entry, 1 the ctrl entry, 2 the cutter
	 * entry.
	 */
	final int updateType;

	ItemAct_Update_Act$29(ItemAct_Update_Act update_Act, int i) {
		this.activity = update_Act;
		this.updateType = i;
	}

	@Override
	public void onTaskFinished(HTTPRequest request, boolean isSuccess, String city, String reason, String errorCode, JSONBase<String> response) {
		// The dialog is closed before the success check, so it goes away on both success and
		// failure.
		CustomProgressDialog.finish();
		Log.e(this.activity.logTag, "data: " + reason);
		Log.e(this.activity.logTag, "response: " + response);

		if (isSuccess) {
			try {
				if (this.updateType == -1) {
					// On success the reason parameter carries the reply body, not an error text;
					// one field of it is mapped onto FirmwareBean.
					FirmwareBean firmwareBean = (FirmwareBean) JSON.parseObject(new JSONObject(reason).getString(""), FirmwareBean.class);
					String uriPath_1 = firmwareBean.getUri();
					Log.e(this.activity.logTag, "uriPath_1: " + uriPath_1);
					PreferenceUtil.commitBoolean("hardware_main_need_update", true);
					activity.downloadFile("Main", firmwareBean.getUri(), firmwareBean.getVer_machine());

					// setStop(false) restarts the progress bar only after the download has been
					// requested.
					activity.mFlikerbar.setStop(false);
					return;
				}
				String data = reason;

				String uriPath_1 = "";
				String uriPath_2 = "";
				String uriPath_3 = "";

				// Any exception from here on is printed and the method returns, so no download
				// starts and the bar is not restarted.
				try {
					JSONObject jsonObject = new JSONObject(data);
					// Each entry is read as a raw JSON string; org.json's getString throws on a
					// missing key, which lands in the catch below.
					String main = data.contains("") ? jsonObject.getString("") : "";
					String ctrl = data.contains("") ? jsonObject.getString("") : "";
					String cutter = data.contains("") ? jsonObject.getString("") : "";

					FirmwareBean uri_main = null;
					FirmwareBean uri_ctrl = null;
					FirmwareBean uri_cutter = null;
					// Each entry is parsed in its own try, so one malformed entry leaves the
					// others usable; a failed entry stays null.
					try {
						if (StringUtils.isNotEmpty(main)) {
							uri_main = (FirmwareBean) JSON.parseObject(main, FirmwareBean.class);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						if (StringUtils.isNotEmpty(ctrl)) {
							uri_ctrl = (FirmwareBean) JSON.parseObject(ctrl, FirmwareBean.class);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						if (StringUtils.isNotEmpty(cutter)) {
							uri_cutter = (FirmwareBean) JSON.parseObject(cutter, FirmwareBean.class);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// A null entry becomes an empty path, which is only logged.
					uriPath_1 = uri_main != null ? uri_main.getUri() : "";
					uriPath_2 = uri_ctrl != null ? uri_ctrl.getUri() : "";
					uriPath_3 = uri_cutter != null ? uri_cutter.getUri() : "";

					if (this.updateType == 0) {
						Log.e(this.activity.logTag, "uriPath_1: " + uriPath_1);
						PreferenceUtil.commitBoolean("hardware_main_need_update", true);
						// uri_main is dereferenced directly, so an absent or unparsable main entry
						// throws here and the outer catch skips setStop.
						this.activity.downloadFile("Main", uri_main.getUri(), uri_main.getVer_machine());

					} else if (this.updateType == 1) {
						Log.e(this.activity.logTag, "uriPath_2: " + uriPath_2);
						PreferenceUtil.commitBoolean("hardware_ctrl_need_update", true);
						this.activity.downloadFile("", uri_ctrl.getUri(), uri_ctrl.getVer_machine());

					} else if (this.updateType == 2) {
						Log.e(this.activity.logTag, "uriPath_3: " + uriPath_3);
						PreferenceUtil.commitBoolean("hardware_logic_need_update", true);
						this.activity.downloadFile("Logic", uri_cutter.getUri(), uri_cutter.getVer_machine());

					} else if (this.updateType == 2) {
						Log.e(this.activity.logTag, "uriPath_4: " + uriPath_3);
						PreferenceUtil.commitBoolean("hardware_cutter_need_update", true);
						this.activity.downloadFile("Cutter", uri_cutter.getUri(), uri_cutter.getVer_machine());

					}

					this.activity.mFlikerbar.setStop(false);

				} catch (Exception e) {
					e.printStackTrace();
				}
				return;

			} catch (Exception e2) {
				e2.printStackTrace();
				return;
			}
		}
		// Failure path: response is dereferenced here and must be non-null.
		UIHelper.ToastMessage(this.activity.getApplicationContext(), response.getMsg());
	}
}
