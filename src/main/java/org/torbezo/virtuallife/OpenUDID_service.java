/*
 * A bound Binder that reads the stored identifier from the openudid_prefs preferences on each
 * transaction.
 */
package org.torbezo.virtuallife;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import androidx.annotation.NonNull;

/*
 * Binder service that returns the stored OpenUDID to callers.
 */
public class OpenUDID_service extends Service{
    @Override
    public IBinder  onBind(Intent intent) {
        return new  Binder() {
            @Override
            public boolean onTransact(int code,@NonNull Parcel data, Parcel reply, int flags) {
                SharedPreferences sharedPrefs = OpenUDID_service.this.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
                // Any transaction code is accepted; the reply echoes the caller's first int, then
                // the stored string, or null when none is saved.
                reply.writeInt(data.readInt());
                reply.writeString(sharedPrefs.getString("openudid", null));
                return true;
            }
        };
    }
}
