/*
 * Backs a contact list: each row shows a contact's name, its first number or a placeholder, an
 * optional selection button, and a letter header when the row starts a new initial. setAlpha maps
 * each upper-case initial taken from sortKey to the first row that has it and hands that map to
 * the alphabet bar, so jumps land at the start of a group only if the list is already ordered by
 * sortKey. Selection lives in checkedContactsMap, keyed by contact id. changeContactSelected and
 * clicks on the row button change it, and getItems, hasSelected and clearSelected read or reset
 * it. Clicks stop adding ids once ten are checked.
 */
package com.zenvarix.sujiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.model.MyLog;
import com.zenvarix.sujiu.model.contact.Contacts;
import com.zenvarix.sujiu.view.QuickAlphabeticBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 
 * 联系人列表Adapter
 * 
 */
public class ContactsAdapter extends BaseAdapter implements
		AbsListView.OnScrollListener, View.OnClickListener {
	private Context context;
	private List<Contacts> contactList;
	private boolean isShareContacts;

	private final static String TAG = "Contacts_Adapter";

	/**
	 * Maps contact id to checked flag. Unchecking stores false instead of removing the key, so
	 * counts and lists filter on the value rather than the key set.
	 */
	private HashMap<Long, Boolean> checkedContactsMap;

	public ContactsAdapter(Context context, List<Contacts> list,
			QuickAlphabeticBar alpha) {
		this.context = context;
		this.contactList = list;
		checkedContactsMap = new HashMap<Long, Boolean>();
		setAlpha(list, alpha);
	}

	/**
	 * Flips the stored flag, and an id missing from the map counts as unchecked, so the first call
	 * checks it. Unlike onClick, it does not look at how many ids are already checked.
	 */
	public void changeContactSelected(long contactId) {
		boolean isChecked = false;
		if (checkedContactsMap.containsKey(contactId)
				&& checkedContactsMap.get(contactId)) {
			isChecked = true;
		}
		checkedContactsMap.put(contactId, !isChecked);
		notifyDataSetChanged();
	}

	/**
	 * Walks the list in order and keeps only the first index for each initial. For example, sort
	 * keys "an", "bo", "bu" give A→0 and B→1. Null, blank and non-letter keys all fall under "#".
	 */
	public void setAlpha(List<Contacts> list, QuickAlphabeticBar alpha) {
		alphaIndexer = new HashMap<String, Integer>();
		sections = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			String currentStr = getAlpha(list.get(i).sortKey);
			if (!(alphaIndexer.containsKey(currentStr))) {
				alphaIndexer.put(currentStr, i);
			}
		}
		alpha.setAlphaIndexer(alphaIndexer);

	}

	/**
	 * Swaps the list only. The alphabet bar keeps the map built for the previous list.
	 */
	public void setContactList(List<Contacts> list, boolean isShareContacts) {
		contactList = list;
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds the indexer before swapping the list, so the bar's jump positions match the rows
	 * that notifyDataSetChanged redraws.
	 */
	public void setContactList(List<Contacts> list,
			QuickAlphabeticBar alpha, boolean isShareContacts) {
		setAlpha(list, alpha);
		contactList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return contactList == null ? 0 : contactList.size();
	}

	@Override
	public Object getItem(int position) {
		return contactList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		Contacts contacts = (Contacts) getItem(position);

		if (convertView == null) {
			if (viewHolder == null) {
				viewHolder = new ViewHolder();
			}
			convertView = LayoutInflater.from(context).inflate(
					R.layout.contacts_item, null);
			viewHolder.top_bg = (RelativeLayout) convertView
					.findViewById(R.id.contacts_item_top_relative);

			viewHolder.name_TextView = (TextView) convertView
					.findViewById(R.id.contacts_item_name_textView);
			viewHolder.phone_TextView = (TextView) convertView
					.findViewById(R.id.contacts_item_phone_textView);
			viewHolder.zimu_TextView = (TextView) convertView
					.findViewById(R.id.contacts_item_top_textView);
			viewHolder.upLineImageView = (ImageView) convertView
					.findViewById(R.id.contacts_item_up_line_imageView);
			viewHolder.downLineImageView = (ImageView) convertView
					.findViewById(R.id.contacts_item_down_line_imageView);
			viewHolder.checkBox = (ImageButton) convertView
					.findViewById(R.id.item_select_button);
			viewHolder.checkBox.setOnClickListener(this);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name_TextView.setText(contacts.displayName);
		// A contact with an empty number list shows a fixed placeholder text in place of the first
		// number.
		if (contacts.numList.size() > 0) {
			viewHolder.phone_TextView.setText(contacts.numList.get(0).data);
		} else {
			viewHolder.phone_TextView.setText("无号码");
		}
		// The untagged slot holds the contact id and the keyed slot the checked state. onClick
		// parses both back from strings, so both are set on every bind because the button is
		// reused across rows.
		viewHolder.checkBox.setTag(Long.valueOf(contacts.id));
		viewHolder.checkBox.setTag(R.id.view_id_contacts_item_checkbox, false);
		// Resets the button to unchecked first, since a recycled view may still show the previous
		// row's state.
		viewHolder.checkBox.setImageResource(R.drawable.select_all_unchecked);
		if (checkedContactsMap.get(contacts.id) != null
				&& checkedContactsMap.get(contacts.id)) {
			viewHolder.checkBox.setTag(R.id.view_id_contacts_item_checkbox,
					true);
			viewHolder.checkBox
					.setImageResource(R.drawable.order_selectbutton_selected);
		}
		// The button shows only while isShareContacts is set. setShareContacts changes that flag
		// without redrawing.
		viewHolder.checkBox.setVisibility(View.GONE);
		
		if(isShareContacts) {
			viewHolder.checkBox.setVisibility(View.VISIBLE);
		}
		
		// A single space stands for a missing neighbour. It can never equal an initial, because
		// getAlpha returns only a letter or "#".
		String currentStr = getAlpha(contacts.sortKey);
		String previewStr = "";
		String lastviewStr = "";

		if ((position - 1) >= 0) {
			previewStr = getAlpha(contactList.get(position - 1).sortKey);
		} else {
			previewStr = " ";
		}
		if ((position + 1) < getCount()) {
			lastviewStr = getAlpha(contactList.get(position + 1).sortKey);
		} else {
			lastviewStr = " ";
		}

		// A header appears when the initial differs from the previous row's. The down line shows
		// when the next row shares the initial or there is no next row. For initials A, A, B: row
		// 0 gets header A and a line, row 1 gets neither, and row 2 gets header B and a line.
		if (!(previewStr.equals(currentStr))) {
			viewHolder.top_bg.setVisibility(View.VISIBLE);
			viewHolder.zimu_TextView.setText(currentStr);

			if (currentStr.equals(lastviewStr) || lastviewStr.equals(" ")) {
				viewHolder.downLineImageView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.downLineImageView.setVisibility(View.GONE);
			}
		} else {
			viewHolder.top_bg.setVisibility(View.GONE);
			if (lastviewStr.equals(currentStr) || lastviewStr.equals(" ")) {
				viewHolder.downLineImageView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.downLineImageView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	public class ViewHolder {
		RelativeLayout top_bg;
		TextView phone_TextView;
		TextView name_TextView;
		TextView zimu_TextView;
		ImageView upLineImageView;
		ImageView downLineImageView;
		ImageButton checkBox;
		ImageView lock_ImageView;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		MyLog.e(TAG, "scroll is running");
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCout, int totalItemCout) {
	}

	private HashMap<String, Integer> alphaIndexer;

	/**
	 * Takes the first non-blank character and upper-cases it only if it is an ASCII letter. For
	 * example, " zhang" gives "Z", while "7abc" and null give "#".
	 */
	public String getAlpha(String str) {
		if (str == null) {
			return "#";
		}

		if (str.trim().length() == 0) {
			return "#";
		}

		char c = str.trim().substring(0, 1).charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			return (c + "").toUpperCase();
		} else {
			return "#";
		}
	}
	
	/**
	 * Counts only entries whose value is true, so keys left false by unchecking do not count
	 * toward the limit of ten.
	 */
	private boolean hasTenRecord() {
		int count = 0;
		for(Long i : checkedContactsMap.keySet()) {
			if(checkedContactsMap.get(i)) {
				count += 1 ;
			}
		}
		return count >= 10;
	}
	
	/**
	 * Returns a new list of checked ids in HashMap iteration order, not in list order.
	 */
	public List<Long> getItems() {
		List<Long> tempIds = new ArrayList<Long>();
		for(Long i : checkedContactsMap.keySet()) {
			if(checkedContactsMap.get(i)) {
				tempIds.add(i);
			}
		}
		return tempIds;
	}

	public boolean hasSelected() {
		for(Long i : checkedContactsMap.keySet()) {
			if(checkedContactsMap.get(i)) {
				return true;
			}
		}
		return false;
	}
	
	private String sections[];

	public void clearSelected() {
		checkedContactsMap.clear();
		notifyDataSetChanged();
	}

	public boolean isShareContacts() {
		return isShareContacts;
	}

	public void setShareContacts(boolean isShareContacts) {
		this.isShareContacts = isShareContacts;
	}

	/**
	 * Reads the id and the current state from the button's tags, inverts the state, and updates
	 * the map, tag and image in place without notifyDataSetChanged. A check is silently dropped
	 * when ten ids are already checked.
	 */
	@Override
	public void onClick(View v) {
		ImageButton ivBtn = (ImageButton) v;
		long id = Long.parseLong(ivBtn.getTag().toString().trim());
		boolean isChecked = Boolean.parseBoolean(ivBtn.getTag(R.id.view_id_contacts_item_checkbox).toString().trim());
		if(isChecked) {
			isChecked = false;
		} else {
			isChecked = true;
		}

		if(isChecked) {
			if(!hasTenRecord()){
				checkedContactsMap.put(id, isChecked);
				ivBtn.setTag(R.id.view_id_contacts_item_checkbox, true);
				ivBtn.setImageResource(R.drawable.select_all_checked);
			}
		} else {
			checkedContactsMap.put(id, false);
			ivBtn.setTag(R.id.view_id_contacts_item_checkbox, false);
			ivBtn.setImageResource(R.drawable.order_selectbutton);
		}
	}
}
