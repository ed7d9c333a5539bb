/*
 * Builds and sends signed requests to the app's server through static methods, each tied to a
 * relative server path. Each request method creates an HTTPRequest from a path and a listener and
 * adds its parameters. Many of them also add a session token read from PreferenceUtil under
 * "Token". The method then calls setSign, which sorts the parameters by key, appends a secret_key
 * pair, hashes the text with md5 and adds the uppercase digest as "sign". The signed request goes
 * to a new MyAsyncTask's execute and is returned to the caller. setSign must run after every other
 * addParams call, because only parameters present at that moment are covered by the sign.
 */
package com.norrefen.bluetooth.netwok;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.litesuits.http.request.param.HttpMethod;
import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.bean.LocationBean;
import com.norrefen.bluetooth.common.Consts;
import com.norrefen.bluetooth.common.DeviceUtil;
import com.norrefen.bluetooth.common.FlavorUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;
import java.util.Set;

public class Net{

	/**
	 * Tag for the android.util.Log call in setSign.
	 */
	public static final String TAG = Net.class.getSimpleName();
	/**
	 * A page size held as a String, the form in which countOfPage values are handed to addParams.
	 */
	public static final String PageSize = "20";


	/**
	 * Reports a machine's version values to user/add_soft_upd_log with type_mobile fixed to "a";
	 * no token parameter is sent, although PreferenceUtil is initialised.
	 */
	public static HTTPRequest add_soft_upd_log(Context context, String machine_id, String ver_machine, String ver_module,

											   String type_soft, ABSTaskListener taskLitener) {
		String url = "user" + "/" + "add_soft_upd_log";
		HTTPRequest task = new HTTPRequest(url, taskLitener);
		MyAsyncTask asyncTask = new MyAsyncTask(context);
		PreferenceUtil.init(context);
		task.addParams("machine_id", machine_id);
		task.addParams("ver_machine", ver_machine);
		task.addParams("ver_module", ver_module);
		task.addParams("type_mobile", "a");
		task.addParams("type_soft", type_soft);

		setSign(task);
		asyncTask.execute(task);
		return task;
	}


	/**
	 * Queries user/appversion; every parameter comes from FlavorUtils.addParamsForAppversion,
	 * which runs before setSign so those parameters are included in the sign.
	 */
	public static HTTPRequest checkUpdate(Context context, ABSTaskListener taskLitener) {
		HTTPRequest request;
		String url = "user" + "/" + "appversion";
		request = new HTTPRequest(url, taskLitener);
		MyAsyncTask asyncTask = new MyAsyncTask(context);
		FlavorUtils.addParamsForAppversion(request);
		setSign(request);
		asyncTask.execute(request);
		return request;
	}

	/**
	 * 校验手机验证码
	 * @param phone
	 * @param code
	 * @param taskLitener
	 * @return
	 */
	public static HTTPRequest checksmscode(Context context, String phone, String code, ITaskListener taskLitener) {
		// Sends the phone and code to user/checksmscode with no token, so the request is signed
		// only over mobile and code.
		String url = "user/checksmscode";
		HTTPRequest task = new HTTPRequest(url, taskLitener);
		task.addParams("mobile", phone);
		task.addParams("code", code);
		MyAsyncTask asyncTask = new MyAsyncTask(context);
		setSign(task);
		asyncTask.execute(task);
		return task;
	}

	/**
	 * 获取固件信息
	 *
	 * @param machine_version 机器版本
	 * @param request_code 0 查询机器固件，其它值查询切刀固件
	 * @param taskLitener
	 * @return
	 */
	public static HTTPRequest getFirmware(Context context, String machine_version, int request_code,
										  ABSTaskListener taskLitener) {
		HTTPRequest task;
		// Zero selects user/getFwInfo with ver_machine; any other value, e.g. 1 or -1, selects
		// user/getFwCutterVer, where machine_version is not sent and the parameters come from
		// FlavorUtils instead.
		if(request_code==0){
			String url = "user/getFwInfo";
			task = new HTTPRequest(url, taskLitener);
			MyAsyncTask asyncTask = new MyAsyncTask(context);
			task.addParams("ver_machine", machine_version);
			setSign(task);
			asyncTask.execute(task);
		}else {
			String url = "user/getFwCutterVer";
			task = new HTTPRequest(url, taskLitener);
			MyAsyncTask asyncTask = new MyAsyncTask(context);
			FlavorUtils.addParamsForFwCutterVer(task);
			setSign(task);
			asyncTask.execute(task);
		}
 		return task;
	}

