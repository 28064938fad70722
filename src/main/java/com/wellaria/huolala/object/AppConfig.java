/*
 * Collects app-wide constants: push message type keys, request and result codes, small limits and
 * a broadcast action string. Two helpers use them at runtime: one picks a call reminder delay by
 * environment, the other builds a version label from the environment and the channel read from
 * manifest meta-data.
 */
package com.wellaria.huolala.object;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.wellaria.huolala.admin.AdminManager;
import com.wellaria.huolala.admin.CitiesManager;
import com.wellaria.huolala.driver.MainApp;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppConfig
{
    /**
     * PUSH_ORDER_NEW and PUSH_ORDER_NEW_FAV share the same trailing note but hold different
     * strings, so they stay two separate keys.
     */
    public static final String PUSH_ORDER_PICKUP_BY_OTHER_DRIVER="orderpickupbyotherdriver"; //其他司机接单
    public static final String PUSH_ORDER_REVOKE_BY_USER="orderrevokebyuser"; //用户主动取消订单
    public static final String PUSH_ORDER_REVOKE_BY_TIMEOUT="orderrevokebytimeout"; //系统超时取消订单
    public static final String PUSH_VERIFIED_DRIVER="verifieddriver"; //通过审核
    public static final String PUSH_ADDED_TO_FLEET="addedtofleet";  //车队关联司机
    public static final String PUSH_DRIVER_REASSIGN="driver_reassign"; //指定司机接单
    public static final String PUSH_ORDER_NEW="order_new"; //新单
    public static final String PUSH_ORDER_NEW_FAV="order_new_fav"; //新单
    public static final String PUSH_ADD_TIPS="add_tips"; //加小费
    public static final String PUSH_ORDER_CANCEL_BAYUSER="order_cancel"; //用户取消订单
    public static final String PUSH_ADD_PERQUISITE="add_perquisite";  //加其他资费
    public static final String PUSH_NOTIFICATION="notification";
    public static final String PUSH_ORDERCOMPLETE_BYUSER = "order_complete";    //系统推送订单完成

    //来电提醒时间
    public static int getRemindCallClientFirstDelayInMs()
    {
        // Anything AdminManager does not report as production gets 10 * 1000 = 10 000 ms;
        // production gets 120 * 1000 = 120 000 ms.
        if(!AdminManager.getInstance().isPrd())
        {
            return 10 * 1000;
        }
        else
        {
            return 120 * 1000;
        }
    }

    public static final int MAX_COMMENT_CHAR=10;
    public static final int PARSEDATACOMPLETE=0;
    public static final int RESPONSECOMPLETE=1000;
    public static final int STARTACTIVITYREQUEST=1010;
    public static final int STARTACTIVITYRESULT=1011;

    public final static int DEFAULT_ANIM_DURATION_IN_MS=200;
    /**
     * These result codes are 1006 and 1007. They must stay distinct from each other and from the
     * 1010/1011 pair, so a result handler can tell them apart.
     */
    public final static int activity_result_camara_with_data=1006;
    public final static int activity_result_cropimage_with_data=1007;
    public final static int MIN_CHAR_OF_TH_PWD=6;


    public static final String ERROR_UNVERIFIED_IDENTIFIER = "ERROR_UNVERIFIED_IDENTIFIER";
    /**
     * Broadcast action string; sender and receiver must use exactly this value for the broadcast
     * to be delivered.
     */
    public static final String ACCOUNT_PAGE_REFRESHED_BROADCAST = "hk.easyvan.app.shared.Account";

    //测试版本显示渠道，dev与bate版本
    public static String getDevVersionName()
    {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        String tag = sdf.format(date);
        // The label is the environment, a space, the fixed tag "160711", four spaces, then the
        // channel. For example, environment "dev" and channel "x" give "dev 160711    x".
        return CitiesManager.getInstance().getEnvironment()+" 160711    "+getChannel();
    }

    //从清单 meta-data 读取渠道
    private static String getChannel()
    {
        // Starts empty, so the label still builds when the lookup throws NameNotFoundException,
        // which is swallowed.
        String channel="";
        try
        {
            MainApp app = MainApp.getInstance();
            PackageManager pm = app.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            // GET_META_DATA is passed above because without that flag the metaData bundle is not
            // filled in.
            channel = ai.metaData.getString("UMENG_CHANNEL");
        }catch(PackageManager.NameNotFoundException e)
        {
        }
        return channel;
    }
}
