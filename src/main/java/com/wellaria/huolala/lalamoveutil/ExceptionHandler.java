/*
 * Turns server error codes into messages for the user. processErrorCode reads the code from a JSON
 * response and shows the message LookupLoader holds for the app locale's country. handle first
 * looks for a localized message in the stored ERROR_MSG lookup data, keyed by the code string.
 * Only when none is found does it map the string to a VanExceptions constant and show a built-in
 * string resource. For some codes it also clears the session token, cancels reminders or logs the
 * driver out.
 */
package com.wellaria.huolala.lalamoveutil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.wellaria.huolala.admin.AdminManager;
import com.wellaria.huolala.admin.RemindCallClientManager;
import com.wellaria.huolala.admin.Singleton;
import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.driver.HomeActivity;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.driver.account.LoginActivity;
import com.wellaria.huolala.lalamoveview.dialog.CustomDialog;
import com.wellaria.huolala.loader.LookupLoader;
import com.wellaria.huolala.objectmanager.DriverAccountManager;
import com.wellaria.huolala.utils.DialogManager;
import com.wellaria.huolala.utils.GeneralUtils;
import com.wellaria.huolala.utils.LocaleManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionHandler {

	/**
	 * interface of RatingCommentOnClickListener.
	 */
    public interface RatingCommentOnClickListener extends View.OnClickListener {
        /**
         * These overloads let a click report a comment alone, a comment with a numeric rank, or a
         * rank given as text with a comment. Implementers must also supply View.OnClickListener's
         * onClick(View).
         */
        public void onClick(View v, String comment);
        public void onClick(View v, String comment, double rank);
        public void onClick(View v, String rank, String comment);
    }

    /**
     * enum : VanExceptionTypes
     */
    public enum VanExceptionTypes{
        VAN_EXCEPTION_TYPE_WARNING, VAN_EXCEPTION_TYPE_FETAL, VAN_EXCEPTION_TYPE_CONGRATULATIONS
    }

    /**
     * Constant names must match the server's code strings exactly, because handle converts the
     * string with valueOf. A code with no matching constant falls back to ERROR_UNEXPECTED.
     */
    public enum VanExceptions {

        /**订单无法取消**/
        ERROR_CANNOT_CANCEL,
        /**订单无法评价**/
        ERROR_CANNOT_RANK,
        /**该帐号已经存在**/
        ERROR_DUPLICATED_IDENTIFIER,
        /**Facebook授权失败**/
        ERROR_FACEBOOK_FAILURE,
        /**时段无效**/
        ERROR_INVALID_DATETIME,
        /**日期无效(用于优惠券使用失败)**/
        ERROR_INVALID_EXPIRY,
        /**时间为无效整点**/
        ERROR_INVALID_HOUR,
        /**该帐号无效,请检查**/
        ERROR_INVALID_IDENTIFIER,
        /**无效选项**/
        ERROR_INVALID_OPTION,
        /**没有权限**/
        ERROR_INVALID_OWNERSHIP,
        /**参数无效**/
        ERROR_INVALID_PARAMETERS,
        /**密码错误**/
        ERROR_INVALID_PASSWORD,
        /**时段无效**/
        ERROR_INVALID_PERIOD,
        /**优惠券不存在**/
        ERROR_INVALID_REDEEM,
        /**请求失败,请稍后重试**/
        ERROR_INVALID_REQUEST,
        /**路线无效**/
        ERROR_INVALID_ROUTE,
        /**用户验证已失效**/
        ERROR_INVALID_SESSION,
        /**订单状态无效**/
        ERROR_INVALID_STATUS,
        /**无效电话格式**/
        ERROR_INVALID_TEL,
        /**无效车辆id**/
        ERROR_INVALID_VEHICLE,
        /**无效验证码**/
        ERROR_INVALID_VERIFYCODE,
        /**密码或帐号错误**/
        ERROR_NONEXIST_IDENTIFIER,
        /**类别无效**/
        ERROR_NOTALLOW_REQUEST,
        /**评分范围无效**/
        ERROR_RANGE_RANK,
        /**未知的错误，请重试或联系我们**/
        ERROR_UNKNOWN,
        /**信息错误**/
        ERROR_UNKNOWN_IDENTIFIER,
        /**该帐号尚未经过验证**/
        ERROR_UNVERIFIED_IDENTIFIER,
        /**帐号已被验证**/
        ERROR_VERIFIED_IDENTIFIER,
		/**未找到周边可用的车**/
		NOTICE_NO_DRIVER,
        /**车辆验证时长已过期**/
        ERROR_TIMEOUT,
        /**您的上一次请求尚未完成**/
        ERROR_INVALID_REQUEST_2,
        /**已订阅**/
        ALREADY_FAVORITE,
        /**已停用**/
        ALREADY_BANNED,
        /**该车辆未订阅**/
        NOT_FAVORITE,
        /**该车辆未停用**/
        NOT_BAN,
        /**未能找到该车**/
        VEHICLE_NOT_FOUND,
        /**未能处理的异常**/
        ERROR_UNEXPECTED,
        /**帐号已被封锁**/
        ERROR_USER_BANNED
    }

    /**
	 * Process the errorcode.
	 */
	public static void processErrorCode(final Activity activity, JSONObject response)
	{
		// A null response shows nothing.
		if(response==null)
			return;
		// Stays empty if the response has no string "code" field, which makes the check below
		// return without a dialog.
		String errorCode="";
		try
		{
			errorCode = response.getString("code");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// With no app locale set there is nothing to look the message up by, so no dialog appears.
		Locale locale = LocaleManager.getInstance().getAppLocale();
		if(locale==null){
			return;
		}
		// Messages are looked up by the locale's country, not its language. An empty country
		// returns early, just like an empty code.
		String lang=locale.getCountry();
		if (TextUtils.isEmpty(lang)||TextUtils.isEmpty(errorCode))
		{
			return;
		}
		String errStr = LookupLoader.getInstance().getErrMsg(errorCode, lang);
		DialogManager.getInstance().showExceptionDialog(activity, errStr);
	}

    /**
     * activity is typed Object but is cast to Activity throughout, so callers must pass an
     * Activity. isShowCrouton only affects the lookup-data path.
     */
    public static void handle( final Object activity , int error , final String exception , boolean isShowCrouton )
    {
        // Unverified accounts get a short Crouton banner and return at once, before the lookup
        // data and the switch are consulted.
        if( "ERROR_UNVERIFIED_IDENTIFIER".equals( exception ) ){

            Crouton.makeText( (Activity)activity , ((Activity)activity).getResources().getString( R.string.unverified_account_error ) , Style.INFO ).show();
            return;
        }
        boolean hasCustomMsg = false;
        // This is the fallback when the code string names no constant; it leads to the default
        // branch.
        VanExceptions vex = VanExceptions.ERROR_UNEXPECTED;
        //如果lookup有异常的对应信息则先显示，否则显示默认
        String lookup_err = Singleton.getInstance().prefGetLookupData("ERROR_MSG");
        // Server-supplied lookup data takes priority. It is a JSON object whose keys are code
        // strings, and each key maps to an object holding locale-specific message fields.
        if(lookup_err!=null){
            try{
                JSONObject error_msg_obj = new JSONObject( Singleton.getInstance().prefGetLookupData("ERROR_MSG") );

                // Keys are scanned in turn for an exact, case-sensitive match, and the first match
                // ends the loop.
                Iterator<?> keys = error_msg_obj.keys();
                while( keys.hasNext() ) {
                    String key = keys.next().toString();
                    if( key.equals( exception ) ){

                        JSONObject detail = error_msg_obj.getJSONObject( key );
                        // GeneralUtils builds the field name from an empty base plus the current
                        // locale. If that field is absent, getString throws and the catch below
                        // prints it. hasCustomMsg then stays false, so handling falls through to
                        // the built-in messages.
                        String error_msg = detail.getString( GeneralUtils.appendLocaleToFieldName( "" ) );

                        // In Crouton mode the banner shows the generic network-error string rather
                        // than error_msg, yet the code still counts as handled.
                        if( !isShowCrouton ) DialogManager.getInstance().showExceptionDialog((Activity) activity, error_msg);
                        else Crouton.makeText( (Activity)activity , ((Activity)activity).getResources().getString( R.string.general_network_error ) , Style.INFO ).show();

                        hasCustomMsg = true;
                        break;
                    }
                }
            }catch ( Exception e ){
                e.printStackTrace();
            }
        }

        // Reached when the lookup data is missing or cannot be parsed, has no entry for this code,
        // or lacks the localized field.
        if( !hasCustomMsg ) {
            boolean hasError = false;
            try {
                // valueOf throws IllegalArgumentException for a string that names no constant. vex
                // then keeps ERROR_UNEXPECTED, and hasError stops the default branch from showing
                // a second debug dialog.
                vex = VanExceptions.valueOf(exception);
            } catch (IllegalArgumentException e) {
                hasError = true;
                // When AdminManager reports a non-production build, the raw exception text is
                // shown for unknown codes.
                if (!AdminManager.getInstance().isPrd())
                    DialogManager.getInstance().showExceptionDialog((Activity) activity, e.getMessage());
            }
            switch (vex) {
                case ERROR_CANNOT_CANCEL:
                    DialogManager
                            .getInstance()
                            .showExceptionDialog(
                                    ((Activity) activity),
                                    ((Activity) activity)
                                            .getString(R.string.general_alert_exception_user_cannot_cancel));
                    break;

                case ERROR_DUPLICATED_IDENTIFIER:
                    DialogManager.getInstance().showExceptionDialog(
                            ((Activity) activity),
                            ((Activity) activity)
                                    .getString(R.string.general_alert_exception_default));
                    break;
                case ERROR_INVALID_SESSION:
                    // The token is cleared and every reminder cancelled immediately, before the
                    // user dismisses the dialog.
                    DriverAccountManager.getInstance().setToken("");
                    /** 取消所有的RemindCall **/
                    RemindCallClientManager.getInstance().cancelAllRemind();

                    //token错误，要求登录
                    DialogManager
                            .getInstance()
                            .getDefaultDialog(
                                    ((Activity) activity),
                                    ((Activity) activity)
                                            .getString(R.string.general_alert_exception_session_invalid),
                                    new CustomDialog.DialogOnClickListener() {
                                        @Override
                                        public void onClick(Dialog dialog) {
                                            dialog.dismiss();
                                            // Only HomeActivity is sent to the login screen and
                                            // finished. On any other activity, dismissing just
                                            // closes the dialog.
                                            if(activity instanceof HomeActivity){
                                                Intent intent = new Intent(((HomeActivity)activity), LoginActivity.class);
                                                // SINGLE_TOP reuses LoginActivity if it is already
                                                // on top of the stack instead of starting another
                                                // copy.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                ((HomeActivity)activity).startActivity(intent);
                                                ((HomeActivity)activity).finish();
                                            }
                                        }
                                    }).show();
                    break;
                case ERROR_INVALID_PASSWORD:
                // Both codes share one message. The server logout is requested and then the local
                // token is cleared.
                case ERROR_NONEXIST_IDENTIFIER:
                    DialogManager
                            .getInstance()
                            .showExceptionDialog(
                                    ((Activity) activity),
                                    ((Activity) activity)
                                            .getString(R.string.general_alert_exception_invalid_password));
                    ApiManager.getInstance().vanLogout(DriverAccountManager.getInstance().getLogin(), false, null);
                    DriverAccountManager.getInstance().setToken("");
                    break;
                case ERROR_USER_BANNED:
                    // The banned message is a format string filled in with the phone string
                    // resource.
                    DialogManager
                            .getInstance()
                            .showExceptionDialog(
                                    ((Activity) activity),
                                    ((Activity) activity)
                                            .getString(R.string.general_alert_exception_banned_client,
                                                    ((Activity) activity)
                                                            .getString(R.string.phone)));
                    break;
                case ERROR_UNVERIFIED_IDENTIFIER:
                    DialogManager
                            .getInstance()
                            .showExceptionDialog(
                                    ((Activity) activity),
                                    ((Activity) activity)
                                            .getString(R.string.general_alert_exception_unverified_id_driver));
                    break;
                case ERROR_NOTALLOW_REQUEST:
                    DialogManager
                            .getInstance()
                            .showExceptionDialog(
                                    ((Activity) activity),
                                    ((Activity) activity)
                                            .getString(R.string.general_alert_exception_notallow_request));
                    break;
                case ERROR_UNKNOWN:
                    DialogManager
                            .getInstance()
                            .showExceptionDialog(
                                    ((Activity) activity),
                                    ((Activity) activity)
                                            .getString(R.string.general_alert_exception_default));
                    break;
                default:
                    // Codes that have a constant but no case here show nothing in production.
                    // Other builds show the constant's name.
                    if (!AdminManager.getInstance().isPrd() && !hasError)
                        DialogManager.getInstance().showExceptionDialog((Activity) activity, vex + "");
                    break;
            }
        }
    }

}
