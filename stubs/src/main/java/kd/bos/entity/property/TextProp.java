// Stand-in for the platform's text property.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class TextProp implements IDataEntityProperty {
    private String name;
    private boolean dbIgnore;

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDbIgnore() {
        return dbIgnore;
    }

    public void setDbIgnore(boolean dbIgnore) {
        this.dbIgnore = dbIgnore;
    }
}
