package stubs.gateway;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stands in for the campus gateway (gateway-api.school-portal.example), the HTTP API behind all
 * of the app's gateway base URLs, which can't be had here. It listens on 127.0.0.1, keeps its
 * data in memory (see Campus for the seed) and answers the paths of the start, login, main screen
 * and update jobs in the envelope the app parses,
 * {"responseCode":200,"responseMessage":"...","data":...}, with HTTP 200 even for refusals, as
 * the app reads the outcome from responseCode. Point the app at it with the Java system property
 * smartcampus.gateway set to url().
 *
 * Login answers a token; every path but the public ones (policy, phone check, codes, logins,
 * password change) needs it in the "token" header and answers code 505, which the app treats as
 * an expired login, when it is missing or unknown. Unknown paths answer HTTP 404.
 */
public final class GatewayServer {

    public static final String TEACHER_PHONE = "13800000001";
    public static final String PARENT_PHONE = "13800000002";
    /** Password of both seed accounts; it passes the app's rule of 8 to 16 letters and digits. */
    private final Map<String, byte[]> files = new HashMap<>();
    public static final String SEED_PASSWORD = "abc12345";

    static final int CODE_OK = 200;
    static final int CODE_REFUSED = 400;
    static final int CODE_TOKEN_EXPIRED = 505;

    interface Route {
        Object handle(Request request);
    }

    static final class Request {
        final Map<String, String> query;
        final JsonObject body;
        final Campus.Account account;
        /** The "userInfo" header: the user type and school chosen in the app, e.g. "userType:2,schoolId:7". */
        String userInfo;

        Request(Map<String, String> query, JsonObject body, Campus.Account account) {
            this.query = query;
            this.body = body;
            this.account = account;
        }

        String bodyString(String name) {
            JsonElement value = body.get(name);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }

        long bodyLong(String name) {
            JsonElement value = body.get(name);
            return value == null || value.isJsonNull() ? 0 : value.getAsLong();
        }

        int bodyInt(String name) {
            return (int) bodyLong(name);
        }

        int queryInt(String name) {
            String value = query.get(name);
            return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
        }
    }

    /** A refusal: answered as HTTP 200 with this code and message and no data. */
    static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    final Campus campus = new Campus();
    private final Map<String, Route> publicRoutes = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer server;
    /** The homework paths, and what tests let teachers and parents do elsewhere. */
    public final HomeworkRoutes homework;
    /** The class-notice paths; tests publish seed notices through it. */
    public final NoticeRoutes notices;
    /** The school tab's contact paths; tests undo their changes to the seed through it. */
    public final ContactsRoutes contacts;
    private final MomentRoutes moments;
    private final MessageRoutes messages;
    /** The school-bus and class-broadcast paths; tests let students pass the gate through it. */
    public final BusRoutes bus;
    final MineRoutes mine;
    /** The paths of a parent's child (to-dos, family, pickup people); tests apply to join a family through it. */
    public final ParentRoutes parents;
    /** The photo albums; tests read a user's album cover through it. */
    public final AlbumRoutes albums;
    /** The attendance paths; tests pass students and teachers through the school's gate with it. */
    public final AttendanceRoutes attendance;

