// Stand-in for the platform's base view class: a form view that knows its form id.
package kd.bos.mvc.base;

import kd.bos.form.IFormView;

public abstract class BaseView implements IFormView {
    public abstract String getFormId();
}
