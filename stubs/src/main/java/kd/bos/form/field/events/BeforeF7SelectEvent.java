// Stand-in for the platform's before-F7 event: carries the extra filters of the F7 list.
package kd.bos.form.field.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

public class BeforeF7SelectEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final List<QFilter> customQFilters = new ArrayList<>();
    private boolean cancel;
    private final IDataEntityProperty property;
    private ListShowParameter formShowParameter;

    public BeforeF7SelectEvent(Object source, IDataEntityProperty property, ListShowParameter formShowParameter) {
        super(source);
        this.property = property;
        this.formShowParameter = formShowParameter;
    }

    public IDataEntityProperty getProperty() {
        return property;
    }

    public ListShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    /**
     * Casts to ListShowParameter, so any other show parameter throws ClassCastException here; the
     * platform's event accepts and returns any FormShowParameter.
     */
    public void setFormShowParameter(kd.bos.form.FormShowParameter formShowParameter) {
        this.formShowParameter = (ListShowParameter) formShowParameter;
    }

    public List<QFilter> getCustomQFilters() {
        return customQFilters;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
