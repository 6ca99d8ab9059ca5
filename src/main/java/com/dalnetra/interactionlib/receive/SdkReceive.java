package com.dalnetra.interactionlib.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velvorix.molib.util.SharedPreferenceUtil;
import com.dalnetra.interactionlib.manager.AdsManager;
import com.dalnetra.interactionlib.tools.ReportUtil;
import com.dalnetra.interactionlib.tools.Tools;

import java.util.Map;

public class SdkReceive extends BroadcastReceiver {
    private static final String TAG = SdkReceive.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case Intent.ACTION_PACKAGE_ADDED:
            case Intent.ACTION_PACKAGE_REPLACED:
                // A package broadcast carries a URI like "package:com.example.app", so the
                // scheme-specific part is just the package name.
                String installPkgName = intent.getData().getSchemeSpecificPart();
                // The stored "apkPath" is a file name without ".apk" under mdht/apk. The result is
                // null when that archive is missing or unreadable, and then nothing is reported.
                String savePkgName = Tools.getPackageName(context, SharedPreferenceUtil.getInstance(context.getApplicationContext())
                        .getSP("apkPath"));
                Log.d(TAG, installPkgName + "  保存的ap包名：" + savePkgName);

                //删除不必要的文件
                Tools.rmoveFile(installPkgName+".apk");
                if (Tools.isAppLikeInstalled(context, installPkgName)){
                    Log.d(TAG, "apk安装完成");

                }
                if (savePkgName!=null){
                    // Only an install matching the archive saved by this SDK is reported.
                    // PACKAGE_REPLACED takes this path too, so an update of that package reports
                    // again.
                    if (savePkgName.equals(installPkgName)) {
                        Map<String, Object> params = AdsManager.getInstance().getParams();
                        params.put("install_pkgname", installPkgName);
                        ReportUtil.getInstance().reportAct(params);
                    }
                }

                break;
            case Intent.ACTION_PACKAGE_REMOVED:
                String removePkgName = intent.getData().getSchemeSpecificPart();
                Log.d(TAG, "被移除的apk-> " + removePkgName);
                break;
        }
    }
}
