/*
 * RecyclerView holder that inflates an item layout and sets up its child views by id. Each child
 * found is cached in a SparseArray, so later calls skip findViewById. Setters return the holder so
 * calls can be chained. Image setters load through Glide with the application context, and some
 * draw the bitmap with rounded corners. A static helper prefixes relative image paths with a fixed
 * domain.
 */
package com.obranor.youlezhuan.quickadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obranor.youlezhuan.AppApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class RViewHolder extends RecyclerView.ViewHolder {
    /**
     * Prefix that getURLWithSize puts in front of image paths without an http or https scheme.
     */
    public static final String IMAGE_DOMAIN = "http://images.example";
    private Context mContext;
    /**
     * Maps a view id to the child found under mConvertView; entries stay for the life of the
     * holder.
     */
    private SparseArray<View> mViews;
    private View mConvertView;

    public RViewHolder(View itemView) {
        super(itemView);
        mConvertView = itemView;
        mContext = itemView.getContext();
        mViews = new SparseArray<>();
    }

    /**
     * Inflates with attachToRoot false, so the RecyclerView attaches the item itself; viewType is
     * not read.
     */
    public static RViewHolder get(Context context, ViewGroup parent, int layoutId, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new RViewHolder(itemView);
    }

    /**
     * 获取保存在集合中的view，如果不存在则进行创建并存到集合中
     *
     * @param viewId viewId
     * @param <T>    view对应的类型
     * @return 保存在集合中的view
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A missing id also stores null, and SparseArray returns null for it, so that id is
        // searched again on the next call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * This setter, setImageResource, setWeight, setWidth, setHeight and setImageBitmap return the
     * plain ViewHolder type, so a chain that follows them needs a cast to reach the RViewHolder
     * setters.
     */
    public RecyclerView.ViewHolder setText(int viewId, String string) {
        TextView textView = getView(viewId);
        textView.setText(string);
        return this;
    }

    // 通过图片id加载图片
    public RecyclerView.ViewHolder setImageResource(int viewId, int drawableId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(drawableId);
        return this;
    }

    //通过绑定的id设置控件的权重
    public RecyclerView.ViewHolder setWeight(int viewId, int weight) {
        // Width 0 with a weight lets the LinearLayout parent share out the space; the target must
        // sit directly in a LinearLayout for these params to apply.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight);
        View view = retrieveView(viewId);
        view.setLayoutParams(layoutParams);
        return this;
    }

    //设置控件的宽度
    public RecyclerView.ViewHolder setWidth(int viewId, int width) {
        // Casts to RelativeLayout, so the id must name one; it only raises the minimum width and
        // leaves the layout params as they are.
        RelativeLayout relativeLayout = retrieveView(viewId);
        relativeLayout.setMinimumWidth(width);
        return this;
    }

    //设置控件的高度
    public RecyclerView.ViewHolder setHeight(int viewId, int height) {
        // The id must name a ListView that already has layout params, for example one inflated
        // inside its parent, or params.height fails.
        ListView listView = retrieveView(viewId);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height;
        listView.setLayoutParams(params);
        return this;
    }

    public RecyclerView.ViewHolder setImageBitmap(int viewId, Bitmap bmp) {
        ImageView imageView = getView(viewId);
        imageView.setImageBitmap(bmp);
        return this;
    }

    /**
     * 获取保存在集合中的view，如果不存在则进行创建并存到集合中
     *
     * @param viewId viewId
     * @param <T>    view对应的类型
     * @return 保存在集合中的view
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T retrieveView(int viewId) {
        // Same cache lookup as getView; private, for the setters below.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * 为指定先viewId设置背景颜色
     *
     * @param viewId view的id
     * @param color  颜色int值
     */
    public RViewHolder setBackgroundColor(int viewId, int color) {
        View view = retrieveView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    /**
     * 为指定先viewId设置背景图片
     *
     * @param viewId     view的id
     * @param resourceId 图片资源id
     */
    public RViewHolder setBackgroundRes(int viewId, int resourceId) {
        View view = retrieveView(viewId);
        view.setBackgroundResource(resourceId);
        return this;
    }

    /**
     * 为指定先viewId设置文本字体颜色
     *
     * @param viewId   view的id
     * @param colorInt 颜色int值
     */
    public RViewHolder setTextColor(int viewId, int colorInt) {
        TextView textView = retrieveView(viewId);
        textView.setTextColor(colorInt);
        return this;
    }

    /**
     * 为指定viewId的TextView设置文字颜色
     *
     * @param viewId   view的id
     * @param colorInt 颜色资源id
     */
    public RViewHolder setTextColorRes(int viewId, int colorInt) {
        TextView textView = retrieveView(viewId);
        // Turns a color resource id into its color value before applying it; setTextColor takes a
        // color value directly.
        textView.setTextColor(mContext.getResources().getColor(colorInt));
        return this;
    }

    /**
     * 为指定viewId的view塞入drawbale
     */
    public RViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = retrieveView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    /**
     * 为ImageView设置图片
     *
     * @param viewId    imageView的id
     * @param url       图片url
     * @param context   context对象
     * @param loadImage 加载中显示的占位图片资源id，为0时不设置
     */
    public RViewHolder setImageUrl(int viewId, String url, Context context, int loadImage) {
        ImageView view = retrieveView(viewId);
        // A loadImage of 0 means no placeholder is shown while the image loads.
        if (loadImage != 0) {
            Glide.with(AppApplication.getInstance()).load(url).placeholder(loadImage).into(view);
        } else {
            Glide.with(AppApplication.getInstance()).load(url).into(view);
        }
        return this;
    }

    public RViewHolder setRadiusImageUrl(int viewId, String url, final Context context, int loadImage, final float radius) {
        final ImageView view = retrieveView(viewId);
        if (loadImage != 0) {
            // Decoding in RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888. Skipping the
            // memory cache and disk cache makes Glide reload and decode the image each time the
            // holder is bound.
            Glide.with(AppApplication.getInstance()).load(url)
                    .asBitmap().centerCrop()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(loadImage)
                    .dontAnimate()
                    .into(new BitmapImageViewTarget(view) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(AppApplication.getInstance().getResources(), resource);
                            circularBitmapDrawable.setCornerRadius(radius);
                            view.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        } else {
            // Same request as the branch above, minus the placeholder.
            Glide.with(AppApplication.getInstance()).load(url)
                    .asBitmap().centerCrop()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontAnimate()
                    .into(new BitmapImageViewTarget(view) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(AppApplication.getInstance().getResources(), resource);
                            circularBitmapDrawable.setCornerRadius(radius);
                            view.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }
        return this;
    }

    /**
     * 为不以http://或https://开头的图片地址补全图片域名
     */
    public static String getURLWithSize(String url) {
        // Only non-empty paths without an http or https scheme get the prefix, for example
        // "/a.png" becomes the domain followed by "/a.png". Null, empty and absolute URLs are
        // returned unchanged.
        if (url != null && url.length() != 0 && !url.startsWith("http://") && !url.startsWith("https://")) {
            return IMAGE_DOMAIN + url;
        } else {
            return url;
        }

    }

    /**
     * 设置指定viewId的view的visable属性
     */
    public RViewHolder setVisible(int viewId, boolean visible) {
        View view = retrieveView(viewId);
        // GONE rather than INVISIBLE, so a hidden view gives up its space in the layout.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 设置指定viewId的view的enable属性
     */
    public RViewHolder setEnable(int viewId, boolean enable) {
        View view = retrieveView(viewId);
        view.setEnabled(enable);
        return this;
    }

    /**
     * 为指定viewId的进度条设置当前进度
     *
     * @param viewId   进度条的id
     * @param progress 当前进度
     */
    public RViewHolder setProgress(int viewId, int progress) {
        ProgressBar progressBar = retrieveView(viewId);
        progressBar.setProgress(progress);
        return this;
    }

    /**
     * 为指定viewId的进度条设置当前进度和最大进度
     */
    public RViewHolder setProgress(int viewId, int progress, int max) {
        ProgressBar progressBar = retrieveView(viewId);
        // The max is set before the progress because ProgressBar clamps progress to its current
        // max: progress 150 with max 200 would otherwise be cut to the old max.
        progressBar.setMax(max);
        progressBar.setProgress(progress);
        return this;
    }

    public RViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = retrieveView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public RViewHolder setOnTouchListener(int viewId, View.OnTouchListener listener) {
        View view = retrieveView(viewId);
        view.setOnTouchListener(listener);
        return this;
    }

    public RViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        View view = retrieveView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }

    public RViewHolder setChecked(int viewId, boolean checked) {
        // The cast fails unless the view implements Checkable, for example a CheckBox.
        Checkable view = (Checkable) retrieveView(viewId);
        view.setChecked(checked);
        return this;
    }

    public RViewHolder setAdapter(int viewId, Adapter adapter) {
        // The cast fails unless the id names an AdapterView, for example a ListView.
        AdapterView view = (AdapterView) retrieveView(viewId);
        view.setAdapter(adapter);
        return this;
    }

    /**
     * Returns the inflated item root that every id lookup searches.
     */
    public View getView() {
        return mConvertView;
    }
}
