package com.sm.creator;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.sm.bean.BarInfo;
import com.sm.bean.PageInfo;
import com.sm.bean.TrackInfo;
import com.sm.sfjtp.R;
import com.sm.sfjtp.views.BaseActivity;

import org.json.JSONArray;

import java.util.UUID;

/**
 * The score creator's last step: name, artist, beats, speed and fingerstyle of the track being
 * created. Saving writes the track, its bar order and its pages into the local database
 * (TrackHelper's trackinfo and pageinfo tables) and closes the creator's screens; back leaves
 * without saving.
 */
public class TrackInfoActivity extends BaseActivity {
    EditText etName;
    EditText etArtist;
    EditText etBeats;
    EditText etSpeed;
    CheckBox cbFingerstyle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creator_trackinfo);
        getSupportActionBar().setTitle("曲谱信息");
        etName = findViewById(R.id.et_name);
        etArtist = findViewById(R.id.et_artist);
        etBeats = findViewById(R.id.et_beats);
        etSpeed = findViewById(R.id.et_speed);
        cbFingerstyle = findViewById(R.id.cb_fingerstyle);

        TrackInfo track = getTrack();
        etName.setText(track.getName());
        etArtist.setText(track.getArtist());
        // A new track has no beats or speed yet; the hints show what to enter.
        if (track.getBeats() > 0) {
            etBeats.setText(String.valueOf(track.getBeats()));
        }
        if (track.getBpm() > 0) {
            etSpeed.setText(String.valueOf(track.getBpm()));
        }
        cbFingerstyle.setChecked(track.isFingerstyle());
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private TrackInfo getTrack() {
        return getApp().getTrackInfo4Edit();
    }

    // An empty box keeps the track's value.
    private int intOf(EditText editText, int value) {
        String text = editText.getText().toString().trim();
        return TextUtils.isEmpty(text) ? value : Integer.parseInt(text);
    }

    /**
     * Writes a pageinfo row (id, page JSON) for each page and the trackinfo row, whose blockorders
     * hold the bars in order and pageinfoIds the page ids, then closes the creator's screens.
     */
    private void save() {
        TrackInfo track = getTrack();
        track.setName(etName.getText().toString().trim());
        track.setArtist(etArtist.getText().toString().trim());
        track.setBeats(intOf(etBeats, track.getBeats()));
        track.setBpm(intOf(etSpeed, track.getBpm()));
        track.setFingerstyle(cbFingerstyle.isChecked());
        if (TextUtils.isEmpty(track.getId())) {
            track.setId(UUID.randomUUID().toString());
        }

        SQLiteDatabase db = getApp().getSqlite();
        JSONArray blockorders = new JSONArray();
        for (BarInfo barInfo : track.getInOrderBars()) {
            blockorders.put(barInfo.getJSONObject());
        }
        JSONArray pageinfoIds = new JSONArray();
        for (PageInfo pageInfo : track.getPages()) {
            if (TextUtils.isEmpty(pageInfo.getId())) {
                pageInfo.setId(UUID.randomUUID().toString());
            }
            pageinfoIds.put(pageInfo.getId());
            db.execSQL("replace into pageinfo (id, obj) values (?, ?)",
                    new Object[]{pageInfo.getId(), pageInfo.getJSONObject().toString()});
        }
        db.execSQL("replace into trackinfo (id, name, artist, beats, speed, fingerstyle, blockorders, pageinfoIds)"
                        + " values (?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{track.getId(), track.getName(), track.getArtist(), track.getBeats(), track.getBpm(),
                        track.isFingerstyle() ? 1 : 0, blockorders.toString(), pageinfoIds.toString()});

        for (Activity activity : getApp().getCreatorActivitys()) {
            activity.finish();
        }
        getApp().getCreatorActivitys().clear();
        finish();
    }
}
