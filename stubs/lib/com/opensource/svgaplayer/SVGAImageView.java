package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the SVGA animation library (outside code): holds the animation and its frame and
 * reports steps to the callback; it draws nothing.
 */
public class SVGAImageView extends ImageView {

    private SVGAVideoEntity videoItem;
    private SVGACallback callback;
    private boolean animating;
    private int frame;

    public SVGAImageView(Context context) {
        this(context, null);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public SVGAVideoEntity getVideoItem() {
        return videoItem;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public boolean isAnimating() {
        return animating;
    }

    public int getFrame() {
        return frame;
    }

    public void startAnimation() {
        if (videoItem == null) return;
        // Only the flag is set and the view shown: no frames advance, so onStep, onRepeat and
        // onFinished never come from playing, unlike the library, which runs the animation and
        // reports its steps.
        animating = true;
        setVisibility(VISIBLE);
    }

    /** Moves to the frame and, with andPlay, plays on from it. */
    public void stepToFrame(int frame, boolean andPlay) {
        if (videoItem == null) return;
        this.frame = Math.max(0, Math.min(frame, videoItem.getFrames() - 1));
        if (callback != null) callback.onStep(this.frame, (this.frame + 1) / (double) videoItem.getFrames());
        if (andPlay) startAnimation();
    }

    public void pauseAnimation() {
        animating = false;
        if (callback != null) callback.onPause();
    }

    public void stopAnimation() {
        stopAnimation(false);
    }

    public void stopAnimation(boolean clear) {
        boolean was = animating;
        animating = false;
        if (clear) clear();
        if (was && callback != null) callback.onFinished();
    }

    public void clear() {
        videoItem = null;
        frame = 0;
    }
}
