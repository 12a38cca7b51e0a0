// Stand-in for the platform's data model: the one data entity behind a form.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public interface IDataModel {
    /** The type of the form's main data entity. */
    default kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType getDataEntityType() {
        return getDataEntity().getDataEntityType();
    }

    DynamicObject getDataEntity();

    DynamicObject getDataEntity(boolean includeEntry);

    Object getValue(String key);

    void setValue(String key, Object value);

    void setValue(String key, Object value, int row);

    DynamicObjectCollection getEntryEntity(String entryKey);

    int createNewEntryRow(String entryKey);

    void deleteEntryData(String entryKey);

    boolean getDataChanged();

    int getEntryCurrentRowIndex(String entryKey);

    Object getValue(String key, int row);

    int[] batchCreateNewEntryRow(String entryKey, int count);

    boolean isDataLoaded();

    DynamicObject getEntryRowEntity(String entryKey, int row);

    void setDataChanged(boolean dataChanged);

    void updateCache();
}
