// Stand-in for the platform's operation options.
package kd.bos.dataentity;

public class OperateOption {
}
