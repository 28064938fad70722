/*
 * Holds only string constants, with no methods and no shared state. Each field is a public static
 * final String set from a literal, so Java treats it as a compile-time constant and copies the
 * literal into every class that uses it. Renaming a field is caught by the compiler. Changing a
 * value, though, reaches a calling class only when that class is recompiled, so callers built
 * earlier keep the old string. Values must be used exactly as written, including spelling and
 * letter case.
 */
package com.wellaria.huolala.utils;

public class TrackingConfig {

    public static final String SHAREDRIVERTIEMS = "shareDriverTiems";

    public static final String REGISTBTNTIEMS = "registBtnTiems";

    public static final String REGISTNEXTTIEMS = "registNextTiems";

    public static final String HIGHLEVELINFO = "highLevelInfo";

    public static final String PRIMARYINFO = "primaryInfo";

    public static final String SUPERVIPINFO = "superVipInfo";

    public static final String ALLORDEWAITUPGRADE = "allOrdeWaitUpgrade";

    public static final String ALLORDERIMMEDIATELYUPGRADE = "allOrderImmediatelyUpgrade";

    public static final String ORDERDETAILWAITUPGRADE = "OrderDetailWaitUpgrade";//订单详情页

    public static final String ORDERDETAILIMMEDIATELYUPGRADE = "OrderDetailImmediatelyUpgrade";//订单详情页

    public static final String VIPPAY = "vipPay";

    /**
     * The "two" in this value is lowercase while the neighbouring superVipTwoPay capitalises it,
     * so these keys cannot be built by joining parts and must be copied literally.
     */
    public static final String HIGHLEVETWOPAY = "highLevetwoPay";

    public static final String SUPERVIPTWOPAY = "superVipTwoPay";

    public static final String PRIMARYTWOPAY = "primaryTwoPay";

    public static final String HIGHLEVEPAY = "highLevePay";

    public static final String SUPERVIPPAY = "superVipPay";

    public static final String PRIMARYPAY = "primaryPay";

    /**
     * The One, Two and plain Pay variants for each tier are separate strings. Adding a tier means
     * adding all three, or callers that expect one of them will have no constant to use.
     */
    public static final String HIGHLEVEONEPAY = "highLeveOnePay";

    public static final String SUPERVIPONEPAY = "superVipOnePay";

    public static final String PRIMARYONEPAY = "primaryOnePay";

    public static final String VIPCLAUSE = "vipClause";

    //实名认证页面
    public static final String CHECKMEMBERINFOACTIVITY = "CheckMemberInfoActivity";

    public static final String LOCATION = "location";

    public static final String NEARSORT = "nearSort";

    public static final String TIMESORT = "timeSort";

    public static final String FILTER = "filter";

    public static final String CLICKORDER = "clickorder";


    public static final String ORDERHALLCALLPHONE = "orderHallCallPhone";

    public static final String GRABORDER = "graborder";


    public static final String ALLORDERBTN = "allOrderBtn";

    public static final String VIPSERVICE = "vipService";

    public static final String GETVIP = "getVip";

    public static final String WECHATPAY = "wechatPay";

    public static final String BALANCEPAY = "balancePay";

    public static final String ALIPAY = "aliPay";

    public static final String BECOMEVIP = "becomeVip";

    public static final String REFRESHORDER = "refreshOrder";


    /**
     * 操作
     */
    public static final String CONFIRMGRABORDER = "confirm_grab_order";//抢单

    public static final String HISTORYSTARTMAP = "historyStartMap";

    public static final String HISTORYSTOPMAP = "historyStopMap";

    public static final String HISTORYWAYSTATIONMAP = "historyWaystationMap";

    public static final String HISTORYSTARTMAPNAVIGATION = "historyStartMapNavigation";

    public static final String HISTORYSTOPMAPNAVIGATION = "historyStopMapNavigation";

    public static final String COFIMBTN = "cofimBtn";

    public static final String CONFIRMSTARTMAP = "confirmStartMap";

    public static final String CONFIRMSTOPMAP = "confirmStopMap";

    public static final String CONFIRMMIDWAY = "confirmMidway";

    public static final String PERSONALMENUBTN = "personalMenuBtn";

    public static final String ORDERRECORDBTN = "orderRecordBtn";

    public static final String ORDERINTEREST = "orderInterest";

    public static final String MYINCOME = "myIncome";

    public static final String SHAREBTN = "shareBtn";

    public static final String MYFANCE = "myFance";

    public static final String SHAREUSER = "shareUser";

    public static final String DRIVERCHANNEL = "driverChannel";

    /**
     * From here, several values are PascalCase names in the same style as types, while action keys
     * stay camelCase. The value, not the field name, is what callers receive, so each casing has
     * to stay as it is.
     */
    public static final String MEMBERSERVICEACTIVITY = "MemberServiceActivity";

    public static final String MEMBERINFOACTIVITY = "MemberInfoActivity";

    public static final String PAYMEMBERACVITITY = "PayMemberAcvitity";

    public static final String CHARGEDETAILLINK = "chargeDetailLink";

    public static final String WORKINGORREST = "workingOrRest";

    public static final String SWITCH = "Switch";

    public static final String REQUESTLISTFRAGMENT = "RequestListFragment";

    public static final String ORDERDETAILACTIVITY = "OrderDetailActivity";

    public static final String ORDERCOMPLETED = "orderCompleted";

    public static final String PERSONALMENUFRAGMENT = "PersonalMenuFragment";

    public static final String MYAPPRAISE = "myAppraise";


    /**
     * The keys through notApply are grouped by their own notes. Keeping each value distinct
     * matters more than its wording, because only the string separates one key from another.
     */
    public static final String COUNTDOWN = "countDown";//定时器

    public static final String PASTDUE = "pastDue";//过期

    public static final String IMMEDIATELYACTIVATE = "immediatelyActivate";//立即激活

    public static final String SUSPENDUSE = "suspendUse";//暂停平台使用

    public static final String NOTAPPLY = "notApply";//暂未平台使用

    public static final String LOADINGGOODS = "loadingGoods";//装货，送货

    public static final String DEPOSIT = "deposit";

    public static final String CALLTOGUEST = "callToGuest";//联系客户

    public static final String CHECKPERMISSION = "checkPermission";//查看权限

    /**
     * New keys go below this one. Each new value must differ from every existing value, because
     * two constants holding the same string could not be told apart by code that compares values.
     */
    public static final String USEVIP = "useVip";//使用VIP


}
