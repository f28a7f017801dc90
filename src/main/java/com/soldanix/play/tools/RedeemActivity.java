/*
 * Builds a fixed catalogue of twelve payout options, shows it through RedeemAdapter, and displays
 * the stored coin balance. onCreate fills list through initData before the adapter is created, and
 * onResume rereads "coin" from SPUtils each time the screen returns.
 */
package com.soldanix.play.tools;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.flurry.android.FlurryAgent;
import com.soldanix.play.tools.adapter.RedeemAdapter;
import com.soldanix.play.tools.bean.RedeemBean;
import com.soldanix.play.tools.utils.SPUtils;

import java.util.ArrayList;

public class RedeemActivity extends AppCompatActivity {
    RecyclerView mRecyclerView;
    RedeemAdapter mRedeemAdapter;
    ImageView back_button;
    /**
     * Filled once in onCreate; initData only appends, so a second call would duplicate every
     * entry.
     */
    ArrayList<RedeemBean> list = new ArrayList<>();
    TextView coins;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cash_out);
        back_button = findViewById(R.id.back_button);
        mRecyclerView = findViewById(R.id.recyclerView);
        coins = findViewById(R.id.balance_text_view);
        // Runs before the adapter is built, so the list the adapter receives is already complete.
        initData();
        mRedeemAdapter = new RedeemAdapter(RedeemActivity.this, list);
        mRecyclerView.setAdapter(mRedeemAdapter);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Logs one analytics event each time this screen is created.
        FlurryAgent.logEvent("RedeemActivity");
    }

    private void initData() {
        // i runs 1 to 12 in four groups of three (1–3, 4–6, 7–9, 10–12), one group per payout
        // method; within a group the first, second and third entries are $50, $100 and $200 at
        // 47500, 93333 and 184616 coins. For example, i = 8 is the middle of the third group: $100
        // by bank transfer for 93333 coins.
        for (int i = 1; i < 13; i++) {
            RedeemBean redeemBean = new RedeemBean();
            if (i <= 3) {
                if (i == 1) {
                    redeemBean.setFirst_line("$50 through PayPal");
                    redeemBean.setSecond_line("47500 Coins");
                } else if (i == 2) {
                    redeemBean.setFirst_line("$100 through PayPal");
                    redeemBean.setSecond_line("93333 Coins");
                } else {
                    redeemBean.setFirst_line("$200 through PayPal");
                    redeemBean.setSecond_line("184616 Coins");
                }
                // The group's icon is set after the amount, once for all three entries of that
                // method.
                redeemBean.setRes(R.mipmap.paypal);
            } else if (i <= 6) {
                if (i == 4) {
                    redeemBean.setFirst_line("$50 Amazon");
                    redeemBean.setSecond_line("47500 Coins");
                } else if (i == 5) {
                    redeemBean.setFirst_line("$100 Amazon");
                    redeemBean.setSecond_line("93333 Coins");
                } else {
                    redeemBean.setFirst_line("$200 Amazon");
                    redeemBean.setSecond_line("184616 Coins");
                }
                redeemBean.setRes(R.mipmap.amazon);
            } else if (i <= 9) {
                if (i == 7) {
                    redeemBean.setFirst_line("$50 through bank transfer");
                    redeemBean.setSecond_line("47500 Coins");
                } else if (i == 8) {
                    redeemBean.setFirst_line("$100 through bank transfer");
                    redeemBean.setSecond_line("93333 Coins");
                } else {
                    redeemBean.setFirst_line("$200 through bank transfer");
                    redeemBean.setSecond_line("184616 Coins");
                }
                redeemBean.setRes(R.mipmap.bank_transfer);
            } else {
                if (i == 10) {
                    redeemBean.setFirst_line("$50 Google Play voucher");
                    redeemBean.setSecond_line("47500 Coins");
                } else if (i == 11) {
                    redeemBean.setFirst_line("$100 Google Play voucher");
                    redeemBean.setSecond_line("93333 Coins");
                } else {
                    redeemBean.setFirst_line("$200 Google Play voucher");
                    redeemBean.setSecond_line("184616 Coins");
                }
                redeemBean.setRes(R.mipmap.google_play);
            }
            list.add(redeemBean);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same key and default of 5000 as MainActivity, so both screens show the same
        // balance when nothing is stored.
        String coin = String.valueOf(SPUtils.getInstance().getInt("coin", 5000));
        coins.setText(coin);
    }
}
