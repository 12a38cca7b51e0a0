/*
 * Opens the sub-pages embedded in the tabs of the application-file card. Most tabs go through
 * appFilePage, which sets the form id, status and appfileid parameter, and then inContainer, which
 * places the page in the target container. The résumé and other-applications tabs build their own
 * parameters but still use inContainer. activeTab switches the card's tab control to the tab an
 * enum names.
 */
package kd.tsc.tsirm.business.domain.appfile.form;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.tsc.tsirm.common.constants.appfile.AppFileTabEnum;

/**
 * 档案卡页签：各页签嵌入的子页面
 */
public class AppFileTabHelper {
    /**
     * Key of the card's tab control that activeTab switches.
     */
    private static final String KEY_TAB = "tabap";

    /**
     * 渠道简历；子页面的 pageId 存入插件页面缓存的 pageCacheKey 下
     */
    public static void showAppResPage(String flexKey, String pageCacheKey, AbstractFormPlugin plugin, DynamicObject appRes,
                                      OperationStatus status) {
        BillShowParameter showParameter = new BillShowParameter();
        showParameter.setFormId("tsirm_srrsm");
        showParameter.setPkId(appRes.getPkValue());
        showParameter.setStatus(status);
        // pageId is parent page id plus flexKey plus résumé key, e.g. P, rsmflex and 9 give
        // Prsmflex9, the same id every time for that résumé and container.
        showParameter.setPageId(plugin.getView().getPageId() + flexKey + appRes.getPkValue());
        // The pageId is cached before showForm so the plugin can find the résumé page later
        // through pageCacheKey.
        plugin.getPageCache().put(pageCacheKey, showParameter.getPageId());
        plugin.getView().showForm(inContainer(showParameter, flexKey));
    }

    /** 笔试 */
    public static void showExamWrittenTab(Long appFileId, String tabKey, IFormView view, OperationStatus status) {
        // tabKey names the container the page is shown in; no tab is activated here.
        view.showForm(appFilePage("tsirm_examwritten", tabKey, appFileId, status));
    }

    /** 线上测验 */
    public static void showExaminationTab(Long appFileId, String tabKey, IFormView view, OperationStatus status) {
        view.showForm(appFilePage("tsirm_examination", tabKey, appFileId, status));
    }

    /** 其他应聘：同一应聘者的其他档案列表 */
    public static void initOtherTab(String key, DynamicObject appFile, IFormView view) {
        ListShowParameter showParameter = new ListShowParameter();
        showParameter.setFormId("tsirm_appfile_otherlist");
        showParameter.setBillFormId("tsirm_appfile");
        // Passes the current file's id and the standard résumé's mid value to the list page.
        showParameter.setCustomParam("id", appFile.getLong("id"));
        showParameter.setCustomParam("stdrsm.mid", appFile.getLong("stdrsm.mid"));
        view.showForm(inContainer(showParameter, key));
    }

    /** 评估信息：面试评价与筛选反馈 */
    public static void initAssessTab(String tabKey, String interviewPanelKey, String filterFeedbackPanelKey, Long appFileId,
                                     IFormView view, OperationStatus status) {
        // Two pages open for the same file and status, each in its own panel.
        view.showForm(appFilePage("tsirm_appfileintveval", interviewPanelKey, appFileId, status));
        view.showForm(appFilePage("tsirm_appfilefeedback", filterFeedbackPanelKey, appFileId, status));
    }

    /** 入职 */
    public static void initHireTab(String key, DynamicObject appFile, IFormView view, OperationStatus status) {
        view.showForm(appFilePage("tsirm_appfilehire", key, appFile.getLong("id"), status));
    }

    /** 操作记录 */
    public static void initOpRecordTab(String key, DynamicObject appFile, IFormView view) {
        // Operation records always open in view status, whatever the card's status.
        view.showForm(appFilePage("tsirm_appfileoprecord", key, appFile.getLong("id"), OperationStatus.VIEW));
    }

    public static void activeTab(IFormView view, AppFileTabEnum tab) {
        // tabap must be a tab control on this view, or the cast fails.
        Tab tabAp = view.getControl(KEY_TAB);
        tabAp.activeTab(tab.getTabKey());
    }

    private static FormShowParameter appFilePage(String formId, String targetKey, Long appFileId, OperationStatus status) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId(formId);
        showParameter.setStatus(status);
        showParameter.setCustomParam("appfileid", appFileId);
        // The container settings are applied last, through inContainer.
        return inContainer(showParameter, targetKey);
    }

    private static FormShowParameter inContainer(FormShowParameter showParameter, String targetKey) {
        // Changes and returns the same parameter object, so a call can wrap a constructor's
        // result.
        showParameter.getOpenStyle().setShowType(ShowType.InContainer);
        showParameter.getOpenStyle().setTargetKey(targetKey);
        return showParameter;
    }
}