	/**
	 *  获取固件信息（与 getFirmware 相同）
	 * @param context
	 * @param machine_version
	 * @param request_code
	 * @param taskLitener
	 * @return
	 */
	public static HTTPRequest getFirmwareWithBrandCode(Context context, String machine_version, int request_code,
										  ABSTaskListener taskLitener) {
		HTTPRequest task;
		// The branches match getFirmware exactly: zero sends ver_machine to user/getFwInfo, any
		// other value sends the FlavorUtils parameters to user/getFwCutterVer.
		if(request_code==0){
			String url = "user/getFwInfo";
			task = new HTTPRequest(url, taskLitener);
			MyAsyncTask asyncTask = new MyAsyncTask(context);
			task.addParams("ver_machine", machine_version);
			setSign(task);
			asyncTask.execute(task);
		}else {
			String url = "user/getFwCutterVer";
			task = new HTTPRequest(url, taskLitener);
			MyAsyncTask asyncTask = new MyAsyncTask(context);
			FlavorUtils.addParamsForFwCutterVer(task);
			setSign(task);
			asyncTask.execute(task);
		}
		return task;
	}

	/**
	 * Builds the same request as the request_code 0 branch of getFirmware, but with a listener
	 * typed for String results.
	 */
	public static HTTPRequest getFwInfo(Context context, String ver_machine, ABSTaskListener<String> taskLitener) {
		HTTPRequest task = new HTTPRequest("user/getFwInfo", taskLitener);
		MyAsyncTask asyncTask = new MyAsyncTask(context);
		task.addParams("ver_machine", ver_machine);
		setSign(task);
		asyncTask.execute(task);
		return task;
	}

	/**
	 * Requests one page of machine/fusionlist between two operation times; the time strings are
	 * passed through unchanged.
	 */
	public static HTTPRequest getFusionlist(Context context, String optime_start, String optime_end, String userId,
											int currentPage, String countOfPage, ITaskListener taskLitener) {

		String url = "machine/" + "fusionlist";
		HTTPRequest task = new HTTPRequest(url, taskLitener);
		PreferenceUtil.init(context);
		// PreferenceUtil.init(context) runs first, then the stored token is read; when none is
		// stored an empty string is sent, and it is still signed.
		task.addParams("token", PreferenceUtil.getString("Token", ""));
		task.addParams("optime_start", optime_start);
		task.addParams("optime_end", optime_end);
		// The userId argument is sent under the machine_id key.
		task.addParams("machine_id", userId);
		// currentPage arrives as an int and is converted here, while countOfPage is already a
		// String.
		task.addParams("currentPage", String.valueOf(currentPage));
		task.addParams("countOfPage", countOfPage);

		setSign(task);
		MyAsyncTask asyncTask = new MyAsyncTask(context);
		asyncTask.execute(task);
		return task;
	}

	/**
	 * Fetches the signed-in user's info from user/getinfo using only the stored token.
	 */
	public static HTTPRequest getUserInfo(Context context, ITaskListener taskLitener) {
		String url = "user" + "/" + "getinfo";
		HTTPRequest request = new HTTPRequest(url, taskLitener);
		PreferenceUtil.init(context);
		request.addParams("token", PreferenceUtil.getString("Token", ""));
		setSign(request);
		MyAsyncTask asyncTask = new MyAsyncTask(context);
		asyncTask.execute(request);
		return request;
	}

