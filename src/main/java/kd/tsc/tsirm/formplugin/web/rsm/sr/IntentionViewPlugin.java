/*
 * Display page that shows the saved job intentions of the current record as cards. It looks them
 * up by the record's id through IntentionServiceHelper and passes them to RsmAttachmentViewService
 * to render. The "flex" control is hidden once three intentions exist.
 */
package kd.tsc.tsirm.formplugin.web.rsm.sr;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.tsc.tsirm.business.domain.rsm.sr.helper.IntentionServiceHelper;
import kd.tsc.tsirm.formplugin.web.emp.service.RsmAttachmentViewService;

/**
 * 求职意向的展示页面
 */
public class IntentionViewPlugin extends AbstractFormPlugin {
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        long rsmId = this.getModel().getDataEntity(true).getLong("id");
        // An id of 0 means no stored record, so there is nothing to load.
        if (rsmId == 0L) {
            return;
        }

        DynamicObject[] intentionArray = IntentionServiceHelper
                .getIntentionArrayByRsmId(rsmId, this.getView().getEntityId());
        if (null == intentionArray || intentionArray.length == 0) {
            return;
        }
        // "flex" stays visible only while fewer than three intentions exist, matching the
        // three-item limit IntentionPlugin enforces on save.
        this.getView().setVisible(intentionArray.length<3,"flex");

        RsmAttachmentViewService.getInstance().initShowCard(this.getView(), intentionArray, false);

    }
}
