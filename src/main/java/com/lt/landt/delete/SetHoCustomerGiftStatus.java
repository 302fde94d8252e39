/*
 * Shows a customer's details, passed in as Intent extras, in read-only fields. It also offers four
 * dropdowns: interest, contacted status, gift and gift status. It then posts the chosen values to
 * the server. onCreate binds the views and starts getGiftList, which fills the gift dropdown
 * asynchronously. The submit button runs isValid and only then setGiftStatus. The progress bar is
 * shared by both requests: it is shown before each call and hidden in that call's callbacks. A
 * successful post opens HoCustomerGiftStatus and closes this screen.
 */
package com.lt.landt.delete;

import android.content.Intent;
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
import com.lt.landt.R;
import com.lt.landt.model.IsoLoginModel;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import io.paperdb.Paper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetHoCustomerGiftStatus extends AppCompatActivity {

    /**
     * Filled once from the Intent extras and then disabled, yet still length-checked by isValid
     * before any submit.
     */
    EditText fullname, mobilenumber, emailid, address, city, pincode;
    /**
     * The text shown in these dropdowns is what isValid checks and what setGiftStatus posts,
     * whether it came from a selection or from an extra.
     */
    MaterialBetterSpinner giftlist, giftStatus, contactedStatus, giftIntrest;
    /**
     * Wrappers that display the errors set by isValid; the text watchers in onCreate switch those
     * errors off again.
     */
    TextInputLayout lbfullname, lbmobilenumber, lbemailid, lbaddress, lbcity, lbpincode;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_ho_gift_status);
        // Paper must be initialised before setGiftStatus reads the stored login model through
        // Paper.book().
        Paper.init(this);
        progressBar = findViewById(R.id.progressBar);
        Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Set HoCustomer Contacted Status");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolBar.setTitleTextColor(Color.WHITE);
        mToolBar.setTitleTextAppearance(this, R.style.ToolBar_Text);
        // Makes the toolbar's up arrow behave exactly like the system back button.
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        fullname = findViewById(R.id.fulname);
        mobilenumber = findViewById(R.id.mobilenumber);
        emailid = findViewById(R.id.emailid);
        address = findViewById(R.id.address);
        city = findViewById(R.id.city);
        pincode = findViewById(R.id.pincode);
        // Disabling only blocks user edits; the setText calls below still fill these fields from
        // the extras.
        fullname.setEnabled(false);
        mobilenumber.setEnabled(false);
        emailid.setEnabled(false);
        address.setEnabled(false);
        city.setEnabled(false);
        pincode.setEnabled(false);
        lbfullname = findViewById(R.id.lbfullname);
        lbmobilenumber = findViewById(R.id.lbmobilenumber);
        lbemailid = findViewById(R.id.lbemailid);
        lbaddress = findViewById(R.id.lbaddress);
        lbcity = findViewById(R.id.lbcity);
        lbpincode = findViewById(R.id.lbpincode);
        contactedStatus = findViewById(R.id.contactedStatus);
        giftIntrest = findViewById(R.id.giftIntrest);
        giftlist = findViewById(R.id.giftlist);
        giftStatus = findViewById(R.id.giftStatus);

        // Shown before the gift-list request starts; only that request's onResponse or onError
        // hides it again.
        progressBar.setVisibility(View.VISIBLE);
        getGiftList();
        // A missing extra gives null, which leaves the field empty, and isValid then rejects the
        // form.
        fullname.setText(getIntent().getStringExtra("fullname"));
        mobilenumber.setText(getIntent().getStringExtra("mobile"));
        emailid.setText(getIntent().getStringExtra("email"));
        address.setText(getIntent().getStringExtra("address"));
        city.setText(getIntent().getStringExtra("city"));
        pincode.setText(getIntent().getStringExtra("pincode"));
        // Preselects interest and contacted status from the extras; the text is not checked
        // against the option lists set further down.
        giftIntrest.setText(getIntent().getStringExtra("intrested"));
        contactedStatus.setText(getIntent().getStringExtra("contacted"));
        Button submit = findViewById(R.id.summit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress bar is raised only once validation passes, so a rejected form never
                // leaves it spinning.
                if (isValid()) {
                    progressBar.setVisibility(View.VISIBLE);
                    setGiftStatus();
                }
            }
        });

        // Fixed choices; the picked string is posted verbatim as the "intrested" parameter.
        ArrayList<String> giftIntrestList = new ArrayList<>();
        giftIntrestList.add("Yes");
        giftIntrestList.add("No");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, giftIntrestList);
        giftIntrest.setAdapter(arrayAdapter);

        // Fixed choices; the picked label, spelling included, is posted verbatim as the
        // "giftStatus" parameter.
        ArrayList<String> giftstatusList = new ArrayList<>();
        giftstatusList.add("Local award");
        giftstatusList.add("Forword to HO");
        giftstatusList.add("Pursing");
        ArrayAdapter<String> arrayAdapter_giftStatus = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, giftstatusList);
        giftStatus.setAdapter(arrayAdapter_giftStatus);
        // Fixed choices; the picked string is posted verbatim as the "contacted" parameter.
        ArrayList<String> contactedStatusList = new ArrayList<>();
        contactedStatusList.add("Contacted");
        contactedStatusList.add("Not Contacted");
        ArrayAdapter<String> arrayAdapter_contactedStatus = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, contactedStatusList);
        contactedStatus.setAdapter(arrayAdapter_contactedStatus);

        // Watchers are attached after the extras are written, so the initial fill does not trigger
        // them; each one just clears its wrapper's error once the text changes.
        fullname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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

    /**
     * Fetches the gift catalogue with a GET to the api base URL plus the getGiftList path. It
     * expects a JSON array of objects that carry "name" and "labels".
     */
    public void getGiftList() {
        AndroidNetworking.get(getString(R.string.url_api) + getString(R.string.getGiftList))
                .setTag("giftlist")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        progressBar.setVisibility(View.GONE);
                        Log.v("Response", response.toString());
                        ArrayList<String> giftnames = new ArrayList<String>();
                        // Each entry becomes "name (labels)". For example, name "Fan" with labels
                        // "A" gives "Fan (A)", and that whole string is later posted as
                        // giftselected. An element lacking either key is skipped after printing
                        // its stack trace, while the rest are kept.
                        for (int count = 0; count < response.length(); count++) {
                            try {
                                giftnames.add(response.getJSONObject(count).getString("name") + " (" + response.getJSONObject(count).getString("labels") + ")");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        ArrayAdapter<String> giftnameAdapter = new ArrayAdapter<>(SetHoCustomerGiftStatus.this,
                                android.R.layout.simple_dropdown_item_1line, giftnames);
                        giftlist.setAdapter(giftnameAdapter);
                        // Makes the gift dropdown visible only after a successful load; after an
                        // error the user cannot pick a gift, and isValid stops the submit.
                        giftlist.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On failure the progress bar is hidden and the library's error detail is
                        // shown; no gift adapter is set.
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(SetHoCustomerGiftStatus.this, anError.getErrorDetail(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Posts the current selections to the updateHoElectricianGiftStatus endpoint. The customer id
     * comes from the "id" extra and iso_id from the login model stored under "isologinmodel". A
     * new IsoLoginModel is used when nothing is stored.
     */
    public void setGiftStatus() {
        IsoLoginModel isoLoginModel = Paper.book().read("isologinmodel", new IsoLoginModel());
        // Posted: id, the chosen gift, the gift status, pincode, iso_id, the interest and the
        // contacted status; name, mobile, email, address and city are validated but never sent.
        AndroidNetworking.post(getString(R.string.url_api) + getString(R.string.updateHoElectricianGiftStatus))
                .addBodyParameter("id", getIntent().getStringExtra("id"))
                .addBodyParameter("giftselected", giftlist.getText().toString())
                .addBodyParameter("giftStatus", giftStatus.getText().toString())
                .addBodyParameter("pincode", pincode.getText().toString())
                .addBodyParameter("iso_id", isoLoginModel.getId())
                .addBodyParameter("intrested", giftIntrest.getText().toString())
                .addBodyParameter("contacted", contactedStatus.getText().toString())
                .setTag("electrician_update")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    // Shows the server's "response" text, opens HoCustomerGiftStatus and finishes
                    // this screen, so back does not return to the submitted form.
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("Response", response.toString());
                        // If the reply has no "response" key, the JSONException is caught, no
                        // navigation happens and the user stays on the form.
                        try {
                            Toast.makeText(SetHoCustomerGiftStatus.this, response.getString("response"), Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(SetHoCustomerGiftStatus.this, HoCustomerGiftStatus.class));
                            finish();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after both the navigation path and the parse-failure path, so the
                        // bar is always hidden once a reply arrives.
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On a network or server error the form keeps its values, so the user can
                        // tap submit again.
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(SetHoCustomerGiftStatus.this, anError.getErrorDetail(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, so each tap reports at most
     * one problem. It returns true only when every check passes. The minimum lengths are: name 2,
     * mobile 10, email 3, address 3, city 1, pincode 6, and each dropdown 2. For example, pincode
     * "56001" has length 5, which is below 6, so the pincode error is shown.
     */
    public boolean isValid() {
        // Stays false unless the final else branch is reached.
        boolean validate = false;
        // The text fields are disabled, so a failure here cannot be corrected on this screen; it
        // needs different extras.
        if (fullname.getText().toString().length() < 2) {
            lbfullname.setErrorEnabled(true);
            lbfullname.setError("Invalid name");
            fullname.requestFocus();
        } else if (mobilenumber.getText().toString().length() < 10) {
            lbmobilenumber.setErrorEnabled(true);
            lbmobilenumber.setError("Invalid mobile");
            mobilenumber.requestFocus();
        } else if (emailid.getText().toString().length() < 3) {
            lbemailid.setErrorEnabled(true);
            lbemailid.setError("Invalid email");
            emailid.requestFocus();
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
        } else if (giftIntrest.getText().toString().length() < 2) {
            Toast.makeText(SetHoCustomerGiftStatus.this, "Please select gift intreasted or not", Toast.LENGTH_SHORT).show();
        } else if (contactedStatus.getText().toString().length() < 2) {
            Toast.makeText(SetHoCustomerGiftStatus.this, "Please select contacted status", Toast.LENGTH_SHORT).show();
        } else if (giftlist.getText().toString().length() < 2) {
            Toast.makeText(SetHoCustomerGiftStatus.this, "Please select gift intrested in", Toast.LENGTH_SHORT).show();
        } else if (giftStatus.getText().toString().length() < 2) {
            Toast.makeText(SetHoCustomerGiftStatus.this, "Please select gift status", Toast.LENGTH_SHORT).show();
        } else {
            validate = true;
        }
        return validate;
    }
}
