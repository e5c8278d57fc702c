package com.pelreto.extempore.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelreto.extempore.R;
import com.pelreto.extempore.utility.ExtemporeApplication;

/**
 * Plan tab. It hosts a PlanDetailsFragment in the planLayout container from its own layout.
 */
public class MyPlanFragment extends Fragment {

    public MyPlanFragment() {
        // Required empty public constructor
    }

    public static MyPlanFragment newInstance() {
        return new MyPlanFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_plan, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The details fragment is added through this fragment's child fragment manager, so it is
        // restored with this fragment. A new one is created each time this view is created.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Account info is passed as the Plan argument when the view is created. Later account
        // changes show only after the tab is rebuilt.
        PlanDetailsFragment detailsFragment = PlanDetailsFragment.newInstance(ExtemporeApplication.getInstance().getAccountInfo());
        ft.replace(R.id.planLayout, detailsFragment, "MyPlan");
        ft.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
