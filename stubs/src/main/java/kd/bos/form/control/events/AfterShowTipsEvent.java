// Stand-in for the platform's event after a control showed its tip.
package kd.bos.form.control.events;

import java.util.EventObject;

public class AfterShowTipsEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public AfterShowTipsEvent(Object source) {
        super(source);
    }
}
