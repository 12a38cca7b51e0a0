/*
 * Checks the cancel action on the arrangement message form opened by pkid. It covers confirm then
 * cancel, a user without the right, an ended interview, and data changed between the confirm and
 * the yes. Statuses are read through the helpers of the list test.
 */
package kd.tsc.tsirm.formplugin.web.intv;

import static kd.tsc.tsirm.formplugin.web.intv.CancelAppFileIntvPluginTest.status;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.host.FormHost;
import kd.bos.host.HostView;
import kd.bos.host.Store;

class CancelIntvConfirmMessagePluginTest {
    @BeforeEach
    void setUp() {
        Store.clear();
        RequestContext.get().setCurrUserId(1L);
        FormHost.loadFile("src/test/resources/data/intv.json");
    }

    private static String last(HostView view) {
        return view.getMessages().get(view.getMessages().size() - 1);
    }

    @Test
    void confirmsThenCancelsTheArrangementAndHidesItsActions() {
        HostView form = FormHost.open("tsirm_argintvmsg", "pkid=9501");
        FormHost.act(form, "item bar_cancle");
        assertEquals("confirm (OKCancel): 确定取消面试：产品经理面试", last(form));
        // After yes, bar_modify is hidden, and arrangement 8002 and its task 9102 both become C.
        FormHost.act(form, "answer yes");
        assertEquals("success: 取消成功。", last(form));
        assertFalse(form.isVisible("bar_modify"));
        assertEquals("C", status(8002));
        assertEquals("C", CancelAppFileIntvPluginTest.taskStatus(9102));
    }

    @Test
    void refusesWithoutRightOnEndedInterviewsAndWhenDataChangedMeanwhile() {
        RequestContext.get().setCurrUserId(2L);
        HostView noRight = FormHost.open("tsirm_argintvmsg", "pkid=9501");
        FormHost.act(noRight, "item bar_cancle");
        assertEquals("error: 无取消面试权限，请联系管理员。", last(noRight));

        RequestContext.get().setCurrUserId(1L);
        // pkid 9502 is refused at the click with a data-changed tip that has no final full stop.
        HostView ended = FormHost.open("tsirm_argintvmsg", "pkid=9502");
        FormHost.act(ended, "item bar_cancle");
        assertEquals("tip: 数据已发生变化，请刷新页面重试", last(ended));

        HostView changed = FormHost.open("tsirm_argintvmsg", "pkid=9501");
        FormHost.act(changed, "item bar_cancle");
        // Setting task 9102 to B after the confirm and before yes makes the yes refuse, with the
        // full-stop variant of the tip, and leaves 8002 at A.
        Store.load("{\"tsirm_appfiletask\": [{\"id\": 9102, \"argintv\": 8002, \"taskstatus\": \"B\"}]}");
        FormHost.act(changed, "answer yes");
        assertEquals("tip: 数据已发生变化，请刷新页面重试。", last(changed));
        assertEquals("A", status(8002));
    }
}
