/*
 * Tests the list of the applicant's other files, shown inside file 5001's card; opened alone with
 * stdrsm.mid 0, it lists nothing. It checks the combined position columns, the permission check on
 * the position link, and which card layout view opens for each user. Users are switched mid-test,
 * so later assertions read the forms and messages gathered so far by index.
 */
package kd.tsc.tsirm.formplugin.web.appfile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.host.FormHost;
import kd.bos.host.HostListView;
import kd.bos.host.HostView;
import kd.bos.host.Store;

class OtherAppFileListTest {
    private HostView card;
    private HostListView list;

    @BeforeEach
    void setUp() {
        Store.clear();
        FormHost.loadFile("src/test/resources/data/appfile.json");
        RequestContext.get().setCurrUserId(1L);
        card = FormHost.open("tsirm_appfile_viewm", "pkid=5001", "parent_key=x");
        list = (HostListView) card.getChild("tsirm_appfile_otherlist");
    }

    @Test
    void listsOnlyTheApplicantsOtherFiles() {
        // The position number column shows two text parts joined by a hyphen instead of a number.
        assertEquals("[面试-已淘汰, Offer-待发offer]", list.getCells().stream().map(c -> c.get("position.number")).collect(Collectors.toList()).toString());
        assertEquals(0, ((HostListView) FormHost.open("tsirm_appfile_otherlist", "id=5001", "stdrsm.mid=0")).getCells().size());
    }

    @Test
    void positionColumnsAreReadable() {
        // The name column joins the position number and name. The principals column joins names
        // with ";" and is blank when there are none.
        assertEquals("P001-Java工程师", list.getCells().get(1).get("position.name"));
        assertEquals("Offer-待发offer", list.getCells().get(1).get("position.number"));
        assertEquals("王经理;李主管", list.getCells().get(1).get("posprin"));
        assertEquals("", list.getCells().get(0).get("posprin"));
    }

    @Test
    void positionLinkOpensThePositionOnlyWithPermission() {
        FormHost.act(list, "link position.name 1");
        assertEquals("tsirm_position_view {positionid=7001} pk=7001", list.getShownForms().get(0).toString());
        // As user 2, the link on row 0 opens nothing and reports the missing view right on that
        // position.
        FormHost.act(list, "user 2");
        FormHost.act(list, "link position.name 0");
        assertEquals(1, list.getShownForms().size());
        assertEquals("error: 你没有职位“产品经理”的查看权限。", list.getMessages().get(0));
    }

    @Test
    void viewOpensTheCardLayoutTheUserMayUse() {
        // User 1 gets the viewm card for 5003 and user 2 the viewc card for 5002. User 3 gets no
        // card, and that error lands in the host card's messages rather than the list's.
        FormHost.act(list, "select 1");
        FormHost.act(list, "op view");
        assertEquals("tsirm_appfile_viewm {isEdit=true} pk=5003", list.getShownForms().get(0).toString());
        FormHost.act(list, "user 2");
        FormHost.act(list, "select 0");
        FormHost.act(list, "op view");
        assertEquals("tsirm_appfile_viewc {isEdit=true} pk=5002", list.getShownForms().get(1).toString());
        FormHost.act(list, "user 3");
        FormHost.act(list, "op view");
        assertEquals(2, list.getShownForms().size());
        assertTrue(card.getMessages().contains("error: 你暂无该档案的查看权限。"));
    }
}
