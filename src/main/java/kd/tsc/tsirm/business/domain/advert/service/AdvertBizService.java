/*
 * Loads the published adverts of a set of positions from tsirm_advert and groups them by channel
 * id, through one shared instance with no other state.
 */
package kd.tsc.tsirm.business.domain.advert.service;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 广告业务查询
 */
public class AdvertBizService {
    /**
     * Created eagerly when the class loads; every caller of getInstance gets this same object.
     */
    private static final AdvertBizService INSTANCE = new AdvertBizService();

    public static AdvertBizService getInstance() {
        return INSTANCE;
    }

    /**
     * 职位已发布的广告
     *
     * @param selectFields 查询字段，为 null 时取默认字段
     * @return 渠道id -> 广告
     */
    public Map<Long, List<DynamicObject>> getPubAdvertByPositionId(List<Long> positionIds, String selectFields) {
        // The two filters are combined with AND, so an advert must be for one of the given
        // positions and have published status; a null selectFields reads only id, position and
        // channel, and a custom field list must still contain channel for the grouping below.
        DynamicObject[] adverts = new HRBaseServiceHelper("tsirm_advert").query(selectFields == null ? "id,position,channel" : selectFields,
                new QFilter[]{new QFilter("position", "in", positionIds),
                    new QFilter("advertstatus", "=", AdvertBusinessHelper.ADVERT_STATUS_PUBLISHED)});
        // Each advert lands in exactly one list, keyed by its channel id; positions without a
        // published advert add nothing, and no matches give an empty map.
        return Arrays.stream(adverts).collect(Collectors.groupingBy(advert -> advert.getLong("channel")));
    }
}
