/*
 * Tests the elimination dialog. Its reason picker lists only elimination reasons from
 * reasons.json. Ensure returns the filled data entity and closes the dialog, while a failed ensure
 * keeps it open with no return data.
 */
package kd.tsc.tsirm.formplugin.web.appfile.elimination;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.FormHost;
import kd.bos.host.HostView;
import kd.bos.host.Store;

class AppFileEliminatePluginTest {
    private HostView view;

    @BeforeEach
    void setUp() {
        Store.clear();
        view = FormHost.open("tsirm_appfileeliminate");
        FormHost.act(view, "load src/test/resources/data/reasons.json");
    }

    @Test
    void reasonPickerOffersOnlyEliminationReasons() {
        FormHost.act(view, "f7 eliminationreason");
        assertEquals("[1, 2]", view.getLastF7().stream().map(DynamicObject::getPkValue).collect(Collectors.toList()).toString());
    }

    @Test
    void ensureReturnsTheFilledDialogAndCloses() {
        // With reason 2 set, the returned entity gives the reason name through the
        // eliminationreason.name path.
        FormHost.act(view, "set eliminationreason 2");
        FormHost.act(view, "op ensure");
        assertTrue(view.isClosed());
        assertEquals("薪资不符", ((DynamicObject) view.getReturnData()).getString("eliminationreason.name"));
    }

    @Test
    void failedEnsureKeepsTheDialogOpen() {
        // With no reason set, ensure fails, so the dialog stays open and returns nothing.
        FormHost.act(view, "op ensure");
        assertFalse(view.isClosed());
        assertNull(view.getReturnData());
    }
}
