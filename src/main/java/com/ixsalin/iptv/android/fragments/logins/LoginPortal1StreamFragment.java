/*
 * Adds a OneStream portal playlist from a name, username, password and server URL typed into this
 * fragment's form. A login click runs validateInputs, then checkExistingPlaylists on a background
 * task, then performLogin, which resolves redirects for the server URL and posts the credentials
 * to its /play/b2c/v1/auth endpoint through a CloudSyncTask with authCallback. When the token has
 * not expired, authCallback stores the connection and a user-info row in AppDatabase. Its
 * onSuccess then either uploads the playlist with addPlaylistCallback or switches straight to the
 * playlist tab. The fields serverUrl, username, password, friendlyName, expireDate and
 * oneStreamToken are shared state: performLogin and authCallback fill them, and saveConnection and
 * the upload request read them. A separate refresh button reloads the DNS list of the remote
 * config.
 */
package com.ixsalin.iptv.android.fragments.logins;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.crypto.plus.player.R;
import com.google.gson.Gson;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.PlaylistLoginActivity;
import com.ixsalin.iptv.android.activities.SplashActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.LiveClassicFragment;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.DnsModel;
import com.ixsalin.iptv.android.models.OnlineUserModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.XstreamUserInfoModel;
import com.ixsalin.iptv.android.utils.UtilMethods;

import okhttp3.MultipartBody;
import android.text.TextUtils;
import androidx.annotation.Nullable;
import io.nn.lpop.Analytics;
import io.nn.lpop.CloudSyncTask;
import io.nn.lpop.PlaylistHelper;
import io.nn.lpop.RequestCallback;
import io.nn.lpop.BackgroundTask;
import okhttp3.RequestBody;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by PlaylistLoginActivity, since onCreate casts the host activity to that type;
 * any other host throws ClassCastException there.
 */
public class LoginPortal1StreamFragment extends Fragment implements View.OnClickListener {

    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    public static final String TAG = "LoginPortalFragment";

    public static boolean sStaticFlag = false;
    public boolean pending = false;

    public PlaylistHelper helper;
    public PlaylistLoginActivity activity;
    public EditText etUsername;
    public EditText etPassword;
    public EditText etName;
    public EditText etUrl;
    public TextView loginButton;
    public TextView showPlaylistButton;
    public ProgressBar progressBar;

    public String serverUrl;
    public String username;
    public String password;
    public String friendlyName;
    /**
     * Defaults for the stored connection; performLogin's onPostExecute sets them again to these
     * same values before each auth request, so every saved OneStream connection gets "Normal", "0"
     * and "Yes".
     */
    public String epgMode = "Normal";
    public String epgOffset = "0";
    public String groupChannelNumbering = "Yes";

    /**
     * Expiry in seconds since the epoch, taken from the "exp" field of the auth response; -1 means
     * the response had no expiry, and that value skips the expired-account check.
     */
    public long expireDate = -1;
    /**
     * Auth token from the last successful response; saveConnection writes it into the stored
     * connection.
     */
    public String oneStreamToken = "";
    public String timeZone = "";
    public TextView headerTitle;
    public LinearLayout defaultProfileLayout;
    public LinearLayout sfLayout;
    public TextView rememberLabel;
    public LinearLayout topScroll;

    /**
     * Read when the fragment is constructed and read again in bindViews; refreshDns replaces it
     * after a successful DNS refresh.
     */
    public RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();
    public String authUrl="";


