/*
 * Base class for the app's screen fragments: it ties each fragment's lifecycle to a UiHandler
 * registered with LogicManager, and it fixes the order of the screen-setup hooks that subclasses
 * implement. On resume it marks itself as the activity's current fragment and then runs, in order,
 * the action-bar button, title, fonts and sharing hooks. Network callbacks are empty by default. A
 * connection error opens a no-internet dialog, whose text comes from MessagesLogic or, if that
 * lookup fails, from a string resource.
 */
package com.cyterix.gifting.ui.fragments.base;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

import com.cyterix.R;
import com.cyterix.gifting.logic.LogicManager;
import com.cyterix.gifting.logic.MessagesLogic;
import com.cyterix.gifting.network.UiCallback;
import com.cyterix.gifting.network.UiHandler;
import com.cyterix.gifting.network.items.Message;
import com.cyterix.gifting.ui.activities.CyterixMainActivity;
import com.cyterix.gifting.ui.dialogs.CyterixDialogV2;

public abstract class BaseCyterixFragment extends Fragment implements UiCallback {
    /**
     * Wraps this fragment as its UiCallback. It is registered with LogicManager in onCreate,
     * onActivityCreated and onResume, and unregistered only in onDestroy.
     */
    protected UiHandler _handler;

    private AlertDialog _netErrDialog;

    public abstract int getScreenNameRes();

    /**
     * Empty so that subclasses override only the callbacks they need.
     */
    @Override
    public void onNetDataDone(Object data, int dataType) {
    }

    @Override
    public void onNetError(int reason, Object extraInfo, int dataType) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before any registration, so the later lifecycle methods always have a handler to
        // re-register.
        _handler = new UiHandler(this);
        LogicManager.getInstance().registerHandler(_handler);
        super.onCreate(savedInstanceState);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim;

        // When the activity's static flag is set, a zero-duration animation makes fragment
        // transitions finish at once. Otherwise the Fragment default is used.
        if (CyterixMainActivity.sDisableFragmentAnimations) {
            // a dummy animation
            anim = new Animation() {
            };
            anim.setDuration(0);
        } else {
            anim = super.onCreateAnimation(transit, enter, nextAnim);
        }

        return anim;
    }

    protected abstract void setSharing();

    @Override
    public void onResume() {
        super.onResume();

        ((CyterixMainActivity) getActivity()).setCurrentFragment(this);
        LogicManager.getInstance().registerHandler(_handler);
        setActionBarRightButton();
        setActionBarTitle();
        // getView() can be null if the subclass created no view, so setFonts must handle null.
        setFonts(getView());

        // A failure in the sharing setup is only logged, so onResume still completes.
        try {
            setSharing();
        } catch (Exception e) {
            Log.d("sharing", "failed");
        }
    }

    protected abstract void setActionBarRightButton();

    protected abstract void setActionBarTitle();

    protected abstract void setFonts(View fragmentView);


    @Override
    public void onDestroy() {
        LogicManager.getInstance().unRegisterHandler(_handler);
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogicManager.getInstance().registerHandler(_handler);
        super.onActivityCreated(savedInstanceState);
        // Runs after the activity exists. The hook is empty here for subclasses to fill in.
        setActionBar();
    }

    public void setActionBar() {
    }

    public void openNoInternetAlertDialog() {
        try {
            // A detached fragment has no activity to host the dialog, so nothing is shown.
            if (getActivity() != null) {
                // Any exception while reading the entry keyed "G9" or building the dialog drops to
                // the catch block. That block shows the bundled no-connection string under a fixed
                // "Error" title.
                String message = MessagesLogic.getInstance().getMessages().get("G9").MessageContent;
                String title = MessagesLogic.getInstance().getMessages().get("G9").MessageTitle;
                CyterixDialogV2.getInstance(getActivity()).createAlertDialog(message, title, 0, new CyterixDialogV2.onClickDialogButton() {
                    @Override
                    public void onClick(View v) {
                        // The dialog's single button only dismisses the shared dialog instance.
                        CyterixDialogV2.getInstance(getActivity()).dismiss();
                    }
                });
            }
        } catch (Exception e) {
            if (getActivity() != null) {
                String message = getString(R.string.system_message_no_internet_connection);
                String title = "Error";
                CyterixDialogV2.getInstance(getActivity()).createAlertDialog(message, title, 0, new CyterixDialogV2.onClickDialogButton() {
                    @Override
                    public void onClick(View v) {
                        CyterixDialogV2.getInstance(getActivity()).dismiss();
                    }
                });
            }
        }
    }

    @Override
    public void showConnectionError() {
        openNoInternetAlertDialog();
    }

}
