/*
 * Holds the in-memory shopping cart as a list of CartProduct, indexed by id in one map and, for
 * gifts (product type 2), by sap_id in another. Entries added through the context-taking
 * addProduct are merged, or written with write2DB, before they join the list; the other add paths
 * change memory only. The add and remove overrides and clear refresh an optional badge TextView
 * with the entry count. The point checks split comma-separated id strings, look each id up in the
 * id map, and compare the summed consume points with the user score from MainApp.
 */
package com.zenvarix.sujiu.model.product;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.zenvarix.sujiu.MainApp;
import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.dao.CartProductDao;
import com.zenvarix.sujiu.model.user.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车.
 * 所有和购物车数据相关的操作都用这个类.
 */
@SuppressLint("UseSparseArrays")
public class ShopCart extends ArrayList<CartProduct> {
	private static final long serialVersionUID = 1L;

	/**
	 * Keyed by CartProduct id, and used for merging and removal by id; entries appended from the
	 * database fallback below never enter it.
	 */
	private Map<Integer, CartProduct> productMap = new HashMap<Integer, CartProduct>();
	/**
	 * Holds only type 2 entries, keyed by sap_id, and is used to reject a second gift with the
	 * same sap_id.
	 */
	private Map<String, CartProduct> prizeProductMap = new HashMap<String, CartProduct>();

	/**
	 * 添加产品到购物车,不写入数据库
	 * @param newProduct
	 */
	public void addProduct(CartProduct newProduct) {
		// Indexes the gift before the id check, so this runs whether the entry is later merged or
		// appended.
		if(newProduct.getProductType() == 2){ // 赠品
			prizeProductMap.put(newProduct.getSap_id(), newProduct);
		}
		// A matching id merges counts instead of appending: an entry holding 2 plus a new one of 3
		// becomes 5, and the new object does not join the list.
		if (productMap.containsKey(newProduct.getId())) {
			CartProduct cartProduct = productMap.get(newProduct.getId());
			int buyCount = newProduct.getBuyCount();
			int cartProductCount = cartProduct.getBuyCount();
			cartProduct.setBuyCount(cartProductCount + buyCount);
		} else {
			productMap.put(newProduct.getId(), newProduct);
			add(newProduct);
		}
	}

	/**
	 * 添加商品,已有相同sap_id的赠品不再添加
	 * @param productList
	 */
	public void addProduct(List<CartProduct> productList) {
		for (CartProduct cp : productList) {
			if(cp.getProductType() == 2){
				// The first gift with a given sap_id is indexed when it is added, so a later gift
				// with that sap_id in the same list is also skipped.
				if(null == getPrizeProductBySapId(cp.getSap_id())){
					addProduct(cp);
				}
			} else {
				addProduct(cp);
			}
		}
	}

	/**
	 * 根据sap_id获取赠品
	 * @param sapId
	 * @return
	 */
	public CartProduct getPrizeProductBySapId(String sapId){
		return prizeProductMap.get(sapId);
	}

