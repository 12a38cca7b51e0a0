/*
 * Tests the advert application page opened by pkid: which of the progress, apply and opportunity
 * buttons show, the refusals on apply, and the forms the buttons open. Visibility is read as one
 * comma-joined string of the three buttons, so each case checks all of them at once. Store rows
 * loaded or deleted mid-test change what a page opened afterwards shows.
 */
package kd.tsc.tsirm.formplugin.web.advertising.channel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.host.FormHost;
import kd.bos.host.HostView;
import kd.bos.host.Store;

class ApplyPositionEditTest {
    @BeforeEach
    void setUp() {
        Store.clear();
        RequestContext.get().setCurrUserId(1L);
        FormHost.loadFile("src/test/resources/data/advert.json");
    }

    private static String visible(HostView view) {
        return view.isVisible("viewappprgs") + "," + view.isVisible("bar_deliv") + "," + view.isVisible("opportunity");
    }

    @Test
    void buttonsFollowDeliveryAdvertAndAiSwitch() {
        // Advert 9001 shows apply and opportunity, while advert 9002 shows none of the three
        // buttons.
        assertEquals("false,true,true", visible(FormHost.open("tsirm_openadvertnew", "pkid=9001")));
        assertEquals("false,false,false", visible(FormHost.open("tsirm_openadvertnew", "pkid=9002")));
        // Once CV 3101 has two deliveries to advert 9001, one with file status B and one with
        // status A, progress shows and both apply and opportunity hide.
        Store.load("{\"tsirm_appfile\":[{\"id\":5001,\"filestatus\":\"A\"},{\"id\":5002,\"filestatus\":\"B\"}],"
            + "\"tsirm_empdelivery\":[{\"id\":1,\"empcv\":3101,\"advert\":9001,\"deliverytime\":1,\"appfile\":{\"id\":5002,\"filestatus\":\"B\"}},"
            + "{\"id\":2,\"empcv\":3101,\"advert\":9001,\"deliverytime\":2,\"appfile\":{\"id\":5001,\"filestatus\":\"A\"}}]}");
        assertEquals("true,false,false", visible(FormHost.open("tsirm_openadvertnew", "pkid=9001")));
        // With only the status-B delivery left, apply returns. With AI config 2 deleted,
        // opportunity stays hidden.
        Store.delete("tsirm_empdelivery", 2L);
        Store.delete("tsirm_aiconfig", 2L);
        assertEquals("false,true,false", visible(FormHost.open("tsirm_openadvertnew", "pkid=9001")));
    }

    @Test
    void applyIsRefusedOfflineOrWithoutLicence() {
        HostView offline = FormHost.open("tsirm_openadvertnew", "pkid=9002");
        // Apply on the offline advert 9002 gives only the offline tip.
        FormHost.act(offline, "op apply");
        assertEquals("[tip: 职位已下线。]", offline.getMessages().toString());
        HostView online = FormHost.open("tsirm_openadvertnew", "pkid=9001");
        // On advert 9001 the deliver item opens the licence notice with type ENCODE, and nothing
        // else opens after it.
        FormHost.act(online, "item bar_deliv");
        assertEquals("ENCODE", online.getShownForms().get(0).getCustomParam("noticetype"));
        assertEquals(1, online.getShownForms().size());
    }

    @Test
    void appliedCvPickerOpensAndItsDeliveryRefreshes() {
        HostView view = FormHost.open("tsirm_openadvertnew", "pkid=9001");
        // The plugin is built directly and bound to the opened view, so its afterDoOperation and
        // closedCallBack can be called by hand.
        ApplyPositionEdit plugin = new ApplyPositionEdit();
        plugin.setView(view);
        plugin.afterDoOperation(new AfterDoOperationEventArgs(view, "apply", new OperationResult()));
        FormShowParameter picker = view.getShownForms().get(0);
        // The CV picker receives the position id, the advert id and the advert name as parameters.
        assertEquals("tsirm_empcv_list {positionId=7001, advertId=9001, advertName=Java工程师（深圳）}", picker.toString());
        Store.load("{\"tsirm_empdelivery\":[{\"id\":3,\"empcv\":3101,\"advert\":9001,\"deliverytime\":3,\"appfile\":{\"id\":5003,\"filestatus\":\"A\"}}]}");
        // After a delivery with file status A is added, closing the picker with the deliveryCV
        // action id shows progress and hides apply on the same page.
        plugin.closedCallBack(new kd.bos.form.events.ClosedCallBackEvent(view, "tsirm_empcv_list", "deliveryCV"));
        assertTrue(view.isVisible("viewappprgs"));
        assertFalse(view.isVisible("bar_deliv"));
    }

    @Test
    void progressOpensThePersonalCentre() {
        HostView view = FormHost.open("tsirm_openadvertnew", "pkid=9001");
        FormHost.act(view, "item viewappprgs");
        FormShowParameter centre = view.getShownForms().get(0);
        assertEquals("tsirm_personalcenter", centre.getFormId());
        assertEquals("tabpageap1", centre.getCustomParam("activetab"));
        assertEquals(9001L, (long) centre.getCustomParam("advertId"));
        // The personal centre's page id joins the host page id, a fixed infix and the advert id,
        // here 9001.
        assertEquals(view.getPageId() + "_tsirm_tsirm_personalcenter_9001", centre.getPageId());
    }

    @Test
    void chancePageOpensOnlyWhenSwitchedOn() {
        HostView view = FormHost.open("tsirm_openadvertnew", "pkid=9001");
        FormHost.act(view, "item opportunity");
        // The opportunity form gets the advert's responsibilities and requirements as parameters
        // and opens without a title.
        assertEquals("tsirm_opportunity {posrespon=负责后端开发, anoposrequirement=三年以上经验}", view.getShownForms().get(0).toString());
        assertFalse(view.getShownForms().get(0).isShowTitle());
        // Deleting AI config 2 turns the feature off even for the already open page, which then
        // shows the closed tip instead.
        Store.delete("tsirm_aiconfig", 2L);
        FormHost.act(view, "item opportunity");
        assertEquals("[tip: 我有机会吗功能已关闭，如需使用请联系招聘管理员。]", view.getMessages().toString());
    }
}
