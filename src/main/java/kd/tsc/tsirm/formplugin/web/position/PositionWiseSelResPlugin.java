/*
 * Backs a page listing AI-selected candidates for one position, taken from the "positionId" custom
 * parameter. Before binding, it fills the position header and rebuilds the "entryentity" card list
 * from TalentSelectionService scores, keeping only scores at or above the relative-match lower
 * bound, sorted highest first, and caching the resume ids in the page cache. A card click opens
 * either the in-process application file or the candidate detail page, and starts a background
 * update for that resume. After a successful "recommendtoposition" operation, the cached ids are
 * passed through the data-rule filter, the selected card's resume is recommended, and the list is
 * rebuilt.
 */
package kd.tsc.tsirm.formplugin.web.position;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.business.domain.intv.service.ai.TalentSelectionService;
import kd.tsc.tsirm.business.domain.position.service.PositionManageServiceHelper;
import kd.tsc.tsirm.business.domain.stdrsm.helper.StandardResumeDataHelper;
import kd.tsc.tsirm.business.domain.stdrsm.helper.StdRsmServiceHelper;
import kd.tsc.tsirm.business.domain.stdrsm.util.CandidateDetailPageHelper;
import kd.tsc.tsirm.common.constants.appfile.AppFileStatusEnum;
import kd.tsc.tsirm.formplugin.service.TalentPoolService;
import kd.tsc.tsrbd.business.domain.config.service.DicConfigHelper;

/**
 * @desc: 职位智选结果页面插件，展示人才卡片并处理卡片行点击与推荐到职位
 */
public class PositionWiseSelResPlugin extends AbstractFormPlugin implements RowClickEventListener {

    private static final Log logger = LogFactory.getLog(PositionWiseSelResPlugin.class);

    /**
     * One pool shared by every instance of this plugin, used only by
     * syncUpdateStdRsmLightAndConcern so a card click does not wait for that update.
     */
    private static final ExecutorService EXECUTOR_SERVICE = ThreadPools.newCachedExecutorService("PositionWiseSelResPlugin", 2, 4);

    /**
     * Permission value handed to TalentSelectionService.dataFilter when checking data rules for
     * recommending.
     */
    private static final String recommendToPositionPerm = "2/4ZMYAJR1GH";

