/*
 * Fills the whole screen with one TextView showing the launching intent's
 * "org.garranix.garranix.Shortcuts" string extra, which shows as empty text when the extra is
 * missing.
 */
package org.garranix.garranix;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Stand-in for the game screen (its engine is not in this code): it shows the game file's path. */
public class GarranixActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText(getIntent().getStringExtra("org.garranix.garranix.Shortcuts"));
        setContentView(textView);
    }
}
