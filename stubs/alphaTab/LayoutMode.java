// Stand-in for alphaTab's LayoutMode (alphaTab is not rebuilt here): how the score is laid out; kept in the settings and shown.
package alphaTab;

public enum LayoutMode {
    Page, Horizontal
}
