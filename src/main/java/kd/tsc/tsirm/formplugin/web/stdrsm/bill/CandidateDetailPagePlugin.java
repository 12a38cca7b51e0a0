/*
 * Runs the candidate (standard resume) detail page: it checks that the page may open, loads the
 * resume, and puts its status, id and source version into the show parameters that every later
 * step reads back. After binding it loads header and detail sub-pages, hides buttons and tabs by
 * status and by simple or full view, and defers the remaining sub-pages to a client callback.
 * Toolbar operations go through backend permission and resignation checks before they run. On
 * success they open a talent-pool or position picker, whose close callback saves reserve records
 * or job applications and then refreshes the related sub-page.
 */
package kd.tsc.tsirm.formplugin.web.stdrsm.bill;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClientCallBackEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.tsc.tsirm.business.domain.advert.service.stdposition.StdRsmPositionHelper;
import kd.tsc.tsirm.business.domain.cert.CertService;
import kd.tsc.tsirm.business.domain.intv.service.ai.AiConfigHelper;
import kd.tsc.tsirm.business.domain.stdrsm.helper.ResumeFormHelper;
import kd.tsc.tsirm.business.domain.stdrsm.helper.ResumeValidateHelper;
import kd.tsc.tsirm.business.domain.stdrsm.helper.StandardResumeDataHelper;
import kd.tsc.tsirm.business.domain.stdrsm.helper.StdRsmServiceHelper;
import kd.tsc.tsirm.business.domain.stdrsm.service.StdRsmCommonService;
import kd.tsc.tsirm.business.domain.stdrsm.service.stdrsm.oprecord.TalentPoolOperateRecordService;
import kd.tsc.tsirm.business.domain.talentpool.entity.TalentPoolFallMessage;
import kd.tsc.tsirm.business.domain.talentpool.service.CheckPermissionHelper;
import kd.tsc.tsirm.business.domain.talentpool.service.TalentListFunService;
import kd.tsc.tsirm.business.domain.talentpool.service.TalentPoolMgtHelper;
import kd.tsc.tsirm.common.constants.talentpool.TSTPMTalentPoolConstants;
import kd.tsc.tsirm.common.entity.LightConcernEntity;
import kd.tsc.tsrbd.business.application.external.person.BizHRPIEmployeeService;
import kd.tsc.tsrbd.common.enums.ResumeHisDataStatusEnum;
import kd.tsc.tsrbs.common.utils.GenerateFormShowParamUtils;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 候选人详情页
 */
public class CandidateDetailPagePlugin extends HRDynamicFormBasePlugin {

    /** 查看投递记录 */
    private static final String VIEW_DELIVERY = "viewdelivery";

    /** 存储逻辑处理函数（每个页面的插件一份，处理函数作用于本页面） */
    private final HashMap<String, Consumer<Map<String, Object>>> CLICK_MAP = new HashMap<>(8);

    // 工具栏
    private static final String TOOL_TOOLBARAP = "toolbarap";

    /**
     * Fills CLICK_MAP with one handler per toolbar operation key. Each handler ignores its map
     * argument and passes its own key to judgeIsEjectTips. afterDoOperation looks these keys up
     * after an operation succeeds.
     */
    public CandidateDetailPagePlugin() {
        CLICK_MAP.put("storetotalentpool", map -> judgeIsEjectTips("storetotalentpool"));
        CLICK_MAP.put("recommendtoposition", map -> judgeIsEjectTips("recommendtoposition"));
        CLICK_MAP.put("btn_sendntfc", map -> judgeIsEjectTips("btn_sendntfc"));
        CLICK_MAP.put("btn_invite", map -> judgeIsEjectTips("btn_invite"));
        CLICK_MAP.put("btn_invitedelivery", map -> judgeIsEjectTips("btn_invitedelivery"));
        CLICK_MAP.put("btn_share", map -> judgeIsEjectTips("btn_share"));
        CLICK_MAP.put("btn_add_blacklist", map -> judgeIsEjectTips("btn_add_blacklist"));
        CLICK_MAP.put("btn_remove_blacklist", map -> judgeIsEjectTips("btn_remove_blacklist"));
    }

