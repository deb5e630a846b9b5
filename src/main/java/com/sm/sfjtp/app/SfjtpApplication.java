/*
 * onCreate starts the shared libraries, OkHttpUtil first, then fetches the remote settings in the
 * background. State takes three forms. Values in SPHelper's store survive restarts: consent, score
 * opens, the splash and download counters, the remote settings JSON and the user info. Lazily
 * created helpers and cached settings follow. Plain fields that one screen sets and the next reads
 * are lost when the process ends. The later sections add the form-post API, WeChat, the track
 * database and the player's and creator's hand-over fields.
 */
package com.sm.sfjtp.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;
import com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateUtils;
import com.fenbenia.utils.GsonUtils;
import com.fenbenia.utils.OkHttpUtil;
import com.kongzue.dialogx.DialogX;
import com.sm.api.RetrofitModule;
import com.sm.bean.UserInfo;
import com.sm.common.Common;
import com.sm.common.TrackHelper;
import com.sm.net.ApiClient;
import com.sm.sfjtp.ad.CSJAdUtils;
import com.sm.sfjtp.api.ApiModule;
import com.sm.sfjtp.bean.PlayScoreScreenSettings;
import com.sm.sfjtp.bean.UpdateInfo;
import com.sm.sfjtp.bean.setting.LocalSettings;
import com.sm.sfjtp.bean.setting.RemoteSettings;
import com.sm.sfjtp.bean.track.TrackInfo;
import com.sm.sfjtp.inter.OnCheckUpdateCallback;
import com.sm.sfjtp.localsetting.LocalSettingsHelper;
import com.sm.sfjtp.localsetting.SPModule;
import com.sm.sp.SPHelper;
import com.sm.utils.DateTimeUtils;
import com.sm.utils.LogPrinter;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The app's state: what is kept across starts (consent, counters, settings) through SPHelper,
 * what the screens hand each other, and the server's remote settings and update info.
 */
public class SfjtpApplication extends Application {

    public final static String FIELD_CONFIRM_POLICIES = "confirmPolicies";
    public final static String FIELD_SCORE_OPEN_TIMES = "scoreOpenTimes";
    public final static String FIELD_LAST_SPLASH_AD_FORCE_TIMES = "lastSplashAdForceTimes";
    public final static String FIELD_REMOTE_SETTINGS = "remoteSettings";
    /**
     * A key prefix that gets the date appended, so there is one key per day.
     */
    public final static String PREFIX_DOWNLOAD_COUNT = "downloadCount";

