/*
 * Shows the deliveries of one application file in the entryentity grid and opens related pages
 * from it. When the page is created with custom parameters, afterCreateNewData copies the header
 * values and loads every delivery of the given id as one grid row. A hyperlink click on a row
 * opens that delivery's details in a new tab, the btn_refresh button runs the refresh operation,
 * and the detail view of the recruposi field is replaced by a position page. All three paths
 * depend on the listeners wired in registerListener.
 */
package kd.tsc.tsirm.formplugin.web.rsm.sr;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7ViewDetailEvent;
import kd.bos.list.events.ChatEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.business.domain.rsm.common.helper.RDeliveryHelper;
import kd.tsc.tsirm.common.constants.rsm.sr.SrRsmKDString;
import kd.tsc.tsrbd.common.utils.TSCRequestContext;

public class RsmDeliveryListEdit extends AbstractListPlugin
        implements HyperLinkClickListener, Consumer<BeforeF7ViewDetailEvent> {

    /**
     * The grid, the btn_refresh button and the recruposi field each route their events back to
     * this plugin: hyperlinks to hyperLinkClick, clicks to click, and F7 detail requests to
     * accept.
     */
    @Override
    public void registerListener(EventObject ee) {
        super.registerListener(ee);
        EntryGrid entryGrid = this.getView().getControl("entryentity");
        entryGrid.addHyperClickListener(this);

        Button button = this.getView().getControl("btn_refresh");
        button.addClickListener(this);

        BasedataEdit recruposi = this.getControl("recruposi");
        recruposi.addBeforeF7ViewDetailListener(this);
    }

    @Override
    public void accept(BeforeF7ViewDetailEvent beforeF7ViewDetailEvent) {
        // Only the recruposi field is redirected; for any other field the event stays uncancelled,
        // so the platform's own detail view still opens.
        BasedataEdit source = (BasedataEdit) beforeF7ViewDetailEvent.getSource();
        String fieldKey = source.getFieldKey();
        if ("recruposi".equals(fieldKey)) {
            popPosition(beforeF7ViewDetailEvent);
        }
    }
    @Override
    public void hyperLinkClick(HyperLinkClickEvent event) {
        openDeliveryDetails(event);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        // Runs after the base click handling; any other control key gets no extra action here.
        if (HRStringUtils.equals("btn_refresh", source.getKey())){
            this.getView().invokeOperation("refresh");
        }

    }

    @Override
    public void chat(ChatEvent ee) {
        // Suppress the default chat view
        ee.setCancel(true);
        super.chat(ee);
    }

    @Override
    public void afterCreateNewData(EventObject ee) {
        // The custom params carry the header values and the application file id under the keys
        // read in initDeliveryList; an empty map leaves the page without rows.
        Map<String, Object> returnData = this.getView().getFormShowParameter().getCustomParams();
        if (CollectionUtils.isEmpty(returnData)) return;
        initDeliveryList(returnData);
    }

    private void openDeliveryDetails(HyperLinkClickEvent event) {
        Long userId = TSCRequestContext.getUserId();
        EntryGrid entryGrid = (EntryGrid) event.getSource();
        DynamicObject[] deliveryArr = entryGrid.getEntryData().getDataEntitys();
        int rowIndex = event.getRowIndex();
        // The row index is used directly on the entry data array, so grid rows must stay in the
        // same order as the loaded entities.
        Long deliveryId = deliveryArr[rowIndex].getLong("id");
        Map<String, Object> returnData = new HashMap<>(1);
        returnData.put("id", deliveryId);
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("tsirm_rdeliverydetails");
        showParameter.setCustomParams(returnData);
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        // Page id derived from user, delivery and current page
        showParameter.setPageId(userId + deliveryId + getView().getPageId());
        this.getView().showForm(showParameter);
    }

    private void popPosition(BeforeF7ViewDetailEvent beforeF7ViewDetailEvent) {
        // Cancelling stops the default detail view, so only the position page opens, in VIEW
        // status and with the selected record's primary key as pkId.
        beforeF7ViewDetailEvent.setCancel(true);
        BaseShowParameter baseShowParameter = new BaseShowParameter();
        baseShowParameter.setFormId("tssrm_position_view");
        baseShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        baseShowParameter.setCustomParam("name","0");
        baseShowParameter.setStatus(OperationStatus.VIEW);
        baseShowParameter.setPkId(beforeF7ViewDetailEvent.getPkId());
        getView().showForm(baseShowParameter);
    }

    private void initDeliveryList(Map<String, Object> returnData) {
        // The cast gives access to beginInit and batchCreateNewEntryRow. Every header value and
        // row is set between beginInit and endInit, so endInit must stay last.
        AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
        model.beginInit();
        model.setValue("number", returnData.get("number"));
        model.setValue("fullname", returnData.get("fullname"));
        model.setValue("recruposi", returnData.get("recruposi"));
        model.setValue("repeatdelnum", returnData.get("repeatdelnum"));
        // The id parameter must be a Long, or the cast throws ClassCastException.
        DynamicObject[] deliveryArr = RDeliveryHelper.getDeliveryListByAppFileId((Long) returnData.get("id"));
        // Columns are positional, so each addRow array below must list its values in exactly this
        // order.
        TableValueSetter tvs = new TableValueSetter(
                "id",
                "applytime",
                "deliveryper",
                "recruchnlmedia",
                "appmthd",
                "resacqmthd",
                "recruchnlnm",
                "isfiledisplay"
        );
        // This suffix is appended to a reference field key to read the referenced object's name,
        // so "appmthd" becomes "appmthd.name".
        String dotName = ".name";
        for (DynamicObject dy : deliveryArr) {
            // The localized candidate text is kept when the delivery has no deliveryper object.
            String deliveryName = SrRsmKDString.candidate();
            DynamicObject deliveryperDy = dy.getDynamicObject("deliveryper");
            if (deliveryperDy != null){
                deliveryName = deliveryperDy.getString("name");
            }
            // isfiledisplay is stored as a boolean but shown as localized yes or no text.
            tvs.addRow(new Object[]{
                    dy.get("id"),
                    dy.get("applytime"),
                    deliveryName,
                    dy.getString("recruchnlmedia" + dotName),
                    dy.getString("appmthd" + dotName),
                    dy.getString("resacqmthd" + dotName),
                    dy.getString("recruchnlnm" + dotName),
                    dy.getBoolean("isfiledisplay") ? SrRsmKDString.yes() : SrRsmKDString.no()
            });
        }
        // All rows are created in one batch, and clearNoDataRow runs before endInit closes the
        // initialization.
        model.batchCreateNewEntryRow("entryentity", tvs);
        model.clearNoDataRow();
        model.endInit();
    }
}
