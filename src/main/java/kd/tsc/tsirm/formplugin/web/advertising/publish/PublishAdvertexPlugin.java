/*
 * Drives the recruitment advert publish page: it refuses to open without a positionid or
 * approvalid parameter, fills new data from the position or from the approval record, and lets the
 * user pick publish channels through a list F7 whose close callback adds or removes rows in
 * selectpubchannel and the matching child panels in advertchannelflex. On publish it checks the
 * license, validates, and copies each child page's channel fields into one entryentity row per
 * channel. After a successful publish the page and every child page become read-only. Child pages
 * are found through page-cache keys built by getChildPageIdCache, so publishing relies on those
 * cache entries already existing.
 */
package kd.tsc.tsirm.formplugin.web.advertising.publish;

import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DataEntityState;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.bussiness.cert.HRCertCommonHelper;
import kd.hr.hbp.bussiness.cert.HRCertNoticeTypeEnum;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.tsc.tsirm.business.domain.advert.service.AdvertBusinessHelper;
import kd.tsc.tsirm.business.domain.advert.service.AdvertPublishHelper;
import kd.tsc.tsirm.business.domain.advert.service.state.PageAdvertContext;
import kd.tsc.tsirm.business.domain.advert.service.state.PublishPageViewState;
import kd.tsc.tsirm.business.domain.advert.service.valid.FieldValidHelper;
import kd.tsc.tsirm.business.domain.position.service.PositionDataHelper;
import kd.tsc.tsirm.business.license.TSIRMCertCommonHelper;
import kd.tsc.tsirm.business.license.VerifyCertTypeEnum;
import kd.tsc.tsirm.common.enums.advert.ChannelFieldEnum;
import kd.tsc.tsrbd.business.domain.channel.service.RecruchnlnmService;
import kd.tsc.tsrbs.common.utils.GenerateFormShowParamUtils;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * @ClassName: PublishAdvertexPlugin
 * @Description: 招聘广告发布detail
 **/
public class PublishAdvertexPlugin extends HRDataBaseEdit implements BeforeF7SelectListener {

    /**
     * Used only in afterDoOperation, to log the serialized publish result.
     */
    private static final Log LOG = LogFactory.getLog(PublishAdvertexPlugin.class);
    /**
     * Prefix for the resource key of the F7 title; showChannelF7Page appends "_0" to it.
     */
    private static final String MODULE = PublishAdvertexPlugin.class.getName();
    /**未改变内容的属性内部标*/
    public static final String[] UN_CHANGED_PROPS = {"selectpubchannel", "recruitnumshow",  "issalarynego",  "fullname", "educationshow",  "workexpshow", "salaryshow"};
    /**
     * Action id that links the CloseCallBack set in showChannelF7Page to the branch in
     * closedCallBack that applies the chosen channels.
     */
    private static final String CLOSECALLBACK_RECRUCHNLNM_ADD = "tsrbd_recruchnlnm_add_closecallback";

    /**
     * Subscribes to the selectchannelbar toolbar item and registers this plugin as the F7 listener
     * of recruscene and workaddr, so beforeF7Select is reached for these two base-data fields.
     */
    @Override
    public void registerListener(EventObject event) {
        super.registerListener(event);
        this.addItemClickListeners(new String[]{"selectchannelbar"});

        BasedataEdit recRuscene = this.getControl("recruscene");
        recRuscene.addBeforeF7SelectListener(this);
        BasedataEdit workaddr = this.getControl("workaddr");
        workaddr.addBeforeF7SelectListener(this);
    }

