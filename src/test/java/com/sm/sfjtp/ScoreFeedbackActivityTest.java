/*
 * Opens ScoreFeedbackActivity for track t004, passed as JSON, with TestServer running. It checks
 * that a problem type must be chosen and that the description must meet a length rule. It also
 * checks that a valid report reaches the server only once. report picks a type from the menu
 * behind pnl_type and fills ed_comment. commit presses the commit button and returns the message
 * of the resulting dialog.
 */
package com.sm.sfjtp;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ScoreFeedbackActivityTest {
    static final String THANKS = "信息已收到，我们会尽快核实并处理。感谢您的反馈！";
    TestServer server;
    ScoreFeedbackActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScoreFeedbackActivity.class)
                .putExtra("trackinfo", "{\"id\":\"t004\",\"name\":\"欢乐颂\",\"author\":\"贝多芬\",\"type\":3}");
        activity = Robolectric.buildActivity(ScoreFeedbackActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    String commit() {
        return Dialogs.message(Dialogs.after(() -> activity.findViewById(R.id.btn_commit).performClick()));
    }

    void report(int type, String text) {
        // The type is the menu item position; item 1 shows as the layout-error type.
        Dialogs.pickMenuItem(Dialogs.after(() -> activity.findViewById(R.id.pnl_type).performClick()), type);
        ((EditText) activity.findViewById(R.id.ed_comment)).setText(text);
    }

    @Test
    public void typeMustBeChosen() {
        assertEquals("欢乐颂 贝多芬", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("请选择问题类型", commit());
        assertTrue(server.server.kept("feedback").isEmpty());
    }

    @Test
    public void otherTypesNeedFiveCharacters() {
        // Four characters between spaces are refused, and nothing is kept on the server.
        report(1, " 小节错位 ");
        assertEquals("排版错误", ((TextView) activity.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("请输入5个字以上的问题描述", commit());
        assertTrue(server.server.kept("feedback").isEmpty());
    }

    @Test
    public void reportReachesServerAndSecondCommitRepeatsThanks() {
        report(2, "第三页缺了两小节");
        assertEquals(THANKS, commit());
        Map<String, Object> kept = server.server.kept("feedback").get(0);
        assertEquals("t004", kept.get("id"));
        // Compared with the int 2, so the kept value must be an Integer, not a Long or Double.
        assertEquals(2, kept.get("type"));
        assertEquals("第三页缺了两小节", kept.get("discri"));
        // A second commit repeats the thanks, but the server still holds just one report.
        assertEquals(THANKS, commit());
        assertEquals(1, server.server.kept("feedback").size());
    }
}
