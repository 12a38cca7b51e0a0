// Part of the stand-in host: a list or tree list view, showing the rows of its entity that its filters select.
package kd.bos.host;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.ListShowParameter;
import java.util.Arrays;
import kd.bos.list.ITreeListView;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.bill.BillShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.list.plugin.AbstractTreeListPlugin;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.mvc.list.TreeListModel;
import kd.bos.orm.query.QFilter;

public class HostListView extends HostView implements ITreeListView {
    private static final int PAGE_SIZE = 100;
    private final TreeListModel treeModel = new TreeListModel();
    private DynamicObjectCollection page = new DynamicObjectCollection();
    private final List<Map<String, Object>> cells = new ArrayList<>();
    private final TreeSet<Integer> selected = new TreeSet<>();
    private int currentRow = -1;
    private List<TreeNode> lastExpanded;

    HostListView(FormMeta meta, FormShowParameter showParameter, HostView parent) {
        super(meta, showParameter, parent);
    }

    private void fireList(Consumer<AbstractListPlugin> event) {
        fire(p -> {
            if (p instanceof AbstractListPlugin) {
                event.accept((AbstractListPlugin) p);
            }
        });
    }

    private void fireTree(Consumer<AbstractTreeListPlugin> event) {
        fire(p -> {
            if (p instanceof AbstractTreeListPlugin) {
                event.accept((AbstractTreeListPlugin) p);
            }
        });
    }

    @Override
    protected void beforeBind() {
        EventObject evt = new EventObject(this);
        fireTree(p -> p.initializeTree(evt));
    }

    @Override
    protected void bindData() {
        super.bindData();
        refresh();
        if (getFormShowParameter() instanceof ListShowParameter) {
            List<Object> chosen = Arrays.asList(((ListShowParameter) getFormShowParameter()).getSelectedRows());
            for (int i = 0; i < page.size(); i++) {
                if (chosen.contains(page.get(i).getPkValue())) {
                    selected.add(i);
                }
            }
        }
    }

    @Override
    protected ListSelectedRowCollection operationRows() {
        return getSelectedRows();
    }

    @Override
    void returnAndClose(String text) {
        returnDataToParent(getSelectedRows());
        close();
    }

    /** Loads the page: the tree node's filter, the data provider, then each cell through the plug-ins. */
    @Override
    public void refresh() {
        SetFilterEvent setFilter = new SetFilterEvent(this);
        fireList(p -> p.setFilter(setFilter));
        List<QFilter> filters = new ArrayList<>(setFilter.getQFilters());
        if (getFormShowParameter() instanceof ListShowParameter) {
            filters.addAll(((ListShowParameter) getFormShowParameter()).getListFilterParameter().getQFilters());
        }
        if (treeModel.getCurrentNodeId() != null) {
            BuildTreeListFilterEvent filterEvt = new BuildTreeListFilterEvent(this, treeModel.getCurrentNodeId());
            fireTree(p -> p.buildTreeListFilter(filterEvt));
            filters.addAll(filterEvt.getQFilters());
        }
        BeforeCreateListDataProviderArgs providerArgs = new BeforeCreateListDataProviderArgs(this);
        fireList(p -> p.beforeCreateListDataProvider(providerArgs));
        ListDataProvider provider = providerArgs.getListDataProvider() != null ? providerArgs.getListDataProvider() : new ListDataProvider();
        provider.setEntityName(model.entityName());
        provider.setFilters(filters);
        page = provider.getData(0, PAGE_SIZE);
        selected.clear();
        currentRow = -1;
        BeforePackageDataEvent before = new BeforePackageDataEvent(this, page);
        fireList(p -> p.beforePackageData(before));
        cells.clear();
        for (int i = 0; i < page.size(); i++) {
            DynamicObject row = page.get(i);
            Map<String, Object> shown = new LinkedHashMap<>();
            for (String column : meta.columns) {
                Object value = row.get(column);
                if (value instanceof DynamicObject) {
                    DynamicObject ref = (DynamicObject) value;
                    value = ref.get("name") != null ? ref.get("name") : ref.getPkValue();
                }
                PackageDataEvent cell = new PackageDataEvent(new AbstractColumnDesc(column), row, i, value);
                fireList(p -> p.packageData(cell));
                shown.put(column, cell.getFormatValue());
            }
            cells.add(shown);
        }
    }

