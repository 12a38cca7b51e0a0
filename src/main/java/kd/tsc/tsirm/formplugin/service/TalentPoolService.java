/*
 * Runs the recommend-to-position action for a form and turns the TalentListFunService result into
 * one of three displays.
 */
package kd.tsc.tsirm.formplugin.service;

import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.form.plugin.IFormPlugin;
import kd.tsc.tsirm.business.domain.talentpool.entity.TalentPoolFallMessage;
import kd.tsc.tsirm.business.domain.talentpool.service.TalentListFunService;
import kd.tsc.tsrbs.common.utils.GenerateFormShowParamUtils;

/**
 * 人才库操作
 */
public class TalentPoolService {
    private static final TalentPoolService INSTANCE = new TalentPoolService();

    public static TalentPoolService getInstance() {
        return INSTANCE;
    }

    /** 推荐到职位：为每个职位和简历建流程中的应聘档案，已在该职位流程中的跳过，结果提示在页面 */
    public void recommend2Position(List<Long> positionIds, List<Long> stdRsmIds, IFormView view, IFormPlugin plugin) {
        TalentPoolFallMessage message = TalentListFunService.saveAppFile(stdRsmIds, positionIds);
        // Full success shows a toast. A failure with no detail, which saveAppFile produces for a
        // single pair, shows a tip with that failure text. Otherwise the summary and the
        // newline-separated details open in an operation-result form.
        if (message.getFlag()) {
            view.showSuccessNotification(message.getTitleMsg());
        } else if (message.getErrorMsgTotal().isEmpty()) {
            view.showTipNotification(message.getTitleMsg());
        } else {
            view.showForm(GenerateFormShowParamUtils.generateBosOperationResultFormShowParam(message.getTitleMsg(), message.getErrorMsgTotal(), false));
        }
    }
}
