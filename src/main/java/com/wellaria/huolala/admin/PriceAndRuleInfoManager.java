package com.wellaria.huolala.admin;

import com.wellaria.huolala.utils.Foundation;

/**
 * Holder of the price and rule information; it only keeps the application context for now.
 */
public class PriceAndRuleInfoManager extends Foundation {
    private static PriceAndRuleInfoManager instance;

    public static synchronized PriceAndRuleInfoManager getInstance() {
        if (instance == null) {
            instance = new PriceAndRuleInfoManager();
        }
        return instance;
    }

    private PriceAndRuleInfoManager() {
    }
}