	/**
	 * Reads unlock data for one machine from machine/get_unlock_info, sending the token and
	 * machine_id.
	 */
	public static HTTPRequest get_unlock_info(Context context, String machine_id, ABSTaskListener taskLitener) {
		String url = "machine/get_unlock_info";
		HTTPRequest task = new HTTPRequest(url, taskLitener);
		MyAsyncTask asyncTask = new MyAsyncTask(context);
		PreferenceUtil.init(context);
		task.addParams("token", PreferenceUtil.getString("Token", ""));
		task.addParams("machine_id", machine_id);


		setSign(task);
		asyncTask.execute(task);
		return task;
	}

	/**
	 * Pages through machine/gps_list; like machineGpsAdd it sends no token, unlike the other
	 * machine/gps_* calls here.
	 */
	public static HTTPRequest gpsList(Context context, String machine_id, int currentPage, int countOfPage,ABSTaskListener taskLitener) {
		String url = "machine/" + "gps_list";
		HTTPRequest task = new HTTPRequest(url, taskLitener);
		MyAsyncTask asyncTask = new MyAsyncTask(context);
		PreferenceUtil.init(context);
		task.addParams("machine_id", machine_id );
		task.addParams("currentPage", String.valueOf(currentPage));
		task.addParams("countOfPage", String.valueOf(countOfPage));
		setSign(task);
		asyncTask.execute(task);
		return task;
	}

	/**
	 * Sends the login credentials with device_type fixed to "a"; no token parameter is added.
	 */
	public static HTTPRequest login(Context context, String mobile, String upwd, String device_token,
									ITaskListener taskLitener) {

		String url = "user" + "/" + "login";
		HTTPRequest task = new HTTPRequest(url, taskLitener);
		task.addParams("mobile", mobile);
		task.addParams("upwd", upwd);
		task.addParams("device_type", "a");
		task.addParams("device_token", device_token);
		// The app version string from DeviceUtil is part of the signed parameters.
		task.addParams("version", DeviceUtil.getCurrentVersion(context));
		setSign(task);
		MyAsyncTask asyncTask = new MyAsyncTask(context);
		asyncTask.execute(task);
		return task;
	}

	/**
	 * Registers a machine with is_used fixed to "1" alongside the token and machine_id.
	 */
	public static HTTPRequest machineAdd(Context context, String machine_id, ITaskListener taskLitener) {
		String url = "machine/machineAdd";
		HTTPRequest task = new HTTPRequest(url, taskLitener);
		PreferenceUtil.init(context);
		task.addParams("token", PreferenceUtil.getString("Token", ""));
		task.addParams("machine_id", machine_id);
		task.addParams("is_used", "1");
		setSign(task);
		MyAsyncTask asyncTask = new MyAsyncTask(context);
		asyncTask.execute(task);
		return task;
	}

	/**
	 * Asks machine/gps_bind_info about one machine's GPS binding, sending the token and
	 * machine_id.
	 */
	public static HTTPRequest machineCheckeGpsBindInfo(Context context, String machine_id, ABSTaskListener taskLitener) {
		String url = "machine/" + "gps_bind_info";
		HTTPRequest task = new HTTPRequest(url, taskLitener);
		MyAsyncTask asyncTask = new MyAsyncTask(context);
		PreferenceUtil.init(context);
		task.addParams("token", PreferenceUtil.getString("Token", ""));
		task.addParams("machine_id", machine_id);
		setSign(task);
		asyncTask.execute(task);
		return task;
	}

	/**
	 * Uploads one location for a machine to machine/gps_add, without a token.
	 */
	public static HTTPRequest machineGpsAdd(Context context, String machine_id, LocationBean locationBean, ABSTaskListener taskLitener) {
		String url = "machine/gps_add";
		HTTPRequest task = new HTTPRequest(url, taskLitener);
		MyAsyncTask asyncTask = new MyAsyncTask(context);
		PreferenceUtil.init(context);
		task.addParams("machine_id", machine_id);
		try {
			// The LocationBean is serialised to a JSON string with fastjson and sent as a single
			// parameter.
			task.addParams("location", JSON.toJSONString(locationBean));
		} catch (Exception e) {
			e.printStackTrace();
		}
		setSign(task);
		asyncTask.execute(task);
		return task;
	}

