/*
 * Application subclass holding only compile-time flags: the Android Market build is on, while the
 * Amazon build and the disabling of market features are off.
 */
package com.velvazo.pdfmywebpro;

import android.app.Application;

public class PDFMyWebApplication extends Application {

    /** Market the application is built for */
    public static final boolean ANDROID_MARKET_APPLICATION = true;
    public static final boolean AMAZON_MARKET_APPLICATION = false;

    public static final boolean DISABLE_MARKET_RELATED_FEATURES = false;
}
