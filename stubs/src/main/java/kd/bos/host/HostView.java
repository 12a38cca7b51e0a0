// Part of the stand-in host: one open form with its model, controls, plug-ins and what it shows.
package kd.bos.host;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.TextProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Search;
import kd.bos.form.FieldTip;
import kd.bos.form.control.Toolbar;
import kd.bos.form.container.Container;
import kd.bos.filter.FilterContainer;
import kd.bos.bill.OperationStatus;
import kd.bos.form.control.TreeView;
import kd.bos.form.container.Tab;
import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillShowParameter;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;

public class HostView extends kd.bos.mvc.base.BaseView {
    private static final Map<String, HostView> PAGES = new HashMap<>();
    private static int pageCounter;
    private static final String UNSAVED_CONFIRM = "host_unsaved";

    final FormMeta meta;
    private final FormShowParameter showParameter;
    private final HostView parent;
    protected final HostModel model;
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, Control> controls = new LinkedHashMap<>();
    private final Map<String, String> pageCache = new LinkedHashMap<>();
    private final Map<String, Boolean> visible = new LinkedHashMap<>();
    private final Map<String, Boolean> enabled = new LinkedHashMap<>();
    protected final List<String> messages = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final List<HostView> children = new ArrayList<>();
    private List<DynamicObject> lastF7 = new ArrayList<>();
    private ConfirmCallBackListener pendingConfirm;
    private Object returnData;
    private boolean closing;
    private boolean closed;

    protected HostView(FormMeta meta, FormShowParameter showParameter, HostView parent) {
        this.meta = meta;
        this.showParameter = showParameter;
        this.parent = parent;
        this.model = new HostModel(meta, entityOf(meta, showParameter));
        model.onChange = args -> fire(p -> p.propertyChanged(args));
        if (showParameter.getPageId() == null) {
            showParameter.setPageId("page" + (++pageCounter));
        }
        showParameter.setRootPageId(parent == null ? showParameter.getPageId() : parent.getFormShowParameter().getRootPageId());
        PAGES.put(showParameter.getPageId(), this);
        for (Map.Entry<String, JSONObject> e : meta.controls.entrySet()) {
            controls.put(e.getKey(), newControl(e.getKey(), e.getValue()));
        }
    }

    /** The form's entity; a list form without one lists the entity of the bill form its opener names. */
    private static String entityOf(FormMeta meta, FormShowParameter showParameter) {
        if (meta.entity != null) {
            return meta.entity;
        }
        if (showParameter instanceof ListShowParameter && ((ListShowParameter) showParameter).getBillFormId() != null) {
            String billFormId = ((ListShowParameter) showParameter).getBillFormId();
            FormMeta billMeta = FormMeta.find(billFormId);
            return billMeta != null && billMeta.entity != null ? billMeta.entity : billFormId;
        }
        return meta.number;
    }

    protected Control newControl(String key, JSONObject def) {
        String type = def.getString("type");
        Control control;
        if ("button".equals(type)) {
            control = new Button();
        } else if ("basedata".equals(type)) {
            control = new BasedataEdit();
            ((BasedataEdit) control).setEntity(def.getString("entity"));
        } else if ("field".equals(type)) {
            control = new FieldEdit();
        } else if ("billlist".equals(type)) {
            control = new BillList();
        } else if ("treeview".equals(type)) {
            control = new TreeView();
        } else if ("label".equals(type)) {
            control = new Label();
        } else if ("tab".equals(type)) {
            control = new Tab();
        } else if ("entrygrid".equals(type)) {
            control = new kd.bos.form.control.EntryGrid();
        } else if ("image".equals(type)) {
            control = new kd.bos.form.control.Image();
        } else if ("attachmentpanel".equals(type)) {
            control = new kd.bos.form.control.AttachmentPanel();
        } else if ("mulbasedata".equals(type)) {
            control = new kd.bos.form.field.MulBasedataEdit();
            ((BasedataEdit) control).setEntity(def.getString("entity"));
        } else if ("cardentry".equals(type)) {
            control = new CardEntry();
        } else if ("vector".equals(type)) {
            control = new kd.bos.form.control.Vector();
        } else if ("customcontrol".equals(type)) {
            control = new kd.bos.ext.form.control.CustomControl();
        } else if ("search".equals(type)) {
            control = new Search();
        } else if ("toolbar".equals(type)) {
            control = new Toolbar();
        } else if ("filtercontainer".equals(type)) {
            control = new FilterContainer();
        } else if ("container".equals(type)) {
            control = new Container();
            if (def.containsKey("children")) {
                ((Container) control).setItemKeys(def.getJSONArray("children").toJavaList(String.class));
            }
        } else {
            control = new Control();
        }
        control.setKey(key);
        control.setView(this);
        if (def.containsKey("visible")) {
            visible.put(key, def.getBoolean("visible"));
        }
        return control;
    }

