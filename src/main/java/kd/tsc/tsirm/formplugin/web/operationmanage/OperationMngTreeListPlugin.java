/*
 * Shows an administrative organization tree beside a list of operation-management records, and
 * filters that list to people whose position-organization relations fall under the selected node.
 * initializeTree builds the whole tree once from current-version org records and caches it as JSON
 * under the tree view's key. refreshNode, search and getAdminOrgList then reuse that in-memory
 * tree. beforePackageData fetches position relations for the visible page into the page cache so
 * packageData can fill the org, position-type, position, stdposition and job cells one at a time.
 * Open and cancel operations are stopped in beforeDoOperation, confirmed by a message box, and run
 * in confirmCallBack.
 */
package kd.tsc.tsirm.formplugin.web.operationmanage;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.ShowType;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.list.ITreeListView;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.plugin.AbstractTreeListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.TreeListModel;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.OperationServiceImpl;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.bussiness.cert.HRCertCommonHelper;
import kd.hr.hbp.bussiness.cert.HRCertNoticeTypeEnum;
import kd.tsc.tsirm.business.domain.operationmanage.OperationManageEmployeeService;
import kd.tsc.tsirm.business.domain.operationmanage.helper.OperationManageServiceHelper;
import kd.tsc.tsirm.business.license.TSIRMCertCommonHelper;
import kd.tsc.tsirm.business.license.VerifyCertTypeEnum;
import kd.tsc.tsrbs.common.utils.TscTreeUtils;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * @Description 内部应聘开通管理列表插件
 */
public class OperationMngTreeListPlugin extends AbstractTreeListPlugin {

    private static Log logger = LogFactory.getLog(OperationMngTreeListPlugin.class);
    /**
     * Static, so it is shared by every instance of this plugin. packageData only ever adds to it
     * and afterBindData logs it, so the logged figure is a running total rather than one page's
     * time.
     */
    private static long packageDataDuration = 0L;

    /**
     * 初始化组织树
     */
    @Override
    public void initializeTree(EventObject eventObject) {
        long sTime = System.currentTimeMillis();
        // 组织树默认的根节点，初始情况
        TreeNode rootNode = TscTreeUtils.unRenderRoot();
        // All current-version org rows are loaded in one query, and every level of the tree is
        // built in memory from this array. Expanding a node therefore never needs another query.
        DynamicObject[] adminOrgDys = HRBaseServiceHelper.create("haos_adminorghr").loadDynamicObjectArray(new QFilter[]{new QFilter("iscurrentversion", "=", "1")});
        // With no org rows the method returns before setRoot, so nothing is stored in the tree
        // model or the page cache.
        if (ObjectUtils.isEmpty(adminOrgDys)) {
            return;
        }
        int objSize = adminOrgDys.length;
        for (int i = 0; i < objSize; i++) {
            DynamicObject dy = adminOrgDys[i];
            // Top-level orgs are those whose parent id equals the unrendered root's id, and
            // Long.parseLong requires that id to be numeric.
            if (dy.getLong("parent.id") == Long.parseLong(rootNode.getId())) {
                long id = dy.getLong("id");
                TreeNode treeNode = TscTreeUtils.getTreeNode(dy, rootNode.getId());
                treeNode.setIsOpened(true);
                // This is called for every top-level node, so the last match in array order
                // becomes the current node that afterBindData focuses.
                getTreeModel().setCurrentNodeId(treeNode.getId());
                // Builds every descendant of this org through recursion, so the returned subtree
                // is complete.
                List<TreeNode> children = getChildrenList(adminOrgDys, id);
                if (!children.isEmpty()) {
                    treeNode.setChildren(children);
                }
                rootNode.addChild(treeNode);
            }
        }
        TreeView treeView = getView().getControl("treeview");
        getTreeModel().setRoot(rootNode);
        // The serialized tree is kept under the tree view's key in the same page cache that search
        // later hands to TscTreeUtils.searchTalentTree.
        getPageCache().put(treeView.getKey(), SerializationUtils.toJsonString(rootNode));
        // Hiding the synthetic root makes the top-level orgs appear as the visible roots.
        getTreeModel().setRootVisable(false);
        long eTime = System.currentTimeMillis();
        logger.info("OperationMngTreeListPlugin.initializeTree.duration->{}", eTime - sTime);
    }

