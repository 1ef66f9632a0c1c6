package com.velleren.stylishnamemaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.velleren.stylishnamemaker.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Test
    public void homeOpensWithCustomTitleAndHidesAdsWithoutNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        assertTrue(home.getApplication() instanceof AppController);
        assertEquals("Stylish Name Maker", ((TextView) home.getSupportActionBar().getCustomView()).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.ll_ads).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.nativead).getVisibility());
    }
}
