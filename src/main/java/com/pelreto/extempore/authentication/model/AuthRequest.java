package com.pelreto.extempore.authentication.model;

import d.c.c.a.a_2;
import d.c.c.a.c_2;

/**
 * Body sent by postAuth. isSocial defaults to false, so a password login need not set it, and the
 * provider fields then stay null.
 */
public class AuthRequest {
    @a_2 @c_2("email") private String email;
    @a_2 @c_2("password") private String password;
    @a_2 @c_2("isSocial") private Boolean isSocial = false;
    @a_2 @c_2("name") private String name;
    @a_2 @c_2("provider_id") private String providerId;
    @a_2 @c_2("profile_img") private String profileImg;
    @a_2 @c_2("provider") private String provider;

    public void setIsSocial(Boolean isSocial) {
        this.isSocial = isSocial;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setProfileImg(String profileImg) {
        this.profileImg = profileImg;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }
}
