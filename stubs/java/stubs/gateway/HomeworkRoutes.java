/*
 * Serves the homework paths of the gateway from memory. Subjects, homework and hand-ins sit in
 * three insertion-ordered maps that draw from one shared id counter. The constructor publishes
 * four one-colour PNG subject icons and binds each path to a handler; the public test helpers take
 * the gateway's lock before they touch the maps. What a user sees of a homework rests on
 * classesSeen: the publisher sees all of its classes, while anyone else sees only those it shares
 * with his taught classes (teacher) or his children's classes (parent). Lists, details, hand-in
 * lists and commit counts are all built from that set. Publishing from a route or a helper calls
 * onPublished, and opening a homework adds the user to its readers, which unread counts against.
 */
package stubs.gateway;

import com.google.gson.JsonElement;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stands in for the campus gateway's homework paths (app-server/v1_1_0/task/...): teachers keep
 * their subjects and publish homework to their classes, parents hand work in for their children, teachers comment on it. Everything
 * is kept in memory and answered back in the fields of the app's TaskInfo, GetTaskListRsp,
 * TaskSubject, SubjectIcon, TaskCommitDetail, CommitDetail and CommitTaskRsp; the parents' homework
 * messages (task/notify/list, NotifyMsg) and a homework's classes (task/classes, ClassModel) too.
 * Opening a homework (task/info) marks it read for the user.
 */
public final class HomeworkRoutes {

    static final class Subject {
        final int id;
        final long teacherId;
        String name;
        int iconId;

        Subject(int id, long teacherId, String name, int iconId) {
            this.id = id;
            this.teacherId = teacherId;
            this.name = name;
            this.iconId = iconId;
        }
    }

    static final class Task {
        final int id;
        final long teacherId;
        final List<Long> classIds;
        final String content;
        final List<String> images;
        final String cutOffTime;
        final int isOnline;
        int subjectId;
        final String createTime;
        /** Users (account ids) who have opened the homework. */
        final Set<Long> readers = new HashSet<>();

        Task(int id, long teacherId, List<Long> classIds, String content, List<String> images, String cutOffTime,
             int isOnline, int subjectId, String createTime) {
            this.id = id;
            this.teacherId = teacherId;
            this.classIds = classIds;
            this.content = content;
            this.images = images;
            this.cutOffTime = cutOffTime;
            this.isOnline = isOnline;
            this.subjectId = subjectId;
            this.createTime = createTime;
        }
    }

    static final class Commit {
        final int id;
        final int taskId;
        final long parentId;
        final Campus.Student student;
        final String content;
        final List<String> annexPath;
        final int annexType;
        final String coverImagePath;
        final String commitTime;
        long remarkTeacherId;
        String remark;

        Commit(int id, int taskId, long parentId, Campus.Student student, String content, List<String> annexPath,
               int annexType, String coverImagePath, String commitTime) {
            this.id = id;
            this.taskId = taskId;
            this.parentId = parentId;
            this.student = student;
            this.content = content;
            this.annexPath = annexPath;
            this.annexType = annexType;
            this.coverImagePath = coverImagePath;
            this.commitTime = commitTime;
        }
    }

    /** Icon colours of the subject icons the gateway offers, one plain square each. */
    private static final int[] ICON_COLOURS = {0xE53935, 0x1E88E5, 0x43A047, 0xFB8C00};

    private final GatewayServer gateway;
    private final Campus campus;
    private final Map<Integer, Subject> subjects = new LinkedHashMap<>();
    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private final Map<Integer, Commit> commits = new LinkedHashMap<>();
    private int nextId = 1;
    /** Told of each homework published; MessageRoutes tells the parents. */
    java.util.function.Consumer<Task> onPublished = task -> { };

