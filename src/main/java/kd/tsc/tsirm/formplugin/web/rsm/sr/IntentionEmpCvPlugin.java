/*
 * Handles the job-intention entries shown on a resume page. After a successful operation, the edit
 * and add keys open the intention form in a modal window, and the right-hand delete key asks for
 * confirmation. When OK is pressed, confirmCallBack runs the "intentiondelete" operation and
 * passes the callback id in its options. After that operation, the intention is deleted, the
 * remaining ones are renumbered and saved, the candidate CV is refreshed and the page reloads. The
 * modal form's close callback triggers the same CV refresh when it reports a save.
 */
package kd.tsc.tsirm.formplugin.web.rsm.sr;

import java.util.Arrays;
import java.util.Collections;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.tsc.common.vo.BizResult;
import kd.tsc.tsirm.business.domain.intv.service.ai.KnowledgeService;
import kd.tsc.tsirm.business.domain.pc.factory.PCServiceFactory;
import kd.tsc.tsirm.business.domain.pc.service.AbstractEmpCVService;
import kd.tsc.tsirm.business.domain.rsm.sr.helper.IntentionServiceHelper;

import org.apache.commons.lang3.ObjectUtils;

/**
 * 求职意向页面插件
 */
public class IntentionEmpCvPlugin extends AbstractFormPlugin {

    private final static AbstractEmpCVService empCVService = PCServiceFactory.getEmpCVService();

    /**
     * These operation keys are the cases handled in afterDoOperation.
     */
    private static final String ENTRY_EDIT_KEY = "intentionedit";

    private static final String ENTRY_DELETE_KEY = "intentiondelete";

    private static final String ENTRY_DELETE_RIGHT_KEY = "intentiondeleteright";

