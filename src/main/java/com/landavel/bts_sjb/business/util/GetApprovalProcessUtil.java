/*
 * Fetches the approval steps of a document by its code. The Context overload reads the user id and
 * enterprise server URL from the DDZApplication cache and posts them to /audit/getprocedure
 * through DDZGetJason. It parses the reply as AuditProcedureGet. Only rc 0 reaches OnGetProcess;
 * any other code is shown as a toast and the callback is not called.
 */
package com.landavel.bts_sjb.business.util;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.business.interfaces.IGetJason;
import com.landavel.bts_sjb.business.jasondata.AuditProcedureGet;
import com.landavel.bts_sjb.business.jasondata.OnlyUserIdCodeOrIdSend;

import java.util.ArrayList;

/**
 * 取单据的审批流程（/audit/getprocedure，按单据编码），成功后回调各审批节点
 */
public class GetApprovalProcessUtil {

    public static void GetProcess(String code, Fragment fragment, OnGetProcess onGetProcess) {
        // A fragment without an activity makes the call a no-op, with no callback and no toast.
        if (fragment.getActivity() != null) {
            GetProcess(code, fragment.getActivity(), onGetProcess);
        }
    }

    public static void GetProcess(String code, Context context, final OnGetProcess onGetProcess) {
        // The context's application must be DDZApplication, otherwise this cast throws
        // ClassCastException.
        DDZCache ddzCache = ((DDZApplication) context.getApplicationContext()).getDdzCache();
        OnlyUserIdCodeOrIdSend send = new OnlyUserIdCodeOrIdSend();
        send.userId = ddzCache.getAccountEncryId();
        send.code = code;
        DDZGetJason.getEnterpriseJasonData(context, ddzCache.getEnterpriseUrl(), "/audit/getprocedure",
                send.getJsonString(), new IGetJason() {
                    @Override
                    public void onSuccess(String json) {
                        AuditProcedureGet get = new Gson().fromJson(json, AuditProcedureGet.class);
                        // rc 0 means success; every other value goes to DDZResponseUtils for the
                        // message text.
                        if (get.rc == 0) {
                            onGetProcess.onSuccess(get.processes);
                        } else {
                            ToastUtils.makeText(context, DDZResponseUtils.GetReCode(get));
                        }
                    }
                });
    }

    public interface OnGetProcess {
        void onSuccess(ArrayList<AuditProcedureGet.Process> processes);
    }
}
