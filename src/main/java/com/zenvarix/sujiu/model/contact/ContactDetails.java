/*
 * Loads one contact's full details from the Android contacts provider and can also save them as a
 * new local contact in a single batch. readFromDb looks up the Contacts row by id and fills the
 * base fields through Contacts. It then fills phones, emails, IMs, note, addresses and events,
 * appending each item both to its own list and to the shared dataList. writeOriDb goes the other
 * way: every detail becomes an insert that back-references the first insert, which creates the raw
 * contact. After a successful save, id holds the new raw contact's id.
 */
package com.zenvarix.sujiu.model.contact;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;

import com.zenvarix.sujiu.utils.StrUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * @Description: 通讯录详情数据
 */
public class ContactDetails extends Contacts {

    private static final long serialVersionUID = 1L;
    public String notes;
    public NameData nameData = new NameData();
    /**
     * Flat list of every detail read, in reading order: phones, emails, IMs, note, addresses,
     * events. It is never cleared, so reading twice into the same object duplicates entries.
     */
    public List<ContactsData> dataList = new ArrayList<ContactsData>(); //当前联系人所有详情数据
    /**
     * Filled by getAdress with only type and formatted address. When saving, every field of each
     * entry is written.
     */
    public List<AddressData> addressList = new ArrayList<AddressData>(); //地址
    public List<ContactsData> emailList = new ArrayList<ContactsData>(); //邮箱
    public List<ContactsData> imList = new ArrayList<ContactsData>();    //即时通讯
    public List<ContactsData> eventList = new ArrayList<ContactsData>(); //事件

    public ContactDetails() {
        super();
    }

    /**
     * The boolean from readFromDb is discarded. If no contact has this id, the object keeps only
     * the id and empty lists.
     */
    public ContactDetails(long id, Context c) {
        init(id, c);
    }

    public ContactDetails(Contacts c, Context context, boolean isHidden) {
        init(c.id, context);
    }

    /**
     * The given list is stored by reference in numList, emailList or imList, chosen by type. Any
     * other type leaves all detail lists at their empty defaults, and nothing is read from the
     * provider.
     */
    public ContactDetails(Contacts c, List<ContactsData> values, int type) {
        this.id = c.id;
        displayName = c.displayName;
        photoId = c.photoId;
        this.sortKey = c.sortKey;
        switch (type) {
            case ContactsData.SUPER_TYPE_PHONE:
                this.numList = values;
                break;
            case ContactsData.SUPER_TYPE_EMAILE:
                this.emailList = values;
                break;
            case ContactsData.SUPER_TYPE_IM:
                this.imList = values;
                break;
            default:
                break;
        }
    }

    private boolean init(long id, Context c) {
        this.id = id;
        return readFromDb(c);
    }

    /**
     * The raw contact id returned by writeOriDb is dropped here. Callers read the new id from the
     * id field instead.
     */
    public boolean addToDb(Context c) {
        writeOriDb(c);
        return true;
    }

    public boolean addToSIM(Context c) {
        writeToSIM(c);
        return true;
    }

    private boolean writeToSIM(Context c) {
        //暂时不存sim卡
        return true;
    }

    /**
     * @Description 添加到原生项
     * @param c
     * @return long
     */
    private long writeOriDb(Context c) {

        long iRawContactId = 0;
        ContentResolver aContentResolver = null;
        // With a null context nothing is written and 0 is returned.
        if (c != null) {
            aContentResolver = c.getContentResolver();
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            // This is 0 because the list is still empty, so it points at the raw-contact insert
            // added next. Every later insert back-references this index, so the provider fills
            // RAW_CONTACT_ID from that first result within the same batch. Moving the raw-contact
            // insert would break every back-reference.
            int rawContactInsertIndex = operations.size();
            // 开始构建ContentProviderOperation的操作
            operations.add(ContentProviderOperation // RawContact联系人
                    .newInsert(ContactsContract.RawContacts.CONTENT_URI).withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null) // 账户类型为空，即本地联系人
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null) // 账户名称为空
                    .build());

