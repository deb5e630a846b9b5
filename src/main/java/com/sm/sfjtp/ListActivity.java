/*
 * Screen that loads the track list from the server and lets the user pick one track. onCreate
 * posts MSG_GET_TRACKS to the handler, which starts a worker thread that calls ApiModule and
 * stores the result. The worker then posts MSG_GET_TRACKS_SUCCESS, so the adapter is built on the
 * handler's thread. Tapping a row returns that track as JSON in the result and closes the screen.
 */
package com.sm.sfjtp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sm.adapter.TrackAdapter;
import com.sm.api.ApiModule;
import com.sm.pojo.TrackInfo;
import com.sm.utils.ActivityUtils;
import com.fenbenia.utils.GsonUtils;
import com.sm.utils.LogPrinter;
import com.sm.sfjtp.views.BaseActivity;

import java.util.ArrayList;

public class ListActivity extends BaseActivity {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    TrackAdapter adapter;
    ArrayList<TrackInfo> list;
    public final int MSG_GET_TRACKS=0x1001;
    public final int MSG_GET_TRACKS_SUCCESS=0x1002;
    /**
     * This is created while the activity is being constructed, so Looper.myLooper() is the main
     * looper and both messages are handled on the UI thread.
     */
    public Handler handler=new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_GET_TRACKS:

                    getTracks();

                    break;
                case MSG_GET_TRACKS_SUCCESS:

                    // A new adapter is made each time, over the list that the worker thread
                    // stored.
                    adapter=new TrackAdapter(getContext(),getList(),position->{
                       // The listener reads getList at tap time, so the position is looked up in
                       // the current list.
                       String trackInfo= GsonUtils.toJson(getList().get(position));
                        // The caller receives the chosen track as a JSON string under the key
                        // "trackinfo".
                        setResult(RESULT_OK,ActivityUtils.nIntent("trackinfo",trackInfo));
                        finish();
                    });
                    // A span count of 1 lays the grid out as a single column.
                    recyclerview.setLayoutManager(new GridLayoutManager(getContext(),1));
                    recyclerview.setAdapter(adapter);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ButterKnife.bind(this);
        // Keeps the screen on while this activity is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        init();
    }

    @OnClick({})
    void submit(View v) {
        int vid = v.getId();
    }


    public void init() {
        handler.sendEmptyMessage(MSG_GET_TRACKS);
    }

    public void getTracks(){
        getLoadingDailog().show();
        new Thread(){
            @Override
            public void run() {
                // ApiModule makes a blocking network call, which is why it runs on this thread
                // instead of in the handler.
                ArrayList<TrackInfo> listT= ApiModule.getTracks("asdfad");
                LogPrinter.v(GsonUtils.toJson(listT));
                setList(listT);
                getLoadingDailog().cancel();
                // No view work is done here, and this message hands it back to the handler's
                // thread.
                handler.sendEmptyMessage(MSG_GET_TRACKS_SUCCESS);
            }
        }.start();
    }

    public TrackAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(TrackAdapter adapter) {
        this.adapter = adapter;
    }

    public ArrayList<TrackInfo> getList() {
        // Creates an empty list on first use, so when setList has stored null, callers still get
        // an empty list rather than null.
        if(list==null){
            list=new ArrayList<>();
        }
        return list;
    }

    public void setList(ArrayList<TrackInfo> list) {
        this.list = list;
    }

    public void onBackClick(View view) {
        finish();
    }
}
