package stubs.gateway;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the campus gateway's class-notice paths (app-server/v1_1_0/classNotice/*, the
 * notice delete and the v1_1_0 class list of the user): a teacher publishes a notice of text and
 * picture URLs to some of his classes; teachers and the parents of the classes' students list and
 * read it; reading the detail marks it read for a parent or teacher of its classes; the author sees
 * which parents have read it, lists his own notices and deletes one. Notices are kept in memory, newest last.
 */
public final class NoticeRoutes {

    static final class Notice {
        final long id;
        final long teacherId;
        final String title;
        final List<Long> classIds;
        /** Items {content, type}: type 1 text, 0 the URL of a picture. */
        final List<Map<String, Object>> contentList;
        final String createTime = GatewayServer.now();
        /** Parents and teachers (account ids) who have read the detail. */
        final Set<Long> readers = new LinkedHashSet<>();

        Notice(long id, long teacherId, String title, List<Long> classIds, List<Map<String, Object>> contentList) {
            this.id = id;
            this.teacherId = teacherId;
            this.title = title;
            this.classIds = classIds;
            this.contentList = contentList;
        }
    }

    private final GatewayServer gateway;
    private final Campus campus;
    private final List<Notice> notices = new ArrayList<>();
    /** Told of each notice kept; MessageRoutes tells its readers. */
    java.util.function.Consumer<Notice> onPublished = notice -> { };

    NoticeRoutes(GatewayServer gateway) {
        this.gateway = gateway;
        this.campus = gateway.campus;
        gateway.route("GET /app-server/v1_1_0/user/getClassInfoByUser", this::userClasses);
        gateway.route("POST /app-server/v1_1_0/classNotice/publishNotice", this::publish);
        gateway.route("POST /app-server/v1_1_0/classNotice/getNoticeListByUser", this::listByUser);
        gateway.route("POST /app-server/v1_1_0/classNotice/getMyPublishNoticeList", this::listMine);
        gateway.route("POST /app-server/v1_1_0/classNotice/getNoticeDetail", this::detail);
        gateway.route("GET /app-server/v1_1_0/classNotice/getReadDetail", this::readDetail);
        gateway.route("POST /app-server/v1_1_0/notice/deleteNoticeData", this::delete);
    }

    /** Publishes a text notice as the teacher with this phone to the class of this name, as his app would. */
    public void publish(String teacherPhone, String className, String title, String text) {
        synchronized (gateway) {
            Campus.Account teacher = campus.accountsByPhone.get(teacherPhone);
            List<Long> classIds = new ArrayList<>();
            for (Campus.SchoolClass schoolClass : campus.classes.values()) {
                if (schoolClass.name.equals(className)) classIds.add(schoolClass.id);
            }
            List<Map<String, Object>> content = new ArrayList<>();
            content.add(item(text, 1));
            Notice notice = new Notice(campus.nextId(), teacher.id, title, classIds, content);
            notices.add(notice);
            onPublished.accept(notice);
        }
    }

    /** The classes the user teaches, then those of his children. */
    private List<Campus.SchoolClass> classesOf(Campus.Account account) {
        Set<Campus.SchoolClass> classes = new LinkedHashSet<>();
        if (account.identities.contains(Campus.IDENTITY_TEACHER)) {
            for (Campus.SchoolClass schoolClass : campus.classes.values()) {
                if (schoolClass.teacherIds.contains(account.id)) classes.add(schoolClass);
            }
        }
        for (Long studentId : account.children.keySet()) {
            classes.add(campus.classes.get(campus.students.get(studentId).classId));
        }
        return new ArrayList<>(classes);
    }

