/*
 * Covers RecommendActivity, the search start screen. It shows hot searches and sections from
 * TestServer, reports a hot search on long press, and refuses empty or special-character input. A
 * typed keyword or a tapped label opens QueryResultActivity. setUp waits until pnl_hot is visible
 * before any test reads the labels. search enters text, presses the query button and returns the
 * message of the dialog that appears, so it only suits refused input.
 */
package com.sm.sfjtp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {
    TestServer server;
    RecommendActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        activity = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        // A fixed 200 ms pause comes first, then the test waits until the hot panel is visible,
        // which it takes as the sections having loaded.
        Idle.forMs(200);
        Idle.until(() -> activity.findViewById(R.id.pnl_hot).getVisibility() == View.VISIBLE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    String label(int labelsId, int i) {
        // Each LabelsView holds its labels as TextView children in display order, so i is the
        // label's position.
        return ((TextView) ((LabelsView) activity.findViewById(labelsId)).getChildAt(i)).getText().toString();
    }

    String search(String text) {
        ((EditText) activity.findViewById(R.id.ed_text)).setText(text);
        return Dialogs.message(Dialogs.after(() -> activity.findViewById(R.id.btn_query).performClick()));
    }

    @Test
    public void showsHotSearchesAndSectionsFromServer() {
        assertEquals("吉他入门", label(R.id.labels, 3));
        assertEquals("小星星", label(R.id.labels2, 1));
        assertEquals("绿袖子", label(R.id.labels3, 2));
        assertEquals("茉莉花", label(R.id.labels_zt, 0));
        assertEquals("卡农", label(R.id.labels4, 0));
    }

    @Test
    public void longPressOnHotSearchAsksAndSendsReport() {
        LabelsView hot = activity.findViewById(R.id.labels);
        AlertDialog confirm = Dialogs.after(() -> hot.getChildAt(1).performLongClick());
        assertEquals("『民歌』 为垃圾词条，提醒管理员处理？", Dialogs.message(confirm));
        Dialogs.ok(confirm);
        Idle.until(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
        // The report reaches the server under hotsearch-report, carrying the long-pressed label's
        // text as keywords.
        assertEquals("民歌", server.server.kept("hotsearch-report").get(0).get("keywords"));
    }

    @Test
    public void emptyOrSpecialCharactersAreRefused() {
        assertEquals("请先输入歌曲或艺人的名称", search(""));
        // Each string contains one of *, % or &.
        for (String bad : new String[]{"a*", "%", "b&c"}) {
            assertEquals("不支持特殊字符", search(bad));
        }
        // None of the refused searches started another screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void typedKeywordOrTappedLabelOpensQueryResult() {
        ((EditText) activity.findViewById(R.id.ed_text)).setText("民歌");
        activity.findViewById(R.id.btn_query).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(QueryResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("民歌", next.getStringExtra("keywords"));
        ((LabelsView) activity.findViewById(R.id.labels3)).getChildAt(0).performClick();
        // Tapping a label both starts the search with that label's keyword and puts the keyword
        // into the text field.
        assertEquals("Canon", shadowOf(activity).getNextStartedActivity().getStringExtra("keywords"));
        assertEquals("Canon", ((EditText) activity.findViewById(R.id.ed_text)).getText().toString());
    }
}
