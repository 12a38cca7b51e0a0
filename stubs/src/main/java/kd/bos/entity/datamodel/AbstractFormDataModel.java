// Stand-in for the platform's form data model base: batch entry creation with change events held back.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;

public abstract class AbstractFormDataModel implements IDataModel {
    private boolean initializing;

    public void beginInit() {
        initializing = true;
    }

    public void endInit() {
        initializing = false;
    }

    protected boolean isInitializing() {
        return initializing;
    }

    /** Drops the entry rows that hold no value. */
    public void clearNoDataRow() {
    }

    /** The value a field holds when set to the given one (a basedata field turns an id into its row). */
    protected Object resolve(String key, Object value) {
        return value;
    }

    /** Appends one entry row a value array of the setter. */
    public void batchCreateNewEntryRow(String entryKey, TableValueSetter setter) {
        for (Object[] values : setter.getRows()) {
            DynamicObject row = new DynamicObject(entryKey);
            for (int i = 0; i < setter.getFields().length; i++) {
                row.set(setter.getFields()[i], resolve(setter.getFields()[i], values[i]));
            }
            getEntryEntity(entryKey).add(row);
        }
    }
}