    /**
     * 校验许可，按校验结果展示提示页面
     *
     * @param e
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // An empty result map means no license notice is needed and the page opens normally.
        Map<String, Object> verifyCert = TSIRMCertCommonHelper.verifyCert("2+TXFE9NU13A", "tsirm_stdrsm");
        if (!verifyCert.isEmpty()) {
            if (verifyCert.containsKey("infoType")) {
                String infoType = (String) verifyCert.get("infoType");
                // infoType holds a single value, so at most one of the warning, exceed and
                // forbidden forms is shown, even though the warning check stands apart from the
                // else-if chain.
                if (VerifyCertTypeEnum.WARNING.getValue().equals(infoType)) {
                    String warningHtmlMessage = TSIRMCertCommonHelper.getWarningHtmlMessage();
                    getView().showForm(HRCertCommonHelper.getFormShowParameter(HRCertNoticeTypeEnum.WARNING.getName(), null, warningHtmlMessage));
                }
                if (VerifyCertTypeEnum.EXCEED.getValue().equals(infoType)) {
                    String exceedHtmlMessage = TSIRMCertCommonHelper.getExceedHtmlMessage();
                    getView().showForm(HRCertCommonHelper.getFormShowParameter(HRCertNoticeTypeEnum.EXCEED.getName(), null, exceedHtmlMessage));
                } else if (VerifyCertTypeEnum.FORBIDDEN.getValue().equals(infoType)) {
                    String forbiddenHtmlMessage = TSIRMCertCommonHelper.getForbiddenHtmlMessage();
                    getView().showForm(HRCertCommonHelper.getFormShowParameter(HRCertNoticeTypeEnum.FORBIDDEN.getName(), null, forbiddenHtmlMessage));
                }
            }
        }
    }

    /**
     * 页面加载完毕后事件
     *
     * @param e
     */
    @Override
    public void afterBindData(EventObject e) {
        // Relies on the current node id that initializeTree set, and focuses that node in the tree
        // view.
        Object currentNodeId = this.getTreeListView().getTreeModel().getCurrentNodeId();
        this.getTreeListView().getTreeView().focusNode(getTreeModel().getRoot().getTreeNode(currentNodeId.toString()));
        logger.info("OperationMngTreeListPlugin.packageData.duration->{}", packageDataDuration);
    }

    /**
     * 按所选组织树节点过滤列表中的运营人员
     *
     * @param e
     */
    @Override
    public void buildTreeListFilter(BuildTreeListFilterEvent e) {
        long sTime = System.currentTimeMillis();
        super.buildTreeListFilter(e);
        Object nodeId = e.getNodeId();
        // Holds the selected node's id, plus all its descendant ids when the include-lower flag is
        // set.
        final List<Long> adminOrgList = getAdminOrgList(nodeId);
        // 查询所有人员运营人才库内的人员
        DynamicObject[] operationMngs = OperationManageServiceHelper.Singleton.INSTANCE.getInstance()
                .query("employee.person.id", null);
        // Collects the person id of every operation-management record, regardless of organization.
        List<Long> allPersonIdList = Arrays.stream(operationMngs).map(dynamicObject ->
                dynamicObject.getLong("employee.person.id")).collect(Collectors.toList());
        // 根据人员id查询任职信息
        List<Map<String, Object>> empPosorgrels = OperationManageEmployeeService.queryEmpposorgrel(allPersonIdList, adminOrgList);
        // 筛选当前组织节点下的运营人员
        List<Long> operationMngIdList = new ArrayList<>(operationMngs.length);
        // A person counts as under the node if any one of their returned relations matches. For
        // example, a person with relations in orgs 100 and 205 is kept when node 205 is selected.
        List<Long> personIdList = empPosorgrels.stream().map(empPosorgrel -> (Long) empPosorgrel.get("person")).collect(Collectors.toList());
        for (DynamicObject operationMng : operationMngs) {
            if (personIdList.contains(operationMng.getLong("employee.person.id"))) {
                operationMngIdList.add(operationMng.getLong("id"));
            }
        }
        // Restricts the list to record ids, not person ids, so every record of a matching person
        // stays visible.
        QFilter treeFilter = new QFilter("id", "in", operationMngIdList);
        e.addQFilter(treeFilter);
        long eTime = System.currentTimeMillis();
        logger.info("OperationMngTreeListPlugin.buildTreeListFilter.duration->{}", eTime - sTime);
    }