    /**
     * A non-empty validation message cancels the open and shows that message. Otherwise the resume
     * is loaded by the "id" parameter, and datastatus, id and sourcevid are written back into the
     * custom parameters. setVisible, loadSubPage, showDelivery and clientCallBack all read those
     * parameters later.
     */
    @Override
    public void preOpenForm(final PreOpenFormEventArgs args) {
        final FormShowParameter parameter = args.getFormShowParameter();

        // 校验详情页是否可以打开
        final String validate = ResumeValidateHelper.stdRsmDetailOpenValidate(parameter);
        if (HRStringUtils.isNotEmpty(validate)) {
            args.setCancel(true);// 取消打开详情页
            args.setCancelMessage(validate);
            return;
        }

        // This assumes the validation step has already ensured a numeric "id" parameter; otherwise
        // parseLong or toString throws before the caption is set.
        final Long stdRsmId = Long.parseLong(parameter.getCustomParam("id").toString());// 标准简历id
        final DynamicObject stdRsmDy = StdRsmServiceHelper.getStdRsmByMid("tsirm_stdrsm", stdRsmId);
        final String dataStatus = stdRsmDy.getString("datastatus");
        parameter.setCustomParam("datastatus", dataStatus);
        // The stored id replaces the caller's value, and later code casts this parameter straight
        // to Long.
        parameter.setCustomParam("id", stdRsmDy.get("id"));

        final String isSimpleStdRsm = args.getFormShowParameter().getCustomParam("isSimpleStdRsm");
        String fullName = stdRsmDy.getString("fullname");
        // Names longer than eight characters are cut for the caption, so a ten-character name such
        // as "ABCDEFGHIJ" is shown as "ABCDEFGH...".
        if (fullName.length() > 8) {
            fullName = fullName.substring(0, 8) + "...";
        }
        // The blacklist caption is used only for the full view (no isSimpleStdRsm parameter); a
        // simple view of a blacklisted resume still gets the normal caption.
        if (ResumeHisDataStatusEnum.BLACK_LIST.getStatus().equals(dataStatus) && null == isSimpleStdRsm) {
            // 黑名单
            args.getFormShowParameter().setCaption(ResManager.loadKDString("黑名单-{0}",
                "CandidateDetailPagePlugin_1", "tsc-tsirm-formplugin", new Object[] {fullName}));
        } else {
            // 正常简历
            args.getFormShowParameter().setCaption(ResManager.loadKDString("标准简历-{0}",
                "CandidateDetailPagePlugin_0", "tsc-tsirm-formplugin", new Object[] {fullName}));
        }

        // The source version is read by showDelivery and passed on to the delivery record page.
        final Long sourceVid = stdRsmDy.getLong("sourcevid");// 标准简历来源版本
        parameter.setCustomParam("sourcevid", sourceVid);
    }

    /**
     * Item clicks are registered on both toolbars, the main one and "toolbarap1".
     */
    @Override
    public void registerListener(final EventObject e) {
        super.registerListener(e);
        this.addItemClickListeners(new String[] {TOOL_TOOLBARAP, "toolbarap1"});

    }

    /**
     * The AI highlight and concern area is resolved here, before data binding, so its fields are
     * already filled when the page is bound.
     */
    @Override
    public void beforeBindData(final EventObject e) {
        super.beforeBindData(e);

        showStdRsmLightConcern();
    }

    @Override
    public void afterBindData(final EventObject e) {
        final IFormView view = this.getView();
        // The header template loads into flex_head and the detail form into the tabdetail tab.
        // Both load on every open, whatever the resume status.
        ResumeFormHelper.loadPage(view, "tsirm_head_template", "flex_head"); // tsirm_head_template//flex_head
        ResumeFormHelper.loadPage(view, "tsirm_stdrsm_detail", "tabdetail"); // tsirm_stdrsm_detail//tabdetail
        ResumeFormHelper.loadRightDownPage(view);

        this.setVisible();

        // This schedules a 100 ms client callback named after the data entity. clientCallBack
        // matches that name to load the remaining sub-pages and the OR form after the first
        // render.
        this.getView().addClientCallBack(this.getModel().getDataEntityType().getName(), 100);
        final String formId = this.getView().getFormShowParameter().getCustomParam("formId");
        // When the page is opened from the resigned-employee list, the position recommendation
        // button is hidden.
        if ("tsirm_stdrsm_dimi".equals(formId)) {
            this.getView().setVisible(false, new String[] {"selectposition"});
        }
    }

