/*
 * Checks cancelling interviews from the candidate task list and from a single task detail form.
 * setUp moves arrangement 8001 to tomorrow, so it has not started on any run date. status() and
 * taskStatus() read the stored status of an arrangement or a task, and the confirm-message test
 * reuses them.
 */
package kd.tsc.tsirm.formplugin.web.intv;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.host.FormHost;
import kd.bos.host.HostView;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

class CancelAppFileIntvPluginTest {
    @BeforeEach
    void setUp() {
        Store.clear();
        RequestContext.get().setCurrUserId(1L);
        FormHost.loadFile("src/test/resources/data/intv.json");
        // 8001 starts today at 10:00; tomorrow it has not started whatever the clock says
        Store.byId("tsirm_argintv", 8001L).set("intvdate", new java.util.Date(System.currentTimeMillis() + 86400000L));
    }

    static String status(long argIntvId) {
        return Store.query("tsirm_argintv", new QFilter("id", "=", argIntvId)).get(0).getString("interviewstatus");
    }

    static String taskStatus(long taskId) {
        return Store.query("tsirm_appfiletask", new QFilter("id", "=", taskId)).get(0).getString("taskstatus");
    }

    private static String last(HostView view) {
        return view.getMessages().get(view.getMessages().size() - 1);
    }

    @Test
    void listCancelsTheSelectedCandidatesAndSkipsEndedAndStartedOnes() {
        HostView list = FormHost.open("tsirm_appfiletask_list");
        // With only row 4 selected, the list fails at once with an interview-ended tip and asks
        // nothing.
        FormHost.act(list, "select 4");
        FormHost.act(list, "item tblcancelintv");
        assertEquals("tip: 取消面试失败，面试已结束。", last(list));

        // With all five rows selected, the list confirms first. After yes, 8001 and 8002 become C,
        // 8003 stays B and 8004 stays A. Tasks 9101 and 9104 become C and 9105 stays A, and the
        // message says ended candidates were skipped.
        FormHost.act(list, "select 0 1 2 3 4");
        FormHost.act(list, "item tblcancelintv");
        assertEquals("confirm (OKCancel): 是否确认取消面试", last(list));
        FormHost.act(list, "answer yes");
        assertEquals("success: 取消成功，自动跳过面试已结束的候选人", last(list));
        assertEquals("C", status(8001));
        assertEquals("C", status(8002));
        assertEquals("B", status(8003));
        assertEquals("A", status(8004));
        assertEquals("C", taskStatus(9101));
        assertEquals("C", taskStatus(9104));
        assertEquals("A", taskStatus(9105));
    }

    @Test
    void listRefusesEmptyAndUnauthorisedSelections() {
        HostView list = FormHost.open("tsirm_appfiletask_list");
        // With no row selected, the list only shows the at-least-one tip.
        FormHost.act(list, "item tblcancelintv");
        assertEquals("tip: 每次最少操作1人", last(list));

        FormHost.act(list, "select 0");
        // Changing to user 2 after selecting makes the click report a changed query right and
        // leaves 8001 at A.
        RequestContext.get().setCurrUserId(2L);
        FormHost.act(list, "item tblcancelintv");
        assertEquals("message: 对不起，您的“候选人面试列表”查询权限已发生变更，无法继续操作，请重新打开页面", last(list));
        assertEquals("A", status(8001));
    }

    @Test
    void formCancelsItsOneCandidateUnlessTheInterviewEnded() {
        // The detail form gets its task through key_appFileTask. Task 9101 cancels arrangement
        // 8001 after confirmation. Task 9103's interview has ended, so it gets the failure tip
        // without a confirm.
        HostView form = FormHost.open("tsirm_appfiletaskdetail", "key_appFileTask=9101");
        FormHost.act(form, "item tblcancel");
        FormHost.act(form, "answer yes");
        assertEquals("success: 取消成功，自动跳过面试已结束的候选人", last(form));
        assertEquals("C", status(8001));

        HostView ended = FormHost.open("tsirm_appfiletaskdetail", "key_appFileTask=9103");
        FormHost.act(ended, "item tblcancel");
        assertEquals("tip: 取消面试失败，面试已结束。", last(ended));
    }
}
