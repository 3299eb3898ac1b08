/*
 * Binds the static HotProduct.productlist into list rows that show an image, a name, a split price
 * and a unit, and runs an add-to-cart dialog for the row whose cart icon is tapped. getView
 * records the tapped position in positionindex, and addToCartShowDialog then either opens the
 * dialog or sends the user to login. The dialog's controls all route to this adapter's onClick,
 * which keeps the quantity (muchMore), the bottle-or-box mode (pingOrxiang) and the points preview
 * in shared fields. Confirming calls addToCart, which writes a ShopCarProductsEntity through Dao
 * and signals TabHostActivity; both confirming and cancelling reset quantity and mode to 1 for the
 * next dialog.
 */
package com.zenvarix.sujiu.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.constents.ConstantsZenvaRixUI;
import com.zenvarix.sujiu.activity.BaseActivity;
import com.zenvarix.sujiu.activity.TabHostActivity;
import com.zenvarix.sujiu.dao.Dao;
import com.zenvarix.sujiu.model.MyLog;
import com.zenvarix.sujiu.model.ShopCarProductsEntity;
import com.zenvarix.sujiu.model.product.HotProduct;
import com.zenvarix.sujiu.utils.ImageFileCache;
import com.zenvarix.sujiu.utils.ImageGetFromHttp;
import com.zenvarix.sujiu.utils.ImageMemoryCache;
import com.zenvarix.sujiu.utils.StrUtil;

import java.util.List;

public class HotCommodity2ListviewAdapter extends BaseAdapter implements View.OnClickListener {
	private static final String TAG = HotCommodity2ListviewAdapter.class
			.getSimpleName();

	private Context context;
	private LayoutInflater mInflater;
	private List<HotProduct> dataList;
	/**
	 * Caches a row's child views so recycled rows skip findViewById; position is set once at
	 * creation and is not updated when the row is reused.
	 */
	public static final class Holder {
		public int position;
		public ImageView proPicIV;
		public RelativeLayout proshopPicIV;
		public TextView proNameTV;
		public TextView proPriceTV1;
		public TextView proPriceTV3;
		public TextView proNormTV;
		public Holder(View view, int position) {			
			this.position = position;
			proPicIV = (ImageView) view.findViewById(R.id.commodity2_pic_iv);
			proshopPicIV =  (RelativeLayout) view.findViewById(R.id.commodity2_shop_pic);
			proNameTV = (TextView) view.findViewById(R.id.commodity2_name_tv);
			proPriceTV1 = (TextView) view.findViewById(R.id.commodity2_price_tv1);
			proPriceTV3 = (TextView) view.findViewById(R.id.commodity2_price_tv3);
			proNormTV = (TextView) view.findViewById(R.id.commodity2_net_content_tv);
		}
	}

	
	/**
	 * Stores the reference only; getCount, getItem and getView read HotProduct.productlist.
	 */
	public void setDataList(List<HotProduct> dataList) {
		this.dataList = dataList;
	}

	public HotCommodity2ListviewAdapter(Context context) {
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 // Every image load through these options shows default_list while loading, for an empty
		 // URL and on failure, and caches to memory and disk; RGB_565 uses two bytes per pixel
		 // instead of four.
		 options=new DisplayImageOptions.Builder()
		 .showImageOnLoading(R.drawable.default_list)
		.showImageForEmptyUri(R.drawable.default_list)
		.showImageOnFail(R.drawable.default_list)
		 .cacheInMemory(true).cacheOnDisk(true) .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// The row count comes from the static HotProduct.productlist, so that list must be filled
		// before the ListView is shown.
		return HotProduct.productlist.size();
	}

