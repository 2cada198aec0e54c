// Stand-in for FirebaseUI's sign-in screen (replaces the unavailable firebase-ui-auth library's
// activities). Works on this device only: a plain screen built in code, with the logo if one was
// set, one "Sign in" button that signs a new local user in to the stand-in FirebaseAuth and
// returns RESULT_OK, and the terms and privacy links as text; leaving it with back returns
// RESULT_CANCELED.
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import java.util.UUID;

public class SignInActivity extends Activity {
    static final String EXTRA_LOGO = "com.firebase.ui.auth.LOGO";
    static final String EXTRA_TOS_URL = "com.firebase.ui.auth.TOS_URL";
    static final String EXTRA_PRIVACY_URL = "com.firebase.ui.auth.PRIVACY_URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int logo = getIntent().getIntExtra(EXTRA_LOGO, -1);
        if (logo != -1) {
            ImageView image = new ImageView(this);
            image.setImageResource(logo);
            root.addView(image);
        }
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(v -> {
            // Each tap signs in a new FirebaseUser built from a random UUID and checks no
            // credentials, unlike the library's screens, which sign in through the chosen
            // provider.
            FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser(UUID.randomUUID().toString()));
            setResult(RESULT_OK);
            finish();
        });
        root.addView(signIn);
        String tos = getIntent().getStringExtra(EXTRA_TOS_URL);
        String privacy = getIntent().getStringExtra(EXTRA_PRIVACY_URL);
        if (tos != null || privacy != null) {
            TextView links = new TextView(this);
            links.setText("Terms: " + tos + "\nPrivacy policy: " + privacy);
            root.addView(links);
        }
        setContentView(root);
    }
}
