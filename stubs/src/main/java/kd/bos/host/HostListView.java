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
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.filter.FilterColumn;
import kd.bos.filter.FilterContainer;
import kd.bos.list.IListColumn;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.bill.OperationStatus;
import kd.bos.form.control.Toolbar;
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

public class HostListView extends HostView implements ITreeListView, kd.bos.mvc.list.ListView {
    private static final int PAGE_SIZE = 100;
    private final TreeListModel treeModel = new TreeListModel();
    private DynamicObjectCollection page = new DynamicObjectCollection();
    private final List<Map<String, Object>> cells = new ArrayList<>();
    private final TreeSet<Integer> selected = new TreeSet<>();
    private int currentRow = -1;
    private List<TreeNode> lastExpanded;
    private boolean initialized;
    private final List<String> fixedColumns = new ArrayList<>();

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

    /** A list's toolbars report their items to every list plug-in. */
    @Override
    protected void pluginsCreated() {
        meta.controls.forEach((key, def) -> {
            if ("toolbar".equals(def.getString("type"))) {
                fireList(p -> ((Toolbar) getControl(key)).addItemClickListener(p));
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
        if (!initialized) {
            initialized = true;
            initFilterAndColumns();
        }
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

    /** A list operation on rows needs a selected row; refresh, new, close and the form's row-less operations do not. */
    @Override
    protected OperationResult refuseOperation(String operateKey) {
        if (selected.isEmpty() && !java.util.Arrays.asList("refresh", "new", "close").contains(operateKey)
            && !meta.rowless.contains(operateKey)) {
            OperationResult result = new OperationResult();
            result.setSuccess(false);
            result.setMessage("请选择要执行的数据。");
            messages.add("tip: " + result.getMessage());
            return result;
        }
        return null;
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
        SetFilterEvent setFilter = new SetFilterEvent(this, null);
        filterValues().forEach((field, values) -> setFilter.getQFilters().add(new QFilter(idField(field), "in", values)));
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
        provider.setOrderBy(setFilter.getOrderBy());
        // Only the first PAGE_SIZE rows (100) are fetched, starting at row 0, and no later page is
        // ever requested, unlike the platform's list, which pages through every row that matches
        // the filters.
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
            openBill(page.get(row).getPkValue());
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

    /** The filter panel's columns get their defaults from the plug-ins; the list columns may be fixed. */
    private void initFilterAndColumns() {
        List<FilterColumn> common = new ArrayList<>();
        List<FilterColumn> all = new ArrayList<>();
        meta.filters.forEach((field, def) -> {
            FilterColumn column = new FilterColumn(field);
            if (def.containsKey("default")) {
                column.setDefaultValues(def.getJSONArray("default").toArray());
            }
            all.add(column);
            if (def.getBooleanValue("common")) {
                common.add(column);
            }
        });
        FilterContainerInitArgs init = new FilterContainerInitArgs(common, all);
        fireList(p -> p.filterContainerInit(init));
        all.stream().filter(c -> !c.getDefaultValues().isEmpty()).forEach(c -> filterValues().put(c.getFieldName(), c.getDefaultValues()));
        List<IListColumn> columns = new ArrayList<>();
        for (String key : meta.columns) {
            columns.add(new IListColumn() {
                @Override
                public String getListFieldKey() {
                    return key;
                }

                @Override
                public void setFixed(boolean fixed) {
                    fixedColumns.add(key);
                }
            });
        }
        BeforeCreateListColumnsArgs columnArgs = new BeforeCreateListColumnsArgs(columns);
        fireList(p -> p.beforeCreateListColumns(columnArgs));
    }

    /** The filter panel's values, field name to values. */
    private Map<String, List<Object>> filterValues() {
        String key = controlOfType("filtercontainer");
        return key == null ? new LinkedHashMap<>() : ((FilterContainer) getControl(key)).getValues();
    }

    /** A filter on a referenced name field filters on the reference's id. */
    private static String idField(String field) {
        return field.endsWith(".name") ? field.substring(0, field.length() - 5) + ".id" : field;
    }

    public List<String> getFixedColumns() {
        return fixedColumns;
    }

    /** F7 of a filter panel field: the rows of its entity that the plug-ins' filters select. */
    List<DynamicObject> filterF7(String field) {
        BeforeFilterF7SelectEvent evt = new BeforeFilterF7SelectEvent(field);
        fireList(p -> p.filterContainerBeforeF7Select(evt));
        return showF7List(field, evt.getQfilters());
    }

    /** Filter list of a list column: the rows of its entity that the plug-ins' filters select. */
    List<DynamicObject> columnF7(String field) {
        SetFilterEvent evt = new SetFilterEvent(this, field);
        fireList(p -> p.filterColumnSetFilter(evt));
        return showF7List(field, evt.getQFilters());
    }

    private List<DynamicObject> showF7List(String field, List<QFilter> filters) {
        List<DynamicObject> rows = Store.query(meta.filters.get(field).getString("entity"), filters.toArray(new QFilter[0]));
        setLastF7(rows);
        return rows;
    }

    /** Opens the list's bill: plug-ins hear beforeShowBill first. */
    void openBill(Object pk) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(((ListShowParameter) getFormShowParameter()).getBillFormId());
        parameter.setPkId(pk);
        parameter.setStatus(pk == null ? OperationStatus.ADDNEW : OperationStatus.VIEW);
        BeforeShowBillFormEvent evt = new BeforeShowBillFormEvent(parameter);
        fireList(p -> p.beforeShowBill(evt));
        showForm(parameter);
    }

    /**
     * The filter panel's search with a field set to values (none: cleared, and searched with no values); without a plug-in's
     * word against it, a tree goes back to its root.
     */
    void filterSearch(String field, List<Object> values) {
        if (field != null) {
            if (values.isEmpty()) {
                filterValues().remove(field);
            } else {
                filterValues().put(field, values);
            }
        }
        Map<String, List<Object>> searched = new LinkedHashMap<>(filterValues());
        if (field != null && values.isEmpty()) {
            searched.put(field, values);
        }
        FilterContainerSearchClickArgs args = new FilterContainerSearchClickArgs(this, searched);
        fireList(p -> p.filterContainerSearchClick(args));
        filterValues().keySet().retainAll(searched.keySet());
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
        } else if ("new".equals(operateKey) || "copy".equals(operateKey)) {
            openBill(null);
        } else {
            result.getSuccessPkIds().addAll(java.util.Arrays.asList(getSelectedRows().getPrimaryKeyValues()));
        }
    }

    @Override
    public Object getFocusRowPkId() {
        ListSelectedRow row = getCurrentSelectedRowInfo();
        return row == null ? null : row.getPrimaryKeyValue();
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

    @Override
    public String getBillFormId() {
        return ((ListShowParameter) getFormShowParameter()).getBillFormId();
    }
}
