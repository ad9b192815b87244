// Stand-in for the AppLovin MAX SDK (com.applovin): the mediation debugger screen, a plain text list of the
// SDK state passed in the starting Intent.
package com.applovin.mediation;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MaxDebuggerActivity extends Activity {

    public static final String EXTRA_INITIALIZED = "initialized";
    public static final String EXTRA_USER_IDENTIFIER = "userIdentifier";
    public static final String EXTRA_MEDIATION_PROVIDER = "mediationProvider";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("MAX Mediation Debugger (stand-in)\n"
                + "Initialized: " + (getIntent().getBooleanExtra(EXTRA_INITIALIZED, false) ? "yes" : "no") + "\n"
                + "User identifier: " + getIntent().getStringExtra(EXTRA_USER_IDENTIFIER) + "\n"
                + "Mediation provider: " + getIntent().getStringExtra(EXTRA_MEDIATION_PROVIDER));
        setContentView(text);
    }
}
