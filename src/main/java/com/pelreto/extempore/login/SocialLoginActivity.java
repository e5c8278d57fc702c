/*
 * Shared base for login screens, where Facebook and Google sign-in both end in
 * loginWithCredentials, which posts to the login endpoint. On a token, LoginCallback calls
 * fetchProfile, ProfileLoadCallback stores the profile and calls fetchPlan, and PlanLoadCallback
 * stores the plan and calls openDashboardOrCompleteProfile. Subclasses must call
 * setupFacebookLogin once their layout holds buttonFacebookLogin, and setupGoogleLogin before
 * startGoogleSignIn.
 */
package com.pelreto.extempore.login;

import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.pelreto.extempore.R;
import com.pelreto.extempore.authentication.model.AuthRequest;
import com.pelreto.extempore.profile.MyDashboardActivity;
import com.pelreto.extempore.request.ApiHelper;
import com.pelreto.extempore.utility.CommonUtils;
import com.pelreto.extempore.utility.ExtemporeApplication;

public abstract class SocialLoginActivity extends BaseLoginActivity {

    protected LoginButton loginButton;

    /**
     * Created in setupFacebookLogin; the Facebook SDK delivers login results through it only when
     * the activity's results are passed to its onActivityResult.
     */
    protected CallbackManager facebookCallbackManager;

    protected GoogleSignInClient googleSignInClient;

    final void fetchPlan() {
        ApiHelper.getPlan(this, "get-plan", new PlanLoadCallback(this));
    }

    final void fetchProfile() {
        ApiHelper.getProfile(this, "get-profile", new ProfileLoadCallback(this));
    }

    final void openDashboardOrCompleteProfile() {
        // ProfileLoadCallback stores the profile before fetchPlan runs, so the profile is set by
        // the time this is called; a null profession counts as an incomplete profile.
        if (ExtemporeApplication.getInstance().getUserProfile().getProfession() == null) {
            CommonUtils.showConfirmAlert(this, "Your profile is incomplete, Do you wish to complete?",
                    "Yes, Update", "Update Later", new EditProfileClickListener(this),
                    new DashboardClickListener(this));
        } else {
            Intent intent = new Intent(this, MyDashboardActivity.class);
            // NEW_TASK with CLEAR_TASK drops the login screens from the back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    protected void loginWithGoogle(GoogleSignInAccount account) {
        // Google may return no photo URL, in which case an empty string is sent.
        String profilePicture = (account.getPhotoUrl() != null) ? account.getPhotoUrl().toString() : "";
        // Social logins send an empty password with isSocial true and the Google account id as
        // providerId.
        loginWithCredentials(account.getEmail(), "" , true,
                account.getId(), profilePicture, "Google", account.getDisplayName());
    }

    public void loginWithCredentials(String email, String password, boolean isSocial, String providerId,
                                     String profileImg, String provider, String name) {
        AuthRequest request = new AuthRequest();
        request.setEmail(email);
        request.setPassword(password);
        request.setIsSocial(isSocial);
        request.setProfileImg(profileImg);
        request.setProviderId(providerId);
        request.setName(name);
        request.setProvider(provider);
        /** Call backend service */
        ApiHelper.authenticate(this, request, "login", new LoginCallback(this));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    protected void setupFacebookLogin() {
        facebookCallbackManager = CallbackManager.Factory.create();
        loginButton = findViewById(R.id.buttonFacebookLogin);
        // Asks Facebook for email and public_profile, which the Graph request in
        // FacebookLoginCallback then reads.
        loginButton.setReadPermissions("email", "public_profile");
        loginButton.registerCallback(facebookCallbackManager, new FacebookLoginCallback(this));
    }

    protected void setupGoogleLogin() {
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        // The ID token is issued for the web client ID held in default_web_client_id.
        builder.requestIdToken(getString(R.string.default_web_client_id));
        builder.requestEmail();
        builder.requestProfile();
        builder.requestId();
        GoogleSignInOptions gso = builder.build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    protected void startGoogleSignIn() {
        // Request code 1001 marks the Google sign-in result when it returns to this activity;
        // googleSignInClient must already be set by setupGoogleLogin.
        startActivityForResult(googleSignInClient.getSignInIntent(), 1001);
    }

}
