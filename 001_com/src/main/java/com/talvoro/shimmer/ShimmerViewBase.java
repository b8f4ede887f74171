/*
 * Contract for a shimmer-capable view: an on/off shimmering state, a set-up flag and
 * ShimmerViewHelper callback, and get/set access to a gradient X offset plus primary and
 * reflection colors.
 */
package com.talvoro.shimmer;

public interface ShimmerViewBase {

    public void setShimmering(boolean isShimmering);

    public boolean isShimmering();

    public boolean isSetUp();

    public void setAnimationSetupCallback(ShimmerViewHelper.AnimationSetupCallback callback);

    public float getGradientX();

    public void setGradientX(float gradientX);

    public int getPrimaryColor();

    public void setPrimaryColor(int primaryColor);

    public int getReflectionColor();

    public void setReflectionColor(int reflectionColor);
}