	/**
	 * 添加单个购物车,需要判断购物车里是否有这个条目
	 *
	 * @param newProduct 添加的产品
	 * @param context
	 */
	public void addProduct(CartProduct newProduct, Context context) {

		// A regular entry merges only when both activity_id and sku match, adding the counts and
		// persisting them. An existing gift with the same sap_id blocks the add of a gift and leaves
		// counts unchanged.
		boolean hasThisRecord = false;

		String newActivityId = newProduct.getActivity_id();
		String newSku = newProduct.getSku();
		// The scan stops at the first match. Regular entries are compared without checking the new
		// product's type, so a new gift with the same activity_id and sku also merges into a
		// regular entry.
		for (CartProduct cartProduct : this) {

			if(cartProduct.getProductType() != 2) { // 非赠品与已有数据进行对比
				if(cartProduct.getActivity_id().equals(newActivityId) && cartProduct.getSku().equals(newSku)){
					int buyCount = newProduct.getBuyCount();
					int cartProductCount = cartProduct.getBuyCount();
					cartProduct.setBuyCount(cartProductCount + buyCount);
					cartProduct.updateBuyCount(context);
					hasThisRecord = true;
					break;
				}
			} else { // 已有条目是赠品,根据sap_id来判断
				if(newProduct.getProductType() == 2 && cartProduct.getSap_id().equals(newProduct.getSap_id())){
					hasThisRecord = true;
					break;
				}
			}

		}

		if(!hasThisRecord){
			// getId() is read only after write2DB returns true, and only entries written that way
			// are indexed; this path leaves the gift index unchanged.
			if(newProduct.write2DB(context)){
				productMap.put(newProduct.getId(), newProduct);
				add(newProduct);
			} else if(newProduct.getProductType() == 2){ // 赠品插入不成功时,从数据库读取已有的记录
				String userId = Preferences.getPhone();
				// The record read back is appended to the list only, so it is in neither map and
				// cannot be found or deleted by id.
				add(CartProductDao.getCartProduct(context, userId, newProduct.getSap_id(), 2));
			}
		}

	}

	/**
	 * 根据id从购物车中删除产品
	 *
	 * @param productId 产品id
	 * @return 删除成功返回true, 否则返回false
	 */
	public boolean delProductById(int productId) {
		if (productMap.containsKey(productId)) {
			CartProduct product = productMap.get(productId);
			productMap.remove(productId);
			// Removes the one gift-index entry whose value equals this product, if there is one,
			// which frees its sap_id for a new gift.
			prizeProductMap.values().remove(product);
			remove(product);
			return true;
		}
		return false;
	}

	/**
	 * 根据id从购物车中修改产品数量
	 *
	 * @param productId 产品id
	 * @param count 产品数量
	 */
	public void changeCartProductCount(String productId, int count) {
		// Throws NumberFormatException for a non-numeric id, and an unknown id does nothing; only
		// memory changes, nothing is persisted.
		Integer key = Integer.valueOf(productId);
		CartProduct cartProduct = productMap.get(key);
		if (cartProduct != null) {
			cartProduct.setBuyCount(count);
			// A count of 0 removes the entry from the list and from both indexes; any other count
			// just replaces the stored amount.
			if (cartProduct.getBuyCount() == 0) {
				productMap.remove(key);
				prizeProductMap.values().remove(cartProduct);
				remove(cartProduct);
			}
		}
	}

	/**
	 * 根据产品Id从购物车中获取产品
	 *
	 * @param id 产品Id
	 * @return 返回产品
	 */
	public CartProduct getProductById(int id) {
		return productMap.get(id);
	}

	/**
	 * 批量删除产品
	 *
	 * @param submitProductIdList
	 * @param context
	 */
	public void deleteProductByIds(final String[] submitProductIdList, Context context) {
		for (String productId : submitProductIdList) {
			// A non-numeric id throws here, after the earlier ids have already left memory and
			// before the DAO call runs.
			delProductById(Integer.parseInt(productId));
		}
		List<String> ids = new ArrayList<String>();
		for (String id : submitProductIdList) {
			ids.add(id);
		}
		String userId = Preferences.getPhone();
		CartProductDao.delCartProduct(userId, ids, context);
	}

	/**
	 *清空数据
	 * @param context
	 */
	public void cleanData(Context context){
		CartProductDao.cleanShopCart(context);
	}