    /** Opens the form the parameter names, firing the opening events; null when no metadata ships for it. */
    public static HostView open(FormShowParameter parameter, HostView parent) {
        FormMeta meta = FormMeta.find(parameter.getFormId());
        if (meta == null && parameter instanceof ListShowParameter && ((ListShowParameter) parameter).getBillFormId() != null) {
            String billFormId = ((ListShowParameter) parameter).getBillFormId();
            FormMeta billList = FormMeta.find(billFormId + "_list");
            billList = billList != null ? billList : FormMeta.find(billFormId);
            meta = billList != null && billList.kind.endsWith("list") ? billList : null;
        }
        if (meta == null) {
            return null;
        }
        if ("bill".equals(meta.kind) && !(parameter instanceof BillShowParameter)) {
            parameter = asBillParameter(parameter);
        }
        HostView view = meta.kind.endsWith("list") ? new HostListView(meta, parameter, parent) : new HostView(meta, parameter, parent);
        view.start();
        if (parent == null) {
            view.runClientCallBacks();
        }
        return view;
    }

    /** A bill form opens with a bill show parameter carrying what the opener set. */
    private static BillShowParameter asBillParameter(FormShowParameter from) {
        BillShowParameter to = new BillShowParameter();
        to.setFormId(from.getFormId());
        to.setPageId(from.getPageId());
        to.setParentPageId(from.getParentPageId());
        to.setCaption(from.getCaption());
        to.setCloseCallBack(from.getCloseCallBack());
        to.setStatus(from.getStatus());
        to.getOpenStyle().setShowType(from.getOpenStyle().getShowType());
        to.getOpenStyle().setTargetKey(from.getOpenStyle().getTargetKey());
        to.setCustomParams(from.getCustomParams());
        if (from instanceof BaseShowParameter) {
            to.setPkId(((BaseShowParameter) from).getPkId());
        }
        return to;
    }

    private void start() {
        for (String name : meta.plugins) {
            try {
                AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(name).getDeclaredConstructor().newInstance();
                plugin.setView(this);
                plugins.add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create plug-in " + name, e);
            }
        }
        pluginsCreated();
        PreOpenFormEventArgs preOpen = new PreOpenFormEventArgs(showParameter);
        fire(p -> p.preOpenForm(preOpen));
        if (preOpen.isCancel()) {
            messages.add("open cancelled: " + preOpen.getCancelMessage());
            closed = true;
            return;
        }
        EventObject evt = new EventObject(this);
        fire(AbstractFormPlugin::initialize);
        fire(p -> p.registerListener(evt));
        Object pk = showParameter instanceof BaseShowParameter ? ((BaseShowParameter) showParameter).getPkId() : null;
        if (pk != null && model.load(pk)) {
            fire(p -> p.afterLoadData(evt));
        } else {
            model.createNew();
            fire(p -> p.afterCreateNewData(evt));
        }
        beforeBind();
        bindData();
        model.setDataChanged(false);
    }

    /** What a kind of view does once its plug-ins exist. */
    protected void pluginsCreated() {
    }

    /** What a kind of view does after its data is created, before binding. */
    protected void beforeBind() {
    }

