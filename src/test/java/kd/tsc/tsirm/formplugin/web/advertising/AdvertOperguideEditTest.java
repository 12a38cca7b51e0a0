/*
 * Opens the advert operation guide form on its own and checks that opening fills both guide text
 * fields, matching each one by its leading text.
 */
package kd.tsc.tsirm.formplugin.web.advertising;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.host.FormHost;
import kd.bos.host.HostView;

class AdvertOperguideEditTest {
    @Test
    void openingFillsBothGuideTexts() {
        HostView view = FormHost.open("tsirm_advertoperguide");
        assertTrue(view.getModel().getValue("adverttext1").toString().startsWith("“线下发布”广告的停用、启用操作"));
        assertTrue(view.getModel().getValue("adverttext2").toString().startsWith("广告启用将发起审批"));
    }
}
