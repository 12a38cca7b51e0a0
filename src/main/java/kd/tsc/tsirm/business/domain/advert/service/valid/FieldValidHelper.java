package kd.tsc.tsirm.business.domain.advert.service.valid;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;

/**
 * 广告发布页字段的展示文本
 */
public class FieldValidHelper {
    private final IFormView view;

    public FieldValidHelper(IFormView view) {
        this.view = view;
    }

    /** 招聘人数：不限人数时为“若干”，否则为“N人” */
    public String getRecruitNumShowText() {
        DynamicObject advert = view.getModel().getDataEntity();
        if (advert.getBoolean("isrecnumlimit")) {
            return ResManager.loadKDString("若干", "FieldValidHelper_0", "tsc-tsirm-business", new Object[0]);
        }
        return ResManager.loadKDString("{0}人", "FieldValidHelper_1", "tsc-tsirm-business", new Object[]{advert.getInt("recruitnum")});
    }
}
