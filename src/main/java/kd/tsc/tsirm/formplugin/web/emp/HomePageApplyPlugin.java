/*
 * Runs a job-application home page: after data binding it activates the `newpositiontab` tab and
 * embeds the advert list into `flexpanelap31`. When the AI setting `personmatch` is on, it also
 * embeds a matching-positions form fed with position ids. If the page cache holds a `STATE` value,
 * it then opens a modal tip. Closing that tip closes this whole page. Image clicks open tabs of
 * the personal center, while the button and the search box's enter key open the advert list in a
 * new main tab, seeded with the search text.
 */
package kd.tsc.tsirm.formplugin.web.emp;

import java.util.EventObject;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Control;
import kd.bos.form.control.Search;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.list.ListShowParameter;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.tsc.tsirm.business.domain.cert.CertService;
import kd.tsc.tsirm.business.domain.intv.service.ai.AiConfigHelper;
import kd.tsc.tsirm.business.domain.intv.service.ai.GuessYouFitService;
import kd.tsc.tsirm.common.util.FormShowUtils;
import kd.tsc.tsrbd.common.utils.PageUtils;

import org.apache.commons.lang3.ObjectUtils;

public class HomePageApplyPlugin extends HRDynamicFormBasePlugin implements SearchEnterListener {

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        e.getFormShowParameter().setCaption(ResManager.loadKDString("我要应聘-首页", "HomePageApplyPlugin_0", "tsc-tsirm-formplugin", new Object[0]));
    }

    @Override
    public void registerListener(EventObject e) {
        Search search = this.getView().getControl("searchap");
        search.addEnterListener(this);
        // These five keys are the only ones `click` branches on; a key left out here never reaches
        // it.
        addClickListeners("imageap1", "imageap11", "imageap12", "buttonap","imageap121" );
    }

    @Override
    public void afterBindData(EventObject e) {
        // The tabs and embedded forms are shown first, so the modal certificate tip from
        // `showCertTips` opens on top of an already built page.
        setTabPage();
        // The user's licence state for the internal application service, read by showCertTips.
        getPageCache().put("STATE", CertService.getInstance().getVerifyCertResult(RequestContext.get().getCurrUserId()));
        showCertTips();
    }

    /**
     * 设置页签
     */
    private void setTabPage() {
        Tab tab = this.getView().getControl("tabap");
        tab.activeTab("newpositiontab");

        ListShowParameter lsp = new ListShowParameter();
        lsp.setFormId("tsirm_adverthomepage");
        lsp.setBillFormId("tsirm_advert_homepagenew");
        lsp.getOpenStyle().setShowType(ShowType.InContainer);
        lsp.getOpenStyle().setTargetKey("flexpanelap31");
        this.getView().showForm(lsp);

        // When the setting is off, both containers are hidden and the method returns before
        // `GuessYouFitService` is asked for a match list.
        boolean ifOpen = AiConfigHelper.getInstance().getIfOpen("personmatch");
        getView().setVisible(ifOpen, "suitflex", "guesssuitable");
        if (!ifOpen) {
            return;
        }
        //猜你适合
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.setFormId("tsirm_guessyoufit");
        formShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        formShowParameter.getOpenStyle().setTargetKey("suitflex");
        List<Long> matchPositionList = GuessYouFitService.getInstance().showGuessFitEntryList();
        // The position id list travels as a JSON string under `position`, because custom params
        // here are passed as serialized values.
        formShowParameter.setCustomParam("position", SerializationUtils.toJsonString(matchPositionList));
        this.getView().showForm(formShowParameter);
    }

    private void showCertTips(){
        // An absent or empty `STATE` shows no modal. `FALSE`, `FAIL` and `C` each pick a message
        // and title. Any other non-empty value still opens `tsirm_cv_certtips`, but without `tip`
        // or `title` params.
        String certState=getPageCache().get("STATE");
        if(ObjectUtils.isNotEmpty(certState)){
            FormShowParameter fsp=new FormShowParameter();
            // The text from `getCertTips` fills the `%s` slot in whichever message is chosen
            // below.
            String tip=CertService.getInstance().getCertTips();
            if("FALSE".equals(certState)){
                fsp.setCustomParam("tip",String.format(ResManager.loadKDString("开通内部应聘服务失败，请联系管理员“%s”。", "HomePageApplyPlugin_1", "tsc-tsirm-formplugin", new Object[0]),tip));
                fsp.setCustomParam("title",ResManager.loadKDString("开通失败", "HomePageApplyPlugin_3", "tsc-tsirm-formplugin", new Object[0]));
            }else if("FAIL".equals(certState)){
                fsp.setCustomParam("tip",String.format(ResManager.loadKDString("你的账号异常，无法执行该操作，请联系管理员“%s”。", "HomePageApplyPlugin_2", "tsc-tsirm-formplugin", new Object[0]),tip));
                fsp.setCustomParam("title",ResManager.loadKDString("操作失败", "HomePageApplyPlugin_4", "tsc-tsirm-formplugin", new Object[0]));
            }else if("C".equals(certState)){
                fsp.setCustomParam("tip",String.format(ResManager.loadKDString("你暂时无法开通内部应聘服务，请联系管理员“%s”。", "HomePageApplyPlugin_5", "tsc-tsirm-formplugin", new Object[0]),tip));
                fsp.setCustomParam("title",ResManager.loadKDString("操作失败", "HomePageApplyPlugin_4", "tsc-tsirm-formplugin", new Object[0]));
            }
            fsp.setFormId("tsirm_cv_certtips");
            fsp.getOpenStyle().setShowType(ShowType.Modal);
            // The action id given here is the one `closedCallBack` tests, so dismissing this tip
            // closes the home page as well.
            fsp.setCloseCallBack(new CloseCallBack(HomePageApplyPlugin.this, "tsirm_cv_certtips"));
            HomePageApplyPlugin.this.getView().showForm(fsp);
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        // Only the certificate tip closes the view; any other callback is left to the base class.
        if("tsirm_cv_certtips".equals(actionId)) {
            this.getView().close();
        }
    }
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        String key = source.getKey();
        // `imageap1` and `imageap12` both lead to the resume tab in the else branch. `imageap11`,
        // `imageap121` and `buttonap` are handled inside, and any other key does nothing beyond
        // `super.click`.
        if(!"imageap1".equals(key)  && !"imageap12".equals(key)){
            if ("imageap11".equals(key)) {
                // The page id is built from the tab key, app `tsirm`, form `tsirm_personalcenter`
                // and this view's root page id. This ties the personal center page to the current
                // root page.
                String pageId = PageUtils.getPageId("tabpageap1", "tsirm", "tsirm_personalcenter", this.getView().getFormShowParameter().getRootPageId());
                FormShowUtils.showPersonalCenter("tabpageap1", pageId, null, getView());
            }else if("imageap121".equals(key)){
                String pageId = PageUtils.getPageId("tab_favoriteadvert", "tsirm", "tsirm_personalcenter", this.getView().getFormShowParameter().getRootPageId());
                FormShowUtils.showPersonalCenter("tab_favoriteadvert", pageId, null, getView());
            }else if ("buttonap".equals(key)) {
                openPage();
            }
        }else {
            String pageId = PageUtils.getPageId("tab_resume", "tsirm", "tsirm_personalcenter", this.getView().getFormShowParameter().getRootPageId());
            FormShowUtils.showPersonalCenter("tab_resume", pageId, null, getView());
        }
    }

    private void openPage() {
        Search control = this.getControl("searchap");
        ListShowParameter lsp = new ListShowParameter();
        lsp.setBillFormId("tsirm_openadvertnew");
        lsp.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        // Whatever is typed in `searchap`, possibly empty, is passed on as `firstOpenKey`.
        lsp.setCustomParam("firstOpenKey", control.getSearchKey());
        this.getView().showForm(lsp);
    }

    @Override
    public void search(SearchEnterEvent searchEnterEvent) {
       // Pressing enter in the search box acts exactly like clicking `buttonap`.
       this.openPage();
    }
}
