/*
 * Settings screen showing the app version and update status, with entries for the agreements,
 * contact details and the tuner. The installed version is fixed in this class as "6.5.0", version
 * code 650. Both init and checkUpdate compare a server version code against 650 to decide whether
 * a newer build exists. A long press on the logo toggles the app's demo mode and shows the new
 * state in a toast.
 */
package com.sm.sfjtp;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sm.utils.ActivityUtils;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.sm.sfjtp.bean.UpdateInfo;
import com.sm.sfjtp.views.BaseActivity;

public class SettingsActivity extends BaseActivity {

    TextView tvUserState, tvFoundNewVersion, tvVersionInfo, tvUserName;
    ImageView ivUserState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        tvUserState = findViewById(R.id.tv_user_state);
        ivUserState = findViewById(R.id.iv_user_state);
        tvFoundNewVersion = findViewById(R.id.tv_found_new_version);
        tvVersionInfo = findViewById(R.id.tv_verinfo);
        tvUserName = findViewById(R.id.tv_user_name);
        findViewById(R.id.iv_logo).setOnLongClickListener(view -> {
                getApp().setDemoMode(!getApp().isDemoMode());

                Toast.makeText(getContext(), String.format("演示模式：%s", getApp().isDemoMode() ? "已开启" : "已关闭"), Toast.LENGTH_SHORT).show();

            // Returning false leaves the long press unconsumed.
            return false;
        });

        init();
    }

    public void init() {

        tvVersionInfo.setText(String.format("v%s", "6.5.0"));
        // A newer-version label appears only when download info exists and its code is above 650.
        // For example, null info or code 650 give an empty label, while code 651 shows the label
        // with prodVersionName.
        String strNewVersion = (getApp().getDownloadInfo() == null || getApp().getDownloadInfo().getProdVersionCode() <= 650) ? "" : "发现新版本 " + getApp().getDownloadInfo().getProdVersionName();
        tvFoundNewVersion.setText(strNewVersion);

    }

    public void onBackClick(View view){
        finish();
    }

    public void onViewsClick(View view) {

        int id = view.getId();
        if (id == R.id.pnl_version) {
            checkUpdate();
        }
        else if (id == R.id.pnl_yhxy) {
            // Extras are passed as parallel key and value arrays, so "title" pairs with the page
            // title and "url" with the app's agreement URL.
            ActivityUtils.startActivity(getContext(), BrowserActivity.class, new String[]{"title", "url"}, new String[]{"用户协议", getApp().getURL_yhxy()});
        } else if (id == R.id.pnl_ystk) {
            ActivityUtils.startActivity(getContext(), BrowserActivity.class, new String[]{"title", "url"}, new String[]{"隐私政策", getApp().getURL_yszc()});
        } else if (id == R.id.pnl_contact_us) {
            MessageDialog.show("联系客服", "您有任何意见和建议欢迎与我们取得联系，微信：example_support01", "关闭");
        }else if (id == R.id.pnl_tuning) {
            ActivityUtils.startActivity(getContext(), TunerActivity.class);
        }
    }

    public void checkUpdate() {

        // The loading dialog is shown before the asynchronous check and is cancelled first in the
        // callback, whatever the result.
        getLoadingDailog().show();
        getApp().checkUpdate(getContext(), (result, updateInfo) -> {
            getLoadingDailog().cancel();
            if (result) {
                if(updateInfo.getProdVersionCode() > 650) {
                    // When onlyRemind is enabled, only its message is shown, rendered as HTML
                    // after EscapeUpdateMessage, and the update dialog is skipped.
                    if (updateInfo.getOnlyRemind().isEnable()) {
                        MessageDialog.show("提示",  Html.fromHtml(UpdateInfo.EscapeUpdateMessage(updateInfo.getOnlyRemind().getMsg(), updateInfo)), "确定");
                    } else {
                        getApp().showUpdateDialog(updateInfo);
                    }
                }else {
                    MessageDialog.show("提示", "已经是最新版本", "确定");
                }
            } else {
                MessageDialog.show("提示", "获取更新信息失败", "确定");
            }
        });
    }
}
