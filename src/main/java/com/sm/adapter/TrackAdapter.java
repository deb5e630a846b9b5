/*
 * Shows a list of TrackInfo items in a RecyclerView. Each row is inflated from one layout and
 * filled with the track's name, its author and two flag colours. Rows are wrapped in MainVH, which
 * looks up the child views once and forwards row taps to the adapter's listener with the tapped
 * position. The adapter keeps the list it is given rather than a copy, so the item count and the
 * binding follow that list.
 */
package com.sm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sm.inter.OnItemClickListener;
import com.sm.pojo.TrackInfo;
import com.sm.sfjtp.R;

import java.util.ArrayList;

public class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.MainVH> {
    /**
     * This is the caller's list itself, so changes to it show only after the adapter is notified
     * of them.
     */
    private ArrayList<TrackInfo> list;
    private LayoutInflater mInflater;

    OnItemClickListener itemClickListener;

    public TrackAdapter(Context context, ArrayList<TrackInfo> list, OnItemClickListener listener) {
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        setItemClickListener(listener);
    }

    @Override
    public MainVH onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false gives the row its layout params from the
        // RecyclerView without adding it, since the RecyclerView attaches rows itself.
        View view = mInflater.inflate(R.layout.adapter_tracklist, viewGroup, false);
        return new MainVH(view);
    }

    @Override
    public void onBindViewHolder(MainVH mainVH, int index) {
        TrackInfo item = list.get(index);
        mainVH.tvTrackName.setText(item.getName());
        mainVH.tvAuthor.setText(item.getAuthor());
        // Each flag shows one opaque colour when its boolean is true and another when it is false.
        mainVH.tvHasBzFlag.setBackgroundColor(item.isHasBz() ? 0xFFF56C6C : 0xFF909399);
        mainVH.tvHasYsFlag.setBackgroundColor(item.isHasYs() ? 0xFFF56C6C : 0xFF909399);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MainVH extends RecyclerView.ViewHolder {
        ImageView ivPhoto;
        TextView tvTrackName;
        TextView tvAuthor;
        TextView tvHasBzFlag;
        TextView tvHasYsFlag;

        MainVH(View view) {
            super(view);
            ivPhoto = view.findViewById(R.id.iv_tuijian);
            tvTrackName = view.findViewById(R.id.tv_name);
            tvAuthor=view.findViewById(R.id.tv_author);
            tvHasBzFlag=view.findViewById(R.id.tv_flag_bz);
            tvHasYsFlag=view.findViewById(R.id.tv_flag_ys);

            // The listener is read at tap time, so a listener set after the holder is built is
            // still used. getAdapterPosition can be NO_POSITION (-1) while the adapter is
            // changing, and that value is passed on unchanged.
            view.setOnClickListener(v -> {
                if (getItemClickListener() != null) {
                    getItemClickListener().onItemClick(getAdapterPosition());
                }
            });
        }
    }

    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
