package com.cyterix.gifting.ui.activities.base;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyterix.R;
import com.cyterix.gifting.ui.fragments.NewPulseFragment;
import com.cyterix.gifting.ui.views.NewSideMenu;
import com.cyterix.gifting.util.UiUtils;

/**
 * The host screen: a toolbar with a search box over one content frame that every screen replaces,
 * and the side menu in a drawer.
 */
public abstract class BaseCyterixActivity extends FragmentActivity {
    public static boolean sDisableFragmentAnimations = false;

    private DrawerLayout _drawer;
    private NewSideMenu _sideMenu;
    private View _toolbar, _content;
    private ImageView _imgLeft, _iconSearch;
    private TextView _title;
    private EditText _search;
    private boolean _searchIcon = true;
    private Fragment _currentFragment;
    private Fragment _logInFlowFragment;
    private Dialog _progress;

    protected abstract void showSplash();

    public abstract void updateWindowSoftInputMode(int iWindowSoftInputMode);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cyterix_main_activity);
        _drawer = (DrawerLayout) findViewById(R.id.main_drawer);
        _toolbar = findViewById(R.id.toolbar);
        _content = findViewById(R.id.content_frame);
        _imgLeft = (ImageView) findViewById(R.id.toolbar_img_left);
        _title = (TextView) findViewById(R.id.toolbar_title);
        _search = (EditText) findViewById(R.id.search_edittext);
        _iconSearch = (ImageView) findViewById(R.id.icon_search);
        // Starts with the menu icon opening the drawer, until a screen sets its own.
        setToolBarImgLeftOnclick(false, false);

        _sideMenu = new NewSideMenu();
        // The side menu has its own frame and is not on the content back stack.
        getSupportFragmentManager().beginTransaction().replace(R.id.side_menu_frame, _sideMenu).commit();
        // Back presses and pops change the screen without replaceFragmentContent, so the current
        // screen and the drawer lock are read again from the frame.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                setCurrentFragment(getSupportFragmentManager().findFragmentById(R.id.content_frame));
            }
        });
    }

    public void replaceFragmentContent(Class<? extends Fragment> fragmentClass, Bundle args) {
        closeMenu();
        Fragment fragment = Fragment.instantiate(this, fragmentClass.getName(), args);
        // Each entry is named by the class's simple name, which clearSpecificFragment matches.
        // commitAllowingStateLoss lets a screen open after state is saved, but that change is lost
        // if the activity is recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
                .addToBackStack(fragmentClass.getSimpleName()).commitAllowingStateLoss();
        // Set at once because the commit is queued; the back stack listener later sets the same
        // screen again.
        setCurrentFragment(fragment);
    }

    // The log-in flow screens (log in, join, forgot password, web pages) take the same frame, with
    // the side menu locked shut until the next screen.
    public void replaceFragmentLogInFlowContent(Class<? extends Fragment> fragmentClass, Bundle args) {
        replaceFragmentContent(fragmentClass, args);
        // Remembered so the drawer stays locked while this screen is shown again and unlocks for
        // any other screen.
        _logInFlowFragment = _currentFragment;
        _drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public Fragment getCurrentFragment() {
        return _currentFragment;
    }

    public void setCurrentFragment(Fragment fragment) {
        _currentFragment = fragment;
        // Only the latest log-in flow screen keeps the drawer locked; any other screen, or none,
        // unlocks it.
        _drawer.setDrawerLockMode(fragment != null && fragment == _logInFlowFragment
                ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
        // Only the pulse screen shows the search box and its icon.
        int search = fragment instanceof NewPulseFragment ? View.VISIBLE : View.GONE;
        _search.setVisibility(search);
        _iconSearch.setVisibility(search);
    }

    // Both clears are queued, not immediate: the calling screen (often one taken off) still opens
    // the next screen after them.
    public void clearBackStak() {
        // A null name with INCLUSIVE pops every entry.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    // Takes the named screen, and any opened after it, off the back stack.
    public void clearSpecificFragment(String fragmentName) {
        getSupportFragmentManager().popBackStack(fragmentName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void showProgressDialog() {
        // A second call while the dialog is showing does not open another one.
        if (_progress == null || !_progress.isShowing()) {
            _progress = UiUtils.showLoadingProgress(this, "", null, null);
        }
    }

    public void dismissProgressDialog() {
        if (_progress != null && _progress.isShowing()) {
            _progress.dismiss();
        }
    }

    public void closeMenu() {
        _drawer.closeDrawer(GravityCompat.START);
    }

    public void refreshUserLogin() {
        _sideMenu.setUserLoggedIn(true);
        _sideMenu.updateUSer();
    }

    public void refreshUserLogOut() {
        _sideMenu.setUserLoggedIn(false);
    }

    @Override
    public void onBackPressed() {
        // The first screen is the root: back from it leaves the app instead of showing an empty frame.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    // An open side menu takes the back key before the screen under it does.
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && _drawer.isDrawerOpen(GravityCompat.START)) {
            closeMenu();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public View getToolbar() {
        return _toolbar;
    }

    public void setToolbarTitle(String title) {
        _title.setText(title);
    }

    public void setToolbarTitleColor(int colorRes) {
        _title.setTextColor(getResources().getColor(colorRes));
    }

    public void setToolbarBackgroundColor(int colorRes) {
        _toolbar.setBackgroundColor(getResources().getColor(colorRes));
    }

    public void setToolbarImgLeft(int drawableRes) {
        _imgLeft.setImageResource(drawableRes);
    }

    // With back set the left image goes back (a close mark when close is set too); else it opens
    // the side menu.
    public void setToolBarImgLeftOnclick(final boolean back, boolean close) {
        _imgLeft.setImageResource(back ? (close ? R.drawable.x : R.drawable.back_arrow) : R.drawable.menu);
        _imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (back) {
                    onBackPressed();
                } else {
                    _drawer.openDrawer(GravityCompat.START);
                }
            }
        });
    }

    public void setCyterixStatusBarColor(int color) {
        // Window.setStatusBarColor exists from API 21 on.
        getWindow().setStatusBarColor(color);
    }

    // Screens drawn under a transparent toolbar (product, gift status) show their own top.
    public void setStatusBar() {
        getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
    }

    public void setPulseStatusBar(DrawerLayout drawerLayout) {
        // Colours the status bar area drawn by the given drawer, not the window's.
        drawerLayout.setStatusBarBackgroundColor(getResources().getColor(R.color.purple_new));
    }

    // With padding the screen starts below the toolbar; without it the toolbar lies over it.
    public void changeFrameContentPadding(boolean padding) {
        // The gap is the height set in the toolbar's layout params, not its measured height.
        _content.setPadding(0, padding ? _toolbar.getLayoutParams().height : 0, 0, 0);
    }

    public EditText getSearchEdittext() {
        return _search;
    }

    // The one icon beside the search box shows either search or clear; callers say which.
    public ImageView getIconSearch(boolean searchIcon) {
        // Only remembered for isSearchIcon; setting the image is left to the caller.
        _searchIcon = searchIcon;
        return _iconSearch;
    }

    public boolean isSearchIcon() {
        return _searchIcon;
    }

    // The screens ask for their faces by number; the app ships no font files, so all use the
    // system face.
    public Typeface getFont(int typefaceIndex) {
        return Typeface.DEFAULT;
    }
}
