/*
 * Starts the service under Robolectric, stores an id in its private preferences, binds it and
 * sends one transaction carrying an int. The reply must echo that int first and then carry the
 * stored id. The preference is committed before binding so the service finds it when it answers.
 */
package org.torbezo.virtuallife;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenUDIDServiceTest {
    @Test
    public void answersWithTheCallersIntAndTheStoredId() throws Exception {
        OpenUDID_service service = Robolectric.setupService(OpenUDID_service.class);
        service.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE).edit()
                .putString("openudid", "0123abcd").commit();

        IBinder binder = service.onBind(new Intent("org.OpenUDID.GETUDID"));
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInt(31);
        // Rewinds the request so the service reads the int 31 from its start rather than past the
        // written end.
        data.setDataPosition(0);
        binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
        // Rewinds the reply before reading: the int comes first, then the string.
        reply.setDataPosition(0);

        assertEquals(31, reply.readInt());
        assertEquals("0123abcd", reply.readString());
    }
}
