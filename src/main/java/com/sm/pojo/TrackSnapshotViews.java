/*
 * Collects a track's name text, author text and snapshot image from inside one ViewGroup. Callers
 * can then fill these views and show or hide the whole group together. The child views are looked
 * up by id once, in the constructor.
 */
package com.sm.pojo;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sm.sfjtp.R;

public class TrackSnapshotViews {
    private TextView trackNameTextView;
    private TextView trackAuthorTextView;
    private ImageView trackSnapshotImageView;
    private ViewGroup viewGroup;

    public TrackSnapshotViews(ViewGroup view) {
        this.viewGroup = view;
        // findViewById returns null when the group has no view with that id, and the matching
        // getter then returns null.
        this.trackNameTextView = view.findViewById(R.id.tv_trackname);
        this.trackAuthorTextView = view.findViewById(R.id.tv_author);
        this.trackSnapshotImageView = view.findViewById(R.id.iv_snapshot);
    }

    public TextView getTrackNameTextView() {
        return trackNameTextView;
    }

    public void setTrackNameTextView(TextView trackNameTextView) {
        this.trackNameTextView = trackNameTextView;
    }

    public TextView getTrackAuthorTextView() {
        return trackAuthorTextView;
    }

    public void setTrackAuthorTextView(TextView trackAuthorTextView) {
        this.trackAuthorTextView = trackAuthorTextView;
    }

    public ImageView getTrackSnapshotImageView() {
        return trackSnapshotImageView;
    }

    public void setTrackSnapshotImageView(ImageView trackSnapshotImageView) {
        this.trackSnapshotImageView = trackSnapshotImageView;
    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }

    /**
     * This replaces only the held reference. setVisibility then acts on the new group, and the
     * child view fields are not looked up again.
     */
    public void setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    public void setVisibility(int visibility){
        getViewGroup().setVisibility(visibility);
    }
}
