/*
 * Reloads local SDK data for an account switch behind a loading dialog. It runs the
 * LocalDataLoader steps without the tracking setup or the sdk/init post, and the session is
 * re-initialised but not cleared first. After the base storage check, the dialog closes and then
 * the callback's finish runs.
 */
package com.elsavia.moduel.init;

import android.app.Activity;

import com.elsavia.api.SwitchAccountCallBack;
import com.elsavia.local.SdkSession;
import com.elsavia.ui.widget.LoadingDialog;

public class SwitchAccountMgr extends LocalDataLoader {

    private SwitchAccountCallBack callBack;

    public static void doSwitch(Activity activity,
                                SwitchAccountCallBack callBack) {
        SdkSession.init(activity);
        SwitchAccountMgr mgr = new SwitchAccountMgr(activity);
        mgr.setCallBack(callBack);
        mgr.execute();
    }

    private SwitchAccountMgr(Activity activity) {
        super(activity);
    }

    @Override
    public void onPreExecute() {
        LoadingDialog.start(getActivity());
    }

    @Override
    public Object doInBackground() {
        getUserList();
        loadDataFromResource();
        saveMac();
        getDeviceNo();
        copyHtmlZip();
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The dialog is stopped before the callback so that the callback can show its own UI.
        LoadingDialog.stop();
        if (callBack != null) {
            callBack.finish();
        }
    }

    public void setCallBack(SwitchAccountCallBack callBack) {
        this.callBack = callBack;
    }
}
