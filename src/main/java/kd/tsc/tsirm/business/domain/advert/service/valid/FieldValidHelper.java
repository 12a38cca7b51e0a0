/*
 * Builds display texts for advert publish form fields from the view's current data, leaving the
 * wording to PositionDataHelper.
 */
package kd.tsc.tsirm.business.domain.advert.service.valid;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tsc.tsirm.business.domain.position.service.PositionDataHelper;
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
        // Reads the count and the unlimited flag from the live model, so the text follows the
        // latest edit when it is called on a property change.
        return PositionDataHelper.recruitnumTrasWhitChinese(advert.getInt("recruitnum"), advert.getBoolean("isrecnumlimit"));
    }
}
