/*
 * Checks what MainActivity answers to the game's calls: the info JSON, the language code, the UID
 * and a toast, then sharing through a chooser intent, and that resume and stop are logged under
 * the TapDB tag. Share results are read from the next activity start that Robolectric recorded.
 */
package com.midatec.pujia8interface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.midatec.pujia8interface.pay.PayUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

public class MainActivityTest extends AppTestBase {

    @Test
    public void answersTheGamesCalls() {
        JsonObject info = new Gson().fromJson(activity.getPujia8Info(), JsonObject.class);
        assertEquals("wx0a1b2c3d4e5f6a7b", info.get("wxid").getAsString());
        assertEquals(1, activity.getLanguage());
        assertEquals(PayUtils.getFakeDeviceCRC(), activity.getUID());
        assertTrue(activity.getUID().matches("[0-9a-f]{8}"));
        activity.showMessage("你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void languageIsZeroOnlyForTc() {
        // Pujia8MainData.data is static state read by the activity, so changing language here
        // changes getLanguage without a rebuild. Only the exact value tc gives 0, while a blank
        // and null both fall back to 1.
        Pujia8MainData.data.language = "tc";
        assertEquals(0, activity.getLanguage());
        Pujia8MainData.data.language = " ";
        assertEquals(1, activity.getLanguage());
        Pujia8MainData.data.language = null;
        assertEquals(1, activity.getLanguage());
    }

    @Test
    public void sharesTextOrTheStoreLink() {
        // With no image argument the share is plain text carrying the message.
        activity.doShare("title", "message", null);
        Intent shared = sharedIntent();
        assertEquals("text/plain", shared.getType());
        assertEquals("message", shared.getStringExtra(Intent.EXTRA_TEXT));
        // A blank message with an empty image string is expected to share the package's store link
        // in place of the message.
        activity.doShare("title", " ", "");
        assertEquals("https://www.storefront.example/library/game/com.midatec.pujia8interface/",
                sharedIntent().getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Registering an output stream for external image 1 routes whatever the activity writes to
     * that URI into gallery, which is checked to be non-empty at the end.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sharesAnImageWithTheMessage() {
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        Uri image = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        shadowOf(activity.getContentResolver()).registerOutputStream(image, gallery);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 PNG, Base64-encoded, becomes the third doShare argument. The share is then
        // expected to be image/png, keeping the message, with the gallery URI as its stream.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        activity.doShare("title", "message", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
        Intent shared = sharedIntent();
        assertEquals("image/png", shared.getType());
        assertEquals("message", shared.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(image, shared.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(gallery.size() > 0);
    }

    @Test
    public void resumeAndStopReachTapdb() {
        // Builds a second activity so that its own pause and stop run. Setup has already driven it
        // through resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().stop();
        assertTrue(ShadowLog.getLogsForTag("TapDB").stream().anyMatch(log -> log.msg.equals("onResume MainActivity")));
        assertTrue(ShadowLog.getLogsForTag("TapDB").stream().anyMatch(log -> log.msg.equals("onStop MainActivity")));
    }

    private Intent sharedIntent() {
        // doShare is expected to start a chooser wrapping an ACTION_SEND intent. Reading it
        // consumes the recorded start, so each call returns the next share.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        return shared;
    }
}
