/*
 * Drives the confirmation form for eliminating an application file. The elimination reason picker
 * is limited to one reason group, and once the ensure operation succeeds, the filled-in data
 * entity goes back to the parent and the form closes.
 */
package kd.tsc.tsirm.formplugin.web.appfile.elimination;

import java.util.EventObject;

import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;

/**
 * @desc: 档案淘汰界面逻辑处理
 */
public class AppFileEliminatePlugin extends AbstractFormPlugin implements BeforeF7SelectListener {

    private static final String KEY_OPENSURE = "ensure";
    private static final long KEY_ELIMINATE_REASON_TYPE_ID = 1020;

    @Override
    public void registerListener(EventObject evt) {
        BasedataEdit eliminationReason = this.getControl("eliminationreason");
        // Registering this plugin as the reason field's F7 listener is what makes beforeF7Select
        // run for that field.
        eliminationReason.addBeforeF7SelectListener(this);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        if (KEY_OPENSURE.equals(afterDoOperationEventArgs.getOperateKey())) {
            // 操作结果是否成功
            if (afterDoOperationEventArgs.getOperationResult().isSuccess()) {
                // A failed ensure leaves the form open, so the parent receives data only after
                // success.
                this.getView().returnDataToParent(this.getModel().getDataEntity());
                this.getView().close();
            }
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        // 只能选 数据组是档案淘汰原因的条目
        QFilter qFilter = new QFilter("group", "=", KEY_ELIMINATE_REASON_TYPE_ID);
        beforeF7SelectEvent.getCustomQFilters().add(qFilter);
    }

}
