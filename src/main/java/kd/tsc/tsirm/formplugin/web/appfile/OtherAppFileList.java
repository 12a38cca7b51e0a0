/*
 * Supplies a list of an applicant's other application files and customises how their position
 * columns are shown. The list leaves out the file that opened it and keeps only files with the
 * same stdrsm.mid. Before each page is packaged, beforePackageData looks up one value per position
 * ID into posprinMap, and packageData then reads it row by row for the posprin column. The custom
 * data provider adds the recruitment stage and status name fields to every fetch so that the
 * position.number column can render them. Clicks on the position name and the view operation are
 * intercepted, and position or file forms open only after permission checks.
 */
package kd.tsc.tsirm.formplugin.web.appfile;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.formplugin.web.HRCoreBaseList;
import kd.tsc.tsirm.business.domain.appfile.AppFileDataHelper;
import kd.tsc.tsirm.business.domain.appfile.AppFileHelper;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileRightHelper;
import kd.tsc.tsirm.business.domain.position.service.PositionDataHelper;
import kd.tsc.tsrbd.common.utils.TSCRequestContext;

public class OtherAppFileList extends HRCoreBaseList {

    /**
     * 职位名称
     */
    private static final String COL_POSITION_NAME = "position.name";
    /**
     * The stage and status name fields are not displayed columns: the data provider below loads
     * them and packageData reads them when formatting the position.number column.
     */
    private static final String FIELD_RECRUSTG_NAME = "recrustg.name";
    private static final String FIELD_RECRUSTAT_NAME = "recrustat.name";
    private static final String COL_POSPRIN = "posprin";


    /**
     * 职位ID与显示值的映射
     */
    private Map<Long, String> posprinMap = null;

    @Override
    public void beforePackageData(BeforePackageDataEvent evt) {
        // Runs once per page before the per-cell packageData calls, so the lookup below is one
        // batched query instead of one query per row.
        DynamicObjectCollection pageData = evt.getPageData();
        // 收集职位ID
        List<Long> positionIds = pageData.stream()
                .map(dyo -> dyo.getDynamicObject("position"))
                .filter(Objects::nonNull)
                .map(dyo -> dyo.getLong("id"))
                .collect(Collectors.toList());

        posprinMap = AppFileDataHelper.queryPosPrinByAppFileId(positionIds);

    }


    @Override
    public void packageData(PackageDataEvent evt) {
        AbstractColumnDesc columnDesc = (AbstractColumnDesc) evt.getSource();
        String fieldKey = columnDesc.getFieldKey();
        DynamicObject rowData = evt.getRowData();

        // Every cell of the page passes through here; columns not matched below keep their default
        // formatted value.
        switch (fieldKey) {
            case COL_POSPRIN:
                setPosPrinValue(rowData, evt);
                break;
            case COL_POSITION_NAME:
                setPosNameValue(rowData, evt);
                break;
            case "position.number":
                // Despite its key, this column shows the stage and status names joined by a
                // hyphen; for example, stage "Interview" and status "Pending" give
                // "Interview-Pending".
                evt.setFormatValue(String.format("%s-%s", rowData.getString(FIELD_RECRUSTG_NAME), rowData.getString(FIELD_RECRUSTAT_NAME)));
                break;
            default:
                break;
        }
    }

    /**
     * Formats the position cell as number-name; for example, number P001 and name Engineer give
     * "P001-Engineer". A row without a position keeps its default value.
     */
    private void setPosNameValue(DynamicObject rowData, PackageDataEvent evt) {
        DynamicObject pos = rowData.getDynamicObject("position");
        if (pos != null) {
            evt.setFormatValue(String.format("%s-%s", pos.getString("number"), pos.getString("name")));
        }
    }

