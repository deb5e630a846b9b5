package com.sm.sfjtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.sm.sfjtp.localsetting.SPModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TabRequestActivityTest {
    TestServer server;
    TabRequestActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        activity = Robolectric.buildActivity(TabRequestActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    AlertDialog commit() {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        activity.findViewById(R.id.btn_commit).performClick();
        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void nameIsRequired() {
        type(R.id.ed_author, "李叔同");
        assertEquals("请输入曲谱名称", shadowOf(commit()).getMessage().toString());
        assertTrue(server.server.kept("tabrequest").isEmpty());
    }

    @Test
    public void requestReachesServerAndSuccessClosesAfterOk() {
        type(R.id.ed_name, " 天空之城 ");
        type(R.id.ed_author, "久石让");
        type(R.id.ed_email, "a@example.com");
        type(R.id.ed_comment, "指弹版");
        AlertDialog done = commit();
        assertEquals("信息提交成功，我们会尽快安排制作！", shadowOf(done).getMessage().toString());
        Map<String, Object> kept = server.server.kept("tabrequest").get(0);
        assertEquals("天空之城", kept.get("name"));
        assertEquals("久石让", kept.get("author"));
        assertEquals("a@example.com", kept.get("email"));
        assertEquals("指弹版", kept.get("comment"));
        assertFalse(activity.isFinishing());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Idle.forMs(300);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failureShowsItsMessageAndKeepsScreen() {
        SPModule.setRestDomain(activity, "http://127.0.0.1:1/1/");
        type(R.id.ed_name, "天空之城");
        AlertDialog done = commit();
        assertEquals("信息提交失败", shadowOf(done).getMessage().toString());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Idle.forMs(300);
        assertFalse(activity.isFinishing());
    }
}
