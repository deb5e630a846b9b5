/*
 * Lets the user tap bar rectangles drawn over score page images to build an ordered list of bars,
 * then preview that order and go on to the next screen. A touch on the image is mapped to image
 * pixels, matched to one of the current page's rectangles, highlighted and appended to the
 * in-order bar list of the track being edited, which the horizontal list adapter reads directly.
 * List item clicks remove bars, set or clear the repeat start (flag 1) and end (flag 2) marks, or
 * jump to a bar. Preview is a Handler loop that steps through the list every 500 ms; while
 * isPlaying is set, taps, list edits and every menu item except preview are refused.
 * currentPageIndex, the cached pageBitmap and the last tapped indices go together: each page
 * change must clear them.
 */
package com.sm.creator;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.sm.adapter.BarOrderAdapter;
import com.sm.bean.BarInfo;
import com.sm.bean.PageInfo;
import com.sm.common.Common;
import com.sm.sfjtp.R;
import com.sm.sfjtp.app.SfjtpApplication;
import com.sm.sfjtp.views.BaseActivity;

import java.util.ArrayList;

import net.frederico.showtipsview.ShowTipsBuilder;
import net.frederico.showtipsview.ShowTipsView;
import net.frederico.showtipsview.ShowTipsViewInterface;

public class BlockOrderActivity extends BaseActivity {
    ImageView imageView;
    RecyclerView mRecyclerView;
    BarOrderAdapter mAdapter;
    ImageView ivDrag;
    View pnlSnapShot;
    View tvRemoveAll;
    /**
     * Set only while the preview loop runs; the touch listener, the list click listener and the
     * menu all check it before changing anything.
     */
    boolean isPlaying;
    public static final int MSG_PLAY = 1001;
    public static final int MSG_STOP = 1002;
    public  final int MSG_REMOVE_ALL=1003;
    /**
     * Position in getBarInfos() that the next MSG_PLAY shows; tapping a list item also sets it, so
     * a later preview starts from that bar.
     */
    int playIndex;

    int currentPageIndex = 0;
    /**
     * Rectangle under the last touch event on the current page, -1 for none; onTouch runs for
     * every move event, so work is done only when this changes.
     */
    int lastClickBarIndex = -1;
    /**
     * Rectangle last appended, so the same bar is not added twice in a row: touch bar 3
     * (appended), slide off to blank (-1, redrawn unfilled), slide back to 3 (redrawn filled but
     * not appended, since 3 equals this).
     */
    int lastInsertBarIndex = -1;

