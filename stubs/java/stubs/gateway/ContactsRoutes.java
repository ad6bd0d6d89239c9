/*
 * Serves the school tab's class, student, parent, teacher and department paths by reading the
 * request body and working directly on the Campus maps that the other routes share, with
 * departments and parent ties kept in this class. Each lookup helper refuses an unknown id with
 * CODE_REFUSED. A parent's cpid is minted from Campus.nextId the first time parentsOf lists that
 * parent and child. The detail, edit and delete paths for parents find a tie only after a class or
 * student listing has created it.
 */
package stubs.gateway;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the campus gateway's contact paths of the school tab (app-server/v1_1_0/contacts/...
 * and the class list of class management): the classes of the teacher's school, their managers,
 * students and parents, the school's teacher directory with its departments, and the edits a
 * teacher makes to them. Classes, accounts and students are Campus's; departments and a parent's
 * tie to one child ("cpid") are kept here.
 */
public final class ContactsRoutes {

    /** A department of a school's teachers; parentId 0 for a top-level one. */
    static final class Department {
        final long id;
        final long schoolId;
        long parentId;
        String name;
        final Set<Long> teacherIds = new LinkedHashSet<>();

        Department(long id, long schoolId, long parentId, String name) {
            this.id = id;
            this.schoolId = schoolId;
            this.parentId = parentId;
            this.name = name;
        }
    }

    final Map<Long, Department> departments = new LinkedHashMap<>();
    private final Campus campus;
    /** "parentId:studentId" to the id of that tie (cpid). */
    private final Map<String, Long> ties = new LinkedHashMap<>();

    ContactsRoutes(GatewayServer gateway) {
        campus = gateway.campus;
        // The seed school's teachers: 王老师 in 语文组, 张老师 in 数学组.
        Campus.Account teacher = campus.accountsByPhone.get(GatewayServer.TEACHER_PHONE);
        Department chinese = addDepartment(teacher.teacherSchoolId, 0, "语文组");
        chinese.teacherIds.add(teacher.id);
        addDepartment(teacher.teacherSchoolId, 0, "数学组").teacherIds.add(campus.accountsByPhone.get(ClassRoutes.OTHER_TEACHER_PHONE).id);
        gateway.route("POST /app-server/v1_1_0/dynamic/getClassesListByUid", this::classList);
        gateway.route("POST /app-server/v1_1_0/contacts/getCmanStudentParentList", this::classMembers);
        gateway.route("POST /app-server/v1_1_0/contacts/getClassStudentList", this::classStudents);
        gateway.route("POST /app-server/v1_1_0/contacts/getClassStudentDetail", this::studentDetail);
        gateway.route("POST /app-server/v1_1_0/contacts/saveClassStudent", this::editStudent);
        gateway.route("POST /app-server/v1_1_0/contacts/deleteClassStudent", this::deleteStudent);
        gateway.route("POST /app-server/v1_1_0/contacts/addClassStudent", this::addStudent);
        gateway.route("POST /app-server/v1_1_0/contacts/getClassManagerList", this::classManagers);
        gateway.route("POST /app-server/v1_1_0/contacts/addClassParent", this::addParent);
        gateway.route("POST /app-server/v1_1_0/contacts/getTeacherParentDetail", this::parentDetail);
        gateway.route("POST /app-server/v1_1_0/contacts/saveParentDetail", this::editParent);
        gateway.route("POST /app-server/v1_1_0/contacts/deleteParent/byCpid", this::deleteParent);
        gateway.route("POST /app-server/v1_1_0/msg/sendInviteUrl", this::inviteBySms);
        gateway.route("POST /app-server/v1_1_0/contacts/getClassDetailByCid", this::classDetail);
        gateway.route("POST /app-server/v1_1_0/work/getSchoolTeacherListByUser", this::schoolTeachers);
        gateway.route("POST /app-server/v1_1_0/contacts/saveClasses", this::editClass);
        gateway.route("POST /app-server/v1_1_0/contacts/getContactsList/byGrade", this::teacherDirectory);
        gateway.route("POST /app-server/v1_1_0/contacts/getDepartmentDetail", this::departmentDetail);
        gateway.route("POST /app-server/v1_1_0/contacts/getTeacherGradeInfo", this::departmentRoot);
        gateway.route("POST /app-server/v1_1_0/contacts/getDepartmentList", this::subDepartments);
        gateway.route("POST /app-server/v1_1_0/contacts/addDepartment", this::newDepartment);
        gateway.route("POST /app-server/v1_1_0/contacts/editDepartment", this::renameDepartment);
        gateway.route("POST /app-server/v1_1_0/contacts/deleteDepartment", this::deleteDepartment);
        gateway.route("POST /app-server/v1_1_0/contacts/batchMoveMember", this::moveTeachers);
        gateway.route("POST /app-server/v1_1_0/contacts/addTeacher", this::addTeacher);
        gateway.route("POST /app-server/v1_1_0/contacts/saveTeacherInfo", this::editTeacher);
        gateway.route("POST /app-server/v1_1_0/contacts/deleteTeacher", this::deleteTeacher);
        gateway.route("POST /v1_1_0/faceentrance/teacher/getTeachersWithoutFaceInfo", this::teachersWithoutFace);
        gateway.route("POST /v1_1_0/faceentrance/student/getStudentsWithoutFaceInfo", this::studentsWithoutFace);
        gateway.route("POST /v1_1_0/faceentrance/notify/app/sendMsg", this::askForFaces);
    }

