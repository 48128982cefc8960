/*
 * Shows one shop product: it reads the product id and a consumption type from the launching
 * intent, fetches the product over HTTP and fills a banner, price labels, feature rows and an HTML
 * description WebView from the reply. onCreate runs initView, which binds views and wires
 * listeners, and then initData, whose success callback stores the reply in pd and calls setData to
 * fill the screen. The share button, the buy dialog and the checkout intents all read the pd and
 * strImgs state that setData leaves behind. Pull-to-refresh and a tap on the error view both rerun
 * initData. Scrolling fades the title bar in over the height of the banner.
 */
package com.valsano.film.ui;

import com.valsano.film.core.ApiUrl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABannerT;

import com.bumptech.glide.Glide;
import com.valsano.film.AppContext;
import com.valsano.film.R;
import com.valsano.film.adapter.GalleryAdapter;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.core.UIHelper;
import com.valsano.film.custom.slidepage.ProjeckFragmentOne;
import com.valsano.film.custom.slidepage.ProjeckFragmentThree;
import com.valsano.film.custom.slidepage.ProjeckFragmentTwo;
import com.valsano.film.entity.Banner;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.entity.MallProduct;
import com.valsano.film.entity.ProjectDetailBean;
import com.valsano.film.entity.UserModel;
import com.valsano.film.library.titlebar.BGATitleBar;
import com.valsano.film.util.DebugLog;
import com.valsano.film.util.DecimalUtils;
import com.valsano.film.util.GlideUtils;
import com.valsano.film.util.StringUtil;
import com.handmark.pulltorefresh.library.ObservableScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.ScrollViewListeners;
import com.lzy.okgo.OkGo;
import com.ywanhzy.tools.utils.StringUtils;
import com.ywanhzy.tools.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import okhttp3.Call;
import okhttp3.Response;

import uk.co.senab.photoview.PhotoView;

/**
 * Acts as its own listener in three roles: onClick handles the error view and the buy button, the
 * banner delegate receives item clicks, and onScrollChanged drives the title bar fade.
 */
public class MallDetailActivity extends BaseActivity implements View.OnClickListener, BGABannerT.Delegate<ImageView, String>, ScrollViewListeners {
    private ArrayList<String> photos = new ArrayList<>();
    private ArrayList<Banner> bannerList;

    private RecyclerView mRecyclerView;
    private ViewPager mViewPager;

    private TextView tv_xj;
    private TextView tv_name;
    private TextView tv_yj;
    private TextView tv_info;
    private TextView tv_xl;
    private TextView tv_desc;
    private TextView tv_youhui;
    private TextView tv_buy;
    private TextView tv_singlprice;
    private ImageView iv_th;
    private ImageView iv_zp;
    private ImageView iv_quan;
    private LinearLayout rl_content;
    private ImageView iv_by;
    private ImageView iv_currency;
    private LinearLayout ll_zp;
    private LinearLayout ll_noth;
    private LinearLayout ll_quan;
    private LinearLayout ll_other_info;
    private LinearLayout ll_currency;
    private LinearLayout ll_by;
    private BGATitleBar title_bar;

