/*
 * Finds the latest delivery to one advert from any of the given employee resumes.
 */
package kd.tsc.tsirm.business.domain.pc.helper;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 员工投递记录
 */
public class EmpDeliveryHelper {
    /** 这些简历对该广告最近一次的投递记录，没有时为 null */
    public static DynamicObject getLatestDeliveryRecordByAdvertId(List<Long> empCvIds, Long advertId) {
        // An empty id list returns null before querying, the same answer as finding no records.
        if (empCvIds.isEmpty()) {
            return null;
        }
        DynamicObject[] records = new HRBaseServiceHelper("tsirm_empdelivery").query("id,deliverytime,appfile",
                new QFilter[]{new QFilter("empcv", "in", empCvIds), new QFilter("advert", "=", advertId)});
        // Picks the record with the greatest deliverytime; only id, deliverytime and appfile are
        // loaded.
        return Arrays.stream(records).max(Comparator.comparing(r -> r.getDate("deliverytime"))).orElse(null);
    }
}