    /**
     * The AI area starts hidden. It is shown only when position matching is enabled, the parent
     * form is tsirm_wiseselres, a positionId parameter is present and the lookup returns a
     * non-empty highlight or concern. A missing parent view, or any other parent, leaves it
     * hidden.
     */
    private void showStdRsmLightConcern() {
        // 先隐藏父区域
        this.getView().setVisible(Boolean.FALSE, new String[] {"aiheadflex"});

        final boolean isOpen = AiConfigHelper.getInstance().getIfOpen("positionmatch");
        final IFormView parentView = this.getView().getParentView();
        if (parentView == null) {
            return;
        }

        final String parentFormId = parentView.getFormShowParameter().getFormId();
        // 父页面为 tsirm_wiseselres 时加载亮点和关注点
        if (isOpen && HRStringUtils.equals(parentFormId, "tsirm_wiseselres")) {
            // 岗位ID
            final String positionIdStr = this.getView().getFormShowParameter().getCustomParam("positionId");
            // With no positionId there is nothing to match, so the area stays hidden and no retry
            // is scheduled.
            if (HRStringUtils.isEmpty(positionIdStr)) {
                return;
            }
            // The positionId parameter arrives as a string and must be numeric, or parseLong
            // throws here.
            final long positionId = Long.parseLong(positionIdStr);

            // 标准简历id
            final long stdRsmId = this.getView().getFormShowParameter().getCustomParam("id");
            // The resume id comes from the parameter rewritten in preOpenForm.
            final LightConcernEntity lightConcernEntity =
                StdRsmPositionHelper.getInstance().showStdRsmLightConcern(stdRsmId, positionId);
            // Either non-empty text makes aiheadflex visible. The text fields are set even when
            // empty, which clears any value left from an earlier callback.
            if (lightConcernEntity != null) {
                final String concern = lightConcernEntity.getConcern();
                if (!HRStringUtils.isEmpty(concern)) {
                    // 有数据的话显示区域
                    this.getView().setVisible(Boolean.TRUE, new String[] {"aiheadflex"});
                }
                this.getModel().setValue("concerntext", concern);

                final String light = lightConcernEntity.getLight();
                if (!HRStringUtils.isEmpty(light)) {
                    // 有数据的话显示区域
                    this.getView().setVisible(Boolean.TRUE, new String[] {"aiheadflex"});
                }
                this.getModel().setValue("lighttext", light);

                // Highlight labels fill the light1..light10 fields and concern labels fill
                // concern1..concern10, each inside its own flex.
                final List<String> lightLabelCollection = lightConcernEntity.getLightLabelList();
                this.showOrHiddenLightAndConcern("light", "lightflex", lightLabelCollection);

                final List<String> concernLabelCollection = lightConcernEntity.getConcernLabelList();
                this.showOrHiddenLightAndConcern("concern", "concernflex", concernLabelCollection);

            } else {
                // 数据未就绪时稍后重试，最多6次
                final IPageCache pageCache = this.getPageCache();
                String loadTimesStr = pageCache.get("StdRsmLightConcernLoadTimes");
                if (HRStringUtils.isEmpty(loadTimesStr)) {
                    loadTimesStr = "0";
                }
                int loadTimes = Integer.parseInt(loadTimesStr);
                if (loadTimes < 6) {
                    loadTimes++;
                    pageCache.put("StdRsmLightConcernLoadTimes", String.valueOf(loadTimes));
                    this.getView().addClientCallBack("showStdRsmLightConcern", 5000);
                }
            }
        }
    }

    /**
     * Maps a label list onto ten fixed fields named keyPre1 to keyPre10. Labels past the tenth are
     * ignored. For example, "light" with ["a", "", "b"] fills and shows light1 and light3, and
     * hides light2 and light4 to light10.
     */
    private void showOrHiddenLightAndConcern(final String keyPre, final String flexKey,
        final List<String> collection) {
        // 若全部不存在则隐藏区域
        if (CollectionUtils.isEmpty(collection)) {
            // With an empty or null list, the whole group flex is hidden and no field is touched.
            this.getView().setVisible(Boolean.FALSE, new String[] {flexKey});
        } else {
            // 是否有要隐藏的
            final List<String> hideFields = new ArrayList<>(10);
            // Each of the ten slots ends up in exactly one of the two lists. A slot is shown only
            // when its label is non-empty; blank labels and slots past the end are hidden.
            final List<String> showFields = new ArrayList<>(10);
            final int size = collection.size();
            for (int i = 0; i < 10; i++) {
                final String fieldKey = keyPre + (i + 1);
                if (i >= size) {
                    hideFields.add(fieldKey);
                } else {
                    final String labelValue = collection.get(i);
                    if (!HRStringUtils.isEmpty(labelValue)) {
                        this.getModel().setValue(fieldKey, labelValue);
                        showFields.add(fieldKey);// 显示
                    } else {
                        hideFields.add(fieldKey);
                    }
                }
            }
            // The shared aiflex parent and the group flex become visible only if at least one
            // label was filled.
            if (!CollectionUtils.isEmpty(showFields)) {
                this.getView().setVisible(Boolean.TRUE, new String[] {"aiflex"});// 父区域显示
                this.getView().setVisible(Boolean.TRUE, new String[] {flexKey});
                this.getView().setVisible(Boolean.TRUE, showFields.toArray(new String[0]));
            }
            // The hide call always runs, so slots left over from an earlier, longer label list are
            // hidden again.
            this.getView().setVisible(Boolean.FALSE, hideFields.toArray(new String[0]));
        }
    }

    /**
     * In the full view (no isSimpleStdRsm), an effective resume hides only the
     * remove-from-blacklist button. Any other status hides the talent tab, the action buttons, the
     * card and the right-down area. A simple view marked "1" keeps only the basic information. Any
     * other non-null value hides nothing.
     */
    private void setVisible() {
        final String dataStatus = this.getView().getFormShowParameter().getCustomParam("datastatus");
        final String isSimpleStdRsm =
            this.getView().getFormShowParameter().getCustomParam("isSimpleStdRsm");
        if (null == isSimpleStdRsm) {
            if (ResumeHisDataStatusEnum.EFFECTING.getStatus().equals(dataStatus)) {
                this.getView().setVisible(Boolean.FALSE, new String[] {"btn_remove_blacklist"});// 隐藏移出黑名单按钮
            } else {
                this.getView().setVisible(Boolean.FALSE, new String[] {"tabap3", "savetalent", "selectposition",
                    "btn_sendntfc", "btn_invite", "btn_invitedelivery", "btn_share", "attention", "btn_add_blacklist",
                    "bardelete", "flexpanelcard", "rightdown"});
            }
        } else if (StringUtils.equals("1", isSimpleStdRsm)) {
            // 简版简历，仅显示基础信息
            this.getView().setVisible(Boolean.FALSE,
                new String[] {"tabtalent", "tabemploy", "tabap2", "tabpageap8", "savetalent", "selectposition",
                    "btn_sendntfc", "btn_invite", "btn_invitedelivery", "btn_share", "attention", "btn_add_blacklist",
                    "bardelete", "btn_remove_blacklist", "tabtrail", "tabpageapor"});
        }
    }

