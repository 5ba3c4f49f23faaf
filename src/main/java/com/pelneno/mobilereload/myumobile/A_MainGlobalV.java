/*
 * Application subclass that Android creates once per process, before any activity. Its onCreate
 * initialises the Universal Image Loader singleton with the default configuration, which the
 * adapters then rely on. The class also holds app-wide static strings under the "Product Id"
 * headings, grouped by operator, with each declaration pairing two strings such as digi5. It keeps
 * a static user phone number that is written through setUserPhone and read through getUserPhone.
 * Static getters return MainActivity and EnterPhoneNumber references held in private static
 * fields.
 */
package com.pelneno.mobilereload.myumobile;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class A_MainGlobalV extends Application {

    //Product Id

    //digi
    public static String a = "5", digi5 = "29";
    /**
     * These fields are public, static and not final, so any code can reassign them, and the change
     * is seen across the whole process until it restarts.
     */
    public static String b = "10", digi10 = "30";
    public static String c = "30", digi30 = "31";
    public static String d = "50", digi50 = "32";
    public static String e = "100", digi100 = "33";

    //maxis
    public static String aa = "5", maxis5 = "23";
    public static String bb = "10", maxis10 = "24";
    public static String cc = "30", maxis30 = "26";
    public static String dd = "60", maxis60 = "27";
    public static String ee = "100", maxis100 = "28";

    // UMOBILE
    public static String bu = "10", umobileid10 = "69";
    public static String cu = "30", umobileid30 = "73";
    public static String du = "50", umobileid50 = "74";
    public static String eu = "100", umobileid100 = "75";

    // MERCHANT
    public static String Merchant10 = "10", Merchantid10 = "9577";
    public static String Merchant30 = "30", merchantid30 = "9578";
    public static String Merchant50 = "50", Merchantid50 = "9579";

    // cellcom
    public static String celcom01 = "5", celcomid5 = "40";
    public static String celcom02 = "10", celcomid10 = "41";
    public static String celcom1 = "20", celcomid20 = "46";
    public static String celcom2 = "30", celcomid30 = "48";
    public static String celcom3 = "50", celcomid50 = "49";
    public static String celcom4 = "80", celcomid80 = "54";
    public static String celcom5 = "100", celcomid100 = "56";

    // italk
    public static String italk10 = "10", italkid10 = "58";
    public static String italk20 = "20", italkid20 = "59";
    public static String italk30 = "30", italkid30 = "64";
    public static String italk50 = "50", italkid50 = "65";

    // chatz
    public static String chatz10 = "10", chatzid10 = "36";
    public static String chatz30 = "30", chatzid30 = "37";
    public static String chatz50 = "50", chatzid50 = "38";
    public static String chatz100 = "100", chatzid100 = "39";

    // tune talk
    public static String tunetalk5 = "5", tunetalkid5 = "94";
    public static String tunetalk10 = "10", tunetalkid10 = "95";
    public static String tunetalk30 = "30", tunetalkid30 = "96";
    public static String tunetalk50 = "50", tunetalkid50 = "97";

    // xox
    public static String xox10 = "10", xoxid10 = "104";
    public static String xox30 = "30", xoxid30 = "105";
    public static String xox50 = "50", xoxid50 = "106";

    // red tone
    public static String redtone10 = "10", redtoneid10 = "107";
    public static String redtone30 = "30", redtoneid30 = "108";
    public static String redtone50 = "50", redtoneid50 = "109";


    /**
     * Static fields outlive any single activity instance, and the getters below return whatever
     * was last stored in them, which is null until something assigns them.
     */
    private static MainActivity intentExample;
    public String globalValue;

    private static MainActivity Example;

    private static MainActivity Example2;

    private static EnterPhoneNumber greeting4;

    public String globalValue2;

    /**
     * Kept only in memory, so the value returned by getUserPhone is null before the first
     * setUserPhone call and again after the process is recreated.
     */
    private static String userPhone;


    /**
     * The system calls this constructor before onCreate, so globalValue and globalValue2 are
     * already set when onCreate runs and are held per Application instance.
     */
    public A_MainGlobalV() {
        globalValue = "phone3";
        globalValue2 = "phone4";

    }

    /**
     * ImageLoader.displayImage throws until the loader is initialised, so it is set up once here
     * for every screen and adapter.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // createDefault is given the Application itself, so the loader holds an application
        // context and not an activity context.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static MainActivity getInstance() {
        return intentExample;
    }

    public static MainActivity getInstance5() {
        return Example;
    }

    public static MainActivity getInstance7() {
        return Example2;
    }

    public static EnterPhoneNumber getInstance8() {
        return greeting4;
    }

    public static String getUserPhone() {
        return userPhone;
    }

    public static void setUserPhone(String userPhone) {
        A_MainGlobalV.userPhone = userPhone;
    }

}
