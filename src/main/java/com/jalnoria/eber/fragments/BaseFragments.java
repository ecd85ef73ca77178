package com.jalnoria.eber.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.jalnoria.eber.MainDrawerActivity;
import com.jalnoria.eber.interfaces.AsyncTaskCompleteListener;

/**
 * Base of the fragments shown in MainDrawerActivity; drawerActivity is set on attach, before
 * onCreateView runs.
 */
public abstract class BaseFragments extends Fragment implements AsyncTaskCompleteListener,
        View.OnClickListener {
    protected MainDrawerActivity drawerActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if any activity other than MainDrawerActivity hosts a
        // subclass.
        drawerActivity = (MainDrawerActivity) context;
    }
}
