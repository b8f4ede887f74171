/*
 * Declares only a callback that receives the View whose animation it sets up.
 */
package com.talvoro.shimmer;

import android.view.View;

public class ShimmerViewHelper {

    public interface AnimationSetupCallback {
        public void onSetupAnimation(View target);
    }
}
