/*
 * Shows one investment project, fetched by the itemId extra, and lets the user act on it. initData
 * sends a GET request. On success it stores the payload in pd, and setData fills the header, the
 * two horizontal galleries and the three-tab fragment pager from it. The click handlers all read
 * the shared fields pd, listWorker, movieDetail, photos and isCollection, so they depend on that
 * load having succeeded. Investing runs as a chain: the amount dialog, then getMyBalance, then
 * doRenTou, which opens one of two payment screens depending on whether the balance covers the
 * amount. Logins started from here use request code 1; onActivityResult reloads the project when
 * one returns result code 2.
 */
package com.valsano.film.ui;

import com.valsano.film.core.ApiUrl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsano.film.AppContext;
import com.valsano.film.R;
import com.valsano.film.adapter.GalleryAdapter;
import com.valsano.film.adapter.JuzhaoGalleryAdapter;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.core.UIHelper;
import com.valsano.film.custom.slidepage.PagerSlidingTabStrip;
import com.valsano.film.custom.slidepage.ProjeckFragmentOne;
import com.valsano.film.custom.slidepage.ProjeckFragmentThree;
import com.valsano.film.custom.slidepage.ProjeckFragmentTwo;
import com.valsano.film.entity.Base;
import com.valsano.film.entity.BaseTwo;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.entity.MyOrderBean;
import com.valsano.film.entity.ProjectDetailBean;
import com.valsano.film.entity.UserModel;
import com.valsano.film.library.titlebar.BGATitleBar;
import com.valsano.film.util.DebugLog;
import com.valsano.film.util.DecimalUtils;
import com.valsano.film.util.GlideUtils;
import com.valsano.film.util.ImageReSizeUtil;
import com.valsano.film.util.StringUtil;
import com.valsano.film.widget.MyViewPager;
import com.valsano.film.widget.NumberProgressBar;
import com.valsano.film.widget.ObservableScrollView;
import com.valsano.film.widget.OnProgressBarListener;
import com.valsano.film.widget.ScrollViewListener;
import com.jpeng.jptabbar.DensityUtils;
import com.lzy.okgo.OkGo;
import com.ywanhzy.tools.utils.ImageUtils;
import com.ywanhzy.tools.utils.StringUtils;
import com.ywanhzy.tools.utils.ToastUtil;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import okhttp3.Call;
import okhttp3.Response;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 *   项目详情
 *
 */
