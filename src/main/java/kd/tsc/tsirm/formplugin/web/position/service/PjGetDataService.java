/*
 * Fills prompt variables for a GPT action with text downloaded from attachments. invokeAction
 * reads a JSON configuration from the tsrbd_cfgparam record numbered pjtest. Its person and jd
 * sections each name a form id, a primary key and an attachment panel key. For each section the
 * method lists the attachments, downloads every attachment URL through fetchContent, and stores
 * the non-blank texts as JSON arrays under var001 (person) and var002 (jd) in the caller's map,
 * which it returns. A failed download is logged and skipped, so one bad attachment does not stop
 * the rest.
 */
package kd.tsc.tsirm.formplugin.web.position.service;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.gpt.IGPTAction;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

public class PjGetDataService implements IGPTAction {

    private static final Log LOG = LogFactory.getLog(PjGetDataService.class);

    /**
     * Static helper bound to the tsrbd_cfgparam entity, shared by every call of invokeAction.
     */
    private static final HRBaseServiceHelper DIC_CONFIG_SERVICE_HELPER = new HRBaseServiceHelper(
            "tsrbd_cfgparam");

    @Override
    public Map<String, String> invokeAction(String action, Map<String, String> map) {
        // The map is serialised for the log before the null check, so a null map is logged as
        // null.
        LOG.info("start PjGetDataService by action {},map {}", action, null == map ? null : JSONObject.toJSONString(map));
        if (null == map) {
            // A null map returns null and nothing is queried.
            return null;
        }
        // Only the value field is loaded, from the record whose number is pjtest.
        DynamicObject dynamicObject = DIC_CONFIG_SERVICE_HELPER.queryOne("value", new QFilter("number", "=", "pjtest"));
        if (null == dynamicObject) {
            // Without that record the input map is returned unchanged, with no var001 or var002
            // added.
            return map;
        }
        String value = dynamicObject.getString("value");
        // The value must be a JSON object holding person and jd objects, each with formId, pkId
        // and attachKey.
        JSONObject jsonObject = JSONObject.parseObject(value);
        JSONObject person = jsonObject.getJSONObject("person");
        String formId = person.getString("formId");
        Long pk = person.getLong("pkId");
        String attachKey = person.getString("attachKey");
        // 传真实的表单的id类型、附件所在的附件页签的标识和附件记录id
        List<Map<String, Object>> attachments = AttachmentServiceHelper
                .getAttachments(formId, pk, attachKey);
        // 获得真实附件在附件平台的存储的url地址
        List<String> personList = new ArrayList<>();
        // Each attachment adds at most one entry, in attachment order; a missing url, a download
        // error or blank content skips it.
        attachments.forEach(personMap -> {
            Object url = personMap.get("url");
            if (null == url) {
                return;
            }
            String content = null;
            try {
                content = fetchContent(url.toString());
            } catch (IOException e) {
                // The exception is only logged; content stays null and the blank check below drops
                // this attachment.
                LOG.error("fetchContent error ", e);
            }
            if (HRStringUtils.isBlank(content)) {
                return;
            }
            personList.add(content);
        });

        // The jd section is handled exactly like the person section, reusing the formId, pk and
        // attachKey variables.
        JSONObject jd = jsonObject.getJSONObject("jd");
        formId = jd.getString("formId");
        pk = jd.getLong("pkId");
        attachKey = jd.getString("attachKey");
        attachments = AttachmentServiceHelper.getAttachments(formId, pk, attachKey);

        List<String> jdList = new ArrayList<>();
        attachments.forEach(jdMap -> {
            Object url = jdMap.get("url");
            if (null == url) {
                return;
            }
            String content = null;
            try {
                content = fetchContent(url.toString());
            } catch (IOException e) {
                LOG.error("fetchContent error ", e);
            }
            if (HRStringUtils.isBlank(content)) {
                return;
            }
            jdList.add(content);
        });

        // Both lists are stored as JSON string arrays, e.g. two readable files give
        // ["text1","text2"] and none gives [].
        map.put("var001", JSONObject.toJSONString(personList));
        map.put("var002", JSONObject.toJSONString(jdList));
        return map;
    }

    /**
     * Sends a GET that follows redirects and throws IOException carrying the status for any code
     * other than 200. The body is read line by line, each line followed by a newline, and trimmed
     * at the end, so "a\r\nb\n" becomes "a\nb".
     */
    public static String fetchContent(String urlString) throws IOException {
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        StringBuilder content = new StringBuilder();
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setInstanceFollowRedirects(true);
            // 检查响应状态
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP 错误码: " + responseCode);
            }
            // 确定字符编码
            String contentType = connection.getContentType();
            String charset = StandardCharsets.UTF_8.name();
            if (contentType != null && contentType.contains("charset=")) {
                // The charset is whatever follows "charset=" in Content-Type, e.g. "text/plain;
                // charset=GBK" gives GBK; otherwise UTF-8 is used.
                charset = contentType.split("charset=")[1];
            }

            // 读取输入流
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset));
            String line;
            while ((line = reader.readLine()) != null) {
                content.append(line).append("\n");
            }
            // The finally block still runs after this return and releases the reader and
            // connection.
            return content.toString().trim();
        } finally {
            // 关闭资源
            if (reader != null) {
                try {
                    // Close errors are swallowed so they cannot replace the returned text or an
                    // exception already thrown.
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                // The connection is released only after its input stream has been closed.
                connection.disconnect();
            }
        }
    }
}
