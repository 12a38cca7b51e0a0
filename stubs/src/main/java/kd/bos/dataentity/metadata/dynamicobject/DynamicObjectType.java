// Stand-in for the platform's entity type: the entity's number and its properties.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.property.TextProp;

public class DynamicObjectType implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private final String name;
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    public void registerSimpleProperty(IDataEntityProperty property) {
        if (!properties.containsKey(property.getName())) {
            properties.add(property);
        }
    }

    /** Registers a property by name the first time a value is set under it. */
    public void addProperty(String propertyName) {
        if (!properties.containsKey(propertyName)) {
            TextProp prop = new TextProp();
            prop.setName(propertyName);
            prop.setOrdinal(properties.size());
            properties.add(prop);
        }
    }
}
