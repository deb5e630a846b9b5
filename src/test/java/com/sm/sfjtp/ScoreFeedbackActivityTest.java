package com.sm.sfjtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ScoreFeedbackActivityTest {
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

    AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    AlertDialog commit() {
        AlertDialog before = latest();
        activity.findViewById(R.id.btn_commit).performClick();
        Idle.until(() -> latest() != before);
        return latest();
    }

    void chooseType(int index) {
        activity.findViewById(R.id.pnl_type).performClick();
        Idle.forMs(10);
        ListView menu = (ListView) shadowOf(latest()).getView();
        menu.performItemClick(null, index, index);
    }

    @Test
    public void typeMustBeChosen() {
        assertEquals("欢乐颂 贝多芬", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("请选择问题类型", shadowOf(commit()).getMessage().toString());
        assertTrue(server.server.kept("feedback").isEmpty());
    }

    @Test
    public void otherTypesNeedFiveCharacters() {
        chooseType(1);
        assertEquals("排版错误", ((TextView) activity.findViewById(R.id.tv_type)).getText().toString());
        ((EditText) activity.findViewById(R.id.ed_comment)).setText(" 小节错位 ");
        assertEquals("请输入5个字以上的问题描述", shadowOf(commit()).getMessage().toString());
        assertTrue(server.server.kept("feedback").isEmpty());
    }

    @Test
    public void reportReachesServerAndSecondCommitRepeatsThanks() {
        chooseType(2);
        ((EditText) activity.findViewById(R.id.ed_comment)).setText("第三页缺了两小节");
        AlertDialog thanks = commit();
        assertEquals("信息已收到，我们会尽快核实并处理。感谢您的反馈！", shadowOf(thanks).getMessage().toString());
        Map<String, Object> kept = server.server.kept("feedback").get(0);
        assertEquals("t004", kept.get("id"));
        assertEquals(2, kept.get("type"));
        assertEquals("第三页缺了两小节", kept.get("discri"));
        thanks.dismiss();
        assertEquals("信息已收到，我们会尽快核实并处理。感谢您的反馈！", shadowOf(commit()).getMessage().toString());
        assertEquals(1, server.server.kept("feedback").size());
    }
}
