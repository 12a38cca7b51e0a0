/*
 * Covers the job-intention cards on the tsirm_empcv form for CV 3101. Cards come from stored
 * tsirm_empintention rows. Adding or editing opens the intention form with rsmid; saving gives the
 * new row the next index and rebuilds the CV. Deleting asks first, then renumbers the remaining
 * rows from 0. The add area hides once three intentions exist, and a fourth save is refused.
 */
package kd.tsc.tsirm.formplugin.web.rsm.sr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.host.FormHost;
import kd.bos.host.HostView;
import kd.bos.host.Store;

class IntentionTest {
    private HostView cv;

    @BeforeEach
    void setUp() {
        Store.clear();
        RequestContext.get().setCurrUserId(1L);
        FormHost.loadFile("src/test/resources/data/rsm.json");
        cv = FormHost.open("tsirm_empcv", "pkid=3101");
    }

    private String cards() {
        // Card order follows the entry rows, so "62,61" means intention 62 shows first.
        return cv.getModel().getEntryEntity("entryentity").stream().map(r -> r.getString("intentionid")).collect(Collectors.joining(","));
    }

    private String stored() {
        // Rows are sorted by index, so the id:index pairs read in display order.
        return Store.query("tsirm_empintention").stream().sorted(java.util.Comparator.comparing(r -> r.getInt("index")))
            .map(r -> r.getPkValue() + ":" + r.getInt("index")).collect(Collectors.joining(","));
    }

    @Test
    void savedIntentionsShowAsCardsAndAddHidesAtThree() {
        assertEquals("62,61", cards());
        assertTrue(cv.isVisible("flex"));
        Store.load("{\"tsirm_empintention\":[{\"id\":63,\"rsm\":3101,\"index\":2}]}");
        FormHost.act(cv, "op refresh");
        // After a third stored intention and a refresh, the flex add area is hidden.
        assertFalse(cv.isVisible("flex"));
    }

    @Test
    void addAndEditOpenTheIntentionForm() {
        FormHost.act(cv, "op addintention");
        assertEquals(OperationStatus.ADDNEW, cv.getShownForms().get(0).getStatus());
        assertEquals(3101L, (long) cv.getShownForms().get(0).getCustomParam("rsmid"));
        FormHost.act(cv, "child close");
        FormHost.act(cv, "row entryentity 1");
        FormHost.act(cv, "op intentionedit");
        // Editing passes both rsmid and intentionid and opens the form on the selected row; row 1
        // is intention 61.
        assertEquals("tsirm_empintention {rsmid=3101, intentionid=61} pk=61", cv.getShownForms().get(1).toString());
    }

    @Test
    void newIntentionIsNumberedAndAcknowledged() {
        FormHost.act(cv, "op addintention");
        FormHost.act(cv, "child set intention 73");
        FormHost.act(cv, "child op save");
        // The new id is generated, so runs of "1000" plus two digits are stripped from both sides;
        // what remains shows the new row taking index 2, after 0 and 1.
        assertEquals("62:0,61:1,100001:2".replaceAll("1000\\d\\d", ""), stored().replaceAll("1000\\d\\d", ""));
        assertEquals("success: 保存成功。", cv.getMessages().get(0));
        // After the save the CV form shows the rebuilt name and three entry rows.
        assertEquals("张三丰", cv.getModel().getValue("fullname"));
        assertEquals(3, cv.getModel().getEntryEntity("entryentity").size());
        FormHost.act(cv, "op addintention");
        FormHost.act(cv, "child op save");
        // With three intentions already saved, the fourth save is refused with a tip shown on the
        // intention form.
        assertEquals("tip: 最多只能添加三个求职意向。", cv.getLastChild().getMessages().get(0));
    }

    @Test
    void departmentComesFromTheOrganisationList() {
        FormHost.act(cv, "op addintention");
        FormHost.act(cv, "child f7 intentiondept");
        // The department F7 opens the organisation list with its own caption and offers a single
        // row.
        assertEquals("haos_adminorghrlistf7", cv.getLastChild().getShownForms().get(0).getFormId());
        assertEquals("请选择组织", cv.getLastChild().getShownForms().get(0).getCaption());
        assertEquals(1, cv.getLastChild().getLastF7().size());
    }

    @Test
    void deleteAsksThenRenumbersAndRebuildsTheCv() {
        FormHost.act(cv, "row entryentity 0");
        FormHost.act(cv, "op intentiondeleteright");
        // Answering no keeps both rows and their indexes.
        FormHost.act(cv, "answer no");
        assertEquals("62:0,61:1", stored());
        FormHost.act(cv, "op intentiondeleteright");
        FormHost.act(cv, "answer yes");
        // Deleting the row at index 0 moves 61 down to index 0, and the stored CV is rebuilt.
        assertEquals("61:0", stored());
        assertEquals("success: 删除成功。", cv.getMessages().get(cv.getMessages().size() - 1));
        assertEquals("61", cards());
        assertEquals("张三丰", Store.query("tsirm_empcv").get(0).getString("fullname"));
    }
}
