package com.o2o.customer.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.o2o.customer.R;
import com.o2o.customer.activity.AllContactActivity;
import com.o2o.customer.activity.AllContactActivityNew;
import com.o2o.customer.fragment.AddFriendsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.Request;

/** Friends from the phone's contacts: registered ones to add, the others to invite. */
public class ContactsTest extends FriendsTestSupport {

	/** the phone's address book (the device's contacts provider) */
	public static class PhoneContacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			return book(new Object[] { "李娜", "138 0000 0002" }, new Object[] { "刘经理", "+86 139-0000-0002" },
					new Object[] { "陈静", "13711112222" });
		}

		/** the address book's rows: each a name and a number */
		static Cursor book(Object[]... rows) {
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER });
			for (Object[] row : rows) {
				c.addRow(row);
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** with this address book, the logged-in user opens the contacts from the add-friends screen */
	private Request openContacts(Class<? extends ContentProvider> addressBook) {
		Robolectric.setupContentProvider(addressBook, ContactsContract.AUTHORITY);
		startLoggedIn("13800000001");
		openFriendsTab();
		tapTitleRight();
		AddFriendsFragment add = waitForScreen(AddFriendsFragment.class);
		tap(view(add, R.id.ll_add_phone_friend));
		follow(AllContactActivity.class);
		return waitForRequest("otos/AddressList/AddrFriends");
	}

	@Test
	public void listsRegisteredAndUnregisteredContacts() {
		Request r = openContacts(PhoneContacts.class);
		assertTrue(r.param("phoneNumList").contains("13800000002"));
		assertTrue(r.param("phoneNumList").contains("13900000002"));
		assertEquals("1001", r.param("userId"));
		waitForText("已添加");
		waitForText("添加");
		waitForText("邀请");
		waitForText("陈静");
	}

	/** an address book with a short number that is the start of a registered one */
	public static class ShortNumberContacts extends PhoneContacts {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			return book(new Object[] { "李娜", "13800000002" }, new Object[] { "短号", "138" });
		}
	}

	@Test
	public void aShortNumberInsideARegisteredOneIsInvited() {
		openContacts(ShortNumberContacts.class);
		waitForText("已添加");

		// "138" is no registered number: its row offers an invitation, which asks for the message
		android.widget.ListView list = (android.widget.ListView) ((android.view.ViewGroup) view(R.id.lv_contact)).getChildAt(0);
		android.view.View shortRow = null;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			android.view.View name = row.findViewById(R.id.tv_nickname);
			if (name != null && "短号".equals(((android.widget.TextView) name).getText().toString())) {
				shortRow = row;
			}
		}
		assertEquals("邀请", ((android.widget.TextView) shortRow.findViewById(R.id.tv_btn_name)).getText().toString());
		shortRow.findViewById(R.id.layout_button).performClick();
		assertEquals("138", waitForRequest("otos/Message/queryShortMessage").param("telepone"));
	}

	@Test
	public void theNewContactsScreenOpensWithNothingCachedAndListsTheReply() {
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		startLoggedIn("13800000001");
		launch(AllContactActivityNew.class, new Intent(app(), AllContactActivityNew.class));
		waitForRequest("otos/AddressList/AddrFriends");
		waitForText("陈静");
		waitForText("刘经理");
		waitForText("邀请");
		waitForText("添加");
	}

	/** an address book with a number in international form */
	public static class InternationalContacts extends PhoneContacts {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			return book(new Object[] { "黄先生", "+852 9123 4567" });
		}
	}

	@Test
	public void aRegisteredInternationalNumberIsOfferedToAdd() {
		addStandInUser(1008, "黄先生", "+85291234567");
		Robolectric.setupContentProvider(InternationalContacts.class, ContactsContract.AUTHORITY);
		startLoggedIn("13800000001");
		launch(AllContactActivityNew.class, new Intent(app(), AllContactActivityNew.class));
		waitForRequest("otos/AddressList/AddrFriends");
		waitForText("添加");
	}

	/** an address book that answers only once the latch is released */
	public static class SlowPhoneContacts extends PhoneContacts {
		static java.util.concurrent.CountDownLatch released;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			try {
				released.await(TIMEOUT_MS, java.util.concurrent.TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			return super.query(uri, projection, selection, args, sort);
		}
	}

	@Test
	public void typingInTheSearchBeforeTheContactsAreLoadedKeepsTheScreen() {
		SlowPhoneContacts.released = new java.util.concurrent.CountDownLatch(1);
		Robolectric.setupContentProvider(SlowPhoneContacts.class, ContactsContract.AUTHORITY);
		startLoggedIn("13800000001");
		AllContactActivityNew screen = launch(AllContactActivityNew.class, new Intent(app(), AllContactActivityNew.class));
		try {
			type((android.widget.EditText) view(R.id.filter_edit), "陈");
			assertTrue(!screen.isFinishing());
		} finally {
			SlowPhoneContacts.released.countDown();
		}
		waitForRequest("otos/AddressList/AddrFriends");
		waitForText("陈静");
	}
}
