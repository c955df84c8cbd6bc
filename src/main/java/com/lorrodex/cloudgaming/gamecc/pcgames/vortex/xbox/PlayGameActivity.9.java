package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.ViewConfiguration;

import com.blankj.utilcode.util.RomUtils;
import com.google.gson.Gson;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.HttpUtils.DataResponseCallback;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.HttpUtils.ResponseDao;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.NetHander.NetHander;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.BaseAlertDialog;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.IDialogTwoView;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.TipsDialog;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.entity.ExitGameBean;
import com.zjrx.jyengine.WhaleCloud;
import java.lang.reflect.Method;
import java.util.HashMap;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class PlayGameActivity extends Activity {

    private String tUserId = "";

    /** 非VIP切换高清晰度时的提示 */
    private String beVIP;

    NetHander netHander = new NetHander();

    /**
     * 游戏中切换清晰度
     *
     * @return 是否可以切换
     */
    public boolean setCodeRate(int rate) {
        // Rates of 8 and above are refused for vipType 1 or lower, and the toast is shown at once
        // without any request.
        if (rate >= 8 && Config.vipType <= 1) {
            showUItoast(beVIP);
            return false;
        }
        netHander.displayGrade(Config.sc_id, rate,
                new DataResponseCallback<ResponseDao>(){
                    @Override
                    public void onResponseSuccess(ResponseDao model) {
                        try{
                            JSONObject mainObject = new JSONObject(model.getData().toString());
                            JSONObject jyData = new JSONObject(mainObject.getString("JyData"));

                            if (!WhaleCloud.getInstance().setServiceLevel(jyData.getString("level_config"))) {
                                showUItoast("Failed to switch");
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                    }
                    @Override
                    public void onResponseFail(String errorMsg) {
                        showUItoast("Failed to switch");
                    }
                });
        // True only means the request was sent. A failed switch shows up later as a toast, and a
        // response that can't be parsed is only logged.
        return true;
    }

    public void showDialog(String title, String content, String confirmText, String cancelText, IDialogTwoView tw) {
        BaseAlertDialog builder = new BaseAlertDialog.Builder(PlayGameActivity.this)
                .show(title, content, confirmText, cancelText, tw)
                .create();

        // Exceptions from show() are dropped, so the caller gets no sign that the dialog did not
        // appear.
        try {
            builder.show();
        } catch (Exception ignore) {

        }
    }

    public void TipsDialog(IDialogTwoView tw) {
        TipsDialog builder = new TipsDialog.Builder(PlayGameActivity.this)
                .show(tw)
                .create();

        try {
            builder.show();
        } catch (Exception ignore) {
        }
    }

    /**
     * 获取底部virtual栏高度
     */
    public static int getNavigationBarHeight(Context context) {
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // Returns 0 when the device has a permanent menu key or the platform has no such dimen. It
        // does not check whether the bar is currently visible.
        if (id > 0 && !hasMenuKey) {
            return context.getResources().getDimensionPixelSize(id);
        }
        return 0;
    }

    /**
     * 设备是否有virtual栏
     */
    public static boolean hasNavigationBar(Context context) {
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNav = id > 0 && rs.getBoolean(id);
        try {
            // SystemProperties is hidden, so it is reached through reflection. If that fails, the
            // resource value is kept.
            Class sysPro = Class.forName("android.os.SystemProperties");
            Method get = sysPro.getMethod("get", String.class);
            String result = (String) get.invoke(sysPro, "qemu.hw.mainkeys");
            // "1" means hardware keys, so there is no bar, and "0" forces one. Any other value
            // leaves the resource result in place.
            if ("1".equals(result)) {
                hasNav = false;
            } else if ("0".equals(result)) {
                hasNav = true;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return hasNav;
    }

    /**
     * 底部virtual栏是否显示。前提：设备含有virtual栏
     */
    public static boolean isNavigationBarShowing(Context context) {
        boolean result = false;
        if(hasNavigationBar(context)) {
            // Settings.Global only exists from API 17. Below that, a device with the bar is
            // assumed to show it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if(RomUtils.isXiaomi()){
                    // 全面屏手势关闭时显示导航栏
                    result = Settings.Global.getInt(context.getContentResolver(),
                            "force_fsg_nav_bar", 0) == 0;
                } else if(RomUtils.isVivo()){

                    // On Vivo this is true only when the setting is nonzero. A missing setting
                    // reads as 0.
                    result = Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on", 0) != 0;
                } else{
                    result = true;
                }
            } else {
                result = true;
            }
        }
        return result;

    }

    private void GameEndSen(String em) {
        Gson gson = new Gson();
        // em must hold a JSON object. An empty string gives a null bean, and the calls below would
        // then throw.
        ExitGameBean typeBean = gson.fromJson(em, ExitGameBean.class);
        ExitGameBean.PayGuidePopupDTO payGuidePopup = typeBean.getPayGuidePopup();
        // A null list is serialized as the string "null".
        String jsonString = gson.toJson(typeBean.getAchievementList());
        ExitGameBean.AchievementDTO achievement = typeBean.getAchievement();
        ExitGameBean.WebsiteInfoDTO websiteInfo = typeBean.getWebsiteInfo();
        Log.d("PlayGameActivity", "GameEndSen: exitGameBean=="+typeBean);
        HashMap<String, String> map = new HashMap<>();
        map.put("tag", "ExitGameOnlineDialog");
        map.put("PopupType", typeBean.getOnlineShowPopupType() + "");
        map.put("GameId", Config.gamePara.my_GameId);
        map.put("GameName", Config.gamePara.game_name);
        map.put("ToUserId", PlayGameActivity.this.tUserId);
        map.put("achievementList", jsonString);//最近获得的成就
        // 付费弹窗
        if (payGuidePopup != null) {
            map.put("time", payGuidePopup.getPlayTime());//时间
            map.put("productId1", payGuidePopup.getProductId());//产品id
            map.put("ImageUrl", payGuidePopup.getImageUrl());// 图片连接地址
            map.put("isSub", payGuidePopup.getIsSub() + "");// 是否是订阅
        }
        // 成就弹窗数据
        if (achievement != null) {
            map.put("achievementImageUrl", achievement.getImageUrl());
            map.put("achievementSpeed", achievement.getSpeed() + "");
            map.put("achievementSpeedCount", achievement.getSpeedCount() + "");
            map.put("achievementTitle", achievement.getTitle());
            map.put("achievementConditions", achievement.getConditions());
            map.put("achievementReward", achievement.getReward());
            map.put("achievementSuccessDateTime", achievement.getSuccessDateTime());
            map.put("achievementAchievementId", achievement.getAchievemenId());
        }
        //跳转网页
        if (websiteInfo != null) {
            map.put("isShowWebsite", websiteInfo.isShowWebsite() + "");
            map.put("webUrl", websiteInfo.getUrl());//跳转网址
        }
        // Receivers subscribed to the "game" tag get this map. Keys from a section are present
        // only when that section was non-null.
        EventBus.getDefault().post(map, "game");
    }


}
