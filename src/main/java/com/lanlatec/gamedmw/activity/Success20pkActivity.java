/*
 * Registration success screen that closes itself 3 seconds after onCreate starts a CountDownTimer.
 * The close area and the back key cancel the timer and finish at once, while the back text only
 * finishes.
 */
package com.lanlatec.gamedmw.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanlatec.gamedmw.R;
import com.lanlatec.gamedmw.util.Utils;
import com.ryg.dynamicload.DLBasePluginActivity;

/**
 * 注册成功
 */
public class Success20pkActivity extends DLBasePluginActivity {

    /**
     * Runs 3000 ms with 1000 ms ticks that do nothing. onFinish skips finish() when the activity
     * is already finishing, which covers the back text that finishes without cancelling the timer.
     */
    private CountDownTimer downTimer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (!isFinishing()) {
                finish();
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.success_20pk);
        Utils.setOrientation(that);


        FrameLayout flClose = (FrameLayout) findViewById(R.id.fl_close);
        TextView txtBack = (TextView) findViewById(R.id.txt_back);
        flClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAndFinish();

            }
        });
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        downTimer.start();

    }

    /**
     * Cancelling first keeps onFinish from firing after the user has already left.
     */
    private void cancelAndFinish() {
        downTimer.cancel();
        finish();
    }

    @Override
    public void onBackPressed() {
        cancelAndFinish();
    }
}
