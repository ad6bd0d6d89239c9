package stubs.gateway;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the campus gateway's face-attendance management paths (gateway-api.school-portal.example), which
 * can't be had here: the activation overview of a school (activecard/app/manage/...: who of its teachers, pupils and
 * their parents has an activated product card, from MineRoutes' cards) and the school's face-attendance devices
 * (faceentrance/device/...: list, detail, settings, version upgrade, offline log). A device binds itself to a
 * school over its own network (the public "device/bind", as stubs.device.FaceDevice does once provisioned); the
 * seed school has one device, "校门口1号机", whose newer version 1.1.0 is released.
 */
final class FaceAttendanceRoutes {

    static final String NEWEST_DEVICE_VERSION = "1.1.0";

    static final class Device {
        final int id;
        final String sn;
        String name;
        long schoolId;
        String versionNo;
        String qrCode;
        boolean online = true;
        String lastOnlineTime = GatewayServer.now();
        final List<String> offlineTimes = new ArrayList<>();
        int volumeType = 2;
        int doorCloseType = 2;
        int pictureExpressType = 1;
        String voiceBroadcast = "1";
        String onTime = "-1";
        String offTime = "-1";
        String entranceType = "0";
        int direction = 1;
        int recognitionDistance = 120;
        /** Set once an upgrade was sent to the device: it is updating. */
        boolean updating;

        Device(int id, String sn) {
            this.id = id;
            this.sn = sn;
        }
    }

    private final GatewayServer gateway;
    private final Campus campus;
    private final MineRoutes mine;
    private final Map<String, Device> devices = new LinkedHashMap<>();

    FaceAttendanceRoutes(GatewayServer gateway, MineRoutes mine) {
        this.gateway = gateway;
        this.mine = mine;
        campus = gateway.campus;
        gateway.route("GET /v1_0_0/activecard/app/manage/querySchoolActiveInfo", this::schoolActiveInfo);
        gateway.route("GET /v1_0_0/activecard/app/manage/teacherActiveList", this::teacherActiveList);
        gateway.route("GET /v1_0_0/activecard/app/manage/classActiveList", this::classActiveList);
        gateway.route("GET /v1_0_0/activecard/app/manage/classActiveDetail", this::classActiveDetail);
        gateway.route("GET /v1_0_0/activecard/app/manage/studentActiveDetail", this::studentActiveDetail);
        gateway.route("POST /v1_1_0/faceentrance/device/school/devices", this::schoolDevices);
        gateway.route("POST /v1_1_0/faceentrance/device/details/get", this::deviceDetail);
        gateway.route("POST /v1_1_0/faceentrance/device/details/update", this::updateDevice);
        gateway.route("POST /v1_1_0/faceentrance/notify/device/version", this::upgradeDevice);
        gateway.route("POST /v1_1_0/faceentrance/device/offline/details", this::offlineLog);
        gateway.route("POST /v1_1_0/faceentrance/teacher/getManagedSchools", this::managedSchools);
        gateway.publicRoute("POST /v1_1_0/faceentrance/device/bind", this::bind);

        Device seed = new Device(1, "FA2023000101");
        seed.name = "校门口1号机";
        seed.schoolId = campus.schools.keySet().iterator().next();
        seed.versionNo = "1.0.3";
        seed.qrCode = "https://device.school-portal.example/face?a=A4:C1:38:5E:11:01&b=0&c=FA2023000101&d=Gate1SecretKey16";
        seed.offlineTimes.add("2024-02-27 18:02:11");
        seed.offlineTimes.add("2024-02-20 06:45:03");
        devices.put(seed.sn, seed);
    }

    // Activation overview: the user's school, everyone there granted once the school has products.

