/*
 * Checks the chance-analysis form. It closes on open once aiconfig record 2 is removed. Otherwise
 * it fills the analysis field from the passed responsibility and requirement plus the current
 * user's resume, and shows no title.
 */
package kd.tsc.tsirm.formplugin.web.emp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.host.FormHost;
import kd.bos.host.HostView;
import kd.bos.host.Store;

class IfHaveChancePluginTest {
    @BeforeEach
    void setUp() {
        Store.clear();
        RequestContext.get().setCurrUserId(1L);
        FormHost.loadFile("src/test/resources/data/emp.json");
    }

    @Test
    void refusesToOpenWhenSwitchedOff() {
        Store.delete("tsirm_aiconfig", 2L);
        assertTrue(FormHost.open("tsirm_opportunity").isClosed());
    }

    @Test
    void showsTheAiAnalysisOfMyChance() {
        HostView view = FormHost.open("tsirm_opportunity", "posrespon=负责后端开发", "anoposrequirement=熟悉Kafka");
        // The requirement part comes from the anoposrequirement parameter, and the resume part
        // from user 1's fixture data.
        assertEquals("tsirm_havechance: posrespon=负责后端开发; requirement=熟悉Kafka; resume=张三丰 Java、Spring、Kafka;",
            view.getModel().getValue("analysis"));
        assertEquals(false, view.getFormShowParameter().isShowTitle());
    }
}