    private Object userClasses(GatewayServer.Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Campus.SchoolClass schoolClass : classesOf(request.account)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("cid", schoolClass.id);
            item.put("cname", schoolClass.name);
            item.put("tuid", schoolClass.headTeacherId);
            item.put("studentCount", studentsOf(schoolClass.id).size());
            item.put("teacherCount", schoolClass.teacherIds.size());
            list.add(item);
        }
        return list;
    }

    private Object publish(GatewayServer.Request request) {
        Campus.Account teacher = request.account;
        String title = request.bodyString("title");
        if (title == null || title.trim().isEmpty()) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "请输入标题");
        List<Long> classIds = new ArrayList<>();
        if (request.body.has("cids") && request.body.get("cids").isJsonArray()) {
            for (JsonElement cid : request.body.getAsJsonArray("cids")) classIds.add(cid.getAsLong());
        }
        if (classIds.isEmpty()) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "请选择班级");
        for (Long cid : classIds) {
            Campus.SchoolClass schoolClass = campus.classes.get(cid);
            if (schoolClass == null || !schoolClass.teacherIds.contains(teacher.id)) {
                throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "只能向自己任教的班级发布通知");
            }
        }
        List<Map<String, Object>> content = new ArrayList<>();
        if (request.body.has("contentList") && request.body.get("contentList").isJsonArray()) {
            for (JsonElement element : request.body.getAsJsonArray("contentList")) {
                JsonObject vo = element.getAsJsonObject();
                content.add(item(vo.get("content").getAsString(), vo.get("type").getAsInt()));
            }
        }
        Notice notice = new Notice(campus.nextId(), teacher.id, title.trim(), classIds, content);
        notices.add(notice);
        onPublished.accept(notice);
        return null;
    }

    /** One page of the notices of a class ("cid"), or of all the user's classes, newest first. */
    private Object listByUser(GatewayServer.Request request) {
        String cid = request.bodyString("cid");
        List<Long> classIds = new ArrayList<>();
        if (cid != null && !cid.isEmpty()) {
            classIds.add(Long.parseLong(cid));
        } else {
            for (Campus.SchoolClass schoolClass : classesOf(request.account)) classIds.add(schoolClass.id);
        }
        List<Notice> found = new ArrayList<>();
        for (int i = notices.size() - 1; i >= 0; i--) {
            Notice notice = notices.get(i);
            for (Long id : classIds) {
                if (notice.classIds.contains(id)) {
                    found.add(notice);
                    break;
                }
            }
        }
        return page(request, found);
    }

    private Object listMine(GatewayServer.Request request) {
        List<Notice> found = new ArrayList<>();
        for (int i = notices.size() - 1; i >= 0; i--) {
            if (notices.get(i).teacherId == request.account.id) found.add(notices.get(i));
        }
        return page(request, found);
    }

    private List<Map<String, Object>> page(GatewayServer.Request request, List<Notice> found) {
        int page = Math.max(request.bodyInt("page"), 1);
        int pageSize = request.bodyInt("pageSize") > 0 ? request.bodyInt("pageSize") : 20;
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * pageSize; i < Math.min(found.size(), page * pageSize); i++) {
            Notice notice = found.get(i);
            Map<String, Object> item = summary(notice);
            String firstText = null;
            String firstImage = null;
            int images = 0;
            StringBuilder text = new StringBuilder();
            for (Map<String, Object> vo : notice.contentList) {
                String content = (String) vo.get("content");
                if ((int) vo.get("type") == 0) {
                    if (images++ == 0) firstImage = content;
                } else {
                    if (firstText == null) firstText = content;
                    text.append(text.length() == 0 ? "" : "\n").append(content);
                }
            }
            item.put("content", text.toString());
            item.put("simpleContent", firstText);
            item.put("imgNum", images);
            item.put("imgUrl", firstImage);
            item.put("createtime", notice.createTime);
            list.add(item);
        }
        return list;
    }

    /** The fields a list row and the detail share. */
    private Map<String, Object> summary(Notice notice) {
        Campus.Account teacher = campus.accounts.get(notice.teacherId);
        List<String> classNames = new ArrayList<>();
        StringBuilder cids = new StringBuilder();
        for (Long id : notice.classIds) {
            classNames.add(campus.classes.get(id).name);
            cids.append(cids.length() == 0 ? "" : ",").append(id);
        }
        int parents = 0;
        int read = 0;
        for (Long id : notice.classIds) {
            for (Campus.Account parent : parentsOf(id)) {
                parents++;
                if (notice.readers.contains(parent.id)) read++;
            }
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("aid", notice.id);
        item.put("atitle", notice.title);
        item.put("cids", cids.toString());
        item.put("headimg", "");
        item.put("tname", teacher == null ? "" : teacher.name);
        item.put("readCount", read + "人已读");
        item.put("unReadCount", (parents - read) + "人未读");
        item.put("visibleClassList", classNames);
        return item;
    }

    private Notice find(long aid) {
        for (Notice notice : notices) {
            if (notice.id == aid) return notice;
        }
        throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "该通知已被删除");
    }

    /** The notice with its content; a parent or teacher of one of its classes has read it from now on. */
    private Object detail(GatewayServer.Request request) {
        Notice notice = find(request.bodyLong("aid"));
        for (Long id : notice.classIds) {
            if (parentsOf(id).contains(request.account) || campus.classes.get(id).teacherIds.contains(request.account.id)) {
                notice.readers.add(request.account.id);
            }
        }
        Map<String, Object> detail = summary(notice);
        detail.put("contentList", notice.contentList);
        detail.put("createtime", notice.createTime);
        detail.put("visibleScope", 2);
        return detail;
    }

    /** Per class of "cids" (all the notice's classes when empty): the parents who have read it and who have not. */
    private Object readDetail(GatewayServer.Request request) {
        Notice notice = find(request.queryInt("aid"));
        String cids = request.query.get("cids");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Long id : notice.classIds) {
            if (cids != null && !cids.isEmpty() && !("," + cids + ",").contains("," + id + ",")) continue;
            List<String> readName = new ArrayList<>();
            List<String> unReadName = new ArrayList<>();
            List<Long> readIds = new ArrayList<>();
            for (Campus.Account parent : parentsOf(id)) {
                if (notice.readers.contains(parent.id)) {
                    readName.add(parent.name);
                    readIds.add(parent.id);
                } else {
                    unReadName.add(parent.name);
                }
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("classId", id);
            item.put("className", campus.classes.get(id).name);
            item.put("readCount", readName.size());
            item.put("unReadCount", unReadName.size());
            item.put("readName", readName);
            item.put("unReadName", unReadName);
            item.put("readParentUidList", readIds);
            list.add(item);
        }
        return list;
    }

    /** How many notices of the class the user has not read, his own aside: the class tab's badge. */
    int unread(Campus.Account account, long classId) {
        int count = 0;
        for (Notice notice : notices) {
            if (notice.classIds.contains(classId) && notice.teacherId != account.id && !notice.readers.contains(account.id)) count++;
        }
        return count;
    }

    private Object delete(GatewayServer.Request request) {
        Notice notice = find(request.bodyLong("aid"));
        if (notice.teacherId != request.account.id) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "只能删除自己发布的通知");
        notices.remove(notice);
        return null;
    }

    private List<Campus.Student> studentsOf(long classId) {
        List<Campus.Student> list = new ArrayList<>();
        for (Campus.Student student : campus.students.values()) {
            if (student.classId == classId) list.add(student);
        }
        return list;
    }

    private List<Campus.Account> parentsOf(long classId) {
        List<Campus.Account> list = new ArrayList<>();
        for (Campus.Account account : campus.accounts.values()) {
            for (Campus.Student student : studentsOf(classId)) {
                if (account.children.containsKey(student.id)) {
                    list.add(account);
                    break;
                }
            }
        }
        return list;
    }

    private static Map<String, Object> item(String content, int type) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("content", content);
        item.put("type", type);
        return item;
    }
}
