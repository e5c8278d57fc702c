package com.pelreto.extempore.request;

import com.pelreto.extempore.authentication.model.AuthRequest;
import com.pelreto.extempore.authentication.model.AuthResponse;
import com.pelreto.extempore.profile.model.PasswordForm;
import com.pelreto.extempore.profile.model.ProfileHolder;
import com.pelreto.extempore.profile.model.ProfileSummary;
import com.pelreto.extempore.profile.model.Subscription;
import com.pelreto.extempore.script.model.ScriptDetail;
import com.pelreto.extempore.script.model.ScriptList;
import com.pelreto.extempore.script.model.ScriptRequest;
import com.pelreto.extempore.video.filter.model.VideoStatusEmail;

import j.b_2;
import j.b.a_2;
import j.b.e_2;
import j.b.l;
import j.b.u;

/**
 * Every method except sendVideoStatusEmail takes its URL from the caller, so those endpoint paths
 * live at the call sites.
 */
public interface ApiService {

    @l
    b_2<AuthResponse> postAuth(@u String url, @a_2 AuthRequest authRequest);

    @e_2
    b_2<ProfileHolder> getProfileStatus(@u String url);

    @e_2
    b_2<Subscription> fetchProfile(@u String url);

    @e_2
    b_2<ScriptList> getScripts(@u String url);

    /**
     * updatePassword and postProfileUpdate return the base ApiResponse, so callers get no typed
     * payload.
     */
    @l
    b_2<ApiResponse> updatePassword(@u String url, @a_2 PasswordForm passwordForm);

    @l
    b_2<ApiResponse> postProfileUpdate(@u String url, @a_2 ProfileSummary profileSummary);

    @l
    b_2<ScriptDetail> postScriptRequest(@u String url, @a_2 ScriptRequest scriptRequest);

    /**
     * This method's path string is fixed here instead of being passed in.
     */
    @l("video-status-email")
    b_2<ApiResponse> sendVideoStatusEmail(@a_2 VideoStatusEmail videoStatusEmail);


}
