/*
 * Loads the device's contacts from the platform contacts provider into this list, and keeps two
 * companions beside it: a cache keyed by id narrowed to int, and a plain id list.
 * readSystemContacts, reached through initFromDb, must run before getContacts or either
 * addContacts, because it creates the cache those methods read and write. Newly created contacts
 * are added to all three. getVisibleContactNumberMap fetches every phone row in one query and
 * groups the rows by contact id.
 */
package com.zenvarix.sujiu.model.contact;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.zenvarix.sujiu.model.MyLog;
import com.zenvarix.sujiu.utils.PinYinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Ordered list of contacts; Collections.sort on it relies on the natural ordering that Contacts
 * defines.
 */
public class VisibleContactList extends LinkedList<Contacts> {

	private static final long serialVersionUID = 1L; 
	
	/**
	 * Cache from contact id, narrowed to int, to contact; it stays null until readSystemContacts
	 * runs.
	 */
	private HashMap<Integer, Contacts> mContactsIdMap;
	
	/**
	 * Ids in load order, sorted ascending after a full load; later additions are appended at the
	 * end and not re-sorted.
	 */
	public List<Long> contactIdList = new ArrayList<Long>();

	// 初始化可见联系人
	public boolean initFromDb(Context context) {
		// The result of readSystemContacts is ignored, so this returns true even when nothing was
		// loaded.
		readSystemContacts(context);
		return true;
	}

	/**
	 * Linear scan that returns the position of the first contact with this id, or size() when none
	 * matches; three contacts with no match give 3.
	 */
	public int getIndexById(long uuid) {
		int index = 0;
		for (Contacts cts : this) {
			if (uuid == cts.id)
				break;
			index++;
		}
		return index;
	}

	//读取系统联系人
	public boolean readSystemContacts(Context context) {
		long b = System.currentTimeMillis();
		// Created before the null and empty checks, so even when loading returns false the cache
		// is an empty map rather than null.
		mContactsIdMap = new HashMap<Integer, Contacts>();
		String[] projection = { 
				ContactsContract.Contacts._ID, 
				ContactsContract.Contacts.DISPLAY_NAME, 
				ContactsContract.Contacts.PHOTO_ID,
				ContactsContract.Contacts.SORT_KEY_PRIMARY
				};
		String selection = ContactsContract.Contacts.DISPLAY_NAME + " != '' ";
		String sortOrder = ContactsContract.Contacts.SORT_KEY_PRIMARY + " COLLATE LOCALIZED ASC";
		Cursor mCursor = null;
		if (context == null) {
			return false;
		}
		mCursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				projection, selection, null, sortOrder);
		if (mCursor == null) {
			return false;
		}
		// An empty result closes the cursor and returns false, leaving this list unchanged.
		if (mCursor.getCount() == 0 || !mCursor.moveToFirst()) {
			mCursor.close();
			return false;
		}
		// Neither this list nor contactIdList is cleared first, so a second call appends every
		// contact again.
		do {
			Contacts contacts = new Contacts(mCursor);
			contactIdList.add(contacts.id);
			add(contacts);
		} while (mCursor.moveToNext());
		mCursor.close();
		/**排序*/
		Collections.sort(contactIdList);

