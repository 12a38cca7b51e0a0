/*
 * Fills and drives the header of an employee CV page, keyed everywhere by the form's empCvId
 * custom parameter. On creation, setHeadHandle loads the CV and shows the name, number, photo,
 * last update date, company, organization, position and publication scope text. The scope label's
 * tip appears only for scope B and receives the same empCvId. After a successful update_rsm
 * operation, the CV is refreshed from person data and the parent page is notified and refreshed.
 * After a successful rsm_pub operation, a modal scope editor opens.
 */
package kd.tsc.tsirm.formplugin.web.rsm.sr.empcv;

import java.util.Date;
import java.util.EventObject;
import java.util.Objects;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.AfterShowTipsEvent;
import kd.bos.form.control.events.BeforeShowTipsEvent;
import kd.bos.form.control.events.TipsListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.sdk.tsc.common.vo.BizResult;
import kd.tsc.tsirm.business.domain.intv.service.ai.KnowledgeService;
import kd.tsc.tsirm.business.domain.pc.factory.PCServiceFactory;
import kd.tsc.tsirm.business.domain.pc.helper.RsmPubScopeHelper;
import kd.tsc.tsirm.business.domain.pc.service.AbstractEmpCVService;

/**
 * 简历头部信息表
 */
public class EmpCvHeadPlugin extends HRDynamicFormBasePlugin implements TipsListener {
    /**
     * Adds click listeners for four control keys and makes this plugin the tip listener of the
     * rsmpubscope label.
     */
    @Override

    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners("updatersm","setpubscope","updatersmvectorap","setpubscopevectorap");
        Label rsmPubScope = getControl("rsmpubscope");
        rsmPubScope.addTipsListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        this.setHeadHandle();
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);

        String operateKey = afterDoOperationEventArgs.getOperateKey();
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        // Nothing runs unless the result exists, reports success and holds no error or validation
        // info, so a partly failed operation triggers neither handler.
        if (null == operationResult || !operationResult.isSuccess() || !CollectionUtils.isEmpty(operationResult.getAllErrorOrValidateInfo())) {
            return;
        }

        if ("update_rsm".equals(operateKey)) {
            updateRsmHandle();
        }else if("rsm_pub".equals(operateKey)){
            setRsmPubScopeHandle();
        }
    }

    @Override
    public void beforeShowTips(BeforeShowTipsEvent evt) {
        Long empCvId = this.getView().getFormShowParameter().getCustomParam("empCvId");
        Label label = (Label) evt.getSource();
        // The CV record is looked up again on every tip request rather than reused from page
        // creation.
        DynamicObject empCv = RsmPubScopeHelper.selectEmpCvById(empCvId);
        String rsmPubScope = empCv.getString("rsmpubscope");
        // Only the rsmpubscope tip is gated: it is cancelled unless the scope is B, while tips of
        // other labels go through.
        if ("rsmpubscope".equals(label.getKey()) && !"B".equals(rsmPubScope)) {
            evt.setCancel(true);
            return;
        }

        FormShowParameter formshowParameter = evt.getFormshowParameter();
        // A missing parameter is replaced with a new one, so the empCvId can always be attached
        // for the tip page.
        if (Objects.isNull(formshowParameter)) {
            formshowParameter = new FormShowParameter();
        }

        formshowParameter.setCustomParam("empCvId", empCvId);
        evt.setFormshowParameter(formshowParameter);
    }

    @Override
    public void afterShowTips(AfterShowTipsEvent evt) {

    }

    /**
     * Runs after a successful update_rsm. If the service update from person info succeeds, the
     * parent gets a success note and a one-off task named candidateLabelNewOrUpdate is submitted
     * to ThreadPools.executeOnce. If it fails, the service message is shown as a tip. Without a
     * parent view, no notification appears.
     */
    public void updateRsmHandle() {
        Long empCvId = this.getView().getFormShowParameter().getCustomParam("empCvId");

        AbstractEmpCVService empCVService = PCServiceFactory.getEmpCVService();
        BizResult bizResult = empCVService.updateCVFormPersonInfo(empCvId);
        if (bizResult.getSuccess()) {
            String message = ResManager.loadKDString("简历更新成功。",
                    "EmpCvHeadPlugin_0", "tsc-tsirm-formplugin");
            ThreadPools.executeOnce("candidateLabelNewOrUpdate", () ->
                    KnowledgeService.getInstance().candidateLabelNewOrUpdate());
            if (getView().getParentView() != null) {
                getView().getParentView().showSuccessNotification(message);
            }
        } else if (getView().getParentView() != null) {
            getView().getParentView().showTipNotification(bizResult.getMessage());
        }
        
        // 刷新父页面数据
        if (getView().getParentView() != null) {
            IFormView parentView = getView().getParentView();
            // The parent is refreshed whether or not the update succeeded. sendFormAction is
            // called after the refresh and notifications so that these actions on the parent are
            // sent out from this view.
            parentView.invokeOperation("refresh");
            getView().sendFormAction(parentView);
        }
    }

    public void setRsmPubScopeHandle() {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("tsirm_setrsmpubscope");
        Long empCvId = this.getView().getFormShowParameter().getCustomParam("empCvId");
        showParameter.setCustomParam("empCvId", empCvId);
        OpenStyle openStyle = showParameter.getOpenStyle();
        // The show type is set only when the parameter has an open style.
        Optional.ofNullable(openStyle).ifPresent(style -> style.setShowType(ShowType.Modal));
        getView().showForm(showParameter);
    }
    
    private void setHeadHandle() {
        Long empCvId = this.getView().getFormShowParameter().getCustomParam("empCvId");
        // If the position relation lookup below returns null, compony, org and post stay unset.
        DynamicObject empCv = RsmPubScopeHelper.selectEmpCvById(empCvId);
        this.getModel().setValue("fullname", empCv.getString("fullname"));
        this.getModel().setValue("number", empCv.getString("employeenum"));

        Image image = this.getControl("photo");
        image.setUrl(HRImageUrlUtil.getImageFullUrl(empCv.getString("photo")));


        Date updateDate = empCv.getDate("rsmupdatetime");
        // A CV with no rsmupdatetime shows its createtime instead.
        updateDate = updateDate == null ? empCv.getDate("createtime") : updateDate;
        this.getModel().setValue("updatedate", updateDate);

        Optional.ofNullable(RsmPubScopeHelper.selectEmpCvPosOrgRel(empCvId)).ifPresent(posOrgRel -> {
            this.getModel().setValue("compony", posOrgRel.getString("company.name"));
            this.getModel().setValue("org", posOrgRel.getString("adminorg.name"));
            this.getModel().setValue("post", posOrgRel.getString("position.name"));
        });

        String  rsmPubScope = empCv.getString("rsmpubscope");
        String rsmPubScopeStr;
        // A maps to public to all organizations and B to public to specified organizations; any
        // other code, including null, maps to not public.
        if ("A".equals(rsmPubScope)) {
            rsmPubScopeStr = ResManager.loadKDString("对所有组织公开",
                    "EmpCvBillList_1", "tsc-tsirm-formplugin");
        } else if ("B".equals(rsmPubScope)) {
            rsmPubScopeStr = ResManager.loadKDString("对指定组织公开",
                    "EmpCvBillList_2", "tsc-tsirm-formplugin");
        } else {
            rsmPubScopeStr = ResManager.loadKDString("不公开",
                    "EmpCvBillList_3", "tsc-tsirm-formplugin");
        }

        // The arrow is visible only for scope B, the only case in which beforeShowTips lets the
        // tip through.
        this.getView().setVisible("B".equals(rsmPubScope), "arrow");

        Label label = this.getView().getControl("rsmpubscope");
        label.setText(rsmPubScopeStr);
    }
}
