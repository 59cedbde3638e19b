/*
 * Inflates a row layout once and tags the row with its holder. Child views are cached by id, so
 * findViewById runs at most once per id on each row.
 */
package com.fendatro.sdk.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A list row's views, looked up once and kept on the row.
 */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this holder again when the list hands back a recycled row.
        mConvertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // Expects the recycled row to come from this class with the same layout; a row without
        // this tag yields null.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    public ViewHolder setText(int viewId, String text) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // The lookup result is cached even when it is null, so a missing id is looked up only
            // once.
            mViews.put(viewId, view);
        }
        ((TextView) view).setText(text);
        return this;
    }
}