    /**
     * 节点展开事件，组织树在初始化时一次性加载，这里直接返回已加载的子节点
     *
     * @param e
     */
    public void refreshNode(RefreshNodeEvent e) {
        TreeNode root = getTreeModel().getRoot();
        String currNodeId = (String) e.getNodeId();
        // Finds the node in the tree built at initialization, passing 20 as the search limit, so
        // no query is made on expand.
        TreeNode currNode = root.getTreeNode(currNodeId, 20);

        // Leaf nodes get no child nodes set, so the event is left unchanged for them.
        if (currNode.getChildren() != null && !currNode.getChildren().isEmpty()) {
            e.setChildNodes(currNode.getChildren());
        }
    }

    /**
     * 输入查询条件后，树结构展开
     *
     * @param evt 事件参数
     */
    @Override
    public void search(SearchEnterEvent evt) {
        super.search(evt);
        String searchText = evt.getText();
        IFormView view = getView();
        IPageCache pageCache = getPageCache();
        ITreeListView treeListView = this.getTreeListView();
        // Expanding and locating the matching nodes is done by TscTreeUtils, using the serialized
        // tree cached in initializeTree.
        TscTreeUtils.searchTalentTree(searchText, view, pageCache, treeListView);
    }

    /**
     * 递归查询树节点
     *
     * @param objects  数据实体
     * @param parentId 父id
     */
    public List<TreeNode> getChildrenList(DynamicObject[] objects, long parentId) {
        // Capacity is sized to the whole array as an upper bound. Each call scans every row, so
        // building the tree costs roughly rows times nodes.
        List<TreeNode> treeNodes = Lists.newArrayListWithCapacity(objects.length);
        for (DynamicObject dy : objects) {
            // The recursion stops at orgs that have no children. It ends only if the parent links
            // in the data contain no cycle.
            if (dy.getLong("parent.id") == parentId) {
                Long id = dy.getLong("id");
                // The child's parent id is the string form of parentId, which links it to the node
                // built one level up.
                TreeNode treeNode = TscTreeUtils.getTreeNode(dy, String.valueOf(parentId));
                treeNode.setIsOpened(true);
                List<TreeNode> children = getChildrenList(objects, id);
                if (!children.isEmpty()) {
                    treeNode.setChildren(children);
                }
                treeNodes.add(treeNode);
            }
        }
        return treeNodes;
    }

    @Override
    public void beforePackageData(BeforePackageDataEvent event) {
        long sTime = System.currentTimeMillis();
        super.beforePackageData(event);
        DynamicObjectCollection pageData = event.getPageData();
        // Takes the person id from each row on the current page, which requires employee.person to
        // be present on every row.
        List<Long> personIds = pageData.stream().map(person -> person.getDynamicObject("employee.person").getLong("id")).collect(Collectors.toList());
        // Passes null instead of an org list, so the lookup is not limited to the selected node as
        // it is in buildTreeListFilter.
        List<Map<String, Object>> empPosorgrels = OperationManageEmployeeService.queryEmpposorgrel(personIds, null);
        // When no relation is found nothing is written, so a value cached for an earlier page
        // stays and packageData reads it.
        if (!empPosorgrels.isEmpty()) {
            getPageCache().putBigObject("empPosorgrels", SerializationUtils.toJsonString(empPosorgrels));
        }
        long eTime = System.currentTimeMillis();
        logger.info("OperationMngTreeListPlugin.beforePackageData.duration->{}", eTime - sTime);
    }

