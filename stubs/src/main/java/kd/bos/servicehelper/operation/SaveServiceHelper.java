// Stand-in for the platform's save service: writes the data entities into the store.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;

public class SaveServiceHelper {
    /** Saves the rows through the operation: each saved row's id is a success. */
    public static kd.bos.entity.operate.result.OperationResult saveOperate(String operateKey, String entity, DynamicObject[] dataEntities, kd.bos.dataentity.OperateOption option) {
        kd.bos.entity.operate.result.OperationResult result = new kd.bos.entity.operate.result.OperationResult();
        for (DynamicObject dataEntity : dataEntities) {
            Store.save(dataEntity);
            result.getSuccessPkIds().add(dataEntity.getPkValue());
        }
        return result;
    }

    public static Object[] save(DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            Store.save(dataEntity);
        }
        return dataEntities;
    }
}
