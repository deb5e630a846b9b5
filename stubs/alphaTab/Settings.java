// Stand-in for alphaTab's Settings (alphaTab is not rebuilt here): keeps the display, player and
// notation settings the screen sets; AlphaTabView shows them once applied (updateSettings/renderTracks).
package alphaTab;

public class Settings {

    public static class DisplaySettings {
        private double scale = 1.0;
        private LayoutMode layoutMode = LayoutMode.Page;
        private StaveProfile staveProfile = StaveProfile.Default;

        public double getScale() {
            return scale;
        }

        public void setScale(double scale) {
            this.scale = scale;
        }

        public LayoutMode getLayoutMode() {
            return layoutMode;
        }

        public void setLayoutMode(LayoutMode layoutMode) {
            this.layoutMode = layoutMode;
        }

        public StaveProfile getStaveProfile() {
            return staveProfile;
        }

        public void setStaveProfile(StaveProfile staveProfile) {
            this.staveProfile = staveProfile;
        }
    }

    public static class PlayerSettings {
        private boolean enableUserInteraction = true;
        private boolean enableElementHighlighting = true;
        private ScrollMode scrollMode = ScrollMode.Continuous;

        public void setEnableUserInteraction(boolean enableUserInteraction) {
            this.enableUserInteraction = enableUserInteraction;
        }

        public void setEnableElementHighlighting(boolean enableElementHighlighting) {
            this.enableElementHighlighting = enableElementHighlighting;
        }

        public ScrollMode getScrollMode() {
            return scrollMode;
        }

        public void setScrollMode(ScrollMode scrollMode) {
            this.scrollMode = scrollMode;
        }
    }

    public static class NotationSettings {
        private TabRhythmMode rhythmMode = TabRhythmMode.Hidden;

        public TabRhythmMode getRhythmMode() {
            return rhythmMode;
        }

        public void setRhythmMode(TabRhythmMode rhythmMode) {
            this.rhythmMode = rhythmMode;
        }
    }

    private final DisplaySettings display = new DisplaySettings();
    private final PlayerSettings player = new PlayerSettings();
    private final NotationSettings notation = new NotationSettings();

    public DisplaySettings getDisplay() {
        return display;
    }

    public PlayerSettings getPlayer() {
        return player;
    }

    public NotationSettings getNotation() {
        return notation;
    }
}
