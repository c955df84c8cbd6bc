package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.entity;

/**
 * Gson sees the field name JyToken, while getToken and setToken only wrap it.
 */
public class TokenBean {
    public String JyToken;

    public String getToken() {
        return JyToken;
    }

    public void setToken(String token) {
        JyToken = token;
    }
}
