/*
 * Fills its views from one ShopCarProductsEntity passed in the intent and routes three tagged
 * buttons through mDetailClicked. Both purchase paths need a logged-in user; without one they hand
 * over to login and close this screen. The add-to-cart dialog keeps its state in pingOrxiang and
 * muchMore, and each change recomputes the bonus. Confirming writes a new row through Dao and
 * signals TabHostActivity to refresh its badge.
 */
package com.zenvarix.sujiu.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.constents.ConstantsZenvaRixUI;
import com.zenvarix.sujiu.dao.Dao;
import com.zenvarix.sujiu.model.ShopCarProductsEntity;
import com.zenvarix.sujiu.utils.ClickUtil;
import com.zenvarix.sujiu.view.TopTitleView;

import java.util.ArrayList;

/**
 * 商品详情页：展示 HotProductActivity / ZenvaRixIndexActivity 传来的商品
 * （extra "hot_activity_intent_flag"），加入购物车、立即下单、查看评论。
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * initView dereferences this directly, so the intent extra is required.
	 */
	private ShopCarProductsEntity mEntity;
	private ImageView mProductIV;
	private TextView mNameTV, mPriceTV, mNormTV, mScoreTV, mDescTV, mCommentsTV;
	private Button mBuyNowBtn, mPutToCarBtn;
	/**
	 * One set of options serves both the main image and the dialog image, with default_list shown
	 * while loading, for an empty URI and on failure.
	 */
	DisplayImageOptions options;
	// 加入购物车对话框（与 HotProductActivity 相同的布局与计算）
	AlertDialog builder;
	private ImageView alertDialog_iv;
	private TextView products_name, givescore, unit, reduce, plus, products_num, ping, xiang;
	private Button addtocart, hotcommodity_alter_cancel;
	/**
	 * 1 means bottle and 2 means box; showGiveScore and addToCart only test for 2.
	 */
	private int pingOrxiang = 1;
	/**
	 * Quantity chosen in the dialog; it never goes below 1.
	 */
	private int muchMore = 1;
	/**
	 * The last computed bonus shown in the dialog.
	 */
	private int giveScore;

	/**
	 * Views carry the ButtonTag set in initView, and this listener switches on that tag instead of
	 * on view ids.
	 */
	View.OnClickListener mDetailClicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ButtonTag tag = (ButtonTag) v.getTag();
			switch (tag) {
			case CommodityPutShoppingCar:
				// Like HotProductActivity: without a logged-in user the login tab opens instead.
				if (!ClickUtil.isFastClick()) {
					if (Preferences.hasUser()) {
						showAlertdialog();
					} else {
						// finish closes this screen after handing over to login.
						goLogin();
						finish();
					}
				}
				break;
			case CommodityBuyNow:
				if (Preferences.hasUser()) {
					goBuyNow();
				} else {
					goLogin();
					finish();
				}
				break;
			case GoCommodityCommoents:
				startActivity(new Intent(ProductDetailActivity.this, ProductCommentsActivity.class));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detail_activity);
		MyApplication.getInstance().addActivity(this);
		mEntity = (ShopCarProductsEntity) getIntent().getSerializableExtra("hot_activity_intent_flag");
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_list)
		.showImageForEmptyUri(R.drawable.default_list)
		.showImageOnFail(R.drawable.default_list)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		initView();
	}

	private void initView() {
		mTitleView = (TopTitleView) findViewById(R.id.top_title);
		mTitleView.setTitleText(getResources().getString(R.string.commodiy_detail));
		mTitleView.setTitleBackButtonVisibility(View.VISIBLE);
		mTitleView.setObserver(this);

		mProductIV = (ImageView) findViewById(R.id.commodity_detail_pic_iv);
		mNameTV = (TextView) findViewById(R.id.commodity_detail_text);
		mPriceTV = (TextView) findViewById(R.id.commodity_detail_price);
		mNormTV = (TextView) findViewById(R.id.commodity_detail_norm_tv);
		mScoreTV = (TextView) findViewById(R.id.commodity_detail_score_tv);
		mDescTV = (TextView) findViewById(R.id.commodity_detail_desc_tv);
		mCommentsTV = (TextView) findViewById(R.id.commodity_detail_message_count);
		mBuyNowBtn = (Button) findViewById(R.id.commodity_detail_buy_now);
		mPutToCarBtn = (Button) findViewById(R.id.commodity_detail_put_to_car);

		// Image paths are relative, so the server_image_url resource is put in front.
		ImageLoader.getInstance().displayImage(getResources().getString(R.string.server_image_url) + mEntity.getProductImage1(), mProductIV, options);
		mNameTV.setText(mEntity.getProductName());
		mPriceTV.setText("￥" + doubleToStrKeepTwo(mEntity.getProductPrice()));
		// The norm resource takes two format arguments: the product norm and the bottles per box.
		mNormTV.setText(getResources().getString(R.string.product_detail_norm_text, mEntity.getProductNorm(), mEntity.getBox_bottles()));
		mScoreTV.setText("成功购买后将获得" + mEntity.getProductGiveScore() + "积分");
		mDescTV.setText(mEntity.getProductDesc());

		mCommentsTV.setTag(ButtonTag.GoCommodityCommoents);
		mCommentsTV.setOnClickListener(mDetailClicked);
		mBuyNowBtn.setTag(ButtonTag.CommodityBuyNow);
		mBuyNowBtn.setOnClickListener(mDetailClicked);
		mPutToCarBtn.setTag(ButtonTag.CommodityPutShoppingCar);
		mPutToCarBtn.setOnClickListener(mDetailClicked);
	}

	/**
	 * 立即下单：ConfirmOrderStep1Activity 的 2 号模式，只带这一件商品（数量、单位如传入时）
	 */
	private void goBuyNow() {
		// The order screen reads a list extra, so the single product is wrapped in a one-item
		// ArrayList.
		ArrayList<ShopCarProductsEntity> items = new ArrayList<ShopCarProductsEntity>();
		items.add(mEntity);
		Intent buyIntent = new Intent(this, ConfirmOrderStep1Activity.class);
		buyIntent.putExtra("from_shopping_car", ConstantsZenvaRixUI.FROM_SHOPPING_CENTER);
		buyIntent.putExtra("shop_cart_products", items);
		startActivity(buyIntent);
	}

	private void showAlertdialog() {
		// Same dialog as HotProductActivity: opens in bottle mode with quantity 1.
		builder = new AlertDialog.Builder(this).create();
		// Back and outside taps do not close it, so only the cancel and add buttons dismiss it.
		builder.setCancelable(false);
		builder.show();
		Window window = builder.getWindow();
		window.setContentView(R.layout.hotcommodity_alterdialog_add_to_cart);

		alertDialog_iv = (ImageView) window.findViewById(R.id.alertDialog_imageview);
		ImageLoader.getInstance().displayImage(getResources().getString(R.string.server_image_url) + mEntity.getProductImage1(), alertDialog_iv, options);
		products_name = (TextView) window.findViewById(R.id.products_name);
		products_name.setText(mEntity.getProductName());
		givescore = (TextView) window.findViewById(R.id.textView1);
		unit = (TextView) window.findViewById(R.id.unit);
		unit.setText(mEntity.getProductNorm() + "/瓶");
		addtocart = (Button) window.findViewById(R.id.addtocart);
		hotcommodity_alter_cancel = (Button) window.findViewById(R.id.Hotcommodity_cancel);
		reduce = (TextView) window.findViewById(R.id.reduce);
		plus = (TextView) window.findViewById(R.id.plus);
		ping = (TextView) window.findViewById(R.id.tv_ping);
		xiang = (TextView) window.findViewById(R.id.tv_xiang);
		products_num = (TextView) window.findViewById(R.id.much_textview);

		// These fields outlive the dialog, so they are reset each time it opens.
		pingOrxiang = 1;
		muchMore = 1;
		showGiveScore();

		plus.setOnClickListener(this);
		reduce.setOnClickListener(this);
		ping.setOnClickListener(this);
		xiang.setOnClickListener(this);
		hotcommodity_alter_cancel.setOnClickListener(this);
		addtocart.setOnClickListener(this);
	}

	/**
	 * 赠送积分：瓶 = 单瓶积分 × 数量，箱 = 单瓶积分 × 数量 × 每箱瓶数
	 */
	private void showGiveScore() {
		// Example: 5 points per bottle and quantity 3 gives 15; in box mode with 6 bottles per box
		// this becomes 15 × 6 = 90.
		giveScore = mEntity.getProductGiveScore() * muchMore;
		if (pingOrxiang == 2) {
			giveScore = giveScore * mEntity.getBox_bottles();
		}
		givescore.setText("成功购买后将获得" + giveScore + "积分");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reduce:
			// The quantity never drops below 1.
			if (muchMore != 1) {
				muchMore--;
				products_num.setText(String.valueOf(muchMore));
				showGiveScore();
			}
			break;
		case R.id.plus:
			muchMore++;
			products_num.setText(String.valueOf(muchMore));
			showGiveScore();
			break;
		case R.id.tv_ping:
		case R.id.tv_xiang:
			// 选中的单位黑底白字
			pingOrxiang = v == ping ? 1 : 2;
			ping.setBackgroundColor(v == ping ? Color.BLACK : Color.WHITE);
			ping.setTextColor(v == ping ? Color.WHITE : Color.BLACK);
			xiang.setBackgroundColor(v == xiang ? Color.BLACK : Color.WHITE);
			xiang.setTextColor(v == xiang ? Color.WHITE : Color.BLACK);
			showGiveScore();
			break;
		case R.id.addtocart:
			addToCart();
			builder.cancel();
			break;
		case R.id.Hotcommodity_cancel:
			builder.cancel();
			break;
		default:
			break;
		}
	}

	/**
	 * 与 HotProductActivity.addToCart 写入相同的购物车行：数量为所选数目，单位瓶或箱
	 */
	private void addToCart() {
		// Copies the product's fields into a new row, overriding count and unit with the dialog's
		// choice. The row starts unselected, not deleted and on shelf.
		ShopCarProductsEntity entity = new ShopCarProductsEntity();
		entity.setProductName(mEntity.getProductName());
		// The unit is stored as text: 2 gives box, any other value gives bottle.
		entity.setProductUnit(pingOrxiang == 2 ? "箱" : "瓶");
		entity.setProductCount(muchMore);
		entity.setBox_bottles(mEntity.getBox_bottles());
		entity.setProductPrice(mEntity.getProductPrice());
		entity.setProductDeleteFalg(false);
		entity.setProductIsShelf(true);
		entity.setProductImage(mEntity.getProductImage());
		entity.setProductImage1(mEntity.getProductImage1());
		entity.setProductImage2(mEntity.getProductImage2());
		entity.setProductImage3(mEntity.getProductImage3());
		entity.setProductImage4(mEntity.getProductImage4());
		entity.setProductImage5(mEntity.getProductImage5());
		entity.setProductImage6(mEntity.getProductImage6());
		entity.setProductSelected(false);
		entity.setProductID(mEntity.getProductID());
		entity.setSapId(mEntity.getSapId());
		entity.setProductSku(mEntity.getProductSku());
		entity.setProductFlag(ConstantsZenvaRixUI.SHOPPING_CAR_SHELF);
		// Stores the per-bottle bonus, not the dialog's computed giveScore.
		entity.setProductGiveScore(mEntity.getProductGiveScore());
		entity.setProductNorm(mEntity.getProductNorm());
		Dao dao = new Dao(this);
		dao.insert(entity);
		// Message 0 tells the tab host to refresh its cart count after the insert.
		TabHostActivity.mshopcarCountTextViewHandler.sendEmptyMessage(0);
	}
}
