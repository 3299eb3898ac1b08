package com.zenvarix.sujiu;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
