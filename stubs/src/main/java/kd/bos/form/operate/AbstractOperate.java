// Stand-in for the platform's operation: its key and the view it runs in.
package kd.bos.form.operate;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.IFormView;
import kd.bos.list.IListView;

public class AbstractOperate {
    private final String operateKey;
    private final IFormView view;
    private String operateName;
    private OperateOption option = OperateOption.create();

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

    /** The operation's name as the form's metadata gives it, else its key. */
    public LocaleString getOperateName() {
        return new LocaleString(operateName != null ? operateName : operateKey);
    }

    public OperateOption getOption() {
        return option;
    }

    public void setOption(OperateOption option) {
        this.option = option;
    }

    public void setOperateName(String operateName) {
        this.operateName = operateName;
    }

    public ListSelectedRow getListFocusRow() {
        return view instanceof IListView ? ((IListView) view).getCurrentSelectedRowInfo() : null;
    }
}
