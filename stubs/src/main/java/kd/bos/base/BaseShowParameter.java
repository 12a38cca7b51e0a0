// Stand-in for the platform's show parameter of a form bound to one stored row.
package kd.bos.base;

import kd.bos.form.FormShowParameter;

public class BaseShowParameter extends FormShowParameter {
    private Object pkId;
    private String appId;
    private kd.bos.bill.BillOperationStatus billStatus;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public kd.bos.bill.BillOperationStatus getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(kd.bos.bill.BillOperationStatus billStatus) {
        this.billStatus = billStatus;
    }

    public Object getPkId() {
        return pkId;
    }

    public void setPkId(Object pkId) {
        this.pkId = pkId;
    }

    @Override
    public String toString() {
        return super.toString() + (pkId == null ? "" : " pk=" + pkId);
    }
}
