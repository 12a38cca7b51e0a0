/*
 * Drives the advert list form against the advert data file, checking toolbar actions, hyperlinks,
 * cell display and the child pages they open. Each test starts from a cleared store, with user 1
 * and a freshly opened list. Shown forms and messages therefore build up only within that test.
 * Assertions read them back by position, so the order of actions inside a test matters.
 */
package kd.tsc.tsirm.formplugin.web.advertising;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.host.FormHost;
import kd.bos.host.HostListView;
import kd.bos.host.Store;

class AdvertisingListTest {
    private HostListView list;

    @BeforeEach
    void setUp() {
        // Clearing first keeps records added by one test, such as the twenty extra adverts, from
        // reaching the next one.
        Store.clear();
        RequestContext.get().setCurrUserId(1L);
        FormHost.loadFile("src/test/resources/data/advert.json");
        list = (HostListView) FormHost.open("tsirm_advertlist");
    }

    /**
     * Joins each shown form's text with "; " so that one assertion checks both the order and the
     * number of forms opened.
     */
    private String shown() {
        return list.getShownForms().stream().map(Object::toString).collect(Collectors.joining("; "));
    }

    @Test
    void startingAnAdvertStopsAtTheRefusedLicence() {
        FormHost.act(list, "select 1");
        FormHost.act(list, "item startadvert");
        assertEquals("hbp_certnotice", list.getShownForms().get(0).getFormId());
        // Starting an advert is stopped at the licence notice with the FORBIDDEN notice type, and
        // no success message may follow it.
        assertEquals("FORBIDDEN", list.getShownForms().get(0).getCustomParam("noticetype"));
        assertTrue(list.getMessages().stream().noneMatch(m -> m.startsWith("success")));
    }

    @Test
    void toolbarActionsNeedOneToTwentyRows() {
        FormHost.act(list, "item top");
        // With no row selected, the first message is the select-data tip.
        assertEquals("[tip: 请选择要执行的数据。]", list.getMessages().toString());
        // Twenty more adverts plus the rows from the data file give at least 21 rows after the
        // refresh. Selecting rows 0 to 20 is one over the twenty-row limit, which yields the
        // second tip at index 1.
        Store.load("{\"tsirm_advert\":[" + java.util.stream.IntStream.range(0, 20)
            .mapToObj(i -> "{\"id\":" + (9100 + i) + ",\"number\":\"X" + i + "\"}").collect(Collectors.joining(",")) + "]}");
        FormHost.act(list, "op refresh");
        FormHost.act(list, "select " + java.util.stream.IntStream.range(0, 21).mapToObj(String::valueOf).collect(Collectors.joining(" ")));
        FormHost.act(list, "item top");
        assertEquals("tip: 请选择20行以内数据。", list.getMessages().get(1));
        // After the selection is emptied, stop-all adds no third message, unlike top with nothing
        // selected.
        FormHost.act(list, "select");
        FormHost.act(list, "item stopadvertall");
        assertEquals(2, list.getMessages().size());
    }

    @Test
    void successfulTopIsAnnouncedAndTheListRefreshed() {
        FormHost.act(list, "select 0");
        FormHost.act(list, "item top");
        assertEquals("[success: 置顶成功。]", list.getMessages().toString());
        // A successful top also clears the selection.
        assertTrue(list.getSelectedRows().isEmpty());
    }

    @Test
    void advertNumberAndDoubleClickOpenTheDetailPage() {
        FormHost.act(list, "link number 0");
        FormHost.act(list, "dblclick 1");
        assertEquals("tsirm_advert pk=9001; tsirm_advert pk=9002", shown());
        // The child read back carries the double-clicked row's key, 9002.
        assertEquals(9002L, list.getChild("tsirm_advert").getModel().getDataEntity().getPkValue());
    }

    @Test
    void approvalDetailReportsBackAndRefreshes() {
        FormHost.act(list, "link advbillno 0");
        assertEquals("tsirm_advertapproval pk=9501", shown());
        // Closing the approval page without return data adds no message. Returning text makes the
        // list show that text as a success message.
        FormHost.act(list, "child close");
        assertTrue(list.getMessages().isEmpty());
        FormHost.act(list, "link advbillno 0");
        FormHost.act(list, "child return 审批已通过");
        assertEquals("[success: 审批已通过]", list.getMessages().toString());
    }

    @Test
    void positionNumberOpensThePositionPage() {
        FormHost.act(list, "link position.number 1");
        assertEquals("tsirm_position_view {positionid=7001} pk=7001", shown());
    }

    @Test
    void cellsThatAddNothingAreBlank() {
        // Row 0 has an approval bill number but a blank refresh time, and row 1 has the reverse.
        // Row 1's approval status is blank too.
        assertEquals("", list.getCells().get(0).get("refreshtime"));
        assertEquals("SP001", list.getCells().get(0).get("advbillno"));
        assertEquals(1767312000000L, list.getCells().get(1).get("refreshtime"));
        assertEquals("", list.getCells().get(1).get("advbillno"));
        assertEquals("", list.getCells().get(1).get("approvestatus"));
    }

    @Test
    void stopStartLinkOpensTheOperationGuide() {
        // The stop/start link opens the operation guide, and the child already holds its second
        // guide text.
        FormHost.act(list, "click advertdisable");
        assertEquals("tsirm_advertoperguide", shown());
        assertTrue(list.getChild("tsirm_advertoperguide").getModel().getValue("adverttext2").toString().startsWith("广告启用"));
    }
}