            // name 姓名
            operations.add(ContentProviderOperation // 姓名
                    .newInsert(ContactsContract.Data.CONTENT_URI) // 引用第0个操作插入的RawContact
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex).withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, displayName).build()); //显示名称写入姓氏字段

            //ListPhoneNumbers 电话号码
            int dateSize = 0;
            // Adds one Phone row per numList entry, with data as the number and subType as the
            // phone TYPE.
            if (numList != null) {
                dateSize = numList.size();
                if (dateSize > 0) {
                    for (int iCycle = 0; iCycle < dateSize; iCycle++) {
                        operations.add(ContentProviderOperation // 手机号码
                                .newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE).withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, numList.get(iCycle).data)
                                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, numList.get(iCycle).subType).build());
                    }
                }
            }

            //ListEmails 邮件
            if (emailList != null) {
                // One Email row per entry, with data as the address and subType as the email TYPE.
                dateSize = emailList.size();
                if (dateSize > 0) {
                    for (int iCycle = 0; iCycle < dateSize; iCycle++) {
                        operations.add(ContentProviderOperation // 邮箱
                                .newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex).withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                                .withValue(ContactsContract.CommonDataKinds.Email.DATA, emailList.get(iCycle).data).withValue(ContactsContract.CommonDataKinds.Email.TYPE, emailList.get(iCycle).subType).build());
                    }
                }
            }

            //eListIms 即时通讯
            if ((imList != null) && (imList.size() > 0)) {
                // For IM rows, subType is written as the PROTOCOL column, matching getIms, which
                // reads it back from data5.
                dateSize = imList.size();
                if (dateSize > 0) {
                    for (int iCycle = 0; iCycle < dateSize; iCycle++) {
                        operations.add(ContentProviderOperation // IM
                                .newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex).withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE)
                                .withValue(ContactsContract.CommonDataKinds.Im.PROTOCOL, imList.get(iCycle).subType).withValue(ContactsContract.CommonDataKinds.Im.DATA, imList.get(iCycle).data).build());
                    }
                }
            }

            //eListAddress 地址
            if (addressList != null) {
                // Each AddressData field maps to one StructuredPostal column. Null fields are
                // passed through as null values.
                for (AddressData data : addressList) {
                    operations.add(ContentProviderOperation // 地址
                            .newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex).withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, data.type).withValue(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, data.data)
                            .withValue(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, data.country).withValue(ContactsContract.CommonDataKinds.StructuredPostal.REGION, data.region)
                            .withValue(ContactsContract.CommonDataKinds.StructuredPostal.CITY, data.city).withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, data.street)
                            .withValue(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, data.postCode).build());
                }
            }

            //eNotes 描述
            if (notes != null) {
                // Only one note row is written, and only when notes is non-null.
                operations.add(ContentProviderOperation // 描述
                        .newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex).withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Note.NOTE, notes).build());
            }

            //eListEvent 事件
            if ((eventList != null) && (eventList.size() > 0)) {
                // Event rows store data as START_DATE and subType as the event TYPE, mirroring
                // getEvent's data1 and data2.
                dateSize = eventList.size();
                if (dateSize > 0) {
                    for (int iCycle = 0; iCycle < dateSize; iCycle++) {
                        operations.add(ContentProviderOperation // 事件
                                .newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex).withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)
                                .withValue(ContactsContract.CommonDataKinds.Event.TYPE, eventList.get(iCycle).subType).withValue(ContactsContract.CommonDataKinds.Event.START_DATE, eventList.get(iCycle).data).build());
                    }
                }
            }
            // 真正添加联系人
            try {
                // applyBatch returns one result per operation in the same order, so results[0]
                // belongs to the raw-contact insert. parseId takes the trailing number of its URI;
                // a URI ending in /raw_contacts/42 gives 42.
                ContentProviderResult[] results = aContentResolver.applyBatch(ContactsContract.AUTHORITY, operations);
                if (results[0] != null) {
                    try {
                        iRawContactId = ContentUris.parseId(results[0].uri);
                    } catch (Exception e) {
                        // The fallback id falls between 10000000 and 19999999, since
                        // nextInt(10000000) yields 0 to 9999999.
                        iRawContactId = 10000000 + new Random().nextInt(10000000); // 解析rawID出错,随机生成rawID
                    }
                    id = iRawContactId;
                }
                for (ContentProviderResult r : results) {
                    Log.i("saveContactsInfoToDb", r.uri.toString());
                }
            } catch (RemoteException e) {
                // If the batch fails, the exception is only printed: the method returns 0 and id
                // is left unchanged.
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }

        return iRawContactId;
    }

    public boolean readFromDb(Context c) {
        boolean res = true;
        // The context must not be null, because its resolver is used without a check.
        ContentResolver cr = c.getContentResolver();
        // get the contact's information 
        Cursor pCur = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
            ContactsContract.Contacts._ID + " = " + id, null, null);
        if (pCur == null) {
            res = false;
        } else if (!pCur.moveToFirst()) {
            pCur.close();
            res = false;
        } else {
            // initFromOriDb must run while the cursor is on the first row. The detail getters only
            // need id, which was set before this call.
            super.initFromOriDb(pCur);
            // Phone numbers are read into numList and copied into dataList.
            super.getNumValues(c, dataList);
            getEmails(c);
            getIms(c);
            getNotes(c);
            getAdress(c);
            getEvent(c);
            pCur.close();
        }
        return res;
    }

    private boolean getAdress(Context c) {
        boolean res = false;
        String imWhere = ContactsContract.Data.CONTACT_ID + " = ?" + " AND " + ContactsContract.Data.MIMETYPE + " = ?";
        String[] imWhereParams = new String[]{id + "", ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE};
        Cursor temCur = c.getContentResolver().query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, imWhere, imWhereParams, null);
        if (temCur != null) {
            if (temCur.moveToFirst()) {
                // The list is replaced only when at least one row exists. With no rows,
                // addressList keeps whatever it held before.
                addressList = new LinkedList<AddressData>();
                do {
                    ContactsData data = new ContactsData();
                    data.supertype = ContactsData.SUPER_TYPE_ADRESS;
                    // For postal rows, data2 is the TYPE column and data1 is the formatted
                    // address.
                    int temindex = temCur.getColumnIndex("data2");
                    // If the type is null or not numeric, parseInt throws, and the exception
                    // escapes readFromDb.
                    data.subType = Integer.parseInt(temCur.getString(temindex));
                    temindex = temCur.getColumnIndex("data1");
                    data.data = temCur.getString(temindex);
                    dataList.add(data);

                    // Only type and formatted address are copied. Country, region, city, street
                    // and post code stay null.
                    AddressData addressData = new AddressData();
                    addressData.type = data.subType;
                    addressData.data = data.data;
                    addressList.add(addressData);
                } while (temCur.moveToNext());
            }
            temCur.close();
        }
        return res;
    }

    private boolean getIms(Context c) {
        boolean res = false;
        String imWhere = ContactsContract.Data.CONTACT_ID + " = ?" + " AND " + ContactsContract.Data.MIMETYPE + " = ?";
        String[] imWhereParams = new String[]{id + "", ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE};
        Cursor temCur = c.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, imWhere, imWhereParams, null);
        if (temCur != null) {
            System.out.println("count=" + temCur.getCount());
            if (temCur.moveToFirst()) {
                imList = new LinkedList<ContactsData>();
                do {
                    ContactsData data = new ContactsData();
                    data.supertype = ContactsData.SUPER_TYPE_IM;
                    // data5 is the IM protocol column. Rows with an empty protocol are skipped, so
                    // they reach neither imList nor dataList.
                    int temindex = temCur.getColumnIndex("data5");
                    String temData = temCur.getString(temindex);
                    if (!StrUtil.isNull(temData)) {
                        data.subType = Integer.parseInt(temData);
                        temindex = temCur.getColumnIndex("data1");
                        data.data = temCur.getString(temindex);
                        dataList.add(data);
                        imList.add(data);
                    }
                } while (temCur.moveToNext());
            }
            temCur.close();
        }
        return res;
    }

    private boolean getEvent(Context c) {
        boolean res = false;
        String imWhere = ContactsContract.Data.CONTACT_ID + " = ?" + " AND " + ContactsContract.Data.MIMETYPE + " = ?";
        String[] imWhereParams = new String[]{id + "", ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE};
        Cursor temCur = c.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, imWhere, imWhereParams, null);
        if (temCur != null) {
            System.out.println("count=" + temCur.getCount());
            if (temCur.moveToFirst()) {
                eventList = new LinkedList<ContactsData>();
                do {
                    ContactsData data = new ContactsData();
                    data.supertype = ContactsData.SUPER_TYPE_EVENT;
                    // data2 is the event TYPE and data1 its START_DATE. A null type makes parseInt
                    // throw.
                    int temindex = temCur.getColumnIndex("data2");
                    data.subType = Integer.parseInt(temCur.getString(temindex));
                    temindex = temCur.getColumnIndex("data1");
                    data.data = temCur.getString(temindex);
                    dataList.add(data);
                    eventList.add(data);
                } while (temCur.moveToNext());
            }
            temCur.close();
            // Returns true whenever the query produced a cursor, even with zero events.
            res = true;
        }
        return res;
    }

    private boolean getEmails(Context c) {
        if (c == null) {
            return false;
        }

        Cursor temCur = null;
        // Get all the email
        temCur = c.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + id, null, null);
        if (temCur == null) {
            return false;
        }
        // Unlike the other getters, emailList is replaced even when the cursor has no rows, so an
        // earlier list is always discarded.
        emailList = new LinkedList<ContactsData>();
        int temindex;
        if (temCur.moveToFirst()) {
            do {

                temindex = temCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE);
                String temData1 = temCur.getString(temindex);
                temindex = temCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS);
                String temData2 = temCur.getString(temindex);
                // This continue inside do-while still jumps to moveToNext, so a row missing its
                // type or address is skipped without ending the loop.
                if (StrUtil.isNull(temData1) || StrUtil.isNull(temData2)) {
                    continue;
                }
                ContactsData data = new ContactsData();
                data.supertype = ContactsData.SUPER_TYPE_EMAILE;
                data.subType = Integer.parseInt(temData1);
                data.data = temData2;
                dataList.add(data);
                emailList.add(data);

            } while (temCur.moveToNext());
        }
        temCur.close();

        return true;
    }

    private boolean getNotes(Context c) {
        String imWhere = ContactsContract.Data.CONTACT_ID + " = ?" + " AND " + ContactsContract.Data.MIMETYPE + " = ?";
        String[] imWhereParams = new String[]{id + "", ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE};
        Cursor temCur = c.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, imWhere, imWhereParams, null);
        if (temCur != null) {
            // Only the first note row is used. Any further note rows are ignored.
            if (temCur.moveToFirst()) {
                int temindex = temCur.getColumnIndex("data1");
                ContactsData data = new ContactsData();
                data.supertype = ContactsData.SUPER_TYPE_NOTE;
                data.data = temCur.getString(temindex);
                dataList.add(data);
                notes = temCur.getString(temindex);
            }
            temCur.close();
        }
        return true;
    }
}
