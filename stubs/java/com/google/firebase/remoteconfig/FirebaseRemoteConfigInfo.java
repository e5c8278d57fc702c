// Stand-in for Firebase's com.google.firebase.remoteconfig.FirebaseRemoteConfigInfo
// (firebase-config is not served here): what FirebaseRemoteConfig.getInfo() reports.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigInfo {

    FirebaseRemoteConfigSettings getConfigSettings();
}
