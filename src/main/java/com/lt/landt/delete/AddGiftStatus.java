/*
 * Shows a paged, searchable list of electricians for the logged-in ISO, fetched from the
 * searchElectrician endpoint into an ElectricianGiftStatusAdapter. onCreate loads offset 0. The
 * scroll listener asks for the next page with the current row count as its offset, and each
 * keystroke in the search box starts again from offset 0. createDatarequest posts the search text,
 * the stored ISO id and the offset, then parses the JSON reply with Jackson. Replies to superseded
 * requests are dropped. An offset-0 reply builds a new adapter, and any other reply is appended
 * through displayListData.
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
import com.lt.landt.adapter.ElectricianGiftStatusAdapter;
import com.lt.landt.extra.EndlessRecyclerViewScrollListener;
import com.lt.landt.model.ElectricianListModel;
import com.lt.landt.model.IsoLoginModel;

import io.paperdb.Paper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@SuppressWarnings("Registered")
public class AddGiftStatus extends AppCompatActivity {

    ProgressBar progressBar;
    RecyclerView rvItems;
    /**
     * Replaced on each offset-0 reply and appended to on later pages.
     */
    ElectricianGiftStatusAdapter adapter;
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
        // Paper has to be set up before createDatarequest reads the stored login.
        Paper.init(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        loadMoreProg = findViewById(R.id.loadmoreprog);

        Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Add Gift Status");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolBar.setTitleTextColor(Color.WHITE);
        mToolBar.setTitleTextAppearance(AddGiftStatus.this, R.style.ToolBar_Text);

        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        searchElectrician = (EditText) findViewById(R.id.searchElectrician);
        rvItems = (RecyclerView) findViewById(R.id.giftStatusList);
        norecords = (TextView) findViewById(R.id.norecords);

        // Requests the first page right away, with offset 0 and the still-empty search text.
        createDatarequest(0);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvItems.setLayoutManager(linearLayoutManager);
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.v("dev_offset", page + " aa " + totalItemsCount);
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
        // Any non-zero offset appends; passing 0 here would restart the list instead.
        createDatarequest(offset);
        Log.v("dev_offset", offset + " ss");
    }

    private void createDatarequest(final int mode) {
        // Taken before the request goes out so the callback can compare it: with requests 3 and 4
        // in flight, the reply to 3 finds lastRequest at 4 and returns.
        final int request = ++lastRequest;
        // mode is both the offset sent and the switch between the full-screen spinner for a fresh
        // search and the load-more spinner for a page.
        if (mode == 0) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            loadMoreProg.setVisibility(View.VISIBLE);
        }

        // If no login is stored, a fresh IsoLoginModel is used and its id is sent as it is.
        IsoLoginModel isoLoginModel = Paper.book().read("isologinmodel", new IsoLoginModel());

        // The current search text goes with every request, later pages included, so each page
        // continues the same search.
        AndroidNetworking.post(getString(R.string.url_api) + getString(R.string.searchElectrician))
                .addBodyParameter("name_mobile", searchElectrician.getText().toString())
                .addBodyParameter("iso_id", isoLoginModel.getId())
                .addBodyParameter("offset", "" + mode)
                .setTag("searchElectrician")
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
                        List<ElectricianListModel> electricianListModelList = new ArrayList<>();
                        ObjectMapper mapper = new ObjectMapper();
                        try {
                            // Jackson maps the JSON array onto ElectricianListModel items; a
                            // mismatch throws and lands in the catch below.
                            electricianListModelList = mapper.readValue(
                                    response.toString(),
                                    mapper.getTypeFactory().constructCollectionType(List.class,
                                            ElectricianListModel.class));
                            // Stores only this reply's rows, replacing whatever an earlier page
                            // stored under the same key.
                            Paper.book().write("electricianlistmodel", electricianListModelList);

                            // Decided on the rows the list holds: this page and, for a later
                            // page, the rows already shown.
                            if (electricianListModelList.size() > 0 || mode != 0 && adapter.getItemCount() > 0) {
                                rvItems.setVisibility(View.VISIBLE);
                                norecords.setVisibility(View.GONE);
                            } else {
                                norecords.setVisibility(View.VISIBLE);
                                rvItems.setVisibility(View.GONE);
                            }

                        } catch (IOException e) {
                            // On a parse failure the list stays empty and the visibility is left
                            // as it was, but the display step below still runs, so a fresh search
                            // shows an empty adapter.
                            e.printStackTrace();
                        }
                        if (mode == 0) {
                            displayListData(electricianListModelList, 0);
                        } else {
                            displayListData(electricianListModelList, 1);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.v("response error", anError.toString());
                        progressBar.setVisibility(View.GONE);
                        loadMoreProg.setVisibility(View.GONE);
                    }
                });
    }

    private void displayListData(List<ElectricianListModel> electricianListModelList, int mode) {
        // Mode 1 appends to the adapter an earlier offset-0 reply created.
        if (mode == 0) {
            adapter = new ElectricianGiftStatusAdapter(electricianListModelList, this);
            rvItems.setAdapter(adapter);
        } else {
            adapter.addAll(electricianListModelList);
        }
    }
}