    @Override
    public void itemClick(ItemClickEvent evt){
        super.click(evt);
        Control control = (Control)evt.getSource();
        String key = control.getKey();
        if (HRStringUtils.equals(key, "selectchannelbar")) {
            showChannelF7Page();
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        Object returnData = closedCallBackEvent.getReturnData();
        // Callbacks with no return data leave the channels and panels untouched.
        if(HRObjectUtils.isEmpty(returnData)){
            return;
        }
        // 选择渠道的F7页面回调至此
        if (HRStringUtils.equals(closedCallBackEvent.getActionId(), CLOSECALLBACK_RECRUCHNLNM_ADD)) {
            // The cast holds because this action id is set only on the channel list F7, which
            // returns the selected rows.
            ListSelectedRowCollection listSelectedRows = (ListSelectedRowCollection)returnData;
            // 获取要添加和要删除的渠道id
            Pair<List<Long>, List<Long>> result = AdvertPublishHelper.getAddAndDelData(getView(), listSelectedRows);
            // Passing true loads the full data entity, so the multi-select channel collection is
            // the live one that deleteSelectChannel changes.
            DynamicObjectCollection selectChannels = this.getView().getModel().getDataEntity(true).getDynamicObjectCollection("selectpubchannel");
            // 删除取消选择的渠道
            AdvertPublishHelper.deleteSelectChannel(selectChannels, result.getRight());
            // 增删渠道对应的Flex
            Container flexPanel = this.getControl("advertchannelflex");
            // Rows are removed first, then the panels are added or removed from the same
            // add/delete pair; the show parameters returned here are passed to goForChannelFlex
            // for layout loading.
            List<FormShowParameter> showParameters = AdvertPublishHelper.addAndDelChannelFlex(flexPanel, result, getView());
            // 选择渠道后，加载对应的页面布局
            AdvertPublishHelper.goForChannelFlex(getView(), showParameters);
        }
    }

    @Override
    public void afterCreateNewData(EventObject event) {
        // getPosByParam returns null when positionid is absent; preOpenForm has then ensured
        // approvalid is present, so the approval branch has a record to load from.
        DynamicObject position = getPosByParam();
        if(HRObjectUtils.isEmpty(position)){
            // 没有招聘需求时按审批记录加载
            AdvertPublishHelper.loadForApproval(getView());
        }else {
            AdvertPublishHelper.loadForPublish(getView(), position);
        }
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        //如果入参中没有招聘需求ID，同时也没有审批记录的ID，则不允许打开发布页面
        FormShowParameter formShowParameter = e.getFormShowParameter();
        String positionIdStr = formShowParameter.getCustomParam("positionid");
        String approvalId = formShowParameter.getCustomParam("approvalid");
        if(HRStringUtils.isBlank(positionIdStr) && HRStringUtils.isBlank(approvalId)){
            // Cancelling here stops the form from opening at all, so later handlers never run
            // without one of the two ids.
            e.setCancel(true);
        }
    }

    @Override
    public void afterBindData(EventObject event) {
        super.afterBindData(event);
        // A fresh state object is built on every bind; changePageByState reads the view through
        // the context to choose the large layout.
        PublishPageViewState pageViewState = new PublishPageViewState();
        PageAdvertContext pageAdvertContext = new PageAdvertContext(pageViewState,getView());
        // 根据页面的状态更新页面大版面布局
        pageAdvertContext.changePageByState();
        // 操作状态
        OperationStatus operationStatus = this.getView().getFormShowParameter().getStatus();
        // In view mode the editable inputs and limit checkboxes are hidden and the text fields
        // workexpshow, educationshow and recruitnumshow shown; otherwise the reverse.
        // flexpanelap13 appears only in the edit branch, so view mode keeps its current
        // visibility.
        if (OperationStatus.VIEW.equals(operationStatus)) {
            this.getView().setVisible(false, new String[] {"fieldgrouppanelap2","fieldgrouppanelap3","fieldgrouppanelap4","flexpanelap6",
                    "flexpanelap14","flexpanelap15", "workexpdown", "labelap11", "workexpup", "isworkexplimit", "education", "isedulimit",
                    "recruitnum", "isrecnumlimit"});
            this.getView().setVisible(true, new String[]{"workexpshow", "educationshow", "recruitnumshow"});
        } else {
            this.getView().setVisible(true, new String[] {"fieldgrouppanelap2","fieldgrouppanelap3","fieldgrouppanelap4","flexpanelap6",
                    "flexpanelap13","flexpanelap14","flexpanelap15", "workexpdown", "labelap11", "workexpup", "isworkexplimit", "education", "isedulimit",
                    "recruitnum", "isrecnumlimit"});
            this.getView().setVisible(false, new String[]{"workexpshow", "educationshow", "recruitnumshow"});
        }
        // 绑定数据后重置数据变更状态
        this.getModel().setDataChanged(false);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args){
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate)args.getSource();
        String operateKey = formOperate.getOperateKey();
        // Only the publish operation is checked and rebuilt; other operations pass through to the
        // base class.
        if ("publish".equals(operateKey)) {
            // 招聘渠道服务证书校验
            Map<String, Object> verifyCert = TSIRMCertCommonHelper.verifyCert("2+TXFE9NU13A", "tsirm_stdrsm");
            // The result may be empty or lack infoType; only a forbidden type shows the notice and
            // cancels here, while warning and exceed notices are shown earlier in beforeItemClick.
            if (!verifyCert.isEmpty() && verifyCert.containsKey("infoType")) {
                String infoType = (String) verifyCert.get("infoType");
                // 禁用类型
                if (VerifyCertTypeEnum.FORBIDDEN.getValue().equals(infoType)) {
                    String forbiddenMessage = TSIRMCertCommonHelper.getForbiddenHtmlMessage();
                    getView().showForm(HRCertCommonHelper.getFormShowParameter(HRCertNoticeTypeEnum.FORBIDDEN.getName(), null, forbiddenMessage));
                    args.setCancel(true);
                }
            }

            // 其他校验
            boolean validResult = AdvertPublishHelper.validateOperator(getView(), null);
            // A failed validation cancels and returns before entryentity is touched, so its
            // existing rows survive.
            if(!validResult){
                args.setCancel(true);
                return;
            }
            //校验通过先清空主数据包内容，再把子页面的字段内容值按照指定格式放入主数据包内容
            DynamicObjectCollection mainObjColl = getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
            // Rows are rebuilt from scratch on each publish so repeated attempts never accumulate
            // duplicates; the entry ends up with exactly one row per selected channel.
            mainObjColl.clear();
            Map<String, Long> childPageIdCache = getChildPageIdCache();
            // The map is a LinkedHashMap, so entry rows follow the order of channels in
            // selectpubchannel.
            childPageIdCache.forEach((pageId,channel)->{
                //根据页面缓存中的子页面id获取到子页面view
                IFormView view = getView().getView(getView().getPageCache().get(pageId));
                //根据子页面view获取子页面整个数据包
                DynamicObject subEntity = view.getModel().getDataEntity();
                //根据渠道获取对应的所有渠道特有字段
                String[] fieldsByChannel = ChannelFieldEnum.getFieldsByChannel(channel);
                // Each row holds the channel id plus that channel's own fields; a channel with no
                // listed fields still gets a row with only channelet set.
                DynamicObject dynamicObject = mainObjColl.addNew();
                //1、将渠道放入主数据包
                dynamicObject.set("channelet",channel);
                //2、根据get每个字段值 set到主数据包对应属性中
                if(ArrayUtils.isNotEmpty(fieldsByChannel)){
                    for(String fieldName : fieldsByChannel){
                        // Entry columns are named after the child field plus the suffix "et"; for
                        // example a child field abc is copied into column abcet.
                        String entryentityFieldName = fieldName + "et";
                        dynamicObject.set(entryentityFieldName,subEntity.get(fieldName));
                    }
                }
            });
        }
    }

