package stubs.gateway;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the gateway's face paths (faceentrance/face/userface...) of the campus gateway
 * (gateway-api.school-portal.example), which can't be had here. A face photo that the app put in
 * the object store (its "facepass/" keys) gets a feature value (the MD5 of its bytes; a key with no photo
 * has none: no face found), and the face that the app adds with it is kept on the account (or the child).
 * A child's temporary pickup people (faceentrance/temporary...) are kept with their faces: the phone is
 * proved by an SMS code, which answers a key for the saving and the face the phone's account has, if any.
 */
final class FaceRoutes {

    private final GatewayServer gateway;
    private final Campus campus;
    /** A child's temporary pickup people, by the child's id. */
    private final Map<Long, List<Map<String, Object>>> temporaryFaces = new LinkedHashMap<>();
    /** The key answered for a phone proved by its code, to that phone. */
    private final Map<String, String> phoneKeys = new LinkedHashMap<>();
    private int lastRelationId;

    FaceRoutes(GatewayServer gateway) {
        this.gateway = gateway;
        campus = gateway.campus;
        gateway.route("POST /v1_1_0/faceentrance/face/userface", this::userFace);
        gateway.route("POST /v1_1_0/faceentrance/face/userface/add", this::addFace);
        gateway.route("POST /v1_1_0/faceentrance/face/userface/delete", this::deleteFace);
        gateway.route("POST /v1_1_0/faceentrance/face/userface/featurevalue/token", this::featureToken);
        gateway.route("POST /v1_1_0/faceentrance/face/userface/featurevalue", this::featureValue);
        gateway.route("GET /v1_1_0/faceentrance/temporary/code", this::temporaryCode);
        gateway.route("POST /v1_1_0/faceentrance/temporary/code/verify", this::temporaryCodeVerify);
        gateway.route("POST /v1_1_0/faceentrance/temporary", this::saveTemporary);
        gateway.route("POST /v1_1_0/faceentrance/face/userface/delete/temp", this::deleteTemporary);
    }

    /**
     * The user's own face ("myUserFace", null for none) and, asked with "relationFlag", the faces of
     * the family: a user's children, a child's parents; a child's temporary pickup people.
     */
    private Object userFace(GatewayServer.Request request) {
        long userId = request.bodyLong("userId");
        boolean family = request.body.has("relationFlag") && request.body.get("relationFlag").getAsBoolean();
        Campus.Account account = campus.accounts.get(userId);
        Campus.Student student = account == null ? campus.students.get(userId) : null;
        Map<String, Object> faces = new LinkedHashMap<>();
        List<Map<String, Object>> relatives = new ArrayList<>();
        Map<String, Object> mine = null;
        if (account != null && account.faceKey != null) {
            mine = face(account.faceKey, account.name, account.id, account.teacherSchoolId, null);
            mine.put("type", request.bodyInt("type"));
        }
        if (account != null && family) {
            for (Map.Entry<Long, String> child : account.children.entrySet()) {
                Campus.Student kid = campus.students.get(child.getKey());
                if (kid != null) relatives.add(face(kid.faceKey, kid.name, kid.id, schoolOf(kid), kid.id));
            }
        }
        if (student != null) {
            if (student.faceKey != null) mine = face(student.faceKey, student.name, student.id, schoolOf(student), student.id);
            for (Campus.Account parent : campus.accounts.values()) {
                String relation = family ? parent.children.get(student.id) : null;
                if (relation == null) continue;
                Map<String, Object> face = face(parent.faceKey, parent.name, parent.id, schoolOf(student), student.id);
                face.put("relation", relation);
                relatives.add(face);
            }
        }
        faces.put("myUserFace", mine);
        faces.put("familyUserFaces", relatives);
        faces.put("tempUserFace", student == null ? new ArrayList<>() : temporaryFaces.getOrDefault(student.id, new ArrayList<>()));
        return faces;
    }

    private Map<String, Object> face(String key, String name, long userId, long schoolId, Long studentId) {
        Map<String, Object> face = new LinkedHashMap<>();
        face.put("faceAccessUrl", gateway.objectUrl(key));
        face.put("userName", name);
        face.put("userId", userId);
        face.put("schoolId", schoolId);
        face.put("studentId", studentId);
        return face;
    }

    private long schoolOf(Campus.Student student) {
        Campus.SchoolClass schoolClass = campus.classes.get(student.classId);
        return schoolClass == null ? 0 : schoolClass.schoolId;
    }

