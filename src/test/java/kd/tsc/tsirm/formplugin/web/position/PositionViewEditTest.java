/*
 * Tests the position detail view and its delivery variant, both opened by pkid from
 * positionview.json. The tests cover the header labels with their counts, texts and colours, the
 * requirement texts and stage chart, and which buttons and panels show for each status,
 * interviewer mode and user right. They also cover where count labels, stage clicks and the advert
 * label lead, the close, finish and suspend confirmations, routing of the modify button to a new
 * or existing bill, and the checks in front of AI selection and copy. view() puts pkid ahead of
 * any extra parameters, text() reads a Label's text, and last() describes the most recently shown
 * form.
 */
package kd.tsc.tsirm.formplugin.web.position;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.host.FormHost;
import kd.bos.host.HostView;
import kd.bos.host.Store;

class PositionViewEditTest {
    @BeforeEach
    void setUp() {
        Store.clear();
        RequestContext.get().setCurrUserId(1L);
        FormHost.loadFile("src/test/resources/data/positionview.json");
    }

    private static HostView view(long pk, String... params) {
        String[] all = new String[params.length + 1];
        all[0] = "pkid=" + pk;
        // The extra parameters are copied into the array after the pkid entry in slot 0.
        System.arraycopy(params, 0, all, 1, params.length);
        return FormHost.open("tsirm_position_view", all);
    }

    private static String text(HostView view, String key) {
        return ((Label) view.getControl(key)).getText();
    }

    private static String last(HostView view) {
        return view.getShownForms().get(view.getShownForms().size() - 1).toString();
    }

    @Test
    void opensWithHeaderCountsRequirementsAndProcessChart() {
        // messageFlag=submit makes the view show the submit success message as soon as it opens.
        HostView view = view(7001L, "messageFlag=\"submit\"");
        assertEquals("招聘职位-Java工程师", view.getFormShowParameter().getCaption());
        assertEquals("success: 提交成功。", view.getMessages().get(0));
        assertEquals("Java工程师", text(view, "labelposname"));
        // Several charge persons are joined with ";".
        assertEquals("张经理;李专员", text(view, "chargeperlbl"));
        assertEquals("2人", text(view, "labelcandidate"));
        // The candidate count label is coloured through its fc metadata entry.
        assertEquals("#5582f3", view.getControlMetadata("labelcandidate").get("fc"));
        assertEquals("1人", text(view, "labelchanged"));
        assertEquals("1个", text(view, "labelispubadv"));
        HostView delivery = FormHost.open("tsirm_positiondel_view", "pkid=7001");
        assertEquals("Java工程师", text(delivery, "labelposname"));
        // The delivery view fills the position name but leaves the advert count label unset.
        assertEquals(null, text(delivery, "labelispubadv"));
        // The completion label shows days remaining as "10天". The draft 7002 shows overdue days,
        // "逾期3天", and the closed 7003 shows "-".
        assertEquals("10天", text(view, "completedate"));
        assertEquals("#5582F3", view.getControlMetadata("completedate").get("fc"));
        // The requirement texts combine the values with units. Missing values fall back to "若干"
        // and "年龄不限", as the draft shows.
        assertEquals("2人|20-35岁|本科及以上|3-5年", view.getModel().getValue("recruitnum_text") + "|" + view.getModel().getValue("age_text")
            + "|" + view.getModel().getValue("edu_text") + "|" + view.getModel().getValue("workexp_text"));
        assertTrue(view.isVisible("label_status_a"));
        assertFalse(view.isVisible("label_status_b"));
        assertTrue(view.isVisible("modifyflex"));
        assertTrue(view.isVisible("baraiselecttalent"));
        // The stage chart data is a JSON list with name, count and id for each stage.
        assertTrue(String.valueOf(((CustomControl) view.getControl("customcontrolap")).getData())
            .contains("[{\"name\":\"筛选\",\"count\":1,\"id\":\"402\"},{\"name\":\"面试\",\"count\":1,\"id\":\"403\"}]"));
        assertFalse(view.isVisible("jobprocesspl1"));
    }

