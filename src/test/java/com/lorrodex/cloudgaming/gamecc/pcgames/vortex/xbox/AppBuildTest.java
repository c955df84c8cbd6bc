package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.JoystickView2;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.MoveButton;
import com.zjrx.jyengine.WhaleCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;

/** Both screens open: Dart reaches MainActivity over the channel, and a game session shows its screen. */
@RunWith(RobolectricTestRunner.class)
public class AppBuildTest {
    static final String CHANNEL = "samples.flutter.dev/battery";

    @Test
    public void mainActivityAnswersRequestHeaders() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Map<String, Object> args = new HashMap<>();
        args.put("UserBean", "u42");
        BinaryMessenger.last().call(CHANNEL, "initUser", args);
        BinaryMessenger.Reply reply = BinaryMessenger.last().call(CHANNEL, "getRequestHeaders", new HashMap<>());
        assertEquals(BinaryMessenger.Reply.SUCCESS, reply.status);
        Map<?, ?> headers = (Map<?, ?>) reply.value;
        assertEquals("u42", headers.get("UserId"));
        for (String key : new String[]{"AppId", "BossId", "Version", "CPU", "imsi", "ip", "timeZone", "statusHeight"}) {
            assertTrue(key, headers.containsKey(key));
        }
    }

    @Test
    public void playGameActivityShowsGameScreenAndGamepad() {
        WhaleCloud.getInstance().reset();
        WhaleCloud.getInstance().sdkLoading(null, "c", "http://127.0.0.1/", "token", "sid", new WhaleCloud.OnSdkListener() {
            @Override
            public void onSdkFail(int status, String message) {
            }

            @Override
            public void onSdkSucc() {
            }
        });
        Intent intent = new Intent().putExtra("GameData", "{\"sc_id\":7}");
        ActivityController<PlayGameActivity> controller = Robolectric.buildActivity(PlayGameActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        PlayGameActivity activity = controller.get();
        assertFalse(activity.isFinishing());
        assertNotNull(activity.findViewById(R.id.video_render));
        assertNotNull(activity.findViewById(R.id.menu_set));
        assertTrue(WhaleCloud.getInstance().sessionCalls.contains("start"));
        View handle = View.inflate(activity, R.layout.layout_handle, null);
        assertTrue(handle.findViewById(R.id.Move_a) instanceof MoveButton);
        assertTrue(handle.findViewById(R.id.joystick_left) instanceof JoystickView2);
    }
}