    HomeworkRoutes(GatewayServer gateway) {
        this.gateway = gateway;
        this.campus = gateway.campus;
        for (int i = 0; i < ICON_COLOURS.length; i++) gateway.publishFile(iconFile(i + 1), png(ICON_COLOURS[i]));
        gateway.route("GET /app-server/v1_1_0/task/subject/list", this::subjectList);
        gateway.route("GET /app-server/v1_1_0/task/subject/images", this::subjectIcons);
        gateway.route("POST /app-server/v1_1_0/task/subject", this::addSubject);
        gateway.route("PUT /app-server/v1_1_0/task/subject", this::modifySubject);
        gateway.route("DELETE /app-server/v1_1_0/task/subject", this::deleteSubject);
        gateway.route("POST /app-server/v1_1_0/task", this::publish);
        gateway.route("GET /app-server/v1_1_0/task/task/list", this::taskList);
        gateway.route("PUT /app-server/v1_1_0/task/subject/change", this::changeTaskSubject);
        gateway.route("DELETE /app-server/v1_1_0/task", this::deleteTask);
        gateway.route("GET /app-server/v1_1_0/task/info", this::info);
        gateway.route("GET /app-server/v1_1_0/task/commit/list", this::commitList);
        gateway.route("POST /app-server/v1_1_0/task/commit", this::commit);
        gateway.route("DELETE /app-server/v1_1_0/task/commit", this::deleteCommit);
        gateway.route("POST /app-server/v1_1_0/task/teacher/comment", this::comment);
        gateway.route("GET /app-server/v1_1_0/task/classes", this::taskClasses);
        gateway.route("GET /app-server/v1_1_0/task/notify/list", this::notifyList);
    }

    // For tests: what a teacher or a parent did on another phone.

    /** The teacher publishes online homework of a subject (made when new) to all the classes he teaches; returns its id. */
    public int publishHomework(String teacherPhone, String subjectName, String content) {
        synchronized (gateway) {
            Campus.Account teacher = campus.accountsByPhone.get(teacherPhone);
            Subject subject = null;
            for (Subject s : subjects.values()) {
                if (s.teacherId == teacher.id && s.name.equals(subjectName)) subject = s;
            }
            if (subject == null) {
                subject = new Subject(nextId++, teacher.id, subjectName, 1);
                subjects.put(subject.id, subject);
            }
            Task task = new Task(nextId++, teacher.id, taughtClasses(teacher), content, new ArrayList<>(), null, 1,
                    subject.id, GatewayServer.now());
            tasks.put(task.id, task);
            onPublished.accept(task);
            return task.id;
        }
    }

    /** The parent hands in text for the homework, for his first child. */
    public void handIn(String parentPhone, int taskId, String content) {
        synchronized (gateway) {
            Campus.Account parent = campus.accountsByPhone.get(parentPhone);
            Campus.Student child = campus.students.get(parent.children.keySet().iterator().next());
            Commit commit = new Commit(nextId++, taskId, parent.id, child, content, new ArrayList<>(), 0, null,
                    GatewayServer.now());
            commits.put(commit.id, commit);
        }
    }

    /** The names of the teacher's subjects. */
    public List<String> subjectNames(String teacherPhone) {
        synchronized (gateway) {
            List<String> names = new ArrayList<>();
            for (Subject subject : subjects.values()) {
                if (subject.teacherId == campus.accountsByPhone.get(teacherPhone).id) names.add(subject.name);
            }
            return names;
        }
    }

    // Classes

    private List<Long> taughtClasses(Campus.Account teacher) {
        List<Long> ids = new ArrayList<>();
        for (Campus.SchoolClass schoolClass : campus.classes.values()) {
            if (schoolClass.teacherIds.contains(teacher.id)) ids.add(schoolClass.id);
        }
        return ids;
    }

    /** The classes the user sees homework in: a teacher's own, a parent's children's. */
    private List<Long> visibleClasses(Campus.Account account) {
        if (account.identities.contains(Campus.IDENTITY_TEACHER)) return taughtClasses(account);
        List<Long> ids = new ArrayList<>();
        for (Long studentId : account.children.keySet()) {
            long classId = campus.students.get(studentId).classId;
            if (!ids.contains(classId)) ids.add(classId);
        }
        return ids;
    }

