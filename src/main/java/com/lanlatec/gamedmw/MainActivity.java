/*
 * A test screen for the game SDK, run as a dynamic-load plugin activity, whose buttons each start
 * one SDK feature with fixed sample data. The features are the two floating-window services (one
 * started through the plugin manager, one directly), a Google Play in-app purchase, role-info
 * submission, the web pay page, and the login and web test screens. `googlePlayPay` is built in
 * `onCreate`, asked for owned purchases in `onResume` once its response code is OK, and destroyed
 * in `onDestroy`. Purchase results return through the listener, which maps each SKU to a type and
 * consumes types 0 and 2.
 */
package com.lanlatec.gamedmw;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.lanlatec.gamedmw.activity.Login20pkActivity;
import com.lanlatec.gamedmw.activity.PayWebActivity;
import com.lanlatec.gamedmw.activity.WebTestActivity;
import com.lanlatec.gamedmw.service.FloatWindowService;
import com.lanlatec.gamedmw.service.FloatWindowServiceOld;
import com.lanlatec.gamedmw.util.GameUserInfoSubmit;
import com.lanlatec.gamedmw.util.GooglePlayPay;
import com.lanlatec.gamejar.bean.GooglePayInfo20pk;
import com.lanlatec.gamejar.bean.RoleInfo20pk;
import com.lanlatec.gamejar.bean.SelfPayOrderInfo20pk;
import com.lanlatec.gamejar.infterf.OnGooglePlayPayListener;
import com.ryg.dynamicload.DLBasePluginActivity;
import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.dynamicload.internal.DLPluginManager;

import java.math.BigDecimal;

public class MainActivity extends DLBasePluginActivity {

