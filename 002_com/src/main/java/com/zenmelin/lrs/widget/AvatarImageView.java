/*
 * A FrameLayout that stacks two full-size ImageViews; the avatar is below and the headwear above
 * because of the order they are added. Each setter updates only its own layer through ImageLoader.
 * The constructor calls both setters with null, so a new view starts with the default avatar and
 * the headwear hidden.
 */
package com.zenmelin.lrs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.zenmelin.lrs.util.ImageLoader;
import com.zenmelin.wolf.common.ResourceHelper;

/** An avatar with the headwear drawn over it; no url shows the default avatar and no headwear. */
public class AvatarImageView extends FrameLayout {
    private final ImageView avatar;
    private final ImageView headWear;

    public AvatarImageView(Context context) {
        this(context, null);
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        avatar = new ImageView(context);
        headWear = new ImageView(context);
        // Added first, so it is drawn first, under the headwear.
        addView(avatar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(headWear, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setAvatarUrl(null);
        setHeadWearUrl(null);
    }

    public void setAvatarUrl(String url) {
        if (url == null || url.isEmpty()) {
            // Set directly rather than through Glide, so it appears at once. The drawable is found
            // by name at runtime.
            avatar.setImageResource(ResourceHelper.getDrawableId("ui_default_avatar"));
        } else {
            // Loaded with the circle crop, unlike the headwear.
            ImageLoader.loadAvatar(getContext(), avatar, url);
        }
    }

    public void setHeadWearUrl(String url) {
        // Hiding the layer on an empty url keeps an earlier headwear picture from showing after
        // the url is cleared.
        headWear.setVisibility(url == null || url.isEmpty() ? GONE : VISIBLE);
        if (url != null && !url.isEmpty()) ImageLoader.loadHead(getContext(), headWear, url);
    }
}
