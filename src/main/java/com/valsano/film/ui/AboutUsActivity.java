/*
 * Shows an about screen with a website link and a support phone number. onCreate sets the layout
 * and keeps the application as AppContext, then init finds the views and attaches one shared
 * ButtonListener to the back button, the website text and the phone text. Tapping the website
 * opens WebActivity with the shown URL; tapping the phone number calls Tel, which asks for
 * confirmation before dialing. Tel is static and takes any Activity, so other screens can reuse
 * the same confirm-then-call flow.
 */
package com.valsano.film.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsano.film.AppContext;
import com.valsano.film.R;
import com.valsano.film.core.ApiUrl;

public class AboutUsActivity extends BaseActivity {

    private LinearLayout ll_top_back, ll_top_sure;
    private TextView tv_top_title, tv_top_sure, tv_aboutus, tv_aboutus_website, tv_wechat, tv_tel;
    private String strVersion; // 版本号
    private AppContext appContext;
    /**
     * Refreshed from the website view's text on each tap, just before it is put into the
     * WebActivity extras.
     */
    public String strWebsite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        appContext = (AppContext) getApplication();
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
        ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
        tv_top_title.setText("关于我们");
        // Empty text plus GONE hides the right-hand action, because this screen has nothing to
        // confirm.
        tv_top_sure.setText("");
        tv_top_sure.setVisibility(View.GONE);

        tv_aboutus = (TextView) findViewById(R.id.tv_aboutus);
        tv_aboutus_website = (TextView) findViewById(R.id.tv_aboutus_website);
        tv_wechat = (TextView) findViewById(R.id.tv_wechat);
        tv_tel = (TextView) findViewById(R.id.tv_tel);

        ButtonListener buttonListener = new ButtonListener();
        ll_top_back.setOnClickListener(buttonListener);
        tv_aboutus_website.setOnClickListener(buttonListener);
        tv_tel.setOnClickListener(buttonListener);

        tv_wechat.setText("示例影视");
        tv_aboutus_website.setText("http://www.film.example");
        // The same constant is dialed in onClick, so the shown number and the called number stay
        // the same.
        tv_tel.setText(ApiUrl.kPRKFPhone);
    }

    private class ButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Only three view ids are handled; a click from any other view falls through and does
            // nothing.
            switch (v.getId()) {
                case R.id.ll_top_back: {
                    finish();
                }
                break;
                case R.id.tv_aboutus_website: {
                    // The URL is read back from the view, so changing the text set in init also
                    // changes the page that opens.
                    strWebsite = tv_aboutus_website.getText().toString();
                    intent.setClass(AboutUsActivity.this, WebActivity.class);
                    bundle.putString("url", strWebsite); // 存放网址
                    bundle.putString("name", "官网网站");
                    // Passed as the string "0", not a boolean, under the key "isClose".
                    bundle.putString("isClose", "0");
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
                break;
                case R.id.tv_tel: {
                    // The activity is passed in so the dialog and any permission request belong to
                    // this screen.
                    Tel(ApiUrl.kPRKFPhone, AboutUsActivity.this);
                }
                break;


            }
        }

    }

    /**
     * 拨打投诉 电话
     *
     * @param TELPHONE 电话号码
     */
    public static void Tel(final String TELPHONE, final Activity context) {

        // The number is embedded in the title, so the user sees exactly what will be dialed before
        // confirming.
        String strTitle = "确认拨打客服电话:" + TELPHONE + "？";
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(strTitle);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // The dialog is closed first, so it does not stay on screen behind the dialer or
                // the permission prompt.
                dialog.dismiss();
                // The tel: scheme turns the raw number into a URI that ACTION_CALL can dial.
                Uri uri = Uri.parse("tel:" + TELPHONE);
                Intent intent = new Intent(Intent.ACTION_CALL, uri);
                // ACTION_CALL needs CALL_PHONE. The call starts when it is already granted; else
                // it is asked for, and the next confirm calls.
                int permissionCheck = ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.CALL_PHONE);
                // 6.0运行时权限：android 6.0之前默认为权限都赋予。
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    context.startActivity(intent);
                } else {
                    ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CALL_PHONE}, 1);
                }

            }
        });
        // Cancel only closes the dialog; no call or permission request is made.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

}