    private Campus.School school(GatewayServer.Request request) {
        Campus.School school = campus.schools.get(request.account.teacherSchoolId);
        if (school == null) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "没有管理的学校");
        return school;
    }

    /** The number of the first card activated for the user, or null. */
    private String cardOf(long userId) {
        for (MineRoutes.Card card : mine.cards.values()) {
            if (card.userId == userId) return card.cardNo;
        }
        return null;
    }

    private List<Campus.Account> teachers(Campus.School school) {
        List<Campus.Account> teachers = new ArrayList<>();
        for (Campus.Account account : campus.accounts.values()) {
            if (account.identities.contains(Campus.IDENTITY_TEACHER) && account.teacherSchoolId == school.id) {
                teachers.add(account);
            }
        }
        return teachers;
    }

    private List<Campus.Account> parents(Campus.Student student) {
        List<Campus.Account> parents = new ArrayList<>();
        for (Campus.Account account : campus.accounts.values()) {
            if (account.children.containsKey(student.id)) parents.add(account);
        }
        return parents;
    }

    private List<Campus.SchoolClass> classes(GatewayServer.Request request) {
        Campus.School school = school(request);
        boolean admin = request.account.teacherUserType == Campus.USER_TYPE_SCHOOL_ADMIN;
        List<Campus.SchoolClass> list = new ArrayList<>();
        for (Campus.SchoolClass schoolClass : campus.classes.values()) {
            if (schoolClass.schoolId == school.id && (admin || schoolClass.teacherIds.contains(request.account.id))) {
                list.add(schoolClass);
            }
        }
        return list;
    }

    private List<Campus.Student> students(Campus.SchoolClass schoolClass) {
        List<Campus.Student> list = new ArrayList<>();
        for (Campus.Student student : campus.students.values()) {
            if (student.classId == schoolClass.id) list.add(student);
        }
        return list;
    }

    /** [granted, not activated] of a pupil and their parents. */
    private int[] counts(Campus.Student student) {
        int[] counts = {1, cardOf(student.id) == null ? 1 : 0};
        for (Campus.Account parent : parents(student)) {
            counts[0]++;
            if (cardOf(parent.id) == null) counts[1]++;
        }
        return counts;
    }

    private Object schoolActiveInfo(GatewayServer.Request request) {
        Campus.School school = school(request);
        int teacherTotal = 0, teacherUn = 0, userTotal = 0, userUn = 0;
        if (!school.products.isEmpty()) {
            for (Campus.Account teacher : teachers(school)) {
                teacherTotal++;
                if (cardOf(teacher.id) == null) teacherUn++;
            }
            for (Campus.SchoolClass schoolClass : campus.classes.values()) {
                if (schoolClass.schoolId != school.id) continue;
                for (Campus.Student student : students(schoolClass)) {
                    int[] counts = counts(student);
                    userTotal += counts[0];
                    userUn += counts[1];
                }
            }
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("teacherTotalNum", teacherTotal);
        info.put("teacherUnNum", teacherUn);
        info.put("userTotalNum", userTotal);
        info.put("userUnNum", userUn);
        return info;
    }

    /** Page "pageIndex" (from 1) of "pageSize" teachers: activeStatus 2 with the card, else 1. */
    private Object teacherActiveList(GatewayServer.Request request) {
        List<Campus.Account> teachers = teachers(school(request));
        int size = Math.max(1, request.queryInt("pageSize"));
        int from = (Math.max(1, request.queryInt("pageIndex")) - 1) * size;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = from; i < Math.min(teachers.size(), from + size); i++) {
            Campus.Account teacher = teachers.get(i);
            String card = cardOf(teacher.id);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("activeStatus", card == null ? 1 : 2);
            row.put("cardNo", card == null ? "" : card);
            row.put("userId", teacher.id);
            row.put("userName", teacher.name);
            rows.add(row);
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("rowObj", rows);
        page.put("total", teachers.size());
        return page;
    }

    private Object classActiveList(GatewayServer.Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Campus.SchoolClass schoolClass : classes(request)) {
            int total = 0, un = 0;
            for (Campus.Student student : students(schoolClass)) {
                int[] counts = counts(student);
                total += counts[0];
                un += counts[1];
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("classId", schoolClass.id);
            item.put("name", schoolClass.name);
            item.put("totalGrantNum", total);
            item.put("unActiveNum", un);
            list.add(item);
        }
        return list;
    }

    private Object classActiveDetail(GatewayServer.Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Campus.SchoolClass schoolClass : classes(request)) {
            if (schoolClass.id != request.queryInt("classId")) continue;
            for (Campus.Student student : students(schoolClass)) {
                int[] counts = counts(student);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("totalGrantNum", counts[0]);
                item.put("unActiveNum", counts[1]);
                item.put("userId", student.id);
                item.put("userName", student.name);
                list.add(item);
            }
        }
        return list;
    }

    /** The pupil ("userId") and, under them, their parents, each with the card activated for them. */
    private Object studentActiveDetail(GatewayServer.Request request) {
        Campus.Student student = campus.students.get((long) request.queryInt("userId"));
        if (student == null) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "学生不存在");
        List<Map<String, Object>> parents = new ArrayList<>();
        for (Campus.Account parent : parents(student)) {
            parents.add(activeInfo(parent.id, parent.name, parent.children.get(student.id), new ArrayList<>()));
        }
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("childrenInfo", new ArrayList<>());
        detail.put("userActiveInfo", activeInfo(student.id, student.name, "", parents));
        return detail;
    }

    private Map<String, Object> activeInfo(long userId, String name, String relation, List<Map<String, Object>> parents) {
        String card = cardOf(userId);
        List<Map<String, Object>> products = new ArrayList<>();
        if (card != null) {
            MineRoutes.Card activated = mine.cards.get(card);
            Map<String, Object> product = new LinkedHashMap<>();
            product.put("cardNo", activated.cardNo);
            product.put("prdName", activated.prdName);
            product.put("prdType", activated.prdType);
            products.add(product);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("activeProductList", products);
        info.put("parentActiveInfos", parents);
        info.put("relation", relation);
        info.put("status", card == null ? 1 : 2);
        info.put("userId", userId);
        info.put("userName", name);
        return info;
    }

    // Devices

    private Device device(GatewayServer.Request request) {
        Device device = devices.get(request.bodyString("sn"));
        if (device == null || device.schoolId != request.account.teacherSchoolId) {
            throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "设备不存在");
        }
        return device;
    }

    private Map<String, Object> newestVersion(Device device) {
        if (device.updating || GatewayServer.compareVersions(NEWEST_DEVICE_VERSION, device.versionNo) <= 0) return null;
        Map<String, Object> version = new LinkedHashMap<>();
        version.put("description", "提升识别速度，修复已知问题");
        version.put("type", "1");
        version.put("versionNo", NEWEST_DEVICE_VERSION);
        version.put("versionUrl", gateway.url() + "/device/face-" + NEWEST_DEVICE_VERSION + ".bin");
        return version;
    }

    /** The devices bound to the school "schoolId". */
    private Object schoolDevices(GatewayServer.Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Device device : devices.values()) {
            if (device.schoolId != request.bodyLong("schoolId")) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("deviceId", device.id);
            item.put("deviceName", device.name);
            item.put("newDeviceVersion", newestVersion(device));
            item.put("schoolId", String.valueOf(device.schoolId));
            item.put("sn", device.sn);
            item.put("state", device.online ? "1" : "0");
            item.put("versionNo", device.versionNo);
            list.add(item);
        }
        return list;
    }

    private Object deviceDetail(GatewayServer.Request request) {
        Device device = device(request);
        Campus.School school = campus.schools.get(device.schoolId);
        Map<String, Object> version = newestVersion(device);
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("sn", device.sn);
        detail.put("schoolId", String.valueOf(device.schoolId));
        detail.put("schoolName", school == null ? "" : school.name);
        detail.put("online", device.online);
        detail.put("state", version == null ? "latest" : "new");
        detail.put("lastOnlineTime", device.lastOnlineTime);
        detail.put("offlineTimes", String.valueOf(device.offlineTimes.size()));
        detail.put("deviceOfflineTimes", device.offlineTimes);
        detail.put("versionNo", device.versionNo);
        detail.put("newDeviceVersion", version);
        detail.put("updateStatus", device.updating ? 2 : version == null ? 3 : 1);
        detail.put("volumeType", device.volumeType);
        detail.put("doorCloseType", device.doorCloseType);
        detail.put("pictureExpressType", device.pictureExpressType);
        detail.put("voiceBroadcast", device.voiceBroadcast);
        detail.put("deviceOnTime", device.onTime);
        detail.put("deviceOffTime", device.offTime);
        detail.put("entranceType", device.entranceType);
        detail.put("direction", device.direction);
        detail.put("recognitionDistance", device.recognitionDistance);
        detail.put("qrCode", device.qrCode);
        return detail;
    }

    /** Keeps each setting that is sent (others are null); the device is found by its "sn". */
    private Object updateDevice(GatewayServer.Request request) {
        Device device = device(request);
        JsonObject body = request.body;
        if (present(body, "deviceName")) {
            String name = request.bodyString("deviceName").trim();
            if (name.isEmpty()) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "设备名称不能为空");
            device.name = name;
        }
        if (present(body, "volumeType")) device.volumeType = request.bodyInt("volumeType");
        if (present(body, "doorCloseType")) device.doorCloseType = request.bodyInt("doorCloseType");
        if (present(body, "pictureExpressType")) device.pictureExpressType = request.bodyInt("pictureExpressType");
        if (present(body, "voiceBroadcast")) device.voiceBroadcast = String.valueOf(request.bodyInt("voiceBroadcast"));
        if (present(body, "onTime")) device.onTime = request.bodyString("onTime");
        if (present(body, "offTime")) device.offTime = request.bodyString("offTime");
        if (present(body, "entranceType")) device.entranceType = request.bodyString("entranceType");
        if (present(body, "direction")) device.direction = request.bodyInt("direction");
        if (present(body, "recognitionDistance")) device.recognitionDistance = request.bodyInt("recognitionDistance");
        return null;
    }

    private static boolean present(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value != null && !value.isJsonNull();
    }

    /** Sends the device the version to install: 1 started, 4 failed (offline), 5 nothing newer. */
    private Object upgradeDevice(GatewayServer.Request request) {
        Device device = device(request);
        JsonElement version = request.body.get("deviceVersion");
        String versionNo = version != null && version.isJsonObject() && present(version.getAsJsonObject(), "versionNo")
                ? version.getAsJsonObject().get("versionNo").getAsString() : null;
        int status;
        if (versionNo == null || GatewayServer.compareVersions(versionNo, device.versionNo) <= 0) {
            status = 5;
        } else if (!device.online) {
            status = 4;
        } else {
            device.updating = true;
            status = 1;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("updateStatus", status);
        return result;
    }

    /** Page "page" (from 1) of "pageSize" of the device's offline times, newest first, with their total. */
    private Object offlineLog(GatewayServer.Request request) {
        Device device = device(request);
        int size = Math.max(1, request.bodyInt("pageSize"));
        int from = (Math.max(1, request.bodyInt("page")) - 1) * size;
        List<String> page = new ArrayList<>();
        for (int i = from; i < Math.min(device.offlineTimes.size(), from + size); i++) page.add(device.offlineTimes.get(i));
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("total", device.offlineTimes.size());
        log.put("offlineTimes", page);
        return log;
    }

    /** The schools the user ("userId") administers. */
    private Object managedSchools(GatewayServer.Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        Campus.Account account = campus.accounts.get(request.bodyLong("userId"));
        if (account != null && account.teacherUserType == Campus.USER_TYPE_SCHOOL_ADMIN
                && account.identities.contains(Campus.IDENTITY_TEACHER)) {
            Campus.School school = campus.schools.get(account.teacherSchoolId);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("authed", true);
            item.put("schoolId", school.id);
            item.put("schoolName", school.name);
            list.add(item);
        }
        return list;
    }

    /** A device registers itself ("sn", "qrCode") with the school "schoolId" it was bound to. */
    private Object bind(GatewayServer.Request request) {
        String sn = request.bodyString("sn");
        Campus.School school = campus.schools.get(request.bodyLong("schoolId"));
        if (sn == null || school == null) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "学校不存在");
        Device device = devices.get(sn);
        if (device == null) {
            device = new Device(devices.size() + 1, sn);
            device.name = request.bodyString("deviceName");
            devices.put(sn, device);
        }
        device.schoolId = school.id;
        device.versionNo = request.bodyString("versionNo");
        device.qrCode = request.bodyString("qrCode");
        device.online = true;
        device.lastOnlineTime = GatewayServer.now();
        return null;
    }
}
