/*
 * Maps a discount type code, given as a decimal string, to the string resource of a cheque label
 * and to the drawable of its icon, through a lazily created singleton.
 */
package app.api;

import android.content.Context;

import com.lansazo.neoxfarma.R;

public class PointsIconResolver {
    //singleton:
    public static PointsIconResolver instance;
    /**
     * synchronized makes the null check here the one that counts, so concurrent first calls create
     * one instance.
     */
    public synchronized static void ensureInstance() {
        if(instance == null) {
            instance = new PointsIconResolver();
        }
    }
    public static PointsIconResolver getInstance() {
        if(instance == null) ensureInstance();
        return instance;
    }
    public static PointsIconResolver getInstance(Context context) {
        if(instance == null) ensureInstance();
        context.getApplicationContext();
        return instance;
    }

    //label of the cheque for a discount type code
    public int getPointsLabel(String desconComandes) {
        int strresid = R.string.xec_fidelitat_noxec;
        // Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, and a
        // number with no case, such as 0 or 11, keeps the noxec label. Example: "4" falls through
        // from case 3 to xec_fidelitat.
        switch(Integer.parseInt(desconComandes)) {
            case 1:strresid = R.string.xec_fidelitat;break;
            case 2:strresid = R.string.xec_reduit;break;
            case 3:
            case 4:strresid = R.string.xec_fidelitat;break;
            case 5:strresid = R.string.xec_nadal;break;
            case 6:strresid = R.string.xec_aniversari;break;
            case 7:strresid = R.string.xec_regal;break;
            case 8:strresid = R.string.xec_benvinguda;break;
            case 9:strresid = R.string.xec_nado;break;
            case 10:strresid = R.string.xec_promocio;break;
        }
        return strresid;
    }

    //icon of the cheque for a discount type code
    public int getPointsIcon(String desconComandes) {
        int strresid = R.drawable.punts_xec_fidelitat_noxec;
        // Codes 1, 3 and 4 share the fidelitat icon, 7 and 10 both use the regal icon, and any
        // code with no case here keeps the noxec icon.
        switch(Integer.parseInt(desconComandes)) {
            case 1:strresid = R.drawable.punts_xec_fidelitat;break;
            case 3:
            case 4:strresid = R.drawable.punts_xec_fidelitat;break;
            case 5:strresid = R.drawable.punts_xec_nadal;break;
            case 6:strresid = R.drawable.punts_xec_aniversari;break;
            case 7:strresid = R.drawable.punts_xec_regal;break;
            case 8:strresid = R.drawable.punts_xec_benvinguda;break;
            case 9:strresid = R.drawable.punts_xec_bienvenido_bebe;break;
            case 10:strresid = R.drawable.punts_xec_regal;break;
        }
        return strresid;
    }
}
