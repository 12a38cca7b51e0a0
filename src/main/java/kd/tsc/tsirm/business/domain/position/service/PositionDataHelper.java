/*
 * Gathers position data for list, detail and home pages: it builds F7 filters from page-cache
 * values, reads positions, bills and category trees, counts candidates per recruitment stage,
 * counts published adverts, and turns requirement fields such as age, education, experience and
 * headcount into localized display text. Stage data goes through the position's management info to
 * find its recruitment process.
 */
package kd.tsc.tsirm.business.domain.position.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;

import kd.bos.context.RequestContext;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 职位数据
 */
public class PositionDataHelper {
    /** 职位查看权限项 */
    private static final String PERM_VIEW = "47150e89000000ac";

    /**
     * Shared by the static methods, so the position reads here all go through one helper bound to
     * the position entity.
     */
    private static final HRBaseServiceHelper POSITION_HELPER = new HRBaseServiceHelper("tsirm_position");

    /**
     * 职位列表过滤面板各字段 F7 的过滤：工作城市限于已选国家（页面缓存 countryIdCache），
     * 创建组织限于打开参数给定的组织（页面缓存 createOrg）
     */
    public static Map<String, QFilter> generatePositionListFilterMap(IFormView view) {
        Map<String, QFilter> filters = new HashMap<>(4);
        // The cache holds a single country id as a decimal string that must parse as a long; with
        // no country chosen no work-city filter is added.
        String countryId = view.getPageCache().get("countryIdCache");
        if (countryId != null) {
            filters.put("workcity.id", new QFilter("country.id", "=", Long.parseLong(countryId)));
        }
        String createOrg = view.getPageCache().get("createOrg");
        if (createOrg != null) {
            // createOrg is a JSON array of id strings, for example ["100","200"], turned into the
            // longs 100 and 200 for the in filter.
            filters.put("createorg.name", new QFilter("id", "in",
                    JSON.parseArray(createOrg, String.class).stream().map(Long::parseLong).collect(Collectors.toList())));
        }
        return filters;
    }

    public static long getPositionUseOrgIdByPositionId(Long positionId) {
        DynamicObject position = getPositionObjByPositionId(positionId);
        // Returns the creating organization's id, or 0 when the position is not found.
        return position == null ? 0L : position.getLong("createorg.id");
    }

    public static DynamicObject getPositionObjByPositionId(Long positionId) {
        return POSITION_HELPER.queryOne("id,name,createorg,positionstatus,billstatus,billno,manageinfo", positionId);
    }

    /** 职位类别及其全部下级类别 */
    public static List<Long> getChildPosCategoryId(List<Long> categoryIds) {
        List<Long> result = new ArrayList<>(categoryIds);
        HRBaseServiceHelper categoryHelper = new HRBaseServiceHelper("tsrbd_poscategory");
        // The list grows while it is walked, so each newly added child is itself queried for
        // children, reaching every level with one query per category. Example: input [1], where 1
        // has children 2 and 3 and 2 has child 4, gives [1, 2, 3, 4].
        for (int i = 0; i < result.size(); i++) {
            for (DynamicObject child : categoryHelper.query("id,parent", new QFilter[]{new QFilter("parent", "=", result.get(i))})) {
                // Skipping ids already present keeps duplicates out and stops the walk if a
                // category appears under itself.
                if (!result.contains(child.getLong("id"))) {
                    result.add(child.getLong("id"));
                }
            }
        }
        return result;
    }

    /** 职位关联的职位单据，没有时为 null */
    public static DynamicObject getPositionBill(DynamicObject position) {
        return new HRBaseServiceHelper("tsirm_positionbill").queryOne("id,billstatus", new QFilter("position", "=", position.getPkValue()));
    }

    public static DynamicObject[] queryPositionByQFilter(String selectFields, QFilter[] filters) {
        return POSITION_HELPER.query(selectFields, filters);
    }

