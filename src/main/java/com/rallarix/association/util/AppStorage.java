package com.rallarix.association.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.umeng.socialize.bean.g;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.sso.j;
import com.umeng.socialize.sso.o;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;

@SuppressLint("SimpleDateFormat")
public class AppStorage {

    public static int dipToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    public static File getAppDir(Context context) {
        File appCacheDir = null;
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
            appCacheDir = context.getCacheDir();
        } else {
            appCacheDir = context.getExternalCacheDir();
        }
        return appCacheDir;
    }

    private static final UMSocialService shareService = com.umeng.socialize.controller.a_2.a("com.umeng.share");

    public static void shareToAllPlatforms(Context context, String title, String content, String imageUrl, String targetUrl) {


        j qqSsoHandler = new j();
        o wxHandler = new o();

        UMImage urlImage = new UMImage(context, imageUrl);

        // 配置SSO
        shareService.a().a(qqSsoHandler);
        shareService.a().a(wxHandler);


        // 微信分享
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.a(title);
        weixinContent.c(content);
        weixinContent.b(targetUrl);
        weixinContent.a((UMediaObject) urlImage);
        shareService.a(weixinContent);

        // 微信朋友圈分享
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.c(content);
        circleMedia.a(title);
        circleMedia.a((UMediaObject) urlImage);
        circleMedia.b(targetUrl);
        shareService.a(circleMedia);

        // qq空间分享
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.c(content);
        qzone.b(targetUrl);
        qzone.a(title);
        qzone.a((UMediaObject) urlImage);
        shareService.a(qzone);

        // qq好友分享
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.a(title);
        qqShareContent.c(content);
        qqShareContent.b(targetUrl);
        qqShareContent.a((UMediaObject) urlImage);
        shareService.a(qqShareContent);

        TencentWbShareContent tencent = new TencentWbShareContent();
        tencent.a(title);
        tencent.c(content);
        tencent.a((UMediaObject) urlImage);
        tencent.b(targetUrl);
        shareService.a(tencent);

        SmsShareContent sms = new SmsShareContent();
        sms.c(content);
        sms.a(urlImage);
        shareService.a(sms);


        SinaShareContent sinaContent = new SinaShareContent();
        sinaContent.a(title);
        sinaContent.c(content);
        sinaContent.a((UMediaObject) urlImage);
        sinaContent.b(targetUrl);
        shareService.a(sinaContent);

        shareService.a().a(g.WEIXIN, g.WEIXIN_CIRCLE, g.QQ);

        shareService.a((Activity) context, false);
    }


}