    /**
     * Maps page-cache key to channel id; for channel id 1001 the entry is
     * "cache_channel_page_id_1001" -> 1001. A repeated channel id collapses into one entry, and
     * the stream is sequential, so the HashMap::putAll combiner is not used.
     */
    private Map<String, Long> getChildPageIdCache() {
        //已选择的发布渠道
        DynamicObjectCollection channelMul = getModel().getDataEntity(true).getDynamicObjectCollection("selectpubchannel");
        // fbasedataid_id is the id of the referenced channel in each row of the multi-select
        // collection.
        return channelMul.stream().map(row -> row.getLong("fbasedataid_id")).collect(LinkedHashMap::new, (map, key) -> {
            // 子页面缓存键 -> 渠道id
            map.put("cache_channel_page_id_" + key, key);
        }, HashMap::putAll);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs event){
        // Every helper is called on each change and decides from the property name whether it
        // applies, so the order of these calls is the order their effects are applied.
        String name = event.getProperty().getName();
        // 主页面部分逻辑
        AdvertPublishHelper.salaryTypePropertyChange(name, getView());
        AdvertPublishHelper.currencyPropertyChange(name, getView());
        AdvertPublishHelper.otherPropertyChange(name, getView());
        AdvertPublishHelper.rangeDatePropertyChange(name, getView());
        // 招聘人数限制变化
        numChange(event, name);
    }

