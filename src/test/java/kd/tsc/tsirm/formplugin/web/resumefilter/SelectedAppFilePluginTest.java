/*
 * Drives the tsirm_selectedappfile panel shown inside a tsirm_messagepush form, starting with
 * application file 5001. After viewing all, adding through the F7 list and deleting checked rows,
 * the tests check the count label, the entry rows, and the parent's filterrsmcount and
 * filterrsmlist custom params. Every change of selection therefore has to reach both the panel and
 * its parent form.
 */
package kd.tsc.tsirm.formplugin.web.resumefilter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.form.control.Label;
import kd.bos.context.RequestContext;
import kd.bos.host.FormHost;
import kd.bos.host.HostView;
import kd.bos.host.Store;

class SelectedAppFilePluginTest {
    private HostView push;
    private HostView panel;

    @BeforeEach
    void setUp() {
        Store.clear();
        RequestContext.get().setCurrUserId(1L);
        FormHost.loadFile("src/test/resources/data/appfile.json");
        push = FormHost.open("tsirm_messagepush");
        // The starting selection reaches the panel as the appFileIds custom param, and the panel
        // is then looked up as a child of the push form.
        FormHost.act(push, "show tsirm_selectedappfile appFileIds=[5001]");
        panel = push.getChild("tsirm_selectedappfile");
    }

    private String count() {
        return ((Label) panel.getControl("selectlabel")).getText();
    }

    @Test
    void showsTheSelectionAndItsCount() {
        assertEquals("已选候选人(共1人)", count());
        // With the single starting file, the labelap link is hidden.
        assertFalse(panel.isVisible("labelap"));
        assertEquals(1, panel.getModel().getEntryEntity("entryentity").size());
    }

    @Test
    void viewAllReturnsTheEditedSelection() {
        FormHost.act(panel, "click labelap");
        assertEquals("[5001]", panel.getChild("tsirm_viewallappfile").getFormShowParameter().getCustomParam("appFileIds"));
        // The returned ids replace the selection rather than adding to it: the count goes from 1
        // to 2, not to 3.
        FormHost.act(panel, "child tsirm_viewallappfile return [5002,5003]");
        assertEquals("已选候选人(共2人)", count());
        assertEquals(2, (int) push.getFormShowParameter().getCustomParam("filterrsmcount"));
        FormHost.act(panel, "click labelap");
        // Closing the child without returning data keeps the previous selection of two.
        FormHost.act(panel, "child tsirm_viewallappfile close");
        assertEquals("已选候选人(共2人)", count());
    }

    @Test
    void addingThroughTheF7ListUpdatesSelectionAndTemplate() {
        FormHost.act(panel, "click btn_add");
        HostView f7 = panel.getChild("tsirm_appfilelistf7");
        // The F7 list offers three rows. Returning all three sets the count to 3, and the parent's
        // template list carries position 7001.
        assertEquals(3, ((kd.bos.host.HostListView) f7).getCells().size());
        FormHost.act(f7, "select 0 1 2");
        FormHost.act(f7, "return");
        assertEquals("已选候选人(共3人)", count());
        assertEquals(3, (int) push.getFormShowParameter().getCustomParam("filterrsmcount"));
        assertTrue(push.getFormShowParameter().getCustomParam("filterrsmlist").toString().contains("\"positionid\":7001"));
    }

    @Test
    void removingTheCheckedCandidates() {
        FormHost.act(panel, "click btn_add");
        FormHost.act(panel, "child tsirm_appfilelistf7 select 0 2");
        FormHost.act(panel, "child tsirm_appfilelistf7 return");
        // After the add the entry holds two rows. Checking row 0 and deleting leaves only file
        // 5003, and both counts drop to 1.
        FormHost.act(panel, "set select true 0");
        FormHost.act(panel, "click deleteap");
        assertEquals("已选候选人(共1人)", count());
        assertEquals(5003L, panel.getModel().getEntryEntity("entryentity").get(0).getLong("appfile"));
        assertEquals(1, (int) push.getFormShowParameter().getCustomParam("filterrsmcount"));
    }
}
