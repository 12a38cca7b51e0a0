// Stand-in for the platform's label control: its text.
package kd.bos.form.control;

public class Label extends Control {
    private String text;
    private final java.util.List<kd.bos.form.control.events.TipsListener> tipsListeners = new java.util.ArrayList<>();

    public void addTipsListener(kd.bos.form.control.events.TipsListener listener) {
        tipsListeners.add(listener);
    }

    /** The user hovers for the tip: listeners may cancel it or set the parameter of the tip form, which then shows. */
    public void showTips() {
        kd.bos.form.control.events.BeforeShowTipsEvent before = new kd.bos.form.control.events.BeforeShowTipsEvent(this);
        tipsListeners.forEach(l -> l.beforeShowTips(before));
        if (before.isCancel()) {
            return;
        }
        if (before.getFormshowParameter() != null) {
            view.showForm(before.getFormshowParameter());
        }
        kd.bos.form.control.events.AfterShowTipsEvent after = new kd.bos.form.control.events.AfterShowTipsEvent(this);
        tipsListeners.forEach(l -> l.afterShowTips(after));
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
