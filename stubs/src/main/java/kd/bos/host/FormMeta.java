// Part of the stand-in host: the metadata of one form, read from forms/NUMBER.json on the class path.
package kd.bos.host;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public final class FormMeta {
    final String number;
    final String kind;
    final String entity;
    /** for a list shown as the platform's bos_list: the bill form it lists */
    final String billFormId;
    final List<String> plugins = new ArrayList<>();
    /** control key to its type and, for basedata fields, the entity it refers to */
    final Map<String, JSONObject> controls = new LinkedHashMap<>();
    final List<String> mandatory = new ArrayList<>();
    /** list columns: field keys */
    final List<String> columns = new ArrayList<>();
    final JSONObject defaults;
    /** entry entity key to its field keys */
    final Map<String, List<String>> entries = new LinkedHashMap<>();
    /** filter panel fields: field name to its F7 entity and whether it is a common filter */
    final Map<String, JSONObject> filters = new LinkedHashMap<>();
    /** list operations that run without selected rows, besides refresh, new and close */
    final List<String> rowless = new ArrayList<>();
    /** print data sources: name to their definition */
    final Map<String, JSONObject> dataSources = new LinkedHashMap<>();
    /** operation key to its name */
    final Map<String, String> operations = new LinkedHashMap<>();

    private FormMeta(JSONObject json) {
        number = json.getString("number");
        kind = json.getString("kind");
        entity = json.getString("entity");
        billFormId = json.getString("billformid");
        plugins.addAll(json.getJSONArray("plugins").toJavaList(String.class));
        JSONObject ctl = json.getJSONObject("controls");
        if (ctl != null) {
            for (String key : ctl.keySet()) {
                Object def = ctl.get(key);
                controls.put(key, def instanceof JSONObject ? (JSONObject) def : new JSONObject().fluentPut("type", def));
            }
        }
        if (json.containsKey("mandatory")) {
            mandatory.addAll(json.getJSONArray("mandatory").toJavaList(String.class));
        }
        if (json.containsKey("columns")) {
            columns.addAll(json.getJSONArray("columns").toJavaList(String.class));
        }
        JSONObject entryDefs = json.getJSONObject("entries");
        if (entryDefs != null) {
            entryDefs.keySet().forEach(k -> entries.put(k, entryDefs.getJSONArray(k).toJavaList(String.class)));
        }
        JSONObject filterDefs = json.getJSONObject("filters");
        if (filterDefs != null) {
            filterDefs.keySet().forEach(k -> filters.put(k, filterDefs.getJSONObject(k)));
        }
        if (json.containsKey("rowless")) {
            rowless.addAll(json.getJSONArray("rowless").toJavaList(String.class));
        }
        JSONObject sources = json.getJSONObject("datasources");
        if (sources != null) {
            sources.keySet().forEach(k -> dataSources.put(k, sources.getJSONObject(k)));
        }
        JSONObject ops = json.getJSONObject("operations");
        if (ops != null) {
            ops.keySet().forEach(k -> operations.put(k, ops.getString(k)));
        }
        defaults = json.containsKey("defaults") ? json.getJSONObject("defaults") : new JSONObject();
    }

    /** The metadata of the form, or null when the project ships none. */
    static FormMeta find(String number) {
        String text = resource("/forms/" + number + ".json");
        return text == null ? null : new FormMeta(JSON.parseObject(text));
    }

    /** A text resource on the class path, or null. */
    static String resource(String path) {
        try (InputStream in = FormMeta.class.getResourceAsStream(path)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
