/*
 * Keeps the chosen application file ids as a JSON array of longs in the page cache, for example
 * [11,12], and shows them as entry rows with name and position. Initialisation seeds the cache
 * once from open parameters; later updates or deletions rewrite the cache and push the candidate
 * list and count into the message template form found from the parent view.
 */
package kd.tsc.tsirm.business.domain.resumefilter.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.tsc.tsirm.business.domain.appfile.AppFileDataHelper;
import kd.tsc.tsrbd.business.domain.cfgmsgtemplate.service.CfgMessageService;

/**
 * 已选候选人：所选档案id以 JSON 数组存于页面缓存，并展示在分录 entryentity 中
 */
public class SelectedAppFileService {
    private static final String CACHE_KEY = "selectedappfileids";
    private static final String ENTRY = "entryentity";
    private static final SelectedAppFileService INSTANCE = new SelectedAppFileService();

    public static SelectedAppFileService getInstance() {
        return INSTANCE;
    }

    /**
     * 首次进入时以打开参数 appFileIds 初始化所选档案，之后沿用已存的选择；再刷新分录
     */
    public void initAppFileInfo(IFormView view) {
        // Seeding happens only while the cache has no entry, so a later call keeps the user's
        // current choice; a missing parameter seeds an empty array.
        if (view.getPageCache().get(CACHE_KEY) == null) {
            Object appFileIds = view.getFormShowParameter().getCustomParam("appFileIds");
            view.getPageCache().put(CACHE_KEY, appFileIds == null ? "[]" : appFileIds.toString());
        }
        IDataModel model = view.getModel();
        // Clearing the entry first keeps rebuilt rows from piling onto old ones.
        model.deleteEntryData(ENTRY);
        List<Long> ids = getSelectedAppFileIds(view);
        for (DynamicObject appFile : AppFileDataHelper.queryAppFileNameAndPhoto(ids)) {
            int row = model.createNewEntryRow(ENTRY);
            model.setValue("appfile", appFile.getLong("id"), row);
            model.setValue("name", appFile.getString("appres.name"), row);
            model.setValue("position", appFile.getString("position.name"), row);
        }
    }

    public List<Long> getSelectedAppFileIds(IFormView view) {
        String ids = view.getPageCache().get(CACHE_KEY);
        // Each call parses a fresh list, so changing it does not touch the cache until it is
        // written back.
        return ids == null ? new ArrayList<>() : JSON.parseArray(ids, Long.class);
    }

    public String getSelectedAppFileIdListStr(IFormView view) {
        return JSON.toJSONString(getSelectedAppFileIds(view));
    }

    public void updateAppFileInfo(IFormView view, String appFileIdsJson) {
        List<Long> ids = JSON.parseArray(appFileIdsJson, Long.class);
        // Re-serializing the parsed ids stores them in the same form that getSelectedAppFileIds
        // reads.
        view.getPageCache().put(CACHE_KEY, JSON.toJSONString(ids));
        updateMsgTplView(view, ids);
    }

    /**
     * 所选候选人及人数写回消息模板页面（filterrsmlist、filterrsmcount）
     */
    private void updateMsgTplView(IFormView view, List<Long> ids) {
        IFormView msgTplView = CfgMessageService.getMsgTplView(view.getParentView());
        List<Map<String, Object>> dataList = new ArrayList<>(ids.size());
        for (DynamicObject appFile : AppFileDataHelper.queryAppFileNameAndPhoto(ids)) {
            dataList.add(ResumerFilterBiz.init().setCandidateMap(appFile.getDynamicObject("appres"), appFile.getDynamicObject("position"), null));
        }
        msgTplView.getFormShowParameter().setCustomParam("filterrsmlist", JSON.toJSONString(dataList));
        // The count is the size of the built list, one entry per returned file.
        msgTplView.getFormShowParameter().setCustomParam("filterrsmcount", dataList.size());
        // Caching the show parameter keeps the new custom parameters on the template form after
        // this call.
        msgTplView.cacheFormShowParameter();
    }

    /**
     * 删除分录中勾选（select）的候选人，写回消息模板，并刷新面板
     */
    public void deleteAppFiles(IFormView view) {
        List<Long> ids = getSelectedAppFileIds(view);
        for (DynamicObject row : view.getModel().getEntryEntity(ENTRY)) {
            if (row.getBoolean("select")) {
                // Long.valueOf makes this remove by value rather than by index, dropping the first
                // matching id.
                ids.remove(Long.valueOf(row.getLong("appfile")));
            }
        }
        view.getPageCache().put(CACHE_KEY, JSON.toJSONString(ids));
        updateMsgTplView(view, ids);
        // Refresh is invoked only after the cache holds the reduced list.
        view.invokeOperation("refresh");
    }
}
