/*
 * Helpers for the position page: one reads the simple-view flag from the open parameters, the
 * other shows a multi-select field's names in a label.
 */
package kd.tsc.tsirm.business.domain.position.service;

import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.control.Label;

/**
 * 职位页面
 */
public class PositionHelper {
    /** 以简易视图打开（打开参数 simpleview 为 true） */
    public static boolean isPositionSimpleView(IFormView view) {
        // Only a Boolean true counts; an absent parameter or the string "true" gives false.
        return Boolean.TRUE.equals(view.getFormShowParameter().getCustomParam("simpleview"));
    }

    /** 把多选基础资料字段的名称以“;”连接显示到标签，没有值时显示“无” */
    public static void setMulAttrToLbl(IFormView view, String field, String labelKey) {
        DynamicObjectCollection values = view.getModel().getDataEntity().getDynamicObjectCollection(field);
        // Rows whose fbasedataid is null are dropped, so a collection holding only such rows shows
        // an empty label rather than 无.
        String text = values == null || values.isEmpty() ? ResManager.loadKDString("无", "PositionHelper_0", "tsc-tsirm-business")
                : values.stream().map(v -> v.getDynamicObject("fbasedataid")).filter(Objects::nonNull).map(v -> v.getString("name"))
                .collect(Collectors.joining(";"));
        ((Label) view.getControl(labelKey)).setText(text);
    }
}
