/*
 * Helpers for the resume form view: they rebuild the tenure and education grids from stored rows,
 * decide from the application archive whether the resume may be edited, and ask before discarding
 * changes. Each method reads the resume from the view's model, so a resume must already be loaded.
 * reloadExpList queries and sorts the rows, then fillEntry replaces a grid's contents in one
 * batch.
 */
package kd.tsc.tsirm.business.domain.rsm.common.helper;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsirm.business.domain.intv.service.util.TsrbsHelper;
import kd.tsc.tsirm.business.domain.rsm.service.ResumeExpSortHelper;
import kd.tsc.tsirm.common.constants.appfile.AppFileConstants;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;

/**
 * 简历页面通用逻辑
 */
public class RsmHelper {
    /**
     * 重新加载简历页面的任职经历（tkofcexpentry）和教育经历（eduexpentry）
     */
    public static void reloadExpList(IFormView view) {
        Object rsmId = view.getModel().getDataEntity().getPkValue();
        List<DynamicObject> posOrg = ResumeExpSortHelper.sortRsmTkOfcExp(TsrbsHelper.selectByFilter("*",
                new QFilter[]{new QFilter("rsm", "=", rsmId)}, "tsirm_srrsmposorgrel"));
        // Grid keys and value paths pair by position: company takes company.name, position takes
        // position.name, and startdate takes the raw date.
        fillEntry(view, "tkofcexpentry", posOrg, new String[]{"company", "position", "startdate"}, "company.name", "position.name", "startdate");
        List<DynamicObject> edu = ResumeExpSortHelper.sortRsmEduExp(TsrbsHelper.selectByFilter("*",
                new QFilter[]{new QFilter("rsm", "=", rsmId)}, "tsirm_srrsmeduexp"));
        // Here the grid field school is filled from schoolname.name.
        fillEntry(view, "eduexpentry", edu, new String[]{"school", "education", "startdate"}, "schoolname.name", "education.name", "startdate");
    }

    private static void fillEntry(IFormView view, String entry, List<DynamicObject> rows, String[] fields, String... paths) {
        AbstractFormDataModel model = (AbstractFormDataModel) view.getModel();
        // Clearing first keeps a reload from appending a second copy of every row.
        model.deleteEntryData(entry);
        TableValueSetter setter = new TableValueSetter(fields);
        rows.forEach(row -> setter.addRow(Arrays.stream(paths).map(row::get).toArray()));
        model.batchCreateNewEntryRow(entry, setter);
    }

    /** 简历所在的应聘档案还在流程中（或尚无档案）才可修改；否则提示 */
    public static boolean appFileValidCanEdit(IFormView view) {
        DynamicObject[] appFiles = new HRBaseServiceHelper("tsirm_appfile").query("id,filestatus",
                new QFilter[]{new QFilter("appres", "=", view.getModel().getDataEntity().getPkValue())});
        // With no archive, editing is allowed. Otherwise only the first returned archive's status
        // decides, and it must equal the in-process constant.
        if (appFiles.length == 0 || AppFileConstants.APP_FILE_STATUS_IN.equals(appFiles[0].getString("filestatus"))) {
            return true;
        }
        view.showTipNotification(ResManager.loadKDString("应聘档案已结束，不能修改简历。", "RsmHelper_1", "tsc-tsirm-business", new Object[0]));
        return false;
    }

    /**
     * 简历页面数据有修改（与页面缓存的快照相比，没有快照时看模型）时，提示是否放弃修改
     *
     * @param showOnView 提示所在页面，为 null 时在简历页面提示
     * @return 是否已提示（数据有修改）
     */
    public static boolean showDataChangeForm(IFormView rsmView, IFormView showOnView, ConfirmCallBackListener listener) {
        DynamicObject rsm = rsmView.getModel().getDataEntity();
        boolean hasSnapshot = rsmView.getPageCache().get(RsmCommonHelper.getCacheEntityKey(rsm)) != null;
        // With a cached snapshot, changes are judged against it; without one, the model's changed
        // flag decides. Unchanged data shows nothing and returns false.
        if (hasSnapshot ? !RsmCommonHelper.dataIsChanged(rsmView.getPageCache(), rsm) : !rsmView.getModel().getDataChanged()) {
            return false;
        }
        (showOnView != null ? showOnView : rsmView).showConfirm(ResManager.loadKDString("简历数据已修改，确定放弃修改并离开吗？",
                "RsmHelper_0", "tsc-tsirm-business", new Object[0]), MessageBoxOptions.YesNo, listener);
        // The listener gets the Yes/No answer later; true only means the prompt was shown.
        return true;
    }
}
