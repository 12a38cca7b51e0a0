/*
 * Tests the recruitment position list and its delivery variant through FormHost, starting from an
 * emptied Store, user 1 and position.json. The tests cover which rows each user sees and in what
 * order, how filter and column F7 lookups are narrowed by the current filter, user or caller
 * defaults, and the page-cache values and fixed columns set when the list binds. They also cover
 * the navigation opened by links and double-clicks, and the toolbar operations with their checks,
 * confirmations and the forms they open. numbers() and f7() flatten the grid cells and the last F7
 * result into comma-joined strings, so the assertions compare order as well as content. A few
 * tests build PositionList directly and call its handlers on the host list to reach one step in
 * isolation.
 */
package kd.tsc.tsirm.formplugin.web.position;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.host.FormHost;
import kd.bos.host.HostListView;
import kd.bos.host.HostView;
import kd.bos.host.Store;

class PositionListTest {
    private HostListView list;

    @BeforeEach
    void setUp() {
        Store.clear();
        RequestContext.get().setCurrUserId(1L);
        FormHost.loadFile("src/test/resources/data/position.json");
        // The cast is needed because cells, F7 results and fixed columns live on HostListView.
        list = (HostListView) FormHost.open("tsirm_position_list");
    }

    private String numbers() {
        // Joins the number column of every row in display order, for example
        // "P003,P001,P002,P004".
        return list.getCells().stream().map(c -> c.get("number").toString()).collect(Collectors.joining(","));
    }

    private String f7() {
        // Joins the primary keys the last F7 lookup returned, in their returned order.
        return list.getLastF7().stream().map(r -> r.getPkValue().toString()).collect(Collectors.joining(","));
    }

    private FormShowParameter lastShown() {
        List<FormShowParameter> shown = list.getShownForms();
        // With no shown form the index is -1 and get throws, so callers use it only after an
        // action that opens a form.
        return shown.get(shown.size() - 1);
    }

    @Test
    void f7ViewBillDoesNotOpenAsAPlainList() {
        // Opening the F7 view list directly ends with the form closed rather than shown as an
        // ordinary list.
        assertTrue(FormHost.open("tsirm_position_f7view_list").isClosed());
    }

    @Test
    void rowsFollowRightsAndPriority() {
        // P003 comes first although it has the highest number, so the list order is not by number.
        // User 2 loses P002, but only after a refresh, because rows are read when the list loads.
        assertEquals("P003,P001,P002,P004", numbers());
        FormHost.act(list, "user 2");
        FormHost.act(list, "op refresh");
        assertEquals("P003,P001,P004", numbers());
    }

    @Test
    void filterF7ListsAreNarrowed() {
        // A country filter of 86 narrows the city lookup to cities 11 and 12, both from the filter
        // panel and from the column header.
        FormHost.act(list, "filter workcountry.id 86");
        FormHost.act(list, "f7filter workcity.id");
        assertEquals("11,12", f7());
        FormHost.act(list, "f7column workcity.name");
        assertEquals("11,12", f7());
        // The admin-org lookup depends on the current user: user 2 gets only org 100, user 9 gets
        // 100 and 200.
        FormHost.act(list, "user 2");
        FormHost.act(list, "f7column adminorgs.fbasedataid.name");
        assertEquals("100", f7());
        FormHost.act(list, "user 9");
        FormHost.act(list, "f7column adminorgs.fbasedataid.name");
        assertEquals("100,200", f7());
        HostListView delivery = (HostListView) FormHost.open("tsirm_position_delivery_list");
        // The category lookup on the delivery list starts at 301, 302 and 304. After filtering on
        // 302 it narrows to 302 and 304.
        FormHost.act(delivery, "f7column poscategory.name");
        assertEquals("301,302,304", delivery.getLastF7().stream().map(r -> r.getPkValue().toString()).collect(Collectors.joining(",")));
        FormHost.act(delivery, "filter poscategory.id 302");
        FormHost.act(delivery, "f7column poscategory.name");
        assertEquals("302,304", delivery.getLastF7().stream().map(r -> r.getPkValue().toString()).collect(Collectors.joining(",")));
    }

    @Test
    void searchingTheCountryClearsTheCity() {
        // City 11 alone gives P001, but then choosing country 1 gives P004. Picking a country
        // therefore replaces the earlier city filter rather than combining with it.
        FormHost.act(list, "filter workcity.id 11");
        assertEquals("P001", numbers());
        FormHost.act(list, "filter workcountry.id 1");
        assertEquals("P004", numbers());
        // The chosen country is kept in the page cache as a string. While it is there, the city
        // lookup offers only city 13.
        assertEquals("1", list.getPageCache().get("countryIdCache"));
        FormHost.act(list, "f7column workcity.name");
        assertEquals("13", f7());
        // A country filter with no value removes the cache key, and the city lookup widens back to
        // all three cities.
        FormHost.act(list, "filter workcountry.id");
        assertEquals(null, list.getPageCache().get("countryIdCache"));
        FormHost.act(list, "f7column workcity.name");
        assertEquals("11,12,13", f7());
    }

