// Stand-in for the platform's list control: the row the user is on.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.Control;

public class BillList extends Control {
    public String getBillFormId() {
        return ((ListShowParameter) view.getFormShowParameter()).getBillFormId();
    }

    public ListSelectedRowCollection getSelectedRows() {
        return ((IListView) view).getSelectedRows();
    }

    public ListSelectedRow getCurrentSelectedRowInfo() {
        return ((IListView) view).getCurrentSelectedRowInfo();
    }
}
