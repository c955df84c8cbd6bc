package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.HttpUtils.GsonJsonUtil;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.AppUtil;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.JoystickView2;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.KeyButton;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.KeyboardUtil;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.MyButton;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.entity.VirtualKeyListBean;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.glide.GlideImageLoader;
import com.zjrx.jyengine.WhaleCloud;
import com.zjrx.jyengine.eventbus.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity for the game screen. It turns on-screen virtual keys, a joystick and touch drags into
 * key and mouse events sent through WhaleCloud.
 */
public class PlayGameActivity extends Activity {
    private LinearLayout llChat;
    private MyButton btChat;

    private KeyboardUtil keyboardUtil;
    FrameLayout NetworkKeyboard;

    MyButton mImageCursor;
    private float lastMouseX;
    private float lastMouseY;
    private float mouseEventX;
    private float mouseEventY;
    private float moveX;
    private float moveY;
    /**
     * Factor applied to raw touch coordinates before drag offsets are computed.
     */
    private double multiple = 1;
    /**
     * Cursor positions from drags are clamped to this width and height.
     */
    private int SCREEN_WIDTH = 1920;// x轴;
    private int SCREEN_HEIGHT = 1080;// y轴;

    MouseEvent mouseEvent = new MouseEvent();
    private boolean showKeyboard = false;
    private float downX = 0, downY = 0;

    private float lastMoveX = 0, lastMoveY = 0;
    private boolean isShock = false;
    private boolean isShowChat = false;



    /**
    * 是否锁定
    */
    List<String> VirtualkeyList = new ArrayList<>();

