/*
 * Builds a poster image from three setters and createImage. The setters fill the inflated
 * share_view layout and keep the background bitmap. createImage sizes the whole view from that
 * bitmap, lays it out by hand and renders it. Call the setters first, since createImage only reads
 * what they left.
 */
package com.obranor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obranor.youlezhuan.R;

/**
 * Off-screen poster for picture shares: a background picture with an optional line of text and a
 * QR code at the bottom. It is never attached to a window; createImage lays it out and draws it
 * into a bitmap, so it can be built on a worker thread.
 */
public class ShareView extends RelativeLayout {

    /** Width of the drawn poster in pixels; the height follows the background's aspect ratio. */
    private static final int IMAGE_WIDTH = 720;
    /** Poster height used when there is no background picture. */
    private static final int DEFAULT_HEIGHT = 1280;

    private ImageView iv_share_view_back;
    private ImageView iv_share_view_zxing;
    private TextView text_share_view;
    private Bitmap backPic;

    public ShareView(Context context) {
        super(context);
        // Inflates share_view into this layout directly, so the child views exist as soon as the
        // constructor returns.
        View view = LayoutInflater.from(context).inflate(R.layout.share_view, this);
        iv_share_view_back = (ImageView) view.findViewById(R.id.iv_share_view_back);
        iv_share_view_zxing = (ImageView) view.findViewById(R.id.iv_share_view_zxing);
        text_share_view = (TextView) view.findViewById(R.id.text_share_view);
    }

    public void setZxing(Bitmap zxing) {
        iv_share_view_zxing.setImageBitmap(zxing);
    }

    /**
     * The bitmap is kept as well as shown, because createImage derives the poster height from its
     * proportions.
     */
    public void setBackPic(Bitmap backPic) {
        this.backPic = backPic;
        iv_share_view_back.setImageBitmap(backPic);
    }

    public void setText(String text) {
        text_share_view.setText(text);
        // GONE rather than INVISIBLE, so a null or empty text takes no room in the layout.
        text_share_view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Lays the poster out at IMAGE_WIDTH pixels wide and draws it on a white bitmap.
     */
    public Bitmap createImage() {
        int height = DEFAULT_HEIGHT;
        if (backPic != null && backPic.getWidth() > 0) {
            // Uses integer arithmetic: a 1080 by 1920 background gives 720 * 1920 / 1080 = 1280,
            // and a 1000 by 1500 one gives 1080.
            height = IMAGE_WIDTH * backPic.getHeight() / backPic.getWidth();
        }
        // The view is never attached, so nothing else measures or lays it out; without these two
        // calls its children would have zero size and draw nothing.
        measure(MeasureSpec.makeMeasureSpec(IMAGE_WIDTH, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        layout(0, 0, IMAGE_WIDTH, height);
        Bitmap bitmap = Bitmap.createBitmap(IMAGE_WIDTH, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filled white first so that transparent parts of the layout come out white in the bitmap
        // rather than transparent.
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        return bitmap;
    }
}
