/*
 * Static advert rules: a success tip after an enable or publish operation, and a check that an
 * advert is published before it can take deliveries.
 */
package kd.tsc.tsirm.business.domain.advert.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.IFormView;

/**
 * 广告业务规则
 */
public class AdvertBusinessHelper {
    /** 广告状态：已发布 */
    public static final String ADVERT_STATUS_PUBLISHED = "published";

    /** 启用或发布成功后提示：广告需审批，通过后自动发布 */
    public static void showEnableAdvTip(IFormView view, OperationResult result) {
        // A null or failed result shows nothing, so callers can pass the operation result straight
        // through.
        if (result != null && result.isSuccess()) {
            view.showSuccessNotification(ResManager.loadKDString("广告已提交审批，审批通过后将自动发布至所选渠道。",
                    "AdvertBusinessHelper_0", "tsc-tsirm-business", new Object[0]));
        }
    }

    /** 广告已发布才可投递 */
    public static boolean isAdvertCanDelivery(Long advertId) {
        // A null id skips the query entirely, and an advert that cannot be found also makes the
        // check below return false.
        DynamicObject advert = advertId == null ? null : AdvertTplExDataHelper.getInstance().queryAdvert(advertId);
        return advert != null && ADVERT_STATUS_PUBLISHED.equals(advert.getString("advertstatus"));
    }
}
