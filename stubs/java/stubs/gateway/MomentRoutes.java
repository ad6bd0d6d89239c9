package stubs.gateway;

import com.google.gson.JsonElement;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

/**
 * Stands in for the class-moments paths of the campus gateway (app-server/v1_1_0/dynamic/...):
 * the feed of one class or of all the user's classes, the user's own moments, publishing to classes,
 * likes, comments and replies, and deleting one's own moment. Moments are kept in memory as the app sends them; the
 * seed holds one photo moment of the seed teacher in the seed class, its photo kept by the server.
 */
final class MomentRoutes {

    static final class Moment {
        final long id;
        final long teacherId;
        final Set<Long> classIds;
        final String content;
        /** 0 photos, 1 video. */
        final int type;
        /** Photo URLs, or the one video URL. */
        final List<String> media;
        final String coverUrl;
        final String createTime = GatewayServer.now();
        /** Account id to the time of the like. */
        final Map<Long, String> likes = new LinkedHashMap<>();
        final List<Map<String, Object>> comments = new ArrayList<>();

        Moment(long id, long teacherId, Set<Long> classIds, String content, int type, List<String> media, String coverUrl) {
            this.id = id;
            this.teacherId = teacherId;
            this.classIds = classIds;
            this.content = content;
            this.type = type;
            this.media = media;
            this.coverUrl = coverUrl;
        }
    }

    private final Campus campus;
    /** Oldest first. */
    final List<Moment> moments = new ArrayList<>();

    MomentRoutes(GatewayServer gateway) {
        campus = gateway.campus;
        gateway.route("POST /app-server/v1_1_0/dynamic/getDynamicListByClassId", this::list);
        gateway.route("POST /app-server/v1_1_0/dynamic/pushDynamicData", this::publish);
        gateway.route("GET /app-server/v1_1_0/dynamic/likeClassesDynamic", this::like);
        gateway.route("POST /app-server/v1_1_0/dynamic/publishCommentAndReply", this::comment);
        gateway.route("GET /app-server/v1_1_0/dynamic/deleteClassNews", this::delete);
        gateway.route("GET /app-server/v1_1_0/dynamic/getDynamicById", this::detail);
        gateway.route("GET /app-server/v1_1_0/dynamic/getMyDynamicList", this::listMine);

        Campus.SchoolClass seedClass = campus.classes.values().iterator().next();
        String photo = "/picture/seed-spring-outing.png";
        gateway.publishFile(photo, png(0x4CAF50));
        Set<Long> classIds = new LinkedHashSet<>();
        classIds.add(seedClass.id);
        List<String> media = new ArrayList<>();
        media.add(gateway.url() + photo);
        moments.add(new Moment(campus.nextId(), seedClass.headTeacherId, classIds, "春游照片", 0, media, ""));
    }

    void post(Campus.Account teacher, String content) {
        moments.add(new Moment(campus.nextId(), teacher.id, classesOf(teacher), content, 0, new ArrayList<>(), ""));
    }

    /** The classes whose moments the account sees: those it teaches and those of its children. */
    private Set<Long> classesOf(Campus.Account account) {
        Set<Long> ids = new LinkedHashSet<>();
        for (Campus.SchoolClass schoolClass : campus.classes.values()) {
            if (schoolClass.teacherIds.contains(account.id)) ids.add(schoolClass.id);
        }
        for (Long studentId : account.children.keySet()) ids.add(campus.students.get(studentId).classId);
        return ids;
    }

