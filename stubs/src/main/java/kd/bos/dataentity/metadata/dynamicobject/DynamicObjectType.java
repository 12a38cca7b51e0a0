// Stand-in for the platform's entity type: the entity's number and its property names.
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DynamicObjectType {
    private final String name;
    private final List<String> properties;

    public DynamicObjectType(String name, Collection<String> properties) {
        this.name = name;
        this.properties = new ArrayList<>(properties);
    }

    public String getName() {
        return name;
    }

    public List<String> getProperties() {
        return properties;
    }
}