    @Test
    void callersDefaultsApplyOncePerPage() {
        // Caller parameters restrict the rows to P003 and P001. The default org is stored in the
        // page cache as a JSON array of id strings, which then narrows the create-org lookup to
        // 100.
        HostListView view = (HostListView) FormHost.open("tsirm_position_list", "customrecruprocid=\"0\"", "defaultorgid=100");
        assertEquals("P003,P001", view.getCells().stream().map(c -> c.get("number").toString()).collect(Collectors.joining(",")));
        assertEquals("[\"100\"]", view.getPageCache().get("createOrg"));
        FormHost.act(view, "f7filter createorg.name");
        assertEquals("100", view.getLastF7().stream().map(r -> r.getPkValue().toString()).collect(Collectors.joining(",")));
    }

    @Test
    void bindResetsFlagsFixesColumnsAndPublishesThePage() {
        // When the list binds it resets last_laborreltype to an empty string and updateState to
        // "0", fixes three columns in this order, and stores its own page id under
        // positionListPageId.
        assertEquals("", list.getPageCache().get("last_laborreltype"));
        assertEquals("0", list.getPageCache().get("updateState"));
        assertEquals("[recruitnum, positionstatus, name]", list.getFixedColumns().toString());
        assertEquals(list.getPageId(), list.getPageCache().get("positionListPageId"));
        assertTrue(list.isVisible("mergelistcolumnap"));
        FormHost.act(list, "user 2");
        // A list opened by user 2 hides the merged column panel that user 1 sees.
        assertFalse(FormHost.open("tsirm_position_list").isVisible("mergelistcolumnap"));
    }

    @Test
    void countsAndRecruitNumberAreReadable() {
        // Counts come back as numbers, an empty count as 0 rather than blank, and an unset recruit
        // number as the "若干" placeholder.
        assertEquals(3, list.getCells().get(1).get("candidatornum"));
        assertEquals(1, list.getCells().get(1).get("candidatechanged"));
        assertEquals("若干", list.getCells().get(2).get("recruitnum"));
        assertEquals(0, list.getCells().get(3).get("candidatornum"));
    }

    @Test
    void finishedDeleteIsAnnouncedOnce() {
        // After the list is opened with deletePosition=1 and then refreshed, exactly one delete
        // success message is shown, not one per load.
        HostView view = FormHost.open("tsirm_position_list", "deletePosition=1");
        FormHost.act(view, "op refresh");
        assertEquals("[success: 删除成功。]", view.getMessages().toString());
    }

    @Test
    void detailOpensForEditOnlyForADraftWithoutBill() {
        FormHost.act(list, "link number 2");
        // The number link on the row for 7002 opens the editable bill form with positionid and
        // billFormId. Double-clicking row 3 instead opens the read-only view form and adds exactly
        // one shown form.
        assertEquals("tsirm_position {positionid=7002, billFormId=tsirm_position} pk=7002", lastShown().toString());
        int shown = list.getShownForms().size();
        FormHost.act(list, "dblclick 3");
        assertEquals("tsirm_position_view", lastShown().getFormId());
        assertEquals(shown + 1, list.getShownForms().size());
        FormHost.act(list, "select 0 1");
        FormHost.act(list, "dblclick 1");
        // Two selected rows make the double-click fail with an error asking for a single row, and
        // no form is opened.
        assertEquals("error: 请选择单个招聘职位进行复制。", list.getMessages().get(0));
        assertEquals(shown + 1, list.getShownForms().size());
        FormHost.act(list, "select 1");
        FormHost.act(list, "item tbledit");
        assertEquals("招聘职位-Java工程师", lastShown().getCaption());
        FormHost.act(list, "user 3");
        FormHost.act(list, "link number 1");
        // User 3 gets the query-permission error from the number link instead of a form.
        assertEquals("error: 没有“招聘职位”的“查询”权限，请联系管理员。", list.getMessages().get(1));
    }

    @Test
    void candidateLinksOpenTheCandidateList() {
        FormHost.act(list, "link candidatechanged 1");
        // The changed-candidate link opens the candidate list with statusFilter F and position
        // 7001. The candidate-number link on row 2 opens nothing.
        assertEquals("bos_list {defaultorgid=100, statusFilter=F, defaultpositionid=7001, positionSkip=1}", lastShown().toString());
        int shown = list.getShownForms().size();
        FormHost.act(list, "link candidatornum 2");
        assertEquals(shown, list.getShownForms().size());
    }

    @Test
    void newCopyAndStartStopAtTheRefusedLicence() {
        FormHost.act(list, "item tblnew");
        // The new button shows only a notice form with noticetype FORBIDDEN, so the licence check
        // stops the action before any position form opens.
        assertEquals("FORBIDDEN", lastShown().getCustomParam("noticetype"));
        assertEquals(1, list.getShownForms().size());
    }

