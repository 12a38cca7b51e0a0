// Stand-in for the recruitment base module's resume business object: the resume header, its entry sets and attachments.
package kd.tsc.tsrbs.business.domain.rsm.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class AppResumeBo implements Serializable {
    private static final long serialVersionUID = 1L;
    private DynamicObject rsm;
    private final Map<String, DynamicObjectCollection> entries = new LinkedHashMap<>();
    private List<Map<String, Object>> attachmentData = new ArrayList<>();

    public DynamicObject getRsm() {
        return rsm;
    }

    public void setRsm(DynamicObject rsm) {
        this.rsm = rsm;
    }

    public DynamicObjectCollection getEntryIR(String pageKey) {
        return entries.getOrDefault(pageKey, new DynamicObjectCollection());
    }

    public void setEntry(String pageKey, DynamicObjectCollection rows) {
        entries.put(pageKey, rows);
    }

    public Map<String, DynamicObjectCollection> getEntries() {
        return entries;
    }

    public List<Map<String, Object>> getAttachmentData() {
        return attachmentData;
    }

    public void setAttachmentData(List<Map<String, Object>> attachmentData) {
        this.attachmentData = attachmentData;
    }
}
