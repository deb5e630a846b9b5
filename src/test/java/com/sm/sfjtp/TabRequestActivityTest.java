/*
 * Checks the tab request form: commit fills the four fields, presses commit and returns the dialog
 * that follows, while the TestServer started before each test records what reaches it under
 * tabrequest. The tests cover a blank name refused before sending, a trimmed request that succeeds
 * and finishes the activity after OK, and a failure that leaves it open.
 */
package com.sm.sfjtp;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.widget.EditText;

import com.sm.sfjtp.localsetting.SPModule;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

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

    AlertDialog commit(String name, String author, String email, String comment) {
        int[] ids = {R.id.ed_name, R.id.ed_author, R.id.ed_email, R.id.ed_comment};
        String[] texts = {name, author, email, comment};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(texts[i]);
        }
        // Dialogs.after runs the click and returns the dialog it leads to.
        return Dialogs.after(() -> activity.findViewById(R.id.btn_commit).performClick());
    }

    @Test
    public void nameIsRequired() {
        // A name of only a space counts as missing, and nothing reaches the server.
        assertEquals("请输入曲谱名称", Dialogs.message(commit(" ", "李叔同", "", "")));
        assertTrue(server.server.kept("tabrequest").isEmpty());
    }

    @Test
    public void requestReachesServerAndSuccessClosesAfterOk() {
        // The spaces around the name are trimmed before sending, as the kept record shows.
        AlertDialog done = commit(" 天空之城 ", "久石让", "a@example.com", "指弹版");
        assertEquals("信息提交成功，我们会尽快安排制作！", Dialogs.message(done));
        Map<String, Object> kept = server.server.kept("tabrequest").get(0);
        assertEquals("天空之城", kept.get("name"));
        assertEquals("久石让", kept.get("author"));
        assertEquals("a@example.com", kept.get("email"));
        assertEquals("指弹版", kept.get("comment"));
        assertFalse(activity.isFinishing());
        Dialogs.ok(done);
        Idle.forMs(300);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failureShowsItsMessageAndKeepsScreen() {
        // Points the rest domain away from the test server, so the request fails.
        SPModule.setRestDomain(activity, "http://127.0.0.1:1/1/");
        AlertDialog done = commit("天空之城", "", "", "");
        assertEquals("信息提交失败", Dialogs.message(done));
        Dialogs.ok(done);
        Idle.forMs(300);
        assertFalse(activity.isFinishing());
    }
}
