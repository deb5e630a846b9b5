/*
 * Item click callback that passes only the clicked item's index.
 */
package com.sm.sfjtp.inter;

public interface OnItemClickListener {
    void onItemClick(int index);
}
