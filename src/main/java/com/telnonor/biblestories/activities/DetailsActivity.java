/*
 * Shows a screen that only inflates its details layout, with no state, listeners or behavior of
 * its own beyond the standard lifecycle.
 */
package com.telnonor.biblestories.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.telnonor.biblestories.R;

public class DetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
    }
}
