/*
 * Drives a recruitment-position list form: it shapes the list query, fills computed cells, guards
 * toolbar actions and operations, and opens position details or candidate lists in new tabs.
 * setFilter removes status filters in lookup mode, widens category filters to child categories and
 * adds a permission filter chosen by the list's bill form id. A wrapped data provider fills
 * appfileNums and changeNums for each fetched page, and packageData then reads them while
 * formatting cells. Start, stop, close, finish and copy pass through license checks, row-count
 * limits and advert confirmation dialogs, and closedCallBack picks up the dialog answers.
 * Page-cache keys carry flags between events; for example, the copy flag is set in
 * beforeDoOperation and removed in beforeShowBill.
 */
package kd.tsc.tsirm.formplugin.web.position;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.filter.FilterKeyValue;
import kd.bos.entity.filter.FilterKeyValueCollection;
import kd.bos.entity.filter.FilterKeyValueCollections;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.filter.FilterColumn;
import kd.bos.filter.FilterContainer;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.list.IListColumn;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.util.StringUtils;
import kd.hr.hbp.bussiness.cert.HRCertCommonHelper;
import kd.hr.hbp.bussiness.cert.HRCertNoticeTypeEnum;
import kd.hr.hbp.common.model.AuthorizedOrgResult;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.tsc.tsirm.business.domain.advert.service.AdvertBizService;
import kd.tsc.tsirm.business.domain.advert.service.AdvertPermHelper;
import kd.tsc.tsirm.business.domain.position.service.PositionDataHelper;
import kd.tsc.tsirm.business.domain.position.service.PositionHomeDataHelper;
import kd.tsc.tsirm.business.domain.position.service.PositionModelAdapter;
import kd.tsc.tsirm.business.domain.position.service.PositionOperateService;
import kd.tsc.tsirm.business.domain.position.service.enums.PositionPermEnum;
import kd.tsc.tsirm.business.domain.position.service.permission.PositionPermService;
import kd.tsc.tsirm.business.license.TSIRMCertCommonHelper;
import kd.tsc.tsirm.business.license.VerifyCertTypeEnum;
import kd.tsc.tsirm.common.constants.appfile.AppFileConstants;
import kd.tsc.tsirm.common.constants.appfile.AppFileListConstants;
import kd.tsc.tsirm.common.util.HrtMethodUtil;
import kd.tsc.tsrbd.business.application.external.auth.TSCBizDataPermService;
import kd.tsc.tsrbd.common.utils.PageUtils;
import kd.tsc.tsrbs.business.domain.common.service.ListFilterCommonHelper;
import kd.tsc.tsrbs.common.utils.ListViewUtils;

import org.apache.commons.lang3.ObjectUtils;

/**
 * 职位列表插件
 */

public class PositionList extends HRDataBaseList {
    /**
     * Logs the timing steps of the page data fetch and any reflection failure in
     * filterColumnSetFilter.
     */
    private static final Log log = LogFactory.getLog(PositionList.class);

    /**
     * Operation key that afterDoOperation answers by opening the focused position's detail form.
     */
    private static final String OP_EDIT_POSITION = "edit_donothing";
    /**
     * Copy is allowed only for a single selected row whose create org the user may view; a
     * successful copy opens a new position form carrying copyId.
     */
    private static final String OP_COPY_POSITION = "copy";
    private static final String COUNTRY_ID = "workcountry.id";
    private static final String CITY_ID = "workcity.id";
    /**
     * Page-cache key where filterContainerSearchClick records the last searched work-country
     * value, or null when the country was cleared.
     */
    private static final String COUNTRY_ID_CACHE = "countryIdCache";
    private static final String POSITION_RECRUIT_NUM = "recruitnum";
    private static final int LIST_SELECTED_DATA_SIZE = 1;
    /**
     * Page-cache flag that is blank only before the first filter container init, so default values
     * from custom params are applied once per page.
     */
    private static final String CUSTOM_CACHE = "customCache";
    /**
     * Written with "exist" when a copy passes its checks; beforeShowBill reads it and then removes
     * it.
     */
    private static final String OP_COPY_CACHE = "opCopyCache";
    /**
     * Candidate count per position id, rebuilt on every page fetch from the data provider and read
     * by packageData for the candidatornum column.
     */
    private Map<Long, Integer> appfileNums;
    /**
     * Changed-candidate count per position id, with the same lifecycle as appfileNums, read for
     * the candidatechanged column.
     */
    private Map<Long, Integer> changeNums;
    /**
     * 查看权限
     */
    private static final String VIEW_RIGHT = "47150e89000000ac";

    /**
     * Maps a filter field name to its values. It is filled only while empty, either from the
     * common-filter defaults at container init or from the cached filter values, so whichever path
     * runs first decides its content.
     */
    private final Map<String, List<Object>> filterDataMap = new HashMap<>(16);
    /**
     * Reset to an empty string in beforeBindData on every bind.
     */
    public final static String KEY_LAST_LABORRELTYPE = "last_laborreltype";


    /**
     * POSITION 过滤条件配置 key: BOS字段名 ; 值：通过反射生成处理逻辑的方法名称
     */
    private static final HashMap<String, String> HANDLE_FILTER = new HashMap<>(16);

    static {
        // Registered here, but filterColumnSetFilter explicitly skips this method name, so only
        // the work city and category handlers are ever invoked.
        HANDLE_FILTER.put("holdofftyp.name", "handleHoldofftyp");
        HANDLE_FILTER.put("workcity.name", "handleWorkCity");
        HANDLE_FILTER.put("poscategory.name", "handlePosCategory");
    }

    /**
     * 注册监听
     * @param evt
     */
    @Override
    public void registerListener(EventObject evt) {
        // The parent registers its listeners first; the listed toolbar keys then route their
        // clicks to beforeItemClick.
        super.registerListener(evt);
        addItemClickListeners("tblrefresh","stop_donothing","posstart_donothing",
                "saveandcommitlist", "posclose_donothing");
    }

