/*
 * Gson target for a card payload: JSON "id" fills cardID and "details" fills cardItems. The list
 * starts empty and unmanaged, so a payload without "details" yields an empty list.
 */
package com.bratetix.encd.object;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;

public class DataListResponse {

    @SerializedName("id")
    private int cardID;

    @SerializedName("details")
    private RealmList<CardItem> cardItems = new RealmList<CardItem>();


    public RealmList<CardItem> getCardItems() {
        return cardItems;
    }

    public void setCardItems(RealmList<CardItem> cardItems) {
        this.cardItems = cardItems;
    }

    public int getCardID() {
        return cardID;
    }

    public void setCardID(int cardID) {
        this.cardID = cardID;
    }
}
