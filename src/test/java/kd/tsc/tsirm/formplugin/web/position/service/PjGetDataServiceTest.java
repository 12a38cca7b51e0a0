/*
 * Runs the action registered under PjGetDataService's class name through
 * GptServiceHelper.invokeAction. With an empty store it returns the parameter map unchanged. After
 * the position view data is loaded it fills var001 and var002 with JSON arrays of attachment text.
 * A null map gives null.
 */
package kd.tsc.tsirm.formplugin.web.position.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.gpt.GptServiceHelper;
import kd.bos.host.FormHost;
import kd.bos.host.Store;

class PjGetDataServiceTest {
    @Test
    void fillsTheVariablesFromTheAttachmentTextsServedOnLoopback() {
        // The store is cleared first so the first call finds no data, which makes the unchanged
        // map the expected answer.
        Store.clear();
        Map<String, String> params = new HashMap<>();
        params.put("other", "1");
        String action = PjGetDataService.class.getName();
        assertEquals(params, GptServiceHelper.invokeAction(action, "", params));
        FormHost.loadFile("src/test/resources/data/positionview.json");
        Map<String, String> filled = GptServiceHelper.invokeAction(action, "", params);
        assertEquals("[\"王五\\n五年Java开发经验\"]", filled.get("var001"));
        assertEquals("[\"负责Java后端开发\"]", filled.get("var002"));
        assertEquals(null, GptServiceHelper.invokeAction(action, "", null));
    }
}
