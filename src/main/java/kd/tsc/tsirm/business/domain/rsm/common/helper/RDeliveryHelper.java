/*
 * Reads the delivery records attached to one application file, with apply time, channel and method
 * fields.
 */
package kd.tsc.tsirm.business.domain.rsm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 应聘档案的投递记录
 */
public class RDeliveryHelper {
    public static DynamicObject[] getDeliveryListByAppFileId(Long appFileId) {
        return new HRBaseServiceHelper("tsirm_rsmdelivery").query(
                "id,applytime,deliveryper,recruchnlmedia,appmthd,resacqmthd,recruchnlnm,isfiledisplay",
                new QFilter[]{new QFilter("appfile", "=", appFileId)});
    }
}