    @Test
    void statusDraftClosedInterviewerAndAdvertRightDecideWhatShows() {
        HostView draft = view(7002L);
        assertFalse(draft.isVisible("barsuspendpos"));
        assertFalse(draft.isVisible("flexpanelap4"));
        assertFalse(draft.isVisible("channeladverttab"));
        assertFalse(draft.isVisible("baraiselecttalent"));
        assertEquals("逾期3天", text(draft, "completedate"));
        assertEquals("若干|年龄不限", draft.getModel().getValue("recruitnum_text") + "|" + draft.getModel().getValue("age_text"));
        assertTrue(draft.isVisible("jobprocesspl1"));

        HostView closed = view(7003L);
        assertFalse(closed.isVisible("modifyflex"));
        assertFalse(closed.isVisible("barclosepos"));
        assertEquals("-", text(closed, "completedate"));

        // Interviewer mode hides edit, the flexpanelap4 panel and the advert tab. User 2 does not
        // get flexpanelap39.
        HostView interviewer = view(7001L, "posInterviewerForm=true");
        assertFalse(interviewer.isVisible("baredit") || interviewer.isVisible("flexpanelap4") || interviewer.isVisible("channeladverttab"));
        RequestContext.get().setCurrUserId(2L);
        assertFalse(view(7001L).isVisible("flexpanelap39"));
    }

    @Test
    void countsStagesAndAdvertLabelOpenTheFilesOrTheAdvertTab() {
        HostView view = view(7001L);
        FormHost.act(view, "click labelcandidate");
        // The candidate count opens the application file list for the org and position, with no
        // stage. The changed count adds statusFilter F, and a stage click passes its id as
        // defaultrecrustgid.
        assertEquals("bos_list {defaultorgid=100, defaultrecrustgid=null, defaultpositionid=7001, positionSkip=1}", last(view));
        assertEquals("tsirm_appfile_viewm_list", view.getChild("bos_list").getFormId());
        FormHost.act(view, "click labelchanged");
        assertEquals("F", view.getShownForms().get(1).getCustomParam("statusFilter"));
        FormHost.act(view, "event customcontrolap:processId 402");
        assertEquals("402", view.getShownForms().get(2).getCustomParam("defaultrecrustgid"));
        FormHost.act(view, "click lblnnc403");
        assertEquals("403", view.getShownForms().get(3).getCustomParam("defaultrecrustgid"));
        FormHost.act(view, "click labelispubadv");
        // The advert count label switches the tab control to the advert tab, and the two image
        // clicks hide and show flexpanelap4.
        assertEquals("channeladverttab", ((Tab) view.getControl("tabap")).getCurrentTab());
        FormHost.act(view, "click imageap11");
        assertFalse(view.isVisible("flexpanelap4"));
        FormHost.act(view, "click imageap1");
        assertTrue(view.isVisible("flexpanelap4"));

        // With both application files deleted, a freshly opened view's candidate label opens
        // nothing.
        Store.delete("tsirm_appfile", 5101L);
        Store.delete("tsirm_appfile", 5102L);
        HostView empty = view(7001L);
        FormHost.act(empty, "click labelcandidate");
        assertTrue(empty.getShownForms().isEmpty());
    }

    @Test
    void closingWithLiveAdvertsAsksFirstAndSuspendingOffersToStopThem() {
        HostView view = view(7001L);
        FormHost.act(view, "item barclosepos");
        // Closing asks for confirmation first, and yes closes the position. Finishing with
        // closeadv opens the advert tree with status D.
        assertEquals("tsirm_posoperationconfirm {positionIds=[7001]}", last(view));
        FormHost.act(view, "child tsirm_posoperationconfirm return yes");
        assertEquals("success: 职位已关闭", view.getMessages().get(0));
        FormHost.act(view, "item barfinishpos");
        FormHost.act(view, "child tsirm_posoperationconfirm return closeadv");
        assertEquals("tsirm_advtreelist {positionstatus=D, position=[7001]}", last(view));

        FormHost.act(view, "item barsuspendpos");
        // Suspending shows a result form with one success, and yes opens the advert tree with
        // status C as a child of the view.
        assertEquals("tsirm_posstopopresult {successcount=1}", last(view));
        FormHost.act(view, "child tsirm_posstopopresult return yes");
        assertEquals("tsirm_advtreelist {positionstatus=C, position=[7001]}", last(view));
        assertTrue(view.getChild("tsirm_advtreelist") != null);

        // With advert 9001 deleted, closing opens no confirmation and the advert count reads "0个".
        Store.delete("tsirm_advert", 9001L);
        int shown = view.getShownForms().size();
        FormHost.act(view, "item barclosepos");
        assertEquals(shown, view.getShownForms().size());
        assertEquals("0个", text(view, "labelispubadv"));
    }