	/**
	 * Binds a machine's GPS through machine/gps_bind with the token and machine_id.
	 */
	public static HTTPRequest machineGpsBind(Context context, String machine_id, ABSTaskListener taskLitener) {
		String url = "machine/" + "gps_bind";
		HTTPRequest task = new HTTPRequest(url, taskLitener);
		MyAsyncTask asyncTask = new MyAsyncTask(context);
		PreferenceUtil.init(context);
		task.addParams("token", PreferenceUtil.getString("Token", ""));
		task.addParams("machine_id", machine_id);
		setSign(task);
		asyncTask.execute(task);
		return task;
	}

	/**
	 * Pages through machine/gps_bind_list; the page size comes in as a String, the page number as
	 * an int.
	 */
	public static HTTPRequest machineGpsBindList(Context context, int currentPage, String countOfPage, ABSTaskListener taskLitener) {
		String url = "machine/" + "gps_bind_list";
		HTTPRequest task = new HTTPRequest(url, taskLitener);
		MyAsyncTask asyncTask = new MyAsyncTask(context);
		PreferenceUtil.init(context);
		task.addParams("token", PreferenceUtil.getString("Token", ""));
		task.addParams("currentPage", String.valueOf(currentPage));
		task.addParams("countOfPage", countOfPage);
		setSign(task);
		asyncTask.execute(task);
		return task;
	}

	/**
	 * Deletes one GPS record through machine/gps_del, sending both the machine_id and the record
	 * id.
	 */
	public static HTTPRequest machineGpsDel(Context context, String machine_id, String id, ABSTaskListener taskLitener) {
		String url = "machine/" + "gps_del";
		HTTPRequest task = new HTTPRequest(url, taskLitener);
		MyAsyncTask asyncTask = new MyAsyncTask(context);
		PreferenceUtil.init(context);
		task.addParams("token", PreferenceUtil.getString("Token", ""));
		task.addParams("machine_id", machine_id);
		task.addParams("id", id);
		setSign(task);
		asyncTask.execute(task);
		return task;
	}

	/**
	 * Removes a machine's GPS binding through machine/gps_unbind with the token and machine_id.
	 */
	public static HTTPRequest machineGpsUnBind(Context context, String machine_id, ABSTaskListener taskLitener) {
		String url = "machine/" + "gps_unbind";
		HTTPRequest task = new HTTPRequest(url, taskLitener);
		MyAsyncTask asyncTask = new MyAsyncTask(context);
		PreferenceUtil.init(context);
		task.addParams("token", PreferenceUtil.getString("Token", ""));
		task.addParams("machine_id", machine_id);
		setSign(task);
		asyncTask.execute(task);
		return task;
	}

	/**
	 * Sends a machine's fusion count to machine/machineUpdateCnt without a token; fusion_cnt is
	 * passed as the caller's string.
	 */
	public static HTTPRequest machineUpdateCnt(Context context, String machine_id, String fusion_cnt, ABSTaskListener taskLitener) {
		String url = "machine/" + "machineUpdateCnt";
		HTTPRequest task = new HTTPRequest(url, taskLitener);
		MyAsyncTask asyncTask = new MyAsyncTask(context);
		PreferenceUtil.init(context);
		task.addParams("machine_id", machine_id);
		task.addParams("fusion_cnt", fusion_cnt);
		setSign(task);
		asyncTask.execute(task);
		return task;
	}



	/**
	 * Returns the MD5 digest of value as 32 lowercase hex characters, or an empty string if
	 * hashing fails.
	 */
	public static String md5(String value) {

		// A null input is hashed as the empty string instead of failing.
		if (value == null) {
			value = "";
		}
		String md5str = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// The text is encoded as UTF-8, so non-ASCII characters contribute several bytes each
			// to the digest.
			byte[] input = value.getBytes("utf-8");

			byte[] buff = md.digest(input);

			// 把密文转换成十六进制的字符串形式
			for (int i = 0; i < buff.length; i++) {
				// Java bytes are signed; adding 256 to a negative value maps, for example, -1 to
				// 255, which prints as ff.
				int k = buff[i];
				if (k < 0) {
					k += 256;
				}
				// Values below 16 get a leading zero so each byte yields exactly two digits, e.g.
				// 10 gives 0a, not a.
				if (k < 16) {
					md5str = md5str + "0";
				}
				md5str = md5str + Integer.toHexString(k);
			}

		} catch (NoSuchAlgorithmException e) {
			// Both exceptions are thrown before the loop runs, so md5str stays empty and that is
			// what gets returned.
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return md5str;
	}

