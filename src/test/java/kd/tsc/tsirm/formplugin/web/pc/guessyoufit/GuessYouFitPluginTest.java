/*
 * Exercises the recommended-adverts card form through the FormHost harness. Each test starts from
 * an emptied Store, current user 1 and the emp.json rows, then opens tsirm_guessyoufit with a
 * position parameter listing two position ids. The tests check which adverts fill the entryentity
 * cards and in what order, which child controls each card shows, where the advert-name link leads,
 * and how collecting and uncollecting write and remove tsirm_useradvertrel rows and end with a tip
 * once the advert is stopped.
 */
package kd.tsc.tsirm.formplugin.web.pc.guessyoufit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.host.FormHost;
import kd.bos.host.HostView;
import kd.bos.host.Store;

class GuessYouFitPluginTest {
    private HostView view;

    @BeforeEach
    void setUp() {
        // Emptying the Store first keeps rows written by an earlier test, such as the collect
        // relation, from changing the next test's cards.
        Store.clear();
        RequestContext.get().setCurrUserId(1L);
        FormHost.loadFile("src/test/resources/data/emp.json");
        // The position parameter is a quoted array string. The order of cards asserted below is
        // what the form produces from it, not the order of ids written here.
        view = FormHost.open("tsirm_guessyoufit", "position=\"[7002,7001]\"");
    }

    private CardEntry cards() {
        return view.getControl("entryentity");
    }

    @Test
    void cardsShowInternalPublishedAdvertsInMatchOrder() {
        assertFalse(view.getFormShowParameter().isShowTitle());
        assertEquals("前端工程师,Java工程师（深圳）", view.getModel().getEntryEntity("entryentity").stream()
            .map(r -> r.getString("advertname")).collect(Collectors.joining(",")));
        // Row 0 shows placeholder texts rather than blanks: "若干" for the recruit number and the
        // "no requirement" wording for education and experience.
        assertEquals("[若干, 学历不限, 经验不限]", java.util.Arrays.asList(view.getModel().getEntryEntity("entryentity").get(0).getString("recruitnum"),
            view.getModel().getEntryEntity("entryentity").get(0).getString("education"),
            view.getModel().getEntryEntity("entryentity").get(0).getString("experience")).toString());
        // Row 1 has real values, and the recruit number is rendered with the "人" suffix, for
        // example "2人".
        assertEquals("2人,研发部,深圳,本科及以上,3-5年", java.util.stream.Stream.of("recruitnum", "adminorgdeptname", "workcity", "education", "experience")
            .map(k -> view.getModel().getEntryEntity("entryentity").get(1).getString(k)).collect(Collectors.joining(",")));
        // A form opened for position 7003 alone gets an empty entry, so no cards at all.
        assertEquals(0, FormHost.open("tsirm_guessyoufit", "position=\"[7003]\"").getModel().getEntryEntity("entryentity").size());
    }

    @Test
    void rowDecorationsFollowTheAdvert() {
        // The urgent and top labels are chosen per row, so each card shows its own decoration
        // rather than one shared setting.
        assertTrue(cards().isChildVisible(0, "urgentlabel") && !cards().isChildVisible(0, "toplabel"));
        assertTrue(!cards().isChildVisible(1, "urgentlabel") && cards().isChildVisible(1, "toplabel"));
        assertFalse(cards().isChildVisible(0, "adminorgdeptflex"));
        // No card is collected at the start, so the collect control shows and uncollect is hidden.
        assertTrue(cards().isChildVisible(0, "collect") && !cards().isChildVisible(0, "uncollect"));
    }

    @Test
    void advertNameOpensTheAdvert() {
        // The row argument is zero-based, so this follows the link on the second card and expects
        // advert 9001 to open.
        FormHost.act(view, "link advertname 1");
        assertEquals("tsirm_openadvertnew pk=9001", view.getShownForms().get(0).toString());
    }

    @Test
    void collectAndUncollect() {
        // The card row must be selected before the toolbar click because bar_collect acts on the
        // selected card.
        FormHost.act(view, "row entryentity 1");
        FormHost.act(view, "click bar_collect");
        assertEquals("success: 收藏成功。请在“我的收藏”中查看。", view.getMessages().get(0));
        assertEquals(1, Store.query("tsirm_useradvertrel").size());
        assertTrue(cards().isChildVisible(1, "uncollect") && !cards().isChildVisible(1, "collect"));
        // Only the selected card flips to uncollect; row 0 and the form-level collect control stay
        // as they were.
        assertTrue(cards().isChildVisible(0, "collect") && view.isVisible("collect"));
        // After a refresh the cards are rebuilt from the Store, so uncollect still showing proves
        // the relation row was saved.
        FormHost.act(view, "op refresh");
        assertTrue(cards().isChildVisible(1, "uncollect"));
        FormHost.act(view, "row entryentity 1");
        FormHost.act(view, "click bar_uncollect");
        assertEquals("success: 取消收藏", view.getMessages().get(1));
        assertTrue(Store.query("tsirm_useradvertrel").isEmpty());
        // Marking advert 9001 stopped makes the next collect end with a tip instead of success.
        // Messages accumulate, so it is the third entry, index 2.
        Store.load("{\"tsirm_advert\":[{\"id\":9001,\"advertstatus\":\"stopped\"}]}");
        FormHost.act(view, "row entryentity 1");
        FormHost.act(view, "click bar_collect");
        assertEquals("tip: 职位已下线", view.getMessages().get(2));
    }
}
