package com.like;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the LikeButton library (not served here): a toggle that shows its state as a
 * colour and reports each tap to its listener as liked or unliked.
 */
public class LikeButton extends ImageView {
    private boolean liked;
    private OnLikeListener listener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            setLiked(!liked);
            if (listener != null) {
                if (liked) {
                    listener.liked(this);
                } else {
                    listener.unliked(this);
                }
            }
        });
        setLiked(false);
    }

    public void setLiked(Boolean liked) {
        this.liked = liked;
        // A plain colour here; the library shows like and unlike icons with an animation.
        setBackgroundColor(liked ? Color.rgb(229, 57, 53) : Color.rgb(158, 158, 158));
    }

    public boolean isLiked() {
        return liked;
    }

    public void setOnLikeListener(OnLikeListener listener) {
        this.listener = listener;
    }
}
