package com.ixrerex.netswipe.sdk.enums;

/**
 * Issuers the SDK tells apart; UNKNOWN is the fallback for every other card.
 */
public enum CreditCardType {
    /**
     * Represents a credit card issued by VISA
     */
    VISA,
    /**
     * Represents a credit card issued by MasterCard
     */
    MASTER_CARD,
    /**
     * Represents a credit card issued by American Express
     */
    AMERICAN_EXPRESS,
    /**
     * Represents a credit card issued by Diners Club
     */
    DINERS_CLUB,
    /**
     * Represents a credit card issued by Discover
     */
    DISCOVER,
    /**
     * Represents a card type that cannot be identified
     */
    UNKNOWN
}
