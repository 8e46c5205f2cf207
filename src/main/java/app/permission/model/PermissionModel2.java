/*
 * Holds one permission request as a mutable record: the permission string, the explanation text to
 * show for it and the request code, each readable and writable through plain accessors, with
 * toString printing all three.
 */
package app.permission.model;

/**
 * 权限请求
 */
public class PermissionModel2 {
    public String permission;
    public String explain;
    /**
     * Stored as given; nothing here checks its range or uniqueness.
     */
    public int requestCode;

    public PermissionModel2(String permission, String explain, int requestCode) {
        this.permission = permission;
        this.explain = explain;
        this.requestCode = requestCode;
    }

    public String getExplain() {
        return explain;
    }

    public String getPermission() {
        return permission;
    }

    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public String toString() {
        return "PermissionModel{" +
                "permission='" + permission + '\'' +
                ", explain='" + explain + '\'' +
                ", requestCode=" + requestCode +
                '}';
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
