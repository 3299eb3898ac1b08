/*
 * Drives the shopping-cart list: each row shows one ShopCarProductsEntity, drawn as a shelf item,
 * a score item or a gift item according to its product flag. getView inflates a row or reuses a
 * recycled one, then initItemData copies the entity into shared fields and works out its totals,
 * and one of the set*Data methods writes those fields into the row's cached views. Two static maps
 * keyed by row position hold the selected and delete-shown flags. They are rebuilt from the
 * entities' own flags in the constructor and in setData, and a shelf row writes them back into its
 * entity each time it is drawn. Count and delete clicks go to the observer, so setObserver must be
 * called before a row can be clicked.
 */
package com.zenvarix.sujiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.constents.ConstantsZenvaRixUI;
import com.zenvarix.sujiu.activity.ShopCartActivity;
import com.zenvarix.sujiu.model.MyLog;
import com.zenvarix.sujiu.model.ShopCarProductsEntity;
import com.zenvarix.sujiu.utils.StrUtil;
import com.zenvarix.sujiu.viewInterface.ShowShopCartDialogObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车适配器
 */

public class ShopCartAdapter extends BaseAdapter {
	private Context mContext;

	private List<ShopCarProductsEntity> mItems;

	private LayoutInflater mInflater;

	private static final String TAG = "Shopping_Car_Commodity_Adapter";

	/**
	 * Holds the row being drawn. Together with the fields below it is filled by initItemData and
	 * then read by the set*Data methods, so these fields are only valid for the position last
	 * passed to initItemData.
	 */
	private ShopCarProductsEntity mEntity;

	private String mName;
	private double mPriceDou;
	private String mNorm;
	private int mCount;
	private int mScore;

	/**
	 * Row total money: price times count, also times bottles per box when the unit is a box.
	 */
	private double mTotalMoneyDou;;

	private int mTotalScore;

	private String mPriceStr;

	private String mTotalMoneyStr;

	private ShowShopCartDialogObserver mObserver;

	// 是否选中和删除标记
	public static Map<Integer, Boolean> isSelected;
	/**
	 * Scratch value used only while initItemSelect fills its map.
	 */
	private boolean isSelectedTag;

	/**
	 * Both maps are static, so every adapter instance and any other class share the same two maps.
	 * Keys run from 0 to the list size minus one, and each rebuild replaces the whole map.
	 */
	public static Map<Integer, Boolean> isLongClicked;
	private boolean isClickedTag;

	/**
	 * 设置购物车对话框观察者
	 * 
	 * @param mObserver
	 */
	public void setObserver(ShowShopCartDialogObserver mObserver) {
		this.mObserver = mObserver;
	}
	/**
	 * Bottles per box; it only enters the money total when the unit text contains "箱".
	 */
	private int mKarCount;

	private String mSpendStr;
	private String mScoreStr;
	private String mScoreTxt;
	private String mPresentTxt;
	 private String mBottleTxt;
	 private String mProductUnit;
	 private int mSingleScore;
	 private String mProdutFrom;
	 private String mProductFrom;
	public ShopCartAdapter(Context context,
			List<ShopCarProductsEntity> mShopCarProductEntity) {
		mContext = context;

		// The label strings are read once here and joined with numbers when rows are drawn.
		mScoreTxt = mContext.getResources().getString(
				R.string.zenvarix_shopping_car_score_text);
		mPresentTxt = mContext.getResources().getString(
				R.string.zenvarix_shopping_car_present_text);
		mSpendStr = mContext.getResources().getString(
				R.string.zenvarix_shopping_car_score_commodity_spend);
		mScoreStr = mContext.getResources().getString(
				R.string.zenvarix_shopping_car_score_commodity_score_price);
		// setData may keep maps of the same size, so both maps are then rebuilt unconditionally to
		// match the flags of this list's entities.
		setData(mShopCarProductEntity);
		mInflater = LayoutInflater.from(mContext);
		initItemSelect();
		initItemLongClick();

	}

