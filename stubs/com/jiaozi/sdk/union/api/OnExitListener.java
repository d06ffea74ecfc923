package com.jiaozi.sdk.union.api;

/** Stand-in for the union sign-in and billing SDK, which no registry serves: only what the app calls. */
public interface OnExitListener {
    void onSdkExit();
}