    //注册表单事件监听
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Without this registration entryRowClick is never called for the card entry.
        CardEntry metaEntry = this.getControl("entryentity");
        metaEntry.addRowClickListener(this);
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);

        FormShowParameter formShowParameter = (FormShowParameter) e.getSource();
        // A missing parameter falls back to 0; any value type is accepted because it is converted
        // through toString before parsing.
        Object positionId = formShowParameter.getCustomParams().getOrDefault("positionId", 0L);
        DynamicObject position = getPosition(Long.valueOf(positionId.toString()));
        // When no position matches, the caption is left as it was.
        if (position != null) {
            String name = position.getString("name");
            String caption = ResManager.loadKDString("{0}-智选结果", "PositionWiseSelResPlugin_0", "tsc-tsirm-formplugin", name);
            formShowParameter.setCaption(caption);
        }

    }

    //绑定界面数据
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        setPositionData();
        setCardEntryData();
    }

    /**
     * Shared by preOpenForm and setPositionData; only name, createtime and creator are selected,
     * and callers treat a null result as "no such position".
     */
    private DynamicObject getPosition(Long positionId) {
        HRBaseServiceHelper positionServiceHelper = new HRBaseServiceHelper("tsirm_positiontpl");
        return positionServiceHelper.queryOne("name,createtime,creator", new QFilter("id", "=", positionId));
    }

    private void setPositionData() {
        // 获取原始表单的参数
        Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
        // Here the parameter must be a numeric String: a missing value makes parseLong throw
        // NumberFormatException, and a non-String value fails the cast.
        Long positionId = Long.parseLong((String)customParams.get("positionId"));
        DynamicObject position = getPosition(positionId);
        if (position == null) {
            return;
        }
        // 职位基础信息
        getModel().setValue("positionname", HRDynamicObjectUtils.getStringValue(position, "name"));
        getModel().setValue("createtime", position.get("createtime"));
        getModel().setValue("creator", HRDynamicObjectUtils.getStringValue(position, "creator.name"));

        //职位信息管理，获取管理者
        DynamicObject manageInfo = PositionManageServiceHelper.getManageInfoByPositionBo(position.getLong("id"));
        // If there is no management record, chargepername is left unchanged.
        if (manageInfo != null) {
            //处理管理者
            DynamicObjectCollection mulBaseData = manageInfo.getDynamicObjectCollection("posprin");
            // The localized "none" text is used when the position has no principals; otherwise
            // names are joined with ';', e.g. principals A and B give "A;B". Null base-data
            // entries are skipped.
            String chargePerName = ResManager.loadKDString("无", "PositionHelper_0", "tsc-tsirm-business");
            if (mulBaseData != null && !mulBaseData.isEmpty()) {
                chargePerName = mulBaseData.stream().map(dy -> dy.getDynamicObject("fbasedataid"))
                        .filter(Objects::nonNull).map(dy -> dy.getString("name")).collect(Collectors.joining(";"));
            }
            getModel().setValue("chargepername", chargePerName);
        }
    }

    private void setCardEntryData() {
        // Clearing first keeps rows from being appended twice when this runs again after a
        // recommendation.
        getModel().deleteEntryData("entryentity");
        Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
        Long positionId = Long.parseLong((String)customParams.get("positionId"));

        // AI智选人才
        TalentSelectionService talentSelectionService = TalentSelectionService.getInstance();
        List<Map<String, Object>> talentSelectResultList = talentSelectionService.talentSelectByAI(positionId);
        logger.info("setCardEntryData##talentSelectByAI:{}", talentSelectResultList);

        // All four bounds are read before the empty check, and both the filter and getRangeType
        // use them.
        BigDecimal relativeMatchLeftClosedValue = DicConfigHelper.getInstance().getRelativeMatchLeftClosedValue();
        BigDecimal relativeMatchRightOpenValue = DicConfigHelper.getInstance().getRelativeMatchRightOpenValue();
        BigDecimal perfectMatchLeftClosedValue = DicConfigHelper.getInstance().getPerfectMatchLeftClosedValue();
        BigDecimal perfectMatchRightOpenValue = DicConfigHelper.getInstance().getPerfectMatchRightOpenValue();

        // 暂无数据
        if (CollectionUtils.isEmpty(talentSelectResultList)) {
            return;
        }
        // Keeps entries whose score is non-null and at least the relative-match lower bound, then
        // sorts them descending. With a bound of 60 and scores 55, 80 and 70, the result is [80,
        // 70].
        List<Map<String, Object>> dataList = talentSelectResultList.stream()
                .filter(p -> p.get("score") != null)
                .filter(p -> relativeMatchLeftClosedValue.compareTo((BigDecimal) p.get("score")) < 0 || relativeMatchLeftClosedValue.compareTo((BigDecimal) p.get("score")) == 0)
                .sorted((map1Entry, map2Entry) -> ((BigDecimal) map2Entry.get("score")).compareTo((BigDecimal) map1Entry.get("score")))
                .collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(dataList)) {
            logger.info("setCardEntryData##dataList:{}", SerializationUtils.toJsonString(dataList));
            // A missing stdRsmId becomes 0. The order matches dataList, which the row loop relies
            // on.
            List<Long> stdRsmIds = dataList.stream().map(p -> (Long) p.getOrDefault("stdRsmId", 0L)).collect(Collectors.toList());

            // afterDoOperation reads this later; if no candidate passes the filter, nothing is
            // cached and recommending does nothing.
            getView().getPageCache().put("stdRsmIds", SerializationUtils.serializeToBase64(stdRsmIds));
            // 批量获取标准简历
            DynamicObject[] stdRsmDys = StandardResumeDataHelper.queryStdRsmByIds(stdRsmIds);
            // 获取所有标准简历的人才vid
            List<Long> stdSourceVidList = Arrays.stream(stdRsmDys).map(p -> p.getLong("sourcevid")).collect(Collectors.toList());
            // 批量获取【人才-标准简历】关系对象
            DynamicObject[] stdPosOrgRel = CandidateDetailPageHelper.getStdPosOrgRel(stdSourceVidList);
            // 转为以人才vid为主键的map
            Map<Long, DynamicObject> sourceVid2stdPosOrgRel = Arrays.stream(stdPosOrgRel).collect(Collectors.toMap(p -> p.getLong("stdrsm"), p -> p, (v1, v2) -> v1));

            //获取申请处于"流程中"的标准简历
            HRBaseServiceHelper appFileServiceHelper = new HRBaseServiceHelper("tsirm_appfile");
            DynamicObject[] appFiles = appFileServiceHelper.query("filestatus,position,stdrsm",
                    new QFilter[]{new QFilter("position", "=", positionId),
                            new QFilter("stdrsm", "in", stdRsmIds),
                            new QFilter("filestatus", "=", AppFileStatusEnum.IN_PROCESS.getValue())});
            // Maps resume id to in-process application file id; if one resume has several such
            // files, the first is kept.
            Map<Long, Long> appFileStatusMap = Arrays.stream(appFiles).collect(Collectors.toMap(p -> p.getLong("stdrsm.id"), p -> p.getLong("id"), (v1, v2) -> v1));

            // 批量写入前端
            int[] entryRow = getModel().batchCreateNewEntryRow("entryentity", stdRsmDys.length);
            for (int i = 0; i < entryRow.length; i++) {
                DynamicObject stdRsmDy = stdRsmDys[i];
                long stdRsmId = stdRsmDy.getLong("id");
                long sourceVid = stdRsmDy.getLong("sourcevid");

                DynamicObject stdPosOrgRelDy = sourceVid2stdPosOrgRel.get(sourceVid);
                // 不可能为空，兜底
                if (stdPosOrgRelDy != null) {
                    long stdPosOrgRelId = stdPosOrgRelDy.getLong("id");
                    getModel().setValue("stdposorgrel", stdPosOrgRelId, entryRow[i]);
                }

                // 对应标准简历的算分
                BigDecimal score = (BigDecimal) dataList.get(i).getOrDefault("score", BigDecimal.ZERO);
                getModel().setValue("score", score, entryRow[i]);
                String rangeType = getRangeType(score, relativeMatchLeftClosedValue, relativeMatchRightOpenValue, perfectMatchLeftClosedValue, perfectMatchRightOpenValue);
                getModel().setValue("stdrsm", stdRsmId, entryRow[i]);
                getModel().setValue("rangetype", rangeType, entryRow[i]);

                //处理状态
                if (!CollectionUtils.isEmpty(appFileStatusMap)) {
                    Long appFileId = appFileStatusMap.get(stdRsmId);
                    if (appFileId != null && !appFileId.equals(0L)) {
                        //申请处于"流程中"的标准简历，标记状态
                        getModel().setValue("isinprocess", "1", entryRow[i]);
                        getModel().setValue("appfileid", appFileId, entryRow[i]);
                    }
                }
            }
        }
    }

    /**
     * Relative match covers [relativeLeft, relativeRight); perfect match covers [perfectLeft,
     * perfectRight], closed on both ends. Relative is tested first, so it wins any overlap. With
     * bounds 60/80 and 80/100: 75 gives relativematch, 80 and 100 give perfectmatch, and 105 gives
     * an empty string.
     */
    private String getRangeType(BigDecimal num, BigDecimal relativeMatchLeftClosedValue, BigDecimal relativeMatchRightOpenValue, BigDecimal perfectMatchLeftClosedValue, BigDecimal perfectMatchRightOpenValue) {
        // 相对匹配
        if (num.compareTo(relativeMatchLeftClosedValue) >= 0 && num.compareTo(relativeMatchRightOpenValue) < 0) {
            return "relativematch";
        }
        // 完美匹配
        if (num.compareTo(perfectMatchLeftClosedValue) >= 0 && num.compareTo(perfectMatchRightOpenValue) <= 0) {
            return "perfectmatch";
        }
        return "";
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        // 推荐到职位操作成功后
        if (HRStringUtils.equals(formOperate.getOperateKey(), "recommendtoposition") && args.getOperationResult().isSuccess()) {
            String stdRsmIdsStr = getView().getPageCache().get("stdRsmIds");
            // A blank cache means no candidates were listed, so nothing happens.
            if (HRStringUtils.isNotBlank(stdRsmIdsStr)) {
                List<Long> stdRsmIds = (List<Long>) SerializationUtils.deSerializeFromBase64(stdRsmIdsStr);
                // --ai相关
                TalentSelectionService talentSelectionService = TalentSelectionService.getInstance();
                // 判断数据规则
                talentSelectionService.dataFilter(stdRsmIds, recommendToPositionPerm);

                // The resume recommended is the one on the currently selected card, not every
                // cached id.
                int currentRowIndex = getModel().getEntryCurrentRowIndex("entryentity");
                DynamicObject entryRow = getModel().getEntryRowEntity("entryentity", currentRowIndex);
                long stdRsmId = entryRow.getLong("stdrsm.id");
                // An empty filtered list, or one missing the selected resume, produces only an
                // error notification.
                if (CollectionUtils.isEmpty(stdRsmIds) || !stdRsmIds.contains(stdRsmId)) {
                    String msg = ResManager.loadKDString("您没有【标准简历】【推荐到职位】的数据规则权限。", "PositionWiseSelResPlugin_1", "tsc-tsirm-formplugin");
                    getView().showErrorNotification(msg);
                } else {
                    // 推荐到职位
                    TalentPoolService talentPoolService = TalentPoolService.getInstance();

                    Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
                    Long positionId = Long.parseLong((String)customParams.get("positionId"));

                    // Recommends one resume to one position, passing the view and this plugin.
                    talentPoolService.recommend2Position(Collections.singletonList(positionId), Collections.singletonList(stdRsmId), getView(), this);
                    // Rebuilding refreshes the in-process markers and app file ids, and updateView
                    // then pushes the rebuilt entry to the client.
                    setCardEntryData();
                    getView().updateView("entryentity");
                }
            }
        }
    }

    @Override
    public void entryRowClick(RowClickEvent evt) {
        RowClickEventListener.super.entryRowClick(evt);

        CardEntry cardEntry = (CardEntry) evt.getSource();
        // Clicks on any other card entry are ignored.
        if ("entryentity".equals(cardEntry.getKey())) {
            int row = evt.getRow();
            // The row index is used directly as an index into the entry's data entities.
            DynamicObject dynamicObject = cardEntry.getEntryData().getDataEntitys()[row];

            long appFileId = dynamicObject.getLong("appfileid");
            // A non-zero appfileid means the resume is already in process for this position, so
            // the application file opens read-only in a new main tab.
            if (appFileId != 0) {
                BaseShowParameter formShowParameter = new BaseShowParameter();

                formShowParameter.setFormId("tsirm_appfile_viewm");
                formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                formShowParameter.setPkId(appFileId);
                formShowParameter.setStatus(OperationStatus.VIEW);

                getView().showForm(formShowParameter);
            } else {
                // The position id is passed on as a String, matching how this page parses its own
                // parameter.
                long stdRsmId = dynamicObject.getLong("stdrsm.id");
                // 获取原始表单的参数
                Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
                Long positionId = Long.parseLong((String)customParams.get("positionId"));
                // 更新点亮和关注记录
                syncUpdateStdRsmLightAndConcern(stdRsmId, positionId);
                FormShowParameter showParameter = new FormShowParameter();
                showParameter.setFormId("tsirm_candidate_detail");
                showParameter.setCustomParam("id", stdRsmId);
                showParameter.setCustomParam("positionId", String.valueOf(positionId));
                // 打开方式
                showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                // 打开表单
                getView().showForm(showParameter);
            }
        }
    }

    /**
     * The work runs on EXECUTOR_SERVICE, so the caller returns at once and any failure inside the
     * task is not reported back. The resume and position are loaded fresh inside the task rather
     * than taken from the page.
     */
    private void syncUpdateStdRsmLightAndConcern(Long stdRsmId, Long positionId) {
        EXECUTOR_SERVICE.execute(() -> {
            TalentSelectionService talentSelectionService = TalentSelectionService.getInstance();
            DynamicObject stdRsmObj = StdRsmServiceHelper.getStdRsmDy(stdRsmId);

            HRBaseServiceHelper positionServiceHelper = new HRBaseServiceHelper("tsirm_positiontpl");
            DynamicObject positionObj = positionServiceHelper.loadDynamicObject(new QFilter("id", "=", positionId));
            talentSelectionService.updateAllStdRsmLightAndConcern(stdRsmObj, positionObj);
        });
    }
}
