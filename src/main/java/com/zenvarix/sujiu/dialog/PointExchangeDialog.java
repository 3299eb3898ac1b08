/*
 * Shows an exchange dialog for one PointProduct in the point mall. onCreate sets the layout,
 * initView looks up the widgets, and initData fills in the product image, the name and a starting
 * count of 1. initData then hands the exchange, cancel, plus and minus views to the caller's
 * listener, each with its own ButtonTag. Nothing in this class changes the count or acts on a
 * click itself, so all behavior comes from that listener.
 */
package com.zenvarix.sujiu.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.activity.PointMallActivity;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.model.MyLog;
import com.zenvarix.sujiu.model.product.PointProduct;

public class PointExchangeDialog extends BaseDialog
{
	private static final String TAG = "PointExchangeDialog";

	private Context mcontext;

	private ImageView ivItem;
	private TextView tvProductInfo;
	private TextView etCount;
	private Button btnExchange;
	private Button btnCancel;
	private RelativeLayout lytPlus;
	private RelativeLayout lytMinus;

	private View.OnClickListener clickListener;

	private PointProduct item;

	public PointExchangeDialog(Context context, View.OnClickListener listener,
			PointProduct item)
	{
		super(context);
		this.clickListener = listener;
		this.item = item;
		this.mcontext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestFeature must come before setContentView, because the platform throws once content
		// has been added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.point_exchange_dialog);

		// initView must run first, because initData uses every widget that it looks up.
		initView();
		initData();

	}

	private void initView()
	{
		ivItem = (ImageView) findViewById(R.id.point_exchange_iv_item);
		tvProductInfo = (TextView) findViewById(R.id.point_exchange_tv_product_info);
		etCount = (TextView) findViewById(R.id.point_exchange_et_count);
		btnExchange = (Button) findViewById(R.id.point_exchange_btn_exchange);
		btnCancel = (Button) findViewById(R.id.point_exchange_btn_cancel);
		lytPlus = (RelativeLayout) findViewById(R.id.point_exchange_lyt_plus);
		lytMinus = (RelativeLayout) findViewById(R.id.point_exchange_lyt_minus);
		
		// This listener does not last: initData later calls setOnClickListener on the same button,
		// a View keeps only one click listener, and so clicks end up at clickListener.
		btnExchange.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				System.out.println("btnExchangebtnExchangebtnExchangebtnExchangebtnExchangebtnExchangebtnExchangebtnExchange");
				
			}
		});

	}

	/**
	 * 初始化数据
	 */
	public void initData()
	{
		// The URL is the server_image_url string resource followed by the product's image1 value,
		// and the bitmap is fetched through PointMallActivity.getInstance(), which must return an
		// instance here or this line throws.
		ivItem.setImageBitmap(PointMallActivity.getInstance().getBitmap(
				mcontext.getResources().getString(R.string.server_image_url) + item.getImage1()));
		String text = item.getName();
		MyLog.e("Jordan", "text is " + text);

		tvProductInfo.setText(text);

		// The count shown always restarts at 1 each time the dialog is created.
		etCount.setText("1");


		// Exchange, cancel, plus and minus all share clickListener, and the tag set beside each
		// one is what tells them apart through View.getTag().
		btnExchange.setOnClickListener(clickListener);

		btnExchange.setTag(ButtonTag.ExchangeDialog);

		btnCancel.setOnClickListener(clickListener);

		btnCancel.setTag(ButtonTag.CancelDialog);

		lytPlus.setOnClickListener(clickListener);
		lytPlus.setTag(ButtonTag.PlusDialog);

		lytMinus.setOnClickListener(clickListener);
		lytMinus.setTag(ButtonTag.MinusDialog);



	}
	
}
