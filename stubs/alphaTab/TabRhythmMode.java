// Stand-in for alphaTab's TabRhythmMode (alphaTab is not rebuilt here): how rhythm is shown on tab staves; kept in the settings and shown.
package alphaTab;

public enum TabRhythmMode {
    Hidden, ShowWithBeams, ShowWithBars
}
