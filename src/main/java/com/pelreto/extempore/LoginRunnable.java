/*
 * Posted by goToLoginDelayed; once the delay passes, it opens login through the splash activity.
 */
package com.pelreto.extempore;

class LoginRunnable implements Runnable {

    final SplashActivity activity;

    LoginRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.goToLogin();
    }

}
