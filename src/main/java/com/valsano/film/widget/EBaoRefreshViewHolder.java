/*
 * Custom pull-to-refresh header for the BGA refresh layout. It inflates a header with an optional
 * title, a status line and a frame animation. The layout's state callbacks switch the status text
 * between the pull-down, release and refreshing messages. The header view is built once, on first
 * request, and the state methods use the views it finds, so getRefreshHeaderView must run before
 * them. Ending a refresh restores the pull-down text and stops the animation.
 */
package com.valsano.film.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.valsano.film.R;

/**
 * 自定义下拉刷新
 *
 */
public class EBaoRefreshViewHolder extends BGARefreshViewHolder {
    private TextView tv_refresh_status;
    private TextView tv_title;
    private ImageView imageView;
    private String title;

    public EBaoRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
    }

    /**
     * @param title                header下显示的文字
     */
    public EBaoRefreshViewHolder(Context context, boolean isLoadingMoreEnabled, String title) {
        super(context, isLoadingMoreEnabled);
        this.title = title;
    }

    /**
     * 初始化头部区域的View，动态控制刷新状态信息
     */
    @Override
    public View getRefreshHeaderView() {
        if (mRefreshHeaderView == null) {
            mRefreshHeaderView = View.inflate(mContext, R.layout.ebao_refresh_header, null);
            mRefreshHeaderView.setBackgroundColor(0);
            imageView = (ImageView) mRefreshHeaderView.findViewById(R.id.iv_ebao);
            tv_title = (TextView) mRefreshHeaderView.findViewById(R.id.tv_title);
            if (title != null) {
                tv_title.setText(title);
            }
            tv_refresh_status = (TextView) mRefreshHeaderView.findViewById(R.id.tv_load_status);
            tv_refresh_status.setText(mPullDownRefreshText);
            imageView.setBackgroundResource(R.drawable.lottery_animlist);
            AnimationDrawable anim = (AnimationDrawable) imageView.getBackground();
            // The animation runs from inflation until onEndRefreshing stops it; the next pull
            // starts it again.
            anim.start();
            // Both background settings are checked in turn, so when both are set, the drawable
            // resource is applied last and is the one shown.
            if (mRefreshViewBackgroundColorRes != -1) {
                mRefreshHeaderView.setBackgroundResource(mRefreshViewBackgroundColorRes);
            }
            if (mRefreshViewBackgroundDrawableRes != -1) {
                mRefreshHeaderView.setBackgroundResource(mRefreshViewBackgroundDrawableRes);
            }
        }
        return mRefreshHeaderView;
    }

    /**
     * Left empty, so the header does not change with pull distance.
     */
    @Override
    public void handleScale(float scale, int moveYDistance) {
    }

    /**
     * These defaults apply until a setter replaces them. A new text only shows on the next header
     * build or state change, because the text is read only at those points.
     */
    private String mPullDownRefreshText = "下拉刷新!";
    private String mReleaseRefreshText = "释放更新!";
    private String mRefreshingText = "加载中...";

    public void setPullDownRefreshText(String pullDownRefreshText) {
        mPullDownRefreshText = pullDownRefreshText;
    }

    public void setReleaseRefreshText(String releaseRefreshText) {
        mReleaseRefreshText = releaseRefreshText;
    }

    public void setRefreshingText(String refreshingText) {
        mRefreshingText = refreshingText;
    }

    /**
     * Nothing is updated on idle; the text and the animation are reset in onEndRefreshing instead.
     */
    @Override
    public void changeToIdle() {
    }

    @Override
    public void changeToPullDown() {
        tv_refresh_status.setText(mPullDownRefreshText);
        ((AnimationDrawable) imageView.getBackground()).start();
    }

    @Override
    public void changeToReleaseRefresh() {
        tv_refresh_status.setText(mReleaseRefreshText);
    }

    @Override
    public void changeToRefreshing() {
        tv_refresh_status.setText(mRefreshingText);
    }

    /**
     * 停止动画
     */
    public void stopFrame() {
        // Checking isRunning first makes repeated calls harmless once the animation has stopped.
        AnimationDrawable anim = (AnimationDrawable) imageView.getBackground();
        if (anim.isRunning()) {
            anim.stop();
        }
    }

    @Override
    public void onEndRefreshing() {
        tv_refresh_status.setText(mPullDownRefreshText);
        stopFrame();
    }
}
