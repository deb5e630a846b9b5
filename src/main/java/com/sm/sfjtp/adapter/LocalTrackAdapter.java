/*
 * Shows local track entries in a RecyclerView, one row per TrackInfo with its name, author, a type
 * label and two colored flags. Row clicks are reported through OnItemClickListener with the
 * adapter position. The delete button forwards to a separate View.OnClickListener and carries its
 * row's position in its tag, so one listener can serve every row. Both listeners are looked up at
 * click time, so they can be replaced after construction.
 */
package com.sm.sfjtp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sm.sfjtp.R;
import com.sm.sfjtp.bean.track.TrackInfo;
import com.sm.sfjtp.inter.OnItemClickListener;

import java.util.ArrayList;

/**
 * 本地音轨列表适配器
 *
 */
public class LocalTrackAdapter extends RecyclerView.Adapter<LocalTrackAdapter.MainVH> {
    /**
     * May be null; getList substitutes an empty list.
     */
    private ArrayList<TrackInfo> list;
    private LayoutInflater mInflater;
    OnItemClickListener itemClickListener;
    View.OnClickListener viewOnClickListener;

    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public View.OnClickListener getViewOnClickListener() {
        return viewOnClickListener;
    }

    public void setViewOnClickListener(View.OnClickListener viewOnClickListener) {
        this.viewOnClickListener = viewOnClickListener;
    }



    public LocalTrackAdapter(Context context, ArrayList<TrackInfo> list, OnItemClickListener itemClickListener, View.OnClickListener viewOnClickListener)
    {
        setList(list);
        // The inflater comes from the constructor's context and is reused for every row.
        mInflater = LayoutInflater.from(context);
        setItemClickListener( itemClickListener);
        setViewOnClickListener( viewOnClickListener);
    }

    @NonNull
    @Override
    public MainVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_local_tracklist, parent, false);
        return new MainVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MainVH holder, int position) {
        TrackInfo item =getList().get(position);
        holder.tvTrackName.setText(item.getName());
        holder.tvAuthor.setText(item.getAuthor());
        // getTypeDiscri turns the numeric type into a label; codes it doesn't know show a fallback
        // text.
        holder.tvType.setText(getTypeDiscri(item.getType()));

        // 背景颜色
        holder.tvHasBzFlag.setBackgroundColor(item.isHasBz()?0xfff56c6c:0xff909399);
        // As on the line above, the flag gets one opaque color when its feature is present and
        // another when absent; a color is set either way, so a recycled row doesn't keep an old
        // one.
        holder.tvHasYsFlag.setBackgroundColor(item.isHasYs()?0xfff56c6c:0xff909399);

        // The position is tagged on every bind because holders are reused, and it tells
        // viewOnClickListener which row's delete button was pressed.
        holder.btnDel.setTag(position);

    }

    @Override
    public int getItemCount() {
        return getList().size();
    }
    /**
     * Click handlers are attached once, when the holder is created, not in onBindViewHolder.
     */
    class MainVH extends RecyclerView.ViewHolder {
        ImageView  ivPhoto;

        TextView tvTrackName, tvAuthor,tvHasBzFlag, tvHasYsFlag;
        TextView tvType;
        View btnDel;
        MainVH(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.iv_tuijian);
            tvTrackName = itemView.findViewById(R.id.tv_name);
            tvAuthor = itemView.findViewById(R.id.tv_author);
            tvHasBzFlag = itemView.findViewById(R.id.tv_flag_bz);
            tvHasYsFlag = itemView.findViewById(R.id.tv_flag_ys);
            btnDel = itemView.findViewById(R.id.btn_del);
            tvType = itemView.findViewById(R.id.tv_type);

            itemView.setOnClickListener(v -> {
                if(getItemClickListener() != null){
                    // getAdapterPosition gives the row's current position, which can be
                    // RecyclerView.NO_POSITION (-1) while the item is being removed or updated.
                    getItemClickListener().onItemClick(this.getAdapterPosition());
                }
            });
            // The clicked view itself is passed on; the receiver reads its tag to get the row
            // position.
            btnDel.setOnClickListener(v -> {
                if(getViewOnClickListener() != null){
                    getViewOnClickListener().onClick(v);
                }
            });
        }
    }
    public ArrayList<TrackInfo> getList() {
        if(this.list == null){
            this.list = new ArrayList<>();
        }
        return list;
    }

    public void setList(ArrayList<TrackInfo> list) {
        this.list = list;
    }

    /**
     * Maps type codes 0 to 7 to fixed labels; any other value, negatives included, keeps the
     * initial unknown-type text.
     */
    public String getTypeDiscri(int type){
        String result="未知类型";
        switch (type){
            case 0:{
                result = "旧版离线文件";
            }break;
            case 1:{
                result = "图片谱";
            }break;
            case 2:{
                result = "图片谱+伴奏";
            }break;
            case 3:{
                result = "图片动态谱";
            }break;
            case 4:{
                result = "图片动态谱+伴奏";
            }break;
            case 5:{
                result = "GTP谱";
            }break;
            case 6:{
                result = "GTP谱+伴奏";
            }break;
            case 7:{
                result = "伴奏";
            }break;
            default:{

            }

        }
        return result;
    }
}
