/*
 * Checks the interviewer's task detail form. It is opened either with resume, application,
 * interviewer, task and arrangement ids, or with only a workflow taskId. For an assigned
 * interviewer it shows three child forms in a fixed order, fills the header labels and shows AI
 * interview questions in a custom control. Others see no task panel and no children, and a
 * submitted evaluation opens read-only. open() sets the current user before opening, because what
 * is shown depends on the user at that point.
 */
package kd.tsc.tsirm.formplugin.web.intv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.control.Label;
import kd.bos.host.FormHost;
import kd.bos.host.HostView;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

class IntvTaskDetailIRFormPluginTest {
    @BeforeEach
    void setUp() {
        Store.clear();
        FormHost.loadFile("src/test/resources/data/intv.json");
    }

    private static HostView open(long user, String interviewer, long task) {
        RequestContext.get().setCurrUserId(user);
        // The interviewers value is passed wrapped in double quotes.
        return FormHost.open("tsirm_intvtaskdetail", "resume_id=6001", "app_id=5001", "interviewers=\"" + interviewer + "\"",
            "interviewtaskid=" + task, "key_argintv_id=8001");
    }

    private static String shown(HostView view) {
        return view.getShownForms().stream().map(p -> p.getFormId()).collect(Collectors.joining(","));
    }

    private static String text(HostView view, String key) {
        return ((Label) view.getControl(key)).getText();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> question(HostView view) {
        // The custom control's data is read as a map, and the tests use its mode and question
        // keys.
        return (Map<String, Object>) ((CustomControl) view.getControl("interviewerquestion")).getData();
    }

    @Test
    void theInterviewerFillsTheEvaluationBesideTabsHeaderAndAiPanels() {
        HostView view = open(2L, "2", 9601L);
        assertEquals("tsirm_assessmentinhir,tsirm_srrsm_layout,tsrbd_questionnaire", shown(view));
        assertEquals("5001", view.getChild("tsirm_assessmentinhir").getFormShowParameter().getCustomParam("applicationid"));
        // The questionnaire opens in edit mode for evaluation 9701 on entity tsirm_intvevl.
        assertEquals("tsrbd_questionnaire {evlid=9701, questionnaire=555, handletype=edit, entity=tsirm_intvevl}", view.getShownForms().get(2).toString());
        assertEquals("5001", view.getPageCache().get("appFileId"));
        assertEquals("张小明", view.getModel().getValue("candidatename"));
        assertEquals("技术面", text(view, "intvtype"));
        assertEquals("深圳湾科技园A101", text(view, "intvaddress"));
        assertTrue(text(view, "intvtime").endsWith(" 10:00"));
        // For this unsubmitted task, intvtable is shown and the detail and result panels are
        // hidden.
        assertTrue(view.isVisible("intvtable"));
        assertFalse(view.isVisible("intvdetail"));
        assertFalse(view.isVisible("intvresultflex"));
        assertEquals("edit", question(view).get("mode"));
        assertEquals("请介绍一个高并发项目", question(view).get("question"));

        // Refresh shows the three children again, making six shown forms. The position flex then
        // opens the position view as the seventh.
        FormHost.act(view, "item tblrefresh");
        assertEquals(6, view.getShownForms().size());
        FormHost.act(view, "click applypositionflex");
        assertEquals("tsirm_position_view", view.getShownForms().get(6).getFormId());
    }

    @Test
    void aWorkflowTaskOpensTheEvaluationOfItsInterviewTask() {
        RequestContext.get().setCurrUserId(2L);
        HostView view = FormHost.open("tsirm_intvtaskdetail", "taskId=77");
        // With only taskId 77, the form finds interview task 9601 and caches it as intvTaskId.
        assertEquals("9601", view.getPageCache().get("intvTaskId"));
        assertEquals("tsirm_assessmentinhir,tsirm_srrsm_layout,tsrbd_questionnaire", shown(view));
        FormHost.act(view, "event interviewerquestion {\"action\":\"regenerate\"}");
        FormHost.act(view, "answer yes");
        // The regenerated question is built from candidate, position and interview theme.
        assertEquals("tsirm_intvquestion: candidate=张小明; position=Java工程师; theme=技术面;", question(view).get("question"));
    }

    @Test
    void othersThanTheAssignedInterviewerSeeNoTask() {
        // User 3 is not in the interviewer list "2", so the task panel is hidden, no child form is
        // shown and appFileId is not cached.
        HostView view = open(3L, "2", 9601L);
        assertFalse(view.isVisible("flexpanelap13"));
        assertTrue(view.isVisible("flexpanelap2"));
        assertEquals("", shown(view));
        assertEquals(null, view.getPageCache().get("appFileId"));
    }

    @Test
    void aSubmittedEvaluationShowsReadOnlyWithItsResult() {
        // For task 9602 with user 3 as interviewer, the questionnaire opens with handletype view
        // and the split container is disabled. The pass mark and result text are shown, and the
        // time and address panel is hidden.
        HostView view = open(3L, "3", 9602L);
        assertTrue(view.getShownForms().get(2).toString().contains("handletype=view"));
        assertFalse(view.isEnabled("splitcontainerap1"));
        assertTrue(view.isVisible("intvdetail"));
        assertTrue(view.isVisible("pass"));
        assertFalse(view.isVisible("notpass"));
        assertEquals("基础扎实", text(view, "intvresult"));
        assertFalse(view.isVisible("timeaddressflex"));
        assertEquals("view", question(view).get("mode"));
    }

    @Test
    void aiQuestionsAreRegeneratedAfterConfirm() {
        HostView view = open(2L, "2", 9601L);
        FormHost.act(view, "event interviewerquestion {\"action\":\"regenerate\"}");
        // Answering no keeps the current question.
        FormHost.act(view, "answer no");
        assertEquals("请介绍一个高并发项目", question(view).get("question"));
        FormHost.act(view, "event interviewerquestion {\"action\":\"regenerate\"}");
        FormHost.act(view, "answer yes");
        String regenerated = "tsirm_intvquestion: candidate=张小明; position=Java工程师; theme=技术面;";
        assertEquals(regenerated, question(view).get("question"));
        // The regenerated question is also saved on application 5001 in interviewerquestion_tag.
        assertEquals(regenerated, Store.query("tsirm_appfile", new QFilter("id", "=", 5001L)).get(0).getString("interviewerquestion_tag"));
    }
}