	/**
	 * Calls the same path as validate_electrode but sends only the token, with none of the
	 * electrode fields.
	 */
	public static HTTPRequest network_test(Context context, ABSTaskListener taskLitener) {
		String url = "machine/validate_electrode";
		HTTPRequest task = new HTTPRequest(url, taskLitener);
		MyAsyncTask asyncTask = new MyAsyncTask(context);
		PreferenceUtil.init(context);
		task.addParams("token", PreferenceUtil.getString("Token", ""));
		setSign(task);
		asyncTask.execute(task);
		return task;
	}

	/**
	 * Creates an account through user/reg; this method and up_fusion_batch are the only ones here
	 * that set POST explicitly.
	 */
	public static HTTPRequest register(Context context, String realName, String upwd, String mobile,
			String district_code, String addr, String sms_code,
			String invite_code, String avatar, String mobSn, ITaskListener taskLitener) {

		String url = "user" + "/" + "reg";
		HTTPRequest task = new HTTPRequest(url, taskLitener);
		task.setHttpMethod(HttpMethod.Post);
		task.addParams("real_name", realName);
		task.addParams("upwd", upwd);
		task.addParams("mobile", mobile);
		task.addParams("district_code", district_code);
		task.addParams("addr", addr);
		task.addParams("sms_code", sms_code);
		task.addParams("invite_code", invite_code);
		task.addParams("avatar", avatar);
		task.addParams("mob_sn", mobSn);
		// Flavor-specific parameters are added before setSign so they are covered by the sign.
		FlavorUtils.addParamsForRegister(task);
		setSign(task);
		MyAsyncTask asyncTask = new MyAsyncTask(context);
		asyncTask.execute(task);
		return task;
	}

	/**
	 * 重置密码
	 *
	 * @param phone
	 * @param pwd
	 * @param code
	 * @param taskLitener
	 * @return
	 */
	public static HTTPRequest resetpwd(Context context, String phone, String pwd, String code,
			ITaskListener taskLitener) {
		// Sends the phone, new password and SMS code with no token; the password is part of the
		// signed text.
		String url = "user" + "/" + "resetpwd";
		HTTPRequest task = new HTTPRequest(url, taskLitener);
		task.addParams("mobile", phone);
		task.addParams("upwd", pwd);
		task.addParams("sms_code", code);
		setSign(task);

		MyAsyncTask asyncTask = new MyAsyncTask(context);
		asyncTask.execute(task);
		return task;
	}

	/**
	 * 获取验证码
	 *
	 * @param phone
	 * @param tel_code
	 * @param type
	 * @param taskLitener
	 * @return
	 */
	public static HTTPRequest sendVerificationCode(Context context, String phone, String tel_code, String type,
			ITaskListener taskLitener) {
		// Requests an SMS code; type is sent under the act key and tel_code as given.
		String url = "user" + "/" + "smscode";
		HTTPRequest task = new HTTPRequest(url, taskLitener);
		task.addParams("mobile", phone);
		task.addParams("tel_code", tel_code);
		task.addParams("act", type);
		// When FlavorUtils.isFAI9_DFTC() is true an extra company_code parameter is added, before
		// signing.
		if (FlavorUtils.isFAI9_DFTC())
			task.addParams("company_code", "dftc");
		setSign(task);
		MyAsyncTask asyncTask = new MyAsyncTask(context);
		asyncTask.execute(task);
		// The request is logged through Consts.DebugLogI after it has been handed to execute.
		Consts.DebugLogI(context, "request: " + task);
		return task;
	}

