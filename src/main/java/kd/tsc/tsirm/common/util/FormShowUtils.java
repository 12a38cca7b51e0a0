/*
 * Builds show parameters for forms. One method embeds a form in a named container and leaves
 * showing it to the caller. The other opens the personal centre on a chosen tab directly.
 */
package kd.tsc.tsirm.common.util;

import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;

/**
 * 表单打开工具
 */
public class FormShowUtils {
    /** 嵌入 panel 中以 key 标识的子容器的页面参数 */
    public static FormShowParameter setFormShow(Container panel, String key, String formId) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId(formId);
        showParameter.getOpenStyle().setShowType(ShowType.InContainer);
        showParameter.getOpenStyle().setTargetKey(key);
        // Nothing is shown here; the caller must pass the result to showForm.
        return showParameter;
    }

    /** 打开个人中心并定位到页签 */
    public static void showPersonalCenter(String tabKey, String pageId, Map<String, Object> customParams, IFormView view) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("tsirm_personalcenter");
        showParameter.setPageId(pageId);
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParameter.setCustomParam("activetab", tabKey);
        // Extra parameters are optional, and a null map is skipped.
        if (customParams != null) {
            showParameter.setCustomParams(customParams);
        }
        view.showForm(showParameter);
    }
}