    /**
     * Reads the display value prepared by beforePackageData; a position that is not in the map
     * gets null as its formatted value.
     */
    private void setPosPrinValue(DynamicObject rowData, PackageDataEvent evt) {
        DynamicObject position = rowData.getDynamicObject("position");
        if (position != null) {
            // The primary key is cast to Long, so it must be a long key for the lookup to match
            // the map keys built from getLong("id").
            Long posId = (Long) position.getPkValue();
            if (posId != null && posprinMap != null) {
                String formatVal = posprinMap.get(posId);
                evt.setFormatValue(formatVal);
            }
        }
    }


    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        args.setListDataProvider(new ListDataProvider() {
            @Override
            public DynamicObjectCollection getData(int start, int limit) {

                // The two name fields are appended to the provider's list fields before each
                // fetch, so packageData can read them from the row data although they are not
                // shown as columns.
                ListField recrustgName = new ListField(FIELD_RECRUSTG_NAME);
                recrustgName.setFieldName(FIELD_RECRUSTG_NAME);
                getListFields().add(recrustgName);

                ListField recrustatName = new ListField(FIELD_RECRUSTAT_NAME);
                recrustatName.setFieldName(FIELD_RECRUSTAT_NAME);
                getListFields().add(recrustatName);
                return super.getData(start, limit);
            }
        });
    }

    @Override
    public void setFilter(SetFilterEvent evt) {
        // The base filters are kept, and the clauses below are added only when the form was opened
        // with an id parameter.
        super.setFilter(evt);
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        Object id = showParameter.getCustomParam("id");
        if (id != null) {
            QFilter qFilter = new QFilter("id", "!=", id);
            Long mid = showParameter.getCustomParam("stdrsm.mid");
            // Only other files with the same non-zero stdrsm.mid are listed; for example, id 10
            // and mid 55 give id != 10 and stdrsm.mid = 55.
            if (mid != null && mid != 0) {
                qFilter.and(new QFilter("stdrsm.mid", "=", mid));
            } else {
                // Without a usable mid, the added condition can never hold, so the list returns no
                // rows instead of every other file.
                qFilter.and(new QFilter("1", "!=", 1));
            }
            evt.getQFilters().add(qFilter);
        }
    }

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        // 点击职位跳转
        if ("position_name".equals(args.getFieldName())) {
            // Cancels the default hyperlink handling, so only the permission-checked position view
            // below opens.
            args.setCancel(true);
            BillListHyperLinkClickEvent hyperLinkClickEvent = (BillListHyperLinkClickEvent) args.getHyperLinkClickEvent();
            // The row key is the application file ID, not the position ID; the position is read
            // from the file.
            Long appFileId = (Long) hyperLinkClickEvent.getCurrentRow().getPrimaryKeyValue();
            showPostionView(appFileId);
        }
    }

    /**
     * 显示职位查看界面
     *
     * @param appFileId
     */
    private void showPostionView(Long appFileId) {
        if (appFileId != null) {
            // 查询档案
            DynamicObject appFile = AppFileDataHelper.queryAppFileById(appFileId);
            // The file is used without a null check, so the ID must identify an existing file; a
            // file without a position makes the click do nothing.
            DynamicObject position = appFile.getDynamicObject("position");
            if (position != null) {
                // Opens the position form only when the current user has permission on that
                // position; otherwise an error about that position is shown in this view.
                if (PositionDataHelper.hasPositionPerm(position.getLong("id"))) {
                    AppFileHelper.showPositionFormView(position.getLong("id"), this.getView());
                } else {
                    AppFileHelper.showErrorNotification(position,this.getView());
                }
            }
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        FormOperate operate = (FormOperate) args.getSource();
        if (operate != null) {
            String opKey = operate.getOperateKey();
            if ("view".equals(opKey)) {
                ListSelectedRowCollection listSelectedData = args.getListSelectedData();
                // The standard view is always cancelled, and the replacement page opens only for
                // exactly one selected row; with zero or several rows, the operation does nothing.
                args.setCancel(true);
                if (listSelectedData.size() == 1) {
                    this.showAppFileViewPage((Long) listSelectedData.get(0).getPrimaryKeyValue());
                }
            }
        }
    }

    /**
     * 显示查看页面
     *
     * @param appFileId
     */
    private void showAppFileViewPage(Long appFileId) {
        Long userId = TSCRequestContext.getUserId();
        // 判断是否有管理档案权限
        boolean hasManageAppFileRight = !AppFileRightHelper.hasAppFileRight(Lists.newArrayList(appFileId),
                userId, "tsirm_appfile_viewm", "47150e89000000ac", false).isEmpty();
        String formId;
        if(hasManageAppFileRight){
            formId = "tsirm_appfile_viewm";
        }else{
            // 判断是否有查看人员档案权限
            boolean hasChargeAppFileRight = !AppFileRightHelper.hasAppFileRight(Lists.newArrayList(appFileId),
                    userId, "tsirm_appfile_viewc", "47150e89000000ac", true).isEmpty();
            if(hasChargeAppFileRight){
                formId = "tsirm_appfile_viewc";
            }else{
                // Without either right, the error is raised on the parent view, sendFormAction
                // then sends that view's actions, and no form opens.
                this.getView().getParentView().showErrorNotification(
                        ResManager.loadKDString("你暂无该档案的查看权限。", "OtherAppFileList_0",
                                "tsc-tsirm-formplugin",new Object[0]));
                this.getView().sendFormAction(this.getView().getParentView());
                return;
            }
        }
        BaseShowParameter showParameter = new BaseShowParameter();
        // userId + appFileId is computed first as a numeric sum and only then joined with the page
        // ID string; for example, user 5, file 7 and page "abc" give "12abc".
        showParameter.setPageId(userId + appFileId + this.getView().getPageId());
        showParameter.setFormId(formId);
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParameter.setPkId(appFileId);
        // The opened view form always receives isEdit=true.
        showParameter.setCustomParam("isEdit",true);
        this.getView().showForm(showParameter);
    }
}
