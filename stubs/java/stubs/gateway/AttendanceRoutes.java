package stubs.gateway;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the campus gateway's attendance paths: the pickup records a parent's attendance
 * page shows (app-server/confirm/record/getuserRecordList), and the teachers on temperature duty
 * (asked by selectExistTempTeacher in GatewayServer). The records come from the school's
 * gate, where a face device sees a student come in or go out with the family member who brought or
 * fetched them; gatePunch stands for that device. Kept in memory, oldest first.
 */
public final class AttendanceRoutes {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("HH:mm");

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

    private final GatewayServer gateway;
    private final Campus campus;
    final List<Punch> punches = new ArrayList<>();

    AttendanceRoutes(GatewayServer gateway) {
        this.gateway = gateway;
        this.campus = gateway.campus;
        gateway.route("POST /app-server/confirm/record/getuserRecordList", this::pickupRecords);
        gateway.route("GET /app-server/v1_1_0/wechat/icard/icardAndTempByTimeRange", this::clockRecords);
        gateway.route("GET /app-server/v1_1_0/attendance/teacher/submitError", this::reportError);
    }

    /** The gate's face device sees the student of this name come in (or go out) today at hh:mm with a relation. */
    public void gatePunch(String studentName, boolean in, String time, String relation) {
        synchronized (gateway) {
            for (Campus.Student student : campus.students.values()) {
                if (!student.name.equals(studentName)) continue;
                LocalDateTime at = LocalDateTime.now().toLocalDate().atTime(java.time.LocalTime.parse(time));
                punches.add(new Punch(campus.nextId(), student.id, false, at, in ? 1 : 2, relation, null));
            }
        }
    }

    /** The gate's face device sees the teacher with this phone come in (or go out) today at hh:mm, measuring a temperature. */
    public void teacherGatePunch(String teacherPhone, boolean in, String time, Float temperature) {
        synchronized (gateway) {
            Campus.Account teacher = campus.accountsByPhone.get(teacherPhone);
            LocalDateTime at = LocalDateTime.now().toLocalDate().atTime(java.time.LocalTime.parse(time));
            punches.add(new Punch(campus.nextId(), teacher.id, true, at, in ? 1 : 2, null, temperature));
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

    /** The school puts the teacher with this phone on (or off) today's temperature duty. */
    public void setTempDuty(String teacherPhone, boolean onDuty) {
        synchronized (gateway) {
            Campus.Account teacher = campus.accountsByPhone.get(teacherPhone);
            Campus.School school = campus.schools.get(teacher.teacherSchoolId);
            if (onDuty) school.tempDutyTeachers.add(teacher.id);
            else school.tempDutyTeachers.remove(teacher.id);
        }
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
            Map<String, Object> card = days.get(day);
            if (card == null) {
                card = new LinkedHashMap<>();
                card.put("dtime", day);
                card.put("begin1", "00:00");
                card.put("end1", "23:59");
                card.put("turns", 1);
                card.put("attendanceGroup", 1);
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
}
