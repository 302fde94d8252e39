/*
 * Builds the main screen from three parts: a toolbar, a two-page ViewPager whose pages are the
 * electrician list and the HO customer list, and a TabLayout bound to the pager so each page title
 * becomes a tab label. Each options menu entry carries an Intent, so tapping an entry starts its
 * screen without any onOptionsItemSelected code.
 */
package com.lt.landt.tab_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.lt.landt.R;
import com.lt.landt.delete.HoCustomerGiftStatus;
import com.lt.landt.delete.HoGiftDetails;

/**
 * The main screen: a tab for the signed-in ISO's electricians and one for the office's HO
 * customers; its menu opens the office's gift stock and the HO customers' gift status.
 */
public class TabMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_main);

        Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        mToolBar.setTitleTextAppearance(this, R.style.ToolBar_Text);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when the fragment manager holds no fragment
                // for the position. Any position other than 0 gives the HO customer list.
                return position == 0 ? ElectricianList.newInstance() : HoContactedList.newInstance();
            }

            @Override
            public int getCount() {
                // Must stay in step with the two cases in getItem and getPageTitle.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? ElectricianList.TITLE : HoContactedList.TITLE;
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("Gift Stock Details").setIntent(new Intent(this, HoGiftDetails.class));
        menu.add("Ho Customer Gift Status").setIntent(new Intent(this, HoCustomerGiftStatus.class));
        // Returning true is what lets the menu show.
        return true;
    }
}