		for (int i = 0; i < this.size(); i++) {
			Contacts contacts = this.get(i);
			contacts.getNumbers(context);
			// The long id is converted to int through a string: 42 becomes "42", then 42. An id
			// beyond int range throws NumberFormatException.
			mContactsIdMap.put(Integer.parseInt(contacts.id + ""), contacts);
		}
		// Re-sorts by the Contacts natural order, which replaces the provider's sort-key order
		// from the query.
		Collections.sort(this);
		long e = System.currentTimeMillis();
		MyLog.i("VisibleContacts", "读取联系人消耗---" + (e - b) + "---数量："+this.size());
		return true;
	}

	public Contacts getContacts(long etcId) {
		// Narrows the id to int to match the cache keys; returns null for an id that is not
		// cached.
		return mContactsIdMap.get((int) etcId);
	}

	public void addContacts(Contacts contacts) {
				
		// Updates only the cache and the id list; the contact itself is not added to this list.
		int etcId = Integer.parseInt(contacts.id + "");
		mContactsIdMap.put(etcId, contacts); //根据联系人ID加入缓存
		contactIdList.add(contacts.id);
	}
	
	@SuppressLint("DefaultLocale") 
	public int addContacts(ContactDetails contacts,Context context) {
		contacts.addToDb(context);//添加到数据库，由于是自增ID ，所以此处需要重新获取， id
		int etcId = Integer.valueOf(contacts.id + "");//获取加入数据库之后的ID，
		
		if(mContactsIdMap.containsKey(etcId)){//缓存中已存在同样的ID
			// When the new id is already cached, the contact with the highest _ID is fetched, and
			// its id is adopted only if its display name matches exactly; otherwise the colliding
			// id is kept and overwrites the cache entry below.
			Contacts dbContact = getLastContactsFromDatabase(context);//取数据库中最新的联系人
			if(dbContact != null && dbContact.displayName.equals(contacts.displayName)){
				contacts.id = dbContact.id;
			}
		}
		// The sort key comes from the lowercased pinyin of the display name before the contact
		// joins the list and the list is re-sorted.
		contacts.sortKey = PinYinUtil.getPinYin(contacts.displayName).toLowerCase();//获取拼音序列排序
		add(contacts);
		mContactsIdMap.put(Integer.valueOf(contacts.id + ""), contacts);//重新加入缓存。
		contactIdList.add(contacts.id);
		
		Collections.sort(this);
		return Integer.valueOf(contacts.id + "");//返回联系人数据库id
	}
	
	public Contacts getLastContactsFromDatabase(Context context){
		Contacts contacts = new Contacts();
		
		String[] projection = { 
				ContactsContract.Contacts._ID, 
				ContactsContract.Contacts.DISPLAY_NAME, 
				ContactsContract.Contacts.PHOTO_ID,
				ContactsContract.Contacts.SORT_KEY_PRIMARY
				};
		// Descending _ID puts the most recently inserted contact first.
		String sortOrder = ContactsContract.Contacts._ID + " desc";
		
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, projection, null, null, sortOrder);
		
		// With no rows, the blank Contacts created above is returned with its fields unset rather
		// than null.
		if(cursor.moveToFirst()){
			contacts.displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			contacts.id = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID));
			contacts.photoId = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID));
			// Index 3 is SORT_KEY_PRIMARY, the fourth column of the projection.
			contacts.sortKey = cursor.getString(3);//Contacts.SORT_KEY
		}
		cursor.close();
		return contacts;
	}
	
	private void removeContact(Contacts contact) {
		for (Contacts cContacts : this) {
			// Matches by id rather than equals, and removes only the first match.
			if (cContacts.id == contact.id) {
				this.remove(cContacts);
				break;
			}
		}
	}
	
	/**
	 * Covers all phone rows, not only those of contacts in this list, in cursor order within each
	 * contact: rows (7, "123") and (7, "456") give {7: ["123", "456"]}. It returns an empty map
	 * when there are no rows and null when the query returns null.
	 */
	public Map<Long, List<ContactsData>> getVisibleContactNumberMap(
			Context context) {
		Map<Long, List<ContactsData>> dataMap = new HashMap<Long, List<ContactsData>>();
		String[] projection = { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.NUMBER };
		Cursor temCur = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
		if (temCur != null) {
			if (temCur.moveToFirst()) {
				ContactsData contactNumber;
				List<ContactsData> temList;
				do {
					// CONTACT_ID and TYPE are read as strings and parsed; a non-numeric value
					// throws NumberFormatException.
					Long contactId = Long.parseLong(temCur.getString(temCur
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)));
					int type = Integer.parseInt(temCur.getString(temCur
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)));
					String num = temCur.getString(temCur
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					temList = dataMap.get(contactId);
					if (temList == null) {
						temList = new ArrayList<ContactsData>();
						dataMap.put(contactId, temList);
					}
					contactNumber = new ContactsData(ContactsData.SUPER_TYPE_PHONE, type, num);
					temList.add(contactNumber);
				} while (temCur.moveToNext());

			}
			temCur.close();
		} else {
			dataMap = null;
		}
		return dataMap;
	}
}
