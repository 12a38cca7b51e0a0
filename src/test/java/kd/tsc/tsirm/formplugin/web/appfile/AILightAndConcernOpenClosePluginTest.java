/*
 * Checks how the AI highlight panel expands and collapses. Expanded means the panel and its close
 * button are visible and the open button is hidden; collapsed is the reverse. The panel opens
 * expanded and the two buttons toggle it. A save keeps it collapsed, and only a refresh restores
 * the expanded state.
 */
package kd.tsc.tsirm.formplugin.web.appfile;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.host.FormHost;
import kd.bos.host.HostView;

class AILightAndConcernOpenClosePluginTest {
    /**
     * Checks all three controls against one expected state, so a half-switched panel fails.
     */
    private static void assertExpanded(HostView view, boolean expanded) {
        assertTrue(view.isVisible("aiflex") == expanded && view.isVisible("flex_closeai") == expanded);
        assertTrue(view.isVisible("flex_openai") != expanded);
    }

    @Test
    void opensExpandedAndButtonsSwitchThePanel() {
        HostView view = FormHost.open("tsirm_ailightconcern");
        assertExpanded(view, true);
        FormHost.act(view, "click btn_closeai");
        assertExpanded(view, false);
        FormHost.act(view, "click btn_openai");
        assertExpanded(view, true);
    }

    @Test
    void onlyRefreshRestoresTheExpandedPanel() {
        HostView view = FormHost.open("tsirm_ailightconcern");
        FormHost.act(view, "click btn_closeai");
        FormHost.act(view, "op save");
        assertFalse(view.isVisible("aiflex"));
        FormHost.act(view, "op refresh");
        assertExpanded(view, true);
    }
}
