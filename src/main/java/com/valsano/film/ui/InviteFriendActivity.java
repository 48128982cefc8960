/*
 * Builds the invite-a-friend screen. On creation it reads the logged-in user and forms an invite
 * link from the user's invite code and mobile number. It also starts an asynchronous Glide load of
 * the user's photo, or uses the launcher icon, as the QR logo. Tapping the invite image opens a
 * OnekeyShare panel; its per-platform text comes from static fields that showShareFriend fills and
 * ShareContentCustomizeDemo reads once a platform is chosen. With an invite code the panel gets an
 * extra button that shows strYQYJ as a QR code in a full-screen dialog, which ClickDialog saves or
 * dismisses.
 */
package com.valsano.film.ui;

import com.valsano.film.core.ApiUrl;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.valsano.film.AppContext;
import com.valsano.film.R;
import com.valsano.film.entity.UserModel;
import com.valsano.film.util.DebugLog;
import com.valsano.film.util.ImageReSizeUtil;
import com.valsano.film.util.StringUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.xys.libzxing.zxing.encoding.EncodingUtils;
import com.ywanhzy.tools.utils.StringUtils;
import com.ywanhzy.tools.utils.ToastUtil;

import okhttp3.Call;
import okhttp3.Response;

public class InviteFriendActivity extends BaseActivity implements View.OnClickListener {
    private AppContext appContext;
    private TextView tv_nickname;
    private UserModel user;
    /**
     * Logo drawn at the centre of the QR code; set at once from the launcher icon, or only later
     * when Glide's callback delivers the user's photo, so until then it stays null.
     */
    private Bitmap logoBitmap;
    /**
     * Raw HTML of the activity rules, filled by initData's success callback and rendered by
     * dialog_guize; empty until that request succeeds.
     */
    private String strGuiZe = "";
    private ImageView iv_qrcode;
    /**
     * Static, so the share texts belong to the class and keep their last values across instances;
     * showShareFriend writes them and ShareContentCustomizeDemo reads them.
     */
    private static String textWechatMoments = "",textWechatContent = "",textWechatTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend_new);
        appContext = (AppContext) getApplication();
        user = appContext.getLoginInfo();
        RelativeLayout view = (RelativeLayout) findViewById(R.id.ll_bar);
        ImageReSizeUtil.initState(InviteFriendActivity.this, view);

        // Invite link with the user's invite code and mobile as query parameters; it is the
        // default share URL, the QR code payload and the suffix of the SMS text.
        strYQYJ = "http://app.example/html/yqyj.aspx?code=" + user.getInviteCode() + "&phone=" + user.getMobile();
        // The photo string is also compared with the literal "null", so a missing photo stored as
        // that text falls back to the launcher icon just like an empty one.
        if (!TextUtils.isEmpty(appContext.getLoginInfo().getPhoto()) && !appContext.getLoginInfo().getPhoto().equals("null")) {
            // asBitmap with a SimpleTarget hands the decoded image to a callback instead of a
            // view, so onCreate does not wait for the download.
            Glide.with(InviteFriendActivity.this).load(appContext.getLoginInfo().getPhoto()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    logoBitmap = resource;

                }
            });
        } else {
            logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        }
        initView();
    }
    /**
     * Requests the rules text with this activity as the OkGo tag; only the success callback is
     * handled, so a failed request leaves strGuiZe empty.
     */
    private void initData() {

        OkGo.get(ApiUrl.GetActivityRules).tag(this)

                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        strGuiZe = s;
                        DebugLog.e(strGuiZe);
                    }
                });
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.tv_top_title);
        TextView tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
        title.setText("邀请好友");
        tv_top_sure.setText("邀请记录");
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        findViewById(R.id.ll_top_back).setOnClickListener(this);
        findViewById(R.id.ll_top_sure).setOnClickListener(this);
        findViewById(R.id.iv_yqhy).setOnClickListener(this);
        findViewById(R.id.btn_hdgz).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_yqhy:
                // Arguments map to showShareFriend in order: strYQYJ serves as the share URL,
                // Moments URL and Wechat URL, the empty image string selects the fallback image,
                // and the invite code decides whether the QR button appears.
                showShareFriend(InviteFriendActivity.this, strYQYJ, "注册飘红，赢现金", "邀请您注册飘红，成为出品人，赢现金奖励和投资分红", strYQYJ, "和小伙伴一样成为出品人，赢现金奖励和投资分红", strYQYJ, "注册飘红，赢现金", "", user.getInviteCode());
                break;

            case R.id.ll_top_back:
                finish();
                break;
            case R.id.ll_top_sure:
                Intent i = new Intent(InviteFriendActivity.this, InviteHistoryActivity.class);
                startActivity(i);
                break;
            case R.id.btn_hdgz://活动规则
                // WebActivity receives the rules page URL, a title and an isClose flag as string
                // extras in one Bundle.
                Bundle bundle = new Bundle();
                intent.setClass(this, WebActivity.class);
                bundle.putString("url", "http://app.example/html/hdgz.html");
                bundle.putString("name", "活动规则");
                bundle.putString("isClose", "0");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private Dialog guize = null;

    /**
     * Builds, without showing, a dialog sized to the full display that renders strGuiZe as HTML;
     * its close button dismisses the dialog held in the guize field.
     */
    private Dialog dialog_guize() {
        Dialog builder = new Dialog(this, R.style.Transparent);
        View layout = View.inflate(this, R.layout.dialog_play_guize, null);
        TextView tv_guize = (TextView) layout.findViewById(R.id.tv_guize);
        tv_guize.setText(Html.fromHtml(strGuiZe));
        Display display = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        int width = display.getWidth();
        int height = display.getHeight();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        builder.setContentView(layout, layoutParams); //设置布局
        layout.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guize.dismiss();
            }
        });

        return builder;
    }

    /**
     * Builds the QR dialog at full display size; the share panel's button stores the result in
     * dialog_more, which ClickDialog later dismisses.
     */
    private Dialog buildAlertDialog_more() {
        Dialog builder = new Dialog(this, R.style.Transparent);//全屏
        View layout = View.inflate(this, R.layout.dialog_qrcode_invite, null);
        //为获取屏幕宽、高
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        builder.setContentView(layout, layoutParams); //设置布局

        ClickDialog clickDialog = new ClickDialog();
        // Kept in a field because ClickDialog saves this exact view as an image.
        iv_qrcode = (ImageView) layout.findViewById(R.id.iv_qrcode);
        // Encodes the current strYQYJ as a 360 by 360 pixel QR bitmap with logoBitmap as its
        // centre logo, so each newly built dialog carries the link as it is at that moment.
        Bitmap bitmap = EncodingUtils.createQRCode(strYQYJ, 360, 360, logoBitmap);
        iv_qrcode.setImageBitmap(bitmap);
        layout.findViewById(R.id.tv_save).setOnClickListener(clickDialog);
        layout.findViewById(R.id.tv_cancel).setOnClickListener(clickDialog);
        return builder;

    }

    /**
     * Shared listener for the QR dialog's two buttons; both dismiss dialog_more, and save first
     * writes iv_qrcode's rendering through ImageReSizeUtil and toasts according to its boolean
     * result.
     */
    private class ClickDialog implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cancel:
                    dialog_more.dismiss();
                    break;
                case R.id.tv_save:
                    if (ImageReSizeUtil.viewSaveToImage(InviteFriendActivity.this, iv_qrcode)) {
                        ToastUtil.showToast(InviteFriendActivity.this, "保存成功");
                    } else {
                        ToastUtil.showToast(InviteFriendActivity.this, "保存失败");
                    }
                    dialog_more.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    private Dialog dialog_more;
    /**
     * Per-platform link overrides set on each showShareFriend call; static, like the share texts.
     */
    private static String momentUrl,wechatUrl;
    private static String strShortMessage = "";
    /**
     * Current share link: set in onCreate and replaced by showShareFriend whenever it receives a
     * non-empty url.
     */
    private String strYQYJ;

    /*邀请好友*/
    public void showShareFriend(Context context, String url,
                                String strSMS, String strMomentText, String strMomentUrl,
                                String strWechatText, String strWechatUrl, String strWechatTitle, String strWechatImg, String strInviteCode) {
        // All four texts are required; if any is empty the method toasts and returns before
        // touching any field, so the previous share state stays as it was.
        if (StringUtil.isEmpty(strSMS)
                || StringUtil.isEmpty(strMomentText)
                || StringUtil.isEmpty(strWechatText)
                || StringUtil.isEmpty(strWechatTitle)) {
            ToastUtil.showToast(context, "分享内容不能为空");
            return;
        }
        // Both URLs are stored even when empty; ShareContentCustomizeDemo then keeps the default
        // URL that is set on oks below.
        momentUrl = strMomentUrl;
         wechatUrl=strWechatUrl;
        if (!StringUtil.isEmpty(url)) {
            strYQYJ = url;
        }
        if (!StringUtil.isEmpty(strSMS)) {
            // The SMS body is the prompt followed directly by the link with no separator, e.g.
            // text "Join" and link L give "JoinL".
            strShortMessage = strSMS + strYQYJ;
        }
        if (!StringUtil.isEmpty(strMomentText)) {
            textWechatMoments = strMomentText;
        }
        if (!StringUtil.isEmpty(strWechatText)) {
            textWechatContent = strWechatText;
        }
        if (!StringUtil.isEmpty(strWechatTitle)) {
            textWechatTitle = strWechatTitle;
        }
        DebugLog.e(strShortMessage);
        DebugLog.e(textWechatMoments);
        DebugLog.e(textWechatContent);
        DebugLog.e(textWechatTitle);

        // Each default below uses strYQYJ, so platforms that ShareContentCustomizeDemo does not
        // match share the link with these settings.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitleUrl(strYQYJ);

        oks.setUrl(strYQYJ);
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl(strYQYJ);

        // The empty strWechatImg passed from onClick selects the fixed fallback image URL.
        if (!StringUtil.isEmpty(strWechatImg)) {
            oks.setImageUrl(strWechatImg);
        }else{
            oks.setImageUrl("http://app.example/144.png");
        }

        //定制不同平台的分享内容(包括定制分享文本, 图片等)
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());

        // Icon and label for the extra panel button; its listener builds a fresh QR dialog on each
        // tap and keeps it in dialog_more for ClickDialog.
        Bitmap enableLogo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.yq_qrcode);
        String label = "生成二维码";
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                dialog_more = buildAlertDialog_more();
                dialog_more.show();
            }
        };

        // Without an invite code the QR button is not added, so the QR dialog cannot be opened
        // from the panel.
        if (!StringUtils.isEmpty(strInviteCode)) {
            oks.setCustomerLogo(enableLogo, label, listener);
        }

        // 启动分享GUI
        oks.show(context);

    }

    /**
     * OnekeyShare calls this with the chosen platform's parameters before sharing; it matches
     * platform.getName() against fixed names and overrides text, title and URL from the static
     * fields, leaving other platforms with the defaults.
     */
    public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            if ("WechatMoments".equals(platform.getName())) {
                // Moments uses the same string for both text and title.
                paramsToShare.setText(textWechatMoments);
                paramsToShare.setTitle(textWechatMoments);
                if (!StringUtil.isEmpty(momentUrl)) {
                    paramsToShare.setUrl(momentUrl);
                }
            } else if ("Wechat".equals(platform.getName())
                    || "QQ".equals(platform.getName())) {
                // Wechat and QQ share one set of text, title and URL override.
                paramsToShare.setText(textWechatContent);
                paramsToShare
                        .setTitle(textWechatTitle);
                if (!StringUtil.isEmpty(wechatUrl)) {
                    paramsToShare.setUrl(wechatUrl);
                }
            } else if ("ShortMessage".equals(platform.getName())) {
                paramsToShare
                        .setText(strShortMessage);
                // Image URL and path are cleared so the short message carries only the text with
                // the link.
                paramsToShare.setImageUrl(null);
                paramsToShare.setImagePath(null);
            }
        }
    }
}
