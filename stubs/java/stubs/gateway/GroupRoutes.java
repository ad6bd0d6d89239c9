/*
 * Serves a gateway's staff-group and contact routes, keeping every group as a team in the shared
 * InMemoryImServer singleton, so team changes made through that server show up in these answers.
 * The constructor registers each Campus account as an IM user, seeds one team owned by the
 * TEACHER_PHONE account with the OTHER_TEACHER_PHONE account as its member (both accounts must
 * already exist in Campus), and then binds the handlers to the gateway. Team ids come from
 * campus.nextId() as decimal strings, which the group list parses back to long. A missing team, an
 * invite from a non-member or a removal by a non-owner throws a Refusal with CODE_REFUSED. Member
 * lists are read from JSON arrays, skipping null and empty entries; a removal never drops the
 * creator.
 */
package stubs.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.netease.nimlib.sdk.InMemoryImServer;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the campus gateway's staff-group paths (app-server/v1_1_0/contacts/... and
 * group/delGroupUser): the user's groups, creating one, its members, inviting and removing members,
 * and a member's details (the school's teachers to pick from are ContactsRoutes's) by IM account. As the real gateway does
 * through the IM server's API, a group is an IM team (the IM stand-in's InMemoryImServer keeps them),
 * so what the app renames, mutes or dismisses in the chat shows here too. Accounts are Campus's, each
 * with its IM account; the seed has one group of the two seed teachers.
 */
final class GroupRoutes {

    static final String SEED_GROUP_NAME = "教师群";
    private static final int MAX_USERS = 200;

    private final Campus campus;
    private final InMemoryImServer im = InMemoryImServer.get();

    GroupRoutes(GatewayServer gateway) {
        campus = gateway.campus;
        for (Campus.Account account : campus.accounts.values()) {
            im.putUser(account.imAccount(), account.name, null);
        }
        Campus.Account owner = campus.accountsByPhone.get(GatewayServer.TEACHER_PHONE);
        Campus.Account member = campus.accountsByPhone.get(ClassRoutes.OTHER_TEACHER_PHONE);
        List<String> members = new ArrayList<>();
        members.add(member.imAccount());
        im.putTeam(String.valueOf(campus.nextId()), SEED_GROUP_NAME, null, owner.imAccount(), members);

        gateway.route("POST /app-server/v1_1_0/contacts/getGroupContactsList", this::groups);
        gateway.route("POST /app-server/v1_1_0/contacts/createContactsGroup", this::create);
        gateway.route("POST /app-server/v1_1_0/contacts/getGroupDetailByTid", this::detail);
        gateway.route("POST /app-server/v1_1_0/contacts/addGroupContacts", this::invite);
        gateway.route("POST /app-server/v1_1_0/group/delGroupUser", this::remove);
        gateway.route("POST /app-server/v1_1_0/contacts/getContactsList", this::parents);
        gateway.route("GET /app-server/v1_1_0/user/getTeacherParentDetail/byAccId", this::userByImAccount);
    }

