// Stand-in for the recruitment base module's resume constants: import result texts.
package kd.tsc.tsrbd.common.constants.rsm;

public class ResumeConstants {
    public static final String RESULTSUCCESS = "导入成功";
    public static final String RESULT_SUCCESS_BLACK_LIST = "导入成功（黑名单）";
}
