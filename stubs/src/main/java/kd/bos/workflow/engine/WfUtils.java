// Stand-in for the platform's workflow engine: tasks are rows of wf_task (id, businesskey) in the store.
package kd.bos.workflow.engine;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class WfUtils {
    public static WfService getWfService() {
        return new WfService();
    }

    public static class WfService {
        public TaskService getTaskService() {
            return new TaskService();
        }
    }

    public static class TaskService {
        /** The finished or running task, or null. */
        public HistoricTask getHistoricTask(Long taskId) {
            return Store.query("wf_task", new QFilter("id", "=", taskId)).stream().findFirst().map(HistoricTask::new).orElse(null);
        }
    }

    public static class HistoricTask {
        private final DynamicObject row;

        HistoricTask(DynamicObject row) {
            this.row = row;
        }

        public String getBusinessKey() {
            return row.getString("businesskey");
        }
    }
}
