// Stand-in for the platform's list view: a view that shows the rows of a bill form.
package kd.bos.mvc.list;

import kd.bos.form.IFormView;

public interface ListView extends IFormView {
    String getBillFormId();
}
