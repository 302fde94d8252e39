/*
 * Searches customer records on the server and shows them in a list that grows as the user scrolls.
 * Each call to createDatarequest posts the search box text, the stored login's id and an offset,
 * and tags itself with a new lastRequest number. Its reply is parsed into models and handed to
 * displayListData, which builds a new adapter for offset 0 and appends to the current adapter for
 * any other offset. Typing restarts at offset 0, and scrolling near the end asks for the next
 * offset. The number check drops replies that a newer request has overtaken.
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
import com.lt.landt.adapter.HoCustomerListGiftStatusAdapter;
import com.lt.landt.extra.EndlessRecyclerViewScrollListener;
import com.lt.landt.model.HoCustomerListModel;
import com.lt.landt.model.IsoLoginModel;

import io.paperdb.Paper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class HoCustomerGiftStatus extends AppCompatActivity {

    ProgressBar progressBar;
    /**
     * Replaced by each offset-0 reply and appended to by later pages, so a page reply needs an
     * earlier offset-0 reply to have set it.
     */
    HoCustomerListGiftStatusAdapter adapter;
    EditText searchElectrician;
    RecyclerView rvItems;
    private EndlessRecyclerViewScrollListener scrollListener;
    // Counts the requests made; only the reply to the latest one is shown.
    private int lastRequest;
    TextView norecords;
    /**
     * Small indicator for page loads, kept apart from progressBar, which covers a fresh search.
     */
    View loadMoreProg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_gift_status);
        // Must run before createDatarequest reads the stored login through Paper, which happens a
        // few steps below.
        Paper.init(this);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        loadMoreProg = findViewById(R.id.loadmoreprog);
        norecords = (TextView) findViewById(R.id.norecords);

        Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Ho Customer Gift Status");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mToolBar.setTitleTextColor(Color.WHITE);
        mToolBar.setTitleTextAppearance(this, R.style.ToolBar_Text);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        searchElectrician = (EditText) findViewById(R.id.searchElectrician);
        rvItems = (RecyclerView) findViewById(R.id.giftStatusList);

        // Sent before the layout manager and scroll listener are attached; the reply comes back
        // later on the main thread, by which time both are in place.
        createDatarequest(0);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvItems.setLayoutManager(linearLayoutManager);
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.v("sagar_offset", page + " aa " + totalItemsCount);
                // totalItemsCount is the number of rows the adapter holds, and it is used as the
                // server offset: with 20 rows shown, the next request sends offset 20 and the
                // reply is appended.
                loadNextDataFromApi(totalItemsCount);
            }
        };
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
        createDatarequest(offset);
        Log.v("sagar_offset", offset + " ss");
    }

    /**
     * mode is the offset sent to the server; 0 also means a fresh list, and any other value means
     * an appended page.
     */
    private void createDatarequest(final int mode) {
        // Captured in a final local so the callback can compare it with lastRequest when the reply
        // arrives.
        final int request = ++lastRequest;
        if (mode == 0) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            loadMoreProg.setVisibility(View.VISIBLE);
        }
        // Falls back to a new empty IsoLoginModel when nothing is stored under the key.
        final IsoLoginModel isoLoginModel = Paper.book().read("isologinmodel", new IsoLoginModel());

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
                        // A newer request has been made since this one, so these rows would mix
                        // into the newer results or replace them.
                        if (request != lastRequest) {
                            return;
                        }
                        Log.v("response", response.toString());
                        // Both indicators are hidden because the latest request may be either a
                        // fresh search or a page load.
                        progressBar.setVisibility(View.GONE);
                        loadMoreProg.setVisibility(View.GONE);
                        // Stays empty if parsing throws, so a reply that cannot be read is treated
                        // as a page with no rows.
                        List<HoCustomerListModel> hoCustomerListModelList = new ArrayList<>();
                        ObjectMapper mapper = new ObjectMapper();

                        try {
                            hoCustomerListModelList = mapper.readValue(response.toString(), mapper.getTypeFactory().constructCollectionType(List.class, HoCustomerListModel.class));
                            // Stores only this reply's rows, replacing whatever the key held
                            // before.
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
                            e.printStackTrace();
                        }
                        // For a fresh search with no rows, an adapter over the empty list still
                        // replaces the old one, so the previous rows disappear.
                        if (mode == 0) {
                            displayListData(hoCustomerListModelList, 0);
                        } else {
                            displayListData(hoCustomerListModelList, 1);
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Unlike onResponse, this runs for any request, current or not; it only
                        // hides both indicators and leaves the list as it was.
                        Log.v("response error", error.toString());
                        progressBar.setVisibility(View.GONE);
                        loadMoreProg.setVisibility(View.GONE);
                    }
                });
    }

    private void displayListData(List<HoCustomerListModel> hoCustomerListModelList, final int mode) {
        // Mode 0 swaps in a new adapter over the given list; otherwise the rows are added to the
        // current adapter, which refreshes itself.
        if (mode == 0) {
            adapter = new HoCustomerListGiftStatusAdapter(hoCustomerListModelList, HoCustomerGiftStatus.this);
            rvItems.setAdapter(adapter);
        } else {
            adapter.addAll(hoCustomerListModelList);
        }
    }
}
