/*
 * Shows the user-profile tab inside MainActivity: a header with photo, nickname and counters, a
 * set of entries that open other screens, and a title bar whose opacity follows scrolling.
 * onCreateView inflates the layout and wires the clicks. Each time the tab resumes or becomes
 * visible, the login state is reloaded from AppContext. When logged in, two network requests
 * (profile and balance) fill the views; otherwise placeholder dashes are shown. Most click
 * handlers send logged-out users to LoginActivity with iType 1, and a result code 2 from the
 * request-code-1 screen switches the host back to its first tab.
 */
package com.valsano.film.ui;

import com.valsano.film.core.ApiUrl;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsano.film.AppContext;
import com.valsano.film.MainActivity;
import com.valsano.film.R;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.entity.BaseTwo;
import com.valsano.film.entity.DataStringBean;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.entity.UserInfo;
import com.valsano.film.entity.UserModel;
import com.valsano.film.library.titlebar.BGATitleBar;
import com.valsano.film.util.DebugLog;
import com.valsano.film.util.DecimalUtils;
import com.valsano.film.util.GlideUtils;
import com.valsano.film.widget.ObservableScrollView;
import com.valsano.film.widget.ScrollViewListener;
import com.jpeng.jptabbar.JPTabBar;
import com.lzy.okgo.OkGo;
import com.ywanhzy.tools.utils.StringUtils;
import com.ywanhzy.tools.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The hosting activity must be MainActivity, because onCreateView casts getActivity() to it.
 * Implements OnClickListener for every tappable entry and ScrollViewListener for the title-bar
 * fade.
 */
public class Tab3Pager extends Fragment implements View.OnClickListener, ScrollViewListener {

    /**
     * Host activity, captured in onCreateView and used as the Context for intents, requests and
     * toasts, and for handleError. It is null before onCreateView runs, which is why
     * setUserVisibleHint checks it.
     */
    private MainActivity context;
    /**
     * Application object holding login state and stored properties. It is assigned only in
     * onResume and setUserVisibleHint, so the click handlers and the title-bar delegate rely on
     * one of those having run first.
     */
    private AppContext appContext;
    /**
     * Login snapshot refreshed together with appContext; within this class its balance is only
     * logged.
     */
    private UserModel myInfo;
    private BGATitleBar mTitleBar;
    private TextView tv_nickname, tv_product, tv_mengdou, tv_money, tv_qiandao_num, tv_djq;
    private ImageView iv_photo, iv_qiandao;
    private RelativeLayout rl_my_tzdd, rl_my_jcjl, rl_my_szxm, rl_my_ytxm, rl_my_sz;
    private ObservableScrollView mScrollView;
    /**
     * The host's tab bar and pager, kept so that onActivityResult can switch both back to index 0
     * together.
     */
    JPTabBar mTabBar;
    private NoScrollViewPager page;

    /**
     * Takes no arguments and passes nothing through a Bundle, so all state comes from the host and
     * AppContext.
     */
    public static Tab3Pager newInstance() {
        return new Tab3Pager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root element's layout params are not resolved against
        // a container here.
        View layout = inflater.inflate(R.layout.tab3, null);
        // Set before init so that the title-bar delegate and later requests have a non-null host.
        context = (MainActivity) getActivity();
        mTabBar = ((MainActivity) getActivity()).getTabbar();
        page = ((MainActivity) getActivity()).getPage();
        init(layout);
        return layout;
    }

    private void init(View layout) {
        initView(layout);
    }

