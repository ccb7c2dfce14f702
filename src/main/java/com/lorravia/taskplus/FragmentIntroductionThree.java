/*
 * One introduction page: inflates fragment_introduction_three into the pager's container without
 * attaching it, leaving the pager to add the view.
 */
package com.lorravia.taskplus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page of ActivityIntroduction.
 */
public class FragmentIntroductionThree extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_introduction_three, container, false);
    }
}
