/*
 * Exercises the general settings screen: cache size and clearing, version text, update check,
 * about page, the mobile-network play switch, and the feedback screen reached from it. The image
 * cache directory is seeded with a file before the screen opens, so the shown size has a known
 * magnitude. The play switch is checked both in ApplicationP.MOBILE_PLAY_ABLE and on a newly
 * opened screen, so it has to be saved and not just held by the view.
 */
package com.qualatec.cloudbaby_p.ui.mine.setting.settings;

import static com.qualatec.cloudbaby_p.ui.mine.Views.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.bamboo.imagecache.ImageCacheUtil;
import com.qualatec.cloudbaby_common.NewFeedBackActivity;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.StandIn;
import com.qualatec.cloudbaby_p.base.ApplicationP;
import com.qualatec.cloudbaby_p.ui.jsbridge.WebActivity;
import com.qualatec.cloudbaby_p.ui.mine.Views;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityGeneralSettingTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandIn.start();
        Views.login("13800000001", "123456");
    }

    @After
    public void stop() {
        server.stop();
    }

    private Activity open() {
        return Robolectric.buildActivity(ActivityGeneralSetting.class, new Intent(RuntimeEnvironment.getApplication(), ActivityGeneralSetting.class)).setup().get();
    }

    // Version, clear cache, check update, about page, the mobile-network play switch
    @Test
    public void settings() throws Exception {
        // mkdirs creates the cache directory in case it does not exist yet; 2 << 20 is 2,097,152
        // bytes, i.e. 2 MiB of zeros.
        File images = new File(ImageCacheUtil.getDirCacheImage(RuntimeEnvironment.getApplication()));
        images.mkdirs();
        Files.write(new File(images, "cached.jpg").toPath(), new byte[2 << 20]);
        Activity a = open();
        // The pattern accepts anything from 2.00M to 2.99M, so the small files already in the
        // cache do not break the check.
        assertTrue(Views.text(a, R.id.current_cachesize), Views.text(a, R.id.current_cachesize).matches("当前缓存:2\\.\\d\\dM")); // the 2M picture and the few K of the others
        assertEquals("当前版本v2.0.4", Views.text(a, R.id.tv_version));
        click(a, "清除缓存");
        Views.clickInDialog("确定清除缓存");
        // Clearing finishes before the assert, with no wait, and the size reads as zero bytes.
        assertEquals("当前缓存:0B", Views.text(a, R.id.current_cachesize));
        click(a, "检查更新");
        click(a, "关于我们");
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The about page gets its title as an extra.
        assertEquals("关于云宝贝", web.getStringExtra(WebActivity.PRAM_STR_T_TITLE));
        CompoundButton play = a.findViewById(R.id.schBtn_commonset_play_control);
        // Flips whatever the current state is, so the test holds for either start value.
        boolean was = play.isChecked();
        play.setChecked(!was);
        assertEquals(!was, ApplicationP.MOBILE_PLAY_ABLE);
        // A newly opened screen reads the saved state back.
        assertEquals(!was, ((CompoundButton) open().findViewById(R.id.schBtn_commonset_play_control)).isChecked());
    }

    // Feedback from settings: sent with a thank-you; the log switch words are no feedback
    @Test
    public void feedback() {
        Activity a = open();
        click(a, "意见反馈");
        Activity f = Robolectric.buildActivity(NewFeedBackActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        EditText in = f.findViewById(R.id.input);
        // With empty input the send button is not clickable.
        assertFalse(f.findViewById(R.id.titleBar_right_text).isClickable());
        // This input is taken as a command that toggles the log switch: it shows its own toast and
        // the screen stays open.
        in.setText("@log on");
        f.findViewById(R.id.titleBar_right_text).performClick();
        assertEquals("日志开关已切换", ShadowToast.getTextOfLatestToast());
        assertFalse(f.isFinishing());
        in.setText("希望增加更多绘本");
        // Ordinary text is sent, thanked with a toast, and the screen finishes.
        f.findViewById(R.id.titleBar_right_text).performClick();
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(f.isFinishing());
    }
}
