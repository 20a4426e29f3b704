/*
 * Gathers device, app and session details into one lazily created shared instance and renders them
 * as the JSON string sent with client requests. The constructor fills most fields once, from fixed
 * values, AppConfig, Build, system services and NetworkUtils, so those values stay as they were at
 * the first getInstance call. toJson writes these cached fields but re-reads location, token,
 * region and user id from LocationManager and UserSession on each call, so those follow the
 * current session. The three private helpers are called only from the constructor.
 */
package cc.ralnedor.gcw.param;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import cc.ralnedor.gcw.RalnedorApp;
import cc.ralnedor.gcw.config.AppConfig;
import cc.ralnedor.gcw.compat.NetworkUtils;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.location.LocationManager;
import cc.ralnedor.gcw.utils.UserSession;

import org.json.JSONObject;

public class ClientParam {
    private static ClientParam instance;

    private String vid;
    private String pid;
    private String cid;
    private String deviceId;
    private String gid;
    private String msg;
    private String osVersion;
    private String model;
    private String screenSize;
    private String telecom;
    private String ip;
    private String netStatus;
    private String clientVersion;
    private String location;
    private String uToken;
    private int userId;

    /**
     * Runs once per process, from getInstance. The device id lookup reads AppSettings, and the
     * screen and carrier lookups use the application context, so both must be usable before the
     * first call.
     */
    private ClientParam() {
        vid = "60001082";
        pid = "10020";
        cid = AppConfig.getInstance().cid;
        gid = AppConfig.getInstance().gid;
        deviceId = getDeviceId();
        msg = "";
        screenSize = getScreenSize();
        osVersion = Build.VERSION.RELEASE;
        model = Build.MODEL;
        telecom = getCarrierType();
        ip = NetworkUtils.getIpAddress();
        netStatus = NetworkUtils.getNetStatus();
        clientVersion = "3.5.9";
        location = LocationManager.getInstance().toString();
        uToken = UserSession.getInstance().getToken();
        userId = UserSession.getInstance().getUserId();
    }

    /**
     * Creates the instance on the first call and returns the same object afterwards, so fields
     * read in the constructor are never refreshed.
     */
    public static ClientParam getInstance() {
        if (instance == null) {
            instance = new ClientParam();
        }

        return instance;
    }

    public String toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("vid", vid);
            obj.put("pid", pid);
            obj.put("cid", cid);
            obj.put("did", deviceId);
            obj.put("gid", gid);
            obj.put("msg", msg);
            obj.put("osvers", osVersion);
            obj.put("model", model);
            obj.put("screen", screenSize);

            // getCarrierType never returns an empty string, so telecom is always written; ip and
            // netStatus are skipped when empty.
            if(!TextUtils.isEmpty(telecom)) {
                obj.put("telecom", telecom);
            }

            if(!TextUtils.isEmpty(ip)) {
                obj.put("ip", ip);
            }

            if(!TextUtils.isEmpty(netStatus)) {
                obj.put("netstatus", netStatus);
            }

            obj.put("clientver", clientVersion);
            // Read live rather than from the cached location field, so a location updated after
            // startup is still sent.
            obj.put("location", LocationManager.getInstance().toString());
            // Token and userId come from UserSession at call time, not from the uToken and userId
            // fields; utoken is omitted when no token is set.
            if(!TextUtils.isEmpty(UserSession.getInstance().getToken())) {
                obj.put("utoken", UserSession.getInstance().getToken());
            }
            obj.put("province", UserSession.getInstance().getProvince());
            obj.put("city", UserSession.getInstance().getCity());
            obj.put("district", UserSession.getInstance().getDistrict());
            obj.put("userId", UserSession.getInstance().getUserId());
        } catch (Exception e) {
        }
        return obj.toString();
    }

    /**
     * Prefers the stored device id; when it is missing or empty, the gid from AppConfig is used
     * instead.
     */
    private String getDeviceId() {
        String deviceId = AppSettings.getInstance().getString(MainConstants.commonDidKey, "");
        return TextUtils.isEmpty(deviceId) ? AppConfig.getInstance().gid : deviceId;
    }

    private String getScreenSize() {
        WindowManager wm = (WindowManager) RalnedorApp.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Joined as width*height; for example, a 1080 by 1920 display gives "1080*1920".
        return display.getWidth() + "*" + display.getHeight();
    }

    private String getCarrierType() {
        TelephonyManager telephonyManager = (TelephonyManager) RalnedorApp.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        String iNumeric = null;
        // The subscriber id is read only when READ_PHONE_STATE is granted; otherwise it stays null
        // and the method returns "0".
        if (ActivityCompat.checkSelfPermission(RalnedorApp.getAppContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            iNumeric = telephonyManager.getSubscriberId();
        }

        // Matches the id's prefix: "46000" or "46002" gives "2", "46001" gives "3" and "46003"
        // gives "1"; any other prefix, for example "46011...", falls through to "0".
        if ( iNumeric != null) {
            if (iNumeric.startsWith("46000") || iNumeric.startsWith("46002")) {
                return "2";
            } else if (iNumeric.startsWith("46001")) {
                return "3";
            } else if (iNumeric.startsWith("46003")) {
                return "1";
            }
        }
        return "0";
    }
}
