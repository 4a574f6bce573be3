package com.google.android.gms.oss.licenses;

import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the OssLicensesMenuActivity of play-services-oss-licenses, which is not served to
 * this build: it lists the licenses of the libraries the app is built with, from the short list
 * below, under the title set through setActivityTitle.
 */
public class OssLicensesMenuActivity extends AppCompatActivity {

    /**
     * The libraries the build uses, each with its license.
     */
    private static final String[] LICENSES = {
            "AndroidX (Apache License 2.0)",
            "ConstraintLayout (Apache License 2.0)",
            "Material Components for Android (Apache License 2.0)",
            "OkHttp (Apache License 2.0)",
            "Okio (Apache License 2.0)",
            "Kotlin Standard Library (Apache License 2.0)",
            "JSR 305 Annotations (Apache License 2.0)",
            "Google Play services (Android Software Development Kit License)",
    };

    /**
     * Null until set; the activity then keeps the title given by its host.
     */
    private static String activityTitle;

    public static void setActivityTitle(String title) {
        activityTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        if (activityTitle != null) {
            setTitle(activityTitle);
        }
        // Without an action bar the title is shown above the list instead.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            TextView titleView = new TextView(this);
            titleView.setText(getTitle());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    getResources().getDisplayMetrics()));
            titleView.setPadding(padding, padding, padding, padding);
            layout.addView(titleView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        ListView list = new ListView(this);
        // The list is fixed here and tapping an entry does nothing, unlike the library, which
        // lists what its Gradle plugin records and opens each license's text when tapped.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, LICENSES));
        layout.addView(list, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        setContentView(layout);
    }
}
