/*
 * Shows the signed-in user's bill list on a screen with a navigation drawer. It loads the list
 * with a bill request and hosts the result in a fragment. setupViews fills the drawer header and
 * greeting from the stored user profile, wires the drawer, pull to refresh and a floating action
 * menu, then sends the first request. Every request outcome (success, error body or network error)
 * ends in loadBillListFragment, which stops the refresh spinner and adds or rebuilds the fragment.
 * A drawer tap is only recorded and is acted on once the drawer has closed, while isFabMenuOpen is
 * shared by the FAB buttons and the drawer-open callback.
 */
package com.talririo.unificare.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.talririo.unificare.R;
import com.talririo.unificare.activity.fragment.BillListFragment;
import com.talririo.unificare.activity.livechat.LiveChatActivity;
import com.talririo.unificare.activity.login.LoginActivity;
import com.talririo.unificare.activity.settings.SettingsActivity;
import com.talririo.unificare.activity.webviews.PrivacyNoticeWebViewActivity;
import com.talririo.unificare.activity.webviews.TermsOfUseWebViewActivity;
import com.talririo.unificare.api.RequestApi;
import com.talririo.unificare.api.requestmodels.BillRequest;
import com.talririo.unificare.api.responsemodels.UserProfileEntity;
import com.talririo.unificare.utility.Global;
import com.talririo.unificare.utility.analytics.Button;
import com.talririo.unificare.utility.analytics.Screen;
import com.talririo.unificare.utility.dialogs.CustomDialogOnClickListener;
import com.talririo.unificare.utility.dialogs.DialogType;
import com.talririo.unificare.utility.storage.SharedPrefs;
import com.talririo.unificare.utility.storage.SharedPrefsKeys;
import com.talririo.unificare.utility.widgets.NavigationItemCustomTypeface;
import com.talririo.unificare.utility.widgets.RoundedImageView;

import org.json.JSONObject;

/**
 * Screen to display bill list
 */