public class ProjectDetailActivity extends BaseActivity implements ScrollViewListener, View.OnClickListener,
        OnProgressBarListener {

    private AppContext appContext;
    private BGATitleBar title_bar;
    private JuzhaoGalleryAdapter juzhaoAdapter;
    private GalleryAdapter mAdapter;
    private TextView tv_single_info, tv_yck, tv_yqsyl, tv_sysj, tv_mubiao, tv_cbsj, tv_qitou,
            tv_yt_num, tv_daoyan, tv_movieName, tv_jz_num, tv_hx_num, tv_rt_num, tv_deposit, tv_ReturnRateDesc,
            tv_ReturnDateDesc, tv_ljrt;
    private MyViewPager pager;
    private MyPagerAdapter adapter;
    private ImageView iv_daoyan, iv_huaxu, iv_yuetan, iv_sanjiao, iv_shoucang, iv_big_img;
    /**
     * Project payload from the last successful load; it is null until then, which is why the share
     * handler checks it.
     */
    private ProjectDetailBean.ProjectDetail pd;
    private ProjeckFragmentOne one;
    private ProjeckFragmentTwo two;
    private ProjeckFragmentThree three;
    private PagerSlidingTabStrip tabs, tabs_above;
    private String itemId;
    private RecyclerView mRecyclerView, juzhaoRecyclerView;
    private NumberProgressBar progressBar;
    private JCVideoPlayer videoController;
    private RelativeLayout rl_big_img, rl_content;
    private Dialog movie_dialog, photo_dialog, rentou_dialog;
    /**
     * URLs of every movie detail whose DetailType is not "1", in list order; it is rebuilt by each
     * setData call and passed whole to StagePhotoActivity.
     */
    private ArrayList<String> photos = new ArrayList<String>();
    /**
     * Last movie detail with DetailType "1" found by setData, or null if none; its DetailUrl is
     * the clip played in the video player and used for the thumbnail frame.
     */
    private ProjectDetailBean.MovieDetail movieDetail = null;
    /**
     * Last film worker whose FwType is "导演", or null; it is removed from pd.ListFilmWorker, so the
     * gallery never shows it.
     */
    private ProjectDetailBean.ListWorker listWorker = null;
    private LinearLayout ll_stop_movie;
    private Timer timer;
    /**
     * Percentage computed in setData as raised amount over target, rounded; it is given to the
     * progress bar and compared in onProgressChange.
     */
    private int iMax;  //设定最大的值
    private ObservableScrollView mScrollView;
    private UserModel user;
    /**
     * Copy of pd.ImgUrl; the share handler appends a size suffix to it to build the share
     * thumbnail URL.
     */
    private String strWechatImg;
    /**
     * Mirrors the favourite icon: 1 when the shown icon is bottom_sc_on, 0 otherwise; it is sent
     * as "type" by doCollection and flipped on success.
     */
    private int isCollection;
    private View include_err;
    private ViewPager mViewPager;
    /**
     * Page position of the fullscreen photo pager, updated while paging; the download button saves
     * the photo at this position.
     */
    private int index = 0;
    /**
     * PhotoViews of the fullscreen pager keyed by page position, so the download button can read
     * the image a page is showing.
     */
    private Map<Integer, PhotoView> list = new HashMap<>();


    /**
     * Reads the login state, adapts the bar to the status bar, then starts the detail request
     * before binding views. setData runs later from the request's callback and writes to the view
     * fields that initView assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_detail);
        appContext = (AppContext) getApplication();
        // The login info is initialised before it is read, so user reflects the stored session;
        // onResume reads it again after a possible login.
        appContext.initLoginInfo();
        user = appContext.getLoginInfo();

        RelativeLayout view = (RelativeLayout) this.findViewById(R.id.ll_bar);
        //获取状态栏适配后的view
        ImageReSizeUtil.initState(this, view);

        itemId = getIntent().getStringExtra("itemId");

        initData();
        initView();
    }

    /**
     * Finds every view, wires the title-bar actions, and makes both galleries horizontal lists;
     * the activity, which implements View.OnClickListener, handles all other clicks in onClick.
     */
    private void initView() {
        title_bar = (BGATitleBar) findViewById(R.id.title_bar);
        title_bar.setDelegate(new BGATitleBar.Delegate() {
            @Override
            public void onClickLeftCtv() {
                finish();
            }

            @Override
            public void onClickTitleCtv() {
                // 监听标题的点击
            }

            @Override
            public void onClickRightCtv() {
                // 监听右边徽章的点击
                DebugLog.e(strWechatImg);
                // Sharing needs both the image URL and the payload. Until a load succeeds, either
                // can be missing, and the user gets a network toast instead.
                if (!StringUtils.isEmpty(strWechatImg) && pd != null) {
                    // The size suffix is appended to the raw image URL, e.g. ".../a.jpg" becomes
                    // ".../a.jpg_300X300.jpg".
                    String url = strWechatImg + "_300X300.jpg";
                    // The logged-in texts carry the user's invite code. The amount is
                    // MinInvestmentAmount divided by 10000 as a float, e.g. "50000" gives 5.0 in
                    // the text. The guest texts use the movie name where the invite code would go.
                    if (appContext.isLogin()) {
                        UIHelper.showShare(ProjectDetailActivity.this,
                                "http://app.example/html/downLoad.html",
                                "我在飘红发现一个好项目:" + pd.ClientMovie.MovieName + "," + (Float.parseFloat(pd.MinInvestmentAmount)) / 10000 +
                                        "万即可成为出品人，畅享票房分红。推荐码" + user.getInviteCode() + " ",
                                "我在飘红发现一个好项目," + (Float.parseFloat(pd.MinInvestmentAmount)) / 10000 +
                                        "即可成为出品人，畅享票房分红。推荐码" + user.getInviteCode(),
                                "http://app.example/html/downLoad.html",
                                "我在飘红发现一个好项目:" + pd.ClientMovie.MovieName + "," + (Float.parseFloat(pd.MinInvestmentAmount)) / 10000
                                        + "万即可成为出品人，畅享票房分红。记得填我的推荐码哦～",
                                "http://app.example/html/downLoad.html", "推荐码:" + user.getInviteCode(),
                                url, user.getInviteCode());
                    } else {
                        UIHelper.showShare(ProjectDetailActivity.this,
                                "http://app.example/html/downLoad.html",
                                "我在飘红发现一个好项目:" + pd.ClientMovie.MovieName + "," + (Float.parseFloat(pd.MinInvestmentAmount)) / 10000 +
                                        "万即可成为出品人，畅享票房分红。",
                                "我在飘红发现一个好项目:" + pd.ClientMovie.MovieName + "," + (Float.parseFloat(pd.MinInvestmentAmount)) / 10000 +
                                        "万即可成为出品人，畅享票房分红。",
                                "http://app.example/html/downLoad.html",
                                "我在飘红发现一个好项目:" + pd.ClientMovie.MovieName + "," + (Float.parseFloat(pd.MinInvestmentAmount)) / 10000
                                        + "万即可成为出品人，畅享票房分红。",
                                "http://app.example/html/downLoad.html", pd.ClientMovie.MovieName,
                                url, "");
                    }
                } else {
                    ToastUtil.showToast(ProjectDetailActivity.this, "网络异常，请返回重试");
                }
            }

            @Override
            public void onClickRightSecondaryCtv() {
                // 监听右边第二个徽章的点击
            }
        });

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs_above = (PagerSlidingTabStrip) findViewById(R.id.tabs_above);
        pager = (MyViewPager) findViewById(R.id.pager);
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        tv_deposit = (TextView) findViewById(R.id.tv_deposit);
        tv_movieName = (TextView) findViewById(R.id.tv_movieName);
        tv_single_info = (TextView) findViewById(R.id.tv_single_info);
        tv_yck = (TextView) findViewById(R.id.tv_yck);
        tv_yqsyl = (TextView) findViewById(R.id.tv_yqsyl);
        tv_sysj = (TextView) findViewById(R.id.tv_sysj);
        tv_mubiao = (TextView) findViewById(R.id.tv_mubiao);
        tv_cbsj = (TextView) findViewById(R.id.tv_cbsj);
        tv_qitou = (TextView) findViewById(R.id.tv_qitou);
        tv_yt_num = (TextView) findViewById(R.id.tv_yt_num);
        tv_rt_num = (TextView) findViewById(R.id.tv_rt_num);
        tv_daoyan = (TextView) findViewById(R.id.tv_daoyan);
        tv_hx_num = (TextView) findViewById(R.id.tv_hx_num);
        tv_jz_num = (TextView) findViewById(R.id.tv_jz_num);
        tv_ljrt = (TextView) findViewById(R.id.tv_ljrt);

        iv_daoyan = (ImageView) findViewById(R.id.iv_daoyan);
        iv_huaxu = (ImageView) findViewById(R.id.iv_huaxu);
        iv_shoucang = (ImageView) findViewById(R.id.iv_shoucang);
        iv_yuetan = (ImageView) findViewById(R.id.iv_yuetan);
        iv_sanjiao = (ImageView) findViewById(R.id.iv_sanjiao);

        progressBar = (NumberProgressBar) findViewById(R.id.progressbar1);
        // The activity receives progress callbacks from the bar; see onProgressChange.
        progressBar.setOnProgressBarListener(this);

        iv_big_img = (ImageView) findViewById(R.id.iv_big_img);
        rl_big_img = (RelativeLayout) findViewById(R.id.rl_big_img);
        videoController = (JCVideoPlayer) findViewById(R.id.videocontroller);
        ll_stop_movie = (LinearLayout) findViewById(R.id.ll_stop_movie);
        ll_stop_movie.setOnClickListener(this);
        mScrollView = (ObservableScrollView) findViewById(R.id.scrollView);
        // Scroll events drive the pinned tab strip in onScrollChanged.
        mScrollView.setScrollViewListener(this);

        iv_big_img.setOnClickListener(this);

        include_err = findViewById(R.id.include_err);
        // The error view doubles as a retry button: onClick reloads the data when it is tapped.
        include_err.setOnClickListener(this);

        tv_ReturnRateDesc = (TextView) findViewById(R.id.tv_ReturnRateDesc);
        tv_ReturnDateDesc = (TextView) findViewById(R.id.tv_ReturnDateDesc);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        juzhaoRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_juzhao);
        LinearLayoutManager juzhaoLayoutManager = new LinearLayoutManager(this);
        juzhaoLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        juzhaoRecyclerView.setLayoutManager(juzhaoLayoutManager);

        iv_daoyan.setOnClickListener(this);
        iv_huaxu.setOnClickListener(this);
        findViewById(R.id.tv_ypjs).setOnClickListener(this);
        findViewById(R.id.ll_shoucang).setOnClickListener(this);
        findViewById(R.id.ll_yuetan).setOnClickListener(this);
        tv_ljrt.setOnClickListener(this);
    }

    /**
     * Requests the project by itemId. On Code "100" it swaps the error view for the content,
     * stores pd, fills the views and only then builds the tab pager. Any other code just shows the
     * server message and leaves the views as they were.
     */
    private void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("itemId", itemId);
        String url = ApiUrl.clientItemInfo;
        OkGo.get(url)
                .params(params)
                .execute(new DialogCallback<LzyResponse<ProjectDetailBean.ProjectDetail>>(this) {
                    @Override
                    public void onSuccess(LzyResponse<ProjectDetailBean.ProjectDetail> projectDetail, Call call, Response response) {
                        if (projectDetail.Code.equals("100")) {
                            include_err.setVisibility(View.GONE);
                            rl_content.setVisibility(View.VISIBLE);
                            // pd must be assigned before setData and before the pager adapter
                            // exists, because both read it.
                            pd = projectDetail.Data;
                            setData();


                            // A fresh adapter is created on every successful load, including
                            // retries from the error view.
                            adapter = new MyPagerAdapter(getSupportFragmentManager());
                            pager.setAdapter(adapter);

                            // Only the in-page strip is bound here; the pinned copy is bound when
                            // scrolling reveals it.
                            tabs.setViewPager(pager);
                        } else {
                            ToastUtil.showToast(ProjectDetailActivity.this, projectDetail.Msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DebugLog.e(e.toString() + "---" + e.getMessage());
                        // Network failure hides the content and shows the tappable error view,
                        // which calls initData again.
                        include_err.setVisibility(View.VISIBLE);
                        rl_content.setVisibility(View.GONE);
                        handleError(call, response, e);
                    }
                });
    }

    /**
     * Turns pd into screen state. It pulls the worker and the clip out of their lists, collects
     * the photo URLs, sizes the header image, video player and container alike, and writes the
     * text fields. It then sets the progress, the thumbnails, the favourite icon and both gallery
     * adapters. Removing items changes pd's own lists, so the galleries show only what remains.
     */
    private void setData() {
        // After a removal, i is stepped back so the element that shifted into slot i is checked
        // too. For example, [A("导演"), B]: i=0 removes A, i goes to -1 and then 0, and B is tested.
        for (int i = 0; i < pd.ListFilmWorker.size(); i++) {
            if (pd.ListFilmWorker.get(i).FwType.equals("导演")) {
                listWorker = pd.ListFilmWorker.get(i);
                pd.ListFilmWorker.remove(i);
                i--;
            }
        }
        photos.clear();
        // Same removal pattern: type "1" entries leave the list and the last one wins movieDetail,
        // while every other entry's URL is appended to photos. For example, [P1, V, P2] ends with
        // photos [P1, P2], the list [P1, P2] and movieDetail V.
        for (int i = 0; i < pd.ListMovieDetail.size(); i++) {
            if (pd.ListMovieDetail.get(i).DetailType.equals("1")) {
                movieDetail = pd.ListMovieDetail.get(i);
                pd.ListMovieDetail.remove(i);
                i--;
            } else {
                photos.add(pd.ListMovieDetail.get(i).DetailUrl);
            }
        }

        strWechatImg = pd.ImgUrl;

        GlideUtils.loadImage(pd.ImgUrl == null ? "" : pd.ImgUrl, iv_big_img, null, R.mipmap.zw_720_400, R.mipmap.zw_720_400, 1);
        ViewGroup.LayoutParams lp = iv_big_img.getLayoutParams();

        // The width is the screen width minus 14dp. The height comes from ImageReSizeUtil at the
        // fixed scale, and the same w and h are given to the image, its container and the video
        // player, so swapping between them keeps the layout steady.
        int w = ImageReSizeUtil.getScreenWidth(this) - DensityUtils.dp2px(this, 14);
        lp.width = w;
        float scale = 0.5555556f;
        int h = ImageReSizeUtil.getHeightByScale(this, scale, w);
        lp.height = h;
        iv_big_img.setLayoutParams(lp);

        ViewGroup.LayoutParams bigImgParams = rl_big_img.getLayoutParams();
        bigImgParams.width = w;
        bigImgParams.height = h;
        rl_big_img.setLayoutParams(bigImgParams);

        ViewGroup.LayoutParams videoParams = videoController.getLayoutParams();
        videoParams.width = w;
        videoParams.height = h;
        videoController.setLayoutParams(videoParams);

        // The badge is only made visible when a promotion name exists; otherwise it keeps its
        // layout visibility.
        if (pd.ItemPromotionName != null) {
            tv_deposit.setText(pd.ItemPromotionName);
            tv_deposit.setVisibility(View.VISIBLE);
        }
        tv_movieName.setText("《" + pd.ClientMovie.MovieName + "》");
        tv_single_info.setText(pd.ClientMovie.Length + " " + pd.ClientMovie.Type + " " + pd.ClientMovie.ReleaseDate + "上映");
        // A null raised amount displays as "¥0"; otherwise the amount is formatted to two
        // decimals, while the target and minimum use zero decimals.
        tv_yck.setText(pd.FundraisingAmount == null ? "¥0" : "¥" + DecimalUtils.MyDecimalFormat(2, Float.parseFloat(pd.FundraisingAmount)));
        tv_yqsyl.setText(pd.ReturnRate);
        tv_sysj.setText(pd.ReturnDate);
        tv_mubiao.setText("¥" + DecimalUtils.MyDecimalFormat(0, Float.parseFloat(pd.TargetAmount)));
        tv_cbsj.setText(pd.StartDate + "-" + pd.EndDate);
        tv_qitou.setText(pd.MinInvestmentAmount == null ? "¥0" : "¥" + DecimalUtils.MyDecimalFormat(0, Float.parseFloat(pd.MinInvestmentAmount)));
        tv_rt_num.setText(pd.TotalNumber + "人");
        tv_yt_num.setText(pd.TalksNumber + "人");
        tv_daoyan.setText(listWorker == null ? "" : listWorker.FwName);

        // At most one clip is kept in movieDetail, so the count is "0" or "1". The second count is
        // the size of ListMovieDetail after the clip was removed.
        tv_hx_num.setText(movieDetail == null ? "0" : "1");
        tv_jz_num.setText(pd.ListMovieDetail == null ? "0" : pd.ListMovieDetail.size() + "");

        if (!StringUtil.isEmpty(pd.ReturnRateDesc)) {
            tv_ReturnRateDesc.setText(pd.ReturnRateDesc);
        }
        if (!StringUtil.isEmpty(pd.ReturnDateDesc)) {
            tv_ReturnDateDesc.setText(pd.ReturnDateDesc);
        }

        // Progress 0 and 3 relabel the button with a grey background. onClick only opens the
        // amount dialog when the label reads "立即认投", so these states block investing. Other values
        // leave tv_ljrt as it was.
        if (pd.Progress == 0) {
            tv_ljrt.setText("即将认投");
            tv_ljrt.setBackgroundResource(R.color.bg_d4d3da);
        } else if (pd.Progress == 3) {
            tv_ljrt.setText("已结束");
            tv_ljrt.setBackgroundResource(R.color.bg_d4d3da);
        }

        // The fraction raised is turned into a rounded percentage, e.g. 250000 / 1000000 = 0.25,
        // and round(25.0) = 25. A null raised amount counts as 0.
        float pro = Float.parseFloat(pd.FundraisingAmount == null ? "0" : pd.FundraisingAmount) / Float.parseFloat(pd.TargetAmount);
        iMax = Math.round(pro * 100);
        progressBar.setProgress(iMax);

        if (listWorker != null) {
            // With no head image, the placeholder is drawn through the circle loader; otherwise
            // the URL is loaded with the same placeholders.
            if (TextUtils.isEmpty(listWorker.HeadImg)) {
                GlideUtils.loadCircleImage(R.mipmap.zw_140_140, iv_daoyan, null, R.mipmap.zw_140_140, R.mipmap.zw_140_140);
            } else {
                GlideUtils.loadImage(listWorker == null ? "" : listWorker.HeadImg, iv_daoyan, null, R.mipmap.zw_140_140, R.mipmap.zw_140_140, 0);
            }
        }

        // Without a clip, the play marker is hidden and the placeholder stays; the play click also
        // does nothing in that case.
        if (movieDetail == null) {
            iv_sanjiao.setVisibility(View.GONE);
            iv_huaxu.setImageResource(R.mipmap.zw_344_215);
        } else {
            iv_sanjiao.setVisibility(View.VISIBLE);
            final ProjectDetailBean.MovieDetail video = movieDetail;
            // The video's first frame is fetched off the main thread, and the retriever released.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    try {
                        // From API 14, the overload with an empty header map is used for the
                        // remote URL; older versions use the single-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {// api >= 14
                            media.setDataSource(video.DetailUrl, new HashMap<String, String>());
                        } else {
                            media.setDataSource(video.DetailUrl);
                        }
                        // The no-argument call returns a frame of the retriever's choice. A null
                        // result falls back to the placeholder on the UI thread, since the image
                        // view can only be changed there.
                        final Bitmap bitmap = media.getFrameAtTime();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (bitmap == null) {
                                    iv_huaxu.setImageResource(R.mipmap.zw_344_215);
                                } else {
                                    iv_huaxu.setImageBitmap(ImageReSizeUtil.toRoundCornerImage(bitmap, 15));
                                }
                            }
                        });
                    } catch (Exception e) {
                        // A bad clip URL only logs; iv_huaxu keeps whatever image it had.
                        DebugLog.e(e.toString() + "-视频地址有误--" + e.getMessage());
                    } finally {
                        try {
                            media.release();
                        } catch (Exception e) {
                            DebugLog.e(e.toString());
                        }
                    }
                }
            }).start();
        }


        // The favourite icon and isCollection are set together from the payload so they start in
        // agreement.
        if (pd.Collection == 1) {
            iv_shoucang.setImageResource(R.mipmap.bottom_sc_on);
            isCollection = 1;
        } else {
            iv_shoucang.setImageResource(R.mipmap.bottom_sc_off);
            isCollection = 0;
        }

        // The worker gallery gets pd.ListFilmWorker without the entry removed above; a tapped
        // item's URL opens in WebActivity.
        mAdapter = new GalleryAdapter(this, pd.ListFilmWorker);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new GalleryAdapter.onViewItemClickListener() {
            @Override
            public void onItemClick(String url) {
                Intent intent = new Intent(ProjectDetailActivity.this, WebActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

        // Tapping any still opens StagePhotoActivity with the whole photos list; the tapped
        // position is not passed on.
        juzhaoAdapter = new JuzhaoGalleryAdapter(this, pd.ListMovieDetail);
        juzhaoRecyclerView.setAdapter(juzhaoAdapter);
        juzhaoAdapter.setOnItemClickListener(new JuzhaoGalleryAdapter.onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(ProjectDetailActivity.this, StagePhotoActivity.class);
                intent.putStringArrayListExtra("mDatas", photos);
                startActivity(intent);
            }
        });
    }

    /**
     * 全屏查看图片的对话框，从 position 处开始显示
     */
    private Dialog buildAlertDialog_more(int position, List<String> photos) {
        // Full-screen dialog sized to the display's width and height, with a close and a download
        // button wired to ClickDialog.
        final Dialog builder = new Dialog(this, R.style.Transparent);

        final View layout = View.inflate(this, R.layout.dialog_photo, null);
        //获取屏幕宽高
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);

        builder.setContentView(layout, layoutParams);
        //获取状态栏适配后的view
        RelativeLayout view = (RelativeLayout) layout.findViewById(R.id.ll_bar);
        ImageReSizeUtil.initState(this, view);

        ClickDialog clickDialog = new ClickDialog();
        layout.findViewById(R.id.ll_close).setOnClickListener(clickDialog);
        layout.findViewById(R.id.ll_download).setOnClickListener(clickDialog);

        mViewPager = (ViewPager) layout.findViewById(R.id.viewPager);
        // Clearing first means the map only holds views from this dialog's pager, which
        // instantiateItem fills as pages are created.
        list.clear(); // the new pager's photo views replace an earlier dialog's
        mViewPager.setAdapter(new ViewPagerAdapter(this, photos));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // index follows the page being scrolled, so a download saves whatever page the
                // pager last reported.
                index = position;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The pager opens on the tapped photo, e.g. position 2 shows the third URL first.
        mViewPager.setCurrentItem(position);
        return builder;
    }

    /**
     * Keeps a pinned copy of the tab strip on screen once the scroll passes the real strip. For
     * example, with the strip top at 600, y=650 shows and binds tabs_above, and y=500 rebinds tabs
     * and hides it. The visibility checks mean the strips are only rebound on those transitions,
     * not on every scroll event.
     */
    @Override
    public void onScrollChanged(ObservableScrollView observableScrollView, int x, int y, int oldx, int oldy) {
        if (tabs.getTop() <= y) {
            if (tabs_above != null && tabs_above.getVisibility() != View.VISIBLE) {
                tabs_above.setVisibility(View.VISIBLE);
                tabs_above.setViewPager(pager);
            }
        } else {
            if (tabs.getTop() + tabs.getHeight() >= y) {
                if (tabs_above != null && tabs_above.getVisibility() != View.GONE) {
                    tabs.setViewPager(pager);
                    tabs_above.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is created per click and only filled in by the branches that start an
        // activity.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.include_err:
                initData();
                break;
            case R.id.ll_shoucang:
                if (appContext.isLogin()) {
                    // When logged in, the current favourite state is toggled on the server;
                    // otherwise login starts with request code 1, whose successful result reloads
                    // the page.
                    doCollection();
                } else {
                    intent.setClass(this, LoginActivity.class);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.ll_stop_movie:
                // Stopping returns the header to the still image and releases every player
                // instance.
                ll_stop_movie.setVisibility(View.GONE);
                rl_big_img.setVisibility(View.VISIBLE);
                videoController.setVisibility(View.GONE);
                JCVideoPlayer.releaseAllVideos();
                break;
            case R.id.iv_daoyan:
                // Without a worker or URL, a toast replaces the web page; return skips the
                // remaining switch.
                if (listWorker == null || listWorker.Url == null) {
                    ToastUtil.showToast(this, "暂无介绍！");
                    return;
                }
                intent.setClass(this, WebActivity.class);
                intent.putExtra("url", listWorker.Url);
                startActivity(intent);
                break;
            case R.id.tv_ypjs:
                intent.setClass(this, MovieIntroduceActivity.class);
                intent.putExtra("itemId", itemId);
                // pd is dereferenced here, so this branch relies on a load having succeeded.
                intent.putExtra("content", pd.ClientMovie.Synopsis);
                intent.putExtra("isCollection", isCollection);
                startActivity(intent);
                break;
            case R.id.iv_huaxu:
                if (movieDetail == null || videoController == null) {
                }else {
                    // Playing hides the still, shows the player and the stop control, loads the
                    // clip, and uses the project image as the player's thumbnail.
                    ll_stop_movie.setVisibility(View.VISIBLE);
                    rl_big_img.setVisibility(View.GONE);
                    videoController.setVisibility(View.VISIBLE);
                    videoController.setUp(movieDetail.DetailUrl, JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
                    GlideUtils.loadImage(pd.ImgUrl == null ? "" : pd.ImgUrl, ((JCVideoPlayerStandard) videoController).thumbImageView, null, R.mipmap.zw_720_400, R.mipmap.zw_720_400);
                }
                break;
            case R.id.ll_yuetan:
                intent.setClass(this, ProjectTalkActivity.class);
                intent.putExtra("itemId", itemId);
                startActivity(intent);
                break;
            case R.id.tv_ljrt:
                // Only the label "立即认投" opens the amount dialog; the labels set in setData for
                // Progress 0 and 3 make this click do nothing.
                if (tv_ljrt.getText().toString().trim().equals("立即认投")) {
                    if (appContext.isLogin()) {
                        rentou_dialog = buildAlertDialog_Rentou();
                        rentou_dialog.show();
                    } else {
                        intent.setClass(this, LoginActivity.class);
                        startActivityForResult(intent, 1);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Login info is read again on each resume, so a login finished in another screen is seen by
     * the share text and doCollection.
     */
    @Override
    public void onResume() {
        super.onResume();
        appContext = (AppContext) getApplication();
        user = appContext.getLoginInfo();
    }

    /**
     * Handles the fullscreen photo dialog's buttons; it reads photo_dialog, list and index from
     * the outer activity.
     */
    private class ClickDialog implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_close:
                    photo_dialog.dismiss();
                    break;
                case R.id.ll_download:
                    // The PhotoView for the current index is looked up in the map filled by
                    // ViewPagerAdapter.
                    PhotoView image = list.get(index);
                    Drawable drawable = image.getDrawable();
                    int w = drawable.getIntrinsicWidth();
                    int h = drawable.getIntrinsicHeight();
                    // Transparent drawables get ARGB_8888 so alpha is kept while drawing; opaque
                    // ones use the smaller RGB_565.
                    Bitmap.Config config =
                            drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                    : Bitmap.Config.RGB_565;
                    Bitmap bm =
                            Bitmap.createBitmap(w, h, config);
                    Canvas canvas = new Canvas(bm);
                    // The drawable is drawn at its intrinsic size onto a canvas backed by the new
                    // bitmap, so the saved file matches the image's own pixel size.
                    drawable.setBounds(0, 0, w, h);
                    drawable.draw(canvas);
                    // The file name is the current time in milliseconds under
                    // StagePhotoActivity.SDPATH, so repeated saves get different names.
                    String fileSD_file = StagePhotoActivity.SDPATH + System.currentTimeMillis() + ".jpg";
                    boolean save = ImageUtils.save(bm, fileSD_file, Bitmap.CompressFormat.JPEG);
                    if (save) {
                        ToastUtil.showToast(ProjectDetailActivity.this, "保存成功");
                        // The media-scanner broadcast registers the new file so that media apps
                        // can list it.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(new File(fileSD_file));
                        intent.setData(uri);
                        ProjectDetailActivity.this.sendBroadcast(intent);
                    } else {
                        ToastUtil.showToast(ProjectDetailActivity.this, "保存失败");
                    }
                    break;
            }
        }
    }

    /**
     * Page adapter for the fullscreen photo pager; each page is a PhotoView loading one URL from
     * mPhotos.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        private Context mContext;
        private List<String> mPhotos;

        public ViewPagerAdapter(Context context, List<String> photos) {
            mContext = context;
            mPhotos = photos;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return mPhotos != null ? mPhotos.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself, so the key object and the view are the
            // same instance.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(mContext, R.layout.photoview, null);
            PhotoView imageView = (PhotoView) view.findViewById(R.id.mphotoview);

            GlideUtils.loadImage(mPhotos.get(position) == null ? "" : mPhotos.get(position), imageView, null,
                    R.mipmap.zw_720_400, R.mipmap.zw_720_400);
            // Only the first PhotoView made for a position is recorded.
            if (list.get(position) == null) {
                list.put(position, imageView);
            }
            imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {

                }
            });

            // The page fills the pager, and the same view is returned as the page key for
            // isViewFromObject and destroyItem.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }
    }

    /**
     * Builds the three tab fragments from pd; the tab strips take their titles from TITLES and the
     * page count from its length.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private final String[] TITLES = {"项目分析", "出品进度", "项目资质"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment exists yet for the position. It
         * reads pd, so the adapter is only created after a successful load. Each new fragment also
         * replaces the stored reference in one, two or three.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    one = ProjeckFragmentOne.newInstance(position, ProjectDetailActivity.this, pd.ItemAnalysis);
                    fragment = one;
                    break;
                case 1:
                    // ClientMovie.Progress is parsed as an int for the second fragment; its photo
                    // taps open the fullscreen dialog at the tapped position.
                    two = ProjeckFragmentTwo.newInstance(Integer.parseInt(pd.ClientMovie.Progress), pd.ListClientItemDynamic);
                    two.setPhotoItemClick(new ProjeckFragmentTwo.photoItemClick() {
                        @Override
                        public void onItemClick(int position, List<String> photos) {
                            photo_dialog = buildAlertDialog_more(position, photos);
                            photo_dialog.show();
                        }
                    });
                    fragment = two;
                    break;
                case 2:
                    three = ProjeckFragmentThree.newInstance(position, pd.ClientQualifications);
                    fragment = three;
                    break;
            }
            return fragment;
        }
    }

    /****
     * 输入认投金额（万）的对话框
     */
    private Dialog buildAlertDialog_Rentou() {

        // The amount is typed in units of ten thousand and converted before it is checked or sent;
        // the shown minimum is formatted with no decimals.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogStyle);
        View layout = View.inflate(this, R.layout.dialog_play_quiz, null);

        final EditText et = (EditText) layout.findViewById(R.id.et_piaofang);
        TextView tv = (TextView) layout.findViewById(R.id.tv_cishu);
        TextView textView = (TextView) layout.findViewById(R.id.tv_click);
        TextView title = (TextView) layout.findViewById(R.id.title);
        title.setText("请输入投资金额（万）");
        tv.setText("起投金额：¥" + DecimalUtils.MyDecimalFormat(0, Float.parseFloat(pd.MinInvestmentAmount)));
        textView.setText("确认");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = et.getText().toString().trim();
                // Only plain unsigned decimals pass: "12", "12.", "12.5" and ".5" are accepted,
                // while "", "-1", "1e3" and "1.2.3" get the prompt toast.
                if (TextUtils.isEmpty(num) || !num.matches("\\d+(\\.\\d*)?|\\.\\d+")) {
                    ToastUtil.showToast(ProjectDetailActivity.this, "请输入投资金额");
                } else if (Float.parseFloat(num) * 10000 < Float.parseFloat(pd.MinInvestmentAmount)) {
                    ToastUtil.showToast(ProjectDetailActivity.this, "不能小于起投金额" + pd.MinInvestmentAmount);
                } else {
                    getMyBalance(Double.parseDouble(num) * 10000);
                }
            }
        });
        layout.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog through the field; onClick stores the dialog there
                // before showing it.
                rentou_dialog.dismiss();
            }
        });

        builder.setView(layout);
        return builder.create();
    }

    /**
     * Last balance fetched by getMyBalance; doRenTou parses it, so it must be set before doRenTou
     * runs.
     */
    private String mBalance = "";

    /**
     * First step of investing: fetches the balance, saves it in app properties and mBalance, then
     * continues into doRenTou with the scaled amount. Codes other than "100" end the chain without
     * a message.
     */
    private void getMyBalance(final double num) {
        Map<String, String> params = new HashMap<>();

        String url = ApiUrl.UserBalance;
        OkGo.get(url)
                .params(params)
                .execute(new DialogCallback<LzyResponse<BaseTwo.BaseM>>(this, false) {
                    @Override
                    public void onSuccess(LzyResponse<BaseTwo.BaseM> mModel, Call call, Response response) {
                        if (mModel.Code.equals("100")) {
                            DebugLog.e(mModel.Data.Data);
                            appContext.setProperty("user.balance", mModel.Data.Data);
                            mBalance = mModel.Data.Data;
                            doRenTou(num);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DebugLog.e(e.toString() + "---" + e.getMessage());
                        // This exact error message is treated as an expired session: the user is
                        // logged out and sent to login with request code 1.
                        if ("用户授权信息无效".equals(e.getMessage())) {
                            appContext.Logout();
                            Intent intent = new Intent(ProjectDetailActivity.this, LoginActivity.class);
                            startActivityForResult(intent, 1);
                        }
                    }
                });
    }


    /**
     * Places the order and picks the payment screen. If the amount fits the balance, the user pays
     * the whole amount; otherwise they pay the deposit. For example, with balance "60000", money
     * 50000 goes to PayTotalActivity, and money 80000 goes to PayDepositActivity.
     */
    private void doRenTou(double money) {

        boolean isGoule = false;
        if (money <= Double.parseDouble(mBalance)) {
            isGoule = true;
        } else {
            isGoule = false;
        }

        Map<String, String> params = new HashMap<>();
        params.put("itemID", pd.ItemID);
        params.put("movieID", pd.MId);
        params.put("Deposit", pd.Deposit + "");
        // Remittance is the amount left after the deposit, sent as a double string, e.g. 50000 -
        // 5000 gives "45000.0". totalInvestment is sent as "50000.0".
        params.put("Remittance", (money-pd.Deposit)+"");
        params.put("totalInvestment", money+"");

        String url = ApiUrl.OrderData;
        // The balance decision is copied to a final local so the anonymous callback can read it.
        final boolean finalIsGoule = isGoule;
        OkGo.get(url)
                .params(params)
                .execute(new DialogCallback<LzyResponse<MyOrderBean.OrderModel>>(this) {
                    @Override
                    public void onSuccess(LzyResponse<MyOrderBean.OrderModel> mModel, Call call, Response response) {
                        if (mModel.Code.equals("100")) {
                            // Both branches pass the order id and number plus the return texts.
                            // The full-payment screen gets TotalInvestment; the deposit screen
                            // gets Remittance, the deposit and the coupon counts. Either branch
                            // closes the amount dialog after starting its screen.
                            if (finalIsGoule) {
                                Intent intent = new Intent(ProjectDetailActivity.this, PayTotalActivity.class);
                                intent.putExtra("orderId", mModel.Data.OrderID);
                                intent.putExtra("orderNo", mModel.Data.OrderNO);
                                intent.putExtra("movieName", pd.ClientMovie.MovieName + "项目认投");
                                intent.putExtra("yqsyl", pd.ReturnRate);
                                intent.putExtra("rtj", mModel.Data.TotalInvestment + "");
                                intent.putExtra("date", pd.ReturnDate);
                                intent.putExtra("pay", mModel.Data.TotalInvestment);
                                intent.putExtra("ReturnRateDesc", pd.ReturnRateDesc);
                                intent.putExtra("ReturnDateDesc", pd.ReturnDateDesc);
                                startActivity(intent);
                                rentou_dialog.dismiss();
                            } else {
                                Intent intent = new Intent(ProjectDetailActivity.this, PayDepositActivity.class);
                                intent.putExtra("orderId", mModel.Data.OrderID);
                                intent.putExtra("orderNo", mModel.Data.OrderNO);
                                intent.putExtra("movieName", pd.ClientMovie.MovieName + "项目认投");
                                intent.putExtra("Cosnum", mModel.Data.Cosnum);
                                intent.putExtra("yqsyl", pd.ReturnRate);
                                intent.putExtra("rtj", mModel.Data.Remittance + "");
                                intent.putExtra("myCounponNum", pd.SurplusCouponNum);
                                intent.putExtra("proCounponNum", pd.Cosnum);
                                intent.putExtra("date", pd.ReturnDate);
                                intent.putExtra("deposit", mModel.Data.Deposit + "");
                                intent.putExtra("DeductibleMoney", pd.ItemPromotionName);
                                intent.putExtra("ReturnRateDesc", pd.ReturnRateDesc);
                                intent.putExtra("ReturnDateDesc", pd.ReturnDateDesc);
                                startActivity(intent);
                                rentou_dialog.dismiss();
                            }
                        } else {
                            ToastUtil.showToast(ProjectDetailActivity.this, mModel.Msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DebugLog.e(e.toString() + "---" + e.getMessage());
                        handleError(call, response, e);
                        if ("用户授权信息无效".equals(e.getMessage())) {
                            appContext.Logout();
                            Intent intent = new Intent(ProjectDetailActivity.this, LoginActivity.class);
                            startActivityForResult(intent, 1);
                        }
                    }
                });
    }

    /**
     * Only defers to the base class.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing releases every video player, so playback does not go on after the screen is
        // left.
        JCVideoPlayer.releaseAllVideos();
    }

    /**
     * Sends the current state as "type" and flips the icon and isCollection only when the server
     * answers "100". The server message is toasted in every success case. It needs user, so
     * onClick calls it only when logged in.
     */
    private void doCollection() {
        Map<String, String> params = new HashMap<>();
        params.put("userName", user.getUserName());
        params.put("type", isCollection + "");
        params.put("itemId", itemId);

        String url = ApiUrl.ClientCollection;
        OkGo.get(url)
                .params(params)
                .execute(new DialogCallback<LzyResponse<Base.BaseModel>>(this) {
                    @Override
                    public void onSuccess(LzyResponse<Base.BaseModel> base, Call call, Response response) {
                        if (base.Code.equals("100")) {
                            if (isCollection == 0) {
                                iv_shoucang.setImageResource(R.mipmap.bottom_sc_on);
                                isCollection = 1;
                            } else {
                                iv_shoucang.setImageResource(R.mipmap.bottom_sc_off);
                                isCollection = 0;
                            }
                        }
                        ToastUtil.showToast(ProjectDetailActivity.this, base.Msg);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DebugLog.e(e.toString() + "---" + e.getMessage());
                        handleError(call, response, e);
                        if ("用户授权信息无效".equals(e.getMessage())) {
                            appContext.Logout();
                            Intent intent = new Intent(ProjectDetailActivity.this, LoginActivity.class);
                            startActivityForResult(intent, 1);
                        }
                    }
                });
    }

    /**
     * Logs each progress step reported by the bar.
     */
    @Override
    public void onProgressChange(int current, int max) {
        DebugLog.e(current + "--" + max);
        if (current == iMax) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.e(requestCode + "--" + resultCode);
        // Only login requests (code 1) that return result code 2 trigger a reload, which refreshes
        // the favourite state and the other user-dependent data.
        if(requestCode== 1&&resultCode== 2){
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
