/*
 * An immutable value built by NetHander.parse: the fields are set only in the constructor and read
 * through getters. code and result are -1 when the reply lacked them or held a non-number, and
 * toString prints all four fields for logging.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.HttpUtils;

/**
 * A backend reply {"code":int,"result":int,"data":...,"description":...}. data and description
 * hold JSON text: an object or array as its JSON, a string as the string itself, and "" when
 * absent or null.
 */
public class ResponseDao {

    private int code;
    private int result;
    private Object data;
    private Object description;

    public ResponseDao(int code, int result, Object data, Object description) {
        this.code = code;
        this.result = result;
        this.data = data;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public int getResult() {
        return result;
    }

    public Object getData() {
        return data;
    }

    public Object getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "ResponseDao{code=" + code + ", result=" + result + ", data=" + data
                + ", description=" + description + "}";
    }
}
