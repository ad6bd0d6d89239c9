package stubs.gateway;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the campus gateway's paths about a parent's child (app-server/message/getTaskTodoList,
 * msg/verifyApply, msg/modifyApply, shuttle/..., parent/relation, contacts/dissolutionRelations) of the
 * campus gateway (gateway-api.school-portal.example), which can't be had here. A child's family are the
 * accounts that have it among their children. Someone who answers a family invitation (the shared
 * #/shareWx page, outside the app) applies to join it; the child's parents agree or refuse in their
 * to-do list, which also reminds them of a child without a face and of attendance records to confirm.
 * Pickup people are kept per child; the product cards activated for them are MineRoutes'.
 */
public final class ParentRoutes {

    /** verifyApply's code for an application whose relation the child already has. */
    static final int CODE_DUPLICATE_RELATION = 40000130;

    /** An application to join a child's family: pending (0), agreed (1) or refused (2). */
    static final class Application {
        final int aid;
        final long studentId;
        final String name;
        final String phone;
        String relation;
        final String remark;
        final String ctime;
        int status;
        String refuseReason;

        Application(int aid, long studentId, String name, String phone, String relation, String remark, String ctime) {
            this.aid = aid;
            this.studentId = studentId;
            this.name = name;
            this.phone = phone;
            this.relation = relation;
            this.remark = remark;
            this.ctime = ctime;
        }
    }

    /** An attendance record of a child that its parents are asked to confirm (msgType 0-4). */
    static final class Attendance {
        final long studentId;
        final int msgType;
        final String content;
        final String ctime;

        Attendance(long studentId, int msgType, String content, String ctime) {
            this.studentId = studentId;
            this.msgType = msgType;
            this.content = content;
            this.ctime = ctime;
        }
    }

    private final GatewayServer gateway;
    private final Campus campus;
    final List<Application> applications = new ArrayList<>();
    final List<Attendance> attendances = new ArrayList<>();
    /** Child student id to its pickup people: account id to their relation to the child. */
    final Map<Long, Map<Long, String>> pickups = new LinkedHashMap<>();

    ParentRoutes(GatewayServer gateway) {
        this.gateway = gateway;
        campus = gateway.campus;
        seed();
        gateway.route("POST /app-server/message/getTaskTodoList", this::todoList);
        // The same path decides applications to join a class (MessageRoutes): a family's parent decides the family's.
        GatewayServer.Route classApplications = gateway.routeOf("POST /app-server/v1_0_0/msg/verifyApply");
        gateway.route("POST /app-server/v1_0_0/msg/verifyApply", request -> familyApplication(request)
                ? verifyApply(request) : classApplications.handle(request));
        gateway.route("POST /app-server/v1_1_0/msg/modifyApply", this::modifyApply);
        gateway.route("POST /app-server/shuttle/getParentFaceList", request -> family(request.bodyLong("uid"), false));
        gateway.route("POST /app-server/shuttle/selectParentListNoShuttle", request -> family(request.bodyLong("uid"), true));
        gateway.route("PUT /app-server/v1_5_0/parent/relation", this::modifyRelation);
        gateway.route("POST /app-server/v1_0_0/contacts/dissolutionRelations", this::relieve);
        gateway.route("POST /app-server/shuttle/selectUserShuttleList", this::pickupList);
        gateway.route("POST /app-server/shuttle/addUserShuttle", this::addPickup);
    }

    /** The seed parent's first child: grandparents in its family, the father as its pickup, an arrival to confirm. */
    private void seed() {
        Campus.Account father = campus.accountsByPhone.get(GatewayServer.PARENT_PHONE);
        long child = father.children.keySet().iterator().next();
        Campus.Account grandma = campus.addAccount("13800000021", "李小明奶奶");
        grandma.identities.add(Campus.IDENTITY_PARENT);
        grandma.children.put(child, "奶奶");
        Campus.Account grandpa = campus.addAccount("13800000022", "李小明爷爷");
        grandpa.identities.add(Campus.IDENTITY_PARENT);
        grandpa.children.put(child, "爷爷");
        pickupsOf(child).put(father.id, father.children.get(child));
        attendances.add(new Attendance(child, 0, "李小明 07:58 已到校，请确认", GatewayServer.now()));
    }

    // For tests: what happens outside the app.

    /** Someone answers the family invitation of the parent's child (by name) on the shared page. */
    public void applyToJoinFamily(String parentPhone, String childName, String phone, String name, String relation,
                                  String remark) {
        synchronized (gateway) {
            for (Long studentId : campus.accountsByPhone.get(parentPhone).children.keySet()) {
                if (campus.students.get(studentId).name.equals(childName)) {
                    applications.add(new Application(applications.size() + 1, studentId, name, phone, relation, remark,
                            GatewayServer.now()));
                }
            }
        }
    }

    // To-dos

    private Object todoList(GatewayServer.Request request) {
        return todos(familyChild(request, request.bodyLong("stuId")));
    }

    /** The child's open to-dos: pending family applications, a face to record, attendance to confirm. */
    List<Map<String, Object>> todos(Campus.Student student) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Application application : applications) {
            if (application.studentId != student.id || application.status != 0) continue;
            JsonObject content = new JsonObject();
            content.addProperty("title", application.name + "申请以" + application.relation + "的身份加入" + student.name + "的家人");
            content.addProperty("phone", application.phone);
            content.addProperty("remark", application.remark);
            content.addProperty("aid", application.aid);
            list.add(todo(application.aid, 5, student, content.toString(), application.ctime, null, null));
        }
        Campus.School school = schoolOf(student);
        if (student.faceKey == null && school.products.contains(2)) {
            String now = GatewayServer.now();
            list.add(todo(0, 6, student, student.name + "还没有录入人脸，请尽快录入", now, student.name, now));
        }
        for (Attendance attendance : attendances) {
            if (attendance.studentId == student.id) {
                list.add(todo(0, attendance.msgType, student, attendance.content, attendance.ctime, null, null));
            }
        }
        return list;
    }

    private Map<String, Object> todo(int id, int msgType, Campus.Student student, String content, String ctime,
                                     String name, String time) {
        Map<String, Object> todo = new LinkedHashMap<>();
        todo.put("content", content);
        todo.put("ctime", ctime);
        todo.put("id", id);
        todo.put("msgType", msgType);
        todo.put("receiverType", Campus.IDENTITY_PARENT);
        todo.put("sid", schoolOf(student).id);
        todo.put("stuId", student.id);
        todo.put("title", "");
        todo.put("todo", 1);
        todo.put("userIds", "");
        todo.put("name", name);
        todo.put("time", time);
        return todo;
    }

    /**
     * Agrees to (type 0) or refuses (type 1, with the reason as "remark") a pending application; on agreeing
     * the applicant's account (made for a new phone) joins the family with the relation applied for.
     */
    private Object verifyApply(GatewayServer.Request request) {
        Application application = pending(request.bodyInt("aid"));
        Campus.Student student = familyChild(request, application.studentId);
        if (request.bodyInt("type") == 1) {
            application.status = 2;
            application.refuseReason = request.bodyString("remark");
            return null;
        }
        for (Campus.Account member : campus.accounts.values()) {
            if (application.relation.equals(member.children.get(student.id))) {
                throw new GatewayServer.Refusal(CODE_DUPLICATE_RELATION,
                        student.name + "已有" + application.relation + "，请修改关系后再同意");
            }
        }
        Campus.Account applicant = campus.accountsByPhone.get(application.phone);
        if (applicant == null) applicant = campus.addAccount(application.phone, application.name);
        applicant.identities.add(Campus.IDENTITY_PARENT);
        applicant.children.put(student.id, application.relation);
        application.status = 1;
        JsonObject content = new JsonObject();
        content.addProperty("title", application.name + "已成为" + student.name + "的" + application.relation);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("cpid", applicant.id);
        info.put("csid", student.classId);
        info.put("tid", null);
        info.put("content", content.toString());
        return info;
    }

    /** Changes the relation a pending application asks for. */
    private Object modifyApply(GatewayServer.Request request) {
        Application application = pending(request.bodyInt("aid"));
        familyChild(request, application.studentId);
        String relation = request.bodyString("relation");
        if (relation == null || relation.trim().isEmpty()) {
            throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "关系不能为空");
        }
        application.relation = relation;
        return null;
    }

    private boolean familyApplication(GatewayServer.Request request) {
        for (Application application : applications) {
            if (application.aid == request.bodyInt("aid") && request.account.children.containsKey(application.studentId)) return true;
        }
        return false;
    }

    private Application pending(int aid) {
        for (Application application : applications) {
            if (application.aid == aid && application.status == 0) return application;
        }
        throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "该申请已处理");
    }

    // Family

    /** The child's family (getParentFaceList), or those of it who are not its pickup people yet. */
    private Object family(long studentId, boolean notPickups) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Campus.Account member : campus.accounts.values()) {
            String relation = member.children.get(studentId);
            if (relation == null || notPickups && pickupsOf(studentId).containsKey(member.id)) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("faceUrl", member.faceKey == null ? "" : member.faceKey);
            item.put("faceAccessUrl", faceAccessUrl(member));
            item.put("headimg", member.headimg);
            item.put("userName", member.name);
            item.put("uid", member.id);
            item.put("type", 1);
            item.put("relation", relation);
            item.put("phone", member.phone);
            list.add(item);
        }
        return list;
    }

    private Object modifyRelation(GatewayServer.Request request) {
        Campus.Student student = familyChild(request, request.bodyLong("studentUid"));
        Campus.Account member = member(student, request.bodyLong("parentUid"));
        String relation = request.bodyString("relation");
        if (relation == null || relation.trim().isEmpty()) {
            throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "关系不能为空");
        }
        member.children.put(student.id, relation);
        return null;
    }

    /** Takes a member ("tuid") out of the child's ("csid") family, and off its pickup people. */
    private Object relieve(GatewayServer.Request request) {
        Campus.Student student = familyChild(request, request.bodyLong("csid"));
        Campus.Account member = member(student, request.bodyLong("tuid"));
        member.children.remove(student.id);
        pickupsOf(student.id).remove(member.id);
        return null;
    }

    private Campus.Account member(Campus.Student student, long accountId) {
        Campus.Account member = campus.accounts.get(accountId);
        if (member == null || !member.children.containsKey(student.id)) {
            throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "该用户不是" + student.name + "的家人");
        }
        return member;
    }

    // Pickup people

    private Object pickupList(GatewayServer.Request request) {
        Campus.Student student = familyChild(request, request.bodyLong("studentId"));
        long schoolId = schoolOf(student).id;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Long, String> pickup : pickupsOf(student.id).entrySet()) {
            Campus.Account person = campus.accounts.get(pickup.getKey());
            MineRoutes.Card card = null;
            for (MineRoutes.Card c : gateway.mine.cards.values()) {
                if (c.userId == person.id && c.schoolId == schoolId) card = c;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", list.size() + 1);
            item.put("uid", person.id);
            item.put("sid", schoolId);
            item.put("relation", pickup.getValue());
            item.put("studentId", student.id);
            item.put("state", 1);
            item.put("operable", 1);
            item.put("activeFlag", card == null ? 0 : 1);
            item.put("cardNo", card == null ? null : card.cardNo);
            item.put("faceUrl", faceAccessUrl(person));
            item.put("isTempGuarder", 0);
            list.add(item);
        }
        return list;
    }

    /** Adds a member of the family ("uid") or the owner of a phone ("phone", made an account when new) as a pickup. */
    private Object addPickup(GatewayServer.Request request) {
        Campus.Student student = familyChild(request, request.bodyLong("studentId"));
        String relation = request.bodyString("relation");
        String phone = request.bodyString("phone");
        Campus.Account person;
        if (phone != null) {
            person = campus.accountsByPhone.get(phone);
            if (person == null) person = campus.addAccount(phone, student.name + relation);
        } else {
            person = member(student, request.bodyLong("uid"));
        }
        if (pickupsOf(student.id).containsKey(person.id)) {
            throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "该接送人已添加");
        }
        pickupsOf(student.id).put(person.id, relation);
        return null;
    }

    private Map<Long, String> pickupsOf(long studentId) {
        return pickups.computeIfAbsent(studentId, id -> new LinkedHashMap<>());
    }

    // Common

    /** The student, when the signed-in user is in its family. */
    private Campus.Student familyChild(GatewayServer.Request request, long studentId) {
        Campus.Student student = campus.students.get(studentId);
        if (student == null || !request.account.children.containsKey(studentId)) {
            throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "你不是该学生的家长");
        }
        return student;
    }

    private Campus.School schoolOf(Campus.Student student) {
        return campus.schools.get(campus.classes.get(student.classId).schoolId);
    }

    private String faceAccessUrl(Campus.Account account) {
        return gateway.objectUrl(account.faceKey);
    }
}
