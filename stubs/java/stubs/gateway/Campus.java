package stubs.gateway;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The gateway stand-in's data, kept in memory for the life of one GatewayServer: accounts,
 * schools, classes and students, issued tokens and verification codes, the published policy
 * documents and app versions. A fresh instance holds only the seed.
 */
final class Campus {

    static final int IDENTITY_TEACHER = 2;
    static final int IDENTITY_PARENT = 3;

    /** userType of a school administrator, who may use every teacher function. */
    static final int USER_TYPE_SCHOOL_ADMIN = 0;
    /** userType of a class's head teacher. */
    static final int USER_TYPE_CLASS_ADMIN = 1;
    static final int USER_TYPE_PARENT = 3;

    /** Phone of the administrator of the seed's second school. */
    static final String SECOND_SCHOOL_ADMIN_PHONE = "13800000004";

    static final class Account {
        final long id;
        /** Changed when a teacher edits a parent's or a colleague's phone. */
        String phone;
        /** MD5 hex of the password, as the app sends it; null until one is set. */
        String password;
        String name;
        /** Set by the user in the app; the name stands for it until then. */
        String nickname;
        /** The avatar's URL, "" for none. */
        String headimg = "";
        /** The recorded face: its key in the face bucket and its feature value; null for none. */
        String faceKey;
        String faceFeature;
        final Set<Integer> identities = new LinkedHashSet<>();
        long teacherSchoolId;
        int teacherUserType;
        /** Sub-permissions of a teacher (subShiro), e.g. 14 for the school bus. */
        final List<Integer> subShiro = new ArrayList<>();
        /** A teacher of several schools: each to the user type there; teacherSchoolId is the one chosen now. */
        final Map<Long, Integer> teacherSchools = new LinkedHashMap<>();
        /** Child student id to the parent's relation, e.g. "爸爸". */
        final Map<Long, String> children = new LinkedHashMap<>();
        final String imToken = UUID.randomUUID().toString().replace("-", "");
        /** Photos of the account's children kept from the old album, as URLs; none in the seed. */
        final List<String> historyPhotos = new ArrayList<>();

        Account(long id, String phone, String name) {
            this.id = id;
            this.phone = phone;
            this.name = name;
        }

        String imAccount() {
            return "sc" + id;
        }
    }

    static final class School {
        final long id;
        final String name;
        final List<Integer> products = new ArrayList<>();
        int advertisementState;
        /** Teachers on temperature duty, asked to check in by selectExistTempTeacher. */
        final Set<Long> tempDutyTeachers = new LinkedHashSet<>();

