/*
 * Builds and mirrors a reply shaped {msg, status, data:{level_config}}; the public fields and
 * LevelConfig follow that shape for reading it back.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.entity;

import org.json.JSONObject;

public class displayGrade {
    public String msg;
    public int status;
    public LevelConfig data; // 属性名必须与 JSON 中的 "data" 匹配
    public static String getDisplayGradeJson(String msg, int status, String levelConfig)
    {
        JSONObject obj = new JSONObject();
        try {
            obj.put("msg", msg);
            obj.put("status", status);
            JSONObject jo_data = new JSONObject();
            // levelConfig is stored as a string, so JSON text passed in is quoted and escaped
            // rather than nested.
            jo_data.put("level_config",levelConfig);
            obj.put("data",jo_data);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return obj.toString();
    }
    public class LevelConfig {
        public String level_config;
    }
}
