/*
 * Narrows a list of application file ids to those a user may act on. A functional permission check
 * on the given form and permission item comes first. Only then are the files loaded, with an
 * optional check that the user is each file's handler.
 */
package kd.tsc.tsirm.business.domain.appfile.service;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsirm.business.domain.appfile.AppFilePermissionHelper;

/**
 * 档案数据权限
 */
public class AppFileRightHelper {
    /**
     * @param onlyHandler 为 true 时还须是档案的经手人
     * @return 用户在表单上有该权限项的档案id
     */
    public static List<Long> hasAppFileRight(List<Long> appFileIds, Long userId, String formId, String permItemId, boolean onlyHandler) {
        // Without the permission item no file can pass, so the empty list is returned before any
        // query is made.
        if (!PermissionServiceHelper.checkPermission(userId, "tsirm", formId, permItemId)) {
            return Arrays.asList();
        }
        // Ids with no stored file drop out here, and the result keeps the order of the returned
        // rows rather than the input list.
        DynamicObject[] appFiles = new HRBaseServiceHelper("tsirm_appfile").query("id,handler",
                new QFilter[]{new QFilter("id", "in", appFileIds)});
        // With onlyHandler false every loaded file passes; with true only files for which
        // isHandler answers true are kept.
        return Arrays.stream(appFiles)
                .filter(appFile -> !onlyHandler || AppFilePermissionHelper.isHandler(appFile, userId))
                .map(appFile -> appFile.getLong("id")).collect(Collectors.toList());
    }
}
