/*
 * Checks small rules under Robolectric: ClassConstants' mapping from a channel id to a class name,
 * RechargeBean's pext fallback, SdkChanelInfo's sub-channel fallback, and SdkSaveDataUtil's marker
 * file and preference storage. Tests that change statics restore them, and the storage tests mark
 * external storage mounted first. Each marker test uses game ids none of the others use, so their
 * files on storage do not collide.
 */
package com.android.splus.sdk.apiinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The rules the SDK's jobs rest on: channel class names, pext, sub-channel fallback, kept data. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void channelIdNamesChannelClass() {
        // Channel 3 maps to _UC, while an unknown id such as 424242 yields only the package
        // prefix.
        assertEquals("com.android.splus.sdk._uc._UC", ClassConstants.getClassPackName(3));
        assertEquals("com.android.splus.sdk.", ClassConstants.getClassPackName(424242));
        // Last, so the shared flags are left as the test channel sets them.
        assertEquals("com.android.splus.sdk._test._Test", ClassConstants.getClassPackName(0));
    }

    /**
     * Sets pext and product name in the given order, so the test can show the result does not
     * depend on which setter runs first.
     */
    private static String pext(String first, String pext, String productName) {
        RechargeBean bean = new RechargeBean();
        if ("pext".equals(first)) {
            bean.setPext(pext);
            bean.setProductName(productName);
        } else {
            bean.setProductName(productName);
            bean.setPext(pext);
        }
        return bean.getPext();
    }

    @Test
    public void pextFollowsProductNameUnlessGiven() {
        for (String first : new String[] { "pext", "name" }) {
            // An empty string, the text "null" and null all fall back to the product name; any
            // other pext is kept as given.
            assertEquals("Gems", pext(first, "", "Gems"));
            assertEquals("Gems", pext(first, "null", "Gems"));
            assertEquals("Gems", pext(first, null, "Gems"));
            assertEquals("role=7", pext(first, "role=7", "Gems"));
        }
    }

    @Test
    public void blankSubChannelFallsBack() {
        // The static initBean is saved here and restored in finally, since other code reads it.
        InitBean kept = InitBean.initBean;
        try {
            InitBean.initBean = null;
            SdkChanelInfo info = new SdkChanelInfo();
            // Spaces only count as missing; with no InitBean the fallback is 00000_0.
            info.setSubChannelId("  ");
            assertEquals("00000_0", info.getSubChannelId());

            Properties properties = new Properties();
            properties.setProperty("referer", "12345_6");
            // With a referer property, a missing sub-channel falls back to it, while a given one
            // still wins.
            InitBean.initBean = new InitBean(1001, "key", properties);
            info.setSubChannelId("");
            assertEquals("12345_6", info.getSubChannelId());
            info.setSubChannelId("777_1");
            assertEquals("777_1", info.getSubChannelId());

            // An InitBean without referer gives the same default as no InitBean at all.
            InitBean.initBean = new InitBean(1001, "key", new Properties());
            info.setSubChannelId("");
            assertEquals("00000_0", info.getSubChannelId());
        } finally {
            InitBean.initBean = kept;
        }
    }

    @Test
    public void markerFileKeepsFirstSubChannel() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SdkSaveDataUtil util = new SdkSaveDataUtil();
        // The first write keeps 00000_9 in .yhy/.1001_0.txt under the storage root as a single
        // subchannelid= line; a later write with another value returns the kept one.
        assertEquals("00000_9", util.writeFileToSD("1001", "0", "00000_9"));
        File marker = new File(Environment.getExternalStorageDirectory(), ".yhy/.1001_0.txt");
        assertEquals("subchannelid=00000_9", new String(Files.readAllBytes(marker.toPath()), StandardCharsets.UTF_8));
        assertEquals("00000_9", util.writeFileToSD("1001", "0", "55555_1"));

        // Unwritable: external storage is a plain file, so the marker folder cannot be made.
        File blocked = new File(Environment.getExternalStorageDirectory(), "blocked");
        assertTrue(blocked.createNewFile());
        ShadowEnvironment.setExternalStorageDirectory(blocked.toPath());
        // When the marker folder cannot be made the result is empty, not the value passed in.
        assertEquals("", util.writeFileToSD("1002", "0", "00000_9"));
    }

    @Test
    public void deviceNoIsSavedOnce() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SdkSaveDataUtil util = new SdkSaveDataUtil();
        // Returns 1 the first time a device number is saved for this game and 0 afterwards, even
        // for a different number.
        assertEquals(1, util.returnisSaveData("1003", "0", "dev-1"));
        assertEquals(0, util.returnisSaveData("1003", "0", "dev-2"));
    }

    @Test
    public void subChannelAndDeviceNoKeepEachOthersLine() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SdkSaveDataUtil util = new SdkSaveDataUtil();
        // Saving the device number between the two sub-channel writes must not lose the kept
        // sub-channel, and the later sub-channel write must not reset the device record.
        assertEquals("00000_9", util.writeFileToSD("1004", "0", "00000_9"));
        assertEquals(1, util.returnisSaveData("1004", "0", "dev-1"));
        assertEquals("00000_9", util.writeFileToSD("1004", "0", "55555_1"));
        assertEquals(0, util.returnisSaveData("1004", "0", "dev-2"));
    }

    @Test
    public void nullAndMissingReadAsEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        SdkSaveDataUtil util = new SdkSaveDataUtil();
        Map<String, String> map = new HashMap<>();
        map.put("kept", "v1");
        map.put("nothing", "null");
        util.saveData(context, "store", map);
        assertEquals("v1", util.getData(context, "store", "kept"));
        // A stored "null" string reads back as empty, the same as a key that was never saved.
        assertEquals("", util.getData(context, "store", "nothing"));
        assertEquals("", util.getData(context, "store", "missing"));
    }
}
