package com.o2o.customer.engine;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.o2o.customer.bean.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's address book through Android's contacts provider.
 */
public class ContactInfosProvider {

	/**
	 * Every phone number of the address book with its contact's name, numbers without spaces,
	 * dashes and the +86 prefix ("+86 138-0013-8000" gives "13800138000"). A contact with two
	 * numbers gives two entries; rows without a number are skipped. Empty when the provider
	 * answers nothing.
	 */
	public static List<Contact> getPhoneContacts(Context context) {
		List<Contact> contacts = new ArrayList<Contact>();
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		if (cursor == null) {
			return contacts;
		}
		try {
			while (cursor.moveToNext()) {
				String number = cursor.getString(1);
				if (TextUtils.isEmpty(number)) {
					continue;
				}
				number = number.replace(" ", "").replace("-", "");
				if (number.startsWith("+86")) {
					number = number.substring(3);
				}
				String name = cursor.getString(0);
				Contact contact = new Contact();
				contact.setName(TextUtils.isEmpty(name) ? number : name);
				contact.setPhoneNumber(number);
				contacts.add(contact);
			}
		} finally {
			cursor.close();
		}
		return contacts;
	}
}
