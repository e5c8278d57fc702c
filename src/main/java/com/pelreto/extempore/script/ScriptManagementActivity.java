/*
 * Shows one story in a tabbed pager: a story tab, a takes tab and, when the account plan allows
 * styling, an edited-videos tab. On Android M and later, onCreate asks for storage read access and
 * then write access, and builds the pager and highlights the first tab only after the write
 * answer; older platforms build at once. The activity also answers VideoAdapter actions, and it
 * offers story deletion behind a confirmation. TakesFragment reads its public story field whenever
 * one of its tabs becomes visible.
 */
package com.pelreto.extempore.script;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.pelreto.extempore.AuthGuardActivity;
import com.pelreto.extempore.R;
import com.pelreto.extempore.script.adapter.VideoAdapter;
import com.pelreto.extempore.script.model.Script;
import com.pelreto.extempore.script.model.VideoFile;
import com.pelreto.extempore.utility.ClearDirectoryTask;
import com.pelreto.extempore.utility.CommonUtils;
import com.pelreto.extempore.utility.ExtemporeApplication;
import com.pelreto.extempore.utility.PrefsUtils;
import com.pelreto.extempore.video.CameraActivity;
import com.pelreto.extempore.video.preview.VideoPreviewActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScriptManagementActivity extends AuthGuardActivity implements VideoAdapter.OnVideoActionListener {

    ViewPager viewPager;
    /**
     * Null for a story that has not been saved yet. Then the delete button is hidden, the title is
     * blank and folder cleanup uses the name "0".
     */
    public Script story;
    private TabLayout tabLayout;

    /**
     * Indexed by tab position, in the order setupViewPager adds fragments. selectTab reads this
     * array, selectedTabIcons and tabTitles at each tab's index, so each array needs an entry for
     * every tab.
     */
    private int[] tabIcons = {
            R.drawable.story_icon,
            R.drawable.video_clip,
            R.drawable.video_clip
    };
    private int[] selectedTabIcons = {
            R.drawable.script_seleted,
            R.drawable.video_clip_selected,
            R.drawable.video_clip_selected
    };
    private String[] tabTitles = {"Story", "Takes", "Edited Videos"};


    /**
     * Holds fragments and titles in two lists that addFragment extends together, so position n in
     * each belongs to the same page. Every page is added before viewPager.setAdapter, because the
     * pager does not allow the count to change without notifyDataSetChanged.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(StoryFragment.newInstance(story), "My Story");
        adapter.addFragment(TakesFragment.newInstance(story, "Takes"), "My Takes");
        if (ExtemporeApplication.getInstance().getAccountInfo().getPlanDetails().getStyling()) {
            adapter.addFragment(TakesFragment.newInstance(story, "Edited Videos"), "Edited Videos");
            // The limit is at least the page count minus one, so every tab stays created while the
            // user swipes: three pages get a limit of 3 and two pages get 2.
            this.viewPager.setOffscreenPageLimit(3);
        } else {
            this.viewPager.setOffscreenPageLimit(2);
        }
        viewPager.setAdapter(adapter);
        if (getIntent().getBooleanExtra("isFromFilter", false)) {
            CommonUtils.showAlertMessage(this, "Please check back here shortly for the processed videos. We will send you an email once the processing is complete.\n\nNote: You can minimise the application and use your phone but the application should not be closed.\n\nAlso please wait for the Initial render to complete, before rending another video. ", false, new TabSelectListener(this));
        }
    }

    /**
     * Rebuilds every tab header from a freshly inflated view. The tab at tabPosition gets the
     * primary text color and its selected icon, and each other tab gets the plain icon. For
     * example, selectTab(1) with three tabs highlights the takes header. Before the pager has an
     * adapter the tab count is zero and nothing happens.
     */
    final void selectTab(int tabPosition) {
        for (int index = 0; index < tabLayout.getTabCount(); index++) {
            LinearLayout tabCustomView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.script_tab_header, null);
            TextView tabNameView = tabCustomView.findViewById(R.id.nav_label);
            ImageView tabImageView = tabCustomView.findViewById(R.id.nav_icon);
            tabNameView.setText(this.tabTitles[index]);
            int icon = tabIcons[index];
            if (index == tabPosition) {
                tabNameView.setTextColor(getResources().getColor(R.color.colorPrimary));
                icon = selectedTabIcons[index];
            }
            tabImageView.setImageResource(icon);
            tabLayout.getTabAt(index).setCustomView(null);
            tabLayout.getTabAt(index).setCustomView(tabCustomView);
        }
    }

    /**
     * Clears the story's local folder in the background through ClearDirectoryTask, which gets an
     * ActivityFinishCallback on this activity. The path is the external storage root plus
     * "/Extempore/" plus the story id, so story 42 gives ".../Extempore/42".
     */
    final void clearStoryFilesAndFinish() {
        AsyncTask<String, Void, String> clearTask = new ClearDirectoryTask(this, new ActivityFinishCallback(this));
        File root = Environment.getExternalStorageDirectory();
        String directory = "";
        if (root != null) {
            directory = root.getAbsolutePath() + "/Extempore/" + (story == null ? "0" : story.getId());
        }
        clearTask.execute(directory);
    }


    @Override
    public void onDeleteVideo(VideoFile video) {
        String path = video.getFilePath();
        // The key is the story id joined with the video title, so story 42 with title "takes"
        // gives "42takes", the same key TakesFragment.loadTakes reads. The entry is removed before
        // the file, and errors from deleting the file are only printed.
        PrefsUtils.removeFromStringArrayPreference(this, video.getFilePath(), story.getId() + video.getTitle());
        try {
            File fdelete = new File(path);
            fdelete.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOpenVideo(VideoFile video) {
        Intent previewIntent = new Intent(this, VideoPreviewActivity.class);
        previewIntent.putExtra("VideoPath", video.getFilePath());
        previewIntent.putExtra("Story", story);
        if(video.getTitle().equalsIgnoreCase("edited")){
            previewIntent.putExtra("ProcessedVideo", true);
        } else if (video.getFileName() == null) {
            // the placeholder item without a file starts a new recording
            Intent cameraIntent = new Intent(this, CameraActivity.class);
            cameraIntent.putExtra("Story", story);
            startActivity(cameraIntent);
            return;
        }
        startActivity(previewIntent);
    }

    /**
     * The confirmation's answer goes to a DeleteStoryClickListener on this activity.
     */
    public void deleteScript(View view) {
        CommonUtils.showConfirmAlertMessage(this, "Would you really like to remove story and its videos?", "Yes", "No", new DeleteStoryClickListener(this));
    }

    /**
     * From Android M on, storage access is granted at run time, so setup waits for
     * onRequestPermissionsResult with request code 1. Earlier versions grant it at install time
     * and build the pager at once.
     */
    private void checkPermissionAndSetup() {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        } else {
            setupViewPager(viewPager);
            selectTab(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_script_management);
        story = getIntent().getParcelableExtra("Story");
        viewPager = findViewById(R.id.container);
        // Only a saved story can be deleted. INVISIBLE keeps the button's space in the layout.
        findViewById(R.id.deleteScript).setVisibility(story == null ? View.INVISIBLE : View.VISIBLE);

        tabLayout = findViewById(R.id.tabs);
        // Linking before the adapter exists is allowed, because the tab layout fills its tabs once
        // setupViewPager sets the adapter.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
        ((TextView) findViewById(R.id.scriptTitle)).setText(story != null ? story.getScriptTitle() : "");
        try {
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            ((TextView) findViewById(R.id.scriptedDate)).setText(story != null ? story.getUpdatedAt() : sdf.format(date));
        } catch (Exception e) {
            e.printStackTrace();
        }

        checkPermissionAndSetup();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Chains the two requests: a granted read (code 1) asks for write (code 2), and only code
        // 2 builds the pager. A denied or empty read answer closes the screen. For write, only an
        // explicit denial closes it, and an empty answer still goes ahead.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            2);
                } else {
                    // permission denied
                    Toast.makeText(this, "Read External devices storage is mandatory for this app", Toast.LENGTH_SHORT).show();
                    finish();
                }
                return;
            }
            case 2: {
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_DENIED) {
                    setupViewPager(viewPager);
                    selectTab(0);
                } else {
                    // permission denied
                    Toast.makeText(this, "Write to external storage is mandatory for this app", Toast.LENGTH_SHORT).show();
                    finish();
                }
                return;
            }
        }
    }

    public void goBack(View view) {
        finish();
    }


}
