package com.camera.photo.permissions;

/**
 * Each request ends in onSuccess or onFailure for the whole request, plus a granted, denied or
 * denied-forever call for each permission.
 */
public interface PermissionsRequestCallback {

    /**
     * 权限申请通过, 统一回调
     *
     * @param requestCode 权限申请code, 用以区分是那一次申请
     */
    void onSuccess(int requestCode);

    /**
     * 权限申请失败, 统一回调
     *
     * @param requestCode 权限申请code, 用以区分是那一次申请
     * @param permissions 失败的权限们
     */
    void onFailure(int requestCode, String[] permissions);

    /**
     * 权限通过, 单独回调
     *
     * @param requestCode 权限申请code
     * @param permission 单独的权限
     */
    void onGranted(int requestCode, String permission);

    /**
     * 权限失败, 单独回调
     *
     * @param requestCode 权限申请code
     * @param permission 单独的权限
     */
    void onDenied(int requestCode, String permission);

    /**
     * 权限被永久拒绝, 单独回调
     *
     * @param requestCode 权限申请code
     * @param permission 单独的权限
     */
    void onDeniedForever(int requestCode, String permission);
}
