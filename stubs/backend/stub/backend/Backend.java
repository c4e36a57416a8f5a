// Stand-in for the app's backend (service.example, portal.example and videoplatform.example), a
// sign-in and access service that cannot be had here. It serves the endpoints the app calls over
// HTTPS on 127.0.0.1:443 and answers each request from its own in-memory accounts, devices, courses
// and issued links. A hosts file (stubs/hosts, given to the JVM as jdk.net.hosts.file) points the
// app's host names here, and the JVM's trust store is set to this stand-in's own root certificate.
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class Backend {

    /** The app's link scrambling: each Base64 character on the right stands for the token on the left. */
    private static final String[][] KEY_PAIRS = {
            {"FeB2", "/"}, {"rEgYQ", "3"}, {"uwtI", "9"}, {"RteA", "X"}, {"OytW", "o"}, {"LkFT", "G"}};

    private static Backend instance;

    /** A user of the service. */
    public static final class Account {
        public final String userId;
        public String phone;
        public final String email;
        public final String password;
        public final String token;
        public boolean phoneConfirmed;
        public final Map<Long, String> courses = new LinkedHashMap<>();
        /** The popup shown to this user after the device check, or null. */
        public String popupType;
        public String popupTitle;

        Account(String userId, String phone, String email, String password, String token) {
            this.userId = userId;
            this.phone = phone;
            this.email = email;
            this.password = password;
            this.token = token;
        }
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final byte[] signingKey = new byte[32];
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> devices = new HashMap<>();
    private final Map<String, String> pendingCodes = new HashMap<>();
    private final Map<String, String> pendingDevices = new HashMap<>();
    private final Set<String> issuedSignatures = new HashSet<>();
    /** The text messages the service "sent": phone number to confirm code. */
    public final Map<String, String> smsOutbox = new HashMap<>();
    /** Paths under maintenance: answered with an HTML error page instead of JSON. */
    public final Set<String> maintenance = new HashSet<>();
    /** Paths whose connections drop before any answer. */
    public final Set<String> dropped = new HashSet<>();
    /** Every request path served, in order. */
    public final List<String> requests = new ArrayList<>();
    /** The newest app version and whether it must be installed. */
    public volatile String latestVersion = "1.0.0.7";
    public volatile boolean updateForce;
    public volatile String updateFile = "https://portal.example/download/app.apk";
    private int nextUserId = 1000;

    /** The running stand-in, started on first use; its state is emptied by every call. */
    public static synchronized Backend start() throws Exception {
        if (instance == null) {
            instance = new Backend();
            instance.serve();
        }
        instance.reset();
        return instance;
    }

    public synchronized void reset() {
        random.nextBytes(signingKey);
        accounts.clear();
        devices.clear();
        pendingCodes.clear();
        pendingDevices.clear();
        issuedSignatures.clear();
        smsOutbox.clear();
        maintenance.clear();
        dropped.clear();
        requests.clear();
        latestVersion = "1.0.0.7";
        updateForce = false;
    }

    public synchronized Account addAccount(String phone, String email, String password) {
        Account account = new Account(String.valueOf(nextUserId++), phone, email, password, Long.toHexString(random.nextLong()));
        accounts.put(account.userId, account);
        return account;
    }

    public synchronized void registerDevice(String userId, String deviceId) {
        devices.put(deviceId, userId);
    }

    /**
     * Issues a safe-browser link for the user to open the content URL: Base64 JSON whose
     * ContentUrl is the scrambled Base64 of the URL as a JSON string, signed with this service's key.
     */
    public synchronized String issueLink(String userId, String contentUrl) throws Exception {
        String scrambledUrl = scramble(Base64.getEncoder().encodeToString(gson.toJson(contentUrl).getBytes(StandardCharsets.UTF_8)));
        String hash = Long.toHexString(random.nextLong());
        String signature = sign(scrambledUrl + "\n" + hash);
        issuedSignatures.add(signature);
        JsonObject link = new JsonObject();
        link.addProperty("UserId", Long.parseLong(userId));
        link.addProperty("ContentUrl", scrambledUrl);
        link.addProperty("hash", hash);
        link.addProperty("DigitalSignature", signature);
        return "safebrowser://" + Base64.getEncoder().encodeToString(gson.toJson(link).getBytes(StandardCharsets.UTF_8));
    }

    private String sign(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String scramble(String base64) {
        for (String[] pair : KEY_PAIRS) base64 = base64.replace(pair[1], pair[0]);
        return base64;
    }

    static String unscramble(String text) {
        for (String[] pair : KEY_PAIRS) text = text.replace(pair[0], pair[1]);
        return text;
    }

    private void serve() throws Exception {
        HeldCertificate root = new HeldCertificate.Builder().certificateAuthority(0).commonName("Backend stand-in root").build();
        HeldCertificate leaf = new HeldCertificate.Builder().signedBy(root).commonName("service.example")
                .addSubjectAlternativeName("service.example").addSubjectAlternativeName("portal.example")
                .addSubjectAlternativeName("videoplatform.example").addSubjectAlternativeName("localhost").build();
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("backend-root", root.certificate());
        File trustFile = File.createTempFile("backend-trust", ".p12");
        trustFile.deleteOnExit();
        try (OutputStream out = new FileOutputStream(trustFile)) {
            trustStore.store(out, "changeit".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", trustFile.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder().heldCertificate(leaf, root.certificate()).build();
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 16);
        server.setHttpsConfigurator(new HttpsConfigurator(serverCertificates.sslContext()));
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        Object body;
        String path = exchange.getRequestURI().getPath();
        synchronized (this) {
            requests.add(path);
        }
        if (dropped.contains(path)) {
            exchange.close();
            return;
        }
        if (maintenance.contains(path)) {
            byte[] page = "<html><body>Service unavailable</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(503, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
            return;
        }
        try {
            Map<String, String> form = readForm(exchange);
            synchronized (this) {
                Reply reply = answer(path, form);
                code = reply.code;
                body = reply.body;
            }
        } catch (Exception e) {
            code = 500;
            body = message("error", String.valueOf(e));
        }
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static final class Reply {
        final int code;
        final Object body;

        Reply(int code, Object body) {
            this.code = code;
            this.body = body;
        }
    }

    private Reply answer(String path, Map<String, String> form) throws Exception {
        switch (path) {
            case "/api/v1/player/update-android-notification": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("version", latestVersion);
                data.put("updateForce", updateForce);
                data.put("updateFile", updateFile);
                return ok("نسخه جدید برنامه منتشر شد.", data);
            }
            case "/api/v1/player/check-unique-id": {
                Account account = deviceOwner(form.get("android_unique_id"));
                Map<String, Object> data = new LinkedHashMap<>();
                if (account == null) {
                    data.put("has_access", false);
                    data.put("show", true);
                    return new Reply(200, envelope("error", "این دستگاه ثبت نشده است.", data));
                }
                data.put("has_access", true);
                data.put("user_id", account.userId);
                data.put("user_phone", account.phone);
                List<Map<String, Object>> courses = new ArrayList<>();
                for (Map.Entry<Long, String> course : account.courses.entrySet()) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("course_id", course.getKey());
                    item.put("title", course.getValue());
                    item.put("image", "");
                    courses.add(item);
                }
                data.put("courses", java.util.Collections.singletonMap("data", courses));
                if (account.popupTitle != null) {
                    Map<String, Object> popup = new LinkedHashMap<>();
                    popup.put("type", account.popupType);
                    popup.put("title", account.popupTitle);
                    popup.put("show", true);
                    data.put("popup", popup);
                }
                return ok("", data);
            }
            case "/api/v1/player/register-device": {
                Account account = null;
                for (Account candidate : accounts.values()) {
                    boolean same = form.containsKey("phone") ? candidate.phone.equals(form.get("phone"))
                            : candidate.email != null && candidate.email.equals(form.get("email"));
                    if (same) account = candidate;
                }
                if (account == null || !account.password.equals(form.get("password"))) {
                    return new Reply(422, message("error", "نام کاربری یا رمز عبور اشتباه است."));
                }
                Map<String, Object> data = userData(account);
                String deviceId = form.get("android_unique_id");
                if (!account.phoneConfirmed) {
                    String confirmCode = String.valueOf(10000 + random.nextInt(90000));
                    pendingCodes.put(account.userId, confirmCode);
                    pendingDevices.put(account.userId, deviceId);
                    smsOutbox.put(account.phone, confirmCode);
                    data.put("edit_phone_link", "https://portal.example/user/phone");
                    return new Reply(200, envelope("confirm-sms-send", "کد تایید ارسال شد.", data));
                }
                devices.put(deviceId, account.userId);
                return new Reply(200, envelope("success", "ورود موفق", data));
            }
            case "/api/v1/player/phone_confirm": {
                String userId = form.get("user_id");
                String expected = pendingCodes.get(userId);
                if (expected == null || !expected.equals(form.get("confirm_code"))
                        || !String.valueOf(form.get("android_unique_id")).equals(pendingDevices.get(userId))) {
                    return new Reply(422, message("error", "کد تایید صحیح نیست."));
                }
                pendingCodes.remove(userId);
                accounts.get(userId).phoneConfirmed = true;
                devices.put(pendingDevices.remove(userId), userId);
                return new Reply(200, message("success", "شماره همراه تایید شد."));
            }
            case "/api/v1/player/user/update/phone": {
                Account account = accounts.get(form.get("user_id"));
                if (account == null || !account.token.equals(form.get("user_token"))) {
                    return new Reply(401, message("error", "نشست شما معتبر نیست."));
                }
                String newPhone = form.get("new_phone");
                if (newPhone == null || !newPhone.matches("09\\d{9}")) {
                    return new Reply(422, message("error", "شماره همراه معتبر نیست."));
                }
                account.phone = newPhone;
                account.phoneConfirmed = false;
                return new Reply(200, message("success", "شماره همراه تغییر کرد."));
            }
            case "/api/v1/player/play-video-request": {
                Account account = deviceOwner(form.get("android_unique_id"));
                boolean access = account != null && account.userId.equals(form.get("user_id"))
                        && account.courses.containsKey(Long.parseLong(form.get("course_id")));
                return ok("", java.util.Collections.singletonMap("has_access", access));
            }
            case "/api/v1/verify-signature": {
                String signature = form.get("signature");
                boolean verified = signature != null && issuedSignatures.contains(signature)
                        && sign(form.get("content_url") + "\n" + form.get("hash")).equals(signature);
                return ok("", java.util.Collections.singletonMap("isVerified", verified ? 1 : 0));
            }
            case "/api/v1/safe-browser/set-user-machine-id": {
                String json = new String(Base64.getMimeDecoder().decode(unscramble(form.get("data"))), StandardCharsets.UTF_8);
                JsonObject machine = gson.fromJson(json, JsonObject.class);
                Account account = deviceOwner(machine.get("user_machine_id").getAsString());
                boolean access = account != null && account.userId.equals(machine.get("user_id").getAsString())
                        && issuedSignatures.contains(machine.get("digital_signature").getAsString());
                return ok("", java.util.Collections.singletonMap("has_access", access ? 1 : 0));
            }
            default:
                return new Reply(404, message("error", "Not found: " + path));
        }
    }

    private Account deviceOwner(String deviceId) {
        String userId = deviceId == null ? null : devices.get(deviceId);
        return userId == null ? null : accounts.get(userId);
    }

    private static Map<String, Object> userData(Account account) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_id", account.userId);
        data.put("user_phone", account.phone);
        data.put("user_token", account.token);
        return data;
    }

    private static Reply ok(String message, Object data) {
        return new Reply(200, envelope("success", message, data));
    }

    private static Map<String, Object> message(String status, String message) {
        return envelope(status, message, null);
    }

    private static Map<String, Object> envelope(String status, String message, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", status);
        body.put("message", message);
        if (data != null) body.put("data", data);
        return body;
    }

    /** The fields of a multipart/form-data body. */
    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] raw = readAll(exchange.getRequestBody());
        if (contentType == null || !contentType.startsWith("multipart/form-data")) return form;
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        for (String part : new String(raw, StandardCharsets.UTF_8).split(java.util.regex.Pattern.quote(boundary))) {
            int nameStart = part.indexOf("name=\"");
            int headersEnd = part.indexOf("\r\n\r\n");
            if (nameStart < 0 || headersEnd < 0) continue;
            String name = part.substring(nameStart + 6, part.indexOf('"', nameStart + 6));
            String value = part.substring(headersEnd + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            form.put(name, value);
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; ) out.write(buffer, 0, read);
        return out.toByteArray();
    }
}