    private Moment visibleMoment(Campus.Account account, long id) {
        Set<Long> mine = classesOf(account);
        for (Moment moment : moments) {
            if (moment.id != id) continue;
            for (Long classId : moment.classIds) {
                if (mine.contains(classId)) return moment;
            }
        }
        throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "该动态不存在");
    }

    /** One page ("page" from 1, "pageSize") of a class's moments ("cid"; none: all the user's classes), newest first. */
    private Object list(GatewayServer.Request request) {
        JsonElement cid = request.body.get("cid");
        Set<Long> classIds = classesOf(request.account);
        if (cid != null && !cid.isJsonNull()) classIds.retainAll(Set.of(cid.getAsLong()));
        List<Moment> shown = new ArrayList<>();
        for (int i = moments.size() - 1; i >= 0; i--) {
            for (Long classId : moments.get(i).classIds) {
                if (classIds.contains(classId)) {
                    shown.add(moments.get(i));
                    break;
                }
            }
        }
        int page = Math.max(request.bodyInt("page"), 1);
        int pageSize = request.bodyInt("pageSize") > 0 ? request.bodyInt("pageSize") : 20;
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * pageSize; i < Math.min(shown.size(), page * pageSize); i++) {
            list.add(item(shown.get(i), request.account, classIds));
        }
        return list;
    }

    /** The user's own moments, newest first (我的动态). */
    private Object listMine(GatewayServer.Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = moments.size() - 1; i >= 0; i--) {
            Moment moment = moments.get(i);
            if (moment.teacherId == request.account.id) list.add(item(moment, request.account, moment.classIds));
        }
        return list;
    }

    /** One moment ("did") the user sees, as the class-moment messages open it. */
    private Object detail(GatewayServer.Request request) {
        return item(visibleMoment(request.account, request.queryInt("did")), request.account, classesOf(request.account));
    }

    private Map<String, Object> item(Moment moment, Campus.Account viewer, Set<Long> shownClasses) {
        Campus.Account teacher = campus.accounts.get(moment.teacherId);
        List<String> classNames = new ArrayList<>();
        String cname = "";
        for (Long classId : moment.classIds) {
            String name = campus.classes.get(classId).name;
            classNames.add(name);
            if (cname.isEmpty() && shownClasses.contains(classId)) cname = name;
        }
        List<Map<String, Object>> likeData = new ArrayList<>();
        for (Map.Entry<Long, String> like : moment.likes.entrySet()) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("createTime", like.getValue());
            data.put("userId", String.valueOf(like.getKey()));
            data.put("userName", campus.accounts.get(like.getKey()).name);
            likeData.add(data);
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("cname", cname);
        item.put("commentData", moment.comments);
        item.put("coverurl", moment.coverUrl);
        item.put("createtime", moment.createTime);
        item.put("dcontent", moment.content);
        item.put("did", moment.id);
        item.put("headimg", "");
        item.put("imgs", String.join(",", moment.media));
        item.put("likeData", likeData);
        item.put("likecount", moment.likes.size());
        item.put("likeflg", moment.likes.containsKey(viewer.id) ? 1 : 0);
        item.put("tid", moment.teacherId);
        item.put("tname", teacher == null ? "" : teacher.name);
        item.put("type", moment.type);
        item.put("visibleClassList", classNames);
        return item;
    }

    /** A teacher posts to some of the classes they teach ("cids"): photos ("imgs") or a video ("videoUrl", "videoImgs"). */
    private Object publish(GatewayServer.Request request) {
        Set<Long> classIds = new LinkedHashSet<>();
        Set<Long> teaches = classesOf(request.account);
        if (request.body.has("cids")) {
            for (JsonElement cid : request.body.getAsJsonArray("cids")) {
                if (!teaches.contains(cid.getAsLong())) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "不是该班级的老师");
                classIds.add(cid.getAsLong());
            }
        }
        if (classIds.isEmpty()) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "请选择班级");
        int type = request.bodyInt("type");
        List<String> media = new ArrayList<>();
        if (type == 1) {
            String video = request.bodyString("videoUrl");
            if (video == null) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "请选择视频");
            media.add(video);
        } else if (request.body.has("imgs")) {
            for (JsonElement img : request.body.getAsJsonArray("imgs")) media.add(img.getAsString());
        }
        String cover = type == 1 ? request.bodyString("videoImgs") : "";
        moments.add(new Moment(campus.nextId(), request.account.id, classIds, request.bodyString("content"), type, media,
                cover == null ? "" : cover));
        return null;
    }

    /** "type" is the user's like before the tap: 0 likes the moment ("did"), 1 takes the like back. */
    private Object like(GatewayServer.Request request) {
        Moment moment = visibleMoment(request.account, request.queryInt("did"));
        if (request.queryInt("type") == 0) moment.likes.put(request.account.id, GatewayServer.now());
        else moment.likes.remove(request.account.id);
        return null;
    }

    /** A comment on the moment ("newsId"), or a reply ("replyUserId", "replyName", "parentId"). */
    private Object comment(GatewayServer.Request request) {
        Moment moment = visibleMoment(request.account, request.bodyLong("newsId"));
        String content = request.bodyString("content");
        if (content == null || content.isEmpty()) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "请输入评论内容");
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("commentBody", content);
        comment.put("floor", moment.comments.size() + 1);
        comment.put("id", campus.nextId());
        comment.put("parentId", request.bodyLong("parentId"));
        comment.put("replyUserId", request.bodyLong("replyUserId"));
        comment.put("replyUserName", request.bodyString("replyName"));
        comment.put("userId", request.account.id);
        comment.put("userName", request.account.name);
        comment.put("headimg", "");
        comment.put("replyUserType", request.body.has("replyUserType") ? request.bodyInt("replyUserType") : null);
        moment.comments.add(comment);
        return null;
    }

    /** Deletes the user's own moment ("did"). */
    private Object delete(GatewayServer.Request request) {
        Moment moment = visibleMoment(request.account, request.queryInt("did"));
        if (moment.teacherId != request.account.id) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "只能删除自己发布的动态");
        moments.remove(moment);
        return null;
    }

    /** A small one-colour PNG, the seed moment's photo. */
    static byte[] png(int rgb) {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
