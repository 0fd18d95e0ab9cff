/*
 * Static catalogue of the runtime permissions the app requests. Each entry is paired with a title,
 * an icon and a long and a short explanation. The list is built once at class load from the
 * device's SDK level, and its order is the order in which names are requested.
 */
package com.brametro.dalvetor;

import android.Manifest;
import android.os.Build;

import com.brametro.dalvetor.v2.list.DalvetorRowModel;

import java.util.ArrayList;
import java.util.List;

public class DalvetorPermissionManager {

    /**
     * One entry per permission. Every field but isAskAgain is set once by create. isAskAgain is
     * rewritten on each denial by the permission screen on this shared instance.
     */
    public static class PermissionItem implements DalvetorRowModel {
        public String permissionName;
        public String title;
        public int titleIcon;
        public String description;
        public String simpleDescription;
        public boolean isAskAgain;

        @Override
        public int getRowType() {
            // Every item reports row type 0.
            return 0;
        }

        static PermissionItem create(String permissionName, String title, String description, String simpleDescription) {
            return create(permissionName, title, /*titleIcon=*/-1, description, simpleDescription);
        }

        static PermissionItem create(String permissionName, String title, int titleIcon, String description, String simpleDescription) {
            PermissionItem item = new PermissionItem();
            item.permissionName = permissionName;
            item.title = title;
            item.titleIcon = titleIcon;
            item.description = description;
            item.simpleDescription = simpleDescription;
            return item;
        }
    }

    private static final List<PermissionItem> permissionList;
    static {
        permissionList = new ArrayList<>();

        // Above Q, that is API 30 and up, READ_PHONE_NUMBERS is used; on Q and below,
        // READ_PHONE_STATE is used.
        permissionList.add(PermissionItem.create(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q ? Manifest.permission.READ_PHONE_NUMBERS : Manifest.permission.READ_PHONE_STATE,
                "전화", R.drawable.ic_setting_call,
                "내 기기에서 받은 인증 상태를 유지하고\n아지톡을 지속적으로 이용하기 위하여\n기기정보 접근 허용이 필요합니다.",
                "기기에서 받은 인증 상태 확인"));
        // targetSdk 33 이상은 API 33 기기부터 WRITE_EXTERNAL_STORAGE 를 줄 수 없어 (항상 거부) 권한 화면이 되풀이된다.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
        permissionList.add(PermissionItem.create(Manifest.permission.WRITE_EXTERNAL_STORAGE, "저장", R.drawable.ic_setting_save,
                "내 기기에서 사진, 동영상 및 파일을 저장하고,\n업로드 하기 위하여 저장 접근 허용이 필요합니다.",
                "사진, 동영상 업로드/다운로드"));
    }

    public static String[] getPermissions() {
        // Builds a new array on each call, in list order. On API 33 and up it holds only the phone
        // entry, so its length is 1.
        String[] permissions = new String[permissionList.size()];
        for (int i = 0, size = permissionList.size(); i < size; ++i) {
            permissions[i] = permissionList.get(i).permissionName;
        }
        return permissions;
    }

    public static PermissionItem getPermission(String permissionName) {
        for (PermissionItem permission : permissionList) {
            // Linear scan that returns the first exact match. A null or unknown name returns null,
            // which callers must check.
            if (permission.permissionName.equals(permissionName)) {
                return permission;
            }
        }
        return null;
    }
}
