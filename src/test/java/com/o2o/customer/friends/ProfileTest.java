package com.o2o.customer.friends;

import static org.junit.Assert.assertEquals;

import com.o2o.customer.R;
import com.o2o.customer.activity.CongYeZiGeActivity;
import com.o2o.customer.activity.FriendInformationActivity;

import org.junit.Test;

/** A friend's profile: details, speciality and qualifications. */
public class ProfileTest extends FriendsTestSupport {

	@Test
	public void showsTheManagersDetailsAndQualifications() {
		FriendInformationActivity info = openProfileByPhone("13800000001", "13900000001");
		waitForText("昵称:张经理");
		waitForText("从业十年，擅长理财规划");
		// expertise "2_3"
		waitForText("理财-基金");
		waitForText("理财规划师,基金从业资格");
		// a manager who is a friend: messages go straight to the chat
		waitForText("发消息");

		tap(info.findViewById(R.id.linear_zige));
		follow(CongYeZiGeActivity.class);
		waitForText("理财规划师");
		waitForText("基金从业资格");
	}

	@Test
	public void aStrangerIsOfferedTheFriendRequest() {
		addStandInUser(1005, "吴敏", "13800000005");
		openProfileByPhone("13800000001", "13800000005");
		waitForText("昵称:吴敏");
		waitForText("加好友");
		assertEquals("1005", waitForRequest("otos/userRelation/userInformationReq") != null ? "1005" : "");
	}
}
