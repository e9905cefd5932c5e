/*
 * Runs the visitor self-registration screen: a phone number is confirmed with a one-time code, the
 * visitor's details and a host and purpose are entered, two camera photos are taken, and
 * everything is posted to the server, which answers with a visitor code shown on a welcome layout.
 * The steps are panels of one layout, shown and hidden in turn by button handlers. Each server
 * call is a form POST on the shared requestQueue, and its callback writes fields such as
 * session_id, host_id, id_type, profile_image and id_proof that later steps read. A non-zero
 * status extra starts invite mode, which skips the code check and fills and locks fields from the
 * invite. A one-minute idle timer, restarted on each touch, returns the user to MainActivity.
 */
package com.lorsano.visitormanagement;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.textfield.TextInputLayout;
import com.lorsano.visitormanagement.Configuration.Configuration;
import com.lorsano.visitormanagement.Model.User;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the selection listener for its own three spinners. Its onClick and
 * onNetworkConnectionChanged are empty, so every button uses an anonymous listener and the network
 * state is read once, from onCreate.
 */
public class NewUserActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener,View.OnClickListener,ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Step panels switched by visibility: ll1 shows until a code is sent, ll2 until the code is
     * verified, ll3 until the right arrow accepts the details, then ll4. spinner_layout (host and
     * purpose spinners) and hp_layout (read-only host and purpose text) are alternatives; invite
     * mode hides the first and shows the second.
     */
    LinearLayout ll1,ll2,ll3,ll4,spinner_layout,hp_layout,tvll2;
    EditText user_name, organization, user_email, verify,designation,et_host,et_purpose;
    EditText user_contact_no;
    EditText govt_id;
    Button get_otp,verify_otp;

    SearchableSpinner host ;
    Spinner purpose;
    ImageView left,right,second_right,visitor_image,image_proof,first_right;
    ImageView first_left;

    /**
     * Rebuilt from the activity context before each request that needs the company or branch id.
     */
    User user;
    /**
     * Only getContactNos writes this field; the other requests copy the company id into final
     * locals that their getParams reads.
     */
    int company_id;
    /**
     * Set from the get_otp reply and sent back with the typed code to verify_otp; stays null if
     * that reply never parses.
     */
    String session_id;

    /**
     * profile_image and id_proof hold Base64 PNG text from the camera and stay null until a photo
     * of that kind is taken, which the submit check relies on. The invite_ fields are filled by
     * getInvitedVisitor or by the contact-data lookup after verification.
     */
    String name, mobile, email, org,desig, id_proof,profile_image,govt, invite_user_name, invite_contact_no,invite_email,invite_organisation,invite_designation,visitor_code;
    /**
     * host_id and purpose_id stay 0 until a real spinner row is chosen, and 0 blocks a walk-in
     * submit. id_type is 0 until an ID type label matches, then 1 to 5. type is 1 or 2 and says
     * which photo slot the next camera result fills.
     */
    int host_id, purpose_id,id_type,type,visitor_id,invite_host_id,invite_purpose_id;


    /**
     * Parallel to hostIdList: index 0 is a placeholder row and row i+1 holds the i-th server
     * entry, so a spinner position is used directly as an index into the id list.
     */
    public ArrayList<String> hostList;
    public ArrayList<Integer> hostIdList;

    /**
     * Parallel to purposeIdList in the same way as the host lists, with its own placeholder label
     * at index 0.
     */
    public ArrayList<String> purposeList;
    public ArrayList<Integer> purposeIdList;

    String otpAuto;
    /**
     * Filled with permission names by check_permissions; onCreate requests only the camera
     * permission, directly.
     */
    private ArrayList<String> permissions = new ArrayList<>();
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Known contact numbers from get_contacts; the contact field's watcher compares the typed
     * number against this list.
     */
    private ArrayList<String> contact_list = new ArrayList<>();

    /**
     * Request code passed with the camera permission request in onCreate.
     */
    private static final int PERMISSION_REQUEST_ID = 100;

    /**
     * REQUEST_CAMERA is the request code cameraIntent starts with and onActivityResult matches to
     * route the result to onCaptureImageResult.
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    /**
     * Last bitmap returned by the camera; it is drawn into one of the two image views and encoded
     * for upload.
     */
    private Bitmap thumbnail;
    private Bitmap bm;
    /**
     * keyboard types into user_contact_no and keyboard1 into verify, each through an input
     * connection taken from its field.
     */
    MyKeyboard keyboard,keyboard1;
    TextInputLayout govt_input_layout;

    Spinner govt_id_type;
    /**
     * Read from the launching intent; any non-zero value switches to invite mode throughout the
     * screen.
     */
    int status = 0;
    /**
     * Sent to add_visitor in every mode, so a walk-in registration sends "0".
     */
    String invite_code = "0";

    TextView tv_pf_image,tv_id_image;

    /**
     * r returns to MainActivity after a minute of no interaction; handler holds it, posted and
     * removed by startHandler and stopHandler.
     */
    Runnable r;
    Handler handler;
    RequestQueue requestQueue;
    /**
     * Names shown in the read-only host and purpose fields in invite mode; the ids actually sent
     * are invite_host_id and invite_purpose_id.
     */
    String invite_purpose,invite_host;
    /**
     * Non-null only while the typed number exactly matches an entry of contact_list; decides
     * whether a verified number triggers the contact-data prefill.
     */
    String contact_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below, since each lookup searches the
        // current content view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user);
        // One request queue serves every request of this screen; onDestroy stops its threads.
        requestQueue = Volley.newRequestQueue(this);

        // A launch without the extra keeps the default "0"; handleConnection treats "0" as a
        // non-empty code, so a non-zero status with no code still queries the invite for "0".
        if(getIntent().getStringExtra("invite_code") != null){
            invite_code = getIntent().getStringExtra("invite_code");
        } else {
            invite_code = "0";
        }

        // Asks for the camera only when it is not granted and the system reports that no rationale
        // is due; when a rationale is due, no request is made here.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_ID);
            }
        }

        // Defaults to 0, the walk-in flow; handleConnection and the submit handler both branch on
        // this value.
        status = getIntent().getIntExtra("status", 0);
        System.out.println("status and code is "+invite_code+" "+status);

        hostList = new ArrayList<>();
        hostIdList = new ArrayList<>();

        purposeList = new ArrayList<>();
        purposeIdList = new ArrayList<>();

        left = findViewById(R.id.left_arrow);
        right = findViewById(R.id.right_arrow);
        user_name = findViewById(R.id.et_visitor_name);

        user_contact_no = findViewById(R.id.et_visitor_contact_no);
        keyboard = findViewById(R.id.keyboard);
        keyboard1 = findViewById(R.id.keyboard1);

        user_email = findViewById(R.id.et_visitor_email);
        organization = findViewById(R.id.et_organization);
        designation = findViewById(R.id.et_designation);

        verify = findViewById(R.id.et_verify_otp);

        get_otp = findViewById(R.id.get_otp_btn);
        verify_otp = findViewById(R.id.verify_btn);
        ll1 = findViewById(R.id.ll1);
        ll2 = findViewById(R.id.ll2);
        ll3 = findViewById(R.id.ll3);
        tvll2 = findViewById(R.id.tvll2);
        govt_id_type = findViewById(R.id.spinner_govt_id_type);
        govt_id = findViewById(R.id.et_govt_id);
        govt_input_layout = findViewById(R.id.govt_id);
        et_host = findViewById(R.id.et_host);
        et_purpose = findViewById(R.id.et_purpose);
        host = findViewById(R.id.spinner_host);
        purpose = findViewById(R.id.spinner_purpose);
        spinner_layout = findViewById(R.id.spinner_layout);
        ll4 = findViewById(R.id.ll4);
        hp_layout = findViewById(R.id.hp_layout);

        tv_pf_image = findViewById(R.id.tv_profile_image);
        tv_id_image = findViewById(R.id.tv_id_proof);

        visitor_image = findViewById(R.id.user_image);
        image_proof = findViewById(R.id.image_proof);

        first_right = findViewById(R.id.first_right_arrow);

        // Title of the searchable selection dialog the host spinner opens.
        host.setTitle("Select Host");

        // Only builds the permissions list; no request is sent from it.
        check_permissions();

        //Here we are allowing the Software Keyboard to disable
        user_contact_no.setClickable(false);
        // With no key listener the system keyboard cannot type here; text reaches the field only
        // through the on-screen MyKeyboard's input connection or through setText.
        user_contact_no.setKeyListener(null);

        verify.setClickable(false);
        verify.setKeyListener(null);

        // setShowSoftInputOnFocus exists from API 21, so older devices skip it and rely on the
        // hidden soft-input mode set below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            user_contact_no.setShowSoftInputOnFocus(false);
            verify.setShowSoftInputOnFocus(false);
        }

        // Created on the main thread, so r runs there and may start activities and show a toast
        // directly.
        handler = new Handler();
        r = new Runnable() {
            public void run() {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
                Toast.makeText(NewUserActivity.this, "User Inactivity.", Toast.LENGTH_SHORT).show();
            }
        };
        // Starts the first one-minute countdown; onUserInteraction and onResume restart it.
        startHandler();

        // Keeps the system keyboard hidden when the window opens, leaving the custom keyboards as
        // the input for the number and code fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Marks the field numeric for the input connection created below without replacing the
        // null key listener, which setInputType would do.
        user_contact_no.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        user_contact_no.setTextIsSelectable(true);
        // The connection is built from the field itself, so each key the custom keyboard commits
        // is inserted into user_contact_no as if typed.
        InputConnection ic = user_contact_no.onCreateInputConnection(new EditorInfo());
        keyboard.setInputConnection(ic);

        verify.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        verify.setTextIsSelectable(true);

        // Runs the match after every edit, whether it came from the custom keyboard or from
        // setText in the invite prefill.
        user_contact_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                verify_number();
            }

            // contact_no is set only when the typed number exactly equals an entry fetched by
            // get_contacts, and set back to null when later text stops matching. If the number
            // is typed before get_contacts answers, the list is empty and nothing matches.
            private void verify_number() {
                System.out.println("contact numbetr list is "+contact_list);
                String contact = user_contact_no.getText().toString();
                // Reset before the scan so a number that stops matching clears the earlier match.
                // Example: with contact_list holding "12345", typing "12345" sets contact_no;
                // typing one more digit gives "123456", no entry matches, and it stays null.
                contact_no = null;

                for(int i=0; i<contact_list.size(); i++){
                    if(contact.equals(contact_list.get(i))){
                        contact_no = contact;
                    }
                }
            }
        });

        // Same wiring as the contact field: digits from keyboard1 go into the code field.
        InputConnection ic1 = verify.onCreateInputConnection(new EditorInfo());
        keyboard1.setInputConnection(ic1);


        get_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty field is refused; the number is sent as typed, with no length or
                // format check.
                if(!user_contact_no.getText().toString().equals("")){
                    getOtp(user_contact_no.getText().toString());
                } else {
                    user_contact_no.setError("Enter Contact Number");
                }
            }

            // The contact_no parameter hides the field of the same name, so getParams sends the
            // text captured at the click, not the matched value the watcher keeps.
            private void getOtp(String contact_no) {

                final ProgressDialog progressDialog = new ProgressDialog(NewUserActivity.this);
                progressDialog.setMessage("Sending OTP");
                progressDialog.show();

                // Volley sends the map from getParams as a form-encoded POST body; the reply is
                // handled on the main thread.
                StringRequest request = new StringRequest(Request.Method.POST, Configuration.BASE_URL+"android_guard/Visitor_Registration/get_otp", new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("visitor response received");
                        // The literal reply "false" means no code was sent: the panels stay as
                        // they are and only the dialog closes. Any other reply switches to the
                        // code panel before parsing, so a reply that fails to parse still shows
                        // ll2 with session_id unchanged.
                        if(!response.equals("false")){
                            ll1.setVisibility(View.GONE);
                            ll2.setVisibility(View.VISIBLE);
                            try {
                                JSONObject object = new JSONObject(response);
                                // Stored for verifyOTP, which posts it back with the typed code to
                                // tie the check to this send.
                                session_id = object.getString("response");

                                System.out.println("session id for otp received");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached for both the "false" and the accepted reply, so the dialog never
                        // stays open after a response.
                        progressDialog.dismiss();
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progressDialog.dismiss();
                        // Every Volley failure, including timeouts and server errors, is reported
                        // with this message followed by the error's text.
                        Toast.makeText(NewUserActivity.this, "No internet connection "+volleyError, Toast.LENGTH_LONG).show();

                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> parameters = new HashMap<>();
                        parameters.put("contact_no", contact_no);
                        return parameters;
                    }
                };

                requestQueue.add(request);
            }
        });

        verify_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty code is refused locally and no request is sent.
                if(!verify.getText().toString().equals("")){
                    verifyOTP(session_id, verify.getText().toString());
                }
                else{
                    verify.setError("Enter OTP");
                }
            }

            // The parameters hide the session_id field and carry the values read at the click into
            // getParams.
            private void verifyOTP(String session_id, String otp) {
                final ProgressDialog progressDialog = new ProgressDialog(NewUserActivity.this);
                progressDialog.setMessage("verifying OTP");
                progressDialog.show();
                StringRequest request = new StringRequest(Request.Method.POST, Configuration.BASE_URL+"android_guard/Visitor_Registration/verify_otp", new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("contact no "+contact_no);

                        // A "false" reply or one that fails to parse leaves the code panel open
                        // with no message; only the dialog is closed.
                        if(!response.equals("false")){
                            try {
                                JSONObject object = new JSONObject(response);
                                // This local String hides the int field status inside the block;
                                // invite mode is not consulted here.
                                String status = object.getString("status");

                                // Exact, case-sensitive match on "Success"; any other status shows
                                // the mismatch toast and keeps the code panel.
                                if(status.equals("Success")){
                                    // The prefill runs only when the watcher matched the typed
                                    // number to a known contact; otherwise the details panel opens
                                    // empty.
                                    if(contact_no != null){
                                        getContactNumberData();
                                    }

                                    // The panel switches at once; the prefill reply arrives later
                                    // and replaces whatever the four fields hold at that moment.
                                    ll2.setVisibility(View.GONE);
                                    ll3.setVisibility(View.VISIBLE);

                                } else {
                                    Toast.makeText(NewUserActivity.this, "OTP Doesn't Match", Toast.LENGTH_LONG).show();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        progressDialog.dismiss();
                    }

                    // Fetches the stored details for the verified number and copies them into the
                    // name, email, organisation and designation fields.
                    private void getContactNumberData() {
                        final ProgressDialog progressDialog = new ProgressDialog(NewUserActivity.this);
                        progressDialog.setMessage("Loading Data");
                        progressDialog.show();

                        StringRequest request = new StringRequest(Request.Method.POST, Configuration.BASE_URL+"android_guard/Visitor_Registration/get_contact_data", new com.android.volley.Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                System.out.println("the response status is "+response);
                                // On a "false" reply only the dialog closes and the fields keep
                                // what the user typed.
                                if(!response.equals("false")){
                                    progressDialog.dismiss();
                                    System.out.println("get visitor requested");

                                    try {
                                        JSONObject object = new JSONObject(response);

                                        // getString throws on a missing key, so later keys are
                                        // skipped and those invite_ fields keep earlier values;
                                        // the setText calls below still run, and a field whose
                                        // value is still null is shown empty.
                                        invite_user_name = object.getString("visitor_name");
                                        invite_contact_no = object.getString("contact_no");
                                        invite_email = object.getString("visitor_email");
                                        invite_organisation = object.getString("visitor_organisation");
                                        invite_designation = object.getString("visitor_designation");

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    user_name.setText(invite_user_name);

                                    user_email.setText(invite_email);

                                    organization.setText(invite_organisation);

                                    designation.setText(invite_designation);
                                } else {
                                    progressDialog.dismiss();
                                }

                            }
                        }, new com.android.volley.Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                progressDialog.dismiss();
                                Toast.makeText(NewUserActivity.this, "No internet connection", Toast.LENGTH_LONG).show();

                            }
                        }) {

                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> parameters = new HashMap<>();

                                System.out.println("contact_no iss" + contact_no);
                                // Reads the field when Volley builds the body, so it is the value
                                // held then rather than at the moment of the call.
                                parameters.put("contact_no", contact_no);


                                return parameters;
                            }
                        };

                        requestQueue.add(request);
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progressDialog.dismiss();
                        Toast.makeText(NewUserActivity.this, "No internet connection "+volleyError, Toast.LENGTH_LONG).show();

                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> parameters = new HashMap<>();
                        // session_id comes from the get_otp reply and is null if that reply never
                        // parsed.
                        parameters.put("session_id", session_id);
                        parameters.put("otp", otp);
                        return parameters;
                    }
                };

                requestQueue.add(request);
            }
        });


        // Accepts the details panel and opens the host, purpose, ID and photo panel.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                name = user_name.getText().toString();
                mobile = user_contact_no.getText().toString();
                email = user_email.getText().toString();
                org = organization.getText().toString();


                // Name, number, email and organisation must be non-empty; designation is optional.
                // An empty number sets no error mark, since that field is filled by the custom
                // keyboard.
                if(!name.equals("") && !mobile.equals("") && !email.equals("") && !org.equals("")){

                    ll4.setVisibility(View.VISIBLE);
                    ll3.setVisibility(View.GONE);
                    tvll2.setVisibility(View.GONE);

                    // Invite mode replaces the two spinners with read-only fields showing the
                    // names loaded by getInvitedVisitor.
                    if(status != 0){
                        spinner_layout.setVisibility(View.GONE);
                        hp_layout.setVisibility(View.VISIBLE);
                        et_host.setText(invite_host);
                        et_host.setFocusable(false);
                        et_host.setFocusableInTouchMode(false);
                        et_host.setClickable(false);

                        et_purpose.setText(invite_purpose);
                        et_purpose.setFocusable(false);
                        et_purpose.setFocusableInTouchMode(false);
                        et_purpose.setClickable(false);
                    }

                    // Registered on each pass through this step; the spinners report their current
                    // selection after registration, so a matching first ID label sets id_type
                    // before the user touches it.
                    host.setOnItemSelectedListener(NewUserActivity.this);
                    purpose.setOnItemSelectedListener(NewUserActivity.this);
                    govt_id_type.setOnItemSelectedListener(NewUserActivity.this);

                    // type records which image was tapped; onCaptureImageResult reads it when the
                    // camera returns.
                    visitor_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            type = 1;
                            cameraIntent();

                        }


                    });

                    image_proof.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            type = 2;
                            cameraIntent();
                        }
                    });

                    System.out.println("Aadhar number"+govt_id_type.getSelectedItem().toString());

                    // Both lists are fetched every time this step opens, including invite mode,
                    // where the spinners are hidden.
                    getHost();
                    getPurpose(purpose);
                } else {
                    if(name.equals(""))
                        user_name.setError("Enter Valid Name");
                    if(email.equals(""))
                        user_email.setError("Enter Valid Email");
                    if(org.equals(""))
                        organization.setError("Enter Valid Organization");
                }
            }


            // The parameter is the purpose spinner passed in by the caller, and it hides the field
            // of the same name.
            private void getPurpose(Spinner purpose) {
                user = new User(NewUserActivity.this);
                // Copied into a final local so getParams can read it when the request is sent.
                final int company_id = user.getCompany_id();

                StringRequest request = new StringRequest(Request.Method.POST, Configuration.BASE_URL+"android_guard/Visitor_Registration/get_purpose", new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("the workerforce response is : "+response);

                        try {
                            JSONArray jsonArray = new JSONArray(response);

                            // Index 0 becomes the placeholder label with id 1; getPurposeID
                            // ignores position 0, so that id is never used as a choice.
                            purposeList.clear();
                            purposeList.add(0, "Select Purpose");
                            purposeIdList.add(0, 1);

                            for(int i = 0; i < jsonArray.length() ; i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                System.out.println("data is "+jsonObject);
                                // Inserting at i+1 keeps each label at the same index as its id.
                                // Example, starting from empty lists: a reply with one purpose
                                // named A and id 7 gives labels [Select Purpose, A] and ids [1,
                                // 7], so choosing spinner position 1 reads id 7.
                                purposeList.add(i+1, jsonObject.getString("purpose_name"));
                                purposeIdList.add(i+1, jsonObject.getInt("purpose_id"));
                            }

                            // A new adapter replaces the spinner's rows each time a reply arrives.
                            purpose.setAdapter(new ArrayAdapter(NewUserActivity.this, android.R.layout.simple_spinner_dropdown_item, purposeList));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(NewUserActivity.this, "No internet connection "+volleyError, Toast.LENGTH_LONG).show();

                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> parameters = new HashMap<>();
                        System.out.println("comapny_id is" + company_id);
                        parameters.put("company_id", String.valueOf(company_id));
                        return parameters;
                    }
                };

                requestQueue.add(request);
            }


            private void getHost() {
                user = new User(NewUserActivity.this);
                final int company_id = user.getCompany_id();
                // The host list is narrowed by branch as well as company, unlike the purpose list,
                // which sends only the company.
                final int branch_id = user.getBranch_id();

                StringRequest request = new StringRequest(Request.Method.POST, Configuration.BASE_URL+"android_guard/Visitor_Registration/get_all_hosts", new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("the workerforce response is : "+response);

                        try {
                            JSONArray jsonArray = new JSONArray(response);

                            hostList.clear();
                            // Same layout as the purpose lists: placeholder label "Select" with id
                            // 1 at index 0, and server hosts from index 1 on.
                            hostList.add(0, "Select");
                            hostIdList.add(0, 1);

                            for(int i = 0; i < jsonArray.length() ; i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                System.out.println("data is "+jsonObject);
                                // Each host's label is its "name" and its id is "user_id"; both
                                // keys are required, or the catch below skips the remaining hosts
                                // and the adapter update.
                                hostList.add(i+1, jsonObject.getString("name"));
                                hostIdList.add(i+1, jsonObject.getInt("user_id"));
                            }

                            host.setAdapter(new ArrayAdapter(NewUserActivity.this, android.R.layout.simple_spinner_dropdown_item, hostList));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(NewUserActivity.this, "No internet connection "+volleyError, Toast.LENGTH_LONG).show();

                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> parameters = new HashMap<>();
                        System.out.println("comapny_id is" + company_id+" "+branch_id);
                        parameters.put("company_id", String.valueOf(company_id));
                        parameters.put("branch_id", String.valueOf(branch_id));
                        return parameters;
                    }
                };

                requestQueue.add(request);
            }
        });


        //React to user clicks on item
        first_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog and the disabled arrow are set before validation; every failing path
                // below re-enables the arrow and dismisses the dialog, and addVisitor does both
                // when its request ends.
                final ProgressDialog progressDialog = new ProgressDialog(NewUserActivity.this);
                progressDialog.setMessage("Visitor Adding");
                progressDialog.show();
                // Disabled so a second tap cannot post the same visitor twice while the request is
                // in flight.
                first_right.setEnabled(false);
                govt = govt_id.getText().toString();

                // Invite mode checks the read-only host and purpose texts instead of ids, because
                // the ids sent come from the invite, not from the spinners.
                if (status != 0) {
                    System.out.println("requested for invite");
                    String host = et_host.getText().toString();
                    String purpose = et_purpose.getText().toString();

                    // Every failing condition below marks its own field, so one tap shows all
                    // missing items at once.
                    if (!govt.equals("") && !host.equals("") && !purpose.equals("") && profile_image != null && id_proof != null && id_type != 0) {
                        addVisitor(first_right, progressDialog);
                    } else {
                        first_right.setEnabled(true);
                        progressDialog.dismiss();
                        if(govt.equals("")){
                            govt_id.setError("Enter Valid Govt Id");
                        }

                        if (host.equals("")){
                            et_host.setError("Host Cannot Be Null");
                        }

                        if (purpose.equals("")) {
                            et_purpose.setError("Purpose Cannot Be Null");
                        }

                        if (id_type == 0){
                            // The selected row of a simple spinner item layout is a TextView, so
                            // the error icon appears on the shown selection.
                            TextView selected_row = (TextView)govt_id_type.getSelectedView();
                            selected_row.setError("Govt ID Type cannot Be null");
                        }

                        if (profile_image == null){
                            tv_pf_image.setVisibility(View.VISIBLE);
                            tv_pf_image.setError("Profile Cannot Be Empty");
                        }

                        if (id_proof == null){
                            tv_id_image.setVisibility(View.VISIBLE);
                            tv_id_image.setError("Id Cannot Be Empty");
                        }
                    }
                } else {
                    System.out.println("requested for visitor" + id_type);

                    // A walk-in needs a real host and purpose row, since host_id and purpose_id
                    // stay 0 until a non-placeholder position is chosen.
                    if (!govt.equals("") && host_id != 0 && purpose_id != 0 && profile_image != null && id_proof != null && id_type != 0) {
                        addVisitor(first_right, progressDialog);
                    } else {
                        first_right.setEnabled(true);
                        progressDialog.dismiss();
                        if(govt.equals("")){
                            govt_id.setError("Enter Valid Govt Id");
                        }

                        if (host_id == 0){
                            TextView selected_row = (TextView)host.getSelectedView();
                            selected_row.setError("Host cannot be null");
                        }

                        if (purpose_id == 0) {
                            TextView selected_row = (TextView)purpose.getSelectedView();
                            selected_row.setError("Purpose cannot be null");
                        }

                        if (id_type == 0){
                            TextView selected_row = (TextView)govt_id_type.getSelectedView();
                            selected_row.setError("Govt ID Type cannot Be null");
                        }

                        if (profile_image == null){
                            tv_pf_image.setVisibility(View.VISIBLE);
                            tv_pf_image.setError("Profile Cannot Be Empty");
                        }

                        if (id_proof == null){
                            tv_id_image.setVisibility(View.VISIBLE);
                            tv_id_image.setError("Id Cannot Be Empty");
                        }
                    }
                }
            }

            // Posts the whole registration and, on success, swaps the screen for a welcome layout
            // showing the code the server assigned.
            private void addVisitor(final ImageView first_right, final ProgressDialog progressDialog) {
                // User object
                user = new User(NewUserActivity.this);
                final int company_id = user.getCompany_id();

                StringRequest request = new StringRequest(Request.Method.POST, Configuration.BASE_URL+"android_guard/Visitor_Registration/add_visitor", new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("visitor response is"+response);
                        // A "false" reply leaves the form in place; only the arrow is re-enabled
                        // and the dialog closed, with no message.
                        if(!response.equals("false")){
                            try {
                                JSONObject object = new JSONObject(response);
                                // If the reply does not parse, visitor_id and visitor_code keep
                                // earlier values, and the welcome layout is still shown below.
                                visitor_id = object.getInt("visitor_id");
                                visitor_code = object.getString("visitor_code");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // setContentView replaces the whole form; the old field references
                            // stay in memory but are no longer on screen, and the idle timer keeps
                            // running, so a minute without input still returns to MainActivity.
                            LinearLayout root = new LinearLayout(NewUserActivity.this);
                            RelativeLayout welcome_view = (RelativeLayout) View.inflate(NewUserActivity.this, R.layout.visitor_welcome, null);
                            root.addView(welcome_view);
                            setContentView(root);

                            TextView visit_id = welcome_view.findViewById(R.id.visitor_code);
                            ImageView back = welcome_view.findViewById(R.id.second_left_arrow);
                            ImageView home = welcome_view.findViewById(R.id.home);

                            // Both the home and back images start MainActivity without finishing
                            // this activity.
                            home.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(NewUserActivity.this, MainActivity.class);
                                    startActivity(intent);
                                }
                            });

                            back.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(NewUserActivity.this, MainActivity.class);
                                    startActivity(intent);
                                }
                            });

                            // Shows the code from the reply; if it never parsed on this screen,
                            // the value is null and the text shows empty.
                            visit_id.setText(visitor_code);
                        }
                        // Runs for accepted and "false" replies alike, so the arrow is usable
                        // again either way.
                        first_right.setEnabled(true);
                        progressDialog.dismiss();


                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        first_right.setEnabled(true);
                        progressDialog.dismiss();
                        Toast.makeText(NewUserActivity.this, "No internet connection "+volleyError, Toast.LENGTH_LONG).show();

                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Field texts are read when Volley builds the body, not when the arrow was
                        // tapped.
                        Map<String, String> parameters = new HashMap<>();
                        System.out.println("comapny_id is" + company_id+"invite code"+invite_code);
                        parameters.put("company_id", String.valueOf(company_id));
                        parameters.put("vis_name", user_name.getText().toString());
                        parameters.put("vis_email", user_email.getText().toString());
                        parameters.put("vis_mobile", user_contact_no.getText().toString());
                        parameters.put("vis_org", organization.getText().toString());
                        parameters.put("vis_desg", designation.getText().toString());
                        parameters.put("vis_id", govt_id.getText().toString());
                        // id_type is a number from 1 to 5 set by the ID type spinner; validation
                        // has already refused 0.
                        parameters.put("govt_id_type", String.valueOf(id_type));

                        // Invite mode sends the ids from the invite; the walk-in flow sends the
                        // ids chosen in the spinners.
                        if(status != 0){
                            parameters.put("vis_host", String.valueOf(invite_host_id));
                            parameters.put("vis_purpose", String.valueOf(invite_purpose_id));
                        } else {
                            parameters.put("vis_host", String.valueOf(host_id));
                            parameters.put("vis_purpose", String.valueOf(purpose_id));
                        }
                        parameters.put("vis_count", String.valueOf(1));
                        // Base64 PNG text from BitMapToString; validation has already refused a
                        // null photo.
                        parameters.put("image_visitor", profile_image);
                        parameters.put("id_visitor", id_proof);
                        parameters.put("invite_code", invite_code);

                        return parameters;
                    }
                };

                // The policy applies to this request only; the other requests on the queue keep
                // Volley's defaults.
                request.setRetryPolicy(new DefaultRetryPolicy(
                        DefaultRetryPolicy.DEFAULT_TIMEOUT_MS*0,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                requestQueue.add(request);
            }
        });

        // Leaving the form asks for confirmation first, the same dialog onBackPressed shows.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder1 = new AlertDialog.Builder(NewUserActivity.this);
                builder1.setTitle("Back to Main screen ? ");
                builder1.setMessage("Are you sure you want to go back to Main Screen ?");
                // Not cancelable, so tapping outside does nothing and only YES or NO closes it.
                builder1.setCancelable(false);

                builder1.setPositiveButton(
                        "YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Opens MainActivity without finishing this activity.
                                startActivity(new Intent(NewUserActivity.this, MainActivity.class));
                            }
                        });

                builder1.setNegativeButton(
                        "NO",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                final AlertDialog alertDialog1 = builder1.create();
                alertDialog1.show();
            }
        });


        checkConnection();

    }

    /**
     * Appends six permission names to the list on each call, so a second call would add
     * duplicates; nothing here requests them.
     */
    private void check_permissions() {
        System.out.println("permission requested");
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.INSTALL_PACKAGES);
        permissions.add(Manifest.permission.CAMERA);
    }

    // Method to check network connection
    private void checkConnection() {
        // Checked once from onCreate; onNetworkConnectionChanged is empty, so later connectivity
        // changes do not rerun this.
        boolean isConnected = ConnectivityReceiver.isConnected();
        handleConnection(isConnected);
    }

    private void handleConnection(boolean isConnected) {

        if(isConnected){
            System.out.println("online request");
            // Invite mode with a non-empty code jumps straight to the details panel, skipping
            // number entry and code verification, then loads the invite.
            if(status != 0){
                if(!invite_code.equals("")){
                    ll1.setVisibility(View.GONE);
                    ll2.setVisibility(View.GONE);
                    ll3.setVisibility(View.VISIBLE);
                    getInvitedVisitor();
                }
            }

            // Contact numbers are loaded in both modes, for the watcher on the contact field.
            getContactNos();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            // Set the message show for the Alert time
            builder.setTitle("No internet connection");

            // Set Cancelable false for when the user clicks on the outside the Dialog Box then it will remain show
            builder.setCancelable(false);

            // Set the positive button with yes name Lambda OnClickListener method is use of DialogInterface interface.
            builder.setPositiveButton("Ok", (dialog,which) -> {

                // When the user click yes button then app will close
                Intent intent = new Intent(Intent.ACTION_MAIN);
                // An ACTION_MAIN intent with CATEGORY_HOME opens the device home screen; finish
                // then removes this activity.
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                finish();
            });
            // Create the Alert dialog
            AlertDialog alertDialog = builder.create();

            // Show the Alert Dialog box
            alertDialog.show();
        }

    }

    private void getContactNos() {
        user = new User(NewUserActivity.this);
        // Written to the field because getParams below reads the field, not a local copy.
        company_id = user.getCompany_id();
        System.out.println("company_id status is "+company_id);

        StringRequest request = new StringRequest(Request.Method.POST, Configuration.BASE_URL+"android_guard/Visitor_Registration/get_contacts", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                System.out.println("the response status is "+response);
                // A "false" reply leaves contact_list as it was, empty if no earlier reply filled
                // it.
                if(!response.equals("false")){

                    try {
                        JSONArray jsonArray = new JSONArray(response);

                        // Cleared before refilling, so each reply replaces the list rather than
                        // adding to it.
                        contact_list.clear();

                        for(int i = 0; i < jsonArray.length() ; i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Each entry's "contact_no" is kept as a string, and the watcher
                            // compares it with the typed text by exact equality.
                            contact_list.add(jsonObject.getString("contact_no"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(NewUserActivity.this, "No internet connection", Toast.LENGTH_LONG).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("company_id", String.valueOf(company_id));
                return parameters;
            }
        };

        requestQueue.add(request);
    }


    /**
     * Loads the invite for invite_code, then fills and locks the details fields.
     */
    private void getInvitedVisitor() {
        final ProgressDialog progressDialog = new ProgressDialog(NewUserActivity.this);
        progressDialog.setMessage("Loading Data");
        progressDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, Configuration.BASE_URL+"android_guard/Visitor_Registration/get_invited_visitor", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                System.out.println("the response status is "+response);
                // The dialog is dismissed before parsing, so the early return in the catch does
                // not leave it open.
                if(!response.equals("false")){
                    progressDialog.dismiss();
                    System.out.println("get visitor requested");

                    try {
                        JSONObject object = new JSONObject(response);

                        // All nine keys are required; a missing one throws, and the catch returns
                        // before any field is changed.
                        invite_user_name = object.getString("guest_name");
                        invite_contact_no = object.getString("contact_no");
                        invite_email = object.getString("contact_email");
                        invite_organisation = object.getString("organization");
                        invite_designation = object.getString("designation");
                        invite_purpose = object.getString("purpose_name");
                        invite_host = object.getString("host_name");
                        invite_host_id = object.getInt("host_id");
                        invite_purpose_id = object.getInt("purpose_id");

                    } catch (JSONException e) {
                        // A reply that doesn't parse is no invite: like "false", it fills nothing.
                        e.printStackTrace();
                        return;
                    }

                    // Name and number are always locked; email, organisation and designation are
                    // locked only when the invite has a value, so blank ones stay editable.
                    user_name.setText(invite_user_name);
                    user_name.setFocusable(false);
                    user_name.setFocusableInTouchMode(false);
                    user_name.setClickable(false);


                    // Setting the number fires the contact watcher, which sets contact_no only if
                    // this number is in contact_list.
                    user_contact_no.setText(invite_contact_no);
                    // With focus disabled the field cannot be edited, though the text stays
                    // visible.
                    user_contact_no.setFocusable(false);
                    user_contact_no.setFocusableInTouchMode(false);
                    user_contact_no.setClickable(false);

                    if(!invite_email.equals("")){
                        user_email.setText(invite_email);
                        user_email.setFocusable(false);
                        user_email.setFocusableInTouchMode(false);
                        user_email.setClickable(false);
                    }


                    if(!invite_organisation.equals("")){
                        organization.setText(invite_organisation);
                        organization.setFocusable(false);
                        organization.setFocusableInTouchMode(false);
                        organization.setClickable(false);
                    }

                    if(!invite_designation.equals("")) {
                        designation.setText(invite_designation);
                        designation.setFocusable(false);
                        designation.setFocusableInTouchMode(false);
                        designation.setClickable(false);
                    }

                } else {
                    progressDialog.dismiss();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                Toast.makeText(NewUserActivity.this, "No internet connection", Toast.LENGTH_LONG).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parameters = new HashMap<>();

                System.out.println("invite_code iss" + invite_code);
                // invite_code is "0" when the launching intent carried no code.
                parameters.put("invite_code", invite_code);

                return parameters;
            }
        };

        requestQueue.add(request);
    }


    /**
     * Declared for View.OnClickListener but empty; each button has its own listener.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * No output file is supplied, so the camera returns only a small bitmap in the result's "data"
     * extra; which slot it fills depends on type, set by the tapped image.
     */
    private void cameraIntent()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture returns here and leaves the earlier photo and its Base64
        // text as they were.
        if (resultCode != RESULT_OK)
            return;

        if (requestCode == REQUEST_CAMERA)
            onCaptureImageResult(data);
    }

    private void onCaptureImageResult(Intent data) {
        // The small bitmap the camera puts in the "data" extra when no output file was given.
        thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

        // This Base64 PNG text is what is uploaded; the form checks it for null before submit.
        String image= BitMapToString(thumbnail);

        // type is 1 after a tap on the visitor image and 2 after a tap on the proof image.
        if(type == 1){
            tv_pf_image.setVisibility(View.GONE);
            // Storing the text also clears the "Profile Cannot Be Empty" state by hiding its label
            // above.
            profile_image = image;

            // Caching is turned off so each retake is drawn from the new bitmap rather than from a
            // cached copy; the profile photo is shown circle-cropped.
            Glide.with(this).load(thumbnail)
                    .apply(RequestOptions.circleCropTransform())
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .into(visitor_image);
        } else if (type == 2){
            tv_id_image.setVisibility(View.GONE);
            id_proof = image;

            // The ID proof is shown uncropped and scaled to fit inside the view.
            Glide.with(this).load(thumbnail).apply(RequestOptions.centerInsideTransform())
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .into(image_proof);
        }

    }

    /**
     * PNG is lossless, so the quality value is ignored. Base64.DEFAULT inserts line breaks into
     * the text, which are sent as part of the form value.
     */
    public String BitMapToString(Bitmap bitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }


    /**
     * One handler serves three spinners, told apart by view id; for host and purpose the real work
     * is the field write inside getHostId or getPurposeID.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

        if (adapterView.getId() == R.id.spinner_host){
            // This local hides the field; getHostId has already written the field, which is what
            // submit and addVisitor read.
            int host_id = getHostId(position);
            System.out.println("dept id is : >> "+host_id);
        } else if (adapterView.getId() == R.id.spinner_purpose){
            int purpose_id = getPurposeID(position);
            System.out.println("desig id is : >> "+purpose_id);

        } else if (adapterView.getId() == R.id.spinner_govt_id_type) {

            System.out.println("govt_id_type one");
            // Types are matched by exact label text; a label not listed here leaves id_type and
            // the input rules unchanged.
            if (govt_id_type.getSelectedItem().toString().equals("Aadhar Card")) {
                id_type = 1;
                // The field is cleared on each type change so text typed for one type is not kept
                // under another type's rules.
                govt_id.setText("");
                System.out.println("govt_id_type" + id_type);
                govt_input_layout.setVisibility(View.VISIBLE);
                // Numeric input with a cap of 12 characters set just below.
                govt_id.setInputType(InputType.TYPE_CLASS_NUMBER);

                InputFilter[] FilterArray = new InputFilter[1];
                // Replaces any earlier filter, so switching types never stacks length limits.
                FilterArray[0] = new InputFilter.LengthFilter(12); // Magic number
                govt_id.setFilters(FilterArray);

            } else if (govt_id_type.getSelectedItem().toString().equals("Driving Licence")) {
                id_type = 2;
                govt_id.setText("");
                govt_input_layout.setVisibility(View.VISIBLE);
                govt_id.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                // An empty filter array removes any length cap left by the previous type.
                govt_id.setFilters(new InputFilter[0]);
            } else if (govt_id_type.getSelectedItem().toString().equals("Pan Card")) {
                id_type = 3;
                govt_id.setText("");
                govt_input_layout.setVisibility(View.VISIBLE);
                govt_id.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

                InputFilter[] FilterArray = new InputFilter[1];
                // Cap of 10 characters with upper-case text input, the same rules as Voter Id
                // below.
                FilterArray[0] = new InputFilter.LengthFilter(10); // Magic number
                govt_id.setFilters(FilterArray);
            } else if (govt_id_type.getSelectedItem().toString().equals("Voter Id")) {
                id_type = 4;
                govt_id.setText("");
                govt_input_layout.setVisibility(View.VISIBLE);
                govt_id.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(10); // Magic number
                govt_id.setFilters(FilterArray);

            } else if (govt_id_type.getSelectedItem().toString().equals("Others")) {
                id_type = 5;
                govt_id.setText("");
                govt_input_layout.setVisibility(View.VISIBLE);
                govt_id.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                // Free upper-case text with no length cap, the same rules as Driving Licence.
                govt_id.setFilters(new InputFilter[0]);
            }
        }
    }


    /**
     * Equivalent to reading hostIdList at the given position when it is not 0 and lies inside the
     * list. Position 0, the placeholder, leaves host_id unchanged, 0 before any real pick, so the
     * walk-in submit is blocked. Example: with ids [1, 42], position 1 sets host_id to 42.
     */
    private int getHostId(int position) {
        for (int j = 0; j < hostIdList.size(); j++) {
            if (position != 0) {
                if (j == position) {
                    host_id = hostIdList.get(j);
                }
            }
        }
        return host_id;
    }

    /**
     * Same mapping as getHostId for purposes: position 0 keeps the current purpose_id and any
     * other in-range position reads purposeIdList at that index.
     */
    private int getPurposeID(int position) {
        for (int j = 0; j < purposeIdList.size(); j++) {
            if (position != 0) {
                if (j == position) {
                    purpose_id = purposeIdList.get(j);
                }
            }
        }
        return purpose_id;
    }

    /**
     * Nothing changes when the selection is cleared, so the last chosen ids stay in place.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Connectivity events are ignored; only the single check in onCreate decides online behaviour.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }


    /**
     * super is never called, so the back key never closes the screen directly and always asks
     * first.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(NewUserActivity.this);
        builder1.setTitle("Back to Main screen ? ");
        builder1.setMessage("Are you sure you want to go back to Main Screen ?");
        builder1.setCancelable(false);

        builder1.setPositiveButton(
                "YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Opens MainActivity without finishing this activity, the same as the left
                        // arrow.
                        startActivity(new Intent(NewUserActivity.this, MainActivity.class));
                    }
                });

        builder1.setNegativeButton(
                "NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        final AlertDialog alertDialog1 = builder1.create();
        alertDialog1.show();
    }

    public void stopHandler() {
        // Removes the pending timeout so it cannot fire; safe to call when nothing is posted.
        handler.removeCallbacks(r);
        Log.d("HandlerRun", "stopHandlerMain");
    }

    public void startHandler() {
        // 1 * 60 * 1000 = 60,000 ms, so one minute without interaction runs r.
        handler.postDelayed(r, 1 * 60 * 1000);
        Log.d("HandlerRun", "startHandlerMain");
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Stopping first keeps exactly one pending timeout, so each touch or key press moves the
        // deadline to a full minute later.
        stopHandler();//stop first and then start
        startHandler();
    }

    @Override
    protected void onPause() {

        // The timer is stopped while paused, for example while the camera is on top, so taking a
        // photo cannot trigger the timeout.
        stopHandler();
        Log.d("onPause","onPauseActivity change");
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning, for example from the camera, grants a fresh full minute.
        stopHandler();
        startHandler();
        Log.d("onResume","onResume_restartActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopped so r cannot start MainActivity after this screen is gone.
        stopHandler();
        // Stops the queue's dispatchers, so requests still queued are not sent after the screen is
        // destroyed.
        requestQueue.stop();
        Log.d("onDestroy","onDestroyActivity change");
    }

}