    private GatewayServer() throws IOException {
        publicRoutes.put("GET /overt-service/dzyxPrivacyPolicy/published", this::policies);
        publicRoutes.put("POST /app-server/v1_6_0/user/checkUserPwd", this::checkUserPwd);
        publicRoutes.put("POST /app-server/msg/getMoreVerifyCode", this::sendCode);
        publicRoutes.put("POST /app-server/v1_6_0/user/checkPhoneCode", this::checkPhoneCode);
        publicRoutes.put("POST /app-server/v1_6_0/user/login", this::loginWithPassword);
        publicRoutes.put("POST /app-server/v1_6_0/user/teacher/login", this::teacherLoginWithCode);
        publicRoutes.put("POST /app-server/v1_6_0/user/parent/login", this::parentLoginWithCode);
        publicRoutes.put("POST /app-server/v1_5_0/user/updatePassword", this::updatePassword);

        routes.put("GET /app-server/v1_6_0/user/info", this::userInfo);
        routes.put("POST /app-server/v1_6_0/user/identity", this::identities);
        routes.put("POST /app-server/v1_1_0/user/getSchoolProdutList", this::schoolProducts);
        routes.put("GET /app-server/v1_6_0/user/getClassInfoByUser", this::classes);
        routes.put("GET /app-server/v1_1_0/wechat/icard/roles", this::roles);
        routes.put("POST /app-server/v1_6_0/user/getMySchoolListByType", this::schoolsByType);
        routes.put("POST /app-server/v1_6_0/user/schoolAdmin", this::schoolAdmin);
        routes.put("GET /overt-service/v1_1_0/overt/version/software/check", this::checkVersion);
        routes.put("POST /v1_4_2/faceentrance/scene/selectExistTempTeacher", this::tempDuty);
        routes.put("POST /v1_1_0/faceentrance/face/userface/picture/token", this::ossToken);
        routes.put("GET /app-server/v1_6_0/user/studentPhotoAlbum", this::roles);
        routes.put("GET /app-server/v1_1_0/photo/hasHistoryPhoto", this::hasHistoryPhoto);
        homework = new HomeworkRoutes(this);
        ClassRoutes classes = new ClassRoutes(this);
        notices = new NoticeRoutes(this);
        new GroupRoutes(this);
        attendance = new AttendanceRoutes(this);
        contacts = new ContactsRoutes(this);
        new SchoolNoticeRoutes(this);

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        moments = new MomentRoutes(this);
        mine = new MineRoutes(this);
        bus = new BusRoutes(this);
        messages = new MessageRoutes(this, classes, moments);
        new FaceRoutes(this);
        new RainbowRoutes(this);
        new FaceAttendanceRoutes(this, mine);
        parents = new ParentRoutes(this);
        albums = new AlbumRoutes(this);
    }

    /** Adds a path that needs a signed-in user, e.g. "POST /app-server/v1_1_0/x"; areas of the API register theirs. */
    void route(String key, Route route) {
        routes.put(key, route);
    }

    /** The route registered for a path, or null; an area sharing a path with another hands on to it. */
    Route routeOf(String key) {
        return routes.get(key);
    }

    /** Adds a path that needs no signed-in user, e.g. one that devices call. */
    void publicRoute(String key, Route route) {
        publicRoutes.put(key, route);
    }

    /** Runs a hook once a registered path has answered, e.g. to tell someone of it by IM. */
    void after(String key, Route hook) {
        Route route = routes.get(key);
        routes.put(key, request -> {
            Object data = route.handle(request);
            hook.handle(request);
            return data;
        });
    }

    /** Starts a fresh server, seed data only, on an ephemeral port of 127.0.0.1. */
    public static GatewayServer start() throws IOException {
        GatewayServer gateway = new GatewayServer();
        gateway.server.start();
        return gateway;
    }

    /** "http://127.0.0.1:port", the value for the smartcampus.gateway property. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Where this server, as the object store, serves the object with this key (null for none). */
    String objectUrl(String key) {
        return key == null ? null : url() + "/" + key;
    }

    public void stop() {
        server.stop(0);
    }

    /** The last verification code sent to the phone, or null; it stands for reading the SMS. */
    public synchronized String lastCode(String phone) {
        return campus.codes.get(phone);
    }

    /** The account with this phone logs in on its own phone (it has a token from then on). */
    public synchronized void logIn(String phone) {
        campus.issueToken(campus.accountsByPhone.get(phone));
    }

    /** When the last request came in (System.currentTimeMillis()). */
    public long lastServed() {
        return lastServed;
    }

    /** Makes every issued token unknown, as when logins expire. */
    public synchronized void expireTokens() {
        campus.tokens.clear();
    }

    /** Publishes a new version of a policy document, "隐私政策" or "用户协议", raising its id. */
    public synchronized void publishPolicy(String filename) {
        Integer id = campus.policies.get(filename);
        campus.policies.put(filename, id == null ? 1 : id + 1);
    }

    /** Releases an app version; upgrade 1 makes the update forced. */
    /** Gives the two seed accounts their seed password again. */
    public synchronized void restoreSeedPasswords() {
        campus.accountsByPhone.get(TEACHER_PHONE).password = Campus.md5(SEED_PASSWORD);
        campus.accountsByPhone.get(PARENT_PHONE).password = Campus.md5(SEED_PASSWORD);
    }

