/*
 * Base activity that other screens extend. onCreate inflates a shared master layout with a drawer,
 * toolbar and pull-to-refresh, loads the current user through AuthModel, and fills the navigation
 * drawer from that user. onStart and onPostResume rebuild the app bar each time. onStart also
 * registers this activity in GlobalVariables.APP_CONTEXT when a user is logged in, and onDestroy
 * clears that only if it still points here. Subclasses put their screen into frameLayout and call
 * initToolbar, setHeaderTitle or initSearchControl; the search box and level buttons share one
 * LevelHandler and report changes through the Searching hook.
 */
package com.belsanex.engola.common.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsanex.engola.R;
import com.belsanex.engola.authentication.bll.AuthModel;
import com.belsanex.engola.authentication.dll.entities.AppUser;
import com.belsanex.engola.authentication.ui.AgreementsActivity;
import com.belsanex.engola.authentication.ui.AppUserData;
import com.belsanex.engola.authentication.ui.SignLogin;
import com.belsanex.engola.billing.ui.IabActivity;
import com.belsanex.engola.common.bll.AppSettings;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.bll.HandleAppCrash;
import com.belsanex.engola.common.bll.LevelHandler;
import com.belsanex.engola.common.bll.SWEET_ALERT_LEVEL;
import com.belsanex.engola.common.utils.ColorHandler;
import com.belsanex.engola.common.utils.DialogHelper;
import com.belsanex.engola.common.utils.ImageHelper;
import com.belsanex.engola.common.utils.SearchClickListener;
import com.belsanex.engola.menu.MenuHandler;
import com.belsanex.engola.menu.settings.ui.LevelsActivity;
import com.belsanex.engola.menu.settings.ui.SettingsActivity;
import com.belsanex.engola.menu.settings.ui.UserModeSwitchActivity;
import com.belsanex.engola.studycentre.teachers.message.dll.resource.local.StcMessageResource;
import com.belsanex.engola.studycentre.teachers.message.ui.StcMessagesActivity;

import java.util.ArrayList;
import java.util.List;

public class MasterActivity extends AppCompatActivity {

    /// User Authentication & Profile
    protected AuthModel authModel;
    /**
     * Read once in onCreate from AuthModel. setupAccountInfo and setupMenuItemsAvailability
     * dereference it without a null check.
     */
    protected AppUser appUser;
    /**
     * Static, and set to the application context rather than the activity, so it outlives this
     * instance. Each onCreate overwrites it. Drawer intents and MenuHandler calls use it as their
     * Context.
     */
    public static Context mContext;


    public AuthModel getAuthModel() {
        return authModel;
    }

    public AppUser getAppUser() {
        return appUser;
    }

    /**
     * Returns null until one of the initLevelChooser or initSearchControl methods has created the
     * handler.
     */
    public LevelHandler getLevelHandler() {
        return levelHandler;
    }

    /**
     * The content_frame container where subclasses place their own screen inside the shared master
     * layout.
     */
    protected FrameLayout frameLayout;

    private Toolbar toolbar;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private NavigationView nvDrawer;
    private View mHomeButton;
    private View mEmailButton;

    /**
     * Assigned only by the initSearchControl overloads, so it is null on screens that never call
     * them.
     */
    public SearchView SearchTextBox;
    public int AppColors;
    protected LevelHandler levelHandler;
    /// Pull to refresh
    protected SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the lookups below, because every findViewById here searches the master
        // layout.
        setContentView(R.layout.master);

        /// handle error
        HandleAppCrash.deploy(this, ErrorActivity.class);

