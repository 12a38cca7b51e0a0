// Stand-in for the print engine's event after a data source loaded: a plug-in may replace its rows.
package kd.bos.print.core.plugin.event;

import java.util.List;

import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.datasource.PrtDataSource;

public class AfterLoadDataEvent {
    private final PrtDataSource dataSource;
    private List<DataRowSet> dataRowSets;

    public AfterLoadDataEvent(PrtDataSource dataSource, List<DataRowSet> dataRowSets) {
        this.dataSource = dataSource;
        this.dataRowSets = dataRowSets;
    }

    public PrtDataSource getDataSource() {
        return dataSource;
    }

    public List<DataRowSet> getDataRowSets() {
        return dataRowSets;
    }

    public void setDataRowSets(List<DataRowSet> dataRowSets) {
        this.dataRowSets = dataRowSets;
    }
}
