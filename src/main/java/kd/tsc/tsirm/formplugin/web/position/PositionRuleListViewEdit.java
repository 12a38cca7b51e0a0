/*
 * Shows the rule list of one position inside the "positionrulelistflex" container. After new data
 * is created, it reads a per-session counter from the app cache and uses it to find the cached
 * position id and status. It sets the "enable"/"disable" buttons from the first stored rule of
 * that position, then opens the tsirm_positionrule list with the id and status as custom
 * parameters. A custom event keyed afterShowSlideBill refreshes the view.
 */
package kd.tsc.tsirm.formplugin.web.position;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.util.StringUtils;
import kd.hr.hbp.common.cache.IHRAppCache;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.tsc.tsirm.business.domain.intv.service.util.TsrbsHelper;
import kd.tsc.tsrbs.common.utils.CacheUtils;

/**
 * 职位规则列表视图编辑页面
 *
 */
public class PositionRuleListViewEdit extends HRDynamicFormBasePlugin {

    private static final String SLIDE_MOTION = "afterShowSlideBill";

    @Override
    public void customEvent(CustomEventArgs evt) {
        if (SLIDE_MOTION.equals(evt.getKey())) {
            this.getView().invokeOperation("refresh");
        }
    }

    @Override
    public void afterCreateNewData(EventObject evt) {
        String sessionId = RequestContext.get().getGlobalSessionId();
        IHRAppCache cache = CacheUtils.getAppCache();
        // Keys combine a name, the global session id and the counter. For session "s1" and count
        // "3", the position id is read from "positionids13". When no counter is cached, the page
        // stays empty. A missing position id makes Long.valueOf throw.
        String count = cache.get("count".concat(sessionId),String.class);
        if (count != null){
            String positionId = cache.get("positionid".concat(sessionId).concat(count),String.class);
            String positionStatus = cache.get("positionStatus".concat(sessionId).concat(count),String.class);
            this.processStatus(this.getStatus(Long.valueOf(positionId)));
            this.setFlexShowForm(Long.valueOf(positionId),positionStatus);
        }
    }

    public void setFlexShowForm(Long positionId,String positionStatus) {
        ListShowParameter showParameter = new ListShowParameter();
        OpenStyle openStyle = showParameter.getOpenStyle();
        showParameter.getOpenStyle().setTargetKey("positionrulelistflex");
        showParameter.setBillFormId("tsirm_positionrule");
        Map<String,Object> paramMap = new HashMap<>(16);
        paramMap.put("positionid", positionId);
        paramMap.put("positionStatus", positionStatus);
        showParameter.setCustomParams(paramMap);
        // InContainer places the list inside the target panel set above instead of opening it
        // separately.
        Optional.ofNullable(openStyle).ifPresent(style -> style.setShowType(ShowType.InContainer));
        this.getView().showForm(showParameter);
    }

    /**
     * Returns the enable value of the first rule stored for the position, or an empty string when
     * the position has none.
     */
    public String getStatus(Long positionId) {
        // 职位主键
        QFilter qFilter = new QFilter("positionid", "=", positionId);
        List<DynamicObject> positionRuleList = TsrbsHelper.selectByFilter(qFilter.toArray(), "tsirm_positionrule");
        if (CollectionUtils.isEmpty(positionRuleList)) {
            return "";
        }
        DynamicObject positionRule = positionRuleList.get(0);
        return positionRule.getString("enable");
    }

    /**
     * Status "1" shows only "enable"; an empty status (no rules) hides both; any other value shows
     * only "disable".
     */
    public void processStatus(String status) {
        if (StringUtils.isEmpty(status)){
            this.getView().setVisible(Boolean.FALSE, "enable", "disable");
        } else if ("1".equals(status)){
            this.getView().setVisible(Boolean.FALSE, "disable");
            this.getView().setVisible(Boolean.TRUE, "enable");
        }else {
            this.getView().setVisible(Boolean.FALSE, "enable");
            this.getView().setVisible(Boolean.TRUE, "disable");
        }
    }
}