    private FloatWindowServiceOld floateWindow;
    /**
     * Billing helper that receives this activity as its listener; `onResume` and `onDestroy` check
     * it for null before use.
     */
    private GooglePlayPay googlePlayPay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // `canDrawOverlays` exists only from API 23, hence the version guard; the call only
            // reads the overlay permission and requests nothing.
            Settings.canDrawOverlays(this);
        }

        // Every purchase result from the billing helper comes back through these callbacks; the
        // setup and consume callbacks are left empty.
        googlePlayPay = new GooglePlayPay(this, new OnGooglePlayPayListener() {
            @Override
            public void onBillingClientSetupFinished() {

            }

            @Override
            public void onConsumeFinished(String token, int result) {

            }

            @Override
            public void onPurchasesUpdated(Purchase purchase) {
                // Maps the SKU to a purchase type; for example "GoldMonthlyDelegate" gives 3 and
                // any unlisted SKU gives -1.
                String sku = purchase.getSku();
                int purchaseType;
                switch (sku) {
                    case "GasDelegate":
                        purchaseType = 2;
                        break;
                    case "android.test.purchased":
                        purchaseType = 0;
                        break;
                    case "GoldYearlyDelegate":
                        purchaseType = 4;
                        break;
                    case "PremiumDelegate":
                        purchaseType = 1;
                        break;
                    case "GoldMonthlyDelegate":
                        purchaseType = 3;
                        break;
                    default:
                        purchaseType = -1;
                        break;
                }

                // Handling consumable purchases.
                switch (purchaseType) {
                    case 0:
                        // Consume the purchase
                        googlePlayPay.consumeAsync(purchase.getPurchaseToken());
                        break;
                    case 1:
                        // Thank user
                        Log.d("ccc", "You are Premium! Congratulations!!!");
                        break;
                    case 2:
                        // Add gas in the tank & consume the purchase
                        Log.d("ccc", "We have gas. Consuming it.");
                        googlePlayPay.consumeAsync(purchase.getPurchaseToken());
                        break;
                }
            }

            @Override
            public void onPaySuccess(String orderId) {
                // Called by the helper with the order id after a successful payment; only a toast
                // is shown.
                Toast.makeText(getApplicationContext(), "谷歌支付成功啦", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onPayFail(String msg) {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }

        });
        Button btnTest = (Button) findViewById(R.id.btn_test);
        Button btnLogin = (Button) findViewById(R.id.btn_login);
        Button btnChildAccount = (Button) findViewById(R.id.btn_child_account);
        Button btnDatabase = (Button) findViewById(R.id.btn_database);
        Button btnPay = (Button) findViewById(R.id.btn_pay);
        Button btn20pkLogin = (Button) findViewById(R.id.btn_20pk_login);
        Button btnWebTest = (Button) findViewById(R.id.btn_web_test);
        findViewById(R.id.btn_test2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts the old floating-window service through the plugin manager, under this
                // package name, instead of a plain `startService` as the btn_test3 button does.
                DLIntent dlIntent = new DLIntent("com.lanlatec.gamedmw", FloatWindowServiceOld.class);
                DLPluginManager pluginManager = DLPluginManager.getInstance(MainActivity.this);
                pluginManager.startPluginService(MainActivity.this, dlIntent);
            }
        });

        findViewById(R.id.btn_test3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startService(new Intent(MainActivity.this, FloatWindowService.class));
            }
        });

        findViewById(R.id.btn_google_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a one-off INAPP order for the "android.test.purchased" SKU; `preparePay`
                // begins the flow and the outcome comes back through the listener above.
                GooglePayInfo20pk googlePayInfo20pk = new GooglePayInfo20pk();
                googlePayInfo20pk.setProductId("android.test.purchased");
                googlePayInfo20pk.setSkuType(BillingClient.SkuType.INAPP);
                googlePayInfo20pk.setBody("太刀，有一定几率冰冻");
                googlePayInfo20pk.setPrice(100.1f);
                googlePayInfo20pk.setGameOrderId("23ruoinlfsdf890");
                googlePayInfo20pk.setSubject("细雪之舞");

                googlePlayPay.preparePay(googlePayInfo20pk);
            }
        });
        findViewById(R.id.btn_test4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                float a = 2f;
                float b = 3f;
                float c = (a / b);
                // Rounding check: 2f/3f is 0.6666667, `new BigDecimal` takes its exact binary
                // value, and scale 2 with HALF_UP gives 0.67, so the log prints "d3=0.67".
                BigDecimal bigDecimal = new BigDecimal(c).setScale(2, BigDecimal.ROUND_HALF_UP);
                float d3 = bigDecimal.floatValue();
                Log.i("ccc", "d3=" + d3);

            }
        });
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPay();
            }
        });
        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Screen metrics are read here, and then the old floating-window service is
                // started directly; `onDestroy` stops that same service.
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int width = dm.widthPixels;
                int height = dm.heightPixels;
                Intent intent = new Intent(MainActivity.this, FloatWindowServiceOld.class);
                startService(intent);
            }
        });

        findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fixed sample role data that `GameUserInfoSubmit` sends for this activity.
                RoleInfo20pk roleInfoBean = new RoleInfo20pk();
                roleInfoBean.setRoleId("466");
                roleInfoBean.setRoleName("呵呵");
                roleInfoBean.setRoleLevel("3");
                roleInfoBean.setRoleVip("1");
                roleInfoBean.setRoleCombatPower(100);
                roleInfoBean.setServerName("哈哈");
                roleInfoBean.setServerId("11");

                GameUserInfoSubmit.submitGameUserInfo(roleInfoBean, MainActivity.this);
            }
        });
        btnChildAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        btnDatabase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        btn20pkLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Login20pkActivity.class);
                startActivity(intent);
            }
        });

        btnWebTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, WebTestActivity.class);
                startActivity(intent);
            }
        });

    }

    private void open() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Purchases are queried only after the helper reports an OK response code, so nothing is
        // asked before billing setup has succeeded.
        if (googlePlayPay != null && googlePlayPay.getBillingClientResponseCode() == BillingClient.BillingResponse.OK) {
            googlePlayPay.queryPurchases();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the old floating-window service before the billing helper is released; the newer
        // service is stopped in `onBackPressed` instead.
        Intent intent = new Intent(getApplicationContext(), FloatWindowServiceOld.class);
        stopService(intent);
        Log.e("ccc", "onDestroy==" + this);
        if (googlePlayPay != null) {
            googlePlayPay.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // After finishing, the newer floating-window service started by btn_test3 is stopped as
        // well.
        stopService(new Intent(MainActivity.this, FloatWindowService.class));
        Log.e("ccc", "onBackPressed==" + this);
    }

    /**
     * Opens the web pay page with a fixed sample order, passed as the "PayOrderInfo20pk" extra;
     * `putExtra` needs that object to be Serializable or Parcelable.
     */
    private void startPay() {
        SelfPayOrderInfo20pk payOrderInfo20pk = new SelfPayOrderInfo20pk();
        payOrderInfo20pk.setServerName("测试1服");
        payOrderInfo20pk.setRoleName("测试玩家");
        payOrderInfo20pk.setRoleId("827363633");
        payOrderInfo20pk.setServerId("11");
        Intent intent = new Intent(that, PayWebActivity.class);
        intent.putExtra("PayOrderInfo20pk", payOrderInfo20pk);
        startActivity(intent);
    }
}
