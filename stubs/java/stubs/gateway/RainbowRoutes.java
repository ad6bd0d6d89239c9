package stubs.gateway;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the campus gateway's rainbow / guardian paths (app-server/sugar/*): the IC cards
 * of a school's teachers and students (bound one user at a time or in batch, free card numbers
 * drawn at random, the card manager's lists, loss, report of loss, unbinding and their undoing,
 * the user's own cards) and the school's entrance devices (list, add, detail, settings, unbind,
 * system update). Kept in memory. Seed: a card of the seed teacher, one of his first class's
 * student, an unused card, a lost one of the same student, and an online gate device with a system update pending.
 */
public final class RainbowRoutes {

    static final int USER_TEACHER = 0;
    static final int USER_STUDENT = 1;
    static final int NORMAL = 10;
    static final int LOST = 20;
    static final int REPORTED_LOST = 30;
    /** What a device's version reads once it runs the newest system. */
    static final String UP_TO_DATE = "已是最新版本";
    static final String NEWEST_SYSTEM = "V2.1.0";

    static final class Card {
        final long id;
        final String number;
        final long schoolId;
        /** The holder; 0 while the card is not bound. */
        long userId;
        int userType;
        /** Name of the holder, kept after unbinding. */
        String userName = "";
        int status = NORMAL;
        String time = GatewayServer.now();
        String operator = "";

        Card(long id, String number, long schoolId) {
            this.id = id;
            this.number = number;
            this.schoolId = schoolId;
        }

        /** The card manager's list: 0 in use, 1 unused, 2 invalid. */
        int list() {
            if (status != NORMAL && status != REPORTED_LOST) return 2;
            return userId != 0 && status == NORMAL ? 0 : 1;
        }
    }

    static final class Device {
        final String sn;
        String name;
        final long schoolId;
        final int type = 1;
        boolean online;
        String lastConnected = "";
        int disconnections;
        String system = NEWEST_SYSTEM;
        int compress = 100;
        String bootTime;
        String shutdownTime;
        int motorResumeTime = 3;
        int voice = 1;
        int volume = 10;

        Device(String sn, String name, long schoolId) {
            this.sn = sn;
            this.name = name;
            this.schoolId = schoolId;
        }
    }

    private final Campus campus;
    private final Map<Long, Card> cards = new LinkedHashMap<>();
    private final List<Device> devices = new ArrayList<>();
    private long nextCardId = 1;

    RainbowRoutes(GatewayServer gateway) {
        this.campus = gateway.campus;
        String[] paths = {"getMainCardInfoList", "getBangCardDetailList", "getCardDetailByTuid", "addBangCardData",
                "getAutoIcardNo", "getBatchTeacherStudent", "batchAddBangCard", "getIcCardManagerList",
                "getCardDetailByIcid", "userLossAndUntie", "restoreOrCancel", "getMyIcCardList",
                "getEntranceDeviceList", "addEntranceDevice", "getEntranceDeviceDetail", "editEntranceDevice",
                "deleteEntranceDevice", "updateDeviceSystem"};
        GatewayServer.Route[] routes = {this::boundCount, this::groupCards, this::userCards, this::bind,
                this::freeNumber, this::batchUsers, this::batchBind, this::managerList,
                this::cardDetail, this::lossOrUnbind, this::restore, this::myCards,
                this::deviceList, this::addDevice, this::deviceDetail, this::editDevice,
                this::deleteDevice, this::updateSystem};
        for (int i = 0; i < paths.length; i++) gateway.route("POST /app-server/sugar/" + paths[i], routes[i]);

        Campus.Account teacher = campus.accountsByPhone.get(GatewayServer.TEACHER_PHONE);
        Card own = addCard("3000000001", teacher.teacherSchoolId, teacher.name);
        own.userId = teacher.id;
        own.userType = USER_TEACHER;
        own.userName = teacher.name;
        Campus.Student student = campus.students.values().iterator().next();
        Card studentCard = addCard("3000000002", teacher.teacherSchoolId, teacher.name);
        studentCard.userId = student.id;
        studentCard.userType = USER_STUDENT;
        studentCard.userName = student.name;
        addCard("3000000003", teacher.teacherSchoolId, teacher.name);
        Card lost = addCard("3000000004", teacher.teacherSchoolId, teacher.name);
        lost.userId = student.id;
        lost.userType = USER_STUDENT;
        lost.userName = student.name;
        lost.status = LOST;
        Device gate = new Device("SN20240001", "校门口1号", teacher.teacherSchoolId);
        gate.online = true;
        gate.lastConnected = GatewayServer.now();
        gate.disconnections = 2;
        gate.system = "V2.0.3";
        devices.add(gate);
    }

