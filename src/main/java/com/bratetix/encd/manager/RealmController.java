/*
 * Keeps a local Realm database for the app: user records (yes/no and self assessments, treatments,
 * patient history, appointments, questions) and downloaded content (health centers, contacts,
 * tips, popular questions, card data, cached images). A single shared controller holds one Realm,
 * and each method either runs a query or opens a write transaction, changes rows and commits. Most
 * reads return detached copies through copyFromRealm, so callers can keep them after the Realm
 * changes; a few return live managed results instead. Many save methods replace a whole group of
 * rows, matched by class, user or caching key, with the new list in one commit.
 */
package com.bratetix.encd.manager;

import com.bratetix.encd.object.CachedImagesObject;
import com.bratetix.encd.object.CardData;
import com.bratetix.encd.object.CardItem;
import com.bratetix.encd.object.ContactObject;
import com.bratetix.encd.object.ENCDContentObject;
import com.bratetix.encd.object.HealthCentersObject;
import com.bratetix.encd.object.HealthTipObject;
import com.bratetix.encd.object.MyQuestionObject;
import com.bratetix.encd.object.PatientHistoryItem;
import com.bratetix.encd.object.PopularQuestionObject;
import com.bratetix.encd.object.SelfAssessmentObject;
import com.bratetix.encd.object.Treatment;
import com.bratetix.encd.object.YesNoAssessment;
import com.bratetix.encd.object.YesNoQuestionObject;
import com.bratetix.encd.ui.main.main_tabs.calendar.AppointmentObject;
import com.bratetix.encd.util.ENCDUtil;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RealmController {

    /**
     * Created on the first getInstance call and reused after that, so every caller shares one
     * Realm instance.
     */
    private static   RealmController instance;
    /**
     * Opened once in the constructor and never closed here; Realm instances belong to the thread
     * that opened them.
     */
    private final Realm realm;

    public RealmController() {
        realm = Realm.getDefaultInstance();
    }

    /**
     * Lazily creates the shared controller; the Realm is opened on the thread that makes the first
     * call.
     */
    public static RealmController getInstance() {
        if (instance == null) {
            instance = new RealmController();
        }
       return instance;
    }


    // Clear all db, keeping the cached content tables listed below
    public void deleteAllDB() {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Walks every model class in the Realm schema. Any class not named in the skip
                // list, such as YesNoAssessment, MyQuestionObject or AppointmentObject if
                // registered, has all its rows deleted in this single transaction.
                for (Class realmClass : getRealm().getConfiguration().getRealmObjectClasses()) {
                    if (realmClass == CachedImagesObject.class ||
                        realmClass == ContactObject.class ||
                        realmClass == ENCDContentObject.class ||
                        realmClass == HealthCentersObject.class ||
                        realmClass == HealthTipObject.class ||
                        realmClass == PopularQuestionObject.class ||
                        realmClass == SelfAssessmentObject.class ||
                        realmClass == PatientHistoryItem.class ||
                        realmClass == Treatment.class ||
                        realmClass == CardData.class ||
                        realmClass == CardItem.class){
                            continue;
                    }
                    realm.delete(realmClass);
                }
            }
        });
    }

    public Realm getRealm() {
        return realm;
    }

    public void saveYesNoQuestions(List<YesNoQuestionObject> yesNoQuestionObject, String result, int emoji, String userName) {
        // Wraps the plain list in an unmanaged RealmList so the assessment can hold the questions;
        // copyToRealmOrUpdate below copies them into the Realm along with it.
        RealmList<YesNoQuestionObject> yesNoQuestionObjectRealmList = new RealmList<>();
        yesNoQuestionObjectRealmList.addAll(yesNoQuestionObject);
        // Begins a transaction only when none is open, but the commit below always runs, so it
        // also commits a transaction the caller had started. Most write methods here follow this
        // pattern.
        if(!realm.isInTransaction()) realm.beginTransaction();
        // The next id is read inside the transaction: an empty table gives null and id 1, and a
        // max of 7 gives 8.
        Number id = realm.where(YesNoAssessment.class).max("assessmentID");
        int assessmentID;
        if(id == null) assessmentID = 1;
        else assessmentID = id.intValue() + 1;
        YesNoAssessment assessment = new YesNoAssessment();
        assessment.setAssessmentID(assessmentID);
        assessment.setQuestionsList(yesNoQuestionObjectRealmList);
        assessment.setEmoji(emoji);
        assessment.setResult(result);
        assessment.setUsername(userName);
        // The date is stored as text made by ENCDUtil from the current time, not as a Date field.
        assessment.setDate(ENCDUtil.convertDateToString(Calendar.getInstance().getTime()));
        realm.copyToRealmOrUpdate(assessment);
        realm.commitTransaction();
    }

    public void updateSelfAssessmentStatus(int id) {
        if(!realm.isInTransaction()) realm.beginTransaction();
        SelfAssessmentObject selfAssessmentObject = realm.where(SelfAssessmentObject.class).equalTo("id",id).findFirst();
        // Status 2 removes the row from getAllSelfAssessments, which lists only status 1, and
        // clearing synchronised makes getAllNotSentSelfAssessments return it again. A row with
        // this id must exist, because findFirst returns null otherwise.
        selfAssessmentObject.setStatus(2);
        selfAssessmentObject.setSynchronised(false);
        realm.commitTransaction();
    }

    public void updateSelfAssessmentStatusByServerID(int serverID) {
        if(!realm.isInTransaction()) realm.beginTransaction();
        // Same change as updateSelfAssessmentStatus, but the row is found by the id the server
        // assigned; that row must exist.
        SelfAssessmentObject selfAssessmentObject = realm.where(SelfAssessmentObject.class).equalTo("serverID",serverID).findFirst();
        selfAssessmentObject.setStatus(2);
        selfAssessmentObject.setSynchronised(false);
        realm.commitTransaction();
    }

    public void deleteSelfAssessmentByServerID(int id) {
        if(!realm.isInTransaction()) realm.beginTransaction();
        // Every row with this serverID is removed; no match leaves the table unchanged but still
        // commits.
        RealmResults<SelfAssessmentObject> results = realm.where(SelfAssessmentObject.class).equalTo("serverID", id).findAll();
        results.deleteAllFromRealm();
        realm.commitTransaction();
    }

    public void deleteSelfAssessmentByID(int id) {
        if(!realm.isInTransaction()) realm.beginTransaction();
        RealmResults<SelfAssessmentObject> results = realm.where(SelfAssessmentObject.class).equalTo("id", id).findAll();
        results.deleteAllFromRealm();
        realm.commitTransaction();
    }


    public List<SelfAssessmentObject> getAllNotSentSelfAssessments(String username) {
       // Rows waiting for upload: those of this user that have not been marked synchronised yet,
       // in any status.
       return realm.copyFromRealm(realm.where(SelfAssessmentObject.class).equalTo("userName",username).equalTo("synchronised",false).findAll());
    }

    public List<SelfAssessmentObject> getAllSelfAssessments(String username) {
        // Only status 1 rows are listed; status 2, set by the updateSelfAssessmentStatus methods,
        // hides a row here.
        return realm.copyFromRealm(realm.where(SelfAssessmentObject.class).equalTo("userName",username).and().equalTo("status",1).findAll());
    }

    public int saveSelfAssessmentQuestions(SelfAssessmentObject selfAssessmentObject) {
       if(!realm.isInTransaction()) realm.beginTransaction();
        // Local ids come from max+1 the same way as yes/no assessment ids, so a deleted highest id
        // can be reused.
        Number id = realm.where(SelfAssessmentObject.class).max("id");
        int assessmentID;
        if(id == null) assessmentID = 1;
        else assessmentID = id.intValue() + 1;
        selfAssessmentObject.setDate(Calendar.getInstance().getTime());
        selfAssessmentObject.setId(assessmentID);
        selfAssessmentObject.setStatus(1);
        realm.copyToRealmOrUpdate(selfAssessmentObject);
        realm.commitTransaction();
        // The returned local id is what updateSelfAssessment needs later to attach the server id.
        return assessmentID;
    }

    public void updateSelfAssessment(int id, int serverId) {
        if(!realm.isInTransaction()) realm.beginTransaction();
        SelfAssessmentObject selfAssessmentObject = realm.where(SelfAssessmentObject.class).equalTo("id",id).findFirst();
        // Marks the local row as uploaded and records the server id, so
        // deleteSelfAssessmentByServerID and updateSelfAssessmentStatusByServerID can find it
        // later. A row with this local id must exist.
        selfAssessmentObject.setSynchronised(true);
        selfAssessmentObject.setServerID(serverId);
        realm.copyToRealmOrUpdate(selfAssessmentObject);
        realm.commitTransaction();
    }


    public void saveHealthCentersObject(ArrayList<HealthCentersObject> healthCentersObject) {
        // The clear runs and commits in its own transaction first, so the delete and the insert
        // are two separate commits.
        clearAllHealthCentersObject();
        if(!realm.isInTransaction()){
            realm.beginTransaction();
        }
        realm.copyToRealm(healthCentersObject);
        realm.commitTransaction();
    }

    public void saveContactObjects(ArrayList<ContactObject> contactObject) {
        if(!realm.isInTransaction()){
            realm.beginTransaction();
        }
        // Delete and insert share one transaction, so readers never see an empty contact table
        // between them.
        realm.delete(ContactObject.class);
        realm.copyToRealm(contactObject);
        realm.commitTransaction();
    }

    public void savePopularQuestionsObjects(List<PopularQuestionObject> popularQuestionObjects) {
        if(!realm.isInTransaction()) {
            realm.beginTransaction();
        }
        realm.delete(PopularQuestionObject.class);
        // All rows are removed first, so the update part of copyToRealmOrUpdate only matters when
        // the new list holds duplicates.
        realm.copyToRealmOrUpdate(popularQuestionObjects);
        realm.commitTransaction();
    }

    public void saveHealthTipsObjects(List<HealthTipObject> healthTipObjects) {
        if(!realm.isInTransaction()) {
            realm.beginTransaction();
        }
        // No delete here: tips are upserted by primary key, so tips missing from the new list stay
        // stored.
        realm.copyToRealmOrUpdate(healthTipObjects);
        realm.commitTransaction();
    }

    public List<HealthCentersObject> getAllHealthCentersObject() {
        return realm.copyFromRealm(realm.where(HealthCentersObject.class).findAll());
    }

    public List<HealthTipObject> getAllHealthTipsObjects(String query) {
        // A tip matches when the query text appears in either its name or its content.
        return realm.copyFromRealm(realm.where(HealthTipObject.class).contains("name",query).or().contains("content",query).findAll());
    }

    public List<ContactObject> getAllContactObject() {
        return realm.copyFromRealm(realm.where(ContactObject.class).findAll());
    }

    private void clearAllHealthCentersObject() {
        if(!realm.isInTransaction()) {
           realm.beginTransaction();
        }
        realm.delete(HealthCentersObject.class);
        realm.commitTransaction();
    }

    public void saveCachedImagesObject(ArrayList<CachedImagesObject> cachedImagesObject) {
        // Like saveHealthCentersObject, the old images are cleared and committed before the new
        // list is added in a second transaction.
        clearAllCachedImagesObject();
        if(!realm.isInTransaction()) realm.beginTransaction();
        realm.copyToRealm(cachedImagesObject);
        realm.commitTransaction();
    }

    public List<CachedImagesObject> getAllCachedImagesObject() {
        return realm.copyFromRealm(realm.where(CachedImagesObject.class).findAll());
    }

    public List<CachedImagesObject> getAllCachedImagesObjectWhereID(String userID){
        // Detached copies of every cached image stored for this user id; an unknown id gives an
        // empty list.
        return realm.copyFromRealm(realm.where(CachedImagesObject.class).equalTo("userID",userID).findAll());
    }

    public void addCachedImage(String userID, String url, String name) {
        // Builds an unmanaged object; copyToRealm inserts it as a new row and does no update.
        CachedImagesObject cachedImagesObject = new CachedImagesObject();
        cachedImagesObject.setUserID(userID);
        cachedImagesObject.setUrl(url);
        cachedImagesObject.setName(name);
        if(!realm.isInTransaction()) realm.beginTransaction();
        realm.copyToRealm(cachedImagesObject);
        realm.commitTransaction();
    }

    public void updateCachedImagesIfFoundOrInsert(String userID, String url, String name) {
        CachedImagesObject cachedImagesObject = new CachedImagesObject();
        cachedImagesObject.setUserID(userID);
        cachedImagesObject.setUrl(url);
        cachedImagesObject.setName(name);
        // insertOrUpdate replaces a stored row that has the same primary key, or adds one
        // otherwise. executeTransaction opens, commits or cancels the transaction on its own.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(cachedImagesObject);
            }
        });
    }

    public CachedImagesObject getCachedImageObjectByID(String userID) {
        // Returns the live managed object, or null, not a copy, so it is tied to this Realm and
        // its thread and changes with the database.
        return realm.where(CachedImagesObject.class).equalTo("userID",userID).findFirst();
    }

    public void deleteCachedImagesWhereUserID(String userID) {
        RealmResults<CachedImagesObject> results = realm.where(CachedImagesObject.class).equalTo("userID", userID).findAll();
        // A transaction is opened only when there is something to delete.
        if(results.size() != 0) {
            if(!realm.isInTransaction()) realm.beginTransaction();
            results.deleteAllFromRealm();
            realm.commitTransaction();
        }
    }

    private void clearAllCachedImagesObject() {
        if(!realm.isInTransaction()) {
            realm.beginTransaction();
        }
        realm.delete(CachedImagesObject.class);
        realm.commitTransaction();
    }

    // ENCD Content

    //Add new content
    public void saveContentObject(ENCDContentObject contentObject) {
        if(!realm.isInTransaction())
            realm.beginTransaction();
        realm.copyToRealmOrUpdate(contentObject);
        realm.commitTransaction();
    }

    /**
     * Card data is grouped by the pair of caching name and user name. Every incoming object is
     * stamped with the pair, then all stored rows for that pair are replaced in one commit.
     */
    public void saveDataListObjects(ArrayList<CardData> cardData, String cachingName, String userName) {
        for (CardData cardDataObject:
                cardData) {
            cardDataObject.setCachingName(cachingName);
            cardDataObject.setUserName(userName);
        }
        if(!realm.isInTransaction())  realm.beginTransaction();
        RealmResults<CardData> results = realm.where(CardData.class).equalTo("cachingName",cachingName).and().equalTo("userName",userName).findAll();
        results.deleteAllFromRealm();
        realm.copyToRealm(cardData);
        realm.commitTransaction();

    }

    /**
     * Replaces every stored row for the caching name and user pair with this one object.
     */
    public void saveCardDataObject(CardData cardData, String cachingName,String userName) {
        cardData.setCachingName(cachingName);
        cardData.setUserName(userName);
        if(!realm.isInTransaction())  realm.beginTransaction();
        RealmResults<CardData> results = realm.where(CardData.class).equalTo("cachingName",cachingName).and().equalTo("userName",userName).findAll();
        results.deleteAllFromRealm();
        realm.copyToRealm(cardData);
        realm.commitTransaction();
    }

    public void saveItemsListObjects(ArrayList<CardItem> cardItem, String cachingName,String userName) {
        // Wraps the items in one new CardData for the caching name and user pair; the old rows for
        // that pair are deleted before it is inserted.
        CardData cardData = new CardData();
        cardData.setCachingName(cachingName);
        cardData.setUserName(userName);
        RealmList<CardItem> cardItemRealmList = new RealmList<>();
        cardItemRealmList.addAll(cardItem);
        cardData.setCardItems(cardItemRealmList);
        if(!realm.isInTransaction())  realm.beginTransaction();
        RealmResults<CardData> results = realm.where(CardData.class).equalTo("cachingName",cachingName).and().equalTo("userName",userName).findAll();
        results.deleteAllFromRealm();
        realm.copyToRealm(cardData);
        realm.commitTransaction();
    }

    public List<CardData> getCardDataListObjects(String cachingName,String userName) {
            return realm.copyFromRealm(realm.where(CardData.class).equalTo("cachingName",cachingName).and().equalTo("userName",userName).findAll());
    }

    public CardData getCardDataObject(String cachingName, String userName) {
        // The count check comes first so the method returns null rather than copying a missing
        // row; otherwise it returns a detached copy of the first match.
        if(realm.where(CardData.class).equalTo("cachingName",cachingName).and().equalTo("userName",userName).count() > 0) {
            return realm.copyFromRealm(realm.where(CardData.class).equalTo("cachingName",cachingName).and().equalTo("userName",userName).findFirst());
        }
        return null;
    }

    public void saveTreatmentObject(Treatment treatmentObject) {
        if(!realm.isInTransaction()) realm.beginTransaction();
        // Treatment ids come from max+1 like the assessment ids, so a new treatment always gets an
        // id above every stored one.
        Number id = realm.where(Treatment.class).max("id");
        int treatmentID;
        if(id == null) treatmentID = 1;
        else treatmentID = id.intValue() + 1;
        treatmentObject.setId(treatmentID);
        realm.copyToRealmOrUpdate(treatmentObject);
        realm.commitTransaction();
    }

    public void saveTreatmentListObjects(ArrayList<Treatment> treatmentsList) {
        if(!realm.isInTransaction())  realm.beginTransaction();
        // Before the stored rows are removed, each incoming treatment takes the last reminder date
        // from the stored row with the same id, so replacing the list keeps reminder progress.
        for (Treatment treatment:
                treatmentsList) {
            Treatment treatmentFromRealm = realm.where(Treatment.class).equalTo("id",treatment.getId()).findFirst();
            if(treatmentFromRealm != null) {
                treatment.setLastReminderDate(treatmentFromRealm.getLastReminderDate());
            }
        }
        // The user name is taken from the first item, so the list must not be empty, and all items
        // are expected to belong to that user. Every stored treatment of that user is removed
        // before the new list is written.
        RealmResults<Treatment> results = realm.where(Treatment.class).equalTo("userName",treatmentsList.get(0).getUserName()).findAll();
        results.deleteAllFromRealm();
        realm.copyToRealmOrUpdate(treatmentsList);
        realm.commitTransaction();
    }

    public void deleteTreatment(int treatmentID) {
        if(!realm.isInTransaction()) realm.beginTransaction();
        RealmResults<Treatment> results = realm.where(Treatment.class).equalTo("id",treatmentID).findAll();
        results.deleteAllFromRealm();
        realm.commitTransaction();
    }

    public List<Treatment> getTreatmentsList(String userName) {
        return realm.copyFromRealm(realm.where(Treatment.class).equalTo("userName",userName).findAll());
    }

    public List<ENCDContentObject> getAllContentObjectsWherePageID(int pageID) {
        // The page id is stored as text, so page 5 is matched as the string "5".
        return realm.copyFromRealm(realm.where(ENCDContentObject.class).equalTo("applicationPageId", String.valueOf(pageID)).findAll());
    }

    public List<PopularQuestionObject> getAllAllPopularQuestions(String query) {
        return realm.copyFromRealm(realm.where(PopularQuestionObject.class).contains("question",query).or().contains("answer",query).findAll());
    }

    public List<ENCDContentObject> searchForContentObjects(String query) {
        // Only the Title field is searched.
        return realm.copyFromRealm(realm.where(ENCDContentObject.class).contains("Title", query).findAll());
    }

    public List<ENCDContentObject> getAllContentObjects() {
        return realm.copyFromRealm(realm.where(ENCDContentObject.class).findAll());
    }


    private void clearAllContent() {
        if(!realm.isInTransaction()) {
            realm.beginTransaction();
        }
        realm.delete(ENCDContentObject.class);
        realm.commitTransaction();
    }



