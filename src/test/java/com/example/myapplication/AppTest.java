package com.example.myapplication;

import static org.junit.Assert.*;

import android.view.View;

import com.example.myapplication.ui.index.index;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void startShowsHome() {
        index activity = Robolectric.setupActivity(index.class);
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nav_view).getVisibility());
        assertNotNull(activity.findViewById(R.id.orderId));
    }
}