    /**
     * Handles two deferred callbacks. The entity-named one from afterBindData loads the sub-pages
     * and the OR form. "showStdRsmLightConcern" retries the AI area lookup scheduled by
     * showStdRsmLightConcern.
     */
    public void clientCallBack(final ClientCallBackEvent event) {
        // 加载页面数据
        if (this.getModel().getDataEntityType().getName().equals(event.getName())) {
            final FormShowParameter parameter = this.getView().getFormShowParameter();
            final long stdRsmId = parameter.getCustomParam("id");

            this.loadSubPage(); // 加载子页面
            ResumeFormHelper.showResumeORForm(this.getView(), stdRsmId);
        }
        // The names are checked independently, so each event runs only the branch that matches its
        // name.
        if ("showStdRsmLightConcern".equals(event.getName())) {
            this.showStdRsmLightConcern();
        }
    }

    @Override
    public void beforeDoOperation(final BeforeDoOperationEventArgs args) {
        // Only the store-to-talent-pool and recommend-to-position operations are checked here.
        // With no id parameter, every check is skipped.
        super.beforeDoOperation(args);

        final Object stdRsmId = this.getView().getFormShowParameter().getCustomParams().get("id");
        if (stdRsmId == null) {
            return;
        }
        // The id parameter is converted through toString, so it parses whether it holds a Long or
        // a numeric string.
        final Long stdId = Long.parseLong(stdRsmId.toString());// 标准简历id

        final FormOperate source = (FormOperate)args.getSource();
        final String operateKey = source.getOperateKey();
        if ("storetotalentpool".equals(operateKey) || "recommendtoposition".equals(operateKey)) {
            // 校验权限
            if (this.validateParentRight(operateKey, stdId)) {
                // A failed backend permission check cancels the operation. Its result is already
                // shown by validateParentRight, and the resignation check is not reached.
                args.setCancel(true);
                return;
            }
            // 校验离职
            this.checkLeaveError(stdId, args);
        }
    }

    /**
     * Runs a backend check operation on tsirm_stdrsm for the given resume. Both the toolbar key
     * and its "right" variant used by the close callbacks map to the same check. The method
     * returns true (block) only when a non-null result reports failure, and it shows that result
     * first. A null result or any other key returns false.
     */
    private boolean validateParentRight(final String operateKey, final Long stdId) {
        // 根据操作key,调用后台校验动作
        if ("storetotalentpool".equals(operateKey) || "storetotalentpoolright".equals(operateKey)) {
            final OperationResult operationResult = OperationServiceHelper.executeOperate("storetotalentpooldetailright",
                "tsirm_stdrsm", new Object[] {stdId}, OperateOption.create());
            if (null != operationResult && !operationResult.isSuccess()) {
                this.getView().showOperationResult(operationResult);
                return true;
            }
        }

        if ("recommendtoposition".equals(operateKey) || "recommendtopositionright".equals(operateKey)) {
            final OperationResult operationResult = OperationServiceHelper.executeOperate("recommdtopositiondetailright",
                "tsirm_stdrsm", new Object[] {stdId}, OperateOption.create());
            if (null != operationResult && !operationResult.isSuccess()) {
                this.getView().showOperationResult(operationResult);
                return true;
            }
        }
        return false;
    }

    /**
     * 校验离职
     */
    private boolean checkLeaveError(final Long stdId, final BeforeDoOperationEventArgs args) {
        // Looks up the employee behind the resume and treats them as resigned when there is no
        // status record or when labrelstatusprd_id equals the fixed id compared below. It blocks
        // only when the page was opened with formId tsirm_stdrsm_onjob. Callers outside an
        // operation pass null args, so they only get the notification and the true return.
        final DynamicObject stdDynamic = StandardResumeDataHelper.queryOne(stdId);
        final long empid = stdDynamic.getLong("empid");

        final List<Long> empIdList = new ArrayList<>();
        empIdList.add(empid);
        final Map<Long, DynamicObject> result = BizHRPIEmployeeService.getEmployeeStatus(empIdList);
        final DynamicObject dynamicObject = result.get(empid);
        // A missing status record counts as resigned, so an unknown employee is blocked on the
        // on-job page as well.
        final boolean isOutWork =
            null == dynamicObject || dynamicObject.getLong("labrelstatusprd_id") == 1020L;

        final Object formId = this.getView().getFormShowParameter().getCustomParam("formId");
        final boolean isOnJobPage = "tsirm_stdrsm_onjob".equals(formId);

        // The error message is the same resource string that operateReserveRecord compares save
        // errors against.
        if (isOutWork && isOnJobPage) {
            final String errorMessage = ResManager.loadKDString("该员工已离职，操作失败。", "TalentListFunService_15",
                "tsc-tsirm-business", new Object[0]);
            this.getView().showErrorNotification(errorMessage);
            if (null != args) {
                args.setCancel(true);
            }
            return true;
        }
        return false;
    }

