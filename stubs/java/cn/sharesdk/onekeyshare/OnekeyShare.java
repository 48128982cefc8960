/*
 * Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare), a share service that can't be had:
 * show() offers Wechat, WechatMoments and ShortMessage (and the custom logo button when set); for the
 * one picked it builds the ShareParams, runs the customize callback and logs what would be shared.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import cn.sharesdk.framework.Platform;

public class OnekeyShare {
    public static final String[] PLATFORMS = {"Wechat", "WechatMoments", "ShortMessage"};
    /** The params of the last share, for whoever wants to see what went out. */
    public static Platform.ShareParams lastShared;
    private String titleUrl, url, imageUrl, customLabel;
    private View.OnClickListener customListener;
    private ShareContentCustomizeCallback callback;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
    public void setUrl(String url) { this.url = url; }
    public void setSite(String site) { }
    public void setSiteUrl(String siteUrl) { }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.callback = callback;
    }

    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        this.customLabel = label;
        this.customListener = listener;
    }

    public void show(Context context) {
        final String[] items = new String[PLATFORMS.length + (customLabel == null ? 0 : 1)];
        System.arraycopy(PLATFORMS, 0, items, 0, PLATFORMS.length);
        if (customLabel != null) items[PLATFORMS.length] = customLabel;
        new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which < PLATFORMS.length) share(PLATFORMS[which]);
                else customListener.onClick(null);
            }
        }).show();
    }

    /** Shares to the named platform: params from the setters, then the customize callback. */
    public Platform.ShareParams share(String platformName) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitleUrl(titleUrl);
        params.setUrl(url);
        params.setImageUrl(imageUrl);
        if (callback != null) callback.onShare(new Platform(platformName), params);
        lastShared = params;
        Log.i("OnekeyShare", "share to " + platformName + ": " + params);
        return params;
    }
}
