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

    /** One pass of the gate's face device. */
    static final class Punch {
        final long id;
        final long studentId;
        final LocalDateTime time;
        /** 1 in, 2 out. */
        final int io;
        /** Who brought or fetched the student, e.g. "爸爸". */
        final String relation;

        Punch(long id, long studentId, LocalDateTime time, int io, String relation) {
            this.id = id;
            this.studentId = studentId;
            this.time = time;
            this.io = io;
            this.relation = relation;
        }
    }

    private final GatewayServer gateway;
    private final Campus campus;
    final List<Punch> punches = new ArrayList<>();

    AttendanceRoutes(GatewayServer gateway) {
        this.gateway = gateway;
        this.campus = gateway.campus;
        gateway.route("POST /app-server/confirm/record/getuserRecordList", this::pickupRecords);
    }

    /** The gate's face device sees the student of this name come in (or go out) today at hh:mm with a relation. */
    public void gatePunch(String studentName, boolean in, String time, String relation) {
        synchronized (gateway) {
            for (Campus.Student student : campus.students.values()) {
                if (!student.name.equals(studentName)) continue;
                LocalDateTime at = LocalDateTime.now().toLocalDate().atTime(java.time.LocalTime.parse(time));
                punches.add(new Punch(campus.nextId(), student.id, at, in ? 1 : 2, relation));
            }
        }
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
            if (punch.studentId != studentId || !punch.time.format(DAY).equals(day)) continue;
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
}