    /** 职位招聘流程的各阶段（按序号）：id、name 与该阶段的候选人数 count；职位没有招聘流程时为空 */
    public static List<Map<String, Object>> getRecruprocData(Long positionId) {
        List<Map<String, Object>> stages = new ArrayList<>();
        DynamicObject manageInfo = PositionManageServiceHelper.getManageInfoByPositionBo(positionId);
        // A missing management info and an unset process both give 0, which returns the empty
        // list.
        long procId = manageInfo == null ? 0L : manageInfo.getLong("recruproc");
        if (procId == 0L) {
            return stages;
        }
        DynamicObject[] rows = new HRBaseServiceHelper("tsrbd_recrustg").query("id,name,index", new QFilter[]{new QFilter("recruproc", "=", procId)});
        // Stages are ordered by their index field, so indexes 3, 1, 2 come out as 1, 2, 3.
        java.util.Arrays.sort(rows, java.util.Comparator.comparingLong(row -> row.getLong("index")));
        for (DynamicObject row : rows) {
            Map<String, Object> stage = new HashMap<>(4);
            stage.put("id", row.getString("id"));
            stage.put("name", row.getString("name"));
            // Each stage costs one query on application files; count is the number of files for
            // this position sitting in that stage.
            stage.put("count", new HRBaseServiceHelper("tsirm_appfile").query("id", new QFilter[]{new QFilter("position", "=", positionId),
                new QFilter("recrustg", "=", row.getLong("id"))}).length);
            stages.add(stage);
        }
        return stages;
    }

    /** 职位已发布的广告数放到 succadvcount，并显示到标签 labelispubadv */
    public static void setPubAdvNum(IFormView view) {
        long positionId = view.getModel().getDataEntity().getLong("id");
        int count = kd.tsc.tsirm.business.domain.advert.service.AdvertBizService.getInstance()
                .getPubAdvertByPositionId(java.util.Collections.singletonList(positionId), null).values().stream().mapToInt(List::size).sum();
        view.getModel().setValue("succadvcount", count);
        ((kd.bos.form.control.Label) view.getControl("labelispubadv")).setText(ResManager.loadKDString("{0}个", "PositionDataHelper_8",
                "tsc-tsirm-business", new Object[]{count}));
    }

    /** 招聘人数：不限人数为“若干”，否则“N人” */
    public static String recruitnumTras(long recruitNum, boolean isLimit) {
        // The long is narrowed to int before formatting, so a value must fit in int range to print
        // unchanged.
        return recruitnumTrasWhitChinese((int) recruitNum, isLimit);
    }

    /** 年龄要求：不限为“年龄不限”，没有年龄为空，否则“下限-上限岁” */
    public static String ageTras(long down, long up, boolean limit) {
        if (limit) {
            return ResManager.loadKDString("年龄不限", "PositionDataHelper_6", "tsc-tsirm-business", new Object[0]);
        }
        // Both bounds 0 mean no range was set and give an empty string; otherwise 20 and 35 give
        // 20-35岁 with the default text, and 0 and 30 give 0-30岁.
        return down == 0 && up == 0 ? "" : String.format(ResManager.loadKDString("%s-%s岁", "PositionDataHelper_7",
                "tsc-tsirm-business", new Object[0]), down, up);
    }

    /** 招聘人数：不限人数为“若干”，否则“N人” */
    public static String recruitnumTrasWhitChinese(int recruitNum, boolean isLimit) {
        return isLimit ? ResManager.loadKDString("若干", "PositionDataHelper_0", "tsc-tsirm-business", new Object[0])
                : ResManager.loadKDString("{0}人", "PositionDataHelper_1", "tsc-tsirm-business", new Object[]{recruitNum});
    }

    /** 学历要求：不限为“学历不限”，没有学历为空，否则“学历及以上” */
    public static String eduTras(DynamicObject education, boolean eduLimit) {
        if (eduLimit) {
            return ResManager.loadKDString("学历不限", "PositionDataHelper_2", "tsc-tsirm-business", new Object[0]);
        }
        // The education record's name fills the pattern; the result is empty only when no
        // education is set and the limit flag is off.
        return education == null ? "" : String.format(ResManager.loadKDString("%s及以上", "PositionDataHelper_3",
                "tsc-tsirm-business", new Object[0]), education.getString("name"));
    }

    /** 工作经验：不限为“经验不限”，没有年限为空，否则“下限-上限年” */
    public static String workexpTras(long down, long up, boolean limit) {
        if (limit) {
            return ResManager.loadKDString("经验不限", "PositionDataHelper_4", "tsc-tsirm-business", new Object[0]);
        }
        // Same rule as ageTras: both bounds 0 give empty text, otherwise 1 and 3 give 1-3年 with
        // the default text.
        return down == 0 && up == 0 ? "" : String.format(ResManager.loadKDString("%s-%s年", "PositionDataHelper_5",
                "tsc-tsirm-business", new Object[0]), down, up);
    }

    public static DynamicObject loadOneByPositionId(Long positionId) {
        return POSITION_HELPER.queryOne("*", positionId);
    }

    public static boolean hasPositionPerm(long positionId) {
        // The check is made for the current user against the position entity with the view
        // permission item.
        return PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), "tsirm", "tsirm_position", PERM_VIEW);
    }
}
