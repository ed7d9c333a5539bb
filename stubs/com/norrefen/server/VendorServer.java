/*
 * Stand-in for the vendor's HTTP server (not available): a small working replacement on
 * 127.0.0.1 for the paths of netwok/Net.java. It keeps in memory what the app sends (users,
 * tokens, bound machines and the lock settings their owners set, fusion records, GPS bindings and
 * points, counters, update logs) and answers from that, in the envelope the app reads:
 * {"code":"0"|..., "msg":..., "data":{...}}. machine/validate_electrode (electrode activation, a
 * purchase) always refuses; so does Net.network_test, which posts to that path. The param "sign"
 * is ignored.
 *
 * SMS: user/smscode issues a 6-digit code for the mobile and keeps it (no SMS is sent; a test reads
 * it with issuedCode(mobile)); user/checksmscode and user/resetpwd accept only that code.
 *
 * Nothing is canned: tutorials, the app version and firmware exist only in the content folder
 * (start(port, dir), or the system property norrefen.server.content), read when asked:
 *   tutorials.json                  [{"type","title","content",("special","show_code")}, ...]
 *   appversion/<type>.json          {"a_ver","a_uri","a_features","a_update","versionCode"} (type bt|cutter)
 *   firmware/<ver_machine>.json     {"fw1":{FirmwareBean},"fw2":{..},"fw3":{..}}
 *   cutter_firmware/<brand_code>.json  {"uri","ver"}
 *   any other file                  e.g. the apk and firmware files themselves
 * Every file of the folder is served at /files/<path in the folder>. In the JSON files a value of
 * "uri", "a_uri" or "content" that names a file of the folder (a relative path) is answered as
 * that file's address on this server.
 */
