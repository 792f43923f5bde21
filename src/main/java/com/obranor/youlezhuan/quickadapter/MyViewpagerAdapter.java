/*
 * Feeds a ViewPager with rounded-corner images loaded by Glide from a list of URLs and makes it
 * scroll without end. A very large page count is wrapped back onto the list with a modulo. A click
 * on a page reports the wrapped list index to an optional listener.
 */
package com.obranor.youlezhuan.quickadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obranor.youlezhuan.AppApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.List;

public class MyViewpagerAdapter extends PagerAdapter{
    private Context context;
    private List<String> imageUrls;

    public MyViewpagerAdapter(List<String> imageUrls, Context context){
        this.context=context;
        this.imageUrls =imageUrls;
    }
    /**
     * Stays null until setOnItemClickListener is called; clicks are ignored until then.
     */
    public OnItemClickListener mListener;
    @Override
    public int getCount() {
        // Lets the pager scroll for as long as the user likes, while instantiateItem maps every
        // position back onto imageUrls.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        try {
            // The URL index is position modulo the list size: with 3 URLs, page 7 loads URL 1. An
            // empty list makes the modulo throw, which the catch swallows, so the page is returned
            // without being added to the container.
            Glide.with(AppApplication.getInstance()).load(imageUrls.get(position%imageUrls.size()))
                    .asBitmap().centerCrop()
                    .dontAnimate()
                    .into(new BitmapImageViewTarget(imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(AppApplication.getInstance().getResources(), resource);
                            circularBitmapDrawable.setCornerRadius(20);
                            // Here view is the target's own ImageView, which receives the bitmap
                            // with 20-pixel rounded corners.
                            view.setImageDrawable(circularBitmapDrawable);
                        }
                    });
            container.addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(mListener != null)
                    {
                        // The page is disabled on its first click, so the listener has to
                        // re-enable it before it can fire again.
                        v.setEnabled(false);
                        int index =(position%imageUrls.size());
                        mListener.setOnItemClick(v,index);
                    }
                }
            });
        } catch (Exception e) {
        }
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object returned by instantiateItem is the view itself, which is why
        // isViewFromObject compares by identity.
        container.removeView((View)object);
    }
    public void setOnItemClickListener(OnItemClickListener mListener)
    {
        this.mListener=mListener;
    }
    public interface  OnItemClickListener{
        void setOnItemClick(View v, int position);
    }
}