    /** Keeps the face ("faceUrl", the photo's key, with its "faceFeature") as the user's. */
    private Object addFace(GatewayServer.Request request) {
        Campus.Account account = campus.accounts.get(request.bodyLong("userId"));
        Campus.Student student = campus.students.get(request.bodyLong("userId"));
        String key = request.bodyString("faceUrl");
        byte[] photo = key == null ? null : gateway.file("/" + key);
        if (account == null && student == null) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "用户不存在");
        if (photo == null || !md5(photo).equals(request.bodyString("faceFeature"))) {
            throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "人脸信息无效，请重新录入");
        }
        if (account == null) {
            student.faceKey = key;
            return gateway.objectUrl(key);
        }
        account.faceKey = key;
        account.faceFeature = md5(photo);
        return gateway.objectUrl(key);
    }

    /** Deletes the face of the user or, by a student's id, of the child. */
    private Object deleteFace(GatewayServer.Request request) {
        Campus.Account account = campus.accounts.get(request.bodyLong("userId"));
        Campus.Student student = account == null ? campus.students.get(request.bodyLong("userId")) : null;
        if (student != null && student.faceKey != null) {
            student.faceKey = null;
            return null;
        }
        if (account == null || account.faceKey == null) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "没有人脸");
        account.faceKey = null;
        account.faceFeature = null;
        return null;
    }

    /** Sends a code to the phone ("phone") of a temporary pickup person. */
    private Object temporaryCode(GatewayServer.Request request) {
        String phone = request.query.get("phone");
        if (phone == null || phone.length() != 11) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "手机号格式错误");
        campus.newCode(phone);
        return null;
    }

    /** The code proves the phone: answers a key for the saving and the face of the phone's account, if any. */
    private Object temporaryCodeVerify(GatewayServer.Request request) {
        String phone = request.bodyString("phone");
        if (!campus.codeMatches(phone, request.bodyString("code"))) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "验证码错误");
        campus.codes.remove(phone);
        String phoneKey = campus.randomKey(16);
        phoneKeys.put(phoneKey, phone);
        Campus.Account account = campus.accountsByPhone.get(phone);
        Map<String, Object> verified = new LinkedHashMap<>();
        verified.put("faceUrl", account == null ? null : gateway.objectUrl(account.faceKey));
        verified.put("phoneKey", phoneKey);
        return verified;
    }

    /** Keeps the proved phone's person as the child's ("studentUid") temporary pickup, until the end of "expiredTime". */
    private Object saveTemporary(GatewayServer.Request request) {
        String phone = phoneKeys.remove(request.bodyString("phoneKey"));
        Campus.Student student = campus.students.get(request.bodyLong("studentUid"));
        if (phone == null) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "请重新验证手机号");
        if (student == null) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "学生不存在");
        String key = request.bodyString("faceUrl");
        String faceAccessUrl;
        if (request.bodyString("faceFeature") == null) {
            Campus.Account account = campus.accountsByPhone.get(phone);
            faceAccessUrl = account == null ? null : gateway.objectUrl(account.faceKey);
            if (faceAccessUrl == null || !faceAccessUrl.equals(key)) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "人脸信息无效，请重新录入");
        } else {
            byte[] photo = key == null ? null : gateway.file("/" + key);
            if (photo == null || !md5(photo).equals(request.bodyString("faceFeature"))) {
                throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "人脸信息无效，请重新录入");
            }
            faceAccessUrl = gateway.objectUrl(key);
        }
        Map<String, Object> face = face(null, request.bodyString("relation"), 0, schoolOf(student), student.id);
        face.put("faceAccessUrl", faceAccessUrl);
        face.put("relation", request.bodyString("relation"));
        face.put("relationId", String.valueOf(++lastRelationId));
        face.put("expiredTime", request.bodyString("expiredTime") + " 23:59:59");
        face.put("type", 3);
        temporaryFaces.computeIfAbsent(student.id, id -> new ArrayList<>()).add(face);
        return null;
    }

    private Object deleteTemporary(GatewayServer.Request request) {
        String relationId = request.bodyString("relationId");
        for (List<Map<String, Object>> faces : temporaryFaces.values()) {
            if (faces.removeIf(face -> face.get("relationId").equals(relationId))) return null;
        }
        throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "临时人脸不存在");
    }

    /** Temporary credentials for reading the photo, as for the object store. */
    private Object featureToken(GatewayServer.Request request) {
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("accessKeyId", "STS." + campus.randomKey(8));
        token.put("accessKeySecret", campus.randomKey(16));
        token.put("securityToken", campus.randomKey(32));
        token.put("expiration", GatewayServer.now());
        return token;
    }

    /** The feature value of the photo at "faceUrl" in the face bucket; no data when there is no photo. */
    private Object featureValue(GatewayServer.Request request) {
        String key = request.bodyString("faceUrl");
        byte[] photo = key == null || key.isEmpty() ? null : gateway.file("/" + key);
        if (photo == null) return null;
        Map<String, Object> feature = new LinkedHashMap<>();
        feature.put("faceAccessUrl", gateway.objectUrl(key));
        feature.put("faceFeature", md5(photo));
        feature.put("faceUrl", key);
        feature.put("userId", request.bodyLong("userId"));
        feature.put("schoolId", request.bodyLong("schoolId"));
        return feature;
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
