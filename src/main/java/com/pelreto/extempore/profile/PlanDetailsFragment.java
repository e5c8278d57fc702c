/*
 * Shows one plan's name, description and icon, the account's feature list, and an upgrade button
 * that opens the plan's URL through PlanUpgradeClickListener. The plan travels as a Parcelable
 * argument set by newInstance and is read back in onCreate, so it survives re-creation.
 * onViewCreated fills the view only when a plan arrived.
 */
package com.pelreto.extempore.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelreto.extempore.R;
import com.pelreto.extempore.profile.model.Plan;
import com.pelreto.extempore.utility.ExtemporeApplication;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class PlanDetailsFragment extends Fragment {

    /**
     * Bundle key shared by newInstance and onCreate for the plan argument.
     */
    private static String planArgKey = "PlanObject";

    /**
     * Null when the fragment was created without arguments. In that case the view stays unfilled
     * and the upgrade button gets no listener.
     */
    Plan plan;

    public PlanDetailsFragment() {
        // Required empty public constructor
    }

    public static PlanDetailsFragment newInstance(Plan plan) {
        PlanDetailsFragment fragment = new PlanDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable(planArgKey, plan);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_plan_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView planOptionList = view.findViewById(R.id.planOptionsList);
        Button planUpgrade  = view.findViewById(R.id.upgradeBtn);
        ImageView planIcon = view.findViewById(R.id.planIcon);
        TextView planName = view.findViewById(R.id.planName);
        TextView planDescription = view.findViewById(R.id.planDescription);
        if (this.plan != null) {
            try{
                planName.setText(this.plan.getPlanName());
                planDescription.setText(this.plan.getPlanDescription());
                // The feature list comes from the account info held by the application, not from
                // this plan object.
                ArrayAdapter<String> listAdapter = new ArrayAdapter<>(getActivity(), R.layout.plan_feature_list_item, R.id.listItem, ExtemporeApplication.getInstance().getAccountInfo().getPlanFeatures());
                planOptionList.setAdapter(listAdapter);
                planUpgrade.setOnClickListener(new PlanUpgradeClickListener(this));
                // Picasso loads the icon asynchronously and shows the plan_icon drawable until the
                // image arrives.
                RequestCreator creator = Picasso.get().load(plan.getIcon());
                creator.placeholder(R.drawable.plan_icon);
                creator.into(planIcon);
            }
            catch (Exception ex)
            {
                // A failure in any step skips the steps after it; for example, the icon is not
                // loaded if building the feature list throws.
                ex.printStackTrace();
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.plan = getArguments().getParcelable(PlanDetailsFragment.planArgKey);
        }
    }
}
