/*
 * Shows a paged, searchable list of HO customers for the logged-in ISO, fetched from the
 * searchHoElectrician endpoint into a HoCustomerListAdapter, and reuses the add_gift_status
 * layout. onCreate loads offset 0. The scroll listener asks for the next page using the current
 * row count as its offset, and each keystroke restarts from offset 0. createDatarequest posts the
 * search text, the stored ISO id and the offset, then parses the JSON array with Jackson. Outdated
 * replies are skipped. An offset-0 reply builds a new adapter, and any other reply is appended.
 */
package com.lt.landt.delete;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lt.landt.R;
import com.lt.landt.adapter.HoCustomerListAdapter;
import com.lt.landt.extra.EndlessRecyclerViewScrollListener;
import com.lt.landt.model.HoCustomerListModel;
import com.lt.landt.model.IsoLoginModel;

import io.paperdb.Paper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@SuppressWarnings("Registered")
public class HoCustomerContacted extends AppCompatActivity {

    ProgressBar progressBar;
    RecyclerView rvItems;
    /**
     * Rebuilt on each offset-0 reply and extended on later pages.
     */
    HoCustomerListAdapter adapter;
    View loadMoreProg;
    TextView norecords;
    EditText searchElectrician;
    private EndlessRecyclerViewScrollListener scrollListener;
    // Counts the requests made; only the reply to the latest one is shown.
    private int lastRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_gift_status);
        // Must run before createDatarequest reads the stored login from Paper.
        Paper.init(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        loadMoreProg = findViewById(R.id.loadmoreprog);
        norecords = (TextView) findViewById(R.id.norecords);

        Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Ho Customer Contacted");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolBar.setTitleTextColor(Color.WHITE);
        mToolBar.setTitleTextAppearance(HoCustomerContacted.this, R.style.ToolBar_Text);

        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        searchElectrician = (EditText) findViewById(R.id.searchElectrician);
        rvItems = (RecyclerView) findViewById(R.id.giftStatusList);

        // Requests the first page immediately, with offset 0 and an empty search.
        createDatarequest(0);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvItems.setLayoutManager(linearLayoutManager);
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.v("dev_offset", page + " aa " + totalItemsCount);
                // The row count so far becomes the next offset: 30 rows shown means offset 30 is
                // sent.
                loadNextDataFromApi(totalItemsCount);
            }
        };
        // Adds the scroll listener to RecyclerView
        rvItems.addOnScrollListener(scrollListener);


        searchElectrician.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Every keystroke starts a fresh search from offset 0 and rebuilds the adapter;
                // the reply to an earlier request, search or page, is dropped when it arrives.
                createDatarequest(0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    public void loadNextDataFromApi(int offset) {
        // Any non-zero offset is treated as an append; an offset of 0 would rebuild the list.
        createDatarequest(offset);
        Log.v("dev_offset", offset + " ss");
    }

    private void createDatarequest(final int mode) {
        // Captured so the callback can tell whether a newer request has started: if this is
        // request 5 and request 6 has since been made, the reply to 5 is ignored.
        final int request = ++lastRequest;
        // The same value is the offset sent and the choice between the full-screen spinner and the
        // load-more spinner.
        if (mode == 0) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            loadMoreProg.setVisibility(View.VISIBLE);
        }

        // If no login has been stored, a new IsoLoginModel stands in and its id is posted as is.
        IsoLoginModel isoLoginModel = Paper.book().read("isologinmodel", new IsoLoginModel());

        // The search text goes with every request, pages included, so paging stays within the
        // current search.
        AndroidNetworking.post(getString(R.string.url_api) + getString(R.string.searchHoElectrician))
                .addBodyParameter("name_mobile", searchElectrician.getText().toString())
                .addBodyParameter("iso_id", isoLoginModel.getId())
                .addBodyParameter("offset", "" + mode)
                .setTag("searchHoCustomer")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (request != lastRequest) {
                            return;
                        }
                        Log.v("response", response.toString());
                        progressBar.setVisibility(View.GONE);
                        loadMoreProg.setVisibility(View.GONE);
                        List<HoCustomerListModel> hoCustomerListModelList = new ArrayList<>();
                        ObjectMapper mapper = new ObjectMapper();
                        try {
                            // Jackson turns the JSON array into HoCustomerListModel items; a shape
                            // mismatch throws into the catch below.
                            hoCustomerListModelList = mapper.readValue(
                                    response.toString(),
                                    mapper.getTypeFactory().constructCollectionType(List.class,
                                            HoCustomerListModel.class));
                            // Only this reply's rows are written, replacing what any earlier page
                            // stored under this key.
                            Paper.book().write("hoelectricianlistmodel", hoCustomerListModelList);

                            // Decided on the rows the list holds: this page and, for a later
                            // page, the rows already shown.
                            if (hoCustomerListModelList.size() > 0 || mode != 0 && adapter.getItemCount() > 0) {
                                rvItems.setVisibility(View.VISIBLE);
                                norecords.setVisibility(View.GONE);
                            } else {
                                norecords.setVisibility(View.VISIBLE);
                                rvItems.setVisibility(View.GONE);
                            }

                        } catch (IOException e) {
                            // When parsing fails the list stays empty and the visibility is
                            // untouched, yet the display step still runs, so an offset-0 reply
                            // shows an empty adapter.
                            e.printStackTrace();
                        }
                        if (mode == 0) {
                            displayListData(hoCustomerListModelList, 0);
                        } else {
                            displayListData(hoCustomerListModelList, 1);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.v("response error", anError.toString());
                        // Only the spinners are hidden; the rows already shown stay.
                        progressBar.setVisibility(View.GONE);
                        loadMoreProg.setVisibility(View.GONE);
                    }
                });
    }

    private void displayListData(List<HoCustomerListModel> hoCustomerListModelList, int mode) {
        // Mode 1 appends to the adapter that an earlier offset-0 reply set up.
        if (mode == 0) {
            adapter = new HoCustomerListAdapter(hoCustomerListModelList, this);
            rvItems.setAdapter(adapter);
        } else {
            adapter.addAll(hoCustomerListModelList);
        }
    }
}
