/*
 * Builds the server URLs used for pictures, cropped pictures and QR codes, and reads and writes
 * small values kept in one private preference file. The URL builders only format strings on a
 * fixed resources base or client-API base. Several of them take a refresh flag that appends a ts
 * query value from MyUtil.getTodayTimestamp, so the result differs from the plain URL. Each
 * preference helper opens the file and then either reads with a default or writes and commits at
 * once, so no call order is needed beyond having a Context. A few helpers work on the stored
 * strings: a JSON array of user indexes, a notice JSON object whose filePath becomes an image URL,
 * and a ';'-separated block list matched against URLs.
 */
package com.elvorio.mikesc;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;

import org.selrivo.MyUtil;

/**
 * Static helpers for the app's storage folders, the GlobalConst.PREFERENCE_NAME preference file and
 * the server URLs for images, crops and QR codes. Every preference lives in that one file, opened
 * private, so key names must stay unique across all the getters and setters here.
 */
public class UtilsMe {
    /**
     * Creates the cache and temp folders named in GlobalConst when they are absent. Existing
     * folders are left as they are, so repeated calls change nothing.
     */
    public static void initStorage() {
        File file = new File(GlobalConst.CACHE_DIR);
        if (!file.exists()) {
            file.mkdir();
        }
        // The temp folder is where getGonggaoFilePath builds its notice image paths.
        File fileT = new File(GlobalConst.DIR_TEMP);
        if (!fileT.exists()) {
            fileT.mkdir();
        }
    }

    /**
     * Stores the screen width under its own key. commit writes synchronously on the calling
     * thread, and its success flag is ignored.
     */
    public static void setScreenW(Context context, int nW) {
        SharedPreferences _pref;
        SharedPreferences.Editor editor;
        _pref = context.getSharedPreferences(GlobalConst.PREFERENCE_NAME, Context.MODE_PRIVATE);
        editor = _pref.edit();
        editor.putInt("my_screen_w_", nW);
        editor.commit();
    }

    /**
     * Returns 0 until setScreenW has run, so callers must read 0 as no width stored.
     */
    public static int getScreenW(Context context) {
        SharedPreferences _pref;
        _pref = context.getSharedPreferences(GlobalConst.PREFERENCE_NAME, Context.MODE_PRIVATE);
        return _pref.getInt("my_screen_w_", 0);
    }

    /**
     * Height counterpart of setScreenW, kept under a separate key.
     */
    public static void setScreenH(Context context, int nH) {
        SharedPreferences _pref;
        SharedPreferences.Editor editor;
        _pref = context.getSharedPreferences(GlobalConst.PREFERENCE_NAME, Context.MODE_PRIVATE);
        editor = _pref.edit();
        editor.putInt("my_screen_h_", nH);
        editor.commit();
    }

    /**
     * As with getScreenW, 0 means no height has been stored.
     */
    public static int getScreenH(Context context) {
        SharedPreferences _pref;
        _pref = context.getSharedPreferences(GlobalConst.PREFERENCE_NAME, Context.MODE_PRIVATE);
        return _pref.getInt("my_screen_h_", 0);
    }

    /**
     * Maps 0 to label_nv and 1 to label_nan. Any other value, for example 2 or -1, yields an empty
     * string instead of a label.
     */
    public static String getSex(Context context, int nType) {
        String strSex = "";
        if (nType == 0) {
            strSex = context.getResources().getString(R.string.label_nv);
        } else if (nType == 1) {
            strSex = context.getResources().getString(R.string.label_nan);
        }
        return strSex;
    }

    /**
     * Values 1 and 2 map to label_danshen and label_yihun. 0 and every other value, for example 5,
     * fall back to label_baomi, so a label is always returned.
     */
    public static String getMarryState(Context context, int nType) {
        String strMarry = "";
        if (nType == 0) {
            strMarry = context.getResources().getString(R.string.label_baomi);
        } else if (nType == 1) {
            strMarry = context.getResources().getString(R.string.label_danshen);
        } else if (nType == 2) {
            strMarry = context.getResources().getString(R.string.label_yihun);
        } else {
            strMarry = context.getResources().getString(R.string.label_baomi);
        }
        return strMarry;
    }

