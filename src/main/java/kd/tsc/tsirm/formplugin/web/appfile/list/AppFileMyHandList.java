/*
 * Handles the list of application files the current user has handled. On creation it sets a range
 * flag in the page cache; while it is set, the list shows only the files the user handles. Before
 * operations it re-checks handler permission, so rows the user no longer handles cannot be acted on.
 * Operations recognised by isMyHandOp are checked against all selected rows, while modify is checked
 * against the focused row only.
 */
package kd.tsc.tsirm.formplugin.web.appfile.list;

import java.util.EventObject;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.tsc.tsirm.business.domain.appfile.AppFilePermissionHelper;

/**
 * @description 我经手的档案列表
 */
public class AppFileMyHandList extends HRDataBaseList {

    @Override
    public void afterCreateNewData(EventObject evt) {
        IFormView iFormView = this.getView();
        IPageCache pageCache = iFormView.getPageCache();
        // Stored as a string in the page cache; setFilter reads "1" and narrows the list.
        pageCache.put("chanrgrange", "1");
    }

    @Override
    public void setFilter(SetFilterEvent evt) {
        super.setFilter(evt);
        if ("1".equals(getView().getPageCache().get("chanrgrange"))) {
            evt.getQFilters().add(AppFilePermissionHelper.getMyHandQFilter());
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // Keeps a cancellation already made by the base list, so no permission query or second
        // message is added.
        if (args.isCancel()) {
            return;
        }

        FormOperate source = (FormOperate) args.getSource();
        String operateKey = source.getOperateKey();
        if (AppFilePermissionHelper.isMyHandOp(operateKey)) {
            ListSelectedRowCollection selectedRows = this.getSelectedRows();
            //权限判断，有权限才执行
            if (selectedRows != null && selectedRows.size() > 0) {
                // One failing check cancels the whole operation, and the message names the
                // operation in the user's locale. With no selection, the operation goes ahead
                // unchecked.
                if (!AppFilePermissionHelper.inMyHandPermission(selectedRows)) {
                    args.setCancel(true);
                    String msg = String.format(ResManager.loadKDString("交付人权限发生变化，无法执行%s。", "AppFileMyHandList_0", "tsc-tsirm-formplugin", new Object[0]),source.getOperateName().getLocaleValue());
                    this.getView().showErrorNotification(msg);
                }
            }
        }else if(HRStringUtils.equals("modify",operateKey)){
            ListSelectedRow listFocusRow = source.getListFocusRow();
            // With no focused row, no check is made and modify goes ahead.
            if (listFocusRow != null && !AppFilePermissionHelper.inMyHandPermission(listFocusRow)) {
                args.setCancel(true);
                this.getView().showErrorNotification(ResManager.loadKDString("你没有该候选人的查看权限。", "AppFileMyHandList_1", "tsc-tsirm-formplugin", new Object[0]));
            }

        }
    }

}
