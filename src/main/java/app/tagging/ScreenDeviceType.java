package app.tagging;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.math.BigDecimal;

public class ScreenDeviceType implements DeviceTypeProvider {

    /**
     * Kept when the context is null or the display metrics are unusable.
     */
    private String deviceType = "android unknown";

    /**
     * Construit un Device On Screen Type à partir d'un contexte, détermine le type d'écran de cet appareil.
     * <p>
     * Pour fonctionner, nécessite un Context (lié à une application). Si ce Context n'est pas fourni,
     * la chaine de device type vaudra "android unknown".
     *
     * @param context l'application à laquelle est liée ce type
     */
    public ScreenDeviceType(Context context){
        if(context==null) return;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        detectDeviceType(displayMetrics);
    }

    private void detectDeviceType(DisplayMetrics displayMetrics) {
        // Any zero, negative or NaN value leaves "android unknown", which also rules out division
        // by zero below.
        if(!(displayMetrics.xdpi > 0 && displayMetrics.ydpi > 0 && displayMetrics.widthPixels > 0 && displayMetrics.heightPixels > 0)){
            return;
        }
        // On calcule la taille de l'écran
        float widthInches = displayMetrics.widthPixels / displayMetrics.xdpi;
        float heightInches = displayMetrics.heightPixels / displayMetrics.ydpi;
        double diagonal = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
        if(Double.isNaN(diagonal)) return;
        // Et on tronque à une décimale
        double diagonalRounded = BigDecimal.valueOf(diagonal).setScale(1, BigDecimal.ROUND_DOWN).doubleValue();
        String deviceMarke = "android";
        String deviceOnScreenType = "unknown";
        // Example: 1080x2340 px at 400 dpi gives 2.7 x 5.85 in and a 6.44 diagonal, truncated to
        // 6.4, which is a phone. Because of truncation, 6.99 still counts as a phone. Bands: below
        // 7, 7 up to 11, 11 up to 18, then 18 and above.
        if(diagonalRounded < 7){
            deviceOnScreenType = "phone";
        } else if(diagonalRounded < 11) {
            deviceOnScreenType = "tablet";
        } else if(diagonalRounded < 18) {
            deviceOnScreenType = "mm-apps-pc";
        }else {
            deviceOnScreenType = "smartTV";
        }
        // For example "android tablet".
        this.deviceType = deviceMarke + " " + deviceOnScreenType;
    }

    @Override
    public String getDeviceType() {
        return deviceType;
    }

}
