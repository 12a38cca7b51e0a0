// Stand-in for the platform's basedata (F7) field: lists the rows of its entity that the F7 listeners' filters select.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.field.events.BeforeF7ViewDetailEvent;
import kd.bos.entity.property.TextProp;
import kd.bos.host.Store;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

public class BasedataEdit extends FieldEdit {
    private String entity;
    private final List<BeforeF7SelectListener> f7Listeners = new ArrayList<>();
    private final List<java.util.function.Consumer<BeforeF7ViewDetailEvent>> viewDetailListeners = new ArrayList<>();

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public String getFieldKey() {
        return key;
    }

    public void addBeforeF7ViewDetailListener(java.util.function.Consumer<BeforeF7ViewDetailEvent> listener) {
        viewDetailListeners.add(listener);
    }

    /** The user opens the detail of the field's value: listeners may cancel the default detail form of the entity. */
    public void viewDetail() {
        Object value = view.getModel().getValue(key);
        Object pk = value instanceof kd.bos.dataentity.entity.DynamicObject ? ((kd.bos.dataentity.entity.DynamicObject) value).getPkValue() : value;
        BeforeF7ViewDetailEvent evt = new BeforeF7ViewDetailEvent(this, pk);
        viewDetailListeners.forEach(l -> l.accept(evt));
        if (!evt.isCancel()) {
            kd.bos.bill.BillShowParameter parameter = new kd.bos.bill.BillShowParameter();
            parameter.setFormId(entity);
            parameter.setPkId(pk);
            view.showForm(parameter);
        }
    }

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        f7Listeners.add(listener);
    }

    /** Opens the F7 list form: the rows of the basedata entity that pass every filter the listeners added. */
    public List<DynamicObject> showF7() {
        TextProp property = new TextProp();
        property.setName(key);
        ListShowParameter listShowParameter = new ListShowParameter();
        listShowParameter.setBillFormId(entity);
        BeforeF7SelectEvent evt = new BeforeF7SelectEvent(this, property, listShowParameter);
        for (BeforeF7SelectListener listener : f7Listeners) {
            listener.beforeF7Select(evt);
        }
        if (!evt.isCancel()) {
            view.showForm(evt.getFormShowParameter());
        }
        List<QFilter> filters = new ArrayList<>(evt.getCustomQFilters());
        filters.addAll(evt.getFormShowParameter().getListFilterParameter().getQFilters());
        return evt.isCancel() ? new ArrayList<>() : Store.query(entity, filters.toArray(new QFilter[0]));
    }
}
