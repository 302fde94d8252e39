/*
 * Lets a user review one electrician's details and record a gift decision for them, then send it
 * to a server. onCreate fills read-only fields and four dropdowns from Intent extras, sets fixed
 * choices and starts getGiftList, which loads gift names for the local office read from the Paper
 * login record. Submit runs isValid, asks for confirmation in a MaterialDialog, then setGiftStatus
 * posts the choices and closes the screen once the server replies. The shared progressBar is shown
 * before a request and hidden in every callback of both requests.
 */
package com.lt.landt;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.lt.landt.model.IsoLoginModel;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import io.paperdb.Paper;

import java.util.ArrayList;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetElectricianGiftStatus extends AppCompatActivity {
    /**
     * Filled from Intent extras and disabled in onCreate, so they only show data, yet isValid
     * still checks their lengths before submitting.
     */
    EditText fullname, mobilenumber, emailid, address, city, pincode;
    TextInputLayout lbfullname, lbmobilenumber, lbemailid, lbaddress, lbcity, lbpincode;
    /**
     * The text of these dropdowns, not an index, is what isValid checks and setGiftStatus sends.
     */
    MaterialBetterSpinner giftIntrest, couponReceived, giftList, giftStatus;
    /**
     * Held as a field so the YES and CANCEL listeners, created before the dialog is assigned, can
     * dismiss it.
     */
    MaterialDialog mMaterialDialog;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.set_electrician_gift_status);
        // Must run before getGiftList at the end of this method, since both server calls read the
        // login record through Paper.book().
        Paper.init(this);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Set Electrician Gift Status");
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

        fullname = (EditText) findViewById(R.id.fulname);
        mobilenumber = (EditText) findViewById(R.id.mobilenumber);
        emailid = (EditText) findViewById(R.id.emailid);
        address = (EditText) findViewById(R.id.address);
        city = (EditText) findViewById(R.id.city);
        pincode = (EditText) findViewById(R.id.pincode);

        fullname.setEnabled(false);
        mobilenumber.setEnabled(false);
        emailid.setEnabled(false);
        address.setEnabled(false);
        city.setEnabled(false);
        pincode.setEnabled(false);

        lbfullname = (TextInputLayout) findViewById(R.id.lbfullname);
        lbmobilenumber = (TextInputLayout) findViewById(R.id.lbmobilenumber);
        lbemailid = (TextInputLayout) findViewById(R.id.lbemailid);
        lbaddress = (TextInputLayout) findViewById(R.id.lbaddress);
        lbcity = (TextInputLayout) findViewById(R.id.lbcity);
        lbpincode = (TextInputLayout) findViewById(R.id.lbpincode);

        giftList = (MaterialBetterSpinner) findViewById(R.id.selectGift);
        giftIntrest = (MaterialBetterSpinner) findViewById(R.id.giftIntrest);
        giftStatus = (MaterialBetterSpinner) findViewById(R.id.giftStatus);
        couponReceived = (MaterialBetterSpinner) findViewById(R.id.couponReceived);

        // These setText calls come before the error-clearing watchers below are attached, so they
        // do not trigger them.
        fullname.setText(getIntent().getStringExtra("fullname"));
        mobilenumber.setText(getIntent().getStringExtra("mobile"));
        emailid.setText(getIntent().getStringExtra("email"));
        address.setText(getIntent().getStringExtra("address"));
        city.setText(getIntent().getStringExtra("city"));
        pincode.setText(getIntent().getStringExtra("pincode"));

        // Filled before giftIntrest's watcher exists, so a prefilled "Yes" does not fetch the
        // list; the explicit getGiftList call below loads it whatever this value is.
        giftIntrest.setText(getIntent().getStringExtra("intrested"));
        giftList.setText(getIntent().getStringExtra("giftIntrested"));
        giftStatus.setText(getIntent().getStringExtra("giftStatus"));
        couponReceived.setText(getIntent().getStringExtra("couponReceived"));
        // Runs without showing progressBar; its callbacks still hide it and make giftList visible
        // on success.
        getGiftList();

        Button submit = (Button) findViewById(R.id.summit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens only after every check passes; a failed check leaves an error
                // or toast and sends nothing.
                if (isValid()) {
                    mMaterialDialog = new MaterialDialog(SetElectricianGiftStatus.this).setTitle("Confirmation").setMessage("Are you sure, want to gift customer?").setPositiveButton("YES",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Shown here because setGiftStatus hides it in both its
                                    // response and error callbacks.
                                    progressBar.setVisibility(View.VISIBLE);
                                    setGiftStatus();
                                    mMaterialDialog.dismiss();
                                }
                            }).setNegativeButton("CANCEL", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMaterialDialog.dismiss();
                        }
                    });
                    mMaterialDialog.show();
                }
            }
        });

        // Only "Yes" is acted on, by the watcher on giftIntrest and by isValid, and both compare
        // case-insensitively.
        ArrayList<String> giftIntrestList = new ArrayList<>();
        giftIntrestList.add("Yes");
        giftIntrestList.add("No");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, giftIntrestList);
        giftIntrest.setAdapter(arrayAdapter);

        ArrayList<String> couponReceivedList = new ArrayList<>();
        couponReceivedList.add("Yes");
        couponReceivedList.add("No");
        ArrayAdapter<String> arrayAdapterList = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, couponReceivedList);
        couponReceived.setAdapter(arrayAdapterList);


        // isValid rejects an empty status or a literal "0", so a submit needs one of these three
        // entries or a prefilled value.
        ArrayList<String> giftstatusList = new ArrayList<>();
        giftstatusList.add("Local award");
        giftstatusList.add("Foreword to HO");
        giftstatusList.add("Pursing");
        ArrayAdapter<String> arrayAdapter_giftStatus = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, giftstatusList);
        giftStatus.setAdapter(arrayAdapter_giftStatus);

        giftIntrest.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change to "Yes" sends a new gift-list request, and its response shows
                // giftList again; any other text only hides it. Hiding does not clear its text,
                // and setGiftStatus reads that text whether or not it is visible.
                if (s.toString().equalsIgnoreCase("Yes")) {
                    getGiftList();
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    giftList.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        fullname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the error isValid set once the text changes, so an old message does not
                // stay after an edit; the other fields below follow the same pattern.
                lbfullname.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mobilenumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lbmobilenumber.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        emailid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lbemailid.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lbaddress.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        city.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lbcity.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        pincode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lbpincode.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    //setElectricianGift

    public void setGiftStatus() {
        // Falls back to a new IsoLoginModel when nothing is stored under "isologinmodel", so the
        // office and id sent then come from that default object.
        IsoLoginModel isoLoginModel = Paper.book().read("isologinmodel", new IsoLoginModel());
        // Takes the text after the first "(" in the selected gift. A gift text without "(" gets
        // "(0" appended, so giftNameParts[1] is then "0" and the coupon count sent is 0; so is a
        // text after "(" without digits.
        String[] giftNameParts = (giftList.getText().toString() + "(0").split("\\(");
        Log.v("dev_skp", giftNameParts[1]);
        // Both "giftintrested" and "giftname" carry giftList's text, and "pincode" carries the
        // login record's local office rather than the pincode field.
        AndroidNetworking.post(getString(R.string.url_api) + getString(R.string.updateElectricianGiftStatus))
                .addBodyParameter("id", getIntent().getStringExtra("id"))
                .addBodyParameter("giftintrested", giftList.getText().toString())
                .addBodyParameter("giftstatus", giftStatus.getText().toString())
                .addBodyParameter("pincode", isoLoginModel.getLocalOffice())
                .addBodyParameter("giftname", giftList.getText().toString())
                .addBodyParameter("iso_id", isoLoginModel.getId())
                .addBodyParameter("couponReceived", couponReceived.getText().toString())
                .addBodyParameter("couponCountReceived", (couponReceived.getText().toString().equalsIgnoreCase("Yes")) ? "" + Integer.parseInt("0" + giftNameParts[1].replaceAll("[\\D]", "")) : "0")

                .setTag("electrician_giftupdate")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Expects a JSON object whose "response" string is shown to the user
                        // before the screen closes.
                        Log.v("Response", response.toString());
                        // If "response" is missing, the JSONException is only printed: the screen
                        // stays open and the progress bar is still hidden below.
                        try {
                            Toast.makeText(SetElectricianGiftStatus.this, response.getString("response"), Toast.LENGTH_SHORT).show();
                            onBackPressed();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(ANError error) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(SetElectricianGiftStatus.this, error.getErrorDetail(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, so only one field or
     * dropdown is flagged per tap. Minimum lengths are name 2, mobile 10, address 3, city 1 and
     * pincode 6; the email field is never checked. The result is true only when every branch
     * passes.
     */
    public boolean isValid() {
        boolean isValid = false;
        // Text fields get a TextInputLayout error and focus; the dropdown checks further down only
        // show a toast.
        if (fullname.getText().toString().length() < 2) {
            lbfullname.setErrorEnabled(true);
            lbfullname.setError("Invalid name");
            fullname.requestFocus();
        } else if (mobilenumber.getText().toString().length() < 10) {
            lbmobilenumber.setErrorEnabled(true);
            lbmobilenumber.setError("Invalid mobile");
            mobilenumber.requestFocus();
        } else if (address.getText().toString().length() < 3) {
            lbaddress.setErrorEnabled(true);
            lbaddress.setError("Invalid address");
            address.requestFocus();
        } else if (city.getText().toString().length() < 1) {
            lbcity.setErrorEnabled(true);
            lbcity.setError("Invalid city");
            city.requestFocus();
        } else if (pincode.getText().toString().length() < 6) {
            lbpincode.setErrorEnabled(true);
            lbpincode.setError("Invalid pincode");
            pincode.requestFocus();
        } else if (giftIntrest.getText().toString().trim().equalsIgnoreCase("")) {
            Toast.makeText(this, "Please select gift intreasted or not", Toast.LENGTH_SHORT).show();
        } else if (giftIntrest.getText().toString().equalsIgnoreCase("Yes") && giftList.getText().toString().trim().equalsIgnoreCase("")) {
            Toast.makeText(this, "Please select gift", Toast.LENGTH_SHORT).show();
        } else if (couponReceived.getText().toString().trim().equalsIgnoreCase("")) {
            Toast.makeText(this, "Please select coupon received", Toast.LENGTH_SHORT).show();
        } else if (giftStatus.getText().toString().trim().equalsIgnoreCase("0") || giftStatus.getText().toString().trim().equalsIgnoreCase("")) {
            Toast.makeText(this, "Please select gift status", Toast.LENGTH_SHORT).show();
        } else {
            isValid = true;
        }
        return isValid;
    }

    //getGiftList

    public void getGiftList() {
        // Posts the stored local office and expects a JSON array of objects, each holding a
        // "giftname"; these names become the giftList choices.
        IsoLoginModel isoLoginModel = Paper.book().read("isologinmodel", new IsoLoginModel());
        AndroidNetworking.post(getString(R.string.url_api) + getString(R.string.getGiftList))
                .addBodyParameter("localOffice", isoLoginModel.getLocalOffice())
                .setTag("giftlist")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        progressBar.setVisibility(View.GONE);
                        Log.v("Response", response.toString());
                        ArrayList<String> giftnames = new ArrayList<>();
                        // An element that is not an object, or lacks "giftname", is skipped after
                        // its exception is printed, so the list holds only the readable names, in
                        // server order.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                giftnames.add(response.getJSONObject(i).getString("giftname"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // A new adapter replaces the previous one on every call, so repeated "Yes"
                        // selections do not add duplicate names.
                        ArrayAdapter<String> giftnameAdapter = new ArrayAdapter(SetElectricianGiftStatus.this, android.R.layout.simple_dropdown_item_1line, giftnames);
                        giftList.setAdapter(giftnameAdapter);
                        // Makes the dropdown visible again even if the watcher hid it, and even
                        // when the array was empty.
                        giftList.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(ANError error) {
                        // On failure the previous adapter and visibility of giftList stay as they
                        // were.
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(SetElectricianGiftStatus.this, error.getErrorDetail(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