    private Object groups(GatewayServer.Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Team team : im.getTeamsOf(request.account.imAccount())) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("maxusers", MAX_USERS);
            item.put("owner", team.getCreator());
            item.put("size", im.getTeamMembers(team.getId()).size());
            item.put("tid", Long.parseLong(team.getId()));
            item.put("tname", team.getName());
            list.add(item);
        }
        return list;
    }

    /** Creates a team of the caller and the chosen IM accounts; answers its id. */
    private Object create(GatewayServer.Request request) {
        String name = request.bodyString("tname");
        if (name == null || name.trim().isEmpty()) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "请输入群聊名称");
        List<String> members = imAccounts(request.body.get("members"));
        if (members.isEmpty()) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "未选择成员");
        String id = String.valueOf(campus.nextId());
        im.putTeam(id, name, null, request.account.imAccount(), members);
        return id;
    }

    private Object detail(GatewayServer.Request request) {
        Team team = team(request.bodyString("tid"));
        List<Map<String, Object>> users = new ArrayList<>();
        for (String imAccount : im.getTeamMembers(team.getId())) {
            Campus.Account account = byImAccount(imAccount);
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("accid", imAccount);
            user.put("icon", null);
            user.put("name", account == null ? imAccount : account.name);
            user.put("tuid", account == null ? 0 : account.id);
            user.put("type", account != null && account.identities.contains(Campus.IDENTITY_TEACHER) ? 0 : 1);
            users.add(user);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("registerVo", users);
        info.put("size", users.size());
        info.put("tid", team.getId());
        info.put("tname", team.getName());
        return info;
    }

    private Object invite(GatewayServer.Request request) {
        Team team = team(request.bodyString("tid"));
        memberOf(team, request);
        im.changeTeamMembers(team.getId(), imAccounts(request.body.get("members")), true);
        return null;
    }

    /** Only the group's owner removes members. */
    private Object remove(GatewayServer.Request request) {
        Team team = team(request.bodyString("tid"));
        if (!request.account.imAccount().equals(team.getCreator())) {
            throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "只有群主可以移除成员");
        }
        List<String> members = imAccounts(request.body.get("members"));
        members.remove(team.getCreator());
        im.changeTeamMembers(team.getId(), members, false);
        return null;
    }

    /** The parents of the classes the caller teaches, grouped by class (one TeacherStudentContact). */
    private Object parents(GatewayServer.Request request) {
        List<Map<String, Object>> classes = new ArrayList<>();
        for (Campus.SchoolClass schoolClass : campus.classes.values()) {
            if (!schoolClass.teacherIds.contains(request.account.id)) continue;
            List<Map<String, Object>> parents = new ArrayList<>();
            int students = 0;
            for (Campus.Student student : campus.students.values()) {
                if (student.classId != schoolClass.id) continue;
                students++;
                for (Campus.Account account : campus.accounts.values()) {
                    String relation = account.children.get(student.id);
                    if (relation == null) continue;
                    Map<String, Object> parent = new LinkedHashMap<>();
                    parent.put("cpid", account.id);
                    parent.put("pname", student.name + relation);
                    parent.put("headimg", null);
                    parent.put("accid", account.imAccount());
                    parent.put("uid", account.id);
                    parents.add(parent);
                }
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("cname", schoolClass.name);
            item.put("cid", schoolClass.id);
            item.put("count", students);
            item.put("parentData", parents);
            classes.add(item);
        }
        Map<String, Object> contacts = new LinkedHashMap<>();
        contacts.put("gradeVos", new ArrayList<>());
        contacts.put("parentData", classes);
        contacts.put("teacherData", new ArrayList<>());
        List<Object> data = new ArrayList<>();
        data.add(contacts);
        return data;
    }

    private Object userByImAccount(GatewayServer.Request request) {
        Campus.Account account = byImAccount(request.query.get("accId"));
        if (account == null) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "该用户已删除");
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("headImg", null);
        user.put("phone", account.phone);
        user.put("sex", 1);
        user.put("tuid", account.id);
        user.put("tuname", account.name);
        user.put("type", account.identities.contains(Campus.IDENTITY_TEACHER) ? 0 : 1);
        user.put("uid", account.id);
        return user;
    }

    private Team team(String id) {
        Team team = im.getTeam(id);
        if (team == null) throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "群不存在");
        return team;
    }

    private void memberOf(Team team, GatewayServer.Request request) {
        if (!im.getTeamMembers(team.getId()).contains(request.account.imAccount())) {
            throw new GatewayServer.Refusal(GatewayServer.CODE_REFUSED, "你不是该群成员");
        }
    }

    private Campus.Account byImAccount(String imAccount) {
        for (Campus.Account account : campus.accounts.values()) {
            if (account.imAccount().equals(imAccount)) return account;
        }
        return null;
    }

    private static List<String> imAccounts(JsonElement members) {
        List<String> list = new ArrayList<>();
        if (members != null && members.isJsonArray()) {
            JsonArray array = members.getAsJsonArray();
            for (JsonElement member : array) {
                if (!member.isJsonNull() && !member.getAsString().isEmpty()) list.add(member.getAsString());
            }
        }
        return list;
    }
}
