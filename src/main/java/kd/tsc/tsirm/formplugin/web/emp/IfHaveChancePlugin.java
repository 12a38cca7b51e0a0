/*
 * Shows an AI "have a chance" result for the current person. Opening is cancelled when the
 * `havechance` AI setting is off; otherwise the form opens without a title. On new data, the
 * `posrespon` and `anoposrequirement` custom params and the person's standard resume go to
 * `InterviewAiService`. Each returned key/value pair is written into the model field with that
 * key.
 */
package kd.tsc.tsirm.formplugin.web.emp;

import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.tsc.tsirm.business.domain.intv.service.ai.AiConfigHelper;
import kd.tsc.tsirm.business.domain.intv.service.ai.InterviewAiService;
import kd.tsc.tsirm.business.domain.stdrsm.helper.StdRsmServiceHelper;

public class IfHaveChancePlugin extends HRDynamicFormBasePlugin {

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        if (!AiConfigHelper.getInstance().getIfOpen("havechance")) {
            // Cancelling here stops the form from opening, so `afterCreateNewData` and its AI call
            // never run while the setting is off.
            e.setCancel(true);
            return;
        }
        e.getFormShowParameter().setShowTitle(false);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Object posresponObject = formShowParameter.getCustomParam("posrespon");
        Object anoposRequirementObject = formShowParameter.getCustomParam("anoposrequirement");
        DynamicObject currentPersonStdRsm = StdRsmServiceHelper.getCurrentPersonStdRsm();
        Map<String, String> haveChanceGptResult = InterviewAiService.getInstance().getHaveChanceGptResult(currentPersonStdRsm, posresponObject, anoposRequirementObject);
        // Each map key must be a field key on this form's model, since it is passed straight to
        // `setValue`.
        haveChanceGptResult.forEach((gptKey, value) -> {
            this.getModel().setValue(gptKey, value);
        });
    }

}
