/* Stand-in for part of the car host SDK (com.huawei.hicarsdk), which no registry serves: written from its callers in this tree. */
package com.huawei.hicarsdk.builder;

import android.content.Context;

import com.huawei.hicarsdk.builder.impl.AbstractCardBuilder;

/**
 * Entry point for building a card of a given type and priority.
 */
public class Card {
    private Card() {
    }

    public static CardBuilder createCardBuilder(Context context, int cardType, int priority) {
        return new AbstractCardBuilder(context, cardType, priority) {
        };
    }
}
