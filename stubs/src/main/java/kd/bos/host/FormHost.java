// The stand-in host's start: opens a form from its metadata, then runs user actions read one a line from standard input.
package kd.bos.host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Search;
import kd.bos.list.ListShowParameter;
import kd.tsc.tsrbs.common.utils.CacheUtils;

public final class FormHost {
    private FormHost() {
    }

    /** java kd.bos.host.FormHost FORMNUMBER [DATA.json ...] [param=value ...]: data files load into the store before the form opens; user=N opens it as that user. */
    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        if (args.length == 0) {
            System.out.println("usage: FormHost FORMNUMBER [DATA.json ...] [param=value ...]");
            return;
        }
        Arrays.stream(args).skip(1).filter(a -> a.endsWith(".json")).forEach(FormHost::loadFile);
        String[] params = Arrays.stream(args).skip(1).filter(a -> !a.endsWith(".json")).toArray(String[]::new);
        if (args[0].startsWith("gpt:")) {
            System.out.println(gpt(args[0].substring(4), params));
            return;
        }
        FormMeta meta = FormMeta.find(args[0]);
        if (meta != null && "print".equals(meta.kind)) {
            Object pk = parse(params[0].substring(params[0].indexOf('=') + 1));
            HostPrint.print(args[0], pk).forEach((ds, rows) -> System.out.println(ds + ": " + rows));
            return;
        }
        HostView view = open(args[0], params);
        if (view == null) {
            System.out.println("no metadata for form " + args[0]);
            return;
        }
        System.out.println(view.state());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.trim().isEmpty()) {
                try {
                    System.out.println(act(view, line.trim()).state());
                } catch (RuntimeException e) {
                    System.out.println("failed: " + e);
                }
            }
        }
    }

    /**
     * What the AI framework does with a class: a GPT action runs with the name=value params; a prompt service
     * (getInstance, getParamDesc) gives the prompt variables of the stored row the params ENTITY ID name.
     */
    @SuppressWarnings("unchecked")
    public static java.util.Map<String, String> gpt(String className, String... params) throws ReflectiveOperationException {
        Class<?> type = Class.forName(className);
        if (kd.bos.form.gpt.IGPTAction.class.isAssignableFrom(type)) {
            java.util.Map<String, String> vars = new java.util.TreeMap<>();
            Arrays.stream(params).forEach(p -> vars.put(p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1)));
            return kd.bos.gpt.GptServiceHelper.invokeAction(className, "", vars);
        }
        Object service = type.getMethod("getInstance").invoke(null);
        kd.bos.dataentity.entity.DynamicObject row = Store.byId(params[0], parse(params[1]));
        return new java.util.TreeMap<>((java.util.Map<String, String>) type.getMethod("getParamDesc", kd.bos.dataentity.entity.DynamicObject.class)
            .invoke(service, row));
    }

    /** Opens a form as the platform does; params are "name=value" custom params of its show parameter. */
    public static HostView open(String formId, String... params) {
        return HostView.open(parameter(formId, params), null);
    }

    private static FormShowParameter parameter(String formId, String... params) {
        FormMeta meta = FormMeta.find(formId);
        FormShowParameter parameter;
        if (meta != null && meta.kind.endsWith("list")) {
            parameter = new ListShowParameter();
            ((ListShowParameter) parameter).setBillFormId(meta.billFormId != null ? meta.billFormId : formId);
            formId = meta.billFormId != null ? "bos_list" : formId;
        } else {
            parameter = new BillShowParameter();
        }
        parameter.setFormId(formId);
        for (String param : params) {
            int eq = param.indexOf('=');
            if (param.startsWith("user=")) {
                RequestContext.get().setCurrUserId(Long.parseLong(param.substring(eq + 1)));
            } else if (param.startsWith("pkid=")) {
                ((BillShowParameter) parameter).setPkId(parse(param.substring(eq + 1)));
                parameter.setStatus(OperationStatus.EDIT);
            } else if (param.startsWith("status=")) {
                parameter.setStatus(OperationStatus.valueOf(param.substring(eq + 1).toUpperCase()));
            } else {
                parameter.setCustomParam(param.substring(0, eq), parse(param.substring(eq + 1)));
            }
        }
        return parameter;
    }

    /** Runs one user action in the view; returns the view acted in. */
    public static HostView act(HostView view, String line) {
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            case "load":
                loadFile(w[1]);
                break;
            case "user":
                RequestContext.get().setCurrUserId(Long.parseLong(w[1]));
                break;
            case "click":
                view.click(w[1]);
                break;
            case "set":
                String[] v = line.split("\\s+");
                if (v.length > 3) {
                    view.getModel().setValue(v[1], parse(v[2]), Integer.parseInt(v[3]));
                } else {
                    view.getModel().setValue(w[1], w.length > 2 ? parse(w[2]) : null);
                }
                break;
            case "appcache":
                CacheUtils.getAppCache().put(w[1], w[2]);
                break;
            case "pagecache":
                view.getPageCache().put(w[1], w[2]);
                break;
            case "searchbox":
                Search box = view.getControl(w[1]);
                box.enter(w.length > 2 ? w[2] : "");
                break;
            case "event":
                view.customEvent(w[1], w.length > 2 ? w[2] : null);
                break;
            case "item":
                view.itemClick(w[1]);
                break;
            case "dblclick":
                ((HostListView) view).doubleClick(Integer.parseInt(w[1]));
                break;
            case "op":
                view.invokeOperation(w[1]);
                break;
            case "f7":
                view.f7(w[1]);
                break;
            case "answer":
                view.answer("yes".equals(w[1]));
                break;
            case "select":
                ((HostListView) view).select(Arrays.stream(line.substring(6).trim().split("\\s+")).filter(r -> !r.isEmpty())
                    .mapToInt(Integer::parseInt).toArray());
                break;
            case "link":
                if (view instanceof HostListView) {
                    ((HostListView) view).link(w[1], Integer.parseInt(w[2]));
                } else {
                    view.cardLink(w[1], Integer.parseInt(w[2]));
                }
                break;
            case "row":
                view.entryRow(w[1], Integer.parseInt(w[2]));
                break;
            case "tips":
                ((kd.bos.form.control.Label) view.getControl(w[1])).showTips();
                break;
            case "f7view":
                ((kd.bos.form.field.BasedataEdit) view.getControl(w[1])).viewDetail();
                break;
            case "chat":
                view.chat();
                break;
            case "upload":
                java.util.Map<String, Object> file = new java.util.LinkedHashMap<>();
                file.put("name", w[2]);
                file.put("url", "tempfile/" + w[2]);
                ((kd.bos.form.control.AttachmentPanel) view.getControl(w[1])).getAttachmentData().add(file);
                break;
            case "node":
                ((HostListView) view).nodeClick(w[1]);
                break;
            case "expand":
                ((HostListView) view).expand(w[1]);
                break;
            case "search":
                ((HostListView) view).search(line.substring(6).trim());
                break;
            case "filtersearch":
                ((HostListView) view).filterSearch(null, null);
                break;
            case "filter":
                String[] f = line.split("\\s+");
                ((HostListView) view).filterSearch(f[1], Arrays.stream(f).skip(2).map(FormHost::parse).collect(Collectors.toList()));
                break;
            case "f7filter":
                ((HostListView) view).filterF7(w[1]);
                break;
            case "f7column":
                ((HostListView) view).columnF7(w[1]);
                break;
            case "show":
                String[] shown = line.split("\\s+");
                view.showForm(parameter(shown[1], Arrays.copyOfRange(shown, 2, shown.length)));
                break;
            case "return":
                view.returnAndClose(w.length > 1 ? line.substring(6).trim() : null);
                break;
            case "child":
                HostView child = view.getChild(w[1]);
                return child != null ? act(child, line.substring(6 + w[1].length()).trim()) : act(view.getLastChild(), line.substring(5).trim());
            case "close":
                view.close();
                break;
            default:
                throw new IllegalArgumentException("unknown action: " + w[0]);
        }
        ((HostView) view.getMainView()).runClientCallBacks();
        return view;
    }

    public static void loadFile(String file) {
        try {
            Store.load(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read " + file, e);
        }
    }

    /** A number, true/false, or text; text in double quotes stays text. */
    static Object parse(String text) {
        if (text.length() > 1 && text.startsWith("\"") && text.endsWith("\"")) {
            return text.substring(1, text.length() - 1);
        }
        if (text.matches("-?\\d{1,18}")) {
            return Long.valueOf(text);
        }
        return "true".equals(text) || "false".equals(text) ? (Object) Boolean.valueOf(text) : text;
    }
}
