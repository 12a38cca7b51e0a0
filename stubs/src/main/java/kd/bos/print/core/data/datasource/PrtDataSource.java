// Stand-in for the print engine's data source: its name, the record printed and the sort of its grids.
package kd.bos.print.core.data.datasource;

import java.util.ArrayList;
import java.util.List;

import kd.bos.print.core.data.datasource.prop.SortField;

public class PrtDataSource {
    private final String dsName;
    private final Object pkId;
    private final List<SortField> sortFields = new ArrayList<>();

    public PrtDataSource(String dsName, Object pkId) {
        this.dsName = dsName;
        this.pkId = pkId;
    }

    public String getDsName() {
        return dsName;
    }

    public Object getPkId() {
        return pkId;
    }

    public void setSortFields(String gridKey, List<SortField> fields) {
        sortFields.clear();
        sortFields.addAll(fields);
    }

    public List<SortField> getSortFields() {
        return sortFields;
    }
}
