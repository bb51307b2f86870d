package com.talririo.unificare.activity.fragment;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talririo.unificare.api.DataFactory;
import com.talririo.unificare.utility.analytics.Analytics;
import com.talririo.unificare.utility.analytics.Screen;

/**
 * All fragments should extend this. The view is inflated from getLayout() and set up by
 * setupViews(View) every time it is created, so a detach and attach shows fresh data.
 */
public abstract class BaseFragment extends Fragment {
    public final String TAG = getClass().getSimpleName();

    public static DataFactory dataFactory = DataFactory.getInstance();
    public static Analytics analytics = Analytics.getInstance();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        setupViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldLogScreen()) {
            analytics.log(getScreenName());
        }
    }

    /**
     * Fragments shown inside an activity that logs its own screen return false.
     */
    public boolean shouldLogScreen() {
        return true;
    }

    public abstract Screen getScreenName();

    @LayoutRes
    public abstract int getLayout();

    public abstract void setupViews(View view);
}