	/**
	 * Signs the request in place by hashing its parameters, sorted by key, together with a
	 * secret_key pair.
	 */
	public static void setSign(HTTPRequest request) {
		LinkedHashMap<String, String> linkedHashMap = request.getParams();
		// 只记录参数名，不记录参数值（含密码、token）
		Log.e(TAG, "<<<<<setSign() linkedHashMap keys:"+(linkedHashMap == null ? null : linkedHashMap.keySet()));
		// With null or empty params nothing is added, and the request is sent without a sign.
		if(linkedHashMap!=null&&linkedHashMap.size()>0){
			ArrayList<Entry<String, String>> arrayList = new ArrayList<>(linkedHashMap.entrySet());

			// String.compareTo orders keys by UTF-16 code unit, so uppercase sorts before
			// lowercase ("Zeta" before "alpha"); a null key would throw here.
			Collections.sort(arrayList, new Comparator<Entry<String, String>>() {
				//升序排序
				public int compare(Entry<String, String> entry0,
								   Entry<String, String> entry1) {
					return entry0.getKey().compareTo(entry1.getKey());
				}
			});

			// Copying into a LinkedHashMap keeps the sorted order for the iteration below.
			LinkedHashMap<String, String> sortedHashMap = new LinkedHashMap<>();
			Iterator<Entry<String, String>> it = arrayList.iterator();
			Entry<String, String> tmpEntry = null;
			while (it.hasNext()) {
				tmpEntry = it.next();
				sortedHashMap.put(tmpEntry.getKey(), tmpEntry.getValue());
			}

			StringBuffer param = new StringBuffer();

			Set<Entry<String, String>> set = sortedHashMap.entrySet();
			Iterator<Entry<String, String>> iterator = set.iterator();

			while (iterator.hasNext()) {
				Entry<String, String> me = iterator.next();

				System.out.println(me.getKey());
				// Each pair is written as key=value&, and a null value is appended as the text
				// "null".
				param.append(me.getKey()).append("=").append(me.getValue()).append("&");
			}
			// For mobile=1 and code=2 the hashed text becomes code=2&mobile=1&secret_key=..., the
			// trailing & from the loop separating the key pair.
			param.append("secret_key=").append("YOUR_SECRET_KEY");
			// The lowercase hex from md5 is uppercased, so the sent sign is 32 uppercase hex
			// characters.
			String sign = md5(param.toString()).toUpperCase();
			// sign is added only after the digest is computed, so it is never part of the text it
			// signs.
			request.addParams("sign", sign);
		}

	}


	/**
	 * Requests tutorial/tutorial_list with no parameters added here, so setSign adds a sign only
	 * if the request already holds some.
	 */
	public static HTTPRequest tutorial_list(Context context, ABSTaskListener taskLitener) {
		String url = "tutorial" + "/" + "tutorial_list";
		HTTPRequest task = new HTTPRequest(url, taskLitener);
		MyAsyncTask asyncTask = new MyAsyncTask(context);
		PreferenceUtil.init(context);
		String token = PreferenceUtil.getString("Token", "");
		setSign(task);
		asyncTask.execute(task);
		return task;
	}

	/**
	 * Same path as tutorial_list, with special fixed to "1" as its only signed parameter.
	 */
	public static HTTPRequest tutorial_list_fuzi(Context context, ABSTaskListener taskLitener) {
		String url = "tutorial" + "/" + "tutorial_list";
		HTTPRequest task = new HTTPRequest(url, taskLitener);
		MyAsyncTask asyncTask = new MyAsyncTask(context);
		PreferenceUtil.init(context);
		String token = PreferenceUtil.getString("Token", "");
		task.addParams("special", "1");
		setSign(task);
		asyncTask.execute(task);
		return task;
	}

	/**
	 * Builds the same request as tutorial_list, with no parameters added.
	 */
	public static HTTPRequest tutorial_list_greatek(Context context, ABSTaskListener taskLitener) {
		String url = "tutorial" + "/" + "tutorial_list";
		HTTPRequest task = new HTTPRequest(url, taskLitener);
		MyAsyncTask asyncTask = new MyAsyncTask(context);
		PreferenceUtil.init(context);
		String token = PreferenceUtil.getString("Token", "");
		setSign(task);
		asyncTask.execute(task);
		return task;
	}


