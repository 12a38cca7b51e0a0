/*
 * Exercises the CV-list dialog that an advert page opens for applying. Each test starts from a
 * cleared store, user 1 and the fixture data, with a dialog for advert 9001 opened as a child of
 * the advert view. Assertions read the dialog's labels and model, the forms it shows, and the
 * messages that appear on the parent advert view. Closing the dialog and reporting to the parent
 * are therefore checked together.
 */
package kd.tsc.tsirm.formplugin.web.emp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Label;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.host.FormHost;
import kd.bos.host.HostView;
import kd.bos.host.Store;

class EmpCVListPluginTest {
    private HostView advert;
    private HostView dialog;

    @BeforeEach
    void setUp() {
        // Clearing the store first keeps delivery records from one test out of the delivery count
        // checked in another.
        Store.clear();
        RequestContext.get().setCurrUserId(1L);
        FormHost.loadFile("src/test/resources/data/emp.json");
        advert = FormHost.open("tsirm_openadvertnew", "pkid=9001");
        FormHost.act(advert, "show tsirm_empcv_list advertId=9001 positionId=7001 advertName=Java工程师（深圳）");
        dialog = advert.getChild("tsirm_empcv_list");
    }

    /**
     * Builds a fresh plugin bound to the current dialog and calls afterDoOperation directly for
     * confirmapp. This reaches the post-operation step, which clicking confirmapp on advert 9001
     * does not reach, since that click only shows a notice form.
     */
    private void confirmedApplication() {
        EmpCVListPlugin plugin = new EmpCVListPlugin();
        plugin.setView(dialog);
        plugin.afterDoOperation(new AfterDoOperationEventArgs(dialog, "confirmapp", new OperationResult()));
    }

    @Test
    void headerShowsAdvertAndWhoseCv() {
        assertEquals("Java工程师（深圳）", ((Label) dialog.getControl("labelap2")).getText());
        assertEquals("张三的简历", ((Label) dialog.getControl("fullname")).getText());
        // The resume update time in the dialog's model comes from the fixture for advert 9001.
        assertEquals(1767225600000L, dialog.getModel().getDataEntity().getDate("rsmupdatetime").getTime());
    }

    @Test
    void confirmingStopsAtTheRefusedLicenceOrAnOfflineAdvert() {
        // On advert 9001, confirming shows a notice form whose noticetype is ENCODE and does not
        // close the dialog.
        FormHost.act(dialog, "item confirmapp");
        assertEquals("ENCODE", dialog.getShownForms().get(0).getCustomParam("noticetype"));
        FormHost.act(advert, "show tsirm_empcv_list advertId=9004 positionId=7003 advertName=销售代表");
        // getChild is called again after the second show, so the checks run on the dialog for
        // advert 9004.
        HostView offline = advert.getChild("tsirm_empcv_list");
        FormHost.act(offline, "item confirmapp");
        assertTrue(offline.isClosed());
        // For this advert, the dialog closes itself and the tip lands on the parent advert, not on
        // the dialog.
        assertEquals("tip: 职位已下线。", advert.getMessages().get(0));
    }

    @Test
    void confirmedApplicationDeliversTheCvOnce() {
        confirmedApplication();
        assertTrue(dialog.isClosed());
        assertEquals("success: 应聘成功，你可在“我的应聘”查看应聘进展。", advert.getMessages().get(0));
        // The first confirmation stores one delivery record. Reopening for the same advert and
        // position and confirming again adds none and puts a duplicate-application tip as the
        // parent's second message.
        assertEquals(1, Store.query("tsirm_empdelivery").size());
        FormHost.act(advert, "show tsirm_empcv_list advertId=9001 positionId=7001 advertName=x");
        dialog = advert.getChild("tsirm_empcv_list");
        confirmedApplication();
        assertEquals("tip: 应聘失败，重复应聘。", advert.getMessages().get(1));
        assertEquals(1, Store.query("tsirm_empdelivery").size());
    }

    @Test
    void updateRefreshesTheCvFromTheHrPerson() {
        FormHost.act(dialog, "item updateresume");
        assertEquals("success: 简历更新成功。", dialog.getMessages().get(0));
        assertEquals("张三丰的简历", ((Label) dialog.getControl("fullname")).getText());
        // Switching to user 2 makes the same update fail, with a no-linked-person tip as the
        // dialog's second message.
        RequestContext.get().setCurrUserId(2L);
        FormHost.act(dialog, "item updateresume");
        assertEquals("tip: 简历没有关联人员，无法更新。", dialog.getMessages().get(1));
    }

    @Test
    void viewOpensTheCvReadOnly() {
        FormHost.act(dialog, "item viewresume");
        // The view item opens the CV form for pk 3101 in VIEW status.
        assertEquals("tsirm_empcv pk=3101", dialog.getShownForms().get(0).toString());
        assertEquals(kd.bos.bill.OperationStatus.VIEW, dialog.getShownForms().get(0).getStatus());
    }
}
