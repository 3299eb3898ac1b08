/*
 * Shows a product's name and description as simple HTML in a WebView, with its picture above,
 * taken from the shared Advert.productlist. The caller passes the list index as a string extra,
 * which onCreate parses before initView reads the list. Images go through AsnycImageLoader: a
 * drawable it returns at once is shown immediately, otherwise its callback sets the bitmap later.
 */
package com.zenvarix.sujiu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.model.Advert;
import com.zenvarix.sujiu.utils.AsnycImageLoader;
import com.zenvarix.sujiu.view.TopTitleView;

public class ProdectDetailWebviewActivity extends BaseActivity {

	private WebView webview;
	private Intent intent;
	private Bundle mBundle;
	private static Float ProportionWidth;
	private static Float ProportionHeight;
	private AsnycImageLoader loader = null;
	private int position;
	private Float oldwidth = 1f;
	private Float oldHeight = 1f;
	private int PMWidth;
	private int PMHeight;
	private ImageView imageview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prodect_detail_web_view_activity);
		MyApplication.getInstance().addActivity(this);
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		PMWidth = mDisplayMetrics.widthPixels;
		PMHeight = mDisplayMetrics.heightPixels;
		intent = getIntent();
		mBundle = new Bundle();
		loader = new AsnycImageLoader();
		// The "webviewurl" extra holds a list index as a decimal string, so "3" gives position 3;
		// a missing or non-numeric value makes parseInt throw NumberFormatException.
		position = Integer.parseInt(intent.getStringExtra("webviewurl"));
		initView();
	}

	private void initView() {
		String name = Advert.productlist.get(position).getName().toString();
		String desc = Advert.productlist.get(position).getDesc().toString();
		imageview = (ImageView) findViewById(R.id.webvie_imageview);
		mTitleView = (TopTitleView) findViewById(R.id.top_title);
		mTitleView.setTitleBackButtonVisibility(View.VISIBLE);
		mTitleView.setTitleText(getResources().getString(R.string.active_detail));
		mTitleView.setObserver(this);
		webview = (WebView) findViewById(R.id.webview);
		System.out.println("position--" + position + ":::::" + Advert.productlist.get(position).getDesc().toString());
		// The name becomes a centered blue paragraph and the description a gray block, and both
		// are placed into the markup as they are.
		webview.loadDataWithBaseURL(null, "<p align=\"center\" style=\"color:blue;font-size:18px;\">" + name + 
				"</p><div style=\"color:Gray;font-size:15px;\">" + desc + "</div>", "text/html", "utf-8", null);
		// The image URL is the server_image_url resource followed by the product's src path.
		loadImage(getResources().getString(R.string.server_image_url) + 
				Advert.productlist.get(position).getSrc(), R.id.webvie_imageview);
	}

	/**
	 * Both paths cast the drawable to BitmapDrawable, so the loader must return bitmap drawables.
	 * imageView is final so the callback can set it after loading finishes.
	 */
	public void loadImage(String filePath, final int viewId) {
		final ImageView imageView = (ImageView) findViewById(viewId);
		Drawable cacheImage = loader.loadDrawable(filePath,
				new AsnycImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable) {
						BitmapDrawable bd = (BitmapDrawable) imageDrawable;
						Bitmap bm = bd.getBitmap();
						imageView.setImageBitmap(bm);
					}
				});
		// A non-null return is shown right away, while a null return leaves the image to be set by
		// the callback.
		if (cacheImage != null) {
			System.out.println("Height:" + cacheImage.getIntrinsicHeight());
			System.out.println("Width:" + cacheImage.getIntrinsicWidth());
			BitmapDrawable bd = (BitmapDrawable) cacheImage;
			Bitmap bm = bd.getBitmap();
			imageView.setImageBitmap(bm);
		}
	}
}
