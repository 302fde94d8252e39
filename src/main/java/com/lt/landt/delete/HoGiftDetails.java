/*
 * Fetches the gift stock list for the branch stored in the saved login and shows it in a list.
 * onCreate sends one request with mode 0. Its reply is parsed into models, cached with Paper and
 * passed to displayListData, which builds a new adapter for mode 0 and appends to the existing
 * adapter otherwise. The scroll listener here only logs the page and row count and starts no
 * request.
 */
package com.lt.landt.delete;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lt.landt.R;
import com.lt.landt.adapter.HoGiftDetailsAdapter;
import com.lt.landt.extra.EndlessRecyclerViewScrollListener;
import com.lt.landt.model.GiftStatusListModel;
import com.lt.landt.model.IsoLoginModel;

import io.paperdb.Paper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class HoGiftDetails extends AppCompatActivity {

    ProgressBar progressBar;
    private EndlessRecyclerViewScrollListener scrollListener;
    RecyclerView giftDetailsList;
    HoGiftDetailsAdapter adapter;
    /**
     * Shown instead of progressBar when mode is not 0.
     */
    View loadMoreProg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_details);

        Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Gift Stock Details");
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

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        loadMoreProg = findViewById(R.id.loadmoreprog);

        giftDetailsList = (RecyclerView) findViewById(R.id.giftDetailsList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        giftDetailsList.setLayoutManager(linearLayoutManager);

        // The layout manager is attached above, before the request, so the list can lay out rows
        // as soon as the adapter arrives.
        createDatarequest(0);

        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.v("sagar_offset", page + " aa " + totalItemsCount);
            }
        };
        giftDetailsList.addOnScrollListener(scrollListener);
    }

    /**
     * mode 0 picks the full-screen progressBar and a new adapter; any other value picks
     * loadMoreProg and appending. Unlike the search screen, no offset is sent.
     */
    private void createDatarequest(final int mode) {
        if (mode == 0) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            loadMoreProg.setVisibility(View.VISIBLE);
        }
        // Falls back to an empty IsoLoginModel when nothing is stored under the key.
        final IsoLoginModel isoLoginModel = Paper.book().read("isologinmodel", new IsoLoginModel());

        // Only the branch is sent, so the server decides which rows come back and how many.
        AndroidNetworking.post(getString(R.string.url_api) + getString(R.string.getGiftStatus))
                .addBodyParameter("branch", isoLoginModel.getLocalOffice())
                .setTag("searchElectrician1")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.v("response", response.toString());
                        progressBar.setVisibility(View.GONE);
                        loadMoreProg.setVisibility(View.GONE);
                        // Left empty if parsing throws, so mode 0 then shows an empty list in
                        // place of the old one.
                        List<GiftStatusListModel> giftStatusListModelList = new ArrayList<>();
                        ObjectMapper mapper = new ObjectMapper();

                        try {
                            giftStatusListModelList = mapper.readValue(response.toString(), mapper.getTypeFactory().constructCollectionType(List.class, GiftStatusListModel.class));
                            // Caches this reply's rows under the key, replacing whatever it held
                            // before.
                            Paper.book().write("giftlistmodel", giftStatusListModelList);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (mode == 0) {
                            displayListData(giftStatusListModelList, 0);
                        } else {
                            displayListData(giftStatusListModelList, 1);
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // On failure the indicators are hidden and the list is left as it was; no
                        // retry is made.
                        Log.v("response error", error.toString());
                        progressBar.setVisibility(View.GONE);
                        loadMoreProg.setVisibility(View.GONE);
                    }
                });
    }

    private void displayListData(List<GiftStatusListModel> giftStatusListModelList, final int mode) {
        // The mode 1 branch calls addAll on the adapter, so it needs an adapter created by an
        // earlier mode 0 reply.
        if (mode == 0) {
            adapter = new HoGiftDetailsAdapter(giftStatusListModelList, HoGiftDetails.this);
            giftDetailsList.setAdapter(adapter);
        } else {
            adapter.addAll(giftStatusListModelList);
        }
    }
}
