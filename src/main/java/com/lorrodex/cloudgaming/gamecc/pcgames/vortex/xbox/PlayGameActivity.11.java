package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.NetHander.NetHander;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.AppFileUtil;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.GameBuyDialog;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.MyButton;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.PeterTimeCountRefresh;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.adapter.ChatAdapter;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.threadPool.ThreadPoolProxyFactory;
import com.zjrx.jyengine.WhaleCloud;
import com.zjrx.jyengine.input.tController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.simple.eventbus.Subscriber;

public class PlayGameActivity extends Activity {
    private LinearLayout llChat;
    private ImageView imgShowHide;
    private PeterTimeCountRefresh refresh;
    tController player1 = new tController((byte) 0);
    private Button btOnlineStatus;
    private TextView tvOnlineTip;
    private String online,disconnected,newUsersJoin,theOtherPlayer;
    private boolean isOnlineExit = false; // 是否处于掉线状态，进入游戏初始是false
    private boolean isOnlineJoin = false; // 是否进入过群游状态，进入游戏初始是false
    private boolean startTimer = false; // 是否开启计时
    private boolean isShock = false; // 手机是否震动
    private GameBuyDialog dialog;
    private boolean isInsufficientDialog = false;
    private ConstraintLayout conDiamond;
    private MyButton btChat;
    private String tUserId="",isHost="",TName="",Name="",contentText="";
    private boolean isFirstIn =true;
    private boolean isShowChat = false; // 是否展示聊天列表
    private ChatAdapter chatAdapter;
    private List<String> chatList = new ArrayList<>();
    private boolean isChatTime = false;
    public void saveNetLog2(final String paramString) {
        try {
            if (NetHander.isDebug) {
                // The timestamp is formatted when the pool runs the task, not when the method is
                // called.
                Runnable net = () -> AppFileUtil.writeTxtToFile(paramString + " " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), this.getExternalFilesDir(null) + "/txt/",
                        "mogulLog.txt");
                ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(net);

            } else {
                Log.w("PlayGameActivity", paramString);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Subscriber(tag="main")
    public void Ev(HashMap<String,String> map){
        String TAG = map.get("tag");
        if (!TextUtils.isEmpty(TAG)){
            if ("closeGame".equals(TAG)){
                closeGame();
            }else if ("closeDialog".equals(TAG)) {
                    // Closing the dialog also hides the diamond panel and toggle and stops the
                    // countdown, so none of them outlive the dialog.
                    conDiamond.setVisibility(View.GONE);
                    imgShowHide.setVisibility(View.GONE);
                    if (dialog != null)  dialog.dismiss();
                    isInsufficientDialog = false;
                    if (refresh!=null) refresh.cancel();
            }else if ("GameFigheart".equals(TAG)) {
                    String userId = map.get("UserId");
                    tUserId = map.get("TUserId");
                    isHost = map.get("IsHost");
                    TName = map.get("TName");
                    Name = map.get("Name");
                    contentText = map.get("contentText");

                    btOnlineStatus.setVisibility(View.VISIBLE);
                    btChat.setVisibility(View.VISIBLE);
                    // An empty or missing partner id means the other player has left. The tip is
                    // shown only on the change into the dropped state, not on every repeated
                    // event.
                    if (tUserId==null || tUserId.equals("")){
                        isOnlineJoin =false; // 群游状态
                        if (!isOnlineExit){
                            tvOnlineTip.setText(theOtherPlayer);
                            tvOnlineTip.setVisibility(View.VISIBLE);
                            startTimer = false;
                        }
                        isOnlineExit = true; // 掉线状态
                        btOnlineStatus.setText(disconnected);
                    }else {
                        btOnlineStatus.setText(online);
                        isOnlineExit =false; // 掉线状态
                        // 进入过群游状态，对方在线提示
                        if (!isFirstIn && !isOnlineJoin) {
                            tvOnlineTip.setText(newUsersJoin);
                            tvOnlineTip.setVisibility(View.VISIBLE);
                            startTimer = false;
                        }
                        isFirstIn = false;
                        isOnlineJoin = true; // 进入过群游状态
                        btOnlineStatus.setText(online);
                    }
                    // Only events that carry chat text add a line to the chat list.
                    if (!"".equals(contentText)){
                        chatList.add(TName + "："+contentText);
                        chatAdapter.notifyDataSetChanged();
                        isChatTime = true;
                    }

            }else if ("userDataRefresh".equals(TAG)) {
                setVip();
            }
        }

    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d("PlayGameActivity", "起始位置：(" + event.getX()+","+event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d("PlayGameActivity", "实时位置：(" + event.getX()+","+event.getY());
                break;
            case MotionEvent.ACTION_UP:
                Log.d("PlayGameActivity", "结束位置：(" + event.getX()+","+event.getY());
                // Only the lift-off Y position is kept, stored as a string.
                NetHander.B_Key_PageLowPosition = event.getY()+"";
                break;
        }
        return super.onTouchEvent(event);
    }

    protected void hideBottomUIMenu() {
        // API 11 and below get no change; API 19 and up use sticky immersive mode so the bars hide
        // again after a swipe.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { //低于19 api可以使用这种方法
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {//4.4版本以上
            View decorView = getWindow().getDecorView();
            int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(flags);
        }
    }

    /**
     * Running mean updated with one more sample, where count already includes newValue: old 10,
     * newValue 20, count 2 gives (10*1+20)/2 = 15. count must be at least 1; with 0 the float
     * division yields Infinity or NaN instead of throwing.
     */
    public float getNewAverage(float old, float newValue, long count) {
        return (old*(count-1)+newValue)/count;
    }

    private class CustomOnTouchListener implements View.OnTouchListener {
        private short code;
        private boolean isConsume;

        public CustomOnTouchListener(short keyCode, boolean isConsume) {
            this.code = keyCode;
            this.isConsume = isConsume;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Any touch on an on-screen key closes the chat panel first, even when keyboard mode
            // then skips the key.
            if (isShowChat){
                isShowChat = false;
                btChat.setBackgroundResource(R.mipmap.ic_liaotian);
                llChat.setVisibility(View.GONE);
            }
            if(Config.s_keyboard){
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Codes 1024 and 2048 drive the analog trigger fields instead of setButton.
                if (this.code == 1024) {
                    player1.bLeftTrigger = -1;
                }else if (this.code == 2048) {
                    player1.bRightTrigger = -1;
                }else {
                    Log.w("PlayGameActivity", "key down"+this.code);
                    player1.setButton(this.code, true);
                }
                // The whole controller state is sent on each press and release. Move and cancel
                // events send nothing.
                WhaleCloud.getInstance().sendGamepadStatus(player1);
                if (isShock){ v.performHapticFeedback(0, 2);}
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (this.code == 1024) {
                    player1.bLeftTrigger = 0;
                } else if (this.code == 2048) {
                    player1.bRightTrigger = 0;
                } else {
                    player1.setButton(this.code, false);
                }
                WhaleCloud.getInstance().sendGamepadStatus(player1);

            }
            // The return value decides whether the touch also reaches the view's own handling.
            return isConsume;
        }
    }
}
