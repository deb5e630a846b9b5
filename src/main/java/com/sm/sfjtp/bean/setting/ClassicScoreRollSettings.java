/*
 * Keeps a list of float factors for the classic score roll, along with a base step length constant
 * of 50.
 */
package com.sm.sfjtp.bean.setting;

import java.util.ArrayList;

public class ClassicScoreRollSettings {

    public static final int BASE_STEP_LENGTH = 50;

    ArrayList<Float> settings;

    public ClassicScoreRollSettings() {
    }

    public ArrayList<Float> getSettings() {
        // A null list is replaced on first read by the five defaults 0.5, 0.75, 1.0, 2.0 and 3.0.
        // That same list is returned on every later call, so changes a caller makes to it persist.
        if (settings == null) {
            settings = new ArrayList<>();
            settings.add(0.5f);
            settings.add(0.75f);
            settings.add(1.0f);
            settings.add(2.0f);
            settings.add(3.0f);
        }
        return settings;
    }

    public void setSettings(ArrayList<Float> settings) {
        this.settings = settings;
    }
}
