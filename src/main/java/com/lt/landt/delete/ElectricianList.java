/*
 * Shows a fixed, in-memory list of five names in a ListView through a plain ArrayAdapter. Typing
 * in the search box runs the adapter's built-in filter. Tapping any row opens AddElectrician.
 */
package com.lt.landt.delete;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.lt.landt.AddElectrician;
import com.lt.landt.R;

import java.util.ArrayList;

@SuppressWarnings("Registered")
public class ElectricianList extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.electrician_list);

        Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Electrician List");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolBar.setTitleTextColor(Color.WHITE);
        mToolBar.setTitleTextAppearance(ElectricianList.this, R.style.ToolBar_Text);

        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        EditText searchElectrician = (EditText) findViewById(R.id.searchElectrician);
        ListView electrecianListView = (ListView) findViewById(R.id.giftStatusList);

        ArrayList<String> electricianList = new ArrayList<>();

        // The adapter holds the list object itself, so names added below still appear once it is
        // attached.
        final ArrayAdapter listAdapter = new ArrayAdapter<String>
                (this, android.R.layout.simple_list_item_1, electricianList);

        electricianList.add("Arjun Mehta");
        electricianList.add("Vikram Desai");
        electricianList.add("Rohan Kulkarni");
        electricianList.add("Nikhil Joshi");
        electricianList.add("Kiran Patil");


        // Reuses the giftStatusList id from the layout for this ListView.
        electrecianListView.setAdapter(listAdapter);


        searchElectrician.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // ArrayAdapter filters off the UI thread and keeps names where the whole name or
                // one of its space-separated words starts with the typed text, ignoring case.
                listAdapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        electrecianListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The position is not used: every row opens the same screen, and no extras are
                // passed.
                startActivity(new Intent(ElectricianList.this, AddElectrician.class));
            }
        });


    }
}
