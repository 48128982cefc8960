/*
 * Stand-in for BGABannerT, a variant of BGABanner that the served bga-banner lacks: the served
 * BGABanner, with a Delegate and an Adapter that pass the BGABannerT.
 */
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BGABannerT extends BGABanner {
    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABannerT banner, V itemView, M model, int position);
    }

    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABannerT banner, V itemView, M model, int position);
    }

    public BGABannerT(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setDelegate(final Delegate delegate) {
        super.setDelegate(new BGABanner.Delegate() {
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
                delegate.onBannerItemClick(BGABannerT.this, itemView, model, position);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(final Adapter adapter) {
        super.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
                adapter.fillBannerItem(BGABannerT.this, itemView, model, position);
            }
        });
    }
}