    /**
     * 虚拟按键
     */
    final void VirtualKey(final String json) {
        // Builds the on-screen controls from a JSON list. Plain entries become KeyButtons, and
        // entries with a gameIdentification become one joystick. A null result or an empty list
        // adds nothing. An exception stops the loop, but buttons already added stay on screen.
        try {
            VirtualKeyListBean virtualKeyListBean = (VirtualKeyListBean) GsonJsonUtil.stringToObject(json, VirtualKeyListBean.class);
            if (virtualKeyListBean == null || virtualKeyListBean.getList() == null || virtualKeyListBean.getList().size() <= 0) {
                return;
            }

            List<VirtualKeyListBean.ListBean> listBeans = new ArrayList<>();//摇杆键集合

            int keyWidth = AppUtil.dip2px(this, 60);
            for (int i = 0; i < virtualKeyListBean.getList().size(); i++) {
                VirtualKeyListBean.ListBean list = (VirtualKeyListBean.ListBean) virtualKeyListBean.getList().get(i);
                String gameIdentification = list.getGameIdentification();
                final String keyName = list.getKeyName();
                final String keyIndex = list.getKeyIndex();
                final int x = list.getX();
                final int y = list.getY();
                final boolean isKeyDrag = list.isKeyDrag();//按键是否可拖动
                final boolean isPressLock = list.isPressLock();//按键是否有锁定功能
                // A scale of 0 counts as unset and becomes 1. buttonSize is the 60dp width times
                // scale, so 1.5 gives 90dp worth of pixels. Text size follows as 12 * scale.
                float scale = list.getScale() != 0 ? list.getScale() : 1f;//按键缩放
                final int buttonSize = (int) (keyWidth * scale);
                // Entries with a gameIdentification are not drawn as buttons. They are collected
                // and combined into one joystick below.
                if (!TextUtils.isEmpty(gameIdentification)) {
                    listBeans.add(list);
                } else {
                    final KeyButton button;
                    if (list.getImage() != null && !TextUtils.isEmpty(list.getImage().getUrl())) {
                        String keyImage = list.getImage().getUrl();
                        if (list.getSelectedImage() != null && !TextUtils.isEmpty(list.getSelectedImage().getUrl())) {
                            String keyImagePressed = list.getSelectedImage().getUrl();
                            button = new KeyButton(this, keyIndex, keyName, x, y, list.getW(), list.getH(), keyImagePressed, keyImage, scale);
                        } else {
                            button = new KeyButton(this, keyIndex, keyName, x, y, list.getW(), list.getH(), "", keyImage, scale);
                        }
                    } else {
                        // Without a key image, width and height go in as 0 and both image URLs as
                        // empty strings.
                        button = new KeyButton(this, keyIndex, keyName, x, y, 0, 0, "", "", scale);
                    }
                    // Coordinates from the JSON are multiplied by the landscape scale factors
                    // before placement.
                    button.setX((int) (x * Globe.landscapeScaleWidht));
                    button.setY((int) (y * Globe.landscapeScaleHeight));
                    button.setTextSize((int) (12 * scale));
                    button.setText(keyName);
                    button.setTextColor(Color.parseColor("#FFFFFF"));
                    button.setGravity(Gravity.CENTER);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(buttonSize, buttonSize);
                    NetworkKeyboard.addView(button, lp);
                    // A key image equal to the text "null" is handled like no image, using the
                    // built-in lock or plain background.
                    if (button.getKeyImage().isEmpty() || "null".equals(button.getKeyImage())) {
                        if (isPressLock) {
                            button.setBackgroundResource(R.mipmap.btn_suoding);
                            button.setPadding(0, 0, 0, 20);
                        } else {
                            button.setBackgroundResource(R.mipmap.vkeyboard_bg);
                        }
                    } else {
                        GlideImageLoader.display1(this, button.getKeyImage(), new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                button.setBackground(resource);
                            }
                        }, buttonSize, buttonSize);
                        // The pressed image is requested here, but its result is not applied. It
                        // becomes the background only on press.
                        GlideImageLoader.display1(this, button.getSelectedImage(), new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            }
                        }, buttonSize, buttonSize);
                    }
                    button.setOnClickCallBackListener(new KeyButton.OnClickCallBackListener() {
                        @Override
                        public void onActionDown(MotionEvent event) {
                            Config.keyEvent_time = 0;
                            // Any key press first closes the chat panel if it is open.
                            if (isShowChat) {
                                isShowChat = false;
                                btChat.setBackgroundResource(R.mipmap.ic_liaotian);
                                llChat.setVisibility(View.GONE);
                            }
                            try {
                                if (isKeyDrag) {
                                    // Down and move coordinates are both scaled by multiple, so
                                    // their difference is in the same units.
                                    downX = event.getX(0) * (float)multiple;
                                    downY = event.getY(0) * (float)multiple;
                                    moveX = 0;
                                    moveY = 0;

                                }
                                if (button.getKeyImage().isEmpty() || "null".equals(button.getKeyImage())) {
                                    if (isPressLock) {
                                        button.setBackgroundResource(R.mipmap.btn_suoding_w);
                                    } else {
                                        button.setBackgroundResource(R.mipmap.vkeyboard_bg_selected);
                                    }
                                } else {
                                    GlideImageLoader.display1(PlayGameActivity.this, button.getSelectedImage(), new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                            button.setBackground(resource);
                                        }
                                    }, buttonSize, buttonSize);
                                }
                                // A keyIndex without '+' is a single code. -1 and -2 set scroll to
                                // +1 and -1. 1 and 2 press the left and right mouse buttons at the
                                // on-screen cursor. 3333 opens the local keyboard. Any other value
                                // goes out as a key-down with that code.
                                if (keyIndex.indexOf("+") == -1) {
                                    int keyInd;
                                    if (keyIndex.indexOf("0xA") != -1) {
                                        // A code containing "0xA" is read from the fourth
                                        // character on and offset by 160. For example, "0xA5"
                                        // gives 5 + 160 = 165. substring(3) assumes the text
                                        // starts there. A non-numeric rest throws, is caught
                                        // below, and nothing further is sent for the key.
                                        keyInd = Integer.valueOf(keyIndex.substring(3)) + 160;
                                        System.out.println("keyIndex = " + keyInd);
                                    } else {
                                        keyInd = Integer.valueOf(keyIndex);
                                    }
                                    if (keyInd == -1 || keyInd == -2 || keyInd == 1 || keyInd == 2) {
                                        // mouseEvent is one shared instance. Button and scroll
                                        // states set here carry into every later send, including
                                        // cursor moves, until a release clears them.
                                        mouseEvent.x = mImageCursor.getX();
                                        mouseEvent.y = mImageCursor.getY();
                                        if (keyInd == -1) {
                                            mouseEvent.set_scroll((byte) 1);
                                        } else if (keyInd == -2) {
                                            mouseEvent.set_scroll((byte) -1);
                                        } else if (keyInd == 1) {
                                            mouseEvent.set_leftButton(true);
                                        } else if (keyInd == 2) {
                                                mouseEvent.set_RightButton(true);
                                        }
                                        WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                    } else if (keyInd == 3333) {
                                        showKeyboard = true;
                                        runOnUiThread(() -> {
                                            keyboardUtil.showKeyboard();
                                        });
                                    } else {
                                        long time = SystemClock.uptimeMillis();
                                        KeyEvent keyEvent = new KeyEvent(time, time, KeyEvent.ACTION_DOWN, keyInd, 0);
                                        WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                                    }
                                } else {
                                    //组合键的业务
                                    int keyInd1 = 0;
                                    // Combination codes are split at the first '+' and then at the
                                    // next one, so "a+b" gives two codes and "a+b+c" gives three.
                                    // A further '+' stays inside the third part and makes it fail
                                    // to parse. Each part follows the same "0xA" rule.
                                    String keyIndex1 = keyIndex.substring(0, keyIndex.indexOf("+"));
                                    if (keyIndex1.indexOf("0xA") != -1) {
                                        keyInd1 = Integer.valueOf(keyIndex1.substring(3)) + 160;
                                    } else {
                                        keyInd1 = Integer.valueOf(keyIndex1);
                                    }
                                    int keyInd2 = 0;
                                    int keyInd3 = 0;
                                    String keyStr = keyIndex.substring(keyIndex.indexOf("+") + 1);
                                    String keyIndex2 = "0";
                                    if (keyStr.indexOf("+") == -1) {
                                        keyIndex2 = keyStr;
                                    } else {
                                        keyIndex2 = keyStr.substring(0, keyStr.indexOf("+"));
                                    }
                                    if (keyIndex2.indexOf("0xA") != -1) {
                                        keyInd2 = Integer.valueOf(keyIndex2.substring(3)) + 160;
                                    } else {
                                        keyInd2 = Integer.valueOf(keyIndex2);
                                    }
                                    if (keyStr.indexOf("+") != -1){
                                        String keyIndex3 = keyStr.substring(keyStr.indexOf("+") + 1);
                                        if (keyIndex3.indexOf("0xA") != -1) {
                                            keyInd3 = Integer.valueOf(keyIndex3.substring(3)) + 160;
                                        } else {
                                            keyInd3 = Integer.valueOf(keyIndex3);
                                        }
                                    }
                                    // Each part uses the same mapping as a single key and is
                                    // pressed in order: first, second, third.
                                    if (keyInd1 == -1 || keyInd1 == -2 || keyInd1 == 1 || keyInd1 == 2) {
                                        mouseEvent.x = mImageCursor.getX();
                                        mouseEvent.y = mImageCursor.getY();
                                        if (keyInd1 == -1) {
                                            mouseEvent.set_scroll((byte) 1);
                                        } else if (keyInd1 == -2) {
                                            mouseEvent.set_scroll((byte) -1);
                                        } else if (keyInd1 == 1) {
                                            mouseEvent.set_leftButton(true);
                                        } else if (keyInd1 == 2) {
                                                mouseEvent.set_RightButton(true);
                                        }
                                        WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                    } else {
                                        long time = SystemClock.uptimeMillis();
                                        KeyEvent keyEvent = new KeyEvent(time, time, KeyEvent.ACTION_DOWN, keyInd1, 0);
                                        WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                                    }
                                    if (keyInd2 == -1 || keyInd2 == -2 || keyInd2 == 1 || keyInd2 == 2) {
                                        mouseEvent.x = mImageCursor.getX();
                                        mouseEvent.y = mImageCursor.getY();
                                        if (keyInd2 == -1) {
                                            mouseEvent.set_scroll((byte) 1);
                                        } else if (keyInd2 == -2) {
                                            mouseEvent.set_scroll((byte) -1);
                                        } else if (keyInd2 == 1) {
                                            mouseEvent.set_leftButton(true);
                                        } else if (keyInd2 == 2) {
                                                mouseEvent.set_RightButton(true);
                                        }
                                        WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                    } else {
                                        long time = SystemClock.uptimeMillis();
                                        KeyEvent keyEvent = new KeyEvent(time, time, KeyEvent.ACTION_DOWN, keyInd2, 0);
                                        WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                                    }
                                    // keyInd3 stays 0 when there is no second '+'. A third code of
                                    // 0 is therefore treated as absent and never sent.
                                    if (keyInd3 != 0){
                                        if (keyInd3 == -1 || keyInd3 == -2 || keyInd3 == 1 || keyInd3 == 2) {
                                            mouseEvent.x = mImageCursor.getX();
                                            mouseEvent.y = mImageCursor.getY();
                                            if (keyInd3 == -1) {
                                                mouseEvent.set_scroll((byte) 1);
                                            } else if (keyInd3 == -2) {
                                                mouseEvent.set_scroll((byte) -1);
                                            } else if (keyInd3 == 1) {
                                                mouseEvent.set_leftButton(true);
                                            } else if (keyInd3 == 2) {
                                                    mouseEvent.set_RightButton(true);
                                            }
                                            WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                        } else {
                                            long time = SystemClock.uptimeMillis();
                                            KeyEvent keyEvent = new KeyEvent(time, time, KeyEvent.ACTION_DOWN, keyInd3, 0);
                                            WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                                        }
                                    }
                                }
                                // The lock toggle runs after the down events are sent. The first
                                // press adds keyIndex, so its release is skipped. The second press
                                // sends another down and removes keyIndex, so its release goes out
                                // normally. If parsing above throws, the toggle is skipped as
                                // well.
                                if (isPressLock) {
                                    if (!VirtualkeyList.contains(keyIndex)) {
                                        VirtualkeyList.add(keyIndex);
                                    } else {
                                        VirtualkeyList.remove(keyIndex);
                                    }
                                }
                            } catch (Exception e) {
                                // A parse error anywhere in this handler ends it quietly. Events
                                // already sent for earlier parts stay sent.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onActionUp() {
                            try {
                                if (isKeyDrag) {
                                    // The clamped position from the last move becomes the base for
                                    // the next drag. The cursor continues from where it stopped,
                                    // not from the new touch point.
                                    lastMouseX = mouseEventX;
                                    lastMouseY = mouseEventY;
                                    lastMoveX = 0;
                                    lastMoveY = 0;
                                    mouseEvent.x_rel = 0;
                                    mouseEvent.y_rel = 0;
                                }
                                // A press-lock key that is in VirtualkeyList skips its whole
                                // release. The key or button stays held on the host and the
                                // pressed background stays shown. Only the press that removes it
                                // from the list lets this release run.
                                if (VirtualkeyList.contains(keyIndex)) {
                                } else {
                                    if (button.getKeyImage().isEmpty() || "null".equals(button.getKeyImage())) {
                                        if (isPressLock) {
                                            button.setBackgroundResource(R.mipmap.btn_suoding);
                                        } else {
                                            button.setBackgroundResource(R.mipmap.vkeyboard_bg);
                                        }
                                    } else {
                                        GlideImageLoader.display1(PlayGameActivity.this, button.getKeyImage(), new SimpleTarget<Drawable>() {
                                            @Override
                                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                                button.setBackground(resource);
                                            }
                                        }, buttonSize, buttonSize);
                                    }
                                    if (keyIndex.indexOf("+") == -1) {
                                        int keyInd;
                                        if (keyIndex.indexOf("0xA") != -1) {
                                            keyInd = Integer.valueOf(keyIndex.substring(3)) + 160;
                                            System.out.println("keyIndex = " + keyInd);
                                        } else {
                                            keyInd = Integer.valueOf(keyIndex);
                                        }
                                        if (keyInd == -1 || keyInd == -2 || keyInd == 1 || keyInd == 2) {
                                            mouseEvent.x = mImageCursor.getX();
                                            mouseEvent.y = mImageCursor.getY();
                                            if (keyInd == 1) {
                                                mouseEvent.set_leftButton(false);
                                            } else if (keyInd == 2) {
                                                    mouseEvent.set_RightButton(false);
                                            } else {
                                                // Both scroll codes clear the scroll amount back to
                                                // 0 on release.
                                                mouseEvent.set_scroll((byte) 0);
                                            }
                                            WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                        } else if (keyInd == 3333) {

                                        } else {
                                            long time = SystemClock.uptimeMillis();
                                            KeyEvent keyEvent = new KeyEvent(time, time, KeyEvent.ACTION_UP, keyInd, 0);
                                            WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                                        }
                                    } else {
                                        //组合键的业务
                                        int keyInd1 = 0;
                                        String keyIndex1 = keyIndex.substring(0, keyIndex.indexOf("+"));
                                        if (keyIndex1.indexOf("0xA") != -1) {
                                            keyInd1 = Integer.valueOf(keyIndex1.substring(3)) + 160;
                                        } else {
                                            keyInd1 = Integer.valueOf(keyIndex1);
                                        }
                                        int keyInd2 = 0;
                                        int keyInd3 = 0;
                                        String keyStr = keyIndex.substring(keyIndex.indexOf("+") + 1);
                                        String keyIndex2 = "0";
                                        if (keyStr.indexOf("+") == -1) {
                                            keyIndex2 = keyStr;
                                        } else {
                                            keyIndex2 = keyStr.substring(0, keyStr.indexOf("+"));
                                        }
                                        if (keyIndex2.indexOf("0xA") != -1) {
                                            keyInd2 = Integer.valueOf(keyIndex2.substring(3)) + 160;
                                        } else {
                                            keyInd2 = Integer.valueOf(keyIndex2);
                                        }
                                        if (keyStr.indexOf("+") != -1){
                                            String keyIndex3 = keyStr.substring(keyStr.indexOf("+") + 1);
                                            if (keyIndex3.indexOf("0xA") != -1) {
                                                keyInd3 = Integer.valueOf(keyIndex3.substring(3)) + 160;
                                            } else {
                                                keyInd3 = Integer.valueOf(keyIndex3);
                                            }
                                        }
                                        // Parts are released in the same order they were pressed.
                                        if (keyInd1 == -1 || keyInd1 == -2 || keyInd1 == 1 || keyInd1 == 2) {
                                            mouseEvent.x = mImageCursor.getX();
                                            mouseEvent.y = mImageCursor.getY();
                                            if (keyInd1 == 1) {
                                                mouseEvent.set_leftButton(false);
                                            } else if (keyInd1 == 2) {
                                                    mouseEvent.set_RightButton(false);
                                            } else {
                                                mouseEvent.set_scroll((byte) 0);
                                            }
                                            WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                        } else {
                                            long time = SystemClock.uptimeMillis();
                                            KeyEvent keyEvent = new KeyEvent(time, time, KeyEvent.ACTION_UP, keyInd1, 0);
                                            WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                                        }
                                        if (keyInd2 == -1 || keyInd2 == -2 || keyInd2 == 1 || keyInd2 == 2) {
                                            mouseEvent.x = mImageCursor.getX();
                                            mouseEvent.y = mImageCursor.getY();
                                            if (keyInd2 == 1) {
                                                mouseEvent.set_leftButton(false);
                                            } else if (keyInd2 == 2) {
                                                    mouseEvent.set_RightButton(false);
                                            } else {
                                                mouseEvent.set_scroll((byte) 0);
                                            }
                                            WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                        } else {
                                            long time = SystemClock.uptimeMillis();
                                            KeyEvent keyEvent = new KeyEvent(time, time, KeyEvent.ACTION_UP, keyInd2, 0);
                                            WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                                        }
                                        if (keyInd3 != 0){
                                            if (keyInd3 == -1 || keyInd3 == -2 || keyInd3 == 1 || keyInd3 == 2) {
                                                mouseEvent.x = mImageCursor.getX();
                                                mouseEvent.y = mImageCursor.getY();
                                                if (keyInd3 == 1) {
                                                    mouseEvent.set_leftButton(false);
                                                } else if (keyInd3 == 2) {
                                                        mouseEvent.set_RightButton(false);
                                                } else {
                                                    mouseEvent.set_scroll((byte) 0);
                                                }
                                                WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                            } else {
                                                long time = SystemClock.uptimeMillis();
                                                KeyEvent keyEvent = new KeyEvent(time, time, KeyEvent.ACTION_UP, keyInd3, 0);
                                                WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onActionMove(MotionEvent event) {
                            if (isKeyDrag) {
                                Config.keyEvent_time = 0;
                                // Only finger touches move the cursor, and only on ACTION_MOVE.
                                if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                                    switch (event.getActionMasked()) {
                                        case MotionEvent.ACTION_MOVE:

                                            moveX = event.getX(0) * (float)multiple;
                                            moveY = event.getY(0) * (float)multiple;

                                            float offsetX = moveX - downX;
                                            float offsetY = moveY - downY;

                                            // The cursor moves by the finger's offset from where
                                            // this drag began, added to where the previous drag
                                            // ended. For example, lastMouseX 500, downX 100 and
                                            // moveX 160 put the cursor at 560. The result is
                                            // clamped to 0..SCREEN_WIDTH and 0..SCREEN_HEIGHT.
                                            float newX = offsetX + lastMouseX;
                                            float newY = offsetY + lastMouseY;

                                            mouseEventX = (newX <= 0) ? 0 : ((newX >= SCREEN_WIDTH) ? SCREEN_WIDTH : newX);
                                            mouseEventY = (newY <= 0) ? 0 : ((newY >= SCREEN_HEIGHT) ? SCREEN_HEIGHT : newY);

                                            // lastMoveX is reset to 0 on release. The first move
                                            // of each drag therefore reports no relative motion,
                                            // not a jump measured from the previous drag's last
                                            // point.
                                            if (lastMoveX != 0) {
                                                mouseEvent.x_rel = moveX - lastMoveX;
                                                mouseEvent.y_rel = moveY - lastMoveY;
                                            } else {
                                                mouseEvent.x_rel = 0;
                                                mouseEvent.y_rel = 0;
                                            }

                                            mouseEvent.x = mouseEventX;
                                            mouseEvent.y = mouseEventY;

                                            lastMoveX = moveX;
                                            lastMoveY = moveY;

                                            updateCursorPosition(mouseEventX, mouseEventY);
                                            WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                            break;

                                    }
                                }
                            }
                        }
                    });
                }
            }
            if (listBeans.size() > 0) {
                final Map<String, Object> map = new HashMap<>();
                map.put("DirectionUp", 0);
                map.put("DirectionLeft", 0);
                map.put("DirectionRight", 0);
                map.put("DirectionDown", 0);

                int keyUp = 0;
                int keyDown = 0;
                int keyLeft = 0;
                int keyRight = 0;

                // The joystick takes its x from the DirectionLeft entry and its y from the
                // DirectionUp entry. When either is missing, it falls back to the first joystick
                // entry's position.
                int x = listBeans.get(0).getX();
                int y = listBeans.get(0).getY();

                for (int i = 0; i < listBeans.size(); i++) {
                    if (listBeans.get(i).getGameIdentification().equals("DirectionUp")) {
                        // Joystick codes go through Integer.parseInt without the "0xA" rule. A
                        // direction that has no entry keeps code 0.
                        keyUp = Integer.parseInt(listBeans.get(i).getKeyIndex());
                        y = listBeans.get(i).getY();
                    } else if (listBeans.get(i).getGameIdentification().equals("DirectionDown")) {
                        keyDown = Integer.parseInt(listBeans.get(i).getKeyIndex());
                    } else if (listBeans.get(i).getGameIdentification().equals("DirectionLeft")) {
                        x = listBeans.get(i).getX();
                        keyLeft = Integer.parseInt(listBeans.get(i).getKeyIndex());
                    } else if (listBeans.get(i).getGameIdentification().equals("DirectionRight")) {
                        keyRight = Integer.parseInt(listBeans.get(i).getKeyIndex());
                    }
                }


                /**
                 * 摇杆键
                 */
                int joystickSize = AppUtil.dip2px(this, 135);
                final JoystickView2 button = new JoystickView2(this);
                final int finalKeyUp = keyUp;
                final int finalKeyDown = keyDown;
                final int finalKeyLeft = keyLeft;
                final int finalKeyRight = keyRight;
                button.setOnJoystickListener(new JoystickView2.OnJoystickListener() {
                    @Override
                    public void onPosition(float xPercent, float yPercent) {
                        Log.w("PlayGameActivity", "stick x=" + xPercent + "  y=" + yPercent);
                        long currentTime;
                        KeyEvent keyEvent;
                        // A direction is pressed once when its axis reaches half of full travel
                        // that way, and released when the axis comes back inside that band. The
                        // map holds 1 while a direction's key is down, so repeated positions do
                        // not resend the press.
                        if (yPercent <= -0.5 && yPercent < 0 && (Integer)map.get("DirectionUp") != 1) {
                            currentTime = SystemClock.uptimeMillis();
                            keyEvent = new KeyEvent(currentTime, currentTime, KeyEvent.ACTION_DOWN, finalKeyUp, 0);
                            WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                            map.put("DirectionUp", 1);
                        }
                        if (yPercent >= -0.5 && yPercent < 0 && (Integer)map.get("DirectionUp") == 1) {
                            currentTime = SystemClock.uptimeMillis();
                            keyEvent = new KeyEvent(currentTime, currentTime, KeyEvent.ACTION_UP, finalKeyUp, 0);
                            WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                            map.put("DirectionUp", 0);
                        }
                        if (yPercent >= 0.5 && yPercent > 0 && (Integer)map.get("DirectionDown") != 1) {
                            currentTime = SystemClock.uptimeMillis();
                            keyEvent = new KeyEvent(currentTime, currentTime, KeyEvent.ACTION_DOWN, finalKeyDown, 0);
                            WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                            map.put("DirectionDown", 1);
                        }
                        if (yPercent < 0.5 && yPercent > 0 && (Integer)map.get("DirectionDown") == 1) {
                            currentTime = SystemClock.uptimeMillis();
                            keyEvent = new KeyEvent(currentTime, currentTime, KeyEvent.ACTION_UP, finalKeyDown, 0);
                            WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                            map.put("DirectionDown", 0);
                        }
                        if (xPercent <= -0.5 && xPercent < 0 && (Integer)map.get("DirectionLeft") != 1) {
                            currentTime = SystemClock.uptimeMillis();
                            keyEvent = new KeyEvent(currentTime, currentTime, KeyEvent.ACTION_DOWN, finalKeyLeft, 0);
                            WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                            map.put("DirectionLeft", 1);
                        }
                        if (xPercent >= -0.5 && xPercent < 0 && (Integer)map.get("DirectionLeft") == 1) {
                            currentTime = SystemClock.uptimeMillis();
                            keyEvent = new KeyEvent(currentTime, currentTime, KeyEvent.ACTION_UP, finalKeyLeft, 0);
                            WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                            map.put("DirectionLeft", 0);
                        }
                        if (xPercent >= 0.5 && xPercent > 0 && (Integer)map.get("DirectionRight") != 1) {
                            currentTime = SystemClock.uptimeMillis();
                            keyEvent = new KeyEvent(currentTime, currentTime, KeyEvent.ACTION_DOWN, finalKeyRight, 0);
                            WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                            map.put("DirectionRight", 1);
                        }
                        if (xPercent < 0.5 && xPercent > 0 && (Integer)map.get("DirectionRight") == 1) {
                            currentTime = SystemClock.uptimeMillis();
                            keyEvent = new KeyEvent(currentTime, currentTime, KeyEvent.ACTION_UP, finalKeyRight, 0);
                            WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                            map.put("DirectionRight", 0);
                        }

                        // A centred axis releases both of its directions. This catches a return to
                        // exactly 0, which the band checks above exclude.
                        if (yPercent == 0) {
                            if ((Integer)map.get("DirectionUp") == 1) {
                                currentTime = SystemClock.uptimeMillis();
                                keyEvent = new KeyEvent(currentTime, currentTime, KeyEvent.ACTION_UP, finalKeyUp, 0);
                                WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                                map.put("DirectionUp", 0);
                            }
                            if ((Integer)map.get("DirectionDown") == 1) {
                                currentTime = SystemClock.uptimeMillis();
                                keyEvent = new KeyEvent(currentTime, currentTime, KeyEvent.ACTION_UP, finalKeyDown, 0);
                                WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                                map.put("DirectionDown", 0);
                            }
                        }
                        if (xPercent == 0){
                            if ((Integer)map.get("DirectionRight") == 1) {
                                currentTime = SystemClock.uptimeMillis();
                                keyEvent = new KeyEvent(currentTime, currentTime, KeyEvent.ACTION_UP, finalKeyRight, 0);
                                WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                                map.put("DirectionRight", 0);
                            }
                            if ((Integer)map.get("DirectionLeft") == 1) {
                                currentTime = SystemClock.uptimeMillis();
                                keyEvent = new KeyEvent(currentTime, currentTime, KeyEvent.ACTION_UP, finalKeyLeft, 0);
                                WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                                map.put("DirectionLeft", 0);
                            }
                        }

                    }

                    @Override
                    public void onVibrator() {
                        if (isShock) {
                            // Haptic feedback ignores the system setting but fires only while
                            // isShock is on.
                            button.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);// 按虚拟键震动一下
                        }
                    }
                });
                button.setX((int) (x * Globe.landscapeScaleWidht));
                // The joystick is placed 60 pixels below its scaled position.
                button.setY((int) (y * Globe.landscapeScaleHeight) + 60);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(joystickSize, joystickSize);
                NetworkKeyboard.addView(button, lp);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