    private static final String ENTRY_ADD_KEY = "addintention";

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {

        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();

        // Continues only for a successful result that carries no error or validation info.
        if (null != operationResult && operationResult.isSuccess() && CollectionUtils.isEmpty(operationResult.getAllErrorOrValidateInfo())) {
            switch (operateKey) {
                case ENTRY_DELETE_RIGHT_KEY:
                case ENTRY_EDIT_KEY:
                    // Edit, add and right-hand delete act only on the tsirm_empcv entity. The
                    // intentiondelete branch has no such check and queries by whatever the current
                    // entity id is.
                    if (!"tsirm_empcv".equals(this.getView().getEntityId())) {
                        return;
                    }
                    // The intention id comes from the current row of entryentity. Nothing happens
                    // when no row entity is found.
                    int entryCurrentRowIndex = this.getModel().getEntryCurrentRowIndex("entryentity");
                    DynamicObject entryRowEntity = this.getModel().getEntryRowEntity("entryentity", entryCurrentRowIndex);
                    if (null != entryRowEntity) {
                        long intentionId = entryRowEntity.getLong("intentionid");
                        if (ENTRY_EDIT_KEY.equals(operateKey)) {
                            this.showIntentionView(intentionId);
                        } else {
                            // The id is encoded in the callback id, for example 1024 gives
                            // "delete_1024". This id reaches the delete branch through
                            // confirmCallBack.
                            ConfirmCallBackListener confirmCallBackListener = new ConfirmCallBackListener("delete_" + intentionId, this);
                            this.getView().showConfirm(ResManager.loadKDString("删除后将无法恢复，确定删除吗？", "IntentionEmpCvPlugin_1", "tsc-tsirm-formplugin"), MessageBoxOptions.OKCancel, confirmCallBackListener);
                        }
                    }
                    break;
                case ENTRY_ADD_KEY:
                    if (!"tsirm_empcv".equals(this.getView().getEntityId())) {
                        return;
                    }
                    this.showIntentionView(0L);
                    break;
                case ENTRY_DELETE_KEY:
                    FormOperate source = (FormOperate) afterDoOperationEventArgs.getSource();
                    OperateOption option = source.getOption();
                    if (null == option) {
                        return;
                    }
                    // The callback id is present only when the operation is invoked from
                    // confirmCallBack. Without it the branch returns and nothing is deleted.
                    String callBackId = option.getVariableValue("callBackId");
                    if (HRStringUtils.isBlank(callBackId)) {
                        return;
                    }
                    // Exactly two parts are required, for example "delete_1024" splits into
                    // "delete" and "1024". The second part must parse as a long.
                    String[] deleteAndIntentionId = callBackId.split("_");
                    if (deleteAndIntentionId.length == 2) {
                        IntentionServiceHelper.deleteByIds(Collections.singletonList(Long.parseLong(deleteAndIntentionId[1])));
                        long rsmId = this.getModel().getDataEntity(true).getLong("id");
                        DynamicObject[] intentionArray = IntentionServiceHelper.getIntentionArrayByRsmId(rsmId, this.getView().getEntityId());
                        // Renumbers the remaining intentions from 0 in the order returned. After
                        // deleting the middle one of three, the other two get 0 and 1. A counter
                        // object is used because the lambda cannot change a local int.
                        AtomicInteger index = new AtomicInteger(0);
                        Optional.ofNullable(intentionArray).ifPresent(array ->
                                Arrays.stream(array).forEach(dynamicObject -> {
                                    dynamicObject.set("index", index.get());
                                    index.addAndGet(1);
                                })
                        );
                        // The save runs only when intentions remain.
                        if (null != intentionArray && intentionArray.length > 0) {
                            IntentionServiceHelper.save(intentionArray);
                        }
                        // The CV is refreshed before the success notice and the page reload.
                        updateCV();
                        this.getView().showSuccessNotification(ResManager.loadKDString("删除成功。", "IntentionEmpCvPlugin_0", "tsc-tsirm-formplugin"));
                        this.getView().invokeOperation("refresh");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {

        super.confirmCallBack(messageBoxClosedEvent);
        String callBackId = messageBoxClosedEvent.getCallBackId();
        // Matches the "delete_" callback ids made in afterDoOperation and continues only for the
        // accepting result value.
        if (null != callBackId && callBackId.contains("delete_") && messageBoxClosedEvent.getResult().getValue() == MessageBoxResult.Yes.getValue()) {
            OperateOption operateOption = OperateOption.create();
            operateOption.setVariableValue("callBackId", callBackId);
            this.getView().invokeOperation("intentiondelete", operateOption);
        }
    }

    /**
     * An id of 0 opens the form as a new record. Any other id opens that record for editing. Both
     * pass the current resume id as "rsmid".
     */
    private void showIntentionView(Long intentionId) {
        BillShowParameter formShowParameter = new BillShowParameter();
        formShowParameter.setFormId("tsirm_empintention");
        formShowParameter.setCaption(ResManager.loadKDString("求职意向", "IntentionCommonPlugin_0", "tsc-tsirm-formplugin"));
        OpenStyle openStyle = formShowParameter.getOpenStyle();
        openStyle.setShowType(ShowType.Modal);
        formShowParameter.setOpenStyle(openStyle);
        long rsmId = this.getModel().getDataEntity(true).getLong("id");
        formShowParameter.setCustomParam("rsmid", rsmId);
        formShowParameter.setCustomParam("intentionid", intentionId);
        if (intentionId.equals(0L)) {
            formShowParameter.setStatus(OperationStatus.ADDNEW);
        } else {
            formShowParameter.setPkId(intentionId);
            formShowParameter.setStatus(OperationStatus.EDIT);
        }
        // closedCallBack handles "afterSave" when this modal form closes.
        formShowParameter.setCloseCallBack(new CloseCallBack(this, "afterSave"));
        this.getView().showForm(formShowParameter);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {

        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        // The child form must return exactly the string "1" for the save to be acknowledged.
        if ("afterSave".equals(actionId) && "1".equals(closedCallBackEvent.getReturnData())) {
            this.getView().showSuccessNotification(ResManager.loadKDString("保存成功。", "IntentionEmpCvPlugin_1", "tsc-tsirm-formplugin"));
            updateCV();
            this.getView().invokeOperation("refresh");
        }
    }

    private void updateCV() {
        long empCvId = this.getModel().getDataEntity(true).getLong("id");
        AbstractEmpCVService empCVService = PCServiceFactory.getEmpCVService();
        // Rebuilds the CV from person info for the current record's id. The label update is
        // submitted to a thread pool under the name "candidateLabelNewOrUpdate" only when this
        // call succeeds.
        BizResult bizResult = empCVService.updateCVFormPersonInfo(empCvId);
        if (bizResult.getSuccess()) {
            ThreadPools.executeOnce("candidateLabelNewOrUpdate", () -> {
                KnowledgeService.getInstance().candidateLabelNewOrUpdate();
            });
        }
    }

    /**
     * 获取权限项名称
     */
    private String getPermName(String fPermId) {
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("perm_permitem");
        DynamicObject perm = hrBaseServiceHelper.loadSingle(fPermId);
        // Loads the permission item by its id and returns an empty string when no record is found.
        return ObjectUtils.isEmpty(perm) ? "" : perm.getString("name");
    }
}