	@Override
	public Object getItem(int position) {
		return HotProduct.productlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	 DisplayImageOptions options;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder hoder = null;
		// A null convertView means there is no row to recycle, so one is inflated and its Holder
		// is stored as the tag; otherwise the Holder is taken back from the tag.
		if (convertView == null ) {			
			convertView = this.mInflater.inflate(R.layout.hot_commodity2_info_item, null);
			hoder = new Holder(convertView, position);
		    convertView.setTag(hoder);
		} else  {
			hoder = (Holder) convertView.getTag();			
		}
		mResources = context.getResources();
		// The image URL is the server_image_url string resource followed by the product's image3
		// path.
		String myimageUrl = mResources.getString(R.string.server_image_url) + HotProduct.productlist.get(position).getImage3();
		ImageLoader.getInstance().displayImage(myimageUrl, hoder.proPicIV, options);		
		hoder.proNameTV.setText(HotProduct.productlist.get(position).getName());
	    double price = HotProduct.productlist.get(position).getPrice();
		// Splits the price kept to two decimals into integer and decimal parts, e.g. 128.5 becomes
		// "128" and "50", and 99.0 becomes "99" and "00".
		String[] temp= StrUtil.doubleToStringKeepTwoDigits(price).split("\\.",2);		
		hoder.proPriceTV1.setText(""+temp[0]);
		hoder.proPriceTV3.setText(temp[1]);
		hoder.proNormTV.setText("("+HotProduct.productlist.get(position).getUnit()+")");
		// A new listener is set on every bind, replacing the one from the row's previous position,
		// so the captured position always matches the product now shown.
		hoder.proshopPicIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// positionindex must be set before the dialog opens, because showAlertdialog,
            	// onClick and addToCart all read the product at that index.
            	positionindex=position;
            	addToCartShowDialog();
            }
        });
		return convertView;
	}
	
	 /**
	  * Tries the memory cache, then the file cache, then a download. A file hit is copied into
	  * memory, and a download is saved to both caches, so a later call for the same URL stops
	  * earlier. Returns null when all three fail. Each call builds new cache objects into the
	  * fields below.
	  */
	 public Bitmap getBitmap(String url) {
	        Bitmap result = null;
	        memoryCache = new ImageMemoryCache(context);
	        fileCache = new ImageFileCache();
	        result = memoryCache.getBitmapFromCache(url);
	        if (result == null) {
	            // 文件缓存中获取
	            result = fileCache.getImage(url);
	            if (result == null) {
	                // 从网络获取
	                result = ImageGetFromHttp.downloadBitmap(url);
	                if (result != null) {
	                    fileCache.saveBitmap(result, url);
	                    memoryCache.addBitmapToCache(url, result);
	                }
	            } else {
	                // 添加到内存缓存
	                memoryCache.addBitmapToCache(url, result);
	            }
	        }
	        return result;
	    }
	 private ImageMemoryCache memoryCache; // 内存缓存
	    private ImageFileCache fileCache; 
	
	
		private ShopCarProductsEntity mEntity;
		protected Resources mResources;
		AlertDialog builder;
		private ImageView alertDialog_iv;
		/**
		 * Bottles per box for the current product, reloaded at the start of onClick and again in
		 * addToCart.
		 */
		private int mKarCount;

		/**
		 * Unit mode for the dialog: 1 for bottles (瓶) and 2 for boxes (箱); onClick and addToCart
		 * branch on it.
		 */
		private int pingOrxiang = 1 ;
		
		/**
		 * Quantity chosen in the dialog, in the current unit; the reduce button never takes it
		 * below 1.
		 */
		private int muchMore = 1;
		private Button HotConnodity_dialog_add_to_cart;
		private Button hotcommodity_alter_cancel;
		private TextView products_num;
		private TextView products_name;
		private TextView reduce, plus;
		private TextView ping;
		private TextView xiang;
		/**
		 * Points preview shown in the dialog, recomputed whenever the quantity or the unit
		 * changes.
		 */
		private int giveScore;
		private TextView givescore;
		private TextView unit;

		private int positionindex;
		private Button HotCommodity_btn_add_to_cart;
		/**
		 * The dialog is not cancelable, so only the cancel and add buttons close it. Its layout is
		 * set on the window after show(), and every control field below is then looked up in that
		 * window, so the fields point at the latest dialog's views.
		 */
		private void showAlertdialog() {	
			builder = new AlertDialog.Builder(context).create();
			builder.setCancelable(false);
			builder.show();
			Window window = builder.getWindow();
			window.setContentView(R.layout.hotcommodity_alterdialog_add_to_cart);
			alertDialog_iv =(ImageView) window.findViewById(R.id.alertDialog_imageview);
	 
			ImageLoader.getInstance().displayImage(context.getResources().getString(R.string.server_image_url) + HotProduct.productlist.get(positionindex).getImage1(), alertDialog_iv, options);
			
			products_name = (TextView) window.findViewById(R.id.products_name);
			products_name.setText(HotProduct.productlist.get(positionindex).getName());
			givescore = (TextView) window.findViewById(R.id.textView1);
			giveScore = HotProduct.productlist.get(positionindex).getGiveScore();
			// The starting text gives the points for one bottle, which matches muchMore and
			// pingOrxiang after they have been reset to 1.
			givescore.setText("成功购买后将获得"+giveScore+"积分");
			unit = (TextView) window.findViewById(R.id.unit);
			unit.setText(HotProduct.productlist.get(positionindex).getUnit()+"/瓶");
			HotConnodity_dialog_add_to_cart = (Button) window.findViewById(R.id.addtocart);
			hotcommodity_alter_cancel = (Button) window.findViewById(R.id.Hotcommodity_cancel);
			reduce = (TextView) window.findViewById(R.id.reduce);
			plus = (TextView) window.findViewById(R.id.plus);
			ping = (TextView) window.findViewById(R.id.tv_ping); // 瓶
			xiang = (TextView) window.findViewById(R.id.tv_xiang); // 箱
			products_num = (TextView) window.findViewById(R.id.much_textview);
			// All six controls share this adapter's onClick, which dispatches on the view id.
			plus.setOnClickListener(this);
			ping.setOnClickListener(this);
			xiang.setOnClickListener(this);
			reduce.setOnClickListener(this);
			hotcommodity_alter_cancel.setOnClickListener(this);
			HotConnodity_dialog_add_to_cart.setOnClickListener(this);
		}
		
		/**
		 * Adding to the cart needs a signed-in user; otherwise BaseActivity.goLogin is called and
		 * no dialog opens.
		 */
		private void addToCartShowDialog() {
			if (Preferences.hasUser()) {
				showAlertdialog();
			} else {
				BaseActivity.goLogin();
			}
		}
	@Override
	public void onClick(View v) {
		// Refreshed before the switch so the box conversions below use the current product's
		// bottles per box.
		mKarCount = HotProduct.productlist.get(positionindex).getBox_bottles();
		switch (v.getId()) {
		case R.id.reduce: {
			// Stops at 1, so the quantity never reaches zero.
			if( muchMore !=1 ){
			muchMore--;
			products_num.setText(String.valueOf(muchMore));
			if (pingOrxiang == 1) {
				giveScore = HotProduct.productlist.get(
						positionindex).getGiveScore()
						* muchMore;
				givescore.setText("成功购买后将获得" + giveScore + "积分");
			} else if (pingOrxiang == 2) {
				// Box mode counts points per bottle: for example, giveScore 5, quantity 2 and 6
				// bottles per box give 5*2*6 = 60.
				giveScore = HotProduct.productlist.get(
						positionindex).getGiveScore()
						* muchMore * mKarCount;
				givescore.setText("成功购买后将获得" + giveScore + "积分");
			}
			}
		}
			break;

		case R.id.plus: {
			muchMore++;
			products_num.setText(String.valueOf(muchMore));
			if (pingOrxiang == 1) {
				giveScore = HotProduct.productlist.get(
						positionindex).getGiveScore()
						* muchMore;
				givescore.setText("成功购买后将获得" + giveScore + "积分");
			} else if (pingOrxiang == 2) {
				giveScore = HotProduct.productlist.get(
						positionindex).getGiveScore()
						* muchMore * mKarCount;
				givescore.setText("成功购买后将获得" + giveScore + "积分");
			}
		}
			break;

		case R.id.tv_ping: {
			ping.setBackgroundColor(Color.BLACK);
			ping.setTextColor(Color.WHITE);
			xiang.setBackgroundColor(Color.WHITE);
			xiang.setTextColor(Color.BLACK);
			// Converts the preview only when the mode actually changes: from box mode, 60 / 6 =
			// 10, which equals 5*2 for bottles. Tapping bottle again while already in bottle mode
			// leaves the preview as it is.
			if (pingOrxiang == 2) {
				giveScore = giveScore / mKarCount;
				givescore.setText("成功购买后将获得" + giveScore + "积分");
			}
			pingOrxiang = 1;
		}
			break;
		case R.id.tv_xiang: {
		 
			xiang.setBackgroundColor(Color.BLACK);
			ping.setTextColor(Color.BLACK);
			ping.setBackgroundColor(Color.WHITE);
			xiang.setTextColor(Color.WHITE);
			// Multiplies only on a real switch from bottles, for example 10 * 6 = 60, so repeated
			// taps do not compound.
			if (pingOrxiang == 1) {
				giveScore = giveScore * mKarCount;
				givescore.setText("成功购买后将获得" + giveScore + "积分");
			}
			pingOrxiang = 2;
		}
			break;
		case R.id.addtocart: {
			addToCart();
			// Resetting after the dialog closes makes the next dialog start at quantity 1 in
			// bottle mode, which matches the starting text set in showAlertdialog.
			builder.cancel();
			pingOrxiang = 1;
			muchMore = 1;
			MyLog.e("" + (mEntity == null));
		}
			break;
		case R.id.Hotcommodity_cancel: {
			// builder is still null if no dialog has been created yet.
			if (builder != null) {
				builder.cancel();
				pingOrxiang = 1;
				muchMore = 1;
			}
		}
			break;
		default:
			break;
		}		
	}
	/**
	 * Copies the product at positionindex into a new cart entity, inserts it through Dao, and then
	 * sends empty message 0 to TabHostActivity's mshopcarCountTextViewHandler.
	 */
	private void addToCart() {
		mEntity = new ShopCarProductsEntity();
		mEntity.setProductName(HotProduct.productlist.get(positionindex)
				.getName());
		mEntity.setProductCount(muchMore);		
		if (pingOrxiang == 1) {
			mEntity.setProductUnit("瓶");
		}
		if (pingOrxiang == 2) {
			mEntity.setProductUnit("箱");
		}
		mEntity.setProductPrice(HotProduct.productlist.get(positionindex)
				.getPrice());
		mEntity.setProductDeleteFalg(false);
		mEntity.setProductIsShelf(true);
		mEntity.setProductImage1(HotProduct.productlist.get(positionindex)
				.getImage1());
		mEntity.setProductImage2(HotProduct.productlist.get(positionindex)
				.getImage2());
		mEntity.setProductImage3(HotProduct.productlist.get(positionindex)
				.getImage3());
		mEntity.setProductImage4(HotProduct.productlist.get(positionindex)
				.getImage4());
		mEntity.setProductImage5(HotProduct.productlist.get(positionindex)
				.getImage5());
		mEntity.setProductImage6(HotProduct.productlist.get(positionindex)
				.getImage6());
		mEntity.setBox_bottles(HotProduct.productlist.get(positionindex)
				.getBox_bottles());
		mEntity.setProductSelected(false);
		// Integer.parseInt throws NumberFormatException when activity_id is not a decimal integer,
		// and in that case nothing is inserted.
		mEntity.setProductID(Integer.parseInt((HotProduct.productlist.get(positionindex)
						.getActivity_id())));
       System.out.println("-----------"+Integer.parseInt((HotProduct.productlist.get(positionindex)
				.getActivity_id())));
		mEntity.setSapId(HotProduct.productlist.get(positionindex).getSap_id());
		mEntity.setProductSku(HotProduct.productlist.get(
				positionindex).getSku());
		mKarCount = HotProduct.productlist.get(positionindex)
				.getBox_bottles();		
		// The unit string follows the mode; in box mode the count is first set to quantity times
		// bottles per box, so 2 boxes of 6 give 12.
		if (pingOrxiang == 1) {
			// 瓶子
			mEntity.setProductUnit("瓶");
			mEntity.setProductCount(muchMore);
		} else if (pingOrxiang == 2) {
			mEntity.setProductUnit("箱");
			mEntity.setProductCount(muchMore * mKarCount);
		}
		mEntity.setProductFlag(ConstantsZenvaRixUI.SHOPPING_CAR_SHELF);
		mEntity.setProductGiveScore(HotProduct.productlist.get(positionindex)
				.getGiveScore());
		mEntity.setProductNorm(""
						+ HotProduct.productlist
								.get(positionindex).getUnit());
		// This call runs last, so the stored count is muchMore as chosen, in the unit set above.
		mEntity.setProductCount(muchMore);
		Dao dao = new Dao(context);
		dao.insert(mEntity);
		TabHostActivity.mshopcarCountTextViewHandler.sendEmptyMessage(0);
	}

		
		
	}
