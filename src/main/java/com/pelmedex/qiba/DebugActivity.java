/*
 * Shows the label from the Registry singleton in one TextView, using a plain Activity rather than
 * the app's base classes.
 */
package com.pelmedex.qiba;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.pelmedex.qiba.util.Registry;

public class DebugActivity extends Activity {

    TextView debugText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);

        debugText = (TextView)findViewById(R.id.tvDebug);

        Registry r = Registry.getInstance();

        debugText.setText(r.getLabel());
    }

}
