/*
 * Guards and carries out cancelling interviews for candidate application-file tasks, either from a
 * list toolbar with several selected rows or from a form for a single task. beforeDoOperation
 * checks the cancel_intv operation right, the selection size and each task's interview query
 * right, then has IntvCheckHelper.checkAppFileIntv validate the tasks before cancelIntvHandle
 * opens a confirm dialog. The list entry saves the chosen ids in the app cache under the page id,
 * because the answer arrives later in confirmCallBack. confirmCallBack reads the ids back,
 * validates again and calls IntvDetailUtil.cancelIntv. refreshHandle then reports the outcome and
 * refreshes the view.
 */
package kd.tsc.tsirm.formplugin.web.intv;

import com.google.common.base.Joiner;

import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.list.IListView;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.tsc.tsirm.business.domain.intv.service.CancelIntvResultEntity;
import kd.tsc.tsirm.business.domain.intv.service.intvcheck.IntvCheckHelper;
import kd.tsc.tsirm.business.domain.intv.service.jurisdiction.IntvJurisdictionService;
import kd.tsc.tsirm.business.domain.intv.service.util.IntvDetailUtil;
import kd.tsc.tsirm.business.domain.intv.service.util.IntvOperateUtils;
import kd.tsc.tsirm.common.constants.intv.TssrmIntvFormConstants;
import kd.tsc.tsrbs.common.utils.CacheUtils;

import org.apache.commons.lang3.StringUtils;