    protected void bindData() {
        EventObject evt = new EventObject(this);
        fire(p -> p.beforeBindData(evt));
        fire(p -> p.afterBindData(evt));
    }

    protected void fire(Consumer<AbstractFormPlugin> event) {
        for (AbstractFormPlugin plugin : plugins) {
            event.accept(plugin);
        }
    }

    // ---- what the host's actions call

    List<DynamicObject> f7(String key) {
        lastF7 = ((BasedataEdit) getControl(key)).showF7();
        return lastF7;
    }

    protected void setLastF7(List<DynamicObject> rows) {
        lastF7 = rows;
    }

    public List<DynamicObject> getLastF7() {
        return lastF7;
    }

    /** The user clicks the hyperlink field of a card entry row: the entry holding the field is the card entry's key. */
    void cardLink(String field, int row) {
        meta.entries.forEach((entry, fields) -> {
            if (fields.contains(field)) {
                model.setEntryCurrentRowIndex(entry, row);
                ((kd.bos.form.control.EntryGrid) getControl(entry)).hyperLinkClick(field, row);
            }
        });
    }

    /** The user clicks a row of an entry: it becomes the selected and current row. */
    void entryRow(String entry, int row) {
        model.setEntryCurrentRowIndex(entry, row);
        ((kd.bos.form.control.EntryGrid) getControl(entry)).rowClick(row);
    }

    /** The user opens the chat of the page: list plug-ins may suppress it; otherwise it is noted. */
    void chat() {
        kd.bos.list.events.ChatEvent evt = new kd.bos.list.events.ChatEvent(this);
        fire(p -> {
            if (p instanceof kd.bos.list.plugin.AbstractListPlugin) {
                ((kd.bos.list.plugin.AbstractListPlugin) p).chat(evt);
            }
        });
        if (!evt.isCancel()) {
            messages.add("chat opened");
        }
    }

    /** A custom event from the client with the key. */
    void customEvent(String key, String args) {
        String[] keyAndName = key.split(":", 2);
        CustomEventArgs evt = new CustomEventArgs(this, keyAndName[0], keyAndName.length > 1 ? keyAndName[1] : null, args);
        fire(p -> p.customEvent(evt));
    }

    /** Answers the confirm the view shows: its plug-in hears Yes or No. */
    void answer(boolean yes) {
        ConfirmCallBackListener listener = pendingConfirm;
        pendingConfirm = null;
        if (UNSAVED_CONFIRM.equals(listener.getCallBackId())) {
            if (yes) {
                forceClose();
            }
            return;
        }
        MessageBoxClosedEvent evt = new MessageBoxClosedEvent(this, listener.getCallBackId(), yes ? MessageBoxResult.Yes : MessageBoxResult.No,
            listener.getCustomValue());
        fire(p -> {
            if (p == listener.getPlugin()) {
                p.confirmCallBack(evt);
            }
        });
    }

