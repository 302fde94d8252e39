/*
 * Shows a screen holding only a toolbar titled "Add Electrician" whose up arrow acts as the back
 * key. The toolbar must be installed as the support action bar before getSupportActionBar is
 * called, or the title and up arrow would not appear on it.
 */
package com.lt.landt;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * The screen that the local electrician list opens; it holds only its toolbar.
 */
public class AddElectrician extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolbar);

        Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        getSupportActionBar().setTitle("Add Electrician");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setTitleTextAppearance(this, R.style.ToolBar_Text);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the same path as the system back key, so tapping the arrow leaves this
                // screen rather than starting a parent screen.
                onBackPressed();
            }
        });
    }
}
