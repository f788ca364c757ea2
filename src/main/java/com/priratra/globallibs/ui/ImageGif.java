/*
 * Plays a frame animation on an ImageView by showing one drawable resource at a time and
 * scheduling the next after that frame's own delay. start stores the view and the two parallel
 * lists, registers for lifecycle events and shows the first frame. Each shown frame passes
 * onFrameTimeout to AppLogger.postDelayed, and onFrameTimeout shows the next frame. When the owner
 * is destroyed the view reference is cleared, so the next timeout returns early without scheduling
 * again and the chain stops.
 */
package com.priratra.globallibs.ui;

import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.List;

import common.AppLogger;

public class ImageGif implements LifecycleObserver {
    ImageView imageView;
    /**
     * Parallel lists of resource ids and delays; delays needs an entry at every index that frames
     * has.
     */
    List<Integer> delays, frames;
    int frameIndex = 0;

    private void onFrameTimeout() {
        showFrame();
    }

    private void showFrame() {
        if (imageView == null) {
            return;
        }
        var count = frames.size();
        // Wraps the ever-growing counter: with three frames, indices run 0, 1, 2, 0, 1 and so on.
        // frames must be non-empty, since the modulo divides by its size.
        int i = frameIndex % count;
        int frameId = frames.get(i);
        imageView.setImageResource(frameId);
        frameIndex++;
        AppLogger.postDelayed(delays.get(i), this::onFrameTimeout);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void destroy() {
        imageView = null;
    }

    public void start(LifecycleOwner lifecycle, ImageView imageView, List<Integer> delays, List<Integer> frames) {
        this.imageView = imageView;
        this.delays = delays;
        this.frames = frames;
        lifecycle.getLifecycle().addObserver(this);
        showFrame();
    }
}