    public List<String> getMessages() {
        return messages;
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    /** The last open child showing that form, or null. */
    public HostView getChild(String formId) {
        HostView found = null;
        for (HostView child : children) {
            if ((child.meta.number.equals(formId) || formId.equals(child.getFormShowParameter().getFormId())) && !child.closed) {
                found = child;
            }
        }
        return found;
    }

    public HostView getLastChild() {
        return children.isEmpty() ? null : children.get(children.size() - 1);
    }

    public Object getReturnData() {
        return returnData;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isVisible(String key) {
        return visible.getOrDefault(key, Boolean.TRUE);
    }

    public boolean isEnabled(String key) {
        return enabled.getOrDefault(key, Boolean.TRUE);
    }

    /** The view's state as the host prints it after each action. */
    public String state() {
        StringBuilder sb = new StringBuilder("== ").append(meta.number).append(" (").append(getPageId()).append(")");
        if (closed) {
            sb.append(" closed");
        }
        if (showParameter.getCaption() != null) {
            sb.append("\ncaption: ").append(showParameter.getCaption());
        }
        if (!showParameter.getCustomParams().isEmpty()) {
            sb.append("\nparams: ").append(showParameter.getCustomParams());
        }
        sb.append("\nvalues: ").append(model.getDataEntity());
        controls.forEach((key, control) -> {
            if (control instanceof Label && ((Label) control).getText() != null) {
                sb.append("\nlabel ").append(key).append(": ").append(((Label) control).getText());
            } else if (control instanceof CardEntry && control.toString().contains(":")) {
                sb.append("\ncard ").append(control);
            } else if (control instanceof CustomControl && ((CustomControl) control).getData() != null) {
                sb.append("\ncustom ").append(key).append(": ").append(((CustomControl) control).getData());
            } else if (control instanceof Tab && ((Tab) control).getCurrentTab() != null) {
                sb.append("\ntab ").append(key).append(": ").append(((Tab) control).getCurrentTab());
            }
        });
        appendKeys(sb, "hidden", visible, false);
        appendKeys(sb, "disabled", enabled, false);
        pageCache.forEach((k, v) -> sb.append("\npage cache ").append(k).append(": ").append(v.length() > 80 ? v.substring(0, 80) + "..." : v));
        for (String m : messages) {
            sb.append("\n").append(m);
        }
        for (FormShowParameter p : shownForms) {
            sb.append("\nshown: ").append(p);
        }
        appendState(sb);
        if (!lastF7.isEmpty()) {
            sb.append("\nf7 list:");
            lastF7.forEach(r -> sb.append("\n  ").append(r));
        }
        kd.bos.servicehelper.DispatchServiceHelper.calls().forEach(c -> sb.append("\ndispatched: ").append(c));
        if (returnData != null) {
            sb.append("\nreturned: ").append(returnData);
        }
        return sb.toString();
    }

    /** What a kind of view adds to the printed state. */
    protected void appendState(StringBuilder sb) {
    }

    private static void appendKeys(StringBuilder sb, String title, Map<String, Boolean> states, boolean wanted) {
        StringBuilder keys = new StringBuilder();
        states.forEach((k, v) -> keys.append(v == wanted ? " " + k : ""));
        if (keys.length() > 0) {
            sb.append("\n").append(title).append(":").append(keys);
        }
    }

    // ---- IFormView

    @Override
    public String getPageId() {
        return showParameter.getPageId();
    }

    @Override
    public String getEntityId() {
        return model.entityName();
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return showParameter;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return new IPageCache() {
            @Override
            public String get(String key) {
                return pageCache.get(key);
            }

            @Override
            public void put(String key, String value) {
                if (value == null) {
                    pageCache.remove(key);
                } else {
                    pageCache.put(key, value);
                }
            }

            @Override
            public void remove(String key) {
                pageCache.remove(key);
            }

            @Override
            public String getBigObject(String key) {
                return pageCache.get(key);
            }

            @Override
            public void putBigObject(String key, String value) {
                put(key, value);
            }
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        if (!controls.containsKey(key)) {
            kd.bos.form.events.OnGetControlArgs args = new kd.bos.form.events.OnGetControlArgs(this, key);
            fire(p -> p.onGetControl(args));
            if (args.getControl() != null) {
                controls.put(key, args.getControl());
            }
        }
        return (T) controls.get(key);
    }

    private final java.util.Deque<String> clientCallBacks = new java.util.ArrayDeque<>();

    /** The client calls back at once when the host is idle: after the form opens and after each action. */
    @Override
    public void addClientCallBack(String name, int milliseconds) {
        clientCallBacks.add(name);
    }

    /** Runs the callbacks the view asked for, and those they ask for in turn. */
    public void runClientCallBacks() {
        while (!clientCallBacks.isEmpty()) {
            kd.bos.form.events.ClientCallBackEvent evt = new kd.bos.form.events.ClientCallBackEvent(this, clientCallBacks.poll());
            fire(p -> p.clientCallBack(evt));
        }
        children.forEach(HostView::runClientCallBacks);
    }

    @Override
    public String getFormId() {
        return meta.number;
    }

    /** The main window's view: the first view of the chain of openers. */
    @Override
    public IFormView getMainView() {
        return parent == null ? this : parent.getMainView();
    }

    @Override
    public IFormView getParentView() {
        return parent;
    }

    @Override
    public IFormView getView(String pageId) {
        return PAGES.get(pageId);
    }

    @Override
    public void setVisible(Boolean value, String... keys) {
        for (String key : keys) {
            visible.put(key, value);
        }
    }

    @Override
    public void setEnable(Boolean value, String... keys) {
        for (String key : keys) {
            enabled.put(key, value);
        }
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        parameter.setParentPageId(getPageId());
        shownForms.add(parameter);
        HostView child = open(parameter, this);
        if (child != null) {
            children.add(child);
        }
    }

    @Override
    public void showMessage(String message) {
        messages.add("message: " + message);
    }

    @Override
    public void showTipNotification(String message) {
        messages.add("tip: " + message);
    }

    @Override
    public void showSuccessNotification(String message) {
        messages.add("success: " + message);
    }

    @Override
    public void showErrorNotification(String message) {
        messages.add("error: " + message);
    }

    @Override
    public void showFieldTip(FieldTip fieldTip) {
        messages.add("field tip " + fieldTip + (fieldTip.isSuccess() ? " (cleared)" : ""));
    }

    private final Map<String, Map<String, Object>> controlMetadata = new LinkedHashMap<>();

    /** What the plug-ins redrew a control with, merged. */
    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        controlMetadata.computeIfAbsent(key, k -> new LinkedHashMap<>()).putAll(metadata);
    }

    public Map<String, Object> getControlMetadata(String key) {
        return controlMetadata.getOrDefault(key, new LinkedHashMap<>());
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        pendingConfirm = listener;
        messages.add("confirm (" + options + "): " + message);
    }

    @Override
    public void showConfirm(String message, String detail, MessageBoxOptions options, kd.bos.form.ConfirmTypes types,
                            ConfirmCallBackListener listener, Map<Integer, String> buttonNames, String customValue) {
        listener.setCustomValue(customValue);
        showConfirm(message, options, listener);
    }

    @Override
    public void showOperationResult(OperationResult result) {
        messages.add("operation result: " + (result.isSuccess() ? "success" : "failed") + (result.getMessage() == null ? "" : ", " + result.getMessage()));
    }

    /**
     * Does nothing in this stub, whereas the platform's view stores its show parameter in the page
     * cache so that later requests to the page can read it back.
     */
    @Override
    public void cacheFormShowParameter() {
    }

    /**
     * Does nothing in this stub, whereas the platform's view sends the named control's current
     * value and state to the client again.
     */
    @Override
    public void updateView(String key) {
    }

    @Override
    public void sendFormAction(IFormView view) {
    }

    @Override
    public void updateView() {
        bindData();
    }

    /**
     * Does nothing in this stub, whereas the platform brings the form's page to the front on the
     * client.
     */
    @Override
    public void activate() {
    }

    @Override
    public void setStatus(OperationStatus status) {
        showParameter.setStatus(status);
    }

    /** Clicks a control: its click listeners hear it, then the operation its metadata binds ("operation") runs. */
    void click(String key) {
        getControl(key).click();
        JSONObject def = meta.controls.get(key);
        if (def != null && def.getString("operation") != null) {
            invokeOperation(def.getString("operation"));
        }
    }

    /** Clicks a toolbar item: the toolbar's listeners hear it, then its operation runs. */
    void itemClick(String itemKey) {
        for (Map.Entry<String, JSONObject> e : meta.controls.entrySet()) {
            JSONObject items = e.getValue().getJSONObject("items");
            if (items != null && items.containsKey(itemKey)) {
                String operationKey = items.getString(itemKey);
                if (((Toolbar) getControl(e.getKey())).itemClick(itemKey, operationKey) && operationKey != null && !operationKey.isEmpty()) {
                    invokeOperation(operationKey);
                }
                return;
            }
        }
        throw new IllegalArgumentException("no toolbar item " + itemKey);
    }

    @Override
    public OperationResult invokeOperation(String operateKey) {
        return invokeOperation(operateKey, null);
    }

    @Override
    public OperationResult invokeOperation(String operateKey, kd.bos.dataentity.OperateOption option) {
        OperationResult refused = refuseOperation(operateKey);
        if (refused != null) {
            return refused;
        }
        FormOperate operate = new FormOperate(operateKey, this);
        operate.setOperateName(meta.operations.get(operateKey));
        if (option != null) {
            operate.setOption(option);
        }
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate, operationRows());
        fire(p -> p.beforeDoOperation(before));
        OperationResult result = new OperationResult();
        if (before.isCancel()) {
            result.setSuccess(false);
            return result;
        }
        runOperation(operateKey, result);
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operate, operateKey, result);
        fire(p -> p.afterDoOperation(after));
        return result;
    }

