/*
 * Holds a contact's basic record (id, display name, photo row id, sort key, phone numbers) read
 * from the Android contacts provider. initFromOriDb fills the fields from a cursor positioned on a
 * Contacts row. getNumbers fills numList, and getPhoto/setPhoto read and write the contact's photo
 * data row. Instances sort by a case-insensitive sort key and compare equal by id.
 */
package com.zenvarix.sujiu.model.contact;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.zenvarix.sujiu.utils.PinYinUtil;
import com.zenvarix.sujiu.utils.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 当前用户联系人信息
 */
public class Contacts implements Comparable<Contacts>, Serializable {

    public long id;                    //本地唯一标识
    public String displayName;
    public int photoId;
    public String sortKey;
    /**
     * Appended to by getNumbers and never cleared, so repeated loads accumulate numbers.
     */
    public List<ContactsData> numList = new ArrayList<ContactsData>();

    /**
     *构造函数.
     */
    public Contacts() {
    }

    /**
     *构造函数.
     */
    public Contacts(Cursor temCur) {

        initFromOriDb(temCur);
    }

    /* */
    protected boolean initFromOriDb(Cursor temCur) {
        // The cursor must contain DISPLAY_NAME, _ID and PHOTO_ID. Its fourth column (index 3) is
        // taken as the sort key, whatever the caller's projection put there.
        displayName = temCur.getString(temCur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        id = temCur.getInt(temCur.getColumnIndex(ContactsContract.Contacts._ID));
        photoId = temCur.getInt(temCur.getColumnIndex(ContactsContract.Contacts.PHOTO_ID));
        sortKey = temCur.getString(3);
        // When the sort key is empty or equals the display name, it is replaced by
        // PinYinUtil.getPinYin of the name.
        if ((displayName.equals(sortKey)) || (StrUtil.isNull(sortKey))) {
            sortKey = PinYinUtil.getPinYin(displayName);
        }
        if (StrUtil.isNumber(displayName)) {
            Log.i("InitVisibleContacts", displayName + "通讯录信息 " + displayName);
        }
        return true;
    }

    /* */
    public void getNumValues(Context c, List<ContactsData> midNumList) {
        // numList is filled first, then every number is also appended to the caller's list.
        getNumbers(c);
        for (ContactsData cd : numList) {
            midNumList.add(cd);
        }
    }

    /**
     * @Description 获取指定用户手机号
     */
    public boolean getNumbers(Context c) {
        Cursor temCur = null;
        temCur = c.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = '" + id + "'", null, null);
        if (temCur == null) {
            return false;
        } else if (temCur.getCount() == 0) {
            temCur.close();
            return true;
        }
        while (temCur.moveToNext()) {
            ContactsData contactsData = new ContactsData();
            int temindex = temCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            contactsData.supertype = ContactsData.SUPER_TYPE_PHONE;
            contactsData.subType = temCur.getInt(temCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
            // Numbers are trimmed, and entries that StrUtil.isNull flags afterwards are not kept.
            contactsData.data = temCur.getString(temindex).trim(); //去除空格
            if (!StrUtil.isNull(contactsData.data)) {
                numList.add(contactsData);
            }
        }
        temCur.close();
        return true;
    }

    /**
     * @Description: 获取指定用户头像
     * @return
     */
    public byte[] getPhoto(Context context) {
        // Looks up the Data row whose _ID equals photoId. Column index 1 is the PHOTO blob, and
        // null is returned when there is no row or on any error.
        String[] COLUMNS = {ContactsContract.Data._ID, ContactsContract.CommonDataKinds.Photo.PHOTO};
        String imWhere = ContactsContract.Data._ID + " = ?";
        String[] imWhereParams = new String[]{photoId + ""};
        Cursor cur = null;
        byte[] temData = null;
        try {
            cur = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, COLUMNS, imWhere, imWhereParams, null);
            if (null != cur && cur.moveToFirst()) {
                temData = cur.getBlob(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cur) {
                cur.close();
            }
        }
        return temData;
    }

    /**
     * @Description: 更新指定用户头像
     * @param photo  图片像素
     */
    public void setPhoto(byte[] photo, Context context) {
        if (photo != null && context != null) {
            // getPhotoId returns the contact's current PHOTO_ID, or 0 when the contact row is
            // missing. A value above 0 means an existing photo row gets updated.
            long _id = getPhotoId(context, id);
            String where = ContactsContract.Data._ID + " = ? ";
            String[] whereArgs = {_id + ""};
            ContentValues values = new ContentValues();
            // The photo row belongs to a raw contact of this contact, so its raw id is looked up.
            long rawContactId = 0;
            // The first raw contact of this contact receives the photo. If none is found,
            // rawContactId stays 0.
            Cursor raw = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts._ID}, ContactsContract.RawContacts.CONTACT_ID + " = ? ", new String[]{id + ""}, null);
            if (raw != null) {
                if (raw.moveToFirst()) {
                    rawContactId = raw.getLong(0);
                }
                raw.close();
            }
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photo);
            if (_id > 0) {// 如果原来有头像,则更新头像
                context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, where, whereArgs);
            } else {// 如果原来没有头像,则直接添加头像
                Uri uri = context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                // After an insert, photoId is taken from the last path segment of the new row's
                // URI, so getPhoto can later read it.
                photoId = Integer.parseInt(uri.getLastPathSegment());
            }
        }
    }

    /**
     * @Description: 获取指定用户的头像id
     * @return
     */
    private int getPhotoId(Context c, long id) {
        int photoId = 0;
        String[] projection = {ContactsContract.Contacts._ID, ContactsContract.Contacts.PHOTO_ID};
        String selection = ContactsContract.Contacts._ID + " = ? ";
        String[] selectionArgs = {id + ""};
        Cursor mCursor = c.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, projection, selection, selectionArgs, null);
        if (mCursor != null && mCursor.moveToFirst()) {
            photoId = mCursor.getInt(mCursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID));
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return photoId;
    }

    @Override
    public int compareTo(Contacts another) {
        // Ordering ignores letter case; for example, "Zhang" becomes "zhang", which sorts after
        // "li".
        @SuppressLint("DefaultLocale") String s1 = sortKey.toLowerCase();
        @SuppressLint("DefaultLocale") String s2 = another.sortKey.toLowerCase();

        return s1.compareTo(s2);
    }

    @Override
    public boolean equals(Object o) {
        // A null argument falls back to Object.equals, which returns false. Any other Contacts
        // with the same id counts as equal.
        if (o == null) {
            return super.equals(o);
        }
        Contacts c = (Contacts) o;
        if (this.id == c.id) {
            return true;
        }
        return false;
    }

}
