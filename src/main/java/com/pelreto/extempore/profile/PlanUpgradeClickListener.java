/*
 * Opens the plan's upgrade page in WebViewActivity by passing its plan URL as the UrlToBeLoaded
 * extra. It is attached only when the fragment's plan is non-null, which this click relies on.
 */
package com.pelreto.extempore.profile;

import android.content.Intent;
import android.view.View;

import com.pelreto.extempore.WebViewActivity;

class PlanUpgradeClickListener implements View.OnClickListener {

    final PlanDetailsFragment planFragment;

    PlanUpgradeClickListener(PlanDetailsFragment planFragment) {
        this.planFragment = planFragment;
    }

    @Override
    public void onClick(View v) {
        Intent planUpgradeIntent = new Intent(this.planFragment.getActivity(), WebViewActivity.class);
        planUpgradeIntent.putExtra("UrlToBeLoaded", planFragment.plan.getPlanUrl());
        this.planFragment.startActivity(planUpgradeIntent);

    }
}