    /** What the platform refuses before any plug-in hears of the operation: nothing, for a form. */
    protected OperationResult refuseOperation(String operateKey) {
        return null;
    }

    /** The rows an operation runs on: none for a form. */
    protected ListSelectedRowCollection operationRows() {
        return new ListSelectedRowCollection();
    }

    /** The form returns data to its opener and closes: a list returns its selected rows, a form the given text. */
    void returnAndClose(String text) {
        returnDataToParent(text);
        close();
    }

    protected void runOperation(String operateKey, OperationResult result) {
        if ("refresh".equals(operateKey)) {
            Object pk = model.getDataEntity().getPkValue();
            EventObject evt = new EventObject(this);
            if (pk != null && model.load(pk)) {
                fire(p -> p.afterLoadData(evt));
            } else {
                model.createNew();
                fire(p -> p.afterCreateNewData(evt));
            }
            bindData();
            model.setDataChanged(false);
            return;
        }
        for (String field : meta.mandatory) {
            Object value = model.getValue(field);
            if (value == null || value.toString().isEmpty()) {
                result.setSuccess(false);
                result.setMessage(field + " is required");
                result.setShowMessage(true);
                messages.add("error: " + operateKey + " failed: " + result.getMessage());
                return;
            }
        }
        if (model.getDataEntity().getPkValue() != null) {
            result.getSuccessPkIds().add(model.getDataEntity().getPkValue());
        }
        if ("save".equals(operateKey)) {
            Store.save(model.getDataEntity());
            model.setDataChanged(false);
        } else if ("delete".equals(operateKey)) {
            Store.delete(model.entityName(), model.getDataEntity().getPkValue());
        }
    }

