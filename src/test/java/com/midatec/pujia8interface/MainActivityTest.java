package com.midatec.pujia8interface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startsWithTheConfAndTheAdsConfig() {
        assertEquals("com.midatec.pujia8interface", Pujia8MainData.data.pack);
        assertTrue(Pujia8MainData.data.prurl.endsWith("?p=android&b=com.midatec.pujia8interface"));
        waitForAds();
        assertEquals(300, activity.pujia8ADS.mainModel.movietime);
    }
}
