/*
 * Embeds child forms into containers of the candidate detail page. loadPage copies the detail
 * page's resume parameters onto the new form and remembers the child page id in the page cache.
 * The other two methods call it with fixed form ids and container keys.
 */
package kd.tsc.tsirm.business.domain.stdrsm.helper;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;

/**
 * 候选人详情页的子页面
 */
public class ResumeFormHelper {
    private static final String[] RESUME_PARAMS = {"id", "datastatus", "sourcevid", "formId", "isSimpleStdRsm"};

    /** 把页面嵌入到容器，带上详情页的简历参数；子页面id存到页面缓存 formId + "pageid" */
    public static void loadPage(IFormView view, String formId, String containerKey) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId(formId);
        showParameter.getOpenStyle().setShowType(ShowType.InContainer);
        showParameter.getOpenStyle().setTargetKey(containerKey);
        // Only parameters present on the detail page are copied, so an absent one stays unset
        // rather than being set to null.
        for (String param : RESUME_PARAMS) {
            Object value = view.getFormShowParameter().getCustomParam(param);
            if (value != null) {
                showParameter.setCustomParam(param, value);
            }
        }
        view.showForm(showParameter);
        // For example, form tsirm_stdrsm_rightdown is stored under the key
        // tsirm_stdrsm_rightdownpageid.
        view.getPageCache().put(formId + "pageid", showParameter.getPageId());
    }

    /** 右下区域：候选人的跟进记录 */
    public static void loadRightDownPage(IFormView view) {
        loadPage(view, "tsirm_stdrsm_rightdown", "rightdown");
    }

    /** 原始简历页签 */
    public static void showResumeORForm(IFormView view, long stdRsmId) {
        loadPage(view, "tsirm_stdrsm_original", "tabpageapor");
    }
}
