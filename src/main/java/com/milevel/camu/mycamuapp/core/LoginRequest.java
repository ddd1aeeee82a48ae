package com.milevel.camu.mycamuapp.core;

/**
 * Body of the sign-in request. Gson writes the field names as the JSON keys: email, pwd, v (app
 * version), mobile, and for a Google sign-in t (the id token) and packageNm. Null fields are left
 * out.
 */
public class LoginRequest {
    private String email;
    private String pwd;
    private String v;
    private boolean mobile;
    private String t;
    private String packageNm;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setV(String v) {
        this.v = v;
    }

    public void setMobile(boolean mobile) {
        this.mobile = mobile;
    }

    public void setT(String t) {
        this.t = t;
    }

    public void setPackageNm(String packageNm) {
        this.packageNm = packageNm;
    }
}
