/*
 * Declares the HTTP endpoints. ApiClient.createService has Retrofit generate the implementation,
 * and the Gson converter parses each response into the declared type. Every method except
 * sendVideoStatusEmail takes its path through @Url, so callers pick the endpoint and may pass a
 * relative or absolute URL.
 */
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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiService {

    @POST
    Call<AuthResponse> postAuth(@Url String url, @Body AuthRequest authRequest);

    @GET
    Call<ProfileHolder> getProfileStatus(@Url String url);

    @GET
    Call<Subscription> fetchPlan(@Url String url);

    @GET
    Call<ScriptList> getScripts(@Url String url);

    @POST
    Call<ApiResponse> updatePassword(@Url String url, @Body PasswordForm passwordForm);

    @POST
    Call<ApiResponse> postProfileUpdate(@Url String url, @Body ProfileSummary profileSummary);

    @POST
    Call<ScriptDetail> postScriptRequest(@Url String url, @Body ScriptRequest scriptRequest);

    /**
     * The path has no leading slash, so it is appended to the base URL's path rather than
     * replacing it.
     */
    @POST("video-status-email")
    Call<ApiResponse> sendVideoStatusEmail(@Body VideoStatusEmail videoStatusEmail);


}