    /**
     * Adds or removes one user index in a JSON array stored as a string. The list is read, edited
     * in memory and written back whole.
     */
    public static void setMiantimoshiYonghu(Context context, long m_lIdx, boolean bAdd) {
        try {
            SharedPreferences _pref;
            SharedPreferences.Editor editor;
            _pref = context.getSharedPreferences(GlobalConst.PREFERENCE_NAME, Context.MODE_PRIVATE);
            // The default "[]" makes the first call start from an empty array.
            String strJsonUserList = _pref.getString("_miantiimoshi_user_list", "[]");
            // A stored value that is not a JSON array makes the cast throw, and the catch then
            // leaves the preference unchanged.
            JSONArray jArrUser = (JSONArray) JSONArray.parse(strJsonUserList);
            if (bAdd) {
                // Adding an index already present returns before any write, so each index appears
                // once. Example: with [5, 9], adding 9 leaves it unchanged, while adding 3 gives
                // [5, 9, 3].
                for (int i = 0; i < jArrUser.size(); i++) {
                    if (m_lIdx == jArrUser.getLongValue(i)) {
                        return;
                    }
                }
                jArrUser.add(m_lIdx);
            } else {
                // Removal stops at the first match, which clears the index because adding never
                // creates duplicates. Removing an absent index still rewrites the same array.
                for (int i = 0; i < jArrUser.size(); i++) {
                    if (m_lIdx == jArrUser.getLongValue(i)) {
                        jArrUser.remove(i);
                        break;
                    }
                }
            }
            // The write happens only after the edit succeeds; any exception earlier skips it.
            editor = _pref.edit();
            editor.putString("_miantiimoshi_user_list", jArrUser.toJSONString());
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true only when the index is in the list kept by setMiantimoshiYonghu. A missing or
     * unreadable list gives false.
     */
    public static boolean isSetMiantiFalseByUserIdx(Context context, long m_lIdx) {
        boolean bResult = false;
        try {
            SharedPreferences _pref;
            _pref = context.getSharedPreferences(GlobalConst.PREFERENCE_NAME, Context.MODE_PRIVATE);
            String strJsonUserList = _pref.getString("_miantiimoshi_user_list", "[]");
            JSONArray jArrUser = (JSONArray) JSONArray.parse(strJsonUserList);
            for (int i = 0; i < jArrUser.size(); i++) {
                if (m_lIdx == jArrUser.getLongValue(i)) {
                    bResult = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bResult;
    }

    public static String getImgUrl(String strFile) {
        String strFilePath;
        if (strFile.indexOf("http://") < 0) {
            strFilePath = String.format("%s%s", "https://app.chat.example:443/YAChatManage/resources/", strFile);
        } else {
            strFilePath = strFile;
        }
        return strFilePath;
    }


    /**
     * Wraps an image URL in a getCropImage request with w and h query values. If either size is 0
     * the URL comes back unchanged, so (url, 100, 0) returns url.
     */
    public static String getImgCrop(String strImgUrl, int nW, int nH) {
        if (nW != 0 && nH != 0) {
            strImgUrl = String.format("%s?url=%s&w=%d&h=%d", "https://app.chat.example:443/YAChatManage/clientAPI/getCropImage", strImgUrl, nW, nH);
        }
        return strImgUrl;
    }

    /**
     * Maps a GlobalConst size constant to a square crop, for example IMG_150 to w=150&h=150. An
     * unknown type returns the URL uncropped.
     */
    public static String getImgCrop(String strImgUrl, int nType) {
        if (nType == GlobalConst.IMG_100) {
            strImgUrl = String.format("%s?url=%s&w=%d&h=%d", "https://app.chat.example:443/YAChatManage/clientAPI/getCropImage", strImgUrl, 100, 100);
        } else if (nType == GlobalConst.IMG_150) {
            strImgUrl = String.format("%s?url=%s&w=%d&h=%d", "https://app.chat.example:443/YAChatManage/clientAPI/getCropImage", strImgUrl, 150, 150);
        } else if (nType == GlobalConst.IMG_200) {
            strImgUrl = String.format("%s?url=%s&w=%d&h=%d", "https://app.chat.example:443/YAChatManage/clientAPI/getCropImage", strImgUrl, 200, 200);
        } else if (nType == GlobalConst.IMG_50) {
            strImgUrl = String.format("%s?url=%s&w=%d&h=%d", "https://app.chat.example:443/YAChatManage/clientAPI/getCropImage", strImgUrl, 50, 50);
        } else if (nType == GlobalConst.IMG_80) {
            strImgUrl = String.format("%s?url=%s&w=%d&h=%d", "https://app.chat.example:443/YAChatManage/clientAPI/getCropImage", strImgUrl, 80, 80);
        }
        return strImgUrl;
    }


    /**
     * The login flag defaults to false, so a fresh install reads as logged out.
     */
    public static boolean isLogin(Context context) {
        boolean bRet = false;
        SharedPreferences _pref;
        _pref = context.getSharedPreferences(GlobalConst.PREFERENCE_NAME, Context.MODE_PRIVATE);
        bRet = _pref.getBoolean("user_is_login", false);
        return bRet;
    }

    public static void setIsLogin(Context context, boolean bFlag) {
        SharedPreferences _pref;
        SharedPreferences.Editor editor;
        _pref = context.getSharedPreferences(GlobalConst.PREFERENCE_NAME, Context.MODE_PRIVATE);
        editor = _pref.edit();
        editor.putBoolean("user_is_login", bFlag);
        editor.commit();
    }

    /**
     * Builds the photo.png URL under uploads/user/<idx>/. With bRefresh a ts query is added, so
     * user 12 gives ".../uploads/user/12/photo.png?ts=<timestamp>", which differs from the plain
     * URL.
     */
    public static String getUserImg(long lUserIdx, boolean bRefresh) {
        String s;
        if (!bRefresh) {
            s = String.format("%suploads/user/%s/photo.png", "https://app.chat.example:443/YAChatManage/resources/", "" + lUserIdx);
        } else {
            long timestamp = MyUtil.getTodayTimestamp();
            s = String.format("%suploads/user/%s/photo.png?ts=%s", "https://app.chat.example:443/YAChatManage/resources/", "" + lUserIdx, "" + timestamp);
        }
        return s;
    }


    /**
     * Same scheme as getUserImg, but under uploads/manager/ with portrait.jpg.
     */
    public static String getAdminImg(long lAdminIdx, boolean bRefresh) {
        String s;
        if (!bRefresh) {
            s = String.format("%suploads/manager/%s/portrait.jpg", "https://app.chat.example:443/YAChatManage/resources/", "" + lAdminIdx);
        } else {
            long timestamp = MyUtil.getTodayTimestamp();
            s = String.format("%suploads/manager/%s/portrait.jpg?ts=%s", "https://app.chat.example:443/YAChatManage/resources/", "" + lAdminIdx, "" + timestamp);
        }
        return s;
    }

    /**
     * Same as getUserImg, but for photo_raw.png in the same folder.
     */
    public static String getUserImgRaw(long lUserIdx, boolean bRefresh) {
        String s;
        if (!bRefresh) {
            s = String.format("%suploads/user/%s/photo_raw.png", "https://app.chat.example:443/YAChatManage/resources/", "" + lUserIdx);
        } else {
            long timestamp = MyUtil.getTodayTimestamp();
            s = String.format("%suploads/user/%s/photo_raw.png?ts=%s", "https://app.chat.example:443/YAChatManage/resources/", "" + lUserIdx, "" + timestamp);
        }
        return s;
    }

    public static String getUserBannerURL(long lUserIdx, String strFilename) {
        String s;
        if (strFilename.indexOf("http://") < 0) {
            s = String.format("%suploads/user/%s/portrait/%s", "https://app.chat.example:443/YAChatManage/resources/", "" + lUserIdx, strFilename);
        } else {
            s = strFilename;
        }
        return s;
    }

    /**
     * Banner crops use a fixed 750x410. Both sizes are non-zero, so getImgCrop always wraps the
     * URL.
     */
    public static String getUserBannerCrop(long lUserIdx, String strFilename) {
        String s = getUserBannerURL(lUserIdx, strFilename);
        return getImgCrop(s, 750, 410);
    }

    /**
     * Same pattern as getUserImg, for photo_action.png.
     */
    public static String getUserPengyouquanBannerUrl(long lUserIdx, boolean bRefresh) {
        String s;
        if (!bRefresh) {
            s = String.format("%suploads/user/%s/photo_action.png", "https://app.chat.example:443/YAChatManage/resources/", "" + lUserIdx);
        } else {
            long timestamp = MyUtil.getTodayTimestamp();
            s = String.format("%suploads/user/%s/photo_action.png?ts=%s", "https://app.chat.example:443/YAChatManage/resources/", "" + lUserIdx, "" + timestamp);
        }
        return s;
    }

    /**
     * nType picks the folder suffix and lGroupIdx the file name, so nType 2 and group 7 give
     * ".../uploads/group2/group7.png".
     */
    public static String getGroupImg(long lGroupIdx, int nType, boolean bRefresh) {
        String s;
        if (!bRefresh) {
            s = String.format("%suploads/group%d/group%s.png", "https://app.chat.example:443/YAChatManage/resources/", nType, "" + lGroupIdx);
        } else {
            long timestamp = MyUtil.getTodayTimestamp();
            s = String.format("%suploads/group%d/group%s.png?ts=%s", "https://app.chat.example:443/YAChatManage/resources/", nType, "" + lGroupIdx, "" + timestamp);
        }
        return s;
    }

    /**
     * Builds the checkQRCodeUrl request with a fixed platformId plus the given kind and index. For
     * example, kind 1 and idx 30 give "...checkQRCodeUrl?platformId=41&kind=1&idx=30".
     */
    public static String getQrcodeUrl(int nKind, long lIdx) {
        String strQrcodeUrl = String.format("%scheckQRCodeUrl?platformId=%s&kind=%d&idx=%s", "https://app.chat.example:443/YAChatManage/clientAPI/", "41", nKind, "" + lIdx);
        return strQrcodeUrl;
    }

    /**
     * The current and old admin indexes live under separate keys, and both default to 0 when
     * unset.
     */
    public static void setPingtaiAdminIdx(Context context, long lIdx) {
        SharedPreferences _pref;
        SharedPreferences.Editor editor;
        _pref = context.getSharedPreferences(GlobalConst.PREFERENCE_NAME, Context.MODE_PRIVATE);
        editor = _pref.edit();
        editor.putLong("pingtai_admin_idx", lIdx);
        editor.commit();
    }

    /**
     * 0 means no admin index has been stored.
     */
    public static long getPingtaiAdminIdx(Context context) {
        SharedPreferences _pref;
        _pref = context.getSharedPreferences(GlobalConst.PREFERENCE_NAME, Context.MODE_PRIVATE);
        return _pref.getLong("pingtai_admin_idx", 0);
    }

    public static void setPingtaiOldAdminIdx(Context context, long lIdx) {
        SharedPreferences _pref;
        SharedPreferences.Editor editor;
        _pref = context.getSharedPreferences(GlobalConst.PREFERENCE_NAME, Context.MODE_PRIVATE);
        editor = _pref.edit();
        editor.putLong("pingtai_old_admin_idx", lIdx);
        editor.commit();
    }

    public static long getPingtaiOldAdminIdx(Context context) {
        SharedPreferences _pref;
        _pref = context.getSharedPreferences(GlobalConst.PREFERENCE_NAME, Context.MODE_PRIVATE);
        return _pref.getLong("pingtai_old_admin_idx", 0);
    }

    /**
     * A null info string is ignored and the previous value stays. The other string setters here
     * store whatever they are given.
     */
    public static void setTabInfoJObj(Context context, String strInfo) {
        if (strInfo == null)
            return;
        SharedPreferences _pref;
        SharedPreferences.Editor editor;
        _pref = context.getSharedPreferences(GlobalConst.PREFERENCE_NAME, Context.MODE_PRIVATE);
        editor = _pref.edit();
        editor.putString("tab_info_jsonobj_info", strInfo);
        editor.commit();
    }

    /**
     * Defaults to "{}", so callers that parse JSON get an empty object when nothing has been
     * saved.
     */
    public static String getTabInfoJObj(Context context) {
        SharedPreferences _pref;
        _pref = context.getSharedPreferences(GlobalConst.PREFERENCE_NAME, Context.MODE_PRIVATE);
        return _pref.getString("tab_info_jsonobj_info", "{}");
    }

    /**
     * Unlike setTabInfoJObj there is no null check. On Android, putString with null removes the
     * key, after which the getter returns "{}".
     */
    public static void setGonggaoInfoJObj(Context context, String strInfo) {
        SharedPreferences _pref;
        SharedPreferences.Editor editor;
        _pref = context.getSharedPreferences(GlobalConst.PREFERENCE_NAME, Context.MODE_PRIVATE);
        editor = _pref.edit();
        editor.putString("gonggao_info_json_info", strInfo);
        editor.commit();
    }

    public static String getGonggaoInfoJObj(Context context) {
        SharedPreferences _pref;
        _pref = context.getSharedPreferences(GlobalConst.PREFERENCE_NAME, Context.MODE_PRIVATE);
        // getGonggaoImgUrl treats both "" and the default "{}" as "no notice".
        return _pref.getString("gonggao_info_json_info", "{}");
    }

    /**
     * Turns the stored notice JSON into a full image URL through getImgUrl, and returns "" when no
     * notice is stored.
     */
    public static String getGonggaoImgUrl(Context context) {
        String strRetImgUrl = "";
        try {
            String strJsonInfo = UtilsMe.getGonggaoInfoJObj(context);
            if (!strJsonInfo.equals("") && !strJsonInfo.equals("{}")) {
                JSONObject obj = JSONObject.parseObject(strJsonInfo);
                // If "filePath" is absent, fastjson returns null, so getImgUrl throws and the catch
                // below gives back "".
                strRetImgUrl = UtilsMe.getImgUrl(obj.getString("filePath"));
            }
        }catch (Exception e){
            // malformed notice info, or a notice without "filePath", yields an empty URL
            strRetImgUrl = "";
        }
        return strRetImgUrl;
    }

    /**
     * Chooses between two fixed file names in the temp folder: bLoading true gives
     * "gonggao_loading.jpg" and false gives "gonggao.jpg". Each is appended directly to
     * GlobalConst.DIR_TEMP.
     */
    public static String getGonggaoFilePath(boolean bLoading) {
        String strLocalcachePath = "";
        if (bLoading) {
            strLocalcachePath = String.format("%s%s", GlobalConst.DIR_TEMP, "gonggao_loading.jpg");
        } else {
            strLocalcachePath = String.format("%s%s", GlobalConst.DIR_TEMP, "gonggao.jpg");
        }
        return strLocalcachePath;
    }

    /**
     * The block menu is stored as one plain string that isBlockUrl splits; it is not parsed as
     * JSON here.
     */
    public static void setBlockMenu(Context context, String strInfo) {
        SharedPreferences _pref;
        SharedPreferences.Editor editor;
        _pref = context.getSharedPreferences(GlobalConst.PREFERENCE_NAME, Context.MODE_PRIVATE);
        editor = _pref.edit();
        editor.putString("block_menu_info_json_info", strInfo);
        editor.commit();
    }

    public static String getBlockMenu(Context context) {
        SharedPreferences _pref;
        _pref = context.getSharedPreferences(GlobalConst.PREFERENCE_NAME, Context.MODE_PRIVATE);
        return _pref.getString("block_menu_info_json_info", "{}");
    }

    /**
     * Returns true when any trimmed, non-empty entry of the stored block list occurs as a
     * substring of strUrl. Example: the list "ads; /pay" matches ".../pay/home" on "/pay". A null
     * strUrl throws inside the try, or reaches no comparison, and either way yields false.
     */
    public static boolean isBlockUrl(Context context, String strUrl) {
        boolean bRet = false;
        try {
            String strBlockMenu = UtilsMe.getBlockMenu(context);
            // block entries are separated by ';'
            String[] lstBlockMenu = strBlockMenu.split(";");
            for (int i = 0; i < lstBlockMenu.length; i++) {
                // Trimming allows spaces around the separators. Empty entries are skipped because
                // every URL contains "".
                String strTmpBlock = lstBlockMenu[i].trim();
                if (!strTmpBlock.isEmpty() && strUrl.contains(strTmpBlock)) {
                    bRet = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * The count is stored as given, and 0 is the default when unset.
     */
    public static void setXinpengyouBadge(Context context, int nCnt) {
        SharedPreferences _pref;
        SharedPreferences.Editor editor;
        _pref = context.getSharedPreferences(GlobalConst.PREFERENCE_NAME, Context.MODE_PRIVATE);
        editor = _pref.edit();
        editor.putInt("xinpengyou_badge_cnt", nCnt);
        editor.commit();
    }

    public static int getXinpengyouBadge(Context context) {
        SharedPreferences _pref;
        _pref = context.getSharedPreferences(GlobalConst.PREFERENCE_NAME, Context.MODE_PRIVATE);
        return _pref.getInt("xinpengyou_badge_cnt", 0);
    }

    /**
     * Kept under a different key from setXinpengyouBadge, so the two counts change independently.
     */
    public static void setPengyouquanBadge(Context context, int nCnt) {
        SharedPreferences _pref;
        SharedPreferences.Editor editor;
        _pref = context.getSharedPreferences(GlobalConst.PREFERENCE_NAME, Context.MODE_PRIVATE);
        editor = _pref.edit();
        editor.putInt("pengyouquan_badge_cnt", nCnt);
        editor.commit();
    }

    public static int getPengyouquanBadge(Context context) {
        SharedPreferences _pref;
        _pref = context.getSharedPreferences(GlobalConst.PREFERENCE_NAME, Context.MODE_PRIVATE);
        return _pref.getInt("pengyouquan_badge_cnt", 0);
    }

    /**
     * The language is stored as a free-form string, and getLanguage returns "zh" until something
     * is set.
     */
    public static void setLanguage(Context context, String strInfo) {
        SharedPreferences _pref;
        SharedPreferences.Editor editor;
        _pref = context.getSharedPreferences(GlobalConst.PREFERENCE_NAME, Context.MODE_PRIVATE);
        editor = _pref.edit();
        editor.putString("_app_language", strInfo);
        editor.commit();
    }

    public static String getLanguage(Context context) {
        SharedPreferences _pref;
        _pref = context.getSharedPreferences(GlobalConst.PREFERENCE_NAME, Context.MODE_PRIVATE);
        return _pref.getString("_app_language", "zh");
    }

    /**
     * The URL is stored as given. getSouyePageUrl returns "" when unset, so callers must check for
     * an empty string.
     */
    public static void setSouyePageUrl(Context context, String strInfo) {
        SharedPreferences _pref;
        SharedPreferences.Editor editor;
        _pref = context.getSharedPreferences(GlobalConst.PREFERENCE_NAME, Context.MODE_PRIVATE);
        editor = _pref.edit();
        editor.putString("souye_page_url", strInfo);
        editor.commit();
    }

    public static String getSouyePageUrl(Context context) {
        SharedPreferences _pref;
        _pref = context.getSharedPreferences(GlobalConst.PREFERENCE_NAME, Context.MODE_PRIVATE);
        return _pref.getString("souye_page_url", "");
    }
}