    CSJAdUtils csjAdUtils;
    RemoteSettings remoteSettings;
    LocalSettings localSettings;
    PlayScoreScreenSettings playScoreScreenSettings;
    TrackInfo trackInfo;
    DownloadInfo downloadInfo;
    boolean demoMode;
    /**
     * Kept only in memory, unlike the SPHelper counters, so it starts again at 0 with the process.
     */
    int openTabTimes;
    /**
     * Sizes that one screen records for others to read; both are 0 until set.
     */
    int containerWidth;
    int containerHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        // The first call decides the thread that gets the results: the main thread.
        OkHttpUtil.getInsatnce(this);
        ApiModule.init(this);
        RetrofitModule.init(this);
        DialogX.init(this);
        AppUpdateUtils.init(this);
        getCsjAdUtils().preInit(this);
        // Runs last, after OkHttpUtil is set up; the reply comes later, so early readers get the
        // stored or default settings.
        loadRemoteSettings();
    }

    public CSJAdUtils getCsjAdUtils() {
        if (csjAdUtils == null) {
            csjAdUtils = new CSJAdUtils();
        }
        return csjAdUtils;
    }

    public boolean hasConfirmPolicies(Context context) {
        // Defaults to false, so the policies count as unconfirmed until setConfirmPolicies(true)
        // has been stored.
        return SPHelper.dbGetBoolean(context, FIELD_CONFIRM_POLICIES, false);
    }

    public void setConfirmPolicies(Context context, boolean confirm) {
        SPHelper.dbSetValue(context, FIELD_CONFIRM_POLICIES, confirm);
    }

    /**
     * The copy kept from the last answer, refreshed from the server at each start; the defaults
     * (ads off) until one came.
     */
    public RemoteSettings getRemoteSettings() {
        if (remoteSettings == null) {
            // isEmpty covers both a null and an empty stored value.
            String data = SPHelper.dbGetString(this, FIELD_REMOTE_SETTINGS);
            if (!TextUtils.isEmpty(data)) {
                try {
                    // A parse failure is only logged and falls through to the defaults below; the
                    // stored text is left as it is.
                    remoteSettings = GsonUtils.fromJson(data, RemoteSettings.class);
                } catch (Exception e) {
                    LogPrinter.v(String.format("远程设置无法解析：%s", e));
                }
            }
            if (remoteSettings == null) {
                remoteSettings = new RemoteSettings();
            }
        }
        return remoteSettings;
    }

    void loadRemoteSettings() {
        // The rest domain is joined by plain concatenation, so it must end in "/" for the
        // "settings" path to attach to it.
        OkHttpUtil.getInsatnce(this).get(SPModule.getRestDomain(this) + "settings", (succ, request, response) -> {
            try {
                // Only a successful HTTP reply is used; on any failure the settings already in
                // memory or in the store stay.
                if (succ && response.isSuccessful()) {
                    // Parsed before storing, so a body that fails to parse throws first and never
                    // overwrites the last good copy.
                    String data = response.body().string();
                    remoteSettings = GsonUtils.fromJson(data, RemoteSettings.class);
                    SPHelper.dbSetValue(this, FIELD_REMOTE_SETTINGS, data);
                }
            } catch (Exception e) {
                LogPrinter.v(String.format("远程设置获取失败：%s", e));
            }
        });
    }

    /** 用户协议 */
    public String getURL_yhxy() {
        // Both links follow the rest-domain setting, which is read again on each call.
        return SPModule.getRestDomain(this) + "static/agreement.html";
    }

    /** 隐私政策 */
    public String getURL_yszc() {
        return SPModule.getRestDomain(this) + "static/privacy.html";
    }

    /**
     * Asks the server for the newest version, sending this one's code. The callback runs on the
     * main thread, with false when there is no answer.
     */
    public void checkUpdate(Context context, OnCheckUpdateCallback callback) {
        // A domain ending in /api/ and version code 42 give .../api/update?versionCode=42.
        String url = String.format("%supdate?versionCode=%d", SPModule.getRestDomain(this), Common.getVersionCode(this));
        OkHttpUtil.getInsatnce(this).get(url, (succ, request, response) -> {
            UpdateInfo info = null;
            try {
                if (succ && response.isSuccessful()) {
                    info = GsonUtils.fromJson(response.body().string(), UpdateInfo.class);
                }
            } catch (Exception e) {
                LogPrinter.v(String.format("更新信息获取失败：%s", e));
            }
            // Reached after every outcome, a caught exception included, so the caller always hears
            // back with the parsed info or null.
            callback.onResult(info != null, info);
        });
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public void showUpdateDialog(DownloadInfo info) {
        AppUpdateUtils.getInstance().checkUpdate(info);
    }

    public int getScoreOpenTimes() {
        // Clamped at 0, so a negative stored value reads as zero.
        return Math.max(SPHelper.dbGetInt(this, FIELD_SCORE_OPEN_TIMES, 0), 0);
    }

    public void setScoreOpenTimes(int times) {
        // Stored as given; the getter clamps negatives to 0.
        SPHelper.dbSetValue(this, FIELD_SCORE_OPEN_TIMES, times);
    }

    /**
     * -1 until a forced splash ad has been shown.
     */
    public int getLastSplashAdForceTimes() {
        return SPHelper.dbGetInt(this, FIELD_LAST_SPLASH_AD_FORCE_TIMES);
    }

    public void setLastSplashAdForceTimes(int times) {
        SPHelper.dbSetValue(this, FIELD_LAST_SPLASH_AD_FORCE_TIMES, times);
    }

    /**
     * Counted per calendar day: a new day starts at 0.
     */
    public int getDownloadCountToday() {
        return SPHelper.dbGetInt(this, downloadCountField(), 0);
    }

    public void setDownloadCountToday(int count) {
        // Writes under the key of the day of the call, so a count set just before midnight lands
        // in that day's key.
        SPHelper.dbSetValue(this, downloadCountField(), count);
    }

    String downloadCountField() {
        // The date is formatted as yyyyMMdd, so each day reads and writes its own key and older
        // days' keys stay in the store.
        return String.format("%s_%s", PREFIX_DOWNLOAD_COUNT, DateTimeUtils.formatDateTime("yyyyMMdd"));
    }

    public int getOpenTabTimes() {
        return openTabTimes;
    }

    public void setOpenTabTimes(int openTabTimes) {
        this.openTabTimes = openTabTimes;
    }

    /**
     * Never null: the defaults until a screen sets its own.
     */
    public PlayScoreScreenSettings getPlayScoreScreenSettings() {
        if (playScoreScreenSettings == null) {
            playScoreScreenSettings = new PlayScoreScreenSettings();
        }
        return playScoreScreenSettings;
    }

    public void setPlayScoreScreenSettings(PlayScoreScreenSettings playScoreScreenSettings) {
        // Replaces the shared object; a null set here becomes fresh defaults on the next get.
        this.playScoreScreenSettings = playScoreScreenSettings;
    }

    /**
     * The track that the shelf hands to the player it opens.
     */
    public TrackInfo getTrackInfo() {
        return trackInfo;
    }

    public void setTrackInfo(TrackInfo trackInfo) {
        this.trackInfo = trackInfo;
    }

    public boolean isDemoMode() {
        return demoMode;
    }

    public void setDemoMode(boolean demoMode) {
        this.demoMode = demoMode;
    }

    /**
     * Never null; the same object until it is saved, so a caller may change it and then save it.
     */
    public LocalSettings getLocalSettings() {
        if (localSettings == null) {
            // Read once from LocalSettingsHelper; with nothing stored, a new LocalSettings(false)
            // is used, and it is not written until saveLocalSettings runs.
            localSettings = LocalSettingsHelper.getSettings(this);
            if (localSettings == null) {
                localSettings = new LocalSettings(false);
            }
        }
        return localSettings;
    }

    public void saveLocalSettings(LocalSettings settings) {
        // The cache is replaced before the write, so readers see the new object even if storing it
        // fails.
        localSettings = settings;
        LocalSettingsHelper.saveSettings(this, settings);
    }

    public int getContainerWidth() {
        return containerWidth;
    }

    public void setContainerWidth(int containerWidth) {
        this.containerWidth = containerWidth;
    }

    public int getContainerHeight() {
        return containerHeight;
    }

    public void setContainerHeight(int containerHeight) {
        this.containerHeight = containerHeight;
    }

    // ---- The form-post API, WeChat, the local track database, the user and the cache dirs.

    public final static String WX_APP_ID = "YOUR_WX_APP_ID";
    public final static String FIELD_USER_INFO = "userInfo";

    ApiClient api;
    IWXAPI wxapi;
    TrackHelper trackHelper;
    UserInfo userInfo;
    com.sm.bean.UpdateInfo updateInfo;

    /** The form-post API (ApiClient), on the rest-domain setting that SPModule keeps. */
    public ApiClient getApi() {
        if (api == null) {
            api = new ApiClient(this);
        }
        return api;
    }

    /** The WeChat API, registered with the app's id on first use. */
    public IWXAPI getWXAPI() {
        if (wxapi == null) {
            // Created and registered only once; later calls reuse the same instance.
            wxapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
            wxapi.registerApp(WX_APP_ID);
        }
        return wxapi;
    }

    public TrackHelper getTrackHelper() {
        if (trackHelper == null) {
            // Created on first use and shared by getSqlite and copyDB2SDCard.
            trackHelper = new TrackHelper(this);
        }
        return trackHelper;
    }

    /**
     * Puts the local track database in place: TrackHelper creates it where it is missing;
     * force starts it anew.
     */
    public void copyDB2SDCard(boolean force) {
        if (force) {
            // The helper is closed before the file is deleted, so the next getWritableDatabase
            // opens a new file.
            getTrackHelper().close();
            deleteDatabase(TrackHelper.DB_NAME);
        }
        getTrackHelper().getWritableDatabase();
    }

    /** The user kept on this device (JSON under FIELD_USER_INFO); an empty one until there is. */
    public UserInfo getUserInfo() {
        if (userInfo == null) {
            String data = SPHelper.dbGetString(this, FIELD_USER_INFO);
            try {
                userInfo = new UserInfo(new JSONObject(TextUtils.isEmpty(data) ? "{}" : data));
            } catch (JSONException e) {
                // Stored text that is not valid JSON also gives an empty user, and the stored
                // value is left untouched.
                userInfo = new UserInfo(new JSONObject());
            }
        }
        return userInfo;
    }

    /** The Tuia ad SDK needs no set-up here: its splash view (TMShTmView) loads its own ads. */
    public void tuiAIni() {
    }

    public com.sm.bean.UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(com.sm.bean.UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    /**
     * The directory (ending in "/") for files of the given kind; every kind (StartupActivity's APKs
     * are 1796) is kept in the app's cache dir.
     */
    public String getCacheDir(int kind) {
        return getCacheDir().getAbsolutePath() + "/";
    }

    // ---- The page player's track and image, and the score creator's track and screens.

    Bitmap bitmap;
    com.sm.bean.TrackInfo trackInfo4Play;
    com.sm.bean.TrackInfo trackInfo4Edit;
    /**
     * Holds references to the Activity objects themselves for as long as they stay in the list.
     */
    ArrayList<Activity> creatorActivitys = new ArrayList<Activity>();
    boolean editMode;

    /** The score image the page player shows (loaded from its file). */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        // Only the reference is held; this class never recycles the bitmap.
        this.bitmap = bitmap;
    }

    /**
     * The track the page player plays (its blocks on the score image); getTrackInfo() holds the
     * shelf's track.
     */
    public com.sm.bean.TrackInfo getTrackInfo4Play() {
        return trackInfo4Play;
    }

    public void setTrackInfo4Play(com.sm.bean.TrackInfo trackInfo) {
        this.trackInfo4Play = trackInfo;
    }

    /** The track the score creator works on: its pages with bar rectangles and the bars in order. */
    public com.sm.bean.TrackInfo getTrackInfo4Edit() {
        return trackInfo4Edit;
    }

    public void setTrackInfo4Edit(com.sm.bean.TrackInfo trackInfo) {
        this.trackInfo4Edit = trackInfo;
    }

    /** The local track database (TrackHelper's): the creator's tracks and the page player's favorites. */
    public SQLiteDatabase getSqlite() {
        return getTrackHelper().getWritableDatabase();
    }

    /** The saved settings (the same as getLocalSettings), among them the creator's tips counter. */
    public LocalSettings getSettings() {
        return getLocalSettings();
    }

    public void saveSettings(LocalSettings settings) {
        saveLocalSettings(settings);
    }

    /** The creator's screens left open on the way to its next steps. */
    public ArrayList<Activity> getCreatorActivitys() {
        return creatorActivitys;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
