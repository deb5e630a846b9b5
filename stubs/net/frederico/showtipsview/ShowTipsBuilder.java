// Stand-in for ShowTipsView's ShowTipsBuilder (not served): builds a ShowTipsView for a target view.
package net.frederico.showtipsview;

import android.app.Activity;
import android.view.View;

public class ShowTipsBuilder {
    private final ShowTipsView view;

    public ShowTipsBuilder(Activity activity) {
        view = new ShowTipsView(activity);
    }

    public ShowTipsBuilder setTarget(View target) {
        view.target = target;
        return this;
    }

    public ShowTipsBuilder setTitle(String title) {
        view.title = title;
        return this;
    }

    public ShowTipsBuilder setDescription(String description) {
        view.description = description;
        return this;
    }

    public ShowTipsBuilder setDelay(int delayMillis) {
        view.delay = delayMillis;
        return this;
    }

    public ShowTipsBuilder setButtonText(String buttonText) {
        view.buttonText = buttonText;
        return this;
    }

    public ShowTipsView build() {
        return view;
    }
}
