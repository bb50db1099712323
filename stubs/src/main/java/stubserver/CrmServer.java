/*
 * Stand-in for the CRM server's Mobile API (/modules/Mobile/api.php), which can't be had here.
 * It answers the operations the app calls, from users, modules, fields, records and alerts read
 * from a seed file (stubs/seed.json) and kept in memory: sessions, record ids, sync tokens and
 * pages, deletions, saved values, related links and alert counts are computed as it runs.
 * Start: see README.md. Answers are {"success":true,"result":{...}} or
 * {"success":false,"error":{"code":...,"message":...}}.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CrmServer {
    private static final String OWNER_PREFIX = "19x";

    private final HttpServer http;
    private final int pageSize;
    private final String version;
    private final JSONArray users;
    private final Map<String, JSONObject> modules = new LinkedHashMap<>();
    private final Map<String, Integer> lastNumber = new HashMap<>();
    private final Map<String, Record> records = new LinkedHashMap<>();
    private final List<Record> deleted = new ArrayList<>();
    private final JSONArray alerts;
    private final Map<String, String> sessions = new HashMap<>();
    private long changeSeq = 0;

    /** One record: its module, id, field values (owner and reference values are ids) and change number. */
    private static class Record {
        String module, id;
        Map<String, String> values = new LinkedHashMap<>();
        long seq;
    }

    public CrmServer(int port, String seedPath, int pageSize) throws IOException, JSONException {
        this.pageSize = pageSize;
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
        version = seed.getString("version");
        users = seed.getJSONArray("users");
        alerts = seed.getJSONArray("alerts");
        JSONArray mods = seed.getJSONArray("modules");
        for (int i = 0; i < mods.length(); i++) {
            JSONObject module = mods.getJSONObject(i);
            modules.put(module.getString("name"), module);
            lastNumber.put(module.getString("name"), 0);
        }
        for (int i = 0; i < mods.length(); i++) {
            JSONObject module = mods.getJSONObject(i);
            JSONArray seedRecords = module.optJSONArray("records");
            for (int j = 0; seedRecords != null && j < seedRecords.length(); j++) {
                Record r = newRecord(module.getString("name"), OWNER_PREFIX + users.getJSONObject(0).getString("id"));
                JSONObject values = seedRecords.getJSONObject(j);
                for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    r.values.put(key, values.getString(key));
                }
                store(r);
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/modules/Mobile/api.php", this::handle);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String seed = args.length > 1 ? args[1] : "stubs/seed.json";
        CrmServer server = new CrmServer(port, seed, 100);
        server.start();
        System.out.println("CRM server stand-in listening on http://127.0.0.1:" + server.getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
            synchronized (this) {
                answer = answer(form).toString();
            }
        } catch (Exception e) {
            answer = "{\"success\":false,\"error\":{\"code\":\"INTERNAL_SERVER_ERROR\",\"message\":"
                    + JSONObject.quote(String.valueOf(e.getMessage())) + "}}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private JSONObject answer(Map<String, String> form) throws JSONException {
        String operation = String.valueOf(form.get("_operation"));
        if (operation.equals("login")) {
            return login(form.get("username"), form.get("password"));
        }
        String userId = sessions.get(String.valueOf(form.get("_session")));
        if (userId == null) {
            return error("AUTHENTICATION_REQUIRED", "Login required");
        }
        switch (operation) {
            case "loginAndFetchModules": {
                JSONArray list = new JSONArray();
                for (JSONObject module : modules.values()) {
                    list.put(new JSONObject().put("name", module.getString("name")).put("label", module.getString("label")));
                }
                return success(new JSONObject().put("modules", list));
            }
            case "describe": {
                JSONObject module = modules.get(form.get("module"));
                return module == null ? noModule(form.get("module")) : success(new JSONObject().put("describe", describe(module)));
            }
            case "syncModuleRecords":
                return sync(form.get("module"), form.get("syncToken"), form.get("page"));
            case "fetchRecordWithGrouping": {
                Record r = records.get(form.get("record"));
                return r == null ? noRecord(form.get("record")) : success(new JSONObject().put("record", toJson(r)));
            }
            case "saveRecord":
                return save(userId, form.get("record"), form.get("module"), form.get("values"));
            case "deleteRecords":
                return delete(form.get("record"));
            case "relatedRecordsWithGrouping":
                return related(form.get("record"), form.get("relatedmodule"));
            case "fetchAllAlerts": {
                JSONArray list = new JSONArray();
                for (int i = 0; i < alerts.length(); i++) {
                    list.put(alert(alerts.getJSONObject(i)));
                }
                return success(new JSONObject().put("alerts", list));
            }
            case "alertDetailsWithMessage":
                for (int i = 0; i < alerts.length(); i++) {
                    if (alerts.getJSONObject(i).getString("alertid").equals(form.get("alertid"))) {
                        return success(new JSONObject().put("alert", alert(alerts.getJSONObject(i))));
                    }
                }
                return error("ALERT_NOT_FOUND", "No alert " + form.get("alertid"));
            default:
                // Only the operations in this switch are answered; any other operation the real
                // Mobile API offers gets UNKNOWN_OPERATION here.
                return error("UNKNOWN_OPERATION", "Unknown operation: " + operation);
        }
    }

    private JSONObject login(String username, String password) throws JSONException {
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            // Credentials are matched as plain text against the seed users, and the sessions made
            // here never expire, whereas the real server checks its own user store.
            if (user.getString("username").equals(username) && user.getString("password").equals(password)) {
                String session = UUID.randomUUID().toString();
                sessions.put(session, OWNER_PREFIX + user.getString("id"));
                return success(new JSONObject().put("login", new JSONObject().put("session", session)
                        .put("userid", user.getString("id")).put("vtiger_version", version)));
            }
        }
        return error("INVALID_USER_CREDENTIALS", "Invalid username or password");
    }

    private JSONObject describe(JSONObject module) throws JSONException {
        JSONArray fields = new JSONArray();
        JSONArray seedFields = module.getJSONArray("fields");
        for (int i = 0; i < seedFields.length(); i++) {
            JSONObject f = seedFields.getJSONObject(i);
            fields.put(new JSONObject().put("name", f.getString("name")).put("label", f.getString("label"))
                    .put("mandatory", f.optBoolean("mandatory", false)).put("editable", f.optBoolean("editable", true))
                    .put("type", f.getJSONObject("type")));
        }
        // retrieveable and isEntity are fixed at true for every module here, whatever the user's
        // rights, while the real server works them out per module and user.
        return new JSONObject().put("label", module.getString("label")).put("name", module.getString("name"))
                .put("createable", module.optBoolean("createable", true)).put("updateable", module.optBoolean("updateable", true))
                .put("deleteable", module.optBoolean("deleteable", true)).put("retrieveable", true)
                .put("fields", fields).put("idPrefix", module.getString("idPrefix")).put("isEntity", true)
                .put("labelFields", module.getString("labelFields"));
    }

    /** Records of the module changed after the token, a page at a time, and the ids deleted since. */
    private JSONObject sync(String moduleName, String token, String page) throws JSONException {
        if (!modules.containsKey(moduleName)) return noModule(moduleName);
        long since = token == null || token.isEmpty() ? 0 : Long.parseLong(token);
        int pageNo = page == null || page.isEmpty() ? 0 : Integer.parseInt(page);
        List<Record> changed = new ArrayList<>();
        for (Record r : records.values()) {
            if (r.module.equals(moduleName) && r.seq > since) changed.add(r);
        }
        changed.sort((a, b) -> Long.compare(a.seq, b.seq));
        JSONArray updated = new JSONArray();
        for (int i = pageNo * pageSize; i < Math.min(changed.size(), (pageNo + 1) * pageSize); i++) {
            updated.put(toJson(changed.get(i)));
        }
        JSONArray gone = new JSONArray();
        for (Record r : deleted) {
            if (r.module.equals(moduleName) && r.seq > since) gone.put(r.id);
        }
        boolean more = (pageNo + 1) * pageSize < changed.size();
        return success(new JSONObject().put("sync", new JSONObject().put("nextSyncToken", String.valueOf(changeSeq))
                .put("nextPage", more ? String.valueOf(pageNo + 1) : "0").put("updated", updated).put("deleted", gone)));
    }

    private JSONObject save(String userId, String id, String moduleName, String valuesText) throws JSONException {
        JSONObject module = modules.get(moduleName);
        if (module == null) return noModule(moduleName);
        Record existing = records.get(id);
        boolean create = id != null && id.endsWith("x0");
        // No createable, updateable or field editable check is made here, and the mandatory test
        // below is the only validation, whereas the real server also enforces the user's rights.
        if (!create && (existing == null || !existing.module.equals(moduleName))) return noRecord(id);
        Record r = create ? newRecord(moduleName, userId) : existing;
        Map<String, String> values = new LinkedHashMap<>(r.values);
        JSONObject given = new JSONObject(valuesText == null ? "{}" : valuesText);
        JSONArray fields = module.getJSONArray("fields");
        for (int i = 0; i < fields.length(); i++) {
            JSONObject f = fields.getJSONObject(i);
            String name = f.getString("name");
            if (given.has(name)) values.put(name, given.getString(name));
            if (f.optBoolean("mandatory", false) && String.valueOf(values.get(name)).trim().isEmpty()) {
                return error("MANDATORY_FIELDS_MISSING", f.getString("label") + " is mandatory");
            }
        }
        r.values = values;
        store(r);
        return success(new JSONObject().put("record", toJson(r)));
    }

    private JSONObject delete(String id) throws JSONException {
        Record r = records.get(id);
        if (r == null) return noRecord(id);
        if (!modules.get(r.module).optBoolean("deleteable", true)) {
            return error("ACCESS_DENIED", "Permission to delete is denied");
        }
        records.remove(id);
        r.seq = ++changeSeq;
        deleted.add(r);
        return success(new JSONObject().put("deleted", new JSONObject().put(id, true)));
    }

    /** Records of the related module that point at the record, or that the record points at. */
    private JSONObject related(String id, String relatedModule) throws JSONException {
        Record target = records.get(id);
        if (target == null) return noRecord(id);
        if (!modules.containsKey(relatedModule)) return noModule(relatedModule);
        JSONArray list = new JSONArray();
        for (Record r : records.values()) {
            // Related records are found from ids shared in field values, not from the module
            // relations the real server defines, so any field that holds the id links the two
            // records.
            if (r.module.equals(relatedModule) && (r.values.containsValue(id) || target.values.containsValue(r.id))) {
                list.put(toJson(r));
            }
        }
        return success(new JSONObject().put("records", list));
    }

    private JSONObject alert(JSONObject seedAlert) throws JSONException {
        int count = 0;
        for (Record r : records.values()) {
            if (r.module.equals(seedAlert.getString("module"))
                    && seedAlert.getString("value").equals(r.values.get(seedAlert.getString("field")))) {
                count++;
            }
        }
        return new JSONObject().put("alertid", seedAlert.getString("alertid")).put("name", seedAlert.getString("name"))
                .put("category", seedAlert.getString("category")).put("refreshRate", seedAlert.getString("refreshRate"))
                .put("description", seedAlert.getString("description")).put("recordsLinked", String.valueOf(count));
    }

    /** A record not stored yet: every field empty but the owner; its id comes when it is stored. */
    private Record newRecord(String moduleName, String ownerId) throws JSONException {
        Record r = new Record();
        r.module = moduleName;
        JSONArray fields = modules.get(moduleName).getJSONArray("fields");
        for (int i = 0; i < fields.length(); i++) {
            JSONObject f = fields.getJSONObject(i);
            r.values.put(f.getString("name"), f.getJSONObject("type").getString("name").equals("owner") ? ownerId : "");
        }
        return r;
    }

    /** Stores the record as the newest change, giving a new one the module's next id. */
    private void store(Record r) throws JSONException {
        if (r.id == null) {
            int n = lastNumber.get(r.module) + 1;
            lastNumber.put(r.module, n);
            r.id = modules.get(r.module).getString("idPrefix") + "x" + n;
        }
        r.seq = ++changeSeq;
        records.put(r.id, r);
    }

    private String label(Record r) throws JSONException {
        StringBuilder label = new StringBuilder();
        for (String field : modules.get(r.module).getString("labelFields").split(",")) {
            String value = r.values.get(field);
            if (value != null && !value.isEmpty()) label.append(label.length() > 0 ? " " : "").append(value);
        }
        return label.toString();
    }

    /** The record as the app reads it: blocks of fields; owner and reference values as {value, label}. */
    private JSONObject toJson(Record r) throws JSONException {
        JSONObject module = modules.get(r.module);
        Map<String, JSONArray> blocks = new LinkedHashMap<>();
        JSONArray fields = module.getJSONArray("fields");
        for (int i = 0; i < fields.length(); i++) {
            JSONObject f = fields.getJSONObject(i);
            String name = f.getString("name");
            String type = f.getJSONObject("type").getString("name");
            String value = r.values.containsKey(name) ? r.values.get(name) : "";
            Object shown = value;
            if (type.equals("owner")) {
                shown = new JSONObject().put("value", value).put("label", userName(value));
            } else if (type.equals("reference")) {
                Record ref = records.get(value);
                shown = new JSONObject().put("value", ref == null ? "" : value).put("label", ref == null ? "" : label(ref));
            }
            // Only phone and email get their own uitype; every other type, owner and reference
            // included, is sent as plain text, whereas the real server sends each field type's own
            // uitype.
            String uitype = type.equals("phone") ? "11" : type.equals("email") ? "13" : "1";
            String block = f.optString("block", "Information");
            if (!blocks.containsKey(block)) blocks.put(block, new JSONArray());
            blocks.get(block).put(new JSONObject().put("name", name).put("label", f.getString("label"))
                    .put("value", shown).put("uitype", uitype));
        }
        JSONArray blockList = new JSONArray();
        for (Map.Entry<String, JSONArray> b : blocks.entrySet()) {
            blockList.put(new JSONObject().put("label", b.getKey()).put("fields", b.getValue()));
        }
        return new JSONObject().put("id", r.id)
                .put("labelFields", new JSONArray(java.util.Arrays.asList(module.getString("labelFields").split(","))))
                .put("blocks", blockList);
    }

    private String userName(String ownerId) throws JSONException {
        for (int i = 0; i < users.length(); i++) {
            if ((OWNER_PREFIX + users.getJSONObject(i).getString("id")).equals(ownerId)) {
                return users.getJSONObject(i).getString("name");
            }
        }
        return "";
    }

    private static JSONObject noModule(String module) throws JSONException {
        return error("INVALID_MODULE", "No module " + module);
    }

    private static JSONObject noRecord(String id) throws JSONException {
        return error("RECORD_NOT_FOUND", "Record not found: " + id);
    }

    private static JSONObject success(JSONObject result) throws JSONException {
        return new JSONObject().put("success", true).put("result", result);
    }

    private static JSONObject error(String code, String message) throws JSONException {
        return new JSONObject().put("success", false).put("error", new JSONObject().put("code", code).put("message", message));
    }
}