    /**
     * Looks up the views and attaches this fragment as the click listener for each entry. It then
     * loads the circular placeholder avatar and registers for scroll events. The placeholder stays
     * until a profile request succeeds with a photo.
     */
    private void initView(View layout) {
        rl_my_tzdd = layout.findViewById(R.id.rl_my_tzdd);
        rl_my_jcjl = layout.findViewById(R.id.rl_my_jcjl);
        rl_my_szxm = layout.findViewById(R.id.rl_my_szxm);
        rl_my_ytxm = layout.findViewById(R.id.rl_my_ytxm);
        rl_my_sz = layout.findViewById(R.id.rl_my_sz);
        mScrollView = layout.findViewById(R.id.mScrollView);
        mTitleBar = layout.findViewById(R.id.title_bar);
        // initTitleBar needs mTitleBar, so it runs right after that lookup.
        initTitleBar();
        layout.findViewById(R.id.ll_my_wait_deliveries).setOnClickListener(this);
        layout.findViewById(R.id.ll_my_wait_consume).setOnClickListener(this);
        layout.findViewById(R.id.ll_my_freeorder).setOnClickListener(this);
        layout.findViewById(R.id.rl_qiandao).setOnClickListener(this);
        layout.findViewById(R.id.rl_my_sp).setOnClickListener(this);
        layout.findViewById(R.id.rl_my_friend).setOnClickListener(this);
        layout.findViewById(R.id.ll_djq).setOnClickListener(this);
        iv_photo = layout.findViewById(R.id.iv_photo);
        tv_nickname = layout.findViewById(R.id.tv_nickname);
        tv_mengdou = layout.findViewById(R.id.tv_mengdou);
        tv_product = layout.findViewById(R.id.tv_product);
        tv_money = layout.findViewById(R.id.tv_money);
        tv_qiandao_num = layout.findViewById(R.id.tv_qiandao_num);
        iv_qiandao = layout.findViewById(R.id.iv_qiandao);
        tv_djq = layout.findViewById(R.id.tv_djq);
        rl_my_tzdd.setOnClickListener(this);
        rl_my_szxm.setOnClickListener(this);
        rl_my_ytxm.setOnClickListener(this);
        rl_my_jcjl.setOnClickListener(this);
        rl_my_sz.setOnClickListener(this);
        iv_photo.setOnClickListener(this);
        GlideUtils.loadCircleImage(R.mipmap.zw_140_140, iv_photo, null, R.mipmap.zw_140_140, R.mipmap.zw_140_140);
        // Resets the scroll to the top so the title bar starts in its transparent state.
        mScrollView.smoothScrollTo(0, 0);
        mScrollView.setScrollViewListener(this);
    }