    @Override
    public void packageData(PackageDataEvent event) {
        long sTime = System.currentTimeMillis();
        super.packageData(event);
        // This runs once per cell, so the cached JSON is parsed again for every column of every
        // row.
        String empPosorgrels = getPageCache().getBigObject("empPosorgrels");
        if (StringUtils.isNotBlank(empPosorgrels)) {
            List<Map<String, Object>> objects = SerializationUtils.fromJsonStringToList(empPosorgrels, Map.class);
            // The event source is the column being formatted, and its field key picks which
            // relation value goes into the cell.
            AbstractColumnDesc columnDesc = (AbstractColumnDesc) event.getSource();
            String fieldKey = columnDesc.getFieldKey();
            long personId = event.getRowData().getLong("employee.person.id");
            // 查询对应任职信息
            Optional<Map<String, Object>> first = objects.stream().filter(object -> (Long) object.get("person") == personId).findFirst();
            if (first.isPresent()) {
                Map<String, Object> obj = first.get();
                if ("adminorg".equals(fieldKey)) {
                    event.setFormatValue(obj.get("adminorg"));
                } else if ("apositiontype".equals(fieldKey)) {
                    // Maps the stored type codes "0", "1" and "2" to localized labels. For
                    // example, a relation with apositiontype "2" shows the OperationManageList_2
                    // text. Any other code, or a value that is not a String, formats as null.
                    final Map<String, String> apositionTypeKv = new ImmutableMap.Builder<String, String>()
                            .put("0", ResManager.loadKDString("标准岗位", "OperationManageList_0", "tsc-tsirm-formplugin", new Object[0]))
                            .put("1", ResManager.loadKDString("岗位", "OperationManageList_1", "tsc-tsirm-formplugin", new Object[0]))
                            .put("2", ResManager.loadKDString("职位", "OperationManageList_2", "tsc-tsirm-formplugin", new Object[0]))
                            .build();
                    event.setFormatValue(apositionTypeKv.get(obj.get("apositiontype")));
                } else if ("position".equals(fieldKey)) {
                    event.setFormatValue(obj.get("position"));
                } else if ("stdposition".equals(fieldKey)) {
                    event.setFormatValue(obj.get("stdposition"));
                } else if ("job".equals(fieldKey)) {
                    event.setFormatValue(obj.get("job"));
                }
            }
        }
        long eTime = System.currentTimeMillis();
        // Adds this cell's elapsed time to the shared static total.
        packageDataDuration = packageDataDuration + (eTime - sTime);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String keyName = e.getProperty().getName();
        // getAdminOrgList reads this flag when the filter is built, so the tree view is refreshed
        // to apply the new value.
        if ("iscontainlower1".equals(keyName)) {
            getTreeListView().refreshTreeView();
        }
    }

