/*
 * Shows a customer's details, passed in as intent extras, in read-only fields, and has the user
 * pick gift interest, gift, coupon received and gift status from dropdowns before sending them to
 * the server. onCreate wires and fills the views, starts getGiftList to load gift names for the
 * logged-in user's local office (read from Paper under "isologinmodel"), and hooks the submit
 * button. Submit runs isValid, then a confirmation dialog; YES shows the progress bar and calls
 * setGiftStatus. On success the server's "response" text is toasted and the screen closes. Both
 * network callbacks hide the progress bar.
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

public class SetHoCustomerGiftStatus extends AppCompatActivity
{

    /**
     * Customer fields. They are disabled in onCreate, so isValid's length checks on them pass or
     * fail only on the text that came in through the intent extras.
     */
    EditText fullname,mobilenumber,emailid,address,city,pincode;
    /**
     * Wrappers that show isValid's error message under each customer field; the matching text
     * watcher turns the error off again on any change.
     */
    TextInputLayout lbfullname,lbmobilenumber,lbemailid,lbaddress,lbcity,lbpincode;
    /**
     * Made visible when YES is pressed, just before setGiftStatus, and hidden again by the
     * response or error callback of either request.
     */
    ProgressBar progressBar;

    MaterialBetterSpinner giftIntrest;
    /**
     * Unlike the other three dropdowns, its options are not fixed here but come from the server in
     * getGiftList.
     */
    MaterialBetterSpinner selectGift;
    MaterialBetterSpinner couponReceived;
    MaterialBetterSpinner giftStatus;

    /**
     * Held as a field so the YES and CANCEL listeners, built before the dialog exists, can dismiss
     * it.
     */
    MaterialDialog mMaterialDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_ho_contacted_status);
        // Must run before the Paper.book() reads in getGiftList and setGiftStatus, both of which
        // this activity triggers.
        Paper.init(this);

        progressBar  =(ProgressBar)findViewById(R.id.progressBar);
        Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);

        if (getSupportActionBar() != null){
            getSupportActionBar().setTitle("Set HoCustomer Gift Status");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mToolBar.setTitleTextColor(Color.WHITE);
        mToolBar.setTitleTextAppearance(this, R.style.ToolBar_Text);

        // The toolbar's up arrow behaves exactly like the back key and closes the screen without
        // saving.
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        fullname = (EditText)findViewById(R.id.fulname);
        mobilenumber = (EditText)findViewById(R.id.mobilenumber);
        emailid = (EditText)findViewById(R.id.emailid);
        address = (EditText)findViewById(R.id.address);
        city = (EditText)findViewById(R.id.city);
        pincode = (EditText)findViewById(R.id.pincode);


        // Read-only display: the user can see but not correct the customer data, so the values
        // from the extras are what gets validated.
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

        giftIntrest=(MaterialBetterSpinner)findViewById(R.id.giftIntrest);
        selectGift=(MaterialBetterSpinner)findViewById(R.id.selectGift);
        couponReceived=(MaterialBetterSpinner)findViewById(R.id.couponReceived);
        giftStatus=(MaterialBetterSpinner)findViewById(R.id.giftStatus);


        // A missing extra gives null, which leaves the field empty, and isValid then rejects it.
        fullname.setText(getIntent().getStringExtra("fullname"));
        mobilenumber.setText(getIntent().getStringExtra("mobile"));
        emailid.setText(getIntent().getStringExtra("email"));
        address.setText(getIntent().getStringExtra("address"));
        city.setText(getIntent().getStringExtra("city"));
        pincode.setText(getIntent().getStringExtra("pincode"));

        // Preset to the values already recorded, so a dropdown the user leaves untouched is sent
        // back with its old text.
        giftIntrest.setText(getIntent().getStringExtra("intrested"));
        selectGift.setText(getIntent().getStringExtra("giftselected"));
        couponReceived.setText(getIntent().getStringExtra("couponreceived"));
        giftStatus.setText(getIntent().getStringExtra("giftstatus"));

        getGiftList();


        Button submit = (Button)findViewById(R.id.summit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built only after every check passes; on failure isValid has
                // already shown the reason.
                if (isValid()) {
                    mMaterialDialog = new MaterialDialog(SetHoCustomerGiftStatus.this)
                            .setTitle("Confirmation")
                            .setMessage("Are you sure, want to gift customer?")
                            .setPositiveButton("YES", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    progressBar.setVisibility(View.VISIBLE);
                                    // The request is started before the dialog is dismissed; the
                                    // progress bar set just above stays on until a callback hides
                                    // it.
                                    setGiftStatus();
                                    mMaterialDialog.dismiss();
                                }
                            })
                            .setNegativeButton("CANCEL", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mMaterialDialog.dismiss();
                                }
                            });

                    mMaterialDialog.show();
                }
            }
        });

        // Fixed choices for the interest dropdown; their text is sent to the server as is.
        ArrayList<String> giftIntrestList=new ArrayList<>();
        giftIntrestList.add("Yes");
        giftIntrestList.add("No");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, giftIntrestList);
        giftIntrest.setAdapter(arrayAdapter);


        ArrayList<String> couponReceivedList=new ArrayList<>();
        couponReceivedList.add("Yes");
        couponReceivedList.add("No");
        ArrayAdapter<String> arrayAdapterList = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, couponReceivedList);
        couponReceived.setAdapter(arrayAdapterList);


        final ArrayList<String> giftstatusList=new ArrayList<>();
        // These exact strings become the giftStatus value sent in setGiftStatus, so editing their
        // spelling changes what the server receives.
        giftstatusList.add("Local award");
        giftstatusList.add("Foreword to HO");
        giftstatusList.add("Pursing");
        ArrayAdapter<String> arrayAdapter_giftStatus = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, giftstatusList);
        giftStatus.setAdapter(arrayAdapter_giftStatus);


        fullname.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                lbfullname.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Same pattern as above: any change to the mobile text removes its error.
        mobilenumber.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                lbmobilenumber.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        emailid.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                lbemailid.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Same pattern for the address field.
        address.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                lbaddress.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        city.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                lbcity.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Same pattern for the pincode field.
        pincode.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                lbpincode.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }

    /**
     * Sends the chosen values for the record whose id came in the "id" extra. The coupon count is
     * worked out from the gift name only when couponReceived equals "Yes" ignoring case; otherwise
     * "0" is sent.
     */
    public void setGiftStatus()
    {
        // If nothing is stored under the key, a fresh IsoLoginModel is returned and its values are
        // sent for office and iso_id.
        IsoLoginModel isoLoginModel = Paper.book().read("isologinmodel",new IsoLoginModel());
        // the coupon count is taken from the digits after "(" in the selected gift name; a gift
        // name without "(" gets "(0" appended, so giftNameParts[1] is then "0" and the count sent
        // is 0; so is a text after "(" without digits
        String []giftNameParts= (selectGift.getText().toString() + "(0").split("\\(");

        // Logs the segment after the first "(", which the coupon count below is taken from.
        Log.v("dev_skp",giftNameParts[1]);
        // Example: gift "Mixer (25 coupons)" becomes "Mixer (25 coupons)(0", which splits into
        // "Mixer ", "25 coupons)", "0"; the second part loses its non-digits to give "25", the "0"
        // prefix makes "025", and parseInt sends 25. A digit run beyond int range makes parseInt
        // throw NumberFormatException inside the YES click handler. The "pincode" parameter
        // carries the logged-in user's local office, not the customer's pincode field.
        AndroidNetworking.post(getString(R.string.url_api) + getString(R.string.updateHoElectricianContactedStatus))
                .addBodyParameter("id",getIntent().getStringExtra("id"))
                .addBodyParameter("giftintrested",giftIntrest.getText().toString())
                .addBodyParameter("pincode",isoLoginModel.getLocalOffice())
                .addBodyParameter("iso_id",isoLoginModel.getId())
                .addBodyParameter("giftSelected",selectGift.getText().toString())
                .addBodyParameter("couponReceived",couponReceived.getText().toString())
                .addBodyParameter("couponCountReceived",couponReceived.getText().toString().equalsIgnoreCase("Yes") ? ""+Integer.parseInt("0" + giftNameParts[1].replaceAll("[\\D]", "")) : "0")
                .addBodyParameter("giftStatus",giftStatus.getText().toString())
                .setTag("electrician_update")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        Log.v("Response",response.toString());
                        try {
                            // Requires a string "response" key; if it is missing, the
                            // JSONException is caught, no toast is shown and the screen stays
                            // open.
                            Toast.makeText(SetHoCustomerGiftStatus.this, response.getString("response"), Toast.LENGTH_SHORT).show();
                            // Leaves the screen only after a readable reply, so a failed parse
                            // keeps the user's selections on screen.
                            onBackPressed();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs whether or not parsing succeeded, so the bar never stays visible
                        // after a reply.
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(ANError error)
                    {
                        // The screen stays open with all selections kept, so the user can submit
                        // again.
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(SetHoCustomerGiftStatus.this, error.getErrorDetail(), Toast.LENGTH_SHORT).show();
                    }
                });


    }


    /**
     * Checks the fields in a fixed order and stops at the first failure, so at most one problem is
     * reported per tap. Minimum lengths: name 2, mobile 10, address 3, city 1, pincode 6. Only
     * lengths are checked, not content, and email is not checked. Returns true only when every
     * check passes.
     */
    public boolean isValid()
    {
        boolean isValid = false;


        // Text fields report through their TextInputLayout error and take focus; the dropdown
        // checks further down use a toast instead.
        if (fullname.getText().toString().length()<2)
        {
            lbfullname.setErrorEnabled(true);
            lbfullname.setError("Invalid name");
            fullname.requestFocus();
        }
        else if (mobilenumber.getText().toString().length()<10)
        {
            lbmobilenumber.setErrorEnabled(true);
            lbmobilenumber.setError("Invalid mobile");
            mobilenumber.requestFocus();
        }
        else if (address.getText().toString().length()<3)
        {
            lbaddress.setErrorEnabled(true);
            lbaddress.setError("Invalid address");
            address.requestFocus();
        }
        else if (city.getText().toString().length()<1)
        {
            lbcity.setErrorEnabled(true);
            lbcity.setError("Invalid city");
            city.requestFocus();
        }
        else if (pincode.getText().toString().length()<6)
        {
            lbpincode.setErrorEnabled(true);
            lbpincode.setError("Invalid pincode");
            pincode.requestFocus();
        }
        else if (giftIntrest.getText().toString().trim().equalsIgnoreCase(""))
        {
            Toast.makeText(this, "Please select gift intreasted or not", Toast.LENGTH_SHORT).show();


        }
        else if (selectGift.getText().toString().trim().equalsIgnoreCase(""))
        {
            Toast.makeText(this, "Please select gift intrested in", Toast.LENGTH_SHORT).show();

        }
        else if (couponReceived.getText().toString().trim().equalsIgnoreCase(""))
        {
            Toast.makeText(this, "Please select coupon received", Toast.LENGTH_SHORT).show();
        }
        else if (giftStatus.getText().toString().trim().equalsIgnoreCase("0") || giftStatus.getText().toString().trim().equalsIgnoreCase(""))
        {
            Toast.makeText(this, "Please select gift status", Toast.LENGTH_SHORT).show();
        }
        else
        {
            isValid=true;
        }


        return isValid;

    }

    /**
     * Posts the local office and expects a JSON array of objects carrying "giftname". Those names
     * replace selectGift's adapter, and the dropdown is made visible only after a successful
     * reply.
     */
    public void getGiftList()
    {
        // Same stored login model that setGiftStatus reads, so both requests use the same office.
        IsoLoginModel isoLoginModel = Paper.book().read("isologinmodel",new IsoLoginModel());
        AndroidNetworking.post(getString(R.string.url_api) + getString(R.string.getGiftList))
                .addBodyParameter("localOffice",isoLoginModel.getLocalOffice())
                .setTag("giftlist")
                .setPriority(Priority.MEDIUM)
                .build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray response) {
                // Hidden first so the bar disappears even if building the list fails later.
                progressBar.setVisibility(View.GONE);
                Log.v("Response",response.toString());
                ArrayList<String> giftnames = new ArrayList<>();
                for (int i=0; i<response.length(); i++)
                {
                    try {
                        // An entry without "giftname" is caught and skipped, so the list can be
                        // shorter than the array and the loop goes on.
                        giftnames.add(response.getJSONObject(i).getString("giftname"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ArrayAdapter<String> giftnameAdapter = new ArrayAdapter<String>(SetHoCustomerGiftStatus.this,
                        android.R.layout.simple_dropdown_item_1line, giftnames);
                // An empty array still installs an adapter, just one with no options to pick.
                selectGift.setAdapter(giftnameAdapter);
                selectGift.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(ANError error) {
                // On failure selectGift keeps whatever visibility it had, and the error text is
                // toasted.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(SetHoCustomerGiftStatus.this, error.getErrorDetail(), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
