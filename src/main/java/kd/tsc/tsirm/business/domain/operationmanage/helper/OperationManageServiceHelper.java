/*
 * Data helper bound to tsirm_operationmanage; the private constructor leaves the enum singleton as
 * the only way to get it.
 */
package kd.tsc.tsirm.business.domain.operationmanage.helper;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 内部应聘运营管理数据服务
 */
public class OperationManageServiceHelper extends HRBaseServiceHelper {
    private OperationManageServiceHelper() {
        super("tsirm_operationmanage");
    }

    public enum Singleton {
        INSTANCE;

        /**
         * Built once, when the enum constant is initialized.
         */
        private final OperationManageServiceHelper instance = new OperationManageServiceHelper();

        public OperationManageServiceHelper getInstance() {
            return instance;
        }
    }
}
