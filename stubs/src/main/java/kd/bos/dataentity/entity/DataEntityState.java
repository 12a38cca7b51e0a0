// Stand-in for the platform's data entity state: which properties count as changed by the user.
package kd.bos.dataentity.entity;

import java.util.HashSet;
import java.util.Set;

public class DataEntityState implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private final Set<Integer> bizUnchanged = new HashSet<>();

    public void setBizChanged(int ordinal, boolean changed) {
        if (changed) {
            bizUnchanged.remove(ordinal);
        } else {
            bizUnchanged.add(ordinal);
        }
    }

    public boolean isBizChanged(int ordinal) {
        return !bizUnchanged.contains(ordinal);
    }
}
