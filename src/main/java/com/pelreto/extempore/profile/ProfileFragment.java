/*
 * Shows the signed-in user's profile details and the state of their Google and Facebook links, and
 * drives linking a Google account for YouTube scopes. onViewCreated fills the text fields from the
 * application's UserProfile, builds the credential, restores any stored account name, then
 * refreshes the link button and starts background image loads for each linked social account.
 * Linking moves through chooseAccount, connectAccount and onActivityResult, which share the
 * credential and the "accountName" preference. A chosen account is saved under that key and
 * applied to the credential before connectAccount runs again.
 */
package com.pelreto.extempore.profile;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.GoogleApiAvailability;
import com.pelreto.extempore.R;
import com.pelreto.extempore.profile.model.SocialLogins;
import com.pelreto.extempore.profile.model.UserProfile;
import com.pelreto.extempore.utility.CommonUtils;
import com.pelreto.extempore.utility.ExtemporeApplication;
import com.pelreto.extempore.utility.PrefsUtils;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

/**
 * This Fragment shows the user's profile and the linked accounts
 */
public class ProfileFragment extends Fragment {
    /**
     * Switched between the synced/refreshed and sync/refresh images by updateLinkButton.
     */
    private ImageView syncIcon, refreshIcon;
    private Button linkButton;
    /**
     * Package-private and null until onViewCreated builds it. chooseAccount, connectAccount and
     * onActivityResult all read it, so they assume the view has been created.
     */
    GoogleAccountCredential credential;

    /**
     * One listener instance serves both the company and coacher edit views.
     */
    private View.OnClickListener editClickListener = new EditProfileClickListener(this);

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no profile the four text views keep whatever the layout gives them.
        UserProfile profile = ExtemporeApplication.getInstance().getUserProfile();
        if (profile != null) {
            ((TextView) view.findViewById(R.id.profileName)).setText("Hi! " + profile.getFullName());
            ((TextView) view.findViewById(R.id.companyName)).setText(profile.getCompanyName());
            ((TextView) view.findViewById(R.id.email)).setText(profile.getEmail());
            ((TextView) view.findViewById(R.id.professionDetail)).setText(profile.getProfession());
        }

        view.findViewById(R.id.logoutBtn).setOnClickListener(new LogoutClickListener(this));
        view.findViewById(R.id.changePassword).setOnClickListener(new ChangePasswordClickListener(this));
        // Built on the application context so the credential does not hold the activity.
        credential = GoogleAccountCredential.usingOAuth2(getActivity().getApplicationContext(), Arrays.asList(CommonUtils.YOUTUBE_SCOPES));
        credential.setBackOff(new ExponentialBackOff());

        // The empty default means "no stored account"; only a non-empty name is applied to the
        // credential.
        String accountName = PrefsUtils.getStringPreference(getActivity(), "accountName", "");
        if (!accountName.isEmpty()) {
            credential.setSelectedAccountName(accountName);
        }

        syncIcon = view.findViewById(R.id.syncIcon);
        refreshIcon = view.findViewById(R.id.refreshIcon);
        linkButton = view.findViewById(R.id.linkBtn);
        linkButton.setOnClickListener(new ToggleClickListener(this));

        view.findViewById(R.id.companyEdit).setOnClickListener(editClickListener);
        view.findViewById(R.id.coacherEdit).setOnClickListener(editClickListener);

