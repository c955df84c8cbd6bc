/*
 * Wraps a play-game reply whose data is a Gson JsonObject, reads sc_id from it, and rebuilds the
 * same {status, msg, data} shape as a string.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.entity;

import com.google.gson.JsonObject;

public class playGameEntityResp {
    public int status;
    public String msg;
    public JsonObject data;

    /**
     * Returns 0 when data or its sc_id key is missing or null. A non-numeric string throws.
     */
    public int getSc_id() {
        if(this.data == null || this.data.get("sc_id") == null || this.data.get("sc_id").isJsonNull())
        {
            return 0;
        }else
        {
            // getAsInt also parses a numeric string, so {"sc_id":"12"} yields 12.
            return this.data.get("sc_id").getAsInt();
        }
    }

    public static String getPlayGameEntityJson(int status, String msg, JsonObject data)
    {
        JsonObject obj = new JsonObject();
        try {
            obj.addProperty("status", status);
            obj.addProperty("msg", msg);
            // Gson stores a null msg or data as JSON null, so both keys still appear in the output
            // string.
            obj.add("data", data);
        }catch (Exception e)
        {
           e.printStackTrace();
        }
        return obj.toString();
    }
}
