/*
 * Binds each TrackInfo to a row of adapter_tracklist, showing the name, the author, two flag
 * colors and a local marker, and passes taps to the listener by adapter position. The list is kept
 * by reference, so changes to it show once the usual notify calls are made.
 */
package com.sm.sfjtp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sm.sfjtp.R;
import com.sm.sfjtp.bean.track.TrackInfo;
import com.sm.sfjtp.inter.OnItemClickListener;

import java.util.ArrayList;

/**
 * The server's tracks found by a search, one per row, each marked when it is already on the
 * device (setLocals, by the same index as the list).
 */
public class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.MainVH> {
    private ArrayList<TrackInfo> list;
    /**
     * Starts empty, so rows can bind before setLocals is called; a list shorter than the track
     * list only hides the marker for the missing rows.
     */
    private ArrayList<Boolean> locals = new ArrayList<>();
    private LayoutInflater mInflater;
    OnItemClickListener itemClickListener;

    public TrackAdapter(Context context, ArrayList<TrackInfo> list, OnItemClickListener listener) {
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        this.itemClickListener = listener;
    }

    public void setLocals(ArrayList<Boolean> locals) {
        // Replaces the list without notifying, so the caller has to refresh the rows.
        this.locals = locals;
    }

    @NonNull
    @Override
    public MainVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new MainVH(mInflater.inflate(R.layout.adapter_tracklist, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MainVH holder, int index) {
        TrackInfo item = list.get(index);
        holder.tvTrackName.setText(item.getName());
        holder.tvAuthor.setText(item.getAuthor());
        // Each flag gets one color when the track has that part and another when it does not.
        holder.tvHasBzFlag.setBackgroundColor(item.isHasBz() ? 0xFFF56C6C : 0xFF909399);
        holder.tvHasYsFlag.setBackgroundColor(item.isHasYs() ? 0xFFF56C6C : 0xFF909399);
        // Rows past the end of locals count as not local, so the two lists may differ in length.
        boolean local = index < locals.size() && locals.get(index);
        holder.tvLocal.setVisibility(local ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MainVH extends RecyclerView.ViewHolder {
        TextView tvTrackName, tvAuthor, tvHasBzFlag, tvHasYsFlag, tvLocal;

        MainVH(View view) {
            super(view);
            tvTrackName = view.findViewById(R.id.tv_name);
            tvAuthor = view.findViewById(R.id.tv_author);
            tvHasBzFlag = view.findViewById(R.id.tv_flag_bz);
            tvHasYsFlag = view.findViewById(R.id.tv_flag_ys);
            tvLocal = view.findViewById(R.id.tv_local);
            view.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the list is
                    // changing, and the listener gets that value as it is.
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
