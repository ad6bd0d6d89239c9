package stubs.gateway;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the campus gateway's photo-album paths (app-server/v1_1_0/photo/..., user/addUserVideoData)
 * of the campus gateway (gateway-api.school-portal.example), which can't be had here. Each parent keeps an
 * album per child of the photos and videos they put in it from the class's moments, notices and chats, an
 * album cover, and the photos of the old album (Campus.Account.historyPhotos holds their URLs). The seed
 * gives the seed parent two photos of his first child and one old photo, their images kept by the server.
 */
public final class AlbumRoutes {

    /** A photo (type 0) or a video (type 1, its cover as the image) of a parent's album of a child. */
    static final class Photo {
        final int hid;
        final long ownerId;
        final long studentId;
        final String imgpath;
        final String videoUrl;
        final int type;
        final Integer sourceType;
        final String sourceContent;
        final String createTime;
        final boolean old;

        Photo(int hid, long ownerId, long studentId, String imgpath, String videoUrl, int type, Integer sourceType,
              String sourceContent, String createTime, boolean old) {
            this.hid = hid;
            this.ownerId = ownerId;
            this.studentId = studentId;
            this.imgpath = imgpath;
            this.videoUrl = videoUrl;
            this.type = type;
            this.sourceType = sourceType;
            this.sourceContent = sourceContent;
            this.createTime = createTime;
            this.old = old;
        }
    }

    private final GatewayServer gateway;
    private final Campus campus;
    private final List<Photo> photos = new ArrayList<>();
    /** Account id to the URL of its album cover. */
    private final Map<Long, String> covers = new LinkedHashMap<>();
    private int nextHid = 1;

    AlbumRoutes(GatewayServer gateway) {
        this.gateway = gateway;
        campus = gateway.campus;
        seed();
        gateway.route("POST /app-server/v1_1_0/photo/getUserPhotoListByParams", this::album);
        gateway.route("GET /app-server/v1_1_0/photo/getUserPhotoList", this::oldAlbum);
        gateway.route("POST /app-server/v1_1_0/photo/addUserPhotoData", this::addPhoto);
        gateway.route("POST /app-server/v1_1_0/user/addUserVideoData", this::addVideo);
        gateway.route("POST /app-server/v1_1_0/photo/delUserPhotoData", this::deletePhoto);
        gateway.route("GET /app-server/v1_1_0/photo/getUserInfo", request -> covers.get(request.account.id));
        gateway.route("POST /app-server/v1_1_0/photo/updateUserbackdrop", this::updateCover);
    }

    private void seed() {
        Campus.Account father = campus.accountsByPhone.get(GatewayServer.PARENT_PHONE);
        long child = father.children.keySet().iterator().next();
        photos.add(new Photo(nextHid++, father.id, child, image("/picture/album-sports-day.png", 0x2196F3), null, 0, 3,
                "运动会通知", "2024-05-18 16:00:00", false));
        photos.add(new Photo(nextHid++, father.id, child, image("/picture/album-spring-outing.png", 0xFF9800), null, 0, 2,
                "春游照片", "2024-05-20 09:30:00", false));
        String old = image("/picture/album-first-day.png", 0x9C27B0);
        photos.add(new Photo(nextHid++, father.id, child, old, null, 0, null, null, "2021-09-01 08:00:00", true));
        father.historyPhotos.add(old);
    }

    /** The URL of the cover the user with the phone chose for their albums, or null. */
    public String cover(String phone) {
        synchronized (gateway) {
            return covers.get(campus.accountsByPhone.get(phone).id);
        }
    }

    /** The number of photos in the user's album of the child. */
    int count(long ownerId, long studentId) {
        int count = 0;
        for (Photo photo : photos) {
            if (photo.ownerId == ownerId && photo.studentId == studentId && !photo.old) count++;
        }
        return count;
    }

