/*
 * Wraps one IWXAPI, created and registered with WEIXIN_APP_ID in the private constructor and
 * reached through getInstance. Each ShareContent subclass reports a share way, and shareByWebchat
 * switches on it to the matching private builder. That builder wraps the content in a WX object
 * and a WXMediaMessage, then hands it to sendReq, which picks the scene and sends it. The only
 * other state is bytes, which setBytes fills for one picture share and sharePicture clears.
 */
package com.obranor.widget;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shares text, pictures and web pages to WeChat through the open SDK. Callers build a content
 * object with one of the getShareContent* methods and pass it to shareByWebchat with a scene:
 * 0 chat (SendMessageToWX.Req.WXSceneSession), 1 moments (WXSceneTimeline).
 */
public class WechatShareManager {

    /** The app id registered with WeChat; the callback activity (wxapi.WXEntryActivity) uses it too. */
    public static final String WEIXIN_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Share-way codes returned by the ShareContent subclasses and switched on in shareByWebchat;
     * they are internal and never sent to WeChat.
     */
    private static final int WEIXIN_SHARE_WAY_TEXT = 1;
    private static final int WEIXIN_SHARE_WAY_PIC = 2;
    private static final int WEIXIN_SHARE_WAY_WEBPAGE = 3;

    /** Side in pixels of the thumbnail sent with picture and web page shares. */
    private static final int THUMB_SIZE = 150;

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static WechatShareManager mInstance;

    private Context mContext;
    private IWXAPI mWXApi;
    /** Encoded picture set by the caller before a picture share; sent as the image data. */
    private byte[] bytes;

    private WechatShareManager(Context context) {
        // The application context is kept so the singleton doesn't hold on to the activity that
        // first asked for it.
        mContext = context.getApplicationContext();
        mWXApi = WXAPIFactory.createWXAPI(mContext, WEIXIN_APP_ID, true);
        // Registration with the app id is done before any sendReq can run on this API.
        mWXApi.registerApp(WEIXIN_APP_ID);
    }

    /**
     * synchronized so that two threads calling at first use can't create two instances; the
     * context passed in later calls is ignored.
     */
    public static synchronized WechatShareManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new WechatShareManager(context);
        }
        return mInstance;
    }

    /**
     * Sets the encoded picture (e.g. JPEG bytes) that the next picture share sends.
     */
    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public ShareContent getShareContentText(String content) {
        return new ShareContentText(content);
    }

    /**
     * A picture share of the bytes set by setBytes, with bitmap as its thumbnail. The callers pass 0 for
     * pictureResource: the picture never comes from a drawable.
     */
    public ShareContent getShareContentPicture(int pictureResource, Bitmap bitmap) {
        return new ShareContentPicture(bitmap);
    }

    /**
     * A web page share without a thumbnail (the callers pass 0 for pictureResource).
     */
    public ShareContent getShareContentWebpag(String title, String content, String url, int pictureResource) {
        return new ShareContentWebpage(title, content, url);
    }

    /**
     * Sends the content to WeChat. shareType is the scene: 0 chat, 1 moments.
     */
    public void shareByWebchat(ShareContent shareContent, int shareType) {
        // A share way not listed here sends nothing.
        switch (shareContent.getShareWay()) {
            case WEIXIN_SHARE_WAY_TEXT:
                shareText((ShareContentText) shareContent, shareType);
                break;
            case WEIXIN_SHARE_WAY_PIC:
                sharePicture((ShareContentPicture) shareContent, shareType);
                break;
            case WEIXIN_SHARE_WAY_WEBPAGE:
                shareWebPage((ShareContentWebpage) shareContent, shareType);
                break;
        }
    }

    private void shareText(ShareContentText shareContent, int shareType) {
        WXTextObject textObj = new WXTextObject(shareContent.content);
        WXMediaMessage msg = new WXMediaMessage(textObj);
        // The text is also set as the message description.
        msg.description = shareContent.content;
        sendReq(buildTransaction("text"), msg, shareType);
    }

    private void sharePicture(ShareContentPicture shareContent, int shareType) {
        Bitmap bitmap = shareContent.bitmap;
        WXImageObject imgObj;
        // bytes take priority over the content's bitmap, so a picture set earlier with setBytes is
        // sent even though the content object carries only the bitmap.
        if (bytes != null) {
            imgObj = new WXImageObject(bytes);
            // The bytes belong to this one share; a later share without setBytes uses its bitmap.
            bytes = null;
        } else {
            imgObj = new WXImageObject(bitmap);
        }
        WXMediaMessage msg = new WXMediaMessage(imgObj);
        // The bitmap becomes the thumbnail even when bytes supplied the picture; with no bitmap,
        // the message is sent without a thumbnail.
        if (bitmap != null) {
            msg.thumbData = thumbData(bitmap);
        }
        sendReq(buildTransaction("img"), msg, shareType);
    }

    private void shareWebPage(ShareContentWebpage shareContent, int shareType) {
        WXWebpageObject webpage = new WXWebpageObject();
        // No thumbnail is attached to web page shares.
        webpage.webpageUrl = shareContent.url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareContent.title;
        msg.description = shareContent.content;
        sendReq(buildTransaction("webpage"), msg, shareType);
    }

    private void sendReq(String transaction, WXMediaMessage msg, int shareType) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transaction;
        req.message = msg;
        // 1 maps to moments; 0 and any other value go to a chat.
        req.scene = shareType == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        mWXApi.sendReq(req);
    }

    /** A THUMB_SIZE square JPEG of bitmap, small enough for WeChat's thumbnail limit. */
    private static byte[] thumbData(Bitmap bitmap) {
        // Scaled to exactly THUMB_SIZE by THUMB_SIZE whatever the source proportions, then JPEG
        // quality 85 keeps the data small.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }

    private static String buildTransaction(String type) {
        // The type plus the current time in milliseconds, so requests made in different
        // milliseconds get different transaction ids, e.g. "img" followed by the millisecond
        // count.
        return type + System.currentTimeMillis();
    }

    /** Content of one share; the subclass decides how it is sent. */
    public abstract static class ShareContent {
        /**
         * Package-private, so only classes in this package can add share ways; shareByWebchat
         * casts according to the returned code, so each subclass must return the code that matches
         * its own class.
         */
        abstract int getShareWay();
    }

    public static class ShareContentText extends ShareContent {
        private final String content;

        ShareContentText(String content) {
            this.content = content;
        }

        @Override
        int getShareWay() {
            return WEIXIN_SHARE_WAY_TEXT;
        }
    }

    public static class ShareContentPicture extends ShareContent {
        private final Bitmap bitmap;

        ShareContentPicture(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        int getShareWay() {
            return WEIXIN_SHARE_WAY_PIC;
        }
    }

    public static class ShareContentWebpage extends ShareContent {
        private final String title;
        private final String content;
        private final String url;

        ShareContentWebpage(String title, String content, String url) {
            this.title = title;
            this.content = content;
            this.url = url;
        }

        @Override
        int getShareWay() {
            return WEIXIN_SHARE_WAY_WEBPAGE;
        }
    }
}
