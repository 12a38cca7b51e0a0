/*
 * Checks the tsirm_empcvhead header shown inside CV 3101. It fills the name, number, org, post,
 * company, photo URL and publication-scope text. It offers a scope tip only for some scopes,
 * rebuilds the CV from person data on update, and opens the scope editor with the CV id.
 */
package kd.tsc.tsirm.formplugin.web.rsm.sr.empcv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.host.FormHost;
import kd.bos.host.HostView;
import kd.bos.host.Store;

class EmpCvHeadPluginTest {
    private HostView cv;
    private HostView head;

    @BeforeEach
    void setUp() {
        Store.clear();
        RequestContext.get().setCurrUserId(1L);
        FormHost.loadFile("src/test/resources/data/rsm.json");
        cv = FormHost.open("tsirm_empcv", "pkid=3101");
        // The header receives the CV id as empCvId.
        FormHost.act(cv, "show tsirm_empcvhead empCvId=3101");
        head = cv.getChild("tsirm_empcvhead");
    }

    @Test
    void headerIsFilled() {
        assertEquals("张三/E001/研发中心/架构师/集团", head.getModel().getValue("fullname") + "/" + head.getModel().getValue("number") + "/"
            + head.getModel().getValue("org") + "/" + head.getModel().getValue("post") + "/" + head.getModel().getValue("compony"));
        assertEquals("/image/p/zs.png", ((Image) head.getControl("photo")).getUrl());
        assertEquals("对指定组织公开", ((Label) head.getControl("rsmpubscope")).getText());
        assertTrue(head.isVisible("arrow"));
    }

    @Test
    void scopeTipOnlyForSpecifiedOrgs() {
        FormHost.act(head, "tips rsmpubscope");
        assertEquals(3101L, (long) head.getShownForms().get(0).getCustomParam("empCvId"));
        // Reloading the same CV with scope A means the second tip opens nothing, so only one form
        // has been shown.
        Store.load("{\"tsirm_empcv\":[{\"id\":3101,\"user\":1,\"person\":3001,\"fullname\":\"张三\",\"rsmpubscope\":\"A\"}]}");
        FormHost.act(head, "tips rsmpubscope");
        assertEquals(1, head.getShownForms().size());
    }

    @Test
    void updateRebuildsTheCvFromPersonInfo() {
        FormHost.act(head, "click updatersm");
        // The success message appears on the parent CV, not on the header.
        assertEquals("success: 简历更新成功。", cv.getMessages().get(0));
        assertEquals("张三丰", Store.query("tsirm_empcv").get(0).getString("fullname"));
    }

    @Test
    void scopeEditorOpens() {
        FormHost.act(head, "click setpubscopevectorap");
        assertEquals("tsirm_setrsmpubscope {empCvId=3101}", head.getShownForms().get(0).toString());
        assertTrue(head.getChild("tsirm_setrsmpubscope") != null);
    }
}
