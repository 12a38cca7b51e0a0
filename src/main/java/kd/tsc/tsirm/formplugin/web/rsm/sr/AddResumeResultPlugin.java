/*
 * Shows the outcome of a batch resume import as one grid row per result and lets the user act on
 * each row. afterCreateNewData decodes a Base64 list of result objects from the form's custom
 * parameters, adds a row for each, writes a success/failure summary and colours the result cells.
 * A row's hyperlink either opens the candidate's application file, or, after an OK confirmation,
 * overwrites the stored resume with the newly parsed one. The parsed resume is read from the
 * parent view's page cache under the row's pagecacheid. The two buttons send a "btnsign" value
 * back to the parent and close the form.
 */
package kd.tsc.tsirm.formplugin.web.rsm.sr;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.report.CellStyle;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryData;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.tsc.tsirm.business.domain.rsm.common.helper.ResumeBoHelper;
import kd.tsc.tsirm.business.domain.rsm.common.helper.RsmCommonHelper;
import kd.tsc.tsirm.business.domain.rsm.common.mservice.AppFileMService;
import kd.tsc.tsirm.business.domain.rsm.sr.service.RsmService;
import kd.tsc.tsirm.business.domain.stdrsm.service.stdrsm.oprecord.ResumeTypeEnum;
import kd.tsc.tsirm.common.constants.rsm.sr.SrRsmKDString;
import kd.tsc.tsrbd.business.domain.rsmmetadata.service.ResumeMetadataService;
import kd.tsc.tsrbd.common.constants.rsm.ResumeConstants;
import kd.tsc.tsrbs.business.domain.rsm.entity.AppResumeBo;
import kd.tsc.tsrbs.business.domain.rsm.service.ResumeUtilsHelper;