        School(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    static final class SchoolClass {
        final long id;
        /** Renamed when a teacher edits the class. */
        String name;
        final long schoolId;
        final long headTeacherId;
        final Set<Long> teacherIds = new LinkedHashSet<>();

        SchoolClass(long id, String name, long schoolId, long headTeacherId) {
            this.id = id;
            this.name = name;
            this.schoolId = schoolId;
            this.headTeacherId = headTeacherId;
            teacherIds.add(headTeacherId);
        }
    }

    static final class Student {
        final long id;
        /** Name, class and sex (1 boy, 0 girl) change when a teacher edits the student. */
        String name;
        long classId;
        int sex = 1;

        Student(long id, String name, long classId) {
            this.id = id;
            this.name = name;
            this.classId = classId;
        }
    }

    static final class AppVersion {
        final String versionNo;
        final int upgrade;
        final String description;
        final String versionUrl;
        final String createTime;

        AppVersion(String versionNo, int upgrade, String description, String versionUrl, String createTime) {
            this.versionNo = versionNo;
            this.upgrade = upgrade;
            this.description = description;
            this.versionUrl = versionUrl;
            this.createTime = createTime;
        }
    }

    final Map<String, Account> accountsByPhone = new LinkedHashMap<>();
    final Map<Long, Account> accounts = new LinkedHashMap<>();
    final Map<Long, School> schools = new LinkedHashMap<>();
    final Map<Long, SchoolClass> classes = new LinkedHashMap<>();
    final Map<Long, Student> students = new LinkedHashMap<>();
    /** Login token to account id. */
    final Map<String, Long> tokens = new LinkedHashMap<>();
    /** Phone to the last verification code sent to it. */
    final Map<String, String> codes = new LinkedHashMap<>();
    /** Policy document name, e.g. "隐私政策", to its published version id. */
    final Map<String, Integer> policies = new LinkedHashMap<>();
    final List<AppVersion> appVersions = new ArrayList<>();

    private final SecureRandom random = new SecureRandom();
    private long nextId = 1;

    Campus() {
        policies.put("隐私政策", 1);
        policies.put("用户协议", 1);

        School school = new School(nextId(), "阳光实验小学");
        school.products.add(2);
        // Guardian (0) and rainbow (1) IC cards and entrance devices.
        school.products.add(0);
        school.products.add(1);
        school.advertisementState = 1;
        schools.put(school.id, school);

        Account teacher = addAccount(GatewayServer.TEACHER_PHONE, "王老师");
        teacher.password = md5(GatewayServer.SEED_PASSWORD);
        teacher.identities.add(IDENTITY_TEACHER);
        teacher.teacherSchoolId = school.id;
        teacher.teacherUserType = USER_TYPE_SCHOOL_ADMIN;

        SchoolClass schoolClass = new SchoolClass(nextId(), "一年级1班", school.id, teacher.id);
        classes.put(schoolClass.id, schoolClass);

        Student child = new Student(nextId(), "李小明", schoolClass.id);
        students.put(child.id, child);

        Account parent = addAccount(GatewayServer.PARENT_PHONE, "李小明爸爸");
        parent.password = md5(GatewayServer.SEED_PASSWORD);
        parent.identities.add(IDENTITY_PARENT);
        parent.children.put(child.id, "爸爸");

        // Class tab: the teacher's second class, where the parent's second child goes, and a
        // class of another teacher that the seed accounts can ask to join.
        SchoolClass secondClass = new SchoolClass(nextId(), "一年级2班", school.id, teacher.id);
        classes.put(secondClass.id, secondClass);
        Student secondChild = new Student(nextId(), "李小红", secondClass.id);
        students.put(secondChild.id, secondChild);
        parent.children.put(secondChild.id, "爸爸");
        Student classmate = new Student(nextId(), "陈小华", secondClass.id);
        students.put(classmate.id, classmate);
        Account otherTeacher = addAccount(ClassRoutes.OTHER_TEACHER_PHONE, "张老师");
        otherTeacher.password = md5(GatewayServer.SEED_PASSWORD);
        otherTeacher.identities.add(IDENTITY_TEACHER);
        otherTeacher.teacherSchoolId = school.id;
        otherTeacher.teacherUserType = USER_TYPE_CLASS_ADMIN;
        SchoolClass otherClass = new SchoolClass(nextId(), "二年级1班", school.id, otherTeacher.id);
        classes.put(otherClass.id, otherClass);

        // School tab: the teacher also teaches at a second school, with its own administrator
        // and product (1, the IC-card system).
        School secondSchool = new School(nextId(), "阳光实验中学");
        secondSchool.products.add(1);
        schools.put(secondSchool.id, secondSchool);
        teacher.teacherSchools.put(school.id, USER_TYPE_SCHOOL_ADMIN);
        teacher.teacherSchools.put(secondSchool.id, USER_TYPE_CLASS_ADMIN);
        Account principal = addAccount(SECOND_SCHOOL_ADMIN_PHONE, "赵校长");
        principal.identities.add(IDENTITY_TEACHER);
        principal.teacherSchoolId = secondSchool.id;
        principal.teacherUserType = USER_TYPE_SCHOOL_ADMIN;
    }

    long nextId() {
        return nextId++;
    }

    Account addAccount(String phone, String name) {
        Account account = new Account(nextId(), phone, name);
        accountsByPhone.put(phone, account);
        accounts.put(account.id, account);
        return account;
    }

    String issueToken(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.id);
        return token;
    }

    String newCode(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, code);
        return code;
    }

    boolean codeMatches(String phone, String code) {
        return code != null && code.equals(codes.get(phone));
    }

    String randomKey(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return String.format("%0" + (bytes * 2) + "x", new BigInteger(1, b));
    }

    /** The school a parent's first child goes to, or null for a parent without children. */
    School parentSchool(Account parent) {
        for (Long studentId : parent.children.keySet()) {
            Student student = students.get(studentId);
            if (student != null) {
                return schools.get(classes.get(student.classId).schoolId);
            }
        }
        return null;
    }

    static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
