/*
 * Exercises the advert publishing page for position 7001. It covers refusal to open without a
 * source, values taken from a position or an approval, layout by status, and channel choice with
 * per-channel sub-pages. It also covers organisation-scoped pickers, derived display texts,
 * publish checks and the unsaved-change prompt. Channels are chosen by row index in the bos_listf7
 * child and read back from selectpubchannel as a comma-joined id list. The plugin's
 * afterDoOperation is called directly to play out a publish result.
 */
package kd.tsc.tsirm.formplugin.web.advertising.publish;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.host.FormHost;
import kd.bos.host.HostListView;
import kd.bos.host.HostView;
import kd.bos.host.Store;

class PublishAdvertexPluginTest {
    private HostView page;

    @BeforeEach
    void setUp() {
        Store.clear();
        RequestContext.get().setCurrUserId(1L);
        FormHost.loadFile("src/test/resources/data/advert.json");
        page = FormHost.open("tsirm_advertpublish", "positionid=\"7001\"");
    }

    /**
     * Opens the channel picker, selects the space-separated row indexes and returns them. As the
     * channel test shows, a later call replaces the chosen set rather than adding to it.
     */
    private void chooseChannels(String rows) {
        FormHost.act(page, "item selectchannel");
        FormHost.act(page, "child bos_listf7 select " + rows);
        FormHost.act(page, "child bos_listf7 return");
    }

    private String channels() {
        return page.getModel().getDataEntity().getDynamicObjectCollection("selectpubchannel").stream()
            .map(r -> r.getString("fbasedataid_id")).collect(Collectors.joining(","));
    }

    @Test
    void refusesToOpenWithoutASource() {
        // With no position or approval id the page closes at once. An unknown position 7999 still
        // opens but leaves the full name empty.
        assertTrue(FormHost.open("tsirm_advertpublish").isClosed());
        HostView unknown = FormHost.open("tsirm_advertpublish", "positionid=\"7999\"");
        assertTrue(!unknown.isClosed() && unknown.getModel().getValue("fullname") == null);
    }

    @Test
    void newAdvertIsFilledFromThePositionOrTheApproval() {
        assertEquals("Java工程师", page.getModel().getValue("fullname"));
        assertEquals("本科及以上", page.getModel().getValue("educationshow"));
        assertEquals("3-5年", page.getModel().getValue("workexpshow"));
        // The headcount shows as the number plus a unit suffix, so 2 becomes "2人".
        assertEquals("2人", page.getModel().getValue("recruitnumshow"));
        // Opening from approval 9501 takes the name from the approval and opens its channel
        // sub-pages, and the internal sub-page keeps its publish scope.
        HostView approval = FormHost.open("tsirm_advertpublish", "approvalid=\"9501\"");
        assertEquals("Java工程师（深圳）", approval.getModel().getValue("fullname"));
        assertEquals("全集团", approval.getChild("tsirm_advchlinternal").getModel().getValue("pubscope"));
        assertTrue(approval.getChild("tsirm_advchlcommon") != null);
    }

    @Test
    void layoutFollowsTheStatus() {
        assertTrue(page.isVisible("education") && !page.isVisible("educationshow") && page.isVisible("selectchannelbar"));
        HostView view = FormHost.open("tsirm_advertpublish", "positionid=\"7001\"");
        // Switching to view and refreshing swaps the editable fields for their display fields and
        // hides the channel bar.
        view.setStatus(OperationStatus.VIEW);
        FormHost.act(view, "op refresh");
        assertTrue(!view.isVisible("education") && view.isVisible("educationshow") && !view.isVisible("selectchannelbar"));
    }

    @Test
    void channelsAddAndRemoveTheirSubPages() {
        FormHost.act(page, "item selectchannel");
        // The picker lists three channels, and rows 0 and 1 come back as channel ids 1010 and
        // 1020.
        assertEquals(3, ((HostListView) page.getChild("bos_listf7")).getCells().size());
        FormHost.act(page, "child bos_listf7 select 0 1");
        FormHost.act(page, "child bos_listf7 return");
        assertEquals("1010,1020", channels());
        // Each chosen channel's sub-page id is cached under "cache_channel_page_id_" plus the
        // channel id. The cached value is the host page id, then "_channel_", then the id.
        assertEquals(page.getPageId() + "_channel_1020", page.getPageCache().get("cache_channel_page_id_1020"));
        // Choosing rows 1 and 2 drops 1010, whose internal sub-page and cache key are gone
        // afterwards. 1020 stays and 1030 is added.
        chooseChannels("1 2");
        assertEquals("1020,1030", channels());
        assertTrue(page.getChild("tsirm_advchlinternal") == null);
        assertEquals(null, page.getPageCache().get("cache_channel_page_id_1010"));
    }

