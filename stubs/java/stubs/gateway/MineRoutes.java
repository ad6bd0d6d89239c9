package stubs.gateway;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the gateway's "mine" paths (profile, identity switch, security, logout,
 * account deletion, change of phone number, customer service) of the campus gateway (gateway-api.school-portal.example),
 * which can't be had here. It keeps what the app sends in the Campus data, so that the app's
 * screens show it back. Its seed adds a school whose teacher is also a parent there (DUAL_PHONE).
 */
public final class MineRoutes {

    /** A teacher of 明德小学 who is also the parent of a pupil there; password GatewayServer.SEED_PASSWORD. */
    public static final String DUAL_PHONE = "13800000067";

    /** A product card of a school, activated for one user ("userId") with its code. */
    static final class Card {
        final String cardNo;
        final String code;
        final String prdName;
        final String prdType;
        final long schoolId;
        long userId;

        Card(String cardNo, String code, String prdName, String prdType, long schoolId) {
            this.cardNo = cardNo;
            this.code = code;
            this.prdName = prdName;
            this.prdType = prdType;
            this.schoolId = schoolId;
        }
    }

    private final Campus campus;
    /** Card number to card. */
    final Map<String, Card> cards = new LinkedHashMap<>();
    private final String customerPhone = "4008001234";
    private final String customerUrl = "https://kefu.school-portal.example/chat";
    /** Reasons given by the accounts that were deleted, in order. */
    final List<String> cancelReasons = new ArrayList<>();

    MineRoutes(GatewayServer gateway) {
        campus = gateway.campus;
        seed();
        gateway.route("POST /app-server/v1_6_0/user/modifyNickName", this::modifyNickname);
        gateway.route("POST /app-server/v1_1_0/user/saveImage", this::saveAvatar);
        gateway.route("POST /app-server/v1_6_0/user/tokenRefresh", this::refreshToken);
        gateway.route("POST /app-server/v1_1_0/user/loginOut", this::logout);
        gateway.route("POST /app-server/v1_1_0/msg/getCustomerData", this::customerData);
        gateway.route("POST /app-server/msg/getVerifyCode", this::sendCode);
        gateway.route("POST /app-server/user/cancelAccount", this::cancelAccount);
        gateway.route("POST /app-server/v1_1_0/user/checkUserPwd", this::phoneStatus);
        gateway.route("POST /app-server/v1_1_0/user/checkRegisterCode", this::checkCode);
        gateway.route("POST /app-server/v1_1_0/user/updatePhone", this::updatePhone);
        gateway.route("GET /v1_0_0/activecard/app/queryUserStatus", this::userActiveStatus);
        gateway.route("GET /v1_0_0/activecard/app/queryCardStatus", this::cardStatus);
        gateway.route("POST /v1_0_0/activecard/app/activeCard", this::activateCard);
        gateway.route("POST /active-card/v1_1_0/activecard/app/newActiveCard", this::activateCard);
    }

    private void seed() {
        long firstSchool = campus.schools.keySet().iterator().next();
        Campus.School school = new Campus.School(campus.nextId(), "明德小学");
        school.products.add(2);
        campus.schools.put(school.id, school);
        // Product cards, printed as QR codes "...?cardNo=<no>&code=<code>": three of the first school, one of this.
        addCard("20230001", "K7Q2", firstSchool);
        addCard("20230002", "M4T9", firstSchool);
        addCard("20230003", "P8W3", school.id);
        addCard("20230004", "R2D5", firstSchool);
        addCard("20230005", "H3J6", firstSchool);
        Campus.Account dual = campus.addAccount(DUAL_PHONE, "赵老师");
        dual.password = Campus.md5(GatewayServer.SEED_PASSWORD);
        dual.identities.add(Campus.IDENTITY_TEACHER);
        dual.identities.add(Campus.IDENTITY_PARENT);
        dual.teacherSchoolId = school.id;
        dual.teacherUserType = Campus.USER_TYPE_SCHOOL_ADMIN;
        Campus.SchoolClass schoolClass = new Campus.SchoolClass(campus.nextId(), "二年级1班", school.id, dual.id);
        campus.classes.put(schoolClass.id, schoolClass);
        Campus.Student child = new Campus.Student(campus.nextId(), "赵小雨", schoolClass.id);
        campus.students.put(child.id, child);
        dual.children.put(child.id, "妈妈");
    }

