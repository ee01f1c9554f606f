package com.elmevan.gkchallenge;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.squareup.picasso.Picasso;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

/**
 * The application: sets the custom font for every screen that wraps its context with ViewPump,
 * and passes connectivity changes to the screen in front.
 */
public class CustomFontApp extends Application {

    private static CustomFontApp mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // FirebaseMessaging needs the default FirebaseApp.
        FirebaseApp.initializeApp(this);
        // Picasso takes its context from PicassoProvider, which a host may not create.
        Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/kalpurush.ttf")
                        .build()))
                .build());
    }

    public static synchronized CustomFontApp getInstance() {
        return mInstance;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