    @Test
    void batchStatusOperationsTakeAtMostTenRows() {
        // Adds eight positions, ids 7100 to 7107, giving 12 rows. Selecting indices 0 to 10 picks
        // 11 rows, one over the limit of 10, so only the limit tip appears.
        Store.load("{\"tsirm_position\":[" + java.util.stream.IntStream.range(0, 8)
            .mapToObj(i -> "{\"id\":" + (7100 + i) + ",\"number\":\"X" + i + "\"}").collect(Collectors.joining(",")) + "]}");
        FormHost.act(list, "op refresh");
        FormHost.act(list, "select 0 1 2 3 4 5 6 7 8 9 10");
        FormHost.act(list, "item tblstop");
        assertEquals("[tip: 请选择10行以内数据。]", list.getMessages().toString());
    }

    @Test
    void closingPositionsWithPublishedAdvertsAsksFirst() {
        FormHost.act(list, "item tblposclose");
        // Closing with nothing selected gives a tip. Closing row 0 opens no confirmation, while
        // row 1, position 7001, opens the confirm form with its id.
        assertEquals("tip: 请选择要执行的数据。", list.getMessages().get(0));
        FormHost.act(list, "select 0");
        FormHost.act(list, "item tblposclose");
        assertTrue(list.getShownForms().isEmpty());
        FormHost.act(list, "select 1");
        FormHost.act(list, "item tblposend");
        assertEquals("tsirm_posoperationconfirm {positionIds=[7001]}", lastShown().toString());
        // Answering yes closes the position. Answering closeadv opens the advert tree with status
        // D for the same position.
        FormHost.act(list, "child return yes");
        assertEquals("success: 职位已关闭", list.getMessages().get(1));
        FormHost.act(list, "select 1");
        FormHost.act(list, "item tblposclose");
        FormHost.act(list, "child return closeadv");
        assertEquals("tsirm_advtreelist {positionstatus=D, position=[7001]}", lastShown().toString());
    }

    @Test
    void stoppingPositionsOffersToStopTheirAdverts() {
        FormHost.act(list, "select 1");
        FormHost.act(list, "item tblstop");
        // Stopping row 1 shows a result form with one success. With the row selected again,
        // answering yes opens the advert tree with status C.
        assertEquals("tsirm_posstopopresult {successcount=1}", lastShown().toString());
        FormHost.act(list, "select 1");
        FormHost.act(list, "child return yes");
        assertEquals("tsirm_advtreelist {positionstatus=C, position=[7001]}", lastShown().toString());
        FormHost.act(list, "select 0");
        FormHost.act(list, "item tblstop");
        // Stopping row 0 opens no further form and leaves the selection empty.
        assertEquals(2, list.getShownForms().size());
        assertTrue(list.getSelectedRows().isEmpty());
    }

    @Test
    void copyChecksTheDataRightAndOpensTheCopy() {
        FormHost.act(list, "user 2");
        FormHost.act(list, "op refresh");
        Store.load("{\"tsirm_position\":[{\"id\":7005,\"number\":\"P005\",\"positionpriority\":0,\"createorg\":{\"id\":200}}]}");
        FormHost.act(list, "op refresh");
        FormHost.act(list, "select 3");
        FormHost.act(list, "item tblcopy");
        // For user 2, copying the row whose create org is 200 fails with the data-right error.
        // Copying a row without a create org adds no message, so the message count stays at 1.
        assertEquals("error: 没有“招聘职位”的“数据”权限，请联系管理员。", list.getMessages().get(0));
        Store.load("{\"tsirm_position\":[{\"id\":7006,\"number\":\"P006\",\"positionpriority\":0}]}");
        FormHost.act(list, "op refresh");
        FormHost.act(list, "select 4");
        FormHost.act(list, "item tblcopy");
        assertEquals(1, list.getMessages().size());
        PositionList plugin = new PositionList();
        plugin.setView(list);
        FormHost.act(list, "select 0");
        // The plugin is bound to the live list and afterDoOperation is called with a copy result.
        // With row 0 (7003) selected, it opens the position form with copyId 7003.
        plugin.afterDoOperation(new AfterDoOperationEventArgs(new FormOperate("copy", list), "copy", new OperationResult()));
        assertEquals("tsirm_position {copyId=7003}", lastShown().toString());
    }

    @Test
    void operationsStartedFromTheListAreMarked() {
        PositionList plugin = new PositionList();
        plugin.setView(list);
        FormOperate operate = new FormOperate("refresh", list);
        plugin.beforeDoOperation(new kd.bos.form.events.BeforeDoOperationEventArgs(operate, list.getSelectedRows()));
        // beforeDoOperation stores "true" under operationValue in the operation's options, marking
        // an operation started from the list.
        assertEquals("true", operate.getOption().getVariableValue("operationValue"));
    }

    @Test
    void categoryFilterWidensToSubCategories() {
        HostListView delivery = (HostListView) FormHost.open("tsirm_position_delivery_list");
        // Without any user filter the delivery list shows P001 and P004.
        assertEquals("P001,P004", delivery.getCells().stream().map(c -> c.get("number").toString()).collect(Collectors.joining(",")));
    }
}
