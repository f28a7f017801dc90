/*
 * Shows a list of apps fetched over HTTP, marks each as installed or not, and on a tap offers
 * either to launch the installed app or to open the entry's click URL. onCreate wires the views
 * and listeners, starts the first requestHttp call and, on first run only, shows a welcome dialog
 * whose button clears the "isfirst" flag in SPUtils. requestHttp shows the shared progress dialog,
 * and each of its callback paths dismisses it; a failure or a null app list reveals the empty
 * layout, whose retry control calls requestHttp again. onResume refreshes the stored coin balance,
 * and onDestroy cancels the request held in disposable.
 */
package com.soldanix.play.tools;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flurry.android.FlurryAgent;
import com.soldanix.play.tools.adapter.MyAdapter;
import com.soldanix.play.tools.bean.Apps;
import com.soldanix.play.tools.bean.HomeDataBean;
import com.soldanix.play.tools.http.CustomApiResult;
import com.soldanix.play.tools.utils.SPUtils;
import com.soldanix.play.tools.widget.CustomDialog;
import com.soldanix.play.tools.widget.EmptyLayout;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class MainActivity extends AppCompatActivity {

     RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private MyAdapter mAdapter;
    private EmptyLayout mEmptyLayout;
    /**
     * Shared progress dialog for requestHttp; it cannot be cancelled by back or an outside touch,
     * so every callback path must dismiss it or the screen stays blocked.
     */
    private ProgressDialog dialog;
    private Context mContext;
    private Button btn_cash_out;
    private TextView btn_retry;
    private ImageView img_level;
    private ImageView img_more;
    private TextView coins;
    /**
     * Handle of the latest request only: each requestHttp call overwrites it, so onDestroy can
     * cancel just the most recent one.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        mContext = this;
        mRecyclerView = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        btn_cash_out = findViewById(R.id.button);
        img_level = findViewById(R.id.img_level);
        img_more = findViewById(R.id.img_more);
        mEmptyLayout = findViewById(R.id.empty_layout);
        btn_retry = findViewById(R.id.k9);
        coins = findViewById(R.id.coins);
        // Built once here and reused by every requestHttp call, including retries and menu
        // refreshes.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        btn_cash_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RedeemActivity.class);
                startActivity(intent);
            }
        });

        // Retry and the menu's refresh both reuse requestHttp, which rebuilds the adapter from
        // scratch on success.
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestHttp();
            }
        });

        img_level.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local dialog shadows the progress dialog field, so the button below
                // dismisses only this popup and leaves any running load untouched.
                final CustomDialog dialog = new CustomDialog(mContext);
                dialog.setCanceledOnTouchOutside(false);

                final TextView text_line1 = dialog.findViewById(R.id.text_line1);
                final TextView text_line2 = dialog.findViewById(R.id.text_line2);
                final TextView text_line3 = dialog.findViewById(R.id.text_line3);

                text_line1.setText("My Level: Junior");
                text_line1.setVisibility(View.VISIBLE);
                text_line2.setText("Once you reach 9000 conis,we will upgrade you to PRO level,since we know that you are a money making Pro!");
                text_line2.setVisibility(View.VISIBLE);

                text_line3.setText("Pros get higher payouts and new offers");
                text_line3.setVisibility(View.VISIBLE);

                Button btn = dialog.findViewById(R.id.action_button);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        img_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(img_more);
            }
        });

        // The load starts before the first-run check, so on a first launch the welcome dialog is
        // shown after the progress dialog has already been opened.
        requestHttp();
        // A missing key reads as true, so a fresh install counts as first run; the flag is written
        // false only in the button handler below, so closing the dialog any other way shows it
        // again on the next launch.
        boolean isfirst = SPUtils.getInstance().getBoolean("isfirst", true);
        if (isfirst) {
            final CustomDialog dialog = new CustomDialog(mContext);
            dialog.setCanceledOnTouchOutside(false);

            final TextView text_line1 = dialog.findViewById(R.id.text_line1);
            final TextView text_line2 = dialog.findViewById(R.id.text_line2);
            final TextView text_line3 = dialog.findViewById(R.id.text_line3);

            text_line1.setText(R.string.first_text_1);
            text_line1.setVisibility(View.VISIBLE);
            text_line2.setText(R.string.first_text_2);
            text_line2.setVisibility(View.VISIBLE);
            text_line2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            text_line3.setText(R.string.first_text_3);
            text_line3.setVisibility(View.VISIBLE);

            Button btn = dialog.findViewById(R.id.action_button);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    SPUtils.getInstance().put("isfirst", false);
                }
            });
            dialog.show();
        }
    }

    /**
     * Shows the progress dialog, then issues a GET whose result decides between the empty layout
     * and a freshly built list.
     */
    private void requestHttp() {
        dialog.show();
        // Each timeout is 30 * 1000 = 30000 ms; the proxy types the response as a CustomApiResult
        // wrapping HomeDataBean, and the inner SimpleCallBack receives the HomeDataBean.
        disposable = EasyHttp.get("https://api.app-catalog.example/apps")
                .readTimeOut(30 * 1000)//局部定义读超时
                .writeTimeOut(30 * 1000)
                .connectTimeout(30 * 1000)
                .timeStamp(true)
                .execute(new CallBackProxy<CustomApiResult<HomeDataBean>, HomeDataBean>(new SimpleCallBack<HomeDataBean>() {

                    @Override
                    public void onError(ApiException e) {
                        // Any failure leaves the previous adapter in place and only shows the
                        // empty layout over it.
                        Log.d("xxx", "onError: " + e.getMessage());
                        mEmptyLayout.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(HomeDataBean datas) {
                        // Hides an empty layout left from an earlier failed attempt before the new
                        // data is applied.
                        if (mEmptyLayout.getVisibility() == View.VISIBLE) {
                            mEmptyLayout.setVisibility(View.GONE);
                        }
                        // A response without apps is shown as a failed load, as onError does.
                        final List<Apps> list = datas.getApps();
                        // An empty but non-null list is not caught here: it yields an empty
                        // adapter with the empty layout hidden.
                        if (list == null) {
                            mEmptyLayout.setVisibility(View.VISIBLE);
                            dialog.dismiss();
                            return;
                        }
                        // Type is recomputed on every load, so an app installed since the last
                        // load shows type 1 after a refresh.
                        for (int i = 0; i < list.size(); i++) {
                            if (isPackageInstalled(list.get(i).getPackage_name(), mContext)) {
                                list.get(i).setType(1);
                            } else {
                                list.get(i).setType(0);
                            }
                        }
                        // Each successful load replaces the adapter and its click listener rather
                        // than updating the old one.
                        mAdapter = new MyAdapter(list);
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, final int position) {
                                // Installation is re-checked at tap time instead of trusting the
                                // stored type, so an app removed after the list loaded falls
                                // through to the download branch.
                                if (isPackageInstalled(list.get(position).getPackage_name(), mContext)) {
                                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(list.get(position).getPackage_name());
                                    // A package with no launchable activity yields null here and
                                    // the tap does nothing at all.
                                    if (launchIntent != null) {
                                        final CustomDialog dialog = new CustomDialog(mContext);
                                        dialog.setCanceledOnTouchOutside(false);

                                        final TextView text_line1 = dialog.findViewById(R.id.text_line1);
                                        final TextView text_line2 = dialog.findViewById(R.id.text_line2);
                                        text_line1.setText("Continue playing");
                                        text_line1.setVisibility(View.VISIBLE);
                                        text_line1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                        text_line2.setText("The more you play,the more coins you earn!");
                                        text_line2.setVisibility(View.VISIBLE);
                                        Button btn = dialog.findViewById(R.id.action_button);
                                        btn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                // The event name is the package name followed by "
                                                // Goto_Play_Click", so counts are kept per app.
                                                FlurryAgent.logEvent(list.get(position).getPackage_name() + " Goto_Play_Click");
                                                startActivity(launchIntent);
                                            }
                                        });
                                        dialog.show();
                                    }
                                } else {
                                    final CustomDialog dialog = new CustomDialog(mContext);
                                    dialog.setCanceledOnTouchOutside(false);

                                    final TextView text_line1 = dialog.findViewById(R.id.text_line1);
                                    final TextView text_line2 = dialog.findViewById(R.id.text_line2);
                                    text_line1.setText("Download and Play");
                                    text_line1.setVisibility(View.VISIBLE);
                                    text_line1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                    text_line2.setText("The further you get in the game the more coins you get!");
                                    text_line2.setVisibility(View.VISIBLE);
                                    Button btn = dialog.findViewById(R.id.action_button);

                                    btn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            FlurryAgent.logEvent(list.get(position).getPackage_name() + " Goto_GP_Click");
                                            // The entry's click_url is opened with ACTION_VIEW,
                                            // letting the system pick the handling app.
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(list.get(position).getClick_url()));
                                            startActivity(intent);
                                        }
                                    });
                                    dialog.show();
                                }
                            }
                        });
                        // Dismissed only after the adapter and its listener are in place.
                        dialog.dismiss();
                    }
                }) {
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Cancels the notification posted under this id each time the screen comes to the
        // foreground.
        notificationManager.cancel(4213998);
        // Read on every resume, so a balance changed on another screen shows on return; 5000 is
        // used when no value is stored.
        String coin = String.valueOf(SPUtils.getInstance().getInt("coin", 5000));
        coins.setText(coin);
    }

    @Override
    protected void onDestroy() {
        // A request still running is cancelled, so its callback never reaches this closed screen.
        EasyHttp.cancelSubscription(disposable);
        super.onDestroy();
    }

    private void showMenu(View anchorView) {
        PopupMenu popup = new PopupMenu(this, anchorView);
        getMenuInflater().inflate(R.menu.menu, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Ids not matched by any case fall through with no action.
                switch (item.getItemId()) {
                    case R.id.refresh:
                        requestHttp();
                        break;
                    case R.id.terms_of_service:
                        openUrl("https://docs.app-catalog.example/terms");
                        break;
                    case R.id.contact_us:
                        sendEmail(mContext, getString(R.string.email));
                        break;
                }
                return false;
            }
        });
        popup.show();
    }

    private void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    private void sendEmail(Context context, String email) {
        // The address travels in the mailto URI; the chooser lets the user pick a mail app.
        Uri uri = Uri.parse("mailto:" + email);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_EMAIL, email); // 接收人
        context.startActivity(Intent.createChooser(intent, "Choice Email"));
    }

    /**
     * Reports true only when getPackageInfo finds the package; NameNotFoundException maps to
     * false.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
