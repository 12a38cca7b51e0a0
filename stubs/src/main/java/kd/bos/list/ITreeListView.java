// Stand-in for the platform's tree list view: a list beside a tree that filters it.
package kd.bos.list;

import kd.bos.form.control.TreeView;
import kd.bos.mvc.list.TreeListModel;

public interface ITreeListView extends IListView {
    TreeListModel getTreeModel();

    TreeView getTreeView();

    void refreshTreeView();
}