public class AddResumeResultPlugin extends HRDynamicFormBasePlugin implements HyperLinkClickListener {

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		Button againAddCandidateButton = this.getView().getControl("againaddcandidate");
		againAddCandidateButton.addClickListener(this);
		Button endAddCandidateButton = this.getView().getControl("endaddcandidate");
		endAddCandidateButton.addClickListener(this);
		EntryGrid entryGrid = this.getView().getControl("resumelistlentryentity");
		entryGrid.addHyperClickListener(this);
	}

	@Override
	public void afterCreateNewData(EventObject e) {
		FormShowParameter showParameter = this.getView().getFormShowParameter();
		// When this parameter is empty, no rows, summary or colours are produced.
		String analysisResultListBase64 = showParameter.getCustomParam("resumelistlentryentity");
		String positionId = showParameter.getCustomParam("position");
		if (HRStringUtils.isNotEmpty(analysisResultListBase64)) {
			List<DynamicObject> resumeDtList = SerializationUtils.deSerializeFromBase64(analysisResultListBase64);
			int total = resumeDtList.size();
			int successCount = 0;
			for (DynamicObject resumeDt : resumeDtList) {
				int resultStatus = resumeDt.getInt("resultstatus");
				// Only status 200 counts as a success and every other status counts as a failure.
				// For example, 5 results with 3 at 200 give format arguments 5, 3 and 2.
				if (resultStatus == 200) {
					successCount++;
				}
				this.loadResumeResult(resumeDt, positionId);
			}
			String resultDesc = SrRsmKDString.addSuccessFailSta();
			resultDesc = String.format(Locale.ROOT, resultDesc, resumeDtList.size(), successCount, total - successCount);
			getModel().setValue("resultlog", resultDesc);
			// Runs once, after every row has been added, because it styles the grid row by row.
			this.changeResultForeColor();
		}
	}

	/**
	 * Adds a single grid row per call. The row is created inside the model's init bracket, and the
	 * grid is refreshed after each row.
	 */
	private void loadResumeResult(DynamicObject resumeDt, String positionId) {
		String operationName = null;
		int resultStatus = resumeDt.getInt("resultstatus");
		String appFileId = resumeDt.getString("appfile");
		AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
		model.beginInit();
		// The field order here must match the order of the values in the addRow array.
		TableValueSetter vs = new TableValueSetter();
		vs.addField("resultstatus");
		vs.addField("appfile");
		vs.addField("pagecacheid");
		vs.addField("filename");
		vs.addField("fullname");
		vs.addField("phone");
		vs.addField("email");
		vs.addField("result");
		vs.addField("viewcandidate");
		vs.addField("updatersm");

		String updateName = "";
		// Link texts are set only when a position is given (not "0") and the result carries an
		// application file. A 200 row gets only the view-candidate link. Any other row gets a
		// history link plus an update link, and without the update text no update hyperlink is
		// shown.
		if (!positionId.equals("0") && HRStringUtils.isNotEmpty(appFileId)) {
			if (resultStatus == 200) {
				operationName = SrRsmKDString.viewCandidate();
			} else {
				operationName = SrRsmKDString.viewHisRsm();
				updateName = SrRsmKDString.update();
			}
		}
		// The status is stored as text, so 200 becomes "200".
		vs.addRow(new Object[]{String.valueOf(resultStatus),
				appFileId,
				resumeDt.get("pagecacheid"),
				resumeDt.get("filename"),
				resumeDt.get("fullname"),
				resumeDt.get("phone"),
				resumeDt.get("email"),
				resumeDt.get("result"),
				operationName,
				updateName
		});
		model.batchCreateNewEntryRow("resumelistlentryentity", vs);
		model.endInit();
		this.getView().updateView("resumelistlentryentity");
	}

	@Override
	public void hyperLinkClick(HyperLinkClickEvent event) {
		EntryGrid entryGrid = (EntryGrid) event.getSource();
		// The event's row index points into the grid's current entry data, which gives the row's
		// appfile and pagecacheid.
		DynamicObject[] dataEntitys = entryGrid.getEntryData().getDataEntitys();
		int rowIndex = event.getRowIndex();
		DynamicObject dataEntry = dataEntitys[rowIndex];
		long appFileId = dataEntry.getLong("appfile");
		String pageCacheId = dataEntry.getString("pagecacheid");
		String hyperFieldName = event.getFieldName();
		// Every hyperlink field other than viewcandidate is treated as the update link.
		if(HRStringUtils.equals("viewcandidate", hyperFieldName)){
			RsmCommonHelper.showAppFile(this.getView(), appFileId, "");
		}else{
			ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener("updatersm", this);
			String msg=SrRsmKDString.coverOldRsmTips();
			// These values travel as a JSON string through the confirm dialog and are parsed back
			// in confirmCallBack.
			JSONObject args = new JSONObject();
			args.put("appfile", appFileId);
			args.put("pagecacheid", pageCacheId);
			args.put("rowIndex", rowIndex);
			this.getView().showConfirm(msg, "", MessageBoxOptions.OKCancel,ConfirmTypes.Default,confirmCallBacks,null,args.toString());
		}
	}


	@Override
	public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
		// Only the "updatersm" callback closed with Yes does anything.
		if("updatersm".equals(messageBoxClosedEvent.getCallBackId()) && messageBoxClosedEvent.getResult()== MessageBoxResult.Yes) {
			JSONObject args = JSON.parseObject(messageBoxClosedEvent.getCustomVaule());
			Long appFileId = args.getLong("appfile");

			DynamicObject appFile = ResumeUtilsHelper.getServiceHelper("tsirm_appfilemdl").queryOne("id,isbinddelyrec,highesteduschool,highesteducation,appres,modifier,modifytime,birthday,jobstatus,phone,email", appFileId);
			// A missing file, or one with no linked resume, has nothing to overwrite: the row is
			// left as it was.
			if(appFile == null || appFile.getDynamicObject("appres") == null){
				return;
			}
			long rsmId = appFile.getDynamicObject("appres").getLong("id");
			if(rsmId != 0) {
				AppResumeBo appResumeBo = ResumeBoHelper.getAppResumeBo(rsmId);
				setResumeBoData(appResumeBo, args);
			}
			// The row index from the original click picks which row's result, links and colour
			// change.
			int rowIndex = args.getInteger("rowIndex");
			String updateSuccessMsg = SrRsmKDString.updateSuccess();
			getModel().setValue("result",updateSuccessMsg, rowIndex);
			getModel().setValue("updatersm","",rowIndex);
			String opMSg = SrRsmKDString.viewCandidate();
			getModel().setValue("viewcandidate",opMSg, rowIndex);
			// Recolours only this row, in the success colour.
			this.changeResultForeColor(rowIndex);
			RsmCommonHelper.showAppFile(this.getView(), appFileId, updateSuccessMsg);
		}
	}

	/**
	 * Runs only for a loaded resume. It takes the parsed resume from the parent view's page cache,
	 * replaces the configured entry sets and copies the resume header onto the stored record. It
	 * then handles the experience info, covers the old resume as an ANALYSIS update and records an
	 * update operation on the application file.
	 */
	private void setResumeBoData(AppResumeBo appResumeBo, JSONObject args){
		if(appResumeBo != null){
			String pageCacheId = args.getString("pagecacheid");
			// The parent view must still hold this cache entry. The key is the pagecacheid that
			// was stored on the grid row.
			AppResumeBo newResumeBo = SerializationUtils.deSerializeFromBase64(this.getView().getParentView().getPageCache().get(pageCacheId));
			DynamicObject newRsm = newResumeBo.getRsm();
			//用解析出的简历分录数据覆盖原简历分录
			for (String pageKey : ResumeMetadataService.getAllEntry("tsirm_srrsm", "3")) {
				appResumeBo.setEntry(pageKey, newResumeBo.getEntryIR(pageKey));
			}
			RsmCommonHelper.copyResume(newRsm, appResumeBo.getRsm());

			//处理简历更新操作记录
			RsmService.handlerRsmExpInfo(appResumeBo);
			RsmCommonHelper.coverOldRsm(appResumeBo, ResumeTypeEnum.ANALYSIS);
			long appFileId = ResumeUtilsHelper.getId(appResumeBo.getRsm(), "appfile");
			AppFileMService.addRsmUpdateOpRecord(appFileId);
		}
	}

	@Override
	public void click(EventObject evt){
		super.click(evt);
		Control source = (Control) evt.getSource();
		Map<String, Object> returnData = new HashMap(1);
		if(HRStringUtils.equals(source.getKey(), "againaddcandidate")){
			returnData.put("btnsign", "againaddcandidate");
			this.getView().returnDataToParent(returnData);
		}
		if(HRStringUtils.equals(source.getKey(), "endaddcandidate")){
			returnData.put("btnsign", "endaddcandidate");
			this.getView().returnDataToParent(returnData);
		}
		// The form closes after any registered click, whether or not data was returned.
		this.getView().close();
	}


	/**
	 * Builds one style per grid row. The index rises with each entity so that it matches the grid
	 * row. Either of the two success constants gives green, and any other result text gives red.
	 */
	private void changeResultForeColor() {
		List<CellStyle> cellStyleList = new ArrayList<>(16);
		EntryGrid entryGrid = this.getView().getControl("resumelistlentryentity");
		EntryData entryData = entryGrid.getEntryData();
		DynamicObject[] analysisResultArrays = entryData.getDataEntitys();
		int rowIndex = -1;
		for (DynamicObject entryEntity : analysisResultArrays) {
			rowIndex++;
			CellStyle cellStyle = new CellStyle();
			cellStyle.setFieldKey("result");
			cellStyle.setRow(rowIndex);
			if(HRStringUtils.equals(ResumeConstants.RESULTSUCCESS,entryEntity.getString("result"))
					|| HRStringUtils.equals(ResumeConstants.RESULT_SUCCESS_BLACK_LIST,entryEntity.getString("result"))) {
				cellStyle.setForeColor("#26B175");
			}else {
				cellStyle.setForeColor("#FD6C6A");
			}
			cellStyleList.add(cellStyle);
		}
		entryGrid.setCellStyle(cellStyleList);
	}

	/**
	 * Styles only the given row and always uses the success colour; it is called after an update
	 * succeeds.
	 */
	private void changeResultForeColor(int rowIndex) {
		EntryGrid entryGrid = this.getView().getControl("resumelistlentryentity");
		List<CellStyle> cellStyleList = new ArrayList();
		CellStyle cellStyle = new CellStyle();
		cellStyle.setFieldKey("result");
		cellStyle.setRow(rowIndex);
		cellStyle.setForeColor("#26B175");
		cellStyleList.add(cellStyle);
		entryGrid.setCellStyle(cellStyleList);
	}
}
