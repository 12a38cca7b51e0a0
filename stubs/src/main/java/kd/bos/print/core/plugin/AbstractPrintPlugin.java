// Stand-in for the print engine's plug-in base: the data load events of a print template.
package kd.bos.print.core.plugin;

import kd.bos.print.core.plugin.event.AfterLoadDataEvent;
import kd.bos.print.core.plugin.event.BeforeLoadDataEvent;
import kd.bos.print.core.plugin.event.CustomDataLoadEvent;

public class AbstractPrintPlugin {
    public void beforeLoadData(BeforeLoadDataEvent evt) {
    }

    public void loadCustomData(CustomDataLoadEvent evt) {
    }

    public void afterLoadData(AfterLoadDataEvent evt) {
    }
}
