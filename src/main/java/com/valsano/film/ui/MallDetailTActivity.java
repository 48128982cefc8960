/*
 * Shows one mall product: onCreate reads the "productsGuid" and "consumptionType" extras, binds
 * the views, then initData fetches the product with OkGo. On reply code "100", setData stores the
 * result in pd and fills the text views, the flag icons, the image banner and a WebView with the
 * HTML description. consumptionType "1" shows prices with "¥" and a struck-through market price,
 * while other values show a whole-number price with a suffix. The buy button opens a quantity
 * dialog that hands pd, the quantity and consumptionType to PayMerchandiseActivity, or opens
 * LoginActivity first when logged out. The title bar's share action needs strWechatImg, which only
 * setData fills, and scrolling fades the title bar in across the banner's height.
 */
package com.valsano.film.ui;

import com.valsano.film.core.ApiUrl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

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
import com.valsano.film.widget.GradationScrollView;
import com.valsano.film.widget.ScrollViewContainer;
import com.handmark.pulltorefresh.library.ObservableScrollView;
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
 * 商品详情
 */
public class MallDetailTActivity extends BaseActivity implements View.OnClickListener, BGABanner.Delegate<ImageView, String>, GradationScrollView.ScrollViewListener {
    private RelativeLayout rl_content;
    private LinearLayout ll_zp, ll_noth, ll_quan, ll_by;
    private ImageView iv_quan, iv_zp, iv_by, iv_th;
    private TextView tv_buy, tv_xj, tv_yj, tv_xl, tv_desc, tv_name, tv_info, tv_singlprice;
    private RecyclerView mRecyclerView, juzhaoRecyclerView;
    /**
     * id holds the "productsGuid" extra and is sent as the query parameter; strWechatImg is the
     * first banner image URL, set by setData and read by the share action.
     */
    private String id, strWechatImg;
    private ViewPager mViewPager;
    private GalleryAdapter mAdapter;
    private ArrayList<String> photos = new ArrayList<>();
    private ProjectDetailBean.MovieDetail movieDetail = null;
    private ProjectDetailBean.ListWorker listWorker = null;
    private Dialog movie_dialog;
    private Dialog photo_dialog, rentou_dialog;
    private int index = 0, iMax, isCollection;
    private Map<Integer, PhotoView> list = new HashMap<>();
    private Timer timer;
    private BGATitleBar title_bar;
    private String mBalance = "";
    GradationScrollView scrollView;
    private ArrayList<Banner> bannerList;
    /**
     * Result of splitting the product's image list on commas; it stays null until setData runs,
     * which the buy dialog checks before loading a thumbnail.
     */
    private String[] strImgs;
    /**
     * 轮播图
     */
    private BGABanner mDefaultBanner;
    /**
     * 产品详情
     */
    private WebView mWebView;
    private AppContext appContext;
    private UserModel user;
    private ObservableScrollView mScrollView;
    private ScrollViewContainer container;
    private ProjeckFragmentOne one;
    private ProjeckFragmentTwo two;
    private ProjeckFragmentThree three;
    /**
     * Starts as an empty MallProduct, so pd is never null before the request returns; sharing is
     * still blocked then because strWechatImg is empty.
     */
    private MallProduct pd = new MallProduct();
    /**
     * "1" selects the currency price display in setData and in the buy dialog; any other value
     * selects the whole-number display with a suffix.
     */
    private String consumptionType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_detail_t);
        appContext = (AppContext) getApplication();
        // Login info is loaded before it is read, so user is ready for the invite code in the
        // share text.
        appContext.initLoginInfo();
        user = appContext.getLoginInfo();
        Intent intent = getIntent();
        id = intent.getStringExtra("productsGuid");
        consumptionType = intent.getStringExtra("consumptionType");
        initView();
        scrollView = findViewById(R.id.scrollview);
        scrollView.setScrollViewListener(this);
        // Runs last, so every view exists before the request callback calls setData.
        initData();
    }

    private void initView() {
        ll_zp = findViewById(R.id.ll_zp);
        ll_noth = (LinearLayout) findViewById(R.id.ll_noth);
        ll_quan = (LinearLayout) findViewById(R.id.ll_quan);
        ll_by = (LinearLayout) findViewById(R.id.ll_by);
        title_bar = (BGATitleBar) findViewById(R.id.title_bar);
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
                // Sharing is allowed only after setData has stored an image URL; before the data
                // loads, a retry toast is shown instead.
                if (!StringUtils.isEmpty(strWechatImg) && pd != null) {
                    // The share thumbnail is the first product image URL with "_300X300.jpg"
                    // appended, e.g. "x/a.jpg" becomes "x/a.jpg_300X300.jpg".
                    String url = strWechatImg + "_300X300.jpg";
                    if (appContext.isLogin()) {
                        // Logged-in users get the invite code in several share texts and as the
                        // last argument.
                        UIHelper.showShare(MallDetailTActivity.this, "http://app.example/html/piaoRed_downLoad.html", "我在飘红发现一个好项目:" + pd.getPname() + ",万起投，推荐码" + user.getInviteCode() + " ", "我在飘红发现一个好项目,推荐码" + user.getInviteCode(), "http://app.example/html/piaoRed_downLoad.html", "我在飘红发现一个好项目:" + pd.getPname() + "。记得填我的推荐码哦～", "http://app.example/html/piaoRed_downLoad.html", "推荐码:" + user.getInviteCode(), url, user.getInviteCode());
                    } else {
                        // Logged-out users get texts with only the product name, and an empty
                        // string is passed where the invite code would go.
                        UIHelper.showShare(MallDetailTActivity.this, "http://app.example/html/piaoRed_downLoad.html", "我在飘红发现一个好项目:" + pd.getPname() + ", ", "我在飘红发现一个好项目:" + pd.getPname() + ",。", "http://app.example/html/piaoRed_downLoad.html", "我在飘红发现一个好项目:" + pd.getPname() + ",。",
                                "http://app.example/html/piaoRed_downLoad.html", pd.getPname(), url, "");
                    }

                } else {
                    ToastUtil.showToast(MallDetailTActivity.this, "网络异常，请返回重试");
                }
            }

            @Override
            public void onClickRightSecondaryCtv() {

            }
        });

        mDefaultBanner = findViewById(R.id.banner_main_default);
        mDefaultBanner.setDelegate(this);
        //加载网络图片
        mDefaultBanner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                // Each banner model is an image URL from setData, loaded center-cropped with the
                // same placeholder used for loading and for errors.
                Glide.with(MallDetailTActivity.this)
                        .load(model)
                        .placeholder(R.mipmap.holder)
                        .error(R.mipmap.holder)
                        .centerCrop()
                        .dontAnimate()
                        .into(itemView);
            }
        });
        bannerList = new ArrayList<>();

        tv_name = findViewById(R.id.tv_name);
        tv_info = findViewById(R.id.tv_info);
        tv_xj = findViewById(R.id.tv_xj);
        tv_yj = findViewById(R.id.tv_yj);
        tv_xl = findViewById(R.id.tv_xl);
        tv_desc = findViewById(R.id.tv_desc);
        tv_singlprice = findViewById(R.id.tv_singlprice);
        iv_by = findViewById(R.id.iv_by);
        iv_th = findViewById(R.id.iv_th);
        iv_zp = findViewById(R.id.iv_zp);
        iv_quan = findViewById(R.id.iv_quan);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        container = new ScrollViewContainer(getApplicationContext());
        tv_buy.setOnClickListener(this);
        mWebView = findViewById(R.id.wb_content);
        WebSettings settings = mWebView.getSettings();
        // JavaScript must be on, or the script injected by addImageClickListener will not run.
        settings.setJavaScriptEnabled(true);
        settings.setSaveFormData(false);
        settings.setSupportZoom(true);
        settings.setLightTouchEnabled(true);
        settings.setAppCacheEnabled(true);
        // Exposes this activity to page scripts as "imagelistner", the name the injected script
        // calls; only methods marked @JavascriptInterface, here openImage, can be reached.
        mWebView.addJavascriptInterface(MallDetailTActivity.this, "imagelistner");
        settings.setLoadWithOverviewMode(true);
        mWebView.setLayerType(View.LAYER_TYPE_NONE, null);

        mWebView.setHapticFeedbackEnabled(false);
        mWebView.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every load, including the description HTML from setData, so the image
                // click handlers are attached to the images actually on the page.
                addImageClickListener();
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("shouldOverrideUrlLoading:" + url);
                // Every link the page follows is loaded in this same WebView, and returning true
                // stops the default handling.
                view.loadUrl(url);
                return true;
            }

            public void onLoadResource(WebView view, String url) {
                System.out.println("onLoadResource:" + url);
            }

            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                System.out.println("shouldInterceptRequest:" + url);
                // Returning null lets the WebView fetch each resource itself; the method only
                // logs.
                return null;
            }
        });
    }

    private void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("productsGuid", id);
        String url = ApiUrl.GetProductsInfo;
        OkGo.get(url)
                .params(params)
                .execute(new DialogCallback<LzyResponse<MallProduct>>(this) {
                    @Override
                    public void onSuccess(LzyResponse<MallProduct> proDetail, Call call, Response response) {
                        // Only code "100" counts as success; any other code shows the server
                        // message and leaves pd as it was.
                        if (proDetail.Code.equals("100")) {
                            pd = proDetail.Data;
                            setData();
                        } else {
                            ToastUtil.showToast(MallDetailTActivity.this, proDetail.Msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DebugLog.e(e.toString() + "---" + e.getMessage());
                        // Failures are logged, then passed on to handleError after the parent
                        // callback has run.
                        handleError(call, response, e);
                    }
                });
    }

    private String getHtmlData(String bodyHTML) {
        // The style caps each image at 100% width so wide images shrink to the WebView; e.g.
        // "<p>x</p>" becomes "<html><head>...</head><body><p>x</p></body></html>".
        String head = "<head><style>img{max-width: 100%; width:auto; height: auto;}</style></head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    /**
     * imgs holds the banner URLs rebuilt by setData; tips is passed to the banner with it and is
     * not filled by this class.
     */
    public List<String> imgs = new ArrayList<>();
    public List<String> tips = new ArrayList<>();

    /**
     * 设置数据
     */
    private void setData() {
        tv_name.setText(pd.getPname());
        tv_info.setText(pd.getDescribe());
        tv_xl.setText(pd.getNum());
        // Currency mode prints the shop price and a struck-through market price; the anti-alias
        // flag is set with the strike-through because setFlags replaces all paint flags.
        if (consumptionType.equals("1")) {
            tv_xj.setText("¥" + pd.getShopprice());
            tv_yj.setText("¥" + pd.getMarketprice());
            tv_yj.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            tv_singlprice.setText("单价：¥" + pd.getShopprice());
        } else {
            // Other modes parse the shop price as a float and format it with DecimalUtils using 0,
            // then append the suffix; no market price is set in this branch.
            tv_xj.setText(DecimalUtils.DecimalFormat(0, Float.valueOf(pd.getShopprice())) + "\u8394\u8c46");
            tv_singlprice.setText("单价：" + DecimalUtils.DecimalFormat(0, Float.valueOf(pd.getShopprice())) + "\u8394\u8c46");
        }

        tv_desc.setText(pd.getIntroduction());
        // The product's HTML description is wrapped by getHtmlData and loaded against
        // "about:blank"; onPageFinished then attaches the image click handlers.
        mWebView.loadDataWithBaseURL("about:blank", getHtmlData(pd.getDescription()), "text/html", "utf-8",
                null);

        // Each flag picks the ico icon or the ico_s icon; the coupon, gift and free-shipping icons
        // use ico for "1", while the returns icon uses ico for "0".
        if (pd.getIsCoupon().equals("1")) {
            iv_quan.setBackgroundResource(R.mipmap.ico);
        } else {
            iv_quan.setBackgroundResource(R.mipmap.ico_s);
        }
        if (pd.getIsGoods().equals("1")) {
            iv_zp.setBackgroundResource(R.mipmap.ico);
        } else {
            iv_zp.setBackgroundResource(R.mipmap.ico_s);
        }
        if (pd.getIsFreeShipping().equals("1")) {
            iv_by.setBackgroundResource(R.mipmap.ico);
        } else {
            iv_by.setBackgroundResource(R.mipmap.ico_s);
        }
        if (pd.getIsSupportReturns().equals("0")) {
            iv_th.setBackgroundResource(R.mipmap.ico);
        } else {
            iv_th.setBackgroundResource(R.mipmap.ico_s);
        }
        // Clearing first keeps a repeated load from adding the images twice.
        imgs.clear();
        // "a.jpg,b.jpg" gives two banner entries and strWechatImg "a.jpg"; an empty string gives
        // one empty entry.
        strImgs = pd.getShowimg().split(",");
        strWechatImg = strImgs[0];
        for (int i = 0; i < strImgs.length; i++) {
            imgs.add(strImgs[i]);
        }
        mDefaultBanner.setData(imgs, tips);
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by both cases; each case sets its own target class.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_buy:
                if (appContext.isLogin()) {
                    // A new dialog is built on every tap, so it always shows the current pd and
                    // starts with a fresh quantity field.
                    rentou_dialog = buildAlertDialog_Rentou();
                    rentou_dialog.show();
                } else {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_yuetan:
                intent.setClass(this, ProjectTalkActivity.class);
                // The product guid is passed on under the key "itemId".
                intent.putExtra("itemId", id);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {

    }


    private void addImageClickListener() {
        //通过js代码找到标签为img的代码块，设置点击的监听事件  
        mWebView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                " for(var i=0;i<objs.length;i++)  " +
                "{"
                + "    objs[i].onclick=function()  " +
                "    {  " +
                "        window.imagelistner.openImage(this.src);  " +//暴露个js方法给android
                "    }  " +
                "}" +
                "})()");
    }

    /**
     * 监听点击的图片
     */
    @JavascriptInterface
    public void openImage(String img) {
        // The tapped image URL is only printed; as a JavaScript interface method it runs on a
        // WebView thread, not the main thread.
        System.out.println(img);
    }

    @Override
    public void onResume() {
        super.onResume();
        appContext = (AppContext) getApplication();
        // Login info is read again on return, e.g. after LoginActivity, so the share action and
        // buy button use the current user.
        user = appContext.getLoginInfo();
    }

    /**
     * 弹出商品信息
     */
    private Dialog buildAlertDialog_Rentou() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog);
        View layout = View.inflate(this, R.layout.dialog_mall_pro, null);
        EditText et_num = (EditText) layout.findViewById(R.id.et_num);
        ImageView iv_img = (ImageView) layout.findViewById(R.id.iv_img);
        ImageView iv_minus = layout.findViewById(R.id.iv_minus);
        ImageView iv_add = layout.findViewById(R.id.iv_add);
        TextView tv_click = layout.findViewById(R.id.tv_click);
        TextView tv_name = layout.findViewById(R.id.tv_name);
        TextView tv_price = layout.findViewById(R.id.tv_price);

        tv_name.setText(pd.getPname());
        // The price first shows the unit price in the same two formats that setData uses.
        if (consumptionType.equals("1")) {
            tv_price.setText("¥" + pd.getShopprice());
        } else {
            tv_price.setText(DecimalUtils.DecimalFormat(0, Float.valueOf(pd.getShopprice())) + "\u8394\u8c46");
        }
        // The thumbnail is loaded only after setData has split the image list; otherwise the
        // dialog shows no product image.
        if (strImgs != null) {
            GlideUtils.loadImage(strImgs[0], iv_img, null, R.mipmap.zw_140_140, R.mipmap.zw_140_140, 1);
        }

        tv_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty quantity field counts as "0".
                String num = et_num.getText().toString().trim();
                if (StringUtil.isEmpty(num)) {
                    num = "0";
                }
                int iNum = Integer.parseInt(num);
                // The dialog closes before the check, so a quantity of zero closes it and shows
                // the toast.
                rentou_dialog.dismiss();
                // Only a positive quantity goes on to payment, carrying pd, the quantity and the
                // consumption type.
                if (iNum > 0) {
                    Intent intent = new Intent(MallDetailTActivity.this, PayMerchandiseActivity.class);
                    intent.putExtra("pd", pd);
                    intent.putExtra("num", Integer.parseInt(num));
                    intent.putExtra("consumptionType", consumptionType);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(MallDetailTActivity.this, "请选择购买的商品数量");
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
                // Steps down by one, but the new value is applied only if it is not negative, so
                // at 0 the field and price stay as they are; e.g. 3 becomes 2 and the price
                // becomes shop price × 2.
                iNum--;
                if (iNum >= 0) {
                    et_num.setText("" + iNum);
                    // Moves the cursor to the end of the new number.
                    et_num.setSelection(String.valueOf(iNum).length());
                    if (consumptionType.equals("1")) {
                        // Currency mode multiplies the price as a double and prints it
                        // unformatted, e.g. "12.5" × 2 gives "¥25.0".
                        tv_price.setText("¥" + Double.valueOf(pd.getShopprice()) * iNum);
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
                // Increments with no upper bound; an empty field becomes 1.
                iNum++;
                et_num.setText("" + iNum);
                et_num.setSelection(String.valueOf(iNum).length());

                if (consumptionType.equals("1")) {
                    tv_price.setText("¥" + Double.valueOf(pd.getShopprice()) * iNum);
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
    public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy) {
        DebugLog.e("onScrollChanged: " + x + "    " + y + "     " + oldx + "       " + oldy);
        if (y <= 0) {
            // At or above the top, the background and title are fully transparent, so only the
            // banner shows.
            title_bar.setBackgroundColor(Color.argb(0, 237, 55, 81));
            title_bar.setTitleTextColor(Color.argb(0, 255, 255, 255));
        } else if (y > 0 && y <= mDefaultBanner.getHeight()) {
            // Alpha grows in proportion to how far the view has scrolled through the banner's
            // height; e.g. banner 600 and y 300 give scale 0.5, so alpha 127.5 is cast to 127,
            // half transparent.
            float scale = (float) y / mDefaultBanner.getHeight();
            float alpha = (255 * scale);
            title_bar.setBackgroundColor(Color.argb((int) alpha, 237, 55, 81));
            title_bar.setTitleTextColor(Color.argb((int) alpha, 255, 255, 255));
        } else {    //滑动到banner下面设置普通颜色  
            // Past the banner, the bar is fully opaque in the same red and white as the fade.
            title_bar.setTitleTextColor(Color.argb(255, 255, 255, 255));
            title_bar.setBackgroundColor(Color.argb(255, 237, 55, 81));
        }
    }
}
