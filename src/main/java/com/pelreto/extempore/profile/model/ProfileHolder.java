/*
 * Gson target for an API response that adds a profile object, mapped to UserProfile, to
 * ApiResponse's own fields.
 */
package com.pelreto.extempore.profile.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelreto.extempore.request.ApiResponse;

public class ProfileHolder extends ApiResponse {

  @SerializedName("profile")
  @Expose
  private UserProfile profile;

  /**
   * @return The profile
   */
  public UserProfile getProfile() {
    // Null when the response has no profile key, since the field has no default.
    return profile;
  }

}
