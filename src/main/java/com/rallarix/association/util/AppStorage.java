/*
 * Collects small Android helpers: density-based unit conversion, choice of a cache directory, and
 * setup of one shared Umeng share service. shareToAllPlatforms fills that service with the same
 * title, text, image and link for each platform's content type and then opens its share panel.
 * Each call therefore replaces what the previous call set.
 */
package com.rallarix.association.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;

@SuppressLint("SimpleDateFormat")
public class AppStorage {

    /**
     * Multiplies by the screen density and adds 0.5 before truncating, which rounds positive
     * values to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5, giving 5.
     */
    public static int dipToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Uses the same rounding with scaledDensity, which also follows the user's font size setting.
     */
    public static int spToPx(Context context, float sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    public static File getAppDir(Context context) {
        File appCacheDir = null;
        // The internal cache is used only when external storage is both unmounted and removable;
        // in every other case the external cache directory is returned.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
            appCacheDir = context.getCacheDir();
        } else {
            appCacheDir = context.getExternalCacheDir();
        }
        return appCacheDir;
    }

    /**
     * One service for the whole process; each shareToAllPlatforms call overwrites its SSO handlers
     * and share content.
     */
    private static final UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");

    /**
     * The context must be an Activity, because openShare receives it through a cast at the end;
     * any other Context throws ClassCastException there.
     */
    public static void shareToAllPlatforms(Context context, String title, String content, String imageUrl, String targetUrl) {


        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler();
        UMWXHandler wxHandler = new UMWXHandler();

        // One image object built from imageUrl is shared by every platform's content below.
        UMImage urlImage = new UMImage(context, imageUrl);

        // 配置SSO
        shareService.getConfig().setSsoHandler(qqSsoHandler);
        shareService.getConfig().setSsoHandler(wxHandler);


        // 微信分享
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setTitle(title);
        weixinContent.setShareContent(content);
        weixinContent.setTargetUrl(targetUrl);
        weixinContent.setShareImage(urlImage);
        shareService.setShareMedia(weixinContent);

        // 微信朋友圈分享
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(content);
        circleMedia.setTitle(title);
        circleMedia.setShareImage(urlImage);
        circleMedia.setTargetUrl(targetUrl);
        shareService.setShareMedia(circleMedia);

        // qq空间分享
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(content);
        qzone.setTargetUrl(targetUrl);
        qzone.setTitle(title);
        qzone.setShareImage(urlImage);
        shareService.setShareMedia(qzone);

        // qq好友分享
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setTitle(title);
        qqShareContent.setShareContent(content);
        qqShareContent.setTargetUrl(targetUrl);
        qqShareContent.setShareImage(urlImage);
        shareService.setShareMedia(qqShareContent);

        TencentWbShareContent tencent = new TencentWbShareContent();
        tencent.setTitle(title);
        tencent.setShareContent(content);
        tencent.setShareImage(urlImage);
        tencent.setTargetUrl(targetUrl);
        shareService.setShareMedia(tencent);

        // The SMS content gets only text and image, with no title or target link.
        SmsShareContent sms = new SmsShareContent();
        sms.setShareContent(content);
        sms.setShareImage(urlImage);
        shareService.setShareMedia(sms);


        SinaShareContent sinaContent = new SinaShareContent();
        sinaContent.setTitle(title);
        sinaContent.setShareContent(content);
        sinaContent.setShareImage(urlImage);
        sinaContent.setTargetUrl(targetUrl);
        shareService.setShareMedia(sinaContent);

        // Sets the panel's platform list to WeChat, WeChat Moments and QQ.
        shareService.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ);

        shareService.openShare((Activity) context, false);
    }


}
