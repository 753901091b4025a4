/*
 * Static text helpers: price validation into a PriceStructureState, a case-insensitive email
 * pattern check, and a display name built from first and last names.
 */
package com.cyterix.gifting.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtils {
	
	public static Defines.PriceStructureState validatePriceStructure(final String priceToCheck) {
		
		Defines.PriceStructureState result = Defines.PriceStructureState.CORRECT;
		final String zeroRegex = "[0]\\.[0]+";
		// Only dollar signs are stripped, and a null price throws here. Commas or spaces stay in
		// the text, so they fail the final pattern.
		final String clearFromSymbols = priceToCheck.replace("$", "");
		
		if(clearFromSymbols.length()==0 || clearFromSymbols.equals("0") || clearFromSymbols.equals("0.") || clearFromSymbols.equals("0.0") || clearFromSymbols.equals(".00")||clearFromSymbols.equals(".0")){
            result = Defines.PriceStructureState.IN_CORRECT;
        } else if(Pattern.matches(zeroRegex, clearFromSymbols) || Pattern.matches("[0]+", clearFromSymbols)){
			result = Defines.PriceStructureState.IN_CORRECT;
		} else {
			/*
			 * This regex means validate that we have max of 5 digits from the left of the dot (0 - 99999), optionally followed by a dot and 1 or 2 digits
			 */
			if(Pattern.matches("\\d{0,5}+(\\.\\d{1,2})?+", clearFromSymbols)){
				result = Defines.PriceStructureState.CORRECT;
			} else {
				result = Defines.PriceStructureState.IN_CORRECT_NUMS_AFTER_DOT;
			}
		}
		
		return result;
	}

	public static boolean isEmailValid(final String email) {
		final boolean isValid = false;
		
		final String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        final CharSequence inputStr = email;
 
        final Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        final Matcher matcher = pattern.matcher(inputStr);
        if(matcher.matches()){
            return true;
        }
		
		return isValid;
	}
	
	public static String getFullName(final String firstName, final String lastName) {
		// isEmpty checks only null and length, so blank-only names count as present. For example,
		// "  " with a null last name gives "". Only when both names are null or empty is "your
		// friend" returned.
		return (isEmpty(firstName) && isEmpty(lastName)) ? "your friend" : (isEmpty(firstName) && !isEmpty(lastName)) ? lastName.trim() : (!isEmpty(firstName) && isEmpty(lastName)) ? firstName.trim() : firstName.trim()+" "+lastName.trim();
	}
	
	private static boolean isEmpty(final String text) {
		return (text==null || text.length() == 0) ? true : false;
	}
}
