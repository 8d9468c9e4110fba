/*
 * Checks that NewMapActivity.handleDialog starts the request to ignore battery optimizations and
 * hands its callback the user's answer, one answer for each call.
 */
package com.valdevia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatteryOptimizationTest {
    @After
    public void tearDown() {
        AppLauncher.reset();
    }

    @Test
    public void theBatteryRequestReportsTheUsersAnswer() {
        AppLauncher.grantStartPermissions();
        NewMapActivity main = AppLauncher.launch().get();
        List<Boolean> answers = new ArrayList<>();

        // Each handleDialog call starts one settings request, which the test answers with an
        // activity result.
        main.handleDialog(answers::add);
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);

        main.handleDialog(answers::add);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);

        // Answers arrive in call order: the cancelled request gives false and the accepted one
        // gives true.
        assertEquals(List.of(false, true), answers);
    }
}
