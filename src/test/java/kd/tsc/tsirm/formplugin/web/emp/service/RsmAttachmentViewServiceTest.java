package kd.tsc.tsirm.formplugin.web.emp.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.host.FormHost;
import kd.bos.host.HostView;
import kd.bos.host.Store;

class RsmAttachmentViewServiceTest {
    private HostView view;
    private final RsmAttachmentViewService service = RsmAttachmentViewService.getInstance();

    @BeforeEach
    void setUp() {
        Store.clear();
        FormHost.loadFile("src/test/resources/data/emp.json");
        view = FormHost.open("tsirm_rsmattachview");
    }

    @Test
    void intentionCardsAreRendered() {
        DynamicObject intention = new DynamicObject("tsirm_rsmintention");
        intention.set("id", 61L);
        intention.set("intention", new DynamicObject("x"));
        intention.getDynamicObject("intention").set("id", 71L);
        service.initShowCard(view, new DynamicObject[]{intention}, true);
        assertEquals(71L, view.getModel().getEntryEntity("entryentity1").get(0).getLong("intentionpositiontype1"));
        assertEquals(61L, view.getModel().getEntryEntity("entryentity1").get(0).getLong("intentionid1"));
    }

    @Test
    void sectionsLoadAndRenderInIndexOrder() {
        Map<String, DynamicObjectCollection> attach = service.rsmAttachmentTableParam(4001L);
        assertEquals("[tsirm_stdrsmworkexp, tsirm_stdlangskill]", attach.keySet().toString());
        service.showAttachmentTable(attach, view, false);
        assertEquals("甲公司:1年2个月:0人,乙公司:2年2个月:3人", view.getModel().getEntryEntity("workentry").stream()
            .map(r -> r.getString("companyname") + ":" + r.getString("showlengthwork") + ":" + r.getString("underlingnumber"))
            .collect(Collectors.joining(",")));
        CardEntry work = view.getControl("workentry");
        assertTrue(work.isChildVisible(0, "quitreason") && work.isChildVisible(0, "labroadbackground"));
        assertFalse(work.isChildVisible(1, "quitreason"));
        assertTrue(work.isChildVisible(1, "industrytype"));
        assertEquals("雅思7.0", view.getModel().getEntryEntity("stdlangablentry").get(0).getString("languagecert"));
        assertTrue(((CardEntry) view.getControl("stdlangablentry")).isChildVisible(0, "worklang"));
    }

    @Test
    void emptyTableSetterHasTheFields() {
        assertEquals(2, service.createEmptyTable("a", "b").getFields().length);
    }
}
