/*
 * Checks CreditCardUtils' rules directly and the LoadingIndicator transformation under both values
 * of its static active flag. It also checks an ExpiryDateField built around a plain EditText whose
 * id is FontHolder.ID_EXPIRY_INPUT. The month and year fields are reached through FontHolder ids,
 * and typing in either is expected to rewrite the combined text.
 */
package com.ixrerex.netswipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrerex.netswipe.sdk.enums.CreditCardType;
import com.ixrerex.netswipe.sdk.support.CreditCardUtils;
import com.ixrerex.netswipe.sdk.support.LoadingIndicator;
import com.ixrerex.netswipe.sdk.ui.ExpiryDateField;
import com.ixrerex.netswipe.sdk.ui.FontHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The rules the manual entry rests on: card type by prefix, grouping and length, the Luhn check,
// the masked card number, and the expiry field's month/year split.
@RunWith(RobolectricTestRunner.class)
public class CardRulesTest {

	@Test
	public void cardTypeGroupingAndLuhn() {
		// A lone 4 is UNKNOWN while "4111 1111" is VISA, so one digit is not enough to decide
		// VISA. Spaces in the input are accepted.
		assertEquals(CreditCardType.VISA, CreditCardUtils.getCardType("4111 1111"));
		assertEquals(CreditCardType.MASTER_CARD, CreditCardUtils.getCardType("5500"));
		assertEquals(CreditCardType.AMERICAN_EXPRESS, CreditCardUtils.getCardType("37"));
		assertEquals(CreditCardType.DINERS_CLUB, CreditCardUtils.getCardType("3056"));
		assertEquals(CreditCardType.DISCOVER, CreditCardUtils.getCardType("6011 0"));
		assertEquals(CreditCardType.UNKNOWN, CreditCardUtils.getCardType("4"));
		assertEquals(CreditCardType.UNKNOWN, CreditCardUtils.getCardType("99"));

		// 15 digits starting 37 group 4-6-5. Other numbers group in fours with the remainder last,
		// so 14 digits give 4-4-4-2.
		assertEquals("3782 822463 10005", CreditCardUtils.formatCardNumber("378282246310005"));
		assertEquals("4111 1111 1111 11", CreditCardUtils.formatCardNumber("41111111111111"));
		assertEquals("123", CreditCardUtils.formatCardNumber("123 ")); // typed up to a grouping space
		// 17 for 37 matches 15 digits plus two grouping spaces. 16 for 3056 matches 14 digits plus
		// two spaces.
		assertEquals(17, CreditCardUtils.getMaxLength("37", true));
		assertEquals(16, CreditCardUtils.getMaxLength("3056", true));

		// Spaces are skipped. For 4111111111111111, doubling every second digit from the right
		// gives 8 + 14 from the doubled digits and 8 from the rest, 30 in all, which is divisible
		// by 10. Ending in 2 makes the sum 31, so it fails.
		assertTrue(CreditCardUtils.isValidLuhn("4111 1111 1111 1111"));
		assertTrue(CreditCardUtils.isValidLuhn("378282246310005"));
		assertFalse(CreditCardUtils.isValidLuhn("4111111111111112"));
		assertFalse(CreditCardUtils.isValidLuhn("5500000000000005"));
	}

	@Test
	public void keyedInNumberIsMaskedButItsLastDigits() {
		// Turns on the shared instance's static switch. When it is on, every digit except the last
		// group becomes a bullet and the spaces stay; when it is off, the text passes through as
		// typed.
		LoadingIndicator.setActive(true);
		assertEquals("\u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 1111",
				LoadingIndicator.getInstance().getTransformation("4111 1111 1111 1111", null).toString());
		LoadingIndicator.setActive(false);
		assertEquals("4111 1111 1111 1111", LoadingIndicator.getInstance().getTransformation("4111 1111 1111 1111", null).toString());
	}

	@Test
	public void expiryFieldSplitsMonthAndYear() {
		Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), android.R.style.Theme_Holo_Light);
		EditText text = new EditText(context);
		text.setId(FontHolder.ID_EXPIRY_INPUT);
		ExpiryDateField field = new ExpiryDateField(context, text, new TextView(context));
		EditText month = (EditText) field.findViewById(FontHolder.monthFieldId);
		EditText year = (EditText) field.findViewById(FontHolder.yearFieldId);

		// A third digit typed into month is moved into year, and the combined text is month, " /
		// ", then year.
		month.setText("123");
		assertEquals("12", month.getText().toString());
		assertEquals("3", year.getText().toString());
		assertEquals("12 / 3", text.getText().toString());
		year.setText("30");
		assertEquals("12 / 30", text.getText().toString());
		// Sets both parts at once, and the combined text follows.
		field.setMonthYear("07", "29");
		assertEquals("07 / 29", text.getText().toString());
	}
}
