// Part of the stand-in host: the data model of one form, one data entity created new or loaded from the store.
package kd.bos.host;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.TextProp;

class HostModel extends AbstractFormDataModel {
    private final FormMeta meta;
    private final String entityName;
    private DynamicObject dataEntity;
    private boolean dataChanged;
    private boolean dataLoaded;
    /** fields the user changed since the data was last marked unchanged */
    final Set<String> changedKeys = new LinkedHashSet<>();
    /** Hears each field set after the data is created or loaded. */
    Consumer<PropertyChangedArgs> onChange = args -> { };

    HostModel(FormMeta meta, String entityName) {
        this.meta = meta;
        this.entityName = entityName;
        this.dataEntity = new DynamicObject(entityName());
    }

    String entityName() {
        return entityName;
    }

    void createNew() {
        dataEntity = new DynamicObject(entityName());
        for (Map.Entry<String, Object> e : meta.defaults.entrySet()) {
            dataEntity.set(e.getKey(), "@today".equals(e.getValue()) ? new java.util.Date() : e.getValue());
        }
        dataLoaded = true;
    }

    /** Loads a copy of the stored row with this id; returns false when there is none. */
    boolean load(Object pk) {
        DynamicObject row = Store.byId(entityName(), pk);
        if (row == null) {
            return false;
        }
        dataEntity = new DynamicObject(entityName());
        dataLoaded = true;
        row.getDataEntityType().getProperties().forEach(p -> dataEntity.set(p.getName(), row.get(p.getName())));
        return true;
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    /**
     * includeEntry is ignored here: the same in-memory entity, with whatever entry rows it holds,
     * comes back either way, while the platform's model uses true to get the entry rows along with
     * the header.
     */
    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return dataEntity;
    }

    @Override
    public Object getValue(String key) {
        Object value = dataEntity.get(key);
        JSONObject control = meta.controls.get(key);
        String type = control == null ? null : control.getString("type");
        if ("decimal".equals(type)) {
            return value == null ? java.math.BigDecimal.ZERO : new java.math.BigDecimal(value.toString());
        }
        return "checkbox".equals(type) ? dataEntity.getBoolean(key) : value;
    }

    @Override
    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
        if (!dataChanged) {
            changedKeys.clear();
        }
    }

    @Override
    public void updateCache() {
    }

    private void changed(String key, int row, Object oldValue, Object newValue) {
        dataChanged = true;
        changedKeys.add(key);
        if (isInitializing()) {
            return;
        }
        TextProp prop = new TextProp();
        prop.setName(key);
        onChange.accept(new PropertyChangedArgs(this, prop, new ChangeData(row, oldValue, newValue)));
    }

    @Override
    public boolean getDataChanged() {
        return dataChanged;
    }

    private String entryOf(String field) {
        return meta.entries.entrySet().stream().filter(e -> e.getValue().contains(field)).map(Map.Entry::getKey)
            .findFirst().orElseThrow(() -> new IllegalArgumentException(field + " is in no entry"));
    }

    @Override
    public void setValue(String key, Object value, int row) {
        DynamicObject entryRow = getEntryEntity(entryOf(key)).get(row);
        Object oldValue = entryRow.get(key);
        entryRow.set(key, resolve(key, value));
        changed(key, row, oldValue, value);
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return dataEntity.getDynamicObjectCollection(entryKey);
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        getEntryEntity(entryKey).add(new DynamicObject(entryKey));
        return getEntryEntity(entryKey).size() - 1;
    }

    private final Map<String, Integer> currentRows = new java.util.HashMap<>();

    void setEntryCurrentRowIndex(String entryKey, int row) {
        currentRows.put(entryKey, row);
    }

    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        return currentRows.getOrDefault(entryKey, 0);
    }

    @Override
    public Object getValue(String key, int row) {
        DynamicObject entryRow = getEntryRowEntity(entryOf(key), row);
        return entryRow == null ? null : entryRow.get(key);
    }

    @Override
    public int[] batchCreateNewEntryRow(String entryKey, int count) {
        int[] rows = new int[count];
        for (int i = 0; i < count; i++) {
            rows[i] = createNewEntryRow(entryKey);
        }
        return rows;
    }

    @Override
    public boolean isDataLoaded() {
        return dataLoaded;
    }

    @Override
    public DynamicObject getEntryRowEntity(String entryKey, int row) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        return row >= 0 && row < rows.size() ? rows.get(row) : null;
    }

    @Override
    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
    }

    @Override
    public void setValue(String key, Object value) {
        Object oldValue = dataEntity.get(key);
        dataEntity.set(key, resolve(key, value));
        changed(key, 0, oldValue, dataEntity.get(key));
    }

    /** A basedata field's value given as an id becomes the stored row with that id. */
    @Override
    protected Object resolve(String key, Object value) {
        JSONObject control = meta.controls.get(key);
        String refEntity = control == null ? null : control.getString("entity");
        if (refEntity != null && value != null && !(value instanceof DynamicObject)) {
            return Store.byId(refEntity, value);
        }
        return value;
    }
}
