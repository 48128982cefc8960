/*
 * Stand-in for CrazyShadow (com.hitomi.cslibrary), which no registry serves: a plain shadow behind
 * the view (its elevation), never a change to the layout.
 */
package com.hitomi.cslibrary;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.View;

public class CrazyShadow {
    private final float radius;

    private CrazyShadow(float radius) {
        this.radius = radius;
    }

    public static class Builder {
        private float radius;

        public Builder setContext(Context context) {
            return this;
        }

        public Builder setDirection(int direction) {
            return this;
        }

        public Builder setShadowRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public Builder setCorner(float corner) {
            return this;
        }

        public Builder setBaseShadowColor(int color) {
            return this;
        }

        public Builder setImpl(String impl) {
            return this;
        }

        /**
         * Only the radius is used, and it is set as the view's elevation; the direction, corner,
         * colour and impl passed to the builder are ignored here, while the library draws its
         * shadow with them.
         */
        public CrazyShadow action(View view) {
            CrazyShadow shadow = new CrazyShadow(radius);
            if (view != null) ViewCompat.setElevation(view, shadow.radius);
            return shadow;
        }
    }
}
