package com.sm.sfjtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {
    TestServer server;
    RecommendActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        activity = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        Idle.forMs(200);
        Idle.until(() -> activity.findViewById(R.id.pnl_hot).getVisibility() == View.VISIBLE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static String label(LabelsView labels, int i) {
        return ((TextView) labels.getChildAt(i)).getText().toString();
    }

    static AlertDialog dialog() {
        Idle.forMs(10);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void showsHotSearchesAndSectionsFromServer() {
        LabelsView hot = activity.findViewById(R.id.labels);
        assertEquals(4, hot.getChildCount());
        assertEquals("卡农", label(hot, 0));
        LabelsView tc = activity.findViewById(R.id.labels2);
        assertEquals("送别", label(tc, 0));
        assertEquals("小星星", label(tc, 1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pnl_solo).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pnl_zt).getVisibility());
        assertEquals("卡农", label(activity.findViewById(R.id.labels4), 0));
    }

    @Test
    public void longPressOnHotSearchAsksAndSendsReport() {
        LabelsView hot = activity.findViewById(R.id.labels);
        hot.getChildAt(1).performLongClick();
        AlertDialog confirm = dialog();
        assertEquals("『民歌』 为垃圾词条，提醒管理员处理？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.until(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("民歌", server.server.kept("hotsearch-report").get(0).get("keywords"));
    }

    @Test
    public void emptyOrSpecialCharactersAreRefused() {
        EditText text = activity.findViewById(R.id.ed_text);
        activity.findViewById(R.id.btn_query).performClick();
        assertEquals("请先输入歌曲或艺人的名称", shadowOf(dialog()).getMessage().toString());
        for (String bad : new String[]{"a*", "%", "b&c"}) {
            text.setText(bad);
            activity.findViewById(R.id.btn_query).performClick();
            assertEquals("不支持特殊字符", shadowOf(dialog()).getMessage().toString());
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void typedKeywordOpensQueryResult() {
        ((EditText) activity.findViewById(R.id.ed_text)).setText("民歌");
        activity.findViewById(R.id.btn_query).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(QueryResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("民歌", next.getStringExtra("keywords"));
    }

    @Test
    public void tappingTrackLabelSearchesItsAlias() {
        LabelsView solo = activity.findViewById(R.id.labels3);
        solo.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("Canon", next.getStringExtra("keywords"));
        assertEquals("Canon", ((EditText) activity.findViewById(R.id.ed_text)).getText().toString());
    }
}
