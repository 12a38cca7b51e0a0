// Stand-in for the maker's SDK delivery types of an employee CV.
package kd.sdk.tsc.tsirm.extpoint.cv;

public enum EmpDeliveryTypeEnum {
    DELIVTYPE_POSITION
}
