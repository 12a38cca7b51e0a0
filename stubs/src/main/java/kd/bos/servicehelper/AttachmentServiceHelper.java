// Stand-in for the platform's attachment service: keeps the attachments of a record as rows of bos_attachment in the store.
package kd.bos.servicehelper;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;

public class AttachmentServiceHelper {
    @SuppressWarnings("unchecked")
    public static void saveTempAttachments(String entity, Object pk, String appId, Map<String, Object> attachments) {
        attachments.forEach((panel, files) -> {
            for (Map<String, Object> file : (List<Map<String, Object>>) files) {
                DynamicObject row = new DynamicObject("bos_attachment");
                row.set("entity", entity);
                row.set("pk", pk);
                row.set("app", appId);
                row.set("panel", panel);
                row.set("name", file.get("name"));
                row.set("url", file.get("url"));
                Store.save(row);
            }
        });
    }
}
