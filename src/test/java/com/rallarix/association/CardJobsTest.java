package com.rallarix.association;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rallarix.association.custom.HorizontalListView;
import com.rallarix.association.custom.UserSession;
import com.rallarix.association.fragment.CardFragment;

import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The card jobs from the main screen: the Card tab, cards, company photos, products, avatar and sharing. */
public class CardJobsTest extends AppTestSupport {

    /** Logs in through the login screen and returns the main screen. */
    private FragmentActivity login(String phone, String password) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putBoolean("guided", true).commit();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        final LoginActivity login = waitForStart(welcome, LoginActivity.class);
        type(login, R.id.login_phone, phone);
        type(login, R.id.psw, password);
        click(login, R.id.login_btn);
        waitUntil("login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(login).peekNextStartedActivity() != null;
            }
        });
        // DEV: MainActivity cannot start until the Team tab lands; host the Card tab in a bare activity.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CardFragment()).commit();
        UserSession.getInstance().screenWidth = 480;
        return host;
    }

    /** The Card tab's view. */
    private static View cardTab(FragmentActivity main) {
        return main.findViewById(android.R.id.content);
    }

    /** The visible TextViews under root that show exactly text. */
    private static List<TextView> texts(View root, String text) {
        List<TextView> found = new ArrayList<TextView>();
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            found.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i), text));
            }
        }
        return found;
    }

    /** The list row around a view: its nearest ancestor holding the view with id. */
    private static View rowWith(View view, int id) {
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        return view;
    }

    private void waitForText(final View root, final String text) throws Exception {
        waitUntil("\"" + text + "\" on screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
                root.layout(0, 0, 480, root.getMeasuredHeight());
                return !texts(root, text).isEmpty();
            }
        });
    }


    private static View content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /** Hands the finished activity's result back to the one that started it, as Android does. */
    private static void returnResult(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the activity to ask another app (gallery, camera, crop) for a result and answers it. */
    private Intent answer(final Activity activity, String action, int resultCode, Intent data) throws Exception {
        waitUntil(action, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivityForResult() != null;
            }
        });
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(action, request.getAction());
        shadowOf(activity).receiveResult(request, resultCode, data);
        ShadowLooper.idleMainLooper();
        return request;
    }

    /** A gallery pick: a content Uri whose stream is a width by height PNG. */
    private static Intent galleryPick(int id, int width, int height) throws Exception {
        Uri uri = Uri.parse("content://media/external/images/media/" + id);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        return new Intent().setData(uri);
    }

    /** Lays the list out and tells whether it shows count cells. */
    private static Callable<Boolean> cells(final AbsListView list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 800);
                return list.getChildCount() == count;
            }
        };
    }

    /** A finger tap on the middle of child, sent to its parent. */
    private static void tap(View parent, View child) {
        float x = (child.getLeft() + child.getRight()) / 2f;
        float y = (child.getTop() + child.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void waitForFinish(final Activity activity) throws Exception {
        waitUntil(activity.getClass().getSimpleName() + " to finish", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** The rows of a stub table that belong to the user. */
    private List<JSONObject> rowsOf(String table, int userId) {
        synchronized (server.store) {
            return server.store.findAll(table, "userId", userId);
        }
    }

    @Test
    public void cardTabOpensAnExchangedCardWithDecodedContactsAndCalls() throws Exception {
        FragmentActivity main = login("13761234567", "qiming2024");
        View tab = cardTab(main);
        waitForText(tab, "李娜");

        View row = rowWith(texts(tab, "李娜").get(0), R.id.phone);
        row.findViewById(R.id.phone).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13906582233", call.getDataString());

        row.performClick();
        MyCardActivity card = waitForStart(main, MyCardActivity.class);
        View page = card.findViewById(android.R.id.content);
        waitForText(page, "0574-87654321");
        assertTrue(!texts(page, "lina@dasheng.com").isEmpty());
        assertTrue(!texts(page, "达盛电子提供电子元器件与跨境电商供应链服务。").isEmpty());
        assertTrue(card.findViewById(R.id.contact_layout).isShown());
    }

    @Test
    public void ownCardEditsItsDescriptionAndAddsViewsAndDeletesCompanyPhotos() throws Exception {
        FragmentActivity main = login("13761234567", "qiming2024");
        waitForText(cardTab(main), "我的名片");
        click(main, R.id.mycard);
        final MyCardActivity card = waitForStart(main, MyCardActivity.class);
        waitForText(content(card), "启明餐饮经营连锁中餐品牌。");

        click(card, R.id.item_desc_modify);
        ModifyDescActivity desc = waitForStart(card, ModifyDescActivity.class);
        type(desc, R.id.content, "启明餐饮，连锁中餐二十家门店。");
        click(desc, R.id.complete);
        waitForFinish(desc);
        returnResult(desc, card);
        waitForText(content(card), "启明餐饮，连锁中餐二十家门店。");
        assertEquals("启明餐饮，连锁中餐二十家门店。", rowsOf("cards", 3).get(0).optString("desc"));

        click(card, R.id.item_photo_modify);
        final PhotoActivity photos = waitForStart(card, PhotoActivity.class);
        waitForText(content(photos), "相册");
        GridView grid = (GridView) photos.findViewById(R.id.grid);
        waitUntil("the add cell", cells(grid, 1));
        grid.getChildAt(0).findViewById(R.id.photo_add).performClick();
        clickInDialog(R.id.photo);
        answer(photos, Intent.ACTION_GET_CONTENT, Activity.RESULT_OK, galleryPick(7, 1200, 900));
        waitUntil("the uploaded photo", cells(grid, 2));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        String url = rowsOf("companyPictures", 3).get(0).optString("pictureThumb");
        assertEquals(400, BitmapFactory.decodeStream(new java.net.URL(url).openStream()).getWidth());

        click(photos, R.id.back);
        returnResult(photos, card);
        final HorizontalListView strip = (HorizontalListView) card.findViewById(R.id.horizontallistview1);
        waitUntil("the photo strip", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                content(card).measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
                return strip.isShown() && strip.getChildCount() == 1;
            }
        });
        tap(strip, strip.getChildAt(0));
        PhotoMaxActivity large = waitForStart(card, PhotoMaxActivity.class);
        assertEquals("公司相册", ((TextView) large.findViewById(R.id.title)).getText().toString());

        click(card, R.id.item_photo_modify);
        PhotoActivity again = waitForStart(card, PhotoActivity.class);
        GridView grid2 = (GridView) again.findViewById(R.id.grid);
        waitUntil("the photo", cells(grid2, 2));
        grid2.getChildAt(0).findViewById(R.id.photo_del).performClick();
        clickInDialog(R.id.ensure);
        waitUntil("the photo to go", cells(grid2, 1));
        assertTrue(rowsOf("companyPictures", 3).isEmpty());
    }

    @Test
    public void productsAreAddedWithAPictureEditedLikedAndDeleted() throws Exception {
        FragmentActivity main = login("13761234567", "qiming2024");
        waitForText(cardTab(main), "我的名片");
        click(main, R.id.mycard);
        MyCardActivity card = waitForStart(main, MyCardActivity.class);
        waitForText(content(card), "产品和服务");
        click(card, R.id.item_pro_modify);
        ProductListActivity list = waitForStart(card, ProductListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.productlist);

        click(list, R.id.add);
        ProductActivity add = waitForStart(list, ProductActivity.class);
        click(add, R.id.addPic);
        clickInDialog(R.id.photo);
        answer(add, Intent.ACTION_GET_CONTENT, Activity.RESULT_OK, galleryPick(8, 900, 900));
        assertEquals("图片上传成功", waitForToast());
        click(add, R.id.choose_product_or_service);
        click(add, R.id.choose_pro);
        type(add, R.id.product_name, "小笼包");
        type(add, R.id.product_brand, "启明");
        type(add, R.id.product_spec, "8只/笼");
        type(add, R.id.product_place, "上海");
        type(add, R.id.product_price, "32");
        type(add, R.id.product_discount, "28");
        type(add, R.id.product_desc, "鲜肉小笼包，现包现蒸。");
        click(add, R.id.btnSend);
        waitForFinish(add);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        returnResult(add, list);
        waitForText(rows, "小笼包");
        JSONObject stored = rowsOf("products", 3).get(0);
        assertEquals("鲜肉小笼包，现包现蒸。", stored.optString("productContent"));
        assertTrue(server.store.file(stored.optString("productThumb").replaceAll(".*/files/", "")) != null);

        rowWith(texts(rows, "小笼包").get(0), R.id.change).findViewById(R.id.change).performClick();
        final ProductActivity edit = waitForStart(list, ProductActivity.class);
        waitUntil("the product's form", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) edit.findViewById(R.id.product_name)).getText().toString().equals("小笼包");
            }
        });
        type(edit, R.id.product_name, "蟹粉小笼包");
        click(edit, R.id.btnSend);
        waitForFinish(edit);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        returnResult(edit, list);
        waitForText(rows, "蟹粉小笼包");
        assertEquals("蟹粉小笼包", rowsOf("products", 3).get(0).optString("productName"));

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        ProductInfoActivity info = waitForStart(list, ProductInfoActivity.class);
        waitForText(content(info), "¥28");
        waitForText(content(info), "赞(0)");
        click(info, R.id.LickPic);
        waitForText(content(info), "赞(1)");
        assertEquals(1, rowsOf("likes", 3).size());

        rowWith(texts(rows, "蟹粉小笼包").get(0), R.id.del).findViewById(R.id.del).performClick();
        ShadowLooper.idleMainLooper();
        clickInDialog(R.id.ensure);
        waitUntil("the product to go", cells(rows, 0));
        assertTrue(rowsOf("products", 3).isEmpty());
    }

    /** Finds 张伟's card through the search and opens it. */
    private MyCardActivity openZhangWeisCard(FragmentActivity main) throws Exception {
        // DEV: the Team tab's search icon opens this screen.
        AssociationSearchActivity search = Robolectric.buildActivity(AssociationSearchActivity.class).setup().get();
        type(search, R.id.association_editText, "张伟");
        click(search, R.id.search);
        ListView found = (ListView) search.findViewById(R.id.association_card_list);
        waitForText(found, "张伟");
        found.performItemClick(found.getChildAt(0), 0, 0);
        MyCardActivity card = waitForStart(search, MyCardActivity.class);
        waitForText(content(card), "恒远纺织专注真丝与高端面料二十年，产品远销欧美。");
        return card;
    }

    @Test
    public void anotherCardIsFollowedUnfollowedAndAskedForAnExchange() throws Exception {
        FragmentActivity main = login("13761234567", "qiming2024");
        MyCardActivity card = openZhangWeisCard(main);
        View page = content(card);
        assertTrue(texts(page, "0571-88886666").isEmpty());
        assertTrue(card.findViewById(R.id.exchange).isShown());

        click(card, R.id.attention);
        waitForText(page, "已关注");
        assertEquals(1, server.store.findAll("cardFollows", "followerId", 3).size());
        click(card, R.id.attention);
        clickInDialog(R.id.ensure);
        waitForText(page, "未关注");
        assertTrue(server.store.findAll("cardFollows", "followerId", 3).isEmpty());

        click(card, R.id.exchange);
        assertEquals("交换请求已发送，请等待对方确认", waitForToast());
        JSONObject request = server.store.findAll("cardChangeRequests", "fromUserId", 3).get(0);
        assertEquals(1, request.optInt("toUserId"));
        assertEquals(0, request.optInt("status"));
    }

    /** A result with the picture in the "data" extra, as camera and crop apps return it. */
    private static Intent pictureData(int size) {
        return new Intent().putExtra("data", Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888));
    }

    private void waitForPicture(final ImageView view) throws Exception {
        waitUntil("the picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getDrawable() != null;
            }
        });
    }

    /** The user's avatar on the server: stored, served back, and the one the session now shows. */
    private void assertNewAvatar(int userId) throws Exception {
        String url = server.store.find("users", "id", userId).optString("headThumb");
        assertEquals(url, UserSession.getInstance().headThumb);
        assertEquals(320, BitmapFactory.decodeStream(new java.net.URL(url).openStream()).getWidth());
    }

    @Test
    public void newAvatarsAreCroppedUploadedAndShown() throws Exception {
        FragmentActivity main = login("13761234567", "qiming2024");
        waitForText(cardTab(main), "我的名片");
        click(main, R.id.mycard);
        MyCardActivity card = waitForStart(main, MyCardActivity.class);
        waitForText(content(card), "王强");
        click(card, R.id.headpic);
        clickInDialog(R.id.camera);
        answer(card, MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK, pictureData(160));
        Intent crop = answer(card, "com.android.camera.action.CROP", Activity.RESULT_OK, pictureData(320));
        assertEquals(320, crop.getIntExtra("outputX", 0));
        assertEquals("上传成功", waitForToast());
        assertNewAvatar(3);
        waitForPicture((ImageView) card.findViewById(R.id.headpic));

        // DEV: MainActivity's menu item 更换头像 opens this screen.
        PicActivity pic = Robolectric.buildActivity(PicActivity.class).setup().get();
        click(pic, R.id.photo);
        answer(pic, Intent.ACTION_GET_CONTENT, Activity.RESULT_OK, galleryPick(9, 640, 480));
        answer(pic, "com.android.camera.action.CROP", Activity.RESULT_OK, pictureData(320));
        waitForFinish(pic);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertNewAvatar(3);
    }

    @Test
    public void aCardIsSharedWithItsQrCodeTitleTextImageAndLink() throws Exception {
        FragmentActivity main = login("13857160001", "hengyuan88");
        // DEV: the user menu opens the own card.

        MyCardActivity card = Robolectric.buildActivity(MyCardActivity.class, new Intent().putExtra("type", 2)).setup().get();
        waitForText(content(card), "恒远纺织专注真丝与高端面料二十年，产品远销欧美。");
        click(card, R.id.share);
        ShareCardActivity share = waitForStart(card, ShareCardActivity.class);
        String link = server.baseUrl() + "/card?cardid=1";

        Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.qrimage)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        Result decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))));
        assertEquals(link, decoded.getText());

        click(share, R.id.share);
        assertSame(share, UMSocialService.lastActivity);
        assertEquals(7, UMSocialService.lastShared.size());
        BaseShareContent weixin = UMSocialService.lastShared.get(0);
        assertEquals("张伟的名片", weixin.getTitle());
        assertEquals("恒远纺织专注真丝与高端面料二十年，产品远销欧美。", weixin.getText());
        assertEquals(link, weixin.getTargetUrl());
        assertEquals(UserSession.getInstance().headThumb, weixin.getImageUrl());
    }
}
