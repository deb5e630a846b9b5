/*
 * Parses and formats a meter written as two integers separated by a slash.
 */
package com.sm.sfjtp.bean.trackfile;

import android.text.TextUtils;

public class Meter {
    int left;
    int right;

    public Meter(String meterString) {
        // A null, empty or slash-free string leaves both parts at 0, while "3/4" gives left 3 and
        // right 4. A non-numeric part throws NumberFormatException, and "3/" throws
        // ArrayIndexOutOfBoundsException because split drops the trailing empty part.
        if (!TextUtils.isEmpty(meterString) && meterString.contains("/")) {
            String[] spt = meterString.split("/");
            setLeft(Integer.parseInt(spt[0]));
            setRight(Integer.parseInt(spt[1]));
        }

    }

    /**
     * Rebuilds the text from the two parts, so a meter that was never parsed formats as "0/0".
     */
    public String getMeterString() {
        return String.format("%s/%s", getLeft(), getRight());
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }
}
