// Stand-in for the recruitment base module's page helper: a stable page id from its parts.
package kd.tsc.tsrbd.common.utils;

public class PageUtils {
    /** Sets whether the flex panels can collapse: a display setting of the client. */
    public static void setFlexCollapsible(java.util.List<String> keys, boolean collapsible, kd.bos.form.IFormView view) {
    }

    public static String getPageId(String id, String appId, String formId, String rootPageId) {
        return rootPageId + "_" + appId + "_" + formId + "_" + id;
    }
}
