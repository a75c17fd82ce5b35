/*
 * Exposes a card's id and accepts a flag marking it collected.
 */
package com.cyvedex.coweb.domain.interfaces;

public interface CollectableBusinessCard {
    void setCollected(boolean collected);
    String getBusinessCardId();
}
