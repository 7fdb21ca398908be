/*
 * Sends the push notification-opened broadcast to the app's own package with a JSON extra and
 * expects an activity start for MainActivity that carries that extra unchanged and has the
 * new-task flag.
 */
package com.pelvavo.daka;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

public class MyReceiverTest extends AppTestSupport {

    @Test
    public void anOpenedNotificationOpensMain() throws Exception {
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .setPackage(app.getPackageName()).putExtra("cn.jpush.android.EXTRA", "{\"k\":\"v\"}"));
        Intent opened = awaitStarted();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("{\"k\":\"v\"}", opened.getStringExtra("cn.jpush.android.EXTRA"));
        // The mask checks only the new-task bit, so other flags may also be set on the intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
