// Stand-in for the R class of alphaTab's Android library (its resources are not served): only the
// id that AlphaTabView gives its inner ScrollView. The value lies outside the app's 0x7f resource
// space, so it names no resource.
package net.alphatab;

public final class R {

    public static final class id {
        public static final int innerScroll = 0x7e0b0001;
    }
}
