/*
 * Checks what activity setup loads: Pujia8MainData's package and the query suffix of its price
 * URL, then, once the ads config arrives, a movietime of 300 and three channels in adsList, in the
 * order mintegral, oneway, toutiao.
 */
package com.midatec.pujia8interface.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.midatec.pujia8interface.AppTestBase;
import com.midatec.pujia8interface.Pujia8MainData;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void startsWithTheConfAndTheAdsConfig() {
        assertEquals("com.midatec.pujia8interface", Pujia8MainData.data.pack);
        assertTrue(Pujia8MainData.data.prurl.endsWith("?p=android&b=com.midatec.pujia8interface"));
        waitFor(() -> activity.pujia8ADS.adsList.size() == 3);
        assertEquals(300, activity.pujia8ADS.mainModel.movietime);
        assertEquals(MintegralADSCannel.class, activity.pujia8ADS.adsList.get(0).getClass());
        assertEquals(OnewayADSCannel.class, activity.pujia8ADS.adsList.get(1).getClass());
        assertEquals(ToutiaoADSCannel.class, activity.pujia8ADS.adsList.get(2).getClass());
    }
}
