/*
 * Pairs each application-file card operation's control key with its operation key. In every
 * constant, the control key is the operation key with bar_ in front, so a handler can match either
 * a clicked control's key or an operation key against the same constant.
 */
package kd.tsc.tsirm.common.constants.appfile;

/**
 * 档案操作：卡片上的控件标识与操作标识
 */
public enum AppFileOperateEnum {
    ARCHIVE("bar_archive", "archive"),
    RECOVER("bar_recover", "recover"),
    CHANGESTAGE("bar_changestage", "changestage"),
    ELIMINATE("bar_eliminate", "eliminate"),
    LOCK("bar_lock", "lock"),
    UNLOCK("bar_unlock", "unlock"),
    FILTER("bar_filter", "filter"),
    ARRANGEANINTERVIEW("bar_arrangeaninterview", "arrangeaninterview"),
    HIREAPPROVAL("bar_hireapproval", "hireapproval"),
    TRANSFERPOS("bar_transferpos", "transferpos"),
    SENDMSG("bar_sendmsg", "sendmsg"),
    REGMARK("bar_regmark", "regmark"),
    BARADDOFFER("bar_addoffer", "addoffer");

    private final String ctrlKey;
    private final String opKey;

    AppFileOperateEnum(String ctrlKey, String opKey) {
        this.ctrlKey = ctrlKey;
        this.opKey = opKey;
    }

    public String getCtrlKey() {
        return ctrlKey;
    }

    public String getOpKey() {
        return opKey;
    }
}
