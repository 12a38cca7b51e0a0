/*
 * Reads one advert record by id, loading only its id, approval id and position, through one shared
 * instance.
 */
package kd.tsc.tsirm.business.domain.advert.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 广告数据
 */
public class AdvertTplExDataHelper {
    private static final AdvertTplExDataHelper INSTANCE = new AdvertTplExDataHelper();

    public static AdvertTplExDataHelper getInstance() {
        return INSTANCE;
    }

    public DynamicObject queryAdvert(Long advertId) {
        // A new service helper is built on each call; the result carries only these three fields.
        return new HRBaseServiceHelper("tsirm_advert").queryOne("id,approvalid,position", advertId);
    }
}
