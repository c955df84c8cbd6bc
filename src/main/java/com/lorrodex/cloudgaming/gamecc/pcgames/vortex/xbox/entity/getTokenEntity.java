/*
 * Builds and mirrors a token reply shaped {msg, status, data:{token, expire_time}}, and tokenResp
 * gives the data object in readable form.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.entity;

import org.json.JSONObject;

public class getTokenEntity {
    public String msg;
    public int status;
    public tokenResp data; // 属性名必须与 JSON 中的 "data" 匹配
    public static String getTokenEntityJson(String msg, int status, String token, String expire_time)
    {
        JSONObject obj = new JSONObject();
        try {
            // org.json's put removes the key when the value is null, so a null msg, token or
            // expire_time is missing from the output.
            obj.put("msg", msg);
            obj.put("status", status);
            JSONObject jo = new JSONObject();
            jo.put("token",token);
            jo.put("expire_time",expire_time);
            obj.put("data",jo);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return obj.toString();
    }
    public class tokenResp {
        public String token;
        public String expire_time;
    }
}