	/**
	 * Same path as tutorial_list, filtered by show_code, which is converted from an int to text.
	 */
	public static HTTPRequest tutorial_list_show_code(Context context, int showCode, ABSTaskListener taskLitener) {
		String url = "tutorial" + "/" + "tutorial_list";
		HTTPRequest task = new HTTPRequest(url, taskLitener);
		MyAsyncTask asyncTask = new MyAsyncTask(context);
		PreferenceUtil.init(context);
		String token = PreferenceUtil.getString("Token", "");
		task.addParams("show_code", String.valueOf(showCode));
		setSign(task);
		asyncTask.execute(task);
		return task;
	}

	/**
	 * Uploads a batch of fusion records as one data string via POST, with the token.
	 */
	public static HTTPRequest up_fusion_batch(Context context, String data, ITaskListener taskLitener) {

		String url = "machine/" + "up_fusion_batch";
		HTTPRequest task = new HTTPRequest(url, taskLitener);
		PreferenceUtil.init(context);
		String token = PreferenceUtil.getString("Token", "");
		task.setHttpMethod(HttpMethod.Post);
		task.addParams("token", token);
		task.addParams("data", data);
		setSign(task);
		MyAsyncTask asyncTask = new MyAsyncTask(context);
		asyncTask.execute(task);
		return task;
	}

	/**
	 * Sends a machine's cutter counts to machine/upd_cutter_cnts as a single string, together with
	 * the token and machine_id.
	 */
	public static HTTPRequest upd_cutter_cnts(Context context,String machine_id, String upload_cnts, ITaskListener taskLitener) {

		String url = "machine/" + "upd_cutter_cnts";
		HTTPRequest task = new HTTPRequest(url, taskLitener);
		PreferenceUtil.init(context);
		task.addParams("token", PreferenceUtil.getString("Token", ""));
		task.addParams("machine_id", machine_id);
		task.addParams("upload_cnts", upload_cnts);
		setSign(task);
		MyAsyncTask asyncTask = new MyAsyncTask(context);
		asyncTask.execute(task);
		return task;
	}

	/**
	 * Sends an electrode id and code to machine/upd_electrode with the token.
	 */
	public static HTTPRequest upd_electrode(Context context, String elec_id, String code, ABSTaskListener taskLitener) {
		String url = "machine/" + "upd_electrode";
		HTTPRequest task = new HTTPRequest(url, taskLitener);
		MyAsyncTask asyncTask = new MyAsyncTask(context);
		PreferenceUtil.init(context);
		task.addParams("token", PreferenceUtil.getString("Token", ""));
		task.addParams("elec_id", elec_id);
		task.addParams("code", code);
		setSign(task);
		asyncTask.execute(task);
		return task;
	}


    /**
     * Updates a machine's unlock count and time window; all three values are passed as the
     * caller's strings, unchanged.
     */
    public static HTTPRequest upd_unlock_info(Context context, String machine_id,
											  String unlock_cnts,String unlock_start,String unlock_end, ABSTaskListener taskLitener) {
        String url = "machine/upd_unlock_info";
        HTTPRequest task = new HTTPRequest(url, taskLitener);
        MyAsyncTask asyncTask = new MyAsyncTask(context);
        PreferenceUtil.init(context);
        task.addParams("token", PreferenceUtil.getString("Token", ""));
        task.addParams("machine_id", machine_id);
        task.addParams("unlock_cnts", unlock_cnts);
        task.addParams("unlock_start", unlock_start);
        task.addParams("unlock_end", unlock_end);
        setSign(task);
        asyncTask.execute(task);
        return task;
    }



