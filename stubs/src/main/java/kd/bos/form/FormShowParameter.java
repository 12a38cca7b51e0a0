// Stand-in for the platform's form show parameter: which form to open, how, and with which custom params.
package kd.bos.form;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.bill.OperationStatus;

public class FormShowParameter {
    private String formId;
    private String pageId;
    private String parentPageId;
    private String rootPageId;
    private boolean showTitle = true;
    private String caption;
    private CloseCallBack closeCallBack;
    private OpenStyle openStyle = new OpenStyle();
    private OperationStatus status = OperationStatus.ADDNEW;
    private final Map<String, Object> customParams = new LinkedHashMap<>();

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getParentPageId() {
        return parentPageId;
    }

    public void setParentPageId(String parentPageId) {
        this.parentPageId = parentPageId;
    }

    public String getRootPageId() {
        return rootPageId;
    }

    public void setRootPageId(String rootPageId) {
        this.rootPageId = rootPageId;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public CloseCallBack getCloseCallBack() {
        return closeCallBack;
    }

    public void setCloseCallBack(CloseCallBack closeCallBack) {
        this.closeCallBack = closeCallBack;
    }

    /**
     * This stub ignores the flag and keeps nothing, while the platform's form show parameter
     * stores the value it is given.
     */
    public void setSendToClient(boolean sendToClient) {
    }

    public int getStatusValue() {
        return status.getValue();
    }

    public OperationStatus getStatus() {
        return status;
    }

    public void setStatus(OperationStatus status) {
        this.status = status;
    }

    public OpenStyle getOpenStyle() {
        return openStyle;
    }

    public void setOpenStyle(OpenStyle openStyle) {
        this.openStyle = openStyle;
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    @SuppressWarnings("unchecked")
    public <T> T getCustomParam(String key) {
        return (T) customParams.get(key);
    }

    public void setCustomParam(String key, Object value) {
        customParams.put(key, value);
    }

    public void setCustomParams(Map<String, Object> params) {
        customParams.putAll(params);
    }

    /** The parameter as JSON: form id, page id, caption, status and custom params. */
    public static String toJsonString(FormShowParameter parameter) {
        java.util.Map<String, Object> json = new java.util.LinkedHashMap<>();
        json.put("formId", parameter.getFormId());
        json.put("pageId", parameter.getPageId());
        json.put("caption", parameter.getCaption());
        json.put("status", parameter.getStatusValue());
        json.put("customParams", parameter.getCustomParams());
        return com.alibaba.fastjson.JSON.toJSONString(json);
    }

    @Override
    public String toString() {
        return formId + (customParams.isEmpty() ? "" : " " + customParams);
    }
}
