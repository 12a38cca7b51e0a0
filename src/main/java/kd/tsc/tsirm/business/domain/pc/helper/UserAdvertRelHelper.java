/*
 * Keeps the current user's favourite adverts in tsirm_useradvertrel, with every read and delete
 * scoped by currentUser. Collecting first checks that the advert can take deliveries and then
 * skips adverts already stored. Removing deletes the matching rows through the entity's delete
 * operation.
 */
package kd.tsc.tsirm.business.domain.pc.helper;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsirm.business.domain.advert.service.AdvertBusinessHelper;

/**
 * 用户收藏的广告（tsirm_useradvertrel：user、advert）
 */
public class UserAdvertRelHelper {
    private static final String ENTITY = "tsirm_useradvertrel";

    /**
     * Built on each call, so it always reads the user of the current request.
     */
    private static QFilter currentUser() {
        return new QFilter("user", "=", RequestContext.get().getCurrUserId());
    }

    public static List<Long> getCollectionAdvert() {
        return Arrays.stream(new HRBaseServiceHelper(ENTITY).query("advert", new QFilter[]{currentUser()}))
                .map(rel -> rel.getLong("advert")).collect(Collectors.toList());
    }

    /** 收藏广告；广告已下线时不收藏 */
    public static boolean collectionAdvert(Long advertId) {
        // An advert that cannot take deliveries returns false and stores nothing.
        if (!AdvertBusinessHelper.isAdvertCanDelivery(advertId)) {
            return false;
        }
        // An advert already collected returns true without adding a row, so repeated collects
        // leave one row.
        if (!getCollectionAdvert().contains(advertId)) {
            DynamicObject rel = new DynamicObject(ENTITY);
            rel.set("user", RequestContext.get().getCurrUserId());
            rel.set("advert", advertId);
            SaveServiceHelper.save(new DynamicObject[]{rel});
        }
        return true;
    }

    public static boolean unCollectionAdvert(Long advertId) {
        DynamicObject[] rels = new HRBaseServiceHelper(ENTITY).query("id", new QFilter[]{currentUser(), new QFilter("advert", "=", advertId)});
        // The matching rows are deleted through the entity's delete operation.
        OperationServiceHelper.executeOperate("delete", ENTITY, Arrays.stream(rels).map(DynamicObject::getPkValue).toArray(), OperateOption.create());
        // The return reflects the rows found before the delete, not the operation result; it is
        // false when the advert was not collected.
        return rels.length > 0;
    }
}
