// Stand-in API server for tests and runs: the mine tab's endpoints and the H5 pages the app's web screens load.
package apiserver;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import apiserver.Model.Account;

/**
 * uploadavatar (an uploaded file becomes the user's avatar), get_user_invite_info (the share
 * screen's invite text, code and URL), checkstatus (whether the user may still apply to join as a
 * teacher), and the H5 pages under /h5/&lt;name&gt;: a plain HTML page made from the name and the
 * query.
 */
public final class MineApi {

    /** The H5 pages' titles by name; other names show the name itself. */
    private static final Map<String, String> TITLES = new LinkedHashMap<>();

    static {
        TITLES.put("aboutus", "关于我们");
        TITLES.put("feedback", "意见反馈");
        TITLES.put("message", "消息通知");
        TITLES.put("useragreement", "用户服务协议");
        TITLES.put("teacheragreement", "老师服务协议");
        TITLES.put("teacherjoin", "教师入驻");
        TITLES.put("inviteinfo", "我的邀请");
        TITLES.put("invite", "邀请好友");
        TITLES.put("spread", "我的推广");
        TITLES.put("salary", "我的薪资");
        TITLES.put("ranking", "排行");
        TITLES.put("course", "课程");
        TITLES.put("coursebag/index", "课包数量");
        TITLES.put("editstudent", "学生资料");
        TITLES.put("studentinfo", "学生信息");
        TITLES.put("teacherevaluate", "老师评价");
        TITLES.put("appraise", "老师评分");
        TITLES.put("teacher", "老师主页");
    }

    private MineApi() {
    }

    public static void register(Map<String, Handler> handlers, Store store) {
        handlers.put("uploadavatar", r -> uploadAvatar(r, store));
        handlers.put("get_user_invite_info", r -> inviteInfo(r));
        handlers.put("checkstatus", r -> checkStatus(r, store));
    }

    /** avatar: the path an upload answered; the file must be stored. */
    static Map<String, Object> uploadAvatar(Request r, Store s) throws ApiError {
        Account a = r.requireUser();
        String path = r.require("avatar");
        if (s.file(path) == null) {
            throw ApiError.refuse("头像文件不存在，请重新上传");
        }
        a.avatar = path;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("avatar", r.fileUrl(path));
        return d;
    }

    static Map<String, Object> inviteInfo(Request r) throws ApiError {
        Account a = r.requireUser();
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("text", a.nickname + "邀请你一起学乐器：用邀请码 " + a.invite_code + " 注册，一对一真人老师在线授课");
        d.put("invite_code", a.invite_code);
        d.put("invite_url", r.baseUrl() + "/h5/invite?code=" + a.invite_code);
        d.put("invite_img", r.absUrl(a.avatar));
        return d;
    }

    /** Code "1" while the user has not joined as a teacher yet; a seeded teacher's phone has joined. */
    static Map<String, Object> checkStatus(Request r, Store s) throws ApiError {
        Account a = r.requireUser();
        if ("1".equals(a.req_source) || s.teacherByPhone(a.phone) != null) {
            throw ApiError.refuse("您已入驻成为老师");
        }
        return new LinkedHashMap<>();
    }

    /** The HTML page of /h5/&lt;name&gt;: its title, and the query's parameters as a list. */
    static byte[] page(String name, Map<String, String> query) {
        String title = TITLES.getOrDefault(name, name);
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>")
                .append(escape(title)).append("</title></head>\n<body><h1>").append(escape(title)).append("</h1>\n");
        if (!query.isEmpty()) {
            html.append("<ul>\n");
            for (Map.Entry<String, String> e : query.entrySet()) {
                html.append("<li>").append(escape(e.getKey())).append(": ").append(escape(e.getValue())).append("</li>\n");
            }
            html.append("</ul>\n");
        }
        return html.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
