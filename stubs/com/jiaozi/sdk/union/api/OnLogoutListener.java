package com.jiaozi.sdk.union.api;

import android.os.Bundle;

/** Stand-in for the union sign-in and billing SDK, which no registry serves: only what the app calls. */
public interface OnLogoutListener {
    void onLogout(Bundle logoutInfo);
}