    /**
     * 以 bos_list 打开职位F7视图列表时，取消打开
     * @param args
     */
    @Override
    public void preOpenForm(PreOpenFormEventArgs args) {
        super.preOpenForm(args);
        // The cast requires the show parameter to be a ListShowParameter; any other type throws
        // ClassCastException before the check runs.
        String billFormId = ((ListShowParameter) args.getFormShowParameter()).getBillFormId();
        String formId = args.getFormShowParameter().getFormId();
        if (HRStringUtils.equals(billFormId, "tsirm_position_f7view")
                && HRStringUtils.equals(formId, "bos_list")) {
            // Cancelling here stops the form from opening at all. The check applies only when both
            // ids match, so the f7view bill opened in any other list form still opens.
            args.setCancel(true);
        }
    }

    @Override
    public void beforeBindData(EventObject evt) {
        super.beforeBindData(evt);
        // When filterContainerInit has already cached the default values, the cached filter values
        // are not read a second time.
        if(filterDataMap.isEmpty()) {
            handleFilterValues();
        }
        // Both entries are reset to their starting values on every data bind, not only on the
        // first.
        getPageCache().put(KEY_LAST_LABORRELTYPE, "");
        getPageCache().put("updateState","0");
    }

    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);

        // Hides the merged column when the current user lacks advert view permission.
        if(!AdvertPermHelper.getInstance().verifyHasAdvViewPerm()){
            getView().setVisible(false,"mergelistcolumnap");
        }

        // 在根页面缓存中记录当前列表的页面ID
        IFormView rootView = getView().getView(getView().getFormShowParameter().getRootPageId());

        // Other pages under the same root page can look up this list by reading positionListPageId
        // from the root page cache.
        rootView.getPageCache().put("positionListPageId", getView().getPageId());

        // A deletePosition custom param means the list was reopened after a delete. The success
        // message is shown once, and the param is cleared so later binds do not repeat it.
        if(Objects.nonNull(getView().getFormShowParameter().getCustomParam("deletePosition"))){
            String message = ResManager
                    .loadKDString("删除成功。", "PositionList_21", "tsc-tsirm-formplugin", new Object[]{});
            getView().showSuccessNotification(message);
            getView().getFormShowParameter().setCustomParam("deletePosition",null);
        }

    }

    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        super.beforeCreateListColumns(args);
        List<IListColumn> listColumns = args.getListColumns();
        // Fixes the columns at indexes 1 to 3. This needs at least four columns, or get throws
        // IndexOutOfBoundsException. Order does not matter, since each call sets one column.
        listColumns.get(3).setFixed(true);
        listColumns.get(2).setFixed(true);
        listColumns.get(1).setFixed(true);
    }

    /**
     * 列表初始化时，修改过滤条件
     *
     * @param evt SetFilterEvent
     */
    @Override
    public void setFilter(SetFilterEvent evt) {
        super.setFilter(evt);
        // In lookup (F7) mode any filter on enable or status is removed, so the selection list is
        // not narrowed by those fields.
        boolean lookUp = ((ListShowParameter) this.getView().getFormShowParameter()).isLookUp();
        if (lookUp) {
            List<QFilter> qFilters = evt.getQFilters();
            // Matches are collected first and removed afterwards, because removing from qFilters
            // while iterating it would throw ConcurrentModificationException.
            List<QFilter> enableFilters = Lists.newArrayListWithExpectedSize(qFilters.size());
            for (QFilter qFilter : qFilters) {
                if (qFilter != null) {
                    String property = qFilter.getProperty();
                    if (HRStringUtils.equals(property, "enable") || HRStringUtils.equals(property, "status")) {
                        enableFilters.add(qFilter);
                    }
                }
            }
            // removeAll deletes every element equal to a collected filter, including repeats.
            evt.getQFilters().removeAll(enableFilters);
        }
        // 招聘大类/子类F7字段。 过滤条件中也有。
        setCategoryFilter(evt);

        // 加权限过滤
        setPermissionFilter(evt);

        // 按紧急程度、修改时间、创建时间倒序
        evt.setOrderBy("positionpriority desc,modifytime desc,createtime desc");
    }

    /**
     * 设置职位(招聘职位的权限)过滤条件
     */
    private void setPermissionFilter(SetFilterEvent evt) {
        // The bill form id decides which permission dimensions apply: the main tab or the delivery
        // tab.
        String billFormId = getBillList().getBillFormId();
        // Stays null for any other bill form id and is passed to PositionPermService as null.
        List<PositionPermEnum> positionPermEnums = null;
        boolean lookUp = ((ListShowParameter) this.getView().getFormShowParameter()).isLookUp();
        //F7选择的时候，不应该根据页签加多余的过滤条件
        if (!lookUp) {
            if ("tsirm_position".equals(billFormId)) {
                // The main position tab is restricted by admin org, org and the SEV_LEVEL
                // dimension together.
                positionPermEnums = ImmutableList.of(PositionPermEnum.ADMIN_ORG, PositionPermEnum.ORG, PositionPermEnum.SEV_LEVEL);
            } else if ("tsirm_position_delivery".equals(billFormId)) {
                // 招聘交付页签: 负责交付组织
                positionPermEnums = ImmutableList.of(PositionPermEnum.DELIVERY);
            }
            // 过滤条件中是否已按行政组织/创建组织过滤
            List<QFilter> qFilters = evt.getQFilters();
            // Each flag stays true unless the user's current filters already constrain that org
            // field.
            boolean isAllAdminOrg = true;
            boolean isAllCreateOrg = true;
            if (ObjectUtils.isNotEmpty(qFilters)) {
                for (QFilter qFilter : qFilters) {
                    String property = qFilter.getProperty();
                    if ("adminorgs.fbasedataid.id".equals(property)) {
                        isAllAdminOrg = false;
                        // continue skips the create-org test for a filter already known to be on
                        // admin org; a property cannot match both strings.
                        continue;
                    }
                    if ("createorg.id".equals(property)){
                        isAllCreateOrg = false;
                    }
                }
            }
            // The permission filter comes from the service for the chosen dimensions.
            QFilter qFilter = PositionPermService.getInstance(positionPermEnums).getHavePermPositionQFilter();
            // 未按组织过滤时，组织为空的职位也可查看
            if(ObjectUtils.isNotEmpty(qFilter) && "tsirm_position".equals(billFormId)) {
                if(isAllAdminOrg) {
                    qFilter.or(new QFilter("adminorg", "=", 0L));
                }
                if (isAllCreateOrg) {
                    // The same rule applies to the create org: the empty-org branch is added only
                    // when no create-org filter is present.
                    qFilter.or(new QFilter("createorg", "=", 0L));
                }
            }
            evt.getQFilters().add(qFilter);
        }
    }


    /**
     * 设置过滤组件(过滤条件过滤器)F7点击
     *
     * @param args 服务端事件：过滤条件过滤器F7点击事件
     */
    @Override
    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
        super.filterContainerBeforeF7Select(args);
        // 获取点击的字段标识
        String fieldName = args.getFieldName();
        // The map is rebuilt from the view on each F7 click and looked up by the clicked field;
        // fields with no entry keep the default F7 filters.
        QFilter qFilter = PositionDataHelper.generatePositionListFilterMap(getView()).get(fieldName);
        if (qFilter != null) {
            // The F7 filter list is replaced by this one filter, not appended to.
            args.setQfilters(Collections.singletonList(qFilter));
        }

    }

    /**
     * 取数时统计各职位的候选人数和变动人数
     * @param args
     */
	@Override
	public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
		super.beforeCreateListDataProvider(args);
        // Wrapping the provider means every page fetch, including paging and refresh, also
        // recomputes both count maps before cells are packaged.
        args.setListDataProvider(new ListDataProvider() {
            @Override
            public DynamicObjectCollection getData(int start, int limit) {
                // The parent provider returns the rows of the requested page; counts are computed
                // only for these rows.
                DynamicObjectCollection data = super.getData(start, limit);
                List<Long> positionIds = new ArrayList<>(data.size());
                // Gathering the ids lets each count run as one batch query per page instead of one
                // query per row.
                data.forEach(positionRow -> positionIds.add(positionRow.getLong("id")));
                log.info("beforeCreateListDataProvider");
                // Result maps are keyed by position id; packageData looks them up with each row's
                // primary key.
                appfileNums = PositionModelAdapter.getCountByPositionId(positionIds);
                log.info("PositionModelAdapter.getCountByPositionId End");
                changeNums = PositionModelAdapter.getChangedCountByPositionIds(positionIds);
                log.info("PositionModelAdapter.getChangedCountByPositionIds End");
                return data;
            }
        });
    }



    /**
     * 常规行数据装配操作
     *
     * @param evt
     */
    @Override
    public void packageData(PackageDataEvent evt) {
        DynamicObject rowData = evt.getRowData();
        AbstractColumnDesc columnDesc = (AbstractColumnDesc)evt.getSource();
        String fieldKey = columnDesc.getFieldKey();
        //招聘人数为0时显示为若干
        if ("recruitnum".equals(fieldKey)) {
            // String.valueOf compares the value as text whatever its numeric type. A recruitnum of
            // 0 is shown as the localized "若干"; a value of 3 keeps its normal formatting.
            if ("0".equals(String.valueOf(rowData.get("recruitnum")))) {
                evt.setFormatValue(ResManager.loadKDString("若干","PositionList_14", "tsc-tsirm-formplugin", new Object[0]));
            }
        }

        if("candidatornum".equals(fieldKey)){
            // The primary key is cast to Long to match the map keys. A position absent from the
            // map gets a null format value.
            evt.setFormatValue(appfileNums.get((Long)rowData.getPkValue()) );
        }else if ("candidatechanged".equals(fieldKey)) {
            evt.setFormatValue(changeNums.get((Long)rowData.getPkValue()) );
        }
    }

    @Override
    public void filterColumnSetFilter(SetFilterEvent args) {
        super.filterColumnSetFilter(args);
        try {
            // HANDLE_FILTER maps the column's field name to a method name, which HrtMethodUtil
            // invokes on this plugin; the returned list of QFilter is appended to the column's
            // filters.
            String methodName = HANDLE_FILTER.get(args.getFieldName());
            if (!HRStringUtils.isEmpty(methodName)) {
                // The holdofftyp handler is deliberately not invoked, so that column keeps only
                // the filters from super.
                if (!"handleHoldofftyp".equals(methodName)) {
                    List<QFilter> columnFilters = (List<QFilter>) HrtMethodUtil.invoke(this, methodName);
                    args.getQFilters().addAll(columnFilters);
                }
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
            // Reflection failures are only logged; the column keeps whatever filters it had, and
            // the method goes on to the admin-org handling below.
            log.error("PositionMethodException:", ex);
        }
        // Ensures the filter-value map is populated before the column list is built, in case no
        // bind has run yet.
        if (filterDataMap.isEmpty()) {
            handleFilterValues();
        }

        String fieldName = args.getFieldName();
        // For the admin-org filter column, non-super users see only the orgs on which they hold
        // the position view right; "id" here filters the org records offered by that column.
        if (HRStringUtils.equals("adminorgs.fbasedataid.name", fieldName)){
            long currUserId = RequestContext.get().getCurrUserId();
            boolean superUser = PermissionServiceHelper.isSuperUser(currUserId);
            //若为超级管理员，不设置过滤
            if (!superUser){
                AuthorizedOrgResult authorizedOrgResult = TSCBizDataPermService.getUserAdminOrgs(RequestContext.get().getCurrUserId(), "tsirm", "tsirm_position", VIEW_RIGHT, "adminorg", null);
                // Users holding permission on all orgs get no extra restriction.
                if (!authorizedOrgResult.isHasAllOrgPerm()){
                    QFilter idFilter = new QFilter("id", "in", authorizedOrgResult.getHasPermOrgs());
                    args.getQFilters().add(idFilter);
                }
            }
        }
    }

    @Override
    public void filterContainerSearchClick(FilterContainerSearchClickArgs args) {
        super.filterContainerSearchClick(args);
        // The country value is read before the early return but is only used when the country
        // field took part in the search.
        Object countryId = args.getFilterValue(COUNTRY_ID);
        // Searches made without a common filter leave the city filter and the cache untouched.
        if (args.getSearchClickEvent().getCurrentCommonFilter() == null){
            return;
        }
        // 通过国家缓存、控制工作地点的过滤条件的清空
        List<Object> fieldName = (List<Object>) args.getSearchClickEvent().getCurrentCommonFilter().get("FieldName");
        // Whenever the country field is part of a search, the city filter is cleared so no city
        // from another country remains selected, and the new country is cached; a cleared country
        // stores null.
        if (fieldName.contains(COUNTRY_ID)){
            ListFilterCommonHelper.clearCustomFilterOnSearchClick(args, CITY_ID);
            getView().getPageCache().put(COUNTRY_ID_CACHE, countryId == null ? null : countryId.toString());
        }
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);

        // On the first init, the common-filter defaults are copied into filterDataMap before any
        // custom defaults are applied.
        setDefaultValueToFilterValueMap(args);

        IPageCache pageCache = getView().getPageCache();
        // 首次初始化时，按传入的参数设置默认过滤值
        if (HRStringUtils.isBlank(pageCache.get(CUSTOM_CACHE))) {
            // Marked before applying defaults, so later inits of the same page skip this block
            // even if defaults were not set.
            pageCache.put(CUSTOM_CACHE, "1");
            Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
            String recObj = null;
            // Defaults apply only when the recruit-process param was passed. Status is set to "A"
            // and the create org to the param org ids. With recObj "0" the process filter is left
            // unset; with any other value, such as "123", it is also defaulted.
            if (customParams.get(AppFileListConstants.CUSTOM_FILTER_RECRUIT_PROC_ID) != null) {
                recObj = customParams.get(AppFileListConstants.CUSTOM_FILTER_RECRUIT_PROC_ID).toString();
            }
            // 进行默认的过滤条件值的填充
            if (recObj != null) {
                args.getFilterColumn("positionstatus").setDefaultValue("A");
                if (!"0".equals(recObj)) {
                    args.getFilterColumn("manageinfo.recruproc.name").setDefaultValue(recObj);
                }
                List<FilterColumn> filterColumns = args.getFilterContainerInitEvent().getCommonFilterColumns();
                for (FilterColumn filterColumn : filterColumns) {
                    if ("createorg.name".equals(filterColumn.getFieldName())) {
                        // Org ids are passed as strings, taken from the default org param and the
                        // orgIds list.
                        filterColumn.setDefaultValues(getOrgIdsFromParam().toArray());
                    }
                }
            }
        }
    }

    @Override
    public void afterCreateNewData(EventObject evt) {
        super.afterCreateNewData(evt);
        // Stores the param org ids as a JSON array of strings, for example ["100","200"], under
        // createOrg; nothing is stored when no org param was given.
        if (getOrgIdsFromParam().size() > 0) {
            getPageCache().put("createOrg", JSONObject.toJSONString(getOrgIdsFromParam()));
        }
    }

    /**
     * 双击列表项
     * @param evt
     */
    @Override
    public void listRowDoubleClick(ListRowClickEvent evt) {
        int size = evt.getListSelectedRowCollection().size();
        // Only a single-row selection can open a detail form; with two or more rows an error is
        // shown and nothing opens.
        if (size > 1) {
            getView().showErrorNotification(ResManager.loadKDString("请选择单个招聘职位进行复制。", "PositionList_15",
                    "tsc-tsirm-formplugin", new Object[0]));
            evt.setCancel(true);
            return;
        }

        // validateQueryRight returns true when the user lacks the view right, so this branch
        // cancels the double click.
        if (validateQueryRight()){
            getView().showErrorNotification(ResManager.loadKDString("没有“招聘职位”的“查询”权限，请联系管理员。","PositionList_16"
                    ,"tsc-tsirm-formplugin",new Object[0]));
            evt.setCancel(true);
            return;
        }

        // The current row's primary key is cast to Long; openEditPositionFormView then loads the
        // position and picks the form, in place of the platform's own open of the row.
        Long positionId = (Long)evt.getCurrentListSelectedRow().getPrimaryKeyValue();
        evt.setCancel(true);
        openEditPositionFormView(this.getView(), positionId);
    }

    /**
     * 超链接点击事件
     * @param args
     */
    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
            IListView iListView = (IListView)this.getView();
            String fieldName = args.getFieldName();

            // The permission check runs before any column is examined, so no hyperlink opens
            // anything without the view right.
            if (validateQueryRight()) {
                args.setCancel(true);
                getView().showErrorNotification(ResManager.loadKDString("没有“招聘职位”的“查询”权限，请联系管理员。", "PositionList_16",
                        "tsc-tsirm-formplugin", new Object[0]));
                return;
            }
            // The focused row is the row whose link was clicked.
            Long positionId = (Long)iListView.getFocusRowPkId();
            //编号列
            if ("number".equals(fieldName)) {
                args.setCancel(true);
                openEditPositionFormView(this.getView(), positionId);
            } else if ("candidatornum".equals(fieldName)) {
                args.setCancel(true);
                // The count is queried fresh for this one position instead of read from
                // appfileNums. At zero nothing opens, but the default link action stays cancelled.
                Long candidateNum = PositionModelAdapter.getCountBySinglePositionId(positionId);
                if (candidateNum <= 0) {
                    return;
                } else {
                    // The position's use org becomes the default org filter of the candidate list.
                    long useOrgId = PositionDataHelper.getPositionUseOrgIdByPositionId(positionId);
                    openAddFileFormView(getView(), positionId, useOrgId, null);
                }
            } else if ("candidatechanged".equals(fieldName)) {
                args.setCancel(true);
                Long candidateChangedNum = PositionModelAdapter.getChangedCountBySinglePositionId(positionId);
                if (candidateChangedNum <= 0) {
                    return;
                } else {
                    long useOrgId = PositionDataHelper.getPositionUseOrgIdByPositionId(positionId);
                    // Passing "1" makes openAddFileFormView add the invalid-status filter, so this
                    // link shows only candidates of that status.
                    openAddFileFormView(getView(), positionId, useOrgId, "1");
                }
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        // Answer from the close confirmation opened in beforeItemClick when a selected position
        // has adverts.
        if (HRStringUtils.equals(actionId, "posoperationconfirm_callback")) {
            String result = (String) closedCallBackEvent.getReturnData();
            if (HRStringUtils.equals(result, "yes")) {
                // "yes" runs the close operation without its own prompts. The list refreshes
                // whether or not it succeeded, and the success message appears only on success.
                OperationResult operationResult = getView().invokeOperation("posclose_notips");
                if (operationResult.isSuccess()) {
                    String message = ResManager
                            .loadKDString("职位已关闭", "PositionList_23", "tsc-tsirm-formplugin", new Object[]{});
                    getView().showSuccessNotification(message);
                }
                getView().invokeOperation("refresh");
            }else if (HRStringUtils.equals(result, "closeadv")) {
                //关闭招聘广告
                ListSelectedRowCollection selectedRows = getBillList().getSelectedRows();
                // Ids are read from the selection at callback time, which is the selection the
                // dialog was opened for unless the user changed it.
                List<Long> positionIds = selectedRows.stream().map(row -> (Long) row.getPrimaryKeyValue()).collect(Collectors.toList());
                ListShowParameter showParameter = new ListShowParameter();
                showParameter.setBillFormId("tsirm_advertstoplist");
                showParameter.setFormId("tsirm_advtreelist");
                showParameter.setCustomParam("positionstatus", "D");
                showParameter.setCustomParam("position", positionIds);
                showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                getView().showForm(showParameter);
            }
        } else if (HRStringUtils.equals(actionId, "posstopopresult_callback")) {
            String result = (String) closedCallBackEvent.getReturnData();
            if (HRStringUtils.equals(result, "yes")) {
                ListShowParameter showParameter = new ListShowParameter();
                showParameter.setBillFormId("tsirm_advertstoplist");
                showParameter.setFormId("tsirm_advtreelist");
                showParameter.setCustomParam("positionstatus", "C");
                ListSelectedRowCollection selectedRows = getBillList().getSelectedRows();
                List<Long> positionIds = selectedRows.stream().map(row -> (Long) row.getPrimaryKeyValue()).collect(Collectors.toList());
                showParameter.setCustomParam("position", positionIds);
                showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                getView().showForm(showParameter);
            }
            getView().invokeOperation("refresh");
        } else if ("tsirm_positiontpl".equals(actionId)){
            getView().invokeOperation("refresh");
        }
    }

    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        String itemKey = evt.getItemKey();
        final String operationKey = evt.getOperationKey();
        // For start, the license check only shows a warning or exceed notice and never cancels the
        // click; a forbidden state is handled later in beforeDoOperation.
        if ("posstart_donothing".equals(operationKey)) {
            Map<String, Object> verifyCert = TSIRMCertCommonHelper.verifyCert("2+TXFE9NU13A", "tsirm_stdrsm");
            // An empty result or one without infoType means no notice is shown.
            if (!verifyCert.isEmpty()&& verifyCert.containsKey("infoType")) {
                String infoType = (String) verifyCert.get("infoType");
                if (VerifyCertTypeEnum.WARNING.getValue().equals(infoType)) {
                    // 弹出预警提醒框
                    String warningHtmlMessage = TSIRMCertCommonHelper.getWarningHtmlMessage();
                    getView().showForm(HRCertCommonHelper.getFormShowParameter(HRCertNoticeTypeEnum.WARNING.getName(), null,
                            warningHtmlMessage));
                }
                if (VerifyCertTypeEnum.EXCEED.getValue().equals(infoType)) {
                    // 弹出超出部分概要信息框
                    String exceedHtmlMessage = TSIRMCertCommonHelper.getExceedHtmlMessage();
                    getView().showForm(HRCertCommonHelper.getFormShowParameter(HRCertNoticeTypeEnum.EXCEED.getName(), null,
                            exceedHtmlMessage));
                }
            }
        }
        // Batch status operations accept at most 10 rows; selecting 11 cancels the click with a
        // tip.
        if (HRStringUtils.equals(operationKey, "stop_donothing") || HRStringUtils.equals(operationKey, "posstart_donothing")
                || HRStringUtils.equals(operationKey, "finish_donothing") || HRStringUtils.equals(operationKey, "posclose_donothing")) {
            ListSelectedRowCollection selectedRows = getBillList().getSelectedRows();
            if (selectedRows.size() > 10) {
                evt.setCancel(true);
                String message = ResManager
                        .loadKDString("请选择10行以内数据。", "PositionList_17", "tsc-tsirm-formplugin", new Object[]{});
                getView().showTipNotification(message);
                return;
            }
        }

        // The close and end items need at least one selected row and are matched by item key,
        // unlike the checks above, which use the operation key.
        if (HRStringUtils.equals(itemKey, "tblposclose") || HRStringUtils.equals(itemKey, "tblposend")) {
            ListSelectedRowCollection selectedRows = getBillList().getSelectedRows();
            if (selectedRows.size() == 0) {
                evt.setCancel(true);
                String message = ResManager
                        .loadKDString("请选择要执行的数据。", "PositionList_18", "tsc-tsirm-formplugin", new Object[]{});
                getView().showTipNotification(message);
                return;
            }

            List<Long> positionIds = selectedRows.stream().map(row -> (Long) row.getPrimaryKeyValue()).collect(Collectors.toList());
            // The result is keyed by position id; a non-empty map means at least one selected
            // position has an advert returned by the service.
            Map<Long, List<DynamicObject>> result = AdvertBizService.getInstance().getPubAdvertByPositionId(positionIds, null);
            if (result.size() > 0) {

                    // The click is cancelled and the confirmation dialog takes over; its answer
                    // arrives in closedCallBack as posoperationconfirm_callback. With an empty map
                    // the click goes ahead unchanged.
                    evt.setCancel(true);

                FormShowParameter showParameter = new FormShowParameter();
                showParameter.setFormId("tsirm_posoperationconfirm");
                showParameter.getOpenStyle().setShowType(ShowType.Modal);
                showParameter.setCustomParam("positionIds", positionIds);
                showParameter.setCloseCallBack(new CloseCallBack(this, "posoperationconfirm_callback"));
                getView().showForm(showParameter);
            }
        }
    }

    /**
     * 功能操作前执行
     * @param args
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate)args.getSource();
        // Every operation started from this list carries operationValue "true" in its option.
        OperateOption operateOption = OperateOption.create();
        operateOption.setVariableValue("operationValue", "true");
        formOperate.setOption(operateOption);
        String operaKey = formOperate.getOperateKey();

        // Creating, copying and starting positions first require an unexpired license. If it has
        // expired, the license-expiry modal is shown and the operation is cancelled.
        if ("new".equals(operaKey) || "copy".equals(operaKey) || "posstart_donothing".equals(operaKey)) {
    	    Boolean licenseExpired = TSIRMCertCommonHelper.isLicenseExpired();
    	    if (licenseExpired) {
    	    	FormShowParameter formShowParameter = new FormShowParameter();
                formShowParameter.setFormId("hbss_licexpire");
                OpenStyle openStyle = new OpenStyle();
                openStyle.setShowType(ShowType.Modal);
                formShowParameter.setOpenStyle(openStyle);
                getView().showForm(formShowParameter);
                args.setCancel(true);
                return;
    	    }


            Map<String, Object> verifyCert = TSIRMCertCommonHelper.verifyCert("2+TXFE9NU13A", "tsirm_stdrsm");
            if (!verifyCert.isEmpty() && verifyCert.containsKey("infoType")) {
                String infoType = (String) verifyCert.get("infoType");
                // A FORBIDDEN cert state shows the forbidden page and cancels the operation; other
                // states let it continue.
                if (VerifyCertTypeEnum.FORBIDDEN.getValue().equals(infoType)) {
                    // 弹出禁止页
                    String forbiddenHtmlMessage = TSIRMCertCommonHelper.getForbiddenHtmlMessage();
                    getView().showForm(HRCertCommonHelper.getFormShowParameter(HRCertNoticeTypeEnum.FORBIDDEN.getName(), null,
                    		forbiddenHtmlMessage));
                    args.setCancel(true);
                }
            }
        }

        int size = args.getListSelectedData().size();
        // Copy with more than one selected row is rejected; the else branch therefore runs only
        // for copy with at most one row.
        if (size > 1 && OP_COPY_POSITION.equals(operaKey)) {
            args.setCancel(true);
            getView().showErrorNotification(ResManager
                    .loadKDString("请选择单个招聘职位进行复制。", "PositionList_19", "tsc-tsirm-formplugin", new Object[]{}));
        } else if (OP_COPY_POSITION.equals(operaKey)) {
            // The copy is allowed only when the selected position's create org is among the orgs
            // the user may view, as given for this form's show parameter.
            List<Long> orgIds = PositionHomeDataHelper.getHasPermViewOrgs(getView().getFormShowParameter());
            Long positionId = (Long)args.getListSelectedData().getPrimaryKeyValues()[0];
            DynamicObject positionDyn = PositionDataHelper.getPositionObjByPositionId(positionId);
            DynamicObject createOrg = positionDyn.getDynamicObject("createorg");

            // A position with no create org is visible to all, like the list's empty-org rule.
            if(createOrg != null && !orgIds.contains(createOrg.getLong("id"))) {
                getView().showErrorNotification(ResManager.loadKDString("没有“招聘职位”的“数据”权限，请联系管理员。","PositionList_20"
                        ,"tsc-tsirm-formplugin",new Object[0]));
                args.setCancel(true);
                return;
            }
            // Marks that the next bill form opened from this list is a copy; beforeShowBill reads
            // and clears it. A copy the licence check cancelled opens no bill, so it leaves no mark.
            if (!args.isCancel()) {
                getView().getPageCache().put(OP_COPY_CACHE,"exist");
            }


        }

    }

    /**
     * 复制时把选中的职位ID传给单据
     * @param evt
     */
    public void beforeShowBill(BeforeShowBillFormEvent evt) {
        IListView iListView = (IListView)this.getView();
        // The flag is present only right after a copy passed its checks in beforeDoOperation.
        String opCopyCache = this.getView().getPageCache().get(OP_COPY_CACHE);
        if(StringUtils.isNotEmpty(opCopyCache)){
            Long positionId = (Long)iListView.getFocusRowPkId();
            if (null != positionId){
                evt.getParameter().setCustomParam("copyId",positionId.toString());
            }
            // Removing the flag ensures later bill forms opened from the list are not treated as
            // copies.
            this.getView().getPageCache().remove(OP_COPY_CACHE);
        }
    }

    /**
     * 功能操作后执行
     * @param args
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        FormOperate formOperate = (FormOperate)args.getSource();
        String operateKey = formOperate.getOperateKey();
        IListView iListView = (IListView)this.getView();

        // The focused row is read for every operation but used only to open the edit form.
        Long positionId = (Long)iListView.getFocusRowPkId();
        if (OP_EDIT_POSITION.equals(operateKey)) {
             openEditPositionFormView(this.getView(),positionId) ;
        }

        // These status-changing operations refresh the list afterwards so the new statuses appear.
        if (HRStringUtils.equals(operateKey, "posstart_donothing") || HRStringUtils.equals(operateKey
                , "posclose_donothing")|| HRStringUtils.equals(operateKey, "posclose_notips") || HRStringUtils.equals
                (operateKey, "saveandcommitlist") || HRStringUtils.equals(operateKey, "finish_donothing")) {
            getView().invokeOperation("refresh");
        }
        if (HRStringUtils.equals(operateKey, "stop_donothing")) {
            // Only ids that succeeded are checked for adverts. If any has one, a result dialog is
            // shown through PositionOperateService with this plugin for the callback; otherwise
            // the list simply refreshes. With no successes nothing happens.
            OperationResult operationResult = args.getOperationResult();
            List<Object> successPkIds = operationResult.getSuccessPkIds();
            if (successPkIds.size() > 0) {
                List<Long> positionIds = successPkIds.stream().map(id -> (Long) id).collect(Collectors.toList());
                Map<Long, List<DynamicObject>> result = AdvertBizService.getInstance().getPubAdvertByPositionId(positionIds, null);
                if (result.size() > 0) {
                    PositionOperateService.getInstance().showOperationResult(operationResult, getView(), this);
                } else {
                    getView().invokeOperation("refresh");
                }
            }

        } else if (OP_COPY_POSITION.equals(operateKey)) {
            // After a successful copy, a new position form opens in a new main tab, with the first
            // selected row's primary key as copyId.
            if (args.getOperationResult().isSuccess()) {
                BaseShowParameter formShowParameter = new BaseShowParameter();
                // 职位新增页面
                formShowParameter.setFormId("tsirm_position");
                // 复制的职位ID
                Object pkId = getSelectedRows().get(0).getPrimaryKeyValue();
                formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                formShowParameter.setCustomParam("copyId", pkId.toString());
                getView().showForm(formShowParameter);
            }
        }

    }

    /**
     * 工作城市列的过滤：选了国家时只列该国家的城市
     */
    private List<QFilter> handleWorkCity() {
        List<QFilter> filters = new ArrayList<>(1);
        String countryId = getView().getPageCache().get(COUNTRY_ID_CACHE);
        List<Object> countryValues = filterDataMap.get(COUNTRY_ID);
        if (countryId == null && countryValues != null && !countryValues.isEmpty()) {
            countryId = countryValues.get(0).toString();
        }
        if (countryId != null) {
            filters.add(new QFilter("country.id", "=", Long.parseLong(countryId)));
        }
        return filters;
    }

    /**
     * 职位类别列的过滤：选了类别时只列这些类别及其下级
     */
    private List<QFilter> handlePosCategory() {
        List<QFilter> filters = new ArrayList<>(1);
        Map<String, List<Object>> currentValues = new HashMap<>(16);
        handleFilterValues(currentValues);
        List<Object> categories = currentValues.get("poscategory.id");
        if (categories != null && !categories.isEmpty()) {
            List<Long> categoryIds = categories.stream().map(id -> Long.parseLong(id.toString())).collect(Collectors.toList());
            filters.add(new QFilter("id", "in", PositionDataHelper.getChildPosCategoryId(categoryIds)));
        }
        return filters;
    }

    public BillList getBillList(){
        // The list control key is billlistap; the selected rows and the bill form id are read from
        // it.
        return this.getView().getControl("billlistap");
    }

    public void setCategoryFilter(SetFilterEvent evt) {
        List<QFilter> qFilters = evt.getQFilters();
        // Each filter on poscategory.id is turned into an "in" filter over the ids returned by
        // getChildPosCategoryId, so choosing a category also matches its subcategories.
        for (QFilter qFilter : qFilters) {
            if (qFilter != null && "poscategory.id".equals(qFilter.getProperty())) {
                List<Long> posCategoryList = new ArrayList<>(10);
                // A multi-value filter holds a List; a single value is parsed alone. For example,
                // value 5 gives the list [5] before it is expanded.
                if (qFilter.getValue() instanceof List) {
                    for (Object obj : (List) qFilter.getValue()) {
                        // Each value goes through Long.parseLong, so a non-numeric value throws
                        // NumberFormatException.
                        posCategoryList.add(Long.parseLong(obj.toString()));
                    }
                } else {
                    posCategoryList.add(Long.parseLong(qFilter.getValue().toString()));
                }
                // 替换为包含子类别的过滤条件
                qFilters.set(qFilters.indexOf(qFilter), new QFilter(qFilter.getProperty(), "in",PositionDataHelper.getChildPosCategoryId(posCategoryList)));
            }
        }
    }

    private List<String> getOrgIdsFromParam() {
        // Returns the default org id and then each entry of orgIds as strings, keeping any
        // duplicates; the list is empty when neither param is present.
        Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
        List<String> orgIds = new ArrayList<>();
        if (customParams.get(AppFileListConstants.DEFAULT_FILTER_ORG_ID) != null) {
            orgIds.add(String.valueOf(customParams.get(AppFileListConstants.DEFAULT_FILTER_ORG_ID)));
        }
        if (customParams.get("orgIds") != null) {
            List<Object> orgIntIds = (List<Object>) customParams.get("orgIds");
            for (Object orgId : orgIntIds) {
                orgIds.add(String.valueOf(orgId));
            }
        }
        return orgIds;
    }

    /**
     * 根据职位状态，进行 formId的区分
     */
    private void showPositionFormViewByStatus(IFormView iFormView, Long positionId, String positionStatus, String positionName, DynamicObject billDyn) {
        // Only a draft ("B") with no matching bill opens the editable position form; every other
        // case opens a view form.
        Boolean isDeaftAndNoBill = "B".equals(positionStatus) && billDyn == null;
        // The delivery source, read from the caller view's billFormId custom param, gets its own
        // view form.
        String editFormId = "tsirm_position_delivery".equals(iFormView.getFormShowParameter().getCustomParam("billFormId")) ? "tsirm_positiondel_view" : "tsirm_position_view";
        // 草稿且没有对应单据时打开编辑界面，否则打开查看界面
        String formId = isDeaftAndNoBill ? "tsirm_position" : editFormId;
        // This list's bill form id is passed on as the source and also feeds the page id.
        String billFormId = getBillList().getBillFormId();
        // 打开一张新的动态表单
        BaseShowParameter baseShowParameter = new BaseShowParameter();
        //职位编辑界面，状态默认为编辑， 查看状态 默认为 查看
        baseShowParameter.setFormId(formId);
        baseShowParameter.setCaption(ResManager.loadKDString("招聘职位-{0}","PositionList_22","tsc-tsirm-formplugin",new Object[]{positionName}));
        baseShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        // The status follows the same decision as the form id: EDIT for the draft form, VIEW
        // otherwise.
        baseShowParameter.setStatus(isDeaftAndNoBill ? OperationStatus.EDIT : OperationStatus.VIEW);

        baseShowParameter.setCustomParam("positionid", positionId.toString());
        baseShowParameter.setPkId(positionId.toString());
        baseShowParameter.setCloseCallBack(new CloseCallBack(this, "tsirm_positiontpl"));
        // The page id is built from the position id, app, bill form id and root page id.
        String pageId = PageUtils.getPageId(positionId.toString(),"tsirm",
                billFormId,
                getView().getFormShowParameter().getRootPageId());
        baseShowParameter.setCustomParam("billFormId", billFormId); //传递招聘职位的来源页面
        if (HRStringUtils.equals(formId, "tsirm_position")) {
            // The edit form's page id takes a "new" suffix, so it never matches the view form page
            // id of the same position.
            baseShowParameter.setPageId(pageId + "new");
        } else {
            baseShowParameter.setPageId(pageId);

        }
        iFormView.showForm(baseShowParameter);
    }

    private void openAddFileFormView(IFormView iFormView, Long positionId, long useOrgId,String flag) {
        // The candidate list form depends on the source: the main and f7view sources use one view,
        // delivery uses another, and any other source leaves the bill form id unset.
        String billFormId = getBillList().getBillFormId();
        ListShowParameter showParameter = new ListShowParameter();
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParameter.setFormId("bos_list");
        //招聘经理视角
        if ("tsirm_position".equals(billFormId) || "tsirm_position_f7view".equals(billFormId)) {
            showParameter.setBillFormId("tsirm_appfile_viewm");
        } else if ("tsirm_position_delivery".equals(billFormId)) {
            showParameter.setBillFormId("tsirm_appfile_viewc");
        }
        Map<String,Object> param = new HashMap<>(16);
        // Position and org ids are passed as strings, as default filters of the candidate list.
        param.put(AppFileListConstants.DEFAULT_FILTER_POSITION_ID, positionId.toString());
        param.put(AppFileListConstants.DEFAULT_FILTER_ORG_ID, String.valueOf(useOrgId));
        // Any non-empty flag adds the invalid-status filter; null shows candidates of all
        // statuses.
        if(!HRStringUtils.isEmpty(flag)){
            param.put("statusFilter", AppFileConstants.APP_FILE_STATUS_INVALID);
        }
        param.put("positionSkip", "1");
        showParameter.setCustomParams(param);
        iFormView.showForm(showParameter);
    }

    private void openEditPositionFormView(IFormView iFormView,Long positionId) {
        // The position is loaded through the tsirm_positiontpl entity; a null result means it no
        // longer exists, and the user is asked to refresh.
        DynamicObject positionDyObj = BusinessDataServiceHelper.loadSingle(positionId, "tsirm_positiontpl");
        if (positionDyObj != null) {
            String positionStatus = positionDyObj.getString("positionstatus");
            String positionName = positionDyObj.getString("name");
            // The related bill, if any, decides together with the status whether the edit or the
            // view form opens.
            DynamicObject billDyn = PositionDataHelper.getPositionBill(positionDyObj);
            this.showPositionFormViewByStatus(iFormView, positionId, positionStatus, positionName, billDyn);
        } else {
            getView().showErrorNotification(ResManager.loadKDString("数据不存在，请刷新列表。","PositionList_24",
                    "tsc-tsirm-formplugin",new Object[0]));
        }
    }

    private void setDefaultValueToFilterValueMap(FilterContainerInitArgs args) {

        // 第一次打开的时候将 init 方法中的默认值进行缓存，在之后返回不再触发 init 的情况下可以使用
        if (filterDataMap.isEmpty()) {
            // filter column
            for (FilterColumn commonFilterColumn : args.getCommonFilterColumns()) {
                // The key is the filter field's field name, and the value is that column's default
                // values.
                filterDataMap.put(commonFilterColumn.getFilterField().getFieldName(), commonFilterColumn.getDefaultValues());
            }
        }
    }

    /**
     *  获取 getCachedFilterValues 过滤框的数据，存入 filterDataMap
     */
    private void handleFilterValues() {
        handleFilterValues(filterDataMap);
    }

    /**
     *  获取 getCachedFilterValues 过滤框当前的数据，存入 target
     */
    private void handleFilterValues(Map<String, List<Object>> target) {
        FilterContainer fc = this.getControl("filtercontainerap");
        // Only the "other" filter values from the container's cache are read; null means none are
        // cached and the map stays as it is.
        FilterKeyValueCollections otherFilterValues = fc.getCachedFilterValues().getOtherFilterValues();
        if (otherFilterValues != null) {
            for (FilterKeyValueCollection filterKeyValueCollection : otherFilterValues.getFilterValueCollection()) {
                List<FilterKeyValue> filterKeyValues = filterKeyValueCollection.getFilterKeyValues();
                // Each collection's key-values are merged into the target map by ListViewUtils.
                ListViewUtils.handleFilterKeyValue(filterKeyValues, target);
            }
        }
    }

    /**
     * 校验当前用户是否没有招聘职位的查看权限
     * @return 没有权限时返回 true
     */
    private boolean validateQueryRight() {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Map<String, Object> customParams = formShowParameter.getCustomParams();
        // The billFormId custom param decides which entity the view right is checked on.
        Object billFormIdObj = customParams.get("billFormId");
        long currUserId = RequestContext.get().getCurrUserId();

        // Lists opened for delivery check the right on the delivery entity; all others check it on
        // tsirm_position.
        if ("tsirm_position_delivery".equals(billFormIdObj)){
            return !PermissionServiceHelper.checkPermission(currUserId, "tsirm",
                    "tsirm_position_delivery", VIEW_RIGHT);
        }
        return !PermissionServiceHelper.checkPermission(currUserId, "tsirm",
                "tsirm_position", VIEW_RIGHT);
    }

}
