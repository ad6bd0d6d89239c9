package stubs.gateway;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.InMemoryImServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the campus gateway's message paths: the join applications a head teacher reviews
 * (app-server/v1_0_0/msg/applyToClassList, verifyApply; the class's students to match a child to are
 * ContactsRoutes's), system notifications (v1_6_0/notify/getSystemNotifyList), class messages
 * (notify/getClassMsgList) and the class-moment messages of likes and comments
 * (v1_1_0/dynamic/getClassNewsPushList), and class votes (v1_1_0/vote/getVoteMsgList, getVoteDetail).
 * Like the real gateway it tells the addressee through the IM
 * server (the IM stand-in's InMemoryImServer): each notice arrives as a message from the system account
 * of its kind, the conversation that the 消息 tab lists. Applications are ClassRoutes's and moments
 * MomentRoutes's; new applications, likes and comments are told as they come. The seed has a mother's
 * pending application for her child in 一年级2班, the school's opened products as system notifications,
 * and a leave request (an H5 page) as the seed class's message; a leave request is unseen by a teacher
 * of the class until its message is listed to him. Class notices (NoticeRoutes) and
 * homework (HomeworkRoutes) are told to the parents of the classes as they are published. Votes are
 * published only from a screen the app no longer reaches, so the seed has one, the teacher's in
 * 一年级1班.
 */
final class MessageRoutes {

    static final String APPLY_LIST = "188000088011";
    static final String SYSTEM_NOTICE = "188000088061";
    static final String CLASS_DYNAMIC = "188000088071";
    static final String CLASS_MSG = "188000088131";
    static final String CLASS_VOTE = "188000088021";
    static final String CLASS_ASSIGNMENTS = "188000088031";
    static final String CLASS_BULLETIN = "188000088041";
    /** Phone of the seed's applicant, the mother of 陈小华 (一年级2班). */
    static final String APPLICANT_PHONE = "13800000005";
    private static final String[] PRODUCTS = {"守护者", "彩虹糖", "人脸考勤", "分班播报", "校车"};

    private final Campus campus;
    private final ClassRoutes classes;
    private final MomentRoutes moments;
    private final InMemoryImServer im = InMemoryImServer.get();
    private final Gson gson = new Gson();
    /** Account id to its system notifications, newest last. */
    private final Map<Long, List<Map<String, Object>>> systemNotices = new HashMap<>();
    /** Class id to its class messages, newest last. */
    private final Map<Long, List<Map<String, Object>>> classMessages = new HashMap<>();
    /** Account id to the ids of the class messages it has been sent in a list. */
    private final Map<Long, Set<Long>> seenClassMessages = new HashMap<>();
    /** Account id to the likes and comments on its moments, newest last. */
    private final Map<Long, List<Map<String, Object>>> momentNews = new HashMap<>();
    /** Votes as VoteDetailVo, oldest first; each keeps its class id under "cid". */
    private final List<Map<String, Object>> votes = new ArrayList<>();

    MessageRoutes(GatewayServer gateway, ClassRoutes classes, MomentRoutes moments) {
        campus = gateway.campus;
        this.classes = classes;
        this.moments = moments;
        im.putUser(APPLY_LIST, "申请列表", null);
        im.putUser(SYSTEM_NOTICE, "系统通知", null);
        im.putUser(CLASS_DYNAMIC, "班级动态", null);
        im.putUser(CLASS_MSG, "班级消息", null);
        im.putUser(CLASS_VOTE, "投票表决", null);
        im.putUser(CLASS_ASSIGNMENTS, "课程作业", null);
        im.putUser(CLASS_BULLETIN, "班级公告", null);
        gateway.notices.onPublished = this::noticePublished;
        gateway.homework.onPublished = this::homeworkPublished;

        Campus.Account mother = campus.addAccount(APPLICANT_PHONE, "陈小华妈妈");
        mother.password = Campus.md5(GatewayServer.SEED_PASSWORD);
        mother.identities.add(Campus.IDENTITY_PARENT);
        Campus.SchoolClass secondClass = classNamed("一年级2班");
        classes.applications.add(new ClassRoutes.Application(secondClass.id, mother.id, Campus.IDENTITY_PARENT,
                "陈小华", mother.phone, "妈妈", 0, GatewayServer.TEACHER_PHONE));
        applied(null);

        for (Campus.School school : campus.schools.values()) {
            for (int product : school.products) {
                for (Campus.Account teacher : campus.accounts.values()) {
                    if (teacher.identities.contains(Campus.IDENTITY_TEACHER) && teacher.teacherSchoolId == school.id) {
                        tellProductOpened(teacher, product);
                    }
                }
            }
        }

        Campus.SchoolClass seedClass = classNamed("一年级1班");
        Campus.Account father = campus.accountsByPhone.get(GatewayServer.PARENT_PHONE);
        long child = father.children.keySet().iterator().next();
        requestLeave(campus.students.get(child), father.children.get(child));
        addVote(campus.accountsByPhone.get(GatewayServer.TEACHER_PHONE), seedClass, "春游去哪里", "植物园", "科技馆");

        gateway.route("POST /app-server/v1_0_0/msg/applyToClassList", this::applications);
        gateway.route("POST /app-server/v1_0_0/msg/verifyApply", this::verify);
        gateway.route("POST /app-server/v1_6_0/notify/getSystemNotifyList", this::systemNotices);
        gateway.route("POST /app-server/notify/getClassMsgList", this::classMessages);
        gateway.route("GET /app-server/v1_1_0/dynamic/getClassNewsPushList", this::momentNews);
        gateway.route("POST /app-server/v1_1_0/vote/getVoteMsgList", this::voteMessages);
        gateway.route("POST /app-server/v1_1_0/vote/getVoteDetail", this::voteDetail);
        gateway.after("POST /app-server/v1_0_0/msg/teacherJoinClass", this::applied);
        gateway.after("POST /app-server/v1_0_0/msg/parentJoinClass", this::applied);
        gateway.after("GET /app-server/v1_1_0/dynamic/likeClassesDynamic", this::liked);
        gateway.after("POST /app-server/v1_1_0/dynamic/publishCommentAndReply", this::commented);
    }

    private Campus.SchoolClass classNamed(String name) {
        for (Campus.SchoolClass schoolClass : campus.classes.values()) {
            if (schoolClass.name.equals(name)) return schoolClass;
        }
        throw new IllegalStateException("no class " + name);
    }

    // Applications to join a class

    /** Tells the class's head teacher of the application just kept. */
    private Object applied(GatewayServer.Request request) {
        ClassRoutes.Application application = classes.applications.get(classes.applications.size() - 1);
        Campus.SchoolClass schoolClass = campus.classes.get(application.classId);
        Campus.Account head = campus.accounts.get(schoolClass.headTeacherId);
        String who = application.relation == null ? application.name : application.name + application.relation;
        im.deliver(head.imAccount(), APPLY_LIST, "申请列表", who + "申请加入" + schoolClass.name, null);
        return null;
    }

    /** The applications to the classes the user heads, newest first, a page at a time. */
    private Object applications(GatewayServer.Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = classes.applications.size() - 1; i >= 0; i--) {
            ClassRoutes.Application application = classes.applications.get(i);
            Campus.SchoolClass schoolClass = campus.classes.get(application.classId);
            if (schoolClass.headTeacherId != request.account.id) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("headImg", null);
            item.put("type", application.identity == Campus.IDENTITY_PARENT ? 1 : 0);
            item.put("sName", application.name);
            item.put("relation", application.relation);
            item.put("cname", schoolClass.name);
            item.put("status", application.status);
            item.put("aid", i + 1);
            item.put("cid", schoolClass.id);
            item.put("phone", application.phone);
            list.add(item);
        }
        return page(list, request.bodyInt("page"), request.bodyInt("pageSize"));
    }

    /**
     * Decides an application ("aid"): type 1 agrees, 2 refuses. Agreeing to a parent's needs the
     * student of the class ("csid") that is the child; the parent is then bound to it. Agreeing to a
     * teacher's makes them a teacher of the class.
     */
    private Object verify(GatewayServer.Request request) {
        int aid = request.bodyInt("aid");
        if (aid < 1 || aid > classes.applications.size()) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "申请不存在");
        ClassRoutes.Application application = classes.applications.get(aid - 1);
        Campus.SchoolClass schoolClass = campus.classes.get(application.classId);
        if (schoolClass.headTeacherId != request.account.id) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "只有班主任可以审核");
        if (application.status != 0) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "该申请已处理");
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("tid", schoolClass.headTeacherId);
        if (request.bodyInt("type") == 2) {
            application.status = 2;
            return result;
        }
        Campus.Account applicant = campus.accounts.get(application.accountId);
        if (application.identity == Campus.IDENTITY_PARENT) {
            Campus.Student student = campus.students.get(request.bodyLong("csid"));
            if (student == null || student.classId != schoolClass.id) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "请选择学生");
            applicant.children.put(student.id, application.relation);
            result.put("cpid", applicant.id);
            result.put("csid", student.id);
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("title", student.name + application.relation);
            result.put("content", gson.toJson(content));
        } else {
            schoolClass.teacherIds.add(applicant.id);
        }
        application.status = 1;
        return result;
    }

    // System notifications and class messages

    private void tellProductOpened(Campus.Account teacher, int product) {
        String name = PRODUCTS[product];
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("msgType", 12);
        content.put("title", name + "已开通");
        content.put("body", "贵校已开通" + name + "，点击查看");
        content.put("product", product);
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("title", name + "已开通");
        notice.put("content", gson.toJson(content));
        notice.put("ctime", GatewayServer.now());
        notice.put("url", null);
        notice.put("msgType", 12);
        notice.put("receiverType", Campus.IDENTITY_TEACHER - 1);
        systemNotices.computeIfAbsent(teacher.id, id -> new ArrayList<>()).add(notice);
        im.deliver(teacher.imAccount(), SYSTEM_NOTICE, "系统通知", "贵校已开通" + name, null);
    }

    /** The user's notifications for the identity ("receiverType" 1 teacher, 2 parent), newest first. */
    private Object systemNotices(GatewayServer.Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> notice : systemNotices.getOrDefault(request.account.id, new ArrayList<>())) {
            if (((Integer) notice.get("receiverType")) == request.bodyInt("receiverType")) list.add(0, notice);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("detailList", page(list, request.bodyInt("currentPage"), request.bodyInt("pageSize")));
        info.put("totalCount", list.size());
        return info;
    }

    private void addClassMessage(Campus.SchoolClass schoolClass, int msgType, Map<String, Object> content, String url) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("id", campus.nextId());
        message.put("sid", schoolClass.schoolId);
        message.put("content", gson.toJson(content));
        message.put("ctime", GatewayServer.now());
        message.put("url", url);
        message.put("msgType", msgType);
        classMessages.computeIfAbsent(schoolClass.id, id -> new ArrayList<>()).add(message);
        for (Long teacherId : schoolClass.teacherIds) {
            im.deliver(campus.accounts.get(teacherId).imAccount(), CLASS_MSG, "班级消息", (String) content.get("title"), null);
        }
    }

    /** A leave request for the child (an H5 page), as a parent of the given relation sends it: a message of its class. */
    void requestLeave(Campus.Student child, String relation) {
        Campus.SchoolClass schoolClass = campus.classes.get(child.classId);
        Map<String, Object> leave = new LinkedHashMap<>();
        leave.put("msgType", 10);
        leave.put("title", child.name + "的请假申请");
        leave.put("absenceTypeName", "病假");
        leave.put("startTime", "2026-12-17 08:00");
        leave.put("endTime", "2026-12-17 17:00");
        leave.put("relation", relation);
        leave.put("class", schoolClass.name);
        addClassMessage(schoolClass, 10, leave, "/#/leaveDetail?id=" + campus.nextId());
    }

    /** Whether the class has a leave request that the teacher has not yet seen listed: the class tab's dot. */
    boolean unseenLeave(Campus.Account teacher, long classId) {
        Set<Long> seen = seenClassMessages.getOrDefault(teacher.id, new HashSet<>());
        for (Map<String, Object> message : classMessages.getOrDefault(classId, new ArrayList<>())) {
            if ((Integer) message.get("msgType") == 10 && !seen.contains((Long) message.get("id"))) return true;
        }
        return false;
    }

    /** The messages of a class ("cid") the user teaches, newest first. */
    private Object classMessages(GatewayServer.Request request) {
        Campus.SchoolClass schoolClass = campus.classes.get(request.bodyLong("cid"));
        List<Map<String, Object>> list = new ArrayList<>();
        if (schoolClass != null && schoolClass.teacherIds.contains(request.account.id)) {
            list.addAll(classMessages.getOrDefault(schoolClass.id, new ArrayList<>()));
            Collections.reverse(list);
        }
        List<Map<String, Object>> shown = page(list, request.bodyInt("currentPage"), request.bodyInt("pageSize"));
        for (Map<String, Object> message : shown) {
            seenClassMessages.computeIfAbsent(request.account.id, id -> new HashSet<>()).add((Long) message.get("id"));
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("classMsgList", shown);
        info.put("totalCount", list.size());
        return info;
    }

    // Likes and comments on class moments

    private Object liked(GatewayServer.Request request) {
        if (request.queryInt("type") == 0) tellPoster(request, request.queryInt("did"), 2, null);
        return null;
    }

    private Object commented(GatewayServer.Request request) {
        tellPoster(request, request.bodyLong("newsId"), 3, request.bodyString("content"));
        return null;
    }

    /** Keeps the like (type 2) or comment (3) as the poster's moment message and tells them. */
    private void tellPoster(GatewayServer.Request request, long momentId, int type, String comment) {
        MomentRoutes.Moment moment = null;
        for (MomentRoutes.Moment m : moments.moments) {
            if (m.id == momentId) moment = m;
        }
        if (moment == null || moment.teacherId == request.account.id) return;
        Map<String, Object> news = new LinkedHashMap<>();
        news.put("commentContent", comment);
        news.put("createTime", GatewayServer.now());
        news.put("dynamicContent", moment.content);
        news.put("headimg", null);
        news.put("did", moment.id);
        news.put("imgNum", moment.type == 0 ? moment.media.size() : 0);
        news.put("imgUrl", moment.type == 0 && !moment.media.isEmpty() ? moment.media.get(0) : null);
        news.put("name", request.account.name);
        news.put("type", type);
        momentNews.computeIfAbsent(moment.teacherId, id -> new ArrayList<>()).add(news);

        String text = request.account.name + (type == 2 ? "赞了你的动态" : "评论了你的动态：" + comment);
        tell(campus.accounts.get(moment.teacherId), CLASS_DYNAMIC, "班级动态", text,
                moment.classIds.iterator().next(), moment.id, request.account.id, (String) news.get("createTime"), type);
    }

    /**
     * Tells the account as the system account of a class's notices: its push payload carries what
     * the message route reads (class "cid", item "nid", sender "tcsid", "date", "type").
     */
    private void tell(Campus.Account to, String account, String nick, String text, long cid, long nid, long tcsid,
                      String date, int type) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("cid", cid);
        bean.put("nid", nid);
        bean.put("date", date);
        bean.put("tcsid", tcsid);
        bean.put("type", type);
        Map<String, Object> ext = new LinkedHashMap<>();
        ext.put("msgType", type);
        ext.put("content", gson.toJson(bean));
        Map<String, Object> payload = new HashMap<>();
        payload.put("ext", gson.toJson(ext));
        im.deliver(to.imAccount(), account, nick, text, payload);
    }

    /** The parents of the class's students. */
    private List<Campus.Account> parentsIn(long classId) {
        List<Campus.Account> parents = new ArrayList<>();
        for (Campus.Account account : campus.accounts.values()) {
            for (Long studentId : account.children.keySet()) {
                if (campus.students.get(studentId).classId == classId && !parents.contains(account)) parents.add(account);
            }
        }
        return parents;
    }

    // Class notices and homework, told to the classes' parents

    private void noticePublished(NoticeRoutes.Notice notice) {
        for (Long cid : notice.classIds) {
            for (Campus.Account parent : parentsIn(cid)) {
                tell(parent, CLASS_BULLETIN, "班级公告", notice.title, cid, notice.id, notice.teacherId, notice.createTime, 1);
            }
        }
    }

    private void homeworkPublished(HomeworkRoutes.Task task) {
        Campus.Account teacher = campus.accounts.get(task.teacherId);
        for (Long cid : task.classIds) {
            for (Campus.Account parent : parentsIn(cid)) {
                tell(parent, CLASS_ASSIGNMENTS, "课程作业", teacher.name + "布置了作业：" + task.content, cid, task.id,
                        task.teacherId, task.createTime, 1);
            }
        }
    }

    // Class votes

    private void addVote(Campus.Account teacher, Campus.SchoolClass schoolClass, String name, String... options) {
        Map<String, Object> vote = new LinkedHashMap<>();
        int vid = votes.size() + 1;
        List<Map<String, Object>> items = new ArrayList<>();
        for (String option : options) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("item", option);
            item.put("status", 0);
            item.put("users", new ArrayList<>());
            item.put("vcount", 0);
            item.put("viid", vid * 100 + items.size() + 1);
            items.add(item);
        }
        vote.put("cid", schoolClass.id);
        vote.put("cname", Collections.singletonList(schoolClass.name));
        vote.put("endtime", "2026-12-31 18:00:00");
        vote.put("headUrl", null);
        vote.put("imgs", new ArrayList<>());
        vote.put("status", 0);
        vote.put("tid", teacher.id);
        vote.put("time", GatewayServer.now());
        vote.put("tname", teacher.name);
        vote.put("vcount", 0);
        vote.put("vid", vid);
        vote.put("vname", name);
        vote.put("voteitem", items);
        vote.put("vtype", 0);
        votes.add(vote);
        for (Campus.Account parent : parentsIn(schoolClass.id)) {
            tell(parent, CLASS_VOTE, "投票表决", teacher.name + "发起了投票：" + name, schoolClass.id, vid, teacher.id,
                    (String) vote.get("time"), 1);
        }
    }

    /** The votes of the classes the user teaches or has children in, newest first, as VoteMsgListResponse. */
    private Object voteMessages(GatewayServer.Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> vote : votes) {
            long cid = (Long) vote.get("cid");
            if (!campus.classes.get(cid).teacherIds.contains(request.account.id) && !parentsIn(cid).contains(request.account)) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("headUrl", vote.get("headUrl"));
            item.put("img", null);
            item.put("imgCount", 0);
            item.put("msgType", 1);
            item.put("sendTime", vote.get("time"));
            item.put("tid", vote.get("tid"));
            item.put("tname", vote.get("tname"));
            item.put("vid", vote.get("vid"));
            item.put("vname", vote.get("vname"));
            list.add(0, item);
        }
        return page(list, request.bodyInt("page"), request.bodyInt("pageSize"));
    }

    /** One vote ("vid") with its options and their counts. */
    private Object voteDetail(GatewayServer.Request request) {
        int vid = request.bodyInt("vid");
        if (vid < 1 || vid > votes.size()) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "投票不存在");
        return votes.get(vid - 1);
    }

    /** The likes and comments on the user's moments, newest first, a page at a time. */
    private Object momentNews(GatewayServer.Request request) {
        List<Map<String, Object>> list = new ArrayList<>(momentNews.getOrDefault(request.account.id, new ArrayList<>()));
        Collections.reverse(list);
        return page(list, request.queryInt("page"), request.queryInt("pageSize"));
    }

    private static <T> List<T> page(List<T> list, int page, int pageSize) {
        if (pageSize <= 0) return list;
        int from = Math.max(page - 1, 0) * pageSize;
        return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + pageSize, list.size())));
    }
}
