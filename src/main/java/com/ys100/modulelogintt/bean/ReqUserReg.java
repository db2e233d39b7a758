/*
 * Holds the fields of one registration request as strings, with getters and setters. Every field
 * starts non-null: regType, autoAccountFlag and autoPwd begin as "1" and the rest as empty
 * strings, so a caller only sets what its request needs.
 */
package com.ys100.modulelogintt.bean;

public class ReqUserReg {

    private String regType="1";
    private String userMobile="";
    private String autoAccountFlag="1";
    private String account="";
    private String autoPwd="1";
    private String pwd="";
    private String regVerifyCode="";
    private String userName1= "";
    private String userName2="";
    private String forgetPwdMobile="";
    private String forgetPwdMobileVerifyCode="";
    private String userRegion="";
    /**
     * Leaves every field at its default.
     */
    public ReqUserReg(){

    }
    /**
     * Copies the phone into both userMobile and forgetPwdMobile, but puts the code only into
     * regVerifyCode. forgetPwdMobileVerifyCode stays empty and the three "1" defaults are kept.
     * For phone p and code c, getUserMobile and getForgetPwdMobile both return p and
     * getRegVerifyCode returns c.
     */
    public ReqUserReg(String phone,String smsCode){
        this.regVerifyCode=smsCode;
        this.userMobile=phone;
        this.forgetPwdMobile=phone;
    }


    public String getRegType() {
        return regType;
    }

    /**
     * Setters store the value as given, so passing null replaces the non-null default.
     */
    public void setRegType(String regType) {
        this.regType = regType;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getAutoAccountFlag() {
        return autoAccountFlag;
    }

    public void setAutoAccountFlag(String autoAccountFlag) {
        this.autoAccountFlag = autoAccountFlag;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAutoPwd() {
        return autoPwd;
    }

    public void setAutoPwd(String autoPwd) {
        this.autoPwd = autoPwd;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getRegVerifyCode() {
        return regVerifyCode;
    }

    public void setRegVerifyCode(String regVerifyCode) {
        this.regVerifyCode = regVerifyCode;
    }

    public String getUserName1() {
        return userName1;
    }

    public void setUserName1(String userName1) {
        this.userName1 = userName1;
    }

    public String getUserName2() {
        return userName2;
    }

    public void setUserName2(String userName2) {
        this.userName2 = userName2;
    }

    public String getForgetPwdMobile() {
        return forgetPwdMobile;
    }

    public void setForgetPwdMobile(String forgetPwdMobile) {
        this.forgetPwdMobile = forgetPwdMobile;
    }

    public String getForgetPwdMobileVerifyCode() {
        return forgetPwdMobileVerifyCode;
    }

    public void setForgetPwdMobileVerifyCode(String forgetPwdMobileVerifyCode) {
        this.forgetPwdMobileVerifyCode = forgetPwdMobileVerifyCode;
    }

    public String getUserRegion() {
        return userRegion;
    }

    public void setUserRegion(String userRegion) {
        this.userRegion = userRegion;
    }
}