        /// create context
        mContext = this.getApplicationContext();
        /// init view
        frameLayout = (FrameLayout) findViewById(R.id.content_frame);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.pullToRefresh);
        nvDrawer = (NavigationView) findViewById(R.id.nav_view);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mHomeButton = findViewById(R.id.home_button);
        mEmailButton = findViewById(R.id.message_icon);
        /// Auth init
        authModel = new AuthModel(this);
        // The drawer setup below reads this user, so it has to be loaded before setupDrawerContent
        // runs.
        appUser = authModel.getCurrentUser();

        /// init view
        initAppbar();
        setupDrawerContent(nvDrawer);
        drawerToggle = setupDrawerToggle();
        // Registering the toggle as a drawer listener keeps its indicator in step as the drawer
        // opens and closes.
        mDrawerLayout.addDrawerListener(drawerToggle);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
    }

    /**
     * Thin wrappers over DialogHelper, so subclasses can show dialogs and tooltips with this
     * activity as the host.
     */
    public void showSweetDialog(SWEET_ALERT_LEVEL level, String message) {
        DialogHelper.showSweetDialog(this, level, message);
    }

    public void showSweetTooltip(Integer id, Boolean makeFree) {
        DialogHelper.showSweetTooltip(this, id, makeFree);
    }
    public void showSweetTooltip(RelativeLayout layout, Integer message) {
        DialogHelper.showSweetTooltip(this, layout, message);
    }
    /**
     * Short form that always passes makeFree as true.
     */
    public void showSweetTooltip(Integer id) {
        DialogHelper.showSweetTooltip(this, id, true);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Rebuilds the app bar after every resume, which also rereads the unread message badge
        // when the user returns from another screen.
        initAppbar();
    }

    @Override
    protected void onStart() {
        // On every start it first registers this activity globally and loads settings if a user is
        // logged in, then rebuilds the app bar. Both steps happen before the framework's own
        // onStart.
        appInit();
        initAppbar();
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Clears the global reference only if it still points at this instance. An activity
        // started later may already have replaced it in its own onStart, and that newer value must
        // stay.
        if (GlobalVariables.APP_CONTEXT == this) {
            GlobalVariables.APP_CONTEXT = null;
        }
        super.onDestroy();
    }

    private ActionBarDrawerToggle setupDrawerToggle() {
        // Ties the drawer to this toolbar; the two string ids are the descriptions used for
        // opening and closing.
        return new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
    }

    /**
     * Fills the drawer header and menu and sets the menu item click handler
     */
    private void setupDrawerContent(NavigationView navigationView) {
        // If appUser is null, the NullPointerException stops the steps
        // that follow it. The menu flags are then not applied, but the item listener is attached
        // first, so drawer items still work.
        try {
            navigationView.setNavigationItemSelectedListener(onNavigationItemSelectedListener);
            setupAccountInfo();
            setupMenuItemsAvailability();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * For each drawer item, it hides the user-mode switch for users whose teacher flag equals 0
     * and renders three chosen items with bold titles.
     */
    private void setupMenuItemsAvailability() {

        // Item ids whose titles are drawn in bold.
        List<Integer> nonAvailableFunction = new ArrayList<Integer>();
        nonAvailableFunction.add(Integer.valueOf(R.id.action_share));
        nonAvailableFunction.add(Integer.valueOf(R.id.action_account_premium));
        nonAvailableFunction.add(Integer.valueOf(R.id.action_rate));

        int menuItems = nvDrawer.getMenu().size();
        for (int i=0; i<menuItems; i++) {
            MenuItem mi = nvDrawer.getMenu().getItem(i);
            // user mode switch is only for teachers
            if (mi.getItemId() == R.id.action_user_mode && appUser.getIsTeacher().equals(0)) {
                mi.setVisible(false);
            }
            if (nonAvailableFunction.contains(mi.getItemId())) {
                // Wraps the current title in a bold tag and parses it with Html.fromHtml; a title
                // T becomes <b>T</b> and is shown as bold T.
                String title = "<b>" + mi.getTitle() + "</b>";
                mi.setTitle(Html.fromHtml(title));
            }
        }
    }

    /**
     * Returns true so the navigation view treats the selection as handled.
     */
    private NavigationView.OnNavigationItemSelectedListener onNavigationItemSelectedListener = new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {
            selectDrawerItem(menuItem);
            return true;
        }
    };

    /**
     * Public, so subclasses can call or override it. Each case either starts an activity or runs a
     * MenuHandler action with the application context. An id with no case does nothing in the
     * switch, but the clean-up after it still runs.
     */
    public void selectDrawerItem(MenuItem menuItem) {
        switch(menuItem.getItemId()) {
            case R.id.action_share:
                MenuHandler.shareApplication(mContext);
                break;
            case R.id.action_web:
                MenuHandler.openWebPage(mContext);
                break;
            case R.id.action_support:
                MenuHandler.openSupportPage(mContext);
                break;
            case R.id.action_rate:
                MenuHandler.showRateDialogForRate(mContext);
                break;
            case R.id.action_facebook:
                MenuHandler.openFacebookPage(mContext);
                break;
            case R.id.action_twitter:
                MenuHandler.openTwitterPage(mContext);
                break;
            case R.id.action_settings:
                Intent intent = new Intent(mContext, SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.action_levels:
                Intent intent_levels = new Intent(mContext, LevelsActivity.class);
                startActivity(intent_levels);
                break;
            case R.id.action_about:
                Intent intent_about = new Intent(mContext, AboutActivity.class);
                startActivity(intent_about);
                break;
            case R.id.action_user_mode:
                Intent userModeIntent = new Intent(mContext, UserModeSwitchActivity.class);
                startActivity(userModeIntent);
                break;
            case R.id.action_user_logout:
                logOut();
                break;
            case R.id.action_account_premium:
                Intent iabIntent = new Intent(mContext, IabActivity.class);
                startActivity(iabIntent);
                break;
            case R.id.action_payment:
                Intent paymentIntent = new Intent(mContext, AgreementsActivity.class);
                // The intent carries two extras for AgreementsActivity: fromMenu set to true and
                // agree set to payment.
                paymentIntent.putExtra("fromMenu", true);
                paymentIntent.putExtra("agree", "payment");
                startActivity(paymentIntent);
                break;
            default:
                break;
        }

        // After any choice, every drawer item is made non-checkable so none stays highlighted. The
        // activity title is then set to the item's title and all drawers close.
        NavigationView navigationView = (NavigationView)findViewById(R.id.nav_view);
        int size = navigationView.getMenu().size();
        for (int i = 0; i < size; i++) {
            navigationView.getMenu().getItem(i).setCheckable(false);
        }
        setTitle(menuItem.getTitle());
        mDrawerLayout.closeDrawers();
    }

    /**
     * Called on each search text change, on search submit and after a level button tap. The base
     * body does nothing, so a subclass must override it to react.
     */
    public void Searching() {

    }

    /**
     * Runs from onStart, onPostResume and from subclasses, so each step must be safe to repeat:
     * the toolbar is set again and the click listeners are replaced. If the window already has its
     * own action bar, setSupportActionBar throws IllegalStateException. The exception is printed
     * and the remaining steps, including the badge update, are skipped.
     */
    public void initAppbar() {
        try {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            // The built-in title is hidden because setHeaderTitle and initToolbar write to the
            // custom appbar_title view. The home indicator is replaced by a drawable, and pressing
            // it opens the drawer in onOptionsItemSelected.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_more_vert_black_24dp);
            mHomeButton.setOnClickListener(onHomeButtonClick);
            mEmailButton.setOnClickListener(onEmailButtonClick);
            setMessageBadge();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * There is no catch here, unlike initToolbar, so a layout without an appbar_title view makes
     * this throw NullPointerException.
     */
    public void setHeaderTitle(String headerTitle) {
       TextView tv = (TextView) findViewById(R.id.appbar_title);
        tv.setText(headerTitle);
    }

    /**
     * An empty code hides the level label. Any other code is shown and coloured by ColorHandler
     * for that level. A null code throws at equals.
     */
    public void setHeaderLevel(String levelCode) {
        TextView level = (TextView) findViewById(R.id.level);
        if (levelCode.equals("")) {
            level.setVisibility(View.GONE);
        } else {
            level.setVisibility(View.VISIBLE);
            level.setText(levelCode);
            ColorHandler colorHandler = new ColorHandler(this);
            colorHandler.setTextViewColorsByLevel(level, levelCode);
        }
    }

    /**
     * Overload chain: the one-argument form shows the back button and does not use bold.
     */
    public void initToolbar(String title) {
        initToolbar(title, true);
    }
    public void initToolbar(String title, boolean backButton) {
        initToolbar(title, backButton, false);
    }
    /**
     * With backButton false, the whole back_navigation row is hidden and the title is not written.
     * Otherwise both the arrow and the title text act as back through onBackPressed. Bold adds the
     * bold style to the current typeface. Any exception, such as a missing view, is printed and
     * the remaining steps are skipped.
     */
    public void initToolbar(String title, boolean backButton, boolean bold) {
        try {
            LinearLayout backNavigation = (LinearLayout) findViewById(R.id.back_navigation);
            if (! backButton) {
                backNavigation.setVisibility(View.GONE);
            } else {
                TextView headerTitle = (TextView) findViewById(R.id.appbar_title);
                headerTitle.setText(title);
                if (bold == true) {
                    headerTitle.setTypeface(headerTitle.getTypeface(), Typeface.BOLD);
                }
                ImageView appbarBackButton = (ImageView) findViewById(R.id.appbar_back_button);
                appbarBackButton.setOnClickListener(onAppBarBackButtonClick);
                headerTitle.setOnClickListener(onAppBarBackButtonClick);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The text is the unread message count for GlobalVariables' current user, read through
     * StcMessageResource. Visibility follows GlobalVariables.APP_NOTIFICATION_COUNTER instead. If
     * the current user is unset or the lookup fails, the exception is printed and the badge keeps
     * its previous text and visibility.
     */
    public void setMessageBadge() {
        try {
            TextView messageBadge = (TextView) findViewById(R.id.message_badge);
            int counter = new StcMessageResource().getUnreadMessageCount(GlobalVariables.APP_GLOBAL_CURRENT_USER.userId);
            messageBadge.setText(String.valueOf(counter));
            messageBadge.setVisibility( GlobalVariables.APP_NOTIFICATION_COUNTER > 0 ? View.VISIBLE : View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Empty text hides the question counter and any other text shows it. A null text throws at
     * equals after setText has already run.
     */
    public void setQuestionCounter(String text) {
        TextView t = (TextView) findViewById(R.id.currentquestiontxt);
        t.setText(text);
        t.setVisibility( text.equals("") ? View.GONE : View.VISIBLE);
    }

    /**
     * Only a logged-in user makes this activity the global context and loads AppSettings.
     * Otherwise both are left as they were, including any context an earlier activity set.
     */
    private void appInit() {
        if (authModel.isUserLoggedIn()) {
            GlobalVariables.APP_CONTEXT = this;
            AppSettings.load(getApplicationContext());
        }
    }

    /**
     * Builds the level chooser first, which replaces levelHandler, and then binds the search box.
     * Both query submit and every text change call Searching. SearchClickListener is given the box
     * and is not stored here.
     */
    public void initSearchControl(boolean showFavourite, boolean showLevel) {
        initLevelChooser(showFavourite, showLevel);
        SearchTextBox = (SearchView) findViewById(R.id.editText1);
        SearchTextBox.setOnQueryTextListener(SearchTextWatcher);
        new SearchClickListener(SearchTextBox);
    }

    /**
     * Returns true for both events, so the SearchView skips its default handling and the query is
     * left to Searching.
     */
    private SearchView.OnQueryTextListener SearchTextWatcher = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            Searching();
            return true;
        }
        @Override
        public boolean onQueryTextChange(String newText) {
            Searching();
            return true;
        }
    };

    /**
     * Same as the two-argument form, but it goes through the four-argument chooser with showOption
     * false and passes the mix flag on.
     */
    public void initSearchControl(boolean showFavourite, boolean showLevel, boolean showMixLevel) {
        initLevelChooser(showFavourite, showLevel, false, showMixLevel);
        SearchTextBox = (SearchView) findViewById(R.id.editText1);
        SearchTextBox.setOnQueryTextListener(SearchTextWatcher);
        new SearchClickListener(SearchTextBox);
    }

    public void initLevelChooser(boolean showFavourite, boolean showLevel) {
        // Replaces any previous handler. The five level buttons always get onLevelBtnClick. The
        // favourite button is made visible and wired only when showFavourite is true; otherwise
        // its visibility is left to LevelHandler.
        this.levelHandler = new LevelHandler(this,showFavourite, showLevel);
        this.levelHandler.mLevelA1.setOnClickListener(onLevelBtnClick);
        this.levelHandler.mLevelA2.setOnClickListener(onLevelBtnClick);
        this.levelHandler.mLevelB1.setOnClickListener(onLevelBtnClick);
        this.levelHandler.mLevelB2.setOnClickListener(onLevelBtnClick);
        this.levelHandler.mLevelC1.setOnClickListener(onLevelBtnClick);
        if (showFavourite) {
            this.levelHandler.mFavourite.setVisibility(View.VISIBLE);
            this.levelHandler.mFavourite.setOnClickListener(onLevelBtnClick);
        }
    }

    /**
     * Only creates the LevelHandler. Unlike the other overloads it attaches no click listeners, so
     * taps on its buttons never reach onLevelBtnClick or Searching.
     */
    public void initLevelChooser(boolean showFavourite, boolean showActive, boolean showMix) {

        this.levelHandler = new LevelHandler(this,showFavourite, showActive, showMix);
    }

    /**
     * Wires the same buttons as the two-flag form, and also shows and wires the mixed-level button
     * when showMix is true.
     */
    public void initLevelChooser(boolean showFavourite, boolean showLevel, boolean showOption, boolean showMix) {
        this.levelHandler = new LevelHandler(this,showFavourite, showLevel, showOption, showMix);
        this.levelHandler.mLevelA1.setOnClickListener(onLevelBtnClick);
        this.levelHandler.mLevelA2.setOnClickListener(onLevelBtnClick);
        this.levelHandler.mLevelB1.setOnClickListener(onLevelBtnClick);
        this.levelHandler.mLevelB2.setOnClickListener(onLevelBtnClick);
        this.levelHandler.mLevelC1.setOnClickListener(onLevelBtnClick);
        if (showFavourite) {
            this.levelHandler.mFavourite.setVisibility(View.VISIBLE);
            this.levelHandler.mFavourite.setOnClickListener(onLevelBtnClick);
        }
        if (showMix) {
            this.levelHandler.mLevelMix.setVisibility(View.VISIBLE);
            this.levelHandler.mLevelMix.setOnClickListener(onLevelBtnClick);
        }
    }

    /**
     * This and the two delegates below throw NullPointerException if no initLevelChooser or
     * initSearchControl call has created levelHandler yet.
     */
    public void SetLevelButton(String SelectedLevel, String GivenLevel) {
        this.levelHandler.setLevelButton(SelectedLevel, GivenLevel);
    }

    public void SetLevelButtonActiveOrInactive(String LevelCode, boolean Active) {
        this.levelHandler.setLevelButtonActiveOrInactive(LevelCode, Active);
    }

    public void SetLevelButtons(String SelectedLevel) {
        this.levelHandler.setLevelButtons(SelectedLevel);
    }

    /**
     * Maps the tapped button id to its level code and lets LevelHandler update the button states.
     * It then calls Searching so the subclass can reload for the new level. An id not listed still
     * reaches Searching. The cast throws ClassCastException if this listener is attached to a view
     * that is not a Button.
     */
    private View.OnClickListener onLevelBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = ((Button)v).getId();
            switch (id) {
                case R.id.level_favourite:
                    levelHandler.setLevelButtons(LevelHandler.LEVEL_CODE_F);
                    break;
                case R.id.level_mixed:
                    levelHandler.setLevelButtons(LevelHandler.LEVEL_CODE_MIX);
                    break;
                case R.id.level_a1:
                    levelHandler.setLevelButtons(LevelHandler.LEVEL_CODE_A1);
                    break;
                case R.id.level_a2:
                    levelHandler.setLevelButtons(LevelHandler.LEVEL_CODE_A2);
                    break;
                case R.id.level_b1:
                    levelHandler.setLevelButtons(LevelHandler.LEVEL_CODE_B1);
                    break;
                case R.id.level_b2:
                    levelHandler.setLevelButtons(LevelHandler.LEVEL_CODE_B2);
                    break;
                case R.id.level_c1:
                    levelHandler.setLevelButtons(LevelHandler.LEVEL_CODE_C1);
                    break;
            }
            Searching();
        }
    };

    /**
     * Opens the dashboard for a logged-in user and SignLogin otherwise, with
     * FLAG_ACTIVITY_NEW_TASK set on the intent.
     */
    public void onHomeButtonClick(View v) {
        Intent intent = new Intent(this, DashboardActivity.class);
        if (! authModel.isUserLoggedIn()) {
            intent = new Intent(this, SignLogin.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Same pattern as the home button, but a logged-in user goes to the messages screen.
     */
    public void onEmailClick(View v) {
        Intent intent = new Intent(this, StcMessagesActivity.class);
        if (! authModel.isUserLoggedIn()) {
            intent = new Intent(this, SignLogin.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * These field listeners forward to the public methods, so a subclass that overrides
     * onHomeButtonClick or onEmailClick is still reached from the app bar buttons.
     */
    private View.OnClickListener onHomeButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onHomeButtonClick(v);
        }
    };

    private View.OnClickListener onEmailButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onEmailClick(v);
        }
    };
    private View.OnClickListener onAppBarBackButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * An exception thrown by the default back handling is logged under the EngolaLog tag instead
     * of ending the app.
     */
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception ex) {
            Log.e("EngolaLog", "Ex: masterActivity onBackPressed", ex);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The home button carries the drawer indicator, so it opens the drawer from the start
            // edge. Every other item goes to the default handling.
            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the login through AuthModel and then starts SignLogin with NEW_TASK and CLEAR_TASK.
     * That removes the existing task, including this activity, so back cannot return to screens
     * behind the login.
     */
    public void logOut() {
        authModel.logout();
        Intent intent = new Intent(getApplicationContext(), SignLogin.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Fills the drawer header from appUser. A null appUser throws NullPointerException at the
     * first setText, before the edit link is wired.
     */
    public void setupAccountInfo() {
        NavigationView navViewRole = (NavigationView) findViewById(R.id.nav_view);
        View hView =  navViewRole.getHeaderView(0);
        ImageView ivImage = (ImageView) hView.findViewById(R.id.navUserProfileImage);
        TextView nameText = (TextView) hView.findViewById(R.id.navUsernameText);
        TextView emailText = (TextView) hView.findViewById(R.id.navEmailText);
        TextView editData = (TextView) hView.findViewById(R.id.navEditPersonalData);

        nameText.setText(this.appUser.getUsername());
        emailText.setText(this.appUser.getEmail());

        try {
            // The stored image is a Base64 string. It is decoded and turned into a resized rounded
            // bitmap with size argument 95. If it is null or invalid, the exception is printed,
            // the header keeps its default picture, and the edit link below is still wired.
            Bitmap imagePicture = ImageHelper.base64Decode(this.appUser.getImage());
            Bitmap roundedBitmap = ImageHelper.getResizedRoundedBitmap(imagePicture,95);
            ivImage.setBackgroundResource(R.drawable.app_user_account_profile);
            ivImage.setImageBitmap(roundedBitmap);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        // The header's edit link opens AppUserData to change personal data.
        editData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, AppUserData.class));
            }
        });
    }
}
