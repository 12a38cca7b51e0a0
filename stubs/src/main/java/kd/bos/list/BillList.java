// Stand-in for the platform's list control: the row the user is on.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.control.Control;

public class BillList extends Control {
    public ListSelectedRow getCurrentSelectedRowInfo() {
        return ((IListView) view).getCurrentSelectedRowInfo();
    }
}
