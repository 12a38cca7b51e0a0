/*
 * Checks the tree-and-list variant. It covers an org tree built on open, expansion on demand, rows
 * for the chosen node with an option to include lower levels, tree search, the notice, opening and
 * cancelling the service, and the fail-reason link. Unlike the plain list, the data is loaded
 * before the view opens. names() joins the person names of the rows in list order.
 */
package kd.tsc.tsirm.formplugin.web.operationmanage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.host.FormHost;
import kd.bos.host.HostListView;
import kd.bos.host.Store;

class OperationMngTreeListPluginTest {
    private HostListView view;

    @BeforeEach
    void setUp() {
        Store.clear();
        FormHost.loadFile("src/test/resources/data/operationmanage.json");
        view = (HostListView) FormHost.open("tsirm_operationmanage_tree");
    }

    private String names() {
        return view.getCells().stream().map(c -> String.valueOf(c.get("employee.person.name"))).collect(Collectors.joining(","));
    }

    @Test
    void treeIsBuiltOnceAndTheLastTopOrgFocused() {
        // Node 100 is both current and focused and has two children; node 130 is absent from the
        // tree.
        assertEquals("100", view.getTreeModel().getCurrentNodeId());
        assertEquals("集团总部", view.getTreeView().getFocusNode().getText());
        assertEquals(2, view.getTreeModel().getRoot().getTreeNode("100").getChildren().size());
        assertNull(view.getTreeModel().getRoot().getTreeNode("130"));
    }

    @Test
    void expandingANodeHandsBackItsChildren() {
        // Expanding 110 hands back 111 as its first child, and expanding 111 hands back null.
        FormHost.act(view, "expand 110");
        assertEquals("111", view.getLastExpanded().get(0).getId());
        FormHost.act(view, "expand 111");
        assertNull(view.getLastExpanded());
    }

    @Test
    void listShowsPeopleUnderTheNodeOptionallyWithLowerLevels() {
        // Node 110 alone lists one person. With iscontainlower1 set, a second person from a lower
        // level follows, on a position-type row.
        FormHost.act(view, "node 110");
        assertEquals("张三", names());
        assertEquals("架构师", view.getCells().get(0).get("position"));
        FormHost.act(view, "set iscontainlower1 true");
        assertEquals("张三,李四", names());
        assertEquals("职位", view.getCells().get(1).get("apositiontype"));
    }

    @Test
    void searchFocusesTheMatchingOrgAndFilterSearchKeepsIt() {
        FormHost.act(view, "search 销售");
        // Searching 销售 focuses node 120 and lists its rows, and filtersearch keeps the same rows.
        // A search with no match only adds a tip.
        assertEquals("120", view.getTreeView().getFocusNode().getId());
        assertEquals("王五", names());
        FormHost.act(view, "filtersearch");
        assertEquals("王五", names());
        FormHost.act(view, "search 不存在");
        assertEquals("tip: no node matches 不存在", view.getMessages().get(view.getMessages().size() - 1));
    }

    @Test
    void openingShowsTheLicenceNoticeAndTheServiceStopsThere() {
        // The FORBIDDEN notice is shown on open and again after manualoperation on a selected row
        // of node 120.
        assertEquals("FORBIDDEN", view.getShownForms().get(0).getCustomParam("noticetype"));
        FormHost.act(view, "node 120");
        FormHost.act(view, "select 0");
        FormHost.act(view, "op manualoperation");
        assertEquals("FORBIDDEN", view.getShownForms().get(1).getCustomParam("noticetype"));
    }

    @Test
    void confirmedOpeningAndCancellingRunOnTheSelectedRows() {
        // confirmCallBack is called directly for opening, while cancelling goes through the
        // ordinary confirm answered yes.
        OperationMngTreeListPlugin plugin = new OperationMngTreeListPlugin();
        plugin.setView(view);
        FormHost.act(view, "node 120");
        FormHost.act(view, "select 0");
        plugin.confirmCallBack(new MessageBoxClosedEvent(view, "OPENING_LICENSE_CLOSE", MessageBoxResult.Yes));
        assertEquals("success: 开通成功", view.getMessages().get(view.getMessages().size() - 1));
        FormHost.act(view, "select 0");
        FormHost.act(view, "op canceloperation");
        FormHost.act(view, "answer yes");
        assertEquals("success: 取消开通成功", view.getMessages().get(view.getMessages().size() - 1));
    }

    @Test
    void failReasonLinkShowsTheStoredReason() {
        // Lower levels must be included for row 1, the one with a stored fail reason, to be
        // listed.
        FormHost.act(view, "set iscontainlower1 true");
        FormHost.act(view, "link failreasoncombo 1");
        assertEquals("该员工已离职", view.getShownForms().get(1).getCustomParam("textarea"));
    }
}
