// Stand-in for alphaTab's AlphaTabView (alphaTab is not rebuilt here; no notation is drawn): a
// FrameLayout holding a ScrollView (id net.alphatab.R.id.innerScroll) whose content draws a few
// lines: the score's title and artist, the rendered tracks, the applied settings, and the player's
// position, state and speed (the position in the beat cursor colour). getApi() drives the position.
package alphaTab;

import alphaTab.model.Score;
import alphaTab.model.Track;
import alphaTab.synth.PlayerState;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Locale;

public class AlphaTabView extends FrameLayout {

    private final Settings settings = new Settings();
    private final AlphaTabApi api = new AlphaTabApi(this);
    private final ScrollView innerScroll;
    private final ScoreLines lines;
    private final ArrayList<Track> tracks = new ArrayList<>();
    private int beatCursorFillColor = Color.argb(0x60, 0x40, 0x40, 0xFF);

    // Settings as last applied by updateSettings() or renderTracks().
    private double appliedScale = 1.0;
    private String appliedSummary = "";

    public AlphaTabView(Context context) {
        this(context, null);
    }

    public AlphaTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphaTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        innerScroll = new ScrollView(context);
        innerScroll.setId(net.alphatab.R.id.innerScroll);
        lines = new ScoreLines(context);
        innerScroll.addView(lines, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(innerScroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public AlphaTabApi getApi() {
        return api;
    }

    public Settings getSettings() {
        return settings;
    }

    /** Sets the tracks to show and renders them. */
    public void setTracks(Iterable<Track> value) {
        tracks.clear();
        if (value != null) {
            for (Track track : value) {
                tracks.add(track);
            }
        }
        renderTracks();
    }

    /**
     * This only reapplies the settings to the text lines and, when tracks are set, reports the
     * player ready. alphaTab's view lays out and renders the tracks' notation here.
     */
    public void renderTracks() {
        applySettings();
        if (!tracks.isEmpty()) {
            api.onLoaded();
        }
    }

    public void setBeatCursorFillColor(int color) {
        beatCursorFillColor = color;
        refresh();
    }

    void applySettings() {
        Settings.DisplaySettings display = settings.getDisplay();
        appliedScale = display.getScale() > 0 ? display.getScale() : 1.0;
        appliedSummary = display.getStaveProfile() + " · " + display.getLayoutMode() + " · "
                + settings.getNotation().getRhythmMode() + " · scroll " + settings.getPlayer().getScrollMode();
        lines.post(() -> {
            lines.requestLayout();
            lines.invalidate();
        });
    }

    void refresh() {
        lines.postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        api.release();
        super.onDetachedFromWindow();
    }

    private static String time(double ms) {
        long total = (long) (ms / 1000);
        return String.format(Locale.ROOT, "%02d:%02d", total / 60, total % 60);
    }

    private java.util.List<String[]> textLines() {
        java.util.List<String[]> out = new ArrayList<>();
        if (tracks.isEmpty()) {
            return out;
        }
        Score score = tracks.get(0).getScore();
        out.add(new String[]{"title", score == null ? "untitled" : score.getTitle()});
        if (score != null && !score.getArtist().isEmpty()) {
            out.add(new String[]{"", score.getArtist()});
        }
        for (Track track : tracks) {
            out.add(new String[]{"", "Track: " + track.getName() + (api.isTrackMuted(track) ? " (muted)" : "")
                    + String.format(Locale.ROOT, "  vol %.0f%%", api.getTrackVolume(track) * 100)});
        }
        out.add(new String[]{"", appliedSummary});
        double position = api.getTimePosition();
        out.add(new String[]{"cursor", time(position) + (api.getPlayerState() == PlayerState.Playing ? "  ▶ playing" : "  ❚❚ paused")
                + String.format(Locale.ROOT, "  ×%.2f", api.getPlaybackSpeed())});
        return out;
    }

    /** The content of the inner ScrollView. */
    private class ScoreLines extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint cursorPaint = new Paint();

        ScoreLines(Context context) {
            super(context);
        }

        private float textSize() {
            return (float) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()) * appliedScale);
        }

        private float padding() {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int count = textLines().size();
            int height = count == 0 ? 0 : Math.round(2 * padding() + count * textSize() * 1.6f);
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float size = textSize();
            float x = padding();
            float y = padding();
            for (String[] line : textLines()) {
                boolean title = "title".equals(line[0]);
                paint.setTextSize(title ? size * 1.3f : size);
                paint.setTypeface(title ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                paint.setColor(Color.DKGRAY);
                y += size * 1.6f;
                if ("cursor".equals(line[0])) {
                    cursorPaint.setColor(beatCursorFillColor);
                    canvas.drawRect(x - size * 0.3f, y - size * 1.1f, x - size * 0.1f, y + size * 0.3f, cursorPaint);
                }
                canvas.drawText(line[1], x, y, paint);
            }
        }
    }
}
