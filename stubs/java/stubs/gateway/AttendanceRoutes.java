package stubs.gateway;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.InMemoryImServer;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the campus gateway's attendance paths: the pickup records a parent's attendance
 * page shows (app-server/confirm/record/getuserRecordList), the teachers on temperature duty
 * (asked by selectExistTempTeacher in GatewayServer), and the messages of the face-attendance
 * system (v1_1_0/faceentrance/notify/app/*: clock-ins, temperature notices, face reminders). The records come from the school's
 * gate, where a face device sees a student come in or go out with the family member who brought or
 * fetched them; gatePunch stands for that device. Also the school administrator's attendance
 * periods (daily clock-in times) and the attendance groups of teachers and classes, which tie
 * each weekday to a period (app-server/work/*: also the days of a week as chosen, a group's detail
 * and its update); a teacher's clock records are labelled by the period of his group. Kept in memory,
 * oldest first. Each message is also told to its addressee over IM from the system account of its
 * kind (出勤, 人脸签到, 测温消息), the conversation the 消息 tab lists.
 */
public final class AttendanceRoutes {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("HH:mm");
    static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("MM-dd HH:mm");

    /** One pass of the gate's face device, by a student or a teacher. */
    static final class Punch {
        final long id;
        /** The student's id, or the teacher's account id. */
        final long personId;
        final boolean teacher;
        final LocalDateTime time;
        /** 1 in, 2 out. */
        final int io;
        /** Who brought or fetched the student, e.g. "爸爸"; null for a teacher. */
        final String relation;
        /** Measured at the gate, or null. */
        final Float temperature;
        /** -1 none; 0 once the teacher has reported the record as wrong. */
        int errorReported = -1;

        Punch(long id, long personId, boolean teacher, LocalDateTime time, int io, String relation, Float temperature) {
            this.id = id;
            this.personId = personId;
            this.teacher = teacher;
            this.time = time;
            this.io = io;
            this.relation = relation;
            this.temperature = temperature;
        }
    }

    /** A daily period: clock in at begin1 and out at end1 (and again at begin2/end2 with two turns). */
    static final class Period {
        final long id;
        final long schoolId;
        String name;
        int turns;
        /** begin1, end1, early1, late1, begin2, end2, early2, late2 as the app sends them. */
        final Map<String, String> times = new LinkedHashMap<>();

        Period(long id, long schoolId) {
            this.id = id;
            this.schoolId = schoolId;
        }

        String time() {
            String first = times.get("begin1") + "-" + times.get("end1");
            return turns == 2 ? first + " " + times.get("begin2") + "-" + times.get("end2") : first;
        }
    }

    /** An attendance group: teachers (or classes) and the period of each weekday, Monday first (0: rest). */
    static final class Group {
        final long id;
        final long schoolId;
        final boolean teachers;
        String name;
        final List<Long> members = new ArrayList<>();
        final long[] week = new long[7];

        Group(long id, long schoolId, boolean teachers, String name) {
            this.id = id;
            this.schoolId = schoolId;
            this.teachers = teachers;
            this.name = name;
        }
    }

    static final String CLOCK_IN = "188000088001";
    static final String FACE = "188000088091";
    static final String TEMP = "188000088121";

    static final String[] WEEKDAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    static final String[] WEEK_KEYS = {"monday", "tuesday", "wensday", "thursday", "friday", "saturday", "sunday"};

    private final GatewayServer gateway;
    private final Campus campus;
    private final InMemoryImServer im = InMemoryImServer.get();
    final List<Punch> punches = new ArrayList<>();
    final Map<Long, Period> periods = new LinkedHashMap<>();
    final List<Group> groups = new ArrayList<>();
    /** Account id to its messages, oldest first: temperature notices and face reminders. */
    final Map<Long, List<Map<String, Object>>> tempMessages = new LinkedHashMap<>();
    final Map<Long, List<Map<String, Object>>> faceMessages = new LinkedHashMap<>();
    /** Teacher id to his duty's scene and time. */
    final Map<Long, String[]> dutyScenes = new LinkedHashMap<>();

    AttendanceRoutes(GatewayServer gateway) {
        this.gateway = gateway;
        this.campus = gateway.campus;
        im.putUser(CLOCK_IN, "出勤", null);
        im.putUser(FACE, "人脸签到", null);
        im.putUser(TEMP, "测温消息", null);
        gateway.route("POST /app-server/confirm/record/getuserRecordList", this::pickupRecords);
        gateway.route("GET /app-server/v1_1_0/wechat/icard/icardAndTempByTimeRange", this::clockRecords);
        gateway.route("GET /app-server/v1_1_0/attendance/teacher/submitError", this::reportError);
        gateway.route("POST /v1_1_0/faceentrance/notify/app/getClockInMsg", this::clockInMessages);
        gateway.route("POST /v1_1_0/faceentrance/notify/app/getTempNotifyMsg", this::tempNotices);
        gateway.route("POST /v1_1_0/faceentrance/notify/app/getMsg", this::faceReminders);
        gateway.route("POST /app-server/work/getGlobalPeriodList", this::periodList);
        gateway.route("POST /app-server/work/addGlobalPeriod", this::addPeriod);
        gateway.route("POST /app-server/work/getCheckPeriodTime", this::periodWeek);
        gateway.route("POST /app-server/work/getCheckPeriodDate", this::weekDays);
        gateway.route("POST /app-server/work/getSchoolTeacherListByUser", this::schoolTeachers);
        gateway.route("POST /app-server/work/addTeacherVote", request -> addGroup(request, true));
        gateway.route("POST /app-server/work/addStudentVote", request -> addGroup(request, false));
        gateway.route("POST /app-server/work/getTeacherStudentRoleList", this::groupList);
        gateway.route("POST /app-server/work/deleteCheckWorkData", this::deleteGroup);
        gateway.route("POST /app-server/work/getCheckWorkDetail", this::groupDetail);
        gateway.route("POST /app-server/work/updateTeaCheckWorkData", this::updateTeacherGroup);
    }

    /** The gate's face device sees the student of this name come in (or go out) today at hh:mm with a relation. */
    public void gatePunch(String studentName, boolean in, String time, String relation) {
        synchronized (gateway) {
            for (Campus.Student student : campus.students.values()) {
                if (!student.name.equals(studentName)) continue;
                LocalDateTime at = LocalDateTime.now().toLocalDate().atTime(java.time.LocalTime.parse(time));
                punches.add(new Punch(campus.nextId(), student.id, false, at, in ? 1 : 2, relation, null));
                for (Campus.Account parent : campus.accounts.values()) {
                    if (parent.children.containsKey(student.id)) tell(parent, CLOCK_IN, "出勤", student.name + (in ? "已到校" : "已离校"));
                }
            }
        }
    }

    /** The gate's face device sees the teacher with this phone come in (or go out) today at hh:mm, measuring a temperature. */
    public void teacherGatePunch(String teacherPhone, boolean in, String time, Float temperature) {
        synchronized (gateway) {
            Campus.Account teacher = campus.accountsByPhone.get(teacherPhone);
            LocalDateTime at = LocalDateTime.now().toLocalDate().atTime(java.time.LocalTime.parse(time));
            punches.add(new Punch(campus.nextId(), teacher.id, true, at, in ? 1 : 2, null, temperature));
            tell(teacher, CLOCK_IN, "出勤", in ? "上班打卡成功" : "下班打卡成功");
        }
    }

    /** The teacher's own role (job 0) for the roles list: his school and the classes he teaches. */
    Map<String, Object> teacherRole(Campus.Account account) {
        Campus.School school = campus.schools.get(account.teacherSchoolId);
        StringBuilder classes = new StringBuilder();
        for (Campus.SchoolClass schoolClass : campus.classes.values()) {
            if (!schoolClass.teacherIds.contains(account.id)) continue;
            if (classes.length() > 0) classes.append("、");
            classes.append(schoolClass.name);
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("job", 0);
        item.put("roleId", account.id);
        item.put("roleUid", account.id);
        item.put("roleName", account.name);
        item.put("schoolId", school.id);
        item.put("schoolName", school.name);
        item.put("deptName", classes.toString());
        item.put("classId", 0);
        item.put("imgUrl", "");
        item.put("pictureUrl", "");
        return item;
    }

    /**
     * The school puts the teacher with this phone on today's temperature duty at a scene (e.g.
     * "校门口") for a time (e.g. "07:30-08:30"), or takes him off it (scene null); he is told by
     * a duty message (msgType 4) or a cancelling one (3).
     */
    public void setTempDuty(String teacherPhone, String scene, String time) {
        synchronized (gateway) {
            Campus.Account teacher = campus.accountsByPhone.get(teacherPhone);
            Campus.School school = campus.schools.get(teacher.teacherSchoolId);
            boolean onDuty = scene != null;
            if (onDuty) school.tempDutyTeachers.add(teacher.id);
            else if (!school.tempDutyTeachers.remove(teacher.id)) return;
            if (onDuty) dutyScenes.put(teacher.id, new String[]{scene, time});
            String[] duty = dutyScenes.get(teacher.id);
            JsonObject content = new JsonObject();
            content.addProperty("date", LocalDate.now().format(DAY));
            content.addProperty("sid", String.valueOf(school.id));
            content.addProperty("sname", duty[0]);
            content.addProperty("time", duty[1]);
            content.addProperty("msgType", onDuty ? 4 : 3);
            content.addProperty("stime", LocalDateTime.now().format(STAMP));
            message(tempMessages, teacher.id, onDuty ? 4 : 3, content.toString());
            tell(teacher, TEMP, "测温消息", onDuty ? "测温值班提醒" : "取消测温值班提醒");
        }
    }

    /** The school's face-attendance system reminds the user with this phone to enter a face (msgType "1"). */
    public void remindFaceEntry(String phone, String content) {
        synchronized (gateway) {
            Campus.Account account = campus.accountsByPhone.get(phone);
            message(faceMessages, account.id, 1, content);
            tell(account, FACE, "人脸签到", content);
        }
    }

    private void tell(Campus.Account to, String account, String nick, String text) {
        im.deliver(to.imAccount(), account, nick, text, null);
    }

    private void message(Map<Long, List<Map<String, Object>>> box, long accountId, int msgType, String content) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("nid", campus.nextId());
        message.put("msgType", msgType);
        message.put("content", content);
        message.put("createdate", LocalDateTime.now().format(SECOND));
        box.computeIfAbsent(accountId, id -> new ArrayList<>()).add(message);
    }

    /** One page ("currentPage" from 1, "pageSize") of a list, newest first. */
    private static <T> List<T> page(GatewayServer.Request request, List<T> oldestFirst) {
        List<T> list = new ArrayList<>(oldestFirst);
        java.util.Collections.reverse(list);
        int size = request.bodyInt("pageSize") > 0 ? request.bodyInt("pageSize") : 10;
        int from = Math.max(request.bodyInt("currentPage") - 1, 0) * size;
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(from + size, list.size()));
    }

    /**
     * The student's ("uid") records of the day in "datetime" (yyyy-MM-dd...), as one day's
     * confirmation list: type 0 arrival, 1 leaving; usertype 0 marks a student's record.
     */
    private Object pickupRecords(GatewayServer.Request request) {
        long studentId = request.bodyLong("uid");
        String datetime = request.bodyString("datetime");
        String day = datetime == null || datetime.length() < 10 ? LocalDateTime.now().format(DAY) : datetime.substring(0, 10);
        List<Map<String, Object>> records = new ArrayList<>();
        for (Punch punch : punches) {
            if (punch.teacher || punch.personId != studentId || !punch.time.format(DAY).equals(day)) continue;
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("ctime", punch.time.format(MINUTE));
            record.put("conRelation", punch.relation);
            record.put("fetchRelation", punch.relation);
            record.put("day", day);
            record.put("usertype", 0);
            record.put("type", punch.io == 1 ? 0 : 1);
            records.add(record);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("clockRecordConfirmList", records);
        List<Object> list = new ArrayList<>();
        list.add(info);
        return list;
    }

    /**
     * The clock records of a role ("tcsid", of job "type": 0 a teacher, 1 a student) from "stime"
     * to "etime" (yyyy-MM-dd), one day card per day with records; a day outside any attendance
     * period runs from 00:00 to 23:59 with no labels (attendanceGroup 1).
     */
    private Object clockRecords(GatewayServer.Request request) {
        long personId = request.queryInt("tcsid");
        boolean teacher = request.queryInt("type") == 0;
        String start = request.query.get("stime");
        String end = request.query.get("etime");
        Map<String, Map<String, Object>> days = new LinkedHashMap<>();
        for (Punch punch : punches) {
            String day = punch.time.format(DAY);
            if (punch.teacher != teacher || punch.personId != personId || day.compareTo(start) < 0 || day.compareTo(end) > 0) continue;
            Period period = teacher ? periodOf(personId, punch.time.toLocalDate()) : null;
            Map<String, Object> card = days.get(day);
            if (card == null) {
                card = new LinkedHashMap<>();
                card.put("dtime", day);
                card.put("begin1", period == null ? "00:00" : period.times.get("begin1"));
                card.put("end1", period == null ? "23:59" : period.times.get("end1"));
                if (period != null && period.turns == 2) {
                    card.put("begin2", period.times.get("begin2"));
                    card.put("end2", period.times.get("end2"));
                }
                card.put("turns", period == null ? 1 : period.turns);
                card.put("attendanceGroup", period == null ? 1 : 0);
                if (period != null) card.put("attendanceTime", "考勤时间: " + period.time());
                card.put("rest", false);
                card.put("list", new ArrayList<Map<String, Object>>());
                days.put(day, card);
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("infoid", punch.id);
            item.put("cdate", punch.time.format(MINUTE));
            item.put("ctime", punch.time.format(DateTimeFormatter.ofPattern("HH:mm:ss")));
            item.put("io", punch.io);
            item.put("imgUrl", "");
            item.put("product", 2);
            item.put("errorReported", punch.errorReported);
            item.put("reportState", "");
            item.put("hasTemp", punch.temperature == null ? 0 : 1);
            item.put("temperature", punch.temperature);
            item.put("status", punch.temperature != null && punch.temperature >= 37.3f ? 1 : 0);
            item.put("type", punch.io == 1 ? 0 : 4);
            if (teacher) item.put("title", punch.io == 1 ? "上班打卡" : "下班打卡");
            if (period != null) {
                String cdate = punch.time.format(MINUTE);
                String off = period.times.get(period.turns == 2 ? "end2" : "end1");
                boolean onTime = punch.io == 1 ? cdate.compareTo(period.times.get("begin1")) <= 0 : cdate.compareTo(off) >= 0;
                item.put("label", onTime ? "正常" : punch.io == 1 ? "迟到" : "早退");
            }
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> list = (List<Map<String, Object>>) card.get("list");
            list.add(item);
        }
        Map<String, Object> rsp = new LinkedHashMap<>();
        rsp.put("calenderList", new ArrayList<>(days.values()));
        return rsp;
    }

    /** The teacher reports one of his records ("swipeCardId") as wrong; the school checks it later. */
    private Object reportError(GatewayServer.Request request) {
        long id = Long.parseLong(request.query.get("swipeCardId"));
        for (Punch punch : punches) {
            if (punch.id != id) continue;
            if (!punch.teacher || punch.personId != request.account.id) break;
            if (punch.errorReported != -1) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "该记录已上报");
            punch.errorReported = 0;
            return "上报成功";
        }
        throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "没有这条打卡记录");
    }

    // Messages of the face-attendance system

    /** The clock-ins the user is told of: his own as a teacher and his children's, as message cards. */
    private Object clockInMessages(GatewayServer.Request request) {
        Campus.Account account = request.account;
        List<Map<String, Object>> all = new ArrayList<>();
        for (Punch punch : punches) {
            boolean own = punch.teacher && punch.personId == account.id;
            if (!own && (punch.teacher || !account.children.containsKey(punch.personId))) continue;
            Campus.Student student = own ? null : campus.students.get(punch.personId);
            Campus.School school = campus.schools.get(own ? account.teacherSchoolId : campus.classes.get(student.classId).schoolId);
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("stime", punch.time.format(STAMP));
            content.put("title", own ? (punch.io == 1 ? "上班打卡成功" : "下班打卡成功") : student.name + (punch.io == 1 ? "已到校" : "已离校"));
            content.put("subTitle", own ? account.name : punch.relation == null ? "" : punch.relation + "接送");
            content.put("time", punch.time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            content.put("schoolName", school.name);
            content.put("temperature", punch.temperature == null ? null : punch.temperature + "℃");
            content.put("hasHighMember", punch.temperature != null && punch.temperature >= 37.3f ? 1 : 0);
            content.put("type", punch.io);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("icardTime", punch.time.format(SECOND));
            item.put("createDate", punch.time.format(SECOND));
            item.put("direct", punch.io);
            item.put("studentName", own ? "" : student.name);
            item.put("schoolName", school.name);
            item.put("url", own ? null : "/#/checkWorkInfo?studentId=" + student.id + "&schoolId=" + school.id);
            item.put("content", content);
            all.add(item);
        }
        Map<String, Object> rsp = new LinkedHashMap<>();
        rsp.put("clockInMsgList", page(request, all));
        return rsp;
    }

    private Object tempNotices(GatewayServer.Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> message : page(request, tempMessages.getOrDefault(request.account.id, new ArrayList<>()))) {
            Map<String, Object> info = new LinkedHashMap<>(message);
            info.put("cTime", info.remove("createdate"));
            list.add(info);
        }
        Map<String, Object> rsp = new LinkedHashMap<>();
        rsp.put("tempMsgList", list);
        return rsp;
    }

    private Object faceReminders(GatewayServer.Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> message : page(request, faceMessages.getOrDefault(request.account.id, new ArrayList<>()))) {
            Map<String, Object> item = new LinkedHashMap<>(message);
            item.put("msgType", String.valueOf(item.get("msgType")));
            list.add(item);
        }
        Map<String, Object> rsp = new LinkedHashMap<>();
        rsp.put("notifyMsgVoList", list);
        return rsp;
    }

    // Attendance periods and groups (the school administrator's settings)

    /** The period of the teacher's group on that date's weekday, or null. */
    private Period periodOf(long teacherId, LocalDate date) {
        for (Group group : groups) {
            if (group.teachers && group.members.contains(teacherId)) {
                return periods.get(group.week[date.getDayOfWeek().getValue() - 1]);
            }
        }
        return null;
    }

    private long schoolOf(GatewayServer.Request request) {
        return request.account.teacherSchoolId;
    }

    private Map<String, Object> period(Period period, String week) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("cname", period.name);
        item.put("cpid", period.id);
        item.put("ctime", period.time());
        item.put("week", week);
        return item;
    }

    private Object periodList(GatewayServer.Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Period period : periods.values()) {
            if (period.schoolId == schoolOf(request)) list.add(period(period, null));
        }
        return list;
    }

    private Object addPeriod(GatewayServer.Request request) {
        String name = request.bodyString("name");
        if (name == null || name.isEmpty()) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "请输入班次名称");
        Period period = new Period(campus.nextId(), schoolOf(request));
        period.name = name;
        period.turns = request.bodyInt("turns");
        for (String key : new String[]{"begin1", "end1", "early1", "late1", "begin2", "end2", "early2", "late2"}) {
            period.times.put(key, request.bodyString(key));
        }
        periods.put(period.id, period);
        return null;
    }

    /** The period ("cpid") on the working days, Monday to Friday, as a new group takes it. */
    private Object periodWeek(GatewayServer.Request request) {
        Period period = periods.get(request.bodyLong("cpid"));
        if (period == null) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "班次不存在");
        List<Map<String, Object>> week = new ArrayList<>();
        for (int day = 0; day < 5; day++) week.add(period(period, WEEKDAYS[day]));
        Map<String, Object> rsp = new LinkedHashMap<>();
        rsp.put("name", period.name);
        rsp.put("turnsName", period.time());
        rsp.put("week", week);
        return rsp;
    }

    /** The seven days of a week ("data": a period id per weekday, 0 for rest), each with its period. */
    private Object weekDays(GatewayServer.Request request) {
        JsonObject ids = request.body.getAsJsonObject("data");
        List<Map<String, Object>> week = new ArrayList<>();
        for (int day = 0; day < 7; day++) {
            Period period = periods.get(ids.get(WEEK_KEYS[day]).getAsLong());
            Map<String, Object> item = period == null ? new LinkedHashMap<>() : period(period, null);
            if (period == null) item.put("cpid", 0);
            item.put("week", WEEKDAYS[day]);
            week.add(item);
        }
        return week;
    }

    private Object schoolTeachers(GatewayServer.Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Campus.Account account : campus.accounts.values()) {
            if (!account.identities.contains(Campus.IDENTITY_TEACHER) || account.teacherSchoolId != schoolOf(request)) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("headUrl", "");
            item.put("tid", account.id);
            item.put("tname", account.name);
            item.put("accid", account.imAccount());
            list.add(item);
        }
        return list;
    }

    /** A group of teachers ("tids") or classes ("cids"); a teacher or class is in one group at most. */
    private Object addGroup(GatewayServer.Request request, boolean teachers) {
        Group group = new Group(campus.nextId(), schoolOf(request), teachers, request.bodyString("name"));
        fill(group, request);
        groups.add(group);
        return null;
    }

    /** The group's members ("tids" or "cids") and period per weekday; its members leave the other groups of their kind. */
    private void fill(Group group, GatewayServer.Request request) {
        group.members.clear();
        for (JsonElement id : request.body.getAsJsonArray(group.teachers ? "tids" : "cids")) group.members.add(id.getAsLong());
        for (int day = 0; day < 7; day++) group.week[day] = request.bodyLong(WEEK_KEYS[day]);
        for (Group other : groups) {
            if (other != group && other.teachers == group.teachers) other.members.removeAll(group.members);
        }
    }

    private String nameOf(Group group, long member) {
        return group.teachers ? campus.accounts.get(member).name : campus.classes.get(member).name;
    }

    /** The school's groups: "teacher" with the teachers' names, "student" with the classes' names. */
    private Object groupList(GatewayServer.Request request) {
        List<Map<String, Object>> teacherGroups = new ArrayList<>();
        List<Map<String, Object>> studentGroups = new ArrayList<>();
        for (Group group : groups) {
            if (group.schoolId != schoolOf(request)) continue;
            List<String> names = new ArrayList<>();
            for (Long member : group.members) {
                names.add(nameOf(group, member));
            }
            List<String> week = new ArrayList<>();
            String time = "";
            for (int day = 0; day < 7; day++) {
                Period period = periods.get(group.week[day]);
                if (period == null) continue;
                week.add(WEEKDAYS[day]);
                if (time.isEmpty()) time = period.time();
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("crid", group.id);
            item.put("cname", group.name);
            item.put("count", names.size());
            item.put(group.teachers ? "teacher" : "classes", names);
            item.put("time", time);
            item.put("week", week);
            (group.teachers ? teacherGroups : studentGroups).add(item);
        }
        Map<String, Object> rsp = new LinkedHashMap<>();
        rsp.put("teacher", teacherGroups);
        rsp.put("student", studentGroups);
        return rsp;
    }

    private Group group(GatewayServer.Request request, boolean teachers) {
        for (Group group : groups) {
            if (group.id == request.bodyLong("crid") && group.teachers == teachers && group.schoolId == schoolOf(request)) return group;
        }
        throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "考勤组不存在");
    }

    /** The group "crid" ("type" 0 teachers, 1 classes): its name, working days, first period and members. */
    private Object groupDetail(GatewayServer.Request request) {
        Group group = group(request, request.bodyInt("type") == 0);
        List<Map<String, Object>> days = new ArrayList<>();
        Map<String, Object> first = null;
        for (int day = 0; day < 7; day++) {
            Period period = periods.get(group.week[day]);
            if (period == null) continue;
            days.add(period(period, WEEKDAYS[day]));
            if (first == null) first = period(period, null);
        }
        List<Map<String, Object>> people = new ArrayList<>();
        for (Long member : group.members) {
            Map<String, Object> person = new LinkedHashMap<>();
            person.put("tcid", member);
            person.put("tcname", nameOf(group, member));
            people.add(person);
        }
        Map<String, Object> rsp = new LinkedHashMap<>();
        rsp.put("crid", group.id);
        rsp.put("name", group.name);
        rsp.put("cdate", days);
        rsp.put("ctime", first);
        rsp.put("people", people);
        return rsp;
    }

    /** The teachers' group "crid" takes a new name, teachers ("tids") and period per weekday. */
    private Object updateTeacherGroup(GatewayServer.Request request) {
        Group group = group(request, true);
        group.name = request.bodyString("name");
        fill(group, request);
        return null;
    }

    /** Deletes the group "crid" ("type" 0 teachers, 1 classes). */
    private Object deleteGroup(GatewayServer.Request request) {
        long id = request.bodyLong("crid");
        boolean teachers = request.bodyInt("type") == 0;
        if (!groups.removeIf(group -> group.id == id && group.teachers == teachers && group.schoolId == schoolOf(request))) {
            throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "考勤组不存在");
        }
        return null;
    }
}
