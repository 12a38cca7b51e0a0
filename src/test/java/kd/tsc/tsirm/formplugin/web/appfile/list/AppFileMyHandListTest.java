/*
 * Tests the handled-files list for user 2. It caches chanrgrange as 1 and shows only that user's
 * files. It also checks handler rights before eliminate and modify.
 */
package kd.tsc.tsirm.formplugin.web.appfile.list;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.host.FormHost;
import kd.bos.host.HostListView;
import kd.bos.host.HostView;
import kd.bos.host.Store;

class AppFileMyHandListTest {
    private HostView list;

    @BeforeEach
    void setUp() {
        Store.clear();
        RequestContext.get().setCurrUserId(2L);
        FormHost.loadFile("src/test/resources/data/appfile.json");
        list = FormHost.open("tsirm_appfile");
    }

    @Test
    void showsOnlyTheFilesTheUserHandles() {
        assertEquals("1", list.getPageCache().get("chanrgrange"));
        // Two files show, with statuses B then A in row order.
        assertEquals("B,A", ((HostListView) list).getCells().stream().map(c -> c.get("filestatus").toString()).collect(Collectors.joining(",")));
    }

    @Test
    void handlerPermissionIsCheckedBeforeActing() {
        // As user 2, eliminating both rows adds no message. As user 1, the same action reports
        // that handler rights changed. Modify on row 1 adds nothing, and on row 0 it reports the
        // missing view right.
        FormHost.act(list, "select 0 1");
        FormHost.act(list, "op eliminate");
        assertTrue(list.getMessages().isEmpty());
        FormHost.act(list, "user 1");
        FormHost.act(list, "select 0 1");
        FormHost.act(list, "op eliminate");
        assertEquals("error: 交付人权限发生变化，无法执行淘汰。", list.getMessages().get(0));
        FormHost.act(list, "select 1");
        FormHost.act(list, "op modify");
        assertEquals(1, list.getMessages().size());
        FormHost.act(list, "select 0");
        FormHost.act(list, "op modify");
        assertEquals("error: 你没有该候选人的查看权限。", list.getMessages().get(1));
    }
}