    /**
     * Sends the token and machine_id to machine/upd_unlock_write with no other parameters.
     */
    public static HTTPRequest upd_unlock_write(Context context, String machine_id, ABSTaskListener taskLitener) {

        String url = "machine/" + "upd_unlock_write";
        HTTPRequest task = new HTTPRequest(url, taskLitener);
        MyAsyncTask asyncTask = new MyAsyncTask(context);
        PreferenceUtil.init(context);
        task.addParams("token", PreferenceUtil.getString("Token", ""));
        task.addParams("machine_id", machine_id);
        setSign(task);
        asyncTask.execute(task);
        return task;
    }

	/**
	 * Binds a machine to the current user's token through machine/user_machine_bind.
	 */
	public static HTTPRequest user_machine_bind(Context context, String machine_id, ABSTaskListener taskLitener) {

		String url = "machine/" + "user_machine_bind";
		HTTPRequest task = new HTTPRequest(url, taskLitener);
		MyAsyncTask asyncTask = new MyAsyncTask(context);
		PreferenceUtil.init(context);
		task.addParams("token", PreferenceUtil.getString("Token", ""));
		task.addParams("machine_id", machine_id);
		setSign(task);
		asyncTask.execute(task);
		return task;
	}

	/**
	 * Lists the user's machines with countOfPage fixed to "1000", so one page usually covers them
	 * all and currentPage picks which block of 1000.
	 */
	public static HTTPRequest user_machine_list(Context context, int currentPage, ABSTaskListener taskLitener) {

		String url = "machine/" + "user_machine_list";
		HTTPRequest task = new HTTPRequest(url, taskLitener);
		MyAsyncTask asyncTask = new MyAsyncTask(context);
		PreferenceUtil.init(context);
		task.addParams("token", PreferenceUtil.getString("Token", ""));
		task.addParams("countOfPage", "1000");
		task.addParams("currentPage", String.valueOf(currentPage));
		setSign(task);
		asyncTask.execute(task);
		return task;
	}


	/**
	 * Queries one machine through machine/user_machine_query using the token.
	 */
	public static HTTPRequest user_machine_query(Context context, String machine_id, ABSTaskListener taskLitener) {

		String url = "machine/" + "user_machine_query";
		HTTPRequest task = new HTTPRequest(url, taskLitener);
		MyAsyncTask asyncTask = new MyAsyncTask(context);
		PreferenceUtil.init(context);
		task.addParams("token", PreferenceUtil.getString("Token", ""));
		task.addParams("machine_id", machine_id);
		setSign(task);
		asyncTask.execute(task);
		return task;
	}

	/**
	 * machine_ids is a single string that may name several machines, sent unchanged under the
	 * plural key.
	 */
	public static HTTPRequest user_machine_unbind(Context context, String machine_ids, ABSTaskListener taskLitener) {

		String url = "machine/" + "user_machine_unbind";
		HTTPRequest task = new HTTPRequest(url, taskLitener);
		MyAsyncTask asyncTask = new MyAsyncTask(context);
		PreferenceUtil.init(context);
		task.addParams("token", PreferenceUtil.getString("Token", ""));
		task.addParams("machine_ids", machine_ids);
		setSign(task);
		asyncTask.execute(task);
		return task;
	}


	/**
	 * Sends the electrode readings, the machine time and the raw data for server-side validation;
	 * every value is a string, and all of them are covered by the sign.
	 */
	public static HTTPRequest validate_electrode(Context context,String machine_id, String elec_id, String pre_counts,
												 String total_counts,String machine_time,String raw_data,ABSTaskListener taskLitener) {
		String url = "machine/validate_electrode";
		HTTPRequest task = new HTTPRequest(url, taskLitener);
		MyAsyncTask asyncTask = new MyAsyncTask(context);
		PreferenceUtil.init(context);
		task.addParams("token", PreferenceUtil.getString("Token", ""));
		task.addParams("machine_id", machine_id);
		task.addParams("elec_id", elec_id);
		task.addParams("pre_counts", pre_counts);
		task.addParams("total_counts", total_counts);
		task.addParams("machine_time", machine_time);
		task.addParams("raw_data", raw_data);
		setSign(task);
		asyncTask.execute(task);
		return task;
	}

}
