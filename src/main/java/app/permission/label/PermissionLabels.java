/*
 * Turns Android permission strings into a short Chinese heading that names the permission groups
 * they belong to. describePermissions chains the two public steps. toPermissionCategories maps
 * each permission to a group label in a set, so permissions that share a group yield one label.
 * formatPermissionNames then joins the labels with the Chinese enumeration comma and appends a
 * fixed suffix. The class keeps no state, so the methods can be called in any order.
 */
package app.permission.label;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class PermissionLabels {
    /**
     * Example: CAMERA, ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION become two labels, camera
     * and location, giving one heading with two names. A null list, or one holding only unknown
     * permissions, gives the fixed fallback text.
     */
    public static String describePermissions(List<String> permissions) {
        return formatPermissionNames(toPermissionCategories(permissions));
    }

    /**
     * Returns a new HashSet on each call. The set never holds duplicates, so several permissions
     * of one group, or two separate cases with the same label, add a single entry.
     */
    public static Set<String> toPermissionCategories(List<String> permissions) {
        Set<String> result = new HashSet<>();
        // A null list is treated like an empty one and yields an empty set rather than throwing.
        if (permissions == null) {
            return result;
        }
        for (String permission : permissions) {
            // Switching on a String requires each element to be non-null; a null element throws
            // NullPointerException.
            switch (permission) {
                case android.Manifest.permission.ACCESS_NOTIFICATION_POLICY:
                    result.add("勿扰");
                    break;
                case android.Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE:
                    result.add("通知栏监听");
                    break;
                // Literal strings are matched by their exact text, just like the Manifest
                // constants.
                case "android.permission.NOTIFICATION_SERVICE":
                    result.add("通知");
                    break;
                case android.Manifest.permission.POST_NOTIFICATIONS:
                    result.add("发送通知");
                    break;
                case android.Manifest.permission.SCHEDULE_EXACT_ALARM:
                    result.add("查看闹钟提醒");
                    break;
                case "android.permission.PICTURE_IN_PICTURE":
                    result.add("画中画");
                    break;
                case android.Manifest.permission.ACCESS_FINE_LOCATION:
                case android.Manifest.permission.ACCESS_COARSE_LOCATION:
                case android.Manifest.permission.ACCESS_BACKGROUND_LOCATION:
                    result.add("位置");
                    break;
                case android.Manifest.permission.RECORD_AUDIO:
                    result.add("麦克风");
                    break;
                case android.Manifest.permission.PACKAGE_USAGE_STATS:
                    result.add("查看应用使用情况");
                    break;
                case android.Manifest.permission.CAMERA:
                    result.add("相机");
                    break;
                case android.Manifest.permission.ACTIVITY_RECOGNITION:
                    result.add("身体活动");
                    break;
                case "android.permission.BODY_SENSORS":
                case "android.permission.BODY_SENSORS_BACKGROUND":
                    result.add("身体传感器");
                    break;
                case android.Manifest.permission.MANAGE_EXTERNAL_STORAGE:
                    result.add("所有文件访问管理");
                    break;
                case android.Manifest.permission.READ_EXTERNAL_STORAGE:
                case android.Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    result.add("存储");
                    break;
                case "android.permission.READ_MEDIA_VISUAL_USER_SELECTED":
                case "android.permission.READ_MEDIA_IMAGES":
                case "android.permission.READ_MEDIA_VIDEO":
                    result.add("照片和视频");
                    break;
                case "android.permission.READ_MEDIA_AUDIO":
                    result.add("音乐和音频");
                    break;
                case android.Manifest.permission.ACCESS_MEDIA_LOCATION:
                    result.add("读取媒体文件位置");
                    break;
                case android.Manifest.permission.BLUETOOTH_CONNECT:
                case android.Manifest.permission.BLUETOOTH_ADVERTISE:
                case android.Manifest.permission.BLUETOOTH_SCAN:
                    result.add("蓝牙");
                    break;
                case android.Manifest.permission.NEARBY_WIFI_DEVICES:
                    result.add("附近的设备");
                    break;
                case android.Manifest.permission.WRITE_SETTINGS:
                    result.add("修改系统设置");
                    break;
                case "com.android.permission.GET_INSTALLED_APPS":
                    result.add("读取应用列表");
                    break;
                case android.Manifest.permission.REQUEST_INSTALL_PACKAGES:
                    result.add("安装应用");
                    break;
                case android.Manifest.permission.BIND_VPN_SERVICE:
                    result.add("VPN");
                    break;
                case android.Manifest.permission.SYSTEM_ALERT_WINDOW:
                    result.add("悬浮窗");
                    break;
                case android.Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS:
                    result.add("忽略电池优化");
                    break;
                // This case group and the next both add the same phone label; the set keeps it
                // once.
                case android.Manifest.permission.CALL_PHONE:
                case android.Manifest.permission.USE_SIP:
                case android.Manifest.permission.ADD_VOICEMAIL:
                    result.add("电话");
                    break;
                case android.Manifest.permission.READ_PHONE_STATE:
                case android.Manifest.permission.READ_PHONE_NUMBERS:
                case android.Manifest.permission.ANSWER_PHONE_CALLS:
                    result.add("电话");
                    break;
                case android.Manifest.permission.READ_CALL_LOG:
                case android.Manifest.permission.WRITE_CALL_LOG:
                    result.add("通话记录");
                    break;
                case android.Manifest.permission.READ_SMS:
                case android.Manifest.permission.SEND_SMS:
                case android.Manifest.permission.RECEIVE_SMS:
                case android.Manifest.permission.RECEIVE_MMS:
                case android.Manifest.permission.RECEIVE_WAP_PUSH:
                    result.add("短信");
                    break;
                case android.Manifest.permission.READ_CALENDAR:
                case android.Manifest.permission.WRITE_CALENDAR:
                    result.add("日历");
                    break;
                case android.Manifest.permission.GET_ACCOUNTS:
                case android.Manifest.permission.READ_CONTACTS:
                case android.Manifest.permission.WRITE_CONTACTS:
                    result.add("通讯录");
                    break;
                // Permissions not listed here are dropped silently, so they add nothing to the
                // heading.
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Returns a fixed fallback heading for null or empty input. Otherwise the names are joined in
     * the set's iteration order, which for a HashSet is unspecified, so names may not follow the
     * order of the input permissions.
     */
    public static String formatPermissionNames(Set<String> permissionNames) {
        if (permissionNames == null || permissionNames.isEmpty()) {
            return "相关权限说明";
        }
        StringBuilder builder = new StringBuilder();
        for (String name : permissionNames) {
            // The first name is appended bare and each later one is prefixed with the separator,
            // so there is never a leading or trailing separator; e.g. {A, B} gives A、B.
            if (builder.length() == 0) {
                builder.append(name);
            } else {
                builder.append("、").append(name);
            }
        }
        // The suffix is added once after all names, e.g. 相机、位置权限说明.
        builder.append("权限说明");
        return builder.toString();
    }
}
