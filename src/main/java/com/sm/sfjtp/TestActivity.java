/*
 * Plays a scripted pan across a score image. One button builds a list of timed blocks, which are
 * rectangles on the picture enlarged by a fixed factor. Another button starts a 50 ms timer whose
 * virtual clock picks the block for the current time. Each newly chosen block is centred in the
 * panel by moving the enlarged image, jumping when the row changes or sliding left step by step,
 * then zooming when the block was too large, and a second image view is sized and centred as a
 * frame around it. The clock, pause flag and last shown block are fields shared between the timer
 * thread and the UI thread, and the blocks must be built before the timer starts.
 */
package com.sm.sfjtp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sm.pojo.Block;
import com.sm.pojo.ScoreInfo;

import java.util.Timer;
import java.util.TimerTask;

public class TestActivity extends AppCompatActivity {

    ScoreInfo scoreInfo;
    @BindView(R.id.iv_1)
    ImageView imageView1;
    @BindView(R.id.iv_2)
    ImageView imageView2;
    @BindView(R.id.iv_3)
    ImageView imageView3;
    @BindView(R.id.iv_4)
    ImageView imageView4;

    @BindView(R.id.pnl_images)
    ViewGroup panel;

    ScaleAnimation scaleAnimation;
    Bitmap fullBitmap;
    int imgWidth, imgHeight;
    /**
     * Block centred on the previous tick; it is written on the UI thread and compared by reference
     * on the timer thread to skip repeats.
     */
    Block lastBlock;
    Timer timer;
    /**
     * Virtual playback clock in milliseconds, advanced by 50 on each unpaused tick and compared
     * with block display times.
     */
    int mSecond = 0;
    /**
     * Factor by which the image view and every block rectangle are enlarged relative to the
     * bitmap's pixels.
     */
    float scale = 2;
    /**
     * Toggled by the pause button and read by the timer thread.
     */
    boolean isPause=false;
    @BindView(R.id.seekbar)
    SeekBar seekBar;
    int times=100;
    long lastUpdateTime=0l;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN//全屏 隐藏statusBar
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION//隐藏navigationBar
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_test);
        // Binding must follow setContentView so the annotated views exist in the inflated layout.
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the playback timer is cancelled here; each slide timer from moveImageX cancels
        // itself when it reaches its target.
        if(timer!=null){
            timer.cancel();
        }
    }

    @OnClick({R.id.btn_move, R.id.btn_init,R.id.btn_pause,R.id.btn_test,R.id.btn_reset})
    void submit(View view) {
        switch (view.getId()) {
            case R.id.btn_move:
                test();
                break;
            case R.id.btn_init:
                // The panel must already be laid out, since its size bounds the zoom factors
                // computed for the blocks.
                initScoreInfo();
                imageView1.setImageBitmap(getFullBitmap());
                break;
            case R.id.btn_pause:
                isPause=!isPause;
                break;
            case R.id.btn_test:
                test2();
                break;
            case R.id.btn_reset:
                // Reset makes the third and fourth images fully opaque again.
                imageView3.setImageAlpha(255);
                imageView4.setImageAlpha(255);
                break;
        }
    }
    public void init(){


    }
    public void test2(){
        times=200;
        lastUpdateTime=0;
    }
    /**
     * Returns null when the asset can't be opened or decoded, because the exception is swallowed.
     */
    public Bitmap getAssetBitmap(String assetName){
        Bitmap bitmap=null;
        try{
            bitmap = BitmapFactory.decodeStream(getAssets().open(assetName));
        }catch (Exception e){

        }
        return bitmap;
    }
    public void test() {
        // Sizes the image view to the bitmap enlarged by scale, e.g. a 1200×800 bitmap at scale 2
        // becomes 2400×1600, matching the block rectangles enlarged in initScoreInfo.
        mSecond = 0;
        imgWidth = (int) (getFullBitmap().getWidth() * scale);
        imgHeight = (int) (getFullBitmap().getHeight() * scale);
        ViewGroup.LayoutParams p = imageView1.getLayoutParams();
        p.width = imgWidth;
        p.height = imgHeight;
        imageView1.setLayoutParams(p);
        imageView1.setX(0);
        imageView1.setY(0);

        // Cancelling the earlier timer stops a second press from running two clocks on the same
        // fields.
        if(timer!=null){
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Paused ticks return before advancing mSecond, so playback resumes where it
                // stopped.
                if(isPause){
                    return;
                }
                Block block = nextBlock(mSecond);
                // Same block as before, or no block yet because the clock is before the first
                // display time: only the clock advances.
                if (lastBlock == block || block==null) {
                    mSecond += 50;
                    return;
                }
                // The timer runs on a background thread, so view changes are posted to the UI
                // thread.
                runOnUiThread(() -> {
                    imageView1.clearAnimation();
                    // Negating the top-left corner brings the block to the origin, and adding half
                    // the panel minus half the block centres it, e.g. left 106 and width 674 in an
                    // 800-wide panel gives x = -106 + 400 - 337 = -43.
                    int dx = -1 * block.getRect().left;
                    int dy = -1 * block.getRect().top;
                    int x = dx + (panel.getWidth() / 2 - block.getRect().width() / 2);
                    int y = dy + (panel.getHeight() / 2 - block.getRect().height() / 2);
                    Rect rect = block.getRect();
                    // A vertical change of more than 100 pixels counts as a new row and is applied
                    // at once; smaller ones slide along the row.
                    float d = Math.abs(Math.abs(y) - Math.abs(imageView1.getY()));
                    if (d > 100) {
                        imageView1.setX(x);
                        imageView1.setY(y);
                        Log.v("fuck", "换新行~~~~~~~");
                    } else {
                        // For a block wider than the panel, the frame rectangle is multiplied by
                        // the zoom factor so it matches the zoomed size.
                        boolean b = block.getRect().width() > panel.getWidth();
                        if (b) {
                            float bl = block.getBl();
                            Rect tmpRect = rect;
                            rect = new Rect((int) (tmpRect.left * bl), (int) (tmpRect.top * bl), (int) (tmpRect.right * bl), (int) (tmpRect.bottom * bl));
                        }
                        // Only horizontal movement is animated within a row; Y keeps its current
                        // value.
                        moveImageX(imageView1, x, block);
                    }
                    // The second image view is sized to the rectangle, which may be zoomed, and
                    // centred in the panel as a frame.
                    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) imageView2.getLayoutParams();
                    p.width = rect.width();
                    p.height = rect.height();
                    p.leftMargin = panel.getWidth() / 2 - rect.width() / 2;
                    p.topMargin = panel.getHeight() / 2 - rect.height() / 2;
                    imageView2.setLayoutParams(p);

                    lastBlock = block;
                });
                mSecond += 50;
            }
        }, 0, 50);
    }

    /**
     * Slides the view left by 4 pixels every 10 ms (400 px/s) on its own timer until its X is at
     * or left of the target. It never moves right, so a target to the right finishes on the first
     * step. On arrival it cancels itself and starts the zoom when the block's factor is not 1.
     */
    public void moveImageX(ImageView imageView, int x, Block block) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    if (imageView.getX() > x) {
                        imageView.setX(imageView.getX() - 4);
                    } else {
                        timer.cancel();
                        if(block.getBl()!=1.0f){
                            imageView.startAnimation(scaleBitmap(block));
                        }
                    }
                });
            }
        }, 0, 10);
    }

    /**
     * Needs scoreInfo set by initScoreInfo. For each block except the last, it returns that block
     * when the time lies between its display time and the next one's, inclusive, so with times
     * 3000 and 6287, t = 6287 still gives the first block. The last block wins from its own time
     * on. Before the first time, or with no blocks, it returns null.
     */
    public Block nextBlock(int currentMillis) {
        int size = getScoreInfo().getBlocks().size();
        for (int i = 0; i < size; i++) {
            if (i == size - 1) {
                if (currentMillis >= getScoreInfo().getBlocks().get(i).getDisplayTime()) {
                    return getScoreInfo().getBlocks().get(i);
                }
                continue;
            }
            boolean result = currentMillis >= getScoreInfo().getBlocks().get(i).getDisplayTime() && currentMillis <= getScoreInfo().getBlocks().get(i + 1).getDisplayTime();
            if (result) {
                Block block =  getScoreInfo().getBlocks().get(i);
                return block;
            }
        }
        return null;
    }

    public void initScoreInfo() {
        int maxWidth=panel.getWidth();
        int maxHeight=panel.getHeight();
        ScoreInfo scoreInfo = new ScoreInfo();
        scoreInfo.setName("歌曲名称");

        float program_end=4;
        float lrc_start=240;
        int blockLength=73;
        // 240 * 4 / 4 = 240, divided by 73 and multiplied by 1000, truncates to 3287 ms, so blocks
        // show at 3000, 6287, 9574 ms and so on.
        int delta=(int) (lrc_start*program_end/program_end*1.0/blockLength*1000.0);
        // Rectangles are in bitmap pixel coordinates and are listed in display order, which
        // nextBlock's neighbour comparison relies on.
        scoreInfo.getBlocks().add(new Block(delta*0+3000,new Rect(53,207,390,381)));
        scoreInfo.getBlocks().add(new Block(delta*1+3000-0,new Rect(391,210,613,371)));
        scoreInfo.getBlocks().add(new Block(delta*2+3000-0,new Rect(610,208,1049,376)));
        scoreInfo.getBlocks().add(new Block(delta*3+3000-0,new Rect(51,390,250,585)));
        scoreInfo.getBlocks().add(new Block(delta*4+3000-0,new Rect(249,396,514,584)));
        scoreInfo.getBlocks().add(new Block(delta*5+3000-0,new Rect(515,383,777,585)));
        for(int i=0;i<scoreInfo.getBlocks().size();i++){

            Block block=scoreInfo.getBlocks().get(i);
            Rect rect=scoreInfo.getBlocks().get(i).getRect();
            // The zoom factor is computed from the unenlarged rectangle before it is replaced
            // below; reversing these steps would apply scale twice.
            float bl = calSuitScale(block,maxWidth,maxHeight,scale);
            scoreInfo.getBlocks().get(i).setScale(scale);
            scoreInfo.getBlocks().get(i).setBl(bl);
            scoreInfo.getBlocks().get(i).setRect(new Rect ((int)(rect.left*scale),(int)(rect.top*scale),(int)(rect.right*scale),(int)(rect.bottom*scale)));
            Log.v("fuck",String.format("bl:%f,maxWidth:%d,maxHeiht:%d",bl,maxWidth,maxHeight));
        }

        this.setScoreInfo(scoreInfo);
    }

    /**
     * Moves the view once over 500 ms, and fill-after keeps the end position.
     */
    public void translateAnimation(ImageView imageView, int fromXDelta, int toXDelta, int fromYDelta, int toYDelta, Animation.AnimationListener listener) {
        TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        animation.setDuration(500);//设置动画持续时间
        animation.setRepeatCount(0);//设置重复次数
        animation.setFillAfter(true);
        animation.setAnimationListener(listener);
        imageView.startAnimation(animation);
    }

    /**
     * Builds, without starting, a 700 ms zoom from 1 to the block's factor around the parent's
     * centre, kept after it ends.
     */
    public ScaleAnimation scaleBitmap(Block block) {
        float bl = block.getBl();
        Log.v("fuck",String.format("倍率：%f",bl));
        float px = 0.5f;
        float py = 0.5f;
        Log.v("fuck",String.format("px:%f,py:%f",px,py));
        ScaleAnimation animation = new ScaleAnimation(1f, bl, 1f, bl, Animation.RELATIVE_TO_PARENT, px, Animation.RELATIVE_TO_PARENT, py);
        animation.setDuration(700);//设置动画持续时间
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Decodes the asset on first use and caches it; a failure is swallowed, returns null and is
     * retried on the next call.
     */
    public Bitmap getFullBitmap() {
        if (fullBitmap == null) {
            try {
                fullBitmap = BitmapFactory.decodeStream(getAssets().open("score/hktk00.jpg"));
            } catch (Exception e) {

            }
        }
        return fullBitmap;
    }

    public void setFullBitmap(Bitmap fullBitmap) {
        this.fullBitmap = fullBitmap;
    }

    public ScoreInfo getScoreInfo() {
        return scoreInfo;
    }

    public void setScoreInfo(ScoreInfo scoreInfo) {
        this.scoreInfo = scoreInfo;
    }
    /**
     * Starts at 1 and lowers the factor by 0.1 until the rectangle enlarged by factor times
     * outterScale fits the bounds. For example, a block 439 pixels wide at outterScale 2 is 878
     * wide, too wide for an 800 panel, so 0.9 gives about 790 and is returned.
     */
    public float calSuitScale(Block block,int maxWidth,int maxHeight,float outterScale){
        float blockScale=1.0f;
        Rect rect = block.getRect();
        Rect scaledRect = new Rect ((int)(rect.left*outterScale),(int)(rect.top*outterScale),(int)(rect.right*outterScale),(int)(rect.bottom*outterScale));
        // shrink in steps of 0.1 until the scaled block fits into the panel
        while (scaledRect.width()>maxWidth||scaledRect.height()>maxHeight){
            blockScale=blockScale-0.1f;
            float realScale=blockScale*outterScale;
            scaledRect = new Rect ((int)(rect.left*realScale),(int)(rect.top*realScale),(int)(rect.right*realScale),(int)(rect.bottom*realScale));
        }
        return blockScale;
    }

}