package com.norrefen.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public final class VendorServer {

    public static final String PROP_PORT = "norrefen.server.port";
    public static final String PROP_CONTENT = "norrefen.server.content";

    public static final String OK = "0";
    /** Unknown or missing token; MyAsyncTask re-logs in when the body holds the msg text. */
    public static final String BAD_TOKEN = "1001";
    public static final String BAD_TOKEN_MSG = "非法token";
    public static final String LOGIN_REFUSED = "1002";
    public static final String BAD_PARAMS = "1003";
    public static final String ALREADY_REGISTERED = "1004";
    /** AutoLockBleKit stops on this code from user_machine_query. */
    public static final String NOT_BOUND = "1201";
    public static final String BOUND_TO_OTHER = "1202";
    public static final String NOT_OWNER = "1203";
    public static final String ALREADY_ADDED = "1204";
    public static final String NOT_HELD = "1301";
    /** Not "11" nor "1100": ReplaceElectrodeAct reads those as a working network test. */
    public static final String ACTIVATION_REFUSED = "1401";
    public static final String BAD_SMS_CODE = "1501";
    public static final String NOT_REGISTERED = "1502";

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Set<String> TOKEN_PATHS = new HashSet<>(Arrays.asList(
            "user/getinfo", "machine/fusionlist", "machine/up_fusion_batch", "machine/machineAdd",
            "machine/upd_cutter_cnts", "machine/upd_electrode", "machine/validate_electrode",
            "machine/user_machine_bind", "machine/user_machine_unbind", "machine/user_machine_list",
            "machine/user_machine_query", "machine/get_unlock_info", "machine/upd_unlock_info",
            "machine/upd_unlock_write", "machine/gps_bind", "machine/gps_unbind",
            "machine/gps_bind_info", "machine/gps_bind_list", "machine/gps_del"));

    private final HttpServer http;
    private final File contentDir;  // null: no content
    private final Map<String, JSONObject> users = new LinkedHashMap<>();      // mobile -> user
    private final Map<String, String> tokens = new HashMap<>();               // token -> mobile
    private final Map<String, JSONObject> bindings = new LinkedHashMap<>();   // machine_id -> binding
    private final Map<String, JSONObject> machines = new LinkedHashMap<>();   // machine_id -> counters
    private final Map<String, List<JSONObject>> records = new HashMap<>();    // uid -> records
    private final Map<String, JSONObject> gpsBindings = new LinkedHashMap<>(); // machine_id -> binding
    private final List<JSONObject> gpsPoints = new ArrayList<>();
    private final List<JSONObject> softUpdateLogs = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>();            // mobile -> issued code
    private final Random random = new Random();
    private int nextUid = 1;
    private int nextGpsId = 1;

    private VendorServer(int port, File contentDir) throws IOException {
        this.contentDir = contentDir;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 = any free port), with the content folder of PROP_CONTENT if set. */
    public static VendorServer start(int port) throws IOException {
        String dir = System.getProperty(PROP_CONTENT);
        return start(port, dir == null || dir.isEmpty() ? null : new File(dir));
    }

    /** Starts on 127.0.0.1:port (0 = any free port) serving the given content folder (may be null). */
    public static VendorServer start(int port, File contentDir) throws IOException {
        return new VendorServer(port, contentDir);
    }

    /** The SMS code last issued for the mobile by user/smscode (null if none is pending). */
    public synchronized String issuedCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The firmware update logs the app has sent (user/add_soft_upd_log), oldest first. */
    public synchronized List<JSONObject> softUpdateLogs() {
        return new ArrayList<>(softUpdateLogs);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        VendorServer s = start(Integer.parseInt(System.getProperty(PROP_PORT, "8080")));
        System.out.println("VendorServer stand-in on http://127.0.0.1:" + s.getPort() + "/");
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        JSONObject reply;
        try {
            String path = ex.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            if (path.startsWith("files/")) {
                serveFile(ex, path.substring("files/".length()));
                return;
            }
            Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
            p.putAll(parse(new String(readAll(ex.getRequestBody()), UTF8)));
            String host = ex.getRequestHeaders().getFirst("Host");
            reply = route(path, p, "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + "/");
            if (reply == null) {
                status = 404;
                reply = reply("404", "no such path: " + path, null);
            }
        } catch (Exception e) {
            status = 500;
            reply = reply("500", "server error: " + e, null);
        }
        byte[] body = reply.toJSONString().getBytes(UTF8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }

    private synchronized JSONObject route(String path, Map<String, String> p, String base) throws IOException {
        switch (path) {
            case "user/reg": return register(p);
            case "user/login": return login(p);
            case "user/smscode": {
                if (empty(p, "mobile")) return missing("mobile");
                smsCodes.put(p.get("mobile"), String.format("%06d", random.nextInt(1000000)));
                return reply(OK, "succeed", null);
            }
            case "user/checksmscode":
                return smsCodeOk(p.get("mobile"), p.get("code")) ? reply(OK, "succeed", null) : badSmsCode();
            case "user/resetpwd": {
                if (!smsCodeOk(p.get("mobile"), p.get("sms_code"))) return badSmsCode();
                if (empty(p, "upwd")) return missing("upwd");
                JSONObject u = users.get(p.get("mobile"));
                if (u == null) return reply(NOT_REGISTERED, "mobile " + p.get("mobile") + " is not registered", null);
                u.put("upwd", p.get("upwd"));
                smsCodes.remove(p.get("mobile"));
                return reply(OK, "succeed", null);
            }
            case "user/appversion": {
                Object v = held("appversion", p.get("type"), base);  // none held: no newer version
                return reply(OK, "succeed", v == null ? new JSONObject() : v);
            }
            case "user/getFwInfo": return heldOrRefuse("firmware", p.get("ver_machine"), "machine version", base);
            case "user/getFwCutterVer": return heldOrRefuse("cutter_firmware", p.get("brand_code"), "brand code", base);
            case "user/add_soft_upd_log":
                softUpdateLogs.add(withTime(copy(p), "time"));
                return reply(OK, "succeed", null);
            case "tutorial/tutorial_list": return tutorials(p, base);
            case "machine/machineUpdateCnt":
                if (empty(p, "machine_id")) return missing("machine_id");
                machine(p.get("machine_id")).put("fusion_cnt", p.get("fusion_cnt"));
                return reply(OK, "succeed", null);
            case "machine/gps_add": return gpsAdd(p);
            case "machine/gps_list": {
                List<JSONObject> points = new ArrayList<>();
                for (JSONObject pt : gpsPoints) {
                    if (pt.getString("machine_id").equals(p.get("machine_id"))) points.add(pt);
                }
                return list(page(points, p));
            }
            default:
                break;
        }
        if (!TOKEN_PATHS.contains(path)) {
            return null;
        }
        String mobile = tokens.get(p.get("token"));
        if (mobile == null) {
            return reply(BAD_TOKEN, BAD_TOKEN_MSG, null);
        }
        JSONObject user = users.get(mobile);
        String uid = user.getString("uid");
        String machineId = p.get("machine_id");
        JSONObject bound = machineId == null ? null : bindings.get(machineId);
        switch (path) {
            case "user/getinfo": return reply(OK, "succeed", publicUser(user));
            case "machine/validate_electrode":
                return reply(ACTIVATION_REFUSED, "electrode activation is a purchase that this server does not grant", null);
            case "machine/upd_electrode":
                return reply(ACTIVATION_REFUSED, "this server issued no activation code for electrode " + p.get("elec_id"), null);
            case "machine/up_fusion_batch": return upFusionBatch(uid, p);
            case "machine/fusionlist": return fusionList(uid, p);
            case "machine/machineAdd": {
                if (empty(p, "machine_id")) return missing("machine_id");
                JSONObject m = machine(machineId);
                if (m.containsKey("is_used")) return reply(ALREADY_ADDED, "machine " + machineId + " was already added", null);
                m.put("is_used", p.get("is_used"));
                m.put("added_by", uid);
                return reply(OK, "succeed", null);
            }
            case "machine/upd_cutter_cnts":
                if (empty(p, "machine_id")) return missing("machine_id");
                machine(machineId).put("cutter_cnts", p.get("upload_cnts"));
                return reply(OK, "succeed", null);
            case "machine/user_machine_bind":
                if (empty(p, "machine_id")) return missing("machine_id");
                if (bound != null && !uid.equals(bound.getString("uid"))) return boundToOther(machineId);
                if (bound == null) {
                    bound = withTime(new JSONObject(true), "time_bind");
                    bound.put("machine_id", machineId);
                    bound.put("uid", uid);
                    bound.put("unlock_start", "");  // no lock until the owner sets one
                    bound.put("unlock_end", "");
                    bound.put("unlock_cnts", "0");
                    bound.put("is_write", "0");     // "1" = settings not yet written to the machine
                    bindings.put(machineId, bound);
                }
                return reply(OK, "succeed", withoutUid(bound));
            case "machine/user_machine_unbind": {
                List<String> ids = new ArrayList<>();
                for (String id : String.valueOf(p.get("machine_ids")).split(",")) {
                    if (!id.trim().isEmpty()) ids.add(id.trim());
                }
                if (ids.isEmpty()) return missing("machine_ids");
                for (String id : ids) {
                    JSONObject b = bindings.get(id);
                    if (b == null || !uid.equals(b.getString("uid"))) return notOwner(id);
                }
                for (String id : ids) bindings.remove(id);
                return reply(OK, "succeed", null);
            }
            case "machine/user_machine_list": {
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject b : bindings.values()) {
                    if (uid.equals(b.getString("uid"))) mine.add(withoutUid(b));
                }
                return list(page(mine, p));
            }
            case "machine/user_machine_query": {
                if (bound == null) return notBound(machineId);
                JSONObject d = new JSONObject(true);
                d.put("state", "1");  // bound
                d.put("uid", bound.getString("uid"));
                return reply(OK, "succeed", d);
            }
            case "machine/get_unlock_info":
                return bound == null ? notBound(machineId) : reply(OK, "succeed", withoutUid(bound));
            case "machine/upd_unlock_info":
                if (bound == null || !uid.equals(bound.getString("uid"))) return notOwner(machineId);
                for (String k : new String[]{"unlock_cnts", "unlock_start", "unlock_end"}) {
                    bound.put(k, p.containsKey(k) ? p.get(k) : "");
                }
                bound.put("is_write", "1");
                return reply(OK, "succeed", withoutUid(bound));
            case "machine/upd_unlock_write":
                if (bound == null) return notBound(machineId);
                bound.put("is_write", "0");
                return reply(OK, "succeed", withoutUid(bound));
            case "machine/gps_bind": {
                if (empty(p, "machine_id")) return missing("machine_id");
                JSONObject g = gpsBindings.get(machineId);
                if (g != null && !uid.equals(g.getString("uid"))) return boundToOther(machineId);
                if (g == null) {
                    g = withTime(new JSONObject(true), "createtime");
                    g.put("machine_id", machineId);
                    g.put("uid", uid);
                    gpsBindings.put(machineId, g);
                }
                return reply(OK, "succeed", g);
            }
            case "machine/gps_unbind": {
                JSONObject g = machineId == null ? null : gpsBindings.get(machineId);
                if (g == null || !uid.equals(g.getString("uid"))) return notOwner(machineId);
                gpsBindings.remove(machineId);
                return reply(OK, "succeed", null);
            }
            case "machine/gps_bind_info": {
                JSONObject g = machineId == null ? null : gpsBindings.get(machineId);
                return reply(OK, "succeed", g == null ? new JSONObject() : g);  // {} = not bound
            }
            case "machine/gps_bind_list": return gpsBindList(uid, p);
            case "machine/gps_del": {
                if (empty(p, "machine_id")) return missing("machine_id");
                JSONObject g = gpsBindings.get(machineId);
                if (g != null && !uid.equals(g.getString("uid"))) return notOwner(machineId);
                String id = p.get("id");  // empty: every point of the machine
                for (Iterator<JSONObject> it = gpsPoints.iterator(); it.hasNext(); ) {
                    JSONObject pt = it.next();
                    if (pt.getString("machine_id").equals(machineId)
                            && (id == null || id.isEmpty() || id.equals(pt.getString("id")))) it.remove();
                }
                return reply(OK, "succeed", null);
            }
            default:
                return null;
        }
    }

    private JSONObject register(Map<String, String> p) {
        if (empty(p, "mobile")) return missing("mobile");
        if (empty(p, "upwd")) return missing("upwd");
        if (users.containsKey(p.get("mobile"))) {
            return reply(ALREADY_REGISTERED, "mobile " + p.get("mobile") + " is already registered", null);
        }
        JSONObject u = copy(p);
        u.remove("sms_code");
        u.put("uid", String.valueOf(nextUid++));
        if (!u.containsKey("real_name")) u.put("real_name", "");
        u.put("email", p.get("mobile").contains("@") ? p.get("mobile") : "");  // the app signs up by mobile or e-mail
        users.put(p.get("mobile"), u);
        return reply(OK, "succeed", publicUser(u));
    }

    private JSONObject login(Map<String, String> p) {
        JSONObject u = users.get(p.get("mobile"));
        if (u == null || !u.getString("upwd").equals(p.get("upwd"))) {
            return reply(LOGIN_REFUSED, "wrong mobile or password", null);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, p.get("mobile"));
        JSONObject d = publicUser(u);
        d.put("token", token);
        return reply(OK, "succeed", d);
    }

    private JSONObject tutorials(Map<String, String> p, String base) throws IOException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = (JSONArray) read("tutorials.json", base);
        for (int i = 0; all != null && i < all.size(); i++) {
            JSONObject t = all.getJSONObject(i);
            boolean keep = true;
            for (String k : new String[]{"special", "show_code"}) {  // filters the app may send
                if (!empty(p, k) && !p.get(k).equals(t.getString(k))) keep = false;
            }
            if (keep) out.add(t);
        }
        return list(out);
    }

    private JSONObject upFusionBatch(String uid, Map<String, String> p) {
        Object data;
        try {
            data = JSON.parse(p.get("data"));
        } catch (Exception e) {
            data = null;
        }
        if (!(data instanceof JSONArray)) return reply(BAD_PARAMS, "data must be a JSON array of records", null);
        JSONArray batch = (JSONArray) data;
        for (Object r : batch) {
            if (!(r instanceof JSONObject)) return reply(BAD_PARAMS, "each record must be a JSON object", null);
        }
        List<JSONObject> mine = records.get(uid);
        if (mine == null) records.put(uid, mine = new ArrayList<>());
        for (int i = 0; i < batch.size(); i++) {
            mine.add(batch.getJSONObject(i));
        }
        JSONObject d = new JSONObject(true);
        d.put("count", batch.size());
        return reply(OK, "succeed", d);
    }

    private JSONObject fusionList(String uid, Map<String, String> p) {
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> mine = records.get(uid);
        for (JSONObject r : mine == null ? new ArrayList<JSONObject>() : mine) {
            String t = r.getString("optime") == null ? "" : r.getString("optime");
            if (!empty(p, "machine_id") && !p.get("machine_id").equals(r.getString("machine_id"))) continue;
            if (!empty(p, "optime_start") && t.compareTo(p.get("optime_start")) < 0) continue;
            if (!empty(p, "optime_end") && t.compareTo(p.get("optime_end")) > 0) continue;
            out.add(r);
        }
        return list(page(out, p));
    }

    private JSONObject gpsAdd(Map<String, String> p) {
        if (empty(p, "machine_id")) return missing("machine_id");
        JSONObject location;
        try {
            location = JSON.parseObject(p.get("location"));
        } catch (Exception e) {
            location = null;
        }
        if (location == null) return reply(BAD_PARAMS, "location must be a JSON object", null);
        JSONObject pt = new JSONObject(true);
        pt.put("id", String.valueOf(nextGpsId++));
        pt.put("machine_id", p.get("machine_id"));
        pt.put("location", location);
        gpsPoints.add(pt);
        return reply(OK, "succeed", pt);
    }

    private JSONObject gpsBindList(String uid, Map<String, String> p) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject g : gpsBindings.values()) {
            if (uid.equals(g.getString("uid"))) mine.add(g);
        }
        int size = pageSize(p);
        int current = currentPage(p);
        JSONObject page = new JSONObject(true);
        page.put("countOfPage", size);
        page.put("currentPage", current);
        page.put("offset", (current - 1) * size);
        page.put("totalCount", mine.size());
        page.put("totalPage", (mine.size() + size - 1) / size);
        JSONObject d = new JSONObject(true);
        d.put("list", page(mine, p));
        d.put("page", page);
        return reply(OK, "succeed", d);
    }

    // ---- helpers ----

    /** The JSON of <kind>/<key>.json in the content folder, or null. */
    private Object held(String kind, String key, String base) throws IOException {
        return key == null || !key.matches("[A-Za-z0-9_.-]+") || key.startsWith(".") ? null : read(kind + "/" + key + ".json", base);
    }

    private JSONObject heldOrRefuse(String kind, String key, String what, String base) throws IOException {
        Object v = held(kind, key, base);
        return v != null ? reply(OK, "succeed", v) : reply(NOT_HELD, "this server holds no " + kind.replace('_', ' ') + " for " + what + " " + key, null);
    }

    /** The folder's file at rel, or null when there is none or it lies outside the folder. */
    private File file(String rel) throws IOException {
        if (contentDir == null || rel.isEmpty()) return null;
        File f = new File(contentDir, rel).getCanonicalFile();
        return f.isFile() && f.getPath().startsWith(contentDir.getCanonicalPath() + File.separator) ? f : null;
    }

    /** The parsed JSON file at rel (null if absent), with the file names it gives resolved. */
    private Object read(String rel, String base) throws IOException {
        File f = file(rel);
        return f == null ? null : resolve(JSON.parse(new String(Files.readAllBytes(f.toPath()), UTF8)), base);
    }

    private Object resolve(Object o, String base) throws IOException {
        if (o instanceof JSONArray) {
            for (Object e : (JSONArray) o) resolve(e, base);
        } else if (o instanceof JSONObject) {
            JSONObject j = (JSONObject) o;
            for (String k : j.keySet()) {
                Object v = j.get(k);
                if (Arrays.asList("uri", "a_uri", "content").contains(k) && v instanceof String && file((String) v) != null) {
                    j.put(k, base + "files/" + v);
                } else {
                    resolve(v, base);
                }
            }
        }
        return o;
    }

    private void serveFile(HttpExchange ex, String rel) throws IOException {
        File f = file(rel);
        byte[] body = f == null ? ("no such file: " + rel).getBytes(UTF8) : Files.readAllBytes(f.toPath());
        ex.getResponseHeaders().set("Content-Type", f == null ? "text/plain; charset=UTF-8" : "application/octet-stream");
        ex.sendResponseHeaders(f == null ? 404 : 200, body.length);
        OutputStream out = ex.getResponseBody();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }

    private boolean smsCodeOk(String mobile, String code) {
        return code != null && !code.isEmpty() && code.equals(smsCodes.get(mobile));
    }

    private static JSONObject badSmsCode() {
        return reply(BAD_SMS_CODE, "wrong verification code", null);
    }

    private JSONObject machine(String id) {
        JSONObject m = machines.get(id);
        if (m == null) {
            m = new JSONObject(true);
            m.put("machine_id", id);
            machines.put(id, m);
        }
        return m;
    }

    private static JSONObject publicUser(JSONObject u) {
        JSONObject d = new JSONObject(true);
        d.put("uid", u.getString("uid"));
        d.put("mobile", u.getString("mobile"));
        d.put("email", u.getString("email"));
        d.put("real_name", u.getString("real_name"));
        return d;
    }

    private static JSONObject withoutUid(JSONObject o) {
        JSONObject c = new JSONObject(true);
        c.putAll(o);
        c.remove("uid");
        return c;
    }

    private static JSONObject copy(Map<String, String> p) {
        JSONObject o = new JSONObject(true);
        o.putAll(p);
        o.remove("sign");
        o.remove("token");
        return o;
    }

    private static JSONObject withTime(JSONObject o, String key) {
        o.put(key, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return o;
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int size = pageSize(p);
        int from = Math.min(all.size(), (currentPage(p) - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static int pageSize(Map<String, String> p) {
        int n = toInt(p.get("countOfPage"), 20);
        return n > 0 ? n : 20;
    }

    private static int currentPage(Map<String, String> p) {
        return Math.max(1, toInt(p.get("currentPage"), 1));
    }

    private static int toInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    private static boolean empty(Map<String, String> p, String k) {
        return p.get(k) == null || p.get(k).isEmpty();
    }

    private static JSONObject list(List<JSONObject> items) {
        JSONObject d = new JSONObject(true);
        d.put("list", items);
        return reply(OK, "succeed", d);
    }

    private static JSONObject missing(String param) {
        return reply(BAD_PARAMS, "missing param " + param, null);
    }

    private static JSONObject notBound(String machineId) {
        return reply(NOT_BOUND, "machine " + machineId + " is not bound to any user", null);
    }

    private static JSONObject boundToOther(String machineId) {
        return reply(BOUND_TO_OTHER, "machine " + machineId + " is bound to another user", null);
    }

    private static JSONObject notOwner(String machineId) {
        return reply(NOT_OWNER, "machine " + machineId + " is not bound to this user", null);
    }

    private static JSONObject reply(String code, String msg, Object data) {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        r.put("msg", msg);
        r.put("data", data == null ? new JSONObject() : data);
        return r;
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) return p;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return p;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
