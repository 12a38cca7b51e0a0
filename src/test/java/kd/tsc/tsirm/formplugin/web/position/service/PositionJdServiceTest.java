/*
 * Exercises the job-description GPT service and the gptjd control of the tsirm_position form. Each
 * test starts from a cleared store and a cleared dispatch log, runs as user 1, and loads the
 * position view data. The prompt helper reads var001 from FormHost.gpt, and pageStatus reads a
 * value out of the custom control's data. One test checks which filled fields reach the prompt
 * text; the other checks the dispatch calls the control makes and that the page status follows the
 * open status.
 */
package kd.tsc.tsirm.formplugin.web.position.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.host.FormHost;
import kd.bos.host.HostView;
import kd.bos.host.Store;
import kd.bos.servicehelper.DispatchServiceHelper;

class PositionJdServiceTest {
    @BeforeEach
    void setUp() {
        Store.clear();
        // Clearing the recorded dispatch calls lets the second test read the calls from index 0
        // and count them exactly.
        DispatchServiceHelper.clear();
        RequestContext.get().setCurrUserId(1L);
        FormHost.loadFile("src/test/resources/data/positionview.json");
    }

    private static String prompt(long positionId) throws ReflectiveOperationException {
        return FormHost.gpt(PositionJdService.class.getName(), "tsirm_position", String.valueOf(positionId)).get("var001");
    }

    private static Object pageStatus(HostView view) {
        // The control data is a map whose data entry is itself a map that holds pageStatus; if
        // that nesting changes, this cast chain breaks.
        return ((Map<?, ?>) ((Map<?, ?>) ((CustomControl) view.getControl("gptjd")).getData()).get("data")).get("pageStatus");
    }

    @Test
    void thePromptInputListsThePositionsFilledFields() throws ReflectiveOperationException {
        String live = prompt(7001L);
        for (String part : new String[]{"招聘类型：社会招聘;", "招聘职位名称：Java工程师;", "招聘人数：2人;", "用人组织：研发部、测试部;", "工作地：深圳;",
            "学历要求：本科;", "工作年限要求：3-5年;"}) {
            assertTrue(live.contains(part), part);
        }
        String draft = prompt(7002L);
        // For position 7002 the education line reads as no education limit and the headcount label
        // is missing altogether.
        assertTrue(draft.contains("学历要求：学历不限;"));
        assertTrue(!draft.contains("招聘人数"));
        // A position with only a name, a null education and isedulimit false produces just the
        // name line with its trailing semicolon.
        Store.load("{\"tsirm_position\": [{\"id\": 7005, \"name\": \"测试\", \"education\": null, \"isedulimit\": false}]}");
        assertEquals("招聘职位名称：测试;", prompt(7005L));
    }

    @Test
    void theGptControlOpensTheSideBarAssistantAndFollowsThePageStatus() {
        HostView view = FormHost.open("tsirm_position", "pkid=7001");
        assertEquals("edit", pageStatus(view));
        FormHost.act(view, "event other");
        // An event from any control other than gptjd records no dispatch call.
        assertTrue(DispatchServiceHelper.calls().isEmpty());
        FormHost.act(view, "event gptjd");
        String sideBar = DispatchServiceHelper.calls().get(0);
        assertTrue(sideBar.startsWith("ai/gai/GaiService.sideBarInit[" + view.getPageId() + ", {") && sideBar.contains("\"selectedProcessId\":0"), sideBar);
        // The second call starts the side-bar process with the page id passed both as an argument
        // and inside the parameter map.
        assertEquals("ai/gai/GaiService.startProcessInSideBar[2107961849625463808, " + view.getPageId() + ", {pageId=" + view.getPageId()
            + "}, 生成招聘JD信息]", DispatchServiceHelper.calls().get(1));
        // Once tsirm_aiconfig row 2 is deleted, a further gptjd event adds no call, so the count
        // stays at the two made earlier.
        Store.delete("tsirm_aiconfig", 2L);
        FormHost.act(view, "event gptjd");
        assertEquals(2, DispatchServiceHelper.calls().size());

        // Opening the form with status=view switches the reported pageStatus to view.
        assertEquals("view", pageStatus(FormHost.open("tsirm_position", "pkid=7001", "status=view")));
    }
}