//Appointment tables
    // Appointment Object
    public void saveDate(AppointmentObject appointmentObject) {
        if(!realm.isInTransaction()) realm.beginTransaction();
        // copyToRealm always adds a new row, so saving the same appointment twice stores it twice.
        realm.copyToRealm(appointmentObject);
        realm.commitTransaction();

    }

    // Appointment Object
    public void clearAllDates() {
        if(!realm.isInTransaction()) realm.beginTransaction();
        realm.delete(AppointmentObject.class);
        realm.commitTransaction();

    }

    public RealmResults<AppointmentObject> getAllAppointmentObjects(){
        // Returns live managed results, which update as appointments change and are tied to this
        // Realm's thread.
        return realm.where(AppointmentObject.class).findAll();
    }

    public List<AppointmentObject> getAllChildrenAppointmentObjects(){
        return realm.copyFromRealm(realm.where(AppointmentObject.class).equalTo("Type", "Child").findAll());
    }

    public List<AppointmentObject> getAllMotherAppointmentObjects(){
        return realm.copyFromRealm(realm.where(AppointmentObject.class).equalTo("Type", "Mother").findAll());
    }

    public RealmResults<AppointmentObject> getAppointmentObjectsByType(int type){
        return realm.where(AppointmentObject.class).equalTo("type", type).findAll();
    }


    public RealmResults<AppointmentObject> getTodayAppointmentObjects(){
        Date theDate = Calendar.getInstance().getTime();
        // Formatting to day/month/year and parsing back drops the time of day: 14:35 on a given
        // day becomes midnight of that day.
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // Drop the time of day; keep the full date if that fails
        Date shortDate = theDate;
        try {
            shortDate = dateFormat.parse(dateFormat.format(theDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Limits the results to appointments whose isNotified flag is still false.
        return realm.where(AppointmentObject.class).equalTo("AppointmentObject",shortDate).equalTo("isNotified", false).findAll();
    }

    public RealmResults<AppointmentObject> getAppointmentsByDate(Date date){
        // Uses a substring match on the text date made by ENCDUtil, not an equality check.
        return realm.where(AppointmentObject.class).contains("appDate", ENCDUtil.convertAppointmentDateToString(date)).findAll();
    }

    public void updateTretmentReminder(final int id, final boolean reminder){
        // executeTransaction handles the commit; an unknown id leaves the data unchanged.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Treatment treatment = realm.where(Treatment.class).equalTo("id",id).findFirst();
                if(treatment != null) {
                    treatment.setReminder(reminder);
                }
            }
        });
    }

    public void saveMyQestionsObjects(ArrayList<MyQuestionObject> myQuestionObject) {
        if(!realm.isInTransaction()) {
            realm.beginTransaction();
        }
        // All stored questions are replaced by the new list in one commit.
        realm.delete(MyQuestionObject.class);
        realm.copyToRealm(myQuestionObject);
        realm.commitTransaction();
    }

    public List<MyQuestionObject> getAllMyQuestions() {
        return realm.copyFromRealm(realm.where(MyQuestionObject.class).findAll());
    }

    public List<PatientHistoryItem> getPatientHistory(String userCode) {
        return realm.copyFromRealm(realm.where(PatientHistoryItem.class).equalTo("patientID",userCode).findAll());
    }

    public void savePatientHistory(List<PatientHistoryItem> patientHistoryItems, String userCode) {
        // Each item is stamped with the user code first, so the rows inserted below match the same
        // query that finds the rows being replaced.
        for (PatientHistoryItem patientHistoryItem: patientHistoryItems) {
            patientHistoryItem.setPatientID(userCode);
        }
        if(!realm.isInTransaction())  realm.beginTransaction();
        RealmResults<PatientHistoryItem> results = realm.where(PatientHistoryItem.class).equalTo("patientID",userCode).findAll();
        results.deleteAllFromRealm();
        realm.copyToRealm(patientHistoryItems);
        realm.commitTransaction();
    }

    public List<YesNoAssessment> getYesNoAssessments(String username) {
        return realm.copyFromRealm(realm.where(YesNoAssessment.class).equalTo("username",username).findAll());
    }

    public void deleteYesNoAssessment(int assessmentID) {
        if(!realm.isInTransaction()) realm.beginTransaction();
        // Every yes/no assessment with this id is removed; an unknown id still commits an empty
        // transaction.
        RealmResults<YesNoAssessment> results = realm.where(YesNoAssessment.class).equalTo("assessmentID",assessmentID).findAll();
        results.deleteAllFromRealm();
        realm.commitTransaction();
    }
}
