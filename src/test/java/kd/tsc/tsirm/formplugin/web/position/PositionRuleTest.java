/*
 * Tests the keyword assignment rules for a position. The rule list view reads the current position
 * id and status from app-cache keys, using session suffixes seeded in setUp, and shows its rules
 * in a bos_list child. Rule forms open as children of that list, and each keyword is shown as a
 * tag form whose keyword_text is its word. The tests cover how the search box adds, cleans,
 * deduplicates and caps keywords, how closing a tag removes its word, duplicate warnings while
 * editing, and a save that first shows an overlap with an existing rule and, once the overlap is
 * resolved, stores an enabled rule, publishes a message and refreshes the list.
 */
package kd.tsc.tsirm.formplugin.web.position;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.host.FormHost;
import kd.bos.host.HostView;
import kd.bos.host.Store;
import kd.tsc.tsrbs.common.utils.CacheUtils;

class PositionRuleTest {
    private HostView ruleView;

    @BeforeEach
    void setUp() {
        Store.clear();
        RequestContext.get().setCurrUserId(1L);
        FormHost.loadFile("src/test/resources/data/position.json");
        // The cache keys combine a name with a session suffix. Changing positionidsession11 and
        // refreshing is how the tests switch the current position.
        CacheUtils.getAppCache().put("countsession1", "1");
        CacheUtils.getAppCache().put("positionidsession11", "7001");
        CacheUtils.getAppCache().put("positionStatussession11", "A");
        ruleView = FormHost.open("tsirm_positionrulelistview");
    }

    private HostView list() {
        return ruleView.getChild("bos_list");
    }

    private HostView newRule() {
        // The new button on the child list opens the rule form as a child of that list, so it is
        // looked up there rather than on the outer view.
        FormHost.act(list(), "item tblnew");
        return list().getChild("tsirm_positionrule");
    }

    private String tags(HostView rule) {
        // Each keyword has its own shown tag form, so joining their keyword_text values lists the
        // keywords in the order they were added.
        return rule.getShownForms().stream().map(p -> p.getCustomParam("keyword_text").toString()).collect(Collectors.joining(","));
    }

    @Test
    void ruleListOfTheCurrentPositionShowsItsState() {
        // The list is opened with the cached position and status. Position 7001 has two rules,
        // shows enable and hides disable.
        assertEquals("bos_list {positionid=7001, positionStatus=A}", ruleView.getShownForms().get(0).toString());
        assertEquals(2, ((kd.bos.host.HostListView) list()).getCells().size());
        assertTrue(ruleView.isVisible("enable") && !ruleView.isVisible("disable"));
        CacheUtils.getAppCache().put("positionidsession11", "7003");
        FormHost.act(ruleView, "op refresh");
        // For 7003 both buttons are hidden. For 7002 only disable shows, and its list holds one
        // rule.
        assertTrue(!ruleView.isVisible("enable") && !ruleView.isVisible("disable"));
        CacheUtils.getAppCache().put("positionidsession11", "7002");
        FormHost.act(ruleView, "op refresh");
        assertTrue(!ruleView.isVisible("enable") && ruleView.isVisible("disable"));
        assertEquals(1, ((kd.bos.host.HostListView) ruleView.getChild("bos_list")).getCells().size());
    }

    @Test
    void slideBillEventRefreshes() {
        CacheUtils.getAppCache().put("positionidsession11", "7003");
        // afterShowSlideBill reopens the list for the position now in the cache. Any other event
        // name leaves the two shown forms unchanged.
        FormHost.act(ruleView, "event afterShowSlideBill");
        assertEquals("bos_list {positionid=7003, positionStatus=A}", ruleView.getShownForms().get(1).toString());
        FormHost.act(ruleView, "event other");
        assertEquals(2, ruleView.getShownForms().size());
    }

    @Test
    void savedKeywordsShowAsTags() {
        FormHost.act(list(), "select 0");
        FormHost.act(list(), "dblclick 0");
        HostView rule = list().getChild("tsirm_positionrule");
        // A saved rule opens with one tag per stored keyword, and the page cache keeps them joined
        // with "、".
        assertEquals("Java,Spring", tags(rule));
        assertEquals("Java、Spring", rule.getPageCache().get("key_keyword_str"));
    }

