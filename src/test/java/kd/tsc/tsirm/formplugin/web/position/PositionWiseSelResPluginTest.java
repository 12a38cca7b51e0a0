/*
 * Tests the AI selection results form opened for position 7001. It checks the caption and charge
 * person, and the cards built from entryentity rows with each resume's own score, match type,
 * company and application file id. It also checks that a card opens the application file when one
 * exists and otherwise the candidate detail, which writes AI tags for that resume in the
 * background. Recommending creates one application file, a repeat is refused with a tip, and user
 * 2 lacks the data rule.
 */
package kd.tsc.tsirm.formplugin.web.position;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.FormHost;
import kd.bos.host.HostView;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

class PositionWiseSelResPluginTest {
    private HostView view;

    @BeforeEach
    void setUp() {
        Store.clear();
        RequestContext.get().setCurrUserId(1L);
        FormHost.loadFile("src/test/resources/data/positionview.json");
        view = FormHost.open("tsirm_wiseselres", "positionId=\"7001\"");
    }

    private String cards() {
        StringBuilder sb = new StringBuilder();
        for (DynamicObject row : view.getModel().getEntryEntity("entryentity")) {
            // Each card becomes name, score, range type, company and appfileid. A card without an
            // application file prints "null" for the last field.
            sb.append(row.getString("stdrsm.fullname")).append(' ').append(row.get("score")).append(' ').append(row.get("rangetype"))
                .append(' ').append(row.getString("stdposorgrel.company")).append(' ').append(row.get("appfileid")).append(';');
        }
        return sb.toString();
    }

    @Test
    void listsTheMatchingResumesWithTheirOwnScoresAndTheHeader() {
        assertEquals("Java工程师-智选结果", view.getFormShowParameter().getCaption());
        assertEquals("张经理", view.getModel().getValue("chargepername"));
        // Scores keep two decimals, and only the first card has an application file, 5101.
        assertEquals("王五 100.00 perfectmatch 乙公司 5101;孙八 66.67 relativematch 丙公司 null;", cards());
    }

    @Test
    void aCardOpensTheFileOrTheCandidateAndRefreshesItsAiTags() throws InterruptedException {
        FormHost.act(view, "row entryentity 0");
        // The card with a file opens that file. The other card opens the candidate detail with the
        // resume id and position.
        assertEquals("tsirm_appfile_viewm pk=5101", view.getShownForms().get(0).toString());
        FormHost.act(view, "row entryentity 1");
        assertEquals("tsirm_candidate_detail {id=3004, positionId=7001}", view.getShownForms().get(1).toString());
        // Tags are written in the background, so this polls up to 50 times with 20 ms waits, about
        // one second. get(0) throws if none have appeared by then.
        List<DynamicObject> tags = Store.query("tsirm_stdrsmaitag", new QFilter("stdrsm", "=", 3004L));
        for (int i = 0; i < 50 && tags.isEmpty(); i++) {
            Thread.sleep(20);
            tags = Store.query("tsirm_stdrsmaitag", new QFilter("stdrsm", "=", 3004L));
        }
        assertTrue(tags.get(0).getString("talenthighlight_tag").startsWith("tsirm_talenthighlight: position=Java工程师;"));
    }

    @Test
    void recommendingCreatesAFileOnceAndNeedsTheDataRule() {
        FormHost.act(view, "row entryentity 1");
        FormHost.act(view, "item barrecommend");
        assertEquals("success: 推荐成功。", view.getMessages().get(0));
        // After the recommend, the second card's appfileid is no longer null. The prefix check
        // only requires that it starts with "1".
        assertTrue(cards().startsWith("王五 100.00 perfectmatch 乙公司 5101;孙八 66.67 relativematch 丙公司 1"));
        FormHost.act(view, "item barrecommend");
        // A second recommend for the same resume and position gives a tip instead of another file.
        assertEquals("tip: 候选人已在该职位的招聘流程中。", view.getMessages().get(1));
        RequestContext.get().setCurrUserId(2L);
        FormHost.act(view, "item barrecommend");
        assertEquals("error: 您没有【标准简历】【推荐到职位】的数据规则权限。", view.getMessages().get(2));
        // Despite three recommend attempts, resume 3004 has exactly one application file.
        assertEquals(1, Store.query("tsirm_appfile", new QFilter("stdrsm", "=", 3004L)).size());
    }
}
