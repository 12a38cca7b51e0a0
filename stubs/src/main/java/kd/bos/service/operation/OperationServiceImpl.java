// Stand-in for the platform's local operation service: the same run as OperationServiceHelper.
package kd.bos.service.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.OperationServiceHelper;

public class OperationServiceImpl {
    public OperationResult localInvokeOperation(String operateKey, String entity, Object[] pks, OperateOption option) {
        return OperationServiceHelper.executeOperate(operateKey, entity, pks, option);
    }
}
