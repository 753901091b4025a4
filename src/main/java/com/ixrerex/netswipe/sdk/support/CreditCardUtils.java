/*
 * Identifies a card network from leading digits, groups a number with spaces, gives the expected
 * field length and runs the Luhn checksum. The prefix table filled in the static block drives
 * getCardType. Its result then picks the length in getMaxLength and the grouping pattern in
 * formatCardNumber. isValidLuhn does not use the table.
 */
package com.ixrerex.netswipe.sdk.support;

import com.ixrerex.netswipe.sdk.enums.CreditCardType;

import java.util.HashMap;

public class CreditCardUtils
{   
	/**
	 * Keys are digit prefixes of different lengths and values are CreditCardType. A key matches
	 * only as an exact leading substring, not as a numeric range.
	 */
	private static HashMap cardTypeByPrefix = new HashMap();
	
	static 
	{
		cardTypeByPrefix.put("34", CreditCardType.AMERICAN_EXPRESS);
		cardTypeByPrefix.put("37", CreditCardType.AMERICAN_EXPRESS);

		cardTypeByPrefix.put("300", CreditCardType.DINERS_CLUB);
		cardTypeByPrefix.put("301", CreditCardType.DINERS_CLUB);
		cardTypeByPrefix.put("302", CreditCardType.DINERS_CLUB);
		cardTypeByPrefix.put("303", CreditCardType.DINERS_CLUB);
		cardTypeByPrefix.put("304", CreditCardType.DINERS_CLUB);
		cardTypeByPrefix.put("305", CreditCardType.DINERS_CLUB);
		cardTypeByPrefix.put("3095",CreditCardType.DINERS_CLUB);
		cardTypeByPrefix.put("36", CreditCardType.DINERS_CLUB);
		cardTypeByPrefix.put("38", CreditCardType.DINERS_CLUB);
		cardTypeByPrefix.put("39", CreditCardType.DINERS_CLUB);


		cardTypeByPrefix.put("60110", CreditCardType.DISCOVER);
		cardTypeByPrefix.put("60112", CreditCardType.DISCOVER);
		cardTypeByPrefix.put("60113", CreditCardType.DISCOVER);
		cardTypeByPrefix.put("60114", CreditCardType.DISCOVER);
		cardTypeByPrefix.put("601174",CreditCardType.DISCOVER);
		cardTypeByPrefix.put("601177",CreditCardType.DISCOVER);
		cardTypeByPrefix.put("601178",CreditCardType.DISCOVER);
		cardTypeByPrefix.put("601179",CreditCardType.DISCOVER);
		cardTypeByPrefix.put("601186",CreditCardType.DISCOVER);
		cardTypeByPrefix.put("60119", CreditCardType.DISCOVER);
		cardTypeByPrefix.put("6440", CreditCardType.DISCOVER);
		cardTypeByPrefix.put("645", CreditCardType.DISCOVER);
		cardTypeByPrefix.put("646", CreditCardType.DISCOVER);
		cardTypeByPrefix.put("647", CreditCardType.DISCOVER);
		cardTypeByPrefix.put("648", CreditCardType.DISCOVER);
		cardTypeByPrefix.put("649", CreditCardType.DISCOVER);
		cardTypeByPrefix.put("65",  CreditCardType.DISCOVER);
		
		cardTypeByPrefix.put("51", CreditCardType.MASTER_CARD);
		cardTypeByPrefix.put("52", CreditCardType.MASTER_CARD);
		cardTypeByPrefix.put("53", CreditCardType.MASTER_CARD);
		cardTypeByPrefix.put("54", CreditCardType.MASTER_CARD);
		cardTypeByPrefix.put("55", CreditCardType.MASTER_CARD);
		
		// Since prefixes are tried shortest first, any number starting with 4 resolves to VISA at
		// the first digit.
		cardTypeByPrefix.put("4",  CreditCardType.VISA);
	}

	
	/**
	 * value must be non-null, because getCardType reads its length.
	 */
	public static int getMaxLength(String value, boolean grouping) {
	    return getMaxLength(value, grouping, getCardType(value));
	}
	
	/**
	 * The grouping additions count separator spaces. Sixteen digits in four groups need 3, while
	 * American Express (4-6-5) and Diners Club (4-6-4) need 2. A grouped Visa field therefore
	 * holds 19 characters.
	 */
	private static int getMaxLength(String value, boolean grouping, CreditCardType type) {
	    int length = 0;
	    
	    switch (type)
	    {
    	    case DINERS_CLUB:
    	        length = 14 + (grouping ? 2 : 0);
                break;
    	 
    	    case DISCOVER:
    	    case MASTER_CARD:
    	    case UNKNOWN:
    	    case VISA:
    	        length = 16 + (grouping ? 3 : 0);
    	        break;
    	        
    	    case AMERICAN_EXPRESS:
    	        length = 15 + (grouping ? 2 : 0);
    	        break;
    	    
    	    default:
    	        length = 16;
    	        break;
	    }
	    
	    return length;
	}
	
