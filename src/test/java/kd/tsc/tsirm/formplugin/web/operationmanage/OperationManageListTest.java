/*
 * Checks the list of candidates for the internal application service. It covers the notice shown
 * on open, each row's employment columns, opening and cancelling the service for selected rows,
 * and the fail-reason link. setUp loads data through the view and then refreshes, so rows exist
 * before each test. last() returns the latest message starting with a prefix, or null if none
 * does.
 */
package kd.tsc.tsirm.formplugin.web.operationmanage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.host.FormHost;
import kd.bos.host.HostListView;
import kd.bos.host.Store;

class OperationManageListTest {
    private HostListView view;

    @BeforeEach
    void setUp() {
        Store.clear();
        view = (HostListView) FormHost.open("tsirm_operationmanage");
        // Data is loaded into the already opened view, so the refresh that follows is what fills
        // the rows.
        FormHost.act(view, "load src/test/resources/data/operationmanage.json");
        FormHost.act(view, "op refresh");
    }

    private String last(String prefix) {
        // reduce keeps the second of each pair, which leaves the last match.
        return view.getMessages().stream().filter(m -> m.startsWith(prefix)).reduce((a, b) -> b).orElse(null);
    }

    @Test
    void openingShowsTheForbiddenLicenceNotice() {
        assertEquals("hbp_certnotice", view.getShownForms().get(0).getFormId());
        // The first form shown on open is the notice with noticetype FORBIDDEN.
        assertEquals("FORBIDDEN", view.getShownForms().get(0).getCustomParam("noticetype"));
    }

    @Test
    void rowsShowEachCandidatesEmployment() {
        assertEquals("研发中心", view.getCells().get(0).get("adminorg"));
        // apositiontype tells a post row (row 0) from a position row (row 1).
        assertEquals("岗位", view.getCells().get(0).get("apositiontype"));
        assertEquals("职位", view.getCells().get(1).get("apositiontype"));
        assertEquals("Java工程师", view.getCells().get(1).get("position"));
        assertEquals("销售代表", view.getCells().get(2).get("stdposition"));
    }

    @Test
    void openingTheServiceStopsAtTheRefusedLicence() {
        FormHost.act(view, "select 0");
        // manualoperation adds a second shown form and no confirm message, so it stops before
        // asking.
        FormHost.act(view, "op manualoperation");
        assertEquals(2, view.getShownForms().size());
        assertEquals(null, last("confirm"));
    }

    @Test
    void confirmedOpeningRunsOnTheSelectedRows() {
        // confirmCallBack is called directly with OPENING_LICENSE_CLOSE and Yes, so opening runs
        // for the selected rows.
        OperationManageList plugin = new OperationManageList();
        plugin.setView(view);
        FormHost.act(view, "select 0 1");
        plugin.confirmCallBack(new MessageBoxClosedEvent(view, "OPENING_LICENSE_CLOSE", MessageBoxResult.Yes));
        assertEquals("success: 开通成功", last("success"));
        FormHost.act(view, "select 2");
        // Deleting the selected row's record before confirming makes the operation report failure,
        // and the list then holds two rows.
        Store.delete("tsirm_operationmanage", 4000000000003L);
        plugin.confirmCallBack(new MessageBoxClosedEvent(view, "OPENING_LICENSE_CLOSE", MessageBoxResult.Yes));
        assertTrue(last("operation result").startsWith("operation result: failed"));
        assertEquals(2, view.getCells().size());
    }

    @Test
    void cancellingTheServiceAsksFirst() {
        FormHost.act(view, "select 1");
        FormHost.act(view, "op canceloperation");
        assertEquals("confirm (OKCancel): 将为所选的候选人取消开通内部应聘服务，确定继续吗？", last("confirm"));
        // Answering no runs nothing; row 1 is selected again before the second try.
        FormHost.act(view, "answer no");
        assertEquals(null, last("success"));
        FormHost.act(view, "select 1");
        FormHost.act(view, "op canceloperation");
        FormHost.act(view, "answer yes");
        assertEquals("success: 取消开通成功", last("success"));
    }

    @Test
    void failReasonLinkShowsTheStoredReason() {
        // Row 1's fail-reason link opens the reason form with the stored reason as its textarea
        // parameter. The name link opens no further form.
        FormHost.act(view, "link failreasoncombo 1");
        assertEquals("tsirm_operationfailreason", view.getShownForms().get(1).getFormId());
        assertEquals("该员工已离职", view.getChild("tsirm_operationfailreason").getFormShowParameter().getCustomParam("textarea"));
        FormHost.act(view, "link employee.person.name 1");
        assertEquals(2, view.getShownForms().size());
    }
}
