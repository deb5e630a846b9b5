// Stand-in for AndroidX AppCompat's AppCompatActivity (served only as an AAR with resources):
// a plain framework Activity whose support action bar is the framework action bar.
package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;

public class AppCompatActivity extends Activity {

    /** The framework action bar; null when the theme has none (as with AppCompat). */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
