package app.permission.callback;

import app.permission.model.PermissionModel2;

/**
 * 动态权限申请结果回调接口
 */
public interface PermissionCallback {

    /**
     * getPermissions 遍历返回的权限对象 汇总给到需要申请的权限
     *
     * @return 返回需要申请的权限
     */
    PermissionModel2[] getPermissions();

    /**
     * 显示在界面上的提示语
     */
    String getTip();

    /**
     * 根据用户的操作返回相关的结果
     */
    void onPermissionResult(boolean isAllow);
}