    @Test
    void placeAndSceneListsAreScopedToThePublishingOrg() {
        // The work place picker offers only place 31. After advertbuorg is set to 200, the scene
        // picker offers only scene 42.
        FormHost.act(page, "f7 workaddr");
        assertEquals("[31]", page.getLastF7().stream().map(DynamicObject::getPkValue).collect(Collectors.toList()).toString());
        FormHost.act(page, "set advertbuorg 200");
        FormHost.act(page, "f7 recruscene");
        assertEquals("[42]", page.getLastF7().stream().map(DynamicObject::getPkValue).collect(Collectors.toList()).toString());
    }

    @Test
    void fieldEditsUpdateTheShownTexts() {
        // Salary shows as lower-upper plus the currency name and a per-month suffix: 10000, 20000
        // and currency 61 give "10000-20000 人民币/月". The negotiable flag then replaces all of it.
        FormHost.act(page, "set salarydown 10000");
        FormHost.act(page, "set salaryup 20000");
        FormHost.act(page, "set currency 61");
        assertEquals("10000-20000 人民币/月", page.getModel().getValue("salaryshow"));
        FormHost.act(page, "set issalarynego true");
        assertEquals("面议", page.getModel().getValue("salaryshow"));
        // The unlimited headcount and experience flags replace their texts with fixed words.
        FormHost.act(page, "set isrecnumlimit true");
        assertEquals("若干", page.getModel().getValue("recruitnumshow"));
        FormHost.act(page, "set isworkexplimit true");
        assertEquals("经验不限", page.getModel().getValue("workexpshow"));
        // The end value is smaller than the start value, so the end date is cleared and the date
        // tip becomes the first message.
        FormHost.act(page, "set startdate 1767225600000");
        FormHost.act(page, "set enddate 1764547200000");
        assertEquals(null, page.getModel().getValue("enddate"));
        assertEquals("tip: 结束日期不能早于开始日期。", page.getMessages().get(0));
    }

    @Test
    void publishChecksLicenceAndFieldsAndCopiesChannelFields() {
        // Publishing with no channel brings both the FORBIDDEN licence notice and the no-channel
        // error.
        FormHost.act(page, "item bar_publish");
        assertEquals("FORBIDDEN", page.getShownForms().get(0).getCustomParam("noticetype"));
        assertTrue(page.getMessages().contains("error: 请选择发布渠道。"));
        chooseChannels("0 2");
        // With channels 1010 and 1030 chosen but the internal pubscope empty, the last message
        // names pubscope and no entry rows are written.
        FormHost.act(page, "item bar_publish");
        assertTrue(page.getMessages().get(page.getMessages().size() - 1).contains("pubscope"));
        assertTrue(page.getModel().getEntryEntity("entryentity").isEmpty());
        FormHost.act(page, "child tsirm_advchlinternal set pubscope 全集团");
        // Once pubscope is set, each chosen channel becomes one entry row. The internal channel
        // also copies its scope and urgent flag, while 1030 carries only its id.
        FormHost.act(page, "item bar_publish");
        assertEquals("[{channelet=1010, pubscopeet=全集团, isurgentet=false}, {channelet=1030}]",
            page.getModel().getEntryEntity("entryentity").toString().replace("entryentity", ""));
    }

    @Test
    void successfulPublishLocksThePageAndItsChannels() {
        chooseChannels("0");
        PublishAdvertexPlugin plugin = new PublishAdvertexPlugin();
        plugin.setView(page);
        OperationResult shown = new OperationResult();
        // A result flagged to show a message leaves the page in add-new. Only the plain result
        // locks the page and the internal sub-page to view and reports the approval submission.
        shown.setShowMessage(true);
        plugin.afterDoOperation(new AfterDoOperationEventArgs(page, "publish", shown));
        assertEquals(OperationStatus.ADDNEW, page.getFormShowParameter().getStatus());
        plugin.afterDoOperation(new AfterDoOperationEventArgs(page, "publish", new OperationResult()));
        assertEquals(OperationStatus.VIEW, page.getFormShowParameter().getStatus());
        assertEquals(OperationStatus.VIEW, page.getChild("tsirm_advchlinternal").getFormShowParameter().getStatus());
        assertTrue(page.getMessages().get(0).startsWith("success: 广告已提交审批"));
    }

    @Test
    void displayOnlyFieldsRaiseNoUnsavedPrompt() {
        // Changing only the display field salaryshow lets the page close without asking. Changing
        // salarydown holds the close until the prompt is answered yes.
        FormHost.act(page, "set salaryshow 面议");
        FormHost.act(page, "close");
        assertTrue(page.isClosed());
        HostView edited = FormHost.open("tsirm_advertpublish", "positionid=\"7001\"");
        FormHost.act(edited, "set salarydown 9000");
        FormHost.act(edited, "close");
        assertFalse(edited.isClosed());
        FormHost.act(edited, "answer yes");
        assertTrue(edited.isClosed());
    }
}
