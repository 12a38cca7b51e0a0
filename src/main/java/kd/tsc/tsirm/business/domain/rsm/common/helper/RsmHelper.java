package kd.tsc.tsirm.business.domain.rsm.common.helper;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;

/**
 * 简历页面通用逻辑
 */
public class RsmHelper {
    /**
     * 简历页面数据有修改时，提示是否放弃修改
     *
     * @param showOnView 提示所在页面，为 null 时在简历页面提示
     * @return 是否已提示（数据有修改）
     */
    public static boolean showDataChangeForm(IFormView rsmView, IFormView showOnView, ConfirmCallBackListener listener) {
        if (!rsmView.getModel().getDataChanged()) {
            return false;
        }
        (showOnView != null ? showOnView : rsmView).showConfirm(ResManager.loadKDString("简历数据已修改，确定放弃修改并离开吗？",
                "RsmHelper_0", "tsc-tsirm-business", new Object[0]), MessageBoxOptions.YesNo, listener);
        return true;
    }
}
