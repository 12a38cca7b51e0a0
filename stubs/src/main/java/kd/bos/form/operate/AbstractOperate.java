// Stand-in for the platform's operation: its key and the view it runs in.
package kd.bos.form.operate;

import kd.bos.form.IFormView;

public class AbstractOperate {
    private final String operateKey;
    private final IFormView view;

    public AbstractOperate(String operateKey, IFormView view) {
        this.operateKey = operateKey;
        this.view = view;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public IFormView getView() {
        return view;
    }
}
