/*
 * Converts server replies held as org.json arrays and objects into the app's model classes. Every
 * public method is a one-line delegate: list replies go through parseList and single-object
 * replies through parseObject. Both turn the org.json value back into JSON text and hand it to the
 * one Gson instance built at construction. That Gson is the only state and every call shares it;
 * nothing needs calling first, and a parse never changes the manager.
 */
package com.bratetix.encd.manager;

import com.bratetix.encd.object.CardData;
import com.bratetix.encd.object.CardItem;
import com.bratetix.encd.object.ChartsObject;
import com.bratetix.encd.object.ContactObject;
import com.bratetix.encd.object.CountryObject;
import com.bratetix.encd.object.DataListResponse;
import com.bratetix.encd.object.ENCDContentObject;
import com.bratetix.encd.object.HealthCentersObject;
import com.bratetix.encd.object.HealthTeamsObject;
import com.bratetix.encd.object.HealthTipsResponse;
import com.bratetix.encd.object.MyQuestionObject;
import com.bratetix.encd.object.NonBratetixCountryObject;
import com.bratetix.encd.object.NotificationsResponse;
import com.bratetix.encd.object.PopularQuestionsResponse;
import com.bratetix.encd.object.Treatment;
import com.bratetix.encd.object.UserinfoObject;
import com.bratetix.encd.ui.main.main_tabs.calendar.AppointmentObject;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Turns server JSON into the model classes with Gson: a JSON key is the field name unless the
 * field's @SerializedName says otherwise, and unknown keys are ignored.
 */
public class ParserManager {

    /**
     * Fields the models inherit from io.realm classes are left out: they are no part of the JSON.
     */
    private final Gson gson = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                // Runs for every field Gson considers, and tests the class that declares the
                // field. A model's own fields, declared under com.bratetix, always pass; only
                // fields declared in a class whose name starts with io.realm. are dropped.
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getDeclaringClass().getName().startsWith("io.realm.");
                }

                // Returning false means no type is skipped as a whole, so a field whose type is
                // itself a model class is still read.
                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .create();

    /**
     * The element class is passed in because T is erased at runtime. TypeToken.getParameterized
     * builds the ArrayList<type> type; without it Gson would fill the list with its own map
     * objects. An empty array, "[]", gives an empty list.
     */
    private <T> ArrayList<T> parseList(JSONArray array, Class<T> type) {
        return gson.fromJson(array.toString(), TypeToken.getParameterized(ArrayList.class, type).getType());
    }

    /**
     * Keys missing from the object leave the matching fields at what the model's no-argument
     * constructor sets, such as an empty data list.
     */
    private <T> T parseObject(JSONObject object, Class<T> type) {
        return gson.fromJson(object.toString(), type);
    }

    public ArrayList<CountryObject> parseCountryJson(JSONArray array) {
        return parseList(array, CountryObject.class);
    }

    public ArrayList<NonBratetixCountryObject> parseNonBratetixCountryJson(JSONArray array) {
        return parseList(array, NonBratetixCountryObject.class);
    }

    public ArrayList<HealthCentersObject> parseHealthCenterJson(JSONArray array) {
        return parseList(array, HealthCentersObject.class);
    }

    public ArrayList<HealthTeamsObject> parseHealthTeamJson(JSONArray array) {
        return parseList(array, HealthTeamsObject.class);
    }

    public ArrayList<ENCDContentObject> parseENCDContentObjectJson(JSONArray array) {
        return parseList(array, ENCDContentObject.class);
    }

    public ArrayList<CardData> parseCardDataObjectJson(JSONArray array) {
        return parseList(array, CardData.class);
    }

    public ArrayList<CardItem> parseCardItemsObjectJson(JSONArray array) {
        return parseList(array, CardItem.class);
    }

    public ArrayList<AppointmentObject> parseAppointmentObjectJson(JSONArray array) {
        return parseList(array, AppointmentObject.class);
    }

    public ArrayList<DataListResponse> parseListDataObjectJson(JSONArray array) {
        return parseList(array, DataListResponse.class);
    }

    public ArrayList<Treatment> parseTreatmentListJson(JSONArray array) {
        return parseList(array, Treatment.class);
    }

    public ArrayList<ContactObject> parseContactJson(JSONArray array) {
        return parseList(array, ContactObject.class);
    }

    public ArrayList<MyQuestionObject> parseMyQuestionsJson(JSONArray array) {
        return parseList(array, MyQuestionObject.class);
    }

    public ArrayList<NotificationsResponse> parseNotificationsJson(JSONArray array) {
        return parseList(array, NotificationsResponse.class);
    }

    /**
     * The replies from here on have an object at the top level, so each is read as one instance
     * rather than a list.
     */
    public PopularQuestionsResponse parsePopularQuestionsJson(JSONObject object) {
        return parseObject(object, PopularQuestionsResponse.class);
    }

    public HealthTipsResponse parseHealthTipsJson(JSONObject object) {
        return parseObject(object, HealthTipsResponse.class);
    }

    public UserinfoObject parseUserInfoJson(JSONObject object) {
        return parseObject(object, UserinfoObject.class);
    }

    public ChartsObject parseChartsResponse(JSONObject object) {
        return parseObject(object, ChartsObject.class);
    }
}
