/*
 * Holds a record of ids, a name, URLs and string flags, and carries it between Android components
 * as a Parcelable. The boolean helpers read the string flags case-insensitively and read
 * is_release as 1 or not 1. writeToParcel and the Parcel constructor handle the same fourteen
 * fields in the same order, since a Parcel carries no field names.
 */
package com.ys100.modulepage.Entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class MyVersionMsg implements Parcelable {
    private int id;
    private String name;
    private int app_id;
    private String url;
    private String is_default;
    private int enmsg;
    private String password_encrypt_rule;
    private int is_release;
    private String version_type;

    private String registerBtn;
    private String registerBtnJumpUrl;
    private String auth_login_url;
    private String has_forget_password;
    private String forget_password_url;

    /**
     * The plain accessors below store and return values as given, with no checks or conversion.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getApp_id() {
        return app_id;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public int getEnmsg() {
        return enmsg;
    }

    public void setEnmsg(int enmsg) {
        this.enmsg = enmsg;
    }

    public String getPassword_encrypt_rule() {
        return password_encrypt_rule;
    }

    public void setPassword_encrypt_rule(String password_encrypt_rule) {
        this.password_encrypt_rule = password_encrypt_rule;
    }

    public int getIs_release() {
        return is_release;
    }

    public void setIs_release(int is_release) {
        this.is_release = is_release;
    }

    public String getVersion_type() {
        return version_type;
    }

    public void setVersion_type(String version_type) {
        this.version_type = version_type;
    }

    public String getRegisterBtn() {
        return registerBtn;
    }

    public void setRegisterBtn(String registerBtn) {
        this.registerBtn = registerBtn;
    }

    public String getRegisterBtnJumpUrl() {
        return registerBtnJumpUrl;
    }

    public void setRegisterBtnJumpUrl(String registerBtnJumpUrl) {
        this.registerBtnJumpUrl = registerBtnJumpUrl;
    }

    public String getAuth_login_url() {
        return auth_login_url;
    }

    public void setAuth_login_url(String auth_login_url) {
        this.auth_login_url = auth_login_url;
    }

    public String getHas_forget_password() {
        return has_forget_password;
    }

    public void setHas_forget_password(String has_forget_password) {
        this.has_forget_password = has_forget_password;
    }

    public String getForget_password_url() {
        return forget_password_url;
    }

    public void setForget_password_url(String forget_password_url) {
        this.forget_password_url = forget_password_url;
    }

    /**
     * 判断是否有忘记密码按钮
     */
    public boolean isHasForgetPassword(){
        // Null or empty gives false; otherwise only "yes" in any letter case counts, so "YES" is
        // true and "y" is false.
        if(TextUtils.isEmpty(has_forget_password))
            return false;
        else
            return has_forget_password.toLowerCase().equals("yes");
    }

    /**
     * True only when registerBtnJumpUrl equals "native" ignoring case; a real URL or an empty
     * value gives false.
     */
    public  boolean isRegisterJumpNative(){
        if(TextUtils.isEmpty(registerBtnJumpUrl))
            return false;
        else
            return registerBtnJumpUrl.toLowerCase().equals("native");
    }
    /**
     * 判断是否为发布版本
     */
    public boolean getRelease(){

        // Only the value 1 counts as released; 0, 2 and -1 all return false.
        if(is_release==1)
            return true;
        else
            return  false;
    }
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format; adding or reordering a field here requires the same
        // change in the Parcel constructor.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.app_id);
        dest.writeString(this.url);
        dest.writeString(this.is_default);
        dest.writeInt(this.enmsg);
        dest.writeString(this.password_encrypt_rule);
        dest.writeInt(this.is_release);
        dest.writeString(this.version_type);
        dest.writeString(this.registerBtn);
        dest.writeString(this.registerBtnJumpUrl);
        dest.writeString(this.auth_login_url);
        dest.writeString(this.has_forget_password);
        dest.writeString(this.forget_password_url);
    }

    /**
     * The no-argument constructor leaves int fields at 0 and String fields null.
     */
    public MyVersionMsg() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; a mismatch would shift every
     * later value into the wrong field.
     */
    protected MyVersionMsg(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.app_id = in.readInt();
        this.url = in.readString();
        this.is_default = in.readString();
        this.enmsg = in.readInt();
        this.password_encrypt_rule = in.readString();
        this.is_release = in.readInt();
        this.version_type = in.readString();
        this.registerBtn = in.readString();
        this.registerBtnJumpUrl = in.readString();
        this.auth_login_url = in.readString();
        this.has_forget_password = in.readString();
        this.forget_password_url = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel and to
     * allocate typed arrays of them.
     */
    public static final Parcelable.Creator<MyVersionMsg> CREATOR = new Parcelable.Creator<MyVersionMsg>() {
        @Override
        public MyVersionMsg createFromParcel(Parcel source) {
            return new MyVersionMsg(source);
        }

        @Override
        public MyVersionMsg[] newArray(int size) {
            return new MyVersionMsg[size];
        }
    };
}
