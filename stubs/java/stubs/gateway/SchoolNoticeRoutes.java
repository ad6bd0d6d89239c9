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
 * Stands in for the campus gateway's school-notice paths (app-server/v1_1_0/schoolNotice/...):
 * notices a school's administrator publishes to all its teachers and parents (scope 0), all its
 * teachers (1) or some teachers (2), each notice's readers, and the publisher's own notices.
 * Accounts, schools and classes are Campus's.
 */
public final class SchoolNoticeRoutes {

    static final int SCOPE_ALL = 0;
    static final int SCOPE_TEACHERS = 1;
    static final int SCOPE_SOME_TEACHERS = 2;

    static final class Notice {
        final long id;
        final long schoolId;
        final long authorId;
        final String title;
        /** {content, type}: type 1 text, 0 an image URL, as the app's NoticeEditLayout sends them. */
        final List<Map<String, Object>> contents = new ArrayList<>();
        final int scope;
        final Set<Long> teacherIds = new LinkedHashSet<>();
        final Set<Long> readers = new LinkedHashSet<>();
        final String time = GatewayServer.now();

        Notice(long id, long schoolId, long authorId, String title, int scope) {
            this.id = id;
            this.schoolId = schoolId;
            this.authorId = authorId;
            this.title = title;
            this.scope = scope;
        }
    }

    /** Oldest first. */
    final List<Notice> notices = new ArrayList<>();
    private final Campus campus;

    SchoolNoticeRoutes(GatewayServer gateway) {
        campus = gateway.campus;
        gateway.route("POST /app-server/v1_1_0/schoolNotice/getSchoolNoticeList", this::list);
        gateway.route("POST /app-server/v1_1_0/schoolNotice/getSchoolNewsDetail", this::detail);
        gateway.route("POST /app-server/v1_1_0/schoolNotice/publishSchoolNews", this::publish);
        gateway.route("POST /app-server/v1_1_0/schoolNotice/myPushSchoolNews", this::mine);
        gateway.route("GET /app-server/v1_1_0/schoolNotice/deleteSchoolNotice", this::delete);
        gateway.route("GET /app-server/v1_1_0/schoolNotice/getReadDetail", this::readDetail);
    }

    /** A page ("page" from 1, "pageSize") of the notices the user is sent, newest first. */
    private Object list(GatewayServer.Request request) {
        List<Notice> mine = new ArrayList<>();
        for (int i = notices.size() - 1; i >= 0; i--) {
            if (recipients(notices.get(i)).contains(request.account.id)) mine.add(notices.get(i));
        }
        return page(mine, request);
    }

    /** The notice's content; reading it counts the user as a reader. */
    private Object detail(GatewayServer.Request request) {
        Notice notice = notice(request.bodyLong("nid"));
        if (recipients(notice).contains(request.account.id)) notice.readers.add(request.account.id);
        Map<String, Object> item = summary(notice);
        item.put("publishContentVo", notice.contents);
        List<String> teachers = new ArrayList<>();
        for (Long id : notice.teacherIds) teachers.add(campus.accounts.get(id).name);
        item.put("teacherList", teachers);
        return item;
    }

