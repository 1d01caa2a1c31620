package com.galnodor.ui.splash;

import com.parse.ParseObject;

public interface SplashView {
    /** The restored user, or null when signed out. */
    void onUserLoaded(ParseObject user);

    void showLoginRequired();

    void showRetryDialog();

    void logOutFacebook();

    void initFacebook(String appId, String clientToken);
}
