package com.lt.landt;

import android.support.design.widget.TabLayout;

import com.lt.landt.tab_fragment.TabMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void opens() {
        TabMainActivity a = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        TabLayout tabs = a.findViewById(R.id.tabs);
        assertEquals("Electrician List", tabs.getTabAt(0).getText().toString());
    }
}
