/*
 * Answers the SDK's requests in memory on loopback, behind a local proxy. start() builds the TLS
 * context, starts the HTTP and HTTPS servers and the proxy, then sets the JVM proxy properties.
 * For each proxy connection, tunnel() reads the request head byte by byte up to the blank line. A
 * CONNECT is acknowledged and its bytes are piped to the HTTPS server; any other request is
 * replayed to the HTTP server. handle() merges the query with the form body, where body values
 * win, and dispatches by path to methods that share the account, session and code maps. A test
 * reads issued codes through imageCode and smsCode, and close() clears the proxy properties again.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

/**
 * Stand-in for the account/pay SDK's servers (sign-in, billing, the union SDK's login check and
 * JD OAuth), all answered from memory on loopback. The SDK's hosts do not resolve: start() makes
 * this server the JVM's HTTP and HTTPS proxy (http(s).proxyHost/http(s).proxyPort), so it sees
 * absolute request URIs and answers by path; an HTTPS request's tunnel (CONNECT) it ends itself, with
 * a certificate for *.sdk-platform.example that keytool makes once (target/sdk-server.p12) and that
 * the JVM's HTTPS then trusts (route). Accounts, sessions (sign), image and SMS codes it issued, gifts,
 * orders and PC logins live only as long as the server. Billing answers every order unpaid
 * unless a test marks it paid (markPaid).
 */
public final class SdkServer implements Closeable {
    /** Pairs with the SDK's keys: decrypts its login data, checks its request signatures, its DES key and client key. */
    private static final String SERVER_PRIVATE_KEY = "MIICeqRQAUAMWlerchhA5m6WKKQCSAJFIxBiejVmQjNNYjPAML8M2rZgCTo0ttBFBritFDzspFcjaR1Z4bRe/u5v"
            + "snpN89HslxgC6eRTxqMbauOJooNSZUjLiS0ymR5JXJAXbcRgzaZZyxlMSl6U4lhpRT4TyxQRoi35h/8OifpEkoui"
            + "U9JS2pL+ufqPv0TVGIZF/g2NciAY7BtZDukVa4UxvrEFBqGYEIMYmNARvrgk2Gnv4SxRQexbP++9JiPkdGZhlyja"
            + "8bA3r9eQ+qxukDTzFC0lTb9PdhSupJ9HstUwWJRvGn5TNCIzTXgO0rQsFRfZF+LYK5S23vW3mdeuMBktD+7sKp2F"
            + "Se9AJRXgymNsiY9lSFpOdqX9z6hWFhKK6XAnSjF9tUVPfgeggUKNYLNQTYJJhMgA856jzfeSMEkWlQvNFNEyKTcj"
            + "3o2H2jGCp93lBpJonEXexL1d3usSgJvgh9dJwKulljonJUOKOUMWRqALjLdmpSl0f3Pczia2+CBZ6LJUtVipHFJx"
            + "AMyM4dcymQoyP/wL1rTe6kLEC4lgsSldm17Z0gD7SFtr0NtRjiXTuKVFmr8rNV1/k5rphenLePtp0IA5vjeyHfnF"
            + "TNJ7u0fAf9glsBUKZhlMybfqxh5xItqvOUbizy+/e5HncSvTPbZXJFZEEOcbSP1T4tV14mIQmU6xCHpNIkuyINDi"
            + "cNf+dcioic8iOWVng3Ovo0kQsmINaOKs0Fbeaw5IoZaJ5QNWPfD5y6GPMGWOSrSxlj3y8pjhk8pRVso0baxR0VY2"
            + "vZuwjh2oZs0Qw9f81v9jiBhJR30B8Ggc6s+gAzKQ8JuTri3Srf2qwr2=";
    private static final String CLIENT_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9tjCKlKfI30ZMNll4CkdTpb7SKch0XbX/a+l2hLWyDK9wKPvx"
            + "TJw5pFILPu7kdYqgbjBIOwf/UDC/6ZnJVfh5MPLOXvUrVpz99GSwMprSg5YJIs3eIrj33HRGtkoe8z/uvYjmgwEq"
            + "jb6qdOfKEVHAyakiZGqa9nV44zsW9Paj8QIDAQAB";
    private static final String DES_KEY = "TsRn2019";
    private static final String CLIENT_KEY = "<CLIENT_KEY>";
    private static final String JD_KEY = "jd-app-key", JD_SECRET = "jd-app-secret";
    private static final String JD_CALLBACK = "http://p.sdk-platform.example/jd/callback";

