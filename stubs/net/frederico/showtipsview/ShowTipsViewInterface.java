// Stand-in for ShowTipsView's ShowTipsViewInterface (not served): called when a tip is dismissed.
package net.frederico.showtipsview;

public interface ShowTipsViewInterface {
    void gotItClicked();
}