    /**
     * Stores both strings in the arguments bundle so onCreate can read them back into param1 and
     * param2, also after the fragment is recreated.
     */
    public static LoginPortal1StreamFragment newInstance(String param1, String param2) {
        LoginPortal1StreamFragment fragment = new LoginPortal1StreamFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Filled from the saved preferences; a null user or a null user id makes authCallback skip the
     * cloud upload.
     */
    public OnlineUserModel onlineUser;
    public final void loadOnlineUser(){
        onlineUser = MyApplication.getInstance().getPrefManager().getSavedOnlineUser();
    }
     /**
      * Disables and dims the button while the request runs, so a second refresh cannot start;
      * onError and onSuccess restore it. The second parameter is not read.
      */
     private void refreshDns(View btnRefreshDns, View v) {

        btnRefreshDns.setClickable(false);
        btnRefreshDns.setFocusable(false);
        btnRefreshDns.setAlpha(.5f);
        new CloudSyncTask(requireContext(), 11111, remoteConfig.getMain_config_url(), null, new RequestCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onStream(@Nullable InputStream stream) {

            }

            @Override
            public void onResponse(@Nullable String response) {
                // When the current config is null, enc_level is -1 or the body is null or empty,
                // nothing is parsed and the DNS list keeps its old value.
                if (getRemoteConfig() !=null) {
                    long encLevel = getRemoteConfig().getEnc_level();
                    if (response != null && !response.equalsIgnoreCase("") && encLevel != -1) {

                        SplashActivity.logResponse(response,requireContext());
                        try {
                            // the config arrives Base64-encoded enc_level times
                            for (int i = 0; i < encLevel; i++) {
                                // With enc_level 2 the body is decoded, that result is decoded
                                // again, and only the second result is parsed as JSON; with
                                // enc_level 0 the body is parsed as received.
                                byte[] data = android.util.Base64.decode(response, android.util.Base64.DEFAULT);
                                response = new String(data, StandardCharsets.UTF_8);
                            }
                            UtilMethods.log("config123_ssss", response);

                            JSONObject object = new JSONObject(response);
                            // Only an "app_dns" value that is a JSON array is used; any other type
                            // leaves the list unchanged. Entries without "url" are skipped, and a
                            // missing "dns_title" or "dns_id" becomes an empty string.
                            if (object.has("app_dns")) {
                                if (object.get("app_dns") instanceof JSONArray) {
                                    JSONArray dnsArray = object.getJSONArray("app_dns");
                                    ArrayList<DnsModel> mDnsList = new ArrayList<>();
                                    if (dnsArray != null) {
                                        for (int j = 0; j < dnsArray.length(); j++) {
                                            JSONObject jsonObject = dnsArray.getJSONObject(j);
                                            if (jsonObject.has("url")) {
                                                DnsModel model = new DnsModel.Builder()
                                                        .withDnsTitle(jsonObject.has("dns_title") ? jsonObject.getString("dns_title") : "")
                                                        .withUrl(jsonObject.getString("url"))
                                                        .withDnsID(jsonObject.has("dns_id") ? jsonObject.getString("dns_id") : "")
                                                        .build();
                                                mDnsList.add(model);
                                            }
                                        }
                                    }
                                    // The new list replaces the old one, so an empty array clears
                                    // the DNS entries.
                                    getRemoteConfig().setDnsArray(mDnsList);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // CloudSyncTask reports this through onError.
                            throw new IllegalArgumentException(ex);

                        }
                    }
                }



            }

            @Override
            public void onError(@Nullable String error, int errorcode) {
                // The button is restored before the isAdded check, so it becomes usable again even
                // when the fragment is no longer attached and no toast is shown.
                btnRefreshDns.setClickable(true);
                btnRefreshDns.setFocusable(true);
                btnRefreshDns.setAlpha(1f);
                if (!isAdded())return;
                Toast.makeText(requireContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }

            @Nullable
            @Override
            public RequestBody getRequest() {
                return null;
            }

            @Nullable
            @Override
            public HashMap<String, String> getHeaders() {
                return null;
            }

            @Override
            public void onSuccess() {
                if (!isAdded())return;
                Toast.makeText(requireContext(), "DNS Refreshed Successfully", Toast.LENGTH_SHORT).show();
                btnRefreshDns.setClickable(true);
                btnRefreshDns.setFocusable(true);
                btnRefreshDns.setAlpha(1f);
                // The current remote config is saved with saveRemoteConfig. The config and the
                // online user are then reloaded, so later requests use the refreshed data.
                MyApplication.getInstance().getPrefManager().saveRemoteConfig(new Gson().toJson(getRemoteConfig()));
                setRemoteConfig(MyApplication.getRemoteConfig());
                loadOnlineUser();
            }
        }).execute();
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public void onClick(View view) {
        // Login starts only after validateInputs passes; the duplicate-name check and the auth
        // request then follow asynchronously from checkExistingPlaylists.
        switch (view.getId()) {
            case R.id.btn_xstream_login:
                if (validateInputs()) {
                    Analytics.getInstance().logFragmentEvent(this, "login");
                    Analytics.logEvent("Login With OneStream Portal", requireActivity());
                    checkExistingPlaylists();
                }
                break;
            case R.id.btn_xstream_show_playlist:
                openPlaylistTab();
                break;
        }
    }

    public String param1, param2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // helper is used after a successful login to mark the playlist type as "OneStream".
        helper = PlaylistHelper.INSTANCE.get();
        activity = (PlaylistLoginActivity) getActivity();
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews assigns every view field and remoteConfig before anything reads them.
        // loadOnlineUser fills onlineUser before a login can be clicked, so authCallback and
        // addPlaylistCallback see it.
        View v = inflater.inflate(R.layout.fragment_login_portal_fragment, container, false);
        bindViews(v);
        loadOnlineUser();
        bindRefreshDns(v);
        Analytics.getInstance().logScreen("LOGIN ", "Login With One stream Portal");
        return v;
    }

    public final void bindRefreshDns(View v) {
        // Returns without binding when no root view is given. The click listener passes the button
        // itself as the second argument of refreshDns.
        if (v == null) return;
        View btnRefreshDns = v.findViewById(R.id.btnRefreshDns);
        v.findViewById(R.id.btnRefreshDns).setOnClickListener(view1 -> {
            refreshDns(btnRefreshDns, view1);
        });
    }

    /**
     * Builds the stored record from fields set during the login flow, so it must run after
     * performLogin's onPostExecute and after authCallback has set expireDate and oneStreamToken.
     * The URL goes through normalizeUrl again, and the record is marked offline with type
     * "onestream". It becomes the default login profile only when auto-login is enabled and
     * sfLayout is selected.
     */
    public final void saveConnection() {
        ConnectionInfoModel model = new ConnectionInfoModel();
        model.setFriendly_name(friendlyName);
        model.setDomain_url(UtilMethods.normalizeUrl(serverUrl));
        model.setUsername(username);
        model.setPassword(password);
        model.setType("onestream");
        model.setEpg_mode(epgMode);
        model.setEpg_offset(epgOffset);
        model.setGroup_channel_numbering(groupChannelNumbering);
        model.setOnline(false);
        model.setExpire_date(expireDate);
        model.setOneStream(true);
        model.setXstreamTimeZone(timeZone);
        model.setOneStreamToken(oneStreamToken);
        model.setIs_default_login_profile(isAutoLoginEnabled(remoteConfig) && sfLayout.isSelected());
        AppDatabase.getInstance(activity).save(model);
    }

    /**
     * True only for a non-null config whose multi-profile auto-login value is the string "true" in
     * any letter case; a null config, a null value or "yes" all give false.
     */
    public static boolean isAutoLoginEnabled(RemoteConfigModel remoteConfig) {
        return (remoteConfig!=null && remoteConfig.getMulti_profile_auto_login()!=null && remoteConfig.getMulti_profile_auto_login().equalsIgnoreCase("true"));
    }

    public final boolean validateInputs() {
        if (etName.getText().toString().length() <= 0) {
            etName.setError(activity.getString(R.string.login_enter_friendly_name));
            etName.requestFocus();
            return false;
        }
        if (etUsername.getText().toString().length() <= 0) {
            etUsername.setError(activity.getString(R.string.login_enter_user_name));
            etUsername.requestFocus();
            return false;
        }
        if(etUsername.getText().toString().contains(" ")){
            etUsername.setError(activity.getString(R.string.login_enter_user_namevalid));
            etUsername.requestFocus();
            return false;
        }

        if(etPassword.getText().toString().contains(" ")){
            etPassword.setError(activity.getString(R.string.login_enter_pass_valid));
            etPassword.requestFocus();
            return false;
        }

        if (etPassword.getText().toString().length() <= 0) {
            etPassword.setError(activity.getString(R.string.login_enter_password));
            etPassword.requestFocus();
            return false;
        }
        if(etUrl.getText().toString().contains(" ")){
            etUrl.setError(activity.getString(R.string.login_enter_valid_url));
            etUrl.requestFocus();
            return false;
        }
        if (etUrl.getText().toString().length() <= 0) {
            etUrl.setError(activity.getString(R.string.login_enter_valid_url));
            etUrl.requestFocus();
            return false;
        }
        if (!etUrl.getText().toString().contains("http")) {
            etUrl.setError(activity.getString(R.string.str_error_url_contain_http));
            etUrl.requestFocus();
            return false;
        }
        if (!etUrl.getText().toString().contains(":")) {
            etUrl.setError(activity.getString(R.string.login_enter_valid_url));
            etUrl.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * The flag is set before selectTab, so it is already true when the activity switches to tab
     * index 2.
     */
    public final void openPlaylistTab() {
        activity.oneStreamSelected = true;
        activity.selectTab(2);
    }

    @SuppressLint("StaticFieldLeak")
    public final void performLogin() {
        serverUrl = UtilMethods.normalizeUrl(etUrl.getText().toString());
        if (!serverUrl.contains("http")) {
            serverUrl = "http://" + serverUrl;
        }
        serverUrl = serverUrl + "/play/b2c/v1/auth";

        new BackgroundTask<Void, Void>() {

            // Captured when the task is created, after the auth path has been appended, so
            // doInBackground can fall back to it when resolving the redirect fails.
            public String originalUrl = serverUrl;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // The login button stays hidden behind the progress bar until authCallback's
                // onError or onSuccess restores it.
                loginButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.requestFocus();
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                // The form values are copied into the fields here, on the main thread, so the auth
                // request body, saveConnection and the upload request all read the same values.
                setFriendlyName(etName.getText().toString());
                setUsername(etUsername.getText().toString());
                setPassword(etPassword.getText().toString());
                setEpgMode("Normal");
                setEpgOffset("0");
                setGroupChannelNumbering("Yes");
                String auth="";
                if (getServerUrl().contains("/play/b2c/v1/auth")){
                    auth = getServerUrl();
                    setServerUrl(getServerUrl().replace("/play/b2c/v1/auth",""));
                }else {
                   auth =  getServerUrl() + "/play/b2c/v1/auth";
                }
                UtilMethods.log("auth1234_", auth);
               setAuthUrl(auth);
               new CloudSyncTask(getPlaylistActivity(), 11111, auth, null, getAuthCallback()).execute();
            }

            @Override
            public Void doInBackground(Void... voids) {
                try {
                    // Create a URL object
                    URL url = new URL(serverUrl);
                    // Replaces serverUrl with the URL returned by
                    // LiveClassicFragment.getRedirectedUrl; a malformed URL or any exception from
                    // that call restores originalUrl.
                    url = LiveClassicFragment.getRedirectedUrl(url);
                    setServerUrl(url.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    setServerUrl(originalUrl);
                }
                return null;
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    public final void checkExistingPlaylists() {
        new BackgroundTask<Void, Void>() {
            public List<ConnectionInfoModel> connections;
            public ArrayList<String> playlistNames;

            @Override
            public Void doInBackground(Void... voids) {
                // The database read runs off the main thread; the name comparison and any login
                // start happen in onPostExecute.
                connections = AppDatabase.getInstance(getPlaylistActivity()).getAllConnections();
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                // An empty or null connection list starts login at once. Otherwise every stored
                // friendly name is collected. For example, a stored "Home" blocks a typed "home":
                // the name field gets an error, a long toast is shown and no request is sent.
                if (connections != null && !connections.isEmpty()) {
                    playlistNames = new ArrayList<>();
                    for (ConnectionInfoModel c : connections) {
                        playlistNames.add(c.getFriendly_name());
                    }
                    // Login is refused when a stored name equals the typed name, ignoring case.
                    if (playlistNames != null && !playlistNames.isEmpty()) {
                        boolean nameExists = false;
                        for (String name : playlistNames) {
                            if (name.equalsIgnoreCase(getNameEdit().getText().toString())) {
                                nameExists = true;
                                break;
                            }

                        }
                        if (nameExists) {
                            getNameEdit().setError(getPlaylistActivity().getString(R.string.already_playlist_exist_error));
                            getNameEdit().requestFocus();

                            Toast.makeText(getPlaylistActivity(), getPlaylistActivity().getString(R.string.already_playlist_exist_error), Toast.LENGTH_LONG).show();

                            return;
                        } else {
                            triggerLogin();
                        }
                    } else {
                        triggerLogin();
                    }

                } else {
                    triggerLogin();
                }
            }
        }.execute();
    }

    /**
     * Uploads the new playlist to the online account after the local save. This object is one
     * field reused across logins, so status and hasError carry over between requests until they
     * are reset.
     */
    public RequestCallback addPlaylistCallback = new RequestCallback() {
        public String status = "";
        public boolean hasError;

        @Override
        public void onStart() {
        }

        @Override
        public void onStream(@Nullable InputStream stream) {
        }

        @Override
        public void onResponse(String response) {
            // Records the server's "error" flag and "status" text for onSuccess; a body that is
            // not JSON leaves both at their previous values.
            try {

                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("error")) {
                    hasError = jsonObject.getBoolean("error");
                }
                if (jsonObject.has("status")) {
                    status = jsonObject.getString("status");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(String error, int errorcode) {
            // This and onSuccess both end on the playlist tab, so the locally saved playlist is
            // shown even when the upload fails; only the toast differs.
            navigateToPlaylists();
            Toast.makeText(getPlaylistActivity(), getPlaylistActivity().getString(R.string.str_can_not_add_to_online_server), Toast.LENGTH_LONG).show();
        }

        @Override
        public RequestBody getRequest() {
            // The "url" part is serverUrl after performLogin stripped the auth path. getOnlineUser
            // is non-null here because authCallback's onSuccess checks it before starting this
            // upload.
            return new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("userid", getOnlineUser().getUserId())
                    .addFormDataPart("url", serverUrl)
                    .addFormDataPart("name", friendlyName)
                    .addFormDataPart("pwd", password)
                    .addFormDataPart("username", username)
                    .build();
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onSuccess() {
            // A response flagged as an error is routed to onError; hasError is cleared first so
            // the next upload through this shared callback starts clean.
            if (hasError) {
                hasError = false;
                onError(status, 0);
                return;
            }
            Toast.makeText(getPlaylistActivity(), "Playlist added successfully.", Toast.LENGTH_SHORT).show();
            navigateToPlaylists();
        }
    };

    /**
     * Handles the auth response. onResponse only decides the outcome and stores data, and it
     * leaves errorMessage null on success; onSuccess then reads errorMessage to choose the success
     * or the failure path.
     */
    public RequestCallback authCallback = new RequestCallback() {


        public boolean playlistSaved = false;
        public String errorMessage = null;
        public String lastResponse=null;
        @Override
        public void onStart() {


            loginButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.requestFocus();


        }

        @Override
        public void onStream(@Nullable InputStream stream) {

        }

        @Override
        public void onResponse(String response) {
            // A non-JSON response, or one without "exp", is reported as an unknown error. A null
            // response leaves errorMessage unchanged.
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("auth_token")) {
                        String token = jsonObject.getString("auth_token");
                        String exp =jsonObject.getString("exp");
                        if (exp!=null && !exp.contains("null")){

                            // The millisecond result of parseDate is divided by 1000, so a parsed
                            // 1,800,000,000,000 ms is stored as 1,800,000,000 s. An "exp" value
                            // containing "null" stores -1 instead.
                            long date = UtilMethods.parseDate(exp,"yyyy-MM-dd'T'HH:mm:ss.000000'Z'");
                            setExpireDate(date/1000l);
                        }else {


                            setExpireDate(-1);
                        }
                        // The account counts as expired when its expiry second is at or before the
                        // current second, and -1 never counts as expired. An expired account and
                        // an empty token both set the same "no longer active" message.
                        if (getExpireDate()!=-1 && getExpireDate() <=(System.currentTimeMillis()/1000)){
                            errorMessage= getPlaylistActivity().getString(R.string.str_error_account_no_longer_active);
                        }else if (!TextUtils.isEmpty(token)){

                            setOneStreamToken(token);

                            // Fixed placeholder values fill the user-info fields that this
                            // endpoint does not supply; only the username, base URL and expiry
                            // come from the login.
                            XstreamUserInfoModel userInfo = new XstreamUserInfoModel();
                            userInfo.setUser_name(getUsername());
                            userInfo.setAccount_status("N/A");
                            userInfo.setIs_trial("No");
                            userInfo.setActive_connection("1");
                            userInfo.setCreated_at("N/A");
                            userInfo.setTimezone("N/A");
                            userInfo.setUrl(getServerUrl());
                            userInfo.setPort("N/A");
                            userInfo.setHttps_port("N/A");
                            userInfo.setServer_protocol("N/A");
                            userInfo.setRtmp_port("N/A");
                            userInfo.setTimestamp_now("N/A");
                            userInfo.setTime_now("N/A");

                            userInfo.setExpiry_date(String.valueOf(getExpireDate()));
                            playlistSaved = true;


                            // a new default profile replaces the previous default ones
                            if (isAutoLoginEnabled(getRemoteConfig()) && getProfileLayout().isSelected()) {
                                List<ConnectionInfoModel> list = AppDatabase.getInstance(getPlaylistActivity()).getAllConnections();
                                if (list != null && !list.isEmpty()) {
                                    for (ConnectionInfoModel connectionInfo : list) {
                                        AppDatabase.getInstance(getPlaylistActivity()).updateConnection(connectionInfo, false);
                                    }
                                }
                            }

                            // The connection must be saved before findConnectionId, because the
                            // user-info row is linked to the id found by friendly name and base
                            // server URL.
                            triggerSaveConnection();
                            int id =  AppDatabase.getInstance(getPlaylistActivity()).findConnectionId(getFriendlyName(),getServerUrl());
                            userInfo.setConnection_id(id);
                            AppDatabase.getInstance(getPlaylistActivity()).insertUserInfo(userInfo);


                        }else {
                            errorMessage= getPlaylistActivity().getString(R.string.str_error_account_no_longer_active);
                        }

                    }else {

                        errorMessage= getPlaylistActivity().getString(R.string.str_error_unknown);


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorMessage = getPlaylistActivity().getString(R.string.str_error_unknown);
                }
            }
        }





        @Override
        public void onError(String error, int errorcode) {


            // Restores the login button and shows the error text that the request layer passed in.
            progressBar.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
            loginButton.requestFocus();


            Toast.makeText(getPlaylistActivity(),error,Toast.LENGTH_LONG).show();
        }

        @Override
        public RequestBody getRequest() {

            // Only username and password are sent; both were copied from the form in
            // performLogin's onPostExecute.
            return new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("username", getUsername())
                    .addFormDataPart("password", getPassword())
                    .build();
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onSuccess() {



                UtilMethods.log("test123_", String.valueOf(errorMessage));
                // With no error the login counts as successful. Cloud sync runs only when a
                // signed-in online user with an id exists and the activity has remoteConfig.
                if (errorMessage == null) {

                    // The playlist type is set before either branch, so it stays set even when the
                    // upload later fails.
                    getHelper().setPlaylistType("OneStream");

                    if (getOnlineUser()!=null && getOnlineUser().getUserId()!=null && getPlaylistActivity().remoteConfig!=null) {

                        UtilMethods.log("online123_add_xstream", String.valueOf(getPlaylistActivity().remoteConfig.getOnlineAddXstreamList()));
                        new CloudSyncTask(getPlaylistActivity(), 11111, getPlaylistActivity().remoteConfig.getOnlineAddXstreamList(),null,addPlaylistCallback).execute();
                    }else {
                        Toast.makeText(getPlaylistActivity(), "Playlist added successfully.", Toast.LENGTH_SHORT).show();
                        navigateToPlaylists();
                    }

                } else {
                    // errorMessage is reset after it is shown, so the next login through this
                    // shared callback starts without the old message.
                    loginButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    loginButton.requestFocus();
                    Toast.makeText(getPlaylistActivity(), errorMessage,Toast.LENGTH_LONG).show();
                    errorMessage=null;
                }




        }
    };

    public final void bindViews(View v) {
        // Re-reads the config so the default-profile option follows the config that is current
        // when the view is created.
        remoteConfig = MyApplication.getRemoteConfig();
        etName = v.findViewById(R.id.et_xstream_name);
        etUsername = v.findViewById(R.id.et_xstream_username);
        etPassword = v.findViewById(R.id.et_xstream_password);
        etUrl = v.findViewById(R.id.et_xstream_url);
        loginButton = v.findViewById(R.id.btn_xstream_login);
        showPlaylistButton = v.findViewById(R.id.btn_xstream_show_playlist);
        progressBar = v.findViewById(R.id.progress_xstream);
        defaultProfileLayout = v.findViewById(R.id.ll_default_profile_selection);
        sfLayout = v.findViewById(R.id.sf_linear);
        topScroll = v.findViewById(R.id.ll_top_scroll);
        rememberLabel = v.findViewById(R.id.txt_remember);
        headerTitle = v.findViewById(R.id.txt_header_title);
        headerTitle.setText("One Stream API");
        loginButton.setOnClickListener(this);
        showPlaylistButton.setOnClickListener(this);

        // The default-profile row is shown and its toggles are wired only when auto-login is
        // enabled; otherwise nothing here toggles sfLayout.
        if (LoginPortal1StreamFragment.isAutoLoginEnabled(remoteConfig)) {
            defaultProfileLayout.setVisibility(View.VISIBLE);
            rememberLabel.setOnClickListener(view -> onRememberClick(view));
            sfLayout.setOnClickListener(view -> onProfileLayoutClick(view));
        } else {
            defaultProfileLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Either the label or the row flips sfLayout's selected state, which saveConnection and
     * authCallback read to decide on the default profile.
     */
    private void onRememberClick(View view) {
        sfLayout.setSelected(!sfLayout.isSelected());
    }

    private void onProfileLayoutClick(View view) {
        sfLayout.setSelected(!sfLayout.isSelected());
    }

    private void navigateToPlaylists() {
        openPlaylistTab();
    }

    private void triggerLogin() {
        performLogin();
    }

    private void setAuthUrl(String auth) {
        authUrl = auth;
    }

    private RemoteConfigModel getRemoteConfig() {
        return remoteConfig;
    }

    private void setRemoteConfig(RemoteConfigModel model) {
        remoteConfig = model;
    }

    private void setEpgMode(String epgMode) {
        this.epgMode = epgMode;
    }

    private void setExpireDate(long expireDate) {
        this.expireDate = expireDate;
    }

    private void triggerSaveConnection() {
        saveConnection();
    }

    private void setOneStreamToken(String oneStreamToken) {
        this.oneStreamToken = oneStreamToken;
    }

    private void setEpgOffset(String epgOffset) {
        this.epgOffset = epgOffset;
    }

    private PlaylistLoginActivity getPlaylistActivity() {
        return activity;
    }

    private void setPassword(String password) {
        this.password = password;

    }

    private String getPassword() {
        return password;
    }

    private void setUsername(String username) {
        this.username = username;
    }

    private String getUsername() {
        return username;
    }

    private void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    private void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    private void setGroupChannelNumbering(String groupChannelNumbering) {
        this.groupChannelNumbering = groupChannelNumbering;
    }

    private LinearLayout getProfileLayout() {
        return sfLayout;
    }

    private String getFriendlyName() {
        return friendlyName;
    }

    private OnlineUserModel getOnlineUser() {
        return onlineUser;
    }

    private RequestCallback getAuthCallback() {
        return authCallback;
    }

    private PlaylistHelper getHelper() {
        return helper;
    }

    private String getServerUrl() {
        return serverUrl;
    }

    private EditText getNameEdit() {
        return etName;
    }

    private long getExpireDate() {
        return expireDate;
    }
}
