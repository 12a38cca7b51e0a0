/*
 * Form plugin for adding or editing one job-intention record tied to the record whose id arrives
 * as the custom parameter "rsmid". When a save starts in add-new mode, it loads that parent's
 * existing intentions through IntentionServiceHelper and blocks the save once three exist.
 * Otherwise it renumbers their "index" values, saves them, and gives the new record the next index
 * plus the rsm link. After a save with no errors it hands "1" back to the parent view and closes.
 * It also points the "intentiondept" picker at an organization list form.
 */
package kd.tsc.tsirm.formplugin.web.rsm.sr;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.tsc.tsirm.business.domain.rsm.sr.helper.IntentionServiceHelper;

/**
 * 编辑Card 界面
 */
public class IntentionPlugin extends AbstractFormPlugin implements BeforeF7SelectListener {
    private static final Log LOG = LogFactory.getLog(IntentionPlugin.class);

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);

    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate source = (FormOperate) args.getSource();
        String operateKey = source.getOperateKey();
        if (!"save".equals(operateKey)) {
            return;
        }
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        OperationStatus status = formShowParameter.getStatus();
        Object rsmId = formShowParameter.getCustomParam("rsmid");
        LOG.info("intention current status {} ,rsmId {}", status.getValue(), rsmId);
        // The cap and renumbering apply only when rsmid is a non-zero Long and the form was opened
        // as ADDNEW. Edits and forms opened without a usable id skip both.
        if (rsmId instanceof Long && 0L != (Long) rsmId && OperationStatus.ADDNEW.equals(status)) {
            DynamicObject[] intentionArray = IntentionServiceHelper
                    .getIntentionArrayByRsmId(Long.parseLong(rsmId.toString()), this.getView().getEntityId());
            // Three existing intentions is the limit. A fourth save is cancelled with a tip, and
            // nothing is renumbered or written.
            if (intentionArray != null && intentionArray.length >= 3) {
                args.setCancel(true);
                this.getView().showTipNotification(ResManager.loadKDString("最多只能添加三个求职意向。", "IntentionPlugin_0",
                        "tsc-tsirm-formplugin", new Object[0]));
                return;
            }
            // The lambda needs a mutable counter, so an AtomicInteger holds it. Existing rows are
            // renumbered in returned order from 0, closing gaps: indexes 5 and 2 become 0 and 1.
            AtomicInteger index = new AtomicInteger(0);
            Optional.ofNullable(intentionArray).ifPresent(array -> {
                Arrays.stream(array).forEach(dynamicObject -> {

                    dynamicObject.set("index", index.get());
                    index.addAndGet(1);
                });
            });

            if (null != intentionArray && intentionArray.length > 0) {

                // The renumbered rows are persisted here, before the new record's own save
                // continues.
                IntentionServiceHelper.save(intentionArray);
            }
            // After renumbering, the last index is length − 1, so the new record gets the count of
            // existing rows: two existing gives 2, none gives 0.
            this.getModel()
                    .setValue("index", intentionArray != null && intentionArray.length != 0
                            ? intentionArray[intentionArray.length - 1].getInt("index") + 1 : 0);
            this.getModel().setValue("rsm", rsmId);
        }


    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        // An operation run on the client alone brings no operation result.
        if (afterDoOperationEventArgs.getOperationResult() == null) {
            return;
        }
        List<IOperateInfo> allErrorOrValidateInfo = afterDoOperationEventArgs.getOperationResult()
                .getAllErrorOrValidateInfo();
        // The form closes only when the save produced no error or validation info. Otherwise it
        // stays open so the user can correct input.
        if ("save".equals(operateKey) && (allErrorOrValidateInfo == null || allErrorOrValidateInfo.isEmpty())) {
            IFormView parentView = this.getView().getParentView();
            if (null != parentView) {
                // A form with no parent view stays open after saving. A parent receives the value
                // "1".
                this.getView().returnDataToParent("1");
                this.getView().close();
            }

        }

    }

    @Override
    public void registerListener(EventObject e) {

        super.registerListener(e);

        MulBasedataEdit edit = this.getView().getControl("intentiondept");
        edit.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        FormShowParameter formShowParameter = beforeF7SelectEvent.getFormShowParameter();
        // Selecting "intentiondept" opens this organization list form instead of the default one.
        formShowParameter.setFormId("haos_adminorghrlistf7");
        String titleStr = ResManager.loadKDString("请选择组织", "SetRsmPubScopePlugin_0",
                "tsc-tsirm-formplugin",
                new Object[]{});
        formShowParameter.setCaption(titleStr);
        beforeF7SelectEvent.setFormShowParameter(formShowParameter);
    }
}
