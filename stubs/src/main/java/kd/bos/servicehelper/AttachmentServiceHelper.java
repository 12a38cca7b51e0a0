// Stand-in for the platform's attachment service: keeps the attachments of a record as rows of bos_attachment in the store,
// and serves the content of those that hold one over HTTP on this machine's loopback address.
package kd.bos.servicehelper;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpServer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class AttachmentServiceHelper {
    private static HttpServer server;

    @SuppressWarnings("unchecked")
    public static void saveTempAttachments(String entity, Object pk, String appId, Map<String, Object> attachments) {
        attachments.forEach((panel, files) -> {
            for (Map<String, Object> file : (List<Map<String, Object>>) files) {
                DynamicObject row = new DynamicObject("bos_attachment");
                row.set("entity", entity);
                row.set("pk", pk);
                row.set("app", appId);
                row.set("panel", panel);
                row.set("name", file.get("name"));
                row.set("url", file.get("url"));
                Store.save(row);
            }
        });
    }

    /** The attachments in the panel of the record: name and url (a stored content is served at a loopback url). */
    public static List<Map<String, Object>> getAttachments(String formId, Object pkId, String attachKey) {
        List<Map<String, Object>> files = new ArrayList<>();
        for (DynamicObject row : Store.query("bos_attachment", new QFilter("entity", "=", formId).and(new QFilter("pk", "=", pkId))
            .and(new QFilter("panel", "=", attachKey)))) {
            Map<String, Object> file = new HashMap<>(2);
            file.put("name", row.getString("name"));
            file.put("url", row.get("content") != null ? url(row.getPkValue()) : row.get("url"));
            files.add(file);
        }
        return files;
    }

    private static synchronized String url(Object attachmentId) {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/attachment/", exchange -> {
                String id = exchange.getRequestURI().getPath().substring("/attachment/".length());
                List<DynamicObject> rows = Store.query("bos_attachment", new QFilter("id", "=", Long.valueOf(id)));
                byte[] body = rows.isEmpty() ? new byte[0] : rows.get(0).getString("content").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
                exchange.sendResponseHeaders(rows.isEmpty() ? 404 : 200, rows.isEmpty() ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "attachment-server");
                thread.setDaemon(true);
                return thread;
            }));
            // The server's dispatcher thread takes the daemon state of the thread that starts it, so a daemon starts it.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/attachment/" + attachmentId;
    }
}
