/*
 * Switches an AI panel between an expanded state, where the header flex and the close-button flex
 * are shown, and a collapsed state, where only the open-button flex is shown. The open and close
 * buttons swap between the two states. A refresh operation restores the expanded state. Binding
 * data only hides the open flex and leaves the other two flexes as they are.
 */
package kd.tsc.tsirm.formplugin.web.appfile;

import java.util.EventObject;

import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;

public class AILightAndConcernOpenClosePlugin extends HRDynamicFormBasePlugin {
    private String FLEX_HEAD = "aiflex";
    private String FLEX_CLOSE = "flex_closeai";
    private String FLEX_OPEN = "flex_openai";
    private String BTN_OPEN = "btn_openai";
    private String BTN_CLOSE = "btn_closeai";


    @Override
    public void registerListener(EventObject e) {
        this.addClickListeners(new String[]{BTN_CLOSE, BTN_OPEN});

    }

    @Override
    public void afterBindData(EventObject e) {
        this.getView().setVisible(Boolean.FALSE, new String[]{FLEX_OPEN});

    }


    @Override
    public void click(EventObject evt) {
        Control source = (Control)evt.getSource();
        String key = source.getKey();
        // The keys are compared as literals equal to BTN_OPEN and BTN_CLOSE, so renaming those
        // fields alone would stop these branches from matching.
        if (key.equals(BTN_OPEN)) {
            this.getView().setVisible(Boolean.FALSE, new String[]{FLEX_OPEN});
            this.getView().setVisible(Boolean.TRUE, new String[]{FLEX_CLOSE,FLEX_HEAD});
        } else if (key.equals(BTN_CLOSE)) {
            this.getView().setVisible(Boolean.FALSE, new String[]{FLEX_CLOSE,FLEX_HEAD});
            this.getView().setVisible(Boolean.TRUE, new String[]{FLEX_OPEN});
        }

    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        // Only the "refresh" operation resets the panel; other operations keep whatever state the
        // user last chose.
        if("refresh".equals(afterDoOperationEventArgs.getOperateKey())){
            this.getView().setVisible(Boolean.FALSE, new String[]{FLEX_OPEN});
            this.getView().setVisible(Boolean.TRUE, new String[]{FLEX_CLOSE,FLEX_HEAD});

        }
    }
}
