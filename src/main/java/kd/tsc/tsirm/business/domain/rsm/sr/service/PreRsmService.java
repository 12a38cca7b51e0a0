/*
 * Copies each field listed in RsmConstants.KEY_PREINFO_FIELDS from the given model into the parent
 * view's model, so the preview shows the edits without saving; with no parent view nothing
 * happens.
 */
package kd.tsc.tsirm.business.domain.rsm.sr.service;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.tsc.tsirm.common.constants.rsm.sr.RsmConstants;

/**
 * 简历预览
 */
public class PreRsmService {
    /** 预览时把个人信息带到预览页面，不保存 */
    public static void refreshPreViewOfBasic(IFormView view, IDataModel model) {
        IFormView preview = view.getParentView();
        if (preview != null) {
            for (String field : RsmConstants.KEY_PREINFO_FIELDS) {
                preview.getModel().setValue(field, model.getValue(field));
            }
        }
    }
}
