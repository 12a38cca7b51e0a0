/*
 * Drives a panel that lists the currently selected candidates (app files) and lets the user open a
 * view-all page, add more through a multi-select list picker, or delete entries. All selection
 * state is read and written through SelectedAppFileService, always passing the current view, so
 * this plugin only opens child pages and hands their results back to the service in
 * closedCallBack. When candidates are added, their display data is also pushed into the parent's
 * message-template view as show parameters. Each handled callback ends by invoking "refresh" on
 * the view.
 */
package kd.tsc.tsirm.formplugin.web.resumefilter;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.tsc.tsirm.business.domain.appfile.AppFileDataHelper;
import kd.tsc.tsirm.business.domain.appfile.list.AppFileListHelper;
import kd.tsc.tsirm.business.domain.resumefilter.service.ResumerFilterBiz;
import kd.tsc.tsirm.business.domain.resumefilter.service.SelectedAppFileService;
import kd.tsc.tsrbd.business.domain.cfgmsgtemplate.service.CfgMessageService;
import kd.tsc.tsrbs.common.utils.GenerateFormShowParamUtils;

/**
 * @Description 已选候选人
 */
public class SelectedAppFilePlugin extends HRDynamicFormBasePlugin {

    /**
     * Obtained once per plugin instance; every call below passes getView(), from which the service
     * reads and writes the selection.
     */
    private SelectedAppFileService selectedAppFileService = SelectedAppFileService.getInstance();

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Only these three controls reach click(); if a control is not registered here, clicks on
        // it are never dispatched.
        Label label = this.getControl("labelap");
        label.addClickListener(this);
        Button btnAdd = this.getControl("btn_add");
        btnAdd.addClickListener(this);
        Button btnDelete = this.getControl("deleteap");
        btnDelete.addClickListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // The service is initialized before the ids are read, so the visibility and count below
        // reflect that initialized selection; a null id list counts as zero, which hides the
        // view-all label.
        selectedAppFileService.initAppFileInfo(getView());
        List<Long> selectedAppFileIds = selectedAppFileService.getSelectedAppFileIds(getView());
        setViewBtnVisible(selectedAppFileIds != null ? selectedAppFileIds.size() : 0);
        updateSelectAppFileNumberLabel();
    }

    @Override
    public void click(EventObject eventObject) {
        super.click(eventObject);
        Object source = eventObject.getSource();
        // The source is cast to Control and dispatched by key; any key other than the three
        // registered ones does nothing.
        Control button = (Control)source;
        switch (button.getKey()){
            case "labelap": showViewSelectedAppFilePage(); break;
            case "btn_add": showAddAppFileF7Page(); break;
            // Deletion runs at once, with no child page and no close callback.
            case "deleteap": selectedAppFileService.deleteAppFiles(getView()); break;
            default:
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        Object returnData = closedCallBackEvent.getReturnData();
        // A child page that returns nothing skips both branches and also skips the refresh at the
        // end.
        if(HRObjectUtils.isEmpty(returnData)){
            return;
        }
        if(HRStringUtils.equals(closedCallBackEvent.getActionId(),"viewAllappFilePage")){
            // The view-all page returns the selection as a string of ids, which goes to the
            // service unchanged.
            String appFileIdStr = (String) returnData;
            selectedAppFileService.updateAppFileInfo(getView(), appFileIdStr);
        }
        if(HRStringUtils.equals(closedCallBackEvent.getActionId(),"addAppFilePage")){
            // The picker returns the chosen rows; each primary key is cast to Long, so a key of
            // another type throws here.
            ListSelectedRowCollection listSelectedRows = (ListSelectedRowCollection) returnData;
            List<Long> appFileIds = new ArrayList<>(listSelectedRows.size());
            for (ListSelectedRow selectRow : listSelectedRows) {
                appFileIds.add((Long) selectRow.getPrimaryKeyValue());
            }

            // The parent's message-template view receives a JSON array of per-candidate maps built
            // from each app file's appres and position, plus a count. cacheFormShowParameter keeps
            // the changed parameters for that view. The count is the number of records the query
            // returned, not the number of chosen ids.
            IFormView msgTplView = CfgMessageService.getMsgTplView(getView().getParentView());
            DynamicObject[] appFileInfos = AppFileDataHelper.queryAppFileNameAndPhoto(appFileIds);
            List<Map<String, Object>> dataList = new ArrayList<>(appFileInfos.length);
            for(DynamicObject appFileInfo : appFileInfos){
                DynamicObject candidate = appFileInfo.getDynamicObject("appres");
                Map<String, Object> tableDataMap = ResumerFilterBiz.init()
                        .setCandidateMap(candidate, appFileInfo.getDynamicObject("position"), null);
                dataList.add(tableDataMap);
            }
            String tableDataStr = JSON.toJSONString(dataList);
            msgTplView.getFormShowParameter().setCustomParam("filterrsmlist", tableDataStr);
            msgTplView.getFormShowParameter().setCustomParam("filterrsmcount",dataList.size());
            msgTplView.cacheFormShowParameter();
            // The ids are serialized to JSON and passed to the same updateAppFileInfo call that
            // the view-all branch uses.
            String appFileIdStr =SerializationUtils.toJsonString(appFileIds) ;
            selectedAppFileService.updateAppFileInfo(getView(), appFileIdStr);
        }
        // Runs after either branch, and also for any other action id whose return data is not
        // empty.
        getView().invokeOperation("refresh");
    }

    private void updateSelectAppFileNumberLabel(){
        Label label = this.getView().getControl("selectlabel");
        int size = selectedAppFileService.getSelectedAppFileIds(getView()).size();
        String text = ResManager.loadKDString("已选候选人(共{0}人)","SelectedAppFilePlugin_3",
                "tsc-tsirm-formplugin",new Object[]{ size });
        label.setText(text);
    }

    public void setViewBtnVisible(int size) {
        // The view-all label shows only above ten: 10 selected hides it, 11 shows it.
        Boolean showViewBtnFlag = size > 10;
        getView().setVisible(showViewBtnFlag,new String[]{"labelap"});
    }

    private void showViewSelectedAppFilePage(){
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.setFormId("tsirm_viewallappfile");
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);

        //通过参数传值,目标子页面列表中选中行
        formShowParameter.setCustomParam("appFileIds",selectedAppFileService.getSelectedAppFileIdListStr(getView()));
        CloseCallBack closeCallBack = new CloseCallBack(this,"viewAllappFilePage");
        formShowParameter.setCloseCallBack(closeCallBack);
        getView().showForm(formShowParameter);
    }

    private void showAddAppFileF7Page(){
        ListShowParameter listShowParameter = GenerateFormShowParamUtils.listShowParameterF7("tsirm_appfile_view",
                "tsirm_appfilelistf7",getAddAppfileCaptureMultiLanguage(),true,false, true);

        CloseCallBack closeCallBack = new CloseCallBack(this,"addAppFilePage");
        listShowParameter.setCloseCallBack(closeCallBack);

        //设置选中选人列表已经选中的候选人
        Long[] selectAppFileIds = selectedAppFileService.getSelectedAppFileIds(getView()).toArray(new Long[0]);
        listShowParameter.setSelectedRows(selectAppFileIds);

        // formId stays empty when there is no parent view, and that case falls to the in-process
        // filter below.
        String formId="";
        if (getView().getParentView() != null)
        {
            formId=getView().getParentView().getFormShowParameter().getFormId();
        }
        //设置过滤条件
        ListFilterParameter selectF7Filter = new ListFilterParameter();
        // Only a parent of tsirm_messagepush uses the push-message filter; every other parent, and
        // no parent, uses the in-process filter.
        if(formId.equals("tsirm_messagepush"))
        {
            selectF7Filter.setFilter(AppFileListHelper.getPushMessageQFilter());
        }
        else {
            selectF7Filter.setFilter(AppFileListHelper.getIsInProcessQFilter());
        }

        listShowParameter.setListFilterParameter(selectF7Filter);
        //设置最大选中为200个
        listShowParameter.setCustomParam("maxSelectNumber",200);
        getView().showForm(listShowParameter);
    }

    private String getAddAppfileCaptureMultiLanguage(){
        return  ResManager.loadKDString("添加候选人","SelectedAppFilePlugin_0",
                "tsc-tsirm-formplugin",new Object[]{});
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
    }

}