    /** Takes back every released version: the app is up to date again. */
    public synchronized void withdrawAppVersions() {
        campus.appVersions.clear();
    }

    public synchronized void releaseAppVersion(String versionNo, int upgrade, String description, String versionUrl) {
        campus.appVersions.add(new Campus.AppVersion(versionNo, upgrade, description, versionUrl, now()));
    }

    /** The teacher with this phone posts a text moment to the classes they teach, as from another phone. */
    public synchronized void postMoment(String phone, String content) {
        moments.post(campus.accountsByPhone.get(phone), content);
    }

    /** The parent with this phone asks leave for his child of this name on the campus's web page. */
    public synchronized void requestLeave(String parentPhone, String childName) {
        Campus.Account parent = campus.accountsByPhone.get(parentPhone);
        for (Map.Entry<Long, String> child : parent.children.entrySet()) {
            Campus.Student student = campus.students.get(child.getKey());
            if (student.name.equals(childName)) messages.requestLeave(student, child.getValue());
        }
    }

    /** Serves bytes at a path, as the host of the app's download links does. */
    public synchronized void publishFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    /** The bytes kept at a path (a published file or an object the app uploaded), or null. */
    synchronized byte[] file(String path) {
        return files.get(path);
    }

    private volatile long lastServed;

    private synchronized void serve(HttpExchange exchange) throws IOException {
        lastServed = System.currentTimeMillis();
        try {
            byte[] file = "GET".equals(exchange.getRequestMethod()) ? files.get(exchange.getRequestURI().getPath()) : null;
            if (file != null) {
                exchange.sendResponseHeaders(200, file.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(file);
                }
                return;
            }
            String key = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            if (key.startsWith("PUT ") && !routes.containsKey(key)) {
                // The object store behind OssHelper (same setting), addressed by IP: "//" + the object's key.
                String objectKey = URLDecoder.decode(exchange.getRequestURI().toString().replaceFirst("^/+", ""), "UTF-8");
                files.put("/" + objectKey, exchange.getRequestBody().readAllBytes());
                exchange.sendResponseHeaders(200, -1);
                return;
            }
            Route route = publicRoutes.get(key);
            Campus.Account account = null;
            if (route == null) {
                route = routes.get(key);
                if (route == null) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                Long accountId = campus.tokens.get(exchange.getRequestHeaders().getFirst("token"));
                if (accountId == null) {
                    reply(exchange, CODE_TOKEN_EXPIRED, "登录已过期，请重新登录", null);
                    return;
                }
                account = campus.accounts.get(accountId);
            }
            Request request = new Request(query(exchange.getRequestURI().getRawQuery()), body(exchange), account);
            request.userInfo = exchange.getRequestHeaders().getFirst("userInfo");
            Object data;
            try {
                data = route.handle(request);
            } catch (Refusal refusal) {
                reply(exchange, refusal.code, refusal.getMessage(), null);
                return;
            }
            reply(exchange, CODE_OK, "成功", data);
        } finally {
            exchange.close();
        }
    }

