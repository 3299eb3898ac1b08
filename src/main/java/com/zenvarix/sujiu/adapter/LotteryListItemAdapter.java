/*
 * Fills list rows from ScoreLotteryModel entries, showing a name, a time, a delivery status and an
 * image. The list comes from setDataList and must be set before the ListView asks for the count.
 * clearDataList empties that same list object in place. getBitmap is a separate memory, file and
 * network lookup that getView does not call.
 */
package com.zenvarix.sujiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.model.product.ScoreLotteryModel;
import com.zenvarix.sujiu.utils.ImageFileCache;
import com.zenvarix.sujiu.utils.ImageGetFromHttp;
import com.zenvarix.sujiu.utils.ImageMemoryCache;

import java.util.List;

public class LotteryListItemAdapter extends BaseAdapter {

	private static final String TAG = LotteryListItemAdapter.class
			.getSimpleName();
	private Context mContext;
	/**
	 * Public and held by reference from the caller; getCount reads its size, so it must be
	 * non-null once the adapter is attached.
	 */
	public List<ScoreLotteryModel> dataList;
	private LayoutInflater mInflater;
	private String mProductNameStr;
	private String mProductUntiStr;
	private int mProdctNeedScore;
	private String mProductNormStr;
	class ViewCache {
		TextView tvConsumePoint;
		TextView tvDate;
		TextView tvProductInfo;
		ImageView imageview;
		
		

		public ViewCache(View view) {
			tvConsumePoint = (TextView) view
					.findViewById(R.id.lottery_list_item_tv_consume_point);
			tvDate = (TextView) view
					.findViewById(R.id.lottery_list_item_tv_date);
			tvProductInfo = (TextView) view
					.findViewById(R.id.lottery_list_item_tv_product_info);
			imageview  =(ImageView)view.findViewById(R.id.imageview);
		}
	}

	
    public LotteryListItemAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }
    
    public void setDataList(List<ScoreLotteryModel> dataList) {
        this.dataList = dataList;
    }
    
    /**
     * Clears the caller's list object itself rather than swapping in a new one; a null or already
     * empty list is left untouched.
     */
    public void clearDataList(){
    	if(dataList != null && dataList.size() != 0){
    		dataList.clear();
    	}
    }
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache viewCache;
		if (convertView == null) {
			// 加载布局
			convertView = mInflater.inflate(R.layout.lottery_list_item_adapter,parent, false);
			viewCache = new ViewCache(convertView);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();
		}
		viewCache.tvConsumePoint.setText(dataList.get(position).getName());
		viewCache.tvDate.setText(dataList.get(position).getC_time());
		// Any not_send value containing the character 0 counts as delivered: both "0" and "10"
		// show 已配送 in green. Every other value shows 未配送 in red.
		if(dataList.get(position).getNot_send().contains("0")){
			viewCache.tvProductInfo.setText("已配送");
			viewCache.tvProductInfo.setTextColor(Color.GREEN);
		}else{
			viewCache.tvProductInfo.setText("未配送");
			viewCache.tvProductInfo.setTextColor(Color.RED);
		}
		// The image loads in the background, so a row whose image is in no cache does not hold up
		// the list.
		ImageLoader.getInstance().displayImage(mContext.getResources().getString(R.string.server_image_url) + dataList.get(position).getImage(), viewCache.imageview);
		return convertView;
	}
	/**
	 * Uses the same three-level lookup of memory, then file, then network, filling the caches on
	 * the way back, and returns null when all three fail.
	 */
	public Bitmap getBitmap(String url) {
        Bitmap result = null;
        ImageMemoryCache memoryCache = new ImageMemoryCache(this.mContext); // 内存缓存
        ImageFileCache fileCache = new ImageFileCache();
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
}
