package com.valdevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import unnamed.PermissionService;
import unnamed.PermissionService2;
import unnamed.ServiceLocator;

/**
 * The launcher: asks for the permissions the app needs to start, then opens the main activity.
 * Refused, it stays and says what is missing.
 */
public class SplashActivity extends FragmentActivity {
    static final int REQUEST_PERMISSIONS = 1;
    private TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText(getApplicationInfo().loadLabel(getPackageManager()));
        setContentView(message);
        if (ServiceLocator.getService(PermissionService.class).hasPermissions()) {
            openMain();
        } else {
            ActivityCompat.requestPermissions(this, PermissionService2.START_PERMISSIONS, REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        if (ServiceLocator.getService(PermissionService.class).hasPermissions()) {
            openMain();
        } else {
            message.setText(ServiceLocator.getService(PermissionService.class)
                    .describePermission(PermissionService2.START_PERMISSIONS[0]));
        }
    }

    private void openMain() {
        startActivity(new Intent(this, NewMapActivity.class));
        finish();
    }
}
