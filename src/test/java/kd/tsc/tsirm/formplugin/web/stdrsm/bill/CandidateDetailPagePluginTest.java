/*
 * Exercises the tsirm_candidate_detail page for standard resumes loaded from candidate.json.
 * Opening sets the caption from the list type and the name, and opens sub-pages that depend on the
 * blacklist and simple flags. The open is cancelled for a bad or missing id, and the page is
 * closed for user 3. Other tests cover AI highlights from selection results, storing into talent
 * pools, recommending behind licence and permission checks, TalentListFunService.saveAppFile, and
 * the delivery, share and refresh items.
 */
package kd.tsc.tsirm.formplugin.web.stdrsm.bill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.host.FormHost;
import kd.bos.host.HostView;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;
import kd.tsc.tsirm.business.domain.talentpool.entity.TalentPoolFallMessage;
import kd.tsc.tsirm.business.domain.talentpool.service.TalentListFunService;

class CandidateDetailPagePluginTest {
    @BeforeEach
    void setUp() {
        Store.clear();
        RequestContext.get().setCurrUserId(1L);
        FormHost.loadFile("src/test/resources/data/candidate.json");
    }

    private static HostView page(String... params) {
        return FormHost.open("tsirm_candidate_detail", params);
    }

    private static String shown(HostView view) {
        // Shown forms are kept in open order, so the joined ids also check the order of the
        // sub-pages.
        return view.getShownForms().stream().map(p -> p.getFormId()).collect(Collectors.joining(","));
    }

    private static String last(HostView view) {
        return view.getMessages().get(view.getMessages().size() - 1);
    }

    @Test
    void opensWithCaptionAndSubPagesOrIsRefused() {
        HostView view = page("id=3001");
        assertEquals("标准简历-王五", view.getFormShowParameter().getCaption());
        // An ordinary candidate gets seven sub-pages.
        assertEquals("tsirm_head_template,tsirm_stdrsm_detail,tsirm_stdrsm_rightdown,tsirm_stdrsmhis_record,tsirm_reserverelist,"
            + "tsirm_applyrecord_list,tsirm_stdrsm_original", shown(view));
        assertEquals(3101L, (Long) view.getFormShowParameter().getCustomParam("sourcevid"));
        assertFalse(view.isVisible("btn_remove_blacklist"));

        HostView black = page("id=3002");
        // A long blacklisted name is cut short with an ellipsis in the caption.
        assertEquals("黑名单-欧阳明远思齐天下...", black.getFormShowParameter().getCaption());
        assertFalse(black.isVisible("savetalent"));
        // A blacklisted candidate gets no history, reserve or apply-record pages, which leaves
        // four.
        assertEquals("tsirm_head_template,tsirm_stdrsm_detail,tsirm_stdrsm_rightdown,tsirm_stdrsm_original", shown(black));

        HostView simple = page("id=3001", "isSimpleStdRsm=\"1\"");
        assertFalse(simple.isVisible("tabtalent"));
        assertEquals("标准简历-王五", simple.getFormShowParameter().getCaption());
        // With form id tsirm_stdrsm_dimi the recommend item is hidden.
        assertFalse(page("id=3001", "formId=\"tsirm_stdrsm_dimi\"").isVisible("selectposition"));

        // A non-numeric id and an unknown id both cancel the open with a message.
        assertEquals("open cancelled: 候选人参数错误。", page("id=\"x1\"").getMessages().get(0));
        assertEquals("open cancelled: 候选人不存在或已被删除。", page("id=9999").getMessages().get(0));
        RequestContext.get().setCurrUserId(3L);
        // For user 3 the page is closed rather than shown with a message.
        assertTrue(page("id=3001").isClosed());
    }

    @Test
    void aiHighlightsShowForAPositionFromTheSelectionResults() {
        HostView results = FormHost.open("tsirm_wiseselres", "positionId=\"7001\"");
        // Highlights show only when the page is opened from tsirm_wiseselres with a positionId;
        // the same params on a top-level page keep aiheadflex hidden.
        FormHost.act(results, "show tsirm_candidate_detail id=3001 positionId=\"7001\"");
        HostView view = results.getChild("tsirm_candidate_detail");
        assertTrue(view.isVisible("aiheadflex"));
        assertEquals("五年Java经验", view.getModel().getValue("lighttext"));
        assertEquals("Java|Spring", view.getModel().getValue("light1") + "|" + view.getModel().getValue("light2"));
        // Two highlight labels are filled, so light2 shows and light3 stays hidden.
        assertTrue(view.isVisible("light2"));
        assertFalse(view.isVisible("light3"));
        assertFalse(view.isVisible("concernflex"));

        FormHost.act(results, "show tsirm_candidate_detail id=3005 positionId=\"7001\"");
        HostView waiting = results.getLastChild();
        assertFalse(waiting.isVisible("aiheadflex"));
        // For candidate 3005 the AI header stays hidden and a load count of 6 is cached.
        assertEquals("6", waiting.getPageCache().get("StdRsmLightConcernLoadTimes"));
        assertFalse(page("id=3001", "positionId=\"7001\"").isVisible("aiheadflex"));
    }