    /**
     * The left action opens WebActivity on a customer-service page with the extras url, name,
     * showBottom and isClose. The right action needs login and, when logged out, routes to
     * LoginActivity the same way onClick does.
     */
    private void initTitleBar() {
        mTitleBar.setDelegate(new BGATitleBar.Delegate() {
            @Override
            public void onClickLeftCtv() {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(context,WebActivity.class);
                bundle.putString("url", "http://app.example/html/Customer.html");
                bundle.putString("name", "客户服务");
                bundle.putBoolean("showBottom", true);
                bundle.putString("isClose","0");
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onClickTitleCtv() {
            }

            @Override
            public void onClickRightCtv() {
                if (!appContext.isLogin()) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(context, LoginActivity.class);
                    // iType 1 is the value every login redirect in this class passes.
                    bundle.putInt("iType", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, MyMessageActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onClickRightSecondaryCtv() {
            }
        });
    }

    /**
     * Fetches the profile with an empty parameter map. On success it fills the header views, then
     * writes the fields into AppContext through ModifyProperty. A null Data leaves both the views
     * and the stored properties untouched.
     */
    private void initMyData() {
        Map<String, String> params = new HashMap<String, String>();
        String url = ApiUrl.PersonalData;
        OkGo.<LzyResponse<UserInfo>>get(url)
                .tag(context)
                .params(params)
                .execute(new DialogCallback<LzyResponse<UserInfo>>(context) {
                    @Override
                    public void onSuccess(LzyResponse<UserInfo> userInfo, Call call, Response response) {
                        if (userInfo.Data != null) {
                            // An empty or null photo falls back to the local placeholder drawn as
                            // a circle. Otherwise the remote URL goes through loadImage, which is
                            // given the same placeholder resource twice.
                            if (StringUtils.isEmpty(userInfo.Data.getPhoto())) {
                                GlideUtils.loadCircleImage(R.mipmap.zw_140_140, iv_photo, null, R.mipmap.zw_140_140, R.mipmap.zw_140_140);
                            } else {
                                GlideUtils.loadImage(userInfo.Data.getPhoto(), iv_photo, null, R.mipmap.zw_140_140, R.mipmap.zw_140_140, 0);
                            }
                            tv_nickname.setText(userInfo.Data.getNickName());
                            tv_product.setText(userInfo.Data.getProducedNum());
                            tv_mengdou.setText(userInfo.Data.getGuessBean());
                            tv_djq.setText(userInfo.Data.CouponNum);
                            // Report is an int. A value of 0 shows the qiandao_no icon with an
                            // empty count; any other value is shown as text, so 3 becomes "3"
                            // beside qiandao_ico.
                            if (userInfo.Data.getReport() == 0) {
                                iv_qiandao.setBackgroundResource(R.mipmap.qiandao_no);
                                tv_qiandao_num.setText("");
                            } else {
                                tv_qiandao_num.setText(userInfo.Data.getReport() + "");
                                iv_qiandao.setBackgroundResource(R.mipmap.qiandao_ico);
                            }
                            // 存取个人信息
                            appContext.ModifyProperty("user.nickname", userInfo.Data.getNickName());
                            // Null string fields are stored as empty strings. The nickname and
                            // coupon number are passed exactly as returned, and report is stored
                            // as its decimal text.
                            appContext.ModifyProperty("user.photo", userInfo.Data.getPhoto() == null ? "" : userInfo.Data.getPhoto());
                            appContext.ModifyProperty("user.guessbean", userInfo.Data.getGuessBean() == null ? "" : userInfo.Data.getGuessBean());
                            appContext.ModifyProperty("user.mobile", userInfo.Data.getMobile() == null ? "" : userInfo.Data.getMobile());
                            appContext.ModifyProperty("user.username", userInfo.Data.getUserName() == null ? "" : userInfo.Data.getUserName());
                            appContext.ModifyProperty("user.account", userInfo.Data.getAccount() == null ? "" : userInfo.Data.getAccount());
                            appContext.ModifyProperty("user.producednum", userInfo.Data.getProducedNum() == null ? "" : userInfo.Data.getProducedNum());
                            appContext.ModifyProperty("user.report", userInfo.Data.getReport() + "");
                            appContext.ModifyProperty("user.createdate", userInfo.Data.getCreateDate() == null ? "" : userInfo.Data.getCreateDate());
                            appContext.ModifyProperty("user.couponnum", userInfo.Data.getCouponNum());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DebugLog.e(e.toString() + "---" + e.getMessage());
                        // Matches one exact server message, and only that text logs the user out
                        // and opens LoginActivity. handleError still runs afterwards for every
                        // error, including this one.
                        if ("用户授权信息无效".equals(e.getMessage())) {
                            appContext.Logout();
                            Intent intent = new Intent(context, LoginActivity.class);
                            startActivity(intent);
                        }
                        context.handleError(call, response, e);
                    }
                });
    }

    /**
     * Dispatches on view id. Every entry except ll_djq and rl_my_sz first checks login; when
     * logged out, it opens LoginActivity with iType 1 instead of its target. The intent and bundle
     * are built fresh per click, and the bundle is attached only on the login path.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.iv_photo:
                if (!appContext.isLogin()) {
                    intent.setClass(context, LoginActivity.class);
                    bundle.putInt("iType", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    intent.setClass(context, UserInfoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_my_wait_deliveries:
                if (!appContext.isLogin()) {
                    intent.setClass(context, LoginActivity.class);
                    bundle.putInt("iType", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    intent.setClass(context, MyMengDouActivity.class);
                    // Request code 1 is the only one used here; onActivityResult pairs it with
                    // result code 2 to jump back to the first tab.
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.ll_my_wait_consume:
                if (!appContext.isLogin()) {
                    intent.setClass(context, LoginActivity.class);
                    bundle.putInt("iType", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    intent.setClass(context, MyAssetsActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_qiandao:
                if (!appContext.isLogin()) {
                    intent.setClass(context, LoginActivity.class);
                    bundle.putInt("iType", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // A logged-in check-in opens no screen; doReport updates the counters in
                    // place.
                    doReport();
                }
                break;
            // Opens without a login check, passing consumptionType "3" and a fixed title as plain
            // extras.
            case R.id.ll_djq:
                intent.setClass(context, MallActivity.class);
                intent.putExtra("consumptionType", "3");
                intent.putExtra("title", "定金券");
                startActivity(intent);
                break;
            case R.id.ll_my_freeorder:
                if (!appContext.isLogin()) {
                    intent.setClass(context, LoginActivity.class);
                    bundle.putInt("iType", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    intent.setClass(context, MyProduceActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_my_friend:
                if (!appContext.isLogin()) {
                    intent.setClass(context, LoginActivity.class);
                    bundle.putInt("iType", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    intent.setClass(context, InviteFriendActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_my_sp:
                if (!appContext.isLogin()) {
                    intent.setClass(context, LoginActivity.class);
                    bundle.putInt("iType", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    intent.setClass(context, MerchandiseOrderActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_my_tzdd:
                if (!appContext.isLogin()) {
                    intent.setClass(context, LoginActivity.class);
                    bundle.putInt("iType", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    intent.setClass(context, InvestmentOrderActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_my_szxm:
                if (!appContext.isLogin()) {
                    intent.setClass(context, LoginActivity.class);
                    bundle.putInt("iType", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    intent.setClass(context, CollectionProjectActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_my_ytxm:
                if (!appContext.isLogin()) {
                    intent.setClass(context, LoginActivity.class);
                    bundle.putInt("iType", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    intent.setClass(context, MyInterviewActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_my_jcjl:
                if (!appContext.isLogin()) {
                    intent.setClass(context, LoginActivity.class);
                    bundle.putInt("iType", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    intent.setClass(context, QuizRecordActivity.class);
                    startActivity(intent);
                }
                break;
            // Settings is reachable while logged out as well.
            case R.id.rl_my_sz:
                intent.setClass(context, SettingActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Sends the check-in request. A code of "100" means success: Extend replaces the tv_mengdou
     * text, the nested Data value becomes the check-in count, and the icon switches to
     * qiandao_ico. The server message is toasted on every success callback, whatever the code.
     */
    private void doReport() {
        Map<String, String> params = new HashMap<String, String>();
        String url = ApiUrl.ReportData;
        OkGo.<LzyResponse<DataStringBean.DataString>>get(url)
                .params(params)
                .execute(new DialogCallback<LzyResponse<DataStringBean.DataString>>(context) {
                    @Override
                    public void onSuccess(LzyResponse<DataStringBean.DataString> mModel, Call call, Response response) {
                        if (mModel.Code.equals("100")) {
                            tv_mengdou.setText(mModel.Extend);
                            tv_qiandao_num.setText(mModel.Data.Data + "");
                            iv_qiandao.setBackgroundResource(R.mipmap.qiandao_ico);
                        }
                        ToastUtil.showToast(context, mModel.Msg);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DebugLog.e(e.toString() + "---" + e.getMessage());
                        context.handleError(call, response, e);
                    }
                });
    }

    /**
     * Loads the balance string. On code "100" it is stored raw under user.balance and shown
     * formatted through DecimalUtils with 2 as the first argument. Errors are only logged after
     * the DialogCallback base handling; unlike the other two requests, this one does not call
     * handleError.
     */
    private void getBalance() {
        Map<String, String> params = new HashMap<String, String>();
        String url = ApiUrl.UserBalance;
        OkGo.<LzyResponse<BaseTwo.BaseM>>get(url)
                .params(params)
                .execute(new DialogCallback<LzyResponse<BaseTwo.BaseM>>(context, false) {
                    @Override
                    public void onSuccess(LzyResponse<BaseTwo.BaseM> mModel, Call call, Response response) {
                        if (mModel.Code.equals("100")) {
                            DebugLog.e(mModel.Data.Data);
                            appContext.setProperty("user.balance", mModel.Data.Data);
                            // Float.valueOf throws NumberFormatException for a non-numeric string,
                            // and user.balance has already been written by the time this line
                            // runs.
                            tv_money.setText(DecimalUtils.MyDecimalFormat(2, Float.valueOf(mModel.Data.Data)));
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DebugLog.e(e.toString() + "---" + e.getMessage());
                    }
                });
    }


    /**
     * initLoginInfo is called before isLogin so that the decision uses freshly loaded login state.
     * When logged in, the profile and balance requests start. When logged out, every counter shows
     * "--", the check-in count is cleared and the placeholder avatar returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        DebugLog.e("start onResume~~~");
        appContext = (AppContext) context.getApplication();
        appContext.initLoginInfo();
        if (appContext.isLogin()) {
            myInfo = appContext.getLoginInfo();
            DebugLog.e("" + myInfo.getBalance());
            DebugLog.e("start onResume islogin");
            initMyData();
            getBalance();
        } else {
            DebugLog.e("start onResume nologin");
            tv_nickname.setText("未登录");
            tv_product.setText("--");
            tv_money.setText("--");
            tv_mengdou.setText("--");
            tv_djq.setText("--");
            tv_qiandao_num.setText("");
            iv_qiandao.setBackgroundResource(R.mipmap.qiandao_no);
            GlideUtils.loadCircleImage(R.mipmap.zw_140_140, iv_photo, null, R.mipmap.zw_140_140, R.mipmap.zw_140_140);
        }
    }


    /**
     * Repeats the onResume refresh when the tab becomes visible in the pager. This can be called
     * before onCreateView, while context and the views are still null, so the refresh is skipped
     * then. When the tab is both resumed and made visible, both requests can run twice.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            DebugLog.e("setUserVisibleHint--Tab3");
            if (context != null) {
                appContext = (AppContext) context.getApplication();
                appContext.initLoginInfo();
                if (appContext.isLogin()) {
                    myInfo = appContext.getLoginInfo();
                    DebugLog.e("" + myInfo.getBalance());
                    DebugLog.e("start onResume islogin");
                    initMyData();
                    getBalance();
                } else {
                    DebugLog.e("start onResume nologin");
                    tv_nickname.setText("未登录");
                    tv_product.setText("--");
                    tv_money.setText("--");
                    tv_mengdou.setText("--");
                    tv_djq.setText("--");
                    tv_qiandao_num.setText("");
                    iv_qiandao.setBackgroundResource(R.mipmap.qiandao_no);
                    GlideUtils.loadCircleImage(R.mipmap.zw_140_140, iv_photo, null, R.mipmap.zw_140_140, R.mipmap.zw_140_140);
                }
            }
        }
    }

    // Fades the title bar in as the content scrolls past its height
    @Override
    public void onScrollChanged(ObservableScrollView observableScrollView, int x, int y, int oldx, int oldy) {
        // At or above the top, the bar and its title are fully transparent.
        if (y <= 0) {
            mTitleBar.setBackgroundColor(Color.argb(0, 237, 55, 81));
            mTitleBar.setTitleTextColor(Color.argb(0, 255, 255, 255));
        } else if (y > 0 && y <= mTitleBar.getHeight() + 20) {
            // The fade range is the bar height plus 20 px. With a 100 px bar the range is 120, so
            // y = 60 gives scale 0.5 and alpha 127.5, which is cast down to 127. Only alpha
            // changes; the colour channels stay fixed.
            float scale = (float) y / (mTitleBar.getHeight() + 20);
            float alpha = (255 * scale);
            mTitleBar.setBackgroundColor(Color.argb((int) alpha, 237, 55, 81));
            mTitleBar.setTitleTextColor(Color.argb((int) alpha, 255, 255, 255));
        } else {
            // Past the range both are fully opaque, so a fling that jumps over the range still
            // ends in the opaque state.
            mTitleBar.setTitleTextColor(Color.argb(255, 255, 255, 255));
            mTitleBar.setBackgroundColor(Color.argb(255, 237, 55, 81));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts only to result code 2 from request 1, the screen opened from
        // ll_my_wait_deliveries. The tab bar and pager are both set to 0 so the selected tab and
        // page stay in sync; any other result just goes to the superclass.
        if (requestCode == 1 && resultCode == 2) {
            mTabBar.setSelectTab(0);
            page.setCurrentItem(0);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
