/*
 * Shows the points-mall catalogue as rows and handles exchanging points for products. Rows read
 * the static PointProduct.productlist, which must be filled before the ListView asks for rows.
 * Tapping a row's exchange area saves its index in positionindxt; for a signed-in user with enough
 * points, it opens a dialog whose controls all report to this adapter's onClick. On exchange,
 * onClick stores the product through Dao, lowers the saved score and refreshes PointMallActivity's
 * point text. etCount and pointbuilder exist only after the dialog opens.
 */
package com.zenvarix.sujiu.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.constents.ConstantsZenvaRixUI;
import com.zenvarix.sujiu.activity.BaseActivity;
import com.zenvarix.sujiu.activity.PointMallActivity;
import com.zenvarix.sujiu.dao.Dao;
import com.zenvarix.sujiu.model.ShopCarProductsEntity;
import com.zenvarix.sujiu.model.product.PointProduct;
import com.zenvarix.sujiu.utils.ImageFileCache;
import com.zenvarix.sujiu.utils.ImageGetFromHttp;
import com.zenvarix.sujiu.utils.ImageMemoryCache;
import com.zenvarix.sujiu.utils.StrUtil;

import java.text.MessageFormat;
import java.util.List;

public class PointMall2ListviewAdapter extends BaseAdapter implements OnClickListener{

	private List<PointProduct> dataList;

	
	private Context context;
	private LayoutInflater mInflater;
	private TextView ping,xiang,plus,reduce,products_name,products_num,unit,givescore;
	private ImageView ivItem;
	private TextView tvProductInfo;
	private TextView etCount;
	private Button btnExchange;
	private Button btnCancel;
	private RelativeLayout lytPlus;
	private RelativeLayout lytMinus;
	private Button hotcommodity_alter_cancel,HotCommodity_btn_add_to_cart,HotConnodity_dialog_add_to_cart;
	private ImageView alertDialog_iv;
	/**
	 * positionindxt is the product index that the dialog and the exchange act on. Each row tap
	 * overwrites it.
	 */
	private int positionindxt,giveScore;
	private int pingOrxiang = 1;
	private int muchMore = 1;
	AlertDialog pointbuilder;
	
	/**
	 * Quantity as text, shared by the plus, minus and exchange branches. It is reset to "1"
	 * whenever a dialog is opened.
	 */
	String value = "1";
	private ShopCarProductsEntity mEntity;
	
