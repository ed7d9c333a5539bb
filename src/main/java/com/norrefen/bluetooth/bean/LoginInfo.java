/*
 * Login profile entity built on Entity. It holds completion and review flags, a tag, five strings
 * l1 to l5, and shop, user, avatar, nickname, gender, signature, auth status and community values.
 * toString renders the whole object as JSON through fastjson, which reads properties through their
 * getters.
 */
package com.norrefen.bluetooth.bean;

import com.alibaba.fastjson.JSONObject;

public class LoginInfo extends Entity {

	/**
	 * Fixed so that Java serialization of LoginInfo stays compatible across builds, as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -3998514153695212812L;

	private int complete;
	private int activity; // 是否审核中
	/**
	 * Shadows Entity's protected id. getId and setId here use this field, so the id inherited from
	 * Entity stays 0.
	 */
	private int id=0;


	private String tag;

	private String l1;
	private String l2;
	private String l3;
	private String l4;
	private String l5;

	private int shop_enable;// 是否有店（1有，0没有）
	/**
	 * Starts at -1 rather than 0, so an unset shop id differs from an id of 0.
	 */
	private int shop_id = -1;//有店该id有值
	private int user_id;
	private String head;
	private String nick_name;
	private int gender;
	private String signature;

	private int auth_status;


	private int community_id; // 社区购
	public int getActivity() {
		return activity;
	}

	public int getAuth_status() {
		return auth_status;
	}
	public int getCommunity_id() {
		return community_id;
	}

	public int getComplete() {
		return complete;
	}
	public int getGender() {
		return gender;
	}

	public String getHead() {
		return head;
	}


	/**
	 * Overrides Entity.getId to return this class's own id field instead of the inherited one.
	 */
	@Override
	public int getId() {
		return id;
	}

	public String getL1() {
		return l1;
	}
	public String getL2() {
		return l2;
	}

	public String getL3() {
		return l3;
	}
	public String getL4() {
		return l4;
	}

	public String getL5() {
		return l5;
	}
	public String getNick_name() {
		return nick_name;
	}

	public int getShop_enable() {
		return shop_enable;
	}
	public int getShop_id() {
		return shop_id;
	}

	public String getSignature() {
		return signature;
	}

	public String getTag() {
		return tag;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setActivity(int activity) {
		this.activity = activity;
	}

	public void setAuth_status(int auth_status) {
		this.auth_status = auth_status;
	}
	public void setCommunity_id(int community_id) {
		this.community_id = community_id;
	}

	public void setComplete(int complete) {
		this.complete = complete;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}
	public void setHead(String head) {
		this.head = head;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setL1(String l1) {
		this.l1 = l1;
	}

	public void setL2(String l2) {
		this.l2 = l2;
	}

	public void setL3(String l3) {
		this.l3 = l3;
	}

	public void setL4(String l4) {
		this.l4 = l4;
	}

	public void setL5(String l5) {
		this.l5 = l5;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public void setShop_enable(int shop_enable) {
		this.shop_enable = shop_enable;
	}

	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	@Override
	public String toString() {
		// The JSON covers each property with a public getter, including cacheKey inherited from
		// Entity. Null values are left out, because fastjson omits nulls by default.
		return "LoginInfo:" + JSONObject.toJSONString(this);
	}
}
