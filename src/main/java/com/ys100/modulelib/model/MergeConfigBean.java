/*
 * Parcelable holder for the merged app configuration. It holds the app id and security key, a
 * service value, the names of server APIs for tokens, registration, passwords, user lookups,
 * orders and payments, and a password hint text. DataManager stores it with setParcelable and
 * reads it back with getParcelable, and BasisReqBean takes its app id from it. All 19 fields are
 * strings, written and read back in one fixed order.
 */
package com.ys100.modulelib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MergeConfigBean implements Parcelable {
	/**
	 * BasisReqBean copies this into reqAppCode for every request.
	 */
	private String appId;
	private String appSecurityKey;

	private String service;

	private String getAccessTokenApi;         //接口名称 获取Token
	private String sendRegSMSApi;             //发送注册短信接口 获取手机验证码
	private String regcheckAccountApi;        //校验注册用户名 接口
	private String regSubmitApi;              //提交注册接口

	private String updatePassword;             //修改用户（密码） 接口
	private String getUserList;					//获取用户信息
	private String getOrderListInfo;			//获取套餐
	private String unifiedOrder;				//统一下单接口
	private String getPayWay;                //获取支付方式接口
	private String appPay;                //app支付调用接口
	private String verifyApplePay;                //校验ApplePay
	private String loginByMobileCode;             //手机验证码登录
	private String getUserInfoByAccountCode;      //根据账号获取用户信息
	private String checkMobileCode;               //校验手机号验证码接口
	private String updatePasswordByMobileCode;    //设置登录密码
	private String passwordValidateTxt;    //密码校验提示文字

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or moving
	 * a field needs the same change in both methods, or every later string lands in the wrong
	 * field. Because the constructor is protected, outside the package and subclasses a bean is
	 * obtained only through CREATOR.
	 */
	protected MergeConfigBean(Parcel in) {
		appId = in.readString();
		appSecurityKey = in.readString();
		service = in.readString();
		getAccessTokenApi = in.readString();
		sendRegSMSApi = in.readString();
		regcheckAccountApi = in.readString();
		regSubmitApi = in.readString();
		updatePassword = in.readString();
		getUserList = in.readString();
		getOrderListInfo = in.readString();
		unifiedOrder = in.readString();
		getPayWay = in.readString();
		appPay = in.readString();
		verifyApplePay = in.readString();
		loginByMobileCode = in.readString();
		getUserInfoByAccountCode = in.readString();
		checkMobileCode = in.readString();
		updatePasswordByMobileCode = in.readString();
		passwordValidateTxt = in.readString();
	}

	/**
	 * Required by Parcelable so that a stored or sent parcel can be rebuilt into this type.
	 */
	public static final Creator<MergeConfigBean> CREATOR = new Creator<MergeConfigBean>() {
		@Override
		public MergeConfigBean createFromParcel(Parcel in) {
			// Delegates to the parcel constructor, which consumes the 19 strings in order.
			return new MergeConfigBean(in);
		}

		@Override
		public MergeConfigBean[] newArray(int size) {
			// Gives a typed array of the requested size, with every slot null.
			return new MergeConfigBean[size];
		}
	};

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppSecurityKey() {
		return appSecurityKey;
	}

	public void setAppSecurityKey(String appSecurityKey) {
		this.appSecurityKey = appSecurityKey;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	/**
	 * The doubled prefix comes from the field name, which already starts with get.
	 */
	public String getGetAccessTokenApi() {
		return getAccessTokenApi;
	}

	public void setGetAccessTokenApi(String getAccessTokenApi) {
		this.getAccessTokenApi = getAccessTokenApi;
	}

	public String getSendRegSMSApi() {
		return sendRegSMSApi;
	}

	public void setSendRegSMSApi(String sendRegSMSApi) {
		this.sendRegSMSApi = sendRegSMSApi;
	}

	public String getRegcheckAccountApi() {
		return regcheckAccountApi;
	}

	public void setRegcheckAccountApi(String regcheckAccountApi) {
		this.regcheckAccountApi = regcheckAccountApi;
	}

	public String getRegSubmitApi() {
		return regSubmitApi;
	}

	public void setRegSubmitApi(String regSubmitApi) {
		this.regSubmitApi = regSubmitApi;
	}

	public String getUpdatePassword() {
		return updatePassword;
	}

	public void setUpdatePassword(String updatePassword) {
		this.updatePassword = updatePassword;
	}

	public String getGetUserList() {
		return getUserList;
	}

	public void setGetUserList(String getUserList) {
		this.getUserList = getUserList;
	}

	public String getGetOrderListInfo() {
		return getOrderListInfo;
	}

	public void setGetOrderListInfo(String getOrderListInfo) {
		this.getOrderListInfo = getOrderListInfo;
	}

	public String getUnifiedOrder() {
		return unifiedOrder;
	}

	public void setUnifiedOrder(String unifiedOrder) {
		this.unifiedOrder = unifiedOrder;
	}

	public String getGetPayWay() {
		return getPayWay;
	}

	public void setGetPayWay(String getPayWay) {
		this.getPayWay = getPayWay;
	}

	public String getAppPay() {
		return appPay;
	}

	public void setAppPay(String appPay) {
		this.appPay = appPay;
	}

	public String getVerifyApplePay() {
		return verifyApplePay;
	}

	public void setVerifyApplePay(String verifyApplePay) {
		this.verifyApplePay = verifyApplePay;
	}

	public String getLoginByMobileCode() {
		return loginByMobileCode;
	}

	public void setLoginByMobileCode(String loginByMobileCode) {
		this.loginByMobileCode = loginByMobileCode;
	}

	public String getGetUserInfoByAccountCode() {
		return getUserInfoByAccountCode;
	}

	public void setGetUserInfoByAccountCode(String getUserInfoByAccountCode) {
		this.getUserInfoByAccountCode = getUserInfoByAccountCode;
	}

	public String getCheckMobileCode() {
		return checkMobileCode;
	}

	public void setCheckMobileCode(String checkMobileCode) {
		this.checkMobileCode = checkMobileCode;
	}

	public String getUpdatePasswordByMobileCode() {
		return updatePasswordByMobileCode;
	}

	public void setUpdatePasswordByMobileCode(String updatePasswordByMobileCode) {
		this.updatePasswordByMobileCode = updatePasswordByMobileCode;
	}

	public String getPasswordValidateTxt() {
		return passwordValidateTxt;
	}

	public void setPasswordValidateTxt(String passwordValidateTxt) {
		this.passwordValidateTxt = passwordValidateTxt;
	}

	@Override
	public int describeContents() {
		// Returns 0 because only strings are written and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(appId);
		dest.writeString(appSecurityKey);
		dest.writeString(service);
		dest.writeString(getAccessTokenApi);
		dest.writeString(sendRegSMSApi);
		dest.writeString(regcheckAccountApi);
		dest.writeString(regSubmitApi);
		dest.writeString(updatePassword);
		dest.writeString(getUserList);
		dest.writeString(getOrderListInfo);
		dest.writeString(unifiedOrder);
		dest.writeString(getPayWay);
		dest.writeString(appPay);
		dest.writeString(verifyApplePay);
		dest.writeString(loginByMobileCode);
		dest.writeString(getUserInfoByAccountCode);
		dest.writeString(checkMobileCode);
		dest.writeString(updatePasswordByMobileCode);
		dest.writeString(passwordValidateTxt);
	}
}