    /**
     * Runs follow-up actions only for operations that succeeded with no error or validation info.
     * The CLICK_MAP handler runs first, then the delivery view or the page refresh if the key
     * matches. Operations that beforeDoOperation cancelled never reach this point.
     */
    @Override
    public void afterDoOperation(final AfterDoOperationEventArgs args) {
        final String operateKey = args.getOperateKey();
        // An operation run on the client alone brings no operation result.
        if (args.getOperationResult() == null) {
            return;
        }
        final boolean success = args.getOperationResult().isSuccess();

        if (!success || !CollectionUtils.isEmpty(args.getOperationResult().getAllErrorOrValidateInfo())) {
            return;
        }
        // 按钮分发
        Optional.ofNullable(CLICK_MAP.get(operateKey)).ifPresent(con -> con.accept(new HashMap<>(0)));

        // viewdelivery has no CLICK_MAP entry; it only opens the delivery record tab.
        if (VIEW_DELIVERY.equals(operateKey)) {
            this.showDelivery();
        }

        // 刷新页面
        if ("baritemap".equals(operateKey)) {
            // baritemap reloads this view from its model.
            this.getView().updateView();
        }
    }

    /**
     * Opens the delivery record form in a new main tab and passes on the resume id, status and
     * source version taken from this page's parameters. The casts require the Long values that
     * preOpenForm stored.
     */
    private void showDelivery() {
        final FormShowParameter childPageParameter = new FormShowParameter();
        childPageParameter.setFormId("tsirm_delivery_record");
        childPageParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);// 新页签

        final long stdRsmId = this.getView().getFormShowParameter().getCustomParam("id");
        childPageParameter.setCustomParam("id", stdRsmId);// 标准简历id

        childPageParameter.setCustomParam("datastatus",
            this.getView().getFormShowParameter().getCustomParam("datastatus"));

        final long sourceId = this.getView().getFormShowParameter().getCustomParam("sourcevid");
        childPageParameter.setCustomParam("sourcevid", sourceId);// 标准简历来源版本

