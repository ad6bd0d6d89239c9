package stubs.gateway;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the campus gateway's paths for joining a class (app-server/v1_0_0/msg/...):
 * searchClasses finds classes by class number or by the phone of one of their teachers or
 * parents, split into those the user is already in and the others; teacherJoinClass and
 * parentJoinClass keep an application, pending until the class's head teacher decides. The
 * classes, accounts and students are Campus's.
 */
public final class ClassRoutes {

    /** Phone of the seed's other teacher, head teacher of 二年级1班. */
    public static final String OTHER_TEACHER_PHONE = "13800000003";

    /** An application to join a class: a teacher's (identity 2) or a parent's for a child (3). */
    static final class Application {
        final long classId;
        final long accountId;
        final int identity;
        /** The teacher's name, or the child's. */
        final String name;
        final String phone;
        final String relation;
        final int origin;
        final String searchPhone;
        /** 0 pending, 1 agreed, 2 refused. */
        int status;

        Application(long classId, long accountId, int identity, String name, String phone, String relation,
                    int origin, String searchPhone) {
            this.classId = classId;
            this.accountId = accountId;
            this.identity = identity;
            this.name = name;
            this.phone = phone;
            this.relation = relation;
            this.origin = origin;
            this.searchPhone = searchPhone;
        }
    }

    final List<Application> applications = new ArrayList<>();
    private final Campus campus;

    ClassRoutes(GatewayServer gateway) {
        campus = gateway.campus;
        gateway.route("POST /app-server/v1_0_0/msg/searchClasses", this::search);
        gateway.route("POST /app-server/v1_0_0/msg/teacherJoinClass", this::teacherJoin);
        gateway.route("POST /app-server/v1_0_0/msg/parentJoinClass", this::parentJoin);
    }

    /** By "phone" (origin 0) or else by class number "csid" (origin 1), as "in" and "notIn". */
    private Object search(GatewayServer.Request request) {
        String phone = request.bodyString("phone");
        List<Campus.SchoolClass> found = new ArrayList<>();
        if (phone != null) {
            Campus.Account owner = campus.accountsByPhone.get(phone);
            for (Campus.SchoolClass schoolClass : campus.classes.values()) {
                if (owner != null && (schoolClass.teacherIds.contains(owner.id) || hasChildIn(owner, schoolClass))) {
                    found.add(schoolClass);
                }
            }
        } else if (campus.classes.containsKey(request.bodyLong("csid"))) {
            found.add(campus.classes.get(request.bodyLong("csid")));
        }
        int origin = phone != null ? 0 : 1;
        List<Map<String, Object>> in = new ArrayList<>();
        List<Map<String, Object>> notIn = new ArrayList<>();
        for (Campus.SchoolClass schoolClass : found) {
            boolean joined = request.bodyInt("identity") == Campus.IDENTITY_TEACHER
                    ? schoolClass.teacherIds.contains(request.account.id) : hasChildIn(request.account, schoolClass);
            int students = 0;
            for (Campus.Student student : campus.students.values()) {
                if (student.classId == schoolClass.id) students++;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("tuid", schoolClass.headTeacherId);
            item.put("cid", schoolClass.id);
            item.put("cname", schoolClass.name);
            item.put("sid", schoolClass.schoolId);
            item.put("num", students);
            item.put("phone", phone);
            item.put("origin", origin);
            (joined ? in : notIn).add(item);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("origin", origin);
        result.put("in", in);
        result.put("notIn", notIn);
        return result;
    }

    private Object teacherJoin(GatewayServer.Request request) {
        Campus.SchoolClass schoolClass = joinable(request);
        if (schoolClass.teacherIds.contains(request.account.id)) {
            throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "你已是该班级的教师");
        }
        applications.add(new Application(schoolClass.id, request.account.id, Campus.IDENTITY_TEACHER,
                request.bodyString("tname"), request.bodyString("phone"), null, request.bodyInt("origin"),
                request.bodyString("searchPhone")));
        return null;
    }

    /** A parent asks to bind a child ("sname") in the class, with their relation to it. */
    private Object parentJoin(GatewayServer.Request request) {
        Campus.SchoolClass schoolClass = joinable(request);
        String child = request.bodyString("sname");
        for (Long studentId : request.account.children.keySet()) {
            Campus.Student student = campus.students.get(studentId);
            if (student.classId == schoolClass.id && student.name.equals(child)) {
                throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, child + "已在该班级");
            }
        }
        applications.add(new Application(schoolClass.id, request.account.id, Campus.IDENTITY_PARENT, child,
                request.bodyString("phone"), request.bodyString("relation"), request.bodyInt("origin"),
                request.bodyString("searchPhone")));
        return null;
    }

    private Campus.SchoolClass joinable(GatewayServer.Request request) {
        Campus.SchoolClass schoolClass = campus.classes.get(request.bodyLong("cid"));
        if (schoolClass == null) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "班级不存在");
        return schoolClass;
    }

    private boolean hasChildIn(Campus.Account account, Campus.SchoolClass schoolClass) {
        for (Long studentId : account.children.keySet()) {
            if (campus.students.get(studentId).classId == schoolClass.id) return true;
        }
        return false;
    }
}