    private Card addCard(String number, long schoolId, String operator) {
        Card card = new Card(nextCardId++, number, schoolId);
        card.operator = operator;
        cards.put(card.id, card);
        return card;
    }

    private long schoolOf(GatewayServer.Request request) {
        return request.account.teacherSchoolId;
    }

    private List<Campus.Account> teachers(long schoolId) {
        List<Campus.Account> list = new ArrayList<>();
        for (Campus.Account account : campus.accounts.values()) {
            if (account.identities.contains(Campus.IDENTITY_TEACHER) && account.teacherSchoolId == schoolId) list.add(account);
        }
        return list;
    }

    private List<Campus.SchoolClass> classes(long schoolId) {
        List<Campus.SchoolClass> list = new ArrayList<>();
        for (Campus.SchoolClass schoolClass : campus.classes.values()) {
            if (schoolClass.schoolId == schoolId) list.add(schoolClass);
        }
        return list;
    }

    private List<Campus.Student> students(long classId) {
        List<Campus.Student> list = new ArrayList<>();
        for (Campus.Student student : campus.students.values()) {
            if (student.classId == classId) list.add(student);
        }
        return list;
    }

    /** The user's bound cards at the school, lost ones included. */
    private List<Card> cardsOf(long userId, int userType, long schoolId) {
        List<Card> list = new ArrayList<>();
        for (Card card : cards.values()) {
            if (card.userId == userId && card.userType == userType && card.schoolId == schoolId) list.add(card);
        }
        return list;
    }