	/**
	 * 按商品类型标记检查，以最后一个商品为准
	 */
	private boolean checkShelfOrNo() {
		boolean tempCheck = false;

		for (int i = 0; i < mItems.size(); i++) {
			int prodctFlat = mItems.get(i).getProductFlag();
			switch (prodctFlat) {
			case ConstantsZenvaRixUI.SHOPPING_CAR_SHELF:
				tempCheck = true;
				break;
			case ConstantsZenvaRixUI.SHOPPING_CAR_SCORE:
				tempCheck = true;
				break;
			case ConstantsZenvaRixUI.SHOPPING_CAR_GIFT:
				tempCheck = false;
				break;
			}
		}

		return tempCheck;
	}

	/**
	 * 初始化列表长按状态
	 * 
	 */
	private void initItemLongClick() {
		// Each position starts with the entity's stored delete flag, so a row whose flag is set
		// shows its delete area at once.
		isLongClicked = new HashMap<Integer, Boolean>();
		for (int i = 0; i < mItems.size(); i++) {
			isClickedTag = mItems.get(i).isProductDeleteFalg();
			isLongClicked.put(i, isClickedTag);
		}
	}

	/**
	 * 初始化列表选择状态
	 * 
	 */
	private void initItemSelect() {
		isSelected = new HashMap<Integer, Boolean>();
		// 初始化数据
		for (int i = 0; i < mItems.size(); i++) {
			isSelectedTag = mItems.get(i).isProductSelected();
			isSelected.put(i, isSelectedTag);
		}
	}

	public void setData(List<ShopCarProductsEntity> list) {
		// A null or empty list leaves a fresh empty list. Otherwise the caller's list itself is
		// kept, so later edits to it reach this adapter. State maps of another size are rebuilt.
		mItems = new ArrayList<ShopCarProductsEntity>();
		if (list != null && list.size() != 0 && !list.isEmpty()) {
			this.mItems = list;
		}
		if (isSelected == null || isSelected.size() != mItems.size() || isLongClicked.size() != mItems.size()) {
			initItemSelect();
			initItemLongClick();
		}
	}

	
	@Override
	public int getCount() {
		// The state maps must hold an entry for every position below this count; getView unboxes
		// them, and a missing entry would throw.
		return mItems.size();
	}

	
	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when items are removed.
		return position;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// ViewCache is the view holder kept in the row's tag, so a recycled row skips the
		// findViewById calls.
		ViewCache view = null;
		if (convertView == null) {
			if (view == null) {
				view = new ViewCache();
			}
			convertView = mInflater.inflate(R.layout.shopping_car_list_view_item, null);
			view.mCartDeleteLayout = (RelativeLayout) convertView.findViewById(R.id.shopping_car_delete_layout);
			view.mProcuctCountLayout = (RelativeLayout) convertView.findViewById(R.id.shopping_car_show_total_bottle_layout);
			view.mCartProductPicIV = (ImageView) convertView.findViewById(R.id.shopping_car_commodity_pic_iv);
			view.mCartSelectPicIV = (ImageView) convertView.findViewById(R.id.shopping_car_selected_pic_iv);
			view.mCartChangeCountIV = (ImageView) convertView.findViewById(R.id.shopping_car_change_bottle_sum_iv);
			view.mCartProductNameTV = (TextView) convertView.findViewById(R.id.shopping_car_commodity_name_tv);
			view.mCartNormTV = (TextView) convertView.findViewById(R.id.shopping_car_commodity_ml_tv);
			view.mCartPriceTV = (TextView) convertView.findViewById(R.id.shopping_car_commodity_price_tv);
			view.mCartGiveScoreTV = (TextView) convertView.findViewById(R.id.shopping_car_commodity_score_tv);
			view.mCartTotalMoneyTV = (TextView) convertView.findViewById(R.id.shopping_car_total_price_tv);
			view.mCartCountTextTV = (TextView) convertView.findViewById(R.id.shopping_car_total_bottle_text_tv);
			view.mCartDownPartLayout = (RelativeLayout) convertView.findViewById(R.id.shopping_car_down_part_layout);
			// The placeholder is set first. A remote image is only requested when the image path
			// is longer than two characters, with the URL built from the server_image_url string
			// plus that path.
			view.mCartProductPicIV.setBackgroundResource(R.drawable.default_other2x);
			String myUrl = mContext.getResources().getString(R.string.server_image_url)+mItems.get(position).getProductImage3();
			if(mItems.get(position).getProductImage3().length()>2){
				ImageLoader.getInstance().displayImage(myUrl, view.mCartProductPicIV);
			}
			
			convertView.setTag(view);
		} else {
			// A recycled row keeps the visibility set for its previous item. Each flag case below
			// therefore resets the views its own layout depends on.
			view = (ViewCache) convertView.getTag();
		}
		// This must run before the set*Data calls, which read the fields it fills.
		initItemData(position);
		int shoeTag = mItems.get(position).getProductFlag();
		switch (shoeTag) {
		case ConstantsZenvaRixUI.SHOPPING_CAR_SHELF:
			showAllView(view);
			showSelectedIcon(position, view);
			showDeleteIcon(position, view);
			setShelfData(position, view);
			// The state maps are copied back into the entity each time the row is drawn; the cart
			// sets the selected flag on the entity as well, so rows not yet shown keep theirs.
			mItems.get(position).setProductSelected(
					isSelected.get(position).booleanValue());
			mItems.get(position).setProductDeleteFalg(
					isLongClicked.get(position).booleanValue());
			break;
		case ConstantsZenvaRixUI.SHOPPING_CAR_SCORE:
			// 积分商品
			hintScoreView(view);
			setScoreData(position, view);
			break;
		case ConstantsZenvaRixUI.SHOPPING_CAR_GIFT:
			// 赠品
			hintGiftView(view);
			setGiftData(position, view);
			break;
		}

