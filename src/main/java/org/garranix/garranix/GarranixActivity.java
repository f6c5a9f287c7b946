package org.garranix.garranix;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the game screen. The engine that plays the game is not part of this code, so this
 * activity only shows the path of the game file that the splash hands it.
 */
public class GarranixActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText(getIntent().getStringExtra("org.garranix.garranix.Shortcuts"));
        setContentView(textView);
    }
}