    /** The signed-in user's album of the child ("csid"), newest first, a page of photos grouped by day. */
    private Object album(GatewayServer.Request request) {
        long studentId = request.bodyLong("csid");
        List<Photo> mine = new ArrayList<>();
        for (Photo photo : photos) {
            if (photo.ownerId == request.account.id && photo.studentId == studentId && !photo.old) mine.add(photo);
        }
        return page(mine, request.bodyInt("page"), request.bodyInt("pageSize"));
    }

    private Object oldAlbum(GatewayServer.Request request) {
        List<Photo> old = new ArrayList<>();
        for (Photo photo : photos) {
            if (photo.ownerId == request.account.id && photo.old) old.add(photo);
        }
        return page(old, request.queryInt("page"), request.queryInt("pageSize"));
    }

    private static List<Map<String, Object>> page(List<Photo> list, int page, int pageSize) {
        list.sort(Comparator.comparing((Photo photo) -> photo.createTime).reversed());
        int from = Math.max(page - 1, 0) * pageSize;
        List<Map<String, Object>> days = new ArrayList<>();
        Map<String, Object> day = null;
        for (Photo photo : list.subList(Math.min(from, list.size()), Math.min(from + pageSize, list.size()))) {
            String date = photo.createTime.substring(0, 10);
            if (day == null || !date.equals(day.get("stime"))) {
                day = new LinkedHashMap<>();
                day.put("dateOfMonth", date.substring(0, 7));
                day.put("stime", date);
                day.put("photoVos", new ArrayList<Map<String, Object>>());
                days.add(day);
            }
            Map<String, Object> vo = new LinkedHashMap<>();
            vo.put("createTime", photo.createTime);
            vo.put("imgpath", photo.imgpath);
            vo.put("sourceContent", photo.sourceContent);
            vo.put("sourceType", photo.sourceType);
            vo.put("type", photo.type);
            vo.put("videoUrl", photo.videoUrl);
            vo.put("hid", photo.hid);
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> vos = (List<Map<String, Object>>) day.get("photoVos");
            vos.add(vo);
        }
        return days;
    }

    /** Puts a photo ("url") of a class's moment, notice or chat into the user's album of the child ("csid"). */
    private Object addPhoto(GatewayServer.Request request) {
        photos.add(new Photo(nextHid++, request.account.id, child(request), request.bodyString("url"), null, 0,
                request.bodyInt("sourceType"), request.bodyString("sourceContent"), GatewayServer.now(), false));
        return null;
    }

    private Object addVideo(GatewayServer.Request request) {
        photos.add(new Photo(nextHid++, request.account.id, child(request), request.bodyString("coverImgUrl"),
                request.bodyString("videoUrl"), 1, request.bodyInt("sourceType"), request.bodyString("sourceContent"),
                GatewayServer.now(), false));
        return null;
    }

    private long child(GatewayServer.Request request) {
        long studentId = request.bodyLong("csid");
        if (!request.account.children.containsKey(studentId)) {
            throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "你不是该学生的家长");
        }
        return studentId;
    }

    private Object deletePhoto(GatewayServer.Request request) {
        int hid = request.bodyInt("hid");
        for (Photo photo : photos) {
            if (photo.hid == hid && photo.ownerId == request.account.id) {
                photos.remove(photo);
                if (photo.old) request.account.historyPhotos.remove(photo.imgpath);
                return null;
            }
        }
        throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "照片不存在");
    }

    private Object updateCover(GatewayServer.Request request) {
        String cover = request.bodyString("coverImg");
        if (request.bodyLong("userId") != request.account.id || cover == null || cover.isEmpty()) {
            throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "封面设置失败");
        }
        covers.put(request.account.id, cover);
        return cover;
    }

    /** Publishes a small one-colour image at the path; returns its URL. */
    private String image(String path, int rgb) {
        gateway.publishFile(path, MomentRoutes.png(rgb));
        return gateway.url() + path;
    }
}
