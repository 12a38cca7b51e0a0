/*
 * Finds which of the given talent pool ids no longer exist. It uses one query for all of them and
 * returns the missing ids in input order.
 */
package kd.tsc.tsirm.business.domain.talentpool.service;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 人才库管理
 */
public class TalentPoolMgtHelper {
    private static final TalentPoolMgtHelper INSTANCE = new TalentPoolMgtHelper();

    public static TalentPoolMgtHelper getInstance() {
        return INSTANCE;
    }

    /** 已不存在的人才库 */
    public List<Long> getNotExistsIds(List<Long> talentPoolIds) {
        // Only ids returned by the query count as existing. A duplicate input id that is missing
        // from the table appears twice in the result.
        Set<Long> exists = Arrays.stream(new HRBaseServiceHelper("tsirm_talentpool").query("id", new QFilter[]{new QFilter("id", "in", talentPoolIds)}))
                .map(pool -> pool.getLong("id")).collect(Collectors.toSet());
        return talentPoolIds.stream().filter(id -> !exists.contains(id)).collect(Collectors.toList());
    }
}