	public static String formatCardNumber(String value) {
		return formatCardNumber(value, getCardType(value));
	}
	
	public static String formatCardNumber(String value, CreditCardType cardType) {
		// Null, empty and inputs shorter than 4 characters are returned untouched.
		if (value == null || value.equals("") || value.length() < 4) {
			return value;
		}
				
		String maskedNumber = "";
		// Whitespace is stripped first, so formatting an already grouped number gives the same
		// result as formatting the raw digits.
		String finalNumber = value.replaceAll("\\s", "");
		
		switch (cardType)
		{
    	    case DINERS_CLUB:
    	    case AMERICAN_EXPRESS:
    	    	StringBuffer buf = new StringBuffer(finalNumber);
    	    	
    	    	// The space at 10 goes in before the one at 4, so index 10 still refers to
    	    	// unshifted digits. "378282246310005" becomes "3782 822463 10005".
    	    	if (finalNumber.length() > 10) {
    	    		buf.insert(10, " ");
    	    	}
    	    	
    	    	if (finalNumber.length() > 4) {
    	    		buf.insert(4, " ");
    	    	}
    	    	
    	    	maskedNumber = buf.toString();
    	        break;
    	        	    
    	    // VISA and MASTER_CARD fall through to the same four-digit grouping as UNKNOWN and
    	    // DISCOVER.
    	    case VISA:
    	    case MASTER_CARD:
    	        
    	    case UNKNOWN:
    	    case DISCOVER:
    	        maskedNumber = finalNumber.substring(0, Math.min(4, finalNumber.length()));
    	        for (int i = 4; i < finalNumber.length(); i += 4) {
    				// The last group takes whatever remains, so the 11 digits "41111111111" become
    				// "4111 1111 111".
    				if (i + 4 < finalNumber.length()) {
    					maskedNumber = maskedNumber + " " + finalNumber.substring(i, i + 4);
    				} else {
    					maskedNumber = maskedNumber + " " + finalNumber.substring(i, finalNumber.length());
    				}
    			}
    	        break;

    	    default:
    	        break;
    	}
		
    	
    	value = (maskedNumber.length() > 3) ? maskedNumber.replaceAll("^\\s+|\\s+$/g", " ") : maskedNumber.replace("^\\s+|\\s+$/g", "");
    	
		return value;
	}

	public static CreditCardType getCardType(String value)
	{
		CreditCardType type = CreditCardType.UNKNOWN;
		
		// The length is checked before spaces are removed, and shorter input stays UNKNOWN even if
		// it starts with 4. value must be non-null.
		if (value.length() >= 2)
		{
			value = value.replace(" ", "");
			
			// Prefixes are tried shortest first and the first hit wins. For "60110...", the
			// prefixes "6", "60", "601" and "6011" miss, and "60110" returns DISCOVER. "3095..."
			// matches only at four digits, because "30" and "309" are not keys.
			for (int i = 1; i <= value.length(); i++)
			{
				String prefix = value.substring(0, i);
				
				if (cardTypeByPrefix.containsKey(prefix))
				{
					return (CreditCardType)cardTypeByPrefix.get(prefix);
				}
			}
		}
		
		return type;
	}
	
    /**
     * Only plain spaces are removed, so output from formatCardNumber can be checked directly.
     */
    public static boolean isValidLuhn(String value)
    {
        // remove empty spaces
        value = value.replace(" ", "");
        
        // reverse string
        value = new StringBuffer(value).reverse().toString();
        
        int evenSum = 0;
        int oddSum = 0;
        
        for (int i = 0; i < value.length(); i++)
        {
            int digit = Character.digit(value.charAt(i), 10);
            
            // After reversing, index 0 is the check digit. Even indexes add as they are, and odd
            // indexes are doubled, minus 9 when the digit is 5 or more. That subtraction equals
            // summing the two digits of the product: 7 doubles to 14 and counts as 5.
            if (i % 2 == 0)
            {
                evenSum += digit;
            }
            else
            {
                oddSum += digit*2;
                if (digit >= 5)
                    oddSum -= 9;
            }
        }
        
        // For "18", the reversed "81" gives 8 + 1×2 = 10, a multiple of 10, so it passes.
        return ((evenSum + oddSum) % 10 == 0) ? true : false;
    }
}
