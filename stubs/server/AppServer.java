package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app's server (setting "ecenter.host": every path RequestTask and FaceLoginTask call) and for
 * the face-login service of com.pritero.frslib (setting "frslib.base_url": the paths its HttpHelper calls), both
 * behind one address. It answers those paths only, in the shapes the screens read, from its own state: accounts
 * (registered here or listed in the seed file), tokens, codes (printed on the console, standing in for the SMS
 * or e-mail), faces (matched by equal content), verification states, read messages, and uploaded files, which it
 * keeps in memory and serves back under /files/. What only a server creates (tenants, apps, messages, notices,
 * dictionary, companies, QR codes, encrypted file links, the latest app version and files) comes from the seed
 * file, stubs/server/seed.json unless another is given. Run alone: java server.AppServer [port] [seed file].
 */
public class AppServer {
    /** The seed file: system property "ecenter.seed", else the one in this folder (paths from the project root). */
    public static final String SEED = System.getProperty("ecenter.seed", "stubs/server/seed.json");

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Paths answered without a signed-in user's token. */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("token", "getSMSCode", "getEmailCode",
            "tenantList", "registUser", "getAppVersion", "forgetPassword", "getAccount", "getFaceServiceToken"));
    /** Paths answered for a signed-in user's token ("Authorization: bearer <access_token>"). */
    private static final Set<String> SIGNED_IN = new HashSet<>(Arrays.asList(("exitLogin loginInfo getLoginUserInfo "
            + "updatePassword valiSMSCode validEmailCode boundPhone boundEmail userApps userSug ocrCallback userMessage "
            + "putFile uploadFaceImg getFace initFace updateFace regexFace getUserId getMsgList getMsgInfo getNoticeDetail "
            + "getNoticeList getUserCorpInfo saveCorpInfo submitCorpInfo getAuthRefuseInfo corpInfoFromVFC zentariaAuth "
            + "employeeAuth dictionary ocrInfo decrypt corpUserList userQuery queryQr confirmQr").split(" ")));
    private static final String[] CORP_FIELDS = {"name", "usci", "legalName", "vendorCode", "address", "category",
            "size", "scale", "licensePath", "contactName", "contactIdType", "contactIdnum", "contactPhone",
            "contactEmail", "contactIdcardFrontPath", "contactIdcardBackPath", "handheldIdcardPath", "provedPath"};

    private final HttpServer http;
    private final Map<String, Object> seed;
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>(); // user id -> profile
    private final Map<String, Map<String, Object>> corps = new HashMap<>(); // user id -> company verification
    private final Map<String, Map<String, Object>> staff = new HashMap<>(); // user id -> employeeAuth
    private final Map<String, byte[]> faces = new HashMap<>(); // user id -> face image
    private final Map<String, Set<String>> read = new HashMap<>(); // user id -> ids of messages read
    private final Map<String, String> codes = new HashMap<>(); // phone or e-mail -> last code sent
    private final Map<String, String> tokens = new HashMap<>(); // access token -> user id
    private final Map<String, String> refreshTokens = new HashMap<>(); // refresh token -> user id
    private final Map<String, String> sessions = new HashMap<>(); // access token -> its refresh token
    private final Set<String> faceTokens = new HashSet<>(); // face-service tokens
    private final Map<String, String> faceKeys = new HashMap<>(); // key of a matched face -> user id
    private final Map<String, List<String>> confirms = new HashMap<>(); // confirm id -> user ids with that face
    private final Map<String, String> qrConfirmedBy = new HashMap<>(); // QR uuid -> user id
    private final Map<String, byte[]> files = new HashMap<>(); // path -> content
    private final List<Map<String, Object>> kept = new ArrayList<>(); // feedback, OCR results, chat messages

    private AppServer(int port, String seedFile) throws IOException {
        seed = GSON.fromJson(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8),
                new TypeToken<Map<String, Object>>() { }.getType());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        for (Map.Entry<String, Object> file : map(seed.get("files")).entrySet()) {
            files.put("/files/" + file.getKey(), file.getValue().toString().getBytes(StandardCharsets.UTF_8));
        }
        for (Object account : list(seed.get("accounts"))) {
            Map<String, Object> user = newUser(str(map(account).get("account")));
            users.remove(str(user.get("userId")));
            user.putAll(map(account));
            users.put(str(user.get("userId")), user);
        }
    }

    /** Starts a server on this machine's loopback address (port 0: any free port) with the given seed file. */
    public static AppServer start(int port, String seedFile) throws IOException {
        AppServer server = new AppServer(port, seedFile);
        server.http.start();
        return server;
    }

    /** The address, without a trailing "/": "ecenter.host" is this plus "/", "frslib.base_url" is this. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        AppServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : SEED);
        System.out.println("stand-in server at " + server.url() + "/ (seed " + (args.length > 1 ? args[1] : SEED) + ")");
        System.out.println("point the app at it: -Decenter.host=" + server.url() + "/ -Dfrslib.base_url=" + server.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = read(exchange.getRequestBody());
        int status = 200;
        byte[] reply;
        String type = "application/json; charset=utf-8";
        synchronized (this) {
            if (path.startsWith("/files/") && files.containsKey(path)) {
                reply = files.get(path);
                String guessed = URLConnection.guessContentTypeFromName(path);
                type = guessed != null ? guessed : "application/octet-stream";
            } else {
                Object answer;
                try {
                    answer = answer(path.substring(1), params(exchange.getRequestHeaders().getFirst("Content-Type"), body),
                            bearer(exchange.getRequestHeaders().getFirst("Authorization")));
                } catch (Refused refused) {
                    status = refused.status;
                    answer = refused.body;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    status = 500;
                    answer = fail(500, e.toString());
                }
                reply = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private Object answer(String path, Map<String, Object> p, String bearer) {
        switch (path) {
            case "token":
                return token(p);
            case "getSMSCode":
                return sendCode(str(p.get("phone")), "SMS");
            case "getEmailCode":
                return sendCode(str(p.get("email")), "e-mail");
            case "tenantList": {
                Map<String, Object> user = users.get(find(str(p.get("account"))));
                if (user == null) {
                    return fail(400, "账号不存在");
                }
                List<Object> tenants = new ArrayList<>();
                Object own = null;
                for (Object tenant : list(seed.get("tenants"))) {
                    tenants.add(tenant);
                    own = str(map(tenant).get("tenantId")).equals(user.get("tenantId")) ? tenant : own;
                }
                return ok(data("tenantList", tenants, "defaultTenant", own), "获取成功");
            }
            case "registUser": {
                String account = str(p.get("phone"));
                if (!useCode(account, p.get("smsCode"))) {
                    return fail(400, "验证码错误");
                }
                if (find(account) != null) {
                    return fail(400, "该账号已注册");
                }
                Map<String, Object> user = newUser(account);
                String password = random("abcdefghjkmnpqrstuvwxyz23456789", 8);
                user.put("password", password);
                System.out.println("[stand-in server] registered " + account + " (" + user.get("userId") + "), password: " + password);
                return ok(password, "注册成功");
            }
            case "getAppVersion": {
                Map<String, Object> latest = map(seed.get("latestVersion"));
                return ok(data("appVersion", latest.get("appVersion"), "appUrl", url("/files/" + latest.get("file")),
                        "appContext", latest.get("appContext")), "获取成功");
            }
            case "forgetPassword": {
                String id = find(str(p.get("phone")));
                if (id == null) {
                    return fail(400, "账号不存在");
                }
                if (!useCode(str(p.get("phone")), p.get("smsCode"))) {
                    return fail(400, "验证码错误");
                }
                users.get(id).put("password", str(p.get("newPsw")));
                return ok(null, "密码修改成功");
            }
            case "getAccount": {
                String id = find(str(p.get("phone")));
                return id != null && str(p.get("smsCode")).equals(codes.get(str(p.get("phone"))))
                        ? ok(users.get(id).get("account"), "获取成功") : fail(400, "验证码错误");
            }
            case "getFaceServiceToken": {
                String token = "ft-" + random(null, 16);
                faceTokens.add(token);
                return ok(data("accessToken", token), "获取成功");
            }
            case "api/face-login/qrcode/create":
                if (!faceTokens.contains(bearer)) {
                    throw new Refused(401, data("error", "InvalidToken", "message", "invalid face-service token"));
                }
                return data("status", 200);
            case "api/face-login/frs/validate":
                return validateFace(p, bearer);
            case "api/face-login/frs/confirm": {
                List<String> matched = confirms.remove(str(p.get("confirmId")));
                for (String id : matched == null ? new ArrayList<String>() : matched) {
                    if (str(p.get("uid")).equals(users.get(id).get("workNo")) || str(p.get("uid")).equals(id)) {
                        return data("status", 200, "key", faceKey(id));
                    }
                }
                return data("status", 400, "error", "FRS.0002");
            }
            default:
                break;
        }
        String id = tokens.get(bearer);
        if (!SIGNED_IN.contains(path) || id == null) {
            throw new Refused(SIGNED_IN.contains(path) ? 401 : 404, SIGNED_IN.contains(path)
                    ? fail(401, "登录已失效，请重新登录") : fail(404, "no such path"));
        }
        Map<String, Object> user = users.get(id);
        Map<String, Object> corp = corps.computeIfAbsent(id, k -> new LinkedHashMap<>());
        switch (path) {
            case "exitLogin":
                tokens.remove(bearer);
                refreshTokens.remove(sessions.remove(bearer));
                return ok(null, "已退出登录");
            case "loginInfo": {
                Map<String, Object> profile = new LinkedHashMap<>(user);
                profile.remove("password");
                return ok(data("user", profile), "获取成功");
            }
            case "getLoginUserInfo": {
                Map<String, Object> info = staff.getOrDefault(id, new HashMap<>());
                return ok(data("userInfoCorpName", user.get("corpName"), "userInfoCorpUsci", user.get("usci"),
                        "realName", user.get("realName"), "workNo", user.get("workNo"),
                        "userInfoRemark", str(info.get("remark"))), "获取成功");
            }
            case "updatePassword":
                if (!id.equals(find(str(p.get("phone")))) || !useCode(str(p.get("phone")), p.get("smsCode"))) {
                    return fail(400, "验证码错误");
                }
                user.put("password", str(p.get("newPsw")));
                return ok(null, "密码修改成功");
            case "valiSMSCode":
                return str(p.get("smsCode")).equals(codes.get(str(p.get("phone")))) ? ok(null, "验证成功") : fail(400, "验证码错误");
            case "validEmailCode":
                return str(p.get("emailCode")).equals(codes.get(str(p.get("email")))) ? ok(null, "验证成功") : fail(400, "验证码错误");
            case "boundPhone":
            case "boundEmail": {
                String field = path.equals("boundPhone") ? "phone" : "email";
                String address = str(p.get(path.equals("boundPhone") ? "newPhone" : "email"));
                String owner = find(address);
                if (owner != null && !owner.equals(id)) {
                    return fail(400, "该账号已被其他用户绑定");
                }
                if (!useCode(address, p.get(path.equals("boundPhone") ? "smsCode" : "emailCode"))) {
                    return fail(400, "验证码错误");
                }
                user.put(field, address);
                return ok(null, "绑定成功");
            }
            case "userApps": {
                List<Object> apps = new ArrayList<>();
                for (Object app : list(seed.get("apps"))) {
                    List<Object> allowed = list(map(app).get("accounts"));
                    if (allowed.isEmpty() || allowed.contains(user.get("account"))) {
                        apps.add(data("appName", map(app).get("appName"), "appIcon", url(str(map(app).get("appIcon"))),
                                "appUrl", url(str(map(app).get("appUrl")))));
                    }
                }
                return ok(page(apps, p), "获取成功");
            }
            case "userSug":
            case "ocrCallback":
            case "userMessage":
                p.put("path", path);
                p.put("userId", id);
                kept.add(p);
                System.out.println("[stand-in server] kept " + path + " from " + user.get("account") + ": " + GSON.toJson(p));
                return ok(null, path.equals("userSug") ? "感谢您的反馈" : "提交成功");
            case "putFile":
            case "uploadFaceImg":
                return p.get("file") instanceof byte[]
                        ? ok(data("link", keep((byte[]) p.get("file"), str(p.get("file.name")))), "上传成功")
                        : fail(400, "没有文件");
            case "getFace":
                return faces.containsKey(id) ? ok(data("dbImg", "data:image/jpg;base64,"
                        + Base64.getEncoder().encodeToString(faces.get(id))), "获取成功") : fail(400, "尚未录入人脸");
            case "initFace":
            case "updateFace": {
                byte[] image = image(p.get("image"));
                if (image.length == 0) {
                    return fail(400, "没有人脸照片");
                }
                faces.put(id, image);
                user.put("isFace", 1);
                return ok(keep(image, "face.jpg"), "人脸录入成功");
            }
            case "regexFace": {
                List<String> matched = sameFace(image(p.get("image")));
                return matched.isEmpty() ? fail(400, "人脸不匹配") : ok(matched.contains(id) ? id : matched.get(0), "验证成功");
            }
            case "getUserId": {
                String owner = faceKeys.remove(str(p.get("faceKey")));
                return owner != null ? ok(owner, "获取成功") : fail(499, "人脸验证已失效，请重新识别");
            }
            case "getMsgList": {
                List<Object> records = new ArrayList<>();
                for (Object message : list(seed.get("messages"))) {
                    Map<String, Object> m = map(message);
                    List<Object> to = list(m.get("accounts"));
                    int status = read.getOrDefault(id, new HashSet<>()).contains(str(m.get("id"))) ? 1 : 0;
                    if ((to.isEmpty() || to.contains(user.get("account")))
                            && (p.get("readStatus") == null || status == num(p.get("readStatus"), -1))) {
                        records.add(data("id", m.get("id"), "title", m.get("title"), "content", m.get("content"),
                                "readStatus", status, "updateTime", m.get("createTime")));
                    }
                }
                return ok(page(records, p), "获取成功");
            }
            case "getMsgInfo":
            case "getNoticeDetail":
                for (Object item : list(seed.get(path.equals("getMsgInfo") ? "messages" : "notices"))) {
                    if (str(map(item).get("id")).equals(str(p.get("id")))) {
                        if (path.equals("getMsgInfo")) {
                            read.computeIfAbsent(id, k -> new HashSet<>()).add(str(p.get("id")));
                        }
                        return ok(item, "获取成功");
                    }
                }
                return fail(404, "内容不存在");
            case "getNoticeList": {
                List<Object> records = new ArrayList<>();
                for (Object notice : list(seed.get("notices"))) {
                    Map<String, Object> n = map(notice);
                    if (str(n.get("tenantId")).equals(str(p.get("tenantId")))) {
                        records.add(data("id", n.get("id"), "title", n.get("title"), "content", n.get("content"),
                                "updateTime", n.get("createTime")));
                    }
                }
                return ok(page(records, p), "获取成功");
            }
            case "getUserCorpInfo": {
                Map<String, Object> info = new LinkedHashMap<>();
                for (String field : CORP_FIELDS) {
                    info.put(field, str(corp.get(field)));
                }
                info.put("categoryValue", dictValue("corp_category", corp.get("category")));
                info.put("sizeValue", dictValue("corp_size", corp.get("size")));
                info.put("scaleValue", dictValue("corp_scale", corp.get("scale")));
                info.put("contactIdTypeName", dictValue("auth_id_type", corp.get("contactIdType")));
                return ok(info, "获取成功");
            }
            case "saveCorpInfo":
                for (String field : CORP_FIELDS) {
                    if (p.containsKey(field)) {
                        corp.put(field, str(p.get(field)));
                    }
                }
                return ok(null, "保存成功");
            case "submitCorpInfo":
                for (String field : CORP_FIELDS) {
                    if (!field.equals("vendorCode") && !field.equals("contactEmail") && str(corp.get(field)).trim().isEmpty()) {
                        return fail(400, "企业认证信息未完善");
                    }
                }
                user.put("corpName", corp.get("name"));
                user.put("usci", corp.get("usci"));
                user.put("vendorCode", str(corp.get("vendorCode")));
                user.put("cropStatus", 0);
                user.put("confirmRemark", "");
                user.put("userStatus", 2);
                return ok(null, "提交成功，请等待审核");
            case "getAuthRefuseInfo":
                return ok(num(user.get("cropStatus"), -1) == -2 ? user.get("confirmRemark")
                        : num(user.get("infoStatus"), -1) == 1 ? user.get("infoConfirmRemark") : "", "获取成功");
            case "corpInfoFromVFC":
                for (Object company : list(seed.get("companies"))) {
                    Map<String, Object> c = map(company);
                    if (str(c.get("usci")).equals(str(p.get("usci")))) {
                        return ok(data("name", c.get("name"), "address", c.get("address"), "legalName", c.get("legalName")), "获取成功");
                    }
                }
                return fail(404, "未查到该企业");
            case "zentariaAuth":
            case "employeeAuth":
                if (path.equals("zentariaAuth") && !id.equals(faceKeys.remove(str(p.get("securityCode"))))) {
                    return fail(400, "人脸验证未通过");
                }
                if (path.equals("employeeAuth")) {
                    staff.put(id, p);
                    user.put("corpName", str(p.get("name")));
                    user.put("usci", str(p.get("usci")));
                } else {
                    user.put("hireDate", str(p.get("hireDate")));
                }
                user.put("realName", str(p.get("realName")));
                user.put("workNo", str(p.get("workNo")));
                user.put("infoStatus", 2);
                user.put("infoConfirmRemark", "");
                user.put("userStatus", 2);
                return ok(null, "提交成功，请等待审核");
            case "dictionary":
                return ok(list(map(seed.get("dictionary")).get(str(p.get("code")))), "获取成功");
            case "ocrInfo":
                if (!(p.get("file") instanceof byte[])) {
                    return fail(400, "没有图片");
                }
                // reads no text: every field is left for the user to fill in
                return ok(Arrays.asList(data("invType", "", "invNo", "", "invDate", "", "taxPreTotal", "", "taxTotal", "",
                        "total", "", "fileUrl", keep((byte[]) p.get("file"), str(p.get("file.name"))))), "识别完成");
            case "decrypt": {
                String file = str(map(seed.get("encryptedFiles")).get(str(p.get("encryptedFileUrl"))));
                return file.isEmpty() ? fail(400, "无法识别的内容") : ok(data("fileName", file, "fileUrl", url("/files/" + file)), "获取成功");
            }
            case "corpUserList": {
                List<Object> records = new ArrayList<>();
                for (Map<String, Object> other : users.values()) {
                    if (!str(p.get("vendorCode")).isEmpty() && str(p.get("vendorCode")).equals(other.get("vendorCode"))) {
                        records.add(data("realName", other.get("realName"), "userId", other.get("userId"), "phone", other.get("phone")));
                    }
                }
                return ok(page(records, p), "获取成功");
            }
            case "userQuery": {
                Map<String, Object> other = users.get(str(p.get("userId")));
                return other != null && num(other.get("isIm"), 0) == 1 ? ok(null, "可以聊天") : fail(400, "对方未开通即时通讯");
            }
            case "queryQr":
            case "confirmQr": {
                String uuid = str(p.get("uuid"));
                Map<String, Object> qr = map(map(seed.get("qrCodes")).get(uuid));
                if (qr.isEmpty() || qrConfirmedBy.containsKey(uuid)) {
                    return fail(400, qr.isEmpty() ? "无效的二维码" : "二维码已使用");
                }
                if (path.equals("queryQr")) {
                    return ok(qr, "获取成功");
                }
                qrConfirmedBy.put(uuid, id);
                System.out.println("[stand-in server] " + user.get("account") + " confirmed QR login " + uuid + " for " + qr.get("clientName"));
                return ok(null, "已确认登录");
            }
            default:
                throw new IllegalStateException(path);
        }
    }

    /** Signs in by password, by a code sent to the account, by a face key, or by a refresh token. */
    private Object token(Map<String, Object> p) {
        String id;
        String name = str(p.get("username"));
        String refresh = "rt-" + random(null, 24);
        if ("refresh_token".equals(p.get("grant_type"))) {
            // the refresh token stays as it is (until exitLogin): screens that renew at once all get through
            refresh = str(p.get("refresh_token"));
            id = refreshTokens.get(refresh);
            if (id == null) {
                return fail(401, "登录已失效，请重新登录");
            }
        } else if ("auth_psw".equals(p.get("auth_type"))) {
            id = find(name);
            if (id == null || !str(p.get("password")).equals(users.get(id).get("password"))) {
                return fail(400, "用户名或密码错误");
            }
        } else if ("auth_sms".equals(p.get("auth_type"))) {
            id = find(name);
            if (id == null || !useCode(name, p.get("sms_code"))) {
                return fail(400, id == null ? "账号不存在" : "验证码错误");
            }
        } else {
            id = faceKeys.remove(str(p.get("auth_code")));
            if (id == null) {
                return fail(400, "人脸验证已失效，请重新识别");
            }
        }
        Map<String, Object> user = users.get(id);
        // The reply gives expires_in 7200, which in an OAuth token response means the access token
        // lapses after 7200 seconds, but this server never lapses it: the token stays in tokens
        // until exitLogin removes it.
        String access = "at-" + random(null, 24);
        tokens.put(access, id);
        refreshTokens.put(refresh, id);
        sessions.put(access, refresh);
        String realName = str(user.get("realName"));
        return ok(data("access_token", access, "token_type", "bearer", "refresh_token", refresh, "expires_in", 7200,
                "scope", "all", "tenant_id", user.get("tenantId"), "role_name", "user", "license", "ecenter stand-in",
                "user_id", id, "role_id", "1", "user_name", user.get("account"),
                "nick_name", realName.isEmpty() ? user.get("account") : realName, "real_name", realName,
                "avatar", user.get("avatar"), "dept_id", "", "client_id", "ecenter", "account", user.get("account"),
                "jti", random(null, 12)), "登录成功");
    }

    /** frslib's validate: one account with this face gives a key, several ask which one (confirm), none refuses. */
    private Object validateFace(Map<String, Object> p, String bearer) {
        if (!faceTokens.contains(bearer)) {
            return data("status", 401, "error", "InvalidToken");
        }
        if (!(p.get("file") instanceof byte[]) || ((byte[]) p.get("file")).length == 0) {
            return data("status", 400, "error", "FRS.0001");
        }
        List<String> matched = sameFace((byte[]) p.get("file"));
        if (matched.size() == 1) {
            return data("status", 200, "key", faceKey(matched.get(0)));
        } else if (matched.isEmpty()) {
            return data("status", 400, "error", "FRS.0002");
        }
        String confirmId = "fc-" + random(null, 12);
        confirms.put(confirmId, matched);
        return data("status", 202, "message", data("confirmId", confirmId));
    }

    private List<String> sameFace(byte[] image) {
        List<String> matched = new ArrayList<>();
        for (Map.Entry<String, byte[]> face : faces.entrySet()) {
            if (image.length > 0 && Arrays.equals(face.getValue(), image)) {
                matched.add(face.getKey());
            }
        }
        return matched;
    }

    private String faceKey(String id) {
        String key = "fk-" + random(null, 16);
        faceKeys.put(key, id);
        return key;
    }

    /** Makes a fresh code for the phone number or address and prints it: the print stands in for the SMS or e-mail. */
    private Object sendCode(String address, String kind) {
        if (address.isEmpty()) {
            return fail(400, "请输入手机号或邮箱");
        }
        String code = random("0123456789", 6);
        codes.put(address, code);
        System.out.println("[stand-in server] " + kind + " code for " + address + ": " + code);
        return ok(null, "验证码已发送");
    }

    private boolean useCode(String address, Object code) {
        boolean right = !address.isEmpty() && str(code).equals(codes.get(address));
        if (right) {
            codes.remove(address);
        }
        return right;
    }

    /** The user id of the account with this name, phone number or e-mail address, or null. */
    private String find(String name) {
        for (Map<String, Object> user : users.values()) {
            if (!name.isEmpty() && (name.equals(user.get("account")) || name.equals(user.get("phone")) || name.equals(user.get("email")))) {
                return str(user.get("userId"));
            }
        }
        return null;
    }

    private Map<String, Object> newUser(String account) {
        int n = 1001 + users.size();
        while (users.containsKey("u" + n)) {
            n++;
        }
        Map<String, Object> user = data("userId", "u" + n, "tenantId", seed.get("defaultTenant"),
                "account", account, "phone", account.contains("@") ? "" : account, "email", account.contains("@") ? account : "",
                "isVerified", 0, "isFace", 0, "userStatus", 1, "roleType", 1, "isIm", 0, "cropStatus", -1, "infoStatus", -1,
                "realName", "", "corpName", "", "usci", "", "hireDate", "", "workNo", "", "avatar", "", "vendorCode", "",
                "confirmRemark", "", "infoConfirmRemark", "");
        users.put(str(user.get("userId")), user);
        return user;
    }

    private String dictValue(String code, Object id) {
        for (Object entry : list(map(seed.get("dictionary")).get(code))) {
            if (str(map(entry).get("id")).equals(str(id))) {
                return str(map(entry).get("dictValue"));
            }
        }
        return "";
    }

    /** Keeps an upload and gives the address that serves it back. */
    private String keep(byte[] content, String name) {
        String path = "/files/" + (files.size() + 1) + "-" + (name.isEmpty() ? "file" : name.replaceAll("[^\\w.-]", "_"));
        files.put(path, content);
        return url(path);
    }

    /** A seed address starting with "/" is on this server. */
    private String url(String path) {
        return path.startsWith("/") ? url() + path : path;
    }

    private static byte[] image(Object base64) {
        try {
            return Base64.getMimeDecoder().decode(str(base64).replaceFirst("^data:[^,]*,", ""));
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    private static Map<String, Object> page(List<Object> all, Map<String, Object> p) {
        int size = Math.max(1, num(p.get("size"), 10));
        int current = Math.max(1, num(p.get("current"), 1));
        int from = Math.min(all.size(), (current - 1) * size);
        return data("records", all.subList(from, Math.min(all.size(), from + size)), "total", all.size(),
                "size", size, "current", current, "pages", (all.size() + size - 1) / size);
    }

    private static Map<String, Object> ok(Object data, String msg) {
        return data("code", 200, "success", true, "msg", msg, "data", data);
    }

    private static Map<String, Object> fail(int code, String msg) {
        return data("code", code, "success", false, "msg", msg);
    }

    private static Map<String, Object> data(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object value) {
        return value instanceof List ? (List<Object>) value : new ArrayList<>();
    }

    /** A value as the app sent it: Gson reads JSON numbers as Double, so 4.0 is "4". */
    private static String str(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value == null ? "" : value.toString();
    }

    private static int num(Object value, int fallback) {
        try {
            return (int) Double.parseDouble(str(value));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String random(String alphabet, int length) {
        String chars = alphabet != null ? alphabet : "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) {
            out.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return out.toString();
    }

    private static String bearer(String header) {
        return header == null ? "" : header.replaceFirst("(?i)^bearer\\s+", "");
    }

    /** The request's fields: a JSON body, a form, or multipart parts (a file part as bytes, its name under "x.name"). */
    private static Map<String, Object> params(String type, byte[] body) {
        Map<String, Object> p = new HashMap<>();
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type != null && type.startsWith("multipart/")) {
            String raw = new String(body, StandardCharsets.ISO_8859_1);
            String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : raw.split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
                if (name.find()) {
                    byte[] content = part.substring(split + 4, Math.max(split + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
                    Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, split));
                    boolean isFile = file.find();
                    p.put(name.group(1), isFile ? content : new String(content, StandardCharsets.UTF_8));
                    if (isFile) {
                        p.put(name.group(1) + ".name", file.group(1));
                    }
                }
            }
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                try {
                    p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        } else if (text.startsWith("{")) {
            p.putAll(map(GSON.fromJson(text, Map.class)));
        }
        return p;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** An answer with another HTTP status than 200. */
    private static class Refused extends RuntimeException {
        final int status;
        final Object body;

        Refused(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }
}
