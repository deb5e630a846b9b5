// Stand-in for alphaTab's StaveProfile (alphaTab is not rebuilt here): which staves are shown; kept in the settings and shown.
package alphaTab;

public enum StaveProfile {
    Default, ScoreTab, Score, Tab, TabMixed
}
