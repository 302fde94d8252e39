/*
 * Shows a searchable, paged list of electricians for the logged-in ISO account. Each request posts
 * the search text, the stored ISO id and an offset, and the JSON array reply becomes
 * ElectricianListModel rows. View creation and each search keystroke ask for the first page
 * (offset 0), which replaces the adapter. Scrolling near the end asks for a later page at an
 * offset equal to the rows already loaded, and those rows are appended. onCreateView must find the
 * views before any request or reply uses them.
 */
package com.lt.landt.tab_fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lt.landt.R;
import com.lt.landt.adapter.IsoWiseElectricianListAdapter;
import com.lt.landt.extra.EndlessRecyclerViewScrollListener;
import com.lt.landt.model.ElectricianListModel;
import com.lt.landt.model.IsoLoginModel;

import io.paperdb.Paper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ElectricianList extends Fragment {

    public static final String TITLE = "Electrician List";

    RecyclerView rvItems;
    TextView norecords;
    ProgressBar progressBar;
    View loadMoreProg;
    EditText searchElectrician;
    /**
     * Set to a new empty list at the start of each request, then replaced by the parsed reply, so
     * it holds only the latest page and not all the rows on screen.
     */
    List<ElectricianListModel> electricianListModelList;
    /**
     * Built by a first-page reply and grown by later pages, so its item count is the total of rows
     * shown.
     */
    IsoWiseElectricianListAdapter adapter;

    private EndlessRecyclerViewScrollListener scrollListener;
    // Counts the requests made; only the reply to the latest one is shown.
    private int lastRequest;

    public ElectricianList() {
    }

    public static ElectricianList newInstance() {
        return new ElectricianList();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.list_electrician_ho, container, false);
        // Paper is set up here, before createDatarequest reads the saved login model from it.
        Paper.init(getActivity());
        progressBar = view.findViewById(R.id.progressBar);
        loadMoreProg = view.findViewById(R.id.loadmoreprog);
        norecords = view.findViewById(R.id.norecords);
        searchElectrician = view.findViewById(R.id.searchElectrician);

        rvItems = view.findViewById(R.id.giftStatusList);
        // Offset 0 shows the full progress bar rather than the load-more indicator, and its reply
        // builds a new adapter.
        createDatarequest(0);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvItems.setLayoutManager(linearLayoutManager);

        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.v("sagar_offset", page + " aa " + totalItemsCount);
                // totalItemsCount is used as the server offset: with 20 rows loaded, the request
                // sends offset "20" and its reply is appended.
                loadNextDataFromApi(totalItemsCount);
            }
        };
        // Adds the scroll listener to RecyclerView
        rvItems.addOnScrollListener(scrollListener);
        searchElectrician.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Every keystroke starts a new first-page request; the reply to an earlier request
            // is dropped when it arrives, so an older reply cannot replace the newer list.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {


                createDatarequest(0);
            }
        });

        return view;
    }

    /**
     * Entry point for paging; the offset passes straight through as the mode, where any non-zero
     * value means append.
     */
    public void loadNextDataFromApi(int offset) {
        createDatarequest(offset);
        Log.v("sagar_offset", offset + " ss");
    }

    /**
     * mode is both the offset sent to the server and the switch between a first page (0) and a
     * later page (any other value).
     */
    private void createDatarequest(final int mode) {
        // The number is taken before the call so the reply can compare it with lastRequest; after
        // three quick keystrokes, only reply number 3 is drawn.
        final int request = ++lastRequest;
        // If parsing the reply fails, this stays empty, so a first-page reply then shows an empty
        // list and "No records".
        electricianListModelList = new ArrayList<>();
        if (mode == 0) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            loadMoreProg.setVisibility(View.VISIBLE);
        }


        // The saved login model is read again on each request; if none is stored, a new
        // IsoLoginModel takes its place.
        IsoLoginModel isoLoginModel = Paper.book().read("isologinmodel", new IsoLoginModel());
        // The box's current text is sent even on a page request, so later pages follow whatever
        // search is typed at that moment.
        AndroidNetworking.post(getString(R.string.url_api) + getString(R.string.isoWiseAllElectricianList))
                .addBodyParameter("name_mobile", searchElectrician.getText().toString())
                .addBodyParameter("iso_id", isoLoginModel.getId())
                .addBodyParameter("offset", "" + mode)
                .setTag("searchHoCustomerEle")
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
                        ObjectMapper mapper = new ObjectMapper();

                        try {
                            // A collection type is built so Jackson knows the element class; a
                            // plain List.class cannot carry it.
                            electricianListModelList = mapper.readValue(
                                    response.toString(),
                                    mapper.getTypeFactory().constructCollectionType(
                                            List.class, ElectricianListModel.class));

                            // Stores only this page under the key, overwriting what an earlier
                            // reply stored; HoContactedList writes to the same key.
                            Paper.book().write("hoelectricianlistmodel", electricianListModelList);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Offset 0 builds a new adapter; any other offset appends to the one
                        // already built.
                        if (mode == 0) {
                            displayListData(electricianListModelList, 0);
                        } else {
                            displayListData(electricianListModelList, 1);
                        }

                        // Decided on all the rows the list now holds, so an empty later page keeps
                        // the rows already shown.
                        if (adapter.getItemCount() > 0) {
                            rvItems.setVisibility(View.VISIBLE);
                            norecords.setVisibility(View.GONE);
                            norecords.setText("");
                        } else {
                            norecords.setVisibility(View.VISIBLE);
                            rvItems.setVisibility(View.GONE);
                            norecords.setText("No records");
                        }

                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(ANError error) {
                        Log.v("response error", error.toString());
                        // The message shows when the list holds no rows.
                        norecords.setText("No records");
                        // adapter is still null until a first-page reply has been drawn, and that
                        // case also counts as no rows.
                        if (adapter == null || adapter.getItemCount() == 0) {
                            norecords.setVisibility(View.VISIBLE);
                        }
                        progressBar.setVisibility(View.GONE);
                        loadMoreProg.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * mode 0 replaces the adapter, any other value appends.
     */
    private void displayListData(List<ElectricianListModel> electricianListModel, int mode) {
        // A new adapter is set on the RecyclerView, so rows from earlier pages or searches are
        // dropped.
        if (mode == 0) {
            adapter = new IsoWiseElectricianListAdapter(electricianListModel,
                    getActivity());
            rvItems.setAdapter(adapter);
        } else {
            // Later pages go into the adapter that the first page built.
            adapter.addAll(electricianListModel);
        }

    }
}