public class CancelAppFileIntvPlugin extends HRCoreBaseBillEdit {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Listens for item clicks on this form's toolbarap toolbar.
        addItemClickListeners("toolbarap");

    }


    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate operate = (AbstractOperate) args.getSource();
        // bar_cancelintv is the list entry, where ids come from the selected rows; the same key
        // becomes the confirm callback id so confirmCallBack can tell the two entries apart.
        if ("bar_cancelintv".equals(operate.getOperateKey())) {
            // Stops at once if invoking the cancel_intv operation returns false, skipping every
            // later check.
            if (!IntvOperateUtils.invokeOperate(getView(), "cancel_intv")) {
                args.setCancel(true);
                return;
            }
            // The view is cast to a list view, so this branch only works when the plugin sits on a
            // list page.
            IListView listView = (IListView) this.getView();
            // 获取选中行
            ListSelectedRowCollection selectedRowList =  listView.getSelectedRows();
            // An empty selection and one larger than MAX_INTV_CANCEL_PEOPLE_NUMBER are both
            // rejected with a tip and a cancelled operation.
            if (CollectionUtils.isEmpty(selectedRowList)) {
                this.getView().showTipNotification(
                        ResManager.loadKDString("每次最少操作1人", "CancelAppFileIntvPlugin_2", "tsc-tsirm-formplugin", new Object[0]));
                args.setCancel(true);
                return;
            } else if (selectedRowList.size() > TssrmIntvFormConstants.CancelAppFileIntv.MAX_INTV_CANCEL_PEOPLE_NUMBER) {
                this.getView().showTipNotification(
                        ResManager.loadKDString("每次最多操作100人", "CancelAppFileIntvPlugin_6", "tsc-tsirm-formplugin", new Object[0]));
                args.setCancel(true);
                return;
            }
            // Primary keys of the selected rows are used as the application-file task ids; the
            // cast expects Long values.
            List<Long> appFileTaskIdList = selectedRowList.stream().map(selectedRow -> (Long) selectedRow.getPrimaryKeyValue()).collect(Collectors.toList());
            // 校验候选人面试查询权限
            for (Long appFileTaskId : appFileTaskIdList) {
                // One task without interview query right cancels the whole batch, because the loop
                // returns on the first failure.
                if (!IntvJurisdictionService.getInstance().isHasIntvJur(appFileTaskId, "appfiletask")) {
                    this.getView().showConfirm(
                            ResManager.loadKDString("对不起，您的“候选人面试列表”查询权限已发生变更，无法继续操作，请重新打开页面", "CancelAppFileIntvPlugin_3", "tsc-tsirm-formplugin", new Object[0]),
                            MessageBoxOptions.OK);
                    args.setCancel(true);
                    return;
                }
            }
            // checkAppFileIntv judges the whole id list at once; its result and the ids are handed
            // on to the confirm step.
            CancelIntvResultEntity entity = IntvCheckHelper.checkAppFileIntv(appFileTaskIdList);
            this.cancelIntvHandle(entity, operate.getOperateKey(), appFileTaskIdList);
        } else if ("cancelIntv".equals(operate.getOperateKey())) {
            if (!IntvOperateUtils.invokeOperate(getView(), "cancel_intv")) {
                args.setCancel(true);
                return;
            }
            Long appFileTaskId = this.getView().getFormShowParameter().getCustomParam("key_appFileTask");
            // 校验候选人面试查询权限
            if (!IntvJurisdictionService.getInstance().isHasIntvJur(appFileTaskId, "appfiletask")) {
                this.getView().showConfirm(
                        ResManager.loadKDString("没有“面试安排详情页”的查询权限，请联系管理员。", "CancelAppFileIntvPlugin_5", "tsc-tsirm-formplugin", new Object[0]),
                        MessageBoxOptions.OK);
                args.setCancel(true);
                return;
            }
            // Wrapping the id in a one-element list lets both entries share checkAppFileIntv and
            // cancelIntvHandle.
            CancelIntvResultEntity entity = IntvCheckHelper.checkAppFileIntv(Collections.singletonList(appFileTaskId));
            this.cancelIntvHandle(entity, operate.getOperateKey(),Collections.singletonList(appFileTaskId));
        }
    }

    /**
     * 取消面试处理
     * @param entity 取消面试校验结果
     * @param itemKey 操作的key，判断是哪个入口
     * @param appFileTaskIdList 候选人列表
     */
    public void cancelIntvHandle(CancelIntvResultEntity entity, String itemKey, List<Long> appFileTaskIdList ){
        // Only a passing check opens the confirm dialog; otherwise the user is told the interview
        // has ended and nothing is cached.
        if (entity.getResult()) {
            // itemKey doubles as the callback id that confirmCallBack matches against
            // bar_cancelintv and cancelIntv.
            ConfirmCallBackListener confirmCallBackListener = new ConfirmCallBackListener(itemKey, this);
            this.getView().showConfirm(
                    ResManager.loadKDString("是否确认取消面试", "CancelAppFileIntvPlugin_1", "tsc-tsirm-formplugin", new Object[0]),
                    MessageBoxOptions.OKCancel, confirmCallBackListener);
            // Ids are joined with the 、 separator, so [101, 102] is stored as 101、102 and split
            // back into the same list in confirmCallBack. The entry is keyed by page id, so a
            // later confirm on the same page replaces it.
            String  appFileTaskIdStr= Joiner.on("、").join(appFileTaskIdList);
            // 将待取消人员信息 存放到缓存
            CacheUtils.getAppCache().put(this.getView().getPageId(),appFileTaskIdStr);
        }else {
            this.getView().showTipNotification(ResManager.loadKDString("取消面试失败，面试已结束。", "CancelAppFileIntvPlugin_4",
                    "tsc-tsirm-formplugin", new Object[0]));
        }

    }


    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        MessageBoxResult result = messageBoxClosedEvent.getResult();
        // Acts only on a Yes answer to one of this plugin's two confirms; other results and
        // callback ids are ignored.
        if (MessageBoxResult.Yes.equals(result) && ("bar_cancelintv".equals(messageBoxClosedEvent.getCallBackId()) || "cancelIntv".equals(messageBoxClosedEvent.getCallBackId()))) {
            // 在操作之前再校验一次安排取消面试功能权限，防止在操作弹窗前取消了此权限
            if (!IntvOperateUtils.invokeOperate(getView(), "cancel_intv")) {
                return;
            }
            CancelIntvResultEntity entity;
            // The list entry takes its ids from the cache written by cancelIntvHandle, not from
            // the current selection.
            if ("bar_cancelintv".equals(messageBoxClosedEvent.getCallBackId())) {
                // 以appFileTaskIdList 为维度取消面试
                String appFileTaskIdStr = CacheUtils.getAppCache().get(this.getView().getPageId(), String.class);
                if (StringUtils.isEmpty(appFileTaskIdStr)) {
                    // 弹窗后，弹窗的存放缓存中的值被删除，则不进行操作，直接返回
                    return;
                }
                // Reverses the join, turning 101、102 into [101, 102]; Long.valueOf throws on any
                // piece that is not a number.
                List<Long> appFileTaskIdList = Arrays.stream(appFileTaskIdStr.split("、")).map(Long::valueOf).collect(Collectors.toList());
                entity = IntvCheckHelper.checkAppFileIntv(appFileTaskIdList);
            } else {
                // 以单个appFileTaskId的维度取消面试 取消面试
                Long appFileTaskId = this.getView().getFormShowParameter().getCustomParam("key_appFileTask");
                // The single entry reads key_appFileTask again instead of using the cache.
                entity = IntvCheckHelper.checkAppFileIntv(Collections.singletonList(appFileTaskId));
            }
            // Tasks are checked a second time because their state may have changed while the
            // dialog was open; a failure aborts without cancelling anything.
            if (!entity.getResult()) {
                this.getView().showTipNotification(ResManager.loadKDString("数据已发生变化，请刷新页面重试。", "CancelAppFileIntvPlugin_7", "tsc-tsirm-formplugin",
                        new Object[0]));
                return;
            }
            // Cancels the interviews of the rows returned by the check, with null as the first
            // argument and true as the third; the Boolean result drives the feedback.
            Boolean cancelStatus = IntvDetailUtil.cancelIntv(null, entity.getDynamicObjectList(), true);
            this.refreshHandle(cancelStatus);
        }
    }


    /**
     * 操作结束后，刷新页面
     * @param cancelStatus 取消面试状态
     */
    public void refreshHandle(Boolean cancelStatus){
        // True shows a success message saying candidates with ended interviews were skipped; false
        // shows the ended-interview error.
        if (cancelStatus){
            // 取消成功
            this.getView().showSuccessNotification(
                    ResManager.loadKDString("取消成功，自动跳过面试已结束的候选人", "CancelAppFileIntvPlugin_8", "tsc-tsirm-formplugin", new Object[0]));
        }else {
            // 取消失败
            this.getView().showErrorNotification(
                    ResManager.loadKDString("取消失败，面试已结束", "CancelAppFileIntvPlugin_9", "tsc-tsirm-formplugin", new Object[0]));
        }
        // The view is refreshed after either outcome, so the list shows the current interview
        // state.
        this.getView().invokeOperation("refresh");
    }
}
