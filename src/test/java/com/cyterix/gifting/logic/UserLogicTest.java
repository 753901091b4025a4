package com.cyterix.gifting.logic;

import static org.junit.Assert.assertEquals;

import com.cyterix.gifting.network.items.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// UserLogic keeps the signed-in user in SharedPreferences; reading it back decides the account
// type from the stored names, and a logout wipes it. A stored user that can't be read gives a new
// one.
@RunWith(RobolectricTestRunner.class)
public class UserLogicTest {

	/**
	 * Returns the user as UserLogic reads it back, so the assertions check the stored form.
	 */
	private static User stored(String userName, String facebookId) {
		User user = new User();
		user.UserId = 5;
		user.UserName = userName;
		user.Password = "pw";
		user.FacebookId = facebookId;
		UserLogic.getInstance().saveUser(user);
		return UserLogic.getInstance().getUser(true);
	}

	@Test
	public void theStoredUserIsReadBackWithItsTypeAndWipedOnLogout() {
		User regular = stored("ann@example.com", "0");
		assertEquals(5, regular.UserId);
		assertEquals("pw", regular.Password);
		assertEquals(User.UserType.regular, regular.getUserType());
		// The type follows the stored names: the name "DeviceId" gives local, a FacebookId other
		// than "0" gives facebook, and anything else gives regular.
		assertEquals(User.UserType.local, stored("DeviceId", "0").getUserType());
		assertEquals(User.UserType.facebook, stored("ann@example.com", "1234").getUserType());

		UserLogic.getInstance().clearUser();
		assertEquals(0, UserLogic.getInstance().getUser().UserId);
	}

	@Test
	public void aStoredUserThatCannotBeReadGivesANewOne() {
		stored("ann@example.com", "0");
		// Cuts the stored JSON short. setUser(null) drops the user held in memory, so the next
		// getUser reads the broken copy.
		UserLogic.getInstance().getJifitSharedPrefs().edit().putString("com.cyterix.gifting.user_info", "{\"UserId\":5,").commit();
		UserLogic.getInstance().setUser(null);
		assertEquals(0, UserLogic.getInstance().getUser().UserId);
	}
}