    private String userName(long userId, int userType) {
        if (userType == USER_TEACHER) {
            Campus.Account account = campus.accounts.get(userId);
            if (account != null) return account.name;
        } else {
            Campus.Student student = campus.students.get(userId);
            if (student != null) return student.name;
        }
        throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "该用户不存在");
    }

    private Card cardByNumber(String number) {
        for (Card card : cards.values()) {
            if (card.number.equals(number)) return card;
        }
        return null;
    }

    /** Binds a new card number, or an unused card of the school, to the user. */
    private void bindCard(GatewayServer.Request request, String number, long userId, int userType) {
        String name = userName(userId, userType);
        Card card = cardByNumber(number);
        if (card == null) card = addCard(number, schoolOf(request), request.account.name);
        card.userId = userId;
        card.userType = userType;
        card.userName = name;
        card.time = GatewayServer.now();
        card.operator = request.account.name;
    }

    // Binding

    /** How many of the school's teachers and students hold a card, with the head count of each group. */
    private Object boundCount(GatewayServer.Request request) {
        long schoolId = schoolOf(request);
        int users = 0;
        int bound = 0;
        List<Campus.Account> teachers = teachers(schoolId);
        for (Campus.Account teacher : teachers) {
            users++;
            if (!cardsOf(teacher.id, USER_TEACHER, schoolId).isEmpty()) bound++;
        }
        List<Map<String, Object>> classCounts = new ArrayList<>();
        for (Campus.SchoolClass schoolClass : classes(schoolId)) {
            List<Campus.Student> students = students(schoolClass.id);
            for (Campus.Student student : students) {
                users++;
                if (!cardsOf(student.id, USER_STUDENT, schoolId).isEmpty()) bound++;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("cid", schoolClass.id);
            item.put("cname", schoolClass.name);
            item.put("scount", students.size());
            classCounts.add(item);
        }
        Map<String, Object> teacherGroup = new LinkedHashMap<>();
        teacherGroup.put("tname", "教师");
        teacherGroup.put("count", teachers.size());
        Map<String, Object> count = new LinkedHashMap<>();
        count.put("cCardData", classCounts);
        count.put("tCardData", teacherGroup);
        count.put("count", bound);
        count.put("uncount", users - bound);
        count.put("totalcount", users);
        return count;
    }

    /** The teachers ("type" 1) or the students of class "cid", each with the number of cards bound. */
    private Object groupCards(GatewayServer.Request request) {
        Map<String, Object> detail = new LinkedHashMap<>();
        List<Map<String, Object>> list = new ArrayList<>();
        if (request.bodyInt("type") == 1) {
            for (Campus.Account teacher : teachers(schoolOf(request))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("bcount", cardsOf(teacher.id, USER_TEACHER, schoolOf(request)).size());
                item.put("headUrl", "");
                item.put("tid", teacher.id);
                item.put("tname", teacher.name);
                item.put("type", USER_TEACHER);
                list.add(item);
            }
            detail.put("tCardData", list);
        } else {
            for (Campus.Student student : students(request.bodyLong("cid"))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("bcount", cardsOf(student.id, USER_STUDENT, schoolOf(request)).size());
                item.put("csid", student.id);
                item.put("sname", student.name);
                item.put("type", USER_STUDENT);
                list.add(item);
            }
            detail.put("cCardData", list);
        }
        return detail;
    }

    private Object userCards(GatewayServer.Request request) {
        long userId = request.bodyLong("tuid");
        int userType = request.bodyInt("type");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Card card : cardsOf(userId, userType, schoolOf(request))) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("cardNo", card.number);
            item.put("icid", card.id);
            item.put("status", card.status);
            list.add(item);
        }
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("cardData", list);
        detail.put("headUrl", "");
        detail.put("sex", 0);
        detail.put("userName", userName(userId, userType));
        return detail;
    }

    /** Binds the card numbers ("cardNo") to the user; a number in use refuses the whole request. */
    private Object bind(GatewayServer.Request request) {
        long userId = request.bodyLong("tuid");
        int userType = request.bodyInt("type");
        List<String> numbers = new ArrayList<>();
        for (JsonElement element : request.body.getAsJsonArray("cardNo")) {
            String number = element.getAsString().trim();
            if (number.isEmpty()) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "请输入卡号");
            Card card = cardByNumber(number);
            if (numbers.contains(number) || card != null
                    && (card.userId != 0 || card.status != NORMAL || card.schoolId != schoolOf(request))) {
                throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "卡号" + number + "已被使用");
            }
            numbers.add(number);
        }
        for (String number : numbers) bindCard(request, number, userId, userType);
        return null;
    }

    /** A card number that no card has yet. */
    private Object freeNumber(GatewayServer.Request request) {
        String number;
        do {
            number = String.valueOf(3_100_000_000L + Long.parseLong(campus.randomKey(4), 16) % 900_000_000L);
        } while (cardByNumber(number) != null);
        return number;
    }

    /** The school's people in groups: the teachers, then each class's students. */
    private Object batchUsers(GatewayServer.Request request) {
        long schoolId = schoolOf(request);
        List<Map<String, Object>> groups = new ArrayList<>();
        List<Map<String, Object>> teacherUsers = new ArrayList<>();
        for (Campus.Account teacher : teachers(schoolId)) teacherUsers.add(user(teacher.name, teacher.id, USER_TEACHER));
        groups.add(group("教师", USER_TEACHER, teacherUsers));
        for (Campus.SchoolClass schoolClass : classes(schoolId)) {
            List<Map<String, Object>> users = new ArrayList<>();
            for (Campus.Student student : students(schoolClass.id)) users.add(user(student.name, student.id, USER_STUDENT));
            groups.add(group(schoolClass.name, USER_STUDENT, users));
        }
        return groups;
    }

    private static Map<String, Object> user(String name, long id, int type) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("name", name);
        user.put("tuid", id);
        user.put("type", type);
        return user;
    }

    private static Map<String, Object> group(String name, int type, List<Map<String, Object>> users) {
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("btData", users);
        group.put("count", users.size());
        group.put("pname", name);
        group.put("type", type);
        return group;
    }

    /** Binds "count" new cards of free numbers to each user of "batchCard". */
    private Object batchBind(GatewayServer.Request request) {
        for (JsonElement element : request.body.getAsJsonArray("batchCard")) {
            int count = element.getAsJsonObject().get("count").getAsInt();
            long userId = element.getAsJsonObject().get("tuid").getAsLong();
            int userType = element.getAsJsonObject().get("type").getAsInt();
            for (int i = 0; i < count; i++) bindCard(request, (String) freeNumber(request), userId, userType);
        }
        return null;
    }

    // Card manager

    private static Map<String, Object> listItem(Card card) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("cardNo", card.number);
        item.put("icid", card.id);
        item.put("name", card.userName);
        item.put("state", card.status);
        item.put("title", card.userType);
        return item;
    }

    /** One page of the school's cards in list "type" (0 in use, 1 unused, 2 invalid). */
    private Object managerList(GatewayServer.Request request) {
        int page = Math.max(1, request.bodyInt("page"));
        int pageSize = request.bodyInt("pageSize") <= 0 ? 10 : request.bodyInt("pageSize");
        List<Map<String, Object>> list = new ArrayList<>();
        int index = 0;
        for (Card card : cards.values()) {
            if (card.schoolId != schoolOf(request) || card.list() != request.bodyInt("type")) continue;
            if (index >= (page - 1) * pageSize && index < page * pageSize) list.add(listItem(card));
            index++;
        }
        return list;
    }

    private Card card(GatewayServer.Request request) {
        Card card = cards.get(request.bodyLong("icid"));
        if (card == null || !card.number.equals(request.bodyString("cardNo")) || card.schoolId != schoolOf(request)) {
            throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "该卡不存在");
        }
        return card;
    }

    /** "renew" and "untie" read 0 when the card may be restored or unbound. */
    private Object cardDetail(GatewayServer.Request request) {
        Card card = card(request);
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("icid", card.id);
        detail.put("cardNo", card.number);
        detail.put("createUser", card.operator);
        detail.put("renew", card.status == LOST || card.status == REPORTED_LOST ? 0 : 1);
        detail.put("time", card.time);
        detail.put("title", card.userType);
        detail.put("status", card.status);
        detail.put("untie", card.userId != 0 ? 0 : 1);
        return detail;
    }

    /** "type" 0 unbinds a card in use, 1 reports it lost by its holder, 2 reports it lost from the stock. */
    private Object lossOrUnbind(GatewayServer.Request request) {
        Card card = card(request);
        if (card.status != NORMAL) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "该卡状态异常");
        switch (request.bodyInt("type")) {
            case 0:
                if (card.userId == 0) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "该卡未绑定");
                card.userId = 0;
                break;
            case 1:
                card.status = LOST;
                break;
            case 2:
                card.status = REPORTED_LOST;
                break;
            default:
                throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "操作类型错误");
        }
        card.time = GatewayServer.now();
        card.operator = request.account.name;
        return null;
    }

    /** "type" 0 takes back a loss, 1 a report of loss. */
    private Object restore(GatewayServer.Request request) {
        Card card = card(request);
        int from = request.bodyInt("type") == 0 ? LOST : REPORTED_LOST;
        if (card.status != from) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "该卡状态异常");
        card.status = NORMAL;
        card.time = GatewayServer.now();
        card.operator = request.account.name;
        return null;
    }

    private Object myCards(GatewayServer.Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Card card : cardsOf(request.account.id, USER_TEACHER, schoolOf(request))) list.add(listItem(card));
        return list;
    }

    // Entrance devices

    private Device device(GatewayServer.Request request) {
        for (Device device : devices) {
            if (device.sn.equals(request.bodyString("sn")) && device.schoolId == schoolOf(request)) return device;
        }
        throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "设备不存在");
    }

    private Object deviceList(GatewayServer.Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Device device : devices) {
            if (device.schoolId != schoolOf(request)) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("sn", device.sn);
            item.put("snname", device.name);
            item.put("status", device.online ? "联网" : "断网");
            item.put("type", device.type);
            list.add(item);
        }
        return list;
    }

    /** A device joins the school by its SN; it has not connected yet. */
    private Object addDevice(GatewayServer.Request request) {
        String sn = request.bodyString("sn");
        for (Device device : devices) {
            if (device.sn.equals(sn)) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "该设备已被绑定");
        }
        devices.add(new Device(sn, request.bodyString("snname"), schoolOf(request)));
        return null;
    }

    private Object deviceDetail(GatewayServer.Request request) {
        Device device = device(request);
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("snname", device.name);
        detail.put("compress", device.compress);
        detail.put("ontime", device.bootTime);
        detail.put("offtime", device.shutdownTime);
        detail.put("school", campus.schools.get(device.schoolId).name);
        detail.put("opentime", device.motorResumeTime);
        detail.put("sn", device.sn);
        detail.put("switchs", device.voice);
        detail.put("status", device.online ? "联网" : "断网");
        detail.put("date", device.lastConnected);
        detail.put("times", device.disconnections);
        detail.put("version", NEWEST_SYSTEM.equals(device.system) ? UP_TO_DATE : "可升级至" + NEWEST_SYSTEM);
        detail.put("volume", device.volume);
        return detail;
    }

    private Object editDevice(GatewayServer.Request request) {
        Device device = device(request);
        device.name = request.bodyString("snname");
        device.compress = request.bodyInt("compress");
        device.bootTime = request.bodyString("ontime");
        device.shutdownTime = request.bodyString("offtime");
        device.motorResumeTime = request.bodyInt("opentime");
        device.voice = request.bodyInt("switchs");
        device.volume = request.bodyInt("volume");
        return null;
    }

    private Object deleteDevice(GatewayServer.Request request) {
        devices.remove(device(request));
        return null;
    }

    private Object updateSystem(GatewayServer.Request request) {
        device(request).system = NEWEST_SYSTEM;
        return null;
    }
}
