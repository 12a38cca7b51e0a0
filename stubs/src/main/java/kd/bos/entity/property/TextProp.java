// Stand-in for the platform's text property.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class TextProp implements IDataEntityProperty, java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private boolean dbIgnore;
    private int ordinal;

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getOrdinal() {
        return ordinal;
    }

    public void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }

    public boolean isDbIgnore() {
        return dbIgnore;
    }

    public void setDbIgnore(boolean dbIgnore) {
        this.dbIgnore = dbIgnore;
    }
}
