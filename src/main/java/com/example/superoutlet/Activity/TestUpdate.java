/*
 * Test screen that checks for an app update once storage permission is settled. Its state lives in
 * static flags on MyApplication: onStart() asks for storage access while isCheck is set, the
 * permission result sets isCheckedUpDate, isCheck and isToast, and checkUpdate(View) runs
 * UpdateManager only when isCheckedUpDate and isLoading are both true.
 */
package com.example.superoutlet.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.example.superoutlet.Base.MyApplication;
import com.example.superoutlet.R;
import com.example.superoutlet.Tools.UpdateManager;

public class TestUpdate extends Activity {

    /**
     * Request code matched in onRequestPermissionsResult; the dialog's re-request uses it too, so
     * that answer comes back here.
     */
    int PERMISSIONS_CODE = 111;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_update);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (MyApplication.isCheck) {
            MyApplication.isGrantExternalRW(TestUpdate.this);
        }
    }

    /**
     * Does nothing until permission handling has set isCheckedUpDate.
     */
    public void checkUpdate(View view) {
        if (MyApplication.isCheckedUpDate) {
            checkUpdate();
        }
    }


    private void checkUpdate() {
        if (MyApplication.isLoading) {
            new UpdateManager(TestUpdate.this).checkUpdate();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both arrays are empty when the request was interrupted, and only the first permission's
        // result is examined.
        if (requestCode == PERMISSIONS_CODE && permissions.length > 0 && grantResults.length > 0) {
            // True when the user denied but did not choose never to ask again, and then the dialog
            // is shown. The else branch therefore covers both a grant and a permanent denial, and
            // a denial closes the screen.
            MyApplication.isTip = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
            if (MyApplication.isTip) {
                //仍然拒绝 显示提示框吧
                openAppDetails();
            } else {
                //根据授权结果更新状态，未授权则关闭页面
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MyApplication.isCheckedUpDate = true;
                    MyApplication.isCheck = false;
                    MyApplication.isToast = false;
                } else {
                    MyApplication.isCheckedUpDate = false;
                    MyApplication.isCheck = false;
                    MyApplication.isToast = true;
                    this.finish();
                }

            }

        }
    }

    /**
     * 提示缺少存储权限，并重新申请
     */
    private void openAppDetails() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("友情提示");
        builder.setMessage("MIHA运行缺少存储空间权限。请点击“设置-权限”打开所需权限");
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ActivityCompat.requestPermissions(TestUpdate.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_CODE);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                TestUpdate.this.finish();
                // Ends the whole process, not just this activity.
                System.exit(0);
            }
        });
        builder.create().show();
    }
}