    /** Phones that were sent the link to join the app, with the class or student they were invited to. */
    final List<String> invitations = new ArrayList<>();
    /** The messages asking users to record their face: receiver type, user ids and the text. */
    final List<String> faceRequests = new ArrayList<>();

    /** The classes of the user's school that he manages: all of them for the school administrator. */
    private Object classList(GatewayServer.Request request) {
        Campus.Account account = request.account;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Campus.SchoolClass schoolClass : campus.classes.values()) {
            boolean mine = schoolClass.schoolId == account.teacherSchoolId
                    && (account.teacherUserType == Campus.USER_TYPE_SCHOOL_ADMIN || schoolClass.teacherIds.contains(account.id));
            if (!mine) continue;
            int students = studentsOf(schoolClass.id).size();
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("cid", schoolClass.id);
            item.put("cname", schoolClass.name);
            item.put("tuid", schoolClass.headTeacherId);
            item.put("studentCount", students);
            item.put("teacherCount", schoolClass.teacherIds.size());
            item.put("num", students);
            list.add(item);
        }
        return list;
    }

    /** Counts of the class's managers and students, and its parents. */
    private Object classMembers(GatewayServer.Request request) {
        Campus.SchoolClass schoolClass = schoolClass(request.bodyLong("cid"));
        List<Map<String, Object>> parents = new ArrayList<>();
        for (Campus.Student student : studentsOf(schoolClass.id)) parents.addAll(parentsOf(student));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("cCount", schoolClass.teacherIds.size());
        info.put("sCount", studentsOf(schoolClass.id).size());
        info.put("classParent", parents);
        return info;
    }

    private Object classStudents(GatewayServer.Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Campus.Student student : studentsOf(schoolClass(request.bodyLong("cid")).id)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("csid", student.id);
            item.put("name", student.name);
            item.put("sex", String.valueOf(student.sex));
            list.add(item);
        }
        return list;
    }

    private Object studentDetail(GatewayServer.Request request) {
        Campus.Student student = student(request.bodyLong("csid"));
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("csid", student.id);
        detail.put("cid", student.classId);
        detail.put("cname", campus.classes.get(student.classId).name);
        detail.put("sname", student.name);
        detail.put("sex", student.sex);
        detail.put("parentVos", parentsOf(student));
        detail.put("uid", student.id);
        return detail;
    }

    /** Renames the student, sets the sex and moves it to the class "cid". */
    private Object editStudent(GatewayServer.Request request) {
        Campus.Student student = student(request.bodyLong("csid"));
        String name = request.bodyString("sname");
        if (name == null || name.trim().isEmpty()) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "请输入姓名");
        student.name = name.trim();
        student.sex = request.bodyInt("sex");
        student.classId = schoolClass(request.bodyLong("cid")).id;
        return null;
    }

    /** Removes the student, and its ties to its parents. */
    private Object deleteStudent(GatewayServer.Request request) {
        Campus.Student student = student(request.bodyLong("csid"));
        campus.students.remove(student.id);
        for (Campus.Account account : campus.accounts.values()) account.children.remove(student.id);
        return null;
    }

    /** Adds a student ("name", "sex" as 男 or 女) to the class "cid"; answers its uid. */
    private Object addStudent(GatewayServer.Request request) {
        Campus.SchoolClass schoolClass = schoolClass(request.bodyLong("cid"));
        String name = request.bodyString("name");
        if (name == null || name.trim().isEmpty()) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "请输入姓名");
        Campus.Student student = new Campus.Student(campus.nextId(), name.trim(), schoolClass.id);
        student.sex = "女".equals(request.bodyString("sex")) ? 0 : 1;
        campus.students.put(student.id, student);
        Map<String, Object> added = new LinkedHashMap<>();
        added.put("uid", student.id);
        return added;
    }

    private Object classManagers(GatewayServer.Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Long teacherId : schoolClass(request.bodyLong("cid")).teacherIds) {
            Campus.Account teacher = campus.accounts.get(teacherId);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("accid", teacher.imAccount());
            item.put("headUrl", "");
            item.put("tid", teacher.id);
            item.put("tname", teacher.name);
            list.add(item);
        }
        return list;
    }

    /**
     * Ties the account of "phone" (a new parent account when there is none) to the student named
     * "uname" in the class "cid", as its "relation"; answers the parent's uid.
     */
    private Object addParent(GatewayServer.Request request) {
        Campus.SchoolClass schoolClass = schoolClass(request.bodyLong("cid"));
        String phone = request.bodyString("phone");
        if (phone == null || !phone.matches("1\\d{10}")) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "手机号码格式不正确");
        Campus.Student child = null;
        for (Campus.Student student : studentsOf(schoolClass.id)) {
            if (student.name.equals(request.bodyString("uname"))) child = student;
        }
        if (child == null) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "未绑定学生");
        String relation = request.bodyString("relation");
        Campus.Account parent = campus.accountsByPhone.get(phone);
        if (parent == null) parent = campus.addAccount(phone, child.name + relation);
        if (parent.children.containsKey(child.id)) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "该家长已添加");
        parent.identities.add(Campus.IDENTITY_PARENT);
        parent.children.put(child.id, relation);
        Map<String, Object> added = new LinkedHashMap<>();
        added.put("uid", parent.id);
        return added;
    }

    /** A teacher by id ("tuid", type 0), or a parent by the id of its tie (type 1): name, phone, and classes and departments or children. */
    private Object parentDetail(GatewayServer.Request request) {
        if (request.bodyInt("type") == 0) return teacherDetail(teacherOfSchool(request, request.bodyLong("tuid")));
        long[] tie = untie(request.bodyLong("tuid"));
        if (tie == null) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "家长不存在");
        Campus.Account parent = campus.accounts.get(tie[0]);
        List<Map<String, Object>> children = new ArrayList<>();
        for (Map.Entry<Long, String> child : parent.children.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("csid", child.getKey());
            item.put("sname", campus.students.get(child.getKey()).name);
            item.put("relation", child.getValue());
            children.add(item);
        }
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("children", children);
        detail.put("headimg", "");
        detail.put("phone", parent.phone);
        detail.put("sex", 1);
        detail.put("tuid", request.bodyLong("tuid"));
        detail.put("tuname", parent.name);
        detail.put("uid", parent.id);
        detail.put("type", 1);
        return detail;
    }

    /** Gives the parent of the tie "cpid" the new "phone". */
    private Object editParent(GatewayServer.Request request) {
        long[] tie = untie(request.bodyLong("cpid"));
        if (tie == null) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "家长不存在");
        Campus.Account parent = campus.accounts.get(tie[0]);
        String phone = request.bodyString("phone");
        if (!phone.equals(parent.phone) && campus.accountsByPhone.containsKey(phone)) {
            throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "该手机号已被使用");
        }
        campus.accountsByPhone.remove(parent.phone);
        parent.phone = phone;
        campus.accountsByPhone.put(phone, parent);
        return null;
    }

    /** Unties the parent from the child of the tie "cpid". */
    private Object deleteParent(GatewayServer.Request request) {
        long[] tie = untie(request.bodyLong("cpid"));
        if (tie == null) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "家长不存在");
        campus.accounts.get(tie[0]).children.remove(tie[1]);
        return null;
    }

    /** Texts the link to join the app to "phone" (the stand-in keeps it). */
    private Object inviteBySms(GatewayServer.Request request) {
        String phone = request.bodyString("phone");
        if (phone == null || phone.isEmpty()) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "请输入手机号");
        invitations.add(phone + " " + request.bodyString("csid"));
        return null;
    }

    /** The class with its managers. */
    private Object classDetail(GatewayServer.Request request) {
        Campus.SchoolClass schoolClass = schoolClass(request.bodyLong("cid"));
        List<Map<String, Object>> managers = new ArrayList<>();
        for (Long teacherId : schoolClass.teacherIds) managers.add(teacher(campus.accounts.get(teacherId)));
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("cid", schoolClass.id);
        detail.put("cname", schoolClass.name);
        detail.put("teacherVos", managers);
        return detail;
    }

    /** The teachers of the user's school. */
    private Object schoolTeachers(GatewayServer.Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Campus.Account account : campus.accounts.values()) {
            if (account.identities.contains(Campus.IDENTITY_TEACHER) && account.teacherSchoolId == request.account.teacherSchoolId) {
                list.add(teacher(account));
            }
        }
        return list;
    }

    /** Renames the class ("cname") and makes the teachers "tids" its managers. */
    private Object editClass(GatewayServer.Request request) {
        Campus.SchoolClass schoolClass = schoolClass(request.bodyLong("cid"));
        String name = request.bodyString("cname");
        if (name == null || name.trim().isEmpty()) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "请输入班级名称");
        schoolClass.name = name.trim();
        schoolClass.teacherIds.clear();
        for (com.google.gson.JsonElement tid : request.body.getAsJsonArray("tids")) schoolClass.teacherIds.add(tid.getAsLong());
        return null;
    }

    Department addDepartment(long schoolId, long parentId, String name) {
        Department department = new Department(campus.nextId(), schoolId, parentId, name);
        departments.put(department.id, department);
        return department;
    }

    /** The top level of the school's teacher directory: its departments and the teachers in none. */
    private Object teacherDirectory(GatewayServer.Request request) {
        long schoolId = request.account.teacherSchoolId;
        List<Long> placed = new ArrayList<>();
        for (Department department : departments.values()) {
            if (department.schoolId == schoolId) placed.addAll(department.teacherIds);
        }
        List<Map<String, Object>> teachers = new ArrayList<>();
        for (Campus.Account account : campus.accounts.values()) {
            if (account.identities.contains(Campus.IDENTITY_TEACHER) && account.teacherSchoolId == schoolId && !placed.contains(account.id)) {
                teachers.add(teacher(account));
            }
        }
        return directory(schoolId, 0, teachers);
    }

    /** A department's sub-departments and teachers. */
    private Object departmentDetail(GatewayServer.Request request) {
        Department department = department(request.bodyLong("gid"));
        List<Map<String, Object>> teachers = new ArrayList<>();
        for (Long id : department.teacherIds) teachers.add(teacher(campus.accounts.get(id)));
        return directory(department.schoolId, department.id, teachers);
    }

    private Map<String, Object> directory(long schoolId, long parentId, List<Map<String, Object>> teachers) {
        List<Map<String, Object>> grades = new ArrayList<>();
        for (Department department : departments.values()) {
            if (department.schoolId != schoolId || department.parentId != parentId) continue;
            Map<String, Object> grade = new LinkedHashMap<>();
            grade.put("count", department.teacherIds.size());
            grade.put("gid", department.id);
            grade.put("name", department.name);
            grades.add(grade);
        }
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("gradeVos", grades);
        detail.put("teacherVos", teachers);
        return detail;
    }

    /** The root of the school's departments: the school itself, gid 0. */
    private Object departmentRoot(GatewayServer.Request request) {
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("gid", 0);
        root.put("name", campus.schools.get(request.account.teacherSchoolId).name);
        root.put("parentGid", -1);
        root.put("sid", request.account.teacherSchoolId);
        return root;
    }

    /** The departments directly under "gid" (0: the top level), as the app's Department reads them. */
    private Object subDepartments(GatewayServer.Request request) {
        long parentId = request.bodyLong("gid");
        if (parentId != 0) department(parentId);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Department department : departments.values()) {
            if (department.schoolId != request.account.teacherSchoolId || department.parentId != parentId) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("gid", department.id);
            item.put("name", department.name);
            item.put("parentGid", department.parentId);
            item.put("sid", department.schoolId);
            list.add(item);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("gradeVos", list);
        return result;
    }

    /** A department "name" under "parentGid", a number (left out, or 0 or less, for the top level). */
    private Object newDepartment(GatewayServer.Request request) {
        String name = request.bodyString("name");
        if (name == null || name.trim().isEmpty()) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "请输入部门名称");
        String parent = request.bodyString("parentGid");
        if (parent != null && !parent.matches("-?\\d+")) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "上级部门参数错误");
        long parentId = parent == null || Long.parseLong(parent) <= 0 ? 0 : department(Long.parseLong(parent)).id;
        addDepartment(request.account.teacherSchoolId, parentId, name.trim());
        return null;
    }

    private Object renameDepartment(GatewayServer.Request request) {
        String name = request.bodyString("name");
        if (name == null || name.trim().isEmpty()) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "请输入部门名称");
        department(request.bodyLong("gid")).name = name.trim();
        return null;
    }

    /** Deletes the department with its sub-departments; their teachers stay in the school. */
    private Object deleteDepartment(GatewayServer.Request request) {
        Department department = department(request.bodyLong("gid"));
        List<Long> gone = new ArrayList<>();
        gone.add(department.id);
        for (int i = 0; i < gone.size(); i++) {
            for (Department sub : departments.values()) if (sub.parentId == gone.get(i)) gone.add(sub.id);
        }
        for (Long id : gone) departments.remove(id);
        return null;
    }

    /** Moves the teachers "tids" from the department "fromGid" (none: the top level) into the departments "toGids". */
    private Object moveTeachers(GatewayServer.Request request) {
        List<Long> to = longs(request, "toGids");
        if (to.isEmpty()) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "请选择部门");
        for (Long gid : to) department(gid);
        Department from = departments.get(request.bodyLong("fromGid"));
        for (Long tid : longs(request, "tids")) {
            if (from != null) from.teacherIds.remove(tid);
            for (Long gid : to) departments.get(gid).teacherIds.add(tid);
        }
        return null;
    }

    /** A new teacher of the user's school ("name", "phone", "sex" as 男/女) in the departments "gid" and classes "cid". */
    private Object addTeacher(GatewayServer.Request request) {
        String phone = request.bodyString("phone");
        if (campus.accountsByPhone.containsKey(phone)) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "该手机号已被使用");
        Campus.Account teacher = campus.addAccount(phone, request.bodyString("name"));
        teacher.identities.add(Campus.IDENTITY_TEACHER);
        teacher.teacherSchoolId = request.account.teacherSchoolId;
        teacher.teacherUserType = 2;
        place(teacher, longs(request, "gid"), longs(request, "cid"));
        Map<String, Object> added = new LinkedHashMap<>();
        added.put("uid", teacher.id);
        return added;
    }

    /** Renames the teacher "tuid", changes the phone, and puts him in the departments "gid" and classes "cid". */
    private Object editTeacher(GatewayServer.Request request) {
        Campus.Account teacher = teacherOfSchool(request, request.bodyLong("tuid"));
        teacher.name = request.bodyString("tname");
        String phone = request.bodyString("phone");
        if (!phone.equals(teacher.phone)) {
            if (campus.accountsByPhone.containsKey(phone)) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "该手机号已被使用");
            campus.accountsByPhone.remove(teacher.phone);
            teacher.phone = phone;
            campus.accountsByPhone.put(phone, teacher);
        }
        place(teacher, longs(request, "gid"), longs(request, "cid"));
        Map<String, Object> edited = new LinkedHashMap<>();
        edited.put("uid", teacher.id);
        return edited;
    }

    /** Takes the teacher "tuid" off the school: its departments and classes. */
    private Object deleteTeacher(GatewayServer.Request request) {
        Campus.Account teacher = teacherOfSchool(request, request.bodyLong("tuid"));
        if (teacher.id == request.account.id) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "不能删除自己");
        place(teacher, new ArrayList<>(), new ArrayList<>());
        teacher.identities.remove(Campus.IDENTITY_TEACHER);
        return null;
    }

    /** Puts the teacher in exactly these departments and (besides those he heads) these classes. */
    private void place(Campus.Account teacher, List<Long> departmentIds, List<Long> classIds) {
        for (Department department : departments.values()) {
            if (departmentIds.contains(department.id)) department.teacherIds.add(teacher.id);
            else department.teacherIds.remove(teacher.id);
        }
        for (Campus.SchoolClass schoolClass : campus.classes.values()) {
            if (classIds.contains(schoolClass.id)) schoolClass.teacherIds.add(teacher.id);
            else if (schoolClass.headTeacherId != teacher.id) schoolClass.teacherIds.remove(teacher.id);
        }
    }

    private Map<String, Object> teacherDetail(Campus.Account teacher) {
        List<Map<String, Object>> classes = new ArrayList<>();
        for (Campus.SchoolClass schoolClass : campus.classes.values()) {
            if (!schoolClass.teacherIds.contains(teacher.id)) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("cid", schoolClass.id);
            item.put("cname", schoolClass.name);
            item.put("tuid", schoolClass.headTeacherId);
            classes.add(item);
        }
        List<Map<String, Object>> grades = new ArrayList<>();
        for (Department department : departments.values()) {
            if (!department.teacherIds.contains(teacher.id)) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("gid", department.id);
            item.put("name", department.name);
            item.put("parentGid", department.parentId);
            item.put("sid", department.schoolId);
            grades.add(item);
        }
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("classes", classes);
        detail.put("department", grades);
        detail.put("headimg", "");
        detail.put("phone", teacher.phone);
        detail.put("sex", 1);
        detail.put("tuid", teacher.id);
        detail.put("tuname", teacher.name);
        detail.put("uid", teacher.id);
        detail.put("type", 0);
        return detail;
    }

    private Campus.Account teacherOfSchool(GatewayServer.Request request, long tuid) {
        Campus.Account teacher = campus.accounts.get(tuid);
        if (teacher == null || !teacher.identities.contains(Campus.IDENTITY_TEACHER) || teacher.teacherSchoolId != request.account.teacherSchoolId) {
            throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "教师不存在");
        }
        return teacher;
    }

    private Department department(long gid) {
        Department department = departments.get(gid);
        if (department == null) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "部门不存在");
        return department;
    }

    private static List<Long> longs(GatewayServer.Request request, String name) {
        List<Long> list = new ArrayList<>();
        if (request.body.has(name) && request.body.get(name).isJsonArray()) {
            for (com.google.gson.JsonElement element : request.body.getAsJsonArray(name)) list.add(element.getAsLong());
        }
        return list;
    }

    /** The teachers of the school "schoolId" with no face on file. */
    private Object teachersWithoutFace(GatewayServer.Request request) {
        long schoolId = Long.parseLong(request.bodyString("schoolId"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Campus.Account account : campus.accounts.values()) {
            if (!account.identities.contains(Campus.IDENTITY_TEACHER) || account.teacherSchoolId != schoolId || account.faceKey != null) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("headimg", "");
            item.put("isAdmin", account.teacherUserType == Campus.USER_TYPE_SCHOOL_ADMIN ? 1 : 0);
            item.put("schoolId", schoolId);
            item.put("teacherId", account.id);
            item.put("teacherName", account.name);
            item.put("userId", account.id);
            list.add(item);
        }
        return list;
    }

    /** The students of the class "cid" with no face on file. */
    private Object studentsWithoutFace(GatewayServer.Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Campus.Student student : studentsOf(schoolClass(request.bodyLong("cid")).id)) {
            if (student.faceKey != null) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("csid", student.id);
            item.put("headimg", "");
            item.put("sex", String.valueOf(student.sex));
            item.put("studentName", student.name);
            item.put("uid", student.id);
            list.add(item);
        }
        return list;
    }

    /** Texts "notifyMsg" to the users "userIds" (teachers, receiverType 1, or students' parents, 2). */
    private Object askForFaces(GatewayServer.Request request) {
        List<String> ids = new ArrayList<>();
        if (request.body.has("userIds") && request.body.get("userIds").isJsonArray()) {
            for (com.google.gson.JsonElement id : request.body.getAsJsonArray("userIds")) ids.add(id.getAsString());
        }
        String message = request.bodyString("notifyMsg");
        if (ids.isEmpty()) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "请选择通知对象");
        if (message == null || message.trim().isEmpty()) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "请输入消息内容");
        faceRequests.add(request.bodyString("receiverType") + " " + ids + " " + message);
        return "发送成功";
    }

    /** A teacher as the app's TeacherGradeVo reads it. */
    private Map<String, Object> teacher(Campus.Account account) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("headUrl", "");
        item.put("tid", account.id);
        item.put("tname", account.name);
        item.put("accid", account.imAccount());
        item.put("neverLogin", !campus.tokens.containsValue(account.id));
        item.put("sex", 1);
        return item;
    }

    /** Makes the teacher a manager of the class, as its head teacher would on his phone. */
    public void joinClass(String teacherPhone, String className) {
        for (Campus.SchoolClass schoolClass : campus.classes.values()) {
            if (schoolClass.name.equals(className)) schoolClass.teacherIds.add(campus.accountsByPhone.get(teacherPhone).id);
        }
    }

    /** Puts the teacher's face on file (null takes it off), as the face screens do; answers the face it replaces. */
    public synchronized String recordFace(String teacherPhone, String faceKey) {
        Campus.Account account = campus.accountsByPhone.get(teacherPhone);
        String old = account.faceKey;
        account.faceKey = faceKey;
        return old;
    }

    /** Takes the teacher off the managers of the class, as before a test made him one. */
    public void leaveClass(String teacherPhone, String className) {
        for (Campus.SchoolClass schoolClass : campus.classes.values()) {
            if (schoolClass.name.equals(className)) schoolClass.teacherIds.remove(campus.accountsByPhone.get(teacherPhone).id);
        }
    }

    List<Campus.Student> studentsOf(long classId) {
        List<Campus.Student> list = new ArrayList<>();
        for (Campus.Student student : campus.students.values()) {
            if (student.classId == classId) list.add(student);
        }
        return list;
    }

    /** The student's parents, one entry per tie, as the app's IMParent reads them. */
    private List<Map<String, Object>> parentsOf(Campus.Student student) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Campus.Account account : campus.accounts.values()) {
            if (!account.children.containsKey(student.id)) continue;
            Map<String, Object> parent = new LinkedHashMap<>();
            parent.put("cpid", tie(account.id, student.id));
            parent.put("pname", account.name);
            parent.put("headimg", "");
            parent.put("accid", account.imAccount());
            parent.put("uid", account.id);
            parent.put("neverLogin", campus.tokens.containsValue(account.id) ? Boolean.FALSE : Boolean.TRUE);
            list.add(parent);
        }
        return list;
    }

    long tie(long parentId, long studentId) {
        return ties.computeIfAbsent(parentId + ":" + studentId, key -> campus.nextId());
    }

    /** The parent account and student of a tie, or null. */
    long[] untie(long cpid) {
        for (Iterator<Map.Entry<String, Long>> it = ties.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Long> tie = it.next();
            if (tie.getValue() == cpid) {
                String[] ids = tie.getKey().split(":");
                return new long[]{Long.parseLong(ids[0]), Long.parseLong(ids[1])};
            }
        }
        return null;
    }

    private Campus.SchoolClass schoolClass(long cid) {
        Campus.SchoolClass schoolClass = campus.classes.get(cid);
        if (schoolClass == null) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "班级不存在");
        return schoolClass;
    }

    private Campus.Student student(long csid) {
        Campus.Student student = campus.students.get(csid);
        if (student == null) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "学生不存在");
        return student;
    }
}
