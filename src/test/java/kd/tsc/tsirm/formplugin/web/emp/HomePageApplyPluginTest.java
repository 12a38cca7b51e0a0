/*
 * Checks the application home page opened for user 1 over the fixture data. It covers the caption,
 * the default tab, the embedded child forms, a tip that closes the page, image shortcuts into the
 * personal centre, and search. shown() joins the toString of every form the page has shown, in
 * order, so assertions match the start or the end of that sequence.
 */
package kd.tsc.tsirm.formplugin.web.emp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.form.container.Tab;
import kd.bos.host.FormHost;
import kd.bos.host.HostListView;
import kd.bos.host.HostView;
import kd.bos.host.Store;

class HomePageApplyPluginTest {
    private HostView home;

    @BeforeEach
    void setUp() {
        Store.clear();
        RequestContext.get().setCurrUserId(1L);
        FormHost.loadFile("src/test/resources/data/emp.json");
        home = FormHost.open("tsirm_homepageapply");
    }

    private String shown() {
        return home.getShownForms().stream().map(Object::toString).collect(Collectors.joining("; "));
    }

    @Test
    void pageIsBuiltWithCaptionTabsAndMatches() {
        assertEquals("我要应聘-首页", home.getFormShowParameter().getCaption());
        assertEquals("newpositiontab", ((Tab) home.getControl("tabap")).getCurrentTab());
        // The advert home form is shown first, then the guess-you-fit form carrying positions 7001
        // and 7002.
        assertTrue(shown().startsWith("tsirm_adverthomepage; tsirm_guessyoufit {position=[7001,7002]}"));
        assertEquals(4, ((HostListView) home.getChild("tsirm_adverthomepage")).getCells().size());
        // After deleting aiconfig record 3, a freshly opened page hides suitflex and shows only
        // two forms.
        Store.delete("tsirm_aiconfig", 3L);
        HostView off = FormHost.open("tsirm_homepageapply");
        assertFalse(off.isVisible("suitflex"));
        assertEquals(2, off.getShownForms().size());
    }

    @Test
    void licenceStateTipClosesThePortal() {
        assertEquals("操作失败", home.getChild("tsirm_cv_certtips").getFormShowParameter().getCustomParam("title"));
        // Closing the tip child closes the whole home page, not just the tip.
        FormHost.act(home, "child tsirm_cv_certtips close");
        assertTrue(home.isClosed());
    }

    @Test
    void imagesJumpToThePersonalCentreTabs() {
        FormHost.act(home, "click imageap11");
        FormHost.act(home, "click imageap121");
        FormHost.act(home, "click imageap12");
        // Each image opens the personal centre on a different tab: imageap11 opens tabpageap1,
        // imageap121 opens tab_favoriteadvert and imageap12 opens tab_resume.
        assertTrue(shown().endsWith("tsirm_personalcenter {activetab=tabpageap1}; tsirm_personalcenter {activetab=tab_favoriteadvert}; "
            + "tsirm_personalcenter {activetab=tab_resume}"));
        // The shown page id is the home page id joined with the form id and the tab, so each tab
        // gets a distinct id.
        assertEquals(home.getPageId() + "_tsirm_tsirm_personalcenter_tab_resume",
            home.getShownForms().get(home.getShownForms().size() - 1).getPageId());
        assertEquals("tab_resume", home.getLastChild().getFormShowParameter().getCustomParam("activetab"));
    }

    @Test
    void searchOpensTheOpenPositions() {
        FormHost.act(home, "searchbox searchap Java");
        FormHost.act(home, "click buttonap");
        // The search box and the button each open bos_list with firstOpenKey Java, and the last
        // child is the open-advert list form.
        assertTrue(shown().endsWith("bos_list {firstOpenKey=Java}; bos_list {firstOpenKey=Java}"));
        assertEquals("tsirm_openadvertnew_list", home.getLastChild().getFormId());
    }
}
