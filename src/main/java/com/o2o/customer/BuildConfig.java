package com.o2o.customer;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