    private void reply(HttpExchange exchange, int code, String message, Object data) throws IOException {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("responseCode", code);
        envelope.put("responseMessage", message);
        envelope.put("data", data);
        byte[] bytes = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    private static JsonObject body(HttpExchange exchange) {
        JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // Start and login

    private Object policies(Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Integer> policy : campus.policies.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", policy.getValue());
            item.put("filename", policy.getKey());
            list.add(item);
        }
        return list;
    }

    /** 0: no account with this identity, 1: account without a password, 2: password set. */
    private Object checkUserPwd(Request request) {
        Campus.Account account = campus.accountsByPhone.get(request.bodyString("phone"));
        if (account == null || !account.identities.contains(request.bodyInt("identity"))) return 0;
        return account.password == null ? 1 : 2;
    }

    private Object sendCode(Request request) {
        String phone = request.bodyString("phone");
        if (phone == null || phone.isEmpty()) throw new Refusal(CODE_REFUSED, "请输入手机号");
        campus.newCode(phone);
        return null;
    }

    private Object checkPhoneCode(Request request) {
        if (!campus.codeMatches(request.bodyString("account"), request.bodyString("phoneCode"))) {
            throw new Refusal(CODE_REFUSED, "验证码错误");
        }
        return null;
    }

    private Object loginWithPassword(Request request) {
        Campus.Account account = campus.accountsByPhone.get(request.bodyString("account"));
        if (account == null || !account.identities.contains(request.bodyInt("identity"))) {
            throw new Refusal(CODE_REFUSED, "该账号未注册");
        }
        if (account.password == null) throw new Refusal(CODE_REFUSED, "该账号未设置密码，请使用验证码登录");
        if (!account.password.equals(request.bodyString("pwd"))) throw new Refusal(CODE_REFUSED, "密码错误");
        return token(account, 0);
    }

    private Object teacherLoginWithCode(Request request) {
        String phone = request.bodyString("account");
        if (!campus.codeMatches(phone, request.bodyString("phoneCode"))) throw new Refusal(CODE_REFUSED, "验证码错误");
        Campus.Account account = campus.accountsByPhone.get(phone);
        if (account == null || !account.identities.contains(Campus.IDENTITY_TEACHER)) {
            throw new Refusal(CODE_REFUSED, "该账号未注册，请联系学校添加");
        }
        return token(account, 0);
    }

    /** Signs a parent in, registering the phone as a parent first when it is not one yet. */
    private Object parentLoginWithCode(Request request) {
        String phone = request.bodyString("account");
        if (!campus.codeMatches(phone, request.bodyString("phoneCode"))) throw new Refusal(CODE_REFUSED, "验证码错误");
        Campus.Account account = campus.accountsByPhone.get(phone);
        if (account == null) account = campus.addAccount(phone, "家长" + phone.substring(phone.length() - 4));
        boolean newUser = account.identities.add(Campus.IDENTITY_PARENT);
        return token(account, newUser ? 1 : 0);
    }

    /** Sets a new password; the code is used up, so a second change needs a new one. */
    private Object updatePassword(Request request) {
        String phone = request.bodyString("phone");
        if (!campus.codeMatches(phone, request.bodyString("verifyCode"))) throw new Refusal(CODE_REFUSED, "验证码错误");
        Campus.Account account = campus.accountsByPhone.get(phone);
        if (account == null) throw new Refusal(CODE_REFUSED, "该账号未注册");
        account.password = request.bodyString("password");
        campus.codes.remove(phone);
        return null;
    }

    private Map<String, Object> token(Campus.Account account, int newUser) {
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("token", campus.issueToken(account));
        token.put("newUser", newUser);
        return token;
    }

    // Signed-in user

    private Object userInfo(Request request) {
        Campus.Account account = request.account;
        int identity = request.queryInt("identity");
        if (!account.identities.contains(identity)) throw new Refusal(CODE_REFUSED, "该账号没有此身份");
        Long chosen = schoolIdOf(request.userInfo);
        if (identity == Campus.IDENTITY_TEACHER && account.teacherSchools.containsKey(chosen)) {
            // The teacher switched school in the app: later calls are for that school.
            account.teacherSchoolId = chosen;
            account.teacherUserType = account.teacherSchools.get(chosen);
        }
        Campus.School school = identity == Campus.IDENTITY_TEACHER
                ? campus.schools.get(account.teacherSchoolId) : campus.parentSchool(account);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("nickname", account.nickname != null ? account.nickname : account.name);
        info.put("realname", account.name);
        info.put("account", account.phone);
        info.put("userName", account.name);
        info.put("headimg", account.headimg);
        info.put("userType", identity == Campus.IDENTITY_TEACHER ? account.teacherUserType : Campus.USER_TYPE_PARENT);
        info.put("userId", account.id);
        info.put("schoolId", school == null ? 0 : school.id);
        info.put("agentId", 0);
        info.put("schoolName", school == null ? "" : school.name);
        info.put("subShiro", account.subShiro);
        info.put("accid", account.imAccount());
        info.put("accToken", account.imToken);
        info.put("advertisementState", school == null ? 0 : school.advertisementState);
        if (identity == Campus.IDENTITY_TEACHER) {
            Map<String, Object> teacherVo = new LinkedHashMap<>();
            teacherVo.put("tid", account.id);
            teacherVo.put("tname", account.name);
            info.put("teacherVo", teacherVo);
        }
        return info;
    }

    /** The schoolId of a "userInfo" header, or null. */
    private static Long schoolIdOf(String userInfo) {
        if (userInfo == null) return null;
        for (String part : userInfo.split(",")) {
            if (part.startsWith("schoolId:")) return Long.valueOf(part.substring("schoolId:".length()));
        }
        return null;
    }

    private Object identities(Request request) {
        Campus.Account account = campus.accountsByPhone.get(request.query.get("account"));
        List<Map<String, Object>> list = new ArrayList<>();
        if (account == null) return list;
        for (int identity : account.identities) {
            Campus.School school = identity == Campus.IDENTITY_TEACHER
                    ? campus.schools.get(account.teacherSchoolId) : campus.parentSchool(account);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("identity", identity);
            item.put("sid", school == null ? 0 : school.id);
            list.add(item);
        }
        return list;
    }

    private Object schoolProducts(Request request) {
        Campus.School school = campus.schools.get(request.bodyLong("sid"));
        return school == null ? new ArrayList<Integer>() : school.products;
    }

    /**
     * The classes the user teaches; with all=1 a school administrator gets every class of the
     * school. Each with its badges: the homework and notices the user has not read, a leave request
     * he has not seen.
     */
    private Object classes(Request request) {
        Campus.Account account = request.account;
        boolean all = request.queryInt("all") == 1 && account.teacherUserType == Campus.USER_TYPE_SCHOOL_ADMIN;
        List<Map<String, Object>> list = new ArrayList<>();
        if (!account.identities.contains(Campus.IDENTITY_TEACHER)) return list;
        for (Campus.SchoolClass schoolClass : campus.classes.values()) {
            boolean mine = all ? schoolClass.schoolId == account.teacherSchoolId : schoolClass.teacherIds.contains(account.id);
            if (!mine) continue;
            int studentCount = 0;
            for (Campus.Student student : campus.students.values()) {
                if (student.classId == schoolClass.id) studentCount++;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("cid", schoolClass.id);
            item.put("cname", schoolClass.name);
            item.put("tuid", schoolClass.headTeacherId);
            item.put("homeWorkNum", homework.unread(account, schoolClass.id));
            item.put("noticeNum", notices.unread(account, schoolClass.id));
            item.put("hasUnreadAbsence", messages.unseenLeave(account, schoolClass.id));
            item.put("studentCount", studentCount);
            item.put("teacherCount", schoolClass.teacherIds.size());
            list.add(item);
        }
        return list;
    }

    /**
     * The user's roles: his own as a teacher (job 0), then his children, one role each (job 1), with their class and
     * school, and a child's badges: its open to-dos, the homework and notices of its class the user has not read.
     */
    private Object roles(Request request) {
        Campus.Account account = campus.accounts.get((long) request.queryInt("userId"));
        List<Map<String, Object>> list = new ArrayList<>();
        if (account == null) return list;
        if (account.identities.contains(Campus.IDENTITY_TEACHER)) list.add(attendance.teacherRole(account));
        for (Map.Entry<Long, String> child : account.children.entrySet()) {
            Campus.Student student = campus.students.get(child.getKey());
            Campus.SchoolClass schoolClass = campus.classes.get(student.classId);
            Campus.School school = campus.schools.get(schoolClass.schoolId);
            int parentNum = 0;
            for (Campus.Account other : campus.accounts.values()) {
                if (other.children.containsKey(student.id)) parentNum++;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("job", 1);
            item.put("roleId", student.id);
            item.put("roleUid", student.id);
            item.put("roleName", student.name);
            item.put("schoolId", school.id);
            item.put("schoolName", school.name);
            item.put("deptName", schoolClass.name);
            item.put("imgUrl", "");
            item.put("classId", schoolClass.id);
            item.put("className", schoolClass.name);
            item.put("albumNum", albums.count(account.id, student.id));
            item.put("relation", child.getValue());
            item.put("todoNum", parents.todos(student).size());
            item.put("homeWorkNum", homework.unread(account, schoolClass.id));
            item.put("noticeNum", notices.unread(account, schoolClass.id));
            item.put("parentNum", parentNum);
            item.put("accid", account.imAccount());
            item.put("accToken", account.imToken);
            list.add(item);
        }
        return list;
    }

    /** The schools the user belongs to with the identity (2 teacher, 3 parent). */
    private Object schoolsByType(Request request) {
        Campus.Account account = request.account;
        int identity = request.queryInt("identity");
        List<Map<String, Object>> list = new ArrayList<>();
        if (!account.identities.contains(identity)) return list;
        List<Campus.School> schools = new ArrayList<>();
        if (identity == Campus.IDENTITY_TEACHER) {
            if (account.teacherSchools.isEmpty()) schools.add(campus.schools.get(account.teacherSchoolId));
            for (Long sid : account.teacherSchools.keySet()) schools.add(campus.schools.get(sid));
        } else {
            for (Long studentId : account.children.keySet()) {
                Campus.School school = campus.schools.get(campus.classes.get(campus.students.get(studentId).classId).schoolId);
                if (!schools.contains(school)) schools.add(school);
            }
        }
        for (Campus.School school : schools) {
            if (school == null) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("schoolNmae", school.name);
            item.put("sid", school.id);
            list.add(item);
        }
        return list;
    }

    /** The school's administrator: a teacher of the school with the administrator user type. */
    private Object schoolAdmin(Request request) {
        long sid = request.queryInt("sid");
        for (Campus.Account other : campus.accounts.values()) {
            if (other.identities.contains(Campus.IDENTITY_TEACHER) && other.teacherSchoolId == sid
                    && other.teacherUserType == Campus.USER_TYPE_SCHOOL_ADMIN) {
                Map<String, Object> admin = new LinkedHashMap<>();
                admin.put("name", other.name);
                admin.put("phone", other.phone);
                return admin;
            }
        }
        return null;
    }

    // Main screens

    /** The newest released version above the app's "version", or no data when it is current. */
    private Object checkVersion(Request request) {
        String current = request.query.get("version");
        Campus.AppVersion newest = null;
        for (Campus.AppVersion version : campus.appVersions) {
            if (compareVersions(version.versionNo, current) > 0
                    && (newest == null || compareVersions(version.versionNo, newest.versionNo) > 0)) {
                newest = version;
            }
        }
        if (newest == null) return null;
        Map<String, Object> rsp = new LinkedHashMap<>();
        rsp.put("createTime", newest.createTime);
        rsp.put("description", newest.description);
        rsp.put("upgrade", newest.upgrade);
        rsp.put("versionNo", newest.versionNo);
        rsp.put("versionUrl", newest.versionUrl);
        return rsp;
    }

    /** 1 when the teacher is on temperature duty today at the school, else 0. */
    private Object tempDuty(Request request) {
        Campus.School school = campus.schools.get(request.bodyLong("sid"));
        return school != null && school.tempDutyTeachers.contains(request.bodyLong("tuid")) ? 1 : 0;
    }

    /** Temporary object-store credentials, valid for one hour. */
    private Object ossToken(Request request) {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("accessKeyId", "STS." + campus.randomKey(8));
        token.put("accessKeySecret", campus.randomKey(16));
        token.put("securityToken", campus.randomKey(32));
        token.put("expiration", iso.format(new Date(System.currentTimeMillis() + 3_600_000L)));
        return token;
    }

    /** Whether the user ("uid") has photos kept from the old album. */
    private Object hasHistoryPhoto(Request request) {
        Campus.Account account = campus.accounts.get((long) request.queryInt("uid"));
        return account != null && !account.historyPhotos.isEmpty();
    }

    /** Compares dotted versions numerically, e.g. "3.10.0" above "3.9.2"; null counts as 0. */
    static int compareVersions(String a, String b) {
        String[] left = a == null ? new String[0] : a.split("\\.");
        String[] right = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? leadingNumber(left[i]) : 0;
            int r = i < right.length ? leadingNumber(right[i]) : 0;
            if (l != r) return Integer.compare(l, r);
        }
        return 0;
    }

    private static int leadingNumber(String part) {
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) end++;
        return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
    }
}
