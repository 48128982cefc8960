/*
 * Builds the home tab as a fragment that inflates its layout once, wires click handlers, and loads
 * three server lists: banner ads, recommended products and films. Each list fills its own part of
 * the screen: a banner carousel, two product cards and a list view. The three requests run
 * independently. Pull-to-refresh reloads only the products and films. Scrolling fades the title
 * bar in over the banner's height, and clicks open web, mall, detail, login or message screens
 * with their arguments passed as bundle extras.
 */
package com.valsano.film.ui;

import com.valsano.film.core.ApiUrl;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bumptech.glide.Glide;
import com.valsano.film.AppContext;
import com.valsano.film.MainActivity;
import com.valsano.film.R;
import com.valsano.film.adapter.IndexDataAdapter;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.entity.Banner;
import com.valsano.film.entity.Film;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.entity.MallProduct;
import com.valsano.film.library.titlebar.BGATitleBar;
import com.valsano.film.util.DebugLog;
import com.valsano.film.util.DecimalUtils;
import com.valsano.film.util.GlideUtils;
import com.valsano.film.util.StringUtil;
import com.valsano.film.widget.ListViewForScrollView;
import com.valsano.film.widget.NumberProgressBar;
import com.handmark.pulltorefresh.library.ObservableScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.ScrollViewListeners;
import com.hitomi.cslibrary.CrazyShadow;
import com.jpeng.jptabbar.JPTabBar;
import com.lzy.okgo.OkGo;
import com.ywanhzy.tools.utils.SizeUtils;
import com.ywanhzy.tools.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The fragment is its own click listener, banner delegate and scroll listener, so taps on the
 * shortcut rows and product cards, banner taps and scroll events from the refreshable scroll view
 * all arrive at methods of this class.
 */
