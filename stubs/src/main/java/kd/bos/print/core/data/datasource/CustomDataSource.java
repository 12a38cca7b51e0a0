// Stand-in for the print engine's custom data source, filled by plug-ins.
package kd.bos.print.core.data.datasource;

public class CustomDataSource extends PrtDataSource {
    public CustomDataSource(String dsName, Object pkId) {
        super(dsName, pkId);
    }
}