	/**
	 * 是否够积分兑换选中的商品
	 *
	 * @param ids
	 * @return
	 */
	public boolean isEnoughScore(String ids) {
		// An empty string splits into one empty id, which makes parseInt throw in getConsumeScore.
		String[] arrayId = ids.split(",");
		UserInfo mySelf = MainApp.mainApp.getUserInfo();
		if (mySelf != null) {
			long score = mySelf.getScores();
			long consumeScore = getConsumeScore(arrayId);
			// Example: a score of 100 passes when the selected point products sum to 80 and fails
			// when they sum to 120; with no user info the check always passes.
			if (score < consumeScore) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 是否全部小积分商品
	 *
	 * @param ids
	 * @return
	 */
	public boolean isAllSmallScoreProduct(String ids) {
		String[] arrayId = ids.split(",");
		for (String id : arrayId) {
			CartProduct cartProduct = getProductById(Integer.parseInt(id));
			// Ids not found in the cart are ignored, so a list made only of unknown ids counts as
			// all small-score.
			if (cartProduct != null && cartProduct.getNot_send() == 0) { // 并非小积分商品
				return false;
			}
		}
		return true;
	}

	/**
	 * 选择的商品中是否包含积分商品.
	 */
	public boolean hasPointProduct(String ids){
		String[] arrayId = ids.split(",");
		for (String id : arrayId) {
			CartProduct cartProduct = getProductById(Integer.parseInt(id));
			if (cartProduct != null && cartProduct.getPoints_consume() == true) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获得兑换所有选中的商品所需要消耗积分数量
	 *
	 * @param arrayId
	 * @return
	 */
	private long getConsumeScore(String[] arrayId) {
		long score = 0L;
		for (String id : arrayId) {
			CartProduct cartProduct = getProductById(Integer.parseInt(id));
			if (cartProduct != null && cartProduct.getPoints_consume() == true) {
				score += cartProduct.getConsumePoints();
			}
		}
		// Takes the absolute value of the sum, so sums of -80 and 80 both cost 80.
		return Math.abs(score);
	}

	@Override
	public boolean add(CartProduct object) {
		// Only add, remove(Object) and clear refresh the badge; other ArrayList mutators such as
		// addAll or remove(int) leave it stale, and none of these three overrides update the
		// indexes.
		boolean result = super.add(object);
		computerCount();
		return result;
	}

	@Override
	public boolean remove(Object object) {
		boolean result = super.remove(object);
		computerCount();
		return result;
	}

	private TextView countTextView;

	/*
	 * 设置购物车数量的性质,适用于购物车产品数量需要改变时自动修改,
	 * 不用各class各组件自己设置
	 */
	public void setCountTextView(TextView countTv) {
		// Holds one view at a time and fills it at once with the current size; passing null stops
		// the updates.
		countTextView = countTv;
		computerCount();
	}

	private void computerCount() {
		if (countTextView != null) {
			// Counts every list entry, gifts included, so 100 or more entries show "99+".
			int count = size();
			if (count <= 99)
				countTextView.setText(count + "");
			else
				countTextView.setText("99+");
		}
	}

	/**
	 * 我的剩余积分
	 */
	public long getMyRemainScore() {
		UserInfo mySelf = MainApp.mainApp.getUserInfo();
		// Example: 500 points with cart point products summing to 120 leaves 380.
		// isEnoughToExchange then passes for an exchange of 380 and fails for 400.
		long myScore = mySelf.getScores();
		long score = 0;
		for (CartProduct cartProduct : this) {
			if (cartProduct.getPoints_consume() == true) {
				score += cartProduct.getConsumePoints();
			}
		}
		score = Math.abs(score);
		return myScore - score;
	}

	/**
	 * 购物车所有积分商品兑换的积分数量
	 *
	 * @return
	 */
	public long getAllPointProductOfScore() {
		long score = 0;
		for (CartProduct cartProduct : this) {
			if (cartProduct.getPoints_consume() == true) {
				score += cartProduct.getConsumePoints();
			}
		}
		score = Math.abs(score);
		return score;
	}

	/**
	 * 积分是否可以兑换本商品
	 *
	 * @return
	 */
	public boolean isEnoughToExchange(long exchangeScore) {
		long remainScore = getMyRemainScore();
		if (remainScore >= exchangeScore) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void clear() {
		// Clears memory only; stored cart rows stay until cleanData is called.
		super.clear();
		productMap.clear();
		prizeProductMap.clear();
		computerCount();
	}

}