    /**
     * 勾选招聘人数限制时刷新招聘人数显示文本
     **/
    private void numChange(PropertyChangedArgs event, String name){
        // 招聘人数限制
        if ("isrecnumlimit".equals(name)) {
            // Only the first change in the set is read; checking the box regenerates
            // recruitnumshow from FieldValidHelper, while unchecking leaves the previous text in
            // place.
            ChangeData changeData = event.getChangeSet()[0];
            boolean newValue = (boolean) changeData.getNewValue();
            if(newValue){
                FieldValidHelper fieldValidHelper = new FieldValidHelper(getView());
                getModel().setValue("recruitnumshow", fieldValidHelper.getRecruitNumShowText());
            }
        }
    }

    @Override
    public void beforeClosed(BeforeClosedEvent evt){
        super.beforeClosed(evt);
        //表示模型内的所有字段均不会被跳出检查。
        evt.setSkipNoField(true);
        // Marks the display-only properties in UN_CHANGED_PROPS as not business-changed, so edits
        // to them alone do not raise the unsaved-changes check.
        DynamicObject dataEntity = this.getModel().getDataEntity(true);
        DataEntityState dataEntityState = dataEntity.getDataEntityState();
        DataEntityPropertyCollection properties = dataEntity.getDataEntityType().getProperties();

        for (String p : UN_CHANGED_PROPS) {
            IDataEntityProperty iDataEntityProperty = properties.get(p);
            // Names that the entity type does not declare are skipped rather than failing.
            if(HRObjectUtils.isEmpty(iDataEntityProperty)){
                continue;
            }
            dataEntityState.setBizChanged(iDataEntityProperty.getOrdinal(), false);
        }
        // Writes the changed entity state back to the model cache so the close check sees the
        // cleared flags.
        getModel().updateCache();
    }


    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String operateKey = args.getOperateKey();
        OperationResult operationResult = args.getOperationResult();
        if (HRStringUtils.equals(operateKey, "publish")) {
            // The result is serialized to JSON for the log, or null is logged when there is none.
            LOG.info("publish form get op result {}", null == operationResult ? null : SerializationUtils.toJsonString(operationResult));
            // The read-only switch happens only when a result exists and isShowMessage is false.
            if(null == operationResult || operationResult.isShowMessage()) {
                return;
            }
            AdvertBusinessHelper.showEnableAdvTip(getView(), operationResult);
            // 设置当前页面为只读状态
            this.getView().setStatus(OperationStatus.VIEW);
            this.getView().updateView();
            // 子页面状态改为只读
            Map<String, Long> childPageIdCache = getChildPageIdCache();
            childPageIdCache.forEach(
                    (pageId, channel) -> {
                        // Uses the same cache keys as the publish copy, so every selected
                        // channel's child page is switched.
                        IFormView childView = this.getView().getView(this.getView().getPageCache().get(pageId));
                        childView.setStatus(OperationStatus.VIEW);
                        childView.updateView();
                        // Pushes the child view's status change to the client through this parent
                        // view.
                        this.getView().sendFormAction(childView);
                    }
            );
        }
    }



    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt){
        // Property is recruscene or workaddr, the only fields registered in registerListener.
        String property = evt.getProperty().getName();
        ListShowParameter formShowParameter = (ListShowParameter)evt.getFormShowParameter();
        DynamicObject dataEntity = this.getModel().getDataEntity();
        // 发布企业
        DynamicObject createOrg = dataEntity.getDynamicObject("advertbuorg");
        // The F7 list is set up for the chosen property and scoped by the publishing organisation
        // advertbuorg.
        AdvertPublishHelper.initAdvertF7Element(formShowParameter, property, createOrg);
    }

    /**
     * Returns null when positionid is empty; a non-numeric value makes Long.parseLong throw.
     */
    private DynamicObject getPosByParam(){
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String positionIdStr = formShowParameter.getCustomParam("positionid");
        if(HRStringUtils.isEmpty(positionIdStr)) {
            return null;
        }
        Long positionId = Long.parseLong(positionIdStr);
        return PositionDataHelper.loadOneByPositionId(positionId);
    }

    /**打开一个f7页面用以选择渠道*/
    private void showChannelF7Page() {
        // 获取渠道的f7页面参数
        ListShowParameter listShowParameter = GenerateFormShowParamUtils.listShowParameterF7("tsrbd_recruchnlnm_add", "bos_listf7", ResManager.loadKDString("请选择发布渠道", MODULE + "_0", "tsc-tsirm-formplugin"), true, false, true);
        // 设置关闭回调，关闭时在这个标识下的回调方法内处理后续业务
        CloseCallBack closeCallBack = new CloseCallBack(this, CLOSECALLBACK_RECRUCHNLNM_ADD);
        // On close the selection returns to closedCallBack under CLOSECALLBACK_RECRUCHNLNM_ADD.
        listShowParameter.setCloseCallBack(closeCallBack);
        // 设置默认选中项
        List<Long> channelIdList = AdvertPublishHelper.getSelectChannelsByPage(getView());
        // Channels already on the page are preselected, so the returned selection is the full
        // desired set that getAddAndDelData compares against the current page.
        listShowParameter.setSelectedRows(channelIdList.toArray(new Long[channelIdList.size()]));
        // 设置过滤条件
        ListFilterParameter selectF7Filter = new ListFilterParameter();
        // The list shows only the channels matched by the filter from RecruchnlnmService.
        selectF7Filter.setFilter(RecruchnlnmService.getTsirmAdvertSelectQFilter());
        listShowParameter.setListFilterParameter(selectF7Filter);
        // 打开新页面
        this.getView().showForm(listShowParameter);
    }

    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        // Runs before the publish operation starts; warning and exceed notices are only shown here
        // and never cancel, whereas the forbidden case is cancelled in beforeDoOperation.
        super.beforeItemClick(evt);
        // 拿到点击的按钮
        String operationKey = evt.getOperationKey();
        // 点击确认发布
        if ("publish".equals(operationKey)) {
            // 招聘渠道服务证书校验
            Map<String, Object> verifyCert = TSIRMCertCommonHelper.verifyCert("2+TXFE9NU13A", "tsirm_stdrsm");
            // Same guard as in beforeDoOperation: an empty result or one without infoType shows no
            // notice.
            if (!verifyCert.isEmpty() && verifyCert.containsKey("infoType")) {
                String infoType = (String) verifyCert.get("infoType");
                // 预警
                if (VerifyCertTypeEnum.WARNING.getValue().equals(infoType)) {
                    String warningHtmlMessage = TSIRMCertCommonHelper.getWarningHtmlMessage();
                    getView().showForm(HRCertCommonHelper.getFormShowParameter(HRCertNoticeTypeEnum.WARNING.getName(), null, warningHtmlMessage));
                }
                // 超额
                if (VerifyCertTypeEnum.EXCEED.getValue().equals(infoType)) {
                    String exceedHtmlMessage = TSIRMCertCommonHelper.getExceedHtmlMessage();
                    getView().showForm(HRCertCommonHelper.getFormShowParameter(HRCertNoticeTypeEnum.EXCEED.getName(), null, exceedHtmlMessage));
                }
            }
        }
    }
}
