/*
 * Checks the tsirm_rsmdeliverylist page, opened with an application file's id, number, name,
 * position and repeat count. The page lists that file's deliveries with who delivered and whether
 * each is shown, and opens delivery details from the channel link. It reloads on refresh, opens
 * the position in tssrm_position_view instead of the default F7 detail, and shows no message for
 * chat.
 */
package kd.tsc.tsirm.formplugin.web.rsm.sr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.host.FormHost;
import kd.bos.host.HostView;
import kd.bos.host.Store;

class RsmDeliveryListEditTest {
    private HostView view;

    @BeforeEach
    void setUp() {
        Store.clear();
        RequestContext.get().setCurrUserId(1L);
        FormHost.loadFile("src/test/resources/data/rsm.json");
        view = FormHost.open("tsirm_rsmdeliverylist", "id=5001", "number=\"A001\"", "fullname=张小明", "recruposi=7001", "repeatdelnum=2");
    }

    @Test
    void deliveriesOfTheFileAreListed() {
        assertEquals("A001", view.getModel().getValue("number"));
        assertEquals("王猎头:是,候选人:否", view.getModel().getEntryEntity("entryentity").stream()
            .map(r -> r.getString("deliveryper") + ":" + r.getString("isfiledisplay")).collect(Collectors.joining(",")));
    }

    @Test
    void deliveryDetailsOpen() {
        FormHost.act(view, "link recruchnlnm 1");
        // The link in row 1 opens the details of delivery 202.
        assertEquals("tsirm_rdeliverydetails {id=202}", view.getShownForms().get(0).toString());
        assertTrue(view.getChild("tsirm_rdeliverydetails") != null);
    }

    @Test
    void refreshReloads() {
        Store.load("{\"tsirm_rsmdelivery\":[{\"id\":203,\"appfile\":5001}]}");
        FormHost.act(view, "click btn_refresh");
        // The new delivery for file 5001 appears only after refresh, which brings the list to
        // three rows.
        assertEquals(3, view.getModel().getEntryEntity("entryentity").size());
    }

    @Test
    void positionOpensInPlaceOfTheDefaultDetailAndChatIsSuppressed() {
        FormHost.act(view, "f7view recruposi");
        assertEquals("tssrm_position_view {name=0} pk=7001", view.getShownForms().get(0).toString());
        // Exactly one form opens, so the default detail is not opened as well.
        assertEquals(1, view.getShownForms().size());
        FormHost.act(view, "chat");
        assertTrue(view.getMessages().isEmpty());
    }
}
