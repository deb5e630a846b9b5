/*
 * Plays a score image back one page at a time, paced like a metronome. On create the views are
 * bound and a load message is posted. The main-thread handler then splits the track's blocks into
 * pages, loads the image (at half size if it will not fit in memory) and shows the current page.
 * Playback state lives in fields the handler's messages chain through: the page index, the beat
 * counter and the timer-cancel flag. Showing a page builds its bitmap and, while playing, starts a
 * per-beat loop that outlines the current block and moves to the next page. Clicks and keys mostly
 * post these messages, and favorites are read and written in a SQLite table reached through the
 * application object.
 */
package com.sm.sfjtp;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sm.bean.Block;
import com.sm.bean.MBitmap;
import com.sm.bean.Page;
import com.sm.bean.TrackInfo;
import com.sm.common.BitmapUntils;
import com.sm.common.Common;
import com.sm.enums.State;
import com.sm.view.base.BaseActivity;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class TrackInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Message codes and request codes. IMAGE_MIN_WIDTH is the smallest width accepted for a
	 * downsampled image; anything narrower raises the low-quality dialog.
	 */
	final int IMAGE_MIN_WIDTH = 1000, RCODE_BPM_SETTING = 256, RCODE_DISPLAY_SETTING = 4097, MSG_START_SHOW_MENU = 1792, MSG_START_TIME_COUNTER = 1794, MSG_CANCEL_TIME_COUNTER = 1795, MSG_TIME_LOOPER = 1796, MSG_SHOW_NEXT = 1797, MSG_SHOW_PRE = 1798,
			MSG_SHOW_FIRST = 28769, MSG_SHOW_REPEAT = 28770, MSG_SHOW_MESSAGE = 1799, MSG_LOAD_IMAGE = 1800,
			MSG_RELOAD_CHIPS = 1801, MSG_FILL_CHIPS = 1808, MSG_IMAGE_QUALITY_TO_LOW = 1809, MSG_CLOSE_ME = 1810,
			MSG_HIDE_MENU = 1811;
	/**
	 * timeCounter counts beats within the current page. selectedPageIndex can reach pages.size()
	 * once the last page finishes. selectedBitmapInCachBox is the chips slot of the current page.
	 * inSampleSize is either 1 or 2.
	 */
	int defaultBpm, selectedPageIndex, timeCounter, selectedBitmapInCachBox, inSampleSize = 1;
	/**
	 * A scaleRate of -1 means not yet computed; getScaleRate fills it in from inSampleSize on
	 * first use.
	 */
	float selectedPageScaleX = 1f, selectedPageScaleY = 1f, scaleRate = -1f;

	/**
	 * timerCancel true means paused. ignorePause is set before the BPM settings screen opens, so
	 * the next onPause does not stop playback.
	 */
	boolean enableSound, enableDot, enableRec, oprationLocked, timerCancel, ignorePause, favorited,
			yptConnected, isToolsHide;
	int defaultRows = 1, imageViewWidth, imageViewHeight;
	boolean showController = true, isTestMode = false;
	int[] soundIds;
	SoundPool soundPool;
	Toast toast;
	State state;
	Bitmap selectedBitmap, selectedMarkedBitmap;
	ArrayList<Block> selectedPageBlocks;
	ArrayList<Page> pages;
	TextView tvPageTips, tvTrackName, tvBpm, tvPlay;
	ProgressBar progressBar;
	/**
	 * Two-slot page bitmap cache used by getPageBitmap: slot 0 holds the shown page and slot 1 the
	 * prefetched next page.
	 */
	MBitmap[] chips = new MBitmap[2];

	ImageView ivMusicChord, ivFavorite, ivForwardSnapShot;
	View lytTitle;
	LinearLayout lytBeats;
	TextView tvControllers[];

	TrackInfo trackInfo;
	/**
	 * Built with no Looper argument, so it runs on the thread that creates the activity, the main
	 * thread. Every case below therefore runs one at a time and may touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_NEXT:
				// Resets the beat counter so the new page starts at its first beat, and hides any
				// next-page preview.
				timeCounter = 0;
				ivForwardSnapShot.setVisibility(View.GONE);
				if (selectedPageIndex < getPages().size() - 1) {
					selectedPageIndex += 1;

					handler.sendEmptyMessage(MSG_START_SHOW_MENU);

				} else {
					// On the last page the index stays put and only a toast is shown.
					handler.sendMessage(Common.nMessage(MSG_SHOW_MESSAGE, "已经到达最后一节"));
				}
				break;
			case MSG_SHOW_PRE:
				timeCounter = 0;
				ivForwardSnapShot.setVisibility(View.GONE);
				if (selectedPageIndex > 0) {
					selectedPageIndex -= 1;

					handler.sendEmptyMessage(MSG_START_SHOW_MENU);
				} else {
					handler.sendMessage(Common.nMessage(MSG_SHOW_MESSAGE, "已经是第一节"));

				}
				break;
			case MSG_START_SHOW_MENU:
				// Drops queued duplicates, so several show requests in a row render the page only
				// once.
				handler.removeMessages(MSG_START_SHOW_MENU);
				// The index equals the page count after the last page's beats run out; in that
				// case the timer is stopped instead of drawing.
				if (selectedPageIndex < getPages().size()) {
					// The progress bar's max is the page count, so its progress is the 1-based
					// page position.
					progressBar.setProgress(selectedPageIndex + 1);
					// Returns the cached or freshly clipped page bitmap, and also schedules a
					// prefetch of the following page.
					MBitmap rMBitmap = getPageBitmap(selectedPageIndex);
					setSelectedPageBlocks(getPages().get(selectedPageIndex).getBlocks());
					setSelectedPageScaleX(rMBitmap.getScaleX());
					setSelectedPageScaleY(rMBitmap.getScaleY());
					setSelectedBitmap(rMBitmap.getBitmap());
					ivMusicChord.setImageBitmap(getSelectedBitmap());
					tvPageTips.setText(selectedPageIndex + 1 + "/" + getPages().size());
					tvBpm.setText(Integer.toString(getDefaultBpm()));
					// The counter restarts only while playing; when paused the page is shown and
					// stays paused.
					if (!isTimerCancel()) {
						timeCounter = 0;
						handler.sendEmptyMessage(MSG_START_TIME_COUNTER);
					}
				}else{
					handler.sendEmptyMessage(MSG_CANCEL_TIME_COUNTER);
				}
				break;
			case MSG_START_TIME_COUNTER:
				// The flag is cleared before the first tick; otherwise MSG_TIME_LOOPER would
				// return at once.
				setTimerCancel(false);
				handler.sendEmptyMessage(MSG_TIME_LOOPER);
				tvPlay.setText("暂停");
				break;
			case MSG_TIME_LOOPER:
				// Removes any pending tick, so only one tick chain runs even if the loop is
				// started twice.
				handler.removeMessages(MSG_TIME_LOOPER);
				if (!isTimerCancel()) {
					// Ticks per page = blocks × rows × beats; for example 3 blocks, 1 row and 4
					// beats give 12 ticks. On the last page the rows factor is dropped.
					int beat = getTrackInfo().getBeats(), maxCounter = getPages().get(selectedPageIndex).getBlocks()
							.size() * getDefaultRows() * beat;
					if (selectedPageIndex >= getPages().size() - 1) {
						maxCounter = getPages().get(selectedPageIndex).getBlocks().size() * beat;
					}
					if (timeCounter < maxCounter// play sound
					) {
						if (isEnableSound()) {
							// The first beat of each block plays the accent sound soundIds[0] and
							// the other beats play soundIds[1]. With 4 beats, counters 0, 4 and 8
							// are accents.
							if (timeCounter == 0 || timeCounter % beat == 0) {
								soundPool.play(soundIds[0], 1, 1, 0, 0, 1);
							} else {
								soundPool.play(soundIds[1], 1, 1, 0, 0, 1);
							}
						}
						// At each block start the beat dots are reset (created on the first call)
						// and the outlined bitmap is discarded, so the new block gets its own
						// outline.
						if (timeCounter % beat == 0) {
							resetBeatViews(lytBeats, beat);
							selectedMarkedBitmap = null;
						}
						// Lights the dot for this beat within the block, found by its tag "beat" +
						// n.
						ImageView ivBeat = (ImageView) lytBeats.findViewWithTag("beat" + timeCounter % beat);
						if (ivBeat != null) {
							ivBeat.setBackgroundResource(R.drawable.btn_radio_to_on_mtrl_015_blue);
						}
						// Block index from the beat count: with 4 beats, counter 5 gives block 1.
						int chipIndex = timeCounter / beat; // index of
															// blocks
						int onePageChips = getPages().get(selectedPageIndex).getBlocks().size();

						// Even ticks show the outlined bitmap and odd ticks the plain one, so the
						// outline blinks with the beat.
						if (timeCounter % 2 == 0) {
							if (selectedMarkedBitmap == null) {
								// The page bitmap is copied and outlined once per block; later
								// even ticks of the same block reuse that copy.
								selectedMarkedBitmap = Bitmap.createBitmap(getSelectedBitmap());
								Canvas canvas = new Canvas(selectedMarkedBitmap);
								Paint paint = new Paint();
								paint.setColor(Color.RED);
								paint.setStyle(Paint.Style.STROKE);
								paint.setStrokeWidth(5.0f);
								Block block = getSelectedPageBlocks().get(chipIndex);
								// Row and column of the block in the page grid. With one row,
								// chipIndex below onePageChips gives row 0 and column chipIndex.
								int nRowIndexOfPage = chipIndex / onePageChips, ncolInex = chipIndex % onePageChips;
								int widthBeforeChip = getWidthBefore(getSelectedPageBlocks(), onePageChips, nRowIndexOfPage, ncolInex);
								int heightBeforeChip = getHeightBefore(getSelectedPageBlocks(), onePageChips, nRowIndexOfPage);
								float scaleMenuImageX = getSelectedPageScaleX(), scaleMenuImageY = getSelectedPageScaleY();
								// Block offsets are in original image pixels. They are multiplied
								// by the image scale (scaleRate) and the page's display scale to
								// land on the clipped, scaled bitmap.
								canvas.drawRect(widthBeforeChip * scaleMenuImageX * getScaleRate(),
										heightBeforeChip * scaleMenuImageY * getScaleRate(),
										(block.getWidth() + widthBeforeChip) * scaleMenuImageX * getScaleRate(),
										(block.getHeight() + heightBeforeChip) * scaleMenuImageY * getScaleRate(),
										paint);
							}
							ivMusicChord.setImageBitmap(selectedMarkedBitmap);
						} else {
							ivMusicChord.setImageBitmap(getSelectedBitmap());
						}

						// On the page's last block, unless this is the last page, a preview of the
						// next page's first block is shown.
						int maxIndex = onePageChips * getDefaultRows();
						if (chipIndex >= maxIndex - 1 && getSelectedPageIndex() < getPages().size() - 1) {
							// show a snapshot of the next page's first block
							if ((boolean) ivForwardSnapShot.getTag() == false) {
								Block block = getPages().get(getSelectedPageIndex() + 1).getBlocks().get(0);
								// Crops from the whole loaded image. Coordinates are scaled by
								// scaleRate because the image may be downsampled: with
								// inSampleSize 2, scaleRate is 0.5 and x = 400 becomes 200.
								Bitmap nextPageBlockSnapShot = Bitmap.createBitmap(getApp().getBitmap(),
										new Float(block.getPointTopLeft().x * getScaleRate()).intValue(),
										new Float(block.getPointTopLeft().y * getScaleRate()).intValue(),
										new Float(block.getWidth() * getScaleRate()).intValue(),
										new Float(block.getHeight() * getScaleRate()).intValue());
								ivForwardSnapShot.setImageBitmap(nextPageBlockSnapShot);
								ivForwardSnapShot.setTag(true);
							}
							ivForwardSnapShot.setVisibility(View.VISIBLE);
						} else {
							// Clearing the tag lets the next page build its own preview.
							ivForwardSnapShot.setTag(false);
							ivForwardSnapShot.setVisibility(View.GONE);
						}
						timeCounter++;
						// One beat in ms is 60000 / bpm; for example 120 bpm gives 500 ms. The bpm
						// is read on every tick, so a change takes effect on the next beat.
						int wait =
								new Double((60.0d / getDefaultBpm()) * 1000).intValue();
						handler.sendEmptyMessageDelayed(MSG_TIME_LOOPER, wait);
					} else {
						// Beats are used up, so the page advances. After the last page the index
						// becomes the page count, and MSG_START_SHOW_MENU then cancels the timer.
						selectedPageIndex++;
						handler.sendEmptyMessage(MSG_START_SHOW_MENU);
					}
				}
				break;
			case MSG_CANCEL_TIME_COUNTER:
				setTimerCancel(true);
				handler.removeMessages(MSG_TIME_LOOPER);
				tvPlay.setText("播放");
				break;
			case MSG_LOAD_IMAGE:
				// Groups blocks into pages whose width-to-height ratio aims for 2 to 3.
				setPages(splitToPages(getTrackInfo().getBlocks(), 2f, 3f));
				setDefaultBpm(getTrackInfo().getBpm());
				setEnableSound(true);
				// Loading leaves playback paused; the play control starts it.
				setTimerCancel(true);
				iniSoundPool();
				progressBar.setMax(getPages().size());
				// If the full image won't fit, it is loaded at half resolution. inSampleSize must
				// be set before the first getScaleRate call, because that value is cached.
				boolean fitInM = BitmapUntils.canBitmapFitInMemory((String) msg.obj);
				if (!fitInM) {
					inSampleSize = 2;
				}

				getApp().setBitmap(BitmapUntils.bitmapLoad(new File((String) msg.obj), inSampleSize));
				// The width check applies only to a downsampled image. The break leaves the
				// remaining load steps undone; the dialog's button then closes the activity.
				if (inSampleSize > 1) {
					if (getApp().getBitmap().getWidth() < IMAGE_MIN_WIDTH) {
						handler.sendEmptyMessage(MSG_IMAGE_QUALITY_TO_LOW);
						break;
					}
				}
				// Empties the page cache of bitmaps built earlier, then shows the current page.
				handler.sendEmptyMessage(MSG_RELOAD_CHIPS);
				setBusying(false);
				break;
			case MSG_SHOW_MESSAGE:
				// Cancels the previous toast so a new message replaces it instead of queueing
				// behind it.
				if (toast != null) {
					toast.cancel();
					toast = null;
				}
				toast = Toast.makeText(TrackInfoActivity.this, (String) msg.obj, Toast.LENGTH_SHORT);
				toast.show();
				break;
			case MSG_SHOW_FIRST:
				timeCounter = 0;
				ivForwardSnapShot.setVisibility(View.GONE);
				// Jumps to the first page without changing play state; if playing, the show step
				// restarts the counter.
				selectedPageIndex = 0;
				handler.sendEmptyMessage(MSG_START_SHOW_MENU);
				break;
			case MSG_SHOW_REPEAT:
				// Replays the current page from its first beat.
				timeCounter = 0;
				ivForwardSnapShot.setVisibility(View.GONE);
				handler.sendEmptyMessage(MSG_START_SHOW_MENU);
				break;
			case MSG_RELOAD_CHIPS:
				// A null argument installs a fresh empty two-slot cache.
				setChips(null);
				handler.sendEmptyMessage(MSG_START_SHOW_MENU);
				break;
			case MSG_IMAGE_QUALITY_TO_LOW:
				// The dialog's button listener posts MSG_CLOSE_ME.
				showDialog("提示", "内存不足导致曲谱无法正常载入,建议清理一下内存再重新打开~", "关闭", null, mOnClickListener);
				break;
			case MSG_CLOSE_ME:
				finish();
				break;
				
			case MSG_HIDE_MENU:
				handler.removeMessages(MSG_HIDE_MENU);
				// Skipped when the bar is already hidden, so a late auto-hide after a manual hide
				// does not animate again.
				if(!isToolsHide){
					hideTools();
				}
				break;
			}
		}
	};

	/**
	 * Slides the title bar up by its own height over 300 ms when it is on screen (y >= 0). The
	 * hidden flag is set either way.
	 */
	private void hideTools() {
		if (lytTitle.getY() >= 0) {
			ObjectAnimator show = ObjectAnimator.ofFloat(lytTitle, "y", 0f, -lytTitle.getHeight());
			show.setDuration(300);
			show.start();
		}
		isToolsHide = true;
	}

	/**
	 * Slides the title bar back down and schedules an auto-hide 5 s later. The MSG_HIDE_MENU case
	 * removes the other queued hides when the first one fires.
	 */
	private void showTools() {
		if (lytTitle.getY() < 0) {
			ObjectAnimator show = ObjectAnimator.ofFloat(lytTitle, "y", -lytTitle.getHeight(), 0f);
			show.setDuration(300);
			show.start();
		}
		handler.sendEmptyMessageDelayed(MSG_HIDE_MENU, 5000);
		isToolsHide = false;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trackinfo);
		iniViews();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving while playing pauses through the same path as the play/pause control. A pause
		// right after opening BPM settings is skipped, and the flag is then cleared so later
		// pauses act normally.
		if (!isTimerCancel() && !isIgnorePause()) {
			this.onClick(findViewById(R.id.control));
		}
		if (isIgnorePause()) {
			setIgnorePause(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The sound pool is made when the image loads.
		if (soundPool != null) {
			soundPool.release();
		}
	}

	/**
	 * Clips the page's blocks out of the loaded image and scales the result to the image view's
	 * width. The scale and page index are stored with it; the index is the key for cache lookups.
	 */
	private MBitmap createMBitmap(Bitmap bitmap, int nIndex, float fScaleRate) {
		ArrayList<Block> blocks = getPages().get(nIndex).getBlocks();
		Bitmap clipedBitmap = BitmapUntils.clipBitmap(bitmap, blocks.toArray(new Block[blocks.size()]),
				getPages().get(nIndex).getBlocks().size(), Double.valueOf(getTrackInfo().getBlockHeight()).intValue(),
				getTrackInfo().getRatio(), fScaleRate);
		float[] f = calculateScaleXY(clipedBitmap.getWidth(), clipedBitmap.getHeight(), imageViewWidth, imageViewHeight,
				false);
		MBitmap rMBitmap = new MBitmap();
		rMBitmap.setBitmap(BitmapUntils.scaleBitmap(clipedBitmap, f[0], f[1]));
		rMBitmap.setScaleX(f[0]);
		rMBitmap.setScaleY(f[1]);
		rMBitmap.setIndex(nIndex);
		return rMBitmap;
	}

	/**
	 * The first call, on an empty layout, creates one 32×32 dot per beat, tagged beat0, beat1 and
	 * so on. Later calls look each dot up by its tag and reset its background.
	 */
	private void resetBeatViews(LinearLayout beatLayout, int beat) {
		boolean created = true;
		int defaultBeatImage = R.drawable.btn_radio_to_on_mtrl_000_blue;
		if (beatLayout.getChildCount() > 0) {
			created = false;
		}
		for (int i = 0; i < beat; i++) {
			if (created) {
				ImageView imageView = new ImageView(this);
				imageView.setImageResource(defaultBeatImage);
				imageView.setTag("beat" + i);
				beatLayout.addView(imageView, new LinearLayout.LayoutParams(32, 32));

			} else {

				((ImageView) beatLayout.findViewWithTag("beat" + i)).setBackgroundResource(defaultBeatImage);
			}
		}
	}

	private void iniViews() {
		// The track to play is handed over through the application object.
		setTrackInfo(getApp().getTrackInfo4Play());

		progressBar = (ProgressBar) findViewById(R.id.pb_progress);
		tvBpm = (TextView) findViewById(R.id.tv_bpm);
		lytTitle = findViewById(R.id.lyt_title);
		lytBeats = (LinearLayout) findViewById(R.id.lyt_s_beats);
		ivForwardSnapShot = (ImageView) findViewById(R.id.iv_foward);
		// False means no next-page preview has been built yet. MSG_TIME_LOOPER casts this tag to
		// boolean, so it must be set before any tick.
		ivForwardSnapShot.setTag(false);
		ivForwardSnapShot.setVisibility(View.GONE);
		ivMusicChord = (ImageView) findViewById(R.id.imageview);
		tvPageTips = (TextView) findViewById(R.id.tv_progress);
		tvTrackName = (TextView) findViewById(R.id.tv_title);
		tvPlay = (TextView) findViewById(R.id.control);
		tvPlay.setText("播放");
		tvTrackName.setText(getTrackInfo().getName());
		ivFavorite = (ImageView) findViewById(R.id.iv_fav);
		setFavorited(trackIsFavorited(getTrackInfo().getId()));
		ivFavorite.setImageResource(isFavorited() ? R.drawable.common_favorite_highlight
				: R.drawable.common_favorite);
		tvControllers = new TextView[] { (TextView) findViewById(R.id.pre), (TextView) findViewById(R.id.next),
				(TextView) findViewById(R.id.control) };

		// Clearing the app bitmap makes the click handlers' image checks treat the track as not
		// loaded until MSG_LOAD_IMAGE runs.
		getApp().setBitmap(null);
		selectedBitmap = null;
		selectedMarkedBitmap = null;
		// With a null message this only records the view's size once it is laid out.
		requestImageViewSize(null);
		showTools();
		setBusying(true);
		// The image file path comes from the "localfile" extra. Posting it makes the load run
		// after onCreate returns.
		handler.sendMessageDelayed(Common.nMessage(MSG_LOAD_IMAGE, getIntent().getStringExtra("localfile")), 0);

	}

	private void iniSoundPool() {
		// Up to 10 streams at once. Sound 0 is the accent tick and sound 1 is the ordinary beat.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		soundIds = new int[] { soundPool.load(this, R.raw.tick_0, 0), soundPool.load(this, R.raw.tick_11, 0) };
	}

	/**
	 * Adds up the tallest block of each row above the given row. With row maxima 50 and 60, row 2
	 * gives 110 and row 0 gives 0.
	 */
	private int getHeightBefore(List<Block> recs, int onePageChips, int nRowIndexOfPage) {
		int height = 0, maxHeight;
		for (int i = 0; i < nRowIndexOfPage; i++) {
			maxHeight = 0;
			for (int j = 0; j < onePageChips; j++) {
				maxHeight = Math.max(maxHeight, recs.get(i * onePageChips + j).getHeight());
			}
			height += maxHeight;
		}
		return height;
	}

	/**
	 * Adds up the widths of the blocks to the left in the same row. With widths 100 and 120,
	 * column 2 gives 220.
	 */
	private int getWidthBefore(List<Block> recs, int onePageChips, int nRowIndexOfPage, int nColIndexOfPage) {
		int width = 0, j = 0;
		for (j = 0; j < nColIndexOfPage; j++) {
			width += recs.get(nRowIndexOfPage * onePageChips + j).getWidth();
		}
		return width;
	}

	/**
	 * Waits for a layout pass to read the view's real size. The listener removes itself so it runs
	 * once, then sends the optional message.
	 */
	private void requestImageViewSize(final Message msg) {
		ViewTreeObserver vto2 = ivMusicChord.getViewTreeObserver();
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				ivMusicChord.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				imageViewHeight = ivMusicChord.getHeight();
				imageViewWidth = ivMusicChord.getWidth();
				if (msg != null) {
					handler.sendMessage(msg);
				}
			}
		});
	}

	// scales to the target width and keeps the aspect ratio, rounded to one decimal
	private float[] calculateScaleXY(float sourceWidth, float sourceHeight, float targetWidth, float targetHeight,
			boolean fitCompute) {
		// Only the width ratio is used; for example 1080 / 2000 = 0.54 is rounded to 0.5.
		// Locale.US keeps a dot as the decimal separator so parseFloat can read the text back.
		float scalex = 1, scaley = 1;
		scalex = targetWidth / sourceWidth;
		scaley = scalex;
		return new float[] { Float.parseFloat(String.format(Locale.US, "%.1f", scalex)),
				Float.parseFloat(String.format(Locale.US, "%.1f", scaley)) };
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the BPM settings result is handled. Each value falls back to its current setting
		// when the extra is missing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case RCODE_BPM_SETTING:
				setDefaultBpm(data.getIntExtra("newBpm", getDefaultBpm()));
				setEnableSound(data.getBooleanExtra("sound", isEnableSound()));
				setEnableDot(data.getBooleanExtra("dot", isEnableDot()));
				setEnableRec(data.getBooleanExtra("rec", isEnableRec()));
				tvBpm.setText(Integer.toString(getDefaultBpm()));
			}
		}
	}

	/**
	 * Routes clicks by view id. Most cases only post handler messages, and navigation waits until
	 * an image is loaded.
	 */
	public void onClick(View v) {
		boolean tmpFav=false;
		switch (v.getId()) {
		case R.id.pnl_track:
			if(isToolsHide){
				showTools();
			}else{
				hideTools();
			}
			break;
		case R.id.pre:
			// check image exists
			if (getApp().getBitmap() != null) {
				handler.sendEmptyMessage(MSG_SHOW_PRE);
			}
			break;
		case R.id.btn_first:
			handler.sendEmptyMessage(MSG_SHOW_FIRST);
			Toast.makeText(getContext(), "重新开始", Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_repeat:
			handler.sendEmptyMessage(MSG_SHOW_REPEAT);
			break;
		case R.id.control:
			// check image exists
			if (getApp().getBitmap() != null) {
				// A cancelled timer means paused, so this branch starts playback and hides the
				// title bar.
				if (isTimerCancel()) {
					hideTools();
					// After the last page finished, playback restarts from the first page.
					// Clearing the flag lets MSG_START_SHOW_MENU start counting.
					if (selectedPageIndex >= getPages().size()) {
						selectedPageIndex = 0;
						timeCounter = 0;
						setTimerCancel(false);
						handler.sendEmptyMessage(MSG_START_SHOW_MENU);
					} else {
						// Resumes from the current timeCounter without resetting it, so playback
						// continues mid-page.
						handler.sendEmptyMessage(MSG_START_TIME_COUNTER);
					}
				} else {
					showTools();
					handler.sendEmptyMessage(MSG_CANCEL_TIME_COUNTER);
				}
			}
			break;
		case R.id.next:
			if (getApp().getBitmap() != null) {
				handler.sendEmptyMessage(MSG_SHOW_NEXT);
			}
			break;
		case R.id.lyt_s_beats:
			if (getApp().getBitmap() != null) {
				// Keeps onPause from pausing playback while the settings screen is shown. The
				// bundle carries the track's own bpm and the current one.
				setIgnorePause(true);
				Common.startActivityForResult(this, BpmSettingActivity.class,
						Common.nBundle(new String[] { "defaultBpm", "newBpm", "sound", "dot", "rec" }, new Object[] {
								trackInfo.getBpm(), getDefaultBpm(), isEnableSound(), isEnableDot(), isEnableRec() }),
						RCODE_BPM_SETTING);
			} else {
				handler.sendMessage(Common.nMessage(MSG_SHOW_MESSAGE, "请先选择乐谱"));
			}
			break;
		case R.id.lyt_back:
			finish();
			break;
		case R.id.lyt_fav:
			// Toggles the favorite: the database row changes first, then the field and the icon.
			boolean b=isFavorited();tmpFav=!b;
			if(tmpFav){
				addToFavorited(getTrackInfo());
			}else{
				removeFavorited(getTrackInfo().getId());
			}
			setFavorited(tmpFav);
			ivFavorite.setImageResource(isFavorited() ?R.drawable.common_favorite_highlight
					: R.drawable.common_favorite);
			break;
		case R.id.lyt_bpm:
			if (getApp().getBitmap() != null) {
				setIgnorePause(true);
				Common.startActivityForResult(this, BpmSettingActivity.class,
						Common.nBundle(new String[] { "defaultBpm", "newBpm", "sound", "dot", "rec" }, new Object[] {
								trackInfo.getBpm(), getDefaultBpm(), isEnableSound(), isEnableDot(), isEnableRec() }),
						RCODE_BPM_SETTING);
			} else {
				handler.sendMessage(Common.nMessage(MSG_SHOW_MESSAGE, "请先选择乐谱"));
			}
			break;
		default:

			break;

		}
	}

	/**
	 * Only in test mode: volume-up shows the next page and enter shows the previous one, each
	 * pausing playback first. Their key-up events return true without reaching the default
	 * handling. Other keys, and all keys outside test mode, go to the default dispatch.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean rDispatchEvent = true;
		if (isTestMode) {
			final int keyCode = event.getKeyCode();
			if (event.getAction() == KeyEvent.ACTION_DOWN) {// key down
				if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
					setYptConnected(true);
					if (!isTimerCancel()) {
						handler.sendEmptyMessage(MSG_CANCEL_TIME_COUNTER);
					}
					handler.sendEmptyMessage(MSG_SHOW_NEXT);
				} else if (keyCode == KeyEvent.KEYCODE_ENTER) {
					setYptConnected(true);
					if (!isTimerCancel()) {
						// stop current played music when button pressed

						handler.sendEmptyMessage(MSG_CANCEL_TIME_COUNTER);

					}
					handler.sendEmptyMessage(MSG_SHOW_PRE);
				} else {
					rDispatchEvent = super.dispatchKeyEvent(event);
				}
			} else {// key up
				if ((keyCode != KeyEvent.KEYCODE_VOLUME_UP) && (keyCode != KeyEvent.KEYCODE_ENTER)) {
					rDispatchEvent = super.dispatchKeyEvent(event);
				}
			}
		} else {
			rDispatchEvent = super.dispatchKeyEvent(event);
		}
		return rDispatchEvent;
	}

	/**
	 * Switches background and text colour lists of the three control buttons. If the colour XML
	 * fails to parse, the error is swallowed and the previous text colour stays.
	 */
	public void showController(boolean showControl) {
		for (int i = 0; i < tvControllers.length; i++) {
			if (showControl) {
				tvControllers[i].setBackgroundResource(R.drawable.selector_button_rev);
				XmlResourceParser xrp = getResources().getXml(R.drawable.selector_text_rev);
				try {
					ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
					tvControllers[i].setTextColor(csl);
				} catch (Exception e) {
				}
			} else {
				tvControllers[i].setBackgroundResource(R.drawable.selector_button_default);
				XmlResourceParser xrp = getResources().getXml(R.drawable.selector_text_default);
				try {
					ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
					tvControllers[i].setTextColor(csl);
				} catch (Exception e) {
				}
			}
		}
	}

	public void updateSongSettings(String jsonStr) {
		Common.dbSetValue(this, "songSettings", jsonStr);
	}

	public void updateTimeTipDisplayMode(int nValue) {
		Common.dbSetValue(this, "timeTipDisplayMode", nValue);
	}

	/**
	 * Returns null when nothing is stored or the stored text is not a valid JSON array.
	 */
	public JSONArray loadSongSettings() {
		JSONArray rJSONArray = null;
		try {
			String tmp = Common.dbGetString(this, "songSettings");
			if (tmp != null)
				rJSONArray = new JSONArray(tmp);
		} catch (Exception e) {
		}
		return rJSONArray;
	}

	

	/**
	 * Ceiling division of blocks by blocks per page: 10 blocks at 2×3 = 6 per page gives 2 pages.
	 * If either factor is zero, the division throws ArithmeticException.
	 */
	public int calculatePageCount(ArrayList<Block> recBeans, int widthChips, int heightChips) {
		int rCount = 0;
		int size = recBeans.size(), totalInOnePage = widthChips * heightChips;
		int base = size / totalInOnePage;
		if (size % totalInOnePage > 0)
			base++;
		rCount = base;
		return rCount;
	}
	
	
	private boolean trackIsFavorited(String id) {
		boolean rFavorited = false;
		// Parameterized lookup; any row with this id counts as favorited. The cursor is closed
		// after counting.
		Cursor cursor = getApp().getSqlite().rawQuery("select * from favorites where id=?", new String[] { id });
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				rFavorited = true;
			}
			cursor.close();
		}
		return rFavorited;
	}

	private void addToFavorited(TrackInfo track) {
		// Sets visits to -1 on the passed track before serializing it, so the stored JSON carries
		// that value.
		track.setVisits(-1);
		getApp().getSqlite().execSQL("insert into favorites values(?,?)", new String[] { track.getId(), track.getJSONObject().toString() });
	}
	
	private void removeFavorited(String id) {
		getApp().getSqlite().execSQL("delete from favorites where id=?", new String[] { id });
	}
	
	// groups consecutive blocks into pages whose width/height ratio falls within [minRatio, maxRatio]
	private ArrayList<Page> splitToPages(ArrayList<Block> bs, float minRatio, float maxRatio) {
		ArrayList<Page> pages = new ArrayList<Page>();
		ArrayList<Block> tempBlocks = new ArrayList<Block>();
		float width = 0, maxHeight = 0, ratio = 0, preRatio = 0;
		int size = bs.size();
		for (int i = 0; i < size; i++) {
			Block b = bs.get(i);
			width += b.getWidth();
			maxHeight = Math.max(maxHeight, b.getHeight());
			ratio = width / maxHeight;
			tempBlocks.add(b);
			// A page closes when its ratio is within range, when one block jumps it from below
			// minRatio to above maxRatio, or at the last block, which flushes the rest. For
			// example, blocks 60 wide and 50 high give 1.2 then 2.4, closing a two-block page.
			if (ratio >= minRatio && ratio <= maxRatio || (preRatio < minRatio && ratio > maxRatio) || i >= size - 1) {
				pages.add(new Page(tempBlocks));
				width = 0;
				maxHeight = 0;
				ratio = 0;
				tempBlocks = new ArrayList<Block>();
			}
			// Since ratio was reset to 0 when a page closed, each new page starts with preRatio 0.
			preRatio = ratio;
		}
		return pages;
	}

	public boolean isTimerCancel() {
		return timerCancel;
	}

	public void setTimerCancel(boolean timerCancel) {
		this.timerCancel = timerCancel;
	}

	public boolean isShowController() {
		return showController;
	}

	public void setShowController(boolean showController) {
		this.showController = showController;
	}

	public boolean isYptConnected() {
		return yptConnected;
	}

	public void setYptConnected(boolean yptConnected) {
		this.yptConnected = yptConnected;
	}

	public int getDefaultRows() {
		return defaultRows;
	}

	public void setDefaultRows(int defaultRows) {
		this.defaultRows = defaultRows;
	}

	public int getDefaultBpm() {
		return defaultBpm;
	}

	public void setDefaultBpm(int defaultBpm) {
		this.defaultBpm = defaultBpm;
	}

	public int getSelectedPageIndex() {
		return selectedPageIndex;
	}

	public void setSelectedPageIndex(int selectedPageIndex) {
		this.selectedPageIndex = selectedPageIndex;
	}

	public Bitmap getSelectedBitmap() {
		return selectedBitmap;
	}

	public void setSelectedBitmap(Bitmap selectedBitmap) {
		this.selectedBitmap = selectedBitmap;
	}

	public ArrayList<Block> getSelectedPageBlocks() {
		return selectedPageBlocks;
	}

	public void setSelectedPageBlocks(ArrayList<Block> selectedPageBlocks) {
		this.selectedPageBlocks = selectedPageBlocks;
	}

	public boolean isEnableSound() {
		return enableSound;
	}

	public void setEnableSound(boolean enableSound) {
		this.enableSound = enableSound;
	}

	public boolean isEnableDot() {
		return enableDot;
	}

	public void setEnableDot(boolean enableDot) {
		this.enableDot = enableDot;
	}

	public boolean isEnableRec() {
		return enableRec;
	}

	public void setEnableRec(boolean enableRec) {
		this.enableRec = enableRec;
	}

	public boolean isIgnorePause() {
		return ignorePause;
	}

	public void setIgnorePause(boolean ignorePause) {
		this.ignorePause = ignorePause;
	}

	public TrackInfo getTrackInfo() {
		return trackInfo;
	}

	public void setTrackInfo(TrackInfo trackInfo) {
		this.trackInfo = trackInfo;
	}

	public float getSelectedPageScaleX() {
		return selectedPageScaleX;
	}

	public void setSelectedPageScaleX(float selectedPageScaleX) {
		this.selectedPageScaleX = selectedPageScaleX;
	}

	public float getSelectedPageScaleY() {
		return selectedPageScaleY;
	}

	public void setSelectedPageScaleY(float selectedPageScaleY) {
		this.selectedPageScaleY = selectedPageScaleY;
	}

	// two-slot cache: the current page and the prefetched next page
	public MBitmap getPageBitmap(final int pageIndex) {
		if (chips == null)
			chips = new MBitmap[2];
		selectedBitmapInCachBox = -1;
		for (int i = 0; i < chips.length; i++) {
			if (chips[i] != null && chips[i].getIndex() == pageIndex) {
				selectedBitmapInCachBox = i;
			}
		}
		if (selectedBitmapInCachBox <= -1) {// not found load to cache
			chips[0] = createMBitmap(getApp().getBitmap(), pageIndex, getScaleRate());
			selectedBitmapInCachBox = 0;
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int nextPageIndex = (pageIndex + 1) % getPages().size();
				if (selectedBitmapInCachBox == 0) {
					chips[1] = createMBitmap(getApp().getBitmap(), nextPageIndex, getScaleRate());
				} else if (selectedBitmapInCachBox == 1) {
					chips[0] = chips[1];
					chips[1] = createMBitmap(getApp().getBitmap(), nextPageIndex, getScaleRate());
				}
			}
		}, 1000l);
		return chips[selectedBitmapInCachBox];
	}

	public void setChips(MBitmap[] chips) {
		// Null gives a fresh empty cache, so the next lookup rebuilds from the image.
		this.chips = (chips == null ? new MBitmap[2] : chips);
	}

	public boolean isOprationLocked() {
		return oprationLocked;
	}

	public void setOprationLocked(boolean oprationLocked) {
		this.oprationLocked = oprationLocked;
	}

	private DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// Closing is posted 300 ms ahead, and the dialog is dismissed right away.
			handler.sendEmptyMessageDelayed(MSG_CLOSE_ME, 300);
			dialog.dismiss();

		}
	};

	public boolean isFavorited() {
		return favorited;
	}

	public void setFavorited(boolean favorited) {
		this.favorited = favorited;
	}

	public float getScaleRate() {
		// Computed once as 1 / inSampleSize rounded to two decimals: 1 gives 1.0 and 2 gives 0.5.
		// It stays cached until setScaleRate puts -1 back.
		if (scaleRate == -1f) {
			float t = 1f / inSampleSize;
			BigDecimal b = new BigDecimal(t).setScale(2, BigDecimal.ROUND_HALF_UP);
			scaleRate = b.floatValue();
		}
		return scaleRate;
	}

	public void setScaleRate(float scaleRate) {
		this.scaleRate = scaleRate;
	}

	public ArrayList<Page> getPages() {
		return pages;
	}

	public void setPages(ArrayList<Page> pages) {
		this.pages = pages;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

}