        // Runs after any stored name has been applied, so the button first appears in the state
        // that name produces.
        updateLinkButton();
        loadGoogleProfile(view);
        loadFacebookProfile(view);
    }

    /**
     * Marks Google as linked only when the profile has a Google entry with a non-empty provider
     * id. The profile image is downloaded only when its URL is non-empty. Any exception is printed
     * and reported to Crashlytics instead of being thrown.
     */
    private void loadGoogleProfile(View view) {
        try {
            SocialLogins social = null;
            if (ExtemporeApplication.getInstance().getUserProfile() != null) {
                social = ExtemporeApplication.getInstance().getUserProfile().getSocialApi();
            }
            if (social != null && social.getGoogle() != null && !social.getGoogle().getProviderId().isEmpty()) {
                ImageView googleSyncIcon = view.findViewById(R.id.gSyncIcon);
                googleSyncIcon.setImageResource(R.drawable.synced);
                ImageView googleRefreshIcon = view.findViewById(R.id.gRefreshIcon);
                googleRefreshIcon.setImageResource(R.drawable.refreshed);

                String image = ExtemporeApplication.getInstance().getUserProfile().getSocialApi().getGoogle().getProfileImg();
                if (image != null && !image.isEmpty()) {
                    new ImageLoadTask(view.findViewById(R.id.googleProfile)).execute(ExtemporeApplication.getInstance().getUserProfile().getSocialApi().getGoogle().getProfileImg());
                    // The view becomes visible at once; ImageLoadTask fills in the bitmap later,
                    // when the download finishes.
                    view.findViewById(R.id.googleProfile).setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            com.crashlytics.android.Crashlytics.getInstance().core.logException(ex);
        }

    }

    /**
     * Follows the same rules as loadGoogleProfile for the Facebook entry, but an exception is only
     * reported to Crashlytics, not printed.
     */
    private void loadFacebookProfile(View view) {
        try {
            SocialLogins social = null;
            if (ExtemporeApplication.getInstance().getUserProfile() != null) {
                social = ExtemporeApplication.getInstance().getUserProfile().getSocialApi();
            }
            if (social != null && social.getFacebook() != null && !social.getFacebook().getProviderId().isEmpty()) {
                ImageView facebookSyncIcon = view.findViewById(R.id.fbSyncIcon);
                facebookSyncIcon.setImageResource(R.drawable.synced);
                ImageView facebookRefreshIcon = view.findViewById(R.id.fbRefreshIcon);
                facebookRefreshIcon.setImageResource(R.drawable.refreshed);

                String image = ExtemporeApplication.getInstance().getUserProfile().getSocialApi().getFacebook().getProfileImg();

                if (image != null && !image.isEmpty()) {
                    new ImageLoadTask(view.findViewById(R.id.facebookProfile)).execute(ExtemporeApplication.getInstance().getUserProfile().getSocialApi().getFacebook().getProfileImg());
                    view.findViewById(R.id.facebookProfile).setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            com.crashlytics.android.Crashlytics.getInstance().core.logException(ex);
        }

    }

    /**
     * Check if the user has installed google playservices if not then ask them to update it
     */
    final void checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(getActivity());
        // Only user-resolvable status codes show a dialog. Any other code, success included,
        // returns without showing anything.
        if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
            showPlayServicesError(connectionStatusCode);
        }
    }

    /**
     * Attempting to connect with the selected Google account
     */
    final void connectAccount() {
        // Checks run in order: network, Play services, then account. Each failure stops at its own
        // prompt. Only a non-null credential.getSelectedAccountName() reaches updateLinkButton.
        if (!CommonUtils.isNetworkAvailable(getActivity())) {
            CommonUtils.showAlertMessage(getActivity(), "No internet connection.", false);
        } else if (!CommonUtils.isGooglePlayServicesAvailable(getActivity())) {
            checkPlayServices();
        } else if (credential.getSelectedAccountName() == null) {
            requestAccountPermission();
        } else {
            updateLinkButton();
        }
    }

    /**
     * Request permission to get android account on SDK 23 onwards
     */
    private void requestAccountPermission() {
        // Below Android M the method does nothing, because GET_ACCOUNTS needs no runtime request
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.GET_ACCOUNTS},
                    1007);
        }
    }

    /**
     * Update link button based on the connection state
     */
    final void updateLinkButton() {
        // Any exception is printed and swallowed. For example, a call made before onViewCreated
        // has bound linkButton ends here.
        try {
            // The linked state depends only on credential.getSelectedAccountName() being non-null. credential itself is
            // null until onViewCreated runs.
            if (credential != null && credential.getSelectedAccountName() != null) {
                linkButton.setText("Unlink");
                linkButton.setBackgroundResource(R.drawable.gray_button_selector);
                syncIcon.setImageResource(R.drawable.synced);
                refreshIcon.setImageResource(R.drawable.refreshed);
            } else {
                linkButton.setText("link");
                linkButton.setBackgroundResource(R.drawable.blue_button_selector);
                syncIcon.setImageResource(R.drawable.sync);
                refreshIcon.setImageResource(R.drawable.refresh);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch retries connectAccount only after a successful outcome. Request codes not
        // listed fall through with no effect.
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", "onActivityResult" + resultCode);
        switch (requestCode) {
            // 1006 is the request code showPlayServicesError gives to the Play services error
            // dialog. If that dialog does not return RESULT_OK, the user is prompted to install
            // instead.
            case 1006:
                if (resultCode != Activity.RESULT_OK) {
                    CommonUtils.showConfirmAlert(getActivity(),
                            "The application requires google play services to be installed kindly install",
                            "Install", "Cancel", new ConfirmDialogListener(this), new DismissDialogListener(this));
                } else {
                    connectAccount();
                }
                break;
            // 1004 is the account chooser started in chooseAccount. If it is cancelled or returns
            // no name, nothing is stored and the button stays unlinked.
            case 1004:
                if (resultCode == Activity.RESULT_OK && data != null &&
                        data.getExtras() != null) {
                    String accountName =
                            data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        // Saved before reconnecting, so later calls to onViewCreated and
                        // chooseAccount reuse this account without showing the chooser.
                        PrefsUtils.putStringPreference(getActivity(), "accountName", accountName);
                        credential.setSelectedAccountName(accountName);
                        connectAccount();
                    }
                }
                break;
            // On RESULT_OK, 1005 only triggers another connectAccount pass.
            case 1005:
                if (resultCode == Activity.RESULT_OK) {
                    connectAccount();
                }
                break;
        }
    }

    /**
     * If google play service is not installed or outdated
     *
     * @param connectionStatusCode status code returned by the availability check
     */
    void showPlayServicesError(final int connectionStatusCode) {
        // checkPlayServices calls this only after isUserResolvableError has passed. Request code
        // 1006 routes the dialog's result back to the 1006 case in onActivityResult.
        Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(getActivity(),
                connectionStatusCode, 1006);
        dialog.show();
    }

    /**
     * Choose account to use
     */
    public void chooseAccount() {
        // Reads the same "accountName" key that onViewCreated restores and the 1004 result writes.
        String accountName = PrefsUtils.getStringPreference(getActivity(), "accountName", "");
        Log.e("accountName", accountName + "");
        // Only with no stored name is the intent from credential.newChooseAccountIntent() started. Its 1004 result
        // stores the chosen name.
        if (accountName.isEmpty()) {
            startActivityForResult(
                    credential.newChooseAccountIntent(), 1004);
        } else {
            // A stored name skips the chooser and goes straight to connectAccount.
            credential.setSelectedAccountName(accountName);
            connectAccount();
        }
    }

    /**
     * Downloads one image URL on a background thread and hands the decoded bitmap to the given
     * ImageView on the UI thread.
     */
    private class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

        ImageView imageView;

        public ImageLoadTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            // Only the first argument is used; each execute call above passes exactly one URL.
            String url = strings[0];
            Bitmap bitmap = null;
            // try-with-resources closes the stream. A bad URL, a network failure or a decode
            // failure leaves bitmap null.
            try (InputStream inputStream = new URL(url).openStream()) {   // Download Image from URL
                bitmap = BitmapFactory.decodeStream(inputStream);       // Decode Bitmap
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null bitmap from a failed download clears whatever image the view held.
            imageView.setImageBitmap(bitmap);
        }
    }
}
