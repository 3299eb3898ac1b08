package com.zenvarix.sujiu.view;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 奖品基础信息公用的view 集合
 */
public class ProductBasicInfoSubView {

	/** 产品图片 */
	public ImageView proPicIV;

	/** 产品名称 */
	public TextView proNameTV;

	/** 产品规格 */
	public TextView proNormTV;

	/** 产品数量 */
	public TextView proCountTV;

	/** 产品价格 */
	public TextView proPriceTV;
}
