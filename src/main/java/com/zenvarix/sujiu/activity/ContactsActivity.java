/*
 * Shows the device contacts in a list with an alphabet index bar, in one of two modes chosen by
 * the isShareContacts intent extra. In picker mode, tapping a contact returns its name and first
 * number to the caller as the activity result. In share mode, the user taps one contact or selects
 * several through the adapter, then confirms in a two-button dialog. The selection is posted as
 * JSON to a share-check endpoint, and handle() then texts an invitation to each contact the server
 * lists as shareable. Contact data comes from MainApp, which may still be loading, so the list is
 * built only once its callback has fired.
 */
package com.zenvarix.sujiu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.zenvarix.sujiu.MainApp;
import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.adapter.ContactsAdapter;
import com.zenvarix.sujiu.callback.ICallback;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.constents.ConstantsZenvaRixUI;
import com.zenvarix.sujiu.dialog.ZenvaRixDialog;
import com.zenvarix.sujiu.model.MyLog;
import com.zenvarix.sujiu.model.contact.Contacts;
import com.zenvarix.sujiu.model.contact.ResultContact;
import com.zenvarix.sujiu.model.contact.ShareContactsResult;
import com.zenvarix.sujiu.model.contact.VisibleContactList;
import com.zenvarix.sujiu.utils.ParseDataUtils;
import com.zenvarix.sujiu.utils.PhoneUtil;
import com.zenvarix.sujiu.utils.StrUtil;
import com.zenvarix.sujiu.view.QuickAlphabeticBar;
import com.zenvarix.sujiu.view.TopTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	public static final String TAG = "ContactsActivity";
	private static final int CLICK_TYPE_MESSAGE = 1;
	private static final int CLICK_TYPE_HELP = 2;

	private ListView contactsListView;

	private VisibleContactList mvisibleList;
	private ContactsAdapter contactsAdapter;
	
	private QuickAlphabeticBar alpha;
	
	/**
	 * Set once from the intent extra in initData; false in picker mode, so every branch between
	 * sharing and returning a result reads this flag.
	 */
	private boolean isShareContacts;
	
	private String mContectPhone;
	private String mContactName;
	/**
	 * Last tapped contact; handle() reads it again when the share_app_message response arrives.
	 */
	private Contacts clickedContacts;
	/**
	 * Extra text appended to each invitation SMS when non-empty; the title button clears it before
	 * a multi-contact share.
	 */
	private String recommendContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contacts);
		MyApplication.getInstance().addActivity(this);
		initView();
		initData();
	}

	/**
	 * The progress dialog is created in both branches but shown only while contacts are still
	 * loading, and it cannot be cancelled, so it stays up until MainApp invokes the callback.
	 */
	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			isShareContacts = intent.getBooleanExtra("isShareContacts", false);
		}
		
		// The title bar's confirm icon is needed only for multi-select sharing, so picker mode
		// hides the icon that initView made visible.
		if (!isShareContacts) {
			mTitleView.setTitleFinishUserInfoIconVisibal(View.GONE);
		}
		
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setCancelable(false) ;
		dialog.setMessage(getResources().getString(R.string.dialog_hard_load));
		if (MainApp.mainApp.isContactLoaded()) {
			mvisibleList = MainApp.mainApp.getVisibleContactList();
			showContacts();
		} else {
			MainApp.mainApp.setCallback(new ICallback() {
				@Override
				public void contactsLoadedCallback() {
					mvisibleList = MainApp.mainApp.getVisibleContactList();
					dialog.dismiss();
					showContacts();
				}
			});
			dialog.show();
		}
	}

	/**
	 * Builds a fresh adapter on every call, so it must run again whenever mvisibleList is
	 * replaced; the adapter also acts as the list's scroll listener.
	 */
	private void showContacts() {
		contactsAdapter = new ContactsAdapter(this, mvisibleList, alpha);
		contactsAdapter.setShareContacts(isShareContacts);
		contactsListView.setAdapter(contactsAdapter);
		contactsListView.setOnScrollListener(contactsAdapter);
	}

	/**
	 * The alphabet bar is rebound to the list on every resume and given its own current measured
	 * height.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		alpha.init(this);
		alpha.setListView(contactsListView);
		alpha.setHight(alpha.getHeight());
		alpha.setVisibility(View.VISIBLE);	
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {	
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	public void initView() {
		mTitleView = (TopTitleView) this.findViewById(R.id.top_title);
		mTitleView.setTitleBackButtonVisibility(View.VISIBLE);
		mTitleView.setTitleFinishUserInfoIconVisibal(View.VISIBLE);
		mTitleView.setTitleText("通讯录");
		mTitleView.setObserver(this);
		
		contactsListView = (ListView) findViewById(R.id.contcats_listview);
		contactsListView.setOnItemClickListener(this);
		contactsListView.setDivider(null);
		
		alpha = (QuickAlphabeticBar) findViewById(R.id.quickAlphabeticBar1);
	}

	/**
	 * The list position indexes mvisibleList directly. A contact with no numbers yields a null
	 * number, which shareContact turns into an error toast and picker mode passes back as a null
	 * "phone" extra.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		switch (parent.getId()) {
		case R.id.contcats_listview: {
			Contacts itemContacts = mvisibleList.get(position);
			clickedContacts = itemContacts;
			String name = itemContacts.displayName;
			
			String number = null;
			if (itemContacts.numList.size() > 0) {
				number = itemContacts.numList.get(0).data;
			}
			
			if (isShareContacts) {
				shareContact(name, number);
			} else {
				backContactInfo(name, number);
			}
			break;
		}
		default:
			break;
		}		  
	}

	/**
	 * Returns the pick to the caller under the "name" and "phone" extras with RESULT_OK and closes
	 * the screen.
	 */
	private void backContactInfo(String name, String phone) {
		Intent i = new Intent();
		i.putExtra("name", name);
		i.putExtra("phone", phone);
		setResult(Activity.RESULT_OK, i);
		finish();
	}

	/**
	 * A single tap in share mode goes through the same confirm dialog as a multi-select, as a
	 * one-element list holding clickedContacts.
	 */
	private void shareContact(final String name , final String number) {
		if (!StrUtil.isNull(number)) {
			final String handlePhone = StrUtil.handlePhone(number);
			final List<Contacts> contactsList = new ArrayList<Contacts>();
			contactsList.add(clickedContacts);
			showShareDialog(contactsList);
		} else {
			showToast(getString(R.string.toast_contacts_info_error));
		}
	}

	/**
	 * The dialog message joins the contacts' names. The positive slot gets the cancel label and
	 * only dismisses; the negative slot gets the recommend label and starts the share-check
	 * request.
	 */
	private void showShareDialog(final List<Contacts> contactsList) {
		final String contactsNames = getContactsNames(contactsList);
		_DialogTitleText = this.getResources().getString(R.string.dialog_title_tip);
		_DialogMessage = "你确定要将洋河1号推荐给" + contactsNames + "  吗？";
		_Dialog2btnText = this.getResources().getString(R.string.dialog_btn_text_recommend);
		_Dialog1btnText = this.getResources().getString(R.string.dialog_btn_text_cancel);
		final ZenvaRixDialog mYHDialog = new ZenvaRixDialog(this, 0, ConstantsZenvaRixUI.DIALOG_TWO_BTN);
		mYHDialog.setTitle(_DialogTitleText);
		mYHDialog.setCustomMessage(_DialogMessage);
		mYHDialog.setPositiveButton(_Dialog1btnText,
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mYHDialog.dismiss();
					}
				}).setNegativeButton(_Dialog2btnText,
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showToast("推荐给选中的这些人");
						shareToManyContacts(contactsList);
						mYHDialog.dismiss();
					}
				});
		mYHDialog.show();
	}

	/**
	 * Joins display names with "、" and no trailing separator, so [A, B, C] gives "A、B、C"; a null
	 * or empty list gives null.
	 */
	private String getContactsNames(List<Contacts> contactsList) {
		if (contactsList == null || contactsList.size() == 0) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < contactsList.size(); i++) {
			Contacts contacts = contactsList.get(i);
			if (i == contactsList.size() - 1) {
				sb.append(contacts.displayName);
			} else {
				sb.append(contacts.displayName + "、");
			}
		}
		return sb.toString();
	}

	/**
	 * Colours only the first occurrence of spanText. For example, allText "abcde" with spanText
	 * "cd" spans indices 2 to 4.
	 */
	private SpannableStringBuilder setContentDsc(String allText, String spanText, final int color) {
		SpannableStringBuilder     builder   =   new SpannableStringBuilder(allText);
		ForegroundColorSpan   orSpan   =   new ForegroundColorSpan(getResources().getColor(color));
		int iStart =   allText.indexOf(spanText);
		int iEnd   =   spanText.length();
		builder.setSpan(orSpan ,   iStart   ,   iStart +iEnd   ,   Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;

	}

	/**
	 * Posts one share_app request carrying the sender's phone and the recipient's normalised phone
	 * and name; its response lands in handle() under versions_api_share_app_server, which toasts
	 * success.
	 */
	private void shareToContactsHelp(String name, String phone, boolean link) {
		final String handlePhone = StrUtil.handlePhone(phone);
		requestMsg = new Message();
		Bundle data = new Bundle();
		data.putString("from_phone", Preferences.getPhone());
		data.putString("to_phone", handlePhone);
		data.putString("to_name", name);
		requestMsg.what = R.id.post;
		requestMsg.setData(data);
		requestMsg.obj = "versions_api/share_app";
		request(R.id.versions_api_share_app_server, false);
	}

	/**
	 * The same fields go into the request Bundle and into tempMap. tempMap also carries the "t"
	 * route key, which is only signed and never sent, and the resulting sign is added to the
	 * Bundle. If shareCheck throws, that key is left out and the request is still sent.
	 */
	private void shareToManyContacts(List<Contacts> contactsList) {
		requestMsg = new Message();
		Bundle data = new Bundle();
		data.putString("from_phone", Preferences.getPhone());
		try {
			data.putString("share_check_json", shareCheck(contactsList));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		data.putString("token", Preferences.getToken());
		
		tempMap = new HashMap<String, String>();
		tempMap.put("from_phone", Preferences.getPhone());
		try {
			tempMap.put("share_check_json", shareCheck(contactsList));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		tempMap.put("token", Preferences.getToken());
		tempMap.put("t", "api/versions_api/share_check");
		// The sign is computed after every map entry is in place; any field added to the Bundle
		// later would not be covered by it.
		String res = StrUtil.generateSignKey(tempMap);
		
		data.putString("sign", res);
		
		requestMsg.what = R.id.post;
		requestMsg.setData(data);
		requestMsg.obj = "versions_api/share_check";
		request(R.id.versions_api_share_check);
	}

	/**
	 * Like shareToContactsHelp but with check=true and a different job id. Its response makes
	 * handle() send the SMS to clickedContacts instead of toasting.
	 */
	private void shareToContactsMessage(String name, String phone) {
		final String handlePhone = StrUtil.handlePhone(phone);
		requestMsg = new Message();
		Bundle data = new Bundle();
		data.putString("from_phone", Preferences.getPhone());
		data.putString("to_phone", handlePhone);
		data.putString("to_name", name);
		data.putString("check", "true");
		requestMsg.what = R.id.post;
		requestMsg.setData(data);
		requestMsg.obj = "versions_api/share_app";
		request(R.id.versions_api_share_app_message, false);
	}

	/**
	 * Dispatches server responses by the job id passed to request().
	 */
	@Override
	public void handle(int job, final String json) {
		switch (job) {
		// Sends to the first number of the last tapped contact, so that contact must have at least
		// one number.
		case R.id.versions_api_share_app_message:
			if (null != clickedContacts) {
				
				shareByMobile(clickedContacts.displayName, clickedContacts.numList.get(0).data);
			}
			break;
		// Selections are cleared before parsing, so the list resets whatever the result. Only
		// can_share_items receive an SMS; member and already-shared items are ignored here.
		case R.id.versions_api_share_check: {
			contactsAdapter.clearSelected();
			final ShareContactsResult resultObj = ParseDataUtils.parseShareContactsResult(json);
			if (resultObj.getCan_share_items().size() == 0) {
				showToast("没有符合可以推荐的联系人");	
				return;
			}
			if (resultObj.getCan_share_items().size() > 0) {
				sendTenMsg(resultObj.getCan_share_items());
			}
			break;
		}
		case R.id.versions_api_share_app_server: {
			Log.d("msg", "server");
			showToast("推荐成功");
			break;
		}
		default:
			break;
		}
	}
	/**
	 * Builds up to three sections: names that can be shared (ending in ";"), names that are
	 * already members, and names already recommended followed by a confirm question. count tallies
	 * how many sections were added.
	 */
	private void showShareResultDialog(ShareContactsResult resultObj) {
		int i;

		
		int count = 0;
		StringBuffer sb = new StringBuffer("");
		if (resultObj.getCan_share_items().size() > 0) {
			sb.append("本次您已推荐:");
			for (i = 0; i < resultObj.getCan_share_items().size(); i++) {
				if (i == resultObj.getCan_share_items().size() - 1) {
					sb.append(resultObj.getCan_share_items().get(i).getTo_name() + ";");
				} else {
					sb.append(resultObj.getCan_share_items().get(i).getTo_name() + "、");
				}
			}
			sb.append("\n");
			count ++;
		}
		
		if (resultObj.getMember_items().size() > 0) {
			for (i = 0; i < resultObj.getMember_items().size(); i++) {
				if (i == resultObj.getMember_items().size() - 1) {
					sb.append(resultObj.getMember_items().get(i).getTo_name());
				} else {
					sb.append(resultObj.getMember_items().get(i).getTo_name() + "会员;" + "\n");
				}
			}
			sb.append("已经是" + getString(R.string.app_name) + "会员;" + "\n");
			count ++;
		}
		
		// temp repeats only the already-recommended sentence, so setContentDsc can find it inside
		// sb and colour that part red.
		String temp = ""; 
		if (resultObj.getShared_items().size() > 0) {
			if (count > 0) {
				temp = "您已经推荐过：";
				sb.append("您已经推荐过：");
			} else {
				temp = "您已经推荐过：";
				sb.append("您已经推荐过：");
			}
			
			for (int j = 0; j < resultObj.getShared_items().size(); j ++) {
				if (j == resultObj.getShared_items().size() - 1) {
					temp += resultObj.getShared_items().get(j).getTo_name();
					sb.append(resultObj.getShared_items().get(j).getTo_name());
				} else {
					temp += resultObj.getShared_items().get(j).getTo_name() + "、";
					sb.append(resultObj.getShared_items().get(j).getTo_name() + "、");
				}
			}
			temp += "， 您确定要再次推荐吗？";
			sb.append("， 您确定要再次推荐吗？");
			count ++;
		}
		
		final SpannableStringBuilder ssb = setContentDsc(sb.toString(), temp, R.color.red);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_right_item_txt_view:
			break;
		case R.id.header_right_btn_image1:
			break;
		default:
			break;
		}
	}

	/**
	 * Sends one SMS per non-null item, with the number normalised by handlePhone. Only an empty
	 * list toasts that nothing was sent.
	 */
	private void sendTenMsg(List<ResultContact> sendResultList) {
		if (sendResultList.size() > 0) {
			final Iterator<ResultContact> iterator = sendResultList.iterator();
			while (iterator.hasNext()) {
				final ResultContact resultContacts = iterator.next();
				if (null != resultContacts) {
					final String name = resultContacts.getTo_name();
					final String phone = resultContacts.getTo_phone();
					shareByMobile(name, StrUtil.handlePhone(phone));
				}
			}
			return;
		}
		Log.d("msg", "sendTenMsgerror");
		showToast("推荐信息未发送");	
	}
	
	/**
	 * Texts every contact selected in the adapter, skipping ids not found in mvisibleList, and
	 * toasts that the messages were sent.
	 */
	private void sendTenMsg() {
		for (Long selectContactsId : contactsAdapter.getItems()) {
			final Contacts selectContacts = mvisibleList.getContacts(selectContactsId);
			if (null != selectContacts) {
				String name = selectContacts.displayName;
				String phone = selectContacts.numList.get(0).data;

				shareByMobile(name, StrUtil.handlePhone(phone));
			}
		}

		Log.d("msg", "sendTenMsg()");
		showToast("推荐信息已发送");	
	}



	/**
	 * The body embeds the user's own phone from Preferences. Each call sends to a single number
	 * through PhoneUtil.
	 */
	private void shareByMobile(String name, String phone) {
		String content = "用户" + Preferences.getPhone() + "推荐您成为洋河1号配送酒行会员,注册后您将获得380积分,详情请访问 share.example/app";
		if (!StrUtil.isNull(recommendContent)) {
			content += "\n" + recommendContent;
		}
		List<String> phones = new ArrayList<String>();
		phones.add(phone);
		PhoneUtil.sendMessage(phones, content, this);	
	}
	
	private boolean validate() {
		return contactsAdapter.hasSelected();
	}

	/**
	 * Maps the adapter's selected ids back to contacts, dropping ids that are not found and
	 * contacts without any number.
	 */
	private List<Contacts> getSelectedContacts(){
		List<Contacts> contactList = new ArrayList<Contacts>();
		for (Long selectContactsId : contactsAdapter.getItems()) {
			final Contacts selectContacts = mvisibleList.getContacts(selectContactsId);
			if (null != selectContacts && selectContacts.numList.size() > 0) {
				contactList.add(selectContacts);
			}
		}
		return contactList;
	}
	
	/**
	 * Produces {"from_phone":..., "items":[{"to_name":..., "to_phone":...}]}, taking each
	 * contact's first number normalised by handlePhone and skipping null or number-less contacts.
	 */
	private  String shareCheck(List<Contacts> contactsList) throws JSONException {
		final JSONObject shareCheckObj = new JSONObject();
		shareCheckObj.put("from_phone", Preferences.getPhone());
		final JSONArray array = new JSONArray();
		for (Contacts contacts : contactsList) {
			if (null != contacts && contacts.numList.size() > 0) {
				JSONObject obj = new JSONObject();
				String name = contacts.displayName;
				obj.put("to_name", name);
			
				String phone = contacts.numList.get(0).data;
				obj.put("to_phone", StrUtil.handlePhone(phone));
				array.put(obj);
			}
		}
		shareCheckObj.put("items", array);
		MyLog.i(TAG, shareCheckObj.toString());
		return shareCheckObj.toString();
	} 
	
	/**
	 * Expects an "id" extra (default 0) on RESULT_OK. It reloads the list from MainApp, rebuilds
	 * the adapter and scrolls to that contact's index.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			int id = data.getIntExtra("id", 0);
			mvisibleList = MainApp.mainApp.getVisibleContactList();
			int index = mvisibleList.getIndexById(id);
			showContacts();
			contactsListView.setSelection(index);
		}
	}
	
	/**
	 * Only TitleFinishInfo is acted on. In share mode it needs at least one selected contact
	 * before the confirm dialog opens; in picker mode it only hints that a tap is enough.
	 */
	@Override
	public void onTitleFinishInfoBtnClicked(ButtonTag name) {
		super.onTitleFinishInfoBtnClicked(name);
		switch (name) {
		case TitleFinishInfo:
			if (isShareContacts) {
				if (validate()) {
					recommendContent = null;
					final List<Contacts> contactsList = getSelectedContacts();
					showShareDialog(contactsList);			
				} else {
					showToast("您还没有选择联系人哦");
				}
			} else {
				showToast("点击联系人即可");
			}
			break;
		default:
			break;
		}
	}
}
