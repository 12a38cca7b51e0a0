// Stand-in for the platform's event before a control shows its tip form: a plug-in may cancel or set the form's parameter.
package kd.bos.form.control.events;

import java.util.EventObject;

import kd.bos.form.FormShowParameter;

public class BeforeShowTipsEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private boolean cancel;
    private FormShowParameter formshowParameter;

    public BeforeShowTipsEvent(Object source) {
        super(source);
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public FormShowParameter getFormshowParameter() {
        return formshowParameter;
    }

    public void setFormshowParameter(FormShowParameter formshowParameter) {
        this.formshowParameter = formshowParameter;
    }
}
