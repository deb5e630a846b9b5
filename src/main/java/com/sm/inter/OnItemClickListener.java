/*
 * Callback that receives the index of a clicked list item.
 */
package com.sm.inter;

public interface OnItemClickListener {
    void onItemClick(int index);
}
