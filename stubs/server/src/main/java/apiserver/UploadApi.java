// Stand-in API server for tests and runs: file uploads (the storage the app's OssUploadManager posts to).
package apiserver;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * uploadtoken: a one-file ticket of the logged-in user ({token, upload_url, host}); upload: the
 * multipart/form-data POST (token, dir, file) to upload_url, which stores the file with
 * Store.putFile under "dir/name" and answers {"path":["dir/name"]}; the file is then served at
 * host + path.
 */
public final class UploadApi {

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern FIELD = Pattern.compile("name=\"([^\"]*)\"(?:; *filename=\"([^\"]*)\")?");

    private UploadApi() {
    }

    public static void register(Map<String, Handler> handlers, Store store) {
        handlers.put("uploadtoken", r -> token(r, store));
        handlers.put("upload", r -> upload(r, store));
    }

    static Map<String, Object> token(Request r, Store s) throws ApiError {
        Model.Account a = r.requireUser();
        String token = UUID.randomUUID().toString().replace("-", "");
        s.uploadTokens.put(token, a.userid);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("token", token);
        d.put("upload_url", r.baseUrl() + "/api/upload");
        d.put("host", r.baseUrl() + Store.FILES_PREFIX);
        return d;
    }

    static Map<String, Object> upload(Request r, Store s) throws ApiError {
        Matcher b = BOUNDARY.matcher(String.valueOf(r.header("Content-Type")));
        if (!b.find()) {
            throw ApiError.refuse("请以表单方式上传文件");
        }
        Map<String, String> fields = new LinkedHashMap<>();
        byte[] file = null;
        String fileName = null;
        byte[] body = r.body;
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headEnd = next < 0 ? -1 : indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher f = FIELD.matcher(head);
            if (f.find()) {
                if (f.group(2) != null) {
                    file = content;
                    fileName = f.group(2);
                } else {
                    fields.put(f.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
        String userid = s.uploadTokens.remove(String.valueOf(fields.get("token")));
        if (userid == null) {
            throw ApiError.refuse("上传凭证无效，请重新上传");
        }
        if (file == null || file.length == 0) {
            throw ApiError.refuse("没有收到上传的文件");
        }
        String dir = String.valueOf(fields.getOrDefault("dir", "")).replaceAll("^/+", "");
        if (!dir.isEmpty() && !dir.endsWith("/")) {
            dir += "/";
        }
        int dot = fileName.lastIndexOf('.');
        String name = dir + userid + "-" + s.newId() + (dot >= 0 ? fileName.substring(dot).toLowerCase() : "");
        try {
            s.putFile(name, file);
        } catch (IllegalArgumentException e) {
            throw ApiError.refuse("上传目录不正确");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("path", List.of(name));
        return d;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }
}