    @Test
    void modifyOpensANewOrTheExistingBillByStatusAndRight() {
        HostView live = view(7001L);
        FormHost.act(live, "item barmodifyadd");
        // A recruiting position gets a new bill form with positionid, while the draft opens its
        // existing bill 7602.
        assertEquals("tsirm_positionbill {positionid=7001}", last(live));
        HostView draft = view(7002L);
        FormHost.act(draft, "item barmodifyadd");
        assertEquals("tsirm_positionbill pk=7602", last(draft));
        assertEquals(7602L, draft.getChild("tsirm_positionbill").getModel().getDataEntity().getPkValue());
        HostView closed = view(7003L);
        FormHost.act(closed, "item barmodifyadd");
        // A closed position fails the status check, and a position whose billstatus is B fails the
        // in-process check.
        assertEquals("error: 请选择状态为“草稿/待生效/招聘中/已暂停”的招聘职位进行操作。", closed.getMessages().get(0));
        Store.load("{\"tsirm_position\": [{\"id\": 7004, \"name\": \"审批中\", \"positionstatus\": \"A\", \"billstatus\": \"B\", \"recruitnum\": 1}]}");
        HostView inProcess = view(7004L);
        FormHost.act(inProcess, "item barmodifyadd");
        assertEquals("error: 当前存在流程中的申请单，请处理完成后再进行操作。", inProcess.getMessages().get(0));
        RequestContext.get().setCurrUserId(2L);
        // After the switch to user 2, the same open view refuses modify with a permission error.
        FormHost.act(live, "item barmodifyadd");
        assertEquals("error: 没有“我管理的招聘职位申请单”的“修改”权限，请联系管理员。", live.getMessages().get(0));
    }

    @Test
    void aiSelectionOpensTheResultsOnlyWhenOnAndRecruiting() {
        HostView view = view(7001L);
        // AI selection opens the results form for the recruiting position. The draft gets a
        // recruiting-only tip, and deleting aiconfig 1 gives a feature-closed tip.
        FormHost.act(view, "item baraiselecttalent");
        assertEquals("tsirm_wiseselres", view.getShownForms().get(0).getFormId());
        HostView draft = view(7002L);
        FormHost.act(draft, "op talentaiselect");
        assertEquals("tip: 只有“招聘中”的职位可以使用该功能。", draft.getMessages().get(0));
        Store.delete("tsirm_aiconfig", 1L);
        FormHost.act(view, "op talentaiselect");
        assertEquals("tip: 人才智选功能已关闭，如需使用请联系招聘管理员。", view.getMessages().get(0));
    }

    @Test
    void copyStopsAtTheRefusedLicenceAndBehindItChecksTheCreateOrg() {
        HostView view = view(7001L);
        // The copy button shows only the licence notice form, so the copy form never opens this
        // way.
        FormHost.act(view, "item barcopy");
        assertEquals("hbp_certnotice", view.getShownForms().get(0).getFormId());
        assertEquals(1, view.getShownForms().size());

        PositionViewEdit plugin = new PositionViewEdit();
        plugin.setView(view);
        // A plugin instance bound to the view and driven by itemClick opens the copy with copyId
        // 7001 and hides flexpanelap16.
        plugin.itemClick(new ItemClickEvent(view, "barcopyedit", "copy"));
        assertEquals("tsirm_position {copyId=7001}", last(view));
        assertFalse(view.isVisible("flexpanelap16"));
        PositionViewEdit other = new PositionViewEdit();
        HostView south = view(7002L);
        other.setView(south);
        RequestContext.get().setCurrUserId(2L);
        // User 2 may copy 7002 but gets the data-right error on 7001, so the view still has only
        // its two shown forms.
        other.itemClick(new ItemClickEvent(south, "barcopy", "copy"));
        assertEquals("tsirm_position {copyId=7002}", last(south));
        other.setView(view);
        other.itemClick(new ItemClickEvent(view, "barcopy", "copy"));
        assertEquals("error: 没有“招聘职位”的“数据”权限，请联系管理员。", view.getMessages().get(0));
        assertEquals(2, view.getShownForms().size());
    }
}
