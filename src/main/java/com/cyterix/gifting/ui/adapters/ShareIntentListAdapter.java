/*
 * Inflates the given row layout, or reuses a recycled row. It then fills the shareName text and
 * shareImage icon from the item's ResolveInfo through the package manager.
 */
package com.cyterix.gifting.ui.adapters;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyterix.R;

/**
 * Rows of the share chooser: each item is a ResolveInfo of an app that takes the share intent,
 * shown with its icon and label.
 */
public class ShareIntentListAdapter extends ArrayAdapter<Object> {

    private final Activity _activity;
    private final int _layoutId;

    public ShareIntentListAdapter(Activity activity, int layoutId, Object[] items) {
        super(activity, layoutId, items);
        _activity = activity;
        _layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : _activity.getLayoutInflater().inflate(_layoutId, parent, false);
        // Although the adapter is typed Object, each item must be a ResolveInfo, or this cast
        // throws ClassCastException.
        ResolveInfo info = (ResolveInfo) getItem(position);
        PackageManager pm = _activity.getPackageManager();
        ((TextView) row.findViewById(R.id.shareName)).setText(info.loadLabel(pm));
        ((ImageView) row.findViewById(R.id.shareImage)).setImageDrawable(info.loadIcon(pm));
        return row;
    }
}
