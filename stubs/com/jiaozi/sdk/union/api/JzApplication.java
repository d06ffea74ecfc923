package com.jiaozi.sdk.union.api;

import android.app.Application;

/** Stand-in for the union sign-in and billing SDK, which no registry serves: only what the app calls. */
public class JzApplication extends Application {
}
