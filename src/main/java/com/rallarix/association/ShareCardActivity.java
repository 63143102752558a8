package com.rallarix.association;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rallarix.association.util.ApiClient;
import com.rallarix.association.util.AppStorage;

/**
 * Shares a card. The caller passes "headpic" (avatar URL), "sharename" (the holder's name),
 * "content" (the card's description) and "cardid". The QR code holds the card's link, which
 * opens the card in the app.
 */
public class ShareCardActivity extends Activity {

	@ViewInject(R.id.title)
	private TextView titleView;

	@ViewInject(R.id.name)
	private TextView nameView;

	@ViewInject(R.id.qrimage)
	private ImageView qrImage;

	String headPic;
	String shareName;
	String content;
	String cardLink;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_card);
		ViewUtils.inject(this);
		titleView.setText("分享名片");

		headPic = getIntent().getStringExtra("headpic");
		shareName = getIntent().getStringExtra("sharename");
		content = getIntent().getStringExtra("content");
		cardLink = ApiClient.host() + "/card?cardid=" + getIntent().getStringExtra("cardid");

		nameView.setText(shareName);
		qrImage.setImageBitmap(makeQrCode(cardLink, AppStorage.dipToPx(this, 200f)));
	}

	/** The link as a black-on-white QR code of size by size pixels; null if it cannot be encoded. */
	static Bitmap makeQrCode(String text, int size) {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}

	@OnClick(R.id.back)
	public void onBackClick(View v) {
		finish();
	}

	@OnClick(R.id.share)
	public void onShareClick(View v) {
		AppStorage.shareToAllPlatforms(this, shareName + "的名片", content, headPic, cardLink);
	}
}
