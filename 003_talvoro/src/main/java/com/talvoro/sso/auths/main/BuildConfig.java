package com.talvoro.sso.auths.main;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
