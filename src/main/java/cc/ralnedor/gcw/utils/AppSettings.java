/*
 * Keeps the app's persistent settings in one private preferences file and an in-memory bitmap
 * cache, behind a lazily created shared instance. Typed put and get helpers wrap the preferences,
 * and many named getters and setters add fixed keys and built-in default URLs on top of them.
 * Server data flows in through saveCommonData and the per-tab flag setters, which also turn on
 * badge indicators when a flag changes. It also unpacks length-prefixed, optionally compressed
 * binary packets into JSON, and deletes downloaded APK files and matching preference files from
 * app storage.
 */
package cc.ralnedor.gcw.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import cc.ralnedor.gcw.RalnedorApp;
import cc.ralnedor.gcw.entity.common.CommonData;
import cc.ralnedor.gcw.utils.date.DateUtils2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSettings {

    /**
     * Shared instance, created on the first getInstance call and reused after that.
     */
    private static AppSettings instance = null;

    /**
     * Image cache keyed by path or caller key; its capacity is fixed once, in the constructor,
     * from getCacheSize. Every read and write locks on this object.
     */
    public LRUCache<String, BitmapDrawable> bitmapCache = null;

    /**
     * Builds only the cache; preferences stays null until initPreferences runs, so an instance
     * made directly must call that before any put or get.
     */
    public AppSettings() {

        this.bitmapCache = new LRUCache<String, BitmapDrawable>(getCacheSize());
    }

    /**
     * Creates the instance and opens its preferences before returning it, so callers always get a
     * usable object. The null check and creation are not synchronized.
     */
    public static AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();

            instance.initPreferences();
        }

        return instance;
    }

    /**
     * Backing store for every put and get helper below; set by initPreferences.
     */
    private SharedPreferences preferences;

    /**
     * Opens the app-private file "RalnedorPreferences"; clearCachedFiles deletes only files whose
     * names start with "Ralnedor-gcw-android", so this file is kept.
     */
    public void initPreferences() {
        preferences = RalnedorApp.getAppContext().getSharedPreferences(
                "RalnedorPreferences", Context.MODE_PRIVATE);
    }

    /**
     * Each put helper opens its own editor and commits at once, so every call is a separate write
     * to disk and ignores commit's boolean result.
     */
    public void putString(String key, String value) {
        Editor edit = preferences.edit();
        edit.putString(key, value);
        edit.commit();
    }

    /**
     * Blank values are dropped, so a value saved earlier stays in place instead of being
     * overwritten with nothing.
     */
    public void putStringIfNotBlank(String key, String value) {
        if (StringUtils.isBlank(value)) {
            return;
        }

        Editor edit = preferences.edit();
        edit.putString(key, value);
        edit.commit();
    }

    public void putBoolean(String key, boolean value) {
        Editor edit = preferences.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public void putInt(String key, int value) {
        Editor edit = preferences.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    public void putLong(String key, long value) {
        Editor edit = preferences.edit();
        edit.putLong(key, value);
        edit.commit();
    }

    public int getScreenResolution() {
        return preferences.getInt("screenResolution", 0);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    /**
     * Reads a block that starts at offset: a 4-byte type word, then either a 4-byte size and raw
     * bytes (type 0) or an extra 4-byte word, a size and bytes passed to ByteUtils.decompress (any
     * other type). Returns null when the buffer is null, too short for a header or too short for
     * the stated size.
     */
    public byte[] decodePayload(byte[] buffer, int offset) {

        if (buffer != null && buffer.length - offset >= 4) {
            int bodyPos = offset;

            byte[] payload;
            int compType = ByteUtils.readInt(buffer, bodyPos);
            // Compressed layout: type, an extra word, size, data, so at least 8 header bytes must
            // follow the type word.
            if (compType != 0) {
                bodyPos += 4;
                if (buffer.length - bodyPos < 8) {
                    return null;
                }
                // This word is read but its value is never used; the read only steps past the
                // field.
                ByteUtils.readInt(buffer, bodyPos);
                bodyPos += 4;
                int size = ByteUtils.readInt(buffer, bodyPos);
                // Example: buffer length 30, offset 12, type 0, so size sits at 16 and data starts
                // at 20; a size of 10 passes, and 11 returns null.
                if (!isValidPayloadSize(buffer, bodyPos + 4, size)) {
                    return null;
                }
                payload = new byte[size];
                System.arraycopy(buffer, bodyPos + 4, payload, 0,
                        size);
                payload = ByteUtils.decompress(payload);
            } else {
                bodyPos += 4;
                if (buffer.length - bodyPos < 4) {
                    return null;
                }
                int size = ByteUtils.readInt(buffer, bodyPos);
                if (!isValidPayloadSize(buffer, bodyPos + 4, size)) {
                    return null;
                }
                payload = new byte[size];
                System.arraycopy(buffer, bodyPos + 4, payload, 0, size);
            }

            return payload;
        }

        return null;
    }

    /**
     * The check compares size with length minus start rather than adding start and size, so a huge
     * size read from the buffer cannot overflow int and pass the test.
     */
    private static boolean isValidPayloadSize(byte[] buffer, int start, int size) {
        return size >= 0 && start >= 0 && start <= buffer.length
                && size <= buffer.length - start;
    }

    /**
     * Ignores a null drawable and a null or empty path, so cacheBitmap with an empty key stores
     * nothing.
     */
    private void cacheDrawable(String imgPath, BitmapDrawable drawable) {

        if (drawable != null && imgPath != null && imgPath.length() > 0) {

            synchronized (bitmapCache) {

                bitmapCache.put(imgPath, drawable);

            }

        }

    }

    /**
     * Decodes only the first length bytes of body; the stream is closed after decoding, and a
     * failed close is only printed.
     */
    public void cacheDrawableFromBytes(byte[] body, int length, String imgPath) {

        InputStream in = new ByteArrayInputStream(body, 0, length);
        BitmapDrawable drawable = new BitmapDrawable(in);
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        cacheDrawable(imgPath, drawable);

    }

    public void cacheBitmap(Bitmap bitmap, String key) {
        if (bitmap != null && key != null) {
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            cacheDrawable(key, drawable);
        }
    }

    public Bitmap getCachedBitmap(String key) {
        BitmapDrawable drawable;
        // In access order a get moves the entry, so it must not run beside a put.
        synchronized (bitmapCache) {
            drawable = bitmapCache.get(key);
        }
        // A cache miss returns null, not an empty bitmap.
        if (drawable != null) {
            return drawable.getBitmap();
        }
        return null;
    }

    /**
     * Decodes the whole array as UTF-8; resultLength is not read. An empty body returns null
     * instead of throwing, and any other text must be a valid JSON object or a JSONException is
     * thrown.
     */
    public JSONObject parseJsonResponse(byte[] body, int resultLength)
            throws UnsupportedEncodingException, JSONException {

        // 把body进行json化
        String result = new String(body, "utf-8");

        JSONObject response = null;

        if (result.length() > 0) {
            response = new JSONObject(result);
            // Every response body is written to the error log under the tag "test".
            Log.e("test", "urlResult:" + result);
        }

        return response;
    }

    /**
     * 获取可用内存信息
     */
    private float getAvailableMemoryMb() {
        // Returns the system's available memory in bytes divided by 1024, with long division done
        // before conversion to float, so the value is in kilobytes whatever the name says.
        ActivityManager am = (ActivityManager) RalnedorApp
                .getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem / 1024;
    }

    /**
     * 缓存初始化
     */
    public int getCacheSize() {
        float availablemem = 0;
        try {
            availablemem = getAvailableMemoryMb();
        } catch (Exception e) {
            return 50;
        }

        int size = 50;
        int level = (int) (availablemem / 100);
        if (level >= 90) {
            size = 80;
        } else if (level >= 80) {
            size = 70;
        } else if (level >= 70) {
            size = 60;
        } else {
            size = 50;
        }

        return size;
    }

    /**
     * The packet type is the 4-byte integer at byte offset 8.
     */
    public int getPacketType(byte[] body) {
        return ByteUtils.readInt(body, 8);
    }

    /**
     * Only type 0 packets are parsed; any other type returns null. The payload block starts at
     * byte 12, just after the type word, and a malformed payload also returns null.
     */
    public JSONObject parseJsonPacket(byte[] body)
            throws UnsupportedEncodingException, JSONException {

        JSONObject jsonObject = null;

        int packetType = getPacketType(body);

        if (packetType != 0) {
            return null;
        } else {
            byte[] macBody = decodePayload(body, 8 + 4);
            if (macBody == null) {
                return null;
            }
            jsonObject = parseJsonResponse(macBody, 0);
        }

        return jsonObject;
    }

    /**
     * Removes every .apk file in the app's files directory, then deletes preference files whose
     * names start with "Ralnedor-gcw-android". Any exception is printed and swallowed, so a
     * failure partway leaves the rest undone, and results from delete are ignored.
     */
    public void clearCachedFiles(Context context) {

        try {
            File dir = context.getFilesDir();
            if (dir != null && dir.exists() && dir.isDirectory()) {

                // 先清除apk文件
                FilenameFilter ff = new FilenameFilter() {
                    public boolean accept(File dir, String name) {

                        if (name.endsWith(".apk")) {
                            return true;
                        }

                        return false;
                    }
                };

                File[] allFiles = dir.listFiles(ff);
                for (File file : allFiles) {
                    file.delete();
                }
            }

            // 再重置prefs文件
            File file = new File("/data/data/"
                    + TaskDispatcher.getPackageName(context) + "/shared_prefs/");
            if (!file.isDirectory())
                return;

            FilenameFilter filenameFilter = new FilenameFilter() {
                public boolean accept(File dir, String name) {

                    if (name.startsWith("Ralnedor-gcw-android")) {
                        return true;
                    }

                    return false;
                }
            };

            File[] files = file.listFiles(filenameFilter);
            for (File prefFile : files) {
                prefFile.delete();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies server settings into preferences, one commit per key, so a failure partway through
     * leaves the earlier keys written. A null argument writes nothing.
     */
    public void saveCommonData(CommonData data) {
        if (data == null) {
            return;
        }

        putStringIfNotBlank("COMMONS_ABOUTUS_URL", data.getAboutUsUrl());
        putStringIfNotBlank("COMMONS_ADVISE_URL", data.getAppAdviseUrl());
        putStringIfNotBlank("COMMONS_MY_ZONE_URL", data.getMyZoneUrl());

        putStringIfNotBlank("COMMONS_MY_ATTENTION_URL",
                data.getUserAttentionUrl());

        putStringIfNotBlank("COMMONS_MY_FANS_URL", data.getUserFansUrl());
        putStringIfNotBlank("COMMONS_MY_FRIEND_URL", data.getUserFriendUrl());
        putStringIfNotBlank("COMMONS_MY_FLOWER_URL", data.getMyFlowerUrl());
        putStringIfNotBlank("COMMONS_MY_COIN_URL", data.getMyCoinUrl());
        putStringIfNotBlank("COMMONS_COIN_MALL_URL", data.getCoinMallUrl());
        putStringIfNotBlank("COMMONS_BOUTIQUE_APP_URL",
                data.getBoutiqueappUrl());
        putStringIfNotBlank("COMMONS_EGG_URL", data.getEggUrl());
        putStringIfNotBlank("COMMONS_INTRODUCE_URL", data.getIntroduceUrl());
        putStringIfNotBlank("STORE_GOOD_COMMENT_URL", data.getGoodCommentPR());
        putStringIfNotBlank("cookieDomains", data.getCookeDomains());
        putStringIfNotBlank("schemeRegex", data.getSchemeRegex());
        putStringIfNotBlank("COMMONS_COIN_TASK_URL", data.getCoinTaskUrl());

        putStringIfNotBlank("COMMONS_USER_AGREEMENT_URL",
                data.getUserAgreementUrl());

        putStringIfNotBlank("COMMONS_MY_INVITE_CODE_URL",
                data.getMyInviteCodeUrl());

        putStringIfNotBlank("COMMONS_MY_INVITE_URL", data.getMyInviteUrl());

        putStringIfNotBlank("COMMONS_MINE_REPORT_URL", data.getMinePerportUrl());

        putStringIfNotBlank("APP_YOULE_LOGIN", data.getAppYouleLoginUrl());

        putStringIfNotBlank("SHOP_URL", data.getShopUrl());
        // Unlike most keys here, this one and the share-video URL use putString, so a blank or
        // null value from the server overwrites what was stored.
        putString("COMMONS_JIUAI_CHANGJIAN_WENTI_URL",
                data.getCommonProblemUrl());
        // Both integer fields are always written, even when they are zero.
        putInt("UNLOGIN_WATHC_VIDEO_GAIN_COIN",
                data.getUnloginWatchVideoGainCoin());
        putInt("UNLOGIN_WATHC_VIDEO_GAIN_TYPE",
                data.getUnloginWatchVideoGainType());
        putStringIfNotBlank("IMAGE_DOMAIN", data.getImageDomain());
        putString("SHARE_COURSE_VIDEO_URL", data.getShareCourseVideoUrl());
    }

    /**
     * This key is not written anywhere in this class, so the default is returned unless other code
     * stores it.
     */
    public String getDefaultDomain() {
        return getString("app_default_domin", "https://client.danceapp.example/");
    }

    public String getAboutUsUrl() {
        return getString("COMMONS_ABOUTUS_URL",
                "http://m.danceapp.example/aboutus.html");
    }

    public String getAdviseUrl() {
        return getString("COMMONS_ADVISE_URL",
                "http://m.danceapp.example/app_advise.html");
    }

    /**
     * The default holds a %s placeholder, so the string must be passed through String.format
     * before use.
     */
    public String getMyZoneUrl() {
        return getString("COMMONS_MY_ZONE_URL",
                "http://m.danceapp.example/user/myzone-%s.html");
    }

    public String getMyFlowerUrl() {
        return getString("COMMONS_MY_FLOWER_URL",
                "http://m.danceapp.example/user/myflower.html");
    }

    public String getMyCoinUrl() {
        return getString("COMMONS_MY_COIN_URL",
                "http://m.danceapp.example/user/mycoin.html");
    }

    public String getCoinMallUrl() {
        return getString("COMMONS_COIN_MALL_URL",
                "http://mall.danceapp.example/mall/coinindex.html");
    }

    public String getBoutiqueAppUrl() {
        return getString("COMMONS_BOUTIQUE_APP_URL",
                "http://m.danceapp.example/boutiqueapp.html");
    }

    /**
     * The default ends at "id=", so an app id has to be appended to make a complete link.
     */
    public String getStoreGoodCommentUrl() {
        return getString("STORE_GOOD_COMMENT_URL", "market://details?id=");
    }

    public String getCookieDomains() {
        // The default lists several cookie domains joined with '@'.
        return getString("cookieDomains",
                ".danceapp.example@.otherapp.example@.thirdapp.example");
    }

    public String getSchemeRegex() {
        // The default matches any link that starts with one of the listed app schemes.
        return getString("schemeRegex",
                "^(lwt://|weixin://|alipay://|alipays://|lwtmall://).*");
    }

    public String getUserAgreementUrl() {
        return getString("COMMONS_USER_AGREEMENT_URL", "");
    }

    public int getUnloginVideoCoin() {
        return getInt("UNLOGIN_WATHC_VIDEO_GAIN_COIN", 0);
    }

    public int getUnloginVideoType() {
        return getInt("UNLOGIN_WATHC_VIDEO_GAIN_TYPE", 0);
    }

    public String getMyInviteUrl() {
        return getString("COMMONS_MY_INVITE_URL", "");
    }

    public String getMineReportUrl() {
        return getString("COMMONS_MINE_REPORT_URL", "");
    }
    public String getMyInviteCodeUrl() {
        return getString("COMMONS_MY_INVITE_CODE_URL", "");
    }

    public String getFaqUrl(){
        return getString("COMMONS_JIUAI_CHANGJIAN_WENTI_URL", "");
    }

    public String getImageDomain(){
        return getString("IMAGE_DOMAIN", "http://img.danceapp.example");
    }

    public String getShareCourseVideoUrl(){
        return getString("SHARE_COURSE_VIDEO_URL", "http://cdn.danceapp.example/mall_app_share_pic.mp4");
    }

    public String getPartnerLoginUrl(){
        return getString("APP_YOULE_LOGIN", "https://member.loginpartner.example/index.html#/oauth2/authorize?response_type=code&appid=YOUR_APP_ID&redirect_uri=http://i.danceapp.example/api/partnerlogin.html&state=pro");
    }

    public String getShopUrl(){
        return getString("SHOP_URL", "https://mall.danceapp.example/shop/apphome.html?ex_source=app_home_tab");
    }

    /**
     * The show setters store an int flag for each badge; the flag setters below write 1 when their
     * server flag changes and 0 when it does not.
     */
    public void setHomeSignShow(int show) {
        putInt("IS_HOME_SIGN_SHOW", show);
    }

    public void setDiscoverSignShow(int show) {
        putInt("IS_DISCOVER_SIGN_SHOW", show);
    }

    public void setShowSignShow(int show) {
        putInt("IS_SHOW_SIGN_SHOW", show);
    }

    public void setShowRecommendShow(int show) {
        putInt("IS_SHOW_RECOMMEND_SHOW", show);
    }

    public void setShowAttentionShow(int show) {
        putInt("IS_SHOW_ATTENTION_SHOW", show);
    }

    public void setMeSignShow(int show) {
        putInt("IS_ME_SIGN_SHOW", show);
    }

    public void setHomeCoinSignShow(int show) {
        putInt("IS_HOME_COIN_SIGN_SHOW", show);
    }

    public int getHomeSignShow() {
        return getInt("IS_HOME_SIGN_SHOW", 0);
    }

    public int getShowSignShow() {
        return getInt("IS_SHOW_SIGN_SHOW", 0);
    }

    public int getShowRecommendShow() {
        return getInt("IS_SHOW_RECOMMEND_SHOW", 0);
    }

    public int getShowAttentionShow() {
        return getInt("IS_SHOW_ATTENTION_SHOW", 0);
    }

    public int getMeSignShow() {
        return getInt("IS_ME_SIGN_SHOW", 0);
    }

    public void setUnreadMsgCount(int show) {
        putInt("UNREAD_MSG_COUNT", show);
    }

    public void setShowLasttime(long time) {
        putLong("SHOW_LASTTIME", time);
    }

    public void setShowRecommendLasttime(long time) {
        putLong("SHOW_RECOMMEND_LASTTIME", time);
    }

    public void setShowAttentionLasttime(long time) {
        putLong("SHOW_ATTENTION_LASTTIME", time);
    }

    public void setCommonLasttime(long time) {
        putLong("COMMON_LASTTIME", time);
    }

    public void setOfficialMsgLasttime(long time) {
        putLong("OFFICIALMSG_LASTTIME", time);
    }

    public void setArticleLasttime(long time) {
        putLong("ARTICLE_LASTTIME", time);
    }

    public void setUcInfoLasttime(long time) {
        putLong("UC_INFO_LASTTIME", time);
    }

    /**
     * This key is not written by any setter in this class, so the result stays 0 unless other code
     * stores it.
     */
    public long getDiscoverLasttime() {
        return getLong("DISCOVER_LASTTIME", 0);
    }

    public long getShowLasttime() {
        return getLong("SHOW_LASTTIME", 0);
    }

    public long getShowRecommendLasttime() {
        return getLong("SHOW_RECOMMEND_LASTTIME", 0);
    }

    public long getShowAttentionLasttime() {
        return getLong("SHOW_ATTENTION_LASTTIME", 0);
    }

    public long getCommonLasttime() {
        return getLong("COMMON_LASTTIME", 0);
    }

    public long getOfficialMsgLasttime() {
        return getLong("OFFICIALMSG_LASTTIME", 0);
    }

    public long getArticleLasttime() {
        return getLong("ARTICLE_LASTTIME", 0);
    }

    public long getUcInfoLasttime() {
        return getLong("UC_INFO_LASTTIME", 0);
    }

    public int getUnreadMsgCount() {
        return getInt("UNREAD_MSG_COUNT", 0);
    }

    public void setCommonUnreadMsgContent(String content) {
        putString("COMMON_UNREAD_MSG_CONTENT", content);
    }

    public void setCommonUnreadMsgUrl(String url) {
        putString("COMMON_UNREAD_MSG_URL", url);
    }

    /**
     * Clearing writes empty strings rather than removing the keys, which the getters treat the
     * same as missing.
     */
    public void clearCommonUnreadMsg() {
        putString("COMMON_UNREAD_MSG_CONTENT", "");
        putString("COMMON_UNREAD_MSG_URL", "");
    }

    public String getCommonUnreadMsgContent() {
        return getString("COMMON_UNREAD_MSG_CONTENT", "");
    }

    public String getCommonUnreadMsgUrl() {
        return getString("COMMON_UNREAD_MSG_URL", "");
    }

    /**
     * Joins content and URL and returns false only when the joined text is blank, so a non-blank
     * content or a non-blank URL alone is enough for true.
     */
    public boolean hasCommonUnreadMsg(){
        if(StringUtils.isBlank(getString("COMMON_UNREAD_MSG_CONTENT", "") +
                getString("COMMON_UNREAD_MSG_URL", ""))){
            return false;
        }
        return true;
    }

    /**
     * A blank flag changes nothing. Example: with "a" stored, passing "b" stores "b" and sets the
     * badge to 1; passing "b" again leaves "b" stored and sets the badge to 0. The five setters
     * below follow the same pattern, each with its own keys.
     */
    public void setHomeFlag(String flag) {
        if (!StringUtils.isBlank(flag)
                && !getString("HOME_FLAG", "").equals(flag)) {
            putString("HOME_FLAG", flag);
            setHomeSignShow(1);
        } else if (!StringUtils.isBlank(flag)) {
            setHomeSignShow(0);
        }
    }

    public void setDiscoverFlag(String flag) {
        if (!StringUtils.isBlank(flag)
                && !getString("DISCOVER_FLAG", "").equals(flag)) {
            putString("DISCOVER_FLAG", flag);
            setDiscoverSignShow(1);
        } else if (!StringUtils.isBlank(flag)) {
            setDiscoverSignShow(0);
        }
    }

    public void setShowFlag(String flag) {
        if (!StringUtils.isBlank(flag)
                && !getString("SHOW_FLAG", "").equals(flag)) {
            putString("SHOW_FLAG", flag);
            setShowSignShow(1);
        } else if (!StringUtils.isBlank(flag)) {
            setShowSignShow(0);
        }
    }

    public void setShowRecommendFlag(String flag) {
        if (!StringUtils.isBlank(flag)
                && !getString("SHOW_RECOMMEND_FLAG", "").equals(flag)) {
            putString("SHOW_RECOMMEND_FLAG", flag);
            setShowRecommendShow(1);
        } else if (!StringUtils.isBlank(flag)) {
            setShowRecommendShow(0);
        }
    }

    public void setShowAttentionFlag(String flag) {
        if (!StringUtils.isBlank(flag)
                && !getString("SHOW_ATTENTION_FLAG", "").equals(flag)) {
            putString("SHOW_ATTENTION_FLAG", flag);
            setShowAttentionShow(1);
        } else if (!StringUtils.isBlank(flag)) {
            setShowAttentionShow(0);
        }
    }

    public void setMeFlag(String flag) {
        if (!StringUtils.isBlank(flag)
                && !getString("ME_FLAG", "").equals(flag)) {
            putString("ME_FLAG", flag);
            setMeSignShow(1);
        } else if (!StringUtils.isBlank(flag)) {
            setMeSignShow(0);
        }
    }

    public String getDiscoverFlag() {
        return getString("DISCOVER_FLAG", "");
    }

    public String getShowFlag() {
        return getString("SHOW_FLAG", "");
    }

    public String getMeFlag() {
        return getString("ME_FLAG", "");
    }

    /**
     * Compares the saved date string with today's date formatted by DateUtils2, so a missing date
     * (empty default) does not count as today.
     */
    public boolean isPlayVideoDateToday(){
        String todayDate = getPlayVideoDate();
        String now = DateUtils2.formatDate(new Date(System.currentTimeMillis()));
        if(todayDate.equals(now)){
            return true;
        }
        return false;
    }

    /**
     * These play-video helpers go through getInstance() rather than this, so an object built
     * directly still reads and writes through the shared instance.
     */
    public String getPlayVideoDate(){
        return getInstance().getString("TODAY_DATE_FOR_PLAYVIDEO", "");
    }

    public void savePlayVideoDateToday(){
        String todayDate = DateUtils2.formatDate(new Date(System.currentTimeMillis()));
        getInstance().putString("TODAY_DATE_FOR_PLAYVIDEO", todayDate);
    }

    public int getPlayVideoStandardCount(){
        return getInstance().getInt("TODAY_PLAYVIDEO_STANDARD_COUNT", 0);
    }

    /**
     * Reads, adds one and writes back in two steps; example: stored 2 becomes 3. Nothing here ties
     * the count to the saved date, so resetting for a new day is a separate call.
     */
    public void incrementPlayVideoStandardCount(){
        int count = getPlayVideoStandardCount();
        getInstance().putInt("TODAY_PLAYVIDEO_STANDARD_COUNT", ++count);
    }

    public void resetPlayVideoStandardCount(){
        getInstance().putInt("TODAY_PLAYVIDEO_STANDARD_COUNT", 0);
    }

    public void setAutoPlay(boolean autoPlay) {
        putBoolean("AUTO_PLAY", autoPlay);
    }

    /**
     * Auto-play is on until it is explicitly saved as false.
     */
    public boolean isAutoPlay() {
        return getBoolean("AUTO_PLAY", true);
    }
}
