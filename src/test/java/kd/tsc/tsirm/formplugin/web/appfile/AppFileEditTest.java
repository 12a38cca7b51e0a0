/*
 * Tests the application file card opened by pkid or id. It covers the caption, how opening
 * parameters set the parent key, tabs and sub-page status, and which toolbar items show for each
 * file's stage and offers. It also covers the AI highlight slots, the opener's message, the
 * embedded tab pages and the close prompt. Each test reloads the appfile data as user 1 and opens
 * cards through a helper that takes the show parameters as strings.
 */
package kd.tsc.tsirm.formplugin.web.appfile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.form.container.Tab;
import kd.bos.context.RequestContext;
import kd.bos.host.FormHost;
import kd.bos.host.HostView;
import kd.bos.host.Store;

class AppFileEditTest {
    @BeforeEach
    void setUp() {
        Store.clear();
        RequestContext.get().setCurrUserId(1L);
        FormHost.loadFile("src/test/resources/data/appfile.json");
    }

    private static HostView card(String... params) {
        return FormHost.open("tsirm_appfile_viewm", params);
    }

    private static String shown(HostView view) {
        return view.getShownForms().stream().map(p -> p.getFormId()).collect(Collectors.joining(","));
    }

    @Test
    void opensTheRecordFromPkOrIdWithAShortCaption() {
        // The caption is a prefix plus the name, cut short with "..." when the name is long. A
        // short name such as 赵六 stays whole.
        assertEquals("人才档案-欧阳明远思齐天下...", card("pkid=5001", "parent_key=x").getFormShowParameter().getCaption());
        // Opening by a quoted id instead of pkid loads the record the same way, here file 5004.
        HostView byId = card("id=\"5004\"", "parent_key=x");
        assertEquals("人才档案-赵六", byId.getFormShowParameter().getCaption());
        assertEquals("赵六", byId.getModel().getValue("name"));
    }

    @Test
    void openingContextDecidesParentKeyTabsAndSubPageStatus() {
        // Opening from the message centre with isEdit hides the other-files tab, starts on the
        // evaluation tab and opens the resume sub-page in edit. The card itself stays in view.
        HostView byParam = card("pkid=5001", "parent_key=wf_msg_center", "isEdit=true");
        assertFalse(byParam.isVisible("othertab"));
        assertEquals("tabevalinfo", ((Tab) byParam.getControl("tabap")).getCurrentTab());
        assertEquals(OperationStatus.EDIT, byParam.getChild("tsirm_srrsm").getFormShowParameter().getStatus());
        assertEquals(OperationStatus.VIEW, byParam.getFormShowParameter().getStatus());

        // With isOnlyView instead, the cached parent key becomes tsrbs_commrec and the resume
        // sub-page opens in view.
        HostView onlyView = card("pkid=5001", "parent_key=wf_msg_center", "isOnlyView=1");
        assertEquals("tsrbs_commrec", onlyView.getPageCache().get("parent_key"));
        assertEquals(OperationStatus.VIEW, onlyView.getChild("tsirm_srrsm").getFormShowParameter().getStatus());

        // A card opened from the other-files list caches that list as its parent key and keeps the
        // other-files tab visible.
        HostView list = FormHost.open("tsirm_appfile_otherlist", "id=5001", "stdrsm.mid=8001");
        FormHost.act(list, "select 1");
        FormHost.act(list, "op view");
        HostView fromList = list.getChild("tsirm_appfile_viewm");
        assertEquals("tsirm_appfile_otherlist", fromList.getPageCache().get("parent_key"));
        assertTrue(fromList.isVisible("othertab"));
    }

    @Test
    void operationsFollowStatusOfferStageStageAndRights() {
        // In-process file 5001 hides the offer, archive, recover, lock, mark and hire-approval
        // items and shows the processing ones.
        HostView inProcess = card("pkid=5001", "parent_key=x");
        for (String key : new String[]{"bar_addoffer", "bar_archive", "bar_recover", "bar_lock", "bar_regmark", "bar_hireapproval"}) {
            assertFalse(inProcess.isVisible(key), key);
        }
        for (String key : new String[]{"bar_eliminate", "bar_changestage", "bar_filter", "bar_arrangeaninterview"}) {
            assertTrue(inProcess.isVisible(key), key);
        }
        // Offer-stage file 5003 shows add-offer and hire approval but not filter. Once a valid
        // offer for it exists, add-offer hides on the next opening.
        HostView offer = card("pkid=5003", "parent_key=x");
        assertTrue(offer.isVisible("bar_addoffer"));
        assertTrue(offer.isVisible("bar_hireapproval"));
        assertFalse(offer.isVisible("bar_filter"));
        Store.load("{\"tsirm_offer\":[{\"id\":1,\"appfile\":5003,\"isvalid\":true}]}");
        assertFalse(card("pkid=5003", "parent_key=x").isVisible("bar_addoffer"));
        // File 5002 hides eliminate and shows transfer position.
        HostView out = card("pkid=5002", "parent_key=x");
        assertFalse(out.isVisible("bar_eliminate"));
        assertTrue(out.isVisible("bar_transferpos"));
    }

