package com.pelreto.extempore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

class FetchFailureListener implements OnFailureListener {

    final SplashActivity activity;

    FetchFailureListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        // FetchCompleteListener also runs for a failed fetch and routes from there.
    }

}
