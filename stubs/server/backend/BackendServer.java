/*
 * Stand-in for the app's backend servers (test scope): one HTTPS server on 127.0.0.1 (ephemeral port, certificate
 * made at start) that plays the app API at StringUtils.baseUrl, the upload storage, the document editing and
 * conversion server and the kf/ help files. start() returns the API base URL (root + "app3_", the shape of the
 * real baseUrl); trustJvm() makes HttpsURLConnection trust the certificate. State lives in memory.
 *
 * API: request = baseUrl + action; parameters as query (GET) or form body (POST, x-www-form-urlencoded, UTF-8);
 * unknown extra parameters are ignored (HttpGetRequest needs at least one). Every answer is HTTP 200 with
 *   {"code":0,"msg":"ok","data":{...}}  or  {"code":<n>,"msg":"<reason>"}
 * codes: 1001 missing parameter, 1002 wrong or expired code, 1003 not logged in (no/unknown token),
 * 1004 unknown task or task name, 1005 document not in storage. Unknown action: HTTP 404, wrong method: HTTP 405.
 *   POST emailcode   email                          -> {email, expires_in}   code recorded (lastCode(email))
 *   POST emaillogin  email, code                    -> {uid, token, islogin} islogin false = account just made
 *   POST emailbind   token, email, code, keep       -> {uid, token, islogin} (see bind below)
 *   POST smscode     phone                          -> {phone, expires_in}   code recorded (lastCode(phone))
 *   POST phonelogin  phone, code                    -> {uid, token, islogin}
 *   POST phonebind   token, phone, code, keep       -> {uid, token, islogin}
 *   POST googlelogin googleid, user (JSON {name, email}, optional) -> {uid, token, islogin}
 *   POST googlebind  token, googleid, user, keep    -> {uid, token, islogin}
 *   POST guestlogin  device                         -> {uid, token, islogin} an account with no login bound
 *   GET  userinfo    token                          -> {uid, guest, vip, name, email?, phone?, googleid?,
 *                                                       social?: {type:"google", token}}
 *        vip is false unless a test called recordPurchase(uid).
 *   bind: the login is free or already the current account's -> it is bound to it: {uid: current, token: "",
 *        islogin: true}; it belongs to another account -> a new session of that account {uid, token, islogin:
 *        true}, and keep=0/false ends the current session.
 *   POST adupload    type, token?                   -> {}                    recorded (adUploads())
 *   GET  osssign     dir                            -> {accessid, host, dir, policy, signature, expire}
 *   POST docsaved    name, url, token?              -> {}                    recorded (savedDocs())
 *   POST feedback    content, contact?, type? (default "feedback"), token? -> {id}  stored (feedback())
 *   POST task        name ("oo_doc2pdf"), payload (JSON {content, files: [file URL or key, ...]}) -> {task_id}
 *   GET  taskstatus  task_id, name?                 -> {task_id, status, result}: "pending" with result "",
 *        "done" with result = URL of a JSON {task_id, name, file_url, filename, size}, "failed" with "-1"
 *   POST docopen     url (a storage URL), mode? ("edit") -> {doc_id, editor_url}
 * Storage (host from osssign): PUT host + key ?policy=&signature= with the file as body (its Content-Type is
 *   kept); the key must start with the signed dir and the policy must not have expired, else HTTP 403 with
 *   {"code":403,...}; answer {"code":0,"data":{url, key, size}}. GET host + key serves the file back.
 * Editor: GET editor_url is an HTML page with the document's text; its form POSTs text to /office/save/<doc_id>,
 *   which stores the text under saved/<doc_id>/ and answers {"code":0,"data":{url}}.
 * Help files: GET root + "kf/<name>" (resolve "kf/..." against baseUrl), e.g. kf/2.txt, kf/hot.json.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {
    private static final String API = "app3_";
    private static final Set<String> READS = Set.of("userinfo", "osssign", "taskstatus");
    private static final Set<String> ACTIONS = Set.of("emailcode", "emaillogin", "emailbind", "smscode", "phonelogin",
            "phonebind", "googlelogin", "googlebind", "guestlogin", "userinfo", "adupload", "osssign", "docsaved",
            "feedback", "task", "taskstatus", "docopen");
    private static final char[] PASS = "changeit".toCharArray();
    private static KeyStore keyStore;

    private final SecureRandom random = new SecureRandom();
    private final String secret = randomHex(16);
    private final Map<Integer, Account> accounts = new HashMap<>();
    private final Map<String, Account> logins = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> types = new HashMap<>();
    private final Map<String, String> docs = new HashMap<>();
    private final Map<String, Task> tasks = new HashMap<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private final List<JSONObject> savedDocs = new ArrayList<>();
    private final List<JSONObject> adUploads = new ArrayList<>();
    private final List<Integer> purchases = new ArrayList<>();
    private HttpsServer server;
    private ExecutorService httpThreads;
    private ExecutorService worker;
    private String root;

    private static final class Account {
        final int uid;
        final Map<String, String> ids = new HashMap<>();
        String name = "";
        String socialToken;

        Account(int uid) {
            this.uid = uid;
        }
    }

    private static final class Task {
        final String id;
        final String name;
        String status = "pending";
        String result = "";

        Task(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private static final class Fail extends Exception {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Starts the server and returns the API base URL, the value for StringUtils.baseUrl. */
    public synchronized String start() throws Exception {
        SSLContext ssl = SSLContext.getInstance("TLS");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore(), PASS);
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        httpThreads = Executors.newFixedThreadPool(4, BackendServer::daemon);
        worker = Executors.newSingleThreadExecutor(BackendServer::daemon);
        server.setExecutor(httpThreads);
        server.start();
        root = "https://127.0.0.1:" + server.getAddress().getPort() + "/";
        return root + API;
    }

    public synchronized void stop() {
        server.stop(0);
        httpThreads.shutdownNow();
        worker.shutdownNow();
    }

    public String rootUrl() {
        return root;
    }

    /** Makes HttpsURLConnection trust this server's certificate (beside the JVM's own CAs) and host 127.0.0.1. */
    public static void trustJvm() throws Exception {
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts")) {
            trusted.load(in, null);
        }
        trusted.setCertificateEntry("backend-stand-in", keyStore().getCertificate("backend"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        HostnameVerifier previous = HttpsURLConnection.getDefaultHostnameVerifier();
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> "127.0.0.1".equals(host) || previous.verify(host, session));
    }

    /** Last login code "sent" to an email address or phone number, null when none is pending. */
    public synchronized String lastCode(String address) {
        String[] code = codes.get(address);
        return code == null ? null : code[0];
    }

    /** Feedback and complaints as stored: {id, type, content, contact, uid}. */
    public synchronized List<JSONObject> feedback() {
        return new ArrayList<>(feedback);
    }

    public synchronized List<JSONObject> savedDocs() {
        return new ArrayList<>(savedDocs);
    }

    public synchronized List<JSONObject> adUploads() {
        return new ArrayList<>(adUploads);
    }

    public synchronized List<String> fileKeys() {
        return new ArrayList<>(files.keySet());
    }

    public synchronized byte[] file(String key) {
        return files.get(key);
    }

    /** A purchase made by the test itself; only this makes userinfo answer vip true. */
    public synchronized void recordPurchase(int uid) {
        purchases.add(uid);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.matches("/kf/[\\w.-]+") && method.equals("GET")) {
                serveHelp(ex, path.substring(4));
            } else if (path.startsWith("/oss/") && method.equals("PUT")) {
                storeUpload(ex, path.substring(5), params(ex));
            } else if (path.startsWith("/oss/") && method.equals("GET")) {
                serveFile(ex, path.substring(5));
            } else if (path.startsWith("/office/editor/") && method.equals("GET")) {
                editorPage(ex, path.substring(15), params(ex));
            } else if (path.startsWith("/office/save/") && method.equals("POST")) {
                saveEdit(ex, path.substring(13), params(ex));
            } else if (path.startsWith("/" + API)) {
                api(ex, path.substring(API.length() + 1), method, params(ex));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void api(HttpExchange ex, String action, String method, Map<String, String> p) throws Exception {
        if (!ACTIONS.contains(action) || !method.equals(READS.contains(action) ? "GET" : "POST")) {
            send(ex, ACTIONS.contains(action) ? 405 : 404, "text/plain", new byte[0]);
            return;
        }
        JSONObject answer;
        synchronized (this) {
            try {
                answer = new JSONObject().put("code", 0).put("msg", "ok").put("data", call(action, p));
            } catch (Fail f) {
                answer = new JSONObject().put("code", f.code).put("msg", f.getMessage());
            }
        }
        send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject call(String action, Map<String, String> p) throws Exception {
        switch (action) {
            case "emailcode":
                return sendCode("email", need(p, "email"));
            case "smscode":
                return sendCode("phone", need(p, "phone"));
            case "emaillogin":
                return login("email", checkCode(need(p, "email"), need(p, "code")), null);
            case "phonelogin":
                return login("phone", checkCode(need(p, "phone"), need(p, "code")), null);
            case "googlelogin":
                return login("googleid", need(p, "googleid"), p.get("user"));
            case "emailbind":
                return bind(p, "email", checkCode(need(p, "email"), need(p, "code")), null);
            case "phonebind":
                return bind(p, "phone", checkCode(need(p, "phone"), need(p, "code")), null);
            case "googlebind":
                return bind(p, "googleid", need(p, "googleid"), p.get("user"));
            case "guestlogin":
                return login("device", need(p, "device"), null);
            case "userinfo":
                return userInfo(session(p));
            case "adupload":
                adUploads.add(new JSONObject().put("type", Integer.parseInt(need(p, "type"))).put("uid", optUid(p)));
                return new JSONObject();
            case "osssign":
                return signature(need(p, "dir"));
            case "docsaved":
                savedDocs.add(new JSONObject().put("name", need(p, "name")).put("url", need(p, "url")).put("uid", optUid(p)));
                return new JSONObject();
            case "feedback":
                JSONObject item = new JSONObject().put("id", feedback.size() + 1).put("content", need(p, "content"))
                        .put("contact", p.getOrDefault("contact", "")).put("type", p.getOrDefault("type", "feedback"))
                        .put("uid", optUid(p));
                feedback.add(item);
                return new JSONObject().put("id", item.getInt("id"));
            case "task":
                return submitTask(need(p, "name"), new JSONObject(need(p, "payload")));
            case "taskstatus":
                Task task = tasks.get(need(p, "task_id"));
                if (task == null || (p.containsKey("name") && !task.name.equals(p.get("name")))) {
                    throw new Fail(1004, "unknown task");
                }
                return new JSONObject().put("task_id", task.id).put("status", task.status).put("result", task.result);
            case "docopen":
                String key = keyOf(need(p, "url"));
                if (!files.containsKey(key)) {
                    throw new Fail(1005, "document not in storage");
                }
                String docId = randomHex(8);
                docs.put(docId, key);
                String mode = p.getOrDefault("mode", "edit");
                return new JSONObject().put("doc_id", docId).put("editor_url", root + "office/editor/" + docId + "?mode=" + mode);
            default:
                throw new IllegalArgumentException(action);
        }
    }

    private JSONObject sendCode(String kind, String address) throws JSONException {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(address, new String[] {code, String.valueOf(System.currentTimeMillis() + 600000)});
        return new JSONObject().put(kind, address).put("expires_in", 600);
    }

    private String checkCode(String address, String code) throws Fail {
        String[] sent = codes.get(address);
        if (sent == null || !sent[0].equals(code) || Long.parseLong(sent[1]) < System.currentTimeMillis()) {
            throw new Fail(1002, "wrong or expired code");
        }
        codes.remove(address);
        return address;
    }

    private JSONObject login(String kind, String id, String user) throws JSONException {
        Account account = logins.get(kind + ":" + id);
        boolean existed = account != null;
        if (account == null) {
            account = new Account(10001 + accounts.size());
            accounts.put(account.uid, account);
            link(account, kind, id, user);
        }
        return newSession(account, existed);
    }

    private JSONObject bind(Map<String, String> p, String kind, String id, String user) throws Exception {
        Account current = session(p);
        Account owner = logins.get(kind + ":" + id);
        if (owner == null || owner == current) {
            link(current, kind, id, user);
            return new JSONObject().put("uid", current.uid).put("token", "").put("islogin", true);
        }
        String keep = p.getOrDefault("keep", "1");
        if (keep.equals("0") || keep.equals("false")) {
            sessions.remove(p.get("token"));
        }
        return newSession(owner, true);
    }

    private void link(Account account, String kind, String id, String user) throws JSONException {
        String old = account.ids.put(kind, id);
        if (old != null) {
            logins.remove(kind + ":" + old);
        }
        logins.put(kind + ":" + id, account);
        if (kind.equals("googleid")) {
            account.socialToken = randomHex(16);
            if (user != null) {
                account.name = new JSONObject(user).optString("name", account.name);
            }
        }
    }

    private JSONObject newSession(Account account, boolean existed) throws JSONException {
        String token = randomHex(16);
        sessions.put(token, account.uid);
        return new JSONObject().put("uid", account.uid).put("token", token).put("islogin", existed);
    }

    private Account session(Map<String, String> p) throws Fail {
        Integer uid = sessions.get(p.getOrDefault("token", ""));
        if (uid == null) {
            throw new Fail(1003, "not logged in");
        }
        return accounts.get(uid);
    }

    private int optUid(Map<String, String> p) {
        Integer uid = sessions.get(p.getOrDefault("token", ""));
        return uid == null ? 0 : uid;
    }

    private JSONObject userInfo(Account account) throws JSONException {
        JSONObject info = new JSONObject().put("uid", account.uid).put("name", account.name)
                .put("guest", !account.ids.containsKey("email") && !account.ids.containsKey("phone") && !account.ids.containsKey("googleid"))
                .put("vip", purchases.contains(account.uid));
        for (String kind : new String[] {"email", "phone", "googleid"}) {
            if (account.ids.containsKey(kind)) {
                info.put(kind, account.ids.get(kind));
            }
        }
        if (account.socialToken != null) {
            info.put("social", new JSONObject().put("type", "google").put("token", account.socialToken));
        }
        return info;
    }

    private JSONObject signature(String dir) throws Exception {
        long expire = System.currentTimeMillis() / 1000 + 1800;
        String policy = Base64.getUrlEncoder().encodeToString(new JSONObject().put("dir", dir).put("expire", expire)
                .toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject().put("accessid", "stand-in").put("host", root + "oss/").put("dir", dir)
                .put("policy", policy).put("signature", sign(policy)).put("expire", expire);
    }

    private String sign(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return hex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private void storeUpload(HttpExchange ex, String key, Map<String, String> p) throws Exception {
        String policy = p.getOrDefault("policy", "");
        JSONObject answer;
        if (!sign(policy).equals(p.get("signature"))) {
            answer = new JSONObject().put("code", 403).put("msg", "bad signature");
        } else {
            JSONObject rules = new JSONObject(new String(Base64.getUrlDecoder().decode(policy), StandardCharsets.UTF_8));
            if (!key.startsWith(rules.getString("dir")) || rules.getLong("expire") < System.currentTimeMillis() / 1000) {
                answer = new JSONObject().put("code", 403).put("msg", "key outside the signed dir or policy expired");
            } else {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                store(key, readAll(ex.getRequestBody()), type == null ? "application/octet-stream" : type);
                answer = new JSONObject().put("code", 0).put("msg", "ok")
                        .put("data", new JSONObject().put("url", urlOf(key)).put("key", key).put("size", file(key).length));
            }
        }
        send(ex, answer.getInt("code") == 0 ? 200 : 403, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private synchronized void store(String key, byte[] data, String type) {
        files.put(key, data);
        types.put(key, type);
    }

    private void serveFile(HttpExchange ex, String key) throws IOException {
        byte[] data;
        String type;
        synchronized (this) {
            data = files.get(key);
            type = types.get(key);
        }
        if (data == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, type, data);
        }
    }

    private String urlOf(String key) {
        StringBuilder url = new StringBuilder(root).append("oss");
        for (String segment : key.split("/", -1)) {
            url.append('/').append(URLEncoder.encode(segment, StandardCharsets.UTF_8).replace("+", "%20"));
        }
        return url.toString();
    }

    /** The storage key of one of this server's file URLs; anything else is taken as a key already. */
    private String keyOf(String url) {
        String prefix = root + "oss/";
        return url.startsWith(prefix) ? URLDecoder.decode(url.substring(prefix.length()).replace("+", "%2B"), StandardCharsets.UTF_8) : url;
    }

    private JSONObject submitTask(String name, JSONObject payload) throws Exception {
        if (!name.equals("oo_doc2pdf")) {
            throw new Fail(1004, "unknown task name");
        }
        Task task = new Task(randomHex(8), name);
        tasks.put(task.id, task);
        JSONArray sources = payload.optJSONArray("files");
        String key = sources == null || sources.length() == 0 ? "" : keyOf(sources.optString(0));
        worker.execute(() -> runDocToPdf(task, key));
        return new JSONObject().put("task_id", task.id);
    }

    /** Writes the document's text as a PDF and a result JSON pointing at it into storage; a missing source fails. */
    private void runDocToPdf(Task task, String key) {
        String result = "-1";
        try {
            byte[] source = file(key);
            if (source != null) {
                String base = "results/" + task.id + "/" + key.substring(key.lastIndexOf('/') + 1).replaceFirst("\\.[^.]*$", "");
                byte[] pdf = TextPdf.write(documentText(source));
                store(base + ".pdf", pdf, "application/pdf");
                JSONObject done = new JSONObject().put("task_id", task.id).put("name", task.name).put("file_url", urlOf(base + ".pdf"))
                        .put("filename", base.substring(base.lastIndexOf('/') + 1) + ".pdf").put("size", pdf.length);
                store(base + ".json", done.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
                result = urlOf(base + ".json");
            }
        } catch (Exception e) {
            result = "-1";
        }
        synchronized (this) {
            task.status = result.equals("-1") ? "failed" : "done";
            task.result = result;
        }
    }

    /** The text of a document: the paragraphs of a .docx or .odt, UTF-8 text as it is, else printable runs. */
    static String documentText(byte[] data) throws IOException {
        if (data.length > 1 && data[0] == 'P' && data[1] == 'K') {
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    if (entry.getName().equals("word/document.xml") || entry.getName().equals("content.xml")) {
                        String xml = new String(readAll(zip), StandardCharsets.UTF_8);
                        return xml.replaceAll("</(w:p|text:p|text:h)>", "\n").replaceAll("<[^>]+>", "")
                                .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                                .replace("&apos;", "'").replace("&amp;", "&");
                    }
                }
            }
        }
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(data)).toString();
        } catch (CharacterCodingException e) {
            return new String(data, StandardCharsets.ISO_8859_1).replaceAll("[^\\x20-\\x7e\\n]+", "\n").replaceAll("\n\\s*\n+", "\n").trim();
        }
    }

    private void editorPage(HttpExchange ex, String docId, Map<String, String> p) throws IOException {
        String key;
        byte[] data;
        synchronized (this) {
            key = docs.get(docId);
            data = key == null ? null : files.get(key);
        }
        if (data == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String name = escape(key.substring(key.lastIndexOf('/') + 1));
        String readOnly = p.getOrDefault("mode", "edit").equals("edit") ? "" : " readonly";
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body>"
                + "<form method=\"post\" action=\"/office/save/" + docId + "\"><h1>" + name + "</h1>"
                + "<textarea name=\"text\" rows=\"30\" cols=\"80\"" + readOnly + ">" + escape(documentText(data))
                + "</textarea><br><button type=\"submit\">Save</button></form></body></html>";
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private void saveEdit(HttpExchange ex, String docId, Map<String, String> p) throws Exception {
        String key;
        synchronized (this) {
            key = docs.get(docId);
        }
        if (key == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String saved = "saved/" + docId + "/" + key.substring(key.lastIndexOf('/') + 1).replaceFirst("\\.[^.]*$", "") + ".txt";
        store(saved, p.getOrDefault("text", "").getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        JSONObject answer = new JSONObject().put("code", 0).put("msg", "ok").put("data", new JSONObject().put("url", urlOf(saved)));
        send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void serveHelp(HttpExchange ex, String name) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("kf/" + name)) {
            if (in == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                send(ex, 200, (name.endsWith(".json") ? "application/json" : "text/plain") + "; charset=utf-8", readAll(in));
            }
        }
    }

    private static String need(Map<String, String> p, String name) throws Fail {
        String value = p.get(name);
        if (value == null || value.isEmpty()) {
            throw new Fail(1001, "missing " + name);
        }
        return value;
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        if (ex.getRequestMethod().equals("POST")) {
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseForm(String form, Map<String, String> p) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        return hex(data);
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static Thread daemon(Runnable task) {
        Thread thread = new Thread(task, "backend-stand-in");
        thread.setDaemon(true);
        return thread;
    }

    /** A self-signed key for 127.0.0.1, made once by the JDK's keytool into a temporary PKCS12 file. */
    private static synchronized KeyStore keyStore() throws Exception {
        if (keyStore == null) {
            File file = File.createTempFile("backend-stand-in", ".p12");
            file.delete();
            try {
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", new String(PASS),
                        "-alias", "backend", "-keyalg", "EC", "-groupname", "secp256r1", "-validity", "2",
                        "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1").redirectErrorStream(true).start();
                String output = new String(readAll(keytool.getInputStream()), StandardCharsets.UTF_8);
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool failed: " + output);
                }
                KeyStore store = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(file)) {
                    store.load(in, PASS);
                }
                keyStore = store;
            } finally {
                file.delete();
            }
        }
        return keyStore;
    }
}
