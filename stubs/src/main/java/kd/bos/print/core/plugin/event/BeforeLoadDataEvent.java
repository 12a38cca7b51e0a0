// Stand-in for the print engine's event before a data source loads.
package kd.bos.print.core.plugin.event;

import kd.bos.print.core.data.datasource.PrtDataSource;

public class BeforeLoadDataEvent {
    private final PrtDataSource dataSource;

    public BeforeLoadDataEvent(PrtDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public PrtDataSource getDataSource() {
        return dataSource;
    }
}