public class Tab1Pager extends BaseFragment implements View.OnClickListener,
        BGABanner.Delegate<ImageView, String>, ScrollViewListeners {
    private AppContext appContext;
    private View mView;
    private IndexDataAdapter adapter;
    /**
     * Holds the banner image URLs, in the same order as bannerList, so a banner position indexes
     * both lists alike. No code here adds to tips, so the banner gets an empty tip list.
     */
    public List<String> imgs = new ArrayList<>();
    public List<String> tips = new ArrayList<>();


    private BGABanner mDefaultBanner;
    //底部导航栏
    private JPTabBar mTabBar;
    private ObservableScrollView mScrollView;
    //定时器
    private Timer timer;
    private CrazyShadow drawCrazyShadow1;

    //轮播图集合
    private List<Banner> bannerList;
    /**
     * Assigned only when the recommend response holds at least two products, which is why the
     * product-card clicks can read indexes 0 and 1.
     */
    private List<MallProduct> proList;

    private RelativeLayout relay_shadow0;

    private BGARefreshLayout mRefreshLayout;
    private PullToRefreshScrollView mPullRefreshScrollView;


    private BGATitleBar title_bar;

    private MainActivity context;
    private BGARefreshLayout bga;

    private ListViewForScrollView lv_film;

    private LinearLayout ll_zbsc, ll_sys, ll_bys, ll_qmbm, ll_product_more, ll_product1, ll_product2;
    private ImageView iv_img, iv_pro1, iv_pro2;
    private TextView tv_pro1_name, tv_pro2_name, tv_pro1_yj, tv_pro2_yj, tv_pro1_xj, tv_pro2_xj;

    private LinearLayout ll_pro;
    private NumberProgressBar progressBar1;

    /**
     * Backs the film list. initData replaces this list and the adapter together, so the item-click
     * position always indexes the data the adapter shows.
     */
    private List<Film.FilmModel> indexData = new ArrayList<>();
    /**
     * Computed once in init from the screen height. Here they only feed a logged image URL.
     */
    private int imgwidth, imgheight;

    public static Tab1Pager newInstance() {
        return new Tab1Pager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field, so later onCreateView calls on the same instance
        // return the same view and init runs once per fragment instance.
        if (mView == null) {
            mView = inflater.inflate(R.layout.tab1, null);
            init(mView);
        }
        return mView;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is built in onCreateView instead, so this returns no view.
        return null;
    }

    @SuppressLint("NewApi")
    private void init(View layout) {
        // The host activity must be a MainActivity; any other host makes this cast throw
        // ClassCastException.
        context = (MainActivity) this.getActivity();

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int h_screen = dm.heightPixels;
        // With a 1920-pixel-high screen and px2dp returning 3, the width is 640 - 3 = 637 and the
        // height is round(637 / 1.5) = 425, a 3:2 ratio.
        imgwidth = h_screen / 3 - SizeUtils.px2dp(context, 10);
        DebugLog.e(SizeUtils.px2dp(context, imgwidth) + "--" + imgwidth);
        imgheight = (int) Math.round(imgwidth / 1.5);
        //底部导航栏
        mTabBar = ((MainActivity) getActivity()).getTabbar();
        //appContext
        appContext = ((AppContext) context.getApplication());
        // Runs before any click handler is wired, so the right title button's isLogin check comes
        // after this call.
        appContext.initLoginInfo();


        ll_zbsc = (LinearLayout) layout.findViewById(R.id.ll_zbsc);
        ll_sys = (LinearLayout) layout.findViewById(R.id.ll_sys);
        ll_bys = (LinearLayout) layout.findViewById(R.id.ll_bys);
        ll_qmbm = (LinearLayout) layout.findViewById(R.id.ll_qmbm);
        ll_product_more = (LinearLayout) layout.findViewById(R.id.ll_product_more);
        ll_product1 = (LinearLayout) layout.findViewById(R.id.ll_product1);
        ll_product2 = (LinearLayout) layout.findViewById(R.id.ll_product2);
        ll_pro = (LinearLayout) layout.findViewById(R.id.ll_pro);
        iv_pro1 = (ImageView) layout.findViewById(R.id.iv_pro1);
        iv_pro2 = (ImageView) layout.findViewById(R.id.iv_pro2);
        tv_pro1_name = (TextView) layout.findViewById(R.id.tv_pro1_name);
        tv_pro2_name = (TextView) layout.findViewById(R.id.tv_pro2_name);
        tv_pro1_yj = (TextView) layout.findViewById(R.id.tv_pro1_yj);
        tv_pro2_yj = (TextView) layout.findViewById(R.id.tv_pro2_yj);
        tv_pro1_xj = (TextView) layout.findViewById(R.id.tv_pro1_xj);
        tv_pro2_xj = (TextView) layout.findViewById(R.id.tv_pro2_xj);

        ll_zbsc.setOnClickListener(this);
        ll_sys.setOnClickListener(this);
        ll_bys.setOnClickListener(this);
        ll_qmbm.setOnClickListener(this);
        ll_product_more.setOnClickListener(this);
        ll_product1.setOnClickListener(this);
        ll_product2.setOnClickListener(this);
        tv_pro1_yj = (TextView) layout.findViewById(R.id.tv_pro1_yj);
        // Strikes through the first card's original price from the start. The second card's
        // original price gets this flag only for consumption type 1 in initPro.
        tv_pro1_yj.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        mPullRefreshScrollView = (PullToRefreshScrollView) layout.findViewById(R.id.pull_refresh_scrollview);
        // A pull reloads products and films but not the banner. Only initData's callbacks end the
        // refresh, so the spinner stops when the film request returns.
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ObservableScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                initPro();
                initData();
            }
        });
        mScrollView = mPullRefreshScrollView.getRefreshableView();//获得可滑动的控件
        // The scroll view reports to onScrollChanged below, which drives the title bar's alpha.
        mScrollView.setScrollViewListener(this);//设置滚动监听,这里的代码实现在下面的onScrollChanged中
        //titlebar
        title_bar = (BGATitleBar) layout.findViewById(R.id.title_bar);
        // The left button opens the customer-service web page. The right button opens login when
        // logged out and the message screen otherwise.
        title_bar.setDelegate(new BGATitleBar.Delegate() {
            @Override
            public void onClickLeftCtv() {
                // 点击左边按钮
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(context, WebActivity.class);
                bundle.putString("url", "http://film.example/html/Customer.html");
                bundle.putString("name", "客户服务");
                bundle.putBoolean("showBottom", true);
                bundle.putString("isClose", "0");
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onClickTitleCtv() {
                // 点击标题
            }

            @Override
            public void onClickRightCtv() {
                // 点击右边按钮
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                if (!appContext.isLogin()) {
                    intent.setClass(context, LoginActivity.class);
                    // iType 1 is passed to the login screen as an extra.
                    bundle.putInt("iType", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // 如果用户的状态变为非登录，则需要弹出登录模块
                } else {
                    intent.setClass(context, MyMessageActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onClickRightSecondaryCtv() {
                // 点击右边第二按钮
            }
        });

        // banner
        relay_shadow0 = (RelativeLayout) layout.findViewById(R.id.relay_shadow0);
        mDefaultBanner = (BGABanner) layout.findViewById(R.id.banner_main_default);
        lv_film = (ListViewForScrollView) layout.findViewById(R.id.lv_film);
        mDefaultBanner.setDelegate(this);
        // Each banner model is an image URL string from imgs. Glide.with(this fragment) ties the
        // load to the fragment's lifecycle, and the same holder image serves as both placeholder
        // and error image.
        mDefaultBanner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                Glide.with(Tab1Pager.this )
                        .load(model)
                        .placeholder(R.mipmap.holder)
                        .error(R.mipmap.holder)
                        .dontAnimate()
                        .into(itemView);
            }

        });
        // Created empty so that initAD's clear() and onBannerItemClick have a list before the
        // first banner response.
        bannerList = new ArrayList<>();

        mDefaultBanner.setFocusable(true);
        mDefaultBanner.setFocusableInTouchMode(true);

        mDefaultBanner.requestFocus();

        relay_shadow0.setOnClickListener(this);
        // Wraps relay_shadow0 in a shadow whose radius and corner are 8 dp in the given red tone.
        // The dp values are converted through the tab bar's context.
        drawCrazyShadow1 = new CrazyShadow.Builder()
                .setContext(mTabBar.getContext())
                .setDirection(4096)
                .setShadowRadius(SizeUtils.dp2px(mTabBar.getContext(), 8))
                .setCorner(SizeUtils.dp2px(mTabBar.getContext(), 8))
                .setBaseShadowColor(Color.parseColor("#ee415b"))
                .setImpl("wrapper").action(relay_shadow0);
        // Starts with the empty list so the list view has an adapter before data arrives. initData
        // replaces it on success.
        adapter = new IndexDataAdapter(context, indexData);
        lv_film.setAdapter(adapter);
        // Opens the detail screen with the film's item ID. Because indexData and the adapter are
        // swapped together, position matches the row tapped.
        lv_film.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(AppContext.getInstance(), ProjectDetailActivity.class);
                bundle.putString("itemId", indexData.get(position).getItemID());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Three independent asynchronous requests. Their responses may arrive in any order, and
        // each callback touches only its own views.
        initAD();
        initPro();
        initData();
    }

    @Override
    public void initData() {
        String url = ApiUrl.clientItem;

        // Tagged with the activity so OkGo can cancel it by that tag. This callback is built
        // without the false flag the other two requests pass.
        OkGo.get(url)
                .tag(context)
                .execute(new DialogCallback<LzyResponse<List<Film.FilmModel>>>(context) {
                    @Override
                    public void onSuccess(LzyResponse<List<Film.FilmModel>> responseListData, Call call, Response response) {

                        // A new adapter is built around the new list rather than updating the old
                        // one, keeping item-click lookups and displayed rows on the same list.
                        indexData = responseListData.Data;
                        adapter = new IndexDataAdapter(context, indexData);
                        lv_film.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // Called on both success and error, so a pull-to-refresh always ends once
                        // the film request finishes.
                        mPullRefreshScrollView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DebugLog.e(e.toString() + "---" + e.getMessage());
                        handleError(call, response, e, context);
                        mPullRefreshScrollView.onRefreshComplete();
                    }
                });
    }

    private void initPro() {
        // The request is sent with an empty parameter map.
        Map<String, String> params = new HashMap<String, String>();
        String url = ApiUrl.GetRecommendProducts;
        OkGo.get(url)
                .params(params)
                .execute(new DialogCallback<LzyResponse<List<MallProduct>>>(context,false) {
                    @Override
                    public void onSuccess(LzyResponse<List<MallProduct>> mallProduct, Call call, Response response) {

                        // Code "100" is treated as success. Any other code shows the server
                        // message as a toast and leaves the cards as they were.
                        if (mallProduct.Code.equals("100")) {
                            // Both cards need two products, so with fewer the whole product area
                            // is hidden.
                            if (mallProduct.Data.size() >= 2) {
                                proList = mallProduct.Data;
                                // Raw names and prices are set first. The price texts are then
                                // overwritten below according to each product's consumption type.
                                tv_pro1_name.setText(proList.get(0).getPname());
                                tv_pro1_xj.setText(proList.get(0).getShopprice());
                                tv_pro1_yj.setText(proList.get(0).getMarketprice());
                                tv_pro2_name.setText(proList.get(1).getPname());

                                // Type "1" shows both prices with a currency sign and strikes
                                // through the original price. Any other type shows only the shop
                                // price, parsed with Float.valueOf and formatted with 0 as the
                                // first argument plus a unit suffix, and leaves the original price
                                // as set raw above.
                                if (proList.get(1).getConsumptionType().equals("1")) {
                                    tv_pro2_xj.setText("¥" + proList.get(1).getShopprice());
                                    tv_pro2_yj.setText("¥" + proList.get(1).getMarketprice());
                                    tv_pro2_yj.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                }
                                else{
                                    // Float.valueOf throws NumberFormatException for a non-numeric
                                    // price, and throws NullPointerException for a null one.
                                    tv_pro2_xj.setText(DecimalUtils.MyDecimalFormat(0,Float.valueOf(proList.get(1).getShopprice())) +"莞豆");

                                }



                                if (proList.get(0).getConsumptionType().equals("1")) {
                                    tv_pro1_xj.setText("¥" + proList.get(0).getShopprice());
                                    tv_pro1_yj.setText("¥" + proList.get(0).getMarketprice());
                                    tv_pro1_yj.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                                } else {
                                    tv_pro1_xj.setText(DecimalUtils.MyDecimalFormat(0,Float.valueOf(proList.get(0).getShopprice())) +"莞豆");
                                }

                                // Images are loaded only when the first product has a showimg
                                // value. Each card uses the first comma-separated entry of its
                                // product's list.
                                if (!StringUtil.isEmpty(proList.get(0).getShowimg())) {
                                    String imgs1[] = proList.get(0).getShowimg().split(",");
                                    // A null showimg on the second product becomes "", whose split
                                    // gives [""], so imgs2[0] exists but is empty.
                                    String imgs2[] = (proList.get(1).getShowimg() == null ? "" : proList.get(1).getShowimg()).split(",");

                                    // The sized URL, for example with 637 and 425
                                    // "<first>_637X425.jpg", is only logged. Both loads below use
                                    // the plain first entry.
                                    String url1 = imgs1[0] + "_" + imgwidth + "X" + imgheight + ".jpg";
                                    DebugLog.e(url1);
                                    GlideUtils.loadImage(imgs1[0], iv_pro1, null,
                                            R.mipmap.zw_140_140, R.mipmap.zw_140_140,
                                            1);
                                    GlideUtils.loadImage(imgs2[0], iv_pro2, null,
                                            R.mipmap.zw_140_140, R.mipmap.zw_140_140,
                                            1);

                                }
                                // Shown only after both cards are filled.
                                ll_pro.setVisibility(View.VISIBLE);

                            } else {
                                ll_pro.setVisibility(View.GONE);
                            }


                        } else {
                            ToastUtil.showToast(context, mallProduct.Msg);
                        }



                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DebugLog.e(e.toString() + "---" + e.getMessage());
                        // When the error message is the server's invalid-authorization text, the
                        // stored login is cleared and the login screen opens. Other errors are
                        // only logged.
                        if ("用户授权信息无效".equals(e.getMessage())) {
                            appContext.Logout();
                            Intent intent = new Intent(context, LoginActivity.class);
                            startActivity(intent);
                        }
                    }
                });
    }
    /**
     * 初始化banner
     */
    private void initAD() {
        // The banner request is made only here, from init, so pull-to-refresh does not refresh the
        // banner.
        Map<String, String> params = new HashMap<String, String>();
        String url = ApiUrl.GetAdData;
        OkGo.get(url)
                .tag(context)
                .params(params)
                .execute(new DialogCallback<LzyResponse<List<Banner>>>(context,false) {
                    @Override
                    public void onSuccess(LzyResponse<List<Banner>> banner, Call call, Response response) {

                        // imgs is cleared before refilling, so repeated responses do not stack
                        // URLs. The old bannerList is cleared and then replaced by the response
                        // list.
                        imgs.clear();
                        bannerList.clear();
                        bannerList = banner.Data;
                        // A null or empty list hides the banner. setData still runs with the
                        // emptied imgs.
                        if (bannerList == null || bannerList.size() == 0) {
                            mDefaultBanner.setVisibility(View.GONE);
                        }
                        if (bannerList != null) {
                            // URLs are appended in response order, keeping imgs index i aligned
                            // with bannerList index i.
                            for (int i = 0; i < banner.Data.size(); i++) {
                                imgs.add(banner.Data.get(i).getAdImg());
                            }
                        }
                        mDefaultBanner.setData(imgs, tips);

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DebugLog.e(e.toString() + "---" + e.getMessage());
                        handleError(call, response, e, context);
                    }
                });

    }

    @Override
    public void onClick(View v) {
        // One Intent and one Bundle serve every case. Each case sets its own target and extras,
        // and ids matching no case start nothing.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            // The shopping shortcut and "more products" both open the same mall screen.
            case R.id.ll_zbsc:
                intent.setClass(context, HotMallActivity.class);
                startActivity(intent);
                break;
            // This row and relay_shadow0 open the same web page with the same title.
            case R.id.ll_qmbm:

                {
                    intent.setClass(context, WebActivity.class);
                    bundle.putString("url", "http://mp.weixin.qq.com/mp/homepage?__biz=MzIxNDI2OTM2MA==&hid=1&sn=615036b2867f801c9a4b55af40041646#wechat_redirect");
                    bundle.putString("name", "青芒不忙");
                    bundle.putString("isClose", "0");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                break;

            case R.id.ll_sys:

                intent.setClass(context, WebActivity.class);
                bundle.putString("url", "http://mp.weixin.qq.com/mp/homepage?__biz=MzIxNDI2OTM2MA==&hid=5&sn=2ffdb984a0eafac2f54fb5529d4d9893#wechat_redirect");
                bundle.putString("name", "手游说");
                bundle.putString("isClose", "0");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ll_bys:

                intent.setClass(context, WebActivity.class);
                bundle.putString("url", "http://mp.weixin.qq.com/mp/homepage?__biz=MzIxNDI2OTM2MA==&hid=3&sn=f127421da044fc4a9528cdae7df03adb#wechat_redirect");
                bundle.putString("name", "榜样说");
                bundle.putString("isClose", "0");
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case R.id.ll_product1:
                intent.setClass(context, MallDetailActivity.class);
                // proList is set only after a recommend response with two or more items. The cards
                // stay hidden until then.
                bundle.putString("productsGuid", proList.get(0).getPid());
                bundle.putString("consumptionType", proList.get(0).getConsumptionType());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ll_product2:
                intent.setClass(context, MallDetailActivity.class);
                bundle.putString("productsGuid", proList.get(1).getPid());
                bundle.putString("consumptionType", proList.get(1).getConsumptionType());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ll_product_more:
                intent.setClass(context, HotMallActivity.class);
                startActivity(intent);
                break;

            case R.id.relay_shadow0:
                intent.setClass(context, WebActivity.class);
                bundle.putString("url", "http://mp.weixin.qq.com/mp/homepage?__biz=MzIxNDI2OTM2MA==&hid=1&sn=615036b2867f801c9a4b55af40041646#wechat_redirect");
                bundle.putString("name", "青芒不忙");
                bundle.putString("isClose", "0");
                intent.putExtras(bundle);
                startActivity(intent);
                break;

        }
    }




    public void clearCount() {
    }

    @Override
    public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
        // The banner position indexes bannerList directly, which holds because imgs was built from
        // it in order. An empty ad URL makes the tap do nothing.
        if (!StringUtil.isEmpty(bannerList.get(position).getAdUrl())) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.setClass(banner.getContext(), WebActivity.class);
            bundle.putString("url", bannerList.get(position).getAdUrl());
            bundle.putString("isClose", "0");
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onScrollChanged(ObservableScrollView observableScrollView, int x, int y, int oldx, int oldy) {
        // Logs every scroll event, with both the new and old offsets.
        DebugLog.e("onScrollChanged: " + x + "    " + y + "     " + oldx + "       " + oldy);

        // At or above the top, the bar background and title are fully transparent.
        if (y <= 0) {
            title_bar.setBackgroundColor(Color.argb(0,237,55,81));
            title_bar.setTitleTextColor(Color.argb(0, 255, 255, 255));
        } else if (y > 0 && y <= mDefaultBanner.getHeight()) {
            // Alpha rises linearly over the banner's height. For a 400-pixel banner and y = 100,
            // scale = 0.25 and alpha = 63.75, cast to 63.
            float scale = (float) y / mDefaultBanner.getHeight();
            float alpha = (255 * scale);
            title_bar.setBackgroundColor(Color.argb((int) alpha,237,55,81));
            title_bar.setTitleTextColor(Color.argb((int)alpha, 255, 255, 255));
        } else {
            title_bar.setTitleTextColor(Color.argb(255, 255, 255, 255));
            title_bar.setBackgroundColor(Color.argb(255, 237, 55, 81));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only logs when this tab becomes visible; no data is reloaded here.
        if (isVisibleToUser) {
            DebugLog.e("setUserVisibleHint--Tab1");}
    }

}