    /** A notice with a "title", its "publishContentVoList", the scope "type" and, for scope 2, the teachers "tids". */
    private Object publish(GatewayServer.Request request) {
        Campus.Account author = request.account;
        if (author.teacherUserType != Campus.USER_TYPE_SCHOOL_ADMIN) {
            throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "没有发布学校通知的权限");
        }
        String title = request.bodyString("title");
        if (title == null || title.trim().isEmpty()) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "请输入标题");
        Notice notice = new Notice(campus.nextId(), author.teacherSchoolId, author.id, title.trim(), request.bodyInt("type"));
        if (request.body.has("publishContentVoList") && request.body.get("publishContentVoList").isJsonArray()) {
            for (JsonElement element : request.body.getAsJsonArray("publishContentVoList")) {
                JsonObject vo = element.getAsJsonObject();
                if (!vo.has("content") || vo.get("content").isJsonNull()) continue;
                Map<String, Object> content = new LinkedHashMap<>();
                content.put("content", vo.get("content").getAsString());
                content.put("type", vo.has("type") && !vo.get("type").isJsonNull() ? vo.get("type").getAsInt() : 1);
                notice.contents.add(content);
            }
        }
        if (notice.contents.isEmpty()) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "请输入通知内容");
        if (notice.scope == SCOPE_SOME_TEACHERS) {
            if (request.body.has("tids") && request.body.get("tids").isJsonArray()) {
                for (JsonElement tid : request.body.getAsJsonArray("tids")) notice.teacherIds.add(tid.getAsLong());
            }
            if (notice.teacherIds.isEmpty()) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "请选择教师");
        }
        notices.add(notice);
        return "发布成功";
    }

    /** A page of the user's own notices, newest first. */
    private Object mine(GatewayServer.Request request) {
        List<Notice> mine = new ArrayList<>();
        for (int i = notices.size() - 1; i >= 0; i--) {
            if (notices.get(i).authorId == request.account.id) mine.add(notices.get(i));
        }
        return page(mine, request);
    }

    private Object delete(GatewayServer.Request request) {
        Notice notice = notice(request.queryInt("nid"));
        if (notice.authorId != request.account.id) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "只能删除自己发布的通知");
        notices.remove(notice);
        return "删除成功";
    }

    /** Who has read the notice and who has not: the teachers, then the parents of each class. */
    private Object readDetail(GatewayServer.Request request) {
        Notice notice = notice(request.queryInt("nid"));
        List<Map<String, Object>> groups = new ArrayList<>();
        List<Long> teachers = new ArrayList<>();
        for (Long id : recipients(notice)) {
            if (campus.accounts.get(id).identities.contains(Campus.IDENTITY_TEACHER)) teachers.add(id);
        }
        groups.add(readGroup(notice, 0, "教师", teachers));
        if (notice.scope == SCOPE_ALL) {
            for (Campus.SchoolClass schoolClass : campus.classes.values()) {
                if (schoolClass.schoolId != notice.schoolId) continue;
                List<Long> parents = new ArrayList<>();
                for (Campus.Account account : campus.accounts.values()) {
                    for (Long child : account.children.keySet()) {
                        Campus.Student student = campus.students.get(child);
                        if (student != null && student.classId == schoolClass.id && !parents.contains(account.id)) parents.add(account.id);
                    }
                }
                groups.add(readGroup(notice, schoolClass.id, schoolClass.name, parents));
            }
        }
        return groups;
    }

    private Map<String, Object> readGroup(Notice notice, long classId, String className, List<Long> members) {
        List<String> read = new ArrayList<>();
        List<String> unread = new ArrayList<>();
        List<Long> readIds = new ArrayList<>();
        for (Long id : members) {
            String name = campus.accounts.get(id).name;
            if (notice.readers.contains(id)) {
                read.add(name);
                readIds.add(id);
            } else {
                unread.add(name);
            }
        }
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("classId", classId);
        group.put("className", className);
        group.put("readCount", read.size());
        group.put("readName", read);
        group.put("readParentUidList", readIds);
        group.put("unReadCount", unread.size());
        group.put("unReadName", unread);
        return group;
    }

    /** The accounts a notice goes to. */
    private Set<Long> recipients(Notice notice) {
        Set<Long> ids = new LinkedHashSet<>();
        for (Campus.Account account : campus.accounts.values()) {
            boolean teacher = account.identities.contains(Campus.IDENTITY_TEACHER)
                    && (account.teacherSchoolId == notice.schoolId || account.teacherSchools.containsKey(notice.schoolId));
            if (teacher && (notice.scope != SCOPE_SOME_TEACHERS || notice.teacherIds.contains(account.id))) ids.add(account.id);
            if (notice.scope == SCOPE_ALL) {
                for (Long child : account.children.keySet()) {
                    Campus.Student student = campus.students.get(child);
                    if (student != null && campus.classes.get(student.classId).schoolId == notice.schoolId) ids.add(account.id);
                }
            }
        }
        return ids;
    }

    private List<Map<String, Object>> page(List<Notice> list, GatewayServer.Request request) {
        int page = Math.max(request.bodyInt("page"), 1);
        int pageSize = request.bodyInt("pageSize") > 0 ? request.bodyInt("pageSize") : 20;
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = (page - 1) * pageSize; i < Math.min(list.size(), page * pageSize); i++) items.add(summary(list.get(i)));
        return items;
    }

    private Map<String, Object> summary(Notice notice) {
        String text = null;
        String image = null;
        int images = 0;
        for (Map<String, Object> content : notice.contents) {
            if ((int) content.get("type") == 0) {
                if (image == null) image = (String) content.get("content");
                images++;
            } else if (text == null) {
                text = (String) content.get("content");
            }
        }
        Set<Long> recipients = recipients(notice);
        int read = 0;
        for (Long id : recipients) if (notice.readers.contains(id)) read++;
        Campus.Account author = campus.accounts.get(notice.authorId);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("headimg", "");
        item.put("imgNum", images);
        item.put("imgUrl", image);
        item.put("nid", notice.id);
        item.put("readCount", read);
        item.put("simpleContent", text);
        item.put("time", notice.time);
        item.put("title", notice.title);
        item.put("tname", author == null ? "" : author.name);
        item.put("unReadCount", recipients.size() - read);
        item.put("visibleScope", notice.scope);
        return item;
    }

    private Notice notice(long nid) {
        for (Notice notice : notices) {
            if (notice.id == nid) return notice;
        }
        throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "通知不存在");
    }
}
