/*
 * Checks the tsirm_addresumeresult dialog, which lists per-resume import results. Setup serialises
 * three result rows and a parsed AppResumeBo to Base64, caches the parsed resume in the parent
 * under parsed5001, and opens the dialog with position 7001 and the rows as params. The tests
 * cover the summary line and colours, opening the candidate, overwriting the stored resume from
 * the cached parse, and the buttons that return data to the parent.
 */
package kd.tsc.tsirm.formplugin.web.rsm.sr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.EntryGrid;
import kd.bos.host.FormHost;
import kd.bos.host.HostView;
import kd.bos.host.Store;
import kd.tsc.tsrbs.business.domain.rsm.entity.AppResumeBo;

class AddResumeResultPluginTest {
    private HostView parent;
    private HostView dialog;

    /**
     * Java serialisation followed by Base64 produces the string form passed in the dialog params
     * and the page cache; writeObject throws if the value is not Serializable.
     */
    private static String base64(Object value) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the object stream before toByteArray flushes its buffered data into the byte
        // array.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    /**
     * pagecacheid is "parsed" followed by the file id, so the row for file 5001 matches the cache
     * key set in setUp, and the null file yields parsednull.
     */
    private static DynamicObject result(int status, String appFile, String name, String result) {
        DynamicObject row = new DynamicObject("result");
        row.set("resultstatus", status);
        row.set("appfile", appFile);
        row.set("pagecacheid", "parsed" + appFile);
        row.set("fullname", name);
        row.set("result", result);
        return row;
    }

    @BeforeEach
    void setUp() throws IOException {
        Store.clear();
        RequestContext.get().setCurrUserId(1L);
        FormHost.loadFile("src/test/resources/data/rsm.json");
        List<DynamicObject> results = new ArrayList<>();
        // Status 200 counts as a success and 409 and 500 as failures, which gives a summary of
        // three imported, one success and two failures.
        results.add(result(200, "5002", "李小红", "导入成功"));
        results.add(result(409, "5001", "张小明", "候选人已存在"));
        results.add(result(500, null, "王五", "解析失败"));
        AppResumeBo parsed = new AppResumeBo();
        DynamicObject rsm = new DynamicObject("tsirm_srrsm");
        rsm.set("fullname", "张小明（新）");
        rsm.set("phone", "13800000009");
        parsed.setRsm(rsm);
        DynamicObject work = new DynamicObject("tsirm_rsmpreworkexpe");
        work.set("unitname", "丙公司");
        // lengthofwork 30 ends up as workingyears 30 on the stored resume after the update.
        work.set("lengthofwork", 30L);
        parsed.setEntry("tsirm_rsmpreworkexpe", new kd.bos.dataentity.entity.DynamicObjectCollection());
        parsed.getEntryIR("tsirm_rsmpreworkexpe").add(work);
        parent = FormHost.open("tsirm_messagepush");
        // The parsed resume has to be in the parent's cache before the update runs, because the
        // 409 row points at key parsed5001.
        FormHost.act(parent, "pagecache parsed5001 " + base64(parsed));
        FormHost.act(parent, "show tsirm_addresumeresult position=\"7001\" resumelistlentryentity=\"" + base64(results) + "\"");
        dialog = parent.getChild("tsirm_addresumeresult");
    }

    private EntryGrid grid() {
        return dialog.getControl("resumelistlentryentity");
    }

    @Test
    void resultsShowWithSummaryAndColours() {
        assertEquals("共导入3份简历，成功1份，失败2份。", dialog.getModel().getValue("resultlog"));
        assertEquals("查看候选人", dialog.getModel().getEntryEntity("resumelistlentryentity").get(0).getString("viewcandidate"));
        assertEquals("更新", dialog.getModel().getEntryEntity("resumelistlentryentity").get(1).getString("updatersm"));
        // The failed row has no file, so it has no view-candidate link text.
        assertEquals(null, dialog.getModel().getEntryEntity("resumelistlentryentity").get(2).getString("viewcandidate"));
        // Success rows are coloured green and failed rows red.
        assertEquals("#26B175", grid().getCellColor(0, "result"));
        assertEquals("#FD6C6A", grid().getCellColor(1, "result"));
    }

    @Test
    void viewCandidateOpensTheApplicationFile() {
        FormHost.act(dialog, "link viewcandidate 0");
        assertEquals("tsirm_appfile_viewm pk=5002", dialog.getShownForms().get(0).toString());
    }

    @Test
    void updateOverwritesTheStoredResume() {
        FormHost.act(dialog, "link updatersm 1");
        // The update happens only after the yes answer. It overwrites resume 6001, replaces its
        // work entries, writes one operation record, turns the row into a green success, and shows
        // the message on the opened tsirm_appfile_viewm.
        FormHost.act(dialog, "answer yes");
        DynamicObject stored = Store.query("tsirm_srrsm", new kd.bos.orm.query.QFilter("id", "=", 6001L)).get(0);
        assertEquals("张小明（新）", stored.getString("fullname"));
        assertEquals(30, stored.getInt("workingyears"));
        assertEquals("丙公司", Store.query("tsirm_rsmpreworkexpe", new kd.bos.orm.query.QFilter("rsm", "=", 6001L)).get(0).getString("unitname"));
        assertEquals(1, Store.query("tsirm_appfileoprecord").size());
        assertEquals("更新成功", dialog.getModel().getEntryEntity("resumelistlentryentity").get(1).getString("result"));
        assertEquals("#26B175", grid().getCellColor(1, "result"));
        assertEquals("[success: 更新成功]", dialog.getChild("tsirm_appfile_viewm").getMessages().toString());
    }

    @Test
    void buttonsTellTheParentAndClose() {
        FormHost.act(dialog, "click againaddcandidate");
        assertTrue(dialog.isClosed());
        // The return data carries the key of the pressed button as btnsign.
        assertEquals("{btnsign=againaddcandidate}", dialog.getReturnData().toString());
    }
}
