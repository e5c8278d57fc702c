/*
 * Gson form that carries a new password, its confirmation and the current password. Callers fill
 * it only through setters, and it is serialized under password, confirm_password and
 * current_password.
 */
package com.pelreto.extempore.profile.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PasswordForm {
    @SerializedName("password")
    @Expose
    private String password;

    @SerializedName("confirm_password")
    @Expose
    private String confirmPassword;


    /**
     * Serialized under its own key, current_password, apart from the new password and confirmation
     * pair.
     */
    @SerializedName("current_password")
    @Expose
    private String currentPassword;

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public void setCurrentPassword(String currentPassword) {
        this.currentPassword = currentPassword;
    }

    public void setPassword(String password) {
        this.password = password;
    }


}