    /**
     * Decoded image of currentPageIndex, reused by every redraw; must be set to null whenever the
     * page shown changes, or the old page is drawn again.
     */
    Bitmap pageBitmap = null;


    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (!isPlaying) {
                // Image pixel coordinates, the same space as the page rectangles.
                float[] pt = getPointerCoords(imageView, event);
                int barIndex = getIndexOfpage(currentPageIndex, pt[0], pt[1]);

                if (barIndex != lastClickBarIndex) {
                    // -1 means the touch is outside every rectangle, which only clears the
                    // highlight.
                    if (barIndex >= 0 && barIndex != lastInsertBarIndex) {
                        imageView.setImageBitmap(getRectedBitmap(currentPageIndex, barIndex));

                        //添加顺序对象
                        getBarInfos().add(new BarInfo(currentPageIndex, barIndex));
                        // Passing the new last position makes the adapter insert one item and
                        // scroll to it.
                        notifyBlockOrder(getBarInfos().size() - 1);
                        lastInsertBarIndex = barIndex;
                    } else {
                        imageView.setImageBitmap(getRectedBitmap(currentPageIndex, barIndex));
                    }
                    lastClickBarIndex = barIndex;
                }
            }
            // Returning false leaves the event to the view's own handling.
            return false;
        }
    };
    /**
     * MSG_PLAY shows one bar and schedules the next after 500 ms until the last bar, then posts
     * MSG_STOP. Stopping from the menu removes the pending MSG_PLAY; clearing isPlaying makes any
     * other pending MSG_PLAY do nothing.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLAY:
                    if(isPlaying){
                        preview(playIndex);
                        // With three bars, indices 0, 1 and 2 show at 0, 500 and 1000 ms, then
                        // MSG_STOP clears isPlaying and puts playIndex back to 0.
                        if(playIndex<getBarInfos().size()-1){
                            playIndex++;
                            handler.sendEmptyMessageDelayed(MSG_PLAY, 500);
                        }else{
                            handler.sendEmptyMessage(MSG_STOP);
                        }
                    }
                    break;
                case MSG_STOP:
                    isPlaying=false;
                    playIndex=0;
                    break;
                // Sent through Common.msgTohandler from the remove-all button; the other choice
                // sends message 0, which reaches default and does nothing.
                case  MSG_REMOVE_ALL:
                    removeAll();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        };
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creator_blockorder);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("编排");
        imageView = (ImageView) findViewById(R.id.id_iv_pz);
        // Draws the first page with no filled rectangle and resets the last tapped indices.
        reloadImage(currentPageIndex);
        imageView.setOnTouchListener(mOnTouchListener);

        pnlSnapShot = findViewById(R.id.pnl_snapshot);
        mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        ivDrag = (ImageView) findViewById(R.id.id_btn_drag);
        // Toggles the ordered-bar panel; opening it refreshes the whole list and may show the
        // remove-all button, closing it hides that button.
        ivDrag.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                int state = pnlSnapShot.getVisibility();
                if (state == View.VISIBLE) {
                    pnlSnapShot.setVisibility(View.GONE);
                    ivDrag.setImageResource(R.drawable.ic_arrow_up);
                    tvRemoveAll.setVisibility(View.GONE);
                } else {
                    pnlSnapShot.setVisibility(View.VISIBLE);
                    ivDrag.setImageResource(R.drawable.ic_arrow_down);
                    notifyBlockOrder(-1);
                }
            }
        });
        // Assigned here, before any click on the drag button can use it.
        tvRemoveAll = findViewById(R.id.tv_remove_all);
        tvRemoveAll.setVisibility(View.GONE);
        tvRemoveAll.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Common.msgTohandler(getContext(),"提示","确定要清除全部吗?",Common.nMessage(MSG_REMOVE_ALL),Common.nMessage(0),handler);
            }
        });
        // The tips chain runs while the stored count is below 1; the count goes up only after the
        // first tip's button is pressed, so both tips show again until then.
        if(getApp().getSettings().getHow2OrderBarCount()<1) {
            final ShowTipsView showtips = new ShowTipsBuilder(this)
                    .setTarget(imageView)
                    .setTitle("提示")
                    .setDescription("点击虚线部分谱块，设置演奏顺序")
                    .setDelay(1000)
                    .setButtonText("知道了")
                    .build();
            showtips.show(this);
            showtips.setCallback(new ShowTipsViewInterface() {
                @Override
                public void gotItClicked() {

                    final ShowTipsView showtips = new ShowTipsBuilder(BlockOrderActivity.this)
                            .setTarget(ivDrag)
                            .setTitle("提示")
                            .setDescription("点开这里可以查看已排好顺序的谱块")
                            .setDelay(1000)
                            .setButtonText("知道了")
                            .build();
                    showtips.show(BlockOrderActivity.this);
                    getApp().getSettings().setHow2OrderBarCount(getApp().getSettings().getHow2OrderBarCount() + 1);
                    getApp().saveSettings(getApp().getSettings());
                }
            });
        }
    }

    @Override
    //创建主菜单
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.blockorder, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Same as isPlaying and not the preview item: while playing, only the preview item, which
        // stops playback, gets through.
        if (isPlaying == true && !(isPlaying == true && item.getItemId() == R.id.main_action_preview)) {
            Toast.makeText(getBaseContext(), "请先停止预览", Toast.LENGTH_SHORT).show();
            return super.onOptionsItemSelected(item);
        }
        // Handle item selection
        if (item.getItemId() == R.id.main_action_next) {
            // Paging stays within the page list; reloadImage drops the cached bitmap and the last
            // tapped indices.
            if (currentPageIndex < getPageInfos().size() - 1) {
                currentPageIndex++;
                reloadImage(currentPageIndex);
            }
        } else if (item.getItemId() == R.id.main_action_pre) {
            if (currentPageIndex > 0) {
                currentPageIndex--;
                reloadImage(currentPageIndex);
            }
        } else if (item.getItemId() == R.id.main_action_preview) {
            if (!isPlaying) {
                if(getBarInfos().size()>0) {
                    isPlaying = true;
                    // The loop starts at playIndex, which is 0 after a stop or the bar last tapped
                    // in the list.
                    handler.sendEmptyMessage(MSG_PLAY);
                }else{
                    Toast.makeText(getBaseContext(), "请先点击谱块指定小节顺序", Toast.LENGTH_SHORT).show();
                }

            } else {
                isPlaying = false;
                // The pending MSG_PLAY is removed before MSG_STOP so the loop does not go on to
                // another bar.
                handler.removeMessages(MSG_PLAY);
                handler.sendEmptyMessage(MSG_STOP);
            }
        } else if (item.getItemId() == R.id.main_action_next_step) {
            if(getBarInfos().size()>0){
                Intent intent = new Intent(this, TrackInfoActivity.class);
                startActivity(intent);
                // This activity is added to the application's creator activity list after starting
                // the next screen.
                getApp().getCreatorActivitys().add(this);
            }else {
                Toast.makeText(getBaseContext(), "请先点击谱块指定小节顺序", Toast.LENGTH_SHORT).show();
            }
        } else if (item.getItemId() == android.R.id.home) {
            // Home finishes this screen only in edit mode; otherwise the item goes to the
            // superclass only.
            if (getApp().isEditMode()) {
                getApp().setEditMode(false);
                finish();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       // Back with the panel open closes it through the drag button's handler and returns false
       // instead of leaving the activity.
       if(keyCode==KeyEvent.KEYCODE_BACK&&pnlSnapShot.getVisibility()==View.VISIBLE){
          ivDrag.callOnClick();
          return false;
       }
        return super.onKeyDown(keyCode, event);
    }

    private void preview(int playIndex){
        BarInfo barInfo = getBarInfos().get(playIndex);
        // The bar's page becomes the current one, so taps and paging go on from the page shown;
        // as on a page change, the last tapped bar indices are of the page before.
        if (currentPageIndex != barInfo.getPageIndex()) {
            currentPageIndex = barInfo.getPageIndex();
            lastClickBarIndex = -1;
            lastInsertBarIndex = -1;
        }
        // Nulled so the bar's page is decoded again, as the cache may hold another page.
        pageBitmap=null;
        imageView.setImageBitmap(getRectedBitmap(barInfo.getPageIndex(), barInfo.getBarIndex()));
        // The adapter exists only after notifyBlockOrder has run with the list visible.
        if(mAdapter!=null){
            mAdapter.setCurrentSelectedIndex(playIndex);
            mAdapter.notifyDataSetChanged();
        }
        mRecyclerView.smoothScrollToPosition(playIndex);
    }
    /**
     * pos >= 0 is a bar just appended: its item is inserted and scrolled to. A negative pos
     * refreshes the whole list. The remove-all button is shown only while bars exist and the
     * snapshot panel is visible.
     */
    private void  notifyBlockOrder(int pos){
        if(mRecyclerView.getVisibility()==View.VISIBLE) {

          // A new adapter reads the whole shared list, so no insert notice is needed on creation;
          // later calls either insert one item or refresh all.
          if(mAdapter==null) {
              mAdapter = new BarOrderAdapter(getBaseContext(), getPageInfos(), getBarInfos());

              mAdapter.setOnClickListener(mOnClickListener);
              mRecyclerView.setAdapter(mAdapter);
          }else {
              if (pos >= 0) {
                  mAdapter.notifyItemInserted(pos);
                  mRecyclerView.smoothScrollToPosition(pos);
              } else {
                  mAdapter.notifyDataSetChanged();
              }
          }
            if(getBarInfos().size()>0){
                if(pnlSnapShot.getVisibility()==View.VISIBLE&&tvRemoveAll.getVisibility()!=View.VISIBLE) {
                    tvRemoveAll.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.pop_enter_anim);
                    tvRemoveAll.startAnimation(animation);
                }
            }else{
                tvRemoveAll.setVisibility(View.GONE);
            }
        }
    }
    private void removeAll(){
        getBarInfos().clear();
        // Dropped so the next notifyBlockOrder builds a fresh adapter over the now empty list.
        mAdapter =null;
        // A preview still running stops, as its next bar is gone.
        isPlaying = false;
        playIndex = 0;
        currentPageIndex = 0;
        lastClickBarIndex = -1;
        lastInsertBarIndex = -1;
        pnlSnapShot.setVisibility(View.GONE);
        tvRemoveAll.setVisibility(View.GONE);
        // Redraws the first page with no selection and clears the cached bitmap.
        reloadImage(currentPageIndex);
    }
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!isPlaying) {
                // The tag holds the item's position in getBarInfos(); the clicked view's id picks
                // remove, repeat start, repeat end or select.
                int index = (int) view.getTag();
                if (view.getId() == R.id.id_index_gallery_item_icon) {
                    // Nearest bars before and after index with a nonzero flag, -1 if none; flag 1
                    // and flag 2 marks are kept as pairs with 1 before 2 in list order.
                    int preFlagBarIndex = findPreFlagBar(index);
                    int nextFlagBarIndex = findNextFlagBar(index);
                    int exRemoveIndex = -1;

                    // A flag 1 bar is removed with its following flagged bar, a flag 2 bar with
                    // its preceding one. Flags [0,1,0,2,0], remove at 1: next flag is 3, list
                    // becomes [0,0,2,0], then position 2 goes, leaving three plain bars.
                    if (getBarInfos().get(index).getFlag() == 0) {
                        getBarInfos().remove(index);
                    } else if (getBarInfos().get(index).getFlag() == 1) {
                        getBarInfos().remove(index);
                        if (nextFlagBarIndex >= 0) {
                            // the matching bar has shifted down by one after the removal above
                            exRemoveIndex = nextFlagBarIndex - 1;
                        }

                    } else if (getBarInfos().get(index).getFlag() == 2) {
                        getBarInfos().remove(index);
                        if (preFlagBarIndex >= 0) {
                            // The preceding bar sits before index, so its position is not moved by
                            // the removal.
                            exRemoveIndex = preFlagBarIndex;
                        }
                    }
                    mAdapter.notifyItemRemoved(index);
                    if (exRemoveIndex >= 0) {
                        getBarInfos().remove(exRemoveIndex);
                        mAdapter.notifyItemRemoved(exRemoveIndex);
                    }
                    // A playback start past the shortened list goes back to the first bar.
                    if (playIndex >= getBarInfos().size()) {
                        playIndex = 0;
                    }

                    // Redraws every remaining item after the positional notices, and the
                    // remove-all button follows whether bars are left.
                    mAdapter.notifyDataSetChanged();
                    tvRemoveAll.setVisibility(getBarInfos().size()>0?View.VISIBLE:View.GONE);

                } else if (view.getId() == R.id.id_index_gallery_item_repeat_a) {
                    int preFlagBarIndex = findPreFlagBar(index);
                    int nextFlagBarIndex = findNextFlagBar(index);

                    // A start mark cannot go on the last bar, since an end must follow it. It is
                    // set when there are no flags around, or the previous flagged bar is an end
                    // and the next flagged bar is absent or an end; for [1,0,2,0,0], A on 3 sets
                    // flag 1, while A on 1 reports the open start at 0.
                    if (getBarInfos().get(index).getFlag() != 1) {
                        if (index!=getBarInfos().size() - 1) {
                            if (preFlagBarIndex == -1 && nextFlagBarIndex == -1) {
                                getBarInfos().get(index).setFlag(1);
                            } else if (preFlagBarIndex >= 0) {

                                    if (getBarInfos().get(preFlagBarIndex).getFlag() == 2) {
                                        if (nextFlagBarIndex == -1 || getBarInfos().get(nextFlagBarIndex).getFlag() == 2) {
                                            getBarInfos().get(index).setFlag(1);
                                        } else {
                                            Toast.makeText(getBaseContext(), "后面,第" + String.valueOf(nextFlagBarIndex) + "小节不封闭", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(getBaseContext(), "前面,第" + String.valueOf(preFlagBarIndex) + "小节不封闭", Toast.LENGTH_SHORT).show();
                                    }

                            } else {

                                    // No flagged bar before: the next one must be an end or
                                    // absent, so [0,0,2] with A on 0 pairs with the end at 2.
                                    if (nextFlagBarIndex == -1 || getBarInfos().get(nextFlagBarIndex).getFlag() == 2) {
                                        getBarInfos().get(index).setFlag(1);
                                    } else {
                                        Toast.makeText(getBaseContext(), "后面,第" + String.valueOf(nextFlagBarIndex) + "小节不封闭", Toast.LENGTH_SHORT).show();
                                    }

                            }
                            mAdapter.notifyItemChanged(index);
                        } else {
                            Toast.makeText(getBaseContext(), "后面,没有可封闭的小节", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Clearing a start also clears the next flagged bar when it is an end;
                        // when that next flagged bar is another start, this bar's flag stays set.
                        if (nextFlagBarIndex == -1) {
                            getBarInfos().get(index).setFlag(0);
                        } else {
                            if (getBarInfos().get(nextFlagBarIndex).getFlag() == 2) {
                                getBarInfos().get(index).setFlag(0);
                                getBarInfos().get(nextFlagBarIndex).setFlag(0);
                            }
                        }
                        mAdapter.notifyDataSetChanged();

                    }
                } else if (view.getId() == R.id.id_index_gallery_item_repeat_b) {
                    int preFlagBarIndex = findPreFlagBar(index);
                    int nextFlagBarIndex = findNextFlagBar(index);

                    // An end is set only when the previous flagged bar is a start and the next
                    // flagged bar is absent or a start; [0,1,0,0] with B on 3 sets flag 2.
                    if (getBarInfos().get(index).getFlag() != 2) {
                        if (preFlagBarIndex >= 0) {

                                if (getBarInfos().get(preFlagBarIndex).getFlag() == 1) {
                                    if (nextFlagBarIndex == -1 || getBarInfos().get(nextFlagBarIndex).getFlag() == 1) {
                                        getBarInfos().get(index).setFlag(2);
                                    } else {
                                        if (nextFlagBarIndex == -1)
                                            Toast.makeText(getBaseContext(), "不能直接选择B", Toast.LENGTH_SHORT).show();
                                        else
                                            Toast.makeText(getBaseContext(), "后面,第" + String.valueOf(nextFlagBarIndex) + "小节不封闭", Toast.LENGTH_SHORT).show();
                                    }
                                } else {

                                    Toast.makeText(getBaseContext(), "前面,第" + String.valueOf(preFlagBarIndex) + "小节不封闭", Toast.LENGTH_SHORT).show();
                                }

                        } else {
                            Toast.makeText(getBaseContext(), "不能直接选择B", Toast.LENGTH_SHORT).show();
                        }
                        mAdapter.notifyItemChanged(index);
                    } else {
                        // Clearing an end also clears the nearest flagged bar before it, its
                        // start.
                        getBarInfos().get(index).setFlag(0);
                        getBarInfos().get(preFlagBarIndex).setFlag(0);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {

                    // Any other view of the item selects that bar, makes it the preview start and
                    // shows its page.
                    mAdapter.setCurrentSelectedIndex(index);
                    mAdapter.notifyDataSetChanged();
                    playIndex=index;
                    preview(playIndex);

                }
            } else {
                Toast.makeText(getBaseContext(), "请先停止预览", Toast.LENGTH_SHORT).show();
            }

        }
    };

    // maps the touch point from view coordinates to image coordinates
    final float[] getPointerCoords(ImageView view, MotionEvent e) {
        final int index = e.getActionIndex();
        final float[] coords = new float[]{e.getX(index), e.getY(index)};
        Matrix matrix = new Matrix();
        view.getImageMatrix().invert(matrix);
        matrix.postTranslate(view.getScrollX(), view.getScrollY());
        matrix.mapPoints(coords);
        return coords;

    }

    public SfjtpApplication getApp() {
        return (SfjtpApplication) getApplication();
    }

    public ArrayList<PageInfo> getPageInfos() {
        // The pages of the application's track under edit, shared with the list adapter.
        return getApp().getTrackInfo4Edit().getPages();
    }

    public ArrayList<BarInfo> getBarInfos() {
        // The application's own in-order list, not a copy made here: every add, remove or flag
        // change edits the track under edit and is what the adapter shows.
        return getApp().getTrackInfo4Edit().getInOrderBars();
    }

    private void reloadImage(int currentPageIndex) {
        pageBitmap = null;
        // A bar index of the page shown before is another bar on this one.
        lastClickBarIndex = -1;
        lastInsertBarIndex = -1;
        imageView.setImageBitmap(getRectedBitmap(currentPageIndex));

    }

    // draws the page with numbered bar rectangles, filling the selected one
    private Bitmap getRectedBitmap(int currentPageIndex, int spicalIndex) {
        PageInfo pageInfo = getPageInfos().get(currentPageIndex);
        // Decoded once per page; RGB_565 stores two bytes a pixel instead of four for ARGB_8888.
        if (pageBitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            pageBitmap = BitmapFactory.decodeFile(pageInfo.getFile().getAbsolutePath(), options);
        }
        int startIndex = getStartIndex(currentPageIndex);
        Paint paint = new Paint();
        // Drawing goes to a new bitmap each call, so the cached page stays unmarked.
        Bitmap tBitmap = Bitmap.createBitmap(pageBitmap.getWidth(), pageBitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(tBitmap);


        canvas.drawBitmap(pageBitmap, 0, 0, paint);
        paint.setColor(Color.RED);
        for (int i = 0; i < pageInfo.getRects().size(); i++) {
            // The selected rectangle is filled at alpha 80; the others are dashed outlines.
            // spicalIndex -1 leaves all unfilled.
            if (i == spicalIndex) {
                paint.setStyle(Paint.Style.FILL);//涂满;
                paint.setAlpha(80);
                paint.setStrokeWidth(5);
            } else {
                paint.setStyle(Paint.Style.STROKE);
                PathEffect effects = new DashPathEffect(new float[]{40, 40, 40, 40}, 1);
                paint.setPathEffect(effects);
                paint.setStrokeWidth(5);
            }

            Rect tmpRect = pageInfo.getRects().get(i);
            canvas.drawRect(tmpRect, paint);
            paint.setStyle(Paint.Style.FILL);//涂满;
            paint.setTextSize(100);
            paint.setAlpha(255);
            // Labels number bars across all pages from 1: with pages of 4 and 6 rectangles, page 1
            // shows 5 to 10.
            canvas.drawText(String.valueOf(startIndex + i + 1), tmpRect.centerX(), tmpRect.centerY(), paint);

        }
        return tBitmap;
    }

    private Bitmap getRectedBitmap(int currentPageIndex) {
        return getRectedBitmap(currentPageIndex, -1);
    }

    /**
     * Sums the rectangle counts of the pages before currentPageIndex; for pages of 4, 6 and 3
     * rectangles, page 2 starts at 10.
     */
    public int getStartIndex(int currentPageIndex) {
        int aCounter = 0;
        for (int i = 0; i < getPageInfos().size(); i++) {
            if (i < currentPageIndex)
                aCounter += getPageInfos().get(i).getRects().size();
        }
        return aCounter;
    }

    /**
     * Returns the last rectangle on the page containing the point, so for overlapping rectangles
     * the higher index wins; -1 when none holds it.
     */
    private int getIndexOfpage(int currentPageIndex, float x, float y) {
        int index = -1;
        for (int j = 0; j < getPageInfos().get(currentPageIndex).getRects().size(); j++) {
            if (getPageInfos().get(currentPageIndex).getRects().get(j).contains((int) x, (int) y)) {
                index = j;

            }
        }
        return index;
    }

    private int findNextFlagBar(int index) {
        int pos = -1;

        int aSize = getBarInfos().size();
        // An index at or past the last position has nothing after it.
        if (index + 1 > aSize - 1)
            return pos;
        for (int i = index + 1; i < getBarInfos().size(); i++) {
            // Stops at the first bar after index whose flag is not 0, whether start or end.
            if (!(getBarInfos().get(i).getFlag() == 0)) {
                return pos = i;
            }
        }
        return pos;
    }

    private int findPreFlagBar(int index) {
        int pos = -1;

        if (index - 1 < 0)
            return pos;
        // Walks backwards to the nearest bar before index with a nonzero flag.
        for (int i = index - 1; i >= 0; i--) {
            if (!(getBarInfos().get(i).getFlag() == 0)) {
                return pos = i;
            }
        }
        return pos;
    }
}