public class BillListActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    //region Attributes
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * fabMain toggles the menu, and fabDrawer and fabLiveChat are the two entries it animates in
     * and out. fabOverlayView is shown only while the menu is open, and it also toggles on tap, so
     * tapping outside the open menu closes it.
     */
    private FloatingActionButton fabMain, fabDrawer, fabLiveChat;
    private View fabOverlayView;

    /**
     * Loaded once in setupViews and reused for every toggle: the open/close pair moves the two
     * secondary buttons and the rotate pair turns fabMain.
     */
    private Animation openFabAnimation;
    private Animation closeFabAnimation;
    private Animation rotateBackwardAnimation;
    private Animation rotateForwardAnimation;

    /**
     * Null until the first request outcome; afterwards it holds the fragment added under the tag
     * "bill_list_fragment", which loadBillListFragment looks up again on later loads.
     */
    private Fragment billListFragment;
    /**
     * True from toggleFabMenu opening the menu until closeFabMenu runs; both paths set this flag
     * together with the overlay's visibility, so the two always agree.
     */
    boolean isFabMenuOpen = false;
    /**
     * Set by onNavigationItemSelected, then acted on and cleared in onDrawerClosed; null there
     * means the drawer closed without a pick.
     */
    MenuItem selectedMenuItem;
    //endregion

    //region Methods
    @Override
    protected int getLayout() {
        return R.layout.activity_bill_list;
    }

    @Override
    public Screen getScreenName() {
        return new Screen("Bill List Screen");
    }

    /**
     * Tags analytics with the profile email so later logged events are tied to this user.
     */
    @Override
    protected void prepareData() {
        // Set the user details
        googleAnalytics.setUserId(dataFactory.getUserProfileEntity().getEmail());
    }

    @Override
    protected void setupViews() {

        // DRAWER LAYOUT
        drawerLayout = findViewById(R.id.drawer_layout);
        // Links the toolbar's menu button to the drawer; the overridden callbacks add analytics,
        // close the FAB menu on open and run the chosen drawer item on close.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, getToolbar(),
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                analytics.log(new Button("Drawer Menu Tapped"));
                analytics.log(new Screen("Drawer Screen"));

                // close FAB menu if open
                if (isFabMenuOpen) {
                    closeFabMenu();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Drawer picks run here, after the drawer has fully closed; if
                // kSHOULD_DISABLE_DRAWER_BUTTONS is set, no action runs but the pick is still
                // cleared below.
                super.onDrawerClosed(drawerView);

                // Redirect to link, if needed
                if (selectedMenuItem != null && !SharedPrefs.getBooleanValue(SharedPrefsKeys.kSHOULD_DISABLE_DRAWER_BUTTONS)) {
                    // Every drawer action needs a connection, even the dashboard reload; without
                    // one, only the no-internet dialog appears and the pick is dropped.
                    if (Global.isNetworkAvailable(getApplicationContext())) {
                        switch (selectedMenuItem.getItemId()) {
                            case R.id.nav_dashboard:
                                analytics.log(new Button("Dashboard Tapped"));
                                // Dashboard stays on this screen and re-requests the bills, the
                                // same as a pull to refresh.
                                callBillListApi();
                                break;
                            case R.id.nav_self_troubleshooting:
                                analytics.log(new Button("Self Troubleshooting Tapped"));
                                String troubleShootUrl = "https://support.example/OnlineHelp/CustomerSupport/Self-Help/Pages/Home.aspx";
                                // ACTION_VIEW hands the help page to whichever app handles web
                                // links rather than opening an in-app web view.
                                Intent troubleShootIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(troubleShootUrl));
                                startActivity(troubleShootIntent);
                                break;
                            case R.id.nav_check_coverage:
                                analytics.log(new Button("Check Coverage Tapped"));
                                // Check Coverage opens the tutorial screen, which handles the
                                // location permission and sends the coverage request itself.
                                Intent intent = new Intent(BillListActivity.this, TutorialActivity.class);
                                startActivity(intent);
                                break;
                            case R.id.nav_live_chat:
                                analytics.log(new Button("Live Chat Button Tapped"));
                                startActivity(new Intent(BillListActivity.this, LiveChatActivity.class));
                                break;
                            case R.id.nav_privacy_notice:
                                analytics.log(new Button("Privacy Notice Tapped"));
                                Intent privacyNoticeIntent = new Intent(BillListActivity.this, PrivacyNoticeWebViewActivity.class);
                                startActivity(privacyNoticeIntent);
                                break;
                            case R.id.nav_terms_of_use:
                                analytics.log(new Button("Terms Of Use Tapped"));
                                Intent termsIntent = new Intent(BillListActivity.this, TermsOfUseWebViewActivity.class);
                                startActivity(termsIntent);
                                break;
                            case R.id.nav_settings:
                                analytics.log(new Button("Settings Tapped"));
                                startActivity(new Intent(BillListActivity.this, SettingsActivity.class));
                                break;
                            default:
                                Global.eLog(TAG, "onClick(): no item found");
                                break;
                        }
                    } else {
                        showAlertDialog(DialogType.kNO_INTERNET, null);
                    }
                }
                // Cleared on every close so that a later close, for example by swiping, does not
                // repeat the last action.
                selectedMenuItem = null;
            }
        };

        drawerLayout.addDrawerListener(toggle);
        // Makes the toolbar icon match the drawer's current open or closed state.
        toggle.syncState();

        // NAVIGATION VIEW
        navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Change fonts for each navigation item
        Menu menu = navigationView.getMenu();
        // Only the menu's top-level items are visited, so items inside submenus keep the default
        // font; each span covers the full title, and INCLUSIVE_INCLUSIVE also extends it to text
        // added at either end.
        for (int menuItemIndex = 0; menuItemIndex < menu.size(); menuItemIndex++) {
            MenuItem item = menu.getItem(menuItemIndex);
            SpannableString s = new SpannableString(item.getTitle());
            s.setSpan(new NavigationItemCustomTypeface(this), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            item.setTitle(s);
        }

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        // HEADER VIEW
        View headerView = navigationView.getHeaderView(0);
        // Most views come from the navigation view's first header, but the version text is looked
        // up on the activity layout itself.
        RoundedImageView drawerProfileImageView = headerView.findViewById(R.id.drawer_img_profile);
        AppCompatTextView drawerProfileNameTextView = headerView.findViewById(R.id.drawer_text_profile_name);
        AppCompatTextView drawerProfileContactNumberTextView = headerView.findViewById(R.id.drawer_text_profile_contact_no);
        AppCompatTextView drawerProfileEmailTextView = headerView.findViewById(R.id.drawer_text_profile_email);
        AppCompatTextView drawerAppVersionTextView = findViewById(R.id.text_app_version);
        AppCompatButton drawerLogoutButton = headerView.findViewById(R.id.btn_logout);

        // Read once for the text fields; the photo URLs and the greeting call getUserProfileEntity
        // again.
        UserProfileEntity userProfileEntity = dataFactory.getUserProfileEntity();
        // Set the drawer profile view
        Picasso.get()
                .load("https://portal.example" + dataFactory.getUserProfileEntity().getPhotoUrl())
                .placeholder(R.mipmap.ic_profile)
                .error(R.mipmap.ic_profile)
                .into(drawerProfileImageView);
        drawerProfileNameTextView.setText(userProfileEntity.getNickName());
        String contactNumber = userProfileEntity.getMobileNumber();
        // Prefixes the mobile number with "+60": "0123456789" loses its leading zero and becomes
        // "+60123456789", "123456789" also becomes "+60123456789", and a value of length 0 or 1 is
        // shown blank.
        if (contactNumber.length() > 1 && contactNumber.startsWith("0")) {
            drawerProfileContactNumberTextView.setText("+60".concat(contactNumber.substring(1)));
        } else if (contactNumber.length() > 1 && !contactNumber.startsWith("0")) {
            drawerProfileContactNumberTextView.setText("+60".concat(contactNumber));
        } else {
            drawerProfileContactNumberTextView.setText("");
        }
        drawerProfileEmailTextView.setText(userProfileEntity.getEmail());

        // App Version
        drawerAppVersionTextView.setText(String.format(getString(R.string.drawer_version), "1.10"));

        // Logout calls Global.clearCache() and then starts LoginActivity with NEW_TASK and
        // CLEAR_TASK, so the old task is cleared and Back cannot return here; finish() ends this
        // activity too. The empty-id dialog in callBillListApi repeats the same sequence.
        drawerLogoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.log(new Button("Logout Button Tapped"));
                // Clear all cache
                Global.clearCache();
                Intent intent = new Intent(BillListActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });

        // CONTENT VIEW
        RoundedImageView profileImageView = findViewById(R.id.img_profile_header);
        // As in the drawer header, the photo path is appended to a fixed base URL, and the default
        // profile icon shows while it loads and if the load fails.
        AppCompatTextView greetingsTextView = findViewById(R.id.text_greetings);
        // Set the profile pic
        Picasso.get()
                .load("https://portal.example" + dataFactory.getUserProfileEntity().getPhotoUrl())
                .placeholder(R.mipmap.ic_profile)
                .error(R.mipmap.ic_profile)
                .into(profileImageView);

        // The greeting string resource is a format pattern that receives the nickname.
        greetingsTextView.setText(String.format(getString(R.string.greetings_header),
                dataFactory.getUserProfileEntity().getNickName()));

        // FAB menu
        fabMain = findViewById(R.id.fab_main);
        fabDrawer = findViewById(R.id.fab_drawer);
        fabLiveChat = findViewById(R.id.fab_live_chat);
        fabOverlayView = findViewById(R.id.fab_overlay_view);

        openFabAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.open_fab);
        closeFabAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.close_fab);
        rotateBackwardAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_rotate_backward);
        rotateForwardAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_rotate_forward);

        // All four views share this activity's onClick, which tells them apart by view id.
        fabMain.setOnClickListener(this);
        fabOverlayView.setOnClickListener(this);
        fabDrawer.setOnClickListener(this);
        // The first bill request is sent last, once refreshLayout has been set up, because both
        // the request path and its callbacks use it.
        fabLiveChat.setOnClickListener(this);

        // Api call
        callBillListApi();
    }

    /**
     * When closed, rotates fabMain forward, plays the open animation on both secondary buttons and
     * shows the overlay; when open, it defers to closeFabMenu so closing has a single code path.
     */
    private void toggleFabMenu() {
        if (!isFabMenuOpen) {
            fabMain.startAnimation(rotateForwardAnimation);
            fabDrawer.startAnimation(openFabAnimation);
            fabLiveChat.startAnimation(openFabAnimation);
            fabOverlayView.setVisibility(View.VISIBLE);
            isFabMenuOpen = true;
        } else {
            closeFabMenu();
        }
    }

    /**
     * Also called from onDrawerOpened when the menu is open; it reverses each step of opening and
     * resets the flag.
     */
    final void closeFabMenu() {
        fabMain.startAnimation(rotateBackwardAnimation);
        fabDrawer.startAnimation(closeFabAnimation);
        fabLiveChat.startAnimation(closeFabAnimation);
        fabOverlayView.setVisibility(View.INVISIBLE);
        isFabMenuOpen = false;
    }

    /**
     * Runs after every request outcome, so the refresh spinner stops and the list is shown whether
     * the request succeeded or not.
     */
    private void loadBillListFragment() {
        // Stops the pull-to-refresh spinner, which is still showing if the request came from
        // onRefresh.
        refreshLayout.setRefreshing(false);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // The first load adds the fragment under a fixed tag; later loads detach and reattach it
        // in one transaction, which destroys and recreates the fragment's view.
        if (billListFragment == null) {
            billListFragment = new BillListFragment();
            transaction.add(R.id.fragment_container, billListFragment, "bill_list_fragment");
            // commitAllowingStateLoss lets the commit go through even when a response arrives
            // after the activity has saved its state, where commit() would throw.
            transaction.commitAllowingStateLoss();
        } else {
            transaction.detach(billListFragment);
            // Reads the fragment back by its tag before reattaching it; the detach above is not
            // committed yet, so the manager still holds it under that tag.
            billListFragment = getSupportFragmentManager().findFragmentByTag("bill_list_fragment");
            transaction.attach(billListFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * This method is use to call bill list api using idValue and idType
     */
    final void callBillListApi() {
        // Check for empty values
        UserProfileEntity userProfileEntity = dataFactory.getUserProfileEntity();
        // Both id type and id value are required; if either is null or empty, no request is sent
        // and a dialog appears whose top button logs the user out.
        if (TextUtils.isEmpty(userProfileEntity.getIdType()) || TextUtils.isEmpty(userProfileEntity.getIdValue())) {
            showAlertDialog(DialogType.kEMPTY_PARAMS, new CustomDialogOnClickListener() {
                @Override
                public void onDialogTopButtonClicked() {
                    // Clear all cache
                    Global.clearCache();
                    Intent intent = new Intent(BillListActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onDialogBottomButtonClicked() {
                    // no op
                }
            });
            // No request goes out, so a pull to refresh ends here.
            refreshLayout.setRefreshing(false);

            return;
        }

        Global.dLog(TAG, "callBillListApi()...");
        showProgressDialog();
        // Send the request
        BillRequest billRequest = new BillRequest(this);
        // The request is given this activity, and its outcome reaches onResponse,
        // onResponseWithError or onErrorResponse below, each of which ends in
        // loadBillListFragment.
        apiManager.makeRequest(billRequest);
    }
    //endregion

    //region NavigationView.OnNavigationItemSelectedListener
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        drawerLayout.closeDrawer(GravityCompat.START);
        // The selected item is handled in onDrawerClosed()
        selectedMenuItem = item;
        // Returning false keeps the tapped item from being shown as checked in the drawer.
        return false;
    }
    //endregion

    @Override
    public void onClick(View v) {
        // fab_main and the overlay share one case, and both just toggle the menu.
        switch (v.getId()) {
            case R.id.fab_main:
            case R.id.fab_overlay_view:
                analytics.log("FAB Main Tapped");
                toggleFabMenu();
                break;
            case R.id.fab_drawer:
                analytics.log("FAB Drawer Tapped");
                drawerLayout.openDrawer(GravityCompat.START);
                // The menu is toggled right after openDrawer; onDrawerOpened only fires once the
                // open animation ends, so by then the flag is already false and the menu is not
                // closed twice.
                toggleFabMenu();
                break;
            case R.id.fab_live_chat:
                analytics.log("FAB Live Chat Tapped");
                toggleFabMenu();

                if (Global.isNetworkAvailable(getApplicationContext())) {
                    final Intent intent = new Intent(BillListActivity.this, LiveChatActivity.class);

                    // Live Chat opens 250 ms later, so the close animation started above runs
                    // before the new screen covers this one; the intent is final so the Runnable
                    // can capture it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(intent);
                        }
                    }, 250);
                } else {
                    showAlertDialog(DialogType.kNO_INTERNET, null);
                }
                break;
            default:
                Global.eLog(TAG, "onClick(): no view found");
                break;
        }
    }

    /**
     * Pull to refresh repeats the bill request; both the empty-id branch and loadBillListFragment
     * stop the spinner afterwards.
     */
    @Override
    public void onRefresh() {
        callBillListApi();
    }

    //region APIManager.RequestListener Methods
    @Override
    public void onResponse(@NonNull RequestApi requestApi, @NonNull JSONObject response) {
        // The base class handles the response first; this screen only reloads the fragment.
        super.onResponse(requestApi, response);

        loadBillListFragment();
    }

    @Override
    public void onResponseWithError(@NonNull RequestApi requestApi, @NonNull JSONObject response, int errorCode, boolean isValidationError) {
        super.onResponseWithError(requestApi, response, errorCode, isValidationError);
        // Validation errors go to validateErrorCode with the response body and code, and any other
        // error body shows a generic error dialog; the fragment loads in both cases.
        if (isValidationError) {
            validateErrorCode(response, errorCode);
        } else {
            showAlertDialog(DialogType.kERROR, getString(R.string.message_generic_error), null);
        }

        loadBillListFragment();
    }

    @Override
    public void onErrorResponse(@NonNull RequestApi requestApi, VolleyError error) {
        // Handling of the Volley error is left to the base class; this override only makes sure
        // the spinner stops and the fragment is shown.
        super.onErrorResponse(requestApi, error);
        loadBillListFragment();
    }
    //endregion

    @Override
    protected String getToolbarTitle() {
        // The toolbar shows a logo image instead of text, so the title returned is empty.
        setupToolbarLogoImage();
        return "";
    }
}