    private ProjectDetailBean.MovieDetail movieDetail = null;
    private ProjectDetailBean.ListWorker listWorker = null;
    private GalleryAdapter mAdapter;
    private int index = 0;
    private PullToRefreshScrollView mPullRefreshScrollView;
    private ObservableScrollView mScrollView;
    private Map<Integer, PhotoView> list = new HashMap<>();
    private int iMax;
    private Timer timer;
    /**
     * Chooses price display and checkout target. "1" shows prices with the currency sign and
     * checks out through ConfirmOrderActivity. "2" checks out through PayMerchandiseActivity. Any
     * value other than "1" shows whole-number prices with a suffix.
     */
    private String consumptionType;
    private WebView mWebView;
    private AppContext appContext;
    private UserModel user;
    private int imgwidth;
    private String mBalance = "";
    private BGABannerT mDefaultBanner;
    /**
     * Image URLs split from the product's comma-separated showimg field by setData. It stays null
     * until the first successful load, which is why the buy dialog checks it before loading a
     * thumbnail.
     */
    private String strImgs[];
    /**
     * First product image URL. It is empty until setData runs, and the share handler refuses to
     * share while it is empty.
     */
    private String strWechatImg;
    private int isCollection;
    private String id;
    /**
     * Starts as an empty product so the share check's null test passes before loading. Each
     * successful response replaces it wholesale.
     */
    private MallProduct pd = new MallProduct();
    private View include_err;
    private ProjeckFragmentOne one;
    private ProjeckFragmentTwo two;
    private ProjeckFragmentThree three;
    private Dialog movie_dialog;
    private Dialog photo_dialog;
    private Dialog rentou_dialog;
    private RecyclerView juzhaoRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_detail);
        appContext = (AppContext) getApplication();
        // Login info is initialised before it is read, so user reflects the stored login state.
        appContext.initLoginInfo();
        user = appContext.getLoginInfo();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        imgwidth = dm.widthPixels;
        Intent intent = getIntent();
        // Sent back to the server unchanged as the productsGuid query parameter, and passed to
        // ProjectTalkActivity as itemId.
        id = intent.getStringExtra("productsGuid");
        consumptionType = intent.getStringExtra("consumptionType");
        // initView must run first, because the request callbacks touch include_err, the scroll
        // view and rl_content, which initView binds.
        initView();
        initData();
    }

    private void initView() {

        ll_zp = (LinearLayout) findViewById(R.id.ll_zp);
        ll_noth = (LinearLayout) findViewById(R.id.ll_noth);
        ll_quan = (LinearLayout) findViewById(R.id.ll_quan);
        ll_by = (LinearLayout) findViewById(R.id.ll_by);
        ll_currency = (LinearLayout) findViewById(R.id.ll_currency);
        title_bar = (BGATitleBar) findViewById(R.id.title_bar);
        // The left button closes the screen and the right button shares the product. The middle
        // and secondary buttons do nothing.
        title_bar.setDelegate(new BGATitleBar.Delegate() {
            @Override
            public void onClickLeftCtv() {
                finish();
            }

            @Override
            public void onClickTitleCtv() {

            }

            @Override
            public void onClickRightCtv() {
                DebugLog.e(strWechatImg);
                // Sharing needs a loaded product. Before setData, or when showimg begins with a
                // comma, strWechatImg is empty and only a toast appears.
                if (!StringUtils.isEmpty(strWechatImg) && pd != null) {
                    // Builds the share thumbnail by appending a size suffix to the first image
                    // URL; for example "img/p1" becomes "img/p1_300X300.jpg".
                    String url = strWechatImg + "_300X300.jpg";
                    // Logged-in users get share texts that carry their invite code. Guests get
                    // texts without it and an empty final argument.
                    if (appContext.isLogin()) {
                        UIHelper.showShare(MallDetailActivity.this, "http://app.example/html/download.html",
                                "我在飘红发现一个好项目:" + pd.pname + ",万起投，推荐码" + user.getInviteCode() + " ",
                                "我在飘红发现一个好项目,推荐码" + user.getInviteCode(),
                                "http://app.example/html/download.html",
                                "我在飘红发现一个好项目:" + pd.pname + "。记得填我的推荐码哦～",
                                "http://app.example/html/download.html", "推荐码:" + user.getInviteCode(), url, user.getInviteCode());
                    } else {
                        UIHelper.showShare(MallDetailActivity.this, "http://app.example/html/download.html",
                                "我在飘红发现一个好项目:" + pd.pname + ", ",
                                "我在飘红发现一个好项目:" + pd.pname + ",。",
                                "http://app.example/html/download.html",
                                "我在飘红发现一个好项目:" + pd.pname + ",。", "http://app.example/html/download.html", pd.pname, url,
                                "");
                    }
                } else {
                    ToastUtil.showToast(MallDetailActivity.this, "网络异常，请返回重试");
                }

            }

            @Override
            public void onClickRightSecondaryCtv() {

            }
        });
        mDefaultBanner = (BGABannerT) findViewById(R.id.banner_main_defaultt);
        mDefaultBanner.setDelegate(this);
        mDefaultBanner.setAdapter(new BGABannerT.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABannerT banner, ImageView itemView, String model, int position) {
                // Each banner model is an image URL loaded with Glide, center-cropped without
                // animation. The holder image shows while the image loads and if the load fails.
                Glide.with(MallDetailActivity.this).load(model).placeholder(R.mipmap.holder).error(R.mipmap.holder).centerCrop().dontAnimate().into(itemView);
            }
        });
        bannerList = new ArrayList<>();

        rl_content = (LinearLayout) findViewById(R.id.rl_content);
        ll_other_info = (LinearLayout) findViewById(R.id.ll_other_info);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_info = (TextView) findViewById(R.id.tv_info);
        tv_xj = (TextView) findViewById(R.id.tv_xj);
        tv_yj = (TextView) findViewById(R.id.tv_yj);
        tv_xl = (TextView) findViewById(R.id.tv_xl);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_singlprice = (TextView) findViewById(R.id.tv_singlprice);
        tv_youhui = (TextView) findViewById(R.id.tv_youhui);
        iv_by = (ImageView) findViewById(R.id.iv_by);
        iv_th = (ImageView) findViewById(R.id.iv_th);
        iv_zp = (ImageView) findViewById(R.id.iv_zp);
        iv_quan = (ImageView) findViewById(R.id.iv_quan);
        iv_currency = (ImageView) findViewById(R.id.iv_currency);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        // A pull gesture reissues the same product request. Both request callbacks call
        // onRefreshComplete so the refresh indicator stops.
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ObservableScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                initData();
            }
        });
        mScrollView = mPullRefreshScrollView.getRefreshableView();
        // Starts the page at the top, which also leaves the title bar transparent until the user
        // scrolls.
        mScrollView.smoothScrollTo(0, 0);
        mScrollView.setScrollViewListener(this);


        include_err = findViewById(R.id.include_err);
        // Both the error view and the buy button go through this activity's onClick switch.
        include_err.setOnClickListener(this);
        tv_buy.setOnClickListener(this);

        //设置支持JavaScript，及JavaScript控制Activity。
        mWebView = (WebView) findViewById(R.id.wb_content);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSaveFormData(false);
        settings.setSupportZoom(true);
        settings.setLightTouchEnabled(true);
        settings.setAppCacheEnabled(true);
        // Exposes this activity to page scripts under the name imagelistner. Only methods marked
        // @JavascriptInterface, here openImage, are callable from JavaScript.
        mWebView.addJavascriptInterface(this, "imagelistner");
        settings.setLoadWithOverviewMode(true);

        mWebView.setLayerType(View.LAYER_TYPE_NONE, null);
        mWebView.setHapticFeedbackEnabled(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);

                // The click handlers are injected after every finished page load, because each
                // loadDataWithBaseURL call builds a new DOM without them.
                addImageClickListener();

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("shouldOverrideUrlLoading:" + url);
                // 商品详情之外的链接交给系统浏览器打开，不在带有 imagelistner 的页面中加载
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    DebugLog.e(e.toString());
                }
                // Returning true stops the WebView from loading the link itself. This holds even
                // when no app can handle the intent and the error is only logged.
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                System.out.println("onLoadResource:" + url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                System.out.println("shouldInterceptRequest:" + url);
                // Returning null lets the WebView fetch every resource normally; the method only
                // logs the URL.
                return null;
            }
        });
    }

    /**
     * Queries ApiUrl.GetProductsInfo with the product id. DialogCallback is bound to this activity
     * for the duration of the request.
     */
    private void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("productsGuid", id);
        String url = ApiUrl.GetProductsInfo;

        OkGo.<LzyResponse<MallProduct>>get(url)
                .params(params)
                .execute(new DialogCallback<LzyResponse<MallProduct>>(MallDetailActivity.this) {

                    @Override
                    public void onSuccess(LzyResponse<MallProduct> proDetail, Call call, Response response) {
                        // Only code "100" counts as success. Any other code shows the server's
                        // message and leaves the current views and pd unchanged.
                        if (proDetail.Code.equals("100")) {

                            include_err.setVisibility(View.GONE);
                            mPullRefreshScrollView.setVisibility(View.VISIBLE);
                            rl_content.setVisibility(View.VISIBLE);
                            pd = proDetail.Data;
                            setData();
                        } else {
                            ToastUtil.showToast(MallDetailActivity.this, proDetail.Msg);
                        }
                        mPullRefreshScrollView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DebugLog.e(e.toString() + "---" + e.getMessage());
                        // Switches to the error view, whose tap handler in onClick retries the
                        // request.
                        include_err.setVisibility(View.VISIBLE);
                        mPullRefreshScrollView.setVisibility(View.GONE);
                        rl_content.setVisibility(View.GONE);
                        handleError(call, response, e);
                        mPullRefreshScrollView.onRefreshComplete();
                    }
                });
    }


    /**
     * Wraps a body fragment into a full page. The CSS caps images at the view width, so a
     * 1200px-wide image in a 360px-wide view is scaled down to fit while keeping its aspect ratio.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<head><style>img{max-width: 100%; width:auto; height: auto;}</style></head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    private void setData() {
        tv_name.setText(pd.getPname());
        tv_info.setText(pd.getDescribe());
        tv_xl.setText(pd.getNum());
        // Cash products show shop and market price with the market price struck through. Other
        // types parse shopprice as a float, format it through DecimalUtils with precision argument
        // 0 and add a suffix; the market price label is left untouched.
        if (consumptionType.equals("1")) {
            tv_xj.setText("¥" + pd.getShopprice());
            tv_yj.setText("¥" + pd.getMarketprice());
            tv_yj.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            tv_singlprice.setText("单价：¥" + pd.getShopprice());
        } else {
            tv_xj.setText(DecimalUtils.DecimalFormat(0, Float.valueOf(pd.getShopprice())) + "\u8394\u8c46");
            tv_singlprice.setText("单价：" + DecimalUtils.DecimalFormat(0, Float.valueOf(pd.getShopprice())) + "\u8394\u8c46");
        }
        // The freight label is only overwritten when the product has a freight value, so an empty
        // value keeps the layout's default text.
        if (!StringUtil.isEmpty(pd.getPlusfreight())) {
            tv_youhui.setText("快递 " + pd.getPlusfreight() + "元");
        }

        tv_desc.setText(pd.getIntroduction());
        // Loading through about:blank triggers onPageFinished, which then adds the image click
        // handlers.
        mWebView.loadDataWithBaseURL("about:blank", getHtmlData(pd.getDescription()), "text/html", "utf-8", null);
        // Products of Type 1 hide the extra info block, and every other type shows it.
        if (pd.Type == 1) {
            ll_other_info.setVisibility(View.GONE);
        } else {
            ll_other_info.setVisibility(View.VISIBLE);
        }
        // Each flag below follows the same pattern: the active value sets the ico marker and shows
        // its row, and any other value sets ico_s and hides it.
        if (pd.getIsCoupon().equals("1")) {
            iv_quan.setBackgroundResource(R.mipmap.ico);
            ll_quan.setVisibility(View.VISIBLE);
        } else {
            iv_quan.setBackgroundResource(R.mipmap.ico_s);
            ll_quan.setVisibility(View.GONE);
        }
        if (pd.getIsGoods().equals("1")) {
            iv_zp.setBackgroundResource(R.mipmap.ico);
            ll_zp.setVisibility(View.VISIBLE);
        } else {
            iv_zp.setBackgroundResource(R.mipmap.ico_s);
            ll_zp.setVisibility(View.GONE);
        }
        if (pd.getIsFreeShipping().equals("1")) {
            iv_by.setBackgroundResource(R.mipmap.ico);
            ll_by.setVisibility(View.VISIBLE);
        } else {
            iv_by.setBackgroundResource(R.mipmap.ico_s);
            ll_by.setVisibility(View.GONE);
        }
        // Returns are inverted: "0" (no returns supported) is the value that shows the no-returns
        // row.
        if (pd.getIsSupportReturns().equals("0")) {
            iv_th.setBackgroundResource(R.mipmap.ico);
            ll_noth.setVisibility(View.VISIBLE);
        } else {
            iv_th.setBackgroundResource(R.mipmap.ico_s);
            ll_noth.setVisibility(View.GONE);
        }
        if (pd.getIsCurrency().equals("1")) {
            iv_currency.setBackgroundResource(R.mipmap.ico);
            ll_currency.setVisibility(View.VISIBLE);
        } else {
            iv_currency.setBackgroundResource(R.mipmap.ico_s);
            ll_currency.setVisibility(View.GONE);
        }

        // Clearing first keeps a refresh from appending a second copy of the images. For example,
        // "a.jpg,b.jpg" yields two banner pages.
        imgs.clear();
        strImgs = pd.getShowimg().split(",");
        strWechatImg = strImgs[0];
        for (int i = 0; i < strImgs.length; i++) {
            imgs.add(strImgs[i]);
        }
        // The banner receives the images together with the tips list, which nothing in this class
        // fills.
        mDefaultBanner.setData(imgs, tips);
    }

    /**
     * Banner data. imgs is rebuilt on every setData call.
     */
    public List<String> imgs = new ArrayList<>();
    public List<String> tips = new ArrayList<>();

    /**
     * The buy button needs a login: guests are sent to LoginActivity, and logged-in users get a
     * fresh quantity dialog.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.include_err:
                initData();
                break;
            case R.id.tv_buy:
                if (appContext.isLogin()) {
                    // The dialog is kept in a field so its confirm handler can dismiss it.
                    rentou_dialog = buildAlertDialog_Rentou();
                    rentou_dialog.show();
                } else {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_yuetan:
                intent.setClass(this, ProjectTalkActivity.class);
                intent.putExtra("itemId", id);
                startActivity(intent);
                break;
        }
    }

    /**
     * 添加图片点击的事件
     */
    private void addImageClickListener() {
        // 这段js函数的功能就是，遍历所有的img节点，并添加onclick函数，将自己的src传进去
        mWebView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                " for(var i=0;i<objs.length;i++)  " +
                "{"
                + "    objs[i].onclick=function()  " +
                "    {  "
                + "        window.imagelistner.openImage(this.src);  " +
                "    }  " +
                "}" +
                "})()");
    }


    /**
     * Called from page JavaScript with the tapped image's src. It only prints the URL. WebView
     * runs such calls on a background thread, not the UI thread.
     */
    @JavascriptInterface
    public void openImage(String img) {

        System.out.println(img);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The user is re-read when returning, for example from LoginActivity, so later share texts
        // use the current login.
        appContext = (AppContext) getApplication();
        user = appContext.getLoginInfo();
    }

    /**
     * Builds the quantity picker. It starts by showing the single-unit price, and the three
     * handlers below share et_num and tv_price.
     */
    private Dialog buildAlertDialog_Rentou() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog);

        View layout = View.inflate(this, R.layout.dialog_mall_pro, null);
        final EditText et_num = (EditText) layout.findViewById(R.id.et_num);
        ImageView iv_img = (ImageView) layout.findViewById(R.id.iv_img);
        ImageView iv_minus = (ImageView) layout.findViewById(R.id.iv_minus);
        ImageView iv_add = (ImageView) layout.findViewById(R.id.iv_add);
        TextView tv_click = (TextView) layout.findViewById(R.id.tv_click);
        TextView tv_name = (TextView) layout.findViewById(R.id.tv_name);
        final TextView tv_price = (TextView) layout.findViewById(R.id.tv_price);
        tv_name.setText(pd.getPname());
        if (consumptionType.equals("1")) {
            tv_price.setText("¥" + pd.getShopprice());
        } else {
            tv_price.setText(DecimalUtils.DecimalFormat(0, Float.valueOf(pd.getShopprice())) + "\u8394\u8c46");
        }

        // The thumbnail is only loaded once setData has filled strImgs.
        if (strImgs != null) {
            GlideUtils.loadImage(strImgs[0], iv_img, null, R.mipmap.zw_140_140, R.mipmap.zw_140_140, 1);
        }

        tv_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input counts as 0, so it fails the range check below instead of reaching
                // checkout.
                String num = et_num.getText().toString().trim();
                if (StringUtil.isEmpty(num)) {
                    num = "0";
                }
                int iNum = Integer.parseInt(num);
                // The dialog closes before validation, so after an error toast the user must tap
                // buy again.
                rentou_dialog.dismiss();
                // The valid range is 1 to the stock quantity. With quantity 5, an input of 0 or
                // empty asks the user to pick a count, 6 reports the stock limit and 3 proceeds.
                if (iNum <= 0 || iNum > pd.getQuantity()) {
                    if (iNum > pd.getQuantity()) {
                        ToastUtil.showToast(MallDetailActivity.this, "购买的商品数量超过库存数量" + pd.getQuantity());
                    } else {
                        ToastUtil.showToast(MallDetailActivity.this, "请选择购买的商品数量");
                    }
                } else {
                    Intent intent = new Intent();
                    // The checkout activity depends on the consumption type. The product, the
                    // count and the type travel as extras.
                    if (consumptionType.equals("1")) {
                        intent.setClass(MallDetailActivity.this, ConfirmOrderActivity.class);
                    } else if (consumptionType.equals("2")) {
                        intent.setClass(MallDetailActivity.this, PayMerchandiseActivity.class);
                    }
                    intent.putExtra("pd", pd);
                    intent.putExtra("num", Integer.parseInt(num));
                    intent.putExtra("consumptionType", consumptionType);
                    startActivity(intent);
                }
            }
        });

        iv_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = et_num.getText().toString().trim();
                if (StringUtil.isEmpty(num)) {
                    num = "0";
                }
                int iNum = Integer.parseInt(num);
                // Decrementing stops at zero: from "1" the field shows 0 and a total of 0, and
                // from "0" the computed -1 is dropped and nothing changes.
                --iNum;
                if (iNum >= 0) {
                    et_num.setText("" + iNum);
                    // Moves the cursor to the end of the rewritten number.
                    et_num.setSelection(String.valueOf(iNum).length());
                    if (consumptionType.equals("1")) {
                        // The total is unit price times count; for example shopprice "12.5" with a
                        // count of 3 gives 37.5, formatted with precision argument 2.
                        tv_price.setText("¥" + DecimalUtils.DecimalFormat(2, Float.valueOf(pd.getShopprice()) * iNum));
                    } else {
                        tv_price.setText(DecimalUtils.DecimalFormat(0, Float.valueOf(pd.getShopprice()) * iNum) + "\u8394\u8c46");
                    }
                }
            }
        });

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String num = et_num.getText().toString().trim();
                if (StringUtil.isEmpty(num)) {
                    num = "0";
                }
                int iNum = Integer.parseInt(num);
                // Incrementing has no upper bound. Stock is only checked when the user confirms.
                ++iNum;
                et_num.setText("" + iNum);
                et_num.setSelection(String.valueOf(iNum).length());
                if (consumptionType.equals("1")) {
                    tv_price.setText("¥" + DecimalUtils.DecimalFormat(2, Float.valueOf(pd.getShopprice()) * iNum));
                } else {
                    tv_price.setText(DecimalUtils.DecimalFormat(0, Float.valueOf(pd.getShopprice()) * iNum) + "\u8394\u8c46");
                }

            }
        });
        builder.setView(layout);
        return builder.create();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Asks the runtime for a garbage collection each time the screen stops.
        System.gc();
    }

    @Override
    public void onScrollChanged(ObservableScrollView who, int l, int t, int oldl, int oldt) {
        // The title bar fades in over the banner's height. At offset 0 or above it is fully
        // transparent. With a 400px banner, t=100 gives scale 0.25 and alpha 63.75, cast to 63.
        // Past the banner it is fully opaque, in the same red with white text.
        if (t <= 0) {
            title_bar.setBackgroundColor(Color.argb(0, 237, 55, 81));
            title_bar.setTitleTextColor(Color.argb(0, 255, 255, 255));
        } else if (t > 0 && t <= mDefaultBanner.getHeight()) {
            float scale = (float) t / mDefaultBanner.getHeight();
            float alpha = (255 * scale);
            title_bar.setBackgroundColor(Color.argb((int) alpha, 237, 55, 81));
            title_bar.setTitleTextColor(Color.argb((int) alpha, 255, 255, 255));
        } else {
            title_bar.setTitleTextColor(Color.argb(255, 255, 255, 255));
            title_bar.setBackgroundColor(Color.argb(255, 237, 55, 81));
        }

    }

    @Override
    public void onBannerItemClick(BGABannerT banner, ImageView itemView, String model, int position) {

    }
}
