package com.obrezo.app;

/** Written by hand: Maven has no BuildConfig generator. */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    /** Inner version of the JS bundle packed in the app. */
    public static final int INNER_VERSION = 1;
}
