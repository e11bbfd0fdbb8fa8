/*
 * Supplies pieces of device behaviour that Robolectric leaves out. startProviders creates every
 * content provider the app's package info lists, as a real launch would. ShadowCredentialManager
 * answers credential calls as a device with no credential providers: getCredential always fails
 * with TYPE_NO_CREDENTIAL, and clearCredentialState always succeeds, both delivered through the
 * caller's executor.
 */
package org.torbezo.virtuallife;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.credentials.ClearCredentialStateException;
import android.credentials.ClearCredentialStateRequest;
import android.credentials.CredentialManager;
import android.credentials.GetCredentialException;
import android.credentials.GetCredentialRequest;
import android.credentials.GetCredentialResponse;
import android.os.CancellationSignal;
import android.os.OutcomeReceiver;

import java.util.concurrent.Executor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * What the device does for the app and Robolectric, its host here, does not.
 */
public final class Host {
    /**
     * Static helpers and a nested shadow only; never instantiated.
     */
    private Host() {
    }

    /** Creates the content providers that the manifest declares, as the system does at a launch. */
    @SuppressWarnings("unchecked")
    public static void startProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // GET_PROVIDERS is required for the package info to include the providers array.
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers) {
            // Loads each provider class by its fully qualified name and lets Robolectric create
            // it, attach it and register it under its authority.
            Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(provider.name), provider.authority);
        }
    }

    /** The system's credential service on a device without credential providers. */
    @Implements(CredentialManager.class)
    public static class ShadowCredentialManager {
        @Implementation
        protected void getCredential(android.content.Context context, GetCredentialRequest request, CancellationSignal signal,
                Executor executor, OutcomeReceiver<GetCredentialResponse, GetCredentialException> callback) {
            // The error goes through the executor the caller supplied rather than being invoked
            // directly, so the callback runs on whatever thread that executor uses, as with the
            // real service.
            executor.execute(() -> callback.onError(
                    new GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL, "No credentials available")));
        }

        @Implementation
        protected void clearCredentialState(ClearCredentialStateRequest request, CancellationSignal signal, Executor executor,
                OutcomeReceiver<Void, ClearCredentialStateException> callback) {
            // The result type is Void, so null is the only possible success value.
            executor.execute(() -> callback.onResult(null));
        }
    }
}
