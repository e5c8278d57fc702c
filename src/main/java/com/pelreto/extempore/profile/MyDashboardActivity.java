/*
 * Main dashboard that hosts one tab fragment at a time in the dashboardLayout container, starting
 * with the story list. The footer buttons swap tabs and highlight only the chosen icon. The
 * add-story button starts the story editor only when the profile's client mode is not 1 and the
 * story count is under the plan's script limit. Activity results with code 1006 and permission
 * results with code 1007 are handed to the ProfileFragment found by its Profile tag.
 */
package com.pelreto.extempore.profile;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelreto.extempore.AuthGuardActivity;
import com.pelreto.extempore.R;
import com.pelreto.extempore.profile.model.PlanDetails;
import com.pelreto.extempore.profile.model.UserProfile;
import com.pelreto.extempore.script.AddEditStoryActivity;
import com.pelreto.extempore.script.ScriptManagementActivity;
import com.pelreto.extempore.script.adapter.StoryAdapter;
import com.pelreto.extempore.script.model.Script;
import com.pelreto.extempore.utility.CommonUtils;
import com.pelreto.extempore.utility.ExtemporeApplication;

public class MyDashboardActivity extends AuthGuardActivity implements StoryAdapter.OnStoryClickListener {

    /**
     * Compared with the plan's script limit when adding a story. It starts at 0 and is public;
     * this class only reads it.
     */
    public int storyCount = 0;
    @Override
    public void onStoryClick(Script item) {
        Intent intent = new Intent(MyDashboardActivity.this, ScriptManagementActivity.class);
        intent.putExtra("Story", item);
        startActivity(intent);
    }

    /**
     * Handles footer taps by view id. Tab ids reset all four icons, mark the chosen one and fall
     * through to a shared replace of the container. The add button returns early without changing
     * tabs, and any other id does nothing.
     */
    public void footerViewSelected(View view) {
        Fragment footerFragment;
        String tag;

        switch (view.getId()) {
            case R.id.homeView:
                resetNavIcons();
                ((ImageView)findViewById(R.id.homeView)).setImageResource(R.drawable.home);
                tag = "ScriptList";
                footerFragment = new StoryListFragment();
                break;
            case R.id.settingsView:
                resetNavIcons();
                ((ImageView)findViewById(R.id.settingsView)).setImageResource(R.drawable.plan_active);
                tag = "MyPlanDetails";
                footerFragment = MyPlanFragment.newInstance();
                break;
            case R.id.profileView:
                resetNavIcons();
                ((ImageView)findViewById(R.id.profileView)).setImageResource(R.drawable.profile_selected);
                // This tag is how onActivityResult and onRequestPermissionsResult find the profile
                // tab later, and the cast there relies on only ProfileFragment carrying it.
                tag = "Profile";
                footerFragment = new ProfileFragment();
                break;
            case R.id.menuView:
                resetNavIcons();
                ((ImageView)findViewById(R.id.menuView)).setImageResource(R.drawable.menu_selected);
                tag = "MenuList";
                footerFragment = new MenuFragment();
                break;
            case R.id.addScript:
                String message;
                UserProfile profile = ExtemporeApplication.getInstance().getUserProfile();
                // A client mode of 1 blocks creation entirely, whatever the plan allows.
                boolean restrictCreation = (profile.getClientMode().intValue() == 1);
                if (restrictCreation) {
                    message = "Please contact your Agency Administrator to Create a new Story. ";
                } else {
                    PlanDetails plan = ExtemporeApplication.getInstance().getAccountInfo().getPlanDetails();
                    // The comparison is strict. With a limit of 3, counts 0 to 2 open the editor
                    // and a count of 3 shows the limit message.
                    if (this.storyCount < plan.getScriptLimits().intValue())
                    {
                        Intent intent = new Intent(MyDashboardActivity.this, AddEditStoryActivity.class);
                        startActivity(intent);
                        return;
                    }
                    else
                    {
                        message = "Maximum number of stories reached, Please delete one to add a new story.";
                    }
                }
                CommonUtils.showAlertMessage(MyDashboardActivity.this, message, false);
                return;
            default:
                return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // No back stack entry is added, so Back does not undo tab switches. Each tap builds a new
        // fragment instance for the tab.
        ft.replace(R.id.dashboardLayout, footerFragment, tag);
        ft.commit();
    }

    /**
     * Puts all four footer icons in their unselected state so that only the icon set afterwards
     * looks active.
     */
    private void resetNavIcons() {
        ((ImageView)findViewById(R.id.homeView)).setImageResource(R.drawable.home_disabled);
        ((ImageView)findViewById(R.id.settingsView)).setImageResource(R.drawable.settings);
        ((ImageView)findViewById(R.id.profileView)).setImageResource(R.drawable.profile);
        ((ImageView)findViewById(R.id.menuView)).setImageResource(R.drawable.menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dashboard);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // The story list is the starting tab, under the same ScriptList tag the home button uses.
        // It is replaced rather than added, so the container holds a single tab fragment.
        ft.replace(R.id.dashboardLayout, new StoryListFragment(), "ScriptList");
        ft.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Play services error dialog is started with this activity, so its 1006 result is
        // passed on to the profile tab.
        Fragment profile = getSupportFragmentManager().findFragmentByTag("Profile");
        if (requestCode == 1006 && profile != null && profile.isAdded()) {
            profile.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("Permissions Result", requestCode + ":: Activity");
        // Only the first grant result is checked, so the 1007 request must ask for the needed
        // permission first.
        if (requestCode == 1007) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Continue with account access
                ProfileFragment profileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentByTag("Profile");
                // If the profile tab has been swapped out, the grant is not acted on.
                if (profileFragment != null && profileFragment.isAdded()) {
                    profileFragment.chooseAccount();
                }
            } else {
                // Warn user that the function is not available.
                CommonUtils.showAlertMessage(this,"Need authentication permission.", true);
            }
        }


    }
}