		// 修改单个商品数量
		view.mProcuctCountLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count dialog opens only while ShopCartActivity.ScoreOrSelfTag is true;
				// otherwise the click is just logged.
				if (ShopCartActivity.ScoreOrSelfTag) {
					mObserver.showChangeCount(mItems.get(position));
				} else {
					MyLog.e("非自选商品不可点击或长按");
				}
			}

		});

		// 删除单个商品
		view.mCartDeleteLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The observer receives both the position and the entity, so it can update the
				// list and the state maps.
				mObserver.DeleteProductFromCart(position, mItems.get(position));
			}
		});
		return convertView;
	}

	/**
	 * Brings back the views that the score or gift layouts may have hidden on a recycled row.
	 */
	private void showAllView(ViewCache view) {
		view.mCartSelectPicIV.setVisibility(View.VISIBLE);
		view.mCartGiveScoreTV.setVisibility(View.VISIBLE);
		view.mCartNormTV.setVisibility(View.VISIBLE);
		view.mCartDownPartLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * The delete area is VISIBLE only when the long-click flag for this position is true, and GONE
	 * otherwise.
	 */
	private void showDeleteIcon(final int position, ViewCache view) {
		if (isLongClicked.get(position)) {
			view.mCartDeleteLayout.setVisibility(View.VISIBLE);
		} else {
			view.mCartDeleteLayout.setVisibility(View.GONE);
		}
	}

	private void showSelectedIcon(final int position, ViewCache view) {
		if (isSelected.get(position)) {
			view.mCartSelectPicIV.setBackgroundResource(R.drawable.confirm_order_item_checked);
		} else {
			view.mCartSelectPicIV.setBackgroundResource(R.drawable.confirm_order_item_uncheck);
		}
	}

	/**
	 * Score items have no selection icon. The give-score text is INVISIBLE rather than GONE, so it
	 * keeps its space in the layout.
	 */
	private void hintScoreView(ViewCache view) {
		view.mCartSelectPicIV.setVisibility(View.GONE);
		view.mCartNormTV.setVisibility(View.VISIBLE);
		view.mCartGiveScoreTV.setVisibility(View.INVISIBLE);
		view.mCartDownPartLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Gift rows show no price block, no delete area and no selection icon; their count is placed
	 * in the give-score field instead.
	 */
	private void hintGiftView(ViewCache view) {
		view.mCartSelectPicIV.setVisibility(View.GONE);
		view.mCartNormTV.setVisibility(View.INVISIBLE);
		view.mCartGiveScoreTV.setVisibility(View.VISIBLE);
		view.mCartDownPartLayout.setVisibility(View.GONE);
		view.mCartDeleteLayout.setVisibility(View.GONE);
	}

	/**
	 * Worked example: price 12.5, count 2, box_bottles 6 with a unit containing "箱" gives 12.5 × 2
	 * × 6 = 150.0; with another unit it gives 25.0. The score total is need-score times count, so
	 * 30 × 2 = 60. The unit text must not be null, since contains is called on it.
	 */
	private void initItemData(int position) {
		mEntity = mItems.get(position);
		mName = mEntity.getProductName();
		mPriceDou = mEntity.getProductPrice();
		mBottleTxt=mEntity.getProductUnit();
		mNorm = mEntity.getProductNorm();
		mCount = mEntity.getProductCount();
		mScore = mEntity.getProductGiveScore();
		mProductUnit = mEntity.getProductUnit();
		mSingleScore = mEntity.getProductNeedScore();
		mProdutFrom = mEntity.getProductFrom();
		mKarCount = mEntity.getBox_bottles();
		// 按箱计价时乘以每箱瓶数
		if (mBottleTxt.contains("箱")) {
			mTotalMoneyDou = mPriceDou * mCount*mKarCount;
		} else {
			mTotalMoneyDou = mPriceDou * mCount;
		}
		
		mTotalScore = mSingleScore * mCount;
		mPriceStr = doubleToStrKeepTwo(mPriceDou);
		mTotalMoneyStr = doubleToStrKeepTwo(mTotalMoneyDou);
	}

	/**
	 * Writes the money form of the row: unit price and total each prefixed with ￥, then the
	 * present label, the give score and the score label, then count plus unit, e.g. "2" + unit.
	 */
	private void setShelfData(int position, ViewCache view) {
		view.mCartProductNameTV.setText(mName);
		view.mCartProductPicIV.setImageResource(R.drawable.default_other2x);
		String myUrl = mContext.getResources().getString(R.string.server_image_url)+mItems.get(position).getProductImage3();
		if(mItems.get(position).getProductImage3().length()>2){
			ImageLoader.getInstance().displayImage(myUrl, view.mCartProductPicIV);
		}
		view.mCartNormTV.setText(mNorm);
		view.mCartPriceTV.setText("￥"+mPriceStr);
		view.mCartGiveScoreTV.setText(mPresentTxt+mScore+mScoreTxt);
		view.mCartTotalMoneyTV.setText("￥"+mTotalMoneyStr);
		view.mCartCountTextTV.setText(mCount+mBottleTxt);
	}

	// 积分商品
	private void setScoreData(int position, ViewCache view) {
		view.mCartProductNameTV.setText(mName);
		view.mCartProductPicIV.setImageResource(R.drawable.default_other2x);
		String myUrl = mContext.getResources().getString(R.string.server_image_url)+mItems.get(position).getProductImage3();
		if(mItems.get(position).getProductImage3().length()>2){
			ImageLoader.getInstance().displayImage(myUrl, view.mCartProductPicIV);
		}
		view.mCartNormTV.setText(mNorm);
		view.mCartPriceTV.setText(mSpendStr+mSingleScore+mScoreStr);
		view.mCartTotalMoneyTV.setText(mTotalScore+mScoreStr);
		view.mCartCountTextTV.setText(mCount+mBottleTxt);
	}

	// 赠品
	private void setGiftData(int position, ViewCache view) {
		view.mCartProductNameTV.setText(mName);
		view.mCartProductPicIV.setImageResource(R.drawable.default_other2x);
		String myUrl = mContext.getResources().getString(R.string.server_image_url)+mItems.get(position).getProductImage3();
		if(mItems.get(position).getProductImage3().length()>2){
			ImageLoader.getInstance().displayImage(myUrl, view.mCartProductPicIV);
		}
		view.mCartGiveScoreTV.setText(mCount+mProductUnit);
		view.mCartPriceTV.setText(mProdutFrom);
	}

	/**
	 * 字符金额
	 */
	 public String doubleToStrKeepTwo(double dou) {
	 String result = StrUtil.doubleToStringKeepTwoDigits(dou);
	 return result;
	 }

	/**
	 * Inner holder class for one row's child views, stored with setTag and read back with getTag.
	 */
	class ViewCache {

		RelativeLayout mCartDeleteLayout;
		ImageView mCartProductPicIV;
		ImageView mCartSelectPicIV;
		TextView mCartProductNameTV;
		TextView mCartNormTV;
		TextView mCartPriceTV;
		TextView mCartGiveScoreTV;
		TextView mCartTotalMoneyTV;
		ImageView mCartChangeCountIV;
		TextView mCartCountTextTV;
		RelativeLayout mProcuctCountLayout;
		RelativeLayout mCartDownPartLayout;
	}

}
