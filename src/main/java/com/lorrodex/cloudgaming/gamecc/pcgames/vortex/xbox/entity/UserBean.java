/*
 * Carries a user's login state and account details in package-private fields with get, is and set
 * accessors. There is no logic or validation, and no defaults beyond Java's: false for the flags,
 * 0 for UserType, and null for the strings and LoginSuccessTips.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.entity;

/**
 * The fields have no naming annotations, so a name-based JSON mapper would match them only to keys
 * spelled exactly as declared, capitals included, such as IsFirstLogin.
 */
public class UserBean {

    /**
     * Typed as Object, so its runtime form depends on whoever fills it; check its type before
     * casting it.
     */
    Object LoginSuccessTips;
    boolean IsShowStudy;
    boolean IsShowActivity;
    boolean IsAgreeProtocol;
    String LoginAccount;
    int UserType;
    String UserId;
    String Password;
    String WUID;
    boolean IsAgreePrivacy;
    boolean IsDayLogin;
    String QQAccount;
    String WeiXinAccount;
    boolean IsFirstLogin;
    /**
     * The boolean accessors follow the isX and setX pattern and drop the Is prefix of the field,
     * so IsFirstLogin is read by isFirstLogin().
     */
    public boolean isFirstLogin() {
        return IsFirstLogin;
    }
    public void setFirstLogin(boolean IsFirstLogin) {
        this.IsFirstLogin = IsFirstLogin;
    }
    public String getLoginAccount() {
        return LoginAccount;
    }

    public void setLoginAccount(String LoginAccount) {
        this.LoginAccount = LoginAccount;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

    public int getUserType() {
        return UserType;
    }

    public void setUserType(int UserType) {
        this.UserType = UserType;
    }

    public String getWUID() {
        return WUID;
    }

    public void setWUID(String WUID) {
        this.WUID = WUID;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public Object getLoginSuccessTips() {
        return LoginSuccessTips;
    }

    public void setLoginSuccessTips(Object LoginSuccessTips) {
        this.LoginSuccessTips = LoginSuccessTips;
    }

    public boolean isShowStudy() {
        return IsShowStudy;
    }

    public void setShowStudy(boolean IsShowStudy) {
        this.IsShowStudy = IsShowStudy;
    }

    public boolean isShowActivity() {
        return IsShowActivity;
    }

    public void setShowActivity(boolean IsShowActivity) {
        this.IsShowActivity = IsShowActivity;
    }

    public boolean isAgreeProtocol() {
        return IsAgreeProtocol;
    }

    public void setAgreeProtocol(boolean IsAgreeProtocol) {
        this.IsAgreeProtocol = IsAgreeProtocol;
    }

    public boolean isAgreePrivacy() {
        return IsAgreePrivacy;
    }

    public void setAgreePrivacy(boolean IsAgreePrivacy) {
        this.IsAgreePrivacy = IsAgreePrivacy;
    }

    public boolean isDayLogin() {
        return IsDayLogin;
    }

    public void setDayLogin(boolean IsDayLogin) {
        this.IsDayLogin = IsDayLogin;
    }

    public String getQQAccount() {
        return QQAccount;
    }

    public void setQQAccount(String QQAccount) {
        this.QQAccount = QQAccount;
    }

    public String getWeiXinAccount() {
        return WeiXinAccount;
    }

    public void setWeiXinAccount(String WeiXinAccount) {
        this.WeiXinAccount = WeiXinAccount;
    }

    public boolean isNewAccount() {
        return isNewAccount;
    }

    public void setNewAccount(boolean newAccount) {
        isNewAccount = newAccount;
    }

    /**
     * Declared after its accessors, which Java allows without any effect; it is the only field
     * here whose name starts with a lower-case letter.
     */
    boolean isNewAccount;
}
