/*
 * Checks that VParams keeps typed values by key after being initialised again, returns the given
 * default for an absent key, and that AESCrypt decrypts its own cipher text.
 */
package com.bririrex.app.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.robolectric.RuntimeEnvironment;

import com.bririrex.app.sdk.sharedata.VParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the foundation layer rests on: typed parameters that persist, and the cipher's round trip. */
@RunWith(RobolectricTestRunner.class)
public class FoundationRulesTest {
    @Test
    public void vParamsKeepsTypedValuesAcrossInstances() {
        VParams.init(RuntimeEnvironment.getApplication());
        // Each key ends in a tag that matches the type of the value stored under it.
        VParams.putParam("sr_style_tagint", 3);
        VParams.putParam("first_upload_jouney_data_taglong", 1234567890123L);
        VParams.putParam("non_toast_cancel_download_tagboolean", true);
        VParams.putParam("phone_id_tagstring", "abc");
        // A second init before reading means the values must survive re-initialisation.
        VParams.init(RuntimeEnvironment.getApplication());
        assertEquals(3, (int) (Integer) VParams.getParam("sr_style_tagint", 0));
        assertEquals(1234567890123L, (long) (Long) VParams.getParam("first_upload_jouney_data_taglong", 0L));
        assertEquals(true, VParams.getParam("non_toast_cancel_download_tagboolean", false));
        assertEquals("abc", VParams.getParam("phone_id_tagstring", ""));
        assertEquals("dflt", VParams.getParam("missing_tagstring", "dflt"));
    }

    @Test
    public void aesEncryptAndDecryptRoundTrip() {
        String mac = "AA:BB:CC:DD:EE:FF";
        String sealed = AESCrypt.encrypt(mac);
        assertNotEquals(mac, sealed);
        assertEquals(mac, AESCrypt.decrypt(sealed));
        // Text that is not valid cipher text decrypts to an empty string instead of throwing.
        assertEquals("", AESCrypt.decrypt("not-a-cipher-text"));
    }
}
