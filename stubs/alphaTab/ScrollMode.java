// Stand-in for alphaTab's ScrollMode (alphaTab is not rebuilt here): how the view follows the cursor; kept in the settings and shown.
package alphaTab;

public enum ScrollMode {
    Off, Continuous, OffScreen
}
