/*
 * Loads the interview evaluations in tsirm_intvevl that match one filter, through a single shared
 * instance.
 */
package kd.tsc.tsirm.business.domain.intv.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 面试评价
 */
public class IntvEvlHelper {
    private static final IntvEvlHelper INSTANCE = new IntvEvlHelper();

    public static IntvEvlHelper getInstance() {
        return INSTANCE;
    }

    public DynamicObject[] getIntvEvls(QFilter filter) {
        // The filter is wrapped in a one-element array, and every match is returned.
        return new HRBaseServiceHelper("tsirm_intvevl").loadDynamicObjectArray(new QFilter[]{filter});
    }
}