    @Test
    void searchBoxAddsKeywordsOnce() {
        HostView rule = newRule();
        // All spaces are stripped, so " Go 语言 " and "Go语言" are the same keyword and only one tag
        // is added. Input made only of "、" separators adds nothing.
        FormHost.act(rule, "searchbox searchap  Go 语言 ");
        FormHost.act(rule, "searchbox searchap Go语言");
        FormHost.act(rule, "searchbox searchap 、、");
        assertEquals("Go语言", tags(rule));
        assertEquals("Go语言", rule.getModel().getValue("keyword"));
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 51; i++) {
            longText.append('x');
        }
        // The 51-character keyword adds no tag. Nine more keywords then bring the count to ten
        // tags, at which point the search box is disabled.
        FormHost.act(rule, "searchbox searchap " + longText);
        for (int i = 0; i < 9; i++) {
            FormHost.act(rule, "searchbox searchap k" + i);
        }
        assertFalse(rule.isEnabled("searchap"));
        assertEquals(10, rule.getShownForms().size());
    }

    @Test
    void closingATagRemovesItsKeyword() {
        HostView rule = newRule();
        FormHost.act(rule, "searchbox searchap Go");
        FormHost.act(rule, "searchbox searchap Rust");
        // Returning a keyword from a tag child removes it from the model, leaves "Go", and enables
        // the search box again.
        FormHost.act(rule, "child tsirm_keyword return Rust");
        assertEquals("Go", rule.getModel().getValue("keyword"));
        assertTrue(rule.isEnabled("searchap"));
    }

    @Test
    void duplicateConditionIsWarnedWhileEditing() {
        HostView rule = newRule();
        FormHost.act(rule, "searchbox searchap Spring");
        FormHost.act(rule, "searchbox searchap Java");
        // Spring then Java reproduces an existing rule's condition, so a warning tip is attached
        // to the text field. Adding Go makes the condition different and clears it.
        assertEquals("field tip Warning backCard textfield: 该分配条件已存在，请修改", rule.getMessages().get(rule.getMessages().size() - 1));
        FormHost.act(rule, "searchbox searchap Go");
        assertTrue(rule.getMessages().get(rule.getMessages().size() - 1).endsWith("(cleared)"));
    }

    @Test
    void saveChecksConflictsThenPublishesAndRefreshes() {
        HostView rule = newRule();
        FormHost.act(rule, "searchbox searchap Java");
        FormHost.act(rule, "op save");
        // Saving Java alone is caught as an overlap with the saved Java、Spring rule. Index 1 is
        // the warning form because index 0 is the Java tag.
        assertEquals("已有条件：邮件主题同时包含\"Java、Spring\"", rule.getShownForms().get(1).getCustomParam("message"));
        assertEquals("当前条件已覆盖已有条件，请修改当前或已有条件后保存", rule.getShownForms().get(1).getCustomParam("title"));
        FormHost.act(rule, "child tsirm_keyword return Java");
        FormHost.act(rule, "searchbox searchap Go");
        FormHost.act(rule, "op save");
        // After Java is removed and Go added, the save stores the rule with enable "1", publishes
        // "positionrule 2 Go" and refreshes the list to three rules.
        assertEquals("1", Store.query("tsirm_positionrule").stream().filter(r -> "Go".equals(r.getString("keyword")))
            .findFirst().get().getString("enable"));
        assertTrue(kd.tsc.tsrbs.common.utils.PublishMsgUtil.getPublished().contains("positionrule 2 Go"));
        assertEquals(3, ((kd.bos.host.HostListView) ruleView.getChild("bos_list")).getCells().size());
        FormHost.act(rule, "searchbox searchap Rust");
        // After a save the form stays editable: Rust is joined to Go with "、", and removing Go
        // leaves Rust.
        assertEquals("Go、Rust", rule.getModel().getValue("keyword"));
        FormHost.act(rule, "op save");
        FormHost.act(rule, "child tsirm_keyword return Go");
        assertEquals("Rust", rule.getModel().getValue("keyword"));
    }
}
