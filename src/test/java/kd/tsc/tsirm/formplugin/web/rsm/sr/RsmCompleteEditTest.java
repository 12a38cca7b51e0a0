/*
 * Drives the tsirm_srrsm resume page embedded in tsirm_appfile_viewm for file 5001 and resume
 * 6001, and also new resumes opened on their own. Each section (personal info, contact,
 * attachments) has edit, cancel and save bar items. Saves validate the input, write to
 * tsirm_srrsm, copy the change to tsirm_stdrsm and the parent card, and report on the card, which
 * is why the card's last message is checked. A new resume sets key_checkchange_cache and asks
 * before closing once it has been changed.
 */
package kd.tsc.tsirm.formplugin.web.rsm.sr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.host.FormHost;
import kd.bos.host.HostView;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

class RsmCompleteEditTest {
    private HostView card;
    private HostView rsm;

    @BeforeEach
    void setUp() {
        Store.clear();
        RequestContext.get().setCurrUserId(1L);
        FormHost.loadFile("src/test/resources/data/rsm.json");
        // isEdit opens the card for editing, yet the embedded fields stay locked until a section's
        // edit item is pressed.
        card = FormHost.open("tsirm_appfile_viewm", "pkid=5001", "isEdit=true", "parent_key=x");
        rsm = card.getChild("tsirm_srrsm");
    }

    private String stored(String field) {
        return Store.query("tsirm_srrsm", new QFilter("id", "=", 6001L)).get(0).getString(field);
    }

    @Test
    void startStateFollowsTheOpenStatus() {
        assertFalse(rsm.isEnabled("fullname") || rsm.isEnabled("phone") || rsm.isEnabled("attachmentpanelap"));
        assertTrue(rsm.isVisible("bar_peredit") && !rsm.isVisible("panel_applyinfo"));
        // Opening with isOnlyView=1 removes the edit bars.
        HostView view = FormHost.open("tsirm_appfile_viewm", "pkid=5001", "parent_key=x", "isOnlyView=1").getChild("tsirm_srrsm");
        assertFalse(view.isVisible("bar_peredit") || view.isVisible("bar_attachedit"));
        HostView added = FormHost.open("tsirm_srrsm");
        // A new resume sets key_checkchange_cache to 1; the closing test depends on this.
        assertEquals("1", added.getPageCache().get("key_checkchange_cache"));
        assertTrue(added.isVisible("panel_applyinfo") && !added.isVisible("advpanel_eduexp"));
    }

    @Test
    void resumeDataIsShown() {
        // Working years are shown as years and months, here two years and two months.
        assertEquals("2年2个月", rsm.getModel().getValue("workyearsshow"));
        assertEquals("乙公司", rsm.getModel().getEntryEntity("tkofcexpentry").get(0).getString("company"));
        assertEquals(1, rsm.getModel().getEntryEntity("workentry").size());
        // A snapshot of the loaded resume is kept in the page cache.
        assertTrue(rsm.getPageCache().get("tsirm_srrsm_snapshot") != null);
    }

    @Test
    void personalInfoEditCancelAndSave() {
        FormHost.act(rsm, "item bar_peredit");
        assertTrue(rsm.isEnabled("fullname"));
        FormHost.act(rsm, "set fullname 张晓明");
        FormHost.act(rsm, "item bar_percancel");
        // Cancelling after a change asks for confirmation; answering yes restores the stored name
        // and locks the field again.
        FormHost.act(rsm, "answer yes");
        assertEquals("张小明", rsm.getModel().getValue("fullname"));
        assertFalse(rsm.isEnabled("fullname"));
        FormHost.act(rsm, "item bar_peredit");
        FormHost.act(rsm, "set fullname");
        // An empty name blocks the save with a required-field tip.
        FormHost.act(rsm, "item bar_persave");
        assertEquals("tip: 请填写：姓名。", card.getMessages().get(card.getMessages().size() - 1));
        FormHost.act(rsm, "set fullname 张晓明");
        FormHost.act(rsm, "item bar_persave");
        assertEquals("张晓明", stored("fullname"));
        assertEquals("张晓明", Store.query("tsirm_stdrsm").get(0).getString("fullname"));
        assertEquals("张晓明", card.getModel().getValue("name"));
        assertEquals("success: 保存成功。", card.getMessages().get(card.getMessages().size() - 1));
        // Cancelling without any change locks the field again and adds no message.
        int shown = rsm.getMessages().size();
        FormHost.act(rsm, "item bar_peredit");
        FormHost.act(rsm, "item bar_percancel");
        assertFalse(rsm.isEnabled("fullname"));
        assertEquals(shown, rsm.getMessages().size());
    }

    @Test
    void contactEditChecksFormatAndDuplicates() {
        FormHost.act(rsm, "item bar_conedit");
        FormHost.act(rsm, "set phone 12345");
        // Five digits fail the phone format check.
        FormHost.act(rsm, "item bar_consave");
        assertEquals("tip: 手机号格式不正确。", card.getMessages().get(card.getMessages().size() - 1));
        FormHost.act(rsm, "set phone 13800000002");
        // A number already used by another resume is refused.
        FormHost.act(rsm, "item bar_consave");
        assertEquals("tip: 手机号已被其他简历使用。", card.getMessages().get(card.getMessages().size() - 1));
        FormHost.act(rsm, "set phone 13800000003");
        FormHost.act(rsm, "item bar_consave");
        assertEquals("13800000003", stored("phone"));
        assertEquals("13800000003", card.getModel().getValue("phone"));
    }

    @Test
    void attachmentsNeedTheRightAndSave() {
        FormHost.act(rsm, "item bar_attachedit");
        FormHost.act(rsm, "upload attachmentpanelap cv.pdf");
        FormHost.act(rsm, "item bar_attachsave");
        assertEquals("cv.pdf", Store.query("bos_attachment").get(0).getString("name"));
        assertFalse(rsm.isEnabled("attachmentpanelap"));
        // Under user 2 the attachment edit stays disabled, and a plain save leaves the stored name
        // unchanged.
        RequestContext.get().setCurrUserId(2L);
        FormHost.act(rsm, "item bar_attachedit");
        assertFalse(rsm.isEnabled("attachmentpanelap"));
        FormHost.act(rsm, "set fullname 未授权");
        FormHost.act(rsm, "op save");
        assertEquals("张小明", stored("fullname"));
    }

    @Test
    void newResumeWithChangesAsksBeforeClosing() {
        HostView added = FormHost.open("tsirm_srrsm");
        // A new resume with no change closes without asking.
        FormHost.act(added, "close");
        assertTrue(added.isClosed());
        HostView edited = FormHost.open("tsirm_srrsm");
        FormHost.act(edited, "set fullname 新人");
        FormHost.act(edited, "close");
        assertFalse(edited.isClosed());
        // Answering no keeps the page open; only yes closes it.
        FormHost.act(edited, "answer no");
        assertFalse(edited.isClosed());
        FormHost.act(edited, "close");
        FormHost.act(edited, "answer yes");
        assertTrue(edited.isClosed());
    }
}