    @Test
    void aiHighlightsFillTheSlotsOrHideWhenSwitchedOff() {
        // The highlight text fills lighttext and the tags fill light1 onward. Slots past the last
        // tag, here light3, are hidden, as is the concern panel.
        HostView view = card("pkid=5001", "parent_key=x");
        assertEquals("后端经验丰富", view.getModel().getValue("lighttext"));
        assertEquals("分布式", view.getModel().getValue("light1"));
        assertEquals("高并发", view.getModel().getValue("light2"));
        assertTrue(view.isVisible("light2"));
        assertFalse(view.isVisible("light3"));
        assertFalse(view.isVisible("concernflex"));
        assertTrue(view.isVisible("aiheadflex"));
        // File 5004 gets no AI header. Deleting AI config 1 hides the header for 5001 too and
        // leaves the slots empty.
        assertFalse(card("pkid=5004", "parent_key=x").isVisible("aiheadflex"));
        Store.delete("tsirm_aiconfig", 1L);
        HostView off = card("pkid=5001", "parent_key=x");
        assertFalse(off.isVisible("aiheadflex"));
        assertNull(off.getModel().getValue("light1"));
    }

    @Test
    void openersMessageShowsOnce() {
        // The opener's successMsg shows once and is not repeated by a refresh. A message about the
        // blacklist shows as a tip instead of a success.
        HostView view = card("pkid=5001", "parent_key=x", "successMsg=保存成功");
        FormHost.act(view, "op refresh");
        assertEquals("[success: 保存成功]", view.getMessages().toString());
        HostView black = card("pkid=5001", "parent_key=x", "successMsg=新增成功，该候选人在黑名单中。");
        assertEquals("[tip: 新增成功，该候选人在黑名单中。]", black.getMessages().toString());
    }

    @Test
    void embeddedTabsOpenAndTheResumeTabStarts() {
        // The card embeds these nine forms in this order, and each one can be reached as a child.
        // The resume tab is current and the other-files list holds two rows.
        HostView view = card("pkid=5001", "parent_key=x");
        assertEquals("tsirm_appfilehead,tsirm_srrsm,tsirm_examwritten,tsirm_examination,tsirm_appfile_otherlist,"
            + "tsirm_appfileintveval,tsirm_appfilefeedback,tsirm_appfilehire,tsirm_appfileoprecord", shown(view));
        assertTrue(view.getShownForms().stream().allMatch(p -> view.getChild(p.getFormId()) != null));
        assertEquals("tabchlrsm", ((Tab) view.getControl("tabap")).getCurrentTab());
        assertEquals(2, ((kd.bos.host.HostListView) view.getChild("tsirm_appfile_otherlist")).getCells().size());
        // File 5002 gets no resume sub-page.
        assertFalse(shown(card("pkid=5002", "parent_key=x")).contains("tsirm_srrsm"));
    }

    @Test
    void closingAsksOnlyWhenTheResumeChanged() {
        // An untouched card closes at once.
        HostView unchanged = card("pkid=5001", "parent_key=x");
        FormHost.act(unchanged, "close");
        assertTrue(unchanged.isClosed());

        HostView view = card("pkid=5001", "parent_key=x");
        // After the resume phone changes, close asks a yes/no question. No keeps the card open,
        // and yes on a second close closes it.
        FormHost.act(view, "child tsirm_srrsm set phone 13900000000");
        FormHost.act(view, "close");
        assertFalse(view.isClosed());
        assertTrue(view.getMessages().get(0).startsWith("confirm (YesNo): 简历数据已修改"));
        FormHost.act(view, "answer no");
        assertFalse(view.isClosed());
        FormHost.act(view, "close");
        FormHost.act(view, "answer yes");
        assertTrue(view.isClosed());
    }
}
