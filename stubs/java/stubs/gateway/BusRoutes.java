package stubs.gateway;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.InMemoryImServer;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the school-bus card activation and class-broadcast paths of the campus gateway
 * (gateway-api.school-portal.example), which can't be had here, and for the face device at a
 * school's gate that reports students passing it. Its seed adds 育才小学 (products 3, class
 * broadcast, and 4, school bus) with a school administrator (BUS_ADMIN_PHONE) and a class
 * administrator with the school-bus permission (CLASS_ADMIN_PHONE), each heading a class. Every
 * student of the school and the student's parents are granted a bus card (product "B"); the school's
 * bus cards (MineRoutes' product cards) are activated for them by a scan. A student passing the gate
 * is kept for the class broadcast, and the IM push the gateway sends for it goes to the class's head
 * teacher when signed in. The school's bus line (1号线, three stops) keeps the trips its bus's
 * on-board device reports: finished ones with the students aboard and overspeeds, and the positions
 * of one on the road, each pushed through IM to the signed-in parent of a child on the line. Each
 * student's boarding and alighting on a finished trip is a bus message to the student's parents
 * (told through IM by the bus account, BUS_ACCOUNT); a parent follows the bus on the road that
 * carries a child of theirs. A student still aboard when a trip ends, and a stop or the school moved,
 * are bus messages to the school's administrators.
 */
public final class BusRoutes {

    /** 育才小学's administrator, head of 三年级1班; password GatewayServer.SEED_PASSWORD. */
    public static final String BUS_ADMIN_PHONE = "13800000058";
    /** A class administrator of 育才小学 with the school-bus permission (14), head of 三年级2班. */
    public static final String CLASS_ADMIN_PHONE = "13800000059";
    /** The IM account of the class-broadcast pushes. */
    static final String BROADCAST_ACCOUNT = "188000088101";

    /** The IM account of the school-bus messages. */
    static final String BUS_ACCOUNT = "188000088111";

    private static final String BUS_PRODUCT = "B";
    /** A manager's bus messages: a stop moved, the school moved, a student still aboard at a trip's end. */
    private static final int STOP_MOVED = 1;
    private static final int SCHOOL_MOVED = 2;
    private static final int STUDENT_STAYED = 3;

    /** A student's pass through the gate: 1 in, 2 out. */
    private static final class Pass {
        final int type;
        final String time;

        Pass(int type, String time) {
            this.type = type;
            this.time = time;
        }
    }

    /** A bus line of a school: its stops in order, each with the students who board there. */
    private static final class Line {
        final long id;
        final String name;
        /** 1: to school (接), 2: home (送). */
        final int type;
        final long schoolId;
        final List<Stop> stops = new ArrayList<>();

        Line(long id, String name, int type, long schoolId) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.schoolId = schoolId;
        }
    }

    private static final class Stop {
        final long id;
        final String name;
        /** "longitude,latitude". */
        String coordinate;
        final List<Long> studentIds = new ArrayList<>();

        Stop(long id, String name, String coordinate) {
            this.id = id;
            this.name = name;
            this.coordinate = coordinate;
        }
    }

    /** A trip of a bus on a line, as its on-board device reported it. */
    private static final class Trip {
        final long id;
        final Line line;
        final String beginTime;
        final int minutes;
        final Set<Long> aboard = new LinkedHashSet<>();
        /** Of those aboard, the students who had not got off when the trip ended. */
        final Set<Long> stayed = new LinkedHashSet<>();
        /** Positions ("longitude,latitude") the bus reported on the trip. */
        final List<String> track = new ArrayList<>();
        boolean done;
        /** Overspeeds: the stop the bus had left (index in the line), its speed. */
        final List<int[]> overspeeds = new ArrayList<>();

        Trip(long id, Line line, String beginTime, int minutes) {
            this.id = id;
            this.line = line;
            this.beginTime = beginTime;
            this.minutes = minutes;
        }
    }

    /** The bus of 育才小学's lines, its driver and the teacher on board. */
    private static final String PLATE = "陕A12345";
    private static final String DRIVER = "刘师傅";
    private static final String BUS_TEACHER = "陈老师";
    private static final int SPEED_LIMIT = 60;

    private final List<Line> lines = new ArrayList<>();
    private final List<Trip> trips = new ArrayList<>();
    private final GatewayServer gateway;
    private final Campus campus;
    private final Gson gson = new Gson();
    /** Student id to the student's last pass through the gate today. */
    private final Map<Long, Pass> passes = new LinkedHashMap<>();
    private final String schoolPeriod = "07:00-08:30";
    /** Account id to its bus messages (GetMessageListRsp), oldest first. */
    private final Map<Long, List<Map<String, Object>>> messages = new LinkedHashMap<>();

    BusRoutes(GatewayServer gateway) {
        this.gateway = gateway;
        campus = gateway.campus;
        seed();
        gateway.route("GET /v1_0_0/activecard/app/smartbus/smartBusActiveInfo", this::schoolActiveInfo);
        gateway.route("GET /v1_0_0/activecard/app/smartbus/classActiveDetail", this::classActiveDetail);
        gateway.route("GET /v1_0_0/activecard/app/smartbus/studentActiveDetail", this::studentActiveDetail);
        gateway.route("POST /v1_1_0/faceentrance/broadcast/getStudentEnterDetail", this::studentEnterDetail);
        gateway.route("GET /v1_1_0/schoolbus/app/task/history/list", this::tripHistory);
        gateway.route("GET /v1_1_0/schoolbus/app/task/history/detail", this::tripDetail);
        gateway.route("GET /v1_1_0/schoolbus/app/task/record/overspeed", this::tripOverspeeds);
        gateway.route("GET /v1_1_0/schoolbus/app/line/list", this::lineList);
        gateway.route("POST /v1_1_0/schoolbus/app/notify/sites/status", this::watchStops);
        gateway.route("DELETE /v1_1_0/schoolbus/app/notify/sites/status", request -> "ok");
        gateway.route("POST /v1_1_0/schoolbus/app/notify/car/position", request -> "ok");
        gateway.route("DELETE /v1_1_0/schoolbus/app/notify/car/position", request -> "ok");
        gateway.route("GET /v1_1_0/schoolbus/app/message", this::busMessages);
        gateway.route("GET /v1_1_0/schoolbus/app/task/record/realtime", this::realtimeRecords);
        gateway.route("GET /v1_1_0/schoolbus/app/task/running/detail", this::runningDetail);
        gateway.route("GET /v1_1_0/schoolbus/app/task/record/icarInfo", this::boarding);
        gateway.route("GET /v1_1_0/schoolbus/app/task/track", this::track);
        InMemoryImServer.get().putUser(BUS_ACCOUNT, "校车消息", null);
        InMemoryImServer.get().putUser(BROADCAST_ACCOUNT, "分班播报", null);
    }

    private void seed() {
        Campus.School school = new Campus.School(campus.nextId(), "育才小学");
        school.products.add(3);
        school.products.add(4);
        campus.schools.put(school.id, school);
        Campus.Account admin = teacher(BUS_ADMIN_PHONE, "周校长", school, Campus.USER_TYPE_SCHOOL_ADMIN);
        Campus.Account classAdmin = teacher(CLASS_ADMIN_PHONE, "吴老师", school, Campus.USER_TYPE_CLASS_ADMIN);
        classAdmin.subShiro.add(14);
        Campus.SchoolClass first = new Campus.SchoolClass(campus.nextId(), "三年级1班", school.id, admin.id);
        campus.classes.put(first.id, first);
        Campus.Student sun = student("孙小军", first);
        Campus.Student zhou = student("周小燕", first);
        Campus.SchoolClass second = new Campus.SchoolClass(campus.nextId(), "三年级2班", school.id, classAdmin.id);
        campus.classes.put(second.id, second);
        Campus.Student qian = student("钱小宝", second);
        Campus.Student zheng = student("郑小玲", second);
        Campus.Account mother = campus.addAccount("13800000060", "钱小宝妈妈");
        mother.password = Campus.md5(GatewayServer.SEED_PASSWORD);
        mother.identities.add(Campus.IDENTITY_PARENT);
        mother.children.put(qian.id, "妈妈");
        // The school's bus cards, printed as QR codes "...?cardNo=<no>&code=<code>"; 郑小玲's is activated.
        String[][] cards = {{"20230101", "B1X4"}, {"20230102", "B2Y5"}, {"20230103", "B3Z6"}};
        for (String[] card : cards) {
            gateway.mine.cards.put(card[0], new MineRoutes.Card(card[0], card[1], "智慧校车", BUS_PRODUCT, school.id));
        }
        gateway.mine.cards.get("20230103").userId = zheng.id;
        Line line = new Line(campus.nextId(), "1号线", 1, school.id);
        Stop south = new Stop(campus.nextId(), "南门站", "108.86281,34.306562");
        south.studentIds.add(sun.id);
        south.studentIds.add(qian.id);
        Stop west = new Stop(campus.nextId(), "西关站", "108.909765,34.269682");
        west.studentIds.add(zhou.id);
        line.stops.add(south);
        line.stops.add(west);
        line.stops.add(new Stop(campus.nextId(), "育才小学", "108.960577,34.341088"));
        lines.add(line);
    }

    private Campus.Account teacher(String phone, String name, Campus.School school, int userType) {
        Campus.Account account = campus.addAccount(phone, name);
        account.password = Campus.md5(GatewayServer.SEED_PASSWORD);
        account.identities.add(Campus.IDENTITY_TEACHER);
        account.teacherSchoolId = school.id;
        account.teacherUserType = userType;
        return account;
    }

    private Campus.Student student(String name, Campus.SchoolClass schoolClass) {
        Campus.Student student = new Campus.Student(campus.nextId(), name, schoolClass.id);
        campus.students.put(student.id, student);
        return student;
    }

    // Bus card activation

    /** The classes the teacher manages: every class of the school for its administrator, else those taught. */
    private List<Campus.SchoolClass> managedClasses(Campus.Account account) {
        List<Campus.SchoolClass> list = new ArrayList<>();
        for (Campus.SchoolClass schoolClass : campus.classes.values()) {
            boolean admin = account.teacherUserType == Campus.USER_TYPE_SCHOOL_ADMIN
                    && schoolClass.schoolId == account.teacherSchoolId;
            if (admin || schoolClass.teacherIds.contains(account.id)) list.add(schoolClass);
        }
        return list;
    }

    private List<Campus.Student> studentsOf(Campus.SchoolClass schoolClass) {
        List<Campus.Student> list = new ArrayList<>();
        for (Campus.Student student : campus.students.values()) {
            if (student.classId == schoolClass.id) list.add(student);
        }
        return list;
    }

    private List<Campus.Account> parentsOf(Campus.Student student) {
        List<Campus.Account> list = new ArrayList<>();
        for (Campus.Account account : campus.accounts.values()) {
            if (account.children.containsKey(student.id)) list.add(account);
        }
        return list;
    }

    /** The student and the parents, all granted a bus card: {granted, not activated}. */
    private int[] counts(Campus.Student student) {
        List<Long> users = new ArrayList<>();
        users.add(student.id);
        for (Campus.Account parent : parentsOf(student)) users.add(parent.id);
        int unActive = 0;
        for (Long user : users) {
            if (busCard(user) == null) unActive++;
        }
        return new int[]{users.size(), unActive};
    }

    private Object schoolActiveInfo(GatewayServer.Request request) {
        int total = 0;
        int unActive = 0;
        List<Map<String, Object>> classes = new ArrayList<>();
        for (Campus.SchoolClass schoolClass : managedClasses(request.account)) {
            int classTotal = 0;
            int classUnActive = 0;
            for (Campus.Student student : studentsOf(schoolClass)) {
                int[] counts = counts(student);
                classTotal += counts[0];
                classUnActive += counts[1];
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("classId", schoolClass.id);
            item.put("name", schoolClass.name);
            item.put("totalGrantNum", classTotal);
            item.put("unActiveNum", classUnActive);
            classes.add(item);
            total += classTotal;
            unActive += classUnActive;
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userTotalNum", total);
        info.put("userUnNum", unActive);
        info.put("classInfolist", classes);
        return info;
    }

    private Campus.SchoolClass managedClass(GatewayServer.Request request, long classId) {
        for (Campus.SchoolClass schoolClass : managedClasses(request.account)) {
            if (schoolClass.id == classId) return schoolClass;
        }
        throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "无权查看该班级");
    }

    private Object classActiveDetail(GatewayServer.Request request) {
        Campus.SchoolClass schoolClass = managedClass(request, request.queryInt("classId"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Campus.Student student : studentsOf(schoolClass)) {
            int[] counts = counts(student);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("totalGrantNum", counts[0]);
            item.put("unActiveNum", counts[1]);
            item.put("userId", student.id);
            item.put("userName", student.name);
            list.add(item);
        }
        return list;
    }

    private Object studentActiveDetail(GatewayServer.Request request) {
        Campus.Student student = campus.students.get((long) request.queryInt("userId"));
        if (student == null) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "学生不存在");
        managedClass(request, student.classId);
        List<Map<String, Object>> parents = new ArrayList<>();
        for (Campus.Account parent : parentsOf(student)) {
            parents.add(userActiveInfo(parent.id, parent.name, parent.children.get(student.id), null));
        }
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("userActiveInfo", userActiveInfo(student.id, student.name, "", parents));
        return detail;
    }

    /** The bus card activated for the user, or null. */
    private MineRoutes.Card busCard(long userId) {
        for (MineRoutes.Card card : gateway.mine.cards.values()) {
            if (card.userId == userId && card.prdType.equals(BUS_PRODUCT)) return card;
        }
        return null;
    }

    /** Status 2: the bus card is activated; 1: granted, not activated. */
    private Map<String, Object> userActiveInfo(long userId, String name, String relation, List<Map<String, Object>> parents) {
        MineRoutes.Card card = busCard(userId);
        boolean active = card != null;
        List<Map<String, Object>> products = new ArrayList<>();
        if (active) {
            Map<String, Object> product = new LinkedHashMap<>();
            product.put("cardNo", card.cardNo);
            product.put("prdName", card.prdName);
            product.put("prdType", card.prdType);
            products.add(product);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("activeProductList", products);
        info.put("parentActiveInfos", parents == null ? new ArrayList<>() : parents);
        info.put("relation", relation);
        info.put("status", active ? 2 : 1);
        info.put("userId", userId);
        info.put("userName", name);
        return info;
    }

    // Class broadcast

    /** The class the teacher heads (the first of them), or null. */
    private Campus.SchoolClass headedClass(Campus.Account account) {
        for (Campus.SchoolClass schoolClass : campus.classes.values()) {
            if (schoolClass.headTeacherId == account.id) return schoolClass;
        }
        return null;
    }

    /** Type 0: the school-time period, students who came in (1) or went out (2) and those still to come. */
    private Object studentEnterDetail(GatewayServer.Request request) {
        Campus.SchoolClass schoolClass = headedClass(request.account);
        if (schoolClass == null) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "您不是班主任");
        List<Map<String, Object>> entered = new ArrayList<>();
        List<Map<String, Object>> notEntered = new ArrayList<>();
        for (Campus.Student student : studentsOf(schoolClass)) {
            Pass pass = passes.get(student.id);
            Map<String, Object> person = new LinkedHashMap<>();
            person.put("id", String.valueOf(student.id));
            person.put("identity", 1);
            person.put("name", student.name);
            person.put("time", pass == null ? null : pass.time);
            person.put("type", pass == null ? 0 : pass.type);
            (pass == null ? notEntered : entered).add(person);
        }
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("className", schoolClass.name);
        detail.put("enterList", entered);
        detail.put("noEnterList", notEntered);
        detail.put("peroid", schoolPeriod);
        detail.put("type", 0);
        return detail;
    }

    /**
     * The gate's face device saw the student go in (enterType 1) or out (2): kept for the class
     * broadcast, and pushed through IM to the class's head teacher when that account is signed in.
     */
    public void studentPasses(String studentName, int enterType) {
        String time = GatewayServer.now().substring(11, 16);
        Map<String, Object> message = new LinkedHashMap<>();
        String imAccount;
        synchronized (gateway) {
            Campus.Student student = null;
            for (Campus.Student s : campus.students.values()) {
                if (s.name.equals(studentName)) student = s;
            }
            if (student == null) throw new IllegalArgumentException("no student " + studentName);
            passes.put(student.id, new Pass(enterType, time));
            Campus.SchoolClass schoolClass = campus.classes.get(student.classId);
            imAccount = campus.accounts.get(schoolClass.headTeacherId).imAccount();
            message.put("describe", student.name + (enterType == 1 ? "已进园" : "已出园"));
            message.put("enterType", enterType);
            message.put("relation", "");
            message.put("reserveName", "");
            message.put("schoolId", schoolClass.schoolId);
            message.put("studentId", student.id);
            message.put("studentName", student.name);
            message.put("time", time);
        }
        InMemoryImServer im = InMemoryImServer.get();
        if (!imAccount.equals(im.getAccount())) return;
        Map<String, Object> ext = new LinkedHashMap<>();
        ext.put("msgType", 3);
        ext.put("content", gson.toJson(message));
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("ext", gson.toJson(ext));
        im.receive(im.newMessage(BROADCAST_ACCOUNT, SessionTypeEnum.P2P, MsgTypeEnum.custom, null),
                BROADCAST_ACCOUNT, "分班播报", payload);
    }

    // Bus trips

    public void tripFinished(String lineName, int speedAfterFirstStop, String... boarded) {
        tripFinished(lineName, speedAfterFirstStop, new ArrayList<>(), boarded);
    }

    /**
     * The bus's on-board device reports a finished trip on the line: the one on the road, else one
     * begun now; the students who boarded, those of them who had not got off at its end, and the
     * speed it drove at after the first stop (an overspeed when above the limit).
     */
    public void tripFinished(String lineName, int speedAfterFirstStop, List<String> stayed, String... boarded) {
        synchronized (gateway) {
            Line line = line(lineName);
            Trip trip = running(line);
            if (trip == null) {
                trip = new Trip(campus.nextId(), line, GatewayServer.now(), 35);
                trips.add(trip);
            }
            trip.done = true;
            for (String name : boarded) {
                for (Campus.Student student : campus.students.values()) {
                    if (!student.name.equals(name)) continue;
                    trip.aboard.add(student.id);
                    if (stayed.contains(name)) trip.stayed.add(student.id);
                }
            }
            if (speedAfterFirstStop > SPEED_LIMIT) trip.overspeeds.add(new int[]{0, speedAfterFirstStop});
            for (Long id : trip.aboard) tellParents(trip, campus.students.get(id));
            for (Long id : trip.stayed) {
                Campus.Student student = campus.students.get(id);
                tellManagers(line.schoolId, STUDENT_STAYED, student.name + "(" + campus.classes.get(student.classId).name + ")"
                        + "乘坐" + line.name + "到达终点后未下车\r\n跟车老师：" + BUS_TEACHER + " 13800000061\r\n司机：" + DRIVER);
            }
        }
    }

    /** The line's trip on the road, or null. */
    private Trip running(Line line) {
        for (Trip trip : trips) {
            if (trip.line == line && !trip.done) return trip;
        }
        return null;
    }

    /** The school moves a stop of the line (the stop named as the school: the school itself). */
    public void stopMoved(String lineName, String stopName, String coordinate) {
        synchronized (gateway) {
            Line line = line(lineName);
            for (Stop stop : line.stops) {
                if (!stop.name.equals(stopName)) continue;
                stop.coordinate = coordinate;
                boolean school = campus.schools.get(line.schoolId).name.equals(stopName);
                tellManagers(line.schoolId, school ? SCHOOL_MOVED : STOP_MOVED,
                        school ? stopName + "的位置已变更" : line.name + "的" + stopName + "位置已变更");
            }
        }
    }

    /** Keeps a bus message of the type for each administrator of the school and tells them (its first line). */
    private void tellManagers(long schoolId, int msgType, String content) {
        for (Campus.Account account : campus.accounts.values()) {
            if (account.teacherSchoolId != schoolId || account.teacherUserType != Campus.USER_TYPE_SCHOOL_ADMIN) continue;
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("createTime", GatewayServer.now());
            message.put("messageId", campus.nextId());
            message.put("msgContent", content);
            message.put("msgType", msgType);
            messages.computeIfAbsent(account.id, id -> new ArrayList<>()).add(message);
            InMemoryImServer.get().deliver(account.imAccount(), BUS_ACCOUNT, "校车消息", content.split("\r\n")[0], null);
        }
    }

    /** The student's stop on the line, or null. */
    private static Stop stopOf(Line line, long studentId) {
        for (Stop stop : line.stops) {
            if (stop.studentIds.contains(studentId)) return stop;
        }
        return null;
    }

    /** The student's record of the trip: boarded at the stop, off at the line's last stop when done. */
    private Map<String, Object> record(Trip trip, Campus.Student student) {
        Stop stop = stopOf(trip.line, student.id);
        Stop last = trip.line.stops.get(trip.line.stops.size() - 1);
        List<Map<String, Object>> sites = new ArrayList<>();
        for (int i = 0; i < trip.line.stops.size(); i++) {
            Stop site = trip.line.stops.get(i);
            Map<String, Object> status = new LinkedHashMap<>();
            status.put("coordinate", site.coordinate);
            status.put("expectArriveTime", String.valueOf(siteStatus(trip, i)));
            status.put("position", i);
            status.put("siteId", site.id);
            status.put("siteName", site.name);
            sites.add(status);
        }
        boolean aboard = trip.aboard.contains(student.id);
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("carCoordinate", trip.track.isEmpty() ? null : trip.track.get(trip.track.size() - 1));
        record.put("destinationLineSiteId", stop == null ? null : stop.id);
        record.put("driverName", DRIVER);
        record.put("getInExceptionType", aboard ? "0" : null);
        record.put("getInSiteName", stop == null ? null : stop.name);
        record.put("getInTime", aboard ? trip.beginTime : null);
        boolean off = aboard && trip.done && !trip.stayed.contains(student.id);
        record.put("getOutExceptionType", off ? "0" : null);
        record.put("getOutSiteName", last.name);
        record.put("getOutTime", off ? plusMinutes(trip.beginTime, trip.minutes) : null);
        record.put("licensePlate", PLATE);
        record.put("lineName", trip.line.name);
        record.put("lineType", trip.line.type);
        record.put("sites", sites);
        record.put("studentName", student.name);
        record.put("studentUid", student.id);
        record.put("taskId", trip.id);
        record.put("taskStartTime", trip.beginTime);
        record.put("taskStatus", trip.done ? 1 : 0);
        record.put("teacherName", BUS_TEACHER);
        record.put("teacherPhone", "13800000061");
        return record;
    }

    /**
     * The stop's status on the trip: -1 passed (every stop once done, and those before the last the
     * bus reported a position at), 0 the bus stands at it now, else its expected arrival in ms by the
     * timetable, ten minutes a stop from the start.
     */
    private static long siteStatus(Trip trip, int index) {
        int reached = -1;
        for (int i = 0; i < trip.line.stops.size(); i++) {
            if (trip.track.contains(trip.line.stops.get(i).coordinate)) reached = i;
        }
        String at = trip.track.isEmpty() ? null : trip.track.get(trip.track.size() - 1);
        if (trip.done || index < reached) return -1;
        if (index == reached) return trip.line.stops.get(index).coordinate.equals(at) ? 0 : -1;
        return millis(plusMinutes(trip.beginTime, 10 * index));
    }

    private static long millis(String time) {
        return java.time.LocalDateTime.parse(time, java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                .atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static String plusMinutes(String time, int minutes) {
        java.time.format.DateTimeFormatter format = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        return java.time.LocalDateTime.parse(time, format).plusMinutes(minutes).format(format);
    }

    /** Keeps the student's record of the finished trip as a bus message (type 5) of each parent and tells them. */
    private void tellParents(Trip trip, Campus.Student student) {
        String text = student.name + "已乘坐校车到达" + trip.line.stops.get(trip.line.stops.size() - 1).name;
        for (Campus.Account parent : parentsOf(student)) {
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("createTime", trip.beginTime);
            message.put("icardRecord", record(trip, student));
            message.put("messageId", campus.nextId());
            message.put("msgContent", text);
            message.put("msgType", 5);
            message.put("studentUid", student.id);
            messages.computeIfAbsent(parent.id, id -> new ArrayList<>()).add(message);
            Map<String, Object> clock = new LinkedHashMap<>();
            clock.put("exceptionType", 0);
            clock.put("studentUid", student.id);
            clock.put("taskId", trip.id);
            clock.put("content", text);
            Map<String, Object> ext = new LinkedHashMap<>();
            ext.put("msgType", 5);
            ext.put("content", gson.toJson(clock));
            Map<String, Object> payload = new LinkedHashMap<>();
            payload.put("ext", gson.toJson(ext));
            InMemoryImServer.get().deliver(parent.imAccount(), BUS_ACCOUNT, "校车消息", text, payload);
        }
    }

    private Object busMessages(GatewayServer.Request request) {
        return messages.getOrDefault(request.account.id, new ArrayList<>());
    }

    /** The trips on the road that carry a child of the parent, one record per child. */
    private Object realtimeRecords(GatewayServer.Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Trip trip : trips) {
            if (trip.done) continue;
            for (Long child : request.account.children.keySet()) {
                if (stopOf(trip.line, child) != null) list.add(record(trip, campus.students.get(child)));
            }
        }
        return list;
    }

    private Object runningDetail(GatewayServer.Request request) {
        Trip trip = trip(request);
        for (Object item : (List<?>) lineList(trip.line.schoolId)) {
            @SuppressWarnings("unchecked")
            Map<String, Object> line = (Map<String, Object>) item;
            if (line.get("lineId").equals(trip.line.id)) return line;
        }
        return null;
    }

    /** The student's boarding (entranceType 1) or alighting (2) on the trip; null when it did not happen. */
    private Object boarding(GatewayServer.Request request) {
        Trip trip = trip(request);
        long studentId = request.queryInt("studentUid");
        int entranceType = request.queryInt("entranceType");
        Stop stop = stopOf(trip.line, studentId);
        if (!trip.aboard.contains(studentId) || stop == null || (entranceType == 2 && (!trip.done || trip.stayed.contains(studentId)))) return null;
        Stop at = entranceType == 1 ? stop : trip.line.stops.get(trip.line.stops.size() - 1);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("createTime", System.currentTimeMillis());
        info.put("entranceType", entranceType);
        info.put("exceptionType", 0);
        info.put("siteId", at.id);
        info.put("studentUid", studentId);
        return info;
    }

    /** The trip's reported positions from startOrder to endOrder (both optional). */
    private Object track(GatewayServer.Request request) {
        Trip trip = trip(request);
        String start = request.query.get("startOrder");
        String end = request.query.get("endOrder");
        int from = start == null ? 0 : Integer.parseInt(start);
        int to = end == null ? trip.track.size() - 1 : Math.min(Integer.parseInt(end), trip.track.size() - 1);
        List<Map<String, Object>> points = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            Map<String, Object> point = new LinkedHashMap<>();
            point.put("angle", 0);
            point.put("coordinate", trip.track.get(i));
            point.put("order", i);
            point.put("speed", 0);
            point.put("time", System.currentTimeMillis());
            points.add(point);
        }
        return points;
    }

    /** The days up to startDate with the school's trips, the newest day first. */
    private Object tripHistory(GatewayServer.Request request) {
        long schoolId = request.queryInt("schoolId");
        String until = request.query.get("startDate");
        Map<String, List<Map<String, Object>>> days = new LinkedHashMap<>();
        for (int i = trips.size() - 1; i >= 0; i--) {
            Trip trip = trips.get(i);
            String date = trip.beginTime.substring(0, 10);
            if (trip.line.schoolId != schoolId || (until != null && date.compareTo(until) > 0)) continue;
            Map<String, Object> task = new LinkedHashMap<>();
            task.put("id", String.valueOf(trip.id));
            task.put("isDone", trip.done ? 1 : 0);
            task.put("lineName", trip.line.name);
            task.put("lineType", trip.line.type);
            days.computeIfAbsent(date, d -> new ArrayList<>()).add(task);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> day : days.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("date", day.getKey());
            item.put("tasks", day.getValue());
            list.add(item);
        }
        return list;
    }

    private Trip trip(GatewayServer.Request request) {
        long id = request.queryInt("taskId");
        for (Trip trip : trips) {
            if (trip.id == id) return trip;
        }
        throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "任务不存在");
    }

    /** The line's stops, each with the students that were (aboard) or were not on the bus. */
    private List<Map<String, Object>> stops(Trip trip, boolean aboard) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < trip.line.stops.size(); i++) {
            Stop stop = trip.line.stops.get(i);
            List<Map<String, Object>> students = new ArrayList<>();
            for (Long id : stop.studentIds) {
                if (trip.aboard.contains(id) != aboard) continue;
                Campus.Student student = campus.students.get(id);
                Map<String, Object> entrance = new LinkedHashMap<>();
                entrance.put("className", campus.classes.get(student.classId).name);
                entrance.put("parentInfos", new ArrayList<>());
                entrance.put("remark", aboard ? "" : "未乘车");
                entrance.put("status", aboard ? 1 : 2);
                entrance.put("studentName", student.name);
                entrance.put("studentUid", student.id);
                students.add(entrance);
            }
            if (students.isEmpty()) continue;
            Map<String, Object> site = new LinkedHashMap<>();
            site.put("id", stop.id);
            site.put("position", i);
            site.put("lineType", trip.line.type);
            site.put("schoolId", trip.line.schoolId);
            site.put("siteName", stop.name);
            site.put("students", students);
            list.add(site);
        }
        return list;
    }

    private Object tripDetail(GatewayServer.Request request) {
        Trip trip = trip(request);
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("abnormalStudents", stops(trip, false));
        detail.put("aboardStudents", stops(trip, true));
        detail.put("beginTime", trip.beginTime);
        detail.put("cost", String.valueOf(trip.minutes));
        detail.put("driverName", DRIVER);
        detail.put("isDone", trip.done ? 1 : 0);
        detail.put("licensePlate", PLATE);
        detail.put("lineName", trip.line.name);
        detail.put("lineType", trip.line.type);
        detail.put("notAboardStudents", new ArrayList<>());
        detail.put("overspeedNum", trip.overspeeds.size());
        detail.put("taskId", trip.id);
        detail.put("teacherName", BUS_TEACHER);
        return detail;
    }

    private Object tripOverspeeds(GatewayServer.Request request) {
        Trip trip = trip(request);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int[] overspeed : trip.overspeeds) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("atSiteName", trip.line.stops.get(overspeed[0]).name);
            item.put("date", trip.beginTime.substring(0, 10));
            item.put("driverName", DRIVER);
            item.put("highSpeed", SPEED_LIMIT);
            item.put("lineName", trip.line.name);
            item.put("lineType", trip.line.type);
            item.put("nextSiteName", trip.line.stops.get(overspeed[0] + 1).name);
            item.put("overTime", trip.beginTime.substring(11));
            item.put("percent", String.valueOf((overspeed[1] - SPEED_LIMIT) * 100 / SPEED_LIMIT));
            item.put("speed", overspeed[1]);
            list.add(item);
        }
        return list;
    }

    private Line line(String name) {
        for (Line line : lines) {
            if (line.name.equals(name)) return line;
        }
        throw new IllegalArgumentException("no line " + name);
    }

    /**
     * The bus on the line reports where it is: a trip starts with its first report. The position is
     * pushed through IM (type 6) to the signed-in account when it is a parent of a child on the line.
     */
    public void busReports(String lineName, String coordinate) {
        Map<String, Object> location = new LinkedHashMap<>();
        boolean parent = false;
        InMemoryImServer im = InMemoryImServer.get();
        synchronized (gateway) {
            Line line = line(lineName);
            Trip running = running(line);
            if (running == null) {
                running = new Trip(campus.nextId(), line, GatewayServer.now(), 0);
                trips.add(running);
            }
            running.track.add(coordinate);
            for (Campus.Account account : campus.accounts.values()) {
                if (!account.imAccount().equals(im.getAccount())) continue;
                for (Long child : account.children.keySet()) parent |= stopOf(line, child) != null;
            }
            Map<String, Object> point = new LinkedHashMap<>();
            point.put("angle", 0);
            point.put("coordinate", coordinate);
            point.put("order", running.track.size() - 1);
            point.put("speed", 0);
            point.put("time", System.currentTimeMillis());
            location.put("order", running.track.size() - 1);
            location.put("taskId", running.id);
            location.put("trackPoint", point);
        }
        if (!parent) return;
        Map<String, Object> ext = new LinkedHashMap<>();
        ext.put("msgType", 6);
        ext.put("content", gson.toJson(location));
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("ext", gson.toJson(ext));
        im.receive(im.newMessage(BUS_ACCOUNT, SessionTypeEnum.P2P, MsgTypeEnum.custom, null), BUS_ACCOUNT, "校车消息", payload);
    }

    /** The school's lines with their stops, and the buses on the road with their tracks. */
    private Object lineList(GatewayServer.Request request) {
        return lineList(request.queryInt("schoolId"));
    }

    private Object lineList(long schoolId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Line line : lines) {
            if (line.schoolId != schoolId) continue;
            List<Map<String, Object>> sites = new ArrayList<>();
            int students = 0;
            for (int i = 0; i < line.stops.size(); i++) {
                Stop stop = line.stops.get(i);
                Map<String, Object> site = new LinkedHashMap<>();
                site.put("id", stop.id);
                site.put("coordinate", stop.coordinate);
                site.put("lineType", line.type);
                site.put("position", i);
                site.put("schoolId", line.schoolId);
                site.put("siteName", stop.name);
                sites.add(site);
                students += stop.studentIds.size();
            }
            List<Map<String, Object>> cars = new ArrayList<>();
            for (Trip trip : trips) {
                if (trip.line != line || trip.done) continue;
                List<Map<String, Object>> points = new ArrayList<>();
                for (int i = 0; i < trip.track.size(); i++) {
                    Map<String, Object> point = new LinkedHashMap<>();
                    point.put("angle", 0);
                    point.put("coordinate", trip.track.get(i));
                    point.put("order", i);
                    point.put("speed", 0);
                    point.put("time", System.currentTimeMillis());
                    points.add(point);
                }
                Map<String, Object> car = new LinkedHashMap<>();
                car.put("departTime", trip.beginTime);
                car.put("licensePlate", PLATE);
                car.put("lineType", line.type);
                car.put("taskId", trip.id);
                car.put("taskStatus", 0);
                car.put("teacherName", BUS_TEACHER);
                car.put("teacherPhone", "13800000061");
                car.put("trackPoints", points);
                cars.add(car);
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("lineCars", cars);
            item.put("lineColor", "#E53935");
            item.put("lineId", line.id);
            item.put("lineName", line.name);
            item.put("lineVersion", "1");
            item.put("schoolId", line.schoolId);
            item.put("sites", sites);
            item.put("studentsCount", students);
            item.put("textColor", "#FFFFFF");
            list.add(item);
        }
        return list;
    }

    /** Each of the given trips' stops (by id) with its status. */
    private Object watchStops(GatewayServer.Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (!request.body.has("taskIdList") || !request.body.get("taskIdList").isJsonArray()) return list;
        for (com.google.gson.JsonElement id : request.body.getAsJsonArray("taskIdList")) {
            if (id.isJsonNull()) continue;
            for (Trip trip : trips) {
                if (trip.id != id.getAsLong()) continue;
                Map<String, Long> status = new LinkedHashMap<>();
                for (int i = 0; i < trip.line.stops.size(); i++) {
                    status.put(String.valueOf(trip.line.stops.get(i).id), siteStatus(trip, i));
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("lineId", trip.line.id);
                item.put("siteStatus", status);
                item.put("taskId", trip.id);
                list.add(item);
            }
        }
        return list;
    }
}