	DisplayImageOptions options;
	protected Resources mResources;
	private ImageFileCache fileCache;
	private ImageMemoryCache memoryCache;
	
	
	public PointMall2ListviewAdapter(Context context) {
		this.context = context;
		
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // Shows the default_list placeholder while loading, for empty URIs and on failure. Images
	    // are cached in memory and on disk, and RGB_565 halves bitmap size compared with four-byte
	    // pixels.
	    options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_list)
                .showImageForEmptyUri(R.drawable.default_list)
                .showImageOnFail(R.drawable.default_list)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
	}

	public void setDataList(List<PointProduct> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// The row count comes from the static PointProduct.productlist, the same list that
		// getItem, getView and the exchange read.
		return PointProduct.productlist.size();
	}

	@Override
	public Object getItem(int index) {
		return PointProduct.productlist.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final Holder hoder;
		// Only a new row gets a Holder; reused rows take theirs back from the tag.
		if (view == null) {
			view = mInflater.inflate(R.layout.point_mall_info_item, null);
			hoder = new Holder(view,position);
			view.setTag(hoder);
		} else {
			hoder = (Holder)view.getTag();
		}
			// image
			mResources = context.getResources();
			// Row thumbnails use image3 appended to the server_image_url resource, while the
			// exchange dialog uses image1.
			String myimageUrl = mResources.getString(R.string.server_image_url)+ PointProduct.productlist.get(position).getImage3(); 
			
			ImageLoader.getInstance().displayImage(myimageUrl, hoder.pointproPicIV, options);
			
			// name
			hoder.pointproNameIV.setText(PointProduct.productlist.get(position).getName());
			// points needed
			String text = context.getString(R.string.point_mall_tv_consume_point);
			// The resource pattern is filled with the absolute point cost, so a cost stored as -50
			// shows as 50. MessageFormat formats the number for the locale, so 1500 may read
			// 1,500.
			text = MessageFormat.format(
					text,
					Math.abs(PointProduct.productlist.get(position).getPoints()));
			hoder.pointproPricepoint.setText(text);
			
		
			// A new listener is set on every bind, so a recycled row reports the position it shows
			// now, not the one it was created for.
			hoder.pointproshopPicIV.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Recorded before any check, so the dialog and the exchange read the tapped
					// product.
					positionindxt = position;
					if (Preferences.hasUser()) {
						PointProduct pointproductentity = PointProduct.productlist
								.get(positionindxt);
						// The saved score is parsed as an int and must be a numeric string. For
						// example, a score of 100 and a cost of 120 shows the insufficient-points
						// toast and no dialog.
						if (Integer.valueOf(Preferences.getUserScore()) >= Math
								.abs(pointproductentity.getPoints())) {
							// Reset so the exchange uses quantity 1 unless plus or minus change
							// it.
							value = "1";
							addToCartShowDialog();
						} else
							Toast.makeText(context, "积分不足", Toast.LENGTH_SHORT).show();
					} else {
						BaseActivity.goLogin();
					}
				}
			});
				
		return view;
	}
	
	private void showExchangedialog() {
	
		// A fresh dialog is created on each open and kept in pointbuilder so that onClick can
		// close it. The custom layout is set on the window after show(), so its views are looked
		// up through the window.
		pointbuilder = new AlertDialog.Builder(context).create();
		pointbuilder.show();
		Window window = pointbuilder.getWindow();
		window.setContentView(R.layout.point_exchange_dialog);
		tvProductInfo = (TextView) window.findViewById(R.id.point_exchange_tv_product_info);
		tvProductInfo.setText(PointProduct.productlist.get(positionindxt)
				.getName());
		ivItem = (ImageView) window.findViewById(R.id.point_exchange_iv_item);
	
		ImageLoader.getInstance().displayImage(context.getResources().getString(R.string.server_image_url) + PointProduct.productlist.get(positionindxt)
				.getImage1(), ivItem, options);
	
		etCount = (TextView) window.findViewById(R.id.point_exchange_et_count);
		
		btnExchange = (Button) window.findViewById(R.id.point_exchange_btn_exchange);
		btnCancel = (Button) window.findViewById(R.id.point_exchange_btn_cancel);
		lytPlus = (RelativeLayout) window.findViewById(R.id.point_exchange_lyt_plus);
		lytMinus = (RelativeLayout) window.findViewById(R.id.point_exchange_lyt_minus);
		
		// Each open starts at quantity 1, matching the value field.
		etCount.setText("1");
		
		// All four controls send clicks to this adapter's onClick, which switches on the view id.
		btnExchange.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		lytPlus.setOnClickListener(this);
		lytMinus.setOnClickListener(this);
		
	}
	

	/**
	 * Login is checked again before the dialog opens; a signed-out user is sent to login instead.
	 */
	private void addToCartShowDialog(){

		if (Preferences.hasUser()) {
			showExchangedialog();
		} else {
			BaseActivity.goLogin();
		}
		
	}


	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		
		case R.id.point_exchange_lyt_minus:
			// Minus lowers the count by one but stops at 1: 2 becomes 1, and 1 stays 1.
			value = etCount.getText().toString();
			if(!StrUtil.isNull(value)){
				int iValue = Integer.valueOf(value);
				if(iValue != 1){
					value = String.valueOf(iValue - 1);
					etCount.setText(value);
				}
				
			}
			break;
		case R.id.point_exchange_lyt_plus:
			value = etCount.getText().toString();
			if(!StrUtil.isNull(value)){
				// Plus has no upper bound; the points check happens only on exchange.
				value = String.valueOf(Integer.parseInt(value)+1);
				etCount.setText(value);
			}
			break;
		case R.id.point_exchange_btn_exchange:

			int userscore = Integer.parseInt(Preferences.getUserScore());
			
			// The total cost is per-item points times quantity, compared by magnitude. With 20
			// points and quantity 3 it is 60, so a score of 100 passes and the saved score becomes
			// 40.
			int deduction = PointProduct.productlist
					.get(positionindxt).getPoints() * Integer.valueOf(value);
			
			if (userscore >= Math.abs(deduction)) {
				ShopCarProductsEntity mEntity = new ShopCarProductsEntity();
				Dao mDao = new Dao(context);

				// The quantity comes from value, the text last shown in the dialog.
				mEntity.setProductCount(Integer.valueOf(value));
				mEntity.setProductDeleteFalg(false);
				mEntity.setProductIsShelf(false);
				// Each matching code overwrites the unit, so the last match wins in the order BOT,
				// TI, BA, KAR. A SKU with both BOT and KAR gets 箱, and one matching none leaves
				// the unit unset.
				if(PointProduct.productlist.get(positionindxt).getSku().contains("BOT"))
					mEntity.setProductUnit("瓶");
				if (PointProduct.productlist.get(positionindxt).getSku().contains("TI"))
					mEntity.setProductUnit("条");
				if (PointProduct.productlist.get(positionindxt).getSku().contains("BA"))
					mEntity.setProductUnit("把");
				if (PointProduct.productlist.get(positionindxt).getSku().contains("KAR"))
					mEntity.setProductUnit("箱");

				mEntity.setProductSelected(true);
				mEntity.setProductName(PointProduct.productlist.get(positionindxt)
						.getName());
				// The stored need-score is the per-item points, not the total for the chosen
				// quantity.
				mEntity.setProductNeedScore(Integer
						.valueOf(PointProduct.productlist
								.get(positionindxt).getPoints()));
				mEntity.setProductFlag(ConstantsZenvaRixUI.SHOPPING_CAR_SCORE);
				mEntity.setProductImage1(PointProduct.productlist
						.get(positionindxt).getImage1());
				mEntity.setProductImage2(PointProduct.productlist
						.get(positionindxt).getImage2());
				mEntity.setProductImage3(PointProduct.productlist
						.get(positionindxt).getImage3());
				mEntity.setProductImage4(PointProduct.productlist
						.get(positionindxt).getImage4());
				mEntity.setProductImage5(PointProduct.productlist
						.get(positionindxt).getImage5());
				mEntity.setProductImage6(PointProduct.productlist
						.get(positionindxt).getImage6());
				mEntity.setProductSku(PointProduct.productlist.get(positionindxt)
						.getSku());
				mEntity.setSapId(PointProduct.productlist.get(positionindxt)
						.getSap_id());
				mEntity.setProductPrice(Double
						.valueOf(PointProduct.productlist
								.get(positionindxt).getPrice()));

			
				mEntity.setProductID(Integer
						.valueOf(PointProduct.productlist
								.get(positionindxt).getActivity_id()));
				mEntity.setProductIsShelf(false);

				mDao.insertScoreProduct(mEntity);

				// The score is read again, lowered by the magnitude of the total cost and saved
				// back as text. The insufficient branch writes nothing.
				Preferences.saveUserScore(String.valueOf(Integer
						.parseInt(Preferences.getUserScore())
						- Math.abs(deduction)));
				Toast toast = Toast.makeText(context,
						R.string.point_exchange_toast_success,
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

				// 积分信息
				String text = context.getString(R.string.point_mall_tv_point_info);
				// Writes the new score into a static TextView on PointMallActivity, so that view
				// must exist when an exchange succeeds.
				PointMallActivity.tvPointInfo.setText(MessageFormat.format(
						text, Preferences.getUserScore()));
			}else {
				Toast.makeText(context, "积分不足!请确认数量", Toast.LENGTH_SHORT).show();
			}
			// The dialog closes after both the successful and the insufficient-points outcome.
			pointbuilder.cancel();
			break;
		case R.id.point_exchange_btn_cancel:
			pointbuilder.cancel();
			break;
		}
		
	}
	
	
	/**
	 * Checks the memory cache first, then the file cache, then downloads. File hits are added to
	 * memory, downloads are added to both caches, and null is returned when nothing is found. New
	 * cache instances replace the fields on each call.
	 */
	public Bitmap getBitmap(String url) {
		memoryCache = new ImageMemoryCache(context);
		fileCache = new ImageFileCache();
		Bitmap result = memoryCache.getBitmapFromCache(url);
		
		if (result == null) {
			result = fileCache.getImage(url);
			if (result == null) {
				result = ImageGetFromHttp.downloadBitmap(url);
				if (result != null) {
					fileCache.saveBitmap(result, url);
					memoryCache.addBitmapToCache(url, result);
				}
			} else {
				memoryCache.addBitmapToCache(url, result);
			}
		}
		
		return result;
	}
	
	
	/**
	 * Caches a row's picture, exchange area, name and point text. position is set only when the
	 * holder is created and is not updated when the row is reused.
	 */
	public static final class Holder {//ViewHolder
		public ImageView pointproShareIV;//商品分享
		public ImageView pointproPicIV;// 商品图片
		public RelativeLayout pointproshopPicIV;
		public TextView pointproNameIV;//名称
		public TextView pointproPricepoint;//价格
		
		public int position;
		
		public Holder(View view,int position) {
			this.position = position;
			pointproPicIV = (ImageView) view.findViewById(R.id.point_commodity2_pic_iv);
			pointproshopPicIV = (RelativeLayout) view.findViewById(R.id.commodity2_exchange_pic);
			pointproNameIV = (TextView) view.findViewById(R.id.point_commodity2_name_tv);
			pointproPricepoint = (TextView) view.findViewById(R.id.commodity2_price_point);
		}
	}

	

}