    private void addCard(String cardNo, String code, long schoolId) {
        cards.put(cardNo, new Card(cardNo, code, "智慧门禁", "1", schoolId));
    }

    private Object modifyNickname(GatewayServer.Request request) {
        String nickname = request.bodyString("nickName");
        if (nickname == null || nickname.trim().isEmpty()) {
            throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "昵称不能为空");
        }
        request.account.nickname = nickname;
        return null;
    }

    private Object saveAvatar(GatewayServer.Request request) {
        Campus.Account account = campus.accountsByPhone.get(request.bodyString("account"));
        if (account != request.account) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "账号不一致");
        account.headimg = request.bodyString("headUrl");
        return null;
    }

    /** A new token for another identity of the signed-in account (2 teacher, 3 parent). */
    private Object refreshToken(GatewayServer.Request request) {
        Campus.Account account = request.account;
        int identity = request.bodyInt("identity");
        if (!account.phone.equals(request.bodyString("account")) || !account.identities.contains(identity)) {
            throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "该账号没有此身份");
        }
        Campus.School school = identity == Campus.IDENTITY_TEACHER
                ? campus.schools.get(account.teacherSchoolId) : campus.parentSchool(account);
        String now = GatewayServer.now();
        Map<String, Object> token = new LinkedHashMap<>();
        String value = campus.issueToken(account);
        token.put("tokenid", value);
        token.put("userid", account.id);
        token.put("useragent", "android");
        token.put("token", value);
        token.put("createtime", now);
        token.put("expiretime", now);
        token.put("sid", school == null ? 0 : school.id);
        token.put("newUser", 0);
        return token;
    }

    /** Ends the sessions of the signed-in account. */
    private Object logout(GatewayServer.Request request) {
        forgetTokens(request.account);
        return null;
    }

    private Object customerData(GatewayServer.Request request) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("phone", customerPhone);
        data.put("url", customerUrl);
        return data;
    }

    private Object sendCode(GatewayServer.Request request) {
        String phone = request.bodyString("phone");
        if (phone == null || phone.isEmpty()) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "请输入手机号");
        campus.newCode(phone);
        return null;
    }

    /** Deletes the account, confirmed by its code ("verifyCode") or password (MD5, "password"). */
    private Object cancelAccount(GatewayServer.Request request) {
        Campus.Account account = request.account;
        if (!account.phone.equals(request.bodyString("phone"))) {
            throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "账号不一致");
        }
        String code = request.bodyString("verifyCode");
        if (code != null ? !campus.codeMatches(account.phone, code)
                : account.password == null || !account.password.equals(request.bodyString("password"))) {
            throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, code != null ? "验证码错误" : "密码错误");
        }
        cancelReasons.add(request.bodyString("reason"));
        forgetTokens(account);
        campus.codes.remove(account.phone);
        campus.accountsByPhone.remove(account.phone);
        campus.accounts.remove(account.id);
        return null;
    }

    /** Whether a phone has an account: 0 none, 1 one without a password, 2 one with. */
    private Object phoneStatus(GatewayServer.Request request) {
        Campus.Account account = campus.accountsByPhone.get(request.bodyString("phone"));
        return account == null ? 0 : account.password == null ? 1 : 2;
    }

    private Object checkCode(GatewayServer.Request request) {
        if (!campus.codeMatches(request.bodyString("phone"), request.bodyString("verifyCode"))) {
            throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "验证码错误");
        }
        return null;
    }

    /** Moves the signed-in account to a new phone, confirmed by the code sent to that phone; it logs in with it from then on. */
    private Object updatePhone(GatewayServer.Request request) {
        Campus.Account account = request.account;
        String phone = request.bodyString("phone");
        if (!account.phone.equals(request.bodyString("account"))) {
            throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "账号不一致");
        }
        if (!campus.codeMatches(phone, request.bodyString("verifyCode"))) {
            throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "验证码错误");
        }
        if (campus.accountsByPhone.containsKey(phone)) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "手机号已注册");
        campus.codes.remove(phone);
        campus.accountsByPhone.remove(account.phone);
        account.phone = phone;
        campus.accountsByPhone.put(phone, account);
        return null;
    }

    /** What the signed-in user may activate at the school: themselves as its teacher, and their children there. */
    private Object userActiveStatus(GatewayServer.Request request) {
        Campus.Account account = request.account;
        Campus.School school = campus.schools.get((long) request.queryInt("schoolId"));
        Map<String, Object> status = new LinkedHashMap<>();
        List<Map<String, Object>> children = new ArrayList<>();
        if (school != null) {
            if (account.identities.contains(Campus.IDENTITY_TEACHER)
                    && (account.teacherSchoolId == school.id || account.teacherSchools.containsKey(school.id))) {
                status.put("userActiveInfo", activeInfo(school, account.id, account.name, ""));
            }
            for (Map.Entry<Long, String> child : account.children.entrySet()) {
                Campus.Student student = campus.students.get(child.getKey());
                if (student != null && campus.classes.get(student.classId).schoolId == school.id) {
                    children.add(activeInfo(school, student.id, student.name, child.getValue()));
                }
            }
        }
        status.put("childrenInfo", children);
        return status;
    }

    /** The user's cards of the school. Status 1: the school has products, so the user may activate a card; 0: nothing to activate. */
    private Map<String, Object> activeInfo(Campus.School school, long userId, String name, String relation) {
        List<Map<String, Object>> products = new ArrayList<>();
        for (Card card : cards.values()) {
            if (card.userId != userId || card.schoolId != school.id) continue;
            Map<String, Object> product = new LinkedHashMap<>();
            product.put("cardNo", card.cardNo);
            product.put("prdName", card.prdName);
            product.put("prdType", card.prdType);
            products.add(product);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("activeProductList", products);
        info.put("parentActiveInfos", new ArrayList<>());
        info.put("relation", relation);
        info.put("status", school.products.isEmpty() ? 0 : 1);
        info.put("userId", userId);
        info.put("userName", name);
        return info;
    }

    /** The product of a card of the school that is not activated yet. */
    private Object cardStatus(GatewayServer.Request request) {
        Card card = card(request.query.get("cardNo"), request.queryInt("schoolId"));
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("prdName", card.prdName);
        status.put("prdType", card.prdType);
        return status;
    }

    /** Activates a card for a user with the code printed on it; answers whether the user has a face. */
    private Object activateCard(GatewayServer.Request request) {
        Card card = card(request.bodyString("cardNo"), request.bodyLong("schoolId"));
        if (!card.code.equals(request.bodyString("code"))) {
            throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "激活码错误");
        }
        card.userId = request.bodyLong("userId");
        Campus.Account user = campus.accounts.get(card.userId);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("hasFace", user != null && user.faceKey != null);
        return result;
    }

    private Card card(String cardNo, long schoolId) {
        Card card = cardNo == null ? null : cards.get(cardNo);
        if (card == null || card.schoolId != schoolId) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "卡号不存在");
        if (card.userId != 0) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "该卡已被激活");
        return card;
    }

    private void forgetTokens(Campus.Account account) {
        for (Iterator<Long> it = campus.tokens.values().iterator(); it.hasNext(); ) {
            if (it.next() == account.id) it.remove();
        }
    }
}
