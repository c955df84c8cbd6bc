/*
 * Sends signed form POSTs to the jyapi endpoints under Config.BsUrl. Each request method fills a
 * map with its own fields and passes it to addPublicParam. That method adds the shared channel,
 * device, time and cpu fields and stores an MD5 sign computed over the whole map. The request
 * method then appends its own fields from that same map to the returned form builder before
 * HttpTool.httpPost. Results go unchanged to the caller's listener when it is not null, and
 * failures are also logged; the sign matches only while the posted values equal the signed map
 * values.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;

import android.content.Context;
import android.util.Log;

import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.HttpUtils.HttpResultListener;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.HttpUtils.HttpTool;
import com.zjrx.common.util.LogUtil;
import com.zjrx.jyengine.bs.OnApiRequestListener;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.FormBody;

public class OpenApiRequest  {

    /**
     * Cache for getCpuName; the starting value means /proc/cpuinfo has not been read yet.
     */
    static String  cpuName="";
    public static  void  getToken(OnApiRequestListener mListener){
        String url=Config.BsUrl+"jyapi/getToken";
        // getToken adds no fields of its own, so only the public fields and the sign are posted.
        Map parammap = new HashMap();
        LogUtil.d("getToken :" + url);
        FormBody.Builder params = addPublicParam(parammap);
        // The anonymous listener only null-checks and forwards; every request method below repeats
        // the same listener.
        HttpTool.httpPost( url , params.build(), new HttpResultListener() {
            @Override
            public void onResponse(String response, int code, String id) {
                if (mListener != null) {
                    mListener.onResponse(response, code, id);
                }
            }

            @Override
            public void onFailure(Exception e) {
                LogUtil.d("err:" + e.getMessage());
                if (mListener != null) {
                    mListener.onFailure(e);
                }
            }
        });
    }

    /**
     * 玩游戏接口
     */
    public static void playGame( Context context , GamePara para, OnApiRequestListener mListener) {
        String url=Config.BsUrl+"jyapi/playGame";
        // Fields must go into the map before addPublicParam, because the sign is computed there
        // over the map's current content.
        Map parammap = new HashMap();
        parammap.put("game_key", para.game_key);
        parammap.put("display_grade", para.display_grade+"");
        parammap.put("queue_grade", para.queue_grade+"");
        parammap.put("able_queue", para.able_queue+"");
        // gs_name and room_name are sent as empty strings; sign skips blank values, so they are
        // posted but not signed.
        parammap.put("gs_name", "");
        parammap.put("save_time", para.save_time);
        parammap.put("room_name", "");
        parammap.put("start_resolution", para.start_resolution);
        parammap.put("record_game_time", para.record_game_time+"");
        parammap.put("model_name", para.model_name);
        parammap.put("hang_up_timer", para.hangup_time+"");

        // Each form value is read back from the map, so the posted value is exactly the one that
        // was signed; numeric fields were turned into strings with +"" above.
        FormBody.Builder params = addPublicParam(parammap)
                .add("game_key" , (String) parammap.get("game_key") )
                .add("display_grade", (String) parammap.get("display_grade") )
                .add("queue_grade"  ,  (String) parammap.get("queue_grade") )
                .add("able_queue" ,   (String) parammap.get("able_queue") )
                .add("gs_name" , (String) parammap.get("gs_name") )
                .add("save_time" , (String) parammap.get("save_time" ))
                .add("room_name" , (String) parammap.get("room_name" ) )
                .add("start_resolution" ,  (String) parammap.get("start_resolution") )
                .add("record_game_time" , (String) parammap.get("record_game_time"))
                .add("model_name" , (String) parammap.get("model_name" ))
                .add("hang_up_timer" , (String) parammap.get("hang_up_timer") );

        HttpTool.httpPost( url , params.build(), new HttpResultListener() {
            @Override
            public void onResponse(String response, int code, String id) {
                if (mListener != null) {
                    mListener.onResponse(response, code, id);
                }
            }

            @Override
            public void onFailure(Exception e) {
                LogUtil.d("err:" + e.getMessage());
                if (mListener != null) {
                    mListener.onFailure(e);
                }
            }
        });
    }



    /**
     *  回归游戏接口
     */
    public static void reconPlayGame( GamePara para, OnApiRequestListener mListener) {
        String url=Config.BsUrl+"jyapi/reconPlayGame";
        // Same map, sign and post pattern as playGame, with only sc_id, display_grade and
        // model_name as request fields.
        Map parammap = new HashMap();
        parammap.put("sc_id", para.sc_id+"");
        parammap.put("display_grade", para.display_grade+"");
        parammap.put("model_name", para.model_name);

        FormBody.Builder params = addPublicParam(parammap)
                .add("sc_id" , (String) parammap.get("sc_id") )
                .add("display_grade", (String) parammap.get("display_grade") )
                .add("model_name" , (String) parammap.get("model_name" ));

        HttpTool.httpPost( url , params.build(), new HttpResultListener() {
            @Override
            public void onResponse(String response, int code, String id) {
                if (mListener != null) {
                    mListener.onResponse(response, code, id);
                }
            }
            @Override
            public void onFailure(Exception e) {
                LogUtil.d("err:" + e.getMessage());
                if (mListener != null) {
                    mListener.onFailure(e);
                }
            }
        });
    }

    /**
     * 修改画质接口
     */
    public static void  displayGrade(int sc_id , int display_grade, OnApiRequestListener mListener){
        // Both ints become decimal strings; for example, sc_id 42 is signed and sent as "42".
        String url=Config.BsUrl+"jyapi/displayGrade";
        Map parammap = new HashMap();
        parammap.put("sc_id", sc_id+"");
        parammap.put("display_grade", display_grade+"");

        FormBody.Builder params = addPublicParam(parammap)
                .add("sc_id" , (String) parammap.get("sc_id") )
                .add("display_grade", (String) parammap.get("display_grade") );
        HttpTool.httpPost( url , params.build(), new HttpResultListener() {
            @Override
            public void onResponse(String response, int code, String id) {
                if (mListener != null) {
                    mListener.onResponse(response, code, id);
                }
            }

            @Override
            public void onFailure(Exception e) {
                LogUtil.d("err:" + e.getMessage());
                if (mListener != null) {
                    mListener.onFailure(e);
                }
            }
        });
    }

    /**
     * 排队接口
     */
    public static void playQueue(int play_queue_id  , String game_key,  int queue_grade, OnApiRequestListener mListener){
        String url=Config.BsUrl+"jyapi/playQueue";
        // game_key is put unchanged; sign leaves it out if it is null or blank.
        Map parammap = new HashMap();
        parammap.put("play_queue_id", play_queue_id+"");
        parammap.put("game_key", game_key);
        parammap.put("queue_grade", queue_grade+"");
        FormBody.Builder params = addPublicParam(parammap)
                .add("play_queue_id" , (String) parammap.get("play_queue_id") )
                .add("game_key", (String) parammap.get("game_key") )
                .add("queue_grade", (String) parammap.get("queue_grade")) ;
        HttpTool.httpPost( url , params.build(), new HttpResultListener() {
            @Override
            public void onResponse(String response, int code, String id) {
                if (mListener != null) {
                    mListener.onResponse(response, code, id);
                }

            }

            @Override
            public void onFailure(Exception e) {
                LogUtil.d("err:" + e.getMessage());
                if (mListener != null) {
                    mListener.onFailure(e);
                }
            }
        });
    }


    /**
     * 取消排队
     */
    public static void   cancelQue( int  play_queue_id , OnApiRequestListener mListener) {
        String url=Config.BsUrl+"jyapi/cancelQueue";
        // Only play_queue_id is added beyond the public fields.
        Map parammap = new HashMap();
        parammap.put("play_queue_id", play_queue_id+"");

        FormBody.Builder params = addPublicParam(parammap)
                .add("play_queue_id" , (String) parammap.get("play_queue_id") );

        HttpTool.httpPost( url , params.build(), new HttpResultListener() {
            @Override
            public void onResponse(String response, int code, String id) {
                if (mListener != null) {
                    mListener.onResponse(response, code, id);
                }
            }
            @Override
            public void onFailure(Exception e) {
                LogUtil.d("err:" + e.getMessage());
                if (mListener != null) {
                    mListener.onFailure(e);
                }
            }
        });

    }

    /**
     * Returns the cached name once cpuName has been assigned. Otherwise it reads /proc/cpuinfo
     * line by line and takes the text after the first colon-plus-whitespace separator, or the
     * whole line if there is none. It stops at the first line whose key contains Hardware or
     * hardware, so "Hardware\t: X" yields "X"; with no such line, the result is the last line's
     * value.
     */
    public static String getCpuName() {
        BufferedReader br = null;
        if (cpuName != "")return cpuName;
        try {

            FileReader fr = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fr);
            String text;
            String[] array;

            while ((text = br.readLine()) != null) {

                // Limit 2 splits only at the first separator: "processor\t: 0" gives
                // ["processor\t", "0"], while a blank line gives one empty element.
                array = text.split(":\\s+", 2);

                // Keeps the last element, which is the value part when the split succeeded.
                for (int i = 0; i < array.length; i++) {
                    cpuName = array[i];
                }
                if (array[0].contains("Hardware") || array[0].contains("hardware")) {
                    break;
                }
            }
            LogUtil.w("cpuName = "+cpuName);
            return cpuName;

        } catch (FileNotFoundException e) {

            e.printStackTrace();

        }catch (IOException e) {

            e.printStackTrace();

        } finally {
            // Runs on every path, including the return above, so the reader is closed once it has
            // been opened.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only after an exception; cpuName may still hold a value from lines read before
        // the failure, and later calls return that value from the cache.
        return "";

    }


    public  static   void takePlayGame(GamePara para, OnApiRequestListener mListener){
        // Same fields and pattern as reconPlayGame, posted to takePlayGame instead.
        String url=Config.BsUrl+"jyapi/takePlayGame";
        Map parammap = new HashMap();
        parammap.put("sc_id", para.sc_id+"");
        parammap.put("display_grade", para.display_grade+"");
        parammap.put("model_name", para.model_name);

        FormBody.Builder params = addPublicParam(parammap)
                .add("sc_id" , (String) parammap.get("sc_id") )
                .add("display_grade", (String) parammap.get("display_grade") )
                .add("model_name" , (String) parammap.get("model_name" ));

        HttpTool.httpPost( url , params.build(), new HttpResultListener() {
            @Override
            public void onResponse(String response, int code, String id) {
                if (mListener != null) {
                    mListener.onResponse(response, code, id);
                }

            }

            @Override
            public void onFailure(Exception e) {
                LogUtil.d("err:" + e.getMessage());
                if (mListener != null) {
                    mListener.onFailure(e);
                }
            }
        });
    }

    /**
     *			sc_id               游戏ID
     * 			hang_up_timer       超出N秒再挂起
     */
    public  static void sendHangUp(GamePara para, OnApiRequestListener mListener){
        String url=Config.BsUrl+"jyapi/scHangUp";
        Map parammap = new HashMap();
        Log.d("OpenApiRequest","sc_id:"+ para.sc_id);
        // hang_up_timer comes from para.hangup_time; both fields are signed together with the
        // public fields.
        parammap.put("sc_id", para.sc_id+"");
        parammap.put("hang_up_timer", para.hangup_time+"");

        FormBody.Builder params = addPublicParam(parammap)
                .add("sc_id" , (String) parammap.get("sc_id") )
                .add("hang_up_timer" , (String) parammap.get("hang_up_timer") );

        HttpTool.httpPost( url , params.build(), new HttpResultListener() {
            @Override
            public void onResponse(String response, int code, String id) {
                if (mListener != null) {
                    mListener.onResponse(response, code, id);
                }


            }

            @Override
            public void onFailure(Exception e) {
                LogUtil.d("err:" + e.getMessage());
                if (mListener != null) {
                    mListener.onFailure(e);
                }
            }
        });
    }

    /**
     *			sc_id               游戏ID
     * 			hang_up_timer       超出N秒再挂起
     */
    public  static void sethangUpTimer(GamePara para, OnApiRequestListener mListener){
        // Identical fields to sendHangUp; only the endpoint differs.
        String url=Config.BsUrl+"jyapi/setHangUpTimer";
        Map parammap = new HashMap();
        parammap.put("sc_id", para.sc_id+"");
        parammap.put("hang_up_timer", para.hangup_time+"");

        FormBody.Builder params = addPublicParam(parammap)
                .add("sc_id" , (String) parammap.get("sc_id") )
                .add("hang_up_timer" , (String) parammap.get("hang_up_timer") );

        HttpTool.httpPost( url , params.build(), new HttpResultListener() {
            @Override
            public void onResponse(String response, int code, String id) {
                if (mListener != null) {
                    mListener.onResponse(response, code, id);
                }
            }

            @Override
            public void onFailure(Exception e) {
                LogUtil.d("err:" + e.getMessage());
                if (mListener != null) {
                    mListener.onFailure(e);
                }
            }
        });
    }

    /**
     *  公共参数：channel_id、sn、client_sid、ip、time(毫秒时间戳)、cpu，
     *  并用全部参数计算签名(sign)
     */
    private static FormBody.Builder addPublicParam(Map<String, String> parammap ) {
        // Writes into the caller's map, which the caller later reads its own fields back from.
        parammap.put("channel_id" ,Config.channel_id );
        parammap.put("sn" , Config.sn  );
        parammap.put("client_sid" , Config.client_sid );
        parammap.put("ip" , Config.ip );
        // Millisecond timestamp, so two calls give different time values and therefore different
        // signs.
        parammap.put("time" , System.currentTimeMillis()+"");
        // The first call reads /proc/cpuinfo; later calls use the cache.
        parammap.put("cpu" , getCpuName() );

        Iterator<String> it = parammap.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            parammap.put(key, (String) parammap.get(key));
        }

        // Computed after every field is present; sign itself is excluded from the hash.
        parammap.put("sign", sign( parammap, Config.sign_key  )  );

        // Only the public fields and the sign are added here; each caller must add its own fields
        // to the returned builder.
        FormBody.Builder params = new FormBody.Builder();
        params.add("channel_id" , parammap.get("channel_id" ));
        params.add("sn" , parammap.get("sn" ));
        params.add("client_sid" , parammap.get("client_sid" ));
        params.add("ip" , parammap.get("ip" ));
        params.add("time" ,  parammap.get("time" ));
        params.add("cpu" ,  parammap.get("cpu"));
        params.add("sign" , parammap.get("sign" ));
        return params;
    }


    /**
     * Map签名算法
     */
    public static String sign(  Map<String, String> parammap, String key) {
        // Keys are sorted by String natural order, so the string does not depend on HashMap
        // iteration order. Entries named sign, null values, and values that are blank after trim
        // are skipped. The rest become k=v& without URL encoding, then key=<secret> is appended
        // and the result is hashed. Example: {a:"1", b:" ", time:"5"} with key K hashes
        // "a=1&time=5&key=K".
        String[] keys = parammap.keySet().toArray(new String[parammap.size()]);
        Arrays.sort(keys);
        StringBuilder query = new StringBuilder();
        for (String k : keys) {
            // sign、"" 空字符串、null不参与签名
            if  ( !k.equals("sign") && parammap.get(k) != null
                    && parammap.get(k).trim().length() > 0 ) {
                query.append(k).append("=").append(parammap.get(k)).append("&");
            }
        }

        query.append("key=").append(key);
        try {
            // On hashing failure the error is printed and an empty sign is returned.
            return MD5(query.toString()).toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Hashes the UTF-8 bytes with MD5 and returns 32 upper-case hex digits.
     */
    public  static  String MD5(String str) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] bytes = md5.digest(str.getBytes("utf-8"));
        StringBuilder ret = new StringBuilder();
        for (byte b : bytes) {
            // OR-ing 0x100 forces three hex digits, so substring(1, 3) keeps a leading zero: byte
            // 0x0A becomes 0x10A, then "10a", then "0a".
            String temp = Integer.toHexString(b & 0xff | 0x100);
            ret.append(temp.substring(1, 3));
        }
        return ret.toString().toUpperCase();

    }

}
