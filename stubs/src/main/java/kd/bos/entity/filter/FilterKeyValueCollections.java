// Stand-in for the platform's filter value groups.
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.List;

public class FilterKeyValueCollections {
    private final List<FilterKeyValueCollection> filterValueCollection = new ArrayList<>();

    public List<FilterKeyValueCollection> getFilterValueCollection() {
        return filterValueCollection;
    }
}
