package com.milevel.camu.mycamuapp.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Amount formatting for bills and payments.
 */
public class Strings {

    /**
     * Amount with the currency symbol in front, grouped and with two decimals: ("1500", "₹") gives
     * "₹ 1,500.00". A null symbol is left out; an amount that is not a number is shown as given,
     * and a null amount as 0.00.
     */
    public static String getCurrencyFormat(String amount, String currencySymbol) {
        String value;
        if (amount == null || amount.trim().length() == 0 || "null".equals(amount.trim())) {
            value = format("#,##0.00", 0d);
        } else {
            try {
                value = format("#,##0.00", Double.parseDouble(amount.trim()));
            } catch (NumberFormatException e) {
                value = amount;
            }
        }
        if (currencySymbol == null || currencySymbol.length() == 0) {
            return value;
        }
        return currencySymbol + " " + value;
    }

    /**
     * Plain two-decimal value without grouping, so it parses back with Double.parseDouble:
     * 1500.5 gives "1500.50", null gives "0.00".
     */
    public static String getDecimalCurrencyValue(Double amount) {
        return format("0.00", amount == null ? 0d : amount);
    }

    private static String format(String pattern, double value) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }
}