    void select(int... rows) {
        selected.clear();
        for (int row : rows) {
            selected.add(row);
            currentRow = row;
        }
    }

    void link(String field, int row) {
        currentRow = row;
        String fieldName = field.replace('.', '_');
        HyperLinkClickArgs args = new HyperLinkClickArgs(new BillListHyperLinkClickEvent(getControl(controlOfType("billlist")), fieldName, getCurrentSelectedRowInfo()));
        fireList(p -> p.billListHyperLinkClick(args));
    }

    void doubleClick(int row) {
        currentRow = row;
        ListRowClickEvent evt = new ListRowClickEvent(this, getCurrentSelectedRowInfo());
        fireList(p -> p.listRowDoubleClick(evt));
        if (!evt.isCancel()) {
            BillShowParameter parameter = new BillShowParameter();
            parameter.setFormId(model.entityName());
            parameter.setPkId(page.get(row).getPkValue());
            showForm(parameter);
        }
    }

    void nodeClick(String nodeId) {
        treeModel.setCurrentNodeId(nodeId);
        getTreeView().focusNode(treeModel.getRoot().getTreeNode(nodeId));
        refresh();
    }

    List<TreeNode> expand(String nodeId) {
        RefreshNodeEvent evt = new RefreshNodeEvent(getTreeView(), nodeId);
        fireTree(p -> p.refreshNode(evt));
        lastExpanded = evt.getChildNodes();
        return lastExpanded;
    }

    void search(String text) {
        SearchEnterEvent evt = new SearchEnterEvent(getTreeView(), text);
        fireTree(p -> p.search(evt));
    }

    /** The filter panel's search: without a plug-in's word against it, the tree goes back to its root. */
    void filterSearch() {
        FilterContainerSearchClickArgs args = new FilterContainerSearchClickArgs(this);
        fireList(p -> p.filterContainerAfterSearchClick(args));
        if (treeModel.isGobackToRoot() && treeModel.getRoot() != null) {
            treeModel.setCurrentNodeId(treeModel.getRoot().getId());
        }
        refresh();
    }

    public List<TreeNode> getLastExpanded() {
        return lastExpanded;
    }

    public List<Map<String, Object>> getCells() {
        return cells;
    }

    private String controlOfType(String type) {
        return meta.controls.entrySet().stream().filter(e -> type.equals(e.getValue().getString("type")))
            .map(Map.Entry::getKey).findFirst().orElse(null);
    }

    @Override
    protected void runOperation(String operateKey, OperationResult result) {
        if ("refresh".equals(operateKey)) {
            refresh();
        }
    }

    @Override
    protected void appendState(StringBuilder sb) {
        if (treeModel.getRoot() != null) {
            TreeNode focus = getTreeView() == null ? null : getTreeView().getFocusNode();
            sb.append("\ntree node: ").append(treeModel.getCurrentNodeId())
                .append(focus == null ? "" : ", focused: " + focus.getId() + " " + focus.getText());
        }
        if (lastExpanded != null) {
            sb.append("\nexpanded:");
            lastExpanded.forEach(n -> sb.append(" ").append(n.getId()).append(" ").append(n.getText()).append(";"));
        }
        sb.append("\nrows: ").append(page.size());
        for (int i = 0; i < cells.size(); i++) {
            sb.append("\n  ").append(selected.contains(i) ? "*" : " ").append(i).append(" id=").append(page.get(i).getPkValue())
                .append(" ").append(cells.get(i));
        }
    }

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        selected.forEach(i -> rows.add(new ListSelectedRow(page.get(i).getPkValue(), i)));
        return rows;
    }

    @Override
    public ListSelectedRow getCurrentSelectedRowInfo() {
        return currentRow < 0 ? null : new ListSelectedRow(page.get(currentRow).getPkValue(), currentRow);
    }

    @Override
    public TreeListModel getTreeModel() {
        return treeModel;
    }

    @Override
    public TreeView getTreeView() {
        String key = controlOfType("treeview");
        return key == null ? null : getControl(key);
    }

    @Override
    public void refreshTreeView() {
        refresh();
    }
}
