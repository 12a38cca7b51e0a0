// Stand-in for the platform's operation service: runs a named operation on stored rows.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.host.Store;

public class OperationServiceHelper {
    /** delete removes the rows; every other operation has no built-in effect and succeeds on rows that exist. */
    public static OperationResult executeOperate(String operateKey, String entity, Object[] pks, OperateOption option) {
        OperationResult result = new OperationResult();
        for (Object pk : pks) {
            if (Store.byId(entity, pk) == null) {
                result.setSuccess(false);
                result.setMessage("data " + pk + " of " + entity + " does not exist");
                return result;
            }
        }
        if (pks.length == 0) {
            result.setSuccess(false);
            result.setMessage("no data selected");
        } else if ("delete".equals(operateKey)) {
            for (Object pk : pks) {
                Store.delete(entity, pk);
            }
        }
        return result;
    }
}