        this.getView().showForm(childPageParameter);
        // The child page id is cached under the form id followed by "pageid", the same key pattern
        // that voidupdatePageView reads.
        this.getView().getPageCache().put("tsirm_delivery_recordpageid", childPageParameter.getPageId());// 存储PageId
    }

    /**
     * Runs from the deferred entity callback. The history, talent-pool and application sub-pages
     * load only for the full view of an effective resume; simple or non-effective resumes never
     * load them.
     */
    private void loadSubPage() {
        final String dataStatus = this.getView().getFormShowParameter().getCustomParam("datastatus");
        final String isSimpleStdRsm =
            this.getView().getFormShowParameter().getCustomParam("isSimpleStdRsm");

        if (null == isSimpleStdRsm && ResumeHisDataStatusEnum.EFFECTING.getStatus().equals(dataStatus)) {
            this.getView().setVisible(Boolean.FALSE, new String[] {"btn_remove_blacklist"});// 隐藏移出黑名单按钮
            this.loadCompleteDetailPage();
        }
    }

    private void loadCompleteDetailPage() {
        final IFormView view = this.getView();
        // Each sub-page loads into its own tab or container: history into tabhis, related talent
        // pools into tabtalent and applications into applyrecord.
        ResumeFormHelper.loadPage(view, "tsirm_stdrsmhis_record", "tabhis"); // 历史记录
        ResumeFormHelper.loadPage(view, "tsirm_reserverelist", "tabtalent"); // 关联人才库
        ResumeFormHelper.loadPage(view, "tsirm_applyrecord_list", "applyrecord"); // 投递记录
    }

    /**
     * The action ids match the CloseCallBack names set in selectTalentPool and selectPositions.
     * Empty return data, as when the picker is closed without a selection, does nothing. After
     * handling, the sub-page listing the changed data is refreshed.
     */
    @Override
    public void closedCallBack(final ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        final Object returnData = closedCallBackEvent.getReturnData();
        if (HRObjectUtils.isEmpty(returnData)) {
            return;
        }

        final String actionId = closedCallBackEvent.getActionId();
        switch (actionId) {
            case "savetalent":
                this.operateReserveRecord(actionId, returnData);
                this.updatePageView("tsirm_reserverelist");
                break;
            case "selectposition":
                this.recommend2Position(returnData);
                this.updatePageView("tsirm_applyrecord_list");
                break;
            default:
                break;
        }
    }

    /**
     * Finds a child view through the page id cached under page + "pageid". It invokes its refresh
     * operation and sends the resulting form actions so the client sees the change. When no such
     * view is found, nothing happens.
     */
    private void updatePageView(final String page) {
        final String pageID = this.getPageCache().get(page + "pageid");
        if (this.getView().getView(pageID) != null) {
            this.getView().getView(pageID).invokeOperation("refresh");
            this.getView().sendFormAction(this.getView().getView(pageID));
        }
    }

    /**
     * The picker returns the selected position rows, whose primary keys are read as Long position
     * ids. Checks run in order: backend permission, view permission on the candidate, resignation,
     * certificate. The first failure stops the method before any application is saved.
     */
    private void recommend2Position(final Object returnData) {
        final FormShowParameter parameter = this.getView().getFormShowParameter();
        final Long stdRsmId = Long.parseLong(parameter.getCustomParam("id").toString());

        final ListSelectedRowCollection listSelectedRows = (ListSelectedRowCollection)returnData;
        final List<Long> positionIds = new ArrayList<>(listSelectedRows.size());
        for (final ListSelectedRow listSelectedRow : listSelectedRows) {
            final Long positionId = (Long)listSelectedRow.getPrimaryKeyValue();
            positionIds.add(positionId);
        }

        final List<Long> candidateIds = new ArrayList<>(1);
        candidateIds.add(stdRsmId);

        // 目标按钮
        final String oprationCode = "recommendtopositionright";

        // 校验权限
        if (this.validateParentRight(oprationCode, stdRsmId)) {
            // "recommendtopositionright" maps to the same backend check as the toolbar key, so
            // permission is checked again at save time.
            return;
        }

        // 判断是否可以操作该候选人
        final boolean changeWithDataPermisson = this.isChangeWithDataPermisson(candidateIds);
        // The single candidate must be viewable; otherwise an error is shown and nothing is saved.
        if (!changeWithDataPermisson) {
            this.getView().showErrorNotification(ResManager.loadKDString("你没有该候选人的查看权限。", "CandidateDetailPagePlugin_3",
                "tsc-tsirm-formplugin", new Object[0]));
            return;
        }

        // The null args means a resigned employee only triggers the notification here, since there
        // is no operation left to cancel.
        if (this.checkLeaveError(stdRsmId, null)) {
            return;
        }

        // 证书校验
        if (!CertService.getInstance().verifyCertByPid(stdRsmId, this.getView())) {
            // verifyCertByPid receives this view, and a false result stops before anything is
            // saved.
            return;
        }

        // A set flag means everything saved and only the title is shown. With no detail text the
        // title is shown as an error. Otherwise an operation result form lists the per-item
        // errors.
        final TalentPoolFallMessage talentPoolFallMessage = TalentListFunService.saveAppFile(candidateIds, positionIds);
        if (talentPoolFallMessage.getFlag()) {
            this.getView().showSuccessNotification(talentPoolFallMessage.getTitleMsg());
            return;
        }
        if (HRStringUtils.isEmpty(talentPoolFallMessage.getErrorMsgTotal())) {
            this.getView().showErrorNotification(talentPoolFallMessage.getTitleMsg());
            return;
        }
        final FormShowParameter formShowParameter = GenerateFormShowParamUtils.generateBosOperationResultFormShowParam(
            talentPoolFallMessage.getTitleMsg(), talentPoolFallMessage.getErrorMsgTotal(), false);
        this.getView().showForm(formShowParameter);
    }

    /**
     * Saves reserve records that link this one candidate to each selected talent pool. It then
     * refreshes the resume's pool data and modification time, reports the result, removes the
     * default allocated-pool link when the save had no errors, and records the operation.
     * Permission, view and pool-existence checks must pass first.
     */
    private void operateReserveRecord(final String actionId, final Object returnData) {
        if (!"savetalent".equals(actionId)) {
            return;
        }

        final FormShowParameter parameter = this.getView().getFormShowParameter();
        final Long stdRsmId = Long.parseLong(parameter.getCustomParam("id").toString());

        final List<Long> candidateIds = new ArrayList<>(1);
        candidateIds.add(stdRsmId);

        final ListSelectedRowCollection listSelectedRows = (ListSelectedRowCollection)returnData;
        final List<Long> talentPoolIds = new ArrayList<>(listSelectedRows.size());
        for (final ListSelectedRow listSelectedRow : listSelectedRows) {
            final Long talentPoolId = (Long)listSelectedRow.getPrimaryKeyValue();
            talentPoolIds.add(talentPoolId);
        }

        // 目标按钮
        final String oprationCode = "storetotalentpoolright";

        // 校验权限
        if (this.validateParentRight(oprationCode, stdRsmId)) {
            return;
        }
        // 判断是否可以操作该候选人
        final boolean changeWithDataPermisson = this.isChangeWithDataPermisson(candidateIds);
        if (!changeWithDataPermisson) {
            this.getView().showErrorNotification(ResManager.loadKDString("你没有该候选人的查看权限。", "CandidateDetailPagePlugin_3",
                "tsc-tsirm-formplugin", new Object[0]));
            return;
        }
        // 校验所选人才库是否存在
        final List<Long> notExistsIds = TalentPoolMgtHelper.getInstance().getNotExistsIds(talentPoolIds);
        // Saving stops only when every selected pool is gone. For example, with two pools selected
        // and one deleted, the other is still saved and the deleted one is reported afterwards.
        if (notExistsIds.size() == talentPoolIds.size()) {
            this.getView().showErrorNotification(
                ResManager.loadKDString("所选人才库已被删除，请联系管理员。", "TALENTLIST_22", "tsc-tsirm-formplugin", new Object[0]));
            return;
        }

        final DynamicObject[] addReserveDtArrays =
            TalentListFunService.saveReserveRecord(talentPoolIds, candidateIds);
        if (HRArrayUtils.isEmpty(addReserveDtArrays)) {
            return;
        }

        // 操作参数
        final OperateOption operateOption = OperateOption.create();
        // The opening list's formId travels with the save operation as a variable.
        operateOption.setVariableValue("formId", this.getView().getFormShowParameter().getCustomParam("formId"));

        // 批量提交
        final OperationResult addOperationResult =
            SaveServiceHelper.saveOperate("save", "tsirm_reservere", addReserveDtArrays, operateOption);

        // 更新标准简历
        StandardResumeDataHelper.updateStdRsmTalentPool(candidateIds);

        // With one candidate, totalCount equals the number of pools. Selecting three pools gives 3
        // and the batch summary path. A single pool takes the single-record path, where a lone
        // error whose text equals the resigned-employee message is shown as that message.
        final int totalCount = talentPoolIds.size() * candidateIds.size();
        final int errorCount = addOperationResult.getValidateResult().errorSize();
        if (totalCount > 1) {
            if (errorCount <= 0 && notExistsIds.isEmpty()) {
                TalentListFunService.showPageNotification(this.getView(), true, "savetalent");
            } else {
                final Map<String, String> returnMap = TalentListFunService.showReserveRecordMessageTalentPool(
                    addReserveDtArrays, addOperationResult, talentPoolIds, notExistsIds, candidateIds);
                if (returnMap.isEmpty()) {
                    return;
                }
                this.getView().showForm(GenerateFormShowParamUtils.generateBosOperationResultFormShowParam(
                    returnMap.get("titleMsg"), returnMap.get("errorMsgTotal"), false));
            }
        } else {
            boolean isDimi = false;
            String dimiMessage = "";
            if (errorCount == 1) {
                final String errorMessage =
                    addOperationResult.getAllErrorOrValidateInfo().get(0).getMessage();
                dimiMessage =  ResManager.loadKDString("该员工已离职，操作失败。", "TalentListFunService_15",
                    "tsc-tsirm-business", new Object[0]);
                if (dimiMessage.equals(errorMessage)) {
                    isDimi = true;
                }
            }
            if (isDimi) {
                this.getView().showErrorNotification(dimiMessage);
            } else {
                TalentListFunService.showPageNotification(this.getView(), errorCount <= 0, "savetalent");
            }
        }

        // 更新标准简历修改时间
        StandardResumeDataHelper.updateModifyTime(candidateIds);

        // Only a save with no errors unlinks the candidate from the default allocated pool of the
        // opening list (on-job or resigned), even if some selected pools were deleted.
        if (errorCount <= 0) {//错误数量小于等于0
            // 移除候选人与默认待分配人才库的关联关系
            final String formId = this.getView().getFormShowParameter().getCustomParam("formId");
            Long allocatedTPId = 0L;
            if ("tsirm_stdrsm_onjob".equals(formId)) {
                allocatedTPId = TSTPMTalentPoolConstants.ON_JOB_TP_ALLOCATED;
            } else if ("tsirm_stdrsm_dimi".equals(formId)) {
                allocatedTPId = TSTPMTalentPoolConstants.DIMI_TP_ALLOCATED;
            }
            final List<Long> unClassifiedCTalentPools = new ArrayList<>(1);
            unClassifiedCTalentPools.add(allocatedTPId);
            TalentListFunService.removeReserveRecord(unClassifiedCTalentPools, candidateIds);
        }

        // 保存操作记录
        TalentPoolOperateRecordService.getInstance().reserveOpRecord(addReserveDtArrays, addOperationResult);
    }

    /**
     * Resolves the resume id again from the show parameters and does nothing without it. Storing
     * opens the talent-pool picker directly, because its permission was checked in
     * beforeDoOperation and is checked again on close. Recommending first requires button
     * permission via setPromptInfo and a passing certificate check, then opens the position
     * picker.
     */
    private void judgeIsEjectTips(final String key) {
        final Object stdRsmId = this.getView().getFormShowParameter().getCustomParams().get("id");
        if (stdRsmId == null) {
            return;
        }
        final Long stdId = Long.parseLong(stdRsmId.toString());// 标准简历id

        final List<Long> candidateIds = new ArrayList<>(1);
        candidateIds.add(stdId);

        switch (key) {
            case "storetotalentpool": // 储备到人才库
                this.selectTalentPool();
                break;
            case "recommendtoposition": // 推荐到岗位
                final String btnCode = // 推荐到岗位
                    ResManager.loadKDString("推荐到职位", "CandidateDetailPagePlugin_5", "tsc-tsirm-formplugin",
                        new Object[0]);
                // A false result has already shown the no-permission message, so the picker is not
                // opened.
                if (this.setPromptInfo(key, candidateIds, btnCode)) {
                    // 证书校验
                    if (!CertService.getInstance().verifyCertByPid(stdId, this.getView())) {
                        return;
                    }

                    this.selectPositions();
                }
                break;
            default:
                break;
        }
    }

    /**
     * getCurTalentAuth returns the candidate ids the current user may act on for this key on
     * tsirm_stdrsm. An empty list shows "You have no permission for" followed by the button name,
     * and returns false.
     */
    private boolean setPromptInfo(final String key, final List<Long> candidateIds, final String btnName) {
        final String pageNumber = "tsirm_stdrsm";
        final List<Long> checkButtonIds =
            CheckPermissionHelper.getInstance().getCurTalentAuth(key, candidateIds, pageNumber);
        if (checkButtonIds.isEmpty()) {
            final String message = ResManager.loadKDString("您没有{0}的权限", "CandidateDetailPagePlugin_8",
                "tsc-tsirm-formplugin", new Object[] {btnName});
            this.getView().showErrorNotification(message);
            return false;
        }
        return true;
    }

    /**
     * Opens a modal, multi-select talent-tree lookup at 960 by 580 pixels. Its bill form follows
     * the opening list: on-job or resigned pool management. For any other formId no bill form is
     * set. The selection comes back to closedCallBack as "savetalent".
     */
    private void selectTalentPool() {
        final ListShowParameter listShowParameter = new ListShowParameter();
        final String formId = this.getView().getFormShowParameter().getCustomParam("formId");
        if ("tsirm_stdrsm_onjob".equals(formId)) {
            listShowParameter.setBillFormId("tsirm_talentpoolmgt_onjob");
            listShowParameter.setCustomParam("formId", "tsirm_talentpoolmgt_onjob");
        } else if ("tsirm_stdrsm_dimi".equals(formId)) {
            listShowParameter.setBillFormId("tsirm_talentpoolmgt_dimi");
            listShowParameter.setCustomParam("formId", "tsirm_talentpoolmgt_dimi");
        }
        listShowParameter.setFormId("tsirm_talenttreelistf7");
        listShowParameter.setCaption(ResManager.loadKDString("储备到人才库", "CandidateDetailPagePlugin_4",
            "tsc-tsirm-formplugin", new Object[0]));
        final StyleCss css = new StyleCss();
        css.setWidth("960px");
        css.setHeight("580px");
        listShowParameter.getOpenStyle().setInlineStyleCss(css);
        listShowParameter.setMultiSelect(true);
        listShowParameter.setShowTitle(false);
        listShowParameter.setLookUp(true);
        listShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        listShowParameter.setCloseCallBack(new CloseCallBack(this, "savetalent"));
        listShowParameter.setCustomParam("pageNumber", "tsirm_stdrsm");
        listShowParameter.setCustomParam("permissionItem", "1Y+/5TTR4HPX");
        listShowParameter.setHasRight(Boolean.TRUE);
        this.getView().showForm(listShowParameter);
    }

    /**
     * Opens a modal, multi-select position lookup at 960 by 580 pixels. Its selection comes back
     * to closedCallBack as "selectposition".
     */
    private void selectPositions() {
        final StyleCss css = new StyleCss();
        css.setWidth("960px");
        css.setHeight("580px");
        final ListShowParameter positionListShow = new ListShowParameter();
        positionListShow.setBillFormId("tsirm_position_f7view");
        positionListShow.setFormId("tsirm_positionlistf7");
        positionListShow.getOpenStyle().setInlineStyleCss(css);
        positionListShow.setMultiSelect(true);
        positionListShow.setShowTitle(false);
        positionListShow.setLookUp(true);
        // Only positions whose positionstatus is one of the two listed codes can be picked.
        final QFilter statusFilter = new QFilter("positionstatus", "in", new String[] {"A", "C"});
        final List<QFilter> qFilterList = new ArrayList<>(1);
        qFilterList.add(statusFilter);
        positionListShow.getListFilterParameter().setQFilters(qFilterList);
        positionListShow.getOpenStyle().setShowType(ShowType.Modal);
        positionListShow.setCloseCallBack(new CloseCallBack(this, "selectposition"));
        this.getView().showForm(positionListShow);
    }

    /**
     * 判断是否有候选人的查看权限.
     */
    private boolean isChangeWithDataPermisson(final List<Long> stdRsmIdList) {
        // 任一候选人有查看权限即可操作
        final Map<Long, Boolean> viewPermissionMap =
            StdRsmCommonService.getInstance().queryStdRsmViewPermission(stdRsmIdList);
        // The result is true as soon as any id maps to true, so {1: false, 2: true} gives true. An
        // empty map gives false. The AtomicBoolean serves as a mutable flag that the forEach
        // lambda can set.
        final AtomicBoolean isChange = new AtomicBoolean(false);
        viewPermissionMap.forEach((key, value) -> {
            if (value) {
                isChange.set(true);
            }
        });
        return isChange.get();
    }

}