    private static final class Account {
        final String userId, username, loginType;
        String password, mobile;

        Account(String userId, String username, String loginType) {
            this.userId = userId;
            this.username = username;
            this.loginType = loginType;
        }
    }

    private static final char[] STORE_PASSWORD = "sdk-server".toCharArray();
    private static SSLContext tls;

    private final ServerSocket proxy;
    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService threads = Executors.newCachedThreadPool();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();   // by username
    private final Map<String, String> sessions = new ConcurrentHashMap<>();    // sign -> user id
    private final Map<String, String> imageCodes = new ConcurrentHashMap<>();  // safe code -> code
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();    // phone -> code
    private final Map<String, String> jdCodes = new ConcurrentHashMap<>();     // OAuth code -> JD uid
    private final Map<String, String> jdTokens = new ConcurrentHashMap<>();    // access token -> JD uid
    private final Set<String> gifts = ConcurrentHashMap.newKeySet();           // user id + game id
    private final Set<String> paid = ConcurrentHashMap.newKeySet();            // cp order ids
    private final Map<String, String> pcLogins = new ConcurrentHashMap<>();    // QR ticket -> user id
    private final List<String> events = new ArrayList<>();

    private SdkServer(int port) throws Exception {
        System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.setExecutor(threads);
            server.createContext("/", this::handle);
            server.start();
        }
        proxy = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        threads.execute(this::accept);
    }

    /** Starts on loopback (port 0: any free port) and routes the JVM's HTTP and HTTPS through it. */
    public static SdkServer start(int port) throws Exception {
        SdkServer server = new SdkServer(port);
        route(server.port());
        return server;
    }

    /** Makes the stand-in on this port the JVM's HTTP and HTTPS proxy and its certificate the one HTTPS trusts. */
    public static void route(int port) throws Exception {
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port));
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(tls().getSocketFactory());
    }

    public int port() {
        return proxy.getLocalPort();
    }

    @Override
    public void close() {
        for (String scheme : new String[] {"http", "https"}) {
            System.clearProperty(scheme + ".proxyHost");
            System.clearProperty(scheme + ".proxyPort");
        }
        try {
            proxy.close();
        } catch (IOException ignored) {
        }
        http.stop(0);
        https.stop(0);
        threads.shutdown();
    }

    // ---- the proxy ----

    /** The TLS of the SDK's hosts: its key and certificate, made by the JDK's keytool where target/ has none yet. */
    private static synchronized SSLContext tls() throws Exception {
        if (tls != null) return tls;
        File store = new File("target", "sdk-server.p12");
        if (!store.exists()) {
            store.getParentFile().mkdirs();
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
                    "-alias", "sdk", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=sdk-platform.example",
                    "-ext", "SAN=dns:sdk-platform.example,dns:*.sdk-platform.example", "-storetype", "PKCS12",
                    "-keystore", store.getPath(), "-storepass", new String(STORE_PASSWORD)).inheritIO().start();
            if (keytool.waitFor() != 0) throw new IOException("keytool could not make " + store);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, STORE_PASSWORD);
        }
        KeyManagerFactory mine = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        mine.init(keys, STORE_PASSWORD);
        TrustManagerFactory trusted = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trusted.init(keys);
        tls = SSLContext.getInstance("TLS");
        tls.init(mine.getKeyManagers(), trusted.getTrustManagers(), null);
        return tls;
    }

    private void accept() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                threads.execute(() -> tunnel(client));
            } catch (IOException closed) {
                // stopped
            }
        }
    }

    /** One proxy connection: a CONNECT is answered and carried to the HTTPS server, any other request to the HTTP one. */
    private void tunnel(Socket client) {
        try (client) {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) return;
                head.write(b);
            }
            boolean connect = head.toString("ISO-8859-1").startsWith("CONNECT ");
            try (Socket server = new Socket("127.0.0.1", (connect ? https : http).getAddress().getPort())) {
                if (connect) {
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    server.getOutputStream().write(head.toByteArray());
                }
                threads.execute(() -> copy(client, server));
                copy(server, client);
            }
        } catch (IOException e) {
            // the connection ended
        }
    }

    private static void copy(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            to.shutdownOutput();
        } catch (IOException e) {
            // the other side closed
        }
    }

    /** An account made for a test; returns its login data (a signed-in session of it). */
    public String addAccount(String username, String password) throws Exception {
        Account account = new Account(newId(), username, "account");
        account.password = password;
        accounts.put(username, account);
        return loginData(account);
    }

    /** The image code issued for a device's safe code (what its picture shows). */
    public String imageCode(String safeCode) {
        return imageCodes.get(safeCode);
    }

    /** The last SMS code texted to a number. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Lets a test's own order count as paid. */
    public void markPaid(String cpOrderId) {
        paid.add(cpOrderId);
    }

    /** The user signed in on the PC page of a QR ticket, or null. */
    public String pcLogin(String ticket) {
        return pcLogins.get(ticket);
    }

    public synchronized List<String> events() {
        return new ArrayList<>(events);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            Map<String, String> in = form(uri.getRawQuery());
            String body = read(exchange.getRequestBody());
            in.putAll(form(body));
            boolean post = "POST".equals(exchange.getRequestMethod());
            String path = uri.getPath();
            switch (path) {
                case "/apimob/unionConfig": reply(exchange, config()); break;
                case "/apimob/login": reply(exchange, login(decrypt(in.get("data")))); break;
                case "/apimob/regist": reply(exchange, register(decrypt(in.get("data")))); break;
                case "/api/validn": image(exchange, in.get("code")); break;
                case "/apimobnew/mobile_code": reply(exchange, sendSms(in)); break;
                case "/apimobnew/mobile_regist": reply(exchange, phoneLogin(in)); break;
                case "/apimobnew/upUserPwd": reply(exchange, setPassword(body, in)); break;
                case "/apimob/userinfo": reply(exchange, userInfo(in)); break;
                case "/apimob/fplay": text(exchange, 200, "text/plain", jdLogin(in)); break;
                case "/oauth/authorize": authorize(exchange, in); break;
                case "/oauth/token": reply(exchange, jdToken(in)); break;
                // An unknown or missing access_token is not refused here: it gets status 200 and a
                // nickname ending in "null". A real OAuth 2.0 protected resource would reject the
                // request as an invalid token.
                case "/user/info": reply(exchange, new JSONObject().put("nickname", "京东用户" + jdTokens.get(in.get("access_token")))); break;
                case "/login/check": reply(exchange, unionCheck(in)); break;
                case "/user/isBindMob": reply(exchange, isBind(in)); break;
                case "/user/bindMob": if (post) reply(exchange, bind(in)); else page(exchange, "绑定手机", "输入手机号与短信验证码完成绑定"); break;
                case "/user/isGetGift": reply(exchange, isGift(in)); break;
                case "/user/addGiftData": reply(exchange, addGift(in)); break;
                case "/user/tokenLogin": if (post) reply(exchange, pcLogin(in)); else accountPage(exchange, in); break;
                case "/user/sdkfindpwd": page(exchange, "找回密码", "请使用绑定的手机号接收验证码重置密码"); break;
                case "/paysdk/mpay": reply(exchange, pay(in)); break;
                case "/upromoter/extPromoter": reply(exchange, user(in) == null ? answer(107, "登录已失效") : answer(0, "推广员已绑定")); break;
                case "/apimob/addeventlog": synchronized (this) { events.add(in.get("event")); } reply(exchange, answer(0, "ok")); break;
                default: text(exchange, 404, "text/plain", "no such page: " + path);
            }
        } catch (Exception e) {
            text(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    // ---- config ----

    private JSONObject config() throws Exception {
        JSONObject info = new JSONObject()
                .put("jd_key", JD_KEY).put("jd_secret", JD_SECRET).put("jd_callbackurl", JD_CALLBACK)
                .put("sina_is_forbidden", "1").put("qq_is_forbidden", "1").put("wechat_is_forbidden", "1").put("jd_is_forbidden", "0")
                .put("regist_forbidden", "0").put("code_mode", "0").put("realname_register", "0")
                .put("jrttad_appname", "lrs").put("jrttad_appid", "1001").put("jrttad_channelid", "2001")
                .put("purchase_is_forbidden", "0").put("latest_version", "").put("release_version", "").put("http_dns", "0");
        return new JSONObject().put("code", 0).put("info", info.toString());
    }

    // ---- accounts ----

    private JSONObject login(Map<String, String> in) throws Exception {
        Account account = accounts.get(String.valueOf(in.get("username")));
        if (account == null || account.password == null || !account.password.equals(in.get("password"))) {
            return answer(102, "账号或密码错误");
        }
        return answer(0, "登录成功").put("data", loginData(account));
    }

    private JSONObject register(Map<String, String> in) throws Exception {
        String name = String.valueOf(in.get("username")), password = String.valueOf(in.get("password"));
        if (!name.matches("[A-Za-z0-9_@.]{4,16}") || !password.matches("[A-Za-z0-9]{6,16}")) {
            return answer(104, "账号需为4-16位，密码需为6-16位字母或数字");
        }
        Account account = new Account(newId(), name, "account");
        if (accounts.putIfAbsent(name, account) != null) return answer(101, "该账号已被注册");
        account.password = password;
        return answer(0, "注册成功").put("data", loginData(account));
    }

    private JSONObject phoneLogin(Map<String, String> in) throws Exception {
        String phone = String.valueOf(in.get("phoneNum"));
        if (!checkImage(in)) return answer(102, "图形验证码错误");
        String sms = in.get("verifyCode");
        if (sms == null || !sms.equals(smsCodes.get(phone))) return answer(103, "短信验证码错误");
        Account account = accounts.get(phone);
        if (account != null && account.password != null) {
            return answer(108, "该手机号已设置密码，请使用账号密码登录");
        }
        smsCodes.remove(phone);
        imageCodes.remove(in.get("code"));
        boolean fresh = account == null;
        if (fresh) {
            account = new Account(newId(), phone, "phone");
            account.mobile = phone;
            accounts.put(phone, account);
        }
        JSONObject data = new JSONObject(loginData(account)).put("isPassword", account.password == null ? 0 : 1)
                .put("is_regster", fresh ? "1" : "0").put("real_name", 0).put("twoConfirm", 0)
                .put("mobile", phone).put("isCanPromotion", "0");
        return answer(0, "登录成功").put("data", data.toString());
    }

    private JSONObject setPassword(String body, Map<String, String> in) throws Exception {
        int at = body.lastIndexOf("&sign=");
        Signature check = Signature.getInstance("SHA1withRSA");
        check.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(CLIENT_PUBLIC_KEY))));
        check.update(body.substring(0, Math.max(at, 0)).getBytes(StandardCharsets.UTF_8));
        if (at < 0 || !check.verify(Base64.getDecoder().decode(in.get("sign")))) return answer(106, "签名错误");
        Account account = session(in.get("userid"), in.get("token"));
        if (account == null) return answer(107, "登录已失效");
        Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
        des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
        String password = new String(des.doFinal(Base64.getDecoder().decode(in.get("realpassword"))), StandardCharsets.UTF_8);
        if (!password.matches("[A-Za-z0-9]{6,16}")) return answer(104, "密码需为6-16位字母或数字");
        account.password = password;
        return answer(0, "密码设置成功");
    }

    private JSONObject userInfo(Map<String, String> in) throws Exception {
        Account account = user(in);
        return account == null ? answer(107, "登录已失效，请重新登录") : answer(0, "ok").put("data", loginData(account));
    }

    /** The login data of the SDK: a new sign (session) for the account each time. */
    private String loginData(Account account) throws Exception {
        String sign = hex(16);
        sessions.put(sign, account.userId);
        return new JSONObject().put("user_id", account.userId).put("sign", sign).put("user_name", account.username)
                .put("login_type", account.loginType).put("nickname", account.username).put("headImg", "").put("sex", "")
                .put("need_bind", account.mobile == null ? "1" : "0").put("activated", "1").toString();
    }

    private Account session(String userId, String sign) {
        if (userId == null || sign == null || !userId.equals(sessions.get(sign))) return null;
        for (Account account : accounts.values()) if (account.userId.equals(userId)) return account;
        return null;
    }

    private Account user(Map<String, String> in) {
        return session(in.get("user_id"), in.get("sign"));
    }

    // ---- image and SMS codes ----

    private void image(HttpExchange exchange, String safeCode) throws IOException {
        String code = String.valueOf(1000 + random.nextInt(9000));
        imageCodes.put(String.valueOf(safeCode), code);
        BufferedImage picture = new BufferedImage(96, 36, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 96, 36);
        g.setColor(new Color(40, 40, 120));
        int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F}; // bits a..g
        int[][] bars = {{2, 0, 12, 3}, {13, 2, 3, 12}, {13, 16, 3, 12}, {2, 28, 12, 3}, {0, 16, 3, 12}, {0, 2, 3, 12}, {2, 14, 12, 3}};
        for (int i = 0; i < 4; i++) {
            int bits = segments[code.charAt(i) - '0'];
            for (int s = 0; s < 7; s++) {
                if ((bits >> s & 1) == 1) g.fillRect(8 + i * 22 + bars[s][0], 3 + bars[s][1], bars[s][2], bars[s][3]);
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private boolean checkImage(Map<String, String> in) {
        String issued = imageCodes.get(String.valueOf(in.get("code")));
        return issued != null && issued.equals(in.get("validn"));
    }

    private JSONObject sendSms(Map<String, String> in) throws Exception {
        String phone = String.valueOf(in.get("phoneNum"));
        if (!phone.matches("1\\d{10}")) return answer(105, "手机号格式错误");
        if (!checkImage(in)) return answer(102, "图形验证码错误");
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(phone, code);
        // No text message is sent. The code is only printed to standard output and kept for
        // smsCode, whereas a real SMS service would deliver it to the phone.
        System.out.println("[sdk-server] SMS to " + phone + ": 验证码 " + code);
        return answer(0, "验证码已发送");
    }

    // ---- JD ----

    private void authorize(HttpExchange exchange, Map<String, String> in) throws IOException {
        // Unlike a real OAuth 2.0 authorization endpoint, no user signs in or consents here.
        // redirect_uri is not compared with the registered callback either, so any request whose
        // client_id equals JD_KEY gets a new code and an immediate 302 back. The JD uid behind
        // that code is "jd" plus five random digits.
        if (!JD_KEY.equals(in.get("client_id"))) {
            text(exchange, 400, "text/plain", "unknown client");
            return;
        }
        String code = hex(8);
        jdCodes.put(code, "jd" + (10000 + random.nextInt(90000)));
        exchange.getResponseHeaders().set("Location", in.get("redirect_uri") + "?code=" + code + "&state=" + in.get("state"));
        send(exchange, 302, "text/plain", new byte[0]);
    }

    private JSONObject jdToken(Map<String, String> in) throws Exception {
        String uid = in.get("code") == null ? null : jdCodes.remove(in.get("code"));
        if (!JD_SECRET.equals(in.get("client_secret")) || uid == null) return new JSONObject().put("error", "invalid_grant");
        String token = hex(16);
        jdTokens.put(token, uid);
        // expires_in is a fixed 86400, but this stub never expires or revokes a token, whereas
        // real OAuth tokens lapse. Only the authorization code is single-use: jdCodes.remove drops
        // it on its first exchange.
        return new JSONObject().put("access_token", token).put("uid", uid).put("expires_in", 86400);
    }

    /** JD auto-register: "ERR:-1" for a token JD did not issue, "ERR:-2" for a bad sign. */
    private String jdLogin(Map<String, String> in) throws Exception {
        String uid = in.get("mob_id");
        if (uid == null || !uid.equals(jdTokens.get(in.get("access_token")))) return "ERR:-1";
        if (!md5(uid + in.get("game_code") + CLIENT_KEY).equals(in.get("sign"))) return "ERR:-2";
        accounts.putIfAbsent("jd_" + uid, new Account(newId(), "jd_" + uid, "jd"));
        return new JSONObject().put("ro", loginData(accounts.get("jd_" + uid))).toString();
    }

    // ---- union SDK login check ----

    private JSONObject unionCheck(Map<String, String> in) throws Exception {
        if (session(in.get("userid"), in.get("token")) == null) return new JSONObject().put("msg", "fail");
        return new JSONObject().put("msg", "success").put("uid", in.get("userid")).put("token", in.get("token"))
                .put("channelid", String.valueOf(in.get("channelid"))).put("ext", "");
    }

    // ---- the signed-in user's queries and pages ----

    private JSONObject isBind(Map<String, String> in) throws Exception {
        Account account = user(in);
        if (account == null) return answer(107, "登录已失效");
        return account.mobile == null ? answer(0, "未绑定手机") : answer(1, "已绑定手机");
    }

    private JSONObject bind(Map<String, String> in) throws Exception {
        Account account = user(in);
        if (account == null) return answer(107, "登录已失效");
        String phone = String.valueOf(in.get("phoneNum"));
        if (in.get("verifyCode") == null || !in.get("verifyCode").equals(smsCodes.remove(phone))) return answer(103, "短信验证码错误");
        account.mobile = phone;
        return answer(0, "绑定成功");
    }

    private JSONObject isGift(Map<String, String> in) throws Exception {
        Account account = user(in);
        if (account == null) return answer(107, "登录已失效");
        return answer(0, "ok").put("data", gifts.contains(account.userId + "/" + in.get("game_id")) ? "1" : "0");
    }

    private JSONObject addGift(Map<String, String> in) throws Exception {
        Account account = user(in);
        if (account == null) return answer(107, "登录已失效");
        return gifts.add(account.userId + "/" + in.get("game_id")) ? answer(0, "领取成功") : answer(109, "礼包已领取");
    }

    private JSONObject pcLogin(Map<String, String> in) throws Exception {
        Account account = user(in);
        if (account == null) return answer(107, "登录已失效");
        if (in.get("qrcode") == null || in.get("qrcode").isEmpty()) return answer(110, "二维码无效");
        pcLogins.put(in.get("qrcode"), account.userId);
        return answer(0, "扫码登录成功");
    }

    private void accountPage(HttpExchange exchange, Map<String, String> in) throws IOException {
        Account account = user(in);
        page(exchange, "账号中心", account == null ? "登录已失效" : "账号：" + account.username + "　手机："
                + (account.mobile == null ? "未绑定" : account.mobile) + "　区服：" + in.get("server_id") + "　角色：" + in.get("role_id"));
    }

    private JSONObject pay(Map<String, String> in) throws Exception {
        if (user(in) == null) return answer(107, "登录已失效");
        String order = in.get("cp_order_id");
        System.out.println("[sdk-server] order " + order + " " + in.get("item_name") + " ¥" + in.get("price"));
        return paid.contains(order) ? answer(0, "支付成功") : answer(1, "订单未支付");
    }

    // ---- encodings and replies ----

    private Map<String, String> decrypt(String data) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(SERVER_PRIVATE_KEY))));
        byte[] sealed = Base64.getDecoder().decode(String.valueOf(data));
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        for (int i = 0; i < sealed.length; i += 128) plain.write(rsa.doFinal(sealed, i, Math.min(128, sealed.length - i)));
        return form(plain.toString("UTF-8"));
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> values = new LinkedHashMap<>();
        if (text == null) return values;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            values.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return values;
    }

    private static JSONObject answer(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private String newId() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    private String hex(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        StringBuilder text = new StringBuilder();
        for (byte b : value) text.append(String.format("%02x", b));
        return text.toString();
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        return body.toString("UTF-8");
    }

    private static void page(HttpExchange exchange, String title, String text) throws IOException {
        text(exchange, 200, "text/html; charset=utf-8", "<html><body><h3>" + title + "</h3><p>" + text + "</p></body></html>");
    }

    private static void reply(HttpExchange exchange, JSONObject json) throws IOException {
        text(exchange, 200, "application/json; charset=utf-8", json.toString());
    }

    private static void text(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