    @Override
    public void returnDataToParent(Object data) {
        returnData = data;
    }

    @Override
    public void close() {
        if (closed || closing) {
            return;
        }
        closing = true;
        BeforeClosedEvent evt = new BeforeClosedEvent(this);
        fire(p -> p.beforeClosed(evt));
        closing = false;
        if (evt.isCancel()) {
            return;
        }
        if ("bill".equals(meta.kind) && evt.isCheckDataChange() && userChanged() && pendingConfirm == null) {
            pendingConfirm = new ConfirmCallBackListener(UNSAVED_CONFIRM, null);
            messages.add("confirm (YesNo): 数据已修改，是否放弃修改并关闭？");
            return;
        }
        forceClose();
    }

    /** A bill asks before it closes when a field the user changed still counts as changed. */
    private boolean userChanged() {
        DynamicObject entity = model.getDataEntity();
        return model.changedKeys.stream().map(k -> entity.getDataEntityType().getProperties().get(k))
            .anyMatch(p -> p != null && entity.getDataEntityState().isBizChanged(p.getOrdinal()));
    }

    private void forceClose() {
        closed = true;
        CloseCallBack callBack = showParameter.getCloseCallBack();
        if (parent != null && callBack != null) {
            ClosedCallBackEvent closedEvt = new ClosedCallBackEvent(parent, callBack.getActionId(), returnData);
            parent.fire(p -> {
                if (p == callBack.getPlugin() || p.getClass().getName().equals(callBack.getPlugin())) {
                    p.closedCallBack(closedEvt);
                }
            });
        }
    }
}
