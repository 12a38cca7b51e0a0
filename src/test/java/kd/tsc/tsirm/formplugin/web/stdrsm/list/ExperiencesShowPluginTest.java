/*
 * Tests the experiences-show form by opening it through FormHost with stdRsmId=3001 and vid=3005,
 * then reading back model values and card-entry child visibility. Fields prefixed cur_ carry
 * resume 3001 and those prefixed sus_ carry resume 3005, as the photo path and the store override
 * in the header test show. Every test starts from setUp, which resets the store and user before
 * loading candidate.json, so no test depends on another's order.
 */
package kd.tsc.tsirm.formplugin.web.stdrsm.list;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Image;
import kd.bos.host.FormHost;
import kd.bos.host.HostView;
import kd.bos.host.Store;

class ExperiencesShowPluginTest {
    private HostView view;

    @BeforeEach
    void setUp() {
        // Clearing first keeps rows loaded by an earlier test, such as the workingyears override
        // in the header test, out of the next one.
        Store.clear();
        RequestContext.get().setCurrUserId(1L);
        FormHost.loadFile("src/test/resources/data/candidate.json");
        // The form reads its rows when it is opened, so a store change made later needs a fresh
        // open, as the header test does.
        view = FormHost.open("tsirm_experiencesshow", "stdRsmId=3001", "vid=3005");
    }

    private Object value(String key) {
        return view.getModel().getValue(key);
    }

    /**
     * Throws IndexOutOfBoundsException when the entry has fewer rows than the index asked for.
     */
    private Object cell(String entry, int row, String field) {
        return view.getModel().getEntryEntity(entry).get(row).get(field);
    }

    @Test
    void headersOfBothResumesSideBySide() {
        assertEquals("甲公司|Java工程师|5年2个月|广东省深圳市|E0801|男", value("cur_company") + "|" + value("cur_recentposition") + "|"
            + value("cur_workexp") + "|" + value("cur_nativeplace") + "|" + value("cur_employeenum") + "|" + value("cur_gender"));
        assertTrue(((Image) view.getControl("image_cur")).getUrl().endsWith("photo/3001.png"));
        assertEquals("乙公司|4年", value("sus_company") + "|" + value("sus_workexp"));
        // Merges a null workingyears into row 3005: the company keeps its value, while sus_workexp
        // becomes null instead of a formatted text such as 4年.
        Store.load("{\"tsirm_stdrsm\":[{\"id\":3005,\"workingyears\":null}]}");
        view = FormHost.open("tsirm_experiencesshow", "stdRsmId=3001", "vid=3005");
        assertEquals("乙公司|null", value("sus_company") + "|" + value("sus_workexp"));
    }

    @Test
    void workAndEducationHistoryNewestFirstWithTheirMarks() {
        // Row 0 is the position still held (istonow true), so the newest record leads and row 1
        // carries a closed length of 1年.
        assertEquals(3211L, cell("posorgrelentry", 0, "posorgrelid"));
        assertEquals(true, cell("posorgrelentry", 0, "istonow"));
        assertEquals("1年", cell("posorgrelentry", 1, "showlengthpos"));
        CardEntry positions = view.getControl("posorgrelentry");
        assertTrue(positions.isChildVisible(0, "labelap132"));
        // A position held up to now hides its end date.
        assertFalse(positions.isChildVisible(0, "pos_endingdate"));
        assertTrue(positions.isChildVisible(0, "postypelbl1"));
        assertTrue(positions.isChildVisible(1, "postypelbl3"));
        assertEquals("某大学", cell("eduentry", 0, "schoolname"));
        assertEquals("自填学院", cell("eduentry1", 0, "schoolname1"));
        assertTrue(((CardEntry) view.getControl("eduentry")).isChildVisible(0, "ishighestedulbl"));
        // The highest-education label shows on the eduentry card but not on the eduentry1 card.
        assertFalse(((CardEntry) view.getControl("eduentry1")).isChildVisible(0, "ishighestedulbl1"));
        assertEquals(9L, cell("entryentity", 0, "intentionpositiontype"));
    }

    @Test
    void sectionCardsOfBothResumesInIndexOrder() {
        // Both companies land in one workentry, joined as company:length:underlings; an underling
        // count of 0 still prints as 0人.
        assertEquals("甲公司:1年2个月:0人,乙公司:2年2个月:3人", view.getModel().getEntryEntity("workentry").stream()
            .map(r -> r.getString("companyname") + ":" + r.getString("showlengthwork") + ":" + r.getString("underlingnumber"))
            .collect(java.util.stream.Collectors.joining(",")));
        CardEntry work = view.getControl("workentry");
        assertTrue(work.isChildVisible(0, "quitreason") && work.isChildVisible(0, "labroadbackground"));
        assertFalse(work.isChildVisible(1, "quitreason"));
        assertTrue(work.isChildVisible(1, "industrytype"));
        assertEquals("支付网关|1年6个月", cell("prjentry1", 0, "projectname1") + "|" + cell("prjentry1", 0, "showlengthprj1"));
        CardEntry projects = view.getControl("prjentry1");
        assertTrue(projects.isChildVisible(0, "projecturl1") && !projects.isChildVisible(0, "projectperf1"));
        assertEquals("雅思7.0", cell("stdlangablentry1", 0, "languagecert1"));
        assertTrue(((CardEntry) view.getControl("stdlangablentry1")).isChildVisible(0, "worklang1"));
    }

    @Test
    void sectionsCollapseExpandAndFold() {
        assertFalse(view.isVisible("suspositionright"));
        // Clicking the down arrow hides the section body and shows the right arrow; clicking the
        // right arrow shows the body again.
        FormHost.act(view, "click suspositiondown");
        assertFalse(view.isVisible("suspositionflex"));
        assertTrue(view.isVisible("suspositionright"));
        FormHost.act(view, "click suspositionright");
        assertTrue(view.isVisible("suspositionflex"));
        FormHost.act(view, "click openwork");
        // Opening work sets only its own flag to 0 and leaves cur_item_isflod unset.
        assertEquals("0|null", value("cur_work_isflod") + "|" + value("cur_item_isflod"));
        FormHost.act(view, "click closeall");
        assertEquals("1|1|1", value("cur_work_isflod") + "|" + value("false_item_isflod") + "|" + value("cur_item_isflod"));
    }
}