    private List<Long> getAdminOrgList(Object nodeId) {
        // 判断是否包含下级
        boolean isContainLower = getModel().getDataEntity().getBoolean("iscontainlower1");
        List<Long> adminOrgList;
        // With the flag set, every descendant of the selected node is collected from the cached
        // tree.
        if (isContainLower) {
            // 获取所有节点id
            List<TreeNode> treeNodeAll = TscTreeUtils.getTreeNodeAll(getTreeModel().getRoot().getTreeNode(nodeId.toString()));
            adminOrgList = treeNodeAll.stream().map(treeNode -> Long.parseLong(treeNode.getId())).collect(Collectors.toList());
        } else {
            adminOrgList = new ArrayList<>(1);
        }
        // The selected node's id is always appended last. With the flag off and node "100", the
        // result is [100].
        adminOrgList.add(Long.parseLong(nodeId.toString()));
        return adminOrgList;
    }


    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        // 开通
        if ("manualoperation".equals(formOperate.getOperateKey())) {
            // 做拦截
            args.setCancel(true);
            Map<String, Object> verifyCertMap = TSIRMCertCommonHelper.verifyCert("2+TXFE9NU13A", "tsirm_stdrsm");
            // A forbidden license result shows the notice form in place of the confirmation, so
            // opening cannot proceed.
            if (verifyCertMap != null && "FORBIDDEN".equals(verifyCertMap.get("infoType"))) {
                String forbiddenHtmlMessage = TSIRMCertCommonHelper.getForbiddenHtmlMessage();
                getView().showForm(HRCertCommonHelper.getFormShowParameter(HRCertNoticeTypeEnum.FORBIDDEN.getName(), null, forbiddenHtmlMessage));
            } else {
                String message = ResManager.loadKDString("将为所选的候选人开通内部应聘服务，确定继续吗？", "OperationMngTreeListPlugin_1", "tsc-tsirm-formplugin", new Object[0]);
                // The callback id routes the user's answer to the opening branch of
                // confirmCallBack.
                getView().showConfirm(message, MessageBoxOptions.OKCancel, new ConfirmCallBackListener("OPENING_LICENSE_CLOSE", this));
            }
        } else if ("canceloperation".equals(formOperate.getOperateKey())) {
            // 做拦截
            args.setCancel(true);
            String message = ResManager.loadKDString("将为所选的候选人取消开通内部应聘服务，确定继续吗？", "OperationMngTreeListPlugin_2", "tsc-tsirm-formplugin", new Object[0]);
            // The cancel branch shows its confirmation without any license check.
            getView().showConfirm(message, MessageBoxOptions.OKCancel, new ConfirmCallBackListener("CANCEL_LICENSE_CLOSE", this));
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        // Only a Yes answer to the matching callback id runs the operation. Cancel or No does
        // nothing.
        if ("OPENING_LICENSE_CLOSE".equals(messageBoxClosedEvent.getCallBackId()) && "Yes".equals(messageBoxClosedEvent.getResult().name())) {
            // Runs the operation on the primary keys of the rows selected when the user confirmed.
            OperationResult operationResult = OperationServiceHelper.executeOperate("manualoperation", "tsirm_operationmanage", (Object[]) getSelectedRows().getPrimaryKeyValues(), (OperateOption) null);
            if (operationResult.isSuccess()) {
                String message = ResManager.loadKDString("开通成功", "OperationMngTreeListPlugin_3", "tsc-tsirm-formplugin", new Object[0]);
                getView().showSuccessNotification(message);
            } else {
                getView().showOperationResult(operationResult);
            }
            // The list is refreshed on both success and failure so the rows show their updated
            // state.
            getView().invokeOperation("refresh");
        } else if ("CANCEL_LICENSE_CLOSE".equals(messageBoxClosedEvent.getCallBackId()) && "Yes".equals(messageBoxClosedEvent.getResult().name())) {
            OperationServiceImpl opImpl = new OperationServiceImpl();
            // Cancelling goes through a local OperationServiceImpl call, unlike opening, which
            // uses OperationServiceHelper.
            OperationResult operationResult = opImpl.localInvokeOperation("canceloperation", "tsirm_operationmanage", getSelectedRows().getPrimaryKeyValues(), null);
            if (operationResult.isSuccess()) {
                String message = ResManager.loadKDString("取消开通成功", "OperationMngTreeListPlugin_4", "tsc-tsirm-formplugin", new Object[0]);
                getView().showSuccessNotification(message);
            } else {
                getView().showOperationResult(operationResult);
            }
            getView().invokeOperation("refresh");
        }
    }

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        super.billListHyperLinkClick(args);
        // Cancelling the event suppresses the default hyperlink handling for every column,
        // including ones this method does not handle.
        args.setCancel(true);
        String fieldName = args.getFieldName();
        BillList list = (BillList) args.getHyperLinkClickEvent().getSource();
        ListSelectedRow selectedRow = list.getCurrentSelectedRowInfo();
        // The clicked row's primary key is cast to Long, so the list's key type must be Long.
        Long id = (Long) selectedRow.getPrimaryKeyValue();
        // 开通失败原因超链接
        if ("failreasoncombo".equals(fieldName)) {
            FormShowParameter formShowParameter = new FormShowParameter();
            formShowParameter.setFormId("tsirm_operationfailreason");
            formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
            // Only the fail-reason text is loaded, read fresh by the record id.
            DynamicObject object = OperationManageServiceHelper.Singleton.INSTANCE.getInstance().queryOne("id,failreason", id);
            // If the record no longer exists, no form opens.
            if (!Objects.isNull(object)) {
                // The reason text is passed to the modal form as its textarea custom parameter.
                formShowParameter.setCustomParam("textarea", object.getString("failreason"));
                this.getView().showForm(formShowParameter);
            }
        }
    }

    @Override
    public void filterContainerAfterSearchClick(FilterContainerSearchClickArgs args) {
        super.filterContainerAfterSearchClick(args);
        TreeListModel treeListModel = (TreeListModel) this.treeListView.getTreeModel();
        // Keeps the tree from jumping back to the root after a filter search, so the selected node
        // and its filter stay in place.
        treeListModel.setGobackToRoot(false);
    }
}
