/*
 * Loads the native RMS library when the application object is built. On create it initializes
 * Firebase, starts the ANR watchdog and sets up consent state.
 */
package org.torbezo.virtuallife;

import androidx.multidex.MultiDexApplication;

import com.google.firebase.FirebaseApp;

public class App extends MultiDexApplication {

    public App()
    {
        super();
        System.loadLibrary("RMS");
    }
    @Override
    public void onCreate() {
        FirebaseApp.initializeApp(this);
        ANRObserver.initialize();
        super.onCreate();
        ConsentController.initialize(this);
    }
}