    private List<Campus.Student> studentsOf(long classId) {
        List<Campus.Student> list = new ArrayList<>();
        for (Campus.Student student : campus.students.values()) {
            if (student.classId == classId) list.add(student);
        }
        return list;
    }

    // Subjects

    private static String iconFile(int iconId) {
        return "/subject-icons/" + iconId + ".png";
    }

    private String iconPath(int iconId) {
        return iconId <= 0 ? null : gateway.url() + iconFile(iconId);
    }

    private boolean used(Subject subject) {
        for (Task task : tasks.values()) {
            if (task.subjectId == subject.id) return true;
        }
        return false;
    }

    private Map<String, Object> subjectJson(Subject subject) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("beUsed", used(subject));
        item.put("subjectIconPath", iconPath(subject.iconId));
        item.put("subjectId", subject.id);
        item.put("subjectName", subject.name);
        return item;
    }

    /** The teacher's subjects; a teacher who has none yet starts with the three main ones. */
    private Object subjectList(GatewayServer.Request request) {
        if (subjectNames(request.account.phone).isEmpty()) {
            for (String name : new String[] {"语文", "数学", "英语"}) {
                Subject subject = new Subject(nextId++, request.account.id, name, subjects.size() % ICON_COLOURS.length + 1);
                subjects.put(subject.id, subject);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Subject subject : subjects.values()) {
            if (subject.teacherId == request.account.id) list.add(subjectJson(subject));
        }
        return list;
    }

    private Object subjectIcons(GatewayServer.Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int id = 1; id <= ICON_COLOURS.length; id++) {
            Map<String, Object> icon = new LinkedHashMap<>();
            icon.put("subjectIconId", id);
            icon.put("subjectIconPath", iconPath(id));
            list.add(icon);
        }
        return list;
    }

    /** A subject of the user's own, with a name no other of his subjects has. */
    private String subjectName(GatewayServer.Request request, Integer exceptId) {
        String name = request.bodyString("subjectName");
        if (name == null || name.trim().isEmpty()) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "请输入科目名称");
        for (Subject subject : subjects.values()) {
            if (subject.teacherId == request.account.id && subject.name.equals(name.trim())
                    && (exceptId == null || subject.id != exceptId)) {
                throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "科目名称重复了，请修改");
            }
        }
        return name.trim();
    }

    private Subject ownSubject(GatewayServer.Request request, int id) {
        Subject subject = subjects.get(id);
        if (subject == null || subject.teacherId != request.account.id) {
            throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "科目不存在");
        }
        return subject;
    }

    private Object addSubject(GatewayServer.Request request) {
        Subject subject = new Subject(nextId++, request.account.id, subjectName(request, null), request.bodyInt("subjectIconId"));
        subjects.put(subject.id, subject);
        return subjectJson(subject);
    }

    private Object modifySubject(GatewayServer.Request request) {
        Subject subject = ownSubject(request, request.bodyInt("subjectId"));
        subject.name = subjectName(request, subject.id);
        if (request.bodyInt("subjectIconId") > 0) subject.iconId = request.bodyInt("subjectIconId");
        return subjectJson(subject);
    }

    private Object deleteSubject(GatewayServer.Request request) {
        Subject subject = ownSubject(request, request.queryInt("subjectId"));
        if (used(subject)) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "该科目已有作业，不能删除");
        subjects.remove(subject.id);
        return null;
    }

    // Homework

    private Task task(int id) {
        Task task = tasks.get(id);
        if (task == null) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "作业不存在");
        return task;
    }

    private Task ownTask(GatewayServer.Request request, int id) {
        Task task = task(id);
        if (task.teacherId != request.account.id) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "只能修改自己发布的作业");
        return task;
    }

    private Object publish(GatewayServer.Request request) {
        List<Long> classIds = new ArrayList<>();
        if (request.body.has("classIds") && request.body.get("classIds").isJsonArray()) {
            for (JsonElement id : request.body.getAsJsonArray("classIds")) classIds.add(id.getAsLong());
        }
        if (classIds.isEmpty()) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "请选择班级");
        String content = request.bodyString("commitContent");
        if (content == null || content.trim().isEmpty()) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "请输入内容");
        Subject subject = ownSubject(request, request.bodyInt("subjectId"));
        List<String> images = new ArrayList<>();
        if (request.body.has("images") && request.body.get("images").isJsonArray()) {
            for (JsonElement image : request.body.getAsJsonArray("images")) images.add(image.getAsString());
        }
        Task task = new Task(nextId++, request.account.id, classIds, content, images, request.bodyString("cutOffTime"),
                request.bodyInt("isOnline"), subject.id, GatewayServer.now());
        tasks.put(task.id, task);
        onPublished.accept(task);
        return null;
    }

    /** The classes of the homework ("taskId") the user sees it in, as ClassModel. */
    private Object taskClasses(GatewayServer.Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Long id : classesSeen(task(request.queryInt("taskId")), request.account, 0)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("classId", id);
            item.put("className", campus.classes.get(id).name);
            list.add(item);
        }
        return list;
    }

    /** The homework messages of the user: others' homework in the classes he sees, newest first, as NotifyMsg of type 1. */
    private Object notifyList(GatewayServer.Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Task task : tasks.values()) {
            if (task.teacherId == request.account.id || classesSeen(task, request.account, 0).isEmpty()) continue;
            Subject subject = subjects.get(task.subjectId);
            Campus.Account teacher = campus.accounts.get(task.teacherId);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", task.id);
            item.put("msgType", 1);
            item.put("taskId", task.id);
            item.put("createTime", task.createTime);
            item.put("senderName", teacher == null ? "" : teacher.name);
            item.put("senderHeadImg", "");
            item.put("msgTitle", subject == null ? "" : subject.name);
            item.put("subjectName", subject == null ? "" : subject.name);
            item.put("subjectIconPath", subject == null ? null : iconPath(subject.iconId));
            item.put("msgContent", task.content);
            item.put("imgCount", task.images.size());
            item.put("img", task.images.isEmpty() ? null : task.images.get(0));
            list.add(0, item);
        }
        return list;
    }

    /** The classes of the task the user sees it in. */
    private List<Long> classesSeen(Task task, Campus.Account account, long cid) {
        List<Long> seen = new ArrayList<>();
        boolean publisher = task.teacherId == account.id;
        List<Long> mine = visibleClasses(account);
        for (Long id : task.classIds) {
            if ((cid <= 0 || cid == id) && (publisher || mine.contains(id))) seen.add(id);
        }
        return seen;
    }

    private List<Commit> commitsIn(Task task, List<Long> classIds) {
        List<Commit> list = new ArrayList<>();
        for (Commit commit : commits.values()) {
            if (commit.taskId == task.id && classIds.contains(commit.student.classId)) list.add(0, commit);
        }
        return list;
    }

    /** A homework ("taskId"), which the user has read from now on. */
    private Object info(GatewayServer.Request request) {
        Task task = task(request.queryInt("taskId"));
        task.readers.add(request.account.id);
        return taskInfo(task, request.account);
    }

    /** How many homework of the class the user has not opened, his own aside: the class tab's badge. */
    int unread(Campus.Account account, long classId) {
        int count = 0;
        for (Task task : tasks.values()) {
            if (task.classIds.contains(classId) && task.teacherId != account.id && !task.readers.contains(account.id)) count++;
        }
        return count;
    }

    private Map<String, Object> taskInfo(Task task, Campus.Account account) {
        List<Long> seen = classesSeen(task, account, 0);
        List<Commit> handedIn = commitsIn(task, seen);
        boolean mine = task.teacherId == account.id;
        List<String> classNames = new ArrayList<>();
        for (Long id : seen) classNames.add(campus.classes.get(id).name);
        int uncorrected = 0;
        boolean committed = false;
        List<String> heads = new ArrayList<>();
        for (Commit commit : handedIn) {
            if (commit.remark == null) uncorrected++;
            if (commit.parentId == account.id) committed = true;
            heads.add("");
        }
        Subject subject = subjects.get(task.subjectId);
        Campus.Account teacher = campus.accounts.get(task.teacherId);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("className", String.join(",", classNames));
        info.put("createTime", task.createTime);
        info.put("cutOffTime", task.cutOffTime);
        info.put("handInParentCount", handedIn.size());
        info.put("isCommitted", committed ? 1 : 0);
        info.put("isMyPublish", mine ? 1 : 0);
        info.put("isOnline", task.isOnline);
        info.put("parentHeadImgs", heads);
        info.put("subjectIconPath", subject == null ? null : iconPath(subject.iconId));
        info.put("subjectName", subject == null ? "" : subject.name);
        info.put("taskContent", task.content);
        info.put("taskId", task.id);
        info.put("taskImages", task.images);
        info.put("teacherHeadImg", "");
        info.put("teacherId", task.teacherId);
        info.put("teacherName", teacher == null ? "" : teacher.name);
        info.put("uncorrectedCount", mine ? uncorrected : 0);
        info.put("classNameList", classNames);
        info.put("subjectId", task.subjectId);
        return info;
    }

    /** One page ("curPage" from 1, "pageSize") of the homework the user sees, newest first, grouped by day. */
    private Object taskList(GatewayServer.Request request) {
        long cid = request.queryInt("cid");
        boolean onlyMine = request.queryInt("isMyPublish") == 1;
        List<Task> visible = new ArrayList<>();
        for (Task task : tasks.values()) {
            if (onlyMine && task.teacherId != request.account.id) continue;
            if (!classesSeen(task, request.account, cid).isEmpty()) visible.add(0, task);
        }
        int page = Math.max(request.queryInt("curPage"), 1);
        int pageSize = request.queryInt("pageSize") > 0 ? request.queryInt("pageSize") : 20;
        List<Map<String, Object>> days = new ArrayList<>();
        Map<String, Object> day = null;
        for (int i = (page - 1) * pageSize; i < Math.min(visible.size(), page * pageSize); i++) {
            Task task = visible.get(i);
            String date = task.createTime.substring(0, 10);
            if (day == null || !date.equals(day.get("taskDate"))) {
                day = new LinkedHashMap<>();
                day.put("taskDate", date);
                day.put("taskInfos", new ArrayList<Map<String, Object>>());
                days.add(day);
            }
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> infos = (List<Map<String, Object>>) day.get("taskInfos");
            infos.add(taskInfo(task, request.account));
        }
        return days;
    }

    private Object changeTaskSubject(GatewayServer.Request request) {
        Task task = ownTask(request, request.bodyInt("taskId"));
        task.subjectId = ownSubject(request, request.bodyInt("subjectId")).id;
        return null;
    }

    private Object deleteTask(GatewayServer.Request request) {
        Task task = ownTask(request, request.queryInt("taskId"));
        tasks.remove(task.id);
        commits.values().removeIf(commit -> commit.taskId == task.id);
        return null;
    }

    // Handing in

    private Object commitList(GatewayServer.Request request) {
        Task task = task(request.queryInt("taskId"));
        List<Long> seen = classesSeen(task, request.account, request.queryInt("cid"));
        List<Map<String, Object>> details = new ArrayList<>();
        List<Long> handedIn = new ArrayList<>();
        boolean committed = false;
        for (Commit commit : commitsIn(task, seen)) {
            handedIn.add(commit.student.id);
            if (commit.parentId == request.account.id) committed = true;
            Campus.Account parent = campus.accounts.get(commit.parentId);
            Map<String, Object> detail = new LinkedHashMap<>();
            // The app hands in the object store's keys (OssHelper.uploadFilesOnlyKey); the list gives their URLs.
            List<String> annex = new ArrayList<>();
            for (String key : commit.annexPath) annex.add(gateway.objectUrl(key));
            detail.put("annexPath", annex);
            detail.put("annexType", commit.annexType);
            detail.put("commitContent", commit.content);
            detail.put("commitId", commit.id);
            detail.put("myCommit", commit.parentId == request.account.id);
            detail.put("commitTime", commit.commitTime);
            detail.put("parentHeadImg", "");
            detail.put("parentName", parent == null ? "" : parent.name);
            Map<String, Object> remark = null;
            if (commit.remark != null) {
                Campus.Account teacher = campus.accounts.get(commit.remarkTeacherId);
                remark = new LinkedHashMap<>();
                remark.put("remark", commit.remark);
                remark.put("teacherHeadImg", "");
                remark.put("tid", commit.remarkTeacherId);
                remark.put("tname", teacher == null ? "" : teacher.name);
            }
            detail.put("teacherRemarks", remark);
            detail.put("videoSize", null);
            detail.put("coverImagePath", gateway.objectUrl(commit.coverImagePath));
            details.add(detail);
        }
        List<Map<String, Object>> missing = new ArrayList<>();
        for (Long classId : seen) {
            for (Campus.Student student : studentsOf(classId)) {
                if (handedIn.contains(student.id)) continue;
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("studentName", student.name);
                item.put("studentUid", student.id);
                missing.add(item);
            }
        }
        Map<String, Object> rsp = new LinkedHashMap<>();
        rsp.put("commitDetail", details);
        rsp.put("committed", committed);
        rsp.put("unCommitStudents", missing);
        return rsp;
    }

    private Map<String, Object> commitResult(Task task, Campus.Account account, int status) {
        List<Commit> handedIn = commitsIn(task, classesSeen(task, account, 0));
        List<String> heads = new ArrayList<>();
        for (int i = 0; i < handedIn.size(); i++) heads.add("");
        Map<String, Object> rsp = new LinkedHashMap<>();
        rsp.put("commitStatus", status);
        rsp.put("handInParentCount", handedIn.size());
        rsp.put("parentHeadImgs", heads);
        return rsp;
    }

    /**
     * The parent hands in for his first child in the task's classes (in "classId" when given);
     * commitStatus is 1 for the first work handed in, -1 after the deadline, else 0.
     */
    private Object commit(GatewayServer.Request request) {
        Task task = task(request.bodyInt("taskId"));
        long classId = request.bodyLong("classId");
        Campus.Student child = null;
        for (Long studentId : request.account.children.keySet()) {
            Campus.Student student = campus.students.get(studentId);
            if (child == null && task.classIds.contains(student.classId) && (classId <= 0 || classId == student.classId)) {
                child = student;
            }
        }
        if (child == null) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "孩子不在该作业的班级");
        List<String> annex = new ArrayList<>();
        if (request.body.has("annexPath") && request.body.get("annexPath").isJsonArray()) {
            for (JsonElement path : request.body.getAsJsonArray("annexPath")) annex.add(path.getAsString());
        }
        String now = GatewayServer.now();
        int status = task.cutOffTime != null && now.compareTo(task.cutOffTime) > 0 ? -1
                : commitsIn(task, task.classIds).isEmpty() ? 1 : 0;
        Commit commit = new Commit(nextId++, task.id, request.account.id, child, request.bodyString("content"), annex,
                request.bodyInt("annexType"), request.bodyString("coverImagePath"), now);
        commits.put(commit.id, commit);
        return commitResult(task, request.account, status);
    }

    private Object deleteCommit(GatewayServer.Request request) {
        Commit commit = commits.get(request.queryInt("commitId"));
        if (commit == null || commit.parentId != request.account.id) {
            throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "只能删除自己提交的作业");
        }
        commits.remove(commit.id);
        return commitResult(task(commit.taskId), request.account, 0);
    }

    private Object comment(GatewayServer.Request request) {
        Commit commit = commits.get(request.bodyInt("commitId"));
        if (commit == null || task(commit.taskId).teacherId != request.account.id) {
            throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "只能点评自己发布的作业");
        }
        String remark = request.bodyString("remark");
        if (remark == null || remark.trim().isEmpty()) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "请输入评语");
        commit.remark = remark.trim();
        commit.remarkTeacherId = request.account.id;
        return null;
    }

    /** A 24 by 24 PNG of one colour. */
    private static byte[] png(int rgb) {
        int size = 24;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) idat.write(buffer, 0, deflater.deflate(buffer));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).put((byte) 0)
                .put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}
