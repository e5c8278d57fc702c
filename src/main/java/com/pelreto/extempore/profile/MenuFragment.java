/*
 * Menu tab of the dashboard. It greets the user by full name and lists the entries of the menu
 * string array, and MenuItemClickListener forwards each tap's row position to openMenuOption. That
 * method maps positions 0 to 5 to actions by index, so the order of the array must match its
 * switch. The actions are a settings screen swapped into the dashboard container, in-app web
 * pages, a share chooser and the store page.
 */
package com.pelreto.extempore.profile;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelreto.extempore.R;
import com.pelreto.extempore.WebViewActivity;
import com.pelreto.extempore.profile.model.UserProfile;
import com.pelreto.extempore.utility.ExtemporeApplication;

public class MenuFragment extends Fragment {

    public MenuFragment() {
        // Required empty public constructor
    }

    /**
     * Cases that build an intent break to the single startActivity at the end. The settings and
     * store cases return on their own, because one commits a fragment transaction and the other
     * starts its own intents. A position outside 0 to 5 does nothing.
     */
    void openMenuOption(int position) {
        Intent intent;
        switch(position) {
            case 0:
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // Replaces whatever fills the dashboard container, the same container the footer
                // tabs use. addToBackStack lets Back bring the menu tab back.
                ft.replace(R.id.dashboardLayout, new SettingsFragment(), "Settings");
                ft.addToBackStack(null);
                ft.commit();
                return;
            case 1:
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("UrlToBeLoaded", "https://helpdesk.example/support/tickets/new");
                break;
            case 2:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Check out the app called Extempore, I use it to create Videos that need a Story to be told. It is a great tool when you want to talk about a script which easily hovers over the video to be taken. Get it now at https://product.example/sales");
                // Wrapping the send intent in a chooser lets the user pick the sharing app each
                // time.
                intent = Intent.createChooser(shareIntent, "Invite to Extempore");
                break;
            case 3:
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("UrlToBeLoaded", "https://product.example/faqs");
                break;
            case 4:
                String applicationPackage = getActivity().getPackageName();
                try {
                    // The market scheme is handled only when a store app is installed. Without
                    // one, startActivity throws ActivityNotFoundException and the web store page
                    // is opened instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + applicationPackage)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + applicationPackage)));
                }
                return;
            case 5:
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("UrlToBeLoaded", "https://chat.example/");
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any failure while filling the view, such as a null profile, is printed and leaves the
        // list unset rather than crashing the screen.
        try {
            ListView menuList = view.findViewById(R.id.menuList);
            TextView profileName = view.findViewById(R.id.profileName);
            UserProfile profile = ExtemporeApplication.getInstance().getUserProfile();
            profileName.setText("Hi! " + profile.getFullName());
            String[] menuOptions = getResources().getStringArray(R.array.menu);
            // Each row inflates menu_list_item and writes its string into that layout's menuItem
            // text view.
            ArrayAdapter<String> listAdapter = new ArrayAdapter<>(getActivity(), R.layout.menu_list_item, R.id.menuItem, menuOptions);
            menuList.setAdapter(listAdapter);
            menuList.setOnItemClickListener(new MenuItemClickListener(this));
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
