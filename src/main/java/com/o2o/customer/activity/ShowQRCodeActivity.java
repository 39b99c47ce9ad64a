package com.o2o.customer.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lidroid.xutils.BitmapUtils;
import com.o2o.customer.R;
import com.o2o.customer.bean.Person;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的二维码：头像、昵称、性别，以及由用户编号和手机号生成的二维码
 */
public class ShowQRCodeActivity extends BaseActivity implements View.OnClickListener {

	/** 二维码边长（像素） */
	private static final int QR_SIZE = 480;

	private ImageView iv_head;
	private ImageView iv_sex;
	private ImageView iv_qrcode;
	private TextView tv_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qr_code_show);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_sex = (ImageView) findViewById(R.id.iv_pic);
		iv_qrcode = (ImageView) findViewById(R.id.iv_image);
		tv_name = (TextView) findViewById(R.id.tv_name);
		findViewById(R.id.iv_left).setOnClickListener(this);

		Person person = getUserInfo();
		if (person == null) {
			finish();
			return;
		}
		tv_name.setText(person.getRelname());
		iv_sex.setImageResource("1".equals(person.getSex()) ? R.drawable.qr_man : R.drawable.qr_nv);
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.head_port_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.head_port_default);
		if (!TextUtils.isEmpty(person.getHeadimage())) {
			bitmapUtils.display(iv_head, "https://www.customer-app.example" + person.getHeadimage());
		}
		try {
			iv_qrcode.setImageBitmap(createQRCode(qrContent(person), QR_SIZE));
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 二维码的内容：{"userid":…,"telepone":"…"}
	 */
	private static String qrContent(Person person) {
		JSONObject json = new JSONObject();
		try {
			json.put("userid", person.getUserid());
			json.put("telepone", person.getTelepone());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	private static Bitmap createQRCode(String content, int size) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_left) {
			finish();
		}
	}
}
