/*
 * Wraps two private SharedPreferences files behind typed getters and setters. One file holds
 * passenger and ride session state; the other holds only the serialized LocalConfig. Every setter
 * except setRateAppCalled writes through apply, so later reads see the change at once while the
 * write to disk happens in the background. LocalConfig, CountryConfig, RideService, the ad popup
 * list and the coupon storage array are kept as Gson JSON strings and rebuilt on each read. Some
 * operations span several keys: setRideTaken updates six of them, and getCreditCard and
 * setLocalConfig move data off older keys.
 */
package com.galnodor.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnodor.models.LocalConfig;
import com.galnodor.models.CountryConfig;
import com.galnodor.models.RideService;
import com.galnodor.utils.IntentExtras;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public class AppPreferences {

    /**
     * These are the file names of the two stores. Renaming either one leaves the values already
     * written behind in the old file.
     */
    private static final String passengerPreferencesName = "passageiroSharedPreferences";
    private static final String appConfigPreferencesName = "appConfigPreferences";

    /**
     * Holds every key except localConfig, and it is the only store that clearAll empties.
     */
    SharedPreferences passengerPreferences;
    /**
     * Holds only the localConfig key, so clearAll never resets the saved config.
     */
    SharedPreferences appConfigPreferences;

    /**
     * This key is shared by setNotificationDriverRide, which only ever writes true, and
     * isNotificationDriverRide.
     */
    private static String notificationDriverRideKey = "NOTIFICATION_DRIVER_RIDE";

    /**
     * Both stores are opened in MODE_PRIVATE. The platform caches one SharedPreferences instance
     * per name, so separate AppPreferences objects read and write the same data.
     */
    public AppPreferences(Context context) {
        passengerPreferences = context.getSharedPreferences(passengerPreferencesName, Context.MODE_PRIVATE);
        appConfigPreferences = context.getSharedPreferences(appConfigPreferencesName, Context.MODE_PRIVATE);

    }

    /**
     * Returns null when no payment method has been stored.
     */
    public String getPaymentMethod() {
        return passengerPreferences.getString("paymentMethod", null);
    }

    public void setPaymentMethod(String paymentMethod) {
        passengerPreferences.edit().putString("paymentMethod", paymentMethod).apply();
    }

    public String getDriversTime() {
        return passengerPreferences.getString("driversTime", null);
    }

    public void setDriversTime(String driversTime) {
        passengerPreferences.edit().putString("driversTime", driversTime).apply();
    }

    /** The same flag as hasActiveRide. */
    public boolean isRideInProgress() {
        return getHasActiveRide();
    }

    /**
     * Delegates to getSpotlightStep, so it answers true for any step once setSkipSpotlight has
     * been called.
     */
    public boolean isSpotlightStepSeen(String step) {
        return getSpotlightStep(step);
    }

    public boolean getHasActiveRide() {
        return passengerPreferences.getBoolean("hasActiveRide", false);
    }

    public void setHasActiveRide(boolean hasActiveRide) {
        passengerPreferences.edit().putBoolean("hasActiveRide", hasActiveRide).apply();
    }

    /** A driver took the ride: it becomes the session's ride in progress, with its PIN. */
    public void setRideTaken(String rideId, String confirmationCode) {
        // Each setter below opens its own editor and applies it, so these are six separate edits
        // rather than one combined edit.
        setLastRideId(rideId);
        setLastRaceStatus(ParseKeys.STATUS_STARTED);
        setRequestingRace(false);
        setHasActiveRide(true);
        setIsMeetingRequest(true);
        // A null code is stored as the empty string, which matches the default returned by
        // getRideConfirmationCode.
        setRideConfirmationCode(confirmationCode == null ? "" : confirmationCode);
    }

    /** The same flag as hasActiveRide. */
    public boolean isRideActive() {
        return getHasActiveRide();
    }

    /**
     * Writes the same hasActiveRide key that isRideInProgress, isRideActive and getHasActiveRide
     * read.
     */
    public void setRideActive(boolean rideActive) {
        setHasActiveRide(rideActive);
    }

    /**
     * Defaults to the empty string, not null, when no status has been stored.
     */
    public String getLastRaceStatus() {
        return passengerPreferences.getString( "lastRaceStatus", "");
    }

    public void setLastRaceStatus(String raceStatus) {
        passengerPreferences.edit().putString("lastRaceStatus", raceStatus).apply();
    }

    public String getLastCashback() {
        // An empty stored string counts as absent. For example, setLastCashback(2.5) stores "2.5"
        // and this returns "2.5", while setLastCashback(null) stores "" and this returns null.
        if (!Objects.equals(passengerPreferences.getString( "lastCashback", ""), "")) {
            return passengerPreferences.getString("lastCashback", "");
        } else {
            return null;
        }
    }

    public void setLastCashback(Double lastCashback) {
        if (lastCashback != null) {
            passengerPreferences.edit().putString("lastCashback", lastCashback.toString()).apply();
        } else {
            passengerPreferences.edit().putString("lastCashback", "").apply();
        }
    }

    /**
     * Stays null until setLastRideId or setRideTaken stores an id.
     */
    public String getLastRideId() {
        return passengerPreferences.getString("lastRideId", null);
    }

    public void setLastRideId(String lastRideId) {
        passengerPreferences.edit().putString("lastRideId", lastRideId).apply();

    }

    public LocalConfig getLocalConfig() {
        String appConfigAsString = appConfigPreferences.getString("localConfig", "");
        // An absent key yields a fresh default LocalConfig, never null.
        if (!appConfigAsString.isEmpty()) {
            // Malformed JSON here makes Gson throw, and nothing in this method catches it, unlike
            // getCurrentRideService.
            return new Gson().fromJson(appConfigAsString, LocalConfig.class);
        }

        return new LocalConfig();
    }

    /**
     * Any copy under the same key in the passenger store is removed first, so the value ends up in
     * the config store only.
     */
    public void setLocalConfig(LocalConfig localConfig) {
        if (passengerPreferences.contains("localConfig")) {
            passengerPreferences.edit().remove("localConfig").apply();
        }
        // Gson turns a null localConfig into the text "null", and getLocalConfig parses that text
        // back to null instead of returning a default.
        String appConfigAsString = new Gson().toJson(localConfig);
        appConfigPreferences.edit().putString("localConfig", appConfigAsString).apply();
    }

    public String getOldCoupon() {
        return passengerPreferences.getString("oldCoupon", null);
    }

    /**
     * setRideTaken sets this flag to true; isMeetingRequest reads it back.
     */
    public void setIsMeetingRequest(boolean isMeeting) {
        passengerPreferences.edit().putBoolean("isMeetingRequest", isMeeting).apply();
    }

    /**
     * The primitive lookup is boxed on return, so the result is never null and defaults to false.
     */
    public Boolean getPaymentCredits() {
        return passengerPreferences.getBoolean("paymentCredits", false);
    }

    public void setOldCoupon(String oldCoupon) {
        passengerPreferences.edit().putString("oldCoupon", oldCoupon).apply();
    }

    public String getPaymentMethodActive () {
        return passengerPreferences.getString("paymentMethodActive","");
    }
    /**
     * The argument is unboxed for putBoolean, so passing null throws NullPointerException.
     */
    public void setPaymentCredits(Boolean isPaymentCredits) {
        passengerPreferences.edit().putBoolean("paymentCredits", isPaymentCredits).apply();
    }

    /**
     * Defaults to true, so the alert stays on until setPixAlert(false) is stored.
     */
    public boolean isPixAlert(){
        return passengerPreferences.getBoolean("pixAlert",true);
    }

    public void setPaymentMethodActive(String paymentMethodActive) {
        passengerPreferences.edit().putString("paymentMethodActive", paymentMethodActive).apply();
    }

    public String getPixNotification(){
        return passengerPreferences.getString("pixNotification",null);
    }

    public void setPixAlert(boolean pixAlert){
        passengerPreferences.edit().putBoolean("pixAlert", pixAlert).apply();
    }
    public String getReferralDialogState(){
        // Defaults to the string "0" when no state has been stored.
        return passengerPreferences.getString("referralDialogState","0");
    }

    public void setPixNotification(String pixNotification){
        passengerPreferences.edit().putString("pixNotification", pixNotification).apply();
    }

    public String getRideConfirmationCode() {
        return passengerPreferences.getString("rideConfirmationCode", "");
    }

    public void setReferralDialogState(String referralDialog){
        passengerPreferences.edit().putString("referralDialogState", referralDialog).apply();
    }

    /**
     * Defaults to true. The key is spelled "CashbackDialog" with a capital letter, and
     * setCashbackDialog must use exactly the same spelling.
     */
    public boolean isCashbackDialog() {
        return passengerPreferences.getBoolean("CashbackDialog", true);
    }

    /**
     * setRideTaken clears this flag; isRequestingRaceFlag reads it.
     */
    public void setRequestingRace (boolean isRequestingRace) {
        passengerPreferences.edit().putBoolean("isRequestingRace", isRequestingRace).apply();
    }

    public Boolean getShowExplainSpeech() {
        return passengerPreferences.getBoolean("showExplainSpeech", true);
    }

    public void setRideConfirmationCode(String rideConfirmationCode) {
        passengerPreferences.edit().putString("rideConfirmationCode", rideConfirmationCode).apply();
    }

    public boolean isShowRetrospectiveDialog() {
        return passengerPreferences.getBoolean("showRetrospectiveDialog", true);
    }

    /**
     * The argument is unboxed, so passing null throws NullPointerException.
     */
    public void setCashbackDialog(Boolean cashbackDialog) {
        passengerPreferences.edit().putBoolean("CashbackDialog", cashbackDialog).apply();
    }

    public boolean isActiveSoundCashbackNotification(){
        return passengerPreferences.getBoolean("activeSoundCashbackNotification", true);
    }

    public void setShowExplainSpeech(boolean showExplainSpeech) {
        passengerPreferences.edit().putBoolean( "showExplainSpeech", showExplainSpeech).apply();
    }

    public boolean isActiveSoundNotification(){
        return passengerPreferences.getBoolean("activeSoundNotification", true);
    }

    public void setShowRetrospectiveDialog(boolean showRetrospectiveDialog) {
        passengerPreferences.edit().putBoolean("showRetrospectiveDialog", showRetrospectiveDialog).apply();
    }

    /**
     * Returns the placeholder "invalid_file_name" rather than null when no background name is
     * stored.
     */
    public String getSplashBackgroundName() {
        return passengerPreferences.getString("splashBackgroundName", "invalid_file_name");
    }

    public void setSkipSpotlight() {
        passengerPreferences.edit().putBoolean("skipSpotlight", true).apply();
    }

    /**
     * The skip flag overrides every per-step flag: once it is set, all steps read as seen.
     * Otherwise each step is stored under "spotlightStep" followed by the step text; for example,
     * step "2" uses the key "spotlightStep2".
     */
    public Boolean getSpotlightStep(String step) {
        if (!passengerPreferences.getBoolean( "skipSpotlight", false)) {
            return passengerPreferences.getBoolean("spotlightStep" + step, false);
        } else {
            return true;
        }
    }

    public void setActiveSoundCashbackNotification(boolean setSoundAlert){
        passengerPreferences.edit().putBoolean("activeSoundCashbackNotification" , setSoundAlert).apply();
    }

    public boolean isSyncedFavorites() {
        return passengerPreferences.getBoolean("syncedFavorites", false);
    }

    public void setActiveSoundNotification(boolean setSoundAlert){
        passengerPreferences.edit().putBoolean("activeSoundNotification", setSoundAlert).apply();
    }

    public Boolean getUseOfConfirmationCode() {
        return passengerPreferences.getBoolean("useOfConfirmationCode", false);
    }

    public void setSplashBackgroundName(String splashBackgroundName) {
        passengerPreferences.edit().putString("splashBackgroundName" , splashBackgroundName).apply();
    }

    public boolean isUsePixInRide(){
        return passengerPreferences.getBoolean("usePixInRide", false);
    }

    /**
     * Only ever writes true, so a step can be unmarked only by clearAll.
     */
    public void setSpotlightStep(String step) {
        passengerPreferences.edit().putBoolean("spotlightStep" + step, true).apply();
    }

    public String getVersion() {
        return passengerPreferences.getString("version", "");
    }

    public void setSyncedFavorites(boolean isSynced) {
        passengerPreferences.edit().putBoolean("syncedFavorites", isSynced).apply();
    }

    /**
     * The key name comes from IntentExtras and must stay the same as the one setRateAppCalled
     * writes.
     */
    public boolean isRateAppCalled(){
        return passengerPreferences.getBoolean(IntentExtras.isRateAppCalled, false);
    }

    /**
     * The argument is unboxed, so passing null throws NullPointerException.
     */
    public void setUseOfConfirmationCode(Boolean useOfConfirmationCode) {
        passengerPreferences.edit().putBoolean("useOfConfirmationCode", useOfConfirmationCode).apply();
    }

    public boolean isFlagSet() {
        return passengerPreferences.getBoolean(IntentExtras.flag, false);
    }

    public void setUsePixInRide(boolean status){
        passengerPreferences.edit().putBoolean("usePixInRide", status ).apply();
    }

    public Boolean isInDrive(){
        return passengerPreferences.getBoolean("isInDrive", false);
    }

    public void setVersion(String version) {
        passengerPreferences.edit().putString("version", version).apply();
    }

    /**
     * The argument is unboxed, so passing null throws NullPointerException.
     */
    public void setInDrive(Boolean inDrive) {
        passengerPreferences.edit().putBoolean("isInDrive", inDrive).apply();
    }

    public void setNotificationDriverRide() {
        passengerPreferences.edit().putBoolean(notificationDriverRideKey, true).apply();
    }

    public boolean isMeetingRequest() {
        return passengerPreferences.getBoolean("isMeetingRequest", false);
    }

    /**
     * Removes the selected coupon and the old coupon in two separate edits. The activeCoupon and
     * couponsStorage keys are left untouched.
     */
    public void clearCoupons () {
        passengerPreferences.edit().remove("couponSelected").apply();
        passengerPreferences.edit().remove("oldCoupon").apply();
    }
    public boolean isRequestingRaceFlag() {
        return passengerPreferences.getBoolean("isRequestingRace", false);
    }

    /**
     * Clears only the passenger store; the LocalConfig in the config store survives.
     */
    public void clearAll(){
        passengerPreferences.edit().clear().apply();
    }

    /**
     * Only the first entry equal to couponAssociationId is removed before the loop stops, so if
     * the id was stored twice, one copy remains. If the id is absent, the array is written back
     * unchanged.
     */
    public void removeCouponFromStorage(String couponAssociationId) {
        JSONArray newArr = getCouponsStorage();

        for (int i = 0; i < newArr.length(); i++) {
            try {
                if(newArr.getString(i).equals(couponAssociationId)) {
                    newArr.remove(i);
                    break;
                }
            } catch (JSONException e) {
                // An element that cannot be read as a string is logged, and the loop goes on to
                // the next one.
                e.printStackTrace();
            }
        }

        // The array is written with Gson to match the Gson read in getCouponsStorage, so both
        // sides must change together.
        passengerPreferences.edit().putString("couponsStorage", new Gson().toJson(newArr)).apply();
    }

    /**
     * Removes the key, so getStoredId returns null again.
     */
    public void clearStoredId() {
        passengerPreferences.edit().remove(IntentExtras.storedId).apply();
    }

    /**
     * Uses the key actualCityId, which is separate from the cityId key written by setCityId.
     */
    public void setActualCityId(String cityId) {
        passengerPreferences.edit().putString("actualCityId", cityId).apply();
    }

    public String getActualCityId() {
        return passengerPreferences.getString("actualCityId", null);
    }

    /**
     * The image is added only when not already present, so a repeated call writes nothing and this
     * method never creates duplicates.
     */
    public void addAdPopupImage(String image) {
        ArrayList<String> arr = getAdsPopup();

        if(!arr.contains(image)) {
            arr.add(image);
            passengerPreferences.edit().putString("adsPopup", new Gson().toJson(arr)).apply();
        }
    }

    /**
     * Returns a new empty list when nothing is stored. Each call builds a fresh list, so changing
     * the result does not change storage unless it is written back.
     */
    public ArrayList<String> getAdsPopup() {
        Gson gson = new Gson();
        String str = passengerPreferences.getString("adsPopup", null);
        if (str != null) {
            return gson.fromJson(str, new TypeToken<ArrayList<String>>(){}.getType());
        } else {
            return new ArrayList<String> ();
        }
    }

    /**
     * The counter is tied to a single ride: storing one for ride B replaces the counter for ride
     * A. A null counter throws when it is unboxed, after the ride id has already been applied.
     */
    public void setBoardingCounter(Long counter, String rideId) {
        passengerPreferences.edit().putString("boardingCounterRide", rideId).apply();
        passengerPreferences.edit().putLong("boardingCounter", counter).apply();
    }

    /**
     * Returns -1 both when nothing is stored and when the stored counter belongs to another ride.
     * For example, after setBoardingCounter(30L, "r1"), getBoardingCounter("r1") returns 30 and
     * getBoardingCounter("r2") returns -1.
     */
    public long getBoardingCounter (String rideId) {
        String currentRideIdStored = passengerPreferences.getString("boardingCounterRide", "");
        // The stored id is never null because of the "" default, so passing a null rideId simply
        // makes this test false.
        if (currentRideIdStored.equals(rideId)) {
            return passengerPreferences.getLong("boardingCounter", -1);
        }
        return -1;
    }

    public void setFlag(boolean flag) {
        passengerPreferences.edit().putBoolean(IntentExtras.flag, flag).apply();
    }

    /**
     * Defaults to 4 when no category has been stored.
     */
    public int getCategoryId() {
        return passengerPreferences.getInt("categoryId", 4);
    }

    public void setCategoryId(int categoryId) {
        passengerPreferences.edit().putInt("categoryId", categoryId).apply();
    }

    public String getStoredId() {
        return passengerPreferences.getString(IntentExtras.storedId, null);
    }

    public void setStoredId(final String id) {
        passengerPreferences.edit().putString(IntentExtras.storedId, id).apply();
    }

    public String getCityId() {
        return passengerPreferences.getString("cityId", null);
    }

    /**
     * Uses the key cityId, which is separate from the actualCityId key.
     */
    public void setCityId(String cityId) {
        passengerPreferences.edit().putString("cityId", cityId).apply();
    }

    public String getClientId() {
        return passengerPreferences.getString("clientId", "");
    }

    public void setClientId(String clientId) {
        passengerPreferences.edit().putString("clientId", clientId).apply();
    }

    /**
     * The primitive lookup is boxed on return, so the result is never null.
     */
    public Boolean isClientEmbarked() {
        return passengerPreferences.getBoolean("clientIsEmbarked", false);
    }

    public void setClientEmbarked(final boolean isEmbarked) {
        passengerPreferences.edit().putBoolean("clientIsEmbarked", isEmbarked).apply();
    }

    public CountryConfig getCountryConfig() {
        String value = passengerPreferences.getString("countryConfig", null);

        // A missing key and an empty string both produce a new default CountryConfig, so this
        // never returns null.
        if (value == null || value.isEmpty()) {
            return new CountryConfig();
        }

        return new Gson().fromJson(value, CountryConfig.class);
    }

    public void setCountryConfig(CountryConfig config) {
        passengerPreferences.edit().putString("countryConfig", new Gson().toJson(config)).apply();
    }

    public String getCouponSelected() {
        return passengerPreferences.getString("couponSelected", null);
    }

    public void setCouponSelected(String couponSelected) {
        passengerPreferences.edit().putString("couponSelected", couponSelected).apply();
    }

    /** The selected coupon the main screen made active: it goes with the next ride request. */
    public String getActiveCoupon() {
        return passengerPreferences.getString("activeCoupon", null);
    }

    public void setActiveCoupon(String activeCoupon) {
        passengerPreferences.edit().putString("activeCoupon", activeCoupon).apply();
    }

    public String getCouponPush() {
        return passengerPreferences.getString("couponPush", null);
    }

    public void setCouponPush(String couponPush) {
        passengerPreferences.edit().putString("couponPush", couponPush).apply();
    }

    /**
     * Returns a fresh empty JSONArray when nothing is stored. Otherwise it rebuilds the array from
     * the Gson text written by addCouponToStorage or removeCouponFromStorage.
     */
    public JSONArray getCouponsStorage() {
        JSONArray arr = null;
        Gson gson = new Gson();
        String str = passengerPreferences.getString("couponsStorage", null);

        if (str != null) {
            arr = gson.fromJson(str, JSONArray.class);

        } else arr = new JSONArray();

        return arr;
    }

    /**
     * Appends without checking for duplicates, so adding the same id twice stores it twice, and
     * each removeCouponFromStorage call then removes one copy.
     */
    public void addCouponToStorage(String associationId) {
        JSONArray arr = getCouponsStorage();
        arr.put(associationId);
        passengerPreferences.edit().putString("couponsStorage", new Gson().toJson(arr)).apply();
    }

    public String getCreditCard() {
        // Moves a card id kept under the older int-valued key to the string key.
        if (passengerPreferences.contains("creditCardMain")) {
            int oldCreditCard = passengerPreferences.getInt("creditCardMain", 0);

            // A stored 0 counts as no card: the old key is dropped without writing creditCard. For
            // example, an old value of 123 becomes the creditCard string "123".
            if (oldCreditCard != 0) {
                setCreditCard(String.valueOf(oldCreditCard));
            }

            // The old key is removed whether or not a value was moved, so the migration runs at
            // most once.
            passengerPreferences.edit().remove("creditCardMain").apply();
        }

        return passengerPreferences.getString("creditCard", null);
    }

    public void setCreditCard(String creditCardMain) {
        passengerPreferences.edit().putString("creditCard", creditCardMain).apply();
    }

    public String getCreditCardFirstDigits() {
        return passengerPreferences.getString("creditCardFirstDigits", "");
    }

    public void setCreditCardFirstDigits(String firstDigits) {
        passengerPreferences.edit().putString("creditCardFirstDigits", firstDigits).apply();
    }

    public String getCreditCardLastDigits() {
        return passengerPreferences.getString("creditCardLastDigits", "");
    }

    public void setCreditCardLastDigits(String lastDigits) {
        passengerPreferences.edit().putString("creditCardLastDigits", lastDigits).apply();
    }

    public String getCreditCardOld() {
        return passengerPreferences.getString("creditCardOld", null);
    }

    public void setCreditCardOld(String oldCreditCard) {
        passengerPreferences.edit().putString("creditCardOld", oldCreditCard).apply();
    }

    /**
     * Defaults to true when nothing is stored.
     */
    public boolean isCurrentRidePayment() {
        return passengerPreferences.getBoolean("currentRidePayment", true);
    }

    public void setCurrentRidePayment(boolean paymentStartRide) {
        passengerPreferences.edit().putBoolean("currentRidePayment", paymentStartRide).apply();
    }

    /**
     * A missing key reads as "", which Gson parses to null, so an absent ride service returns null
     * without an exception. Malformed JSON is logged to Crashlytics together with the raw text,
     * and null is returned as well.
     */
    public RideService getCurrentRideService() {
        Gson gson = new Gson();
        String currentRideServiceString = passengerPreferences.getString("currentRideService", "");
        try {
            return gson.fromJson(currentRideServiceString, RideService.class);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log("GetCurrentRideService Exception - Json: " +
                    currentRideServiceString + "\n" + e.getMessage());
            return null;
        }
    }

    /**
     * A null argument removes the key instead of storing the text "null".
     */
    public void setCurrentRideService(RideService currentRideService) {
        if (currentRideService != null) {
            Gson gson = new Gson();
            String objectToString = gson.toJson(currentRideService);
            passengerPreferences.edit().putString("currentRideService", objectToString).apply();
        } else {
            passengerPreferences.edit().remove("currentRideService").apply();
        }
    }

    /**
     * Defaults to false; setNotificationDriverRide is the only method that sets it, and it sets it
     * to true.
     */
    public Boolean isNotificationDriverRide() {
        return passengerPreferences.getBoolean(notificationDriverRideKey, false);
    }

    public void setExpectedTime(String expectedTime){
        passengerPreferences.edit().putString("expectedTime", expectedTime).apply();
    }

    public String getExpectedTime (){
        return passengerPreferences.getString("expectedTime", null);
    }

    /**
     * Uses commit, which writes to disk synchronously on the calling thread, unlike every other
     * setter here.
     */
    public void setRateAppCalled(boolean hasCalledRateApp) {
        passengerPreferences.edit().putBoolean(IntentExtras.isRateAppCalled, hasCalledRateApp).commit();
    }

    public String getCashbackDialogRide(){
        return passengerPreferences.getString("cashbackDialogRide", null);
    }

    /**
     * Defaults to "", while getCashbackDialogRide defaults to null, so callers must test these two
     * for absence differently.
     */
    public String getLastInDriveRide(){
        return passengerPreferences.getString("lastInDriveRide", "");
    }

    public void setCashbackDialogRide(String cashbackDialogRide){
        passengerPreferences.edit().putString("cashbackDialogRide", cashbackDialogRide).apply();
    }

    public void setLastInDriveRide(String rideId) {
        passengerPreferences.edit().putString("lastInDriveRide", rideId).apply();
    }

}