    @Test
    void storingInPoolsSavesReservesAndLeavesTheDefaultPool() {
        HostView view = page("id=3001", "formId=\"tsirm_stdrsm_onjob\"");
        HostView other = page("id=3005", "formId=\"tsirm_stdrsm_onjob\"");
        FormHost.act(view, "item savetalent");
        // Saving on one page opens the pool F7 only on that page, not on the other open detail
        // page.
        assertFalse(shown(other).contains("tsirm_talenttreelistf7"));
        FormHost.act(view, "child tsirm_talenttreelistf7 select 1 2");
        FormHost.act(view, "child tsirm_talenttreelistf7 return");
        assertEquals("success: 储备成功。", last(view));
        assertEquals("1101,1102", Store.query("tsirm_reservere", new QFilter("stdrsm", "=", 3001L)).stream()
            .map(r -> r.getString("talentpool.id")).sorted().collect(Collectors.joining(",")));
        // The chosen pool names are joined into talentpools with the Chinese enumeration comma.
        assertEquals("Java人才库、管理人才库", Store.query("tsirm_stdrsm", new QFilter("id", "=", 3001L)).get(0).getString("talentpools"));
        // Storing into two pools writes two operation records.
        assertEquals(2, Store.query("tsirm_talentpooloprecord").size());
        // The reserve-list sub-page, found through its cached page id, refreshes to two rows.
        assertEquals(2, ((kd.bos.host.HostListView) view.getView(view.getPageCache().get("tsirm_reserverelistpageid"))).getCells().size());
        HostView resigned = page("id=3005", "formId=\"tsirm_stdrsm_dimi\"");
        FormHost.act(resigned, "item savetalent");
        assertTrue(resigned.getChild("tsirm_talenttreelistf7") != null);

        int messages = view.getMessages().size();
        FormHost.act(view, "item savetalent");
        FormHost.act(view, "child tsirm_talenttreelistf7 select 1");
        FormHost.act(view, "child tsirm_talenttreelistf7 return");
        // Storing again into pool row 1, which was already chosen, adds no message.
        assertEquals(messages, view.getMessages().size());
    }

    @Test
    void storingRefusesDeletedPoolsAndResignedEmployees() {
        HostView view = page("id=3001", "formId=\"tsirm_stdrsm_onjob\"");
        FormHost.act(view, "item savetalent");
        FormHost.act(view, "child tsirm_talenttreelistf7 select 2");
        // A pool deleted between choosing and returning makes the return fail with an error.
        Store.delete("tsirm_talentpool", 1102L);
        FormHost.act(view, "child tsirm_talenttreelistf7 return");
        assertEquals("error: 所选人才库已被删除，请联系管理员。", last(view));

        // Candidate 3006, with datastatus 1 and empid 802, is refused before the pool F7 opens.
        Store.load("{\"tsirm_stdrsm\": [{\"id\": 3006, \"mid\": 3006, \"fullname\": \"离职者\", \"datastatus\": \"1\", \"empid\": 802}]}");
        HostView resigned = page("id=3006", "formId=\"tsirm_stdrsm_onjob\"");
        FormHost.act(resigned, "item savetalent");
        assertEquals("error: 该员工已离职，操作失败。", last(resigned));
        assertFalse(shown(resigned).contains("tsirm_talenttreelistf7"));
    }

    @Test
    void recommendingNeedsTheRightThenStopsAtTheRefusedLicence() {
        HostView view = page("id=3001");
        FormHost.act(view, "item selectposition");
        // User 1 gets the licence notice form instead of the position list.
        assertEquals("hbp_certnotice", view.getShownForms().get(view.getShownForms().size() - 1).getFormId());
        assertFalse(shown(view).contains("tsirm_positionlistf7"));
        RequestContext.get().setCurrUserId(2L);
        FormHost.act(view, "item selectposition");
        // User 2 is refused for lack of the recommend permission.
        assertEquals("error: 您没有推荐到职位的权限", last(view));
    }

    @Test
    void behindTheLicenceRecommendingCreatesApplicationsOnce() {
        // Recommending one candidate to two positions creates two application files.
        TalentPoolFallMessage first = TalentListFunService.saveAppFile(Arrays.asList(3001L), Arrays.asList(7001L, 7002L));
        assertTrue(first.getFlag());
        assertEquals(2, Store.query("tsirm_appfile", new QFilter("stdrsm", "=", 3001L)).size());
        TalentPoolFallMessage again = TalentListFunService.saveAppFile(Arrays.asList(3001L), Arrays.asList(7001L));
        // Recommending again to a position already in process returns a title message and an empty
        // error total.
        assertEquals("候选人已在该职位的招聘流程中。", again.getTitleMsg());
        assertEquals("", again.getErrorMsgTotal());
        TalentPoolFallMessage mixed = TalentListFunService.saveAppFile(Arrays.asList(3001L, 3005L), Arrays.asList(7001L));
        // Candidate 3001 already holds 7001 from the first call, and the summary reports two
        // recommended, one success and one failure.
        assertEquals("共推荐2条，成功1条，失败1条。", mixed.getTitleMsg());
    }

    @Test
    void deliveryRecordsRefreshAndTheOtherActions() {
        HostView view = page("id=3001");
        FormHost.act(view, "item barviewdelivery");
        // The delivery record is the eighth shown form, after the seven sub-pages, and receives
        // id, datastatus and sourcevid.
        assertEquals("tsirm_delivery_record {id=3001, datastatus=1, sourcevid=3101}", view.getShownForms().get(7).toString());
        // Its page id is cached under the form id followed by "pageid".
        assertEquals(view.getChild("tsirm_delivery_record").getPageId(), view.getPageCache().get("tsirm_delivery_recordpageid"));
        FormHost.act(view, "item btn_share");
        // Share opens nothing new, so the count stays at 8.
        assertEquals(8, view.getShownForms().size());
        FormHost.act(view, "item barrefresh");
        // Refresh opens the seven sub-pages again, taking the count from 8 to 15.
        assertEquals(15, view.getShownForms().size());
    }
}
