package kd.tsc.tsirm.common.constants.intv;

/**
 * 面试表单常量
 */
public class TssrmIntvFormConstants {
    /** 候选人面试列表的取消面试 */
    public static class CancelAppFileIntv {
        /** 每次最多取消的人数 */
        public static final int MAX_INTV_CANCEL_PEOPLE_NUMBER = 100;
    }
}
