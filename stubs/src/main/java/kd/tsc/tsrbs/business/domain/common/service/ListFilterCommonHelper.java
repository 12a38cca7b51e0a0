// Stand-in for the recruitment base module's list filter helper.
package kd.tsc.tsrbs.business.domain.common.service;

import kd.bos.form.events.FilterContainerSearchClickArgs;

public class ListFilterCommonHelper {
    /** Takes the field out of the search the user just ran. */
    public static void clearCustomFilterOnSearchClick(FilterContainerSearchClickArgs args, String fieldName) {
        args.getFilterValues().remove(fieldName);
    }
}
