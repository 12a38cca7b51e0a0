// Stand-in for the platform's collection of data entities: a plain list.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
    private static final long serialVersionUID = 1L;

    public DynamicObject addNew() {
        DynamicObject row = new DynamicObject("");
        add(row);
        return row;
    }
}
