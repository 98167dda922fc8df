/*
 * Card entry holding a key/value pair, an optional nested list of child CardItems and an optional
 * CardItemValueObject. It is a Realm model through @RealmClass rather than by extending
 * RealmObject, and it can be written to and rebuilt from an Android Parcel. Gson fills it from
 * JSON by field name, with valueObject read from the "valueObject" key. writeToParcel and the
 * Parcel constructor must keep the same order: key, value, a one-byte flag for whether valueArray
 * is present, then the list itself. valueObject is not written to the parcel, so an item rebuilt
 * from one has a null valueObject.
 */
package com.bratetix.encd.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.realm.CardItemRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;

import java.util.List;

@RealmClass
public class CardItem implements RealmModel,Parcelable, CardItemRealmProxyInterface {
    private String key;
    private String value;
    private RealmList<CardItem> valueArray;
    @SerializedName("valueObject")
    private CardItemValueObject valueObject;

    public CardItem() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$valueArray(null);
    }

    public CardItem(int ID,String Key,String Value){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$valueArray(null);
        realmSet$key(Key);
        realmSet$value(Value);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; reordering either side misaligns
     * every later read.
     */
    protected CardItem(Parcel in) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$valueArray(null);
        realmSet$key(in.readString());
        realmSet$value(in.readString());
        // Flag 0x01 means a list follows; 0x00 keeps valueArray null, so a null list and an empty
        // list stay distinct after a round trip.
        if (in.readByte() == 0x01) {
            realmSet$valueArray(new RealmList<CardItem>());
            // readList appends into the fresh list and loads each nested CardItem through this
            // class's CREATOR, so children are rebuilt recursively with the same layout.
            in.readList(realmGet$valueArray(), CardItem.class.getClassLoader());
        } else {
            realmSet$valueArray(null);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Returns the key field; the label and the key are the same value.
     */
    public String getLable() {
        return realmGet$key();
    }

    public void setLable(String lable) {
        this.realmSet$key(lable);
    }

    public String getValue() {
        return realmGet$value();
    }

    public void setValue(String value) {
        this.realmSet$value(value);
    }

    public List<CardItem> getValueArray() {
        return realmGet$valueArray();
    }

    public void setValueArray(RealmList<CardItem> valueArray) {
        this.realmSet$valueArray(valueArray);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(realmGet$key());
        dest.writeString(realmGet$value());
        if (realmGet$valueArray() == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(realmGet$valueArray());
        }
    }

    public static final Creator<CardItem> CREATOR = new Creator<CardItem>() {
        @Override
        public CardItem createFromParcel(Parcel in) {
            return new CardItem(in);
        }

        @Override
        public CardItem[] newArray(int size) {
            return new CardItem[size];
        }
    };

    public CardItemValueObject getValueObject() {
        return realmGet$valueObject();
    }

    public void setValueObject(CardItemValueObject valueObject) {
        this.realmSet$valueObject(valueObject);
    }
    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public String realmGet$value() {
        return value;
    }

    @Override
    public RealmList realmGet$valueArray() {
        return valueArray;
    }

    @Override
    public CardItemValueObject realmGet$valueObject() {
        return valueObject;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$value(String value) {
        this.value = value;
    }

    @Override
    public void realmSet$valueArray(RealmList value) {
        this.valueArray = value;
    }

    @Override
    public void realmSet$valueObject(CardItemValueObject value) {
        this.valueObject = value;
    }
}
