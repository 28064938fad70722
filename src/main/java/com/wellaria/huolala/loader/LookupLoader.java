/*
 * Downloads lookup data through ApiManager.vanLookup and stores the "ERROR_MSG" object as a JSON
 * string through Singleton.prefPutLookupData, and getErrMsg later reads that string back to find a
 * message by code and key. getErrMsg returns "" until a download has stored ERROR_MSG. The
 * listener only says whether the response passed ApiManager's checks.
 */
package com.wellaria.huolala.loader;

import com.wellaria.huolala.admin.Singleton;
import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.utils.Foundation;

import org.json.JSONException;
import org.json.JSONObject;

//  This is the loader for fulfilling all basic information needed from server by the app.
//  Currently the information is developed to include error messages.

public class LookupLoader extends Foundation {
    // instance
    private static LookupLoader instance;


    ///////////////////////////////////////////
    // ~ Singleton style ~

    public static LookupLoader getInstance() {
        if (instance == null) {
            instance = new LookupLoader();
        }
        return instance;
    }


    // listener
    public static interface Listener {
        /**
         * ok is true whenever the response passed ApiManager's checks, even when nothing was
         * stored.
         */
        public void onComplete(boolean ok);
    }

    public void download(final Listener listener) {
        ApiManager.getInstance().vanLookup(null, new ApiManager.Listener() {
            @Override
            public void apiResponse(JSONObject responseJObj) {
                if ((!ApiManager.getInstance().isEResponse(responseJObj, ""))
                        && (!ApiManager.getInstance().isENullResponse(responseJObj))) {
                    // fields
                    JSONObject errorMsg = null;

                    // load data
                    do {
                        // prev process
                        JSONObject dataJObj = null;
                        // The do/while(false) lets each failing step break straight to the
                        // callback, skipping the later steps.
                        try {
                            dataJObj = responseJObj.getJSONObject("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            break;
                        }

                        // errorMsg
                        try {
                            errorMsg = dataJObj.getJSONObject("ERROR_MSG");
                            // Stored under the key "ERROR_MSG", which getErrMsg reads back.
                            Singleton.getInstance().prefPutLookupData(errorMsg.toString(), "ERROR_MSG");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            break;
                        }

                    } while (false);

                    // callback
                    if (listener != null) {
                        // Also reached after a break, so true does not mean ERROR_MSG was stored.
                        listener.onComplete(true);
                    }

                } else {
                    // callback
                    if (listener != null) {
                        listener.onComplete(false);
                    }
                }
            }
        });
    }


    // basic information

    public String getErrMsg(String code, String key) {
        // all errors
        String allErrMsgsJSONStr = Singleton.getInstance().prefGetLookupData("ERROR_MSG");
        JSONObject allErrMsgsJObj = null;
        try {
            // Reparsed on every call with no in-memory copy; each failed step returns "" instead
            // of throwing. With stored {"E1":{"en":"Oops"}}, ("E1","en") gives "Oops", while
            // ("E1","fr") and ("E2","en") give "".
            allErrMsgsJObj = new JSONObject(allErrMsgsJSONStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (allErrMsgsJObj == null) {return "";}

        // msg
        JSONObject errMsgJObj = null;
        try {
            errMsgJObj = allErrMsgsJObj.getJSONObject(code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (errMsgJObj == null) {return "";}

        String msg = "";
        try {
            msg = errMsgJObj.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // return
        return msg;
    }

}
